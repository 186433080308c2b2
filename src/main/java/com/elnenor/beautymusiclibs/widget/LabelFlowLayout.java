/*
 * Shows a tag picker: a cancel button at the top right, a heading, and a FlowLayout with one
 * clickable label per entry in tags. Every click goes through the single debounced
 * itemClickListener. It recognises the cancel button by reference and labels by their shared id,
 * then reads the label's position tag to look up its name in tags. The listener is read at click
 * time and a null listener is ignored, so it can be set at any point after construction.
 */
package com.elnenor.beautymusiclibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymusiclibs.R;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.imp.DebouncedClickListener;
import com.elnenor.beautymusiclibs.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class LabelFlowLayout extends RelativeLayout {

    private TextView cancelButton;
    private List<MusicAdapter.MusicLabelAdapter> tags;

    public interface LabelSelectListener {
        void cancel();
        void onLabelSelected(String label);
    }

    private LabelSelectListener labelListener;

    public void setLableViewListener(LabelSelectListener listener) {
        labelListener = listener;
    }

    /**
     * tags must be assigned before initViews, because addTagFlow reads it to build the labels.
     */
    public LabelFlowLayout(Context context, List<MusicAdapter.MusicLabelAdapter> tags) {
        super(context, null);
        this.tags = tags;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Giving the panel itself a click listener makes it clickable, so taps on empty space are
        // consumed; such clicks match neither branch in onDebouncedClick and do nothing.
        setOnClickListener(itemClickListener);

        cancelButton = new TextView(getContext());
        cancelButton.setOnTouchListener(itemTouchListener);
        cancelButton.setOnClickListener(itemClickListener);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(R.string.music_view_cancle);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelButton.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(DensityUtils.toPx(122), DensityUtils.toPx(88));
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(cancelButton, cancelParams);

        TextView labelText = new TextView(getContext());
        labelText.setText(R.string.music_view_labels);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        labelText.setTextColor(0x66FFFFFF);

        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagParams.topMargin = DensityUtils.toPx(79);
        tagParams.leftMargin = DensityUtils.toPx(28);
        addView(labelText, tagParams);
        addTagFlow();
    }

    /**
     * Shrinks a pressed view to 85% on ACTION_DOWN and restores it on ACTION_UP. Returning false
     * leaves the click to itemClickListener.
     */
    View.OnTouchListener itemTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setScaleX(0.85f);
                    v.setScaleY(0.85f);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    break;
            }
            return false;
        }
    };

    DebouncedClickListener itemClickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            if (v == null) {
                return;
            }
            if (cancelButton == v) {
                if (labelListener != null) {
                    labelListener.cancel();
                }
            }
            // Every label shares this id, so the position stored as the tag in bind identifies it.
            // That position indexes tags directly, because labels was built from tags in the same
            // order.
            if (v.getId() == R.id.music_label_item) {
                int position = (int) v.getTag();
                String tagName = tags.get(position).getTagsName();
                if (labelListener != null) {
                    labelListener.onLabelSelected(tagName);
                }
            }
        }
    };


    private void addTagFlow() {
        FlowLayout flowLayout = new FlowLayout(getContext());
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(DensityUtils.toPx(664), RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagParams.topMargin = DensityUtils.toPx(146);
        tagParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(flowLayout, tagParams);
        // When tags is null, the FlowLayout is still added but left empty.
        if (tags == null) {
            return;
        }
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            labels.add(tags.get(i).getTagsName());
        }
        // The view argument is null; bind gets each created TextView and turns it into a clickable
        // label carrying its index.
        flowLayout.setData(labels, null, new FlowLayout.ItemBinder<String>() {
            @Override
            void bind(String string, FlowLayout.ViewHolder viewHolder, View view, int position) {
                TextView tvLabel = (TextView) viewHolder.getView();
                tvLabel.setId(R.id.music_label_item);
                tvLabel.setText(string);
                tvLabel.setTag(position);
                tvLabel.setOnTouchListener(itemTouchListener);
                tvLabel.setOnClickListener(itemClickListener);
            }
        });
    }
}

/*
 * Shows category titles as tabs in a RecyclerView, with at most one tab selected at a time. Each
 * cell is built in code: a text view coloured by the config's selector (white when the config
 * returns none), plus an underline image when the config asks for a separator. Selection is held
 * in both selectedPosition and selectedStates; selectTab updates both and rebinds the old and new
 * tabs, and on bind the selected flag drives the text's selected state and the underline's
 * visibility. A tap passes through one shared debounced listener, which selects the tab and then
 * reports its position and title.
 */
package com.elnenor.beautymusiclibs.adpter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.R;
import com.elnenor.beautymusiclibs.bean.PageTypeTabConfig;
import com.elnenor.beautymusiclibs.imp.BaseViewHolder;
import com.elnenor.beautymusiclibs.imp.DebouncedClickListener;
import com.elnenor.beautymusiclibs.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 音乐类型列表RecyclerView适配器
 */
public class TabAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * -1 means no tab is selected. This is only true while titles is empty and selectTab has not
     * yet been called, because initSelection selects position 0 otherwise.
     */
    private int selectedPosition = -1;
    private ArrayList<String> titles;
    private OnItemClickListener itemClickListener;
    /**
     * Selected flag for each position; a position that was never put reads as false.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    @NonNull
    private PageTypeTabConfig config;

    public TabAdapter(ArrayList<String> titles, PageTypeTabConfig config) {
        this.titles = titles == null ? new ArrayList<>() : titles;
        // A null config falls back to the shared DEFAULT, which draws no separator and supplies a
        // colour selector.
        this.config = config == null ? PageTypeTabConfig.DEFAULT : config;
        initSelection();
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * With no titles, selectedStates stays empty and nothing is selected until selectTab is
     * called.
     */
    private void initSelection() {
        if (titles.isEmpty()) return;
        if (selectedStates == null) {
            selectedStates = new SparseBooleanArray();
        }
        // Marks position 0 as selected and every other position as unselected; for example, three
        // titles give {0:true, 1:false, 2:false} and selectedPosition 0.
        for (int index = 0; index < titles.size(); index++) {
            if (index == 0) {
                selectedStates.put(index, true);
                selectedPosition = 0;
            } else {
                selectedStates.put(index, false);
            }
        }
    }

    public void selectTab(int position) {
        // Selecting the current tab again returns without rebinding anything.
        if (position == selectedPosition) return;
        // The previous tab is cleared and rebound so its text and underline lose the selected
        // look; -1 means there is nothing to clear.
        if (selectedPosition != -1) {
            selectedStates.put(selectedPosition, false);
            notifyItemChanged(selectedPosition);
        }
        selectedStates.put(position, true);
        notifyItemChanged(position);
        selectedPosition = position;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int manager) {

        // 外层容器
        RelativeLayout linearLayout = new RelativeLayout(parent.getContext());
        // The cell wraps its content horizontally and fills the height of the strip.
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT)
        );

        // 类型文字
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // A ColorStateList lets the text colour follow the setSelected call made in
        // onBindViewHolder.
        ColorStateList stateList = config.getTabTextViewColorStateList(parent.getContext());
        if (null != stateList) {
            textView.setTextColor(stateList);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        // onBindViewHolder finds the text view through the holder by this id.
        textView.setId(R.id.music_type);
        // Placeholder text, replaced by the real title when the cell is bound.
        textView.setText("音乐类别");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        // 文字控件布局属性
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayout.addView(textView, textLayoutParams);

        // When no underline is added, the null check in onBindViewHolder skips the visibility step
        // for that cell.
        if (config.isShowSeparator()) {
            // 底部分割线
            ImageView lineImageView = new ImageView(parent.getContext());
            lineImageView.setId(R.id.music_tab_select_line);
            lineImageView.setImageResource(R.drawable.img_template_shape_selected_line);
            // 分割线布局属性
            RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(54),
                    DensityUtils.dpToPx(6)
            );
            // Places a 54 by 6 dp bar at the bottom centre of the cell.
            lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linearLayout.addView(lineImageView, lineLayoutParams);
        }

        return new BaseViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        TextView tagsTextView = holder.getTextView(R.id.music_type);
        // Because unset positions read false, only the tab at selectedPosition appears selected.
        boolean isSelected = selectedStates.get(position);
        tagsTextView.setSelected(isSelected);
        tagsTextView.setText(titles.get(position));
        // The position is stored on the view so the shared click listener can tell which tab was
        // tapped; binding again after a scroll keeps it current.
        tagsTextView.setTag(position);
        tagsTextView.setOnClickListener(tabClickListener);

        ImageView lineImageView = holder.getImageView(R.id.music_tab_select_line);
        if (null != lineImageView) {
            lineImageView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A single listener instance serves every tab.
     */
    private DebouncedClickListener tabClickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            int position = (int) v.getTag();
            // Tapping the tab that is already selected neither selects again nor calls the
            // listener.
            if (position == selectedPosition) return;
            selectTab(position);
            if (null != itemClickListener) {
                String title = titles.get(position);
                itemClickListener.onItemClick(position, title);
            }
        }

    };

    public interface OnItemClickListener {
        void onItemClick(int position, String title);
    }

}

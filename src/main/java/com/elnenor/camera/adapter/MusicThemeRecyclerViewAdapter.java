/*
 * Shows a list of themes, each row a title with a small dot marking themes flagged as new, and one
 * tracked position drawn in white while the rest use another color. Choosing a position through
 * setSelectedPosition clears the new flag on both the old and the new position, saves each changed
 * theme through ThemeResDao and rebinds both rows. Rows are built in code in onCreateViewHolder,
 * found by id in ThemeViewHolder and filled by updateItemView. Clicks and long presses go to the
 * ItemListener with the position read from the view tag, and the drag callbacks do nothing.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

/**
 * 音乐页内部主题栏的 Adapter
 */
public class MusicThemeRecyclerViewAdapter extends RecyclerView.Adapter<MusicThemeRecyclerViewAdapter.ThemeViewHolder>
        implements ItemDragHelperCallback.ItemDragHelperListener {


    private Context context;
    private ArrayList<ThemeRes> themes;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made; a value of -1
     * means there is no earlier row to clear in setSelectedPosition.
     */
    private int selectedPosition = 0;

    public MusicThemeRecyclerViewAdapter(Context context, ArrayList<ThemeRes> themes) {
        this.context = context;
        this.themes = themes;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void markSeen(int position) {
        // Negative positions, positions at or past the end of the list, or a null list, are ignored.
        if (themes == null || position < 0 || position >= themes.size()) {
            return;
        }
        ThemeRes theme = themes.get(position);
        if (theme == null) {
            return;
        }
        // The theme is saved only when the flag was actually set, so calling this again on a row
        // already seen writes nothing.
        if (theme.m_HasNew_TeachLine) {
            theme.m_HasNew_TeachLine = false;
            ThemeResDao.saveTheme(context, theme);
        }
    }

    public void setSelectedPosition(int position) {
        // The old row is handled before the new one, so moving from 2 to 5 clears the new flags of
        // rows 2 and 5 and rebinds both, repainting 2 in the normal color and 5 in white.
        int lastPosition = selectedPosition;
        selectedPosition = position;
        if (lastPosition != -1) {
            markSeen(lastPosition);
            refreshItem(lastPosition);
        }
        markSeen(selectedPosition);
        refreshItem(selectedPosition);
    }

    @Override
    public int getItemCount() {
        if (themes == null) {
            return 0;
        }
        return themes.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemDismiss(int position) {

    }

    public interface ItemListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    private ItemListener listener;

    public void setOnItemListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {
        updateItemView(position, holder);
        // The tag is rewritten on every bind, so the listeners below read the position the
        // recycled view currently shows rather than a value captured when they were created.
        holder.itemView.setTag(position);
        if (listener == null) {
            return;
        }
        //绑定item长按事件
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = (int) v.getTag();
                listener.onItemLongClick(v, position);
                // Returning true consumes the long press.
                return true;
            }
        });
        //绑定item事件
        holder.itemView.setOnTouchListener(new PressScaleTouchListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout parentView = new RelativeLayout(context);
        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setId(R.id.music_theme_text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        parentView.addView(title, titleParam);
        // The dot is a circle 20 adapted units across, drawn with the given color.
        MyCircleView dot = new MyCircleView(context, ScreenAdapter.adaptHeight1920(20), ScreenAdapter.adaptHeight1920(20), true, ScreenAdapter.adaptHeight1920(20), 0xFFFF3C00, 0, 0);
        RelativeLayout.LayoutParams dotParam = new RelativeLayout.LayoutParams(ScreenAdapter.adaptHeight1920(20), ScreenAdapter.adaptHeight1920(20));
        // The rules refer to the title's id, set above, to pin the dot to the title's top-right;
        // the 14 unit top margin and negative 10 unit left margin pull it down and back over the
        // text's corner.
        dotParam.addRule(RelativeLayout.ALIGN_TOP, R.id.music_theme_text);
        dotParam.addRule(RelativeLayout.RIGHT_OF, R.id.music_theme_text);
        dotParam.topMargin = ScreenAdapter.adaptHeight1920(14);
        dotParam.leftMargin = -ScreenAdapter.adaptHeight1920(10);
        dot.setId(R.id.music_theme_dot);
        parentView.addView(dot, dotParam);
        // Rows size to their content in width and fill the list's height.
        parentView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new ThemeViewHolder(parentView);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.OnDragVHListener {

        private TextView title;
        private MyCircleView dot;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            // These lookups depend on the ids set in onCreateViewHolder.
            title = itemView.findViewById(R.id.music_theme_text);
            dot = itemView.findViewById(R.id.music_theme_dot);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }

    }

    public void updateItemView(int position, ThemeViewHolder holder) {
        // Positions at or past the end of the list leave the row as it was.
        if (position >= themes.size()) {
            return;
        }
        ThemeRes theme = themes.get(position);
        if (theme == null) {
            return;
        }
        if (null != theme.m_name) {
            holder.title.setText(theme.m_name);
        }
        // INVISIBLE keeps the dot's space, so the title does not shift when a theme stops being
        // new.
        if (theme.m_HasNew_TeachLine) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.INVISIBLE);

        }
        // The color depends on selectedPosition at bind time, which is why setSelectedPosition
        // rebinds both the previous and the new row.
        if (position == selectedPosition) {
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.audio_theme_recyclerview_text_color));
        }
    }
}

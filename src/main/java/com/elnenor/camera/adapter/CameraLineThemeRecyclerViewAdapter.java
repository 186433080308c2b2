/*
 * Shows the themes from the static TeachLineManager.themes list as a row of text tabs, each with a
 * small badge, and tracks the selected one. onCreateViewHolder builds each tab in code.
 * bindThemeView colours the selected title white and the others black_40, and shows the badge
 * while the theme's m_HasNew_TeachLine flag is set. setSelectedPosition moves the selection,
 * clears the flag on both the old and new theme, saves each cleared theme through ThemeResDao, and
 * refreshes both rows. Clicks and long clicks go to one ThemeItemListener.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.utils.ScreenAdapter;

public class CameraLineThemeRecyclerViewAdapter extends RecyclerView.Adapter<CameraLineThemeRecyclerViewAdapter.ThemeViewHolder> implements ItemDragHelperCallback.OnItemTouchListener
{
    private Context context;
    /**
     * Index into TeachLineManager.themes, starting at the first theme. setSelectedPosition treats
     * -1 as having no previous selection.
     */
    private int selectedPosition = 0;

    public CameraLineThemeRecyclerViewAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public void notifyItemAt(int index)
    {
        notifyItemChanged(index);
    }

    /**
     * Clears the flag and saves the theme so the change is stored, not just held in memory.
     * Refreshing the row is left to the caller.
     */
    public void clearNewMark(int index)
    {
        // Both bounds are checked. Null themes and already-cleared flags are skipped, so
        // nothing is saved.
        if(TeachLineManager.themes != null && index >= 0 && index < TeachLineManager.themes.size())
        {
            ThemeRes themeRes = TeachLineManager.themes.get(index);
            if(themeRes != null && themeRes.m_HasNew_TeachLine)
            {
                themeRes.m_HasNew_TeachLine = false;

                ThemeResDao.saveTheme(context, themeRes);
            }
        }
    }

    /**
     * selectedPosition is updated before the refreshes, so both rebinds compare against the new
     * value: the old row loses its highlight and the new one gains it. Moving from 2 to 5 clears
     * and refreshes row 2, then row 5. Passing the current position clears and refreshes that one
     * row twice.
     */
    public void setSelectedPosition(int position)
    {
        int oldPosition = selectedPosition;
        selectedPosition = position;

        if (oldPosition != -1)
        {
            clearNewMark(oldPosition);
            notifyItemAt(oldPosition);
        }
        clearNewMark(selectedPosition);
        notifyItemAt(selectedPosition);
    }

    @Override
    public void onItemMove(int from, int to)
    {
    }

    @Override
    public void onItemRemove(int index)
    {
    }

    /**
     * Looks up the title and badge by the ids that onCreateViewHolder assigns.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.OnDragVHListener
    {
        private TextView titleView;
        private MyCircleView newBadge;

        public ThemeViewHolder(View view)
        {
            super(view);

            titleView = view.findViewById(R.id.line_theme_item_title);
            newBadge = view.findViewById(R.id.line_theme_item_new);
        }

        @Override
        public void onDragStart()
        {

        }

        @Override
        public void onDragEnd()
        {

        }
    }

    @Override
    public int getItemCount()
    {
        // A null theme list shows no tabs.
        if(TeachLineManager.themes == null)
        {
            return 0;
        }
        else
        {
            return TeachLineManager.themes.size();
        }
    }

    private ThemeItemListener listener;

    public interface ThemeItemListener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View v, int position);
    }

    public void setOnItemListener(ThemeItemListener _listener)
    {
        listener = _listener;
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position)
    {
        bindThemeView(position, holder);
        // The tag holds the bound position, and both listeners read it when the event fires, so a
        // rebound view reports its newest position.
        holder.itemView.setTag(Integer.valueOf(position));
        // Listeners are attached only if one was set before binding. Setting it later affects only
        // rows bound afterwards.
        if(listener != null)
        {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = (int) v.getTag();
                    listener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press.
                    return true;
                }
            });

            // Short taps arrive through PressScaleTouchListener's onClick rather than through a
            // click listener.
            holder.itemView.setOnTouchListener(new PressScaleTouchListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                    {
                        int pos = (int) v.getTag();
                        listener.onItemClick(v, pos);
                    }
                }
            });
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
    {
        // Each tab is built in code: the title is centred vertically, and the badge is pinned to
        // the title's top-right corner.
        RelativeLayout layout = new RelativeLayout(context);
        TextView titleView = new TextView(context);

        RelativeLayout.LayoutParams relLayoutParams;

        relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // The ids let the RIGHT_OF and ALIGN_TOP rules refer to the title, and let ThemeViewHolder
        // find both views.
        titleView.setId(R.id.line_theme_item_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        layout.addView(titleView, relLayoutParams);

        MyCircleView indicatorView = new MyCircleView(context,
                ScreenAdapter.adaptHeight1920(20),
                ScreenAdapter.adaptHeight1920(20),
                true,
                ScreenAdapter.adaptHeight1920(20),
                0xFFFF3C00,
                Color.TRANSPARENT,
                0);

        relLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptHeight1920(20), ScreenAdapter.adaptHeight1920(20));
        relLayoutParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        relLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        relLayoutParams.topMargin = ScreenAdapter.adaptHeight1920(4);
        // The negative left margin pulls the badge back over the title's right edge by an adapted
        // 10, and the top margin lowers it by an adapted 4.
        relLayoutParams.leftMargin = -ScreenAdapter.adaptHeight1920(10);
        indicatorView.setId(R.id.line_theme_item_new);
        layout.addView(indicatorView, relLayoutParams);

        // The row wraps its content in width and fills the list's height.
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        ThemeViewHolder viewHolder = new ThemeViewHolder(layout);

        return viewHolder;
    }

    public void bindThemeView(int index, ThemeViewHolder holder)
    {
        // An index at or past the end binds nothing, and the row keeps its earlier content. themes
        // must not be null here.
        if(index >= TeachLineManager.themes.size())
        {
            return;
        }
        else
        {
            ThemeRes theme = TeachLineManager.themes.get(index);
            if(theme == null)
            {
                return;
            }
            else
            {
                // A null name leaves the title text from the previous bind.
                if(theme.m_name != null)
                {
                    (holder.titleView).setText(theme.m_name);
                }

                if(theme.m_HasNew_TeachLine)
                {
                    holder.newBadge.setVisibility(View.VISIBLE);
                }
                else
                {
                    // INVISIBLE rather than GONE keeps the badge's space, so the title does not
                    // shift when the flag changes.
                    holder.newBadge.setVisibility(View.INVISIBLE);
                }

                if(index == selectedPosition)
                {
                    (holder.titleView).setTextColor(context.getResources().getColor(R.color.white));
                }
                else
                {
                    (holder.titleView).setTextColor(context.getResources().getColor(R.color.black_40));
                }
            }
        }
    }
}

/*
 * Holds the ListItem rows and the selected position, while subclasses make the row views. Touch
 * drives selection: a press shrinks a view to itemScale toward itemGravity, a release restores it
 * and selects the Integer position in its tag, and a cancel only restores it. select checks bounds
 * and isEnabled, stores the position, redraws every row and then reports the row to the
 * OnItemListener.
 */
package com.elnenor.camera.recyclerView.my;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter of ListItem rows shown by AbsItem views. A pressed item shrinks to the item scale,
 * towards the item gravity; releasing it selects it and reports it to the OnItemListener.
 * Subclasses make the item views by view type (the item's type).
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemListener {
        void onItemClick(ListItem data, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected Context context;
    protected FrameConfig config;
    protected ArrayList<ListItem> items = new ArrayList<>();
    /**
     * -1 means no row is selected yet.
     */
    protected int selectedPosition = -1;
    protected RecyclerView recyclerView;
    private OnItemListener itemListener;
    private int itemGravity = Gravity.CENTER;
    private float itemScale = 1f;

    /**
     * Returns true for every event, so this listener keeps getting the events of the gesture and
     * the view's own click handling never runs.
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPivotX(v.getWidth() / 2f);
                    // The x pivot is always the centre, and the y pivot follows the vertical
                    // gravity. With BOTTOM and a scale of 0.9, a 100 px row keeps its bottom edge
                    // and its top drops 10 px.
                    v.setPivotY((itemGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? v.getHeight()
                            : (itemGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : v.getHeight() / 2f);
                    v.setScaleX(itemScale);
                    v.setScaleY(itemScale);
                    return true;
                case MotionEvent.ACTION_UP:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    // A view without an Integer tag gets its size back but selects nothing.
                    if (v.getTag() instanceof Integer) {
                        select((Integer) v.getTag());
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    return true;
                default:
                    return true;
            }
        }
    };

    public BaseAdapter(@NonNull Context context, @NonNull FrameConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setDataList(ArrayList<ListItem> items) {
        // Null becomes an empty list. A given list is kept as it is, so later changes to it need
        // another notify.
        this.items = items != null ? items : new ArrayList<ListItem>();
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    public void setItemGravity(int gravity) {
        this.itemGravity = gravity;
    }

    public void setItemScale(float scale) {
        this.itemScale = scale;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Selects an enabled item and reports it; other positions are ignored.
     */
    public void select(int position) {
        // Out-of-range and disabled rows return early, leaving selectedPosition unchanged and the
        // listener unaware.
        if (position < 0 || position >= items.size() || !items.get(position).isEnabled()) {
            return;
        }
        selectedPosition = position;
        // Every row is rebound, so both the old and the new selected rows update.
        notifyDataSetChanged();
        if (itemListener != null) {
            itemListener.onItemClick(items.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's getType is its view type, which subclasses use to choose the view to build.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

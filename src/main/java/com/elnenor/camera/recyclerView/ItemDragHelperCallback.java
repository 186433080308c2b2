package com.elnenor.camera.recyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag (and optionally swipe) support for the camera's lists: a dragged row is moved through the
 * adapter's onItemMove, and its view holder hears when the drag starts and ends.
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
    /**
     * The adapter side: moves a row from one position to another.
     */
    public interface OnItemTouchListener {
        void onItemMove(int fromPosition, int toPosition);

        /** A row was swiped away; the adapters name this onItemDelete, onItemRemove, onItemDismiss or onItemSwipe. */
        default void onItemDelete(int position) {
            onItemRemove(position);
        }

        default void onItemRemove(int position) {
            onItemDismiss(position);
        }

        default void onItemDismiss(int position) {
            onItemSwipe(position);
        }

        default void onItemSwipe(int position) {
        }
    }

    /**
     * An adapter that also hears which row was picked up.
     */
    public interface ItemDragHelperListener extends OnItemTouchListener {
        default void onItemSelected(int position) {
        }
    }

    /**
     * The view holder side: its row was picked up, and let go.
     */
    public interface OnDragVHListener {
        /** Picked up; some holders name this onItemDragStart or onDragStart. */
        default void onItemSelected() {
            onItemDragStart();
        }

        default void onItemDragStart() {
            onDragStart();
        }

        default void onDragStart() {
        }

        /** Let go; some holders name this onItemClear, onItemDragEnd or onDragEnd. */
        default void onItemFinish() {
            onItemClear();
        }

        default void onItemClear() {
            onItemDragEnd();
        }

        default void onItemDragEnd() {
            onDragEnd();
        }

        default void onDragEnd() {
        }
    }

    /**
     * The view holder side under the name the edit page's adapters use.
     */
    public interface ItemDragStateListener extends OnDragVHListener {
    }

    private final OnItemTouchListener listener;
    private boolean longPressDrag = true;
    private boolean swipe;

    public ItemDragHelperCallback(OnItemTouchListener listener) {
        this.listener = listener;
    }

    public void setOptions(boolean longPressDrag, boolean swipe) {
        this.longPressDrag = longPressDrag;
        this.swipe = swipe;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, swipe ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDelete(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipe;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof OnDragVHListener) {
                ((OnDragVHListener) viewHolder).onItemSelected();
            }
            if (listener instanceof ItemDragHelperListener) {
                ((ItemDragHelperListener) listener).onItemSelected(viewHolder.getAdapterPosition());
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
    }
}

/*
 * Lets rows of a RecyclerView be dragged in any of the four directions while turning swiping off,
 * and hands each drag step to an OnItemMoveListener as a pair of adapter positions. The callback
 * only forwards the positions, so the listener has to reorder the data and notify the adapter
 * itself.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemFilterCallback extends ItemTouchHelper.Callback {
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The second argument, 0, gives no swipe directions, so ItemTouchHelper starts no swipe
        // and onSwiped has nothing to do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        if (listener != null) {
            listener.onItemMove(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    private OnItemMoveListener listener;
    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.listener = listener;
    }
    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }
}

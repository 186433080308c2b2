package com.elnenor.camera.recyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The camera line list's item animator: the default animations, with a removed row fading while
 * it shrinks away.
 */
public class MyRecyclerViewItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().scaleX(0f).scaleY(0f).setDuration(getRemoveDuration()).start();
        return super.animateRemove(holder);
    }

    @Override
    public void onRemoveFinished(@NonNull RecyclerView.ViewHolder item) {
        item.itemView.setScaleX(1f);
        item.itemView.setScaleY(1f);
    }
}

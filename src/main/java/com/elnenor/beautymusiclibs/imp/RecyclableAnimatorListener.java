package com.elnenor.beautymusiclibs.imp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a row from being recycled while its animation runs.
 */
public class RecyclableAnimatorListener extends AnimatorListenerAdapter {

    private final RecyclerView.ViewHolder holder;

    public RecyclableAnimatorListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        holder.setIsRecyclable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.setIsRecyclable(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        holder.setIsRecyclable(true);
    }
}

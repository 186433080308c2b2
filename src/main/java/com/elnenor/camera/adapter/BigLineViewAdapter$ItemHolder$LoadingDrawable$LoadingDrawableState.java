package com.elnenor.camera.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * Returns the holder's own loader as the "new" drawable, so copies share one spinner. Falls back
 * to a fresh CircularProgressDrawable when loader is null.
 */
class BigLineViewAdapter$ItemHolder$LoadingDrawable$LoadingDrawableState extends Drawable.ConstantState
{
    final BigLineViewAdapter$ItemHolder$LoadingDrawable owner;
    BigLineViewAdapter$ItemHolder$LoadingDrawable$LoadingDrawableState(BigLineViewAdapter$ItemHolder$LoadingDrawable drawable)
{
    this.owner = drawable;
}

    @NonNull
    @Override
    public Drawable newDrawable()
    {
        return owner.holder.loader != null ? owner.holder.loader : new CircularProgressDrawable(owner.drawContext);
    }

    @Override
    public int getChangingConfigurations()
    {
        // 0: no configuration change affects this drawable.
        return 0;
    }
}

package com.elnenor.camera.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * CircularProgressDrawable that keeps its ItemHolder and context so it can always supply a
 * constant state. The adapter argument is not stored.
 */
class BigLineViewAdapter$ItemHolder$LoadingDrawable extends CircularProgressDrawable
{
    final Context drawContext;
    final BigLineViewAdapter.ItemHolder holder;
    BigLineViewAdapter$ItemHolder$LoadingDrawable(BigLineViewAdapter.ItemHolder holder, Context context, BigLineViewAdapter bigLineViewAdapter, Context drawContext)
    {
        super(context);
        this.holder = holder;
        this.drawContext = drawContext;
    }

    @Nullable
    @Override
    public Drawable.ConstantState getConstantState()
    {
        Drawable.ConstantState constantState = super.getConstantState();
        // When the base class has no state, one that returns this holder's loader is used instead.
        if(constantState == null)
        {
            return new BigLineViewAdapter$ItemHolder$LoadingDrawable$LoadingDrawableState(this);
        }
        else
        {
            return constantState;
        }
    }
}

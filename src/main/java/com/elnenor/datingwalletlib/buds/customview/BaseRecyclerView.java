/*
 * A RecyclerView that hands each touch event to an optional TouchDispatchListener before the
 * normal RecyclerView dispatch runs. The listener's return value is ignored, so it can watch the
 * event stream but cannot consume or cancel it. The view also registers itself as its own
 * OnTouchListener, and onTouch returns false, so touches still reach onTouchEvent.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.common.view.listener.recycler.TouchDispatchListener;

/**
 * 在分发触摸事件时先转发给外部监听者，再交给系统处理
 */

public class BaseRecyclerView extends RecyclerView implements View.OnTouchListener
{
    /**
     * Null until setIRecyclerViewOnDispatchTouchEvent is called. While it is null, dispatch goes
     * straight to the superclass.
     */
    private TouchDispatchListener dispatchTouchListener;

    public BaseRecyclerView(Context context)
    {
        this(context, null);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        return super.onTouchEvent(e);//交给系统接着处理
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (null != dispatchTouchListener)
        {
            //先把触摸事件转发给监听者
            dispatchTouchListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIRecyclerViewOnDispatchTouchEvent(TouchDispatchListener dispatchTouchListener)
    {
        this.dispatchTouchListener = dispatchTouchListener;
    }
}

/*
 * Container that shows one of four page states at a time: network error, loading animation,
 * content, or an empty placeholder. Every show method first removes all children and then inflates
 * or adds the view for its state, so switching state only takes another show call.
 * showContentOrEmpty falls back to the empty layout when no content view is given, whereas
 * showContent treats a missing view or missing layout params as an error.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

public class PageStatesSwitchLayout extends FrameLayout
{
    public PageStatesSwitchLayout(@NonNull Context context)
    {
        this(context, null);
    }

    public PageStatesSwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public PageStatesSwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 只展示网络错误的布局
     * @param topMargin 为 0 时上边距取 -47，否则取 -80
     */
    public void showNetOff(int topMargin)
    {
        removeAllViews();
        // Inflating with this as root attaches the layout and returns this container, so the inner
        // layout is then looked up through it.
        View
                netOffView = inflate(getContext(), R.layout.wallet_layout_net_off, this);
        LinearLayout layoutLlNetOff = netOffView
                .findViewById(R.id.layout_ll_net_off);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                layoutLlNetOff.getLayoutParams();
        // The margins are raw pixel values, not scaled by density. Both are negative, which pulls
        // the error panel upward.
        if(topMargin == 0) {
            params.topMargin = -47;
        }else {
            params.topMargin = -80;
        }

        layoutLlNetOff.setLayoutParams(params);

    }

    /**
     * 显示加载动画的布局
     */
    public void showLoading()
    {
        removeAllViews();
        View
                loadingView = inflate(getContext(), R.layout.wallet_layout_load_data_animation, this);
        RelativeLayout relativeLayoutBg = loadingView.findViewById(R.id.beauty_loading_bg);
        ThemeStyler.setBeautyLoadingBackground(relativeLayoutBg);

        ImageView imageView = loadingView.findViewById(R.id.iv_drawablelist);
        if (null != imageView)
        {
            ThemeStyler.setLoadingImage(imageView);

            // The cast expects the drawable set by ThemeStyler.setLoadingImage to be an
            // AnimationDrawable. start begins its frame animation.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (null != animationDrawable)
            {
                animationDrawable.start();
            }
        }
    }

    public void showContentOrEmpty(View contentView, FrameLayout.LayoutParams
            layoutParams)
    {
        removeAllViews();
        if(contentView != null)
        {
            // A content view without params throws after the container has already been cleared,
            // leaving it empty.
            if (layoutParams == null)
                throw new RuntimeException("layoutParams 不可以为 null");
            addView(contentView, layoutParams);
        }
        else
            inflate(getContext(), R.layout.dwl_empty_layout, this);
    }

    public void showContent(View contentView, FrameLayout.LayoutParams layoutParams)
    {
        // The container is emptied before the check, so a call that throws leaves nothing shown.
        removeAllViews();
        if(contentView != null && layoutParams != null)
            addView(contentView, layoutParams);
        else
            throw new RuntimeException("contentView 或者 layoutParams 任何一个都不可以为 null");
    }

}

/*
 * A FrameLayout that places inflated overlay layouts for loading, load failure, empty data and
 * network-off states on top of its own content. Construction adds the animated loading layout at
 * once. Each show or set method first calls hideLoading, which stops the animation and removes
 * that layout, then inflates and adds its own layout. Fail and empty views are never removed here,
 * while the net-off view removes itself on click once a listener has been set through
 * setOnNetOffClickListener.
 */
package com.elnenor.datingwalletlib.integration.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

/**
 * 判断显示加载、加载失败、数据为空等界面
 */

public class PageStatusView extends FrameLayout {
    private Context context;
    private View loadingView;
    private ImageView animationImage;
    /**
     * Read from animationImage in startAnimation; stopAnimation uses it to halt the frames before
     * the loading layout is removed.
     */
    private AnimationDrawable animationDrawable;
    private View failView;
    private View emptyView;
    private RelativeLayout loadingBg;
    /**
     * Both fields are public. The click handler reads netOffClickListener only when a click
     * happens, so a listener set after setNetOffView still takes effect.
     */
    public View netOffView;
    public OnNetOffClickListener netOffClickListener;

    public PageStatusView(Context context) {
        this(context, null);
    }

    public PageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before the next line, because showLoading inflates through this field.
        this.context = context;
        // Every new instance starts in the loading state without any call from the caller.
        showLoading();
    }

    /**
     * 显示加载界面
     */
    public void showLoading() {
        // A fresh view is inflated on every call and only the newest one is kept in loadingView.
        // Any earlier loading view is removed first.
        hideLoading();
        // Inflated with attachToRoot false so its layout params are built for this FrameLayout;
        // the view is then added explicitly below.
        loadingView = LayoutInflater.from(context).inflate(R.layout.wallet_layout_load_data_animation, this, false);
        loadingBg = (RelativeLayout) loadingView.findViewById(R.id.beauty_loading_bg);
        ThemeStyler.setBeautyLoadingBackground(loadingBg);
        animationImage = (ImageView) loadingView.findViewById(R.id.iv_drawablelist);
        if (loadingView != null) {
            addView(loadingView);
        }
        // Runs after addView, so the animation starts on an image that is already in this view's
        // hierarchy.
        startAnimation();
    }

    private void startAnimation() {
        if (animationImage != null) {
            // The loading image is set first because the drawable read next is whatever this call
            // leaves on the image, and the cast requires that drawable to be an AnimationDrawable.
            ThemeStyler.setLoadingImage(animationImage);
            animationDrawable = (AnimationDrawable) animationImage.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    private void stopAnimation() {
        // The isRunning check keeps repeated calls harmless, since hideLoading runs again on every
        // state change.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * 隐藏加载界面
     */
    public void hideLoading() {
        // loadingView is not cleared after removal, so later calls repeat the stop and removal on
        // the same view. The null check only matters during the first showLoading call, which
        // comes from the constructor.
        if (loadingView != null) {
            stopAnimation();
            removeView(loadingView);
        }
    }

    /**
     * 显示加载失败界面
     */
    public void showLoadFail() {
        // The fail layout is inflated before loading is hidden. Earlier fail, empty or net-off
        // views are left in place, so this one is drawn on top of them as a later child.
        failView = LayoutInflater.from(getContext()).inflate(R.layout.wallet_layout_load_fail_integration, this, false);
        hideLoading();
        // MATCH_PARENT in both directions makes the overlay cover this whole view.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (failView != null) {
            addView(failView, params);
        }
    }

    public void setEmptyView(String emptyTips) {
        emptyView = LayoutInflater.from(context).inflate(R.layout.wallet_empty_integration, this, false);
        TextView tvTips = emptyView.findViewById(R.id.tv_empty_integration);
        // Null or empty tips keep whatever text the layout already has.
        if (!TextUtils.isEmpty(emptyTips)) {
            tvTips.setText(emptyTips);
        }
        hideLoading();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (emptyView != null) {
            addView(emptyView, params);
        }
    }

    /**
     * type 0 selects the smaller upward shift in setNetOffMargin; any other value, negatives
     * included, selects the larger one.
     */
    public void setNetOffView(int type) {
        hideLoading();
        netOffView = LayoutInflater.from(context).inflate(R.layout.wallet_layout_integration_net_off, this, false);
        LinearLayout layout = netOffView.findViewById(R.id.layout_ll_net_off);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(netOffView, params);
        // The margin is changed after addView, once the inner layout exists.
        setNetOffMargin(layout, type);
        netOffView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a click does nothing and the view stays. With one, the view
                // is removed before the callback, so the callback can show another state.
                if (netOffClickListener != null) {
                    removeView(netOffView);
                    netOffClickListener.onNetOffClick();
                }
            }
        });
    }

    /**
     * 设置界面距顶部的距离
     */
    private void setNetOffMargin(LinearLayout net_off, int type) {
        if (net_off != null) {
            // The cast requires layout_ll_net_off to have a LinearLayout parent, whose params type
            // carries topMargin.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) net_off.getLayoutParams();
            if (type == 0) {
                // Layout margins are raw pixels, so this shift does not scale with screen density.
                params1.topMargin = -47;
            } else {
                params1.topMargin = -163;
            }
            net_off.setLayoutParams(params1);
        }
    }

    public void setOnNetOffClickListener(OnNetOffClickListener netOffClickListener) {
        this.netOffClickListener = netOffClickListener;
    }

    //点击后的接口回调函数
    public interface OnNetOffClickListener {
        void onNetOffClick();
    }


}

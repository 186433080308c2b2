/*
 * Switches a RelativeLayout container between loading, list, header, empty and error states by
 * child index: each show method makes at most one child visible and sets every other child GONE.
 * The children must be inflated in a fixed order, 0 loading, 1 list, 2 header, 3 empty hint, 4
 * error, since the methods reach them only by position. Loading is shown as soon as inflation
 * finishes, and callers then switch to another state once their data arrives.
 */
package com.elnenor.datingwalletlib.coupon.LayoutManager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

/**
 * 优惠券布局管理
 * <p> 三种情况的处理：
 *     <br> 1.加载成功。
 *     <br> 2.加载失败。
 *     <br> 3.加载成功但为空。
 */
public class CouponLayoutManager extends RelativeLayout {
    public CouponLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void showList() {// 展示列表
        for(int i = 0; i < getChildCount(); i++) {
            if(i == 1) {
                getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    public void showLoading() {// 显示加载
        for(int i = 0; i < getChildCount(); i++) {
            if(i == 0) {
                getChildAt(0).setVisibility(View.VISIBLE);
                // Any exception while styling or starting the animation is printed and swallowed,
                // so the loading child stays visible but may be unstyled or still.
                try {
                    View view = getChildAt(0);
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_coupon_bg);
                    ThemeStyler.setBeautyLoadingBackground(layout);
                    ImageView loading = (ImageView) view.findViewById(R.id.iv_drawablelist_coupon);
                    ThemeStyler.setLoadingImage(loading);
                    AnimationDrawable mAnimationDrawable = (AnimationDrawable) loading.getDrawable();
                    mAnimationDrawable.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    public void showErrorView() {// 显示空错误
        for(int i = 0; i < getChildCount(); i++) {
            // With fewer than five children this state hides everything and shows nothing.
            if(i == 4) {
                getChildAt(4).setVisibility(View.VISIBLE);
            } else {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children exist, so loading is the initial state without any caller action.
        showLoading();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void showEmptyView(CouponType type) {//显示空列表提示
        for(int i = 0; i < getChildCount(); i++) {
            if(i == 3) {
                getChildAt(3).setVisibility(View.VISIBLE);
                // Child 3 must be a RelativeLayout that holds tv_coupon_empty.
                RelativeLayout rlNoCoupon = (RelativeLayout) getChildAt(3);
                TextView tvHint = (TextView) rlNoCoupon.findViewById(R.id.tv_coupon_empty);
                // A null type leaves the hint text as it was.
                if (type == CouponType.unused) {
                    tvHint.setText("您没有未使用的优惠券哦");
                } else if (type == CouponType.used) {
                    tvHint.setText("您没有已使用的优惠券哦");
                } else if (type == CouponType.expired) {
                    tvHint.setText("您没有已过期的优惠券哦");
                }
            } else {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    public void showHeaderView(CouponType type) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == 2) {
                // Child 2 must be a LinearLayout, or this cast throws ClassCastException.
                LinearLayout ll = (LinearLayout) getChildAt(2);
                ll.setVisibility(View.VISIBLE);
            } else {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selects which empty-list hint showEmptyView displays.
     */
    public enum CouponType {unused, used, expired}
}

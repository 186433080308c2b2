/*
 * Supplies the load-more footer content: a strip of fixed height with a completion image and a
 * loading image at the same centred spot. onCreateContent has to run before onStateChanged, since
 * onStateChanged touches both image views. State 1 shows the animated loading image, and any other
 * state stops it and shows the completion image, so after the first state change exactly one of
 * the two is visible.
 */
package com.elnenor.videologlibs.vlog.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.vlog.view.xrecyclerview.BaseLoadingMoreFooter;

public class VLogListFooter extends BaseLoadingMoreFooter {
    private ImageView loadingView;
    private ImageView completeView;
    public VLogListFooter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreateContent(FrameLayout container) {
        final RelativeLayout content = new RelativeLayout(getContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ShareData.getRealPixel_720P(170));
        container.addView(content, params);

        completeView = new ImageView(getContext());
        completeView.setImageResource(R.drawable.ic_vlog_list_footer_complete);
        // Both images start GONE, so the footer shows nothing until the first onStateChanged call.
        completeView.setVisibility(GONE);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(34),
                ShareData.getRealPixel_720P(34));
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(completeView, lParams);

        loadingView = new ImageView(getContext());
        loadingView.setImageResource(R.drawable.ic_vlog_list_loadingfoot);
        loadingView.setVisibility(GONE);
        lParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(34),
                ShareData.getRealPixel_720P(34));
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The two images share the same centred box of one size; loadingView is added last, so it
        // draws above completeView.
        content.addView(loadingView, lParams);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        // state 1: loading more
        if (newState == 1) {
            // Each entry into state 1 loads a fresh animation and restarts it; the clearAnimation
            // in the other branch stops it so it does not keep running while hidden.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_vlog_list_loading);
            loadingView.startAnimation(anim);
            loadingView.setVisibility(VISIBLE);
            completeView.setVisibility(GONE);
        } else {
            // Every state other than 1, including 0 or an unknown value, ends up here and shows
            // the completion image.
            loadingView.clearAnimation();
            loadingView.setVisibility(GONE);
            completeView.setVisibility(VISIBLE);
        }
    }
}

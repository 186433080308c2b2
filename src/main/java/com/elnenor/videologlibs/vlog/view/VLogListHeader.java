/*
 * Supplies the pull-to-refresh header content: a strip of fixed height with a centred progress
 * image that animates only while the header is in state 2. getCriticalViewHeight reports the same
 * ShareData.getRealPixel_720P(130) height used for that strip.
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
import com.elnenor.videologlibs.vlog.view.xrecyclerview.BaseRefreshHeader;

public class VLogListHeader extends BaseRefreshHeader {
    private ImageView progressView;

    public VLogListHeader(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreateContent(FrameLayout container) {
        RelativeLayout content = new RelativeLayout(getContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ShareData.getRealPixel_720P(130));
        container.addView(content, params);
        progressView = new ImageView(getContext());
        progressView.setImageResource(R.drawable.ic_vlog_list_progressbar);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(52),
                ShareData.getRealPixel_720P(52));
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(progressView, lParams);
    }

    @Override
    public int getCriticalViewHeight() {
        // This matches the height of the content strip built in onCreateContent, so the value the
        // base class reads equals the drawn header height.
        return ShareData.getRealPixel_720P(130);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        // state 2: refreshing
        if (newState == 2) {
            // Each entry into state 2 loads a fresh animation and restarts it; any other state
            // clears it, and the image stays visible but still, since the header never hides it.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_vlog_list_loading);
            progressView.startAnimation(anim);
        } else {
            progressView.clearAnimation();
        }
    }
}

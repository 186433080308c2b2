/*
 * Full-size page view that stacks a recycler list under an overlay for its loading and
 * load-failure states. The list fills the view and stays visible. A centred container added after
 * it holds a spinning LoadingView and a black panel with a failure image, a grey message and a
 * blue retry text. setLoadingMode switches which part of the overlay shows, and the constructor
 * starts in the plain content state. Retry touches go to whatever listener a caller passes to
 * setLoadingAgainTouchLisenner.
 */
package com.elnenor.resourceShop.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.strategy.widget.RecylerViewV2;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScaleTouchListener;

/**
 * 商品页面类
 */

public class ThemePageView extends RelativeLayout {
    /**
     * Exposed directly. The view sets only its size and centring, leaving the adapter and layout
     * manager to whoever holds it.
     */
    public RecylerViewV2 recyclerView;
    private RelativeLayout loadingContainer;
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private TextView loadAgainText;

    public ThemePageView(Context context) {
        super(context);
        initViews(context);
        setLoadingMode(0);
    }

    private void initViews(Context context){
        recyclerView = new RecylerViewV2(context);
        LayoutParams recyclerLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerLP.addRule(CENTER_IN_PARENT);
        addView(recyclerView, recyclerLP);

        // Adding the container after the list makes the RelativeLayout draw it above the list.
        loadingContainer = new RelativeLayout(context);
        LayoutParams loadingLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingLP.addRule(CENTER_IN_PARENT);
        addView(loadingContainer, loadingLP);
        // The failure panel stacks image, message and retry text vertically on a black background,
        // which is drawn over the list.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.BLACK);
        LayoutParams contentLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLP.addRule(CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentLP);
        loadingContainer.addView(contentLayout);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_loadfail);
        LinearLayout.LayoutParams networkLoseLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom margins scaled with ShareData.PxToDpi_xxhdpi set the gaps. Before scaling they
        // are 58 under the image, 106 under the message and 238 under the retry text.
        networkLoseLP.setMargins(0,0,0, ShareData.PxToDpi_xxhdpi(58));
        networkLoseLP.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(imageView, networkLoseLP);
        TextView mNetworkLoseTip = new TextView(context);
        mNetworkLoseTip.setText(R.string.loading_fail);
        mNetworkLoseTip.setTextColor(Color.parseColor("#8c8c8c"));
        mNetworkLoseTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams tipLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLP.setMargins(0,0,0,ShareData.PxToDpi_xxhdpi(106));
        tipLP.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(mNetworkLoseTip, tipLP);
        loadAgainText = new TextView(context);
        loadAgainText.setText(R.string.loading_again);
        loadAgainText.setTextColor(Color.parseColor("#196eff"));
        loadAgainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams loadAgainLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadAgainLP.setMargins(0,0,0,ShareData.PxToDpi_xxhdpi(238));
        loadAgainLP.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(loadAgainText, loadAgainLP);
        // The spinner uses scaled sizes and the retry text's blue. It is centred in a square of 60
        // scaled units inside the same container as the failure panel.
        loadingView = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(54), Color.parseColor("#196eff"), ShareData.PxToDpi_xxhdpi(6));
        LayoutParams lp = new LayoutParams(ShareData.PxToDpi_xxhdpi(60), ShareData.PxToDpi_xxhdpi(60));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(lp);
        loadingContainer.addView(loadingView);
    }

    /**
     * Shows the spinner and starts it spinning, or clears its animation and removes it from layout
     * with GONE.
     */
    private void setFirstLoading(boolean isNeed2Show) {
        if (isNeed2Show) {
            loadingView.setVisibility(VISIBLE);
            AnimationHelper.spin(loadingView, 1000);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * true hides the failure panel. false shows the panel and also stops and hides the spinner, so
     * the failure state never shows the loader.
     */
    private void setNetWorked(boolean hasNetWorked) {
        if (hasNetWorked) {
            contentLayout.setVisibility(GONE);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
        }
    }

    public void setLoadingAgainTouchLisenner(ScaleTouchListener touchLisenner){
        loadAgainText.setOnTouchListener(touchLisenner);
    }

    // 1: loading, 2: no network, other: content shown
    public void setLoadingMode(int loadingMode) {
        // Worked cases: 1 shows the spinning loader and hides the panel; 2 hides the loader and
        // shows the panel; 0 (the constructor's value) or any other number hides both and leaves
        // only the list.
        switch (loadingMode) {
            case 2:
                setFirstLoading(false);
                setNetWorked(false);
                break;
            case 1:
                setFirstLoading(true);
                setNetWorked(true);
                break;
            default:
                setFirstLoading(false);
                setNetWorked(true);
        }
    }
}

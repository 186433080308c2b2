/*
 * Runs the boot splash. With no ad, or when the channel disables ads, it shows a white layout with
 * a centred logo and an optional channel mark at the bottom. Otherwise a BootView is loaded with
 * the ad, and a black bottom bar holds a placeholder image and a countdown skip button. A delayed
 * task ends the splash after 1500 ms, or after the ad's show time. It does nothing if an ad click
 * opened an in-app web page or the browser; in that case boot continues from onResume or
 * onPageResult. Ad clicks are routed by SchemeRouter to adCallback, which opens inner pages, web
 * pages or other apps.
 */
package com.elnenor.booting;

import com.elnenor.mancamera2017.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.server.ChannelInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.statisticlibs.InfoStat;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.account.util.SchemeRouter;
import com.elnenor.admasterlibs.BootView;
import com.elnenor.admasterlibs.data.AbsBootAdRes;
import com.elnenor.booting.customview.SkipBtn;
import com.elnenor.booting.site.BootImgSite;
import com.elnenor.home.screenshot.JumpHandler;
import com.elnenor.strategy.ResultCallback;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class BootImgPageV2 extends IPage {
    /**
     * Kept so onOpenOutsideApp can cast it to Activity and start intents.
     */
    private Context context;

    protected BootView bootView;

    protected BootImgSite site;

    protected AbsBootAdRes bootAd;

    protected FrameLayout adContainer;

    protected ImageView adImage;

    protected SkipBtn skipButton;

    /**
     * Set true in initPage and false by the first dismissAd. It also gates click dispatch in
     * onClick2, so clicks after dismissal are not routed.
     */
    protected boolean pageActive;
    /**
     * Set when the ad opens an in-app web page. Together with browserOpened it cancels the timed
     * dismiss and makes onResume and onPageResult start the boot instead.
     */
    protected boolean adClicked = false;
    protected boolean browserOpened = false;

    /**
     * Holds bootView.hasPlayer() and is passed to dismissAd as its animation flag, both from the
     * skip button and from the timer.
     */
    private boolean skipped;

    private Handler handler = new Handler();

    /**
     * A value of 0 means no bottom mark is added.
     */
    protected int bottomImageRes;

    /**
     * initPage runs first, so pageActive is already true by the time SetData loads an ad.
     */
    public BootImgPageV2(Context context, BaseSite site) {
        super(context, site);
        // 回调对象创建后未保存
        new ResultCallback<String>() {
            @Override
            public void onResult(String s) {
            }
        };
        this.context = context;
        this.site = (BootImgSite) site;

        initPage();
        setupLayout();
    }

    /**
     * Protected hook, called from the constructor after initPage; empty in this class.
     */
    protected void setupLayout() {

    }

    private void setupViews() {

    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        if (adClicked || browserOpened) {
            site.startBoot(params);
        }
    }

    /**
     * Draws the default splash: white background, boot_shape centred, and the bottom mark 30 units
     * up (scaled by adaptWidth1280) when bottomImageRes is set. SetData resolves bottomImageRes
     * before calling this.
     */
    private void addDefaultLayout() {
        setBackgroundColor(getResources().getColor(R.color.white));
        ImageView topImage = new ImageView(getContext());
        FrameLayout.LayoutParams topImageLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topImageLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        topImage.setImageResource(R.drawable.boot_shape);
        addView(topImage, topImageLp);

        if (bottomImageRes != 0) {
            ImageView bottomImage = new ImageView(getContext());
            bottomImage.setImageResource(bottomImageRes);
            FrameLayout.LayoutParams bottomImageLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomImageLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            bottomImageLp.bottomMargin = ScreenAdapter.adaptWidth1280(30);
            addView(bottomImage, bottomImageLp);
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // params is dereferenced directly, so it must not be null. A value that is not an
        // AbsBootAdRes is ignored and bootAd stays null, which leads to the default layout.
        Object obj = params.get("boot_img");
        if (obj != null && obj instanceof AbsBootAdRes) {
            bootAd = (AbsBootAdRes) obj;
        }

        //启动页底部商标标志
        if (ChannelInfo.hasBottomImage) {
            bottomImageRes = BootVersionUtils.getVersionIconRes(getContext());
        }

        // The 1500 ms is used for the default layout. When an ad view is shown it is replaced by
        // the ad's mShowTime, which is also the skip button's countdown.
        int delay = 1500;
        if (bootAd == null || ChannelInfo.disableBootAd) {
            addDefaultLayout();
        } else {
            // The ad's mShowTjs list goes to SchemeRouter.openAll as soon as an ad object is
            // present, even if it has no mAdm and falls back to the default layout below.
            SchemeRouter.openAll(getContext(), bootAd.mShowTjs);
            if (bootAd.mAdm != null && bootAd.mAdm.length > 0) {
                bootView = new BootView(getContext());
                FrameLayout.LayoutParams bvLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 0 puts the ad view beneath any other children of the page.
                addView(bootView, 0, bvLayoutParams);
                bootView.load(bootAd.mAdm[0], new BootView.BootViewListener() {
                    @Override
                    public void onStateChanged(int state) {
                    }

                    @Override
                    @SuppressLint("ClickableViewAccessibility")
                    public View createBottomView(Context context) {
                        // The bottom bar is built only once; later calls return the same
                        // container, so the countdown starts only once.
                        if (adContainer == null) {
                            adContainer = new FrameLayout(getContext());
                            adContainer.setBackgroundColor(Color.BLACK);

                            adImage = new ImageView(getContext());
                            adImage.setImageResource(R.drawable.putin_ad_default);
                            adImage.setScaleType(ImageView.ScaleType.CENTER);
                            FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            imgLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                            adContainer.addView(adImage, imgLp);
                            skipButton = new SkipBtn(getContext());
                            FrameLayout.LayoutParams skipLp = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            skipLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                            skipLp.rightMargin = ScreenAdapter.adaptWidth720(28);
                            adContainer.addView(skipButton, skipLp);
                            skipButton.setOnTouchListener(new OnAnimationClickListener() {

                                @Override
                                public void onRelease(View v) {

                                }

                                @Override
                                public void onTouch(View v) {

                                }

                                @Override
                                public void onAnimationClick(View v) {
                                    // Skipping ends the splash at once, through the same guarded
                                    // dismissAd as the timer.
                                    dismissAd(skipped);
                                }
                            });
                            skipButton.startCountdown(bootAd.mShowTime);
                        }
                        return adContainer;
                    }

                    @Override
                    public void onClick2() {
                        if (pageActive && bootAd != null) {
                            if (bootAd.mClick != null && bootAd.mClick.length() > 0) {
                                // adCallback is registered under the same key that the click URL
                                // is dispatched with, so the router's result comes back to this
                                // page's callback.
                                SchemeRouter.registerListener("where_boot_ad_page", adCallback);
                                SchemeRouter.dispatchUrl("where_boot_ad_page", bootAd.mClick);
                            }
                        }

                        // The click list is opened on every click, even when pageActive is false.
                        if (bootAd != null && bootAd.mClickTjs != null) {
                            SchemeRouter.openAll(getContext(), bootAd.mClickTjs);
                        }
                    }
                });
                skipped = bootView.hasPlayer();
                delay = bootAd.mShowTime;
            } else {
                addDefaultLayout();
            }
        }

        // If the user left through the ad before the delay ran out, this task does nothing and the
        // boot waits for onResume or onPageResult.
        handler.postDelayed(() -> {
            if (!adClicked && !browserOpened) {
                dismissAd(skipped);
            }
        }, delay);
    }

    /**
     * The pageActive guard makes the skip button and the timer start the boot only once between
     * them; later calls return at once.
     */
    protected void dismissAd(boolean animation) {
        if (!pageActive)
            return;

        site.startBoot(null);
        pageActive = false;
    }

    /**
     * Initialises ShareData screen data before any view is built, marks the page active, and
     * starts InfoStat with the application context.
     */
    protected void initPage() {
        ShareData.InitData(getContext());
        this.setWillNotDraw(false);

        setupViews();
        pageActive = true;
        InfoStat.Run(getContext().getApplicationContext());
    }

    /**
     * Back is ignored while the splash is showing.
     */
    @Override
    public void onBack() {
    }

    @Override
    public void onClose() {

        // Releases the ad view and drops the reference before the base class closes the page.
        if (bootView != null) {
            bootView.release();
            bootView = null;
        }

        super.onClose();
    }

    @Override
    public void onPause() {
        if (bootView != null) {
            bootView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back after an ad click or an outside browser, the splash is not resumed; the boot
        // goes straight on.
        if (adClicked || browserOpened) {
            site.startBoot(null);
        } else {
            if (bootView != null) {
                bootView.resume();
            }
        }
    }

    private SchemeRouter.SchemeListener adCallback = new SchemeRouter.SchemeListener() {
        @Override
        public void onOpenInnerPage(int index, HashMap<String, Object> params) {
            // The target site is resolved before the params are marked as coming from the
            // protocol. Every index except 1340141 then navigates to that site with the same map.
            Class<? extends BaseSite> targetClass = SchemeRouter.getSiteClass(index, params);
            params.put("key_is_from_protocol", true);

            if (index == 1340141) {
                String strategyId = (String) params.get("strategyid");
            }

            if (index != 1340141) {
                site.navigateTo(targetClass, params);
            }
        }

        @Override
        public void onUnlockMaterial(HashMap<String, Object> result) {
        }

        @Override
        public void onOpenInnerWeb(String url, HashMap<String, Object> params) {
            // The flag is set before leaving, so the pending timer will not dismiss and onResume
            // will start the boot on return.
            adClicked = true;
            // The URL is passed through BitmapUtils2.getCachePath, and the result is handed to
            // gotoAlbum under key_show_url.
            String cachePath = BitmapUtils2.getCachePath(getContext(), url);
            params.put("key_show_url", cachePath);
            site.gotoAlbum(params);
        }

        @Override
        public void onOpenOutsideWeb(String url, HashMap<String, Object> params) {
            // Set before the browser opens, so returning to this page continues the boot via
            // onResume.
            browserOpened = true;
            String cachePath = BitmapUtils2.getCachePath(getContext(), url);
            CommonUtils.OpenBrowser(getContext(), cachePath);
        }

        @Override
        public void onOpenOutsideApp(String intent, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(intent)) {
                if (JumpHandler.isPackageInstalled(context, intent)) {
                    String url_schema = null;
                    if (params.containsKey("ourl")) {
                        url_schema = (String) params.get("ourl");
                    }
                    Intent tempIntent = new Intent();
                    // Assumes the page's context is an Activity.
                    Activity activity = (Activity) context;
                    if (!TextUtils.isEmpty(url_schema)) {
                        Uri uri = Uri.parse(url_schema);
                        tempIntent.setAction(Intent.ACTION_VIEW);
                        tempIntent.setData(uri);
                    } else {
                        tempIntent = context.getPackageManager().getLaunchIntentForPackage(intent);
                    }
                    if (tempIntent != null) {
                        activity.startActivity(tempIntent);
                    }
                } else {
                    String url = null;
                    if (params.containsKey("durl")) {
                        url = (String) params.get("durl");
                    }
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("market")) {//跳转到市场app
                            Intent intentMarket = new Intent("android.intent.action.VIEW");
                            intentMarket.setData(Uri.parse(url));
                            ((Activity) context).startActivity(intentMarket);
                        } else {
                            String cachePath = BitmapUtils2.getCachePath(context, url);
                            CommonUtils.OpenBrowser(getContext(), cachePath);
                        }
                    }
                }
            }
        }

        @Override
        public void onMrsLink(String url) {
        }
    };
}

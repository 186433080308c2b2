/*
 * Shows a full-screen panel with a web page that introduces a locked filter, text or light-effect
 * resource, and a bottom bar that unlocks the resource by starting a share or by opening the app
 * store listing. setData copies the resource's share and unlock strings into fields and loads the
 * share URL into a WebView. The chrome and web clients switch between the progress bar, loading
 * spinner, page and error view, and the shared loadOk flag decides whether the page may be
 * revealed. dispatchTouchEvent lets a horizontal drag that starts near the left edge move the
 * panel sideways, and on release slide either animates it back or moves it off-screen, hides it
 * and reports onClosed.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.LightEffectDao;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResStore;
import com.elnenor.setting.CustomView.ShareHelper;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;

/**
 * 滤镜介绍页面
 */

public class FilterIntroduce extends RelativeLayout {

    private Context context;

    /**
     * Black container that fills the panel and holds every child view; buildWebView inserts its
     * views by index into this container, so the order of additions matters.
     */
    private RelativeLayout contentLayout;

    private WebView webView;
    private LoadingView loadingView;

    private ImageView closeButton;
    private TextView unlockText;
    private LinearLayout unlockBar;
    /**
     * Created by setLoading(true) and cancelled and set to null by setLoading(false), so each new
     * loading phase builds a fresh animator.
     */
    private ObjectAnimator rotateAnimator;

    private GestureDetector gestureDetector;
    private FlingListener gestureListener;
    /**
     * Written by FlingListener.onFling and reset to 0 on ACTION_DOWN, so a release without a fling
     * reads 0 and falls through to the position rule.
     */
    private float flingVelocityX;
    /**
     * 横向滑动
     */
    private int touchStartX;
    /**
     * Used with touchStartX to decide whether a move is mostly horizontal.
     */
    private int touchStartY;
    /**
     * Translation at ACTION_DOWN; each move adds the finger's total horizontal offset to it
     * instead of adding per-event deltas.
     */
    private int startTranslationX;
    /**
     * Always clamped to the range 0 to getWidth() before it is applied.
     */
    private int currentTranslationX;
    /**
     * 边缘滑动
     */
    private boolean isEdgeSwipe;

    /**
     * May be null; every call site checks before calling it.
     */
    private FilterCallback callback;

    /**
     * The resource shown. setData fills the fields below only for FilterRes, TextRes or
     * LightEffectRes, and unlock() does nothing while this is null.
     */
    private Object data;
    private FilterRes filter;
    private LightEffectRes lightEffect;
    private TextRes text;

    private LinearLayout errorLayout;
    private String errorType;
    private TextView retryText;

    /**
     * Maps share result codes to toasts: 0 shows success, 1 cancelled and 2 failed, and any other
     * code shows no toast. onUnlocked is reported for every code, including cancel and failure.
     */
    private com.elnenor.share.ShareHelper.ShareCallback shareCallback = new com.elnenor.share.ShareHelper.ShareCallback() {
        @Override
        public void onResult(int shareResult) {
            switch (shareResult) {
                case 0:
                    ToastUtil.showToast(context, context.getString(R.string.share_result_success));
                    break;
                case 1:
                    ToastUtil.showToast(context, context.getString(R.string.share_result_cancelled));
                    break;
                case 2:
                    ToastUtil.showToast(context, context.getString(R.string.share_result_failed));
                    break;
            }
            if (callback != null) {
                callback.onUnlocked();
            }
        }
    };

    /**
     * init() builds the views and ends in setData(data), so the page starts loading during
     * construction. The share callback is then registered under the same key that setVisibility
     * adds and removes.
     */
    public FilterIntroduce(Context context, Object data) {
        super(context);
        this.context = context;
        this.data = data;
        setClickable(true);
        init();
        ShareHelper.init(context, "key_filter_introduce", shareCallback);
    }

    /**
     * When true, touches skip the swipe logic and go straight to normal dispatch.
     */
    public boolean passThrough = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (passThrough) {
            return super.dispatchTouchEvent(event);
        }

        //判断是否向右滑动
        if (gestureListener == null) {
            // Created lazily on the first touch event and reused after that.
            gestureListener = new FlingListener();
            gestureDetector = new GestureDetector(context, gestureListener);
        }
        // The detector sees each event before the switch below. It calls onFling while handling
        // ACTION_UP, so flingVelocityX is already set when the release case reads it.
        gestureDetector.onTouchEvent(event);
        // Raw screen coordinates stay stable while the panel moves; view-local coordinates would
        // shift with the translation and distort the drag.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                startTranslationX = (int) getTranslationX();
                isEdgeSwipe = false;
                flingVelocityX = 0;
                // Only a press in the left tenth of the panel width starts a swipe; for example,
                // with a width of 1080 the press needs x < 108.
                if (touchStartX < getWidth() * 0.1) {
                    isEdgeSwipe = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isEdgeSwipe) {
                    int diffX = x - touchStartX;
                    int diffY = y - touchStartY;
                    // For example, dx 40 and dy 15 counts as a drag. Returning true consumes the
                    // move so children do not get it, but mostly vertical moves still reach them.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        // For example, starting at 0 and moving 300 px right gives 300, and moving
                        // 50 px left clamps to 0.
                        currentTranslationX = startTranslationX + (x - touchStartX);
                        if (currentTranslationX < 0) {
                            currentTranslationX = 0;
                        } else if (currentTranslationX > getWidth()) {
                            currentTranslationX = getWidth();
                        }
                        setTranslationX(currentTranslationX);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Only a panel left partly off-screen gets settled; at exactly 0 or at full width
                // nothing animates.
                if ((getTranslationX() > 0 && getTranslationX() < getWidth())) {
                    boolean show = false;
                    // A rightward fling faster than 1000 px/s dismisses and a leftward one faster
                    // than -1000 returns. Otherwise the panel returns only if the finger ended
                    // right of its start and the translation is under 30% of the width. With a
                    // width of 1000, 250 returns and 400 dismisses; a finger ending left of its
                    // start also dismisses.
                    if (flingVelocityX > 1000) {
                        show = false;
                    } else if (flingVelocityX < -1000) {
                        show = true;
                    } else {
                        if (x - touchStartX > 0) {
                            if (getTranslationX() < getWidth() * 0.3f) {
                                show = true;
                            }
                        }
                    }
                    slide(show);
                }
                break;
        }
        // Every event except a consumed horizontal move still reaches the children, so buttons
        // keep working after a swipe check.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Copies the URLs, unlock mode, image and title from whichever of the three resource types is
     * passed, and sets the bar's label to match. The web view is hidden until onProgressChanged
     * reveals it at 100%. Null data stops after hiding, so nothing is loaded.
     */
    public void setData(Object data) {
        this.data = data;
        if (data instanceof FilterRes) {
            filter = (FilterRes) data;
            shareUrl = filter.m_share_url;
            unlock = filter.m_unlock;
            unlockUrl = filter.m_unlock_url;
            unlockImg = filter.m_unlock_img;
            unlockTitle = filter.m_unlock_title;
            shareTitle = unlockTitle;
            unlockText.setText(R.string.unlockImmediately_filter);
        } else if (data instanceof TextRes) {
            text = (TextRes) data;
            shareUrl = text.m_share_url;
            unlock = text.m_unlock;
            unlockUrl = text.m_unlock_url;
            unlockImg = text.m_unlock_img;
            unlockTitle = text.m_unlock_title;
            shareTitle = unlockTitle;
            unlockText.setText(R.string.unlockImmediately_text);
        } else if (data instanceof LightEffectRes) {
            lightEffect = (LightEffectRes) data;
            shareUrl = lightEffect.m_share_url;
            unlock = lightEffect.m_unlock;
            unlockUrl = lightEffect.m_unlock_url;
            unlockImg = lightEffect.m_unlock_img;
            unlockTitle = lightEffect.m_unlock_title;
            shareTitle = unlockTitle;
            unlockText.setText(R.string.unlockImmediately_light);
        }
        webView.setVisibility(View.GONE);
        if (data == null) {
            return;
        }
        // Clears any earlier error so the new page can be revealed when it finishes.
        loadOk = true;
        errorLayout.setVisibility(View.GONE);
        webView.loadUrl(shareUrl);
    }

    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Registers shareCallback when the panel becomes visible and removes it under the same key
     * when it is invisible or gone. The GONE that ends a slide-out also passes through here.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        switch (visibility) {
            case VISIBLE:
                ShareHelper.init(context, "key_filter_introduce", shareCallback);
                break;
            case INVISIBLE:
            case GONE:
                ShareHelper.removeCallback("key_filter_introduce");
                break;
        }
    }

    /**
     * Start empty and are filled by setData. unlock() compares the unlock field with
     * "share_weixin" and "5star".
     */
    private String shareUrl = "";
    private String unlockUrl = "";
    private String unlock = "";
    private String unlockImg = "";
    private String unlockTitle = "";
    private String shareTitle = "";

    /**
     * Adds the close button at the top left and the unlock bar, with its icon and label, along the
     * bottom. buildWebView must run before setData, because setData uses webView, errorLayout and
     * unlockText.
     */
    private void buildViews() {
        contentLayout = new RelativeLayout(context);
        contentLayout.setId(R.id.filterIntroduce_contentLayout);
        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.black));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentLayout, params);

        closeButton = new ImageView(context);
        closeButton.setId(R.id.filterIntroduce_closeButton);
        closeButton.setImageResource(R.drawable.filter_introduce_closebtn);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins and heights are scaled from a 1080-wide, 1920-tall layout by ScreenAdapter.
        params.setMargins(ScreenAdapter.adaptWidth1080(35), ScreenAdapter.adaptWidth1920(35), 0, 0);
        contentLayout.addView(closeButton, params);
        // The button, the bar and the retry text share one touch listener, which sends taps to
        // onClick.
        closeButton.setOnTouchListener(clickListener);

        unlockBar = new LinearLayout(context);
        unlockBar.setId(R.id.filterIntroduce_unlockBar);
        unlockBar.setOrientation(LinearLayout.HORIZONTAL);
        unlockBar.setGravity(Gravity.CENTER);
        unlockBar.setBackgroundColor(context.getResources().getColor(R.color.black25));
        unlockBar.setOnTouchListener(clickListener);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(150));
        params.addRule(ALIGN_PARENT_BOTTOM);
        contentLayout.addView(unlockBar, params);

        ImageView uploadIcon = new ImageView(context);
        uploadIcon.setImageResource(R.drawable.filter_introduce_upload);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unlockBar.addView(uploadIcon, barParams);

        unlockText = new TextView(context);
        unlockText.setId(R.id.filterIntroduce_unlockText);
        // Default label; setData replaces it for text and light-effect resources.
        unlockText.setText(R.string.unlockImmediately_filter);
        unlockText.setTextColor(context.getResources().getColor(R.color.white));
        unlockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barParams.setMargins(ScreenAdapter.adaptWidth1080(20), 0, 0, 0);
        unlockBar.addView(unlockText, barParams);

        buildWebView();
        setData(data);
    }

    /**
     * Adds a progress bar, the web view, an error view and a spinner to contentLayout. The indices
     * make the final order (bottom to top) web view, close button, error view, spinner, unlock
     * bar, progress bar.
     */
    private void buildWebView() {
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(8));
        final ProgressBar webProBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        webProBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.webview_progressbar_bg));
        webProBar.setMax(100);
        progressParams.gravity = Gravity.TOP;
        contentLayout.addView(webProBar, progressParams);

        webView = new WebView(context);
        webView.setBackgroundColor(Color.BLACK);
        webView.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        // Lets an HTTPS page load HTTP resources on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //根据网络状态选择缓存模式
        if (NetWorkUtils.isNetworkConnected(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // 40 * 1024 * 1024 = 41,943,040 bytes.
        settings.setAppCacheMaxSize(40 * 1024 * 1024);
        settings.setUseWideViewPort(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setGeolocationEnabled(true);
        // Progress drives the bar. At 100 the bar hides, and only if no main-frame error set
        // loadOk to false are the spinner and error view hidden and the page shown. Below 100 the
        // bar reappears for a new load.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProBar.setProgress(newProgress);
                if (newProgress == 100) {
                    webProBar.setVisibility(GONE);
                    if (loadOk) {
                        setLoading(false);
                        errorLayout.setVisibility(View.GONE);
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (webProBar.getVisibility() == GONE) {
                        webProBar.setVisibility(VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From M on, the request-based overload below handles errors, so this legacy
                // callback returns early there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                setLoading(false);
                errorLayout.setVisibility(View.VISIBLE);
                errorType = "none";
                // Keeps onProgressChanged from showing the failed page when its progress later
                // reaches 100.
                loadOk = false;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page shows the error view; a failed image or script leaves
                // the page alone.
                if (request.isForMainFrame()) {
                    if (webView != null) {
                        webView.setVisibility(View.GONE);
                    }
                    setLoading(false);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorType = "none";
                    loadOk = false;
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Index 0 places the page beneath the close button and the unlock bar.
        contentLayout.addView(webView, 0, params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        errorParams.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setImageResource(R.drawable.whole_edit_errpointt);
        errorLayout.addView(icon, errorParams);
        TextView textView = new TextView(context);
        errorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.gravity = Gravity.CENTER_HORIZONTAL;
        errorParams.topMargin = ScreenAdapter.adaptWidth1080(58);
        errorParams.bottomMargin = ScreenAdapter.adaptWidth1080(106);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#8c8c8c"));
        textView.setText(R.string.whole_net_err);
        errorLayout.addView(textView, errorParams);
        retryText = new TextView(context);
        errorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        retryText.setTextColor(Color.parseColor("#196eff"));
        retryText.setText(R.string.whole_retry);
        retryText.setOnTouchListener(clickListener);
        errorLayout.addView(retryText, errorParams);
        errorLayout.setVisibility(GONE);
        // At this point contentLayout holds the web view, close button, bar and progress bar, so
        // count 4 minus 2 inserts the error view at index 2, below the bar and the progress bar.
        contentLayout.addView(errorLayout, contentLayout.getChildCount() - 2, params);


        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        loadingView = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(54), Color.parseColor("#196eff"), ShareData.PxToDpi_xxhdpi(6));
        // With 5 children this inserts at index 3, so the spinner sits above the error view but
        // under the bar.
        contentLayout.addView(loadingView, contentLayout.getChildCount() - 2, params);
        loadingView.setVisibility(GONE);
        // The spinner shows from construction until the first load finishes or fails.
        setLoading(true);

    }

    /**
     * Does nothing while data is null. In the share mode it starts the share and at once marks the
     * resource free, saves that and reports onUnlocked without waiting for the result, which
     * shareCallback reports again. In the rating mode it opens the store page first. Any other
     * mode does nothing.
     */
    private void unlock() {
        if (data == null) return;
        if (unlock.equals("share_weixin")) {
            ShareHelper.shareContent(1, unlockImg, unlockUrl, unlockTitle, shareTitle);
            if (data instanceof FilterRes) {
                filter.m_unlock = "free";
                FilterResDao.updateUnlock(context, filter);
            } else if (data instanceof TextRes) {
                text.m_unlock = "free";
                TextResStore.updateUnlock(context, text);
            } else if (data instanceof LightEffectRes) {
                lightEffect.m_unlock = "free";
                LightEffectDao.updateUnlock(context, lightEffect);
            }
            if (callback != null) {
                callback.onUnlocked();
            }
        } else if (unlock.equals("5star")) {
            Uri uri = null;
            try {
                // The resource is marked free only after startActivity returns. If no store app
                // handles the market URI, the throw skips that step, the resource stays locked and
                // the toast shows instead.
                uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because the context may not be an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
                if (data instanceof FilterRes) {
                    filter.m_unlock = "free";
                    FilterResDao.updateUnlock(context, filter);
                } else if (data instanceof TextRes) {
                    text.m_unlock = "free";
                    TextResStore.updateUnlock(context, text);
                } else if (data instanceof LightEffectRes) {
                    lightEffect.m_unlock = "free";
                    LightEffectDao.updateUnlock(context, lightEffect);
                }
                if (callback != null) {
                    callback.onUnlocked();
                }
            } catch (Throwable e) {
                Toast.makeText(context, cn.garmevio.bloglibs.R.string.installplayStoreTips, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }

    private PressScaleTouchListener clickListener = new PressScaleTouchListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.filterIntroduce_closeButton:
                    if (callback != null) {
                        callback.onClosed();
                    }
                    break;

                case R.id.filterIntroduce_unlockBar:
                    unlock();
                    // Restores the bar's normal background after its press and release colours.
                    unlockBar.setBackgroundColor(getResources().getColor(R.color.black25));
                    break;
            }
            // The retry text has no id, so it is matched by reference instead of by the switch. A
            // retry clears the error flag and the error view and then reloads the same share URL.
            if(v == retryText){
                loadOk = true;
                setLoading(false);
                errorLayout.setVisibility(View.GONE);
                webView.loadUrl(shareUrl);
            }
        }

        @Override
        public boolean canPress(View v, MotionEvent event) {
            // Returns false for the unlock bar and true for any other view. The bar is coloured
            // black25 here, black35 on release and black25 again after a click.
            switch (v.getId()) {
                case R.id.filterIntroduce_unlockBar:
                    unlockBar.setBackgroundColor(getResources().getColor(R.color.black25));
                    return false;
            }
            return true;
        }

        @Override
        public void onTouchReleased(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.filterIntroduce_unlockBar:
                    unlockBar.setBackgroundColor(getResources().getColor(R.color.black35));
                    break;
            }
        }
    };


    /**
     * True unless a main-frame load error happened since the last setData or retry; read by
     * onProgressChanged.
     */
    private boolean loadOk = true;

    private void init() {
        buildViews();
    }

    /**
     * Duration is proportional to the distance left, with 300 ms for a full width. With a width of
     * 1000 and a translation of 400, showing takes 120 ms and hiding takes (1000 - 400) / 1000 *
     * 300 = 180 ms. If the panel is not yet laid out, the screen width stands in for its width.
     */
    public void slide(final boolean show) {
        int width = getWidth();
        if (width <= 0) {
            width = ShareData.getScreenW();
        }
        int time = 0;
        float endTx = 0;
        if (show) {
            endTx = 0;
            time = (int) (getTranslationX() * 1.0f / width * 300);
        } else {
            endTx = width;
            time = (int) ((endTx - getTranslationX()) * 1.0f / endTx * 300);
        }
        animate().translationX(endTx)
                .setDuration(time)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a dismissal hides the panel and reports onClosed; returning to 0
                        // ends silently.
                        if (!show) {
                            setVisibility(GONE);
                            if (callback != null) {
                                callback.onClosed();
                            }
                        }
                    }
                }).start();
    }

    /**
     * flag must not be null because it is unboxed. On, the spinner rotates 0, -45, -90 degrees
     * every 500 ms and repeats forever. Off, it resets the rotation to 0, hides the spinner and
     * discards the animator.
     */
    public void setLoading(Boolean flag) {
        if (flag) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45, -90);
            }
            loadingView.setVisibility(VISIBLE);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(500);
            rotateAnimator.start();
        } else {
            loadingView.clearAnimation();
            loadingView.setRotation(0);
            loadingView.setVisibility(GONE);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }

    /**
     * Feeds fling speed to dispatchTouchEvent; it handles no other gesture.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            // Only the horizontal speed is kept, in pixels per second, with its sign, so a leftward
            // fling is negative. It is written only when a fling is detected and is cleared at the
            // start of each gesture.
            flingVelocityX = arg2;
            // The detector's return value is ignored by dispatchTouchEvent, so this result does
            // not affect dispatch.
            return false;
        }


        @Override
        public boolean onDown(MotionEvent event) {
            return true;// 必须返回true，否则无效
        }
    }

    /**
     * onUnlocked comes from share results and from unlock(); onClosed comes from the close button
     * and from the end of a slide-out.
     */
    public interface FilterCallback {
        void onUnlocked();

        void onClosed();
    }
}

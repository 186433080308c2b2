/*
 * Shows a face-shape feature web page in a WebView inside a sliding layout and lets the user share
 * it to several social targets. SetData resolves the page and share URLs from the face-shape value
 * and then builds every child view, so it must run before anything that touches views. WebView
 * progress and error callbacks switch between the loading spinner, the error panel and the WebView
 * using the pageLoadOk flag. When a page finishes, injected JavaScript hands the page HTML to
 * JsBridge, which picks a share image URL and has Glide load it into shareBitmap and a JPEG file
 * at shareImagePath. The share panel's buttons read imageUrl, shareBitmap or shareImagePath
 * depending on the target, and onClose tears the WebView down.
 */
package com.elnenor.edit.widget.face;

import com.elnenor.mancamera2017.R;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.customview.SliderView;
import com.elnenor.edit.site.FacesShapeSite;
import com.elnenor.image.BitmapEffects;
import com.elnenor.share.ShareHelper;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.strategy.widget.ShareView;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FacesShapeIntroducedPage extends SlideClosePage {

    private Context context;

    /**
     * Cast from the BaseSite passed to the constructor, so any other site type throws
     * ClassCastException there; used to leave the page through launch.
     */
    private FacesShapeSite site;

    private WebView webView;

    private SliderView slider;

    /**
     * Bitmap delivered by the Glide target in JsBridge; stays null until that load finishes, and
     * both WeChat buttons do nothing while it is null.
     */
    private Bitmap shareBitmap;
    /**
     * Darkened capture of the page shown in maskView; a previous capture is recycled before this
     * field is replaced.
     */
    private Bitmap snapshot;

    /**
     * Set only when SetData's map contains the face-shape key; compared in initViews and passed to
     * getShareText for every share.
     */
    private String faceShape;

    /**
     * Feature page address from ApiConfig for the current face shape; loaded once in initViews and
     * again on each retry tap.
     */
    private String pageUrl;

    /**
     * pageUrl with "&is_share=1" appended, so a pageUrl ending in "?a=b" gives one ending in
     * "?a=b&is_share=1"; sent as the link in every share call.
     */
    private String shareUrl;

    /**
     * 分享图url
     */
    public String imageUrl;
    /**
     * 分享图本地路径
     */
    private String shareImagePath;


    /**
     * True while the share panel is open; written by setShareShown and also by the slider listener
     * when progress reaches exactly 0 or 1.
     */
    private boolean shareShown;
    /**
     * Once true, loadSnapshot never captures again, and nothing shown resets it, so the mask keeps
     * the first successful capture.
     */
    private boolean bitmapLoaded;
    /**
     * Starts true; either error callback sets it false, which stops progress 100 from revealing
     * the WebView; the retry tap sets it back to true before reloading.
     */
    private boolean pageLoadOk = true;

    /**
     * Full-size image over the content that shows the darkened snapshot while the share panel
     * slides; a tap on it closes the panel.
     */
    private ImageView maskView;
    private ImageView shareButton;
    private ImageView backButton;

    /**
     * Spinner rotated by loadingAnimator; shown and hidden only through setLoading.
     */
    private LoadingView loadingView;

    /**
     * The layer the SliderView moves; children added later are drawn above earlier ones: error
     * panel, spinner, WebView, buttons, then the mask.
     */
    private FrameLayout contentLayout;

    private LinearLayout errorLayout;

    private ShareView shareView;

    private TextView retryView;

    /**
     * Created in initViews; onActivityResult_2 forwards activity results to it so pending share
     * callbacks can complete.
     */
    private ShareHelper shareManager;

    /**
     * Created lazily when the spinner is shown and set to null when it is hidden, so each show
     * gets a fresh animator.
     */
    private ObjectAnimator loadingAnimator;

    public FacesShapeIntroducedPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (FacesShapeSite) site;
        // Records the page start for Baidu statistics, keyed by the resource entry name of an
        // integer resource.
        StatService.onPageStart(this.context, getResources().getResourceEntryName(R.integer.album_id_facesha));
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void SetData(HashMap<String, Object> data) {
        if (data.containsKey("key_fasesShape")) {
            faceShape = (String) data.get("key_fasesShape");
            pageUrl = ApiConfig.getInstance(context).getFeatureUrl(faceShape);
            shareUrl = pageUrl + "&is_share=1";
        }
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        Log.d("FacesShapeIntroducedPag", "Sina=onActivityResult ");
        shareManager.onActivityResult(requestCode, resultCode, data);
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        if (shareShown) {
            setShareShown(false);
            return;
        }
        site.launch(context, null);
    }

    @Override
    public void onClose() {
        super.onClose();
        setLoading(false);
        contentLayout.removeView(webView);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.destroy();
        webView.setWebChromeClient(null);
        webView = null;
    }


    /**
     * Shared by the back button, share button and retry text; only onRelease acts, comparing the
     * released view by identity.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }

        @Override
        public void onRelease(View v, MotionEvent event) {
            if (v == backButton) {
                // Leaves directly, without the share-panel check that onBack performs.
                site.launch(context, null);
            }
            if (v == shareButton) {
                // Logs a Baidu share event whose id is the integer resource value and whose label
                // is its entry name, then opens the panel.
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.album_id_share)), getResources().getResourceEntryName(R.integer.album_id_share));
                setShareShown(true);
            }
            if (v == retryView) {
                // Resets the flag before reloading so that reaching progress 100 can reveal the
                // WebView again; after onClose webView is null and the tap does nothing.
                pageLoadOk = true;
                if (webView != null) {
                    webView.loadUrl(pageUrl);
                    setLoading(true);
                    errorLayout.setVisibility(GONE);
                }
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSlideClose() {
        onBack();
    }

    /**
     * Captures this whole page, tints it in place with a 70% black colour through applyFakeGlass,
     * and shows it in maskView; if capture returns null, bitmapLoaded stays false and the next
     * slider progress tries again.
     */
    private void loadSnapshot() {
        if (!bitmapLoaded) {
            Bitmap bitmap = AlbumHelper.captureView(this);
            if (bitmap != null) {
                BitmapEffects.applyFakeGlass(bitmap, ResourceCompat.getColor(context, R.color.black70));
                if (bitmap != null) {
                    maskView.setImageBitmap(bitmap);
                    if (snapshot != null && !snapshot.isRecycled()) {
                        snapshot.recycle();
                        snapshot = null;
                    }
                    snapshot = bitmap;
                }
                bitmapLoaded = true;
            }
        }

    }

    private boolean interceptTouch;

    /**
     * Does nothing when the state is unchanged; the share view is made visible before the slide
     * opens and hidden when the close slide starts, with 300 passed as the slide duration.
     */
    public void setShareShown(boolean shared) {
        if (shareShown != shared) {
            if (shared) {
                shareView.setVisibility(View.VISIBLE);
                slider.slideOpen(true, 300);
            } else {
                slider.slideOpen(false, 300);
                shareView.setVisibility(View.INVISIBLE);
            }
            // Records the new state at once, before the slide finishes; the slider listener also
            // writes it when progress hits 0 or 1.
            shareShown = shared;
        }
    }

    /**
     * Maps slide progress from 0 to 1 onto the mask: at 0.5 the mask is half opaque, at 0 it is
     * hidden and shareShown becomes false, and at 1 shareShown becomes true.
     */
    private SliderView.SliderListener sliderListener = new SliderView.SliderListener() {
        @Override
        public void onProgress(float percent) {
            if (percent == 0.0f) {
                if (maskView != null && maskView.getVisibility() != View.INVISIBLE) {
                    maskView.setVisibility(View.INVISIBLE);
                }
                shareShown = false;
            }
            if (percent == 1.0f) {
                shareShown = true;
            }
            if (percent > 0.0f && maskView != null) {
                // Takes the snapshot the first time progress rises above zero, just as the panel
                // starts to open.
                loadSnapshot();
                if (maskView.getVisibility() != View.VISIBLE) {
                    maskView.setVisibility(View.VISIBLE);
                }
                maskView.setAlpha(percent);
            }
        }
    };

    private void initViews() {
        shareManager = new ShareHelper(context);

        // Horizontal bar 8 units tall in the 1080-wide scale, pinned to the top; max is 100 to
        // match WebChromeClient progress values.
        FrameLayout.LayoutParams prgsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(8));
        final ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.webview_progressbar);
        progressBar.setProgressDrawable(drawable);
        progressBar.setMax(100);
        prgsParams.gravity = Gravity.TOP;
        if (ShareData.m_HasNotch) {
            // On notched screens pushes the bar below the real status bar plus 35 scaled units.
            prgsParams.topMargin = ScreenAdapter.adaptWidth1080(35) + ShareData.m_realStatusBarHeight;
        }

        // Added before the slider, so the full-size slider is drawn above it.
        addView(progressBar, prgsParams);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slider = new SliderView(context);
        addView(slider, layoutParams);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout = new FrameLayout(context);
        contentLayout.setClickable(true);
        slider.addView(contentLayout, contentParams);
        // Registers contentLayout as the view the slider moves; the share panel is added later as
        // the slider's header.
        slider.setSliderView(contentLayout);

        // Centered error panel with an image, a message and a retry text; hidden until an error
        // callback shows it.
        FrameLayout.LayoutParams errParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        errParams.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams errContentParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView errImg = new ImageView(context);
        errContentParams.gravity = Gravity.CENTER_HORIZONTAL;
        errImg.setImageResource(R.drawable.page_err);
        errorLayout.addView(errImg, errContentParams);

        TextView errMsg = new TextView(context);
        errContentParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        errContentParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Spacing above and below the message, 58 and 106 units in the 1080-wide scale.
        errContentParams.topMargin = ScreenAdapter.adaptWidth1080(58);
        errContentParams.bottomMargin = ScreenAdapter.adaptWidth1080(106);
        errMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        errMsg.setTextColor(Color.parseColor("#8c8c8c"));
        errMsg.setText(R.string.page_err_msg);
        errorLayout.addView(errMsg, errContentParams);

        retryView = new TextView(context);
        errContentParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        errContentParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        retryView.setTextColor(Color.parseColor("#196eff"));
        retryView.setText(R.string.page_err_retry);
        retryView.setOnTouchListener(touchListener);
        errorLayout.addView(retryView, errContentParams);

        errorLayout.setVisibility(GONE);
        contentLayout.addView(errorLayout, errParams);

        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        // Spinner size and stroke are given in xxhdpi pixels and converted by ShareData.
        loadingView = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(54), Color.parseColor("#196eff"), ShareData.PxToDpi_xxhdpi(6));
        contentLayout.addView(loadingView, loadingParams);
        loadingView.setVisibility(GONE);
        // Must come after loadingView exists, because setLoading dereferences it; shows the
        // spinner for the first page load.
        setLoading(true);

        webView = new WebView(context);
        // Kept hidden until progress reaches 100 and the delayed reveal runs.
        webView.setVisibility(GONE);
        WebSettings webSettings = webView.getSettings();

        // setMixedContentMode exists from API 21, so older systems skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
//        浏览器的缓存方式有
//        LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
//        LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
//        LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
//        LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据

        //有网时按默认方式，没网时优先读缓存
        if (NetWorkUtils.isNetworkConnected(getContext())){
            // Connectivity is read once here; a later retry reuses whatever cache mode was chosen
            // at creation.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Registers JsBridge under "java_obj", the same name the script injected in onPageFinished
        // calls.
        webView.addJavascriptInterface(new JsBridge(), "java_obj");
        //设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Caps the app cache at 40 × 1024 × 1024 = 41,943,040 bytes.
        webSettings.setAppCacheMaxSize(40 * 1024 * 1024);
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setGeolocationEnabled(true);
        webView.loadUrl(pageUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                    webView.setVisibility(INVISIBLE);
                    if (pageLoadOk) {
                        setLoading(false);
                        errorLayout.setVisibility(View.GONE);
                        // Skips the delayed reveal once onClose has nulled the WebView; the
                        // runnable checks again because it runs later.
                        if(webView != null)
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(webView != null)
                                        webView.setVisibility(VISIBLE);
                                }
                            },500);
                    }
                } else {
                    // Any progress below 100, as after a retry, brings the hidden bar back.
                    if (progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs a script that wraps the html element's inner HTML in a "<head>" prefix and
                // passes the string to JsBridge.getSource.
                super.onPageFinished(view, url);
                view.loadUrl("javascript:window.java_obj.getSource" +
                        "('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    return;
                }
                if(webView != null)
                    webView.setVisibility(GONE);
                setLoading(false);
                errorLayout.setVisibility(View.VISIBLE);
                // Stops the progress-100 handler from revealing the WebView until a retry resets
                // the flag.
                pageLoadOk = false;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main-frame request shows the error panel; failed sub-resources
                // such as images leave the page as it is.
                if (request.isForMainFrame()) {
                    if(webView != null)
                        webView.setVisibility(GONE);
                    setLoading(false);
                    errorLayout.setVisibility(View.VISIBLE);
                    pageLoadOk = false;
                }

            }
        });
        FrameLayout.LayoutParams webLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added after the error panel and spinner, so it is drawn above them.
        contentLayout.addView(webView, webLayoutParams);


        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.page_back_btn);
        backButton.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backParams.gravity = Gravity.LEFT | Gravity.TOP;
        if (ShareData.m_HasNotch) {
            // With a notch the button sits below the real status bar plus 35 units of the 1080
            // scale and 32 units of the 1920 scale; otherwise only 35 units.
            backParams.topMargin = ScreenAdapter.adaptWidth1080(35) + ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        } else {
            backParams.topMargin = ScreenAdapter.adaptWidth1080(35);
        }

        backParams.leftMargin = ScreenAdapter.adaptWidth1080(32);
        backButton.setLayoutParams(backParams);
        contentLayout.addView(backButton);
        // The share button is not created for the one face-shape value compared here; shareButton
        // then stays null and touchListener's identity check never matches it.
        if (!faceShape.equals("增高")) {
            shareButton = new ImageView(getContext());
            shareButton.setImageResource(R.drawable.page_share_button);
            shareButton.setOnTouchListener(touchListener);
            FrameLayout.LayoutParams shareParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            shareParams.gravity = Gravity.RIGHT | Gravity.TOP;
            if (ShareData.m_HasNotch) {
                shareParams.topMargin = ScreenAdapter.adaptWidth1080(35) + ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
            } else {
                shareParams.topMargin = ScreenAdapter.adaptWidth1080(35);
            }
            shareParams.rightMargin = ScreenAdapter.adaptWidth1080(32);
            shareButton.setLayoutParams(shareParams);
            contentLayout.addView(shareButton);
        }

        // Added after the buttons, so while visible it covers them and takes taps.
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskView = new ImageView(context);
        maskView.setId(R.id.album_share_id_mask);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        maskView.setVisibility(View.INVISIBLE);
        maskView.setOnClickListener(v -> setShareShown(false));
        contentLayout.addView(maskView, maskParams);

        shareView = new ShareView(context);
        // Five platform buttons, then a link button and a close button; each id given here matches
        // a case in shareClickListener.
        shareView.addButtons(new int[]{R.drawable.share_logo_wechat, R.drawable.share_logo_wechat_feiends, R.drawable.share_logo_qq, R.drawable.share_logo_qq_zone, R.drawable.share_logo_wb},
                new int[]{R.string.share_wechat, R.string.share_moments, R.string.share_qq, R.string.share_qzone, R.string.share_sina},
                new int[]{R.id.wechat_share_btn, R.id.wechat_friend_share_btn, R.id.qq_share_btn, R.id.qzone_share_btn, R.id.sina_share_btn})
                .addButtons(new int[]{R.drawable.share_logo_url}, new int[]{R.string.share_url}, new int[]{R.id.url_share_btn})
                .addCloseButton();

        shareView.setVisibility(INVISIBLE);
        shareView.setShareViewOnClickListener(shareClickListener);
        shareView.setAnimatorCallBack(new ShareView.AnimatorCallBack() {
            @Override
            public void onAnimationEnd() {
                // Clears interceptTouch so children receive touches again once the share view's
                // animation ends.
                interceptTouch = false;
            }

            @Override
            public void close() {

            }
        });

        // Adds the share view as the slider's header at index 0; slide gestures are disabled, so
        // only setShareShown opens or closes it.
        slider.addHeaderView(shareView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT), 0);
        slider.setIsCanSlide(false);
        slider.setSliderListener(sliderListener);
    }

    /**
     * Every share target first checks connectivity and returns with a toast if offline; Sina,
     * Qzone and link use imageUrl, WeChat uses shareBitmap, and QQ uses the local file at
     * shareImagePath, so a tap before JsBridge and Glide have produced these does nothing.
     */
    ShareView.ShareViewOnClickListener shareClickListener = new ShareView.ShareViewOnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.album_share_close_id://关闭分享
                    setShareShown(false);
                    break;
                case R.id.sina_share_btn:
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,getResources().getString(R.string.net_no_connected));
                        return;
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // Each share callback maps status 0 to a success toast, 1 to a cancel
                        // toast and 2 to a failure toast; other values show nothing.
                        shareManager.shareToSina(getShareText(faceShape), "", imageUrl, shareUrl, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int status) {
                                switch (status) {
                                    case 0:
                                        ToastUtil.showToast(context,getResources().getString(cn.garmevio.bloglibs.R.string.share_success));
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context,getResources().getString(R.string.share_cancel));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context,getResources().getString(R.string.share_fail));
                                        break;
                                }
                            }
                        });
                    }
                    break;
                case R.id.qzone_share_btn:
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,getResources().getString(R.string.net_no_connected));
                        return;
                    }
                    // When Qzone is already authorized it shares straight away; otherwise it
                    // authorizes first and shares from the success callback.
                    if (ShareHelper.isQzoneAuthorized(context)) {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            shareManager.shareToQzone("",  imageUrl,getShareText(faceShape), shareUrl, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int status) {
                                    switch (status) {
                                        case 0:
                                            ToastUtil.showToast(context,getResources().getString(cn.garmevio.bloglibs.R.string.share_success));
                                            break;
                                        case 1:
                                            ToastUtil.showToast(context,getResources().getString(R.string.share_cancel));
                                            break;
                                        case 2:
                                            ToastUtil.showToast(context,getResources().getString(R.string.share_fail));
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        shareManager.authorizeQzone(false, new ShareHelper.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                shareManager.shareToQzone("", imageUrl, getShareText(faceShape), shareUrl, new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onResult(int status) {
                                        switch (status) {
                                            case 0:
                                                ToastUtil.showToast(context,getResources().getString(cn.garmevio.bloglibs.R.string.share_success));
                                                break;
                                            case 1:
                                                ToastUtil.showToast(context,getResources().getString(R.string.share_cancel));
                                                break;
                                            case 2:
                                                ToastUtil.showToast(context,getResources().getString(R.string.share_fail));
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void fail() {

                            }
                        });
                    }
                    break;
                // QQ shares the locally written JPEG and puts shareUrl at the end of the share
                // text.
                case R.id.qq_share_btn://QQ分享
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,getResources().getString(R.string.net_no_connected));
                        return;
                    }
                    if (ShareHelper.isQQAuthorized(context)) {
                        if (!TextUtils.isEmpty(shareImagePath)) {
                            shareManager.shareToQQ(shareImagePath,  getShareText(faceShape) +shareUrl, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int status) {
                                    switch (status) {
                                        case 0:
                                            ToastUtil.showToast(context,getResources().getString(cn.garmevio.bloglibs.R.string.share_success));
                                            break;
                                        case 1:
                                            ToastUtil.showToast(context,getResources().getString(R.string.share_cancel));
                                            break;
                                        case 2:
                                            ToastUtil.showToast(context,getResources().getString(R.string.share_fail));
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        shareManager.authorizeQQ(new ShareHelper.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                if (!TextUtils.isEmpty(shareImagePath)) {
                                    shareManager.shareToQQ(shareImagePath, getShareText(faceShape) +shareUrl, new ShareHelper.ShareCallback() {
                                        @Override
                                        public void onResult(int status) {
                                            switch (status) {
                                                case 0:
                                                    ToastUtil.showToast(context,getResources().getString(cn.garmevio.bloglibs.R.string.share_success));
                                                    break;
                                                case 1:
                                                    ToastUtil.showToast(context,getResources().getString(R.string.share_cancel));
                                                    break;
                                                case 2:
                                                    ToastUtil.showToast(context,getResources().getString(R.string.share_fail));
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void fail() {

                            }
                        });
                    }
                    break;
                case R.id.wechat_friend_share_btn:
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,getResources().getString(R.string.net_no_connected));
                        return;
                    }
                    if (shareBitmap != null) {
                        // The moments button passes true here, while the plain WeChat button below
                        // passes false; everything else in the two calls is the same.
                        shareManager.shareToWeChat(shareBitmap, shareUrl, getShareText(faceShape), "", true, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int status) {
                                switch (status) {
                                    case 0:
                                        ToastUtil.showToast(context,getResources().getString(cn.garmevio.bloglibs.R.string.share_success));
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context,getResources().getString(R.string.share_cancel));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context,getResources().getString(R.string.share_fail));
                                        break;
                                }
                            }
                        });
                    }
                    break;
                case R.id.wechat_share_btn:
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,getResources().getString(R.string.net_no_connected));
                        return;
                    }
                    if (shareBitmap != null) {
                        shareManager.shareToWeChat(shareBitmap, shareUrl, getShareText(faceShape), "", false, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int status) {
                                switch (status) {
                                    case 0:
                                        ToastUtil.showToast(context,getResources().getString(cn.garmevio.bloglibs.R.string.share_success));
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context,getResources().getString(R.string.share_cancel));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context,getResources().getString(R.string.share_fail));
                                        break;
                                }
                            }
                        });
                    }
                    break;
                // Shares the remote image URL with the share text followed by shareUrl.
                case R.id.url_share_btn:
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,getResources().getString(R.string.net_no_connected));
                        return;
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        shareManager.shareLink(imageUrl,getShareText(faceShape)+shareUrl);
                    }
                    break;
            }
        }
    };

    /**
     * Showing reuses or creates an animator that rotates the spinner through 0, -45 and -90
     * degrees over 500 ms, repeating without end; hiding resets the rotation and cancels and drops
     * the animator. A null argument throws NullPointerException when it is unboxed.
     */
    public void setLoading(Boolean isShow) {
        if (isShow) {
            if (loadingAnimator == null) {
                loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45, -90);
            }
            loadingView.setVisibility(VISIBLE);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setDuration(500);
            loadingAnimator.start();
        } else {
            loadingView.clearAnimation();
            loadingView.setRotation(0);
            loadingView.setVisibility(GONE);
            if (loadingAnimator != null) {
                loadingAnimator.cancel();
                loadingAnimator = null;
            }
        }
    }
    /**
     * Maps seven known face-shape values to fixed slogan strings; any other value is returned
     * unchanged, and a null value throws NullPointerException from equals.
     */
    private String getShareText(String content) {
        if (content.equals("椭圆形脸")) {
            return "椭圆形脸型男:360度拍照无死角";
        } else if (content.equals("方形脸")) {
            return "方形脸型男:男子气概，棱角分明";
        } else if (content.equals("长方形脸")) {
            return "长方形脸型男:冷静睿智，最佳上镜";
        } else if (content.equals("圆形脸")) {
            return "圆形脸型男:青春朝气，可爱阳光";
        } else if (content.equals("菱形脸")) {
            return "菱形脸型男:国际时尚超模范";
        } else if (content.equals("心形脸")) {
            return "心形脸型男:逆龄童颜，鲜嫩多汁";
        } else if (content.equals("角形脸")) {
            return "角形脸型男:大气稳重，平易近人";
        }
        return content;
    }

    /**
     * Exposed to page JavaScript as "java_obj"; WebView calls its annotated methods on a
     * background thread, not the main thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void getSource(String html) {
            Log.d("html=", html);
            if (!TextUtils.isEmpty(html)) {
                Document doc = Jsoup.parse(html);
                Elements e = doc.select("img");
                for (int i = 1; i < e.size(); i++) {
                    //获得分享的图片地址
                    imageUrl = e.get(1).select("img").attr("src");
                    Log.d("FacesShapeIntroducedPag", "getSource: " + imageUrl);
                    final Handler mHandler;
                    // Posts the Glide load to the main looper because getSource runs on WebView's
                    // background thread.
                    mHandler=new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GlideUtil_4_x.loadIntoTargetWithCache(getContext(), imageUrl, imageTarget, 0);
                        }
                    });

                }
            }

        }

        /**
         * 用于传递分享图
         */
        SimpleTarget imageTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareBitmap = resource;
                shareImagePath = StoragePaths.getShareFolder() + File.separator + "_facesShapeshare" + ".jpg";
                ImageUtils.WriteJpg(shareBitmap, 100, shareImagePath);
            }
        };
    }
}

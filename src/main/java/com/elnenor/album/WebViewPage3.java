/*
 * Shows a web page inside a screen with a black title bar, a thin load-progress bar, an offline
 * error view with a retry button, and a share panel that a SliderView reveals above the page.
 * SetData supplies the page URL and share fields, and reloadPage then sends the URL through
 * loadUrl, which swaps in a cached copy's path and adds device parameters for "is_ime=1" links.
 * Upload requests from the page go to showImagePicker, which keeps the page's callback until
 * onActivityResult_2 or a cancelled dialog answers it. Opening the panel first captures a blurred
 * snapshot of the page, which fades in as the slide offset grows. onBack hides a custom view, then
 * goes back in history, then closes the panel or hands control out.
 */
package com.elnenor.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MyWebView;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.album.site.AlbumSite;
import com.elnenor.album.customview.SliderView;
import com.elnenor.album.ui.ManProgressBar;
import com.elnenor.image.BitmapEffects;
import com.elnenor.setting.CustomView.ShareManager;
import com.elnenor.setting.SettingPage;
import com.elnenor.share.ShareHelper;
import com.elnenor.strategy.widget.MyButtons;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.NetClient;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

public class WebViewPage3 extends MyWebView{

    /**
     * Stays -1 unless SetData supplies "key_load_type"; only the value 1 turns on the page-start
     * and page-end statistics calls in SetData and onClose.
     */
    private int loadType = -1;
    /**
     * When true, a back press that can't be handled inside the page goes to sliderBackListener
     * instead of the share panel logic.
     */
    private boolean isFromSlider;

    protected ImageView backView;

    /**
     * Defaults used for sharing until SetData supplies "sharetitle" and "sharetxt".
     */
    String shareTitle = "jjldk";
    String shareText = "lklfkld";

    String shareLink;
    private String shareImage;
    /**
     * Checked in shareTo: a non-empty value shares by id right away, otherwise the share image is
     * loaded first.
     */
    String shareId;
    /**
     * Set in the constructor and set again from getContext() in buildShareMenu.
     */
    Context context;
    // 自定义返回事件
    private SettingPage.PageDataListener sliderBackListener;
    protected ImageView shareView;
    protected TextView titleView;
    protected ManProgressBar progressBar;
    protected ImageView sliderToggle;

    private TextView retryView;
    private View errorView;

    private String showUrl;
    protected ProgressDialog progressDialog;
    /**
     * Holds the URL after loadUrl's rewriting, not the URL the caller passed.
     */
    protected String currentUrl;
    protected AlbumSite clickHandler;
    /**
     * At most one chooser request is pending at a time: showImagePicker sets both fields, and each
     * path that answers the page sets the answered field back to null.
     */
    protected ValueCallback<Uri> fileCallback;
    protected ValueCallback<Uri[]> filesCallback;
    /**
     * Set only before Android N, when the camera is told to write its photo to this file; cleared
     * once the result or a cancel is handled.
     */
    protected String cameraImagePath;
    private FrameLayout backContainer;

    private OnAnimationClickListener clickListener;

    private RelativeLayout shareLayout;
    private MyButtons togetherButton;
    private MyButtons momentsButton;
    private MyButtons wechatButton;
    private MyButtons sinaButton;
    private MyButtons qzoneButton;

    private MyButtons qqButton;

    /**
     * Holds the share panel as its header and the page content as its sliding view.
     */
    private SliderView slider;
    /**
     * Covers the whole page content; alpha follows the slide offset, so the blurred snapshot fades
     * in as the panel opens.
     */
    private ImageView snapshotView;
    /**
     * Mirrors the slider: set to true at offset 1 and false at offset 0 in onProgress, and flipped
     * by the toggle button.
     */
    private boolean sliderOpen = false;


    /**
     * Builds the whole view tree at once, so every view field is ready before SetData is called.
     */
    public WebViewPage3(Context context) {
        super(context, null);
        this.context = context;
        Init();
    }

    /**
     * Builds the layout from the outside in: this view holds ly, ly holds the slider, the slider
     * holds the share panel as header plus slideView, and slideView holds the title bar, web view,
     * error view, progress bar and snapshot overlay.
     */
    protected void Init() {
        ShareData.InitData((Activity) getContext());

        setClickable(true);

        View.OnClickListener mOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view == backView) {
                    onBack();
                } else if (view == shareView) {
                    clickHandler.configure(null);
                }
            }
        };

        RelativeLayout ly = new RelativeLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // On a notched screen the content starts below the real status bar plus 32 units of the
        // 1920-high design.
        if (ShareData.m_HasNotch) {
            layoutParams.topMargin += ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        }
        addView(ly, layoutParams);

        ///////////////////////////////////////////////////////////////////////////

        clickListener = new OnAnimationClickListener() {
            @Override
            public void onAnimationClick(View v) {
                // One touch listener serves every button in the title bar, error view and share
                // panel; shareTo gets 8, 1, 2, 3, 4 or 5 according to which share button was
                // pressed.
                if (v == backContainer) {
                    onBack();
                } else if (v == retryView) {
                    reloadPage();
                } else if (v == sliderToggle) {
                    // 处理滑动逻辑
                    sliderOpen = slider.getSliderStatus();
                    // The slider's own status is read first, so a panel that was dragged shut
                    // counts as closed before the flip.
                    sliderOpen = !sliderOpen;

                    // The snapshot is taken before the slide starts, so the overlay already has
                    // its image by the time onProgress makes it visible.
                    if (sliderOpen) {
                        captureSnapshot();
                    }
                    setSliderOpened(sliderOpen);
                } else if (v == closeView) {
                    setSliderOpened(false);
                } else if (v == togetherButton) {
                    shareTo(8);
                } else if (v == momentsButton) {
                    shareTo(1);
                } else if (v == wechatButton) {
                    shareTo(2);
                } else if (v == sinaButton) {
                    shareTo(3);
                } else if (v == qzoneButton) {
                    shareTo(4);
                } else if (v == qqButton) {
                    shareTo(5);
                }
            }

            @Override
            public void onRelease(View v) {

            }

            @Override
            public void onTouch(View v) {

            }
        };
        clickListener.setTouchScale(0.85f);
        // Must run after clickListener exists, since every share button gets it, and before the
        // slider is built, since addHeaderView needs shareLayout.
        buildShareMenu();
        // 2. 初始化 SliderView
        slider = new SliderView(getContext());
        // Sliding by gesture is only enabled while the panel is fully open, so a drag can close
        // the panel, but opening it is left to the toggle button.
        slider.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onProgress(float slideOffset) {
                // Fully closed: the overlay is hidden again so it can't block touches on the page.
                if (slideOffset == 0.0f) {
                    if (snapshotView != null) {
                        if (snapshotView.getVisibility() != View.INVISIBLE) {
                            snapshotView.setVisibility(View.INVISIBLE);
                        }
                    }
                    sliderOpen = false;
                    slider.setIsCanSlide(false);
                }
                if (slideOffset == 1.0f) {
                    sliderOpen = true;
                    slider.setIsCanSlide(true);
                }
                // Any partial opening shows the overlay with alpha equal to the offset; an offset
                // of 0.5 gives a half-transparent blurred snapshot.
                if (slideOffset > 0.0f){
                    if (snapshotView != null) {
                        if (snapshotView.getVisibility() != View.VISIBLE) {
                            snapshotView.setVisibility(View.VISIBLE);
                        }
                        snapshotView.setAlpha(slideOffset);
                    }
                }
            }
        });

        // 3. 将 SliderView 添加到布局
        RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ly.addView(slider, sliderParams);
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        shareParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The panel is pinned to the top with a header height of 686 units of the 1920-high
        // design.
        slider.addHeaderView(shareLayout, shareParams,ScreenAdapter.adaptHeight1920(686));

        // Black background behind everything the slider moves.
        RelativeLayout slideView = new RelativeLayout(getContext());
        slideView.setBackgroundColor(0xff000000);
        RelativeLayout.LayoutParams slideViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slider.addView(slideView, slideViewParams);

        ///////////////////////////////////////////////////////////////////////////

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
        // The title bar gets the id title_container so the web view, error view and progress bar
        // can be placed below it.
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        FrameLayout titleLayout = new FrameLayout(getContext());
        titleLayout.setId(R.id.title_container);
        titleLayout.setBackgroundColor(0xff000000);
        titleLayout.setClickable(true);
        slideView.addView(titleLayout, titleParams);

        backContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(142), LayoutParams.MATCH_PARENT);
        titleLayout.addView(backContainer, params);

        backView = new ImageView(getContext());
        backView.setImageResource(R.drawable.webview_back);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = ShareData.PxToDpi_xxhdpi(30);
        backContainer.addView(backView, params);
        backContainer.setOnTouchListener(clickListener);

        titleView = new TextView(getContext());
        titleView.setTextColor(0xffffffff);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleLayout.addView(titleView, params);

        sliderToggle = new ImageView(getContext());
        sliderToggle.setImageResource(R.drawable.webview_slider_toggle);
        sliderToggle.setOnTouchListener(clickListener);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = ScreenAdapter.adaptWidth1080(30);
        titleLayout.addView(sliderToggle, params);

        m_webView = new WebView(getContext());
        m_webView.setBackgroundColor(0xff000000);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Placed below the title bar, so the page never scrolls under the bar.
        webViewParams.addRule(RelativeLayout.BELOW, R.id.title_container);
        slideView.addView(m_webView, webViewParams);

        // Fills the same area as the web view; reloadPage shows one and hides the other depending
        // on the network.
        RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorLayoutParams.addRule(RelativeLayout.BELOW, R.id.title_container);
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.webview_error_layout, null);
        retryView = errorView.findViewById(R.id.webview_retry_btn);
        retryView.setOnTouchListener(clickListener);
        slideView.addView(errorView, errorLayoutParams);
        errorView.setVisibility(View.GONE);

        progressBar = new ManProgressBar(getContext());
        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(5));
        // Added after the web view, so the 5-unit bar draws over the top edge of the page, just
        // under the title bar.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(5));
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.title_container);
        slideView.addView(progressBar, layoutParams1);
        progressBar.setVisibility(View.GONE);

        snapshotView = new ImageView(getContext());
        snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
        snapshotView.setVisibility(INVISIBLE);
        snapshotView.setClickable(true);
        RelativeLayout.LayoutParams snapshotParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Added last, so the snapshot draws above the title bar and page and, being clickable,
        // takes the touches while it is visible.
        slideView.addView(snapshotView, snapshotParams);

        // 4. slider 包装 slideView
        slider.setSliderView(slideView);
        // The slider starts closed with sliding disabled; onProgress enables it again only at
        // offset 1.
        slider.setIsCanSlide(false);

        // Runs last, because it configures m_webView, which was created above.
        setupWebView();
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void SetData(HashMap<String, Object> data) {
        // A string under "key_show_url" loads at once through reloadPage; the share fields that
        // follow are only read later, when a share button is pressed.
        if (data != null) {
            Object obUrl = data.get("key_show_url");
            if (obUrl instanceof String) {
                showUrl = (String) obUrl;
                reloadPage();
            }
            // The value must be an Integer, because it is unboxed to int here.
            if (data.containsKey("key_load_type")) {
                loadType = (int) data.get("key_load_type");
                if (loadType == 1) {
                    StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.web_view_page));
                }
            }
            if (data.containsKey("sharelink")) {
                shareLink = (String) data.get("sharelink");
            }
            if (data.containsKey("shareimg")) {
                shareImage = (String) data.get("shareimg");
            }
            if (data.containsKey("sharetitle")) {
                shareTitle = (String) data.get("sharetitle");
            }
            if (data.containsKey("sharetxt")) {
                shareText = (String) data.get("sharetxt");
            }
        }
        // Runs even when data is null, so the share result callback is registered under
        // "key_web_page" on every call.
        initShare();

    }

    @Override
    public void loadUrl(String url) {

        // The raw URL is passed to NetClient before any rewriting.
        NetClient.passThrough(getContext(), url);
        currentUrl = url;
        // currentUrl is replaced by whatever getCachePath returns for the URL; the same call in
        // shouldOverrideUrlLoading is treated as meaning "no cached copy" when it returns the URL
        // unchanged.
        String cachePath = BitmapUtils2.getCachePath(getContext(), currentUrl);
        currentUrl = cachePath;
        // Device parameters are added after the cache lookup, so they also land on a cached path
        // that contains "is_ime=1".
        currentUrl = appendImeParam(getContext(), currentUrl);
        super.loadUrl(currentUrl);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Request 36865 is the gallery pick and 36866 the camera capture, both started by
        // showImagePicker; any other code goes to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 36865: {
                    try {
                        // The multi-file callback is preferred over the single one when both are
                        // set, though showImagePicker only ever sets one of them.
                        Uri result = data.getData();
                        if (result != null) {
                            if (filesCallback != null) {
                                filesCallback.onReceiveValue(new Uri[]{result});
                                filesCallback = null;
                            } else if (fileCallback != null) {
                                fileCallback.onReceiveValue(result);
                                fileCallback = null;
                            }
                        }
                        // Whatever callback is still pending here received no URI, so it is sent
                        // null; the page's chooser must always be answered once, or it won't open
                        // again.
                        if (fileCallback != null) {
                            fileCallback.onReceiveValue(null);
                            fileCallback = null;
                        }
                        if (filesCallback != null) {
                            filesCallback.onReceiveValue(null);
                            filesCallback = null;
                        }

                        // Returns true once the result is handled; if a step throws, the error is
                        // logged and the request falls through to super.
                        return true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                break;

                case 36866: {
                    try {
                        String path = null;

                        // Before N the photo was written to cameraImagePath; otherwise only the
                        // thumbnail Bitmap in the "data" extra is available, and it is saved as a
                        // JPEG at quality 90 to get a file.
                        if (cameraImagePath != null) {
                            path = cameraImagePath;
                        } else {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                Bitmap bitmap = (Bitmap) extras.get("data");
                                if (bitmap != null) {
                                    path = BitmapUtils2.saveJpg(getContext(), bitmap, null, 90, false);
                                }
                            }
                        }

                        // A missing path leaves both callbacks pending, so the null answers below
                        // close them.
                        if (path != null) {
                            File file = new File(path);
                            Uri result = Uri.fromFile(file);
                            if (result != null) {
                                if (filesCallback != null) {
                                    filesCallback.onReceiveValue(new Uri[]{result});
                                    filesCallback = null;
                                } else if (fileCallback != null) {
                                    fileCallback.onReceiveValue(result);
                                    fileCallback = null;
                                }
                            }
                        }
                        if (fileCallback != null) {
                            fileCallback.onReceiveValue(null);
                            fileCallback = null;
                        }
                        if (filesCallback != null) {
                            filesCallback.onReceiveValue(null);
                            filesCallback = null;
                        }
                        // Cleared so that a later gallery result or cancel doesn't pick up an old
                        // camera path.
                        cameraImagePath = null;

                        return true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                break;
            }
        } else {
            // A cancelled or failed pick or capture answers any pending callback with null and
            // consumes the result.
            switch (requestCode) {
                case 36865:
                case 36866:
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    }
                    if (filesCallback != null) {
                        filesCallback.onReceiveValue(null);
                        filesCallback = null;
                    }
                    cameraImagePath = null;

                    return true;
            }
        }

        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        // A hidden web view here means a custom view (such as full-screen video) or the offline
        // error state is showing; the chrome client's onHideCustomView is asked to end the custom
        // view.
        if (m_webView != null && m_webView.getVisibility() == GONE && m_webChromeClient != null) {
            m_webChromeClient.onHideCustomView();
        } else if (m_webView != null && m_webView.canGoBack() && NetWorkUtils.isNetworkConnected(context)) {
            m_webView.goBack();
        } else {
            // When no history step applies, a page opened from the slider reports to
            // sliderBackListener with null; otherwise an open panel is closed, and only a closed
            // panel leads to clickHandler.configure(null).
            if (isFromSlider) {
                if (null != sliderBackListener) {
                    sliderBackListener.onDataLoaded(null);
                }
            } else {
                if (!sliderOpen) {
                    clickHandler.configure(null);
                } else {
                    setSliderOpened(false);
                }
            }
        }
    }

    @Override
    public void onClose() {
        // The dialog is dismissed before super.onClose() so it isn't left attached to a window
        // that is going away.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Pairs with the page-start call made in SetData for the same loadType.
        if (loadType == 1) {
            StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.web_view_page));
        }

        super.onClose();

        // Removes the callback that initShare registered under the same key.
        ShareManager.removeCallback("key_web_page");
    }

    ////////////////////////////////////////////////////////////////////////////

    public void setIsFromSlider(boolean isFromSlider) {
        // Read only in onBack.
        this.isFromSlider = isFromSlider;
    }

    public void setSliderBackListener(SettingPage.PageDataListener sliderBackListener) {
        this.sliderBackListener = sliderBackListener;
    }

    /**
     * 设置侧滑隐藏显示动画
     */
    private void setSliderOpened(boolean opened) {
        // Only asks the slider to animate; sliderOpen and the overlay are updated later, as
        // onProgress reports offsets 0 and 1.
        slider.setSliderOpenOrNot(opened);
    }

    ////////////////////////////////////////////////////////////////////////////
    private void reloadPage() {
        // Each retry checks the network again. When offline, the page isn't loaded, and the error
        // view takes the web view's place.
        if (NetWorkUtils.isNetworkConnected(getContext())) {
            // 网络可用
            errorView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            m_webView.setVisibility(VISIBLE);

            // An empty showUrl only resets the views; nothing is loaded.
            if (!TextUtils.isEmpty(showUrl)) {
                loadUrl(showUrl);
            }
        } else {
            // 无网络
            errorView.setVisibility(VISIBLE);
            m_webView.setVisibility(GONE);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    private void initShare() {
        // Each call registers under "key_web_page"; result codes map to toasts: 0 success, 1
        // cancelled, 2 and any unknown code failure, and 10000 shows nothing.
        ShareManager.init(context, "key_web_page", new ShareHelper.ShareCallback() {

            @Override
            public void onResult(int status) {
                switch (status) {
                    case 1:
                        ToastUtil.showToast(context, "分享取消");
                        break;
                    case 2:
                        ToastUtil.showToast(context, "分享失败");
                        break;
                    case 0:
                        ToastUtil.showToast(context, "分享成功");
                        break;
                    case 10000:
                        break;
                    default:
                        ToastUtil.showToast(context, "分享失败");
                        break;
                }

            }
        });
    }

    /**
     * Holds the bitmap shown by snapshotView, so it can be recycled when the next snapshot
     * replaces it.
     */
    private Bitmap cachedBitmap;

    /**
     * 捕获视图快照
     */
    private void captureSnapshot() {
        // Captures this whole view, with the web page included, before the panel slides in; a null
        // capture leaves the previous snapshot in place.
        Bitmap bitmap = AlbumHelper.captureView(this);

        // 应用背景虚化
        if (bitmap!=null)
            bitmap = applyBlrEffect(bitmap);
        // 更新并显示快照
        if (bitmap != null) {
            // The new bitmap is set on the view before the old one is recycled, so the view never
            // draws a recycled bitmap.
            snapshotView.setImageBitmap(bitmap);
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            cachedBitmap = bitmap;
        }
    }

    /**
     * 应用背景虚化效果
     */
    private Bitmap applyBlrEffect(Bitmap bitmap) {
        // 应用虚化效果
        BitmapEffects.applyFakeGlass(bitmap, ResourceCompat.getColor(context,R.color.web_slide_shade));
        // applyFakeGlass works on the bitmap passed in, so the same object is returned.
        return bitmap;
    }


    private ImageView closeView;

    /**
     * Builds the share panel: a top row of five equal buttons, a second row holding one more share
     * button, and the close button below them.
     */
    private void buildShareMenu()
    {
        // Resets context from the view, which the constructor already passed in.
        context = getContext();
        // 创建主布局
        shareLayout = new RelativeLayout(context);
        shareLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));
        // The panel's content is 686 units high (xxhdpi scale), the same design height given to
        // the slider header.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ShareData.PxToDpi_xxhdpi(686)
        );

        // 顶部区域
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));
        LinearLayout.LayoutParams linearParms = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        LinearLayout.LayoutParams searchparams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        shareLayout.addView(containerLayout, containerParams);

        searchparams.setMargins(ShareData.PxToDpi_xxhdpi(45), ShareData.PxToDpi_xxhdpi(46), 0, 0);

        // 分享按钮行
        LinearLayout shareRow = new LinearLayout(context);

        shareRow.setId(R.id.ll_share);
        // With a weight sum of 5 and each button weighted 1, every button takes a fifth of the
        // row's width.
        shareRow.setWeightSum(5);
        LinearLayout.LayoutParams shareRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        shareRowParams.setMargins(0, ShareData.PxToDpi_xxhdpi(100), 0, 0);
        shareRowParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerLayout.addView(shareRow, shareRowParams);

        // 创建分享按钮
        // 在一起
        togetherButton = new MyButtons(context, R.drawable.ic_together_s, R.drawable.ic_together_s);
        togetherButton.setLabelText("在一起");
        togetherButton.setBadgeVisible(false);
        togetherButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        togetherButton.setOnTouchListener(clickListener);
        // 朋友圈
        momentsButton = new MyButtons(context, R.drawable.ic_friends_s, R.drawable.ic_friends_s);
        momentsButton.setLabelText("朋友圈");
        momentsButton.setBadgeVisible(false);
        momentsButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        momentsButton.setOnTouchListener(clickListener);

        // 微信
        wechatButton = new MyButtons(context, R.drawable.ic_wechat_s, R.drawable.ic_wechat_s);
        wechatButton.setLabelText("微信");
        wechatButton.setBadgeVisible(false);
        wechatButton.setOnTouchListener(clickListener);
        wechatButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));

        // 新浪
        sinaButton = new MyButtons(context, R.drawable.ic_sina_s, R.drawable.ic_sina_s);
        sinaButton.setLabelText("新浪");
        sinaButton.setBadgeVisible(false);
        sinaButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        sinaButton.setOnTouchListener(clickListener);

        // QQ 空间
        qzoneButton = new MyButtons(context, R.drawable.ic_qzone_s, R.drawable.ic_qzone_s);
        qzoneButton.setLabelText("QQ空间");
        qzoneButton.setBadgeVisible(false);
        qzoneButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        qzoneButton.setOnTouchListener(clickListener);

        // 添加到分享行
        linearParms.weight = 1.0f; // 如果使用 weight 则 width 应为 0
        shareRow.setOrientation(LinearLayout.HORIZONTAL);
        // The same params object is shared by the five buttons; all of them use weight 1.
        shareRow.addView(togetherButton, linearParms);
        shareRow.addView(momentsButton, linearParms);
        shareRow.addView(wechatButton, linearParms);
        shareRow.addView(sinaButton, linearParms);
        shareRow.addView(qzoneButton, linearParms);

        // QQ 好友和关闭按钮行
        LinearLayout bottomRow = new LinearLayout(context);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        bottomRowParams.setMargins(0, ShareData.PxToDpi_xxhdpi(50), 0, 0);
        containerLayout.addView(bottomRow, bottomRowParams);

        // QQ 好友
        qqButton = new MyButtons(context, R.drawable.ic_qqhy, R.drawable.ic_qqhy);
        qqButton.setLabelText("QQ好友");
        qqButton.setBadgeVisible(false);
        qqButton.setOnTouchListener(clickListener);
        // Width is a fifth of the screen, so on a 1080-pixel screen it gets 216 pixels, the same
        // as one weighted column in the row above.
        LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(
                ShareData.m_screenWidth / 5,
                LayoutParams.WRAP_CONTENT
        );
        bottomRow.addView(qqButton, qqParams);

        // 关闭按钮
        closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.btn_closeshare);
        closeView.setOnTouchListener(clickListener);
        // Added to the vertical container rather than the bottom row, so it sits centred below
        // both button rows.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ShareData.PxToDpi_xxhdpi(300),
                ShareData.PxToDpi_xxhdpi(117)
        );
        closeParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        containerLayout.addView(closeView, closeParams);
    }

    /**
     * Configures the web view once: settings, a user agent extended with the app version, URL
     * handling, progress and title updates, file choosing, and downloads.
     */
    private void setupWebView() {
        // ========== WebView 设置 ==========
        InitWebViewSetting(m_webView.getSettings());
        // ========== UA ==========
        String ua = m_webView.getSettings().getUserAgentString();
        // Appends " camhomme/" and the version name to the default user agent, so pages can tell
        // which app version is loading them.
        ua = ua + " camhomme/" + ApiConfig.getVersionName(getContext());
        m_webView.getSettings().setUserAgentString(ua);
        // ========== client ==========
        m_webView.setWebViewClient(new MyWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url=")) {
                    String openUrl = url.substring(23);
                    CommonUtils.OpenBrowser(getContext(), openUrl);
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            // Returning true stops the web view from loading the URL itself; that is done for the
            // external-browser scheme and when a cached copy is loaded in its place.
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url=")) {
                    String openUrl = url.substring(23);
                    CommonUtils.OpenBrowser(getContext(), openUrl);

                } else {
                    // A non-null cache path that differs from the URL means a cached copy exists,
                    // and that path is loaded instead.
                    String imgPath = BitmapUtils2.getCachePath(getContext(), url);
                    if (imgPath != null && url != null && !imgPath.equals(url)) {
                        view.loadUrl(imgPath);
                        return true;
                    } else return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
        // ========== chrome client ==========
        m_webView.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100 shows the bar scaled to 0..1, so 40 gives a rate of 0.4; 100
                // hides it.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setRate(newProgress * 1f / 100);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            // A null title keeps the text already shown.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null) {
                    titleView.setText(title);
                }

                super.onReceivedTitle(view, title);
            }

            // Returning true takes responsibility for the callback, which the platform requires to
            // be answered once, with a result or null, through onActivityResult_2 or the dialog's
            // cancel listener.
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filesCallback, FileChooserParams fileChooserParams) {
                showImagePicker(null, filesCallback);
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> fileCallback, String acceptType, String capture) {
                showImagePicker(fileCallback, null);
            }

            // These two overloads carry no @Override; they route a single-file request to the same
            // picker as the others.
            public void openFileChooser(ValueCallback<Uri> fileCallback, String acceptType) {
                showImagePicker(fileCallback, null);
            }

            public void openFileChooser(ValueCallback<Uri> fileCallback) {
                showImagePicker(fileCallback, null);
            }


        });

        // Downloads are not handled inside the page; the URL goes to an external browser.
        m_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                CommonUtils.OpenBrowser(getContext(), url);
            }
        });
    }

    /**
     * With a shareId the share goes out at once; otherwise the share image is loaded at 200 by 200
     * first, and ShareImageTarget shares when it is ready.
     */
    private void shareTo(int platform)
    {
        if (!TextUtils.isEmpty(shareId)) {
            ShareManager.shareByChannel(platform, shareId, shareLink, shareTitle, shareText);
        } else {
            com.bumptech.glide.Glide.with(getContext()).asBitmap().load(shareImage).override(200, 200).into(new ShareImageTarget(this, platform));
        }
    }

    /**
     * Receives the loaded share image and then shares the page's current title, text, link and
     * image fields on the chosen channel.
     */
    static class ShareImageTarget extends CustomTarget<Bitmap> {
        /**
         * A weak reference, so a pending image load doesn't keep the page alive; if the page is
         * gone when the image arrives, nothing is shared.
         */
        private WeakReference<WebViewPage3> pageRef;
        private final int platform;

        /**
         * The page argument must be a WebViewPage3, because it is cast here.
         */
        public ShareImageTarget(Object page, int platform) {
            pageRef = new WeakReference<>((WebViewPage3) page);
            this.platform = platform;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // Fields are read when the image is ready, not when shareTo was called, so later
            // SetData changes are picked up.
            WebViewPage3 page = pageRef.get();
            if (page != null) {
                ShareManager.shareByChannel(
                        platform,
                        page.shareTitle,
                        page.shareText,
                        page.shareLink,
                        page.shareImage
                );
            }
        }

        /**
         * Nothing to release, since the bitmap isn't kept after onResourceReady.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    ///  选择图片
    ////////////////////////////////////////////////////////////////////////////
    protected void showImagePicker(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFiles) {
        // Both fields are overwritten, so a request that was still pending is dropped without an
        // answer.
        this.fileCallback = uploadFile;
        this.filesCallback = uploadFiles;

        // Choosing an item closes the dialog without firing the cancel listener, so the callbacks
        // stay set for onActivityResult_2.
        AlertDialog dlg = new AlertDialog.Builder(getContext())
                .setTitle("选择图片来源")
                .setItems(new CharSequence[]{"相册", "相机"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens a gallery chooser for images under request 36865; item 1
                        // opens the camera under request 36866.
                        switch (which) {
                            case 0:
                                Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                chooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                chooseIntent.setType("image/*");
                                ((Activity) getContext()).startActivityForResult(Intent.createChooser(chooseIntent, "选择图片"), 36865);
                                break;
                            case 1:
                                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraImagePath = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? BitmapUtils2.buildOutputPath(getContext(), 1.0f) : null;
                                if (cameraImagePath != null) {
                                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                                }
                                ((Activity) getContext()).startActivityForResult(takeIntent, 36866);
                                break;
                        }
                    }
                })
                .create();

        // Back or an outside tap answers the page with null and clears the camera path, so the
        // next chooser request can run.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                if (filesCallback != null) {
                    filesCallback.onReceiveValue(null);
                    filesCallback = null;
                }
                cameraImagePath = null;
            }
        });

        dlg.show();
    }

    ////////////////////////////////////////////////////////////////////////////
    // 为含 is_ime=1 的链接附加设备标识参数
    ////////////////////////////////////////////////////////////////////////////
    public static String appendImeParam(Context context, String url) {
        // Only URLs containing "is_ime=1" are changed, and only when a phone id is available;
        // others are returned as given.
        if (url != null && url.contains("is_ime=1")) {
            String imeStr = BitmapUtils2.getPhoneId(context);
            if (imeStr != null && imeStr.length() > 0) {
                // "?" starts the query when none exists, otherwise "&" joins it; "page?is_ime=1"
                // becomes "page?is_ime=1&en_str=...&ime_str=...".
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                // The Base64 bytes from encryptWithKey are turned into a string and appended
                // without URL encoding.
                String enStr = new String(encryptWithKey(imeStr, "camhomme"));

                url += ("en_str=" + enStr);
                url += ("&ime_str=" + imeStr);
            }
        }

        return url;
    }

    /**
     * The key's bytes are shifted by the bytes of the plaintext's MD5 hex string, repeating the
     * digest bytes from the start if the key is longer, and the result is Base64-encoded without
     * line breaks.
     */
    public static byte[] encryptWithKey(String plainTxt, String key) {
        // md5 gives 32 hex characters, so an 8-byte key such as "camhomme" uses only the first 8,
        // and keyIndex never wraps.
        byte[] bKey = md5(plainTxt).getBytes();
        byte[] bCh = key.getBytes();
        int bKeyLen = bKey.length;
        int bChLen = bCh.length;
        int keyIndex = 0;
        for (int chIndex = 0; chIndex < bChLen; chIndex++, keyIndex++) {
            if (keyIndex == bKeyLen) keyIndex = 0;
            // Compound assignment narrows to byte, so sums wrap past 127; 100 plus the digit byte
            // for "9" (57) is stored as -99.
            bCh[chIndex] += bKey[keyIndex];
        }
        return Base64.encode(bCh, Base64.NO_WRAP);
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters; returns null if hashing throws.
     */
    public static String md5(String plainText) {
        String md5Txt = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
            byte[] b = md.digest();

            int i;

            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 gives 0..255; a byte of -1 becomes 255 and
                // prints as "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Values below 16 get a leading zero so each byte takes two characters; 10 prints
                // as "0a".
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            md5Txt = buf.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return md5Txt;
    }
}

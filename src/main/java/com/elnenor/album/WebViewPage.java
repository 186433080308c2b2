/*
 * Shows a web page inside the app's page framework. A black toolbar with a back control and a
 * title sits above a WebView, an error panel and a thin progress bar. Init builds this layout and
 * wires the WebView clients. SetData supplies the URL, and refreshPage either loads it or shows
 * the error panel, depending on network state. App-scheme URLs go to ProtocolHandler and
 * userOtherBrowser URLs go to an external browser. Upload requests open an album-or-camera picker
 * whose result returns through onActivityResult_2. loadUrl rewrites every URL before loading it.
 */
package com.elnenor.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MyWebView;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.account.util.ProtocolHandler;
import com.elnenor.album.site.WebPage;
import com.elnenor.album.ui.ManProgressBar;
import com.elnenor.setting.SettingPage;
import com.elnenor.share.ShareHelper;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.NetClient;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

public class WebViewPage extends MyWebView {

    protected ImageView closeButton;
    protected ImageView backButton;
    protected TextView titleView;
    protected WebPage navigator;//所在界面框架
    /**
     * Pending single-Uri upload callback from the older openFileChooser overloads. It is nulled
     * right after it receives a value.
     */
    protected ValueCallback<Uri> uploadCallback;//上传
    /**
     * Pending Uri[] callback from onShowFileChooser. showFileChooser assigns both fields, one of
     * them as null, so at most one request is pending at a time.
     */
    protected ValueCallback<Uri[]> uploadCallbackArray;//上传(数组)
    /**
     * File handed to the camera as EXTRA_OUTPUT. It stays null from Android N on, in which case
     * the camera's thumbnail extra is saved instead.
     */
    protected String cameraImagePath;

    /**
     * Holds the exact string last handed to the base loadUrl, after the cache-path and IME
     * rewrites.
     */
    protected String currentUrl;
    protected ProgressDialog progressDialog;

    /**
     * Same instance as shareHelper, since Init assigns both at once. It is package-private so
     * other classes in this package can reach it.
     */
    ShareHelper shareManager;

    protected ManProgressBar progressBar;

    /**
     * When true, pressing back at the root of history notifies sliderBackListener instead of
     * calling navigator.openPage(null).
     */
    private boolean isFromSlider;
    private SettingPage.PageDataListener sliderBackListener;

    //为 1 时开启埋点统计
    private int loadType = -1;

    //网络错误界面
    private TextView errorRetryView;
    /**
     * Error panel that fills the same area as the WebView; refreshPage shows one and hides the
     * other.
     */
    private View errorView;

    /**
     * URL set by SetData. refreshPage reloads it on retry, and a null or empty value leaves the
     * WebView as it is.
     */
    private String showUrl;

    private OnAnimationClickListener touchListener;

    /**
     * Passed to ProtocolHandler.handle for each app-scheme or non-http URL the WebView meets.
     */
    private ProtocolHandler.Callback accountCallback = new AccountCallback(this);

    Handler handler = new Handler();

    Context context;
    private ShareHelper shareHelper;

    /**
     * Passes null as the second superclass argument and runs Init at once, so the views exist
     * before SetData can call refreshPage.
     */
    public WebViewPage(Context context) {
        super(context, null);
        this.context = context;
        Init();
    }


    /**
     * Called from SetData and from the retry button. With a network it hides the error panel and
     * progress bar, shows the WebView and reloads showUrl. Without a network it swaps the WebView
     * for the error panel and loads nothing.
     */
    private void refreshPage() {

        if (NetWorkUtils.isNetworkConnected(getContext())) {
            errorView.setVisibility(View.GONE);
            // The bar is hidden here; onProgressChanged shows it again as soon as progress reports
            // a value below 100.
            progressBar.setVisibility(GONE);
            m_webView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(showUrl)){
                loadUrl(showUrl);
            }
        } else {
            errorView.setVisibility(View.VISIBLE);
            m_webView.setVisibility(View.GONE);
        }
    }

    /**
     * Touch target that wraps the back icon; touchListener compares views against it to decide
     * when to call onBack.
     */
    private FrameLayout backContainer;

    protected void Init() {


        // ShareData.InitData needs an Activity, so this page must be built with an Activity
        // context or the cast throws ClassCastException.
        ShareData.InitData((Activity) this.getContext());
        shareHelper = shareManager = new ShareHelper(getContext());

        this.setClickable(true);

        // Shared by backContainer and errorRetryView. Only onAnimationClick acts, and it branches
        // on which of the two views was tapped.
        touchListener = new OnAnimationClickListener() {
            @Override
            public void onTouch(View v) {

            }

            @Override
            public void onRelease(View v) {

            }

            @Override
            public void onAnimationClick(View v) {

                if (v == backContainer) {
                    onBack();
                } else if (v == errorRetryView) {
                    refreshPage();
                }
            }
        };
        touchListener.setTouchScale(0.85F);


        View.OnClickListener ls = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == backButton) {
                    onBack();
                } else if (view == closeButton) {
                    navigator.openPage(null);
                }
            }
        };

        RelativeLayout myContent = new RelativeLayout(this.getContext());
        myContent.setBackgroundColor(0xff000000);

        RelativeLayout.LayoutParams params;

        /// 顶部工具栏
        {
            // The toolbar is 132 units tall on a 1920-high reference screen, scaled to the device
            // by ScreenAdapter.
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // On notched screens the whole content moves down by the real status bar height plus a
            // scaled 32, which keeps the toolbar below the cutout.
            if (ShareData.m_HasNotch) {
                rootParams.topMargin += ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
            }
            this.addView(myContent, rootParams);
            final int listHorizontalSpace = ScreenAdapter.adaptHeight1920(132);

            FrameLayout toolbar = new FrameLayout(this.getContext());
            // The WebView, the error panel and the progress bar are all laid out BELOW this id, so
            // the toolbar must keep it.
            toolbar.setId(R.id.showpage_wv);
            toolbar.setBackgroundColor(0xFF000000);
            toolbar.setClickable(true);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            myContent.addView(toolbar, params);

            {
                backContainer = new FrameLayout(getContext());
                // The back touch area is 142 units wide on a 1080-wide reference, which is larger
                // than the icon it holds.
                int width = ScreenAdapter.adaptWidth1080(142);
                FrameLayout.LayoutParams backContainerLp = new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                toolbar.addView(backContainer, backContainerLp);

                backButton = new ImageView(getContext());

                backButton.setImageResource(R.drawable.adjust_back_button);
                FrameLayout.LayoutParams back_lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                back_lp.gravity = Gravity.CENTER_VERTICAL;
                int leftMargin = ShareData.PxToDpi_xxhdpi(30);
                back_lp.leftMargin = leftMargin;
                backContainer.addView(backButton, back_lp);

                backContainer.setOnTouchListener(touchListener);
            }

            {
                titleView = new TextView(this.getContext());
                titleView.setTextColor(0xFFFFFFFF);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                FrameLayout.LayoutParams title_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                title_lp.gravity = Gravity.CENTER;
                toolbar.addView(titleView, title_lp);
            }
        }

        // m_webView is the superclass field. It is created here, and every later call in this
        // method configures it.
        this.m_webView = new WebView(this.getContext());

        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.showpage_wv);
        myContent.addView(this.m_webView, params);

        {
            // Shares the WebView's BELOW rule and full size, so exactly one of the two is visible
            // at a time.
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.showpage_wv);
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.web_page_error_layout,null);
            errorRetryView = (TextView)errorView.findViewById(R.id.show_page_error_retry);
            errorRetryView.setOnTouchListener(touchListener);
            myContent.addView(errorView, params);
            errorView.setVisibility(GONE);
        }

        {
            // A thin strip directly under the toolbar. It is added after the WebView, so it draws
            // on top of the page.
            progressBar = new ManProgressBar(getContext());
            FrameLayout.LayoutParams prolp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(5));
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(5));
            params.addRule(RelativeLayout.BELOW, R.id.showpage_wv);
            myContent.addView(progressBar, params);
            progressBar.setVisibility(GONE);
        }

        // Appends " camhomme/" and the app's version name to the WebView's default user agent.
        this.InitWebViewSetting(this.m_webView.getSettings());
        this.m_webView.getSettings().setUserAgentString(this.m_webView.getSettings().getUserAgentString()
                + " camhomme/" + ApiConfig.getVersionName(this.getContext()));
        this.m_webView.setWebViewClient(new MyWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both capitalisations are checked because startsWith is case-sensitive. Such URLs
                // go to ProtocolHandler, and super.onPageStarted is skipped for them.
                if (url.startsWith("camhomme://") || url.startsWith("Camhomme://")) {
                    ProtocolHandler.handle(getContext(), url, accountCallback);
                } else if (url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url=")) {
                    //解析url然后打开第三方浏览器
                    String tempString = url;
                    int id = "userOtherBrowser://url=".length();
                    tempString = tempString.substring(id);
                    CommonUtils.OpenBrowser(getContext(), tempString);
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url=")) {
                    //解析url然后打开第三方浏览器
                    String tempString = url;
                    int id = "userOtherBrowser://url=".length();
                    tempString = tempString.substring(id);
                    CommonUtils.OpenBrowser(getContext(), tempString);
                    return true;
                } else {
                    String tempString;
                    tempString = url.toLowerCase(Locale.ENGLISH);
                    if (!tempString.startsWith("http") && !tempString.startsWith("ftp")) {
                        // 如果为 http 之外的协议则交由协议处理
                        ProtocolHandler.handle(getContext(), url, accountCallback);
                        return true;
                    }
                    // If BitmapUtils2 maps the URL to a different cache path, that path is loaded
                    // instead and the original navigation is cancelled.
                    String picUrl = BitmapUtils2.getCachePath(getContext(), url);
                    if (picUrl != null && url != null && !picUrl.equals(url)) {
                        view.loadUrl(picUrl);
                        return true;
                    }
                }
                // Plain http or ftp URLs with no different cached path fall through to the base
                // client.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        this.m_webView.setWebChromeClient(new MyWebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 0..99 becomes a rate of 0.0..0.99, so 45 gives 0.45. Reaching 100 hides
                // the bar.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setRate((float) newProgress * 1.0f / 100);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title keeps the previous toolbar text.
                if (title != null) {
                    titleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                showFileChooser(null, filePathCallback);
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                showFileChooser(uploadFile, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                showFileChooser(uploadFile, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                showFileChooser(uploadFile, null);
            }
        });
        // Downloads are not handled in the app; the download URL is opened in an external browser.
        this.m_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                CommonUtils.OpenBrowser(getContext(), url);
            }
        });
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        Object value = params.get("key_show_url");
        if (value instanceof String) {
            //可以加载了
            showUrl = (String) value;
            refreshPage();
        }
        {
            if (params.containsKey("key_load_type")) {
                loadType = (Integer) params.get("key_load_type");
                if (this.loadType == 1) {
                    // The page name is the resource entry name of R.integer.web_view_page. onClose
                    // uses the same name, so the start and end events pair up.
                    StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.web_view_page));
                }
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        NetClient.passThrough(this.getContext(), url);

        this.currentUrl = url;
        this.currentUrl = BitmapUtils2.getCachePath(this.getContext(), this.currentUrl);
        this.currentUrl = appendImeParams(this.getContext(), this.currentUrl);
        super.loadUrl(this.currentUrl);
    }


    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 36865:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The Uri[] callback takes precedence over the single one. Whichever
                            // receives the value is nulled, so the cleanup below does not answer
                            // it a second time.
                            if (uploadCallbackArray != null) {
                                uploadCallbackArray.onReceiveValue(new Uri[]{uri});
                                uploadCallbackArray = null;
                            } else if (uploadCallback != null) {
                                uploadCallback.onReceiveValue(uri);
                                uploadCallback = null;
                            }
                        }
                        // A callback still pending at this point, for example when the result
                        // carried no data Uri, is answered with null so the page does not keep
                        // waiting.
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(null);
                            uploadCallback = null;
                        }
                        if (uploadCallbackArray != null) {
                            uploadCallbackArray.onReceiveValue(null);
                            uploadCallbackArray = null;
                        }
                        return true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    // A cancelled or failed pick answers both callbacks with null and forgets the
                    // camera path.
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                    if (uploadCallbackArray != null) {
                        uploadCallbackArray.onReceiveValue(null);
                        uploadCallbackArray = null;
                    }
                    cameraImagePath = null;
                    return true;
                }
                break;

            case 36866:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Before Android N the camera wrote to cameraImagePath. Otherwise the
                        // bitmap in the "data" extra is saved through BitmapUtils2.saveJpg and
                        // that file is used. A null data Intent here throws, which the catch below
                        // absorbs.
                        String filePath = cameraImagePath;
                        if (filePath == null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                Bitmap bmp = (Bitmap) extras.get("data");
                                if (bmp != null) {
                                    filePath = BitmapUtils2.saveJpg(getContext(), bmp, null, 90, false);
                                }
                            }
                        }

                        if (filePath != null) {
                            File file = new File(filePath);
                            Uri uri = Uri.fromFile(file);
                            if (uri != null) {
                                if (uploadCallbackArray != null) {
                                    uploadCallbackArray.onReceiveValue(new Uri[]{uri});
                                    uploadCallbackArray = null;
                                } else if (uploadCallback != null) {
                                    uploadCallback.onReceiveValue(uri);
                                    uploadCallback = null;
                                }
                            }
                        }
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(null);
                            uploadCallback = null;
                        }
                        if (uploadCallbackArray != null) {
                            uploadCallbackArray.onReceiveValue(null);
                            uploadCallbackArray = null;
                        }
                        // Cleared after use so a later camera result cannot pick up a stale file.
                        cameraImagePath = null;
                        return true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                    if (uploadCallbackArray != null) {
                        uploadCallbackArray.onReceiveValue(null);
                        uploadCallbackArray = null;
                    }
                    cameraImagePath = null;
                    return true;
                }
                break;
            default:
                break;
        }
        //其他请求及出错时交给分享和父类处理
        shareHelper.onActivityResult(requestCode, resultCode, data);
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        if (this.m_webView != null && this.m_webView.getVisibility() == View.GONE && this.m_webChromeClient != null) {
            this.m_webChromeClient.onHideCustomView();
        } else if (this.m_webView != null && this.m_webView.canGoBack() && NetWorkUtils.isNetworkConnected(context)) {
            m_webView.goBack();
        } else {
            if (isFromSlider) {
                if (sliderBackListener != null) {
                    // If no listener was set, pressing back at the root of a slider-opened page
                    // does nothing.
                    sliderBackListener.onDataLoaded(null);
                }
            } else {
                navigator.openPage(null);
            }

        }
    }

    @Override
    public void onClose() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (loadType == 1) {
            StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.web_view_page));
        }
        super.onClose();
    }

    public void setIsFromSlider(boolean isFromSlider) {
        this.isFromSlider = isFromSlider;
    }

    public void setSliderBackListener(SettingPage.PageDataListener sliderBackListener) {
        this.sliderBackListener = sliderBackListener;
    }

    /**
     * Only codes 0, 1 and 2 show a toast, and any other code is ignored. The dialog callbacks in
     * this package show an alert for those codes instead.
     */
    final void showShareResultToast(int mode) {
        switch (mode) {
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
    }

    /**
     * Stores the pending callback and offers album or camera in a dialog. The chosen activity's
     * result is matched by request code in onActivityResult_2. Assigning both fields also drops
     * any earlier request that was never answered.
     */
    protected void showFileChooser(final ValueCallback<Uri> callbackSingle, final ValueCallback<Uri[]> callbackArray) {
        uploadCallback = callbackSingle;
        uploadCallbackArray = callbackArray;

        final CharSequence[] items = new CharSequence[]{context.getString(R.string.album), context.getString(R.string.web_take_photo)};

        AlertDialog dlg = new AlertDialog.Builder(getContext())
                .setTitle(context.getString(R.string.web_choose_image_from))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 这里item是根据选择的方式,在items数组里面定义了两种方式,拍照的下标为1所以就调用拍照方法
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");

                                ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.web_pick_image)), 36865);
                                break;
                            case 1:
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动照相
                                cameraImagePath = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? BitmapUtils2.buildOutputPath(WebViewPage.this.getContext(), 1.0F) : null;
                                if (cameraImagePath != null) {
                                    Uri uri = Uri.fromFile(new File(cameraImagePath));
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                }
                                ((Activity) getContext()).startActivityForResult(cameraIntent, 36866);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        // Back or an outside tap counts as cancel. Picking an item does not trigger this listener,
        // so the callbacks then wait for onActivityResult_2.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue(null);
                    uploadCallbackArray = null;
                }
                cameraImagePath = null;
            }
        });
        dlg.show();
    }


    public static String appendImeParams(Context context, String url) {
        if (url != null) {
            if (url.contains("is_ime=1")) {
                String str = BitmapUtils2.getPhoneId(context);
                if (str != null && str.length() > 0) {
                    if (url.contains("?")) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                    final String IME_KEY = "camhomme";

                    url += "en_str=" + new String(encodeWithKey(str, IME_KEY));

                    url += "&ime_str=" + str;
                }
            }
        }
        return url;
    }

    /**
     * Adds the bytes of the id's hex MD5 to the key bytes position by position, wrapping the
     * digest index, and Base64-encodes the sums without line breaks. Byte sums overflow modulo
     * 256. The 8-byte key "camhomme" gives 8 bytes, which are 12 Base64 characters. Only the first
     * 8 of the 32 digest characters are used, so the wrap never happens with this key.
     */
    public static byte[] encodeWithKey(String IMEI, String KEY) {
        byte[] d = md5Hex(IMEI).getBytes();
        byte[] k = KEY.getBytes();
        int keyLength = k.length;
        int dLength = d.length;
        int i = 0, j = 0;

        for (i = 0; i < keyLength; i++, j++) {
            if (j == dLength) {
                j = 0;
            }

            k[i] += d[j];
        }
        return Base64.encode(k, Base64.NO_WRAP);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of data, 32 characters on success. A byte
     * below 16 gets a leading zero, so 0x0a becomes "0a". On any exception the stack trace is
     * printed and null is returned.
     */
    public static String md5Hex(String data) {
        String strRet;
        strRet = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data.getBytes("UTF-8"));
            byte[] md5Byte = md5.digest();

            StringBuffer hex = new StringBuffer();
            String s = null;

            for (int i = 0; i < md5Byte.length; i++) {
                s = Integer.toHexString(0xFF & md5Byte[i]);

                if (s.length() == 1) {
                    hex.append("0");
                    hex.append(s);
                } else {
                    hex.append(s);
                }
            }

            strRet = hex.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (strRet);
    }
}

/*
 * Hosts a WebView inside a slide-to-close page that loads the URL passed under "key_show_url",
 * sends custom URL schemes and share requests out of the page, and connects web file inputs to the
 * app's own photo pickers. SetData inflates the layout, initViews builds the views and wires the
 * WebView clients, and refreshContent then either loads the URL or shows the error view when
 * offline. Loads go through loadUrl or shouldOverrideUrlLoading, where getCachePath may swap in a
 * cached copy and, in loadUrl, is_ime=1 pages get device parameters appended. A pending file
 * request is held in fileCallback or fileCallbacks from showFileChooser until onPageResult or a
 * dialog cancel answers it, and onClose tears the WebView down after a delay.
 */
package com.elnenor.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.KeyboardMgr;
import cn.garmevio.tianutils.MyWebView;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.util.UrlActionHandler;
import com.elnenor.album.site.WebPage;
import com.elnenor.album.ui.ManProgressBar;
import com.elnenor.share.ShareHelper;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.NetClient;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

public class CommonWebViewPage extends SlideClosePage
{
    /**
     * Created in initViews rather than taken from the layout, and set to null one second after
     * onClose, so the callbacks check it before use.
     */
    private WebView webView;
    /**
     * The last URL given to loadUrl after cache substitution and parameter appending; protected so
     * subclasses can read it.
     */
    protected String url;
    /**
     * Raw URL from the "key_show_url" parameter; refreshContent loads nothing while it is null or
     * empty.
     */
    private String showUrl;
    private ManProgressBar progressBar;
    private View errorView;
    private TextView retryView;
    private TextView titleView;

    /**
     * Reused by the keyboard callbacks to move the WebView's bottom margin by the keyboard height.
     */
    private RelativeLayout.LayoutParams webViewParams;
    private KeyboardMgr keyboardMgr;
    private int keyboardHeight;

    private WebPage pageSite;

    ShareHelper shareHelper;

    Context context;

    /**
     * One chooser request sets at most one of these: the single-Uri form comes from the
     * openFileChooser overloads, the array form from onShowFileChooser. Each is answered once and
     * then cleared.
     */
    protected ValueCallback<Uri> fileCallback;
    protected ValueCallback<Uri[]> fileCallbacks;



    /**
     * The site must be a WebPage, since the cast below throws otherwise; the ShareHelper made here
     * is the one the share callbacks reach through page.shareHelper.
     */
    public CommonWebViewPage(Context context, BaseSite site)
    {
        super(context, site);

        this.context = context;
        this.pageSite=(WebPage)site;

        shareHelper = new ShareHelper(this.context);
    }

    /**
     * Order matters: getCachePath may replace the URL with a cached one before appendImeParams
     * adds its parameters, so both the url field and the loaded page see the final form. A call
     * made before initViews only updates the field.
     */
    private void loadUrl(String url)
    {
        NetClient.passThrough(getContext(), url);
        this.url = url;
        this.url = BitmapUtils2.getCachePath(getContext(), this.url);
        this.url = appendImeParams(getContext(), this.url);

        if(webView != null)
        {
            webView.loadUrl(this.url);
        }
    }

    /**
     * Needs webView, progressBar and titleView to exist, so initViews calls it last.
     */
    private void setupWebView()
    {
        InitWebViewSetting(webView.getSettings());

        {
            // Appends " camhomme/" plus the version name to the default user agent, so every
            // request from this WebView carries the app version.
            String ua = webView.getSettings().getUserAgentString();
            ua += " camhomme/" + ApiConfig.getVersionName(getContext());
            webView.getSettings().setUserAgentString(ua);
        }


        webView.setWebViewClient(new MyWebView.MyWebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Both casings of the camhomme scheme skip normal loading and go to
                // UrlActionHandler with shareListener, which is how share requests reach
                // ShareLinkHandler.onShare.
                if(!url.startsWith("camhomme://") && !url.startsWith("Camhomme://")) {
                    if(url.startsWith("userOtherBrowser://url=")||url.startsWith("userotherbrowser://url="))
                    {
                        // The prefix has the same 23-character length in both casings, so one
                        // substring strips either; whatever follows it opens in an external
                        // browser.
                        String url1 = url.substring("userOtherBrowser://url=".length());
                        CommonUtils.OpenBrowser(getContext(), url1);
                    }else {
                        super.onPageStarted(view, url, favicon);
                    }
                }else {
                    UrlActionHandler.handleScheme(getContext(), url, shareListener);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if(url.startsWith("userOtherBrowser://url=")||url.startsWith("userotherbrowser://url="))
                {
                    String url1 = url.substring("userOtherBrowser://url=".length());
                    CommonUtils.OpenBrowser(getContext(), url1);
                    return true;
                }
                // Lowercasing with a fixed locale keeps the scheme test stable; https also matches
                // the "http" prefix.
                final String url_lower = url.toLowerCase(Locale.ENGLISH);
                if (url_lower.startsWith("http") || url_lower.startsWith("ftp")) {
                    String tempUrl = BitmapUtils2.getCachePath(getContext(), url);
                    // Only when a cached copy exists does the view reload from it and report the
                    // navigation as handled; otherwise the parent client decides.
                    if(tempUrl != null && url != null && !tempUrl.equals(url))
                    {
                        view.loadUrl(tempUrl);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Any scheme other than http or ftp is never loaded by the WebView; returning true
                // tells it the app has handled the URL.
                UrlActionHandler.handleScheme(getContext(), url, shareListener);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Shows the bar while loading and maps progress to a 0 to 1 rate, e.g. 45 becomes
                // 0.45f; at 100 the bar is hidden.
                if(newProgress < 100)
                {
                    if(progressBar.getVisibility() != View.VISIBLE)
                    {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setRate(newProgress * 1.0f / 100);
                }else
                {
                    progressBar.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                // The page's own title appears only when the site has back enabled; otherwise, or
                // with a null title, the app name is shown.
                if(title!=null && pageSite.isBackEnabled()) {
                    titleView.setText(title);
                }else{
                    titleView.setText(R.string.app_name);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                // Returning true takes ownership of filePathCallback, so it must later receive a
                // Uri array or null from onPageResult or the dialog's cancel listener.
                showFileChooser(null, filePathCallback);
                return true;
            }

            // These overloads are not overrides; each routes a single-file request to the same
            // chooser with the array callback left null, ignoring acceptType and capture.
            public void openFileChooser(ValueCallback<Uri> valueCallback)
            {
                showFileChooser(valueCallback, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType)
            {
                showFileChooser(valueCallback, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture)
            {
                showFileChooser(valueCallback, null);
            }
        });
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgen, String contentDisposition, String mimetype, long contentLength)
            {
                // Downloads are not handled in the app; the download URL is handed to an external
                // browser.
                CommonUtils.OpenBrowser(getContext(), url);
            }
        });
    }


    /**
     * Protected so subclasses can change WebView settings; it runs before the user agent and
     * clients are set.
     */
    protected void InitWebViewSetting(WebSettings ws)
    {
        // Cache and geolocation data live in app-private directories that getDir creates if
        // missing.
        ws.setAppCachePath(getContext().getDir("webview_cache", Context.MODE_PRIVATE).getPath());
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheEnabled(true);
        ws.setGeolocationDatabasePath(getContext().getDir("webview_gps", Context.MODE_PRIVATE).getPath());
        ws.setGeolocationEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version guard.
        if(Build.VERSION.SDK_INT >= 21)
        {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);

        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setSaveFormData(true);
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        super.SetData(params);

        if(params != null)
        {
            // A String is expected under this key; any other type fails the cast.
            if(params.containsKey("key_show_url")) showUrl = (String) params.get("key_show_url");
        }

        View v = LayoutInflater.from(context).inflate(R.layout.page_album_common_webview, null);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the content starts below the real status bar height plus 32 units
        // scaled from a 1920-high design.
        if(ShareData.m_HasNotch)
        {
            fl.topMargin +=  ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        }
        addView(v,fl);
        // initViews must run before refreshContent, which uses errorView, progressBar and webView.
        initViews(v);
        refreshContent();
    }

    @Override
    public void onBack()
    {
        super.onBack();
        // After the parent's handling, either steps back in WebView history or closes the page.
        goBackOrClose();
    }

    @Override
    public void onClose()
    {
        super.onClose();
        if(webView != null)
        {
            // Blanking the page and detaching the clients first stops further callbacks into the
            // closing page.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.setOnClickListener(null);
            webView.setOnTouchListener(null);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);

            // Destruction waits 1000 ms; the inner null check stops a second onClose from
            // destroying twice.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(webView != null)
                    {
                        webView.stopLoading();
                        webView.destroyDrawingCache();
                        webView.destroy();
                        webView = null;
                        removeAllViews();
                    }
                }
            }, 1000);
        }
        if(keyboardMgr != null)
        {
            keyboardMgr.ClearAll();
            keyboardMgr = null;
        }
    }

    @Override
    public void onPageResult(int resultId, HashMap<String, Object> params)
    {
        // Only result ids 2 and 105 carry a picked file; a non-empty, existing path under
        // "key_select_pic_path" goes to whichever callback is pending.
        if(resultId == 2 || resultId == 105)
        {
            if(params != null)
            {
                String path = (String) params.get("key_select_pic_path");
                if(!TextUtils.isEmpty(path) && FileUtils2.isFileExist(path))
                {
                    Uri uri = Uri.fromFile(new File(path));
                    if(uri != null)
                    {
                        if(fileCallbacks != null)
                        {
                            Uri[] uris = new Uri[1];
                            uris[0] = uri;
                            fileCallbacks.onReceiveValue(uris);
                            fileCallbacks = null;
                        }else if(fileCallback != null)
                        {
                            fileCallback.onReceiveValue(uri);
                            fileCallback = null;
                        }
                    }
                }
            }
            // A callback still pending here, because no path came back or the file was missing,
            // gets null so the web page's file request is closed.
            if(fileCallback != null)
            {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if(fileCallbacks != null)
            {
                fileCallbacks.onReceiveValue(null);
                fileCallbacks = null;
            }
        }

        super.onPageResult(resultId, params);
    }

    /**
     * 刷新
     */
    private void refreshContent()
    {
        // Online: hides error and progress and shows the WebView, with progress coming back
        // through onProgressChanged. Offline: only the error view shows, and its retry text calls
        // back here.
        if(NetWorkUtils.isNetworkConnected(getContext()))
        {
            errorView.setVisibility(GONE);
            progressBar.setVisibility(GONE);

            webView.setVisibility(VISIBLE);
            if(!TextUtils.isEmpty(showUrl))
            {
                loadUrl(showUrl);
            }
        }else
        {
            errorView.setVisibility(VISIBLE);

            webView.setVisibility(GONE);
        }
    }

    /**
     * 返回上一级
     */
    private void goBackOrClose()
    {
        // Stepping back needs both history and a network; offline or on the first page, the site's
        // openPage(null) is called instead.
        if (webView!=null&&webView.canGoBack() && NetWorkUtils.isNetworkConnected(context))
        {
            webView.goBack();// 返回前一个页面
        } else
            pageSite.openPage(null);
    }

    @Override
    protected void onSlideClose() {
        goBackOrClose();
    }

    private void initViews(View basePage)
    {

        // Actions fire only on release; press, move and cancel do nothing.
        final ScaleTouchListener listener = new ScaleTouchListener()
        {
            @Override
            public void onPress(View v, MotionEvent event)
            {

            }

            @Override
            public void onMove(View v, MotionEvent event)
            {

            }

            @Override
            public void onRelease(View v, MotionEvent event)
            {
                int id = v.getId();
                if(id == R.id.top_bar)  //返回上一级
                {
                    goBackOrClose();
                }
                else if(id == R.id.retry_text) //刷新
                {
                    refreshContent();
                }
            }

            @Override
            public void onCancel(View v, MotionEvent event)
            {

            }
        };
        {
            FrameLayout n = (FrameLayout) basePage.findViewById(R.id.top_bar);
            titleView = (TextView) basePage.findViewById(R.id.title);
            n.setOnTouchListener(listener);
            }

            RelativeLayout webParent = (RelativeLayout) basePage.findViewById(R.id.web_parent);
            progressBar = (ManProgressBar) webParent.findViewById(R.id.progressbar);

            {
                webView = new WebView(getContext());
                // Black background when the site has back enabled, white otherwise.
                webView.setBackgroundColor(pageSite.isBackEnabled()?0xff000000:0xffffffff);
                webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                webViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                webParent.addView(webView, webViewParams);
                webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            {
                errorView = basePage.findViewById(R.id.error_page);
                retryView = (TextView) errorView.findViewById(R.id.retry_text);
                retryView.setOnTouchListener(listener);
                errorView.setVisibility(GONE);
            }

            // The context must be an Activity because of the cast below.
            if(keyboardMgr == null)
            {
                keyboardMgr = new KeyboardMgr((Activity) context, this, new KeyboardMgr.Callback()
                {
                    @Override
                    public void OnShowKeyboard(KeyboardMgr keyboardMgr)
                    {
                        if(webView != null)
                        {
                            keyboardHeight = keyboardMgr.GetKeyboardHeight();
                            webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            // Raising the bottom margin by the keyboard height keeps web content
                            // above the keyboard; hiding sets it back to 0.
                            webViewParams.bottomMargin = keyboardHeight;
                            webView.setLayoutParams(webViewParams);
                        }
                    }

                    @Override
                    public void OnHideKeyboard(KeyboardMgr keyboardMgr)
                    {
                        if(webView != null)
                        {
                            keyboardHeight = 0;
                            webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            webViewParams.bottomMargin = keyboardHeight;
                            webView.setLayoutParams(webViewParams);
                        }
                    }
                });
            }

        setupWebView();
    }

    protected void showFileChooser(ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallbacks)
    {
        // Stores the pending callbacks before the dialog opens, since the pick result arrives
        // later through onPageResult.
        fileCallback = filePathCallback;
        fileCallbacks = filePathCallbacks;
        CharSequence[] items = new CharSequence[]{getResources().getString(R.string.base_web_take_photo),
                getResources().getString(R.string.base_web_pick_from_album)};
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.base_web_select_photo))
                .setItems(items, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Item 0 (take photo label) calls openSelectAlbum and item 1 (pick from
                        // album label) calls openDirectAlbum; other indexes do nothing.
                        switch(which)
                        {
                            case 0:
                                pageSite.openSelectAlbum();
                                break;
                            case 1:
                                pageSite.openDirectAlbum();
                                break;
                        }
                    }
                })
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                // Cancelling answers any pending callback with null, so no request is left open.
                if(fileCallback != null)
                {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                if(fileCallbacks != null)
                {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
            }
        });
        dialog.show();
    }




    /**
     * Field initializers run before the constructor body, so ShareLinkHandler gets this page
     * before context and shareHelper are set; it reads them only later.
     */
    private UrlActionHandler.UrlActionListener shareListener = new ShareLinkHandler(this);
    /**
     * Bound to the looper of the thread that builds the page; ShareImageTask posts its result here
     * to leave the worker thread.
     */
    Handler mainHandler = new Handler();

    //如果是IME用户，在URL后面添加   en_str=xxx&ime_str=xxx
    public static String appendImeParams(Context context, String url)
    {
        // Only URLs containing "is_ime=1" with a non-empty phone id change, and a null URL is
        // returned as is; the separator depends on an existing "?", so a URL ending "?is_ime=1"
        // gains "&en_str=<encoded>&ime_str=<id>".
        if(url != null && url.contains("is_ime=1"))
        {
            String imeID = BitmapUtils2.getPhoneId(context);
            if(imeID != null && imeID.length() > 0)
            {
                if(url.contains("?"))
                {
                    url += "&";
                }else
                {
                    url += "?";
                }
                // en_str is the Base64 output of encodeWithKey turned into text with the platform
                // charset.
                String enStr = new String(encodeWithKey(imeID, "camhomme"));
                url += "en_str=" + enStr;
                url += "&ime_str=" + imeID;
            }
        }
        return url;
    }

    /**
     * Adds the MD5 hex string of dataStr, byte by byte, onto the key's bytes and Base64-encodes
     * the sums without line breaks. The loop runs over the key, so the 8-byte key "camhomme" uses
     * only the first 8 of the 32 hex characters and yields 12 Base64 characters.
     */
    public static byte[] encodeWithKey(String dataStr, String keyStr)
    {
        String md5DataStr = md5(dataStr);
        byte[] s = md5DataStr.getBytes();
        byte[] key = keyStr.getBytes();
        for(int i = 0, j = 0, m = key.length, n = s.length; i < m; ++i)
        {
            // Wraps the hex index for keys longer than the hex string.
            if(j == n)
            {
                j = 0;
            }
            // The sum wraps modulo 256 because compound assignment narrows back to byte.
            key[i] += s[j++];
        }
        return Base64.encode(key, Base64.NO_WRAP);
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the string's UTF-8 bytes, or null if hashing
     * throws.
     */
    public static String md5(String str)
    {
        String result = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            byte[] encryption = md.digest();
            StringBuffer strBuf = new StringBuffer();
            for(int i = 0; i < encryption.length; i++)
            {
                // Pads single-digit values, so byte 0x0a becomes "0a" rather than "a", keeping two
                // characters per byte.
                if(Integer.toHexString(0xff & encryption[i]).length() == 1)
                {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                }
                else
                {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            result = strBuf.toString();
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Maps result codes 0, 1 and 2 to success, error and cancel toasts; other codes show nothing.
     */
    void showShareError(int result)
    {
        switch(result)
        {
            case 0:
                ToastUtil.showToast(context,context.getString(R.string.share_success));
                break;
            case 1:
                ToastUtil.showToast(context,context.getString(R.string.share_error));
                break;
            case 2:
                ToastUtil.showToast(context,context.getString(R.string.share_cancel));
                break;
        }
    }
}

/*
 * Shows a web page whose address comes from the launching intent's "AdvertiseUrl" extra, in a
 * WebView under a wallet toolbar. onCreate reads the address, finds the views and shows the
 * loading state; with a network connection it configures and loads the WebView 200 ms later,
 * otherwise it shows the offline view. When each page finishes, an injected script passes
 * document.title to TitleBridge, which sets it as the toolbar title on the UI thread. The toolbar
 * back button and the hardware back key both step back through WebView history first and close the
 * screen when there is none left.
 */
package com.elnenor.datingwalletlib.advertise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

public class AdvertiseActivity extends BaseWalletAppCompatActivity implements View.OnClickListener, WalletListenerManager.PageExitListener {
    private String url;
    private WalletToolbar toolbar;
    private RelativeLayout advertiseContainer;
    private WebView webView;
    private ProgressBar progressBar;


    // 配置WebView并加载广告页
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "JSITitle" must match the object called by the script injected in
        // onPageFinished, or the title callback never arrives.
        webView.addJavascriptInterface(new TitleBridge(),"JSITitle");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setDomStorageEnabled(true);
        // With no address, nothing is loaded and the loading state set in initViews is left on
        // screen.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            // The loading placeholder is removed as soon as loading starts; from then on, load
            // progress shows only on the progress bar.
            hideLoading(advertiseContainer);
        }
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the address in this same WebView, so followed links stay inside the screen and
            // join its back history.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            // Runs after every page load, including back navigation, so the toolbar title follows
            // whichever page is showing.
            webView.loadUrl("javascript:(function() {JSITitle.processHTML(document.title);})()");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.info("advertise","onReceivedError: ");
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 means loading is complete, so the bar is hidden; any lower value
            // shows the bar at that percentage.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    };

    private void setListeners() {
        toolbar.setBackImageClick(this);
        // Registers this screen with the shared manager so that onPageExit(true) can close it.
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    private void initViews() {
        toolbar = findViewById(R.id.wallet_tool_bar);
        advertiseContainer = findViewById(R.id.rl_wallet_advertise);
        webView = findViewById(R.id.webView_advertise);
        progressBar = findViewById(R.id.progressBar);
        TextView tvError = findViewById(R.id.tv_error);
        showLoading(advertiseContainer);
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            // initWebView reads url, so parseIntent must already have run; onCreate calls it
            // before initViews.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initWebView();
                }
            },200);
        } else {
            showNetOffView(advertiseContainer);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the toolbar back image uses this listener, so it mirrors the back-key handling
        // below.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            playBackTransition();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_wallet);
        StatusBarUtils.setStatusBarColor(AdvertiseActivity.this, Color.WHITE);
        // Order matters here. initViews looks up the toolbar that setListeners uses, and
        // url is set before the delayed setup reads it.
        parseIntent(getIntent());
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews();
        // The WebView is detached from its parent before the cleanup calls and destroy.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            try {
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
                // If any cleanup call throws, the method returns here and destroy is not called.
                return;
            }
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Going back consumes the key. When there is no history, the screen finishes and the
            // key is still passed to the superclass.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                playBackTransition();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // url stays null when there are no extras or the bundle is empty.
            if (bundle != null && bundle.size() > 0) {
                url = bundle.getString("AdvertiseUrl");
                Logger.info("advertiseUrl","onCreate: "+url);
            }
        }
    }

    @Override
    public void onPageExit(boolean isExit) {
        if (isExit) {
            finish();
            playBackTransition();
        }
    }

    /**
     * Called from page JavaScript, which does not run on the UI thread, so the toolbar update is
     * posted with runOnUiThread.
     */
    public class TitleBridge {
        @JavascriptInterface
        public void processHTML(final String title) {
            //runOnUiThread，进行一些ui操作
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        toolbar.setTitle(title);
                    }

                }
            });
        }
    }
}

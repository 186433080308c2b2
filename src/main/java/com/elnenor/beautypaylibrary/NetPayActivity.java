/*
 * Hosts a WebView that POSTs a signed payment parameter to a bank web page and manages leaving
 * that flow. onCreate picks the URL from PayUrls, or from saved state when PayUrls gives none. It
 * then binds views and applies an appId-based theme, which also starts the page load, and finally
 * wires the toolbar back button. The toolbar button and the back key act on the current page URL,
 * either stepping back through WebView history or opening a quit overlay whose style depends on
 * PayUrls.appId. Confirming that overlay reports success to the PayCallbackHolder listener, clears
 * it and finishes the activity.
 */
package com.elnenor.beautypaylibrary;

import com.elnenor.R;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.beautypaylibrary.callback.PayCallbackHolder;
import com.elnenor.beautypaylibrary.views.BaseOverlay;
import com.elnenor.beautypaylibrary.views.BlurredOverlayView;
import com.elnenor.beautypaylibrary.views.OverlayView;

public class NetPayActivity extends AppCompatActivity {

    private WebView netPayWebView;
    private String param;
    /**
     * Built lazily by the first handleBack that needs it and then reused. Its concrete overlay
     * type is fixed by the appId at that first build.
     */
    private BaseOverlay payDialog;
    private View dialogView;
    private RelativeLayout rl_ywt;
    private RelativeLayout toolbarLayout;
    private TextView toolbarTitle;
    private ImageView toolbarBack;

    private void showQuitDialog() {
        OverlayView.Builder builder = new OverlayView.Builder();
        builder.setContext(this);
        builder.setLayoutId(R.layout.dialog_quit_ywt_bm);
        builder.setContainerId(R.id.layout_quit_netpay_rect);
        builder.setParent(rl_ywt);
        payDialog = builder.build();
        bindDialog(payDialog);
    }

    private void showJaneQuitDialog() {
        BlurredOverlayView.Builder builder = new BlurredOverlayView.Builder();
        builder.setContext(this);
        builder.setLayoutId(R.layout.dialog_quit_ywt_jane);
        builder.setContainerId(R.id.layout_quit_netpay_rect);
        builder.setParent(rl_ywt);
        payDialog = builder.build();
        bindDialog(payDialog);
    }

    private void setupWebView() {
        WebSettings webSetting = netPayWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);
        webSetting.setSupportZoom(false);

        // The body is sent as form data with a single jsonRequestData field holding the signed
        // parameter as given; getBytes uses the platform default charset.
        String temp = "jsonRequestData=" + param;
        netPayWebView.postUrl(netPayUrl, temp.getBytes());

        netPayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hiding back on the success page works with onKeyDown, which also swallows the
                // back key there, so the user cannot leave from this page.
                if (url.contains("MB_EUserP_PayOK")) {
                    toolbarBack.setVisibility(View.GONE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Reaching this return address counts as a failed payment. The result listener is
                // told first, then the activity finishes.
                if (url.equals("http://www.vendor.example/pay/return.do")) {
                    PayCallbackHolder.getInstance().resultListener.onResultFailure();
                    finishPay();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void handleBack() {
        // An open overlay is closed first, so pressing back twice hides the quit prompt again
        // instead of stacking it.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.hide();
        } else {
            switch (PayUrls.appId) {
                case "beauty_camera":
                    showQuitDialog2();
                    break;
                default:
                    showJaneDialog();
                    break;
            }
        }
    }

    private void showQuitDialog2() {
        if (payDialog == null) {
            showQuitDialog();
        }
        // Building the overlay before show means payDialog is set by the time it is shown.
        payDialog.show();
    }

    private void showJaneDialog() {
        if (payDialog == null) {
            showJaneQuitDialog();
        }
        // The non-camera variant is displayed through prepare(this) instead of show().
        payDialog.prepare(this);
    }

    public void finishPay() {
        // The cast picks the PayResultListener overload of setResultListener. Clearing it stops
        // later page events from reaching the finished caller.
        PayCallbackHolder.getInstance().setResultListener((PayCallbackHolder.PayResultListener) null);
        finish();
    }

    protected void applyTheme() {
        toolbarTitle.setText("招行一网通");
        // setupWebView reads this value, so it has to be read first.
        param = getIntent().getStringExtra("signedParam");
        // This starts the network load, so netPayUrl must already be set, which onCreate does
        // before calling applyTheme.
        setupWebView();

        switch (PayUrls.appId) {
            case "beauty_camera":
                toolbarLayout.setBackgroundColor(Color.WHITE);
                toolbarBack.setBackgroundResource(R.drawable.bm_nav_ic_back);
                toolbarTitle.setTextColor(getResources().getColor(R.color.bm_color_333333));
                break;
            default:
                toolbarLayout.setBackgroundResource(R.drawable.android_bg_90);
                toolbarBack.setBackgroundResource(R.drawable.jane_nav_ic_back);
                toolbarTitle.setTextColor(getResources().getColor(R.color.bp_color_ffffff));
                break;
        }
    }

    protected void setListeners() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the error page, WebView history is skipped and the quit overlay opens
                // directly.
                if (netPayWebView.getUrl() != null && netPayWebView.getUrl().contains("MB_EUserP_PayError")) {//招商银行错误页面
                    handleBack();
                } else {
                    if (netPayWebView.canGoBack()) {
                        netPayWebView.goBack();
                    } else {
                        handleBack();
                    }
                }
            }
        });
    }

    protected void bindViews() {
        netPayWebView = (WebView) findViewById(R.id.webview_net_pay);
        rl_ywt = (RelativeLayout) findViewById(R.id.rl_root_ywt);
        toolbarLayout = (RelativeLayout) findViewById(R.id.pay_toolbar_layout);
        toolbarTitle = (TextView) findViewById(R.id.txt_mall_toolbar_title);
        toolbarBack = (ImageView) findViewById(R.id.img_mall_toolbar_back);
    }

    private String netPayUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_pay);
        // A non-null PayUrls value wins, with the backup URL used in debug mode. Saved state is
        // the fallback only when the static value is null, for example after the process has been
        // recreated.
        if (PayUrls.cmbPayUrl != null) {
            if (PayUrls.debug) {
                netPayUrl = PayUrls.cmbBackupUrl;
            } else {
                netPayUrl = PayUrls.cmbPayUrl;
            }
        } else if (savedInstanceState != null) {
            netPayUrl = savedInstanceState.getString("netPayUrl");
        }
        // The views must be bound before applyTheme and setListeners, since both use the fields it
        // fills.
        bindViews();
        applyTheme();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null URL becomes an empty string, so only the last history-based back check can match
        // before any page has loaded.
        String cmbNetUrl = netPayWebView.getUrl() == null ? "" : netPayWebView.getUrl();
        // The checks run in order and the first match consumes the key. For example, a bind-card
        // page with history steps back, and the same page without history opens the quit overlay
        // in the later checks.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && cmbNetUrl.contains("NP_BindCard") && netPayWebView.canGoBack()) {
            netPayWebView.goBack();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && cmbNetUrl.contains("MB_EUserP_PayOK")) {
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && cmbNetUrl.contains("MB_EUserPay")) {
            handleBack();
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && cmbNetUrl.contains("NP_BindCard") && !netPayWebView.canGoBack()) {
            handleBack();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && cmbNetUrl.contains("NP_PayPwdSign.aspx") && netPayWebView.canGoBack()) {
            netPayWebView.goBack();
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && cmbNetUrl.contains("MB_EUserP_PayError")) {
            handleBack();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && cmbNetUrl.contains("NP_BindCard")) {
            handleBack();
            return true;
        }

        // This is the general case: on any other page with no history, back opens the quit overlay
        // instead of closing the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !netPayWebView.canGoBack()) {
            handleBack();
            return true;
        }

        // This is reached by non-back keys and by back on unlisted pages that still have history.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the resolved URL so onCreate can read it back when PayUrls has no value.
        outState.putString("netPayUrl", netPayUrl);
        super.onSaveInstanceState(outState);
    }

    private void bindDialog(BaseOverlay dialog) {
        this.dialogView = dialog.getView();
        TextView confirmButton = dialogView.findViewById(R.id.txt_confirm_dialog);
        TextView cancelButton = dialogView.findViewById(R.id.txt_cancel_dialog);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the quit prompt reports success, not failure, before the listener is
                // cleared and the activity closes.
                if (PayCallbackHolder.getInstance().resultListener != null) {
                    PayCallbackHolder.getInstance().resultListener.onResultSuccess();
                }
                finishPay();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the overlay, and the same instance is reused the next time
                // back is pressed.
                dialog.hide();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}

/*
 * Shows recharge instructions as HTML in a WebView under a fixed title bar. Construction puts a
 * PageStatesSwitchLayout in its loading state. If the device is online, it then builds a signed
 * query URL and runs an AsyncTask that fetches the instructions synchronously off the main thread.
 * When the task returns non-empty HTML, the content view replaces the loading state and the
 * WebView renders it; otherwise a toast appears. The toolbar back button is the only click bound,
 * and its id goes to the ViewClickListener.
 */
package com.elnenor.datingwalletlib.buds.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class FlowerBudsRechargingInstructionsLayout extends LinearLayout implements View.OnClickListener {

    private PageStatesSwitchLayout pageStatesLayout;

    private View contentView;

    private WalletToolbar toolbar;  // 标题栏

    private WebView instructionsWebView;    // html容器

    private ViewClickListener viewClickListener;

    public FlowerBudsRechargingInstructionsLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsRechargingInstructionsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlowerBudsRechargingInstructionsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // The title bar is inflated into this layout, so initViews finds the toolbar on this and
        // the WebView on contentView.
        FlowerBudsRechargingInstructionsLayout.inflate(context, R.layout.dwl_layout_buds_recharging_instructions_toolbar, this);

        pageStatesLayout = new PageStatesSwitchLayout(getContext());
        LayoutParams pageStatesParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pageStatesLayout, pageStatesParams);

        // Stays in the loading state until onPostExecute receives HTML.
        pageStatesLayout.showLoading();

        initLayout();
    }

    private void initLayout() {
        // Not attached here; it only joins the page through showContent.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dwl_layout_buds_recharging_instructions, this, false);
        initViews();
        bindBackClick();
        checkNetworkAndLoad();
    }

    private void checkNetworkAndLoad() {
        boolean hasNet = NetworkUtil.isNetworkConnected(getContext());
        if (hasNet) {
            loadInstructions();
        } else {
            // When offline at construction, the no-network state is shown and no request is sent.
            pageStatesLayout.showNetOff(0);
        }
    }

    private void loadInstructions() {

        // 1.初始化请求参数数据
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("name", "android");
        String appName = WalletSession.appName;
        paramsMap.put("channel", appName);
        // The sign is computed over timestamp, name and channel before it is added itself.
        paramsMap.put("sign", UrlSigner.sign(paramsMap));

        // 2.将参数拼接在Api后面
        StringBuffer mapStr = new StringBuffer();
        mapStr.append("?");
        // HashMap iteration order is not fixed, so the order of parameters in the URL may vary;
        // values are appended exactly as they are.
        for (String key : paramsMap.keySet()) {
            mapStr.append(key + "=" + paramsMap.get(key) + "" + "&");
        }

        String paramsStr = mapStr.toString();
        // Drops the trailing ampersand, so "?a=1&b=2&" becomes "?a=1&b=2".
        paramsStr = paramsStr.substring(0, paramsStr.length() - 1);

        String fullApi = ApiUrls.instructionsUrl + paramsStr;
        Logger.debug("FlowerBudsRechargingIns", "reqDataFromNet: " + fullApi);

        // 3.通过AsyncTask 使用 okHttpClient 请求网络
        new InstructionsFetchTask().execute(fullApi);

    }

    /**
     * An inner class, so onPostExecute can reach the outer pageStatesLayout and WebView. It takes
     * the full URL and returns the HTML, or null.
     */
    private class InstructionsFetchTask extends AsyncTask<String, Integer, String> {

        /**
         * okHttp 同步请求
         * @param params 传输数据
         */
        @Override
        protected String doInBackground(String... params) {
            String requestApi = params[0];
            Request request = new Request.Builder()
                    .url(requestApi)
                    .build();

            try {
                // execute blocks until the response arrives, which works here because
                // doInBackground runs off the main thread.
                Response execute = HttpManager.getInstance().getClient().newCall(request).execute();
                if (execute != null && execute.isSuccessful()) {
                    String resultJsonStr = execute.body().string();
                    JSONObject responseJson = JSON.parseObject(resultJsonStr);
                    // Only an HTTP success plus a JSON code of 200 yields HTML, read from
                    // data.entity; every other path returns null.
                    if (responseJson != null && responseJson.getInteger("code") == 200) {
                        JSONObject dataJson = responseJson.getJSONObject("data");
                        String htmlTextStr = dataJson.getString("entity");

                        return htmlTextStr;
                    }
                }
            } catch (IOException | JSONException e) {
                // Network and parse errors end here, and the resulting null leads to the failure
                // toast in onPostExecute.
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String htmlText) {
            super.onPostExecute(htmlText);


            // Runs on the main thread. Null and empty strings both count as failure, which leaves
            // the loading state in place.
            if (TextUtils.isEmpty(htmlText)) {
                Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
            } else {
                Logger.debug("FlowerBudsRechargingIns", "onPostExecute: " + htmlText);
                pageStatesLayout.showContent(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // With a null base URL, the HTML string is rendered directly as UTF-8 text/html.
                instructionsWebView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
            }

        }
    }


    private void initViews() {
        toolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("充值说明");
        instructionsWebView = (WebView) contentView.findViewById(R.id.web_view_buds_recharging_instructions);
    }

    private void bindBackClick() {
        toolbar.setBackImageClick(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the back button has this listener, so its id is the only one forwarded.
        if (null != viewClickListener) {
            viewClickListener.onViewClick(id);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setIViewOnClickListener(ViewClickListener listener) {
        this.viewClickListener = listener;
    }
}

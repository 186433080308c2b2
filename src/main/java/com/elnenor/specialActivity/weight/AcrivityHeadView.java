/*
 * Builds, entirely in code, the header of an activity detail list: a cover image with browse and
 * good counts laid over its bottom-right corner, a title and time line, a WebView for the HTML
 * body, a tab bar with hot and latest tabs and a layout-switch icon, and an error view. The
 * constructor runs initViews once. initViews creates every child and keeps it in a field, and the
 * setters and getters reach those fields later. The tab bar starts hidden and is reachable through
 * getRl_selecter. selectHotTab/selectLastTab and useListLayout/useGridLayout keep isHotSelected
 * and isLayoutMode in step with the tab colours and the switch icon.
 */
package com.elnenor.specialActivity.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.R;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.ErrorView;
import com.elnenor.utils.ScreenAdapter;

/**
 * 获取Acrivity的头部详情面板
 */

public class AcrivityHeadView extends LinearLayout {

    /**
     * Kept for initViews, which builds every child from it; it is assigned before initViews runs.
     */
    private final Context context;
    private ImageView coverImg;
    private ImageView changeLayout;
    private WebView content;
    private TextView tvTitle;
    private TextView browseCount;
    private TextView goodCount;
    private TextView time;

    private RelativeLayout rlTheHot;
    private RelativeLayout rlTheLast;
    private TextView tvTheHotTitle;
    private TextView tvTheLastTitle;
    private RelativeLayout rlSelecter;

    private View viewTheHotLine;
    private View viewTheLastLine;

    private ErrorView errorView;

    /**
     * Starts true, but the tab colours and underlines are only applied once selectHotTab or
     * selectLastTab runs, so until then both titles are grey and both underlines show.
     */
    private boolean isHotSelected = true;


    /**
     * Builds the whole view tree at once, so getters and setters are usable as soon as the
     * constructor returns.
     */
    public AcrivityHeadView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Only changed by useListLayout and useGridLayout, which also persist the matching layoutmode
     * value; its starting value is not read from SettingCache here.
     */
    private boolean isLayoutMode = true;  //true是普通模式，false是宫格模式

    /**
     * Adds four direct children in order (cover block, title/time/body column, tab bar, error
     * view), so the vertical LinearLayout stacks them in that sequence.
     */
    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        // The cover block is the screen width wide and three quarters of it tall: if
        // ShareData.getScreenW() returns 1080, the block is 1080 × 810.
        LinearLayout.LayoutParams params = new LayoutParams(ShareData.getScreenW(), ShareData.getScreenW() * 3 / 4);
        RelativeLayout hedBackLayout = new RelativeLayout(context);
        addView(hedBackLayout, params);
        RelativeLayout.LayoutParams coverLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        coverImg = new ImageView(context);
        // FIT_XY stretches the picture to fill the 4:3 block, so a cover with another aspect ratio
        // is distorted rather than cropped.
        coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
        hedBackLayout.addView(coverImg, coverLp);
        RelativeLayout.LayoutParams browseCountDescpLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        browseCountDescpLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        browseCountDescpLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        browseCountDescpLp.leftMargin = ScreenAdapter.adaptWidth1080(40);
        browseCountDescpLp.bottomMargin = ScreenAdapter.adaptHeight1920(16);

        LinearLayout llBrowseAndComment = new LinearLayout(context);
        llBrowseAndComment.setOrientation(HORIZONTAL);
        // Added after the cover image in the same RelativeLayout, the counts row draws on top of
        // it, pinned to the bottom-right corner by the two ALIGN_PARENT rules.
        hedBackLayout.addView(llBrowseAndComment, browseCountDescpLp);
        LinearLayout.LayoutParams eyeLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eyeLp.leftMargin = ScreenAdapter.adaptWidth1080(36);
        ImageView eye = new ImageView(context);
        eye.setImageResource(R.drawable.activity_head_browse_icon);
        llBrowseAndComment.addView(eye, eyeLp);
        LinearLayout.LayoutParams browseCountLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        browseCountLp.leftMargin = ScreenAdapter.adaptWidth1080(4);
        // This text sits beside the eye icon and is filled by setBrowseCount.
        browseCount = new TextView(context);
        browseCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        browseCount.setTextColor(Color.WHITE);
        llBrowseAndComment.addView(browseCount, browseCountLp);
        LinearLayout.LayoutParams commentLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentLp.leftMargin = ScreenAdapter.adaptWidth1080(36);
        ImageView comment = new ImageView(context);
        comment.setImageResource(R.drawable.common_praise_icon);
        llBrowseAndComment.addView(comment, commentLp);
        LinearLayout.LayoutParams commentCountLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentCountLp.leftMargin = ScreenAdapter.adaptWidth1080(4);
        commentCountLp.rightMargin = ScreenAdapter.adaptWidth1080(40);
        // goodCount carries the right margin for the whole row, which keeps the row off the right
        // edge of the cover.
        goodCount = new TextView(context);
        goodCount.setTextColor(Color.WHITE);
        goodCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        llBrowseAndComment.addView(goodCount, commentCountLp);
        // The text column gets its own top margin, leaving a gap between the cover block and the
        // title.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ShareData.getScreenW(), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = ScreenAdapter.adaptWidth1080(90);
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(VERTICAL);
        addView(linearLayout1, layoutParams1);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.WHITE);
        linearLayout1.addView(tvTitle, titleLayoutParams);
        LinearLayout.LayoutParams dataParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dataParams.topMargin = ScreenAdapter.adaptWidth1080(14);
        dataParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        time = new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        time.setTextColor(Color.parseColor("#808080"));
        linearLayout1.addView(time, dataParams);
        //webview
        LinearLayout.LayoutParams web_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        web_params.topMargin = ScreenAdapter.adaptWidth1080(6);
        // The body WebView matches the column width and wraps its height to the loaded HTML; its
        // black background fills the area before any content draws.
        content = new WebView(context);
        content.setBackgroundColor(Color.BLACK);
        WebSettings webSettings = content.getSettings();


            //设置允许HTTPS和HTTP混用
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                  }

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Connectivity is checked once, at construction; later network changes do not revisit this
        // choice.
        if (NetWorkUtils.isNetworkConnected(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // JavaScript, DOM storage and database storage are turned on so HTML bodies that run
        // scripts or use web storage can work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 1024 × 1024 × 40 = 41,943,040 bytes as the app cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 40);
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // This assignment runs after the connectivity branch, so the WebView ends up in
        // LOAD_CACHE_ELSE_NETWORK whatever the branch chose: cached copies are used when present,
        // even expired ones, and the network only when none is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        linearLayout1.addView(content, web_params);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app; shouldOverrideUrlLoading returns the default result, which lets the WebView
        // load the link itself.
        content.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(webView, request);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }


        });
        // The tab bar starts GONE and nothing in this class shows it, so it appears only when
        // changed through getRl_selecter.
        LinearLayout.LayoutParams selecterLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlSelecter = new RelativeLayout(context);
        rlSelecter.setVisibility(GONE);
        selecterLayout.topMargin = ScreenAdapter.adaptWidth1080(110);
        selecterLayout.bottomMargin = ScreenAdapter.adaptHeight1920(60);
        addView(rlSelecter, selecterLayout);
        // The two tabs sit side by side in a horizontal row of fixed height; each tab cell is 206
        // wide and holds a centred title plus an underline.
        RelativeLayout.LayoutParams llSelecterLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight1920(156));
        LinearLayout llSels = new LinearLayout(context);
        llSels.setOrientation(HORIZONTAL);
        rlSelecter.addView(llSels, llSelecterLp);
        RelativeLayout.LayoutParams rlTheHotLP = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206), RelativeLayout.LayoutParams.MATCH_PARENT);
        rlTheHot = new RelativeLayout(context);
        llSels.addView(rlTheHot, rlTheHotLP);
        tvTheHotTitle = new TextView(context);
        tvTheHotTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        tvTheHotTitle.setTextColor(Color.parseColor("#333333"));
        tvTheHotTitle.setGravity(Gravity.CENTER);
        tvTheHotTitle.setText(getResources().getString(R.string.hot_activate));
        rlTheHot.addView(tvTheHotTitle, rlTheHotLP);
        // The underline is 122 wide and 6 high, centred along the bottom of its tab cell;
        // selectHotTab and selectLastTab show or hide it.
        RelativeLayout.LayoutParams viewTheHotLineLP = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(122), ScreenAdapter.adaptHeight1920(6));
        viewTheHotLineLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewTheHotLineLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewTheHotLine = new View(context);
        viewTheHotLine.setBackgroundColor(Color.parseColor("#1f2db6"));
        rlTheHot.addView(viewTheHotLine, viewTheHotLineLP);
        RelativeLayout.LayoutParams rlTheLastLP = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(206), RelativeLayout.LayoutParams.MATCH_PARENT);
        rlTheLast = new RelativeLayout(context);
        llSels.addView(rlTheLast, rlTheLastLP);
        tvTheLastTitle = new TextView(context);
        tvTheLastTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        tvTheLastTitle.setTextColor(Color.parseColor("#333333"));
        tvTheLastTitle.setGravity(Gravity.CENTER);
        tvTheLastTitle.setText(getResources().getString(R.string.last_activate));
        rlTheLast.addView(tvTheLastTitle, rlTheLastLP);
        RelativeLayout.LayoutParams viewTheLastLineLP = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(122), ScreenAdapter.adaptHeight1920(6));
        viewTheLastLineLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewTheLastLineLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewTheLastLine = new View(context);
        viewTheLastLine.setBackgroundColor(Color.parseColor("#1f2db6"));
        rlTheLast.addView(viewTheLastLine, viewTheLastLineLP);
        RelativeLayout.LayoutParams changeLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The layout-switch icon sits at the right edge of the tab bar; useListLayout and
        // useGridLayout swap its drawable.
        changeLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        changeLayout = new ImageView(context);
        changeLayout.setImageResource(R.drawable.common_change_list_icon);
        rlSelecter.addView(changeLayout, changeLayoutLP);
        // A thin full-width divider along the bottom of the tab bar.
        RelativeLayout.LayoutParams vLineLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(2));
        vLineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View vLine = new View(context);
        vLine.setBackgroundColor(getResources().getColor(R.color.xml_color_tag_item_bg));
        rlSelecter.addView(vLine, vLineLp);
        // The error view is the last child, so it lies below the tab bar; its visibility is left
        // to whoever fetches it through getErrorView.
        LayoutParams errorLayout = new LinearLayout.LayoutParams(ShareData.getScreenW(), ViewGroup.LayoutParams.WRAP_CONTENT);
        errorLayout.topMargin = ScreenAdapter.adaptHeight1920(200);
        errorView = new ErrorView(context);
        addView(errorView, errorLayout);
        errorView.setDarkTheme(true);
    }

    public boolean isLayoutMode() {
        return isLayoutMode;
    }

    public boolean isHotSelected() {
        return isHotSelected;
    }

    /**
     * Stores layoutmode as "0" and saves at once, then shows the list icon and sets isLayoutMode
     * to true; the value is written again even when the mode is already list.
     */
    public void useListLayout() {
        SettingCache.putString(context, "layoutmode", "0");
        SettingCache.save(context);
        changeLayout.setImageResource(R.drawable.common_change_list_icon);
        isLayoutMode = true;
    }

    /**
     * Mirror of useListLayout: stores "1", saves, shows the grid icon and sets isLayoutMode to
     * false.
     */
    public void useGridLayout() {
        SettingCache.putString(context, "layoutmode", "1");
        SettingCache.save(context);
        changeLayout.setImageResource(R.drawable.common_change_grid_icon);
        isLayoutMode = false;
    }

    /**
     * Records a click event on every call, including calls made from code rather than from a tap,
     * then makes the hot title white with its underline shown and greys out the latest tab.
     */
    public void selectHotTab() {
        AppStatistics.trackClick(R.string.track_activate_hot_list_click);
        tvTheHotTitle.setTextColor(Color.WHITE);
        viewTheHotLine.setVisibility(VISIBLE);
        tvTheLastTitle.setTextColor(Color.parseColor("#333333"));
        viewTheLastLine.setVisibility(GONE);

        isHotSelected = true;
    }

    /**
     * Same as selectHotTab with the roles swapped: it logs its own click event and leaves
     * isHotSelected false.
     */
    public void selectLastTab() {
        AppStatistics.trackClick(R.string.track_activate_new_list_click);
        tvTheLastTitle.setTextColor(Color.WHITE);
        viewTheLastLine.setVisibility(VISIBLE);
        tvTheHotTitle.setTextColor(Color.parseColor("#333333"));
        viewTheHotLine.setVisibility(GONE);
        isHotSelected = false;
    }

    public ImageView getChangeLayout() {
        return changeLayout;
    }

    public ErrorView getErrorView() {
        return errorView;
    }

    public RelativeLayout getRl_selecter() {
        return rlSelecter;
    }

    public RelativeLayout getRl_theHot() {
        return rlTheHot;
    }

    public RelativeLayout getRl_theLast() {
        return rlTheLast;
    }

    public TextView getTv_Time() {
        return time;
    }

    public TextView getTv_Title() {
        return tvTitle;
    }

    public ImageView getmCoverImg() {
        return coverImg;
    }

    /**
     * Loads the string as UTF-8 HTML with a null base URL, so relative links and image paths in
     * the markup have no page address to resolve against.
     */
    public void setContent(String  content) {
        this.content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    public void setGoodCount(String  goodCount) {
        this.goodCount.setText(goodCount);
    }

    public void setTime(String  time) {
        this.time.setText(time);
    }

    /**
     * The value is shown beside the eye icon.
     */
    public void setBrowseCount(String  browseCount) {
        this.browseCount.setText(browseCount);
    }
}

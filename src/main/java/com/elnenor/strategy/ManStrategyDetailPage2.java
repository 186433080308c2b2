/*
 * Shows a full-screen detail page for one entry of a strategy list. SetData picks the entry at
 * position, copies its URLs, title and button settings into fields, builds the view tree in
 * initViews, then either reveals the content at once (protocol entry) or plays an expanding open
 * animation from the caller's card geometry. The page stacks a cover/video header, an author block
 * and a WebView body inside a scroll view, with a top bar that hides on scroll, a share panel
 * pulled in by a slider over a blurred capture mask, and a collect toggle that needs login. The
 * bottom button dispatches a scheme URL; the inner-page callback checks for local filter themes
 * and teach lines, fetches and downloads whatever is missing through messageHandler, then opens
 * the edit page. The busy flag serialises that button flow, shareBusy serialises collect requests,
 * and onClose releases the player, the WebView and the router listener.
 */
package com.elnenor.strategy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.customview.SliderView;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.framework.PageNavigator;
import com.elnenor.framework.RequestCode;
import com.elnenor.image.BitmapEffects;
import com.elnenor.mancamera2017.R;
import com.elnenor.new_strategy.ManStrategySetPage;
import com.elnenor.new_strategy.MoreManStrategyPage;
import com.elnenor.new_strategy.bean.Collect;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.NetData;
import com.elnenor.new_strategy.bean.VideoData;
import com.elnenor.new_strategy.site.MoreManSite;
import com.elnenor.new_strategy.site.StrategyCollectionSite;
import com.elnenor.new_strategy.weight.GaussianBlurDlg;
import com.elnenor.new_strategy.weight.StrategyVideoView;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.resource.ResourceManager;
import com.elnenor.resource.TeachLineDao;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.resourceShop.ShopResourceUtils;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.ThemeDetailsEntityList;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntity;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntityList;
import com.elnenor.share.ShareHelper;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.strategy.cache.SwipeDismissHelper;
import com.elnenor.strategy.model.FilterParams;
import com.elnenor.strategy.request.ContentRequest;
import com.elnenor.strategy.site.CombinedStrategySite;
import com.elnenor.strategy.site.LoadStrategySite;
import com.elnenor.strategy.site.PageStrategySite;
import com.elnenor.strategy.widget.BottomButtonView;
import com.elnenor.strategy.widget.ErrorView;
import com.elnenor.strategy.widget.ObservableScrollView;
import com.elnenor.strategy.widget.ShareView;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.PointEvaluator;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ThreadPoolManager;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 攻略详情界面
 */
public class ManStrategyDetailPage2 extends IPage implements View.OnClickListener {
    private Context context;
    /**
     * Every constructor branch assigns into this MoreManSite field, so each accepted site class
     * must be a MoreManSite subtype; any other site leaves it null. It is used for openLogin,
     * openStructPage and openShowUrl.
     */
    private MoreManSite site;
    private ImageView avatarView;
    private TextView authorView;
    private StrategyVideoView videoView;

    private RelativeLayout contentLayout;
    private RelativeLayout infoLayout;
    private WebView webView;

    private BottomButtonView bottomButton;
    private ObservableScrollView scrollView;
    private ImageView shareButton;
    private ImageView backButton;
    private ImageView collectButton;
    private LinearLayout topBar;
    private ErrorView errorView;
    /**
     * True from the bottom button's release with a click URL until the edit page opens, a web URL
     * is opened, or a fetch or download fails. While it is true the bottom touch listener ignores
     * events, and the cancel-collect branch in scaleTouchListener does not run.
     */
    private boolean busy = false;
    /**
     * Read from "key_is_from_protocol" in SetData. When true, content appears without the open
     * animation, swipe-to-dismiss stays disabled, a left-edge fling goes back instead, and collect
     * results are not mirrored into ManStrategySetPage.cardDataList.
     */
    private boolean fromProtocol = false;
    /**
     * Index into dataList of the entry shown; SetData reads every entry field through
     * dataList.get(position), so it must be in range. It stays 0 when "position" is not passed.
     */
    private int position;
    /**
     * Holds the entries passed under "datalist"; collect responses update is_collect on the entry
     * at position in place.
     */
    private ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> dataList = new ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean>();
    /**
     * "1" gives the scroll view a 150-unit bottom margin, matching the bottom button height, and
     * attaches the button's touch listener once content shows; "0" hides the button. Any other
     * value leaves the button visible with no margin and no listener.
     */
    private String showButton = "0";
    private String title;
    private String coverUrl;
    /**
     * Set on a pool thread after the cover loads, to the JPEG written for the Weibo share; until
     * then that share shows the failure toast.
     */
    private String sharePicPath;
    private String videoUrl;
    /**
     * viewHeight, centerX and centerY come from the "viewH", "centerX" and "centerY" params and
     * describe the card the page expands from; screenWidth is filled from ShareData.getScreenW()
     * and is the start width of the open animation and the end width of the close animation.
     */
    private int viewHeight;
    private int centerX;
    private int centerY;
    private int screenWidth;
    /**
     * captureBackground runs its capture only while this is false and sets it after the first
     * success, so the mask keeps the first blurred image for the page's lifetime.
     */
    private boolean captured;

    /**
     * Tracks whether the top bar is shown, so the scroll listener and message 1002 animate it only
     * on a change of state.
     */
    private boolean headerVisible = true;
    /**
     * While true, onInterceptTouchEvent takes every touch away from the children; the share view's
     * animation-end callback clears it.
     */
    private boolean interceptTouch;
    /**
     * The loaded cover bitmap, set on a pool thread in loadCover; both WeChat shares refuse to run
     * while it is null.
     */
    private Bitmap shareBitmap;

    private MessageDialog loadingDialog;

    /**
     * Cleared by a main-frame load error. While false, progress reaching 100 leaves the error view
     * in place and the WebView hidden; the reload button sets it true again after calling reload.
     */
    private boolean webLoadOk = true;
    private Handler handler = new Handler();

    /**
     * Keeps the last captured background so it can be recycled before a newer capture replaces it.
     */
    private Bitmap cachedBitmap;
    private MessageDialog loginDialog;
    /**
     * Guards collect and cancel-collect requests: set just before a request is sent and cleared by
     * a Collect response or by any failure callback of collectCallback.
     */
    private boolean shareBusy;

    private VideoData videoData;
    private ArrayList<TeachLineRes> lineItems;
    /**
     * shareUrl is the link sent with every share; clickUrl is the scheme URL dispatched by the
     * bottom button; contentUrl is loaded into the WebView in initViews.
     */
    private String shareUrl;
    private String clickUrl;
    private String contentUrl;
    private ShareHelper shareHelper;

    /**
     * 底部按钮：按下时变色，抬起时分发跳转协议
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false while busy lets the view handle the event itself and skips both the
            // colour change and the dispatch, so a second release cannot dispatch clickUrl again
            // while the first flow runs.
            if (busy == true) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012f));
                    break;
                case MotionEvent.ACTION_MOVE:
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012f));
                    break;
                case MotionEvent.ACTION_UP:

                    // Colour 012f marks the pressed state on down and move; 012e is the normal
                    // colour restored on cancel, outside, or a release with no click URL.
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_use_plan)),
                            String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_use_plan)));
                    // protocolCallback is registered under the same key just before dispatch, so
                    // the router's onOpenInnerPage and web callbacks come back to this page;
                    // onClose unregisters it.
                    if (!TextUtils.isEmpty(clickUrl)) {
                        busy = true;
                        SchemeRouter.registerListener("where_content_detail_page", protocolCallback);
                        SchemeRouter.dispatchUrl("where_content_detail_page", clickUrl);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                        bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                    break;
            }
            return true;
        }
    };
    public FrameLayout contentFrame;
    private boolean shareOpen;
    private SliderView sliderView;

    public ManStrategyDetailPage2(Context context, BaseSite site) {
        super(context, site);
        // Page-start statistics are recorded here and the matching page-end calls are made in
        // onClose.
        if (site instanceof MoreManSite) {
            this.site = (MoreManSite) site;
        } else if (site instanceof StrategyCollectionSite) {
            this.site = (StrategyCollectionSite) site;
        } else if (site instanceof PageStrategySite) {
            this.site = (PageStrategySite) site;
        } else if (site instanceof LoadStrategySite) {
            this.site = (LoadStrategySite) site;
        } else if (site instanceof CombinedStrategySite) {
            this.site = (CombinedStrategySite) site;
        }
        this.context = context;
        StatService.onPageStart(this.context,
                getResources().getResourceEntryName(R.integer.stat_strategy_detail_page));
        AppStatistics.trackPageStart(R.string.stat_page_strategy_detail);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {

        // Runs for every result before the login check; shareHelper is created in SetData, so a
        // result arriving before SetData has run would find it null.
        shareHelper.onActivityResult(requestCode, resultCode, data);
        // Request RequestCode.LOGIN returning a successful login collects the current item straight away. Any
        // other result goes to the parent.
        if (requestCode == RequestCode.LOGIN && data != null) {
            boolean bFlag = data.getBooleanExtra("key_login_for_activity_success", false);
            if (bFlag) {
                collectAfterLogin();
                return true;
            }
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    /**
     * Returns false when offline. The shared loadingDialog is created once and shown only when the
     * top page is a ManStrategySetPage, where the bottom button's progress and label are also
     * reset and busy cleared so the user can tap again. loadingDialog is shared with
     * isOfflineAndTip, so its title is whichever one of the two methods created it first.
     */
    private Boolean checkNetwork() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            if (loadingDialog == null) {
                loadingDialog = MessageDialog.create(context, 2);
                loadingDialog.setDialogTitle(getResources().getString(R.string.strategy_network_unavailable));
            }
            if (PageNavigator.getTopPage(context) instanceof ManStrategySetPage) {
                loadingDialog.show();
                bottomButton.setDefaultText();
                bottomButton.getProgressBar().setProgress(0);
                bottomButton.getProgressBar().setVisibility(View.GONE);
                busy = false;
            }
            return false;
        }
        return true;
    }

    /**
     * Runs after a successful login result; it only ever collects, never cancels, and only when
     * the entry is not yet collected and no collect request is pending. Credentials come back as
     * id at index 0 and token at index 1.
     */
    private void collectAfterLogin() {
        String[] strings = AccountHelper.getUserCredentials(context);
        String uId = strings[0];
        String uToken = strings[1];
        if (dataList.get(position).getIs_collect() == 0 && !shareBusy) {
            shareBusy = true;
            ContentRequest.collectContent(context, position, uId, uToken, dataList.get(position).getId(), collectCallback, handler);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by identity; in this file only videoView is given this page as
        // its click listener, while the share and back buttons go through scaleTouchListener.
        if (v == shareButton) {
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share)),
                    getResources().getResourceEntryName(R.integer.stat_strategy_detail_share));
            shareView.show();
        }
        if (v == backButton) {
            // Assumes the page sits directly inside an IPage; the cast throws ClassCastException
            // otherwise.
            IPage iPage = (IPage) getParent();
            iPage.onBack();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.stat_strategy_detail_page));
        AppStatistics.trackClick(R.string.stat_strategy_detail_back);
        AppStatistics.trackPageEnd(R.string.stat_page_strategy_detail);

        // The WebView is detached from its parent before blank content is loaded and it is
        // destroyed; setting the field to null makes the progress callback and the reload button
        // skip their WebView work afterwards.
        contentFrame = null;
        videoView.releasePlayer();
        ViewParent webParent = webView.getParent();
        if (webParent instanceof ViewGroup) {
            ((ViewGroup) webParent).removeView(webView);
        }
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.destroy();
        webView = null;

        shareBitmap = null;
        // Undoes the registerListener made when the bottom button was released.
        SchemeRouter.unregisterListener("where_content_detail_page");
    }

    SwipeDismissHelper slideHelper;

    /**
     * 侧滑结束后，若页面已移出则返回上一页
     */
    SwipeDismissHelper.DismissListener dismissListener = animation -> {
        // A non-zero translationX after the swipe animation means the page was moved off screen,
        // so it is closed. The back call is posted so it runs after this callback returns; closing
        // records which outcome happened.
        if (((int) getTranslationX()) != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    closing = true;
                    IPage iPage = (IPage) getParent();
                    if (iPage != null) {
                        iPage.onBack();
                    }
                }
            });
        } else {
            closing = false;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Reads showButton, videoUrl, title and contentUrl, so SetData has to fill those fields
        // before calling this method.
        slideHelper = new SwipeDismissHelper(this);
        slideHelper.setDismissListener(dismissListener);

        FrameLayout.LayoutParams framePrams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // sliderView is the page's only full-size child holding contentFrame; the no-op listener
        // set here is replaced by sliderListener at the end of this method, and shareView is later
        // added as its header.
        sliderView = new SliderView(context);
        sliderView.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onProgress(float progress) {

            }
        });

        addView(sliderView, framePrams);
        FrameLayout.LayoutParams contentFramePrams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentFrame = new FrameLayout(context);
        sliderView.addView(contentFrame, contentFramePrams);
        sliderView.setSliderView(contentFrame);
        // The load progress bar is added to the page itself, not to contentFrame, pinned to the
        // top with a height of 8 units; max 100 matches WebView progress values.
        FrameLayout.LayoutParams pbPram = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(8));
        final ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.strategy_detail_progress));
        progressBar.setMax(100);
        pbPram.gravity = Gravity.TOP;
        addView(progressBar, pbPram);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The scroll view holds the cover, author block and WebView; its listener drives the top
        // bar and video playback.
        scrollView = new ObservableScrollView(context);

        scrollView.setScrollViewListener(scrollListener);
        scrollView.setOnTouchListener(new DetailPage2ScrollStopListener(this));
        scrollView.setSmoothScrollingEnabled(false);
        if (showButton.equals("1")) {
            params1.bottomMargin = ScreenAdapter.adaptWidth1080(150);
        }
        scrollView.setLayoutParams(params1);
        contentFrame.addView(scrollView);

        FrameLayout.LayoutParams topPram = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        topPram.gravity = Gravity.TOP | Gravity.CENTER;
        // With a notch the top bar drops by the real status bar height plus a further 32 units, on
        // top of the usual 35.
        if (ShareData.m_HasNotch) {
            topPram.topMargin = ScreenAdapter.adaptWidth1080(35) + ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        } else {
            topPram.topMargin = ScreenAdapter.adaptWidth1080(35);
        }

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setLayoutParams(topPram);

        contentFrame.addView(topBar);

        LinearLayout.LayoutParams backPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        backPram.leftMargin = ScreenAdapter.adaptWidth1080(32);
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.ic_return);
        backButton.setVisibility(View.GONE);
        backButton.setOnTouchListener(scaleTouchListener);

        backButton.setLayoutParams(backPram);
        topBar.addView(backButton);

        LinearLayout.LayoutParams lParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top bar places its icons only by left margins: back at 32, collect 624 after it,
        // share 66 after collect.
        lParm.leftMargin = ScreenAdapter.adaptWidth1080(624);
        collectButton = new ImageView(getContext());
        // Collect starts INVISIBLE, so unlike the GONE back and share buttons it keeps its slot in
        // the LinearLayout while hidden.
        collectButton.setVisibility(View.INVISIBLE);
        collectButton.setImageResource(R.drawable.strategy_detail_collect);
        collectButton.setOnTouchListener(scaleTouchListener);
        collectButton.setLayoutParams(lParm);

        topBar.addView(collectButton);

        LinearLayout.LayoutParams spacingPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spacingPram.leftMargin = ScreenAdapter.adaptWidth1080(66);
        shareButton = new ImageView(getContext());
        shareButton.setImageResource(R.drawable.ic_content_share);
        shareButton.setOnTouchListener(scaleTouchListener);
        shareButton.setVisibility(View.GONE);
        shareButton.setLayoutParams(spacingPram);
        topBar.addView(shareButton);

        FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout = new RelativeLayout(context);
        scrollView.addView(contentLayout, contentParam);
        // Blocking focus for descendants keeps the WebView or other children from taking focus, so
        // the scroll view does not jump to a focused child.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The cover/video header is 1440 units tall on the 1920 scale; its id is the anchor for
        // infoLayout's BELOW rule.
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(1440));
        videoView = new StrategyVideoView(context);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setOnClickListener(this);
        videoView.setId(R.id.contentdetail_page_cover);
        contentLayout.addView(videoView, imageParam);

        // With no video URL, the loading and mute controls of the header are hidden.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.loadingView.setVisibility(VISIBLE);
            videoView.muteButton.setVisibility(VISIBLE);
        }else{
            videoView.loadingView.setVisibility(GONE);

            videoView.muteButton.setVisibility(GONE);
        }
        //视频的详情布局
        RelativeLayout.LayoutParams infoParam = new RelativeLayout.LayoutParams(ShareData.getScreenW(), RelativeLayout.LayoutParams.MATCH_PARENT);
        // infoLayout holds the title, author row and the area with the WebView and error view; it
        // is revealed by showContentViews or at the end of the open animation and hidden when the
        // close animation starts.
        infoLayout = new RelativeLayout(context);
        infoParam.addRule(RelativeLayout.BELOW, R.id.contentdetail_page_cover);
        infoLayout.setBackgroundColor(Color.BLACK);
        contentLayout.addView(infoLayout, infoParam);

        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(ShareData.getScreenW(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setBackgroundColor(Color.BLACK);
        infoLayout.addView(textLayout, textParam);

        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParam.topMargin = ScreenAdapter.adaptWidth1080(75);
        titleParam.gravity = Gravity.CENTER_HORIZONTAL;
        TextView titleView = new TextView(context);
        titleView.setId(R.id.contentDetail_bigTitle);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        titleView.setText(title);

        textLayout.addView(titleView, titleParam);
        LinearLayout.LayoutParams authorPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        authorPram.gravity = Gravity.CENTER;
        authorPram.topMargin = ScreenAdapter.adaptWidth1920(52);
        LinearLayout authorLayout = new LinearLayout(getContext());
        authorLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.addView(authorLayout, authorPram);

        LinearLayout.LayoutParams avatarParm = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(49), ScreenAdapter.adaptWidth1920(49));
        avatarView = new ImageView(getContext());
        avatarParm.gravity = Gravity.CENTER_VERTICAL;
        authorLayout.addView(avatarView, avatarParm);

        LinearLayout.LayoutParams authorParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        authorView = new TextView(getContext());
        authorParam.gravity = Gravity.CENTER_VERTICAL;
        authorParam.leftMargin = ScreenAdapter.adaptWidth1080(15);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        authorView.setTextColor(Color.WHITE);
        authorLayout.addView(authorView, authorParam);

        LinearLayout.LayoutParams relParm = new LinearLayout.LayoutParams(ShareData.getScreenW(), RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout relLayout = new RelativeLayout(context);
        textLayout.addView(relLayout, relParm);
        //webView详情布局

        webView = new WebView(context);
        webView.setBackgroundColor(Color.BLACK);
        webView.setDrawingCacheEnabled(false);
        errorView = new ErrorView(context);
        errorView.getmReloadView().setOnTouchListener(scaleTouchListener);
        errorView.getmErrorView().setVisibility(View.INVISIBLE);
        errorView.setLoading(true);
        RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(1000));
        errorParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayout.addView(errorView, errorParam);

        WebSettings webSettings = webView.getSettings();
        //支持http和https混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above HTTP resources are allowed inside HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //有网络时使用默认缓存策略，否则优先读取缓存
        if (NetWorkUtils.isNetworkConnected(getContext())){
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setJavaScriptEnabled(true);// 启用js

        webSettings.setDomStorageEnabled(true);// 开启DOM storage API
        webSettings.setDatabaseEnabled(true);   //开启数据库形式存储
        // 1024 * 1024 * 40 = 41,943,040 bytes, the 40 MB cap noted in the trailing comment.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 40); //缓存最多可以有40M
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSaveFormData(false);   //不保存表单数据
        // This call runs after the connectivity branch above, so the WebView ends up in
        // LOAD_CACHE_ELSE_NETWORK mode: cached copies are used even when expired and the network
        // only for entries not in the cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCachePath(StoragePaths.getWebCacheFolder());   // 设置应用缓存路径
        webSettings.setGeolocationEnabled(true);    //启用地理定位

        // Loading starts before the view is attached and while it is invisible; onProgressChanged
        // makes it visible once progress reaches 100 with no error.
        webView.loadUrl(contentUrl);
        webView.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams webParm = new RelativeLayout.LayoutParams(ShareData.getScreenW(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView.setMinimumHeight(ScreenAdapter.adaptWidth1920(100));
        relLayout.addView(webView, webParm);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress value is copied to the top bar. At 100 the bar hides, and only if
                // no main-frame error occurred is the error view removed and the WebView shown.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                    if (webLoadOk) {
                        errorView.setLoading(false);
                        errorView.setVisibility(View.GONE);
                        if (webView != null) {
                            // Measuring with UNSPECIFIED in both directions lets the WebView
                            // report its full content size; removing it and adding it back with
                            // its own params makes relLayout lay it out again at that size, and
                            // the scroll view is then returned to the top.
                            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            webView.measure(w, h);
                            RelativeLayout.LayoutParams layoutParming = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            relLayout.removeView(webView);
                            relLayout.addView(webView, layoutParming);
                            //完成加载
                            webView.setVisibility(VISIBLE);
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }
                } else {
                    // Any value below 100 shows the bar again, as happens after the reload button
                    // calls reload.
                    if (progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                super.onReceivedError(view, i, s, s1);
                // On API 23+ the newer overload below handles errors, and its super call forwards
                // main-frame errors to this deprecated method, so returning early stops the same
                // error being handled twice.
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                // Error state: spinner off, failure text and reload button shown, WebView hidden,
                // and webLoadOk cleared so the 100% progress event does not reveal the page.
                errorView.setLoading(false);
                errorView.getmErrorView().setVisibility(View.VISIBLE);
                errorView.setmErrorViewText(getResources().getString(R.string.loading_fail));
                errorView.getmReloadView().setVisibility(View.VISIBLE);

                webView.setVisibility(View.INVISIBLE);
                webLoadOk = false;
                errorView.setVisibility(View.VISIBLE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(view, webResourceRequest, webResourceError);
                // Only main-frame failures switch to the error view; failures of images, scripts
                // or other subresources are ignored.
                if (webResourceRequest.isForMainFrame()) {
                    errorView.setLoading(false);
                    errorView.getmErrorView().setVisibility(View.VISIBLE);
                    errorView.setmErrorViewText(getResources().getString(R.string.loading_fail));
                    errorView.getmReloadView().setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                    webLoadOk = false;
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 底部的按钮
         */
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(150));
        // The button is 150 units tall, the same value used for the scroll view's bottom margin.
        lParams.gravity = Gravity.BOTTOM;
        bottomButton = new BottomButtonView(context);
        bottomButton.setBackgroundColor(Color.BLACK);
        if (showButton.equals("0")) {
            bottomButton.setVisibility(View.GONE);
        }
        bottomButton.setOnTouchListener(touchListener);
        contentFrame.addView(bottomButton);
        bottomButton.setText("");
        // The touch listener set above is removed again, so the button reacts to nothing until
        // showContentViews or the open animation's end attaches touchListener, and those only do
        // so when showButton is "1".
        bottomButton.setOnTouchListener(null);
        bottomButton.setTextColor(Color.WHITE);
        bottomButton.setLayoutParams(lParams);

        FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(500), ScreenAdapter.adaptWidth1920(114));
        if (ShareData.m_HasNotch) {
            closeParam.topMargin = ShareData.m_realStatusBarHeight;
        } else {
            closeParam.topMargin = ScreenAdapter.adaptWidth1080(35);
        }
        // An invisible strip 500 units wide at the top centre, added to the page itself;
        // setShareOpen hides it while the share panel is open.
        closeArea = new View(context);
        closeArea.setAlpha(0);
        closeParam.gravity = Gravity.CENTER | Gravity.TOP;
        closeArea.setLayoutParams(closeParam);
        addView(closeArea);
        //双击顶部区域时滚动回顶部
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two clicks less than 300 ms apart send message 1002. Example: clicks at t=1000
                // and t=1200 give 1200 - 1000 = 200 < 300, so the message is sent and both times
                // reset to 0; a third click at t=1250 then compares with 0 and does nothing.
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 300) {
                    clickTime = 0;
                    lastClickTime = 0;
                    messageHandler.sendEmptyMessage(1002);
                }
            }
        });

        // maskView covers contentFrame with the blurred capture while the share panel opens; its
        // alpha follows the slider progress, and tapping it closes the panel.
        FrameLayout.LayoutParams maskPram = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskView = new ImageView(context);
        maskView.setId(R.id.iv_interrupt);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        maskView.setVisibility(View.INVISIBLE);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShareOpen(false);
            }
        });
        contentFrame.addView(maskView, maskPram);

        shareView = new ShareView(context);

        // shareClickListener switches on each button's id; drawables, labels and ids are paired by
        // array index, so the three arrays in each addButtons call must have the same length.
        shareView.addButtons(new int[]{R.drawable.edit_publish_button_on, R.drawable.edit_post_button_on, R.drawable.edit_collage_button_on, R.drawable.edit_decorate_button_on, R.drawable.edit_frame_button_on},
                new int[]{R.string.edit_publish_button_text, R.string.edit_post_button_text, R.string.edit_collage_button_text, R.string.edit_decorate_button_text, R.string.share_label_qq_friend},
                new int[]{R.id.btn_shareWeixinFriend, R.id.btn_shareWeixin, R.id.btn_shareSina, R.id.btn_shareQQzone, R.id.btn_shareQQ}
        ).addButtons(new int[]{R.drawable.edit_text_button_on}, new int[]{R.string.edit_text_button_text}, new int[]{R.id.btn_shareTwitter}).addCloseButton();

        shareView.setVisibility(View.INVISIBLE);
        shareView.setShareViewOnClickListener(shareClickListener);
        // The end of the share view's animation clears interceptTouch, giving touches back to the
        // children.
        shareView.setAnimatorCallBack(new ShareView.AnimatorCallBack() {
            @Override
            public void onAnimationEnd() {
                interceptTouch = false;
            }

            @Override
            public void close() {

            }
        });

        // shareView is the slider's header at index 0; the panel is moved by slideOpen calls in
        // setShareOpen.
        sliderView.addHeaderView(shareView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT), 0);
        sliderView.setIsCanSlide(false);
        // Progress 0 means the panel is closed: the mask hides and shareOpen clears. Progress 1
        // sets shareOpen. Any progress above 0 captures the background once and sets the mask
        // alpha to the progress, e.g. 0.5 at half way.
        SliderView.SliderListener sliderListener = new SliderView.SliderListener() {
            @Override
            public void onProgress(float pro) {
                if(pro == 0){
                    if (maskView != null && maskView.getVisibility() != INVISIBLE){
                        maskView.setVisibility(INVISIBLE);
                    }
                    shareOpen = false;
                }
                if (pro == 1){
                    shareOpen = true;
                }
                if (pro > 0 && maskView != null){
                    captureBackground();
                    if (maskView.getVisibility() != VISIBLE){
                        maskView.setVisibility(VISIBLE);
                    }
                    maskView.setAlpha(pro);
                }
            }
        };
        sliderView.setSliderListener(sliderListener);
    }



    /**
     * Does nothing when the requested state equals the current one; otherwise slides the panel
     * over 300 ms, toggles closeArea, and records the new state at once rather than waiting for
     * the slider to reach 0 or 1.
     */
    public void setShareOpen(boolean shareOpen) {
        final boolean open = shareOpen;
        if (this.shareOpen != open){
            if(open){
                sliderView.slideOpen(true,300);
                closeArea.setVisibility(View.GONE);
            }else{
                sliderView.slideOpen(false,300);
                closeArea.setVisibility(View.VISIBLE);
            }
            this.shareOpen = open;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches slideHelper first, which is enabled only while the share panel is
        // closed and the page was not opened from a protocol.
        slideHelper.setEnabled(!shareOpen && !fromProtocol);
        slideHelper.onTouchEvent(ev);
        // Protocol-opened pages replace swipe-to-dismiss with a fling detector, created on the
        // first event that needs it.
        if (fromProtocol && !shareOpen){
            if (flingListener == null){
                flingListener = new FlingListener();
                gestureDetector = new GestureDetector(context,flingListener);
            }
            gestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }



    /**
     * 监听滑动事件的监听器
     */
    ObservableScrollView.ScrollViewListener scrollListener = new ObservableScrollView.ScrollViewListener() {

        @Override
        public void onScrollChanged(ObservableScrollView scrollView,
                                    int x, int y, int oldx, int oldy) {
            // A drop of the scroll position by more than 50 xxhdpi-converted pixels in one
            // callback locks slideHelper.
            if (oldy - y > ShareData.PxToDpi_xxhdpi(50)){
                slideHelper.setLocked(true);
            }

            // Scrolling back more than 20 px shows the top bar; scrolling forward more than 20 px
            // hides it. Example: oldy 500, y 470 gives 30 and shows it; oldy 500, y 510 gives 10
            // and changes nothing.
            if (oldy > y && oldy - y > 20) {
                if (!headerVisible) {
                    topBar.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(topBar, 100, 0.0f, 1.0f, 0, 0, null);
                    headerVisible = true;
                }

            } else if (oldy < y) {
                if (y - oldy > 20) {
                    if (headerVisible) {
                        AnimationHelper.slideFadeIn(topBar, 150, 1.0f, 0.0f, 0, 0, null);
                        topBar.setVisibility(GONE);
                        headerVisible = false;
                    }
                }
            }
            // Casts context to Activity, so the page must be created with an Activity context.
            Point dis = new Point();
            ((Activity)context).getWindowManager().getDefaultDisplay().getSize(dis);
            int screenWidth = dis.x;
            int screenHeight = dis.y;
            Rect scrollBounds = new Rect(0,0,screenWidth,screenHeight);
            int[] location = new int[2];
            videoView.getLocationInWindow(location);
            // getLocalVisibleRect is true while any part of the header is on screen: playback is
            // started whenever it is visible and not playing, and paused once it scrolls fully out
            // of view.
            if (videoView.getLocalVisibleRect(scrollBounds)){
                if (!videoView.isPlaying()){
                    videoView.togglePlayback();
                }
            }else{
                if (videoView.isPlaying()){
                    videoView.pausePlayback();
                }
            }
        }
    };

    RequestCallback<NetData> collectCallback = new RequestCallback<NetData>() {
        @Override
        public void onSuccess(NetData data) {
            // shareBusy is cleared when a Collect response arrives or the request fails.
            if (data instanceof Collect) {
                shareBusy = false;
                // A response type of 0 marks the entry collected (is_collect 1, selected icon,
                // collect effect); any other type marks it uncollected.
                if (((Collect.RetDataBean) ((Collect) data).getData().getRet_data()).getType() == 0) {
                    showCollectEffect(true);
                    dataList.get(position).setIs_collect(1);
                    collectButton.setImageResource(R.drawable.strategy_detail_collect_sel);
                    // The shared card list is matched by id; indexOf(item) returns the item's own
                    // index, so the update lands on that same item. Protocol-opened pages skip
                    // this step.
                    for (ManStrategyListData.DataBean.RetDataBean.ListBean item : ManStrategySetPage.cardDataList) {
                        if (item.getId().equals(dataList.get(position).getId())) {
                            if (!fromProtocol) {
                                ManStrategySetPage.cardDataList.get(ManStrategySetPage.cardDataList.indexOf(item)).setIs_collect(1);
                            }

                        }
                    }
                } else {
                    showCollectEffect(false);
                    dataList.get(position).setIs_collect(0);
                    collectButton.setImageResource(R.drawable.strategy_detail_collect);
                    for (ManStrategyListData.DataBean.RetDataBean.ListBean item : ManStrategySetPage.cardDataList) {
                        if (item.getId().equals(dataList.get(position).getId())) {
                            if (!fromProtocol) {
                                ManStrategySetPage.cardDataList.get(ManStrategySetPage.cardDataList.indexOf(item)).setIs_collect(0);
                            }

                        }
                    }
                }
            }

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onFailure() {
            shareBusy = false;
        }

        @Override
        public void onException(int state_code, String error_msg) {
            shareBusy = false;
        }

        @Override
        public void networkInvalid() {
            shareBusy = false;
        }
    };

    /**
     * 顶部按钮与重新加载按钮的点击事件
     */
    private ScaleTouchListener scaleTouchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onRelease(View v, MotionEvent event) {
            if (v == shareButton) {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share)),
                        getResources().getResourceEntryName(R.integer.stat_strategy_detail_share));
                AppStatistics.trackClick(R.string.stat_strategy_detail_share);
                setShareOpen(true);
            }
            if (v == backButton) {
                IPage iPage = (IPage) getParent();
                iPage.onBack();
            }
            // Reload resets the error view to loading, reloads the page, loads the cover again and
            // sets webLoadOk back to true; nothing happens if onClose already cleared the WebView.
            if (v == errorView.getmReloadView()) {
                errorView.getmReloadView().setVisibility(View.GONE);
                errorView.getmErrorView().setVisibility(View.INVISIBLE);
                errorView.setLoading(true);
                if (webView != null) {
                    webView.reload();
                    //重新加载封面
                    loadCover();
                    webLoadOk = true;
                }
            }

            // Logged in: an uncollected entry sends a collect request when no collect request is
            // pending, and a collected entry sends a cancel request when the bottom-button flow is
            // not busy. Logged out: the login dialog is shown instead.
            if (v == collectButton) {
                AppStatistics.trackClick(R.string.stat_strategy_detail_collect);
                if (AccountHelper.isLoggedIn(context)) {
                    String[] strings = AccountHelper.getUserCredentials(context);
                    //已经登录
                    String uId = strings[0];
                    String uToken = strings[1];

                    if (dataList.get(position).getIs_collect() == 0 && !shareBusy) {
                        shareBusy = true;
                        ContentRequest.collectContent(context, position, uId, uToken, dataList.get(position).getId(), collectCallback, handler);
                    } else if (dataList.get(position).getIs_collect() == 1 && !busy) {
                        shareBusy = true;
                        ContentRequest.cancelCollect(context, position, uId, uToken, dataList.get(position).getId(), collectCallback, handler);
                    }
                } else {
                    showLoginDialog();
                }

            }
        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }
    };
    private long lastClickTime;
    private long clickTime;
    private View closeArea;
    private ImageView maskView;

    public void showLoginDialog() {
        if (loginDialog == null) {
            // The dialog is built once and reused. Login opens from its onCancel callback, with
            // "key_login_for_what_type" telling the login page the purpose; onConfirm does
            // nothing. A successful login comes back through onActivityResult_2 and
            // collectAfterLogin.
            loginDialog = MessageDialog.create(context, 11);
            loginDialog.setSubtitle(getResources().getString(R.string.login_go_to_login));
            loginDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onConfirm(MessageDialog dialog) {
                }

                @Override
                public void onCancel(MessageDialog dialog) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("key_login_for_what_type", "login_type_thumbs_up");
                    site.openLogin(context, map);
                }
            });
            loginDialog.setDialogTitle(getResources().getString(R.string.login_required_hint));
        }
        // The dialog shows only when a MoreManStrategyPage is the top page; otherwise the tap has
        // no visible effect.
        if (PageNavigator.getTopPage(context) instanceof MoreManStrategyPage) {
            loginDialog.show();
        }
    }


    /**
     * 收藏状态变化后弹出提示窗口
     */
    public void showCollectEffect(boolean isCollect) {
        // A new blur dialog is built for every call, dismissing any previous one first.
        if (blurDialog == null) {
            blurDialog = new GaussianBlurDlg(context, this);
        } else {
            blurDialog.dismiss();
            blurDialog = null;
            blurDialog = new GaussianBlurDlg(context, this);
        }
        // Style 0 is used after a collect and style 1 after an uncollect.
        if (isCollect) {
            blurDialog.showStyle(0);
        } else {
            blurDialog.showStyle(1);
        }
        blurDialog.makeVisible();
        // After 2500 ms the dialog current at that moment is dismissed and the field cleared.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blurDialog != null) {
                    blurDialog.dismiss();
                    blurDialog = null;
                }
            }
        }, 2500);
    }
    ShareView.ShareViewOnClickListener shareClickListener = new ShareView.ShareViewOnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //分享到QQ好友
                case R.id.btn_shareQQ:
                    // Every channel first checks the network and stops, with a dialog when the top
                    // page is a ManStrategySetPage, if offline.
                    if (isOfflineAndTip()) return;
                    // QQ, QQ zone and Twitter need coverUrl, title and shareUrl; any of them empty
                    // shows a toast and nothing is shared.
                    if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(title) || TextUtils.isEmpty(shareUrl)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                        return;
                    }
                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ好友, R.string.stat_page_strategy_detail);
                    shareHelper.shareToQQ(title, "", coverUrl, shareUrl, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int i) {
                            switch (i) {
                                case 0:
                                    // Result 0 shows the success toast and reports the
                                    // share-success event; results 1 and 2 show their own toasts;
                                    // any other result does nothing. The other channels handle
                                    // results the same way.
                                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                    reportStatEvent(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                    break;
                                case 1:
                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                    break;
                                case 2:
                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                    break;
                            }
                        }
                    });
                    break;
                //分享到QQ空间
                case R.id.btn_shareQQzone:
                    if (isOfflineAndTip()) return;
                    // If QQ is not bound yet, binding runs first and the share continues in
                    // onSuccess. A failed bind does nothing.
                    if (!ShareHelper.isQQBound(context)) {
                        shareHelper.bindQQ(false, new ShareHelper.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(title) || TextUtils.isEmpty(shareUrl)) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                                    return;
                                }
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_strategy_detail);
                                shareHelper.shareToQzone("", coverUrl, title, shareUrl, new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onResult(int i) {
                                        switch (i) {
                                            case 0:
                                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                reportStatEvent(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                                break;
                                            case 1:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                break;
                                            case 2:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void fail() {

                            }
                        });
                    } else {
                        if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(title) || TextUtils.isEmpty(shareUrl)) {
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                            return;
                        }
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_strategy_detail);
                        shareHelper.shareToQzone("", coverUrl, title, shareUrl, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int i) {
                                switch (i) {
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        reportStatEvent(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                    }
                    break;
                //分享到新浪微博
                case R.id.btn_shareSina:
                    if (isOfflineAndTip()) return;
                    if (!ShareHelper.isWeiboBound(context)) {
                        shareHelper.bindWeibo(new ShareHelper.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                // Weibo needs the local JPEG path written by loadCover instead of
                                // the cover URL, so it fails with the toast until that file has
                                // been written.
                                if (TextUtils.isEmpty(sharePicPath) || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(title)) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                                    return;
                                }
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_strategy_detail);
                                // The text is one string, the title followed directly by the share
                                // URL with no separator.
                                shareHelper.shareToWeibo(sharePicPath, (title + shareUrl), new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onResult(int i) {
                                        switch (i) {
                                            case 0:
                                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                reportStatEvent(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                                break;
                                            case 1:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                break;
                                            case 2:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void fail() {

                            }
                        });
                    } else {
                        if (TextUtils.isEmpty(sharePicPath) || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(title)) {
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                            return;
                        }
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_strategy_detail);
                        shareHelper.shareToWeibo(sharePicPath, (title + shareUrl), new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int i) {
                                switch (i) {
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        reportStatEvent(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                        break;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        break;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                    }
                    break;
                //分享到twitter
                case R.id.btn_shareTwitter:
                    if (isOfflineAndTip()) return;
                    if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(title) || TextUtils.isEmpty(shareUrl)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                        return;
                    }
                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.twitter, R.string.stat_page_strategy_detail);
                    shareHelper.shareToTwitter(coverUrl, (title + shareUrl));
                    // Twitter has no result callback, so the Twitter statistic is reported as soon
                    // as the share is started.
                    reportStatEvent(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_twitter)));
                    break;
                //分享朋友圈
                case R.id.btn_shareWeixin:
                    if (isOfflineAndTip()) return;
                    // Both WeChat shares need shareBitmap, which loadCover fills on a pool thread,
                    // so they fail with the toast until the cover has loaded; they differ only in
                    // the boolean passed to shareToWeChat.
                    if (shareBitmap == null || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(title)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                        return;
                    }
                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.朋友圈, R.string.stat_page_strategy_detail);
                    shareHelper.shareToWeChat(shareBitmap, shareUrl, title, "", true, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int i) {
                            switch (i) {
                                case 0:
                                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                    reportStatEvent(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                    break;
                                case 1:
                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                    break;
                                case 2:
                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                    break;
                            }
                        }
                    });
                    break;
                //分享到微信好友
                case R.id.btn_shareWeixinFriend:
                    if (isOfflineAndTip()) return;
                    if (shareBitmap == null || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(title)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                        return;
                    }
                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微信好友, R.string.stat_page_strategy_detail);
                    shareHelper.shareToWeChat(shareBitmap, shareUrl, title, "", false, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int i) {
                            switch (i) {
                                case 0:
                                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                    reportStatEvent(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                    break;
                                case 1:
                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                    break;
                                case 2:
                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                    break;
                            }
                        }
                    });
                    break;
                //关闭分享面板
                case R.id.iv_closeShare:
                    setShareOpen(false);
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Returns true when offline, showing the shared loadingDialog only when the top page is a
     * ManStrategySetPage.
     */
    public boolean isOfflineAndTip() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            if (loadingDialog == null) {
                loadingDialog = MessageDialog.create(context, 2);
                loadingDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
            }
            if (PageNavigator.getTopPage(context) instanceof ManStrategySetPage) {
                loadingDialog.show();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pages with no video URL have no player to release; onResume applies the same test before
        // restarting playback.
        if (videoData == null || TextUtils.isEmpty(videoData.video_url)){
            return;
        }
        videoView.releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoData == null || TextUtils.isEmpty(videoData.video_url)){
            return;
        }
        videoView.togglePlayback();
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children also get no events while the swipe helper is animating.
        if (interceptTouch) {
            return true;
        } else {
            return slideHelper.isAnimating();
        }
    }
    public void reportStatEvent(String eventId) {
        // The id is parsed as an int and printed back, so "0042" is sent as "42" and a non-numeric
        // id throws NumberFormatException.
        if (eventId != null && !TextUtils.isEmpty(eventId)) {
            StatService.onEvent(context, String.valueOf(Integer.parseInt(eventId)), String.valueOf(Integer.parseInt(eventId)));
        }
    }
    @Override
    public void onPageResult(int i, HashMap<String, Object> hashMap) {
        super.onPageResult(i, hashMap);

    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // "position" and "datalist" are optional, but the entry at position must exist because
        // every following field is read from it, including a non-null button object.
        if (params.containsKey("position")) {

            position = (Integer) (params.get("position"));
        }
        if (params.containsKey("datalist")) {
            dataList.clear();
            dataList.addAll((ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean>) params.get("datalist"));
        }

        showButton = dataList.get(position).getButton().getShow_button();
        clickUrl = dataList.get(position).getButton().getClick_url();
        coverUrl = dataList.get(position).getCover_url();

        contentUrl = dataList.get(position).getContent_url();
        shareUrl = dataList.get(position).getShare_url();
        videoUrl = dataList.get(position).getVideo_url();
        title = dataList.get(position).getTitle();
        // Views are built before videoData exists; loadCover runs later in both branches and its
        // background task writes the cover size into videoData, so videoData must be created
        // before loadCover is called.
        initViews();
        //构建视频预览数据
        videoData = new VideoData();
        videoData.type = 1;
        videoData.video_url = videoUrl;

        //从协议跳转进入时直接显示内容，不做打开动画
        if (params.containsKey("key_is_from_protocol")) {
            // The value must be a Boolean, or the cast fails.
            fromProtocol = (boolean) params.get("key_is_from_protocol");
            if (fromProtocol) {
                showContentViews();
                if (slideHelper != null){
                    slideHelper.setEnabled(false);
                }
                loadCover();
                if (AccountHelper.isLoggedIn(context)) {
                    if (dataList.get(position).getIs_collect() == 0) {
                        collectButton.setImageResource(R.drawable.strategy_detail_collect);
                    } else {
                        collectButton.setImageResource(R.drawable.strategy_detail_collect_sel);
                    }
                }
                // The protocol path always shows the collect button, while the animated path shows
                // it only when the entry has a non-empty column id; in both, the icon is set only
                // for a logged-in user.
                collectButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Without the protocol flag, "viewH", "centerX" and "centerY" must all be present as
            // Integers; unboxing a missing value throws NullPointerException.
            viewHeight = (int) (params.get("viewH"));
            centerX = (int) (params.get("centerX"));
            centerY = (int) (params.get("centerY"));
            screenWidth = ShareData.getScreenW();
            startOpenAnimation(coverUrl);
        }
        StatService.onPageStart(context, "内容详情页_" + title);
        // shareHelper only exists from here on, so share clicks and onActivityResult_2 depend on
        // SetData having completed.
        shareHelper = new ShareHelper(context);
        GlideUtil_4_x.loadWithPlaceholder(getContext(), avatarView, dataList.get(position).getAvatar(), R.drawable.p2d_more_line_image_view_02b4);
        authorView.setText(dataList.get(position).getAuthor());
    }

    private GaussianBlurDlg blurDialog;

    public ShareView shareView;

    class FlingListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Goes back only for a fling that starts in the left tenth of the screen (x < 108 on a
            // 1080-wide screen), travels right more than 120 converted pixels, drifts vertically
            // less than 120, and has horizontal speed above 1000 px/s. The back call is posted to
            // run after the gesture handling returns.
            if (e1.getRawX() < ShareData.getScreenW()/10 && e1.getRawX() - e2.getRawX() < ShareData.PxToDpi_xhdpi(-120) && Math.abs(e1.getRawY() - e2.getRawY()) < ShareData.PxToDpi_xhdpi(120) && Math.abs(velocityX) > 1000){
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() instanceof IPage){
                            ((IPage) getParent()).onBack();
                        }
                    }
                });
            }
            return true;
        }
    }
    private FlingListener flingListener;
    private GestureDetector gestureDetector;
    private void captureBackground() {
        // Captures the whole page, tints it with applyFakeGlass, shows it in maskView and recycles
        // the previously cached capture before keeping the new one.
        if (!captured){
            Bitmap captureBmp = AlbumHelper.captureView(this);

            if (captureBmp != null) {
                BitmapEffects.applyFakeGlass(captureBmp, ResourceCompat.getColor(context, R.color.edit_color_0061));
                if (captureBmp != null){
                    maskView.setImageBitmap(captureBmp);
                    if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                        cachedBitmap.recycle();
                        cachedBitmap = null;
                    }
                    cachedBitmap = captureBmp;
                }
                captured = true;
            }
        }
    }

    /**
     * True when no open or close animation is running: each animation method returns at once
     * unless it is true, and sets it false. Only the open animation sets it back, so after
     * startCloseAnimation begins neither method can start again.
     */
    private boolean animating = true;
    Runnable bitmapTask;


    public boolean getmIsShareOpen() {
        return this.shareOpen;
    }
    private void loadCover() {
        // Loads the cover at 1440 units on both scales with CENTER_OUTSIDE downsampling; reload
        // calls this again, repeating the whole chain below.
        GlideUtil_4_x.loadIntoTarget(getContext(),coverUrl,ScreenAdapter.adaptWidth1080(1440),ScreenAdapter.adaptWidth1920(1440),0, DownsampleStrategy.CENTER_OUTSIDE,false,0,false,new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                videoView.coverImage.setImageBitmap(resource);
                //后台线程中记录封面尺寸并保存分享图片
                bitmapTask = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread: records the bitmap for WeChat sharing and its
                        // size in videoData, then posts videoTask to the main looper before
                        // writing the JPEG, so video setup does not wait for the file write.
                        shareBitmap = resource;
                        int w = resource.getWidth();
                        int h = resource.getHeight();
                        videoData.width = w;
                        videoData.height = h;
                        new Handler(Looper.getMainLooper()).post(videoTask);
                        // Every page writes the same fixed file name in the share folder at
                        // quality 100, so the most recently loaded cover is the one on disk.
                        sharePicPath = StoragePaths.getShareFolder() + File.separator + "_share.jpg";
                        ImageUtils.WriteJpg(shareBitmap, 100, sharePicPath);
                    }
                };
                ThreadPoolManager.getInstance().executeNormal(bitmapTask);
            }
        });
        // The scale type and header visibility are set right away, before the bitmap arrives.
        videoView.coverImage.setScaleType(ImageView.ScaleType.CENTER);
        videoView.setVisibility(VISIBLE);
    }

    private void showContentViews() {
        // The protocol counterpart of the open animation's end: it shows the same views without
        // the collect-button and video-loading steps, which the protocol branch of SetData and
        // videoTask cover.
        infoLayout.setVisibility(VISIBLE);
        if (showButton.equals("1")) {
            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
            bottomButton.setDefaultText();

            bottomButton.setOnTouchListener(touchListener);
        }

        shareButton.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
        shareView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置视频数据，仅在 WiFi 下自动开始加载视频
     */
    Runnable videoTask = new Runnable() {
        @Override
        public void run() {

            // setData receives videoData before the null and empty-URL checks.
            videoView.setData(videoData);

            if (videoData == null){
                return;
            }

            if (TextUtils.isEmpty(videoData.video_url)){
                return;
            }
            // The video is loaded automatically only if no texture view exists yet and the device
            // is on Wi-Fi; otherwise only the cover is shown.
            if (videoView.textureView == null && BitmapUtils2.isNetworkAvailable(getContext())
                    && BitmapUtils2.isWifiConnected(context)) {
                videoView.setLoading(true);
                videoView.loadVideoSize(ScreenAdapter.adaptWidth1080(1080), ScreenAdapter.adaptWidth1920(1440));
            }

        }
    };

    private void startOpenAnimation(String coverUrl) {

        // Runs only once at a time; loadCover starts the cover download in parallel with the
        // animation.
        if (!animating) {

            return;
        }
        animating = false;

        loadCover();

        videoView.clearAnimation();
        // If the width read in SetData is narrower than the full screen width the header
        // overshoots: size goes (screenWidth, viewHeight) to (full+50, full+50) to (full, full)
        // and margins go (offX, centerY) to (0, -50) to (0, 0). Otherwise size goes straight to
        // (full, 1440 units). Example: full 1080, screenWidth 1000 gives a 1130 overshoot.
        int fullWidth = ShareData.m_screenWidth;
        int targetWidth = fullWidth;
        if (screenWidth < fullWidth) {
            targetWidth = fullWidth + 50;
        }
        ValueAnimator animator1 = null;
        if (targetWidth > fullWidth) {
            animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(screenWidth, viewHeight), new Point(targetWidth, targetWidth), new Point(fullWidth, fullWidth));

            animator1.setDuration(400);
        } else {
            animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(screenWidth, viewHeight), new Point(targetWidth, ScreenAdapter.adaptWidth1920(1440)));
            animator1.setDuration(400);
        }
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Point point = (Point) animation.getAnimatedValue();

                RelativeLayout.LayoutParams vrParm = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                vrParm.height = point.y;
                vrParm.width = point.x;
                videoView.setLayoutParams(vrParm);

            }
        });
        ValueAnimator animator2 = null;

        // The card's centre x is shifted by half the width difference: with full 1080, screenWidth
        // 1000 and centerX 300, offX = 300 - 80 / 2 = 260.
        int offX = centerX - (ShareData.m_screenWidth - screenWidth) / 2;
        if (targetWidth > fullWidth) {
            animator2 = ValueAnimator.ofObject(new PointEvaluator(), new Point(offX, centerY), new Point(0, -50), new Point(0, 0));
        } else {
            animator2 = ValueAnimator.ofObject(new PointEvaluator(), new Point(offX, centerY), new Point(0, 0));
        }


        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams vrParm = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                vrParm.topMargin = point.y;
                vrParm.leftMargin = point.x;
                videoView.setLayoutParams(vrParm);
            }
        });
        animator2.setDuration(400);

        ValueAnimator coverAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        coverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = Float.valueOf(animation.getAnimatedValue() + "");
            }
        });
        // The cover animator waits 150 ms and runs 250 ms, so it finishes at 400 ms together with
        // the size and margin animators.
        coverAnimator.setStartDelay(150);
        coverAnimator.setDuration(250);
        // Both play/with calls tie all three animators to the same start, and the set's
        // DecelerateInterpolator is passed to each of them.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Makes the page background transparent so whatever lies under the page shows
                // around the growing header.
                setBackgroundColor(0x00000000);
                videoView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                videoView.clearAnimation();
                // At the end the page becomes interactive: the bottom button gets its listener
                // only when showButton is "1", and collect appears only for entries with a column
                // id.
                animating = true;
                infoLayout.setVisibility(VISIBLE);
                if (showButton.equals("1")) {
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                    bottomButton.setDefaultText();

                    bottomButton.setOnTouchListener(touchListener);
                }
                if (AccountHelper.isLoggedIn(context)) {
                    if (dataList.get(position).getIs_collect() == 0) {
                        collectButton.setImageResource(R.drawable.strategy_detail_collect);
                    } else {
                        collectButton.setImageResource(R.drawable.strategy_detail_collect_sel);
                    }
                }
                if (!TextUtils.isEmpty(dataList.get(position).getColumnId())) {
                    collectButton.setVisibility(VISIBLE);
                }
                shareButton.setVisibility(VISIBLE);
                backButton.setVisibility(VISIBLE);
                shareView.setVisibility(View.VISIBLE);
                if (videoData == null) {
                    return;
                }
                if (TextUtils.isEmpty(videoData.video_url)) {
                    return;
                }
                // Same automatic loading rule as videoTask: only with no texture view yet, a
                // connection and Wi-Fi.
                if (videoView.textureView == null && BitmapUtils2.isNetworkAvailable(getContext())
                        && BitmapUtils2.isWifiConnected(context)) {
                    videoView.setLoading(true);
                    videoView.loadVideoSize(ScreenAdapter.adaptWidth1080(1080), ScreenAdapter.adaptWidth1920(1440));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(animator1).with(animator2);
        animatorSet.play(animator2).with(coverAnimator);
        animatorSet.start();
    }

    public void startCloseAnimation() {
        // Reverses the open animation: the header shrinks from (full width, 1440 units) back to
        // (screenWidth, viewHeight), moves back to (offX, centerY), and fades from 1 to 0 between
        // 250 ms and 400 ms.
        if (!animating) {
            return;
        }
        animating = false;

        videoView.setVisibility(View.VISIBLE);

        videoView.clearAnimation();
        ValueAnimator animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(ShareData.m_screenWidth, ScreenAdapter.adaptWidth1920(1440)), new Point(screenWidth, viewHeight));
        animator1.setInterpolator(new DecelerateInterpolator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Point point = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams vrParm = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                vrParm.height = point.y;
                vrParm.width = point.x;
                videoView.setLayoutParams(vrParm);

            }
        });
        animator1.setDuration(400);
        int offX = centerX - (ShareData.m_screenWidth - screenWidth) / 2;
        ValueAnimator animator2 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0, 0), new Point(offX, centerY));

        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams vrParm = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                vrParm.topMargin = point.y;
                vrParm.leftMargin = point.x;
                videoView.setLayoutParams(vrParm);
            }
        });
        animator2.setDuration(400);
        ValueAnimator coverAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        coverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float alpha = Float.valueOf(animation.getAnimatedValue() + "");
                videoView.setAlpha(alpha);
            }
        });
        coverAnimator.setDuration(150);
        coverAnimator.setStartDelay(250);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Content, bottom button, top-bar icons and the top bar are hidden at the first
                // frame so only the shrinking header moves.
                infoLayout.setVisibility(GONE);

                bottomButton.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                backButton.setVisibility(GONE);
                topBar.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleanup runs first, then the page hides and removes itself from its parent,
                // which must be an IPage.
                onClose();

                videoView.clearAnimation();
                setVisibility(GONE);
                IPage iPage = (IPage) getParent();
                iPage.removeView(ManStrategyDetailPage2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(animator1).with(animator2);
        animatorSet.play(animator2).with(coverAnimator);

        animatorSet.start();
    }

    private void showLoading() {
        if (bottomButton != null) {

            bottomButton.setText(getResources().getString(R.string.strategy_downloading));
            // Loading starts the bar at 10; downloadListener moves it only from 20 upward.
            bottomButton.getProgressBar().setProgress(10);
            bottomButton.getProgressBar().setVisibility(View.VISIBLE);
        }

    }

    /**
     * 打开编辑界面
     */
    private void openEditPage() {

        // pageData must already be set by protocolCallback; the six fields are forwarded to the
        // struct page, then busy clears and the button returns to its normal colour.
        HashMap<String, Object> params = new HashMap<>();
        params.put("struct_id", pageData.getStructId());
        params.put("filter_id", pageData.getFilterId());
        params.put("is_struct", pageData.getIsStruct());
        params.put("show_menu_type", pageData.getShowMenuType());
        params.put("face_clean", pageData.getFaceClean());
        params.put("skin_color", pageData.getSkinColor());
        site.openStructPage(params);
        busy = false;
        bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));

    }

    private FilterParams pageData;
    /**
     * filterDone and lineDone start true and become false only when an id is present and the
     * matching local resources are missing; hasFilterId and hasLineId record which ids the
     * dispatched URL carried.
     */
    private boolean filterDone = true;
    private boolean lineDone = true;
    private boolean hasFilterId = false;
    private boolean hasLineId = false;
    /**
     * 底部按钮协议分发后的回调
     */
    SchemeRouter.SchemeListener protocolCallback = new SchemeRouter.SchemeListener() {
        @Override
        public void onOpenInnerPage(int requestId, HashMap<String, Object> map) {


            pageData = new FilterParams(map);
            if (!TextUtils.isEmpty(pageData.getFilterThemeId())) {
                hasFilterId = true;
                // Theme and struct ids are parsed with Integer.parseInt, so a non-numeric id
                // throws NumberFormatException.
                filterDone = hasFilterPack(Integer.parseInt(pageData.getFilterThemeId()));
            }
            if (!TextUtils.isEmpty(pageData.getStructThemeId()) && !TextUtils.isEmpty(pageData.getStructId())) {
                hasLineId = true;
                lineDone = hasLocalTeachLine(Integer.parseInt(pageData.getStructThemeId()), Integer.parseInt(pageData.getStructId()));
            }

            // With both ids: both local opens the editor; one local fetches only the missing one;
            // neither local shows loading once and fetches both. Example: filter theme local but
            // teach line missing gives filterDone true and lineDone false, so only
            // loadTeachLineDetails runs.
            if (hasFilterId && hasLineId) {
                if (lineDone || filterDone) {
                    if (lineDone && filterDone) {
                        openEditPage();
                    } else {
                        if (!filterDone) {
                            showLoading();
                            loadThemeDetails(pageData.getFilterThemeId(), pageData.getFilterSearchKey());
                        }
                        if (!lineDone) {
                            showLoading();
                            loadTeachLineDetails(pageData.getStructThemeId(), pageData.getStructId(), pageData.getStructSearchKey());
                        }
                    }
                } else {
                    showLoading();
                    loadThemeDetails(pageData.getFilterThemeId(), pageData.getFilterSearchKey());
                    loadTeachLineDetails(pageData.getStructThemeId(), pageData.getStructId(), pageData.getStructSearchKey());
                }
            } else {
                // With a single id the same rule applies to that id alone; with no ids the editor
                // opens at once.
                if (hasFilterId) {
                    if (!filterDone) {
                        showLoading();
                        loadThemeDetails(pageData.getFilterThemeId(), pageData.getFilterSearchKey());
                    } else {
                        openEditPage();
                    }
                }
                if (hasLineId) {
                    if (!lineDone) {
                        showLoading();
                        loadTeachLineDetails(pageData.getStructThemeId(), pageData.getStructId(), pageData.getStructSearchKey());
                    } else {
                        openEditPage();
                    }
                }
                if (!hasFilterId && !hasLineId){
                    openEditPage();
                }
            }

        }

        @Override
        public void onOpenOutsideApp(String type, HashMap<String, Object> hashMap) {
        }

        @Override
        public void onMrsLink(String s) {
        }

        @Override
        public void onOpenInnerWeb(String url, HashMap<String, Object> map) {
            // An empty URL does nothing, so busy stays set; the outside-web branch below behaves
            // the same way.
            if (!TextUtils.isEmpty(url)) {
                site.openShowUrl(BitmapUtils2.getCachePath(context, url), map);
                busy = false;
            }
        }

        @Override
        public void onUnlockMaterial(HashMap<String, Object> map) {
        }

        @Override
        public void onOpenOutsideWeb(String url, HashMap<String, Object> map) {
            if (!TextUtils.isEmpty(url)) {
                CommonUtils.OpenBrowser(context, BitmapUtils2.getCachePath(context, url));
                busy = false;
            }
        }
    };

    private boolean hasFilterPack(int filterThemeId) {
        boolean retValue = false;

        ThemeRes tempThemeDetails;
        tempThemeDetails = ThemeResDao.getThemeById(context, filterThemeId);

        // A pack counts as present only when the theme exists, has type "filter", lists at least
        // one filter id, and the filters plus the theme pass validation.
        if (tempThemeDetails != null && !TextUtils.isEmpty(tempThemeDetails.m_themeType) && tempThemeDetails.m_themeType.equals("filter")) {

            int[] filterIds = tempThemeDetails.m_filterIDArr;

            if (filterIds != null && filterIds.length > 0) {
                ArrayList<FilterRes> filterResArrayList = FilterResDao.queryByIds(context, filterIds);
                ArrayList<BaseRes> retArr = new ArrayList<>();
                retArr.addAll(filterResArrayList);
                retArr.add(tempThemeDetails);
                // Only a validation result of 203 is accepted; every other result leads to a
                // download.
                int result = ShopResourceUtils.validateResources(retArr, null);
                switch (result) {
                    case 203:
                        retValue = true;
                        break;
                    default:
                        retValue = false;
                        break;
                }

            }
        }

        return retValue;
    }

    private void loadThemeDetails(String themeId, String themeGroupId) {
        // Returns silently when either id is empty; when offline, checkNetwork has already reset
        // the button state.
        if (TextUtils.isEmpty(themeId) || TextUtils.isEmpty(themeGroupId)) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        ResourceShopApi.getArticleInfoByKey(context, themeId, themeGroupId, new ReqListener<ThemeDetailsEntityList>() {
            @Override
            public void onPreRequest() {

            }

            @Override
            public void onSuccess(ThemeDetailsEntityList result) {
                // A null result resets busy and the button colour and shows the failure toast; a
                // null list only shows the toast.
                if (result == null) {
                    busy = false;
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                    return;
                }
                if (result.getList() != null) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        // Only entries whose article id matches themeId are used; each match is
                        // converted, stored with source type 2, and queued for download.
                        if (result.getList().get(i).getArtId().equals(themeId)) {
                            filterItems = new ArrayList<>();
                            ThemeRes tempThemeDetails = ThemeResDao.themeFromDetails(result.getList().get(i));
                            if (tempThemeDetails != null) {
                                tempThemeDetails.m_fromType = 2;
                                // The theme is saved while holding ResourceManager.dbLock, and the
                                // database is closed before the lock is released.
                                synchronized (ResourceManager.dbLock) {
                                    SQLiteDatabase writableDatabase = ResDbManager.getInstance(context).getDatabase();
                                    if (writableDatabase != null) {
                                        ThemeResDao.saveThemeMerged(writableDatabase, tempThemeDetails);
                                    }
                                    ResDbManager.getInstance(context).close();
                                }

                                // The filter id array is rebuilt from the filter list in order,
                                // and filterItems collects the filters followed by the theme.
                                if (tempThemeDetails.m_filterArr != null) {
                                    tempThemeDetails.m_filterIDArr = new int[tempThemeDetails.m_filterArr.size()];
                                    for (int j = 0; j < tempThemeDetails.m_filterArr.size(); j++) {
                                        BaseRes newRes = tempThemeDetails.m_filterArr.get(j);
                                        tempThemeDetails.m_filterIDArr[j] = newRes.m_id;
                                    }
                                    filterItems.addAll(tempThemeDetails.m_filterArr);
                                }
                                filterItems.add(tempThemeDetails);
                                // Message 1001 with "filter" hands filterItems to messageHandler,
                                // which decides when to start downloading.
                                Message msg = new Message();
                                msg.what = 1001;
                                msg.obj = "filter";
                                messageHandler.sendMessage(msg);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                }
            }

            @Override
            public void onExpire() {
                busy = false;
                bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                busy = false;
                bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            }

            @Override
            public void onException(int errorCode, String message) {
                busy = false;
                bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            }

            @Override
            public void networkInvalid() {

            }
        }, ThemeDetailsEntityList.class);
    }

    private void loadTeachLineDetails(String themeId, String themeGroupId, String shareCode) {
        // Only themeId and shareCode are required; themeGroupId picks which group of the matched
        // theme is kept.
        if (TextUtils.isEmpty(themeId) || TextUtils.isEmpty(shareCode)) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        // The request uses themeId with shareCode; themeGroupId is not part of the request.
        ResourceShopApi.getArticleInfoByKey(context, themeId, shareCode, new ReqListener<ThemeTeachLineEntityList>() {
            @Override
            public void onPreRequest() {

            }

            @Override
            public void onSuccess(ThemeTeachLineEntityList result) {
                if (result == null || result.getList() == null) {
                    return;
                }
                for (int i = 0; i < result.getList().size(); i++) {
                    // A matching article becomes a teach_line theme with source type 2 and its
                    // list index as order; its article and stat ids are parsed as integers.
                    if (result.getList().get(i).getArtId().equals(themeId)) {
                        ThemeTeachLineEntity themeTeachLineEntity = result.getList().get(i);

                        String articleId = themeTeachLineEntity.getArtId();
                        String themeName = themeTeachLineEntity.getName();
                        String statId = themeTeachLineEntity.getStatId();

                        ThemeRes themeRes = new ThemeRes();
                        themeRes.m_id = Integer.parseInt(articleId);
                        themeRes.m_name = themeName;
                        themeRes.m_tjId = Integer.parseInt(statId);
                        themeRes.m_themeType = "teach_line";
                        themeRes.m_order = i;
                        themeRes.m_fromType = 2;
                        ThemeResDao.saveThemeMerged(ResDbManager.getInstance(context).getDatabase(), themeRes);
                        List<ThemeTeachLineEntity.GroupBean> groupBeen = themeTeachLineEntity.getGroup();
                        TeachLineRes teachLineRes;
                        if (groupBeen != null) {
                            lineItems = new ArrayList<>();
                            for (int j = 0; j < groupBeen.size(); j++) {
                                ThemeTeachLineEntity.GroupBean groupBean = groupBeen.get(j);
                                // Only groups whose id equals themeGroupId are converted; each
                                // match adds to lineItems and posts its own 1001 "line" message.
                                if (groupBean.getId().equals(themeGroupId)) {
                                    teachLineRes = TeachLineDao.fromGroupBean(groupBean, articleId);
                                    lineItems.add(teachLineRes);
                                    Message msg = new Message();
                                    msg.what = 1001;
                                    msg.obj = "line";
                                    messageHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            }


            @Override
            public void onFailure(Call call, Throwable t) {
                busy = false;
                bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));

            }

            @Override
            public void onExpire() {
                busy = false;
                bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            }

            @Override
            public void networkInvalid() {

            }

            @Override
            public void onException(int errorCode, String message) {
                busy = false;
                bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            }
        }, ThemeTeachLineEntityList.class);
    }


    private void downloadResources(ArrayList<BaseRes> res) {
        if (res != null) {
            // Copies the list into an array for ResourceDownloadMgr, with downloadListener
            // receiving progress; a null list starts nothing.
            BaseRes[] baseRes = new BaseRes[res.size()];
            baseRes = res.toArray(baseRes);
            ResourceDownloadMgr.getInstance().DownloadRes(baseRes, false, downloadListener);
        }
    }

    private boolean hasLocalTeachLine(int filterThemeId, int groupId) {
        boolean startPage = false;
        ThemeRes themeRes = ThemeResDao.getThemeById(context, filterThemeId);
        if (themeRes != null) {
            TeachLineRes teachLineRes = TeachLineDao.queryLineById(context, groupId);
            if (teachLineRes != null) {
                // The line counts as local only when both the theme and the line exist and the
                // line's cover is not an "http" address.
                if (teachLineRes.m_cover.startsWith("http")) {
                    startPage = false;
                } else {
                    startPage = true;
                }
            }
        }
        return startPage;
    }

    private ArrayList<BaseRes> filterItems;


    /**
     * Group callbacks drive the bottom button; per-item progress and completion are ignored, while
     * a single item failure is treated like a group failure.
     */
    private ShopResourceUtils.ForwardingDownloadCallback downloadListener = new ShopResourceUtils.ForwardingDownloadCallback(new ShopResourceUtils.DownloadListener2() {
        @Override
        public void OnGroupProgress(int i, IDownload[] iDownloads, int i1) {
            bottomButton.setText(getResources().getString(R.string.strategy_downloading));
            // Values below 20 keep the bar at the 10 set by showLoading; from 20 on the bar
            // follows the reported value.
            if (i1 >= 20) {
                bottomButton.getProgressBar().setProgress(i1);
            }
            bottomButton.getProgressBar().setVisibility(View.VISIBLE);
        }

        @Override
        public void OnGroupFail(int i, IDownload[] iDownloads) {
            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            busy = false;
            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
        }

        @Override
        public void OnGroupComplete(int i, IDownload[] iDownloads) {
            // After 200 ms busy clears, and the editor opens only if the bar stands at 100 and the
            // dispatched URL carried at least one id.
            bottomButton.setDefaultText();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    busy = false;
                    if (bottomButton.getProgressBar().getProgress() == 100 && (hasFilterId || hasLineId)) {
                        openEditPage();
                    }

                }
            }, 200);
        }


        @Override
        public void OnProgress(int i, IDownload iDownload, int i1) {

        }

        @Override
        public void OnFail(int i, IDownload iDownload) {
            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            busy = false;
            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
        }

        @Override
        public void OnComplete(int i, IDownload iDownload) {

        }
    });

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each 1001 message adds its kind's items to pendingItems and marks that kind
                // ready.
                case 1001:
                    if (msg.obj.equals("filter")) {
                        pendingItems.addAll(filterItems);
                        filterReady = true;
                    }
                    if (msg.obj.equals("line")) {
                        pendingItems.addAll(lineItems);
                        lineReady = true;
                    }
                    // If one kind was already local, the download starts as soon as the missing
                    // kind arrives; if both were missing, it waits until both are ready. Example:
                    // both missing, filter arrives first (no download), line arrives next, and one
                    // download covers the combined list.
                    if (filterDone || lineDone) {
                        if (!filterDone) {
                            if (filterReady) {
                                downloadResources(pendingItems);
                            }
                        }
                        if (!lineDone) {
                            if (lineReady) {
                                downloadResources(pendingItems);
                            }
                        }
                    } else {
                        if (filterReady && lineReady) {
                            downloadResources(pendingItems);
                        }
                    }
                    break;
                // Message 1002 comes from the double tap on closeArea: scroll to top and show the
                // top bar.
                case 1002:
                    scrollView.smoothScrollTo(0, 0);
                    topBar.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(topBar, 100, 0.0f, 1.0f, 0, 0, null);
                    headerVisible = true;
                    break;
            }
        }
    };
    private boolean lineReady = false;
    private boolean filterReady = false;
    private ArrayList<BaseRes> pendingItems = new ArrayList<>();

    /**
     * Set by dismissListener: true once a swipe has moved the page away and back was posted, false
     * when it settled at 0.
     */
    public boolean closing = false;

    /**
     * Does nothing; this page leaves through its parent IPage's onBack, called from the back
     * button, the swipe dismiss and the fling.
     */
    @Override
    public void onBack() {
    }
}

/*
 * Shows one strategy card as a full page: a cover card with an optional video at the top, the
 * article in a WebView below it, an icon bar for back, collect and share, and an optional bottom
 * button that routes a scheme URL. SetData picks the card from manStrategyList by position. It
 * then either runs an expand animation from the list cell or, in protocol mode, shows everything
 * at once; initViews must build the views before anything touches them. The bottom button's route
 * may fetch theme and teach-line data and pass it through messageHandler to the downloader, and
 * downloadCallback then opens the strategy page through applyStructParams. Swipes, left-edge
 * flings and animateClose end the page through the parent IPage.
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
import com.elnenor.new_strategy.bean.Collect;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.NetData;
import com.elnenor.new_strategy.bean.VideoData;
import com.elnenor.new_strategy.site.StrategyHomeSite;
import com.elnenor.new_strategy.weight.GaussianBlurDlg;
import com.elnenor.new_strategy.weight.ManAnimationCardItem;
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
import com.elnenor.strategy.site.BaseStrategySite;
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
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.TraceLog;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Acts as the click listener of cardItem only. The icons and the error view's reload button use
 * scaleTouchListener instead, so their actions arrive in its onRelease rather than in onClick.
 */
public class ManStrategyDetailPage extends IPage implements View.OnClickListener {
    /**
     * Size of the list cell the page expands from, in pixels. playOpenAnimation starts the card at
     * this size, and animateClose shrinks the card back to it.
     */
    private int viewWidth, viewHeight;
    /**
     * Index into manStrategyList of the card shown. SetData, the collect requests and the collect
     * callback all read the list at this index, so it must stay in range for the page's lifetime.
     */
    private int position;
    /**
     * Offset of the list cell. It is the card's start margins when opening and, less a small
     * adapted inset, its end margins when closing. It is also the divisor that scales the corner
     * radius and detailContent's top margin.
     */
    private int centerX, centerY;
    /**
     * Set false when an open or close animation starts. Only the end of the open animation sets it
     * back to true, so animateClose can run just once.
     */
    private boolean canAnimate = true;
    public FrameLayout rootLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout detailLayout;
    private ObservableScrollView scrollView;
    private ImageView shareIcon, backIcon, collectIcon, avatarView;
    private LinearLayout bottomIconLayout;
    private SliderView sliderView;
    /**
     * Drives swipe-to-dismiss of the whole page. dispatchTouchEvent feeds it every event and turns
     * it off while the share panel is open or the page came from a protocol link.
     */
    SwipeDismissHelper touchHelper;
    /**
     * True while the share panel is open. toggleShare sets it, and the slider progress callback
     * sets it again at progress 0 and 1.
     */
    private boolean shareOpen;
    /**
     * Passed with every collect request to ContentRequest.
     */
    private Handler handler = new Handler();
    private GestureDetector gestureDetector;
    private FlingBackListener gestureListener;
    private ShareHelper shareHelper;
    private ErrorView errorView;
    /**
     * Card fields copied from manStrategyList in SetData. coverUrl, title and shareUrl gate the
     * share channels, contentUrl is what the WebView loads, and clickUrl feeds the bottom button's
     * route.
     */
    private String id, coverUrl, title, contentUrl, shareUrl, videoUrl, clickUrl;
    /**
     * The card's show_button value. "1" shows the bottom button and reserves its height under the
     * scroll view, while "0" hides the button.
     */
    private String showButton = "0";
    /**
     * Path of the JPEG that loadCoverBitmap writes from the cover. It stays null until the cover
     * has loaded, so Weibo sharing has to wait for it.
     */
    private String shareImagePath;
    public ShareView shareView;
    private ImageView shareImageView;
    private TextView authorView;
    private BottomButtonView bottomButton;
    /**
     * Cleared when onReceivedError switches to the error view and set again on reload. While it is
     * false, the progress callback at 100 leaves the error view up instead of revealing the
     * WebView.
     */
    private boolean webLoadSucceeded = true;
    private VideoData videoData;
    /**
     * Guards collect requests. It is set before ContentRequest is called and cleared by
     * collectCallback's failure paths and by a Collect success, so a second tap while a request is
     * in flight is ignored.
     */
    private boolean collecting;
    /**
     * Assigned only when the site is a StrategyHomeSite. openUrl, openLogin and openStrategyPage
     * are called on it with no null check.
     */
    private BaseStrategySite loginNavigator;
    /**
     * Filled by loadTeachLine with the matching teach-line groups. messageHandler appends it to
     * allResList when a "line" message arrives.
     */
    private ArrayList<TeachLineRes> teachLineList;
    private ArrayList<BaseRes> filterResList;
    private WebView webView;
    /**
     * True when SetData got key_is_from_protocol set to true. In that mode there is no open
     * animation, swipe-dismiss is off, and a left-edge fling closes the page instead.
     */
    private boolean fromProtocol = false;
    /**
     * Cover card holding the video view. Both animations resize and move it through its
     * RelativeLayout params.
     */
    private ManAnimationCardItem cardItem;
    private MessageDialog thumbsUpDialog;

    /**
     * Keeps the site as loginNavigator when it is a StrategyHomeSite and starts the page
     * statistics. No views are built here; initViews builds them and is called from SetData.
     */
    public ManStrategyDetailPage(Context context, BaseSite site) {
        super(context, site);
        if (site instanceof StrategyHomeSite) {
            loginNavigator = (StrategyHomeSite) site;
        }
        this.context = context;
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.stat_strategy_detail_page));
        AppStatistics.trackPageStart(R.string.stat_page_strategy_detail);
    }

    private Context context;

    /**
     * Requires non-null params, because avatarView and authorView, used at the end, are created
     * only by initViews inside the params branch. Without key_is_from_protocol, the Integer values
     * viewW, viewH, centerX and centerY must all be present, since each is unboxed directly. With
     * that key the animation is skipped. A true value shows the detail views and starts loading,
     * while false leaves the detail views hidden.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            // The list is seeded from ManStrategySetPage.cardDataList. A "datalist" entry replaces
            // it completely. position defaults to 0 and must be a valid index into the resulting
            // list.
            manStrategyList.addAll(ManStrategySetPage.cardDataList);
            if (params.containsKey("position")) {
                // Unboxed as an Integer, so a value of any other type throws ClassCastException.
                position = (int) params.get("position");
            }
            if (params.containsKey("datalist")) {
                manStrategyList.clear();
                manStrategyList.addAll((ArrayList) params.get("datalist"));
            }
            // From here on, position must index the final list. The card's button decides
            // showButton before initViews reads it to size the layout.
            showButton = manStrategyList.get(position).getButton().getShow_button();
            clickUrl = manStrategyList.get(position).getButton().getClick_url();
            id = manStrategyList.get(position).getId();
            coverUrl = manStrategyList.get(position).getCover_url();
            contentUrl = manStrategyList.get(position).getContent_url();
            shareUrl = manStrategyList.get(position).getShare_url();
            videoUrl = manStrategyList.get(position).getVideo_url();
            title = manStrategyList.get(position).getTitle();
            // videoData carries only the video URL at this point. loadCoverBitmap later fills in
            // width, height and cover bitmap, and showVideoRunnable binds it to the card.
            videoData = new VideoData();
            videoData.type = 1;
            videoData.video_url = videoUrl;
            if (params.containsKey("key_is_from_protocol")) {
                // The views must exist before showDetailViews, touchHelper and webView are used
                // below.
                initViews();
                fromProtocol = (boolean) params.get("key_is_from_protocol");
                if (fromProtocol) {
                    showDetailViews();
                    // dispatchTouchEvent enables or disables touchHelper again on every event from
                    // shareOpen and fromProtocol. This call therefore covers only the time before
                    // the first touch.
                    if (touchHelper != null) {
                        touchHelper.setEnabled(false);
                    }
                    // Without the open animation, nothing else calls loadCoverBitmap or loads
                    // contentUrl, so both start here.
                    loadCoverBitmap();
                    if (!TextUtils.isEmpty(contentUrl) && webView != null) {
                        webView.loadUrl(contentUrl);
                    }
                }
            } else {
                // Cell geometry for the expand animation. A missing key unboxes null and throws.
                viewHeight = (int) params.get("viewH");
                centerX = (int) params.get("centerX");
                centerY = (int) params.get("centerY");
                viewWidth = (int) params.get("viewW");
                initViews();
                // playOpenAnimation loads the cover itself and holds the WebView load back until
                // its animation ends.
                playOpenAnimation(coverUrl);
            }

        }
        StatService.onPageStart(context, "内容详情页_" + title);

        // Created after initViews and used by every share channel and by onActivityResult_2.
        shareHelper = new ShareHelper(context);
        ContentRequest.removeContent(context, id);
        // Avatar and author come from the same card as the other fields. avatarView and authorView
        // exist only if initViews ran above.
        GlideUtil_4_x.loadWithPlaceholder(getContext(), avatarView, manStrategyList.get(position).getAvatar(), R.drawable.p2d_more_line_image_view_02b4);
        authorView.setText(manStrategyList.get(position).getAuthor());
    }

    /**
     * Every event reaches touchHelper. It is enabled only when the share panel is closed and the
     * page did not come from a protocol link, and the event still goes on to the children through
     * super. In protocol mode with the panel closed, the same event also feeds a lazily built
     * GestureDetector, whose FlingBackListener closes the page on a left-edge fling. touchHelper
     * must exist, so initViews must already have run.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean intercept = shareOpen || fromProtocol;
        touchHelper.setEnabled(!intercept);
        touchHelper.onTouchEvent(ev);
        if (fromProtocol && !shareOpen) {
            if (gestureListener == null) {
                gestureListener = new FlingBackListener();
                gestureDetector = new GestureDetector(context, gestureListener);
            }
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returned by onInterceptTouchEvent. The share panel's animation-end callback clears it.
     */
    private boolean intercepting;

    /**
     * Takes events away from the children while intercepting is set or touchHelper is still
     * animating a swipe. Taps therefore cannot land on controls that are sliding away.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercepting || touchHelper.isAnimating();
    }

    public boolean getmIsShareOpen() {
        return shareOpen;
    }

    /**
     * Every result goes to shareHelper first, so the share SDK callbacks fire. A login result
     * whose key_login_for_activity_success extra is true starts collectAfterLogin and is consumed;
     * any other result falls through to the base page.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        shareHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.LOGIN) {
            if (null != data) {
                if (data.getBooleanExtra("key_login_for_activity_success", false)) {
                    collectAfterLogin();
                    return true;
                }
            }
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    /**
     * Compares the clicked view by identity. The share branch logs the event and calls
     * shareView.show directly, without the slide that toggleShare performs.
     */
    @Override
    public void onClick(View view) {
        if (view == shareIcon) {
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share)), getResources().getResourceEntryName(R.integer.stat_strategy_detail_share));
            shareView.show();
        }
        if (view == backIcon) {
            ((IPage) getParent()).onBack();
        }
    }

    /**
     * Left empty. Leaving the page goes through the parent IPage's onBack, which the back icon,
     * swipe dismiss and edge fling all call.
     */
    @Override
    public void onBack() {

    }

    /**
     * Tears the page down in this order: end the statistics, release the video player, detach and
     * destroy the WebView, drop the download listener, and unregister the scheme listener the
     * bottom button registered. webView is nulled afterwards, so the WebView callbacks that check
     * it for null skip their work. animateClose calls this at the end of its animation.
     */
    @Override
    public void onClose() {
        super.onClose();
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.stat_strategy_detail_page));
        AppStatistics.trackClick(R.string.stat_strategy_detail_back);
        AppStatistics.trackPageEnd(R.string.stat_page_strategy_detail);
        rootLayout = null;
        cardItem.getmVideoView().releasePlayer();
        // The WebView is removed from detailLayout before destroy, because a WebView should be
        // detached from the view tree when it is destroyed. Its content is blanked first so the
        // article stops.
        detailLayout.removeView(webView);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.destroy();
        webView = null;
        if (downloadCallback != null) {
            downloadCallback.clearListener();
            downloadCallback = null;
        }
        SchemeRouter.unregisterListener("where_content_detail_page");
    }

    @Override
    public void onPageResult(int actionId, HashMap<String, Object> params) {
        super.onPageResult(actionId, params);
    }

    /**
     * Cards without a video URL leave the player alone. For a video card, resume toggles playback,
     * and onPause below releases the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoData == null) {
            return;
        }
        if (TextUtils.isEmpty(videoData.video_url)) {
            return;
        }
        cardItem.getmVideoView().togglePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoData == null) {
            return;
        }
        if (TextUtils.isEmpty(videoData.video_url)) {
            return;
        }
        cardItem.getmVideoView().releasePlayer();
    }

    /**
     * Returns true when connected. When offline, it builds loadingDialog on first use. If a
     * ManStrategySetPage is the top page, it also shows the dialog, resets the bottom button's
     * text and progress, and clears clickBusy so the button can be tapped again. loadingDialog is
     * shared with isNetworkUnavailable and built only once, so its title comes from whichever
     * method created it first.
     */
    private boolean checkNetwork() {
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
                clickBusy = false;
            }
            return false;
        }
        return true;
    }

    private void collectAfterLogin() {
        // credentials[0] and credentials[1] go straight to ContentRequest, so the array must hold
        // at least two entries.
        String[] credentials = AccountHelper.getUserCredentials(this.context);
        // collectAfterLogin acts only when the item's is_collect is 0, and routes to
        // ContentRequest.cancelCollect, just as the collect icon does for that value. The
        // collecting flag blocks a second request and is cleared when collectCallback gets a
        // Collect or the request fails.
        if (manStrategyList.get(position).getIs_collect() == 0 && !collecting) {
            collecting = true;
            ContentRequest.cancelCollect(context, position, credentials[0], credentials[1],
                    manStrategyList.get(position).getId(), collectCallback, handler);
        }
    }

    /**
     * Takes one screenshot of the page, blurs it with applyFakeGlass and shows it behind the share
     * panel. The flag is set only once a bitmap comes back, so a null capture is retried on the
     * next slider progress. The previous shareBitmap is recycled before the new one replaces it.
     */
    private void captureShareBitmap() {
        if (!this.shareBitmapCaptured) {
            Bitmap bp = AlbumHelper.captureView(this);
            if (bp != null) {
                BitmapEffects.applyFakeGlass(bp, ResourceCompat.getColor(context, R.color.edit_color_0061));
                if (bp != null) {
                    shareImageView.setImageBitmap(bp);
                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                        shareBitmap.recycle();
                        shareBitmap = null;
                    }
                    shareBitmap = bp;
                }
                this.shareBitmapCaptured = true;
            }
        }
    }

    /**
     * Set by captureShareBitmap after the first capture. Nothing in this class clears it, so later
     * openings of the share panel reuse that image.
     */
    private boolean shareBitmapCaptured;
    private Bitmap shareBitmap;

    /**
     * Tracks whether the icon bar is showing, so scrolling and message 1002 animate it only when
     * its state changes.
     */
    private boolean bottomIconShown = true;

    /**
     * Builds the whole view tree. The page itself holds sliderView, a top progress bar and a tap
     * mask. sliderView holds rootLayout and, as its header, shareView. rootLayout holds the scroll
     * view, the icon bar, the bottom button and the blurred share backdrop. The scroll view stacks
     * cardItem, 1440 adapted pixels high, over detailLayout with the title, the author row and the
     * WebView. Most controls start hidden or inert until the open animation's end or
     * showDetailViews reveals them. A second call would add a second tree.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // SwipeDismissHelper takes this page as its target. dismissListener decides afterwards
        // whether the swipe ended the page.
        touchHelper = new SwipeDismissHelper(this);
        touchHelper.setDismissListener(dismissListener);

        FrameLayout.LayoutParams sliderParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        sliderView = new SliderView(context);
        // shareAnim replaces this listener at the end of initViews.
        sliderView.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onProgress(float progress) {

            }
        });
        addView(sliderView, sliderParam);

        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(context);
        sliderView.addView(rootLayout, rootParam);
        sliderView.setSliderView(rootLayout);

        // Thin horizontal bar pinned to the top of the page, 8 adapted pixels high, whose progress
        // the WebChromeClient drives.
        FrameLayout.LayoutParams lineParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(8));
        ProgressBar progressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.strategy_detail_progress));
        progressBar.setMax(100);
        lineParam.gravity = Gravity.TOP;
        this.addView(progressBar, lineParam);


        FrameLayout.LayoutParams scrollParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollView = new ObservableScrollView(context);
        scrollView.setScrollViewListener(scrollViewListener);
        scrollView.setOnTouchListener(new DetailPageScrollStopListener(this));
        scrollView.setSmoothScrollingEnabled(false);

        // Leaves 150 adapted pixels under the scroll view. The bottom button has the same height
        // and is laid over that strip.
        if (showButton.equals("1")) {
            scrollParam.bottomMargin = ScreenAdapter.adaptWidth1080(150);
        }
        scrollView.setLayoutParams(scrollParam);
        rootLayout.addView(scrollView);

        // Despite its name, bottomIconLayout sits at the top with gravity TOP. On notched screens
        // it is pushed further down by the status bar height plus extra adapted pixels.
        FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        iconParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        if (ShareData.m_HasNotch) {
            iconParam.topMargin = ScreenAdapter.adaptWidth1080(35) + ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        } else {
            iconParam.topMargin = ScreenAdapter.adaptWidth1080(35);
        }
        bottomIconLayout = new LinearLayout(context);
        bottomIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomIconLayout.setLayoutParams(iconParam);
        rootLayout.addView(bottomIconLayout);

        LinearLayout.LayoutParams backParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backParam.leftMargin = ScreenAdapter.adaptWidth1080(32);
        backIcon = new ImageView(getContext());
        backIcon.setImageResource(R.drawable.ic_return);
        backIcon.setVisibility(View.GONE);
        backIcon.setOnTouchListener(scaleTouchListener);
        backIcon.setLayoutParams(backParam);
        bottomIconLayout.addView(backIcon);

        LinearLayout.LayoutParams collectParam = (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Collect starts INVISIBLE rather than GONE, so it keeps its space and the share icon
        // after it keeps its position. The end of the open animation shows it.
        collectParam.leftMargin = ScreenAdapter.adaptWidth1080(624);
        collectIcon = new ImageView(getContext());
        collectIcon.setVisibility(View.INVISIBLE);
        collectIcon.setImageResource(R.drawable.strategy_detail_collect);
        collectIcon.setOnTouchListener(scaleTouchListener);
        collectIcon.setLayoutParams(collectParam);
        bottomIconLayout.addView((collectIcon));

        LinearLayout.LayoutParams shareParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareParam.leftMargin = ScreenAdapter.adaptWidth1080(66);
        shareIcon = new ImageView(getContext());
        shareIcon.setImageResource(R.drawable.ic_content_share);
        shareIcon.setOnTouchListener(scaleTouchListener);
        shareIcon.setVisibility(View.GONE);
        shareIcon.setLayoutParams(shareParam);
        bottomIconLayout.addView((shareIcon));

        FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout = new RelativeLayout(context);
        scrollView.addView(contentLayout, contentParam);
        // Blocking descendant focus stops children such as the WebView from taking focus. The
        // scroll view then does not jump to a child that requests focus.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        RelativeLayout.LayoutParams cardParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(1440));
        cardItem = new ManAnimationCardItem(context);
        cardItem.setBackgroundColor(Color.BLACK);
        cardItem.setOnClickListener(this);
        cardItem.setId(R.id.contentdetail_page_cover);
        contentLayout.addView(cardItem, cardParam);
        // The loading spinner and mute button are shown only for cards with a video URL.
        if (!TextUtils.isEmpty(videoUrl)) {
            cardItem.getmVideoView().loadingView.setVisibility(View.VISIBLE);
            cardItem.getmVideoView().muteButton.setVisibility(View.VISIBLE);
        } else {
            cardItem.getmVideoView().loadingView.setVisibility(View.GONE);
            cardItem.getmVideoView().muteButton.setVisibility(View.GONE);
        }


        // Placed BELOW the card through the card's id. Its first child, detailContent, is the view
        // whose top margin both animations move.
        RelativeLayout.LayoutParams detailParam = new RelativeLayout.LayoutParams(ShareData.getScreenW(), RelativeLayout.LayoutParams.MATCH_PARENT);
        detailLayout = new RelativeLayout(context);
        detailParam.addRule(RelativeLayout.BELOW, R.id.contentdetail_page_cover);
        detailLayout.setBackgroundColor(Color.BLACK);
        contentLayout.addView(detailLayout, detailParam);

        RelativeLayout.LayoutParams detailContentParam = new RelativeLayout.LayoutParams(ShareData.getScreenW(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout detailContent = new LinearLayout(context);
        detailContent.setOrientation(LinearLayout.VERTICAL);
        detailContent.setBackgroundColor(Color.BLACK);
        detailLayout.addView(detailContent, detailContentParam);

        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParam.topMargin = ScreenAdapter.adaptWidth1080(75);
        titleParam.gravity = Gravity.CENTER_HORIZONTAL;
        TextView titleView = new TextView(context);
        titleView.setId(R.id.contentDetail_bigTitle);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        titleView.setText(title);
        detailContent.addView(titleView, titleParam);

        LinearLayout.LayoutParams authorParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        authorParam.gravity = Gravity.CENTER;
        authorParam.topMargin = ScreenAdapter.adaptWidth1920(52);
        LinearLayout authorLayout = new LinearLayout(getContext());
        authorLayout.setOrientation(LinearLayout.HORIZONTAL);
        detailContent.addView(authorLayout,authorParam);

        LinearLayout.LayoutParams avatarParam = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(49), ScreenAdapter.adaptWidth1920(49));
        avatarView = new ImageView(getContext());
        avatarParam.gravity = Gravity.CENTER_VERTICAL;
        authorLayout.addView(avatarView,avatarParam);

        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        authorView = new TextView(getContext());
        nameParam.gravity = Gravity.CENTER_VERTICAL;
        nameParam.leftMargin = ScreenAdapter.adaptWidth1080(15);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        authorView.setTextColor(Color.WHITE);
        authorLayout.addView(authorView,nameParam);

        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(ShareData.getScreenW(), LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout webLayout = new RelativeLayout(context);
        detailContent.addView(webLayout, webParam);

        // Starts INVISIBLE behind the error view, which shows a loading state until progress
        // reaches 100.
        webView = new WebView(context);
        webView.setBackgroundColor(Color.BLACK);
        webView.setDrawingCacheEnabled(false);

        errorView = new ErrorView(context);
        errorView.getmReloadView().setOnTouchListener(scaleTouchListener);
        errorView.getmErrorView().setVisibility(View.INVISIBLE);
        errorView.setLoading(true);
        RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(1000));
        errorParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        webLayout.addView(errorView, errorParam);

        WebSettings webSetting = webView.getSettings();

        // Mixed-content mode can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        if (NetWorkUtils.isNetworkConnected(getContext())) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheMaxSize(1024 * 1024 * 40);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setSaveFormData(false);
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setAppCachePath(StoragePaths.getWebCacheFolder());
        webSetting.setGeolocationEnabled(true);
        webView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(ShareData.getScreenW(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView.setMinimumHeight(ScreenAdapter.adaptWidth1920(100));
        webLayout.addView(webView, webViewParam);

        // Progress feeds the top bar. At 100 the bar hides and, unless an error was recorded, the
        // error view gives way to the WebView and the scroll view returns to the top. Any progress
        // below 100 brings the bar back.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (webLoadSucceeded) {
                        errorView.setLoading(false);
                        errorView.setVisibility(View.GONE);
                        // webView is null after onClose, so a late callback does nothing here.
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Older error callback. On M and later it returns at once, and errors are handled by
            // the request-based overload below, which reacts only to main-frame failures.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                errorView.setLoading(false);
                errorView.getmErrorView().setVisibility(View.VISIBLE);
                errorView.setmErrorViewText(getResources().getString(R.string.loading_fail));
                errorView.getmReloadView().setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                // Keeps the progress callback from showing the WebView again when the failed load
                // reaches 100.
                webLoadSucceeded = false;
                errorView.setVisibility(View.VISIBLE);
            }


            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources leave the article showing. Only a failure of the main
                // document switches to the error view.
                if (request.isForMainFrame()) {
                    errorView.setLoading(false);
                    errorView.getmErrorView().setVisibility(View.VISIBLE);
                    errorView.setmErrorViewText(getResources().getString(R.string.loading_fail));
                    errorView.getmReloadView().setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                    webLoadSucceeded = false;
                    errorView.setVisibility(View.VISIBLE);
                }
            }

        });
        // Same height as the scroll view's bottom margin, and laid over that gap at the bottom of
        // rootLayout.
        FrameLayout.LayoutParams bottomButtonParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(150));
        bottomButtonParam.gravity = Gravity.BOTTOM;
        bottomButton = new BottomButtonView(context);
        bottomButton.setBackgroundColor(Color.BLACK);
        if (showButton.equals("0")) {
            bottomButton.setVisibility(GONE);
        }
        bottomButton.setOnTouchListener(bottomButtonTouchListener);
        this.rootLayout.addView(bottomButton);
        bottomButton.setText("");
        // The touch listener set a few lines up is removed again. The button ignores touches until
        // showDetailViews or the end of the open animation attaches bottomButtonTouchListener.
        bottomButton.setOnTouchListener(null);
        bottomButton.setTextColor(Color.WHITE);
        bottomButton.setLayoutParams(bottomButtonParam);

        // A strip at the top centre with alpha 0 that still takes clicks. toggleShare hides it
        // while the share panel is open.
        FrameLayout.LayoutParams maskParam = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(500), ScreenAdapter.adaptWidth1920(114));
        if (ShareData.m_HasNotch) {
            maskParam.topMargin = ShareData.m_realStatusBarHeight;
        } else {
            maskParam.topMargin = ScreenAdapter.adaptWidth1080(35);
        }
        maskView = new View(this.context);
        maskView.setAlpha(0f);
        maskParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        maskView.setLayoutParams(maskParam);
        this.addView(maskView);
        // Two clicks within 300 ms count as a double tap. Both times are then reset to 0, so a
        // third click cannot pair with the second, and what 2 is sent to messageHandler. Example:
        // clicks at 1000 and 1250 ms are 250 ms apart, so they fire.
        maskView.setOnClickListener(v -> {
            lastClickTime = clickTime;
            clickTime = System.currentTimeMillis();
            if ((clickTime - lastClickTime) < 300) {
                clickTime = 0;
                lastClickTime = 0;
                messageHandler.sendEmptyMessage(2);
            }
        });
        FrameLayout.LayoutParams shareParam1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        shareImageView = new ImageView(this.context);
        shareImageView.setId(R.id.iv_interrupt);
        shareImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        shareImageView.setVisibility(View.INVISIBLE);
        // Tapping the blurred backdrop behind the share panel closes the panel.
        shareImageView.setOnClickListener(v -> toggleShare(false));
        rootLayout.addView(shareImageView, shareParam1);

        shareView = new ShareView(context);
        // Each addButtons call takes three parallel arrays of icon, label and id, matched by
        // index. shareClickListener switches on the ids, so all three arrays must stay in step for
        // every entry.
        shareView.addButtons(
                new int[]{
                        R.drawable.edit_publish_button_on,
                        R.drawable.edit_post_button_on,
                        R.drawable.edit_collage_button_on,
                        R.drawable.edit_decorate_button_on,
                        R.drawable.edit_frame_button_on
                },
                new int[]{
                        R.string.edit_publish_button_text,
                        R.string.edit_post_button_text,
                        R.string.edit_collage_button_text,
                        R.string.edit_decorate_button_text,
                        R.string.share_label_qq_friend
                },
                new int[]{
                        R.id.btn_shareWeixinFriend,
                        R.id.btn_shareWeixin,
                        R.id.btn_shareSina,
                        R.id.btn_shareQQzone,
                        R.id.btn_shareQQ
                })
                .addButtons(
                        new int[]{
                                R.drawable.edit_text_button_on
                        },
                        new int[]{
                                R.string.edit_text_button_text
                        },
                        new int[]{
                                R.id.btn_shareTwitter
                        })
                .addCloseButton();
        shareView.setVisibility(View.INVISIBLE);
        shareView.setShareViewOnClickListener(shareClickListener);
        shareView.setAnimatorCallBack(new ShareView.AnimatorCallBack() {
            @Override
            public void onAnimationEnd() {
                // Clears intercepting once the share panel's animation ends, so
                // onInterceptTouchEvent lets touches through again.
                intercepting = false;
            }

            @Override
            public void close() {

            }
        });
        // shareView becomes the slider's header at index 0. toggleShare opens and closes it with
        // slideOpen.
        sliderView.addHeaderView(shareView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT), 0);
        sliderView.setIsCanSlide(false);
        // Progress runs from 0 (closed) to 1 (open). Any progress above 0 captures the blurred
        // backdrop once and fades it in with an alpha equal to the progress, for example 0.4 at 40
        // percent. Reaching 0 hides the backdrop and clears shareOpen, and reaching 1 sets
        // shareOpen.
        SliderView.SliderListener shareAnim = new SliderView.SliderListener() {
            @Override
            public void onProgress(float progress) {
                if (progress == 0f) {
                    if (shareImageView != null && shareImageView.getVisibility() != View.INVISIBLE) {
                        shareImageView.setVisibility(View.INVISIBLE);
                    }
                    shareOpen = false;
                }
                if (progress == 1f) {
                    shareOpen = true;
                }
                if (progress > 0) {
                    if (shareImageView != null) {
                        captureShareBitmap();
                        if (shareImageView.getVisibility() != View.VISIBLE) {
                            shareImageView.setVisibility(View.VISIBLE);
                        }
                        shareImageView.setAlpha(progress);
                    }
                }
            }
        };
        sliderView.setSliderListener(shareAnim);
    }

    /**
     * Loads the cover through Glide with caching. When it is ready, the bitmap becomes coverBitmap
     * for WeChat sharing and the cover and size of videoData. showVideoRunnable is then posted to
     * bind the card, and a full-quality JPEG is written to the share folder for Weibo. A reload
     * calls this again and overwrites the same _share.jpg.
     */
    private void loadCoverBitmap() {
        GlideUtil_4_x.loadIntoTargetWithCache(this.getContext(), coverUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                coverBitmap = resource;
                int cover_with = coverBitmap.getWidth();
                int cover_height = coverBitmap.getHeight();
                videoData.width = cover_with;
                videoData.height = cover_height;
                videoData.mCoverbmp = coverBitmap;
                // Binding goes through the main looper so the view work runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(showVideoRunnable);
                shareImagePath = StoragePaths.getShareFolder() + File.separator + "_share.jpg";
                ImageUtils.WriteJpg(coverBitmap, 100, shareImagePath);
            }
        }, 0);
    }

    private Bitmap coverBitmap;
    /**
     * Shows the card and binds videoData at the card's 878 by 1114 adapted size. Only in protocol
     * mode does it go on to start the video, and then only with a URL, no texture yet, and a Wi-Fi
     * connection. In the animated path, the end of the open animation does this at full size.
     */
    Runnable showVideoRunnable = new Runnable() {
        @Override
        public void run() {
            cardItem.setVisibility(View.VISIBLE);
            cardItem.getmVideoView().bindData(videoData, ScreenAdapter.adaptWidth1080(878), ScreenAdapter.adaptWidth1920(1114));
            if (!fromProtocol) {
                return;
            }
            if (videoData == null) {
                return;
            }
            if (TextUtils.isEmpty(videoData.video_url)) {
                return;
            }
            if (cardItem.getmVideoView().textureView == null
                    && BitmapUtils2.isNetworkAvailable(getContext())
                    && BitmapUtils2.isWifiConnected(context)) {
                cardItem.getmVideoView().setLoading(true);
                cardItem.getmVideoView().loadVideoSize(ScreenAdapter.adaptWidth1080(878), ScreenAdapter.adaptWidth1920(1114));
            }
        }
    };

    /**
     * Does for protocol mode what the end of the open animation does. It reveals the detail area,
     * the icons and the share panel, and arms the bottom button when that button is shown.
     * collectIcon stays INVISIBLE, as initViews left it.
     */
    private void showDetailViews() {
        detailLayout.setVisibility(View.VISIBLE);
        if (showButton.equals("1")) {
            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
            bottomButton.setDefaultText();
            bottomButton.setOnTouchListener(bottomButtonTouchListener);
        }
        shareIcon.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores touches while clickBusy is set, returning false so the pressed colour does not
     * appear. DOWN and MOVE show the pressed colour, and CANCEL and OUTSIDE restore it. UP with a
     * clickUrl sets clickBusy, registers schemeListener under the page's key and dispatches the
     * URL, leaving the pressed colour until a route outcome resets it. UP without a URL shows a
     * toast and restores the colour.
     */
    View.OnTouchListener bottomButtonTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (clickBusy) {
                return false;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_use_plan)), String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_use_plan)));
                    if (!TextUtils.isEmpty(clickUrl)) {
                        clickBusy = true;
                        SchemeRouter.registerListener("where_content_detail_page", schemeListener);
                        SchemeRouter.dispatchUrl("where_content_detail_page", clickUrl);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                        bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                    }
                    return true;
                case MotionEvent.ACTION_DOWN:
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012f));
                    return true;
                case MotionEvent.ACTION_MOVE:
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012f));
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                    return true;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 页面跳转
     */
    SchemeRouter.SchemeListener schemeListener = new SchemeRouter.SchemeListener() {
        // Parses the route into paramsData. A filter theme id sets hasFilterParam, and
        // filterPending takes hasFilterTheme's answer on whether that theme is usable locally. A
        // struct theme id with a struct id sets hasTeachLineParam, and teachLinePending takes
        // isTeachLineReady's answer. Each id must parse as an int, or parseInt throws. Anything
        // not ready is fetched with progress shown, and when nothing needs fetching,
        // applyStructParams opens the page at once.
        @Override
        public void onOpenInnerPage(int secondType, HashMap<String, Object> urlData) {
            paramsData = new FilterParams(urlData);
            if (!TextUtils.isEmpty(paramsData.getFilterThemeId())) {
                hasFilterParam = true;
                filterPending = hasFilterTheme(Integer.parseInt(paramsData.getFilterThemeId()));
            }
            if (!TextUtils.isEmpty(paramsData.getStructThemeId()) && !TextUtils.isEmpty(paramsData.getStructId())) {
                hasTeachLineParam = true;
                teachLinePending = isTeachLineReady(Integer.parseInt(paramsData.getStructThemeId()), Integer.parseInt(paramsData.getStructId()));
            }
            // At most one kind of parameter: the kind that is present is either fetched or, when
            // it is ready, opened directly. With neither kind, the page opens straight away.
            if (!hasFilterParam || !hasTeachLineParam) {
                if (hasFilterParam) {
                    if (!filterPending) {
                        showDownloadProgress();
                        loadThemeDetail(paramsData.getFilterThemeId(), paramsData.getFilterSearchKey());
                    } else {
                        applyStructParams();
                    }
                }
                if (hasTeachLineParam) {
                    if (!teachLinePending) {
                        showDownloadProgress();
                        loadTeachLine(paramsData.getStructThemeId(), paramsData.getStructId(), paramsData.getStructSearchKey());
                    } else {
                        applyStructParams();
                    }
                }
                if (!hasFilterParam && !hasTeachLineParam) {
                    applyStructParams();
                }
            } else {
                // Both kinds present: each one that is not ready is fetched, and messageHandler
                // starts the download once the fetched results have arrived. When both are ready,
                // the page opens at once.
                if (!filterPending || !teachLinePending) {
                    if (!filterPending) {
                        showDownloadProgress();
                        loadThemeDetail(paramsData.getFilterThemeId(), paramsData.getFilterSearchKey());
                    }
                    if (!teachLinePending) {
                        showDownloadProgress();
                        loadTeachLine(paramsData.getStructThemeId(), paramsData.getStructId(), paramsData.getStructSearchKey());
                    }
                } else {
                    applyStructParams();
                }
            }
        }

        // Rewrites the URL through BitmapUtils2.getCachePath, opens it inside the app through
        // loginNavigator, then frees the button. An empty URL leaves clickBusy set.
        @Override
        public void onOpenInnerWeb(String url, HashMap<String, Object> urlData) {
            if (!TextUtils.isEmpty(url)) {
                String replaceUrl = BitmapUtils2.getCachePath(context, url);
                loginNavigator.openUrl(replaceUrl, urlData);
                clickBusy = false;
            }
        }

        @Override
        public void onOpenOutsideApp(String url, HashMap<String, Object> urlData) {

        }

        // Same rewrite, but the result opens in the system browser.
        @Override
        public void onOpenOutsideWeb(String url, HashMap<String, Object> urlData) {
            if (!TextUtils.isEmpty(url)) {
                String replaceUrl = BitmapUtils2.getCachePath(context, url);
                CommonUtils.OpenBrowser(context, replaceUrl);
                clickBusy = false;
            }
        }

        @Override
        public void onMrsLink(String url) {

        }

        @Override
        public void onUnlockMaterial(HashMap<String, Object> urlData) {

        }
    };

    /**
     * Ready means four things: the local theme exists, its type is "filter", it lists at least one
     * filter id, and the filters plus the theme pass validateResources with state 203. Any other
     * state, or a missing theme, returns false.
     */
    private boolean hasFilterTheme(int filterId) {
        boolean isValid = false;
        ThemeRes themeRes = ThemeResDao.getThemeById(context, filterId);
        if (themeRes != null && !TextUtils.isEmpty(themeRes.m_themeType) && themeRes.m_themeType.equals("filter") &&
                themeRes.m_filterIDArr != null && themeRes.m_filterIDArr.length > 0) {
            int[] ids = themeRes.m_filterIDArr;
            ArrayList<FilterRes> filterRess = FilterResDao.queryByIds(context, ids);
            ArrayList<BaseRes> ress = new ArrayList<>();
            ress.addAll(filterRess);
            ress.add(themeRes);
            int state = ShopResourceUtils.validateResources(ress, null);
            switch (state) {
                case 203:
                    isValid = true;
                    break;
                default:
                    break;
            }
        }
        return isValid;
    }

    /**
     * Sends a request only when the id and key are both non-empty and checkNetwork passes. On
     * success, each entry whose artId equals filterId becomes a ThemeRes that is saved to the
     * resource database and posted with its filters to messageHandler as a "filter" message. A
     * null body, a failure, an exception or expiry frees the button and shows a toast.
     */
    private void loadThemeDetail(String filterId, String key) {
        if (!TextUtils.isEmpty(filterId)) {
            if (!TextUtils.isEmpty(key)) {
                if (checkNetwork()) {
                    ResourceShopApi.getArticleInfoByKey(context, filterId, key, new ReqListener<ThemeDetailsEntityList>() {
                        @Override
                        public void onPreRequest() {

                        }

                        @Override
                        public void onSuccess(ThemeDetailsEntityList themeDetailsList) {
                            if (themeDetailsList == null) {
                                clickBusy = false;
                                bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                                return;
                            }
                            if (themeDetailsList.getList() != null) {
                                for (int i = 0; i < themeDetailsList.getList().size(); i++) {
                                    if (themeDetailsList.getList().get(i).getArtId().equals(filterId)) {
                                        filterResList = new ArrayList<>();
                                        ThemeRes themeRes = ThemeResDao.themeFromDetails(themeDetailsList.getList().get(i));
                                        if (themeRes != null) {
                                            themeRes.m_fromType = 2;
                                            // The save and the close both happen under
                                            // ResourceManager.dbLock. The save is skipped when no
                                            // database is returned.
                                            synchronized (ResourceManager.dbLock) {
                                                SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
                                                if (db != null) {
                                                    ThemeResDao.saveThemeMerged(db, themeRes);
                                                }
                                                ResDbManager.getInstance(context).close();
                                            }
                                            // Fills m_filterIDArr from m_filterArr in the same
                                            // order, so filters with ids 7 and 9 give [7, 9]. This
                                            // happens after the save above.
                                            if (themeRes.m_filterArr != null) {
                                                themeRes.m_filterIDArr = new int[themeRes.m_filterArr.size()];
                                                for (int j = 0; j < themeRes.m_filterArr.size(); j++) {
                                                    FilterRes filterRes = themeRes.m_filterArr.get(j);
                                                    themeRes.m_filterIDArr[j] = filterRes.m_id;
                                                }
                                                filterResList.addAll(themeRes.m_filterArr);
                                            }
                                            // The theme goes last, after its filters, in the list
                                            // handed to the downloader.
                                            filterResList.add(themeRes);
                                            // Posting to messageHandler moves the merge and the
                                            // download start onto the handler's thread. A what of
                                            // 1001 with obj "filter" marks the theme part as done.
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
                        public void onFailure(Call call, Throwable t) {
                            clickBusy = false;
                            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                        }

                        @Override
                        public void onException(int httpCode, String content) {
                            clickBusy = false;
                            bottomButton.setDefaultText();
                            bottomButton.getProgressBar().setVisibility(View.GONE);
                            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                        }

                        @Override
                        public void networkInvalid() {

                        }

                        @Override
                        public void onExpire() {
                            clickBusy = false;
                            bottomButton.setDefaultText();
                            bottomButton.getProgressBar().setVisibility(View.GONE);
                            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                        }
                    }, ThemeDetailsEntityList.class);
                }
            }
        }
    }

    /**
     * Set once a route carries a filter theme id. messageHandler accepts "filter" results only
     * while it is set.
     */
    private boolean hasFilterParam = false;

    /**
     * Everything to download for the current route. Fetch results are appended here before
     * downloadResources runs.
     */
    private ArrayList<BaseRes> allResList = new ArrayList<>();
    /**
     * Gated like loadThemeDetail: non-empty id and key, plus a passing checkNetwork. On success,
     * the entry whose artId equals filterId becomes a ThemeRes of type "teach_line", with its list
     * index as order, and is saved. Then each group whose id equals teachLineId becomes a
     * TeachLineRes. artId and statId must parse as ints.
     */
    private void loadTeachLine(String filterId, String teachLineId, String key) {
        if (!TextUtils.isEmpty(filterId)) {
            if (!TextUtils.isEmpty(key)) {
                if (checkNetwork()) {
                    ResourceShopApi.getArticleInfoByKey(this.context, filterId, key, new ReqListener<ThemeTeachLineEntityList>() {
                        public void onPreRequest() {
                        }

                        public void onSuccess(ThemeTeachLineEntityList themeTeachLineEntityList) {
                            if (themeTeachLineEntityList != null && themeTeachLineEntityList.getList() != null) {
                                for (int i = 0; i < themeTeachLineEntityList.getList().size(); ++i) {
                                    if (themeTeachLineEntityList.getList().get(i).getArtId().equals(filterId)) {
                                        ThemeTeachLineEntity themeTeachLineEntity = themeTeachLineEntityList.getList().get(i);
                                        String artId = themeTeachLineEntity.getArtId();
                                        String name = themeTeachLineEntity.getName();
                                        String statId = themeTeachLineEntity.getStatId();
                                        ThemeRes themeRes = new ThemeRes();
                                        themeRes.m_id = Integer.parseInt(artId);
                                        themeRes.m_name = name;
                                        themeRes.m_tjId = Integer.parseInt(statId);
                                        themeRes.m_themeType = "teach_line";
                                        themeRes.m_order = i;
                                        themeRes.m_fromType = 2;
                                        ThemeResDao.saveThemeMerged(ResDbManager.getInstance(context).getDatabase(), themeRes);
                                        List<ThemeTeachLineEntity.GroupBean> assist_Groups = themeTeachLineEntity.getGroup();
                                        if (assist_Groups != null) {
                                            // Each matching group is added and then posts its own
                                            // "line" message.
                                            teachLineList = new ArrayList<>();
                                            for (int j = 0; j < assist_Groups.size(); j++) {
                                                if (assist_Groups.get(j).getId().equals(teachLineId)) {
                                                    TeachLineRes teachLineRes = TeachLineDao.fromGroupBean(assist_Groups.get(j), artId);
                                                    teachLineList.add(teachLineRes);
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
                        }

                        public void onExpire() {
                            clickBusy = false;
                            bottomButton.setDefaultText();
                            bottomButton.getProgressBar().setVisibility(View.GONE);
                            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                        }

                        public void networkInvalid() {
                        }

                        public void onFailure(Call call, Throwable throwable) {
                            clickBusy = false;
                            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                        }

                        public void onException(int httpCode, String content) {
                            clickBusy = false;
                            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
                        }
                    }, ThemeTeachLineEntityList.class);
                }
            }
        }
    }

    /**
     * Set once a route carries both a struct theme id and a struct id. messageHandler accepts
     * "line" results only while it is set.
     */
    private boolean hasTeachLineParam = false;
    /**
     * Runs on the thread that created the page. A what of 1001 merges a fetch result into
     * allResList and starts downloadResources once every part that needed fetching has arrived. A
     * what of 1002 scrolls back to the top and slides the icon bar in.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (hasFilterParam && msg.obj.equals("filter")) {
                        allResList.addAll(filterResList);
                        filterLoaded = true;
                    }
                    if (hasTeachLineParam && msg.obj.equals("line")) {
                        allResList.addAll(teachLineList);
                        teachLineLoaded = true;
                    }
                    // The pending flags start true, so a route with a single kind of parameter
                    // lands in the first branch. Example: the filter is ready and the teach line
                    // is fetched; the "line" message sets teachLineLoaded, and !teachLinePending
                    // with teachLineLoaded starts the download. When both are fetched, the first
                    // message finds only one loaded flag and waits, and the second starts the
                    // download.
                    if (filterPending || teachLinePending) {
                        if (!filterPending && filterLoaded) {
                            downloadResources(allResList);
                        }
                        if (!teachLinePending && teachLineLoaded) {
                            downloadResources(allResList);
                        }
                    } else {
                        if (filterLoaded && teachLineLoaded) {
                            downloadResources(allResList);
                        }
                    }
                    break;
                case 1002:
                    scrollView.smoothScrollTo(0,0);
                    bottomIconLayout.setVisibility(View.VISIBLE);
                    AnimationHelper.slideFadeIn(bottomIconLayout, 100, 0, 1, 0, 0, null);
                    bottomIconShown = true;
                    WebView view = webView;
                    break;
            }
        }
    };

    /**
     * Hold the results of hasFilterTheme and isTeachLineReady. True means the resource is usable
     * locally and needs no fetch.
     */
    private boolean filterPending = true;
    private boolean teachLinePending = true;
    /**
     * Set by messageHandler once the matching fetch result has been merged into allResList.
     */
    private boolean filterLoaded = false;
    private boolean teachLineLoaded = false;
    /**
     * Receives the download events for allResList. Group progress shows the downloading text and
     * moves the bar only from 20 upward, so the 10 set by showDownloadProgress stays until then.
     * Group completion restores the text and checks again 200 ms later. Any failure shows a toast,
     * frees the button and restores its colour. onClose clears this callback's listener.
     */
    private ShopResourceUtils.ForwardingDownloadCallback downloadCallback = new ShopResourceUtils.ForwardingDownloadCallback(new ShopResourceUtils.DownloadListener2() {
        @Override
        public void OnComplete(int i, IDownload iDownload) {

        }

        @Override
        public void OnProgress(int i, IDownload iDownload, int i1) {

        }

        @Override
        public void OnGroupProgress(int i, IDownload[] iDownloads, int i1) {
            bottomButton.setText(getResources().getString(R.string.strategy_downloading));
            if (i1 >= 20) {
                bottomButton.getProgressBar().setProgress(i1);
            }
            bottomButton.getProgressBar().setVisibility(View.VISIBLE);
        }

        @Override
        public void OnGroupComplete(int i, IDownload[] iDownloads) {
            bottomButton.setDefaultText();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the bar rather than the callback, so the strategy page opens only if
                    // the last progress update reached 100 and the route had parameters.
                    if (bottomButton.getProgressBar().getProgress() == 100 && (hasFilterParam || hasTeachLineParam)) {
                        applyStructParams();
                    }
                }
            }, 200);
        }

        @Override
        public void OnGroupFail(int i, IDownload[] iDownloads) {
            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            clickBusy = false;
            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
        }

        @Override
        public void OnFail(int i, IDownload iDownload) {
            ToastUtil.showToast(context, getResources().getString(R.string.strategy_open_failed));
            clickBusy = false;
            bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
        }
    });

    /**
     * Copies the list into an array for ResourceDownloadMgr. A null list is ignored, and an empty
     * list is passed on as an empty array.
     */
    private void downloadResources(ArrayList<BaseRes> allResList) {
        if (allResList != null) {
            BaseRes[] ress = allResList.toArray(new BaseRes[allResList.size()]);
            ResourceDownloadMgr.getInstance().DownloadRes(ress, false, downloadCallback);
        }
    }

    /**
     * Ready when the local theme exists and the stored teach line's cover does not begin with
     * "http". A line whose cover still begins with "http" counts as not ready.
     */
    private boolean isTeachLineReady(int filterId, int teachLineId) {
        boolean isReady = false;
        ThemeRes themeRes = ThemeResDao.getThemeById(context, filterId);
        if (themeRes != null) {
            TeachLineRes teachLineRes = TeachLineDao.queryLineById(context, teachLineId);
            if (teachLineRes != null && !teachLineRes.m_cover.startsWith("http")) {
                isReady = true;
            }
        }
        return isReady;
    }

    /**
     * Shared by the three icons and the error view's reload button. Each action fires on release.
     */
    private ScaleTouchListener scaleTouchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent e) {

        }

        @Override
        public void onRelease(View v, MotionEvent e) {
            if (v == shareIcon) {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share)), getResources().getResourceEntryName(R.integer.stat_strategy_detail_share));
                AppStatistics.trackClick(R.string.stat_strategy_detail_share);
                toggleShare(true);
            }
            if (v == backIcon) ((IPage) getParent()).onBack();
            // Reload puts the error view back into loading, reloads the page and the cover, and
            // sets webLoadSucceeded again so the next progress of 100 reveals the WebView.
            if (v == errorView.getmReloadView()) {
                errorView.getmReloadView().setVisibility(View.GONE);
                errorView.getmErrorView().setVisibility(View.INVISIBLE);
                errorView.setLoading(true);
                if (webView != null) {
                    webView.reload();
                    loadCoverBitmap();
                    webLoadSucceeded = true;
                }
            }
            // When logged in, an is_collect of 0 sends cancelCollect and 1 sends collectContent,
            // each blocked while collecting is set. When logged out, the login prompt opens, and a
            // successful login returns through onActivityResult_2 to collectAfterLogin.
            if (v == collectIcon) {
                AppStatistics.trackClick(R.string.stat_strategy_detail_collect);
                if (AccountHelper.isLoggedIn(context)) {
                    String[] userCredentials = AccountHelper.getUserCredentials(context);
                    if (manStrategyList.get(position).getIs_collect() == 0 && !collecting) {
                        collecting = true;
                        ContentRequest.cancelCollect(context, position, userCredentials[0], userCredentials[1],
                                manStrategyList.get(position).getId(), collectCallback, handler);
                    } else if (manStrategyList.get(position).getIs_collect() == 1 && !collecting) {
                        collecting = true;
                        ContentRequest.collectContent(context, position, userCredentials[0], userCredentials[1],
                                manStrategyList.get(position).getId(), collectCallback, handler);

                    }
                } else {
                    showThumbsUpLogin();
                }
            }
        }

        @Override
        public void onMove(View view, MotionEvent event) {

        }

        @Override
        public void onCancel(View view, MotionEvent event) {

        }
    };

    /**
     * 收藏回调
     */
    RequestCallback<NetData> collectCallback = new RequestCallback<NetData>() {
        @Override
        public void onPreRequest() {

        }

        // Only a Collect response clears collecting here. A ret_data type of 0 shows blur style 0
        // and stores is_collect 1 with the selected icon; any other type shows style 1 and stores
        // 0 with the plain icon. The stored value decides which request the next tap sends.
        @Override
        public void onSuccess(NetData netData) {
            if (netData instanceof Collect) {
                collecting = false;
                Collect collect = (Collect) netData;
                Collect.RetDataBean data = (Collect.RetDataBean) collect.getData().getRet_data();
                if (data.getType() == 0) {
                    showBlurDialog(true);
                    manStrategyList.get(position).setIs_collect(1);
                    collectIcon.setImageResource(R.drawable.strategy_detail_collect_sel);
                } else {
                    showBlurDialog(false);
                    manStrategyList.get(position).setIs_collect(0);
                    collectIcon.setImageResource(R.drawable.strategy_detail_collect);
                }
            }
        }

        @Override
        public void onException(int httpCode, String content) {
            collecting = false;
        }

        @Override
        public void networkInvalid() {
            collecting = false;
        }

        @Override
        public void onFailure() {
            collecting = false;
        }
    };

    /**
     * Switches on the ids given to shareView. Each channel first returns when isNetworkUnavailable
     * reports no connection, then needs its fields non-empty or shows the
     * strategy_share_not_installed toast. A ShareCallback code of 0 shows the success toast and
     * reports the success stat, while codes 1 and 2 show their own messages.
     */
    ShareView.ShareViewOnClickListener shareClickListener = new ShareView.ShareViewOnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_shareQQ:
                    if (isNetworkUnavailable()) {
                        return;
                    } else {
                        if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ好友, R.string.stat_page_strategy_detail);
                            shareHelper.shareToQQ(title, "", coverUrl, shareUrl, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int code) {
                                    switch (code) {
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            reportStat(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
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
                        } else {
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                        }
                    }
                    break;
                case R.id.btn_shareQQzone:
                    if (isNetworkUnavailable()) {
                        return;
                    } else {
                        // Qzone needs QQ authorization. Without it, authorizeQQ runs first and
                        // onSuccess repeats the same field checks before sharing; a failed
                        // authorization does nothing.
                        if (shareHelper.isQQAuthorized(context)) {
                            if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_strategy_detail);
                                shareHelper.shareToQzone("", coverUrl, title, shareUrl, new ShareHelper.ShareCallback() {

                                    @Override
                                    public void onResult(int code) {
                                        switch (code) {
                                            case 0:
                                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                reportStat(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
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
                            } else {
                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                            }
                        } else {
                            shareHelper.authorizeQQ(false, new ShareHelper.AuthCallback() {
                                @Override
                                public void onSuccess() {
                                    if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
                                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_strategy_detail);
                                        shareHelper.shareToQzone("", coverUrl, title, shareUrl, new ShareHelper.ShareCallback() {
                                            @Override
                                            public void onResult(int code) {
                                                switch (code) {
                                                    case 0:
                                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                        reportStat(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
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
                                    } else {
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                                    }
                                }

                                @Override
                                public void fail() {

                                }
                            });
                        }
                    }
                    break;
                case R.id.btn_shareSina:
                    if (isNetworkUnavailable()) {
                        return;
                    } else {
                        if (shareHelper.isWeiboAuthorized(context)) {
                            // Weibo shares the cover JPEG written by loadCoverBitmap, so
                            // shareImagePath must be set. The text is title and shareUrl joined
                            // with no separator, and code -1 is ignored.
                            if (!TextUtils.isEmpty(shareImagePath) && !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title)) {
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_strategy_detail);
                                shareHelper.shareToWeibo(shareImagePath, title + shareUrl, new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onResult(int code) {
                                        switch (code) {
                                            case 0:
                                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                reportStat(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                                break;

                                            case 1:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                break;

                                            case 2:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                break;

                                            case -1:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                            }
                        } else {
                            shareHelper.authorizeWeibo(new ShareHelper.AuthCallback() {
                                @Override
                                public void onSuccess() {
                                    if (!TextUtils.isEmpty(shareImagePath) && !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title)) {
                                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_strategy_detail);
                                        shareHelper.shareToWeibo(shareImagePath, title + shareUrl, new ShareHelper.ShareCallback() {
                                            @Override
                                            public void onResult(int code) {
                                                switch (code) {
                                                    case 0:
                                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                        reportStat(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
                                                        break;

                                                    case 1:
                                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                        break;

                                                    case 2:
                                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                        break;

                                                    case -1:
                                                        break;
                                                }
                                            }
                                        });
                                    } else {
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                                    }
                                }

                                @Override
                                public void fail() {

                                }
                            });
                        }
                    }
                    break;
                case R.id.btn_shareTwitter:
                    if (isNetworkUnavailable()) {
                        return;
                    } else {
                        if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.twitter, R.string.stat_page_strategy_detail);
                            // There is no result callback, so the share stat is reported right
                            // after the call, whatever the outcome.
                            shareHelper.shareToTwitter(coverUrl, title + shareUrl);
                            reportStat(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_twitter)));
                        } else {
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                        }
                    }
                    break;
                case R.id.btn_shareWeixin:
                    if (isNetworkUnavailable()) {
                        return;
                    } else {
                        // WeChat takes the loaded coverBitmap rather than its URL. The boolean is
                        // true here and false for btn_shareWeixinFriend, the only difference
                        // between the two cases.
                        if (coverBitmap != null && !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title)) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.朋友圈, R.string.stat_page_strategy_detail);
                            shareHelper.shareToWeChat(coverBitmap, shareUrl, title, "", true, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int code) {
                                    switch (code) {
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            reportStat(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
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
                        } else {
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                        }
                    }
                    break;
                case R.id.btn_shareWeixinFriend:
                    if (isNetworkUnavailable()) {
                        return;
                    } else {
                        if (coverBitmap != null && !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title)) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微信好友, R.string.stat_page_strategy_detail);
                            shareHelper.shareToWeChat(coverBitmap, shareUrl, title, "", false, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int code) {
                                    switch (code) {
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            reportStat(String.valueOf(getResources().getInteger(R.integer.stat_strategy_detail_share_success)));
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
                        } else {
                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));
                        }
                    }
                    break;
                case R.id.iv_closeShare:
                    toggleShare(false);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * scrollDistance is positive when the content moves back toward the top. A distance above the
     * PxToDpi_xxhdpi(50) threshold locks touchHelper. A move of more than 20 pixels up shows the
     * icon bar and more than 20 down hides it: t going from 300 to 250 shows it, and from 250 to
     * 300 hides it. The video then plays while any part of the card is on screen and pauses once
     * the card has scrolled fully out.
     */
    ObservableScrollView.ScrollViewListener scrollViewListener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
            int scrollDistance = oldt - t;
            if (scrollDistance > ShareData.PxToDpi_xxhdpi(50)) {
                touchHelper.setLocked(true);
            }

            if (oldt > t && scrollDistance > 20) {
                if (!bottomIconShown) {
                    bottomIconLayout.setVisibility(View.VISIBLE);
                    AnimationHelper.slideFadeIn(bottomIconLayout, 100, 0, 1, 0, 0, null);
                    bottomIconShown = true;
                }
            } else if (oldt < t && (t - oldt) > 20) {
                if (bottomIconShown) {
                    AnimationHelper.slideFadeIn(bottomIconLayout, 150, 1, 0, 0, 0, null);
                    bottomIconLayout.setVisibility(View.GONE);
                    bottomIconShown = false;
                }
            }

            // 根据卡片是否可见暂停或继续播放视频
            Point p = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(p);
            int screenWight = p.x;
            int screenHeight = p.y;

            Rect rectParent = new Rect(0, 0, screenWight, screenHeight);
            int point[] = new int[2];
            cardItem.getLocationInWindow(point);
            // getLocalVisibleRect overwrites rectParent and returns false only when no part of the
            // card is visible.
            if (cardItem.getLocalVisibleRect(rectParent)) {
                if (!cardItem.getmVideoView().isPlaying()) {
                    cardItem.getmVideoView().togglePlayback();
                }
            } else {
                if (cardItem.getmVideoView().isPlaying()) {
                    cardItem.getmVideoView().pausePlayback();
                }
            }
        }

    };

    /**
     * Acts only on a change of state. It slides the share header open or closed over 300 ms and
     * hides the top mask while the panel is open, so the double-tap strip takes no clicks then.
     * shareOpen is set at once, and the slider callback sets it again at progress 0 or 1.
     */
    public void toggleShare(boolean show) {
        if (shareOpen != show) {
            if (show) {
                sliderView.slideOpen(true, 300);
                maskView.setVisibility(View.GONE);
            } else {
                sliderView.slideOpen(false, 300);
                maskView.setVisibility(View.VISIBLE);
            }
            shareOpen = show;
        }
    }

    /**
     * Reverses the open animation; canAnimate is not restored in this method. The card shrinks
     * from full width by 1440 adapted pixels to the cell size, while its margins move from 0,0 to
     * the cell offset less a small adapted inset. detailLayout's height follows at p.y/1440 of 500
     * adapted pixels, so half height gives 250, while detailLayout fades out.
     */
    public void animateClose() {
        if (!canAnimate) return;
        canAnimate = false;
        cardItem.setVisibility(View.VISIBLE);
        cardItem.clearAnimation();
        ValueAnimator topAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(ShareData.m_screenWidth, ScreenAdapter.adaptWidth1920(1440)), new Point(viewWidth, viewHeight));
        topAnimator.setInterpolator(new DecelerateInterpolator());
        topAnimator.addUpdateListener(animation -> {
            Point p = (Point) animation.getAnimatedValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardItem.getLayoutParams();
            params.height = p.y;
            params.width = p.x;
            cardItem.getmVideoView().bindData(videoData, p.x, p.y);
            cardItem.setLayoutParams(params);

            RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
            detailParams.height = (int) (p.y * 1.0 / ScreenAdapter.adaptWidth1920(1440) * 1.0 * ScreenAdapter.adaptWidth1920(500));
            detailLayout.setLayoutParams(detailParams);
        });
        topAnimator.setDuration(350);

        int diff = (ShareData.m_screenWidth - viewWidth) / 2;
        ValueAnimator leftAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(0, 0),
                new Point(centerX - ScreenAdapter.adaptWidth1080(3), centerY - ScreenAdapter.adaptWidth1920(7)));
        leftAnimator.setInterpolator(new DecelerateInterpolator());
        leftAnimator.addUpdateListener(animation -> {
            Point p = (Point) animation.getAnimatedValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardItem.getLayoutParams();
            params.topMargin = p.y;
            params.leftMargin = p.x;
            // The radius grows with the top margin, from 0 at the top to about 28 adapted pixels
            // as the margin nears centerY. Example: with centerY 600, a margin of 300 gives half
            // the full radius.
            cardItem.getCardView().setRadius((float) (p.y * 1.0 / centerY * 1.0 * ScreenAdapter.adaptWidth1080(28)));
            cardItem.setLayoutParams(params);
        });
        leftAnimator.setDuration(350);
        ValueAnimator detailAnimator = ValueAnimator.ofFloat(1f, 0f);
        detailAnimator.addUpdateListener(animation -> {
            float alpha = Float.valueOf("" + animation.getAnimatedValue());
            detailLayout.setAlpha(alpha);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailLayout.getChildAt(0).getLayoutParams();
            // Pushes detailContent down as it fades: an alpha of 0.5 gives a margin of 75 adapted
            // pixels, and an alpha of 0 gives 150.
            params.topMargin = (int) ((1 - alpha) * ScreenAdapter.adaptWidth1080(150));
            detailLayout.getChildAt(0).setLayoutParams(params);
        });
        detailAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            // The bottom button and icons are hidden as soon as the shrink starts, and the card's
            // background turns transparent.
            @Override
            public void onAnimationStart(Animator animation) {
                cardItem.setBackgroundColor(Color.TRANSPARENT);
                bottomButton.setVisibility(View.GONE);
                shareIcon.setVisibility(View.GONE);
                backIcon.setVisibility(View.GONE);
                bottomIconLayout.setVisibility(GONE);
            }

            // Tears down through onClose, then hides the page and removes it from the parent
            // IPage.
            @Override
            public void onAnimationEnd(Animator animation) {
                onClose();
                cardItem.clearAnimation();
                ManStrategyDetailPage.this.setVisibility(GONE);
                ((IPage) getParent()).removeView(ManStrategyDetailPage.this);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // No ordering is set between the three animators, so the set starts them together.
        animatorSet.play(detailAnimator);
        animatorSet.play(topAnimator).with(leftAnimator);
        animatorSet.start();
    }

    /**
     * Expands the card from the list cell. videoW exceeds screenW exactly when the cell is
     * narrower than the screen, by adding 50: a 500-pixel cell on a 1080 screen gives 1130. That
     * branch grows the card to screen width by 1440 adapted pixels over 400 ms and rebinds the
     * video each frame, while the margins run to 0 and the radius and detailContent's margin
     * shrink with them. A cell as wide as the screen uses the 350 ms branch. The detail area fades
     * in alongside.
     */
    private void playOpenAnimation(String id) {
        if (!canAnimate) return;
        canAnimate = false;
        loadCoverBitmap();
        cardItem.clearAnimation();
        int screenW = ShareData.m_screenWidth;
        int screenH = ScreenAdapter.adaptWidth1920(1440);
        int videoW = screenW;
        if (viewWidth < screenW) {
            videoW = screenW + 50;
        }
        ValueAnimator topAnimator = null;
        if (videoW > screenW) {
            topAnimator = ValueAnimator.ofObject(new PointEvaluator(),
                    new Point(viewWidth, viewHeight),
                    new Point(screenW, screenH));
            topAnimator.setDuration(400);
            topAnimator.addUpdateListener(animation -> {
                Point p = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardItem.getLayoutParams();
                params.height = p.y;
                params.width = p.x;
                cardItem.setLayoutParams(params);
                cardItem.getmVideoView().bindData(videoData, p.x, p.y);

            });
        } else {
            topAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(viewWidth, viewHeight), new Point(videoW, screenH));
            topAnimator.setDuration(350);
            topAnimator.addUpdateListener(animation -> {
                Point p = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardItem.getLayoutParams();
                params.height = p.y;
                params.width = p.x;
                cardItem.setLayoutParams(params);
            });
        }

        // diff is half the width the cell lacks. For a cell at least as wide as the screen it is 0
        // or negative, for example 0 for a 1080 cell on a 1080 screen, so the start x is centerX
        // or further right.
        int diff = (ShareData.m_screenWidth - viewWidth) / 2;
        ValueAnimator leftAnimator = null;
        if (videoW > screenW) {
            leftAnimator = ValueAnimator.ofObject(new PointEvaluator(),
                    new Point(centerX, centerY),
                    new Point(0, 0));
            leftAnimator.addUpdateListener(animation -> {
                Point p = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardItem.getLayoutParams();
                params.topMargin = p.y;
                params.leftMargin = p.x;
                // Keeps the right margin equal to the space left beside the card, so the card's
                // right edge tracks the screen as the card grows.
                params.rightMargin = ShareData.getScreenW() - params.leftMargin - params.width;
                TraceLog.debug("ContentDetailPage", "startAnim: " + p.x + " " + p.y + " " + (ShareData.getScreenW() - params.leftMargin - params.width));
                cardItem.getCardView().setRadius((float) (p.y * 1.0 / centerY * 1.0 * ScreenAdapter.adaptWidth1080(28)));
                cardItem.setLayoutParams(params);

                RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) detailLayout.getChildAt(0).getLayoutParams();
                // Scales detailContent's top margin with the card's top margin, from 150 adapted
                // pixels at the start to 0 when the card reaches the top.
                scrollParams.topMargin = (int) (p.y * 1.0 / centerY * 1.0 * ScreenAdapter.adaptWidth1080(150));
                detailLayout.getChildAt(0).setLayoutParams(scrollParams);
            });
            leftAnimator.setDuration(400);
        } else {
            leftAnimator = ValueAnimator.ofObject(new PointEvaluator(),
                    new Point(centerX - diff, centerY),
                    new Point(0, 0));
            leftAnimator.addUpdateListener(animation -> {
                Point p = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardItem.getLayoutParams();
                params.topMargin = p.y;
                params.leftMargin = p.x;
                cardItem.setLayoutParams(params);
            });
            leftAnimator.setDuration(350);
        }


        ValueAnimator detailAnimator = ValueAnimator.ofFloat(0f, 1f);
        detailAnimator.addUpdateListener(animation -> {
            float alpha = Float.valueOf("" + animation.getAnimatedValue());
            detailLayout.setAlpha(alpha);
        });
        detailAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The article loads and the bottom button gets its listener only now. The icons and
            // share panel appear, and the collect icon shows the stored is_collect when the user
            // is logged in. On Wi-Fi, a video card starts loading at full size.
            @Override
            public void onAnimationEnd(Animator animation) {
                cardItem.clearAnimation();
                canAnimate = true;
                if (!TextUtils.isEmpty(contentUrl) && webView != null) {
                    webView.loadUrl(contentUrl);
                }
                if (showButton.equals("1")) {
                    bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                    bottomButton.setDefaultText();
                    bottomButton.setOnTouchListener(bottomButtonTouchListener);
                }
                shareIcon.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
                if (AccountHelper.isLoggedIn(context)) {
                    if (manStrategyList.get(position).getIs_collect() == 0) {
                        collectIcon.setImageResource(R.drawable.strategy_detail_collect);
                    } else {
                        collectIcon.setImageResource(R.drawable.strategy_detail_collect_sel);
                    }
                }
                collectIcon.setVisibility(View.VISIBLE);
                if (videoData == null) {
                    return;
                }
                if (TextUtils.isEmpty(videoData.video_url)) {
                    return;
                }
                if (cardItem.getmVideoView().textureView == null && BitmapUtils2.isNetworkAvailable(getContext()) && BitmapUtils2.isWifiConnected(context)) {
                    cardItem.getmVideoView().setLoading(true);
                    cardItem.getmVideoView().loadVideoSize(ScreenAdapter.adaptWidth1080(1080), ScreenAdapter.adaptWidth1920(1440));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Both calls go through topAnimator, so all three animators start together.
        animatorSet.play(leftAnimator).with(topAnimator);
        animatorSet.play(topAnimator).with(detailAnimator);
        animatorSet.start();
    }

    /**
     * Offline dialog shared by checkNetwork and isNetworkUnavailable, built by whichever of them
     * runs first.
     */
    private MessageDialog loadingDialog;
    /**
     * Set true just before a swipe dismissal calls the parent's onBack, and false when the swipe
     * snaps back.
     */
    public boolean backPending = false;
    /**
     * After a swipe ends, a non-zero horizontal translation means the page was moved off, so the
     * parent's onBack is posted to run after the current animator callback. A translation that
     * rounds to 0 means the page snapped back.
     */
    SwipeDismissHelper.DismissListener dismissListener = new SwipeDismissHelper.DismissListener() {
        @Override
        public void onDismissed(Animator animator) {
            if ((int) getTranslationX() != 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        backPending = true;
                        IPage parent = (IPage) getParent();
                        if (parent != null) {
                            parent.onBack();
                        }
                    }
                });
            } else {
                backPending = false;
            }
        }
    };

    /**
     * Returns the inverse of checkNetwork's result and is used by the share buttons. When offline,
     * it shows the shared loadingDialog if a ManStrategySetPage is on top, without touching the
     * bottom button.
     */
    public boolean isNetworkUnavailable() {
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

    /**
     * Cards of the list the page was opened from. position indexes this list, and collect results
     * write is_collect back into it.
     */
    ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> manStrategyList = new ArrayList<>();

    /**
     * Parses the id string to an int and sends it as both event id and label. An empty or null
     * string is skipped, and a non-numeric value throws NumberFormatException.
     */
    public void reportStat(String s) {
        if (!TextUtils.isEmpty(s)) {
            int stateNum = Integer.parseInt(s);
            StatService.onEvent(context, String.valueOf(stateNum), String.valueOf(stateNum));
        }
    }

    private View maskView;

    /**
     * Builds the login prompt once. Confirming asks loginNavigator to open login with type
     * login_type_thumbs_up, whose result returns through onActivityResult_2. The prompt is shown
     * only when a ManStrategySetPage is the top page.
     */
    public void showThumbsUpLogin() {
        if (thumbsUpDialog == null) {
            thumbsUpDialog = MessageDialog.create(context, 11);
            thumbsUpDialog.setCancelText(getResources().getString(R.string.login_go_to_login));
            thumbsUpDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void onConfirm(MessageDialog dialog) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("key_login_for_what_type", "login_type_thumbs_up");
                    loginNavigator.openLogin(context, params);
                }

                @Override
                public void onCancel(MessageDialog dialog) {

                }
            });
            thumbsUpDialog.setDialogTitle(getResources().getString(R.string.login_required_hint));
        }
        if (PageNavigator.getTopPage(context) instanceof ManStrategySetPage) {
            thumbsUpDialog.show();
        }
    }

    /**
     * Replaces any open blur dialog with a new one, style 0 for a new collect and style 1 for a
     * removal, and closes it 2500 ms later. The delayed task reads blurDialog when it runs, so it
     * closes whichever dialog is current at that moment.
     */
    public void showBlurDialog(boolean blur) {
        if (blurDialog == null) {
            blurDialog = new GaussianBlurDlg(context, this);
        } else {
            blurDialog.dismiss();
            blurDialog = null;
            blurDialog = new GaussianBlurDlg(context, this);
        }
        if (blur) {
            blurDialog.showStyle(0);
        } else {
            blurDialog.showStyle(1);
        }
        blurDialog.makeVisible();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blurDialog == null){
                    return;
                }
                blurDialog.dismiss();
                blurDialog = null;
            }
        }, 2500);
    }

    private GaussianBlurDlg blurDialog;
    private FilterParams paramsData;
    /**
     * True from a bottom-button tap with a URL until a route result, a failure or
     * applyStructParams clears it. bottomButtonTouchListener ignores touches in the meantime.
     */
    private boolean clickBusy = false;

    /**
     * Last step of a route: passes the struct, filter and display values from paramsData to
     * openStrategyPage, then frees the button and restores its colour. paramsData must already
     * have been set by onOpenInnerPage.
     */
    private void applyStructParams() {
        HashMap<String, Object> parma = new HashMap<>();
        parma.put("struct_id", paramsData.getStructId());
        parma.put("filter_id", paramsData.getFilterId());
        parma.put("is_struct", paramsData.getIsStruct());
        parma.put("show_menu_type", paramsData.getShowMenuType());
        parma.put("face_clean", paramsData.getFaceClean());
        parma.put("skin_color", paramsData.getSkinColor());
        loginNavigator.openStrategyPage(parma);
        clickBusy = false;
        bottomButton.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
    }


    /**
     * Starts the bar at 10 so it shows before the first download progress. OnGroupProgress moves
     * it only from 20 upward.
     */
    private void showDownloadProgress() {
        if (bottomButton != null) {
            bottomButton.setText(getResources().getString(R.string.strategy_downloading));
            bottomButton.getProgressBar().setProgress(10);
            bottomButton.getProgressBar().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Times of the last two mask clicks in milliseconds, used for the 300 ms double-tap check.
     */
    private long lastClickTime;
    private long clickTime;


    /**
     * Used only in protocol mode, where swipe-dismiss is off, to close the page on a left-edge
     * fling.
     */
    class FlingBackListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true from onDown lets GestureDetector go on to report the fling.
         */
        @Override
        public boolean onDown(MotionEvent e1) {
            return true;
        }

        /**
         * Accepts a fling that starts in the left tenth of the screen and ends more than
         * PxToDpi_xhdpi(120) to the right. It must also drift less than that vertically and move
         * faster than 1000 pixels per second horizontally. On a 1080-pixel screen it must start
         * left of x 108. onBack is posted so it runs outside touch dispatch.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getRawX() < ShareData.getScreenW() / 10) {
                if ((e1.getRawX() - e2.getRawX()) < ShareData.PxToDpi_xhdpi(-120)) {
                    float distY = Math.abs(e1.getRawY() - e2.getRawY());
                    if (distY < ShareData.PxToDpi_xhdpi(120)) {
                        if (Math.abs(velocityX) > 1000) {
                            ManStrategyDetailPage.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    Object parent = ManStrategyDetailPage.this.getParent();
                                    if (parent instanceof IPage) {
                                        ((IPage) parent).onBack();
                                    }
                                }
                            });
                        }
                    }
                }
            }
            return true;
        }

    }

}

package com.elnenor.content;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.Scroller;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountRegUtil;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.content.module.JumpProtocolInfo;
import com.elnenor.content.site.ContentCenterSite;
import com.elnenor.content.util.SlideBackControler;
import com.elnenor.content.widget.BottomButtonView;
import com.elnenor.content.widget.ErrorView;
import com.elnenor.strategy.widget.ObservableScrollView;
import com.elnenor.content.widget.ScrollShareFr;
import com.elnenor.content.widget.ShareView;
import com.elnenor.edit.customView.ShareResultDialog;
import com.elnenor.framework.MyFramework;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.DownloadMgr;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResMgr;
import com.elnenor.resource.ResourceMgr;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.TeachLineResMgr;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResMgr;
import com.elnenor.resource.database.ResourseDatabase;
import com.elnenor.resourceShop.ShopResourceUtils;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.resourceShop.entity.ThemeDetailsEntityList;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntity;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntityList;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.share.ShareTools;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BrightnessUtils;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.PointEvaluator;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.Utils;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 内容详情页面
 */
public class ContentDetailPage extends IPage implements View.OnClickListener {
    private static final String TAG = "ContentDetailPage";
    /**
     * Narrowed from the BaseSite in the constructor; used to open the camera page after downloads
     * and to open inner web links.
     */
    private ContentCenterSite mSite;

    /**
     * Casting the site here means that constructing the page with any other BaseSite fails with a
     * ClassCastException at once. The page-start events sent here are paired with the page-end
     * events sent in onClose.
     */
    public ContentDetailPage(Context context, BaseSite site) {
        super(context, site);
        mSite = (ContentCenterSite) site;
        mContext = context;
        StatService.onPageStart(mContext, getResources().getResourceEntryName(R.integer.内容详情页));
        AppStatistics.trackPageStart(R.string.攻略详情);

    }

    /**
     * @Description 设置页面传递的数据
     */

    private String id;
    /**
     * Cover image URL: loaded by Glide into the cover view, loaded again on retry, and sent as the
     * image for QQ, Qzone and Twitter shares, which stop with a toast while it is empty.
     */
    private String cover_url;
    private String title;
    private String axis_id;
    private String filter_id;
    private String bottonText;
    private String click_url;
    /**
     * Read once, when initView calls loadUrl, so it must be set before initView runs; SetData does
     * that.
     */
    private String content_url;
    private String content_htm;
    /**
     * Link placed in every share; each share channel shows a toast and stops while it is empty.
     */
    private String share_url;
    /**
     * Copies the page parameters into fields and then builds the views. The fields that initView
     * reads at build time (title, content_url, show_button) are therefore filled before the
     * initView call. With null params nothing is built, and only the statistics call and the
     * ShareTools creation below run. Values read with a cast must be Strings, or the cast throws
     * ClassCastException. id, content_url and share_url use toString, which accepts any type but
     * throws NullPointerException for a present key mapped to null.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {

        if (params != null) {

            if (params.containsKey("struct_id")) {
                axis_id = (String) params.get("struct_id");
            }
            if (params.containsKey("filter_id")) {
                filter_id = (String) params.get("filter_id");
            }

            // Compared as a string: initView hides the bottom button only for "0", and it reserves
            // the bottom margin only for "1". The reveal code makes the button clickable only for
            // "1".
            if (params.containsKey("show_button")) {
                show_button = (String) params.get("show_button");
            }
            if (params.containsKey("bottonText")) {
                bottonText = (String) params.get("bottonText");
            }
            if (params.containsKey("click_url")) {
                click_url = (String) params.get("click_url");
            }

            if (params.containsKey("id")) {
                id = params.get("id").toString();
            }

            if (params.containsKey("cover_url")) {
                cover_url = (String) params.get("cover_url");
            }
            if (params.containsKey("content_url")) {
                content_url = params.get("content_url").toString();
            }
            if (params.containsKey("share_url")) {
                share_url = params.get("share_url").toString();
            }
            if (params.containsKey("title")) {
                title = (String) params.get("title");
            }

            // Must come before both branches below, since setCover_img, showInVisibleView and
            // startAnim all dereference views that initView creates.
            initView();

            // The value is unboxed from the map, so it must be a Boolean. The else branch runs
            // only when this key is absent; a present key routes here whatever its value.
            if (params.containsKey("key_is_from_protocol")) {
                formHomePageflag = (boolean) params.get("key_is_from_protocol");
                // Opened through a jump protocol, so there is no source item to grow from. The
                // cover loads in place, the controls appear at once, and slide-back is turned off.
                // dispatchTouchEvent keeps it off through formHomePageflag and uses the left-edge
                // fling in MyGestureListener instead.
                if (formHomePageflag) {
                    setCover_img(cover_url);
                    showInVisibleView();
                    if (slideBack != null) {
                        slideBack.setEnable(false);
                    }
                }

            } else {

                // The source item's height and centre are unboxed from Integer values, so each key
                // must be present and non-null or this throws NullPointerException. The start
                // width is taken from the screen rather than the item. For example, if
                // getScreenW() and m_screenWidth both give 1080, startAnim sees m_viewW equal to w
                // and picks the two-point animation. The horizontal offset is then (1080 - 1080) /
                // 2 = 0, so centerX equals m_centerX.
                m_viewH = (int) params.get("viewH");
                m_centerX = (int) params.get("centerX");
                m_centerY = (int) params.get("centerY");
                m_viewW = ShareData.getScreenW();
                startAnim(cover_url);

            }


        }

        // A second page-start event, labelled with the article title, in addition to the one sent
        // in the constructor.
        StatService.onPageStart(mContext, "内容详情页_" + title);
        // Created after the views; onActivityResult_2 and every share channel use it, so SetData
        // must run before either of them.
        mShare_Tools = new ShareTools(mContext);
    }

    /**
     * @Description 页面返回结果回调
     */
    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        // On return from another page, the brightness observer is unregistered and brightness is
        // restored to its default before the base class handles the result. The static instance is
        // checked because it is null when nothing set it.
        if (BrightnessUtils.sBrightnessUtils != null) {
            BrightnessUtils.sBrightnessUtils.unregisterBrightnessObserver();
            BrightnessUtils.sBrightnessUtils.resetToDefault();
        }
        super.onPageResult(siteID, params);
    }

    /**
     * Left empty; the back button, swipe-back and edge fling all call onBack on the parent
     * ContentCenterPage instead.
     */
    @Override
    public void onBack() {
    }

    private Context mContext;

    /**
     * Holds the cover and the text and web area inside the scroll view, so they scroll as one
     * unit.
     */
    private RelativeLayout mContainer;
    /**
     * Square cover view; startAnim and closeAnim rewrite its width, height, top margin and left
     * margin on every animation frame.
     */
    private ImageView cover_img;
    /**
     * bottom relativeLayout
     */
    private RelativeLayout contentBottom_Rl;

    /**
     * webView
     **/
    private WebView webView;
    /**
     * Loading spinner and retry panel shown above the WebView inside the same RelativeLayout;
     * hidden once the page reaches 100% without an error.
     */
    private ErrorView mErrorView;
    /**
     * Set to true by both showErrorPage and showLoadingPage.
     */
    boolean mIsErrorPage;

    /**
     * Bottom action button. It starts hidden or unclickable with empty text, becomes active after
     * the entry reveal when show_button is "1", and doubles as a download progress display.
     */
    private BottomButtonView bottomButton;

    /**
     * Size of the tapped list item: the cover grows from it in startAnim and shrinks back to it in
     * closeAnim.
     */
    private int m_viewH;
    private int m_viewW;
    private ImageView m_shareBtn;
    private ImageView m_backBtn;

    /**
     * Guards both animations. startAnim and closeAnim proceed only while it is true and set it to
     * false first, so a second call during an animation is ignored. startAnim sets it back to true
     * at its end; closeAnim does not, since the page is removed when it finishes.
     */
    private boolean m_uiEnabled = true;
    ArrayList<Integer> data = new ArrayList<>();

    private Handler handler = new Handler();
    /**
     * Vertical scroll container for the cover, title and article; its scroll listener toggles the
     * top buttons.
     */
    private ObservableScrollView mScrollView;
    private boolean isShowingTop = false;

    /**
     * Overlay frame holding the scroll view, the back and share buttons, the bottom button and the
     * share sheet; set to null in onClose.
     */
    public ScrollShareFr m_mainFr;


    private Scroller mScroller;
    private int mCurrentX;
    private int mCurrentY;
    private int firstDownX;
    private int firstDownY;
    /**
     * Position of the tapped item. After subtracting half the width difference, it gives the
     * starting margins for startAnim and the target margins for closeAnim.
     */
    private int m_centerX;
    private int m_centerY;
    /**
     * Cleared by either onReceivedError override and set again on retry; onProgressChanged reveals
     * the WebView at 100% only while it is true.
     */
    private boolean isloadSuccess = true;
    private String show_button = "0";
    private RelativeLayout swipBar;
    /**
     * While true, onInterceptTouchEvent takes every touch, so the page's children receive none. It
     * is set when the share sheet is first attached and cleared by the share view's animation-end
     * callback.
     */
    private boolean isReturnAllEven;
    private boolean firstLoad = true;
    /**
     * Decoded cover bitmap from Glide; WeChat shares need it and stop with a toast while it is
     * null.
     */
    private Bitmap mCoverImg;
    /**
     * Path of the JPEG copy of the cover written by setCover_img; Sina shares upload this file and
     * stop while the path is empty.
     */
    private String mFilePathOut;
    private float mVelocityX;
    private boolean isMove = false;
    private int mDownX;
    private int mDownY;
    /**
     * Set to true just before the swipe-back path calls onBack on the parent, and to false when
     * the swipe snaps back.
     */
    public boolean isSwipeBack = false;
    /**
     * Latch for the bottom button. Once a click_url is being handled, the button's touch listener
     * returns false and ignores touches until a failure, an offline check or a camera jump resets
     * it.
     */
    private boolean isClick = false;
    /**
     * Target ids and search keys parsed in the protocol callback; read again by the download
     * callback to build the camera-page parameters.
     */
    private JumpProtocolInfo m_JumpProtocolInfo;
    /**
     * True when the page was opened through a jump protocol; it disables slide-back and enables
     * the edge-fling gesture in dispatchTouchEvent.
     */
    private boolean formHomePageflag = false;
    private long startTime;
    /**
     * Created lazily, together with its listener, on the first touch in protocol mode.
     */
    private GestureDetector mDetector;
    private MyGestureListener myGestureListener;
    private FrameLayout.LayoutParams params;


    /**
     * 封面进入动画
     */
    private void startAnim(String url) {

        // Grows the cover from the tapped item to a full-width square while moving it from the
        // item's position to the top-left, then reveals the controls. Scale and translation run
        // together under the DecelerateInterpolator set on the AnimatorSet. When the item is
        // narrower than the screen, the size overshoots 50 px past the screen width and settles
        // back. For example, with w = 1080, m_viewW = 900 and m_viewH = 600, the size goes 900x600
        // → 1130x1130 → 1080x1080 over 550 ms. The margins go (m_centerX - 90, m_centerY) → (0,
        // -50) → (0, 0) over 350 ms.
        if (m_uiEnabled) {
            m_uiEnabled = false;

            // Starts the asynchronous Glide load. setCover_img sets CENTER_CROP at once, so the
            // FIT_XY set below for narrow items wins because it is applied afterwards.
            setCover_img(url);

            cover_img.clearAnimation();
            int w = ShareData.m_screenWidth;

            int endW = w;
            if (m_viewW < w) {
                endW = w + 50;
                cover_img.setScaleType(ImageView.ScaleType.FIT_XY);
            }


            ValueAnimator scale;
            // With the overshoot, a three-point Point animation passes through endW x endW;
            // otherwise the cover goes straight to the screen square in 350 ms.
            if (endW > w) {
                scale = ValueAnimator.ofObject(new PointEvaluator(), new Point(m_viewW, m_viewH), new
                        Point(endW, endW), new Point(w, w));
                scale.setDuration(500 + 50);
            } else {
                scale = ValueAnimator.ofObject(new PointEvaluator(), new Point(m_viewW, m_viewH), new
                        Point(endW, endW));
                scale.setDuration(150 + 200);
            }
            scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point point = (Point) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) cover_img.getLayoutParams();
                        para.height = point.y;
                        para.width = point.x;
                        cover_img.setLayoutParams(para);
                }
            });


            ValueAnimator trans;
            // Shifts the item's centre x by half the width difference; for example, a 1080 screen
            // and a 900 item give an offset of 90.
            int centerX = m_centerX - (ShareData.m_screenWidth - m_viewW)/2;
            if (endW > w) {
                trans = ValueAnimator.ofObject(new PointEvaluator(),
                        new Point(centerX, m_centerY),
                        new Point(0, -50),
                        new Point(0, 0));
            } else {
                trans = ValueAnimator.ofObject(new PointEvaluator(),
                        new Point(centerX, m_centerY),
                        new Point(0, 0));
            }
            trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point point = (Point) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) cover_img.getLayoutParams();
                    para.topMargin = point.y;
                    para.leftMargin = point.x;
                    cover_img.setLayoutParams(para);
                }
            });
            trans.setDuration(350);

            ValueAnimator alpha = ValueAnimator.ofFloat(0.0F, 1.0F);
            alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float alpha = Float.valueOf("" + animation.getAnimatedValue());
                }
            });
            // Starts 200 ms in and lasts 150 ms, so it finishes at 350 ms together with the
            // translation.
            alpha.setStartDelay(200);
            alpha.setDuration(150);



            AnimatorSet as = new AnimatorSet();
            as.setInterpolator(new DecelerateInterpolator());
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Makes the page background transparent as soon as the animation begins, so
                    // whatever lies behind the page shows around the cover while it grows.
                    setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Re-enables animations and performs the same reveal as showInVisibleView: the
                    // text area, the styled bottom button when show_button is "1", and the two top
                    // buttons.
                    cover_img.clearAnimation();
                    m_uiEnabled = true;
                    contentBottom_Rl.setVisibility(VISIBLE);
                      if(show_button.equals("1")){
                          bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
                          bottomButton.reSetText();
                          bottomButton.setClickable(true);
                      }
                    m_shareBtn.setVisibility(VISIBLE);
                    m_backBtn.setVisibility(VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // The two play calls make scale, translation and alpha start together; alpha still
            // waits out its own 200 ms delay.
            as.play(scale).with(trans);
            as.play(trans).with(alpha);
            as.start();
        }

    }


    /**
     * Reveal without animation, used on the protocol path. The bottom button gets its normal
     * colour and its text from reSetText, and becomes clickable, only when show_button is "1".
     */
    private void showInVisibleView(){
        contentBottom_Rl.setVisibility(VISIBLE);
        if(show_button.equals("1")){
            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
            bottomButton.reSetText();
            bottomButton.setClickable(true);
        }
        m_shareBtn.setVisibility(VISIBLE);
        m_backBtn.setVisibility(VISIBLE);
    }

    /**
     * Loads the cover asynchronously. When the bitmap arrives, it is kept for WeChat shares,
     * written at JPEG quality 100 to _share.jpg in the share folder for Sina shares, and shown.
     * Each call overwrites the same file, and the retry path calls this again.
     */
    private void setCover_img(String url) {
        Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                mCoverImg = resource;
                mFilePathOut = FolderPath.getShareFolderPath() + File.separator + "_share.jpg";
                ImageUtils.WriteJpg(mCoverImg, 100, mFilePathOut);
                cover_img.setImageBitmap(mCoverImg);

            }
        });
        // Applied immediately, before the bitmap arrives, so a scale type the caller sets
        // afterwards replaces it.
        cover_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover_img.setVisibility(VISIBLE);
    }


    /**
     * shareContentView
     */
    public ShareView mShareView;

    /**
     * Network dialog shared by showIntereDlg and checkHasInternet. Its tip text is set only when
     * it is created, so whichever of the two methods creates it first fixes the text both of them
     * show.
     */
    private ManDialog mNetDlg;

    // 构建页面布局
    private void initView() {
        // Builds the view tree. The page itself holds the top progress bar, m_mainFr and an
        // invisible double-tap strip. m_mainFr holds the scroll view, the back and share buttons
        // and the bottom button. The scroll view holds mContainer, which has the screen-wide
        // square cover with a black area below it containing the title and a RelativeLayout for
        // the error view and the WebView. The slide-back controller is created first because the
        // scroll view's touch listener asks it whether to take touches.
        slideBack = new SlideBackControler(this);
        slideBack.setSlideBackCallBack(slideBackCallBack);
        //主画面
        m_mainFr = new ScrollShareFr(this, PercentUtil.WidthPxxToPercent(300));
        mShareView = new ShareView(mContext);
        mShareView.setShareViewOnClickListener(mOnShareClickListenter);
        // Clearing isReturnAllEven when the share sheet finishes animating lets touches reach the
        // page's children again.
        mShareView.setAnimatorCallBack(new ShareView.AnimatorCallBack() {
            @Override
            public void onAnimationEnd() {
                isReturnAllEven = false;
            }

            @Override
            public void close() {

            }
        });

        LayoutParams flParams = null;
        flParams = new LayoutParams(LayoutParams.MATCH_PARENT, PercentUtil.WidthPxxToPercent(8));
        // Horizontal bar along the top with a maximum of 100, matching the 0 to 100 progress that
        // the WebChromeClient reports.
        final ProgressBar loadindBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.process_bar_states);
        loadindBar.setProgressDrawable(drawable);
        loadindBar.setMax(100);
        flParams.gravity = Gravity.TOP;

        addView(loadindBar, flParams);

        flParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mScrollView = new ObservableScrollView(mContext);
        mScrollView.setScrollViewListener(mSScrollViewListener);
        // After a finger lifts, this polls the scroll position every 5 ms through a message tagged
        // touchEventId that carries the scroll view. Once two successive reads match, scrolling
        // has stopped and slide-back's scroll flag, set by the scroll listener, is cleared. The
        // listener returns the controller's intercept answer: when that is true, the event is
        // consumed here and the scroll view does not scroll.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int touchEventId = -9983761;

            // 抬手后轮询滚动位置，停止滚动时恢复侧滑返回
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            if(slideBack!=null){
                                slideBack.setIsScroll(false);
                            }
                        } else {
                            // Still moving, so schedule another check and remember the new
                            // position. For example, with lastY at 0 and scrollY at 400 on the
                            // first check, it checks again; if 400 is read again on the next
                            // check, the flag is cleared.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return slideBack.onInterceptTouchEvent();
            }
        });
        mScrollView.setSmoothScrollingEnabled(false);
        // Read at build time, so show_button must already be set. For "1", the scroll view ends
        // PercentUtil.WidthPxxToPercent(150) above the bottom, the bottom button's height, so the
        // button does not cover the end of the article.
        if(show_button.equals("1")){
            flParams.bottomMargin = PercentUtil.WidthPxxToPercent(150);
        }
        mScrollView.setLayoutParams(flParams);
        m_mainFr.AddMainChild(mScrollView);


        //头部iv
        m_backBtn = new ImageView(getContext());
        // Hidden until the entry reveal; its taps go through mTouchListener.onActionUp.
        m_backBtn.setImageResource(R.drawable.ic_return);
        m_backBtn.setVisibility(GONE);
        m_backBtn.setOnTouchListener(mTouchListener);

        LayoutParams fl1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl1.gravity = Gravity.LEFT | Gravity.TOP;
        fl1.topMargin = PercentUtil.WidthPxxToPercent(35);
        fl1.leftMargin = PercentUtil.WidthPxxToPercent(32);

        m_backBtn.setLayoutParams(fl1);
        m_mainFr.AddMainChild(m_backBtn);


        m_shareBtn = new ImageView(getContext());
        m_shareBtn.setImageResource(R.drawable.ic_content_share);
        m_shareBtn.setOnTouchListener(mTouchListener);
        m_shareBtn.setVisibility(GONE);
        LayoutParams fl2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl2.gravity = Gravity.RIGHT | Gravity.TOP;
        fl2.topMargin = PercentUtil.WidthPxxToPercent(35);
        fl2.rightMargin = PercentUtil.WidthPxxToPercent(32);
        m_shareBtn.setLayoutParams(fl2);
        m_mainFr.AddMainChild(m_shareBtn);


        flParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer = new RelativeLayout(mContext);
        mScrollView.addView(mContainer, flParams);
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//滑动后edittext不能取得焦点

        // Screen width by screen width; the entry and exit animations later rewrite these same
        // layout params frame by frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ShareData
                .getScreenW(), ShareData.getScreenW());

        cover_img = new ImageView(mContext);
        cover_img.setImageResource(R.drawable.ic_man_empty);
        cover_img.setOnClickListener(this);
        // Gives the cover an id so the area below can be placed with RelativeLayout.BELOW.
        cover_img.setId(R.id.contentdetail_page_cover);
        mContainer.addView(cover_img, params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ShareData
                .getScreenW(), LayoutParams.MATCH_PARENT);

        contentBottom_Rl = new RelativeLayout(mContext);
        params1.addRule(RelativeLayout.BELOW, R.id.contentdetail_page_cover);
        contentBottom_Rl.setBackgroundColor(Color.BLACK);
        mContainer.addView(contentBottom_Rl, params1);


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ShareData
                .getScreenW(), LayoutParams.WRAP_CONTENT);


        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(0xff000000);
        contentBottom_Rl.addView(ll, params2);

        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ll_params.topMargin = PercentUtil.WidthPxxToPercent(150);
        ll_params.gravity = Gravity.CENTER_HORIZONTAL;

        TextView titleView = new TextView(mContext);
        titleView.setId(R.id.contentDetail_bigTitle);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        // Set once here from the title field; later changes to the field do not reach this view.
        titleView.setText(title);
        ll.addView(titleView, ll_params);


        LinearLayout.LayoutParams ll_params1 = new LinearLayout.LayoutParams(ShareData
                .getScreenW(), LayoutParams.MATCH_PARENT);

        ll_params1.topMargin = PercentUtil.WidthPxxToPercent(122);

        //加载正文
        final RelativeLayout webView_Rl = new RelativeLayout(mContext);
        ll.addView(webView_Rl, ll_params1);


        webView = new WebView(mContext);
        webView.setBackgroundColor(Color.argb(255,0,0,0));

        // Starts with its loading animation on and its error text hidden; its reload view is wired
        // to mTouchListener for retry.
        mErrorView = new ErrorView(mContext);
        mErrorView.getmReloadView().setOnTouchListener(mTouchListener);
        mErrorView.getmErrorView().setVisibility(INVISIBLE);
        mErrorView.showLoadAnm(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,PercentUtil.WidthPxxToPercent(500));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        webView_Rl.addView(mErrorView, lp);
        final WebSettings webSettings = webView.getSettings();

        // setMixedContentMode exists from API 21 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        }
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        if (NetWorkUtils.isNetworkConnected(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 40 * 1024 * 1024 = 41,943,040 bytes of app cache, stored under the web cache folder from
        // FolderPath.
        webSettings.setAppCacheMaxSize(40 * 1024 * 1024);
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String cacheDirPath = FolderPath.getWebCacheFolderPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setGeolocationEnabled(true);
        // The article starts loading now, before the view is attached, and stays invisible until
        // progress reaches 100 without an error.
        webView.loadUrl(content_url);
        webView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ShareData
                .getScreenW(), LayoutParams.WRAP_CONTENT);
        webView.setMinimumHeight(PercentUtil.HeightPxxToPercent(100));
        webView_Rl.addView(webView, params3);

        // At 100%, the top bar hides. If no error was seen, the spinner panel hides, and the
        // WebView is measured unconstrained, removed and added back with the same params so its
        // parent lays it out again. It is then shown and the scroll view returns to the top. Below
        // 100%, the bar is made visible again, which covers reloads after it was hidden.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                loadindBar.setProgress(newProgress);

                if (newProgress == 100) {
                    loadindBar.setVisibility(GONE);
                    if (isloadSuccess) {

                        mErrorView.showLoadAnm(false);
                        mErrorView.setVisibility(GONE);
                        if(webView!=null){
                            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                            webView.measure(w, h);
                            RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            webView_Rl.removeView(webView);
                            webView_Rl.addView(webView,pl);
                            webView.setVisibility(VISIBLE);
                            mScrollView.smoothScrollTo(0,0);
                        }
                    }

                } else {
                    if (loadindBar.getVisibility() == GONE) {
                        loadindBar.setVisibility(View.VISIBLE);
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
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and above, the request-based overload below handles errors, so this
                // older callback acts only below 23 and the error panel is not set up twice. Both
                // paths clear isloadSuccess, which stops onProgressChanged from revealing the
                // WebView.
                if (Build.VERSION.SDK_INT < 23) {
                    mErrorView.showLoadAnm(false);
                    mErrorView.getmErrorView().setVisibility(VISIBLE);
                    mErrorView.setmErrorViewText("加载失败，请检查网络设置");
                    mErrorView.getmReloadView().setVisibility(VISIBLE);
                    webView.setVisibility(INVISIBLE);
                    isloadSuccess = false;
                    mErrorView.setVisibility(VISIBLE);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main document count; a failed image or script inside the
                // page leaves the article shown.
                if (request.isForMainFrame()) {
                    mErrorView.showLoadAnm(false);
                    mErrorView.getmErrorView().setVisibility(VISIBLE);
                    mErrorView.setmErrorViewText("加载失败，请检查网络设置");
                    mErrorView.getmReloadView().setVisibility(VISIBLE);
                    webView.setVisibility(INVISIBLE);
                    isloadSuccess = false;
                    mErrorView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        // Pinned to the page bottom with the height that initView subtracts from the scroll view.
        // It starts black, empty and not clickable until the reveal styles it.
        flParams = new LayoutParams(LayoutParams.MATCH_PARENT, PercentUtil.WidthPxxToPercent(150));
        flParams.gravity = Gravity.BOTTOM;
        bottomButton = new BottomButtonView(mContext);
        bottomButton.setBackgroundColor(Color.BLACK);
        if (show_button.equals("0")) {
            bottomButton.setVisibility(GONE);
        }
        bottomButton.setText("");

        bottomButton.setClickable(false);
        bottomButton.setTextColor(0xffffffff);
        bottomButton.setLayoutParams(flParams);
        // While isClick is set, this returns false and the button ignores touches. Otherwise, down
        // and move show the pressed colour, and cancel and outside restore the normal one. On up,
        // it records the statistics. With a non-empty click_url it then sets isClick, registers
        // mProtocolCallBack and asks AccountRegUtil to analyse the URL; without one it shows a
        // toast and restores the colour. Any event reaching this branch returns true.
        bottomButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (isClick) {
                    return false;
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_pressed));
                            break;
                        case MotionEvent.ACTION_UP:
                            StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R
                                    .integer.内容中心_使用该方案)), String.valueOf(getResources().getInteger(R
                                    .integer.内容中心_使用该方案)));
                            TongJi2.AddCountByRes(mContext, getResources().getInteger(R
                                    .integer.内容中心_使用该方案));
                            if (!TextUtils.isEmpty(click_url)) {
                                isClick = true;
                                // Registered under the same key that onClose removes, and before
                                // the URL is analysed, so the callback is in place for whatever
                                // the analysis dispatches.
                                AccountRegUtil.addProtocolCb("where_content_detail_page", mProtocolCallBack);
                                AccountRegUtil.analyzeClickUrl("where_content_detail_page", click_url);
                            } else {
                                ToastUtil.showToast(mContext, "未找到相关素材");
                                bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
                            break;
                    }
                }

                return true;
            }
        });
        m_mainFr.AddMainChild(bottomButton);

        // Transparent strip across the top centre; two taps less than 300 ms apart scroll back to
        // the top.
        flParams = new LayoutParams(PercentUtil.WidthPxxToPercent(700), PercentUtil.HeightPxxToPercent(114));
        View clickToTop = new View(mContext);
        clickToTop.setAlpha(0);
        flParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        clickToTop.setLayoutParams(flParams);
        this.addView(clickToTop);
        // 双击顶部区域回到顶部
        clickToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, taps at 1000 and 1200 ms are 200 ms apart, which is under 300, so
                // both times reset to 0 and message 2 is sent. A third tap at 1400 then compares
                // against 0 and does nothing, so three quick taps fire once.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    mLastTime = 0;
                    mHandler.sendEmptyMessage(2);
                    Log.d(TAG, "onProgressChanged: " + webView.getHeight());
                }
            }
        });


    }


    /**
     * Main-thread handler. Message 2 scrolls to the top and fades the back and share buttons in,
     * marking them shown so the scroll listener does not fade them in again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    mScrollView.smoothScrollTo(0, 0);
                    m_backBtn.setVisibility(VISIBLE);
                    m_shareBtn.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(m_shareBtn, 100, 0, 1, 0, 0, null);
                    AnimationHelper.slideFadeIn(m_backBtn, 100, 0, 1, 0, 0, null);
                    isTopBarShowing = true;
                    if(webView != null){
                    }
                    break;
            }
        }
    };
    /**
     * Converts the list to an array and starts one download group reported to m_downCallBack; a
     * null list starts nothing.
     */
    private void DownloadRes(ArrayList<BaseRes> downResArr) {
        if (downResArr != null) {
            BaseRes[] downRes = downResArr.toArray(new BaseRes[downResArr.size()]);
            DownloadMgr.getInstance().DownloadRes(downRes, false, m_downCallBack);
        }
    }

    /**
     * True when checkFilterResDownState found the filter theme and its filters already present. It
     * decides whether a request is needed and whether the listeners wait for one.
     */
    private boolean m_FilterdownState = false;
    private boolean m_TeachLinedownState = false;

    /**
     * Looks up the theme in the local database. Only a "filter" theme with a non-empty filter id
     * array is checked, by validating its child filters and the theme together. A
     * validateResources result of 203 gives true; 201, 202, 204 and any other value leave false. A
     * missing theme or any other type also yields false, which makes the caller request it.
     */
    private boolean checkFilterResDownState(int themeId) {
        boolean out = false;
        ThemeRes themeRes = ThemeResMgr.getDbRes(mContext, themeId);
        //方案是滤镜
        if (themeRes != null) {
            if (!TextUtils.isEmpty(themeRes.m_themeType) && themeRes.m_themeType.equals("filter")) {
                int[] m_filterIDArr = themeRes.m_filterIDArr;
                if (m_filterIDArr != null && m_filterIDArr.length > 0) {
                    ArrayList<FilterRes> filterRes = FilterResMgr.GetFilterArr(mContext, m_filterIDArr);
                    //子滤镜是否下载
                    ArrayList<BaseRes> checkedResArr = new ArrayList<>();
                    checkedResArr.addAll(filterRes);
                    checkedResArr.add(themeRes);

                    int state = ShopResourceUtils.validateResources(checkedResArr, null);
                    switch (state) {
                        case 201:
                        case 202:
                        case 204:
                            out = false;
                            break;
                        case 203:
                            out = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            else if (!TextUtils.isEmpty(themeRes.m_themeType) && themeRes.m_themeType.equals("light_effect")) {

            } else if (!TextUtils.isEmpty(themeRes.m_themeType) && themeRes.m_themeType.equals("text")) {

            }


        }
        return out;
    }

    /**
     * Checks only "teach_line" themes: the line resource is looked up by teach_lineId and
     * validated together with the theme, with 203 giving true. A missing theme, a missing line or
     * any other type returns false.
     */
    private boolean checkTeach_LineResDownState(int themeId, int teach_lineId) {
        boolean out = false;
        ThemeRes themeRes = ThemeResMgr.getDbRes(mContext, themeId);
        if (themeRes != null) {
            if (!TextUtils.isEmpty(themeRes.m_themeType) && themeRes.m_themeType.equals("filter")) {

            }
            else if (!TextUtils.isEmpty(themeRes.m_themeType) && themeRes.m_themeType.equals("light_effect")) {

            } else if (!TextUtils.isEmpty(themeRes.m_themeType) && themeRes.m_themeType.equals("text")) {

            } else if (!TextUtils.isEmpty(themeRes.m_themeType) && themeRes.m_themeType.equals("teach_line")) {
                TeachLineRes lineRes = TeachLineResMgr.GetText(mContext, teach_lineId);
                if (lineRes == null) {
                    return out;
                }
                ArrayList<BaseRes> checkedResArr = new ArrayList<>();
                checkedResArr.add(themeRes);
                checkedResArr.add(lineRes);
                int state = ShopResourceUtils.validateResources(checkedResArr, null);
                switch (state) {
                    case 201:
                    case 202:
                    case 204:
                        out = false;
                        break;
                    case 203:
                        out = true;
                        break;
                    default:
                        break;
                }

            }
        }
        return out;
    }

    /**
     * 加载失败
     */
    protected void showErrorPage() {
        // Replaces everything under the WebView's parent, the WebView and the error panel
        // included, with a grey failure message at index 0. Afterwards the WebView is no longer
        // attached there.
        RelativeLayout webParentView = (RelativeLayout) webView.getParent();
        TextView mErrorView = new TextView(mContext);
        mErrorView.setText("加载失败，请检查网络设置");
        mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mErrorView.setTextColor(Color.parseColor("#747474"));
        mErrorView.setGravity(8);
        while (webParentView.getChildCount() > 0) {
            webParentView.removeViewAt(0);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PercentUtil.WidthPxxToPercent(320));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        webParentView.addView(mErrorView, 0, lp);

        mIsErrorPage = true;
    }

    /**
     * 正在加载
     */
    protected void showLoadingPage() {
        // Same replacement as showErrorPage, but with a centred loading message; the WebView is
        // detached the same way.
        RelativeLayout webParentView = (RelativeLayout) webView.getParent();
        TextView mLoadingView = new TextView(mContext);
        mLoadingView.setText("正在加载，请稍后...");
        mLoadingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mLoadingView.setTextColor(Color.parseColor("#747474"));
        mLoadingView.setGravity(Gravity.CENTER);
        while (webParentView.getChildCount() > 0) {
            webParentView.removeViewAt(0);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PercentUtil.WidthPxxToPercent(320));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        webParentView.addView(mLoadingView, 0, lp);

        mIsErrorPage = true;
    }

    /**
     * Runs startAnim in reverse over 350 ms. The cover shrinks from the screen square back to
     * m_viewW x m_viewH and moves from (0, 0) to the item's adjusted position, while its alpha
     * falls from 1 to 0 between 250 and 350 ms. The controls are hidden as it starts. At the end,
     * onClose releases resources and the page removes itself from its parent, which must be a
     * ContentCenterPage. m_uiEnabled stays false, so later calls do nothing.
     */
    public void closeAnim() {
        if (m_uiEnabled) {
            m_uiEnabled = false;
            cover_img.setVisibility(VISIBLE);
            cover_img.clearAnimation();
            ValueAnimator scale;
            scale = ValueAnimator.ofObject(new PointEvaluator(), new Point(ShareData.m_screenWidth,
                    ShareData.m_screenWidth), new Point(m_viewW, m_viewH));
            scale.setInterpolator(new DecelerateInterpolator());
            scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point point = (Point) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) cover_img.getLayoutParams();
                        para.height = point.y;
                        para.width = point.x;
                        cover_img.setLayoutParams(para);
                }
            });
            scale.setDuration(350);

            ValueAnimator trans;
            // Same offset as in startAnim; for example, a 1080 screen and a 900 item give
            // m_centerX - 90 as the final left margin.
            int centerX = m_centerX - (ShareData.m_screenWidth - m_viewW)/2;
            trans = ValueAnimator.ofObject(new PointEvaluator(),
                    new Point(0, 0),
                    new Point(centerX, m_centerY));
            trans.setInterpolator(new DecelerateInterpolator());
            trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point point = (Point) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) cover_img.getLayoutParams();
                        para.topMargin = point.y;
                        para.leftMargin = point.x;
                        cover_img.setLayoutParams(para);
                }
            });
            trans.setDuration(350);


            ValueAnimator alpha = ValueAnimator.ofFloat(1.0F, 0.0F);
            alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float alpha = Float.valueOf("" + animation.getAnimatedValue());
                    cover_img.setAlpha(alpha);
                }
            });
            alpha.setDuration(100);
            alpha.setStartDelay(250);

            AnimatorSet as;
            as = new AnimatorSet();
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    contentBottom_Rl.setVisibility(GONE);
                    bottomButton.setVisibility(GONE);
                    m_shareBtn.setVisibility(GONE);
                    m_backBtn.setVisibility(GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onClose runs first, so statistics and the WebView are released before the
                    // page is hidden and detached.
                    onClose();
                    cover_img.clearAnimation();
                    setVisibility(GONE);
                    ((ContentCenterPage) getParent()).removeView(ContentDetailPage.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            as.play(scale).with(trans).with(alpha);
            as.start();


        }
    }


    /**
     * tongji
     */
    public void shareTongji(String shareId) {
        // Sends the id as both the event id and the label, plus a TongJi2 count. The string must
        // parse as an integer or NumberFormatException is thrown, and an empty one is skipped. The
        // callers here pass integer resources converted with String.valueOf.
        if(!TextUtils.isEmpty(shareId)){
            StatService.onEvent(mContext, String.valueOf(Integer.parseInt(shareId)), String.valueOf(Integer.parseInt(shareId)));
            TongJi2.AddCountByRes(mContext, Integer.parseInt(shareId));
        }
    }

    /**
     * showShareResultDialog
     */
    private ShareResultDialog mShareResultDialog;

    /**
     * The context must be an Activity. The window is dimmed to alpha 0.5 while the dialog shows,
     * and the cancel listener puts it back to 1.0; touches outside do not cancel the dialog. It is
     * created once and reused.
     */
    private void showShareResultDialog(int result) {
        if (mShareResultDialog == null) {
            mShareResultDialog = new ShareResultDialog(mContext);
        }
        WindowManager.LayoutParams winDarams = ((Activity) mContext).getWindow().getAttributes();
        winDarams.alpha = 0.5f;
        ((Activity) mContext).getWindow().setAttributes(winDarams);
        mShareResultDialog.setCanceledOnTouchOutside(false);
        mShareResultDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WindowManager.LayoutParams winparam = ((Activity) mContext).getWindow().getAttributes();
                winparam.alpha = 1.0f;
                ((Activity) mContext).getWindow().setAttributes(winparam);
            }
        });

        mShareResultDialog.showDiaolg(result);
    }

    private void dismissShareDialog() {
        if (mShareResultDialog != null && mShareResultDialog.isShowing()) {
            mShareResultDialog.dismiss();
            // cancel() is what runs the cancel listener that restores the window alpha; dismiss
            // alone would leave the window dimmed.
            mShareResultDialog.cancel();
        }
    }

    /**
     * Adds a child at the given width, vertically centred, and sends its clicks to this page's
     * onClick.
     */
    protected void AddItem(LinearLayout parent, View child, int width) {
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER_VERTICAL;
        child.setLayoutParams(ll);
        parent.addView(child);

        child.setOnClickListener(this);
    }

    /**
     * @Description 分享工具
     */

    private ShareTools mShare_Tools;

    /**
     * Ends the page statistics, then releases what the page holds: m_mainFr; the WebView, which is
     * cleared with empty HTML, destroyed and set to null, as the null checks elsewhere rely on;
     * the download callback's listener; and the protocol callback registered by the bottom button.
     */
    @Override
    public void onClose() {
        super.onClose();
        StatService.onPageEnd(mContext, getResources().getResourceEntryName(R.integer.内容详情页));
        AppStatistics.trackClick(R.string.附属功能_型男攻略_攻略详情_返回型男攻略);
        AppStatistics.trackPageEnd(R.string.攻略详情);
        m_mainFr = null;
        contentBottom_Rl.removeView(webView);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.destroy();
        webView = null;

        if (m_downCallBack != null) {
            m_downCallBack.clearListener();
            m_downCallBack = null;
        }
        AccountRegUtil.removeCb("where_content_detail_page");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Click handling for the cover and AddItem children, with the share and back buttons matched
     * as well. Share attaches the share sheet and opens it; back asks the parent ContentCenterPage
     * to go back.
     */
    @Override
    public void onClick(View view) {
        if (view == m_shareBtn) {
            StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer
                    .内容中心_分享)), getResources().getResourceEntryName(R
                    .integer.内容中心_分享));
            TongJi2.AddCountByRes(mContext, R.integer.内容中心_分享);

            mShareView.openShare(true);
            m_mainFr.AddMainChild(mShareView);
            isShowingTop = true;
        }
        if (view == m_backBtn) {
            ((ContentCenterPage) getParent()).onBack();
        }

    }


    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Forwards the result to ShareTools before the base class, so share flows that return
        // through an activity result can report back to their listeners.
        mShare_Tools.onActivityResult(requestCode, resultCode, data);
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch while the share sheet is being attached; otherwise the slide-back
        // controller decides.
        if (isReturnAllEven) {
            return true;
        }
        return slideBack.onInterceptTouchEvent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event first re-decides whether slide-back is allowed, which it is not while the
        // share sheet is open or on the protocol path. The controller then sees the event before
        // any child. On the protocol path with the sheet closed, the event also feeds a
        // GestureDetector, created on first use, whose fling handler performs the edge swipe back.
        slideBack.setEnable(!(mShareView.isShareOpen()||formHomePageflag));
        slideBack.dispatchTouchEvent(ev);
        if((formHomePageflag)&&!(mShareView.isShareOpen())){
            if (myGestureListener == null) {
                myGestureListener = new MyGestureListener();
                mDetector = new GestureDetector(mContext, myGestureListener);
            }
            mDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Times of the last two taps on the top strip; both are reset to 0 after a double tap fires.
     */
    private long mCurTime = 0;
    private long mLastTime = 0;
    /**
     * Starts true because the buttons show after the reveal; it lets the scroll listener animate
     * only on real changes.
     */
    private boolean isTopBarShowing = true;
    private boolean isScrolling = false;
    /**
     * Scrolling back up by more than PxToDpi_xxhdpi(50) in one step flags slide-back as scrolling,
     * which the scroll view's poll later clears. A step of more than 20 px toward the top shows
     * the top buttons, and more than 20 px downward hides them. For example, oldy 500 to y 470
     * shows them, while 500 to 515 changes nothing. isTopBarShowing keeps each fade from
     * repeating.
     */
    ObservableScrollView.ScrollViewListener mSScrollViewListener = new ObservableScrollView
            .ScrollViewListener() {
        @Override
        public void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldx, int oldy) {

            Log.d(TAG, "onScrollChanged: " + x + " " + y + " " + oldx + " " + oldy);
            if(oldy - y > ShareData.PxToDpi_xxhdpi(50)){
                slideBack.setIsScroll(true);
            }
            if (oldy > y && oldy - y > 20) {
                //显示头部
                if (!isTopBarShowing) {
                    m_backBtn.setVisibility(VISIBLE);
                    m_shareBtn.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(m_shareBtn, 100, 0, 1, 0, 0, null);
                    AnimationHelper.slideFadeIn(m_backBtn, 100, 0, 1, 0, 0, null);
                    isTopBarShowing = true;
                }
            } else if (oldy < y && y - oldy > 20) {
                if (isTopBarShowing){
                    AnimationHelper.slideFadeIn(m_backBtn, 150, 1, 0, 0, 0, null);
                    AnimationHelper.slideFadeIn(m_shareBtn, 150, 1, 0, 0, 0, null);
                    m_backBtn.setVisibility(GONE);
                    m_shareBtn.setVisibility(GONE);
                    isTopBarShowing = false;
                }


            }
        }
    };

    private boolean m_isTheme_ReqBack = false;
    private boolean m_IsTeachLine_ReqBack = false;
    /**
     * Handles finger-up on the share and back buttons and the retry view. Share attaches the sheet
     * only when it has no parent yet, taking all touches through isReturnAllEven until its
     * animation ends, then opens it. Retry hides the retry view, shows the spinner, reloads the
     * WebView and the cover, and sets isloadSuccess again so the next 100% reveals the article.
     */
    private OnManTouchListener mTouchListener = new OnManTouchListener() {
        @Override
        public void onActionUp(View v, MotionEvent event) {
            if (v == m_shareBtn) {
                StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer
                        .内容中心_分享)), getResources().getResourceEntryName(R
                        .integer.内容中心_分享));
                TongJi2.AddCountByRes(mContext, R.integer.内容中心_分享);
                AppStatistics.trackClick(R.string.附属功能_型男攻略_攻略详情_分享);
                if (mShareView.getParent() == null) {
                    isReturnAllEven = true;
                    m_mainFr.AddMainChild(mShareView);
                }

                mShareView.openShare(true);
                isShowingTop = true;

            }
            if (v == m_backBtn) {
                 ((ContentCenterPage) getParent()).onBack();
            }
            if (v == mErrorView.getmReloadView()) {

                mErrorView.getmReloadView().setVisibility(GONE);
                mErrorView.getmErrorView().setVisibility(INVISIBLE);
                mErrorView.showLoadAnm(true);
                if (webView != null) {
                    webView.reload();
                    setCover_img(cover_url);
                    isloadSuccess = true;
                }

            }

        }

        @Override
        public void onActionDown(View v, MotionEvent event) {

        }

        @Override
        public void onActionMove(View v, MotionEvent event) {

        }

        @Override
        public void onActionOnCancel(View v, MotionEvent event) {

        }

        @Override
        public void onActionClick(View v, MotionEvent event) {

        }

    };


    /**
     * Every share channel first returns when showIntereDlg reports no network, then checks the
     * data it needs and shows a toast instead of sharing when any of it is missing. Result code 0
     * shows success and records a channel statistic through shareTongji, 1 reports a cancel and 2
     * a failure. Qzone and Sina bind the account first when it is not yet bound and share on bind
     * success; bind failure does nothing.
     */
    ShareView.OnShareClickListenter mOnShareClickListenter = new ShareView.OnShareClickListenter() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_closeShare:
                    mShareView.openShare(false);
                    break;
                case R.id.btn_shareQQ:

                    if (showIntereDlg()) {
                        return;
                    }

                    // QQ needs the cover URL, title and link; the title goes first and the summary
                    // is empty.
                    if (TextUtils.isEmpty(cover_url) || TextUtils.isEmpty(title)||TextUtils.isEmpty(share_url)) {
                        ToastUtil.showToast(mContext, "数据还没加载成功");
                        return;
                    }
                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ好友, R.string.攻略详情);
                    mShare_Tools.sendUrlToQQ(title, "", cover_url, share_url, new ShareTools.SendCompletedListener() {
                        @Override
                        public void result(int i) {
                            switch (i) {
                                case 0:

                                    shareTongji(String.valueOf(getResources().getInteger(R.integer.内容中心_分享_QQ好友)));
                                    ToastUtil.showToast(mContext, "分享成功");

                                    break;
                                case 1:
                                    ToastUtil.showToast(mContext, "取消分享");
                                    break;
                                case 2:
                                    ToastUtil.showToast(mContext, "分享失败");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    break;
                case R.id.btn_shareQQzone:

                    if(showIntereDlg()){
                        return;
                    }

                    if (mShare_Tools.checkQzoneBindingStatus(mContext)) {
                        if (TextUtils.isEmpty(cover_url) || TextUtils.isEmpty(title)||TextUtils.isEmpty(share_url)) {
                            ToastUtil.showToast(mContext, "数据还没加载成功");
                            return;
                        }
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.攻略详情);
                        mShare_Tools.sendUrlToQzone("", cover_url, title, share_url, new ShareTools.SendCompletedListener() {
                            @Override
                            public void result(int i) {
                                switch (i) {
                                    case 0:
                                        ToastUtil.showToast(mContext, "分享成功");
                                        shareTongji(String.valueOf(getResources().getInteger(R.integer.内容中心_分享_QQ空间)));
                                        break;
                                    case 1:
                                        ToastUtil.showToast(mContext, "取消分享");
                                        break;
                                    case 2:
                                        ToastUtil.showToast(mContext, "分享失败");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    } else {
                        mShare_Tools.bindQzone(false, new ShareTools.BindCompleteListener() {
                            @Override
                            public void success() {

                                if (TextUtils.isEmpty(cover_url) || TextUtils.isEmpty(title)||TextUtils.isEmpty(share_url)) {
                                    ToastUtil.showToast(mContext, "数据还没加载成功");
                                    return;
                                }
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.攻略详情);
                                mShare_Tools.sendUrlToQzone("", cover_url, title, share_url, new ShareTools.SendCompletedListener() {
                                    @Override
                                    public void result(int i) {
                                        switch (i) {
                                            case 0:
                                                ToastUtil.showToast(mContext, "分享成功");
                                                shareTongji(String.valueOf(getResources().getInteger(R.integer.内容中心_分享_QQ空间)));
                                                break;
                                            case 1:
                                                ToastUtil.showToast(mContext, "取消分享");
                                                break;
                                            case 2:
                                                ToastUtil.showToast(mContext, "分享失败");
                                                break;
                                            default:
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
                case R.id.btn_shareSina:

                    if(showIntereDlg()){
                        return;
                    }
                    if (mShare_Tools.checkSinaBindingStatus(mContext)) {

                        // Sina uploads the local JPEG, so this waits for mFilePathOut from
                        // setCover_img rather than checking the cover URL.
                        if (TextUtils.isEmpty(mFilePathOut) || TextUtils.isEmpty(share_url)||TextUtils.isEmpty(title)) {
                            ToastUtil.showToast(mContext, "数据还没加载成功");
                            return;
                        }
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.攻略详情);
                        // The text is the title and link joined with no separator: title "A" and
                        // link "B" give "AB".
                        mShare_Tools.sendToSina(mFilePathOut, title + share_url,
                                new ShareTools.SendCompletedListener() {
                                    @Override
                                    public void result(int i) {
                                        switch (i) {
                                            case 0:
                                                ToastUtil.showToast(mContext, "分享成功");
                                                shareTongji(String.valueOf(getResources().getInteger(R.integer.内容中心_分享_微博)));
                                                break;
                                            case 1:
                                                ToastUtil.showToast(mContext, "取消分享");
                                                break;
                                            case 2:
                                                ToastUtil.showToast(mContext, "分享失败");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                    } else {
                        mShare_Tools.bindSina(new ShareTools.BindCompleteListener() {
                            @Override
                            public void success() {
                                if (TextUtils.isEmpty(mFilePathOut) || TextUtils.isEmpty(share_url)||TextUtils.isEmpty(title)) {
                                    ToastUtil.showToast(mContext, "数据还没加载成功");
                                    return;
                                }
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.攻略详情);
                                mShare_Tools.sendToSina(mFilePathOut, title + share_url,
                                        new ShareTools.SendCompletedListener() {
                                            @Override
                                            public void result(int i) {
                                                switch (i) {
                                                    case 0:
                                                        ToastUtil.showToast(mContext, "分享成功");
                                                        shareTongji(String.valueOf(getResources().getInteger(R.integer.内容中心_分享_微博)));
                                                        break;
                                                    case 1:
                                                        ToastUtil.showToast(mContext, "取消分享");
                                                        break;
                                                    case 2:
                                                        ToastUtil.showToast(mContext, "分享失败");
                                                        break;
                                                    default:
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
                case R.id.btn_shareWeixin:

                    if(showIntereDlg()){
                        return;
                    }

                    // WeChat sends the decoded bitmap, so it waits for the Glide load. The boolean
                    // passed to sendUrlToWeiXin is the only argument that differs from the case
                    // below.
                    if (mCoverImg == null || TextUtils.isEmpty(share_url)||TextUtils.isEmpty(title)) {
                        ToastUtil.showToast(mContext, "数据还没加载成功");
                        return;
                    }
                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.朋友圈, R.string.攻略详情);
                    mShare_Tools.sendUrlToWeiXin(mCoverImg, share_url, title, "", true, new ShareTools.SendCompletedListener() {
                        @Override
                        public void result(int i) {
                            switch (i) {
                                case 0:
                                    ToastUtil.showToast(mContext, "分享成功");
                                    shareTongji(String.valueOf(getResources().getInteger(R.integer.内容中心_分享_微信好友)));
                                    break;
                                case 1:
                                    ToastUtil.showToast(mContext, "取消分享");
                                    break;
                                case 2:
                                    ToastUtil.showToast(mContext, "分享失败");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    break;
                case R.id.btn_shareWeixinFriend:

                    if(showIntereDlg()){
                        return;
                    }

                    if (mCoverImg == null || TextUtils.isEmpty(share_url)||TextUtils.isEmpty(title)) {
                        ToastUtil.showToast(mContext, "数据还没加载成功");
                        return;
                    }
                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微信好友, R.string.攻略详情);
                    mShare_Tools.sendUrlToWeiXin(mCoverImg, share_url, title, "", false, new ShareTools.SendCompletedListener() {
                        @Override
                        public void result(int i) {
                            switch (i) {
                                case 0:
                                    ToastUtil.showToast(mContext, "分享成功");
                                    shareTongji(String.valueOf(getResources().getInteger(R.integer.内容中心_分享_朋友圈)));
                                    break;
                                case 1:
                                    ToastUtil.showToast(mContext, "取消分享");
                                    break;
                                case 2:
                                    ToastUtil.showToast(mContext, "分享失败");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    break;
                case R.id.btn_shareTwitter:
                    if(showIntereDlg()){
                        return;
                    }

                    if (TextUtils.isEmpty(cover_url) || TextUtils.isEmpty(title)||TextUtils.isEmpty(share_url)) {
                        ToastUtil.showToast(mContext, "数据还没加载成功");
                        return;
                    }
                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.twitter, R.string.攻略详情);
                    // sendToTwitter takes no completion listener, so the statistic is recorded as
                    // soon as the call returns.
                    mShare_Tools.sendToTwitter(cover_url, title + share_url);
                    shareTongji(String.valueOf(getResources().getInteger(R.integer.内容中心_分享_Twitter)));
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Returns true when offline, which makes callers abort. The dialog is shown only when a
     * ContentCenterPage is the top page, so elsewhere the abort is silent.
     */
    public boolean showIntereDlg() {
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            if (mNetDlg == null) {
                mNetDlg = ManDialog.getInstance(mContext, 2);
                mNetDlg.setTitleTip("网络不好，请检查你的网络设置");
            }
            if (MyFramework.GetTopPage(mContext) instanceof ContentCenterPage) {
                mNetDlg.show();
            }
            return true;
        }
        return false;
    }




    /**
     * Drives the edge swipe back used on the protocol path, where slide-back is off.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onDown(MotionEvent event) {

            // Returning true on down lets the detector keep tracking the gesture so onFling can be
            // delivered.
            return true;
        }

        /**
         * A fling counts only when it starts in the left tenth of the screen, moves right by more
         * than PxToDpi_xhdpi(120), drifts vertically by less than that, and has a horizontal speed
         * above 1000 px/s. On a screen 1080 px wide, the start x must be below 108.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {

            // 从屏幕左边缘快速右滑时返回
            if(event1.getRawX() < ShareData.getScreenW()/10 && (event1.getRawX() - event2.getRawX()) < ShareData.PxToDpi_xhdpi(-120)
                    && (Math.abs(event1.getRawY() - event2.getRawY())) < ShareData.PxToDpi_xhdpi(120)) {


                if (Math.abs(velocityX) > 1000) {

                    // Posted so the back navigation runs after the current touch dispatch, and
                    // only if the parent is a ContentCenterPage when it runs.
                    ContentDetailPage.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if(ContentDetailPage.this.getParent() instanceof ContentCenterPage){
                                ((ContentCenterPage) ContentDetailPage.this.getParent()).onBack();
                            }
                        }
                    });


                }}
            return true;
        }
    }

    /**
     * 协议跳转回调
     */
    AccountRegUtil.ProtocolCallBack mProtocolCallBack = new AccountRegUtil.ProtocolCallBack() {
        // Called when click_url names an in-app target. Copies the known keys into a fresh
        // JumpProtocolInfo, each cast to String, with missing keys staying null. A filter target
        // exists when filter_theme_id is set, and a teach-line target when both struct_theme_id
        // and struct_id are set. Their ids go through Integer.parseInt, so non-numeric values
        // throw. Targets already present locally skip the network; when both are needed and
        // present, the camera opens at once. Otherwise the missing ones are requested, each only
        // with a search key and a connection.
        @Override
        public void openInnerApp(int pid, HashMap<String, Object> param) {

            m_JumpProtocolInfo = new JumpProtocolInfo();

            if (param.containsKey("filter_search_key")) {
                String filter_search_key = (String) param.get("filter_search_key");
                m_JumpProtocolInfo.setFilter_search_key(filter_search_key);

            }
            if (param.containsKey("struct_theme_id")) {
                String struct_theme_id = (String) param.get("struct_theme_id");
                m_JumpProtocolInfo.setStruct_theme_id(struct_theme_id);

            }
            if (param.containsKey("struct_id")) {
                String struct_id = (String) param.get("struct_id");
                m_JumpProtocolInfo.setStruct_id(struct_id);
            }

            if (param.containsKey("struct_search_key")) {
                String struct_search_key = (String) param.get("struct_search_key");
                m_JumpProtocolInfo.setStruct_search_key(struct_search_key);

            }

            if (param.containsKey("filter_theme_id")) {
                String filter_theme_id = (String) param.get("filter_theme_id");
                m_JumpProtocolInfo.setFilter_theme_id(filter_theme_id);

            }
            if (param.containsKey("filter_id")) {
                String filter_id = (String) param.get("filter_id");
                m_JumpProtocolInfo.setFilter_id(filter_id);
            }
            if (param.containsKey("is_struct")) {
                String is_struct = (String) param.get("is_struct");
                m_JumpProtocolInfo.setIs_struct(is_struct);
            }

            //请求素材
            startTime = System.currentTimeMillis();

            if (m_JumpProtocolInfo != null) {
                //判断是否已下载
                if (!TextUtils.isEmpty(m_JumpProtocolInfo.getFilter_theme_id())) {
                    has_Filter = true;
                    m_FilterdownState = checkFilterResDownState(Integer.parseInt(m_JumpProtocolInfo.getFilter_theme_id()));
                }
                // Both struct ids are needed, since the local check looks up the theme by
                // struct_theme_id and the line by struct_id.
                if (!TextUtils.isEmpty(m_JumpProtocolInfo.getStruct_theme_id()) && !TextUtils.isEmpty(m_JumpProtocolInfo.getStruct_id())) {
                    has_TeachLine = true;
                    m_TeachLinedownState = checkTeach_LineResDownState(Integer.parseInt(m_JumpProtocolInfo.getStruct_theme_id()), Integer.parseInt(m_JumpProtocolInfo.getStruct_id()));
                }
              // With both targets there are three outcomes: both missing, both present, or one of
              // each. Each request is gated on its search key and on checkHasInternet.
              if (has_Filter && has_TeachLine) {
                    if (!m_TeachLinedownState && !m_FilterdownState) {

                        showProcessBarValue();
                        if (!TextUtils.isEmpty(m_JumpProtocolInfo.getFilter_theme_id()) && !TextUtils.isEmpty(m_JumpProtocolInfo.getFilter_search_key()) && checkHasInternet()) {

                            ResourceShopApi.initApiConfig(mContext);
                            ResourceShopApi.getArticleInfoByKey(mContext,m_JumpProtocolInfo.getFilter_theme_id(),m_JumpProtocolInfo.getFilter_search_key(), m_ReqListener, ThemeDetailsEntityList.class);

                        }
                        if (!TextUtils.isEmpty(m_JumpProtocolInfo.getStruct_theme_id()) && !TextUtils.isEmpty(m_JumpProtocolInfo.getStruct_search_key()) && checkHasInternet()) {

                            ResourceShopApi.initApiConfig(mContext);
                            ResourceShopApi.getArticleInfoByKey(mContext,m_JumpProtocolInfo.getStruct_theme_id(),m_JumpProtocolInfo.getStruct_search_key(), m_Teach_LineReqListener, ThemeTeachLineEntityList.class);

                        }
                    } else {
                        //滤镜方案和构图线方案是否均下载
                        if (m_FilterdownState && m_TeachLinedownState) {
                            // Both are already downloaded, so this goes straight to the camera
                            // with both ids and releases the button.
                            HashMap<String, Object> result = new HashMap<String, Object>();
                            result.put("struct_id", m_JumpProtocolInfo.getStruct_id());
                            result.put("filter_id", m_JumpProtocolInfo.getFilter_id());
                            result.put("is_struct", m_JumpProtocolInfo.getIs_struct());
                            mSite.toCameraPage(result);
                            isClick = false;
                            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
                        } else {
                            if (!m_FilterdownState) {
                                showProcessBarValue();
                                if (!TextUtils.isEmpty(m_JumpProtocolInfo.getFilter_theme_id()) && !TextUtils.isEmpty(m_JumpProtocolInfo
                                        .getFilter_search_key()) && checkHasInternet()) {

                                    ResourceShopApi.initApiConfig(mContext);
                                    ResourceShopApi.getArticleInfoByKey(mContext,m_JumpProtocolInfo.getFilter_theme_id(),m_JumpProtocolInfo.getFilter_search_key(), m_ReqListener,  ThemeDetailsEntityList.class);

                                }
                            }
                            if (!m_TeachLinedownState) {
                                showProcessBarValue();
                                if (!TextUtils.isEmpty(m_JumpProtocolInfo.getStruct_theme_id()) && !TextUtils.isEmpty(m_JumpProtocolInfo.getStruct_search_key()) && checkHasInternet()) {

                                    ResourceShopApi.initApiConfig(mContext);
                                    ResourceShopApi.getArticleInfoByKey(mContext,m_JumpProtocolInfo.getStruct_theme_id(),m_JumpProtocolInfo.getStruct_search_key(), m_Teach_LineReqListener, ThemeTeachLineEntityList.class);

                                }
                            }

                        }
                    }
                } else {
                    // Single-target case: only a missing resource is requested here.
                    if (has_Filter && !m_FilterdownState) {
                        showProcessBarValue();
                        if (!TextUtils.isEmpty(m_JumpProtocolInfo.getFilter_theme_id()) && !TextUtils.isEmpty(m_JumpProtocolInfo.getFilter_search_key()) && checkHasInternet()) {

                            ResourceShopApi.initApiConfig(mContext);
                            ResourceShopApi.getArticleInfoByKey(mContext, m_JumpProtocolInfo.getFilter_theme_id(), m_JumpProtocolInfo.getFilter_search_key(), m_ReqListener, ThemeDetailsEntityList.class);
                        }
                    }
                    if (has_TeachLine && !m_TeachLinedownState) {
                        showProcessBarValue();
                        if (!TextUtils.isEmpty(m_JumpProtocolInfo.getStruct_theme_id()) && !TextUtils.isEmpty(m_JumpProtocolInfo.getStruct_search_key()) && checkHasInternet()) {

                            ResourceShopApi.initApiConfig(mContext);
                            ResourceShopApi.getArticleInfoByKey(mContext, m_JumpProtocolInfo.getStruct_theme_id(), m_JumpProtocolInfo.getStruct_search_key(), m_Teach_LineReqListener,ThemeTeachLineEntityList.class);

                        }
                    }
                }
            }
        }


        @Override
        public void openOutSideApp(String url, HashMap<String, Object> param) {


        }

        @Override
        public void openOutSideWeb(String url, HashMap<String, Object> param) {
            // A non-empty URL is decoded with Utils.PocoDecodeUrl and opened in the external
            // browser.
            if (!TextUtils.isEmpty(url)) {
                CommonUtils.OpenBrowser(mContext, Utils.PocoDecodeUrl(mContext, url));
            }
        }

        @Override
        public void openInnerWeb(String url, HashMap<String, Object> param) {
            // Same decoding, but the URL opens inside the app through the site, with the protocol
            // parameters passed on.
            if (!TextUtils.isEmpty(url)) {
                mSite.openInnerWeb(Utils.PocoDecodeUrl(mContext, url), param);
            }
        }

        @Override
        public void doOtherAction(HashMap<String, Object> param) {


        }
    };

    /**
     * 素材单个资源列表
     */
    private ArrayList<BaseRes> m_downResArr = new ArrayList<>();
    /**
     * Filters plus theme from the last filter response; the teach-line listener adds them to the
     * download list if its own response lands second.
     */
    private ArrayList<BaseRes> m_downFilterResArr;

    /**
     * 内容中心中下载回调
     */
    private ShopResourceUtils.ForwardingDownloadCallback m_downCallBack = new ShopResourceUtils.ForwardingDownloadCallback(new ShopResourceUtils.DownloadListener2() {
        // m_downCallBack wraps this listener in ShopResourceUtils.ForwardingDownloadCallback so
        // onClose can detach it with clearListener. Per-item completion and progress are ignored;
        // the group events and the failures are what act on the bottom button.
        @Override
        public void OnComplete(int groupId, IDownload res) {

        }

        @Override
        public void OnProgress(int groupId, IDownload res, int progress) {


        }

        @Override
        public void OnFail(int groupId, IDownload res) {
            // A failed item releases the button latch and restores the button's colour, with a
            // toast.
            ToastUtil.showToast(mContext, "未找到相关素材");

            isClick = false;
            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
        }

        @Override
        public void OnGroupComplete(int groupId, IDownload[] res) {
            // After the whole group finishes, the text resets, and 200 ms later the camera page
            // opens if the progress bar reads 100. The ids passed depend on has_Filter and
            // has_TeachLine. Both flags give struct_id and filter_id, filter only gives filter_id,
            // and teach line only gives struct_id, each together with is_struct.
            bottomButton.reSetText();


            postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (bottomButton.getProgressBar().getProgress() == 100) {
                        if (has_Filter && has_TeachLine) {

                            HashMap<String, Object> result = new HashMap<String, Object>();
                            result.put("struct_id", m_JumpProtocolInfo.getStruct_id());
                            result.put("filter_id", m_JumpProtocolInfo.getFilter_id());
                            result.put("is_struct", m_JumpProtocolInfo.getIs_struct());
                            mSite.toCameraPage(result);
                            isClick = false;
                            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));


                        } else {
                            if (has_Filter) {

                                HashMap<String, Object> result = new HashMap<String, Object>();
                                result.put("filter_id", m_JumpProtocolInfo.getFilter_id());
                                result.put("is_struct", m_JumpProtocolInfo.getIs_struct());
                                mSite.toCameraPage(result);
                                isClick = false;
                                bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));

                            }
                            if (has_TeachLine) {
                                HashMap<String, Object> result = new HashMap<String, Object>();
                                result.put("struct_id", m_JumpProtocolInfo.getStruct_id());
                                result.put("is_struct", m_JumpProtocolInfo.getIs_struct());
                                mSite.toCameraPage(result);
                                isClick = false;
                                bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));

                            }

                        }
                    }
                }

            }, 200);

        }

        @Override
        public void OnGroupProgress(int groupId, IDownload[] res, int progress) {
            bottomButton.setText("下载中...");
            // Progress below 20 is not applied, since showProcessBarValue already set 20. For
            // example, a report of 10 leaves the bar at 20, while one of 55 moves it to 55.
            if (progress >= 20) {
                bottomButton.getProgressBar().setProgress(progress);
            }
            bottomButton.getProgressBar().setVisibility(View.VISIBLE);
        }

        @Override
        public void OnGroupFail(int groupId, IDownload[] res) {
            // A failed group resets the button the same way as a failed item.
            ToastUtil.showToast(mContext, "未找到相关素材");

            isClick = false;
            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));

        }
    });


    /**
     * Set by openInnerApp when the protocol names a filter or teach-line target. Both request
     * listeners read it to decide whether to wait for the other response, and the download
     * callback reads it to pick the camera parameters.
     */
    private boolean has_Filter = false;
    private boolean has_TeachLine = false;

    /**
     * Shows the bottom button as downloading, with the bar already at 20 before any real progress
     * arrives.
     */
    private void showProcessBarValue() {
        if (bottomButton != null) {
            bottomButton.setText("下载中...");
            bottomButton.getProgressBar().setProgress(20);
            bottomButton.getProgressBar().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when connected. Offline, it creates the shared dialog if needed, with a
     * download-specific tip. When a ContentCenterPage is on top, it also shows the dialog and
     * resets the bottom button's text, progress and latch. It returns false in either offline
     * case.
     */
    private Boolean checkHasInternet(){

        if(!NetWorkUtils.isNetworkConnected(mContext)){

            if (mNetDlg == null) {
                mNetDlg = ManDialog.getInstance(mContext, 2);
                mNetDlg.setTitleTip("网络不好，无法自动下载攻略所推荐的[滤镜]或[构图线]，请检查网络设置");
            }
            if(MyFramework.GetTopPage(mContext) instanceof ContentCenterPage){
                mNetDlg.show();
                bottomButton.reSetText();
                bottomButton.getProgressBar().setProgress(0);
                bottomButton.getProgressBar().setVisibility(View.GONE);
                isClick = false;

            }


        }else {
            return true;

        }
        return false;

    }

    /**
     * Called when the slide-back animation ends. A non-zero translation, cast to int, means the
     * page slid away, so onBack on the parent runs in a posted task with isSwipeBack set. For
     * example, a translation of 0.6 casts to 0 and counts as snapped back.
     */
    SlideBackControler.SlideBackCallBack slideBackCallBack = new SlideBackControler.SlideBackCallBack() {
        @Override
        public void mOnAnimationEnd(Animator animation) {
            if ((int) getTranslationX() != 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        isSwipeBack = true;
                        ContentCenterPage parent = (ContentCenterPage) getParent();
                        if (parent != null) {
                            parent.onBack();
                        }

                    }
                });
            } else {
                isSwipeBack = false;
            }
        }
    };
    /**
     * Created by initView; touch handling calls it directly, so SetData must build the views
     * before the page receives touches.
     */
    private SlideBackControler slideBack;


    /**
     * Last theme translated from a filter response.
     */
    private ThemeRes mThemeRes;
    /**
     * Handles the filter theme response. Each entity is translated to a ThemeRes, given m_fromType
     * 2 and inserted into the database, and its filters plus the theme are added to m_downResArr.
     * The download starts now unless a teach line is also needed and its response has not arrived
     * yet; in that case the teach-line listener starts it.
     */
    private ReqListener m_ReqListener = new ReqListener<ThemeDetailsEntityList>() {
        @Override
        public void networkInvalid() {

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onSuccess(ThemeDetailsEntityList materialEntityList) {
            // Marked first so the teach-line listener knows this response has arrived, even when
            // it carries nothing.
            m_isTheme_ReqBack = true;
            ThemeDetailsEntityList m_ThemeDetailsEntityList = materialEntityList;
            if (m_ThemeDetailsEntityList == null) {
                isClick = false;
                bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
                ToastUtil.showToast(mContext, "未找到相关素材");
                return;
            }

            if (materialEntityList.getList() != null) {
                for (int j = 0; j < materialEntityList.getList().size(); j++) {
                    ThemeDetailsEntity themeDetailsEntity = materialEntityList.getList().get(j);
                    mThemeRes = ThemeResMgr.translatToRes(themeDetailsEntity);

                    if (mThemeRes != null) {

                        mThemeRes.m_fromType = 2;
                        // Holding ResourceMgr.DATABASE_THREAD_LOCK keeps this insert from running
                        // alongside other code that takes the same lock; the database is closed
                        // again only if it opened.
                        synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
                            SQLiteDatabase db = ResourseDatabase.getInstance(mContext).openDatabase();
                            if (db != null) {
                                ThemeResMgr.insertIntoDB(db, mThemeRes);
                                ResourseDatabase.getInstance(mContext).closeDatabase();
                            }
                        }
                        if (mThemeRes.m_filterArr != null) {
                            // Copies each filter's m_id into m_filterIDArr in list order; for
                            // example, filters with ids 5 and 9 give [5, 9].
                            mThemeRes.m_filterIDArr = new int[mThemeRes.m_filterArr.size()];
                            for (int i = 0; i < mThemeRes.m_filterArr.size(); i++) {
                                FilterRes filterRes = mThemeRes.m_filterArr.get(i);
                                mThemeRes.m_filterIDArr[i] = filterRes.m_id;
                            }

                        }
                        m_downFilterResArr = new ArrayList<>();

                        if (mThemeRes.m_filterArr != null) {
                            m_downFilterResArr.addAll(mThemeRes.m_filterArr);

                        }
                        m_downFilterResArr.add(mThemeRes);
                        m_downResArr.addAll(m_downFilterResArr);

                        // For example, when both targets are needed and missing and the teach-line
                        // response is already in, m_IsTeachLine_ReqBack is true, so the lines are
                        // added and the combined list downloads now. If that response is still
                        // pending, this waits and the teach-line listener starts the download when
                        // it arrives.
                        if (has_TeachLine && !m_TeachLinedownState) {
                            if (m_IsTeachLine_ReqBack) {
                                if (m_downTeachLines != null) {
                                    m_downResArr.addAll(m_downTeachLines);
                                }
                                DownloadRes(m_downResArr);
                            }
                        } else {
                            DownloadRes(m_downResArr);
                        }

                    }
                }

            } else {

                ToastUtil.showToast(mContext, "未找到相关素材");
            }


        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // A failed request releases the button latch, restores the button colour and shows a
            // toast.
            isClick = false;
            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
            ToastUtil.showToast(mContext, "未找到相关素材");

        }

        @Override
        public void onException(int code, String msg) {
            // Server-reported errors get the same reset as a failed request.
            isClick = false;
            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
            ToastUtil.showToast(mContext, "未找到相关素材");

        }

        @Override
        public void onExpire() {

        }
    };

    /**
     * TeachLine请求回调
     */
    private ArrayList<TeachLineRes> m_downTeachLines;
    /**
     * Handles the teach-line response. For each entity, a teach_line ThemeRes is built from artId,
     * name and statId, which are parsed as ints so non-numeric values throw; it is ordered by
     * position and inserted into the database. The entity's group entries become TeachLineRes
     * items in a fresh m_downTeachLines, which is added to m_downResArr. The download starts now
     * unless a filter theme is also needed and its response is still pending; in that case the
     * filter listener starts it.
     */
    private ReqListener m_Teach_LineReqListener = new ReqListener<ThemeTeachLineEntityList>() {
        @Override
        public void networkInvalid() {

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onSuccess(ThemeTeachLineEntityList themeTeachLineEntity) {
            // Set before the null check so the filter listener stops waiting on this response.
            m_IsTeachLine_ReqBack = true;

            if (themeTeachLineEntity == null) {
                return;
            }
            for (int i = 0; i < themeTeachLineEntity.getList().size(); i++) {
                ThemeTeachLineEntity teachLineEntity = themeTeachLineEntity.getList().get(i);
                String artId = teachLineEntity.getArtId();
                String name = teachLineEntity.getName();
                String statId = teachLineEntity.getStatId();
                /*
                 添加入数据库
                 */
                ThemeRes themeRes = new ThemeRes();

                themeRes.m_id = Integer.parseInt(artId);
                themeRes.m_name = name;
                themeRes.m_tjId = Integer.parseInt(statId);
                themeRes.m_themeType = "teach_line";
                themeRes.m_order = i;
                themeRes.m_fromType = 2;
                // Storing the theme under its artId lets checkTeach_LineResDownState find it on a
                // later click.
                SQLiteDatabase db = ResourseDatabase.getInstance(mContext).openDatabase();
                ThemeResMgr.insertIntoDB(db, themeRes);

                /*
                 * 构图线资源列表
                 */
                List<ThemeTeachLineEntity.GroupBean> group = teachLineEntity.getGroup();
                if (group != null) {
                    m_downTeachLines = new ArrayList<>();
                    for (int j = 0; j < group.size(); j++) {
                        ThemeTeachLineEntity.GroupBean groupBean = group.get(j);
                        TeachLineRes teachLineRes = TeachLineResMgr.translateToRes(groupBean, artId);
                        m_downTeachLines.add(teachLineRes);
                    }

                    m_downResArr.addAll(m_downTeachLines);

                    // Mirror of the check in the filter listener: the download starts here only if
                    // no filter is needed, the filter is already present, or its response has
                    // already arrived.
                    if (has_Filter && !m_FilterdownState) {
                        if (m_isTheme_ReqBack) {
                            if (m_downFilterResArr != null) {
                                m_downResArr.addAll(m_downFilterResArr);
                            }
                            DownloadRes(m_downResArr);
                        }
                    } else {
                        DownloadRes(m_downResArr);
                    }
                }


            }

        }

        @Override
        public void onFailure(Call call, Throwable t) {

            // Same reset as the filter listener's failure path: a toast, the latch released and
            // the colour restored.
            ToastUtil.showToast(mContext, "未找到相关素材");
            isClick = false;
            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
        }

        @Override
        public void onException(int code, String msg) {
            ToastUtil.showToast(mContext, "未找到相关素材");
            isClick = false;
            bottomButton.setBackgroundColor(mContext.getResources().getColor(R.color.used_this_nor));
        }

        @Override
        public void onExpire() {

        }
    };



}

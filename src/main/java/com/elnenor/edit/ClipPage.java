/*
 * Runs a full-screen photo page where the user crops to a chosen aspect ratio, straightens with an
 * angle ruler or 90° turns, and mirrors the image, then passes the result on. SetData reads the
 * incoming map, decodes the photo if no bitmap was handed over, builds the top bar, clip area and
 * bottom panel in that order, and plays an enter animation. The bottom mode buttons choose which
 * one of three operation panels is visible, and every control feeds MyClipView directly. On
 * confirm the photo is decoded again, cut through the clip view and written as a JPEG, and
 * mJumpType picks where it goes next. Shared flags (isExiting, isAnimating, isResetRotate,
 * hasRotated) gate touches, repeated 90° turns and the reset button.
 */
package com.elnenor.edit;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.activity.upload.CompositionHelper;

import cn.garmevio.display.ClipView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.adapter.ClipScaleRecyclerAdapter;
import com.elnenor.edit.customView.MyButtons;
import com.elnenor.edit.customView.ScaleAttached;
import com.elnenor.edit.resBean.ResourceInfo;
import com.elnenor.edit.site2.ClipPageSite;
import com.elnenor.edit.widget.clip.MyClipView;
import com.elnenor.resource.TeachLineDao;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.setting.CustomView.RecyclerSpacesItem;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.weight.ReleaseSuccessView;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.HashMap;

public class ClipPage extends IPage {
    private RelativeLayout contentLayout;
    /**
     * Set true when confirm or back starts leaving; while true, onInterceptTouchEvent swallows
     * every touch and the back key does not start a second exit. It is cleared by onPageResult, or
     * by confirmClip when the free-space check fails.
     */
    private boolean isExiting = false;
    /**
     * Tells animatePageExit whether the exit came from confirm (true) or back (false); only a back
     * exit resets the rotation before the views animate out.
     */
    private boolean isConfirmed = false;
    /**
     * Reused map for page launches; cancelClip, openEditPage and returnToLine clear it before
     * filling it, so entries from an earlier launch never leak into the next one.
     */
    private HashMap<String, Object> params;
    private Bitmap outputBitmap; // 裁剪后的图
    private RelativeLayout topBar;
    private RelativeLayout bottomPanel;
    private ImageView backBtn;
    private ImageView confirmImageBtn;
    private TextView confirmTextBtn;
    private RelativeLayout clipArea;
    private MyClipView clipView; // 裁剪视图
    private RecyclerView ratioRecycler;
    private RelativeLayout rotatePanel;
    private RelativeLayout mirrorPanel;
    private ImageView rotate90Btn;
    private ImageView resetBtn;
    private MyButtons cropModeBtn;
    private MyButtons rotationModeBtn;
    private MyButtons mirrorModeBtn;
    private ScaleAttached scaleAttached;
    /**
     * Raw ruler value from the last change, before the centre offset is subtracted; it is reported
     * by trackCrop and is the start value of the reset animation.
     */
    private float curDegree = 0f;
    // 90°按钮累计旋转的角度
    private int rotateDegree;
    /**
     * Centre value of the 0..90 ruler, where the straightening angle is zero; reset animates the
     * ruler back to it.
     */
    private int defaultDegree = 45;
    /**
     * True while the ruler angle is at least 0.5 degrees away from zero; together with hasRotated
     * it decides whether reset is enabled.
     */
    private boolean isResetRotate = false;
    /**
     * True while the accumulated 90° turns are not a whole multiple of 360.
     */
    private boolean hasRotated = false;
    private ImageView flipHorizontal;
    private ImageView flipVertical;
    /**
     * Heights in pixels after ScreenAdapter scaling; the clip area gets whatever the bars and the
     * navigation bar leave over.
     */
    private int topBarHeight;
    private int clipAreaHeight;
    private int bottomPanelHeight;

    private Context mContext;
    protected ClipPageSite mPageSite;
    private ClipHandler mHandler;

    //原始图片-解码后的
    private Bitmap mCurBitmap;
    // 原图路径
    private String mImagePath;
    // 裁剪后图片路径
    private String newImagePath;

    /**
     * Height passed in as "H"; when non-zero, initView derives deftScale from it so the enter
     * animation starts at that height.
     */
    private float m_showH;
    private ProgressDialog mProgressDialog;
    private MessageDialog mHintDialog;

    private  ReleaseSuccessView mReleaseSuccessView;

    /**
     * Set when "key_is_from_preview" is present at all, whatever its value, and handed on to the
     * edit page.
     */
    private boolean mIsFromHome = false;
    /**
     * Ratio item last tapped in the recycler; it stays null if the user never taps one, and then
     * confirm skips the crop tracking call.
     */
    private ResourceInfo mCurRatioItem;
    /**
     * Written both by the clip view's animation listener and by the 90° click, which sets it at
     * once so a fast second tap is dropped before the clip view reports.
     */
    private boolean isAnimating = false;

    /**
     * Chooses the route: 0 shows the image confirm button and the full ratio list, 0 and 1 return
     * with the edit result, 2 opens the edit page, 3 builds a composition line.
     */
    private int mJumpType = 0;
    /**
     * Start scale of the enter animation and end scale of the exit animation.
     */
    private float deftScale = 1.1285f;
    //专题数据
    private SpecialDetailBean.DataBean.ResultBean.DetailBean detailData;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean pkData;

    private ActivitySetInfoBeen activityData;

    /**
     * The site must be a ClipPageSite, or the cast throws ClassCastException; page tracking starts
     * here and StatService tracking ends in onClose.
     */
    public ClipPage(Context context, BaseSite baseSite) {
        super(context, baseSite);
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.clip_event_00cf));
        AppStatistics.trackPageStart(R.string.clip_page_0555);
        mContext = context;
        mPageSite = (ClipPageSite) baseSite;
    }

    /**
     * Keeps exactly one mode button highlighted and exactly one of the three panels visible, and
     * logs the switch; a null mode changes nothing.
     */
    private void setClipEditMode(ClipEditMode mode) {
        if (mode == null) {
            return;
        }
        if (mode == ClipEditMode.CLIP_EDIT_MODE_SIZE) {
            // 切换到调整尺寸
            AppStatistics.trackClick(R.string.clip_click_05ce);
            AppStatistics.trackPageStart(R.string.clip_page_0553);
            cropModeBtn.updateState(true);
            rotationModeBtn.updateState(false);
            mirrorModeBtn.updateState(false);

            ratioRecycler.setVisibility(View.VISIBLE);
            rotatePanel.setVisibility(View.INVISIBLE);
            mirrorPanel.setVisibility(View.INVISIBLE);


        } else if (mode == ClipEditMode.CLIP_EDIT_MODE_ROTATION) {
            // 切换到旋转矫正
            AppStatistics.trackClick(R.string.clip_click_05cc);
            AppStatistics.trackPageStart(R.string.clip_page_0554);
            cropModeBtn.updateState(false);
            rotationModeBtn.updateState(true);
            mirrorModeBtn.updateState(false);

            ratioRecycler.setVisibility(View.INVISIBLE);
            rotatePanel.setVisibility(View.VISIBLE);
            mirrorPanel.setVisibility(View.INVISIBLE);

        } else if (mode == ClipEditMode.CLIP_EDIT_MODE_FLIP) {
            // 切换到翻转
            AppStatistics.trackClick(R.string.clip_click_05cd);
            AppStatistics.trackPageStart(R.string.clip_page_0556);
            cropModeBtn.updateState(false);
            rotationModeBtn.updateState(false);
            mirrorModeBtn.updateState(true);
            ratioRecycler.setVisibility(View.INVISIBLE);
            rotatePanel.setVisibility(View.INVISIBLE);
            mirrorPanel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void SetData(HashMap<String, Object> data) {
        if (data != null) {
            if (data.containsKey("W")) {
                ((Float) data.get("W")).floatValue();
            }
            if (data.containsKey("H")) {
                // For example, a Float 1200f under "H" becomes m_showH = 1200.
                m_showH = (Float) data.get("H");
            }
            if (data.containsKey("key_is_from_preview")) {
                mIsFromHome = true;
            }
            if (data.containsKey(EditPage.KEY_PIC_PATH)) {
                mImagePath = (String) data.get(EditPage.KEY_PIC_PATH); // 加载图片路径
            }
            if (data.containsKey("mCurBitmap")) {
                mCurBitmap = (Bitmap) data.get("mCurBitmap"); //原图
            }
            if (data.containsKey("key_jumpType")) {
                mJumpType = (Integer) data.get("key_jumpType");
            }
            if (data.containsKey("activity_data")) {
                detailData = (SpecialDetailBean.DataBean.ResultBean.DetailBean) data.get("activity_data");
            }
            if (data.containsKey("pk_data")) {
                pkData = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) data.get("pk_data");
            }
            if (data.containsKey("otherway_activity_data")) {
                activityData = (ActivitySetInfoBeen) data.get("otherway_activity_data");
            }
        }
        // Decodes from the path only when no bitmap was passed; the bound here (1276 adapted,
        // minus the navigation bar) is smaller than the 1440 bound confirmClip uses for the output
        // decode.
        if (mCurBitmap == null) {
            //设置加载，解码比例
            mCurBitmap = BitmapUtils.loadImage(mContext, mImagePath,
                    true,
                    ScreenAdapter.adaptWidth1920(1276) -
                            ShareData.getDeviceNavigationBarHeight(mContext)
            );
        }
        initPage();
    }

    /**
     * The handler and params map are created before the views, since later steps rely on both.
     */
    private void initPage() {
        mHandler = new ClipHandler();
        params = new HashMap<String, Object>();
        initView();
    }

    /**
     * Sizes are fixed before the children are built: initClipArea needs both bar heights, and the
     * bottom panel is placed below the clip area's id, so the clip area must exist first.
     */
    private void initView() {
        contentLayout = new RelativeLayout(mContext);
        FrameLayout.LayoutParams contentLp;
        // On notched screens the content area starts under the status bar and loses that height,
        // so nothing is drawn behind the notch.
        if (ShareData.m_HasNotch) {
            contentLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
            contentLp.topMargin = ShareData.m_realStatusBarHeight;

        } else {
            contentLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addView(contentLayout, contentLp);
        // 顶部栏
        topBarHeight = ScreenAdapter.adaptWidth1920(132);
        //底部操作栏
        bottomPanelHeight = ScreenAdapter.adaptWidth1920(310);

        // 初始化顶部栏
        initTopBar(topBarHeight);
        initClipArea();
        initBottomPanel(bottomPanelHeight);
        // Example: m_showH 1200 with a 2000-pixel-high bitmap shown at m_scaleY 0.5 gives
        // imgHeight 1000, so deftScale becomes 1.2 and the enter animation starts 20% larger.
        if (m_showH != 0 && clipView != null) {
            float showH = m_showH;
            // 图片在此高度下应有的高度
            float imgHeight = mCurBitmap.getHeight() * clipView.m_scaleY;
            // 理论上应拉升/缩小的倍数
            float scale = showH * (1.f) / imgHeight;
            float btn_y = clipView.m_y;
            ScreenAdapter.adaptWidth1920(1440);
            ShareData.getDeviceNavigationBarHeight(mContext);
            deftScale = scale;
        }
        // 添加页面出现动画
        animatePageEnter();
    }

    /**
     * Example: with adapted bar heights 132 and 310 on a 2340-pixel screen and no navigation bar,
     * the area is 2340 - 132 - 310 = 1898 pixels; on a notched screen the status bar height is
     * also taken off.
     */
    private void initClipArea() {
        // 裁剪区高度 = 屏幕总高 - 顶部栏 - 底部栏 - 底部虚拟按键高度
        clipArea = new RelativeLayout(mContext);
        clipArea.setBackgroundColor(getResources().getColor(R.color.adjust_image_container_color));
        clipArea.setId(R.id.clip_area_layout);
        clipAreaHeight = ShareData.m_screenRealHeight - topBarHeight - bottomPanelHeight - ShareData.getNavigationBarHeight(getContext());
        if(ShareData.m_HasNotch){
            clipAreaHeight-=ShareData.m_realStatusBarHeight;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, clipAreaHeight);
        lp.topMargin = topBarHeight;
        contentLayout.addView(clipArea, lp);
        initClipView();
    }

    /**
     * The clip view fills the clip area (screen width by clipAreaHeight) and needs an Activity
     * context because of the cast. Its two listeners mirror its animation and scale state into
     * this page's flags. It starts invisible and is shown only when the enter animation starts, so
     * it is never drawn once at its unscaled size first.
     */
    private void initClipView() {
        // 初始化裁剪图片的容器
        clipView = new MyClipView((Activity) getContext(), ShareData.m_screenRealWidth, clipAreaHeight, clipCallback);
        clipView.setId(R.id.clipView);
        clipView.setAreaCount(3);
        clipView.def_mask_color = 0x99000000;
        clipView.SetClipWHScaleEdge(1f);
        clipView.setAnimationLisenner(new MyClipView.AnimationStateListener() {
            @Override
            public void onStateChanged(boolean isAniming) {
                isAnimating = isAniming;
            }
        });
        clipView.setClipScaleChangLisenner(new MyClipView.ScaleChangeListener() {
            @Override
            public void onScaleChanged(boolean scaleAnim) {
                isScaleChanging = scaleAnim;
            }
        });
        RelativeLayout.LayoutParams clipLp = new RelativeLayout.LayoutParams(ShareData.m_screenRealWidth, clipAreaHeight);
        clipArea.addView(clipView, clipLp);
        clipView.SetImg(null, mCurBitmap);
        clipView.invalidate();
        clipView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only one of the two confirm controls is created, so the other field stays null; onClick
     * compares views by reference, so the null one simply never matches.
     */
    private void initTopBar(int topBarHeight) {
        topBar = new RelativeLayout(mContext);
        topBar.setId(R.id.elnenor_clip_top_bar);
        RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
        contentLayout.addView(topBar, topLp);

        // 返回按钮
        backBtn = new ImageView(mContext);
        backBtn.setImageResource(R.drawable.adjust_back_button);
        RelativeLayout.LayoutParams longBtnLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Padding widens the touch area around the small back icon without moving it.
        backBtn.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        longBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
        longBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtn.setOnTouchListener(clickListener);
        topBar.addView(backBtn, longBtnLp);
        TextView midTv = new TextView(mContext);
        midTv.setText(getResources().getString(R.string.clip_mid_tv_text));
        midTv.setTextColor(ResourceCompat.getColor(mContext, R.color.clip_mid_tv_color));
        midTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        RelativeLayout.LayoutParams midTvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        midTvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(midTv, midTvLp);

        // Jump type 0 gets an icon confirm button, every other jump type gets a text button.
        if (mJumpType == 0) {
            confirmImageBtn = new ImageView(mContext);
            confirmImageBtn.setImageResource(R.drawable.adjust_confirm_button);
            confirmImageBtn.setOnTouchListener(clickListener);
            RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            confirmImageBtn.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
            confirmLp.addRule(RelativeLayout.CENTER_VERTICAL);
            confirmLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topBar.addView(confirmImageBtn, confirmLp);
        } else {
            //专题确定
            confirmTextBtn = new TextView(mContext);
            confirmTextBtn.setText(R.string.clip_confirm_text_btn_text);
            confirmTextBtn.setTextColor(Color.parseColor("#196eff"));
            confirmTextBtn.setOnTouchListener(clickListener);
            RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            confirmTextBtn.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(40), ScreenAdapter.adaptWidth1920(24));
            confirmLp.addRule(RelativeLayout.CENTER_VERTICAL);
            confirmLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topBar.addView(confirmTextBtn, confirmLp);
        }

    }

    // 页面出现时的动画
    private void animatePageEnter() {
        // 顶部栏动画
        AnimationHelper.slideFadeIn(topBar, 100, 0, 1, -ScreenAdapter.adaptWidth1920(174), 0, null);
        // 底部栏动画
        AnimationHelper.slideFadeIn(bottomPanel, 100, 0, 1, ScreenAdapter.adaptWidth1920(174), 0, null);
        // 图片容器动画（缩小）
        AnimationSet animationSet = new AnimationSet(true);
        // Scaling is about the view's own centre (0.5, 0.5), so the image grows or shrinks in
        // place instead of from a corner.
        animationSet.addAnimation(new ScaleAnimation(deftScale, 1, deftScale, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // Moves only in Y, from a small fraction of the view's own height down to zero, together
        // with the scale.
        animationSet.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.038922157f, TranslateAnimation.RELATIVE_TO_SELF, 0f));
        animationSet.setDuration(300);
        // fillAfter is false, so the view ends at its real layout size once the animation
        // finishes.
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        clipView.startAnimation(animationSet);
    }

    /**
     * Builds the three overlapping operation panels in one operation layout above a row of three
     * mode buttons. Crop mode is the start state, so only the ratio recycler starts visible. All
     * of it is anchored below the clip area.
     */
    private void initBottomPanel(int bottomPanelHeight) {
        // 底部操作栏
        bottomPanel = new RelativeLayout(mContext);
        bottomPanel.setId(R.id.clip_bottom_panel);
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomPanelHeight);
        bottomLp.addRule(RelativeLayout.BELOW, R.id.clip_area_layout);
        contentLayout.addView(bottomPanel, bottomLp);
        /**
         * 裁剪
         * 旋转
         * 镜像
         * */
        RelativeLayout operationLayout = new RelativeLayout(mContext);

        // 比例选择区 recycler
        ratioRecycler = new RecyclerView(mContext);
        ratioRecycler.setId(R.id.clip_ratio_recycler);
        RelativeLayout.LayoutParams ratioRecyclerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ratioRecyclerLp.addRule(RelativeLayout.CENTER_VERTICAL);
        operationLayout.addView(ratioRecycler, ratioRecyclerLp);

        ClipScaleRecyclerAdapter adapter = null;
        // The full ratio list appears only for jump type 0 without topic data; every other case
        // gets the basic list with wider item spacing.
        if (mJumpType == 0 && detailData == null) {
            adapter = new ClipScaleRecyclerAdapter(mContext, RatioUtils.getAllRatios());
            ratioRecycler.addItemDecoration(new RecyclerSpacesItem(ScreenAdapter.adaptWidth1080(35), ScreenAdapter.adaptWidth1920(53)));
        } else {
            adapter = new ClipScaleRecyclerAdapter(mContext, RatioUtils.getBasicRatios());
            ratioRecycler.addItemDecoration(new RecyclerSpacesItem(ScreenAdapter.adaptWidth1080(196), ScreenAdapter.adaptWidth1920(209)));
        }
        // A single-row horizontal grid gives one scrolling strip of ratio items.
        StaggeredGridLayoutManager mgr = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        ratioRecycler.setLayoutManager(mgr);

        //  给 RecyclerView 设置点击事件
        adapter.setListener(new ClipScaleRecyclerAdapter.OnClipSelectListener() {
            @Override
            public void onClipSelected(ResourceInfo item) {
                float scale = item.getScale();
                clipView.SetClipWHScale(scale);
                clipView.invalidate();
                AppStatistics.trackClick(item.getIndex());
                mCurRatioItem = item;
            }
        });
        //  给 RecyclerView 设置适配器
        ratioRecycler.setAdapter(adapter);

        // When the user came from a topic or another jump type, the ratio matching the photo is
        // preselected: item 1 for 1:1, item 2 for 3:4 or taller, item 0 for 4:3 or wider.
        if (mJumpType != 0 || detailData != null) {
            if (mCurBitmap != null) {
                float result = AlbumHelper.getStandardRatio(mCurBitmap.getWidth(), mCurBitmap.getHeight());
                //是否是1：1
                boolean isOne = result == 1;
                if (isOne) {
                    adapter.selectItem(1);
                } else if (result == 3f / 4f) {
                    adapter.selectItem(2);
                } else if (result >= 4f / 3f) {
                    adapter.selectItem(0);
                } else {
                    //比例
                    float ratio = AlbumHelper.getRatioType(mCurBitmap.getWidth(), mCurBitmap.getHeight());
                    if (ratio < 1) {
                        adapter.selectItem(2);
                    } else if (ratio > 1) {
                        adapter.selectItem(0);
                    } else if (ratio == 1) {
                        adapter.selectItem(1);
                    }
                }
            }
        }
        // 旋转矫正panel：RESET按钮
        rotatePanel = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams resetLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        resetLp.addRule(RelativeLayout.CENTER_VERTICAL);
        operationLayout.addView(rotatePanel, resetLp);
        // 重置
        resetBtn = new ImageView(mContext);
        resetBtn.setId(R.id.elnenor_clip_reset);
        resetBtn.setImageResource(R.drawable.clip_reset_btn);
        // Reset starts disabled with the 00ee image; the ruler listener and the 90° click switch
        // it to clickable with the 00ef image once there is something to undo.
        resetBtn.setClickable(false);
        resetBtn.setImageResource(R.drawable.clip_reset_btn_00ee);
        RelativeLayout.LayoutParams resetBtnLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(90), ScreenAdapter.adaptWidth1920(90));
        resetBtnLp.setMargins(ScreenAdapter.adaptWidth1080(24), 0, 0, 0);
        resetBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        resetBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rotatePanel.addView(resetBtn, resetBtnLp);

        // 角度刻度尺
        scaleAttached = new ScaleAttached(getContext());
        scaleAttached.setId(R.id.elnenor_scale_ruler);
        // The ruler spans 0..90 and starts at defaultDegree 45, which the value listener maps to a
        // zero angle, so the user can tilt either way from the centre.
        scaleAttached.setMaxValue(90);
        scaleAttached.setCurrentValue((float) defaultDegree);
        scaleAttached.setVisibleRange(45);
        scaleAttached.setMode(10);
        scaleAttached.setTextSize(10);
        scaleAttached.setTextColor(Color.WHITE);
        scaleAttached.setTopMargin(ScreenAdapter.adaptWidth1920(15));
        scaleAttached.SetOnAttachedChangeListener(new ScaleAttached.OnAttachedChangeListener() {
            @Override
            public void onValueChanged(float num, int mode) {
                curDegree = num;
                int offsetDegree = (int) (mode / 2f + 0.5f);
                clipView.setAdjustAngle(num - offsetDegree);
                clipView.invalidate();
                // Values within half a degree of the centre count as unrotated, so a ruler left
                // near the middle does not enable reset.
                if (Math.abs(num - offsetDegree) < 0.5) {
                    isResetRotate = false;
                } else {
                    isResetRotate = true;
                }
                // Reset stays disabled only when neither the fine angle nor the 90° turns differ
                // from the start.
                if (!isResetRotate && !hasRotated) {
                    resetBtn.setClickable(false);
                    resetBtn.setImageResource(R.drawable.clip_reset_btn_00ee);
                } else {
                    resetBtn.setClickable(true);
                    resetBtn.setImageResource(R.drawable.clip_reset_btn_00ef);
                }
            }
        });
        resetBtn.setOnTouchListener(clickListener);
        // 布局
        RelativeLayout.LayoutParams lpAdjust = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(780), LayoutParams.WRAP_CONTENT);
        lpAdjust.addRule(RelativeLayout.RIGHT_OF, R.id.elnenor_clip_reset);
        lpAdjust.setMargins(ScreenAdapter.adaptWidth1080(36), 0, 0, 0);
        lpAdjust.addRule(RelativeLayout.CENTER_VERTICAL);
        rotatePanel.addView(scaleAttached, lpAdjust);
        // 添加90°按钮
        rotate90Btn = new ImageView(mContext);
        rotate90Btn.setImageResource(R.drawable.clip_rotate90_btn);
        RelativeLayout.LayoutParams rotationLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(90), ScreenAdapter.adaptWidth1920(90));
        rotationLp.setMargins(0, 0, ScreenAdapter.adaptWidth1080(24), 0);
        rotationLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rotationLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rotationLp.addRule(RelativeLayout.RIGHT_OF, R.id.elnenor_scale_ruler);
        rotatePanel.addView(rotate90Btn, rotationLp);
        // Hidden at start because the page opens in crop mode.
        rotatePanel.setVisibility(View.INVISIBLE);
        rotate90Btn.setOnTouchListener(clickListener);

        // 镜像panel：左右翻转、上下翻转按钮
        mirrorPanel = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mirrorLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(568), LayoutParams.WRAP_CONTENT);
        mirrorLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        operationLayout.addView(mirrorPanel, mirrorLp);
        mirrorPanel.setVisibility(View.INVISIBLE);
        // 左右翻转
        flipHorizontal = new ImageView(mContext);
        flipHorizontal.setImageResource(R.drawable.clip_flip_horizontal);
        RelativeLayout.LayoutParams fhLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(192), ScreenAdapter.adaptWidth1920(192));
        fhLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        fhLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mirrorPanel.addView(flipHorizontal, fhLp);
        flipHorizontal.setOnTouchListener(clickListener);
        // 上下翻转
        flipVertical = new ImageView(mContext);
        flipVertical.setImageResource(R.drawable.clip_flip_vertical);
        RelativeLayout.LayoutParams fvLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(192), ScreenAdapter.adaptWidth1920(192));
        fvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mirrorPanel.addView(flipVertical, fvLp);
        flipVertical.setOnTouchListener(clickListener);

        // Row of mode buttons at the bottom of the panel; the rotation button is centred and the
        // crop and mirror buttons are placed left and right of its id.
        RelativeLayout bottomBtnLayout = new RelativeLayout(mContext);
        bottomBtnLayout.setId(R.id.elnenor_clip_bottom_btn_layout);
        RelativeLayout.LayoutParams bottomBtnLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(150));
        bottomBtnLayoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomBtnLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomPanel.addView(bottomBtnLayout, bottomBtnLayoutLp);

        // 模式切换按钮：裁剪、矫正、镜像
        rotationModeBtn = new MyButtons(mContext, R.drawable.clip_rotation_mode_btn_on, R.drawable.clip_rotation_mode_btn_off, ScreenAdapter.adaptWidth1080(10));
        rotationModeBtn.setText(getResources().getString(R.string.clip_rotation_mode_btn_text));
        rotationModeBtn.setId(R.id.adadnonstop_clip_rotation);
        rotationModeBtn.setTextSize(10);
        rotationModeBtn.setTextMargin(ScreenAdapter.adaptWidth1080(0));
        RelativeLayout.LayoutParams rotationModeLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1920(150));
        rotationModeLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rotationModeLp.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(6));
        bottomBtnLayout.addView(rotationModeBtn, rotationModeLp);
        rotationModeBtn.updateState(false);

        cropModeBtn = new MyButtons(mContext, R.drawable.clip_crop_mode_btn_on, R.drawable.clip_crop_mode_btn_off, ScreenAdapter.adaptWidth1080(10));
        cropModeBtn.setText(getResources().getString(R.string.clip_mid_tv_text));
        cropModeBtn.setTextMargin(ScreenAdapter.adaptWidth1080(0));
        cropModeBtn.setTextSize(10);
        RelativeLayout.LayoutParams cropModeLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1920(150));
        cropModeLp.setMargins(0, 0, ScreenAdapter.adaptWidth1080(64), ShareData.PxToDpi_xxhdpi(6));
        cropModeLp.addRule(RelativeLayout.LEFT_OF, R.id.adadnonstop_clip_rotation);
        // Crop is the highlighted mode at start, matching the visible ratio recycler.
        cropModeBtn.updateState(true);
        bottomBtnLayout.addView(cropModeBtn, cropModeLp);

        mirrorModeBtn = new MyButtons(mContext, R.drawable.clip_mirror_mode_btn_on, R.drawable.clip_mirror_mode_btn_off, ScreenAdapter.adaptWidth1080(10));
        mirrorModeBtn.setText(getResources().getString(R.string.clip_mirror_mode_btn_text));
        mirrorModeBtn.setTextMargin(ScreenAdapter.adaptWidth1080(0));
        mirrorModeBtn.setTextSize(10);
        RelativeLayout.LayoutParams mirrorModeLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1920(150));
        mirrorModeLp.setMargins(ScreenAdapter.adaptWidth1080(64), 0, 0, ShareData.PxToDpi_xxhdpi(6));
        mirrorModeLp.addRule(RelativeLayout.RIGHT_OF, R.id.adadnonstop_clip_rotation);
        bottomBtnLayout.addView(mirrorModeBtn, mirrorModeLp);
        mirrorModeBtn.updateState(false);
        // 添加点击事件
        cropModeBtn.setOnTouchListener(clickListener);
        rotationModeBtn.setOnTouchListener(clickListener);
        mirrorModeBtn.setOnTouchListener(clickListener);


        // The operation layout sits just above the mode buttons, so all three panels share the
        // same slot.
        RelativeLayout.LayoutParams bottomOperate = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomOperate.addRule(RelativeLayout.ABOVE, R.id.elnenor_clip_bottom_btn_layout);
        bottomOperate.bottomMargin = ShareData.PxToDpi_xxhdpi(6);
        bottomPanel.addView(operationLayout, bottomOperate);
    }

    /**
     * One press-scale listener serves every button; onClick tells them apart by comparing the view
     * with each field.
     */
    private PressScaleTouchListener clickListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            if (v == backBtn) {
                StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.clip_event_009c)),
                        getResources().getResourceEntryName(R.integer.clip_event_009c));
                onBack();
            } else if (v == confirmImageBtn) {
                confirmClip();
            } else if (v == confirmTextBtn) {
                confirmClip();
            } else if (v == cropModeBtn) {
                setClipEditMode(ClipEditMode.CLIP_EDIT_MODE_SIZE);
            } else if (v == rotationModeBtn) {
                setClipEditMode(ClipEditMode.CLIP_EDIT_MODE_ROTATION);
            } else if (v == mirrorModeBtn) {
                setClipEditMode(ClipEditMode.CLIP_EDIT_MODE_FLIP);
            } else if (v == rotate90Btn) {
                // Taps are ignored while a rotation is still animating. Example: four taps give
                // 90, 180, 270 and then 360, which wraps to 0 and clears hasRotated, so reset
                // turns off again unless the ruler is tilted.
                if (!isAnimating) {
                    AppStatistics.trackClick(R.string.clip_click_05ca);
                    isAnimating = true;
                    clipView.setAnimatTime(300);
                    clipView.AnimRotate(90);
                    rotateDegree += 90;
                    if (rotateDegree % 360 == 0) {
                        rotateDegree = 0;
                        hasRotated = false;
                    } else {
                        hasRotated = true;
                    }
                    clipView.invalidate();
                    if (isResetRotate || hasRotated) {
                        resetBtn.setClickable(true);
                        resetBtn.setImageResource(R.drawable.clip_reset_btn_00ef);
                    } else {
                        resetBtn.setClickable(false);
                        resetBtn.setImageResource(R.drawable.clip_reset_btn_00ee);
                    }
                }
            } else if (v == resetBtn) {
                StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.clip_event_014b)),
                        getResources().getResourceEntryName(R.integer.clip_event_014b));
                resetRotation();
            } // 左右翻转
            else if (v == flipHorizontal) {
                clipView.AnimFlipH();
                clipView.invalidate();
                AppStatistics.trackClick(R.string.clip_click_05d1);
            } // 上下翻转
            else if (v == flipVertical) {
                clipView.AnimFlipV();
                clipView.invalidate();
                AppStatistics.trackClick(R.string.clip_click_05d0);
            }

        }
    };


    /**
     * Flags are set before the free-space check so touches are blocked at once; if the check
     * fails, isExiting is cleared and the page stays.
     */
    private void confirmClip() {
        StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.clip_event_0098)),
                getResources().getResourceEntryName(R.integer.clip_event_0098));
        AppStatistics.trackClick(R.string.clip_click_05cb);
        if (mCurRatioItem != null) {
            AppStatistics.trackCrop(mCurRatioItem.getName(), curDegree);
        }
        isExiting = true;
        isConfirmed = true;
        if (!FileUtils2.checkFreeSpace(mContext, 20, false)) {
            isExiting = false;
            return;
        }
        // The output is cut from a fresh decode of the original path with a 1440 bound, not from
        // the preview bitmap; clipView.GetClipBmp turns it into the output bitmap.
        Bitmap srcBitmap = BitmapUtils.loadImage(mContext, mImagePath, false,
                ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(mContext));

        outputBitmap = clipView.GetClipBmp(srcBitmap);
        // For example, with historyIndex 2 the name is "<millis>_edit_3.jpg" inside the edit folder.
        newImagePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit_" + (EditPage.historyIndex + 1) + ".jpg";
        // Written at JPEG quality 100 to the path built just above.
        ImageUtils.WriteJpg(outputBitmap, 100, newImagePath);
        // Routing: a null output goes back with key_is_edited false; jump types 0 and 1 animate
        // out and then finish; 2 opens the edit page; 3 starts line creation without the progress
        // dialog.
        if (outputBitmap== null) {
            showProgress(true, getResources().getString(R.string.clip_string_053d));
            cancelClip();
        } else if (mJumpType == 0 || mJumpType == 1) {
            showProgress(true, getResources().getString(R.string.clip_string_053d));
            animatePageExit();
        } else if (mJumpType == 2) {
            showProgress(true, getResources().getString(R.string.clip_string_053d));
            openEditPage();
        } else if (mJumpType == 3) {
            showReleaseSuccess();
        }
    }

    /**
     * Both callbacks decode the given object with no size bound (-1) and ignore the target width
     * and height, so show and output images come from the same decode.
     */
    protected ClipView.Callback clipCallback = new ClipView.Callback() {
        @Override
        public Bitmap MakeOutputImg(Object obj, int tarW, int tarH) {
            return BitmapUtils.loadImage(mContext, obj, false, -1);
        }

        @Override
        public Bitmap MakeShowImg(Object obj, int tarW, int tarH) {
            return MakeOutputImg(obj, tarW, tarH);
        }
    };
    /**
     * Mirrors the clip view's scale animation state through its ScaleChangeListener.
     */
    private boolean isScaleChanging = false;

    @Override
    public void onBack() {
        AppStatistics.trackClick(R.string.clip_click_05cf);
        isExiting = true;
        isConfirmed = false;
        if (mJumpType == 0) {
            animatePageExit();
        } else if (mJumpType == 1) {
            mPageSite.returnToPrevious(mContext);
        } else if (mJumpType == 2 || mJumpType == 3) {
            //专题进来
            mPageSite.launch(mContext, null);
        }
    }

    /**
     * Hides the progress dialog and reports an unedited result to the site.
     */
    private void cancelClip() {
        showProgress(false, null);
        params.clear();
        params.put("key_is_edited", false);
        mPageSite.launch(mContext, params);
    }


    @Override
    public void onClose() {
        super.onClose();
        StatService.onPageEnd(mContext, getResources().getResourceEntryName(R.integer.clip_event_00cf));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isExiting) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPageResult(int siteId, HashMap<String, Object> params) {
        super.onPageResult(siteId, params);
        isExiting = false;


    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExiting) {
                onBack();
            }
            return true;
        }
        return super.onActivityKeyDown(keyCode, event);
    }

    /**
     * Hands the cut image, its saved path, its standard ratio, the jump type and any topic data to
     * the edit page.
     */
    private void openEditPage() {
        params.clear();
        //分类模板
        showProgress(false, null);
        if (detailData != null) {
            params.put("activity_data", detailData);
        }
        if (pkData != null) {
            params.put("pk_data", pkData);
        }
        params.put("key_is_from_preview", mIsFromHome);
        params.put("mCurBitmap", outputBitmap);
        params.put(EditPage.KEY_PIC_PATH, newImagePath);
        // Saves a watermarked copy to the album only when a path exists and saving is enabled.
        if (!TextUtils.isEmpty(newImagePath) && FileUtils2.isSaveEnabled()) {
            AlbumImageHelper.saveBitmapWithWatermark(
                    this.mContext, newImagePath, null
            );
        }
        Bitmap singleBitmap = outputBitmap;
        float blockImageRate = AlbumHelper.getStandardRatio(singleBitmap.getWidth(), singleBitmap.getHeight());
        float imageRate = blockImageRate;
        params.put(EditPage.KEY_PIC_RATE, imageRate);
        if (activityData != null) {
            params.put("otherway_activity_data", activityData);
        }
        params.put("key_jumpType", mJumpType);
        mPageSite.launchFromShopCategory(mContext, params);
    }

    /**
     * 完成裁剪
     */
    private void finishWithEdit() {
        showProgress(false, null);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("key_is_edited", true);
        params.put("key_edit_bmp", outputBitmap);
        params.put("key_edit_path", newImagePath);
        mPageSite.launch(mContext, params);
    }

    /**
     * Created in initPage, so the no-argument Handler binds to the looper of the thread that
     * called SetData; it is passed to CompositionHelper for line creation.
     */
    private class ClipHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }

    }

    /**
     * 显示制作进度
     */
    private void showReleaseSuccess() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if (mReleaseSuccessView == null) {
            mReleaseSuccessView = new ReleaseSuccessView(mContext);
            mReleaseSuccessView.setShowStr(getResources().getString(R.string.clip_m_release_success_view_show_str));
            addView(mReleaseSuccessView, lp);
        }
        float scale = AlbumHelper.getStandardRatio(outputBitmap.getWidth(),outputBitmap.getHeight());
        CompositionHelper.createLineAsync(mContext, mHandler, newImagePath,
                scale,
                new CompositionHelper.Listener() {

                    @Override
                    public void onLineFailed(CompositionLine fail_line) {
                        // A record is built only when nextLineId is non-zero; its id is stored
                        // negated, so 7 becomes -7. A failed line carries only a cover image, and
                        // the user is asked in showLineDialog whether to keep it.
                        TeachLineRes res = null;
                        long id = TeachLineDao.nextLineId(mContext);
                        if (id != 0l) {
                            res = new TeachLineRes();
                            res.m_id = -(int) id;
                            res.m_ratio = fail_line.getScale();
                            res.m_cover = fail_line.getFace_img();
                            res.m_parentID = "10001";
                            res.my_add_time = System.currentTimeMillis();
                        }
                        removeView(mReleaseSuccessView);
                        mReleaseSuccessView = null;
                        showLineDialog(res);
                    }

                    @Override
                    public void onLineReady(CompositionLine line) {
                        // A ready line keeps both the material and the composed image, and goes
                        // straight back without asking.
                        TeachLineRes res = null;
                        long id = TeachLineDao.nextLineId(mContext);
                        if (id != 0l) {
                            res = new TeachLineRes();
                            res.m_id = -(int) id;
                            res.m_ratio = line.getScale();
                            res.m_source = line.getMaterial_img();
                            res.m_cover = line.getCompose_img();
                            res.m_parentID = "10001";
                            res.my_add_time = System.currentTimeMillis();
                        }
                        removeView(mReleaseSuccessView);
                        mReleaseSuccessView = null;
                        returnToLine(res);
                    }

                    @Override
                    public void onProgress(final int pro) {
                        mReleaseSuccessView.getLoadingView().setCurrentProgress(pro / 100f);
                    }
                }
        );
    }

    /**
     * The line is saved only when a record exists; the key is sent either way, holding either the
     * record or null.
     */
    private void returnToLine(TeachLineRes res) {
        params.clear();
        if (res != null) {
            TeachLineDao.saveLineWithFiles(mContext, res);
        }
        params.put("key_is_from_create_line", res);
        mPageSite.launchCameraPhoto(mContext, params);
    }

    /**
     * The confirm button shows the "no" string and the cancel button shows "yes", so confirm
     * returns without the line and cancel returns with it.
     */
    private void showLineDialog(final TeachLineRes res) {
        mHintDialog = MessageDialog.create(mContext, 1);
        mHintDialog.setDialogTitle(getResources().getString(R.string.clip_m_hint_dialog_dialog_title));
        mHintDialog.setConfirmText(getResources().getString(cn.garmevio.bloglibs.R.string.no));
        mHintDialog.setCancelText(getResources().getString(cn.garmevio.bloglibs.R.string.yes));
        mHintDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onConfirm(MessageDialog dialog) {
                returnToLine(null);
            }

            @Override
            public void onCancel(MessageDialog dialog) {
                returnToLine(res);
            }
        });
        mHintDialog.show();
    }

    /**
     * Shows only when a non-empty message is given; the message is applied only when the dialog is
     * first created. Hiding dismisses it and drops the reference, so the next show builds a new
     * dialog.
     */
    private void showProgress(boolean isShow, String msg) {
        if (isShow) {
            if (!TextUtils.isEmpty(msg)) {
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.show(mContext, "", msg);
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog.cancel();
                    mProgressDialog = null;
                }
            }
        }
    }

    // 重置旋转和角度（加动画）
    private void resetRotation() {
        if (isResetRotate || hasRotated) {


            isResetRotate = false;
            hasRotated = false;

            int mod = rotateDegree % 360;
            if (mod != 0) {
                clipView.setAnimatTime(mod * 300 / 90); // 按角度计算旋转动画时长
                clipView.AnimRotate(-mod);     // 转回初始方向
                clipView.invalidate();
            }
            rotateDegree = 0;
            AnimationHelper.animateFloat(150, curDegree, defaultDegree, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatorValue = (float) animation.getAnimatedValue();
                    scaleAttached.setCurrentValue(animatorValue);
                    scaleAttached.invalidate();
                }
            });

        }
    }

    /**
     * On a back exit the rotation is reset first. The bars slide out over 150 ms, and the end of
     * the bottom panel's animation decides between finishWithEdit and cancelClip, so the next page
     * launches only after the views have left.
     */
    private void animatePageExit() {
        if (!isConfirmed && clipView != null) {
            resetRotation();
        }
        // 顶部栏动画（上移）
        AnimationHelper.slideFadeIn(topBar, 150, 1, 0, 0, -ScreenAdapter.adaptWidth1920(174), null);
        // 底部栏动画（下移）
        AnimationHelper.slideFadeIn(bottomPanel, 150, 1, 0, 0, ScreenAdapter.adaptWidth1920(174), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (outputBitmap != null) {
                    finishWithEdit();
                } else {
                    cancelClip();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 图片容器动画（恢复原大小）
        AnimationSet animationSet = new AnimationSet(true);
        // Reverses the enter animation, growing from 1 to deftScale and moving down; fillAfter
        // keeps the final frame until the next page takes over.
        animationSet.addAnimation(new ScaleAnimation(1, deftScale, 1, deftScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        animationSet.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.038922157f));
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            // 动画的开始，与之对应的是onAnimationEnd
            @Override
            public void onAnimationStart(Animation arg0) {
                clipView.setVisibility(View.VISIBLE);
            }

            // 动画的结束，与之对应的是onAnimationStart
            @Override
            public void onAnimationEnd(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
        });
        clipView.startAnimation(animationSet);

    }

    /**
     * The three bottom modes; setClipEditMode maps each one to its panel and button.
     */
    private enum ClipEditMode {
        CLIP_EDIT_MODE_SIZE,       // 调整尺寸
        CLIP_EDIT_MODE_ROTATION,   // 旋转矫正
        CLIP_EDIT_MODE_FLIP      // 翻转
    }
}

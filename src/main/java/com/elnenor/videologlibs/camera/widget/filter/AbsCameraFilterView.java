/*
 * Builds a bottom-anchored panel with a filter/background switch bar, a random button, a loading
 * spinner and an optional guide bubble, and creates the two tab lists lazily through the abstract
 * factory methods createFilterTab and createBackgroundTab. Touches on the random button and the
 * two labels all go through one TouchListener. Its press, release and click steps ask the
 * BackgroundSelectListener for its focused view id, so the callback decides which view may act. A
 * label click only reports onTabChanged(1) or onTabChanged(4); the visible list changes only in
 * setTabType. setCallback should come before the first setTabType, because each tab gets the
 * callback only when it is created.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.callback.BackgroundSelectListener;
import com.elnenor.videologlibs.ui.CameraFilterPanel;
import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * 滤镜Tab父容器
 */

public abstract class AbsCameraFilterView extends FrameLayout implements CameraFilterPanel {

    /**
     * Height of the shown tab list. The switch bar and random button are placed from it, so it
     * must be set before initViews runs.
     */
    private int tabHeight;
    //选中的tab
    private int tabType = 1;
    //当前摄像模式
    private int cameraTabType = 2;


    /**
     * Created the first time setTabType receives 1, and set back to null by releaseTabs; it is
     * null before that, so callers have to check it.
     */
    public AbsFilterTabView filterTab;
    public AbsBackgroundTabView backgroundTab;

    /**
     * Passed to each tab when that tab is created and consulted by the touch listener; replacing
     * it later does not reach tabs that already exist.
     */
    protected BackgroundSelectListener callback;

    /**
     * 随机选择按钮
     */
    private ImageView randomButton;
    private LinearLayout bottomLayout;
    private TextView filterLabel;
    private TextView backgroundLabel;
    /**
     * Shows a CircularProgressDrawable whose animation follows this view's visibility through the
     * overridden setVisibility below.
     */
    private AppCompatImageView loadingView;
    //触摸监听
    private TouchListener touchListener;

    /**
     * Built on the first setGuideVisible(true) and reused afterwards.
     */
    private LinearLayout guideLayout;

    public AbsCameraFilterView(@NonNull Context context) {
        super(context);
        // Must run before initViews, which hands touchListener to the random button and both
        // labels. initTabHeight must also precede initViews, because the bar and button margins
        // are offset by tabHeight.
        initTouchListener();
        initTabHeight();
        initViews();
    }

    //显示滤镜列表
    private void showFilterTab(Context context) {
        // Creates the tab once per instance; later calls leave the existing tab in place. The
        // spinner shown here stays visible until setLoadingVisible(false) is called, which nothing
        // in this class does.
        if (filterTab == null) {
            setLoadingVisible(true);
            filterTab = createFilterTab(context);
            filterTab.setCameraFilterUICallback(callback);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
            lp.gravity = Gravity.BOTTOM;
            // Fills the bottom tabHeight pixels and is added after the bar and button, so it draws
            // above them wherever they overlap.
            this.addView(filterTab, lp);
        }
    }

    //创建滤镜列表
    public abstract AbsFilterTabView createFilterTab(Context context);

    //显示背景列表
    private void showBackgroundTab(Context context) {
        // Same lazy creation as showFilterTab, for the background list.
        if (backgroundTab == null) {
            setLoadingVisible(true);
            backgroundTab = createBackgroundTab(context);
            backgroundTab.setCameraFilterUICallback(callback);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
            lp.gravity = Gravity.BOTTOM;
            this.addView(backgroundTab, lp);
        }
    }

    //创建背景列表
    public abstract AbsBackgroundTabView createBackgroundTab(Context context);

    private void initTabHeight() {
        // The design value 385 is scaled through DimenUtils; the result is both the tab height and
        // the bottom offset of the switch bar.
        tabHeight = DimenUtils.scaleWidth16x9(385);
    }

    private void initTouchListener() {
        touchListener = new TouchListener() {
            @Override
            public boolean onDown(View view, MotionEvent event) {
                // A press is claimed only while the callback reports focused id 0; the callback is
                // then told this view gained focus, and true is returned only in that case.
                if (callback != null && callback.getFocusedViewId() == 0) {
                    callback.onViewFocusChanged(view, true);
                    return true;
                }
                return false;
            }

            @Override
            public void onUp(View view, MotionEvent event) {
                // Releases focus only if the callback reports this view as the focused one, so a
                // release on another view leaves the current holder unchanged.
                if (callback != null && callback.getFocusedViewId() == view.getId()) {
                    callback.onViewFocusChanged(view, false);
                }
            }

            @Override
            public void onClick(View view) {
                // A click is ignored while another view holds focus. With a null callback the
                // click falls through, but every branch below then does nothing.
                if (callback != null && callback.getFocusedViewId() != view.getId()) {
                    return;
                }

                //点击的是随机
                if (view == randomButton) {
                    if (callback != null) {
                        callback.onRandomClick();
                    }
                } else if (view == filterLabel) {
                    if (callback != null) {
                        // Only reports the tab id; the visible list is switched by setTabType,
                        // which this listener does not call.
                        callback.onTabChanged(1);
                    }
                } else if (view == backgroundLabel) {
                    if (callback != null) {
                        callback.onTabChanged(4);
                    }
                }
                // Focus is released after every accepted click, whichever of the three views it
                // was.
                if (callback != null) {
                    callback.onViewFocusChanged(view, false);
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        //随机选择按钮
        randomButton = new ImageView(getContext());
        randomButton.setImageResource(R.drawable.ic_random);
        randomButton.setOnTouchListener(touchListener);
        // Places the random button at the end edge, raised by tabHeight plus a further 210 scaled
        // units so it sits above both the tab list and the switch bar.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtils.scaleWidth1080(127),
                DimenUtils.scaleWidth16x9(127));
        lp.rightMargin = DimenUtils.scaleWidth1080(36);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.bottomMargin = tabHeight + DimenUtils.scaleWidth1080(210);
        this.addView(randomButton, lp);
        //切换用皮bar
        bottomLayout = new LinearLayout(getContext());
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.bg_filter));
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , DimenUtils.scaleWidth16x9(165));
        // A bottom margin of tabHeight puts the bar directly on top of the tab list area.
        lp.bottomMargin = tabHeight;
        lp.gravity = Gravity.BOTTOM;
        this.addView(bottomLayout, lp);


        //添加文字
        //滤镜tv
        filterLabel = new TextView(getContext());
        filterLabel.setGravity(Gravity.CENTER);
        filterLabel.setText(getContext().getString(R.string.filter));
        filterLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        filterLabel.setTextColor(getResources().getColor(R.color.white_30));
        filterLabel.setOnTouchListener(touchListener);
        // Zero width with weight 1 on both labels makes them split the bar's width equally.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0
                , LinearLayout.LayoutParams.MATCH_PARENT
                , 1.0f);

        bottomLayout.addView(filterLabel, llp);


        //背景tv
        backgroundLabel = new TextView(getContext());
        backgroundLabel.setGravity(Gravity.CENTER);
        backgroundLabel.setText(getContext().getString(R.string.background));
        backgroundLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        backgroundLabel.setTextColor(getResources().getColor(R.color.white_30));
        backgroundLabel.setOnTouchListener(touchListener);
        llp = new LinearLayout.LayoutParams(0
                , LinearLayout.LayoutParams.MATCH_PARENT
                , 1.0f);
        bottomLayout.addView(backgroundLabel, llp);

        //loading
        loadingView = new AppCompatImageView(getContext()) {
            // Ties the spinner animation to visibility. VISIBLE starts the drawable if it is idle,
            // and INVISIBLE or GONE stop it if it is running, so setLoadingVisible alone controls
            // both.
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                Drawable drawable = super.getDrawable();
                if (drawable instanceof CircularProgressDrawable) {
                    if (visibility == View.VISIBLE) {
                        CircularProgressDrawable loadingDrawable = (CircularProgressDrawable) drawable;
                        if (!loadingDrawable.isRunning()) {
                            loadingDrawable.start();
                        }
                    } else {  //visibility == View.INVISIBLE || visibility == View.GONE
                        CircularProgressDrawable loadingDrawable = (CircularProgressDrawable) drawable;
                        if (loadingDrawable.isRunning()) {
                            loadingDrawable.stop();
                        }
                    }
                }
            }
        };
        CircularProgressDrawable loadingDrawable = new CircularProgressDrawable(getContext());
        loadingDrawable.setArrowEnabled(false);
        loadingDrawable.setCenterRadius(DimenUtils.scaleWidth720(40));
        loadingDrawable.setStrokeWidth(DimenUtils.scaleWidth720(4));
        loadingDrawable.setStrokeCap(Paint.Cap.ROUND);
        loadingDrawable.setColorSchemeColors(Color.WHITE);
        loadingView.setImageDrawable(loadingDrawable);
        // Goes through the override above, so the newly attached drawable is left stopped.
        loadingView.setVisibility(GONE);

        // Spans the width at a fixed top offset. It is added after the bar and button, so it draws
        // on top of the views built here.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth720(256));
        lp.topMargin = DimenUtils.scaleWidth16x9(337);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.addView(loadingView, lp);
    }


    public int getTabType() {
        return tabType;
    }

    /**
     * 根据摄像模式获取引导文字
     */
    private String getBgResGuideText() {
        String guideText;
        int bgResId = R.string.camera_filter_guide;
        // Mode 2, which is also the default of cameraTabType, selects the video guide text; any
        // other mode falls back to the general guide.
        if (cameraTabType == 2) {
            bgResId = R.string.camera_filter_video_guide;
        }
        guideText = getContext().getString(bgResId);
        return guideText;
    }

    /**
     * 改变切换bar的背景颜色
     */
    public void setBackgroundViewMaskColor(@ColorInt int color) {
        // Only tabs that already exist are recoloured; a tab created afterwards keeps its own
        // background.
        this.bottomLayout.setBackgroundColor(color);
        if (filterTab != null) {
            filterTab.setBackgroundColor(color);
        }
        if (backgroundTab != null) {
            backgroundTab.setBackgroundColor(color);
        }
    }

    public void setCallback(BackgroundSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Read only when the guide is first built, so changing it afterwards leaves an existing
     * guide's text as it was.
     */
    public void setCameraTabType(int cameraTabType) {
        this.cameraTabType = cameraTabType;
    }

    public void setRandomBtnVisibility(int visibility) {
        if (randomButton != null) {
            randomButton.setVisibility(visibility);
        }
    }

    /**
     * A value of 1 creates the filter list if needed and shows it; 4 does the same for the
     * background list. The selected label turns fully white, the other goes back to white_30, and
     * the other list is hidden. Any other value is stored but changes nothing on screen.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
        if (tabType == 1) {
            showFilterTab(getContext());
            filterLabel.setTextColor(getResources().getColor(R.color.white));
            backgroundLabel.setTextColor(getResources().getColor(R.color.white_30));
            filterTab.setVisibility(VISIBLE);
            if (backgroundTab != null) {
                backgroundTab.setVisibility(GONE);
            }
        } else if (tabType == 4) {
            showBackgroundTab(getContext());
            filterLabel.setTextColor(getResources().getColor(R.color.white_30));
            backgroundLabel.setTextColor(getResources().getColor(R.color.white));
            backgroundTab.setVisibility(VISIBLE);
            if (filterTab != null) {
                filterTab.setVisibility(GONE);
            }
        }
    }

    public void setGuideVisible(boolean visible) {
        if (visible) {
            // The first show builds the bubble; later shows only toggle visibility, so the text
            // from getBgResGuideText is fixed at that point.
            if (guideLayout == null) {
                guideLayout = new LinearLayout(getContext());
                guideLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                guideLayout.setOrientation(LinearLayout.VERTICAL);
                // The bubble is half of ShareData.m_screenRealWidth wide, with a left margin of
                // the same half, so it occupies the right half. For a value of 1080 it is 540 px
                // wide and starts 540 px from the left.
                LayoutParams flp = new LayoutParams(ShareData.m_screenRealWidth / 2, LayoutParams.WRAP_CONTENT);
                flp.gravity = Gravity.BOTTOM;

                //偏移屏幕宽度一半
                flp.leftMargin = ShareData.m_screenRealWidth / 2;
                flp.bottomMargin = DimenUtils.scaleWidth16x9(504);

                addView(guideLayout, flp);
                TextView guideTxt = new TextView(getContext());
                guideTxt.setGravity(Gravity.CENTER);
                guideTxt.setTextColor(Color.WHITE);
                guideTxt.setText(getBgResGuideText());
                guideTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                guideTxt.setLineSpacing(ShareData.PxToDpi_xhdpi(4), 1.0f);
                guideTxt.setBackgroundResource(R.drawable.ic_filter_guide_bg);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The text sits above the pointer image because the vertical LinearLayout stacks
                // children in the order they are added.
                guideLayout.addView(guideTxt, llp);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.ic_filter_guide_pointer);
                llp = new LinearLayout.LayoutParams(DimenUtils.scaleWidth1080(24), DimenUtils.scaleWidth16x9(77));
                guideLayout.addView(imageView, llp);
            } else {
                guideLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (guideLayout != null) {
                guideLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void removeGuide() {
        if (guideLayout != null) {
            removeView(guideLayout);
        }
    }


    /**
     * 选中随机
     */
    public void randomSelect() {
        // Delegates to whichever list tabType names; for values other than 1 and 4 nothing
        // happens.
        if (tabType == 1) {
            filterTab.selectRandomFilter();
        } else if (tabType == 4) {
            backgroundTab.selectRandom();
        }
    }

    /**
     * 整个界面的销毁
     */
    public void destroy() {
        // Teardown of the panel consists only of releasing the tabs; the other child views stay
        // attached.
        releaseTabs();
    }

    /**
     * tab的销毁
     */
    public void releaseTabs() {
        // Releases each tab's data and drops the reference, so the next setTabType for that tab
        // builds a new instance through the factory method.
        if (filterTab != null) {
            filterTab.clearData();
            filterTab = null;
        }
        if (backgroundTab != null) {
            backgroundTab.release();
            backgroundTab = null;
        }
    }

}

/*
 * Full-screen overlay for choosing a composition guide line. A ViewPager holds every line resource
 * across all themes as one flat list. A horizontal RecyclerView lists the themes, and a row of
 * dots shows the position inside the current theme. mCurrentPosition (flat index) and
 * mCurrentTheme are kept in step by page changes, theme taps and changeSel. A tap inside the pager
 * flips the page with a two-half 3D rotation that switches the adapter item's mode between 0 and 1
 * at the midpoint. The back and use buttons report to the owner's Handler: message 1 for back,
 * message 2 with the chosen line resource. A guide animation is shown until the first tap, and
 * that tap is remembered under the camera_line_tip_anm setting.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.adapter.CameraLineRecyclerViewAdapter;
import com.elnenor.camera.adapter.MyPagerAdapter;
import com.elnenor.camera.bean.LineInfoMgr;
import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.edit.widget.face.FacesTipsView;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.ThemeRes;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.Rotate3dAnimation;
import com.elnenor.utils.Utils;
import com.baidu.mobstat.StatService;

public class CameraLineView extends RelativeLayout {

    private Context mContext;
    private RelativeLayout rl_view_cameraline;
    private ViewPager m_viewPage;
    private MyPagerAdapter m_pagerAdapter;
    private ImageView iv_back;
    private RelativeLayout rl_useLine;
    private Handler mHandler;
    private RecyclerView rcv_theme;
    private CameraLineRecyclerViewAdapter mCameraLineRecyclerViewAdapter;
    private LinearLayout ll_point;
    private Rotate3dAnimation openAnimation, closeAnimation;
    /**
     * Flat index over all line resources. It is also the ViewPager page index.
     */
    private int mCurrentPosition = 0;
    /**
     * Index into the theme RecyclerView and into LineInfoMgr.mLineThemes.
     */
    private int mCurrentTheme = 0;
    private boolean UILock = false;
    private FacesTipsView tipsView;//引导动画

    public CameraLineView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        init();
        // An empty listener still makes the overlay clickable, so touches on blank areas are
        // consumed instead of reaching the camera views behind it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Reloads LineInfoMgr and rebinds the pages. starTipANM returns early if the tip has already
     * been dismissed.
     */
    public void refreshData() {
        LineInfoMgr.RefreshData(mContext);
        m_pagerAdapter.notifyDataSetChanged();
        starTipANM();
    }

    private void init() {
        initView();
    }

    /**
     * Jumps to the line with the given id. An unknown id leaves everything unchanged. The flat
     * position is read from LineInfoMgr.mLineResPos after getLineRes. mCurrentPosition is set
     * before setCurrentItem, so the onPageSelected this may trigger compares the target with
     * itself. The theme and dots are then set explicitly from res.
     */
    public void changeSel(int id) {
        TeachLineRes res = LineInfoMgr.getLineRes(id);
        if (res == null) return;
        mCurrentPosition = LineInfoMgr.mLineResPos;
        m_viewPage.setCurrentItem(mCurrentPosition, false);
        mCurrentTheme = LineInfoMgr.getThemePos(res);
        mCameraLineRecyclerViewAdapter.setSelPos(mCurrentTheme);
        rcv_theme.scrollToPosition(mCurrentTheme);
        int pos = LineInfoMgr.getPosInTheme(mCurrentTheme, res.m_id);
        resetPoint(pos);
    }

    private void initView() {
        // Inflated without attaching and then added with MATCH_PARENT, so the layout fills this
        // view whatever the root's own params are.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_cameraline, this, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_view_cameraline = (RelativeLayout) view.findViewById(R.id.rl_view_cameraline);
        addView(view, layoutParams);
        initBody();
        iv_back = (ImageView) rl_view_cameraline.findViewById(R.id.iv_back);
        iv_back.setOnTouchListener(mOnTouchListener);
        initTheme();
        initPoint();
        rl_useLine = (RelativeLayout) rl_view_cameraline.findViewById(R.id.rl_useLine);
        rl_useLine.setOnTouchListener(mOnTouchListener);
        // A stored 1 means the tip was already dismissed. The default 0 shows it.
        isNeedTipANM = SettingTagMgr.GetTagIntValue(mContext, "camera_line_tip_anm", 0);
        starTipANM();
    }

    /**
     * 构图外柱体引导
     */
    public void starTipANM() {
        if (isNeedTipANM == 1) return;
        // The tip view is created and added once. Later calls only show it and restart its
        // animation.
        if (tipsView == null) {
            // The pager height h is the scaled 1334 minus the nav bar. The picture width is taken
            // as h*3/4 and centred, then shifted right by a scaled 26. Example: with a screen
            // width of 1080 and h of 1200, the width is 900, so the margin is (1080-900)/2 = 90
            // plus the scaled 26.
            int leftMargin = (int) ((ShareData.m_screenRealWidth - (PercentUtil.HeightPxxToPercent(1334) - ShareData.getDeviceNavigationBarHeight(mContext)) * 3 / 4f) / 2f) + PercentUtil.WidthPxxToPercent(26);
            // The same nav-bar correction as the pager height, applied to a scaled 1506.
            int topMargin = PercentUtil.HeightPxxToPercent(1506) - ShareData.getDeviceNavigationBarHeight(mContext);
            tipsView = new FacesTipsView(mContext, PercentUtil.WidthPxxToPercent(60), PercentUtil.WidthPxxToPercent(30));
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lps.leftMargin = leftMargin;
            lps.topMargin = topMargin;
            rl_view_cameraline.addView(tipsView, lps);
        }
        tipsView.setVisibility(VISIBLE);
        tipsView.startAnimation();
    }

    public void closeTipANM() {
        if (tipsView != null) {
            tipsView.stopAnimation();
            tipsView.setVisibility(GONE);
        }
    }

    private void initBody() {
        m_viewPage = (ViewPager) rl_view_cameraline.findViewById(R.id.m_viewPage);
        // The pager height is fixed to the scaled 1334 minus the navigation bar height, so pages
        // keep the same proportion on devices with and without a nav bar.
        m_viewPage.getLayoutParams().height = PercentUtil.HeightPxxToPercent(1334) - ShareData.getDeviceNavigationBarHeight(mContext);
        m_pagerAdapter = new MyPagerAdapter(mContext);
        m_viewPage.setAdapter(m_pagerAdapter);
        m_viewPage.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Press coordinates. They are zeroed when the press starts outside the pager, and y of 0 then
     * means "ignore" on release.
     */
    private float x, y;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                if (!Utils.inRangeOfView(m_viewPage, x, y)) {
                    x = 0;
                    y = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 20 px on both axes of a press that began in the pager counts as
                // a tap. For example, down (100,300) and up (110,315) flips the page, while up
                // (130,300) is treated as a swipe. The first tap also stores the tip as dismissed
                // and hides it.
                if (Math.abs(x - ev.getX()) < 20 && Math.abs(y - ev.getY()) < 20 && y != 0) {
                    if (isNeedTipANM != 1) {
                        isNeedTipANM = 1;
                        SettingTagMgr.SetTagValue(mContext, "camera_line_tip_anm", "" + isNeedTipANM);
                        SettingTagMgr.Save(mContext);
                        closeTipANM();
                    }
                    start3DFilpAnimation();
                }
                break;
        }
        // The event is always passed on, so the pager still scrolls and the child buttons still
        // get their touches.
        return super.dispatchTouchEvent(ev);
    }

    private void initTheme() {
        rcv_theme = (RecyclerView) rl_view_cameraline.findViewById(R.id.rcv_theme);
        rcv_theme.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        rcv_theme.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rcv_theme.addItemDecoration(new DividerItemDecoration(mContext) {

            // Draws nothing. The decoration is used only for spacing.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Each item gets a scaled 60 on its right. The first item also gets a scaled 30 on
                // its left, and the last item's right gap shrinks to 30. With a single item,
                // position 0 matches the first case, so it keeps 30 on the left and 60 on the
                // right.
                int childCount = parent.getAdapter().getItemCount();
                int left = 0, top = 0, right = PercentUtil.WidthPxxToPercent(60), bottom = 0;
                if (itemPosition == 0) {
                    left = PercentUtil.WidthPxxToPercent(30);
                } else if (itemPosition == childCount - 1) {
                    right = PercentUtil.WidthPxxToPercent(30);
                }
                outRect.set(left, top, right, bottom);
            }
        });
        rcv_theme.getItemAnimator().setChangeDuration(120);
        mCameraLineRecyclerViewAdapter = new CameraLineRecyclerViewAdapter(mContext);
        mCameraLineRecyclerViewAdapter.setOnItemListener(mOnItemListener);
        rcv_theme.setAdapter(mCameraLineRecyclerViewAdapter);
    }

    private void initPoint() {
        ll_point = (LinearLayout) rl_view_cameraline.findViewById(R.id.ll_point);
        resetPoint(0);
    }

    /**
     * Pivot for the flip, refreshed from the pager size on each tap.
     */
    int centerX;
    int centerY;
    /**
     * Camera depth for the rotation, scaled from 400 so that it follows the screen height.
     */
    int depthZ = PercentUtil.HeightPxxToPercent(400);
    private int timeAnm = 150;
    /**
     * True while the current page shows its flipped side (adapter mode 1). It is toggled when a
     * flip starts and cleared when the page changes.
     */
    public boolean isOpen;

    /**
     * Rebuilds one dot per line in mCurrentTheme, with the white colour for selpos and white_30
     * for the rest. The first dot has no left margin. If selpos is out of range, every dot is
     * white_30.
     */
    private void resetPoint(int selpos) {
        ll_point.removeAllViews();
        for (int i = 0; i < LineInfoMgr.getResSizeInTheme(mCurrentTheme); i++) {
            ImageView iv = new ImageView(mContext);
            if (i == selpos) {
                iv.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
            } else {
                iv.setBackgroundColor(getResources().getColor(R.color.white_30));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    PercentUtil.WidthPxxToPercent(14), PercentUtil.HeightPxxToPercent(14));
            if (i != 0) lp.leftMargin = PercentUtil.WidthPxxToPercent(14);
            ll_point.addView(iv, lp);
        }
    }

    /**
     * Shows press feedback on down and acts on up or outside. It always returns true, so each
     * button consumes its whole gesture.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!UILock) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (v.getId() == R.id.rl_useLine) {
                            rl_useLine.setBackgroundColor(getResources().getColor(R.color.used_this_pressed));
                        } else if (v.getId() == R.id.iv_back) {
                            v.clearAnimation();
                            AnimationHelper.scaleView(v, 1.0f, 0.85f, 80, true, null);
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        switch (v.getId()) {
                            case R.id.iv_back:
                                StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.构线图_返回)), getResources().getResourceEntryName(R.integer.构线图_返回));
                                TongJi2.AddCountByRes(mContext, R.integer.构线图_返回);
                                v.clearAnimation();
                                // Message 1 tells the owner to close the overlay without a
                                // selection.
                                mHandler.sendEmptyMessage(1);
                                break;
                            case R.id.rl_useLine:
                                // When mAllLineRess is null, only the button background is reset
                                // and nothing is sent.
                                if (LineInfoMgr.mAllLineRess != null) {
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.构线图_使用)), getResources().getResourceEntryName(R.integer.构线图_使用));
                                    TongJi2.AddCountByRes(mContext, R.integer.构线图_使用);
                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_选择构图_使用该构图);
                                    // A position past the end of the list is treated as back
                                    // (message 1). A missing or nameless theme only skips the
                                    // guideline tracking, and the selection is still sent as
                                    // message 2.
                                    if (LineInfoMgr.mAllLineRess.size() > mCurrentPosition) {
                                        ThemeRes res = LineInfoMgr.mLineThemes.get(mCurrentTheme);
                                        if (res != null && res.m_name != null)
                                            AppStatistics.trackGuidelineShow("" + res.m_name, "" + res.m_id, "" + LineInfoMgr.mAllLineRess.get(mCurrentPosition).m_id);
                                        mHandler.obtainMessage(2, LineInfoMgr.mAllLineRess.get(mCurrentPosition)).sendToTarget();
                                    } else
                                        mHandler.sendEmptyMessage(1);
                                }
                                rl_useLine.setBackgroundColor(getResources().getColor(R.color.used_this_nor));
                                break;
                        }
                        break;
                }
            }
            return true;
        }
    };

    private int isNeedTipANM = 0;

    /**
     * Keeps the dots and theme in step with a new page. Inside one theme, dot indexes are the flat
     * indexes minus the theme's start index from getLineResPositionInALL. Example with theme sizes
     * [3,4]: flat 0-2 is theme 0 and flat 3-6 is theme 1. Moving from 4 to 5 recolours dots 1 and
     * 2. Moving from 2 to 3 raises the theme to 1 and selects dot 0. Moving from 3 to 2 lowers the
     * theme to 0 and selects its last dot, 2.
     */
    private void changePoint(int pos) {
        int oldpos, newpos;
        if (LineInfoMgr.isSameTheme(pos, mCurrentPosition)) {
            if (mCurrentTheme == 0) {
                oldpos = mCurrentPosition;
                newpos = pos;
            } else {
                oldpos = mCurrentPosition - LineInfoMgr.getLineResPositionInALL(mCurrentTheme);
                newpos = pos - LineInfoMgr.getLineResPositionInALL(mCurrentTheme);
            }
            if (ll_point != null && ll_point.getChildAt(oldpos) != null)
                ll_point.getChildAt(oldpos).setBackgroundColor(getResources().getColor(R.color.white_30));
            if (ll_point != null && ll_point.getChildAt(newpos) != null)
                ll_point.getChildAt(newpos).setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
        } else {
            // A theme change steps mCurrentTheme by exactly one, so this relies on pages crossing
            // a single theme boundary at a time.
            if (pos >= mCurrentPosition) {
                mCurrentTheme++;
                resetPoint(0);
            } else {
                mCurrentTheme--;
                resetPoint(LineInfoMgr.getResSizeInTheme(mCurrentTheme) - 1);
            }
            mCameraLineRecyclerViewAdapter.setSelPos(mCurrentTheme);
            rcv_theme.smoothScrollToPosition(mCurrentTheme);
        }
        // Updated last, because both branches above need the previous position.
        mCurrentPosition = pos;
    }

    private boolean onPageSelected = false;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // When the user pages away from a flipped page, isOpen is cleared so the next tap
            // opens rather than closes. The adapter refresh is postponed until scrolling settles.
            if (isOpen) {
                isOpen = false;
                onPageSelected = true;
            }
            changePoint(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // notifyDataSetChanged runs only once the pager is idle, so the rebind does not
            // disturb the page still moving.
            if (state == ViewPager.SCROLL_STATE_IDLE && onPageSelected) {
                onPageSelected = false;
                m_pagerAdapter.notifyDataSetChanged();
            }
        }
    };
    public CameraLineRecyclerViewAdapter.OnItemListener mOnItemListener = new CameraLineRecyclerViewAdapter.OnItemListener() {
        @Override
        public void onItemClick(View view, int position) {
            mCurrentTheme = position;
            mCameraLineRecyclerViewAdapter.setSelPos(position);
            // Jumps to the first line of the tapped theme. mCurrentPosition is set before
            // setCurrentItem, so the resulting onPageSelected compares the target with itself and
            // does not step the theme again.
            mCurrentPosition = LineInfoMgr.getLineResPositionInALL(mCurrentTheme);
            rcv_theme.smoothScrollToPosition(position);
            m_viewPage.setCurrentItem(mCurrentPosition);
            resetPoint(0);
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    };

    /**
     * centerX and centerY are read at each tap. The first-half animations are built only once, so
     * they keep the pivot from the first tap. The second halves are rebuilt at each midpoint with
     * the current values.
     */
    private void start3DFilpAnimation() {
        centerX = m_viewPage.getWidth() / 2;
        centerY = m_viewPage.getHeight() / 2;
        if (openAnimation == null) {
            initOpenAnim();
        }
        if (closeAnimation == null) {
            initCloseAnim();
        }
        // Taps are ignored while the first half of either flip is still running. isOpen flips when
        // the animation starts, not when it ends.
        if ((!openAnimation.hasStarted() || openAnimation.hasEnded()) && (!closeAnimation.hasStarted() || closeAnimation.hasEnded())) {
            if (isOpen) {
                m_viewPage.startAnimation(closeAnimation);
            } else {
                m_viewPage.startAnimation(openAnimation);
            }
            isOpen = !isOpen;
        }

    }

    /**
     * Opening rotates from 360 to 270 in 150 ms with acceleration. At the end, the page is set to
     * mode 1 while edge-on, and a second 150 ms decelerating turn from 90 to 0 brings it back into
     * view, 300 ms in all.
     */
    private void initOpenAnim() {
        openAnimation = new Rotate3dAnimation(360, 270, centerX, centerY, depthZ, true);
        openAnimation.setDuration(timeAnm);
        openAnimation.setFillAfter(true);
        openAnimation.setInterpolator(new AccelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(90, 0, centerX, centerY,
                        depthZ, false);
                rotateAnimation.setDuration(timeAnm);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                // The item is read at the midpoint using the current mCurrentPosition. The content
                // swap is hidden because the page is edge-on at that moment.
                m_pagerAdapter.mLineResList.get(mCurrentPosition).mode = 1;
                m_pagerAdapter.notifyDataSetChanged();
                m_viewPage.startAnimation(rotateAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Closing mirrors opening: 0 to 90, then mode 0, then 270 to 360, again 150 ms per half.
     */
    private void initCloseAnim() {
        closeAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ, true);
        closeAnimation.setDuration(timeAnm);
        closeAnimation.setFillAfter(true);
        closeAnimation.setInterpolator(new AccelerateInterpolator());
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(270, 360, centerX, centerY,
                        depthZ, false);
                rotateAnimation.setDuration(timeAnm);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                // Restores the front side of the current item before the second half turns it back
                // into view.
                m_pagerAdapter.mLineResList.get(mCurrentPosition).mode = 0;
                m_pagerAdapter.notifyDataSetChanged();
                m_viewPage.startAnimation(rotateAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}

/*
 * Shows a full-screen panel for browsing music by theme, previewing tracks and choosing one, and
 * lets the user drag or animate the panel off the bottom of the screen. A background image sits
 * under a content container that holds a header image, a horizontal theme strip, a filter spinner
 * and a ViewPager with one page per theme; theme index i is pager page i and musicListMap key i.
 * Tapping a theme moves the pager, and a page change runs selectTheme, which highlights the theme
 * and stops any preview. Previews play through a VideoPlayerController set with
 * setMediaPlayerHelper, and results go to the owner's Handler as message 31 (from the apply
 * button, or with null after sliding off) or message 32 (the applied music). Vertical drags are
 * intercepted, move the container's top margin, and end in animateTo.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.adapter.MusicPagerAdapter;
import com.elnenor.camera.adapter.MusicRecyclerViewAdapter;
import com.elnenor.camera.adapter.MusicThemeRecyclerViewAdapter;
import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.resource.MusicDao;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import com.elnenor.camera.R;

public class MusicView extends FrameLayout {
    private Context context;
    private FrameLayout contentContainer;
    private ImageView backgroundImage;
    //contentContainer上半部分，是标题图
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Header height, scaled from 233 on a 1920 basis; it is also the theme strip's top margin and
     * a bound in the touch hit tests.
     */
    private int headerHeight = ScreenAdapter.adaptWidth1920(233);
    // 中部是主题列表
    private RecyclerView themeRecyclerView;
    private int listHeight = ScreenAdapter.adaptWidth1920(230);
    // 下半部分是音乐展示区
    private ViewPager viewPager;
    private MyMusicSpinner musicSpinner;

    private MusicPagerAdapter pagerAdapter;

    /**
     * Filled by loadThemes before any adapter is built; the pager adapter shares this list and the
     * map below.
     */
    private ArrayList<ThemeRes> themeList;
    private HashMap<Integer, ArrayList<MusicRes>> musicListMap;
    /**
     * Index of the theme whose page is shown; loadMusicMap reads it to pick currentMusicList.
     */
    private int selectedThemeIndex;
    private MusicThemeRecyclerViewAdapter themeAdapter;
    private Handler handler;

    /**
     * The container's top runs from 0 (panel fully shown) to screenHeight (panel fully off the
     * bottom).
     */
    private int screenHeight = ShareData.m_screenRealHeight;
    /**
     * True while animateTo runs; all touches are swallowed until it ends.
     */
    private boolean isAnimating = false;


    public MusicView(@NonNull Context context, Handler h) {
        super(context);
        this.context = context;
        this.handler = h;
        // Being clickable makes the inherited onTouchEvent return true, so this view keeps
        // receiving MOVE and UP events for a gesture it starts handling.
        this.setClickable(true);
        init();
    }

    public boolean getIsInAnm() {
        return isAnimating;
    }

    private void init() {
        initLayout();
    }

    /**
     * 添加各个组件
     */
    private void initLayout() {
        //添加背景图
        backgroundImage = new ImageView(context);
        backgroundImage.setImageResource(R.drawable.p2d_music_script_details_view_02cb);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1 is MATCH_PARENT; the layoutParams field is reused as a scratch value by every init
        // step.
        layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.addView(backgroundImage, layoutParams);

        //添加容器所有内容
        contentContainer = new FrameLayout(context);
        // Added after the background so it draws above it; drags move only this container.
        layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.addView(contentContainer, layoutParams);

        //添加图片
        initHeaderImage();
        //添加主题列表
        initThemeList();
        //添加音乐列表
        initPagerViews();

    }

    private void initHeaderImage() {
        FrameLayout headerLayout = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(-1, headerHeight);
        contentContainer.addView(headerLayout, layoutParams);

        ImageView headerImage = new ImageView(context);
        headerImage.setImageResource(R.drawable.p2d_music_view_02d2);
        // -2 is WRAP_CONTENT, so the header image keeps its own size, centred 99 scaled px from
        // the top.
        layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ScreenAdapter.adaptWidth1920(99);
        headerLayout.addView(headerImage, layoutParams);

    }

    private void initThemeList() {
        // Must run first because it fills themeList and musicListMap, which both adapters take.
        loadThemes();
        themeRecyclerView = new RecyclerView(context);
        themeRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.black));
        layoutParams = new FrameLayout.LayoutParams(-1, listHeight);
        layoutParams.topMargin = headerHeight;
        contentContainer.addView(themeRecyclerView, layoutParams);
        themeRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        themeRecyclerView.addItemDecoration(new DividerItemDecoration(context) {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Each item gets 72 scaled px on the right; the first also gets 30 on the left,
                // and the last gets 30 on the right instead of 72. With one item, position 0 takes
                // the first branch, so it gets 30 left and 72 right.
                int itemCount = parent.getAdapter().getItemCount();
                int spaceLeft = 0;
                int spaceRight = ScreenAdapter.adaptWidth1080(72);
                if (itemPosition == 0) {
                    spaceLeft = ScreenAdapter.adaptWidth1080(30);
                } else if (itemPosition == itemCount - 1) {
                    spaceRight = ScreenAdapter.adaptWidth1080(30);
                }
                outRect.set(spaceLeft, 0, spaceRight, 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }
        });

        // Shortens change animations so the selection highlight updates quickly when
        // setSelectedPosition is called.
        themeRecyclerView.getItemAnimator().setChangeDuration(120);
        themeAdapter = new MusicThemeRecyclerViewAdapter(context, themeList);
        themeAdapter.setOnItemListener(themeItemListener);
        themeRecyclerView.setAdapter(themeAdapter);
    }

    private void initPagerViews() {
        String[] items = new String[]{context.getString(R.string.camera_music_all),
                context.getString(R.string.camera_music_recommend),
                context.getString(R.string.camera_music_downloaded)};
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new FrameLayout.LayoutParams(-1, -1);
        // Starts the spinner and pager 8 scaled px above the bottom of the theme strip, so they
        // overlap it slightly.
        layoutParams.topMargin = headerHeight + listHeight - ScreenAdapter.adaptWidth1920(8);
        contentContainer.addView(linearLayout, layoutParams);

        musicSpinner = new MyMusicSpinner(context);
        musicSpinner.setBackgroundColor(context.getResources().getColor(R.color.black));
        layoutParams = new FrameLayout.LayoutParams(-1, -2);
        linearLayout.addView(musicSpinner, layoutParams);
        musicSpinner.setData(items);
        musicSpinner.setOnItemSelectedListener(new MyMusicSpinner.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                if (pagerAdapter != null) {
                    // Index 0, 1 or 2 matches the order of the items array; the playing music id
                    // is passed along with the filter.
                    pagerAdapter.setFilter(index, playingMusicId);
                }
                musicSpinner.setExpanded(false);
            }
        });


        viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(context.getResources().getColor(R.color.black));
        layoutParams = new FrameLayout.LayoutParams(-1, -1);
        linearLayout.addView(viewPager, layoutParams);
        // Shares themeList and musicListMap, so page i shows the music of theme i.
        pagerAdapter = new MusicPagerAdapter(context, themeList, musicListMap);
        pagerAdapter.setOnItemListener(musicItemListener);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * A tap only moves the pager; the highlight and playback reset follow from onPageSelected.
     */
    public MusicThemeRecyclerViewAdapter.ItemListener themeItemListener = new MusicThemeRecyclerViewAdapter.ItemListener() {
        @Override
        public void onItemClick(View view, int position) {
            //切换主题时，切换viewpager
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    };

    /**
     * Set by loadMusicMap to the music list of the selected theme, or null if that theme has no
     * entry.
     */
    private ArrayList<MusicRes> currentMusicList;
    private MusicRes clickedMusic;//点击item时的音乐对象
    /**
     * Id of the music being previewed, or -1 when nothing plays; a second tap on the same id stops
     * the preview.
     */
    private int playingMusicId = -1;
    //普通列表
    private MusicPagerAdapter.MusicItemListener musicItemListener = new MusicPagerAdapter.MusicItemListener() {
        @Override
        public void onMusicItemClick(View view, MusicRes res, int position) {
            if (res == null) {
                return;
            }
            clickedMusic = res;
            // The apply button locks touch handling until the owner calls setUiLock(false), drops
            // any pending long-press, and sends message 31 with the clicked music.
            if (view.getId() == R.id.apply_iv) {
                setUiLock(true);
                pendingMusic = null;
                pendingApply = false;
                handler.obtainMessage(31, clickedMusic).sendToTarget();
            } else if (view.getId() == R.id.item_root) {
                // The current page's list is found by its view tag, which must equal the page
                // index.
                View tag = viewPager.findViewWithTag(viewPager.getCurrentItem());
                if (tag instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) tag;
                    rv.smoothScrollToPosition(position);
                    RecyclerView.Adapter adapter = rv.getAdapter();
                    if (adapter instanceof MusicRecyclerViewAdapter) {
                        MusicRecyclerViewAdapter adapter1 = (MusicRecyclerViewAdapter) adapter;

                        adapter1.setSelectedPosition(position);
                    }
                }

                if (mediaPlayerHelper == null || clickedMusic == null) {
                    return;
                }
                // Tapping a different track starts it and records its id; tapping the playing
                // track again runs resetPlayback, which clears the selection and pauses.
                if (playingMusicId != clickedMusic.m_id) {
                    pendingMusic = null;
                    pendingApply = false;
                    mediaPlayerHelper.setSource(clickedMusic.m_res, true);
                    playingMusicId = clickedMusic.m_id;
                } else {
                    resetPlayback();
                }
            }

        }

        @Override
        public boolean onMusicItemLongClick(boolean isDown, MusicRes res, int position) {
            if (isUiLocked) {
                return false;
            }
            if (isDown) {
                if (mediaPlayerHelper != null && pendingMusic != null && res == pendingMusic) {
                    mediaPlayerHelper.setSource(pendingMusic.m_res, true);
                    playingMusicId = pendingMusic.m_id;
                    RecyclerView rv;
                    if (viewPager.findViewWithTag(viewPager.getCurrentItem()) instanceof RecyclerView) {
                        rv = (RecyclerView) viewPager.findViewWithTag(viewPager.getCurrentItem());
                        rv.smoothScrollToPosition(position);
                    }
                    pendingMusic = null;
                    if (pendingApply) {

                        applyMusic(res);
                    }
                    return true;
                }
            } else {
                if (pendingMusic != null && res != pendingMusic) {
                    pendingApply = false;
                }
                pendingMusic = res;
            }
            return false;
        }

        @Override
        public void onMusicSelected(MusicRes res) {
            if (isUiLocked) {
                return;
            }
            pendingApply = true;
            applyMusic(res);
        }
    };
    private boolean pendingApply = false;
    //记录当前的选择
    private MusicRes pendingMusic;//长按后先获取指针，长按后松开，才将其应用

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Logs a statistics click for every page change, whether it comes from a swipe, a
            // theme tap or setTheme.
            AppStatistics.trackClick(R.string.p2s_music_view_0764);
            selectTheme(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    private VideoPlayerController mediaPlayerHelper;//音乐播放控制
    private boolean isUiLocked;

    /**
     * 加载主题
     */
    private void loadThemes() {
        // Themes of the music resource type; the result may be null, and loadMusicMap and setTheme
        // check for that.
        themeList = ThemeResDao.getThemesByType(context, ResType.MUSIC);
        loadMusicMap();

    }

    /**
     * 加载音乐列表中的资源
     */
    private void loadMusicMap() {
        // The map is built only once. A theme whose lookup returns null gets no key, so get
        // returns null for its index.
        if (musicListMap == null) {
            musicListMap = new HashMap<>();
            if (themeList != null && themeList.size() > 0) {
                for (int i = 0; i < themeList.size(); i++) {
                    currentMusicList = MusicDao.getMusicsByIds(context, themeList.get(i).m_musicIDArr);
                    if (currentMusicList != null) {
                        musicListMap.put(i, currentMusicList);
                    }
                }
            }
        }
        // Runs on every call, so after selectTheme changes the index this refreshes the current
        // list.
        currentMusicList = musicListMap.get(selectedThemeIndex);
    }

    // 该变量用来记录手势滑动是否是单向水平移动的
    private boolean isHorizontalScroll;

    private boolean isDragging;

    private int downX;
    private int downY;
    /**
     * Container top when the gesture began; onDragMove adds the finger's vertical travel to it.
     */
    private int downTop;

    private VelocityTracker velocityTracker;
    /**
     * Vertical speed in pixels per second, positive when moving down; it decides where the panel
     * settles on release.
     */
    private float velocityY = 0;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true steals every event from children while locked or animating; onTouchEvent
        // then consumes them without acting.
        if (isUiLocked || isAnimating) {
            return true;
        } else {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            boolean isAtTop = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    downTop = contentContainer.getTop();
                    isHorizontalScroll = false;
                    isDragging = false;
                    velocityY = 0;
                    break;
                // A second finger marks the gesture as not a drag, and the check at the end
                // intercepts any event with two or more pointers.
                case MotionEvent.ACTION_POINTER_DOWN://有第二个手指按下视为横向滑动
                    isHorizontalScroll = true;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // 在主题列表区域内按下且未拖动时，不判断拖动
                    if (downY > headerHeight && downY < headerHeight + listHeight && !isDragging) {
                        break;
                    }

                    if (ev.getPointerCount() > 1 || isHorizontalScroll) {
                        isHorizontalScroll = true;
                        break;
                    }

                    int dx = x - downX;//记录x和y的移动距离
                    int dy = y - downY;
                    // The dominant axis decides: dx 20 and dy 5 mark the gesture horizontal, so
                    // the pager keeps it.
                    if (Math.abs(dx) > Math.abs(dy) && !isDragging) {
                        isHorizontalScroll = true;
                    } else {
                        isHorizontalScroll = false;
                        if (viewPager != null && viewPager.findViewWithTag(viewPager.getCurrentItem()) != null) {
                            // canScrollVertically(-1) is false when the page's list is at its top,
                            // so pulling down moves the panel instead of the list.
                            isAtTop = !viewPager.findViewWithTag(viewPager.getCurrentItem()).canScrollVertically(-1);
                        }

                        int newTop = downTop + dy;
                        // A drag starts only if the list is at its top or the touch began in the
                        // header, the new top stays within 0 to screenHeight, and the finger has
                        // moved more than 3 scaled px. On the first crossing, downY and downTop
                        // are rebased to the current position so the panel does not jump by the
                        // threshold.
                        if ((isAtTop || downY < headerHeight) && newTop >= 0 && newTop <= screenHeight) {
                            if (Math.abs(dy) > ScreenAdapter.adaptWidth1920(3)) {
                                if (!isDragging) {
                                    downY = y;
                                    downTop = contentContainer.getTop();
                                }
                                isDragging = true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Once true, later events of the gesture go to onTouchEvent instead of the children.
            if (ev.getPointerCount() >= 2 || isDragging) {
                return true;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isUiLocked || isAnimating) {
            if (velocityTracker != null) {
                // Released here so the next gesture starts with an empty tracker.
                velocityTracker.recycle();
                velocityTracker = null;
            }

            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                //计算滑动速度
                velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
                velocityY = velocityTracker.getYVelocity();
                onDragMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap in the header that moves less than 3 scaled px slides the panel off.
                if (downY < headerHeight && Math.abs(y - downY) < ScreenAdapter.adaptWidth1920(3)) {
                    animateTo(false);

                } else if (isDragging || contentContainer.getTop() != screenHeight || contentContainer.getTop() != 0) {
                    // The panel slides off when velocityY exceeds 1000, or, if it is not an upward
                    // fling beyond -1000, when it moved down and its top is past 30% of the
                    // screen, or when it did not move up and its top is past 50%. Otherwise it
                    // returns to the top. With screenHeight 2000, a slow drag down released at top
                    // 700 slides off (700 > 600), at 500 it returns, and at velocity -1500 it
                    // always returns.
                    animateTo(velocityY > 1000 || !(velocityY < -1000) && (y - downY > 0 && contentContainer.getTop() > screenHeight * 0.3f || y - downY >= 0 && contentContainer.getTop() > screenHeight * 0.5f) ? false : true);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Returns true because the view is clickable, which keeps the gesture's events coming
        // here.
        return super.onTouchEvent(event);
    }

    /**
     * Previews on tap are skipped while this is null; applyMusic calls it directly, so it must be
     * set before a music can be applied.
     */
    public void setMediaPlayerHelper(VideoPlayerController mediaPlayerHelper) {
        this.mediaPlayerHelper = mediaPlayerHelper;
    }

    private void selectTheme(int i) {
        // Collapses the spinner, highlights and scrolls to the theme, drops any pending long-press
        // and stops the preview before switching currentMusicList.
        musicSpinner.setExpanded(false);
        selectedThemeIndex = i;
        themeAdapter.setSelectedPosition(i);
        themeRecyclerView.smoothScrollToPosition(i);
        pendingMusic = null;
        pendingApply = false;
        resetPlayback();
        loadMusicMap();
    }

    /**
     * Jumps without animation to the theme whose m_id matches, and does nothing for an unknown id;
     * a real page change triggers onPageSelected and so selectTheme.
     */
    public void setTheme(int themeId) {
        if (themeList == null) {
            return;
        }
        for (int i = 0; i < themeList.size(); i++) {
            if (themeList.get(i).m_id == themeId) {
                viewPager.setCurrentItem(i, false);
                themeRecyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * 播放并应用所选音乐
     *
     * @param res
     */
    private void applyMusic(MusicRes res) {
        // Null is ignored; otherwise the music plays, becomes the playing id, and message 32
        // carries it to the owner.
        if (res != null) {
            pendingApply = false;
            mediaPlayerHelper.setSource(res.m_res, true);
            playingMusicId = res.m_id;
            handler.obtainMessage(32, res).sendToTarget();
        }


    }

    /**
     * Clears the playing id and the current page's list selection, then pauses playback if a
     * player is set.
     */
    public void resetPlayback() {
        playingMusicId = -1;
        if (viewPager.findViewWithTag(viewPager.getCurrentItem()) instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) viewPager.findViewWithTag(viewPager.getCurrentItem());
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter instanceof MusicRecyclerViewAdapter) {
                ((MusicRecyclerViewAdapter) adapter).clearSelection();
            }
        }
        if (mediaPlayerHelper != null) {
            mediaPlayerHelper.pause();
        }
    }

    /**
     * Set to true by the apply button; only the owner can release it.
     */
    public void setUiLock(boolean isLock) {
        isUiLocked = isLock;
    }

    public void onDragMove(int x, int y) {
        int dy = y - downY;
        int top = downTop + dy;
        // Alpha is computed before clamping: with screenHeight 2000 and top 500 it is 0.75, so the
        // background fades as the panel moves down.
        float alpha = 1 - top * 1.0f / screenHeight;
        backgroundImage.setAlpha(alpha);
        if (top < 0) {
            top = 0;
        } else if (top > screenHeight) {
            top = screenHeight;
        }
        layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        // The negative bottom margin matches the top margin, so the container keeps its height and
        // shifts down instead of shrinking.
        layoutParams.setMargins(0, top, 0, -top);
        contentContainer.requestLayout();
    }

    /**
     * Slides the container to 0 when isAnimate2Top is true, otherwise to screenHeight. The
     * duration scales with the remaining distance out of 300 ms: from top 1000 of 2000 to the top
     * it takes 150 ms. Calls made while an animation runs are ignored.
     */
    public void animateTo(boolean isAnimate2Top) {
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        final int startY;
        final int endY;
        final int duration;
        startY = contentContainer.getTop();
        if (isAnimate2Top) {
            endY = 0;
            duration = (int) (300 * (1.0f * startY / screenHeight));
        } else {
            // Closing drops any pending long-press so it cannot apply after the panel leaves.
            pendingMusic = null;
            pendingApply = false;
            endY = screenHeight;
            duration = (int) (300 * ((screenHeight - startY) * 1.0f / screenHeight));
        }
        // Already at the target, nothing animates; if that target is the bottom, message 31 with
        // null is still sent at once.
        if (startY == endY) {
            isAnimating = false;
            if (endY == screenHeight) {
                handler.obtainMessage(31, null).sendToTarget();
            }
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (!isAnimate2Top) {
                    // After sliding off, message 31 with null tells the owner the panel is closed.
                    handler.obtainMessage(31, null).sendToTarget();
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the margins and fades the background the same way onDragMove
                // does.
                int value = (int) ((Float) animation.getAnimatedValue()).floatValue();
                float alpha = 1 - value * 1.0f / screenHeight;
                backgroundImage.setAlpha(alpha);
                layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
                layoutParams.setMargins(0, value, 0, -value);
                contentContainer.requestLayout();
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    public static boolean isNewMusicEnabled(Context context) {
        String cache = SettingCache.getValue(context, "camera_music_new");
        // True only when the setting "camera_music_new" parses to 1; a missing value gives false,
        // and a non-numeric value makes Integer.parseInt throw NumberFormatException.
        return cache != null && Integer.parseInt(cache) == 1;
    }
}

/*
 * Hosts the home screen as a FrameLayout stack: a HomePage5 content page, a LeftMenuPage2 side
 * menu half the screen wide, and an AlbumPageV2 that slides up from below. SetData chooses which
 * of them starts visible; after that a shared PageSwipeController handles drags and drives the
 * pages through HomePageLayoutListener, which moves them by translation and records the visible
 * page in showType. Touch routing, back handling and the page reported to the controller all
 * switch on showType (0 home, 1 menu, 8 album). The EventCenter listener added in the constructor
 * is removed in onClose, after which touches no longer reach child views.
 */
package com.elnenor.home;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.site.UserInfoCenterPageSite;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.album.AlbumPageV2;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.site.AlbumCache;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.framework.PageNavigator;
import com.elnenor.framework.RequestCode;
import com.elnenor.home.site.HomeSite;
import com.elnenor.setting.PageSwipeController;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;

import java.util.HashMap;

public class HomePageMain extends IPage {
    /**
     * Obtained through getInstance and given this page's callback; onClose disables scrolling and
     * releases it.
     */
    private PageSwipeController touchManager;
    private Context context;
    private HomeSite mainSite;
    private HomePageLayoutListener pageListener;
    /**
     * Last position the controller reported through resetPage.
     */
    private int slidePosition;

    /**
     * False until onClose sets it; dispatchTouchEvent then stops passing events to children.
     */
    private boolean touchBlocked;
    /**
     * Time in milliseconds of the previous back press in the home state; starting at 0 puts the
     * first press outside the 2000 ms window.
     */
    private long lastBackTime = 0;

    private AlbumCache albumData;
    /**
     * Starts true and can be changed by SetData; applied to the album built by showPage(8), while
     * the album built lazily in showPage8 uses false instead.
     */
    private boolean hideBackupHeader = true;

    public HomePageMain(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        mainSite = (HomeSite) site;

        touchManager = PageSwipeController.getInstance(this.context);
        // Only the first and fourth slots are enabled; event 41 later toggles the fourth one and
        // keeps the first on.
        touchManager.setEnabledSlots(true, false, false, true);
        pageListener = new HomePageLayoutListener();
        // The callback is set before any page exists, so each callback null-checks the page it
        // touches.
        touchManager.setCallback(pageListener);
        albumData = new AlbumCache(this.context);
        // 注册监听事件
        EventCenter.addListener(eventListener);
    }

    private EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int id, Object[] param) {
            // Event 30 refreshes the menu's login state, 37 opens the user info center, 33
            // forwards a slide offset and 41 toggles the fourth swipe slot; other ids are ignored.
            switch (id) {
                case 30:
                    if (leftMenuPage != null) {
                        leftMenuPage.refreshLoginState();
                    }
                    break;
                case 37:
                    PageNavigator.open(context, UserInfoCenterPageSite.class, null, 0);
                    break;
                case 33:
                    if (homeContentPage != null) {
                        // param[0] must be a boxed Float, or the cast throws ClassCastException.
                        float slideOffset = (float) param[0];
                        homeContentPage.onSlide(slideOffset, false);
                    }
                    break;
                case 41:
                    // param[0] must be a boxed Boolean; the first slot stays enabled, as in the
                    // constructor.
                    boolean isTouchable = (boolean) param[0];
                    if (touchManager != null) {
                        touchManager.setEnabledSlots(true, false, false, isTouchable);
                    }
                    break;
            }
        }
    };

    /**
     * Built by showPage or lazily by the swipe callbacks; onClose nulls them, so every use checks
     * for null.
     */
    private PageView homeContentPage;
    private LeftMenuPage2 leftMenuPage;
    private AlbumPageV2 albumPage;

    /**
     * 处理后退键，点击两次退出程序
     */
    private void onBackExit() {
        // Example: lastBackTime 0, press at 10000 ms gives a gap above 2000 and a toast; a press
        // at 11500 ms gives a gap of 1500 and exits.
        long curTime = System.currentTimeMillis();
        if (curTime - lastBackTime > 2000) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.home_page_exit));
        } else {
            // Deletes the glass folder before leaving through openDefault.
            AlbumFileUtils.deleteRecursive(StoragePaths.getGlassFolder());
            mainSite.openDefault();
        }
        // Updated on every press, so a toast press restarts the two-second window.
        lastBackTime = curTime;
    }


    /**
     * Only forwards onHide to the content page; used after building the home stack and whenever
     * the controller returns to position 0.
     */
    private void refreshHomePage() {
        if (null != homeContentPage) {
            homeContentPage.onHide();
        }
    }


    @Override
    public void SetData(HashMap<String, Object> params) {
        // This local is separate from the showType field, which only setPageVisible changes.
        int showType = 0;
        if (null != params) {
            if (params.containsKey("key_hide_back_up_header")) {
                hideBackupHeader = (boolean) params.get("key_hide_back_up_header");
                if (albumPage != null) {
                    albumPage.setHideBackupHeader(hideBackupHeader);
                }
            }
            // Only the presence of "play_boot_anim" matters; its value is never read.
            boolean isMaskHide = false;
            if (params.containsKey("play_boot_anim")) {
                isMaskHide = true;
            }
            if (params.containsKey("key_show_type")) {
                showType = (int) params.get("key_show_type");
                // Values other than 8 or 1 fall back to 0, so a show type of 5 builds the plain
                // home stack.
                switch (showType) {
                    case 8:
                        showPage(8, isMaskHide);
                        break;
                    case 1:
                        showPage(1, isMaskHide);
                        break;
                    default:
                        showPage(0, isMaskHide);
                        break;
                }
            } else {
                showPage(0, isMaskHide);
            }
            // Empties the caller's map after reading, so a later call with the same map does not
            // replay these keys.
            params.clear();
        } else {
            // A null map builds the plain home stack with the boot-animation flag off.
            showPage(showType, false);
        }

        // Outside the first launch, and while no scan is pending, a title-only dialog of type 7
        // appears 1500 ms later.
        if (!FileUtils2.isFirstLaunch()) {
            if (!MediaAlbumLoader.scanPending) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The pending flag is set only inside the delayed runnable, when the
                        // dialog is about to show.
                        MediaAlbumLoader.scanPending = true;
                        MessageDialog dialog = MessageDialog.create(context, 7);
                        dialog.setTitleOnly();
                        dialog.show();
                    }
                }, 1500);
            }
        }
    }


    private void showPage(int type, boolean isMaskHide) {
        FrameLayout.LayoutParams params;
        switch (type) {
            case 0:
                params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // The content page is added first, so the menu or album added after it draws on
                // top.
                homeContentPage = new HomePage5(context, mainSite);
                homeContentPage.SetData(null);
                homeContentPage.setPlayBootAnim(isMaskHide);
                addView(homeContentPage.getView(), params);

                refreshHomePage();

                leftMenuPage = new LeftMenuPage2(getContext(), mainSite);
                // Example: a screen 1080 wide gives a menu 540 wide with translationX -540, just
                // off the left edge, which is the closed position scrollLeft checks for.
                params = new FrameLayout.LayoutParams(ShareData.getScreenW() / 2, LayoutParams.MATCH_PARENT);
                leftMenuPage.setTranslationX(-ShareData.getScreenW() / 2);
                addView(leftMenuPage, params);

                // Type 0 never calls setPageVisible, so showType keeps its default of 0.
                touchManager.pendingState = 0;
                break;
            case 1:
                params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                homeContentPage = new HomePage5(context, mainSite);
                homeContentPage.SetData(null);
                homeContentPage.setPlayBootAnim(isMaskHide);
                addView(homeContentPage.getView(), params);

                leftMenuPage = new LeftMenuPage2(getContext(), mainSite);
                params = new FrameLayout.LayoutParams(ShareData.getScreenW() / 2, LayoutParams.MATCH_PARENT);
                // The menu is added without a translation, so it starts open at x = 0; the
                // following steps set the same state scrollLeft sets at curPosX 0.
                addView(leftMenuPage, params);

                touchManager.pendingState = 1;
                pageListener.setPageVisible(1);
                mainSite.loadingShown = true;
                homeContentPage.onSlide(1.0f, false);
                homeContentPage.setClickCloseAreaStatus(true);
                break;
            case 8:
                params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                homeContentPage = new HomePage5(context, mainSite);
                homeContentPage.SetData(null);
                homeContentPage.setPlayBootAnim(isMaskHide);
                addView(homeContentPage.getView(), params);

                // The album has no translation, so it covers the content page at once; this branch
                // builds no menu, which showPage1 can create later.
                params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                albumPage = new AlbumPageV2(context, albumData);
                albumPage.setIsSlideEnable(false);
                albumPage.SetData(null);
                albumPage.setHideBackupHeader(hideBackupHeader);
                addView(albumPage, params);
                touchManager.pendingState = 8;
                pageListener.setPageVisible(8);
                homeContentPage.onSlide(1.0f, false);
                break;
        }
    }

    /**
     * Written only by setPageVisible; touch, back and getPage use the values 0, 1 and 8.
     */
    public int showType = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The controller sees each event before the children do, and in most states sees all of
        // them.
        switch (showType) {
            case 0:
                if (null != touchManager)
                    touchManager.handleTouch(event);
                break;
            case 1:
                if (null != touchManager) {
                    touchManager.handleTouch(event);
                }
                break;
            case 8:
                // With the album showing, the swipe controller only sees touches while the album
                // is scrolled to the top and in its main grid (pageMode 0). Otherwise the album
                // keeps the gesture for its own scrolling.
                if (albumPage != null && albumPage.isCurrentViewAtTop() && albumPage.pageMode == 0) {
                    if (null != touchManager) {
                        touchManager.handleTouch(event);
                    }
                }
                break;
            default:
                if (null != touchManager) {
                    touchManager.handleTouch(event);
                }
        }

        // After onClose, events stop here and are reported as handled.
        if (!touchBlocked) {
            return super.dispatchTouchEvent(event);
        }

        return true;
    }


    /**
     * Brings the visible pieces up to date after returning from another page; called from
     * onPageResult.
     */
    public void resetPages() {
        // 重置contentPage
        if (null != leftMenuPage) {
            leftMenuPage.refreshLoginState();
        }
        if (null != homeContentPage) {
            homeContentPage.onShow();
        }
        if (albumPage != null) {
            albumPage.refreshAlbums();
        }
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only an intent whose login flag is true refreshes the menu and shows the bind
            // dialog; a null intent or a false flag is ignored.
            case RequestCode.LOGIN:
                if (data != null) {
                    boolean isLogin = data.getBooleanExtra("key_login_for_activity_success", false);
                    if (isLogin) {
                        if (leftMenuPage != null) {
                            leftMenuPage.refreshLoginState();
                            leftMenuPage.showBindDialog();
                        }
                    }
                }
                break;
            // Request code 6666 hides the content page.
            case 6666:
                if (null != homeContentPage) {
                    homeContentPage.onHide();
                }
                break;
        }
        // Runs for every request code, matched or not, and sets the account avatar bitmap to null
        // before delegating to super.
        UserAccount.obtain(context).setAvatar((Bitmap) null);
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        // showType values other than 0, 1 and 8 make back do nothing.
        switch (showType) {
            case 0:
                onBackExit();
                break;
            case 8:
                if (null != albumPage) {
                    albumPage.onBack();
                }
                break;
            case 1:
                // loadingShown follows the menu: scrollLeft sets it true at fully open and false
                // at fully closed.
                if (mainSite.loadingShown) {
                    mainSite.hideLoading();
                }
                break;
        }
    }

    @Override
    public void onClose() {
        // Teardown order: content page, album, swipe controller, menu, then the remaining views
        // are removed and touches blocked.
        super.onClose();
        if (null != homeContentPage) {
            homeContentPage.onClose();
            removeView(homeContentPage.getView());
            homeContentPage = null;
        }
        if (null != albumPage) {
            albumPage.setUIEanble(false);
            albumPage.onClose();
            removeView(albumPage);
            albumPage = null;
        }

        if (null != touchManager) {
            touchManager.setScrollEnabled(false);
            touchManager.release();
        }

        if (null != leftMenuPage) {
            leftMenuPage.setUIEnable(false);
            leftMenuPage.onClose();
            leftMenuPage = null;

        }
        // Also removes the menu, which is only closed above, not removed one by one.
        removeAllViews();
        touchBlocked = true;

        // 注销监听
        EventCenter.removeListener(eventListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the controller is mid-swipe this page takes the gesture from its children, and the
        // rest goes to onTouchEvent.
        return touchManager.isBusy();
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        // 重置contentPage
        resetPages();
        if (null != homeContentPage) {
            homeContentPage.onPageResult(siteID, params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != homeContentPage) {
            homeContentPage.onPause();
        }
        if (null != albumPage) {
            albumPage.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (homeContentPage != null) {
            homeContentPage.onResume();
        }
        if (null != albumPage) {
            albumPage.onResume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event keeps the rest of each gesture coming to this page; the swipe
        // itself is driven from dispatchTouchEvent.
        return true;
    }

    /**
     * Callback that lets PageSwipeController query page sizes and offsets and move the menu and
     * album as a drag progresses.
     */
    private class HomePageLayoutListener implements PageSwipeController.PageSwipeCallback {
        /**
         * Both flags make each analytics call fire once per open or close rather than on every
         * scroll step.
         */
        private boolean startStatSent;
        private boolean endStatSent;

        @Override
        public int getPage1Size() {
            // The menu's travel distance equals its width, for example 540 on a screen 1080 wide.
            return ShareData.getScreenW() / 2;
        }

        @Override
        public int getPage2Size() {
            // Pages 2 and 4 report zero size and offset, and their show and hide hooks do nothing.
            return 0;
        }

        @Override
        public int getPage4Size() {
            return 0;
        }

        @Override
        public int getPage8Size() {

            // The album travels m_screenRealHeight, the same value scrollBottom treats as fully
            // closed.
            return ShareData.m_screenRealHeight;
        }

        @Override
        public int getPage1Offset() {
            if (null != leftMenuPage) {
                // The menu's current translationX, from -540 when closed to 0 when open on a
                // screen 1080 wide.
                return (int) leftMenuPage.getTranslationX();
            }

            return 0;
        }

        @Override
        public int getPage2Offset() {
            return 0;
        }

        @Override
        public int getPage4Offset() {
            return 0;
        }

        @Override
        public int getPage8Offset() {
            if (null != albumPage) {
                return (int) albumPage.getTranslationY();
            }

            return 0;
        }

        @Override
        public void showPage1() {
            // Creates the menu lazily, parked off-screen to the left like the type 0 stack.
            if (null == leftMenuPage) {
                leftMenuPage = new LeftMenuPage2(getContext(), mainSite);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ShareData.getScreenW() / 2, LayoutParams.MATCH_PARENT);
                leftMenuPage.setTranslationX(-ShareData.getScreenW() / 2);
                addView(leftMenuPage, params);
            }
        }

        @Override
        public void prepareScroll() {
            if (homeContentPage == null) {
                // A missing content page is built with a new HomeSite rather than mainSite.
                homeContentPage = new HomePage5(context, new HomeSite());
                homeContentPage.SetData(null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                homeContentPage.getView().setLayoutParams(params);
                addView(homeContentPage.getView());
            }
        }

        @Override
        public void showPage2() {
        }

        @Override
        public void showPage4() {
        }

        @Override
        public void showPage8() {
            // Creates the album lazily, shifted down by getScreenH so it starts off-screen, with
            // its backup header shown; SetData runs after it is added.
            if (null == albumPage) {
                albumPage = new AlbumPageV2(context, albumData);
                albumPage.setIsSlideEnable(false);
                albumPage.setHideBackupHeader(false);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                albumPage.setTranslationY(ShareData.getScreenH());
                addView(albumPage, params);
                albumPage.SetData(null);
            }
        }

        @Override
        public void resetPage(int currentPosition) {
            slidePosition = currentPosition;
        }

        @Override
        public void hidePage1() {

        }

        @Override
        public void hidePage2() {

        }

        @Override
        public void hidePage4() {

        }

        @Override
        public void hidePage8() {
        }

        @Override
        public void scrollLeft(int curPosX, int offset, float progress) {
            if (null != leftMenuPage) {
                leftMenuPage.setTranslationX(curPosX);
                if (homeContentPage != null) {
                    homeContentPage.onSlide(progress, false);
                }
            }

            // Fully closed menu, for example curPosX -540: loading flag off, close area off and
            // the end statistics sent once.
            if (curPosX == -ShareData.getScreenW() / 2) {
                mainSite.loadingShown = false;
                if (!endStatSent) {
                    StatService.onPageEnd(context, getResources().getResourceEntryName(2131296481));
                    AppStatistics.trackClick(R.string.ad__event_cut_click);
                    endStatSent = true;
                }
                setCloseAreaStatus(false);

            } else if (curPosX == 0) {
                mainSite.loadingShown = true;
                // Start statistics at fully open only fire after a close has been recorded, so
                // opening the menu for the first time sends none; after a close, the next full
                // open sends them and resets the flag.
                if (endStatSent) {
                    endStatSent = false;
                    StatService.onPageStart(context, getResources().getResourceEntryName(2131296481));
                    AppStatistics.trackClick(R.string.event_home_open_sidebar);
                    AppStatistics.trackPageStart(R.string.ad__event_cut_album_top);
                }
                setCloseAreaStatus(true);
            } else {
                setCloseAreaStatus(false);
            }
        }

        @Override
        public void scrollRight(int curPosX, int offset, float progress) {
        }

        @Override
        public void scrollTop(int curPosY, int offset, float progress) {
        }

        @Override
        public void scrollBottom(int curPosX, int curPosY, float progress) {
            if (null != albumPage) {
                albumPage.setTranslationY(curPosY);
                // At 0 the album is fully shown: its albums are reset, the page-start statistic is
                // sent and the Glide cache is cleared each time this position is reached.
                if (curPosY == 0) {
                    albumPage.resetAlbums();
                    StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.home_album_page));
                    GlideUtil_4_x.clearCache(getContext(), false);
                    if (!startStatSent) {
                        AppStatistics.trackClick(R.string.event_home_slide_album);
                        startStatSent = true;
                    }
                } else if (curPosY == ShareData.m_screenRealHeight) {
                    if (startStatSent) {
                        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.home_album_page));
                        startStatSent = false;
                    }
                }
            }

            if (homeContentPage != null) {
                // The second argument true marks vertical album progress, where scrollLeft passes
                // false for the menu.
                homeContentPage.onSlide(progress, true);
            }
        }


        private void setCloseAreaStatus(boolean isShowCloseArea) {
            if (null != homeContentPage) {
                homeContentPage.setClickCloseAreaStatus(isShowCloseArea);
            }
        }

        @Override
        public void setPageVisible(int currentPosition) {
            // Returning to position 0 hides the content page through refreshHomePage before
            // showType changes.
            if (currentPosition == 0) {
                refreshHomePage();
            }
            showType = currentPosition;
        }

        @Override
        public IPage getPage(int currentPosition) {
            // The choice follows showType rather than the currentPosition argument; state 1, or a
            // missing page, gives null.
            switch (showType) {
                case 0:
                    if (homeContentPage != null) {
                        return homeContentPage.getPage();
                    }
                    break;
                case 8:
                    if (albumPage != null) {
                        return albumPage;
                    }
                    break;
                case 1:
                    break;
            }
            return null;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void startEdgeSwipe() {
        }

        @Override
        public void restorePage() {
        }
    }

}

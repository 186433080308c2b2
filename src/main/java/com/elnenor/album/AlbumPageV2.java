/*
 * Shows the device's media albums and, unless the caller asks for single selection, a second page
 * of the user's own works, in a ViewPager switched by two bottom tabs. SetData inflates one of two
 * layouts, depending on storage permission. bindViews wires the views, and initAlbumViews builds
 * the album views, the folder list and a loader listener that refreshes both on the UI thread. The
 * shared pageMode field (main, folder list open, selection mode) decides what back presses and tab
 * taps do. Every view field stays null until SetData runs, and onClose releases the views and
 * listeners again.
 */
package com.elnenor.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.album.adapter.PhotoDirectoryAdapter;
import com.elnenor.album.customview.AlbumInfo;
import com.elnenor.album.customview.MediaAlbumLoader;
import cn.garmevio.cloudalbumlibs.view.MyViewPager;
import cn.garmevio.cloudalbumlibs.adapter.ListPagerAdapter;
import com.elnenor.album.customview.ScrollPosition;
import cn.garmevio.cloudalbumlibs.view.TabIndicator;
import com.elnenor.album.site.AlbumCallback;
import com.elnenor.album.site.RatioUtils;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.album.ui.MyAlbumViewV2;
import com.elnenor.album.ui.SystemAlbumViewV2;
import com.elnenor.photoPicker.ThumbnailCache.ThumbEntry;
import com.elnenor.resource.ResType;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.video.params.EditParams;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class AlbumPageV2 extends SlideClosePage implements View.OnClickListener, PhotoDirectoryAdapter.OnDirectoryClickListener {

    /**
     * Values for pageMode: PAGE_LIST while the folder dropdown is open, PAGE_SELECT_MODE while the
     * secondary selection toolbar replaces the main one.
     */
    private static final int PAGE_MAIN = 0;
    private static final int PAGE_LIST = 1;
    private static final int PAGE_SELECT_MODE = 2;

    private Context context;
    private AlbumCallback albumCallback;

    // 标题栏
    private FrameLayout leftActionButton;
    private TextView actionTextView;
    private ImageView rightActionButton;
    private View toolbar;
    private View secondaryPanel;
    private FrameLayout leftTabButton;
    private TextView leftTabText;
    private ImageView firstTabIcon;
    private ImageView arrowIcon;
    private ImageView secondTabIcon;
    private FrameLayout rightTabButton;
    private TextView rightTabText;
    private ImageView topBackButton;
    private ImageView topConfirmButton;
    private TextView secondaryTextLeft;
    private TextView secondaryTextRight;
    private TextView selectedCountText;
    private LinearLayout bottomHintLayout;
    private TextView titleText;
    private TabIndicator tabIndicator;
    private View bottomTabsBar;
    /**
     * Tab labels indexed by pager page, 0 for the system albums and 1 for my works; onTabSelected
     * recolours them by currentTab.
     */
    private TextView[] tabTextViews = new TextView[2];
    // 列表面板
    private MyViewPager pager;
    private View overlayView;
    private View listPanel;
    private RecyclerView recyclerView;
    // 底部栏
    private View bottomBar;
    private ImageView bottomIconLeft;
    private ImageView bottomIconCenter;
    private ImageView bottomIconRight;
    private View contentView;
    // 视图管理
    public int pageMode;
    /**
     * Index of the last page handled by onTabSelected; it starts at 0, the first page.
     */
    private int currentTab;
    /**
     * Pager pages in adapter order: the system album view, then my works when it exists.
     */
    private List<View> pageViews;
    // 系统相册列表
    private SystemAlbumViewV2 systemAlbumView;
    private PhotoDirectoryAdapter directoryAdapter;
    private MediaAlbumLoader photoStore;
    // 我的作品列表
    private MyAlbumViewV2 myAlbumView;
    // 相册管理
    private boolean needRefresh = false;
    /**
     * True while a slide animation of slidePanel runs; onPanelSlide ignores requests until
     * animationListener clears it.
     */
    private boolean animating;
    /**
     * Target visibility of slidePanel; it is flipped when an animation starts, not when it ends,
     * so a repeated request in the same direction is ignored.
     */
    private boolean panelVisible = true;
    /**
     * When true, handleBack skips the Album_FinishCK click statistic.
     */
    private boolean fromPickPhoto;
    /**
     * Forwarded to systemAlbumView.setForceMyAlbumClose, both in initAlbumViews and whenever
     * setHideBackupHeader runs.
     */
    private boolean hideBackupHeader = true;

    /**
     * Controls whether actionTextView shows on tab 1; in this file it only ever changes from true
     * to false.
     */
    private boolean showHintText = true;
    /**
     * Gate checked by clicks, touch releases, panel slides, title changes and tab selection;
     * setUIEanble toggles it.
     */
    private boolean uiEnabled = true;
    /**
     * Media filter from albumCallback.getPickWhat(); photoStoreListener maps 0 to all albums, 1 to
     * video albums and 2 to image albums.
     */
    private int showType;
    /**
     * Built lazily on the first showExitDialog and reused afterwards.
     */
    private Dialog confirmDialog;
    private View slidePanel;

    /**
     * Only stores the context and callback; no views exist until SetData. The page statistic
     * started here is ended in onClose under the same resource entry name.
     */
    public AlbumPageV2(Context context, AlbumCallback callback) {
        super(context, null);
        this.context = context;
        this.albumCallback = callback;
        StatService.onPageStart(this.context, getResources().getResourceEntryName(R.integer.page_alum));
    }

    /**
     * Confirmation shown when backing out of the my-works page. Confirm asks myAlbumView to
     * refresh after a delete and dismisses the dialog. Cancel dismisses it and moves the pager
     * back to page 0.
     */
    private void showExitDialog() {
        if (confirmDialog == null) {
            confirmDialog = new Dialog(context, R.style.fullDialog);
            View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_account_layout, null, false);
            TextView dialogTitle = rootView.findViewById(R.id.dialog_account_title_tv);
            dialogTitle.setText(R.string.album_exit_works_title);

            TextView confirmButton = rootView.findViewById(R.id.dialog_account_submit_tv);
            confirmButton.setText(R.string.dialog_confirm);
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        if (myAlbumView != null) {
                            myAlbumView.refreshAfterDelete(true, false);
                        }
                        confirmDialog.dismiss();
                        AppStatistics.trackClick(R.string.Album_MyWorks_Discard);
                    }
                }
            });
            TextView cancelButton = rootView.findViewById(R.id.dialog_account_cancel_tv);
            cancelButton.setText(R.string.dialog_cancel);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        if (pager != null) {
                            pager.setCurrentItem(0);
                        }
                        AppStatistics.trackClick(R.string.Album_MyWorks_Cancel);
                    }
                }
            });
            confirmDialog.setContentView(rootView);
        }
        confirmDialog.show();
    }

    @Override
    public void SetData(HashMap<String, Object> extras) {
        if (extras != null) {
            if (extras.containsKey("key_is_from_camera")) {
                boolean fromCamera = (boolean) extras.get("key_is_from_camera");
            }

            if (extras.containsKey("key_is_from_material")) {
                boolean isFromMaterial = (boolean) extras.get("key_is_from_material");
                if (extras.containsKey("art_id")) {
                    int artId = (int) extras.get("art_id");
                    ResType resType = (ResType) extras.get("resType");
                }
            }

            if (extras.containsKey("key_is_from_take_activity")) {
                boolean fromTake = (boolean) extras.get("key_is_from_take_activity");
            }

            if (extras.containsKey("activity_data")) {
                SpecialDetailBean.DataBean.ResultBean.DetailBean activityData = (SpecialDetailBean.DataBean.ResultBean.DetailBean) extras.get("activity_data");
            }

            if (extras.containsKey("pk_data")) {
                SpecialDetailBean.DataBean.ResultBean.ArticleListBean pkData = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) extras.get("pk_data");
            }

            if (extras.containsKey("key_is_from_pick_photo")) {
                fromPickPhoto = (boolean) extras.get("key_is_from_pick_photo");
            }

            if (extras.containsKey("key_is_from_pick_video")) {
                boolean fromVideo = (boolean) extras.get("key_is_from_pick_video");
            }

            if (extras.containsKey("key_videoBean")) {
                EditParams videoEdit = (EditParams) extras.get("key_videoBean");
            }

            if (extras.containsKey("key_is_from_create_line")) {
                boolean fromCreate = (boolean) extras.get("key_is_from_create_line");
            }

            if (extras.containsKey("key_is_from_webview_pick_photo")) {
                boolean fromWebView = (boolean) extras.get("key_is_from_webview_pick_photo");
            }

            if (extras.containsKey("key_hide_back_up_header")) {
                hideBackupHeader = (boolean) extras.get("key_hide_back_up_header");
            }
        }

        // Without storage permission a reduced layout is used, and bindViews then wires only its
        // back and delete buttons.
        int layoutId = MediaAlbumLoader.isStoragePermitted() ? R.layout.album_main_page_v2 : R.layout.album_main_page_no_permission;
        View rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
        contentView = rootView;
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On notched screens the content is pushed down by the status bar height so it is not
        // drawn under it.
        if (ShareData.m_HasNotch) {
            contentLp.topMargin = ShareData.GetStatusBarHeight(getContext());
        }
        this.addView(rootView, contentLp);
        bindViews(rootView, MediaAlbumLoader.isStoragePermitted());
    }

    @Override
    public void onBack() {
        // Unwinds one level at a time: an open folder list closes first, then selection mode ends,
        // and only from the plain main mode does back leave through handleBack.
        if (pageMode == PAGE_LIST) {
            hideListPanel();
        } else if (pageMode == PAGE_SELECT_MODE) {
            resetToMainMode();
        } else {
            handleBack();
        }
    }

    @Override
    protected void onSlideClose() {
        handleBack();
    }

    public void setIsFromCameraPage(boolean isFromCamera) {
    }

    /**
     * Each target is null-checked, so views that have not been created yet are skipped.
     */
    public void refreshAlbums() {
        if (systemAlbumView != null) {
            systemAlbumView.refreshAdapter();
        }
        if (directoryAdapter != null) {
            directoryAdapter.notifyDataSetChanged();
        }
        if (myAlbumView != null) {
            myAlbumView.refreshAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while the UI is disabled.
        if (!uiEnabled) {
            return;
        }
        if (v == leftTabButton) {
            // On the my-works tab, a tap during a scroll only stops the scroll; the next tap
            // performs the tab action.
            if (currentTab == 1) {
                if (myAlbumView != null && myAlbumView.isScrolling()) {
                    myAlbumView.stopScroll();
                    return;
                }
            }
            // In main mode the left tab opens the folder dropdown when tab 0 is already active,
            // and otherwise switches to page 0; in list mode it closes the dropdown.
            if (pageMode == PAGE_MAIN) {
                if (currentTab == 0) {
                    showListPanel();
                } else if (currentTab == 1) {
                    pager.setCurrentItem(0);
                }
            } else if (pageMode == PAGE_LIST) {
                hideListPanel();
            }
        } else if (v == leftActionButton || v == topBackButton) {
            // handled by the touch listener
        } else if (v == overlayView) {
            hideListPanel();
        } else if (v == rightTabButton) {
            // Mirrors the left tab: while the system albums scroll, a tap only stops them;
            // otherwise it switches to page 1 or closes the open folder list.
            if (currentTab == 0 && systemAlbumView != null && systemAlbumView.isScrolling()) {
                systemAlbumView.stopScroll();
                return;
            }
            if (pageMode == PAGE_MAIN) {
                pager.setCurrentItem(1);
            } else if (pageMode == PAGE_LIST) {
                hideListPanel();
            }
        } else if (v == actionTextView) {
            // handled by the touch listener
        } else if (v == secondaryTextLeft) {
            // handled by the touch listener
        } else if (v == toolbar) {
            // Tapping the toolbar scrolls the visible page back to its top.
            if (currentTab == 0) {
                if (systemAlbumView != null) {
                    systemAlbumView.smoothScrollToTop();
                }
            } else if (currentTab == 1) {
                if (myAlbumView != null) {
                    myAlbumView.smoothScrollToTop();
                }
            }
        }
    }

    @Override
    public void onClose() {
        // Teardown runs only when the permitted layout was bound, because pager is set only there.
        // Clearing pager first makes a second onClose skip this block. Listeners are detached and
        // the album views released before the listener fields are nulled, and the loader listener
        // is removed from the instance returned by getInstance.
        super.onClose();
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pager = null;

            directoryAdapter.setListener(null);
            recyclerView.setAdapter(null);
            systemAlbumView.release();
            systemAlbumView = null;
            if (myAlbumView != null) {
                myAlbumView.release();
                myAlbumView = null;
            }
            pageViews.clear();

            animationListener = null;
            pageChangeListener = null;
            touchListener = null;
            albumDelegate = null;
            removeView(contentView);
            GlideUtil_4_x.clearCache(getContext(), false);
            removeAllViews();
            photoStore.removeListener(photoStoreListener);
        }
        // Ends the page statistic started in the constructor, with or without permission.
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.page_alum));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the indicator with the stored ScrollPosition.tabIndex; any index other than 0
        // shows as progress 1.
        if (tabIndicator != null && tabIndicator.getVisibility() == View.VISIBLE) {
            if (ScrollPosition.tabIndex == 0) {
                tabIndicator.setProgress(0);
            } else {
                tabIndicator.setProgress(1);
            }
        }
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {

    }

    /**
     * Bridge from the album views to albumCallback. A completed pick goes to onPhotoClick;
     * otherwise the transition options are passed on with onPhotoClickWithTransition.
     */
    private RatioUtils.AlbumAction albumAction = new RatioUtils.AlbumAction() {
        @Override
        public void onPickResult(boolean completed, String selectedFolder, int selectPosition, List<ThumbEntry> selectedList, EasyTransitionOptions easyOptions) {
            if (completed) {
                albumCallback.onPhotoClick(selectedFolder, selectPosition, selectedList);
            } else {
                albumCallback.onPhotoClickWithTransition(selectedFolder, selectPosition, selectedList, easyOptions);
            }
        }

        @Override
        public void onBack(HashMap<String, Object> params) {
            albumCallback.openHome(params);
        }

        @Override
        public void openPreview(HashMap<String, Object> params) {
            albumCallback.openEditPage(params);
        }

        @Override
        public void onCamera(HashMap<String, Object> params) {
            albumCallback.openCamera(params);
        }

        @Override
        public boolean isEnabled() {
            return albumCallback.isSingleSelect();
        }
    };

    /**
     * Stores the flag so initAlbumViews can apply it later, and applies it at once if the system
     * album view already exists.
     */
    public void setHideBackupHeader(boolean flag) {
        hideBackupHeader = flag;
        if (systemAlbumView != null) {
            systemAlbumView.setForceMyAlbumClose(flag);
        }
    }

    public void setUIEanble(boolean enabled) {
        uiEnabled = enabled;
    }

    /**
     * Only onRelease acts. It dispatches on view id, and the ids cover both layouts: top_back_btu
     * and btn_edit_back both run handleBack, while top_confirm_btu and btn_edit_delete both run
     * the delete path.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent e) {

        }

        @Override
        public void onMove(View v, MotionEvent e) {

        }

        @Override
        public void onRelease(View v, MotionEvent e) {
            if (!uiEnabled) {
                return;
            }
            switch (v.getId()) {
                case R.id.item_album_cancel_tv:
                    resetToMainMode();
                    break;
                case R.id.item_album_select_all_layout:
                    if (myAlbumView != null) {
                        myAlbumView.resumeImageLoading();
                    }
                    break;
                case R.id.top_back_btu:
                case R.id.btn_edit_back:
                    handleBack();
                    break;
                case R.id.top_confirm_btu:
                case R.id.btn_edit_delete:
                    // The Baidu event id is the integer resource's value as a string, and its
                    // label is the resource's entry name.
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.Album_MyWorks_Delete)), getResources().getResourceEntryName(R.integer.Album_MyWorks_Delete));
                    albumCallback.openEditPage(null);
                    AppStatistics.trackClick(R.string.Album_MyWorks_Delete);
                    break;
                case R.id.second_tab_layout_title:
                    // Tapping the my-works title text switches the page into selection mode.
                    enterEditMode();
                    break;
            }
        }

        @Override
        public void onCancel(View v, MotionEvent e) {

        }
    };

    /**
     * Loader updates are posted to the UI thread through the context, so that context must be an
     * Activity or the cast fails. The system album view reloads on every update. The folder list
     * takes the album set matching showType, and any other showType leaves it unchanged.
     */
    private MediaAlbumLoader.AlbumsListener photoStoreListener = new MediaAlbumLoader.AlbumsListener() {
        @Override
        public void onAlbumsUpdated(final List<AlbumInfo> allAlbums, final List<AlbumInfo> imageAlbums, final List<AlbumInfo> videoAlbums) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (systemAlbumView != null) {
                        systemAlbumView.reload();
                    }
                    if (showType == 0) {
                        directoryAdapter.updateFolders(allAlbums);
                    } else if (showType == 1) {
                        directoryAdapter.updateFolders(videoAlbums);
                    } else if (showType == 2) {
                        directoryAdapter.updateFolders(imageAlbums);
                    }
                }
            });
        }
    };

    /**
     * Fixes the pager on its page and swaps the main toolbar for the selection toolbar.
     * resetToMainMode swaps the toolbars back.
     */
    private void enterEditMode() {
        pageMode = PAGE_SELECT_MODE;
        pager.setScroll(false);
        myAlbumView.recycleAdapter();
        toolbar.setVisibility(View.GONE);
        secondaryPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks from both album views. Slide requests are honoured only in main mode, when no
     * slide animation is running and the panel is not already in the requested state.
     */
    private AlbumPageForSlide.AlbumListener albumDelegate = new AlbumPageForSlide.AlbumListener() {
        @Override
        public void onBackRequested() {
            resetToMainMode();
        }

        @Override
        public void onPanelSlide(boolean isSlideIn) {
            if (!uiEnabled) {
                return;
            }
            if (pageMode == PAGE_MAIN && !animating) {
                if (isSlideIn && !panelVisible) {
                    animating = true;
                    Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.album_center_slide_in);
                    slideIn.setAnimationListener(animationListener);
                    panelVisible = true;
                    // Made visible before slide-in starts so the animation is drawn; for
                    // slide-out, hiding waits for onAnimationEnd.
                    slidePanel.setVisibility(View.VISIBLE);
                    slidePanel.startAnimation(slideIn);
                } else if (!isSlideIn && panelVisible) {
                    animating = true;
                    Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.album_center_slide_out);
                    slideOut.setAnimationListener(animationListener);
                    panelVisible = false;
                    slidePanel.startAnimation(slideOut);
                }
            }
        }

        @Override
        public void onAlbumIndexChanged(int index) {
            // Defers refreshing the system album list and folder adapter until tab 0 is selected
            // again.
            needRefresh = true;
            if (systemAlbumView != null) {
                systemAlbumView.applyMyAlbumClose(index);
            }
        }

        @Override
        public void onTitleModeChanged(boolean isSelectMode) {
            if (!uiEnabled) {
                return;
            }
            // The right-hand label toggles between "select all" and "select", but only while it is
            // visible.
            if (secondaryTextRight != null && secondaryTextRight.getVisibility() == View.VISIBLE) {
                if (isSelectMode) {
                    secondaryTextRight.setText(context.getString(R.string.str_album_select_all));
                } else {
                    secondaryTextRight.setText(context.getString(R.string.str_album_select));
                }
            }
        }

        @Override
        public void onPageScrollEnd(int currentItem) {
            // The first scroll that ends on page 0 switches the hint off for the rest of this
            // page's life.
            if (currentItem == 0 && showHintText) {
                showHintText = false;
            }
        }
    };

    /**
     * Shared by slide-in and slide-out. The panel becomes GONE only when panelVisible says it slid
     * out, and clearing animating lets the next slide request through.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            slidePanel.clearAnimation();
            if (!panelVisible) {
                slidePanel.setVisibility(View.GONE);
            }
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };

    private void updateHintVisibility() {
        // Called when tab 1 is selected; on tab 0, onTabSelected hides the hint directly.
        if (showHintText) {
            actionTextView.setVisibility(View.VISIBLE);
        } else {
            actionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves selection mode, pauses my-works image loading and resets the selected-count label to
     * the format string with "0".
     */
    private void resetToMainMode() {
        pageMode = PAGE_MAIN;
        toolbar.setVisibility(View.VISIBLE);
        secondaryPanel.setVisibility(View.GONE);
        myAlbumView.pauseImageLoading();
        selectedCountText.setText(context.getString(R.string.str_album_selected, "0"));
    }

    private void hideListPanel() {
        // pageMode returns to main immediately, so back presses and taps during the exit animation
        // already see main mode.
        pageMode = PAGE_MAIN;
        arrowIcon.setImageResource(R.drawable.album_shoot_up);
        Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.album_center_exit);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The overlay fade-out (200 ms) starts together with the panel exit, and both
                // views are hidden only once the exit animation ends.
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(200);
                overlayView.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overlayView.setVisibility(View.GONE);
                listPanel.setVisibility(View.GONE);
                // The listener detaches itself so the loaded animation no longer references this
                // page.
                exitAnim.setAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        listPanel.startAnimation(exitAnim);
    }

    private void initAlbumViews() {
        // The folder list shows one album per row; each item gets a left and top offset of 36
        // converted by ShareData.PxToDpi_xxhdpi.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        photoStore = MediaAlbumLoader.getInstance(context);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = ShareData.PxToDpi_xxhdpi(36);
                outRect.top = ShareData.PxToDpi_xxhdpi(36);
            }
        });

        // The system album view gets the loader, callbacks and showType before initAndRefresh, and
        // the forced-close flag after it.
        systemAlbumView = new SystemAlbumViewV2(context);
        systemAlbumView.setPhotoStore(photoStore);
        systemAlbumView.setAlbumDelegate(albumDelegate);
        showType = albumCallback.getPickWhat();
        systemAlbumView.setShowType(showType);
        systemAlbumView.setAlbumAction(albumAction);
        systemAlbumView.setIsShowNoPicLayout(albumCallback.isFromCamera());
        systemAlbumView.initAndRefresh();
        systemAlbumView.setForceMyAlbumClose(hideBackupHeader);

        // The folder adapter starts with the loader's current albums for showType; later changes
        // arrive through photoStoreListener.
        directoryAdapter = new PhotoDirectoryAdapter(MediaAlbumLoader.getInstance(context).getAlbums(showType));
        directoryAdapter.setListener(this);
        recyclerView.setAdapter(directoryAdapter);

        // Registered only after directoryAdapter exists, because each update calls
        // directoryAdapter.updateFolders.
        photoStore.addListener(photoStoreListener);

        pageViews = new ArrayList<View>();
        pageViews.add(systemAlbumView);

        // Single selection keeps only the system page: the left tab widens to full width, and the
        // right tab, the indicator and swiping are removed.
        if (albumCallback.isSingleSelect()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftTabButton.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            leftTabButton.setLayoutParams(layoutParams);
            rightTabButton.setVisibility(View.GONE);
            tabIndicator.setVisibility(View.GONE);
            pager.setScroll(false);
            pager.setCurrentItem(0);
            setupPager();
        } else {
            // The my-works view receives the selected-count text, the three bottom icons, the hint
            // and title views, and is started with setControlsEnabled(false, 0.2f).
            myAlbumView = new MyAlbumViewV2(context, selectedCountText);
            myAlbumView.bindControls(bottomIconLeft, bottomIconCenter, bottomIconRight, actionTextView, bottomHintLayout, secondTabIcon, titleText);
            myAlbumView.setAlbumDelegate(albumDelegate);
            myAlbumView.setControlsEnabled(false, 0.2f);
            myAlbumView.setShowType(showType);
            myAlbumView.setAlbumAction(albumAction);
            myAlbumView.setIsShowNoPicLayout(albumCallback.isFromCamera());
            boolean hasData = myAlbumView.loadData();

            // With no works to show, the hint is switched off from the start.
            if (showHintText && !hasData) {
                showHintText = false;
            }

            pageViews.add(myAlbumView);
            setupPager();
            // Restores the tab stored in ScrollPosition; on tab 1 the saved list position and
            // offset are restored as well.
            pager.setCurrentItem(ScrollPosition.tabIndex);
            if (ScrollPosition.tabIndex == 0) {
                tabIndicator.setProgress(0);
            } else {
                tabIndicator.setProgress(1);
                myAlbumView.scrollToPosition(ScrollPosition.position, ScrollPosition.offset);
            }
        }
    }

    private void handleBack() {
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.Album_UnSaveBackCK)),
                getResources().getResourceEntryName(R.integer.Album_UnSaveBackCK));
        if (!fromPickPhoto) {
            AppStatistics.trackClick(R.string.Album_FinishCK);
        }
        // On the my-works page, leaving needs confirmation through showExitDialog; on page 0 the
        // caller is asked to open home with no parameters.
        if (pager != null) {
            if (pager.getCurrentItem() == 1) {
                showExitDialog();
            } else if (pager.getCurrentItem() == 0) {
                albumCallback.openHome(null);
            }
        }
    }

    private void setupPager() {
        // Page order follows pageViews, so pager index 0 is the system albums and index 1 is my
        // works.
        ListPagerAdapter pageAdapter = new ListPagerAdapter(pageViews.toArray(new View[0]));
        pager.setAdapter(pageAdapter);
        // The change listener is attached after the adapter, so selections made from here on
        // update the tabs.
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private void showListPanel() {
        // Mode and arrow change at once; the overlay and panel become visible at animation start,
        // with a 200 ms overlay fade-in running alongside.
        pageMode = PAGE_LIST;
        arrowIcon.setImageResource(R.drawable.album_shoot_down);
        Animation enterAnim = AnimationUtils.loadAnimation(context, R.anim.album_center_enter);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                overlayView.setVisibility(View.VISIBLE);
                listPanel.setVisibility(View.VISIBLE);
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(200);
                overlayView.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterAnim.setAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        listPanel.startAnimation(enterAnim);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Progress follows the drag: dragging halfway from page 0 gives position 0 and offset
            // 0.5, so progress 0.5. Resting on page 1 reports position 1 and offset 0, which would
            // reset the indicator to 0, so that case is skipped.
            if (position != 1 || positionOffset != 0) {
                tabIndicator.setProgress(positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The indicator is snapped to the selected page, and the tab state and tab UI are
            // updated in that order. updateTabUi also runs when onTabSelected returns early
            // because the UI is disabled.
            if (tabIndicator != null) {
                if (position == 0) {
                    tabIndicator.setProgress(0);
                } else if (position == 1) {
                    tabIndicator.setProgress(1);
                }
            }
            onTabSelected(position);
            updateTabUi(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * On tab 0 this returns the system view's isAtTop(), and on tab 1 it returns
     * myAlbumView.isSelectionMode(). It returns false when the matching view does not exist.
     */
    public boolean isCurrentViewAtTop() {
        if (currentTab == 0) {
            if (systemAlbumView != null) {
                return systemAlbumView.isAtTop();
            }
        } else if (currentTab == 1) {
            if (myAlbumView != null) {
                return myAlbumView.isSelectionMode();
            }
        }
        return false;
    }

    /**
     * Scrolls both lists back and selects page 0; each step is skipped for objects not yet
     * created.
     */
    public void resetAlbums() {
        if (systemAlbumView != null) {
            systemAlbumView.scrollToTop();
        }
        if (myAlbumView != null) {
            myAlbumView.resetScroll();
        }
        if (pager != null) {
            pager.setCurrentItem(0);
        }
    }

    private void onTabSelected(int index) {
        if (!uiEnabled) {
            return;
        }
        // Re-selecting the current tab changes nothing. The old label turns grey (0xFFAAAAAA) and
        // the new one white, and the index is also written to the static ScrollPosition.tabIndex
        // that initAlbumViews and onResume read.
        if (currentTab != index) {
            tabTextViews[currentTab].setTextColor(0xFFAAAAAA);
            tabTextViews[index].setTextColor(0xFFFFFFFF);
            currentTab = index;
            ScrollPosition.tabIndex = index;

            if (index == 1) {
                if (rightActionButton.getVisibility() != View.GONE) {
                    rightActionButton.setVisibility(View.GONE);
                }
                updateHintVisibility();
                AppStatistics.trackClick(R.string.Album_TabCK_Album);
                AppStatistics.trackPageStart(R.string.Album_MyWorks_Works);
            } else if (index == 0) {
                // The right toolbar button comes back only when selection is locked, the same
                // condition under which bindViews wires it.
                if (albumCallback.isSelectionLocked()) {
                    if (rightActionButton.getVisibility() != View.VISIBLE) {
                        rightActionButton.setVisibility(View.VISIBLE);
                    }
                }
                actionTextView.setVisibility(View.GONE);
                // Applies a refresh deferred by onAlbumIndexChanged while the other tab was
                // showing.
                if (needRefresh) {
                    systemAlbumView.refreshAdapter();
                    directoryAdapter.notifyDataSetChanged();
                    needRefresh = false;
                }
                AppStatistics.trackPageStart(R.string.Album_PhotoList);
            }
            // When the newly shown view reports true from isCurrentViewAtTop, a slid-out panel is
            // shown again at once, without animation.
            if (isCurrentViewAtTop() && !panelVisible) {
                panelVisible = true;
                slidePanel.setVisibility(View.VISIBLE);

            }
        }
    }

    private void bindViews(View rootView, boolean isPermitted) {
        // Views outside the toolbar get click listeners, while toolbar texts and buttons use
        // touchListener, which acts on release. Swiping between pages starts disabled.
        if (isPermitted) {
            slidePanel = rootView.findViewById(R.id.fof_main_slide_panel);
            bottomHintLayout = rootView.findViewById(R.id.bottom_hint_layout);
            bottomHintLayout.setVisibility(View.GONE);

            titleText = rootView.findViewById(R.id.title_text_iv);
            firstTabIcon = rootView.findViewById(R.id.first_tab_mask_iv);
            secondTabIcon = rootView.findViewById(R.id.second_tab_icon);
            toolbar = rootView.findViewById(R.id.main_toolbar_layout);
            toolbar.setOnClickListener(this);

            leftActionButton = toolbar.findViewById(R.id.top_back_btu);
            leftActionButton.setOnTouchListener(touchListener);

            rightActionButton = toolbar.findViewById(R.id.top_confirm_btu);
            // Without a selection lock the right button is hidden and gets no listener.
            if (!albumCallback.isSelectionLocked()) {
                rightActionButton.setVisibility(View.GONE);
            } else {
                rightActionButton.setOnTouchListener(touchListener);
            }

            actionTextView = toolbar.findViewById(R.id.second_tab_layout_title);
            actionTextView.setOnTouchListener(touchListener);

            secondaryPanel = rootView.findViewById(R.id.second_toolbar_layout);
            secondaryTextLeft = secondaryPanel.findViewById(R.id.item_album_cancel_tv);
            secondaryTextLeft.setOnTouchListener(touchListener);

            selectedCountText = secondaryPanel.findViewById(R.id.item_album_titleName_tv);
            secondaryTextRight = secondaryPanel.findViewById(R.id.item_album_select_all_layout);
            secondaryTextRight.setOnTouchListener(touchListener);

            pager = rootView.findViewById(R.id.album_view_pager);
            pager.setScroll(false);

            overlayView = rootView.findViewById(R.id.overlay_view);
            overlayView.setOnClickListener(this);

            listPanel = rootView.findViewById(R.id.photo_album_list_root);
            recyclerView = listPanel.findViewById(R.id.folder_recycler_view);

            bottomTabsBar = rootView.findViewById(R.id.bottom_tabs_layout);

            leftTabButton = bottomTabsBar.findViewById(R.id.middle_btn_layout);
            leftTabButton.setOnClickListener(this);
            leftTabText = bottomTabsBar.findViewById(R.id.tab_tv);
            tabTextViews[0] = leftTabText;
            arrowIcon = bottomTabsBar.findViewById(R.id.dropdown_arrow_iv);

            rightTabButton = bottomTabsBar.findViewById(R.id.album_btn_layout);
            rightTabButton.setOnClickListener(this);

            rightTabText = bottomTabsBar.findViewById(R.id.album_tv);
            tabTextViews[1] = rightTabText;
            tabIndicator = bottomTabsBar.findViewById(R.id.indicator_view);

            bottomBar = rootView.findViewById(R.id.fof_main_tool_layout);
            bottomIconLeft = bottomBar.findViewById(R.id.btn_take_photo);
            bottomIconCenter = bottomBar.findViewById(R.id.btn_save_photo);
            bottomIconRight = bottomBar.findViewById(R.id.btn_adjust_photo);

            // Runs last because it needs the pager, recycler view, tab views and bottom icons
            // found above.
            initAlbumViews();
        } else {
            // The no-permission layout only offers back and delete buttons, both routed through
            // touchListener.
            topBackButton = rootView.findViewById(R.id.btn_edit_back);
            topBackButton.setOnTouchListener(touchListener);
            topConfirmButton = rootView.findViewById(R.id.btn_edit_delete);
            topConfirmButton.setOnTouchListener(touchListener);
        }
    }

    private void updateTabUi(int index) {
        // Page 0 shows the first tab icon, a white title and the dropdown tab. The scroll to top
        // is posted so it runs after the page switch, and it null-checks again because onClose may
        // clear the view in between.
        if (index == 0) {
            firstTabIcon.setVisibility(View.VISIBLE);
            secondTabIcon.setVisibility(View.GONE);
            titleText.setText(R.string.photo_album);
            titleText.setTextColor(Color.parseColor("#ffffff"));
            leftTabButton.setVisibility(View.VISIBLE);
            bottomHintLayout.setVisibility(View.GONE);
            if (systemAlbumView != null) {
                systemAlbumView.refreshTitle();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (systemAlbumView != null) {
                            systemAlbumView.smoothScrollToTop();
                        }
                    }
                });
            }
        } else if (index == 1) {
            // Page 1 shows the second tab icon, a grey title and the bottom hint. It hides the
            // dropdown tab and forces slidePanel visible.
            firstTabIcon.setVisibility(View.GONE);
            secondTabIcon.setVisibility(View.VISIBLE);
            titleText.setText(R.string.browser_image);
            titleText.setTextColor(Color.parseColor("#808080"));
            leftTabButton.setVisibility(View.GONE);
            bottomHintLayout.setVisibility(View.VISIBLE);
            slidePanel.setVisibility(View.VISIBLE);
            myAlbumView.smoothScrollToTop();
        }
    }

    @Override
    public void onDirectoryClick(String title, int index) {
        // The chosen folder name becomes the tab 0 label before the list closes.
        tabTextViews[0].setText(title);
        arrowIcon.setImageResource(R.drawable.album_shoot_up);
        hideListPanel();
        MediaAlbumLoader loader = MediaAlbumLoader.getInstance(context);
        if (loader.getAlbums(showType) != null) {
            int len = loader.getAlbums(showType).size();
            // The index must fall inside the loader's current album list for showType; with 5
            // albums, indices 0 to 4 switch the photo list and 5 is ignored.
            if (0 <= index && index <= len - 1) {
                if (systemAlbumView != null) {
                    systemAlbumView.updatePhotoIndex(index);
                }
            }
        }
    }
}

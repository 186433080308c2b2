/*
 * Full-screen image viewer that pages through album entries from MediaAlbumLoader in a ViewPager,
 * with a SliderView that pulls up a panel of share, upload, save, cloud and other actions. SetData
 * reads the start index and flags from the parameter map, fills the photo list and builds the
 * pager. The page listener keeps currentIndex up to date and loads more entries near the end.
 * Releases on the top icons and panel buttons go through one ScaleTouchListener, and each action
 * works on photos.get(currentIndex) after passing its path through resolveImagePath.
 * setSliderOpened keeps sliderOpened, the blurred mask and panel statistics in step, and exitPage
 * closes the panel before it leaves the page.
 */
package com.elnenor.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.adapter.ListPhotoPagerAdapter;
import com.elnenor.album.site.PageController;
import com.elnenor.album.customview.SliderView;
import com.elnenor.album.customview.ZoomImageView;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.album.tool.TransitionAnimHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.album.ui.TipDialog;
import com.elnenor.album.ui.TipDialog2;
import com.elnenor.image.BitmapEffects;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.share.ShareHelper;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.MyButtons;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片大图浏览页。
 * 使用 ViewPager 左右滑动浏览图片，
 * 支持查看当前图片，以及向上滑动显示工具面板（分享等操作）。
 */
public class AlbumViewBigPage extends SlideClosePage implements View.OnClickListener {

    // 页面上下文
    private Context context;
    // 控制器，用于页面切换
    private PageController pageController;
    // ViewPager，用于左右滑动图片
    private ViewPager viewPager;
    // 图片 ViewPager 适配器
    private ListPhotoPagerAdapter pagerAdapter;
    // 底部滑动面板容器，上下滑动显示/隐藏
    private SliderView slider;
    /**
     * The layout_header view found inside the inflated slider. It holds the top icons, the pager
     * and the mask, and it is the view the enter transition animates.
     */
    private View headerView;
    /**
     * Shows a blurred capture of the page behind the panel. Its alpha follows the slider progress,
     * and a tap on it closes the panel through onClick.
     */
    private ImageView ivMask;

    // 顶部按钮
    private ImageView ivBack;
    private ImageView ivClose;
    private ImageView ivEdit;
    private ImageView ivCamera;
    private ImageView ivDelete;
    /**
     * Hidden together with ivClose when the page is opened from the album page.
     */
    private RelativeLayout topBar;

    // 底部面板
    private RelativeLayout bottomPanel;
    /**
     * Handle at the bottom of the panel. Releasing it calls setSliderOpened(false).
     */
    private ImageView ivCloseBottom;
    // 从未赋值，仅在未注册的点击监听中比较
    private MyButtons btnExtra;
    /**
     * The panel buttons are built in buildBottomPanel. onRelease matches them by object identity,
     * so each field must hold the exact instance that was added to the panel.
     */
    private MyButtons btnShare;
    private MyButtons btnUpload;
    private MyButtons btnSaveLocal;
    private MyButtons btnCloudBackup;
    private MyButtons btnCloudRestore;
    private MyButtons btnRotate;
    private MyButtons btnDeleteItem;
    private MyButtons btnMore;

    // 图片数据
    private List<ThumbnailCache.ThumbEntry> photos = new ArrayList<>();
    /**
     * A one-item list that is reused. It is cleared and refilled with the current entry before it
     * goes to the edit page or to viewImagesAsync.
     */
    private List<ThumbnailCache.ThumbEntry> selectedPhotos = new ArrayList<>();
    /**
     * Start position taken from key_photo_index. It is applied once, by setCurrentItem in
     * initPager, and defaults to 0.
     */
    private int photoIndex;
    /**
     * Position read by every action. It is written by both onPageScrolled and onPageSelected.
     */
    private int currentIndex;

    // 标记是否有图片被删除
    private boolean dataChanged;

    /**
     * Created on the first release of the edit icon and reused for every later release.
     */
    private MessageDialog messageDialog;

    /**
     * Defaults to true. exitPage goes to home when it is true and to the album home otherwise.
     */
    private boolean fromCamera = true;
    /**
     * When set to true in SetData, the top bar and close icon are hidden and slider gestures are
     * turned off.
     */
    private boolean fromMyAlbum = false; // 是否从相册页面跳转过来

    /**
     * Singleton fetched in SetData. It must be set before any page change, because onPageSelected
     * reads it.
     */
    private MediaAlbumLoader mediaLoader;
    /**
     * Set around the synchronous loadMediaSource call so that a second selection cannot start
     * another load while one is running.
     */
    private boolean loadingMore;

    // —— Shared element transition ——
    private EasyTransitionOptions transitionOptions;

    /**
     * Each panel button sets its own code here before trackShareChannel, which maps it through
     * AlbumHelper.getBlogType. showResultDialog resets it to -1.
     */
    private int pendingAction = -1;
    /**
     * Created in initPager. Every panel action and onActivityResult_2 therefore depend on SetData
     * having run.
     */
    private ShareHelper shareHelper;

    /**
     * Stores the context and controller, builds the view tree with initView and starts page-time
     * statistics. The photo list stays empty until SetData runs.
     */
    public AlbumViewBigPage(Context context, BaseSite site) {
        super(context, site);
        // 该点击监听器创建后未被注册
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != btnExtra) {
                    if (view == btnShare) {
                        ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                        String sourcePath = resolveImagePath(entry.sourcePath);
                        shareHelper.shareWithText(sourcePath, getResources().getString(R.string.album_share_reason), new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int result) {
                                if (result == 0) {
                                    showResultDialog(0);
                                } else if (result == 1 || result == 2) {
                                    showResultDialog(2);
                                }
                            }
                        });
                    } else if (view == btnUpload) {
                        ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                        String sourcePath = resolveImagePath(entry.sourcePath);
                        shareHelper.shareImage(sourcePath, false, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int result) {
                                if (result == 0) {
                                    showResultDialog(0);
                                } else {
                                    showResultDialog(2);
                                }
                            }
                        });
                    } else if (view == btnSaveLocal) {
                        ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                        String sourcePath = resolveImagePath(entry.sourcePath);
                        shareHelper.shareImage(sourcePath, true, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int result) {
                                if (result == 0) {
                                    showResultDialog(0);
                                } else {
                                    showResultDialog(2);
                                }
                            }
                        });
                    } else if (view == btnCloudBackup) {
                        if (ShareHelper.isAuthorized(AlbumViewBigPage.this.context)) {
                            ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                            String sourcePath = resolveImagePath(entry.sourcePath);
                            shareHelper.shareAfterAuth(sourcePath, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int result) {
                                    if (result == 0) {
                                        showResultDialog(0);
                                    } else {
                                        showResultDialog(2);
                                    }
                                }
                            });
                        } else {
                            shareHelper.authorize(new ShareHelper.AuthCallback() {
                                @Override
                                public void onSuccess() {
                                    ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                                    String sourcePath = resolveImagePath(entry.sourcePath);
                                    shareHelper.shareAfterAuth(sourcePath, new ShareHelper.ShareCallback() {
                                        @Override
                                        public void onResult(int result) {
                                            if (result == 0) {
                                                showResultDialog(0);
                                            } else {
                                                showResultDialog(2);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void fail() {
                                }
                            });
                        }
                    } else if (view == btnCloudRestore) {
                        if (ShareHelper.isLoggedIn(AlbumViewBigPage.this.context)) {
                            ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                            String sourcePath = resolveImagePath(entry.sourcePath);
                            shareHelper.shareObject(sourcePath, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int result) {
                                    if (result == 0) {
                                        showResultDialog(0);
                                    } else {
                                        showResultDialog(2);
                                    }
                                }
                            });
                        } else {
                            shareHelper.login(false, new ShareHelper.AuthCallback() {
                                @Override
                                public void onSuccess() {
                                    ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                                    String sourcePath = resolveImagePath(entry.sourcePath);
                                    shareHelper.shareObject(sourcePath, new ShareHelper.ShareCallback() {
                                        @Override
                                        public void onResult(int result) {
                                            if (result == 0) {
                                                showResultDialog(0);
                                            } else {
                                                showResultDialog(2);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void fail() {
                                }
                            });
                        }
                    } else if (view == btnRotate) {
                        ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                        String sourcePath = resolveImagePath(entry.sourcePath);
                        shareHelper.shareImagePath(sourcePath, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int result) {
                            }
                        });
                    } else if (view == btnDeleteItem) {
                        ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                        String sourcePath = resolveImagePath(entry.sourcePath);
                        shareHelper.sendObject(sourcePath);
                    } else if (view == btnMore) {
                        ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                        String sourcePath = resolveImagePath(entry.sourcePath);
                        shareHelper.sendWithText(sourcePath, getResources().getString(R.string.album_share_reason));
                    } else if (view == ivCloseBottom) {
                        setSliderOpened(false);
                    }
                }
            }
        };
        this.context = context;
        // The site must be a PageController; any other type throws ClassCastException here.
        this.pageController = (PageController) site;
        initView();
        // The label is the entry name of R.integer.album_big_page. exitPage passes the same name
        // to onPageEnd, so the start and end events pair up.
        String eventLabel = getResources().getResourceEntryName(R.integer.album_big_page);
        StatService.onPageStart(context, eventLabel);
        AppStatistics.trackPageStart(R.string.page_album_big);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("key_photo_index")) {
                this.photoIndex = (int) params.get("key_photo_index");
            }
            if (params.containsKey("key_is_from_camera")) {
                this.fromCamera = (boolean) params.get("key_is_from_camera");
            }
            if (params.containsKey("key_transition_options")) {
                this.transitionOptions = (EasyTransitionOptions) params.get("key_transition_options");
            }
            if (params.containsKey("key_from_my_album")) {
                this.fromMyAlbum = (boolean) params.get("key_from_my_album");
                // 如果是从相册页面跳转过来，隐藏 header 和 icon_close
                hideHeaderForMyAlbum();
                // 如果是从相册页面跳转过来，禁止下滑手势
                if (fromMyAlbum) {
                    // The slider already exists at this point because initView ran in the
                    // constructor, so changing the gesture flag here takes effect immediately.
                    slider.setIsCanSlide(false);
                } else {
                    slider.setIsCanSlide(true);
                }
            }
        }
        // The loader's items are appended rather than replacing the list. A second SetData call
        // would append them again and build a new adapter and ShareHelper.
        mediaLoader = MediaAlbumLoader.getInstance(context);
        photos.addAll(mediaLoader.getItemsByType(1));
        initPager();
        // Play enter transition from thumbnail -> page content
        if (transitionOptions != null) {
            // Animates headerView from the thumbnail over 250 ms. It runs only when transition
            // options were passed in.
            TransitionAnimHelper.startTransition(headerView, transitionOptions, 250L, null, null);
        }
    }

    @Override
    protected void onSlideClose() {
        // SlideClosePage calls this when the page is slid closed. Routing it through exitPage
        // means an open panel is closed first instead of leaving the page.
        exitPage();
    }

    /**
     * 隐藏 header 和 icon_close（当从相册页面跳转过来时）
     */
    private void hideHeaderForMyAlbum() {
        // bindViews calls this from the constructor, while fromMyAlbum still has its default
        // false, so that call does nothing. The call from SetData is the one that hides the views,
        // and the null checks allow either order.
        if (fromMyAlbum) {
            // 隐藏顶部栏（header）
            if (topBar != null) {
                topBar.setVisibility(View.GONE);
            }
            // 隐藏左上角关闭按钮（icon_close）
            if (ivClose != null) {
                ivClose.setVisibility(View.GONE);
            }
        }
    }

    private boolean checkNetwork() {
        // Every panel action calls this first. When there is no connection, it shows
        // AccountHelper.showErrorTip and returns before any statistic is recorded.
        return NetWorkUtils.isNetworkConnected(context);
    }

    /**
     * 初始化 ViewPager 与当前图片信息。
     */
    private void initPager() {
        shareHelper = new ShareHelper(context);
        // onClickableChanged keeps the slider in step with the image's zoom state by passing the
        // clickable flag straight to slider.setUIEnable. A single tap does nothing.
        ZoomImageView.ZoomClickListener zoomClickListener = new ZoomImageView.ZoomClickListener() {
            @Override
            public void onSingleTap() {

            }
            @Override
            public void onClickableChanged(boolean isCanClick) {
                if (slider != null) {
                    slider.setUIEnable(isCanClick);
                }
            }
        };
        pagerAdapter = new ListPhotoPagerAdapter(context, photos, viewPager, zoomClickListener);
        viewPager.setAdapter(pagerAdapter);
        // Runs before the change listener is added, so this jump reaches neither onPageSelected
        // nor currentIndex.
        viewPager.setCurrentItem(photoIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While a drag is in progress, position is the left one of the two visible pages,
                // so currentIndex can briefly differ from the page that onPageSelected settles on.
                currentIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                currentIndex = position;
                // Clearing the flag makes the next panel opening capture the newly shown image
                // rather than the previous blur.
                blurCaptured = false;
                int total = mediaLoader.getSelectedCount();
                int count = photos.size();

                // Loads the next batch when fewer than total are loaded and the user reaches one
                // of the last three loaded pages. Example: with 30 of 100 loaded, selecting
                // position 27 calls loadMediaSource(1, 30). Once count equals total, nothing more
                // is loaded.
                if (count < total && position >= count - 3 && !loadingMore) {
                    loadingMore = true;
                    List<ThumbnailCache.ThumbEntry> more = mediaLoader.loadMediaSource(1, count);
                    if (more != null && more.size() > 0) {
                        photos.addAll(more);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    loadingMore = false;
                }
                // resetZoom reports whether the selected page is zoomed, and the slider is enabled
                // only when it is not.
                boolean isZoom = pagerAdapter.resetZoom(position);
                slider.setUIEnable(!isZoom);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private boolean sliderOpened = false;

    /**
     * Only onRelease acts, so every action fires when the finger lifts. The first chain matches
     * the top icons by id and the second matches panel views by identity; both run on each
     * release, but a top icon never equals a panel view, so at most one branch acts.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }

        @Override
        public void onRelease(View v, MotionEvent event) {
            int i = v.getId();
            if (i == R.id.iv_back) {
                exitPage();
            } else if (i == R.id.iv_close) {
                setSliderOpened(true);
            } else if (i == R.id.iv_camera) {
                // Sends the current entry to openEditPage as a one-item select_folder, with
                // click_position 0 and the camera flag set.
                ThumbnailCache.ThumbEntry src = photos.get(currentIndex);
                selectedPhotos.clear();
                selectedPhotos.add(src);
                HashMap<String, Object> data = new HashMap<>();
                data.put("select_folder", selectedPhotos);
                data.put("click_position", 0);
                data.put("key_is_from_camera", true);
                data.put("key_use_watermark_rule", false);
                pageController.openEditPage(data);
                // Each tap is reported twice: to StatService, with the integer resource value as
                // the id and its entry name as the label, and to AppStatistics.
                String eventId = String.valueOf(getResources().getInteger(R.integer.album_big_camera));
                String eventLabel = getResources().getResourceEntryName(R.integer.album_big_camera);
                StatService.onEvent(context, eventId, eventLabel);
                AppStatistics.trackClick(R.string.event_album_big_camera);
            } else if (i == R.id.iv_edit) {
                // The confirmation dialog is only shown here. The removal of the photo happens in
                // dialogListener.onCancel.
                if (messageDialog == null) {
                    messageDialog = MessageDialog.create(context, 1);
                    messageDialog.setDialogTitle(context.getString(R.string.ensurepublish));
                    messageDialog.setListener(dialogListener);
                }
                messageDialog.show();
                String eventId = String.valueOf(getResources().getInteger(R.integer.album_big_edit));
                String eventLabel = getResources().getResourceEntryName(R.integer.album_big_edit);
                StatService.onEvent(context, eventId, eventLabel);
                AppStatistics.trackClick(R.string.event_album_big_edit);
            } else if (i == R.id.iv_delete) {
                ThumbnailCache.ThumbEntry src = photos.get(currentIndex);
                String eventId = String.valueOf(getResources().getInteger(R.integer.album_big_delete));
                String eventLabel = getResources().getResourceEntryName(R.integer.album_big_delete);
                StatService.onEvent(context, eventId, eventLabel);
                AppStatistics.trackClick(R.string.event_album_big_delete);
                // An empty path shows TipDialog2. When storage is ready and permitted, a tip is
                // shown and the single entry goes to viewImagesAsync. Otherwise the album dialog
                // explains the storage problem.
                if (TextUtils.isEmpty(src.sourcePath)) {
                    // The context is cast to Activity, so this page must be hosted in an Activity.
                    TipDialog2.create((Activity) context, 2).show();
                } else if (FileUtils2.isSdCardReady() && MediaAlbumLoader.isStoragePermitted()) {
                    TipDialog.createTip((Activity) context, 1).show();
                    selectedPhotos.clear();
                    selectedPhotos.add(src);
                    AlbumImageHelper.viewImagesAsync(context, selectedPhotos);
                } else {
                    AlbumHelper.showAlbumDialog(context);
                }
            }
            // Each panel branch runs in the same order: network check, click statistic,
            // pendingAction code, channel statistic, helper call on the resolved path, then the
            // StatService event. Cloud backup and cloud restore send the event before their helper
            // call.
            if (v == btnShare) {
                // 检查网络
                if (!checkNetwork()) {
                    AccountHelper.showErrorTip(context);
                    return;
                }
                AppStatistics.trackClick(R.string.event_album_big_share);
                ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                String sourcePath = resolveImagePath(entry.sourcePath);
                pendingAction = 8;
                AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingAction), R.string.page_album_big);
                // A result of 0 calls showResultDialog(0), and a result of 1 or 2 calls
                // showResultDialog(2). Any other value shows no dialog.
                shareHelper.shareWithText(sourcePath, getResources().getString(R.string.album_share_reason), new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            showResultDialog(0);
                        } else if (result == 1) {
                            showResultDialog(2);
                        } else if (result == 2) {
                            showResultDialog(2);
                        }
                    }
                });
                String eventId = String.valueOf(getResources().getInteger(R.integer.edit_event_00c4));
                String eventLabel = getResources().getResourceEntryName(R.integer.edit_event_00c4);
                StatService.onEvent(context, eventId, eventLabel);
            } else if (v == btnUpload) {
                // 检查网络
                if (!checkNetwork()) {
                    AccountHelper.showErrorTip(context);
                    return;
                }
                AppStatistics.trackClick(R.string.event_album_big_share);
                ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                String sourcePath = resolveImagePath(entry.sourcePath);
                pendingAction = 1;
                AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingAction), R.string.page_album_big);
                // Here any non-zero result calls showResultDialog(2), unlike the share branch,
                // which checks for 1 and 2 explicitly.
                shareHelper.shareImage(sourcePath, false, new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            showResultDialog(0);
                        } else {
                            showResultDialog(2);
                        }
                    }
                });
                String eventId = String.valueOf(getResources().getInteger(R.integer.edit_event_00c6));
                String eventLabel = getResources().getResourceEntryName(R.integer.edit_event_00c6);
                StatService.onEvent(context, eventId, eventLabel);
            } else if (v == btnSaveLocal) {
                // 检查网络
                if (!checkNetwork()) {
                    AccountHelper.showErrorTip(context);
                    return;
                }
                AppStatistics.trackClick(R.string.event_album_big_share);
                pendingAction = 2;
                AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingAction), R.string.page_album_big);
                ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                String sourcePath = resolveImagePath(entry.sourcePath);
                shareHelper.shareImage(sourcePath, true, new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            showResultDialog(0);
                        } else {
                            showResultDialog(2);
                        }
                    }
                });
                String eventId = String.valueOf(getResources().getInteger(R.integer.edit_event_00c5));
                String eventLabel = getResources().getResourceEntryName(R.integer.edit_event_00c5);
                StatService.onEvent(context, eventId, eventLabel);
            } else if (v == btnCloudBackup) {
                // 检查网络
                if (!checkNetwork()) {
                    AccountHelper.showErrorTip(context);
                    return;
                }
                AppStatistics.trackClick(R.string.event_album_big_share);
                pendingAction = 3;
                AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingAction), R.string.page_album_big);
                String eventId = String.valueOf(getResources().getInteger(R.integer.edit_event_00c7));
                String eventLabel = getResources().getResourceEntryName(R.integer.edit_event_00c7);
                StatService.onEvent(context, eventId, eventLabel);
                // When already authorized, the image is shared at once. Otherwise authorize runs
                // first and onSuccess shares whatever photo is current at that moment. fail shows
                // nothing.
                if(ShareHelper.isAuthorized(context)) {
                    ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                    String sourcePath = resolveImagePath(entry.sourcePath);
                    shareHelper.shareAfterAuth(sourcePath, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {
                                showResultDialog(0);
                            } else {
                                showResultDialog(2);
                            }
                        }
                    });
                } else {
                    shareHelper.authorize(new ShareHelper.AuthCallback() {
                        @Override
                        public void onSuccess() {
                            // The entry is read again here because currentIndex may have changed
                            // while authorization was in progress.
                            ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                            String sourcePath = resolveImagePath(entry.sourcePath);
                            shareHelper.shareAfterAuth(sourcePath, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int result) {
                                    if (result == 0) {
                                        showResultDialog(0);
                                    } else {
                                        showResultDialog(2);
                                    }
                                }
                            });
                        }

                        @Override
                        public void fail() {

                        }
                    });
                }

            } else if (v == btnCloudRestore) {
                if (!checkNetwork()) {
                    AccountHelper.showErrorTip(context);
                    return;
                }
                AppStatistics.trackClick(R.string.event_album_big_share);
                String eventId = String.valueOf(getResources().getInteger(R.integer.edit_event_00c2));
                String eventLabel = getResources().getResourceEntryName(R.integer.edit_event_00c2);
                StatService.onEvent(context, eventId, eventLabel);
                pendingAction = 4;
                AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingAction), R.string.page_album_big);
                // Same pattern as cloud backup, but it uses the login state and login(false, ...)
                // instead of authorization.
                if(ShareHelper.isLoggedIn(context)) {
                    ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                    String sourcePath = resolveImagePath(entry.sourcePath);
                    shareHelper.shareObject(sourcePath, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {
                                showResultDialog(0);
                            } else {
                                showResultDialog(2);
                            }
                        }
                    });
                } else {
                    shareHelper.login(false, new ShareHelper.AuthCallback() {
                        @Override
                        public void onSuccess() {
                            ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                            String sourcePath = resolveImagePath(entry.sourcePath);
                            shareHelper.shareObject(sourcePath, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int result) {
                                    if (result == 0) {
                                        showResultDialog(0);
                                    } else {
                                        showResultDialog(2);
                                    }
                                }
                            });
                        }

                        @Override
                        public void fail() {

                        }
                    });
                }
            } else if (v == btnRotate) {
                // 检查网络
                if (!checkNetwork()) {
                    AccountHelper.showErrorTip(context);
                    return;
                }
                AppStatistics.trackClick(R.string.event_album_big_share);
                pendingAction = 5;
                AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingAction), R.string.page_album_big);
                ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                String sourcePath = resolveImagePath(entry.sourcePath);
                // The result is ignored, so this action shows no result dialog.
                shareHelper.shareImagePath(sourcePath, new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult(int result) {

                    }
                });
                String eventId = String.valueOf(getResources().getInteger(R.integer.edit_event_00c1));
                String eventLabel = getResources().getResourceEntryName(R.integer.edit_event_00c1);
                StatService.onEvent(context, eventId, eventLabel);
            } else if (v == btnDeleteItem) {
                // 检查网络
                if (!checkNetwork()) {
                    AccountHelper.showErrorTip(context);
                    return;
                }
                AppStatistics.trackClick(R.string.event_album_big_share);
                pendingAction = 6;
                AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingAction), R.string.page_album_big);
                ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                String sourcePath = resolveImagePath(entry.sourcePath);
                // sendObject takes no callback, so pendingAction keeps its value 6 until the next
                // showResultDialog call.
                shareHelper.sendObject(sourcePath);
                String eventId = String.valueOf(getResources().getInteger(R.integer.edit_event_00c0));
                String eventLabel = getResources().getResourceEntryName(R.integer.edit_event_00c0);
                StatService.onEvent(context, eventId, eventLabel);
            } else if (v == btnMore) {
                // 检查网络
                if (!checkNetwork()) {
                    AccountHelper.showErrorTip(context);
                    return;
                }
                AppStatistics.trackClick(R.string.event_album_big_share);
                pendingAction = 7;
                AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingAction), R.string.page_album_big);
                ThumbnailCache.ThumbEntry entry = photos.get(currentIndex);
                String sourcePath = resolveImagePath(entry.sourcePath);
                // Like sendObject, no result callback is given, so no dialog follows and
                // pendingAction stays 7.
                shareHelper.sendWithText(sourcePath, getResources().getString(R.string.album_share_reason));
                String eventId = String.valueOf(getResources().getInteger(R.integer.edit_event_00c3));
                String eventLabel = getResources().getResourceEntryName(R.integer.edit_event_00c3);
                StatService.onEvent(context, eventId, eventLabel);
            } else if (v == ivCloseBottom) {
                setSliderOpened(false);
            }
        }
    };

    /**
     * When the panel is open, the first call only closes it, and a second call leaves the page.
     * Leaving ends the page-time statistic with the label used in the constructor.
     */
    private void exitPage() {
            if (sliderOpened) {
                setSliderOpened(false);
            } else {
                StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.album_big_page));
                AppStatistics.trackClick(R.string.event_album_big_back);
                if (fromCamera) {
                    pageController.goBackHome();
                } else {
                    pageController.openMyAlbumHome();
                }
            }
    }

    /**
     * The blur is captured before the animation so the mask has an image to fade in. When the
     * state already matches, only the capture happens. sliderOpened changes at once here, and
     * onProgress also sets it at 0 and 1.
     */
    private void setSliderOpened(boolean opened) {
        captureBlurBackground();
        if (opened != sliderOpened) {
            slider.slideOpen(opened, 300);
            if (opened) {
                String eventLabel = getResources().getResourceEntryName(R.integer.album_big_share_panel);
                // Opening and closing the panel bracket a separate StatService page span, labelled
                // with the entry name of album_big_share_panel.
                StatService.onPageStart(context, eventLabel);
            } else {
                String eventLabel = getResources().getResourceEntryName(R.integer.album_big_share_panel);
                StatService.onPageEnd(context, eventLabel);
            }
            sliderOpened = opened;
        }
    }

    /**
     * onConfirm does nothing. onCancel removes the current photo: it deletes the image through
     * AlbumImageHelper, toggles the entry's selection in the loader, marks dataChanged and drops
     * the entry from the list.
     */
    private MessageDialog.DialogListener dialogListener = new MessageDialog.DialogListener() {
        @Override
        public void onConfirm(MessageDialog dialog) {

        }

        @Override
        public void onCancel(MessageDialog dialog) {
            // 删除当前图片
            List<ThumbnailCache.ThumbEntry> toDelete = new ArrayList<>();
            toDelete.add(photos.get(currentIndex));
            AlbumImageHelper.deletePhotos(context, toDelete);
            mediaLoader.toggleSelected(photos.get(currentIndex));
            dataChanged = true;
            // Removing the entry shifts the later entries down by one, so currentIndex now refers
            // to the photo that followed.
            photos.remove(currentIndex);
            // Leaves the page once no images remain. Otherwise the adapter recycles the removed
            // position and refreshes.
            if (pagerAdapter.getCount() == 0) {
                // 没有图片则退出
                exitPage();
            } else {
                pagerAdapter.recycleItem(currentIndex);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Maps type 2 to tip state 4 and any other type to state 3. For example, showResultDialog(0)
     * shows createTip(activity, 3). It also clears pendingAction back to -1.
     */
    private void showResultDialog(int type) {
        Activity activity = (Activity) context;
        pendingAction = -1;
        int state = type == 2 ? 4 : 3;
        TipDialog tipDialog = TipDialog.createTip(activity, state);
        tipDialog.show();
    }

    /**
     * Decodes only the image bounds, which allocates no pixels, to read the MIME type. A WebP
     * image is fully decoded and written as a quality-100 JPEG named <millis>.jpg in the edit
     * folder, and that path is returned. Any other type, or a failed decode, returns the original
     * path.
     */
    private String resolveImagePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType.equals("image/webp")) {
            Bitmap bitmap = BitmapUtils2.decodeImage(context, path, -1, -1.0F, -1, -1);
            if (bitmap != null) {
                // The millisecond timestamp keeps repeated conversions from overwriting one
                // another. onClose clears this folder.
                path = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                BitmapUtils2.saveJpg(context, bitmap, path, 100, false);
            }
        }
        return path;
    }

    /**
     * Must run before SetData: it creates the slider, pager and buttons that SetData and initPager
     * use.
     */
    private void initView() {
        // 黑色背景
        setBackgroundColor(Color.BLACK);
        // 创建滑动容器
        slider = (SliderView) LayoutInflater.from(context).inflate(R.layout.layout_view_header, null, false);
        FrameLayout.LayoutParams sliderLp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (ShareData.m_HasNotch) {
            // On notched screens the slider starts below the real status bar, plus 32 units scaled
            // from a 1920-pixel design height.
            sliderLp.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        }
        this.addView(slider, sliderLp);

        headerView = slider.findViewById(R.id.layout_header);

        bindViews(headerView);


        // 底部工具面板
        buildBottomPanel();
        FrameLayout.LayoutParams panelLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bottom panel is attached to the slider as a header with a height of 686 units,
        // scaled from the 1920-pixel design height.
        slider.addHeaderView(bottomPanel, panelLp,
                ScreenAdapter.adaptHeight1920(686));
        // The slider reports every drag and animation here, so the mask and sliderOpened follow it
        slider.setSliderListener(new SliderView.SliderListener() {
            // At progress 0 the mask is hidden and the panel is marked closed, and at 1 it is
            // marked open. Any progress above 0 shows the mask with alpha equal to the progress,
            // so 0.5 is half-opaque. captureBlurBackground returns at once after the first
            // capture.
            @Override
            public void onProgress(float progress) {
                if (progress == 0) {
                    if (ivMask != null && ivMask.getVisibility() != View.INVISIBLE) {
                        ivMask.setVisibility(View.INVISIBLE);
                    }
                    sliderOpened = false;
                }
                if (progress == 1) {
                    sliderOpened = true;
                }
                if (progress > 0 && ivMask != null) {
                    captureBlurBackground();
                    if (ivMask.getVisibility() != View.VISIBLE) {
                        ivMask.setVisibility(View.VISIBLE);
                    }
                    ivMask.setAlpha(progress);
                }
            }
        });
        // 根据是否来自相册页面设置滑动
        if (fromMyAlbum) {
            // Called from the constructor, fromMyAlbum still has its default false here, so
            // sliding starts enabled. SetData applies the value passed in.
            slider.setIsCanSlide(false);
        } else {
            slider.setIsCanSlide(true);
        }
    }

    /**
     * The top icons get touchListener, so they act on release, while the mask gets this page's
     * onClick. topBar is looked up before hideHeaderForMyAlbum so that method can reach it.
     */
    private void bindViews(View layoutView) {
        ivBack = (ImageView) layoutView.findViewById(R.id.iv_back);
        ivBack.setOnTouchListener(touchListener);
        ivClose = (ImageView) layoutView.findViewById(R.id.iv_close);
        ivClose.setOnTouchListener(touchListener);
        ivEdit = (ImageView) layoutView.findViewById(R.id.iv_edit);
        ivEdit.setOnTouchListener(touchListener);
        ivCamera = (ImageView) layoutView.findViewById(R.id.iv_camera);
        ivCamera.setOnTouchListener(touchListener);
        ivDelete = (ImageView) layoutView.findViewById(R.id.iv_delete);
        ivDelete.setOnTouchListener(touchListener);
        viewPager = (ViewPager) layoutView.findViewById(R.id.vp_images);
        ivMask = (ImageView) layoutView.findViewById(R.id.iv_bg);
        ivMask.setOnClickListener(this);
        
        // 获取顶部栏引用
        topBar = (RelativeLayout) layoutView.findViewById(R.id.top_bar);
        // 检查是否需要隐藏 header（如果是从相册页面跳转过来）
        hideHeaderForMyAlbum();
    }

    /**
     * Builds a panel 686 scaled units tall. The first row holds five buttons with weight 1 each
     * and weightSum 5, so each takes a fifth of the width. The second row gives three buttons a
     * width of screenWidth/5 each, matching the first row's columns when that row spans the
     * screen. The close handle comes last.
     */
    private void buildBottomPanel() {
        bottomPanel = new RelativeLayout(context);
        bottomPanel.setBackgroundColor(Color.parseColor("#1f1f1f"));

        RelativeLayout.LayoutParams container = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(686));
        container.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LinearLayout panelContainer = new LinearLayout(context);
        panelContainer.setOrientation(LinearLayout.VERTICAL);
        panelContainer.setBackgroundColor(Color.parseColor("#1f1f1f"));
        bottomPanel.addView(panelContainer, container);
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMargins(ShareData.PxToDpi_xxhdpi(45), ShareData.PxToDpi_xxhdpi(46), 0, 0);

        btnShare = new MyButtons(context, R.drawable.icon_share, R.drawable.icon_share);
        btnShare.setLabelText(context.getString(R.string.shareto));
        btnShare.setBadgeVisible(false);
        btnShare.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btnShare.setOnTouchListener(touchListener);
        btnUpload = new MyButtons(context, R.drawable.icon_up, R.drawable.icon_up);
        btnUpload.setLabelText(context.getString(R.string.page_upload));
        btnUpload.setBadgeVisible(false);
        btnUpload.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btnUpload.setOnTouchListener(touchListener);
        btnSaveLocal = new MyButtons(context, R.drawable.icon_save, R.drawable.icon_save);
        btnSaveLocal.setLabelText(context.getString(R.string.save_photo));
        btnSaveLocal.setBadgeVisible(false);
        btnSaveLocal.setOnTouchListener(touchListener);
        btnSaveLocal.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btnCloudBackup = new MyButtons(context, R.drawable.icon_backup, R.drawable.icon_backup);
        btnCloudBackup.setLabelText(context.getString(R.string.album_cloud_backup));
        btnCloudBackup.setBadgeVisible(false);
        btnCloudBackup.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btnCloudBackup.setOnTouchListener(touchListener);
        btnCloudRestore = new MyButtons(context, R.drawable.icon_reduction, R.drawable.icon_reduction);
        btnCloudRestore.setLabelText(context.getString(R.string.page_restore));
        btnCloudRestore.setBadgeVisible(false);
        btnCloudRestore.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btnCloudRestore.setOnTouchListener(touchListener);

        LinearLayout rowShareUp = new LinearLayout(context);
        rowShareUp.setId(R.id.rl_share_up);
        rowShareUp.setWeightSum(5);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLp.setMargins(0, ShareData.PxToDpi_xxhdpi(100), 0, 0);
        rowLp.gravity = Gravity.CENTER_HORIZONTAL;
        panelContainer.addView(rowShareUp, rowLp);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLp.weight = 1;
        rowShareUp.setOrientation(LinearLayout.HORIZONTAL);
        rowShareUp.addView(btnShare, itemLp);
        rowShareUp.addView(btnUpload, itemLp);
        rowShareUp.addView(btnSaveLocal, itemLp);
        rowShareUp.addView(btnCloudBackup, itemLp);
        rowShareUp.addView(btnCloudRestore, itemLp);


        btnRotate = new MyButtons(context, R.drawable.icon_rotation, R.drawable.icon_rotation);
        btnRotate.setLabelText(context.getString(R.string.album_edit));
        btnRotate.setBadgeVisible(false);
        btnRotate.setOnTouchListener(touchListener);
        btnDeleteItem = new MyButtons(context, R.drawable.icon_deletedetail, R.drawable.icon_deletedetail);
        btnDeleteItem.setLabelText(context.getString(R.string.delete_photo));
        btnDeleteItem.setBadgeVisible(false);
        btnDeleteItem.setOnTouchListener(touchListener);
        btnMore = new MyButtons(context, R.drawable.icon_more, R.drawable.icon_more);
        btnMore.setLabelText(context.getString(R.string.album_more));
        btnMore.setBadgeVisible(false);
        btnMore.setOnTouchListener(touchListener);

        LinearLayout rowRotateMore = new LinearLayout(context);
        rowRotateMore.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLp2.setMargins(0, ShareData.PxToDpi_xxhdpi(50), 0, 0);
        panelContainer.addView(rowRotateMore, rowLp2);
        // The buttons get a fixed width of a fifth of the screen rather than weights, so the three
        // of them sit on the left side of the row instead of spreading out.
        LinearLayout.LayoutParams itemLp2 = new LinearLayout.LayoutParams(ShareData.m_screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowRotateMore.addView(btnRotate, itemLp2);
        rowRotateMore.addView(btnDeleteItem, itemLp2);
        rowRotateMore.addView(btnMore, itemLp2);

        ivCloseBottom = new ImageView(context);
        ivCloseBottom.setImageResource(R.drawable.icon_public_next);
        ivCloseBottom.setOnTouchListener(touchListener);
        // The close handle is 300 by 117 scaled units and centred horizontally under the two rows.
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(300), ShareData.PxToDpi_xxhdpi(117));
        closeLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        panelContainer.addView(ivCloseBottom, closeLp);

        FrameLayout.LayoutParams panelLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(1010));
        panelLp.gravity = Gravity.TOP;
    }

    /**
     * Holds the latest blurred capture so it can be recycled when a new one replaces it.
     */
    private Bitmap blurBitmap;
    /**
     * Set after a successful capture and cleared on each page selection, so the blur always
     * matches the image being shown.
     */
    private boolean blurCaptured;

    /**
     * Captures the page with AlbumHelper.captureView and applies applyFakeGlass in place with the
     * status-bar overlay colour. The new bitmap is set on the mask before the old one is recycled,
     * so the mask never draws a recycled bitmap. When the capture returns null, the flag stays
     * false and the next call tries again.
     */
    private void captureBlurBackground() {
        if (blurCaptured) {
            return;
        }

        Bitmap bitmap = AlbumHelper.captureView(this);
        if (bitmap != null) {
            final int overlayColor = ResourceCompat.getColor(context, R.color.key_adjust_status_bar);
            BitmapEffects.applyFakeGlass(bitmap, overlayColor);

            if (bitmap != null) {
                ivMask.setImageBitmap(bitmap);
                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    blurBitmap.recycle();
                    blurBitmap = null;
                }
                blurBitmap = bitmap;
            }

            blurCaptured = true;
        }
    }

    /**
     * Forwards the result to shareHelper first, so its login and authorization flows receive their
     * results, then lets the base class handle it.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        shareHelper.onActivityResult(requestCode, resultCode, data);
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        // The back key follows the same path as a slide close: it closes an open panel first, then
        // leaves.
        exitPage();
    }

    @Override
    public void onClick(View v) {
        // The mask is the only view registered with this listener.
        if (v == ivMask) {
            setSliderOpened(false);
        }
    }

    @Override
    public void onClose() {
        // After the base close, the edit folder is cleared, which removes the JPEG copies made by
        // resolveImagePath.
        super.onClose();
        // 清理编辑文件夹
        FileUtils2.deleteDir(StoragePaths.getEditFolder(),false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the current photo's file has disappeared while the page was in the background, the
        // entry is removed like a delete and the page exits. An empty path skips the check.
        String path = photos.get(currentIndex).sourcePath;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                List<ThumbnailCache.ThumbEntry> toDelete = new ArrayList<>();
                toDelete.add(photos.get(currentIndex));
                AlbumImageHelper.deletePhotos(context, toDelete);
                mediaLoader.toggleSelected(photos.get(currentIndex));

                // setSliderOpened(false) first sets sliderOpened to false, so the following
                // exitPage leaves the page instead of only closing the panel.
                if (sliderOpened) {
                    setSliderOpened(false);
                    exitPage();
                } else {
                    exitPage();
                }
            }
        }
    }
}

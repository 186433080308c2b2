package com.elnenor.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import app.player.PlayerHandler;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.camera.filter.FilterItemBuilder;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.MusicView;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.edit.widget.face.FaceFeatureCache;
import com.elnenor.face.IFace;
import com.elnenor.pay.PayApiCore;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ResType;
import com.elnenor.setting.SettingCache;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.JsonFileUtils;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.quality.QualityUtils;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Camera page for photo and clip recording. backMode, dualCamera, videoBeans and currentClipIndex
 * are static, so every instance shares them and they outlive a single page instance.
 */
public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {
    private static int backMode;
    static private boolean dualCamera;
    /**
     * Recorded clips in recording order. currentClipIndex is kept at the last index, or -1 when
     * the list is empty.
     */
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();
    static private int currentClipIndex = -1;
    private String originalPath;
    private String sourcePath;
    private ArrayList<FilterAdapter.ItemInfo> filterItems;
    private Bitmap previewBitmap;
    private FilterRes filterRes;
    private Bitmap bitmap;
    private int filterIndex;
    private CameraConfig config;
    private CameraTipConfig cameraParams;
    private FrameLayout.LayoutParams layoutParams;
    private CameraUIController uiController;
    private CameraTimer cameraTimer;
    private RecordManager recordManager;
    private VideoPlayerController musicController;
    private boolean isCameraOpened;
    private float touchStartX;
    private float touchStartY;
    private int previewWidth2;
    private int cropOffsetX;
    protected ObjectAnimator rotateAnimator;
    private int previewOffsetY;
    private AudioManager audioManager;
    private HashMap<String, Object> params;
    private AudioFocusListener audioFocusListener;
    private MusicRes musicRes;
    private GyroDetector audioHelper;
    private float zoomRatio;
    private String bottomTip;
    //特殊定制
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
    private boolean isCapturing3;
    boolean isFrontCamera;
    private MainHandler uiHandler;
    private BeautyShapeBean beautyShape;
    private boolean captureLocked = false;
    private boolean isPaused = false;
    private boolean isCapturing2 = false;
    private int cameraLineId = 0;
    private int savedLineId = 0;
    private int cameraId = -1;
    private boolean frameCaptured = false;
    private boolean isExternalSite = false;
    private int pendingCaptureState = -1;
    private boolean isLocked = false;
    private int brightnessValue = 0;
    private boolean shutterSound = true;
    private int cameraFacing2 = 1;
    private boolean isBusy = false;
    int activePointer = -1;
    private int cameraStatus = 0;
    private int pendingCount = 0;
    private boolean isPageActive = false;
    private boolean isFirstInit = true;
    private int backgroundResId = 0;
    private boolean isHighQualityImg = true;
    private boolean firstFrameFlag = true;
    private int bottomLayoutOffset = 0;
    private boolean flipHorizontal = false;
    private int focusIndex = -1;
    private boolean isAudioFocused = false;
    private boolean isFirstLaunch = false;
    private boolean isBlurOn = false;
    private boolean isSoundOn = true;
    public int cameraMode = 2;
    private boolean frameReceived = false;
    private float beautyStrength = 0.75f;
    private boolean isPaidFilter = false;
    private int defaultDuration;
    protected CameraSite pageRouter;

    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    /**
     * Closes the head menu and the video settings panel. Both are checked, so one call can close
     * both. Returns true if either was open.
     */
    private boolean closeOpenPanels() {
        boolean flag = false;
        if (uiController.headView != null && uiController.headView.closeMenu()) {
            updateScriptHint(true);
            flag = true;
        }
        if (uiController.videoSettingView != null && uiController.videoSettingView.contentView.getVisibility() == View.VISIBLE) {
            uiController.videoSettingView.hide();
            updateScriptHint(true);
            flag = true;
        }
        return flag;
    }

    /**
     * The rotate animation is cancelled first. When isCapturing3 or isExternalSite is set, the
     * page leaves without building edit params, and isCapturing3 takes precedence.
     */
    private void openEditPage() {
        if (null != rotateAnimator) {
            rotateAnimator.cancel();
        }
        if (isCapturing3 || isExternalSite) {
            if (!FileUtils.exists(sourcePath)) {
                sourcePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit_" + 0 + ".jpg";
                ImageUtils.WriteJpg(previewBitmap, 100, sourcePath);
            }
            if (isCapturing3) {
                goToSelectPic();
                return;
            } else if (isExternalSite) {
                pageRouter.onVideoReady(getContext(), sourcePath, true);
                return;
            }
        }
        // params is a shared map reused by other routes, so it is cleared before filling.
        params.clear();
        params.put("key_is_from_take_pics", true);
        params.put("key_camera_ratio", config.focusMode);
        if (null != bitmap) {
            params.put("key_camera_org_bitmap", bitmap);
        }
        if (null != originalPath && !TextUtils.isEmpty(originalPath)) {
            params.put("key_org_path", originalPath);
        }
        params.put("key_camera_bitmap", previewBitmap);
        // With no filterRes, the defaults are id 0, alpha 100, no blur, no vignette and theme 0.
        params.put("filter_id", null != filterRes ? filterRes.m_id : 0);
        params.put("filter_alpha", null != filterRes ? filterRes.m_filterAlpha : 100);
        params.put("filter_blur", null != filterRes && filterRes.m_isHasBlur);
        params.put("filter_dark", null != filterRes && filterRes.m_isHasvignette);
        params.put("filter_theme_id", null != filterRes ? filterRes.themeId : 0);
        // These two values go into the router's own map, not into params. filter_menu_type is null
        // if the filter view was never built.
        pageRouter.m_myParams.put("bg_separate_id", backgroundResId);
        pageRouter.m_myParams.put("filter_menu_type", uiController.filterView != null ? uiController.filterView.getTabType() : null);
        pageRouter.openEditPage(getContext(), params);
    }

    private void hideOverlays() {
        // 点击屏幕，隐藏各个菜单页
        hideSideView();
        clearTipView();
    }

    /**
     * The paid-filter badge is cleared only once. The free filter ids are marked with status 2.
     */
    private void showFilterMenu() {
        fadeOutOverlays();
        if (isPaidFilter) {
            isPaidFilter = false;
            PayApiCore.updateGroupLookStatus(getContext(), FilterItemBuilder.freeFilterIds, 2);
            uiController.bottomView.setBadgeVisible(false);
        }
        // In video mode, progress, the empty hint and clip actions are hidden before the panel
        // slides in.
        if (cameraMode == 0) {
            if (null != uiController.videoProgressView) {
                uiController.videoProgressView.setVisibility(View.GONE);
            }
            if (videoBeans.size() == 0) {
                setEmptyHintVisible(false);
            }
            if (null != uiController.clipActionLayout && uiController.clipActionLayout.getVisibility() == View.VISIBLE) {
                uiController.clipActionLayout.setVisibility(View.INVISIBLE);
            }
            updateScriptHint(false);
        }
        if (null == uiController.filterView) {
            uiController.initFilterView();
            uiController.filterView.setCallback(filterCallback);
            // Posted so the tab types are set after the freshly built view is attached.
            uiController.filterView.post(new Runnable() {
                @Override
                public void run() {
                    uiController.filterView.setCameraTabType(1);
                    uiController.filterView.setTabType(1);
                }
            });
        } else {
            uiController.filterView.setVisibility(View.VISIBLE);
        }

        AnimationHelper.translateView(uiController.filterView, 200, 0f, 0f, 1, 0f, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (uiController != null && uiController.needFilterGuide) {
                    uiController.actionPanel.setVisibility(View.GONE);
                    uiController.filterView.setRandomBtnVisibility(View.GONE);
                    uiController.filterView.setGuideVisible(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The shift is 520 units on a 1920-wide scale, minus the navigation bar height.
        movePreviewForPanel(true, ScreenAdapter.adaptWidth1920(520) - ShareData.getNavigationBarHeight(getContext()));
    }

    /**
     * Removes the last recorded clip and its file. Nothing happens while the progress bar is
     * animating.
     */
    private void deleteRecordedClip() {
        AppStatistics.trackClick(2131756867);
        if (uiController.videoProgressView.getIsInAnm()) {
            return;
        }
        if (currentClipIndex < videoBeans.size()) {
            // 删除对应的片段
            FileUtils2.deleteFile(videoBeans.get(currentClipIndex).outputPath);
            videoBeans.remove(currentClipIndex);
            // currentClipIndex becomes the new last index, or -1 when no clips remain.
            currentClipIndex = videoBeans.size() - 1;
            // 调整当前进度
            if (config.qualityMode == 1) {
                if (currentClipIndex == -1) {
                    recordManager.setMaxDuration(defaultDuration);
                } else {
                    recordManager.setMaxDuration(videoBeans.get(currentClipIndex).timeOffset);
                }
            }
            if (dualCamera) {
                dualCamera = false;
                setRecordMode(false);
            }
            updateSegmentTimes();
            updateScriptHint(true);
        }
        // This runs even when no clip was removed above.
        uiController.videoProgressView.removeLastSection(true);
        if (config.qualityMode == 1) {
            uiController.actionPanel.updateState(true);
        }
        //停止音乐播放
        if (videoBeans.size() == 0) {
            musicController.setScale(1, 1);
            musicController.pause();
            uiController.bottomView.shutterIcon.setIcon(2131166173, 2131755261);
            if (musicRes != null) {
                // With music chosen, this icon replaces the one set just before.
                uiController.bottomView.shutterIcon.setIcon(2131166191, 2131755261);
            }
            uiController.bottomView.setHintVisible(isBlurOn, null);
            uiController.clipActionLayout.setVisibility(View.GONE);
            setEmptyHintVisible(true);
        }
    }

    /**
     * In video mode, back deletes the last clip, or opens the music panel when there are none.
     * Otherwise it pauses and slides in the line view.
     */
    private void handleBackKey() {
        if (cameraMode == 0) {
            if (null != uiController.videoProgressView && uiController.videoProgressView.getIsInAnm()) {
                return;
            }
            if (videoBeans.size() > 0) {
                deleteRecordedClip();
            } else {
                showMusicPanel();
            }
            return;
        }
        clearPendingText();
        onPause();
        StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(2131296500)), getResources().getResourceEntryName(2131296500));
        AppStatistics.trackClick(2131756978);
        AppStatistics.trackPageStart(2131756395);

        if (null == uiController.lineView) {
            // Seeded from savedLineId when it is non-zero, otherwise from config.cameraId.
            // cameraLineId is only cleared when the view is first created.
            uiController.showLineView(0 == savedLineId ? config.cameraId : savedLineId);
            if (0 != cameraLineId) {
                cameraLineId = 0;
            }
        } else {
            uiController.lineView.setVisibility(View.VISIBLE);
        }
        uiController.lineView.setUILock(false);
        StatService.onPageStart(getContext(), getResources().getResourceEntryName(2131296526));
        AnimationHelper.translateView(uiController.lineView, 200, 1f, 0f, 0f, 0f, false, null);
    }

    private void hideMask() {
        if (uiController.maskView != null) {
            uiController.maskView.fadeMask(false, true);
        }
    }

    private void showShapePanel() {
        fadeOutOverlays();
        if (cameraMode == 0) {
            if (null != uiController.videoProgressView) {
                uiController.videoProgressView.setVisibility(View.GONE);
            }
            if (videoBeans.size() == 0) {
                setEmptyHintVisible(false);
            }
            if (null != uiController.clipActionLayout && uiController.clipActionLayout.getVisibility() == View.VISIBLE) {
                uiController.clipActionLayout.setVisibility(View.INVISIBLE);
            }
            updateScriptHint(false);
        }
        if (null == uiController.beautyLayout) {
            uiController.initBeautyLayout(beautyShape);
        } else {
            uiController.beautyLayout.setVisibility(View.VISIBLE);
        }
        AnimationHelper.translateView(uiController.beautyLayout, 200, 0f, 0f, 1, 0f, false, null);
        // The shift is 212 units on a 1280-wide scale.
        movePreviewForPanel(true, ScreenAdapter.adaptWidth1280(212));
    }

    /**
     * Each visible hint pulses from 1.1 down to 1.0. The icon's animation chain then fades both
     * views and sets them GONE. If the icon is not visible, the text is never hidden.
     */
    private void hideIconsAnimated() {
        if (uiController.hintTextView.getVisibility() == View.VISIBLE) {
            AnimationHelper.scaleView(uiController.hintTextView, 1.1f, 1.0f, 100, false, null);
        }
        if (uiController.hintIconView.getVisibility() == View.VISIBLE) {
            AnimationHelper.scaleView(uiController.hintIconView, 1.1f, 1.0f, 100, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (uiController.hintTextView.getVisibility() == View.VISIBLE) {
                        AnimationHelper.fadeView(uiController.hintTextView, 300, 1000, 1.0f, 0.0f, false, null);
                    }
                    AnimationHelper.fadeView(uiController.hintIconView, 300, 1000, 1.0f, 0.0f, false, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            uiController.hintIconView.setVisibility(View.GONE);
                            uiController.hintTextView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * When music is already chosen, this resets it instead of opening the panel. Opening the panel
     * clears the new-music badge once and persists "0".
     */
    private void showMusicPanel() {
        if (musicRes != null) {
            resetMusic();
            return;
        }
        if (isBlurOn) {
            isBlurOn = false;
            SettingCache.putString(getContext(), "camera_music_new", "0");
            SettingCache.save(getContext());
            if (uiController.bottomView != null) {
                uiController.bottomView.setHintVisible(false, null);
            }
        }
        onPause();
        AppStatistics.trackPageStart(2131756898);
        AppStatistics.trackClick(2131756872);
        // The helper and theme are set only when the view is first built.
        if (null == uiController.musicView) {
            uiController.initMusicView();
            uiController.musicView.setMediaPlayerHelper(musicController);
            uiController.musicView.setTheme(config.recordCount);
        }
        uiController.musicView.setVisibility(View.VISIBLE);
        uiController.musicView.setUiLock(false);
        uiController.musicView.animateTo(true);
    }

    /**
     * Runs only after a frame has been received. Alpha goes from 1 to 0 over 300 ms. Android also
     * calls onAnimationEnd after a cancel, so the overlays end up GONE either way.
     */
    private void fadeOutOverlays() {
        if (frameReceived) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    uiController.overlayTopView.setAlpha(val);
                    uiController.overlayBottomView.setAlpha(val);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    uiController.overlayTopView.setVisibility(View.GONE);
                    uiController.overlayBottomView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }


                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * In video mode this toggles the zoom row instead of the ratio.
     */
    private void switchCameraMode() {
        if (cameraMode == 0) {
            uiController.headView.closeMenu();
            if (null == uiController.headView.zoomRow) {
                uiController.headView.initZoomRow();
                // Built hidden, so the first tap shows it.
                uiController.headView.zoomRow.setVisibility(View.GONE);
            }
            if (uiController.headView.zoomRow.getVisibility() == View.GONE) {
                uiController.headView.showZoomRow(true);
                if (uiController.videoSettingView != null && uiController.videoSettingView.contentView.getVisibility() == View.VISIBLE) {
                    uiController.videoSettingView.hide();
                }
                updateScriptHint(false);
            } else {
                uiController.headView.showZoomRow(false);
                // The script hint comes back only if the settings panel is closed as well.
                if (uiController.videoSettingView == null || uiController.videoSettingView.contentView.getVisibility() == View.GONE) {
                    updateScriptHint(true);
                }
            }
            return;
        }
        closeOpenPanels();
        if (cameraMode == 0) {
            AppStatistics.trackClick(2131756982);
        } else {
            StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(2131296514)), getResources().getResourceEntryName(2131296514));
            AppStatistics.trackClick(2131756972);
        }
        if (specialDetail != null) {
            // Toggles between ratios 1 and 2 and remembers the previous value in focusIndex. A
            // value of 1 becomes 2, and any other value becomes 1.
            config.focusMode = (focusIndex = config.focusMode) == 1 ? 2 : 1;
            layoutPreview(true);
        } else {
            uiController.headView.toggleRatio();
        }
    }

    /**
     * Loads settings before the page is used. filterItems must be built before findFilterById, and
     * config loaded before the stored overrides below are written into it. Integer.parseInt throws
     * NumberFormatException if a stored value is not numeric.
     */
    private void initConfig() {
        FaceFeatureCache.clear();
        uiHandler = new MainHandler();
        params = new HashMap<>();

        float displayRatio = ((float) ShareData.m_screenRealHeight) * 1.0f / ((float) ShareData.m_screenRealWidth);
        // 1.7777778 is 16/9. A 2340x1080 screen gives about 2.17 and sets isPaused. 1920x1080
        // gives about 1.7778, which is not strictly greater, so it does not.
        if (displayRatio > 1.7777778f) {
            isPaused = true;
        }
        if (null == filterItems) {
            filterItems = FilterItemBuilder.buildFilterList(getContext(), true);
        }
        isPaidFilter = FilterItemBuilder.freeFilterIds.size() > 0;
        TeachLineManager.loadTeachLines(getContext());
        beautyShape = BeautyShapeBean.newBeautyShapeBean(getContext());
        beautyStrength = beautyShape.clean;
        config = CameraConfig.load(getContext());
        cameraParams = CameraTipConfig.load(getContext());
        String mode = SettingCache.getValue(getContext(), "camera_mode");
        if (mode != null) {
            // Whatever mode is stored, cameraMode ends up as 2.
            cameraMode = Integer.parseInt(mode);
            // only mode 2 is supported
            if (cameraMode != 2) {
                cameraMode = 2;
            }
        }
        String isFast = SettingCache.getValue(getContext(), "camera_fastaken");
        if (isFast != null && isFast.equals("1")) {
            isAudioFocused = true;
        }
        String filterId = SettingCache.getValue(getContext(), "camera_filter");
        if (null != filterId) {
            filterIndex = Integer.parseInt(filterId);
        } else {
            filterIndex = 67927;
        }
        filterRes = FilterItemBuilder.findFilterById(filterItems, filterIndex);
        // If the stored id is not in the list, filterRes falls back to the item at selectedIndex
        // and filterIndex becomes 0.
        if (null == filterRes) {
            filterIndex = 0;
            filterRes = (FilterRes) filterItems.get(FilterItemBuilder.selectedIndex).m_ex;
        }
        if (null != filterRes && null != config) {
            // The blur and vignette flags are copied from config.soundEnabled and
            // config.gridEnabled as they stand.
            filterRes.m_isHasBlur = config.soundEnabled;
            filterRes.m_isHasvignette = config.gridEnabled;
        }
        // These keys are one-shot: each value is applied once and then removed, so the override
        // does not repeat on the next launch.
        String ratioIndex = SettingCache.getValue(getContext(), "camera_visibleratio");
        if (ratioIndex != null) {
            config.focusMode = Integer.parseInt(ratioIndex);
            SettingCache.remove(getContext(), "camera_visibleratio");
        }
        // Taken after the one-shot ratio override so it reflects that override.
        focusIndex = config.focusMode;
        String id = SettingCache.getValue(getContext(), "camera_line_theme_id");
        if (null != id) {
            config.cameraId = Integer.parseInt(id);
            SettingCache.remove(getContext(), "camera_line_theme_id");
        }
        String mirror = SettingCache.getValue(getContext(), "camera_touch_takepic");
        if (mirror != null) {
            config.mirrorFront = Integer.parseInt(mirror) == 1;
            SettingCache.remove(getContext(), "camera_touch_takepic");
        }
        String first = SettingCache.getValue(getContext(), "camera_isfirst_patch");
        if (first != null && first.equals("1")) {
            cameraParams.showFilterTip = false;
            SettingCache.remove(getContext(), "camera_isfirst_patch");
        }
        String hightQuality = SettingCache.getValue(getContext(), "cmr_img_quality");
        isHighQualityImg = !TextUtils.isEmpty(hightQuality) && hightQuality.equals("1");

        String shuttle = SettingCache.getValue(getContext(), "cmr_shutter_sound");
        if (null != shuttle) {
            // A stored "0" turns the shutter sound on. Any other number turns it off.
            shutterSound = Integer.parseInt(shuttle) == 0 ? true : false;
        }

        String facing = SettingCache.getValue(getContext(), "cmr_self_timer_mirror");
        if (null != facing) {
            cameraFacing2 = Integer.parseInt(facing);
        }
        String qualitySetting = SettingCache.getValue(getContext(), "cmr_high_quality_video");
        // High-quality video is applied when the key is unset as well as when it is "1".
        if (qualitySetting == null || qualitySetting.equals("1")) {
            QualityUtils.apply();
        }
        audioHelper = new GyroDetector(getContext()) {
            @Override
            public void onRotated() {
                // Debounce. Each rotation drops any pending 1002 message and reposts it 1500 ms
                // later, so a burst of rotations yields one message. This only happens with the
                // camera open, on the non-front camera, and with a camera thread present.
                if (isCameraOpened && !isFrontCamera && getCameraThread() != null) {
                    uiHandler.removeMessages(1002);
                    uiHandler.sendEmptyMessageDelayed(1002, 1500);
                }
            }
        };
    }

    private void openFilterList() {
        onPause();
        params.clear();
        params.put("resType", ResType.FILTER);
        params.put("typeOnly", true);
        pageRouter.openResourceFrame(getContext(), params);
    }

    private void initAudio() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();
    }

    /**
     * Forwards params with whatever entries it still holds.
     */
    private void openSelectPage() {
        onPause();
        pageRouter.openResourceShop(getContext(), params);
    }

    private void initBottomView() {
        // The default tip is used only when no tip is set, the ratio tip is enabled, and the page
        // is not in video mode.
        if (null == bottomTip && cameraParams.showRatioTip && cameraMode != 0) {
            bottomTip = getResources().getString(2131755626);
        }
        if (null != bottomTip) {
            // turn escaped line breaks back into \n
            bottomTip = bottomTip.replaceAll("&lt;br rel=auto&gt;", "\n");
        }
        isBlurOn = MusicView.isNewMusicEnabled(getContext());
        uiController.bottomView.setCameraBottomCallback(bottomListener);
        // The hint is shown only when there is a tip and isSoundOn is set.
        uiController.bottomView.setHintVisible(bottomTip != null && isSoundOn, bottomTip);
        uiController.bottomView.setBadgeVisible(isPaidFilter);
    }

    private void goToSelectPic() {
        params.clear();
        params.put("key_select_pic_path", sourcePath);
        pageRouter.openSelectAlbum(getContext(), params);
    }

    private void initListeners() {
        uiController.cameraView.setOnTouchListener(touchListener);
        uiController.brightnessBar.setOnProgressListener(new BrightnessBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress, int max) {
                PlayerHandler handler = getCameraHandler();
                if (null != handler) {
                    // The brightness value is stored only when a camera handler exists.
                    brightnessValue = progress;
                    handler.requestCheck(progress);
                }
            }
        });
        // A back mode or an article selects a line by id. Otherwise the preview is laid out
        // directly, and specialDetail forces ratio 1 first.
        if (backMode != 0 || articleBean != null) {
            clearPendingText();
            setCameraLineById(backMode);
        } else {
            if (specialDetail != null) {
                config.focusMode = 1;
            }
            layoutPreview(false);
        }

        // The render view is resized only on the first init.
        if (isFirstInit) {
            resizeRenderView();
        }
    }

    /**
     * Skipped in these modes or with no clips. The first clip's sourcePath is set to the app
     * version name and startTime to now, then the whole list is written as JSON.
     */
    private void saveClipInfo() {
        if (isCapturing3 || isExternalSite || videoBeans.size() == 0) {
            return;
        }
        EditParams params = videoBeans.get(0);
        params.sourcePath = ApiConfig.getVersionName(getContext());
        params.startTime = System.currentTimeMillis();
        JsonFileUtils.writeJson(VideoBeanConfig.videoBeanPath, videoBeans);
    }

}

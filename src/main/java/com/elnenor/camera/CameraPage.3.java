package com.elnenor.camera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import app.player.CameraHandlerThread;
import app.player.PlayerHandler;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumHelper;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.camera.filter.FilterItemBuilder;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.camera.widget.CameraFilterTabView;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.face.IFace;
import com.elnenor.framework.PageNavigator;
import com.elnenor.render.CameraRenderView;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.setting.SettingCache;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.view.RectProgressRemindView;
import com.elnenor.videologlibs.recyclerview.background.BackgroundAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拍照相机页面
 */
public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {
    private static final int MSG_RENDER = 1001;

    /**
     * Static fields are shared by every instance and persist as long as the class stays loaded, so
     * recorded clips in videoBeans survive the page being recreated.
     */
    private static String defaultFlashMode = "off";
    private static int backMode;
    private static boolean cameraLineApplied;
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();
    private String originalPath;
    private String sourcePath;
    private ArrayList<FilterAdapter.ItemInfo> filterItems;
    private Bitmap coverBitmap;
    private Bitmap thumbBitmap;
    private ArrayList<BackgroundAdapter.ItemInfo> backgroundItems;
    private CameraConfig config;
    private int artId;
    private CameraTipConfig cameraParams;
    private int pendingMaskIndex;
    private FilterIntroduce filterIntro;
    private FrameLayout.LayoutParams layoutParams;
    private int orientationIndex;
    private CameraUIController uiController;
    boolean layoutPending;
    private CameraPanel cameraSession;
    private RectProgressRemindView progressRemindView;
    private boolean isSaving;
    private RecordManager recordManager;
    private VideoPlayerController musicController;
    private boolean isExporting;
    private boolean frameReceived;
    private int exposureLevel;
    private AudioManager audioManager;
    private HashMap<String, Object> params;
    Bitmap previewBitmap2;
    private MusicRes musicRes;
    private GyroDetector audioHelper;
    private String bottomTip;
    private float touchX;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
    private int[] modeValues;
    private float touchY;
    private CameraRenderView renderView;
    private float lastScale;
    boolean isFrontCamera;
    private MainHandler uiHandler;
    private BeautyShapeBean beautyShape;
    private boolean captureLocked = false;
    private boolean isPaused = false;
    private boolean isCapturing2 = false;
    private boolean clipStarted = false;
    private int cameraLineId = 0;
    private int cameraId = -1;
    private int pendingCaptureState = -1;
    private int activeEffect = -1;
    private boolean isLocked = false;
    /**
     * When the mask fade ends, it restores the render viewport and clears the capture flag only
     * when asked to.
     */
    private final CameraMaskView.MaskFadeCallback maskCallback = new CameraMaskView.MaskFadeCallback() {
        @Override
        public void onFadeEnd(boolean restoreViewport, boolean clearCapture, boolean restorePanels) {
            if (restoreViewport) {
                applyRenderViewport();
            }
            if (clearCapture) {
                isCapturing = false;
            }
        }
    };
    private int cameraFacing = 0;
    private int brightnessValue = 0;
    private boolean renderEnabled = true;
    /**
     * -1 is the normal state; any other value blocks back and hardware capture keys.
     */
    int activePointer = -1;
    private int cameraStatus = 0;
    private boolean hasMusic = false;
    private boolean isPageActive = false;
    private boolean isFirstInit = true;
    private boolean faceDetectEnabled = false;
    private boolean isBgSeparateEnabled = true;
    private boolean isAdjusting = false;
    /**
     * -1 means no countdown is running; onBack cancels any other value first.
     */
    private int countdownValue = -1;
    private boolean firstPreviewPending = true;
    private int focusIndex = -1;
    private boolean isFirstLaunch = false;
    private boolean isBlurOn = false;
    private boolean isSoundOn = true;
    public int cameraMode = 2;
    private String lastPhotoPath = "";
    private boolean hasCameraLine = false;
    private boolean flipBitmap = false;
    private String currentImageUrl = "";
    /**
     * 0 is idle. Back is ignored in any other state, and 7 is never finished on pause or reset.
     */
    private int recordState;
    private float currentRatio;
    protected CameraSite pageRouter;

    /**
     * Reads the stored patch degree for the active lens: key suffix 0 is the back camera, 1 the
     * front. Returns 0 when nothing is stored; a stored value that is not a number makes
     * Integer.parseInt throw.
     */
    public int getPicturePatchDegree() {
        String patchDegree;
        if (!isFrontCamera) {
            patchDegree = SettingCache.getValue(getContext(), "camera_picturepatch_0");
            if (patchDegree != null) {
                return Integer.parseInt(patchDegree);
            }
        } else {
            patchDegree = SettingCache.getValue(getContext(), "camera_picturepatch_1");
            if (patchDegree != null) {
                return Integer.parseInt(patchDegree);
            }
        }
        return 0;
    }

    /**
     * Returning true consumes the key. Until uiController exists, every key is swallowed,
     * including back.
     */
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        if (uiController == null) return true;
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // While activePointer is set, back is ignored unless the error layout is showing.
                if (activePointer != -1) {
                    if (null == uiController.errorLayout || uiController.errorLayout.getVisibility() == View.GONE) {
                        return true;
                    }
                }
                // 录制中不响应返回
                if (null != uiController.shutterView && uiController.shutterView.getType() == 4) {
                    return true;
                }
                if (null != progressRemindView && progressRemindView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                // Back closes one layer per press, checked in this order. The page is left only
                // when no panel is open and capture is not locked.
                if (null != uiController.lineView && uiController.lineView.getVisibility() == View.VISIBLE) {
                    hidePanel(true);
                } else if (null != filterIntro && filterIntro.getVisibility() == View.VISIBLE) {
                    hideFilterIntroduce();
                } else if (null != uiController.musicScriptView && uiController.musicScriptView.getVisibility() == View.VISIBLE) {
                    uiController.musicScriptView.setVisibility(View.GONE);
                } else if (null != uiController.musicView && uiController.musicView.getVisibility() == View.VISIBLE) {
                    hideMusicPanel();
                } else if (null != uiController.modePanel && uiController.modePanel.getVisibility() == View.VISIBLE) {
                    hideRandomView();
                } else if (null != uiController.filterView && uiController.filterView.getVisibility() == View.VISIBLE) {
                    hideFilterTab();
                } else if (!captureLocked) {
                    onBack();
                }
                return true;
            }
            // Camera and volume keys are handled only in the normal state (activePointer -1) and
            // with the line panel hidden.
            if ((keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                    && null != renderView && activePointer == -1) {
                if (null == uiController.lineView || uiController.lineView.getVisibility() != View.VISIBLE) {
                    // In photo modes with frames arriving, the key is consumed. Open panels and
                    // hints are closed only while the session state is 0.
                    if (frameReceived && !captureLocked && cameraMode != 0) {
                        if (cameraSession.getState() != 0) {
                            return true;
                        }
                        closeOpenPanels();
                        hideHintView();
                        return true;
                    }
                    // 视频模式下音量键调节音量
                    if (cameraMode == 0) {
                        if (audioManager == null) initAudio();
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1, AudioManager.FLAG_SHOW_UI);
                        uiController.showVolumeBar(audioManager);
                        return true;
                    }
                }
            }
        }
        return super.onActivityKeyDown(keyCode, event);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (!(PageNavigator.currentPage(getContext()) instanceof CameraPage) || uiController == null) {
            return super.onActivityResult_2(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    /**
     * Order matters: a running countdown is cancelled first, then back is ignored while recording.
     * Only after that is photo state reset for a non-zero backMode before leaving.
     */
    @Override
    public void onBack() {
        // UI 尚未初始化完成时直接返回
        if (uiController == null) {
            reportEventAndOpenShare();
            return;
        }
        if (countdownValue != -1) {
            cancelCountdown();
            return;
        }
        if (recordState != 0) {
            return;
        }
        if (backMode != 0) {
            resetPhotoState();
        }
        reportEventAndOpenShare();
    }

    @Override
    public void onBackResult(int backType, HashMap<String, Object> params) {
        // The unboxing cast throws if art_id maps to null or to a non-Integer.
        if (params != null && params.containsKey("art_id")) {
            artId = (int) params.get("art_id");
        }
    }

    /**
     * super.onClose() and removing MSG_RENDER come first, so the delayed message from onPause
     * cannot fire after close.
     */
    @Override
    public void onClose() {
        super.onClose();
        uiHandler.removeMessages(MSG_RENDER);
        if (null != audioHelper) {
            audioHelper.destroy();
            audioHelper = null;
        }
        applyNavigationVisibility(View.VISIBLE);
        ShareData.setStatusBarColor(this.getContext(), 0);
        setScreenOn(false);
        // Statistics end even when the UI was never built; the teardown below needs uiController.
        StatService.onPageEnd(getContext(), getResources().getResourceEntryName(2131296518));
        if (cameraMode == 0) {
            AppStatistics.trackPageEnd(2131756865);
        } else {
            AppStatistics.trackPageEnd(2131756392);
        }
        if (uiController == null) return;
        cancelCountdown();
        releaseRecorder();
        releaseAudioFocus();

        if (null != renderView) {
            renderView.resumeRender();
            renderView.pauseRender();
        }
        //销毁滤镜 View
        if (null != uiController.filterView) {
            uiController.filterView.destroy();
            uiController.filterView = null;
        }
        if (null != uiController.lineView) {
            uiController.lineView.hideIntroduce();
            uiController.lineView = null;
        }
        Glide.get(getContext()).clearMemory();
        clearRecordState();
        startFaceDetection();
        // Settings are saved last, after the views above are released.
        saveSettings(true);//保存设置参数
    }

    @Override
    public void onPageResult(int backType, HashMap<String, Object> params) {
        super.onPageResult(backType, params);
        if (uiController == null) return;
        // onResume is called directly so the camera is rebound when returning from another page.
        onResume();
        if (null != params) {
            // res_pay_state is read only when need_refresh is present and either false or there is
            // no filter view. Without need_refresh, the selected filter goes back to the original
            // item.
            if (params.containsKey("need_refresh")) {
                boolean refresh = (boolean) params.get("need_refresh");
                if (refresh && null != uiController.filterView) {
                    ((CameraFilterTabView) uiController.filterView.filterTab).initSizes();
                } else if (params.containsKey("res_pay_state")) {
                    if ((boolean) params.get("res_pay_state") && null != uiController.filterView) {
                        ((CameraFilterTabView) uiController.filterView.filterTab).initRateView();
                    }
                }
            } else {
                FilterItemBuilder.selectedIndex = FilterItemBuilder.findOriginalItemIndex(filterItems);
            }
            if (uiController.filterView != null && params.containsKey("art_id")) {
                int newArtId = (int) params.get("art_id");
                artId = newArtId;
                ((CameraFilterTabView) uiController.filterView.filterTab).setSelbyGroUri(artId);
            }
            if (params.containsKey("key_videoBean")) {
                addVideoClip((EditParams) params.get("key_videoBean"));
            }
            // focusIndex keeps the current focus mode and cameraLineApplied is cleared before the
            // new line is set. If both line keys are present, teach_line_res is applied last.
            if (params.containsKey("key_is_from_create_line")) {
                if (params.get("key_is_from_create_line") != null && params.get("key_is_from_create_line") instanceof TeachLineRes) {
                    TeachLineRes newLine = (TeachLineRes) params.get("key_is_from_create_line");
                    TeachLineManager.parseRatio(newLine);
                    hidePanel(false);
                    focusIndex = config.focusMode;
                    cameraLineApplied = false;
                    setCameraLine(newLine);
                }
            }
            if (params.containsKey("teach_line_res")) {
                if (params.get("teach_line_res") != null && params.get("teach_line_res") instanceof TeachLineRes) {
                    hidePanel(false);
                    TeachLineRes teach = (TeachLineRes) params.get("teach_line_res");
                    focusIndex = config.focusMode;
                    cameraLineApplied = false;
                    setCameraLine(teach);
                } else {
                    if (uiController.lineView != null)
                        uiController.lineView.refreshTheme();
                }
            }
        }
    }

    /**
     * Unless a clip has started, MSG_RENDER is queued to fire 10 s later; onResume and onClose
     * remove it.
     */
    @Override
    public void onPause() {
        if (!clipStarted) {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_RENDER), 10000);
        }
        if (uiController != null && (PageNavigator.currentPage(getContext()) instanceof CameraPage)) {
            if ((null == uiController.lineView || uiController.lineView.getVisibility() != View.VISIBLE) && !isSaving) {
                if (null != audioHelper) {
                    uiHandler.removeMessages(1002);
                    audioHelper.pause();
                }
                // With the music panel open, only the panel is reset. The early return skips the
                // rest of the teardown, including super.onPause().
                if (null != uiController.musicView && uiController.musicView.getVisibility() == View.VISIBLE) {
                    uiController.musicView.reset();
                    return;
                }
                uiController.previewLayer.onPause();
                cancelCountdown();
                releaseAudioFocus();
                if (musicController != null) musicController.pause();
                isExporting = false;
                // A recording at state 7 is not finished here; any other non-zero state releases
                // the recorder and finishes with (0, null). The state returns to 0 only when a
                // recordManager exists.
                if (recordState != 0) {
                    if (recordManager != null) {
                        if (recordState != 7) {
                            recordManager.release();
                            musicController.pause();
                            finishRecording(0, null);
                        }
                        recordState = 0;
                    }
                }
                pauseRender();
                applyNavigationVisibility(View.VISIBLE);
                saveClipInfo(); // super.onPause() 必须在所有操作完成后调用
                super.onPause();
            }
        }
    }

    /**
     * Clears the delayed MSG_RENDER posted by onPause, so coming back within 10 s cancels it.
     */
    @Override
    public void onResume() {
        super.onResume();
        uiHandler.removeMessages(MSG_RENDER);
        if (uiController != null && (PageNavigator.currentPage(getContext()) instanceof CameraPage)) {
            if (uiController.lineView == null || uiController.lineView.getVisibility() != View.VISIBLE) {
                if ((uiController.musicView == null || uiController.musicView.getVisibility() != View.VISIBLE) && !isSaving) {
                    if (audioHelper != null) {
                        audioHelper.resume();
                    }
                    if (uiController.brightnessBar != null && uiController.brightnessBar.getVisibility() == View.VISIBLE) {
                        uiController.brightnessBar.animateVisibility(View.GONE);
                    }
                    // Set again on every resume, so first-preview handling runs once more after
                    // each return.
                    firstPreviewPending = true;
                    if (activePointer == -1 && (filterIntro == null || filterIntro.getVisibility() == View.GONE)) {
                        applyNavigationVisibility(View.GONE);
                    }
                    if (musicRes != null && videoBeans.isEmpty() && cameraMode == 0) {
                        musicController.setLooping(true);
                    }
                    if ((uiController.errorLayout == null || uiController.errorLayout.getVisibility() == View.GONE) && previewBitmap2 == null) {
                        // Activity states 2 and 5 are stepped back by two (2 becomes 0, 5 becomes
                        // 3) before re-entering capture mode. This only happens with no error
                        // layout shown and no preview bitmap held.
                        if (activePointer == 2 || activePointer == 5) {
                            activePointer -= 2;
                            enterCaptureMode();
                        }
                    }
                    bindCameraHandler();
                }
            }
        }
    }

    /**
     * Navigation is hidden again only on regaining focus with no overlay, panel or introduction
     * visible.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (uiController == null) return;
        if ((PageNavigator.currentPage(getContext()) instanceof CameraPage) && activePointer == -1) {
            if (null == uiController.lineView || uiController.lineView.getVisibility() != View.VISIBLE) {
                if (null == filterIntro || filterIntro.getVisibility() != View.VISIBLE) {
                    if (null != uiController.musicView && uiController.musicView.getVisibility() == View.VISIBLE)
                        return;
                    if (hasFocus) {
                        activeEffect = -1;
                        applyNavigationVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * An article line takes precedence over lineId.
     */
    public void setCameraLineById(int lineId) {
        TeachLineRes newLine;
        if (articleBean != null) {
            newLine = buildArticleTeachLine();
        } else {
            newLine = TeachLineManager.findTeachLine(lineId);
        }
        if (newLine != null) {
            setCameraLine(newLine);
        } else {
            // With no line found, focus mode is forced to 1 only for a special detail whose
            // article has no composition line. The preview is laid out either way.
            if (specialDetail != null && (articleBean == null || articleBean.getComposition_line() == null)) {
                config.focusMode = 1;
            }
            layoutPreview(false);
        }
    }

    /**
     * 重置录制状态（停止并丢弃当前录制）
     */
    private void resetRecording() {
        isExporting = false;
        if (recordState != 0) {
            if (recordManager != null) {
                recordManager.cancelRecording();
                // State 7 skips the music pause and finishRecording, the same as in onPause.
                if (recordState != 7) {
                    musicController.pause();
                    finishRecording(0, null);
                }
                recordState = 0;
            }
        }
        if (null != uiController.bottomView) uiController.bottomView.setUILock(false);
    }

    /**
     * 渐显顶部按钮（切换回拍照模式时调用）
     */
    private void fadeInOverlays() {
        // Runs only with a camera line in modes 1 or 2.
        if (hasCameraLine && (cameraMode == 2 || cameraMode == 1)) {
            ValueAnimator fadeIn = ValueAnimator.ofFloat(0f, 1f);
            fadeIn.setDuration(300);
            fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    uiController.menuButton.setAlpha(alpha);
                    uiController.musicButton.setAlpha(alpha);
                }
            });
            fadeIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Buttons become visible at start so the 300 ms alpha ramp from 0 to 1 is
                    // seen.
                    uiController.musicButton.setVisibility(View.VISIBLE);
                    uiController.menuButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            fadeIn.start();
        }
    }

    /**
     * 隐藏顶栏、底栏、快门等浮层
     */
    private void hideOverlayViews() {
        // 隐藏顶栏
        if (null != uiController.headView)
            uiController.headView.setVisibility(View.GONE);
        // 隐藏底部拍照栏
        if (null != uiController.bottomView)
            uiController.bottomView.setVisibility(View.GONE);
        // 隐藏快门按钮
        if (null != uiController.shutterView)
            uiController.shutterView.setVisibility(View.GONE);
        if (null != uiController.contentLayer)
            uiController.contentLayer.setVisibility(View.GONE);
        // Preview image, frame and button layer are hidden only while a camera line is set.
        if (hasCameraLine) {
            if (null != uiController.previewImage)
                uiController.previewImage.setVisibility(View.GONE);
            if (null != uiController.previewFrame)
                uiController.previewFrame.setVisibility(View.GONE);
            if (null != uiController.buttonLayer)
                uiController.buttonLayer.setVisibility(View.GONE);
        }
        // 视频模式(0)：隐藏时长条和下方面板
        if (cameraMode == 0) {
            // 视频时长进度条
            if (null != uiController.videoProgressView) {
                uiController.videoProgressView.setVisibility(View.GONE);
            }
            if (null != uiController.videoSettingView) {
                uiController.videoSettingView.setVisibility(View.GONE);
            }

            updateScriptHint(false);
        }
    }

    /**
     * 首次调用时从相机读取调节范围，然后显示调节条
     */
    private void initZoomRange() {
        // orientationIndex 0 means the range has not been read yet. If the handler or its thread
        // is missing, or the reported maximum is 0, the camera is queried again on the next call.
        if (orientationIndex == 0) {
            PlayerHandler handler = getCameraHandler();
            if (handler != null) {
                CameraHandlerThread thread = (CameraHandlerThread) handler.getController();
                if (thread != null) {
                    // pendingMaskIndex holds the minimum exposure compensation and
                    // orientationIndex the maximum; both bound the brightness bar.
                    pendingMaskIndex = thread.getMinExposureCompensation();
                    orientationIndex = thread.getMaxExposureCompensation();
                    uiController.brightnessBar.setMin(pendingMaskIndex);
                    uiController.brightnessBar.setMax(orientationIndex);
                }
            }
        }
        // 取消进行中的动画回调
        if (uiController.brightnessBar.getAnimation() != null) {
            uiController.brightnessBar.getAnimation().setAnimationListener(null);
        }
        uiController.brightnessBar.animateVisibility(View.VISIBLE);
    }

    /**
     * 应用相机模式切换（拍照/视频）
     * <p>
     * cameraMode==0（视频模式）：初始化 RecordManager，切换快门与底部按钮，显示时长条。
     * 其他（拍照模式）：恢复快门、顶栏与底部按钮，加载相册缩略图，隐藏视频相关 UI。
     */
    private void applyCameraMode() {
        // Mode 0 is video; any other mode is photo. The record manager is created on the first
        // switch to video.
        if (cameraMode == 0) {
            if (recordManager == null) {
                initRecordManager();
            }
            // On notched screens or when isPaused, the root layer's bottom margin is extraOffset
            // in video mode and 0 in photo mode.
            if (ShareData.m_HasNotch || isPaused) {
                layoutParams = (FrameLayout.LayoutParams) uiController.rootLayer.getLayoutParams();
                layoutParams.bottomMargin = uiController.extraOffset;
            }
            if (uiController.headView != null) {
                uiController.headView.setPatchIcon(false);
                uiController.headView.updateZoom(currentRatio, true, false);
            }
            if (null != uiController.patchIcon) {
                uiController.patchIcon.setVisibility(View.GONE);
            }
            uiController.shutterView.setType(1);
            uiController.bottomView.leftButton.setIconAndText(2131165642, 2131755259);
            if (musicRes != null) uiController.bottomView.setToAlbumEnable(false);
            uiController.previewImage.setImageBitmap(null);
            uiController.headView.setCameraSizeSetEnable(true);
            fadeOutOverlays();
            // With clips recorded, the right button becomes edit and the blur hint is hidden.
            if (videoBeans.size() > 0) {
                // 有视频片段时：显示编辑按钮
                uiController.bottomView.setHintVisible(false, null);
                uiController.bottomView.rightButton.setIconAndText(2131165728, 2131755257);
            } else {
                uiController.bottomView.setHintVisible(isBlurOn, null);
                if (musicRes != null) {
                    // An empty music path means the track is not prepared yet; otherwise it only
                    // needs looping again.
                    if (musicController.getPath().equals("")) {
                        prepareMusic();
                    } else {
                        musicController.setLooping(true);
                    }
                    uiController.bottomView.rightButton.setIconAndText(2131166191, 2131755261);
                } else {
                    uiController.bottomView.rightButton.setIconAndText(2131166173, 2131755261);
                }
            }
            setEmptyHintVisible(true);
            if (null != uiController.videoProgressView)
                uiController.videoProgressView.setVisibility(View.VISIBLE);
            updateScriptHint(true);
        } else {
            loadBackgroundImages("//");
            fadeInOverlays();
            if (ShareData.m_HasNotch || isPaused) {
                layoutParams = (FrameLayout.LayoutParams) uiController.rootLayer.getLayoutParams();
                layoutParams.bottomMargin = 0;
            }
            if (uiController.headView != null) {
                if (cameraParams.showFilterTip) {
                    uiController.headView.setPatchIcon(true);
                }
                uiController.headView.updateModeIcons();
            }
            uiController.shutterView.setType(0);
            if (hasCameraLine) {
                uiController.headView.setCameraSizeSetEnable(false);
            }
            uiController.bottomView.setHintVisible(bottomTip != null, bottomTip);
            ImageView albumImage = uiController.bottomView.leftButton.setText(2131755255).getImageView();
            // The album thumbnail uses a square target so centerCrop fills it.
            Glide.with(getContext()).load(AlbumHelper.getSelectedPhotoPath(getContext())).placeholder(2131165646).centerCrop()
                    .override(ScreenAdapter.adaptWidth1080(108), ScreenAdapter.adaptWidth1080(108)).into(albumImage);
            if (musicRes != null) uiController.bottomView.setToAlbumEnable(true);
            setEmptyHintVisible(false);
            if (null != uiController.videoProgressView) uiController.videoProgressView.setVisibility(View.GONE);
            // Music plays only in video mode, so it is paused on switching to photo.
            if (musicRes != null) { musicController.pause(); }
            updateScriptHint(false);
        }
    }
}

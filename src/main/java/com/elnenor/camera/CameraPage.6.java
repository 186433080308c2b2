package com.elnenor.camera;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import app.listener.LifecycleListener;
import base.camera.engine.listener.PlayerListener;
import app.listener.ValueListener;
import app.player.CameraHandlerThread;
import app.player.PlayerHandler;
import cn.garmevio.framework.IPage;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.listener.OnRecordListener;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.face.IFace;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.gldraw.MyCameraRenderView;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderTask;
import com.elnenor.render.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicDao;
import com.elnenor.resource.MusicRes;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.frame.VideoFrame;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.save.VideoSaveTask;
import com.elnenor.video.utils.VideoMediaUtils;
import com.elnenor.video.view.RectProgressRemindView;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraPage extends IPage implements LifecycleListener, PlayerListener,
        FaceDetectCallback<IFace>, ScreenShotCallback {
    private boolean hasMusic = false;
    private int recordState;
    public int cameraMode = 2;
    private boolean isSoundOn = true;
    private static int lastMaterialId;
    private int musicStartOffset;
    private int frameWidth2 = 0;
    private boolean isPaused = false;
    private static boolean isMirrored = false;
    private int cameraLineId = 0;
    private int pendingCaptureState = -1;
    private CameraUIController uiController;
    private GyroDetector audioHelper;
    public int rotation = 90;
    private boolean isBusy = false;
    private boolean isFirstLaunch = false;
    private boolean isCapturing3;
    private FilterIndexMap cameraController;
    private int baseDegree = 90;
    private boolean isCountdown = false;
    private boolean isExternalSite = false;
    private boolean frameCaptured = false;
    private boolean isHighQuality = false;
    private FrameLayout.LayoutParams layoutParams;
    private float focusViewX;
    int activePointer = -1;
    private String lastPhotoPath = "";
    private int frameWidth;
    private GestureDetector gestureDetector;
    private boolean hdrEnabled;
    private volatile AtomicInteger faceMissCount = new AtomicInteger();
    private boolean isBgSeparateEnabled = true;
    private String[] labels;
    private CameraConfig config;
    private MusicRes musicRes;
    private boolean faceDetectEnabled = false;
    private BackgroundRenderer backgroundHolder;
    private boolean isFilterSwitchable = true;
    private VideoPlayerController musicController;
    private String bottomTip;
    private float currentRatio;
    private float zoomRatio;
    private boolean isFirstInit = true;
    private CameraTipConfig cameraParams;
    private float previewRatio;
    private CameraRenderView renderView;
    private int cameraStatus = 0;
    boolean isFrontCamera;
    private int notchOffset;
    private int cameraId = -1;
    private static String defaultFlashMode = "off";
    private boolean clipStarted = false;
    private boolean captureLocked = false;
    private HashMap<String, Object> params;
    MessageDialog dialog;
    private int[] modeValues;
    private int pendingMaskIndex;
    private int previewWidth;
    private float downX;
    private int cameraIdValue;
    private int previewHeight;
    Bitmap previewBitmap2;
    private boolean isAnimating;
    private boolean isAudioFocused = false;
    private float lastScale;
    private boolean isLocked = false;
    private static boolean dualCamera;
    private RectProgressRemindView progressRemindView;
    private boolean isPageActive = false;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
    private static int currentClipIndex = -1;
    boolean capturing;
    private float downY;
    private static int countdownSeconds;
    private BeautyShapeBean beautyShape;
    private FilterRes filterRes;
    /**
     * This list is static, so recorded clips outlive one page instance. initUi either rebuilds
     * sections from it or clears it.
     */
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();
    private int cameraFacing2 = 1;
    private MainHandler uiHandler;
    private static String flashMode = "off";
    private RecordManager recordManager;
    private int defaultDuration;
    private boolean isFilterSidePanelVisible = false;
    private boolean isCaptureEnabled = true;
    private boolean isSaving;
    private boolean cameraReady;
    private int musicThemeId = 0;
    private int minClipMs;
    protected CameraSite pageRouter;
    private boolean isShowGuide = true;
    private Bitmap previewBitmap;
    private CameraPanel cameraSession;
    /**
     * When the fade ends, the viewport is re-applied first if requested, and then the capture flag
     * is cleared.
     */
    private CameraMaskView.MaskFadeCallback maskCallback = new CameraMaskView.MaskFadeCallback() {
        @Override
        public void onFadeEnd(boolean resetNeeded, boolean applyState, boolean releaseLock) {
            if (resetNeeded) {
                applyRenderViewport();
            }
            if (applyState) {
                isCapturing2 = false;
            }
        }
    };

    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    }

    /**
     * The task runs later on the render thread, so the fields are read at that point, not when it
     * is queued. The viewport is applied right away on the calling thread.
     */
    private void applyRenderSettings() {
        if (renderView != null) {
            renderView.addRenderTask(new RenderTask<FilterRenderer>() {
                @Override
                public void execute(RenderThread thread, FilterRenderer filterRenderer) {
                    thread.setFrameProcessor(CameraPage.this);
                    thread.setScreenShotCallback(CameraPage.this);
                    if (filterRenderer != null) {
                        filterRenderer.setFaceRectEnabled(false);
                        if (filterRes != null) {
                            filterRenderer.setFilterRes(filterRes);
                            filterRenderer.setFilterAlpha(filterRes.m_filterAlpha);
                            filterRenderer.setCircleBlurEnabled(filterRes.m_isHasBlur);
                        }

                        BeautyShapeBean b;
                        // Both branches pass the same beauty data. Only the extra flag differs: it
                        // is off just in mode 0 with the back camera.
                        if (cameraMode == 0 && !isFrontCamera) {
                            filterRenderer.setExtraEnabled(false);
                            b = beautyShape;
                        } else {
                            filterRenderer.setExtraEnabled(true);
                            b = beautyShape;
                        }

                        filterRenderer.setBeautyData(b);
                        // Mirroring is off only when cameraFacing2 is 0 and the front camera is in
                        // use.
                        filterRenderer.setMirrorEnabled(cameraFacing2 != 0 || !isFrontCamera);
                        // Background separation is set only when both flags are on and a holder
                        // exists.
                        if (isBgSeparateEnabled && faceDetectEnabled && backgroundHolder != null) {
                            filterRenderer.setBgSeparate(backgroundHolder.bgSeparate);
                        }
                    }
                }
            });
            applyRenderViewport();
        }
    }

    /**
     * With no music, a zero quality mode or length falls back to the timer mode and the max record
     * length. The resulting length is in seconds and is stored in milliseconds, so 15 s becomes
     * 15000.
     */
    private void initRecordManager() {
        if (musicRes == null && config.qualityMode == 0) {
            config.qualityMode = config.timerMode;
        }
        if (musicRes == null && config.maxVideoSeconds == 0) {
            config.maxVideoSeconds = config.maxRecordSeconds;
        }
        recordManager = new RecordManager(getContext());
        recordManager.initVideoDir();
        recordManager.setMinDuration(minClipMs);
        // A zero max length takes its limit from the music duration instead.
        if (config.maxVideoSeconds == 0) {
            defaultDuration = musicRes.duration * 1000;
        } else {
            defaultDuration = config.maxVideoSeconds * 1000;
        }
        recordManager.setMaxDuration((long) defaultDuration);
        recordManager.setSpeed(currentRatio);
        recordManager.setHandler(uiHandler);
        recordManager.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onRecordStart(VideoFrame videoFrame) {
                if (renderView != null) {
                    renderView.addRenderTask(new RenderTask<FilterRenderer>() {
                        @Override
                        public void execute(RenderThread thread, FilterRenderer filterRenderer) {
                            // The render state is reset to 0 before the record state 6 is set.
                            // refreshRenderMode follows the same order.
                            if (thread != null) {
                                thread.setRecordManager(recordManager);
                                thread.setRenderState(0);
                                thread.setRenderState(6);
                                filterRenderer.setOffscreenEnabled(getIsInOtherApp());
                            }
                        }
                    });
                }
            }

            @Override
            public void onRecordStop(VideoFrame videoFrame) {
                if (recordManager != null) {
                    // The render view is placed notchOffset below the page top in
                    // resizeRenderView, so the mask's top edge is shifted up by that amount before
                    // it is passed as the orientation values.
                    int top = uiController.maskView.getDestRect().top - notchOffset;
                    int left = uiController.maskView.getDestRect().left;
                    recordManager.setOrientation(top, left);
                    recordManager.setFinishAfterStop(false);
                    recordManager.setRecordState(3);
                }
            }

            @Override
            public void onFileSaved(long totalDuration, String path) {
                recordState = 0;
                // With dualCamera set, capture stays locked and message 16 is posted after 200 ms.
                if (dualCamera) {
                    captureLocked = true;
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(16, Integer.valueOf(-1)),
                            (long) 200);
                }
            }

            @Override
            public void onProgress(float progress) {
                // After onRecordFinished sets state 7, any progress callback that still arrives is
                // dropped so it cannot move the bar again.
                if (recordState == 7) {
                    return;
                }
                updateRecordProgress(progress);
            }

            @Override
            public void onRecordFinished(boolean success, long totalDuration, String path) {
                // State 7 is set before finishRecording so progress stops at once. A failed
                // recording is reported the same way as onError, with 0 and a null path.
                recordState = 7;
                if (success) {
                    finishRecording(totalDuration, path);
                } else {
                    finishRecording(0, null);
                }
            }

            @Override
            public void onError() {
                finishRecording(0, null);
            }

            @Override
            public void onPrepared() {
                // startRecording runs on the uiHandler thread rather than on the thread that
                // reports onPrepared.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startRecording();
                    }
                });
            }

            @Override
            public void onStopped() {
                // Script music is left playing when recording stops; any other music is paused.
                if (musicRes != null && !musicRes.is_script) {
                    musicController.pause();
                }
            }
        });
        musicController = new VideoPlayerController(getContext());
        initVideoSettings();
    }

    private void initVideoSettings() {
        uiController.initVideoTip();
        uiController.videoSettingView.setState(config.ratioMode, config.maxVideoSeconds, config.qualityMode);
        if (musicRes != null) {
            uiController.videoSettingView.setDuration(musicRes.duration, musicRes.is_script);
        }
        if (isHighQuality) {
            uiController.videoSettingView.reset();
        }
        applyMusicSection();
    }

    private void bindCaptureButton() {
        uiController.shutterView.setMinRecordTime(minClipMs);
        uiController.shutterView.setOnTouchListener(pressListener);
        uiController.shutterView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press takes a picture only in quality mode 1, in photo mode, with the
                // same selected id that onSelect exempts.
                if (config.qualityMode == 1 && cameraSession.getSelectedId() == 2131231423 && cameraMode == 0) {
                    cancelCountdown();
                    isFirstLaunch = true;
                    takePicture();
                }
                // Returning false leaves the long press unconsumed, so the normal click can still
                // follow on release.
                return false;
            }
        });
    }

    /**
     * initModeConfig runs first because it fixes cameraMode and the labels used below. The last
     * music is restored only for a plain entry.
     */
    private void initUi() {
        initModeConfig();
        if (lastMaterialId != 0 && !hdrEnabled && !clipStarted && !isExternalSite && !isBusy && musicThemeId == 0) {
            musicRes = MusicDao.getMusicById(getContext(), lastMaterialId);
        }
        if (frameCaptured) {
            loadVideoSections();
        }
        // Each getter reads the live page field on every call, so later changes are seen without
        // rebinding.
        cameraSession = new CameraPanel() {
            @Override
            public CameraTipConfig getTipConfig() {
                return CameraPage.this.cameraParams;
            }

            @Override
            public int getCameraMode() {
                return CameraPage.this.cameraMode;
            }

            @Override
            public int getFocusMode() {
                return CameraPage.this.config.focusMode;
            }

            @Override
            public boolean isAudioFocused() {
                return CameraPage.this.isAudioFocused;
            }

            @Override
            public boolean isFrontCamera() {
                return CameraPage.this.isFrontCamera;
            }

            @Override
            public boolean isPaused() {
                return CameraPage.this.isPaused;
            }

            @Override
            public boolean isInOtherApp() {
                return CameraPage.this.getIsInOtherApp();
            }

            @Override
            public boolean isMusicEnabled() {
                // Music is offered only without specialDetail, an external site or isCapturing3.
                return CameraPage.this.specialDetail == null && !CameraPage.this.isExternalSite && !CameraPage.this.isCapturing3;
            }

            @Override
            public boolean isLocked() {
                return CameraPage.this.isLocked;
            }

            @Override
            public boolean isCaptureLocked() {
                // Capture counts as locked while either flag is set.
                return CameraPage.this.captureLocked || CameraPage.this.capturing;
            }

            @Override
            public boolean isShowGuide() {
                return CameraPage.this.isShowGuide;
            }

            @Override
            public boolean isFilterSwitchable() {
                return CameraPage.this.isFilterSwitchable;
            }

            @Override
            public boolean isMirrorFront() {
                return CameraPage.this.config.mirrorFront;
            }

            @Override
            public String getFlashMode() {
                return CameraPage.flashMode;
            }

            @Override
            public int getCountdownSeconds() {
                return CameraPage.countdownSeconds;
            }

            @Override
            public String getDefaultFlashMode() {
                return CameraPage.defaultFlashMode;
            }

            @Override
            public boolean isMirrored() {
                return CameraPage.isMirrored;
            }

            @Override
            public float getCurrentRatio() {
                return CameraPage.this.currentRatio;
            }

            // Choosing any id other than 0 or that id cancels a running countdown.
            @Override
            public void onSelect(int id) {
                super.onSelect(id);
                if (id != 0 && id != 2131231423) {
                    cancelCountdown();
                }
            }
        };
        uiController = new CameraUIController(getContext());
        layoutParams = new FrameLayout.LayoutParams(-1, -1);
        addView(uiController, layoutParams);
        uiController.setPageHandler(uiHandler);
        uiController.setCameraUIConfig(cameraSession);
        uiController.initViews();
        uiController.setCameraUICallback(uiListener);
        uiController.maskView.setCameraMaskViewCallback(maskCallback);
        uiController.headView.setCameraHeadCallback(headListener);
        initBottomView();
        bindCaptureButton();
        initListeners();
        // Only mode 0 keeps and redraws earlier clips. Any other mode drops clips left over from a
        // previous page.
        if (cameraMode == 0) {
            applyCameraMode();
            refreshVideoSections();
        } else if (videoBeans.size() > 0) {
            clearVideoList(true);
        }
    }

    /**
     * 根据传过来的参数判断，进入的是哪一步
     */
    private void initModeConfig() {
        // The entry flags are checked in a fixed order: external site, hdrEnabled, specialDetail,
        // isBusy, musicThemeId, clipStarted, then the default. labels and modeValues are parallel
        // arrays and must stay the same length.
        if (isExternalSite) {
            cameraMode = 2;
            config.beautyLevel = 1;
            config.flashMode = 1;
            if (isCountdown) {
                labels = new String[]{getContext().getString(2131755266)};
                modeValues = new int[]{2};
            } else if (isHighQuality) {
                config.ratioMode = 1;
                config.maxVideoSeconds = 5;
                config.qualityMode = 2;
                labels = new String[]{getContext().getString(2131755266), getContext().getString(2131755268)};
                modeValues = new int[]{2, 0};
            } else {
                config.ratioMode = 1;
                config.maxVideoSeconds = 10;
                config.qualityMode = 4;
                labels = new String[]{getContext().getString(2131755266), getContext().getString(2131755268)};
                modeValues = new int[]{2, 0};
            }
        } else if (hdrEnabled) {
            cameraMode = 0;
            labels = new String[]{getContext().getString(2131755268)};
            modeValues = new int[]{0};
        } else if (specialDetail != null) {
            labels = new String[]{getContext().getString(2131755266)};
            modeValues = new int[]{1};
            cameraMode = 1;
        } else if (isBusy) {
            labels = new String[]{getContext().getString(2131755266)};
            modeValues = new int[]{2};
            cameraMode = 2;
        } else if (musicThemeId != 0) {
            labels = new String[]{getContext().getString(2131755266), getContext().getString(2131755268)};
            modeValues = new int[]{2, 0};
            cameraMode = 0;
        } else if (clipStarted) {
            labels = new String[]{getContext().getString(2131755266)};
            modeValues = new int[]{2};
            cameraMode = 2;
        } else {
            // This branch sets clipStarted, so a later call takes the clipStarted branch. The
            // locks and hidden tips set here stay in place because nothing in that branch resets
            // them.
            if (cameraReady) {
                config.flashMode = 1;
                clipStarted = true;
                config.ratioMode = 5;
                labels = new String[]{getContext().getString(2131755266)};
                modeValues = new int[]{2};
                cameraMode = 2;
                isFrontCamera = true;
                isLocked = true;
                isFilterSwitchable = false;
                isCaptureEnabled = false;
                cameraParams.showRatioTip = false;
                isSoundOn = false;
                cameraParams.showFilterTip = false;
                isShowGuide = false;
            } else {
                // In this branch cameraMode keeps whatever value it already had.
                labels = new String[]{getContext().getString(2131755266)};
                modeValues = new int[]{2};
            }
        }
        // Audio focus is forced off for external or isCapturing3 entries, whatever was set before.
        if (isExternalSite || isCapturing3) {
            isAudioFocused = false;
        }
        if (cameraMode == 0) {
            AppStatistics.trackPageStart(2131756865);
        } else {
            AppStatistics.trackPageStart(2131756392);
        }
    }

    /**
     * timeOffset takes the current max duration, which updateSegmentTimes may have set per script
     * point. recordManager must already exist.
     */
    private EditParams createEditParams() {
        EditParams editParams = new EditParams();
        editParams.maxSeconds = config.maxVideoSeconds;
        editParams.totalDuration = defaultDuration;
        editParams.ratioMode = config.ratioMode;
        editParams.qualityMode = config.qualityMode;
        editParams.timeOffset = recordManager.getMaxDuration();
        return editParams;
    }

    /**
     * Writes all recorded clips into one file named by the current time in milliseconds. isSaving
     * is set before the recorder is released.
     */
    private void saveVideo() {
        isSaving = true;
        releaseRecorder();
        if (renderView != null) {
            // Resume is followed by pause, so the render view always ends up paused.
            renderView.resumeRender();
            renderView.pauseRender();
        }
        final String videoPath = StoragePaths.getSocialFolder() + File.separator + System.currentTimeMillis() + ".mp4";
        VideoMediaUtils.exportVideo(getContext(), videoBeans, videoPath, new VideoSaveTask.SaveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
                // The exporter reports 0 to 100; the view takes 0 to 1, so 45 becomes 0.45.
                progressRemindView.setProgress(progress / 100);
            }

            @Override
            public void onFinish() {
                // The clip list is cleared before the page moves on, so a new page starts empty.
                progressRemindView.setProgress(1.0f);
                clearVideoList(true);
                pageRouter.onVideoReady(getContext(), videoPath, false);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * rotation is stored as the new base degree. The state goes to 2 while audio focus is on or a
     * pointer is down, and to 4 otherwise.
     */
    private void refreshRenderMode() {
        baseDegree = rotation;
        if (renderView != null) {
            renderView.addRenderTask(new RenderTask<FilterRenderer>() {
                @Override
                public void execute(RenderThread thread, FilterRenderer filterRenderer) {
                    if (thread != null) {
                        thread.setRenderState(0);
                        if (isAudioFocused || activePointer != -1) {
                            thread.setRenderState(2);
                        } else {
                            thread.setRenderState(4);
                        }
                    }
                }
            });
        }
    }

    private void observeCameraHandler() {
        PlayerHandler handler = getCameraHandler();
        if (handler != null) {
            handler.requestQuery(new ValueListener<Integer>() {
                @Override
                public void onValue(Integer integer) {
                    // cameraStatus changes only when the query answers, so it can be out of date
                    // until then.
                    cameraStatus = integer;
                }
            });
        }
    }

    /**
     * The event id is the integer resource turned into a string, and its label is the resource
     * entry name.
     */
    private void reportEventAndOpenShare() {
        StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(2131296505)),
                getResources().getResourceEntryName(2131296505));
        AppStatistics.trackClick(2131756983);
        pageRouter.openPage(getContext(), null);
    }

    /**
     * 设置相机预览大小(第一次运行与刷新的拍摄模式不同)
     */
    private void resizeRenderView() {
        uiController.maskView.resetMask();
        previewRatio = previewHeight * 1.0f / previewWidth;
        if (renderView == null) {
            renderView = new MyCameraRenderView(getContext());
            layoutParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
            layoutParams.topMargin = notchOffset;
            // Index 0 keeps the preview beneath the UI layer. The render view and topLayer get the
            // same notch margin so they line up.
            addView(renderView, 0, layoutParams);
            layoutParams = (FrameLayout.LayoutParams) uiController.topLayer.getLayoutParams();
            layoutParams.topMargin = notchOffset;
        } else {
            layoutParams = (FrameLayout.LayoutParams) renderView.getLayoutParams();
            layoutParams.width = previewWidth;
            layoutParams.height = previewHeight;
            layoutParams.topMargin = notchOffset;
            renderView.setLayoutParams(layoutParams);
            layoutParams = (FrameLayout.LayoutParams) uiController.topLayer.getLayoutParams();
            layoutParams.topMargin = notchOffset;
        }

        PlayerHandler handler = getCameraHandler();
        if (handler == null) {
            // Without a camera handler only the layout is updated.
            return;
        }
        updatePreviewLayout();
        int zoomType;
        // A value of 1 selects the front camera. Mode 0 reads beautyLevel, and other modes read
        // flashMode.
        if (cameraMode == 0) {
            zoomType = config.beautyLevel;
        } else {
            zoomType = config.flashMode;
        }
        isFrontCamera = zoomType == 1;
        // The first call registers this page as the lifecycle and player listener and then opens
        // the camera. Later calls compare the open camera id with the wanted one.
        if (isFirstInit) {
            // 第一次进入，需要开启摄像头
            isFirstInit = false;
            CameraHandlerThread thread = (CameraHandlerThread) handler.getController();
            if (thread != null) {
                thread.setLifecycleListener(this);
                thread.setPlayerListener(this);
            }
            handler.requestZoom(zoomType);
        } else {
            if (handler.getController().getCameraId() != zoomType) {
                handler.requestResume();
            } else {
                handler.requestPause();
            }
            getRenderHelper().previewChanged = true;
        }
    }

    private void pauseRender() {
        if (renderView != null) {
            renderView.resumeRender();
        }
    }

    /**
     * Works out how long the next clip may be and where the music starts for it. Without music
     * nothing changes.
     */
    private void updateSegmentTimes() {
        if (musicRes == null) {
            return;
        }
        // The music source is reloaded only when the path changes. While no clips exist, setSource
        // is called with true; after that, only the data source is replaced.
        if (!musicController.getPath().equals(musicRes.m_res)) {
            if (videoBeans.size() == 0) {
                musicController.setSource(musicRes.m_res, true);
            } else {
                musicController.setDataSource(musicRes.m_res);
            }
        }
        if (musicRes.is_script) {
            uiController.showMusicPanel();
            MusicRes.MusicNode node = musicRes.getNodeByTime(musicRes.duration);
            if (node != null) {
                uiController.videoProgressView.setSection(node.endTime);
            }
            // currentClipIndex starts at -1, so the first call reads point 0. A point is used only
            // while that index is below node.endTime and the point is not null.
            if (node != null && currentClipIndex + 1 < node.endTime && node.points.get(currentClipIndex + 1) != null) {
                MusicRes.MusicNode.NodePoint point = node.points.get(currentClipIndex + 1);
                // Point values are in seconds and are stored in milliseconds. For example posY 2.5
                // caps the next clip at 2500 ms and posX 1.2 starts the music at 1200 ms.
                frameWidth = (int) (point.posY * 1000);
                recordManager.setMaxDuration((long) frameWidth);
                musicStartOffset = (int) (point.posX * 1000);
                if (point.text != null) {
                    // 替换换行
                    uiController.musicNameText.setText(point.text.replaceAll("&lt;br rel=auto&gt;", "\n"));
                }
                // Once a clip exists, its timeOffset is updated to the new clip length.
                if (currentClipIndex != -1) {
                    videoBeans.get(currentClipIndex).timeOffset = frameWidth;
                }
            }
        } else {
            // In quality mode 1 the offset is the time already used. For example 15000 ms total
            // minus 10000 ms still allowed gives 5000 ms. Otherwise it is the sum of endTime over
            // all recorded clips.
            if (config.qualityMode == 1) {
                musicStartOffset = (int) (defaultDuration - recordManager.getMaxDuration());
            } else {
                musicStartOffset = 0;
                for (int i = 0; i < videoBeans.size(); i++) {
                    musicStartOffset += videoBeans.get(i).endTime;
                }
            }
        }
    }
}

package com.elnenor.camera;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import app.player.PlayerHandler;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.camera.widget.CameraFilterTabView;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.edit.EditPage;
import com.elnenor.face.IFace;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.view.RectProgressRemindView;
import com.elnenor.videologlibs.camera.widget.filter.SuitItemInfoBuilder;
import com.elnenor.videologlibs.recyclerview.background.BackgroundAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPage extends IPage implements LifecycleListener
        , PlayerListener, FaceDetectCallback<IFace>
        , ScreenShotCallback {
    /**
     * These static fields are shared by every CameraPage instance and keep their values when the
     * page is created again.
     */
    private static String flashMode = "off";
    private static int countdownSeconds;
    private static int backMode;
    private static boolean cameraLineApplied;
    private static boolean isMirrored;
    private static boolean dualCamera;
    /**
     * This holds the recorded video segments. Its size is compared with the section count and
     * passed to isLongEnough.
     */
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();

    private String sourcePath;
    private PreviewFrameTask previewFrameTask;
    private FilterRes filterRes;
    private Bitmap previewBitmap;
    private ArrayList<BackgroundAdapter.ItemInfo> backgroundItems;
    private CameraConfig config;
    private int artId;
    private CameraTipConfig cameraParams;
    private int frameCount;
    private int cropOffsetX;
    private FilterIntroduce filterIntro;
    private FrameLayout.LayoutParams layoutParams;
    private int frameIndex;
    private CameraUIController uiController;
    boolean hasTakenPicture;
    private FilterIndexMap filterIndexMap;
    private RectProgressRemindView progressRemindView;
    private Timer countdownTimer;
    private RecordManager recordManager;
    private TimerTask countdownTask;
    private VideoPlayerController musicController;
    private boolean isExporting;
    private boolean frameReceived;
    private float touchStartX;
    private float touchStartY;
    private int sensorDegree;
    private int orientationIndex;
    private int musicStartOffset;
    protected ObjectAnimator rotateAnimator;
    private int frameWidth;
    private HashMap<String, Object> params;
    Bitmap previewBitmap2;
    private AudioFocusListener audioFocusListener;
    MessageDialog dialog;
    private MusicRes musicRes;
    private boolean isAnimating;
    private GyroDetector gyroDetector;
    private float downY;
    private GestureDetector gestureDetector;
    private CameraGestureHandler gestureHandler;
    private String bottomTip;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
    private int[] modeValues;
    private EventHandler uiHandler;
    private BeautyShapeBean beautyShape;
    private boolean capturing = false;
    private boolean faceDetectEnabled = false;
    private boolean isHighQuality = false;
    private int entryType = -1;
    private int cameraLineId = 0;
    private int savedLineId = 0;
    private int musicThemeId = 0;
    private int cameraId = -1;
    private boolean isPaused = false;
    private boolean isLocked = false;
    private int activeEffect = -1;
    private int pendingCaptureState = -1;
    private boolean isAdjusting = false;
    /**
     * showOverlays reapplies the render viewport. clearCapturing resets isCapturing, which is a
     * separate flag from capturing.
     */
    private CameraMaskView.MaskFadeCallback maskCallback = new CameraMaskView.MaskFadeCallback() {
        @Override
        public void onFadeEnd(boolean showOverlays, boolean clearCapturing, boolean finished) {
            if (showOverlays) {
                applyRenderViewport();
            }
            if (clearCapturing) {
                isCapturing = false;
            }
        }
    };
    private int cameraFacing = 0;
    private int brightnessValue = 0;
    private boolean isHighQualityImg = true;
    private int cameraFacing2 = 1;
    private boolean exitOnCancel = false;
    int captureMode = -1;
    private int cameraStatus = 0;
    private int pendingCount = 0;
    private int frameWidth2 = 0;
    private boolean hasSecondary2 = false;
    private int backgroundResId = 0;
    private boolean isBusy = false;
    private boolean isSoundOn = true;
    private boolean isCapturing = false;
    private int baseDegree = 90;
    private boolean captureLocked = false;
    private int countdownValue = -1;
    private boolean firstPreviewPending = true;
    private int bottomLayoutOffset = 0;
    private boolean isAudioFocused = false;
    private boolean guideEnabled = true;
    public int cameraMode = 2;
    private String lastPhotoPath = "";
    private boolean hasCameraLine = false;
    private boolean flipBitmap = false;
    private String lastPhotoName = "";
    private boolean hasSecondary = false;
    private String currentImageUrl = "";
    private int recordState;
    private float currentRatio;
    private int lastMaskMode;
    protected CameraSite pageRouter;

    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    /**
     * This hides the page chrome and spins the shutter once every 500 ms with infinite repeat. The
     * animation keeps running until rotateAnimator is cancelled or ended.
     */
    final void startLoadingAnimation() {
        capturing = true;
        if (uiController.frameImage != null) {
            uiController.frameImage.setVisibility(View.GONE);
        }
        if (uiController.topBar != null) {
            uiController.topBar.setVisibility(View.GONE);
        }
        if (uiController.bottomView != null) {
            uiController.bottomView.setVisibility(View.GONE);
        }
        if (uiController.sideBar != null) {
            uiController.sideBar.setVisibility(View.GONE);
        }
        if (uiController.lineLayout != null) {
            uiController.lineLayout.setVisibility(View.GONE);
        }
        if (uiController.lineSubLayout != null) {
            uiController.lineSubLayout.setVisibility(View.GONE);
        }
        hideControls();

        if (uiController.shutterView != null) {
            uiController.shutterView.setType(4);
            rotateAnimator = ObjectAnimator.ofFloat(uiController.shutterView, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(500L);
            rotateAnimator.start();
        }
    }

    private void checkSectionLimit() {
        // && binds tighter than ||, so this reads (qualityMode 1 and no max duration left) or
        // (other mode and segment count equals the section count). dualCamera is only ever set to
        // true here, never cleared.
        if (config.qualityMode == 1 && recordManager.getMaxDuration() == 0L ||
                config.qualityMode != 1 &&
                        videoBeans.size() == uiController.sectionProgressView.getSection()) {
            dualCamera = true;
        }
    }

    /**
     * The photo panel and its listeners are built only on the first call. Each call increments
     * captureMode. showGuideDialog sets it to 0, so the next call gives 1, which the confirm and
     * retake buttons accept. Starting from -1 (after restoreUi) gives 0, which they ignore.
     */
    private void enterCaptureMode() {
        previewBitmap2 = null;
        if (uiController.photoConfirmLayout == null) {
            uiController.showPhotoPanel();
            uiController.photoConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (captureMode == 1 || captureMode == 4) {
                        observeCameraHandler();
                    }
                }
            });
            uiController.photoRetakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retake moves captureMode one step past the accepted value, for example 1 to
                    // 2, so a second tap on either button does nothing until enterCaptureMode runs
                    // again.
                    if (captureMode == 1 || captureMode == 4) {
                        captureMode++;
                        uiController.photoConfirmLayout.setVisibility(View.GONE);
                        PlayerHandler handler = getCameraHandler();
                        if (handler != null) {
                            handler.requestIdle();
                        }
                    }
                }
            });
        }

        uiController.photoConfirmLayout.setVisibility(View.VISIBLE);
        AnimationHelper.translateView(uiController.photoConfirmLayout, 200L, 0.0F, 0.0F, 1.0F, 0.0F, false, null);
        captureMode++;

        frameWidth2 = 0;
        cameraStatus = getPreviewPatchDegree();
        pendingCount = getPicturePatchDegree();
    }

    private void restoreState() {
        initUi();

        // An article without a composition line takes priority. The filter name is shown only
        // outside dual-camera state and only for entryType 0 or below.
        if (articleBean != null && articleBean.getComposition_line() == null) {
            uiController.showCenterHint(getContext().getString(2131755735));
        } else if (filterRes != null && filterRes.m_name != null && !dualCamera && entryType <= 0) {
            uiController.showCenterHint(filterRes.m_name);
        }

        // cameraId 2 opens the filter menu. cameraId 0 or 1 opens the shape panel, and 1 also
        // selects item 1.
        if (cameraId == 2) {
            showFilterMenu();
        } else if (cameraId == 0 || cameraId == 1) {
            showShapePanel();
            if (cameraId == 1) {
                uiController.shapePanel.setSelect(1);
            }
        }

        // Only the first matching entry route is applied.
        if (entryType == 1 && cameraLineId != 0) {
            showTeachLine();
        } else if (entryType == 2 && savedLineId != 0) {
            handleBackKey();
        } else if (musicThemeId != 0) {
            // The music theme id is copied into config.recordCount, and musicRes is cleared before
            // the music panel opens.
            config.recordCount = musicThemeId;
            musicRes = null;
            showMusicPanel();
        } else if (artId != 0) {
            showFilterMenu();
            ((CameraFilterTabView) uiController.filterPanel.filterTabView).setSelbyGroUri(artId);
        } else if (backgroundResId > 0) {
            backgroundItems = SuitItemInfoBuilder.getBackgroundItemInfos(getContext());
            setBackgroundRes(SuitItemInfoBuilder.findBackgroundRes(backgroundItems, backgroundResId));
        }
    }

    private void showGuideDialog() {
        applyNavigationVisibility(View.VISIBLE);
        closeOpenPanels();
        hideFilterTab();
        hideRandomView();
        setBackgroundResOnPatch(true);
        captureMode = 0;
        dialog = MessageDialog.create(getContext(), 4);
        dialog.setListener(rotateListener);
        dialog.show();
    }

    private void restoreUi() {
        // When exitOnCancel is set, the page reports and opens share instead of restoring its
        // controls.
        if (exitOnCancel) {
            reportEventAndOpenShare();
        } else {
            applyNavigationVisibility(View.GONE);
            setBackgroundResOnPatch(false);
            previewBitmap2 = null;
            captureMode = -1;

            if (uiController.topBar != null) {
                uiController.topBar.setVisibility(View.VISIBLE);
            }
            if (uiController.bottomView != null) {
                uiController.bottomView.setVisibility(View.VISIBLE);
            }
            if (uiController.shutterView != null) {
                uiController.shutterView.setVisibility(View.VISIBLE);
            }
            if (uiController.sideBar != null) {
                uiController.sideBar.setVisibility(View.VISIBLE);
            }
            // Line overlays come back only when a camera line is active.
            if (hasCameraLine) {
                if (uiController.frameImage != null) {
                    uiController.frameImage.setVisibility(View.VISIBLE);
                }

                if (uiController.lineLayout != null) {
                    uiController.lineLayout.setVisibility(View.VISIBLE);
                }
                if (uiController.lineSubLayout != null) {
                    uiController.lineSubLayout.setVisibility(View.VISIBLE);
                }
            }

            // The segment progress view and the empty and script hints exist only in video mode
            // (cameraMode 0).
            if (cameraMode == 0) {
                if (uiController.sectionProgressView != null) {
                    uiController.sectionProgressView.setVisibility(View.VISIBLE);
                }
                setEmptyHintVisible(true);
                updateScriptHint(true);
            }
        }
    }

    private void showProgressView() {
        // Each call adds another full-screen view to rootLayout.
        progressRemindView = new RectProgressRemindView(getContext());
        progressRemindView.setTexts(getContext().getString(2131756254), getContext().getString(2131756223));
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        uiController.rootLayout.addView(progressRemindView, layoutParams);
    }

    private void hideFilterIntroduce() {
        applyNavigationVisibility(View.GONE);
        if (filterIntro != null && filterIntro.getVisibility() == View.VISIBLE) {
            filterIntro.slide(false);
        }
    }

    /**
     * Video mode always counts down from 3. Other modes use the static countdownSeconds. With 3,
     * the text shows 3, then 2 after one second, 1 after two seconds, and takePicture runs after
     * three.
     */
    private void startCountdown() {
        if (cameraMode != 0) {
            countdownValue = countdownSeconds;
        } else {
            countdownValue = 3;
        }
        uiController.countdownText.setText("" + countdownValue);
        uiController.countdownText.setVisibility(View.VISIBLE);
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. Only the post below touches views.
                countdownValue--;
                if (countdownValue == 0) {
                    // Cancelling at zero stops further ticks. The UI-thread runnable then fires
                    // the capture and sets the value back to -1, which onCaptureRequest treats as
                    // "no countdown".
                    countdownTimer.cancel();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdownValue == 0) {
                            uiController.countdownText.setVisibility(View.GONE);
                            takePicture();
                            countdownValue = -1;
                        } else {
                            uiController.countdownText.setText("" + countdownValue);
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(countdownTask, 1000L, 1000L);
    }

    private void resetPhotoState() {
        // This resets state only when a camera line or a nonzero backMode is active. It unlocks
        // both bars and re-enables the camera size setting.
        if (hasCameraLine || backMode != 0) {
            uiController.frameImage.setImageBitmap(null);
            backMode = 0;

            lastPhotoPath = "";
            lastPhotoName = "";
            currentImageUrl = "";
            cameraLineApplied = false;
            flipBitmap = false;
            uiController.topBar.setUILock(false);
            uiController.bottomView.setUILock(false);
            uiController.frameImage.setRotation(0.0F);
            uiController.topBar.setCameraSizeSetEnable(true);
            uiController.lineGuideView.setVisibility(View.GONE);
            uiController.lineGuideMask.setVisibility(View.GONE);
            uiController.lineStatusView.setVisibility(View.GONE);
            uiController.lineLayout.setVisibility(View.GONE);
            uiController.lineModeEnabled = false;
            hasSecondary = false;
            hasCameraLine = false;
        }
    }

    /**
     * recordState is 1 while starting, 5 once beginAndNotify returns, and 0 if starting throws.
     */
    private void startRecording() {
        AppStatistics.trackClick(2131756869);
        recordState = 1;
        if (musicRes != null) {
            // Music speed scales by the inverse of currentRatio. For example, a ratio of 2 gives a
            // scale of 0.5.
            musicController.setScale(1.0F / currentRatio, 1.0F);
            if (musicRes.is_script) {
                musicController.playSegment(frameWidth, musicStartOffset);
            } else {
                musicController.setLooping(false);
            }
        }
        if (recordState == 1) {
            try {
                // Ratio mode 1 forces rotation 0, whatever orientation was captured.
                if (config.ratioMode == 1) {
                    lastMaskMode = 0;
                }
                recordManager.setRotation(lastMaskMode);
                recordManager.beginAndNotify();
                recordState = 5;
            } catch (Exception e) {
                e.printStackTrace();
                recordState = 0;
            }
        }
    }

    private void clearPendingText() {
        if (bottomTip != null) {
            // Clearing bottomTip makes this run only once. markBubbleShown also records the bubble
            // through TeachLineManager.
            bottomTip = null;
            cameraParams.showRatioTip = false;
            TeachLineManager.markBubbleShown(getContext());

            if (uiController.bottomView != null) {
                uiController.bottomView.showBubble(false, null);
            }
        }
    }

    private void finishRecording() {
        // Recording stops only if it is active and long enough for the current segment count. The
        // bottom bar is unlocked in every case.
        if (recordManager.isRecordingActive() && recordManager.isLongEnough(videoBeans.size())) {
            recordManager.stopRecording();
        }
        if (uiController.bottomView != null) {
            uiController.bottomView.setUILock(false);
        }
    }

    private void resetLayout() {
        uiController.hintPanel.setVisibility(View.GONE);
        // The hint panel is reset only when no music is selected.
        if (musicRes == null) {
            uiController.hintPanel.reset();
        }
        onResume();
    }

    private void cancelCountdown() {
        // The null check and the nulling below make repeated calls do nothing.
        if (countdownTimer != null) {
            uiController.countdownText.setVisibility(View.GONE);
            countdownTimer.cancel();
            countdownTimer = null;
            countdownValue = -1;
            if (uiController.bottomView != null) {
                uiController.bottomView.setUILock(false);
            }
        }
    }

    private void clearTipView() {
        // isAnimating is set only when a tip is actually removed.
        if (cameraParams.showFilterTip && uiController.filterTipText != null) {
            isAnimating = true;
            uiController.filterTipText.setVisibility(View.GONE);
            cameraParams.showFilterTip = false;
        }
    }

    private void takePicture() {
        if (cameraMode != 0) {
            reportStatistics();
        }

        // isAnimating is cleared before the panel hides run, because hideFilterTab and
        // hideRandomView set it back to true whenever a panel is still visible. The video branch
        // below reads it to decide between recording now and setting captureLocked.
        isAnimating = false;
        hideFilterTab();
        hideRandomView();
        if (cameraMode == 0) {
            // video mode: start recording, or stop it in HD shooting
            if (recordState == 0
                    && recordManager.canStartRecording()
                    && !uiController.shutterView.getIsInAnm()
                    && !isExporting) {
                // The orientation is captured at the moment of the press, and startRecording later
                // passes it to recordManager.setRotation.
                lastMaskMode = orientationIndex;
                // isExporting is set before recording begins so that a second press cannot start
                // another recording.
                isExporting = true;
                if (!isAnimating) {
                    beginRecord(0);
                } else {
                    // A panel was still sliding away, so recording is not started here. With
                    // captureLocked set, the slide-end listeners return before they show
                    // bottomView again.
                    captureLocked = true;
                }
            } else if (config.qualityMode == 1) {
                finishRecording();
            }
            return;
        }

        hasTakenPicture = true;
        hideMask();
        setFaceRectEnable(false);
        // Mode 1, or the isAudioFocused case, captures through refreshRenderMode instead of the
        // camera handler.
        if (cameraMode != 1 && !isAudioFocused) {
            PlayerHandler cameraHandler = getCameraHandler();
            if (cameraHandler != null) {
                cameraHandler.getController().setCapturing(true);
                cameraHandler.requestNamedWithFlag(flashMode, true);

                // On one device model matched by name, with flash on or auto, the handler gets a
                // delayed state request of 200 ms instead of an immediate release.
                if (Build.MODEL.toLowerCase().contains("redmi 6") && (flashMode.equals("on") || flashMode.equals("auto"))) {
                    cameraHandler.requestDelayedState(3, 200);
                } else {
                    cameraHandler.requestRelease();
                }
            }
        } else {
            refreshRenderMode();
        }

        // After a photo in modes 1 or 2, background images load only when hasSecondary is set.
        if ((cameraMode == 2 || cameraMode == 1) && hasSecondary) {
            loadBackgroundImages("//");
        }
    }

    private void hideSideView() {
        if (cameraParams.showBeautyTip && null != uiController.beautyTipImage && uiController.beautyTipImage.getVisibility() == View.VISIBLE) {
            isAnimating = true;
            uiController.beautyTipImage.setVisibility(View.GONE);
            cameraParams.showBeautyTip = false;
        }
    }

    private void onCaptureRequest() {
        // An open shape panel may consume the tap before any capture logic runs.
        if (uiController.shapePanel != null && uiController.shapePanel.getVisibility() == View.VISIBLE
                && uiController.shapePanel.interceptClick()) {
            return;
        }
        uiController.leftGuideView.setVisibility(View.GONE);
        uiController.rightGuideView.setVisibility(View.GONE);
        uiController.guideLayout.setGuideVisibility(View.GONE);
        // A tap during a countdown cancels it instead of capturing.
        if (countdownValue != -1) {
            cancelCountdown();
            return;
        }

        // Taps are ignored until the first preview frame has arrived.
        if (!frameReceived) {
            return;
        }

        if (!FileUtils2.checkStorage(getContext(), 20, true)) {
            return;
        }
        if (cameraMode != 0 && countdownSeconds != 0) {
            startCountdown();
        } else if (cameraMode == 0 && isMirrored
                && recordState == 0
                && !isExporting) {
            startCountdown();
        } else {
            takePicture();
        }
    }

    /**
     * The handler and the record listener are unregistered before abort runs. musicController is
     * released only when a recordManager exists.
     */
    private void releaseRecorder() {
        if (recordManager != null) {
            recordManager.releaseExecutor();
            recordManager.setHandler((Handler) null);
            recordManager.setOnRecordListener(null);
            recordManager.abort();
            musicController.release();
        }
    }

    private void gotoPickPage() {
        onPause();
        // params is a shared map, so it is cleared before use and no keys from an earlier
        // navigation are carried over.
        params.clear();
        params.put("key_is_from_camera", true);
        if (cameraMode == 0) {
            AppStatistics.trackClick(2131756871);
            params.put("key_is_from_pick_video", true);
            EditParams bean = createVideoSegment();
            // The segment bean spans from the first segment's start to the last segment's end. For
            // segments [0, 2000] and [2000, 5000] it spans 0 to 5000. With no segments, the times
            // from createVideoSegment are kept.
            if (videoBeans.size() != 0) {
                bean.startTime = videoBeans.get(0).startTime;
                bean.endTime = videoBeans.get(videoBeans.size() - 1).endTime;
            }
            params.put("key_videoBean", bean);
            params.put("key_is_to_pick_what", 2);
            pageRouter.openActivityAlbum(getContext(), params);
        } else {
            if (specialDetail != null) {
                params.put("activity_data", specialDetail);
            }

            if (articleBean != null) {
                params.put("pk_data", articleBean);
            }
            params.put("key_is_from_pick_photo", true);
            params.put("key_is_to_pick_what", 1);
            pageRouter.openActivityAlbum(getContext(), params);
        }
    }

    private void hideFilterTab() {
        if (uiController.filterPanel != null && uiController.filterPanel.getVisibility() == View.VISIBLE) {
            isAnimating = true;
            AppStatistics.trackClick(2131756984);
            AnimationHelper.translateView(uiController.filterPanel, 150L, 0.0F, 0.0F, 0.0F, 1.0F, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    uiController.filterPanel.setVisibility(View.GONE);
                    uiController.filterPanel.filterTabView.reset();
                    if (uiController != null && uiController.randomFilterMode) {
                        uiController.shutterView.setVisibility(View.VISIBLE);
                        uiController.filterPanel.setRandomBtnVisibility(View.VISIBLE);
                        uiController.filterPanel.setRandomMode(false);
                    }
                    // While a capture is deferred, the bottom controls stay hidden. Only the panel
                    // itself is closed.
                    if (captureLocked) {
                        return;
                    }
                    uiController.bottomView.setVisibility(View.VISIBLE);
                    if (cameraMode == 0) {
                        if (uiController.sectionProgressView != null) {
                            uiController.sectionProgressView.setVisibility(View.VISIBLE);
                        }
                        // With no recorded segments the empty hint is shown. Otherwise the segment
                        // delete button is shown.
                        if (videoBeans.size() == 0) {
                            setEmptyHintVisible(true);
                        } else if (uiController.sectionDeleteButton != null) {
                            uiController.sectionDeleteButton.setVisibility(View.VISIBLE);
                        }
                        updateScriptHint(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The preview offset is 520 units on a 1920-wide design base, scaled, minus the
            // navigation bar height.
            animatePreviewOffset(false, ScreenAdapter.adaptWidth1920(520) - ShareData.getNavigationBarHeight(getContext()));
            fadeInOverlays();
        }
    }

    private void showTeachLine() {
        HashMap<String, Object> params = new HashMap<>();

        int index = TeachLineManager.themeIndexOf(TeachLineManager.findTeachLine(cameraLineId));
        // Themes are keyed by the index converted to a string.
        ArrayList<TeachLineRes> list = TeachLineManager.teachLinesByTheme.get("" + index);

        params.put("res_data", list);
        params.put("position", TeachLineManager.indexOfTeachLine(list, cameraLineId));
        showTeachLineDialog(params);
        // cameraLineId is cleared so the teach line dialog opens only once per entry.
        cameraLineId = 0;
    }

    private void hideRandomView() {
        if (uiController.shapePanel != null && uiController.shapePanel.getVisibility() == View.VISIBLE) {
            isAnimating = true;
            AnimationHelper.translateView(uiController.shapePanel, 150L, 0.0F, 0.0F, 0.0F, 1.0F, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    uiController.shapePanel.setVisibility(View.GONE);
                    if (captureLocked) {
                        return;
                    }
                    uiController.bottomView.setVisibility(View.VISIBLE);
                    if (cameraMode == 0) {
                        if (uiController.sectionProgressView != null) {
                            uiController.sectionProgressView.setVisibility(View.VISIBLE);
                        }
                        if (videoBeans.size() == 0) {
                            setEmptyHintVisible(true);
                        } else if (uiController.sectionDeleteButton != null) {
                            uiController.sectionDeleteButton.setVisibility(View.VISIBLE);
                        }
                        updateScriptHint(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The shape panel uses a 212-unit offset on a 1280-wide design base, unlike the filter
            // panel.
            animatePreviewOffset(false, ScreenAdapter.adaptWidth1280(212));
            fadeInOverlays();
        }
    }

    private void gotoCreateLine() {
        onPause();
        params.clear();
        params.put("key_is_from_camera", true);
        params.put("key_is_from_create_line", true);
        pageRouter.openAlbum(getContext(), params);
    }

    private void hideHintView() {
        if (uiController.hintPanel != null && uiController.hintPanel.getVisibility() == View.VISIBLE) {
            // Taps are ignored while the hint panel is still animating.
            if (uiController.hintPanel.getIsInAnm()) {
                return;
            }
            AppStatistics.trackClick(2131756899);
            uiController.hintPanel.slide(false);
        }
    }

    private void gotoTakePics() {
        params.clear();
        params.put("key_is_from_take_pics", true);
        params.put(EditPage.KEY_PIC_PATH, sourcePath);
        if (specialDetail != null) {
            params.put("activity_data", specialDetail);
        }

        if (articleBean != null) {
            // backMode is static, so resetting it here also affects the check in resetPhotoState
            // on later instances.
            backMode = 0;
            params.put("pk_data", articleBean);
        }
        pageRouter.openPhotoEdit(getContext(), params);
    }
}

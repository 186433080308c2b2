package com.elnenor.camera;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.core.graphics.ColorUtils;

import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import cn.garmevio.framework.IPage;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.camera.widget.CameraBottomView;
import com.elnenor.camera.widget.CameraHeadView;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicRes;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.view.RectProgressRemindView;
import com.elnenor.videologlibs.camera.base.AbsCameraRenderer;
import com.elnenor.videologlibs.recyclerview.background.BackgroundAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.baidu.mobstat.StatService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {
    private int recordState;
    private float recordSpeed;
    private boolean beautyPanelShown;
    protected CameraSite pageRouter;

    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    private static class BackgroundRenderer extends AbsCameraRenderer<FilterRenderer> {
        IBgSeparate bgSeparate;
        boolean disabled;

        @Override
        public void onRender(RenderThread thread, FilterRenderer renderer) {
            if (renderer != null) {
                // When disabled, the renderer gets null instead of the separator, so background
                // separation stops without discarding bgSeparate. A null renderer is skipped.
                renderer.setBgSeparate(disabled ? null : bgSeparate);
            }
        }

        @Override
        public int getType() {
            return 5;
        }
    }

    /**
     * These statics are shared by every CameraPage instance, so flash, countdown, mirror and
     * similar settings carry over when the page is recreated.
     */
    private static String flashMode = "off";
    private static String defaultFlashMode = "off";
    private static int countdownSeconds;
    private static int backMode;
    private static boolean cameraLineApplied;
    private static boolean isMirrored;
    /**
     * Starts at -1, outside any valid list index.
     */
    private static int lastIndex = -1;
    private static int lastMaterialId;
    private static boolean dualCamera;
    /**
     * Recorded clips are static and outlive the page. onRecordAction checks their count to decide
     * whether anything can be finished.
     */
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();
    private static int currentClipIndex = -1;
    private String sourcePath;
    private String originalPath;
    private ArrayList<FilterAdapter.ItemInfo> filterItems;
    private Bitmap previewBitmap;
    private BackgroundRenderer backgroundRenderer;
    private FilterRes filterRes;
    private Bitmap frameBitmap;
    private ArrayList<BackgroundAdapter.ItemInfo> backgroundItems;
    private int previewWidth;
    private CameraConfig config;
    private int previewHeight;
    private CameraTipConfig tipConfig;
    private int frameWidth;
    private int frameHeight;
    private FilterIntroduce filterIntro;
    private FrameLayout.LayoutParams layoutParams;
    private int frameOffset;
    private FilterRes pendingFilter;
    private CameraUIController uiController;
    boolean capturing;
    private ProgressDialog progressDialog;
    private ShutterTouchState shutterTouchState;
    private RectProgressRemindView progressRemindView;
    private boolean isExporting;
    private Timer countdownTimer;
    private RecordManager recordManager;
    private TimerTask countdownTask;
    private VideoPlayerController musicController;
    private boolean isRecording;
    private boolean flashOn;
    private float startDistance;
    private float currentDistance;
    private StringBuilder logBuilder;
    private int touchOffsetX;
    private int recordWidth;
    private int touchOffsetY;
    private int recordHeight;
    private int recordOrientation;
    protected ObjectAnimator rotateAnimator;
    private int recordFrameRate;
    private int screenWidth;
    private AudioManager audioManager;
    private int screenHeight;
    private boolean hasAudioFocus;
    private HashMap<String, Object> params;
    Bitmap previewBitmap2;
    private int topBarHeight;
    private AudioFocusListener audioFocusListener;
    MessageDialog dialog;
    private int bottomBarHeight;
    private MusicRes musicRes;
    private int previewTop;
    private boolean filterPanelHidden;
    private int previewBottom;
    private GyroDetector gyroDetector;
    private float downX;
    private int previewMargin;
    private float downY;
    private boolean hasFace;
    private GestureDetector gestureDetector;
    private GestureHandler gestureHandler;
    private float lastTouchX;
    private String lastPhotoPath;
    private float lastTouchY;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean article;
    private float scaleStart;
    private int[] ratioIds;
    private float scaleCurrent;
    private String[] ratioNames;
    private CameraRenderView previewView;
    private float zoomRatio;
    private boolean isVideoApplied;
    boolean isFrontCamera;
    private boolean isPaidFilter;
    private int screenOrientation;
    private boolean isSaving;
    /**
     * volatile so a write from one thread is seen by others without locking.
     */
    private volatile boolean isPaused;
    private volatile boolean isReleased;
    private MainHandler uiHandler;
    private BeautyShapeBean shapeBean;
    private boolean isInitialized = false;
    private boolean isFullScreen = false;
    private boolean isDestroyed = false;
    private boolean isResumed = false;
    private int selectedFilterIndex = -1;
    private int clipCount = 0;
    private int photoCount = 0;
    private int recordDuration = 0;
    private int selectedBgIndex = -1;
    private boolean isFirstFrame = false;
    private boolean canTakePicture = true;
    private boolean canRecord = true;
    private boolean isTakingPicture = false;
    private boolean isSwitching = false;
    private boolean isStopping = false;
    private boolean showGuide = true;
    private boolean needRestart = false;
    private int lastFilterId = -1;
    private int lastBgId = -1;
    private boolean isLocked = false;
    private CameraUIController.OnControlListener controlListener = new CameraUIController.OnControlListener() {
        @Override
        public void onBackClick() {
            onBack();
        }

        @Override
        public void onShowUi(float x, float y, float scale) {
            AppStatistics.trackClick(2131756976);
            animateShowUi(x, y, scale);
        }

        @Override
        public void onRecordAction() {
            // States 1 through 6 reset the current recording. Only state 0 with at least one
            // stored clip finishes and exports.
            if (recordState >= 1 && recordState < 7) {
                resetRecording();
            } else if (recordState == 0 && videoBeans.size() > 0) {
                AppStatistics.trackClick(2131756878);
                finishVideoRecord(-1);
            }
        }

        @Override
        public void onBeautyClick() {
            // beautyPanelShown is read after toggleBeautyPanel, so the icon is set from whatever
            // state the toggle leaves.
            toggleBeautyPanel(!beautyPanelShown);
            if (!beautyPanelShown) {
                uiController.beautyButton.setImageResource(2131166122);
            }
        }

        @Override
        public void onResetClick() {
            AppStatistics.trackClick(2131756965);
            resetPhotoState();
        }

        @Override
        public void onMoreClick() {
            pageRouter.openMorePage(getContext());
        }

        @Override
        public void onDeleteClip() {
            deleteRecordedClip();
        }

        @Override
        public boolean onCameraLineClick() {
            AppStatistics.trackClick(2131756981);
            // This flag is static, so the choice outlives this page instance. The new value is
            // returned to the caller.
            cameraLineApplied = !cameraLineApplied;
            loadBackgroundImages("//");
            return cameraLineApplied;
        }

        @Override
        public void onMusicClick() {
            uiController.showMusicPanel(musicRes);
        }

        @Override
        public void onCaptureToCorner(float x, float y, float scale) {
            AppStatistics.trackClick(2131756980);
            animateCaptureToCorner(x, y, scale);
        }

        @Override
        public void onFinishClick() {
            finishVideoRecord(-1);
        }
    };
    private CameraMaskView.OnMaskListener maskListener = new CameraMaskView.OnMaskListener() {
        @Override
        public void onMaskChanged(boolean relayout, boolean focusEnd, boolean animated) {
            // A relayout re-applies the render viewport to the new mask bounds. focusEnd clears
            // isFocusing so a new focus can start.
            if (relayout) {
                applyRenderViewport();
            }
            if (focusEnd) {
                isFocusing = false;
            }
        }
    };
    private int maskTop = 0;
    private int maskBottom = 0;
    private boolean showMask = true;
    private int shutterIndex = 1;
    private boolean isLockedByVideo = false;
    int activePointer = -1;
    private int patchIndex = 0;
    private int pendingCount = 0;
    private int frameWidth2 = 0;
    // Advances through the patch guide dialogs; activePointer holds the current step.
    MessageDialog.DialogListener rotateListener = new MessageDialog.DialogListener() {
        @Override
        public void onConfirm(MessageDialog dialog) {
            if (activePointer == 0 || activePointer == 3) {
                restoreUi();
            } else if (activePointer == 2 || activePointer == 5) {
                // Confirm on a rotation step turns the preview image by a quarter turn and wraps
                // within a full circle, for example 270 + 90 gives 0.
                frameWidth2 = (frameWidth2 + 90) % 360;
                CameraPage.this.dialog.imageView.setRotation(frameWidth2);
            }
        }

        @Override
        public void onCancel(MessageDialog dialog) {
            if (activePointer == 0) {
                hideOverlayViews();
                enterCaptureMode();
            } else if (activePointer == 2) {
                // Cancel on step 2 accepts the rotation. It adds getPicturePatchDegree(), wraps
                // into 0..359, copies the result to pendingCount and saves it before the next
                // dialog is shown.
                frameWidth2 = (frameWidth2 + getPicturePatchDegree()) % 360;
                pendingCount = frameWidth2;
                savePatchSettings();
                // The increment must come before the dialog is created and shown, so that
                // cancelling dialog 6 runs the step 3 branch and not step 2 again.
                activePointer++;
                CameraPage.this.dialog = MessageDialog.create(getContext(), 6);
                if (!isFrontCamera) {
                    CameraPage.this.dialog.setDialogTitle(getContext().getString(2131755286));
                } else {
                    CameraPage.this.dialog.setDialogTitle(getContext().getString(2131755287));
                }
                CameraPage.this.dialog.setListener(CameraPage.this.rotateListener);
                CameraPage.this.dialog.show();
            } else if (activePointer == 3) {
                if (cameraMode == 0) {
                    stopRecord(config.beautyLevel);
                } else {
                    stopRecord(config.flashMode);
                }
                previewBitmap2 = null;
                enterCaptureMode();
            } else if (activePointer == 5) {
                // Here the step moves to 6 before the degree is saved, so dialog 7's callbacks run
                // the step 6 branch. That dialog is not cancelable, so it can only be dismissed
                // through its buttons.
                activePointer++;
                frameWidth2 = (frameWidth2 + getPicturePatchDegree()) % 360;
                pendingCount = frameWidth2;
                savePatchSettings();
                CameraPage.this.dialog = MessageDialog.create(getContext(), 7);
                CameraPage.this.dialog.setListener(CameraPage.this.rotateListener);
                CameraPage.this.dialog.setCancelable(false);
                CameraPage.this.dialog.show();
            } else if (activePointer == 6) {
                restoreUi();
            }
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float rawX = event.getX();
            float rawY = event.getY();
            // Every action, including unhandled ones, returns true so this view keeps receiving
            // the rest of the gesture after ACTION_DOWN.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down position is stored before handleTouchEvent runs, so later moves in
                    // the same gesture can be measured from it.
                    downX = rawX;
                    downY = rawY;
                    handleTouchEvent(event, rawX, rawY);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    handleTouchEvent(event, rawX, rawY);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    handleTouchEvent(event, rawX, rawY);
                    return true;
            }
            return true;
        }
    };
    private boolean isZooming = false;
    private boolean isDragging = false;
    private boolean firstPreviewPending = true;
    public int rotation = 90;
    /**
     * The counter is atomic, so increments and resets from several threads are not lost.
     */
    private volatile AtomicInteger faceMissCount = new AtomicInteger();
    private int frameCount = 0;
    private boolean isBlurOn = false;
    private boolean isHighQualityImg = true;
    private boolean isBgSeparateEnabled = true;
    private boolean isFocusing = false;
    private int baseDegree = 90;
    private boolean isAdjusting = false;
    private int countdownValue = -1;
    private boolean firstFrameFlag = true;
    private boolean canShowTip = true;
    private int backgroundResId = 0;
    private boolean faceDetectEnabled = false;
    private int lastRatio = -1;
    private boolean delayCapture = false;
    private CameraHeadView.OnHeadListener headListener = new CameraHeadView.OnHeadListener() {
        @Override
        public void onBackClick() {
            // onBack is posted to uiHandler, so it runs after the header's click callback returns
            // rather than inside it.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onBack();
                }
            });
        }

        @Override
        public void onCameraReset() {
            closeOpenPanels();
            if (cameraMode == 0) {
                stopRecord(config.beautyLevel);
            } else {
                stopRecord(config.flashMode);
            }
        }

        @Override
        public void onModeSwitch() {
            switchCameraMode();
        }

        @Override
        public void onRatioChanged() {
            // The old ratio is kept in lastRatio before it is overwritten, so layoutPreview can
            // tell what changed.
            lastRatio = config.previewRatio;
            config.previewRatio = uiController.ratioView.selectedRatio;
            layoutPreview(true);
            if (uiController != null && uiController.maskView != null) {
                // -16777216 is opaque black (0xFF000000). Alpha is 255 only for a non-zero ratio
                // outside full screen; otherwise it is 204, about 80% opacity.
                int maskColor = ColorUtils.setAlphaComponent(-16777216,
                        config.previewRatio != 0 && !isFullScreen ? 255 : 204);
                uiController.maskView.setBackgroundViewMaskColor(maskColor);
            }
        }

        @Override
        public void onGuideClick() {
            hideSideView();
            showGuideDialog();
        }

        @Override
        public void onPopupVisibilityChanged(Boolean shown) {
            // Boolean is unboxed here, so a null argument throws. When the popup opens, a visible
            // filter panel is hidden and filterPanelHidden is set.
            if (shown) {
                updateScriptHint(false);
                if (uiController.popupPanel != null && uiController.popupPanel.contentView.getVisibility() == View.VISIBLE) {
                    filterPanelHidden = true;
                    uiController.popupPanel.hide();
                }
            } else if (uiController.popupPanel == null || uiController.popupPanel.contentView.getVisibility() == View.GONE) {
                updateScriptHint(true);
            }
        }

        @Override
        public void onTouchCaptureChanged(boolean enabled) {
            config.touchCapture = enabled;
        }

        @Override
        public void onShowTip(String tip) {
            uiController.showTip(tip);
        }

        @Override
        public void onDefaultFlashChanged(String mode) {
            // Both flash callbacks write a static field and then re-apply the mode, so the change
            // takes effect at once and persists across instances.
            defaultFlashMode = mode;
            applyFlashMode();
        }

        @Override
        public void onDelayCaptureChanged(boolean enabled) {
            delayCapture = enabled;
        }

        @Override
        public void onFlashChanged(String mode) {
            flashMode = mode;
            applyFlashMode();
        }

        @Override
        public void onCountdownChanged(int seconds) {
            countdownSeconds = seconds;
        }

        @Override
        public void onMirrorChanged(boolean mirrored) {
            isMirrored = mirrored;
            if (isMirrored) {
                uiController.showTip(getContext().getString(2131755302));
            } else {
                uiController.showTip(getContext().getString(2131755301));
            }
        }

        @Override
        public void onSpeedChanged(float speed) {
            // The speed is stored even when no recordManager exists yet, so later code can read
            // recordSpeed.
            recordSpeed = speed;
            if (recordManager != null) {
                recordManager.setSpeed(speed);
            }
        }
    };
    private boolean recordPending = false;
    /**
     * pressedId 0 means no shutter owns the gesture. Only the first view pressed takes ownership,
     * so a second finger on another shutter view cannot trigger a capture or unlock the bar.
     */
    private View.OnTouchListener shutterTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (shutterTouchState.getPressedId() == 0) {
                    shutterTouchState.setPressedId(view.getId());
                    if (uiController.bottomBar != null) {
                        uiController.bottomBar.setUILock(true);
                    }
                    if (cameraMode != 0) {
                        view.clearAnimation();
                        AnimationHelper.scaleView(view, 1.0F, 0.85F, 80L, true, null);
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                view.clearAnimation();
                if (view.getId() == shutterTouchState.getPressedId()) {
                    if (cameraMode != 0) {
                        StatService.onEvent(getContext(),
                                String.valueOf(getResources().getInteger(2131296499)),
                                getResources().getResourceEntryName(2131296499));
                        AppStatistics.trackClick(2131756977);
                    }
                    closeOpenPanels();
                    // A pending recording takes precedence over a normal capture. With captureType
                    // 1, release finishes the recording; any other type resets it.
                    if (recordPending) {
                        recordPending = false;
                        if (config.captureType == 1) {
                            AppStatistics.trackClick(2131756873);
                            finishRecording();
                        } else {
                            resetRecording();
                        }
                    } else {
                        onCaptureRequest();
                    }
                    shutterTouchState.setPressedId(0);
                    // In cameraMode 0 the bottom bar stays locked while isRecording is true. In
                    // every other case it is unlocked when the press ends.
                    if ((cameraMode != 0 || !isRecording) && uiController.bottomBar != null) {
                        uiController.bottomBar.setUILock(false);
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                // Cancel or outside only drops ownership and unlocks the bar. No capture or
                // recording action is taken.
                view.clearAnimation();
                if (view.getId() == shutterTouchState.getPressedId()) {
                    shutterTouchState.setPressedId(0);
                    if (uiController.bottomBar != null) {
                        uiController.bottomBar.setUILock(false);
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own press and click
            // handling still runs.
            return false;
        }
    };
    private boolean isFirstLaunch = false;
    private boolean isFirstInit = true;
    CameraBottomView.OnBottomListener bottomListener = new CameraBottomView.OnBottomListener() {
        @Override
        public void onShapeClick() {
            if (cameraMode == 0) {
                AppStatistics.trackClick(2131756876);
            } else {
                StatService.onEvent(getContext(),
                        String.valueOf(getResources().getInteger(2131296482)),
                        getResources().getResourceEntryName(2131296482));
                AppStatistics.trackClick(2131756975);
            }
            // closeOpenPanels returning true means a panel was closed. That tap then only
            // dismisses it and does not open the shape panel.
            if (!closeOpenPanels()) {
                showShapePanel();
            }
        }

        @Override
        public void onFilterClick() {
            if (cameraMode == 0) {
                AppStatistics.trackClick(2131756877);
            } else {
                StatService.onEvent(getContext(),
                        String.valueOf(getResources().getInteger(2131296501)),
                        getResources().getResourceEntryName(2131296501));
                AppStatistics.trackClick(2131756971);
                AppStatistics.trackCount(2131756394);
            }
            // As with shapes, a tap that closes a panel does not also open the filter menu.
            if (!closeOpenPanels()) {
                showFilterMenu();
            }
        }

        @Override
        public void onAlbumClick() {
            StatService.onEvent(getContext(),
                    String.valueOf(getResources().getInteger(2131296504)),
                    getResources().getResourceEntryName(2131296504));
            AppStatistics.trackClick(2131756973);
            // Unlike shape and filter, the album page opens whether or not a panel was closed.
            closeOpenPanels();
            gotoPickPage();
        }

        @Override
        public void onBackKeyClick() {
            closeOpenPanels();
            handleBackKey();
        }
    };
    /**
     * The default mode is 2. Several handlers treat mode 0 differently, for example statistics,
     * the shutter scale animation and bar unlocking.
     */
    public int cameraMode = 2;
    private boolean hasMusic = false;
    private String currentImageUrl = "";
    private boolean isScriptMusic = false;
    private boolean hasSecondary = false;
    private String scriptText = "";
    private boolean hasCameraLine = false;
    private String musicPath = "";
    private float beautyStrength = 0.75F;
    private boolean flipBitmap = false;
}

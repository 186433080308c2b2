package com.elnenor.camera;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import app.player.CameraHandlerThread;
import app.player.PlayerHandler;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderTask;
import com.elnenor.render.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.setting.SettingCache;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.videologlibs.camera.base.AbsCameraRenderer;
import com.baidu.mobstat.StatService;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {

    /**
     * The number of consecutive frames without a face before the hint is shown.
     */
    private static final int MAX_FACE_MISS_COUNT = 25;
    /**
     * These statics are shared by every CameraPage instance and keep their values after the page
     * closes.
     */
    private static String flashMode = "off";
    private static String defaultFlashMode = "off";
    private static boolean cameraLineApplied;
    private static int lastIndex = -1;
    private static int lastMaterialId;
    protected CameraSite pageRouter;
    private BackgroundRenderer backgroundHolder;
    private FilterRes filterRes;
    private int filterIndex;
    private CameraConfig config;
    private CameraParams cameraParams;
    private CameraUIController uiController;
    private CameraPageHelper pageHelper;
    private RecordManager recordManager;
    private VideoPlayerController musicController;
    private int cropOffsetX;
    private int musicStartOffset;
    private HashMap<String, Object> pageParams;
    private int previewTop;
    private MusicRes musicRes;
    private GyroDetector gyroDetector;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
    private boolean pageVisible;
    private int cameraIdValue;
    private boolean windowFocused;
    private BeautyShapeBean beautyShape;
    private String pendingTag = "";
    private float beautyStrength = 0.75F;
    private int lastMaskMode;
    private boolean captureLocked = false;
    private boolean isPaused = false;
    private boolean isCapturing2 = false;
    private boolean clipStarted = false;
    private int cameraLineId = 0;
    private int cameraId = -1;
    private boolean frameCaptured = false;
    private boolean isExternalSite = false;
    private int brightnessValue = 0;
    private boolean flagEnabled = true;
    private boolean isBusy = false;
    private int frameWidth2 = 0;
    private boolean isPageActive = false;
    private volatile AtomicInteger faceMissCount = new AtomicInteger();
    private volatile boolean faceTipShown = false;
    private int backgroundResId = 0;
    private boolean faceDetectEnabled = false;
    private boolean isCapturing = false;
    private boolean firstFrameFlag = true;
    private float zoomRatio;
    private int notchOffset;
    private int baseTop;
    private boolean flipHorizontal = false;
    private float focusViewY;
    private volatile boolean focusing = false;
    private int focusIndex = -1;
    private boolean isAudioFocused = false;
    private boolean isFirstLaunch = false;
    private MainHandler uiHandler;
    private float currentRatio;
    private int defaultDuration;
    public int cameraMode = 2;
    private int previewWidth2;
    private int previewHeight;
    boolean isFrontCamera;
    private boolean beautyApplied;
    private FrameLayout.LayoutParams layoutParams;
    private boolean flipBitmap = false;
    private CameraRenderView renderView;
    private int previewWidth3;
    private int previewHeight2;
    private int previewWidth;
    private int rotationX;
    private boolean flashOn;


    /**
     * Window flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. The cast means the page's
     * context must be an Activity, or this throws ClassCastException.
     */
    private void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            ((Activity) this.getContext()).getWindow().addFlags(128);
        } else {
            ((Activity) this.getContext()).getWindow().clearFlags(128);
        }

    }

    /**
     * cameraMode 0 uses the default flash mode, 2 uses the user's mode, and 1 always forces "off".
     * Other modes and a missing handler send nothing.
     */
    private void applyFlashMode() {
        PlayerHandler cameraHandler = this.getCameraHandler();
        if (cameraHandler != null) {
            if (this.cameraMode == 0) {
                cameraHandler.requestNamed(defaultFlashMode);
            } else if (this.cameraMode == 2) {
                cameraHandler.requestNamed(flashMode);
            } else if (this.cameraMode == 1) {
                cameraHandler.requestNamed("off");
            }
        }
    }

    private void refreshMask() {
        if (this.uiHandler != null) {
            this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uiController.maskView != null) {
                        uiController.maskView.fadeMask(true, false);
                    }

                }
            });
        }
    }

    /**
     * When maxVideoSeconds is 0, the length comes from the music, so musicRes must be non-null on
     * that path. Otherwise the chosen seconds are copied into maxRecordSeconds, which resetMusic
     * restores from later.
     */
    private void applyRecordDuration() {
        if (this.config.maxVideoSeconds == 0) {
            this.defaultDuration = this.musicRes.duration * 1000;
        } else {
            this.config.maxRecordSeconds = this.config.maxVideoSeconds;
            this.defaultDuration = this.config.maxVideoSeconds * 1000;
        }

        if (this.config.qualityMode == 0) {
            this.updateSegmentTimes();
        } else if (this.config.qualityMode == 1) {
            this.recordManager.setMaxDuration((long) this.defaultDuration);
        } else {
            // Each section gets an equal share, using integer division. Example: 10000 ms over 3
            // sections gives 3333 ms.
            this.recordManager.setMaxDuration((long) (this.defaultDuration / this.config.qualityMode));
        }

    }

    /**
     * qualityMode 0 follows the music's own sections. Any other value is copied into timerMode and
     * splits defaultDuration evenly, so defaultDuration must already be set by
     * applyRecordDuration.
     */
    private void applyMusicSection() {
        if (this.config.qualityMode == 0) {
            if (this.musicRes != null) {
                this.updateScriptHint(true);
                if (this.musicRes.is_script) {
                    MusicRes.MusicNode node = this.musicRes.getNodeByTime(this.musicRes.duration);
                    if (node != null) {
                        this.uiController.videoProgressView.setSection(node.endTime);
                    }
                }
            }
        } else if (this.config.qualityMode == 1) {
            this.config.timerMode = this.config.qualityMode;
            this.updateScriptHint(false);
            this.uiController.videoProgressView.setSection(1);
            this.recordManager.setMaxDuration((long) this.defaultDuration);
        } else {
            this.config.timerMode = this.config.qualityMode;
            this.updateScriptHint(false);
            this.uiController.videoProgressView.setSection(this.config.qualityMode);
            this.recordManager.setMaxDuration((long) (this.defaultDuration / this.config.qualityMode));
        }

    }

    /**
     * Runs on the render thread, so it reads mask geometry when the task executes, not when it is
     * queued. The ratio is the mask width over its height, and the vertical offset is measured
     * below notchOffset. When flipHorizontal is set, the offset is mirrored against previewHeight.
     */
    private void applyRenderViewport() {
        if (this.renderView != null) {
            ((CameraSurfaceView) this.renderView).addRenderTaskDelayed(3, new RenderTask<FilterRenderer>() {
                @Override
                public void execute(RenderThread thread, FilterRenderer renderer) {
                    if (renderer != null && uiController.maskView != null) {
                        float ratio = 1.0F * (float) uiController.maskView.getDestRect().width() / (float) uiController.maskView.getDestRect().height();
                        int offsetY = uiController.maskView.getDestRect().top - notchOffset;
                        if (flipHorizontal) {
                            offsetY = previewHeight - uiController.maskView.getDestRect().height() - offsetY;
                        }

                        renderer.setRatioAndOrientation2(ratio, cropOffsetX, offsetY);
                        // The first argument is the mask centre's offset from the preview centre,
                        // as a fraction of previewHeight, plus 100. Example: height 1920, top 200,
                        // mask 1440, notch 0 gives (960 - 920) / 1920 ≈ 0.021, so 100.021.
                        renderer.setSpecialEffectParams(((float) previewHeight / 2.0F - ((float) uiController.maskView.getDestRect().top + uiController.maskView.getDestRect().height() / 2.0F - (float) notchOffset)) / (float) previewHeight + 100.0F, offsetY);
                        if (filterRes != null && filterRes.m_isHasBlur) {
                            renderer.setCircleBlurOrientation(cropOffsetX);
                        }
                    }

                }
            });
        }

    }

    /**
     * Sizes the preview area and the mask for the current focusMode; cameraMode 0 takes its own
     * path. With a 1080 px wide screen, focusMode 0 gives 1080x1920 and focusMode 1 gives
     * 1080x1440. Any mode other than 0, 1 and 4 gives a 1080x1080 layout inside a 1440 px render
     * height.
     */
    private void layoutPreview(boolean animate) {
        if (this.cameraMode == 0) {
            this.setVideoCameraMaskSize(animate);
        } else {
            boolean applyPreview = true;
            int neededOffset;
            if (uiController.headView != null) {
                uiController.headView.updateModeIcons();
            }

            if (this.config.focusMode == 4) {
                this.previewWidth2 = ShareData.m_screenRealWidth;
                this.previewHeight2 = ShareData.m_screenRealHeight;
                this.previewWidth3 = this.previewWidth2;
                this.previewHeight = this.previewHeight2;
                this.baseTop = 0;
                this.notchOffset = 0;
                neededOffset = 0;
            } else if (this.config.focusMode == 0) {
                this.previewWidth2 = ShareData.m_screenRealWidth;
                this.previewHeight2 = (int) (this.previewWidth2 * 16.0F / 9.0F);
                this.previewWidth3 = this.previewWidth2;
                this.previewHeight = this.previewHeight2;
                this.baseTop = 0;
                this.notchOffset = 0;
                neededOffset = 0;
            } else if (this.config.focusMode != 1) {
                this.previewWidth2 = ShareData.m_screenRealWidth;
                this.previewHeight2 = this.previewWidth2;
                this.previewWidth3 = this.previewWidth2;
                this.previewHeight = (int) (this.previewWidth2 * 4.0F / 3.0F);
                neededOffset = ScreenAdapter.adaptWidth1920(202);
                // This centres the shorter preview in a 16:9 frame, scaled down. Example for width
                // 1080: (1920 - 1440) / 2.5 = 192.
                this.notchOffset = Math.round((this.previewWidth3 * 16.0F / 9.0F - this.previewHeight) / 2.5F);
                this.baseTop = neededOffset;
            } else {
                this.previewWidth2 = ShareData.m_screenRealWidth;
                this.previewHeight2 = (int) (this.previewWidth2 * 4.0F / 3.0F);
                this.previewWidth3 = this.previewWidth2;
                this.previewHeight = this.previewHeight2;
                this.baseTop = 0;
                this.notchOffset = Math.round((this.previewWidth3 * 16.0F / 9.0F - this.previewHeight) / 2.5F);
                neededOffset = 0;
            }

            // A notch or the paused state pushes the preview below the status bar and the head
            // bar. Full-screen mode 4 never gets this shift.
            if ((ShareData.m_HasNotch || this.isPaused) && this.config.focusMode != 4) {
                this.notchOffset = this.notchOffset + (this.uiController.statusBarOffset + this.uiController.headHeight);
            }

            neededOffset += this.notchOffset;
            if (this.uiController.previewLayout != null) {
                this.layoutParams = (FrameLayout.LayoutParams) this.uiController.previewLayout.getLayoutParams();
                this.layoutParams.width = this.previewWidth2;
                this.layoutParams.height = this.previewHeight2;
                this.layoutParams.topMargin = neededOffset;
                this.uiController.previewLayout.requestLayout();
            }

            if (this.uiController.brightnessBar != null) {
                this.layoutParams = (FrameLayout.LayoutParams) this.uiController.brightnessBar.getLayoutParams();
                // Centres the brightness bar on the preview: top offset plus half the preview
                // height, minus half the menu height.
                this.layoutParams.topMargin = (int) ((float) neededOffset + (float) this.previewHeight2 / 2.0F - this.uiController.menuHeight / 2.0F);
                this.uiController.brightnessBar.requestLayout();
            }

            this.previewTop = neededOffset;
            this.uiController.maskView.setMaskRect(0, this.previewTop, this.previewWidth2, this.previewTop + this.previewHeight2, animate);
            // Resize the render view the first time or when switching to or from a full-height ratio
            if (this.focusIndex != this.config.focusMode) {
                // The render view is resized on the first layout (-1) and when leaving full-height
                // mode 0 or 4. It is also resized when going from 1 or 2 into 0 or 4. Any other
                // change keeps the current surface and only updates the viewport.
                if (this.focusIndex != -1 && this.focusIndex != 0 && this.focusIndex != 4) {
                    if (this.focusIndex == 1 || this.focusIndex == 2) {
                        if (this.config.focusMode != 0 && this.config.focusMode != 4) {
                            applyPreview = false;
                        }
                    } else {
                        applyPreview = false;
                    }
                }
            } else {
                applyPreview = false;
            }
            if (applyPreview) {
                this.resizeRenderView();
            } else if (!animate) {
                this.applyRenderViewport();
            }

        }
    }


    /**
     * Music is paused and rewound to musicStartOffset before recording starts, so audio and video
     * begin at the same point. Any exception during setup is only printed, and the UI may remain
     * in recording state.
     */
    private void startRecordDelayed(int delay) {
        this.requestMusicFocus();
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordManager != null) {
                    try {
                        setRecordingUi(true);
                        updateVideoSize();
                        if (musicRes != null) {
                            musicController.pause();
                            musicController.seekTo(musicStartOffset);
                        }

                        recordManager.setPaused(lastIndex == 1 && musicRes == null && currentRatio == 1.0F);
                        // The audio flag is true only when lastMaskMode is not a multiple of 180,
                        // for example 90 or 270.
                        recordManager.setAudioEnabled(lastMaskMode % 180 != 0);
                        recordManager.startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, (long) delay);
    }

    /**
     * Maps ratioMode 1 to 5 to fixed output sizes. Any other value keeps the previous pair.
     */
    private void updateVideoSize() {
        if (this.config.ratioMode == 1) {
            this.rotationX = 720;
            this.previewWidth = 1280;
        } else if (this.config.ratioMode == 2) {
            this.rotationX = 1080;
            this.previewWidth = 608;
        } else if (this.config.ratioMode == 3) {
            this.rotationX = 1080;
            this.previewWidth = 460;
        } else if (this.config.ratioMode == 4) {
            this.rotationX = 720;
            this.previewWidth = 720;
        } else if (this.config.ratioMode == 5) {
            this.rotationX = 720;
            this.previewWidth = 960;
        }

        if (this.recordManager != null) {
            // A rotated mask swaps the pair for every mode except 1. Example: mode 2 sends
            // 608x1080 instead of 1080x608. The swap stays in the fields and only happens when
            // recordManager exists.
            if (this.config.ratioMode != 1 && this.lastMaskMode % 180 != 0) {
                int width = this.rotationX;
                this.rotationX = this.previewWidth;
                this.previewWidth = width;
            }

            this.recordManager.setVideoSize(this.rotationX, this.previewWidth);
        }

    }

    /**
     * Guarded by isCapturing, so it runs once until that flag is cleared elsewhere. The flag is
     * set only when a camera handler exists. Index 0 means the front camera.
     */
    private void stopRecord(int index) {
        if (!isCapturing) {
            StatService.onEvent(this.getContext(), String.valueOf(this.getResources().getInteger(2131296506)), this.getResources().getResourceEntryName(2131296506));
            if (this.cameraMode == 0) {
                AppStatistics.trackClick(2131756879);
            }

            if (uiController.lightIcon.getVisibility() == VISIBLE || uiController.flashIcon.getVisibility() == VISIBLE) {
                uiController.lightIcon.setVisibility(GONE);
                uiController.flashIcon.setVisibility(GONE);
            }

            PlayerHandler cameraHandler = this.getCameraHandler();
            if (cameraHandler != null) {
                uiController.maskView.resetMask();
                isCapturing = true;
                cameraHandler.requestResume();
                isFrontCamera = index == 0;
                if (this.cameraMode == 2) {
                    this.config.flashMode = index == 0 ? 1 : 0;
                    if (isFrontCamera) {
                        AppStatistics.trackClick(2131756969);
                    }
                } else if (this.cameraMode == 1) {
                    this.config.flashMode = index == 0 ? 1 : 0;
                    if (isFrontCamera) {
                        AppStatistics.trackClick(2131756969);
                    }
                } else if (this.cameraMode == 0 && uiController.headView != null) {
                    this.config.beautyLevel = index == 0 ? 1 : 0;
                }

                getRenderHelper().cameraSwitched = true;
                // beautyShape must be non-null here. A zero strength is restored from the saved
                // clean value when switching to the front camera.
                if (isFrontCamera && beautyStrength == 0.0F && beautyShape.clean != 0.0F) {
                    beautyStrength = beautyShape.clean;
                }
            }

        }
    }

    /**
     * The per-page settings are skipped while a clip is started, the site is external, or the page
     * is busy. SettingCache.save still always runs.
     */
    private void saveSettings(boolean saveMaterial) {
        if (!clipStarted && !isExternalSite && !isBusy) {
            if (saveMaterial) {
                if (this.musicRes != null) {
                    // lastMaterialId is static, so it outlives this page instance.
                    lastMaterialId = this.musicRes.m_id;
                } else {
                    lastMaterialId = 0;
                }
            }

            // Mode and the fast-take flag are stored only outside a special-activity detail, so
            // that flow never overwrites the user's defaults.
            if (this.specialDetail == null) {
                SettingCache.putString(this.getContext(), "camera_mode", "" + this.cameraMode);
                SettingCache.putString(this.getContext(), "camera_fastaken", "" + (isAudioFocused ? 1 : 0));
            }

            SettingCache.putString(this.getContext(), "camera_filter", "" + this.filterIndex);
            this.beautyShape.toWriteJson(this.getContext());
            this.config.save(this.getContext());
        }

        SettingCache.save(this.getContext());
    }

    private void hideMaskView() {
        if (uiController.brightnessBar != null && uiController.brightnessBar.getVisibility() == VISIBLE) {
            uiController.brightnessBar.hide();
        }

    }


    private void resetMusic() {
        this.updateScriptHint(false);
        this.musicRes = null;
        this.musicController.seekTo(0);
        this.musicController.setScale(1.0F, 1.0F);
        if (this.uiController.musicView != null) {
            this.uiController.musicView.resetPlayback();
        } else {
            this.musicController.pause();
        }

        this.uiController.bottomView.setToAlbumEnable(true);
        this.uiController.bottomView.musicItem.setContent(2131166173, 2131755261);
        this.uiController.videoSettingView.musicText.setTextColor(this.getContext().getResources().getColor(2131034425));
        // Restores the section count and duration that applyMusicSection and applyRecordDuration
        // saved before a track changed them.
        this.config.qualityMode = this.config.timerMode;
        this.config.maxVideoSeconds = this.config.maxRecordSeconds;
        this.uiController.videoSettingView.selectMusic(-1, false);
        this.uiController.videoSettingView.selectSection(this.config.qualityMode, true);
        this.uiController.videoSettingView.selectDuration(this.config.maxVideoSeconds, true);
    }

    /**
     * beautyApplied is true for the length of the slide-out animation. A second call during it
     * only locks the UI and returns. Both paths call onResume once the line view is gone.
     */
    private void hidePanel(boolean animated) {
        if (uiController.lineView != null && uiController.lineView.getVisibility() == View.VISIBLE) {
            uiController.lineView.setUILock(true);
            if (beautyApplied){
                            return;
            }
            StatService.onPageEnd(getContext(), getResources().getResourceEntryName(2131296526));
            AppStatistics.trackClick(2131757001);
            AppStatistics.trackClick(2131757018);
            if (animated == false) {
                uiController.resetButton.setVisibility(View.GONE);
                uiController.isDragging = false;
                uiController.lineView.setVisibility(View.GONE);
                onResume();
            } else {
                AnimationHelper.translateView(uiController.lineView, 200L,
                        0, 1, 0, 0, false,
                        new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        beautyApplied = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        uiController.lineView.setVisibility(View.GONE);
                        beautyApplied = false;
                        onResume();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }


    /**
     * Other threads may call this, so counters are atomic or volatile and every UI change is
     * posted. The hint appears on the 26th consecutive miss. It only counts while detection is
     * enabled and a background renderer exists.
     */
    private void updateFaceDetectTip(boolean hasFace) {
        if (hasFace) {
            if ((this.faceTipShown || this.faceMissCount.get() > 0) && this.uiController != null) {
                this.post(() -> {
                    if (this.uiController != null) {
                        this.uiController.hideBottomHint();
                    }
                });
            }

            this.faceTipShown = false;
            this.faceMissCount.set(0);
        } else if (!this.faceTipShown && this.faceDetectEnabled && this.backgroundHolder != null && this.faceMissCount.incrementAndGet() > MAX_FACE_MISS_COUNT) {
            this.faceTipShown = true;
            // The reset, together with faceTipShown, keeps the hint from re-showing until a face
            // is seen again.
            this.faceMissCount.set(0);
            if (this.uiController != null) {
                this.post(() -> {
                    if (this.uiController != null) {
                        this.uiController.showBottomHint("未检测到人脸，换个角度试试");
                    }
                });
            }
        }
    }

    /**
     * Acts only when the visibility actually changes, so repeated calls with the same value do
     * nothing. flashOn mirrors whether the music layout is shown.
     */
    private void toggleBeautyPanel(boolean switchOn) {
        if (uiController.musicLayout != null) {
            if (switchOn && uiController.musicLayout.getVisibility() != VISIBLE) {
                this.flashOn = true;
                this.uiController.musicCloseIcon.setImageResource(2131166123);
                uiController.musicLayout.setVisibility(VISIBLE);
                com.elnenor.utils.AnimationHelper.fadeView(uiController.musicLayout, 200L, 0L, 0.0F, 1.0F, false, (Animation.AnimationListener) null);
            } else if (!switchOn && uiController.musicLayout.getVisibility() == VISIBLE) {
                this.clearTipView();
                this.flashOn = false;
                uiController.musicLayout.setVisibility(GONE);
                com.elnenor.utils.AnimationHelper.fadeView(uiController.musicLayout, 200L, 0L, 1.0F, 0.0F, false, (Animation.AnimationListener) null);
            }

        }
    }


    /**
     * The capture menu is created on first use, so menuLayout is non-null from this point on.
     */
    private void setRecordMode(boolean CAPTURE_AUTO) {
        if (this.uiController.menuLayout == null) {
            this.uiController.showCaptureMenu();
        }

        if (CAPTURE_AUTO) {
            this.uiController.menuLayout.setVisibility(VISIBLE);
            this.uiController.headView.setVisibility(GONE);
            this.uiController.bottomView.setVisibility(GONE);
            this.uiController.shutterView.setVisibility(GONE);
            if (this.cameraParams.showFilterTip) {
                this.uiController.headView.setPatchIcon(false);
            }

            if (this.uiController.tipLayout != null && this.uiController.tipLayout.getVisibility() == VISIBLE) {
                this.uiController.tipLayout.setVisibility(GONE);
            }

            this.setEmptyHintVisible(false);
        } else {
            this.uiController.menuLayout.setVisibility(GONE);
            this.uiController.headView.setVisibility(VISIBLE);
            this.uiController.bottomView.setVisibility(VISIBLE);
            this.uiController.shutterView.setVisibility(VISIBLE);
            this.uiController.tipText.setText(this.getContext().getString(2131755310));
            this.uiController.tipIcon.setVisibility(VISIBLE);
            this.uiController.tipLayout.setVisibility(VISIBLE);
        }

    }



    /**
     * Returns null when the article has no composition line. "1:1" maps to ratio 2 and "3:4" to
     * ratio 1. Any other scale also uses 1 but sets flipBitmap, which is never cleared here.
     */
    private TeachLineRes buildTeachLine() {
        if (this.articleBean.getComposition_line() != null) {
            TeachLineRes teachLineRes = new TeachLineRes();
            teachLineRes.m_id = 0;
            String ratio = this.articleBean.getComposition_line().getScale();
            if (ratio.equals("1:1")) {
                teachLineRes.ratio = 2;
            } else if (ratio.equals("3:4")) {
                teachLineRes.ratio = 1;
            } else {
                this.flipBitmap = true;
                teachLineRes.ratio = 1;
            }

            teachLineRes.m_source = this.articleBean.getComposition_line().getMaterialImg();
            teachLineRes.m_cover = this.articleBean.getComposition_line().getComposeImg();
            return teachLineRes;
        } else {
            return null;
        }
    }

    /**
     * Copies the opened camera's facing and id before the render task below reads isFrontCamera.
     */
    @Override
    public void onCameraOpened() {
        PlayerHandler cameraHandler = this.getCameraHandler();
        if (cameraHandler != null) {
            CameraHandlerThread cameraThread = (CameraHandlerThread) cameraHandler.getController();
            if (cameraThread != null) {
                this.isFrontCamera = cameraThread.isFront();
                this.cameraIdValue = cameraThread.getCameraId();
                cameraThread.setPreviewEnabled(true);
                cameraThread.setListener((PlayerListener) this);
                cameraThread.setFlagEnabled(this.flagEnabled);
                cameraHandler.requestCheck(this.brightnessValue);
                cameraHandler.setEnabled(false);
                cameraHandler.requestVisible(false);
                // On devices whose model name contains "MIX", message 1004 is sent after 500 ms.
                // Any pending copy is removed first, so at most one is queued.
                if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
                    this.uiHandler.removeMessages(1004);
                    this.uiHandler.sendMessageDelayed(this.uiHandler.obtainMessage(1004, true), 500L);
                }
            }
        }

        this.renderView.addRenderTask(new RenderTask<FilterRenderer>() {
            @Override
            public void execute(RenderThread thread, FilterRenderer renderer) {
                renderer.setImageMode(isFrontCamera);
            }
        });
        this.applyFlashMode();
        // Marks the next frame as the first one after this camera opened.
        this.firstFrameFlag = true;
        this.applyRenderSettings();
    }


    /**
     * When bypassSeparate is set, null is passed so the renderer draws without background
     * separation.
     */
    private static class BackgroundRenderer extends AbsCameraRenderer<FilterRenderer> {

        IBgSeparate bgSeparate;
        boolean bypassSeparate;

        @Override
        public int getRenderType() {
            return 5;
        }

        @Override
        public void execute(RenderThread thread, FilterRenderer renderer) {
            if (renderer != null) {
                renderer.setBgSeparate(bypassSeparate ? null : this.bgSeparate);
            }

        }
    }

    /**
     * Every audio focus change is ignored.
     */
    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

}

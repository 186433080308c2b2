package com.elnenor.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.PlayerHandler;
import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.face.IFace;
import com.elnenor.render.CameraRenderView;
import com.elnenor.resource.MusicDao;
import com.elnenor.resource.MusicRes;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.params.EditParams;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Camera page. It drives photo capture, segmented video recording, touch gestures for focus,
 * stickers, brightness and filter swipes, and the preview thumbnails. Callbacks from the renderer
 * and player arrive through the implemented interfaces.
 */
public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {

    private boolean captureLocked = false;
    protected CameraSite cameraSite;
    private CameraConfig params;
    private CameraState state;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
    private boolean isPaused = false;
    private boolean isCapturing2 = false;
    private boolean clipStarted = false;
    private boolean clipPrepared;
    private int cameraLineId = 0;
    private int cameraId = -1;
    private boolean frameCaptured = false;
    private boolean isFilterSwitchable = true;
    private boolean isCountdown = false;

    private boolean isLocked = false;
    /**
     * An automatic fade re-applies the render viewport. Only a full fade ends the isCapturing
     * state.
     */
    private CameraMaskView.MaskFadeCallback maskCallback = new CameraMaskView.MaskFadeCallback() {
        @Override
        public void onFadeEnd(boolean auto, boolean fullFade, boolean finished) {
            if (auto) applyRenderViewport();
            if (fullFade) isCapturing = false;
        }
    };
    private int cameraFacing = 0;
    private int brightnessValue = 0;
    private boolean previewEnabled = true;
    private int cameraFacing2 = 1;
    private boolean isBusy = false;
    int activePointer = -1;
    private boolean hasMusic = false;
    private boolean isPageActive = false;
    private boolean isBgSeparateEnabled = true;
    private boolean isHighQualityImg = true;
    private boolean isCapturing = false;
    private int baseDegree = 90;

    private boolean isAdjusting = false;

    private boolean firstPreviewPending = true;
    private boolean firstFrameFlag = true;
    private boolean flipHorizontal = false;

    private int focusIndex = -1;
    private boolean isAudioFocused = false;
    private boolean isFirstLaunch = false;
    public int cameraMode = 2;
    private boolean isScriptMusic = false;
    /**
     * These statics are shared by every CameraPage instance, so recorded clips and the clip index
     * outlive a single page.
     */
    private static boolean cameraLineApplied;
    private static boolean dualCamera;
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();
    private static int currentClipIndex = -1;
    private String lastPhotoPath = "";
    private boolean flipBitmap = false;
    private String lastPhotoName = "";
    private boolean hasSecondary = false;
    private String currentImageUrl = "";
    private int recordState;
    private int minClipMs;
    private int defaultDuration;
    private int lastMaskMode;
    private boolean flashOn;

    private String sourcePath;
    private Bitmap previewBitmap;
    private Bitmap cachedBitmap;
    private CameraUIController uiController;
    boolean capturing;
    private CameraHelper cameraHelper;
    private RecordManager recordManager;
    private boolean isExporting;
    private boolean frameReceived;
    private int frameIndex;
    private int previewWidth2;
    private boolean hasSaved;
    private HashMap<String, Object> pageParams;
    private MusicRes musicRes;
    private int baseTop;
    private boolean isAnimating;
    private GyroDetector gyroDetector;
    private float downX;
    private float downY;
    private GestureDetector gestureDetector;
    private float zoomRatio;
    private String pendingPath;
    private float lastScale;
    private float focusViewX;
    private int[] modeValues;
    private float focusViewY;
    private String[] labels;
    private CameraRenderView renderView;
    private float previewRatio;
    boolean isFrontCamera;
    private int viewState;
    private boolean isReleased;
    private volatile boolean isStopped;
    private MainHandler uiHandler;

    @Override
    public void onPreviewStopped() {
        capturing = false;
        frameReceived = false;
    }

    /**
     * Only applies to script music while isScriptMusic is false. Showing needs mode 0 and
     * qualityMode 0. A show request in other modes does nothing.
     */
    private void updateScriptHint(boolean show) {
        if (uiController.musicCloseIcon == null) return;
        if (musicRes != null
                && musicRes.is_script
                && !isScriptMusic) {
            if (show && cameraMode == 0
                    && params.qualityMode == 0) {
                // The visibility check stops the fade from replaying when the icon is already
                // shown or hidden.
                if (uiController.musicCloseIcon.getVisibility() != View.VISIBLE) {
                    uiController.musicCloseIcon.setVisibility(View.VISIBLE);
                    AnimationHelper.fadeView(
                            uiController.musicCloseIcon, 200L, 0L, 0.0f, 1.0f, false, null);
                }
                toggleBeautyPanel(true);
            } else if (!show) {
                if (uiController.musicCloseIcon.getVisibility() == View.VISIBLE) {
                    uiController.musicCloseIcon.setVisibility(View.GONE);
                    AnimationHelper.fadeView(
                            uiController.musicCloseIcon, 200L, 0L, 1.0f, 0.0f, false, null);
                }
                toggleBeautyPanel(false);
            }
        }
    }

    /**
     * "//" reuses the current URL. An empty current URL falls back to lastPhotoPath. In mode 0 the
     * preview is only cleared and currentImageUrl is not updated.
     */
    private void loadBackgroundImages(String str) {
        // "//" keeps the currently shown image
        if ("//".equals(str)) {
            str = currentImageUrl;
        }
        if ("".equals(currentImageUrl)) {
            currentImageUrl = lastPhotoPath;
        }
        if (cameraMode == 0) {
            uiController.previewImage.setImageBitmap(null);
        } else {
            if (!TextUtils.isEmpty(str)) {
                GlideUtil_4_x.loadBitmap(getContext(), str, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Flipped images are redrawn through CreateBitmapV2 at 90; the camera line
                        // then applies its own transform.
                        Bitmap processed = flipBitmap
                                ? MakeBmpV2.CreateBitmapV2(bitmap, 90, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888)
                                : bitmap;
                        Bitmap later = cameraLineApplied ? BitmapUtils.transform(processed) : processed;
                        uiController.previewImage.setImageBitmap(later);
                    }
                }, 2);
            } else {
                uiController.previewImage.setImageBitmap(null);
            }
            if (!TextUtils.isEmpty(lastPhotoName)) {
                uiController.previewFrame.setVisibility(View.VISIBLE);
                GlideUtil_4_x.loadBitmap(getContext(), lastPhotoName, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap processed = flipBitmap
                                ? MakeBmpV2.CreateBitmapV2(bitmap, 90, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888)
                                : bitmap;
                        Bitmap later = cameraLineApplied ? BitmapUtils.transform(processed) : processed;
                        uiController.previewContent.setImageBitmap(later);
                    }
                }, 2);
            }
            currentImageUrl = str;
        }
    }

    /**
     * In qualityMode 1 the clip is cut at endTime, and the rest of the duration carries over.
     * Example: duration 10000, endTime 9700, minClipMs 500 gives a remainder of 300. That is under
     * 500, so the clip runs to 10000 and the remaining duration becomes 0.
     */
    private void addVideoClip(EditParams clip) {
        if (clip == null) return;
        if (params.qualityMode == 1) {
            long remaining = recordManager.getDuration() - clip.endTime;
            // Too short a remainder is merged into this clip
            if (remaining < minClipMs) {
                clip.endTime = recordManager.getDuration();
                recordManager.setDuration(0L);
            } else {
                recordManager.setDuration(remaining);
            }
        } else {
            clip.endTime = recordManager.getDuration();
        }
        // This reads the duration after the update above, so it holds the remainder, or 0 after a
        // merge.
        clip.timeOffset = recordManager.getDuration();
        clip.enabled = true;
        clip.hasAudio = false;
        recordClip(clip);
        refreshVideoSections();
        // With two cameras, capture stays locked until message 16 is handled 20 ms later.
        if (dualCamera) {
            captureLocked = true;
            Message msg = uiHandler.obtainMessage(16, Integer.valueOf(-1));
            uiHandler.sendMessageDelayed(msg, 20L);
        }
    }

    /**
     * Only x is remapped. Example: previewRatio 2.0 gives ratio 0.889. With previewWidth2 1080
     * that adds 60 px after scaling, centring the 16:9 band.
     */
    private void applyFocusAt(float focusX, float focusY, float viewX, float viewY) {
        PlayerHandler handler = getCameraHandler();
        if (handler == null) return;
        // Map x coordinates into the 16:9 area of a wider preview
        if (previewRatio > 16.0f / 9.0f) {
            float ratio = 16.0f / 9.0f / previewRatio;
            viewX = viewX * ratio + previewWidth2 * (1.0f - ratio) / 2.0f;
            focusX = focusX * ratio + previewWidth2 * (1.0f - ratio) / 2.0f;
        }

        handler.requestTransform(focusX, focusY, viewX, viewY, getRenderHelper().viewTransform);
    }

    /**
     * index selects from both modeValues and labels, so the two arrays must stay the same length.
     * Leaving or entering mode 0 rebuilds the preview; moves between other modes only reset the
     * viewport.
     */
    public void switchMode(int index) {
        if (index == indexOfLevel(cameraMode)) return;
        int oldMode = cameraMode;
        cameraMode = modeValues[index];
        uiController.showCenterHint(labels[index]);
        if (oldMode == 0 || cameraMode == 0) {
            focusIndex = -1;
            layoutPreview(false);
            resetPreview();
            applyCameraMode();
        } else {
            applyRenderViewport();
        }
        applyFlashMode();
        // Page start and end statistics swap between modes 2 and 0. Mode 1 records only a click.
        if (cameraMode == 1) {
            AppStatistics.trackClick(2131756966);
        } else if (cameraMode == 2) {
            AppStatistics.trackClick(2131756967);
            AppStatistics.trackPageEnd(2131756865);
            AppStatistics.trackPageStart(2131756392);
        } else if (cameraMode == 0) {
            state.showShootTip = false;
            AppStatistics.trackClick(2131756970);
            AppStatistics.trackPageEnd(2131756392);
            AppStatistics.trackPageStart(2131756865);
        }
    }

    /**
     * The frame moves from the given point to the centre of previewLayout while scaling and fading
     * to 0.4 alpha over 100 ms. The centre uses integer division of the width and height
     * differences. Head and bottom UI stay locked until released elsewhere.
     */
    private void animateCaptureToCorner(float previewX, float previewY, float scale) {
        closeOpenPanels();
        hideRandomView();
        hideFilterTab();
        uiController.headView.setUILock(true);
        uiController.bottomView.setUILock(true);
        uiController.previewCorner.setVisibility(View.GONE);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(
                uiController.previewFrame, "x", previewX,
                (uiController.previewLayout.getWidth() - uiController.previewFrame.getWidth()) / 2);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(
                uiController.previewFrame, "y", previewY,
                (uiController.previewLayout.getHeight() - uiController.previewFrame.getHeight()) / 2);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                uiController.previewFrame, "scaleX", 1.0f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                uiController.previewFrame, "scaleY", 1.0f, scale);
        ObjectAnimator fade = ObjectAnimator.ofFloat(
                uiController.previewFrame, "alpha", 1.0f, 0.4f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY, fade);
        set.setDuration(100L).start();
        uiController.resetButton.setVisibility(View.VISIBLE);
    }

    /**
     * elapsed is in seconds and durations in milliseconds. In qualityMode 1 the remaining time is
     * scaled by defaultDuration; otherwise it is scaled by the total. Example: 15000 ms total with
     * 5 s elapsed gives 10000/15000 = 0.667.
     */
    private void updateRecordProgress(float elapsed) {
        setRecordTime(elapsed);
        if (params.qualityMode == 1) {
            float progress = (recordManager.getDuration() - elapsed * 1000.0f) * 1.0f / defaultDuration;
            uiController.shutterView.updateProgress(currentClipIndex + 1, 2, progress, true);
        } else {
            float progress = (recordManager.getDuration() - elapsed * 1000.0f) * 1.0f / recordManager.getDuration();
            uiController.shutterView.updateProgress(-1, 3, progress, true);
        }
    }

    /**
     * Only a positive duration with a file adds a progress section. Otherwise the shutter stops
     * and recordState returns to 0.
     */
    private void finishRecording(long duration, String filePath) {
        AppStatistics.trackClick(2131756870);
        setFaceRectEnable(true);
        isAdjusting = false;
        if (duration > 0L && filePath != null) {
            hideMask();
            reportStatistics();
            long actualDuration;
            float sectionBase;
            // In qualityMode 1 the section length is its ratio times defaultDuration, so 0.2 of
            // 15000 is 3000 ms. Otherwise each section is an equal share of the full duration.
            if (params.qualityMode == 1) {
                sectionBase = uiController.shutterView.getSectionRatio(currentClipIndex + 1);
                actualDuration = (long) (defaultDuration * sectionBase);
            } else {
                sectionBase = 1.0f / uiController.videoProgressView.getSection();
                actualDuration = recordManager.getDuration();
            }
            saveSegment(actualDuration, filePath);
            checkSectionLimit();
            if (dualCamera) {
                captureLocked = true;
            }
            uiController.videoProgressView.setVisibility(View.VISIBLE);
            uiController.videoProgressView.addSection(sectionBase, true, uiController.shutterView.getAnimTime());
        } else {
            uiController.shutterView.setRecording(false);
            recordState = 0;
        }
        setRecordingUi(false);
        isExporting = false;
        // The video mask is re-applied only when it differs from the current frame index.
        if (lastMaskMode != frameIndex) {
            setVideoCameraMask(true);
        }
    }

    /**
     * Touches above the header, inside the bottom area (480 scaled px plus extraOffset), or while
     * a pointer is tracked are not handled as gestures. They only reset drag state.
     */
    private void handleTouchEvent(MotionEvent event, float x, float y) {
        int headBottom = uiController.headView.getVisibility() == View.GONE ? 0 : uiController.headView.getBottom();
        int factor = ShareData.m_screenRealHeight - ScreenAdapter.toHeightPx(480) - uiController.extraOffset;
        if (y < headBottom || y > factor || activePointer != -1) {
            hideMaskView();
            hideIconsAnimated();
            hasMusic = false;
            isPageActive = false;
            isAnimating = false;
            return;
        }
        // Created once on first use and reused for later events.
        if (null == gestureDetector) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    handleScroll(e2.getX(), e2.getY(), dx, dy);
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    float tapX = e.getX();
                    float tapY = e.getY();
                    handleTap(tapX, tapY);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Mode 0 passes beautyLevel to stopRecord; other modes pass flashMode.
                    if (cameraMode == 0) {
                        stopRecord(params.beautyLevel);
                    } else {
                        stopRecord(params.flashMode);
                    }
                    return true;
                }
            });
        }
        // Confirmed single taps and double taps are consumed here. Scrolls return false, so down
        // and up handling still runs for them.
        if (gestureDetector.onTouchEvent(event)) return;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouchDown(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A horizontal swipe switches the filter
            if (!isAnimating && Math.abs(downX - x) > Math.abs(downY - y)
                    && Math.abs(downX - x) > ScreenAdapter.toWidthPx(20) && !hasMusic && !isPageActive) {
                if (uiController.lightIcon.getVisibility() == View.VISIBLE || uiController.flashIcon.getVisibility() == View.VISIBLE) {
                    uiController.lightIcon.setVisibility(View.GONE);
                    uiController.flashIcon.setVisibility(View.GONE);
                }
                if (uiController.brightnessBar != null && uiController.brightnessBar.getVisibility() == View.VISIBLE) {
                    uiController.brightnessBar.animateVisibility(View.GONE);
                }
                switchFilterBySwipe(x);
            }
            hideMaskView();
            hideIconsAnimated();
        }
    }

    /**
     * With existing clips and an enabled clip, the settings come from the first stored clip.
     * Otherwise the defaults are qualityMode 1 and 60 seconds.
     */
    private void startClip(EditParams clip) {
        clipStarted = true;
        clipPrepared = true;
        if (videoBeans.size() != 0 && clip.enabled) {
            EditParams first = videoBeans.get(0);
            params.qualityMode = first.step;
            params.maxVideoSeconds = first.maxRetries;
            params.ratioMode = first.threadCount;
            musicRes = MusicDao.getMusicById(getContext(), first.fps);
        } else {
            params.qualityMode = 1;
            params.maxVideoSeconds = 60;
            params.ratioMode = clip.threadCount;
        }
        // A disabled clip is forced to 30 seconds, enabled, and recorded. Example: maxRetries 30
        // gives duration 30000. An endTime of 29800 with minClipMs 500 leaves a gap of 200, so
        // endTime becomes 30000 and timeOffset 0.
        if (!clip.enabled) {
            params.qualityMode = 1;
            params.maxVideoSeconds = 30;
            params.ratioMode = clip.threadCount;
            clip.enabled = true;
            clip.step = params.qualityMode;
            clip.maxRetries = params.maxVideoSeconds;
            clip.duration = clip.maxRetries * 1000;
            long gap = clip.duration - clip.endTime;
            if (gap < minClipMs) {
                clip.endTime = clip.duration;
                gap = 0L;
            }
            clip.timeOffset = gap;
            clip.hasAudio = false;
            recordClip(clip);
        }
    }

    /**
     * With neither drag flag set, only a mostly vertical scroll over a visible brightness bar
     * acts. isPageActive is checked before hasMusic, so it wins when both are set.
     */
    private void handleScroll(float x, float y, float dx, float dy) {
        if (!hasMusic && !isPageActive) {
            if (Math.abs(dy) > Math.abs(dx) && uiController.brightnessBar.getVisibility() == View.VISIBLE) {
                scrollPanel(dy);
            }
        } else if (isPageActive) {
            if (isFrontCamera) {
                uiController.flashIcon.setVisibility(View.VISIBLE);
                animateFocusViewTo(x, y);
                uiController.lightIcon.setVisibility(View.GONE);
            } else {
                uiController.flashIcon.setVisibility(View.VISIBLE);
                animateFocusViewTo(x, y);
            }
        } else if (hasMusic) {
            if (isFrontCamera) {
                uiController.flashIcon.setVisibility(View.VISIBLE);
                animateFocusViewTo(x, y);
                uiController.lightIcon.setVisibility(View.GONE);
            } else {
                uiController.lightIcon.setVisibility(View.VISIBLE);
                animateStickerViewTo(x, y);
            }
        }
    }

    /**
     * Focus and sticker placement happen in mode 0 or when mirrorFront is off. Otherwise a tap at
     * least 25 scaled px from both edges hides the side view. All drag flags are reset either way.
     */
    private void handleTap(float x, float y) {
        if (!isAnimating) {
            if (cameraMode == 0 || !params.mirrorFront) {
                if (!hasMusic && !isPageActive) {
                    if (!isFrontCamera) {
                        uiController.lightIcon.setVisibility(View.VISIBLE);
                        animateStickerViewTo(x, y);
                    } else {
                        uiController.lightIcon.setVisibility(View.GONE);
                    }
                    uiController.flashIcon.setVisibility(View.VISIBLE);
                    animateFocusViewTo(x, y);
                }
                initZoomRange();
                // Pending message 1002 is dropped before focusing on the new point.
                uiHandler.removeMessages(1002);
                applyFocusAt(zoomRatio, lastScale, focusViewX, focusViewY);
            } else if (x > ScreenAdapter.toWidthPx(25) && x < (ShareData.m_screenRealWidth - ScreenAdapter.toWidthPx(25))) {
                hideSideView();
            }
        }
        hideMaskView();
        hideIconsAnimated();
        hasMusic = false;
        isPageActive = false;
        isAnimating = false;
    }

    /**
     * Marks a brightness drag so the following tap and swipe checks ignore this gesture.
     */
    private void scrollPanel(float dy) {
        initZoomRange();
        uiController.brightnessBar.setDy(-dy);
        uiController.lightIcon.setVisibility(View.GONE);
        uiController.flashIcon.setVisibility(View.GONE);
        isAnimating = true;
    }

    /**
     * An empty or zero-sized shot only clears capturing. Nothing is posted, so the mask fade and
     * isCapturing are left untouched.
     */
    @Override
    public void onScreenShot(final IntBuffer buffer, final int width, final int height) {
        if (buffer == null || width == 0 || height == 0) {
            capturing = false;
            return;
        }
        // The mask fade is stopped first. The bitmap is built in a second post 20 ms later, so the
        // UI reacts before the pixel work runs.
        uiHandler.post(new Runnable() {
            public void run() {
                if (null != uiController.maskView) {
                    uiController.maskView.stopFade(false, true);
                }
                isCapturing = false;
            }
        });
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                ((Buffer) buffer).rewind();
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);
                // GL pixels are upside down
                Matrix matrix = new Matrix();
                // A front camera with cameraFacing2 of 0 is flipped on both axes. Every other case
                // only flips vertically.
                if (cameraFacing2 == 0 && isFrontCamera) {
                    matrix.postScale(-1.0f, -1.0f);
                } else {
                    matrix.postScale(1.0f, -1.0f);
                }
                int capHeight = height;
                int topOffset = 0;
                // Crop to a square of side min(width, height - baseTop), ending baseTop rows above
                // the bottom. Example: 1080x1920 with baseTop 300 gives capHeight 1080 and
                // topOffset 540.
                if (params.focusMode == 2) {
                    capHeight = width;
                    if (height - baseTop < width) {
                        capHeight = height - baseTop;
                    }
                    topOffset = height - baseTop - capHeight;
                    if (topOffset < 0) topOffset = 0;
                }
                if (flipHorizontal) {
                    // This changes the field itself, not a local copy, so later shots see the
                    // shifted angle.
                    baseDegree = (baseDegree + 180) % 360;
                }
                // A baseDegree of 90 needs no rotation; otherwise rotate by baseDegree - 90, so
                // 270 gives 180. A front camera with cameraFacing2 0 at 0 or 180 uses baseDegree +
                // 90 instead, giving 90 or 270.
                if (baseDegree == 0 || baseDegree == 180 || baseDegree == 270) {
                    int rotation = baseDegree - 90;
                    if (cameraFacing2 == 0 && isFrontCamera && baseDegree % 180 == 0) {
                        rotation = baseDegree + 90;
                    }
                    matrix.postRotate(rotation);
                }
                Bitmap result = Bitmap.createBitmap(bmp, 0, topOffset, width, capHeight, matrix, true);
                // Three outcomes: show the shot in place, hand the bitmap to the edit page, or
                // write a JPEG at quality 100 and go on to the picture flow.
                if (isAudioFocused && specialDetail == null) {
                    showCapturedPhoto(result);
                } else {
                    sourcePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit_0.jpg";
                    if (specialDetail == null) {
                        previewBitmap = result;
                        openEditPage();
                    } else {
                        ImageUtils.WriteJpg(result, 100, sourcePath);
                        gotoTakePics();
                    }
                }
            }
        }, 20L);
    }

    /**
     * The x offset uses the thumbnail's parent-relative left, but the y offset uses its window
     * position. The thumbnail bitmap is made up front so the animation end can set it.
     */
    private void showCapturedPhoto(Bitmap photo) {
        uiController.previewBackground.setImageBitmap(photo);
        AlbumImageHelper.updateLatest(getContext(), null, photo);
        float scaleX = uiController.bottomView.thumbView.getWidth() * 1.0f / uiController.previewBackground.getWidth();
        float deltaX = uiController.bottomView.thumbView.getWidth() / 2.0f
                + uiController.bottomView.thumbView.getLeft() - uiController.previewBackground.getWidth() / 2.0f;
        int[] loc = new int[2];
        uiController.bottomView.thumbView.getLocationInWindow(loc);
        float deltaY = uiController.bottomView.thumbView.getHeight() / 2.0f
                + loc[1] - (uiController.previewBackground.getHeight() / 2.0f + uiController.previewBackground.getTop());
        final Bitmap thumb = MakeBmp.CreateFixBitmap(photo,
                uiController.bottomView.thumbView.getWidth(),
                uiController.bottomView.thumbView.getHeight(),
                512, 0, Bitmap.Config.ARGB_8888);
        // Shrink the photo into the album thumbnail
        AnimationHelper.combinedAnimate(uiController.previewBackground, 450L,
                1.0f, scaleX, 0.5f, 0.5f, 0.0f, 0.0f, 0.0f, deltaX, 0.0f, deltaY,
                1.0f, 0.0f, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        uiController.previewBackground.setImageBitmap(null);
                        // In mode 0 the thumbnail is left unchanged.
                        if (cameraMode != 0) {
                            uiController.bottomView.thumbView.setThumb(thumb, 2131755255);
                            AnimationHelper.pulseView(uiController.bottomView.thumbView);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        setFaceRectEnable(true);
        // capturing is cleared right away, not when the animation ends.
        capturing = false;
    }

    /**
     * Each first-frame action runs once per flag. The flags are only cleared here, so the page
     * must set them again for them to repeat.
     */
    @Override
    public void onDataReceived(byte[] data) {
        frameReceived = true;
        if (firstPreviewPending) {
            firstPreviewPending = false;
            // UI changes go through uiHandler, not straight from this callback.
            uiHandler.post(new Runnable() {
                public void run() {
                    if (uiController.errorLayout != null
                            && uiController.errorLayout.getVisibility() == View.VISIBLE) {
                        uiController.errorLayout.setVisibility(View.GONE);
                    }
                    if (isBusy && activePointer == -1) {
                        showGuideDialog();
                    }
                }
            });
        }
        if (firstFrameFlag) {
            firstFrameFlag = false;
            uiHandler.sendEmptyMessageDelayed(1002, 200L);
            refreshMask();
        }
    }

    /**
     * Audio focus changes are ignored.
     */
    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }
}

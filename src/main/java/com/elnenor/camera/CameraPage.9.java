package com.elnenor.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.filter.FilterItemBuilder;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.camera.widget.CameraFilterTabView;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.edit.resBean.ResourceConfig;
import com.elnenor.face.IFace;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderManager;
import com.elnenor.render.RenderTask;
import com.elnenor.render.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicRes;
import com.elnenor.setting.SettingCache;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.params.EditParams;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {

    protected CameraSite pageRouter;
    private CameraUIController uiController;
    private CameraPanel cameraSession;
    private FilterIndexMap cameraController;
    private ArrayList<FilterAdapter.ItemInfo> filterItems;
    private boolean captureLocked = false;
    private boolean isPaused = false;
    private boolean isPageActive = false;
    private boolean hasMusic = false;
    private boolean isCapturing2 = false;
    private boolean isAnimating;
    private boolean hintEnabled = true;
    private boolean isShowGuide = true;
    private boolean faceDetectEnabled = false;
    private boolean isBgSeparateEnabled = true;//是否开启背景分离
    private boolean isFilterSwitchable = true;
    boolean isFrontCamera;
    private boolean isHighQualityImg = true;
    private boolean isExternalSite = false;
    private boolean initialized;
    boolean capturing;
    private BeautyShapeBean beautyShape;
    private int cameraLineId = 0;
    private int cameraId = -1;
    private static int countdownSeconds;
    private static boolean dualCamera;
    private int recordState;
    /**
     * Static, so recorded clips survive the page being recreated until clearVideoList runs.
     */
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();
    private static int currentClipIndex = -1;
    private int baseDegree = 90;
    private static boolean cameraLineApplied;
    private boolean flipHorizontal = false;
    private boolean pendingSwitch = false;
    private ProgressDialog progressDialog;
    private MainHandler uiHandler;
    private VideoPlayerController musicController;
    private RecordManager recordManager;
    private int baseTop;
    private AudioManager audioManager;
    private int frameCount;
    private int previewHeight;
    private String sourcePath;
    private String originalPath;
    private float zoomRatio;
    private float lastScale;
    private FrameLayout.LayoutParams layoutParams;
    private int[] modeValues;
    private Timer countdownTimer;
    private AudioFocusListener audioFocusListener;
    private boolean audioFocusGranted;
    private float focusViewX;
    private float focusViewY;
    private float beautyStrength = 0.75f;

    private GyroDetector audioHelper;
    private float downX;
    private CameraRenderView renderView;
    private HashMap<String, Object> params;
    private MusicRes musicRes;
    private FilterRes filterRes;
    private boolean hasEffects = false;
    private int filterIndex;

    /**
     * -1 means no bar state has been stored yet.
     */
    private int pendingCaptureState = -1;
    private int activeEffect = -1;//当前是否显示还是隐藏的标识

    private CameraConfig config;

    private int brightnessValue = 0;

    /**
     * flag reapplies the render viewport after the mask fade, and unlockShutter clears the capture
     * flag so the shutter works again.
     */
    private CameraMaskView.MaskFadeCallback maskCallback = new CameraMaskView.MaskFadeCallback() {
        @Override
        public void onFadeEnd(boolean flag, boolean unlockShutter, boolean navChange) {
            if (flag) {
                applyRenderViewport();
            }
            if (unlockShutter) {
                isCapturing = false;
            }
        }
    };

    private int cameraFacing = 0;
    private int cameraFacing2 = 1;

    /**
     * Runs only while recordState is 0. captureLocked blocks new captures until this finishes. If
     * any clip's output file does not exist yet, the method calls itself again after 100 ms until
     * all files are present.
     */
    private void finishVideoRecord(final int clipIndex) {
        if (recordState != 0) {
            return;
        }
        captureLocked = true;
        long totalMs = 0L;
        int delayMs = 0;
        for (int i = 0; i < videoBeans.size(); i++) {
            // Each clip's endTime is summed as its length. For example, clips of 800 and 900 give
            // 1700, which is under the 2000 ms minimum for an external site.
            totalMs += videoBeans.get(i).endTime;
            if (!FileUtils2.isFileExists(videoBeans.get(i).outputPath)) {
                delayMs = 100;
            }
        }
        if (isExternalSite && totalMs < 2000) {
            captureLocked = false;
            MessageDialog dialog = MessageDialog.create(getContext(), 2);
            dialog.setDialogTitle(getContext().getString(R.string.str_video_shoot_time_too_short));
            dialog.setCancelText(getContext().getString(R.string.determine));
            dialog.show();
            return;
        }
        if (isExternalSite) {
            showProgressView();
        }
        if (delayMs != 0) {//等待所有本地录像完成
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The spinner is created once, on the first retry, and only when not on an
                    // external site. It is cancelled on the pass where all files exist.
                    if (!isExternalSite && progressDialog == null) {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setCancelable(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(getResources().getString(R.string.waitings));
                        progressDialog.show();
                    }
                    finishVideoRecord(clipIndex);
                }
            }, delayMs);
            return;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        params.clear();
        if (isExternalSite) {
            saveVideo();
            return;
        }
        // -1 sends the whole clip list to the editor; any other index sends just that clip back to
        // the record page.
        if (clipIndex == -1) {
            params.put("key_videoBean", videoBeans);
            pageRouter.openVideoEdit(getContext(), params);
        } else {
            params.put("key_videoBean", videoBeans.get(clipIndex));
            pageRouter.openVideoRecord(getContext(), params);
        }
        captureLocked = false;
    }

    /**
     * Steps one filter per swipe and wraps at both ends. For example, with 5 filters a left swipe
     * from position 4 lands on 0, and a right swipe from 0 lands on 4. The index map is built only
     * the first time, from the items present then.
     */
    private void switchFilterBySwipe(float deltaX) {
        if (!isFilterSwitchable || recordState != 0) {
            return;
        }
        if (filterItems == null || filterItems.size() <= 1) {
            return;
        }
        if (cameraController == null) {
            cameraController = FilterIndexMap.getInstance();
            cameraController.reset();
            cameraController.buildIndex(filterItems);
        }
        int position = cameraController.indexOfUri(filterIndex);
        // deltaX is compared with the down point: moving right of it goes to the previous filter,
        // moving left goes to the next one, and an unchanged x keeps the position.
        if (downX - deltaX < 0.0F) {//右移
            position--;
        } else if (downX - deltaX > 0.0F) {//左移
            position++;
        }
        int count = cameraController.getCount();
        if (position >= count) {
            position = 0;
        } else if (position < 0) {
            position = count - 1;
        }
        if (count == 0) {
            return;
        }
        if (position >= count || position < 0) {
            return;
        }
        filterIndex = cameraController.getUriAt(position);
        filterRes = FilterItemBuilder.findFilterById(filterItems, filterIndex);
        if (uiController.filterView != null && filterRes != null) {
            // The tab's blur and vignette state is copied onto the new filter so a swipe keeps
            // those toggles.
            filterRes.m_isHasBlur = ((CameraFilterTabView) uiController.filterView.filterTab).hasBlur;
            filterRes.m_isHasvignette = ((CameraFilterTabView) uiController.filterView.filterTab).hasVignette;
            ((CameraFilterTabView) uiController.filterView.filterTab).selectUri(filterIndex, false);
        }
        if (filterRes != null) {
            applyFilter(filterRes, true);
        }
    }

    /**
     * activeEffect caches the last visibility so repeat calls do nothing. Its initial -1 matches
     * no visibility value, so the first call always applies.
     */
    private void applyNavigationVisibility(int visibility) {
        if (visibility == activeEffect) {
            return;
        }
        int state = ShareData.showOrHideStatusAndNavigation(getContext(), visibility == View.VISIBLE, pendingCaptureState, visibility == View.VISIBLE, ShareData.m_HasNotch);
        // Only the state returned by the first hide is kept. Later calls pass it back so the bars
        // can return to it.
        if (pendingCaptureState == -1 && visibility == View.GONE) {
            pendingCaptureState = state;
        }
        activeEffect = visibility;
    }

    /**
     * The hint is shown only when no clip is recorded yet. Hiding it also stops and hides
     * guideView.
     */
    private void setEmptyHintVisible(boolean visible) {

        if (uiController.videoSettingView == null) {
            return;
        }
        if (videoBeans.size() == 0 && visible && uiController.videoSettingView.getVisibility() != View.VISIBLE) {
            uiController.videoSettingView.setVisibility(View.VISIBLE);
            AnimationHelper.fadeView(uiController.videoSettingView, 200L, 0L, 0f, 1f, false, null);
        } else if (!visible && uiController.videoSettingView.getVisibility() == View.VISIBLE) {
            AnimationHelper.fadeView(uiController.videoSettingView, 200L, 0L, 1f, 0f, false, null);
            uiController.videoSettingView.guideView.clearAnimation();
            uiController.videoSettingView.guideView.setVisibility(View.GONE);
            uiController.videoSettingView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the static clip state shared by every page instance. Clip files are deleted only when
     * clearFile is true.
     */
    public static void clearVideoList(boolean clearFile) {
        videoBeans.clear();
        currentClipIndex = -1;
        dualCamera = false;
        if (clearFile) {
            FileUtils2.deleteFile(VideoBeanConfig.videoBeanPath);
        }
    }

    /**
     * The target is the icon's centre. For example, x 300 with a width of 80 gives a left margin
     * of 260. A stored x of 0 counts as not yet placed, so the icon jumps there, as it does while
     * an icon is being touched. Otherwise it animates over 150 ms from its current left and top.
     */
    private void animateFocusViewTo(final float targetX, final float targetY) {
        if (focusViewX != 0.0F && !isPageActive && !hasMusic) {
            final int startLeft = uiController.flashIcon.getLeft();
            final int startTop = uiController.flashIcon.getTop();
            AnimationHelper.animateFloat(150L, 0.0F, 1.0F,
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                            layoutParams = (FrameLayout.LayoutParams) uiController.flashIcon.getLayoutParams();
                            int l = (int) (startLeft + (targetX - uiController.flashIcon.getWidth() / 2.0F - startLeft) * fraction);
                            int t = (int) (startTop + (targetY - uiController.flashIcon.getHeight() / 2.0F - startTop) * fraction);
                            layoutParams.setMargins(l, t, -l, -t);
                            uiController.flashIcon.requestLayout();
                        }
                    });
        } else {
            layoutParams = (FrameLayout.LayoutParams) uiController.flashIcon.getLayoutParams();
            layoutParams.setMargins((int) (targetX - uiController.flashIcon.getWidth() / 2.0F), (int) (targetY - uiController.flashIcon.getHeight() / 2.0F),
                    -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
            uiController.flashIcon.setLayoutParams(layoutParams);
        }
        focusViewX = targetX;
        focusViewY = targetY;
    }


    /**
     * Saves only when the setting equals "1" and storage is writable. The write happens on a copy,
     * off the calling thread, so the caller can keep using the original bitmap. The file name is
     * the current time in milliseconds.
     */
    private void saveBitmapToAlbum(Bitmap bitmap) {
        //读取保存原图设置
        String value = SettingCache.getValue(getContext(), "cmr_save_img_to_sys");
        if (!TextUtils.isEmpty(value) && value.equals("1") && FileUtils2.isStorageWritable()) {
            final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            originalPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit.jpg";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (copy != null && !copy.isRecycled()) {
                        ImageUtils.WriteJpg(copy, 100, originalPath);
                    }
                    AlbumImageHelper.viewImage(getContext(), originalPath);
                }
            }).start();
        }
    }

    /**
     * Focus is abandoned only if it was granted.
     */
    private void releaseAudioFocus() {
        if (audioManager != null && audioFocusGranted) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * The preview starts centred in previewLayout at startScale and 0.4 alpha, then moves to endX
     * and endY at full size over 100 ms. The head and bottom UI locks are released when it ends.
     */
    private void animateShowUi(float endX, float endY, float startScale) {
        uiController.resetButton.setVisibility(View.GONE);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(uiController.previewFrame, "x", (uiController.previewLayout.getWidth() - uiController.previewFrame.getWidth()) / 2, endX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(uiController.previewFrame, "y", (uiController.previewLayout.getHeight() - uiController.previewFrame.getHeight()) / 2, endY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(uiController.previewFrame, "scaleX", startScale, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(uiController.previewFrame, "scaleY", startScale, 1.0F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(uiController.previewFrame, "alpha", 0.4F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                uiController.previewCorner.setVisibility(View.VISIBLE);
                uiController.headView.setUILock(false);
                uiController.bottomView.setUILock(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        set.playTogether(translationX, translationY, scaleX, scaleY, alpha);
        set.setDuration(100L).start();
    }

    /**
     * Rotation 2 is Surface.ROTATION_180. The display is queried only from the main thread; other
     * callers reuse the last flipHorizontal. The flag is applied on the render thread through a
     * queued task.
     */
    private void updateRenderFlip(boolean fromMainThread) {
        if (fromMainThread) {
            if (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() == 2) {
                flipHorizontal = true;
            } else {
                flipHorizontal = false;
            }
        }
        if (renderView != null) {
            renderView.addRenderTask(new RenderTask() {
                @Override
                public void execute(RenderThread thread, RenderManager filterRenderer) {
                    ((FilterRenderer) filterRenderer).setFlipped(flipHorizontal);
                }
            });
        }
    }

    /**
     * Same as animateFocusViewTo but for lightIcon. The last target is kept in zoomRatio and
     * lastScale, and a stored zoomRatio of 0 means not yet placed.
     */
    private void animateStickerViewTo(final float targetX, final float targetY) {
        if (zoomRatio != 0.0F && !hasMusic && !isPageActive) {//已经不是初始位置
            final int startLeft = uiController.lightIcon.getLeft();
            final int startTop = uiController.lightIcon.getTop();
            AnimationHelper.animateFloat(150L, 0.0F, 1.0F,
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                            layoutParams = (FrameLayout.LayoutParams) uiController.lightIcon.getLayoutParams();
                            int l = (int) (startLeft + (targetX - uiController.lightIcon.getWidth() / 2.0F - startLeft) * fraction);
                            int t = (int) (startTop + (targetY - uiController.lightIcon.getHeight() / 2.0F - startTop) * fraction);
                            layoutParams.setMargins(l, t, -l, -t);
                            uiController.lightIcon.requestLayout();
                        }
                    });
        } else {
            layoutParams = (FrameLayout.LayoutParams) uiController.lightIcon.getLayoutParams();
            layoutParams.setMargins((int) (targetX - uiController.lightIcon.getWidth() / 2.0F),
                    (int) (targetY - uiController.lightIcon.getHeight() / 2.0F),
                    -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
            uiController.lightIcon.setLayoutParams(layoutParams);
        }
        zoomRatio = targetX;
        lastScale = targetY;
    }

    /**
     * Builds one capture request and posts it to the UI handler. Pass 0 always runs and its bitmap
     * goes to the album save. Pass 1 runs only when a filter or beauty effect applies, and its
     * result replaces pass 0 as the thumbnail. beautyShape is read without a null check, so it
     * must be set before a photo arrives.
     */
    private void processAndSendPhoto(byte[] photoData, FilterRenderer filterRenderer) {
        boolean flipFlag = false;
        hasEffects = false;
        if (photoData == null) {
            return;
        }
        ResourceConfig resourceConfig = new ResourceConfig();
        if (filterRes != null && isCapturing2) {
            // Filter id 0 is applied only when it carries blur or vignette. Any other id is
            // applied whenever isCapturing2 is set.
            if (filterIndex != 0) {
                resourceConfig.setFilter(filterRes);
                hasEffects = true;
            } else if (filterRes.m_isHasBlur || filterRes.m_isHasvignette) {
                resourceConfig.setFilter(filterRes);
                hasEffects = true;
            }
        }

        if (beautyStrength != 0.0F) {
            resourceConfig.beautyShape = beautyShape;
            resourceConfig.setStrength(beautyShape.clean);
            hasEffects = true;
        }

        if (beautyShape.color != 0.0F) {
            resourceConfig.beautyShape = beautyShape;
            resourceConfig.setOpacity(beautyShape.color);
            hasEffects = true;
        }

        if (beautyShape.isNeedBeautyFilter() || beautyShape.beautifulTeeth != 0.0F) {
            // Sharpen is halved on the shared beautyShape for this capture and doubled back after
            // the capture passes. For example, 0.6 becomes 0.3 for the render and 0.6 again
            // afterwards. This branch sets hasEffects, so resourceConfig is kept and the restore
            // always runs.
            beautyShape.sharpen = 0.5F * beautyShape.sharpen;
            resourceConfig.beautyShape = beautyShape;
            hasEffects = true;
        }

        if (!hasEffects) {
            resourceConfig = null;
        }
        int flipflag = 0;
        if (isFrontCamera) {
            flipflag = 1;
        }

        // With cameraFacing2 at 0, the front-camera mirror moves from the flags value to the
        // preload flag, so the two are never both set here.
        if (cameraFacing2 == 0 && flipflag == 1) {
            flipFlag = true;
            flipflag = 0;
        }

        // The % keeps a 0 degree picture at 0 instead of 360. For example, 90 gives 270 and 270
        // gives 90.
        int cutAngle = (360 - getPictureDegree()) % 360;
        // +360 keeps the result non-negative when baseDegree is below 90. For example, 90 gives 0,
        // 0 gives 270 and 180 gives 90.
        int snapPreAngle = (baseDegree - 90 + 360) % 360;

        CaptureParams msg = new CaptureParams();
        msg.setData(photoData);
        msg.setResource(resourceConfig);
        msg.setCropEnabled(isPaused);
        msg.setAsync(isHighQualityImg);
        msg.setMaxSide(frameCount);
        msg.setFlags(flipflag);

        msg.setPreload(flipFlag);
        msg.setRotation(cutAngle);
        msg.setOrientation(snapPreAngle);

        msg.computeRatio(config.focusMode, baseTop, previewHeight);
        Bitmap bitmap0 = filterRenderer.captureBitmap(msg, 0);
        saveBitmapToAlbum(bitmap0);
        if (hasEffects) {//需要渲染美颜和滤镜
            msg.setBitmap(bitmap0);
            msg.setFilterList(PocoFaceTracker.getInstance()
                    .trackFacesToList(bitmap0, 0,
                            isBgSeparateEnabled && faceDetectEnabled));
            Bitmap bitmap1 = filterRenderer.captureBitmap(msg, 1);
            // The face list is only needed for pass 1, so it is dropped before the message leaves
            // this thread.
            msg.setFilterList((ArrayList) null);
            msg.setThumbnail(bitmap1);
        } else {
            msg.setBitmap(null);
            msg.setThumbnail(bitmap0);
        }
        if (resourceConfig != null && resourceConfig.beautyShape != null) {
            resourceConfig.beautyShape.sharpen *= 2;
        }
        uiHandler.obtainMessage(65281, msg).sendToTarget();
    }

    /**
     * Returns 0 both for a match at index 0 and for no match or no modeValues, so callers can't
     * tell those apart.
     */
    private int indexOfLevel(int level) {
        if (modeValues != null) {
            for (int i = 0; i < modeValues.length; i++) {
                if (modeValues[i] == level) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A touch is consumed by the first step that handles it: cancelling a countdown, then
     * dismissing panels, closing open panels, hiding the random view and hiding the filter tab.
     * isAnimating doubles as the consumed flag and is checked after each call.
     */
    private void handleTouchDown(float x, float y) {
        hasMusic = false;
        isPageActive = false;
        isAnimating = false;

        if (countdownTimer != null) {
            isAnimating = true;
            cancelCountdown();
            return;
        }
        dismissPanels();
        if (isAnimating) {
            return;
        }
        isAnimating = closeOpenPanels();
        if (isAnimating) {
            return;
        }
        hideRandomView();
        if (isAnimating) {
            return;
        }
        hideFilterTab();
        if (isAnimating) {
            return;
        }
        // The flags set here tell the two animate methods which icon is under the finger.
        // isPageActive is set for flashIcon and hasMusic for lightIcon, and either one makes the
        // next move jump instead of animating.
        if (uiController.lightIcon.getVisibility() == View.VISIBLE || uiController.flashIcon.getVisibility() == View.VISIBLE) {
            if (uiController.lightIcon.getAnimation() != null) {
                uiController.lightIcon.getAnimation().setAnimationListener(null);
                uiController.lightIcon.clearAnimation();
            }
            // lightIcon is hidden on the front camera, so it can be hit only on the back camera.
            if (!isFrontCamera) {
                uiController.lightIcon.setVisibility(View.VISIBLE);
            } else {
                uiController.lightIcon.setVisibility(View.GONE);
            }
            if (uiController.flashIcon.getAnimation() != null) {
                uiController.flashIcon.getAnimation().setAnimationListener(null);
                uiController.flashIcon.clearAnimation();
            }
            uiController.flashIcon.setVisibility(View.VISIBLE);
            if (BitmapUtils2.isPointInView(uiController.flashIcon, x, y)) {
                hasMusic = false;
                isPageActive = true;
            } else if (BitmapUtils2.isPointInView(uiController.lightIcon, x, y) && uiController.lightIcon.getVisibility() == View.VISIBLE) {
                hasMusic = true;
                isPageActive = false;
            }
        }
    }

    /**
     * When recording starts, quality mode 1 hides the tip; other modes show the max-time tip. When
     * recording stops with no clips, music is paused and reset and the empty hint returns. When
     * clips exist, the end tip shows and the action button becomes cancel.
     */
    private void setRecordingUi(boolean recording) {
        if (recording) {
            if (config.qualityMode == 1) {
                uiController.shutterView.startRecordAnim(2, 0.0F, 1.0F);
                uiController.tipLayout.setVisibility(View.GONE);
            } else {
                uiController.shutterView.startRecordAnim(3, 0.0F, 1.0F);
                uiController.tipText.setText(getContext().getString(R.string.record_max_time));
                uiController.tipIcon.setVisibility(View.GONE);
                uiController.tipLayout.setVisibility(View.VISIBLE);
            }
            if (uiController.headView.getVisibility() == View.VISIBLE) {
                uiController.headView.setVisibility(View.GONE);
                AnimationHelper.fadeView(uiController.headView, 200L, 0L, 1f, 0f, false, null);
            }
            if (uiController.bottomView.getVisibility() == View.VISIBLE) {
                uiController.bottomView.setVisibility(View.GONE);
                AnimationHelper.fadeView(uiController.bottomView, 200L, 0L, 1f, 0f, false, null);
            }
            if (uiController.videoProgressView != null && uiController.videoProgressView.getVisibility() == View.VISIBLE) {
                uiController.videoProgressView.setVisibility(View.GONE);
                AnimationHelper.fadeView(uiController.videoProgressView, 200L, 0L, 1f, 0f, false, null);
            }
            uiController.setVideoTipMode(config.qualityMode);
            // getMaxDuration is in ms and is shown in seconds. For example, 15000 becomes 15.0.
            setRecordTime(recordManager.getMaxDuration() * 1.0F / 1000.0F);
            uiController.tipsLayout.setVisibility(View.VISIBLE);
            updateScriptHint(false);
            setEmptyHintVisible(false);
        } else {
            uiController.shutterView.resetRecordAnim();
            if (uiController.headView.getVisibility() != View.VISIBLE) {
                AnimationHelper.fadeView(uiController.headView, 200L, 0L, 0f, 1f, false, null);
                uiController.headView.setVisibility(View.VISIBLE);
            }
            if (uiController.bottomView.getVisibility() != View.VISIBLE) {
                AnimationHelper.fadeView(uiController.bottomView, 200L, 0L, 0f, 1f, false, null);
                uiController.bottomView.setVisibility(View.VISIBLE);
                uiController.bottomView.setUILock(false);
            }
            if (uiController.videoProgressView != null && uiController.videoProgressView.getVisibility() != View.VISIBLE) {
                uiController.videoProgressView.setVisibility(View.VISIBLE);
            }
            if (uiController.tipsLayout != null && uiController.tipsLayout.getVisibility() == View.VISIBLE) {
                AnimationHelper.fadeView(uiController.tipsLayout, 200L, 0L, 1f, 0f, false, null);
                uiController.tipsLayout.setVisibility(View.GONE);
            }
            if (videoBeans.size() == 0) {
                musicController.setScale(1.0F, 1.0F);
                musicController.pause();
                uiController.tipLayout.setVisibility(View.GONE);
                setEmptyHintVisible(true);
            } else {
                uiController.tipText.setText(getContext().getString(R.string.record_end_tip));
                uiController.tipIcon.setVisibility(View.VISIBLE);
                uiController.tipLayout.setVisibility(View.VISIBLE);
                uiController.bottomView.actionButton.setIconAndText(R.drawable.framework_cancle_icon, R.string.cancel);
                uiController.bottomView.showPanel(false, null);
                setEmptyHintVisible(false);
            }
            // Segment times and the script hint are refreshed only outside dual-camera mode.
            if (!dualCamera) {
                updateSegmentTimes();
                updateScriptHint(true);
            }
        }
    }

}

package com.elnenor.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.FocusController;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.camera.widget.CameraFilterTabView;
import com.elnenor.camera.widget.CameraVideoSettingView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderTask;
import com.elnenor.render.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.EventTracker;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.info.VideoInfo;
import com.elnenor.video.params.EditParams;
import com.elnenor.videologlibs.camera.base.AbsCameraRenderer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, com.elnenor.cameralib.render.ScreenShotCallback {
    private static final int MSG_AUTOFOCUS = 1002;
    private static final int MSG_FLIP_VIEW = 1004;
    private static final String FLASH_OFF = "off";
    private static final int MSG_TOGGLE = 1;
    private static final int MSG_SET_LINE = 2;
    private static final int MSG_SHOOT = 3;
    private static final int MSG_ROUTE = 4;
    private static final int MSG_SCRIPT = 31;
    private static final int MSG_SCRIPT_DATA = 32;
    private static final int MSG_STYLE = 41;
    private static final int MSG_DURATION = 42;
    private static final int MSG_SHOW_TIMER = 44;
    private static final int MSG_PREVIEW_DONE = 65281;
    private static final int MSG_BEAUTY = 11;
    private static final int MSG_MODE_SWITCH = 1003;
    private static final int MSG_PREFILL = 1001;
    private static final int MSG_VIDEO_FINISH = 16;
    private static final int MSG_SAVE_CLIP = 1005;
    private static final int MSG_QUALITY = 43;
    private static final int CAPTURE_IDLE = -1;
    /**
     * These fields are static, so their values outlive a single page instance.
     */
    private static String defaultFlashMode = FLASH_OFF;
    private static boolean cameraLineApplied;
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();
    private static int currentClipIndex = -1;
    private String savePath;
    private Bitmap previewBitmap;
    private FilterRes filterRes;
    private Bitmap bitmap;
    private int filterIndex;
    private CameraConfig config;
    private FilterIntroduce filterIntro;
    private FrameLayout.LayoutParams layoutParams;
    private CameraUIController uiController;
    boolean isPaused;
    private RecordManager recordManager;
    private VideoPlayerController musicController;
    private boolean isExporting;
    private boolean recording;
    private float downX;
    private float downY;
    private int flagCount;
    private int videoWidth;
    private int max;
    private int videoHeight;
    private int musicStart;
    private int musicEnd;
    private int previewWidth;
    private int previewHeight;
    private boolean musicReady;
    private HashMap<String, Object> params;
    private int frameTop;
    private int previewTop;
    private MusicRes musicRes;
    private int frameWidth;
    private FocusController focusHelper;
    private int frameHeight;
    private float zoomScale;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private CameraRenderView renderView;
    boolean isFrontCamera;
    private int previewState;
    private volatile boolean isStopping;
    private MainHandler uiHandler;
    private BeautyShapeBean beautyShape;
    private boolean lockCapture = false;
    private boolean isClosing = false;
    private int pageState = 0;
    private int selectedPosition = -1;
    private int shotCount = 1;
    int mDisplayStatus = CAPTURE_IDLE;
    private boolean flashOn = false;
    public int rotation = 90;
    private volatile AtomicInteger faceMissCount = new AtomicInteger();
    private boolean faceDetectEnabled = false;
    private boolean isBgSeparateEnabled = true;
    private boolean isCapturing = false;
    private int offectRotation = 90;
    private boolean isAdjusting = false;
    private int lastOrientation = -1;
    private boolean firstFrameFlag = true;
    private int faceCount = 0;
    private boolean flipHorizontal = false;
    private int focusIndex = -1;
    private boolean audioFocusGranted = false;
    private boolean isFirstLaunch = false;
    public int cameraMode = 2;
    private boolean isScriptMusic = false;
    private String currentImageUrl = "";
    private float beautyStrength = 0.75f;
    private float currentRatio;
    private int recordRotation;
    protected CameraSite pageRouter;

    @Override
    public void setPreviewSize(int width, int height) {
        PocoFaceTracker.getInstance().resetTracker(width, height);
    }

    @Override
    public ArrayList detectFaces(byte[] data, int previewW, int previewH, int cropX, boolean isFront, int cropW, int cropH) {
        // Tracking is skipped, returning null, while a capture display state is active.
        if (mDisplayStatus != CAPTURE_IDLE) {
            return null;
        }
        // Background separation data is requested only when both separation and face detection are
        // enabled.
        return PocoFaceTracker.getInstance().trackFaces2(data, previewW, previewH, cropX, isFront, cropW, cropH, (isBgSeparateEnabled && faceDetectEnabled));
    }

    @Override
    public void onFacesDetected(ArrayList<IFace> faces, int cameraW, int cameraH) {
        // While capturing, face data is cleared and nothing else in this callback runs.
        if (isCapturing) {
            FaceDataHelper.getInstance().setFaceData(null);
            return;
        }
        // The old count is kept so that a change in the number of faces can trigger refocus below.
        int prevFaceCount = faceCount;
        // On the rear camera beauty is switched off while no faces are seen. It is restored from
        // the beauty shape once faces return, so beautyShape must already be set by then.
        if (!isFrontCamera) {
            if (faces == null) {
                beautyStrength = 0;
            } else if (beautyStrength == 0) {
                if (beautyShape.clean != 0) {
                    beautyStrength = beautyShape.clean;
                }
            }
        }
        // Mode 0 skips face counting and face-driven focus.
        if (cameraMode != 0) {
            if (faces != null) {
                faceCount = faces.size();
                if (faceCount > 0) {
                    PocoFace aiFace = (PocoFace) faces.get(0);
                    RectF mappedRectFtmp = new RectF();
                    // If the face has no rect, the empty rect is used and the focus point falls at
                    // 0,0.
                    if (aiFace != null && aiFace.getFaceInfo() != null && ((PocoFaceInfo) aiFace.getFaceInfo()).getRect() != null) {
                        mappedRectFtmp.set(((PocoFaceInfo) aiFace.getFaceInfo()).getRect());
                    }
                    // The face rect is scaled by the preview size, so it is in 0..1 units. For
                    // example, 0.5 on a 1080-wide preview gives 540.
                    float centerX = mappedRectFtmp.centerX() * previewWidth;
                    float centerY = mappedRectFtmp.centerY() * previewHeight;
                    double pixelDistance = BitmapUtils2.distance(centerX, centerY, downX, downY);
                    // Trigger auto focus when face count changes or face moves significantly
                    if ((prevFaceCount != faceCount || pixelDistance > ScreenAdapter.adaptWidth1080(80))) {
                        // A pending centre autofocus is dropped so it cannot override the face
                        // focus.
                        uiHandler.removeMessages(MSG_AUTOFOCUS);
                        applyFocusAt(centerX, centerY, centerX, centerY);
                        // The last focus point is stored here, so the next distance check is
                        // measured from the face that was just focused.
                        downX = centerX;
                        downY = centerY;
                    }
                }
            } else {
                faceCount = 0;
            }
        }

        boolean hasFaces = faces != null && !faces.isEmpty();
        updateFaceDetectTip(hasFaces);
    }

    @Override
    public void onRegionChanged(int crop, int rotation, float scale, float frameAngle) {
        this.rotation = rotation;
        // Maps the sensor rotation to a count of quarter turns. Adding 360 keeps the operand
        // non-negative, since Java's % keeps the sign. For example, 90 gives 0, 0 gives 1, 270
        // gives 2 and 180 gives 3.
        flagCount = ((90 - rotation) + 360) % 360 / 90;
        // Normalizes the frame angle to 0..359 for any angle down to -360. For example, -90
        // becomes 270.
        max = ((int) frameAngle + 360) % 360;

        // The uppercase conversion uses a fixed locale, so the model match does not depend on the
        // device's default locale.
        if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
            if (max == 180) {
                flipHorizontal = true;
                // Any pending flip is dropped first, so only the latest region change posts a
                // flip. That flip runs 300 ms later.
                uiHandler.removeMessages(MSG_FLIP_VIEW);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_FLIP_VIEW, false), 300);
            } else if (max == 0) {
                flipHorizontal = false;
                uiHandler.removeMessages(MSG_FLIP_VIEW);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_FLIP_VIEW, false), 300);
                updateRenderFlip(false);
            } else {
                Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                int fm = display.getRotation();
                if (fm == android.view.Surface.ROTATION_180) {
                    flipHorizontal = true;
                } else {
                    flipHorizontal = false;
                }
            }

            // On these models a frame that is upside down is shifted back by 180. So 180 becomes 0
            // and 270 becomes 90, and the view rotation below is shifted by the same amount.
            if (flipHorizontal) {
                max = max - 180;
                frameAngle = frameAngle - 180;
            }
        }

        setVideoCameraMask(true);
        uiController.setViewRotateANM(frameAngle);
    }

    @Override
    public void onCameraError(int errorCode) {
        // Codes 1, 2 and 200 show the error page, and code 3 shows a toast. Any other code is
        // ignored. The UI work is posted to the handler so views are touched on its thread.
        switch (errorCode) {
            case 1:
            case 2:
            case 200:
                recording = false;

                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiController.showErrorPage();
                        }
                    });
                }
                break;
            case 3:
                recording = false;

                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A duration of 1 is Toast.LENGTH_LONG.
                            Toast.makeText(getContext(), "打开预览失败..", 1).show();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBufferData(byte[] result, int width, int height) {
        // The frame is copied before posting, so later writes to the caller's array do not reach
        // the queued runnable.
        byte[] saveBitmap = new byte[result.length];
        System.arraycopy(result, 0, saveBitmap, 0, result.length);
        result = saveBitmap;
        // applyDegree returns its argument unchanged.
        int mFaceOrientation = applyDegree(rotation);
        offectRotation = mFaceOrientation;
        uiHandler.post(new FrameDataRunnable(this, result));
    }

    /**
     * 更新预览尺寸和位置
     *
     * @param useAnimation 是否使用动画
     * @param waitForLayout 是否等待布局完成
     */
    private void applyPreviewLayout(boolean useAnimation, boolean waitForLayout) {
        // 导出期间不布局
        if (isExporting) return;

        // Outside mode 0, or without a mask view, no crop is drawn and only the render viewport is
        // set.
        if (uiController.maskView == null || cameraMode != 0) {
            applyRenderViewport();
            return;
        }

        // 1. 默认裁剪区域
        int cropLeft = 0;
        int cropTop = frameTop;
        int cropRight = frameWidth;
        int cropBottom = frameHeight + cropTop;

        // 2. 旋转 90/270 度时根据比例模式计算裁剪区域 (Mask)
        if (max % 180 != 0) {
            if (config.ratioMode == 2) {
                cropTop = previewTop;
                cropBottom = previewHeight + cropTop;
            } else if (config.ratioMode == 3) {
                // 21:9 模式
                float contentWidth = previewHeight * 1.0f / 2.35f;
                cropLeft = (int) ((previewWidth - contentWidth) * 1.0f / 2.0f);
                cropTop = previewTop;
                cropBottom = previewHeight + cropTop;
                cropRight = (int) (cropLeft + contentWidth);
            } else if (config.ratioMode == 5) {
                // In mode 5 the band is three quarters of the frame width tall and starts half
                // that height below the frame top. For example, width 1080 gives 810, so the top
                // moves down by 405.
                float contentHeight = cropRight * 1.0f / 4.0f * 3.0f;
                cropTop = (int) (cropTop + contentHeight / 2.0f);
                cropBottom = (int) (cropTop + contentHeight);
            }
        }

        // 3. 应用裁剪区域并触发动画
        uiController.maskView.setMaskBounds(cropLeft, cropTop, cropRight, cropBottom, useAnimation);

        // 4. 只在必要时重置渲染视口
        if (!useAnimation && waitForLayout) {
            // 无动画时，直接重置渲染区域
            applyRenderViewport();
        } else if (uiController.maskView.getCenterRect().height() < uiController.maskView.getDestRect().height()) {
            // 如果裁剪区域高度小于目标高度，立即重置视口
            applyRenderViewport();
        }
    }

    /**
     * When show is true the bottom bar fades out and ends GONE, and the shutter rises by
     * shutterDistance at 0.6 scale. When it is false both are restored, and isScriptMusic tracks
     * which state applies.
     */
    private void animateBottomUi(boolean show, int shutterDistance) {
        if (show) {
            isScriptMusic = true;
            AnimationHelper.fadeView(
                    uiController.bottomView, 150, 0, 1f, 0f, true,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            uiController.bottomView.clearAnimation();
                            uiController.bottomView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    }
            );
            uiController.shutterView.animate()
                    .translationY(-shutterDistance)
                    .scaleX(.6f).scaleY(.6f)
                    .setDuration(200)
                    .start();
        } else {
            isScriptMusic = false;
            AnimationHelper.fadeView(
                    uiController.bottomView, 150, 0, 0f, 1f, true,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            uiController.bottomView.clearAnimation();
                            if (isAdjusting) {
                                // Recording starts only after the bottom bar has finished fading
                                // back in.
                                startRecordDelayed(0);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    }
            );
            uiController.shutterView.animate()
                    .translationY(0)
                    .scaleX(1f).scaleY(1f)
                    .setDuration(200)
                    .start();
        }
    }

    private void routeToPage(HashMap<String, Object> extra) {
        pageRouter.openLineImageBig(this.getContext(), extra);
    }

    /**
     * Synchronized so the filter fields and the config flags are updated together.
     */
    private synchronized void applyFilter(FilterRes res, boolean showName) {
        if (res == null) {
            return;
        }
        filterRes = res;
        filterIndex = res.m_id;
        config.hasBlur = filterRes.m_isHasBlur;
        config.hasVignette = filterRes.m_isHasvignette;
        if (showName && filterRes.m_name != null) {
            uiController.showFilterName(filterRes.m_name);
        }
        if (renderView != null) {
            // The renderer is changed by a task on the render thread. The task captures res
            // itself, so a later filter change does not alter it.
            renderView.postRenderTask(2, new RenderTask<FilterRenderer>() {
                @Override
                public void onRender(RenderThread thread, FilterRenderer renderer) {
                    if (renderer != null) {
                        renderer.setFilter(res);
                        renderer.setFilterAlpha(res.m_filterAlpha);
                        renderer.setBlurEnabled(res.m_isHasBlur);
                    }
                }
            });
        }
    }

    /**
     * The intro view is created once, placed one screen width to the right, and reused with new
     * data on later calls.
     */
    private void showFilterIntroduce(FilterRes res) {
        applyNavigationVisibility(0);
        FilterIntroduce introduce = filterIntro;
        if (introduce == null) {
            filterIntro = new FilterIntroduce(getContext(), res);
            filterIntro.setTranslationX(ShareData.getScreenW());
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
            uiController.contentLayout.addView(filterIntro, layoutParams);
            filterIntro.setFilterCallback(new FilterIntroduce.FilterCallback() {
                @Override
                public void onBack() {
                    if (filterIntro != null && uiController.filterPager != null) {
                        filterIntro.setVisibility(View.GONE);
                        ((CameraFilterTabView) uiController.filterPager.tabView).refreshTabs();
                    }
                }

                @Override
                public void onConfirm() {
                    hideFilterIntroduce();
                }
            });
            // show is posted so it runs after the view has been added to the layout.
            uiHandler.post(() -> filterIntro.show(true));
        } else {
            introduce.setData(res);
            filterIntro.setVisibility(View.VISIBLE);
            filterIntro.show(true);
        }
    }

    private void addVideoClip(long duration, String path) {
        EditParams clip = createVideoSegment();
        clip.videoPath = path;
        clip.duration = duration;
        clip.ratio = currentRatio;
        FilterRes res = filterRes;
        if (res != null) {
            clip.filterAlpha = res.m_filterAlpha;
            clip.filterId = filterIndex;
            clip.filterRes = res;
        }
        if (config.qualityMode == 1) {
            // In quality mode 1 the clip's length is taken back off the recorded total. For
            // example, 10000 recorded and a 3000 clip leave 7000.
            int remaining = (int) (recordManager.getRecordedDuration() - duration);
            recordManager.setRecordedDuration((long) remaining);
        }
        MusicRes music = musicRes;
        String musicPath;
        // A music clip keeps its start and end only in quality mode 0 with a non-null path.
        // Otherwise only the music identity is copied and the clip records the running total
        // duration.
        if (music != null && (musicPath = music.m_res) != null && config.qualityMode == 0) {
            clip.musicId = music.m_id;
            clip.musicName = music.m_name;
            clip.musicThemeId = music.m_theme_id;
            clip.musicPath = musicPath;
            clip.musicStart = musicStart;
            clip.musicEnd = musicEnd;
        } else {
            MusicRes current = musicRes;
            if (current != null) {
                clip.musicId = current.m_id;
                clip.musicName = current.m_name;
                clip.musicThemeId = current.m_theme_id;
                clip.musicPath = current.m_res;
            }
            clip.totalDuration = recordManager.getRecordedDuration();
        }
        clip.videoInfo = new VideoInfo();
        VideoInfo info = clip.videoInfo;
        info.path = path;
        info.duration = duration;
        info.width = videoWidth;
        info.height = videoHeight;
        // Stores the inverse of the record rotation. For example, 90 becomes 270 and 0 stays 0.
        info.rotation = (360 - recordRotation) % 360;
        addClip(clip);
    }

    /**
     * The clip list is static and shared by every page instance. The index always points at the
     * clip added last, and null clips are ignored.
     */
    private void addClip(EditParams clip) {
        if (clip != null) {
            videoBeans.add(clip);
            currentClipIndex = videoBeans.size() - 1;
        }
    }

    private void applyMusic(MusicRes music) {
        EventTracker.onEvent(2131756901);
        hideHintView();
        // Null music only logs the event and hides the hint.
        if (music != null) {
            musicRes = music;
            config.musicThemeId = musicRes.m_theme_id;
            musicController.seekTo(0);
            // Script music forces quality mode 0 and saves the previous mode. Music shorter than
            // the current limit saves the limit and sets it to 0.
            if (musicRes.is_script) {
                config.lastQualityMode = config.qualityMode;
                config.qualityMode = 0;
                uiController.videoSettingView.setQualityMode(config.qualityMode, false);
            } else {
                int maxSeconds = config.maxVideoSeconds;
                if (musicRes.duration < maxSeconds) {
                    config.lastMaxVideoSeconds = maxSeconds;
                    config.maxVideoSeconds = 0;
                }
            }
            uiController.bottomView.setToAlbumEnable(false);
            uiController.bottomView.albumEntry.setContent(2131166191, 2131755261);
            CameraVideoSettingView settingView = uiController.videoSettingView;
            settingView.setMusicDuration(musicRes.duration, musicRes.is_script);
            applyRecordDuration();
            updateSegmentTimes();
            updateScriptHint(true);
            uiController.updateMusicState();
        }
    }

    private static class BackgroundRenderer extends AbsCameraRenderer<FilterRenderer> {
        IBgSeparate bgSeparate;
        boolean bypassSeparate;

        @Override
        public void onRender(RenderThread thread, FilterRenderer renderer) {
            if (renderer != null) {
                // Setting bypassSeparate sends null, which turns off background separation for the
                // renderer.
                renderer.setBgSeparate(bypassSeparate ? null : bgSeparate);
            }
        }

        @Override
        public int getRenderType() {
            return 5;
        }
    }

    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    @Override
    public void onShutter() {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    private void setFaceRectEnable(boolean b) {}

    private int applyDegree(int rotation) {
        return rotation;
    }

    /**
     * 核心消息处理器
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TOGGLE:
                    hidePanel(true);
                    break;
                case MSG_SET_LINE:
                    // The capture lock and the applied-line flag are reset before the new line is
                    // set.
                    focusIndex = config.focusMode;
                    lockCapture = false;
                    cameraLineApplied = false;
                    setCameraLine((TeachLineRes) msg.obj);
                    break;
                case MSG_SHOOT:
                    gotoCreateLine();
                    break;
                case MSG_ROUTE:
                    routeToPage((HashMap<String, Object>) msg.obj);
                    break;
                case MSG_SCRIPT:
                    if (msg.obj == null) {
                        resetLayout();
                    } else {
                        applyMusic((MusicRes) msg.obj);
                    }
                    break;
                case MSG_SCRIPT_DATA:
                    uiController.showMusicScript((MusicRes) msg.obj);
                    break;
                case MSG_BEAUTY:
                    cancelCountdown();
                    // A BeautyShapeBean replaces and applies the shape. An Integer of any value
                    // clears the face parameters.
                    if (msg.obj instanceof BeautyShapeBean) {
                        // 拿到了新模型，保存并应用它
                        beautyShape = (BeautyShapeBean) msg.obj;
                        setModifiedFaceParams(beautyShape);
                    } else if (msg.obj instanceof Integer) {
                        // 收到数字时清除美颜参数
                        setModifiedFaceParams(null);
                    }
                    break;
                case MSG_STYLE:
                    // The obj of the style, duration and quality messages must be an Integer, or
                    // the cast throws.
                    config.ratioMode = (Integer) msg.obj;
                    setVideoCameraMaskSize(true);
                    break;
                case MSG_DURATION:
                    config.maxVideoSeconds = (Integer) msg.obj;
                    applyRecordDuration();
                    break;
                case MSG_QUALITY:
                    config.qualityMode = (Integer) msg.obj;
                    applyMusicSection();
                    break;
                case MSG_VIDEO_FINISH:
                    finishVideoRecord((int) msg.obj);
                    break;
                case MSG_PREVIEW_DONE:
                    BitmapLoadRequest data = (BitmapLoadRequest) msg.obj;
                    if (data != null) {
                        // The thumbnail and bitmap are read before recycle is called on the
                        // request.
                        previewBitmap = data.getThumbnail();
                        bitmap = data.getBitmap();
                        data.recycle();
                        openEditPage();
                    }
                    break;
                case MSG_SHOW_TIMER:
                    cancelCountdown();
                    // arg1 0 resets the head view and hides the script hint. Any other value shows
                    // the hint.
                    if (msg.arg1 == 0) {
                        if (uiController.headView != null) {
                            uiController.headView.resetState();
                        }
                        updateScriptHint(false);
                    } else {
                        updateScriptHint(true);
                    }
                    break;
                case MSG_PREFILL: // 保存美颜参数
                    // beautyShape must be set before this message arrives.
                    beautyShape.toWriteJson(getContext());
                    break;

                case MSG_MODE_SWITCH:
                    switchMode((Integer) msg.obj);
                    break;

                case MSG_AUTOFOCUS: // 自动对焦 (预览中心)
                    // The preview centre is focused with -1, -1 as the second point, whereas face
                    // focus passes the face centre twice.
                    applyFocusAt(previewWidth / 2, previewHeight / 2, -1, -1);
                    break;

                case MSG_SAVE_CLIP:
                    saveClipInfo();
                    break;

                case MSG_FLIP_VIEW:
                    // obj must be a Boolean. The region callback always posts false.
                    updateRenderFlip((Boolean) msg.obj);
                    break;
            }
        }
    }
}

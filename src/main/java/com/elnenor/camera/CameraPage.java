/*
 * Runs the camera screen for photos and for video recorded as a series of clips. It builds a
 * CameraUIController for the views and a CameraRenderView whose render thread receives filter,
 * beauty, background and viewport changes as RenderTask objects, and it sends open, focus, flash
 * and capture requests to the camera handler. User input arrives through listener fields and
 * MainHandler messages. Camera and render callbacks such as onScreenShot, onPictureTaken,
 * saveTakePicture and updateFaceDetectTip pass their view work to uiHandler or post(). A photo
 * ends in openEditPage or a related route, while clips build up in the static videoBeans list,
 * which is saved as JSON and exported or edited by finishVideoRecord. The constructor runs
 * initConfig before SetData, and the camera-permission callback then runs restoreState, which
 * builds the UI, so most methods assume uiController already exists.
 */
package com.elnenor.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import app.listener.ValueListener;
import app.player.CameraHandlerThread;
import app.player.PlayerHandler;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoFace;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.camera.filter.FilterItemBuilder;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.site.EmptyCameraSite;
import com.elnenor.camera.site.VideoPreviewSite;
import com.elnenor.camera.site.VideoSaveSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.camera.util.VideoPlayerController;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.CameraBottomView;
import com.elnenor.camera.widget.CameraFilterTabView;
import com.elnenor.camera.widget.CameraFilterView;
import com.elnenor.camera.widget.CameraHeadView;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.camera.widget.CameraVideoSettingView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.MusicView;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.edit.EditPage;
import com.elnenor.edit.resBean.ResourceConfig;
import com.elnenor.edit.widget.face.FaceFeatureCache;
import com.elnenor.face.IFace;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageNavigator;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.gldraw.MyCameraRenderView;
import com.elnenor.mancamera2017.vlog.filter.VlogBackgroundTabView;
import com.elnenor.pay.PayApiCore;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderHelper;
import com.elnenor.render.RenderManager;
import com.elnenor.render.RenderTask;
import com.elnenor.render.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicDao;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.selfie.d.SelfieGuideSite;
import com.elnenor.setting.SettingCache;
import com.elnenor.setting.SettingPage;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.JsonFileUtils;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.encoder.VideoFrame;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.quality.QualityUtils;
import com.elnenor.video.save.VideoDraftsInfo;
import com.elnenor.video.save.VideoSaveTask;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoMediaUtils;
import com.elnenor.video.view.RectProgressRemindView;
import com.elnenor.videologlibs.camera.base.AbsCameraRenderer;
import com.elnenor.videologlibs.camera.widget.filter.SuitItemInfoBuilder;
import com.elnenor.videologlibs.recyclerview.background.BackgroundAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.resource.data.IBackgroundRes;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The camera thread reports open, close, preview frames, pictures and errors through
 * LifecycleListener and PlayerListener, face tracking comes through FaceDetectCallback and render
 * captures through ScreenShotCallback; resizeRenderView, bindCameraHandler, onCameraOpen and
 * applyRenderSettings register this page with those threads.
 */
public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {
    /**
     * Video record state: 0 is idle, 1 is set while startRecording begins, 5 once recordManager
     * has started, and 7 after onRecordFinished; onBack ignores back while it is nonzero, and
     * onPause and resetRecording return it to 0.
     */
    private int recordState;
    /**
     * Last speed chosen in the head view's zoom row; it is passed straight to
     * recordManager.setSpeed when a recorder exists.
     */
    private float recordSpeed;
    /**
     * Tracks whether the music layout is shown; only toggleBeautyPanel changes it, and onTipClick
     * flips it.
     */
    private boolean beautyPanelShown;
    /**
     * The site cast to CameraSite in the constructor; every page change (album, edit, resource
     * shop, line pages, video export) goes through it.
     */
    protected CameraSite pageRouter;
    /**
     * Passed to requestAudioFocus and abandonAudioFocus; initAudio creates it once, so both calls
     * get the same instance.
     */
    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }
	/**
	 * A render task that reuses one instance: execute installs the current background separation
	 * on the FilterRenderer, or removes it while bypassSeparate is set, so the patch guide can
	 * switch separation off and on without losing the chosen resource.
	 */
	private static class BackgroundRenderer extends AbsCameraRenderer<FilterRenderer> {

		/**
		 * The background resource chosen by setBackgroundRes; null means no background
		 * replacement.
		 */
		IBgSeparate bgSeparate;
		boolean bypassSeparate;

		@Override
		public void execute(RenderThread thread, FilterRenderer renderer) {
			if (renderer != null) {
				// Passing null turns separation off on the renderer while bgSeparate still holds
				// the resource, so clearing bypassSeparate and requeuing the task brings it back.
				renderer.setBgSeparate(bypassSeparate ? null : bgSeparate);
			}
		}

		@Override
		public int getRenderType() {
			// The type key given with this task to addRenderTaskDelayed in setBackgroundRes and
			// setBackgroundResOnPatch.
			return 5;
		}
	}
    /**
     * Photo-mode flash mode string, static so it carries over to the next CameraPage;
     * applyFlashMode sends it in mode 2 and takePicture sends it with the capture.
     */
    private static String flashMode = "off";
    /**
     * Video-mode flash mode, static like flashMode; applyFlashMode sends it when cameraMode is 0.
     */
    private static String defaultFlashMode = "off";
    /**
     * Photo self-timer length in seconds, static across pages; 0 makes onCaptureRequest capture at
     * once, and any other value starts startCountdown.
     */
    private static int countdownSeconds;
    /**
     * Id of the composition line given through struct_id; nonzero means a line should be applied,
     * and onBack and resetPhotoState put it back to 0. reportStatistics treats a negative value as
     * a custom line.
     */
    private static int backMode;
    /**
     * Mirror flag for the composition line images; loadBackgroundImages mirrors both the line and
     * its cover while it is set, and onCaptureMenuTouch flips it.
     */
    private static boolean cameraLineApplied;
    /**
     * Set by the head view's front-camera switch; in video mode it also makes an idle shutter
     * press start a 3-second countdown in onCaptureRequest, and it shows one of two mirror hints.
     */
    private static boolean isMirrored;
    /**
     * Static index read only by startRecordDelayed: with value 1, no music and speed 1.0 the
     * recorder is set paused.
     */
    private static int lastIndex = -1;
    /**
     * Id of the music chosen when the page closed, written by saveSettings; initUi reloads it on a
     * plain entry so the music survives to the next page.
     */
    private static int lastMaterialId;
    /**
     * Set by checkSectionLimit when no recording time or sections remain; while set, capture stays
     * locked, the capture menu replaces the bars and the clips go on to editing.
     */
    private static boolean dualCamera;
    /**
     * Recorded clips in order, static so they outlive the page; saveClipInfo writes them to
     * VideoBeanConfig.videoBeanPath and loadVideoSections reads them back.
     */
    private static ArrayList<EditParams> videoBeans = new ArrayList<>();
    /**
     * Index of the last clip in videoBeans, or -1 when the list is empty; addClip,
     * deleteRecordedClip and loadVideoSections keep it at size minus one.
     */
    private static int currentClipIndex = -1;
    /**
     * Path of the JPEG for a captured photo: onScreenShot builds it, openEditPage writes
     * previewBitmap there if the file is missing, and the select-picture, take-pics and
     * external-site routes receive it.
     */
    private String sourcePath;
    /**
     * Path of the full-size copy written by saveBitmapToAlbum; openEditPage passes it as
     * key_org_path when set.
     */
    private String originalPath;
    /**
     * Filter list built once in initConfig; every lookup by filter id (SetData,
     * switchFilterBySwipe, reportStatistics) searches it.
     */
    private ArrayList<FilterAdapter.ItemInfo> filterItems;
    /**
     * Filtered thumbnail or screenshot handed to the edit page as key_camera_bitmap;
     * MSG_PREVIEW_DONE and onScreenShot set it.
     */
    private Bitmap previewBitmap;
    private BackgroundRenderer backgroundRenderer;
    private FilterRes filterRes;
    private Bitmap frameBitmap;
    /**
     * Background items for the background tab; built lazily from SuitItemInfoBuilder and reused by
     * restoreState and onBackgroundTabReady.
     */
    private ArrayList<BackgroundAdapter.ItemInfo> backgroundItems;
    private int videoHeight;
    /**
     * Persistent settings loaded in initConfig. As the code uses them, focusMode is the photo
     * ratio (0 9:16, 1 3:4, 2 1:1, 4 full screen), flashMode and beautyLevel are the camera index
     * in photo and video mode (1 is front), ratioMode is the video ratio, qualityMode is how a
     * video is split (0 by music, 1 free, else that many equal sections), and gridEnabled and
     * soundEnabled hold the blur and vignette flags.
     */
    private CameraConfig config;
    private int renderViewHeight;
    private CameraTipConfig tipConfig;
    /**
     * Length in ms of the next clip of scripted music, from the script point in
     * updateSegmentTimes; startRecording plays that much of the music.
     */
    private int clipLengthMs;
    /**
     * Filter introduction overlay, created once by showFilterIntroduce; while it is visible, back
     * closes it and the navigation bar stays shown.
     */
    private FilterIntroduce filterIntro;
    /**
     * Shared LayoutParams variable that many methods reassign before they write to it; the
     * animation listeners in animateFocusViewTo and animateLightIconTo also reassign it on each
     * frame.
     */
    private FrameLayout.LayoutParams layoutParams;
    private int frameOffset;
    /**
     * The filter last passed by onFilterChanged before applyFilter runs.
     */
    private FilterRes pendingFilter;
    /**
     * Created in initUi after the permission result; many methods dereference it without a null
     * check, so only onBack, onClose, onPageResult, onWindowFocusChanged and the key handler run
     * safely before it exists.
     */
    private CameraUIController uiController;
    /**
     * True from startLoadingAnimation until showCapturedPhoto, onCameraClose, onScreenShot's
     * empty-buffer case or onPageResult clears it; CameraPanel reports it as capture locked.
     */
    boolean capturing;
    /**
     * Spinner shown while finishVideoRecord waits for clip files; it is created once and cancelled
     * when all files exist.
     */
    private ProgressDialog progressDialog;
    /**
     * The same object as cameraPanel; it records the id of the view holding the shutter press,
     * with 0 meaning free.
     */
    private CameraPanel shutterTouchState;
    /**
     * Export progress overlay added by showProgressView for external-site exports; while it is
     * visible, back is consumed.
     */
    private RectProgressRemindView progressRemindView;
    /**
     * Set by takePicture when it starts a recording and cleared by finishRecording, resetRecording
     * and onPause; while set, another start is refused, and applyPreviewLayout returns without
     * laying out.
     */
    private boolean isExporting;
    /**
     * A non-null timer means a countdown is running; cancelCountdown and handleTouchDown test it.
     */
    private Timer countdownTimer;
    /**
     * Created lazily by initRecordManager on entering video mode; it holds the remaining record
     * time as its max duration.
     */
    private RecordManager recordManager;
    private TimerTask countdownTask;
    /**
     * Plays the chosen music during video mode; initRecordManager creates it, so video-only code
     * reaches it after that.
     */
    private VideoPlayerController musicController;
    private boolean isRecording;
    private float startDistance;
    private float currentDistance;
    private StringBuilder logBuilder;
    private int touchOffsetX;
    private int recordWidth;
    private int touchOffsetY;
    private int recordHeight;
    private int recordOrientation;
    /**
     * The endless rotation of the shutter started by startLoadingAnimation; openEditPage cancels
     * it.
     */
    protected ObjectAnimator rotateAnimator;
    private int recordFrameRate;
    private int screenWidth;
    /**
     * Created lazily by initAudio when the volume keys or requestMusicFocus first need it.
     */
    private AudioManager audioManager;
    private int screenHeight;
    private boolean hasAudioFocus;
    /**
     * One map reused for page navigation; each route clears it first, so no entries carry over
     * between routes.
     */
    private HashMap<String, Object> params;
    /**
     * Photo held during the patch guide; null means none, and enterCaptureMode and restoreUi clear
     * it.
     */
    Bitmap patchPhoto;
    private int topBarHeight;
    private AudioFocusListener audioFocusListener;
    /**
     * The patch guide dialog showing now; rotateListener replaces it with the next step's dialog.
     */
    MessageDialog dialog;
    private int bottomBarHeight;
    /**
     * Chosen music, or null; it decides music playback, section layout (with qualityMode 0) and
     * which album and switch icons the bottom bar shows.
     */
    private MusicRes musicRes;
    /**
     * Top of the photo preview area in px, notchOffset included; layoutPreview sets it, and
     * applyPreviewLayout uses it for rotated 16:9 and 2.35:1 video masks.
     */
    private int previewTop;
    private boolean filterPanelHidden;
    private int previewBottom;
    private GyroDetector gyroDetector;
    private float downX;
    private int previewMargin;
    private float downY;
    private boolean hasFace;
    /**
     * Built on the first touch inside the preview band by handleTouchEvent, then reused.
     */
    private GestureDetector gestureDetector;
    private float lastTouchX;
    private String lastPhotoPath = "";
    private float lastTouchY;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean article;
    private float scaleStart;
    private int[] ratioIds;
    private float scaleCurrent;
    private String[] ratioNames;
    private CameraRenderView previewView;
    private float lightIconX;
    private boolean isVideoApplied;
    boolean isFrontCamera;
    private boolean isPaidFilter;
    private int screenOrientation;
    private boolean isSaving;
    /**
     * True when the screen is taller than 16:9; it adds notch offsets in layoutPreview and
     * applyCameraMode and turns on cropping in saveTakePicture.
     */
    private volatile boolean isTallScreen;
    private volatile boolean isReleased;
    /**
     * Created in initConfig; it runs every delayed or cross-thread UI step of the page.
     */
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
    /**
     * Handles taps on the controller's own buttons (close, retake, tip, retry, help, menu, music
     * and the composition preview drag).
     */
    private CameraUIController.CameraUICallback controlListener = new CameraUIController.CameraUICallback() {
        @Override
        public void onCloseClick() {
            onBack();
        }

        @Override
        public void onPreviewDragStart(float x, float y, float scale) {
            AppStatistics.trackClick(R.string.p2s_camera_page_07b0);
            // Moves the composition preview frame from the centre to where the drag ended, growing
            // it back to full size.
            animateShowUi(x, y, scale);
        }

        @Override
        public void onRetakeClick() {
            // States 1 to 6 are a recording being started or running, so retake cancels and drops
            // it; when idle with clips, retake sends all clips on to editing.
            if (recordState >= 1 && recordState < 7) {
                resetRecording();
            } else if (recordState == 0 && videoBeans.size() > 0) {
                AppStatistics.trackClick(R.string.p2s_camera_page_074e);
                finishVideoRecord(-1);
            }
        }

        @Override
        public void onTipClick() {
            // Toggles the music layout; when it ends up hidden, the tip icon gets its default
            // image back.
            toggleBeautyPanel(!beautyPanelShown);
            if (!beautyPanelShown) {
                uiController.tipIcon.setImageResource(R.drawable.p2d_camera_page_03aa);
            }
        }

        @Override
        public void onRetryClick() {
            AppStatistics.trackClick(R.string.p2s_camera_page_07a5);
            // resetPhotoState drops the composition line and its images.
            resetPhotoState();
        }

        @Override
        public void onHelpClick() {
            pageRouter.openWebPage(getContext());
        }

        @Override
        public void onMenuClick() {
            // Deletes the last recorded clip and its file.
            deleteRecordedClip();
        }

        @Override
        public boolean onCaptureMenuTouch() {
            AppStatistics.trackClick(R.string.p2s_camera_page_07b5);
            // Flips the line-image mirror and reloads the current image through the "//" key,
            // which keeps currentImageUrl; the new state goes back to the button.
            cameraLineApplied = !cameraLineApplied;
            loadBackgroundImages("//");
            return cameraLineApplied;
        }

        @Override
        public void onMusicClick() {
            showMusicPanel();
        }

        @Override
        public void onPreviewReset(float x, float y, float scale) {
            AppStatistics.trackClick(R.string.p2s_camera_page_07b4);
            // Shrinks the composition preview back into the centre and locks the head and bottom
            // bars until it is dragged out again.
            animateCaptureToCorner(x, y, scale);
        }

        @Override
        public void onMusicEditClick() {
            // -1 sends the whole clip list to the video edit page.
            finishVideoRecord(-1);
        }
    };
    private CameraMaskView.MaskFadeCallback maskListener = new CameraMaskView.MaskFadeCallback() {
        @Override
        public void onFadeEnd(boolean relayout, boolean focusEnd, boolean animated) {
            if (relayout) {
                applyRenderViewport();
            }
            if (focusEnd) {
                isFocusing = false;
            }
        }
    };
    /**
     * Top of the video mask in px, written by setVideoCameraMaskSize; applyPreviewLayout uses it
     * as the default crop top.
     */
    private int maskTop = 0;
    private int maskBottom = 0;
    private boolean showMask = true;
    private int shutterIndex = 1;
    private boolean isLockedByVideo = false;
    /**
     * Patch guide step; -1 means no step is active. Back, the camera and volume keys, touch
     * handling, refreshRenderMode and onPreviewFrame all check it.
     */
    int patchStep = -1;
    private int patchIndex = 0;
    /**
     * Picture rotation chosen in the patch guide; savePatchSettings stores it under the key for
     * the current camera.
     */
    private int picturePatch = 0;
    /**
     * Rotation shown on the guide's sample image, kept to 0..359 in steps of 90; enterCaptureMode
     * resets it to 0.
     */
    private int patchRotation = 0;
    // Advances through the patch guide dialogs; patchStep holds the current step.
    MessageDialog.DialogListener rotateListener = new MessageDialog.DialogListener() {
        @Override
        public void onConfirm(MessageDialog dialog) {
            // Confirm on steps 0 and 3 leaves the guide. On steps 2 and 5 it turns the sample
            // image a quarter turn, for example 270 becomes (270+90)%360 = 0.
            if (patchStep == 0 || patchStep == 3) {
                restoreUi();
            } else if (patchStep == 2 || patchStep == 5) {
                patchRotation = (patchRotation + 90) % 360;
                CameraPage.this.dialog.imageView.setRotation(patchRotation);
            }
        }

        @Override
        public void onCancel(MessageDialog dialog) {
            // Cancel on step 0 hides the bars and opens the capture panel.
            if (patchStep == 0) {
                hideOverlayViews();
                enterCaptureMode();
            } else if (patchStep == 2) {
                // Cancel on step 2 accepts the rotation. It adds getPicturePatchDegree(), wraps
                // into 0..359, copies the result to picturePatch and saves it before the next
                // dialog is shown.
                patchRotation = (patchRotation + getPicturePatchDegree()) % 360;
                picturePatch = patchRotation;
                savePatchSettings();
                patchStep++;
                CameraPage.this.dialog = MessageDialog.create(getContext(), 6);
                if (!isFrontCamera) {
                    CameraPage.this.dialog.setDialogTitle(getContext().getString(R.string.camera_patch_back_title));
                } else {
                    CameraPage.this.dialog.setDialogTitle(getContext().getString(R.string.camera_patch_front_title));
                }
                CameraPage.this.dialog.setListener(CameraPage.this.rotateListener);
                CameraPage.this.dialog.show();
            } else if (patchStep == 3) {
                // Cancel on step 3 switches to the other camera, using the index field for the
                // current mode, and captures again.
                if (cameraMode == 0) {
                    switchCamera(config.beautyLevel);
                } else {
                    switchCamera(config.flashMode);
                }
                patchPhoto = null;
                enterCaptureMode();
            } else if (patchStep == 5) {
                // Step 5 works like step 2 but moves on to a final dialog of type 7.
                patchStep++;
                patchRotation = (patchRotation + getPicturePatchDegree()) % 360;
                picturePatch = patchRotation;
                savePatchSettings();
                CameraPage.this.dialog = MessageDialog.create(getContext(), 7);
                CameraPage.this.dialog.setListener(CameraPage.this.rotateListener);
                // The last dialog cannot be dismissed with back, so it ends only through its
                // buttons.
                CameraPage.this.dialog.setCancelable(false);
                CameraPage.this.dialog.show();
            } else if (patchStep == 6) {
                // Cancel on the last step leaves the guide.
                restoreUi();
            }
        }
    };
    /**
     * Set on the mask view by initListeners; the down point it stores is the start of a swipe for
     * handleTouchEvent and switchFilterBySwipe.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float rawX = event.getX();
            float rawY = event.getY();
            // Every path returns true, so the mask view keeps getting the rest of the gesture
            // after ACTION_DOWN.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // downX and downY are the swipe origin compared on ACTION_UP.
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
            // Any other action value, such as a second pointer going down, is consumed without
            // handling.
            return true;
        }
    };
    private boolean isZooming = false;
    private boolean isDragging = false;
    /**
     * Reset by onResume so that onPreviewFrame runs its first-frame work (hiding the error page,
     * starting the patch guide) once after each resume.
     */
    private boolean firstPreviewPending = true;
    /**
     * Device rotation from onScreenOrientationChanged; refreshRenderMode copies it into baseDegree
     * when a screenshot capture is requested.
     */
    public int rotation = 90;
    /**
     * Counts onFacesDetected calls in a row without a face while a background is applied;
     * updateFaceDetectTip shows a hint when it passes MAX_FACE_MISS_COUNT.
     */
    private volatile AtomicInteger faceMissCount = new AtomicInteger();
    /**
     * Longest side of a saved picture, set by updatePreviewLayout: VideoBeanConfig.maxSize for
     * high-quality images outside patch entry, else the preview height.
     */
    private int pictureMaxSide = 0;
    /**
     * Set from MusicView.isNewMusicEnabled in initBottomView; it shows the bottom hint in video
     * mode with no clips, and showMusicPanel clears it and stores "0" under camera_music_new.
     */
    private boolean isBlurOn = false;
    /**
     * Read from cmr_img_quality ("1" turns it on); it enlarges pictureMaxSide and makes
     * saveTakePicture's request async.
     */
    private boolean isHighQualityImg = true;
    /**
     * Page-level switch from key_bg_separate_enable; background separation and face tracking for
     * it also need faceDetectEnabled.
     */
    private boolean isBgSeparateEnabled = true;
    private boolean isFocusing = false;
    /**
     * Rotation captured at the moment of a screenshot capture; onScreenShot and saveTakePicture
     * derive their output rotation from it.
     */
    private int baseDegree = 90;
    /**
     * Set by takePicture when a recording has to wait for a panel to close; animateBottomUi's end
     * listener clears it and starts the recording.
     */
    private boolean isAdjusting = false;
    /**
     * Seconds left on the countdown, or -1 when none runs; onBack and onCaptureRequest cancel a
     * running countdown instead of acting.
     */
    private int countdownValue = -1;
    /**
     * Set on each camera open; the first preview frame afterwards schedules autofocus and fades
     * the mask in.
     */
    private boolean firstFrameFlag = true;
    private boolean canShowTip = true;
    /**
     * Id of the chosen background, 0 for none; openEditPage hands it on as bg_separate_id and
     * SetData takes it back.
     */
    private int backgroundResId = 0;
    /**
     * True while a background resource is set; face tracking then asks for segmentation data and
     * the no-face hint can appear.
     */
    private boolean faceDetectEnabled = false;
    private int lastRatio = -1;
    private boolean delayCapture = false;
    /**
     * Handles the head bar: back, camera switch, mode and ratio rows, patch guide, flash, timer,
     * mirror and speed settings.
     */
    private CameraHeadView.CameraHeadCallback headListener = new CameraHeadView.CameraHeadCallback() {
        @Override
        public void onBackPressed() {
            // Posted so onBack runs after the current touch event finishes.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onBack();
                }
            });
        }

        @Override
        public void onSettingsClick() {
            // Passes the current camera index for the mode; switchCamera sets isFrontCamera to
            // index == 0, so the facing flips, for example rear index 0 gives front.
            closeOpenPanels();
            if (cameraMode == 0) {
                switchCamera(config.beautyLevel);
            } else {
                switchCamera(config.flashMode);
            }
        }

        @Override
        public void onModeClick() {
            // In video mode this toggles the zoom row rather than changing mode; see
            // switchCameraMode.
            switchCameraMode();
        }

        @Override
        public void onModeSelected() {
            // The old ratio is kept in previousRatio before it is overwritten, so layoutPreview can
            // tell what changed.
            previousRatio = config.focusMode;
            config.focusMode = uiController.headView.currentMode;
            layoutPreview(true);
            if (uiController != null && uiController.filterView != null) {
                // The filter panel's background mask is black at full alpha for non-9:16 ratios
                // outside full screen, and at alpha 204 (about 80 percent) otherwise.
                int maskColor = ColorUtils.setAlphaComponent(-16777216,
                        config.focusMode != 0 && !isFullScreen ? 255 : 204);
                uiController.filterView.setBackgroundViewMaskColor(maskColor);
            }
        }

        @Override
        public void onPatchClick() {
            // Hides the beauty tip before the guide dialog shows.
            hideSideView();
            showGuideDialog();
        }

        @Override
        public void onPanelVisibilityChanged(Boolean shown) {
            // Opening a head panel hides the script hint and slides the filter tab away,
            // remembering that in filterPanelHidden; closing it shows the hint again only when no
            // filter view is showing.
            if (shown) {
                updateScriptHint(false);
                if (uiController.filterView != null && uiController.filterView.getVisibility() == View.VISIBLE) {
                    filterPanelHidden = true;
                    hideFilterTab();
                }
            } else if (uiController.filterView == null || uiController.filterView.getVisibility() == View.GONE) {
                // Shown only when the filter view is absent or gone.
                updateScriptHint(true);
            }
        }

        @Override
        public void onSlideSwitched(boolean enabled) {
            // With mirrorFront set, a tap in photo mode no longer focuses (see handleTap); it is
            // saved with config.
            config.mirrorFront = enabled;
        }

        @Override
        public void onHintChanged(String tip) {
            uiController.showBottomHint(tip);
        }

        @Override
        public void onVideoFlashChanged(String mode) {
            // Video flash; applyFlashMode sends it at once when the camera handler exists.
            defaultFlashMode = mode;
            applyFlashMode();
        }

        @Override
        public void onVideoCountdownChanged(boolean enabled) {
            delayCapture = enabled;
        }

        @Override
        public void onFlashModeChanged(String mode) {
            // Photo flash; takePicture sends it again with each capture.
            flashMode = mode;
            applyFlashMode();
        }

        @Override
        public void onCountdownChanged(int seconds) {
            countdownSeconds = seconds;
        }

        @Override
        public void onFrontCameraChanged(boolean mirrored) {
            // Shows one of two fixed hints for the new state.
            isMirrored = mirrored;
            if (isMirrored) {
                uiController.showBottomHint(getContext().getString(R.string.camera_mirror_on_hint));
            } else {
                uiController.showBottomHint(getContext().getString(R.string.camera_mirror_off_hint));
            }
        }

        @Override
        public void onZoomChanged(float speed) {
            // Stored even when no recorder exists yet.
            recordSpeed = speed;
            if (recordManager != null) {
                recordManager.setSpeed(speed);
            }
        }
    };
    private boolean recordPending = false;
    /**
     * Tracks one press on a shutter view; only the view recorded in shutterTouchState counts, so a
     * second finger or view cannot start another capture.
     */
    private View.OnTouchListener shutterTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // A press is taken only when no other view holds it (id 0); the bottom bar is
                // locked until release or cancel.
                if (shutterTouchState.getPressedId() == 0) {
                    shutterTouchState.setPressedId(view.getId());
                    if (uiController.bottomView != null) {
                        uiController.bottomView.setUILock(true);
                    }
                    // The press-in scale animation runs only outside video mode.
                    if (cameraMode != 0) {
                        view.clearAnimation();
                        AnimationHelper.scaleView(view, 1.0F, 0.85F, 80L, true, null);
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                view.clearAnimation();
                // A release counts only on the view that took the press.
                if (view.getId() == shutterTouchState.getPressedId()) {
                    if (cameraMode != 0) {
                        StatService.onEvent(getContext(),
                                String.valueOf(getResources().getInteger(R.integer.p2i_camera_page_00f3)),
                                getResources().getResourceEntryName(R.integer.p2i_camera_page_00f3));
                        AppStatistics.trackClick(R.string.p2s_camera_page_07b1);
                    }
                    // Open head or setting panels close before the capture request.
                    closeOpenPanels();
                    // With recordPending set, release ends the recording: free mode (qualityMode
                    // 1) stops and keeps it, any other mode cancels it.
                    if (recordPending) {
                        recordPending = false;
                        if (config.qualityMode == 1) {
                            AppStatistics.trackClick(R.string.p2s_camera_page_0749);
                            finishRecording();
                        } else {
                            resetRecording();
                        }
                    } else {
                        // The usual path: countdown, capture or record start, as onCaptureRequest
                        // decides.
                        onCaptureRequest();
                    }
                    // The press is released before the bottom bar unlock below.
                    shutterTouchState.setPressedId(0);
                    // In video mode with a recording running, the bottom bar stays locked until
                    // the recording finishes.
                    if ((cameraMode != 0 || recordState == 0) && uiController.bottomView != null) {
                        uiController.bottomView.setUILock(false);
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                view.clearAnimation();
                // A cancelled press frees the shutter and unlocks the bar without capturing.
                if (view.getId() == shutterTouchState.getPressedId()) {
                    shutterTouchState.setPressedId(0);
                    if (uiController.bottomView != null) {
                        uiController.bottomView.setUILock(false);
                    }
                }
            }
            // Returns false so the view's own click and long-click handling, which
            // bindCaptureButton uses, still runs.
            return false;
        }
    };
    private boolean isFirstLaunch = false;
    private boolean isFirstInit = true;
    /**
     * Handles the bottom bar's effect, switch, album and shutter icons.
     */
    CameraBottomView.CameraBottomCallback bottomListener = new CameraBottomView.CameraBottomCallback() {
        @Override
        public void onEffectClick() {
            if (cameraMode == 0) {
                AppStatistics.trackClick(R.string.p2s_camera_page_074c);
            } else {
                StatService.onEvent(getContext(),
                        String.valueOf(getResources().getInteger(R.integer.p2i_camera_page_00e2)),
                        getResources().getResourceEntryName(R.integer.p2i_camera_page_00e2));
                AppStatistics.trackClick(R.string.p2s_camera_page_07af);
            }
            // A tap first closes an open head or setting panel; the shape panel opens only if
            // nothing was closed.
            if (!closeOpenPanels()) {
                showShapePanel();
            }
        }

        @Override
        public void onSwitchClick() {
            if (cameraMode == 0) {
                AppStatistics.trackClick(R.string.p2s_camera_page_074d);
            } else {
                StatService.onEvent(getContext(),
                        String.valueOf(getResources().getInteger(R.integer.p2i_camera_page_00f5)),
                        getResources().getResourceEntryName(R.integer.p2i_camera_page_00f5));
                AppStatistics.trackClick(R.string.p2s_camera_page_07ab);
                AppStatistics.trackClick(R.string.p2s_camera_page_056a);
            }
            // Same rule as the effect button: the filter menu opens only if no panel was closed.
            if (!closeOpenPanels()) {
                showFilterMenu();
            }
        }

        @Override
        public void onAlbumClick() {
            StatService.onEvent(getContext(),
                    String.valueOf(getResources().getInteger(R.integer.p2i_camera_page_00f8)),
                    getResources().getResourceEntryName(R.integer.p2i_camera_page_00f8));
            AppStatistics.trackClick(R.string.p2s_camera_page_07ad);
            closeOpenPanels();
            // gotoPickPage pauses the page before opening the album.
            gotoPickPage();
        }

        @Override
        public void onShutterClick() {
            closeOpenPanels();
            // handleBackKey deletes the last clip or opens music in video mode, and opens the line
            // chooser in photo mode.
            handleBackKey();
        }
    };
    /**
     * 0 is video, 1 is photo in special-activity entries, 2 is ordinary photo; initConfig forces a
     * stored mode to 2 and initModeConfig may override it by entry type.
     */
    public int cameraMode = 2;
    private boolean lightIconTouched = false;
    private String currentImageUrl = "";
    /**
     * True while animateBottomUi has hidden the bottom bar for a panel; updateScriptHint does
     * nothing during that time.
     */
    private boolean isScriptMusic = false;
    private boolean hasSecondary = false;
    private String scriptText = "";
    /**
     * True while a composition line is active; hideOverlayViews, restoreUi, fadeInOverlays and
     * reportStatistics read it.
     */
    private boolean hasCameraLine = false;
    private String musicPath = "";
    /**
     * Current skin-smoothing strength; the rear camera sets it to 0 when no face is seen, and
     * saveTakePicture adds beauty only when it is nonzero.
     */
    private float beautyStrength = 0.75F;
    /**
     * Set by buildTeachLine for article lines of other scales; loadBackgroundImages then rotates
     * the line images by 90 degrees.
     */
    private boolean flipBitmap = false;
	/**
	 * Static id of the line chosen through struct_id or setCameraLine.
	 */
	private static int lineId;
	/**
	 * Blocks back, the camera keys and the bar restore after panel animations; set while video
	 * finishing is pending.
	 */
	private boolean captureLocked = false;
	/**
	 * Set by switchCamera until the mask fade callback or onScreenShot clears it; switchCamera
	 * ignores calls and onFacesDetected drops faces while it is set.
	 */
	boolean isCapturing;
	/**
	 * Entry from a web view picking a photo; the photo goes to the select-picture route instead of
	 * the editor.
	 */
	private boolean isWebViewPick;
	private boolean isInBackground;
	private boolean forceNotchOffset = false;
	/**
	 * When set, saveTakePicture bakes the chosen filter into the saved picture; several entry
	 * kinds set it.
	 */
	private boolean applyFilterOnSave = false;
	/**
	 * Marks an entry with preset parameters; it keeps settings and the last music from being saved
	 * or restored and stops the delayed MSG_RENDER in onPause.
	 */
	private boolean clipStarted = false;
	private int clipMode = 1;
	/**
	 * Patch-capture step counter: -1 outside the guide, 0 when the guide opens, then increased by
	 * enterCaptureMode and the video button; 1 and 4 accept the panel's buttons.
	 */
	private int captureMode = -1;
	/**
	 * Filter theme id from the entry or a returning page; restoreState opens the filter menu on
	 * that theme.
	 */
	private int artId;
	private int structThemeId = 0;
	/**
	 * Music theme id from the entry; it starts video mode and opens the music panel on that theme.
	 */
	private int musicThemeId = 0;
	/**
	 * Id (m_id) of the current filter, not a list position; switchFilterBySwipe maps it to a
	 * position through FilterIndexMap.
	 */
	private int filterIndex;
	/**
	 * From show_menu_type: 2 opens the filter menu, 0 and 1 open the shape panel, and 1 also
	 * selects its second item.
	 */
	private int showMenuType = -1;
	/**
	 * Camera id read in onCameraOpen; getPreviewPatchDegree and getPictureDegree add it to
	 * front-camera degrees.
	 */
	private int openCameraId;
	/**
	 * False until the first background selection, so that first one is not counted in statistics.
	 */
	private volatile boolean backgroundPicked;
	/**
	 * Set for the video preview and video save sites; the result goes back to the site rather than
	 * to the edit page.
	 */
	private boolean isExternalSite = false;
	/**
	 * Set for the video preview site; initModeConfig then offers only photo mode.
	 */
	private boolean isCountdown = false;
	/**
	 * Created in initUi; it exposes live page state to the views and tracks the checked and
	 * pressed view ids.
	 */
	private CameraPanel cameraPanel;
	/**
	 * Created by resizeRenderView and placed beneath the UI; every render task and camera handler
	 * is reached through it.
	 */
	private CameraRenderView renderView;
	/**
	 * Article data from pk_data; its composition line, if present, becomes the active line.
	 */
	private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
	private FrameLayout.LayoutParams maskLayoutParams;
	private StringBuilder recordTimeBuilder;
	private float scaleFactor;
	private float startScale;
	/**
	 * Width of the 16:9 frame used for video masks; maskScreenHeight is its 16:9 height.
	 */
	private int maskScreenWidth;
	private int maskScreenHeight;
	/**
	 * Extra top offset for notched screens, added to the base top.
	 */
	private int maskTopOffset;
	private int maskBaseTop;
	private int maskWidth;
	private int maskHeight;
	/**
	 * URL of the composition line image, loaded into previewImage.
	 */
	private String lineSource = "";
	private boolean isTeachLineMode = false;
	private boolean isLineFullRatio = false;
	/**
	 * URL of the line's cover, loaded into the small preview frame.
	 */
	private String lineCover = "";
	/**
	 * Beauty and shape values: created in initConfig, changed by SetData and MSG_BEAUTY, saved by
	 * saveSettings.
	 */
	private BeautyShapeBean beautyShape;
	/**
	 * Handles the filter panel: filter, background and theme choices, tab changes, alpha changes
	 * and view focus.
	 */
	private CameraFilterView.CameraFilterCallback filterCallback = new CameraFilterView.CameraFilterCallback() {

		@Override
		public void onBackgroundSelected(IBackgroundRes res) {
			// The first selection is not counted in statistics, because backgroundPicked only becomes
			// true after it; every later selection is counted, split by whether a background was
			// chosen or cleared.
			CameraPage.this.cancelCountdown();
			CameraPage.this.setBackgroundRes(res);
			if (CameraPage.this.backgroundPicked) {
				if (res == null) {
					AppStatistics.trackClick(R.string.p2s_camera_page_07bf);
				} else {
					AppStatistics.trackClick(R.string.p2s_camera_page_07c0);
				}
			}
			CameraPage.this.backgroundPicked = true;
		}

		@Override
		public int getFocusedViewId() {
			// Panels ask which view holds focus; 0 means none.
			return cameraPanel.getCheckedViewId();
		}


		@Override
		public void onThemeClick(IThemeFilterRes res) {
			if (res != null) {
				// The shared params are cleared, then the theme id is the only entry sent to the
				// resource shop.
				params.clear();
				params.put("art_id", res.getThemeId());
				openSelectPage();
			}
		}

		@Override
		public void onMoreThemeClick() {
			openFilterList();
		}

		@Override
		public void onFilterSelected(IFilterRes res, boolean changedFilterList) {
			// Only FilterRes values are applied; other IFilterRes kinds are ignored.
			if (res instanceof FilterRes) {
				CameraPage.this.cancelCountdown();
				CameraPage.this.applyFilter((FilterRes) res, changedFilterList);
			}
		}

		@Override
		public void onFilterTabReady(@NonNull CameraFilterTabView view) {
			// Passes the current blur and vignette flags with the items.
			view.setItemData(filterItems, config.gridEnabled, config.soundEnabled);
			// Selection is posted so it runs after the tab has laid out its items.
			view.post(() -> view.selectUri(filterIndex, true));
			view.postDelayed(() -> uiController.filterView.setLoadingVisible(false), 100L);
		}

		@Override
		public void onBackgroundTabReady(@NonNull VlogBackgroundTabView view) {
			// Built once and shared with restoreState's background restore.
			if (CameraPage.this.backgroundItems == null) {
				CameraPage.this.backgroundItems = SuitItemInfoBuilder.getBackgroundItemInfos(getContext());
			}
			view.setData(CameraPage.this.backgroundItems);
			// Selects the current background after layout, then hides the loading view 100 ms
			// later.
			view.post(() -> view.selectByUri(CameraPage.this.backgroundResId, true, true));
			view.postDelayed(() -> uiController.filterView.setLoadingVisible(false), 100L);
		}

		@Override
		public void onFilterChanged(IFilterRes data) {
			if (data instanceof FilterRes) {
				CameraPage.this.cancelCountdown();
				// Kept in pendingFilter, then applied without showing its name.
				pendingFilter = (FilterRes) data;
				applyFilter(pendingFilter, false);
			}
		}

		@Override
		public void onTabChanged(int tabType) {
			if (uiController != null && uiController.filterView != null) {

				// Tab 4 is the background tab; opening it dismisses the filter guide and is
				// counted.
				if (tabType == 4) {
					uiController.dismissFilterGuide();
				}

				uiController.filterView.setTabType(tabType);
				if (tabType == 4) {
					AppStatistics.trackClick(R.string.p2s_camera_page_07be);
				}
			}
		}

		@Override
		public void onViewFocusChanged(View view, boolean checked) {
			// Only one view holds focus: a view takes it only when the id is 0, and only the
			// holder can release it.
			if (checked && cameraPanel.getCheckedViewId() == 0) {
				cameraPanel.setCheckedViewId(view.getId());
			} else if (!checked && view.getId() == cameraPanel.getCheckedViewId()) {
				cameraPanel.setCheckedViewId(0);
			}
		}

		@Override
		public int getTabMode() {
			// The panel lays out by the photo ratio.
			return config.focusMode;
		}

		@Override
		public void onRandomClick() {
			if (uiController != null && uiController.filterView != null) {
				CameraPage.this.cancelCountdown();
				// Random selection goes through the panel, which reports back through
				// onFilterSelected.
				uiController.filterView.randomSelect();
			}
		}

		@Override
		public void onPreviewSizeChanged(int width, int height) {
			// Resets the face tracker to the new preview size.
			CameraPage.this.setPreviewSize(width, height);
		}

		/**
		 * Flips between the filter tab (1) and the background tab (4).
		 */
		public void onTabAction() {
			if (uiController != null && uiController.filterView != null) {
				uiController.filterView.setTabType(uiController.filterView.getTabType() == 1 ? 4 : 1);
				if (uiController.filterView.getTabType() == 1) {
					AppStatistics.trackClick(R.string.p2s_camera_page_07bd);
				}
			}
		}

		@Override
		public void onFilterRateChange(int resId, int alpha) {
			CameraPage.this.cancelCountdown();
			// An alpha change applies only when resId is the current filter.
			if (CameraPage.this.filterRes != null && filterRes.getResId() == resId) {
				filterRes.m_filterAlpha = alpha;
				applyFilter(filterRes, false);
			}
		}
	};
	/**
	 * Entry from the settings' patch key; it starts the guide on the first frame, keeps settings
	 * unsaved and uses the preview height for picture size.
	 */
	private boolean isPatchEntry = false;

	/**
	 * Selfie-guide entry: front camera, filter id 0, and many tips and switches off.
	 */
	private boolean isSelfieEntry;
	/**
	 * Base picture rotation for getPictureDegree before the patch and camera adjustments.
	 */
	private int pictureDegree = 90;
	private boolean flip = false;
	/**
	 * The single BackgroundRenderer reused for every background change, so setBackgroundResOnPatch
	 * can toggle bypass on the same resource.
	 */
	private BackgroundRenderer backgroundHolder;
	private int recordProgress;
	/**
	 * Set when the display is rotated 180 degrees on some devices; the render view flips its
	 * output and onScreenShot and applyRenderViewport adjust for it.
	 */
	private boolean flipHorizontal = false;
	/**
	 * Photo ratio before the latest change, or -1 to force a render-view rebuild; layoutPreview
	 * compares it with config.focusMode.
	 */
	private int previousRatio = -1;
	/**
	 * Multiplier for the recording time shown by setRecordTime; the constructor sets it to 1.0.
	 */
	private float recordTimeScale;
	private int maxRecordTime;
	/**
	 * Mode values matching labels by position; switchMode and indexOfMode use the position.
	 */
	private int[] modeValues;
    /**
     * Has the same value as MSG_PREFILL, so the delayed MSG_RENDER from onPause is handled as
     * MSG_PREFILL and writes the beauty JSON; onResume and onClose remove it.
     */
    private static final int MSG_RENDER = 1001;
    private Bitmap coverBitmap;
    private Bitmap thumbBitmap;
    /**
     * Tip flags (ratio, filter, beauty and shoot tips) loaded in initConfig and saved by
     * saveTipConfig.
     */
    private CameraTipConfig cameraParams;
    /**
     * Exposure range read from the camera by initExposureRange; a maxExposure of 0 means it has
     * not been read yet.
     */
    private int minExposure;
    private int maxExposure;
    boolean layoutPending;
    /**
     * True after the first preview frame and false after onCameraClose; capture, the camera keys
     * and fadeOutOverlays all need it.
     */
    private boolean frameReceived;
    private int exposureLevel;
    /**
     * Watches for device motion; each rotation reschedules center autofocus.
     */
    private GyroDetector rotationDetector;
    /**
     * Text for the bottom hint bubble, null when none; clearPendingText drops it after the first
     * capture.
     */
    private String bottomTip;
    /**
     * Screen point of the last face-driven focus, so small face movements do not refocus.
     */
    private float touchX;
    private float touchY;
    private float lightIconY;
    /**
     * Line to show as a large image in restoreState when entryType is 1; cleared after use.
     */
    private int cameraLineId = 0;
    /**
     * System UI state returned by the first hide, passed back on each later call; -1 until then.
     */
    private int savedSystemUiFlag = -1;
    /**
     * Last visibility passed to applyNavigationVisibility; -1 forces the next call to apply.
     */
    private int lastNavVisibility = -1;
    /**
     * Set on the mask view by initUi: a finished fade re-applies the render viewport, and ends the
     * camera-switch lock when asked.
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
    /**
     * Facing argument passed to setPreviewSize and requestPreviewSize; 0 in this code.
     */
    private int cameraFacing = 0;
    /**
     * Last brightness bar value, sent again on each camera open.
     */
    private int brightnessValue = 0;
    private boolean renderEnabled = true;
    /**
     * Preview rotation from the patch guide, saved with picturePatch.
     */
    private int previewPatch = 0;
    private boolean flashIconTouched = false;
    /**
     * When false (selfie entry) the bottom hint bubble is not shown.
     */
    private boolean isSoundOn = true;
    /**
     * Video speed ratio: the recorder gets it as its speed, music plays at 1/currentRatio, and
     * statistics read 2 as fast and 0.5 as slow.
     */
    private float currentRatio;
    boolean hasTakenPicture;
    private FilterIndexMap filterIndexMap;
    private float touchStartX;
    private float touchStartY;
    private int sensorDegree;
    /**
     * Offset in ms into the music where the next clip starts; startRecordDelayed seeks there.
     */
    private int musicStartOffset;
    /**
     * Set when a touch only closed a panel or was used for dragging, so taps and swipes are
     * skipped; handleTap and handleTouchDown reset it.
     */
    private boolean isAnimating;
    /**
     * External-site flag selecting a 5-second, 2-section video setup instead of 10 seconds and 4
     * sections.
     */
    private boolean isHighQuality = false;
    /**
     * restoreState opens a large line image for 1 and the line chooser for 2.
     */
    private int entryType = -1;
    private int savedLineId = 0;
    /**
     * From cmr_self_timer_mirror; 0 stops front-camera mirroring in the renderer, flips
     * screenshots on both axes and sets the preload flag on saved pictures.
     */
    private int frontMirrorSetting = 1;
    /**
     * When set, finishing the patch guide leaves the page instead of restoring the UI.
     */
    private boolean exitOnCancel = false;
    private boolean hasSecondary2 = false;
    private int bottomLayoutOffset = 0;
    /**
     * Fast-take mode: photos come from render screenshots and go to the album thumbnail without
     * opening the editor (unless special-activity data is present).
     */
    private boolean isFastTaken = false;
    private boolean guideEnabled = true;
    private String lastPhotoName = "";
    /**
     * frameDegree taken when a recording starts, so the clip's rotation and video size stay fixed
     * even if the device turns mid-clip.
     */
    private int recordDegree;
    /**
     * Unfiltered captured bitmap from MSG_PREVIEW_DONE, passed to the editor as
     * key_camera_org_bitmap.
     */
    private Bitmap bitmap;
    /**
     * Width of the photo preview area; updatePreviewLayout and applyFocusAt use it.
     */
    private int previewLayoutWidth;
    private int previewOffsetY;
    private boolean frameCaptured = false;
    /**
     * True when cmr_shutter_sound is "0"; takePicture asks for a silent capture when false.
     */
    private boolean shutterSound = true;
    /**
     * Total video length in ms: from config.maxVideoSeconds, or the music length when that is 0.
     */
    private int defaultDuration;
    /**
     * Index over filterItems, built on the first swipe and reused.
     */
    private FilterIndexMap filterUriIndex;
    private float focusViewX;
    /**
     * Entry with a clip (key_videoBean); initModeConfig then offers only video mode.
     */
    private boolean isVideoBeanEntry;
    /**
     * Mode names matching modeValues by position, shown as the hint when switching mode.
     */
    private String[] labels;
    /**
     * False in selfie entry, which blocks swipe filter changes.
     */
    private boolean isFilterSwitchable = true;
    /**
     * Render view height over width, set in resizeRenderView; applyFocusAt remaps taps when it is
     * over 16:9.
     */
    private float previewRatio;
    /**
     * Top offset of the render view in px: the gap for 3:4 and 1:1 ratios plus status bar and head
     * height on notched or tall screens.
     */
    private int notchOffset;
    private boolean isFilterSidePanelVisible = false;
    /**
     * False in selfie entry; saveTipConfig then skips saving tip flags.
     */
    private boolean isCaptureEnabled = true;
    /**
     * Shortest clip in ms (500); shorter remainders are merged into the previous clip.
     */
    private int minClipMs;
    private boolean isShowGuide = true;
	private float focusViewY;
	protected CameraSite pageSiteBase;
	/**
	 * True only when other music was playing and focus was requested, so releaseAudioFocus
	 * abandons focus only then.
	 */
	private boolean audioFocusGranted;
    /**
     * Consecutive no-face callbacks allowed before the hint, so the 26th miss shows it.
     */
    private static final int MAX_FACE_MISS_COUNT = 25;
    private HashMap<String, Object> pageParams;
    private boolean pageVisible;
    private boolean windowFocused;
    private String pendingTag = "";
    private boolean flagEnabled = true;
    /**
     * True while the no-face hint is shown; the next face hides it.
     */
    private volatile boolean faceTipShown = false;
    /**
     * Top of the picture area inside the render view, used to crop square shots and to compute the
     * save ratio.
     */
    private int baseTop;
    private volatile boolean focusing = false;
    private boolean lineViewSliding;
    /** The render view's width (its height is renderViewHeight), set by layoutPreview. */
    private int renderViewWidth;
    private int previewLayoutHeight;
    /** The recorded video's width; videoHeight holds its height (see updateVideoSize). */
    private int videoWidth;
    private boolean hintEnabled = true;
    private boolean initialized;
    private boolean pendingSwitch = false;
    private boolean hasEffects = false;
    protected CameraSite cameraSite;
    private boolean clipPrepared;
    private boolean previewEnabled = true;
    private Bitmap cachedBitmap;
    private boolean hasSaved;
    private String pendingPath;
    private int viewState;
    private volatile boolean isStopped;
    /**
     * Message codes handled by MainHandler.handleMessage.
     */
    private static final int MSG_AUTOFOCUS = 1002;
    private static final int MSG_FLIP_VIEW = 1004;
    private static final String FLASH_OFF = "off";
    private static final int MSG_HIDE_LINE_VIEW = 1;
    private static final int MSG_SET_LINE = 2;
    private static final int MSG_CREATE_LINE = 3;
    private static final int MSG_ROUTE = 4;
    private static final int MSG_SCRIPT = 31;
    private static final int MSG_SCRIPT_DATA = 32;
    private static final int MSG_RATIO = 41;
    private static final int MSG_DURATION = 42;
    private static final int MSG_SHOW_TIMER = 44;
    /**
     * Sent by saveTakePicture with its BitmapLoadRequest once the filtered bitmaps exist.
     */
    private static final int MSG_PREVIEW_DONE = 65281;
    private static final int MSG_BEAUTY = 11;
    private static final int MSG_MODE_SWITCH = 1003;
    /**
     * Same value as MSG_RENDER, so both reach the beauty save branch.
     */
    private static final int MSG_PREFILL = 1001;
    private static final int MSG_VIDEO_FINISH = 16;
    private static final int MSG_SAVE_CLIP = 1005;
    private static final int MSG_QUALITY = 43;
    /**
     * Value of mDisplayStatus that allows face detection.
     */
    private static final int CAPTURE_IDLE = -1;
    private String savePath;
    private boolean recording;
    /**
     * Quarter turns from the 90-degree base, set in onScreenOrientationChanged.
     */
    private int quarterTurns;
    /** The screen (frame) angle in degrees, 0..359, from onScreenOrientationChanged. */
    private int frameDegree;
    /**
     * Music start and end written into a music-sectioned clip by addVideoClip.
     */
    private int musicStart;
    private int musicEnd;
    private boolean musicReady;
    private float zoomScale;
    private int previewState;
    private boolean lockCapture = false;
    private boolean isClosing = false;
    private int pageState = 0;
    private int selectedPosition = -1;
    private int shotCount = 1;
    /**
     * Face detection runs only while this is CAPTURE_IDLE.
     */
    int mDisplayStatus = CAPTURE_IDLE;
    /**
     * Rotation recorded when the camera returns a picture.
     */
    private int offectRotation = 90;
    private int lastOrientation = -1;
    /**
     * Face count from the previous callback; a change triggers refocus.
     */
    private int faceCount = 0;
	/**
	 * Defaults to 90 when no patch value is stored. Only the front camera adds openCameraId,
	 * modulo 360; the rear camera returns the stored value unchanged.
	 */
	private int getPreviewPatchDegree() {
		// Integer.parseInt throws NumberFormatException if a stored value is not a number.
		int degree = 90;
		if (!isFrontCamera) {
			String value = SettingCache.getValue(getContext(), "camera_previewpatch_0");
			if (value != null) {
				degree = Integer.parseInt(value);
			}
			return degree;
		} else {
			String value = SettingCache.getValue(getContext(), "camera_previewpatch_1");
			if (value != null) {
				degree = Integer.parseInt(value);
			}
			degree = (degree + openCameraId) % 360;
			return degree;
		}
	}
	/**
	 * Front-camera degrees are mirrored and then have the patch subtracted; the rear camera only
	 * adds the patch. For example, with pictureDegree 90, openCameraId 0 and patch 90, the front
	 * camera gives 90, then (360-90)%360 = 270, then (360+270-90)%360 = 180. The rear camera gives
	 * (90+90)%360 = 180. The added 360 keeps the result in 0..359, since Java's % keeps the sign
	 * of the left operand.
	 */
	final int getPictureDegree() {
		int degree = this.pictureDegree;
		// 0 when no patch is stored for the current camera.
		int patchDegree = this.getPicturePatchDegree();
		if (isFrontCamera) {
			degree = (openCameraId + degree) % 360;
			degree = (360 - degree) % 360;
			if (patchDegree != 0) {
				degree = (360 + degree - patchDegree) % 360;
			}

		} else {
			if (patchDegree != 0) {
				degree = (degree + patchDegree) % 360;
			}
		}

		return degree;
	}
	/**
	 * The camera thread, camera handler and render thread all come from the render view's
	 * RenderHelper, so each getter returns null until resizeRenderView creates renderView.
	 */
	private RenderHelper getRenderHelper() {
		if (renderView != null) {
			return renderView.getRenderHelper();
		}
		return null;
	}
	private CameraHandlerThread getCameraThread() {
		final RenderHelper helper = this.getRenderHelper();
		return helper != null ? helper.getCameraThread() : null;
	}
	private PlayerHandler getCameraHandler() {
		final RenderHelper helper = this.getRenderHelper();
		return helper != null ? helper.getCameraHandler() : null;
	}
	final RenderThread getRenderThread() {
		final RenderHelper helper = this.getRenderHelper();
		return helper != null ? helper.getRenderThread() : null;
	}
	/**
	 * True for web-view-pick and external-site entries; it turns on offscreen rendering during
	 * recording and is reported through CameraPanel.
	 */
	private boolean getIsInOtherApp() {
		return isWebViewPick || isExternalSite;
	}
	/**
	 * Queues the beauty data on the render thread under delayed type 1; null clears it.
	 * beautyStrength is written from the render thread here.
	 */
	private void setModifiedFaceParams(BeautyShapeBean beautyShapeBean) {
		final BeautyShapeBean bean = beautyShapeBean;
		if (renderView != null) {
			renderView.addRenderTaskDelayed(1, new RenderTask<FilterRenderer>() {
				@Override
				public void execute(RenderThread thread, FilterRenderer renderer) {
					if (renderer != null) {
						if (bean == null) {
							renderer.setBeautyData(null);
						} else {
							float beautifyLevel = bean.clean;
							// The rear camera without a tracked face gets a strength of 0, so
							// saveTakePicture skips smoothing.
							if (FaceDataHelper.getInstance().getFace() == null && !isFrontCamera) {
								beautifyLevel = 0;
							}

							beautyStrength = beautifyLevel;
							renderer.setBeautyData(bean);
						}
					}
				}
			});
		}

	}
	/**
	 * Synchronized with the other background methods; with no render view only the fields change,
	 * and the background reaches the renderer when applyRenderSettings runs.
	 */
	private synchronized void setBackgroundRes(IBgSeparate res) {
		this.faceDetectEnabled = res != null;
		// Non-background resources and null both give id 0.
		this.backgroundResId = res instanceof IBackgroundRes ? ((IBackgroundRes) res).getResId() : 0;

		if (renderView != null) {

			// One holder reused for every change, so setBackgroundResOnPatch can toggle its bypass
			// flag.
			if (backgroundHolder == null) {
				backgroundHolder = new BackgroundRenderer();
			}
			backgroundHolder.bgSeparate = res;
			renderView.addRenderTaskDelayed(backgroundHolder.getRenderType(), backgroundHolder);

		}
	}
	/**
	 * Statistics id of the background, 0 when none is set.
	 */
	private int getBackgroundTjId() {
		if (backgroundHolder != null) {
			if (backgroundHolder.bgSeparate instanceof IBackgroundRes) {
				return ((IBackgroundRes) backgroundHolder.bgSeparate).getTongJiId();
			}
		}
		return 0;
	}
	/**
	 * Acts only while a background is selected: true bypasses separation and stops face tracking
	 * for it during the patch guide, false restores both.
	 */
	private synchronized void setBackgroundResOnPatch(boolean flag) {
		if (backgroundResId > 0) {

			// Face detection for backgrounds is off while the guide bypasses separation.
			faceDetectEnabled = !flag;

			if (renderView != null && backgroundHolder != null) {

				backgroundHolder.bypassSeparate = flag;
				renderView.addRenderTaskDelayed(backgroundHolder.getRenderType(), backgroundHolder);
			}
		}
	}
	/**
	 * Applies a composition line: sets its ratio, hides the ratio switch, loads the line and cover
	 * images and lays out again; null does nothing.
	 */
	private void setCameraLine(TeachLineRes res) {
		if (res == null) {
			return;
		}
		lineId = res.m_id;
		// A line with a parent id sets the theme shown in the line chooser; collected lines use
		// -1.
		if (!TextUtils.isEmpty(res.m_parentID)) {
			if (res.is_collected == 1) {
				// Integer.valueOf throws if m_parentID is not a number.
				config.cameraId = -1;
			} else {
				config.cameraId = Integer.valueOf(res.m_parentID);
			}
		}
		CameraHeadView headView = uiController.headView;
		if (headView != null) {
			// The ratio control is disabled while a line fixes the ratio.
			headView.setCameraSizeSetEnable(false);
		}
		setLineMode(true);
		isTeachLineMode = true;
		// Ratio 3 marks a full-ratio line and uses the 3:4 preview; any other ratio becomes
		// config.focusMode directly.
		int ratio = res.ratio;
		if (ratio == 3) {
			isLineFullRatio = true;
			config.focusMode = 1;
		} else {
			config.focusMode = ratio;
		}
		lineSource = res.m_source;
		lineCover = res.m_cover;
		CameraUIController controller = uiController;
		// Resets the small preview frame's translation, scale and alpha and moves it to the left
		// edge near the bottom of the preview.
		if (controller.previewFrame != null) {
			controller.previewLayout.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) uiController.previewFrame.getLayoutParams();
			uiController.previewFrame.setTranslationX(0.0F);
			uiController.previewFrame.setTranslationY(0.0F);
			uiController.previewFrame.setScaleX(1.0F);
			uiController.previewFrame.setScaleY(1.0F);
			uiController.previewFrame.setAlpha(1.0F);
			// Frame sizes use ScreenAdapter.adaptWidth1080 units: 8 for the margin, 210 tall for
			// 1:1, 280 for 3:4.
			layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(8);
			// The top margin puts the frame's bottom 8 units above the preview's bottom, which is
			// at width for 1:1 and width*4/3 for 3:4.
			if (config.focusMode == 2) {
				layoutParams.height = ScreenAdapter.adaptWidth1080(210);
				layoutParams.topMargin = ShareData.m_screenRealWidth - ScreenAdapter.adaptWidth1080(210) - ScreenAdapter.adaptWidth1080(8);
			} else {
				layoutParams.height = ScreenAdapter.adaptWidth1080(280);
				layoutParams.topMargin = Math.round(ShareData.m_screenRealWidth * 4 / 3.0F) - ScreenAdapter.adaptWidth1080(280) - ScreenAdapter.adaptWidth1080(8);
			}
			uiController.previewFrame.setLayoutParams(layoutParams);
		}
		// Images load before the layout so the new ratio applies to the shown line.
		loadBackgroundImages(lineSource);
		layoutPreview(false);
		hideSideView();
		// The line's menu and reset buttons appear only with a line active.
		uiController.menuButton.setVisibility(View.VISIBLE);
		uiController.resetButton.setVisibility(View.VISIBLE);
	}
	/**
	 * The line mode: the line over the preview (previewImage) and the layer of its controls show,
	 * while the head bar, the bottom bar and the shutter stay for the photo. hasCameraLine keeps
	 * the line's views through the panels, the patch dialogs and the photo's preview; leaving the
	 * mode takes the line's controls away.
	 */
	private void setLineMode(boolean lineMode) {
		hasCameraLine = lineMode;
		uiController.previewImage.setVisibility(View.VISIBLE);
		uiController.buttonLayer.setVisibility(View.VISIBLE);
		if (!lineMode) {
			uiController.menuButton.setVisibility(View.GONE);
			uiController.resetButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows seconds in a fixed width: 3.5 gives "3.50", 3.14159 gives "3.14", 12.0 gives "12.00";
	 * recordTimeScale multiplies the value first.
	 */
	private void setRecordTime(float time) {
		float scaledTime = time * recordTimeScale;
		if (recordTimeBuilder == null) {
			recordTimeBuilder = new StringBuilder();
		}
		recordTimeBuilder.setLength(0);
		recordTimeBuilder.append(scaledTime);
		// pad with a zero and cut to a fixed number of characters
		if (scaledTime >= 10.0F) {
			if (recordTimeBuilder.length() < 5) {
				recordTimeBuilder.append(0);
			}
			// Values of 10 or more keep five characters, smaller ones four.
			recordTimeBuilder.setLength(5);
		} else {
			if (recordTimeBuilder.length() < 4) {
				recordTimeBuilder.append(0);
			}
			recordTimeBuilder.setLength(4);
		}
		uiController.tipText.setText(recordTimeBuilder.toString());
	}
	/**
	 * Re-lays the video mask, waiting for layout; flag chooses animation.
	 */
	private void setVideoCameraMask(boolean flag) {
		applyPreviewLayout(flag, true);
	}
	// sizes and places the video mask for the configured video ratio
	private void setVideoCameraMaskSize(boolean flag) {
		// The frame width is the real screen width.
		maskScreenWidth = ShareData.m_screenRealWidth;
		int width = maskScreenWidth;
		// A 1080-wide screen gives a 1920-high frame.
		maskScreenHeight = (int) (width * 16.0F / 9.0F);
		int ratio = config.ratioMode;
		boolean animate = true;
		int top;
		if (ratio != 1) {
			float offset;
			int screenWidth;
			int height;
			// Ratio 2 is 16:9 landscape: a 1080 width gives 607 height, centred inside a square by
			// (1080-607)/2, plus the offset.
			if (ratio == 2) {
				maskWidth = width;
				maskHeight = (int) (maskWidth * 9.0F / 16.0F);
				offset = ScreenAdapter.adaptHeight1920(202);
				screenWidth = maskScreenWidth;
				height = maskHeight;
				top = (int) (offset + (screenWidth - height) / 2.0F);
			} else if (ratio != 3) {
				// Ratio 4 is square with its top at the offset.
				if (ratio == 4) {
					maskWidth = width;
					maskHeight = width;
					top = ScreenAdapter.adaptHeight1920(202);
				} else {
					// Ratio 5 is 3:4 at the top of the frame; any other unknown ratio keeps the
					// previous mask size with top 0.
					if (ratio == 5) {
						maskWidth = width;
						maskHeight = (int) (maskWidth * 4.0F / 3.0F);
					}
					top = 0;
				}
			} else {
				// Ratio 3 is 2.35:1: 1080 / 2.35 gives 459 height, centred the same way as 16:9.
				maskWidth = width;
				maskHeight = (int) (maskWidth / 2.35F);
				offset = ScreenAdapter.adaptHeight1920(202);
				screenWidth = maskScreenWidth;
				height = maskHeight;
				top = (int) (offset + (screenWidth - height) / 2.0F);
			}
		} else {
			maskWidth = width;
			maskHeight = maskScreenHeight;
			top = 0;
		}
		maskBaseTop = top;
		maskTopOffset = 0;
		// Notched screens, or forceNotchOffset, move the mask below the status bar and head.
		if (ShareData.m_HasNotch || forceNotchOffset) {
			int topOffset = maskTopOffset;
			CameraUIController controller = uiController;
			maskTopOffset = topOffset + (controller.statusBarOffset + controller.headHeight);
			top += maskTopOffset;
		}
		FrameLayout maskLayout = uiController.previewLayout;
		if (maskLayout != null) {
			maskLayoutParams = (FrameLayout.LayoutParams) maskLayout.getLayoutParams();
			FrameLayout.LayoutParams layoutParams = maskLayoutParams;
			layoutParams.width = maskWidth;
			layoutParams.height = maskHeight;
			layoutParams.topMargin = top;
			uiController.previewLayout.requestLayout();
		}
		// Centres the centre toast vertically on the mask.
		View view = uiController.centerToast;
		if (view != null) {
			maskLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			FrameLayout.LayoutParams layoutParams = maskLayoutParams;
			float center = top + maskHeight * 1.0F / 2.0F;
			CameraUIController controller = uiController;
			layoutParams.topMargin = (int) (center - controller.centerToast.getHeight() * 1.0F / 2.0F);
			controller.centerToast.requestLayout();
		}
		maskTop = top;
		// The mask animates only when this is not the first init and previousRatio is not 0.
		// previousRatio is then set to 0, so a repeated call with no change to previousRatio in between
		// applies the mask directly.
		if ((isFirstInit ? 0 : previousRatio) == 0) {
			animate = false;
		}
		applyPreviewLayout(flag, !animate);
		previousRatio = 0;
		if (animate) {
			refreshMask();
		}
	}
	/**
	 * The site type decides the entry kind before initConfig runs.
	 */
	public CameraPage(Context context, BaseSite site) {
		super(context, site);
		new MessageDialog.DialogListener() {
			@Override
			public void onCancel(MessageDialog dialog) {
				CameraPage.videoBeans.clear();
				VideoDraftsInfo.getInstance().clear();
				CameraPage.this.onBack();
			}

			@Override
			public void onConfirm(MessageDialog dialog) {
			}
		};
		// Defaults: minimum clip 500 ms, display scale 1.0 and a 10 s maximum.
		this.recordProgress = 0;
		this.minClipMs = 500;
		this.recordTimeScale = 1.0F;
		this.maxRecordTime = 10000;
		this.recordState = 0;
		this.canRecord = true;
		// The site must be a CameraSite, or the cast throws ClassCastException.
		pageRouter = (CameraSite) site;

		StatService.onPageStart(getContext(), getResources().getResourceEntryName(R.integer.p2i_camera_page_0106));
		// Hides the status and navigation bars for the camera view.
		this.applyNavigationVisibility(View.GONE);
		ShareData.InitData(getContext());
		this.setScreenOn(true);

		// Video preview sites give photo-only external entries, video save sites external entries,
		// and empty sites preset entries that bake the filter in.
		if (site instanceof VideoPreviewSite) {
			isCountdown = true;
			isExternalSite = true;
		} else if (site instanceof VideoSaveSite) {
			isExternalSite = true;
		} else if (site instanceof EmptyCameraSite) {
			clipStarted = true;
			applyFilterOnSave = true;
		}
		// Must run before SetData, which writes into the beautyShape and filterItems that
		// initConfig creates.
		this.initConfig();
	}
	/**
	 * Reads entry options from info; many of them set clipStarted, which keeps settings from being
	 * saved later. Some keys are removed or rewritten so a reused map does not repeat them.
	 */
	@Override
	public void SetData(HashMap<String, Object> info) {
		if (info != null) {
			// Web-view pick returns the photo to the select-picture route.
			if (info.containsKey("key_is_from_webview_pick_photo")) {
				clipStarted = true;
				isWebViewPick = true;
				applyFilterOnSave = true;
			}

			if (info.containsKey("struct_id") && info.get("struct_id") != null) {
				clipStarted = true;
				// The line id goes to both lineId and backMode; parseInt throws on non-numeric
				// text.
				String value = (String) info.get("struct_id");
				if (value != null) {
					lineId = Integer.parseInt(value);
					backMode = lineId;
				}
			}

			if (info.containsKey("struct_theme_id")) {
				if (info.get("struct_theme_id") != null) {
					clipStarted = true;
					String value = (String) info.get("struct_theme_id");
					if (value != null) {
						structThemeId = Integer.parseInt(value);
					}
					// Removed so the theme is applied once.
					info.remove("struct_theme_id");
				}
			}

			if (info.containsKey("is_struct") && info.get("is_struct") != null) {
				clipStarted = true;
				// is_struct 1 or 2 drops any line and rewrites the key to "-1" so later reads do
				// not repeat it.
				captureMode = Integer.parseInt((String) info.get("is_struct"));
				if (captureMode == 1 || captureMode == 2) {
					lineId = 0;
					info.put("is_struct", "-1");
					info.remove("struct_id");
				}
			}

			if (info.containsKey("art_id")) {
				// art_id must be an Integer or the cast throws.
				artId = (Integer) info.get("art_id");
				info.remove("art_id");
			}
			if (info.containsKey("music_theme_id") && info.get("music_theme_id") != null) {
				String value = (String) info.get("music_theme_id");
				if (value != null) {
					musicThemeId = Integer.parseInt(value);
				}
				info.remove("music_theme_id");
			}
			if (info.containsKey("filter_id") && info.get("filter_id") != null) {
				clipStarted = true;
				String value = (String) info.get("filter_id");
				if (value != null) {
					filterIndex = Integer.parseInt(value);
					// filterRes stays null if no filter has this id.
					filterRes = FilterItemBuilder.findFilterById(filterItems, filterIndex);
				}
			}

			if (info.containsKey("face_clean") && info.get("face_clean") != null) {
				clipStarted = true;
				// face_clean is scaled by 1/8 and skin_color by 1/6, so "4" gives clean 0.5;
				// reportStatistics multiplies back.
				beautyShape.clean = (float) Integer.parseInt((String) info.get("face_clean")) / 8;
				beautyStrength = beautyShape.clean;
			}

			if (info.containsKey("skin_color") && info.get("skin_color") != null) {
				clipStarted = true;
				// For example skin_color "3" gives 0.5.
				beautyShape.color = (float) Integer.parseInt((String) info.get("skin_color")) / 6;
			}


			// Only a String value is read; other types are ignored.
			if (info.get("show_menu_type") instanceof String) {
				showMenuType = Integer.parseInt((String) info.get("show_menu_type"));
			}

			if (info.containsKey("activity_data")) {
				specialDetail = (SpecialDetailBean.DataBean.ResultBean.DetailBean) info.get("activity_data");
				applyFilterOnSave = true;
			}
			if (info.containsKey("pk_data")) {
				articleBean = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) info.get("pk_data");
				applyFilterOnSave = true;
			}
			// Patch entry: the guide starts on the first frame.
			if (info.containsKey(SettingPage.patchCameraKey)) {
				isPatchEntry = true;
				applyFilterOnSave = true;
			}
			if (info.containsKey("key_videoBean")) {
				if (info.get("key_videoBean") != null) {
					// startClip switches the page to video mode with this clip's settings.
					startClip((EditParams) info.get("key_videoBean"));
				}
			}
			if (info.containsKey(SelfieGuideSite.CAMERA_FORM_KEY)) {
				isSelfieEntry = true;
				// Selfie entry always starts on filter id 0.
				filterIndex = 0;
				filterRes = FilterItemBuilder.findFilterById(filterItems, filterIndex);
			}
			if (info.containsKey("key_bg_separate_enable")) {
				// Must be a Boolean or the cast throws.
				isBgSeparateEnabled = (Boolean) info.get("key_bg_separate_enable");
			}
			// openEditPage stores bg_separate_id in the site's in-params; removing it here
			// restores the background once when the page comes back.
			HashMap<String, Object> myParams = pageRouter.m_inParams;
			if (myParams != null) {
				Object value = myParams.remove("bg_separate_id");
				if (value instanceof Integer) {
					backgroundResId = (Integer) value;
				}
			}
		}

		// restoreState runs in the permission callback whatever grantResults holds, so UI setup
		// starts after the request finishes.
		PageNavigator.requestPermissions(
				this.getContext(), new String[] {"android.permission.CAMERA"},
				new BaseFwActivity.PermissionCallback() {
					@Override
					public void OnResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
						restoreState();
					}
				});
	}
    /**
     * Reads the picture patch for the current camera; 0 when none is stored.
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
     * Returning true consumes the key; anything not handled here goes to super.
     */
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        // Before the UI exists every key is consumed.
        if (uiController == null) return true;
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // While patchStep is set, back is ignored unless the error layout is showing.
                if (patchStep != -1) {
                    if (null == uiController.errorLayout || uiController.errorLayout.getVisibility() == View.GONE) {
                        return true;
                    }
                }
                // 录制中不响应返回
                if (null != uiController.shutterView && uiController.shutterView.getType() == 4) {
                    return true;
                }
                // No back action while the export overlay shows.
                if (null != progressRemindView && progressRemindView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                // Back closes the topmost layer in a fixed order (line view, filter intro, music
                // script, music view, shape panel, filter panel) and leaves the page only when
                // none is open and capture is not locked.
                if (null != uiController.lineView && uiController.lineView.getVisibility() == View.VISIBLE) {
                    hideLineView(true);
                } else if (null != filterIntro && filterIntro.getVisibility() == View.VISIBLE) {
                    hideFilterIntroduce();
                } else if (null != uiController.musicScriptView && uiController.musicScriptView.getVisibility() == View.VISIBLE) {
                    uiController.musicScriptView.setVisibility(View.GONE);
                } else if (null != uiController.musicView && uiController.musicView.getVisibility() == View.VISIBLE) {
                    uiController.musicView.animateTo(false);
                } else if (null != uiController.faceView && uiController.faceView.getVisibility() == View.VISIBLE) {
                    hideRandomView();
                } else if (null != uiController.filterView && uiController.filterView.getVisibility() == View.VISIBLE) {
                    hideFilterTab();
                } else if (!captureLocked) {
                    onBack();
                }
                return true;
            }
            // Camera and volume keys are handled only in the normal state (patchStep -1) and
            // with the line panel hidden.
            if ((keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                    && null != renderView && patchStep == -1) {
                if (null == uiController.lineView || uiController.lineView.getVisibility() != View.VISIBLE) {
                    // In photo mode with the camera running, the camera and volume keys close open
                    // panels and are consumed; a held view in cameraPanel consumes them first.
                    if (frameReceived && !captureLocked && cameraMode != 0) {
                        // A nonzero panel state means a view already holds the press.
                        if (cameraPanel.getState() != 0) {
                            return true;
                        }
                        closeOpenPanels();
                        hideHintView();
                        return true;
                    }
                    // 视频模式下音量键调节音量
                    if (cameraMode == 0) {
                        // The audio manager is created on first use.
                        if (audioManager == null) initAudio();
                        // Volume up raises the music stream one step, any other key lowers it, and
                        // the system volume UI shows.
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1, AudioManager.FLAG_SHOW_UI);
                        uiController.showVolumeBar(audioManager);
                        return true;
                    }
                }
            }
        }
        // Everything else, including volume in photo mode when the frame check fails, goes to the
        // default handling.
        return super.onActivityKeyDown(keyCode, event);
    }
    /**
     * Hands every result to super.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (!(PageNavigator.currentPage(getContext()) instanceof CameraPage) || uiController == null) {
            return super.onActivityResult_2(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }
    /**
     * Order matters: no UI leaves at once; a running countdown is cancelled instead of leaving; a
     * recording blocks back; otherwise a line from backMode is cleared before leaving.
     */
    @Override
    public void onBack() {
        // UI 尚未初始化完成时直接返回
        if (uiController == null) {
            reportEventAndOpenShare();
            return;
        }
        // The first back only cancels the countdown.
        if (countdownValue != -1) {
            cancelCountdown();
            return;
        }
        // Back does nothing while recordState is not 0.
        if (recordState != 0) {
            return;
        }
        // Clears the line so the static backMode does not carry into the next page.
        if (backMode != 0) {
            resetPhotoState();
        }
        reportEventAndOpenShare();
    }
    /**
     * Keeps the theme id a closing page sends back; art_id must be an Integer.
     */
    @Override
    public void onBackResult(int backType, HashMap<String, Object> params) {
        if (params != null && params.containsKey("art_id")) {
            artId = (int) params.get("art_id");
        }
    }
    /**
     * Release order: pending messages and the motion detector first, then system bars, screen-on
     * and statistics, then recorder, audio focus, render, panels and caches, and last the saved
     * clips, tips and settings.
     */
    @Override
    public void onClose() {
        super.onClose();
        // Stops the delayed beauty save scheduled by onPause.
        uiHandler.removeMessages(MSG_RENDER);
        if (null != rotationDetector) {
            rotationDetector.destroy();
            rotationDetector = null;
        }
        applyNavigationVisibility(View.VISIBLE);
        ShareData.setStatusBarColor(this.getContext(), 0);
        setScreenOn(false);
        StatService.onPageEnd(getContext(), getResources().getResourceEntryName(R.integer.p2i_camera_page_0106));
        if (cameraMode == 0) {
            AppStatistics.trackPageEnd(R.string.p2s_camera_page_0741);
        } else {
            AppStatistics.trackPageEnd(R.string.p2s_camera_page_0568);
        }
        // The rest needs the UI built by restoreState.
        if (uiController == null) return;
        cancelCountdown();
        releaseRecorder();
        releaseAudioFocus();

        if (null != renderView) {
            // The render view is resumed and then paused, the same pair saveVideo uses.
            renderView.resumeRender();
            renderView.pauseRender();
        }
        //销毁滤镜 View
        if (null != uiController.filterView) {
            uiController.filterView.destroy();
            uiController.filterView = null;
        }
        // The line view's introduction is hidden and the view reference dropped.
        if (null != uiController.lineView) {
            uiController.lineView.hideIntroduce();
            uiController.lineView = null;
        }
        // Glide's memory cache is cleared before saving.
        Glide.get(getContext()).clearMemory();
        // Clips are saved so a later page can restore them through loadVideoSections.
        saveClipInfo();
        saveTipConfig();
        saveSettings(true);//保存设置参数
    }
    /**
     * Called when a page opened from here returns; it restores the capture UI, resumes the camera
     * and applies what the page sent back.
     */
    @Override
    public void onPageResult(int backType, HashMap<String, Object> params) {
        super.onPageResult(backType, params);
        if (uiController == null) return;
        // A photo that went on to another page (the preview) left the capture state of
        // startLoadingAnimation (its spinning shutter; the camera's release may have cleared
        // capturing already): the page comes back with its bars and shutter.
        if (capturing || uiController.shutterView.getType() == 4) {
            capturing = false;
            restoreUi();
            uiController.shutterView.setType(0);
        }
        // onResume re-binds the camera and restarts rendering.
        onResume();
        if (null != params) {
            // need_refresh true reloads filter sizes; res_pay_state is checked only when
            // need_refresh is present but false.
            if (params.containsKey("need_refresh")) {
                boolean refresh = (boolean) params.get("need_refresh");
                if (refresh && null != uiController.filterView) {
                    ((CameraFilterTabView) uiController.filterView.filterTab).initSizes();
                } else if (params.containsKey("res_pay_state")) {
                    // A paid filter unlock refreshes the rate view.
                    if ((boolean) params.get("res_pay_state") && null != uiController.filterView) {
                        ((CameraFilterTabView) uiController.filterView.filterTab).initRateView();
                    }
                }
            } else {
                // With no need_refresh key the filter selection goes back to the original item.
                FilterItemBuilder.selectedIndex = FilterItemBuilder.findOriginalItemIndex(filterItems);
            }
            // The returned theme is selected in the filter tab when the panel exists.
            if (uiController.filterView != null && params.containsKey("art_id")) {
                int newArtId = (int) params.get("art_id");
                artId = newArtId;
                ((CameraFilterTabView) uiController.filterView.filterTab).setSelbyGroUri(artId);
            }
            // A clip returned from video editing is added to the list.
            if (params.containsKey("key_videoBean")) {
                addVideoClip((EditParams) params.get("key_videoBean"));
            }
            // previousRatio keeps the current focus mode and cameraLineApplied is cleared before the
            // new line is set. If both line keys are present, teach_line_res is applied last.
            if (params.containsKey("key_is_from_create_line")) {
                if (params.get("key_is_from_create_line") != null && params.get("key_is_from_create_line") instanceof TeachLineRes) {
                    TeachLineRes newLine = (TeachLineRes) params.get("key_is_from_create_line");
                    TeachLineManager.parseRatio(newLine);
                    hideLineView(false);
                    previousRatio = config.focusMode;
                    cameraLineApplied = false;
                    setCameraLine(newLine);
                }
            }
            if (params.containsKey("teach_line_res")) {
                if (params.get("teach_line_res") != null && params.get("teach_line_res") instanceof TeachLineRes) {
                    hideLineView(false);
                    TeachLineRes teach = (TeachLineRes) params.get("teach_line_res");
                    previousRatio = config.focusMode;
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
     * Pauses camera, render, music and recording when leaving; skipped while the line view is
     * showing or a video is saving.
     */
    @Override
    public void onPause() {
        // Schedules MSG_RENDER 10 s later unless clipStarted; it is handled as the beauty save and
        // onResume removes it.
        if (!clipStarted) {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_RENDER), 10000);
        }
        // Only when this page is on top and the UI exists.
        if (uiController != null && (PageNavigator.currentPage(getContext()) instanceof CameraPage)) {
            // Nothing else is paused while the line view is visible or a video is saving.
            if ((null == uiController.lineView || uiController.lineView.getVisibility() != View.VISIBLE) && !isSaving) {
                // Pending center autofocus is dropped with the motion detector paused.
                if (null != rotationDetector) {
                    uiHandler.removeMessages(MSG_AUTOFOCUS);
                    rotationDetector.pause();
                }
                // With the music view open only its playback resets; render keeps running and
                // super.onPause is not called.
                if (null != uiController.musicView && uiController.musicView.getVisibility() == View.VISIBLE) {
                    uiController.musicView.resetPlayback();
                    return;
                }
                // The render stops before the countdown, audio and music stop.
                if (renderView != null) renderView.pauseRender();
                cancelCountdown();
                releaseAudioFocus();
                if (musicController != null) musicController.pause();
                isExporting = false;
                // An active recording is released and reported as failed, unless it already
                // finished (state 7), and the state goes back to idle.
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
                // pauseRender repeats renderView.pauseRender for the normal path.
                pauseRender();
                applyNavigationVisibility(View.VISIBLE);
                saveClipInfo(); // super.onPause() 必须在所有操作完成后调用
                super.onPause();
            }
        }
    }
    /**
     * Resumes camera work unless the line view or music view is showing or a video is saving.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cancels the delayed beauty save from onPause.
        uiHandler.removeMessages(MSG_RENDER);
        if (uiController != null && (PageNavigator.currentPage(getContext()) instanceof CameraPage)) {
            // Resumes only while neither the line view nor the music view is visible.
            if (uiController.lineView == null || uiController.lineView.getVisibility() != View.VISIBLE) {
                if ((uiController.musicView == null || uiController.musicView.getVisibility() != View.VISIBLE) && !isSaving) {
                    if (rotationDetector != null) {
                        rotationDetector.resume();
                    }
                    // The brightness bar is hidden on resume.
                    if (uiController.brightnessBar != null && uiController.brightnessBar.getVisibility() == View.VISIBLE) {
                        uiController.brightnessBar.setBarVisibility(View.GONE);
                    }
                    // Re-arms the first-frame work in onPreviewFrame.
                    firstPreviewPending = true;
                    // System bars are hidden again only outside the patch guide and the filter
                    // intro.
                    if (patchStep == -1 && (filterIntro == null || filterIntro.getVisibility() == View.GONE)) {
                        applyNavigationVisibility(View.GONE);
                    }
                    // Music loops again while no clip has been recorded.
                    if (musicRes != null && videoBeans.isEmpty() && cameraMode == 0) {
                        musicController.setLooping(true);
                    }
                    if ((uiController.errorLayout == null || uiController.errorLayout.getVisibility() == View.GONE) && patchPhoto == null) {
                        // Patch steps 2 and 5 are stepped back by two (2 becomes 0, 5 becomes
                        // 3) before re-entering capture mode. This only happens with no error
                        // layout shown and no patch photo held.
                        if (patchStep == 2 || patchStep == 5) {
                            patchStep -= 2;
                            enterCaptureMode();
                        }
                    }
                    // Rendering restarts before the camera handler is bound.
                    if (renderView != null) {
                        renderView.resumeRender();
                    }
                    // bindCameraHandler opens the camera if the handler was lost.
                    bindCameraHandler();
                }
            }
        }
    }
    /**
     * Regaining focus hides the system bars again, except during the patch guide or with the line,
     * filter intro or music view showing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (uiController == null) return;
        if ((PageNavigator.currentPage(getContext()) instanceof CameraPage) && patchStep == -1) {
            if (null == uiController.lineView || uiController.lineView.getVisibility() != View.VISIBLE) {
                if (null == filterIntro || filterIntro.getVisibility() != View.VISIBLE) {
                    if (null != uiController.musicView && uiController.musicView.getVisibility() == View.VISIBLE)
                        return;
                    // Resetting lastNavVisibility forces the hide even if GONE was the last value.
                    if (hasFocus) {
                        // Focus loss is ignored.
                        lastNavVisibility = -1;
                        applyNavigationVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * Article entries build the line from the article; other entries look it up by id.
     */
    public void setCameraLineById(int lineId) {
        TeachLineRes newLine;
        if (articleBean != null) {
            newLine = buildTeachLine();
        } else {
            newLine = TeachLineManager.findTeachLine(lineId);
        }
        if (newLine != null) {
            setCameraLine(newLine);
        } else {
            // With no line, special-activity entries without an article line fall back to 3:4
            // before the layout.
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
        // Clears the start guard so the next press can start again.
        isExporting = false;
        if (recordState != 0) {
            if (recordManager != null) {
                // Cancels the recording; a finished recording (state 7) has already been reported,
                // so only the others report failure.
                recordManager.cancelRecording();
                // State 7 was already handled by onRecordFinished.
                if (recordState != 7) {
                    musicController.pause();
                    finishRecording(0, null);
                }
                recordState = 0;
            }
        }
        // The bar unlock happens even when nothing was recording.
        if (null != uiController.bottomView) uiController.bottomView.setUILock(false);
    }
    /**
     * 渐显顶部按钮（切换回拍照模式时调用）
     */
    private void fadeInOverlays() {
        // Runs only with a line in photo modes; the buttons become visible when the fade starts,
        // going from alpha 0 to 1 over 300 ms.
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
            // Visibility is set at the start so the fade is seen.
            fadeIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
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
        // The line's preview views hide only when a line is active.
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
    private void initExposureRange() {
        // maxExposure 0 means the range has not been read yet. If the handler or its thread
        // is missing, or the reported maximum is 0, the camera is queried again on the next call.
        if (maxExposure == 0) {
            PlayerHandler handler = getCameraHandler();
            if (handler != null) {
                CameraHandlerThread thread = (CameraHandlerThread) handler.getController();
                if (thread != null) {
                    // minExposure holds the minimum exposure compensation and
                    // maxExposure the maximum; both bound the brightness bar.
                    minExposure = thread.getMinExposureCompensation();
                    maxExposure = thread.getMaxExposureCompensation();
                    uiController.brightnessBar.setMin(minExposure);
                    uiController.brightnessBar.setMax(maxExposure);
                }
            }
        }
        // 取消进行中的动画回调
        if (uiController.brightnessBar.getAnimation() != null) {
            uiController.brightnessBar.getAnimation().setAnimationListener(null);
        }
        uiController.brightnessBar.setBarVisibility(View.VISIBLE);
    }
    /**
     * 应用相机模式切换（拍照/视频）
     * <p>
     * cameraMode==0（视频模式）：初始化 RecordManager，切换快门与底部按钮，显示时长条。
     * 其他（拍照模式）：恢复快门、顶栏与底部按钮，加载相册缩略图，隐藏视频相关 UI。
     */
    private void applyCameraMode() {
        if (cameraMode == 0) {
            // The recorder is created on the first switch to video.
            if (recordManager == null) {
                initRecordManager();
            }
            // On notched screens or when isTallScreen, the root layer's bottom margin is extraOffset
            // in video mode and 0 in photo mode.
            if (ShareData.m_HasNotch || isTallScreen) {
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
            // Shutter type 1 is video idle; 0 is photo, 2 and 3 are recording and 4 is the loading
            // spin.
            uiController.shutterView.setType(1);
            uiController.bottomView.albumIcon.setIconResource(R.drawable.p2d_camera_page_01ca, R.string.p2s_camera_page_00fb);
            // The album button is off while music is chosen.
            if (musicRes != null) uiController.bottomView.setToAlbumEnable(false);
            // Clears the line image in video mode.
            uiController.previewImage.setImageBitmap(null);
            uiController.headView.setCameraSizeSetEnable(true);
            fadeOutOverlays();
            // With clips, the switch icon becomes delete and the bottom hint hides.
            if (videoBeans.size() > 0) {
                // 有视频片段时：显示编辑按钮
                uiController.bottomView.setHintVisible(false, null);
                uiController.bottomView.switchIcon.setIconResource(R.drawable.p2d_camera_page_0220, R.string.camera_icon_delete);
            } else {
                uiController.bottomView.setHintVisible(isBlurOn, null);
                if (musicRes != null) {
                    // An empty path means music was chosen but not loaded, so applyMusicSection
                    // sets up the sections; otherwise playback loops.
                    if (musicController.getPath().equals("")) {
                        applyMusicSection();
                    } else {
                        musicController.setLooping(true);
                    }
                    uiController.bottomView.switchIcon.setIconResource(R.drawable.p2d_camera_page_03ef, R.string.p2s_camera_page_00fd);
                } else {
                    uiController.bottomView.switchIcon.setIconResource(R.drawable.ic_to_music, R.string.p2s_camera_page_00fd);
                }
            }
            setEmptyHintVisible(true);
            if (null != uiController.videoProgressView)
                uiController.videoProgressView.setVisibility(View.VISIBLE);
            updateScriptHint(true);
        } else {
            // Photo mode reloads the current line image.
            loadBackgroundImages("//");
            fadeInOverlays();
            if (ShareData.m_HasNotch || isTallScreen) {
                layoutParams = (FrameLayout.LayoutParams) uiController.rootLayer.getLayoutParams();
                layoutParams.bottomMargin = 0;
            }
            if (uiController.headView != null) {
                // The patch icon shows only while the filter tip is still pending.
                if (cameraParams.showFilterTip) {
                    uiController.headView.setPatchIcon(true);
                }
                uiController.headView.updateModeIcons();
            }
            // Photo shutter.
            uiController.shutterView.setType(0);
            if (hasCameraLine) {
                uiController.headView.setCameraSizeSetEnable(false);
            }
            // The bottom hint shows only when there is tip text.
            uiController.bottomView.setHintVisible(bottomTip != null, bottomTip);
            ImageView albumImage = uiController.bottomView.albumIcon.setLabel(R.string.camera_icon_album).getImageView();
            // The album button shows the selected photo's thumbnail at 108 units square.
            Glide.with(getContext()).load(AlbumHelper.getSelectedPhotoPath(getContext())).placeholder(R.drawable.p2d_camera_page_01ce).centerCrop()
                    .override(ScreenAdapter.adaptWidth1080(108), ScreenAdapter.adaptWidth1080(108)).into(albumImage);
            if (musicRes != null) uiController.bottomView.setToAlbumEnable(true);
            setEmptyHintVisible(false);
            if (null != uiController.videoProgressView) uiController.videoProgressView.setVisibility(View.GONE);
            // Music pauses in photo mode.
            if (musicRes != null) { musicController.pause(); }
            updateScriptHint(false);
        }
    }
    /**
     * Puts the page into capture state: bars and line views hide and the shutter spins one turn
     * every 500 ms with no end, until openEditPage cancels rotateAnimator.
     */
    final void startLoadingAnimation() {
        capturing = true;
        if (uiController.previewImage != null) {
            uiController.previewImage.setVisibility(View.GONE);
        }
        if (uiController.headView != null) {
            uiController.headView.setVisibility(View.GONE);
        }
        if (uiController.bottomView != null) {
            uiController.bottomView.setVisibility(View.GONE);
        }
        if (uiController.buttonLayer != null) {
            uiController.buttonLayer.setVisibility(View.GONE);
        }
        if (uiController.lineView != null) {
            uiController.lineView.setVisibility(View.GONE);
        }
        if (uiController.menuLayout != null) {
            uiController.menuLayout.setVisibility(View.GONE);
        }
        // Also clears the beauty and filter tips.
        hideOverlays();

        if (uiController.shutterView != null) {
            uiController.shutterView.setType(4);
            // A linear interpolator keeps the spin speed constant.
            rotateAnimator = ObjectAnimator.ofFloat(uiController.shutterView, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(500L);
            rotateAnimator.start();
        }
    }
    /**
     * Marks all recording used: free mode (1) has no time left, other modes have as many clips as
     * sections; it sets dualCamera but never clears it.
     */
    private void checkSectionLimit() {
        if (config.qualityMode == 1 && recordManager.getMaxDuration() == 0L ||
                config.qualityMode != 1 &&
                        videoBeans.size() == uiController.videoProgressView.getSection()) {
            dualCamera = true;
        }
    }
    /**
     * Opens the patch capture panel, created once with its two buttons; each entry advances
     * captureMode and reloads both patch values.
     */
    private void enterCaptureMode() {
        patchPhoto = null;
        // Listeners are attached only when the panel is first built.
        if (uiController.photoPanel == null) {
            uiController.showPhotoPanel();
            uiController.photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo button only asks the camera for the preview patch, and only in
                    // captureMode 1 or 4.
                    if (captureMode == 1 || captureMode == 4) {
                        queryPreviewPatch();
                    }
                }
            });
            uiController.videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video button takes a picture, restarting the preview, and advances
                    // captureMode past the accepted steps.
                    if (captureMode == 1 || captureMode == 4) {
                        captureMode++;
                        uiController.photoPanel.setVisibility(View.GONE);
                        PlayerHandler handler = getCameraHandler();
                        if (handler != null) {
                            handler.requestTakePictureAndRestartPreview();
                        }
                    }
                }
            });
        }

        uiController.photoPanel.setVisibility(View.VISIBLE);
        AnimationHelper.translateView(uiController.photoPanel, 200L, 0.0F, 0.0F, 1.0F, 0.0F, false, null);
        // From the guide's 0 this gives 1, which the buttons accept.
        captureMode++;

        // Each entry starts the sample image unrotated.
        patchRotation = 0;
        previewPatch = getPreviewPatchDegree();
        picturePatch = getPicturePatchDegree();
    }
    /**
     * Runs after the permission request; builds the UI, then opens whatever panel or page the
     * entry asked for. The chain picks only the first matching option.
     */
    private void restoreState() {
        initUi();

        // Article entries without a line get a notice; otherwise the filter name shows, except in
        // the single-section case or special entries.
        if (articleBean != null && articleBean.getComposition_line() == null) {
            uiController.showCenterHint(getContext().getString(R.string.camera_article_no_line));
        } else if (filterRes != null && filterRes.m_name != null && !dualCamera && entryType <= 0) {
            uiController.showCenterHint(filterRes.m_name);
        }

        // showMenuType 2 opens the filter menu. showMenuType 0 or 1 opens the shape panel, and 1 also
        // selects item 1.
        if (showMenuType == 2) {
            showFilterMenu();
        } else if (showMenuType == 0 || showMenuType == 1) {
            showShapePanel();
            if (showMenuType == 1) {
                uiController.faceView.setSelect(1);
            }
        }

        // Order: large line image, line chooser, music theme, filter theme, then background
        // restore.
        if (entryType == 1 && cameraLineId != 0) {
            showTeachLine();
        } else if (entryType == 2 && savedLineId != 0) {
            handleBackKey();
        } else if (musicThemeId != 0) {
            config.recordCount = musicThemeId;
            musicRes = null;
            showMusicPanel();
        } else if (artId != 0) {
            showFilterMenu();
            ((CameraFilterTabView) uiController.filterView.filterTab).setSelbyGroUri(artId);
        } else if (backgroundResId > 0) {
            // Restores the background kept in backgroundResId, for example after coming back from
            // editing.
            backgroundItems = SuitItemInfoBuilder.getBackgroundItemInfos(getContext());
            setBackgroundRes(SuitItemInfoBuilder.findBackgroundRes(backgroundItems, backgroundResId));
        }
    }
    /**
     * Starts the patch guide: shows system bars, closes panels, bypasses background separation and
     * shows the first dialog with captureMode 0.
     */
    private void showGuideDialog() {
        applyNavigationVisibility(View.VISIBLE);
        closeOpenPanels();
        hideFilterTab();
        hideRandomView();
        // Separation is bypassed during the guide and restored by restoreUi.
        setBackgroundResOnPatch(true);
        captureMode = 0;
        // Dialog type 4 is the first guide step; rotateListener handles its buttons.
        dialog = MessageDialog.create(getContext(), 4);
        dialog.setListener(rotateListener);
        dialog.show();
    }
    /**
     * Ends the patch guide: restores bars, separation and visibility, or leaves the page when
     * exitOnCancel is set.
     */
    private void restoreUi() {
        // With exitOnCancel the guide's end also ends the page.
        if (exitOnCancel) {
            reportEventAndOpenShare();
        } else {
            applyNavigationVisibility(View.GONE);
            // Turns background separation back on.
            setBackgroundResOnPatch(false);
            patchPhoto = null;
            captureMode = -1;

            if (uiController.headView != null) {
                uiController.headView.setVisibility(View.VISIBLE);
            }
            if (uiController.bottomView != null) {
                uiController.bottomView.setVisibility(View.VISIBLE);
            }
            if (uiController.shutterView != null) {
                uiController.shutterView.setVisibility(View.VISIBLE);
            }
            if (uiController.buttonLayer != null) {
                uiController.buttonLayer.setVisibility(View.VISIBLE);
            }
            if (hasCameraLine) {
                if (uiController.previewImage != null) {
                    uiController.previewImage.setVisibility(View.VISIBLE);
                }

                if (uiController.previewFrame != null) {
                    uiController.previewFrame.setVisibility(View.VISIBLE);
                }
                if (uiController.buttonLayer != null) {
                    uiController.buttonLayer.setVisibility(View.VISIBLE);
                }
            }

            if (cameraMode == 0) {
                if (uiController.videoProgressView != null) {
                    uiController.videoProgressView.setVisibility(View.VISIBLE);
                }
                setEmptyHintVisible(true);
                updateScriptHint(true);
            }
        }
    }
    /**
     * Adds a new full-screen export overlay to the root layer on each call.
     */
    private void showProgressView() {
        progressRemindView = new RectProgressRemindView(getContext());
        progressRemindView.setTexts(getContext().getString(R.string.camera_export_remind_title), getContext().getString(R.string.camera_export_remind_text));
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        uiController.rootLayer.addView(progressRemindView, layoutParams);
    }
    /**
     * Shows the system bars again and slides the filter intro out.
     */
    private void hideFilterIntroduce() {
        applyNavigationVisibility(View.GONE);
        if (filterIntro != null && filterIntro.getVisibility() == View.VISIBLE) {
            filterIntro.slide(false);
        }
    }
    /**
     * Photo mode counts from countdownSeconds, video from 3. The timer ticks each second after one
     * second: it decrements on the timer thread, posts the label update, and at 0 cancels itself
     * while the posted step captures and resets countdownValue to -1. For 3 the label shows 3, 2,
     * 1 and the capture runs at about 3 s.
     */
    private void startCountdown() {
        if (cameraMode != 0) {
            countdownValue = countdownSeconds;
        } else {
            countdownValue = 3;
        }
        uiController.largeLabel.setText("" + countdownValue);
        uiController.largeLabel.setVisibility(View.VISIBLE);
        // A new Timer each time; cancelCountdown cancels it and drops the reference.
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement runs on the timer's thread; the view changes are posted to
                // uiHandler.
                countdownValue--;
                if (countdownValue == 0) {
                    countdownTimer.cancel();
                }
                // The capture runs on the UI thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdownValue == 0) {
                            uiController.largeLabel.setVisibility(View.GONE);
                            takePicture();
                            countdownValue = -1;
                        } else {
                            uiController.largeLabel.setText("" + countdownValue);
                        }
                    }
                });
            }
        };
        // First tick after 1000 ms, then every 1000 ms.
        countdownTimer.schedule(countdownTask, 1000L, 1000L);
    }
    /**
     * Drops the composition line and its images and unlocks the bars; it does nothing without a
     * line or backMode.
     */
    private void resetPhotoState() {
        // Runs when either a line or a backMode id is set.
        if (hasCameraLine || backMode != 0) {
            uiController.previewImage.setImageBitmap(null);
            backMode = 0;

            lineSource = "";
            lineCover = "";
            currentImageUrl = "";
            cameraLineApplied = false;
            flipBitmap = false;
            uiController.headView.setUILock(false);
            uiController.bottomView.setUILock(false);
            uiController.previewImage.setRotation(0.0F);
            uiController.headView.setCameraSizeSetEnable(true);
            uiController.previewBackground.setVisibility(View.GONE);
            uiController.previewContent.setVisibility(View.GONE);
            uiController.previewCorner.setVisibility(View.GONE);
            uiController.previewFrame.setVisibility(View.GONE);
            uiController.isDragging = false;
            hasSecondary = false;
            setLineMode(false);
        }
    }
    /**
     * Runs on the UI thread from onPrepared: sets music timing, then starts the recorder and moves
     * to state 5, or back to 0 if starting throws.
     */
    private void startRecording() {
        AppStatistics.trackClick(R.string.p2s_camera_page_0745);
        recordState = 1;
        // Music plays at 1/currentRatio, for example 0.5 for speed 2; scripted music plays a
        // segment of clipLengthMs from musicStartOffset, other music stops looping.
        if (musicRes != null) {
            musicController.setScale(1.0F / currentRatio, 1.0F);
            if (musicRes.is_script) {
                musicController.playSegment(clipLengthMs, musicStartOffset);
            } else {
                musicController.setLooping(false);
            }
        }
        // recordState is 1 here, so this branch always runs.
        if (recordState == 1) {
            try {
                // 9:16 video is recorded at rotation 0.
                if (config.ratioMode == 1) {
                    recordDegree = 0;
                }
                recordManager.setRotation(recordDegree);
                recordManager.beginAndNotify();
                recordState = 5;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed start returns to idle.
                recordState = 0;
            }
        }
    }
    /**
     * Drops the ratio tip bubble for good: the tip flag is cleared and the bubble is marked shown.
     */
    private void clearPendingText() {
        if (bottomTip != null) {
            bottomTip = null;
            cameraParams.showRatioTip = false;
            TeachLineManager.markBubbleShown(getContext());

            if (uiController.bottomView != null) {
                uiController.bottomView.setHintVisible(false, null);
            }
        }
    }
    /**
     * Stops only an active recording long enough for the current clip count; shorter ones keep
     * running.
     */
    private void finishRecording() {
        if (recordManager.isRecordingActive() && recordManager.isLongEnough(videoBeans.size())) {
            recordManager.stopRecording();
        }
        if (uiController.bottomView != null) {
            uiController.bottomView.setUILock(false);
        }
    }
    /**
     * Closes the music view, resets playback if no music was chosen, and resumes.
     */
    private void resetLayout() {
        uiController.musicView.setVisibility(View.GONE);
        if (musicRes == null) {
            uiController.musicView.resetPlayback();
        }
        onResume();
    }
    /**
     * Does nothing without a running timer.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            uiController.largeLabel.setVisibility(View.GONE);
            countdownTimer.cancel();
            countdownTimer = null;
            countdownValue = -1;
            if (uiController.bottomView != null) {
                uiController.bottomView.setUILock(false);
            }
        }
    }
    /**
     * Hides the filter tip once and marks the touch as used.
     */
    private void clearTipView() {
        if (cameraParams.showFilterTip && uiController.filterGuideText != null) {
            isAnimating = true;
            uiController.filterGuideText.setVisibility(View.GONE);
            cameraParams.showFilterTip = false;
        }
    }
    /**
     * Photo capture or video record toggle. Filter and shape panels close first; if one was open,
     * isAnimating becomes true and a video start waits for the bar animation.
     */
    private void takePicture() {
        if (cameraMode != 0) {
            reportStatistics();
        }

        // Reset so the panel hides below can report whether they animated.
        isAnimating = false;
        hideFilterTab();
        hideRandomView();
        // Video: starts a recording when idle and allowed, or in free mode a second press stops
        // the current one.
        if (cameraMode == 0) {
            // video mode: start recording, or stop it in HD shooting
            if (recordState == 0
                    && recordManager.canStartRecording()
                    && !uiController.shutterView.getIsInAnm()
                    && !isExporting) {
                // The clip's orientation is fixed at start.
                recordDegree = frameDegree;
                isExporting = true;
                // isAnimating is true when a panel is closing; the start then waits for
                // animateBottomUi to finish.
                if (!isAnimating) {
                    startRecordDelayed(0);
                } else {
                    captureLocked = true;
                    isAdjusting = true;
                }
            } else if (config.qualityMode == 1) {
                finishRecording();
            }
            return;
        }

        // Photo: hides the mask and disables the face rectangle before capture.
        hasTakenPicture = true;
        hideMask();
        setFaceRectEnable(false);
        // Mode 1, or the isFastTaken case, captures through refreshRenderMode instead of the
        // camera handler.
        if (cameraMode != 1 && !isFastTaken) {
            PlayerHandler cameraHandler = getCameraHandler();
            if (cameraHandler != null) {
                // Sends silence and flash with each capture.
                cameraHandler.requestSilenceOnTaken(!shutterSound);
                cameraHandler.requestFlashMode(flashMode, true);

                // For one device model matched by Build.MODEL, with flash on or auto, the picture
                // is requested with a 200 ms delay instead.
                if (Build.MODEL.toLowerCase().contains("redmi 6") && (flashMode.equals("on") || flashMode.equals("auto"))) {
                    cameraHandler.requestTakePictureDelayed(3, 200);
                } else {
                    cameraHandler.requestTakePictureAndStopPreview();
                }
            }
        } else {
            refreshRenderMode();
        }

        // Reloads the line image when a secondary line is shown.
        if ((cameraMode == 2 || cameraMode == 1) && hasSecondary) {
            loadBackgroundImages("//");
        }
    }
    /**
     * Hides the beauty tip once and marks the touch as used.
     */
    private void hideSideView() {
        if (cameraParams.showBeautyTip && null != uiController.tipIcon && uiController.tipIcon.getVisibility() == View.VISIBLE) {
            isAnimating = true;
            uiController.tipIcon.setVisibility(View.GONE);
            cameraParams.showBeautyTip = false;
        }
    }
    /**
     * Gates a capture: a busy shape panel, a running countdown, no preview frame yet or too little
     * storage stops it; otherwise it counts down or captures.
     */
    private void onCaptureRequest() {
        if (uiController.faceView != null && uiController.faceView.getVisibility() == View.VISIBLE
                && uiController.faceView.isBusy()) {
            return;
        }
        uiController.lightIcon.setVisibility(View.GONE);
        uiController.flashIcon.setVisibility(View.GONE);
        if (uiController.filterView != null) {
            uiController.filterView.setGuideVisible(false);
        }
        // A second press cancels the countdown.
        if (countdownValue != -1) {
            cancelCountdown();
            return;
        }

        // No capture before the first preview frame.
        if (!frameReceived) {
            return;
        }

        // checkStorage with 20 and true decides whether there is room; false stops here.
        if (!FileUtils2.checkStorage(getContext(), 20, true)) {
            return;
        }
        if (cameraMode != 0 && countdownSeconds != 0) {
            startCountdown();
        } else if (cameraMode == 0 && isMirrored
                && recordState == 0
                && !isExporting) {
            // Video countdown: only when idle with isMirrored set.
            startCountdown();
        } else {
            takePicture();
        }
    }
    /**
     * Drops recorder callbacks before aborting, so no late callback reaches the page, then
     * releases the music player.
     */
    private void releaseRecorder() {
        if (recordManager != null) {
            recordManager.releaseExecutor();
            recordManager.setHandler(null);
            recordManager.setOnRecordListener(null);
            recordManager.abort();
            musicController.release();
        }
    }
    /**
     * Opens the album; video mode passes settings and the clip span, photo mode the entry data.
     */
    private void gotoPickPage() {
        // Pauses camera and recording before leaving.
        onPause();
        params.clear();
        params.put("key_is_from_camera", true);
        if (cameraMode == 0) {
            AppStatistics.trackClick(R.string.p2s_camera_page_0747);
            params.put("key_is_from_pick_video", true);
            EditParams bean = createEditParams();
            // The span runs from the first clip's start to the last clip's end.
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
    /**
     * Slides the filter panel down over 150 ms and brings the bottom bar back at the end unless
     * capture is locked; isAnimating tells the touch handlers the touch only closed a panel.
     */
    private void hideFilterTab() {
        if (uiController.filterView != null && uiController.filterView.getVisibility() == View.VISIBLE) {
            // Also lets takePicture defer a video start.
            isAnimating = true;
            AppStatistics.trackClick(R.string.p2s_camera_page_07b8);
            AnimationHelper.translateView(uiController.filterView, 150L, 0.0F, 0.0F, 0.0F, 1.0F, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    uiController.filterView.setVisibility(View.GONE);
                    uiController.filterView.filterTab.hideRateView();
                    // During the first-use guide the shutter and random button come back and the
                    // guide is removed.
                    if (uiController != null && uiController.firstGuideShown) {
                        uiController.shutterView.setVisibility(View.VISIBLE);
                        uiController.filterView.setRandomBtnVisibility(View.VISIBLE);
                        uiController.filterView.removeGuide();
                    }
                    // A locked capture leaves the bars hidden.
                    if (captureLocked) {
                        return;
                    }
                    uiController.bottomView.setVisibility(View.VISIBLE);
                    if (cameraMode == 0) {
                        if (uiController.videoProgressView != null) {
                            uiController.videoProgressView.setVisibility(View.VISIBLE);
                        }
                        if (videoBeans.size() == 0) {
                            setEmptyHintVisible(true);
                        } else if (uiController.musicCloseIcon != null) {
                            uiController.musicCloseIcon.setVisibility(View.VISIBLE);
                        }
                        updateScriptHint(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The shutter moves back by the same distance showFilterMenu used: 520 units minus the
            // navigation bar height.
            animateBottomUi(false, ScreenAdapter.adaptWidth1920(520) - ShareData.getNavigationBarHeight(getContext()));
            fadeInOverlays();
        }
    }
    /**
     * Opens the large-image page for the line's theme list at its position; cameraLineId is
     * cleared so this happens once.
     */
    private void showTeachLine() {
        HashMap<String, Object> params = new HashMap<>();

        int index = TeachLineManager.themeIndexOf(TeachLineManager.findTeachLine(cameraLineId));
        ArrayList<TeachLineRes> list = TeachLineManager.teachLinesByTheme.get("" + index);

        params.put("res_data", list);
        params.put("position", TeachLineManager.indexOfTeachLine(list, cameraLineId));
        pageRouter.openLineImageBig(getContext(), params);
        // One-shot.
        cameraLineId = 0;
    }
    /**
     * Slides the shape panel down like hideFilterTab, with its own shutter distance of 212 units.
     */
    private void hideRandomView() {
        if (uiController.faceView != null && uiController.faceView.getVisibility() == View.VISIBLE) {
            isAnimating = true;
            AnimationHelper.translateView(uiController.faceView, 150L, 0.0F, 0.0F, 0.0F, 1.0F, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    uiController.faceView.setVisibility(View.GONE);
                    if (captureLocked) {
                        return;
                    }
                    uiController.bottomView.setVisibility(View.VISIBLE);
                    if (cameraMode == 0) {
                        if (uiController.videoProgressView != null) {
                            uiController.videoProgressView.setVisibility(View.VISIBLE);
                        }
                        if (videoBeans.size() == 0) {
                            setEmptyHintVisible(true);
                        } else if (uiController.musicCloseIcon != null) {
                            uiController.musicCloseIcon.setVisibility(View.VISIBLE);
                        }
                        updateScriptHint(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Matches showShapePanel's distance.
            animateBottomUi(false, ScreenAdapter.adaptWidth1280(212));
            fadeInOverlays();
        }
    }
    /**
     * Opens the album to create a custom line; MSG_CREATE_LINE leads here.
     */
    private void gotoCreateLine() {
        onPause();
        params.clear();
        params.put("key_is_from_camera", true);
        params.put("key_is_from_create_line", true);
        pageRouter.openAlbum(getContext(), params);
    }
    /**
     * Closes the music view unless it is animating.
     */
    private void hideHintView() {
        if (uiController.musicView != null && uiController.musicView.getVisibility() == View.VISIBLE) {
            // A running animation is not interrupted.
            if (uiController.musicView.getIsInAnm()) {
                return;
            }
            AppStatistics.trackClick(R.string.p2s_camera_page_0763);
            uiController.musicView.animateTo(false);
        }
    }
    /**
     * Special-activity route: the saved JPEG goes to photo edit with the activity or article data.
     */
    private void gotoTakePics() {
        params.clear();
        params.put("key_is_from_take_pics", true);
        params.put(EditPage.KEY_PIC_PATH, sourcePath);
        if (specialDetail != null) {
            params.put("activity_data", specialDetail);
        }

        if (articleBean != null) {
            // Article entries drop backMode so the line does not carry over.
            backMode = 0;
            params.put("pk_data", articleBean);
        }
        pageRouter.openPhotoEdit(getContext(), params);
    }
    /**
     * Closes the head panel and the video setting panel; both are checked, and the result is true
     * if either closed.
     */
    private boolean closeOpenPanels() {
        boolean flag = false;
        if (uiController.headView != null && uiController.headView.dismissPanel()) {
            updateScriptHint(true);
            flag = true;
        }
        if (uiController.videoSettingView != null && uiController.videoSettingView.panelLayout.getVisibility() == View.VISIBLE) {
            uiController.videoSettingView.hidePanel();
            updateScriptHint(true);
            flag = true;
        }
        return flag;
    }
    /**
     * The rotate animation is cancelled first. When isWebViewPick or isExternalSite is set, the
     * page leaves without building edit params, and isWebViewPick takes precedence.
     */
    private void openEditPage() {
        // Stops the loading spin.
        if (null != rotateAnimator) {
            rotateAnimator.cancel();
        }
        if (isWebViewPick || isExternalSite) {
            // The edit-folder JPEG is written from previewBitmap when sourcePath does not yet
            // exist.
            if (!FileUtils.exists(sourcePath)) {
                sourcePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit_" + 0 + ".jpg";
                ImageUtils.WriteJpg(previewBitmap, 100, sourcePath);
            }
            if (isWebViewPick) {
                goToSelectPic();
                return;
            } else if (isExternalSite) {
                pageRouter.onVideoReady(getContext(), sourcePath, true);
                return;
            }
        }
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
        params.put("filter_id", null != filterRes ? filterRes.m_id : 0);
        params.put("filter_alpha", null != filterRes ? filterRes.m_filterAlpha : 100);
        params.put("filter_blur", null != filterRes && filterRes.m_isHasBlur);
        params.put("filter_dark", null != filterRes && filterRes.m_isHasvignette);
        params.put("filter_theme_id", null != filterRes ? filterRes.themeId : 0);
        // Saved in the site's in-params so SetData and the filter menu can restore them on return.
        pageRouter.m_inParams.put("bg_separate_id", backgroundResId);
        // Null when the filter panel was never opened.
        pageRouter.m_inParams.put("filter_menu_type", uiController.filterView != null ? uiController.filterView.getTabType() : null);
        pageRouter.openEditPage(getContext(), params);
    }
    /**
     * Tap handling: hides the beauty and filter tips.
     */
    private void hideOverlays() {
        // 点击屏幕，隐藏各个菜单页
        hideSideView();
        clearTipView();
    }
    /**
     * Opens the filter panel: fades out line buttons, hides video extras, creates the panel once
     * and slides it up over 200 ms while the shutter shrinks.
     */
    private void showFilterMenu() {
        fadeOutOverlays();
        // The paid-filter badge is cleared once and the free filters are marked seen.
        if (isPaidFilter) {
            isPaidFilter = false;
            PayApiCore.updateGroupLookStatus(getContext(), FilterItemBuilder.freeFilterIds, 2);
            uiController.bottomView.setBadgeVisible(false);
        }
        if (cameraMode == 0) {
            if (null != uiController.videoProgressView) {
                uiController.videoProgressView.setVisibility(View.GONE);
            }
            if (videoBeans.size() == 0) {
                setEmptyHintVisible(false);
            }
            // INVISIBLE keeps the tip layout's space.
            if (null != uiController.tipLayout && uiController.tipLayout.getVisibility() == View.VISIBLE) {
                uiController.tipLayout.setVisibility(View.INVISIBLE);
            }
            updateScriptHint(false);
        }
        // Created once; the tab type is set after layout.
        if (null == uiController.filterView) {
            uiController.showFilter();
            uiController.filterView.setCallback(filterCallback);
            // Posted so the tab type applies once the view is attached.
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

        // During the first-use guide, the setting view hides and the random button gives way to
        // the guide at the end.
        AnimationHelper.translateView(uiController.filterView, 200, 0f, 0f, 1, 0f, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (uiController != null && uiController.firstGuideShown) {
                    if (uiController.videoSettingView != null) {
                        uiController.videoSettingView.setVisibility(View.GONE);
                    }
                    uiController.filterView.setRandomBtnVisibility(View.GONE);
                    uiController.filterView.setGuideVisible(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The shutter moves up by 520 units minus the navigation bar height and shrinks to 0.6.
        animateBottomUi(true, ScreenAdapter.adaptWidth1920(520) - ShareData.getNavigationBarHeight(getContext()));
    }
    /**
     * Deletes the last clip and its file and updates time, progress and icons; ignored while the
     * progress bar animates.
     */
    private void deleteRecordedClip() {
        AppStatistics.trackClick(R.string.p2s_camera_page_0743);
        // Ignored while the progress bar is animating.
        if (uiController.videoProgressView.getIsInAnm()) {
            return;
        }
        // Only a valid index removes a clip.
        if (currentClipIndex >= 0 && currentClipIndex < videoBeans.size()) {
            // 删除对应的片段
            FileUtils2.deleteFile(videoBeans.get(currentClipIndex).outputPath);
            videoBeans.remove(currentClipIndex);
            // The index moves to the new last clip, -1 when empty.
            currentClipIndex = videoBeans.size() - 1;
            // 调整当前进度
            if (config.qualityMode == 1) {
                // Free mode gets back the time left after the previous clip (its timeOffset), or
                // the full default when none remain.
                if (currentClipIndex == -1) {
                    recordManager.setMaxDuration(defaultDuration);
                } else {
                    recordManager.setMaxDuration(videoBeans.get(currentClipIndex).timeOffset);
                }
            }
            // Deleting a clip frees space, so the capture menu goes away.
            if (dualCamera) {
                dualCamera = false;
                setRecordMode(false);
            }
            // Music offsets and script points move back one clip.
            updateSegmentTimes();
            updateScriptHint(true);
        }
        // The last progress section is removed whether or not a clip was removed.
        uiController.videoProgressView.removeLastSection(true);
        // Free mode shows the video settings again.
        if (config.qualityMode == 1) {
            uiController.videoSettingView.setVisibility(View.VISIBLE);
        }
        //停止音乐播放
        if (videoBeans.size() == 0) {
            musicController.setScale(1, 1);
            musicController.pause();
            uiController.bottomView.shutterIcon.setIconResource(R.drawable.ic_to_music, R.string.p2s_camera_page_00fd);
            if (musicRes != null) {
                uiController.bottomView.shutterIcon.setIconResource(R.drawable.p2d_camera_page_03ef, R.string.p2s_camera_page_00fd);
            }
            uiController.bottomView.setHintVisible(isBlurOn, null);
            uiController.tipLayout.setVisibility(View.GONE);
            setEmptyHintVisible(true);
        }
    }
    /**
     * Video: deletes the last clip, or opens music when none exist. Photo: opens the line chooser.
     */
    private void handleBackKey() {
        if (cameraMode == 0) {
            if (null != uiController.videoProgressView && uiController.videoProgressView.getIsInAnm()) {
                return;
            }
            // Ignored while the progress bar animates.
            if (videoBeans.size() > 0) {
                deleteRecordedClip();
            } else {
                showMusicPanel();
            }
            return;
        }
        // Clears the ratio tip before opening the chooser.
        clearPendingText();
        // Pauses the camera while the chooser is open.
        onPause();
        StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.p2i_camera_page_00f4)), getResources().getResourceEntryName(R.integer.p2i_camera_page_00f4));
        AppStatistics.trackClick(R.string.p2s_camera_page_07b2);
        AppStatistics.trackPageStart(R.string.p2s_camera_page_056b);

        // The line view is created once, starting on the saved line or the config theme.
        if (null == uiController.lineView) {
            uiController.showLineView(0 == savedLineId ? config.cameraId : savedLineId);
            if (0 != cameraLineId) {
                cameraLineId = 0;
            }
        } else {
            uiController.lineView.setVisibility(View.VISIBLE);
        }
        uiController.lineView.setUILock(false);
        StatService.onPageStart(getContext(), getResources().getResourceEntryName(R.integer.p2i_camera_page_010e));
        // Slides in from the right over 200 ms.
        AnimationHelper.translateView(uiController.lineView, 200, 1f, 0f, 0f, 0f, false, null);
    }
    /**
     * Fades the mask out; onPreviewFrame and refreshMask fade it in.
     */
    private void hideMask() {
        if (uiController.maskView != null) {
            uiController.maskView.fadeMask(false, true);
        }
    }
    /**
     * Opens the shape panel the same way as showFilterMenu, with a 212-unit shutter move.
     */
    private void showShapePanel() {
        fadeOutOverlays();
        if (cameraMode == 0) {
            if (null != uiController.videoProgressView) {
                uiController.videoProgressView.setVisibility(View.GONE);
            }
            if (videoBeans.size() == 0) {
                setEmptyHintVisible(false);
            }
            if (null != uiController.tipLayout && uiController.tipLayout.getVisibility() == View.VISIBLE) {
                uiController.tipLayout.setVisibility(View.INVISIBLE);
            }
            updateScriptHint(false);
        }
        if (null == uiController.faceView) {
            uiController.showBeautyShape(beautyShape);
        } else {
            uiController.faceView.setVisibility(View.VISIBLE);
        }
        AnimationHelper.translateView(uiController.faceView, 200, 0f, 0f, 1, 0f, false, null);
        animateBottomUi(true, ScreenAdapter.adaptWidth1280(212));
    }
    /**
     * Pulses the tip text and icon, then fades and hides both.
     */
    private void hideIconsAnimated() {
        if (uiController.tipsText.getVisibility() == View.VISIBLE) {
            AnimationHelper.scaleView(uiController.tipsText, 1.1f, 1.0f, 100, false, null);
        }
        if (uiController.tipsIcon.getVisibility() == View.VISIBLE) {
            AnimationHelper.scaleView(uiController.tipsIcon, 1.1f, 1.0f, 100, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (uiController.tipsText.getVisibility() == View.VISIBLE) {
                        AnimationHelper.fadeView(uiController.tipsText, 300, 1000, 1.0f, 0.0f, false, null);
                    }
                    // Both views hide at the icon's fade end.
                    AnimationHelper.fadeView(uiController.tipsIcon, 300, 1000, 1.0f, 0.0f, false, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            uiController.tipsIcon.setVisibility(View.GONE);
                            uiController.tipsText.setVisibility(View.GONE);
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
     * Toggles music: with music chosen it clears it, otherwise it opens the music view.
     */
    private void showMusicPanel() {
        // resetMusic clears the chosen music.
        if (musicRes != null) {
            resetMusic();
            return;
        }
        // The new-music badge is cleared and stored as seen.
        if (isBlurOn) {
            isBlurOn = false;
            SettingCache.putString(getContext(), "camera_music_new", "0");
            SettingCache.save(getContext());
            if (uiController.bottomView != null) {
                uiController.bottomView.setHintVisible(false, null);
            }
        }
        // Pauses the camera while the music view is open.
        onPause();
        AppStatistics.trackPageStart(R.string.p2s_camera_page_0762);
        AppStatistics.trackClick(R.string.p2s_camera_page_0748);
        // The view is created once and shares musicController.
        if (null == uiController.musicView) {
            uiController.showMusicView();
            uiController.musicView.setMediaPlayerHelper(musicController);
            uiController.musicView.setTheme(config.recordCount);
        }
        uiController.musicView.setVisibility(View.VISIBLE);
        uiController.musicView.setUiLock(false);
        uiController.musicView.animateTo(true);
    }
    /**
     * Fades the line buttons out over 300 ms and hides them at the end; skipped before the first
     * frame.
     */
    private void fadeOutOverlays() {
        // No fade before the first frame.
        if (frameReceived) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    uiController.menuButton.setAlpha(val);
                    uiController.musicButton.setAlpha(val);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    uiController.menuButton.setVisibility(View.GONE);
                    uiController.musicButton.setVisibility(View.GONE);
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
     * In video mode this only toggles the zoom row. In photo mode it toggles the ratio row, or for
     * special activities switches directly between 3:4 and 1:1.
     */
    private void switchCameraMode() {
        // Video mode opens or closes the speed row.
        if (cameraMode == 0) {
            uiController.headView.dismissPanel();
            // The zoom row is built once and starts hidden.
            if (null == uiController.headView.zoomRow) {
                uiController.headView.buildZoomRow();
                uiController.headView.zoomRow.setVisibility(View.GONE);
            }
            if (uiController.headView.zoomRow.getVisibility() == View.GONE) {
                uiController.headView.toggleZoomRow(true);
                if (uiController.videoSettingView != null && uiController.videoSettingView.panelLayout.getVisibility() == View.VISIBLE) {
                    uiController.videoSettingView.hidePanel();
                }
                updateScriptHint(false);
            } else {
                uiController.headView.toggleZoomRow(false);
                if (uiController.videoSettingView == null || uiController.videoSettingView.panelLayout.getVisibility() == View.GONE) {
                    updateScriptHint(true);
                }
            }
            return;
        }
        // Photo mode closes panels first.
        closeOpenPanels();
        if (cameraMode == 0) {
            AppStatistics.trackClick(R.string.p2s_camera_page_07b6);
        } else {
            StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.p2i_camera_page_0102)), getResources().getResourceEntryName(R.integer.p2i_camera_page_0102));
            AppStatistics.trackClick(R.string.p2s_camera_page_07ac);
        }
        // Special activities skip the ratio row.
        if (specialDetail != null) {
            // Toggles between ratios 1 and 2 and remembers the previous value in previousRatio. A
            // value of 1 becomes 2, and any other value becomes 1.
            config.focusMode = (previousRatio = config.focusMode) == 1 ? 2 : 1;
            layoutPreview(true);
        } else {
            // Other entries show or hide the ratio row.
            uiController.headView.toggleModeRow();
        }
    }
    /**
     * Loads settings and resources before SetData: handler, filter list, lines, beauty, config,
     * tips and one-shot keys.
     */
    private void initConfig() {
        // Clears face feature data from earlier pages.
        FaceFeatureCache.clear();
        // The handler binds to the Looper of the thread running the constructor.
        uiHandler = new MainHandler();
        params = new HashMap<>();

        float displayRatio = ((float) ShareData.m_screenRealHeight) * 1.0f / ((float) ShareData.m_screenRealWidth);
        // 1.7777778 is 16/9. A 2340x1080 screen gives about 2.17 and sets isTallScreen. 1920x1080
        // gives about 1.7778, which is not strictly greater, so it does not.
        if (displayRatio > 1.7777778f) {
            isTallScreen = true;
        }
        if (null == filterItems) {
            // Built once and reused.
            filterItems = FilterItemBuilder.buildFilterList(getContext(), true);
        }
        // Shows the paid-filter badge when free filter ids exist.
        isPaidFilter = FilterItemBuilder.freeFilterIds.size() > 0;
        // Loads composition lines for later lookups.
        TeachLineManager.loadTeachLines(getContext());
        beautyShape = BeautyShapeBean.newBeautyShapeBean(getContext());
        beautyStrength = beautyShape.clean;
        config = CameraConfig.load(getContext());
        cameraParams = CameraTipConfig.load(getContext());
        // Integer.parseInt throws if camera_mode is not a number.
        String mode = SettingCache.getValue(getContext(), "camera_mode");
        if (mode != null) {
            cameraMode = Integer.parseInt(mode);
            // only mode 2 is supported
            if (cameraMode != 2) {
                cameraMode = 2;
            }
        }
        // Fast take is on only for "1".
        String isFast = SettingCache.getValue(getContext(), "camera_fastaken");
        if (isFast != null && isFast.equals("1")) {
            isFastTaken = true;
        }
        // The stored filter id, or a fixed default id.
        String filterId = SettingCache.getValue(getContext(), "camera_filter");
        if (null != filterId) {
            filterIndex = Integer.parseInt(filterId);
        } else {
            // Default filter id when none is stored.
            filterIndex = 67927;
        }
        filterRes = FilterItemBuilder.findFilterById(filterItems, filterIndex);
        // An id that is missing from the list falls back to the item at
        // FilterItemBuilder.selectedIndex.
        if (null == filterRes) {
            filterIndex = 0;
            filterRes = (FilterRes) filterItems.get(FilterItemBuilder.selectedIndex).m_ex;
        }
        if (null != filterRes && null != config) {
            // The blur and vignette flags are copied from config.gridEnabled (blur) and
            // config.soundEnabled (vignette) as they stand.
            filterRes.m_isHasBlur = config.gridEnabled;
            filterRes.m_isHasvignette = config.soundEnabled;
        }
        // These keys are read once and removed: ratio, line theme, touch setting and first patch.
        String ratioIndex = SettingCache.getValue(getContext(), "camera_visibleratio");
        if (ratioIndex != null) {
            config.focusMode = Integer.parseInt(ratioIndex);
            SettingCache.remove(getContext(), "camera_visibleratio");
        }
        // Equal values make the first layoutPreview keep the render view; initListeners then
        // builds it through resizeRenderView.
        previousRatio = config.focusMode;
        String id = SettingCache.getValue(getContext(), "camera_line_theme_id");
        if (null != id) {
            config.cameraId = Integer.parseInt(id);
            SettingCache.remove(getContext(), "camera_line_theme_id");
        }
        // 1 turns mirrorFront on.
        String mirror = SettingCache.getValue(getContext(), "camera_touch_takepic");
        if (mirror != null) {
            config.mirrorFront = Integer.parseInt(mirror) == 1;
            SettingCache.remove(getContext(), "camera_touch_takepic");
        }
        // A first patch turns the filter tip off.
        String first = SettingCache.getValue(getContext(), "camera_isfirst_patch");
        if (first != null && first.equals("1")) {
            cameraParams.showFilterTip = false;
            SettingCache.remove(getContext(), "camera_isfirst_patch");
        }
        String hightQuality = SettingCache.getValue(getContext(), "cmr_img_quality");
        // High-quality images only for "1".
        isHighQualityImg = !TextUtils.isEmpty(hightQuality) && hightQuality.equals("1");

        String shuttle = SettingCache.getValue(getContext(), "cmr_shutter_sound");
        if (null != shuttle) {
            // Sound is on when the stored value is "0".
            shutterSound = Integer.parseInt(shuttle) == 0 ? true : false;
        }

        String facing = SettingCache.getValue(getContext(), "cmr_self_timer_mirror");
        if (null != facing) {
            // 0 disables front-camera mirroring.
            frontMirrorSetting = Integer.parseInt(facing);
        }
        String qualitySetting = SettingCache.getValue(getContext(), "cmr_high_quality_video");
        // High-quality video is on unless the setting is set to something other than "1".
        if (qualitySetting == null || qualitySetting.equals("1")) {
            QualityUtils.apply();
        }
        // Motion detector; started and paused with the page.
        rotationDetector = new GyroDetector(getContext()) {
            @Override
            public void onRotated() {
                // Debounce. Each rotation drops any pending MSG_AUTOFOCUS and reposts it 1500 ms
                // later, so a burst of rotations yields one message. This only happens with the
                // camera open, on the non-front camera, and with a camera thread present.
                if (frameReceived && !isFrontCamera && getCameraThread() != null) {
                    uiHandler.removeMessages(MSG_AUTOFOCUS);
                    uiHandler.sendEmptyMessageDelayed(MSG_AUTOFOCUS, 1500);
                }
            }
        };
    }
    /**
     * Opens the resource page for filters only; pauses first.
     */
    private void openFilterList() {
        onPause();
        params.clear();
        params.put("resType", ResType.FILTER);
        params.put("typeOnly", true);
        pageRouter.openResourceFrame(getContext(), params);
    }
    /**
     * Creates the audio manager and the focus listener together.
     */
    private void initAudio() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();
    }
    /**
     * Opens the resource shop with the params already prepared by the caller.
     */
    private void openSelectPage() {
        onPause();
        pageRouter.openResourceShop(getContext(), params);
    }
    /**
     * Sets up the bottom bar callback, tip bubble and badge.
     */
    private void initBottomView() {
        // The ratio tip is used only in photo mode while it has not been shown.
        if (null == bottomTip && cameraParams.showRatioTip && cameraMode != 0) {
            bottomTip = getResources().getString(R.string.camera_ratio_tip);
        }
        if (null != bottomTip) {
            // turn escaped line breaks back into \n
            bottomTip = bottomTip.replaceAll("&lt;br rel=auto&gt;", "\n");
        }
        // The new-music flag comes from MusicView.
        isBlurOn = MusicView.isNewMusicEnabled(getContext());
        uiController.bottomView.setCameraBottomCallback(bottomListener);
        // The bubble needs both text and isSoundOn.
        uiController.bottomView.setHintVisible(bottomTip != null && isSoundOn, bottomTip);
        uiController.bottomView.setBadgeVisible(isPaidFilter);
    }
    /**
     * Returns the photo to the web view's select-picture page.
     */
    private void goToSelectPic() {
        params.clear();
        params.put("key_select_pic_path", sourcePath);
        pageRouter.openSelectAlbum(getContext(), params);
    }
    /**
     * Wires touch and brightness, applies any line, and builds the render view on first init.
     */
    private void initListeners() {
        // The mask view receives every preview touch.
        uiController.maskView.setOnTouchListener(touchListener);
        // Brightness is sent only once a camera handler exists.
        uiController.brightnessBar.setOnProgressListener(new BrightnessBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress, int max) {
                PlayerHandler handler = getCameraHandler();
                if (null != handler) {
                    brightnessValue = progress;
                    handler.requestExposureValue(progress);
                }
            }
        });
        // A line from backMode or an article is applied now.
        if (backMode != 0 || articleBean != null) {
            clearPendingText();
            setCameraLineById(backMode);
        } else {
            // Special activities start at 3:4.
            if (specialDetail != null) {
                config.focusMode = 1;
            }
            layoutPreview(false);
        }

        // The render view is created only on first init.
        if (isFirstInit) {
            resizeRenderView();
        }
    }
    /**
     * Saves the clip list as JSON; skipped for external entries and empty lists.
     */
    private void saveClipInfo() {
        // External and web-view entries keep clips out of the file.
        if (isWebViewPick || isExternalSite || videoBeans.size() == 0) {
            return;
        }
        EditParams params = videoBeans.get(0);
        // The first clip carries the app version name and save time.
        params.sourcePath = ApiConfig.getVersionName(getContext());
        params.startTime = System.currentTimeMillis();
        // loadVideoSections reads this file back.
        JsonFileUtils.writeJson(VideoBeanConfig.videoBeanPath, videoBeans);
    }
    /**
     * Connects this page to the render thread and pushes all current render settings, then the
     * viewport.
     */
    private void applyRenderSettings() {
        if (renderView != null) {
            renderView.addRenderTask(new RenderTask<FilterRenderer>() {
                @Override
                public void execute(RenderThread thread, FilterRenderer filterRenderer) {
                    // This page receives frames and screenshot results.
                    thread.setFrameProcessor(CameraPage.this);
                    thread.setScreenShotCallback(CameraPage.this);
                    if (filterRenderer != null) {
                        filterRenderer.setFaceRectEnabled(false);
                        if (filterRes != null) {
                            filterRenderer.setColorFilterRes(filterRes);
                            filterRenderer.setFilterAlpha(filterRes.m_filterAlpha);
                            filterRenderer.setCircleBlurEnabled(filterRes.m_isHasBlur);
                        }

                        BeautyShapeBean b;
                        // The rear camera in video mode runs without the extra effects; the beauty
                        // data is the same in both cases.
                        if (cameraMode == 0 && !isFrontCamera) {
                            filterRenderer.setExtraEnabled(false);
                            b = beautyShape;
                        } else {
                            filterRenderer.setExtraEnabled(true);
                            b = beautyShape;
                        }

                        filterRenderer.setBeautyData(b);
                        // Mirroring is off only when frontMirrorSetting is 0 and the front camera is in
                        // use.
                        filterRenderer.setMirrorEnabled(frontMirrorSetting != 0 || !isFrontCamera);
                        // Background needs the page switch, a chosen background and its holder.
                        if (isBgSeparateEnabled && faceDetectEnabled && backgroundHolder != null) {
                            filterRenderer.setBgSeparate(backgroundHolder.bgSeparate);
                        }
                    }
                }
            });
            // Re-applies the viewport after the settings.
            applyRenderViewport();
        }
    }
    /**
     * Creates the recorder with duration, speed and handler, wires its callbacks and the music
     * player, then sets up the video settings.
     */
    private void initRecordManager() {
        // Without music, sectioning by music falls back to the saved timerMode.
        if (musicRes == null && config.qualityMode == 0) {
            config.qualityMode = config.timerMode;
        }
        // Without music, a 0 length falls back to the saved maximum.
        if (musicRes == null && config.maxVideoSeconds == 0) {
            config.maxVideoSeconds = config.maxRecordSeconds;
        }
        recordManager = new RecordManager(getContext());
        recordManager.initVideoDir();
        recordManager.setMinDuration(minClipMs);
        // A 0 length uses the music length; for example 15 s gives 15000 ms.
        if (config.maxVideoSeconds == 0) {
            defaultDuration = musicRes.duration * 1000;
        } else {
            defaultDuration = config.maxVideoSeconds * 1000;
        }
        recordManager.setMaxDuration((long) defaultDuration);
        // Recorder speed uses currentRatio.
        recordManager.setSpeed(currentRatio);
        // Recorder events reach uiHandler.
        recordManager.setHandler(uiHandler);
        // Recorder callbacks: start, ready, saved, progress, finish, error, prepared and stopped.
        recordManager.setOnRecordListener(new com.elnenor.camera.listener.PlayerListener() {
            @Override
            public void onRecordStart(VideoFrame videoFrame) {
                if (renderView != null) {
                    renderView.addRenderTask(new RenderTask<FilterRenderer>() {
                        @Override
                        public void execute(RenderThread thread, FilterRenderer filterRenderer) {
                            // The render state is reset to NORMAL before SCREEN_RECORD is set.
                            // refreshRenderMode follows the same order.
                            if (thread != null) {
                                thread.setEffectManager(recordManager);
                                thread.setRenderState(RenderThread.RenderState.NORMAL);
                                thread.setRenderState(RenderThread.RenderState.SCREEN_RECORD);
                                filterRenderer.setOffscreenEnabled(getIsInOtherApp());
                            }
                        }
                    });
                }
            }

            @Override
            public void onRecordReady(VideoFrame videoFrame) {
                if (recordManager != null) {
                    // The recorder gets the mask's top, less the notch offset, and its left edge.
                    int top = uiController.maskView.getDestRect().top - notchOffset;
                    int left = uiController.maskView.getDestRect().left;
                    recordManager.setOrientation(top, left);
                    recordManager.setFinishAfterStop(false);
                    recordManager.setRecordState(3);
                }
            }

            @Override
            public void onFileSaved(long totalDuration, String path) {
                // The file is saved; state returns to idle.
                recordState = 0;
                // With dualCamera set, capture stays locked and MSG_VIDEO_FINISH is posted after 200 ms.
                if (dualCamera) {
                    captureLocked = true;
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_VIDEO_FINISH, Integer.valueOf(-1)),
                            (long) 200);
                }
            }

            @Override
            public void onProgress(float progress) {
                // Progress after the finish is ignored.
                if (recordState == 7) {
                    return;
                }
                updateRecordProgress(progress);
            }

            @Override
            public void onRecordFinished(boolean success, long totalDuration, String path) {
                // State 7 marks the finish so onPause and resetRecording skip reporting twice.
                recordState = 7;
                if (success) {
                    finishRecording(totalDuration, path);
                } else {
                    finishRecording(0, null);
                }
            }

            @Override
            public void onError() {
                // Errors report a failed finish.
                finishRecording(0, null);
            }

            @Override
            public void onPrepared() {
                // startRecording is posted to the UI thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startRecording();
                    }
                });
            }

            @Override
            public void onStopped() {
                // Non-script music pauses when recording stops.
                if (musicRes != null && !musicRes.is_script) {
                    musicController.pause();
                }
            }
        });
        // Music player created with the recorder.
        musicController = new VideoPlayerController(getContext());
        initVideoSettings();
    }
    /**
     * Shows the video settings with current ratio, length and quality, and the music length when
     * music is chosen.
     */
    private void initVideoSettings() {
        uiController.initVideoTip();
        uiController.videoSettingView.setState(config.ratioMode, config.maxVideoSeconds, config.qualityMode);
        if (musicRes != null) {
            uiController.videoSettingView.setDuration(musicRes.duration, musicRes.is_script);
        }
        // External high-quality entries reset the setting view.
        if (isHighQuality) {
            uiController.videoSettingView.reset();
        }
        // Sets the progress sections for the quality mode.
        applyMusicSection();
    }
    /**
     * Sets the shutter's minimum time and touch handling, plus long press for free-mode recording.
     */
    private void bindCaptureButton() {
        uiController.shutterView.setMinRecordTime(minClipMs);
        uiController.shutterView.setOnTouchListener(shutterTouchListener);
        uiController.shutterView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press starts a recording only in free mode, on the shutter, in video
                // mode.
                if (config.qualityMode == 1 && cameraPanel.getSelectedId() == R.id.iv_shutter && cameraMode == 0) {
                    cancelCountdown();
                    isFirstLaunch = true;
                    takePicture();
                }
                // Returns false, leaving the long click unconsumed.
                return false;
            }
        });
    }
    /**
     * Builds the UI after permission: modes, restored clips, CameraPanel and controller, then the
     * bars, shutter and listeners.
     */
    private void initUi() {
        // Modes depend on the entry kind.
        initModeConfig();
        // Last music returns only on a plain entry.
        if (lastMaterialId != 0 && !isVideoBeanEntry && !clipStarted && !isExternalSite && !isPatchEntry && musicThemeId == 0) {
            musicRes = MusicDao.getMusicById(getContext(), lastMaterialId);
        }
        // Restores saved clips when frameCaptured is set.
        if (frameCaptured) {
            loadVideoSections();
        }
        // The panel reads live page fields on every call, so views always see current state.
        cameraPanel = new CameraPanel() {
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
            public boolean isFastTaken() {
                return CameraPage.this.isFastTaken;
            }

            @Override
            public boolean isFrontCamera() {
                return CameraPage.this.isFrontCamera;
            }

            @Override
            public boolean isTallScreen() {
                return CameraPage.this.isTallScreen;
            }

            @Override
            public boolean isInOtherApp() {
                return CameraPage.this.getIsInOtherApp();
            }

            @Override
            public boolean isMusicEnabled() {
                // Music is offered only without specialDetail, an external site or isWebViewPick.
                return CameraPage.this.specialDetail == null && !CameraPage.this.isExternalSite && !CameraPage.this.isWebViewPick;
            }

            @Override
            public boolean isLocked() {
                return CameraPage.this.isLocked;
            }

            @Override
            public boolean isCaptureLocked() {
                // Locked while video finishing or a capture is in progress.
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

            @Override
            public void onSelect(int id) {
                super.onSelect(id);
                // Any selection other than none or the shutter cancels the countdown.
                if (id != 0 && id != R.id.iv_shutter) {
                    cancelCountdown();
                }
            }
        };
        // The same object tracks shutter presses.
        shutterTouchState = cameraPanel;
        uiController = new CameraUIController(getContext());
        // -1 is MATCH_PARENT for both sides.
        layoutParams = new FrameLayout.LayoutParams(-1, -1);
        // The controller fills the page; the render view is later added at index 0 beneath it.
        addView(uiController, layoutParams);
        uiController.setPageHandler(uiHandler);
        uiController.setCameraUIConfig(cameraPanel);
        // Views are built before callbacks are set on them.
        uiController.initViews();
        uiController.setCameraUICallback(controlListener);
        uiController.maskView.setCameraMaskViewCallback(maskCallback);
        uiController.headView.setCameraHeadCallback(headListener);
        initBottomView();
        bindCaptureButton();
        initListeners();
        // Video mode applies now and restores clip progress.
        if (cameraMode == 0) {
            applyCameraMode();
            refreshVideoSections();
        } else if (videoBeans.size() > 0) {
            // A photo entry drops clips left from a video session, including the file.
            clearVideoList(true);
        }
    }
    /**
     * 根据传过来的参数判断，进入的是哪一步
     */
    private void initModeConfig() {
        // The entry flags are checked in a fixed order: external site, isVideoBeanEntry, specialDetail,
        // isPatchEntry, musicThemeId, clipStarted, then the default. labels and modeValues are parallel
        // arrays and must stay the same length.
        if (isExternalSite) {
            // External entries use photo mode and the front camera (index 1) in both modes.
            cameraMode = 2;
            config.beautyLevel = 1;
            config.flashMode = 1;
            // Countdown external entries offer only photo.
            if (isCountdown) {
                labels = new String[]{getContext().getString(R.string.camera_mode_photo)};
                modeValues = new int[]{2};
            } else if (isHighQuality) {
                // High-quality external video: 9:16, 5 s, 2 sections.
                config.ratioMode = 1;
                config.maxVideoSeconds = 5;
                config.qualityMode = 2;
                labels = new String[]{getContext().getString(R.string.camera_mode_photo), getContext().getString(R.string.camera_mode_video)};
                modeValues = new int[]{2, 0};
            } else {
                // Default external video: 9:16, 10 s, 4 sections.
                config.ratioMode = 1;
                config.maxVideoSeconds = 10;
                config.qualityMode = 4;
                labels = new String[]{getContext().getString(R.string.camera_mode_photo), getContext().getString(R.string.camera_mode_video)};
                modeValues = new int[]{2, 0};
            }
        } else if (isVideoBeanEntry) {
            // A clip entry is video only.
            cameraMode = 0;
            labels = new String[]{getContext().getString(R.string.camera_mode_video)};
            modeValues = new int[]{0};
        } else if (specialDetail != null) {
            labels = new String[]{getContext().getString(R.string.camera_mode_photo)};
            modeValues = new int[]{1};
            cameraMode = 1;
        } else if (isPatchEntry) {
            labels = new String[]{getContext().getString(R.string.camera_mode_photo)};
            modeValues = new int[]{2};
            cameraMode = 2;
        } else if (musicThemeId != 0) {
            labels = new String[]{getContext().getString(R.string.camera_mode_photo), getContext().getString(R.string.camera_mode_video)};
            modeValues = new int[]{2, 0};
            cameraMode = 0;
        } else if (clipStarted) {
            labels = new String[]{getContext().getString(R.string.camera_mode_photo)};
            modeValues = new int[]{2};
            cameraMode = 2;
        } else {
            // Selfie entry: front camera, 3:4 video ratio, fixed settings and no tips.
            if (isSelfieEntry) {
                config.flashMode = 1;
                clipStarted = true;
                config.ratioMode = 5;
                labels = new String[]{getContext().getString(R.string.camera_mode_photo)};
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
                labels = new String[]{getContext().getString(R.string.camera_mode_photo)};
                modeValues = new int[]{2};
            }
        }
        // Fast take is forced off for external or isWebViewPick entries, whatever was set before.
        if (isExternalSite || isWebViewPick) {
            isFastTaken = false;
        }
        // Page statistics start for the mode chosen here.
        if (cameraMode == 0) {
            AppStatistics.trackPageStart(R.string.p2s_camera_page_0741);
        } else {
            AppStatistics.trackPageStart(R.string.p2s_camera_page_0568);
        }
    }
    /**
     * Packs the video settings into EditParams fields under other names: maxRetries holds max
     * seconds, duration the default length, threadCount the ratio, step the quality and timeOffset
     * the time left; loadVideoSections and startClip read them back.
     */
    private EditParams createEditParams() {
        EditParams editParams = new EditParams();
        editParams.maxRetries = config.maxVideoSeconds;
        editParams.duration = defaultDuration;
        editParams.threadCount = config.ratioMode;
        editParams.step = config.qualityMode;
        editParams.timeOffset = recordManager.getMaxDuration();
        return editParams;
    }
    /**
     * Exports all clips to a new mp4 in the social folder, updating the progress overlay, then
     * clears the list and file and hands the path to the site.
     */
    private void saveVideo() {
        isSaving = true;
        // The recorder is released before exporting.
        releaseRecorder();
        if (renderView != null) {
            renderView.resumeRender();
            renderView.pauseRender();
        }
        // The file name is the current time in ms.
        final String videoPath = StoragePaths.getSocialFolder() + File.separator + System.currentTimeMillis() + ".mp4";
        VideoMediaUtils.exportVideo(getContext(), videoBeans, videoPath, new VideoSaveTask.SaveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
                // Progress arrives from 0 to 100 and the overlay takes 0 to 1.
                progressRemindView.setProgress(progress / 100);
            }

            @Override
            public void onFinish() {
                progressRemindView.setProgress(1.0f);
                // Clears clips and their file once the export is done.
                clearVideoList(true);
                pageRouter.onVideoReady(getContext(), videoPath, false);
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * rotation is stored as the new base degree. The state goes to SCREEN_SHOT while fast take is
     * on or the patch guide runs, and to SCREEN_SHOT_AND_PAUSE otherwise.
     */
    private void refreshRenderMode() {
        baseDegree = rotation;
        if (renderView != null) {
            renderView.addRenderTask(new RenderTask<FilterRenderer>() {
                @Override
                public void execute(RenderThread thread, FilterRenderer filterRenderer) {
                    if (thread != null) {
                        // The state is reset to NORMAL before the shot state.
                        thread.setRenderState(RenderThread.RenderState.NORMAL);
                        if (isFastTaken || patchStep != -1) {
                            thread.setRenderState(RenderThread.RenderState.SCREEN_SHOT);
                        } else {
                            thread.setRenderState(RenderThread.RenderState.SCREEN_SHOT_AND_PAUSE);
                        }
                    }
                }
            });
        }
    }
    private void queryPreviewPatch() {
        PlayerHandler handler = getCameraHandler();
        if (handler != null) {
            handler.requestPatchPreviewDegree(new ValueListener<Integer>() {
                @Override
                public void onValue(Integer integer) {
                    // previewPatch changes only when the query answers, so it can be out of date
                    // until then.
                    previewPatch = integer;
                }
            });
        }
    }
    /**
     * Reports the exit and leaves through openPage with no params.
     */
    private void reportEventAndOpenShare() {
        StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.p2i_camera_page_00f9)),
                getResources().getResourceEntryName(R.integer.p2i_camera_page_00f9));
        AppStatistics.trackClick(R.string.p2s_camera_page_07b7);
        // The site decides where to go.
        pageRouter.openPage(getContext(), null);
    }
    /**
     * 设置相机预览大小(第一次运行与刷新的拍摄模式不同)
     */
    private void resizeRenderView() {
        // Resets the mask before the render view changes size.
        uiController.maskView.resetMask();
        // For example a 1440 by 1080 render view gives 1.333.
        previewRatio = renderViewHeight * 1.0f / renderViewWidth;
        // First call creates the view beneath the UI; later calls resize it. The top layer's
        // margin always follows notchOffset.
        if (renderView == null) {
            renderView = new MyCameraRenderView(getContext());
            layoutParams = new FrameLayout.LayoutParams(renderViewWidth, renderViewHeight);
            layoutParams.topMargin = notchOffset;
            addView(renderView, 0, layoutParams);
            // The top layer lines up with the render view.
            layoutParams = (FrameLayout.LayoutParams) uiController.topLayer.getLayoutParams();
            layoutParams.topMargin = notchOffset;
        } else {
            layoutParams = (FrameLayout.LayoutParams) renderView.getLayoutParams();
            layoutParams.width = renderViewWidth;
            layoutParams.height = renderViewHeight;
            layoutParams.topMargin = notchOffset;
            renderView.setLayoutParams(layoutParams);
            layoutParams = (FrameLayout.LayoutParams) uiController.topLayer.getLayoutParams();
            layoutParams.topMargin = notchOffset;
        }

        // Without a handler the camera work waits for bindCameraHandler.
        PlayerHandler handler = getCameraHandler();
        // Without a handler there is nothing to open.
        if (handler == null) {
            return;
        }
        updatePreviewLayout();
        int cameraIndex;
        if (cameraMode == 0) {
            cameraIndex = config.beautyLevel;
        } else {
            cameraIndex = config.flashMode;
        }
        // Index 1 is the front camera.
        isFrontCamera = cameraIndex == 1;
        if (isFirstInit) {
            // 第一次进入，需要开启摄像头
            isFirstInit = false;
            CameraHandlerThread thread = (CameraHandlerThread) handler.getController();
            if (thread != null) {
                // Registers this page for camera events on first open.
                thread.setLifecycleListener(this);
                thread.setPlayerListener(this);
            }
            handler.requestOpenCamera(cameraIndex);
        } else {
            // A different camera id is switched to; the same one is reopened with the new size.
            if (((CameraHandlerThread) handler.getController()).getCameraId() != cameraIndex) {
                handler.requestSwitchCamera();
            } else {
                handler.requestReopenCamera();
            }
            // Marks the preview as changed for the render helper.
            getRenderHelper().previewChanged = true;
        }
    }
    /**
     * Pauses rendering when a render view exists.
     */
    private void pauseRender() {
        if (renderView != null) {
            renderView.pauseRender();
        }
    }
    /**
     * Sets music source, sections, clip length and music start offset for the next clip; nothing
     * happens without music.
     */
    private void updateSegmentTimes() {
        if (musicRes == null) {
            return;
        }
        // The source changes only when a different file is set; with no clips yet setSource is
        // used with true.
        if (!musicController.getPath().equals(musicRes.m_res)) {
            if (videoBeans.size() == 0) {
                musicController.setSource(musicRes.m_res, true);
            } else {
                musicController.setDataSource(musicRes.m_res);
            }
        }
        // Scripted music: sections come from the node at full duration, and the next clip's point
        // gives its length and start.
        if (musicRes.is_script) {
            uiController.showMusicPanel();
            // The node at the music's full duration.
            MusicRes.MusicNode node = musicRes.getNodeByTime(musicRes.duration);
            if (node != null) {
                uiController.videoProgressView.setSection(node.endTime);
            }
            // Point index currentClipIndex+1 is the next clip, for example 0 when the list is
            // empty.
            if (node != null && currentClipIndex + 1 < node.endTime && node.points.get(currentClipIndex + 1) != null) {
                MusicRes.MusicNode.NodePoint point = node.points.get(currentClipIndex + 1);
                // posY is the clip length in seconds; 2.5 gives 2500 ms.
                clipLengthMs = (int) (point.posY * 1000);
                recordManager.setMaxDuration((long) clipLengthMs);
                // posX is the music start in seconds.
                musicStartOffset = (int) (point.posX * 1000);
                if (point.text != null) {
                    // 替换换行
                    uiController.musicNameText.setText(point.text.replaceAll("&lt;br rel=auto&gt;", "\n"));
                }
                // The last clip keeps the length just set.
                if (currentClipIndex != -1) {
                    videoBeans.get(currentClipIndex).timeOffset = clipLengthMs;
                }
            }
        } else {
            // Free mode: the offset is the time used, for example 15000 - 9000 = 6000 ms.
            if (config.qualityMode == 1) {
                musicStartOffset = (int) (defaultDuration - recordManager.getMaxDuration());
            } else {
                // Other modes add up the clip ends.
                musicStartOffset = 0;
                for (int i = 0; i < videoBeans.size(); i++) {
                    musicStartOffset += videoBeans.get(i).endTime;
                }
            }
        }
    }
	/**
	 * Restores clips from the JSON file when the list is empty and the file exists.
	 */
	private void loadVideoSections() {
		// 片段列表为空且配置文件存在时，读取配置文件
		if (FileUtils2.isFileExist(VideoBeanConfig.videoBeanPath) && videoBeans.size() == 0) {
			try {
				// Restores mode, settings, speed and music from the first clip.
				videoBeans = (ArrayList<EditParams>) JsonFileUtils.readJsonAs(VideoBeanConfig.videoBeanPath, new TypeToken<ArrayList<EditParams>>() {
				}.getType());
				// Restored clips force video mode.
				cameraMode = 0;
				config.qualityMode = videoBeans.get(0).step;
				config.maxVideoSeconds = videoBeans.get(0).maxRetries;
				config.ratioMode = videoBeans.get(0).threadCount;
				currentRatio = videoBeans.get(0).scale;
				musicRes = MusicDao.getMusicById(getContext(), videoBeans.get(0).fps);
			} catch (Exception e) {
				// A read failure keeps whatever list is set.
				e.printStackTrace();
			} finally {
				// A null read becomes an empty list.
				if (videoBeans == null) videoBeans = new ArrayList<>();
				// Any missing clip file drops the whole list.
				boolean allHasFiles = true;
				for (int i = 0; i < videoBeans.size(); i++) {
					if (!FileUtils2.isFileExist(videoBeans.get(i).outputPath)) {
						allHasFiles = false;
						break;
					}
				}
				// The list is emptied when any file is missing.
				if (!allHasFiles) {
					videoBeans = new ArrayList<>();
				}
				// -1 for an empty list.
				currentClipIndex = videoBeans.size() - 1;
			}
		}
	}
	/**
	 * Requests transient music focus only when other music is playing.
	 */
	private void requestMusicFocus() {
		if (audioManager == null) {
			initAudio();
		}
		audioFocusGranted = audioManager.isMusicActive(); //音乐是否正在播放
		// Focus is requested only when another player is active.
		if (audioFocusGranted) {
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}
	/**
	 * Rebuilds progress, recorder time and the capture menu from the clip list.
	 */
	private void refreshVideoSections() {
		// With no clips only music timing is set.
		if (videoBeans.size() == 0) {
			if (musicRes != null) {
				updateSegmentTimes();
			}
		} else {
			ArrayList<Float> list = new ArrayList<>();
			for (int i = 0; i < videoBeans.size(); i++) {
				EditParams bean = videoBeans.get(i);
				int edit = config.qualityMode;
				// Mode 0 gives each clip 1/sections; other modes give endTime/duration, for
				// example 3000 of 15000 is 0.2.
				if (edit == 0) {
					list.add(1f * 1 / uiController.videoProgressView.getSection());
				} else {
					// A clip's share of the total.
					list.add(1f * bean.endTime / bean.duration);
				}
			}
			uiController.videoProgressView.setProgress(list);
			// Free mode also shows progress on the shutter.
			if (config.qualityMode == 1) {
				uiController.shutterView.setProgress(list);
			}
			// The last clip's time-left becomes the recorder's limit.
			recordManager.setMaxDuration(videoBeans.get(currentClipIndex).timeOffset);
			// May set dualCamera.
			checkSectionLimit();

			// Full recordings show the capture menu; otherwise the recording UI resets.
			if (dualCamera) {
				setRecordMode(true);
			} else {
				setRecordingUi(false);
			}
		}
	}
	/**
	 * Opens the camera when the render view exists but no handler does, registers this page and
	 * finishes a pending first init.
	 */
	private void bindCameraHandler() {
		PlayerHandler h = getCameraHandler();
		// Only when a handler is missing.
		if (renderView != null && h == null) {
			// Index 1 is the front camera.
			getRenderHelper().cameraIndex = isFrontCamera ? 1 : 0;
			renderView.openCamera();
			h = getCameraHandler();
			if (h != null) {
				CameraHandlerThread m_camThread = getCameraThread();
				if (m_camThread != null) {
					m_camThread.setLifecycleListener(this);
					m_camThread.setPlayerListener(this);
				}
				if (isFirstInit) {
					// resizeRenderView's first-init step (preview size, camera id) waits for this handler.
					resizeRenderView();
				}
			}
		}
	}
	/**
	 * Saves tip flags except in selfie entry.
	 */
	private void saveTipConfig() {
		if (isCaptureEnabled) {
			cameraParams.save(getContext());
		}
	}
	/**
	 * Stores both patch values under the current camera's keys and saves.
	 */
	private void savePatchSettings() {
		if (!isFrontCamera) {
			SettingCache.putString(getContext(), "camera_previewpatch_0", previewPatch + "");
			SettingCache.putString(getContext(), "camera_picturepatch_0", picturePatch + "");
		} else {
			SettingCache.putString(getContext(), "camera_previewpatch_1", previewPatch + "");
			SettingCache.putString(getContext(), "camera_picturepatch_1", picturePatch + "");
		}
		// Writes the cache.
		SettingCache.save(getContext());
	}

	/**
	 * Sets preview and picture size on the render view and the camera from the photo ratio.
	 */
	private void updatePreviewLayout() {
		int newHeight = renderViewHeight;
		int newWidth = previewLayoutWidth;

		int focusMode = config.focusMode;
		// 9:16 and full screen use a 16:9 height, for example 1080 gives 1920.
		if (focusMode == 4 || focusMode == 0) {
			newHeight = (int) (newWidth * 16f / 9);
		}
		// High quality uses the fixed maximum, except for patch entry.
		pictureMaxSide = isHighQualityImg && !isPatchEntry ? VideoBeanConfig.maxSize : newHeight;
		// 9:16 and full screen always give a 16:9 preview.
		if (config.focusMode == 0 || config.focusMode == 4) {
			renderView.setPreviewSize(newWidth, (int) (newWidth * 16f / 9), cameraFacing);
		} else {
			renderView.setPreviewSize(newWidth, newHeight, cameraFacing);
		}
		PlayerHandler h = getCameraHandler();
		if (h != null) {
			// 更新渲染区域尺寸
			getRenderHelper().surfaceHeight = pictureMaxSide;
			// The camera gets the preview size and the region with the picture maximum.
			h.requestPreviewSize(newWidth, newHeight, cameraFacing);
			h.requestRegion(newWidth, newHeight, pictureMaxSide);
		}
	}
	/**
	 * Sends one statistics event for a capture or recording with all current settings.
	 */
	private void reportStatistics() {
		if (cameraMode == 0) {
			StatEnumUtils.CamerSwitch cameraSwitch = isFrontCamera ? StatEnumUtils.CamerSwitch.CAMER_SWICHT_1 : StatEnumUtils.CamerSwitch.CAMER_SWICHT_2;
			StatEnumUtils.ConmmonSwicht mirrorSwitch = isMirrored ? StatEnumUtils.ConmmonSwicht.OPEN : StatEnumUtils.ConmmonSwicht.CLOSE;
			// The subsection defaults to 4 for unmatched modes.
			StatEnumUtils.VideoSubsection subsection = StatEnumUtils.VideoSubsection.SUSECTION_4;
			int edit = config.qualityMode;
			if (edit == 0)
				subsection = StatEnumUtils.VideoSubsection.SUSECTION_BY_MUSIC;
			else if (edit == 1)
				subsection = StatEnumUtils.VideoSubsection.SUSECTION_FREE;
			else if (edit == 2)
				subsection = StatEnumUtils.VideoSubsection.SUSECTION_2;
			else if (edit == 6)
				subsection = StatEnumUtils.VideoSubsection.SUSECTION_6;

			// The length defaults to 5 s for unmatched values.
			StatEnumUtils.VideoTime videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_5S;
			int num = config.maxVideoSeconds;
			if (num == 10)
				videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_10S;
			else if (num == 15) videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_15S;
			else if (num == 30) videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_30S;
			else if (num == 60) videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_60S;

			// The ratio defaults to 1:1 for unmatched modes.
			StatEnumUtils.VideoRatio videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_1_1;
			int ratioMode = config.ratioMode;
			if (ratioMode == 1) videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_9_16;
			else if (ratioMode == 2) videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_16_9;
			else if (ratioMode == 3) videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_235_100;
			else if (ratioMode == 5) videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_3_4;

			// Theme and music ids are left empty without music.
			String themeTjId = "";
			String musicTjId = "";
			if (musicRes != null) {
				BaseRes themeById = ThemeResDao.getThemeById(getContext(), musicRes.m_theme_id);
				if (themeById != null) {
					themeTjId += themeById.m_tjId;
				}
			}
			if (musicRes != null) {
				musicTjId += musicRes.m_tjId;
			}
			// 滤镜
			String filterTjId = "";
			String filterThemeTjId = "";
			if (filterRes != null && filterRes.m_name != null) {
				BaseRes filterTheme = FilterItemBuilder.findTheme(filterItems, filterRes.m_id);
				if (filterTheme != null) {
					filterThemeTjId += filterTheme.m_tjId;
				} else {
					filterThemeTjId += "0";
				}
				filterTjId += filterRes.m_tjId;
			}
			// 速度
			StatEnumUtils.VideoSpee videoSpee = StatEnumUtils.VideoSpee.VIDEO_SPEE_NORMAL;
			// Speed 2 is fast and 0.5 slow; others count as normal.
			float v = currentRatio;
			if (v == 2) {
				videoSpee = StatEnumUtils.VideoSpee.VIDEO_SPEE_FAST;
			} else if (v == 0.5) {
				videoSpee = StatEnumUtils.VideoSpee.VIDEO_SPEE_LOW;
			}
			// 美颜美型
			BeautyShapeBean shapeBean = beautyShape;
			// Sends the shooting event with all beauty and shape values.
			AppStatistics.trackVideoShooting(cameraSwitch, mirrorSwitch, subsection, videoTime, videoRatio,
					videoSpee, themeTjId, musicTjId, filterThemeTjId, filterTjId, shapeBean.clean,
					shapeBean.color, shapeBean.sharpen, shapeBean.thinFace, shapeBean.littleFace,
					shapeBean.shavedFace, shapeBean.chinRadius, shapeBean.forehead, shapeBean.cheekBonesRadius,
					shapeBean.bigEye, shapeBean.canthus, shapeBean.eysSpanRadius, shapeBean.shrinkNoseRadius,
					shapeBean.noseWing, shapeBean.noseHeight, shapeBean.mouth, shapeBean.mouthHeight,
					shapeBean.beautifulTeeth, shapeBean.eyeBrowAlpha, shapeBean.faceShadowAlpha, shapeBean.eyeBright,
					shapeBean.eyeBags, 0f, 0f, 0f);
		} else {
			// 闪光灯模式
			StatEnumUtils.FlashMode flashModeEnum = null;
			// Flash off, "", torch and auto each map to one value; unmatched modes send null.
			if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
				flashModeEnum = StatEnumUtils.FlashMode.FLASH_MODE_CLOSE;
			else if (flashMode.equals("")) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.flash_on)), getResources().getResourceEntryName(R.integer.flash_on));
				flashModeEnum = StatEnumUtils.FlashMode.FLASH_MODE_OPEN;
			} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.flash_light)), getResources().getResourceEntryName(R.integer.flash_light));
				flashModeEnum = StatEnumUtils.FlashMode.FLASH_MODE_TORCH;
			} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.flash_auto)), getResources().getResourceEntryName(R.integer.flash_auto));
				flashModeEnum = StatEnumUtils.FlashMode.FLASH_MODE_AUTO;
			}
			// 定时
			StatEnumUtils.CountdownTime countdownTimeEnum = null;
			// Countdown 0, 1, 2, 3 and 10 map to values; others send null.
			int countdownSwitch = countdownSeconds;
			if (countdownSwitch == 0)
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_CLOSE;
			else if (countdownSwitch == 1) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.countdown_1)), getResources().getResourceEntryName(R.integer.countdown_1));
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_1S;
			} else if (countdownSwitch == 2) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.countdown_2)), getResources().getResourceEntryName(R.integer.countdown_2));
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_2S;
			} else if (countdownSwitch == 3) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.countdown_3)), getResources().getResourceEntryName(R.integer.countdown_3));
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_3S;
			} else if (countdownSwitch == 10) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.countdown_10)), getResources().getResourceEntryName(R.integer.countdown_10));
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_10S;
			}
			// 镜像
			StatEnumUtils.ConmmonSwicht mirroSwicht;
			// mirrorFront on counts as mirror.
			if (config.mirrorFront) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.front_mirror)), getResources().getResourceEntryName(R.integer.front_mirror));
				mirroSwicht = StatEnumUtils.ConmmonSwicht.OPEN;
			} else {
				mirroSwicht = StatEnumUtils.ConmmonSwicht.CLOSE;
			}
			// 磨皮
			switch ((int) (beautyShape.clean * 8)) {
				// clean × 8 recovers the level from SetData's /8, for example 0.25 gives 2; values
				// outside 0 to 4 send nothing.
				case 0:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.close_bright)), getResources().getResourceEntryName(R.integer.close_bright));
					break;
				case 1:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.soft)), getResources().getResourceEntryName(R.integer.soft));
					break;
				case 2:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.middle)), getResources().getResourceEntryName(R.integer.middle));
					break;
				case 3:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.hight)), getResources().getResourceEntryName(R.integer.hight));
					break;
				case 4:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.smooth)), getResources().getResourceEntryName(R.integer.smooth));
					break;
			}
			//美白
			switch ((int) (beautyShape.color * 6)) {
				// color × 6 recovers the level from SetData's /6, for example -0.5 gives -3;
				// values outside -4 to 4 send nothing.
				case -4:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_plus_minus)), getResources().getResourceEntryName(R.integer.color_plus_minus));
					break;
				case -3:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_plus_5)), getResources().getResourceEntryName(R.integer.color_plus_5));
					break;
				case -2:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_plus_4)), getResources().getResourceEntryName(R.integer.color_plus_4));
					break;
				case -1:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_plus_3)), getResources().getResourceEntryName(R.integer.color_plus_3));
					break;
				case 0:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.classic)), getResources().getResourceEntryName(R.integer.classic));
					break;
				case 1:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_minus_3)), getResources().getResourceEntryName(R.integer.color_minus_3));
					break;
				case 2:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_minus_4)), getResources().getResourceEntryName(R.integer.color_minus_4));
					break;
				case 3:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_minus_5)), getResources().getResourceEntryName(R.integer.color_minus_5));
					break;
				case 4:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_minus_plus)), getResources().getResourceEntryName(R.integer.color_minus_plus));
					break;
			}
			String filterTjId = null;
			String filterThemeId = "";
			StatEnumUtils.ConmmonSwicht recollect = null;
			StatEnumUtils.ConmmonSwicht phototwinSwitch = null;
			// Filter ids, blur and vignette are reported only for a named filter.
			if (filterRes != null && filterRes.m_name != null) {
				StatService.onEvent(getContext(), String.valueOf(filterRes.m_tjId), filterRes.m_name);
				if (filterRes.m_isHasBlur) {
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.blur)), getResources().getResourceEntryName(R.integer.blur));
					recollect = StatEnumUtils.ConmmonSwicht.OPEN;
				} else {
					recollect = StatEnumUtils.ConmmonSwicht.CLOSE;
				}
				if (filterRes.m_isHasvignette) {
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.vignette)), getResources().getResourceEntryName(R.integer.vignette));
					phototwinSwitch = StatEnumUtils.ConmmonSwicht.OPEN;
				} else {
					phototwinSwitch = StatEnumUtils.ConmmonSwicht.CLOSE;
				}
				BaseRes filterTheme = FilterItemBuilder.findTheme(filterItems, filterRes.m_id);
				if (filterTheme != null) {
					filterThemeId = filterTheme.m_tjId + "";
				} else {
					filterThemeId = "0";
				}
				filterTjId = filterRes.m_tjId + "";
			}
			// Front camera maps to the first switch value.
			StatEnumUtils.CamerSwitch cameraSwitch = isFrontCamera ? StatEnumUtils.CamerSwitch.CAMER_SWICHT_1 : StatEnumUtils.CamerSwitch.CAMER_SWICHT_2;

			String teachLineFromTjId = null;
			StatEnumUtils.TeachLineFrom teachLineFrom = null;
			StatEnumUtils.TeachLineShowMode showMode = null;
			String teachLineTjId = null;
			// Line details only with a line active.
			if (hasCameraLine) {
				if (specialDetail != null)
					teachLineFrom = StatEnumUtils.TeachLineFrom.TEACH_LINE_FROM_ACTIVITY;
				else if (backMode < 0)
					teachLineFrom = StatEnumUtils.TeachLineFrom.TEACH_LINE_FROM_CUSTOM;
				else
					teachLineFrom = StatEnumUtils.TeachLineFrom.TEACH_LINE_FROM_OFFICIAL;
				// 辅助线统计Id
				TeachLineRes effect = TeachLineManager.findTeachLine(backMode);
				// Ids come from the line found by backMode.
				if (effect != null) {
					teachLineTjId = effect.m_tjId + "";
					teachLineFromTjId = effect.m_themeId + "";
				}
				// 辅助线显示模式
				if (hasSecondary) {
					showMode = StatEnumUtils.TeachLineShowMode.TEACH_LINE_SHOW_TRANSPARENT;
				} else {
					showMode = StatEnumUtils.TeachLineShowMode.TEACH_LINE_SHOW_COMPOSITION;
				}
			}
			StatEnumUtils.PictureSize pictureSize = null;
			// Photo ratios 0, 1 and 2 map to sizes; others send null.
			int picsize = config.focusMode;
			if (picsize == 0)
				pictureSize = StatEnumUtils.PictureSize.PictureSize9_16竖;
			else if (picsize == 1)
				pictureSize = StatEnumUtils.PictureSize.PictureSize3_4;
			else if (picsize == 2)

				pictureSize = StatEnumUtils.PictureSize.PictureSize1_1;
			// 背景模式
			String bgThemeTjId = "" + getBackgroundTjId();
			// Background id 0 when none.
			BeautyShapeBean shapeBean = beautyShape;
			// Sends the camera event with all values.
			AppStatistics.trackCamera(filterThemeId, filterTjId, shapeBean.clean * 8,
					shapeBean.color * 6, shapeBean.littleFace, shapeBean.thinFace,
					shapeBean.shavedFace, shapeBean.chin, shapeBean.forehead, shapeBean.cheekBones,
					shapeBean.bigEye, shapeBean.canthus, shapeBean.eysSpan, shapeBean.shrinkNose,
					shapeBean.noseWing, shapeBean.noseHeight, shapeBean.mouth, shapeBean.mouthHeight,
					shapeBean.beautifulTeeth, flashModeEnum, null, countdownTimeEnum,
					mirroSwicht, cameraSwitch, phototwinSwitch, recollect, showMode,
					teachLineFrom, teachLineFromTjId, teachLineTjId, pictureSize, bgThemeTjId);
		}

	}

    /**
     * The cast means the page's context must be an Activity, or this throws ClassCastException.
     */
    private void setScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            ((Activity) this.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity) this.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }
    /**
     * Sends the flash mode for the current mode: video uses defaultFlashMode, mode 2 uses
     * flashMode, mode 1 always turns it off.
     */
    private void applyFlashMode() {
        PlayerHandler cameraHandler = this.getCameraHandler();
        if (cameraHandler != null) {
            // Video flash.
            if (this.cameraMode == 0) {
                cameraHandler.requestFlashMode(defaultFlashMode);
            } else if (this.cameraMode == 2) {
                cameraHandler.requestFlashMode(flashMode);
            } else if (this.cameraMode == 1) {
                // Mode 1 has no flash.
                cameraHandler.requestFlashMode("off");
            }
        }
    }
    /**
     * Posts a fade-in of the mask on the UI thread.
     */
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
     * Sets defaultDuration from the length or music and updates the recorder's limit for the
     * quality mode.
     */
    private void applyRecordDuration() {
        // A 0 length uses the music length; musicRes must then be set.
        if (this.config.maxVideoSeconds == 0) {
            this.defaultDuration = this.musicRes.duration * 1000;
        } else {
            // A nonzero length is remembered as the maximum.
            this.config.maxRecordSeconds = this.config.maxVideoSeconds;
            this.defaultDuration = this.config.maxVideoSeconds * 1000;
        }

        // Mode 0 follows music sections.
        if (this.config.qualityMode == 0) {
            this.updateSegmentTimes();
        } else if (this.config.qualityMode == 1) {
            this.recordManager.setMaxDuration((long) this.defaultDuration);
        } else {
            // Equal sections: 15000 ms over 3 gives 5000 ms each.
            this.recordManager.setMaxDuration((long) (this.defaultDuration / this.config.qualityMode));
        }

    }
    /**
     * Sets progress sections and the recorder limit for the quality mode; non-music modes are
     * remembered in timerMode.
     */
    private void applyMusicSection() {
        // Mode 0 needs music.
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
            // Free mode is one section with the full length.
            this.config.timerMode = this.config.qualityMode;
            this.updateScriptHint(false);
            // One section.
            this.uiController.videoProgressView.setSection(1);
            this.recordManager.setMaxDuration((long) this.defaultDuration);
        } else {
            this.config.timerMode = this.config.qualityMode;
            this.updateScriptHint(false);
            this.uiController.videoProgressView.setSection(this.config.qualityMode);
            // Each of N sections gets the total over N.
            this.recordManager.setMaxDuration((long) (this.defaultDuration / this.config.qualityMode));
        }

    }
    /**
     * Runs on the render thread, so it reads mask geometry when the task executes, not when it is
     * queued. The ratio is the mask width over its height, and the vertical offset is measured
     * below notchOffset. When flipHorizontal is set, the offset is mirrored against renderViewHeight.
     */
    private void applyRenderViewport() {
        if (this.renderView != null) {
            this.renderView.addRenderTaskDelayed(3, new RenderTask<FilterRenderer>() {
                @Override
                public void execute(RenderThread thread, FilterRenderer renderer) {
                    if (renderer != null && uiController.maskView != null) {
                        float ratio = 1.0F * (float) uiController.maskView.getDestRect().width() / (float) uiController.maskView.getDestRect().height();
                        int offsetY = uiController.maskView.getDestRect().top - notchOffset;
                        if (flipHorizontal) {
                            offsetY = renderViewHeight - uiController.maskView.getDestRect().height() - offsetY;
                        }

                        renderer.setRatioAndOrientation(ratio, frameDegree, offsetY);
                        // The first argument is the mask centre's offset from the preview centre,
                        // as a fraction of renderViewHeight, plus 100. Example: height 1920, top 200,
                        // mask 1440, notch 0 gives (960 - 920) / 1920 ≈ 0.021, so 100.021.
                        renderer.setSpecialEffectParams(((float) renderViewHeight / 2.0F - ((float) uiController.maskView.getDestRect().top + uiController.maskView.getDestRect().height() / 2.0F - (float) notchOffset)) / (float) renderViewHeight + 100.0F, offsetY);
                        if (filterRes != null && filterRes.m_isHasBlur) {
                            renderer.setCircleBlurOrientation(frameDegree);
                        }
                    }

                }
            });
        }

    }
    /**
     * Lays out preview, mask and brightness bar for the current mode and ratio, then rebuilds the
     * render view or only its viewport.
     */
    private void layoutPreview(boolean animate) {
        if (this.cameraMode == 0) {
            // Video mode uses the video mask.
            this.setVideoCameraMaskSize(animate);
            // In video mode the render view fills the 16:9 frame that the mask is laid on.
            this.renderViewWidth = this.maskScreenWidth;
            this.renderViewHeight = this.maskScreenHeight;
        } else {
            boolean applyPreview = true;
            int neededOffset;
            if (uiController.headView != null) {
                uiController.headView.updateModeIcons();
            }

            // Full screen: preview and render view fill the screen with no offsets.
            if (this.config.focusMode == 4) {
                this.previewLayoutWidth = ShareData.m_screenRealWidth;
                this.previewLayoutHeight = ShareData.m_screenRealHeight;
                this.renderViewWidth = this.previewLayoutWidth;
                this.renderViewHeight = this.previewLayoutHeight;
                this.baseTop = 0;
                this.notchOffset = 0;
                neededOffset = 0;
            } else if (this.config.focusMode == 0) {
                // 9:16: a 16:9 height from the width.
                this.previewLayoutWidth = ShareData.m_screenRealWidth;
                this.previewLayoutHeight = (int) (this.previewLayoutWidth * 16.0F / 9.0F);
                this.renderViewWidth = this.previewLayoutWidth;
                this.renderViewHeight = this.previewLayoutHeight;
                this.baseTop = 0;
                this.notchOffset = 0;
                neededOffset = 0;
            } else if (this.config.focusMode != 1) {
                // Square preview over a 4:3 render view, placed 202 units down.
                this.previewLayoutWidth = ShareData.m_screenRealWidth;
                this.previewLayoutHeight = this.previewLayoutWidth;
                this.renderViewWidth = this.previewLayoutWidth;
                // 4:3 render height.
                this.renderViewHeight = (int) (this.previewLayoutWidth * 4.0F / 3.0F);
                neededOffset = ScreenAdapter.adaptWidth1920(202);
                // (16/9 - 4/3) of the width over 2.5; 1080 gives (1920 - 1440) / 2.5 = 192.
                this.notchOffset = Math.round((this.renderViewWidth * 16.0F / 9.0F - this.renderViewHeight) / 2.5F);
                this.baseTop = neededOffset;
            } else {
                // 3:4: preview and render view both 4:3.
                this.previewLayoutWidth = ShareData.m_screenRealWidth;
                this.previewLayoutHeight = (int) (this.previewLayoutWidth * 4.0F / 3.0F);
                this.renderViewWidth = this.previewLayoutWidth;
                this.renderViewHeight = this.previewLayoutHeight;
                this.baseTop = 0;
                // Same offset as the square case.
                this.notchOffset = Math.round((this.renderViewWidth * 16.0F / 9.0F - this.renderViewHeight) / 2.5F);
                neededOffset = 0;
            }

            // Notched or tall screens add status bar and head height, except in full screen.
            if ((ShareData.m_HasNotch || this.isTallScreen) && this.config.focusMode != 4) {
                this.notchOffset = this.notchOffset + (this.uiController.statusBarOffset + this.uiController.headHeight);
            }

            // The preview top includes the notch offset.
            neededOffset += this.notchOffset;
            if (this.uiController.previewLayout != null) {
                this.layoutParams = (FrameLayout.LayoutParams) this.uiController.previewLayout.getLayoutParams();
                this.layoutParams.width = this.previewLayoutWidth;
                this.layoutParams.height = this.previewLayoutHeight;
                this.layoutParams.topMargin = neededOffset;
                this.uiController.previewLayout.requestLayout();
            }

            if (this.uiController.brightnessBar != null) {
                this.layoutParams = (FrameLayout.LayoutParams) this.uiController.brightnessBar.getLayoutParams();
                // Brightness bar centred on the preview.
                this.layoutParams.topMargin = (int) ((float) neededOffset + (float) this.previewLayoutHeight / 2.0F - this.uiController.menuHeight / 2.0F);
                this.uiController.brightnessBar.requestLayout();
            }

            // Saved for video masks.
            this.previewTop = neededOffset;
            // Mask covers the preview, animated if asked.
            this.uiController.maskView.setMaskRect(0, this.previewTop, this.previewLayoutWidth, this.previewTop + this.previewLayoutHeight, animate);
            // Resize the render view the first time or when switching to or from a full-height ratio
            if (this.previousRatio != this.config.focusMode) {
                // Rebuild when the old ratio is -1, 0 or 4, or when 1 or 2 change to 0 or 4; for
                // example 1 to 2 keeps the 4:3 render view.
                if (this.previousRatio != -1 && this.previousRatio != 0 && this.previousRatio != 4) {
                    if (this.previousRatio == 1 || this.previousRatio == 2) {
                        if (this.config.focusMode != 0 && this.config.focusMode != 4) {
                            applyPreview = false;
                        }
                    } else {
                        applyPreview = false;
                    }
                }
            } else {
                // An unchanged ratio needs no rebuild.
                applyPreview = false;
            }
            // Rebuild, or without animation only the viewport; animated masks update the viewport
            // through maskCallback.
            if (applyPreview) {
                this.resizeRenderView();
            } else if (!animate) {
                // Viewport only.
                this.applyRenderViewport();
            }

        }
    }

    /**
     * Requests music focus, then after delay sets UI, video size and music position and starts the
     * recorder.
     */
    private void startRecordDelayed(int delay) {
        // Focus is requested before the delay.
        this.requestMusicFocus();
        // Runs on uiHandler after delay ms.
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordManager != null) {
                    try {
                        // Recording UI shows before the recorder starts.
                        setRecordingUi(true);
                        updateVideoSize();
                        if (musicRes != null) {
                            musicController.pause();
                            // Music starts from the clip's offset.
                            musicController.seekTo(musicStartOffset);
                        }

                        // Paused when lastIndex is 1 with no music at speed 1.0.
                        recordManager.setPaused(lastIndex == 1 && musicRes == null && currentRatio == 1.0F);
                        // The audio flag is true only when recordDegree is not a multiple of 180,
                        // for example 90 or 270.
                        recordManager.setAudioEnabled(recordDegree % 180 != 0);
                        // Start errors are printed and the recording does not start.
                        recordManager.startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, (long) delay);
    }
    /**
     * Sets the output size for the video ratio and swaps it for sideways recordings except 9:16.
     */
    private void updateVideoSize() {
        // 9:16 720x1280, 16:9 1080x608, 2.35:1 1080x460, 1:1 720x720, 3:4 720x960.
        if (this.config.ratioMode == 1) {
            this.videoWidth = 720;
            this.videoHeight = 1280;
        } else if (this.config.ratioMode == 2) {
            this.videoWidth = 1080;
            this.videoHeight = 608;
        } else if (this.config.ratioMode == 3) {
            this.videoWidth = 1080;
            this.videoHeight = 460;
        } else if (this.config.ratioMode == 4) {
            this.videoWidth = 720;
            this.videoHeight = 720;
        } else if (this.config.ratioMode == 5) {
            this.videoWidth = 720;
            this.videoHeight = 960;
        }

        if (this.recordManager != null) {
            // At 90 or 270 the size swaps, for example 16:9 becomes 608x1080.
            if (this.config.ratioMode != 1 && this.recordDegree % 180 != 0) {
                int width = this.videoWidth;
                this.videoWidth = this.videoHeight;
                this.videoHeight = width;
            }

            // The recorder gets the final size.
            this.recordManager.setVideoSize(this.videoWidth, this.videoHeight);
        }

    }
    /**
     * Switches camera facing; index is the current one, and index == 0 means the new camera is
     * front.
     */
    private void switchCamera(int index) {
        // Ignored during another switch.
        if (!isCapturing) {
            StatService.onEvent(this.getContext(), String.valueOf(this.getResources().getInteger(R.integer.p2i_camera_page_00fa)), this.getResources().getResourceEntryName(R.integer.p2i_camera_page_00fa));
            if (this.cameraMode == 0) {
                AppStatistics.trackClick(R.string.p2s_camera_page_074f);
            }

            // Focus icons hide during the switch.
            if (uiController.lightIcon.getVisibility() == VISIBLE || uiController.flashIcon.getVisibility() == VISIBLE) {
                uiController.lightIcon.setVisibility(GONE);
                uiController.flashIcon.setVisibility(GONE);
            }

            PlayerHandler cameraHandler = this.getCameraHandler();
            if (cameraHandler != null) {
                // The mask resets before the switch.
                uiController.maskView.resetMask();
                // Cleared by maskCallback or onScreenShot.
                isCapturing = true;
                cameraHandler.requestSwitchCamera();
                // Index 0 gives front.
                isFrontCamera = index == 0;
                if (this.cameraMode == 2) {
                    // Stores the new index: front is 1.
                    this.config.flashMode = index == 0 ? 1 : 0;
                    if (isFrontCamera) {
                        AppStatistics.trackClick(R.string.p2s_camera_page_07a9);
                    }
                } else if (this.cameraMode == 1) {
                    this.config.flashMode = index == 0 ? 1 : 0;
                    if (isFrontCamera) {
                        AppStatistics.trackClick(R.string.p2s_camera_page_07a9);
                    }
                } else if (this.cameraMode == 0 && uiController.headView != null) {
                    // Video mode keeps its index in beautyLevel.
                    this.config.beautyLevel = index == 0 ? 1 : 0;
                }

                // Marks the switch for the render helper.
                getRenderHelper().cameraSwitched = true;
                // The front camera restores smoothing that the rear camera dropped for lack of a
                // face.
                if (isFrontCamera && beautyStrength == 0.0F && beautyShape.clean != 0.0F) {
                    beautyStrength = beautyShape.clean;
                }
            }

        }
    }
    /**
     * The per-page settings are skipped while a clip is started, the site is external, or the page
     * was opened for the patch guide. SettingCache.save still always runs.
     */
    private void saveSettings(boolean saveMaterial) {
        // Preset, external and patch entries skip page settings.
        if (!clipStarted && !isExternalSite && !isPatchEntry) {
            if (saveMaterial) {
                if (this.musicRes != null) {
                    lastMaterialId = this.musicRes.m_id;
                } else {
                    lastMaterialId = 0;
                }
            }

            // Special activities do not save mode or fast take.
            if (this.specialDetail == null) {
                SettingCache.putString(this.getContext(), "camera_mode", "" + this.cameraMode);
                SettingCache.putString(this.getContext(), "camera_fastaken", "" + (isFastTaken ? 1 : 0));
            }

            SettingCache.putString(this.getContext(), "camera_filter", "" + this.filterIndex);
            this.beautyShape.toWriteJson(this.getContext());
            this.config.save(this.getContext());
        }

        SettingCache.save(this.getContext());
    }
    /**
     * Fades the brightness bar out when shown.
     */
    private void hideBrightnessBar() {
        if (uiController.brightnessBar != null && uiController.brightnessBar.getVisibility() == VISIBLE) {
            uiController.brightnessBar.fadeOut();
        }

    }

    /**
     * Clears the chosen music and restores the non-music length and sectioning.
     */
    private void resetMusic() {
        this.updateScriptHint(false);
        // Clearing musicRes turns off music sections.
        this.musicRes = null;
        this.musicController.seekTo(0);
        this.musicController.setScale(1.0F, 1.0F);
        // Playback resets through the view when it exists.
        if (this.uiController.musicView != null) {
            this.uiController.musicView.resetPlayback();
        } else {
            this.musicController.pause();
        }

        // The album button is usable again.
        this.uiController.bottomView.setToAlbumEnable(true);
        this.uiController.bottomView.switchIcon.setIconResource(R.drawable.ic_to_music, R.string.p2s_camera_page_00fd);
        this.uiController.videoSettingView.sectionMusicView.setTextColor(this.getContext().getResources().getColor(R.color.p2c_camera_head_view_0139));
        // timerMode and maxRecordSeconds hold the values before music.
        this.config.qualityMode = this.config.timerMode;
        this.config.maxVideoSeconds = this.config.maxRecordSeconds;
        this.uiController.videoSettingView.setDuration(-1, false);
        this.uiController.videoSettingView.setSection(this.config.qualityMode, true);
        this.uiController.videoSettingView.setDurationLimit(this.config.maxVideoSeconds, true);
    }
    /**
     * lineViewSliding is true for the length of the slide-out animation. A second call during it
     * only locks the UI and returns. Both paths call onResume once the line view is gone.
     */
    private void hideLineView(boolean animated) {
        if (uiController.lineView != null && uiController.lineView.getVisibility() == View.VISIBLE) {
            // The UI locks before any check, also during a slide.
            uiController.lineView.setUILock(true);
            if (lineViewSliding){
                            return;
            }
            StatService.onPageEnd(getContext(), getResources().getResourceEntryName(R.integer.p2i_camera_page_010e));
            AppStatistics.trackClick(R.string.p2s_camera_page_07c9);
            AppStatistics.trackClick(R.string.p2s_camera_page_07da);
            // Without animation the view hides at once.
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
                        lineViewSliding = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        uiController.lineView.setVisibility(View.GONE);
                        lineViewSliding = false;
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
     * Shows a no-face hint after MAX_FACE_MISS_COUNT misses with a background, and hides it when a
     * face returns; view changes are posted.
     */
    private void updateFaceDetectTip(boolean hasFace) {
        if (hasFace) {
            // The hint is hidden only if it was shown or misses were counted.
            if ((this.faceTipShown || this.faceMissCount.get() > 0) && this.uiController != null) {
                this.post(() -> {
                    if (this.uiController != null) {
                        this.uiController.hideBottomHint();
                    }
                });
            }

            // A face resets both flag and counter.
            this.faceTipShown = false;
            this.faceMissCount.set(0);
        } else if (!this.faceTipShown && this.faceDetectEnabled && this.backgroundHolder != null && this.faceMissCount.incrementAndGet() > MAX_FACE_MISS_COUNT) {
            // Shown once per miss run; the counter restarts.
            this.faceTipShown = true;
            this.faceMissCount.set(0);
            if (this.uiController != null) {
                // Posted to the UI thread.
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
     * nothing. beautyPanelShown mirrors whether the music layout is shown.
     */
    private void toggleBeautyPanel(boolean switchOn) {
        if (uiController.musicLayout != null) {
            if (switchOn && uiController.musicLayout.getVisibility() != VISIBLE) {
                this.beautyPanelShown = true;
                this.uiController.musicCloseIcon.setImageResource(R.drawable.p2d_camera_page_03ab);
                uiController.musicLayout.setVisibility(VISIBLE);
                com.elnenor.utils.AnimationHelper.fadeView(uiController.musicLayout, 200L, 0L, 0.0F, 1.0F, false, null);
            } else if (!switchOn && uiController.musicLayout.getVisibility() == VISIBLE) {
                // Hiding also clears the filter tip.
                this.clearTipView();
                this.beautyPanelShown = false;
                uiController.musicLayout.setVisibility(GONE);
                com.elnenor.utils.AnimationHelper.fadeView(uiController.musicLayout, 200L, 0L, 1.0F, 0.0F, false, null);
            }

        }
    }

    /**
     * true shows the capture menu and hides bars and tips; false restores them with a confirm tip.
     */
    private void setRecordMode(boolean menuShown) {
        // The menu is created once.
        if (this.uiController.menuLayout == null) {
            this.uiController.showCaptureMenu();
        }

        // Used when recording is full.
        if (menuShown) {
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
            // Brings the bars back.
            this.uiController.menuLayout.setVisibility(GONE);
            this.uiController.headView.setVisibility(VISIBLE);
            this.uiController.bottomView.setVisibility(VISIBLE);
            this.uiController.shutterView.setVisibility(VISIBLE);
            this.uiController.tipText.setText(this.getContext().getString(R.string.confirm_ok));
            this.uiController.tipIcon.setVisibility(VISIBLE);
            this.uiController.tipLayout.setVisibility(VISIBLE);
        }

    }


    /**
     * Builds a line from the article's composition data, or returns null without it.
     */
    private TeachLineRes buildTeachLine() {
        if (this.articleBean.getComposition_line() != null) {
            TeachLineRes teachLineRes = new TeachLineRes();
            teachLineRes.m_id = 0;
            String ratio = this.articleBean.getComposition_line().getScale();
            // "1:1" gives ratio 2, "3:4" ratio 1, other scales ratio 1 with flipBitmap.
            if (ratio.equals("1:1")) {
                teachLineRes.ratio = 2;
            } else if (ratio.equals("3:4")) {
                teachLineRes.ratio = 1;
            } else {
                // Other scales rotate the line images.
                this.flipBitmap = true;
                teachLineRes.ratio = 1;
            }

            // Material image is the line; compose image the cover.
            teachLineRes.m_source = this.articleBean.getComposition_line().getMaterial_img();
            teachLineRes.m_cover = this.articleBean.getComposition_line().getCompose_img();
            return teachLineRes;
        } else {
            return null;
        }
    }
    /**
     * Called when the camera opens: reads facing and id, restores exposure, and pushes image mode,
     * flash and render settings.
     */
    @Override
    public void onCameraOpen() {
        PlayerHandler cameraHandler = this.getCameraHandler();
        if (cameraHandler != null) {
            CameraHandlerThread cameraThread = (CameraHandlerThread) cameraHandler.getController();
            if (cameraThread != null) {
                // Facing comes from the camera thread.
                this.isFrontCamera = cameraThread.isFront();
                // Used by the degree methods.
                this.openCameraId = cameraThread.getCameraId();
                // Preview frames are turned on.
                cameraThread.setPreviewEnabled(true);
                cameraThread.setListener(this);
                cameraThread.setOrientationEventListenerEnable(this.flagEnabled);
                // Restores the last brightness value.
                cameraHandler.requestExposureValue(this.brightnessValue);
                cameraHandler.requestAutoFocus(false);
                cameraHandler.requestAutoLoopFocus(false);
                // On devices whose model name contains "MIX", MSG_FLIP_VIEW is sent after 500 ms.
                // Any pending copy is removed first, so at most one is queued.
                if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
                    this.uiHandler.removeMessages(MSG_FLIP_VIEW);
                    this.uiHandler.sendMessageDelayed(this.uiHandler.obtainMessage(MSG_FLIP_VIEW, true), 500L);
                }
            }
        }

        // renderView must exist here.
        this.renderView.addRenderTask(new RenderTask<FilterRenderer>() {
            @Override
            public void execute(RenderThread thread, FilterRenderer renderer) {
                renderer.setImageMode(isFrontCamera);
            }
        });
        // Flash for the current mode.
        this.applyFlashMode();
        // The next frame schedules autofocus.
        this.firstFrameFlag = true;
        // Registers this page with the render thread.
        this.applyRenderSettings();
    }
    /**
     * Sends clips on: waits for files, checks external length, then exports, edits all (-1) or
     * records one clip.
     */
    private void finishVideoRecord(final int clipIndex) {
        // Only when idle.
        if (recordState != 0) {
            return;
        }
        // Locks capture during the handoff.
        captureLocked = true;
        long totalMs = 0L;
        int delayMs = 0;
        // Adds clip ends and checks each file.
        for (int i = 0; i < videoBeans.size(); i++) {
            totalMs += videoBeans.get(i).endTime;
            if (!FileUtils2.isFileExists(videoBeans.get(i).outputPath)) {
                delayMs = 100;
            }
        }
        // External entries need 2000 ms or more.
        if (isExternalSite && totalMs < 2000) {
            captureLocked = false;
            MessageDialog dialog = MessageDialog.create(getContext(), 2);
            dialog.setDialogTitle(getContext().getString(R.string.str_video_shoot_time_too_short));
            dialog.setCancelText(getContext().getString(R.string.determine));
            dialog.show();
            return;
        }
        // External entries show export progress.
        if (isExternalSite) {
            showProgressView();
        }
        if (delayMs != 0) {//等待所有本地录像完成
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Non-external entries show a spinner once.
                    if (!isExternalSite && progressDialog == null) {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setCancelable(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(getResources().getString(R.string.waitings));
                        progressDialog.show();
                    }
                    // Retries every 100 ms until all files exist.
                    finishVideoRecord(clipIndex);
                }
            }, delayMs);
            return;
        }
        // Files ready; the spinner closes.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Shared params cleared.
        params.clear();
        // External entries export.
        if (isExternalSite) {
            saveVideo();
            return;
        }
        // -1 sends all clips to edit.
        if (clipIndex == -1) {
            params.put("key_videoBean", videoBeans);
            pageRouter.openVideoEdit(getContext(), params);
        } else {
            // One clip goes to the record page.
            params.put("key_videoBean", videoBeans.get(clipIndex));
            pageRouter.openVideoRecord(getContext(), params);
        }
        // Unlocks capture.
        captureLocked = false;
    }
    /**
     * Moves to the previous or next filter by swipe and applies it with its name; wraps at both
     * ends.
     */
    private void switchFilterBySwipe(float deltaX) {
        // Blocked in selfie entry and while recording.
        if (!isFilterSwitchable || recordState != 0) {
            return;
        }
        // Needs two or more filters.
        if (filterItems == null || filterItems.size() <= 1) {
            return;
        }
        // Index built once.
        if (filterUriIndex == null) {
            filterUriIndex = FilterIndexMap.getInstance();
            filterUriIndex.reset();
            filterUriIndex.buildIndex(filterItems);
        }
        // Position of the current filter id.
        int position = filterUriIndex.indexOfUri(filterIndex);
        if (downX - deltaX < 0.0F) {//右移
            position--;
        } else if (downX - deltaX > 0.0F) {//左移
            position++;
        }
        // Wraps: position count becomes 0 and -1 becomes count-1.
        int count = filterUriIndex.getCount();
        // For count 10, 10 becomes 0.
        if (position >= count) {
            position = 0;
        } else if (position < 0) {
            position = count - 1;
        }
        // Nothing happens with an empty index.
        if (count == 0) {
            return;
        }
        if (position >= count || position < 0) {
            return;
        }
        // Position back to a filter id.
        filterIndex = filterUriIndex.getUriAt(position);
        filterRes = FilterItemBuilder.findFilterById(filterItems, filterIndex);
        // Keeps the panel's blur and vignette and selects it in the tab.
        if (uiController.filterView != null && filterRes != null) {
            filterRes.m_isHasBlur = uiController.filterView.filterTab.blurSelected;
            filterRes.m_isHasvignette = uiController.filterView.filterTab.darkSelected;
            ((CameraFilterTabView) uiController.filterView.filterTab).selectUri(filterIndex, false);
        }
        // Shows the name.
        if (filterRes != null) {
            applyFilter(filterRes, true);
        }
    }
    /**
     * lastNavVisibility caches the last visibility so repeat calls do nothing. Its initial -1 matches
     * no visibility value, so the first call always applies.
     */
    private void applyNavigationVisibility(int visibility) {
        if (visibility == lastNavVisibility) {
            return;
        }
        // View.VISIBLE shows the bars; GONE hides them.
        int state = ShareData.showOrHideStatusAndNavigation(getContext(), visibility == View.VISIBLE, savedSystemUiFlag, visibility == View.VISIBLE, ShareData.m_HasNotch);
        // The state from the first hide is kept.
        if (savedSystemUiFlag == -1 && visibility == View.GONE) {
            savedSystemUiFlag = state;
        }
        lastNavVisibility = visibility;
    }
    /**
     * Shows or hides the video setting view; it shows only with no clips.
     */
    private void setEmptyHintVisible(boolean visible) {

        if (uiController.videoSettingView == null) {
            return;
        }
        // Fades in when hidden and no clips exist.
        if (videoBeans.size() == 0 && visible && uiController.videoSettingView.getVisibility() != View.VISIBLE) {
            uiController.videoSettingView.setVisibility(View.VISIBLE);
            AnimationHelper.fadeView(uiController.videoSettingView, 200L, 0L, 0f, 1f, false, null);
        } else if (!visible && uiController.videoSettingView.getVisibility() == View.VISIBLE) {
            // Fades out and hides.
            AnimationHelper.fadeView(uiController.videoSettingView, 200L, 0L, 1f, 0f, false, null);
            uiController.videoSettingView.bottomBarIcon.clearAnimation();
            uiController.videoSettingView.bottomBarIcon.setVisibility(View.GONE);
            uiController.videoSettingView.setVisibility(View.GONE);
        }
    }
    /**
     * Clears static clips; clearFile also deletes the JSON file.
     */
    public static void clearVideoList(boolean clearFile) {
        videoBeans.clear();
        currentClipIndex = -1;
        dualCamera = false;
        // Deletes the saved list.
        if (clearFile) {
            FileUtils2.deleteFile(VideoBeanConfig.videoBeanPath);
        }
    }
    /**
     * Moves the flash icon to the point, animated from its place or placed at once.
     */
    private void animateFocusViewTo(final float targetX, final float targetY) {
        // Animates only after the first placement and when no icon is held.
        if (focusViewX != 0.0F && !flashIconTouched && !lightIconTouched) {
            final int startLeft = uiController.flashIcon.getLeft();
            final int startTop = uiController.flashIcon.getTop();
            AnimationHelper.animateFloat(150L, 0.0F, 1.0F,
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                            layoutParams = (FrameLayout.LayoutParams) uiController.flashIcon.getLayoutParams();
                            // Centres the icon on the target at each fraction.
                            int l = (int) (startLeft + (targetX - uiController.flashIcon.getWidth() / 2.0F - startLeft) * fraction);
                            int t = (int) (startTop + (targetY - uiController.flashIcon.getHeight() / 2.0F - startTop) * fraction);
                            layoutParams.setMargins(l, t, -l, -t);
                            uiController.flashIcon.requestLayout();
                        }
                    });
        } else {
            // Places at once, centred on the target.
            layoutParams = (FrameLayout.LayoutParams) uiController.flashIcon.getLayoutParams();
            layoutParams.setMargins((int) (targetX - uiController.flashIcon.getWidth() / 2.0F), (int) (targetY - uiController.flashIcon.getHeight() / 2.0F),
                    -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
            uiController.flashIcon.setLayoutParams(layoutParams);
        }
        // The target is kept as the focus point.
        focusViewX = targetX;
        focusViewY = targetY;
    }

    /**
     * Saves a copy of the raw picture when the system album setting is "1" and storage is
     * writable.
     */
    private void saveBitmapToAlbum(Bitmap bitmap) {
        //读取保存原图设置
        String value = SettingCache.getValue(getContext(), "cmr_save_img_to_sys");
        // Setting "1" and writable storage.
        if (!TextUtils.isEmpty(value) && value.equals("1") && FileUtils2.isStorageWritable()) {
            // A copy so the original can go on.
            final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The path is set before the thread starts; openEditPage reads it.
            originalPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit.jpg";
            // The JPEG is written off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (copy != null && !copy.isRecycled()) {
                        ImageUtils.WriteJpg(copy, 100, originalPath);
                    }
                    // Tells the album about the file.
                    AlbumImageHelper.viewImage(getContext(), originalPath);
                }
            }).start();
        }
    }
    /**
     * Abandons focus only if it was requested.
     */
    private void releaseAudioFocus() {
        if (audioManager != null && audioFocusGranted) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }
    /**
     * Grows the preview frame from the centre to the drop point over 100 ms and unlocks bars at
     * the end.
     */
    private void animateShowUi(float endX, float endY, float startScale) {
        uiController.resetButton.setVisibility(View.GONE);
        // From centre to endX.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(uiController.previewFrame, "x", (uiController.previewLayout.getWidth() - uiController.previewFrame.getWidth()) / 2, endX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(uiController.previewFrame, "y", (uiController.previewLayout.getHeight() - uiController.previewFrame.getHeight()) / 2, endY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(uiController.previewFrame, "scaleX", startScale, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(uiController.previewFrame, "scaleY", startScale, 1.0F);
        // Alpha 0.4 to 1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(uiController.previewFrame, "alpha", 0.4F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Corner shows and bars unlock.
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
        // All together.
        set.playTogether(translationX, translationY, scaleX, scaleY, alpha);
        set.setDuration(100L).start();
    }
    /**
     * true re-reads whether the display is at 180 degrees; then the flip goes to the render
     * thread.
     */
    private void updateRenderFlip(boolean fromMainThread) {
        // Only from the UI thread.
        if (fromMainThread) {
            if (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
                flipHorizontal = true;
            } else {
                flipHorizontal = false;
            }
        }
        // Sent to the render thread.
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
     * Same as animateFocusViewTo but for lightIcon. The last target is kept in lightIconX and
     * lightIconY, and a stored lightIconX of 0 means not yet placed.
     */
    private void animateLightIconTo(final float targetX, final float targetY) {
        if (lightIconX != 0.0F && !lightIconTouched && !flashIconTouched) {//已经不是初始位置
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
        lightIconX = targetX;
        lightIconY = targetY;
    }
    /**
     * Builds a BitmapLoadRequest from the picture data: filter and beauty if needed, flip and
     * rotation flags, then renders the raw and filtered bitmaps and posts MSG_PREVIEW_DONE.
     */
    void saveTakePicture(byte[] photoData, FilterRenderer filterRenderer) {
        boolean flipFlag = false;
        hasEffects = false;
        // Null data does nothing.
        if (photoData == null) {
            return;
        }
        // Null when no effect applies.
        ResourceConfig resourceConfig = new ResourceConfig();
        // Filter only when baked in.
        if (filterRes != null && applyFilterOnSave) {
            // Filter id 0 is applied only when it carries blur or vignette. Any other id is
            // applied whenever applyFilterOnSave is set.
            if (filterIndex != 0) {
                resourceConfig.setFilter(filterRes);
                hasEffects = true;
            } else if (filterRes.m_isHasBlur || filterRes.m_isHasvignette) {
                resourceConfig.setFilter(filterRes);
                hasEffects = true;
            }
        }

        // Smoothing only with nonzero strength.
        if (beautyStrength != 0.0F) {
            resourceConfig.beautyShape = beautyShape;
            resourceConfig.setStrength(beautyShape.clean);
            hasEffects = true;
        }

        // Skin tone when nonzero.
        if (beautyShape.color != 0.0F) {
            resourceConfig.beautyShape = beautyShape;
            resourceConfig.setOpacity(beautyShape.color);
            hasEffects = true;
        }

        // Sharpen is halved for rendering and doubled back at the end, so for example 0.4 becomes
        // 0.2 and then 0.4 again.
        if (beautyShape.isNeedBeautyFilter() || beautyShape.beautifulTeeth != 0.0F) {
            // Halved for the render.
            beautyShape.sharpen = 0.5F * beautyShape.sharpen;
            resourceConfig.beautyShape = beautyShape;
            hasEffects = true;
        }

        // No effects gives null.
        if (!hasEffects) {
            resourceConfig = null;
        }
        // Front camera flag 1.
        int flipflag = 0;
        if (isFrontCamera) {
            flipflag = 1;
        }

        // With frontMirrorSetting at 0, the front-camera mirror moves from the flags value to the
        // preload flag, so the two are never both set here.
        if (frontMirrorSetting == 0 && flipflag == 1) {
            flipFlag = true;
            flipflag = 0;
        }

        // For example a degree of 90 gives 270.
        int cutAngle = (360 - getPictureDegree()) % 360;
        // baseDegree 90 gives 0, 0 gives 270.
        int snapPreAngle = (baseDegree - 90 + 360) % 360;

        // The request carries all options.
        BitmapLoadRequest msg = new BitmapLoadRequest();
        msg.setData(photoData);
        msg.setResource(resourceConfig);
        // Crop on tall screens.
        msg.setCropEnabled(isTallScreen);
        // Async for high quality.
        msg.setAsync(isHighQualityImg);
        // Longest side.
        msg.setMaxSide(pictureMaxSide);
        msg.setFlags(flipflag);

        msg.setPreload(flipFlag);
        msg.setRotation(cutAngle);
        msg.setOrientation(snapPreAngle);

        // Ratio from photo ratio, top and height.
        msg.computeRatio(config.focusMode, baseTop, renderViewHeight);
        // Pass 0 is the raw picture.
        Bitmap bitmap0 = filterRenderer.captureBitmap(msg, 0);
        // Raw copy to album.
        saveBitmapToAlbum(bitmap0);
        if (hasEffects) {//需要渲染美颜和滤镜
            msg.setBitmap(bitmap0);
            // Faces are tracked on the raw bitmap for beauty, with background data if enabled.
            msg.setFilterList(PocoFaceTracker.getInstance()
                    .trackFacesToList(bitmap0, 0,
                            isBgSeparateEnabled && faceDetectEnabled));
            Bitmap bitmap1 = filterRenderer.captureBitmap(msg, 1);
            msg.setFilterList(null);
            msg.setThumbnail(bitmap1);
        } else {
            // No effects: the raw bitmap is the thumbnail.
            msg.setBitmap(null);
            msg.setThumbnail(bitmap0);
        }
        // Restores sharpen.
        if (resourceConfig != null && resourceConfig.beautyShape != null) {
            resourceConfig.beautyShape.sharpen *= 2;
        }
        // Handed to the UI thread.
        uiHandler.obtainMessage(MSG_PREVIEW_DONE, msg).sendToTarget();
    }
    /**
     * Position of a mode in modeValues; 0 when not found.
     */
    private int indexOfMode(int mode) {
        if (modeValues != null) {
            for (int i = 0; i < modeValues.length; i++) {
                if (modeValues[i] == mode) {
                    return i;
                }
            }
        }
        // Unknown modes give 0.
        return 0;
    }
    /**
     * Touch start: cancels countdown or closes panels; otherwise shows focus icons and records
     * which one is held.
     */
    private void handleTouchDown(float x, float y) {
        // Flags reset.
        lightIconTouched = false;
        flashIconTouched = false;
        isAnimating = false;

        // Touch during countdown only cancels it.
        if (countdownTimer != null) {
            isAnimating = true;
            cancelCountdown();
            return;
        }
        // Panels close first.
        closeOpenPanels();
        if (isAnimating) {
            return;
        }
        isAnimating = closeOpenPanels();
        if (isAnimating) {
            return;
        }
        // Each panel close ends here.
        hideRandomView();
        if (isAnimating) {
            return;
        }
        hideFilterTab();
        if (isAnimating) {
            return;
        }
        // The flags set here tell the two animate methods which icon is under the finger.
        // flashIconTouched is set for flashIcon and lightIconTouched for lightIcon, and either one makes the
        // next move jump instead of animating.
        if (uiController.lightIcon.getVisibility() == View.VISIBLE || uiController.flashIcon.getVisibility() == View.VISIBLE) {
            // Stops icon animations.
            if (uiController.lightIcon.getAnimation() != null) {
                uiController.lightIcon.getAnimation().setAnimationListener(null);
                uiController.lightIcon.clearAnimation();
            }
            // Light icon only on rear camera.
            if (!isFrontCamera) {
                uiController.lightIcon.setVisibility(View.VISIBLE);
            } else {
                uiController.lightIcon.setVisibility(View.GONE);
            }
            if (uiController.flashIcon.getAnimation() != null) {
                uiController.flashIcon.getAnimation().setAnimationListener(null);
                uiController.flashIcon.clearAnimation();
            }
            // Flash icon shown.
            uiController.flashIcon.setVisibility(View.VISIBLE);
            // A touch on the icon holds it.
            if (BitmapUtils2.isPointInView(uiController.flashIcon, x, y)) {
                lightIconTouched = false;
                flashIconTouched = true;
            } else if (BitmapUtils2.isPointInView(uiController.lightIcon, x, y) && uiController.lightIcon.getVisibility() == View.VISIBLE) {
                lightIconTouched = true;
                flashIconTouched = false;
            }
        }
    }
    /**
     * true: recording UI with tips and time; false: restores bars and tip for the clip count.
     */
    private void setRecordingUi(boolean recording) {
        if (recording) {
            // Free mode.
            if (config.qualityMode == 1) {
                // Shutter type 2.
                uiController.shutterView.startTypeAnimation(2, 0.0F, 1.0F);
                uiController.tipLayout.setVisibility(View.GONE);
            } else {
                // Sections: type 3 with max time tip.
                uiController.shutterView.startTypeAnimation(3, 0.0F, 1.0F);
                uiController.tipText.setText(getContext().getString(R.string.record_max_time));
                uiController.tipIcon.setVisibility(View.GONE);
                uiController.tipLayout.setVisibility(View.VISIBLE);
            }
            // Bars fade out.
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
            // Tip mode for quality.
            uiController.setVideoTipMode(config.qualityMode);
            // Shows time left.
            setRecordTime(recordManager.getMaxDuration() * 1.0F / 1000.0F);
            uiController.tipsLayout.setVisibility(View.VISIBLE);
            updateScriptHint(false);
            setEmptyHintVisible(false);
        } else {
            // Shutter back.
            uiController.shutterView.reverse();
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
            // No clips: music stops and settings show.
            if (videoBeans.size() == 0) {
                musicController.setScale(1.0F, 1.0F);
                musicController.pause();
                uiController.tipLayout.setVisibility(View.GONE);
                setEmptyHintVisible(true);
            } else {
                // With clips an end tip shows.
                uiController.tipText.setText(getContext().getString(R.string.record_end_tip));
                uiController.tipIcon.setVisibility(View.VISIBLE);
                uiController.tipLayout.setVisibility(View.VISIBLE);
                // Album becomes cancel.
                uiController.bottomView.albumIcon.setIconResource(R.drawable.framework_cancle_icon, R.string.cancel);
                uiController.bottomView.setHintVisible(false, null);
                setEmptyHintVisible(false);
            }
            // Not full: music timing updates.
            if (!dualCamera) {
                updateSegmentTimes();
                updateScriptHint(true);
            }
        }
    }
    /**
     * The camera closed.
     */
    @Override
    public void onCameraClose() {
        // Clears capture state and frame flag.
        capturing = false;
        frameReceived = false;
    }
    /**
     * Shows or hides the script hint and music layout; only for script music with no panel hiding
     * the bottom bar.
     */
    private void updateScriptHint(boolean show) {
        // Needs the close icon.
        if (uiController.musicCloseIcon == null) return;
        // Script music only.
        if (musicRes != null
                && musicRes.is_script
                && !isScriptMusic) {
            // Show only in video mode with music sections.
            if (show && cameraMode == 0
                    && config.qualityMode == 0) {
                if (uiController.musicCloseIcon.getVisibility() != View.VISIBLE) {
                    uiController.musicCloseIcon.setVisibility(View.VISIBLE);
                    AnimationHelper.fadeView(
                            uiController.musicCloseIcon, 200L, 0L, 0.0f, 1.0f, false, null);
                }
                // Music layout too.
                toggleBeautyPanel(true);
            } else if (!show) {
                // Hide both.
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
     * "//" reuses the current URL. An empty current URL falls back to lineSource. In mode 0 the
     * preview is only cleared and currentImageUrl is not updated.
     */
    private void loadBackgroundImages(String url) {
        // "//" keeps the currently shown image
        if ("//".equals(url)) {
            // "//" reuses the current URL.
            url = currentImageUrl;
        }
        // Empty current URL takes lineSource.
        if ("".equals(currentImageUrl)) {
            currentImageUrl = lineSource;
        }
        // Video clears.
        if (cameraMode == 0) {
            uiController.previewImage.setImageBitmap(null);
        } else {
            // Non-empty URL loads.
            if (!TextUtils.isEmpty(url)) {
                // Through Glide cache.
                GlideUtil_4_x.loadIntoTargetWithCache(getContext(), url, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // flipBitmap rotates 90.
                        Bitmap processed = flipBitmap
                                ? MakeBmpV2.CreateBitmapV2(bitmap, 90, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888)
                                : bitmap;
                        // cameraLineApplied mirrors.
                        Bitmap later = cameraLineApplied ? BitmapUtils.mirrorBitmap(processed) : processed;
                        uiController.previewImage.setImageBitmap(later);
                    }
                }, 2);
            } else {
                uiController.previewImage.setImageBitmap(null);
            }
            // Cover only when set.
            if (!TextUtils.isEmpty(lineCover)) {
                uiController.previewFrame.setVisibility(View.VISIBLE);
                // Same rules as the line.
                GlideUtil_4_x.loadIntoTargetWithCache(getContext(), lineCover, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap processed = flipBitmap
                                ? MakeBmpV2.CreateBitmapV2(bitmap, 90, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888)
                                : bitmap;
                        Bitmap later = cameraLineApplied ? BitmapUtils.mirrorBitmap(processed) : processed;
                        uiController.previewContent.setImageBitmap(later);
                    }
                }, 2);
            }
            // Current URL stored.
            currentImageUrl = url;
        }
    }
    /**
     * Adds a clip from another page, adjusting free-mode time.
     */
    private void addVideoClip(EditParams clip) {
        // Null ignored.
        if (clip == null) return;
        // Free mode.
        if (config.qualityMode == 1) {
            // Time left after the clip.
            long remaining = recordManager.getMaxDuration() - clip.endTime;
            // Too short a remainder is merged into this clip
            if (remaining < minClipMs) {
                // For example 9000 left and clip 8700 leaves 300 < 500, so the clip becomes 9000
                // and nothing is left.
                clip.endTime = recordManager.getMaxDuration();
                recordManager.setMaxDuration(0L);
            } else {
                recordManager.setMaxDuration(remaining);
            }
        } else {
            // Other modes use full section time.
            clip.endTime = recordManager.getMaxDuration();
        }
        // Time left stored.
        clip.timeOffset = recordManager.getMaxDuration();
        clip.enabled = true;
        clip.hasAudio = false;
        // Added.
        addClip(clip);
        // Progress rebuilt.
        refreshVideoSections();
        // With two cameras, capture stays locked until MSG_VIDEO_FINISH is handled 20 ms later.
        if (dualCamera) {
            captureLocked = true;
            Message msg = uiHandler.obtainMessage(MSG_VIDEO_FINISH, Integer.valueOf(-1));
            uiHandler.sendMessageDelayed(msg, 20L);
        }
    }
    /**
     * Only x is remapped. Example: previewRatio 2.0 gives ratio 0.889. With previewLayoutWidth 1080
     * that adds 60 px after scaling, centring the 16:9 band.
     */
    private void applyFocusAt(float focusX, float focusY, float viewX, float viewY) {
        // Needs a handler.
        PlayerHandler handler = getCameraHandler();
        if (handler == null) return;
        // Map x coordinates into the 16:9 area of a wider preview
        if (previewRatio > 16.0f / 9.0f) {
            // 16/9 over ratio.
            float ratio = 16.0f / 9.0f / previewRatio;
            viewX = viewX * ratio + previewLayoutWidth * (1.0f - ratio) / 2.0f;
            focusX = focusX * ratio + previewLayoutWidth * (1.0f - ratio) / 2.0f;
        }

        // Uses the render transform.
        handler.requestFocusAndMeteringArea(focusX, focusY, viewX, viewY, getRenderHelper().viewTransform);
    }
    /**
     * Changes mode by position; switching into or out of video relayouts everything.
     */
    public void switchMode(int index) {
        // Same mode ignored.
        if (index == indexOfMode(cameraMode)) return;
        int oldMode = cameraMode;
        // From modeValues.
        cameraMode = modeValues[index];
        uiController.showCenterHint(labels[index]);
        // Video switch: full relayout.
        if (oldMode == 0 || cameraMode == 0) {
            // -1 forces a rebuild.
            previousRatio = -1;
            layoutPreview(false);
            refreshRenderMode();
            applyCameraMode();
        } else {
            // Photo to photo: viewport only.
            applyRenderViewport();
        }
        // Flash for new mode.
        applyFlashMode();
        if (cameraMode == 1) {
            AppStatistics.trackClick(R.string.p2s_camera_page_07a6);
        } else if (cameraMode == 2) {
            AppStatistics.trackClick(R.string.p2s_camera_page_07a7);
            AppStatistics.trackPageEnd(R.string.p2s_camera_page_0741);
            AppStatistics.trackPageStart(R.string.p2s_camera_page_0568);
        } else if (cameraMode == 0) {
            // Video mode clears the shoot tip.
            cameraParams.showShootTip = false;
            AppStatistics.trackClick(R.string.p2s_camera_page_07aa);
            AppStatistics.trackPageEnd(R.string.p2s_camera_page_0568);
            AppStatistics.trackPageStart(R.string.p2s_camera_page_0741);
        }
    }
    /**
     * Shrinks the preview frame back to the centre and locks the bars.
     */
    private void animateCaptureToCorner(float previewX, float previewY, float scale) {
        closeOpenPanels();
        hideRandomView();
        hideFilterTab();
        // Bars locked.
        uiController.headView.setUILock(true);
        uiController.bottomView.setUILock(true);
        uiController.previewCorner.setVisibility(View.GONE);
        // Back to centre.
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
        // Reset button shows.
        uiController.resetButton.setVisibility(View.VISIBLE);
    }
    /**
     * Shows time and shutter progress.
     */
    private void updateRecordProgress(float elapsed) {
        setRecordTime(elapsed);
        // Free mode.
        if (config.qualityMode == 1) {
            // Remaining over total, for example (9000 - 2000) / 15000 = 0.467.
            float progress = (recordManager.getMaxDuration() - elapsed * 1000.0f) * 1.0f / defaultDuration;
            uiController.shutterView.updateProgress(currentClipIndex + 1, 2, progress, true);
        } else {
            // Sections: remaining over clip.
            float progress = (recordManager.getMaxDuration() - elapsed * 1000.0f) * 1.0f / recordManager.getMaxDuration();
            uiController.shutterView.updateProgress(-1, 3, progress, true);
        }
    }
    /**
     * Ends a recording: success adds a clip; failure resets the shutter.
     */
    private void finishRecording(long duration, String filePath) {
        AppStatistics.trackClick(R.string.p2s_camera_page_0746);
        // Face rectangle on.
        setFaceRectEnable(true);
        isAdjusting = false;
        // Success.
        if (duration > 0L && filePath != null) {
            hideMask();
            reportStatistics();
            long actualDuration;
            float sectionBase;
            // Free mode length from the shutter.
            if (config.qualityMode == 1) {
                // Segment share.
                sectionBase = uiController.shutterView.getSegmentProgress(currentClipIndex + 1);
                actualDuration = (long) (defaultDuration * sectionBase);
            } else {
                // Each of 3 sections is 0.333.
                sectionBase = 1.0f / uiController.videoProgressView.getSection();
                actualDuration = recordManager.getMaxDuration();
            }
            // Clip added.
            addVideoClip(actualDuration, filePath);
            // Checks whether full.
            checkSectionLimit();
            if (dualCamera) {
                captureLocked = true;
            }
            uiController.videoProgressView.setVisibility(View.VISIBLE);
            // Progress section.
            uiController.videoProgressView.addSection(sectionBase, true, uiController.shutterView.getAnimTime());
        } else {
            // Failure resets.
            uiController.shutterView.setType(1);
            recordState = 0;
        }
        // UI restored.
        setRecordingUi(false);
        isExporting = false;
        // Orientation changed: mask updated.
        if (recordDegree != frameDegree) {
            setVideoCameraMask(true);
        }
    }
    /**
     * Handles preview touches between the head and bottom area.
     */
    private void handleTouchEvent(MotionEvent event, float x, float y) {
        // Head bottom.
        int headBottom = uiController.headView.getVisibility() == View.GONE ? 0 : uiController.headView.getBottom();
        // The bottom area of 480 units plus offset.
        int factor = ShareData.m_screenRealHeight - ScreenAdapter.adaptHeight1920(480) - uiController.extraOffset;
        // Outside the band or in the guide.
        if (y < headBottom || y > factor || patchStep != -1) {
            hideBrightnessBar();
            hideIconsAnimated();
            lightIconTouched = false;
            flashIconTouched = false;
            isAnimating = false;
            return;
        }
        // Created once.
        if (null == gestureDetector) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    // Scroll.
                    handleScroll(e2.getX(), e2.getY(), dx, dy);
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    float tapX = e.getX();
                    float tapY = e.getY();
                    // Tap.
                    handleTap(tapX, tapY);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Double tap switches camera.
                    if (cameraMode == 0) {
                        switchCamera(config.beautyLevel);
                    } else {
                        switchCamera(config.flashMode);
                    }
                    return true;
                }
            });
        }
        // Consumed by the detector.
        if (gestureDetector.onTouchEvent(event)) return;
        // Down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouchDown(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A horizontal swipe switches the filter
            if (!isAnimating && Math.abs(downX - x) > Math.abs(downY - y)
                    && Math.abs(downX - x) > ScreenAdapter.adaptWidth1080(20) && !lightIconTouched && !flashIconTouched) {
                // Swipe hides icons.
                if (uiController.lightIcon.getVisibility() == View.VISIBLE || uiController.flashIcon.getVisibility() == View.VISIBLE) {
                    uiController.lightIcon.setVisibility(View.GONE);
                    uiController.flashIcon.setVisibility(View.GONE);
                }
                if (uiController.brightnessBar != null && uiController.brightnessBar.getVisibility() == View.VISIBLE) {
                    uiController.brightnessBar.setBarVisibility(View.GONE);
                }
                // Swipe filter.
                switchFilterBySwipe(x);
            }
            // Hides after.
            hideBrightnessBar();
            hideIconsAnimated();
        }
    }
    /**
     * Starts from a clip given by another page.
     */
    private void startClip(EditParams clip) {
        // Entry flags.
        clipStarted = true;
        isVideoBeanEntry = true;
        // Existing clips.
        if (videoBeans.size() != 0 && clip.enabled) {
            EditParams first = videoBeans.get(0);
            config.qualityMode = first.step;
            config.maxVideoSeconds = first.maxRetries;
            config.ratioMode = first.threadCount;
            musicRes = MusicDao.getMusicById(getContext(), first.fps);
        } else {
            // Free 60 s.
            config.qualityMode = 1;
            config.maxVideoSeconds = 60;
            config.ratioMode = clip.threadCount;
        }
        // Disabled clip.
        if (!clip.enabled) {
            config.qualityMode = 1;
            config.maxVideoSeconds = 30;
            config.ratioMode = clip.threadCount;
            clip.enabled = true;
            clip.step = config.qualityMode;
            clip.maxRetries = config.maxVideoSeconds;
            // Duration from max.
            clip.duration = clip.maxRetries * 1000;
            // Gap.
            long gap = clip.duration - clip.endTime;
            // For example 30000 - 29700 = 300 < 500 merges.
            if (gap < minClipMs) {
                clip.endTime = clip.duration;
                gap = 0L;
            }
            // Time left.
            clip.timeOffset = gap;
            clip.hasAudio = false;
            // Added.
            addClip(clip);
        }
    }
    /**
     * With neither drag flag set, only a mostly vertical scroll over a visible brightness bar
     * acts. flashIconTouched is checked before lightIconTouched, so it wins when both are set.
     */
    private void handleScroll(float x, float y, float dx, float dy) {
        if (!lightIconTouched && !flashIconTouched) {
            // Vertical scroll over the bar.
            if (Math.abs(dy) > Math.abs(dx) && uiController.brightnessBar.getVisibility() == View.VISIBLE) {
                dragBrightness(dy);
            }
        } else if (flashIconTouched) {
            // Front camera.
            if (isFrontCamera) {
                uiController.flashIcon.setVisibility(View.VISIBLE);
                animateFocusViewTo(x, y);
                uiController.lightIcon.setVisibility(View.GONE);
            } else {
                uiController.flashIcon.setVisibility(View.VISIBLE);
                animateFocusViewTo(x, y);
            }
        } else if (lightIconTouched) {
            // Front camera.
            if (isFrontCamera) {
                uiController.flashIcon.setVisibility(View.VISIBLE);
                animateFocusViewTo(x, y);
                uiController.lightIcon.setVisibility(View.GONE);
            } else {
                uiController.lightIcon.setVisibility(View.VISIBLE);
                animateLightIconTo(x, y);
            }
        }
    }
    /**
     * Tap.
     */
    private void handleTap(float x, float y) {
        // Not during a drag.
        if (!isAnimating) {
            // Focus.
            if (cameraMode == 0 || !config.mirrorFront) {
                if (!lightIconTouched && !flashIconTouched) {
                    // Rear.
                    if (!isFrontCamera) {
                        uiController.lightIcon.setVisibility(View.VISIBLE);
                        animateLightIconTo(x, y);
                    } else {
                        uiController.lightIcon.setVisibility(View.GONE);
                    }
                    uiController.flashIcon.setVisibility(View.VISIBLE);
                    animateFocusViewTo(x, y);
                }
                // Range.
                initExposureRange();
                // A pending MSG_AUTOFOCUS is dropped before focusing on the new point.
                uiHandler.removeMessages(MSG_AUTOFOCUS);
                // Focus.
                applyFocusAt(lightIconX, lightIconY, focusViewX, focusViewY);
            } else if (x > ScreenAdapter.adaptWidth1080(25) && x < (ShareData.m_screenRealWidth - ScreenAdapter.adaptWidth1080(25))) {
                // Hide tip.
                hideSideView();
            }
        }
        // Always.
        hideBrightnessBar();
        hideIconsAnimated();
        lightIconTouched = false;
        flashIconTouched = false;
        isAnimating = false;
    }
    /**
     * Brightness.
     */
    private void dragBrightness(float dy) {
        initExposureRange();
        // Inverted.
        uiController.brightnessBar.setDy(-dy);
        uiController.lightIcon.setVisibility(View.GONE);
        uiController.flashIcon.setVisibility(View.GONE);
        // Drag.
        isAnimating = true;
    }
    /**
     * Render screenshot.
     */
    @Override
    public void onScreenShot(final IntBuffer buffer, final int width, final int height) {
        // Empty.
        if (buffer == null || width == 0 || height == 0) {
            capturing = false;
            return;
        }
        // Posted.
        uiHandler.post(new Runnable() {
            public void run() {
                if (null != uiController.maskView) {
                    uiController.maskView.stopFade(false, true);
                }
                // Clear.
                isCapturing = false;
            }
        });
        // After 20 ms.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                ((Buffer) buffer).rewind();
                // Bitmap.
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);
                // GL pixels are upside down
                Matrix matrix = new Matrix();
                // A front camera with frontMirrorSetting of 0 is flipped on both axes. Every other case
                // only flips vertically.
                if (frontMirrorSetting == 0 && isFrontCamera) {
                    matrix.postScale(-1.0f, -1.0f);
                } else {
                    matrix.postScale(1.0f, -1.0f);
                }
                // Crop.
                int capHeight = height;
                int topOffset = 0;
                // For example 1080x1440 with baseTop 202 keeps 1080 rows starting at row 158.
                if (config.focusMode == 2) {
                    capHeight = width;
                    if (height - baseTop < width) {
                        capHeight = height - baseTop;
                    }
                    // Offset.
                    topOffset = height - baseTop - capHeight;
                    if (topOffset < 0) topOffset = 0;
                }
                // Flip adds 180 to baseDegree itself.
                if (flipHorizontal) {
                    baseDegree = (baseDegree + 180) % 360;
                }
                // A baseDegree of 90 needs no rotation; otherwise rotate by baseDegree - 90, so
                // 270 gives 180. A front camera with frontMirrorSetting 0 at 0 or 180 uses baseDegree +
                // 90 instead, giving 90 or 270.
                if (baseDegree == 0 || baseDegree == 180 || baseDegree == 270) {
                    int rotation = baseDegree - 90;
                    if (frontMirrorSetting == 0 && isFrontCamera && baseDegree % 180 == 0) {
                        rotation = baseDegree + 90;
                    }
                    matrix.postRotate(rotation);
                }
                // Bitmap.
                Bitmap result = Bitmap.createBitmap(bmp, 0, topOffset, width, capHeight, matrix, true);
                // Fast take.
                if (isFastTaken && specialDetail == null) {
                    showCapturedPhoto(result);
                } else {
                    // Path.
                    sourcePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit_0.jpg";
                    // Edit.
                    if (specialDetail == null) {
                        previewBitmap = result;
                        openEditPage();
                    } else {
                        // Special activity writes then routes.
                        ImageUtils.WriteJpg(result, 100, sourcePath);
                        gotoTakePics();
                    }
                }
            }
        }, 20L);
    }
    /**
     * Album animation.
     */
    private void showCapturedPhoto(Bitmap photo) {
        // Photo.
        uiController.previewBackground.setImageBitmap(photo);
        // Album updated.
        AlbumImageHelper.updateLatest(getContext(), null, photo);
        // Scale.
        float scaleX = uiController.bottomView.albumIcon.getWidth() * 1.0f / uiController.previewBackground.getWidth();
        // X delta.
        float deltaX = uiController.bottomView.albumIcon.getWidth() / 2.0f
                + uiController.bottomView.albumIcon.getLeft() - uiController.previewBackground.getWidth() / 2.0f;
        // Y location.
        int[] loc = new int[2];
        uiController.bottomView.albumIcon.getLocationInWindow(loc);
        // Y delta.
        float deltaY = uiController.bottomView.albumIcon.getHeight() / 2.0f
                + loc[1] - (uiController.previewBackground.getHeight() / 2.0f + uiController.previewBackground.getTop());
        // Thumbnail.
        final Bitmap thumb = MakeBmp.CreateFixBitmap(photo,
                uiController.bottomView.albumIcon.getWidth(),
                uiController.bottomView.albumIcon.getHeight(),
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
                        // Cleared.
                        uiController.previewBackground.setImageBitmap(null);
                        // Album icon.
                        if (cameraMode != 0) {
                            uiController.bottomView.albumIcon.setBitmapIcon(thumb, R.string.camera_icon_album);
                            AnimationHelper.pulseView(uiController.bottomView.albumIcon);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        // Face rectangle on.
        setFaceRectEnable(true);
        // Capture done.
        capturing = false;
    }
    /**
     * Preview frame.
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        // Frame received.
        frameReceived = true;
        // First frame.
        if (firstPreviewPending) {
            firstPreviewPending = false;
            uiHandler.post(new Runnable() {
                public void run() {
                    if (uiController.errorLayout != null
                            && uiController.errorLayout.getVisibility() == View.VISIBLE) {
                        uiController.errorLayout.setVisibility(View.GONE);
                    }
                    // Patch guide.
                    if (isPatchEntry && patchStep == -1) {
                        showGuideDialog();
                    }
                }
            });
        }
        // First frame after open.
        if (firstFrameFlag) {
            firstFrameFlag = false;
            // Autofocus.
            uiHandler.sendEmptyMessageDelayed(MSG_AUTOFOCUS, 200L);
            // Mask.
            refreshMask();
        }
    }
    /**
     * Preview size.
     */
    @Override
    public void setPreviewSize(int width, int height) {
        // Tracker.
        PocoFaceTracker.getInstance().resetTracker(width, height);
    }
    /**
     * Face detection.
     */
    @Override
    public ArrayList detectFaces(byte[] data, int previewW, int previewH, int cropX, boolean isFront, int cropW, int cropH) {
        // Only while idle.
        if (mDisplayStatus != CAPTURE_IDLE) {
            return null;
        }
        // Tracking.
        return PocoFaceTracker.getInstance().trackFaces2(data, previewW, previewH, cropX, isFront, cropW, cropH, (isBgSeparateEnabled && faceDetectEnabled));
    }
    /**
     * Faces.
     */
    @Override
    public void onFacesDetected(ArrayList<IFace> faces, int cameraW, int cameraH) {
        // During switch.
        if (isCapturing) {
            FaceDataHelper.getInstance().setFaceData(null);
            return;
        }
        // Previous count.
        int prevFaceCount = faceCount;
        // Rear camera.
        if (!isFrontCamera) {
            // No face.
            if (faces == null) {
                beautyStrength = 0;
            } else if (beautyStrength == 0) {
                if (beautyShape.clean != 0) {
                    beautyStrength = beautyShape.clean;
                }
            }
        }
        // Photo modes.
        if (cameraMode != 0) {
            if (faces != null) {
                // Count.
                faceCount = faces.size();
                if (faceCount > 0) {
                    // First face.
                    PocoFace aiFace = (PocoFace) faces.get(0);
                    RectF mappedRectFtmp = new RectF();
                    // Rect.
                    if (aiFace != null && aiFace.getFaceInfo() != null && aiFace.getFaceInfo().getRect() != null) {
                        mappedRectFtmp.set(aiFace.getFaceInfo().getRect());
                    }
                    // Normalised to px.
                    float centerX = mappedRectFtmp.centerX() * renderViewWidth;
                    float centerY = mappedRectFtmp.centerY() * renderViewHeight;
                    // Distance.
                    double pixelDistance = BitmapUtils2.distance(centerX, centerY, touchX, touchY);
                    // Trigger auto focus when face count changes or face moves significantly
                    if ((prevFaceCount != faceCount || pixelDistance > ScreenAdapter.adaptWidth1080(80))) {
                        // Drops the pending autofocus.
                        uiHandler.removeMessages(MSG_AUTOFOCUS);
                        applyFocusAt(centerX, centerY, centerX, centerY);
                        // Stored.
                        touchX = centerX;
                        touchY = centerY;
                    }
                }
            } else {
                // None.
                faceCount = 0;
            }
        }

        // Has faces.
        boolean hasFaces = faces != null && !faces.isEmpty();
        updateFaceDetectTip(hasFaces);
    }
    /**
     * Orientation.
     */
    @Override
    public void onScreenOrientationChanged(int crop, int rotation, float scale, float frameAngle) {
        // Rotation.
        this.rotation = rotation;
        // For example rotation 0 gives 1, 270 gives 2.
        quarterTurns = ((90 - rotation) + 360) % 360 / 90;
        // For example -90 gives 270.
        frameDegree = ((int) frameAngle + 360) % 360;

        // For one device model whose name contains a fixed string.
        if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
            // 180 flips.
            if (frameDegree == 180) {
                flipHorizontal = true;
                uiHandler.removeMessages(MSG_FLIP_VIEW);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_FLIP_VIEW, false), 300);
            } else if (frameDegree == 0) {
                // 0.
                flipHorizontal = false;
                uiHandler.removeMessages(MSG_FLIP_VIEW);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_FLIP_VIEW, false), 300);
                // Flip sent.
                updateRenderFlip(false);
            } else {
                // Display.
                Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                int fm = display.getRotation();
                if (fm == android.view.Surface.ROTATION_180) {
                    flipHorizontal = true;
                } else {
                    flipHorizontal = false;
                }
            }

            // Flipped.
            if (flipHorizontal) {
                frameDegree = frameDegree - 180;
                frameAngle = frameAngle - 180;
            }
        }

        // Mask.
        setVideoCameraMask(true);
        // Rotation.
        uiController.setViewRotateANM(frameAngle);
    }
    /**
     * Errors.
     */
    @Override
    public void onCameraError(int errorCode) {
        // Code.
        switch (errorCode) {
            case 1:
            case 2:
            case 200:
                // Error page.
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
            // Toast.
            case 3:
                recording = false;

                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Long toast.
                            Toast.makeText(getContext(), "打开预览失败..", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
        }
    }
    /**
     * Picture.
     */
    @Override
    public void onPictureTaken(byte[] result, int width, int height) {
        // The task gets an independent copy of result.
        byte[] saveBitmap = new byte[result.length];
        System.arraycopy(result, 0, saveBitmap, 0, result.length);
        result = saveBitmap;
        // Rotation.
        int mFaceOrientation = applyDegree(rotation);
        offectRotation = mFaceOrientation;
        // Posted.
        uiHandler.post(new CapturedPhotoTask(this, result));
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

        // Non-video.
        if (uiController.maskView == null || cameraMode != 0) {
            applyRenderViewport();
            return;
        }

        // 1. 默认裁剪区域
        int cropLeft = 0;
        // Default crop.
        int cropTop = maskTop;
        int cropRight = maskWidth;
        int cropBottom = maskHeight + cropTop;

        // 2. 旋转 90/270 度时根据比例模式计算裁剪区域 (Mask)
        if (frameDegree % 180 != 0) {
            // 16:9.
            if (config.ratioMode == 2) {
                // Top.
                cropTop = previewTop;
                cropBottom = renderViewHeight + cropTop;
            } else if (config.ratioMode == 3) {
                // 21:9 模式
                float contentWidth = renderViewHeight * 1.0f / 2.35f;
                // For example renderViewHeight 1920 gives a content width of 817, left (1080 -
                // 817) / 2 = 131.
                cropLeft = (int) ((renderViewWidth - contentWidth) * 1.0f / 2.0f);
                cropTop = previewTop;
                cropBottom = renderViewHeight + cropTop;
                cropRight = (int) (cropLeft + contentWidth);
            } else if (config.ratioMode == 5) {
                // 3:4.
                float contentHeight = cropRight * 1.0f / 4.0f * 3.0f;
                cropTop = (int) (cropTop + contentHeight / 2.0f);
                cropBottom = (int) (cropTop + contentHeight);
            }
        }

        // 3. 应用裁剪区域并触发动画
        uiController.maskView.setMaskRect(cropLeft, cropTop, cropRight, cropBottom, !useAnimation);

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
     * Bottom bar.
     */
    private void animateBottomUi(boolean show, int shutterDistance) {
        // Show.
        if (show) {
            // Flag.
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
            // Shutter.
            uiController.shutterView.animate()
                    .translationY(-shutterDistance)
                    .scaleX(.6f).scaleY(.6f)
                    .setDuration(200)
                    .start();
        } else {
            // Hide.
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
                            // Deferred start.
                            if (isAdjusting) {
                                isAdjusting = false;
                                captureLocked = false;
                                startRecordDelayed(0);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    }
            );
            // Shutter back.
            uiController.shutterView.animate()
                    .translationY(0)
                    .scaleX(1f).scaleY(1f)
                    .setDuration(200)
                    .start();
        }
    }
    /**
     * Route.
     */
    private void routeToPage(HashMap<String, Object> extra) {
        pageRouter.openLineImageBig(this.getContext(), extra);
    }
    /**
     * Filter.
     */
    private synchronized void applyFilter(FilterRes res, boolean showName) {
        // Null.
        if (res == null) {
            return;
        }
        // Stored.
        filterRes = res;
        filterIndex = res.m_id;
        // Config.
        config.gridEnabled = filterRes.m_isHasBlur;
        config.soundEnabled = filterRes.m_isHasvignette;
        // Name.
        if (showName && filterRes.m_name != null) {
            uiController.showCenterHint(filterRes.m_name);
        }
        if (renderView != null) {
            // Render.
            renderView.addRenderTaskDelayed(2, new RenderTask<FilterRenderer>() {
                @Override
                public void execute(RenderThread thread, FilterRenderer renderer) {
                    if (renderer != null) {
                        renderer.setColorFilterRes(res);
                        renderer.setFilterAlpha(res.m_filterAlpha);
                        renderer.setCircleBlurEnabled(res.m_isHasBlur);
                    }
                }
            });
        }
    }
    /**
     * Intro.
     */
    private void showFilterIntroduce(FilterRes res) {
        // 0 is View.VISIBLE.
        applyNavigationVisibility(0);
        FilterIntroduce introduce = filterIntro;
        // Created once.
        if (introduce == null) {
            filterIntro = new FilterIntroduce(getContext(), res);
            // Off-screen right.
            filterIntro.setTranslationX(ShareData.getScreenW());
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
            uiController.contentLayer.addView(filterIntro, layoutParams);
            // Callback.
            filterIntro.setFilterCallback(new FilterIntroduce.FilterCallback() {
                @Override
                public void onClosed() {
                    // Close.
                    if (filterIntro != null && uiController.filterView != null) {
                        filterIntro.setVisibility(View.GONE);
                        ((CameraFilterTabView) uiController.filterView.filterTab).initSizes();
                    }
                }

                @Override
                public void onUnlocked() {
                    hideFilterIntroduce();
                }
            });
            // Slide.
            uiHandler.post(() -> filterIntro.slide(true));
        } else {
            // Reuse.
            introduce.setData(res);
            filterIntro.setVisibility(View.VISIBLE);
            filterIntro.slide(true);
        }
    }
    /**
     * New clip.
     */
    private void addVideoClip(long duration, String path) {
        // Settings.
        EditParams clip = createEditParams();
        clip.outputPath = path;
        clip.duration = duration;
        // Speed.
        clip.scale = currentRatio;
        FilterRes res = filterRes;
        // Filter.
        if (res != null) {
            clip.intensity = res.m_filterAlpha;
            clip.filterId = filterIndex;
            clip.filter = res;
        }
        // Free mode.
        if (config.qualityMode == 1) {
            // For example 15000 - 4000 = 11000.
            int remaining = (int) (recordManager.getMaxDuration() - duration);
            recordManager.setMaxDuration((long) remaining);
        }
        MusicRes music = musicRes;
        String musicPath;
        // Music sections.
        if (music != null && (musicPath = music.m_res) != null && config.qualityMode == 0) {
            clip.fps = music.m_id;
            clip.name = music.m_name;
            clip.bitrate = music.m_theme_id;
            clip.audioPath = musicPath;
            // Music range.
            clip.delay = musicStart;
            clip.quality = musicEnd;
        } else {
            // Other.
            MusicRes current = musicRes;
            if (current != null) {
                clip.fps = current.m_id;
                clip.name = current.m_name;
                clip.bitrate = current.m_theme_id;
                clip.audioPath = current.m_res;
            }
            // Time left.
            clip.timeOffset = recordManager.getMaxDuration();
        }
        // Source info.
        clip.sourceInfo = new VideoInfo2();
        VideoInfo2 info = clip.sourceInfo;
        info.path = path;
        info.duration = duration;
        info.width = videoWidth;
        info.height = videoHeight;
        // For example 90 gives 270.
        info.rotation = (360 - recordDegree) % 360;
        // Added.
        addClip(clip);
    }
    /**
     * Adds a clip.
     */
    private void addClip(EditParams clip) {
        if (clip != null) {
            videoBeans.add(clip);
            // Index.
            currentClipIndex = videoBeans.size() - 1;
        }
    }
    /**
     * Music.
     */
    private void applyMusic(MusicRes music) {
        AppStatistics.trackClick(R.string.p2s_camera_page_0765);
        // Hide view.
        hideHintView();
        if (music != null) {
            musicRes = music;
            // Theme.
            config.recordCount = musicRes.m_theme_id;
            musicController.seekTo(0);
            // Script.
            if (musicRes.is_script) {
                // Saves mode.
                config.timerMode = config.qualityMode;
                config.qualityMode = 0;
                uiController.videoSettingView.setSection(config.qualityMode, false);
            } else {
                // Length.
                int maxSeconds = config.maxVideoSeconds;
                // For example 12 s music with 15 s max records 12 s.
                if (musicRes.duration < maxSeconds) {
                    config.maxRecordSeconds = maxSeconds;
                    config.maxVideoSeconds = 0;
                }
            }
            // Album off.
            uiController.bottomView.setToAlbumEnable(false);
            uiController.bottomView.switchIcon.setIconResource(R.drawable.p2d_camera_page_03ef, R.string.p2s_camera_page_00fd);
            CameraVideoSettingView settingView = uiController.videoSettingView;
            settingView.setDuration(musicRes.duration, musicRes.is_script);
            // Duration.
            applyRecordDuration();
            updateSegmentTimes();
            updateScriptHint(true);
            uiController.showMusicPanel();
        }
    }
    @Override
    public void onShutter() {
    }
    @Override
    public void onAutoFocus(boolean success) {
    }
    private void setFaceRectEnable(boolean enabled) {}
    private int applyDegree(int rotation) {
        return rotation;
    }
    /**
     * 核心消息处理器
     */
    public class MainHandler extends Handler {
        /**
         * Dispatches page messages on uiHandler's thread.
         */
        @Override
        public void handleMessage(Message msg) {
            // Default.
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_LINE_VIEW:
                    hideLineView(true);
                    break;
                // Set line.
                case MSG_SET_LINE:
                    // Keeps ratio.
                    previousRatio = config.focusMode;
                    lockCapture = false;
                    cameraLineApplied = false;
                    setCameraLine((TeachLineRes) msg.obj);
                    break;
                case MSG_CREATE_LINE:
                    gotoCreateLine();
                    break;
                case MSG_ROUTE:
                    routeToPage((HashMap<String, Object>) msg.obj);
                    break;
                // Music.
                case MSG_SCRIPT:
                    if (msg.obj == null) {
                        resetLayout();
                    } else {
                        applyMusic((MusicRes) msg.obj);
                    }
                    break;
                // Script.
                case MSG_SCRIPT_DATA:
                    uiController.showMusicScript((MusicRes) msg.obj);
                    break;
                // Beauty.
                case MSG_BEAUTY:
                    cancelCountdown();
                    if (msg.obj instanceof BeautyShapeBean) {
                        // 拿到了新模型，保存并应用它
                        beautyShape = (BeautyShapeBean) msg.obj;
                        setModifiedFaceParams(beautyShape);
                    } else if (msg.obj instanceof Integer) {
                        // 收到数字时清除美颜参数
                        setModifiedFaceParams(null);
                    }
                    break;
                case MSG_RATIO:
                    // The obj of the ratio, duration and quality messages must be an Integer, or
                    // the cast throws.
                    config.ratioMode = (Integer) msg.obj;
                    // Mask.
                    setVideoCameraMaskSize(true);
                    break;
                // Length.
                case MSG_DURATION:
                    config.maxVideoSeconds = (Integer) msg.obj;
                    // Duration.
                    applyRecordDuration();
                    break;
                // Quality.
                case MSG_QUALITY:
                    config.qualityMode = (Integer) msg.obj;
                    // Sections.
                    applyMusicSection();
                    break;
                // Finish.
                case MSG_VIDEO_FINISH:
                    // Obj must be an Integer.
                    finishVideoRecord((int) msg.obj);
                    break;
                // Preview done.
                case MSG_PREVIEW_DONE:
                    BitmapLoadRequest data = (BitmapLoadRequest) msg.obj;
                    if (data != null) {
                        previewBitmap = data.getThumbnail();
                        bitmap = data.getBitmap();
                        // Recycled.
                        data.recycle();
                        openEditPage();
                    }
                    break;
                // Timer.
                case MSG_SHOW_TIMER:
                    cancelCountdown();
                    // arg1 0 hides.
                    if (msg.arg1 == 0) {
                        if (uiController.headView != null) {
                            uiController.headView.updateModeIcons();
                        }
                        updateScriptHint(false);
                    } else {
                        updateScriptHint(true);
                    }
                    break;
                // Beauty save.
                case MSG_PREFILL: // 保存美颜参数
                    beautyShape.toWriteJson(getContext());
                    break;

                // Mode switch.
                case MSG_MODE_SWITCH:
                    // Position.
                    switchMode((Integer) msg.obj);
                    break;

                case MSG_AUTOFOCUS: // 自动对焦 (预览中心)
                    // Centre with -1.
                    applyFocusAt(renderViewWidth / 2, renderViewHeight / 2, -1, -1);
                    break;

                // Save clips.
                case MSG_SAVE_CLIP:
                    saveClipInfo();
                    break;

                // Flip.
                case MSG_FLIP_VIEW:
                    // Boolean.
                    updateRenderFlip((Boolean) msg.obj);
                    break;
            }
        }
    }
}

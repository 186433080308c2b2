/*
 * Abstract camera screen that records short videos in segments. It builds a render view with an
 * overlay layout on top, and it routes touches to focus, exposure, pinch zoom and camera
 * switching. It drives a segment recorder through the numeric recordState, which is guarded by
 * recordStateLock. Recorder callbacks can arrive off the main thread; each one sets the state and
 * posts message 12, so handleRecordState updates the shutter, the segment strip and the save flow
 * on the main looper. Saving merges segments on a single-thread executor, copies the file into the
 * camera directory and reports through SaveCallback, which posts back to the main handler.
 * Subclasses supply the render manager, recorder, beauty and filter views and render-thread hooks,
 * and onCreate defers all setup to runOnInit, so lifecycle methods do nothing until
 * isActivityReady is true.
 */
package com.elnenor.videologlibs.camera.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import app.listener.LifecycleListener;
import app.listener.PlayerListener;
import app.player.CameraHandlerThread;
import app.player.PlayerHandler;
import app.codec.CodecInfoParser;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.common.ByteStreamUtils;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderHelper;
import com.elnenor.render.RenderManager;
import com.elnenor.render.RenderTask;
import com.elnenor.render.RenderThread;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.videologlibs.R;
import com.elnenor.videoalbumlibs.album.ModuleBaseActivity;
import com.elnenor.videologlibs.album.MediaActivity;
import com.elnenor.videologlibs.camera.config.BaseConfig;
import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;
import com.elnenor.videologlibs.camera.video.BaseVideoRecorder;
import com.elnenor.videologlibs.camera.video.RecordListener;
import com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles;
import com.elnenor.videologlibs.camera.video.encoder2.SegmentMuxer;
import com.elnenor.videologlibs.camera.widget.BrightnessBar;
import com.elnenor.videologlibs.camera.widget.CameraBottomControl;
import com.elnenor.videologlibs.camera.widget.CameraLayout;
import com.elnenor.videologlibs.camera.widget.CameraMaskControl;
import com.elnenor.videologlibs.camera.widget.CameraTopControl;
import com.elnenor.videologlibs.camera.widget.CameraVideoSegmentPlayView;
import com.elnenor.videologlibs.camera.widget.CameraVideoSettingView;
import com.elnenor.videologlibs.camera.widget.ConfirmDialog;
import com.elnenor.videologlibs.camera.widget.MyCameraRenderView;
import com.elnenor.videologlibs.camera.widget.ShutterViewV2;
import com.elnenor.videologlibs.camera.widget.VideoSaveProgressView;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.StatConfig;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.framework.ResultCode;
import com.elnenor.videologlibs.ui.BottomControlCallback;
import com.elnenor.videologlibs.ui.CameraTopCallback;
import com.elnenor.videologlibs.ui.LifecycleAware;
import com.elnenor.videologlibs.ui.layout.MaskUtils;
import com.elnenor.videologlibs.ui.layout.PreviewOffsetUtils;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.AudioFocusManager;
import com.elnenor.videologlibs.utils.DeviceCapabilityUtils;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videologlibs.utils.DrawableUtils2;
import com.elnenor.videologlibs.utils.MediaFileUtils;
import com.elnenor.videologlibs.utils.PrefCache;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videologlibs.utils.ToastUtils;
import com.elnenor.videologlibs.utils.ViewBoundsUtils;
import com.elnenor.videologlibs.widget.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Render tasks posted here receive the manager typed as RenderMgrImpl, so the object returned by
 * createRenderManager is expected to be that subclass. Several listener roles are implemented
 * directly so the camera thread and render thread can call back into this activity.
 */
public abstract class AbsCameraActivity<RenderMgrImpl extends RenderManager> extends ModuleBaseActivity
        implements View.OnTouchListener, LifecycleListener, PlayerListener, FaceDetectCallback<IFace>,
        ScreenShotCallback {
    /**
     * Position of the last ACTION_DOWN on the overlay layout. At ACTION_UP, handlePreviewTouch
     * compares it with the up point to tell a horizontal swipe from a tap.
     */
    private float touchDownY;
    /**
     * Set in onRestart. The next onCameraOpen clears it and calls onCameraRestart once.
     */
    private boolean isRestarted;
    /**
     * Last brightness-bar progress. It is stored only when a camera handler exists to receive the
     * exposure request.
     */
    protected float brightnessValue;
    private LifecycleAware deviceEventHelper; // device events (none are watched yet)
    private boolean isPaused;
    private GestureDetector gestureDetector;
    /**
     * Read by detectFaces on the frame-processing thread, hence volatile. The tracker gets its
     * extra flag only when both this and isBgSeparateReady are true.
     */
    private volatile boolean isFaceTracking;
    private volatile boolean isBgSeparateReady;
    protected CameraConfig cameraConfig;
    private ExecutorService executorService;
    protected CameraUIConfig cameraUiConfig;
    /**
     * True when the device model contains MIX. Such devices are locked to sensor portrait in
     * onCreate and get upside-down handling in onScreenOrientationChanged.
     */
    private boolean isMixDevice;
    private boolean isUpsideDown;
    private boolean keepScreenOn;
    /**
     * Finger distance at the previous two-pointer move; 0 means no pinch is running. A nonzero
     * value at ACTION_UP ends the pinch and swallows the event, so lifting the fingers does not
     * also focus.
     */
    private float pinchStartDistance;
    private int touchLockCounter;
    private int touchLockCounter2;
    protected boolean isFrontCamera;
    private RectF reusableRect;
    /**
     * Set by switchCamera. The next onCameraOpen clears it and zeroes pictureMaxSize, so the size
     * is reloaded from config for the new facing.
     */
    protected boolean needsCameraReset;
    /**
     * Created lazily by canRecord through initRecordManager. onDestroy clears it to null, which is
     * why every recorder call in this class checks for null first.
     */
    private BaseVideoRecorder recordManager;
    protected boolean isRecordCountdown;
    /**
     * rotationTo and rotationFrom are the end and start angles of the layout rotation animation.
     * rotateTo may use 360 in place of 0 so the turn between 270 and 0 covers 90 degrees rather
     * than 270.
     */
    protected int rotationTo;
    protected int rotationFrom;
    /**
     * Set when a recording session is armed. When the recorder then reports state 3, the shutter
     * view expands once and the flag is cleared.
     */
    private boolean isShutterPressed;
    /**
     * Device angle in degrees, normalised to 0..359 in onScreenOrientationChanged. Ratio logic
     * checks it modulo 180 to tell portrait from landscape.
     */
    protected int deviceOrientation;
    private boolean isDeleteConfirmed;
    /**
     * Quarter-turn index 0..3 derived from the sensor degree. It feeds the recorder rotation and
     * the crop passed to onCropChanged.
     */
    protected int screenRotation;
    private boolean isStopRequested;
    /**
     * Becomes true in initConfig when real height over width exceeds 1.9166666. focusAt then
     * shifts touch y by the preview top margin.
     */
    protected boolean isTallScreen;
    protected float screenAspect;
    /**
     * Output rotation in degrees, computed in updateRecordParams from screenRotation.
     */
    private int recordRotation;
    protected int previewTopMargin;
    /**
     * Offset of the crop top from the preview view's top, measured from the view rather than the
     * screen. It is computed in updatePreviewLayout and is also handed to the recorder's bitrate
     * setter.
     */
    protected int cropOffsetY;
    protected int cropWidth;
    /**
     * Segment limit copied from videoSectionType. A value of 0 disables the segment checks in
     * canRecord and resumeRecord, leaving only the duration limit.
     */
    private int maxSegments;
    /**
     * Handler on the main looper. It is set to null at the end of onDestroy, and callers check for
     * null because recorder and camera callbacks can still arrive afterwards.
     */
    protected MainHandler handler;
    protected int cropHeight;
    /**
     * Segment files currently loaded into the playback popup. They are returned to the recorder as
     * unused when the popup closes, and handleRecordState drops them when the count no longer
     * matches.
     */
    private SegmentFiles pendingSegmentFiles;
    protected FrameLayout rootLayout;
    protected int screenWidth;
    private int segmentCount;
    protected CameraLayout cameraLayout;
    protected int previewHeight;
    /**
     * recordedDuration and segmentElapsedMillis are copied from onRecordProgress: total recorded
     * length and length of the current segment, in milliseconds.
     */
    private long recordedDuration;
    protected ImageView focusImage;
    /**
     * Height-over-width ratio the preview view is actually laid out at: 16:9, 4:3 or the screen
     * aspect. previewRatio below is the user-chosen output ratio, shown through the mask inside
     * this view.
     */
    protected float currentRatio;
    private long segmentElapsedMillis;
    protected ImageView focusRingImage;
    /**
     * Output ratio as height over width, e.g. 1.0 square, 1.3333334 for 3:4 or 0.5625 for 16:9
     * landscape. A value above 1.9166666 is saved as 10 and restored to the screen aspect.
     */
    protected float previewRatio;
    private boolean isSaveRequested;
    protected BrightnessBar brightnessBar;
    /**
     * Remembers 16:9 while recording in landscape has swapped previewRatio to its reciprocal. It
     * is reset to 0 when adjustRatioForRecording restores it.
     */
    protected float savedPreviewRatio;
    protected CameraMaskControl maskControl;
    /**
     * Time of the recorder's last onPause, or 0 after onResume. isResumeDelayPassed measures the
     * wait from here.
     */
    private long pauseStartMillis;
    protected CameraTopControl topControl;
    protected int pictureMaxSize;
    protected CameraBottomControl bottomControl;
    /**
     * True while this screen considers a segment to be capturing. It blocks camera switching,
     * ratio changes on rotation, and a second start.
     */
    protected boolean isLongPressRecording;
    protected CameraVideoSegmentPlayView segmentPlayView;
    protected Timer countdownTimer;
    protected MyCameraRenderView renderView;
    private Toast toast;
    /**
     * True from recorder state 3 until state 10 or 11. The record countdown is offered only while
     * it is true.
     */
    protected boolean isRecordingReady;
    private CameraTopCallback topUiCallback;
    private BottomControlCallback bottomUiCallback;
    private ConfirmDialog confirmDialog;
    private View.OnTouchListener previewTouchListener;
    private boolean isSavingVideo;
    /**
     * View id of the first control that gained focus. Focus changes from other views are ignored
     * until that view loses focus and this resets to 0.
     */
    private int focusedViewId;
    private boolean isDeletingPlayedSegment;
    /**
     * Centre of the last placed focus image; 0 means not yet placed, so the next move jumps
     * instead of animating. These coordinates also feed focusAt via message 1.
     */
    private float focusStartX;
    private boolean isPopupShowing;
    private float focusStartY;
    private int lockedOrientation;
    private float focusRingEndX;
    /**
     * Which path requested the save. 0 comes from the save button, 1 from reaching the maximum
     * duration and 2 from reaching the segment limit; onSaveFinish picks the stat event by it.
     */
    private int saveSource;
    private float focusEndY;
    /**
     * Set by onShutterCancel. It makes the next dropped-segment progress report (progress of 1000
     * or more in case 8) leave the segment strip as it is.
     */
    private boolean skipNextSegmentUpdate;
    private float touchDownX;
    private LoadingDialog loadingDialog;
    /**
     * Encoder size caps. initConfig replaces them from config or a codec probe, falling back to
     * these values.
     */
    protected int maxVideoWidth = 1080;
    protected int maxVideoHeight = 1920;
    private boolean isTopFocus = false;
    private boolean isBottomFocusing = false;
    private boolean isFocusSwipeConsumed = false;
    protected boolean isActivityReady = false;
    /**
     * Starts true. The first preview frame flips it to false and fades the ratio mask, and
     * onCameraOpen sets it back to true, so one fade follows each camera open.
     */
    private AtomicBoolean isSurfaceReady = new AtomicBoolean(true);
    /**
     * Tab 1 uses the photo ratio rules and tab 2 the video rules; recording, segments and the back
     * dialog apply only on tab 2.
     */
    protected int selectedTab = 2;
    protected int cameraId = 1;
    protected int videoSettingMode = 2;
    /**
     * Duration setting in seconds; maxRecordMillis is this value times 1000. The value 7 selects
     * the bottom-control save UI instead of the progress view.
     */
    protected int videoTimeType = 7;
    protected int videoSectionType = 0;
    protected String flashModeBack = "off";
    protected String flashModeFront = "off";
    protected boolean isRotating = false;
    protected int videoBitrate = 0;
    protected int countdownValue = -1;
    // Dialog types: 0 back, 1 delete, 3 save
    private int pendingDialogType = -1;
    /**
     * Step time handed to the save progress view, set to duration / 100 in onSaveStart. For
     * example, a 15000 ms recording gives 150.
     */
    private int saveProgressInterval = 100;
    /**
     * -3 marks "no segment chosen". onConfirm deletes a played segment only when the index is
     * above it.
     */
    private int deleteSegmentIndex = -3;
    /**
     * Minimum and maximum exposure, filled in onCameraOpen and used as the brightness bar's range.
     */
    private int[] exposureRange = new int[2];
    /**
     * Callbacks from the segment playback popup. Opening it pauses the camera screen and closing
     * it resumes it, with isPopupShowing deciding whether onPause and onResume act on the camera
     * or on the popup.
     */
    private CameraVideoSegmentPlayView.UiCallback segmentPlayCallback = new CameraVideoSegmentPlayView.UiCallback() {
        @Override
        public void onPlayingChanged(boolean visible) {
            // onPause runs before isPopupShowing is set, so it performs the full camera pause
            // instead of forwarding to the popup. applyVisibility(8) is View.GONE.
            if (visible) {
                AbsCameraActivity.this.onPause();
                AbsCameraActivity.this.applyVisibility(8);
                AudioFocusManager.getInstance(AbsCameraActivity.this).requestFocus();
                FrameLayout playView = AbsCameraActivity.this.segmentPlayView;
                if (playView != null) {
                    playView.setVisibility(View.VISIBLE);
                }
                AbsCameraActivity.this.isPopupShowing = true;
            } else {
                // isPopupShowing is cleared before onResume, so the resume restarts the camera.
                // The shown files are handed back to the recorder first and then dropped.
                VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 78);
                AbsCameraActivity.this.isPopupShowing = false;
                if (AbsCameraActivity.this.recordManager != null) {
                    AbsCameraActivity.this.recordManager.setRecordFinalPathUnused(AbsCameraActivity.this.pendingSegmentFiles);
                }
                AbsCameraActivity.this.pendingSegmentFiles = null;
                AbsCameraActivity.this.onResume();
                FrameLayout playView = AbsCameraActivity.this.segmentPlayView;
                if (playView != null) {
                    playView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            if (loading) {
                AbsCameraActivity.this.showLoadingDialog();
            } else {
                AbsCameraActivity.this.dismissLoadingDialog();
            }
        }

        // Remembers the index for onConfirm. The dialog opens only if a delete dialog is not
        // already pending.
        @Override
        public void onDeleteRequested(int index) {
            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 79);
            AbsCameraActivity.this.isDeletingPlayedSegment = true;
            AbsCameraActivity.this.deleteSegmentIndex = index;
            if (AbsCameraActivity.this.pendingDialogType != 1) {
                AbsCameraActivity.this.pendingDialogType = 1;
                AbsCameraActivity.this.showConfirmDialog();
            }
        }

        @Override
        public void onReset() {
            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 77);
        }
    };
    /**
     * Runs the action for the dialog type stored in pendingDialogType, then resets it to -1 so the
     * same dialog can be requested again.
     */
    private ConfirmDialog.DialogListener confirmDialogListener = new ConfirmDialog.DialogListener() {
        @Override
        public void onConfirm(ConfirmDialog dialog) {
            if (AbsCameraActivity.this.pendingDialogType == 0) {
                // Restores any ratio swapped for recording before leaving the screen.
                AbsCameraActivity.this.adjustRatioForRecording(false);
                AbsCameraActivity.this.onBackPressed();
            } else if (AbsCameraActivity.this.pendingDialogType == 1) {
                if (AbsCameraActivity.this.isDeletingPlayedSegment) {
                    // The segment count and strip change only when the index is set and
                    // deleteByType succeeds. Otherwise the flags are simply reset below.
                    if (AbsCameraActivity.this.deleteSegmentIndex > -3 && AbsCameraActivity.this.pendingSegmentFiles != null
                            && AbsCameraActivity.this.pendingSegmentFiles.deleteByType(AbsCameraActivity.this.deleteSegmentIndex)) {
                        AbsCameraActivity.this.segmentCount = AbsCameraActivity.this.segmentCount - 1;
                        CameraBottomControl control = AbsCameraActivity.this.bottomControl;
                        // The strip is updated only while the count is non-negative;
                        // refreshAfterSegmentRemoved restores the ratio when the count reaches 0.
                        if (control != null && control.videoSettingView != null && AbsCameraActivity.this.segmentCount >= 0) {
                            control.videoSettingView.clearSegment(AbsCameraActivity.this.deleteSegmentIndex, true);
                            AbsCameraActivity.this.refreshAfterSegmentRemoved();
                        }
                        FrameLayout playView = AbsCameraActivity.this.segmentPlayView;
                        if (playView != null && playView.getVisibility() == View.VISIBLE) {
                            AbsCameraActivity.this.segmentPlayView.removeSegment(AbsCameraActivity.this.deleteSegmentIndex);
                        }
                    }
                    AbsCameraActivity.this.isDeletingPlayedSegment = false;
                    AbsCameraActivity.this.deleteSegmentIndex = -3;
                } else {
                    AbsCameraActivity.this.removeLastSegment();
                }
            } else if (AbsCameraActivity.this.pendingDialogType == 3) {
                if (AbsCameraActivity.this.videoTimeType == 7) {
                    AbsCameraActivity.this.showSaveLayout(false);
                } else {
                    AbsCameraActivity.this.showSaveLayout(false);
                    AbsCameraActivity.this.updateSegmentLayout(0);
                }
            }
            AbsCameraActivity.this.pendingDialogType = -1;
        }

        @Override
        public void onCancel(ConfirmDialog dialog) {
            // Cancelling a delete of a played segment clears its index so a later delete from the
            // bottom bar falls back to removeLastSegment.
            if (AbsCameraActivity.this.pendingDialogType == 1 && AbsCameraActivity.this.isDeletingPlayedSegment) {
                AbsCameraActivity.this.isDeletingPlayedSegment = false;
                AbsCameraActivity.this.deleteSegmentIndex = -3;
            }
            AbsCameraActivity.this.pendingDialogType = -1;
        }
    };
    /**
     * Guards every write of recordState. Writes come from recorder callbacks, render-thread tasks
     * and the main thread.
     */
    private volatile Object recordStateLock = new Object();
    /**
     * Recorder state. -1 means no session, 0 a fresh or reset recorder, 1 prepared on the render
     * thread and 2 start requested. Callbacks set 3, 5, 6, 8, 9, 10 and 11 on finish, start,
     * resume, progress, pause, stop and segment added, and isRecording tests for 8.
     */
    private volatile int recordState = -1;
    /**
     * Output size pushed to the recorder. computeVideoSize overwrites it before the first segment.
     */
    private int videoWidth = 480;
    private int videoHeight = 640;
    private boolean isAudioEnabled = true;
    /**
     * Maximum total recording length in milliseconds, kept equal to videoTimeType * 1000.
     */
    private long maxRecordMillis = 10000L;
    /**
     * -1 means not computed yet. isResumeDelayPassed fills it once from the render thread's device
     * level.
     */
    private long cachedRecordDelay = -1L;
    /**
     * Called from the save executor thread. Both methods post their work to the main handler and
     * do nothing if the handler is already gone.
     */
    private SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSaveStart(final long duration) {
            Handler mainHandler = AbsCameraActivity.this.handler;
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AbsCameraActivity.this.isSavingVideo = true;
                        // Progress is shown only for a known positive duration and durations other
                        // than 7, which use the bottom-control save UI instead.
                        if (duration > 0L && AbsCameraActivity.this.videoTimeType != 7) {
                            AbsCameraActivity.this.saveProgressInterval = (int) (duration / 100L);
                            AbsCameraActivity.this.showSaveProgress(false);
                        }
                    }
                });
            }
        }

        @Override
        public void onSaveFinish(final boolean success, final SegmentFiles files) {
            Handler mainHandler = AbsCameraActivity.this.handler;
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success, stats are reported, the persisted save counter is increased
                        // and the album button shows the first segment's thumbnail.
                        if (success) {
                            AbsCameraActivity.this.reportVideoShooting();
                            if (files != null) {
                                AbsCameraActivity.this.reportSaveVideo(files.getRecordDuration(), files.getSegmentCount(),
                                        AbsCameraActivity.this.previewRatio);
                            }
                            if (AbsCameraActivity.this.saveSource == 0) {
                                VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 76);
                            } else if (AbsCameraActivity.this.saveSource == 1 || AbsCameraActivity.this.saveSource == 2) {
                                VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 80);
                            }
                            // Read, increment and write back the persisted counter, then flush so
                            // it survives the activity closing.
                            int times = PrefCache.getInt(AbsCameraActivity.this, "record_saving_times", 0) + 1;
                            PrefCache.put(AbsCameraActivity.this, "record_saving_times", String.valueOf(times));
                            PrefCache.flush(AbsCameraActivity.this);
                            if (AbsCameraActivity.this.bottomControl != null && files != null) {
                                ArrayList<SegmentFiles.Segment> segmentData = files.getSegmentData();
                                if (segmentData != null && segmentData.size() > 0) {
                                    AbsCameraActivity.this.bottomControl.setAlbumBtn(segmentData.get(0).getThumb());
                                }
                                AbsCameraActivity.this.bottomControl.setAlbumProgress(false);
                                AbsCameraActivity.this.bottomControl.shutterView.setTouchEnable(true);
                            }
                            // Duration 7 finishes at once. Otherwise, if saving is still flagged,
                            // the progress view is told to finish and its onFinish completes the
                            // teardown; if not, the teardown happens here.
                            if (AbsCameraActivity.this.videoTimeType == 7) {
                                AbsCameraActivity.this.isSavingVideo = false;
                                AbsCameraActivity.this.showSaveLayout(false);
                            } else if (AbsCameraActivity.this.isSavingVideo) {
                                AbsCameraActivity.this.showSaveProgress(true);
                            } else {
                                AbsCameraActivity.this.stopSaveProgress();
                                AbsCameraActivity.this.showSaveLayout(false);
                                AbsCameraActivity.this.updateSegmentLayout(0);
                            }
                        } else {
                            // Failure clears the saving flag and shows the save-failed dialog
                            // (type 3).
                            AbsCameraActivity.this.isSavingVideo = false;
                            if (AbsCameraActivity.this.videoTimeType != 7) {
                                AbsCameraActivity.this.stopSaveProgress();
                            }
                            AbsCameraActivity.this.pendingDialogType = 3;
                            AbsCameraActivity.this.showConfirmDialog();
                        }
                    }
                });
            }
        }
    };
    /**
     * onFinish acts only while isSavingVideo is true and clears it, so the teardown runs once per
     * save.
     */
    private VideoSaveProgressView.SaveProgressListener saveProgressListener = new VideoSaveProgressView.SaveProgressListener() {
        @Override
        public void onFinish() {
            if (AbsCameraActivity.this.isSavingVideo) {
                AbsCameraActivity.this.isSavingVideo = false;
                AbsCameraActivity.this.stopSaveProgress();
                AbsCameraActivity.this.showSaveLayout(false);
                AbsCameraActivity.this.updateSegmentLayout(0);
            }
        }

        @Override
        public void onProgress(int value) {
        }
    };
    /**
     * Each callback records the new state under the lock and posts message 12 with the state in
     * arg1, so handleRecordState runs on the main thread. Message 14 is the 25 ms shutter progress
     * loop started or stopped here.
     */
    private RecordListener recordListener = new RecordListener<SegmentMuxer, SegmentFiles>() {
        @Override
        public void onPause() {
            synchronized (AbsCameraActivity.this.recordStateLock) {
                AbsCameraActivity.this.recordState = 9;
            }
            AbsCameraActivity.this.pauseStartMillis = System.currentTimeMillis();
            AbsCameraActivity.this.segmentElapsedMillis = 0L;
            Handler mainHandler = AbsCameraActivity.this.handler;
            if (mainHandler != null) {
                mainHandler.obtainMessage(12, 9, -1, null).sendToTarget();
            }
            Handler mainHandler2 = AbsCameraActivity.this.handler;
            if (mainHandler2 != null) {
                mainHandler2.removeMessages(14);
            }
        }

        // Pending message 14 is removed before a new one is sent, so only one progress loop runs
        // at a time.
        @Override
        public void onResume() {
            synchronized (AbsCameraActivity.this.recordStateLock) {
                AbsCameraActivity.this.recordState = 6;
            }
            AbsCameraActivity.this.pauseStartMillis = 0L;
            Handler mainHandler = AbsCameraActivity.this.handler;
            if (mainHandler != null) {
                mainHandler.obtainMessage(12, 6, -1, null).sendToTarget();
            }
            Handler mainHandler2 = AbsCameraActivity.this.handler;
            if (mainHandler2 != null) {
                mainHandler2.removeMessages(14);
                AbsCameraActivity.this.handler.obtainMessage(14, 1, 0).sendToTarget();
            }
        }

        @Override
        public void onStop() {
            synchronized (AbsCameraActivity.this.recordStateLock) {
                AbsCameraActivity.this.recordState = 10;
            }
            AbsCameraActivity.this.segmentElapsedMillis = 0L;
            Handler mainHandler = AbsCameraActivity.this.handler;
            if (mainHandler != null) {
                mainHandler.obtainMessage(12, 10, -1, null).sendToTarget();
            }
            Handler mainHandler2 = AbsCameraActivity.this.handler;
            if (mainHandler2 != null) {
                mainHandler2.removeMessages(14);
            }
        }

        // Same loop restart as in onResume, after the state is set to 5.
        @Override
        public void onStart(SegmentMuxer muxer) {
            synchronized (AbsCameraActivity.this.recordStateLock) {
                AbsCameraActivity.this.recordState = 5;
            }
            Handler mainHandler = AbsCameraActivity.this.handler;
            if (mainHandler != null) {
                mainHandler.obtainMessage(12, 5, -1, null).sendToTarget();
            }
            Handler mainHandler2 = AbsCameraActivity.this.handler;
            if (mainHandler2 != null) {
                mainHandler2.removeMessages(14);
                AbsCameraActivity.this.handler.obtainMessage(14, 1, 0).sendToTarget();
            }
        }

        // Finish sets state 3, which handleRecordState treats as "ready to record".
        @Override
        public void onFinish(SegmentMuxer muxer) {
            synchronized (AbsCameraActivity.this.recordStateLock) {
                AbsCameraActivity.this.recordState = 3;
            }
            Handler mainHandler = AbsCameraActivity.this.handler;
            if (mainHandler != null) {
                mainHandler.obtainMessage(12, 3, -1, null).sendToTarget();
            }
        }

        // Recorder state 0 means capturing, mapped to 8. State 4 adds 1000 to progress as a marker
        // for case 8 to strip. For example, 0.4 travels as 1000.4. arg2 carries the segment length
        // in free mode (videoSectionType 0) and the total length otherwise, cast to int
        // milliseconds.
        @Override
        public void onRecordProgress(int state, float progress, long totalDuration, int count, long segmentDuration) {
            if (state == 0) {
                synchronized (AbsCameraActivity.this.recordStateLock) {
                    AbsCameraActivity.this.recordState = 8;
                }
            }
            AbsCameraActivity.this.recordedDuration = totalDuration;
            AbsCameraActivity.this.segmentCount = count;
            AbsCameraActivity.this.segmentElapsedMillis = segmentDuration;
            if (AbsCameraActivity.this.handler != null) {
                if (state == 4) {
                    progress += 1000.0F;
                }
                if (AbsCameraActivity.this.videoSectionType == 0) {
                    AbsCameraActivity.this.handler.obtainMessage(12, 8, (int) segmentDuration, Float.valueOf(progress)).sendToTarget();
                } else {
                    AbsCameraActivity.this.handler.obtainMessage(12, 8, (int) totalDuration, Float.valueOf(progress)).sendToTarget();
                }
            }
        }

        // Segment added sets state 11 and passes the files in the message, so case 11 can start
        // saving them.
        @Override
        public void onSegmentAdded(long duration, String path, SegmentFiles files) {
            synchronized (AbsCameraActivity.this.recordStateLock) {
                AbsCameraActivity.this.recordState = 11;
            }
            Handler mainHandler = AbsCameraActivity.this.handler;
            if (mainHandler != null) {
                mainHandler.obtainMessage(12, 11, -1, files).sendToTarget();
            }
        }
    };

    /**
     * Hands the hide timing to the bar itself and does nothing when the bar is not visible.
     */
    private void hideBrightnessBarDelayed() {
        if (isBrightnessBarShowing()) {
            brightnessBar.scheduleHide();
        }
    }

    private void resetFocusFlags() {
        isTopFocus = false;
        isBottomFocusing = false;
        isFocusSwipeConsumed = false;
    }

    /**
     * When the last segment is gone, the ratio swapped for recording is restored. The layout's
     * progress is then set to the remaining count.
     */
    private void refreshAfterSegmentRemoved() {
        if (segmentCount == 0) {
            adjustRatioForRecording(false);
            VlogStatMgr.getInstance().onClick(this, 71);
        }
        if (cameraLayout != null) {
            cameraLayout.setSaveProgress(segmentCount);
        }
    }

    /**
     * The first segment fixes the ratio for recording, which may swap 16:9 to 9:16 in landscape.
     */
    private void onRecordStart() {
        if (segmentCount == 0) {
            adjustRatioForRecording(true);
        }
        if (cameraLayout != null) {
            cameraLayout.onRecordStart();
        }
    }

    private void refreshSegmentLayout() {
        updateSegmentLayout(segmentCount);
    }

    /**
     * Re-checks permission only while audio is off and no segment exists yet, because all segments
     * share one audio setting. Any error turns audio off.
     */
    private void checkAudioPermission() {
        try {
            if (!isAudioEnabled && segmentCount == 0) {
                isAudioEnabled = DeviceCapabilityUtils.hasAudioRecordPermission(this);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            isAudioEnabled = false;
        }
    }

    /**
     * Re-lays the video ratio when portrait or landscape differs from the orientation at recording
     * start. For example, locked 0 and device 90 give remainders 0 and 90, so the layout is
     * updated.
     */
    private void checkOrientationChange() {
        if (lockedOrientation % 180 != 0 && deviceOrientation % 180 == 0
                || lockedOrientation % 180 == 0 && deviceOrientation % 180 != 0) {
            updateVideoRatio(true);
        }
    }

    private void hideBottomPanels() {
        if (bottomControl != null) {
            bottomControl.hideEffectPanel();
            bottomControl.isVideoSettingVisible();
        }
    }

    private void hideTopPanels() {
        if (maskControl != null) {
            topControl.hidePhotoOrVideoPanel();
            topControl.hideRatioPanel();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shrinks each visible focus view from 1.1 to 1.0. When the ring's scale ends, both views fade
     * and are then set to GONE.
     */
    private void animateFocusViewsOut() {
        if (focusImage.getVisibility() == View.VISIBLE) {
            AnimUtils.scaleView(focusImage, 1.1F, 1.0F, 100L, false, null);
        }
        if (focusRingImage.getVisibility() == View.VISIBLE) {
            AnimUtils.scaleView(focusRingImage, 1.1F, 1.0F, 100L, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (AbsCameraActivity.this.focusImage.getVisibility() == View.VISIBLE) {
                        AnimUtils.fadeView(AbsCameraActivity.this.focusImage, 300L, 1000L, 1.0F, 0.0F, false, null);
                    }
                    AnimUtils.fadeView(AbsCameraActivity.this.focusRingImage, 300L, 1000L, 1.0F, 0.0F, false,
                            new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    AbsCameraActivity.this.focusRingImage.setVisibility(View.GONE);
                                    AbsCameraActivity.this.focusImage.setVisibility(View.GONE);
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

    private void hideBrightnessBar() {
        if (brightnessBar != null && isBrightnessBarShowing()) {
            brightnessBar.applyVisibility(View.GONE);
        }
    }

    /**
     * Loads camera settings into fields. A negative encoder cap triggers a codec probe whose
     * result, or the 1080x1920 fallback, is written back to config so the probe runs only until a
     * cap is stored.
     */
    private void initConfig() {
        if (VlogGlobalConfig.getCameraConfig() != null) {
            cameraConfig = VlogGlobalConfig.getCameraConfig().getCameraConfig(this);
        }
        maxVideoWidth = cameraConfig.getInt("videoEncoderMaxWidth");
        maxVideoHeight = cameraConfig.getInt("videoEncoderMaxHeight");
        if (maxVideoWidth < 0 || maxVideoHeight < 0) {
            CodecInfoParser parser = new CodecInfoParser();
            try {
                parser.loadSystemCodecs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CodecInfoParser.EncoderInfo encoderInfo = parser.getEncoders();
            if (encoderInfo != null) {
                // The parsed maximum encoder size stores height at index 0 and width at index 1
                // here.
                int[] range = encoderInfo.parseDimensions(encoderInfo.maxSize);
                if (range != null && range.length == 2) {
                    maxVideoHeight = range[0];
                    maxVideoWidth = range[1];
                }
            }
            if (maxVideoWidth <= 0 || maxVideoHeight <= 0) {
                maxVideoWidth = 1080;
                maxVideoHeight = 1920;
            }
            cameraConfig.put("videoEncoderMaxWidth", Integer.valueOf(maxVideoWidth));
            cameraConfig.put("videoEncoderMaxHeight", Integer.valueOf(maxVideoHeight));
        }
        // A stored picture-size version of 1 resets both cached picture sizes to 0 and bumps the
        // version to 2.
        int pictVer = cameraConfig.getInt("pictureMaxSizeVer");
        if (pictVer > 0 && pictVer < 2) {
            cameraConfig.put("pictureMaxSizeVer", Integer.valueOf(2));
            cameraConfig.put("pictureMaxSize_0", Integer.valueOf(0));
            cameraConfig.put("pictureMaxSize_1", Integer.valueOf(0));
        }
        selectedTab = cameraConfig.getInt("selectTab");
        cameraId = cameraConfig.getInt("CameraId");
        previewRatio = cameraConfig.getFloat("previewRatio");
        videoSettingMode = cameraConfig.getInt("videoSettingMode");
        videoSectionType = cameraConfig.getInt("videoSectionType");
        videoTimeType = cameraConfig.getInt("videoTimeType");
        isRecordCountdown = cameraConfig.getBoolean("recordCountdown");
        flashModeFront = cameraConfig.getBoolean("recordLight") ? "on" : "off";
        // For example, videoTimeType 15 gives 15000 ms, and the segment limit equals the section
        // type.
        maxRecordMillis = videoTimeType * 1000L;
        maxSegments = videoSectionType;
        // Height over width of the full screen. onTouch uses it to offset taps, and
        // updateVideoRatio and updatePhotoRatio use it for the full-screen ratio.
        screenAspect = ShareData.m_screenRealHeight * 1.0F / ShareData.m_screenRealWidth;
        if (screenAspect > 1.9166666F) {
            isTallScreen = true;
        }
        // Camera id 1 reads the size stored under pictureMaxSize_1 and any other id reads
        // pictureMaxSize_0, matching switchCamera and onCameraOpen.
        if (cameraId == 1) {
            pictureMaxSize = cameraConfig.getInt("pictureMaxSize_1");
        } else {
            pictureMaxSize = cameraConfig.getInt("pictureMaxSize_0");
        }
    }

    /**
     * Builds the top bar, bottom bar and preview touch listeners once each. Re-calling keeps the
     * existing instances.
     */
    private void initCallbacks() {
        if (topUiCallback == null) {
            topUiCallback = new CameraTopCallback() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    AbsCameraActivity.this.onViewFocusChanged(view, hasFocus);
                }

                @Override
                public int getFocusedViewId() {
                    return AbsCameraActivity.this.getFocusedViewId();
                }

                @Override
                public void onFlashChange(boolean checked) {
                    AbsCameraActivity.this.flashModeFront = checked ? "torch" : "off";
                    AbsCameraActivity.this.applyFlashMode();
                }

                // Back is ignored while saving. With recorded segments on the video tab, a confirm
                // dialog (type 0) replaces leaving directly.
                @Override
                public void onBackClick() {
                    if (AbsCameraActivity.this.isBusySaving()) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 0);
                    AbsCameraActivity.this.cancelCountdown();
                    if (AbsCameraActivity.this.selectedTab == 2 && AbsCameraActivity.this.segmentCount > 0
                            && AbsCameraActivity.this.pendingDialogType != 0) {
                        AbsCameraActivity.this.pendingDialogType = 0;
                        AbsCameraActivity.this.showConfirmDialog();
                        return;
                    }
                    AbsCameraActivity.this.onBackPressed();
                }

                @Override
                public void onRatioPanelClick(boolean checked) {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 3);
                    AbsCameraActivity.this.cancelCountdown();
                    CameraTopControl control = AbsCameraActivity.this.topControl;
                    if (control != null) {
                        control.toggleRatioPanel();
                        AbsCameraActivity.this.topControl.hidePhotoOrVideoPanel();
                    }
                    AbsCameraActivity.this.hideBottomPanels();
                }

                @Override
                public void onSwitchCameraClick() {
                    AbsCameraActivity.this.cancelCountdown();
                    AbsCameraActivity.this.switchCamera();
                    AbsCameraActivity.this.hideTopPanels();
                }

                // The photo tab applies the photo ratio rules and the video tab the video rules.
                // Both can reopen the camera when the preview view's ratio changes.
                @Override
                public void onRatioSelected(float ratio) {
                    AbsCameraActivity.this.previewRatio = ratio;
                    if (AbsCameraActivity.this.selectedTab == 1) {
                        AbsCameraActivity.this.updatePhotoRatio(true);
                    } else {
                        AbsCameraActivity.this.updateVideoRatio(true);
                        if (ratio == 1.0F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 10);
                        } else if (ratio == 1.3333334F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 11);
                        } else if (ratio == 1.7777778F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 12);
                        } else if (ratio == 0.5625F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 13);
                        } else if (ratio == 0.42553192F) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 14);
                        }
                    }
                }

                @Override
                public void onSettingPanelClick(boolean checked) {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 2);
                    AbsCameraActivity.this.cancelCountdown();
                    CameraTopControl control = AbsCameraActivity.this.topControl;
                    if (control != null) {
                        control.togglePhotoOrVideoPanel();
                        AbsCameraActivity.this.topControl.hideRatioPanel();
                    }
                    AbsCameraActivity.this.hideBottomPanels();
                }

                @Override
                public void onCountdownChange(boolean checked) {
                    AbsCameraActivity.this.isRecordCountdown = checked;
                    CameraMaskControl control = AbsCameraActivity.this.maskControl;
                    if (control != null) {
                        control.showBottomText(AbsCameraActivity.this.getString(AbsCameraActivity.this.isRecordCountdown
                                ? R.string.camera_record_countdown_on
                                : R.string.camera_record_countdown_off));
                    }
                    if (checked) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 15);
                    } else {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 16);
                    }
                }
            };
        }
        if (bottomUiCallback == null) {
            bottomUiCallback = new BottomControlCallback() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    AbsCameraActivity.this.onViewFocusChanged(view, hasFocus);
                }

                @Override
                public int getFocusedViewId() {
                    return AbsCameraActivity.this.focusedViewId;
                }

                @Override
                public void onSegmentClick(int index) {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 74);
                    AbsCameraActivity.this.cancelCountdown();
                    AbsCameraActivity.this.playSegment(index);
                }

                @Override
                public void onSectionChange(int section) {
                    AbsCameraActivity.this.videoSectionType = section;
                    AbsCameraActivity.this.maxSegments = section;
                    AbsCameraActivity.this.updateRecordParams();
                    if (section == 2) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 25);
                    } else if (section == 3) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 26);
                    } else if (section == 4) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 27);
                    } else if (section == 5) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 28);
                    } else if (section == 6) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 29);
                    } else if (section == 0) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 30);
                    }
                }

                // Only the video tab in free mode (section 0) reacts. Action 0 (down) starts
                // recording or stops an active one, and action 1 (up) stops an active recording,
                // giving press-and-hold capture.
                @Override
                public void onShutterTouch(int action) {
                    if (AbsCameraActivity.this.selectedTab == 2 && AbsCameraActivity.this.videoSectionType == 0) {
                        if (action == 0) {
                            if (AbsCameraActivity.this.isLongPressRecording) {
                                AbsCameraActivity.this.stopLongPressRecord(false, false);
                            } else {
                                if (AbsCameraActivity.this.segmentCount > 0) {
                                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 75);
                                } else if (AbsCameraActivity.this.recordState != -1) {
                                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 8);
                                }
                                AbsCameraActivity.this.onShutterClick();
                            }
                        } else if (action == 1 && AbsCameraActivity.this.isLongPressRecording) {
                            AbsCameraActivity.this.stopLongPressRecord(false, false);
                        }
                    }
                }

                // Duration and section are read back from the setting view, because a mode change
                // can change both. The recorder is then updated.
                @Override
                public void onSettingModeChange(int mode) {
                    AbsCameraActivity.this.videoSettingMode = mode;
                    AbsCameraActivity.this.videoTimeType = AbsCameraActivity.this.bottomControl.videoSettingView.getDuration();
                    AbsCameraActivity.this.videoSectionType = AbsCameraActivity.this.bottomControl.videoSettingView.getSection();
                    AbsCameraActivity.this.maxRecordMillis = AbsCameraActivity.this.videoTimeType * 1000L;
                    AbsCameraActivity.this.maxSegments = AbsCameraActivity.this.videoSectionType;
                    AbsCameraActivity.this.updateRecordParams();
                    if (mode == 2) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 17);
                    } else if (mode == 0) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 18);
                    }
                }

                @Override
                public void onDeleteClick() {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 73);
                    AbsCameraActivity.this.cancelCountdown();
                    if (AbsCameraActivity.this.pendingDialogType != 1) {
                        AbsCameraActivity.this.pendingDialogType = 1;
                        AbsCameraActivity.this.showConfirmDialog();
                    }
                }

                @Override
                public void onBeautyClick() {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 5);
                    AbsCameraActivity.this.cancelCountdown();
                    AbsCameraActivity.this.hideTopPanels();
                    CameraBottomControl control = AbsCameraActivity.this.bottomControl;
                    if (control != null) {
                        if (control.beautyView == null) {
                            AbsCameraBeautyView beautyView = AbsCameraActivity.this.createBeautyView(AbsCameraActivity.this);
                            AbsCameraActivity.this.bottomControl.setBeautyView(beautyView);
                        }
                        AbsCameraActivity.this.bottomControl.hideEffectPanel();
                        AbsCameraActivity.this.bottomControl.showBeautyView();
                    }
                }

                @Override
                public void onFilterClick() {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 6);
                    AbsCameraActivity.this.cancelCountdown();
                    AbsCameraActivity.this.hideTopPanels();
                    CameraBottomControl control = AbsCameraActivity.this.bottomControl;
                    if (control != null) {
                        if (control.filterView == null) {
                            int selectIndex = AbsCameraActivity.this.cameraConfig.getInt("selectFilterTab");
                            AbsCameraFilterView filterView = AbsCameraActivity.this.createFilterView(AbsCameraActivity.this);
                            AbsCameraActivity.this.bottomControl.setFilterView(filterView);
                            AbsCameraFilterView addedView = AbsCameraActivity.this.bottomControl.filterView;
                            if (addedView != null) {
                                addedView.setCameraTabType(AbsCameraActivity.this.selectedTab);
                                AbsCameraActivity.this.bottomControl.filterView.setTabType(selectIndex);
                            }
                        }
                        AbsCameraActivity.this.bottomControl.hideEffectPanel();
                        AbsCameraActivity.this.bottomControl.showFilterView();
                    }
                }

                // A click while recording stops the segment only in free mode. In section mode it
                // is ignored, and otherwise it goes through the normal shutter path.
                @Override
                public void onShutterClick() {
                    if (AbsCameraActivity.this.isLongPressRecording) {
                        if (AbsCameraActivity.this.videoSectionType == 0) {
                            AbsCameraActivity.this.stopLongPressRecord(false, false);
                        }
                    } else {
                        if (AbsCameraActivity.this.segmentCount > 0) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 75);
                        } else if (AbsCameraActivity.this.recordState != -1) {
                            VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 8);
                        }
                        AbsCameraActivity.this.onShutterClick();
                    }
                }

                // Cancel drops the segment through the cancel path (second argument true) and
                // suppresses the matching strip update in case 8.
                @Override
                public void onShutterCancel() {
                    AbsCameraActivity.this.cancelCountdown();
                    AbsCameraActivity.this.skipNextSegmentUpdate = true;
                    AbsCameraActivity.this.stopLongPressRecord(false, true);
                }

                @Override
                public void onAlbumClick() {
                    if (AbsCameraActivity.this.isBusySaving()) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 4);
                    AbsCameraActivity.this.cancelCountdown();
                    CameraBottomControl control = AbsCameraActivity.this.bottomControl;
                    if (control != null) {
                        control.removeAlbumGuide();
                    }
                    AbsCameraActivity.this.openAlbum();
                }

                @Override
                public void onSaveClick() {
                    AbsCameraActivity.this.cancelCountdown();
                    AbsCameraActivity.this.saveVideo(0);
                }

                @Override
                public void onDurationChange(int duration) {
                    AbsCameraActivity.this.videoTimeType = duration;
                    AbsCameraActivity.this.maxRecordMillis = duration * 1000L;
                    AbsCameraActivity.this.updateRecordParams();
                    if (duration == 10) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 19);
                    } else if (duration == 15) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 20);
                    } else if (duration == 30) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 21);
                    } else if (duration == 60) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 22);
                    } else if (duration == 120) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 23);
                    } else if (duration == 180) {
                        VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 24);
                    }
                }

                @Override
                public void onMoreClick(boolean checked) {
                    VlogStatMgr.getInstance().onClick(AbsCameraActivity.this, 7);
                    if (checked) {
                        AbsCameraActivity.this.cancelCountdown();
                        AbsCameraActivity.this.hideTopPanels();
                    }
                }

                @Override
                public void onExtraClick() {
                }
            };
        }
        // Stores the down point for swipe detection. It returns true for every event so the layout
        // keeps receiving the whole gesture.
        if (previewTouchListener == null) {
            previewTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            AbsCameraActivity.this.touchDownX = x;
                            AbsCameraActivity.this.touchDownY = y;
                            AbsCameraActivity.this.handlePreviewTouch(event, x, y);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            AbsCameraActivity.this.handlePreviewTouch(event, x, y);
                            break;
                    }
                    return true;
                }
            };
        }
    }

    private void initUiConfig() {
        cameraUiConfig = VlogGlobalConfig.getCameraConfig().getCameraUIConfig();
    }

    /**
     * Order matters: ShareData must hold screen metrics before initConfig computes screenAspect,
     * and the handler must exist before callbacks can post. The face SDK check only shows a toast
     * and setup continues.
     */
    private void initData() {
        ShareData.InitData(this);
        Build.MODEL.toUpperCase(Locale.CHINA);
        handler = new MainHandler(Looper.getMainLooper());
        if (!PocoFaceTracker.getInstance().checkSdkIsValid()) {
            showToast("人脸SDK过期,请更新到最新版本");
        }
        initConfig();
        initUiConfig();
        initCallbacks();
        initGestureDetector();
    }

    private void initGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new GestureListener(this));
        }
    }

    /**
     * A null recorder from the subclass throws here. The state is reset to 0 even when an existing
     * recorder is reused.
     */
    private void initRecordManager() {
        if (recordManager == null) {
            recordManager = createRecordManager(this);
            if (recordManager == null) {
                throw new NullPointerException("RecordMgrImpl is null");
            }
            recordManager.setVideoDir(VlogGlobalConfig.getVideoFolder());
        }
        synchronized (recordStateLock) {
            recordState = 0;
        }
    }

    /**
     * Passes the preview size to the render view using the height from updatePreviewSize(null),
     * which computes the height without sending camera requests.
     */
    private void initPreviewSize() {
        if (renderView != null) {
            getRenderHelper().cameraId = cameraId;
            renderView.setPreviewSize(screenWidth, updatePreviewSize(null), videoBitrate);
            if (pictureMaxSize > 0) {
                getRenderHelper().pictureMaxSize = pictureMaxSize;
            }
        }
    }

    private void initExecutor() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * The popup is created and attached to the layout once. Its bottom padding is re-applied on
     * each call to follow the current ratio.
     */
    private void initSegmentPlayView() {
        if (segmentPlayView == null) {
            segmentPlayView = new CameraVideoSegmentPlayView(this);
            segmentPlayView.setVisibility(View.GONE);
            segmentPlayView.setClickable(true);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            lp.gravity = 17;
            segmentPlayView.setLayoutParams(lp);
            cameraLayout.showPopup(segmentPlayView);
        }
        if (segmentPlayView != null) {
            int bottomInset = MaskUtils.getBottomPadding(currentRatio);
            if (bottomInset != segmentPlayView.getPaddingBottom()) {
                segmentPlayView.setPadding(0, 0, 0, bottomInset);
            }
        }
    }

    /**
     * The render view is added first and the overlay layout above it, so the layout receives
     * touches. The focus, mask, top, bottom and brightness views are then taken from the layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        rootLayout = new FrameLayout(this);
        renderView = new MyCameraRenderView(this) {
            @Override
            public RenderManager createRenderManager(Context context) {
                RenderManager renderMgr = AbsCameraActivity.this.createRenderManager(context);
                if (renderMgr == null) {
                    throw new NullPointerException("RenderMgr is null");
                }
                return renderMgr;
            }
        };
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        rootLayout.addView(renderView, lp);
        cameraLayout = new CameraLayout(this);
        cameraLayout.setConfig(cameraConfig);
        cameraLayout.setUIConfig(cameraUiConfig);
        cameraLayout.setOnTouchListener(previewTouchListener);
        cameraLayout.setCameraTopUICallback(topUiCallback);
        cameraLayout.setCameraBottomUICallback(bottomUiCallback);
        cameraLayout.resetAll();
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(-1, -1);
        rootLayout.addView(cameraLayout, layoutLp);
        focusImage = cameraLayout.focusView;
        focusRingImage = cameraLayout.meteringView;
        maskControl = cameraLayout.maskControl;
        topControl = cameraLayout.topControl;
        bottomControl = cameraLayout.bottomControl;
        brightnessBar = cameraLayout.brightnessBar;
        // Brightness changes go to the camera handler as an exposure value, and are dropped if the
        // camera is not available.
        brightnessBar.setOnProgressListener(new BrightnessBar.OnProgressListener() {
            @Override
            public void onProgressChanged(int progress, int max) {
                PlayerHandler cameraHandler = AbsCameraActivity.this.getCameraHandler();
                if (cameraHandler != null) {
                    AbsCameraActivity.this.brightnessValue = progress;
                    cameraHandler.requestExposureValue(progress);
                }
            }
        });
        applyTabRatio();
    }

    /**
     * Tabs other than 1 and 2 get no ratio or preview size here.
     */
    private void applyTabRatio() {
        if (selectedTab == 1) {
            updatePhotoRatio(false);
            initPreviewSize();
        } else if (selectedTab == 2) {
            updateVideoRatio(false);
            initPreviewSize();
        }
    }

    /**
     * Save requested or in progress; used to block back, album, camera switch and new recordings.
     */
    private boolean isBusySaving() {
        return isSaveRequested || isSavingVideo;
    }

    /**
     * True only while the playback popup is flagged as shown and actually attached to the layout.
     */
    private boolean isSegmentPlaying() {
        return isPopupShowing && cameraLayout != null && cameraLayout.getPopupChildView() != null;
    }

    /**
     * Two steps. At state 0 a render task sets state 1, switches the render thread to screen
     * recording and sends message 11, which calls this method again on the main thread. At state 1
     * the recorder is started and state 2 is set on success; an exception restores the previous
     * state.
     */
    private void prepareRecord() {
        if (recordManager != null && recordState == 0) {
            CameraSurfaceView surfaceView = renderView;
            if (surfaceView != null) {
                // Returning after posting keeps the state-1 step from running before the render
                // thread has set state 1.
                surfaceView.addRenderTaskDelayed(1, new RenderTask<RenderMgrImpl>() {
                    @Override
                    public void execute(RenderThread thread, RenderMgrImpl mgr) {
                        synchronized (AbsCameraActivity.this.recordStateLock) {
                            AbsCameraActivity.this.recordState = 1;
                        }
                        Handler mainHandler = AbsCameraActivity.this.handler;
                        if (mainHandler != null) {
                            mainHandler.obtainMessage(11).sendToTarget();
                        }
                        thread.setRenderState(RenderThread.RenderState.SCREEN_RECORD);
                        thread.setEffectManager(AbsCameraActivity.this.recordManager);
                        AbsCameraActivity.this.onRecordPrepared(mgr);
                    }
                });
                return;
            }
        }
        if (recordManager != null && recordState == 1) {
            synchronized (recordStateLock) {
                int curState = recordState;
                try {
                    recordManager.setRecordListener(recordListener);
                    if (recordManager.startRecording()) {
                        recordState = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recordState = curState;
                }
            }
        }
    }

    /**
     * Before the last allowed segment, the recorder is told it is final. Resuming is allowed only
     * from state 3 or 9, and the method returns true only when the state becomes 5.
     */
    private boolean resumeRecord() {
        if (recordManager != null) {
            if (maxSegments > 0 && segmentCount == maxSegments) {
                recordManager.markFinalSegment();
            }
        }
        // Audio permission is re-checked on each resume: a lost permission disables audio, and a
        // granted one re-enables it before the first segment.
        if (recordManager != null && (recordState == 3 || recordState == 9)) {
            if (isAudioEnabled) {
                isAudioEnabled = DeviceCapabilityUtils.hasAudioRecordPermission(this);
                if (!isAudioEnabled) {
                    setAudioEnabled(false);
                }
            } else {
                checkAudioPermission();
                if (isAudioEnabled) {
                    setAudioEnabled(true);
                }
            }
            // A true result from the recorder moves to state 5. Otherwise an idle recorder drops
            // back to state 1 and is prepared again; an exception keeps the old state.
            synchronized (recordStateLock) {
                int curState = recordState;
                try {
                    if (recordManager.stopRecording()) {
                        recordState = 5;
                    } else if (recordManager.isIdle()) {
                        recordState = 1;
                        isShutterPressed = true;
                        prepareRecord();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recordState = curState;
                }
            }
        }
        return recordState == 5;
    }

    /**
     * The height sent for the capture region is capped to 16:9 or 4:3. For example, screenWidth
     * 1080 with previewRatio 2.0 gives 1920, and 1.5 gives 1440; otherwise previewHeight is used.
     */
    private void updatePictureSize() {
        PlayerHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            int height = previewHeight;
            if (previewRatio > 1.7777778F) {
                height = Math.round(screenWidth * 1.7777778F);
            } else if (previewRatio > 1.3333334F && previewRatio < 1.7777778F) {
                height = Math.round(screenWidth * 1.3333334F);
            }
            int maxSize = getRenderHelper().pictureMaxSize = pictureMaxSize;
            cameraHandler.applyRegion(screenWidth, height, maxSize);
        }
    }

    /**
     * Sends a flash request only when the camera reports a mode and it differs from the mode
     * stored for the current tab.
     */
    private void syncFlashMode() {
        String flashMode;
        if (selectedTab == 1) {
            flashMode = flashModeBack;
        } else if (selectedTab == 2) {
            flashMode = flashModeFront;
        } else {
            flashMode = null;
        }
        CameraHandlerThread cameraThread = getCameraThread();
        if (cameraThread != null && flashMode != null && cameraThread.getFlashMode() != null
                && !cameraThread.getFlashMode().equals(flashMode)) {
            PlayerHandler cameraHandler = getCameraHandler();
            if (cameraHandler != null) {
                cameraHandler.requestFlashMode(flashMode);
            }
        }
    }

    /**
     * Unlike syncFlashMode, sends the mode unconditionally. Tabs other than 1 and 2 get "off".
     */
    private void applyFlashMode() {
        PlayerHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            if (selectedTab == 1) {
                cameraHandler.requestFlashMode(flashModeBack);
            } else if (selectedTab == 2) {
                cameraHandler.requestFlashMode(flashModeFront);
            } else {
                cameraHandler.requestFlashMode("off");
            }
        }
    }

    /**
     * Runs on the render thread and reads the crop fields when it executes, not when posted. For
     * example, a 1080x1080 crop passes 1.0.
     */
    private void requestCropUpdate() {
        CameraSurfaceView surfaceView = renderView;
        if (surfaceView != null) {
            surfaceView.addRenderTask(new RenderTask<RenderMgrImpl>() {
                @Override
                public void execute(RenderThread thread, RenderMgrImpl mgr) {
                    if (mgr != null) {
                        AbsCameraActivity.this.onCropChanged(mgr,
                                AbsCameraActivity.this.cropWidth * 1.0F / AbsCameraActivity.this.cropHeight,
                                AbsCameraActivity.this.screenRotation, AbsCameraActivity.this.cropOffsetY);
                    }
                }
            });
        }
    }

    /**
     * Exposure bounds are re-read from the camera only when either slot holds Integer.MAX_VALUE.
     * Otherwise the values from onCameraOpen are kept.
     */
    private void showBrightnessBar() {
        if (exposureRange[0] == Integer.MAX_VALUE || exposureRange[1] == Integer.MAX_VALUE) {
            PlayerHandler cameraHandler = getCameraHandler();
            if (cameraHandler != null) {
                CameraHandlerThread cameraThread = (CameraHandlerThread) cameraHandler.getController();
                if (cameraThread != null) {
                    exposureRange[0] = cameraThread.getMinExposure();
                    exposureRange[1] = cameraThread.getMaxExposure();
                    brightnessBar.setMin(exposureRange[0]);
                    brightnessBar.setMax(exposureRange[1]);
                }
            }
        }
        brightnessBar.applyVisibility(View.VISIBLE);
    }

    /**
     * One loading dialog is reused and shown only if not already showing.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * A new dialog is built on every call, with its text taken from pendingDialogType. Type 3
     * shows a single button, since setButtonsVisible hides the first.
     */
    private void showConfirmDialog() {
        confirmDialog = ConfirmDialog.newInstance(this, 1);
        int dialogType = this.pendingDialogType;
        if (dialogType == 0) {
            confirmDialog.setTipText(getString(R.string.camera_record_back_tip));
            confirmDialog.setCancelText(getString(R.string.camera_record_cancel));
            confirmDialog.setConfirmText(getString(R.string.camera_record_back_ok));
        } else if (dialogType == 1) {
            confirmDialog.setTipText(getString(R.string.camera_record_delete_tip));
            confirmDialog.setCancelText(getString(R.string.camera_record_cancel));
            confirmDialog.setConfirmText(getString(R.string.camera_record_delete_ok));
            confirmDialog.setConfirmBackground(DrawableUtils2.createStateColorDrawable(
                    getResources().getColor(R.color.dialog_delete_btn_normal),
                    getResources().getColor(R.color.dialog_delete_btn_pressed)));
        } else if (dialogType == 3) {
            confirmDialog.setTipText(getString(R.string.camera_record_save_tip));
            confirmDialog.setConfirmText(getString(R.string.camera_record_save_ok));
            confirmDialog.setButtonsVisible(false, true);
        }
        confirmDialog.setListener(confirmDialogListener);
        confirmDialog.show();
    }

    /**
     * Order matters: canRecord may prepare or create the recorder before tryResumeRecord is
     * attempted, and the shutter animation and save state block a start.
     */
    private void startRecord() {
        if (!isLongPressRecording && !isBusySaving() && !bottomControl.isShutterAnimating() && selectedTab == 2
                && canRecord() && tryResumeRecord()) {
            isLongPressRecording = true;
            // The orientation at start is kept so checkOrientationChange can detect a later switch
            // between portrait and landscape.
            lockedOrientation = deviceOrientation;
            onRecordStart();
        }
    }

    /**
     * Interpolates the layout angle from start to end. If rotateTo changed the target meanwhile, a
     * new animation starts from the updated fields when this one ends.
     */
    private void startRotateAnimation() {
        final int end = rotationTo;
        final int start = rotationFrom;
        ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                int angle = (int) (start + (end - start) * progress);
                CameraLayout layout = AbsCameraActivity.this.cameraLayout;
                if (layout != null) {
                    layout.setDeviceRotation(angle, end);
                }
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                AbsCameraActivity.this.isRotating = true;
                CameraLayout layout = AbsCameraActivity.this.cameraLayout;
                if (layout != null) {
                    layout.setDeviceRotation(start, end);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != AbsCameraActivity.this.rotationTo) {
                    AbsCameraActivity.this.startRotateAnimation();
                } else {
                    AbsCameraActivity.this.isRotating = false;
                }
            }
        });
        va.start();
    }

    /**
     * On the video tab the countdown starts at 3, and the timer's first tick is after 1000 ms,
     * then one per second. The value drops on the timer thread and the UI updates are posted, so 3
     * shows 2, 1, then at 0 the text hides, the shutter fires and the value returns to -1.
     */
    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        if (selectedTab == 2) {
            countdownValue = 3;
        }
        if (maskControl != null) {
            maskControl.centerText.setText(Integer.toString(countdownValue));
            maskControl.centerText.setVisibility(View.VISIBLE);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        TimerTask countdownTimerTask = new TimerTask() {
            @Override
            public void run() {
                AbsCameraActivity.this.countdownValue--;
                Timer timer = AbsCameraActivity.this.countdownTimer;
                if (timer != null && AbsCameraActivity.this.countdownValue <= 0) {
                    timer.cancel();
                }
                Handler mainHandler = AbsCameraActivity.this.handler;
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int value = AbsCameraActivity.this.countdownValue;
                            if (value == 0) {
                                CameraMaskControl control = AbsCameraActivity.this.maskControl;
                                if (control != null) {
                                    control.centerText.setVisibility(View.GONE);
                                }
                                AbsCameraActivity.this.onShutterTriggered();
                                AbsCameraActivity.this.countdownValue = -1;
                            } else {
                                CameraMaskControl control = AbsCameraActivity.this.maskControl;
                                if (control != null) {
                                    control.centerText.setText(Integer.toString(value));
                                }
                            }
                        }
                    });
                }
            }
        };
        countdownTimer = new Timer();
        // The timer cancels itself once the value reaches 0, so no tick follows the shutter.
        countdownTimer.schedule(countdownTimerTask, 1000L, 1000L);
    }

    /**
     * Flips between ids 0 and 1 based on the render helper's current id. An id of -1 leaves
     * cameraId unchanged; the mask covers the preview until the next frame fades it.
     */
    private void switchCamera() {
        PlayerHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            needsCameraReset = true;
            if (getRenderHelper().cameraId > -1) {
                if (getRenderHelper().cameraId == 0) {
                    isFrontCamera = true;
                    cameraId = 1;
                    pictureMaxSize = cameraConfig.getInt("pictureMaxSize_1");
                } else {
                    isFrontCamera = false;
                    cameraId = 0;
                    pictureMaxSize = cameraConfig.getInt("pictureMaxSize_0");
                }
            }
            if (maskControl != null) {
                maskControl.ratioMaskView.showMask();
            }
            // Queued camera requests are dropped before the switch so none applies to the new
            // camera.
            cameraHandler.clearPendingMessages();
            cameraHandler.requestSwitchCamera();
        }
        if (cameraLayout != null) {
            cameraLayout.setCameraId(cameraId);
        }
        if (segmentCount > 0) {
            VlogStatMgr.getInstance().onClick(this, 72);
        } else {
            VlogStatMgr.getInstance().onClick(this, 1);
        }
    }

    private void onShutterTriggered() {
        if (selectedTab == 2) {
            startRecord();
        }
    }

    /**
     * With a recorder session, focus, brightness and panels are hidden first. A click during a
     * countdown only cancels it.
     */
    private void onShutterClick() {
        if (recordState != -1) {
            focusImage.setVisibility(View.GONE);
            focusRingImage.setVisibility(View.GONE);
            brightnessBar.applyVisibility(View.GONE);
            hideTopPanels();
            hideBottomPanels();
        }
        // countdownValue is -1 when no countdown is running.
        if (countdownValue != -1) {
            cancelCountdown();
            return;
        }
        if (selectedTab == 1) {
            onShutterTriggered();
        } else if (selectedTab == 2) {
            if (isRecordingReady && isRecordCountdown && !isLongPressRecording) {
                startCountdown();
            } else {
                onShutterTriggered();
            }
        }
    }

    /**
     * Rotation and the recorder's bitrate setter are updated every call. Size, duration, segment
     * limit and audio are set only before the first segment, so all segments share one format.
     */
    private void updateRecordParams() {
        if (recordManager == null) {
            return;
        }
        // For example, screenRotation 1 gives (4-1)*90 % 360 = 270, and 0 gives 0.
        recordRotation = (4 - screenRotation) * 90 % 360;
        recordManager.setRotation(recordRotation);
        recordManager.setEncoderBitrate(cropOffsetY);
        if (segmentCount > 0) {
            return;
        }
        computeVideoSize(previewRatio);
        // Called for its side effect of filling cachedRecordDelay before recording begins.
        isResumeDelayPassed(0L);
        recordManager.setVideoSize(videoWidth, videoHeight);
        recordManager.setTargetDuration(maxRecordMillis);
        recordManager.setTargetSegmentNum(maxSegments);
        recordManager.setAudioEnabled(isAudioEnabled);
    }

    /**
     * A result code of 1 cancels any recording and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(ResultCode rc) {
        if (rc != null && rc.getCode() == 1) {
            if (recordManager != null) {
                recordManager.cancel();
            }
            finish();
        }
    }

    /**
     * Settings are saved after the base finish, so a close through finish keeps the chosen ratio,
     * tab and durations.
     */
    @Override
    public void finish() {
        super.finish();
        saveConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isActivityReady) {
        }
    }

    /**
     * The recorder is cancelled after the base handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (recordManager != null) {
            recordManager.cancel();
        }
    }

    /**
     * Screen metrics are sampled before and after the base handling, and the preview is re-laid
     * only when the real width or height changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int prevWidth = ShareData.m_screenRealWidth;
        int prevHeight = ShareData.m_screenRealHeight;
        super.onConfigurationChanged(newConfig);
        if (prevWidth != ShareData.m_screenRealWidth || prevHeight != ShareData.m_screenRealHeight) {
            applyTabRatio();
        }
    }

    /**
     * The model check runs before the base onCreate so the portrait lock applies from the start.
     * All field and view setup waits for runOnInit.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
            isMixDevice = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        EventBus.getDefault().register(this);
        VlogStatMgr.getInstance().onPageStart(this, 6);
        // The subclass decides when this runs. Until then isActivityReady stays false and the
        // lifecycle methods skip their work.
        runOnInit(new Runnable() {
            @Override
            public void run() {
                AbsCameraActivity.this.isActivityReady = true;
                AbsCameraActivity.this.initData();
                AbsCameraActivity.this.initViews();
                AbsCameraActivity.this.setContentView(AbsCameraActivity.this.rootLayout);
            }
        });
        if (ByteStreamUtils.getState() != 0) {
            ByteStreamUtils.init(this);
        }
    }

    /**
     * Teardown order: stop rendering, clear known messages, release render resources while the
     * handler still exists, then null the handler so late callbacks stop posting. After that the
     * recorder, dialogs, popup, executor and listeners are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceEventHelper != null) {
            deviceEventHelper.onDestroy();
            deviceEventHelper = null;
        }
        if (renderView != null) {
            renderView.stopRender();
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(5);
            handler.removeMessages(7);
            handler.removeMessages(8);
            handler.removeMessages(10);
            handler.removeMessages(14);
            // Subclass release runs before the handler is cleared.
            releaseRenderResources();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (recordManager != null) {
            recordManager.requestRelease();
            recordManager.clearAll();
            recordManager = null;
        }
        if (confirmDialog != null) {
            confirmDialog.setOnDismissListener(null);
            confirmDialog.setListener((ConfirmDialog.DialogListener) null);
            confirmDialog = null;
        }
        if (maskControl != null && maskControl.saveProgressView != null) {
            maskControl.saveProgressView.stop();
            maskControl.saveProgressView.setListener(null);
            maskControl.saveProgressView.release();
        }
        if (cameraLayout != null) {
            cameraLayout.release();
        }
        if (cameraLayout != null && cameraLayout.getPopupChildView() != null) {
            cameraLayout.getPopupChildView().onDestroy();
            cameraLayout.clearPopup();
        }
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        recordListener = null;
        saveCallback = null;
        confirmDialogListener = null;
        if (brightnessBar != null) {
            brightnessBar.setOnProgressListener(null);
        }
        segmentPlayCallback = null;
        if (segmentPlayView != null) {
            segmentPlayView.setUICallback(null);
        }
        saveProgressListener = null;
        if (maskControl != null && maskControl.saveProgressView != null) {
            maskControl.saveProgressView.setListener(null);
        }
        if (gestureDetector != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                gestureDetector.setContextClickListener(null);
            }
            gestureDetector.setOnDoubleTapListener(null);
            gestureDetector = null;
        }
        previewTouchListener = null;
        if (cameraLayout != null) {
            cameraLayout.setOnTouchListener(null);
        }
        bottomUiCallback = null;
        topUiCallback = null;
        VlogStatMgr.getInstance().onPageEnd(this, 6);
        StickerDrawHelper.getInstance().clearAll();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back goes to handleBack first. The default key handling runs only if nothing there consumed
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = keyCode == KeyEvent.KEYCODE_BACK && handleBack();
        return handled || super.onKeyDown(keyCode, event);
    }

    /**
     * While the playback popup is shown, only the popup is paused and the camera is left as is.
     * Otherwise any countdown is cancelled, recording is stopped, rendering is paused, and audio
     * focus and keep-screen-on are released.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isActivityReady) {
            return;
        }
        if (isSegmentPlaying()) {
            LifecycleAware lifecycle = cameraLayout.getPopupChildView();
            if (lifecycle != null) {
                lifecycle.onPause();
                return;
            }
        }
        isPaused = true;
        cancelCountdown();
        if (recordManager != null) {
            recordManager.requestRelease();
            // The second argument is true unless the recorder is already paused (state 9).
            // stopRecording then sets isDeleteConfirmed, and isStopRequested if the stop
            // succeeded.
            stopLongPressRecord(true, recordState != 9);
        }
        isLongPressRecording = false;
        if (deviceEventHelper != null) {
            if (handler != null) {
                handler.removeMessages(8);
            }
            deviceEventHelper.onPause();
        }
        if (renderView != null) {
            renderView.pauseRender();
        }
        if (cameraLayout != null) {
            cameraLayout.onPause();
        }
        AudioFocusManager.getInstance(this).abandonFocus();
        updateKeepScreenOn(false);
        applyVisibility(View.VISIBLE);
    }

    /**
     * Marks the restart so the next camera open calls onCameraRestart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isActivityReady) {
            return;
        }
        isRestarted = true;
    }

    /**
     * Mirrors onPause. A shown popup is resumed alone; otherwise the recorder state returns to 0
     * and a prepare task is posted, rendering resumes and the camera thread's listeners are
     * attached again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isActivityReady) {
            return;
        }
        if (isSegmentPlaying()) {
            LifecycleAware lifecycle = cameraLayout.getPopupChildView();
            if (lifecycle != null) {
                lifecycle.onResume();
                return;
            }
        }
        isPaused = false;
        if (recordManager != null) {
            // The state is reset without taking the lock before prepareRecord runs.
            isStopRequested = false;
            recordState = 0;
            prepareRecord();
            recordManager.cancelRelease();
        }
        if (deviceEventHelper != null) {
            deviceEventHelper.onResume();
        }
        if (renderView != null) {
            renderView.resumePreview();
        }
        CameraHandlerThread cameraThread = getCameraThread();
        if (cameraThread != null) {
            cameraThread.setLifecycleListener((LifecycleListener) this);
            cameraThread.setPlayerListener((PlayerListener) this);
        }
        CameraMaskControl mask = this.maskControl;
        if (cameraLayout != null) {
            cameraLayout.resume();
        }
        AudioFocusManager.getInstance(this).requestFocus();
        updateKeepScreenOn(true);
        applyVisibility(View.GONE);
    }

    /**
     * Pinch zoom and tap to focus. Moves with two pointers zoom once the distance changes by more
     * than 5 px, and a tap at ACTION_UP is mapped into preview coordinates and sends message 1
     * after 80 ms.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pinchStartDistance = 0.0F;
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            CameraHandlerThread cameraThread = getCameraThread();
            // Zoom needs two pointers, a camera thread and zoom support. Zooming in stops once the
            // zoom reaches 70% of the maximum.
            if (event.getPointerCount() >= 2 && cameraThread != null && cameraThread.isZoomSupported()) {
                float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                if (pinchStartDistance > 0.0F) {
                    float delta = distance - pinchStartDistance;
                    if (delta > 0.0F && Math.abs(delta) > 5.0F) {
                        if (cameraThread.getZoom() < cameraThread.getMaxZoom() * 0.7F) {
                            cameraThread.getHandler().requestZoomInOrOut(1);
                        }
                    } else if (delta < 0.0F && Math.abs(delta) > 5.0F) {
                        cameraThread.getHandler().requestZoomInOrOut(-1);
                    }
                }
                pinchStartDistance = distance;
            }
            return true;
        }
        // Other actions are consumed without further handling.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        if (pinchStartDistance > 0.0F) {
            pinchStartDistance = 0.0F;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // Taps below the preview or within the bottom 300 scaled pixels are not handled.
        if (y > previewHeight || y > ShareData.m_screenRealHeight - ShareData.PxToDpi_xhdpi(300)) {
            return false;
        }
        // Taller-than-16:9 ratios squeeze x toward the centre. For example, with previewRatio 2.0
        // and width 1080 the scale is 0.8889, so x 0 maps to 60 and x 540 stays at 540.
        if (previewRatio <= 1.7777778F) {
            if (screenAspect > 1.9166666F) {
                y -= (float) PreviewOffsetUtils.getOffsetY(previewRatio);
            }
        } else {
            float scale = 1.7777778F / previewRatio;
            x = x * scale + screenWidth * (1.0F - scale) / 2.0F;
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(8);
            getTouchRect(x, y, x, y);
            Handler mainHandler = handler;
            // Earlier pending focus messages were removed, so only the latest tap focuses.
            mainHandler.sendMessageDelayed(Message.obtain(mainHandler, 1, new RectF(x, y, x, y)), 80L);
        }
        return true;
    }

    /**
     * The view ratio is 16:9 unless previewRatio is taller, in which case both become the screen
     * aspect. With recreateCamera, the camera is reopened when the view ratio changed or the open
     * camera's id differs from cameraId.
     */
    private void updateVideoRatio(boolean recreateCamera) {
        float ratio = 1.7777778F;
        if (previewRatio > 1.7777778F) {
            ratio = screenAspect;
            previewRatio = ratio;
        }
        boolean ratioChanged = currentRatio != ratio;
        updatePreviewLayout(ratio, previewRatio);
        if (recreateCamera) {
            if (ratioChanged) {
                openCamera(cameraId);
            } else {
                PlayerHandler cameraHandler = getCameraHandler();
                if (cameraHandler != null && cameraHandler.getController() != null) {
                    int facing = ((CameraHandlerThread) cameraHandler.getController()).getCameraId();
                    if (facing != cameraId) {
                        openCamera(cameraId);
                    }
                }
            }
        }
        cameraLayout.topControl.setCameraSize(previewRatio);
    }

    /**
     * Starts the progress view only if it is not already running, then sets whether it should run
     * to completion.
     */
    private void showSaveProgress(boolean finish) {
        if (maskControl != null && maskControl.saveProgressView != null) {
            if (!maskControl.saveProgressView.isRunning()) {
                maskControl.saveProgressView.setListener(saveProgressListener);
                maskControl.saveProgressView.setIntervalMills(saveProgressInterval);
                maskControl.saveProgressView.start();
            }
            maskControl.saveProgressView.setFinishProgress(finish);
        }
    }

    /**
     * Consumes back for, in order: an open top panel, an open effect panel or setting view, a
     * shown popup (which is reset), an active recording, a save, or segments awaiting the back
     * dialog.
     */
    public boolean handleBack() {
        if (topControl != null) {
            if (topControl.hidePhotoOrVideoPanel()) {
                return true;
            }
            if (topControl.hideRatioPanel()) {
                return true;
            }
        }
        if (bottomControl != null) {
            if (bottomControl.hideEffectPanel()) {
                return true;
            }
            if (bottomControl.isVideoSettingVisible()) {
                return true;
            }
        }
        if (cameraLayout != null) {
            LifecycleAware lifecycle = cameraLayout.getPopupChildView();
            if (lifecycle != null && lifecycle.getVisibility() == View.VISIBLE) {
                cameraLayout.getPopupChildView().reset();
                return true;
            }
        }
        // On the video tab, back is swallowed while recording or saving. With segments it opens
        // the back dialog (type 0) once.
        if (selectedTab == 2) {
            if (isLongPressRecording && isRecording()) {
                return true;
            }
            if (isBusySaving()) {
                return true;
            }
            if (segmentCount > 0 && pendingDialogType != 0) {
                pendingDialogType = 0;
                showConfirmDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Ratios above 1.9166666 are stored as 10, which updatePhotoRatio turns back into the screen
     * aspect. recordLight is stored true only when the mode string is exactly "on".
     */
    protected void saveConfig() {
        BaseConfig config = cameraConfig;
        if (config != null) {
            config.put("selectTab", Integer.valueOf(selectedTab));
            cameraConfig.put("previewRatio", Float.valueOf(previewRatio > 1.9166666F ? 10.0F : previewRatio));
            cameraConfig.put("CameraId", Integer.valueOf(cameraId));
            cameraConfig.put("videoSettingMode", Integer.valueOf(videoSettingMode));
            cameraConfig.put("videoSectionType", Integer.valueOf(videoSectionType));
            cameraConfig.put("videoTimeType", Integer.valueOf(videoTimeType));
            cameraConfig.put("recordCountdown", Boolean.valueOf(isRecordCountdown));
            cameraConfig.put("recordLight", Boolean.valueOf(flashModeFront.equals("on")));
        }
    }

    public boolean tryResumeRecord() {
        return resumeRecord();
    }

    /**
     * countdownValue is reset only when a timer existed, and the centre text is hidden either way.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownValue = -1;
        }
        if (maskControl != null) {
            maskControl.centerText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the album class given by getAlbumActivityClass with a slide transition.
     */
    protected void openAlbum() {
        startActivity(new Intent(this, getAlbumActivityClass()));
        overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
    }

    public boolean requestDeleteLastSegment() {
        if (recordManager != null) {
            recordManager.deleteSegments(false);
        }
        return false;
    }

    public Class getAlbumActivityClass() {
        return MediaActivity.class;
    }

    /**
     * This and the following accessors return null until the render view and its helper exist, so
     * callers check the result.
     */
    protected PlayerHandler getCameraHandler() {
        RenderHelper renderHelper = getRenderHelper();
        if (renderHelper != null) {
            return renderHelper.getCameraHandler();
        }
        return null;
    }

    protected CameraHandlerThread getCameraThread() {
        RenderHelper renderHelper = getRenderHelper();
        if (renderHelper != null) {
            return renderHelper.getCameraThread();
        }
        return null;
    }

    protected int getFocusedViewId() {
        return focusedViewId;
    }

    public float getTouchDownX() {
        return touchDownX;
    }

    public int getRecordState() {
        return recordState;
    }

    protected RenderHelper getRenderHelper() {
        if (renderView != null) {
            return renderView.getRenderHelper();
        }
        return null;
    }

    protected RenderThread getRenderThread() {
        RenderHelper renderHelper = getRenderHelper();
        if (renderHelper != null) {
            return renderHelper.getRenderThread();
        }
        return null;
    }

    public boolean isBgSeparateEnabled() {
        return isBgSeparateReady;
    }

    public boolean isFaceTrackingEnabled() {
        return isFaceTracking;
    }

    /**
     * State 8 is set by progress reports with recorder state 0.
     */
    public boolean isRecording() {
        return recordState == 8;
    }

    public boolean isBrightnessBarShowing() {
        return brightnessBar != null && brightnessBar.getVisibility() == View.VISIBLE;
    }

    /**
     * The stored value 10 becomes the screen aspect, and 16:9 keeps a 16:9 view. Any other ratio
     * uses a 4:3 view with the mask showing the chosen ratio.
     */
    private void updatePhotoRatio(boolean recreateCamera) {
        float ratio = 1.7777778F;
        if (previewRatio == 10.0F) {
            ratio = screenAspect;
            previewRatio = ratio;
        } else if (previewRatio != 1.7777778F) {
            ratio = 1.3333334F;
        }
        boolean ratioChanged = currentRatio != ratio;
        updatePreviewLayout(ratio, previewRatio);
        if (recreateCamera) {
            if (ratioChanged) {
                openCamera(cameraId);
            } else {
                PlayerHandler cameraHandler = getCameraHandler();
                if (cameraHandler != null && cameraHandler.getController() != null) {
                    int facing = ((CameraHandlerThread) cameraHandler.getController()).getCameraId();
                    if (facing != cameraId) {
                        openCamera(cameraId);
                    }
                }
            }
        }
        cameraLayout.topControl.setCameraSize(previewRatio);
    }

    /**
     * Normalises the target to 0..359 and picks 360 for the 270/0 edge so each turn is 90 degrees.
     * For example, 270 to 0 animates 270 to 360. A running animation is left to chain into the new
     * target.
     */
    private void rotateTo(int targetRotation) {
        if (rotationTo != targetRotation) {
            rotationFrom = rotationTo % 360;
            rotationTo = (targetRotation + 360) % 360;
            if (rotationFrom == 270 && rotationTo == 0) {
                rotationTo = 360;
            }
            if (rotationFrom == 0 && rotationTo == 270) {
                rotationFrom = 360;
            }
            if (!isRotating) {
                startRotateAnimation();
            }
        }
    }

    /**
     * Duration 7 shows saving on the bottom control and resets segments at once. Other durations
     * use the layout's progress view, whose panel hides 300 ms after saving ends.
     */
    private void showSaveLayout(boolean show) {
        if (show) {
            if (videoTimeType == 7) {
                if (bottomControl != null) {
                    bottomControl.setSaving(true);
                }
                updateSegmentLayout(0);
            } else {
                if (cameraLayout != null) {
                    cameraLayout.setSaving(true);
                    cameraLayout.maskControl.saveProgressView.start();
                }
            }
        } else {
            if (videoTimeType == 7) {
                if (bottomControl != null) {
                    bottomControl.setSaving(false);
                }
            } else {
                if (cameraLayout != null) {
                    cameraLayout.setSaving(false);
                }
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CameraLayout layout = AbsCameraActivity.this.cameraLayout;
                            if (layout != null) {
                                layout.maskControl.showSaveProgress(false);
                            }
                        }
                    }, 300L);
                }
            }
            VlogStatMgr.getInstance().onClick(this, 71);
        }
    }

    /**
     * When recording starts at 16:9 in landscape, previewRatio swaps to its reciprocal, e.g.
     * 1.7777778 to 0.5625, and the original is saved; in portrait only MaskUtils is flagged. When
     * recording ends, the saved 16:9 comes back and the layout is refreshed if the device is now
     * in portrait.
     */
    private void adjustRatioForRecording(boolean isRecording) {
        if (isRecording) {
            if (previewRatio == 1.7777778F) {
                if (deviceOrientation % 180 != 0) {
                    savedPreviewRatio = previewRatio;
                    previewRatio = 1.0F / previewRatio;
                } else {
                    MaskUtils.setRecording(true);
                }
            }
        } else {
            if (previewRatio == 1.7777778F) {
                MaskUtils.setRecording(false);
                if (deviceOrientation % 180 != 0) {
                    updateVideoRatio(true);
                }
            } else if (savedPreviewRatio == 1.7777778F && previewRatio == 1.0F / savedPreviewRatio) {
                previewRatio = savedPreviewRatio;
                savedPreviewRatio = 0.0F;
                if (deviceOrientation % 180 == 0) {
                    updateVideoRatio(true);
                }
            }
        }
    }

    /**
     * Stopping is allowed from states 8 and 6 or while a save is requested. pauseOnly keeps the
     * recorder alive and sets state 10 only on success; a full stop sets 10 unless it throws.
     */
    private boolean stopRecord(boolean pauseOnly) {
        if (recordManager != null && (recordState == 8 || recordState == 6 || isSaveRequested)) {
            synchronized (recordStateLock) {
                int curState = recordState;
                try {
                    if (pauseOnly) {
                        if (recordManager.stopAndKeep()) {
                            recordState = 10;
                        }
                    } else {
                        recordManager.stop();
                        recordState = 10;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recordState = curState;
                }
            }
        }
        return recordState == 10;
    }

    public void setFaceTrackingEnabled(boolean enabled) {
        isFaceTracking = enabled;
    }

    /**
     * Checked in order: segment limit, duration limit, pending stop, then recorder state. For
     * example, with limit 3, 3 segments and 8000 of 15000 ms recorded, recording may continue.
     * This method has side effects: it can prepare the recorder or create it.
     */
    public boolean canRecord() {
        if (maxSegments > 0 && segmentCount > maxSegments) {
            return false;
        }
        // When the limit is reached, the only remaining condition is time left.
        if (maxSegments > 0 && segmentCount == maxSegments) {
            return recordedDuration < maxRecordMillis;
        }
        if (recordedDuration >= maxRecordMillis) {
            return false;
        }
        if (isStopRequested) {
            return false;
        }
        // States 0 and 10 restart preparation, with 10 reset to 0 first. State 8 in free mode
        // needs 2000 ms in the current segment, and state 9 needs the resume delay to have passed.
        if (recordState != -1 && recordManager != null) {
            if (recordState == 0) {
                prepareRecord();
                return false;
            }
            if (recordState == 1) {
                prepareRecord();
                return true;
            }
            if (recordState == 2) {
                return false;
            }
            if (recordState == 3) {
                return true;
            }
            if (recordState == 8) {
                return videoSectionType != 0 || segmentElapsedMillis >= 2000L;
            }
            if (recordState == 9) {
                return isResumeDelayPassed(0L);
            }
            if (recordState == 10) {
                recordState = 0;
                prepareRecord();
                return true;
            }
            return false;
        }
        // Without a session, the recorder is created and configured and preparation begins.
        initRecordManager();
        updateRecordParams();
        prepareRecord();
        isShutterPressed = true;
        return true;
    }

    public IVlogStatEventTj.VlogSaveVideoShoot createSaveVideoShootEvent() {
        return new IVlogStatEventTj.VlogSaveVideoShoot();
    }

    /**
     * A down that cancels the countdown or closes a panel marks the gesture consumed. Otherwise, a
     * down inside the visible ring or focus image starts dragging that view.
     */
    private void onFocusTouchDown(float x, float y) {
        isTopFocus = false;
        isBottomFocusing = false;
        isFocusSwipeConsumed = false;
        if (countdownTimer != null) {
            isFocusSwipeConsumed = true;
            cancelCountdown();
            return;
        }
        if (topControl != null && (topControl.hidePhotoOrVideoPanel() || topControl.hideRatioPanel())) {
            isFocusSwipeConsumed = true;
            return;
        }
        if (bottomControl != null && bottomControl.hideEffectPanel()) {
            isFocusSwipeConsumed = true;
            return;
        }
        if (bottomControl != null && bottomControl.isVideoSettingVisible()) {
            isFocusSwipeConsumed = true;
            return;
        }
        // Running animations are cleared without firing their end listeners, which would otherwise
        // hide the views mid-gesture.
        if (focusImage.getVisibility() == View.VISIBLE || focusRingImage.getVisibility() == View.VISIBLE) {
            if (focusImage.getAnimation() != null) {
                focusImage.getAnimation().setAnimationListener(null);
                focusImage.clearAnimation();
            }
            if (cameraId == 0) {
                focusImage.setVisibility(View.VISIBLE);
            } else {
                focusImage.setVisibility(View.GONE);
            }
            if (focusRingImage.getAnimation() != null) {
                focusRingImage.getAnimation().setAnimationListener(null);
                focusRingImage.clearAnimation();
            }
            focusRingImage.setVisibility(View.VISIBLE);
            if (ViewBoundsUtils.isPointInView(focusRingImage, x, y)) {
                isTopFocus = false;
                isBottomFocusing = true;
            } else if (ViewBoundsUtils.isPointInView(focusImage, x, y) && focusImage.getVisibility() == View.VISIBLE) {
                isTopFocus = true;
                isBottomFocusing = false;
            }
        }
    }

    /**
     * On the video tab, an unconsumed tap places the focus views (the focus image only when
     * cameraId is 0) and shows the brightness bar. In all cases the views then animate out and the
     * gesture flags reset.
     */
    private void onSingleTap(float x, float y) {
        if (!isFocusSwipeConsumed && selectedTab == 2) {
            if (!isTopFocus && !isBottomFocusing) {
                if (cameraId == 0) {
                    focusImage.setVisibility(View.VISIBLE);
                    moveFocusImage(x, y);
                } else {
                    focusImage.setVisibility(View.GONE);
                }
                focusRingImage.setVisibility(View.VISIBLE);
                moveFocusRing(x, y);
            }
            showBrightnessBar();
            if (handler != null) {
                // Focus is requested at once and again 250 ms later.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(1, 250L);
            }
        }
        hideBrightnessBarDelayed();
        animateFocusViewsOut();
        isTopFocus = false;
        isBottomFocusing = false;
        isFocusSwipeConsumed = false;
    }

    /**
     * 128 is the window's keep-screen-on flag. The boolean field avoids repeated add or clear
     * calls.
     */
    private void updateKeepScreenOn(boolean keepOn) {
        if (keepOn && !keepScreenOn) {
            getWindow().addFlags(128);
            keepScreenOn = true;
        } else if (!keepOn && keepScreenOn) {
            getWindow().clearFlags(128);
            keepScreenOn = false;
        }
    }

    public void setAdjustValue(int type, @IntRange(from = 0L, to = 100L) int value) {
        runRenderer(createAdjustRenderer(type, value));
    }

    /**
     * Without a focus drag, a mostly vertical scroll adjusts brightness. With a drag, the dragged
     * view follows the finger, and focus is requested again on every move.
     */
    private void onScrollMove(float x, float y, float distanceX, float distanceY) {
        if (!isTopFocus && !isBottomFocusing) {
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                showBrightnessDrag(distanceY);
            }
        } else {
            if (isBottomFocusing) {
                if (cameraId == 1) {
                    focusRingImage.setVisibility(View.VISIBLE);
                    moveFocusRing(x, y);
                    focusImage.setVisibility(View.GONE);
                } else {
                    focusRingImage.setVisibility(View.VISIBLE);
                    moveFocusRing(x, y);
                }
            } else if (isTopFocus) {
                if (cameraId == 1) {
                    focusRingImage.setVisibility(View.VISIBLE);
                    moveFocusRing(x, y);
                    focusImage.setVisibility(View.GONE);
                } else if (cameraId == 0) {
                    focusImage.setVisibility(View.VISIBLE);
                    moveFocusImage(x, y);
                }
            }
            if (handler != null) {
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    public void applyColorFilter(IColorFilterRes filterInfo) {
        runRenderer(createColorFilterRenderer(filterInfo));
    }

    /**
     * Background separation counts as ready whenever a non-null option is applied, which also
     * enables the extra tracker flag in detectFaces.
     */
    public void applyBgSeparate(IBgSeparate bg) {
        isBgSeparateReady = bg != null;
        runRenderer(createBgSeparateRenderer(bg));
    }

    public void stopSaveProgress() {
        if (maskControl != null && maskControl.saveProgressView != null) {
            maskControl.saveProgressView.stop();
        }
    }

    /**
     * After the first placement, the view animates over 150 ms from its current position to centre
     * on (x, y); otherwise it jumps there. The right and bottom margins are set to minus the
     * screen size.
     */
    private void moveFocusImage(final float x, final float y) {
        if (focusStartX != 0.0F && !isTopFocus && !isBottomFocusing) {
            final int left = focusImage.getLeft();
            final int top = focusImage.getTop();
            AnimUtils.animateFloat(150L, 0.0F, 1.0F, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    ImageView view = AbsCameraActivity.this.focusImage;
                    ((FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(
                            (int) (left + (x - view.getWidth() / 2.0F - left) * progress),
                            (int) (top + (y - view.getHeight() / 2.0F - top) * progress),
                            -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
                    view.requestLayout();
                }
            });
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focusImage.getLayoutParams();
            layoutParams.setMargins((int) (x - focusImage.getWidth() / 2.0F), (int) (y - focusImage.getHeight() / 2.0F),
                    -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
            focusImage.setLayoutParams(layoutParams);
        }
        focusStartX = x;
        focusStartY = y;
    }

    /**
     * Each renderer is queued under its own render type; a null renderer from a subclass hook is
     * skipped.
     */
    protected void runRenderer(@Nullable AbsCameraRenderer renderer) {
        if (renderView != null && renderer != null) {
            renderView.addRenderTaskDelayed(renderer.getRenderType(), renderer);
        }
    }

    /**
     * The view is resized only when its ratio changes, while the crop, mask, recorder settings and
     * bottom padding are recomputed on every call. For example, width 1080 at ratio 1.7777778
     * gives a 1920-high view.
     */
    private void updatePreviewLayout(float nextRatio, float videoRatio) {
        if (currentRatio != nextRatio) {
            screenWidth = ShareData.m_screenRealWidth;
            previewHeight = Math.round(screenWidth * nextRatio);
            currentRatio = nextRatio;
            MaskUtils.setPreviewRatio(nextRatio);
            previewTopMargin = MaskUtils.getTopMargin(videoRatio);
            if (maskControl != null) {
                maskControl.ratioMaskView.showMask();
            }
            if (renderView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) renderView.getLayoutParams();
                lp.width = screenWidth;
                lp.height = previewHeight;
                lp.topMargin = previewTopMargin;
                renderView.setLayoutParams(lp);
            }
        }
        // MaskUtils receives tab, orientation and ratio before the mask rectangle is read, because
        // the rectangle depends on them.
        MaskUtils.setTabType(selectedTab);
        MaskUtils.setOrientation(deviceOrientation);
        MaskUtils.setPreviewRatio(nextRatio);
        Rect rect = MaskUtils.getMaskRect(videoRatio);
        cropWidth = rect.right - rect.left;
        cropHeight = rect.bottom - rect.top;
        // Crop offset is relative to the preview view, since the view itself starts at
        // previewTopMargin.
        cropOffsetY = rect.top - previewTopMargin;
        updateRecordParams();
        updateMaskRatio(nextRatio, videoRatio);
        requestCropUpdate();
        maskControl.setMaskLayout(cropWidth, cropHeight, rect.left, rect.top, 0, 0);
        int padding = MaskUtils.getBottomPadding(nextRatio);
        if (padding != bottomControl.getPaddingBottom()) {
            bottomControl.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * On success, the strip entry at the last index (count - 1) is removed and the ratio is
     * restored if no segment remains.
     */
    public void removeLastSegment() {
        if (segmentCount > 0 && selectedTab == 2 && requestDeleteLastSegment()) {
            int count = segmentCount;
            int index = count > 0 ? count - 1 : count;
            bottomControl.videoSettingView.removeSegment(index);
            refreshAfterSegmentRemoved();
        }
    }

    /**
     * Caps the height like updatePictureSize. With a handler it also sends the preview size and
     * capture region requests.
     */
    private int updatePreviewSize(PlayerHandler cameraHandler) {
        int height = this.previewHeight;
        if (previewRatio > 1.7777778F) {
            height = Math.round(screenWidth * 1.7777778F);
        } else if (previewRatio > 1.3333334F && previewRatio < 1.7777778F) {
            height = Math.round(screenWidth * 1.3333334F);
        }
        if (cameraHandler != null) {
            cameraHandler.requestPreviewSize(screenWidth, height, videoBitrate);
            cameraHandler.requestRegion(screenWidth, height, pictureMaxSize);
        }
        return height;
    }

    public IVlogStatEventTj.VlogVideoShooting createVideoShootingEvent() {
        return new IVlogStatEventTj.VlogVideoShooting();
    }

    /**
     * Maps the current settings to stat enums. Values without a match keep the defaults set at
     * declaration.
     */
    protected void reportVideoShooting() {
        StatConfig.CamerSwitch cameraSwitch = isFrontCamera ? StatConfig.CamerSwitch.CAMER_SWICHT_1
                : StatConfig.CamerSwitch.CAMER_SWICHT_2;
        StatConfig.ConmmonSwicht countDown = isRecordCountdown ? StatConfig.ConmmonSwicht.OPEN
                : StatConfig.ConmmonSwicht.CLOSE;
        StatConfig.SubsectionStyle subsectionStyle = StatConfig.SubsectionStyle.MODE_7S;
        if (videoSettingMode != 2 && videoSettingMode == 0) {
            subsectionStyle = StatConfig.SubsectionStyle.MODE_SECTION;
        }
        StatConfig.VideoSubsection videoSubsection = StatConfig.VideoSubsection.SUSECTION_FREE;
        if (videoSectionType == 2) {
            videoSubsection = StatConfig.VideoSubsection.SUSECTION_2;
        } else if (videoSectionType == 3) {
            videoSubsection = StatConfig.VideoSubsection.SUSECTION_3;
        } else if (videoSectionType == 4) {
            videoSubsection = StatConfig.VideoSubsection.SUSECTION_4;
        } else if (videoSectionType == 5) {
            videoSubsection = StatConfig.VideoSubsection.SUSECTION_5;
        } else if (videoSectionType == 6) {
            videoSubsection = StatConfig.VideoSubsection.SUSECTION_6;
        }
        StatConfig.VideoTime videoTimeLen = StatConfig.VideoTime.VIDEO_TIME_7S;
        if (videoTimeType != 7) {
            if (videoTimeType == 10) {
                videoTimeLen = StatConfig.VideoTime.VIDEO_TIME_10S;
            } else if (videoTimeType == 15) {
                videoTimeLen = StatConfig.VideoTime.VIDEO_TIME_15S;
            } else if (videoTimeType == 30) {
                videoTimeLen = StatConfig.VideoTime.VIDEO_TIME_30S;
            } else if (videoTimeType == 60) {
                videoTimeLen = StatConfig.VideoTime.VIDEO_TIME_60S;
            } else if (videoTimeType == 120) {
                videoTimeLen = StatConfig.VideoTime.VIDEO_TIME_120S;
            } else if (videoTimeType == 180) {
                videoTimeLen = StatConfig.VideoTime.VIDEO_TIME_180S;
            }
        }
        // previewRatio 1.7777778 is reported as VIDEO_RATIO_9_16, and any value without a match,
        // such as the screen aspect, keeps VIDEO_RATIO_16_9.
        StatConfig.VideoRatio videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_16_9;
        if (previewRatio == 1.7777778F) {
            videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_9_16;
        } else if (previewRatio != 0.5625F) {
            if (previewRatio == 0.42553192F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_235_100;
            } else if (previewRatio == 1.0F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_1_1;
            } else if (previewRatio == 1.3333334F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_3_4;
            }
        }
        IVlogStatEventTj.VlogVideoShooting shooting = createVideoShootingEvent();
        shooting.camera_switch = cameraSwitch;
        shooting.countdown = countDown;
        shooting.subsection_style = subsectionStyle;
        shooting.subsection = videoSubsection;
        shooting.video_time_length = videoTimeLen;
        shooting.ratio = videoRatio;
        VlogStatMgr.getInstance().onVideoShooting(this, shooting);
    }

    private void stopLongPressRecord(boolean isUp, boolean isFromFilter) {
        // isUp comes from onPause and stops regardless of UI state. The other path needs an active
        // long press on the video tab with no shutter animation and canRecord passing. For
        // example, after a dropped segment with 2 segments the layout is set to 1.
        if (isUp) {
            if (stopRecording(true, isFromFilter)) {
                updateSegmentLayout(Math.max(0, segmentCount - 1));
            } else if (isLongPressRecording) {
                refreshSegmentLayout();
            }
            isLongPressRecording = false;
        } else if (isLongPressRecording && selectedTab == 2 && !bottomControl.isShutterAnimating() && canRecord()
                && stopRecordSegment(isFromFilter)) {
            isLongPressRecording = false;
            if (isFromFilter) {
                updateSegmentLayout(Math.max(0, segmentCount - 1));
            } else {
                refreshSegmentLayout();
            }
        }
    }

    /**
     * Playback waits 200 ms beyond the normal resume delay, and the index must be within the
     * recorder's current files.
     */
    private void playSegment(int segmentIndex) {
        if (recordManager != null && isResumeDelayPassed(200L)) {
            SegmentFiles segmentFiles = recordManager.getSegmentFiles();
            if (segmentFiles != null && segmentIndex >= 0 && segmentIndex < segmentFiles.getSegmentCount()) {
                initSegmentPlayView();
                initExecutor();
                pendingSegmentFiles = segmentFiles;
                segmentPlayCallback.onPlayingChanged(true);
                segmentPlayView.setUICallback(segmentPlayCallback);
                segmentPlayView.setHandler(handler);
                segmentPlayView.setVideoSize(MaskUtils.getVideoSize(previewRatio, false));
                segmentPlayView.setSegments(videoSectionType, segmentFiles);
                segmentPlayView.setExecutorService(executorService);
                segmentPlayView.playSegment(segmentIndex);
            }
        }
    }

    /**
     * Only the first focused view is tracked, and it is released only by its own focus loss.
     */
    protected void onViewFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && focusedViewId == 0) {
            focusedViewId = view.getId();
        } else if (!hasFocus && view.getId() == focusedViewId) {
            focusedViewId = 0;
        }
    }

    /**
     * Zero segments restore the recording ratio; otherwise an orientation switch since the start
     * is checked.
     */
    private void updateSegmentLayout(int count) {
        if (count == 0) {
            adjustRatioForRecording(false);
        } else {
            checkOrientationChange();
        }
        if (cameraLayout != null) {
            cameraLayout.setSaveProgress(count);
        }
    }

    /**
     * Touches count only inside the mask, trimmed at the top by the top bar height and, for a full
     * 16:9 crop, at the bottom by the bottom panel. Touches outside but in the middle band close
     * panels when released.
     */
    private void handlePreviewTouch(MotionEvent event, float x, float y) {
        Rect mask = new Rect(maskControl.ratioMaskView.getMask());
        int statusBarHeight;
        if (ShareData.m_HasNotch) {
            statusBarHeight = ShareData.m_realStatusBarHeight;
        } else {
            statusBarHeight = 0;
        }
        // The top limit includes the status bar height only on devices with a notch.
        int compareTop = DimenUtils.scaleHeight(132) + statusBarHeight;
        int compareBottom = DimenUtils.scaleHeight(480);
        int fullHeight = (int) (ShareData.m_screenRealWidth * 1.7777778F);
        if (mask.top < compareTop) {
            mask.top = compareTop;
        }
        // A crop at full 16:9 height reaches the bottom panel, so its lower part is excluded.
        if (cropHeight >= fullHeight) {
            mask.bottom -= compareBottom;
        }
        // Outside the allowed area the focus and drag flags reset, so a later up is not read as a
        // drag.
        if (!mask.contains((int) x, (int) y)) {
            int limit = cropHeight >= fullHeight ? ShareData.m_screenRealHeight : statusBarHeight + fullHeight;
            if (y > compareTop && y < limit - compareBottom) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE
                        || action == MotionEvent.ACTION_CANCEL) {
                    hideTopPanels();
                    hideBottomPanels();
                }
            }
            resetFocusFlags();
            return;
        }
        if (gestureDetector == null) {
            initGestureDetector();
        }
        // Events the gesture detector handles (tap, double tap, scroll) go no further.
        if (gestureDetector.onTouchEvent(event)) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onFocusTouchDown(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A mostly horizontal swipe hides the focus views and is passed on as a swipe
            if (!isFocusSwipeConsumed && Math.abs(touchDownX - x) > Math.abs(touchDownY - y)
                    && Math.abs(touchDownX - x) > DimenUtils.scaleWidth1080(20) && !isTopFocus && !isBottomFocusing) {
                if (focusImage.getVisibility() == View.VISIBLE || focusRingImage.getVisibility() == View.VISIBLE) {
                    focusImage.setVisibility(View.GONE);
                    focusRingImage.setVisibility(View.GONE);
                }
                hideBrightnessBar();
                onHorizontalSwipe(x);
            }
            hideBrightnessBarDelayed();
            animateFocusViewsOut();
        }
    }

    /**
     * Same placement rules as moveFocusImage, applied to the ring.
     */
    private void moveFocusRing(final float x, final float y) {
        if (focusRingEndX != 0.0F && !isBottomFocusing && !isTopFocus) {
            final int left = focusRingImage.getLeft();
            final int top = focusRingImage.getTop();
            AnimUtils.animateFloat(150L, 0.0F, 1.0F, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    ImageView view = AbsCameraActivity.this.focusRingImage;
                    ((FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(
                            (int) (left + (x - view.getWidth() / 2.0F - left) * progress),
                            (int) (top + (y - view.getHeight() / 2.0F - top) * progress),
                            -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
                    view.requestLayout();
                }
            });
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focusRingImage.getLayoutParams();
            layoutParams.setMargins((int) (x - focusRingImage.getWidth() / 2.0F),
                    (int) (y - focusRingImage.getHeight() / 2.0F),
                    -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
            focusRingImage.setLayoutParams(layoutParams);
        }
        focusRingEndX = x;
        focusEndY = y;
    }

    /**
     * In free mode, recorder progress is stretched so the shutter ring fills once per 7 s (mode 2)
     * or 5 s, or once per remaining time if that is shorter. For example, 15000 ms remaining at
     * 0.5 gives 0.5*15000/7000 = 1.07.
     */
    private float adjustProgress(float progress) {
        if (videoSectionType == 0) {
            long interval = 5000L;
            if (videoSettingMode == 2) {
                interval = 7000L;
            }
            long maxRest = this.maxRecordMillis;
            if (recordManager != null && recordManager.getRecordDuration() > 0L) {
                maxRest = this.maxRecordMillis - recordManager.getRecordDuration();
            }
            if (maxRest <= 0L) {
                progress = 1.0F;
            } else {
                // With less time left than one lap, the factor is 1 and progress passes through
                // unchanged.
                progress = progress * maxRest / (maxRest < interval ? maxRest : interval);
            }
        }
        return progress;
    }

    /**
     * Display rotation 2 is Surface.ROTATION_180. The result is applied on the render thread
     * through onUpsideDownChanged.
     */
    private void updateUpsideDown(boolean checkRotation) {
        if (checkRotation) {
            isUpsideDown = getWindowManager().getDefaultDisplay().getRotation() == 2;
        }
        if (renderView != null) {
            renderView.addRenderTask(new RenderTask<RenderMgrImpl>() {
                @Override
                public void execute(RenderThread thread, RenderMgrImpl mgr) {
                    AbsCameraActivity.this.onUpsideDownChanged(mgr, AbsCameraActivity.this.isUpsideDown);
                }
            });
        }
    }

    /**
     * Euclidean distance between the two pointers, used by pinch zoom.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * In free mode the adjusted progress is split into lap parity and fraction. For example, 1.07
     * gives whole 1 (odd, so even is false) and 0.07 of a lap. Section mode passes progress
     * directly with even true.
     */
    public void updateShutterProgress(float progress) {
        if (bottomControl != null) {
            ShutterViewV2 shutterView = bottomControl.shutterView;
            if (shutterView != null) {
                if (videoSectionType == 0) {
                    float adjusted = adjustProgress(progress);
                    // Values of 1 or less are used as is, and larger values keep only the fraction
                    // within the current lap.
                    int whole = (int) adjusted;
                    boolean even = (whole & 1) != 1;
                    float value = !(adjusted <= 1.0F) ? adjusted % whole : adjusted;
                    bottomControl.shutterView.setEven(even);
                    bottomControl.shutterView.setProgress(value);
                } else {
                    shutterView.setEven(true);
                    bottomControl.shutterView.setProgress(progress);
                }
            }
        }
    }

    /**
     * Active only while the bar is already visible. It keeps the bar up, passes the negated scroll
     * distance and marks the gesture consumed so the tap does not also focus.
     */
    private void showBrightnessDrag(float dy) {
        if (!isBrightnessBarShowing()) {
            return;
        }
        showBrightnessBar();
        brightnessBar.cancelHide();
        brightnessBar.setDy(-dy);
        focusImage.setVisibility(View.GONE);
        focusRingImage.setVisibility(View.GONE);
        isFocusSwipeConsumed = true;
    }

    /**
     * Saving needs segments on the video tab. The save button (source 0) stops recording first;
     * sources 1 and 2 come after the recorder has already stopped.
     */
    public void saveVideo(int source) {
        if (segmentCount > 0 && selectedTab == 2) {
            cancelCountdown();
            if (recordManager != null && segmentCount > 0) {
                isSaveRequested = true;
                this.saveSource = source;
                if (source == 0) {
                    stopRecording(true, false);
                }
                showSaveLayout(true);
            }
        }
    }

    /**
     * Finishes each camera open: starts the preview, reloads the picture size if needed, registers
     * the frame processor, reads exposure bounds, runs onCameraRestart after a restart, refocuses
     * after 500 ms and syncs the flash.
     */
    @Override
    public void onCameraOpen() {
        if (needsCameraReset) {
            needsCameraReset = false;
            pictureMaxSize = 0;
        }
        CameraHandlerThread cameraThread = getCameraThread();
        if (cameraThread == null) {
            return;
        }
        // Facing is read back from the camera thread rather than trusted from cameraId.
        isFrontCamera = cameraThread.getCameraId() == 1;
        cameraThread.startPreview();
        // A size of 0 (for example after switchCamera) is reloaded for the current facing, and the
        // capture region is updated only when config has a positive value.
        if (pictureMaxSize <= 0) {
            BaseConfig config = cameraConfig;
            if (config != null) {
                if (isFrontCamera) {
                    pictureMaxSize = config.getInt("pictureMaxSize_1");
                } else {
                    pictureMaxSize = config.getInt("pictureMaxSize_0");
                }
                if (pictureMaxSize > 0) {
                    updatePictureSize();
                }
            }
        }
        // Runs on the render thread so the frame processor and the subclass's camera-ready hook
        // see the render manager.
        if (renderView != null) {
            renderView.addRenderTask(new RenderTask<RenderMgrImpl>() {
                @Override
                public void execute(RenderThread thread, RenderMgrImpl mgr) {
                    if (thread != null) {
                        thread.setFrameProcessor((FaceDetectCallback) AbsCameraActivity.this);
                    }
                    if (mgr != null) {
                        AbsCameraActivity.this.onCameraReady(mgr);
                    }
                }
            });
        }
        // Preview is enabled only when the camera handler exists.
        PlayerHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            cameraThread.setPreviewEnabled(true);
            cameraHandler.requestSilenceOnTaken(true);
            exposureRange[0] = cameraThread.getMinExposure();
            exposureRange[1] = cameraThread.getMaxExposure();
        }
        // Consumes the restart flag so onCameraRestart runs once per restart.
        if (isRestarted) {
            isRestarted = false;
            onCameraRestart();
        }
        // After 500 ms, focuses at the last focus point if it lies inside the current mask,
        // otherwise at the mask centre, and skips focusing when the centre is not positive.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Rect rect = MaskUtils.getMaskRect(AbsCameraActivity.this.previewRatio);
                    float lastX = AbsCameraActivity.this.focusStartX;
                    float lastY = AbsCameraActivity.this.focusStartY;
                    // Refocus at the last focus point if it is still inside the mask, else at the mask center
                    if (!(lastX > 0.0F) && !(lastY > 0.0F) || rect.centerX() <= 0 || rect.centerY() <= 0
                            || !rect.contains((int) lastX, (int) lastY)) {
                        if (rect.centerX() > 0 && rect.centerY() > 0) {
                            AbsCameraActivity.this.focusAt((float) rect.centerX(), (float) rect.centerY(), -1.0F, -1.0F);
                        }
                        return;
                    }
                    AbsCameraActivity.this.focusAt(lastX, lastY, -1.0F, -1.0F);
                }
            }, 500L);
        }
        // The next preview frame fades the mask because isSurfaceReady is set true again.
        syncFlashMode();
        isSurfaceReady.set(true);
        onPreviewStarted();
    }

    /**
     * Only ids 0 and 1 are accepted. A different id opens that camera, and the same id reopens it,
     * e.g. after a ratio change.
     */
    protected void openCamera(int id) {
        if (id != 1 && id != 0) {
            return;
        }
        PlayerHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            CameraHandlerThread cameraThread = (CameraHandlerThread) cameraHandler.getController();
            if (cameraThread != null) {
                cameraThread.setLifecycleListener((LifecycleListener) this);
                cameraThread.setPlayerListener((PlayerListener) this);
            }
            cameraHandler.clearPendingMessages();
            if (pictureMaxSize > 0) {
                getRenderHelper().pictureMaxSize = pictureMaxSize;
            }
            // A missing camera thread falls through to a reopen request.
            if (cameraThread != null && cameraThread.getCameraId() != id) {
                cameraHandler.requestOpenCamera(id);
            } else {
                cameraHandler.requestReopenCamera();
            }
            cameraId = id;
            isFrontCamera = id == 1;
        }
    }

    /**
     * Reuses one RectF to avoid allocating on each tap.
     */
    private RectF getTouchRect(float left, float top, float right, float bottom) {
        if (reusableRect == null) {
            reusableRect = new RectF();
        }
        reusableRect.set(left, top, right, bottom);
        return reusableRect;
    }

    /**
     * Picks a short side by ratio and screen width, derives the long side from the ratio, caps
     * both by the encoder limits, then aligns to multiples of 16. For example, width 1080 at 16:9
     * picks 720 and a 1280 long side; a size such as 720x1280 passes both the alignment and the
     * limits.
     */
    private void computeVideoSize(float ratio) {
        int realWidth = ShareData.m_screenRealWidth;
        int shortestLength = 544;
        if (ratio == 0.42553192F) {
            shortestLength = realWidth;
        } else if (ratio == 0.5625F) {
            if (realWidth > 1080) {
                shortestLength = 1080;
            } else if (realWidth > 720) {
                shortestLength = 740;
            } else if (realWidth <= 600) {
                shortestLength = realWidth;
            }
        } else if (ratio == 1.0F) {
            if (realWidth > 1080) {
                shortestLength = 1280;
            } else if (realWidth > 720) {
                shortestLength = 960;
            } else if (realWidth > 600) {
                shortestLength = 640;
            } else {
                shortestLength = realWidth;
            }
        } else if (ratio == 1.3333334F) {
            if (realWidth > 1080) {
                shortestLength = 1080;
            } else if (realWidth > 720) {
                shortestLength = 720;
            } else if (realWidth > 600) {
                shortestLength = 480;
            } else {
                shortestLength = realWidth;
            }
        } else if (ratio == 1.7777778F) {
            if (realWidth > 1080) {
                shortestLength = 1080;
            } else if (realWidth > 720) {
                shortestLength = 720;
            } else if (realWidth <= 600) {
                shortestLength = realWidth;
            }
        } else {
            // Any ratio not listed, such as the screen aspect, is replaced by 2.1653333 for the
            // video size.
            ratio = 2.1653333F;
            if (realWidth > 1080) {
                shortestLength = 1080;
            } else if (realWidth > 720) {
                shortestLength = 960;
            } else if (realWidth <= 600) {
                shortestLength = realWidth;
            } else {
                shortestLength = 720;
            }
        }
        float widthF = realWidth;
        // Full-width size: for width 1080 and ratio 1.7777778 this is 1920.
        int videoLength = Math.round(widthF * ratio);
        int shortestVideoLength = Math.round(shortestLength * ratio);
        // The binding side is capped and the other side is recomputed from the ratio, keeping the
        // aspect.
        if (maxVideoWidth > 0 && maxVideoHeight > 0
                && (shortestLength > maxVideoWidth || shortestVideoLength > maxVideoHeight)) {
            if (shortestLength > maxVideoWidth) {
                shortestVideoLength = Math.round(maxVideoWidth * ratio);
                shortestLength = maxVideoWidth;
            } else if (shortestVideoLength > maxVideoHeight) {
                shortestLength = Math.round(maxVideoHeight / ratio);
                shortestVideoLength = maxVideoHeight;
            }
        }
        // alignVideoSize returns a two-element array, so its result is used.
        float[] widthHeight = alignVideoSize(realWidth, videoLength, shortestLength, shortestVideoLength);
        if (widthHeight != null && widthHeight.length == 2) {
            videoWidth = (int) widthHeight[0];
            videoHeight = (int) widthHeight[1];
            return;
        }
        videoWidth = Math.round(widthF * 1.0F);
        videoHeight = Math.round(videoWidth * ratio);
    }

    /** The camera closed (LifecycleListener). */
    @Override
    public void onCameraClose() {
        onPreviewStopped();
    }

    public void onPreviewStopped() {
    }

    /** Called once the camera is open: asks for a frame to be drawn. */
    public void onPreviewStarted() {
        RenderThread renderThread = getRenderThread();
        if (renderThread != null && renderThread.getRenderHandler() != null) {
            renderThread.getRenderHandler().requestRender();
        }
    }

    /**
     * A previous toast is cancelled first so messages do not queue, and empty text shows nothing.
     */
    public void showToast(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_LONG);
            if (toast != null) {
                toast.show();
            }
        }
    }

    /**
     * Also forwarded to the recorder, which ignores it after the first segment through
     * updateRecordParams' early return.
     */
    public void setAudioEnabled(boolean available) {
        this.isAudioEnabled = available;
        if (recordManager != null) {
            recordManager.setAudioEnabled(available);
        }
    }

    /**
     * The view ratio is set at once and the mask animates toward the output ratio.
     */
    private void updateMaskRatio(float viewRatio, float maskRatio) {
        if (maskControl != null) {
            maskControl.ratioMaskView.setViewRatio(viewRatio);
            maskControl.ratioMaskView.animateToRatio(maskRatio);
        }
    }

    /**
     * Uses the same ratio mapping as reportVideoShooting, with the duration truncated to int.
     */
    protected void reportSaveVideo(long videoDuration, int paragraphs, float ratio) {
        StatConfig.VideoRatio videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_16_9;
        if (ratio == 1.7777778F) {
            videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_9_16;
        } else if (ratio != 0.5625F) {
            if (ratio == 0.42553192F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_235_100;
            } else if (ratio == 1.0F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_1_1;
            } else if (ratio == 1.3333334F) {
                videoRatio = StatConfig.VideoRatio.VIDEO_RATIO_3_4;
            }
        }
        IVlogStatEventTj.VlogSaveVideoShoot shoot = createSaveVideoShootEvent();
        shoot.length_time = (int) videoDuration;
        shoot.paragraphs = paragraphs;
        shoot.ratio = videoRatio;
        VlogStatMgr.getInstance().onSaveVideoShootEvent(this, shoot);
    }

    /**
     * Full stop, not pauseOnly; fromFilter selects the cancel handling in stopRecording.
     */
    public boolean stopRecordSegment(boolean fromFilter) {
        return stopRecording(false, fromFilter);
    }

    /**
     * Sends a focus and metering request when at least one of the two points is positive. The end
     * point may be -1, as from onCameraOpen.
     */
    private void focusAt(float x, float y, float ex, float ey) {
        PlayerHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null && cameraHandler.getController() != null
                && (x > 0.0F && y > 0.0F || ex > 0.0F && ey > 0.0F)) {
            // Ratios up to 16:9 shift y by the top margin on tall or notched screens. Taller
            // ratios squeeze x toward the centre with the same mapping as onTouch.
            if (previewRatio <= 1.7777778F) {
                if (isTallScreen || ShareData.m_HasNotch) {
                    y -= (float) previewTopMargin;
                    ey -= (float) previewTopMargin;
                }
            } else {
                float scale = 1.7777778F / previewRatio;
                float rest = 1.0F - scale;
                x = x * scale + screenWidth * rest / 2.0F;
                ex = ex * scale + screenWidth * rest / 2.0F;
            }
            // The render helper's view transform maps screen points into camera coordinates.
            cameraHandler.requestFocusAndMeteringArea(x, y, ex, ey, getRenderHelper().viewTransform);
        }
    }

    // Scales the size down step by step until both sides are multiples of 16 and fit the limits
    private float[] alignVideoSize(int width, int height, int maxWidth, int maxHeight) {
        // sizes starts as the input. If no multiple-of-16 size appears down to half scale the
        // input comes back, and if none fits the limits the last multiple-of-16 size found is
        // returned.
        float[] sizes = new float[2];
        float widthF = sizes[0] = width;
        float heightF = sizes[1] = height;
        float scaleRatio = 1.0F;
        // Scale decreases by 0.00001 per step, and each size is rounded before the multiple-of-16
        // test.
        while (scaleRatio >= 0.5F) {
            int scaledWidth = Math.round(widthF * scaleRatio);
            int scaledHeight = Math.round(heightF * scaleRatio);
            scaleRatio -= 1e-05F;
            if (scaledWidth % 16 != 0 || scaledHeight % 16 != 0) {
                continue;
            }
            sizes[0] = scaledWidth;
            sizes[1] = scaledHeight;
            if (scaledWidth <= maxWidth && scaledHeight <= maxHeight) {
                break;
            }
        }
        return sizes;
    }

    /**
     * Device level above 1 waits 1300 ms, level 1 waits 1000 ms and level 0 waits 300 ms. If the
     * render thread is missing on the first call, 0 is cached and every check passes. For example,
     * level 2 with extraDelay 200 needs 1500 ms since the pause.
     */
    private boolean isResumeDelayPassed(long extraDelay) {
        if (cachedRecordDelay < 0L) {
            cachedRecordDelay = 0L;
            RenderThread renderThread = getRenderThread();
            if (renderThread != null) {
                int level = renderThread.getDeviceLevel();
                if (level > 1) {
                    cachedRecordDelay = 1300L;
                } else if (level > 0) {
                    cachedRecordDelay = 1000L;
                } else {
                    cachedRecordDelay = 300L;
                }
            }
        }
        // True when no delay applies, when not paused, or when enough time has passed.
        return cachedRecordDelay <= 0L || pauseStartMillis <= 0L
                || System.currentTimeMillis() - pauseStartMillis >= cachedRecordDelay + extraDelay;
    }

    /**
     * fromFilter marks the stop as a cancel. A successful stop sets isStopRequested so case 9
     * deletes the segment; a paused recorder with segments deletes at once.
     */
    public boolean stopRecording(boolean pauseOnly, boolean fromFilter) {
        boolean ret = stopRecord(pauseOnly);
        if (fromFilter && recordManager != null) {
            isDeleteConfirmed = true;
            if (ret) {
                isStopRequested = true;
            } else if (recordState == 9 && segmentCount > 0) {
                ret = recordManager.deleteSegments(false);
            }
        }
        return ret;
    }

    /**
     * Only the time text is shown; progress is not used here.
     */
    public void updateRecordTime(float progress, String time) {
        if (bottomControl != null) {
            bottomControl.tipText.setText(time);
        }
    }

    /**
     * Main-thread side of the recorder states posted as message 12. value holds a duration in ms
     * for state 8, and obj holds the progress or the segment files.
     */
    private void handleRecordState(int state, int value, Object obj) {
        switch (state) {
            // State 3 (recorder finished preparing): recording is ready, and a pending shutter
            // press expands the shutter once.
            case 3:
                isRecordingReady = true;
                if (isShutterPressed) {
                    isShutterPressed = false;
                    if (bottomControl != null && bottomControl.shutterView != null) {
                        bottomControl.shutterView.expand();
                    }
                }
                break;
            // State 20 is posted only by case 9, 100 ms later in section mode, to delete the
            // cancelled segment.
            case 20:
                if (recordManager != null) {
                    recordManager.deleteSegments(false);
                }
                isStopRequested = false;
                break;
            // A start or resume clears pending cancel flags.
            case 5:
            case 6:
                isDeleteConfirmed = false;
                isStopRequested = false;
                break;
            // Progress update: converts the duration in value, handles the dropped-segment marker,
            // highlights the shutter once the minimum is reached and updates the time text.
            case 8: {
                float progress;
                if (obj instanceof Float) {
                    progress = (Float) obj;
                } else {
                    progress = 0.0F;
                }
                long elapsed = value;
                // Values of 300000 ms or more are reduced by 300000 and clear the pending files'
                // final path. For example, 301500 becomes 1500.
                if (elapsed >= 300000L) {
                    value = (int) (elapsed - 300000L);
                    if (pendingSegmentFiles != null) {
                        pendingSegmentFiles.setFinalPath(null);
                    }
                }
                // A progress of 1000 or more carries the dropped-segment marker from
                // onRecordProgress. The last strip entry is removed unless onShutterCancel asked
                // to skip it, and a remaining progress of 0 or less ends the handling.
                if (progress >= 1000.0F) {
                    progress -= 1000.0F;
                    if (skipNextSegmentUpdate) {
                        skipNextSegmentUpdate = false;
                    } else if (bottomControl != null) {
                        CameraVideoSettingView settingView = bottomControl.videoSettingView;
                        if (settingView != null && segmentCount >= 0) {
                            settingView.removeSegment(segmentCount);
                            refreshAfterSegmentRemoved();
                        }
                    }
                    if (progress <= 0.0F) {
                        return;
                    }
                }
                // Free mode needs 2000 ms before the shutter is highlighted; section mode
                // highlights at once.
                int minDuration;
                if (videoSectionType == 0) {
                    minDuration = 2000;
                } else {
                    minDuration = 0;
                }
                if (value >= minDuration && bottomControl != null && bottomControl.shutterView != null) {
                    bottomControl.shutterView.setHighlighted(true, minDuration > 0);
                }
                // Time text shows the elapsed value against the maximum.
                updateRecordTime(progress / 100.0F, TimeFormatUtils.formatTimePair(maxRecordMillis, value));
                break;
            }
            // Pause after a segment: pending cancels are carried out, and unless the screen is
            // paused or a delete was confirmed, the new segment's thumbnail and length are added
            // to the strip.
            case 9: {
                if (pendingSegmentFiles != null && pendingSegmentFiles.getSegmentCount() != segmentCount) {
                    pendingSegmentFiles = null;
                }
                // Free mode deletes the cancelled segment immediately, while section mode defers
                // it through state 20.
                if (isStopRequested && recordManager != null) {
                    if (videoSectionType == 0) {
                        recordManager.deleteSegments(false);
                        isStopRequested = false;
                    } else if (handler != null) {
                        handler.sendMessageDelayed(handler.obtainMessage(12, 20, 0, Integer.valueOf(0)), 100L);
                    }
                }
                // bottomControl is not null-checked here.
                if (!isPaused && !isDeleteConfirmed && recordManager != null) {
                    SegmentFiles.Segment segment = recordManager.getLastSegment();
                    if (segment != null) {
                        bottomControl.videoSettingView.addSegment(segment.getThumb(), segment.getDuration());
                    }
                    refreshSegmentLayout();
                    isLongPressRecording = false;
                }
                isDeleteConfirmed = false;
                break;
            }
            // Stop: the segment limit triggers save source 2, or reaching the maximum displayed
            // duration triggers source 1. Either way recording is no longer ready.
            case 10: {
                if (maxSegments > 0 && segmentCount >= maxSegments) {
                    saveVideo(2);
                } else if (recordManager != null && recordManager.getDisplayDuration() >= maxRecordMillis) {
                    saveVideo(1);
                }
                isRecordingReady = false;
                isLongPressRecording = false;
                break;
            }
            // All segments are done: the session is reset to no recorder state and the recorder's
            // files are detached. A requested save then runs on the executor.
            case 11: {
                isRecordingReady = false;
                final SegmentFiles files;
                if (obj instanceof SegmentFiles) {
                    files = (SegmentFiles) obj;
                } else {
                    files = null;
                }
                // Count and duration reset together under the lock so canRecord sees a consistent
                // start.
                synchronized (recordStateLock) {
                    recordState = -1;
                    segmentCount = 0;
                    recordedDuration = 0L;
                }
                if (recordManager != null) {
                    recordManager.setSegmentFiles((SegmentFiles) null);
                }
                // Without files, a requested save reports failure straight away.
                if (isSaveRequested) {
                    isSaveRequested = false;
                    if (files != null) {
                        initExecutor();
                        // Runs off the main thread. Segments are merged and finalised, copied to
                        // the camera directory as "<app label>_<current millis>.mp4" and added to
                        // the media store; SaveCallback posts the result back.
                        executorService.submit(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                if (AbsCameraActivity.this.saveCallback != null) {
                                    AbsCameraActivity.this.saveCallback.onSaveStart(files.getRecordDuration());
                                }
                                files.checkAndMergeFile();
                                files.generateFinalMp4();
                                String finalPath = files.getFinalPath();
                                try {
                                    // Any error in naming, copying or inserting reports failure
                                    // with no files.
                                    String projectName = String.valueOf(AbsCameraActivity.this.getApplicationInfo().loadLabel(AbsCameraActivity.this.getPackageManager()));
                                    String savePath = MediaFileUtils.getCameraDirectory() + File.separator + projectName + "_"
                                            + System.currentTimeMillis() + ".mp4";
                                    FileUtils.copyFile(new File(finalPath), new File(savePath));
                                    if (!TextUtils.isEmpty(savePath)) {
                                        MediaFileUtils.insertVideoToMediaStore(AbsCameraActivity.this, savePath);
                                    }
                                    if (AbsCameraActivity.this.saveCallback != null) {
                                        AbsCameraActivity.this.saveCallback.onSaveFinish(finalPath != null, files);
                                    }
                                } catch (Throwable t) {
                                    if (AbsCameraActivity.this.saveCallback != null) {
                                        AbsCameraActivity.this.saveCallback.onSaveFinish(false, null);
                                    }
                                    t.printStackTrace();
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    if (saveCallback != null) {
                        saveCallback.onSaveFinish(false, null);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A successful auto focus sends message 2, which resets touchLockCounter.
     */
    @Override
    public void onAutoFocus(boolean success) {
        if (success) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Error code 3 shows a preview-failure toast on the main thread.
     */
    @Override
    public void onCameraError(int code) {
        if (code != 1 && code != 2) {
            if (code == 3) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(AbsCameraActivity.this,
                                    AbsCameraActivity.this.getString(R.string.camera_open_preview_fail), 1);
                        }
                    });
                }
                return;
            }
            if (code != 200) {
                return;
            }
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * compareAndSet makes only the first frame after each camera open fade the mask, even with
     * frames arriving on another thread.
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        if (isSurfaceReady.compareAndSet(true, false)) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraMaskControl control = AbsCameraActivity.this.maskControl;
                        if (control != null) {
                            control.ratioMaskView.fadeOut();
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts the sensor degree to a quarter-turn index and the orientation to 0..359 degrees,
     * rotates the UI, then re-lays the video ratio unless recording or saving. The photo tab only
     * refreshes the crop.
     */
    @Override
    public void onScreenOrientationChanged(int rotation, int degree, float angle, float orientation) {
        // For example, degree 0 gives (90 + 360) % 360 / 90 = 1, degree 90 gives 0, and degree 180
        // gives 3.
        screenRotation = (90 - degree + 360) % 360 / 90;
        int orientationAngle = (int) orientation;
        deviceOrientation = (orientationAngle + 360) % 360;
        // On MIX devices, 180 and 0 set the upside-down flag directly and schedule message 13
        // after 300 ms without re-reading the display. 0 also applies the flag at once, and other
        // angles read the display rotation.
        if (isMixDevice) {
            if (deviceOrientation == 180) {
                isUpsideDown = true;
                handler.removeMessages(13);
                handler.sendMessageDelayed(handler.obtainMessage(13, Boolean.valueOf(false)), 300L);
            } else if (deviceOrientation == 0) {
                isUpsideDown = false;
                handler.removeMessages(13);
                handler.sendMessageDelayed(handler.obtainMessage(13, Boolean.valueOf(false)), 300L);
                updateUpsideDown(false);
            } else {
                isUpsideDown = getWindowManager().getDefaultDisplay().getRotation() == 2;
            }
        }
        // MaskUtils needs the new orientation before updateVideoRatio reads the mask rectangle.
        MaskUtils.setOrientation(deviceOrientation);
        rotateTo(orientationAngle);
        // Ratio changes are skipped during recording or saving so the frame size stays fixed.
        if (selectedTab == 2) {
            if (!isLongPressRecording && !isBusySaving()) {
                updateVideoRatio(true);
            }
        } else {
            requestCropUpdate();
        }
        StickerDrawHelper.getInstance().setScreenOrientation(screenRotation);
    }

    /**
     * Called with the frame size, which resets the face tracker to it.
     */
    @Override
    public void setPreviewSize(int width, int height) {
        PocoFaceTracker.getInstance().resetTracker(width, height);
    }

    /**
     * Runs on the frame thread and returns the tracker's result. The last flag enables the extra
     * tracking only when face tracking and background separation are both on.
     */
    @Override
    public ArrayList detectFaces(byte[] data, int width, int height, int degree, boolean mirror, int trackMode,
            int displayRotation) {
        return PocoFaceTracker.getInstance().trackFaces2(data, width, height, trackMode, mirror, degree, displayRotation,
                isFaceTracking && isBgSeparateReady);
    }

    /**
     * Called from onCameraOpen once after an onRestart.
     */
    public abstract void onCameraRestart();

    /**
     * Called from onDestroy while the handler still exists.
     */
    public abstract void releaseRenderResources();

    /**
     * Created the first time the beauty button is used while the bottom control has no beauty
     * view.
     */
    @Nullable
    public abstract AbsCameraBeautyView createBeautyView(Context context);

    /**
     * The default returns null, so runRenderer queues nothing.
     */
    @Nullable
    public AbsCameraRenderer createColorFilterRenderer(IColorFilterRes filterInfo) {
        return null;
    }

    /**
     * The default returns null, and applyBgSeparate still updates isBgSeparateReady.
     */
    @Nullable
    public AbsCameraRenderer createBgSeparateRenderer(IBgSeparate bg) {
        return null;
    }

    /**
     * Receives the up x after a mostly horizontal swipe longer than the scaled 20 px threshold.
     */
    protected void onHorizontalSwipe(float x) {
    }

    /**
     * Runs on the render thread after each camera open.
     */
    public abstract void onCameraReady(RenderMgrImpl mgr);

    /**
     * Runs on the render thread with the crop's width/height ratio, the quarter-turn index and the
     * crop offset.
     */
    public abstract void onCropChanged(RenderMgrImpl mgr, float ratio, int rotation, int offsetY);

    /**
     * Runs on the render thread when the upside-down flag is reapplied.
     */
    protected void onUpsideDownChanged(RenderMgrImpl mgr, boolean upsideDown) {
    }

    /**
     * Must run the action, which sets isActivityReady, builds the views and sets the content view;
     * until then the screen has no content.
     */
    public abstract void runOnInit(Runnable action);

    @Override
    public void onScreenShot(IntBuffer data, int width, int height) {
    }

    @Override
    public void onFacesDetected(ArrayList<IFace> facesData, int width, int height) {
    }

    @Override
    public void onPictureTaken(byte[] data, int width, int height) {
    }

    /**
     * The default returns null, so setAdjustValue has no effect.
     */
    @Nullable
    public AbsCameraRenderer createAdjustRenderer(int type, @IntRange(from = 0L, to = 100L) int value) {
        return null;
    }

    /**
     * Created the first time the filter button is used, then given the current tab and the saved
     * filter tab.
     */
    @Nullable
    public abstract AbsCameraFilterView createFilterView(Context context);

    /**
     * Runs on the render thread after it has switched to screen recording with the recorder
     * attached.
     */
    public abstract void onRecordPrepared(RenderMgrImpl mgr);

    /**
     * Returning null makes initRecordManager throw.
     */
    public abstract BaseVideoRecorder createRecordManager(Context context);

    /**
     * Returning null makes the render view's factory throw.
     */
    public abstract RenderManager createRenderManager(Context context);

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onShutter() {
    }

    /**
     * Main-looper handler for the message ids used in this class. Recorder and camera callbacks
     * post here so their UI work runs on the main thread.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        /**
         * 1 focuses at the stored points and schedules 2 after 5 s. 5 re-sends itself every 1500
         * ms. 10 opens the date settings with request code 100, 11 continues prepareRecord, 12
         * dispatches recorder states and 13 reapplies the upside-down flag.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AbsCameraActivity.this.focusAt(AbsCameraActivity.this.focusStartX, AbsCameraActivity.this.focusStartY,
                            AbsCameraActivity.this.focusRingEndX, AbsCameraActivity.this.focusEndY);
                    sendEmptyMessageDelayed(2, 5000L);
                    break;
                case 2:
                    AbsCameraActivity.this.touchLockCounter = 0;
                    break;
                case 5:
                    sendEmptyMessageDelayed(5, 1500L);
                    break;
                case 9:
                    AbsCameraActivity.this.touchLockCounter2 = 0;
                    break;
                case 10: {
                    Intent intent = new Intent("android.settings.DATE_SETTINGS");
                    AbsCameraActivity.this.startActivityForResult(intent, 100);
                    break;
                }
                case 11:
                    AbsCameraActivity.this.prepareRecord();
                    break;
                case 12:
                    AbsCameraActivity.this.handleRecordState(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 13:
                    AbsCameraActivity.this.updateUpsideDown(((Boolean) msg.obj).booleanValue());
                    break;
                // Shutter progress loop: while arg1 is 1 it updates from the recorder and re-posts
                // itself every 25 ms. It stops when a callback removes message 14 or the recorder
                // is gone.
                case 14:
                    if (msg.arg1 == 1 && AbsCameraActivity.this.recordManager != null) {
                        AbsCameraActivity.this.updateShutterProgress(AbsCameraActivity.this.recordManager.getProgress() / 100.0F);
                        Message message = Message.obtain();
                        message.what = 14;
                        message.arg1 = 1;
                        message.arg2 = 0;
                        sendMessageDelayed(message, 25L);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Save progress and result. The methods may be called on the save executor thread.
     */
    public interface SaveCallback {
        void onSaveStart(long duration);

        void onSaveFinish(boolean success, SegmentFiles segments);
    }

    /**
     * Holds the activity through a WeakReference, so a detector that outlives it does not keep it
     * reachable. Each callback checks for null.
     */
    private static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private WeakReference<AbsCameraActivity> activityRef;

        public GestureListener(AbsCameraActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private AbsCameraActivity getActivity() {
            if (activityRef != null) {
                return activityRef.get();
            }
            return null;
        }

        /**
         * Double tap switches camera except while recording or saving.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            AbsCameraActivity activity = getActivity();
            if (activity != null && !activity.isLongPressRecording && !activity.isBusySaving()) {
                activity.switchCamera();
            }
            return true;
        }

        /**
         * Uses the current event's position for the drag.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            AbsCameraActivity activity = getActivity();
            if (activity != null) {
                activity.onScrollMove(e2.getX(), e2.getY(), distanceX, distanceY);
            }
            return true;
        }

        /**
         * Fires only after the double-tap window passes, so a double tap does not also focus.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            AbsCameraActivity activity = getActivity();
            if (activity != null) {
                activity.onSingleTap(e.getX(), e.getY());
            }
            return true;
        }
    }
}

/*
 * Runs a dedicated GL thread that takes camera frames through an external OES texture, draws them
 * with a RenderManager onto a window surface, and adds face detection, screenshots and an effect
 * pass along the way. run() installs a looper and calls initOnThread, which creates the EGL core
 * and releases callers blocked in waitUntilReady. prepareRender then builds the window surface,
 * source texture and device scores, and setSize sizes the viewport, capture surface and scale
 * factor. Preview bytes arrive in onPreviewFrame and are copied under dataLock; drawFrame consumes
 * them together with one queued RenderTask per frame, driven by a renderState machine for
 * screenshot, pause and record. stop quits the looper, after which run calls destroy to free the
 * surfaces before the EGL core.
 */
package com.elnenor.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import app.listener.ByteArrayListener;
import app.listener.DualBoolListener;
import app.listener.RegionListener;
import app.player.CameraHandlerThread;
import app.player.CameraSize;
import app.player.PlayerHandler;
import app.player.SurfaceProvider;

import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.render.egl.EglCore;
import com.elnenor.render.egl.EglSurfaceBase;
import com.elnenor.render.egl.GlCore;
import com.elnenor.render.egl.OffscreenSurface;
import com.elnenor.render.egl.WindowSurface;
import com.elnenor.render.egl.legacy.LegacyEglCore;
import com.elnenor.render.egl.legacy.LegacyOffscreenSurface;
import com.elnenor.render.egl.legacy.LegacyWindowSurface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GL state lives on this thread: the EGL core is created in initOnThread, and the draw, capture
 * and texture methods all issue GLES calls that need that context current. The four listener
 * interfaces let camera and player components push camera open/close, orientation and preview-byte
 * events directly into this object.
 */
@SuppressLint("NewApi")
public  class RenderThread<TRACK_DATA> extends Thread implements SurfaceTexture.OnFrameAvailableListener,
        DualBoolListener, ByteArrayListener, RegionListener {

    /**
     * Set true by initOnThread under lock and waited on by waitUntilReady; destroy clears it
     * again.
     */
    private boolean threadReady = false;
    private SurfaceProvider surfaceProvider;

    private EglSurfaceBase inputSurface;
    private EglSurfaceBase screenShotSurface;

    private RenderHandler renderHandler;
    private RenderManager renderManager;
    private FaceDetectCallback frameProcessor;
    private com.elnenor.cameralib.render.ScreenShotCallback screenShotCallback;
    private RenderHelper renderHelper;

    /**
     * Monitor for the start-up handshake between the thread that calls start() and this render
     * thread.
     */
    private Object lock;
    /**
     * Guards pendingData; onPreviewFrame creates it the first time bytes need copying.
     */
    private Object dataLock;

    private Context context;

    /**
     * Screenshot path selector read by applyScreenShot; initDeviceInfo sets it to 2, and setSize
     * builds the offscreen capture surface only for 0 or 1.
     */
    private int takeType;

    /**
     * 0 when the GL renderer string matches no known prefix, otherwise 1 to 3 as bucketed by
     * detectGpuTier, with 1 the highest version band.
     */
    private int gpuTier;
    private int deviceLevel;
    /**
     * Built by parseDeviceInfo from the device label and adjusted by detectGpuTier;
     * computeDeviceLevel and computeScale classify the device by which numeric range this value
     * falls into.
     */
    private int deviceScore;

    /**
     * True below API 21, which selects the Legacy EGL core and surface classes wherever a surface
     * is created.
     */
    private boolean legacyGl;
    /**
     * True only after prepareRender has created the window surface and source texture.
     */
    private boolean initialized;
    /**
     * Set by stop and not cleared anywhere in this class, so once stopped, drawing, preview input
     * and new tasks are refused.
     */
    private boolean released;
    /**
     * True while run() is executing; drawFrame passes it to stop so the looper is quit only from
     * inside a running run().
     */
    private boolean alive;
    private boolean profiling = false;
    private boolean profileFrame = false;
    private boolean verbose = false;

    /**
     * Counts frames drawn from onFrameAvailable during a size change; drawFrame resets it to 0 on
     * every frame it actually draws.
     */
    private int frameCounter;
    /**
     * Tells processFrame to resend the frame size to the face detector once after frame parameters
     * change.
     */
    private boolean needsReinit;

    private IntBuffer pixelBuffer;

    /**
     * Resolution factor from computeScale, 1 meaning full size; passed to renderManager.setScale
     * in setSize.
     */
    private float scaleFactor = 1f;

    /**
     * Copied from the device info's enabled flag; when set, computeScale keeps the 0.8 factor for
     * tier-1 GPUs on widths above 1080.
     */
    private boolean specialDevice;

    private boolean frameDrawn;

    /**
     * 0 with the legacy core and 3 otherwise; passed to EglCore and to the effect manager's
     * setFilterLevel.
     */
    private int texType;
    private RenderController effectManager;

    private int renderState = RenderState.NORMAL;

    /**
     * Insertion-ordered task queue keyed by integer; a repeated key replaces the older task, and
     * drawFrame runs the oldest entry once per frame.
     */
    private LinkedHashMap<Integer, RenderTask> pendingTasks;
    private RenderCallback renderCallback;
    private GlCore glCore;
    /**
     * -1 until the first aspect change; setSize sets it to 2, and drawFrame counts it down on
     * frames it discards.
     */
    private int skipFrames = -1;
    /**
     * Makes setSize call renderManager.stop() only on the first sizing after the manager is
     * created; releaseSurfaces clears it.
     */
    private boolean managerInited;
    /**
     * Mirrors renderManager.isPaused() as of the last setSize; when true, onPreviewFrame keeps
     * copies of the preview bytes even without a face detector.
     */
    private boolean renderFlag;
    /**
     * Rolling key for setTaskFor, cycling through 1 to 30.
     */
    private int callbackIndex;
    private int previewWidth;
    private int previewHeight;
    /**
     * previewHeight divided by previewWidth, e.g. 1280/720 = 1.7777778; computeScale compares it
     * exactly with the 4:3 and 16:9 float constants.
     */
    private float aspectRatio;
    /**
     * Set by setSize when the aspect ratio changes; while true, drawFrame discards frames and
     * onPreviewFrame drops bytes, until onFrameAvailable clears it after more than 10 frames.
     */
    private boolean sizeChanged;
    /**
     * Makes onFrameAvailable call onSurfaceReady only for the first frame after a callback is set.
     */
    private boolean surfaceReadyNotified;

    private float scaleX = 1f;
    private float scaleY = 1f;

    /**
     * fpsTimestamp marks the start of the current one-second window and fpsCounter counts frames
     * in it; both change only while fpsEnabled is true.
     */
    private boolean fpsEnabled;
    private long fpsTimestamp;
    private int fpsCounter;

    private SurfaceTexture surfaceTexture;
    /**
     * Texture name backing surfaceTexture; drawFrame passes it to the manager as the camera image
     * source.
     */
    private int oesTexture;

    /**
     * All are 4x4 column-major matrices in android.opengl.Matrix layout. mvpMatrix is last written
     * by setScale in both setSize and updateViewScale, texMatrix is refreshed from the
     * SurfaceTexture on each drawn frame, and lastTexMatrix with adjustedMatrix cache the output
     * of adjustTexMatrix.
     */
    private float[] projectionMatrix;
    private float[] viewMatrix;
    private float[] mvpMatrix;
    private float[] texMatrix;
    private float[] lastTexMatrix;
    private float[] adjustedMatrix;

    /**
     * pendingData is written by onPreviewFrame under dataLock, and copyData is the render thread's
     * own copy used for detection and for paused-manager previews; both are reallocated only when
     * the frame length changes.
     */
    private byte[] pendingData;
    private byte[] copyData;
    /**
     * Set when onPreviewFrame stores fresh bytes; onFrameAvailable and the size-change path clear
     * it, so drawFrame skips copying and detection for those frames.
     */
    private boolean pendingFrame;
    /**
     * True for the current frame only if the manager is actually asked to draw; also decides
     * whether renderManager.pause() runs after the swap.
     */
    private boolean drawThisFrame;

    /**
     * Int states read by drawFrame: the _2 screenshot states capture right after the first manager
     * draw, the plain ones after the second, the AND_PAUSE variants switch to PAUSE after
     * capturing, and SCREEN_RECORD adds an effect pass after the swap. setRenderState accepts only
     * values 0 to 6.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderState {
        int NORMAL = 0;
        int PAUSE = 1;
        int SCREEN_SHOT = 2;
        int SCREEN_SHOT_2 = 3;
        int SCREEN_SHOT_AND_PAUSE = 4;
        int SCREEN_SHOT_AND_PAUSE_2 = 5;
        int SCREEN_RECORD = 6;
    }

    /**
     * Supplies what prepareRender and setSize pull in: the shared RenderHelper, a RenderManager
     * built for the context, and device info for scoring; onSurfaceReady fires on the first frame
     * after the callback is set.
     */
    public interface RenderCallback {

        void onSurfaceReady();

        RenderHelper getRenderHelper();

        RenderManager createRenderManager(Context context);

        com.elnenor.render.RenderState getDeviceInfo();
    }

    /**
     * Runs on the creating thread, so it issues no GL calls; EGL setup waits for initOnThread on
     * the started thread.
     */
    public RenderThread(Context context, SurfaceProvider surfaceProvider) {
        this.context = context;
        this.surfaceProvider = surfaceProvider;
        lock = new Object();
        pendingTasks = new LinkedHashMap<>();
        initDeviceInfo();
    }

    /**
     * Reads GL_RENDERER, so a context must be current; prepareRender calls it only after the
     * window surface is made current. The first run of digits in the string is taken as the
     * version, with a per-prefix token parse as fallback when none is found, and the version is
     * then bucketed per prefix. For the first prefix, 508 and up gives tier 1, 400 to 507 tier 2
     * and anything lower tier 3; unknown prefixes leave tier 0. Parse failures are printed and
     * leave the value at 0.
     */
    private void detectGpuTier() {
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        int value = 0;
        try {
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(renderer);
            if (matcher.find()) {
                value = Integer.parseInt(matcher.group(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gpuTier = 0;
        if (renderer.startsWith("Adreno")) {
            if (value <= 0) {
                String[] parts = renderer.split(" ");
                String lastPart = parts[parts.length - 1];
                try {
                    value = Integer.parseInt(lastPart.replace("Adreno", "").replace("(TM)", "").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (value >= 508) {
                gpuTier = 1;
            } else if (value >= 400) {
                gpuTier = 2;
            } else {
                gpuTier = 3;
            }
        } else if (renderer.startsWith("Mali-G")) {
            if (value <= 0) {
                String[] parts = renderer.split(" ");
                String firstPart = parts[0];
                try {
                    value = Integer.parseInt(firstPart.trim().replace("Mali-G", "").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Versions 70 to 99 or 700 to 999 give tier 1 and every other value tier 2, e.g. 78
            // gives 1 and 57 gives 2.
            if ((value >= 70 && value < 100) || (value >= 700 && value < 1000)) {
                gpuTier = 1;
            } else {
                gpuTier = 2;
            }
            // Lifts a score in (10000, 18000] into the 18900s: e.g. 18000 becomes 18960 on tier 1,
            // which computeDeviceLevel leaves at level 0, or 18930 on tier 2, which it reads as
            // level 2.
            if (deviceScore > 10000 && deviceScore <= 18000) {
                if (gpuTier == 1) {
                    deviceScore = deviceScore + 960;
                } else {
                    deviceScore = deviceScore + 930;
                }
            }
        } else if (renderer.startsWith("Mali-T") || renderer.startsWith("Mali-")) {
            if (value <= 0) {
                String[] parts = renderer.split(" ");
                String firstPart = parts[0];
                try {
                    value = Integer.parseInt(firstPart.trim().replace("Mali-T", "").replace("Mali-", "").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (value >= 860) {
                gpuTier = 1;
            } else if (value >= 830) {
                gpuTier = 2;
            } else {
                gpuTier = 3;
            }
            // Only versions 628 to 880 get the +930 bump here, e.g. a score of 17000 becomes
            // 17930.
            if (deviceScore > 10000 && deviceScore <= 18000) {
                if (value <= 880 && value >= 628) {
                    deviceScore = deviceScore + 930;
                }
            }
        } else if (renderer.startsWith("PowerVR")) {
            if (value <= 0) {
                String[] parts = renderer.split(" ");
                String lastPart = parts[parts.length - 1];
                // Stripping G and X characters from the last token leaves its digits, e.g. a token
                // G7000 parses to 7000, which is above 6430 and so gives tier 1.
                if (lastPart.startsWith("GT") || lastPart.startsWith("GX") || lastPart.startsWith("G")) {
                    try {
                        value = Integer.parseInt(lastPart.trim().replace("G", "").replace("X", "").trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (value > 6430) {
                gpuTier = 1;
            } else {
                gpuTier = 3;
            }
        }
    }

    /**
     * Drops references and asks the surface provider, effect manager and task queue to clear
     * themselves; destroy calls it after releaseSurfaces, so no GL object is freed here.
     */
    private void releaseResources() {
        context = null;
        if (surfaceProvider != null) {
            surfaceProvider.release();
            surfaceProvider = null;
        }

        renderCallback = null;
        renderHelper = null;
        surfaceReadyNotified = false;

        projectionMatrix = null;
        viewMatrix = null;
        mvpMatrix = null;
        texMatrix = null;
        lastTexMatrix = null;
        adjustedMatrix = null;

        frameProcessor = null;
        dataLock = null;
        pendingData = null;
        copyData = null;

        screenShotCallback = null;
        pixelBuffer = null;

        if (effectManager != null) {
            effectManager.clearAll();
            effectManager = null;
        }

        if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }
    }

    /**
     * Maps gpuTier and deviceScore to a level 0 to 3 using three score bands checked in order.
     * Band A is 18930–18959; B is 18000–18929, 28000–28659 or 38000–38879; C is 14000–17999,
     * 20000–29999 with a remainder below 660 after dividing by 1000, or 34000–37999. Tier 1 maps
     * A→1, B→2, C→3; tier 2 maps A→2, B→1, C→3; tier 3 maps A→3, B→2, C→3; anything else stays 0.
     * Because B is tested first, 28653 on tier 1 gives level 2 even though C also covers it.
     */
    private void computeDeviceLevel() {
        deviceLevel = 0;
        if (gpuTier == 1) {
            if (deviceScore >= 18930 && deviceScore < 18960) {
                deviceLevel = 1;
            } else if (deviceScore >= 18000 && deviceScore < 18930 || deviceScore >= 28000 && deviceScore < 28660 || deviceScore >= 38000 && deviceScore < 38880) {
                deviceLevel = 2;
            } else if (deviceScore >= 14000 && deviceScore < 18000 || deviceScore / 10000 == 2 && deviceScore - deviceScore / 1000 * 1000 < 660 || deviceScore >= 34000 && deviceScore < 38000) {
                deviceLevel = 3;
            }
        } else if (gpuTier == 2) {
            if (deviceScore >= 18930 && deviceScore < 18960) {
                deviceLevel = 2;
            } else if (deviceScore >= 18000 && deviceScore < 18930 || deviceScore >= 28000 && deviceScore < 28660 || deviceScore >= 38000 && deviceScore < 38880) {
                deviceLevel = 1;
            } else if (deviceScore >= 14000 && deviceScore < 18000 || deviceScore / 10000 == 2 && deviceScore - deviceScore / 1000 * 1000 < 660 || deviceScore >= 34000 && deviceScore < 38000) {
                deviceLevel = 3;
            }
        } else if (gpuTier == 3) {
            if (deviceScore >= 18930 && deviceScore < 18960) {
                deviceLevel = 3;
            } else if (deviceScore >= 18000 && deviceScore < 18930 || deviceScore >= 28000 && deviceScore < 28660 || deviceScore >= 38000 && deviceScore < 38880) {
                deviceLevel = 2;
            } else if (deviceScore >= 14000 && deviceScore < 18000 || deviceScore / 10000 == 2 && deviceScore - deviceScore / 1000 * 1000 < 660 || deviceScore >= 34000 && deviceScore < 38000) {
                deviceLevel = 3;
            }
        }
    }

    /**
     * Needs a current context, and a texture name of 0 or less counts as failure. The
     * SurfaceTexture is bound to the new texture, so images queued to it are latched into that
     * texture by updateTexImage.
     */
    private boolean createSourceTexture() {
        oesTexture = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        if (oesTexture <= 0) {
            return false;
        }
        surfaceTexture = new SurfaceTexture(oesTexture);
        return true;
    }

    /**
     * prepareRender sets texMatrix to identity right after this; projectionMatrix and viewMatrix
     * are filled only by updateMatrices.
     */
    private void allocMatrices() {
        projectionMatrix = new float[16];
        viewMatrix = new float[16];
        mvpMatrix = new float[16];
        texMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * Chooses the EGL path by API level: below 21 uses the legacy classes.
     */
    private void initDeviceInfo() {
        Build.MODEL.toUpperCase(Locale.CHINA);
        takeType = 2;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            legacyGl = true;
        } else {
            legacyGl = false;
        }
    }

    /**
     * Removing the frame listener stops onFrameAvailable from reaching this object after stop.
     */
    private void detachListeners() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
        }
        if (renderManager != null) {
            renderManager.resume();
        }
    }

    /**
     * Frees the per-surface objects and unbinds the context, leaving glCore itself for destroy to
     * release; any exception is printed and swallowed.
     */
    void releaseSurfaces() {
        try {
            if (screenShotSurface != null) {
                screenShotSurface.releaseEglSurface();
                screenShotSurface = null;
            }
            if (renderManager != null) {
                renderManager.setMirror(true);
                renderManager = null;
            }
            managerInited = false;
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture = null;
            }
            if (inputSurface != null) {
                inputSurface.releaseEglSurface();
                inputSurface = null;
            }
            if (glCore != null) {
                glCore.makeNothingCurrent();
            }
            initialized = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * drawFrame uses this to leave SCREEN_RECORD and return to NORMAL once an enabled effect
     * manager is present.
     */
    private boolean isEffectReady() {
        return effectManager != null && effectManager.isEnabled();
    }

    /**
     * run calls this once Looper.loop returns, so surfaces and the EGL core are released on the
     * thread that owns the context; threadReady is cleared under lock before the lock reference is
     * dropped.
     */
    public void destroy() {
        // Surfaces are released before glCore because they belong to its EGL context.
        releaseSurfaces();
        releaseResources();

        if (glCore != null) {
            glCore.release();
            glCore = null;
        }
        if (renderHandler != null) {
            renderHandler.release();
            renderHandler = null;
        }

        synchronized (lock) {
            threadReady = false;
        }
        lock = null;
    }

    /**
     * Must run on this thread after initOnThread, since it uses glCore and issues GL calls. The
     * window surface is made current before the texture is generated, parseDeviceInfo sets the
     * base deviceScore before detectGpuTier adjusts it, and computeDeviceLevel reads both only
     * after that.
     */
    public void prepareRender() {
        try {
            if (renderCallback != null) {
                renderHelper = renderCallback.getRenderHelper();
            }
            if (renderHelper == null) {
                throw new RuntimeException("RenderHelper is null");
            }

            // The legacy surface is built from a SurfaceHolder and the current one from a Surface,
            // both taken from the same provider.
            if (legacyGl) {
                inputSurface = new LegacyWindowSurface((LegacyEglCore) glCore, surfaceProvider.getSurfaceHolder(), false);
            } else {
                inputSurface = new WindowSurface((EglCore) glCore, surfaceProvider.getSurface(), false);
            }
            if (inputSurface != null) {
                inputSurface.makeCurrent();
            }

            // Any failure in this method lands in the catch below and leaves initialized false,
            // which turns drawFrame, updateFrame and onPreviewFrame into no-ops.
            if (!createSourceTexture()) {
                throw new RuntimeException("Error creating source texture");
            }
            initialized = true;

            setFrameListener();

            // Hands the player a SurfaceProvider wrapping the new SurfaceTexture as its output
            // target.
            bindSurfaceToEngine();
            allocMatrices();
            Matrix.setIdentityM(texMatrix, 0);

            if (renderCallback != null) {
                renderManager = renderCallback.createRenderManager(context);
                parseDeviceInfo(renderCallback.getDeviceInfo());
            }
            if (renderManager == null) {
                throw new NullPointerException("RenderManager is null");
            }

            detectGpuTier();
            computeDeviceLevel();
            renderManager.init();
        } catch (Throwable e) {
            e.printStackTrace();
            initialized = false;
        }
    }

    /**
     * Does nothing until both the render helper's player handler and the SurfaceTexture exist.
     */
    public void bindSurfaceToEngine() {
        PlayerHandler playerHelper = renderHelper != null ? renderHelper.getPlayerHandler() : null;
        if (playerHelper != null && surfaceTexture != null) {
            playerHelper.requestSurface(new SurfaceProvider(surfaceTexture));
        }
    }

    public void setFrameListener() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    /**
     * Per-frame pipeline: an optional fps window, face detection on the copied preview bytes, one
     * queued task, then clear, manager draw, optional capture, swap, and a post-swap capture or
     * effect pass. While skipRender, sizeChanged or the skipFrames countdown is active, only the
     * clear and swap run. A false swap result stops the thread.
     */
    public void drawFrame() {
        if (!initialized || released || renderHelper == null || renderState == RenderState.PAUSE) {
            return;
        }

        if (fpsEnabled) {
            // A window older than 1000 ms resets the counter, and a zero counter starts a new
            // window, e.g. the first frame at 1005 ms opens a new window and counts as 1.
            if (fpsCounter > 0) {
                long elapsed = (System.nanoTime() - fpsTimestamp) / 1000000;
                if (elapsed >= 1000) {
                    fpsCounter = 0;
                }
            }
            if (fpsCounter == 0) {
                fpsTimestamp = System.nanoTime();
            }
            fpsCounter++;
        }

        if (pendingFrame) {
            if (pendingData != null) {
                // onPreviewFrame writes pendingData under this lock from the caller's thread;
                // copying into copyData lets detection read a buffer that is not overwritten
                // mid-frame. dataLock is non-null here because pendingData is only set after
                // dataLock is created.
                synchronized (dataLock) {
                    if (copyData == null || copyData.length != pendingData.length) {
                        copyData = new byte[pendingData.length];
                    }
                    System.arraycopy(pendingData, 0, copyData, 0, pendingData.length);
                }
            }
            processFrame(copyData);
        }

        // 执行待处理的渲染任务
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            // Only the first entry in insertion order is taken per frame. The map's monitor is
            // held because addTask may run on another thread, and the task itself runs outside
            // that lock.
            RenderTask task = null;
            Integer key = null;
            synchronized (pendingTasks) {
                for (Map.Entry<Integer, RenderTask> entry : pendingTasks.entrySet()) {
                    key = entry.getKey();
                    task = entry.getValue();
                    break;
                }
                if (key != null) {
                    pendingTasks.remove(key);
                }
            }
            if (task != null) {
                task.execute(this, renderManager);
            }
        }

        // Checked again because detection or the task just run may have stopped the thread or set
        // PAUSE.
        if (!initialized || released || renderHelper == null || renderState == RenderState.PAUSE) {
            return;
        }

        long startTime = 0;
        if (profiling) {
            startTime = System.nanoTime();
        }
        drawThisFrame = true;
        try {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // Discarded frames still get the clear and swap below, so the surface shows the
            // cleared color.
            if (renderHelper.skipRender || sizeChanged) {
                drawThisFrame = false;
            } else if (skipFrames > 0) {
                // This countdown only runs once onFrameAvailable has cleared sizeChanged; from 2
                // it takes two discarded frames to reach 0.
                skipFrames--;
                drawThisFrame = false;
            } else {
                frameCounter = 0;
            }

            if (drawThisFrame) {
                // 屏幕录制状态下，如果特效已准备好，则切换回正常模式继续渲染
                if (renderState == RenderState.SCREEN_RECORD && isEffectReady()) {
                    renderState = RenderState.NORMAL;
                }

                // Takes the transform for the image latched by updateTexImage; an error leaves the
                // previous matrix in texMatrix.
                if (surfaceTexture != null) {
                    try {
                        surfaceTexture.getTransformMatrix(texMatrix);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if (renderManager != null) {
                    renderManager.setRenderState(renderState);
                    renderManager.setDrawType(false);

                    // The _2 screenshot states capture straight after this first draw and draw
                    // again below unless they have just turned into PAUSE.
                    if (renderState == RenderState.SCREEN_SHOT_2 || renderState == RenderState.SCREEN_SHOT_AND_PAUSE_2) {
                        if (renderState == RenderState.SCREEN_SHOT_AND_PAUSE_2) {
                            renderState = RenderState.PAUSE;
                        } else {
                            renderState = RenderState.NORMAL;
                        }

                        // A paused manager is given the raw copied bytes and a texture matrix
                        // whose scale and offset adjustTexMatrix has stripped, instead of the
                        // SurfaceTexture transform.
                        if (!renderManager.isPaused()) {
                            renderManager.updateMatrix(mvpMatrix, oesTexture, texMatrix);
                        } else {
                            renderManager.onPreviewFrame(copyData, renderHelper.frameWidth, renderHelper.frameHeight);
                            float[] adjusted = adjustTexMatrix(texMatrix);
                            renderManager.updateMatrix(mvpMatrix, oesTexture, adjusted);
                        }

                        // When applyScreenShot returns true, the window surface is made current
                        // again so the following draw and swap go to the screen.
                        boolean shouldCapture = applyScreenShot(true, takeType);
                        if (shouldCapture) {
                            inputSurface.makeCurrent();
                        }

                        // A pause request returns before swapBuffers and before
                        // renderManager.pause(); later calls then return at their PAUSE check
                        // until setRenderState restores NORMAL.
                        if (renderState == RenderState.PAUSE) {
                            return;
                        }
                    }

                    if (!renderManager.isPaused()) {
                        renderManager.updateMatrix(mvpMatrix, oesTexture, texMatrix);
                    } else {
                        renderManager.onPreviewFrame(copyData, renderHelper.frameWidth, renderHelper.frameHeight);
                        float[] adjusted = adjustTexMatrix(texMatrix);
                        renderManager.updateMatrix(mvpMatrix, oesTexture, adjusted);
                    }

                    if ((takeType != 1 || takeType != 3) && (renderState == RenderState.SCREEN_SHOT || renderState == RenderState.SCREEN_SHOT_AND_PAUSE)) {
                        if (renderState == RenderState.SCREEN_SHOT_AND_PAUSE) {
                            renderState = RenderState.PAUSE;
                        } else {
                            renderState = RenderState.NORMAL;
                        }

                        boolean shouldCapture2 = applyScreenShot(true, takeType);
                        if (shouldCapture2) {
                            inputSurface.makeCurrent();
                        }

                        if (renderState == RenderState.PAUSE) {
                            return;
                        }
                    }
                } else {
                    drawThisFrame = false;
                }
            }

            // The result is checked only after the post-swap captures; false stops the thread.
            frameDrawn = inputSurface.swapBuffers();

            if (drawThisFrame) {
                // The post-swap capture passes takeFromScreen false, so takeType 1 captures
                // synchronously, 3 posts the capture to the manager, and other types capture
                // nothing.
                if (renderState == RenderState.SCREEN_SHOT || renderState == RenderState.SCREEN_SHOT_AND_PAUSE) {
                    if (renderState == RenderState.SCREEN_SHOT_AND_PAUSE) {
                        renderState = RenderState.PAUSE;
                    } else {
                        renderState = RenderState.NORMAL;
                    }
                    boolean shouldCapture3 = applyScreenShot(false, takeType);
                    if (shouldCapture3) {
                        inputSurface.makeCurrent();
                    }
                } else if (renderState == RenderState.SCREEN_RECORD && renderManager.isReady()) {
                    boolean shouldCapture4 = applyEffect(mvpMatrix, oesTexture, texMatrix);
                    if (shouldCapture4) {
                        inputSurface.makeCurrent();
                    }
                }
            }

            // 检查帧是否成功绘制
            if (!frameDrawn) {
                // stop(alive) quits the looper only when called inside a running run(), which then
                // continues into destroy.
                stop(alive);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Runs after every frame the manager drew, including one whose swap threw an exception
        // that was caught.
        if (drawThisFrame && renderManager != null) {
            renderManager.pause();
        }

        if (profiling) {
            long elapsed = (System.nanoTime() - startTime) / 1000000;
        }
    }

    /**
     * Latches the newest producer image into the OES texture even when drawing is then skipped, so
     * each call consumes the pending image. During a size change or skip countdown, drawing is
     * left to onFrameAvailable.
     */
    public void updateFrame() {
        if (!initialized || released || renderHelper == null || renderState == RenderState.PAUSE) {
            return;
        }

        if (surfaceTexture != null) {
            try {
                surfaceTexture.updateTexImage();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (sizeChanged || skipFrames > 0) {
            return;
        }

        drawFrame();
    }

    /**
     * Blocks the caller until initOnThread has created the handler and EGL core; the loop
     * re-checks the flag after every wake-up, and an interrupt is printed and the wait resumed.
     */
    public void waitUntilReady() {
        synchronized (lock) {
            while (!threadReady) {
                try {
                    lock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!surfaceReadyNotified && renderCallback != null) {
            surfaceReadyNotified = true;
            renderCallback.onSurfaceReady();
        }

        // In normal operation drawing is driven by onPreviewFrame; frames are drawn directly from
        // here only while a size change or skip countdown is active.
        if (!sizeChanged && skipFrames <= 0) {
            return;
        }

        // After more than 10 counted frames, e.g. on the 11th, sizeChanged is cleared and
        // drawFrame can start the skipFrames countdown.
        frameCounter++;

        if (sizeChanged && frameCounter > 10) {
            sizeChanged = false;
        }

        // Frames drawn from this path carry no fresh preview bytes, so drawFrame skips copying and
        // detection for them.
        pendingFrame = false;
        drawFrame();
    }

    public void onResume() {
    }

    @Override
    public void onCameraOpened(boolean opened) {
        if (opened && renderHelper != null) {
            renderHelper.needsUpdate = true;
        }
    }

    /**
     * orientationIndex counts quarter turns back from 90: rotation 0 gives (90+360)%360/90 = 1.
     * For rotation 0 the intermediate value is 270, so a back camera gets (90−270+360)%360/90 = 2,
     * while a front camera adds 90 to reach 360, yields 0, and with a sensor orientation of 270
     * adds 3 to land on 3.
     */
    @Override
    public void onScreenOrientationChanged(int regionOffset, int rotation, float scale, float rotationRate) {
        if (renderHelper == null) {
            return;
        }
        renderHelper.orientation = rotation;
        renderHelper.orientationIndex = (90 - rotation + 360) % 360 / 90;

        int displayRotation = (renderHelper.orientation - 90 + 360) % 360;
        if (renderHelper.frontCamera) {
            displayRotation += 90;
            renderHelper.frameRotation = (360 - displayRotation % 360) % 360 / 90;
            if (renderHelper.sensorOrientation != 0) {
                renderHelper.frameRotation = (renderHelper.frameRotation + renderHelper.sensorOrientation / 90) % 4;
            }
        } else {
            renderHelper.frameRotation = (90 - displayRotation + 360) % 360 / 90;
        }
    }

    /**
     * Runs on the caller's thread: it refreshes frame parameters when the camera changed or after
     * setSize, copies the bytes only when the paused manager or a face detector needs them, then
     * asks the handler for a draw.
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        if (!initialized || released || renderHelper == null || renderState == RenderState.PAUSE) {
            return;
        }

        if (renderHelper.needsUpdate || renderHelper.dataLength == 0) {
            updateRenderParams(data.length);
            // needsReinit ends true whenever needsUpdate is false afterwards, e.g. after a
            // successful updateRenderParams, so processFrame resends the frame size to the
            // detector on the next frame.
            needsReinit = !renderHelper.needsUpdate;
        }

        if (getRenderHandler() == null) {
            return;
        }

        // Bytes arriving during a size change or skip countdown are dropped.
        if (sizeChanged || skipFrames > 0) {
            pendingFrame = false;
        } else if (renderFlag || frameProcessor != null) {
            if (dataLock == null) {
                dataLock = new Object();
            }
            synchronized (dataLock) {
                if (data != null) {
                    if (pendingData == null || pendingData.length != data.length) {
                        pendingData = new byte[data.length];
                    }
                    System.arraycopy(data, 0, pendingData, 0, data.length);
                    pendingFrame = true;
                }
            }
        }

        if (getRenderHandler() != null) {
            getRenderHandler().requestDraw();
        }
    }

    @Override
    public void onCameraClosed(boolean closed) {
    }

    /**
     * Raises the priority for display work and installs a looper before initOnThread, so this
     * thread has a looper when RenderHandler is created. Looper.loop then blocks until stop(true)
     * quits it, and everything is released on this same thread.
     */
    @Override
    public void run() {
        alive = true;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        Looper.prepare();
        initOnThread();
        Looper.loop();
        destroy();
        alive = false;
    }

    /**
     * External OES textures accept only linear or nearest filtering and clamp-to-edge wrapping,
     * which is what is set here; createSourceTexture tests the returned name.
     */
    private int createTexture(int targetType) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(targetType, textures[0]);
        GLES20.glTexParameterf(targetType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(targetType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(targetType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(targetType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Any thread may call this to mark the thread released, but the looper is quit only when
     * originalThread is true, because Looper.myLooper() returns the caller's own looper.
     */
    public void stop(boolean originalThread) {
        released = true;
        detachListeners();

        if (originalThread) {
            Looper.myLooper().quit();
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Creates the handler and EGL core before setting threadReady, so once waitUntilReady returns,
     * getRenderHandler is non-null and glCore is ready for prepareRender and setSize.
     */
    public void initOnThread() {
        renderHandler = new RenderHandler(this);
        texType = 0;

        if (legacyGl) {
            glCore = new LegacyEglCore();
        } else {
            texType = 3;
            glCore = new EglCore(null, texType);
        }

        synchronized (lock) {
            threadReady = true;
            lock.notify();
        }
    }

    /**
     * Maps each capture point to a path: after the first draw (takeFromScreen true), takeType 0
     * captures synchronously from the offscreen surface and every other type posts to the manager;
     * after the swap, 1 captures synchronously, 3 posts to the manager, and the rest capture
     * nothing. Only the synchronous path can return true.
     */
    private boolean applyScreenShot(boolean takeFromScreen, int takeType) {
        if (takeFromScreen) {
            if (takeType == 0) {
                return takeScreenShot(true);
            } else {
                takeScreenShot(false);
                return false;
            }
        } else {
            if (takeType == 1) {
                return takeScreenShot(true);
            } else if (takeType == 3) {
                takeScreenShot(false);
                return false;
            }
            return false;
        }
    }

    /**
     * Wraps captureScreen in a task that records its result. The synchronous path requires the
     * offscreen surface built by setSize for takeType 0 or 1 and runs the task here, so ok is
     * final when returned; the manager path returns whatever ok holds when runOnRenderThread
     * returns.
     */
    private boolean takeScreenShot(boolean fromScreen) {
        if (screenShotCallback == null) {
            Log.i("vvv RenderThread", "ScreenShotCallback is null");
            return false;
        }

        ScreenShotTask task = new ScreenShotTask() {
            @Override
            public void run() {
                long startTime = 0;
                if (verbose) {
                    startTime = System.nanoTime();
                }
                boolean captured = captureScreen(previewWidth, previewHeight, screenShotCallback);
                if (verbose) {
                    long elapsed = (System.nanoTime() - startTime) / 1000000;
                    Log.i("vvv RenderThread", "screenShot: takeType:" + takeType + ", " + elapsed);
                }
                ok = captured;
            }
        };

        if (fromScreen) {
            if (screenShotSurface == null) {
                return false;
            }
            try {
                screenShotSurface.makeCurrentReadFrom(inputSurface);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            task.run();
            // Swapping the offscreen surface finishes the capture pass before the caller restores
            // the window surface.
            screenShotSurface.swapBuffers();
        } else {
            if (renderManager != null) {
                renderManager.runOnRenderThread(task);
            }
        }
        return task.ok;
    }

    /**
     * Resetting surfaceReadyNotified makes the new callback receive onSurfaceReady on the next
     * frame.
     */
    public void setRenderCallback(RenderCallback callback) {
        if (callback == null) {
            throw new NullPointerException("RenderCallback is null");
        }
        renderCallback = callback;
        surfaceReadyNotified = false;
    }

    public RenderManager getRenderManager() {
        return renderManager;
    }

    /**
     * Perspective frustum with near plane 3 and far plane 7 and an eye at z=3 looking at the
     * origin, so z=0 lies on the near plane and spans ±ratio by ±1; e.g. 720x1280 gives a ratio of
     * 0.5625.
     */
    private void updateMatrices(int width, int height) {
        float ratio = (float) width / height;
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 3, 0, 0, 0, 0, 1, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    /**
     * Runnable that carries the capture result back to takeScreenShot.
     */
    private abstract static class ScreenShotTask implements Runnable {
        public boolean ok;
    }

    /**
     * Removing before putting moves a repeated key to the end of the insertion order, so a
     * replacement waits behind tasks queued before it. Null keys or tasks, and calls after stop,
     * are ignored.
     */
    public void addTask(Integer key, RenderTask task) {
        if (released || key == null || task == null) {
            return;
        }
        if (pendingTasks == null) {
            pendingTasks = new LinkedHashMap<>();
        }
        synchronized (pendingTasks) {
            if (pendingTasks.containsKey(key)) {
                pendingTasks.remove(key);
            }
            pendingTasks.put(key, task);
        }
    }

    /**
     * Derives the camera frame size from the byte count and camera state, then refreshes scale and
     * rotation in the shared helper. It returns without changes when the camera and length are
     * unchanged, when there are no preview sizes, or when no size matches; in those cases
     * needsUpdate stays set and the next frame tries again.
     */
    private void updateRenderParams(int dataLength) {
        PlayerHandler playerHelper = renderHelper.getPlayerHandler();
        CameraHandlerThread cameraThread = playerHelper != null ? (CameraHandlerThread) playerHelper.getController() : null;

        if (cameraThread != null) {
            if (renderHelper.cameraId == cameraThread.getCameraId() && renderHelper.dataLength == dataLength) {
                return;
            }
            if (cameraThread.getPreviewSizes() == null) {
                return;
            }

            Map<Integer, CameraSize> sizeMap = cameraThread.getPreviewSizes();
            if (sizeMap == null || sizeMap.isEmpty()) {
                return;
            }

            // The lookup divides by 1.5 bytes per pixel, so a 1382400-byte frame looks for key
            // 921600, the pixel count of 1280x720.
            int targetSize = (int) (dataLength / 1.5f);
            CameraSize cameraSize = null;
            for (Map.Entry<Integer, CameraSize> entry : sizeMap.entrySet()) {
                if (entry.getKey() == targetSize) {
                    cameraSize = entry.getValue();
                    break;
                }
            }
            if (cameraSize == null) {
                return;
            }

            renderHelper.dataLength = dataLength;
            renderHelper.frameWidth = cameraSize.getWidth();
            renderHelper.frameHeight = cameraSize.getHeight();
            renderHelper.frameByteCount = (long) (cameraSize.getPixelCount() * 1.5f);
            renderHelper.sizeRatio = cameraSize.getRatio();
            renderHelper.cameraType = cameraThread.getCameraType();
            renderHelper.cameraId = cameraThread.getCameraId();
            renderHelper.frontCamera = cameraThread.isFrontCamera();
            renderHelper.sensorOrientation = cameraThread.getSensorOrientation();

            // For views taller than 16:9 the scale is measured along the width, otherwise along
            // the height; e.g. frameWidth 1280 over previewHeight 1280 gives 1.0.
            if (aspectRatio > 1.7777778f) {
                renderHelper.previewScale = (renderHelper.frameWidth * 1f) / (previewWidth * renderHelper.sizeRatio);
            } else {
                renderHelper.previewScale = (renderHelper.frameWidth * 1f) / previewHeight;
            }

            // Same rotation formula as in onScreenOrientationChanged; both must stay in sync.
            int rotation = (renderHelper.orientation - 90 + 360) % 360;
            if (renderHelper.frontCamera) {
                rotation += 90;
                renderHelper.frameRotation = (360 - rotation % 360) % 360 / 90;
                if (renderHelper.sensorOrientation != 0) {
                    renderHelper.frameRotation = (renderHelper.frameRotation + renderHelper.sensorOrientation / 90) % 4;
                }
            } else {
                renderHelper.frameRotation = (90 - rotation + 360) % 360 / 90;
            }

            renderHelper.needsUpdate = false;
            updateViewScale(renderHelper.frameWidth, renderHelper.frameHeight);
        }
    }

    /**
     * Keeps x at 1, scales y by targetHeight over previewHeight, then passes the camera frame size
     * to the manager; nothing happens until prepareRender has created the manager.
     */
    public void updateViewScale(int width, int height) {
        if (renderManager != null) {
            float viewHeight = previewHeight;
            float scaledHeight = previewWidth * (width * 1f / height);
            float targetHeight = scaledHeight / previewWidth != previewHeight * 1f / previewWidth ? previewHeight : scaledHeight;

            scaleX = 1f;
            scaleY = targetHeight / viewHeight;

            setScale(scaleX, scaleY);
            renderManager.setSize(width, height);
        }
    }

    /**
     * Keys cycle from 1 to 30: after 30 the next call uses 1 again, replacing any task still
     * queued under that key.
     */
    public void setTaskFor(RenderTask task) {
        if (released || task == null) {
            return;
        }
        callbackIndex++;
        if (callbackIndex > 30) {
            callbackIndex = 1;
        }
        addTask(callbackIndex, task);
    }

    public int getDeviceLevel() {
        return deviceLevel;
    }

    /**
     * Runs detection on the render thread's copy of the bytes and publishes the result to the
     * manager and back to the detector. Null data clears the manager's track data.
     */
    private void processFrame(byte[] data) {
        if (data == null) {
            if (renderManager != null) {
                renderManager.setTrackData((ArrayList) null);
            }
            return;
        }

        long startTime = 0;
        if (profileFrame) {
            startTime = System.nanoTime();
        }

        // Resends the frame size once after a parameter update, or whenever the byte count
        // disagrees with frameByteCount, e.g. 460800 bytes against 1382400; a zero frameByteCount
        // disables the length check.
        if (needsReinit || renderHelper.frameByteCount != 0 && data.length != renderHelper.frameByteCount) {
            needsReinit = false;
            if (frameProcessor != null) {
                frameProcessor.setPreviewSize(renderHelper.frameWidth, renderHelper.frameHeight);
            }
        }

        ArrayList faces = null;
        if (pendingFrame && frameProcessor != null) {
            try {
                faces = frameProcessor.detectFaces(data, renderHelper.frameWidth, renderHelper.frameHeight, renderHelper.frameRotation, renderHelper.frontCamera, renderHelper.trackMode, renderHelper.sensorOrientation);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A stop during detection drops this frame's results without publishing them.
            if (released) {
                return;
            }
        }

        if (renderManager != null) {
            renderManager.setTrackData(faces);
        }

        if (profileFrame) {
            long elapsed = (System.nanoTime() - startTime) / 1000000;
        }

        if (frameProcessor != null) {
            frameProcessor.onFacesDetected(faces, previewWidth, previewHeight);
        }
    }

    public RenderHandler getRenderHandler() {
        return renderHandler;
    }

    /**
     * Called with the window size and uses glCore, so it runs after initOnThread. An aspect change
     * starts the size-change sequence of sizeChanged plus two skip frames and asks the handler to
     * track; the offscreen capture surface is rebuilt at the new size and scaleFactor is
     * recomputed.
     */
    public void setSize(int width, int height) {
        if (renderCallback != null) {
            renderHelper = renderCallback.getRenderHelper();
        }
        if (renderHelper == null) {
            throw new RuntimeException("RenderHelper is null");
        }

        previewWidth = width;
        previewHeight = height;
        // E.g. a 720x1280 window gives 1.7777778; the same ratio again leaves sizeChanged and
        // skipFrames untouched.
        float newRatio = (float) previewHeight / (float) previewWidth;
        if (aspectRatio != newRatio) {
            aspectRatio = newRatio;
            sizeChanged = true;
            skipFrames = 2;
        }

        if (screenShotSurface != null) {
            screenShotSurface.releaseEglSurface();
            screenShotSurface = null;
        }

        if (takeType == 0 || takeType == 1) {
            if (legacyGl) {
                screenShotSurface = new LegacyOffscreenSurface((LegacyEglCore) glCore, previewWidth, previewHeight);
            } else {
                screenShotSurface = new OffscreenSurface((EglCore) glCore, previewWidth, previewHeight);
            }
        }

        int viewWidth = renderHelper.viewWidth = previewWidth;
        int viewHeight = renderHelper.viewHeight = previewHeight;
        // Zero dataLength forces onPreviewFrame to recompute frame parameters for the next camera
        // frame.
        renderHelper.dataLength = 0;
        renderHelper.skipRender = false;

        computeScale(viewWidth, viewHeight, aspectRatio);

        if (renderManager != null) {
            // stop() runs only on the first sizing after the manager is created; later sizes go
            // straight to the matrix and scale updates.
            if (!managerInited) {
                renderManager.stop();
                managerInited = true;
            }
            updateMatrices(previewWidth, previewHeight);
            setScale(scaleX, scaleY);
            renderManager.setScale(previewWidth, previewHeight, scaleFactor);
            renderManager.release();
            // Captured here because onPreviewFrame reads renderFlag to decide whether to copy
            // bytes when no detector is set.
            renderFlag = renderManager.isPaused();
        } else {
            GLES20.glViewport(0, 0, previewWidth, previewHeight);
        }

        if ((sizeChanged || skipFrames > 0) && getRenderHandler() != null) {
            getRenderHandler().requestTrack();
        }
    }

    /**
     * Builds the texture matrix used while the manager is paused: the SurfaceTexture scale is
     * divided out and the offset re-centered. The result is cached and recomputed only when the
     * input differs from lastTexMatrix; the returned array is shared and overwritten by later
     * calls.
     */
    private float[] adjustTexMatrix(float[] matrix) {
        // m[4] of ±1 means the x output takes the y input at full weight, i.e. a quarter turn;
        // such matrices are used as is, copied into adjustedMatrix, and lastTexMatrix is cleared.
        if (matrix[4] == 1f || matrix[4] == -1f) {
            if (adjustedMatrix != null && Arrays.equals(matrix, adjustedMatrix)
                    && (lastTexMatrix == null || Arrays.equals(matrix, lastTexMatrix))) {
                return adjustedMatrix;
            }
            lastTexMatrix = null;
            if (adjustedMatrix == null) {
                adjustedMatrix = new float[16];
            }
            System.arraycopy(matrix, 0, adjustedMatrix, 0, adjustedMatrix.length);
            return adjustedMatrix;
        }

        if (adjustedMatrix == null || lastTexMatrix == null || !Arrays.equals(matrix, lastTexMatrix)) {
            if (lastTexMatrix == null) {
                lastTexMatrix = new float[16];
            }
            System.arraycopy(matrix, 0, lastTexMatrix, 0, lastTexMatrix.length);

            if (adjustedMatrix == null) {
                adjustedMatrix = new float[16];
            }
            System.arraycopy(matrix, 0, adjustedMatrix, 0, adjustedMatrix.length);

            float angle = calcRotation(matrix);
            float sx = calcScale(matrix, 0, 1);
            float sy = calcScale(matrix, 1, 1);
            float tx = getTranslation(matrix, 0);
            float ty = getTranslation(matrix, 1);

            // A zero scale falls back to 1; otherwise e.g. sx 0.9 gives a factor of 1.111.
            float invSx = sx != 0 ? Math.abs(1f / sx) : 1f;
            float invSy = sy != 0 ? Math.abs(1f / sy) : 1f;

            // Offsets of 0 or ±1 become 0, large ones are shifted down by 1, and small ones are
            // negated, e.g. 0.95 becomes −0.05 and 0.05 becomes −0.05.
            if (tx == 0 || tx == 1 || tx == -1) {
                tx = 0;
            } else if (Math.abs(tx) > 0.1f) {
                tx = tx - 1f;
            } else {
                tx = -tx;
            }

            if (ty == 0 || ty == 1 || ty == -1) {
                ty = 0;
            } else {
                ty = -ty;
            }

            Matrix.scaleM(adjustedMatrix, 0, invSx, invSy, 1f);

            // A ±90° rotation swaps the axes, so the two offsets are applied in swapped order.
            if (angle == 90f || angle == -90f) {
                Matrix.translateM(adjustedMatrix, 0, ty, tx, 0f);
            } else {
                Matrix.translateM(adjustedMatrix, 0, tx, ty, 0f);
            }
        }
        return adjustedMatrix;
    }

    /**
     * Sets the base deviceScore from label substrings: the first pair of substrings gives 18000;
     * the second pair gives 28000 plus 661, 653 or 660 by model digits; the last gives 38000 plus
     * 860 or 880; anything else leaves the score unchanged. Exceptions are printed and the size
     * adjustment below still runs.
     */
    private void parseDeviceInfo(com.elnenor.render.RenderState info) {
        if (info == null) {
            return;
        }
        specialDevice = info.enabled;
        if (info.label != null) {
            try {
                if (!info.label.contains("HI") && !info.label.contains("KIRIN")) {
                    if (info.label.contains("QUALCOMM") || info.label.contains("MSM")) {
                        deviceScore = 28000;
                        if (info.label.contains("450")) {
                            deviceScore = deviceScore + 661;
                        } else if (info.label.contains("8953") || info.label.contains("8956") || info.label.contains("8976")) {
                            deviceScore = deviceScore + 653;
                        } else {
                            deviceScore = deviceScore + 660;
                        }
                    } else if (info.label.contains("MT")) {
                        deviceScore = 38000;
                        if (info.label.contains("6750") || info.label.contains("6755") || info.label.contains("6797")) {
                            deviceScore = deviceScore + 860;
                        } else {
                            deviceScore = deviceScore + 880;
                        }
                    }
                } else {
                    deviceScore = 18000;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // E.g. a label scored 38860 with height below 6 drops to 34860, which
            // computeDeviceLevel places in band C.
            if (info.height < 6 || info.width < info.height) {
                deviceScore -= 4000;
            }
            String display = info.label;
        }
    }

    /**
     * Chooses scaleFactor from the view width, aspectRatio (compared exactly with 1, 4:3 and
     * 16:9), gpuTier and deviceScore. Widths of 600 or less and tier 0 always keep 1. E.g.
     * 720x1280 on tier 2 takes the 16:9 branch for widths 601–720: 0.75 by default, then 0.66718
     * for tier 2; 1080x2340 on tier 3 takes the last branch group: 0.8, then 0.7.
     */
    private void computeScale(int width, int height, float aspectRatio) {
        scaleFactor = 1f;

        if (aspectRatio == 1f) {
            scaleFactor = 1f;
        } else if (aspectRatio == 1.3333334f) {
            if (width > 1080) {
                scaleFactor = 0.8f;
                if (gpuTier == 0) {
                    scaleFactor = 1f;
                } else if (!specialDevice && gpuTier == 1) {
                    // For tier-1 GPUs without specialDevice, any score of at least 18960 restores
                    // full size.
                    if (deviceScore >= 18960 || deviceScore >= 28660 || deviceScore >= 38880) {
                        scaleFactor = 1f;
                    }
                }
            } else if (width > 720) {
                scaleFactor = 0.88888f;
                if (gpuTier == 0) {
                    scaleFactor = 1f;
                } else if (gpuTier == 1) {
                    if (deviceScore >= 18930 && deviceScore < 18960) {
                        scaleFactor = 0.8f;
                    } else if (deviceScore >= 18000 && deviceScore < 18930 || deviceScore >= 28000 && deviceScore < 28660 || deviceScore >= 38000 && deviceScore < 38880) {
                        scaleFactor = 0.8f;
                    } else if (deviceScore >= 14000 && deviceScore < 18000 || deviceScore / 10000 == 2 && deviceScore - deviceScore / 1000 * 1000 < 660 || deviceScore >= 34000 && deviceScore < 38000) {
                        scaleFactor = 0.75f;
                    } else {
                        scaleFactor = 1f;
                    }
                } else if (gpuTier == 2) {
                    // Tier 2 drops to 0.75 for scores below 10000, 20000–28659 or 30000–38879, and
                    // otherwise keeps 0.88888.
                    if ((deviceScore < 10000 || deviceScore >= 18960)
                            && (deviceScore < 18960 || deviceScore >= 20000)
                            && (deviceScore < 28660 || deviceScore >= 30000)
                            && deviceScore < 38880) {
                        scaleFactor = 0.75f;
                    }
                } else if (gpuTier == 3) {
                    scaleFactor = 0.75f;
                }
            } else if (width > 600) {
                scaleFactor = 0.83333f;
                if (gpuTier == 0) {
                    scaleFactor = 1f;
                } else if (gpuTier == 1) {
                    if (deviceScore >= 18960 || deviceScore >= 28660 || deviceScore >= 38880) {
                        scaleFactor = 1f;
                    }
                } else if (gpuTier == 2 || gpuTier == 3) {
                    // 0.75 for scores 18000–19999, 28660–29999 or from 38880 up; every other score
                    // gets 0.66666.
                    if ((deviceScore >= 18000 && deviceScore < 20000 || deviceScore >= 28660 && deviceScore < 30000) || deviceScore >= 38880) {
                        scaleFactor = 0.75f;
                    } else {
                        scaleFactor = 0.66666f;
                    }
                }
            }
        } else if (aspectRatio == 1.7777778f) {
            if (width > 1080) {
                scaleFactor = 0.8f;
                if (gpuTier == 0) {
                    scaleFactor = 1f;
                } else if (!specialDevice && gpuTier == 1) {
                    if (deviceScore >= 18960 || deviceScore >= 28660 || deviceScore >= 38880) {
                        scaleFactor = 1f;
                    }
                }
            } else if (width > 720) {
                scaleFactor = 0.75f;
                if (gpuTier == 0) {
                    scaleFactor = 1f;
                } else if (gpuTier == 1) {
                    // Scores 18000–18959, 28000–28659 or 38000–38879 get 0.8; band C scores keep
                    // 0.75; all others go to full size. 28000–28659 falls in both and the first
                    // test wins.
                    if ((deviceScore >= 18000 && deviceScore < 18960)
                            || (deviceScore >= 28000 && deviceScore < 28660)
                            || (deviceScore >= 38000 && deviceScore < 38880)) {
                        scaleFactor = 0.8f;
                    } else if (!(deviceScore >= 14000 && deviceScore < 18000
                            || deviceScore / 10000 == 2 && deviceScore - deviceScore / 1000 * 1000 < 660
                            || deviceScore >= 34000 && deviceScore < 38000)) {
                        scaleFactor = 1f;
                    }
                } else if (gpuTier == 2) {
                    if ((deviceScore >= 18000 && deviceScore < 18960)
                            || (deviceScore >= 28000 && deviceScore < 28660)
                            || (deviceScore >= 38000 && deviceScore < 38880)) {
                        scaleFactor = 0.75f;
                    } else {
                        scaleFactor = 0.8f;
                    }
                } else if (gpuTier == 3) {
                    scaleFactor = 0.7f;
                }
            } else if (width > 600) {
                scaleFactor = 0.75f;
                if (gpuTier == 0) {
                    scaleFactor = 1f;
                } else if (gpuTier == 1) {
                    if (deviceScore >= 18960 || deviceScore >= 28660 || deviceScore >= 38880) {
                        scaleFactor = 1f;
                    }
                } else if (gpuTier == 2) {
                    scaleFactor = 0.66718f;
                } else if (gpuTier == 3) {
                    scaleFactor = 0.5f;
                }
            }
        } else if (width > 1080) {
            scaleFactor = 0.8f;
            if (gpuTier == 0) {
                scaleFactor = 1f;
            } else if (!specialDevice && gpuTier == 1) {
                if (deviceScore >= 18960 || deviceScore >= 28660 || deviceScore >= 38880) {
                    scaleFactor = 1f;
                }
            } else if (gpuTier == 2 || gpuTier == 3) {
                scaleFactor = 0.75f;
            }
        } else if (width > 720) {
            scaleFactor = 0.8f;
            if (gpuTier == 0) {
                scaleFactor = 1f;
            } else if (gpuTier == 1) {
                // Tier 1 goes to full size unless the score lies in 18000–18959, 28000–28659 or
                // 38000–38879, where it keeps 0.8.
                if ((deviceScore < 18000 || deviceScore >= 18960)
                        && (deviceScore < 28000 || deviceScore >= 28660)
                        && (deviceScore < 38000 || deviceScore >= 38880)) {
                    scaleFactor = 1f;
                }
            } else if (gpuTier == 2) {
                if ((deviceScore >= 18000 && deviceScore < 18960)
                        || (deviceScore >= 28000 && deviceScore < 28660)
                        || (deviceScore >= 38000 && deviceScore < 38880)) {
                    scaleFactor = 0.66666f;
                }
            } else if (gpuTier == 3) {
                scaleFactor = 0.7f;
            }
        } else if (width > 600) {
            scaleFactor = 0.66666f;
            if (gpuTier == 0) {
                scaleFactor = 1f;
            } else if (gpuTier == 1) {
                if (deviceScore >= 18960 || deviceScore >= 28660 || deviceScore >= 38880) {
                    scaleFactor = 1f;
                }
            }
        }
    }

    /**
     * Replaces the whole MVP matrix with a scale about the origin, e.g. (1, 0.9) shrinks the quad
     * vertically by 10%.
     */
    private void setScale(float scaleX, float scaleY) {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1f);
    }

    public void setFrameProcessor(FaceDetectCallback callback) {
        frameProcessor = callback;
    }

    /**
     * NORMAL and PAUSE always take effect; other states are accepted only from NORMAL, so a
     * capture or record request is ignored while another state is active or the thread is paused.
     */
    public void setRenderState(int state) {
        if (state < RenderState.NORMAL || state > RenderState.SCREEN_RECORD) {
            return;
        }
        if (state == RenderState.NORMAL || state == RenderState.PAUSE
                || renderState == RenderState.NORMAL) {
            renderState = state;
        }
    }

    /**
     * Draws the record pass through the effect manager; false when none is set.
     */
    private boolean applyEffect(float[] mvpMatrix, int oesTexture, float[] texMatrix) {
        if (effectManager != null) {
            return effectManager.drawFrame(renderManager, mvpMatrix, oesTexture, texMatrix);
        }
        return false;
    }

    /**
     * Setting the same controller again is a no-op; otherwise the previous one is cleared first,
     * and the new one gets the current preview size and texType.
     */
    public void setEffectManager(RenderController controller) {
        if (controller == effectManager) {
            return;
        }
        if (effectManager != null) {
            effectManager.clearAll();
            effectManager = null;
        }
        effectManager = controller;
        if (effectManager != null) {
            effectManager.setFilterParams(previewWidth, previewHeight);
            effectManager.setFilterLevel(texType);
        }
    }

    public void setScreenShotCallback(com.elnenor.cameralib.render.ScreenShotCallback callback) {
        screenShotCallback = callback;
    }

    /**
     * Reads the current read surface into an int buffer sized width×height, hands it to the
     * callback, then drops it. Allocation failures are printed, and false is returned only when no
     * buffer exists.
     */
    private boolean captureScreen(int width, int height, com.elnenor.cameralib.render.ScreenShotCallback callback) {
        try {
            if (pixelBuffer == null) {
                pixelBuffer = IntBuffer.allocate(width * height);
            }
            int bufferCapacity = pixelBuffer.capacity();
            int requiredSize = width * height;
            if (bufferCapacity != requiredSize) {
                ((Buffer) pixelBuffer).clear();
                pixelBuffer = IntBuffer.allocate(requiredSize);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (pixelBuffer != null) {
            ((Buffer) pixelBuffer).rewind();
            // glReadPixels reads from the lower-left origin, so rows arrive bottom-up; each RGBA
            // pixel fills one int, e.g. 720x1280 needs 921600 ints.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            ((Buffer) pixelBuffer).rewind();

            if (callback != null) {
                callback.onScreenShot(pixelBuffer, width, height);
            } else {
                Log.i("vvv RenderThread", "doScreenShot: callback is null");
            }

            ((Buffer) pixelBuffer).clear();
            // Dropping the buffer makes the next capture allocate a new one, so a buffer already
            // handed to the callback is not overwritten by a later capture.
            pixelBuffer = null;
            return true;
        }
        return false;
    }

    /**
     * Returns the signed length of one matrix column: axis 0 uses m[0] and m[1], axis 1 uses m[4]
     * and m[5], axis 2 uses m[8] and m[10]. The sign is negative if either entry is negative, e.g.
     * identity gives 1 for x and y. adjustTexMatrix passes threshold 1, so the unrounded value is
     * returned; null or wrong-length input gives 0.
     */
    private float calcScale(float[] matrix, int axis, int threshold) {
        if (matrix != null && matrix.length == 16) {
            float result;
            float sign = 1f;

            if (axis == 1) {
                // Y轴缩放
                if (matrix[5] < 0 || matrix[4] < 0) {
                    sign = -1f;
                }
                double sqrtVal = Math.sqrt((matrix[5] * matrix[5]) + (matrix[4] * matrix[4]));
                result = (float) sqrtVal;
            } else if (axis == 2) {
                // Z轴缩放
                if (matrix[10] < 0 || matrix[8] < 0) {
                    sign = -1f;
                }
                double sqrtVal = Math.sqrt((matrix[10] * matrix[10]) + (matrix[8] * matrix[8]));
                result = (float) sqrtVal;
            } else {
                // X轴缩放 - matrix[0]和matrix[1]
                if (matrix[0] < 0 || matrix[1] < 0) {
                    sign = -1f;
                }
                double sqrtVal = Math.sqrt((matrix[0] * matrix[0]) + (matrix[1] * matrix[1]));
                result = (float) sqrtVal;
            }

            if (threshold >= 10) {
                return sign * (Math.round(result) * threshold) / threshold;
            }
            return sign * result;
        }
        return 0f;
    }

    /**
     * Converts radians to degrees and rounds; e.g. m[0]=0 with m[1]=−1 gives atan2 of −90°,
     * negated to 90. Null or wrong-length input gives 0.
     */
    private float calcRotation(float[] matrix) {
        if (matrix != null && matrix.length == 16) {
            float angle = (float) Math.round(-Math.atan2(matrix[1], matrix[0]) * 57.29577951308232D);
            return angle;
        }
        return 0f;
    }

    /**
     * In column-major layout the translation sits in m[12], m[13] and m[14] for x, y and z.
     */
    private float getTranslation(float[] matrix, int axis) {
        if (matrix != null && matrix.length == 16) {
            if (axis == 1) {
                return matrix[13];
            } else if (axis == 2) {
                return matrix[14];
            } else {
                return matrix[12];
            }
        }
        return 0f;
    }
}

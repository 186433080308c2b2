/*
 * Runs all GL work of the second camera page on one looper thread. Callers hand RenderRunnables to
 * run, which posts them in order, or runs them at once when already on this thread. surfaceCreated
 * builds the EGL context, window surface, filters and camera SurfaceTexture, then gives that
 * texture to the camera thread. Each frame-available callback then posts drawFrame, which latches
 * the image, draws it through RenderFilterManager and swaps. Sizes that arrive before the surface
 * are kept in fields and applied once the filters exist. surfaceDestroyed frees the GL objects,
 * and quitRender frees them too and also ends the looper.
 */
package com.elnenor.gldraw2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;

import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.camera2.CameraSurface;

import com.elnenor.render.egl.EglCore;
import com.elnenor.render.egl.WindowSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * The second camera page's GL thread: it owns the EGL context and the view's window surface (the
 * stand-ins of com.elnenor.render.egl), the texture the camera draws into, and the filters; each
 * camera frame is drawn through the filters and shown. Record state 10 hands the next frame's
 * pixels to the capture listener.
 */
public class RenderThread extends HandlerThread implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * When recordState equals this, drawFrame reads back the next drawn frame once and sets the
     * state back to 0.
     */
    public static final int RECORD_STATE_CAPTURE = 10;

    private final Context context;
    private Handler handler;
    private EglCore eglCore;
    private WindowSurface windowSurface;
    private int cameraTexture;
    private SurfaceTexture surfaceTexture;
    private RenderFilterManager filterManager;
    private final float[] texMatrix = new float[16];
    private int width;
    private int height;
    private int cameraWidth;
    private int cameraHeight;
    /**
     * Only 0 makes onFrameAvailable post a draw. Any other value leaves frames undrawn from that
     * callback.
     */
    private int renderMode;
    private int frameTopPadding;
    private int recordState;
    private boolean paused;
    private DetectFaceCallback detectFaceCallback;
    private OnCaptureFrameListener captureFrameListener;

    public RenderThread(Context context) {
        super("GLRenderThread");
        this.context = context;
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
    }

    /**
     * Before the thread starts, getLooper returns null, so no handler is made and run drops the
     * task. After the start, getLooper waits for the looper.
     */
    synchronized Handler getHandler() {
        if (handler == null) {
            Looper looper = getLooper();
            if (looper != null) handler = new Handler(looper);
        }
        return handler;
    }

    /** Runs r on this thread (at once when called on it). */
    void run(final RenderRunnable r) {
        if (r == null) return;
        // A task that calls run from this thread executes inline, before the caller goes on,
        // instead of waiting behind the queue.
        if (Thread.currentThread() == this) {
            r.run(this);
            return;
        }
        Handler h = getHandler();
        if (h != null) h.post(() -> r.run(RenderThread.this));
    }

    void surfaceCreated(final SurfaceHolder holder) {
        run(thread -> {
            // No shared context, and the recordable flag is set. If the window surface fails, the
            // method returns before building filters or the SurfaceTexture, so drawFrame does
            // nothing.
            eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
            try {
                windowSurface = new WindowSurface(eglCore, holder.getSurface(), false);
                windowSurface.makeCurrent();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            filterManager = new RenderFilterManager(context);
            // The filters create the camera texture, so they must exist before the SurfaceTexture
            // that wraps it. Its frame callbacks come to this object.
            cameraTexture = filterManager.createTexture();
            surfaceTexture = new SurfaceTexture(cameraTexture);
            surfaceTexture.setOnFrameAvailableListener(RenderThread.this);
            if (width > 0 && height > 0) filterManager.setViewSize(width, height);
            if (cameraWidth > 0 && cameraHeight > 0) filterManager.setCameraSize(cameraWidth, cameraHeight);
            CameraHandler cameraHandler = RenderHelper.getCameraHandler();
            // The camera gets the SurfaceTexture only if its thread exists. CameraRenderView makes
            // that thread when it is built.
            if (cameraHandler != null) cameraHandler.setCameraSurface(new CameraSurface(surfaceTexture));
        });
    }

    void surfaceChanged(final int width, final int height) {
        run(thread -> {
            RenderThread.this.width = width;
            RenderThread.this.height = height;
            if (filterManager != null) filterManager.setViewSize(width, height);
        });
    }

    void surfaceDestroyed() {
        run(thread -> releaseGL());
    }

    void setCameraSize(final int width, final int height) {
        run(thread -> {
            cameraWidth = width;
            cameraHeight = height;
            if (filterManager != null) filterManager.setCameraSize(width, height);
        });
    }

    void setPaused(final boolean paused) {
        run(thread -> RenderThread.this.paused = paused);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Posted rather than drawn directly, so frames stay in order with other GL tasks.
        if (renderMode == 0) run(thread -> drawFrame());
    }

    /** Draws the newest camera frame through the filters and shows it. */
    void drawFrame() {
        if (windowSurface == null || surfaceTexture == null || filterManager == null) return;
        try {
            // Runs before the pause checks, so each frame is taken even when nothing is drawn. A
            // failure is logged, and the previous image and matrix are used.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (paused || RenderHelper.mStopPreview) return;
        // The flag is cleared before the reset, so the filter data is reset only on the first
        // frame after a switch.
        if (RenderHelper.sCameraIsChange) {
            RenderHelper.sCameraIsChange = false;
            filterManager.resetFilterData();
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filterManager.drawFrame(cameraTexture, texMatrix);
        // Read back after drawing and before swapBuffers, while the frame is still in the back
        // buffer.
        if (recordState == RECORD_STATE_CAPTURE) {
            recordState = 0;
            captureFrame();
        }
        windowSurface.swapBuffers();
    }

    /** Reads the drawn frame (below the top padding) and hands it to the capture listener. */
    private void captureFrame() {
        if (captureFrameListener == null || width <= 0 || height <= frameTopPadding) return;
        // glReadPixels starts at the bottom row, so reading h rows leaves out the top padding. For
        // example, width 720, height 1280 and padding 160 read 720x1120 pixels, which is 3,225,600
        // bytes, with rows bottom-up.
        int h = height - frameTopPadding;
        IntBuffer pixels = ByteBuffer.allocateDirect(width * h * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        GLES20.glReadPixels(0, 0, width, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.position(0);
        captureFrameListener.onCaptureFrame(0, pixels, width, h);
    }

    /**
     * Filters and the SurfaceTexture are released while the context still exists, and the surface
     * before the context. The frame listener is removed first so no more draws get posted for the
     * released texture.
     */
    private void releaseGL() {
        if (filterManager != null) {
            filterManager.release();
            filterManager = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (windowSurface != null) {
            windowSurface.releaseEglSurface();
            windowSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /** Releases the GL objects and ends the thread. */
    void quitRender() {
        run(thread -> {
            releaseGL();
            // quitSafely still runs tasks already due. They find null fields and return.
            quitSafely();
        });
    }

    public RenderFilterManager getFilterManager() {
        return filterManager;
    }

    /** 0 draws each camera frame as it comes. */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /** The height (px) of the mask over the preview's top, left out of captured frames. */
    public void setFrameTopPadding(int padding) {
        // Negative padding becomes 0.
        frameTopPadding = Math.max(0, padding);
    }

    public void setDetectFaceCallback(DetectFaceCallback callback) {
        detectFaceCallback = callback;
    }

    public void setOnCaptureFrameListener(OnCaptureFrameListener listener) {
        captureFrameListener = listener;
    }

    /** RECORD_STATE_CAPTURE captures the next frame. */
    public void setRecordState(int state) {
        // Set directly, not posted to the GL thread. drawFrame checks it after its next draw.
        recordState = state;
    }
}

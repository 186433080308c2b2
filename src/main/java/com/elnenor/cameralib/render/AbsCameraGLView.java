/*
 * Streams camera preview frames into an external OpenGL texture and draws them each frame through
 * a subclass-supplied FrameRenderer; the view is its own GLSurfaceView renderer. A camera handler
 * thread is started on construction and on onResume, and receives a SurfaceTexture built on that
 * texture. Binding is retried from onSurfaceCreated and onSurfaceChanged because the thread and
 * the GL surface may become ready in either order. With face detection on, raw frames from the
 * camera thread are copied into a shared buffer, copied again on the GL thread and passed to a
 * FaceDetectCallback before drawing. onPause and surfaceDestroyed stop rendering and shut the
 * thread down. Setting the render state to SCREEN_SHOT reads the next drawn frame back to a
 * ScreenShotCallback.
 */
package com.elnenor.cameralib.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import app.listener.ByteArrayListener;
import app.listener.DualBoolListener;
import app.listener.RegionListener;
import app.player.CameraHandlerThread;
import app.player.CameraSize;
import app.player.PlayerController;
import app.player.PlayerHandler;
import app.player.SurfaceProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera thread delivers frames to onPreviewFrame, and the GL thread draws them; latestFrame
 * is the only buffer both threads touch, always under frameLock.
 */
public abstract class AbsCameraGLView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, ByteArrayListener, DualBoolListener, RegionListener {
    private String tag = "CameraGLView";
    private boolean debugEnabled = false;
    private int oesTextureId;
    private SurfaceTexture surfaceTexture;
    private PlayerController cameraThread;
    private FrameRenderer renderer;
    /**
     * Created lazily by the first onPreviewFrame that stores a frame, on the camera thread.
     */
    private Object frameLock;
    private float[] projectionMatrix;
    private float[] viewMatrix;
    private float[] mvpMatrix;
    private float[] textureMatrix;
    private int cameraId = -1;
    /**
     * Byte length of the last frame whose size was resolved; 0 means none yet and forces a lookup
     * in onPreviewFrame.
     */
    private int previewKey;
    private int cameraDisplayRotation;
    private int previewWidth = 1440;
    private int previewHeight = 1080;
    private int previewFormat;
    private int frameWidth;
    private int frameHeight;
    /**
     * Pixel count times 1.5 of the resolved size; it stays 0 until a size is found, which turns
     * off the length-mismatch check in processFrame.
     */
    private long expectedFrameLength;
    /**
     * Touched only on the GL thread; reused while the frame length stays the same.
     */
    private byte[] frameCopy;
    private byte[] latestFrame;
    private IntBuffer pixelBuffer;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    /**
     * Quarter turns in the range 0 to 3, passed to the detector as its degree argument.
     */
    private int displayRotation = 3;
    private boolean rendererInitialized;
    private boolean detectFaceEnabled;
    private boolean sizeUpdateRequested;
    private boolean surfaceTextureBound;
    private boolean faceSizeChanged;
    private boolean renderStopped;
    private boolean releaseCameraOnStop;
    private ScreenShotCallback screenShotCallback;
    private boolean cameraThreadStopped;
    private FaceDetectCallback faceDetectCallback;
    private boolean faceDataReady;
    /**
     * Set by onSurfaceChanged when the aspect changes and cleared by the next onFrameAvailable.
     */
    private boolean frameAvailable;
    private int screenOrientation = 90;
    private int surfaceWidth;
    private int surfaceHeight;
    private float aspectRatio;
    private int faceDetectRotation = 1;
    /**
     * Reset to NORMAL only after a screenshot succeeds.
     */
    private int renderState = 0;

    public abstract FrameRenderer createRenderer(Context context);

    /**
     * Does nothing while a thread exists. The thread is started and prepared before its handler is
     * read, and the surface and listeners are registered before the camera is opened, so the first
     * frames reach this view. cameraId starts at -1, so the constructor only prepares the thread;
     * stopCameraThread records the current id so a later onResume reopens that camera. Exceptions
     * are printed and swallowed.
     */
    private void startCameraThread(boolean force) {
        if (cameraThread == null) {
            try {
                cameraThread = new CameraHandlerThread(getContext());
                cameraThread.setName("CameraThread");
                cameraThread.start();
                cameraThread.prepare();
                // A new thread has no surface yet; setCameraSurface binds it now if the texture
                // exists, otherwise the GL callbacks bind it later.
                surfaceTextureBound = false;
                setCameraSurface();
                setCameraCallback();
                PlayerHandler handler = cameraThread.getHandler();
                if (handler != null && cameraId != -1) {
                    cameraThread.setPreviewSize(previewWidth, previewHeight, previewFormat);
                    cameraThread.setPictureSize(previewWidth, previewHeight);
                    handler.requestOpenCamera(cameraId);
                }

                // Forces a frame-size lookup on the first preview frame.
                previewKey = 0;
                cameraThreadStopped = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setCameraCallback() {
        if (cameraThread != null) {
            if (debugEnabled) {
                Log.i(tag, "render view setCameraCallback: ");
            }
            cameraThread.addDataListener(this);
            cameraThread.addStateListener(this);
            cameraThread.addRegionListener(this);
        }
    }

    /**
     * Binding needs both a handler and a texture, and the bound flag is set only when the request
     * is sent, so callers keep retrying until both exist.
     */
    private void setCameraSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(this);
        }

        if (cameraThread != null) {
            PlayerHandler handler = cameraThread.getHandler();
            if (handler != null && surfaceTexture != null) {
                if (debugEnabled) {
                    Log.i(tag, "render view setCameraSurface: ");
                }

                handler.requestSurface(new SurfaceProvider(surfaceTexture));
                surfaceTextureBound = true;
            }
        }
    }

    /**
     * renderStopped makes repeat calls do nothing until onSurfaceChanged clears it. The texture
     * and renderer are released in queueEvent so that happens on the GL thread.
     * releaseCameraOnStop is set so the shutdown also releases the camera.
     */
    private void stopRendering() {
        if (!renderStopped) {
            renderStopped = true;
            releaseCameraOnStop = true;
            if (surfaceTexture != null || renderer != null) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (AbsCameraGLView.this.surfaceTexture != null) {
                            AbsCameraGLView.this.surfaceTexture.setOnFrameAvailableListener(null);
                            AbsCameraGLView.this.surfaceTexture = null;
                        }

                        if (AbsCameraGLView.this.renderer != null) {
                            AbsCameraGLView.this.renderer.release();
                            AbsCameraGLView.this.renderer = null;
                        }

                    }
                });
            }

            if (!cameraThreadStopped) {
                stopCameraThread();
            }

        }
    }

    /**
     * Saves the current camera id before shutdown, so startCameraThread can reopen the same
     * camera.
     */
    private void stopCameraThread() {
        if (cameraThread != null) {
            try {
                PlayerHandler handler = cameraThread.getHandler();
                if (handler != null) {
                    if (handler.getController() != null) {
                        cameraId = handler.getController().getCurrentCameraId();
                    }

                    if (debugEnabled) {
                        Log.i(tag, "render view stopCameraThread release: " + releaseCameraOnStop);
                    }

                    handler.shutdown(releaseCameraOnStop);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The thread reference is dropped even if shutdown threw.
            cameraThread = null;
            cameraThreadStopped = true;
            surfaceTextureBound = false;
            if (debugEnabled) {
                Log.i(tag, "render view stopCameraThread finish");
            }

        }
    }

    public PlayerController getCameraThread() {
        return this.cameraThread;
    }

    /**
     * Order per frame: copy the shared face frame, run detection, latch the newest camera image
     * with updateTexImage, clear, draw, and take any screenshot last so the readback includes the
     * drawn frame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (detectFaceEnabled && faceDataReady) {
            if (latestFrame != null) {
                // frameLock cannot be null here, because latestFrame is only set after
                // onPreviewFrame creates the lock.
                synchronized (frameLock) {
                    if (frameCopy == null || frameCopy.length != latestFrame.length) {
                        frameCopy = new byte[latestFrame.length];
                    }
                    System.arraycopy(latestFrame, 0, frameCopy, 0, latestFrame.length);
                }
            }

            // Runs outside the lock, so the camera thread can write the next frame meanwhile;
            // frameCopy is null before the first frame, and processFrame ignores null.
            processFrame(frameCopy);
        }

        if (surfaceTexture != null) {
            try {
                // Must run on the GL thread with the context current; on failure the error is
                // printed and drawing uses the previous texture matrix.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(textureMatrix);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear('\u4000' | 256);
        if (renderer != null) {
            renderer.drawFrame(mvpMatrix, oesTextureId, textureMatrix);
        }

        // takeScreenShot returns false when no callback is set, so the state stays SCREEN_SHOT and
        // is retried every frame.
        if (renderState == RenderState.SCREEN_SHOT && takeScreenShot()) {
            renderState = RenderState.NORMAL;
        }

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Clears the flag set by an aspect change; until then onPreviewFrame drops frames.
        if (frameAvailable) {
            frameAvailable = false;
        }

    }

    @Override
    public void onPause() {
        if (debugEnabled) {
            Log.i(tag, "onPause: ");
        }

        super.onPause();
        stopRendering();
    }

    @Override
    public void onResume() {
        // The camera thread is restarted before the GL thread resumes.
        startCameraThread(false);
        super.onResume();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (debugEnabled) {
            Log.i(tag, "surfaceChanged");
        }

        // Clearing these lets a later stopRendering act again, and that stop will release the
        // camera.
        renderStopped = false;
        releaseCameraOnStop = false;
        surfaceWidth = width;
        surfaceHeight = height;
        // For a 1080 by 1920 surface the ratio is about 1.778; on the first call aspectRatio is 0,
        // so frameAvailable is set.
        float ratio = (float) surfaceHeight * 1.0F / (float) surfaceWidth;
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            frameAvailable = true;
        }

        updateProjection(surfaceWidth, surfaceHeight);
        // updateScale rebuilds mvpMatrix from identity, replacing the product written by
        // updateProjection, so frames are drawn with the scale matrix.
        updateScale(scaleX, scaleY);
        if (!surfaceTextureBound) {
            setCameraSurface();
        }

        if (renderer != null) {
            // initialize runs once per renderer instance; onSurfaceCreated resets the flag only
            // when it creates a new renderer.
            if (!rendererInitialized) {
                rendererInitialized = true;
                renderer.initialize();
            }

            renderer.setSurfaceSize(surfaceWidth, surfaceHeight, 1.0F);
        }

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig egl) {
        if (debugEnabled) {
            Log.i(tag, "onSurfaceCreated");
        }

        // A new texture and SurfaceTexture are made each time a GL context is created; the
        // renderer is kept if one already exists.
        oesTextureId = createOesTexture();
        surfaceTexture = new SurfaceTexture(oesTextureId);
        if (renderer == null) {
            renderer = createRenderer(getContext().getApplicationContext());
            rendererInitialized = false;
        }

        initMatrices();
        if (!surfaceTextureBound) {
            setCameraSurface();
        }

    }

    public void setDetectFaceCallback(FaceDetectCallback callback) {
        faceDetectCallback = callback;
    }

    public void setDetectFaceEnable(boolean enable) {
        detectFaceEnabled = enable;
    }

    /**
     * Written from the caller's thread and read in onDrawFrame on the GL thread.
     */
    public void setRenderState(int renderState) {
        this.renderState = renderState;
    }

    public void setScreenShotCallback(ScreenShotCallback callback) {
        screenShotCallback = callback;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (debugEnabled) {
            Log.i(tag, "surfaceDestroyed");
        }

        super.surfaceDestroyed(holder);
        stopRendering();
    }

    public AbsCameraGLView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AbsCameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        startCameraThread(true);
    }

    private void initMatrices() {
        projectionMatrix = new float[16];
        viewMatrix = new float[16];
        mvpMatrix = new float[16];
        textureMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * Generates one texture name and binds it to the external target so a SurfaceTexture can
     * stream camera images into it; the texture is left bound on return.
     */
    private int createOesTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        // 36197 = GL_TEXTURE_EXTERNAL_OES
        GLES20.glBindTexture(36197, textureId);
        GLES20.glTexParameterf(36197, 10241, 9729.0F);
        GLES20.glTexParameterf(36197, 10240, 9729.0F);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        return textureId;
    }

    /**
     * Example: preview 1440 by 1080 on a 1080 by 1920 surface gives aspect 1.333, newW 1440 and
     * curAspect 1.333; that differs from 1.778, so newH becomes 1920 and scaleY is 1.0.
     */
    private void updatePreviewSize(int previewW, int previewH) {
        if (renderer != null) {
            float aspect = (float) previewW * 1.0F / (float) previewH;
            float newW = (float) surfaceWidth * aspect;
            float newH = newW;
            float curAspect = newW / (float) surfaceWidth;
            if (curAspect != (float) surfaceHeight * 1.0F / (float) surfaceWidth) {
                newH = (float) surfaceHeight;
            }

            scaleX = 1.0F;
            scaleY = newH / (float) surfaceHeight;
            updateScale(scaleX, scaleY);
            if (debugEnabled) {
                Log.i(tag, "setCameraPreviewSize: " + scaleX + ", " + scaleY);
            }

            // Called on the camera thread through onPreviewFrame.
            renderer.setFrameSize(previewW, previewH);
        }
    }

    /**
     * Builds a frustum from the width-to-height ratio with near 3 and far 7, and an eye at z 3
     * looking at the origin; the product goes into mvpMatrix.
     */
    private void updateProjection(int width, int height) {
        float ratio = (float) width * 1.0F / (float) height;
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1.0F, 1.0F, 3.0F, 7.0F);
        Matrix.setLookAtM(viewMatrix, 0, 0.0F, 0.0F, 3.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    /**
     * Scales x and y only; z is left at 1.
     */
    private void updateScale(float scaleX, float scaleY) {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1.0F);
    }

    /**
     * Runs on the GL thread. mirror is passed as true when cameraId is 1. onFacesDetected is
     * called even when detection was skipped or threw, then with a null list.
     */
    private void processFrame(byte[] data) {
        if (data != null) {
            // Re-send the preview size when it changed or the frame length no longer matches it
            if (faceSizeChanged || expectedFrameLength != 0L && data.length != expectedFrameLength) {
                faceSizeChanged = false;
                if (faceDetectCallback != null) {
                    faceDetectCallback.setPreviewSize(frameWidth, frameHeight);
                }
            }

            ArrayList infos = null;
            if (faceDataReady && faceDetectCallback != null) {
                try {
                    infos = faceDetectCallback.detectFaces(data, frameWidth, frameHeight, displayRotation, cameraId == 1, faceDetectRotation, cameraDisplayRotation);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (faceDetectCallback != null) {
                faceDetectCallback.onFacesDetected(infos, surfaceWidth, surfaceHeight);
            }

        }
    }

    @Override
    public void onCameraOpened(boolean opened) {
        if (opened) {
            // Makes the next onPreviewFrame look up the frame size again.
            sizeUpdateRequested = true;
        }

    }

    @Override
    public void onCameraClosed(boolean closed) {
    }

    /**
     * glFinish waits for drawing to complete so the readback sees the finished frame.
     */
    private boolean takeScreenShot() {
        if (screenShotCallback == null) {
            Log.i(tag, "ScreenShotCallback is null");
            return false;
        } else {
            GLES20.glFinish();

            return readPixelsToCallback(surfaceWidth, surfaceHeight, screenShotCallback);
        }
    }

    /**
     * Example: angle 90 with the back camera gives orientation 0 and displayRotation 1; with
     * camera 1 the orientation becomes 90 and displayRotation (360 - 90) / 90 = 3. Unlike
     * updateFrameSize, this adds no camera display rotation.
     */
    @Override
    public void onScreenOrientationChanged(int result, int angle, float aspect, float view) {
        if (debugEnabled) {
            Log.i(tag, "onScreenOrientationChanged: " + result + ", " + angle);
        }

        screenOrientation = angle;
        displayRotation = (90 - angle + 360) % 360 / 90;
        int orientation = (screenOrientation - 90 + 360) % 360;
        if (cameraId == 1) {
            orientation += 90;
            displayRotation = (360 - orientation % 360) % 360 / 90;
        } else {
            displayRotation = (90 - orientation + 360) % 360 / 90;
        }

    }

    /**
     * Runs only when the camera id changed or the frame length differs from previewKey. It returns
     * without changes when no sizes are known or none matches, so the lookup is retried on the
     * next frame. Example: 2332800 bytes gives pixel count 1555200, which is looked up among the
     * sizes keyed by pixel count.
     */
    private void updateFrameSize(int dataLen) {
        if (cameraThread != null && (cameraId != cameraThread.getCurrentCameraId() || previewKey != dataLen)) {
            if (cameraThread.getPreviewSizesByPixelCount() == null) {
                return;
            }

            Map sizes = cameraThread.getPreviewSizesByPixelCount();
            if (sizes == null || sizes.isEmpty()) {
                return;
            }

            // NV21 frames hold 1.5 bytes per pixel
            int key = (int) ((float) dataLen / 1.5F);
            CameraSize size = null;
            Iterator iterator = sizes.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry curSize = (Map.Entry) iterator.next();
                if ((Integer) curSize.getKey() == key) {
                    size = (CameraSize) curSize.getValue();
                    break;
                }
            }

            if (size == null) {
                return;
            }

            // Recorded only on a match.
            previewKey = dataLen;
            frameWidth = size.getWidth();
            frameHeight = size.getHeight();
            expectedFrameLength = (long) ((float) size.getPixelCount() * 1.5F);
            cameraId = cameraThread.getCurrentCameraId();
            cameraDisplayRotation = cameraThread.getDisplayRotation();
            int orientation = (screenOrientation - 90 + 360) % 360;
            if (cameraId == 1) {
                orientation += 90;
                displayRotation = (360 - orientation % 360) % 360 / 90;
                // Example: displayRotation 3 with a camera display rotation of 90 gives (3 + 1) %
                // 4 = 0.
                if (cameraDisplayRotation != 0) {
                    displayRotation = (displayRotation + cameraDisplayRotation / 90) % 4;
                }
            } else {
                displayRotation = (90 - orientation + 360) % 360 / 90;
            }

            sizeUpdateRequested = false;
            if (debugEnabled) {
                Log.i(tag, "onPreviewFrame: update size");
            }

            updatePreviewSize(frameWidth, frameHeight);
        }
    }

    /**
     * Runs on the camera thread and does nothing while face detection is off.
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        if (debugEnabled) {
            Log.i(tag, "onPreviewFrame: ");
        }

        if (detectFaceEnabled) {
            if (sizeUpdateRequested || previewKey == 0) {
                updateFrameSize(data.length);
                // True unless a requested lookup is still unresolved, which makes processFrame
                // re-send the size to the callback.
                faceSizeChanged = !sizeUpdateRequested;
            }

            if (frameAvailable) {
                // While an aspect change is pending, no frame is stored and onDrawFrame skips
                // detection.
                faceDataReady = false;
            } else if (faceDetectCallback != null) {
                if (frameLock == null) {
                    frameLock = new Object();
                }

                // The GL thread copies latestFrame under the same lock, so it never reads a
                // half-written frame.
                synchronized (frameLock) {
                    if (data != null) {
                        if (latestFrame == null || latestFrame.length != data.length) {
                            latestFrame = new byte[data.length];
                        }

                        System.arraycopy(data, 0, latestFrame, 0, data.length);
                        faceDataReady = true;
                    }

                }
            }
        }
    }

    /**
     * The buffer holds width times height ints, one per pixel, and is reallocated when the surface
     * size changes. It is rewound before the read and before the callback so the callback starts
     * at position 0. It is dropped after the callback, so a new one is allocated for the next
     * screenshot. Returns true whenever a buffer existed, even with no callback.
     */
    private boolean readPixelsToCallback(int width, int height, ScreenShotCallback callback) {
        boolean result = false;

        try {
            if (pixelBuffer == null) {
                pixelBuffer = IntBuffer.allocate(width * height);
            }

            if (pixelBuffer.capacity() != width * height) {
                pixelBuffer.clear();
                pixelBuffer = IntBuffer.allocate(width * height);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (pixelBuffer != null) {
            pixelBuffer.rewind();
            GLES20.glReadPixels(0, 0, width, height, 6408, 5121, pixelBuffer);
            pixelBuffer.rewind();
            if (callback != null) {
                callback.onScreenShot(pixelBuffer, width, height);
            } else {
                Log.i(tag, "doScreenShot: callback is null");
            }

            pixelBuffer.clear();
            pixelBuffer = null;
            result = true;
        }

        return result;
    }

    /**
     * Source-only int constants for setRenderState; any value other than SCREEN_SHOT draws
     * normally.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderState {
        int NORMAL = 0;
        int SCREEN_SHOT = 2;
    }
}

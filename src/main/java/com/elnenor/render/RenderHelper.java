package com.elnenor.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

import app.player.CameraHandlerThread;
import app.player.PlayerHandler;
import app.player.SurfaceProvider;

import java.util.ArrayList;

/**
 * Joins a camera view, its render thread and the camera: the view's surface starts the render
 * thread (made by the view's RenderManager) and the camera thread; the camera's frames, state
 * and turn go to the render thread, and the camera draws into the render thread's texture. The
 * fields hold the frame's parameters the render thread works out and the camera page sets.
 * Made with a Context alone, it is the background video of the person cut-out: a video path
 * played into a texture.
 */
public class RenderHelper<TRACK_DATA> implements RenderThread.RenderCallback {

    /** What a view that shows the camera gives its helper. */
    public interface RenderSurfaceListener {
        RenderManager createRenderManager(Context context);

        /** The device's description (label: hardware, width / height: processors / cores), or null. */
        RenderState getRenderState();

        default RenderState createRenderState() {
            return getRenderState();
        }
    }

    // the camera frame
    public int cameraId = -1;
    public int cameraIndex;
    public int cameraType;
    public boolean frontCamera;
    public int sensorOrientation;
    public int frameWidth;
    public int frameHeight;
    public long frameByteCount;
    public int dataLength;
    public float sizeRatio;
    public float previewScale = 1f;
    public int frameRotation;
    public int trackMode;
    public int pictureMaxSize;
    // the device and the view
    public int orientation;
    public int orientationIndex;
    public int viewWidth;
    public int viewHeight;
    public int surfaceHeight;
    public float viewTransform;
    // what changed
    public boolean needsUpdate;
    public boolean skipRender;
    public boolean previewChanged;
    public boolean cameraSwitched;

    private RenderSurfaceListener listener;
    private Context context;
    private RenderThread<TRACK_DATA> renderThread;
    private CameraHandlerThread cameraThread;
    private SurfaceProvider surfaceProvider;
    private final ArrayList<Object[]> pendingTasks = new ArrayList<>();
    private boolean started;
    private boolean paused;
    private int previewWidth;
    private int previewHeight;
    private int previewExtra;
    private int surfaceWidth;
    private int surfaceHeightPx;

    // the background video
    private Object videoRes;
    private boolean videoPending;
    private boolean videoPlaying;
    private int videoTexture;
    private SurfaceTexture videoSurfaceTexture;
    private android.media.MediaPlayer videoPlayer;
    private final float[] videoMatrix = new float[16];
    private int videoWidth;
    private int videoHeight;

    public RenderHelper(RenderSurfaceListener listener) {
        this.listener = listener;
        if (listener instanceof View) context = ((View) listener).getContext();
        android.opengl.Matrix.setIdentityM(videoMatrix, 0);
    }

    public RenderHelper(Context context) {
        this.context = context;
        android.opengl.Matrix.setIdentityM(videoMatrix, 0);
    }

    // ---- the render thread ----

    public void startRender() {
        started = true;
        if (surfaceProvider != null) startThread();
    }

    private void startThread() {
        if (renderThread != null || context == null || listener == null) return;
        renderThread = new RenderThread<>(context, surfaceProvider);
        renderThread.setRenderCallback(this);
        renderThread.setName("RenderThread");
        renderThread.start();
        renderThread.waitUntilReady();
        RenderHandler handler = renderThread.getRenderHandler();
        handler.sendEmptyMessage(4097);
        if (surfaceWidth > 0 && surfaceHeightPx > 0) handler.postSize(surfaceWidth, surfaceHeightPx);
        if (cameraThread != null) attachCamera();
        for (Object[] task : pendingTasks) addRenderTask((Integer) task[0], (RenderTask) task[1]);
        pendingTasks.clear();
        if (paused) renderThread.setRenderState(RenderThread.RenderState.PAUSE);
    }

    public RenderThread getRenderThread() {
        return renderThread;
    }

    /**
     * Runs the task on the render thread at its next frame; delay >= 0 is the task's key, which a
     * later task with the same key replaces while it waits. Kept until the thread runs.
     */
    public void addRenderTask(int delay, RenderTask task) {
        if (task == null) return;
        if (renderThread == null) {
            pendingTasks.add(new Object[]{delay, task});
        } else if (delay >= 0) {
            renderThread.addTask(delay, task);
        } else {
            renderThread.setTaskFor(task);
        }
    }

    /** The camera preview size to ask for (extra: the page's third value, facing or bit rate). */
    public void setRenderParams(int extra, int width, int height) {
        previewExtra = extra;
        previewWidth = width;
        previewHeight = height;
        needsUpdate = true;
    }

    public void pauseRender() {
        paused = true;
        if (renderThread != null) renderThread.setRenderState(RenderThread.RenderState.PAUSE);
    }

    public void resumeRender() {
        paused = false;
        if (renderThread != null) renderThread.setRenderState(RenderThread.RenderState.NORMAL);
    }

    public void stopRender() {
        started = false;
        if (renderThread != null) {
            RenderHandler handler = renderThread.getRenderHandler();
            if (handler != null) handler.requestQuit();
            renderThread = null;
        }
        if (cameraThread != null) {
            PlayerHandler handler = cameraThread.getHandler();
            if (handler != null) handler.requestTakePictureAndStopPreview();
            cameraThread = null;
        }
    }

    public void release() {
        stopRender();
        releaseBackgroundVideo();
        listener = null;
    }

    // ---- the camera ----

    /** Opens the camera of cameraIndex (0 back, 1 front) on its own thread. */
    public void openCamera() {
        if (context == null) return;
        if (cameraThread == null) {
            cameraThread = new CameraHandlerThread(context);
            cameraThread.setName("CameraThread");
            cameraThread.start();
            cameraThread.prepare();
            if (renderThread != null) attachCamera();
        }
        PlayerHandler handler = cameraThread.getHandler();
        if (handler != null) handler.requestOpenCamera(cameraIndex);
    }

    private void attachCamera() {
        cameraThread.addDataListener(renderThread);
        cameraThread.addStateListener(renderThread);
        cameraThread.addRegionListener(renderThread);
        PlayerHandler handler = cameraThread.getHandler();
        if (handler != null && previewWidth > 0 && previewHeight > 0) {
            handler.requestPreviewSize(previewWidth, previewHeight, previewExtra);
        }
        renderThread.bindSurfaceToEngine();
    }

    public CameraHandlerThread getCameraThread() {
        return cameraThread;
    }

    public PlayerHandler getCameraHandler() {
        return cameraThread != null ? cameraThread.getHandler() : null;
    }

    public PlayerHandler getPlayerHandler() {
        return getCameraHandler();
    }

    // ---- RenderThread.RenderCallback ----

    @Override
    public void onSurfaceReady() {
        if (previewChanged || cameraSwitched) {
            needsUpdate = true;
            previewChanged = false;
            cameraSwitched = false;
        }
    }

    @Override
    public RenderHelper getRenderHelper() {
        return this;
    }

    @Override
    public RenderManager createRenderManager(Context context) {
        return listener != null ? listener.createRenderManager(context) : null;
    }

    @Override
    public RenderState getDeviceInfo() {
        return listener != null ? listener.createRenderState() : null;
    }

    // ---- the view's surface ----

    public void onSurfaceCreated(SurfaceHolder holder) {
        surfaceProvider = new SurfaceProvider<>(holder);
        if (started) startThread();
    }

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        surfaceChanged(width, height);
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
        surfaceDestroyed();
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface) {
        surfaceProvider = new SurfaceProvider<Object>((Object) surface);
        if (started) startThread();
    }

    public void onSurfaceTextureChanged(SurfaceTexture surface, int width, int height) {
        surfaceChanged(width, height);
    }

    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceDestroyed();
    }

    private void surfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeightPx = height;
        if (renderThread != null && renderThread.getRenderHandler() != null) {
            renderThread.getRenderHandler().postSize(width, height);
        }
    }

    /**
     * The window is gone: its EGL surface goes and the render thread ends, and the camera session
     * that fed its texture closes; a new surface starts another of each.
     */
    private void surfaceDestroyed() {
        if (renderThread != null) {
            RenderHandler handler = renderThread.getRenderHandler();
            if (handler != null) {
                handler.sendEmptyMessage(4100);
                handler.requestQuit();
            }
            renderThread = null;
        }
        if (cameraThread != null) {
            PlayerHandler handler = cameraThread.getHandler();
            if (handler != null) handler.shutdown(false);
            cameraThread = null;
        }
        surfaceProvider = null;
    }

    // ---- the background video (made with a Context) ----

    /** Sets the background video (a path) to play once the renderer asks for it. */
    public void setBackgroundVideo(Object res) {
        stopBackgroundVideo();
        videoRes = res;
        videoPending = res instanceof String;
    }

    /** Whether a background video waits to be started. */
    public boolean isBackgroundVideoPending() {
        return videoPending;
    }

    /** Starts the waiting video into an external texture; on the GL thread. */
    public void startBackgroundVideo() {
        if (!videoPending) return;
        videoPending = false;
        int[] tex = new int[1];
        android.opengl.GLES20.glGenTextures(1, tex, 0);
        videoTexture = tex[0];
        try {
            videoSurfaceTexture = new SurfaceTexture(videoTexture);
            videoPlayer = new android.media.MediaPlayer();
            videoPlayer.setDataSource((String) videoRes);
            videoPlayer.setSurface(new android.view.Surface(videoSurfaceTexture));
            videoPlayer.setLooping(true);
            videoPlayer.setVolume(0f, 0f);
            videoPlayer.setOnVideoSizeChangedListener((mp, w, hgt) -> {
                videoWidth = w;
                videoHeight = hgt;
            });
            videoPlayer.prepare();
            videoPlayer.start();
            videoPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            stopBackgroundVideo();
        }
    }

    /** The video frame's transform, after taking the newest frame. */
    public float[] getBackgroundVideoMatrix() {
        if (videoSurfaceTexture != null && videoPlaying) {
            try {
                videoSurfaceTexture.updateTexImage();
                videoSurfaceTexture.getTransformMatrix(videoMatrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoMatrix;
    }

    /** The video's texture. */
    public int getBackgroundVideoTexture() {
        return videoTexture;
    }

    /** The video's height. */
    public int getBackgroundVideoHeight() {
        return videoHeight;
    }

    /** The video's width. */
    public int getBackgroundVideoWidth() {
        return videoWidth;
    }

    /** Stops the video. */
    public void stopBackgroundVideo() {
        videoPlaying = false;
        videoPending = false;
        if (videoPlayer != null) {
            try {
                videoPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoPlayer = null;
        }
        if (videoSurfaceTexture != null) {
            videoSurfaceTexture.release();
            videoSurfaceTexture = null;
        }
        if (videoTexture != 0) {
            android.opengl.GLES20.glDeleteTextures(1, new int[]{videoTexture}, 0);
            videoTexture = 0;
        }
    }

    /** Lets everything go. */
    public void releaseBackgroundVideo() {
        stopBackgroundVideo();
        videoRes = null;
    }
}

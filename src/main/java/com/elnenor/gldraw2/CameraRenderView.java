package com.elnenor.gldraw2;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The second camera page's preview: a view whose surface its GL thread draws the filtered camera
 * frames into. Made, it makes the camera thread (RenderHelper) and starts its GL thread.
 */
public class CameraRenderView extends SurfaceView implements SurfaceHolder.Callback {
    private final RenderThread renderThread;

    public CameraRenderView(Context context) {
        super(context);
        RenderHelper.startCamera(context);
        renderThread = new RenderThread(context);
        renderThread.start();
        getHolder().addCallback(this);
    }

    /** Runs the work on the GL thread, after what is queued. */
    public void queueEvent(RenderRunnable runnable) {
        renderThread.run(runnable);
    }

    /** Runs the work on the GL thread. */
    public void runOnGLThread(RenderRunnable runnable) {
        renderThread.run(runnable);
    }

    public void setPreviewSize(int width, int height) {
        renderThread.setCameraSize(width, height);
    }

    public void onPause() {
        renderThread.setPaused(true);
    }

    public void onResume() {
        renderThread.setPaused(false);
    }

    public void onDestroy() {
        renderThread.quitRender();
        RenderHelper.stopCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderThread.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        renderThread.surfaceChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderThread.surfaceDestroyed();
    }
}

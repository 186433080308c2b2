/*
 * Shows the camera preview on a plain SurfaceView. It owns a CameraManager wired to this view's
 * surface holder, opens the camera when the surface is created, starts preview whenever it
 * changes, and releases the camera after a delay when it is destroyed. The filter, beauty, degree,
 * ratio and face setters have empty bodies, so frames appear without effects.
 */
package com.elnenor.cameralib.v1;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements CameraDisplay, SurfaceHolder.Callback {

    private CameraManager camera;
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated and not cleared here. It freezes the measured size and gates relayout
     * requests from the camera.
     */
    private boolean surfaceReady = false;
    private int measuredWidth;
    private int measuredHeight;
    private int delayDestroyTime = 0;
    /**
     * Last scheduled release, kept so that surfaceCreated can cancel it.
     */
    private Runnable pendingRelease;

    public CameraView(Context context) {
        super(context);
        initView();
    }

    /**
     * Same signature as the CameraGLView setter; the body is empty, so the value is ignored.
     */
    public void setFilterEnable(boolean enable) {

    }

    public void setFilterId(int id) {

    }

    public void setBeautyEnable(boolean enable) {

    }

    public void setPreviewDegree(int degree) {

    }

    public void setPatchMode(boolean isPath) {

    }

    public void setPreviewRatio(float ratio) {

    }

    public void setFaceData(Object... data) {

    }

    public CameraManager getCamera() {
        return camera;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The size is recorded only while no surface exists.
        if (!surfaceReady) {
            int width = resolveSize(getSuggestedMinimumWidth(), widthSpec);
            int height = resolveSize(getSuggestedMinimumHeight(), heightSpec);
            if (width != measuredWidth || height != measuredHeight) {
                measuredWidth = width;
                measuredHeight = height;
            }
        }
    }

    public void setDelayDestroyTime(int millisecond) {
        delayDestroyTime = millisecond;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int width, int height) {
        // Preview starts on every surface change, including the first one after surfaceCreated
        // opened the camera. camera is non-null because initView runs in the constructor.
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Cancelling first keeps a quick destroy-then-create cycle from releasing the camera that
        // is about to be used.
        removeCallbacks(pendingRelease);
        camera.openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Release waits delayDestroyTime ms. At the default 0 it still runs on a later pass of the
        // looper. A surface created again before then cancels it and keeps the open camera.
        postDelayed(pendingRelease = new Runnable() {
            @Override
            public void run() {
                if (camera != null)
                    camera.releaseCamera();
            }
        }, delayDestroyTime);
    }

    private void initView() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(3);
        // Relayout is requested only once the surface exists. The holder is given as the preview
        // target, and no SurfaceTexture is offered.
        camera = new CameraManager(getContext(), new CameraManager.Callback() {
            @Override
            public void requestRelayout() {
                if (surfaceReady) {
                    requestLayout();
                }
            }

            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }

            @Override
            public SurfaceTexture getSurfaceTexture() {
                return null;
            }
        });
    }
}

package com.elnenor.cameralib.v1;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * The front camera (android.hardware.Camera) behind a CameraView or CameraGLView: it previews into
 * the view's SurfaceHolder or SurfaceTexture, which the view hands over through the Callback.
 */
public class CameraManager {
    public interface Callback {
        void requestRelayout();

        SurfaceHolder getSurfaceHolder();

        SurfaceTexture getSurfaceTexture();
    }

    private final Callback callback;
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int previewDegree = 90;

    public CameraManager(Context context, Callback callback) {
        this.callback = callback;
    }

    /**
     * Opens the front camera, or the first one when there is none; the view lays itself out
     * again for the new preview size.
     */
    public void openCamera() {
        if (camera != null) {
            return;
        }
        if (cameraId >= Camera.getNumberOfCameras()) {
            cameraId = 0;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        camera.setDisplayOrientation(previewDegree);
        callback.requestRelayout();
    }

    public void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            if (callback.getSurfaceTexture() != null) {
                camera.setPreviewTexture(callback.getSurfaceTexture());
            } else if (callback.getSurfaceHolder() != null) {
                camera.setPreviewDisplay(callback.getSurfaceHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The preview size, or null while no camera is open.
     */
    public Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public void setPreviewDegree(int degree) {
        previewDegree = degree;
        if (camera != null) {
            camera.setDisplayOrientation(degree);
        }
    }

    /**
     * How far the sensor is turned from the display, from the camera's info.
     */
    public int getCameraDegree() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }
}

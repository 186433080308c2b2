package com.garmevio.changeface_v.photo.utils;

import android.hardware.Camera;

public class MirrorUtil {
    /**
     * The id of the first front camera, or -1 when there is none.
     */
    public static int findFrontCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * The id of the first back camera, or -1 when there is none.
     */
    public static int findBackCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}

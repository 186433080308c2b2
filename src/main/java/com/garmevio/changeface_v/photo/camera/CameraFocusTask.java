/*
 * Starts an autofocus pass aimed at a tapped point, using the legacy android.hardware.Camera API.
 * A lazily created singleton builds a rectangle from the point. When the device supports focus
 * areas, it installs that rectangle as both the focus and the metering area, switches to "auto"
 * focus and applies the parameters. It then calls autoFocus with the caller's callback.
 */
package com.garmevio.changeface_v.photo.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.garmevio.changeface_mp.frame.util.PLog;

import java.util.ArrayList;
import java.util.List;

public class CameraFocusTask {
    private static CameraFocusTask instance;

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static CameraFocusTask getInstance() {
        if (instance == null) {
            synchronized (CameraFocusTask.class) {
                if (instance == null) instance = new CameraFocusTask();
            }
        }
        return instance;
    }

    /**
     * Left and top sit half the size before the point, while right and bottom sit a full size
     * after it; for example x=300, y=400, size=100 gives (250, 350, 400, 500).
     */
    private Rect calculateTapArea(int x , int y , int mFocusAreaSize){
        return new Rect(x - mFocusAreaSize / 2, y - mFocusAreaSize / 2, x + mFocusAreaSize, y + mFocusAreaSize);
    }
    public void onFocus(Camera camera , Point focusPoint , int mFocusAreaSize, Camera.AutoFocusCallback autoFocusCallback) {
        Camera.Parameters mParameters = camera.getParameters();
        PLog.d("CameraFocusTask", "onFocus: parameters.getMaxNumFocusAreas() = " + mParameters.getMaxNumFocusAreas());
        // A device reporting zero focus areas gets a plain autofocus using whatever areas the
        // camera already has.
        if (mParameters.getMaxNumFocusAreas() <= 0) {
            camera.autoFocus(autoFocusCallback);
        } else {
            // Any running focus pass is cancelled before the areas are replaced.
            camera.cancelAutoFocus();
            List<Camera.Area> focusAreas = new ArrayList<>();
            List<Camera.Area> meteringAreas = new ArrayList<>();
            Rect focusRect = calculateTapArea(focusPoint.x,focusPoint.y,mFocusAreaSize);
            Rect metrixRect = calculateTapArea(focusPoint.x,focusPoint.y,mFocusAreaSize);
            // Focus and metering each get one area at weight 1000, built from the same point and
            // size.
            focusAreas.add(new Camera.Area(focusRect, 1000));
            meteringAreas.add(new Camera.Area(metrixRect, 1000));
            mParameters.setMeteringAreas(meteringAreas);
            mParameters.setFocusMode("auto");
            mParameters.setFocusAreas(focusAreas);
            // If the parameters are rejected, the error is only logged and autofocus still runs
            // with the camera's previous settings.
            try {
                camera.setParameters(mParameters);
            } catch (Exception e) {
                PLog.e("CameraFocusTask", "onFocus: e = " + e);
            }
            camera.autoFocus(autoFocusCallback);
        }
    }

    private CameraFocusTask() {
    }
}

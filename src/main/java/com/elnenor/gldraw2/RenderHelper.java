package com.elnenor.gldraw2;

import android.content.Context;

import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.camera2.CameraThread;

/**
 * What the camera page and its GL view share: the camera thread (made with the first view) and
 * the preview's state flags.
 */
public class RenderHelper {
    /** Set while the preview is stopped (taking a picture, switching): frames are not drawn. */
    public static volatile boolean mStopPreview;
    /** Set when the camera was switched: the next frame starts the filters afresh. */
    public static volatile boolean sCameraIsChange;
    public static volatile int sPicSizeWidth;
    public static volatile int sPicSizeHeight;
    /** The share of the preview a touch focus area takes. */
    public static volatile float sCameraFocusRatio = 1.0f;

    private static CameraThread sCameraThread;

    /** Makes the camera thread once. */
    static synchronized void startCamera(Context context) {
        if (sCameraThread == null) {
            sCameraThread = new CameraThread(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /** The camera thread's handler (the thread starts on the first call), or null before a view made it. */
    public static synchronized CameraHandler getCameraHandler() {
        return sCameraThread != null ? sCameraThread.getCameraHandler() : null;
    }

    /** Ends the camera thread. */
    static synchronized void stopCamera() {
        if (sCameraThread != null) {
            CameraHandler handler = sCameraThread.getCameraHandler();
            if (handler != null) handler.quitThread(true);
            sCameraThread = null;
        }
    }
}

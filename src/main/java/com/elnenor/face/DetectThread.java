/*
 * Runs face tracking on a worker thread fed with camera frames. pushData stores the latest frame
 * and its size, rotation and scale, then wakes the worker. run tracks the frame with
 * PocoFaceTracker, reports through DetectCallback, clears the frame and waits for the next one. A
 * detect type other than -1 must be set before startDetect, or no thread is started. stopDetect
 * flags the loop and wakes the worker, which resets its fields and only then returns state to
 * idle.
 */
package com.elnenor.face;

import android.content.Context;
import android.graphics.RectF;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.image.BitmapEffects;
import com.elnenor.tracker.PocoFaceTracker;

import java.util.ArrayList;

public class DetectThread implements Runnable {
    private Thread thread;
    // 0: idle, 1: running, 2: stopping
    private int state;
    private boolean stopRequested;
    private DetectCallback callback;
    /**
     * -1 means no type is chosen, and startDetect refuses to start in that case.
     */
    private int detectType = -1;
    private int callbackType = detectType;
    private int maxFaces = 5;
    private int frameWidth;
    private int frameHeight;
    private int rotation;
    private int scaleX;
    private int scaleY;
    private boolean mirror;
    private byte[] frameData;
    private boolean initSuccess = false;
    private int trackerKey = -1;

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * The worker is woken only while running; a frame pushed while idle stays in frameData and is
     * tracked as soon as the worker starts.
     */
    public void pushData(Context context, boolean mirror, byte[] data, int frameWidth, int frameHeight, int rotation, int scaleX, int scaleY) {
        this.mirror = mirror;
        this.frameData = data;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.rotation = rotation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        if (frameData != null && thread != null && state == 1) {
            // notify must hold the same monitor the worker waits on, which is the Thread object
            // itself.
            synchronized (thread) {
                thread.notify();
            }
        }
    }

    public void resetTracker() {
        try {
            BitmapEffects.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void resetTrackerData(int key, int width, int height) {
        // The tracker is reset only when the key changes; repeated calls with key 3, for example,
        // reset it once, and a stopped run sets the key back to -1 so the next call resets again.
        if (key != trackerKey) {
            trackerKey = key;
            try {
                PocoFaceTracker tracker = PocoFaceTracker.getInstance();
                tracker.resetTracker(width, height);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void run() {
        callbackType = detectType;
        while (!stopRequested) {
            // The frame and its size are read into locals once per pass, so this pass works on one
            // consistent set even if pushData runs meanwhile.
            byte[] data = frameData;
            int width = frameWidth;
            int height = frameHeight;
            if (data != null) {
                ArrayList<PocoFace> faces = null;
                try {
                    PocoFaceTracker tracker = PocoFaceTracker.getInstance();
                    // If tracking throws, faces stays null and the callbacks still run with null
                    // results.
                    faces = tracker.trackFaces2(data, width, height, rotation, mirror, maxFaces);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    RectF[] arrayRect;
                    int index;
                    // Rectangles are built only for type 0, scaled from normalized coordinates;
                    // for example, left 0.25 with scaleX 720 gives 180.
                    if (detectType == 0) {
                        arrayRect = null;
                        if (faces != null && !faces.isEmpty()) {
                            // The array is sized to all faces but filled only up to maxFaces, and
                            // it keeps null slots for faces without a rect.
                            arrayRect = new RectF[faces.size()];
                            AbsFace face;

                            for (index = 0; index < faces.size() && index < maxFaces; index ++) {
                                face = faces.get(index);
                                if (face != null && face.getFaceInfo() != null) {
                                    PocoFaceInfo poco = (PocoFaceInfo) face.getFaceInfo();
                                    if (poco.getRect() != null) {
                                        arrayRect[index] = new RectF(poco.getRect().left * scaleX,
                                                poco.getRect().top * scaleY,
                                                poco.getRect().right * scaleX,
                                                poco.getRect().bottom * scaleY);
                                    }
                                }
                            }
                        }
                        callback.onDetectFinish(callbackType, arrayRect);
                    }

                    if (callback != null) {
                        // Full results and the raw frame are delivered for every type, after the
                        // rectangle callback.
                        callback.onDetectFinish(callbackType, faces, data, width, height);
                    }
                }
                frameData = null;
                // initSuccess turns true once a first frame has been processed, and stopDetect or
                // loop exit clears it.
                initSuccess = true;
            } else if (thread != null) {
                synchronized (thread) {
                    try {
                        // Rechecked under the lock so the worker does not go to sleep when a frame
                        // or a stop arrived after the top-of-loop check.
                        if (frameData == null && !stopRequested) {
                            thread.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        frameData = null;
        initSuccess = false;
        trackerKey = -1;
        if (stopRequested) {
            frameData = null;
            try {
                BitmapEffects.prepare();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // state goes back to 0 only here, so startDetect cannot launch a new worker until the
            // old one has left its loop.
            state = 0;
        }
    }

    public void setDetectCallback(DetectCallback callback) {
        this.callback = callback;
    }

    /**
     * A change takes effect on the worker's next pass; the running thread's name keeps the old
     * type.
     */
    public void setDetectType(int type) {
        if (type != detectType) {
            detectType = type;
            callbackType = detectType;
        }
    }

    public final void startDetect() {
        // Starts only from idle; while stopping, with state 2, this call does nothing.
        if (state == 0) {
            stopRequested = false;
            thread = null;
            if (detectType != -1 && thread == null) {
                thread = new Thread(this);
                thread.setName("DetectThread:" + detectType);
                thread.start();
                state = 1;
            }
        }
    }

    public final void stopDetect() {
        stopRequested = true;
        initSuccess = false;
        if (thread != null && state == 1) {
            synchronized (thread) {
                thread.notify();
            }
            // Marked as stopping rather than idle; run sets idle once the loop exits.
            state = 2;
        }
    }

    public interface DetectCallback {
        void onDetectFinish(int type, RectF[] rectFs);
        void onDetectFinish(int type, ArrayList<PocoFace> faceResults, byte[] data, int width, int height);
    }
}

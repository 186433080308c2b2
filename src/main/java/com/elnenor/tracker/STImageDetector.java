/*
 * Detects faces in bitmaps with the native human-action detector, using a model that is loaded
 * once on a background thread. initTracker starts that thread, which takes THREAD_LOCK, checks the
 * SDK, creates the native handle, loads the model and sets the ready flags. Detection runs only
 * when mThreadIsFinish, mInitSuccess, mSdkIsValid and mTracker all allow it. Before detecting, a
 * bitmap whose shorter edge exceeds 720 is scaled down so that edge becomes 720. Its pixels are
 * then copied into a byte array and passed to detect, and the native tracker is reset after each
 * detection so images are treated independently.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.STFaceTransform;

import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STHumanAction;

import java.nio.ByteBuffer;
import java.util.Date;

public class STImageDetector extends STTracker {
    /**
     * Single shared instance, created lazily behind a class lock.
     */
    private static STImageDetector instance;

    /**
     * Passed unchanged as the model-loading config.
     */
    private static int modelInitConfig = 327936;

    /**
     * Passed unchanged as the detect config for every detection.
     */
    private static long detectConfig2 = 65536L;

    private STImageDetector(){}

    public static STImageDetector getInstance(){
        if(instance == null){
            synchronized (STImageDetector.class){
                if(instance == null){
                    instance = new STImageDetector();
                }
            }
        }
        return instance;
    }

    /**
     * The context and face count are stored on every call, even after success; the early return
     * skips the thread once loaded. The lock plus the recheck inside the thread make concurrent
     * calls load the model once. If the license check throws, the thread marks itself finished and
     * stops. If model loading fails, mInitSuccess stays false, so detection stays off.
     */
    @Override
    public void initTracker(final Context mContext, final int a){
        this.mContext = mContext;
        mMaxFaceNum = a;
        if(mInitSuccess)
            return ;

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (THREAD_LOCK) {
                    if(!mInitSuccess) {
                        boolean result = false;
                        try {
                            result = checkSdkIsValid(new Date().getTime());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            mThreadIsFinish = true;
                            return;
                        }

                        if (result) {
                            if (mTracker == null) {
                                try {
                                    mTracker = new STMobileHumanActionNative();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    mTracker = null;
                                }
                            }

                            if (mTracker != null) {
                                if(loadModelFromAssets("M_Segment_LargerV23_4x_New_225_No_Zoom_Human_1.5.0.model", modelInitConfig)){
                                    mInitSuccess = true;

                                    setMaxFaceNum(a);
                                    mSdkIsValid = true;
                                }
                            }

                            mThreadIsFinish = true;
                        }
                    }
                }
            }
        }, "initSTImageTracker").start();
    }

    /**
     * Returns null until initialization is complete. Example: for 1080x1920, minEdge 1080 > 720
     * gives scale 0.667 and a temp of about 720x1280, and faces come back in temp's coordinates.
     * Only the temp copy is recycled.
     */
    @Override
    public PocoFace[] trackFaces(Bitmap bitmap, int orientation){
        if(bitmap == null)
            return null;

        PocoFace[] result = null;
        if (mThreadIsFinish && mInitSuccess
                && mSdkIsValid && mTracker != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int minEdge = Math.min(width, height);
            if(minEdge > 720){
                float scale = 720f / minEdge;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if(temp != null){
                    result = segmentFigureFromBitmap(temp, orientation);
                    temp.recycle();
                }
            }else{
                result = segmentFigureFromBitmap(bitmap, orientation);
            }

        }

        return result;
    }

    /**
     * Copies each face's faceInfo; null when no face is found.
     */
    @Override
    public PocoFaceInfo[] trackFaces2(Bitmap bitmap, int orientation){
        if(bitmap == null)
            return null;

        PocoFaceInfo[] result = null;
        PocoFace[] temp = trackFaces(bitmap, orientation);
        if(temp != null && temp.length > 0){
            result = new PocoFaceInfo[temp.length];
            for(int i = 0; i < result.length; i++)
                result[i] = temp[i].faceInfo;
        }
        return result;
    }

    /**
     * Orientations are tried in the order 0, 3, 1, 2, stopping at the first that finds a face. A
     * recycled bitmap or an unready detector returns false.
     */
    @Override
    public boolean trackFacesForSocial(Bitmap bitmap){
        boolean hasFace = false;

        if(bitmap != null && !bitmap.isRecycled() &&
                mThreadIsFinish && mInitSuccess
                && mSdkIsValid && mTracker != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int minEdge = Math.min(width, height);
            if(minEdge > 720){
                float scale = 720f / minEdge;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if(temp != null){
                    width = temp.getWidth();
                    height = temp.getHeight();
                    // rowBytes times height is the buffer size that copyPixelsToBuffer needs for
                    // the whole bitmap.
                    ByteBuffer buffer = ByteBuffer.allocate(temp.getRowBytes() * temp.getHeight());
                    temp.copyPixelsToBuffer(buffer);
                    byte[] data = buffer.array();
                    hasFace = hasFaceInBuffer(data, 6, detectConfig2, 0, width, height);
                    if(!hasFace){
                        hasFace = hasFaceInBuffer(data, 6, detectConfig2, 3, width, height);
                    }
                    if(!hasFace){
                        hasFace = hasFaceInBuffer(data, 6, detectConfig2, 1, width, height);
                    }
                    if(!hasFace){
                        hasFace = hasFaceInBuffer(data, 6, detectConfig2, 2, width, height);
                    }
                    temp.recycle();
                }
            }else{
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
                bitmap.copyPixelsToBuffer(buffer);
                byte[] data = buffer.array();
                hasFace = hasFaceInBuffer(data, 6, detectConfig2, 0, width, height);
                if(!hasFace){
                    hasFace = hasFaceInBuffer(data, 6, detectConfig2, 3, width, height);
                }
                if(!hasFace){
                    hasFace = hasFaceInBuffer(data, 6, detectConfig2, 1, width, height);
                }
                if(!hasFace){
                    hasFace = hasFaceInBuffer(data, 6, detectConfig2, 2, width, height);
                }
            }
        }

        return hasFace;
    }

    /**
     * Orientation is clamped to 0..3, so -1 becomes 0 and 5 becomes 3. The bitmap's own width and
     * height are used both for detection and for converting faces. The tracker is reset even when
     * no face is found.
     */
    private PocoFace[] segmentFigureFromBitmap(Bitmap bitmap, int orientation){
        if(bitmap == null)
            return null;

        PocoFace[] result = null;
        if(orientation < 0){
            orientation = 0;
        }else if(orientation > 3){
            orientation = 3;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);

        STHumanAction humanAction = detect(buffer.array(),
                6,
                detectConfig2,
                orientation, width, height);

        if(humanAction != null && humanAction.faceCount > 0){
            result = STFaceTransform.convert2PocoFace(humanAction, false, width, height, orientation, 2, 0);
        }

        mTracker.reset();

        return result;
    }

    /**
     * The tracker is reset on both outcomes, so each orientation attempt starts without earlier
     * tracking state.
     */
    private boolean hasFaceInBuffer(final byte[] data,  final int colorFormatFlag, final long detectConfig2, int orientation, int width, int height){
        STHumanAction humanAction = detect(data, colorFormatFlag, detectConfig2, orientation, width, height);
        if(humanAction != null && humanAction.faceCount > 0) {
            mTracker.reset();
            return true;
        }else{
            if(mTracker != null)
                mTracker.reset();

            return false;
        }
    }

}

/*
 * Wraps the LandmarkPredict singleton as a tracker for raw camera frames. initTracker starts a
 * named background thread that, under THREAD_LOCK, checks validity, initialises the detector and
 * then sets the three readiness flags. Until mThreadIsFinish, mInitSuccess and mSdkIsValid are all
 * true, the frame methods return null. Frame detection maps the device orientation for each camera
 * side before calling the detector. release tears everything down under the same lock, so it
 * cannot interleave with initialisation or a locked detection. The bitmap methods here return null
 * or false, and MRImageDetector overrides them.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.MRFaceTransform;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.facedetect.LandmarkPredict;
import com.elnenor.facedetect.MatrixAnimator;

import java.util.Date;

public class MRTracker extends AbsTracker {
    private static MRTracker instance;

    /**
     * Orientation last passed to the landmark detector; each detection call overwrites it.
     */
    protected int mOrientation = 0;

    protected MRTracker()
    {
    }

    public static MRTracker getInstance()
    {
        if(instance == null)
        {
            synchronized(MRTracker.class)
            {
                if(instance == null)
                {
                    instance = new MRTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public void initTracker(final Context context, final int faceNum)
    {
        // The context and face count are stored even when already initialised, so initTrackerAgain
        // uses the latest values.
        mContext = context;
        mMaxFaceNum = faceNum;
        if(mInitSuccess) return;

        new Thread(new Runnable(){
            @Override
            public void run()
            {
                synchronized (THREAD_LOCK)//释放和初始化函数做同步处理
                {
                    // Checked again inside the lock because another init thread may have finished
                    // while this one waited.
                    if(mInitSuccess)
                        return;

                    boolean mTimeValid = false;
                    try
                    {
                        mTimeValid = checkSdkIsValid(new Date().getTime());
                    }
                    catch (RuntimeException err)
                    {
                        err.printStackTrace();
                        // mTimeValid stays false, so initialisation is skipped; the code below
                        // still leaves mInitSuccess and mSdkIsValid false and mThreadIsFinish
                        // true.
                        mThreadIsFinish = true;
                    }

                    if(mTimeValid)
                    {
                        try
                        {
                            mInitSuccess = LandmarkPredict.getInstance().init(mContext, mMaxFaceNum);
                        }
                        catch(RuntimeException err)
                        {
                            err.printStackTrace();
                            mInitSuccess = false;
                        }
                    }
                    // The SDK counts as valid only if initialisation succeeded, so a failed init
                    // also blocks tracking.
                    mSdkIsValid = mInitSuccess;
                    mThreadIsFinish = true;
                }
            }
        }, "initSTTracker").start();
    }

    @Override
    public void release()
    {
        // Holding THREAD_LOCK makes this wait for any running init or locked detection. Clearing
        // instance makes the next getInstance build a fresh tracker, which must be initialised
        // again.
        synchronized (THREAD_LOCK)
        {
            mThreadIsFinish = false;
            mInitSuccess = false;
            mSdkIsValid = false;
            LandmarkPredict.getInstance().release();

            mContext = null;
            instance = null;
        }
    }

    @Override
    public void reset(int width,int height)
    {
        if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
        {
            // Resets the detector only once it is ready; otherwise this is a no-op.
            LandmarkPredict.getInstance().reset();
        }
    }

    @Override
    public boolean trackFacesForSocial(Bitmap bitmap) {
        return false;
    }

    @Override
    public PocoFace[] trackFaces(Bitmap bitmap, int orientation) {
        return null;
    }

    @Override
    public PocoFaceInfo[] trackFaces2(Bitmap bitmap, int orientation) {
        return null;
    }

    @Override
    public PocoFace[] trackFaces(byte[] data, int width, int height, int orientation, boolean front, int max_face, int reserve)
    {
        // Frames must be exactly 1.5 bytes per pixel, so a 640×480 frame needs 460800 bytes. Any
        // other length, or null data, returns null.
        float arraySize = width * height * 1.5f;
        if (data == null || data.length != arraySize) return null;//数据有误

        // The flags are checked once without the lock to skip it cheaply, then again inside it,
        // because release may clear them in between.
        if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
        {
            synchronized (THREAD_LOCK)
            {
                // Track type 0 marks still frames; trackFacesForVideo passes 1.
                if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
                    return detectFaces(data, width, height , orientation, front, 0, reserve);
            }
        }
        return null;
    }

    @Override
    public PocoFace[] trackFacesForVideo(byte[] data, int width, int height, int orientation, boolean front, int max_face, int reserve)
    {
        float arraySize = width * height * 1.5f;
        if (data == null || data.length != arraySize) return null;//数据有误

        if(mThreadIsFinish && mInitSuccess && mSdkIsValid) {
            synchronized (THREAD_LOCK)
            {
                if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
                    return detectFaces(data, width, height , orientation, front, 1, reserve);
            }
        }
        return null;
    }

    private PocoFace[] detectFaces(byte[] data, int width, int height, int orientationInfo,
                                   boolean front, int trackType, int mode) {
        PocoFace[] poco = null;

        // Front camera maps 0→1, 1→3, 2→2 and 3→0; back camera maps 0→2, 1→0, 2→1 and 3→3. Values
        // outside 0–3 pass through unchanged. The converted result still receives the unmapped
        // orientationInfo.
        mOrientation = orientationInfo;
        if (front) {
            if (orientationInfo == 0) {
                mOrientation = 1;
            } else if (orientationInfo == 1) {
                mOrientation = 3;
            } else if(orientationInfo == 2){
                mOrientation = 2;
            } else if (orientationInfo == 3) {
                mOrientation = 0;
            }

        } else {
            if (orientationInfo == 0) {
                mOrientation = 2;
            } else if (orientationInfo == 1) {
                mOrientation = 0;
            } else if(orientationInfo == 2){
                mOrientation = 1;
            } else if (orientationInfo == 3) {
                mOrientation = 3;
            }
        }

        MatrixAnimator faceInfo = LandmarkPredict.getInstance().detect(data, width, height, front ? 1 : 0, mOrientation);

        if (faceInfo != null && faceInfo.getFaceNums()[0] > 0) {
            poco = MRFaceTransform.convert2PocoFace(
                    faceInfo.getLandmarks(), faceInfo.getFaceNums()[0], front, width, height, orientationInfo, trackType, mode, faceInfo.getExtraData());
        } else {
            MRFaceTransform.resetFaceAction(true);
        }

        return poco;
    }

    @Override
    public String getActivationKey() {
        // Any non-null key passes the key check in checkSdkIsValid.
        return "valid";
    }

    @Override
    public long getSdkDeadLine() {
        // A positive deadline, so validity depends on the current time being earlier than it.
        return 9999999999999L;
    }

    @Override
    public int getTrackerType() {
        return 5;
    }

}

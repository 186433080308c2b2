/*
 * Runs landmark face detection on still bitmaps, reusing MRTracker's background initialisation and
 * readiness flags from a separate singleton. When a bitmap's shorter side exceeds 720, it is
 * scaled down on a temporary copy before detection. trackFaces2 wraps the results as PocoFaceInfo,
 * and trackFacesForSocial only asks whether a face appears in any of four orientations. All paths
 * return null or false until initialisation has finished successfully.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.garmevio.image.MRFaceTransform;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.facedetect.LandmarkPredict;
import com.elnenor.facedetect.MatrixAnimator;

public class MRImageDetector extends MRTracker {
    private static MRImageDetector instance;

    private MRImageDetector()
    {
    }

    @Override
    public void initTracker(Context context, int faceNum)
    {
        super.initTracker(context, faceNum);
    }

    @Override
    public PocoFace[] trackFaces(Bitmap bitmap,int orientation) {
        // Stays null when the tracker is not ready or the scaled copy could not be made.
        final PocoFace[] res = null;
        if(bitmap == null) return res;

        if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Example: a 1080×1920 bitmap has size 1080 and scale 720/1080 ≈ 0.667, giving a
            // 720×1280 copy. A 700×1000 bitmap is used as is.
            int size = Math.min(width,height);
            if(size > 720)
            {
                float scale = 720.0f/size;
                Matrix m = new Matrix();
                m.setScale(scale,scale);
                Bitmap img = Bitmap.createBitmap(bitmap,0,0,width,height,m,true);
                if(img != null)
                {
                    // Detection gets the scaled copy's width and height, and the copy is recycled
                    // once the faces have been converted.
                    PocoFace[] faces = detectFaces(img,orientation);
                    img.recycle();
                    img = null;
                    return faces;
                }
            }
            else
            {
                return detectFaces(bitmap,orientation);
            }
        }
        return res;
    }

    @Override
    public PocoFaceInfo[] trackFaces2(Bitmap bitmap, int orientation) {
        if(bitmap == null)
            return null;
        final PocoFaceInfo[] res;
        // Each face's faceInfo is wrapped one to one; a null or empty result gives null, not an
        // empty array.
        PocoFace[] tmp = trackFaces(bitmap, orientation);
        if (tmp != null && tmp.length > 0) {
            res = new PocoFaceInfo[tmp.length];
            for (int i = 0; i < res.length; i++) {
                res[i] = new PocoFaceInfo(tmp[i].faceInfo);
            }
        } else {
            res = null;
        }
        return res;
    }

    @Override
    public boolean trackFacesForSocial(Bitmap bitmap) {
        boolean res = false;
        if(bitmap == null || bitmap.isRecycled()) return res;

        if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = Math.min(width,height);
            if(size > 720)
            {
                float scale = 720.0f/size;
                Matrix m = new Matrix();
                m.setScale(scale,scale);
                Bitmap img = Bitmap.createBitmap(bitmap,0,0,width,height,m,true);
                if(img != null)
                {
                    // Orientations are tried in the order 0, 3, 1, 2, stopping at the first one
                    // that finds a face.
                    res = hasFace(img, 0);
                    if (!res) {
                        res = hasFace(img, 3);
                    }
                    if (!res) {
                        res = hasFace(img, 1);
                    }
                    if (!res) {
                        res = hasFace(img, 2);
                    }
                    img.recycle();
                    img = null;
                }
            }
            else
            {
                res = hasFace(bitmap, 0);
                if (!res) {
                    res = hasFace(bitmap, 3);
                }
                if (!res) {
                    res = hasFace(bitmap, 1);
                }
                if (!res) {
                    res = hasFace(bitmap, 2);
                }
            }
        }
        return res;
    }

    private PocoFace[] detectFaces(Bitmap bitmap,int orientation)
    {
        if(bitmap == null)
            return null;
        PocoFace[] result = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Orientations 1 and 3 are swapped for the landmark detector and other values pass through
        // unchanged, but convert2PocoFace receives the caller's orientation. mOrientation is an
        // instance field, so each call overwrites it.
        mOrientation = orientation;
        if (mOrientation == 1) {
            mOrientation = 3;
        } else if (orientation == 3) {
            mOrientation = 1;
        }
        MatrixAnimator faceInfo = LandmarkPredict.getInstance().detect(bitmap, mOrientation);

        // Fixed arguments here: mirror false, track type 2 and mode 0, unlike MRTracker's frame
        // paths.
        if (faceInfo != null && faceInfo.getFaceNums()[0] > 0) {
            result = MRFaceTransform.convert2PocoFace(
                    faceInfo.getLandmarks(), faceInfo.getFaceNums()[0], false, width, height, orientation, 2, 0, faceInfo.getExtraData());
        } else {
            // Reports the empty result to MRFaceTransform through resetFaceAction.
            MRFaceTransform.resetFaceAction(true);
        }
        return result;
    }

    private boolean hasFace(Bitmap srcBitmap, int orientation) {
        if (srcBitmap == null)
            return false;

        PocoFace[] faceInfos = detectFaces(srcBitmap, orientation);
        return faceInfos != null && faceInfos.length > 0;
    }

    /**
     * Lazily creates the one instance, locking only around first creation. It is separate from the
     * instance returned by MRTracker.getInstance().
     */
    public static MRImageDetector getInstance()
    {
        if (instance == null) {
            synchronized (MRImageDetector.class) {
                if (instance == null) {
                    instance = new MRImageDetector();
                }
            }
        }
        return instance;
    }

}

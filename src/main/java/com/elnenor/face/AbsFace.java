/*
 * Base face model wrapping a detector's FaceInfo, its action flags and a segmentation image. The
 * rect, points, count and pitch/yaw/roll are read through faceInfo and fall back to null or 0 when
 * it is absent. The 66-point, 3D, eyeball and extra-point arrays are public fields that the owner
 * fills in, and they are returned as they are. calculateOpenGLPoints converts the normalized rect
 * and points to GL space once and caches the result, and updatePointFields snapshots faceInfo into
 * the rect and points_array fields. clone is Object's shallow copy, so a clone shares faceInfo and
 * every array with its source.
 */
package com.elnenor.face;

import android.graphics.PointF;
import android.graphics.RectF;

import app.data.image.ByteImageData;
import app.data.image.ImageData;

public abstract class AbsFace<FACE_INFO extends FaceInfo, ACTION_INFO extends FaceActionInfo, SEGMENT_INFO extends ByteImageData> implements IFace {
    public FACE_INFO faceInfo;
    public ACTION_INFO faceActionInfo;
    public SEGMENT_INFO segmentInfo;
    public float[] points66;
    public float[] extraPoints;
    public int pointsCount3D;
    public float[] points3D;
    public float[] visibilityArray;
    public float[] eyeBallCenter;
    public float[] eyeBallCounter;

    /**
     * The face as the sticker and face-shape code reads it: the rect, the points as PointF and
     * their count, copied from faceInfo by updatePointFields (so changing them leaves faceInfo
     * as it was).
     */
    public RectF rect;
    public PointF[] points_array;
    public int points_count;

    /**
     * sourcePoints and sourceRect hold values only during calculateOpenGLPoints and are nulled at
     * its end.
     */
    private float[] sourcePoints;
    private RectF sourceRect;
    /**
     * Set after the first conversion with data present, so the GL values keep reflecting the
     * faceInfo of that first call.
     */
    private boolean glCalculated;
    private float[] glPoints;
    private RectF glRect;

    /**
     * Maps the normalized [0, 1] rect and points to OpenGL [-1, 1] coordinates, with y flipped.
     */
    @Override
    public void calculateOpenGLPoints() {
        if (getRect() != null && getPoints() != null) {
            // The cache check comes after the null check, so a call made before faceInfo exists
            // does not mark the face as done.
            if (glCalculated) return;
            if (glRect == null) {
                glRect = new RectF();
            }
            sourceRect = getRect();
            // Example: left 0.25 maps to 2 × (0.25 − 0.5) = −0.5, and top 0.1 maps to −2 × (0.1 −
            // 0.5) = 0.8, so the top of the image lands at GL +1.
            glRect.left = 2f * (sourceRect.left - 0.5f);
            glRect.right = 2f * (sourceRect.right - 0.5f);
            glRect.top = -2f * (sourceRect.top - 0.5f);
            glRect.bottom = -2f * (sourceRect.bottom - 0.5f);
            sourceRect = null;

            int pointsCount = getPointsCount();
            // Points are built only once; if the count is 0 on the first conversion, glPoints
            // stays null and later calls return early without retrying.
            if (glPoints == null && pointsCount > 0) {
                glPoints = new float[pointsCount * 2];
                sourcePoints = getPoints();
                for (int index = 0; index < pointsCount; index ++) {
                    // Points are interleaved x,y; for example (0.75, 0.25) becomes (0.5, 0.5).
                    glPoints[index * 2] = 2f * (sourcePoints[index * 2] - 0.5f);
                    glPoints[index * 2 + 1] = -2f * (sourcePoints[index * 2 + 1] - 0.5f);
                }
                sourcePoints = null;
            }

            glCalculated = true;
        }
    }

    /**
     * Copies faceInfo's rect and points into rect, points_array and points_count; with no
     * faceInfo they are cleared. Returns this face.
     */
    public AbsFace<FACE_INFO, ACTION_INFO, SEGMENT_INFO> updatePointFields() {
        RectF r = getRect();
        rect = r == null ? null : new RectF(r);
        float[] p = getPoints();
        // n is the reported count when positive, otherwise the number of pairs in the array,
        // capped at that pair count; for example, count 106 with 212 floats gives 106, count 0
        // with 10 floats gives 5, and count 200 with 10 floats gives 5.
        int n = p == null ? 0 : Math.min(getPointsCount() > 0 ? getPointsCount() : p.length / 2, p.length / 2);
        points_array = p == null ? null : new PointF[n];
        for (int i = 0; i < n; i++) {
            points_array[i] = new PointF(p[i * 2], p[i * 2 + 1]);
        }
        points_count = n;
        return this;
    }

    @Override
    public float[] get3DPoints() {
        return points3D;
    }

    @Override
    public int get3DPointsCount() {
        return pointsCount3D;
    }

    @Override
    public float[] get66Points() {
        return points66;
    }

    @Override
    public float[] getExtraPoints() {
        return extraPoints;
    }

    @Override
    public float[] getEyeballCenter() {
        return eyeBallCenter;
    }

    @Override
    public float[] getEyeballContour() {
        return eyeBallCounter;
    }

    @Override
    public boolean getFaceAction(int actionType) {
        // With no action info every action reads as absent.
        if (faceActionInfo != null) {
            return faceActionInfo.hasAction(actionType);
        }
        return false;
    }

    public ACTION_INFO getFaceActionInfo() {
        return faceActionInfo;
    }

    public FACE_INFO getFaceInfo() {
        return faceInfo;
    }

    @Override
    public float[] getGLPoints() {
        return glPoints;
    }

    @Override
    public RectF getGLRect() {
        return glRect;
    }

    @Override
    public float getPitch() {
        // A missing faceInfo reads as a level head, and the same holds for roll and yaw.
        if (faceInfo != null) {
            return faceInfo.getPitch();
        }
        return 0.0f;
    }

    @Override
    public float[] getPoints() {
        if (faceInfo != null) {
            return faceInfo.getPoints();
        }
        return null;
    }

    @Override
    public int getPointsCount() {
        if (faceInfo != null) {
            return faceInfo.getPointsCount();
        }
        return 0;
    }

    @Override
    public RectF getRect() {
        if (faceInfo != null) {
            return faceInfo.getRect();
        }
        return null;
    }

    @Override
    public float getRoll() {
        if (faceInfo != null) {
            return faceInfo.getRoll();
        }
        return 0.0f;
    }

    @Override
    public ImageData getSegmentInfo() {
        return segmentInfo;
    }

    @Override
    public float getYaw() {
        if (faceInfo != null) {
            return faceInfo.getYaw();
        }
        return 0.0f;
    }

    public void setSegmentInfo(SEGMENT_INFO segmentInfo) {
        this.segmentInfo = segmentInfo;
    }

    /**
     * The base version returns null; only an override yields an adjusted face.
     */
    @Override
    public IFace updateFace(float ratio) {
        return null;
    }

    @Override
    public IFace updateRotateFace(int rotation) {
        return null;
    }

    @Override
    public IFace clone() {
        try {
            // IFace extends Cloneable, so Object.clone succeeds here and the catch returns null
            // only if a subclass forbids cloning.
            return (IFace) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}

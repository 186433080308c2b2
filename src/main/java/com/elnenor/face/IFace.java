/*
 * Contract for a tracked face: its rect and points, head angles, extra landmark sets, action flags
 * and segmentation image. It also exposes OpenGL-space copies, which AbsFace fills only after
 * calculateOpenGLPoints has run.
 */
package com.elnenor.face;

import android.graphics.RectF;

import app.data.image.ImageData;

public interface IFace extends Cloneable {
    /**
     * Narrows Object.clone to IFace, and extending Cloneable lets that clone succeed.
     */
    IFace clone();

    float[] get3DPoints();

    int get3DPointsCount();

    float[] get66Points();

    float[] getExtraPoints();

    float[] getEyeballCenter();

    float[] getEyeballContour();

    boolean getFaceAction(int actionType);

    float[] getGLPoints();

    RectF getGLRect();

    float getPitch();

    float[] getPoints();

    int getPointsCount();

    RectF getRect();

    float getRoll();

    ImageData getSegmentInfo();

    float getYaw();

    IFace updateFace(float ratio);

    IFace updateRotateFace(int type);

    void calculateOpenGLPoints();
}

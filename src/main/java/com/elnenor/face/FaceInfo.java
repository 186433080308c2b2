package com.elnenor.face;

import android.graphics.RectF;

/**
 * One detected face as a tracker reports it: the face rect, the key points (x, y pairs) and the
 * head angles in radians.
 */
public class FaceInfo {
    protected RectF rect;
    protected float[] points;
    protected int pointsCount;
    protected float pitch;
    protected float yaw;
    protected float roll;

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    /**
     * All the key points, the same as getPoints.
     */
    public float[] getFaceFeaturesAll() {
        return points;
    }

    public int getPointsCount() {
        return pointsCount;
    }

    public void setPointsCount(int pointsCount) {
        this.pointsCount = pointsCount;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }
}

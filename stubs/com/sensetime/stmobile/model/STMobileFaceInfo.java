/* Stand-in for SenseTime's face SDK (com.sensetime.stmobile.model): one detected face with its extra points. */
package com.sensetime.stmobile.model;

public class STMobileFaceInfo {
    private STMobile106 face;
    private STPoint[] extraFacePoints;
    private STPoint[] eyeballCenter;
    private STPoint[] eyeballContour;

    public STMobile106 getFace() {
        return face;
    }

    public STPoint[] getExtraFacePoints() {
        return extraFacePoints;
    }

    public STPoint[] getEyeballCenter() {
        return eyeballCenter;
    }

    public STPoint[] getEyeballContour() {
        return eyeballContour;
    }
}

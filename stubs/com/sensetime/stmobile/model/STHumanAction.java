/*
 * Stand-in for SenseTime's face SDK (com.sensetime.stmobile.model): the result of one detection.
 * The stand-in detector makes none, so the rotate and mirror helpers only ever see null; they
 * refuse any other action.
 */
package com.sensetime.stmobile.model;

public class STHumanAction {
    public int faceCount;
    public STImage image;
    private STMobileFaceInfo[] faceInfos;

    public STMobileFaceInfo[] getFaceInfos() {
        return faceInfos;
    }

    public static STHumanAction humanActionRotate(int width, int height, int rotation, boolean rotateBackground, STHumanAction action) {
        if (action == null) {
            return null;
        }
        throw new UnsupportedOperationException("no detections in this build");
    }

    public static STHumanAction humanActionMirror(int width, STHumanAction action) {
        if (action == null) {
            return null;
        }
        throw new UnsupportedOperationException("no detections in this build");
    }
}

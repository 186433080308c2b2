/*
 * Face detection hooks called on the GL thread: size updates, detection on a copied frame, then
 * results with the view size.
 */
package com.elnenor.cameralib.render;

import java.util.ArrayList;

public interface FaceDetectCallback<TRACK_DATA> {
    ArrayList<TRACK_DATA> detectFaces(byte[] data, int width, int height, int degree, boolean mirror, int trackMode, int displayRotation);

    void setPreviewSize(int width, int height);

    void onFacesDetected(ArrayList<TRACK_DATA> faceInfos, int viewWidth, int viewHeight);
}

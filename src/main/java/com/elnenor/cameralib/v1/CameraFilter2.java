/*
 * Filter contract driven by CameraGLView. It is built by reflection with a Context and configured
 * through setters, then prepare, draw for each frame and destroy run on the GL thread.
 */
package com.elnenor.cameralib.v1;

public interface CameraFilter2 {
    void prepare();

    void setPreviewDegree(int degree);

    void setPreviewSize(int previewWidth, int previewHeight);

    /**
     * textureMatrix comes from the SurfaceTexture, and mvpMatrix is the scale matrix built by
     * CameraGLView.setScale.
     */
    void draw(int textureId, float[] textureMatrix, float[] mvpMatrix);

    void setFilterEnabled(boolean enable);

    void setFaceData(Object... data);

    void setCameraDegree(int degree);

    void setViewSize(int measuredWidth, int measuredHeight);

    void setPatchMode(boolean isPath);

    void setBeautyEnabled(boolean enable);

    void setFilterId(int id);

    void destroy();
}

/*
 * Draws the camera texture for the view: initialized once, sized on surface and frame changes,
 * released on stop.
 */
package com.elnenor.cameralib.render;

public interface FrameRenderer {
    void initialize();

    void setFrameSize(int width, int height);

    void setSurfaceSize(int width, int height, float scaleX);

    void drawFrame(float[] mvpMatrix, int oesTextureId, float[] texMatrix);

    void release();
}

/*
 * Sets up FilterRenderer for recording: setupRender switches its draw type and ties the watermark
 * to mirrorEnabled, and each render-thread run passes size, bitrate and rotations, drawing with
 * thumbnailSize only when a callback is given.
 */
package com.elnenor.mancamera2017.vlog;

import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.videologlibs.camera.video.BaseVideoRecorder;

public class VlogVideoTask extends BaseVideoRecorder<FilterRenderer> {

    @Override
    public void setupRender(FilterRenderer render) {
        render.setDrawType(true);
        render.setWaterMarkEnabled(mirrorEnabled);
    }

    @Override
    public void runOnRenderThread(FilterRenderer render, Runnable afterDraw) {
        render.setPreviewInfo(width, height, encoderBitrate, rotation, getEncoderRotation());
        if (afterDraw != null) {
            render.drawWithCallback(thumbnailSize, afterDraw);
        }
    }

    @Override
    public void drawFrame(FilterRenderer render) {

    }

    @Override
    public void releaseRender(FilterRenderer render) {

    }


}

/*
 * Callback that receives a captured frame as a framebuffer id, its pixel data, and width and
 * height.
 */
package com.elnenor.gldraw2;

import java.nio.IntBuffer;

public interface OnCaptureFrameListener {
    void onCaptureFrame(int frameBuffer, IntBuffer data, int w, int h);
}

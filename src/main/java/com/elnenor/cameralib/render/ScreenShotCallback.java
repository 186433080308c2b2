/*
 * Receives pixels read back from the GL surface after a screenshot frame.
 */
package com.elnenor.cameralib.render;

import java.nio.IntBuffer;

public interface ScreenShotCallback {
    void onScreenShot(IntBuffer buffer, int width, int height);
}

/*
 * Marker interface with no methods, implemented by the GL and SurfaceView camera previews.
 */
package com.elnenor.cameralib.v1;

public interface CameraDisplay {
}

/*
 * Reports readiness, a payload object and a size for a session.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface FrameInfo2 {
    boolean isReady();

    Object getData();

    int getSize();
}

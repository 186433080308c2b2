/*
 * Status shared by frames and buffers: end flag, error code, timestamp.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface FrameStatus {
    boolean isEnd();

    int getError();

    int getTimestamp();
}

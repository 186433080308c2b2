/*
 * Decoder contract: info per parameter, status, seeking, duration and release.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface Decoder<P> {

    RenderInfo getInfo(P param);

    FrameStatus getStatus();

    FrameStatus seekTo(int msec);

    long getDuration();

    void release();
}

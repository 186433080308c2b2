/*
 * Port that creates sessions from a parameter, seeks, reports status and releases.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface PlayerPort<P> {

    FrameInfo2 createSession(P param);

    FrameStatus getStatus();

    void seekTo(int msec);

    long getDuration();

    void release();
}

package com.elnenor.videosupportlibs.codec.gl;

import com.elnenor.videosupportlibs.video.playback.VideoSurfaceTexture;

/** The save renderer's side of a VideoSurfaceTexture: the newest picture and its time (µs). */
public class FrameDataSource extends VideoSurfaceTexture {
    public byte[] readFrame() {
        return frame;
    }

    public long getTimestamp() {
        return timestampUs;
    }

    public void release() {
        frame = null;
        setOnFrameAvailableListener(null);
    }
}

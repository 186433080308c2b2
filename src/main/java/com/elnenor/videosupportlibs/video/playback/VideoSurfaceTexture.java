package com.elnenor.videosupportlibs.video.playback;

/**
 * Where the saving player puts each decoded picture of a clip (NV21 bytes, or RGBA, see
 * PlayerRenderer) with its time in µs; the listener hears of each one as it arrives.
 */
public class VideoSurfaceTexture {
    public interface OnFrameAvailableListener {
        void onFrameAvailable(VideoSurfaceTexture surfaceTexture);
    }

    protected byte[] frame;
    protected long timestampUs;
    private OnFrameAvailableListener listener;

    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        this.listener = listener;
    }

    public void offerFrame(byte[] frame, long timestampUs) {
        this.frame = frame;
        this.timestampUs = timestampUs;
        if (listener != null) listener.onFrameAvailable(this);
    }
}

/*
 * Yields an unending stream of silent 16-bit PCM frames of 1024 samples per channel, the buffer
 * being zero-filled when created. Each call moves the timestamp on by one frame's length in
 * milliseconds. The same MediaChunk and buffer are returned on every call. The end flag turns on
 * once the timestamp reaches the duration given to the constructor, but frames keep coming after
 * that; seekTo is not supported and reset starts again from 0.
 */
package app.media.decode;

import com.elnenor.videotemplatelibs.player.r.MediaChunk;

/**
 * 提供固定音频帧
 */
public class PcmFrameDecoder implements FrameDecoder {

    private int cursor;
    private int sampleRate, channels;
    private MediaChunk frame;
    private int totalSamples, chunkSamples;

    public PcmFrameDecoder(int sampleRate, int channels, int duration) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        // Holds the duration exactly as passed in and is compared directly with the millisecond
        // cursor.
        this.totalSamples = duration;
        //统一按照1024采样为音频帧
        this.chunkSamples = 1024 * 1000 / sampleRate;
    }

    private void clearState() {
        cursor = 0;
        frame = null;
    }

    private byte[] newBuffer() {
        // Two bytes per sample per channel: stereo gives 4096 bytes.
        return new byte[1024 * channels * 2];
    }

    @Override
    public void release() {
        clearState();
    }

    @Override
    public boolean reset() {
        clearState();
        return true;
    }

    /**
     * Builds a standalone frame of the same size, independent of any decoder state.
     */
    public static MediaChunk createFrame(int sampleRate, int channels) {
        MediaChunk frame = new MediaChunk();
        frame.data = new byte[1024 * channels * 2];
        frame.sampleRate = sampleRate;
        frame.channels = channels;
        return frame;
    }

    @Override
    public MediaChunk nextFrame() {
        if (frame == null) {
            frame = new MediaChunk();
        }
        if (frame.data == null) {
            frame.data = newBuffer();
        }
        frame.channels = this.channels;
        frame.sampleRate = this.sampleRate;
        frame.timestamp = cursor;
        frame.end = cursor >= totalSamples;
        cursor += chunkSamples;
        return frame;
    }

    @Override
    public boolean seekTo(int ms) {
        return false;
    }

    @Override
    public int getStartTime() {
        return 0;
    }
}

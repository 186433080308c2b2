package com.elnenor.media;

/**
 * Hands out a file's sound as 16-bit PCM frames of 1024 samples, with their times in ms.
 * Stand-in for the native decoder: the sound is decoded once by MediaIO and served from memory.
 */
public class AVAudioDecoder {
    private static final int FRAME = 1024;
    private MediaIO.Pcm pcm;
    private int position;
    private boolean reusable;
    private byte[] buffer;

    public boolean create(String path, int stream) {
        return create(path, stream, 0, 0);
    }

    /** Opens the file's sound, converted to sampleRate and channels where those are above 0. */
    public boolean create(String path, int stream, int sampleRate, int channels) {
        MediaIO.Pcm p = MediaIO.decodeAudio(AVUtils.resolve(path), 0, 0);
        if (p == null) return false;
        pcm = p.convert(sampleRate > 0 ? sampleRate : p.rate, channels > 0 ? channels : p.channels);
        position = 0;
        return true;
    }

    public void setDataReusable(boolean reusable) {
        this.reusable = reusable;
    }

    /** Moves to ms; false when that is past the end. */
    public boolean seek(int ms) {
        if (pcm == null) return false;
        int frame = (int) ((long) Math.max(0, ms) * pcm.rate / 1000);
        if (frame > pcm.frames()) return false;
        position = frame;
        return true;
    }

    /** The next PCM frame (little-endian bytes) with info filled; null at the end. */
    public Object nextFrame(AVFrameInfo info) {
        if (pcm == null || position >= pcm.frames()) return null;
        int frames = Math.min(FRAME, pcm.frames() - position);
        int size = frames * pcm.channels * 2;
        byte[] out = reusable && buffer != null && buffer.length == size ? buffer : new byte[size];
        for (int i = 0; i < frames * pcm.channels; i++) {
            short s = pcm.data[position * pcm.channels + i];
            out[i * 2] = (byte) s;
            out[i * 2 + 1] = (byte) (s >> 8);
        }
        if (reusable) buffer = out;
        if (info != null) {
            info.pts = (int) ((long) position * 1000 / pcm.rate);
            info.sampleRate = pcm.rate;
            info.channels = pcm.channels;
            info.data = out;
        }
        position += frames;
        return out;
    }

    public void release() {
        pcm = null;
        buffer = null;
    }
}

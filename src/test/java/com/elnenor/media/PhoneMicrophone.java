package com.elnenor.media;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Test support: the phone's microphone. Robolectric's AudioRecord gives its samples at once, as fast
 * as they are read; a phone's gives them as time passes: a read waits until the samples it asks for
 * have been heard (counted from startRecording), then gives them (silence here). Use with
 * {@code @Config(shadows = PhoneMicrophone.class)}.
 */
@Implements(AudioRecord.class)
public class PhoneMicrophone {
    @RealObject
    private AudioRecord real;
    private long startNanos;
    private long framesRead;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        int bytes = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        // a tenth of a second of sound, as a phone's minimum is of that order
        return sampleRate / 10 * bytes * Math.max(1, channelCount);
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        startNanos = System.nanoTime();
        framesRead = 0;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int n = heard(sizeInBytes);
        Arrays.fill(audioData, offsetInBytes, offsetInBytes + n, (byte) 0);
        return n;
    }

    @Implementation
    protected int native_read_in_direct_buffer(Object jBuffer, int sizeInBytes, boolean isBlocking) {
        ByteBuffer buffer = (ByteBuffer) jBuffer;
        int n = Math.min(heard(sizeInBytes), buffer.capacity());
        for (int i = 0; i < n; i++) buffer.put(i, (byte) 0);
        return n;
    }

    /** Waits until sizeInBytes more of sound has come since the start; the bytes given. */
    private int heard(int sizeInBytes) {
        int frameBytes = Math.max(1, real.getChannelCount())
                * (real.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : real.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2);
        int frames = sizeInBytes / frameBytes;
        framesRead += frames;
        long due = startNanos + framesRead * 1_000_000_000L / Math.max(1, real.getSampleRate());
        long wait = due - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return frames * frameBytes;
    }
}

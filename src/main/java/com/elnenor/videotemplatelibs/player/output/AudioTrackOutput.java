/*
 * Plays MediaChunk PCM through a single Android AudioTrack in stream mode. setAudioData sets up
 * the track for a chunk's sample rate and channel count and rebuilds it when that format changes.
 * It then applies the volume and pauses and flushes the track, while setVideoData writes each
 * chunk's bytes and restarts playback. getAudioPosition turns the count of played frames into
 * microseconds, and passing null to setAudioData releases everything.
 */
package com.elnenor.videotemplatelibs.player.output;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.r.MediaChunk;

public class AudioTrackOutput implements AVPluginPlayer.DecoderSession {
    /**
     * These fields are volatile because setup, writes and position queries may come from different
     * threads; a sampleRate of 0 means no track is set up.
     */
    private volatile AudioTrack audioTrack;
    private volatile int channels;
    private volatile int sampleRate;

    @Override
    public void setAudioData(Object data) {
        if (data instanceof MediaChunk) {
            MediaChunk mediaChunk = (MediaChunk) data;
            int chunkChannels = mediaChunk.channels;
            int chunkSampleRate = mediaChunk.sampleRate;
            // A format change releases the old track and clears the cached format, so createTrack
            // below builds a new one.
            if (audioTrack != null && (sampleRate != chunkSampleRate || channels != chunkChannels)) {
                audioTrack.release();
                audioTrack = null;
                channels = 0;
                sampleRate = 0;
            }
            if (audioTrack == null || this.sampleRate != chunkSampleRate || channels != chunkChannels) {
                createTrack(chunkSampleRate, chunkChannels);
            }
            setVolume(mediaChunk.volume);
            // Pausing and flushing drops any audio still queued from the previous chunk.
            resetBuffers();
        } else if (data == null) {
            release();
        }
    }

    @Override
    public void resetBuffers() {
        if (audioTrack != null) {
            audioTrack.pause();
            audioTrack.flush();
        }
    }

    @Override
    public boolean hasBuffer() {
        // True only for a created, initialized track that is playing or paused.
        return this.audioTrack != null && this.sampleRate != 0 && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED;
    }

    @Override
    public void release() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        sampleRate = 0;
        channels = 0;
    }

    @Override
    public void setVideoData(@Nullable Object data) {
        if (data instanceof MediaChunk) {
            writeBuffer((MediaChunk) data);
        }
    }

    @Override
    public long getAudioPosition() {
        // The head position counts frames, and multiplying by 1,000,000 as a long before dividing
        // gives microseconds without int overflow; for example, 22050 frames at 44100 Hz gives
        // 500,000 us.
        return (audioTrack == null || sampleRate == 0) ? 0L : (audioTrack.getPlaybackHeadPosition() * 1000000L) / sampleRate;
    }

    private void writeBuffer(MediaChunk mediaBuffer) {
        byte[] data;
        if (mediaBuffer == null || (data = mediaBuffer.data) == null || audioTrack == null || data.length <= 0) {
            return;
        }
        // In stream mode, write blocks until the bytes are queued; play is called after every
        // write, so a track paused by resetBuffers resumes on the next chunk.
        audioTrack.write(data, 0, data.length);
        audioTrack.play();
    }

    private void createTrack(int rate, int channels) {
        // A zero rate or channel count leaves no track, so later writes are ignored.
        if (rate == 0 || channels == 0) {
            return;
        }
        if (audioTrack == null) {
            this.sampleRate = rate;
            this.channels = channels;
            // The track expects 16-bit PCM, any channel count above one maps to stereo, and the
            // buffer is twice the platform minimum for this format.
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    rate,
                    channels > 1 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.getMinBufferSize(rate, channels > 1 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT) * 2,
                    AudioTrack.MODE_STREAM
            );
        }
    }

    public void setVolume(@FloatRange(from = 0.0f, to = 1.0f) float volume) {
        if (this.audioTrack != null) {
            audioTrack.setVolume(volume);
        }
    }
}

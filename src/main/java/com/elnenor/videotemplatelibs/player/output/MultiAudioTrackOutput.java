/*
 * Plays several PCM streams at once, with one Android AudioTrack for each MediaChunk in a
 * PlaybackBuffer. setAudioData pauses every track, grows or shrinks the track list to match the
 * chunk count, and sets up track i from chunk i with its format, tag and volume. setVideoData then
 * writes chunk i into track i only when their tags match, so a reordered buffer writes nothing for
 * mismatched pairs. The first track serves as the clock for getAudioPosition and hasBuffer.
 * Resizing and tag-based volume changes run under a shared lock.
 */
package com.elnenor.videotemplatelibs.player.output;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.r.MediaChunk;
import com.elnenor.videotemplatelibs.player.r.PlaybackBuffer;

import java.util.ArrayList;

public class MultiAudioTrackOutput implements AVPluginPlayer.DecoderSession {
    /**
     * Guards the resizing and setup of tracks against setVolumeByTag.
     */
    private final Object lock = new Object();
    /**
     * Created on the first PlaybackBuffer; track i pairs with chunk i of the current buffer.
     */
    private volatile ArrayList<AudioTrackChannel> tracks;

    @Override
    public void setAudioData(Object data) {
        if (data instanceof PlaybackBuffer) {
            PlaybackBuffer playbackBuffer = (PlaybackBuffer) data;
            if (this.tracks == null) {
                this.tracks = new ArrayList<>();
            }
            synchronized (this.lock) {
                int channelCount = playbackBuffer.chunks.size();
                int tracksCount = this.tracks.size();
                // Every existing track is paused and flushed before the list is reshaped, so audio
                // queued from the last buffer is dropped.
                for (int i = 0; i < tracksCount; i++) {
                    AudioTrackChannel track = this.tracks.get(i);
                    track.pause();
                }
                // 使轨道数量与音频块数量一致
                int countDiff = channelCount - tracksCount;
                if (countDiff > 0) {
                    for (int i = 0; i < countDiff; i++) {
                        AudioTrackChannel track = new AudioTrackChannel();
                        this.tracks.add(track);
                    }
                } else if (channelCount <= 0) {
                    release();
                } else if (countDiff < 0) {
                    // Tracks are removed from the end; for example, with 5 tracks and 3 chunks the
                    // last two go, leaving tracks 0 to 2.
                    countDiff = Math.abs(countDiff);
                    do {
                        AudioTrackChannel removeTrack = this.tracks.get(this.tracks.size() - 1);
                        removeTrack.release();
                        this.tracks.remove(removeTrack);
                        countDiff--;
                    } while (countDiff > 0 && this.tracks.size() > 0);
                }
                for (int j = 0; j < channelCount; j++) {
                    MediaChunk mediaChunk = playbackBuffer.chunks.get(j);
                    // createTrack rebuilds only when the format differs, so an unchanged track
                    // keeps its AudioTrack, while the tag and volume are replaced every time.
                    this.tracks.get(j).createTrack(mediaChunk.sampleRate, mediaChunk.channels);
                    this.tracks.get(j).setTag(mediaChunk.tag);
                    this.tracks.get(j).setVolume(mediaChunk.volume);
                }
            }
        } else if (data == null) {
            release();
        }
    }

    @Override
    public void resetBuffers() {
        if (this.tracks != null) {
            int size = this.tracks.size();
            for (int i = 0; i < size; i++) {
                this.tracks.get(i).pause();
            }
        }
    }

    @Override
    public boolean hasBuffer() {
        // Only the first track decides.
        return this.tracks != null && this.tracks.size() > 0 && tracks.get(0).isPlaying();
    }

    @Override
    public void release() {
        if (this.tracks != null) {
            int size = this.tracks.size();
            for (int i = 0; i < size; i++) {
                this.tracks.get(i).release();
            }
            this.tracks.clear();
        }
    }

    @Override
    public void setVideoData(@Nullable Object data) {
        if (data instanceof PlaybackBuffer) {
            PlaybackBuffer mediaBuffer = (PlaybackBuffer) data;
            if (this.tracks != null) {
                int size = tracks.size();
                for (int i = 0; i < size; i++) {
                    // Chunks are matched to tracks by position, and the tag check keeps one
                    // stream's audio out of another stream's track; a null tag on either side
                    // skips the write.
                    MediaChunk mediaChunk = mediaBuffer.chunks.get(i);
                    AudioTrackChannel track = tracks.get(i);
                    if (mediaChunk != null && track != null && mediaChunk.tag != null && track.tag != null &&
                            mediaChunk.tag.equals(track.tag)) {
                        track.writeBuffer(mediaChunk.data);
                    }
                }
            }
        }

    }

    @Override
    public long getAudioPosition() {
        // Returns the first track's position, or -1 when there are no tracks, whereas
        // AudioTrackOutput returns 0 in that case.
        return (tracks != null && tracks.size() > 0) ?tracks.get(0).getPositionUs(): -1;
    }

    public void setVolumeByTag(String tag, @FloatRange(from = 0.0f, to = 1.0f) float volume) {
        if (this.tracks == null || TextUtils.isEmpty(tag)) {
            return;
        }
        synchronized (this.lock) {

            int size = this.tracks.size();
            // Applies to every track with the tag, so tracks that share a tag all change.
            ArrayList<AudioTrackChannel> temp = this.tracks;
            for (int i = 0; i < size; i++) {
                AudioTrackChannel track = temp.get(i);
                if (track != null && tag.equals(track.getTag())) {
                    track.setVolume(volume);
                }
            }
        }
    }

    /**
     * Wraps one AudioTrack with its cached format and tag; a sampleRate of 0 means it is not set
     * up.
     */
    private static class AudioTrackChannel {
        private volatile AudioTrack audioTrack;
        private volatile int channels;
        private volatile int sampleRate;
        private volatile String tag;

        private AudioTrackChannel() {
        }

        private void pause() {
            // Uninitialized tracks are skipped because pause on them throws IllegalStateException.
            if (this.audioTrack != null && this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                this.audioTrack.pause();
                this.audioTrack.flush();
            }
        }

        public boolean hasTrack() {
            return this.audioTrack != null;
        }

        public boolean isPlaying() {
            // True for an initialized track that is playing or paused.
            return hasTrack() && this.sampleRate != 0 && this.audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && this.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED;
        }

        public void release() {
            if (this.audioTrack != null) {
                this.audioTrack.release();
                this.audioTrack = null;
            }
            this.sampleRate = 0;
            this.channels = 0;
        }

        public long getPositionUs() {
            // Frames played times 1,000,000 divided by the rate; for example, 88200 frames at
            // 44100 Hz gives 2,000,000 us.
            return (this.audioTrack == null || this.sampleRate == 0) ? 0L :
                    (this.audioTrack.getPlaybackHeadPosition() * 1000000L) / this.sampleRate;
        }

        public void createTrack(int rate, int channels) {
            // Zero or negative values leave the track as it is, and an unchanged format is a
            // no-op, so tracks survive buffers that repeat their format.
            if (rate <= 0 || channels <= 0 || (this.sampleRate == rate && this.channels == channels)) {
                return;
            }
            this.sampleRate = rate;
            this.channels = channels;
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            // Stream-mode 16-bit PCM with twice the minimum buffer; channel counts above one
            // become stereo.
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

        private void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return this.tag;
        }

        private void writeBuffer(byte[] data) {
            if (data != null && data.length > 0 && this.audioTrack != null &&
                    this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                this.audioTrack.write(data,0,data.length);
                // play follows every write, so a track paused by setAudioData or resetBuffers
                // resumes with the new data.
                this.audioTrack.play();
            }
        }

        public void setVolume(@FloatRange(from = 0.0f, to = 1.0f) float volume){
            if (this.audioTrack != null) {
                audioTrack.setVolume(volume);
            }
        }
    }
}

/*
 * Reads audio from a file and hands it to the player one decoded frame at a time. createSession
 * releases any earlier decoder, opens a new one for the given path and returns a session that
 * carries the stream's sample rate, channel count and volume. getStatus then fills one reused
 * MediaChunk per call, so each returned chunk is overwritten by the next call. createSession is
 * the only place that chunk is created, so it runs before getStatus.
 */
package com.elnenor.videotemplatelibs.player.audio;

import com.elnenor.media.AVAudioDecoder;
import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.player.port.FrameStatus;
import com.elnenor.videotemplatelibs.player.port.FrameInfo2;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;
import com.elnenor.videotemplatelibs.player.r.MediaChunk;
import com.elnenor.videotemplatelibs.player.source.ImageParams;
import com.elnenor.videotemplatelibs.player.r.PlaybackSourceImpl;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

public class AudioDecoderSource implements PlayerPort<ImageParams> {

    private AVAudioDecoder decoder;
    private long duration;
    /**
     * One chunk serves every session and frame; createSession resets it instead of allocating a
     * new one.
     */
    private MediaChunk frameData;
    private AVFrameInfo frameInfo;

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public void release() {
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }
    }

    @Override
    public void seekTo(int seekTo) {
        if (this.decoder != null) {
            this.decoder.seek(seekTo);
        }
    }

    @Override
    public FrameInfo2 createSession(ImageParams infoObj) {
        PlaybackSourceImpl sourceImpl = new PlaybackSourceImpl();
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }
        if (this.frameData == null) {
            this.frameData = new MediaChunk();
        } else {
            this.frameData.reset();
        }
        // Duration is cleared before the null check, so a session with no params reports zero.
        duration = 0L;
        if (infoObj == null) {
            return sourceImpl;
        }
        String path = infoObj.path;
        if (FileUtils2.isFileExist(path)) {
            this.decoder = new AVAudioDecoder();
            AVInfo info = new AVInfo();
            // Readiness needs a nonzero audio duration, sample rate and channel count; if create
            // fails the session stays not ready and duration stays 0.
            if (this.decoder.create(path, 0)) {
                AVUtils.avInfo(path, info, false);
                sourceImpl.setReady(
                        info.audioDuration != 0
                                && info.audioSampleRate != 0
                                && info.audioChannels != 0
                );
                // The stored duration is info.duration, while readiness checks info.audioDuration.
                this.duration = info.duration;
            }
            // The format fields are copied and the chunk is attached whether or not create
            // succeeded.
            this.frameData.sampleRate = info.audioSampleRate;
            this.frameData.channels = info.audioChannels;
            this.frameData.volume = infoObj.ratio;
            sourceImpl.setData(this.frameData);
        }
        return sourceImpl;
    }

    @Override
    public FrameStatus getStatus() {
        if (this.frameInfo == null) {
            this.frameInfo = new AVFrameInfo();
        }
        if (this.decoder != null) {
            // nextFrame fills frameInfo with the frame's format and pts; a null return marks the
            // end of the stream, which is reported through end.
            byte[] data = (byte[]) this.decoder.nextFrame(this.frameInfo);
            this.frameData.channels = this.frameInfo.channels;
            this.frameData.data = data;
            this.frameData.sampleRate = this.frameInfo.sampleRate;
            this.frameData.timestamp = this.frameInfo.pts;
            this.frameData.end = data == null;
        } else {
            // Without a decoder the chunk reports the end at once, at timestamp 0, and keeps its
            // previous data.
            frameData.timestamp = 0;
            this.frameData.end = true;
        }
        return this.frameData;
    }
}

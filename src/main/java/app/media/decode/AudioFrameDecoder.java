/*
 * Decodes an audio file into PCM frames through an AVAudioDecoder, starting at
 * AudioParams.startMs, optionally stopping at a set duration, and optionally fading out linearly
 * before an end point. open must succeed before nextFrame returns data; it records the start,
 * works out the fade end, creates the decoder and seeks to the start. nextFrame reuses one
 * MediaChunk and one AVFrameInfo, so each returned chunk is overwritten by the next call. seekTo
 * and reset clear the end-of-stream flag and move the decoder, never earlier than startMs.
 */
package app.media.decode;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVAudioDecoder;
import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.player.r.MediaChunk;

/**
 * android音频解码，非线程安全
 */
public class AudioFrameDecoder implements FrameDecoder {

    /**
     * Used only in open to register the asset manager; it may be null, and then none is
     * registered.
     */
    private Context context;
    private AudioParams params;
    /**
     * endMs is computed only when fadeMs is positive and marks where the fade reaches zero volume;
     * otherwise it stays 0, which turns the fade off in isInFade.
     */
    private int startMs, endMs;
    /**
     * opened gates nextFrame; eof stops decoding until seekTo or reset clears it.
     */
    private boolean opened, eof;
    private MediaChunk outFrame;
    private AVFrameInfo frameInfo;
    private AVAudioDecoder decoder;

    public AudioFrameDecoder(Context context) {
        this.context = context;
    }

    @Override
    public int getStartTime() {
        return startMs;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    @Override
    public void release() {
        // The decoder is null until open creates it, so calling release before open does nothing.
        if (decoder != null) {
            decoder.release();
        }
    }

    @Override
    public boolean reset() {
        return seekTo(startMs);
    }

    @Override
    public boolean seekTo(int ms) {
        // Clamping example: with startMs 1000, seekTo(200) seeks to 1000.
        ms = Math.max(startMs, ms);
        eof = false;
        if (decoder != null) {
            // Returns false when open never got as far as creating the decoder.
            return decoder.seek(ms);
        }
        return false;
    }

    public boolean open(AudioParams params) {
        this.params = params;
        // A null params or an empty path fails before any decoder exists; the params reference is
        // still stored.
        if (params == null || TextUtils.isEmpty(params.path)) {
            return false;
        }
        //是否assets路径
        if (params.path.contains("file:///android_asset/")) {
            if (context != null) {
                //设置assets管理器，以便访问音频内容
                AVUtils.setAssetManager(context.getAssets());
            }
        }
        startMs = params.startMs;
        // Example: startMs 1000, durationMs 3000 and a file duration of 5000 give endMs 4000;
        // durationMs 0 gives 5000; durationMs 6000 is clamped to 5000.
        if (this.params.fadeMs > 0) {
            AVInfo info = new AVInfo();
            AVUtils.avInfo(params.path, info, false);
            int duration = info.duration;
            if (params.durationMs > 0) {
                endMs = params.startMs + params.durationMs;
            } else {
                endMs = duration;
            }
            if (endMs > duration) {
                endMs = duration;
            }
        }
        int sampleRate = params.sampleRate;
        int channels = params.channelCount;

        decoder = new AVAudioDecoder();
        decoder.setDataReusable(false);//自行回收帧数据堆
        // The result of create sets opened, and the seek runs only on success, so the first frame
        // comes from the clip start.
        opened = decoder.create(params.path, 0, sampleRate, channels);
        if (opened) {
            decoder.seek(startMs);
        }
        return opened;
    }

    @Override
    public MediaChunk nextFrame() {
        if (eof || !opened) {
            return null;
        }
        if (frameInfo == null) {
            frameInfo = new AVFrameInfo();
        }
        byte[] audioData = (byte[]) decoder.nextFrame(frameInfo);
        // A null buffer means the decoder is exhausted: eof is set and null is returned.
        if (audioData != null) {
            if (outFrame == null) {
                outFrame = new MediaChunk();
            }
            //更新时间戳
            outFrame.timestamp = frameInfo.pts;
            outFrame.data = audioData;
            outFrame.channels = frameInfo.channels;
            outFrame.sampleRate = frameInfo.sampleRate;
            // getEndMs is 0 when there is no duration, so only then does playback run to the end
            // of the file; otherwise the first frame whose pts reaches the end is still returned,
            // flagged as the end.
            int endTime = params.getEndMs();
            if (endTime > 0) {
                eof = frameInfo.pts >= endTime;
                outFrame.end = eof;
            }
            // Fade example: endMs 4000, fadeMs 500, pts 3800 gives volume (4000-3800)/500 = 0.4;
            // pts 3500 gives 1.0.
            if (isInFade(frameInfo.pts)) {
                float vol = (float) (endMs - frameInfo.pts) / params.fadeMs;
                outFrame.data = applyVolume(outFrame.data, vol);
            }
            return outFrame;
        } else {
            eof = true;
        }
        return null;
    }

    private byte[] applyVolume(byte[] data, float vol) {
        if (data == null) {
            return null;
        }
        // Volume is clamped to 0..1 and multiplied into every 16-bit little-endian sample of the
        // buffer in place.
        vol = vol > 1 ? 1 : vol;
        vol = vol < 0 ? 0 : vol;
        // A trailing odd byte is left as is. Example: bytes 0x10 0x00 are sample 16; at volume 0.5
        // they become 8.
        for (int i = 0; i + 1 < data.length; i += 2) {
            short sample = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
            sample = (short) (sample * vol);
            data[i] = (byte) sample;
            data[i + 1] = (byte) (sample >> 8);
        }
        return data;
    }

    private boolean isInFade(int pts) {
        // A frame is faded when its pts lies within [endMs - fadeMs, endMs], or once eof has been
        // set.
        return params != null && params.fadeMs > 0 && endMs > 0 && ((pts <= endMs && pts >= endMs - params.fadeMs) || eof);
    }


    /**
     * Caller-filled settings; sampleRate and channelCount are passed to the decoder's create call.
     */
    public static class AudioParams {

        public String path;

        public int sampleRate;
        public int channelCount;

        //单位：ms
        public int startMs;
        public int durationMs;
        public int fadeMs;

        public boolean hasDuration() {
            return durationMs > 0;
        }

        public int getEndMs() {
            // Example: startMs 1000 and durationMs 3000 give 4000; durationMs 0 gives 0, meaning
            // no end limit.
            return hasDuration() ? startMs + durationMs : 0;
        }
    }
}

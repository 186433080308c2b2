/*
 * Produces the audio for a timeline as a series of fixed-length chunks, each holding at most one
 * frame from the secondary ("source") windows and one from the primary ("template") windows.
 * setData must run first to load both window lists, the sample rate, the channel count and the
 * duration. nextChunk then finds the window of each list that covers the shared position cursor,
 * reads a frame from it or substitutes a cached silent frame, and advances the cursor by one
 * chunk's duration. seek and reset move the cursor and reposition or release the windows,
 * synchronized with nextChunk.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import app.media.decode.PcmFrameDecoder;
import com.elnenor.videotemplatelibs.player.r.MediaChunk;
import com.elnenor.videotemplatelibs.player.r.PlaybackBuffer;
import com.elnenor.videotemplatelibs.rhythm.provider.data.Timeline;

import java.util.ArrayList;
import java.util.List;

public class AudioMixer {

    /**
     * Primary windows; frames read from them are tagged "template", while frames from
     * sourceSources are tagged "source".
     */
    private List<DecoderWindow> templateSources;
    private List<DecoderWindow> sourceSources;
    /**
     * Playback cursor in milliseconds, shared by nextChunk, seek and reset.
     */
    private int position;
    private int totalDuration;
    /**
     * Silent frame built from sampleRate and channels; reused for every gap and cleared on reset.
     */
    private MediaChunk silence;
    private int sampleRate;
    private int channels;
    private int frameDurationMs;

    /**
     * Fixed at setData: a list that was non-empty then adds one frame to every chunk, with silence
     * where no window covers the cursor, so the chunk layout does not change mid-stream.
     */
    private boolean hasSourceSources = false;
    private boolean hasTemplateSources = false;

    /**
     * 获取静音帧（懒加载）
     */
    private MediaChunk getSilence() {
        // Built on first need, after setData has fixed sampleRate and channels.
        if (silence == null) {
            silence = PcmFrameDecoder.createFrame(sampleRate, channels);
        }
        return silence;
    }

    /**
     * A null timeline keeps the earlier values but still applies the defaults and recomputes
     * frameDurationMs.
     */
    public void setData(Timeline timeline) {
        if (timeline != null) {
            // trackIndex is taken as the sample rate.
            sampleRate = timeline.trackIndex;
            channels = timeline.channel;
            templateSources = timeline.primaryItems;
            sourceSources = timeline.secondaryItems;
            totalDuration = timeline.getDuration();
            hasSourceSources = sourceSources != null && sourceSources.size() > 0;
            hasTemplateSources = templateSources != null && templateSources.size() > 0;
        }
        if (sampleRate <= 0) {
            //取默认值
            sampleRate = 44100;
        }
        if (channels <= 0) {
            channels = 2;//取默认值
        }
        // One chunk is counted as 1024 samples: at 44100 Hz, 44100 / 1024 = 43 in integer
        // division, and 1000 / 43 = 23 ms per chunk.
        frameDurationMs = 1000 / (sampleRate / 1024);
    }

    /**
     * Returns null once neither list has a window covering the cursor, which ends the stream;
     * otherwise the source frame is added first, then the template frame.
     */
    public synchronized PlaybackBuffer nextChunk() {
        DecoderWindow templateSource = findSource(templateSources, position);
        DecoderWindow sourceSource = findSource(sourceSources, position);
        if (templateSource == null && sourceSource == null) {
            //音频流结束了
            return null;
        }
        PlaybackBuffer chunk = new PlaybackBuffer();
        chunk.chunks = new ArrayList<>();
        MediaChunk frame = null;
        if (hasSourceSources) {
            if (sourceSource == null) {
                frame = getSilence();
            } else {
                // Anything that is not a MediaChunk, null included, is replaced by silence.
                Object object = sourceSource.readFrame();
                if (object instanceof MediaChunk) {
                    frame = (MediaChunk) object;
                } else {
                    frame = getSilence();
                }
            }
            if (frame != null) {
                frame.tag = "source";
            }
            chunk.chunks.add(frame);
        }
        if (hasTemplateSources) {
            if (templateSource == null) {
                frame = getSilence();
            } else {
                Object object = templateSource.readFrame();
                if (object instanceof MediaChunk) {
                    frame = (MediaChunk) object;
                } else {
                    frame = getSilence();
                }
            }
            if (frame != null) {
                frame.tag = "template";
            }
            chunk.chunks.add(frame);
        }
        // The chunk keeps the time it was read at, and end is judged before the cursor moves on.
        chunk.timestamp = position;
        chunk.end = position >= totalDuration;
        position += frameDurationMs;
        return chunk;
    }

    /**
     * 重置播放器
     */
    public synchronized void reset() {
        position = 0;
        silence = null;
        // Every window in both lists is released.
        resetSources(templateSources);
        resetSources(sourceSources);
    }

    /**
     * 定位到指定时间
     *
     * @param time 定位时间（毫秒）
     * @return 是否定位成功
     */
    public synchronized boolean seek(int time) {
        // The cursor moves even when no window covers time; the result is true if the covering
        // window of either list seeked successfully.
        position = time;
        boolean exist = seekSources(templateSources, time);
        boolean exist2 = seekSources(sourceSources, time);
        return exist || exist2;
    }

    /**
     * Linear scan returning the first window containing time, so with overlapping windows the
     * earlier one in the list wins; null for a null or empty list.
     */
    private DecoderWindow findSource(List<DecoderWindow> sources, int time) {
        if (sources != null && sources.size() > 0) {
            for (DecoderWindow source : sources) {
                if (source.contains(time)) {
                    return source;
                }
            }
        }
        return null;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    /**
     * 重置所有音频源
     */
    private void resetSources(List<DecoderWindow> sources) {
        if (sources != null && sources.size() > 0) {
            for (DecoderWindow source : sources) {
                source.release();
            }
        }
    }

    /**
     * 定位到指定时间
     *
     * @return 是否定位成功
     */
    private boolean seekSources(List<DecoderWindow> sources, int time) {
        DecoderWindow exist = findSource(sources, time);
        boolean ok = false;
        if (exist != null) {
            // The seek offset is relative to the window's own start: time 5000 in a window
            // starting at 3000 seeks to 2000. Every other window in the list is reset.
            ok = exist.seekRelative(time - exist.getStartIndex());
        }
        if (sources != null && sources.size() > 0) {
            for (DecoderWindow source : sources) {
                if (source != null && source != exist) {
                    source.reset();
                }
            }
        }
        return ok;
    }
}

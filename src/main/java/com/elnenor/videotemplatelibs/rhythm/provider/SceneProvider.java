/*
 * Wraps an AudioMixer loaded from a Timeline. load builds a new mixer, seeks to frame 0 and
 * reports whether the timeline has items; the other methods return null, false or 0 until load
 * succeeds.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import com.elnenor.videotemplatelibs.player.r.PlaybackBuffer;
import com.elnenor.videotemplatelibs.rhythm.provider.data.Timeline;

public class SceneProvider {

    private AudioMixer source;

    public boolean load(Timeline data) {
        if (data == null) {
            return false;
        }
        source = new AudioMixer();
        source.setData(data);
        seek(0);
        return data.hasItems();
    }

    public PlaybackBuffer getPlayer() {
        return source != null ? source.nextChunk() : null;
    }

    /**
     * Only resets the mixer; the field keeps its reference.
     */
    public void release() {
        if (source != null) {
            source.reset();
        }
    }

    /**
     * 跳转到指定帧.
     *
     * @param frameIndex 帧索引
     * @return 如果执行Seek操作，返回true
     */
    public boolean seek(int frameIndex) {
        return source != null && source.seek(frameIndex);
    }

    public int getDuration() {
        return source != null ? source.getTotalDuration() : 0;
    }
}

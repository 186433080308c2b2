package com.elnenor.video.save.audio;

/**
 * @Description: 音频分段
 */
public class AudioSegment {
    /**
     * 分段路径
     */
    public String path;
    /**
     * 时长，单位:ms
     */
    public long duration;
}

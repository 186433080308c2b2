/*
 * Mutable holder of clip-editing settings with public fields and no logic. Defaults: scale and
 * volume 1, enabled true, no delay between clips, 4 threads, a frame step of 1 and 10 retries; the
 * matrix arrays stay null until set.
 */
package com.elnenor.video.params;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.resource.FilterRes;
import com.elnenor.video.media.VideoInfo2;

public class EditParams {
    public String sourcePath;
    public String outputPath;
    public long duration;
    public String name;
    public long timeOffset;
    public float scale = 1;
    public float volume = 1;
    public int width;
    public int height;
    /**
     * Carries the parsed VideoInfo2 of sourcePath, and may be null if parsing failed.
     */
    public VideoInfo2 sourceInfo;
    public int quality;
    public float intensity;
    public BeautyShapeBean beautyShape;
    public long startTime;
    public long endTime;
    public int delay = 0;//片段之间的间隔时间，默认0
    public int fps;
    public int bitrate;
    public int rotation;
    public boolean hasAudio;
    public boolean enabled = true;
    public String audioPath;
    //滤镜的id
    public int filterId;
    public FilterRes filter;
    //线程数
    public int threadCount = 4;
    //帧的步长
    public int step = 1;
    //重试次数
    public int maxRetries = 10;
    //美型矩阵
    public float[] matrix;
    //变换矩阵
    public float[] transform;
}

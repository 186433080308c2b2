package app.video.export;

import com.elnenor.media.AVInfo;

/**
 * 视频输出的组合参数
 */
public class ExportRequest {
    public String sourcePath;
    public String outputPath;

    /**
     * 保留视频原始声音
     */
    public boolean keepAudio;

    /**
     * 要提取视频的起始时间段
     */
    public int startMs;

    /**
     * 要提取视频的时长
     */
    public int durationMs;

    /**
     * 期望输出视频和源视频宽高中较短的一边
     */
    public int targetSize;

    /**
     * 从外部传入的Info信息, 可以提升效率, 避免重复操作
     */
    public AVInfo info;

    /**
     * 期望的视频帧率, 0表示不处理, 帧率由源视频决定
     */
    public int frameRate;

    /**
     * 在处理视频前, 对视频进行旋转的角度, 这个角度会和源文件中读取的校正角度叠加
     */
    public int rotation;
}

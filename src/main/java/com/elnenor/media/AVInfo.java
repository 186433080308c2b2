package com.elnenor.media;

/**
 * What AVUtils.avInfo reads from a media file. Times are in ms. Codec ids follow the numbering of
 * the native library this package stands in for (28 H.264, 174 H.265, 86018 AAC); an audio codec
 * id of -1 means the file has no sound.
 */
public class AVInfo {
    public static final int CODEC_H264 = 28;
    public static final int CODEC_HEVC = 174;
    public static final int CODEC_MPEG4 = 13;
    public static final int CODEC_AAC = 86018;

    public int duration;
    public int width;
    public int height;
    public int frameCount;
    public int videoRotation;
    public int videoCodecId = -1;
    public int videoBitRate;
    public int colorFormat;
    /** Key frame times in ms, ascending; read by avInfo(path, info, true), else null. */
    public int[] keyFrameTime;
    public int audioCodecId = -1;
    public int audioDuration;
    public int audioSampleRate;
    public int audioChannels;

    public static String getCodeId(int codecId) {
        switch (codecId) {
            case CODEC_H264:
                return "h264";
            case CODEC_HEVC:
                return "hevc";
            case CODEC_MPEG4:
                return "mpeg4";
            case CODEC_AAC:
                return "aac";
            default:
                return "unknown(" + codecId + ")";
        }
    }

    static int codecIdOf(String mime) {
        if (mime == null) return -1;
        switch (mime) {
            case "video/avc":
                return CODEC_H264;
            case "video/hevc":
                return CODEC_HEVC;
            case "video/mp4v-es":
                return CODEC_MPEG4;
            case "audio/mp4a-latm":
                return CODEC_AAC;
            default:
                return 0;
        }
    }
}

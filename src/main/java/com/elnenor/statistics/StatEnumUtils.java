/*
 * Groups enum types whose constants carry labels for statistics, plus one helper that maps a video
 * duration to a constant of the library enum StatConfig.VideoTotalTime. Most enums store a string
 * that GetValue returns, and WatermarkLogoType stores an int. Several others have no field and
 * offer only their constant names. matchTotalTime fills a static EnumSet with every VideoTotalTime
 * constant on its first call and reuses it afterwards.
 */
package com.elnenor.statistics;

import com.elnenor.videologlibs.config.StatConfig;

import java.util.EnumSet;

/**
 * 数据统计枚举类型
 */

public class StatEnumUtils{

    /**
     * Divides the input by 1000 as a float before testing, so 7500 becomes 7.5f. EnumSet iterates
     * in declaration order, so the first constant whose check accepts the value is returned.
     * Returns null when no constant accepts it.
     */
    public static StatConfig.VideoTotalTime matchTotalTime(long totalTime) {
        // Built lazily on the first call and kept in the static field for every later call.
        if (videoTotalTimes == null) {
            videoTotalTimes = EnumSet.allOf(StatConfig.VideoTotalTime.class);
        }
        if (videoTotalTimes != null) {
            for (StatConfig.VideoTotalTime videoTotalTime : videoTotalTimes) {
                if (videoTotalTime.check(totalTime / 1000.0F)) return videoTotalTime;
            }
        }
        return null;
    }


    /**
     * Shared by all calls; null until matchTotalTime first runs.
     */
    private static EnumSet<StatConfig.VideoTotalTime> videoTotalTimes;
    /**
     * Deprecated, so any use compiles with a warning. GetValue returns the camera-side label given
     * to each constant.
     */
    @Deprecated
    public enum CamerSwitch {
        CAMER_SWICHT_1("前置"),
        CAMER_SWICHT_2("后置");

        private String m_value;

        CamerSwitch(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }


    /**
     * Declares no constants, so values() returns an empty array and no instance can exist.
     */
    public enum SharePage
    {
        ;
    }


    /**
     * These constants have no label field, so their names are the only text they carry. Renaming
     * one changes what name() and toString() return.
     */
    public enum ActivityEntry
    {
        侧栏页,
        分享页;
    }


    /**
     * Each stored number equals the constant's position, from 0 for logo_0000 to 8 for logo_0008.
     * GetValue returns the stored int, not ordinal(), so reordering the constants would not change
     * it.
     */
    public enum WatermarkLogoType
    {
        logo_0000(0),
        logo_0001(1),
        logo_0002(2),
        logo_0003(3),
        logo_0004(4),
        logo_0005(5),
        logo_0006(6),
        logo_0007(7),
        logo_0008(8);
        private int m_value;

        WatermarkLogoType(int value)
        {
            m_value = value;
        }

        public int GetValue()
        {
            return m_value;
        }
    }

    /**
     * GetValue returns the label, so COUNTDOWN_TIME_3S gives "3s". COUNTDOWN_TIME_CLOSE carries an
     * off label instead of a duration.
     */
    public enum CountdownTime {
        COUNTDOWN_TIME_CLOSE("关"),
        COUNTDOWN_TIME_1S("1s"),
        COUNTDOWN_TIME_2S("2s"),
        COUNTDOWN_TIME_3S("3s"),
        COUNTDOWN_TIME_10S("10s");

        private String m_value;

        CountdownTime(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    public enum FlashMode {
        FLASH_MODE_OPEN("开"),
        /**
         * FLASH_MODE_CLOSE has the same label as COUNTDOWN_TIME_CLOSE and ConmmonSwicht.CLOSE, so
         * the label alone does not show which enum it came from.
         */
        FLASH_MODE_CLOSE("关"),
        FLASH_MODE_AUTO("自动"),
        FLASH_MODE_TORCH("手电筒");

        private String m_value;

        FlashMode(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * 普通开关
     */
    @Deprecated
    public enum ConmmonSwicht {
        /**
         * Deprecated on/off pair whose two labels match FLASH_MODE_OPEN and FLASH_MODE_CLOSE.
         */
        OPEN("开"),
        CLOSE("关");

        private String m_value;

        ConmmonSwicht(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }


    /**
     * GetValue gives the category label, so FilterRes returns "滤镜".
     */
    public enum ResourceType {
        FilterRes("滤镜"),
        LightEffectRes("光影"),
        TextRes("态度"),
        VideoTextRes("视频文字"),
        MusiceRes("音乐");
        private String m_value;

        ResourceType(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    //图片来源
    public enum PicFrom {
        /**
         * A picture source that has no label field and is identified only by constant name.
         */
        相册选图,
        拍摄;
    }

    //照片尺寸
    public enum PictureSize {
        /**
         * Labels are returned exactly as stored, so PictureSize1_1 reports "1_1" and
         * PictureSizefull reports "full".
         */
        PictureSize9_16竖("9:16"),
        PictureSize3_4("3:4"),
        PictureSize1_1("1_1"),
        PictureSizefull("full");

        private String m_value;

        PictureSize(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }


    /**
     * One constant for each sign-in method, each reported through its label.
     */
    public enum LoginType {
        PHONE("手机号"),
        WEIXIN("微信"),
        SINA("微博");
        private String m_value;

        LoginType(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Seven face-shape categories, and every label ends with the same character 脸.
     */
    public enum FaceID {
        EllipseFace("椭圆形脸"),
        HeartFace("心形脸"),
        SquareFace("方形脸"),
        RectangleFace("长方形脸"),
        DiamondFace("菱形脸"),
        CircularFace("圆形脸"),
        AngleFace("角形脸");
        private String m_value;

        FaceID(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Where a teaching line came from; GetValue gives the source label.
     */
    public enum TeachLineFrom {
        TEACH_LINE_FROM_OFFICIAL("官方"),
        TEACH_LINE_FROM_ACTIVITY("活动"),
        TEACH_LINE_FROM_CUSTOM("自定义");
        private String m_value;

        TeachLineFrom(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * The two ways a teaching line is displayed, each with its own label.
     */
    public enum TeachLineShowMode {
        TEACH_LINE_SHOW_COMPOSITION("线框"),
        TEACH_LINE_SHOW_TRANSPARENT("蒙层");
        private String m_value;

        TeachLineShowMode(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Share targets identified only by constant name. Mixed names such as QQ空间 and facebook are
     * the exact text that name() returns.
     */
    public enum BlogType {
        朋友圈,
        微信好友,
        微博,
        QQ空间,
        QQ好友,
        短信,
        facebook,
        instagram,
        twitter,
        在一起;
    }

    /**
     * Two video quality levels, each with a label.
     */
    public enum VideoSize{
        VIDEO_SIZE_HIGHT("高清"),
        VIDEO_RSIZE_COMMON("普通");
        private String m_value;
        VideoSize(String m_value) {
            this.m_value = m_value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Three playback speeds; the label, not the declaration order, is the reported text.
     */
    public enum VideoSpee{
        VIDEO_SPEE_NORMAL("正常"),
        VIDEO_SPEE_FAST("快速"),
        VIDEO_SPEE_LOW("慢速");
        private String m_value;
        VideoSpee(String m_value) {
            this.m_value = m_value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Deprecated. Labels give the ratio as width:height text, so VIDEO_RATIO_235_100 reports
     * "2.35:1".
     */
    @Deprecated
    public enum VideoRatio{
        VIDEO_RATIO_9_16("9:16"),
        VIDEO_RATIO_16_9("16:9"),
        VIDEO_RATIO_1_1("1:1"),
        VIDEO_RATIO_235_100("2.35:1"),
        VIDEO_RATIO_3_4("3:4");
        private String m_value;

        VideoRatio(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Deprecated. Each label is a number of seconds followed by the same suffix, so VIDEO_TIME_15S
     * gives "15秒".
     */
    @Deprecated
    public enum VideoTime{
        VIDEO_TIME_5S("5秒"),
        VIDEO_TIME_7S("7秒"),
        VIDEO_TIME_10S("10秒"),
        VIDEO_TIME_15S("15秒"),
        VIDEO_TIME_30S("30秒"),
        VIDEO_TIME_60S("60秒"),
        VIDEO_TIME_120S("120秒"),
        VIDEO_TIME_180S("180秒");
        private String m_value;
        VideoTime(String m_value) {
            this.m_value = m_value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Deprecated. SUSECTION_FREE and SUSECTION_BY_MUSIC carry descriptive labels, while the other
     * constants carry a segment count.
     */
    @Deprecated
    public enum VideoSubsection{
        SUSECTION_FREE("不限"),
        SUSECTION_2("2段"),
        SUSECTION_3("3段"),
        SUSECTION_4("4段"),
        SUSECTION_5("5段"),
        SUSECTION_6("6段"),
        SUSECTION_BY_MUSIC("跟随音乐");
        private String m_value;
        VideoSubsection(String m_value) {
            this.m_value = m_value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Deprecated pair of recording modes, each with a label.
     */
    @Deprecated
    public enum SubsectionStyle{
        MODE_7S("7秒模式"),
        MODE_SECTION("分段模式");
        private String m_value;
        SubsectionStyle(String m_value) {
            this.m_value = m_value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Where a video text runs; VIDEO_CUSTOM shares its label with TEACH_LINE_FROM_CUSTOM.
     */
    public enum VideoTextPosition{
        VIDEO_START("开场"),
        VIDEO_ALL("全场"),
        VIDEO_END("终场"),
        VIDEO_CUSTOM("自定义");
        private String m_value;
        VideoTextPosition(String m_value) {
            this.m_value = m_value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Whether a video logo sits at the head or the tail.
     */
    public enum VideoLogPosition{
        VIDEO_HEAD("片首"),
        VIDEO_TAIL("片尾");
        private String m_value;
        VideoLogPosition(String m_value) {
            this.m_value = m_value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Button kinds identified only by constant name, with no label field.
     */
    public enum ButtonType{
        朋友圈解锁,
        五星好评解锁,
        立即下载,
        立即使用;
    }

    /**
     * Picture sizes with labels written as colon ratios, such as "4:3".
     */
    public enum ActivityPicSize{
        ACTIVITY_PIC_SIZE_3_4("3:4"),
        ACTIVITY_PIC_SIZE_4_3("4:3"),
        ACTIVITY_PIC_SIZE_1_1("1:1");
        private String m_value;
        ActivityPicSize(String m_value) {
            this.m_value = m_value;
        }
        public String GetValue() {
            return m_value;
        }
    }


    /**
     * Blur types identified only by constant name, with no label field.
     */
    public enum Blurtype
    {
        辐射,
        线状;
    }
}

/*
 * Defines every GPU filter effect as an enum constant carrying a fixed int value, which callers
 * store and later turn back into a constant with getType. Values are 0 for NONE and 1001 to 1111
 * for effects, but declaration order is not value order: 1105 to 1111 are declared before 1036 to
 * 1104. getType searches by value, so it does not care about that order, while FilterData2 maps
 * values to name indexes by arithmetic instead.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.data;

import app.gpu.GPUFilterBase;

/**
 * GPU FilterType
 */


 public enum  GPUFilterType implements GPUFilterBase {
    /**
     * 无类型
     */
    NONE(0),

    /**
     * 抖动
     */
    DOU_YIN_SHAKE(1001),
    /**
     * 重影
     */
    SHADOWING(1002),
    /**
     * 线性故障
     */
    LINEARGLITCH(1003),
    DOU_YIN_70S(1004),
    /**
     * 扭曲电视
     */
    DISTORTEDTV(1005),
    /**
     * 抖动毛刺
     */
    GLITCHBURR(1006),
    VHS_V3(1007),
    /**
     * 抖音故障
     */
    DOU_YIN_BURR(1008),
    /**
     * 抖音X_signal
     */
    DOU_YIN_X_SIGNAL(1009),
    BLUSHING(1010),
    /**
     * 老旧电视
     */
    SCANVIBRATE2(1011),
    /**
     * 电视故障
     */
    TVGLITCH(1012),
    MICRO_NOISE(1013),
    DAZZLING(1014),
    /**
     * r闪
     */
    COLOR_R_BEAT(1015),
    /**
     * rgb闪
     */
    COLOR_RGB_BEAT(1016),
    /**
     * 九重镜像
     */
    MIRROR9(1017),
    /**
     * 双重镜像
     */
    MIRROR2(1018),
    /**
     * 双重镜像Y（上下显示）
     */
    MIRROR2_Y(1019),
    /**
     * 四重镜像
     */
    MIRROR4(1020),
    /**
     * 抖音zoom
     */
    DOU_YIN_ZOOM(1021),
    /**
     * 心跳滤镜
     */
    HEARTBEAT(1022),
    /**
     * 灵魂出窍滤镜(覆叠)
     */
    SOULSTUFF(1023),
    /**
     * 多重影像
     */
    MULTIPLE_SCREEN(1024),
    /**
     * 多重影像
     */
    MULTIPLE_SCREEN_3(1025),
    /**
     * 多重影像
     */
    MULTIPLE_SCREEN_4(1026),
    /**
     * 微信49格(4x9图格)
     */
    MICRO_4_9_GRID(1027),
    /**
     * 抖音模糊
     */
    DOU_YIN_BLURRED(1028),
    /**
     * 抖音幻象
     */
    DOU_YIN_ILLUSION(1029),
    /**
     * 高斯模糊
     */
    GAUSSIAN_BLUR(1030),
    /**
     * 高斯模糊1
     */
    SCALE_BG_BLUR(1031),
    /**
     * 微信钱币滤镜
     */
    MONEY(1032),
    /**
     * 微信开场景
     */
    OPEN_SCENE(1033),
    /**
     * 微信照明滤镜
     */
    LIGHTING(1034),

    /**
     * 微信画中画
     */
    PIP(1035),
    /**
     * 倾斜镜像
     */
    MIRROR_TILT(1105),

    /**
     * 心跳v2
     */
    HEARTBEAT_V2(1106),

    /**
     * 70s风格
     */
    DOU_YIN_70S_V3(1107),

    /**
     * X错位横栏
     */
    DISLOCATION_X(1108),

    /**
     * Y错位横栏
     */
    DISLOCATION_Y(1109),

    /**
     * 右侧分屏
     */
    MULTIPLE_RIGHT(1110),

    /**
     * 横栏分屏
     */
    MULTIPLE_TOP(1111),

    /**
     * 微信落雪
     */
    LIGHT_SNOW(1036),
    /**
     * 微信墨水
     */
    INKWELL(1037),

    SMOOTH_SCALE_ENLARGE_NARROW(1038),

    BEAUTY(1039),
    VIGNETTE(1040),
    MOSAIC(1041),
    ADJUST(1042),
    BRIGHTNESS(1043),
    CONTRAST(1044),
    EXPOSURE(1045),
    HUE(1046),
    SATURATION(1047),
    SHARPEN(1048),
    /**
     * No constant holds 1049, so getType(1049) falls back to NONE.
     */
    DOUBLEWH(1050),
    GAME(1051),
    MONITOR(1052),
    NOSTALGIA(1053),
    PIXELGAME(1054),
    RIPPLE(1055),
    DIZZY(1056),
    DIZZY_V2(1057),
    NOTECOLOR(1058),
    SHADOWING_V2(1059),
    SPOOKY(1060),
    WEIRD(1061),
    XRAY(1062),
    ZOOM(1063),
    DROSTE(1064),
    FLASH(1065),
    TBBLUR(1066),
    TRIPLEFLASH(1067),
    DISTORTEDTV_V2(1068),
    GLITCHBURR_V2(1069),
    GLITCH(1070),
    LINEARGLITCH_V2(1071),
    NOISELINE(1072),
    PIXELSHIFT(1073),
    SCANVIBRATE(1074),
    VHS(1075),
    VHS_V2(1076),
    WAVYTWIST(1077),
    /**闪白闪黑*/
    DOU_YIN_FLASH_WHITE(1078),
    /**抖音70S	*/
    DOU_YIN_70S_V2(1079),
    /**抖动*/
    DOU_YIN_SHAKE_V2(1080),

    /** 微信水波纹*/
    MICRO_RIPPLE(1081),

    MICRO_NOISE_V1(1082),

    MICRO_NOISE_V2(1083),

    MICRO_NOISE_V3(1084),

    /** 微信哈哈镜*/
    MICRO_HAHA_JING(1085),

    /** 微信扩散*/
    MICRO_SPREAD(1086),

    /** 微信扫描线*/
    WEI_SHI_LINE(1087),

    /** 微信斜方格*/
    OBLIQUE_PLUS(1088),

    /** 微信6字节碎片*/
    COLOR_R_RGB_BEAT(1089),

    /** 圆心画幅减为70%*/
    FOODIE_FR4_70(1090),

    /** 圆心画幅减为40%*/
    FOODIE_FR4_40(1091),

    /** pip专用顺滑倍率变换*/
    SMOOTH_SCALE_ENLARGE(1092),
    /** pip专用顺滑倍率变换 */
    SMOOTH_SCALE_NARROW(1093),
    /** pip专用顺滑平移*/
    SMOOTH_TRANSLATION_LEFT(1094),

    /** pip专用顺滑平移*/
    SMOOTH_TRANSLATION_RIGHT(1095),

    /** pip专用顺滑平移*/
    SMOOTH_TRANSLATION_TOP(1096),

    /** pip专用顺滑平移*/
    SMOOTH_TRANSLATION_BTM(1097),

    BLUR_DIFF(1098),
    BLUR_MIX(1099),
    /** 透传*/
    BLUR_PASS(1100),
    SKIN_BEAUTY(1101),
    /**
     * 航拍高斯滤镜
     */
    TB_GAUSSIAN_BLUR(1102),
    GAUSS_PASS(1103),
    /**
     * 神笔
     */
    MAGIC_RECORD(1104),

    ;

    /**
     * Assigned only in the constructor and read through getValue, so each constant's value stays
     * fixed.
     */
    private int mValue;

    GPUFilterType(int value) {
        this.mValue = value;
    }

    /**
     * Maps a stored int back to its constant. For example, getType(1107) walks the constants until
     * DOU_YIN_70S_V3 matches and returns it, while an int that matches no constant, such as 1049
     * or 1200, returns NONE.
     */
    public static GPUFilterType getType(int value) {
        // Zero and negative values skip the scan; 0 would match NONE anyway, and no constant has a
        // negative value.
        if (value > 0) {
            GPUFilterType filterType = NONE;
            // Scans a fresh values() array on every call, and the first constant with an equal
            // value wins.
            for (GPUFilterType type : GPUFilterType.values()) {
                if (type.getValue() == value) {
                    filterType = type;
                    break;
                }
            }
            return filterType;
        }
        return NONE;
    }


    /**
     * Returns SMOOTH_SCALE_ENLARGE (1092) on every call, the same value that FilterData2.getName
     * gives a label of its own.
     */
    public static GPUFilterType randomSmoothStepType() {
        GPUFilterType filterType;
        filterType = SMOOTH_SCALE_ENLARGE;
        return filterType;
    }

    /**
     * This is the int that getType and FilterData2.getName compare. It is not the ordinal:
     * DOU_YIN_SHAKE has ordinal 1 but value 1001.
     */
    public int getValue() {
        return mValue;
    }
}

/*
 * Lists GPU filter effects, each bound to an integer code, and turns a code back into its constant
 * through getType. Codes cover 1001 to 1122 with only 1049 absent, and each code belongs to just
 * one constant, so a lookup by code is unambiguous. The constants are not in numeric order: after
 * PIP at 1035 the list jumps to 1092 through 1122, then returns to 1036 and climbs to 1104.
 */
package com.elnenor.videotemplatelibs.gpuimage.uitls;

import app.gpu.GPUFilterBase;

public enum  GPUFilterType implements GPUFilterBase {
    NONE(0),

    //抖音
    DOU_YIN_SHAKE(1001),
    SHADOWING(1002),
    LINEARGLITCH(1003),
    DOU_YIN_70S(1004),
    DISTORTEDTV(1005),
    GLITCHBURR(1006),
    VHS_V3(1007),
    DOU_YIN_BURR(1008),
    DOU_YIN_X_SIGNAL(1009),
    BLUSHING(1010), //红晕
    SCANVIBRATE2(1011),
    TVGLITCH(1012),
    MICRO_NOISE(1013),
    DAZZLING(1014),
    COLOR_R_BEAT(1015),
    COLOR_RGB_BEAT(1016),
    MIRROR9(1017),
    MIRROR2(1018),
    MIRROR2_Y(1019),
    MIRROR4(1020),
    DOU_YIN_ZOOM(1021),
    HEARTBEAT(1022),
    SOULSTUFF(1023),
    MULTIPLE_SCREEN(1024),
    MULTIPLE_SCREEN_3(1025),
    MULTIPLE_SCREEN_4(1026),
    MICRO_4_9_GRID(1027),
    DOU_YIN_BLURRED(1028),
    DOU_YIN_ILLUSION(1029),

    GAUSSIAN_BLUR(1030),//背景模糊
    SCALE_BG_BLUR(1031),//缩放背景模糊

    MONEY(1032), //金钱
    OPEN_SCENE(1033),
    LIGHTING(1034),
    PIP(1035),

    // 平移和放大滤镜
    SMOOTH_SCALE_ENLARGE(1092), // 放大

    SMOOTH_SCALE_NARROW(1093), // 缩小
    SMOOTH_TRANSLATION_LEFT(1094), // 向左平移
    SMOOTH_TRANSLATION_RIGHT(1095), // 向右平移
    SMOOTH_TRANSLATION_TOP(1096), // 向上平移
    SMOOTH_TRANSLATION_BTM(1097), // 向下平移

    MIRROR_TILT(1105), //镜面倾斜

    HEARTBEAT_V2(1106), //心动闪烁
    DOU_YIN_70S_V3(1107),//  抖音70s_v3

    DISLOCATION_X(1108), //抖音错位_向右
    DISLOCATION_Y(1109), //抖音错位_向上

    //分屏
    MULTIPLE_RIGHT(1110),
    MULTIPLE_TOP(1111),
    SPLIT_SCREEN_ANIMATION_LEFT(1112), //仿 Apple 分屏
    SPLIT_SCREEN_ANIMATION_RIGHT(1113),
    SPLIT_SCREEN_ANIMATION_TOP(1114),
    SPLIT_SCREEN_ANIMATION_BOTTOM(1115),
    SPLIT_SCREEN_ANIMATION(1116),

    FILM(1117),
    PIP_STATIC(1118),
    PIP_DYN_EXPANSION(1119),
    PIP_DYN_ZOOM(1120),
    PIP_DYN_MULTIPLE(1121),
    PIP_ERROR(1122),

    //微视
    LIGHT_SNOW(1036),
    /**
     * Together with LIGHT_SNOW above, the codes drop back to 1036 here and carry on from PIP's
     * 1035, after the run of 1092 to 1122 listed earlier.
     */
    INKWELL(1037),
    SMOOTH_SCALE_ENLARGE_NARROW(1038),
    //美肤
    BEAUTY(1039),
    //暗角
    VIGNETTE(1040),
    //马赛克
    MOSAIC(1041),
    //色相、饱和度、亮度、对比度、曝光
    ADJUST(1042),
    BRIGHTNESS(1043),
    CONTRAST(1044),
    EXPOSURE(1045),
    HUE(1046),
    SATURATION(1047),
    //锐化
    SHARPEN(1048),

    /**
     * Code 1049 is skipped between SHARPEN and DOUBLEWH, so getType(1049) finds no constant and
     * returns NONE.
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
    DOU_YIN_FLASH_WHITE(1078), //抖音闪白光
    DOU_YIN_70S_V2(1079),//  抖音70s_v2
    DOU_YIN_SHAKE_V2(1080), // 抖音抖_v2
    MICRO_RIPPLE(1081),
    MICRO_NOISE_V1(1082),
    MICRO_NOISE_V2(1083),
    MICRO_NOISE_V3(1084),
    MICRO_HAHA_JING(1085), // 恶搞镜
    MICRO_SPREAD(1086), // 微视伸展滤镜
    WEI_SHI_LINE(1087),
    OBLIQUE_PLUS(1088),
    COLOR_R_RGB_BEAT(1089),

    //食区滤镜
    FOODIE_FR4_70(1090),
    FOODIE_FR4_40(1091),

    //模糊算法
    BLUR_DIFF(1098), //! 3 去噪 (模糊,有边缘)
    BLUR_MIX(1099),  //! 2 模糊
    BLUR_PASS(1100), //! 1 去噪
    SKIN_BEAUTY(1101), //! 皮肤美白

    TB_GAUSSIAN_BLUR(1102), // 高斯模糊
    GAUSS_PASS(1103), //! 模糊(去噪点效果)

    MAGIC_RECORD(1104), //海报中的异型居中显示滤镜
    ;

    /**
     * Set once by the constructor and read through getValue, which getType compares against when
     * it searches.
     */
    private int mValue;

    GPUFilterType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Zero or a negative value returns NONE at once; otherwise a linear scan of values() returns
     * the constant whose code matches, e.g. 1036 gives LIGHT_SNOW. A positive code with no
     * constant, such as 1049 or 2000, also ends as NONE.
     */
    public static GPUFilterType getType(int value) {
        if (value <= 0) {
            return NONE;
        }
        GPUFilterType type = NONE;
        for (GPUFilterType t : GPUFilterType.values()) {
            if (t.getValue() == value) {
                type = t;
                break;
            }
        }
        return type;
    }

    /**
     * 返回第一个Smoothstep滤镜类型
     */
    public static GPUFilterType getSmoothStepType() {
        // SMOOTH_SCALE_ENLARGE holds 1092, the lowest code in the run of six scale and translation
        // filters that follow it in code order up to SMOOTH_TRANSLATION_BTM at 1097.
        return GPUFilterType.SMOOTH_SCALE_ENLARGE;
    }

}

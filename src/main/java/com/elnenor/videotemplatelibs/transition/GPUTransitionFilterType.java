package com.elnenor.videotemplatelibs.transition;

import app.gpu.GPUFilterBase;

/**
 * The transitions between two clips. Each constant carries the numeric id that templates and
 * scenes store (their transition id); getType turns an id back into the constant.
 */
public enum GPUTransitionFilterType implements GPUFilterBase {
    NONE(0),
    ALPHA(1),
    BLACK(2),
    WHITE(3),
    BLUR(4),
    ZOOM(5),
    ZOOM_IN(6),
    ZOOM_OUT(7),
    ZOOM_IN_CW(8),
    ZOOM_OUT_CW(9),
    ZOOM_ANY(10),
    PERLIN(11),
    CIRCLE_CROP(12),
    SQUARE_ANIM(13),
    RADIAL_BLUR(14),
    TOP_TO_BOTTOM(15),
    BOTTOM_TO_TOP(16),
    RIGHT_TO_LEFT(17),
    LEFT_TO_RIGHT(18),
    TOP_TO_BOTTOM_BLUR(19),
    BOTTOM_TO_TOP_BLUR(20),
    LEFT_TO_RIGHT_BLUR(21),
    RIGHT_TO_LEFT_BLUR(22),
    SECTOR_BLUR(23),
    RIPPLES(24),
    LINEARGLITCH(25),
    DOU_YIN_SHAKE(26),
    DOU_YIN_BURR(27),
    VHS_SHAKE(28),
    ROTATE_WHITE(29),
    ROTATE_ZOOM(30),
    MOVE_X_RIGHT(31),
    MOVE_X_LEFT(32),
    MOVE_Y_UP(33),
    MOVE_Y_DOWN(34),
    RADIAL_BLUR_ZOOM_OUT(35),
    RADIAL_BLUR_ZOOM_IN(36),
    COLOR_DISTANCE(37),
    ROTATE_RADIAL_BLUR(38),
    ROTATE_ZOOM_IN_BLUR(39),
    ROTATE_ZOOM_OUT_BLUR(40),
    ROTATE_ZOOM_IN_BLUR_v2(41),
    ROTATE_ZOOM_OUT_BLUR_v2(42),
    ROTATE_BLUR_CENTER(43),
    ROTATE_BLUR_CENTER_v1(44),
    CLEAR(45);

    private final int mValue;

    GPUTransitionFilterType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * How long a transition of the type lasts when the user picks it (ms): none for NONE, the
     * transitions' common length for the others.
     */
    public static int getTransitionDefaultDuration(GPUTransitionFilterType type) {
        return type == null || type == NONE ? 0 : (int) TransitionFilter.DEFAULT_DURATION;
    }

    /**
     * Zero, negative and unknown ids give NONE.
     */
    public static GPUTransitionFilterType getType(int value) {
        for (GPUTransitionFilterType t : values()) {
            if (t.mValue == value) {
                return t;
            }
        }
        return NONE;
    }
}

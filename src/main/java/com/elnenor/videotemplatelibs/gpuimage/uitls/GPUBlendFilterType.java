/*
 * Lists blend modes, each with an integer code, and maps a code back to its mode through getType.
 * Codes 0 to 11 each belong to exactly one mode, while the five channel modes from BLEND_RED to
 * BLEND_ALPHA all share -1.
 */
package com.elnenor.videotemplatelibs.gpuimage.uitls;

import app.gpu.GPUFilterBase;

public enum GPUBlendFilterType implements GPUFilterBase {
    BLEND_BLACK_WHITE_TRANSPARENCY(0),
    BLEND_SCREEN(1),
    BLEND_OVERLAY(2),
    BLEND_LINEAR_DODGE(3),
    BLEND_MULTIPLY(4),
    BLEND_NORMAL(5),
    BLEND_DARKEN(6),
    BLEND_DIFFERENCE(7),
    BLEND_COLOR_BURN(8),
    BLEND_COLOR_DODGE(9),
    BLEND_BASE_REFERENCE(10),
    BLEND_COLOUR(11),
    BLEND_RED(-1),
    BLEND_GREEN(-1),
    BLEND_BLUE(-1),
    BLEND_RGBA(-1),
    BLEND_ALPHA(-1)
    ;
    private int mValue;
    GPUBlendFilterType(int value) {
        mValue = value;
    }
    public int getValue() {
        return mValue;
    }

    /**
     * A value of 0 or below, including -1, returns BLEND_BLACK_WHITE_TRANSPARENCY at once, so the
     * -1 modes are never returned here; a positive code with no match, such as 12, falls back to
     * the same mode.
     */
    public static GPUBlendFilterType getType(int value) {
        if (value <= 0) {
            return BLEND_BLACK_WHITE_TRANSPARENCY;
        }
        GPUBlendFilterType type = BLEND_BLACK_WHITE_TRANSPARENCY;
        for(GPUBlendFilterType t : GPUBlendFilterType.values()) {
            if (t.getValue() == value) {
                type = t;
                break;
            }
        }
        return type;
    }
}

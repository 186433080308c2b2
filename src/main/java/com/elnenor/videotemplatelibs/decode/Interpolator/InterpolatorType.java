/*
 * Names six interpolator kinds as plain constants, with no values, fields or behaviour attached to
 * them here.
 */
package com.elnenor.videotemplatelibs.decode.Interpolator;

public enum InterpolatorType {
    NORMAL,
    DECELERATE,
    DECELERATE_ACCELERATE,
    ACCELERATE,
    ACCELERATE_DECELERATE,
    ADA
}

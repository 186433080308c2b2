/*
 * Draws a mask transition whose fragment shader receives one RGBA color in the mask uniform,
 * either opaque black or opaque white. The constructor picks the color once through setFilterType.
 * initLocations finds the uniform after the base lookups. applyUniforms then uploads the chosen
 * static array on every draw, after the base uniforms.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

/**
 * masker类型的转场：有黑色和白色两种
 */

public class MaskTransition extends TransitionFilter {
    private static final float[] BLACK_COLOR = {0.0f, 0.0f, 0.0f, 1.0f};
    private static final float[] WHITE_COLOR = {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * It starts as BLACK, but the constructor's setFilterType call always overwrites it.
     */
    private GPUTransitionFilterType filterType = GPUTransitionFilterType.BLACK;

    private int maskLocation;

    public MaskTransition(Context context, GPUTransitionFilterType filterType) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_mask));

        setFilterType(filterType);
    }

    private void setFilterType(GPUTransitionFilterType filterType) {
        // Only BLACK selects black. WHITE, any other enum value and null all fall through to
        // WHITE, so this field is never left null.
        if (filterType == GPUTransitionFilterType.BLACK) {
            this.filterType = GPUTransitionFilterType.BLACK;
        } else {
            this.filterType = GPUTransitionFilterType.WHITE;
        }
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        maskLocation = GLES20.glGetUniformLocation(getProgram(), "mask");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);

        // Sends one vec4 from offset 0 of the static array. For example, WHITE sends (1, 1, 1, 1).
        GLES20.glUniform4fv(maskLocation, 1, filterType == GPUTransitionFilterType.BLACK ? BLACK_COLOR : WHITE_COLOR, 0);
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }
}

/*
 * Draws a two-texture transition through the TransitionFilter base, pairing the default vertex
 * resource with the color_distance fragment resource. It adds one float uniform, power. Its
 * location is found once in initLocations, and the value is uploaded on every applyUniforms call
 * after the base uniforms.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class ColorDistanceTransition extends TransitionFilter {

    private int powerLocation;

    public ColorDistanceTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.fragment_transition_color_distance));
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        // Looked up after super.initLocations, so the base lookups run first.
        powerLocation = GLES20.glGetUniformLocation(getProgram(), "power");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);

        // The value is always 5, and nothing here varies it with progress. If the shader has no
        // active power uniform, the lookup returns -1, and GL ignores an upload to -1.
        GLES20.glUniform1f(powerLocation, 5f);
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

/*
 * Draws a transition from the default vertex resource and the rotate_white fragment resource,
 * passing four float uniforms. Two are fixed, rotation and scale; the other two are the current
 * width and height from the base getters. Locations are found once after the base lookups, and
 * values are uploaded after the base uniforms on every draw.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class RotateWhiteTransition extends TransitionFilter {

    private int rotationLocation;
    private int scaleLocation;
    private int textureWidthLocation;
    private int textureHeightLocation;

    public RotateWhiteTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.fragment_transition_rotate_white));
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        // On Android, GLES30 extends GLES20, so this is the same glGetUniformLocation call used in
        // the other filters.
        rotationLocation = GLES30.glGetUniformLocation(getProgram(), "rotation");
        scaleLocation = GLES30.glGetUniformLocation(getProgram(), "scale");
        textureWidthLocation = GLES30.glGetUniformLocation(getProgram(), "textureW");
        textureHeightLocation = GLES30.glGetUniformLocation(getProgram(), "textureH");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);
        // Both are constants on every draw: 6 for rotation and 1.2 for scale.
        GLES20.glUniform1f(rotationLocation, 6);
        GLES20.glUniform1f(scaleLocation, 1.2f);
        // The size is re-read on each call, so a size change in the base reaches the shader on the
        // next draw. For example, 1080 and 1920 are sent as 1080.0 and 1920.0.
        GLES20.glUniform1f(textureWidthLocation, (float) getWidth());
        GLES20.glUniform1f(textureHeightLocation, (float) getHeight());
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

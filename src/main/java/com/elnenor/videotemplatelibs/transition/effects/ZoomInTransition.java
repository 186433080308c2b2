/*
 * Zoom-in transition whose shader takes an offset (left, top) and an alpha. The offset is fixed at
 * 0 and alpha follows progress, so progress is the only input that changes between frames. The
 * three locations are found once in initLocations, after the base lookup.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class ZoomInTransition extends TransitionFilter {
    private int leftLocation;
    private int topLocation;
    private int alphaLocation;

    public ZoomInTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),//VertexShader
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_zoom_in));
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        super.applyUniforms(isFirstPass);
        GLES20.glUniform1f(leftLocation, 0f);
        GLES20.glUniform1f(topLocation, 0f);
        // Alpha equals progress, so progress 0.25 sends alpha 0.25; the base uniforms were already
        // sent by super.applyUniforms.
        GLES20.glUniform1f(alphaLocation, progress);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        leftLocation = GLES20.glGetUniformLocation(getProgram(), "left");
        topLocation = GLES20.glGetUniformLocation(getProgram(), "top");
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
    }

    @Override
    protected void onEnd() {
        super.onEnd();
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }
}

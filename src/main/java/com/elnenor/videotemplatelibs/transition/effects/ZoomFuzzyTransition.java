/*
 * Zoom blur transition that switches blending on while it runs. Each applyUniforms call sends a
 * fixed zoom_quickness after the base uniforms and enables blending. onEnd turns blending off
 * again after the base end handling.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class ZoomFuzzyTransition extends TransitionFilter {
    private int zoomQuicknessLocation;

    public ZoomFuzzyTransition(Context context){
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),//VertexShader
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_zoom_fuzzy));//FragmentShader
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        super.applyUniforms(isFirstPass);
        GLES20.glUniform1f(zoomQuicknessLocation,0.6f);
        // Set on every frame rather than once, so blending stays on for each draw until onEnd
        // clears it.
        setBlendEnabled(true);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        // GLES30 extends GLES20, so this is the same lookup used for the base uniforms.
        zoomQuicknessLocation = GLES30.glGetUniformLocation(getProgram(),"zoom_quickness");
    }

    @Override
    protected void onEnd() {
        super.onEnd();
        setBlendEnabled(false);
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

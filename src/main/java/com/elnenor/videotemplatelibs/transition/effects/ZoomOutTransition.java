/*
 * Zoom-out transition with the same uniforms as the zoom-in one but its own fragment shader. After
 * the base uniforms, left and top are sent as 0 and alpha as the current progress. The three
 * locations are looked up once after the base lookup, and isFlipY and isRepeating both return
 * false.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class ZoomOutTransition extends TransitionFilter {
    private int leftLocation;
    private int topLocation;
    private int alphaLocation;

    public ZoomOutTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),//VertexShader
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_zoom_out));//FragmentShader
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        super.applyUniforms(isFirstPass);
        // The offset is constant, so only alpha varies over the transition; progress 0.8 sends
        // alpha 0.8.
        GLES20.glUniform1f(leftLocation, 0f);
        GLES20.glUniform1f(topLocation, 0f);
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

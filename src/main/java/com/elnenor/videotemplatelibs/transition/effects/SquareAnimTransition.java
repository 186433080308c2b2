/*
 * Draws a transition from the default vertex resource and the square_anim fragment resource,
 * adding one integer-pair uniform, size. onInit builds the pair, initLocations finds its location
 * after the base lookups, and applyUniforms uploads it with glUniform2iv after the base uniforms.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

//正方形块切
public class SquareAnimTransition extends TransitionFilter {


    private int sizeLocation;
    private int[] sizeValues;

    public SquareAnimTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_square_anim));
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The pair is built in onInit rather than the constructor, so sizeValues stays null until
        // onInit runs, and applyUniforms depends on that order.
        sizeValues = new int[2];
        sizeValues[0] = 4;
        sizeValues[1] = 4;
    }


    @Override
    protected void initLocations() {
        super.initLocations();
        sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);

        // Sends one ivec2 from offset 0, here (4, 4).
        GLES20.glUniform2iv(sizeLocation, 1, sizeValues, 0);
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

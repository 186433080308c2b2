/*
 * Pairs the default vertex resource with the left_to_right fragment resource, so the effect comes
 * only from that shader. onInit, initLocations and applyUniforms just call their super versions.
 * The class adds no uniforms of its own and returns false from both isRepeating and isFlipY.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

//从左到右切
public class LeftToRightTransition extends TransitionFilter {


    public LeftToRightTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_left_to_right));
    }

    @Override
    protected void onInit() {
        super.onInit();
    }
    @Override
    protected void initLocations() {
        super.initLocations();
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);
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

/*
 * Transition built from raw shaders: getFirstRawRes supplies the fragment shader and
 * getSecondRawRes the vertex shader, matching the order ProgramTransition passes them.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import com.elnenor.videolibs.R;

public class DefaultTransition extends ProgramTransition {
    public DefaultTransition(Context context) {
        super(context);
    }

    @Override
    protected int getFirstRawRes() {
        return R.raw.fragment_transition_alpha;
    }

    @Override
    protected int getSecondRawRes() {
        return R.raw.vertex_transition_simple;
    }
}

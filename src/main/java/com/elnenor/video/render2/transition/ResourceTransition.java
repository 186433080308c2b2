/*
 * Draws a fixed frost shader with only the base texture and offset uniforms; no progress uniform
 * is set.
 */
package com.elnenor.video.render2.transition;

import com.elnenor.videolibs.R;

import android.content.Context;

public class ResourceTransition extends GlTransition {

    public ResourceTransition(Context context) {
        super(context);
        loadProgram(R.raw.fullscreen_vert, R.raw.frost_frag);
    }
}

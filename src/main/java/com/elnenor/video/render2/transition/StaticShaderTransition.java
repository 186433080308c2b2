/*
 * Progress transition that always takes the raw-resource path, pairing fullscreen_vert with
 * cross_zoom_frag, because nativeProgram keeps the default 0.
 */
package com.elnenor.video.render2.transition;

import com.elnenor.videolibs.R;

import android.content.Context;

public class StaticShaderTransition extends ProgressTransition {

    public StaticShaderTransition(Context context) {
        super(context);
    }

    @Override
    protected int vertexShaderRes() {
        return R.raw.fullscreen_vert;
    }

    @Override
    protected int fragmentShaderRes() {
        return R.raw.cross_zoom_frag;
    }
}

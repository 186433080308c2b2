package com.elnenor.video.save.transition;

import android.content.Context;

public class DefaultTransition extends ProgramTransition {
    public DefaultTransition(Context context) {
        super(context);
    }

    @Override
    protected int getFirstRawRes() {
        // Used as the fragment shader: ProgramTransition passes the second resource first.
        return 2131689551;
    }

    @Override
    protected int getSecondRawRes() {
        // Used as the vertex shader.
        return 2131689680;
    }
}

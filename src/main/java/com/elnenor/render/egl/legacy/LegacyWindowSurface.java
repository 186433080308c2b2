package com.elnenor.render.egl.legacy;

import android.view.SurfaceHolder;

import com.elnenor.render.egl.EglSurfaceBase;

/**
 * Stand-in for an EGL10 window surface on a SurfaceHolder (see GlCore).
 */
public class LegacyWindowSurface extends EglSurfaceBase {
    private SurfaceHolder holder;
    private final boolean releaseSurface;

    public LegacyWindowSurface(LegacyEglCore core, SurfaceHolder holder, boolean releaseSurface) {
        super(core);
        if (holder == null) throw new IllegalArgumentException("no surface holder");
        this.holder = holder;
        this.releaseSurface = releaseSurface;
    }

    @Override
    public void releaseEglSurface() {
        super.releaseEglSurface();
        if (holder != null && releaseSurface && holder.getSurface() != null) holder.getSurface().release();
        holder = null;
    }
}

package com.elnenor.videosupportlibs.player;

import android.view.Surface;

import com.elnenor.videosupportlibs.glview.GLTextureView;

/**
 * The engine's outputs: the two surfaces of a SurfaceTextureHolder (the one shown and the one the
 * next item is readied on) and the view that draws them.
 */
public class PlayerHelper {
    private final SurfaceTextureHolder holder;
    private final GLTextureView view;

    private PlayerHelper(SurfaceTextureHolder holder, GLTextureView view) {
        this.holder = holder;
        this.view = view;
    }

    public static PlayerHelper createOutputs(SurfaceTextureHolder holder, GLTextureView view) {
        return new PlayerHelper(holder, view);
    }

    public void setOnUpdateFrameListener(SurfaceTextureHolder.UpdateListener listener) {
        holder.setOnUpdateFrameListener(listener);
    }

    /** The surface of the item shown now (0) or of the item readied next (1). */
    Surface getSurface(int slot) {
        return slot == 0 ? holder.getRenderSurface() : holder.getDecodeSurface();
    }

    /** The readied item becomes the one shown. */
    void swap() {
        holder.swapBuffers();
    }

    /** Hands the players' latest frames to the holder and asks the view for a redraw. */
    void updateFrame(byte[][] front, byte[][] back) {
        holder.setFrontFrameData(front);
        holder.setBackFrameData(back);
        if (view != null) view.requestRender();
    }
}

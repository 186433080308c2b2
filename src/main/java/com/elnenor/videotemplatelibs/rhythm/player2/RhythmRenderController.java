/*
 * Pulls RenderData from a RenderController, has a RhythmRenderer draw it and reports progress
 * through one Frame. start builds the renderer's GPU resources and stop releases them, so start
 * must come first. With a null provider every method does nothing and nextFrame returns null.
 */
package com.elnenor.videotemplatelibs.rhythm.player2;

import android.content.Context;

import com.elnenor.videotemplatelibs.rhythm.provider.RenderController;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import export.Frame;
import export.FrameSource;

public class RhythmRenderController implements FrameSource {

    private RhythmRenderer renderer;
    private RenderController provider;
    /**
     * One Frame, reused by every nextFrame call.
     */
    private Frame result;

    public RhythmRenderController(Context context, RenderController provider, PictureRatio pictureRatio) {
        if (provider == null) {
            return;
        }
        this.provider = provider;
        this.provider.resetRenderer();
        this.renderer = new RhythmRenderer(context);
        if (pictureRatio != null) {
            renderer.setPictureRatio(pictureRatio);
        }
    }

    @Override
    public void start() {
        if (renderer != null) {
            renderer.clearSurface();
        }
    }

    @Override
    public void stop() {
        if (renderer != null) {
            // startRender on RhythmRenderer releases its filters, caches and transition buffer.
            renderer.startRender();
        }
    }

    @Override
    public Frame nextFrame() {
        if (renderer != null) {
            RenderData frame = null;
            if (provider != null) {
                frame = provider.getFrame();
                renderer.setRenderData(frame);
            }

            if (result == null) {
                result = new Frame();
            }
            if (frame != null) {
                result.duration = provider.getDuration();
                result.pts = frame.pts;
                // With duration 5000, pts 5000 ends the stream and pts 4960 does not.
                result.endOfStream = frame.pts >= provider.getDuration();
            } else {
                // A null frame ends the stream, and duration and pts keep their earlier values.
                result.endOfStream = true;
            }
        }
        return result;
    }

    @Override
    public void cancel() {
        if (renderer != null) {
            renderer.stop();
        }
    }

    @Override
    public void setSize(int width, int height) {
        if (renderer != null) {
            renderer.setSize(width, height);
        }
    }

}

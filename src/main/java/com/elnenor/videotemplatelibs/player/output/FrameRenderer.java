/*
 * Draws video frames through OpenGL in three stages. setRenderData uploads a frame's pixels into
 * TextureFilter, which applies the frame's rotation. It then passes the result through
 * FrameCompositor with the shared RenderPipeline parameters, the flip flag and the FrameBase, and
 * finally draws the composited texture to the screen with GlFilterChain. The last texture id and
 * size are kept, so a call with no new frame redraws the previous one. clearSurface builds the
 * three GL stages and startRender releases them, both needing a current GL context, and setSize
 * passes the output size to every stage that exists.
 */
package com.elnenor.videotemplatelibs.player.output;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import lib.media.video.render.frame.compose.AspectRatios;
import lib.media.video.render.frame.compose.FrameCompositor;
import lib.media.video.render.frame.compose.GlFilterChain;
import lib.media.video.render.frame.compose.RenderPipeline;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.FrameAnimUtil;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.template.render.TextureFilter;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import javax.microedition.khronos.egl.EGLConfig;

public class FrameRenderer implements AVPluginPlayer.RenderTarget, FrameCompositor.CompositorListener {
    private Context context;
    private FrameCompositor pipeline;
    private volatile boolean flipped;
    private volatile int width;
    private volatile int height;
    /**
     * Texture id and size of the last composited frame; these are redrawn when setRenderData gets
     * no new frame.
     */
    private volatile int textureId;
    private TextureFilter textureFilter;
    private GlFilterChain basisFilter;
    private FrameBase frameBase;
    private RenderPipeline renderParams;
    /**
     * Index passed to AspectRatios.getRatio to produce getScale.
     */
    private volatile int scaleLevel = 5;


    public FrameRenderer(Context context) {
        this.context = context;
        this.renderParams = new RenderPipeline();
    }

    @Override
    public void clearSurface() {
        this.textureFilter = new TextureFilter(this.context);
        // Each stage is set up with a null EGLConfig, and the compositor reports to this renderer
        // as its listener.
        this.textureFilter.initGL((EGLConfig) null);
        this.basisFilter = new GlFilterChain(this.context);
        this.basisFilter.onSurfaceCreated((EGLConfig) null);
        this.pipeline = new FrameCompositor(this.context);
        this.pipeline.onSurfaceCreated((EGLConfig) null);
        this.pipeline.setListener(this);
    }

    @Override
    public void startRender() {
        if (this.textureFilter != null) {
            this.textureFilter.release();
            this.textureFilter = null;
        }
        if (this.basisFilter != null) {
            this.basisFilter.release();
            this.basisFilter = null;
        }
        if (this.pipeline != null) {
            this.pipeline.release();
            this.pipeline = null;
        }
    }

    @Override
    public float getScale() {
        return AspectRatios.getRatio(this.scaleLevel);
    }

    @Override
    public FrameBase getFrame() {
        return this.frameBase;
    }

    @Override
    public RenderPipeline getFrameListener() {
        return this.renderParams;
    }

    @Override
    public void onRelease() {
        this.context = null;
        // Deletes only the last output texture, and only if GL still knows the id as a texture;
        // the stage objects are freed by startRender.
        if (GLES20.glIsTexture(this.textureId)) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        }
    }

    @Override
    public void setSize(int width, int height) {
        if (this.textureFilter != null) {
            this.textureFilter.setViewSize(width, height);
        }
        if (this.basisFilter != null) {
            this.basisFilter.setOutputSize(width, height);
        }
        if (this.pipeline != null) {
            this.pipeline.setOutputSize(width, height);
        }
    }

    @Override
    public void setRenderData(@Nullable Object data) {
        if (data instanceof RenderData) {
            RenderData renderData = (RenderData) data;
            if (renderData.current != null) {
                this.frameBase = renderData.current.frameBase;
                // Starts from the previous output, so a missing stage keeps the last texture and
                // size.
                int resultTexture = this.textureId;
                int resultWidth = this.width;
                int resultHeight = this.height;
                if (this.textureFilter != null) {
                    // The frame's rotation is negated before it reaches the filter.
                    this.textureFilter.setRotation((float) (-renderData.current.rotate));
                    // Upload first, then draw; the rotated texture and its size become the
                    // compositor's input.
                    resultTexture = this.textureFilter.loadTexture(renderData.current.data);
                    resultTexture = this.textureFilter.draw(resultTexture);
                    resultWidth = this.textureFilter.getOutputWidth();
                    resultHeight = this.textureFilter.getOutputHeight();
                }
                if (this.pipeline != null) {
                    // The compositor rereads the params, flip flag and FrameBase on every frame,
                    // so changes made through getFrameListener or drawFrameAnim apply on the next
                    // draw.
                    this.pipeline.setPipeline(this.renderParams);
                    this.pipeline.setFlipped(this.flipped);
                    this.pipeline.setFrameBase(this.frameBase);
                    this.pipeline.setInputSize(resultWidth, resultHeight);
                    resultTexture = this.pipeline.draw(resultTexture);
                    resultWidth = this.pipeline.getOutputWidth();
                    resultHeight = this.pipeline.getOutputHeight();
                }
                this.textureId = resultTexture;
                this.width = resultWidth;
                this.height = resultHeight;
            }
        }
        // Runs even for input that is not RenderData, redrawing the stored texture; it is skipped
        // until a valid texture exists and after startRender has released the stages.
        if (GLES20.glIsTexture(this.textureId) && this.basisFilter != null) {
            this.basisFilter.setInputSize(this.width, this.height);
            this.basisFilter.drawToScreen(this.textureId);
        }
    }

    public void drawFrameAnim(float scaleFactor, int indexAnim, long indexFrame, FrameAnimUtil.AnimListener textEffectListener) {
        // Animates the same RenderPipeline that setRenderData hands to the compositor, using the
        // current FrameBase.
        FrameAnimUtil.animate(this.renderParams, this.frameBase, scaleFactor, indexAnim, indexFrame, textEffectListener);
    }

    public void setScaleLevel(int scaleLevel) {
        if (this.scaleLevel != scaleLevel) {
            this.scaleLevel = scaleLevel;
        }
    }
}

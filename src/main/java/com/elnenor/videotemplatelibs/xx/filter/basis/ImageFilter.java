/*
 * Draws one texture as a full-screen quad through a shader with vPosition, vCoordinate, vMatrix
 * and vTexture inputs. render() draws into whatever framebuffer is currently bound, at the view
 * size. process() draws into the render target at the frame size and returns the resulting
 * texture. Both go through drawFrame(), which always runs in this order: use program, bind
 * attributes, bind texture, set the matrix, call the onBeforeDraw hook, draw, then disable.
 * Subclasses can change the texture target, add uniforms in onBeforeDraw, or supply other shaders.
 */
package com.elnenor.videotemplatelibs.xx.filter.basis;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.template.utils.MatrixStack;

import app.util.buffer.BufferFactory;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The filter type argument is GPUFilterType.
 */
public abstract class ImageFilter extends BaseFilter<GPUFilterType> {
    protected FloatBuffer mVertexBuffer;
    protected FloatBuffer mTexCoordBuffer;
    protected ShortBuffer mIndexBuffer;
    protected int mPositionLoc;
    protected int mCoordLoc;
    protected int mMatrixLoc;
    protected int mTextureLoc;

    /**
     * Loads the default vertex and fragment shader source from raw resources; compilation happens
     * later in initGL().
     */
    public ImageFilter(Context context) {
        this(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2
                .readShaderSource(context, R.raw.image_default_fragment));
    }

    public ImageFilter(Context context, String vertex, String fragment) {
        super(context, vertex, fragment);
    }

    /**
     * Draws with the view size (isRendering false). If initGL() has not produced a valid program,
     * nothing is drawn.
     */
    public void render(int textureToReader) {
        if (!GLES20.glIsProgram(getProgram())) {
            return;
        }
        drawFrame(textureToReader, false);
    }

    protected final void drawFrame(int textureToReader, boolean isRendering) {
        GLES20.glUseProgram(getProgram());
        bindAttribs();
        bindTexture(textureToReader);
        applyTransform(isRendering);
        onBeforeDraw(isRendering);
        // Six unsigned-short indices form the two triangles of the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        disableAttribs();
    }


    /**
     * Renders offscreen and returns the target's current texture. The input texture is returned
     * unchanged when there is no valid program or no render target, so the method can be used as a
     * pass-through.
     */
    public int process(int textureFromRender) {
        if (!GLES20.glIsProgram(getProgram())) {
            return textureFromRender;
        }
        if (mRenderTarget != null) {
            mRenderTarget.bindNext2();
            // The target is cleared to mColor, with depth and stencil enabled, before the quad is
            // drawn.
            mRenderTarget.setClearColor(mColor[0], mColor[1], mColor[2], mColor[3]);
            mRenderTarget.applyColor(true, true, true, true, true);
            mRenderTarget.applyDepth(true, true);
            mRenderTarget.applyStencil(true, true);
            drawFrame(textureFromRender, true);
            mRenderTarget.unbind();
            textureFromRender = mRenderTarget.getCurrentTexture();
        }
        return textureFromRender;
    }

    /**
     * Offscreen draws need a non-zero target size, and on-screen draws need a non-zero view size.
     */
    protected boolean hasValidSize(boolean isRendering) {
        return isRendering && getFrameHeight() != 0 && getFrameWidth() != 0 || !isRendering && getViewWidth() != 0 &&
                getViewHeight() != 0;
    }

    protected void applyTransform(boolean isRendering) {
        // With no valid size, neither the viewport nor vMatrix is set, so the draw uses whatever
        // values were set before.
        if (!hasValidSize(isRendering)) return;
        GLES20.glViewport(0, 0, isRendering ? getFrameWidth() : getViewWidth(), isRendering ? getFrameHeight
                () : getViewHeight());
        MatrixStack matrix = getMatrixHelper();
        // The eye sits at z=3 looking at the origin. With a frustum of ±1 and near plane 3, the
        // quad at z=0, which is 3 units away, exactly fills clip space from −1 to 1.
        matrix.setLookAt(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        matrix.setFrustum(-1f, 1f, -1f, 1f, 3f, 7f);
        matrix.push();
        GLES20.glUniformMatrix4fv(mMatrixLoc, 1, false, matrix.getMatrix(), 0);
        matrix.pop();
    }

    protected void onBeforeDraw(boolean isRendering) {
    }

    /**
     * Subclasses override this for other targets; it is used both when binding and when unbinding
     * the texture.
     */
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    protected void bindTexture(int texture) {
        // The texture is always bound to unit 0, and the sampler uniform is pointed at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), texture);
        GLES20.glUniform1i(mTextureLoc, 0);
    }

    @Override
    protected void initBuffers() {
        mVertexBuffer = BufferFactory.create(GLConstant.VERTEX_SQUARE);
        mIndexBuffer = BufferFactory.create(GLConstant.VERTEX_INDEX);
        mTexCoordBuffer = BufferFactory.create(GLConstant.TEXTURE_INDEX);
    }

    @Override
    protected void initLocations() {
        // These names must match the attribute and uniform names declared in the shaders. A name
        // that is not found gives a location of −1.
        mPositionLoc = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        mCoordLoc = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        mMatrixLoc = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        mTextureLoc = GLES20.glGetUniformLocation(getProgram(), "vTexture");
    }

    protected void disableAttribs() {
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mCoordLoc);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    protected void bindAttribs() {
        // The buffer position is rewound because glVertexAttribPointer reads from the buffer's
        // current position; each vertex takes 2 floats.
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0,
                mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionLoc);

        mTexCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(mCoordLoc, 2, GLES20.GL_FLOAT, false, 0,
                mTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mCoordLoc);
    }
}

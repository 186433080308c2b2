/*
 * Base class for this package's blend passes: it draws a quad that samples a source texture on
 * unit 0 and a mask on unit 1, using the shader pair a subclass passes in or else the
 * fragment_blend_default shader. blendFrame draws into the inherited render target and returns its
 * texture, while drawBlend runs a fixed series of hooks that subclasses override to add textures
 * or uniforms. initBuffers and initLocations must have run before any draw.
 */
package app.filter.blend;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUBlendFilterType;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.template.utils.MatrixStack;
import com.elnenor.videotemplatelibs.xx.filter.basis.BaseFilter;
import com.elnenor.videotemplatelibs.xx.filter.basis.GLConstant;
import app.util.buffer.BufferFactory;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 混合滤镜基类，最基础的定义。
 */
public abstract class BlendFilter extends BaseFilter<GPUBlendFilterType> {
    /**
     * Sent as the mask_opacity uniform on every draw; it is 1 by default and is changed through
     * setOpacity.
     */
    protected float opacity = 1;
    protected FloatBuffer vertexBuffer;
    protected ShortBuffer indexBuffer;
    protected FloatBuffer textureBuffer;

    /**
     * Resolved by name in initLocations; a name absent from the shader yields -1, and GL ignores
     * uniform uploads to location -1.
     */
    protected int positionLocation;
    protected int coordinateLocation;
    protected int matrixLocation;
    protected int textureLocation;
    protected int maskTextureLocation;
    protected int maskOpacityLocation;

    public BlendFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    public BlendFilter(Context context) {
        this(context, GlUtil2.readShaderSource(context, R.raw.vertex_image_texture), GlUtil2.readShaderSource(context, R.raw.fragment_blend_default));
    }

    @Override
    protected boolean isCached() {
        return false;
    }

    @Override
    public void resize(int width, int height) {
        super.resizeFrame(width, height, true, false, false);
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Java precedence reads this as (offscreen and frame size nonzero) or (on-screen and view size
     * nonzero).
     */
    protected boolean isReady(boolean isOffscreenFramebuffer) {
        return isOffscreenFramebuffer && (getFrameHeight() != 0) && (getFrameWidth() != 0) || (!isOffscreenFramebuffer && (getViewWidth() != 0) && (getViewHeight() != 0));
    }

    /**
     * Fits the source's aspect inside the target. For example, a 1280x720 frame gives configRatio
     * 0.5625 and a 720x1280 source gives sourceRatio 1.778, so scale = min(1, 0.5625 / 1.778) ≈
     * 0.316, and the y factor 0.316 × 1.778 ≈ 0.5625 matches the frustum's half-height. All GL
     * work is skipped while either chosen dimension is zero.
     */
    protected void setViewport(boolean useFrame) {
        if (!isReady(useFrame))
            return;

        int width = (useFrame ? getFrameWidth() : getViewWidth());
        int height = (useFrame ? getFrameHeight() : getViewHeight());

        GLES20.glViewport(0, 0, width, height);
        MatrixStack mProjectionMatrix = getMatrixHelper();

        mProjectionMatrix.setLookAt(0, 0, 3.0f, 0, 0, 0, 0, 1.0f, 0);

        float configRatio = (float) height / (float) width;
        mProjectionMatrix.setFrustum(-1, 1, -configRatio, configRatio, 3.0f, 5.0f);
        float sourceRatio = (float) getHeight() / (float) getWidth();
        float scale = Math.min(1, configRatio / sourceRatio);
        mProjectionMatrix.push();
        mProjectionMatrix.scale(scale, scale, 1);
        mProjectionMatrix.scale(1, sourceRatio, 1);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mProjectionMatrix.getMatrix(), 0);
        mProjectionMatrix.pop();
    }

    /**
     * Source goes on unit 0 and mask on unit 1; subclasses that add textures continue from unit 2.
     */
    protected void bindTextures(int texture, int maskTexture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), texture);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), maskTexture);
        GLES20.glUniform1i(maskTextureLocation, 1);
    }

    @Override
    protected void initBuffers() {
        vertexBuffer = BufferFactory.create(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferFactory.create(GLConstant.VERTEX_INDEX);
        textureBuffer = BufferFactory.create(GLConstant.TEXTURE_INDEX_V2);
    }

    @Override
    protected void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        coordinateLocation = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        textureLocation = GLES20.glGetUniformLocation(getProgram(), "vTexture");
        maskTextureLocation = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
        maskOpacityLocation = GLES20.glGetUniformLocation(getProgram(), "mask_opacity");
    }

    /**
     * Unbinds the texture on whichever unit bindTextures activated last.
     */
    protected void disableAttribs() {
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordinateLocation);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    /**
     * Rewinds each buffer because glVertexAttribPointer reads from the buffer's current position.
     */
    protected void enableAttribs() {
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordinateLocation);
    }

    /**
     * The program must be current before any uniform is set, and attributes, textures, matrix and
     * opacity must all be in place before the 6 indices are drawn as two triangles. The method is
     * final, so subclasses change it only through these hooks.
     */
    protected final void drawBlend(int texture, int maskTexture, boolean useFrame) {
        GLES20.glUseProgram(getProgram());
        enableAttribs();

        bindTextures(texture, maskTexture);

        setViewport(useFrame);
        applyOpacity(useFrame);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        disableAttribs();
    }

    protected void applyOpacity(boolean useFrame) {
        GLES20.glUniform1f(maskOpacityLocation, opacity);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * Without a render target or a valid program, this returns the input texture untouched;
     * otherwise it returns the render target's texture holding the blend, ready to chain.
     */
    public int blendFrame(int texture, int maskTexture) {
        if (mRenderTarget != null && GLES20.glIsProgram(getProgram())) {

            mRenderTarget.bindNext2();
            mRenderTarget.setClearColor(mColor[0], mColor[1], mColor[2], mColor[3]);
            mRenderTarget.applyColor(true, true, true, true, true);
            mRenderTarget.applyDepth(true, true);
            mRenderTarget.applyStencil(true, true);
            drawBlend(texture, maskTexture, true);
            mRenderTarget.unbind();
            texture = mRenderTarget.getCurrentTexture();

        }
        return texture;
    }

    /**
     * Does nothing here; BlendReferenceFilter overrides it to keep the texture.
     */
    public void setReferenceTexture(int texture) {
    }
}

package com.elnenor.gl.filter.base;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.glfilter.base.IFilter;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One GL filter stage: a program made by createProgram, its attribute and uniform locations, and
 * a draw that binds the input texture, sets the values and draws the quad. A chain hands the
 * stage its framebuffer (setFramebuffer) before the draw; the stage marks the bound target as
 * written when it is done. A stage may own an input framebuffer of the view size (made when first
 * asked for), which the stage before it draws into (bindFramebuffer / getFramebufferTextureId).
 */
public abstract class AbstractFilter implements IFilter {
    /** The default shaders: positions through uMVPMatrix, texture coordinates through uTexMatrix. */
    public static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    textureCoordinate = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n" +
            "}\n";

    protected Context mContext;
    protected int mProgramHandle;
    protected int maPositionLoc = -1;
    protected int maTextureCoordLoc = -1;
    protected int muMVPMatrixLoc = -1;
    protected int muTexMatrixLoc = -1;
    protected int muTextureLoc = -1;
    protected int mWidth;
    protected int mHeight;
    protected float mRenderScale = 1f;
    protected boolean mIsRecord;
    protected boolean mFilterEnable = true;
    /** The chain's framebuffer this stage draws into, for one draw. */
    protected GLFramebuffer mGLFramebuffer;
    /** The input texture of the last draw. */
    protected int mDefaultTextureId;
    protected AbstractFilterGroup mFilterGroups;

    private GLFramebuffer mInputFramebuffer;
    private GLFramebuffer mPassFramebuffer;
    private boolean mUseFramebuffer;
    private final ArrayList<Integer> mBitmapTextures = new ArrayList<>();

    public AbstractFilter(Context context) {
        mContext = context;
        mProgramHandle = createProgram(context);
        getGLSLValues();
    }

    protected abstract int createProgram(Context context);

    protected void getGLSLValues() {
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        muTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "inputTexture");
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                       int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                       int textureId, int texStride) {
        useProgram();
        bindTexture(textureId);
        onPreDraw();
        bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        drawArrays(firstVertex, vertexCount);
        onAfterDraw();
        unbindGLSLValues();
        unbindTexture();
        disuseProgram();
        mDefaultTextureId = textureId;
        if (mGLFramebuffer != null) {
            mGLFramebuffer.setHasBind(false);
            mGLFramebuffer = null;
        }
    }

    /** Runs after the textures are bound, before the values are set. */
    protected void onPreDraw() {
    }

    /** Runs after the draw, before the values are unbound. */
    protected void onAfterDraw() {
    }

    protected void useProgram() {
        GLES20.glUseProgram(mProgramHandle);
    }

    protected void disuseProgram() {
        GLES20.glUseProgram(0);
    }

    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(muTextureLoc, 0);
    }

    protected void unbindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex,
                                  int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
    }

    protected void unbindGLSLValues() {
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
    }

    protected void drawArrays(int firstVertex, int vertexCount) {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
    }

    /**
     * Draws the passes one after another, each reading the one before through this stage's own
     * framebuffer; the last draws where this stage would (the framebuffer and viewport bound on
     * entry). Only the first pass uses texMatrix. Ends this stage's draw as onDraw does.
     */
    protected void drawPasses(List<? extends AbstractFilter> passes, float[] mvpMatrix, FloatBuffer vertexBuffer,
                              int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride,
                              float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        int[] target = new int[1];
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        if (passes.size() > 1 && (mPassFramebuffer == null || mPassFramebuffer.isNeedInitAgain(mWidth, mHeight))) {
            if (mPassFramebuffer != null) mPassFramebuffer.destroy();
            mPassFramebuffer = new GLFramebuffer(2, Math.max(1, mWidth), Math.max(1, mHeight));
        }
        int input = textureId;
        float[] matrix = texMatrix;
        for (int i = 0; i < passes.size(); i++) {
            boolean last = i == passes.size() - 1;
            if (last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
                if (viewport[2] > 0 && viewport[3] > 0) {
                    GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
                }
            } else {
                mPassFramebuffer.bindNext(true);
            }
            passes.get(i).onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride,
                    matrix, texBuffer, input, texStride);
            if (!last) {
                input = mPassFramebuffer.getCurrentTextureId();
                matrix = IDENTITY;
            }
        }
        mDefaultTextureId = textureId;
        if (mGLFramebuffer != null) {
            mGLFramebuffer.setHasBind(false);
            mGLFramebuffer = null;
        }
    }

    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    @Override
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public void setDrawType(boolean isRecord) {
        mIsRecord = isRecord;
    }

    @Override
    public void setViewSize(int width, int height) {
        if (width == mWidth && height == mHeight) return;
        mWidth = width;
        mHeight = height;
        if (mInputFramebuffer != null) {
            mInputFramebuffer.destroy();
            mInputFramebuffer = null;
        }
    }

    @Override
    public void setRenderScale(float scale) {
        mRenderScale = scale;
    }

    @Override
    public void resetFilterData() {
    }

    @Override
    public void loadNextTexture(boolean load) {
    }

    @Override
    public void releaseProgram() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = 0;
        if (!mBitmapTextures.isEmpty()) {
            int[] ids = new int[mBitmapTextures.size()];
            for (int i = 0; i < ids.length; i++) ids[i] = mBitmapTextures.get(i);
            GLES20.glDeleteTextures(ids.length, ids, 0);
            mBitmapTextures.clear();
        }
        if (mInputFramebuffer != null) {
            mInputFramebuffer.destroy();
            mInputFramebuffer = null;
        }
        if (mPassFramebuffer != null) {
            mPassFramebuffer.destroy();
            mPassFramebuffer = null;
        }
    }

    public void setFilterEnable(boolean enable) {
        mFilterEnable = enable;
    }

    public boolean isFilterEnable() {
        return mFilterEnable;
    }

    /** Whether the stage draws over what is there (premultiplied blending) instead of replacing it. */
    public boolean isNeedBlend() {
        return false;
    }

    /** Whether the input comes upside down and the texture coordinates are to be flipped. */
    public boolean isNeedFlipTexture() {
        return true;
    }

    public void setFramebuffer(GLFramebuffer framebuffer) {
        mGLFramebuffer = framebuffer;
    }

    /** The group of filters this stage draws some of its passes with. */
    public void setFilterGroups(AbstractFilterGroup group) {
        mFilterGroups = group;
    }

    /** A 2D texture made from res (a Bitmap, drawable id or path), deleted with the program; 0 when it can't be read. */
    protected int getBitmapTextureId(Object res) {
        int[] info = GlUtil.getBitmapTextureIdAndSize(mContext, res, 1);
        if (info == null) return 0;
        mBitmapTextures.add(info[0]);
        return info[0];
    }

    /** Whether this stage has (made, once it has a size) its input framebuffer. */
    public boolean hasInitFramebuffer() {
        if (mInputFramebuffer == null && mWidth > 0 && mHeight > 0) {
            mInputFramebuffer = new GLFramebuffer(mWidth, mHeight);
        }
        return mInputFramebuffer != null;
    }

    /** Makes this stage's input framebuffer the target of the stage drawing before it. */
    public void bindFramebuffer(boolean clear) {
        if (mInputFramebuffer != null) mInputFramebuffer.bind(clear);
    }

    /** The texture of this stage's input framebuffer, or defaultTextureId without one. */
    public int getFramebufferTextureId(int defaultTextureId) {
        return mInputFramebuffer != null ? mInputFramebuffer.getTextureId() : defaultTextureId;
    }

    public void setUseFramebuffer(boolean use) {
        mUseFramebuffer = use;
    }
}

/*
 * Grades a texture with a lookup image. The input is bound to unit 0 and the curve texture to unit
 * 1, and the shaders read from raw resources also receive an intensity uniform before each draw.
 * setCurveData queues an ImageLoadTask, created in onInit, whose listener uploads the bitmap into
 * the curve texture. applyTransform fits the input's aspect ratio into the target and can flip it
 * vertically.
 */
package com.elnenor.videotemplatelibs.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.util.buffer.BufferFactory;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.render.image.ImageLoadTask;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.template.utils.MatrixStack;
import com.elnenor.videotemplatelibs.xx.filter.basis.GLConstant;
import com.elnenor.videotemplatelibs.xx.filter.basis.ImageFilter;

/**
 * <p>description：色彩表滤镜
 */
public class LutFilter extends ImageFilter {
    private int[] curveTextureIds;
    private int curveTextureLocation;
    private int intensityLocation;
    private ImageLoadTask curveLoader;
    /**
     * Uploaded on every draw; it stays 0 until setIntensity is called, and ColorFilterGroup2 sets
     * 1.0.
     */
    private float intensity;
    private boolean inverted;
    private int curveHeight;
    private int curveWidth;

    public LutFilter(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.color_table_filter_vertex),
                GlUtil2.readShaderSource(context, R.raw.lut64_fragment));
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(mTextureLoc, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), curveTextureIds[0]);
        GLES20.glUniform1i(curveTextureLocation, 1);
    }

    @Override
    protected void onBeforeDraw(boolean clear) {
        super.onBeforeDraw(clear);
        GLES20.glUniform1f(intensityLocation, intensity);
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    @Override
    protected void onInit() {
        super.onInit();
        curveTextureIds = new int[1];
        curveLoader = new ImageLoadTask(getContext(), new ImageLoadTask.Listener() {
            @Override
            public void onSizeChanged(int width, int height) {
                // A new size deletes the old texture so onBitmapReady allocates fresh storage. Two
                // 512x512 loads in a row reuse the texture through texSubImage2D, while a
                // following 64x64 load regenerates it.
                if (curveWidth != width || curveHeight != height) {
                    if (GLES20.glIsTexture(curveTextureIds[0])) {
                        GLES20.glDeleteTextures(1, curveTextureIds, 0);
                        curveTextureIds[0] = 0;
                    }
                    curveHeight = height;
                    curveWidth = width;
                }
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (GLES20.glIsTexture(curveTextureIds[0])) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTextureIds[0]);
                    GlUtil2.checkGlError("glBindTexture");
                    GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
                } else {
                    GLES20.glGenTextures(1, curveTextureIds, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTextureIds[0]);
                    GlUtil2.checkGlError("glBindTexture");
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                }
                // Leaves GL_TEXTURE_2D unbound for whatever draws next.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        });
    }

    @Override
    protected void initBuffers() {
        mVertexBuffer = BufferFactory.create(GLConstant.VERTEX_SQUARE);
        mIndexBuffer = BufferFactory.create(GLConstant.VERTEX_INDEX);
        mTexCoordBuffer = BufferFactory.create(GLConstant.TEXTURE_INDEX_V2);
    }

    @Override
    protected void initLocations() {
        // Names must match the shader sources; a missing name gives location -1, and uniform calls
        // on -1 are ignored by GL.
        mPositionLoc = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        mCoordLoc = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        mMatrixLoc = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        mTextureLoc = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        curveTextureLocation = GLES20.glGetUniformLocation(getProgram(), "curveTexture");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    public void setCurveData(Object obj){
        // A null source keeps the previous curve; curveLoader exists only after onInit, so this
        // must come later.
        if(obj!=null) {
            curveLoader.setSource(obj);
            addTask(curveLoader);
            drainTasks(true);
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void applyTransform(boolean alignFrame) {
        if (!hasValidSize(alignFrame))
            return;
        GLES20.glViewport(0, 0,
                alignFrame ? getFrameWidth() : getViewWidth(),
                alignFrame ? getFrameHeight() : getViewHeight());
        MatrixStack stack = getMatrixHelper();
        final float ratio = alignFrame ? getFrameHeight() / (float) getFrameWidth() :
                getViewHeight() / (float) getViewWidth();
        // With the eye at z = 3 and the near plane at 3, the quad at z = 0 lies on the near plane,
        // so x from -1 to 1 spans the full width and y spans plus or minus ratio.
        stack.setFrustum(-1, 1, -ratio, ratio, 3, 5);
        stack.setLookAt(0, 0, 3, 0, 0, 0, 0, 1, 0);
        stack.push();
        float tr = 1;
        if (getHeight() != 0 && getWidth() != 0)
            tr = getHeight() / (float) getWidth();
        // 保持纹理宽高比
        float s = Math.min(1, ratio / tr);
        stack.scale(s, tr * s * (inverted ? -1 : 1), 1);
        GLES20.glUniformMatrix4fv(mMatrixLoc, 1, false, stack.getMatrix(), 0);
        stack.pop();
    }

    @Override
    protected boolean isCached() {
        return false;
    }
}

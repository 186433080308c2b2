package com.elnenor.gl.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.GlUtil;

import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;
import com.elnenor.glfilter.WatermarkFilter;

import java.nio.FloatBuffer;

/**
 * The last stage of the camera: shows the frame with the face boxes while previewing and the
 * watermark (the resource's logo and the date) while recording, placed by the preview's offsets.
 * Unlike the plain watermark stage it draws through the renderer's matrices: every position
 * through the vertex matrix, the frame's texture coordinates through the texture matrix.
 */
public class DisplayFilter extends WatermarkFilter {
    private static final String VERTEX =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform mediump int processType;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = processType == 1 || processType == 2 ? aTextureCoord\n" +
            "            : (uTexMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;\n" +
            "}\n";
    private IWaterMarkRes mWaterMarkRes;
    private float[] mMvpMatrix;
    private float[] mTexMatrix;

    public DisplayFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX, fragmentShaderCode);
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                       int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                       int textureId, int texStride) {
        mMvpMatrix = mvpMatrix;
        mTexMatrix = texMatrix;
        super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride,
                texMatrix, texBuffer, textureId, texStride);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        if (mMvpMatrix != null) GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mMvpMatrix, 0);
        if (mTexMatrix != null) GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, mTexMatrix, 0);
    }

    public void setWaterMarkRes(IWaterMarkRes res) {
        mWaterMarkRes = res;
    }

    @Override
    public void setWaterMarkEnable(boolean enable) {
        super.setWaterMarkEnable(enable);
        if (enable) prepareWaterMark(true);
    }

    /**
     * ratio: the picture's height / width; offset: the space above the picture and offsetTop the
     * space below it, in view pixels.
     */
    public void setVideoWaterMarkOffset(float ratio, float offset, float offsetTop) {
        setWaterMarkYOffset(offset, offsetTop);
    }

    @Override
    protected Bitmap getLogoBitmap() {
        Object res = mWaterMarkRes != null ? mWaterMarkRes.getRes() : null;
        if (res instanceof Bitmap) return ((Bitmap) res).copy(Bitmap.Config.ARGB_8888, false);
        if (res instanceof Integer && mContext != null) return BitmapFactory.decodeResource(mContext.getResources(), (Integer) res);
        if (res instanceof String) return BitmapFactory.decodeFile((String) res);
        return null;
    }
}

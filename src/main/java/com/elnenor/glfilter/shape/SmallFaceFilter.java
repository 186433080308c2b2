/*
 * Draws a face-slimming pass with a shader program loaded through native code. onDraw runs one
 * pass per face reported by StickersManager: it selects the face, reads its key points into
 * mPocoFace, then binds uniforms and draws. bindGLSLValues uploads the strength, the view size and
 * 25 chosen landmarks, with y flipped, as 50 floats. For every face after the first, the pass
 * reads the previous pass's framebuffer texture, so the slimming of each face stacks on the last.
 */
package com.elnenor.glfilter.shape;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import cn.garmevio.image.PocoFace;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.sticker.StickersManager;

import java.nio.FloatBuffer;
import java.util.Arrays;

public class SmallFaceFilter extends DefaultFilter {
    /**
     * Sent to the "strength" uniform; setFaceScale keeps it within [0,1].
     */
    private float mSmallFaceScale = 0.2f;
    /**
     * Records whether mPoints holds landmarks, so the array is zeroed only once after the face is
     * lost.
     */
    private boolean mHasFaceData;

    private int mPositionLocation;//美型的一些点
    private int mStrengthLocation;//瘦脸强度
    private int mWidthLocation;
    private int mHeightLocation;
    /**
     * 25 x/y pairs; its length of 50 is the count passed to glUniform1fv.
     */
    private float[] mPoints = new float[50];
    private FloatBuffer mFacePointsBuffer;
    private PocoFace mPocoFace;
    private boolean mFaceDataIsChange = true;

    public SmallFaceFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return PGLNativeIpl.loadSmallFaceProgram();
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        // Points the texture sampler location at "sourceImage", the sampler name this program
        // uses.
        muTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "sourceImage");
        mPositionLocation = GLES20.glGetUniformLocation(mProgramHandle, "position");
        mStrengthLocation = GLES20.glGetUniformLocation(mProgramHandle, "strength");
        mWidthLocation = GLES20.glGetUniformLocation(mProgramHandle, "mwidth");
        mHeightLocation = GLES20.glGetUniformLocation(mProgramHandle, "mheight");
    }

    @Override
    public boolean isNeedFlipTexture() {
        return false;
    }

    public void setFaceScale(float faceScale) {
        // Clamps the input, e.g. -0.3 becomes 0, 1.5 becomes 1, and 0.4 is kept.
        faceScale = faceScale < 0 ? 0 : faceScale;
        faceScale = faceScale > 1 ? 1 : faceScale;
        this.mSmallFaceScale = faceScale;
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer,
                                  int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        GLES20.glUniform1f(mStrengthLocation, mSmallFaceScale);
        GLES20.glUniform1f(mWidthLocation, mWidth);
        GLES20.glUniform1f(mHeightLocation, mHeight);
        // Created on the first bind and again after releaseProgram drops it.
        if (mFacePointsBuffer == null) {
            mFacePointsBuffer = FloatBuffer.wrap(mPoints);
        }
        mFaceDataIsChange = false;
        // A face with at least one point fills mPoints; otherwise the points are cleared to zeros.
        if (mPocoFace != null && mPocoFace.points_count > 0) {
            setFacePoints(mPocoFace.points_array);
        } else {
            setFacePoints(null);
        }
        if (mFacePointsBuffer != null) {
            mFacePointsBuffer.clear();
            mFacePointsBuffer.put(mPoints);
            mFacePointsBuffer.position(0);
        }
        // Position was reset to 0 above, so all 50 values are read from the start.
        GLES20.glUniform1fv(mPositionLocation, mPoints.length, mFacePointsBuffer);
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
                       int vertexCount, int coordsPerVertex, int vertexStride,
                       float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        useProgram();
        // At least one pass runs even with no face, so the input texture is still drawn; with no
        // points, the landmarks are all zero.
        int faceSize = StickersManager.getInstance().getFaceSize();
        if (faceSize < 1) {
            faceSize = 1;
        }
        for (int i = 0; i < faceSize; i++) {
            StickersManager.getInstance().changeFace(i);
            mPocoFace = StickersManager.getInstance().mOriPocoFace;//每次变换人脸时要及时获取最新的人脸关键点信息
            int frameBufferId = textureId;
            // From the second face on, bindNext moves to the next framebuffer and the previous
            // texture holds the last pass's output; with 3 faces, pass 0 reads textureId and
            // passes 1 and 2 read the prior results.
            if (i > 0 && mGLFramebuffer != null) {
                mGLFramebuffer.bindNext(true);
                frameBufferId = mGLFramebuffer.getPreviousTextureId();
            }
            bindTexture(frameBufferId);
            bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
            drawArrays(firstVertex, vertexCount);
            //回退纹理到第一个状态，保存纹理后还原
            if (i > 0 && i == faceSize - 1 && mGLFramebuffer != null) {
                mGLFramebuffer.setHasBind(false);//还原为第一个状态
            }
        }

        //将默认纹理id指定为传入的纹理id
        mDefaultTextureId = textureId;
        // Cleared after every draw, so chaining across faces needs a framebuffer set again before
        // the next draw.
        mGLFramebuffer = null;
        unbindGLSLValues();
        unbindTexture();
        disuseProgram();
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        // Drops the face reference and the points buffer; the buffer is rebuilt on the next bind.
        mPocoFace = null;
        mFacePointsBuffer = null;
    }

    /**
     * Copies fixed landmark indices into fixed slots, flipping y as 1 - y (y 0.25 becomes 0.75);
     * the array needs at least 106 points, since index 105 is read. Slots 12–13 take point 84 and
     * slots 14–15 take point 90.
     */
    private void setFacePoints(final PointF[] points) {
        if (points == null) {
            if (mHasFaceData) {
                Arrays.fill(mPoints, 0);
            }
            mHasFaceData = false;
        } else {
            mHasFaceData = true;
            mPoints[0] = points[105].x;
            mPoints[1] = 1 - points[105].y;

            mPoints[2] = points[104].x;
            mPoints[3] = 1 - points[104].y;

            mPoints[4] = points[40].x;
            mPoints[5] = 1 - points[40].y;

            mPoints[6] = points[35].x;
            mPoints[7] = 1 - points[35].y;

            mPoints[8] = points[46].x;
            mPoints[9] = 1 - points[46].y;

            mPoints[10] = points[49].x;
            mPoints[11] = 1 - points[49].y;

            mPoints[14] = points[90].x;
            mPoints[15] = 1 - points[90].y;

            mPoints[12] = points[84].x;
            mPoints[13] = 1 - points[84].y;

            mPoints[16] = points[87].x;
            mPoints[17] = 1 - points[87].y;

            mPoints[18] = points[93].x;
            mPoints[19] = 1 - points[93].y;

            mPoints[20] = points[16].x;
            mPoints[21] = 1 - points[16].y;

            mPoints[22] = points[1].x;
            mPoints[23] = 1 - points[1].y;

            mPoints[24] = points[31].x;
            mPoints[25] = 1 - points[31].y;

            mPoints[26] = points[4].x;
            mPoints[27] = 1 - points[4].y;

            mPoints[28] = points[28].x;
            mPoints[29] = 1 - points[28].y;

            mPoints[30] = points[8].x;
            mPoints[31] = 1 - points[8].y;

            mPoints[32] = points[24].x;
            mPoints[33] = 1 - points[24].y;

            mPoints[34] = points[10].x;
            mPoints[35] = 1 - points[10].y;

            mPoints[36] = points[22].x;
            mPoints[37] = 1 - points[22].y;

            mPoints[38] = points[12].x;
            mPoints[39] = 1 - points[12].y;

            mPoints[40] = points[20].x;
            mPoints[41] = 1 - points[20].y;

            mPoints[42] = points[14].x;
            mPoints[43] = 1 - points[14].y;

            mPoints[44] = points[18].x;
            mPoints[45] = 1 - points[18].y;

            mPoints[46] = points[15].x;
            mPoints[47] = 1 - points[15].y;

            mPoints[48] = points[17].x;
            mPoints[49] = 1 - points[17].y;
        }
    }
}

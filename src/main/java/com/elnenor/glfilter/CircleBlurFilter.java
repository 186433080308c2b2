/*
 * Draws the input texture through a circle-blur shader loaded from native code, giving it a mask
 * texture, blur steps chosen from the frame size, a mix strength, a device orientation and one
 * circle per detected face. createProgram loads the mask bitmap and the program, and getGLSLValues
 * caches the attribute and uniform locations. onDraw then uses the program, binds the textures and
 * calls bindGLSLValues, which uploads every uniform and issues the draw itself. Face data is read
 * from the shared StickersManager singleton on each draw. setDeviceOri changes the orientation
 * value used by later draws.
 */
package com.elnenor.glfilter;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import cn.garmevio.image.PocoFace;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.mancamera2017.R;
import com.elnenor.sticker.StickersManager;

import java.nio.FloatBuffer;

public class CircleBlurFilter extends AbstractFilter {
    /**
     * Blur step sizes sent to the shader; setBlurSize overwrites all three from the frame size
     * before every draw.
     */
    private float mStep1 = 0.f;
    private float mStep2 = 0.f;
    private float mStep3 = 0.f;
    private int muTexelWidthLoc;
    private int muTexelHeightLoc;
    private int muStep1Loc;
    private int muStep2Loc;
    private int muStep3Loc;
    private float mTexelWidth;
    private float mTexelHeight;
    private int maskLocationId;
    /**
     * Number of face circles uploaded on the last draw; set back to zero when no faces are
     * reported.
     */
    private int faceCount = 0;
    /**
     * Orientation value sent to the shader, after setDeviceOri remaps it.
     */
    private int mOri = 0;
    /**
     * Mix strength in percent; it is divided by 100 on upload, so the default of 100 becomes 1.0.
     */
    private int strength = 100;

    private int faceHollowDeviceOrientaionUniform;
    private int filterBGCosmeticTextureUniform;
    private int StrengthUniform;
    private int filterImageSizeUniform;
    private int filterFaceCountUniform;
    private int filterFaceParamsUniform;
    private int filterMaskUniform;


    public CircleBlurFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {

        // The mask is loaded together with the program, so its texture id exists before the first
        // draw; releaseProgram deletes it.
        maskLocationId = getBitmapTextureId(Integer.valueOf(R.drawable.blurmask));

        return PGLNativeIpl.loadCircleBlurProgram();
    }

    @Override
    protected void getGLSLValues() {

        // 和着色器中约定好的变量名称，在创建的program中获取；
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "position");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "inputTextureCoordinate");
        muTexelWidthLoc = GLES20.glGetUniformLocation(mProgramHandle, "texelWidth");
        muTexelHeightLoc = GLES20.glGetUniformLocation(mProgramHandle, "texelHeight");
        muStep1Loc = GLES20.glGetUniformLocation(mProgramHandle, "step1");
        muStep2Loc = GLES20.glGetUniformLocation(mProgramHandle, "step2");
        muStep3Loc = GLES20.glGetUniformLocation(mProgramHandle, "step3");

        filterBGCosmeticTextureUniform = GLES20.glGetUniformLocation(mProgramHandle, "uTexture");
        filterMaskUniform = GLES20.glGetUniformLocation(mProgramHandle, "inputMaskTexture");
        StrengthUniform = GLES20.glGetUniformLocation(mProgramHandle, "mixOpacityStrength");
        filterImageSizeUniform = GLES20.glGetUniformLocation(mProgramHandle, "imageSize");
        filterFaceCountUniform = GLES20.glGetUniformLocation(mProgramHandle, "faceCount");
        filterFaceParamsUniform = GLES20.glGetUniformLocation(mProgramHandle, "faceParams");
        faceHollowDeviceOrientaionUniform = GLES20.glGetUniformLocation(mProgramHandle, "deviceOrientation");
    }

    @Override
    protected void bindTexture(int textureId) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定输入纹理；
        GLES20.glBindTexture(getTextureTarget(), textureId);
        // The input goes on texture unit 0 and the mask on unit 1; the sampler uniforms hold unit
        // indices, not texture ids.
        GLES20.glUniform1i(filterBGCosmeticTextureUniform, 0);

        // With no valid mask id (0 or below), unit 1 is not bound and the mask sampler is not set
        // here.
        if (maskLocationId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(getTextureTarget(), maskLocationId);
            GLES20.glUniform1i(filterMaskUniform, 1);
        }
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer,
                                  int coordsPerVertex, int vertexStride, float[] texMatrix,
                                  FloatBuffer texBuffer, int texStride) {


        // 启用顶点数据
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // 传入顶点数据到着色器
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex,
                GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        // 启用纹理数据
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        // 传入纹理数据到着色器
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2,
                GLES20.GL_FLOAT, false, texStride, texBuffer);

        // Texel sizes and steps are recomputed on every draw, so a change of mWidth or mHeight
        // takes effect with no extra call.
        setBlurSize();
        GLES20.glUniform1f(muTexelWidthLoc, mTexelWidth);
        GLES20.glUniform1f(muTexelHeightLoc, mTexelHeight);
        GLES20.glUniform1f(muStep1Loc, mStep1);
        GLES20.glUniform1f(muStep2Loc, mStep2);
        GLES20.glUniform1f(muStep3Loc, mStep3);
        GLES20.glUniform2f(filterImageSizeUniform, mWidth, mHeight);
        GLES20.glUniform1f(StrengthUniform, strength / 100.0f);
        GLES20.glUniform1i(faceHollowDeviceOrientaionUniform, mOri);

        // changeFace(i) is called for each index before mOriPocoFace is read, so the loop below
        // reads the fields for one face at a time.
        int faceNum = StickersManager.getInstance().getFaceSize();
        if (faceNum > 0) {
            faceCount = faceNum;
            // Holds three floats per face: centre x and centre y in pixels, then a radius; a face
            // with missing landmarks leaves its slot at zero.
            float[] faceArrayPts = new float[faceCount * 3];
            for (int i = 0; i < faceNum; ++i) {
                StickersManager.getInstance().changeFace(i);

                PocoFace mOriPocoFace = StickersManager.getInstance().mOriPocoFace;
                if (mOriPocoFace != null && mOriPocoFace.points_array != null) {
                    int t_left_eye_inner = 55;
                    // Landmark coordinates are multiplied by the frame size, so points_array is
                    // treated as normalized 0..1 and converted to pixels.
                    PointF t_left_eye_inner_pointF = new PointF(mOriPocoFace.points_array[t_left_eye_inner].x * mWidth, mOriPocoFace.points_array[t_left_eye_inner].y * mHeight);

                    int t_right_eye_inner = 58;
                    PointF t_right_eye_inner_pointF = new PointF(mOriPocoFace.points_array[t_right_eye_inner].x * mWidth, mOriPocoFace.points_array[t_right_eye_inner].y * mHeight);

                    int t_left_face_inner = 7;
                    PointF t_left_face_inner_pointF = new PointF(mOriPocoFace.points_array[t_left_face_inner].x * mWidth, mOriPocoFace.points_array[t_left_face_inner].y * mHeight);

                    int t_right_face_inner = 25;
                    PointF t_right_face_inner_pointF = new PointF(mOriPocoFace.points_array[t_right_face_inner].x * mWidth, mOriPocoFace.points_array[t_right_face_inner].y * mHeight);

                    // Distance between the two face-inner landmarks; it later sets the circle
                    // radius.
                    double distance2side = Math.sqrt((t_right_face_inner_pointF.x - t_left_face_inner_pointF.x) * (t_right_face_inner_pointF.x - t_left_face_inner_pointF.x) + (t_right_face_inner_pointF.y - t_left_face_inner_pointF.y) * (t_right_face_inner_pointF.y - t_left_face_inner_pointF.y));
                    // Angle of the line through the two eye-inner landmarks; for level eyes it is
                    // 0, so the x shift below is zero.
                    double value = Math.atan2((t_right_eye_inner_pointF.y - t_left_eye_inner_pointF.y), (t_right_eye_inner_pointF.x - t_left_eye_inner_pointF.x));

                    float cX = (t_left_face_inner_pointF.x + t_right_face_inner_pointF.x) / 2;
                    float neibourCX = (t_left_eye_inner_pointF.x + t_right_eye_inner_pointF.x) / 2;
                    float cY = (t_left_face_inner_pointF.y + t_right_face_inner_pointF.y) / 2;
                    float neibourCY = (t_left_eye_inner_pointF.y + t_right_eye_inner_pointF.y) / 2;
                    // Gap between the face-inner midpoint and the eye-inner midpoint, scaled by
                    // 0.8, gives the size of the shift applied along the eye angle.
                    double distance = Math.sqrt((cX - neibourCX) * (cX - neibourCX) + (cY - neibourCY) * (cY - neibourCY)) * 0.8;
                    cX = (float) (cX + (distance * Math.sin(value)));
                    // Centre y is a 2:3 weighted blend toward the eye midpoint; for example cY 500
                    // and an eye midpoint of 400 give (1000 + 1200) / 5 = 440.
                    cY = (2 * cY + 3 * neibourCY) / 5;

                    faceArrayPts[i * 3] = cX;
                    faceArrayPts[i * 3 + 1] = cY;
                    // The radius is 1.4 times the face width; for example 200 px between the face
                    // landmarks gives 280.
                    faceArrayPts[i * 3 + 2] = (float) (distance2side * 1.4f);
                }
            }

            // Uploads faceCount vec3 values, one per face, from the array built above.
            GLES20.glUniform3fv(filterFaceParamsUniform, faceCount, FloatBuffer.wrap(faceArrayPts));
        } else {
            faceCount = 0;
        }

        // A count of zero is still sent, so the shader sees no faces once detection stops
        // reporting any.
        GLES20.glUniform1i(filterFaceCountUniform, faceCount);

        // Draw the rect.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void loadNextTexture(boolean load) {
    }

    /**
     * Left empty because the draw is issued at the end of bindGLSLValues, after all uniforms are
     * set.
     */
    @Override
    protected void drawArrays(int first, int count) {
    }

    @Override
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
                       int vertexCount, int coordsPerVertex, int vertexStride,
                       float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // Textures and uniforms must be set while this program is in use, and the draw happens
        // inside bindGLSLValues, before anything is unbound.
        this.useProgram();
        this.bindTexture(textureId);
        this.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        this.unbindGLSLValues();
        this.unbindTexture();
        this.disuseProgram();
    }

    @Override
    public void releaseProgram() {
        // The handle becomes -1 once the program is deleted, and the mask texture loaded in
        // createProgram is deleted with it.
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
        GLES20.glDeleteTextures(1, new int[]{maskLocationId}, 0);
    }

    public void setBlurSize() {
        mTexelWidth = 1.0f / mWidth;
        mTexelHeight = 1.0f / mHeight;
        // The step depends on the shorter side; for example 1080x1920 gives 1080 and steps of 4.5,
        // 720 or less gives 3.5, and larger gives 5.5, with step3 always 0.
        int w = Math.min(mWidth, mHeight);
        if (w <= 720) {
            mStep1 = 3.5f;
            mStep2 = 3.5f;
            mStep3 = 0.0f;
        } else if (w <= 1080) {
            mStep1 = 4.5f;
            mStep2 = 4.5f;
            mStep3 = 0.f;
        } else {
            mStep1 = 5.5f;
            mStep2 = 5.5f;
            mStep3 = 0.0f;
        }
    }

    /**
     * Inputs 0 and 1 pass through, 2 becomes 3 and 3 becomes 2; any other value leaves mOri
     * unchanged.
     */
    public void setDeviceOri(int ori) {
        switch (ori) {
            case 0:
                mOri = 0;
                break;
            case 1:
                mOri = 1;
                break;
            case 2:
                mOri = 3;
                break;
            case 3:
                mOri = 2;
                break;
        }
    }
}

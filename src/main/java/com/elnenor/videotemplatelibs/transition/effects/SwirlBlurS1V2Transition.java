/*
 * Variant of the first swirl stage built on a five-part piecewise curve. From progress it derives
 * a rotation angle and a scale, builds both as 4x4 matrices and uploads them with progress and the
 * output size. Only the second part (0.1 to 0.4) uses the clockwise flag, set at construction, to
 * pick a scale curve; the other parts in range hold the scale at 1. initLocations replaces the
 * base lookup with this shader's uniform names, which applyUniforms then writes to.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class SwirlBlurS1V2Transition extends TransitionFilter {
    private int uScaleMatrixLocation;
    private int uRotateMatrixLocation;
    private int widthRatioLocation;
    private int heightRatioLocation;
    /**
     * Allocated lazily and reused, then reset to identity on every call so that only the scale and
     * rotation entries differ.
     */
    private float[] scaleMatrix;
    private float[] rotateMatrix;
    private boolean clockwise;

    public SwirlBlurS1V2Transition(Context context,boolean clockwise){
        super(context,
                GlUtil2.readShaderSource(context, R.raw.vertex_transition_swirl_blur_s1_v2),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_swirl_blur_s1_v2));
        this.clockwise=clockwise;
    }


    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        if (scaleMatrix==null){
            scaleMatrix = new float[16];
        }
        Matrix.setIdentityM(scaleMatrix, 0);

        if (rotateMatrix==null){
            rotateMatrix = new float[16];
        }
        Matrix.setIdentityM(rotateMatrix, 0);

        float angle;
        float scale;

        double a = Math.PI;
        //第一阶段效果
        if (progress<=0.1){
            scale = 1.0f;
            angle = (float)(0.2778f*progress*a);
        }
        //第二阶段
        else if (progress>0.1 && progress<=0.4){
            angle = (float)(-(0.9259*progress-0.1204)*a);
            if(clockwise){
                // The clockwise scale rises from 1.0 at progress 0.1 to 2.5 at 0.4; the other
                // direction falls from 1.0 to 0.1.
                scale = (float)(5.0*progress+0.5);
            }else{
                scale = (float)(1.3-3.0*progress);
            }
        }
        //第三阶段
        else if (progress>0.4 && progress<=0.8){
            angle = (float)(-(1.4722+0.6944*progress)*a);
            scale = 1.0f;
        }
        //第四阶段
        else if (progress>0.8 && progress<=0.9){
            // At 0.8 this gives -(2.3389-0.3111)π ≈ -2.0278π, matching the end of the previous
            // part; at 0.9 it gives about -1.9889π.
            angle = (float)(-(2.3389-0.3889*progress)*a);
            scale = 1.0f;
        }
        //第五阶段
        else if (progress>0.9 && progress<=1.0){
            // At progress 1 the angle is -2π, a full turn, so the rotation block is back to
            // identity.
            angle = (float)(-(1.8889+0.1111*progress)*a);
            scale = 1.0f;
        }else{
            // Reached only for progress above 1.0 or NaN, since negative values take the first
            // branch. A scale of 0 then zeroes the x and y entries of the scale matrix.
            scale = 0f;
            angle = 0;
        }
        scaleMatrix[0] = scale;
        scaleMatrix[5] = scale;
        scaleMatrix[10] = 1f;
        scaleMatrix[15] = 1f;
        rotateMatrix[0] = (float) Math.cos(angle);
        rotateMatrix[1] = (float) -Math.sin(angle);
        //第二列
        rotateMatrix[4] = (float) Math.sin(angle);
        rotateMatrix[5] = (float) Math.cos(angle);
        rotateMatrix[10] = 1f;
        rotateMatrix[15] = 1f;

        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniformMatrix4fv(uScaleMatrixLocation, 1, false, scaleMatrix, 0);
        GLES20.glUniformMatrix4fv(uRotateMatrixLocation, 1, false, rotateMatrix, 0);
        GLES20.glUniform1f(widthRatioLocation, getWidth());
        GLES20.glUniform1f(heightRatioLocation, getHeight());
    }

    @Override
    protected void initLocations() {
        // super.initLocations is not called. The base fields are looked up under this shader's
        // names, with progressLocation bound to "progress".
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        texture1Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture1");
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
        uScaleMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "uScaleMatrix");
        uRotateMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "uRotateMatrix");
        widthRatioLocation = GLES20.glGetUniformLocation(getProgram(), "widthratio");
        heightRatioLocation = GLES20.glGetUniformLocation(getProgram(), "heightratio");
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }
}

/*
 * First stage of a swirl blur. On each frame it computes a scale matrix and a rotation matrix from
 * progress and uploads them together with progress and the output size. The clockwise flag, fixed
 * at construction, picks which scale curve is used; the angle curve is the same either way.
 * initLocations replaces the base lookup with this shader's names, and applyUniforms writes to the
 * locations it fills.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class SwirlBlurS1Transition extends TransitionFilter {
    private int uScaleMatrixLocation;
    private int uRotateMatrixLocation;
    private int widthRatioLocation;
    private int heightRatioLocation;
    /**
     * Allocated on first use and then reused, so no new 16-float array is created per frame.
     */
    private float[] scaleMatrix;
    private float[] rotateMatrix;
    private boolean clockwise;

    public SwirlBlurS1Transition(Context context,boolean clockwise){
        super(context,
                GlUtil2.readShaderSource(context, R.raw.vertex_transition_swirl_blur_s1),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_swirl_blur_s1));
        this.clockwise=clockwise;
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        if (scaleMatrix==null){
            scaleMatrix = new float[16];
        }
        // Reset on every call so that only the entries written below differ from identity.
        Matrix.setIdentityM(scaleMatrix, 0);

        if (rotateMatrix==null){
            rotateMatrix = new float[16];
        }
        Matrix.setIdentityM(rotateMatrix, 0);

        float angle=0f;
        float scale=0f;
        //第一阶段
        if (progress<=0.5f){
            angle = -progress*0.125f*(float) Math.PI;
            if (clockwise)
                scale = 1f+1.5f*progress;
            else
                scale = 1f-0.6f*progress;

        }
        //第二阶段
        else{
            // Just above 0.5 this gives 2.5-0.75 = 1.75 clockwise or 0.4+0.3 = 0.7 otherwise,
            // which matches the first branch. At progress 1 both curves return to a scale of 1.
            angle = -(1.75f+0.25f*progress)*(float)Math.PI;
            if (clockwise)
                scale = 2.5f-1.5f*progress;
            else
                scale = 0.4f+0.6f*progress;
        }
        scaleMatrix[0] = scale;
        scaleMatrix[5] = scale;
        scaleMatrix[10] = 1f;
        scaleMatrix[15] = 1f;
        // glUniformMatrix4fv with transpose false reads the array column-major. Entries 0 and 1
        // therefore form the first column and 4 and 5 the second, giving the 2x2 block with rows
        // (cos, sin) and (-sin, cos).
        rotateMatrix[0] = (float) Math.cos(angle);
        rotateMatrix[1] = (float) -Math.sin(angle);
        //第二列
        rotateMatrix[4] = (float) Math.sin(angle);
        rotateMatrix[5] = (float) Math.cos(angle);
        rotateMatrix[10] = 1f;
        rotateMatrix[15] = 1f;

        // In this stage, progressLocation holds the location of the "progress" uniform (see
        // initLocations).
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniformMatrix4fv(uScaleMatrixLocation, 1, false, scaleMatrix, 0);
        GLES20.glUniformMatrix4fv(uRotateMatrixLocation, 1, false, rotateMatrix, 0);
        GLES20.glUniform1f(widthRatioLocation, getWidth());
        GLES20.glUniform1f(heightRatioLocation, getHeight());
    }

    @Override
    protected void initLocations() {
        // super.initLocations is not called. The base fields are looked up under this shader's
        // names, and texture2Location is bound to the second texture sampler.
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

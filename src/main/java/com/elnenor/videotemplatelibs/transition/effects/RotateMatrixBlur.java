/*
 * Transition stage with its own vertex and fragment shaders that rotates around a given centre by
 * an angle derived piecewise from progress. updateProgress turns progress into rotateAngle.
 * applyUniforms builds the scale and rotation matrices from that angle and uploads them together
 * with progress, the buffer size and the centre. initLocations replaces the base lookup entirely
 * with this shader's own attribute and uniform names. RotateBlurComposite uses it as the first
 * stage.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform2fv;
import static android.opengl.GLES20.glUniformMatrix4fv;

import android.content.Context;
import android.opengl.Matrix;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

/**
 * 旋转过渡：按进度分段计算绕指定中心的旋转角度，缩放矩阵保持单位矩阵。
 */
public class RotateMatrixBlur extends TransitionFilter {
    //缩放矩阵
    private float[] scaleMatrix;
    private int scaleMatrixHandle;
    //旋转矩阵
    private float[] rotateMatrix;
    private int rotateMatrixHandle;
    private int widthRatioHandle;
    private int heightRatioHandle;

    private int rotateCenterHandle;
    /**
     * Angle in radians, written by updateProgress and read by the next applyUniforms.
     */
    private float rotateAngle;
    private float[] rotateCenter;


    public RotateMatrixBlur(Context context, float centerX, float centerY) {
        super(context, GlUtil2.readShaderSource(context, R.raw.vertex_transition_rotate_blur_v1_s1),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_rotate_blur_v1_s1));
        // The centre is sent unchanged to rotateCenter on every draw.
        rotateCenter = new float[]{centerX, centerY};
    }

    @Override
    public void updateProgress(long timestamp) {
        super.updateProgress(timestamp);

        float value = progress;

        // Negative progress takes this branch. Progress above 1 matches none, so the last angle is
        // kept.
        if (value <= 0.1f) {
            // At progress 0.1 this gives 0.02778π ≈ 0.087 rad, the same value the next segment
            // starts from.
            rotateAngle = (float) (0.2778 * value * Math.PI);
        } else if (value > 0.1f && value <= 0.4f) {
            // At progress 0.4 this gives −(0.37036 − 0.1204)π ≈ −0.25π.
            rotateAngle = (float) (-(0.9259f * value - 0.1204f) * Math.PI);
        } else if (value > 0.4f && value <= 0.8f) {
            // Runs from −1.75π at progress 0.4 to about −2.028π at 0.8; the next branch starts
            // from that same value.
            rotateAngle = (float) (-(0.6944f * value + 1.4722f) * Math.PI);
        } else if (value > 0.8f && value <= 0.9f) {
            // Moves from about −2.028π at progress 0.8 to −1.989π at 0.9, which is where the last
            // segment begins.
            rotateAngle = (float) (-(-0.3889f * value + 2.3389f) * Math.PI);
        } else if (value > 0.9f && value <= 1.0f) {
            // Ends at −(0.1111 + 1.8889)π = −2π at progress 1, a full turn, so the final frame has
            // zero net rotation.
            rotateAngle = (float) (-(0.1111f * value + 1.8889f) * Math.PI);
        }
    }

    @Override
    protected void applyUniforms(boolean oes) {
        // Both matrices are allocated on the first draw and reused afterwards; each draw resets
        // them to identity before filling them in.
        if (null == scaleMatrix) {
            scaleMatrix = new float[16];
        }
        Matrix.setIdentityM(scaleMatrix, 0);

        if (null == rotateMatrix) {
            rotateMatrix = new float[16];
        }
        Matrix.setIdentityM(rotateMatrix, 0);

        scaleMatrix[0] = 1.0f;
        scaleMatrix[5] = 1.0f;
        scaleMatrix[10] = 1.0f;
        scaleMatrix[15] = 1.0f;

        // glUniformMatrix4fv with transpose false reads column-major, so elements 0 and 1 form the
        // first column and 4 and 5 the second. This makes a 2D rotation in the xy plane; for
        // example, an angle of −0.25π puts cos ≈ 0.707 in element 0 and −sin ≈ 0.707 in element 1.
        rotateMatrix[0] = (float) Math.cos(rotateAngle);
        rotateMatrix[1] = (float) -Math.sin(rotateAngle);
        rotateMatrix[4] = (float) Math.sin(rotateAngle);
        rotateMatrix[5] = (float) Math.cos(rotateAngle);
        rotateMatrix[10] = 1.0f;
        rotateMatrix[15] = 1.0f;

        // super.applyUniforms is not called, so progress is uploaded directly here.
        glUniform1f(progressLocation, progress);
        glUniformMatrix4fv(scaleMatrixHandle, 1, false, scaleMatrix, 0);
        glUniformMatrix4fv(rotateMatrixHandle, 1, false, rotateMatrix, 0);
        // Width and height are sent as pixel values to uniforms named widthratio and heightratio.
        glUniform1f(widthRatioHandle, getWidth());
        glUniform1f(heightRatioHandle, getHeight());
        glUniform2fv(rotateCenterHandle, 1, rotateCenter, 0);
    }

    @Override
    protected void initLocations() {
        // Does not call super.initLocations; the base class's location fields are filled here from
        // this vertex and fragment shader pair's own names. These strings must match the names
        // declared in those shaders, or the lookups return −1.
        positionLocation = glGetAttribLocation(getProgram(), "position");
        textureCoordinateLocation = glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        matrixLocation = glGetUniformLocation(getProgram(), "vMatrix");
        texture1Location = glGetUniformLocation(getProgram(), "inputImageTexture1");
        texture2Location = glGetUniformLocation(getProgram(), "inputImageTexture2");

        progressLocation = glGetUniformLocation(getProgram(), "progress");
        scaleMatrixHandle = glGetUniformLocation(getProgram(), "uScaleMatrix");
        rotateMatrixHandle = glGetUniformLocation(getProgram(), "uRotateMatrix");
        rotateCenterHandle = glGetUniformLocation(getProgram(), "rotateCenter");

        widthRatioHandle = glGetUniformLocation(getProgram(), "widthratio");
        heightRatioHandle = glGetUniformLocation(getProgram(), "heightratio");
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

/*
 * Animates a screen shift whose distance rises from 0 to a maximum, falls back and repeats; the
 * maximum is 0.25 for MULTIPLE_RIGHT and 0.16 for other types. onPreDraw advances the distance by
 * max/60 while rising and by twice that while falling, then uploads it with a direction flag.
 * setStrength freezes the motion when strength repeats and restarts it from 0 when strength drops.
 * atEnd is volatile, so a write from setStrength on another thread is seen by the drawing thread.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class MultipleDirectionFilter extends GpuFilter {

    private GPUFilterType direction = GPUFilterType.MULTIPLE_RIGHT;
    private int screenDirectionLocation;
    private int screenDistanceLocation;
    private float distance = 0.0f;
    private boolean decreasing = false;
    private volatile boolean atEnd = false;

    public MultipleDirectionFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.videolibs_fragment_multiple_direction)
        );
    }

    /**
     * 获取最大的偏移距离
     */
    private float maxDistance() {
        return direction == GPUFilterType.MULTIPLE_RIGHT ? 0.25f : 0.16f;
    }

    public MultipleDirectionFilter setDirection(GPUFilterType type) {
        direction = type;
        return this;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        //calculate offset to move
        float maxDistance = maxDistance();
        // For MULTIPLE_RIGHT the step is 0.25/60 ≈ 0.00417, so a rise takes about 60 frames and
        // the fall, at double step, about 30.
        float step = maxDistance / (60f);
        // While atEnd is set, the distance stays at its last value but is still uploaded every
        // frame.
        if (!atEnd) {
            if (decreasing) {
                distance -= step * 2f;
                if (distance < 0.0f) {
                    distance = 0.0f;
                    decreasing = false;
                }
            } else {
                distance += step;
                // On overshoot the distance is clamped to the maximum and the phase flips to
                // falling; the falling branch clamps at 0 and flips back.
                if (distance > maxDistance) {
                    distance = maxDistance;
                    decreasing = true;
                }
            }
        }
        // The flag sent is 0 for MULTIPLE_RIGHT and 1 for every other type.
        boolean isMultipleRight = direction != GPUFilterType.MULTIPLE_RIGHT;
        GLES20.glUniform1f(screenDirectionLocation, isMultipleRight ? 1.0f : 0.0f);
        //move distance
        GLES20.glUniform1f(screenDistanceLocation, distance);

    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        screenDistanceLocation = GLES20.glGetUniformLocation(program, "screendistance");
        screenDirectionLocation = GLES20.glGetUniformLocation(program, "screendirection");

    }

    @Override
    public void setStrength(float strength) {
        // atEnd is true only when the new strength equals the current one, so any changed strength
        // value resumes the motion.
        atEnd = strength == this.strength;
        if (strength < this.strength) {
            distance = 0.0f;
            decreasing = false;
        }
        super.setStrength(strength);
    }

}

/*
 * Animates a line effect from a resource fragment shader using a small per-instance state machine
 * that advances once per draw. onPreDraw steps the offset through pause, grow and shrink phases.
 * It then uploads the offset, a line width derived from the output height, the output size, and
 * fixed zero direction and random values to uniforms looked up in onInitHandles. Because state
 * advances per call, the speed follows the draw rate rather than elapsed time.
 */
package gpu.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class LineFilter extends GpuFilter {

    private float lineOffset = 0.f;
    private boolean expanding = true;
    private boolean pausing = true;
    /**
     * Counts paused frames; the pause ends on the frame the count passes 30, and the counter is
     * reset for the next cycle.
     */
    private int pauseFrames = 0;

    /**
     * Grows by one on each moving frame, so offset changes accelerate; it is reset to 1 at each
     * phase change.
     */
    private int stepSize = 1;

    private int directionLocation;
    private int lineWidthLocation;
    private int offsetLocation;
    private int randomLocation;
    private int videoWidthLocation;
    private int videoHeightLocation;

    public LineFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    public LineFilter(Context context) {
        this(context,
                "" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.line_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();

        // Hold at zero for 30 frames, then grow the offset to 100 and shrink it back with an increasing step
        if (pausing) {
            lineOffset = 0;
            pauseFrames++;
            if (pauseFrames > 30) {
                pauseFrames = 0;
                pausing = false;
            }
        } else if (expanding) {
            // Steps are 1, 2, 3 and so on, giving offsets 1, 3, 6, …, 91 and then 105 on the 14th
            // frame, overshooting 100 before expanding flips.
            if (lineOffset < 100)
                lineOffset += stepSize++;
            if (lineOffset >= 100) {
                expanding = false;
                stepSize = 1;
            }
        } else {
            // Shrinking from 105 with steps 1 to 14 subtracts exactly 105, so the offset lands on
            // 0 and the cycle restarts with a pause.
            if (lineOffset > 0)
                lineOffset -= stepSize++;
            if (lineOffset <= 0) {
                stepSize = 1;
                expanding = true;
                pausing = true;
            }
        }

        int w = getOutputWidth();
        int h = getOutputHeight();
        // Integer division: a 1280-pixel height gives 16-pixel lines, and heights below 80 give 0.
        int lineSize = h / 80;

        float direction = 0.f;
        float lineWidth = lineSize;
        float offset = lineOffset;
        float r = 0.f;

        GLES20.glUniform1f(directionLocation, direction);
        GLES20.glUniform1f(lineWidthLocation, lineWidth);
        GLES20.glUniform1f(offsetLocation, offset);
        GLES20.glUniform1f(randomLocation, r);
        GLES20.glUniform1f(videoWidthLocation, w);
        GLES20.glUniform1f(videoHeightLocation, h);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        directionLocation = GLES20.glGetUniformLocation(program, "direction");
        lineWidthLocation = GLES20.glGetUniformLocation(program, "lineWidth");
        offsetLocation = GLES20.glGetUniformLocation(program, "offset");
        randomLocation = GLES20.glGetUniformLocation(program, "random");
        videoWidthLocation = GLES20.glGetUniformLocation(program, "videoWidth");
        videoHeightLocation = GLES20.glGetUniformLocation(program, "videoHeight");
    }
}

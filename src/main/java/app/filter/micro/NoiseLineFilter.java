/*
 * Animates a noise-line shader through xOffset and yOffset uniforms. setStrength computes them
 * from the inherited strength and offset over a repeating 1800-unit cycle, and onPreDraw uploads
 * them. Only the first 30% of each cycle is active: yOffset rises from 0 to 1 while xOffset stays
 * 0, and both are 0 for the rest of the cycle.
 */
package app.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

/**
 * 微幻杂乱条纹
 */
public class NoiseLineFilter extends GpuFilter {
    private int xOffsetLocation;
    private int yOffsetLocation;

    private float xOffset;
    private float yOffset;

    public NoiseLineFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readRawText(context, R.raw.micro_noise_line_fragment));
    }

    public NoiseLineFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        float d = (this.strength - offset) / 1800f;

        // Example: strength minus offset of 2070 gives 1.15, so d is 0.15 and yOffset becomes 0.5.
        d = d - (int) d;

        if (d <= 0.3f) {// 0~0.3
            xOffset = 0;
            yOffset = d / 0.3f;
        } else {
            xOffset = 0.0f;
            yOffset = 0.0f;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleans up without calling super. It frees the framebuffers, then deletes the program
        // only while initialized is set; clearing the flag makes a repeat call skip the delete.
        releaseFramebuffers();
        if (initialized) {
            initialized = false;
            GLES20.glDeleteProgram(program);
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(xOffsetLocation, xOffset);
        GLES20.glUniform1f(yOffsetLocation, yOffset);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        xOffsetLocation = GLES20.glGetUniformLocation(program, "xOffset");
        yOffsetLocation = GLES20.glGetUniformLocation(program, "yOffset");
    }
}

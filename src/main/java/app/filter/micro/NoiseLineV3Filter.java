/*
 * Fades a noise-line shader in and out through one alpha uniform. setStrength computes alpha from
 * the inherited strength and offset, and onPreDraw uploads it. Within each 1800-unit cycle, alpha
 * ramps up over 0 to 0.15, holds at 1 until 0.7, then ramps down to 0 at the end of the cycle.
 */
package app.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

/**
 * 微幻杂乱条纹：0 -- 0.15 淡入,0.7 -- 1 淡出
 */
public class NoiseLineV3Filter extends GpuFilter {

    private int alphaLocation;

    private float alpha;

    public NoiseLineV3Filter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readRawText(context, R.raw.micro_noise_line_fragment_v3));
    }

    public NoiseLineV3Filter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        float d = (this.strength - offset) / 1800f;

        // Example: strength minus offset of 135 gives d of 0.075, so alpha is 0.5. A value of 1530
        // gives d of 0.85, so alpha is 1 minus 0.5, also 0.5.
        d = d - (int) d;

        if (d < 0.15f) {// 0~0.15
            alpha = d / 0.15f;
        } else if (d < 0.7f) {// 0.15~0.7
            alpha = 1f;
        } else {// 0.7~1
            alpha = 1 - (d - 0.7f) / 0.3f;
        }
    }

    @Override
    protected void onDestroy() {
        releaseFramebuffers();
        if (initialized) {
            initialized = false;
            GLES20.glDeleteProgram(program);
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
    }
}

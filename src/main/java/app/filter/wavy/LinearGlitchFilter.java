/*
 * Applies the linear-glitch fragment shader with a time value scaled down from strength, plus
 * fixed vignette, aberration and glitch-size settings. onInitHandles resolves the four uniform
 * locations against this.program. onPreDraw writes them on every draw, after the base class has
 * done its own setup.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;
import app.gpu.GpuFilter;

/**
 * Description:  Linear Glicth特效（attribute vec4 position和attribute vec4 inputTextureCoordinate）
 */
public class LinearGlitchFilter extends GpuFilter {
    private int timeLocation;

    private int vignetteStrengthLocation;
    private int aberrationStrengthLocation;
    private int glitchSizeLocation;

    public LinearGlitchFilter(Context context) {
        this(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.readShaderSource(context, R.raw.linear_glitch_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Dividing by 10000 slows the animation, so a strength of 2500 gives an iTime of 0.25.
        // TimedLinearGlitchFilter instead wraps strength into a 0 to 1.256 range and loads a v2
        // shader.
        GLES20.glUniform1f(timeLocation, strength / 10000.0f);
        GLES20.glUniform1f(vignetteStrengthLocation, 0.6f);
        GLES20.glUniform1f(aberrationStrengthLocation, 5.0f);
        GLES20.glUniform1f(glitchSizeLocation, 0.05f);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(this.program, "iTime");
        vignetteStrengthLocation = GLES20.glGetUniformLocation(this.program, "vVignetteStrength");
        aberrationStrengthLocation = GLES20.glGetUniformLocation(this.program, "vAberrationStrength");
        glitchSizeLocation = GLES20.glGetUniformLocation(this.program, "vGlitchSize");
    }

    /**
     * Lets callers supply their own shader sources; these must still declare the four uniforms, or
     * the writes in onPreDraw have no effect.
     */
    public LinearGlitchFilter(Context context, String vertexShaderCode, String fragmentShaderCode) {
        super(context, vertexShaderCode, fragmentShaderCode);
    }
}

/*
 * Drives the v2 linear-glitch shader from a looping time derived from strength, with fixed
 * vignette, aberration and glitch-size values kept in fields. setStrength computes timeValue and
 * active. The two draw overrides skip the base draw while inactive, and onPreDraw uploads the
 * fields. Until the first setStrength call, active is false and the filter passes frames through.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;
import app.gpu.GpuFilter;

import java.nio.FloatBuffer;

/**
 * 定时开始，定时结束
 */
public class TimedLinearGlitchFilter extends GpuFilter {
    private int timeLocation;
    private int vignetteStrengthLocation;
    private int aberrationStrengthLocation;
    private int glitchSizeLocation;

    private float timeValue;
    private float vignetteStrengthValue = 0.6f;
    private float aberrationStrengthValue = 5.0f;
    private float glitchSizeValue = 0.05f;

    private float startValue = 0.0f;// 默认(0_1)可以是从哪里开始
    private float endValue = 1.0f;// 默认(0_1)可以是到哪里结束
    private float durationSeconds = 12.56f;// 写死12.56秒，播放多久
    private boolean alwaysOn = true;// 默认播放完不消失
    private boolean active;

    public TimedLinearGlitchFilter(Context context) {
        this(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.readShaderSource(context, R.raw.linear_glitch_fragment_v2));
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);

        // Example with offset 0: strength 6280 over a 12560 ms cycle gives 0.5 with delta 0, and
        // 0.5 × 1.256 gives an iTime of 0.628. For non-negative input, iTime therefore stays below
        // 1.256 in every cycle.
        float secondCut = (this.strength - this.offset);
        float totalSecondCycle = secondCut / (this.durationSeconds * 1000);
        int delta = (int) totalSecondCycle;
        float cyclePercent = (totalSecondCycle - delta);
        float newtimeValue = startValue + (endValue - startValue) * cyclePercent;
        this.timeValue = newtimeValue *= 1.256f;
        // active is set first and cleared only when alwaysOn is false and a full cycle has passed;
        // in that case time is also reset to 0.
        this.active = true;
        if (!alwaysOn && delta > 0) {
            timeValue = 0.0f;
            this.active = false;
        }
    }

    @Override
    public int drawTextureToFramebuffer(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        // Passing textureId back unchanged makes this stage transparent to whatever consumes its
        // output.
        if (!active) {
            return textureId;
        }
        return super.drawTextureToFramebuffer(textureId, gLCubeBuffer, gLTextureBuffer);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, this.timeValue);
        GLES20.glUniform1f(vignetteStrengthLocation, this.vignetteStrengthValue);
        GLES20.glUniform1f(aberrationStrengthLocation, this.aberrationStrengthValue);
        GLES20.glUniform1f(glitchSizeLocation, this.glitchSizeValue);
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
     * Alternate sources must declare iTime, vVignetteStrength, vAberrationStrength and
     * vGlitchSize, or their locations come back as -1 and the uploads are ignored.
     */
    public TimedLinearGlitchFilter(Context context, String vertexShaderCode, String fragmentShaderCode) {
        super(context, vertexShaderCode, fragmentShaderCode);
    }

    @Override
    public boolean renderTextureToScreen(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        if (!active) {
            return false;
        }
        return super.renderTextureToScreen(textureId, gLCubeBuffer, gLTextureBuffer);
    }
}

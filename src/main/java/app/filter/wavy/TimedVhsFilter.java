/*
 * Plays the VHS shader with a time that loops every 4 seconds of strength, and can drop out once
 * the first cycle ends if alwaysOn is false. setStrength stores timeValue and active, and the draw
 * overrides check active before drawing. onPreDraw uploads the time, the strengthValue field and
 * two fixed wave sizes.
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
public class TimedVhsFilter extends GpuFilter {

    private int timeLocation;

    private int horzWavStrengthLocation;
    private int horzWavScreenSizeLocation;
    private int horzWavVertSizeLocation;

    private float timeValue;// 当前时间偏移
    private float strengthValue = 0.15f;// 强度

    private float durationSeconds = 4.0f;// 默认是4秒，播放多久
    private float startValue = 0.0f;// 默认从头开始(默认从0_1开始播放)
    private float endValue = 1.0f;// 默认播放完(默认从0_1结束播放)
    private boolean alwaysOn = true;// 默认播放完不消失（是否消失，如果一直存在，就一直显示该特效）
    private boolean active;

    public TimedVhsFilter(Context context) {
        super(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.readShaderSource(context, R.raw.vhs_fragment));
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);

        // Example with offset 0: strength 2000 over a 4000 ms cycle gives 0.5 and an iTime of 2.0.
        // A strength of 9000 gives 2.25 with delta 2, and an iTime of 1.0. The local named
        // newStrengthValue holds the time, not strengthValue.
        float secondCut = (this.strength - this.offset);
        float totalSecondCycle = secondCut / (this.durationSeconds * 1000);
        int delta = (int) totalSecondCycle;
        float cyclePercent = (totalSecondCycle - delta);
        float newStrengthValue = startValue + (endValue - startValue) * cyclePercent;
        this.timeValue = newStrengthValue *= 4.0f;

        if (alwaysOn) {
            this.active = true;
        } else {
            this.active = delta <= 0;
        }
    }

    @Override
    public int drawTextureToFramebuffer(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        // While inactive, the input texture id is returned so later stages receive the unfiltered
        // frame; active is false until setStrength first runs.
        if (!active) {
            return textureId;
        }
        return super.drawTextureToFramebuffer(textureId, gLCubeBuffer, gLTextureBuffer);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, timeValue);
        // strengthValue is the only wave setting held in a field; the sizes 10 and 100 are
        // literals that match VhsFilter.
        GLES20.glUniform1f(horzWavStrengthLocation, strengthValue);
        GLES20.glUniform1f(horzWavScreenSizeLocation, 10.0f);
        GLES20.glUniform1f(horzWavVertSizeLocation, 100.0f);
    }


    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        horzWavStrengthLocation = GLES20.glGetUniformLocation(program, "vhorzWavStrength");
        horzWavScreenSizeLocation = GLES20.glGetUniformLocation(program, "vhorzWavScreenSize");
        horzWavVertSizeLocation = GLES20.glGetUniformLocation(program, "vhorzWavVertSize");
    }


    @Override
    public boolean renderTextureToScreen(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        // Returns false without drawing anything.
        if (!active) {
            return false;
        }
        return super.renderTextureToScreen(textureId, gLCubeBuffer, gLTextureBuffer);
    }

}

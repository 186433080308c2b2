/*
 * Runs the glitch-burr shader on a 7-second loop computed from strength, and can suppress itself
 * entirely. setStrength sets timeValue and active. drawTextureToFramebuffer and
 * renderTextureToScreen bypass the base draw when active is false, and onPreDraw writes the stored
 * time and factor fields. active starts false, so nothing is drawn until setStrength has been
 * called once.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;
import app.gpu.GpuFilter;

import java.nio.FloatBuffer;

/**
 * Description:  定时开始，定时结束
 */
public class TimedGlitchBurrFilter extends GpuFilter {

    private float timeValue;
    private int timeLocation;

    private float glitchFactorValue = 1.2f;
    private int glitchFactorLocation;

    private float rgbGlitchFactorValue = 0.02f;
    private int rgbGlitchFactorLocation;

    private float durationSeconds = 7.0f;// 默认是7秒，播放多久
    private float startValue = 0.0f;// 默认从头开始
    private float endValue = 1.0f;// 默认播放完
    private boolean alwaysOn = true;// 默认播放完不消失
    private boolean active;

    public TimedGlitchBurrFilter(Context context) {
        super(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.readShaderSource(context, R.raw.glitch_burr_fragment));
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);

        // Example with offset 0: strength 10500 over a 7000 ms cycle gives 1.5, so delta is 1 and
        // cyclePercent is 0.5. Multiplied by 7 that gives an iTime of 3.5, so iTime runs from 0 up
        // to 7 within each cycle.
        float secondCut = (this.strength - this.offset);
        float totalSecondCycle = secondCut / (this.durationSeconds * 1000);
        int delta = (int) totalSecondCycle;
        float cyclePercent = (totalSecondCycle - delta);
        float newtimeValue = startValue + (endValue - startValue) * cyclePercent;
        this.timeValue = newtimeValue *= 7.0f;

        if (alwaysOn) {
            this.active = true;
        } else {
            this.active = delta <= 0;
        }
    }

    @Override
    public int drawTextureToFramebuffer(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        // Returning the input texture id unchanged lets the next stage read the frame as if this
        // filter were absent.
        if (!active) {
            return textureId;
        }
        return super.drawTextureToFramebuffer(textureId, gLCubeBuffer, gLTextureBuffer);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, timeValue);
        GLES20.glUniform1f(glitchFactorLocation, glitchFactorValue);
        GLES20.glUniform1f(rgbGlitchFactorLocation, rgbGlitchFactorValue);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        glitchFactorLocation = GLES20.glGetUniformLocation(program, "glitchFactor");
        rgbGlitchFactorLocation = GLES20.glGetUniformLocation(program, "rgbGlitchFactor");
    }

    @Override
    public boolean renderTextureToScreen(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        // Returns false without calling super, so no draw is issued for this frame.
        if (!active) {
            return false;
        }
        return super.renderTextureToScreen(textureId, gLCubeBuffer, gLTextureBuffer);
    }
}

/*
 * Plays the distorted-TV shader on a looping clock derived from strength, instead of passing
 * strength straight through. setStrength folds the value into a cycle of durationSeconds and
 * stores a time in timeValue plus an active flag. onPreDraw then writes either the stored values
 * or zeros for every uniform, so unlike the other timed filters, this one still draws while
 * inactive.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;
import app.gpu.GpuFilter;

/**
 * 按时长循环播放的扭曲电视特效
 */
public class TimedDistortedTvFilter extends GpuFilter {

    private int timeLocation;

    private float vertJerkValue = 1.0f;
    private int vertJerkLocation;

    private float vertMovementValue = 1.0f;
    private int vertMovementLocation;

    private float bottomStaticValue = 1.0f;
    private int bottomStaticLocation;

    private float scanlinesValue = 1.0f;
    private int scanlinesLocation;

    private float rgbOffsetValue = 1.0f;
    private int rgbOffsetLocation;

    private float horzFuzzValue = 1.0f;
    private int horzFuzzLocation;


    private float timeValue;
    private float durationSeconds = 4.0f;// 默认是4秒，播放多久
    private float startValue = 0.0f;// 默认从头开始
    private float endValue = 1.0f;// 默认播放完
    private boolean alwaysOn = true;// 默认播放完不消失
    private boolean active = true;

    public TimedDistortedTvFilter(Context context) {
        super(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.readShaderSource(context, R.raw.distorted_tv_fragment));

    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);

        // Worked example with offset 0: strength 5000 over a 4000 ms cycle gives 1.25, so delta =
        // 1 and cyclePercent = 0.25. With start 0 and end 1 that stays 0.25, and multiplied by 4
        // it gives an iTime of 1.0. Below offset the cast truncates toward zero, so −1000 gives
        // delta 0 and an iTime of −1.0.
        float secondCut = (this.strength - this.offset);
        float totalSecondCycle = secondCut / (this.durationSeconds * 1000);
        int delta = (int) totalSecondCycle;
        float cyclePercent = (totalSecondCycle - delta);
        float newtimeValue = startValue + (endValue - startValue) * cyclePercent;
        this.timeValue = newtimeValue *= 4.0f;

        // With alwaysOn false, the effect stays active only during the first cycle, while delta is
        // 0 or less.
        if (alwaysOn) {
            this.active = true;
        } else {
            this.active = delta <= 0;
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // When inactive, zero is sent for time and all six switches rather than skipping the draw.
        GLES20.glUniform1f(timeLocation, active ? timeValue : 0.0f);
        GLES20.glUniform1f(vertJerkLocation, active ? vertJerkValue : 0.0f);
        GLES20.glUniform1f(vertMovementLocation, active ? vertMovementValue : 0.0f);
        GLES20.glUniform1f(bottomStaticLocation, active ? bottomStaticValue : 0.0f);
        GLES20.glUniform1f(scanlinesLocation, active ? scanlinesValue : 0.0f);
        GLES20.glUniform1f(rgbOffsetLocation, active ? rgbOffsetValue : 0.0f);
        GLES20.glUniform1f(horzFuzzLocation, active ? horzFuzzValue : 0.0f);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        vertJerkLocation = GLES20.glGetUniformLocation(program, "vertJerkOpt");
        vertMovementLocation = GLES20.glGetUniformLocation(program, "vertMovementOpt");
        bottomStaticLocation = GLES20.glGetUniformLocation(program, "bottomStaticOpt");
        scanlinesLocation = GLES20.glGetUniformLocation(program, "scalinesOpt");
        rgbOffsetLocation = GLES20.glGetUniformLocation(program, "rgbOffsetOpt");
        horzFuzzLocation = GLES20.glGetUniformLocation(program, "horzFuzzOpt");
    }

}

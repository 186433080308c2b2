/*
 * Drives a raw-resource fragment shader with a repeating ramp instead of raw time. setStrength
 * turns strength minus offset into cycles of duration*1000 units. It maps the position within the
 * current cycle from startValue to endValue and caches the result. onPreDraw then sends that value
 * as iTime and offsetValue as vOffset.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class DizzyV2Filter extends GpuFilter
{
    private int timeLocation, offsetLocation;
    private float offsetValue = 0.04f, currentValue;
    private float startValue = 0.0f;
    private float endValue = 1.0f;
    private float duration = 1.0f;
    private boolean loop = true;

    public DizzyV2Filter(Context context)
    {
        super(context,
                //vertex
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                //fragment
                GpuImageResourceUtil.readRawText(context, R.raw.dizzy_fragment_v2));
    }


    @Override
    public void setStrength(float strength)
    {
        super.setStrength(strength);
        // With offset 0, duration 1 and strength 2500, count is 2.5, level is 2, and the ramp
        // value is 0 + 1 * 0.5 = 0.5.
        float count = (this.strength - offset) / (duration * 1000);
        // The cast truncates toward zero, so a strength below offset gives level 0 and a negative
        // fraction: count -0.3 yields -0.3.
        int level = (int) count;
        float finalLevel = startValue + (endValue - startValue) * (count - level);
        this.currentValue = 1.0f * finalLevel;
        // With loop off, level 1 onward pins the value to 0, so only the first cycle ramps.
        if (!loop)
        {
            if (level > 0)
                this.currentValue = 0;
        }
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, currentValue);
        GLES20.glUniform1f(offsetLocation, offsetValue);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        offsetLocation = GLES20.glGetUniformLocation(program, "vOffset");
    }
}

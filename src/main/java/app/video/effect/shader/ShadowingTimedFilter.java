/*
 * Runs a raw-resource fragment shader with a time value that ramps from 0 to 60 over each cycle of
 * duration*1000 strength units, and can switch the effect off. setStrength computes the ramp and
 * the enabled flag. onPreDraw sends the ramp as iTime and factor as vFactor. The two draw
 * overrides check enabled and skip drawing when it is false.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import java.nio.FloatBuffer;

public class ShadowingTimedFilter extends GpuFilter
{
    /**
     * Stays false until the first setStrength call, so before that both draw methods skip the
     * shader.
     */
    private boolean enabled;
    private int timeLocation, factorLocation;
    private float currentFactor;
    private float factor = 3.f;
    private float startValue = 0.0f;
    private float endValue = 1.0f;
    private boolean loop = true;
    private float duration = 6.0f;

    public ShadowingTimedFilter(Context context)
    {
        this(context,
                //vertex
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                //fragment
                GpuImageResourceUtil.readRawText(context, R.raw.shadowing_fragment));
    }

    public ShadowingTimedFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    public void setStrength(float strength)
    {
        super.setStrength(strength);
        float count = (this.strength - offset) / (duration * 1000);
        int level = (int) count;
        float finalLevel = startValue + (endValue - startValue) * (count - level);
        // With offset 0 and strength 9000, count is 1.5, level is 1 and the ramp is 0.5, giving
        // 30. A strength below offset yields a negative value, because the cast truncates toward
        // zero.
        this.currentFactor = 1.0f * finalLevel * 60;
        enabled = true;
        // With loop off, any cycle after the first disables the filter.
        if (!loop)
        {
            if (level > 0)
                enabled = false;
        }
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, this.currentFactor);
        GLES20.glUniform1f(factorLocation, factor);
    }

    @Override
    public int drawTextureToFramebuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer)
    {
        // Hands back the input texture id itself in place of a filtered result.
        if(!enabled)
            return textureId;
        return super.drawTextureToFramebuffer(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        factorLocation = GLES20.glGetUniformLocation(program, "vFactor");
    }

    @Override
    public boolean renderTextureToScreen(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer)
    {
        // Reports true without drawing anything.
        if (!enabled)
            return true;
        return super.renderTextureToScreen(textureId, vertexBuffer, textureBuffer);
    }
}

/*
 * Renders a raw-resource fragment shader over the input with two uniforms derived from time.
 * setStrength computes a wrapped phase from strength minus offset and caches it in rgbBeat, so the
 * phase changes only when strength is set, not on each draw. onPreDraw sends that phase as
 * iRgbBeat along with strength/1000 as iTime. Both locations are found once in onInitHandles,
 * which must run before drawing.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class ColorRRgbBeatFilter extends GpuFilter
{
    private int timeLocation, rgbBeatLocation;
    private float rgbBeat;

    public ColorRRgbBeatFilter(Context context)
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
                GlUtil2.readShaderSource(context, R.raw.color_r_rgb_beat_fragment)
        );
    }


    public ColorRRgbBeatFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    public void setStrength(float strength)
    {
        super.setStrength(strength);
        // Takes the fractional part of (strength - offset)/1000: strength 2750 with offset 500
        // gives 2.25 % 1 = 0.25. Java's float % keeps the sign, so a strength below offset yields
        // a value in (-1, 0].
        this.rgbBeat = (this.strength - this.offset) / 1000 % 1;
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, strength / 1000);
        GLES20.glUniform1f(rgbBeatLocation, rgbBeat);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        rgbBeatLocation = GLES20.glGetUniformLocation(program, "iRgbBeat");
    }
}

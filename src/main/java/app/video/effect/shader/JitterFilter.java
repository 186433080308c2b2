/*
 * Produces a horizontal double image: an inline fragment shader samples the texture at an x shift
 * and again at twice that shift, then blends the two. onPreDraw advances a shift that swings
 * between -0.2 and about 0.2 in steps of 0.1, and sends it along with a fixed blend weight. It
 * relies on onInitHandles having resolved the four uniform locations.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class JitterFilter extends GpuFilter
{
    private int timeLocation, distLocation, setLocation, alphaLocation;
    /**
     * Starts false with shift at 0, so the first step moves the shift to -0.1.
     */
    private boolean forward;
    /**
     * Current horizontal shift in texture coordinates. It persists across draws, so its value
     * depends on how many draws have run.
     */
    private float shift;
    /**
     * Blend weight for the second sample; 0.5 weights both samples equally.
     */
    private float alpha = 0.5f;

    public JitterFilter(Context context)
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
                "varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        " uniform highp float iTime;\n" +
                        " uniform highp float iDist;\n" +
                        " uniform highp float iSet;\n" +
                        " uniform highp float iAlpha;\n" +
                        "\n" +
                        " void main() {\n" +
                        "\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "\n" +
                        "     uv.x += iSet;\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                        "     uv.x += iDist;\n" +
                        "     gl_FragColor = mix(gl_FragColor, texture2D(inputImageTexture, uv), iAlpha);\n" +
                        " }"
        );
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Strength over 1000. This value gates stepping and is also sent as iTime.
        float time = strength / 1000;
        // Steps unless time sits within 0.001 after a multiple of 0.1, so shift moves 0.1 per
        // draw, not per unit of time. A negative time leaves it unchanged.
        if (time % 0.1F > 0.001f)
        {
            // Nominally, shift runs 0, -0.1, -0.2, -0.1, 0, 0.1, 0.2, 0.1, and so on. Upward steps
            // flip direction once shift reaches 0.2, without clamping. Downward steps clamp to
            // exactly -0.2 before flipping, which discards float drift at that end.
            if (forward)
            {
                shift += 0.1F;
                if (shift >= 0.2F)
                {
                    forward = false;
                }
            } else
            {
                shift -= 0.1F;
                if (shift <= -0.2f)
                {
                    shift = -0.2f;
                    forward = true;
                }
            }
        }
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(distLocation, shift);
        // Both uniforms get shift. The first sample is shifted by shift and the second by
        // twice that, then mixed 50/50 through alpha 0.5.
        GLES20.glUniform1f(setLocation, shift);
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        distLocation = GLES20.glGetUniformLocation(program, "iDist");
        setLocation = GLES20.glGetUniformLocation(program, "iSet");
        alphaLocation = GLES20.glGetUniformLocation(program, "iAlpha");
    }

    /**
     * Accepts other shader sources. Any of the four uniforms they lack resolves to -1, and its
     * writes are ignored.
     */
    public JitterFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }
}

/*
 * Switches the image between normal and colour-inverted, using an inline fragment shader whose
 * only input besides the texture is iTime. onPreDraw writes strength to iTime unscaled, and the
 * location is resolved once in onInitHandles.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class InvertFlickerFilter extends GpuFilter
{
    private int timeLocation;

    public InvertFlickerFilter(Context context)
    {
        // The shader inverts rgb, keeping alpha, whenever mod(iTime, 0.25) < 0.125, so each 0.25
        // of iTime is half inverted and half normal. For example, 0.1 and 0.3 (mod 0.05) invert,
        // while 0.2 does not. GLSL mod uses floor, so a negative iTime also lands in [0, 0.25).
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
                        "\n" +
                        " void main() {\n" +
                        "\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "\n" +
                        "     if (mod(iTime,0.25) < 0.125) {\n" +
                        "         gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
                        "     }\n" +
                        " }"
        );
    }

    public InvertFlickerFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Passed as is, so one full normal-and-inverted cycle spans 0.25 units of strength.
        GLES20.glUniform1f(timeLocation, strength);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}

/*
 * Splits the image's colour channels horizontally by a random amount that changes with time, using
 * an inline fragment shader. onPreDraw sends strength/1000 as iTime after onInitHandles has
 * located that uniform. Every pixel of a frame gets the same shift, because the random value
 * depends only on iTime.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class RgbNoiseShiftFilter extends GpuFilter
{
    private int timeLocation;

    public RgbNoiseShiftFilter(Context context)
    {
        // The loop adds rand(vec2(fract(iTime))), the same value r in [0, 1) on each pass, roughly
        // 0.1 / 0.002 = 50 times, so intensity is about 50r. abs leaves it unchanged, and the cube
        // step gives (50r * 0.02)^3 * 4 = 4r^3. For r = 0.5 that is 0.5: red is read from x +
        // 0.01, green in place and blue from x - 0.02, each wrapped by fract. At most, the shifts
        // approach 0.08 and -0.16. Alpha is always 1.0.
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
                "precision highp float;\n" +
                        "\n" +
                        " varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        " uniform highp float iTime;\n" +
                        "\n" +
                        "#define freqStart -1.0\n" +
                        "#define freqInterval 0.1\n" +
                        "#define sampleSize 0.02           // How accurately to sample spectrum, must be a factor of 1.0\n" +
                        "\n" +
                        " float rand(highp vec2 co) {\n" +
                        "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                        " }\n" +
                        "\n" +
                        " void main() {\n" +
                        "\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "\n" +
                        "     // first texture row is frequency data\n" +
                        "     // sample intensities in frequency interval.\n" +
                        "\n" +
                        "     float intensity = 0.0;\n" +
                        "     for(float s = 0.0; s < freqInterval; s += freqInterval * sampleSize) {\n" +
                        "         intensity += rand(vec2(fract(iTime)));\n" +
                        "     }\n" +
                        "     intensity = abs(intensity);\n" +
                        "     intensity = pow((intensity*sampleSize),3.0)*4.0;\n" +
                        "\n" +
                        "\n" +
                        "     //set offsets\n" +
                        "     highp vec2 rOffset = vec2(-0.02,0.0)*intensity;\n" +
                        "     highp vec2 gOffset = vec2(0.0,0.0)*intensity;\n" +
                        "     highp vec2 bOffset = vec2(0.04,0.0)*intensity;\n" +
                        "\n" +
                        "     highp vec4 rValue = texture2D(inputImageTexture, fract(uv - rOffset));\n" +
                        "     highp vec4 gValue = texture2D(inputImageTexture, fract(uv - gOffset));\n" +
                        "     highp vec4 bValue = texture2D(inputImageTexture, fract(uv - bOffset));\n" +
                        "\n" +
                        "     gl_FragColor = vec4(rValue.r, gValue.g, bValue.b, 1.0);\n" +
                        " }"
        );
    }

    /**
     * Takes other shader sources. Without an active iTime the location is -1, and the write is
     * ignored.
     */
    public RgbNoiseShiftFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Because only fract(iTime) reaches rand, strengths 1000 apart, such as 1500 and 2500,
        // produce the same shift.
        GLES20.glUniform1f(timeLocation, strength / 1000);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}

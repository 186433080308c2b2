/*
 * Blends the image with a copy of itself in which each colour channel is sampled at a small offset
 * that oscillates with iTime. The fragment shader is inline, and iTime is the only uniform the
 * Java side sets. onPreDraw writes strength to it unscaled, after onInitHandles has resolved its
 * location. The second constructor accepts other shader sources, which then need an iTime uniform
 * for the time value to have any effect.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class FlangeFilter extends GpuFilter
{
    private int timeLocation;

    public FlangeFilter(Context context)
    {
        // Offsets are in units of 1/512 whatever the real texture size. The x offset,
        // (sin(iTime*4.3)*0.5+0.5)*9/512, runs from 0 to about 0.0176, and the y offset,
        // (sin(iTime*7.14)*0.5+0.5)*2/512, runs from 0 to about 0.0039. Red is sampled at
        // uv+(x,y), green at uv+(y,x) and blue at uv+(y,-x), each wrapped by fract into [0,1).
        // Mapping both samples to [-1,1], adding, and mapping back equals a + b - 0.5. So 0.5 and
        // 0.5 stay 0.5, while 0.8 and 0.8 give 1.1, which is clamped to 1.0. Alpha is forced to
        // 1.0.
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
                        "\n" +
                        " float c_depthX = 9.0;  // in pixels, how far on the x axis the flange moves\n" +
                        " float c_depthY = 2.0;  // in pixels, how far on the y axis the flange moves\n" +
                        " float c_frequencyX = 4.3; // in Hz, the frequency of the sine wave controling the x axis flange\n" +
                        " float c_frequencyY = 7.14; // in Hz, the frequency of the sine wave controling the x axis flange\n" +
                        " float c_textureSize = 512.0;\n" +
                        "\n" +
                        " void main() {\n" +
                        "\n" +
                        "     float c_pixelSize = (1.0 / c_textureSize);\n" +
                        "     // interactive mode settings\n" +
                        "     //     if (iMouse.z > 0.0)\n" +
                        "     //     {\n" +
                        "     //         c_frequencyX = 100.0 * iMouse.x / iResolution.x;\n" +
                        "     //         c_depthX = 25.0 * iMouse.y / iResolution.y;\n" +
                        "     //         c_frequencyY = 0.0;\n" +
                        "     //         c_depthY = 0.0;\n" +
                        "     //     }\n" +
                        "\n" +
                        "     // calculate the uv and offset for our uv\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "\n" +
                        "     highp vec2 offset = vec2(\n" +
                        "                              (sin(iTime*c_frequencyX) * 0.5 + 0.5) * c_pixelSize*c_depthX,\n" +
                        "                              (sin(iTime*c_frequencyY) * 0.5 + 0.5) * c_pixelSize*c_depthY\n" +
                        "                              );\n" +
                        "\n" +
                        "     // get our value and our offset value\n" +
                        "\n" +
                        "     highp vec3 a = texture2D(inputImageTexture, fract(uv)).rgb;\n" +
                        "     highp vec3 b = vec3(\n" +
                        "                         texture2D(inputImageTexture, fract(uv + offset.xy)).r,\n" +
                        "                         texture2D(inputImageTexture, fract(uv + offset.yx)).g,\n" +
                        "                         texture2D(inputImageTexture, fract(uv + vec2(offset.y, -offset.x))).b\n" +
                        "                         );\n" +
                        "\n" +
                        "     //     vec3 a = texture2D(inputImageTexture, fract(uv)).rgb;\n" +
                        "     //     vec3 b = texture2D(inputImageTexture, fract(uv + offset)).rgb;\n" +
                        "\n" +
                        "     // convert from 0-1 space to -1 to 1 space so we can have cancelation when doing addition\n" +
                        "     a = a * 2.0 - 1.0;\n" +
                        "     b = b * 2.0 - 1.0;\n" +
                        "\n" +
                        "     // add (mix)\n" +
                        "     highp vec3 color = a + b;\n" +
                        "\n" +
                        "     // convert from -1 to 1 space to 0 to 1 space again\n" +
                        "     color = color * 0.5 + 0.5;\n" +
                        "\n" +
                        "     // set the color\n" +
                        "     gl_FragColor = vec4(clamp(color, 0.0, 1.0), 1.0);\n" +
                        " }"
        );
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Unscaled, so the sine phases advance 4.3 and 7.14 radians per unit of strength, and the
        // x offset repeats every 2π/4.3 ≈ 1.46 units.
        GLES20.glUniform1f(timeLocation, strength);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }

    /**
     * Takes caller-supplied shaders. If the fragment source lacks an active iTime, the location is
     * -1 and the per-draw write is ignored.
     */
    public FlangeFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }
}

/*
 * Alternates each pixel between its original colour and an inverse over time, in three vertical
 * thirds. The left third flips slowly, for reference. The middle third flips fast, and the right
 * third flips fast but takes its inverse in gamma 2.2 space. The shader's iTime uniform is filled
 * from the inherited strength on every draw, so callers advance the animation by raising strength.
 */
package app.video.gpu.filter.effects.animated;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class GammaDitherFilter extends GpuFilter
{

    public GammaDitherFilter(Context context)
    {
        // uv.y is flipped and then flipped back inside texture2D, so each pixel samples its own
        // coordinate. In the left third t = mod(4 * iTime, 2): iTime 0.3 gives 1.2 and shows the
        // original, while 0.1 gives 0.4 and shows 1 - colour, so the state changes every 0.25
        // units. The other thirds use 59.6 * iTime and flip about every 0.034 units. The right
        // third uses (1 - c^2.2)^(1/2.2) instead of 1 - c, and either inverse also inverts alpha.
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "\n" +
                        " varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        " uniform highp float iTime;\n" +
                        "\n" +
                        " float gamma = 2.2;  // different on windows, mac, linux, or old monitor, or tuned on monitor or preferences)\n" +
                        "\n" +
                        "#define togamma(x) pow(x,gamma);\n" +
                        "#define ungamma(x) pow(x,1./gamma);\n" +
                        "\n" +
                        "\n" +
                        " void main() {\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "     uv.y = 1.0 - uv.y;\n" +
                        "     float t = iTime;\n" +
                        "     highp vec2 mouse = vec2(0.0);\n" +
                        "     highp vec4 txt = texture2D(inputImageTexture, fract(vec2(uv.x,1.-uv.y)));\n" +
                        "     if (uv.x<.33) {\n" +
                        "         t = mod(4.*t,2.);        // left: for reference, slow time-alterning\n" +
                        "         gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
                        "     }\n" +
                        "     else {\n" +
                        "         t =  mod(59.6 * t, 2.);    // programm is 60fps on my computure\n" +
                        "\n" +
                        "         if (uv.x<.66)            // middle: time-dithering without gamma\n" +
                        "             gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
                        "         else                        // right: time-dithering without gamma\n" +
                        "             gl_FragColor = (t>1.) ? txt : pow(1.- pow(txt, vec4(gamma)), vec4(1./gamma));\n" +
                        "     }\n" +
                        " }");

    }

    public GammaDitherFilter(Context context, String vertexShaderSource, String fragmentShaderSource)
    {
        super(context, vertexShaderSource, fragmentShaderSource);
    }

    private int iTimeLocation;
    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(iTimeLocation, strength);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        // Must run before onPreDraw uses the handle. If the program lacks iTime, the location is
        // -1 and GL ignores the upload.
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}

/*
 * Plays a looping glitch sequence 4.5 units long, driven by strength through iTime, with an inline
 * shader. For the first 2 units the image is untouched. From 2 to 2.5 it is blended half-and-half
 * with a copy shifted by a small pseudo-random offset. From 2.5 to 4.5 a grey region covers the
 * pixels right of a boundary that sweeps from the left edge to the right.
 */
package gpu.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class GlitchFilter extends GpuFilter {

    private int timeLocation;

    /**
     * The jitter offset comes from rand seeded only by time, so every pixel in a frame shifts by
     * the same vector; mod 0.1 minus 0.05 keeps each component in [−0.05, 0.05). In the last phase
     * t2 = (time − 2.5)·0.5 runs from 0 to 1. At iTime 3.5, t2 is 0.5 and the right half is grey,
     * using the plain average of red, green and blue with the original alpha.
     */
    public GlitchFilter(Context context) {
        this(context,
                "" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "" +
                        "precision highp float;\n" +
                        "\n" +
                        " varying vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        " uniform highp float iTime;\n" +
                        "\n" +
                        " highp float rand(highp vec2 co) {\n" +
                        "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                        " }\n" +
                        "\n" +
                        " const highp vec3 W = vec3(0.3333);\n" +
                        "\n" +
                        " void main()\n" +
                        " {\n" +
                        "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     gl_FragColor = textureColor;\n" +
                        "\n" +
                        "     float time = mod(iTime, 4.5);\n" +
                        "     if (time >= 2.0) {\n" +
                        "         if (time < 2.5) {\n" +
                        "             float t = mod(time,2.0);\n" +
                        "             float x = rand(vec2(t));\n" +
                        "             float y = rand(vec2(x,t));\n" +
                        "             x = mod(x,0.1) - 0.05;\n" +
                        "             y = mod(y,0.1) - 0.05;\n" +
                        "             gl_FragColor = mix(gl_FragColor, texture2D(inputImageTexture, textureCoordinate + vec2(x,y)),0.5);\n" +
                        "         } else {\n" +
                        "             float t2 = (time - 2.5) * 0.5;\n" +
                        "             if (textureCoordinate.x > t2) {\n" +
                        "                 float luminance = dot(textureColor.rgb, W);\n" +
                        "                 gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
                        "             }\n" +
                        "         }\n" +
                        "     }\n" +
                        " }");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, strength);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }

    public GlitchFilter(Context context, String vert, String frag) {
        super(context, vert, frag);
    }
}

/*
 * Warps the image with circular ripples spreading from the centre, using an inline shader animated
 * by strength through iTime. Each fragment is pushed directly away from the centre by cos(12·r −
 * 4·iTime)·0.03 texture units, where r is its distance from the centre in [−1, 1] space. fract
 * wraps the displaced coordinate back into range, and alpha is forced to 1.
 */
package gpu.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class RippleFilter extends GpuFilter {

    private int timeLocation;

    /**
     * Since the phase is 12·r − 4·iTime, a crest keeps constant phase by moving outward as r =
     * iTime/3 plus a constant, so it crosses from the centre to the edge (r = 1) in 3 time units.
     * A pixel at r = 0.5 is shifted by up to 0.03, about 3% of the image.
     */
    public RippleFilter(Context context) {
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
                        " varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        " uniform highp float iTime;\n" +
                        "\n" +
                        " void main() {\n" +
                        "\n" +
                        "     //highp vec2 uv = textureCoordinate;\n" +
                        "\n" +
                        "     // pixel position normalised to [-1, 1]\n" +
                        "     highp vec2 cPos = -1.0 + 2.0 * textureCoordinate;\n" +
                        "\n" +
                        "     // distance of current pixel from center\n" +
                        "     float cLength = length(cPos);\n" +
                        "\n" +
                        "     highp vec2 uv = textureCoordinate+(cPos/cLength)*cos(cLength*12.0-iTime*4.0) * 0.03;\n" +
                        "\n" +
                        "\n" +
                        "     highp vec3 col = texture2D(inputImageTexture, fract(uv)).xyz;\n" +
                        "\n" +
                        "     gl_FragColor = vec4(col, 1.0);\n" +
                        "\n" +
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

    public RippleFilter(Context context, String vert, String frag) {
        super(context, vert, frag);
    }
}

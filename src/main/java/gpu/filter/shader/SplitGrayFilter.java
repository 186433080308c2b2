/*
 * Shows two greyscale versions side by side with an inline shader: the left half of the texture
 * uses the sum of squared channels clamped to 1, and the right half the plain channel average.
 * onPreDraw uploads strength to iTime before each draw.
 */
package gpu.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class SplitGrayFilter extends GpuFilter {

    private int timeLocation;

    /**
     * The scalar fills all four output components, alpha included. For a mid-grey texel (0.5, 0.5,
     * 0.5) the left half gives 0.75 and the right 0.5; a white texel gives 3, clamped to 1, on the
     * left and 1 on the right.
     */
    public SplitGrayFilter(Context context) {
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
                        " float c_textureSize = 512.0;\n" +
                        "\n" +
                        " void main() {\n" +
                        "\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "\n" +
                        "     highp vec3 tex = texture2D(inputImageTexture, fract(uv)).xyz;\n" +
                        "\n" +
                        "     float bounds = .5;\n" +
                        "\n" +
                        "     gl_FragColor = vec4(uv.x < bounds ? clamp(dot(tex, tex), 0., 1.) : (tex.x + tex.y + tex.z) / 3.);\n" +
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

    public SplitGrayFilter(Context context, String vert, String frag) {
        super(context, vert, frag);
    }
}

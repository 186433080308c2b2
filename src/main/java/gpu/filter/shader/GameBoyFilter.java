/*
 * Reduces the image to a four-colour palette on a coarse grid with an inline shader. The shader
 * snaps each coordinate to a 0.01 step, giving 100 cells per axis, and converts the sampled colour
 * to luminance with the Rec. 709 weights. It then picks the first palette entry whose normalised
 * luminance is at least that value. onPreDraw uploads strength to iTime each frame, and the second
 * constructor accepts other shader sources.
 */
package gpu.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class GameBoyFilter extends GpuFilter {

    private int timeLocation;

    /**
     * Palette grays are divided by the last entry's gray, so the brightest entry maps to exactly
     * 1. Since the weights sum to 1, pixel gray never exceeds 1 and the search loop always assigns
     * a colour. Example: u = 0.537 snaps to 0.53, so every pixel in a 0.01-wide cell shares one
     * sample.
     */
    public GameBoyFilter(Context context) {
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
                        "  varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        "  uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        "  uniform highp float iTime;\n" +
                        "\n" +
                        "  highp vec3 palette[4];\n" +
                        "  float palgray[4];\n" +
                        "  highp vec3 lum = vec3(0.2126,0.7152,0.0722);\n" +
                        "\n" +
                        "  void main() {\n" +
                        "      palette[0] = vec3(15,56,15)/256.0;\n" +
                        "      palette[1] = vec3(48,98,48)/256.0;\n" +
                        "      palette[2] = vec3(140,173,15)/256.0;\n" +
                        "      palette[3] = vec3(156,189,15)/256.0;\n" +
                        "      for (int i = 0; i < 4; ++i)\n" +
                        "          palgray[i] = dot(palette[i], lum);\n" +
                        "      for (int i = 0; i < 4; ++i)\n" +
                        "          palgray[i] /= palgray[3];\n" +
                        "\n" +
                        "      highp vec2 uv = textureCoordinate;\n" +
                        "      uv = uv - mod(uv, 0.01);\n" +
                        "\n" +
                        "      float gray = dot(texture2D(inputImageTexture, fract(uv.xy)).rgb, lum);\n" +
                        "      highp vec3 color;\n" +
                        "      for (int i = 0; i < 4; ++i) {\n" +
                        "          if (gray <= palgray[i]) {\n" +
                        "              color = palette[i];\n" +
                        "              break;\n" +
                        "          }\n" +
                        "      }\n" +
                        "\n" +
                        "      gl_FragColor = vec4(color, 1);\n" +
                        "  }");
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

    /**
     * If the supplied fragment shader declares no iTime uniform, the lookup returns −1 and GL
     * ignores the per-frame upload.
     */
    public GameBoyFilter(Context context, String vert, String frag) {
        super(context, vert, frag);
    }
}

/*
 * Renders a green-only monitor look with an inline shader. It draws horizontal brightness bands
 * whose count follows the output height, adds per-frame noise seeded by iTime, and darkens the
 * image away from the centre. setOutputSize pushes the output dimensions to iResolution, and
 * onPreDraw pushes strength to iTime before each draw.
 */
package gpu.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class ScanlineFilter extends GpuFilter {

    private int timeLocation;
    private int resolutionLocation;

    /**
     * lum is cos²(uv.y·height)/3 in [0, 1/3], plus 0.6, plus noise in [0, 1/6), so it stays
     * between 0.6 and about 1.1. cos² repeats every π/height in uv.y, giving about height/π bands,
     * roughly 407 for 1280 pixels. The green value is the colour dotted with (0.65, 0.3, 0.1)
     * scaled by lum, then multiplied by a falloff that is 1 at the centre and drops with distance
     * from it.
     */
    public ScanlineFilter(Context context) {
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
                        " uniform highp vec2 iResolution;\n" +
                        "\n" +
                        " float rand(highp vec2 co) {\n" +
                        "     return fract(sin(mod(dot(co.xy ,vec2(12.9898,78.233)),3.14))*43758.5453);\n" +
                        " }\n" +
                        "\n" +
                        " void main() {\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "\n" +
                        "     float lum = cos(uv.y * iResolution.y);\n" +
                        "     lum*=lum;\n" +
                        "     lum/=3.;\n" +
                        "     lum+=0.6+rand(uv*iTime)/6.;\n" +
                        "\n" +
                        "     float col = dot(texture2D(inputImageTexture, fract(uv)).rgb,vec3(0.65,0.3,0.1)*lum);\n" +
                        "\n" +
                        "     gl_FragColor = vec4(0,col,0,1.) * smoothstep(0.9,0.,distance(uv,vec2(0.5)));\n" +
                        " }");
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        // Reads the base class's stored output size and sends it through resolutionLocation, which
        // holds a real handle only after onInitHandles has run.
        setUniform2f(resolutionLocation, new float[]{outputWidth,
                outputHeight});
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
        resolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
    }

    public ScanlineFilter(Context context, String vert, String frag) {
        super(context, vert, frag);
    }
}

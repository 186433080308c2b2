/*
 * Passes each position and texture coordinate straight through, then shifts every channel of a
 * pixel by the same amount, chosen from its luminance (0.299/0.587/0.114 weights). Pixels with
 * luminance 0.4 to 0.6 are untouched. Black (l = 0) gains the full 0.08, and white (l = 1) loses
 * the full 0.05, ending at 0.95. Alpha is kept.
 */
package gpu.filter.group;

import android.content.Context;

import app.gpu.GpuFilter;

/**
 * Lifts the shadows and holds back the highlights (one step of the ADJUST colour grade built by EffectGroupFilter).
 */
public class FifthEffectFilter extends GpuFilter {

    public FifthEffectFilter(Context context) {
        super(context,
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    float shadow = 0.08 * (1.0 - smoothstep(0.0, 0.4, l));\n" +
                "    float highlight = -0.05 * smoothstep(0.6, 1.0, l);\n" +
                "    gl_FragColor = vec4(clamp(c.rgb + shadow + highlight, 0.0, 1.0), c.a);\n" +
                "}");
    }
}

/*
 * Passes each position and texture coordinate straight through, then scales the colour by a factor
 * that falls with distance from the texture centre. Within 0.3 the colour is untouched, at 0.75 or
 * more it drops to 0.65 of itself, and an edge midpoint (distance 0.5) is kept at about 0.85.
 * Distance is measured in texture units, so a non-square frame gets an oval falloff.
 */
package gpu.filter.group;

import android.content.Context;

import app.gpu.GpuFilter;

/**
 * Darkens the corners in a soft vignette (one step of the ADJUST colour grade built by EffectGroupFilter).
 */
public class SixthEffectFilter extends GpuFilter {

    public SixthEffectFilter(Context context) {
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
                "    vec2 d = textureCoordinate - 0.5;\n" +
                "    float v = 1.0 - 0.35 * smoothstep(0.3, 0.75, length(d));\n" +
                "    gl_FragColor = vec4(c.rgb * v, c.a);\n" +
                "}");
    }
}

/*
 * Passes each position and texture coordinate straight through, then pushes each colour 1.15 times
 * as far from its grey level (0.2125/0.7154/0.0721 luminance), with no uniform to change that
 * factor. Greys stay put. For example, (0.6, 0.4, 0.4) becomes about (0.62, 0.39, 0.39).
 */
package gpu.filter.group;

import android.content.Context;

import app.gpu.GpuFilter;

/**
 * Makes the colours a little more saturated (one step of the ADJUST colour grade built by EffectGroupFilter).
 */
public class ThirdEffectFilter extends GpuFilter {

    public ThirdEffectFilter(Context context) {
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
                "    float l = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
                "    gl_FragColor = vec4(clamp(mix(vec3(l), c.rgb, 1.15), 0.0, 1.0), c.a);\n" +
                "}");
    }
}

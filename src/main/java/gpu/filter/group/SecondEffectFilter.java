/*
 * Passes each position and texture coordinate straight through, then stretches every channel away
 * from 0.5 by a factor of 1.1 and clamps. For example, 0.2 becomes 0.17, 0.8 becomes 0.83 and 0.5
 * is unchanged. Values below about 0.045 reach 0, and values above about 0.955 reach 1.
 */
package gpu.filter.group;

import android.content.Context;

import app.gpu.GpuFilter;

/**
 * Raises the contrast about mid grey (one step of the ADJUST colour grade built by EffectGroupFilter).
 */
public class SecondEffectFilter extends GpuFilter {

    public SecondEffectFilter(Context context) {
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
                "    gl_FragColor = vec4(clamp((c.rgb - 0.5) * 1.1 + 0.5, 0.0, 1.0), c.a);\n" +
                "}");
    }
}

/*
 * Passes each position and texture coordinate straight through, then adds 0.04 to every colour
 * channel and clamps the result. For example, 0.5 becomes 0.54 and 0.98 stops at 1.0. Alpha is
 * kept, and the same offset lands on dark and light pixels alike.
 */
package gpu.filter.group;

import android.content.Context;

import app.gpu.GpuFilter;

/**
 * Lifts the brightness a little (one step of the ADJUST colour grade built by EffectGroupFilter).
 */
public class FirstEffectFilter extends GpuFilter {

    public FirstEffectFilter(Context context) {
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
                "    gl_FragColor = vec4(clamp(c.rgb + 0.04, 0.0, 1.0), c.a);\n" +
                "}");
    }
}

/*
 * Moves each pixel's colour away from its own grey level by the factor in the saturation uniform,
 * which onPreDraw sets to 1.5 before every draw. mix(l, c, s) equals l + (c - l) * s, so greys
 * stay put. For example, (0.6, 0.4, 0.4) has l ≈ 0.44 and becomes about (0.68, 0.38, 0.38).
 */
package gpu.filter.group;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Makes the colours richer.
 */
public class SaturationFilter extends GpuFilter {
    private int saturationLocation;

    public SaturationFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                        "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float saturation;\n" +
                        "void main() {\n" +
                        "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    float l = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
                        "    gl_FragColor = vec4(clamp(mix(vec3(l), c.rgb, saturation), 0.0, 1.0), c.a);\n" +
                        "}\n");
    }

    @Override
    protected void onInitHandles() {
        // The superclass sets up its own handles first, so program is expected to be built when
        // the uniform is looked up.
        super.onInitHandles();
        saturationLocation = GLES20.glGetUniformLocation(program, "saturation");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // The factor is written on every draw; a value of 1 would leave pixels unchanged and 0
        // would turn them fully grey.
        GLES20.glUniform1f(saturationLocation, 1.5f);
    }
}

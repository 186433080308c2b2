/*
 * Rotates each pixel's colour vector on the GPU. The shader turns hueAdjust from degrees to
 * radians and rotates the RGB vector about the axis k, whose three components are equal, as c*cos
 * a + (k x c)*sin a + k(k.c)(1 - cos a). It then clamps to 0..1 and keeps alpha. onInitHandles
 * fetches the uniform, and onPreDraw sets it to 90 before each draw.
 */
package video.gpu.image.filter.effect.adjust;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Turns the hue round the colour wheel (degrees).
 */
public class HueFilter extends GpuFilter {
    private int hueLocation;

    public HueFilter(Context context) {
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
                        "uniform float hueAdjust;\n" +
                        "void main() {\n" +
                        "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    float a = radians(hueAdjust);\n" +
                        "    vec3 k = vec3(0.57735);\n" +
                        "    float ca = cos(a);\n" +
                        "    vec3 rgb = c.rgb * ca + cross(k, c.rgb) * sin(a) + k * dot(k, c.rgb) * (1.0 - ca);\n" +
                        "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n" +
                        "}\n");
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        hueLocation = GLES20.glGetUniformLocation(program, "hueAdjust");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // At 90 degrees cos a is 0 and sin a is 1, so the shader's result reduces to cross(k, c) +
        // k * dot(k, c).
        GLES20.glUniform1f(hueLocation, 90f);
    }
}

/*
 * Blends each pixel toward black according to its distance from the centre in texture coordinates,
 * and leaves alpha unchanged. The uniform handles are looked up once, after the base handles, and
 * the fixed centre and edge values are set before each draw.
 */
package video.gpu.image.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Darkens the edges of the picture (vignette).
 */
public class VignetteFilter extends GpuFilter {
    private int centerLocation;
    private int startLocation;
    private int endLocation;

    public VignetteFilter(Context context) {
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
                        "uniform vec2 vignetteCenter;\n" +
                        "uniform float vignetteStart;\n" +
                        "uniform float vignetteEnd;\n" +
                        "void main() {\n" +
                        "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    float d = distance(textureCoordinate, vignetteCenter);\n" +
                        "    float v = smoothstep(vignetteStart, vignetteEnd, d);\n" +
                        "    gl_FragColor = vec4(mix(c.rgb, vec3(0.0), v), c.a);\n" +
                        "}\n");
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        // The locations come from the program the superclass built, so these names must match the
        // fragment shader's uniforms.
        centerLocation = GLES20.glGetUniformLocation(program, "vignetteCenter");
        startLocation = GLES20.glGetUniformLocation(program, "vignetteStart");
        endLocation = GLES20.glGetUniformLocation(program, "vignetteEnd");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // With start 0.3 and end 0.75, smoothstep leaves pixels within 0.3 of the centre
        // untouched, darkens an edge midpoint (d = 0.5) by about 42% and a corner (d ≈ 0.707) by
        // about 97%.
        GLES20.glUniform2f(centerLocation, 0.5f, 0.5f);
        GLES20.glUniform1f(startLocation, 0.3f);
        GLES20.glUniform1f(endLocation, 0.75f);
    }
}

/*
 * Renders a Droste-style nested frame effect entirely in the fragment shader. Each axis is cut
 * into 16 bands, and a pixel's ring index is how many bands it lies from the nearest edge. Each
 * ring redraws the whole image, shrunk to fit inside that ring. The class binds no uniforms of its
 * own beyond what GpuFilter sets up. The three-argument constructor lets callers supply other
 * shader sources.
 */
package app.video.gpu.filter.effects.animated;

import android.content.Context;

import app.gpu.GpuFilter;

public class DrosteFilter extends GpuFilter
{

    public DrosteFilter(Context context)
    {
        // Example at uv = (0.1, 0.5): fiter = (1, 8) and riter = (14, 8), so the multiplier is 1
        // and offset = 0.0625. Then uv_mul = 1 / 0.875 ≈ 1.143, and the sample lands at (0.043,
        // 0.5), near the left edge of a shrunk full copy. Deeper rings give larger offsets and
        // larger multipliers. fract wraps any result outside 0..1 back into the texture, so no
        // sample reads past an edge.
        this(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision highp float;\n" +
                "\n" +
                " varying highp vec2 textureCoordinate;\n" +
                "\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " void main() {\n" +
                "     // Customizable Parameters\n" +
                "     float repeat = 8.0;            // How many times it should be repeated.\n" +
                "\n" +
                "     // UV in 0..1 space and also inverted UV (1..0).\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     highp vec2 uv_inverted = 1.0 - uv;\n" +
                "\n" +
                "     // Calculate the offset_multiplier using the current uv.\n" +
                "     // Since droste works by only repeating when both uv parts are above a threshold,\n" +
                "     // we can just use the min() operator twice on it to get the final multiplier.\n" +
                "     highp vec2 fiter = floor(uv * repeat * 2.0);            // Calculate forward UV multiplier.\n" +
                "     highp vec2 riter = floor(uv_inverted * repeat * 2.0);    // Calculate reverse UV multiplier.\n" +
                "     highp vec2 iter = min(fiter, riter);                    // iter = min(forward UV, reverse UV)\n" +
                "     float offset_mul = min(iter.x, iter.y);            // min(iter.x, iter.y) - Our Droste multiplier.\n" +
                "\n" +
                "     // Offset is calculated by taking half the view and dividing it by the amount of repeats,\n" +
                "     //  and then we multiply it by the multiplier above.\n" +
                "     highp vec2 offset = (vec2(0.5, 0.5) / repeat) * offset_mul;\n" +
                "\n" +
                "     // The final step is to fix the UVs that are inside a Droste offset back to 0..1 range.\n" +
                "     // You can do this by calculating the new drawable area and divide 1.0 by this area.\n" +
                "     highp vec2 uv_mul = 1.0 / (vec2(1.0, 1.0) - offset * 2.0);\n" +
                "\n" +
                "     // Calculate the final UV: Screen UV minus Offset, clamped to 0..1, times UV Multiplier.\n" +
                "     // The clamp could technically be skipped if out-of-bounds UVs are not a problem.\n" +
                "     //vec2 finaluv = clamp(uv - offset, 0.0, 1.0) * uv_mul;\n" +
                "     highp vec2 finaluv = (uv - offset) * uv_mul;\n" +
                "\n" +
                "     // And now just read the texture.\n" +
                "     gl_FragColor = texture2D(inputImageTexture, fract(finaluv));\n" +
                " }");
    }

    /**
     * Hands both sources straight to GpuFilter. The one-argument constructor routes through here
     * with the built-in Droste shader pair.
     */
    public DrosteFilter(Context context, String vertex, String fragment)
    {
        super(context, vertex, fragment);
    }

}

/*
 * Keeps the middle half of the frame unchanged and makes the left and right quarters flicker with
 * a colour-inverted copy of part of the image. The flicker phase comes from iTime, which onPreDraw
 * fills from the inherited strength on each frame.
 */
package app.video.gpu.filter.effects.animated;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class TimeFlickerFilter extends GpuFilter
{
    public TimeFlickerFilter(Context context)
    {
        // Pixels outside x 0.25..0.75 show only during the first half of every 0.1 step of iTime.
        // For example, 0.03 gives mod 0.03 and is shown, while 0.07 turns transparent black. Left
        // pixels sample x + 0.375, so 0..0.25 reads 0.375..0.625. Right pixels sample x - 0.125,
        // so 0.75..1.0 reads 0.625..0.875. RGB is inverted and alpha kept.
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                " varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        " uniform highp float iTime; // 秒数，精确到后面的小数点\n" +
                        "\n" +
                        " void main() {\n" +
                        "\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "\n" +
                        "     if (uv.x >= 0.25 && uv.x <= 0.75) {\n" +
                        "         gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                        "     } else {\n" +
                        "         if (mod(iTime, 0.10) < 0.05) {\n" +
                        "             if (uv.x >= 0.75) {\n" +
                        "                 uv.x -= 0.5;\n" +
                        "             }\n" +
                        "             uv.x += 0.375;\n" +
                        "             gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                        "             gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
                        "         } else {\n" +
                        "             gl_FragColor = vec4(0.0);\n" +
                        "         }\n" +
                        "     }\n" +
                        " }");

    }

    public TimeFlickerFilter(Context context, String vertexShaderSource, String fragmentShaderSource)
    {
        super(context, vertexShaderSource, fragmentShaderSource);
    }

    private int iTimeLocation;
    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(iTimeLocation, strength);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        // Resolved after the base class links the program; onPreDraw relies on this handle already
        // being set.
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}

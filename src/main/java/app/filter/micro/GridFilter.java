/*
 * Drives a grid fragment shader with four bounds, x_min/x_max and y_min/y_max. setStrength derives
 * them from the inherited strength and offset, and onPreDraw uploads them as uniforms before each
 * draw. The mapping repeats every 4000 units and is split into four quarters; each quarter holds
 * its values for its first half and moves linearly in its second half, with the y bounds always
 * equal to the x bounds. Over one cycle the upper bound climbs from 0 to 0.5, then to 0.666 while
 * the lower bound rises to 0.333, then returns to 0.5 and 0, then to 0.
 */
package app.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

/**
 * 栅格
 */
public class GridFilter extends GpuFilter {
    private int x_maxLocation;
    private int x_minLocation;
    private int y_maxLocation;
    private int y_minLocation;

    private float x_max;
    private float x_min;
    private float y_max;
    private float y_min;

    public GridFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readRawText(context, R.raw.micro_4_9_grid_fragment));
    }

    public GridFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        // progress within a cycle of 4000, split into four quarters
        float d = (this.strength - offset) / 4000f;
        // Keeps only the fractional part. Because the int cast truncates toward zero, a strength
        // below offset gives a negative value that matches no branch, so the bounds keep their
        // previous values.
        float d1 = d - (int) d;
        if (d1 >= 0f && d1 < 0.25f) {
            d1 /= 0.25f;
            if (d1 >= 0f && d1 < 0.5f) {
                x_max = 0f;
                x_min = 0f;
                y_max = 0f;
                y_min = 0f;
            } else if (d1 >= 0.5f) {
                x_max = 0.5f * ((d1 - 0.5f) / 0.5f);
                x_min = 0f;
                y_max = x_max;
                y_min = 0f;
            }
        } else if (d1 >= 0.25f && d1 < 0.5f) {
            d1 = (d1 - 0.25f) / 0.25f;
            if (d1 >= 0f && d1 < 0.5f) {
                x_max = 0.5f;
                x_min = 0f;
                y_max = 0.5f;
                y_min = 0f;
            } else if (d1 >= 0.5f) {
                d1 = (d1 - 0.5f) / 0.5f;
                x_max = (0.666f - 0.5f) * d1 + 0.5f;
                x_min = 0.333f * d1;
                y_max = x_max;
                y_min = x_min;
            }
        } else if (d1 >= 0.5f && d1 < 0.75f) {
            // Example: strength minus offset of 2800 gives 0.7, which is in the third quarter. d1
            // becomes 0.8, then 0.6 within that quarter's second half, giving x_max of about 0.566
            // and x_min of about 0.133.
            d1 = (d1 - 0.5f) / 0.25f;
            if (d1 >= 0f && d1 < 0.5f) {
                x_max = 0.666f;
                x_min = 0.333f;
                y_max = 0.666f;
                y_min = 0.333f;
            } else if (d1 >= 0.5f) {
                d1 = (d1 - 0.5f) / 0.5f;
                x_max = -(0.666f - 0.5f) * d1 + 0.666f;
                x_min = -0.333f * d1 + 0.333f;
                y_max = x_max;
                y_min = x_min;
            }
        } else if (d1 >= 0.75f) {
            d1 = (d1 - 0.75f) / 0.25f;
            if (d1 >= 0f && d1 < 0.5f) {
                x_max = 0.5f;
                x_min = 0f;
                y_max = 0.5f;
                y_min = 0f;
            } else if (d1 >= 0.5f) {
                x_max = -0.5f * ((d1 - 0.5f) / 0.5f) + 0.5f;
                x_min = 0f;
                y_max = x_max;
                y_min = 0f;
            }
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(x_maxLocation, x_max);
        GLES20.glUniform1f(x_minLocation, x_min);
        GLES20.glUniform1f(y_maxLocation, y_max);
        GLES20.glUniform1f(y_minLocation, y_min);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();

        // These names must match the shader's uniforms. A missing name yields location -1, and GL
        // ignores uploads to -1.
        x_maxLocation = GLES20.glGetUniformLocation(program, "x_max");
        x_minLocation = GLES20.glGetUniformLocation(program, "x_min");
        y_maxLocation = GLES20.glGetUniformLocation(program, "y_max");
        y_minLocation = GLES20.glGetUniformLocation(program, "y_min");
    }
}

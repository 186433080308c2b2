/*
 * Builds a two-stage filter chain: a shader that folds and stretches the middle horizontal band,
 * then a TimeScaleFilter whose time scale is set to 13 on construction. setStrength sends one
 * value to every stage. setDitherTime reaches the second stage only by its list position, so a
 * list passed to the two-argument constructor must hold a TimeScaleFilter at index 1.
 */
package app.video.gpu.filter.effects.animated;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.gpu.GpuFilter;
import app.filter.texel.FilterGroup;

public class AnimatedFilterGroup extends FilterGroup
{
    public AnimatedFilterGroup(Context context)
    {
        this(context, createFilters(context));
    }

    private static List<GpuFilter> createFilters(Context context)
    {
        List<GpuFilter> filters = new ArrayList<>();

        // Rows with y in 0.25..0.75 sample x' = 1 - |2x - 1| and y' = (y - 0.25) * 2. So x = 0.25
        // and x = 0.75 both read column 0.5, the centre reads 1.0, and the band fills the full
        // texture height. Other rows pass through unchanged.
        filters.add(new GpuFilter(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "" +
                "varying highp vec2 textureCoordinate;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "\n" +
                "void main() \n" +
                "{\n" +
                "    highp vec2 uv = textureCoordinate;\n" +
                "\n" +
                "    if (uv.y >= 0.25 && uv.y <= 0.75) {\n" +
                "        gl_FragColor = texture2D(inputImageTexture, vec2(1.0 - abs(uv.x * 2.0 - 1.0), (uv.y - 0.25) * 2.0));\n" +
                "    } else {\n" +
                "        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    }\n" +
                "}") {});

        filters.add(new TimeScaleFilter(context));

        return filters;
    }

    public void setDitherTime(float time)
    {
        ((TimeScaleFilter) filters.get(1)).setTimeScale(time);
    }

    public AnimatedFilterGroup(Context context, List<GpuFilter> filters)
    {
        super(context, filters);
        // Runs after super has stored the list, since it indexes filters; a list shorter than two
        // entries or a different type at index 1 throws here.
        setDitherTime(13f);
    }

    @Override
    public void setStrength(float strength)
    {
        // Null entries are skipped, so a group may hold gaps without failing.
        for (int i = 0; i < filters.size(); i++)
        {
            if (filters.get(i) != null)
            {
                filters.get(i).setStrength(strength);
            }
        }
    }
}

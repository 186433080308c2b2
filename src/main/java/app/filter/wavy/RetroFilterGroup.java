/*
 * Builds a FilterGroup from NoiseLineFilter at index 0 and WavyTwistFilter at index 1, and fans a
 * single strength value out to each member.
 */
package app.filter.wavy;

import android.content.Context;

import app.gpu.GpuFilter;
import app.filter.texel.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  复古风格
 */
public class RetroFilterGroup extends FilterGroup {

    public RetroFilterGroup(Context context) {
        this(context, createFilters(context));
    }

    /**
     * Must be static because the list has to exist before the FilterGroup constructor runs; Java
     * allows no instance calls inside the arguments of this(...).
     */
    private static List<GpuFilter> createFilters(Context context) {
        //创建滤镜组
        List<GpuFilter> gpuFilterList = new ArrayList<>();
        gpuFilterList.add(0, new NoiseLineFilter(context));
        gpuFilterList.add(1, new WavyTwistFilter(context));
        return gpuFilterList;
    }

    private RetroFilterGroup(Context context, List<GpuFilter> gpuFilterList) {
        super(context, gpuFilterList);
    }

    @Override
    public void setStrength(float strength) {
        // Each filter gets the same value, so both animate off one shared time base; null entries
        // are skipped.
        for (int i = 0; i < this.filters.size(); ++i) {
            GpuFilter gpuFilter = this.filters.get(i);
            if (gpuFilter != null) {
                gpuFilter.setStrength(strength);
            }
        }
    }
}

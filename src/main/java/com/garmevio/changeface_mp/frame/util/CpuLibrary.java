/*
 * Classifies a processor model name as high-end by searching for it in one fixed text of model
 * names; an empty or null name counts as not high-end.
 */
package com.garmevio.changeface_mp.frame.util;

import android.text.TextUtils;

public class CpuLibrary {
    /**
     * Entries and heading text are joined with no separator, so the constant is one continuous
     * string and a lookup matches any piece of it, not only whole entries.
     */
    private static final String HIGH_CPU = "-------联发科------" +
            "MT6755" +
            "MT6755M" +
            "MT6755T" +
            "MT6795" +
            "MT6757" +
            "MT6767CD" +
            "MT6797" +
            "MT6797M" +
            "MT6797D" +
            "MT6797T" +
            "MT6797X" +
            "MT6799" +
            "-------三星------" +
            "Exynos 5433" +
            "Exynos 5800" +
            "Exynos 7420" +
            "Exynos 7580" +
            "Exynos 7870" +
            "Exynos 8890" +
            "Exynos 8895" +
            "-------华为------" +
            "hi3650" +
            "hi3660" +
            "-------小米------" +
            "澎湃S1" +
            "-------高通------" +
            "MSM8953" +
            "MSM8953Pro" +
            "MSM8956" +
            "MSM8976" +
            "MSM8976Pro" +
            "SDM660" +
            "MSM8992" +
            "MSM8994" +
            "MSM8996" +
            "MSM8996Pro" +
            "MSM8998";


    public static boolean getIsHighCpu(String cpu)
    {
        boolean isHighCpu = false;
        if(!TextUtils.isEmpty(cpu)){
            // contains is a case-sensitive substring test: "MT6797" matches, and so do "6797" and
            // "MT6755MT", which spans two entries; "mt6797" does not.
            isHighCpu = HIGH_CPU.contains(cpu);
        }

        return isHighCpu;
    }

}

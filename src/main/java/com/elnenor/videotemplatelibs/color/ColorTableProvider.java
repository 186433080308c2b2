package com.elnenor.videotemplatelibs.color;

/**
 * Supplies a LUT table asset together with the numeric id of its preset.
 */
public interface ColorTableProvider {
    /**
     * 获取 LUT 颜色表
     */
    Object getTableAsset();

    /**
     * 获取预设滤镜ID
     */
    int getPresetId();
}

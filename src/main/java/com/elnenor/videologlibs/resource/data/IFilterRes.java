/*
 * Colour-filter resource contract on top of IColorFilterRes and IData, adding blur, vignette,
 * alpha and default alpha, filter type, getTongJiId and an unlock type.
 */
package com.elnenor.videologlibs.resource.data;

import com.elnenor.gl.filter.data.filter.IColorFilterRes;

public interface IFilterRes extends IColorFilterRes, IData {
    boolean getBlur();

    int getDefAlpha();

    void setBlur(boolean blur);

    void setVignette(boolean vignette);

    void setDefAlpha(int alpha);

    void setAlpha(int alpha);

    int getTongJiId();

    void setFilterType(int cameraFilterType);

    /**
     * 获取滤镜解锁类型
     */
    String getUnlockType();
}

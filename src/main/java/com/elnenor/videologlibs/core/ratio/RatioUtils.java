package com.elnenor.videologlibs.core.ratio;

import android.graphics.Rect;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.ui.layout.MaskUtils;

/**
 * The dark bands above and below the visible area of a ratio (see MaskUtils).
 */
public class RatioUtils {

    public static int getTopMaskHeight(float ratio) {
        return MaskUtils.getMaskRect(ratio).top;
    }

    public static int getBottomMaskHeight(float ratio) {
        Rect rect = MaskUtils.getMaskRect(ratio);
        return Math.max(0, ShareData.m_screenRealHeight - rect.bottom);
    }
}

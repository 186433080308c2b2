package com.elnenor.videologlibs.config;

import android.content.Context;

import com.elnenor.videologlibs.resource.data.IData;

/**
 * 普通点击按钮统计
 */
public interface IVlogStatClickTj extends IData {
    /**
     * 普通点击事件
     *
     * @param context
     * @param filed
     */
    public void onClick(Context context, @StatConfig.AppClick int filed);
}

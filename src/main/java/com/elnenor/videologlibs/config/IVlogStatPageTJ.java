package com.elnenor.videologlibs.config;

import android.content.Context;

import com.elnenor.videologlibs.resource.data.IData;

/**
 * 页面统计
 */
public interface IVlogStatPageTJ extends IData {

    /**
     * 统计页面启动
     *
     * @param context
     * @param page     页面统计ID
     */
    void onPageStart(Context context, @StatConfig.AppPage int page);

    /**
     * 统计页面结束事件处理
     *
     * @param context
     * @param page
     */
    void onPageEnd(Context context, @StatConfig.AppPage int page);

}

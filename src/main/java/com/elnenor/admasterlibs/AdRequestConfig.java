package com.elnenor.admasterlibs;

import android.content.Context;

import cn.garmevio.pocointerfacelibs.IPOCO;

/**
 * 广告请求配置信息
 */
public interface AdRequestConfig extends IPOCO
{
    /**
     * 用户标识
     *
     * @param context
     * @return
     */
    String getUserId(Context context);

    /**
     * 服务器地址
     *
     * @param context
     * @return
     */
    String getServerUrl(Context context);

    /**
     * 版本号覆盖
     *
     * @return
     */
    String getVersionOverride();

    /**
     * 获取UA
     *
     * @param context
     * @return
     */
    String getUserAgent(Context context);

    /**
     * 渠道号
     *
     * @param context
     * @return
     */
    String getChannel(Context context);
}

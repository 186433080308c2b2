/*
 * Common application identity and environment values, inherited by the action, camera and resource
 * config interfaces.
 */
package com.elnenor.videologlibs.config;

import com.elnenor.videologlibs.resource.data.IData;

/**
 * 父类
 */
public interface IConfig extends IData
{

    String getAppName();

    String getProjectName();

    String getAppVersionName();

    int getAppVersionCode();

    boolean isDebug();

    String getIMEI();

    String getAppPath();
}

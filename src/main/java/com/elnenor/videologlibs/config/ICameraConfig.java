/*
 * Supplies camera settings: a CameraConfig initialised with a context, and a separate
 * CameraUIConfig. DefaultConfig builds both on request.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;

/**
 * 父类
 */
public interface ICameraConfig extends IConfig
{


    CameraConfig getCameraConfig(Context context);

    CameraUIConfig getCameraUIConfig();

}

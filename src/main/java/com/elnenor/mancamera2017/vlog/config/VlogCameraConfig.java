/*
 * Supplies the vlog camera's default settings: the base camera defaults first, then three filter
 * entries. These are blur off, darkening off and a fixed starting filter id.
 */
package com.elnenor.mancamera2017.vlog.config;

import com.elnenor.videologlibs.camera.config.CameraConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * vlog专用的相机配置
 */
public class VlogCameraConfig extends CameraConfig {
    @Override
    public void initDefaults(HashMap<String, Object> defaults) {
        // The base defaults are written first, so an equal key added below replaces the base
        // value.
        super.initDefaults(defaults);
        defaults.put(VlogCameraConfig.ConfigKeyImpl.FilterIsBlur,false);
        defaults.put(VlogCameraConfig.ConfigKeyImpl.FilterIsDark,false);
        defaults.put(VlogCameraConfig.ConfigKeyImpl.FilterId,71628);
    }

    /**
     * The key names are compile-time constants, so callers read them as plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigKeyImpl {
        String FilterIsBlur = "filterIsBlur";
        String FilterIsDark = "filterIsDark";
        String FilterId = "filterId";
    }
}

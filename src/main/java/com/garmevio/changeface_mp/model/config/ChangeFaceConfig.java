/*
 * Lazily created singleton for face-swap settings. Creating it makes sure a ChangeFace directory
 * exists under BaseAppConfig.FILE_DIR. It also stores, for each app code, a flag in BaseAppConfig
 * that records whether the base resources were parsed.
 */
package com.garmevio.changeface_mp.model.config;

import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.util.FileUtil;

import java.io.File;

/**
 * 换脸的配置
 */
public class ChangeFaceConfig {
    private static ChangeFaceConfig instance;
    public static String CHANGE_FACE_DIR = BaseAppConfig.FILE_DIR + File.separator + "ChangeFace";
    private static final String BASE_RESOURCE_IS_PARSE = "BASE_RESOURCE_IS_PARSE";

    public static ChangeFaceConfig getInstance() {
        if (instance == null) {
            synchronized (ChangeFaceConfig.class) {
                if (instance == null) {
                    instance = new ChangeFaceConfig();
                }
            }
        }
        return instance;
    }

    private ChangeFaceConfig() {
        this.initDir();
    }

    /**
     * 初始化文件夹
     */
    private void initDir() {
        FileUtil.initDirectory(CHANGE_FACE_DIR);
    }

    /**
     * 设置是否解析了基础资源
     */
    public void setBaseIsParse(int appCode, boolean isParse) {
        // The key is the constant with the app code appended, so app code 3 uses
        // "BASE_RESOURCE_IS_PARSE3" and each app code keeps its own flag.
        BaseAppConfig.getInstance().put(BASE_RESOURCE_IS_PARSE + appCode, isParse);
    }

    /**
     * 获取是否解析了基础资源
     */
    public boolean getBaseIsParse(int appCode) {
        // Reads false when no flag was ever stored for this app code.
        return BaseAppConfig.getInstance().get(BASE_RESOURCE_IS_PARSE + appCode, false);
    }
}

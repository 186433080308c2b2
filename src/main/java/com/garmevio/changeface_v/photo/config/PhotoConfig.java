/*
 * Holds photo-feature settings on top of BaseAppConfig's key-value store, plus the folder where
 * taken pictures go; the lazily created singleton makes that folder on first getInstance(), and
 * each getter or setter reads or writes the shared store.
 */
package com.garmevio.changeface_v.photo.config;

import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.util.FileUtil;

import java.io.File;

public class PhotoConfig {
    public static String SAVE_TAKE_PICTURE = BaseAppConfig.FILE_DIR + File.separator + "ChangeFace";

    private static final String IS_OPEN_LIGHTING = "IS_OPEN_LIGHTING";
    private static final String TIP_IS_FIRST = "TIP_IS_FIRST";

    public static PhotoConfig getInstance() {
        if (instance == null) {
            synchronized (PhotoConfig.class) {
                if (instance == null) {
                    instance = new PhotoConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, at the first getInstance(), so the save directory exists before any caller holds
     * the instance.
     */
    private PhotoConfig() {
        // 创建照片保存路径
        FileUtil.initDirectory(SAVE_TAKE_PICTURE);
    }

    public void setIsOpenLighting(boolean isOpenLighting) {
        BaseAppConfig.getInstance().put(IS_OPEN_LIGHTING, isOpenLighting);
    }

    public boolean getIsOpenLighting() {
        return BaseAppConfig.getInstance().get(IS_OPEN_LIGHTING, false);
    }

    public void setTipIsFirst(String appName, boolean isFirst) {
        BaseAppConfig.getInstance().put(TIP_IS_FIRST + appName, isFirst);
    }

    /**
     * The key is TIP_IS_FIRST joined to the app name, so each app keeps its own flag, which reads
     * true until set false.
     */
    public boolean getTipIsFirst(String appName) {
        return BaseAppConfig.getInstance().get(TIP_IS_FIRST + appName, true);
    }

    private static PhotoConfig instance;
}

/*
 * Defines two picture save directories, a private one under the app file directory and a public
 * one on external storage. Constructing the singleton creates both through FileUtil, so
 * getInstance must run before files are written there.
 */
package com.garmevio.changeface_v.change.config;

import android.os.Environment;

import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.util.FileUtil;
import com.garmevio.changeface_v.FaceConfig;

import java.io.File;

public class ChangeConfig {

    public static String SAVE_PIC_PRIVATE = BaseAppConfig.FILE_DIR + File.separator + "ChangeFace" + File.separator + "Save";
    /**
     * This is computed when the class loads, so FaceConfig's saveSdDirName must be set before
     * ChangeConfig is first touched.
     */
    public static String SAVE_PIC_PUBLIC = Environment.getExternalStorageDirectory() + File.separator + FaceConfig.getInstance().saveSdDirName + File.separator + "ChangeFace";

    private static ChangeConfig instance;
    public static ChangeConfig getInstance() {
        if (instance == null) {
            synchronized (ChangeConfig.class) {
                if (instance == null) {
                    instance = new ChangeConfig();
                }
            }
        }
        return instance;
    }

    private ChangeConfig() {
        FileUtil.initDirectory(SAVE_PIC_PRIVATE);
        FileUtil.initDirectory(SAVE_PIC_PUBLIC);
    }
}

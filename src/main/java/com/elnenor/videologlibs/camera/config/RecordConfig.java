package com.elnenor.videologlibs.camera.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordConfig {
    /**
     * Source-only int flags; no constant here takes the value 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogFlag {
        int flag_unset = -1;        // 不属于下列情况
        int flag_record_exit = 0;   // 是否删除当前已录的视频
        int flag_record_delete = 1; // 是否删除当前这一段视频
        int flag_record_save_fail = 3;
    }
}

package com.elnenor.videologlibs.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Retention is SOURCE, so only the plain int constants remain at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
    public @interface StatConfig$AppEvent {
        /**
         * 视频拍摄事件统计
         */
        int event_video_shooting = 0;

        /**
         * 保存事件统计
         */
        int event_save_video_shoot = 1;

    }

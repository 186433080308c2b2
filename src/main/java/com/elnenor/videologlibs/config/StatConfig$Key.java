package com.elnenor.videologlibs.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用来根据不同界面定义key
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatConfig$Key {

    /**
     * The constant names differ from their camelCase values, so match on the value.
     */
    String video_duration="videoDuration";
    String video_section="videoSection";

}

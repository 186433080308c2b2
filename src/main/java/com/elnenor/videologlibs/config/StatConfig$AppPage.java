package com.elnenor.videologlibs.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Only m_unset (-1) is defined here.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatConfig$AppPage {
    /**
     * 未定义
     */
    int m_unset = -1;
}

/*
 * Declares an optional share-action string, which is null when none is configured.
 */
package com.elnenor.videologlibs.config;

import androidx.annotation.Nullable;

/**
 * 执行相关动作
 */
public interface IActionConfig extends IConfig {
    @Nullable
    String getVlogActionShare();
}

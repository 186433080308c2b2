/*
 * Callback contract that reports whether a float value is valid.
 */
package com.elnenor.videologlibs.config;

public interface FloatValidator {
    /**
     * 检测传入的float值是否有效
     */
    boolean check(float code);
}

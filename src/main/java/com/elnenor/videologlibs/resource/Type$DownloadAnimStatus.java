package com.elnenor.videologlibs.resource;

/**
 * Declared idle, end, start; ordinal() follows this order.
 */
public enum Type$DownloadAnimStatus {
    /**空闲*/
    idle,
    /**结束*/
    end,
    /**正在开始*/
    start,
    ;
}

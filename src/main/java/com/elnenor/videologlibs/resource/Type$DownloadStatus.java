package com.elnenor.videologlibs.resource;

/**
 * ing means in progress; idle is the first constant, ordinal 0.
 */
public enum Type$DownloadStatus {
    /**空闲*/
    idle,
    /**成功*/
    succeed,
    /**失败*/
    failed,
    /**下载中*/
    ing,
    ;
}

package com.elnenor.videologlibs.resource;

/**
 * Declaration order gives ordinal(): normal is 0, loading is 1.
 */
public enum Type$MusicSuitMode {
    /**
     * 正常
     */
    normal,
    /**
     * 加载中
     */
    loading,
}

package com.elnenor.videotemplatelibs.rhythm;

/**
 * Player lifecycle states, declared in order from idle to end.
 */
public enum Status {
    /**
     * 空闲状态
     */
    idle,
    /**
     * 准备状态
     */
    prepare,
    /**
     * 播放状态
     */
    start,
    /**
     * 暂停状态
     */
    pause,
    /**
     * 释放状态
     */
    end
}

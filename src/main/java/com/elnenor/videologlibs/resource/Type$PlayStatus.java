package com.elnenor.videologlibs.resource;

/**
 * Declaration order gives ordinal(): idle 0, start 1, pause 2.
 */
public enum Type$PlayStatus
{
    /**空闲*/
    idle,
    /**播放*/
    start,
    /**暂停*/
    pause,
}

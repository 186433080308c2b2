package com.elnenor.beautymusiclibs.player;

/**
 * 标志接口
 */
public interface MusicMarker {
}

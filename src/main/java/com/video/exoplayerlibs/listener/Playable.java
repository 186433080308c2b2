package com.video.exoplayerlibs.listener;

/**
 * 关于播放器需要实现的接口
 */
public interface Playable {

}

/*
 * Callback fired when playback reaches its end.
 */
package com.video.exoplayerlibs.listener;

/**
 * 播放结束回调
 */
public interface CompleteListener {

    void onComplete();

}

package com.elnenor.beautymusiclibs.player;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.controller.MusicPlayerController;

/**
 * 音乐模块的事件监听器。
 */
public interface MusicEventListener {

    /**
     * 进度变化时回调
     */
    void onSeek(MusicAdapter musicAdapter, int percentage, int totalPages);

    /**
     * 剪辑范围变更时的回调
     */
    void onClipChanged(MusicAdapter musicAdapter, int begin, int end, int minClipTime, int maxClidTime);

    /**
     * 播放进度更新时的回调
     */
    void onPlaybackProgress(MusicAdapter musicAdapter, long progress, long duration, int width, int height);

    /**
     * 播放器准备完成时的回调
     */
    void onPreparedWith(MusicAdapter musicAdapter, MusicPlayerController.NetPreparedListener netPreparedLisenter, int begin, int end);

    /**
     * 播放错误时的回调
     */
    void onError(String errMessage);

    /**
     * 音乐开始播放时的回调
     */
    void onPlay(MusicAdapter musicAdapter, int begin, int end);

    /**
     * 音乐暂停时的回调
     */
    void onPause(MusicAdapter musicAdapter, int begin, int end);

    /**
     * 音乐停止时的回调
     */
    void onStopped(MusicAdapter musicAdapter, int begin, int end);

    /**
     * 音乐恢复播放时的回调
     */
    void onResumed(MusicAdapter musicAdapter, int progress, int duration);

    /**
     * 音乐播放完成时的回调
     */
    void onComplete(MusicAdapter musicAdapter, int begin, int end);
}

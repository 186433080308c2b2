package com.video.exoplayerlibs.listener;

/**
 * 播放器随着状态变化,所产生的一系列回调
 */
public interface PlayStateListener {

    /**
     * 视频首帧回调,
     *
     * 视频资源被加载到SurfaceView后触发
     */
    void onFirstFrame();

    /**
     * 播放状态回调
     */
    void onPlaying();

    /**
     * 视频加载
     */
    void onLoading();

    /**
     * 播放器准备完毕
     */
    void onPrepare();

}

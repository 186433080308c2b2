package com.elnenor.camera.listener;

import com.elnenor.video.encoder.VideoFrame;

/**
 * Callbacks a player raises; onRecordStart and onRecordReady both hand over a VideoFrame, and
 * onRecordFinished reports an error flag.
 */
public interface PlayerListener {
    /**
     * 准备完成
     */
    void onPrepared();

    /**
     * 停止
     */
    void onStopped();

    /**
     * 错误
     */
    void onError();

    /**
     * 进度更新
     */
    void onProgress(float progress);

    /**
     * 录制完成
     */
    void onRecordFinished(boolean error, long duration, String path);

    /**
     * 保存完成
     */
    void onFileSaved(long duration, String path);

    /**
     * 获取帧后处理
     */
    void onRecordReady(VideoFrame videoFrame);

    void onRecordStart(VideoFrame videoFrame);
}

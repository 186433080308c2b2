package com.elnenor.video.reverse;

/**
 * 音频解析进度监听器
 */
public interface ProcessListener {
    /**
     * AudioExtractor posts every callback to the main thread. onFinish also follows a failed AAC
     * encode.
     */
    void onStart();

    void onFinish();

    /**
     * @param message 错误信息
     */
    void onError(String message);
}

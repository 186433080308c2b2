/*
 * Common contract for the audio, image, silent PCM and video decoders; the object that nextFrame
 * returns depends on the implementation.
 */
package app.media.decode;

public interface FrameDecoder {

    /**
     * 解码下一帧
     */
    Object nextFrame();

    /**
     * 定位到指定时间戳
     */
    boolean seekTo(int ms);

    /**
     * 重置解码器状态
     */
    boolean reset();

    /**
     * 释放底层资源
     */
    void release();

    /** 起始时间 */
    int getStartTime();

}

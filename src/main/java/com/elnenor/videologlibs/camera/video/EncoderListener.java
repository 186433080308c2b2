/*
 * Callback contract for encoder lifecycle events; each receives the encoder concerned except
 * onEncoderReleased, and errors also carry a message string.
 */
package com.elnenor.videologlibs.camera.video;

/**
 * 编码器的状态回调
 */
public interface EncoderListener<ENCODER> {
    void onEncoderCreated(ENCODER encoder);
    void onEncoderStart(ENCODER encoder);
    void onEncoderStop(ENCODER encoder);
    void onEncoderPause(ENCODER encoder);
    void onEncoderResume(ENCODER encoder);
    void onEncoderFinish(ENCODER encoder);
    void onEncoderError(ENCODER encoder, String message);
    void onEncoderReleased();
}

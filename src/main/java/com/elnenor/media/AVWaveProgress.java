package com.elnenor.media;

/**
 * Progress of AVUtils.avAudioWave: the wave buffer once made (one level 0..127 per sample point),
 * then how much of it is filled, in percent.
 */
public interface AVWaveProgress {
    void onBufferCreated(byte[] wave);

    void onBufferUpdated(int percent);
}

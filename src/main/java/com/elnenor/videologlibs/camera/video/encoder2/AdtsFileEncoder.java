/*
 * Writes encoded AAC frames as a raw ADTS stream, putting a 7-byte header before each frame.
 * onFormatChanged reads the profile, sample rate and channel count from the codec's output format
 * and allocates the header, so frames that arrive before it get no header. writeFrame fills the
 * header for the frame's length, passes it to writeConfig, marks a key frame and then writes the
 * payload bytes. Both methods do nothing unless the base file is open.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 音频adts格式,.aac
 * */
@SuppressLint("NewApi")
public class AdtsFileEncoder extends EncoderFileBase {

    /**
     * Profiles: see {@link android.media.MediaCodecInfo.CodecProfileLevel}
     * 2 AAC LC
     */
    private int aacProfile = 2;   // AAC LC
    /**
     * 采样率
     */
    private int sampleRateIndex = 4;
    /**
     * 声道数
     * */
    private int channelCount = 1;

    /**
     * 写入头文件
     * */
    private byte[] adtsHeader;

    public AdtsFileEncoder(EncoderFile file, String filePath) {
        super(1, "aac", file, filePath);
    }

    /**
     * Returns the rate's position in the ADTS table below, so 44100 gives 4; a rate that is not
     * listed also falls back to 4.
     */
    private int findSampleRateIndex(int sampleRate) {
        int srIdx = 4;
        int[] sampleRates = new int[] { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        for(int i = 0;i < sampleRates.length; i++) {
            if(sampleRates[i] == sampleRate) {
                srIdx = i;
                break;
            }
        }
        return srIdx;
    }

    /**
     *  frequency index mSampleRate Index
     *	0: 96000 Hz
     *	1: 88200 Hz
     *	2: 64000 Hz
     *	3: 48000 Hz
     *	4: 44100 Hz
     *	5: 32000 Hz
     *	6: 24000 Hz
     *	7: 22050 Hz
     *	8: 16000 Hz
     *	9: 12000 Hz
     *	10: 11025 Hz
     *	11: 8000 Hz
     *	12: 7350 Hz
     *	13: Reserved
     *	14: Reserved
     *	15: frequency is written explictly
     */

    @Override
    public void onFormatChanged(MediaFormat format) {
        if (!isOpened()) return;
        try {
        	// If the format has no AAC profile, the exception is ignored and the previous value,
        	// initially 2, is kept.
        	aacProfile = format.getInteger(MediaFormat.KEY_AAC_PROFILE);
        } catch (Exception e) {}
        sampleRateIndex = findSampleRateIndex(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        adtsHeader = new byte[7];
    }

    @Override
    public void writeFrame(ByteBuffer buf, MediaCodec.BufferInfo bufferInfo, boolean isEOS) {
        if (!isOpened()) return;
        if (isEOS) {
            finish();
        }
        if (adtsHeader != null) {
            // The length passed includes the 7 header bytes, so a 200-byte frame is recorded as
            // 207.
            writeAdtsHeader(adtsHeader, adtsHeader.length + bufferInfo.size, aacProfile, sampleRateIndex, channelCount);
            writeConfig(adtsHeader);
            markKeyFrame();
        }
            // Copies exactly bufferInfo.size bytes from the buffer's current position, then clears
            // the buffer.
            byte[] temp = new byte[bufferInfo.size];
            buf.get(temp);
            buf.clear();
            writeData(temp);
    }

    /**
     * 添加ADTS头
     */
    private void writeAdtsHeader(byte[] packet, int packetLen, int mProfile, int mSampleRate, int channelCount) {
        int profile = mProfile;
        int freqIdx = mSampleRate;
        int chanCfg = channelCount;

        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // The profile is stored minus one in the top two bits, followed by the 4-bit rate index
        // and the high bit of the channel count. Profile 2, index 4 and one channel give 64 + 16 +
        // 0 = 80.
        packet[2] = (byte) (((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
        // The 13-bit frame length is split over bytes 3 to 5. For 207, byte 3 gets 207 >> 11 = 0
        // plus the channel bits, byte 4 gets 207 >> 3 = 25, and byte 5 gets (207 & 7) << 5 = 224
        // plus 0x1F, which is 255.
        packet[3] = (byte) (((chanCfg&3)<<6) + (packetLen>>11));
        packet[4] = (byte) ((packetLen&0x7FF) >> 3);
        packet[5] = (byte) (((packetLen&7)<<5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

}

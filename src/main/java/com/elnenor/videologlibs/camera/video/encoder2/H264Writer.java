/*
 * Writes the AVC track as a raw h264 file. When the format arrives, SPS and PPS from csd-0 and
 * csd-1 are joined into one config block. Each encoded output buffer is copied out, checked for a
 * key frame, and written.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class H264Writer extends EncoderFileBase {

    public H264Writer(EncoderFile file, String path) {
        // 0: h264 file type
        super(0, "h264", file, path);
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        writeCodecConfig(format.getByteBuffer("csd-0"), format.getByteBuffer("csd-1"));
    }

    private void writeCodecConfig(ByteBuffer sps, ByteBuffer pps) {
        if (!isOpened())
            return;

        if (sps == null || pps == null)
            return;

        byte[] codecBuffer = new byte[sps.limit() + pps.limit()];
        // Lengths come from limit(), which assumes each buffer's position is 0. clear() afterwards
        // resets the position so the same buffers can be read again.
        sps.get(codecBuffer, 0, sps.limit());
        ((Buffer) sps).clear();
        pps.get(codecBuffer, sps.limit(), pps.limit());
        ((Buffer) pps).clear();
        writeConfig(codecBuffer);
    }

    @Override
    public void writeFrame(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, boolean key) {
        if (!isOpened())
            return;
        // The copy size is taken from bufferInfo.size and read from the buffer's current position.
        byte[] outData = new byte[bufferInfo.size];
        byteBuf.get(outData);
        ((Buffer) byteBuf).clear();
        // A codec-flagged key frame flushes pending data before the mark. Otherwise a start code
        // 00 00 00 01 followed by a NAL header whose low five bits are 5 (an IDR slice, e.g. 0x65
        // & 0x1f = 5) is marked without a flush.
        if (key) {
            flush();
            markKeyFrame();
        } else if (outData[0] == 0x00 && outData[1] == 0x00 && outData[2] == 0x00 && outData[3] == 0x01
                && (outData[4] & 0x1f) == 0x05) {
            markKeyFrame();
        }
        writeData(outData);
    }

}

/*
 * Wraps a MediaCodec encoder that takes frames through an input Surface, and a MediaMuxer that
 * writes them to an MPEG-4 file. The constructor configures and starts the codec, then opens the
 * muxer. Callers render into getInputSurface and call drainEncoder(false) to move pending output
 * into the muxer. They then call drainEncoder(true) once to signal end of stream and flush, and
 * finally call release. The muxer track is added and the muxer started only when the codec reports
 * its output format. The error and released flags turn later drains into no-ops.
 */
package com.elnenor.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import base.app.log.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public class VideoEncoderCore {

    /**
     * Reused for every dequeue. drainEncoder reads its flags, offset, size and timestamp right
     * after each call.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private boolean muxerStarted;
    /**
     * Stays -1 until the output format arrives and addTrack returns the real index.
     */
    private int trackIndex;
    /**
     * Set when a codec call fails. drainEncoder then returns at once, and release skips the stop
     * calls.
     */
    private boolean error;
    private boolean released;

    public VideoEncoderCore(EncoderConfig config) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(config.mimeType, config.width, config.height);
        // The surface color format makes the codec take frames from its input surface instead of
        // from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        //设置编码比特率(1048576 1M 2097152 2M 3145728 3M 4194304 4M 5242880 5M)
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        //设置编码帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        //设置关键帧间隔(单位秒)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);

        LogUtils.debug("VideoEncoderCore", "format: " + format);

        codec = MediaCodec.createEncoderByType(config.mimeType);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires the input surface to be created after configure and before
            // start.
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            error = true;
            if (codec != null) {
                try {
                    // The codec is released here because the constructor throws and no caller will
                    // hold this object to release it.
                    codec.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // The muxer is never created on this path.
            throw new MediaCodecNotSupportException(e.getMessage());
        }

        muxer = new MediaMuxer(config.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Zero is skipped, so a rotation hint is written only when one is set.
        if (config.orientationHint != 0) {
            muxer.setOrientationHint(config.orientationHint);
        }
        trackIndex = -1;
        muxerStarted = false;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public void release() {
        LogUtils.debug("VideoEncoderCore", "releasing encoder objects");
        // Set first, so any drainEncoder call afterwards returns without touching the nulled
        // codec.
        released = true;
        // After a failed drain neither is stopped here, but both are still released; the muxer's
        // release stops it if it had started.
        if (codec != null) {
            try {
                if (!error) {
                    codec.stop();
                }
                codec.release();
                codec = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (muxer != null) {
            try {
                if (!error) {
                    muxer.stop();
                }
                muxer.release();
                muxer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With endOfStream false, this returns as soon as the codec has no output within 10 ms. With
     * true, it first signals end of input, then keeps polling until a buffer flagged end of stream
     * arrives.
     */
    public void drainEncoder(boolean endOfStream) {
        if (error || released) {
            return;
        }

        LogUtils.debug("VideoEncoderCore", "drainEncoder(" + endOfStream + ")");

        if (endOfStream) {
            LogUtils.debug("VideoEncoderCore", "sending EOS to encoder");
            try {
                // Valid here because input comes from a Surface. End of stream is signalled on the
                // codec, not by queueing a buffer.
                codec.signalEndOfInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
                // A failed codec call sets error, so this drain stops and every later drain
                // returns immediately.
                throw new RuntimeException();
            }
        }

        // Indexed by dequeued buffer index, and fetched again when the codec reports that its
        // output buffers changed.
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        while (!released && !error) {
            int outputBufferIndex = -1;
            // The timeout is in microseconds, so each poll waits at most 10 ms.
            int timeoutUs = 10000;
            try {
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
                throw new RuntimeException();
            }
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    // In a normal drain, no output within the timeout means nothing is pending, so
                    // the drain returns.
                    break;
                } else {
                    //超时
                    LogUtils.debug("VideoEncoderCore", "no output available, spinning to await EOS");
                }
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    // Only one output format is expected. The muxer cannot take a new track once
                    // it has started.
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = codec.getOutputFormat();
                LogUtils.debug("VideoEncoderCore", "encoder output format changed: " + newFormat);
                // 将编码后的媒体数据存储到文件
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (outputBufferIndex < 0) {
                LogUtils.warn("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + outputBufferIndex);
            } else {
                ByteBuffer encodedData = outputBuffers[outputBufferIndex];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + outputBufferIndex + " was null");
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    LogUtils.debug("VideoEncoderCore", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Codec-config buffers are not written as samples. Setting size to 0 skips the
                    // write, but the buffer is still released below.
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    // Position and limit bound the buffer to the valid bytes the codec reported,
                    // so only that sample is written.
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    LogUtils.debug("VideoEncoderCore", "sent " + bufferInfo.size + " bytes to muxer, ts=" + bufferInfo.presentationTimeUs);
                }
                // Every dequeued buffer goes back to the codec, including zero-size ones.
                // Otherwise the codec runs out of output buffers.
                codec.releaseOutputBuffer(outputBufferIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        LogUtils.warn("VideoEncoderCore", "reached end of stream unexpectedly");
                    } else {
                        LogUtils.debug("VideoEncoderCore", "end of stream reached");
                    }
                    // The end-of-stream flag ends this drain in both modes.
                    break;
                }
            }
        }
    }

    /**
     * Settings read once by the VideoEncoderCore constructor.
     */
    public static class EncoderConfig {
        public String mimeType = "video/avc";//"video/avc"; "video/hevc"
        /**
         * Both constructors end in the five-argument one, which replaces this default with a value
         * derived from size and frame rate.
         */
        public int bitRate = 5242880;
        public int frameRate = 30;
        public int iFrameInterval = 1;
        /**
         * Rotation in degrees for the muxer. Zero leaves it unset.
         */
        public int orientationHint;

        public final String outputPath;
        public final int width;
        public final int height;

        /**
         * Uses a one-second key-frame interval.
         */
        public EncoderConfig(int width, int height, int frameRate, String outputPath) {
            this(width, height, frameRate, outputPath, 1);
        }

        public EncoderConfig(int width, int height, int frameRate, String outputPath, int iFrameInterval) {
            this.width = width;
            this.height = height;
            this.outputPath = outputPath;
            // Non-positive inputs fall back to a 1-second key-frame interval and 30 fps.
            this.iFrameInterval = iFrameInterval > 0 ? iFrameInterval : 1;
            this.frameRate = frameRate > 0 ? frameRate : 30;
            // 0.25 bits per pixel per frame. For example, 1280x720 at 30 fps gives 0.25*30*921600
            // = 6912000. The product is computed in float, so very large sizes saturate at
            // Integer.MAX_VALUE on the cast instead of wrapping.
            this.bitRate = (int) (0.25f*this.frameRate*width*height);
        }
    }
}

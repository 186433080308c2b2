/*
 * Writes a reversed copy of a video file. As frames are decoded, the decoder callback copies each
 * kept frame to its own raw file in a temp folder and pushes it onto a stack. Every 10 s of source
 * time, the stack is popped newest-first into an H.264 encoder and muxed into a short MP4 chunk.
 * Once decoder.start() returns, run encodes the leftover frames, reverses the chunk list, joins
 * the chunks and applies the source rotation to the output path. Listener callbacks are posted to
 * the main thread, and cancel only sets a flag that is checked between frames and encoder
 * iterations.
 */
package com.elnenor.video.reverse;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import base.app.log.LogUtils;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.utils.StorageUtils;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.media.VideoDecoder2;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoMediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ReverseTask implements Runnable {

    /**
     * One saved frame: its raw file path, its source timestamp in microseconds, and a duration
     * equal to the gap to the next kept frame, which becomes the encoder's timestamp step.
     */
    private static class Segment {
        String path;
        long timestamp;
        long duration;
    }

    private final String sourcePath;
    private final String outputPath;
    /**
     * Set by a frame-save or encode failure; it makes onFrame return true and sends run to the
     * error path.
     */
    private boolean failed = false;
    private String tempDir;
    /**
     * Most recently kept frame whose duration is not yet known; null before the first frame and
     * right after a chunk split.
     */
    private Segment lastSegment = null;
    private Segment currentSegment;
    /**
     * Source timestamp of the frame that starts the current chunk; a chunk is cut once a frame is
     * 10,000,000 µs or more past it.
     */
    private long lastSplitTime = 0l;

    private volatile boolean cancelled;
    private ProcessListener mListener;
    private Handler mainHandler;
    private VideoDecoder2 decoder;
    /**
     * duration comes from AVInfo and is multiplied by 1000 in run so it can be compared with
     * microsecond frame timestamps.
     */
    private int width, height, colorFormat, bitRate, duration;
    /**
     * Encoded chunk files in source order, earliest footage first; each chunk is already reversed
     * internally.
     */
    private List<String> segmentPaths = new ArrayList<>(5);
    /**
     * push and pop both work at the head, so encodeSegment receives frames newest first.
     */
    private LinkedList<Segment> segmentStack = new LinkedList<>();
    private ByteBuffer frameBuffer;

    public ReverseTask(String sourcePath, String outputPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        // Bound to the main looper, so listener callbacks arrive on the main thread whichever
        // worker runs this task.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        notifyStart();

        if (!prepare()) {
            notifyError("");
            return;
        }

        // The code below treats all frames as delivered once start returns, and encodes what is
        // left on the stack as the final chunk.
        decoder.start();

        if (null != lastSegment && !cancelled) {
            // The final frame has no successor, so its duration runs to the end of the video, e.g.
            // duration 10000 gives 10,000,000 µs and a frame at 9,960,000 gets 40,000; a negative
            // result falls back to 40,000 µs.
            long d = duration * 1000 - lastSegment.timestamp;
            if (d < 0) {
                d = 40000L;
            }
            lastSegment.duration = d;
            String tempPath = encodeSegment();
            if (null != tempPath) {
                segmentPaths.add(tempPath);
            } else {
                failed = true;
            }
        }

        // Raw frame files are cleared before every exit path below, including cancellation and
        // failure.
        segmentStack.clear();
        FileUtils.deleteDir(tempDir, false);

        // On cancel, chunks are deleted and no error or finish is posted, so the listener only
        // ever sees onStart.
        if (cancelled) {
            for (String path : segmentPaths) {
                FileUtils.deleteFile(path);
            }
            return;
        }

        if (failed || segmentPaths.isEmpty()) {
            for (String f : segmentPaths) {
                FileUtils.deleteFile(f);
            }
            notifyError("");
            return;
        }

        // Reverses chunk order: with three chunks [A,B,C], i=2 puts C at files[0] and i=0 puts A
        // at files[2], so the latest footage plays first.
        String[] files = new String[segmentPaths.size()];
        int len = files.length;
        for (int i = len - 1; i >= 0; i--) {
            files[len - i - 1] = segmentPaths.get(i);
        }

        String videoTempPath = FileUtils.getTempFilePath(".mp4");
        boolean ret = VideoMediaUtils.concatVideos(files, videoTempPath);

        // Chunk files are deleted whether or not concatenation succeeded.
        for (String f : segmentPaths) {
            FileUtils.deleteFile(f);
        }

        if (!ret) {
            FileUtils.deleteFile(videoTempPath);
            failed = true;
        } else {
            // The chunk muxers set no orientation hint, so the source rotation is applied while
            // writing the final output.
            int degrees = VideoMediaUtils.getVideoRotation(sourcePath);
            VideoMediaUtils.rotateVideo(videoTempPath, degrees, outputPath);
        }

        if (failed) {
            notifyError("");
        } else {
            notifyFinish();
        }
    }

    public void setOnProcessListener(ProcessListener listener) {
        mListener = listener;
    }

    private boolean prepare() {
        // Requires at least 262,144,000 free bytes, because every kept frame is stored
        // uncompressed on disk.
        if (StorageUtils.getAvailableBytes() < 1024 * 1024 * 250) {
            return false;
        }
        try {
            AVInfo avInfo = new AVInfo();
            if (AVUtils.avInfo(sourcePath, avInfo, false)) {
                bitRate = avInfo.videoBitRate;
                duration = avInfo.duration;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        tempDir = StoragePaths.getManCameraDir() + File.separator + "reverse";

        CommonUtils.MakeFolder(tempDir);

        decoder = new VideoDecoder2(sourcePath);
        if (!decoder.open()) {
            return false;
        }
        // width, height and colorFormat are filled by onFormatChanged and read by encodeSegment,
        // so the format must be reported before the first chunk is encoded.
        decoder.setOnDecoderListener(decoderListener);
        return true;
    }

    private VideoDecoder2.DecoderListener decoderListener = new VideoDecoder2.DecoderListener() {

        @Override
        public void onFormatChanged(SparseArray<Object> format) {
            // keys 2, 3 and 6 hold width, height and color format
            width = (int) format.get(2);
            height = (int) format.get(3);
            colorFormat = (int) format.get(6);
        }

        @Override
        public boolean onFrame(byte[] frameData, long timestamp) {
            // The direct buffer is reused and only reallocated when the frame byte size changes.
            if (null == frameBuffer || frameBuffer.capacity() != frameData.length) {
                frameBuffer = ByteBuffer.allocateDirect(frameData.length);
            }
            try {
                frameBuffer.clear();
                frameBuffer.put(frameData);
                // Flipping sets the limit to the frame length, so saveFrame writes exactly one
                // frame.
                frameBuffer.flip();

                if (null != lastSegment) {
                    // Measured from the last kept frame: at 60 fps, frames at 0, 16,666 and 33,333
                    // µs keep 0, skip 16,666 (below 33,333) and keep 33,333.
                    long d = timestamp - lastSegment.timestamp;
                    // skip frames closer than one frame interval at 30 fps
                    if (d < 1000000L / 30) {
                        return false;
                    }
                    lastSegment.duration = d;
                }

                currentSegment = new Segment();
                currentSegment.path = saveFrame(frameBuffer);
                currentSegment.timestamp = timestamp;
                segmentStack.push(currentSegment);
                lastSegment = currentSegment;

                // save a segment of 10s
                long segmentDuration = 10000000L;
                // The frame just pushed is popped, so the chunk ends at the previous frame. After
                // encoding, that frame is pushed back and starts the next chunk.
                if (timestamp - lastSplitTime >= segmentDuration && !cancelled) {
                    segmentStack.pop();
                    String tempPath = encodeSegment();
                    // Deletes raw files that are already encoded, but keeps the file of the frame
                    // carried into the next chunk.
                    FileUtils.clearDirExcept(tempDir, lastSegment.path);

                    if (null != tempPath) {
                        segmentPaths.add(tempPath);
                        segmentStack.push(lastSegment);
                        lastSplitTime = lastSegment.timestamp;
                        lastSegment = null;
                    } else {
                        failed = true;
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            // True once cancelled or failed; false otherwise, as for skipped frames.
            return cancelled || failed;
        }
    };

    /**
     * Drains segmentStack into an AVC encoder at 30 fps with a key frame every second, using the
     * source bitrate and the decoder's color format. It returns the chunk path, or null if an
     * exception occurs. An empty stack sends end-of-stream at once.
     */
    private String encodeSegment() {
        MediaCodec encoder = null;
        int maxChunkSize = 0;
        MediaMuxer mediaMuxer = null;
        String segmentPath;

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            segmentPath = FileUtils.getTempFilePath(".mp4");
            mediaMuxer = new MediaMuxer(segmentPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            encoder.start();

            ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // Presentation time in microseconds, starting at 0 for each chunk.
            long time = 0;
            int muxerTrackIndex = 0;
            boolean isEnd = false;
            boolean muxerStarted = false;
            boolean inputEOS = false;

            while (!isEnd && !cancelled) {
                if (!inputEOS) {
                    int inputBufferIndex = encoder.dequeueInputBuffer(10000L);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = encoderInputBuffers[inputBufferIndex];

                        // End-of-stream carries no data; the loop keeps draining output until the
                        // encoder echoes the end-of-stream flag.
                        if (segmentStack.isEmpty()) {
                            encoder.queueInputBuffer(inputBufferIndex, 0, 0, time, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputEOS = true;
                        } else {
                            Segment segment = segmentStack.pop();
                            // loadFrame reads the raw file into the codec buffer and flips it, so
                            // the limit is the frame size queued below.
                            loadFrame(segment.path, inputBuffer);

                            encoder.queueInputBuffer(inputBufferIndex, 0, inputBuffer.limit(), time, 0);
                            // Example: kept frames at 0, 40,000 and 80,000 µs, each with duration
                            // 40,000, are popped 80,000 first and get pts 0, 40,000 and 80,000.
                            time += segment.duration;
                        }
                    }
                }

                int outputBufferIndex = encoder.dequeueOutputBuffer(info, 10000L);
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    LogUtils.debug("ReverseTask", "no saveVideoFile available, spinning to await EOS");
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = encoder.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    if (muxerStarted) {
                        throw new RuntimeException("format changed twice");
                    }
                    MediaFormat newFormat = encoder.getOutputFormat();
                    LogUtils.debug("ReverseTask", "encoder saveVideoFile format changed: " + newFormat);

                    // now that we have the Magic Goodies,start the muxer
                    muxerTrackIndex = mediaMuxer.addTrack(newFormat);
                    mediaMuxer.start();
                    muxerStarted = true;
                } else if (outputBufferIndex < 0) {
                    // let's ignore it
                    LogUtils.warn("ReverseTask", "unexpected result from encoder.dequeueOutputBuffer: " +
                            outputBufferIndex);
                } else {
                    ByteBuffer outputBuffer = encoderOutputBuffers[outputBufferIndex];
                    if (outputBuffer == null) {
                        throw new RuntimeException("encoderOutputBuffer " + outputBufferIndex +
                                " was null");
                    }

                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        LogUtils.debug("ReverseTask", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // Zeroing the size stops the config buffer from being written as a sample.
                        info.size = 0;
                    }

                    if (info.size > 0 && info.offset >= 0 && info.presentationTimeUs >= 0) {
                        if (!muxerStarted) {
                            throw new RuntimeException("muxer hasn't started");
                        }

                        // adjust the ByteBuffer values to match BufferInfo
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);

                        mediaMuxer.writeSampleData(muxerTrackIndex, outputBuffer, info);
                        LogUtils.debug("ReverseTask", "sent " + info.size + " bytes to muxer, ts=" +
                                info.presentationTimeUs);
                    }

                    // Every dequeued output buffer is returned to the codec, including empty and
                    // config ones.
                    encoder.releaseOutputBuffer(outputBufferIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        LogUtils.debug("ReverseTask", "end of stream reached");
                        isEnd = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both success and failure. Errors while stopping are only printed, so a
            // cleanly encoded chunk path is still returned.
            try {
                if (encoder != null) {
                    encoder.stop();
                    encoder.release();
                }
                if (mediaMuxer != null) {
                    mediaMuxer.stop();
                    mediaMuxer.release();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Also returned when the loop exits because of cancel; run then deletes the partial file.
        return segmentPath;
    }

    private String saveFrame(ByteBuffer buffer) {
        // Each frame gets a unique name without an extension inside tempDir.
        String path = tempDir + File.separator + UUID.randomUUID();
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            fos = new FileOutputStream(path);
            fc = fos.getChannel();
            fc.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown unchecked so that the catch in onFrame marks the task as failed.
            throw new RuntimeException(e);
        } finally {
            FileUtils.closeQuietly(fc);
            FileUtils.closeQuietly(fos);
        }
        return path;
    }

    private void loadFrame(String path, ByteBuffer out) {
        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            fis = new FileInputStream(path);
            fc = fis.getChannel();
            // A single read; the codec input buffer must have room for the whole frame.
            fc.read(out);
            out.flip();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fc);
            FileUtils.closeQuietly(fis);
        }
    }

    private void notifyStart() {
        // Posted rather than called, so the listener runs on the main thread; a null listener is
        // skipped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onStart();
                }
            }
        });
    }

    private void notifyError(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onError(msg);
                }
            }
        });
    }

    private void notifyFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onFinish();
                }
            }
        });
    }
}

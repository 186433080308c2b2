/*
 * Reverses a video. It decodes the source to raw YUV frames, writes each frame to its own file and
 * pushes a reference onto a stack, then encodes the stack newest-first into segment files.
 * decodeFrames flushes a segment whenever the accumulated frame time passes a threshold. reverse
 * then flushes the remainder, orders the segments last-first, joins them and applies the source's
 * rotation. Frame size, color format and frame rate are read from the source and shared by every
 * segment encoder.
 */
package app.video.util;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.codec.AVFrame;
import com.elnenor.media.codec.AVYuvMediaDecoder;
import com.elnenor.media.codec.AVYuvMediaEncoder;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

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

public class VideoReverser {
    private Context context;
    /**
     * Used as a stack: push and pop work on the head, so frames come back newest first.
     */
    private LinkedList<FrameRef> frames = new LinkedList<FrameRef>();
    private AVYuvMediaDecoder decoder;
    private String sourcePath;
    private volatile boolean decoded;
    private volatile boolean cancelled;
    /**
     * Segment files in the order they were flushed, so each later entry holds later source frames.
     */
    private List<String> segments = new ArrayList<String>(5);
    private String outputPath;
    private String tempDir;
    private int frameRate;
    private int width;
    private int height;
    private int colorFormat = -1;
    private int accumulatedMs;

    public VideoReverser(Context context) {
        this.context = context;
    }

    // 缓存的帧按后进先出的顺序编码成一段倒放视频
    private boolean flushFrames() {
        // Drops the head, which is the newest buffered frame, before encoding; if nothing else is
        // buffered, no segment is written.
        frames.poll();
        if (frames.size() <= 0) {
            return false;
        }

        int presentationTime = 0;
        String segmentPath = VideoFileUtils.newTempPath(".mp4");
        AVYuvMediaEncoder.EncodeConfig config = new AVYuvMediaEncoder.EncodeConfig(width, height, frameRate, colorFormat, segmentPath);
        AVYuvMediaEncoder encoder = new AVYuvMediaEncoder(config);
        while (frames.size() > 0) {
            FrameRef frameRef = frames.pop();
            AVFrame frame = new AVFrame();
            byte[] data = readFrameFile(frameRef.path);
            frame.setData(data);
            frame.setWidth(width);
            frame.setHeight(height);
            // Timestamps are regenerated at a fixed step of 1000 / frameRate with integer
            // division: at 30 fps the frames get 0, 33 and 66 ms.
            frame.setTimestamps(presentationTime);
            encoder.offerEncoder(frame);
            presentationTime += 1000 / frameRate;
        }
        segments.add(segmentPath);
        encoder.close();
        // Resets the time budget for the next segment and removes the frame files, which are no
        // longer needed once read.
        accumulatedMs = 0;
        FileUtils2.deleteFilesIn(tempDir, null);
        return segmentPath != null && new File(segmentPath).exists();
    }

    private boolean openDecoder() {
        // 存储空间不足就不再执行
        if (VideoFileUtils.getFreeSpaceBytes() < 250 * 1024 * 1024) {
            return false;
        }
        // 保存多个解码的临时文件, 最后再拼装, 缺点是占用空间大

        try {
            AVInfo info = new AVInfo();
            if (AVUtils.avInfo(sourcePath, info, true)) {
                // Average frame rate, for example 300 frames over 10000 ms gives 30; it also sets
                // the rate of the segment encoders and the fixed timestamp step.
                frameRate = Math.round(info.frameCount / (info.duration / 1000f));
                frameRate = frameRate <= 0 ? 30 : frameRate;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        tempDir = FileUtils2.getTempDir(context) + "reverse/temp";
        CommonUtils.MakeFolder(tempDir);
        decoder = new AVYuvMediaDecoder();
        decoded = decoder.create(sourcePath);
        return decoded;
    }

    public boolean reverse(String sourcePath, String outputPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        if (!openDecoder()) {
            return false;
        }

        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(outputPath)) {
            return false;
        }

        boolean ok = false;
        decodeFrames();
        // Encodes whatever decodeFrames left buffered as the final segment.
        flushFrames();
        frames.clear();
        FileUtils2.deleteFile(tempDir, false);

        if (segments.isEmpty()) {
            return false;
        }

        if (cancelled) {
            for (String file : segments) {
                VideoFileUtils.deleteFile(file);
            }
            return false;
        }

        int len = segments.size();
        String[] paths = new String[len];
        // Reverses the segment order so the last part of the source plays first: segments s0, s1,
        // s2 become s2, s1, s0.
        for (int i = len - 1; i >= 0; i--) {
            String name = segments.get(i);
            paths[len - i - 1] = name;
        }

        if (paths.length > 1) {
            String tempPath = VideoFileUtils.newTempPath(".mp4");
            if (!VideoFileUtils.concatFiles(paths, tempPath)) {
                FileUtils2.deleteFile(tempPath);
            } else {
                // 输出视频对齐旋转角度
                int rotation = VideoFileUtils.getVideoRotation(sourcePath);
                VideoFileUtils.rotateTo(tempPath, rotation, this.outputPath);
                ok = new File(this.outputPath).exists();
            }
            VideoFileUtils.deleteFile(tempPath);
        } else {
            int rotation = VideoFileUtils.getVideoRotation(sourcePath);
            if (rotation != 0) {
                VideoFileUtils.rotateTo(segments.get(0), rotation, this.outputPath);
                ok = new File(this.outputPath).exists();
            } else {
                // A single unrotated segment is copied, and the segment itself is removed by the
                // cleanup below.
                ok = FileUtils2.copyFile(segments.get(0), this.outputPath);
            }
        }

        for (String file : segments) {
            VideoFileUtils.deleteFile(file);
        }

        VideoFileUtils.clearTempDir();
        return ok;
    }

    private void decodeFrames() {
        if (!decoded) {
            return;
        }

        try {
            AVFrame frame, last = null;
            accumulatedMs = 0;

            // Stops at the end of the stream or at the first frame without data.
            while ((frame = decoder.getNextFrameData()) != null && frame.getData() != null) {
                // colorFormat starts at -1, so the geometry is read only once, on the first frame.
                if (colorFormat == -1) {
                    width = decoder.getWidth();
                    height = decoder.getHeight();
                    colorFormat = decoder.getColorFormat();
                }

                int delta = 0;
                if (last != null) {
                    // Frame duration comes from consecutive source timestamps; the first frame
                    // uses the nominal 1000 / frameRate.
                    delta = frame.getTimestamps() - last.getTimestamps();
                } else {
                    delta = 1000 / frameRate;
                }

                try {
                    FrameRef frameRef = new FrameRef();
                    // Only a file path is kept in memory; the raw frame bytes stay on disk until
                    // the segment is encoded.
                    frameRef.path = writeFrameFile(frame.getData());
                    frame.getTimestamps();
                    frames.push(frameRef);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (frame.getData() == null) {
                    break;
                }

                // 累计时长超过阈值时, 执行一次分段输出操作
                accumulatedMs += delta;
                if (accumulatedMs > 10000000 && frames.size() > 0) {
                    flushFrames();
                }

                last = frame;
            }

            decoder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class FrameRef {
        String path;
    }

    private String writeFrameFile(byte[] data) {
        // A random UUID followed by a random number names each frame file inside tempDir.
        String filePath = tempDir + File.separator + UUID.randomUUID()
                + Math.random() * 1000.0 / 10.0;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(filePath);
            stream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(stream);
        }
        return filePath;
    }

    private byte[] readFrameFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            // A missing frame file yields null instead of an exception.
            return null;
        }

        byte[] data = null;
        FileInputStream stream = null;
        FileChannel channel = null;
        try {
            stream = new FileInputStream(file);
            channel = stream.getChannel();
            // The buffer is sized to the whole file; read returns 0 once the buffer is full and -1
            // at end of file, and either ends the loop.
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            while ((channel.read(buffer)) > 0) {
            }
            // Returns the backing array, whose length equals the file size.
            data = buffer.array();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}

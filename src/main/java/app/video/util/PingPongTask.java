/*
 * Builds a ping-pong video. The source is re-encoded to a normalized file, and its first clipMs
 * milliseconds are cut out and reversed with VideoReverser. The forward clip, the reversed clip
 * and the full re-encoded source are then concatenated into the output. All intermediates live in
 * one fixed temp directory under fixed names.
 */
package app.video.util;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.codec.AVFrame;
import com.elnenor.media.codec.AVYuvMediaDecoder;
import com.elnenor.media.codec.AVYuvMediaEncoder;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;

public class PingPongTask {
    private Context context;

    public PingPongTask(Context context) {
        this.context = context;
    }

    /**
     * Creates the directory on each call; because the file names inside are fixed, every run
     * overwrites the intermediates of the previous run.
     */
    private String getTempDir() {
        String path = FileUtils2.getRootDir() + "repeat/temp/";
        File tempDir = new File(path);
        tempDir.mkdirs();
        return path;
    }

    public boolean createPingPong(PingPongRequest request) {
        if (request == null || TextUtils.isEmpty(request.inputPath)
                || TextUtils.isEmpty(request.outputPath)) {
            return false;
        }

        boolean success = false;
        String tempDir = getTempDir();
        AVInfo info = new AVInfo();
        if (AVUtils.avInfo(request.inputPath, info, true)) {
            // The source must be more than 100 ms longer than the clip: for clipMs 2000 it needs
            // over 2100 ms.
            if (info.duration > request.clipMs + 100) {
                String reversePath;
                String clipPath;
                String formatPath = tempDir + "input_src_format.mp4";
                if (formatVideo(request.inputPath, formatPath)) {
                    clipPath = tempDir + "clip_src.mp4";
                    if (AVUtils.avClip(formatPath, 0, 0 + request.clipMs, clipPath)) {
                        reversePath = tempDir + "reverse_src.mp4";
                        VideoReverser reverser = new VideoReverser(context);
                        if (reverser.reverse(clipPath, reversePath)) {
                            // Output order is forward clip, reversed clip, then the whole video
                            // from its start: a 10 s source with clipMs 2000 yields 2 s + 2 s + 10
                            // s. The temp directory is removed only on this path.
                            success = AVUtils.avConcat(new String[]{clipPath, reversePath, formatPath}, request.outputPath);
                            FileUtils2.deletePath(tempDir);
                        }
                    }

                }
            }
        }
        return success;
    }

    public boolean formatVideo(String sourcePath, String outputPath) {
        int frameRate;

        try {
            AVInfo info = new AVInfo();
            if (AVUtils.avInfo(sourcePath, info, true)) {
                // Average frame rate from the frame count and the duration in milliseconds; a
                // non-positive result falls back to 30 below.
                frameRate = Math.round(info.frameCount / (info.duration / 1000f));
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        frameRate = frameRate <= 0 ? 30 : frameRate;
        AVYuvMediaDecoder decoder = new AVYuvMediaDecoder();
        boolean decoded = decoder.create(sourcePath);
        if (decoded) {
            AVYuvMediaEncoder encoder = null;
            try {
                AVFrame frame;
                while ((frame = decoder.getNextFrameData()) != null) {
                    // The encoder is created at the first frame so it can use the decoder's width,
                    // height and color format.
                    if (encoder == null) {
                        AVYuvMediaEncoder.EncodeConfig config = new AVYuvMediaEncoder.EncodeConfig(decoder.getWidth(),
                                decoder.getHeight(), frameRate, decoder.getColorFormat(), outputPath);
                        encoder = new AVYuvMediaEncoder(config);
                    }
                    encoder.offerEncoder(frame);
                    // A frame without data is still offered to the encoder before the loop stops.
                    if (frame.getData() == null) {
                        break;
                    }
                }
                decoder.release();
                if (encoder != null) {
                    encoder.close();
                }
                // Returns true even when the decoder yielded no frames and no encoder was created.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 打开视频输出Pingpong视频的参数
     */
    public static class PingPongRequest {
        /**
         * 输入视频路径, 用来提取需要的视频数据
         */
        public String inputPath;
        /**
         * 输出Ping-Pong视频的路径
         */
        public String outputPath;
        /**
         * 正序视频取样的时长, 单位ms.
         */
        public int clipMs;
    }
}

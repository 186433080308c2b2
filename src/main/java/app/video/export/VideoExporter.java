/*
 * Produces a downscaled copy of a time range of a source video. export validates the request,
 * fills in missing media info and duration, builds a decoder config and ExportParams, and runs an
 * export-package ExportTask synchronously with TemplateRenderer as its frame source. When audio is
 * kept, the source audio is first extracted and clipped to a temp file. The video is then rendered
 * to a temp file, and the two are merged into the output. cancel sets a flag that is checked
 * before and after rendering, and it cancels the renderer if one exists.
 */
package app.video.export;

import android.content.Context;
import android.text.TextUtils;

import app.media.decode.VideoFrameDecoder;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import export.ExportTask;
import export.ExportListener;

import java.io.File;

import task.pool.ProgressListener;

public class VideoExporter {
    private volatile boolean cancelled;
    private volatile ExportTask renderer;
    private Context context;
    private ProgressListener progressListener;

    public VideoExporter(Context context) {
        this.context = context;
    }

    /**
     * A bare file name has no parent and fails, so the output path must name a file in an existing
     * directory.
     */
    private static boolean parentExists(String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            return false;
        }
        File outputFile = new File(outputPath);
        File parent = outputFile.getParentFile();
        return parent != null && parent.exists();
    }

    public void setTaskListener(ProgressListener listener) {
        progressListener = listener;
    }

    public boolean export(ExportRequest request) {
        if (request == null || cancelled) {
            return false;
        }
        if (TextUtils.isEmpty(request.sourcePath) || TextUtils.isEmpty(request.outputPath)
                || request.targetSize == 0 || !isValidInput(request.sourcePath) || !parentExists(request.outputPath)) {
            return false;
        }

        // 从 asset中读取数据, 必须设置AssetManager
        if (request.sourcePath.startsWith("file:///android_asset/")) {
            AVUtils.setAssetManager(context.getAssets());
        }

        if (request.info == null) {
            AVInfo info = new AVInfo();
            if (AVUtils.avInfo(request.sourcePath, info, true)) {
                request.info = info;
            }
        }

        int videoRotation = 0;
        if (request.info != null) {
            videoRotation = request.info.videoRotation;
            // 如果目标视频尺寸不小于原始视频, 就不再输出
            if (request.targetSize >= Math.min(request.info.width, request.info.height)) {
                return false;
            }
        }

        // A zero duration means up to the end: with a 10000 ms source and startMs 3000 it becomes
        // 7000, and a start past the end clamps to 0.
        if (request.durationMs == 0 && request.info != null) {
            request.durationMs = request.info.duration - request.startMs;
            if (request.durationMs < 0) {
                request.durationMs = 0;
            }
        }

        VideoFrameDecoder.DecodeConfig config = new VideoFrameDecoder.DecodeConfig();
        config.startPos = request.startMs;
        // endPos is given the duration, not an end timestamp; TemplateRenderer reports it as the
        // frame duration.
        config.endPos = request.durationMs;
        config.hardwareDecode = true;
        config.maxSize = request.targetSize;
        config.path = request.sourcePath;
        config.frameRate = request.frameRate;
        config.info = request.info;

        boolean success = false;
        try {
            String audioPath = null;
            // 提取音频数据
            if (request.keepAudio) {
                audioPath = FileUtils2.getTempDir(context) + System.currentTimeMillis() + ".aac";
                if (AVUtils.avAudioExtract(request.sourcePath, audioPath) && new File(audioPath).exists()) {
                    // 裁剪音频
                    if (request.startMs > 0 || request.durationMs > 0) {
                        if (request.durationMs <= 0) {
                            request.durationMs = request.info.duration - request.startMs;
                        }
                        if (request.durationMs > 0 && request.startMs > 0) {
                            String tempAudioPath = audioPath;
                            audioPath = FileUtils2.getTempDir(context) + System.currentTimeMillis() + ".aac";
                            if (AVUtils.avClip(tempAudioPath, request.startMs, request.startMs + request.durationMs, audioPath)) {
                                FileUtils2.deletePath(tempAudioPath);
                            } else {
                                audioPath = tempAudioPath;
                            }
                        }
                    }
                } else {
                    // Without an extracted audio file, the video is rendered straight to
                    // outputPath and no merge happens.
                    request.keepAudio = false;
                }
            }

            // Scales so the shorter side equals targetSize: a 1920x1080 source with targetSize 720
            // gives a scale of 720/1080 and an output of 1280x720.
            int outSize = Math.min(request.info.width, request.info.height);
            float scale = request.targetSize / (float) outSize;
            int outWidth = (int) (request.info.width * scale * 16f / 16f);
            int outHeight = (int) (request.info.height * scale * 16f / 16f);
            // Without a requested rate, the average rate is used: 300 frames over 10000 ms gives
            // 30.
            int frameRate = request.frameRate == 0 ? Math.round(request.info.frameCount / (request.info.duration / 1000f)) : request.frameRate;
            int rotation = request.rotation + videoRotation;
            String videoTemp = FileUtils2.getTempDir(context) + System.currentTimeMillis() + "temp.mp4";
            ExportParams params = new ExportParams(outWidth, outHeight, frameRate, rotation, request.keepAudio ? videoTemp : request.outputPath);
            if (cancelled) {
                return false;
            }

            TemplateRenderer source = new TemplateRenderer(context, config);
            renderer = new ExportTask(params, source, new ExportListener() {
                @Override
                public void onProgress(int progress) {
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                }

                @Override
                public void onFinished(boolean params) {

                }
            });
            // Runs on the calling thread; the ExportListener only relays progress, so completion
            // is known when run returns.
            renderer.run();
            if (cancelled) {
                return false;
            }

            if (request.keepAudio) {
                if (!AVUtils.avMerge(audioPath, videoTemp, true, request.outputPath)) {
                    // If merging fails, the output still gets the video without sound.
                    FileUtils2.copyFile(videoTemp, request.outputPath);
                }
                FileUtils2.deletePath(audioPath);
                FileUtils2.deletePath(videoTemp);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // success alone is not enough: the output file must also exist.
        return success && new File(request.outputPath).exists();
    }

    /**
     * Asset URLs are accepted without a check; other paths must name a non-empty file.
     */
    private static boolean isValidInput(String sourcePath) {
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }
        if (sourcePath.startsWith("file:///android_asset/")) {
            return true;
        }
        File file = new File(sourcePath);
        return file.exists() && file.length() > 0;
    }

    /**
     * The flag stops export at its next check even when no renderer exists yet.
     */
    public void cancel() {
        cancelled = true;
        if (renderer != null) {
            renderer.cancel();
        }
    }
}

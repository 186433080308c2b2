/*
 * Prepares a music rhythm template for playback and then hands frame delivery to a
 * RenderController. getInfo checks the data, builds a FragmentTrack of scenes at 30 fps, shrinks
 * video scenes for RANDOM order and then reverses and re-encodes each scene as needed. It passes
 * the track to the controller, which serves getDuration, seekTo and getStatus. Intermediate files
 * go into a temp directory under the app root, which is deleted on construction and by cleanup().
 * The shared status field reports 0 for ready, -1 for a RANDOM template without scenes and -2 when
 * no track could be built. Preparation blocks: resizing waits on a task pool, and the clip,
 * reverse and speed steps run on the calling thread.
 */
package com.elnenor.videotemplatelibs.rhythm.player2;

import android.content.Context;
import android.text.TextUtils;

import app.media.decode.VideoFrameDecoder;
import task.pool.ProgressListener;
import task.pool.Task;
import task.pool.TaskPool;
import app.video.export.ExportRequest;
import app.video.export.ExportTask;
import app.video.util.PingPongTask;
import app.media.export.ClipEncodeTask;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.player.port.Decoder;
import com.elnenor.videotemplatelibs.player.port.FrameStatus;
import com.elnenor.videotemplatelibs.player.port.RenderInfo;
import com.elnenor.videotemplatelibs.player.r.PlayerResult;
import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;
import com.elnenor.videotemplatelibs.rhythm.provider.RenderController;
import com.elnenor.videotemplatelibs.rhythm.provider.RhythmDataBuilder;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FragmentTrack;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.utils.DebugLog;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MusicPlayer implements Decoder<MusicRhythmData> {
    private Context context;
    /**
     * Volatile so that the controller reference is seen across threads; the frame, seek and
     * duration calls all delegate to it.
     */
    private volatile RenderController provider;

    private int frameRate = 30;
    private String tempDir;

    /**
     * Preparation result: 0 ready, -1 no scenes in a RANDOM template, -2 track build failed. It is
     * reset at the start of each getInfo.
     */
    private volatile int status = 0;

    public MusicPlayer(Context context) {
        if (provider != null) {
            provider.releaseRenderer();
        }
        this.context = context;
        provider = new RenderController(context);

        tempDir = getTempDir();

        // Removes intermediate files left in the temp directory by earlier use.
        cleanup();
    }

    /**
     * 重新编码 处理变速
     */
    private void applySpeed(FragmentScene scene) {
        // Only video scenes with a nonzero speedType are re-encoded; all others return at once.
        if (scene == null || !scene.isVideo() || scene.speedType == 0) {
            return;
        }
        String tempPath = getTempDir();
        ClipEncodeTask clipEncodeTask = new ClipEncodeTask(scene, tempPath);
        // Runs synchronously, so getInfo waits for each speed re-encode to finish.
        clipEncodeTask.run();
    }


    private String getTempDir() {
        // The path is built and created only once; later calls return the cached string.
        if (TextUtils.isEmpty(tempDir)) {
            tempDir = FileUtils2.getRootPath(context) + ".edit/temp/";
            new File(tempDir).mkdirs();
        }
        return tempDir;
    }

    private void clearTempDir() {
        FileUtils2.deleteDir(tempDir);
    }

    private int getPrepareStatus() {
        return this.status;
    }

    public RenderController getProvider() {
        return provider;
    }

    public boolean hasError() {
        // Any negative status code counts as an error.
        return status < 0;
    }

    @Override
    public long getDuration() {
        return provider == null ? 0 : provider.getDuration();
    }

    @Override
    public void release() {
        if (provider != null) {
            provider.releaseRenderer();
        }
    }

    @Override
    public FrameStatus seekTo(int pos) {
        if (provider != null) {
            provider.seek(pos);
            return getStatus();
        }
        return null;
    }

    @Override
    public RenderInfo getInfo(MusicRhythmData data) {
        PlayerResult result = new PlayerResult();
        status = 0;

        // Only RANDOM order requires a template with at least one scene; other orders skip this
        // check.
        if (data.orderType == OrderType.RANDOM) {
            MusicTemplateBean templateData = data.templateData;
            if (templateData == null || templateData.sceneList == null || templateData.sceneList.size() < 1) {
                /* 无素材包 没有节奏点 */
                status = -1;
            }
        }

        if (!hasError()) {
            FragmentTrack track = RhythmDataBuilder.buildSceneProviderData(context, data, frameRate);

            if (track != null && data.orderType == OrderType.RANDOM) {
                /* 控制分辨率 */
                resizeScenes(context, 720, track.scenes, frameRate);
            }

            if (track != null) {
                for (FragmentScene scene : track.scenes) {
                    // Reversal runs before the speed step, so applySpeed may see decode params
                    // that already point to the reversed file.
                    reverseScene(scene);

                    applySpeed(scene);
                }
            } else {
                /* 创建RhythmPlayer失败 */
                status = -2;
            }
            // On status -2 the track is null and is still passed to the controller.
            provider.setData(track);
        }

        int currentStatus = getPrepareStatus();
        // The status code travels as the result index, and the result counts as valid only for
        // codes of 0 or more.
        result.setIndex(currentStatus);
        result.setValid(currentStatus >= 0);
        return result;
    }


    @Override
    public FrameStatus getStatus() {
        return provider == null ? null : provider.getFrame();
    }

    /**
     * 删除缓存
     */
    public void cleanup() {
        clearTempDir();
    }

    // 获取缓存路径
    private String buildTempPath(String path, int start, int duration) {
        // The hash, start and length are joined as text, e.g. hash 12345, start 0, length 5000
        // gives "1234505000.mp4". The same source and window map to the same file, which
        // resizeScenes uses as a cache.
        return getTempDir() + path.hashCode() + start + duration + ".mp4";
    }

    public void reverseScene(FragmentScene scene) {
        String tempPath = getTempDir();
        // Only video scenes marked reverse and longer than 1000 ms are processed.
        if (scene == null || !scene.isVideo() || !scene.isReverse() || scene.getDurationMillisecond() <= 1000) {
            return;
        }
        VideoFrameDecoder.DecodeConfig decodeParams = (VideoFrameDecoder.DecodeConfig)scene.getDecodeParams();
        String path = null;
        // With both positions at 0 the whole source file is reversed directly.
        if (decodeParams.endPos == 0 && decodeParams.startPos == 0) {
            path = decodeParams.path;
        } else {
            /* 裁剪结果 */
            String out = tempPath + "reverse_cut" + System.currentTimeMillis() + ".mp4";
            int from = decodeParams.startPos;
            // endPos is a length measured from startPos: start 2000 with endPos 3000 gives an end
            // of 5000.
            int end = decodeParams.endPos+decodeParams.startPos;
            // from == end means endPos is 0, so the clip runs to the file's end; e.g. start 2000,
            // endPos 0 and a 9000 ms file clip from 2000 to 9000.
            if (from == end && from >= 0) {
                AVInfo info = new AVInfo();
                AVUtils.avInfo(decodeParams.path, info, false);
                end = info.duration;
            }
            // An empty or inverted window leaves the scene unchanged.
            if (from >= end) return;
            boolean clipResult = AVUtils.avClip(decodeParams.path, from, end, out);
            // If clipping fails, path stays null and the step below is skipped.
            if (clipResult) path = out;
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            /* 倒放结果 */
            String out = tempPath + "reverse_" + System.currentTimeMillis() + ".mp4";
            PingPongTask.PingPongRequest request = new PingPongTask.PingPongRequest();
            request.inputPath = path;
            request.outputPath = out;
            request.clipMs = 1000;
            // clipMs of 1000 is passed to PingPongTask along with the input and output paths.
            boolean reverseResult = new PingPongTask(context).createPingPong(request);
            if (reverseResult) {
                // On success the scene plays the whole new file, so both positions are cleared; on
                // failure the decode params stay as they were.
                decodeParams.startPos = 0;
                decodeParams.path = out;
                decodeParams.endPos = 0;
            }
        }
    }

    //缩放
    private void resizeScenes(Context context, int size, List<FragmentScene> scenes, int frameRate) {
        if (scenes == null || scenes.size() < 1) {
            return;
        }
        Queue<Task> tasks = new LinkedList<>();
        for (final FragmentScene scene : scenes) {
            if (scene != null && scene.isVideo()) {
                final VideoFrameDecoder.DecodeConfig decodeParams = (VideoFrameDecoder.DecodeConfig)scene.getDecodeParams();
                if (decodeParams == null) continue;
                AVInfo info = decodeParams.info;
                // A scene is exported when its info is missing or its shorter side exceeds size:
                // 1080x1920 has 1080 > 720 and is exported, while 720x1280 is kept.
                if (info == null || size < Math.min(info.width, info.height)) {
                    final String outPath = buildTempPath(decodeParams.path, decodeParams.startPos, decodeParams.endPos);
                    // A file from an earlier export with the same key is reused, and the params
                    // are rewritten exactly as after a successful export.
                    if (new File(outPath).exists()) {
                        decodeParams.endPos = 0;
                        decodeParams.startPos = 0;
                        decodeParams.path = outPath;
                        if (decodeParams.info != null) {
                            // The old info describes the original file, not the resized copy.
                            decodeParams.info = null;
                        }
                        DebugLog.d("***", "resize命中缓存");
                        continue;
                    }

                    DebugLog.d("***", "resize:"+size);
                    // 裁剪视频
                    ExportRequest request = new ExportRequest();
                    request.targetSize = size;
                    request.sourcePath = decodeParams.path;
                    request.outputPath = outPath;
                    request.startMs = decodeParams.startPos;
                    // endPos goes in as a duration, matching its use as a length in reverseScene.
                    request.durationMs = decodeParams.endPos;
                    request.info = decodeParams.info;
                    request.frameRate = frameRate;
                    ExportTask exportTask = new ExportTask(context, request);
                    exportTask.setTaskListener(new ProgressListener() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onComplete(boolean result) {
                            // The scene moves to the new file only if the export succeeded and the
                            // output exists; otherwise it keeps the original source.
                            if (result && new File(outPath).exists()) {
                                decodeParams.endPos = 0;
                                decodeParams.startPos = 0;
                                decodeParams.path = outPath;
                                if (decodeParams.info != null) {
                                    decodeParams.info = null;
                                }
                            }
                        }
                    });
                    tasks.offer(exportTask);

                }
            }
        }
        if (!tasks.isEmpty()) {
            // The queued exports run in a TaskPool built with the value 3.
            TaskPool pool = new TaskPool(tasks, 3);
            pool.start();
            // Polls every 10 ms, so getInfo blocks until all exports finish; an interrupt is
            // printed and the loop keeps waiting.
            while (!pool.isDone()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Saves a list of clips into one video file with transitions, a text overlay and mixed audio, on
 * its own worker thread. start builds the pipeline: a VideoPlayer decodes the drafts onto two
 * frame sources from VideoSaveRenderer, which blends them with transitions and stickers, and
 * VideoSurfaceRenderer draws the result into the encoder's input surface. run starts the optional
 * audio mixer, sets up the encoder at a size chosen from settings, drafts and play ratio, and
 * plays; each reported frame time signals the encoder and posts progress. finish writes savePath
 * from the temporary encode, with the mixed audio when possible, deletes the temporary file and
 * posts onCancel or onFinish to the listener on the main thread.
 */
package com.elnenor.video.save;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.encode.EncodeThread;
import com.elnenor.encode.MediaCodecNotSupportException;
import com.elnenor.encode.VideoEncoderCore;
import com.elnenor.setting.SettingCache;
import com.elnenor.video.quality.QualityUtils;
import com.elnenor.video.save.audio.AudioMixThread;
import com.elnenor.video.save.overlay.OverlayItem;
import com.elnenor.video.save.transition.BaseTransition;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoMediaUtils;
import com.elnenor.videosupportlibs.BackgroundExecutor;
import com.elnenor.videosupportlibs.codec.gl.FrameDataSource;
import com.elnenor.videosupportlibs.video.playback.PlayerRenderer;
import com.elnenor.videosupportlibs.video.playback.RendererFactory;
import com.elnenor.videosupportlibs.video.playback.VideoDraft;
import com.elnenor.videosupportlibs.video.playback.VideoPlayer;
import com.elnenor.videosupportlibs.video.playback.VideoSurfaceTexture;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 带转场的视频保存
 */
public class VideoSaveTask implements Runnable, VideoSurfaceTexture.OnFrameAvailableListener {
    private Context context;
    private VideoSaveParams saveParams;

    private int videoWidth;
    private int videoHeight;

    /**
     * Written by cancel from the caller's thread. finish reads it to choose between discarding the
     * audio and writing the output, and between onCancel and onFinish.
     */
    private boolean cancelled;
    private Thread workerThread;

    private Handler mainHandler;

    private String outputPath;

    /*
     * render steps
     * 渲染步骤
     */
    private VideoSaveRenderer transitionPlayer;
    private VideoPlayer videoPlayer;
    private VideoSurfaceRenderer muxerHelper;
    private TextOverlayRenderer textRenderer;

    /**
     * Created in encodeVideo, so it stays null if an exception is thrown before or during
     * construction; finish checks for that.
     */
    private EncodeThread videoEncoder;

    //音频混合
    private AudioMixThread audioMixer;
    private SaveListener saveListener;

    /**
     * The whole pipeline is built here on the caller's thread, so params must be complete before
     * start is called.
     */
    private VideoSaveTask(Context context, VideoSaveParams params) {
        this.context = context;
        saveParams = params;
        mainHandler = new Handler(Looper.getMainLooper());
        initPipeline();
    }

    private void setSaveListener(SaveListener listener) {
        saveListener = listener;
    }

    @Override
    public void run() {
        // onStart is posted before any work begins. Exceptions are reported and swallowed, and
        // finish runs in every case, including cancellation.
        Thread.currentThread().setName("SaveThread");
        notifyStart();
        // 一起触发混合音频的线程
        if (audioMixer != null) audioMixer.start();
        try {
            encodeVideo();
        } catch (Exception e) {
            e.printStackTrace();
            //上报崩溃日志
            CrashReport.postCatchedException(e);
        } finally {
            finish();
        }
    }

    private void finish() {
        // Because of the short-circuit, stopAndWait is called only when the temporary file exists;
        // a false result from it also counts as failure.
        boolean failed = !FileUtils.exists(outputPath);
        boolean encodeFail = failed;
        if (videoEncoder != null) {
            encodeFail = failed || !videoEncoder.stopAndWait();
        }
        // Both objects are created in the constructor, so they are non-null here and are released
        // whatever the outcome.
        videoPlayer.release();
        muxerHelper.release();
        // On cancel or failure no audio is muxed and nothing is written to saveParams.savePath.
        if (cancelled || encodeFail) {
            if (audioMixer != null) {
                audioMixer.interrupt();
                audioMixer = null;
            }
        } else {
            // The mixed audio is used only when its file exists and is non-empty. That file is
            // deleted after replaceAudio, whether or not the replacement succeeded.
            String path = audioMixer != null ? audioMixer.getResult() : null;
            boolean replaceSuccess = false;
            if (!TextUtils.isEmpty(path) && new File(path).exists() && new File(path).length() > 0) {
                replaceSuccess = VideoMediaUtils.replaceAudio(outputPath, path, saveParams.savePath);
                FileUtils.delete(path);
            }
            // Fallback keeps the encoded video as it is, copied to saveParams.savePath.
            if (!replaceSuccess) {
                FileUtils.copyFile(outputPath, saveParams.savePath);
            }
        }
        // The temporary encode is always removed; the result lives only at saveParams.savePath.
        FileUtils.delete(outputPath);
        // Clearing workerThread here means a later cancel call finds no thread to interrupt.
        saveParams = null;
        workerThread = null;
        if (cancelled) {
            notifyCancel();
        } else {
            notifyFinish();
        }
    }

    private void encodeVideo() throws IOException, InterruptedException {
        // Encoding first goes to a fresh temporary .mp4; only finish writes saveParams.savePath.
        outputPath = FileUtils.newTempPath(".mp4");
        //高清开关
        String config = SettingCache.getValue(context, "cmr_high_quality_video");
        // High mode needs the setting to be exactly "1" and QualityUtils to report support; an
        // empty or missing value means standard mode.
        boolean highMode = !TextUtils.isEmpty(config) && config.equals("1") && QualityUtils.isHighQualitySupported();
        int[] ints = computeOutputSize(highMode);
        videoWidth = QualityUtils.adjustSize(ints[0]);
        videoHeight = QualityUtils.adjustSize(ints[1]);
        VideoEncoderCore.EncoderConfig c = new VideoEncoderCore.EncoderConfig(videoWidth, videoHeight, 30, outputPath);
        // If the codec rejects the size, one retry is made. High mode drops to the standard sizes;
        // standard mode divides by 1.5, so 720x960 becomes 480x640 before adjustSize. A second
        // exception propagates to run.
        try {
            videoEncoder = new EncodeThread(c);
        } catch (MediaCodecNotSupportException e) {
            //MediaCodec不支持，调整分辨率
            e.printStackTrace();
            if (highMode) {
                ints = computeOutputSize(false);
                videoWidth = QualityUtils.adjustSize(ints[0]);
                videoHeight = QualityUtils.adjustSize(ints[1]);
            } else {
                videoWidth = QualityUtils.adjustSize((int) (videoWidth / 1.5f));
                videoHeight = QualityUtils.adjustSize((int) (videoHeight / 1.5f));
            }
            c = new VideoEncoderCore.EncoderConfig(videoWidth, videoHeight, 30, outputPath);
            videoEncoder = new EncodeThread(c);
        }
        // The encoder runs on the background executor while this thread drives rendering.
        BackgroundExecutor.getInstance().execute(videoEncoder);

        if (textRenderer != null) {
            // This happens after any fallback, so the text layout uses the size that is actually
            // encoded.
            textRenderer.prepare(videoWidth, videoHeight);
        }

        // The renderer is bound to the encoder surface and kept paused while its size is set and
        // playback starts, and it is resumed only after that.
        muxerHelper.start(videoEncoder.getInputSurface());
        muxerHelper.pause();
        muxerHelper.onSizeChanged(videoWidth, videoHeight);
        videoPlayer.start();
        muxerHelper.resume();
    }

    private void createTextRenderer() {
        if (saveParams.videoText != null) {
            // At most one text overlay exists: saveParams.videoText is wrapped in a one-element
            // list, and without it stickers stay null.
            textRenderer = new TextOverlayRenderer(context, Collections.singletonList(saveParams.videoText), saveParams.shape);
        }
    }

    private void notifyCancel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (saveListener != null) {
                    saveListener.onCancel();
                }
            }
        });
    }

    private void notifyFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (saveListener != null) {
                    saveListener.onFinish();
                }
            }
        });
    }

    private void notifyStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (saveListener != null) {
                    saveListener.onStart();
                }
            }
        });
    }

    /**
     * Wires the stages in dependency order: the player first, then the transition renderer fed by
     * transitionSource, then the surface renderer wrapping it. Audio mixing is set up last.
     */
    private void initPipeline() {
        videoPlayer = new VideoPlayer(context, new RendererFactory() {
            @NonNull
            @Override
            public PlayerRenderer createRenderer(Context context) {
                PlayerRenderer renderer = new PlayerRenderer();
                // Every renderer this factory creates is set to render mode 1.
                renderer.setRenderMode(1);
                return renderer;
            }
        });
        videoPlayer.setOnPlayListener(playListener);
        transitionPlayer = new VideoSaveRenderer(context, saveParams, transitionSource);
        transitionPlayer.setOnTransitionListener(effectListener);
        muxerHelper = new VideoSurfaceRenderer(transitionPlayer);
        createTextRenderer();
        // A mixer is created only if videoVolume is non-zero, or musicPath exists and musicVolume is
        // non-zero; without one, finish copies the video unchanged.
        if (saveParams.videoVolume != 0 || (FileUtils.exists(saveParams.musicPath) && saveParams.musicVolume != 0)) {
            audioMixer = new AudioMixThread(saveParams);
        }
    }

    /**
     * The only way to create a task. The listener is attached before the thread starts, so the
     * posted onStart sees it.
     */
    public static VideoSaveTask start(Context context, VideoSaveParams params, SaveListener listener) {
        VideoSaveTask task = new VideoSaveTask(context, params);
        task.setSaveListener(listener);
        task.workerThread = new Thread(task);
        task.workerThread.start();
        return task;
    }

    /**
     * Cancel sets the flag, interrupts the worker and the mixer, and stops the player. The
     * worker's finish still cleans up and then posts onCancel.
     */
    public void cancel() {
        cancelled = true;
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
        if (null != videoPlayer) videoPlayer.stop();
        if (audioMixer != null) {
            audioMixer.interrupt();
        }
    }

    public interface SaveListener {
        void onCancel();

        void onFinish();

        void onProgress(float progress);

        void onStart();
    }

    /**
     * Forwards the player's current clip index to the transition renderer, both before each
     * transition and on every advance.
     */
    private VideoPlayer.OnPlayListener playListener = new VideoPlayer.OnPlayListener() {
        @Override
        public void onPrepareTransition(int current) {
            transitionPlayer.prepareTransition(current);
        }

        @Override
        public void onAdvance(int index) {
            transitionPlayer.advanceFrame(index);
        }
    };

    private VideoSaveRenderer.FrameCallback transitionSource = new VideoSaveRenderer.FrameCallback() {
        @Override
        public void onSourcesReady(FrameDataSource src, FrameDataSource dst) {
            src.setOnFrameAvailableListener(VideoSaveTask.this);
            dst.setOnFrameAvailableListener(VideoSaveTask.this);
            videoPlayer.setDrafts(saveParams.drafts.toArray(new VideoDraft[0]));
            videoPlayer.setSurfaces(src, dst);
            videoPlayer.prepare();
        }

        @Override
        public List<OverlayItem> getStickers(long pts) {
            if (textRenderer != null) {
                return textRenderer.getTextFrames(videoWidth, videoHeight, pts);
            } else {
                return null;
            }
        }

        @Override
        public int getFrameIndex() {
            return videoPlayer.getCurrentIndex();
        }

        @Override
        public void onFrameTime(long pts) {
            // Each reported frame time seeks the surface renderer and signals the encoder once.
            muxerHelper.seek(pts);
            videoEncoder.signalFrameReady();
            // e.g. pts 5000 with totalDuration 1000 reports 0.5.
            notifyProgress(pts / 10f / saveParams.totalDuration);
        }
    };
    /**
     * When a transition starts, the player seeks to the duration of the Slot paired with the
     * current clip in offsetPairs, or to 0 when that pair's second value is null.
     */
    private BaseTransition.OnTransitionListener effectListener = new BaseTransition.OnTransitionListener() {
        @Override
        public void onTransitionStart() {
            if (null == videoPlayer) return;
            Object ext = saveParams.offsetPairs.get(videoPlayer.getCurrentIndex()).second;
            int startTime = ext != null ? ((com.elnenor.videosupportlibs.player.Slot) ext).getDuration() : 0;
            videoPlayer.seekTo(startTime);
        }
    };

    @Override
    public void onFrameAvailable(VideoSurfaceTexture surfaceTexture) {
        muxerHelper.stop();
    }

    private void notifyProgress(final float progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (saveListener != null) {
                    saveListener.onProgress(progress);
                }
            }
        });
    }

    /**
     * 视频宽高
     *
     * @param is9x16 是否使用高清尺寸
     * @return 宽高
     */
    private int[] computeOutputSize(boolean is9x16) {
        // Width starts at 720; the base height and default width are 960 and 540 in standard mode,
        // or 1280 and 720 in high mode.
        int width = 720;
        int height;
        int defaultWidth;
        if (!is9x16) {
            height = 960;
            defaultWidth = 540;
        } else {
            height = 1280;
            defaultWidth = 720;
        }
        int max;
        // With one draft whose longer side is under 1280, for example 720x1080, width becomes 720
        // and max becomes 1080. Between 1280 and 1920, standard mode caps max at 1280 and keeps
        // width 720, while high mode uses the shorter side. Above 1920, or with several drafts,
        // the base size is used.
        if (saveParams.drafts.size() == 1) {
            VideoDraft source = saveParams.drafts.get(0);
            max = Math.max(source.width, source.height);
            if (max < 1280) {
                width = Math.min(source.width, source.height);
            } else if (max <= 1920) {
                if (is9x16) width = Math.min(source.width, source.height);
                else max = 1280;
            } else {
                max = height;
                width = defaultWidth;
            }
        } else {
            max = height;
            width = defaultWidth;
        }
        // With max 1280: ratio 1 gives 720x1280, ratio 2 gives 1280x720, and ratio 3 gives height
        // 545. Ratio 4 squares the width, and ratio 5 turns width 540 into 540x720. Any other
        // ratio uses the base height for both sides, for example 960x960.
        int ratio = saveParams.playRatio;
        switch (ratio) {
            case 1:
                //9:16
                width = (int) (max * 9F / 16F + 0.5F);
                height = max;
                break;
            case 2:
                //16:9
                height = (int) (max * 9F / 16F + 0.5F);
                width = max;
                break;
            case 3:
                //2.35:1
                height = (int) (max / 2.35F + 0.5F);
                width = max;
                break;
            case 4:
                //1:1
                height = width;
                break;
            case 5:
                //3:4
                height = (int) (width * 1.3333334F + 0.5F);
                break;
            default:
                width = height;
                break;
        }
        return new int[]{width, height};
    }
}

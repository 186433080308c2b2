/*
 * Static helpers for Android video files: they read duration, rotation, frame rate and size, grab
 * and reorient single frames, and pass clip, speed, rotate, audio and concat jobs to AVUtils,
 * returning its success flag. The metadata readers fall back to 0 or null on failure instead of
 * throwing. getVideoFrame sends each decoded frame through scaleBitmap, which rotates it by the
 * file's rotation metadata and scales it to cover the requested size. exportVideo merges a list of
 * EditParams into one VideoSaveParams (music from the first entry, watermark from settings, one
 * DraftItem per entry), starts VideoSaveTask and relays its callbacks.
 */
package com.elnenor.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.setting.SettingCache;
import com.elnenor.setting.adapter.VideoWaterMarkAdapter;
import com.elnenor.utils.FileUtils2;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.save.VideoSaveParams;
import com.elnenor.video.save.VideoSaveTask;
import com.elnenor.videosupportlibs.draft.model.DraftItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoMediaUtils {

    // 获取视频时长
    public static long getDuration(String videoPath) {
        // Stays 0 if the file can't be opened or the duration key is missing: Long.valueOf(null)
        // throws NumberFormatException, which the Throwable catch absorbs. The metadata value is
        // in milliseconds.
        long duration = 0;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoPath);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.valueOf(time);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the native retriever is freed on the failure paths too;
                // errors from release itself are ignored.
                retr.release();
            } catch (Exception ignored) {
            }
        }
        return duration;
    }

    /**
     * 创建空白的音频
     *
     * @param outputPath 输出路径
     * @param duration   时长
     */
    public static boolean createBlankAudio(String outputPath, long duration) {
        // The sample rate is fixed at 44100; the duration goes to AVUtils unchanged.
        return AVUtils.avAudioCreateBlankAudio(outputPath, 44100, duration);
    }

    /**
     * 获取视频的信息
     *
     * @param videoPath 视频路径
     */
    @Nullable
    public static VideoInfo2 getVideoInfo(String videoPath) {
        // The boolean from avInfo is not checked, so a VideoInfo2 is returned whenever nothing
        // throws; null comes only from an exception.
        VideoInfo2 info = null;
        try {
            AVInfo avInfo = new AVInfo();
            AVUtils.avInfo(videoPath, avInfo, false);
            info = new VideoInfo2();
            info.path = videoPath;
            info.width = avInfo.width;
            info.height = avInfo.height;
            info.duration = avInfo.duration;
            info.rotation = avInfo.videoRotation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    // 获取视频的旋转角度
    public static int getVideoRotation(String videoPath) {
        AVInfo info = new AVInfo();
        // A failed probe returns 0, the same value as an unrotated video, so callers can't tell
        // the two apart.
        if (AVUtils.avInfo(videoPath, info, false)) {
            return info.videoRotation;
        }
        return 0;
    }

    // 获取视频的FrameRate
    public static int getVideoFrameRate(String videoPath) {
        MediaExtractor videoExtractor = new MediaExtractor();
        int frameRate = 0;
        try {
            videoExtractor.setDataSource(videoPath);
            int videoIndex = -1;

            int trackCount = videoExtractor.getTrackCount();
            // Takes the first track whose MIME type starts with "video/"; any later video tracks
            // are ignored.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    videoIndex = i;
                    break;
                }
            }
            // A file with no video track, such as audio-only media, yields 0.
            if (videoIndex < 0) {
                return 0;
            }
            // KEY_FRAME_RATE is optional in a track format and getInteger throws when it is
            // absent, so the containsKey check lets a missing rate fall through to 0.
            MediaFormat format = videoExtractor.getTrackFormat(videoIndex);
            // 判断是否有这个key
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE))
                frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frameRate;
    }

    /**
     * 获取视频某一帧的图片
     * 注意这是个耗时的操作，请在工作线程里面使用
     *
     * @param videoPath 视频路径
     * @param timeUs    时间戳
     * @param width     视频帧宽
     * @param height    视频帧高
     */
    public static Bitmap getVideoFrame(String videoPath, long timeUs, boolean recode, int width, int height) {
        Bitmap bitmap = null;
        // A missing file returns null without any decoding.
        if (FileUtils2.isFileExists(videoPath)) {
            // The decoded frame may be null; scaleBitmap returns null for null input and recycles
            // the original frame.
            bitmap = AVUtils.avDecodeOneFrame(videoPath, timeUs, false, recode, 0);
            bitmap = scaleBitmap(videoPath, bitmap, width, height);
        }

        return bitmap;
    }

    // 剪切视频
    public static boolean clipVideo(String inputVideoPath, long startUs, long endUs, String outputVideo) {
        return AVUtils.avClip(inputVideoPath, startUs, endUs, outputVideo);
    }

    // 剪取视频开头一段，失败时返回原视频路径
    public static String clipToTempFile(String videoPath, long duration) {
        // On clip failure the temp file is deleted and the input path is returned, so callers
        // should compare the result with videoPath before deleting it as a temp file.
        String outVideo = FileUtils.createTempFilePath(".mp4");

        if (!AVUtils.avClip(videoPath, 0, duration, outVideo)) {
            FileUtils.deleteFile(outVideo);
            outVideo = videoPath;
        }
        return outVideo;
    }

    /**
     * 视频变速
     *
     * @param inputVideoPath  输入视频路径
     * @param speed           速度
     * @param outputVideoPath 输出视频路径
     */
    public static boolean changeSpeed(String inputVideoPath, float speed, String outputVideoPath) {
        return AVUtils.avSpeed(inputVideoPath, speed, outputVideoPath);
    }

    /**
     * 旋转视频，角度为0或旋转失败时直接复制
     *
     * @param inputVideoPath  输入视频路径
     * @param rotate          旋转角度
     * @param outputVideoPath 输出视频路径
     */
    public static void rotateVideo(String inputVideoPath, int rotate, String outputVideoPath) {
        // A rotation of 0 skips avRotate; that case and a failed rotation both fall through to a
        // plain copy into outputVideoPath.
        boolean rotated = false;
        if (rotate != 0) {
            rotated = AVUtils.avRotate(inputVideoPath, rotate, false, outputVideoPath);
        } else {
            rotated = false;
        }
        if (!rotated) {
            FileUtils.copyFile(inputVideoPath, outputVideoPath);
        }
    }

    /**
     * 提取视频中的声音
     * @param videoPath 视频路径
     * @param outputAudioPath 输出音频路径
     */
    public static boolean extractAudio(String videoPath, String outputAudioPath) {
        return AVUtils.avAudioExtract(videoPath, outputAudioPath);
    }

    /**
     * 把声音替换进去，不改视频内容
     * @param videoPath 视频路径
     * @param wavPath 音频路径
     * @param outputVideoPath 输出视频路径
     */
    public static boolean replaceAudio(String videoPath, String wavPath, String outputVideoPath) {
        return AVUtils.avAudioReplace(videoPath, wavPath, true,
                false, 0, false, 0, outputVideoPath);
    }

    /**
     * 把声音混合进去
     * @param videoPath 视频路径
     * @param vColume 视频音量
     * @param audioPath 音频路径
     * @param audio0Colume 音频音量
     * @param output 输出路径
     */
    public static boolean mixAudio(String videoPath, float vColume,
                                   String audioPath, float audio0Colume,
                                   boolean fadeIn, int fadeInDuration,
                                   boolean fadeOut, int fadeOutDuration, String output) {
        // The argument order differs from this method's: AVUtils takes both paths first, then both
        // volumes.
        return AVUtils.avAudioMix(videoPath, audioPath,
                vColume, audio0Colume, true, false, fadeIn, fadeInDuration, fadeOut, fadeOutDuration, output);
    }

    /**
     * 调整视频音量
     */
    public static boolean adjustAudioVolume(String videoPath, float audioColume,
                                            boolean fadeIn, int fadeInDuration,
                                            boolean fadeOut, int fadeOutDuration, String output) {
        return AVUtils.avAudioVolume(videoPath, audioColume, fadeIn,
                fadeInDuration, fadeOut, fadeOutDuration, output);
    }

    /**
     * 拼接一串视频视频
     *
     * @param videoPaths 视频路径列表
     * @param outputVideoPath 输出视频路径
     */
    public static boolean concatVideos(String[] videoPaths, String outputVideoPath) {
        return AVUtils.avConcat(videoPaths, outputVideoPath);
    }


    /**
     * 缩放Bitmap
     */
    public static Bitmap scaleBitmap(String videoPath, Bitmap origin, int newWidth, int newHeight) {
        // Returning null for null input lets decode failures pass straight through getVideoFrame.
        if (origin == null) {
            return null;
        }
        //图片如果是90或者270旋转过来的需要转正过来
        Matrix matrix = new Matrix();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A failed setDataSource is only logged; the rotation read below still runs.
            retriever.setDataSource(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String videoRotation;
        try {
            videoRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//根据文件的信息确定图片的选择信息，对图片进行旋转显示
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // A rotation string such as "90" becomes postRotate(90). Because it is set before
        // postScale, the rotation is applied before the scale.
        if (!TextUtils.isEmpty(videoRotation)) {
            matrix.postRotate(Integer.valueOf(videoRotation));
        }

        int height = origin.getHeight();
        int width = origin.getWidth();
        Bitmap bitmap = Bitmap.createScaledBitmap(origin, width, height, true);

        // Takes the larger ratio so the result covers both target sides. Example: a 1920x1080
        // frame with target 320x320 gives max(0.167, 0.296) = 0.296, about 569x320. The ratios use
        // the unrotated width and height.
        float scale = Math.max(((float) newWidth) / width, ((float) newHeight) / height);
        origin.recycle();

        matrix.postScale(scale, scale);

        // Rotation and scale are applied together in one filtered pass over the copy made above.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public static boolean exportVideo(Context context, List<EditParams> editParams, String fileToken, final VideoSaveTask.SaveListener listener) {
        // A null or empty list returns false and starts nothing.
        if (editParams == null || editParams.size() <= 0) {
            return false;
        }

        // Only the first entry's audioPath becomes the export music, at full volume 1.0.
        final EditParams head = editParams.get(0);

        VideoSaveParams saveVideoParams = new VideoSaveParams();
        saveVideoParams.savePath = fileToken;

        if (head.audioPath != null) {
            saveVideoParams.musicPath = head.audioPath; // 声音文件地址
            saveVideoParams.musicVolume = 1.0f;
        }

        // 视频水印
        String waterModular = SettingCache.getValue(context, "video_switch");
        int moduleType = 1;
        // The watermark is off only when the "video_switch" setting is exactly "0"; a missing or
        // any other value leaves it on.
        if (!TextUtils.isEmpty(waterModular) && waterModular.equals("0"))
            moduleType = 0;
        if (moduleType == 1) {
            //设置水印Logo路径
            String videoWaterMarkPath = SettingCache.getValue(context, "video_logo_path");
            // A custom logo file is used if it exists; otherwise the adapter's selected preview
            // resource id is used.
            if (FileUtils2.isFileExists(videoWaterMarkPath)) {
                saveVideoParams.logoPath = videoWaterMarkPath;
            } else {
                saveVideoParams.logoResId = VideoWaterMarkAdapter.getSelectedPreviewId(context);
            }
        }

        ArrayList<DraftItem> effects = new ArrayList<>(editParams.size());
        VideoInfo2 videoInfo;
        for (int i = 0; i < editParams.size(); i++) {
            EditParams p = editParams.get(i);
            // totalDuration is the sum of each entry's own duration field, not of the probed media
            // durations.
            saveVideoParams.totalDuration += p.duration;
            // Cached sourceInfo is preferred over parsing outputPath; the loop index i is passed
            // as the draft's first argument, so drafts keep list order.
            videoInfo = p.sourceInfo != null ? p.sourceInfo : VideoInfo2.parse(p.outputPath);
            DraftItem data = new DraftItem(i,
                    videoInfo.path, videoInfo.width, videoInfo.height, videoInfo.duration, videoInfo.rotation, false);
            effects.add(data);
        }

        saveVideoParams.drafts = effects;

        // 导出作品
        VideoSaveTask.start(context, saveVideoParams, new VideoSaveTask.SaveListener() {

            @Override
            public void onStart() {
                if (listener != null)
                    listener.onStart();
            }

            @Override
            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
            }

            @Override
            public void onProgress(float progress) {
                if (listener != null)
                    listener.onProgress(progress);
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onFinish();
            }

        });
        // True means the save task was started, not that it finished; completion arrives through
        // onFinish.
        return true;
    }
}

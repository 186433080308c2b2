/*
 * Builds and runs the export of the edited video on its own thread, which startSaveTask starts
 * after resetting the renderer. It picks an output path, then fills a SpeedConfig with an audio
 * track chosen by mode. For random-order templates, or order-scene mode with neither local nor
 * source music, the track is a cut of the template music. Source-music sessions use the music path
 * from RhythmDataBuilder, and the remaining cases use a mix of that music with the source audio.
 * The chosen music, paths and saveLength are written back into the activity, then an ExportTask
 * runs synchronously here. SaveVideoCallback carries progress and the final result back to the UI.
 */
package com.elnenor.videologlibs.previewedit;

import export.ExportTask;

import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.previewedit.speed.SpeedConfig;
import com.elnenor.videologlibs.utils.VideoSavePathUtils;
import com.elnenor.videologlibs.vlog.bean.AbsParagraphBean;
import com.elnenor.videotemplatelibs.rhythm.player2.RhythmRenderController;
import com.elnenor.videotemplatelibs.rhythm.provider.RenderController;
import com.elnenor.videotemplatelibs.rhythm.provider.RhythmDataBuilder;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

class SaveVideoTask implements Runnable {

    /**
     * The activity is both input (paragraph, mode flags, volume levels) and output: this task
     * writes wholeMusic, wholeMusicPath, rhythmInfo, musicPath, sourcePath, saveLength and
     * exporter into it.
     */
    final VLogPreviewEditActivity activity;
    final MusicRhythmData rhythmData;
    final RenderController renderController;

    SaveVideoTask(VLogPreviewEditActivity activity, MusicRhythmData musicRhythmData, RenderController renderController) {
        this.activity = activity;
        this.rhythmData = musicRhythmData;
        this.renderController = renderController;
    }

    @Override
    public void run() {
        // A small nonzero start so the save view shows movement before the export's own progress,
        // reported by SaveVideoCallback as p / 100f, arrives.
        activity.mainLayout.saveView.setProgress(0.02f);
        // A new path is made for every save and kept on the rhythm data, where SaveDoneTask later
        // reads it as the activity's savePath.
        rhythmData.savePath = VideoSavePathUtils.createVideoFilePath(activity);

        SpeedConfig speedConfigParam = new SpeedConfig();
        speedConfigParam.rhythmData = rhythmData;
        speedConfigParam.trackIndex = renderController.getFps(); // RhythmMediaSource.getFrameRate() returns trackIndex
        // The timer uses the preview's total duration, because saveLength is only known after the
        // branches below.
        activity.mainLayout.saveView.setTimerSumTime(activity.totalDuration);
        int start = 0;
        // Random-order templates cut the template music to the paragraph's default range; the next
        // branch repeats the same steps for order-scene mode when the music is neither local nor
        // the source audio, so the two must stay alike.
        if ((activity.isTemplateOrder) && activity.orderType == OrderType.RANDOM) {
            AbsParagraphBean paragraph = activity.getParagraph();
            if (paragraph != null) {
                start = paragraph.defaultDuration.first.intValue();
            }
            // The end falls back to 15000 when there is no paragraph or its end is 0. Example:
            // defaultDuration (3000, 0) gives start 3000 and end 15000, so getWholeMusic(3000,
            // 15000) is requested.
            int end = paragraph != null ? paragraph.defaultDuration.second.intValue() : 15000;
            if (end == 0) {
                end = 15000;
            }
            // When start is not below end, and also when getWholeMusic throws, wholeMusic keeps
            // whatever value the activity already held.
            if (start < end) {
                try {
                    //计算出本地音频中需要的时间音乐数据
                    activity.wholeMusic = rhythmData.templateData.getWholeMusic(start, end);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (activity.wholeMusic != null) {
                activity.wholeMusicPath = activity.wholeMusic.music;
                activity.saveLength = activity.wholeMusic.duration;
            }
            // Checked apart from wholeMusic, so a path the activity already holds is still used
            // when no new cut was made.
            if (activity.wholeMusicPath != null) {
                speedConfigParam.setPath(activity.wholeMusicPath);
            }
            // No mixing happens in these modes; the only level handed on is the music volume,
            // through setSpeed.
            if(activity.mainLayout != null && activity.mainLayout.volumeAdjustmentView != null) {
                speedConfigParam.setSpeed(activity.mainLayout.volumeAdjustmentView.getCurMusicVolume());
            }
        } else if (VLogPreviewEditActivity.isOrderSceneMode && !activity.isLocalMusic && !activity.isSourceMusic) {
            AbsParagraphBean paragraph = activity.getParagraph();
            if (paragraph != null) {
                start = paragraph.defaultDuration.first.intValue();
            }
            int end = paragraph != null ? paragraph.defaultDuration.second.intValue() : 15000;
            if (end == 0) {
                end = 15000;
            }
            if (start < end) {
                try {
                    //计算出本地音频中需要的时间音乐数据
                    activity.wholeMusic = rhythmData.templateData.getWholeMusic(start, end);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (activity.wholeMusic != null) {
                activity.wholeMusicPath = activity.wholeMusic.music;
                activity.saveLength = activity.wholeMusic.duration;
            }
            if (activity.wholeMusicPath != null) {
                speedConfigParam.setPath(activity.wholeMusicPath);
            }
            if(activity.mainLayout != null && activity.mainLayout.volumeAdjustmentView != null) {
                speedConfigParam.setSpeed(activity.mainLayout.volumeAdjustmentView.getCurMusicVolume());
            }
        } else {
            // Every other case rebuilds the timeline from the paragraph's orderDuration start
            // (start is still 0 here, so 0 without a paragraph) into the edit folder.
            AbsParagraphBean paragraph = activity.getParagraph();
            int orderStart = paragraph != null ? paragraph.orderDuration.first.intValue() : start;
            try {
                activity.rhythmInfo = RhythmDataBuilder.build(activity, rhythmData, orderStart, VlogGlobalConfig.getEditFolder());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // saveLength, musicPath and sourcePath change only when the build succeeds; after a
            // failure the values already on the activity remain.
            if (activity.rhythmInfo != null) {
                activity.musicPath = activity.rhythmInfo.musicPath;
                activity.sourcePath = activity.rhythmInfo.sourcePath;
                //配置输出时间
                activity.saveLength = activity.rhythmInfo.duration;
            }
            // Source-music sessions use the music path unmixed; other cases need both paths, and
            // without both no audio path is set here.
            if (activity.isSourceMusic) {
                //音频不混合
                speedConfigParam.setPath(activity.musicPath);
            } else if (activity.sourcePath != null && activity.musicPath != null) {
                //混音
                String outPathTemp = VlogGlobalConfig.getEditFolder() + "/" + "save_order" + System.currentTimeMillis() + ".aac";
                // The temporary name carries the current time, so each save mixes into a fresh
                // file in the edit folder.
                try {
                    // Source audio and music are mixed at the volume panel's current audio and
                    // music levels.
                    boolean ret = AVUtils.avAudioMix(activity.musicPath, activity.sourcePath, activity.mainLayout.volumeAdjustmentView.getCurAudioVolume(), activity.mainLayout.volumeAdjustmentView.getCurMusicVolume(), true, false, false, 0, false, 0, outPathTemp);
                    // If the mix reports false or throws, the SpeedConfig gets no audio path from
                    // this branch.
                    if (ret) {
                        speedConfigParam.setPath(outPathTemp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The frame source takes the ratio from the activity's current data, or from this task's
        // data when the activity has none.
        RhythmRenderController frameSource = new RhythmRenderController(activity, renderController,
                activity.musicData != null ? activity.musicData.getRatio() : rhythmData.getRatio());
        // The exporter is kept on the activity because SaveVideoCallback reads its output path to
        // notify the media scanner.
        activity.exporter = new ExportTask(speedConfigParam, frameSource, new SaveVideoCallback(this));
        // run is called directly, so the export blocks this save thread, not the UI thread, until
        // it finishes.
        activity.exporter.run();
    }
}

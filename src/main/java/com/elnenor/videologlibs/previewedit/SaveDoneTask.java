/*
 * Runs on the UI thread after an export succeeds, posted by SaveVideoCallback, and publishes the
 * result. It sends a save-edit statistic built from the activity's saved length, paragraph and
 * music data. It then shows the saved file in the save view and clears isSaving so another save
 * can start. Finally it bumps a persisted save counter. Every value is read through
 * callback.task.activity, so the activity must still hold this save's state.
 */
package com.elnenor.videologlibs.previewedit;

import android.content.Intent;

import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.SetVideoCoverActivity;
import com.elnenor.videologlibs.utils.PrefCache;

class SaveDoneTask implements Runnable {

    final SaveVideoCallback callback;

    SaveDoneTask(SaveVideoCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        //统计
        IVlogStatEventTj.VlogSaveVideoEdit tj = new IVlogStatEventTj.VlogSaveVideoEdit();
        tj.length_time = (int) callback.task.activity.saveLength;
        if (callback.task.activity.getParagraph() != null) {
            tj.music_tj_id = callback.task.activity.getParagraph().tjId;
        }
        if (callback.task.activity.musicData != null) {
            tj.paragraphs = callback.task.activity.musicData.images.size();
            tj.cut_style = callback.task.activity.toCutStyle(callback.task.activity.musicData.orderType);
            tj.ratio = callback.task.activity.toVideoRatio(callback.task.activity.musicData.getRatio());
        }
        tj.cut_action = callback.task.activity.mainLayout.cropView.getHasCrop();
        VlogStatMgr.getInstance().onSaveVideoEditEvent(callback.task.activity, tj);

        // The path is copied from the task's rhythm data, where SaveVideoTask stored it, so
        // previewSavedVideo can share it afterwards.
        callback.task.activity.mainLayout.saveView.animateSaveViews(true);
        callback.task.activity.savePath = callback.task.rhythmData.savePath;
        callback.task.activity.mainLayout.saveView.setVideoPath(callback.task.activity.savePath);
        callback.task.activity.isSaving = false;
        // Only in debug mode does the saved file go straight on to the cover-setting page.
        if (VLogPreviewEditActivity.isDebugMode) {
            Intent intent = new Intent(callback.task.activity, SetVideoCoverActivity.class);
            intent.putExtra("video_path", callback.task.rhythmData.savePath);
            callback.task.activity.startActivity(intent);
        }

        //保存计数器加1
        int count = PrefCache.getInt(callback.task.activity, "record_saving_times", 0);
        // The counter is read back as an int but stored as a string.
        PrefCache.put(callback.task.activity, "record_saving_times", String.valueOf(++count));
        PrefCache.flush(callback.task.activity);


    }
}

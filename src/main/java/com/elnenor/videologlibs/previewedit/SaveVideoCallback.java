package com.elnenor.videologlibs.previewedit;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import export.ExportListener;

import java.io.File;

class SaveVideoCallback implements ExportListener {

    final SaveVideoTask task;

    SaveVideoCallback(SaveVideoTask saveVideoTask) {
        task = saveVideoTask;
    }

    @Override
    public void onFinished(boolean success) {
        // The media scanner is told about the output whether or not the export succeeded.
        task.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(task.activity.exporter.getOutputPath()))));
        if (success) {
            task.activity.runOnUiThread(new SaveDoneTask(this));
        } else {
            // A failed export publishes nothing: no stats, path or count. The save page only ends
            // its transition, so it can be closed, and the next save is allowed.
            task.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(task.activity, "保存失败", Toast.LENGTH_SHORT).show();
                    task.activity.mainLayout.saveView.animateSaveViews(true);
                    task.activity.isSaving = false;
                }
            });
        }
    }

    @Override
    public void onProgress(int p) {

        // p runs from 0 to 100: 45 shows as 0.45.
        task.activity.mainLayout.saveView.setProgress((float) p / 100f);
    }
}

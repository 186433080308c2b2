package com.elnenor.videologlibs.previewedit;

import android.content.Intent;
import android.net.Uri;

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
        task.activity.runOnUiThread(new SaveDoneTask(this));
    }

    @Override
    public void onProgress(int p) {

        // p runs from 0 to 100: 45 shows as 0.45.
        task.activity.mainLayout.saveView.setProgress((float) p / 100f);
    }
}

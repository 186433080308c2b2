/*
 * Runnable that writes a loaded bitmap into the timeline's FrameItem at the index given by the
 * task's sampleSize, then notifies the adapter that only that position changed.
 */
package com.elnenor.video.view.videoselectedlayout;

import android.graphics.Bitmap;

import com.elnenor.video.loader.BitmapLoader;

class BitmapUpdateTask implements Runnable {
    final ClipTimeLineView timeLine;
    final Bitmap bitmap;
    final BitmapLoader.LoadTask task;

    BitmapUpdateTask(ClipTimeLineView videoView, Bitmap bitmap, BitmapLoader.LoadTask task) {
        this.timeLine = videoView;
        this.bitmap = bitmap;
        this.task = task;
    }

    @Override
    public void run() {
        // The load is dropped if the bitmap is null, the index lies past the end of the list, or
        // the item at that index is not a FrameItem.
        if (bitmap != null && timeLine.itemList.size() > task.sampleSize && this.timeLine.itemList.get(task.sampleSize) instanceof ClipTimeLineView.FrameItem) {
            ((ClipTimeLineView.FrameItem) timeLine.itemList.get(task.sampleSize)).bitmap = bitmap;
            timeLine.adapter.notifyItemChanged(task.sampleSize);
        }
    }
}

/*
 * Runs on the main thread after loadVideoSize learns the size: it adds the TextureView if missing,
 * then fits it to the w×h box.
 */
package com.elnenor.new_strategy.weight;

class VideoShowTask implements Runnable {
    final StrategyVideoView videoView;
    final int w, h;

    VideoShowTask(StrategyVideoView videoView, int w, int h) {
        this.videoView = videoView;
        this.w = w;
        this.h = h;
    }

    @Override
    public void run() {

        videoView.addTextureView();
        videoView.fitTextureView(videoView.videoData, w, h);
    }
}

/*
 * Black cell that stacks, in the order added, a full-size VideoView, a full-size cover ImageView
 * and a caption bar along the bottom. Its setters pass the cover image, cover visibility, caption
 * text and video URI straight to those children. When playback finishes, the completion listener
 * starts the video again, so once started it keeps looping.
 */
package com.elnenor.video.view.videoselectedlayout;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.garmevio.tianutils.ShareData;

public class VideoTutorialCell extends FrameLayout {
    public VideoView videoView;
    private ImageView coverView;
    public TextView tutorialText;

    public VideoTutorialCell(Context context) {
        super(context);
        // The minimum height is the helper's conversion of 580, so the cell keeps a floor height
        // even when its children report less.
        setMinimumHeight(ShareData.PxToDpi_hdpi(580));
        setBackgroundColor(0xff000000);
        initChildViews(context);
    }

    private void initChildViews(Context context) {
        videoView = new VideoView(context);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Restarts from the completion callback, which makes playback loop.
                videoView.start();
            }
        });

        // Added after the video, so it draws on top of it. Hide it with setVideoCoverVisibility to
        // reveal the video.
        coverView = new ImageView(context);
        coverView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(coverView);

        tutorialText = new TextView(context);
        tutorialText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tutorialText.setTextColor(0xffffffff);
        tutorialText.setGravity(Gravity.CENTER_VERTICAL);
        tutorialText.setPadding(ShareData.PxToDpi_xhdpi(30), 0, 0, 0);
        // A full-width bar 100 units high (converted by the xhdpi helper), with its text
        // vertically centered and padded 30 units from the left.
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(100));
        textParams.gravity = Gravity.BOTTOM;
        tutorialText.setLayoutParams(textParams);
        addView(tutorialText);
    }

    public void setTutorialText(String text) {
        tutorialText.setText(text);
    }

    public void setVideoCoverResId(int resId) {
        coverView.setImageResource(resId);
    }

    public void setVideoCoverVisibility(int visibility) {
        coverView.setVisibility(visibility);
    }

    public void setVideoPath(String path) {
        // Only sets the source. Playback is not started here.
        videoView.setVideoURI(Uri.parse(path));
    }
}

/*
 * List player view that changes how playback resumes and starts. restart resumes a paused player
 * into the matching playing state, and reopens one that completed or failed. start registers the
 * view as the page's current player but holds off while the page is marked paused.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.util.LogUtil;

/**
 * 描述：VLog播放器
 */
public class VLogPlayer extends CommunityVideoPlayerView{

    public VLogPlayer(@NonNull Context context) {
        super(context);
    }

    @Override
    public void restart() {
        try {
            if (mMediaPlayer != null) {
                // Each resume sets the new state and tells the controller, which turns the overlay
                // to its playing look.
                if (mCurrentState == STATE_PAUSED) {
                    mMediaPlayer.resume();
                    mCurrentState = STATE_PLAYING;
                    mController.onPlayStateChanged(mCurrentState);
                    LogUtil.d("STATE_PLAYING");
                } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
                    mMediaPlayer.resume();
                    mCurrentState = STATE_BUFFERING_PLAYING;
                    mController.onPlayStateChanged(mCurrentState);
                    LogUtil.d("STATE_BUFFERING_PLAYING");
                } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
                    // Completed or failed media is reset and opened again instead of resumed.
                    mMediaPlayer.reset();
                    openMediaPlayer();
                } else {
                    LogUtil.d("CommunityVideoPlayerView在mCurrentState == " + mCurrentState + "时不能调用restart()方法.");
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start(boolean auto) {
        LogUtil.d("Start--->auto:" + auto);
        CommunityVideoPlayerManager.instance().setPageID(mCurrentPageID).setCurrentVideoPlayer(this);
        try {
            // While the page is marked paused the view stays registered but is not started; an
            // exception from the lookup is ignored and start goes ahead.
            if(CommunityVideoPlayerManager.instance().getPauseSparseArray().get(mCurrentPageID)){
                return;
            }
        } catch (Exception e) {
        }
        trueStart();
    }

}

/*
 * Plays one video into a TextureView placed under the controller in an inner container. start
 * makes the view its page's current player with CommunityVideoPlayerManager, which releases the
 * one before. trueStart then builds the MediaPlayer and TextureView, and openMediaPlayer prepares
 * asynchronously. The player's listeners move the state through prepared, playing, buffering,
 * completed or error, and each change reaches the controller through changeState. release frees
 * the player, surface and texture and returns the view to idle.
 */
package com.elnenor.communityplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.util.LogUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * A list item's video player: a TextureView showing a MediaPlayer, with a controller on top.
 * States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 buffering while
 * playing, 6 buffering while paused, 7 completed. Every change is told to the controller.
 */
public class CommunityVideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * The order matters: any state >= STATE_PLAYING (playing, paused, both buffering states,
     * completed) is treated by getDuration and getCurrentPosition as having media.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    protected CommunityMediaPlayer mMediaPlayer;
    protected int mCurrentState = STATE_IDLE;
    protected BaseVideoPlayerController mController;
    /**
     * This is the page id that start gives the manager, so setPageID must be called before start.
     */
    protected int mCurrentPageID;
    protected VideoPlayInfo mVideoPlayInfo;

    private final FrameLayout mContainer;
    private TextureView mTextureView;
    /**
     * Kept once the first texture arrives. It is reattached to later TextureView sessions and
     * freed only by release.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private boolean mLooping;
    private boolean mCacheEnabled;
    private String mCacheDir;
    private int mCacheMaxCount;

    public CommunityVideoPlayerView(@NonNull Context context) {
        super(context);
        mContainer = new FrameLayout(context);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageID(int pageID) {
        mCurrentPageID = pageID;
    }

    public int getPageID() {
        return mCurrentPageID;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        // The value is applied now if a player exists, and otherwise when openMediaPlayer runs.
        if (mMediaPlayer != null) mMediaPlayer.setLooping(looping);
    }

    public void setVideoPlayInfo(VideoPlayInfo info) {
        mVideoPlayInfo = info;
        // The cover loads now if a controller is set; setController loads it for a controller
        // added later.
        if (mController != null && info != null) mController.loadCoverImage(info.getCoverUrl());
    }

    public VideoPlayInfo getVideoPlayInfo() {
        return mVideoPlayInfo;
    }

    /**
     * With the cache on, a web video that has a copy in dir (named by the address's MD5) plays
     * from the copy; maxCount copies are kept, the oldest go first.
     */
    public void setPlayingCache(boolean enable, String dir, int maxCount, long maxSizeMb) {
        // These values are read by resolveSource when the next video opens.
        mCacheEnabled = enable;
        mCacheDir = dir;
        mCacheMaxCount = maxCount;
    }

    public void setController(BaseVideoPlayerController controller) {
        if (mController != null) mContainer.removeView(mController);
        mController = controller;
        if (controller == null) return;
        controller.reset();
        controller.setVideoPlayer(this);
        // A view has one parent, so the controller is detached from any earlier one before it is
        // added.
        if (controller.getParent() != null) ((android.view.ViewGroup) controller.getParent()).removeView(controller);
        mContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mVideoPlayInfo != null) controller.loadCoverImage(mVideoPlayInfo.getCoverUrl());
    }

    public BaseVideoPlayerController getController() {
        return mController;
    }

    /** Makes this the page's current player, then starts. */
    public void start(boolean auto) {
        // setPageID on the shared manager picks this page, so setCurrentVideoPlayer replaces that
        // page's player and releases the previous one.
        CommunityVideoPlayerManager.instance().setPageID(mCurrentPageID).setCurrentVideoPlayer(this);
        trueStart();
    }

    /** Opens the video when idle; in any other state does nothing. */
    protected void trueStart() {
        // This stops a second open. Paused, completed and error states go through restart instead.
        if (mCurrentState != STATE_IDLE) {
            LogUtil.d("trueStart() is only for the idle state, state = " + mCurrentState);
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new CommunityMediaPlayer();
        }
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            mTextureView.setSurfaceTextureListener(this);
            // Index 0 puts the video under the controller, which sits in the same container.
            mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        openMediaPlayer();
    }

    /** Goes on from a pause, or opens the video again after completion or an error. */
    public void restart() {
        if (mMediaPlayer == null) return;
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.resume();
            changeState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.resume();
            // Buffering has not ended yet, so the state becomes buffering-playing; the
            // BUFFERING_END info later turns it into playing.
            changeState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            // reset returns the MediaPlayer to its idle state so that setDataSource is allowed
            // again.
            mMediaPlayer.reset();
            openMediaPlayer();
        } else {
            LogUtil.d("restart() does nothing in state " + mCurrentState);
        }
    }

    public void pause() {
        if (mMediaPlayer == null) return;
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    /** Sets the data source and prepares; playback starts when prepared. */
    protected void openMediaPlayer() {
        // With no info or an empty address, the state goes straight to error and the player is not
        // touched.
        if (mVideoPlayInfo == null || TextUtils.isEmpty(mVideoPlayInfo.getVideoUrl())) {
            changeState(STATE_ERROR);
            return;
        }
        // The screen stays on from opening; completion and release clear this.
        setKeepScreenOn(true);
        mMediaPlayer.setOnPreparedListener(mp -> {
            changeState(STATE_PREPARED);
            // Playback starts as soon as the video is prepared, so the controller sees PREPARED
            // and then PLAYING back to back.
            mp.start();
            changeState(STATE_PLAYING);
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            changeState(STATE_COMPLETED);
            setKeepScreenOn(false);
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtil.d("onError " + what + "," + extra);
            changeState(STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Buffering keeps the paused or playing side: PAUSED becomes BUFFERING_PAUSED, and
                // PLAYING becomes BUFFERING_PLAYING.
                changeState(mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // When buffering ends, BUFFERING_PAUSED becomes PAUSED and any other state becomes
                // PLAYING.
                changeState(mCurrentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
            }
            return true;
        });
        try {
            mMediaPlayer.setLooping(mLooping);
            mMediaPlayer.setDataSource(resolveSource(mVideoPlayInfo.getVideoUrl()));
            // The surface may already exist from onSurfaceTextureAvailable. If the texture is not
            // ready yet, the surface is attached when it arrives.
            if (mSurface == null && mSurfaceTexture != null) mSurface = new Surface(mSurfaceTexture);
            if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();
            changeState(STATE_PREPARING);
        } catch (Exception e) {
            LogUtil.e("openMediaPlayer", e);
            changeState(STATE_ERROR);
        }
    }

    /** The cached copy of a web video when there is one, else the address itself. */
    String resolveSource(String url) {
        // A copy is looked up only with the cache on, a folder set and an address starting with
        // "http", which includes https; any other address is returned as it is.
        if (!mCacheEnabled || TextUtils.isEmpty(mCacheDir) || !url.startsWith("http")) return url;
        // The name is the 32 hex digits of the address's MD5 plus ".mp4".
        File copy = new File(mCacheDir, md5(url) + ".mp4");
        // Pruning runs on every lookup, before the copy is checked.
        pruneCache();
        // An empty file counts as no copy.
        return copy.isFile() && copy.length() > 0 ? copy.getAbsolutePath() : url;
    }

    private void pruneCache() {
        File[] files = new File(mCacheDir).listFiles(File::isFile);
        // Nothing is pruned when the folder can't be listed, when maxCount is 0 or less, or when
        // the count is within the limit.
        if (files == null || mCacheMaxCount <= 0 || files.length <= mCacheMaxCount) return;
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        // With 12 files and a limit of 10, the 2 files with the oldest modified time are deleted.
        for (int i = 0; i < files.length - mCacheMaxCount; i++) files[i].delete();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // A signum of 1 keeps the number positive, and %032x pads with leading zeros, so the
            // name is always 32 characters long.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            // If MD5 can't be computed, the String hash becomes the name.
            return String.valueOf(s.hashCode());
        }
    }

    protected void changeState(int state) {
        mCurrentState = state;
        // Each change reaches the controller, which starts or stops its progress timer.
        if (mController != null) mController.onPlayStateChanged(state);
    }

    /** Stops and frees the player; the view goes back to idle. */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        setKeepScreenOn(false);
        // The state is set directly, without changeState, so the controller is reset rather than
        // told of IDLE.
        mCurrentState = STATE_IDLE;
        if (mController != null) mController.reset();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING || mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    public long getDuration() {
        // This returns 0 before playing; ERROR (-1) and the states up to PREPARED fail the >=
        // check.
        return mMediaPlayer != null && mCurrentState >= STATE_PLAYING ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mMediaPlayer != null && mCurrentState >= STATE_PLAYING ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long pos) {
        // MediaPlayer seeks by int milliseconds, so the position is narrowed.
        if (mMediaPlayer != null) mMediaPlayer.seekTo((int) pos);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture is stored and wrapped in a Surface, which goes to the player if one
        // exists.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
        } else if (mTextureView != null) {
            // A later session gets the held texture back, so the video keeps its surface.
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning false while a texture is held tells TextureView not to release it, because
        // release() frees it.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}

/*
 * Wraps a VideoPlayer in a view: a black AspectRatioFrameLayout holds a TextureView that the
 * player renders into, and a black cover view sits on top until the first frame renders. Public
 * controls forward to the player while recording a small int state: 1 after set, stop, reset,
 * start, finish or error; 2 after pause or resume; 4 after complete. Player events come back
 * through playerListener, which resizes the aspect layout, hides the cover, forwards start and
 * completion to an optional VideoCallback, and retries playback once on error. After release has
 * nulled the player, the player calls are skipped.
 */
package com.elnenor.home.customview;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.utils.ToastUtil;
import com.google.android.exoplayer2.ExoPlaybackException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BeautyVideoView extends FrameLayout implements SurfaceHolder.Callback {


    protected VideoPlayer player;
    protected VideoCallback callback;
    protected AspectRatioFrameLayout aspectRatioLayout;
    protected View coverView;

    protected int state;
    protected boolean muted;
    /**
     * True from a scheduled retry until the next rendered frame; it blocks further retries in that
     * window, so errors before a successful frame trigger at most one retry.
     */
    protected boolean retrying;
    /**
     * Set while a cover fade runs; setCoverVisible ignores requests during that time rather than
     * queuing them.
     */
    protected boolean coverAnimating;
    /**
     * The last paths passed to setVideoPath, kept so the error retry can reload them; null after
     * release.
     */
    protected String[] videoPaths;


    protected VideoPlayer.VideoPlayerListener playerListener = new VideoPlayer.VideoPlayerListener() {

        @Override
        public void onFinish() {
            state = 1;
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        public void onStart() {
            state = 1;
            if (callback != null) {
                callback.onStart();
            }
        }

        // Only shows a toast; state and the retry flag are untouched here.
        @Override
        public void onLoadError() {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.status_load_network_error));
        }

        // The cover fades out only once real video is on screen, and a rendered frame re-arms the
        // one-shot error retry.
        @Override
        public void onRenderedFirstFrame() {
            setCoverVisible(false, true);
            retrying = false;
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The retry reloads the saved paths, plays, and then resumes unless state is 4; with a
            // player present, setVideoPath has just set state to 1, so resume runs. If release ran
            // during the 500 ms delay, each call here finds a null player and does nothing.
            if (!retrying) {
                retrying = true;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVideoPath(videoPaths);
                        play();
                        if (state != 4) {
                            resume();
                        }
                    }
                }, 500);
            }
            state = 1;
        }

        // The ratio is display width over height, corrected for non-square pixels: 1920x1080 with
        // a pixel ratio of 1 gives about 1.78, and a zero height falls back to 1 to avoid dividing
        // by zero.
        @Override
        public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
            if (aspectRatioLayout != null) {
                float r = 1f;
                if (height != 0) {
                    r = width * pixelWidthHeightRatio / height;
                }
                aspectRatioLayout.setAspectRatio(r);
            }
        }
    };

    /**
     * Does nothing when the cover is already in the target state or a fade is running. Without
     * animation the visibility switches at once; otherwise a 100 ms alpha fade runs and the
     * visibility is set only when it ends, so a cover being hidden stays VISIBLE until then.
     */
    private void setCoverVisible(final boolean visible, boolean animated) {
        if (coverView == null) return;
        boolean willChange = visible ? coverView.getVisibility() != View.VISIBLE : coverView.getVisibility() != View.GONE;
        if (willChange && !coverAnimating) {
            if (!animated) {
                coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
                return;
            }

            AlphaAnimation animation = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
            animation.setDuration(100);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    coverAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    coverAnimating = false;
                    if (coverView != null) {
                        coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverView.startAnimation(animation);
        }
    }

    /**
     * Must run before initViews, which hands the player the TextureView.
     */
    private void initPlayer() {
        player = new VideoPlayer(getContext());
        player.setVideoPlayerListener(playerListener);
    }

    private void initViews() {
        aspectRatioLayout = new AspectRatioFrameLayout(getContext());
        aspectRatioLayout.setBackgroundColor(0xFF000000);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(aspectRatioLayout, params);
        TextureView textureView = new TextureView(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Index 0 puts the texture behind anything else in the aspect layout; the cover is added
        // to this view afterwards, so it draws above the whole video.
        aspectRatioLayout.addView(textureView, 0, params);
        player.setTextureView(textureView);
        coverView = new View(getContext());
        coverView.setBackgroundColor(0xFF000000);
        // Starts visible so the black cover hides the surface until onRenderedFirstFrame.
        coverView.setVisibility(View.VISIBLE);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(coverView, params);
    }

    public void play() {
        if (player != null) {
            player.play();
            setVideoMute(muted);
        }
    }

    /**
     * Shows the cover at once unless a fade is in progress, releases the player and drops the
     * references; afterwards the other methods skip their player calls because each checks player
     * for null.
     */
    public void release() {
        setCoverVisible(true, false);
        if (player != null) {
            player.release();
        }
        videoPaths = null;
        player = null;
        playerListener = null;
    }

    public void reset() {
        if (player != null) {
            state = 1;
            player.reset();
        }
    }

    public void pause() {
        if (player != null) {
            state = 2;
            player.pause();
        }
    }

    /**
     * Records 2 just as pause does, so state does not tell paused from resumed.
     */
    public void resume() {
        if (player != null) {
            state = 2;
            player.resume();
        }
    }

    public void stop() {
        if (player != null) {
            state = 1;
            player.stop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setVideoCallback(VideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Only a change of value touches the volume: muted maps to 0, otherwise to 1.
     */
    public void setVideoMute(boolean mute) {
        if (muted != mute) {
            muted = mute;
            setVolume(muted ? 0f : 1f);
        }
    }

    /**
     * Stores the paths even without a player, then loads them and resets state to 1.
     */
    public void setVideoPath(String... paths) {
        videoPaths = paths;
        if (player != null) {
            state = 1;
            player.setVideoPath(paths);
        }
    }

    public void setVolume(float f) {
        if (player != null) {
            player.setVolume(f);
        }
    }

    /**
     * State 4 marks completion; the error retry checks it before resuming.
     */
    public void complete() {
        if (player != null) {
            state = 4;
            player.complete();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public interface VideoCallback {
        void onStart();

        void onComplete();
    }

    /**
     * Each constructor creates the player before the views because initViews needs it.
     */
    public BeautyVideoView(@NonNull Context context) {
        super(context);
        initPlayer();
        initViews();
    }

    public BeautyVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
        initViews();
    }

    public BeautyVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
        initViews();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}

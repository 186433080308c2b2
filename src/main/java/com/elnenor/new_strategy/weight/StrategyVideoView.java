/*
 * A video card that shows a cover bitmap, adds a TextureView only when needed, and plays or pauses
 * a VideoPlayer on tap. A tap with no TextureView yet calls loadVideoSize, which reads the video's
 * pixel size on a worker thread and posts VideoShowTask to add and fit the TextureView. When that
 * surface is available, the view shows the cover and, on Wi-Fi only, creates the player. The
 * player's onPlaying callback marks it prepared, applies the stored mute setting and removes the
 * cover. The flags surfaceReady, prepared, coverShown, loading and playing are shared by these
 * callbacks, and releasePlayer or resetView clear them when the surface goes away or playback
 * fails.
 */
package com.elnenor.new_strategy.weight;

import com.elnenor.mancamera2017.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.new_strategy.bean.VideoData;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ThreadPoolManager;
import com.elnenor.video.utils.MatrixAnimator;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.video.exoplayerlibs.VideoPlayer;
import com.video.exoplayerlibs.listener.ErrorListener;
import com.video.exoplayerlibs.listener.PlayStateListener;

import java.util.HashMap;

public class StrategyVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, View.OnTouchListener {
    /**
     * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed; hideCover does nothing
     * while it is false.
     */
    boolean surfaceReady = false;
    /**
     * Set when an already prepared player resumes, so hideCover hides the cover at once instead of
     * fading it; showCover and surface destruction clear it.
     */
    boolean coverShown = false;
    /**
     * Set by onPlaying and cleared by showCover and releasePlayer; while true, a tap only calls
     * startPlayback on the existing player instead of building a new one.
     */
    boolean prepared = false;
    FrameLayout.LayoutParams layoutParams;
    private ValueAnimator rotateAnimator;
    /**
     * -1 and -2 are the values of LayoutParams.MATCH_PARENT and WRAP_CONTENT.
     */
    int fullSize = -1;
    int wrapSize = -2;
    public StrategyImageView loadingView;
    //视频区域
    VideoPlayer player;
    Surface surface;

    public ImageView coverImage;

    public ImageView muteButton;
    LinearLayout controlBar;

    public TextureView textureView;

    float touchDownX;
    float touchDownY;
    boolean touchEnabled = true;

    /**
     * Guards showLoading so the loading state is entered once; updateLoadingView and releasePlayer
     * clear it.
     */
    boolean loading;
    VideoData videoData;
    Context context;

    public StrategyVideoView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }


    public StrategyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        MatrixAnimator.init();
    }

    public StrategyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * True when a network is available and Wi-Fi is not connected.
     */
    private boolean canPlayOnWifi() {
        return BitmapUtils2.isNetworkAvailable(getContext()) && !BitmapUtils2.isWifiConnected(context);
    }

    /**
     * True only when a network is available and Wi-Fi is connected.
     */
    private boolean canPlayOnCellular() {
        return BitmapUtils2.isNetworkAvailable(getContext()) && BitmapUtils2.isWifiConnected(context);
    }

    /**
     * Runs when a new surface appears and acts only on Wi-Fi. A prepared player resumes with the
     * cover dropped immediately; otherwise a new player is built and the loading state shown.
     */
    private void tryAutoPlay() {
        if (canPlayOnCellular()) {
            if (prepared) {
                loadingView.setViewType(2);
                coverShown = true;
                startPlayback();
            } else {
                createPlayer();
                showLoading();
            }
        }
    }

    /**
     * 移除封面 带动画
     */
    private void hideCover() {
        // The first reveal fades the cover from full to zero alpha over 100 ms; when coverShown is
        // already true the cover is hidden at once.
        if (surfaceReady) {
            if (!coverShown) {
                coverImage.clearAnimation();
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(100);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Setting GONE at the end matters, because a view animation without
                        // fillAfter leaves the view at full alpha once it finishes.
                        coverImage.setVisibility(GONE);
                        coverImage.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                coverImage.startAnimation(animation);
            } else {
                coverImage.clearAnimation();
                coverImage.setVisibility(GONE);
            }
        }
    }

    /**
     * With a player, a playing state hides loadingView (type 2) and any other state shows the play
     * icon (type 1); with no player only the flag is cleared.
     */
    private void updateLoadingView() {
        loading = false;
        if (player != null) {
            if (player.isPlaying()) {
                loadingView.setViewType(2);
                loadingView.setVisibility(GONE);
            } else {
                loadingView.setViewType(1);
                loadingView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Acts only when a cover bitmap exists. It resets coverShown and prepared so the next
     * hideCover fades and the next tap builds a player; visibility is left unchanged.
     */
    private void showCover() {
        if (videoData != null && videoData.mCoverbmp != null) {
            coverShown = false;
            prepared = false;
            coverImage.clearAnimation();
            coverImage.setImageBitmap(videoData.mCoverbmp);
        }
    }

    /**
     * Must follow assignment of player, because both listeners read and release that field.
     */
    private void setPlayerListeners() {
        player.setOnPlayStateListener(new PlayStateListener() {

            @Override
            public void onPrepare() {

            }

            @Override
            public void onFirstFrame() {

            }

            @Override
            public void onPlaying() {

                if (player != null) {
                    prepared = true;
                    // A stored "1" plays at full volume with the open-microphone icon; any other
                    // value, including the default "0", plays silent.
                    if ("1".equals(SettingCache.getString(context, "strategy_video_mute", "0"))) {
                        player.setVolume(1.0f);
                        muteButton.setImageResource(R.drawable.mnt_video_microphone_open2);
                    } else {
                        player.setVolume(0.0f);
                        muteButton.setImageResource(R.drawable.mnt_video_microphone_off);
                    }
                    playing = true;
                    setLoading(false);
                    updateLoadingView();
                    postDelayed(() -> hideCover(), 50);
                } else {
                    // If the field was cleared before this callback, releasePlayer with no player
                    // only resets loading and prepared.
                    releasePlayer();
                }
            }

            @Override
            public void onLoading() {
                showLoading();
            }
        });
        player.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(ExoPlaybackException error) {
                // resetView removes the TextureView and releases the player; error types not
                // matched below keep the default can't-play message.
                resetView();
                String reason = "无法播放该视频";
                switch (error.type) {
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        reason = "发生未知错误";
                        break;
                    case ExoPlaybackException.TYPE_SOURCE:
                        reason = "网络不给力，请检查您的网络连接";
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        reason = "视频渲染失败";
                        break;
                }
                ToastHelper.showToast(getContext(), reason);
            }
        });
    }

    /**
     * Needs videoData with a URL and the surface from onSurfaceTextureAvailable. Playback loops,
     * and listeners are attached after prepare. Any exception is printed and swallowed, so player
     * may stay null and later calls skip it.
     */
    private void createPlayer() {

        try {
            player = new VideoPlayer(getContext(), videoData.video_url);
            player.setSurface(surface);
            player.setLooping(true);
            player.prepare();
            setPlayerListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the existing player and sets its volume from the same stored setting as onPlaying,
     * but with the save_button icons.
     */
    private void startPlayback() {
        if (player != null) {
            player.play();
            if ("1".equals(SettingCache.getString(context, "strategy_video_mute", "0"))) {
                player.setVolume(1.0f);
                muteButton.setImageResource(R.drawable.save_button2);
            } else {
                player.setVolume(0.0f);
                muteButton.setImageResource(R.drawable.save_button);
            }
        }
    }

    /**
     * Type 0 is a state that onTouch treats like the play icon, so a tap during loading retries
     * through togglePlayback.
     */
    private void showLoading() {
        if (!loading) {
            loading = true;
            playing = false;
            loadingView.setViewType(0);
        }
    }


    /**
     * Returned by isPlaying; true from onPlaying until pausePlayback or showLoading.
     */
    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only a player that is currently playing is paused; the play icon (type 1) is shown so the
     * next tap goes to togglePlayback.
     */
    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
            loadingView.setVisibility(VISIBLE);
            playing = false;
            loadingView.setViewType(1);
        }
    }

    /**
     * The field is nulled so the next togglePlayback fetches the size again and builds a new
     * TextureView.
     */
    public void removeTextureView() {
        if (textureView != null) {
            removeView(textureView);
        }
        textureView = null;
    }

    /**
     * 播放。在loading或播放异常时，都可调用此函数尝试重播。
     */
    public void togglePlayback() {
        // Together the two checks accept any available network, with or without Wi-Fi, so this
        // returns only when offline.
        if (!canPlayOnWifi() && !canPlayOnCellular()) {
            return;
        }

        if (prepared) {
            loadingView.setVisibility(GONE);
            loadingView.setViewType(2);
            coverShown = true;
            startPlayback();
        } else {
            if (videoData != null && !TextUtils.isEmpty(videoData.video_url)) {
                // Without a TextureView the size is fetched first. The new surface then calls
                // tryAutoPlay, which does nothing off Wi-Fi, so a second tap is needed to reach
                // the branch that builds the player.
                if (textureView == null) {
                    loadVideoSize(getWidth(), getHeight());
                } else {
                    setLoading(true);
                    createPlayer();
                    showLoading();
                }
            }
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        Log.i("SurfaceTexture", "onSurfaceTextureAvailable");
        // A new Surface is wrapped for each available texture and handed to the next createPlayer.
        surface = new Surface(surfaceTexture);
        surfaceReady = true;
        // showCover clears prepared, so a new surface always leads to a fresh player.
        showCover();
        tryAutoPlay();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        Log.w("SurfaceTexture", i + " " + i1);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.i("SurfaceTexture", "onSurfaceTextureDestroyed");
        surface = null;
        coverShown = false;
        surfaceReady = false;
        coverImage.setVisibility(VISIBLE);
        try {
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true lets the TextureView release the SurfaceTexture, since nothing renders to
        // it after this point.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Detects taps: the gesture counts only if the finger stays within 5 px of where it went
        // down.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchEnabled = true;
                touchDownX = motionEvent.getRawX();
                touchDownY = motionEvent.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(motionEvent.getRawX() - touchDownX);
                float dy = Math.abs(motionEvent.getRawY() - touchDownY);
                // Example: down at (100,100) and a move to (104,107) gives dy = 7, so lifting the
                // finger does nothing.
                if (dx > 5 || dy > 5) {
                    touchEnabled = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchEnabled) {
                    if (view == loadingView || view == textureView) {
                        // Types 0 (loading) and 1 (paused) start or retry playback, and type 2
                        // (playing) pauses.
                        if (loadingView.getViewType() == 1 || loadingView.getViewType() == 0) {
                            togglePlayback();
                        } else if (loadingView.getViewType() == 2) {
                            pausePlayback();
                        }
                    } else if (view == muteButton) {

                        // A stored "0" (muted, as onPlaying reads it) sets volume 1 and stores
                        // "1"; anything else sets volume 0 and stores "0". The value is saved
                        // immediately.
                        String mute = SettingCache.getString(context, "strategy_video_mute", "0");
                        if ("0".equals(mute)) {
                            muteButton.setImageResource(R.drawable.mnt_video_microphone_open2);
                            if (player != null) {
                                player.setVolume(1.0f);
                            }
                            SettingCache.putString(context, "strategy_video_mute", "1");
                            SettingCache.save(context);
                        } else {
                            muteButton.setImageResource(R.drawable.mnt_video_microphone_off);
                            if (player != null) {
                                player.setVolume(0.0f);
                            }
                            SettingCache.putString(context, "strategy_video_mute", "0");
                            SettingCache.save(context);
                        }
                    }
                }
                return true;
        }
        // Every event is consumed, so parent views never see touches on these children.
        return true;
    }

    /**
     * Only stores the data; nothing is fitted or drawn.
     */
    public void setData(VideoData videoData) {
        this.videoData = videoData;
    }

    /**
     * The cover is fitted to videoData's width and height inside the w×h box, so both must be set
     * before this call.
     */
    public void bindData(VideoData videoData, int w, int h) {
        this.videoData = videoData;
        fitViewToVideo(this.videoData, w, h, coverImage);
        showCover();
    }

    /**
     * Skipped when this view is hidden or already has a TextureView. Index 0 puts it below the
     * cover, loading and mute views so they draw on top; fitTextureView later replaces the
     * WRAP_CONTENT size.
     */
    public void addTextureView() {
        if (getVisibility() != VISIBLE)
            return;

        if (textureView != null)
            return;

        Log.i("addTextureView", "addTextureView");

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnTouchListener(this);

        LayoutParams videoLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(textureView, 0, videoLayout);
    }

    /**
     * Child order sets drawing order: cover, control bar, a centered loadingView with the play
     * icon, and the mute button. loadingView and the mute button send touches to this view's
     * onTouch.
     */
    private void initViews(Context context) {
        setBackgroundColor(Color.BLACK);

        coverImage = new ImageView(context);
        layoutParams = new LayoutParams(fullSize, fullSize);
        layoutParams.gravity = Gravity.START;
        addView(coverImage, layoutParams);

        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LayoutParams(wrapSize, wrapSize);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = BitmapUtils2.dpToPx(214);
        addView(controlBar, layoutParams);

        layoutParams = new LayoutParams(wrapSize, wrapSize);
        layoutParams.gravity = Gravity.CENTER;
        loadingView = new StrategyImageView(this.context);
        loadingView.setImageResource(R.drawable.mnt_strategy_video_play);
        loadingView.setOnTouchListener(this);
        addView(loadingView, layoutParams);

        layoutParams = new LayoutParams(wrapSize, wrapSize);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(14);
        layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(14);
        muteButton = new ImageView(this.context);
        muteButton.setId(R.id.image_audio_mute_on);
        muteButton.setImageResource(R.drawable.mnt_video_microphone_off);
        muteButton.setOnTouchListener(this);
        addView(muteButton, layoutParams);

        hideCover();
    }

    /**
     * Listeners are detached before release so no callbacks reach this view afterwards; with no
     * player it only resets the flags.
     */
    public void releasePlayer() {
        loading = false;
        prepared = false;
        if (player != null) {
            player.setOnPlayStateListener(null);
            player.setOnErrorListener(null);
            player.release();
            player = null;
        }
    }

    /**
     * Runs on the thread pool. It returns if there is no data or if type is already 2, meaning the
     * size is known. Otherwise it reads width and height from the URL with a fixed User-Agent
     * header, stores them, marks type 2 and posts VideoShowTask to the main looper, because view
     * changes must run there.
     */
    public void loadVideoSize(int w, int h) {
        Runnable action = () -> {
            if (videoData == null) return;
            if (videoData.type == 2) return;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
            retriever.setDataSource(videoData.video_url, headers);    //设置数据源
            Integer width = Integer.valueOf(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            Integer height = Integer.valueOf(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoData.type = 2;
            videoData.width = width;
            videoData.height = height;
            new Handler(Looper.getMainLooper()).post(new VideoShowTask(StrategyVideoView.this, w, h));
        };
        ThreadPoolManager.getInstance().executeNormal(action);
    }


    /**
     * Scales the view to cover the w×h box while keeping the video's aspect ratio, then shifts it
     * left and up to center the overflow. Example: box 1080×1920, video 1920×1080. The first
     * branch gives height 1920 and width (int)(1920 × 1.7778) = 3413, then translationX = -(3413 -
     * 1080) / 2 = -1166 in integer math, and translationY = 0.
     */
    private void fitViewToVideo(VideoData videoData, int w, int h, View view) {
        float videoWidth = videoData.width;
        float videoHeight = videoData.height;
        float videoRatio = 1.0f * videoWidth / videoHeight;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (videoHeight < h && videoWidth > w) {
            params.height = h;
            params.width = (int) (h * videoRatio);
        } else if (videoHeight > h && videoWidth < w) {
            params.height = (int) (w / videoRatio);
            params.width = w;
        } else {
            // Here at most one test can hold; the side that would fall short is stretched to fill
            // the box.
            if (w / videoRatio < h) {
                params.height = h;
                params.width = (int) (h * videoRatio);
            }
            if (h * videoRatio < w) {
                params.height = (int) (w / videoRatio);
                params.width = w;
            }
        }

        view.setLayoutParams(params);
        float maxShiftX = params.width - w;
        float floatShiftX = (params.width - w) / 2;
        // The shift is the smaller of half the overflow and the whole overflow.
        float finalShiftX = (floatShiftX > maxShiftX) ? maxShiftX : floatShiftX;
        view.setTranslationX(-finalShiftX);

        float maxShiftY = params.height - h;
        float floatShiftY = (params.height - h) / 2;
        float finalShiftY = (floatShiftY > maxShiftY) ? maxShiftY : floatShiftY;
        view.setTranslationY(-finalShiftY);
    }


    /**
     * Reads the stored videoData's size and does nothing before addTextureView.
     */
    public void fitTextureView(VideoData videoData, int w, int h) {
        if (textureView != null) {
            fitViewToVideo(this.videoData, w, h, textureView);
        }
    }


    /**
     * updateLoadingView runs while the player still exists so it reads its state, and the
     * TextureView is removed so the next tap starts again with a size load.
     */
    public void resetView() {
        coverImage.clearAnimation();
        coverImage.setVisibility(VISIBLE);
        if (videoData != null && !TextUtils.isEmpty(videoData.video_url)) {
            loadingView.setVisibility(VISIBLE);
        }
        updateLoadingView();
        removeTextureView();
        try {
            if (player != null) {
                player.getCurrentPosition();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning it on shows the loading icon spinning 0–360° every 1000 ms without end. Turning it
     * off acts only if an animator exists: it cancels the animator, resets rotation, restores the
     * play icon, hides loadingView and drops the animator so the next call creates a new one.
     */
    public void setLoading(Boolean on) {
        if (on) {
            if (rotateAnimator == null) {
                rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
            }
            loadingView.setImageResource(R.drawable.mnt_strategy_video_loading);
            loadingView.setVisibility(View.VISIBLE);
            rotateAnimator.addUpdateListener(animation -> loadingView.setRotation((Float) animation.getAnimatedValue()));
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(1000).start();
        } else {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                loadingView.setRotation(0f);
                loadingView.setImageResource(R.drawable.mnt_strategy_video_play);
                loadingView.setVisibility(View.GONE);
                rotateAnimator = null;
            }
        }
    }

}

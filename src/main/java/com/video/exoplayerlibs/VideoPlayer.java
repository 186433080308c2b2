/*
 * Wraps one ExoPlayer instance around a single URL or local path. The constructor stores the
 * source, and prepare() builds the load control, renderers, track selector and data source,
 * creates the player, attaches the surface and starts playback. Non-local paths are read through a
 * disk cache that all instances share. Player callbacks update the rendered and completed flags
 * and forward events to the registered complete, error and play-state listeners. play(), pause(),
 * setVolume() and getCurrentPosition() act only while a player exists, so before prepare() or
 * after release() they do nothing or return 0.
 */
package com.video.exoplayerlibs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.video.exoplayerlibs.listener.CompleteListener;
import com.video.exoplayerlibs.listener.ErrorListener;
import com.video.exoplayerlibs.listener.ListenerRegistry;
import com.video.exoplayerlibs.listener.MediaControl;
import com.video.exoplayerlibs.listener.PlayStateListener;
import com.video.exoplayerlibs.listener.Playable;
import com.video.exoplayerlibs.listener.PlayerListenerAdapter;
import com.video.exoplayerlibs.util.PlayerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 将exoplayer播放器分离出来,方便使用
 */
public class VideoPlayer implements Playable, ListenerRegistry, MediaControl {

    private Context context;
    private MediaSource mediaSource;
    private RenderersFactory renderersFactory;
    private TrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    private LoadControl loadControl;
    private SimpleExoPlayer player;
    private SimpleCache cache;
    private DataSource.Factory dataSourceFactory;
    private CacheDataSourceFactory cacheDataSourceFactory;
    private ErrorListener errorListener;
    private PlayStateListener playStateListener;
    private Surface surface;
    private String packageName;
    private String url;


    /**
     * Serves as the value isPlaying() reports. It is set on the first frame, by play(), and on
     * READY with playWhenReady, and cleared by pause(), by the end of playback and by release().
     */
    private boolean rendered = false;
    private boolean looping = false;
    /**
     * Set at STATE_ENDED so that the next play() rewinds to position 0 before resuming.
     */
    private boolean completed = false;
    /**
     * Set once initCache finds a registry entry for the directory. It is never cleared here, so
     * later calls skip creating a cache.
     */
    private boolean cacheExists = false;

    private CompleteListener completeListener;

    /**
     * One directory for the whole process, read by prepare() only for non-local URLs; it must
     * exist before that call.
     */
    private static String cacheDir = "";
    /**
     * Each entry maps one directory path to the SimpleCache opened on it, so instances that use
     * the same directory share one cache object.
     */
    private static ArrayList<HashMap> cacheRegistry = new ArrayList<>();

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }


    public VideoPlayer(Context context, String url) {
        this.context = context;
        // Feeds the user agent string that prepare() builds.
        this.packageName = context.getApplicationContext().getApplicationInfo().packageName;
        this.url = url;
    }

    private void initBandwidthMeter() {
        if (bandwidthMeter == null)
            bandwidthMeter = new DefaultBandwidthMeter();
    }

    private void initLoadControl() {
        if (loadControl == null) loadControl = new DefaultLoadControl();
    }

    private void initTrackSelector() {
        if (trackSelector == null) {
            // prepare() calls initBandwidthMeter just before this, so the adaptive factory
            // receives the meter instance rather than null.
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        }
    }

    private void addPlayerListeners() {
        player.addVideoListener(new VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                rendered = true;
                if (playStateListener != null)
                    playStateListener.onFirstFrame();
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }
        });
        player.addListener(new PlayerListenerAdapter() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                super.onPlayerError(error);
                if (errorListener != null)
                    errorListener.onError(error);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                // Buffering counts as loading only after a frame was shown or play was requested,
                // so the first buffer before any frame raises no onLoading.
                if (playbackState == Player.STATE_BUFFERING && player != null && rendered && playStateListener != null)
                    playStateListener.onLoading();

                // onPrepare fires on every READY, including after each rebuffer or seek, while
                // onPlaying fires only when playback is requested.
                if (playbackState == Player.STATE_READY) {
                    if (playStateListener != null)
                        playStateListener.onPrepare();

                    if (playWhenReady) {
                        rendered = true;
                        if (playStateListener != null)
                            playStateListener.onPlaying();
                    }
                }

                // The complete listener runs first. With looping on, play() then sees completed,
                // seeks to 0 and resumes, so the video restarts from the beginning.
                if (playbackState == Player.STATE_ENDED) {
                    rendered = false;
                    completed = true;
                    if (completeListener != null)
                        completeListener.onComplete();
                    if (looping) play();
                }
            }
        });
    }

    @Override
    public void setOnCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setOnPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void pause() {
        if (player != null) {
            // Clearing the flag makes isPlaying() false immediately, before the player itself has
            // paused.
            rendered = false;
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            // After STATE_ENDED the position sits at the end, so playback rewinds once and clears
            // the flag before resuming.
            if (completed && player != null) {
                player.seekTo(0);
                completed = false;
            }
            rendered = true;
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Each init helper creates its component only if none exists, but every call builds a new data
     * source, media source and player. Throws FileNotFoundException when url is empty, when a
     * non-http path is missing, or when the cache directory for a remote URL is unset or missing.
     */
    public void prepare() throws FileNotFoundException {
        initLoadControl();

        initRenderersFactory(context);

        initBandwidthMeter();

        initTrackSelector();

        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, packageName));

        // Paths that start with http go through the cache; any other path must exist on disk.
        if (!PlayerUtils.isLocalFile(url)) {
            initCache(cacheDir);
            cacheDataSourceFactory = new CacheDataSourceFactory(cache, dataSourceFactory);
            mediaSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(url));
        } else {
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        }

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // Only a surface stored by setSurface before this call reaches the player; a later
        // setSurface just stores the field.
        if (PlayerUtils.isSurfaceValid(surface))
            player.setVideoSurface(surface);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        addPlayerListeners();
    }

    /**
     * Stops and frees the player, then removes cached data keyed by the MD5 hex of url and drops
     * the surface and context. Since context becomes null, call this last.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (cache != null)
            CacheUtil.remove(cache, PlayerUtils.md5(url));
        rendered = false;
        surface = null;
        context = null;
    }

    private void initCache(String cacheDir) throws FileNotFoundException {
        // For example, an empty cacheDir, or one naming a missing folder, throws before any cache
        // is touched.
        if (TextUtils.isEmpty(cacheDir) || !new File(cacheDir).exists())
            throw new FileNotFoundException("找不到当前设置的缓存路径");
        for (HashMap cacheMap : cacheRegistry) {
            if (cacheMap.containsKey(cacheDir)) {
                cacheExists = true;
                cache = (SimpleCache) cacheMap.get(cacheDir);
                break;
            }
        }
        if (!cacheExists) {
            // A new cache evicts least-recently-used content beyond 512 * 1024 * 1024 =
            // 536,870,912 bytes.
            cache = new SimpleCache(new File(cacheDir), new LeastRecentlyUsedCacheEvictor(512 * 1024 * 1024));
            HashMap<String, SimpleCache> cacheMap = new HashMap<>();
            cacheMap.put(cacheDir, cache);
            cacheRegistry.add(cacheMap);
        }
    }

    /**
     * Reports the rendered flag rather than the player's state, so it can differ from what the
     * player is actually doing during buffering.
     */
    public boolean isPlaying() {
        return rendered;
    }

    private void initRenderersFactory(Context context) {
        if (renderersFactory == null)
            renderersFactory = new DefaultRenderersFactory(context);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    public int getCurrentPosition() {
        // Milliseconds cast to int, or 0 when no player exists.
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    public void setVolume(float left) {
        if (player != null) {
            // One gain value applied to the whole output, despite the parameter's name.
            player.setVolume(left);
        }
    }
}

/*
 * Shows a video preview: a TextureView sized to the video's aspect ratio and centered, with a
 * SaveControlView on top, a touch-blocking mask above that, and a black cover over everything
 * until playback is prepared. Three listeners join the parts: the surface listener hands the
 * texture's Surface to a SavePlayerEngine and takes it back when the texture is destroyed. The
 * engine listener sends progress and play or pause state to the control view and removes the cover
 * once the engine reports it is prepared. The control listener turns taps and seek gestures into
 * engine calls, while the host drives the player through setData, the playback methods and
 * releasePlayer and hears back through SavePlayerListener.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.utils.WHView;

public class SavePlayer extends FrameLayout
{
    private FrameLayout.LayoutParams layoutParams;

    private TextureView textureView;
    private SaveControlView controlView;
    private View clickMask;
    private View coverView;


    private SavePlayerEngine player;

    private int viewWidth = 0;
    private int viewHeight = 0;


    /**
     * Width divided by height of the video area; it is 2 until setData replaces it.
     */
    private float aspectRatio = 2;


    private TextureView.SurfaceTextureListener surfaceListener;

    private ISavePlayer.SavePlayerListener playerListener;

    private SaveControlView.SaveControlListener controlListener;

    private SavePlayerListener listener;

    public SavePlayer(@NonNull Context context)
    {
        super(context);


        // The engine must exist before initListeners, which registers playerListener on it.
        player = new SavePlayerEngine();


        // Listeners are built before the views because initViews passes surfaceListener and
        // controlListener to them; reversing the order would register null.
        initListeners();
        initViews();
    }


    private void initViews()
    {
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(getContext());

        // This first texture size is 60% of the screen width and 60% of the view height left after
        // toolBarHeight and controllerHeight. onLayout or applyDataAspect later replace it with
        // the aspect-fitted size.
        int toolBarHeight = ShareData.getRealPixel_720P(87);
        int controllerHeight = ShareData.getRealPixel_720P(456);

        int height = (int) ((WHView.getViewHeight(getContext()) - toolBarHeight - controllerHeight));
        layoutParams = new FrameLayout.LayoutParams((int) (ShareData.m_screenWidth * 0.6f), (int) (height * 0.6f));
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView, layoutParams);


        controlView = new SaveControlView(getContext());
        controlView.setSaveControlViewListen(controlListener);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(controlView, layoutParams);

        // Added after controlView, so it lies above it; when visible and clickable it takes every
        // touch meant for the controls. setClickable toggles it.
        clickMask = new View(getContext());
        clickMask.setVisibility(GONE);
        clickMask.setClickable(true);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(clickMask, layoutParams);


        // Added last, so it is topmost; it stays black and visible until the engine's prepare
        // callback hides it, and showCover shows it again.
        coverView = new View(getContext());
        coverView.setVisibility(VISIBLE);
        coverView.setBackgroundColor(Color.BLACK);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(coverView, layoutParams);

    }

    private void initListeners()
    {
        surfaceListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1)
            {
                if (player != null)
                {
                    // The engine either keeps this Surface for later or, if a data source is
                    // already waiting, prepares on it at once.
                    player.attachSurface(new Surface(surfaceTexture));
                }
            }


            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1)
            {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
            {
                if (player != null)
                {
                    player.detachSurface();
                }
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // engine has let go of it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
            {

            }
        };

        playerListener = new ISavePlayer.SavePlayerListener() {
            @Override
            public void onProgress(int duration, int position, float progress)
            {
                // Called from the engine's background progress thread, not from the UI thread.
                if (controlView != null)
                {
                    controlView.updateProgress(position, duration, progress);
                }

            }

            @Override
            public void onPrepare()
            {
                if (listener != null)
                {
                    listener.onPrepare();
                }
                // The cover is removed only here, so the black screen stays up through loading and
                // after any failed prepare.
                coverView.setVisibility(GONE);
            }


            @Override
            public void onStart()
            {
                if (controlView != null)
                {
                    controlView.showPauseButton();
                }
            }

            @Override
            public void onPause()
            {
                if (controlView != null)
                {
                    controlView.showPlayButton();
                }
            }

            @Override
            public void onSeekComplete()
            {
                if (controlView != null)
                {
                    controlView.endSeeking();
                }
            }

            @Override
            public void onError()
            {
                if (listener != null)
                {
                    listener.onError();
                }
            }


        };

        player.setPlayerListener(playerListener);


        controlListener = new SaveControlView.SaveControlListener() {
            @Override
            public void onPause()
            {
                if (player != null)
                {
                    player.pause();
                }
            }

            @Override
            public void onPlay()
            {
                if (player != null)
                {
                    player.start();
                }

            }

            @Override
            public void onSeekStart()
            {
                if (player != null)
                {
                    // pauseIfPlaying leaves the engine's state at STARTED, so playback restarts by
                    // itself when the scrub seek completes unless a pause was requested.
                    player.pauseIfPlaying();
                }
            }

            @Override
            public void onSeekEnd(float progress)
            {
                if (controlView != null && player != null)
                {
                    // The time label is set from the ratio before the seek runs; with a 10000 ms
                    // duration and progress 0.25 it shows 2500 of 10000.
                    controlView.updateTime((long) (player.getDuration() * progress), player.getDuration());
                }
                if (player != null)
                {
                    player.seekToRatio(progress);
                }
            }

            @Override
            public void onSeekProgress(float progress)
            {
                if (controlView != null && player != null)
                {
                    controlView.updateTime((long) (player.getDuration() * progress), player.getDuration());
                }

                if (player != null)
                {
                    // Each drag step seeks live so the frame follows the finger; the release in
                    // onSeekEnd uses seekToRatio instead.
                    player.scrubTo(progress);
                }
            }

            @Override
            public void onShowControls()
            {
                if (listener != null)
                {
                    // onShowControls is passed on as listener.onResume and onBack as
                    // listener.onPlay.
                    listener.onResume();
                }
            }

            @Override
            public void onBack()
            {
                if (listener != null)
                {
                    listener.onPlay();
                }
            }
        };
    }

    public void setSavePlayerListen(SavePlayerListener listener)
    {
        this.listener = listener;
    }

    public interface SavePlayerListener
    {
        void onPrepare();

        void onResume();

        void onPlay();

        void onError();
    }

    /**
     * After this the engine is null and is never rebuilt here, so every playback method below
     * becomes a no-op.
     */
    public void releasePlayer()
    {
        if (player != null)
        {
            player.destroy();
        }
        player = null;

    }

    public void pausePlayback()
    {
        if (player != null)
        {
            // Sets the engine's pause flag as well, so a prepare that finishes later does not
            // start the video.
            player.requestPause();
        }
    }


    public void resumePlayback()
    {
        if (player != null)
        {
            player.resume();
        }
    }

    public void startPlayback()
    {
        if (player != null)
        {
            player.start();
        }
    }

    /**
     * The play button is shown first. The engine ignores the new source while an earlier prepare
     * is still running, but the texture is still resized from info.
     */
    public void setData(ISavePlayer.PlayInfo info)
    {
        if (controlView != null)
        {
            controlView.showPlayButton();
        }
        if (player != null)
        {
            player.setDataSource(info);
        }
        applyDataAspect(info);
    }


    public void hideControls()
    {
        if (controlView != null)
        {
            controlView.hideControls();
        }
    }


    public void showCover()
    {
        // The engine goes back to INITIALIZED with no source, so setData must be called again
        // before anything plays.
        coverView.setVisibility(VISIBLE);
        if (player != null)
        {
            player.resetPlayer();
        }
    }

    @Override
    public void setClickable(boolean clickable)
    {
        super.setClickable(clickable);
        // A non-clickable player shows the mask, which blocks touches to the controls beneath it.
        clickMask.setVisibility(clickable ? GONE : VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Kept so applyDataAspect can size the texture between layouts; both stay 0 until the
        // first layout.
        viewWidth = right - left;
        viewHeight = bottom - top;
        // Resized only on changed layouts. At 90 or 270 degrees the layout sizes are still
        // unrotated, so width/height is compared too. Example: a 1000x500 view with aspect 1.5 gives 2 >=
        // 1.5, so height is 500 and width is 750.
        if (textureView != null && changed)
        {
            layoutParams = (LayoutParams) textureView.getLayoutParams();
            if (getRotation() == 90 || getRotation() == 270)
            {
                if (viewWidth / (float) viewHeight >= aspectRatio)
                {
                    layoutParams.height = viewHeight;
                    layoutParams.width = (int) (aspectRatio * viewHeight);
                }
                else
                {
                    layoutParams.width = viewWidth;
                    layoutParams.height = (int) (viewWidth / aspectRatio);
                }
            }
            else
            {
                if (viewWidth / (float) viewHeight >= aspectRatio)
                {
                    layoutParams.height = viewHeight;
                    layoutParams.width = (int) (aspectRatio * viewHeight);
                }
                else
                {
                    layoutParams.width = viewWidth;
                    layoutParams.height = (int) (viewWidth / aspectRatio);
                }
            }
            layoutParams.gravity = Gravity.CENTER;
            textureView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fits the texture inside the last known view size at the ratio taken from info.position. For
     * example, a 1000x500 view with ratio 2.5 gives 2 < 2.5, so the width stays 1000 and the
     * height is 400.
     */
    private void applyDataAspect(ISavePlayer.PlayInfo dataSource)
    {

        aspectRatio = dataSource.position;
        // Before the first layout the sizes are 0, so only the ratio is stored and onLayout
        // applies it.
        if (viewWidth != 0 && viewHeight != 0)
        {

            layoutParams = (LayoutParams) textureView.getLayoutParams();


            if (viewWidth / (float) viewHeight >= aspectRatio)
            {
                layoutParams.width = layoutParams.height = viewHeight;
                layoutParams.width = (int) (aspectRatio * viewHeight);
            }
            else
            {
                layoutParams.height = layoutParams.width = viewWidth;
                layoutParams.height = (int) (viewWidth / aspectRatio);
            }
            layoutParams.gravity = Gravity.CENTER;
            textureView.setLayoutParams(layoutParams);
        }
    }
}

/*
 * Plays a local video file into a TextureView that fills this layout and can return the current
 * frame as a Bitmap. setVideoPath checks the file, reads its size and rotation, and then opens the
 * player on a Surface built from the TextureView's SurfaceTexture. That happens at once if the
 * texture already exists, otherwise in onSurfaceTextureAvailable. play() starts an opened player
 * or stores the request until the player is opened. updateTransform scales the texture by
 * scaleType, using the rotation-aware ratio from getVideoRatio.
 */
package com.elnenor.videosupportlibs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.elnenor.videosupportlibs.player.BasicMediaPlayer;
import com.elnenor.videosupportlibs.player.VideoPlayer2;

import java.io.File;

public class CoverVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    
    private Context context;
    private VideoPlayer2 player;
    private TextureView textureView;
    private Surface surface;
    private String videoPath;

    private int videoWidth;
    private int videoHeight;
    private int videoRotation;

    // 1: fit xy, 2: center crop, 3: fit center
    private int scaleType = 1;

    /**
     * Set once the player is opened on a surface and cleared when that surface is destroyed;
     * play() starts the player only while it is true.
     */
    private boolean prepared;
    /**
     * A play() request made before opening; both opening paths check it and replay it.
     */
    private boolean playWhenReady;

    public CoverVideoView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        player = new BasicMediaPlayer(context);
        player.init();
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams params = new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(textureView, params);
    }

    /**
     * Does nothing when no Surface exists, so it can run before every new wrap.
     */
    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Mode 1 sets the identity matrix, so the video is stretched to the view. Modes 3 and 2 scale
     * one axis by the ratio of the two ratios and shift by half the size lost or gained, which
     * keeps the picture centred. For a 1000x500 view (2.0) and 16:9 video (1.78), mode 3 gives
     * scaleX 0.89 and a 55 px shift, and mode 2 gives scaleY 1.125 and a -31 px shift. With no
     * view size or a zero ratio, the old transform stays.
     */
    private void updateTransform() {
        Matrix matrix = new Matrix();
        if (scaleType == 1) {
            textureView.setTransform(matrix);
        } else {
            int viewWidth = textureView.getWidth();
            int viewHeight = textureView.getHeight();
            float videoRatio = getVideoRatio();
            if (viewWidth != 0 && viewHeight != 0 && videoRatio != 0) {
                float viewRatio = (float) viewWidth / (float) viewHeight;
                float videoZoomScaleX = 1;
                float videoZoomScaleY = 1;
                if (scaleType == 3) {
                    if (viewRatio > videoRatio) {
                        videoZoomScaleX = videoRatio / viewRatio;
                    } else {
                        videoZoomScaleY = viewRatio / videoRatio;
                    }
                } else if (scaleType == 2) {
                    if (viewRatio > videoRatio) {
                        videoZoomScaleY = viewRatio / videoRatio;
                    } else {
                        videoZoomScaleX = videoRatio / viewRatio;
                    }
                }
                matrix.setScale(videoZoomScaleX, videoZoomScaleY);
                matrix.postTranslate((1 - videoZoomScaleX) / 2.0f * viewWidth, (1 - videoZoomScaleY) / 2.0f * viewHeight);
                textureView.setTransform(matrix);
            }
        }
    }

    /**
     * Returns displayed width over height. At rotation 0 or 180 the swap yields
     * videoWidth/videoHeight, so 1920x1080 gives 1.78. At 90 or 270 it yields
     * videoHeight/videoWidth, 0.5625. It returns 0 when the divisor is 0, such as before metadata
     * is read.
     */
    private float getVideoRatio() {
        int width = videoWidth;
        int height = videoHeight;
        if (videoRotation % 180 == 0) {
            width = videoHeight;
            height = videoWidth;
        }
        if (width == 0) {
            return 0;
        }
        return (float) height / width;
    }

    public void play() {
        if (prepared) {
            // Cleared before starting, so a stored request is honoured only once.
            playWhenReady = false;
            if (player != null) {
                player.start();
            }
        } else {
            playWhenReady = true;
        }
    }

    public Bitmap getBitmap() {
        return textureView.getBitmap();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Opens only once per surface: prepared blocks repeats until the surface is destroyed, and
        // a missing path defers opening to setVideoPath.
        if (!prepared && player != null && videoPath != null) {
            updateTransform();
            releaseSurface();
            surface = new Surface(surfaceTexture);
            player.reset();
            player.open(videoPath, surface);
            prepared = true;
            if (playWhenReady) {
                play();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets TextureView release the SurfaceTexture; clearing prepared makes the
        // next available texture reopen the player.
        prepared = false;
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setScaleType(int scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            // Without a texture, the new type is applied by the updateTransform run when the
            // player is next opened.
            if (textureView.isAvailable()) {
                updateTransform();
            }
        }
    }

    public void setVideoPath(String videoPath) {
        // Both checks throw before any field changes; metadata must be read before
        // updateTransform, which needs the size and rotation.
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException("the videoPath is null.");
        }
        File file = new File(videoPath);
        if (!file.exists() || file.length() <= 0) {
            throw new RuntimeException("the file: " + videoPath + " is not exist.");
        }
        this.videoPath = videoPath;
        readVideoMetadata(videoPath);
        // An existing texture gets no further onSurfaceTextureAvailable call, so the player is
        // opened here.
        if (textureView.isAvailable()) {
            updateTransform();
            surface = new Surface(textureView.getSurfaceTexture());
            player.reset();
            player.open(videoPath, surface);
            prepared = true;
            if (playWhenReady) {
                play();
            }
        }
    }

    /**
     * 设置播放器的音量
     * @param volume
     */
    public void setVolume(@FloatRange(from = 0.0, to = 1.0) float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * A missing key makes Integer.valueOf throw; the exception is printed and fields not yet
     * assigned keep earlier values, which is 0 on a fresh view.
     */
    private void readVideoMetadata(String path) {
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            String strWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String strHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String strRotate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoWidth = Integer.valueOf(strWidth);
            videoHeight = Integer.valueOf(strHeight);
            videoRotation = Integer.valueOf(strRotate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mmr != null) {
                try { mmr.release(); } catch (java.io.IOException ignored) { }
            }
        }

    }

}

/*
 * Full-screen splash view that shows an image or a video from a path or URL, with an optional
 * bottom bar built by the listener and an ad tag in the top-right corner. load picks the media
 * kind. Sources starting with "http" are fetched as images with Glide. Local files that
 * BitmapFactory cannot identify are played as video. Any other local path is drawn as an image by
 * FullScreenView. For video, the MediaPlayer gets its data source and is prepared only inside
 * surfaceCreated, and pause and resume carry the play position between them. release frees the
 * bitmap, the player and the surface callback.
 */
package com.elnenor.admasterlibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BootView extends FrameLayout {

    //region 私有成员
    private String source;
    /**
     * When false, the first completed prepare does not start playback and sets this to true, so a
     * later prepare, for example after the surface is recreated, does start it.
     */
    private boolean autoPlay;
    private boolean stretch;
    private BootViewListener listener;

    private FullScreenView fullScreenView;

    private MediaPlayer mediaPlayer;
    private AutoFitSurfaceView videoView;
    private int videoWidth;
    private int videoHeight;
    /**
     * Saved by pause and used as the seek target by resume and by each prepare; it stays 0 until
     * the first pause.
     */
    private int playPosition;
    private boolean prepared;
    /**
     * Set when playback reaches the end; after that, a re-prepare does not seek back to
     * playPosition.
     */
    private boolean completed;
    //endregion

    //region 构造函数
    public BootView(@NonNull Context context) {
        super(context);
    }

    public BootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region 方法重载
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Posted rather than run at once, and layoutVideo reads the new bounds through getWidth
        // and getHeight when the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                layoutVideo(videoWidth, videoHeight);
            }
        });
    }

    public void resume()
    {
        if(mediaPlayer != null)
        {
            // Seeks back to the position saved by pause before starting; without a prior pause
            // this restarts from 0.
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();
        }
    }

    public boolean hasPlayer(){
        if(mediaPlayer != null){
            return true;
        }
        return false;
    }

    public void pause()
    {
        if(mediaPlayer != null)
        {
            // Saved before pausing so resume can seek back to it.
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }
    //endregion

    //region 公共方法

    public void load(String path, BootViewListener listener)
    {
        load(path, true, false, listener);
    }

    public void load(String path, boolean autoPlay, boolean stretch, BootViewListener listener)
    {
        this.source = path;
        this.autoPlay = autoPlay;
        this.stretch = stretch;
        this.listener = listener;

        boolean remote = false;
        boolean video = false;
        if(this.source != null)
        {
            // The match ignores case and is a plain prefix test, so "https" URLs also count as
            // remote.
            if(this.source.toLowerCase().startsWith("http"))
            {
                remote = true;
            }
            else
            {
                // 本地文件无法按图片解码时当作视频
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // A bounds-only decode reads just the header without allocating pixels. A null
                // MIME type means BitmapFactory could not identify the file, and such files,
                // including missing ones, are treated as video.
                BitmapFactory.decodeFile(this.source, options);
                if (options.outMimeType == null) {
                    video = true;
                }
            }
        }

        if(video)
        {
            try
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this.source);
                //视频宽度
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                //视频高度
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // Integer.valueOf throws when a metadata key is absent; the exception is caught
                // and the dimensions keep their earlier values, 0 on a first load.
                videoWidth = Integer.valueOf(width);
                videoHeight = Integer.valueOf(height);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }

            videoView = new AutoFitSurfaceView(getContext());
            videoView.setAspectRatio(videoWidth / (float) videoHeight);
            layoutVideo(videoWidth, videoHeight);
            // Media views go in at index 0 so that the bottom bar and the ad tag, added later,
            // draw on top of them.
            addView(videoView, 0);

            if(this.listener != null)
            {
                // Video first reports 4 (loading), and the info listener reports 0 once the first
                // frame renders; an image reports 0 at once.
                this.listener.onStateChanged(4);
            }

            videoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(BootView.this.listener != null)
                    {
                        BootView.this.listener.onClick2();
                    }
                }
            });

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && BootView.this.listener != null)
                            {
                                BootView.this.listener.onStateChanged(0);
                            }
                            return true;
                        }
                    });

                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            completed = true;
                        }
                    });

                    // Restores the saved position on a re-prepare unless the video has already
                    // finished.
                    if(!completed)
                    {
                        mediaPlayer.seekTo(playPosition);
                    }

                    if(BootView.this.autoPlay)
                    {
                        mediaPlayer.start();
                    }
                    else
                    {
                        BootView.this.autoPlay = true;
                    }

                    prepared = true;
                }
            });
            // No data source is set here: surfaceCreated resets the player, sets the source and
            // calls prepareAsync once the surface exists.
            surfaceHolder = videoView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
        }
        else
        {
            fullScreenView = new FullScreenView(getContext());
            LayoutParams params = new LayoutParams(-1, -1);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // The image leaves a strip of bottomBarHeight at the bottom for the listener's bottom
            // view.
            params.bottomMargin = this.bottomBarHeight;
            addView(fullScreenView, 0, params);

            if(this.source != null && remote)
            {
                Glide.with(getContext()).asBitmap().load(this.source).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The check covers a Glide load that finishes after release has set
                        // fullScreenView to null.
                        if(fullScreenView != null)
                        {
                            fullScreenView.setImage(resource, BootView.this.stretch);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
            else
            {
                // Local paths, and a null source, go straight to FullScreenView's own decode.
                fullScreenView.setImage(this.source, this.stretch);
            }


            fullScreenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(BootView.this.listener != null)
                    {
                        BootView.this.listener.onClick2();
                    }
                }
            });


            if(this.listener != null)
            {
                this.listener.onStateChanged(0);
            }
        }

        this.addBottomView();
        this.addAdTag();
    }

    public void release()
    {
        if(this.fullScreenView != null)
        {
            this.fullScreenView.clearImage();
            this.fullScreenView = null;
        }

        if(this.mediaPlayer != null)
        {
            try
            {
                // setDisplay and stop each have their own try, so a player in a state that rejects
                // them still gets reset and released.
                this.mediaPlayer.setDisplay(null);
            }
            catch(Throwable e)
            {
            }
            try
            {
                this.mediaPlayer.stop();
            }
            catch(Throwable e)
            {
            }
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        if(this.surfaceHolder != null)
        {
            // Removing the callback keeps a later surface creation from touching a released
            // player.
            this.surfaceHolder.removeCallback(surfaceCallback);
            this.surfaceHolder = null;
        }

        // With the listener cleared, later taps and render-start events reach no one.
        this.listener = null;
    }
    //endregion

    //region 私有方法
    private void layoutVideo(int vW, int vH)
    {
        if(this.videoView != null)
        {
            int pW = getWidth();
            int pH = getHeight();
            if(pW > 0 && pH > 0)
            {
                LayoutParams params;
                if(vW > 0 && vH > 0)
                {
                    // Cover fit over the area above the bottom bar: the larger of the two ratios
                    // is used, and the overflow is centred off-screen. With a 1080x2340 parent, a
                    // 500-pixel bar and a 720x1280 video, the ratios are 1.5 and 1.4375. The video
                    // becomes 1080x1920 with a top margin of (2340-500-1920)/2 = -40.
                    float scale1 = pW / (float)vW;
                    float scale2 = (pH -  this.bottomBarHeight) / (float)vH;
                    float scale = scale1 > scale2 ? scale1 : scale2;

                    int width = (int)Math.ceil(vW * scale);
                    int height = (int)Math.ceil(vH * scale);

                    int leftMargin = (pW - width) / 2;
                    int topMargin = (pH - this.bottomBarHeight - height) / 2;

                    params = new LayoutParams(width, height);
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.leftMargin = leftMargin;
                    params.topMargin = topMargin;
                }
                else
                {
                    // With unknown video dimensions, the view simply fills the parent.
                    params = new LayoutParams(-1, -1);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                }

                this.videoView.setLayoutParams(params);
            }
        }
    }

    private void addAdTag()
    {
        ImageView adView = new ImageView(getContext());
        adView.setImageResource(R.drawable.admasterlibs_ad_tip);
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.rightMargin = ShareData.PxToDpi_xhdpi(6);
        // On a notched screen with a visible status bar, the tag moves lower to clear it; the
        // check casts the view's context to Activity.
        if(ShareData.m_HasNotch && ShareData.hasStatusBar((Activity) getContext()))
        {
            params.topMargin = ShareData.PxToDpi_xhdpi(50);
        }
        else
        {
            params.topMargin = ShareData.PxToDpi_xhdpi(6);
        }
        addView(adView, params);
    }

    private void addBottomView()
    {
        if(this.listener != null)
        {
            View bottomView = this.listener.createBottomView(getContext());
            if(bottomView != null)
            {
                // Its height matches the strip reserved in image layout and in video scaling.
                LayoutParams params = new LayoutParams(-1, this.bottomBarHeight);
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;

                addView(bottomView, params);
            }
        }
    }
    //endregion

    //region 私有成员
    private SurfaceHolder surfaceHolder;

    /**
     * 232 xhdpi pixels, converted to this screen by ShareData.
     */
    public final int bottomBarHeight = ShareData.PxToDpi_xhdpi(232);

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            //设置显示
            if(mediaPlayer != null)
            {
                mediaPlayer.setDisplay(surfaceHolder);
                try
                {
                    // Reset before each setDataSource so that a recreated surface prepares the
                    // player again from a clean state. Each step has its own try, so a failed
                    // setDataSource does not prevent the prepareAsync attempt.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(source);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
                try
                {
                    mediaPlayer.prepareAsync();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        }
    };
    //endregion

    public interface BootViewListener
    {
        /*0 正常可走, 4:视频正在加载*/
        void onStateChanged(int state);

        void onClick2();

        View createBottomView(Context context);

    }
}

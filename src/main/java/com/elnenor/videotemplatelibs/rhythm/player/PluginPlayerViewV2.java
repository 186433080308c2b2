/*
 * Hosts the player surface: a GLSurfaceView drawn by VideoRenderer, with a MyFrameSizeView overlay
 * stacked above it whose touch events are forwarded to a PlayerController. RenderPipeline holds
 * the gesture display settings and is handed to the renderer. Its scaling changes, like playback
 * status and seek completion, reach the app's listeners only through one main-looper Handler keyed
 * by message codes. Every controller call is skipped while the controller is null. The playback
 * clock feeds both getAudioCurrentTime and the progress callback.
 */
package com.elnenor.videotemplatelibs.rhythm.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.media.core.graphics.canvas.adjust.AspectRatios;
import app.media.core.graphics.canvas.adjust.RenderPipeline;

import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.rhythm.ImagePreloader;
import com.elnenor.videotemplatelibs.rhythm.MyFrameSizeView;
import com.elnenor.videotemplatelibs.rhythm.TimestampHolder;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.player.callback.GestureCallback;
import com.elnenor.videotemplatelibs.rhythm.player.callback.PlaybackCallback;
import com.elnenor.videotemplatelibs.rhythm.player.control.PlayerController;
import com.elnenor.videotemplatelibs.rhythm.player.control.PlayerHost;
import com.elnenor.videotemplatelibs.rhythm.renderer.VideoRenderer;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

/**
 * Description: 视频播放View<br>
 */
public class PluginPlayerViewV2 extends ConstraintLayout implements PlayerHost {
    //渲染部分
    private PlayerController playerController;
    /**
     * Shared with the renderer as its display config; its scaling callback posts to the handler.
     */
    private RenderPipeline gestureHelper;
    private GLSurfaceView glView;
    private VideoRenderer glRenderer;
    /**
     * Playback time source for getAudioCurrentTime and the progress callback.
     */
    private TimestampHolder playbackClock;
    private MyFrameSizeView frameSizeView;
    /**
     * setFrameSizeType resets its ratio and each image's frame state; when it is null, only the
     * overlay and renderer sizes change.
     */
    private MusicRhythmData musicData;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * posts the message.
     */
    private Handler handler;
    private StatusListener statusListener;

    //手势部分
    private MyFrameSizeView.MaskAnimListener maskAnimListener;
    private MyFrameSizeView.GestureListener gestureDetector;

    //调整画面业务监听
    private GestureScaleListener adjustGestureListener;
    private SeekListener seekListener;


    /**
     * Gets message 5555; while one is set, it replaces the default refreshFrame on seek
     * completion, so it must refresh the frame itself.
     */
    public interface SeekListener {
        void onSeekComplete();
    }

    /**
     * Called on the main thread from the handler: 7776 prepare, 7777 pause, 7778 progress, 7779
     * finish.
     */
    public interface StatusListener {
        /**
         * 准备工作完成，可以播放了
         */
        void onPrepare();

        /**
         * 暂停
         */
        void onPause();

        /**
         * timestamp is the playback clock as read when the message is handled, not when it was
         * posted.
         */
        void onProgress(long timestamp);

        void onFinish();
    }

    /**
     * Notified on the main thread, through message 3333, with the latest scaling flag from
     * RenderPipeline.
     */
    public interface GestureScaleListener {
        void onGestureChanged(boolean isScale);
    }


    public PluginPlayerViewV2(Context context) {
        super(context);
        // Runs before any media object is built and gives AVUtils the asset manager of this view's
        // context.
        AVUtils.setAssetManager(getContext().getAssets());

        gestureHelper = new RenderPipeline();
        gestureHelper.setSensitivity(2.0F);
        // Called from the pipeline; the flag is handed to the main thread instead of calling the
        // listener directly.
        gestureHelper.setOnGestureListener(new RenderPipeline.GestureChangeListener() {
            @Override
            public void onGestureChanged(boolean isScaling) {
                if (handler != null) {
                    // Dropping a still-queued 3333 first means a burst of changes delivers only
                    // the newest flag.
                    handler.removeMessages(3333);
                    handler.obtainMessage(3333, isScaling).sendToTarget();
                }
            }
        });
        // Built before initViews, which installs it as the GL view's renderer; it takes the
        // pipeline as its display config.
        glRenderer = new VideoRenderer(context);
        glRenderer.setDisplayConfig(gestureHelper);
        new AudioPlayer();
        playbackClock = new TimestampHolder(false, 0L);
        new ImagePreloader(context, 3, 3, false);
        // The handler and gesture listeners are created before initViews, which attaches
        // gestureDetector and maskAnimListener to the overlay; if they were created later, the
        // overlay would receive nulls.
        initHandler();
        initGestureListeners();
        initViews(context);
    }

    private void initGestureListeners() {
        maskAnimListener = new MyFrameSizeView.MaskAnimListener() {
        };
        // Maps the touch lifecycle: down and up bracket a gesture, a second finger starts a scale
        // and a pointer change ends it, while moves and scale factors pass straight through.
        gestureDetector = new MyFrameSizeView.GestureListener() {
            @Override
            public void onUp() {
                if (playerController != null) {
                    playerController.endGesture();
                }
            }

            @Override
            public void onDown() {
                if (playerController != null) {
                    playerController.beginGesture();
                }
            }

            @Override
            public void onPointerChange() {
                if (playerController != null) {
                    playerController.endScale();
                }
            }

            @Override
            public void onSecondPointerDown() {
                if (playerController != null) {
                    playerController.beginScale();
                }
            }

            @Override
            public void onMove(float dx, float dy) {
                if (playerController != null) {
                    playerController.move(dx, dy);
                }
            }

            @Override
            public void onScale(float scaleFactor) {
                if (playerController != null) {
                    playerController.scale(scaleFactor);
                }
            }
        };
        new PlaybackCallback() {
        };
        new GestureCallback() {
        };
    }

    private void initViews(Context context) {
        glView = new GLSurfaceView(context);
        glView.setId(View.generateViewId());
        // The EGL client version comes from GlUtil2 and must be set before setRenderer, as
        // GLSurfaceView requires.
        glView.setEGLContextClientVersion(GlUtil2.getGlVersionInt(context));
        glView.setRenderer(glRenderer);
        // Frames are drawn only when a render is requested or the surface changes, not
        // continuously.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Asks to keep the EGL context across pause so GL resources need not be rebuilt on resume,
        // where the device allows it.
        glView.setPreserveEGLContextOnPause(true);
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params1.leftToLeft = ConstraintSet.PARENT_ID;
        params1.topToTop = ConstraintSet.PARENT_ID;
        // Added first so it sits beneath the overlay, which is added later and therefore draws and
        // takes touches on top.
        addView(glView, params1);

        frameSizeView = new MyFrameSizeView(context);
        // The overlay starts locked, hidden and at frame size 1; while GONE it neither draws nor
        // receives touches, so no gesture reaches the controller.
        frameSizeView.setUILock(true);
        frameSizeView.setVisibility(GONE);
        frameSizeView.setFrameSize(1);
        frameSizeView.setGestureDetector(gestureDetector);
        frameSizeView.setMaskAnimListener(maskAnimListener);
        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.leftToLeft = ConstraintSet.PARENT_ID;
        params2.topToTop = ConstraintSet.PARENT_ID;
        addView(frameSizeView, params2);
    }

    private void setState(PlayerController state) {
        playerController = state;
    }


    /**
     * 刷新画面。
     */
    public void refreshFrame() {
        // Redrawing is done by resuming the controller; this is also the default action on seek
        // completion when no SeekListener is set.
        if (playerController != null) {
            playerController.resume();
        }
    }

    /**
     * @return 当前播放音乐的时间
     */
    public long getAudioCurrentTime() {
        if (playbackClock != null) {
            return playbackClock.getTimestamp();
        }
        // 0 only when no clock exists; the constructor always creates one.
        return 0;
    }

    /**
     * @return 当前图片索引
     */
    public int getCurrentImageIndex() {
        // -1 means no controller is set.
        return playerController != null ? playerController.getCurrentIndex() : -1;
    }


    /**
     * 设置画幅比例
     *
     * @param type 类型
     */
    public void setFrameSizeType(PictureRatio type) {
        if (musicData != null) {
            musicData.setRatio(type);
        }
        // Null images and null frame bases are skipped; each remaining frame loses its rotation
        // and gesture offsets and is set to scale type 1.
        if (musicData != null && musicData.images != null) {
            for (int i = 0, size = musicData.images.size(); i < size; i++) {
                Image info = musicData.images.get(i);
                if (info == null) {
                    continue;
                }
                FrameBase frameBase = info.getFrameBase();
                if (frameBase == null) {
                    continue;
                }
                frameBase.reset();
                frameBase.setDegree(0);
                frameBase.resetGestureParams();
                frameBase.setScaleType(1);
            }
        }
        // The ratio becomes one integer size code, passed both to the overlay's setFrameSize and
        // to the renderer's setFrameRate so the two stay in step.
        int sizeType = AspectRatios.getFrameSize(type);
        if (frameSizeView != null) {
            frameSizeView.setFrameSize(sizeType);
        }
        if (glRenderer != null) {
            glRenderer.setFrameRate(sizeType);
        }
    }

    /**
     * 调整模式下，设置指定的图片索引.
     *
     * @param index 图片索引
     */
    public void setImageIndexInAdjustMode(int index) {
        if (playerController != null) {
            // Always passes lock as false to the controller.
            playerController.setImageIndex(index, false);
        }
    }

    /**
     * 设置缩放监听器
     *
     * @param listener 缩放监听器
     */
    public void setOnAdjustGestureScaleListener(GestureScaleListener listener) {
        adjustGestureListener = listener;
    }

    /**
     * 设置跳转操作监听器，设置监听器后需要调用refreshFrame来刷新界面。
     *
     * @param listener 跳转监听器
     */
    public void setOnSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    /**
     * 设置播放状态监听器
     *
     * @param listener 状态监听器
     */
    public void setPlayerStatusListener(StatusListener listener) {
        statusListener = listener;
    }


    /**
     * 设置主画幅的缩放类型
     *
     * @param scaleType 缩放类型
     */
    public void setScaleType(int scaleType) {
        if (playerController != null) {
            playerController.setScaleType(scaleType);
        }
    }

    /**
     * 设置镜头扫过强度
     *
     * @param strength 镜头扫过强度
     */
    public void setSweptAngle(float strength) {
        if (playerController != null) {
            playerController.setSweptAngle(strength);
        }
    }

    private void initHandler() {
        // Every event below is delivered here on the main looper. Returning true marks each
        // message handled, so Handler's own handleMessage is not run, and unknown codes are
        // ignored.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 3333:
                        if (adjustGestureListener != null) {
                            // obj must be a Boolean, as the pipeline callback posts it; any other
                            // type would throw ClassCastException.
                            adjustGestureListener.onGestureChanged((Boolean) msg.obj);
                        }
                        break;
                    case 7778:
                        if (statusListener != null) {
                            // The time is read now, on the main thread, so a delayed message
                            // reports the current clock rather than its value at posting.
                            statusListener.onProgress(getAudioCurrentTime());
                        }
                        break;
                    case 7779:
                        if (statusListener != null) {
                            statusListener.onFinish();
                        }
                        break;
                    case 7777:
                        if (statusListener != null) {
                            statusListener.onPause();
                        }
                        break;
                    case 7776:
                        if (statusListener != null) {
                            statusListener.onPrepare();
                        }
                        break;
                    case 5555:
                        // A SeekListener takes over completely; without one, the view refreshes
                        // the frame itself.
                        if (seekListener != null) {
                            seekListener.onSeekComplete();
                        } else {
                            refreshFrame();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
}

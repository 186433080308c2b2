/*
 * Hosts a GL render view with a black mask view on top and drives a two-track player through a
 * list of clips, previewing either the whole sequence, one clip alone (single mode) or one
 * transition (inTransition). The clip list is held twice by index: videoInfos carries each clip's
 * transform and render state, playItems carries its source, duration, mute flag and transition
 * slots. Calls made before the render surface exists are recorded in pending flags and replayed
 * when onSurfaceCreated sets prepared. Player progress, seek, start, finish and per-frame
 * callbacks keep currentIndex current and push the drawn pair of clips to the render view through
 * updateClipPair. setPlayRatio fixes the crop rectangle and its GL offsets, which the transform,
 * capture and save methods all read.
 */
package com.elnenor.video.render2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.resource.FilterRes;
import com.elnenor.video.effect.gl.FrameState;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.render2.adjust.AdjustItem;
import com.elnenor.video.render2.transition.TransitionItem;
import com.elnenor.video.render2.transition.TransitionSpeed;
import com.elnenor.video.save.VideoSaveParams;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.videosupportlibs.player.MediaPlayerEngine;
import com.elnenor.videosupportlibs.player.MultiPlayer;
import com.elnenor.videosupportlibs.player.PlayItem;
import com.elnenor.videosupportlibs.player.PlayerFactory;
import com.elnenor.videosupportlibs.player.PlayerHelper;
import com.elnenor.videosupportlibs.player.Slot;
import com.elnenor.videosupportlibs.player.SurfaceTextureHolder;
import com.elnenor.videosupportlibs.player.VideoPlayer;
import com.elnenor.videosupportlibs.player.VideoPlayer2;
import com.elnenor.videosupportlibs.player.VideoPlayer3;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The render view is added before the mask view, so the mask is drawn over the video.
 */
public class GLVideoView extends FrameLayout implements PlayCallbacks {

    /**
     * onReady fires at the end of onSurfaceCreated, after any deferred play or restart has
     * started; it is not fired once release has set the state to 4.
     */
    public interface SurfaceCreateListener {
        void onReady();
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Returns the live internal list, not a copy; it must stay index-aligned with playItems, so
     * callers should not add or remove entries through it.
     */
    public List<VideoPlayInfo> getVideoInfos() {
        return videoInfos;
    }

    /**
     * The surface getters report the crop rectangle in screen pixels; they stay 0 until
     * setPlayRatio is first called with a new ratio.
     */
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getSurfaceLeft() {
        return surfaceLeft;
    }

    public int getSurfaceTop() {
        return surfaceTop;
    }

    /**
     * The two lists stay in step: entry i of each describes the same clip. The methods that add,
     * remove, replace or reorder clips update both together.
     */
    private List<VideoPlayInfo> videoInfos = new ArrayList<>();
    private List<PlayItem> playItems = new ArrayList<>();

    /**
     * Set to null by release, like player.
     */
    private RenderView renderView;

    /**
     * True from onSurfaceCreated until onSurfaceDestroyed; play, restart and previewClip only act
     * on the player while it is true.
     */
    private boolean prepared = false;
    /**
     * Set when play is called before the surface is ready; onSurfaceCreated clears it and starts
     * playback.
     */
    private boolean pendingPlay = false;
    /**
     * Set when restart is called before the surface is ready; onSurfaceCreated handles it only if
     * no deferred play is pending.
     */
    private boolean pendingReset = false;
    /**
     * Set by pauseIfPlaying while playback is still deferred, so startPlayback pauses immediately
     * after starting.
     */
    private boolean pendingLooping = false;
    /**
     * Track handed to setStartPosition by the next startPlayback, which then resets it to 0;
     * setStartIndex only changes it while idle.
     */
    private int startIndex = 0;

    private VideoPlayer3 player;
    /**
     * 当前位置
     */
    private int selectedIndex = 0;
    /**
     * When not -1, startPlayback previews this clip in single mode instead of starting the
     * sequence, then clears it.
     */
    private int pendingIndex = -1;
    /**
     * 是否单视频模式
     */
    private boolean singleMode;
    /**
     * 是否循环播放
     */
    private boolean isLooping = true;
    /**
     * 音量
     */
    private float volume = 1;
    /**
     * 播放状态：0 空闲，1 播放中，2 暂停，4 已释放
     */
    private int playState = 0;

    /**
     * Position, in PlayItem duration units, where a transition preview seeks into the first clip;
     * for a 5000 clip with a 1000 transition it is 4000.
     */
    private long transitionOffset;
    /**
     * Progress value at which onProgress restarts the transition preview loop; 1.1 leaves the
     * restart to onItemFinish, and Float.MAX_VALUE is used for end transitions.
     */
    private float transitionProgressEnd;

    /**
     * Mark a boundary transition preview: before the first clip, or after the last real clip. Both
     * are false for a transition between two clips.
     */
    private boolean isStartTransition;
    private boolean isEndTransition;
    /**
     * 是否在转场中
     */
    private boolean inTransition;
    /**
     * 转场持续时间
     */
    private int transitionDuration;
    /**
     * 是否使用硬件解码
     */
    private boolean hardwareDecode = false;
    /**
     * 是否允许 seek
     */
    private boolean canSeek = true;

    /**
     * The newest seek asked for while another is still in flight; -1 means none queued. Only one
     * request is kept, so earlier queued ones are overwritten.
     */
    private int pendingSeekIndex = -1;
    private long pendingSeekTime = -1;

    /**
     * Boundary being previewed: for a transition between clips it is the index of the second clip,
     * for an end transition the count of real clips; -1 when no preview runs.
     */
    private int transitionIndex = -1;
    /**
     * Speed given to TransitionItem.createPair; changeTransition forces it to 1 for transitions
     * shorter than 1000, and the value then persists.
     */
    @TransitionSpeed
    private int transitionSpeed = 0;

    /**
     * Allocated by setVideoInfoList with one zeroed entry per gap between clips.
     */
    private int[] transitionSpeeds;

    /**
     * Crop width divided by crop height, from setPlayRatio; the transform methods receive it with
     * the screen ratio.
     */
    private float aspectRatio;
    /**
     * The crop's top-left corner in GL coordinates (-1..1 across the screen), computed in
     * setPlayRatio and passed to every transform call.
     */
    private float glOffsetX;
    private float glOffsetY;
    private int surfaceWidth;
    private int surfaceHeight;
    private int surfaceLeft;
    private int surfaceTop;
    private Context context;

    private PlayListenerHub playListeners;
    /**
     * When true, the last entry of both lists is the ending image added by setEndScreen; the
     * apply-to-all and save methods stop one entry short.
     */
    private boolean hasEndScreen;
    /**
     * 屏幕宽度
     */
    private int screenWidth = ShareData.m_screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight = ShareData.m_screenHeight;
    /**
     * 0 means no ratio chosen yet, and setVideoInfos then skips the size refresh; setPlayRatio
     * accepts only the codes in its switch.
     */
    private int playRatio = 0;
    private SurfaceCreateListener surfaceCreateListener;
    public BlackMaskView maskView;
    /**
     * True when setVideoInfoList received exactly one entry; the per-gap speed array is then not
     * built.
     */
    private boolean singleVideo;

    public GLVideoView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * initViews must run here because every field it sets, including the player, is read by the
     * other methods.
     */
    public GLVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    /**
     * Sums the clip durations. For an item whose end slot is an instant transition, that slot's
     * duration is subtracted.
     */
    private long getTotalDuration() {
        // For example items of 3000 and 4000, where the first ends in an instant transition of
        // 500, sum to 6500; the end screen entry is counted like any other item.
        long duration = 0L;
        for (PlayItem playItem : playItems) {
            duration += playItem.duration;
            if (playItem.endSlot != null && TransitionItem.isInstantTransition(playItem.endSlot.getId()))
                duration -= playItem.endSlot.getDuration();
        }
        return duration;
    }

    /**
     * The index is not checked; the public wrappers bound-check it. Effects are keyed by playId,
     * so they follow a clip when it is moved, and each clip gets the result of its own newInstance
     * call.
     */
    private void applyAdjust(int index, AdjustItem adjust) {
        VideoPlayInfo playInfo = videoInfos.get(index);
        renderView.setAdjustItem(playInfo.playId, adjust.newInstance());
        renderIfPaused();
    }

    private void applyBeauty(int index, BeautyShapeBean bean) {
        VideoPlayInfo playInfo = videoInfos.get(index);
        renderView.setBeautyShape(playInfo.playId, bean);
        renderIfPaused();
    }

    private void applyFilter(int index, FilterRes filter) {
        VideoPlayInfo playInfo = videoInfos.get(index);
        renderView.setFilter(playInfo.playId, filter);
        renderIfPaused();
    }

    /**
     * Leaves transition preview: clears the player, unsets the render flag that changeTransition
     * raised and zeroes the timing fields. An end transition's index is stepped back to the last
     * real clip so previewClip gets a valid clip index; with postRender true that clip is then
     * previewed alone. Surface destruction passes false since there is no surface to play into.
     */
    private void endTransition(boolean postRender) {
        if (!inTransition) {
            return;
        }

        inTransition = false;

        player.clear();
        renderView.setBoolParam(false);

        transitionDuration = 0;
        transitionOffset = 0;
        transitionProgressEnd = 0;

        isStartTransition = false;
        if (isEndTransition) {
            isEndTransition = false;
            transitionIndex--;
        }

        int oldIndex = transitionIndex;
        if (postRender) {
            previewClip(oldIndex);
        }
        transitionIndex = -1;
    }

    /**
     * Index is not bound-checked, so an invalid one throws from ArrayList.get.
     */
    public float[] getClipMatrix(int index) {
        VideoPlayInfo playInfo = videoInfos.get(index);
        return playInfo.computeInverseMatrix(glOffsetX, glOffsetY);
    }

    /**
     * Builds the child views and the player and wires the player's three listeners and the render
     * view's two callbacks; all of them read this view's fields.
     */
    private void initViews() {
        playListeners = new PlayListenerHub();
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        renderView = new RenderView(context);
        renderView.setOnSurfaceListener(surfaceCallback);
        renderView.setOnFrameListener(frameCallback);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(renderView, params);

        // Each createPlayers call returns two engine instances, and hardwareDecode is read at that
        // moment, not when the factory is built.
        PlayerFactory factory = new PlayerFactory() {
            @NonNull
            @Override
            public VideoPlayer2[] createPlayers(Context context) {
                return hardwareDecode ? new VideoPlayer2[]{new VideoPlayer(context), new VideoPlayer(context)}
                        : new VideoPlayer2[]{new MediaPlayerEngine(context), new MediaPlayerEngine(context)};
            }
        };
        player = new VideoPlayer3(context, factory);
        player.setOnTransitionListener(transitionListener);
        player.setOnMultiPlayListener(multiPlayListener);
        player.setOnProgressListener(progressListener);

        // 创建遮罩视图
        maskView = new BlackMaskView(context);
        maskView.setColor(0xFF141414);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView, lp);
    }

    /**
     * 重置场景
     */
    private void resetSeek() {
        // Used by seekTo for a position-0 seek in single mode: drops any queued seek, unblocks
        // seeking and rewinds track 0.
        canSeek = true;
        // 清除需要 seek 的参数
        pendingSeekIndex = -1;
        pendingSeekTime = -1;
        // 回到起始位置
        player.seekTo(0, 0);
    }

    /**
     * 如果是暂停状态，请求渲染一帧
     */
    private void renderIfPaused() {
        // While playing, frames arrive on their own; in the paused state (2) an explicit render is
        // needed for an edit to become visible.
        if (playState == 2) {
            renderView.requestRender();
        }
    }

    /**
     * Recomputes every clip transform for the current crop, redraws the current pair and repaints
     * if paused; called after the crop or the clip list changes.
     */
    private void refreshAll() {
        updateAllInfoSizes();
        updateClipPair();
        renderIfPaused();
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // A pending single-clip preview takes priority over sequence playback.
        if (pendingIndex != -1) {
            previewClip(pendingIndex);
            pendingIndex = -1;
            return;
        }
        int offset = startIndex;
        startIndex = 0;
        // The player receives a snapshot array of all items, transition slots included, so the
        // whole sequence plays with its transitions.
        final PlayItem[] playItems = this.playItems.toArray(new PlayItem[0]);
        player.setFilters(playItems);
        player.setStartPosition(offset);
        player.play();
        playState = 1;
        // A pause requested while playback was deferred is honoured right after play.
        if (pendingLooping) {
            pauseIfPlaying();
        }
    }

    public void addOnPlayListener(EventListener l) {
        playListeners.addOnPlayListener(l);
    }

    public void addOnProgressListener(ProgressListener listener) {
        playListeners.addOnProgressListener(listener);
    }

    /**
     * Previews one transition. Boundary index i sits between clips i-1 and i; 0 and the index just
     * after the last real clip are handed to startTransitionAt.
     */
    public void changeTransition(int index, int transitionId) {
        int size = playItems.size();
        // Excludes the end screen; with three clips plus the end screen, size 4 gives finalSize 3,
        // the boundary after the third clip.
        int finalSize = hasEndScreen ? size - 1 : size;
        if (index == 0 || index == finalSize) {
            startTransitionAt(index, transitionId);
            return;
        }

        isEndTransition = false;
        isStartTransition = false;

        // The same boundary is already previewed: only the pair is rebuilt and the loop restarted,
        // without re-seeking.
        if (inTransition && index == transitionIndex) {
            pauseIfPlaying();

            int oldIndex = index - 1;
            TransitionItem[] items = TransitionItem.createPair(transitionId, transitionSpeed, false);
            playItems.get(oldIndex).endSlot = items[0];
            playItems.get(oldIndex + 1).startSlot = items[1];
            player.setTransition(items[0], items[1]);

            renderView.resumeRender();
            player.restart();
            playState = 1;
            return;
        }

        // Out-of-range boundaries return here after the boundary flags were already cleared.
        if (index < 1 || index >= videoInfos.size()) {
            return;
        }

        pauseIfPlaying();

        inTransition = true;
        renderView.setBoolParam(true);
        transitionIndex = index;

        int oldIndex = index - 1;
        int newIndex = index;
        PlayItem oldItem = playItems.get(oldIndex);
        PlayItem newItem = playItems.get(newIndex);
        // 计算转场持续时间
        long duration = Math.min(oldItem.duration, newItem.duration);
        // The shorter clip caps the length at 1000 and is truncated to hundreds below that: 2500
        // gives 1000, 750 gives 700, 80 gives 0.
        transitionDuration = duration < 1000 ? (int) duration / 100 * 100 : 1000;
        if (transitionDuration < 1000) {
            transitionSpeed = 1;
        }
        TransitionItem[] items = TransitionItem.createPair(transitionId, transitionSpeed, false);
        oldItem.endSlot = items[0];
        newItem.startSlot = items[1];
        // The preview starts transitionDuration before the end of the first clip: a 5000 clip with
        // 1000 gives 4000.
        transitionOffset = oldItem.duration - transitionDuration;
        // Fraction of the second clip covered by the transition: 1000 over 4000 gives 0.25. At
        // 0.95 or more it becomes 1.1, so for progress up to 1 the restart is left to
        // onItemFinish.
        transitionProgressEnd = (float) transitionDuration / newItem.duration;
        if (transitionProgressEnd >= 0.95f) {
            transitionProgressEnd = 1.1f;
        }
        // A transition preview is neither single mode nor a selected clip.
        selectedIndex = -1;
        singleMode = false;
        player.stop();
        renderView.resumeRender();

        // Copies drop the outer slots so only this boundary's transition plays between the two
        // clips.
        PlayItem firstItem = oldItem.copy();
        firstItem.startSlot = null;
        PlayItem secondItem = newItem.copy();
        secondItem.endSlot = null;
        // 重新设置滤镜
        player.setFilters(new PlayItem[]{firstItem, secondItem});
        // Makes updateClipPair draw the first clip with the second as its partner.
        currentIndex = oldIndex;
        updateClipPair();

        // Both a track seek and a time seek are issued to position the loaded pair at the offset.
        player.seekTo(0, transitionOffset);
        player.seekToTime(transitionOffset);

        playState = 1;
    }

    public void exitTransition() {
        endTransition(true);
    }

    /**
     * Rotates the selected clip using the screen ratio against the crop ratio; refreshRunnable is
     * handed over for the redraw.
     */
    public void fadeCurrent(boolean invert) {
        if (selectedIndex < 0 || selectedIndex >= videoInfos.size()) {
            return;
        }
        VideoPlayInfo playInfo = videoInfos.get(selectedIndex);
        float aspectRatio = (float) screenWidth / screenHeight;
        playInfo.rotate(invert, aspectRatio, this.aspectRatio, refreshRunnable);
    }

    /**
     * 应用调节
     *
     * @param index  素材数据索引
     * @param params 调节数据
     */
    public void applyAdjustAt(int index, AdjustItem params) {
        // Invalid indexes are ignored silently, as in the other apply methods.
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        applyAdjust(index, params);
    }

    /**
     * 应用美型
     *
     * @param beauty 美型数据
     */
    public void applyBeautyAt(int index, BeautyShapeBean beauty) {
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        applyBeauty(index, beauty);
    }

    /**
     * 应用滤镜
     *
     * @param filter 滤镜数据
     */
    public void applyFilterAt(int index, FilterRes filter) {
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        applyFilter(index, filter);
    }

    /**
     * 对所有视频应用相同的效果
     */
    public void applyAdjustToAll(AdjustItem adjust) {
        int size = videoInfos.size();
        // The end screen is the last entry, so it is left without adjust; applyFilterToAll skips
        // it the same way.
        if (hasEndScreen) {
            size--;
        }
        for (int i = 0; i < size; i++) {
            applyAdjust(i, adjust);
        }
    }

    /**
     * 对所有视频应用相同的效果
     */
    public void applyFilterToAll(FilterRes item) {
        int size = videoInfos.size();
        if (hasEndScreen) {
            size--;
        }
        for (int i = 0; i < size; i++) {
            applyFilter(i, item);
        }
    }

    /**
     * First clip of the pair being drawn; -1 after stopPlayer, so updateClipPair does nothing
     * until a callback sets a real index.
     */
    private int currentIndex = -1;
    /**
     * During a transition preview it loops the preview once progress passes transitionProgressEnd,
     * on any track for a start transition and only on track 1, the second clip, for a transition
     * between clips. Otherwise it maps the track to a clip index, reports progress and redraws
     * when the clip changes.
     */
    private MultiPlayer.ProgressListener progressListener = new MultiPlayer.ProgressListener() {
        @Override
        public void onProgress(int trackIndex, float progress) {
            // Ignores callbacks while paused, idle or released.
            if (playState != 1) {
                return;
            }
            if (inTransition) {
                if (isStartTransition) {
                    if (progress >= transitionProgressEnd) {
                        player.restart();
                        playState = 1;
                    }
                } else if (trackIndex == 1 && progress >= transitionProgressEnd) {
                    renderView.resumeRender();
                    player.restart();
                    playState = 1;
                }
                return;
            }
            // In single mode only one item is loaded, so track 0 stands for selectedIndex.
            int index = singleMode ? selectedIndex : trackIndex;
            // 更新进度
            playListeners.notifyProgress(index, progress);

            // While a seek is in flight canSeek is false and the redraw is left to onItemSeek.
            if (canSeek && (currentIndex != index || needsRedraw)) {
                currentIndex = index;
                updateClipPair();
            }
        }
    };
    /**
     * Forces the next progress or frame callback to rebuild the pair even if the index is
     * unchanged; updateClipPair clears it.
     */
    private boolean needsRedraw = true;
    private MultiPlayer.MultiPlayListener multiPlayListener = new MultiPlayer.MultiPlayListener() {
        @Override
        public void onItemSeek(int trackIndex, long position) {
            if (inTransition) {
                renderView.resumeRender();
                return;
            }
            int index = singleMode ? selectedIndex : trackIndex;
            currentIndex = index;
            updateClipPair();
            canSeek = true;
            // 如果还有 seek 请求，则进行pending seek
            if (pendingSeekIndex != -1) {
                canSeek = false;
                player.seekTo(pendingSeekIndex, pendingSeekTime);
                pendingSeekIndex = -1;
                pendingSeekTime = -1;
            }
            playListeners.notifySeek(index, position);
        }

        @Override
        public void onItemStart(int trackIndex) {
            if (inTransition) {
                return;
            }
            int index = singleMode ? selectedIndex : trackIndex;
            currentIndex = index;
            updateClipPair();
            playListeners.notifyStart(index);
        }

        @Override
        public void onItemFinish(int trackIndex) {
            if (!isEndTransition) {
                if (isStartTransition) {
                    player.restart();
                    playState = 1;
                } else if (trackIndex == 1 && inTransition) {
                    renderView.resumeRender();
                    player.restart();
                    playState = 1;
                }
            }
            if (trackIndex == videoInfos.size() - 1) {
                renderView.resumeRender();
                if (!isLooping) {
                    playState = 2;
                }
            }
            playListeners.notifyFinish(trackIndex);
        }
    };

    private MultiPlayer.TransitionListener transitionListener = new MultiPlayer.TransitionListener() {

        // Forwards per-track transition progress to the render view as the blend value.
        @Override
        public void onTransitionProgress(int index, float progress) {
            renderView.setItemValue(index, progress);
        }

        @Override
        public void onTransitionStart() {
            if (!inTransition) {
                renderView.resumeRender();
            }
        }
    };

    /**
     * On each rendered frame of sequence playback, the player's current position is checked
     * against currentIndex, catching clip changes between progress callbacks.
     */
    private RenderView.OnFrameListener frameCallback = new RenderView.OnFrameListener() {
        @Override
        public void onFrame() {
            if (playState == 4 || singleMode || inTransition) {
                return;
            }

            int index = player.getPosition();
            if (currentIndex != index || needsRedraw) {
                currentIndex = index;
                updateClipPair();
            }
        }
    };

    /**
     * Multi video 模式下，绘制哪一对 clip
     */
    private void updateClipPair() {
        needsRedraw = false;
        List<VideoPlayInfo> playInfos = videoInfos;
        int index = currentIndex;
        if (index < 0 || index >= playInfos.size()) {
            return;
        }

        FrameState state1 = playInfos.get(index).toRenderData();
        FrameState state2 = null;
        index += 1;
        if (index < playInfos.size()) {
            state2 = playInfos.get(index).toRenderData();
        }
        renderView.setCompositeItems(state1, state2);
    }

    private RenderView.OnSurfaceListener surfaceCallback = new RenderView.OnSurfaceListener() {
        @Override
        public void onSurfaceCreated(SurfaceTextureHolder holder) {
            // 如果在 release 之后
            if (playState == 4) {
                return;
            }
            player.setSource(PlayerHelper.createOutputs(holder, renderView));
            prepared = true;

            // A deferred play wins over a deferred restart; only one of them is handled.
            if (pendingPlay) {
                pendingPlay = false;
                startPlayback();
            } else if (pendingReset) {
                pendingReset = false;
                if (singleMode) {
                    int index = selectedIndex;
                    // Cleared first because previewClip returns early when asked for the clip it
                    // already shows.
                    selectedIndex = -1;
                    previewClip(index);
                } else {
                    restart();
                }
            }

            if (surfaceCreateListener != null) {
                surfaceCreateListener.onReady();
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            // Ends any transition preview without previewing a clip, as there is no surface to
            // play into.
            endTransition(false);
            prepared = false;
            // 停止播放
            if (playState != 4) {
                player.stop();
                playState = 0;
            }
        }
    };

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        // Pauses and marks paused whatever the current state, unlike pauseIfPlaying.
        player.pause();
        playState = 2;
    }

    public void requestRender() {
        renderView.requestRender();
    }

    /**
     * 如果正在播放，则暂停播放
     */
    public void pauseIfPlaying() {
        // Only a playing view is paused; a deferred play is marked to pause once it starts.
        if (pendingPlay) {
            // 尚未开始播放，开始后再暂停
            pendingLooping = true;
            return;
        }
        if (playState != 1) {
            return;
        }

        pendingLooping = false;
        playState = 2;
        player.pause();
    }

    /**
     * State 4 makes later surface and frame callbacks return early. Player listeners are detached
     * before release. Afterwards player and renderView are null, so the other methods that use
     * them must not be called.
     */
    public void release() {
        playListeners.clear();
        pendingPlay = pendingLooping = false;
        canSeek = true;
        playState = 4;
        videoInfos.clear();
        // Static call, so it affects every VideoPlayInfo, not only this view's.
        VideoPlayInfo.resetIdCounter();
        if (player != null) {
            player.setOnMultiPlayListener(null);
            player.setOnTransitionListener(null);
            player.release();
            player = null;
        }
        if (renderView != null) {
            renderView.release();
            renderView = null;
        }
    }

    /**
     * Swaps the source of the selected clip: the edit state is carried by copy(info) and the
     * stored item keeps its slots, but a slotless copy is played from the start.
     */
    public void replaceCurrent(VideoInfo2 info) {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        // clear
        stopPlayer();
        VideoPlayInfo playInfo = videoInfos.get(index);
        videoInfos.set(index, playInfo.copy(info));
        PlayItem playItem = playItems.get(index);
        playItems.set(index, playItem.withSource(info.path, info.duration));
        playItem = playItems.get(index).copy();
        playItem.startSlot = playItem.endSlot = null;
        player.setFilters(new PlayItem[]{playItem});
        player.setStartPosition(0);
        player.play();
        playState = 1;
    }

    /**
     * Applies scaleToMin to the selected clip; without a selection it does nothing.
     */
    public void stopPreviewEffect() {
        if (selectedIndex < 0 || selectedIndex >= videoInfos.size()) {
            return;
        }
        VideoPlayInfo playInfo = videoInfos.get(selectedIndex);
        playInfo.scaleToMin(glOffsetX, glOffsetY, refreshRunnable);
    }

    /**
     * 预览一个剪辑
     *
     * @param index 所在位置
     */
    public void previewClip(int index) {
        // Shows one clip alone. It needs the surface and skips the clip already shown; slots are
        // stripped from a copy so the stored item keeps its transitions.
        if (!prepared) {
            return;
        }
        if (singleMode && selectedIndex == index) {
            return;
        }
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        stopPlayer();
        singleMode = true;
        selectedIndex = index;
        PlayItem item = playItems.get(index).copy();
        // 单独预览时清空转场 slot
        item.endSlot = null;
        item.startSlot = null;
        player.setFilters(new PlayItem[]{item});
        player.setStartPosition(0);
        player.play();
        playState = 1;
    }

    private boolean isNotState(int state) {
        return playState != state;
    }

    /**
     * A paused view resumes; otherwise it starts only from idle, throws when no clips were set,
     * and waits for the surface if needed.
     */
    public void play() {
        if (playState == 2) {
            resume();
            return;
        }
        if (isNotState(0)) {
            return;
        }
        if (videoInfos.isEmpty()) {
            throw new RuntimeException("must call setVideoPaths() before.");
        }

        if (prepared) {
            startPlayback();
        } else {
            pendingPlay = true;
        }
    }

    public VideoSaveParams getSaveParam() {
        VideoSaveParams param = new VideoSaveParams();
        // count drives drafts and offsetPairs from both lists by the same index.
        int count = videoInfos.size();
        if (hasEndScreen) {
            param.hasEndScreen = true;
            count--;
        }
        // The end screen, when present, is the last entry. It is left out of the drafts and
        // signalled only by hasEndScreen.
        param.drafts = new ArrayList<>(count);
        List<Pair<Slot, Slot>> slotList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            VideoPlayInfo playInfo = videoInfos.get(i);
            PlayItem playItem = playItems.get(i);
            param.drafts.add(playInfo.toRenderInfo(glOffsetX, glOffsetY, playItem.muted));
            // Each draft gets its (start slot, end slot) pair; either may be null.
            slotList.add(new Pair<>(playItem.startSlot, playItem.endSlot));
        }
        param.offsetPairs = slotList;
        param.beautyShapes = renderView.getBeautyShapes();
        param.filters = renderView.getFilters();
        param.effectItems = renderView.getItems();
        renderView.getRawData();
        param.videoVolume = volume;
        param.playRatio = playRatio;
        // getTotalDuration walks every play item, so this total includes the end screen when
        // present.
        param.totalDuration = getTotalDuration();
        return param;
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {
        // Resets every deferred flag and the seek gate so the next play starts clean.
        if (renderView != null) {
            renderView.resumeRender();
        }
        pendingPlay = false;
        pendingLooping = false;
        canSeek = true;
        currentIndex = -1;
        playState = 0;
        player.stop();
    }

    /**
     * Pixel deltas become fractions of the screen: 108 px on a 1080 px wide screen moves by 0.1.
     */
    public void moveCurrent(float x, float y) {
        if (selectedIndex < 0 || selectedIndex >= videoInfos.size()) {
            return;
        }
        float xPercent = x / screenWidth;
        float yPercent = y / screenHeight;
        videoInfos.get(selectedIndex).translate(xPercent, yPercent, glOffsetX, glOffsetY);
        updateClipPair();
        renderIfPaused();
    }

    public void zoomCurrent(float focusX, float focusY, float scale) {
        if (selectedIndex < 0 || selectedIndex >= videoInfos.size()) {
            return;
        }
        // The scale is applied relative to the crop offsets; the focus coordinates are not passed
        // on.
        videoInfos.get(selectedIndex).zoom(scale, glOffsetX, glOffsetY);
        updateClipPair();
        renderIfPaused();
    }

    /**
     * 更新当前视频的编辑信息
     */
    public void updateCurrentInfo() {
        // Applies scaleToOne to the selected clip and redraws through refreshRunnable.
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        videoInfos.get(index).scaleToOne(glOffsetX, glOffsetY, refreshRunnable);
    }

    /**
     * Unlike saveFrameInfoAt, it redraws the current pair after restoring.
     */
    public void restoreFrameInfoAt(VideoPlayInfo.FrameInfo frameInfo, int index) {
        if (index < 0 || index >= videoInfos.size() || frameInfo == null) {
            return;
        }
        VideoPlayInfo playInfo = videoInfos.get(index);
        playInfo.restoreFrame(frameInfo);
        updateClipPair();
    }

    /**
     * Before the surface exists the restart is deferred. In single mode the one clip is rewound in
     * place; otherwise the sequence is rebuilt and started from the first clip.
     */
    public void restart() {
        if (!prepared) {
            pendingReset = true;
            return;
        }
        if (singleMode) {
            player.pause();
            player.seekTo(0, 0);
            player.play();
            playState = 1;
            return;
        }
        // clear
        stopPlayer();
        startIndex = 0;
        startPlayback();
    }

    /**
     * A seek queued during the pause is sent before playback continues, and the seek gate is
     * reopened.
     */
    public void resume() {
        if (playState != 2) {
            return;
        }
        if (pendingSeekIndex != -1) {
            player.seekTo(pendingSeekIndex, pendingSeekTime);
            pendingSeekIndex = -1;
            pendingSeekTime = -1;
        }
        canSeek = true;
        playState = 1;
        player.play();
    }

    /**
     * Only acts while paused. At most one seek is in flight: a request made while one runs is
     * queued and sent by onItemSeek or resume.
     */
    public void seekTo(int index, long position) {
        if (isNotState(2)) {
            return;
        }
        // In single mode position 0 rewinds through resetSeek, which seeks track 0 whatever index
        // was given.
        if (singleMode && position == 0) {
            resetSeek();
            return;
        }
        renderView.resumeRender();
        if (canSeek) {
            canSeek = false;
            pendingSeekIndex = -1;
            pendingSeekTime = -1;
            player.seekTo(index, position);
        } else {
            // 上一次 seek 命令还未完成，所以应该避免 seek
            // 具体逻辑，在 onItemSeek() 中
            pendingSeekIndex = index;
            pendingSeekTime = position;
        }
    }

    /**
     * Leaves the single-clip preview and restarts the whole sequence from its first clip, deferred
     * if the surface is not ready.
     */
    public void exitSingleMode() {
        if (!singleMode) {
            return;
        }

        stopPlayer();
        singleMode = false;
        selectedIndex = -1;
        restart();
    }

    /**
     * Applies snapToBounds to the selected clip.
     */
    public void startPreviewEffect() {
        if (selectedIndex < 0 || selectedIndex >= videoInfos.size()) {
            return;
        }

        VideoPlayInfo playInfo = videoInfos.get(selectedIndex);
        playInfo.snapToBounds(glOffsetX, glOffsetY, refreshRunnable);
    }

    /**
     * Removes the selected clip and clears the neighbouring slot it shared: the previous clip's
     * end slot, or for the first clip the next clip's start slot. The previous clip, or the new
     * first clip, is then previewed; with no clips left previewClip returns on its bounds check.
     */
    public void deleteCurrent() {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        stopPlayer();
        VideoPlayInfo playInfo = videoInfos.remove(index);
        if (index > 0) {
            PlayItem item = playItems.get(index - 1);
            item.endSlot = null;
        } else if (index < playItems.size() - 1) {
            PlayItem item = playItems.get(index + 1);
            item.startSlot = null;
        }
        playItems.remove(index);
        renderView.setItemIndex(playInfo.playId);
        if (index > 0) {
            index -= 1;
        }
        // Cleared because previewClip skips the clip it already shows.
        selectedIndex = -1;
        previewClip(index);
    }

    /**
     * Animates mask alpha from 1 to 0.6 over 200 ms through setMaskAlpha, then fixes the lighter
     * colour at 0.6.
     */
    public void fadeMaskIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, "maskAlpha", 1, 0.6f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                maskView.setColor(0xFF1A1A1A);
                maskView.setMaskAlpha(0.6f);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Switches back to the darker colour and animates alpha from 0.6 to 1 over 200 ms.
     */
    public void fadeMaskOut() {
        maskView.setColor(0xFF141414);
        maskView.setMaskAlpha(0.6f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, "maskAlpha", 0.6f, 1f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 按当前屏幕和裁剪比例更新所有视频编辑数据的尺寸
     */
    public void updateAllInfoSizes() {
        // Each clip is reset for the screen and crop ratios, then its pending angle, scale or
        // matrix are applied with the crop offsets.
        for (VideoPlayInfo playInfo : videoInfos) {
            float ratio = (float) screenWidth / screenHeight;
            playInfo.reset(ratio, aspectRatio);
            playInfo.applyPending(glOffsetX, glOffsetY, ratio, aspectRatio);
        }
    }

    /**
     * Moves a clip in both lists, slots included; playback is paused, not restarted. index becomes
     * the selection when valid, otherwise from.
     */
    public void moveVideo(int from, int to, int index) {
        if (from == to) {
            return;
        }
        if (from < 0 || from >= videoInfos.size() || to < 0 || to >= videoInfos.size()) {
            return;
        }
        pauseIfPlaying();
        VideoPlayInfo remove = videoInfos.remove(from);
        videoInfos.add(to, remove);
        final PlayItem playItem = playItems.remove(from);
        playItems.add(to, playItem);
        if (index >= 0 && index < playItems.size()) {
            selectedIndex = index;
        } else {
            selectedIndex = from;
        }
    }

    /**
     * Shared redraw step handed to the animated transform calls.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateClipPair();
            renderIfPaused();
        }
    };

    /**
     * Outside a preview it only stores the speed. Boundary previews go to setStartOrEndSpeed; a
     * transition between clips rebuilds the pair on clips transitionIndex-1 and transitionIndex,
     * sends the new duration to the player and restarts the loop.
     */
    public void setTransitionSpeed(@TransitionSpeed int speed) {
        if (!inTransition) {
            transitionSpeed = speed;
        } else if (isStartTransition || isEndTransition) {
            setStartOrEndSpeed(speed);
            return;
        } else {
            int index = transitionIndex - 1;
            PlayItem playItem = playItems.get(index);
            if (playItem.endSlot == null) {
                return;
            }
            int transitionId = playItem.endSlot.getId();
            // Skips an unchanged speed and slots whose id is 0.
            if (transitionSpeed == speed || transitionId == 0) {
                return;
            }
            // A transition shorter than 1000 stays at speed 1, as changeTransition set it.
            if (transitionDuration < 1000) {
                transitionSpeed = 1;
            } else if (transitionDuration < 1000) {
                if (speed != 2) {
                    transitionSpeed = speed;
                }
            } else {
                transitionSpeed = speed;
            }
            pauseIfPlaying();
            PlayItem nextItem = playItems.get(index + 1);
            TransitionItem[] items = TransitionItem.createPair(transitionId, transitionSpeed, false);
            playItem.endSlot = items[0];
            nextItem.startSlot = items[1];
            player.setRenderMode(items[0].duration);

            renderView.resumeRender();
            player.restart();
            playState = 1;
        }
    }

    /**
     * Entries are boundaries: with three clips, four entries give the start of clip 0, the gaps
     * 0-1 and 1-2, and the end of clip 2. Mismatched lengths or more than size+1 entries are
     * rejected. With two or more entries, the last one sets the end slot of clip length-2.
     */
    public void setTransitions(int[] transitions, int[] speeds) {
        if (transitions == null || transitions.length == 0 || speeds == null || speeds.length == 0) {
            return;
        }
        if (transitions.length != speeds.length) {
            return;
        }
        if (transitions.length > playItems.size() + 1) {
            return;
        }
        List<PlayItem> playItems = this.playItems;
        for (int i = 0; i < transitions.length; i++) {
            // Boundary pairs are built with the flag set; pair[0] serves a start slot and pair[1]
            // an end slot.
            TransitionItem[] pair = TransitionItem.createPair(transitions[i], speeds[i], i == 0 || i == transitions.length - 1);
            if (i == 0) {
                playItems.get(i).startSlot = pair[0];
            } else if (i == transitions.length - 1) {
                playItems.get(i - 1).endSlot = pair[1];
                // Transition id 2 (the white one) gives the render view a white background.
                boolean whiteBackground = transitions[i] == 2;
                renderView.setWhiteBackground(whiteBackground);
            } else {
                playItems.get(i - 1).endSlot = pair[0];
                playItems.get(i).startSlot = pair[1];
            }
        }
    }

    /**
     * Previews a transition at either end of the sequence with one clip loaded: index 0 means
     * before the first clip, any other index the boundary after clip index-1.
     */
    private void startTransitionAt(int index, int transitionId) {
        pauseIfPlaying();

        inTransition = true;
        transitionIndex = index;

        isStartTransition = index == 0;
        isEndTransition = false;
        if (!isStartTransition) {
            index -= 1;
            isEndTransition = true;
        }
        TransitionItem[] items = TransitionItem.createPair(transitionId, transitionSpeed, true);
        PlayItem playItem = playItems.get(index);
        PlayItem clipItem;
        if (isStartTransition) {
            playItem.startSlot = items[0];
            transitionOffset = 0;
            // The preview loops after the first 1000 of the clip: a 4000 clip gives 0.25, and
            // clips of about 1053 or shorter use 1.1.
            transitionProgressEnd = 1000f / playItem.duration;
            if (transitionProgressEnd >= 0.95f) {
                transitionProgressEnd = 1.1f;
            }
            clipItem = playItem.copy();
            clipItem.endSlot = null;
        } else {
            playItem.endSlot = items[1];
            // The last 1000 of the clip are previewed, clamped at 0 for short clips; MAX_VALUE
            // keeps onProgress from restarting it.
            transitionOffset = playItem.duration - 1000;
            if (transitionOffset < 0) {
                transitionOffset = 0;
            }
            transitionProgressEnd = Float.MAX_VALUE;
            boolean whiteBackground = transitionId == 2;
            renderView.setWhiteBackground(whiteBackground);
            clipItem = playItem.copy();
            clipItem.startSlot = null;
        }
        selectedIndex = -1;
        singleMode = false;
        player.stop();
        renderView.resumeRender();
        player.setFilters(new PlayItem[]{clipItem});

        currentIndex = index;
        updateClipPair();
        // Audio is muted for start transition previews and left on for end ones.
        player.setMuted(isStartTransition);

        player.seekTo(0, transitionOffset);
        player.seekToTime(transitionOffset);
        playState = 1;
    }

    /**
     * Uses the selected clip; with no selection (-1) it does nothing.
     */
    public void saveFrameInfo(VideoPlayInfo.FrameInfo frameInfo) {
        saveFrameInfoAt(frameInfo, selectedIndex);
    }

    public void saveFrameInfoAt(VideoPlayInfo.FrameInfo frameInfo, int index) {
        if (frameInfo == null || index < 0 || index >= videoInfos.size()) {
            return;
        }
        VideoPlayInfo playInfo = videoInfos.get(index);
        playInfo.saveFrame(frameInfo);
    }

    public void restoreFrameInfo(VideoPlayInfo.FrameInfo frameInfo) {
        restoreFrameInfoAt(frameInfo, selectedIndex);
    }

    /**
     * onItemFinish reads isLooping to decide whether the last clip ends in the paused state.
     */
    public void setLooping(boolean looping) {
        this.isLooping = looping;
        player.setLooping(looping);
    }

    /**
     * Applies to the selected clip only, and to track 0, the one track loaded during single-clip
     * preview.
     */
    public void setMute(boolean mute) {
        int index = selectedIndex;
        if (index < 0 || index >= playItems.size()) {
            return;
        }

        PlayItem playItem = playItems.get(index);
        playItem.muted = mute;
        player.setTrackMuted(0, mute);
    }

    public void setonCreateSurfaceListener(SurfaceCreateListener listener) {
        this.surfaceCreateListener = listener;
    }

    /**
     * 裁剪截图
     */
    public Bitmap captureFrame(Bitmap bmp) {
        // Draws the full render shifted by the crop's top-left so the crop lands at 0,0: with a
        // 1080x1920 screen and 1080x1080 crop the image is drawn at y = -420. setPlayRatio must
        // have run first, since a 0 size makes Bitmap.createBitmap throw.
        Bitmap wholeBmp = renderView.getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(wholeBmp,
                -surfaceLeft,
                -surfaceTop, null);
        // While the end screen clip is shown, the supplied bitmap is painted over the capture.
        if (hasEndScreen && currentIndex == playItems.size() - 1 && bmp != null) {
            canvas.drawBitmap(bmp, 0, 0, null);
        }
        return bitmap;
    }

    /**
     * Acts only on a change: stops playback, then appends the ending image to both lists or
     * removes their last entry.
     */
    public void setEndScreen(boolean add) {
        if (hasEndScreen != add) {
            stopPlayer();
            if (add) {
                String imgPath = VideoPlayInfo.getEndingScreenPath(context);
                VideoPlayInfo playInfo = VideoPlayInfo.fromPath(imgPath);
                PlayItem playItem = PlayItem.ofImage(imgPath);
                playItems.add(playItem);
                videoInfos.add(playInfo);
            } else {
                int size = playItems.size();
                playItems.remove(size - 1);
                videoInfos.remove(size - 1);
            }
            hasEndScreen = add;
        }
    }

    /**
     * The crop is only recomputed by a later setPlayRatio call with a ratio different from the
     * current one.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Only accepted while idle, since startPlayback consumes it once.
     */
    public void setStartIndex(int index) {
        if (isNotState(0)) {
            return;
        }
        startIndex = index;
    }

    /**
     * Maps a ratio code to a width/height value and fits the largest such rectangle centred on the
     * screen. Codes outside the switch throw, 0 included, unless equal to the current ratio. Clips
     * are refreshed even when the ratio is unchanged.
     */
    public void setPlayRatio(int ratio) {
        if (playRatio == ratio) {
            // pass
        } else {
            playRatio = ratio;
            float extend = 0;
            switch (ratio) {
                case 4:
                    extend = 1.0f;
                    break;
                case 5:
                    extend = 0.75f;
                    break;
                case 1:
                    extend = 0.5625f;
                    break;
                case 2:
                    extend = 16 / 9f;
                    break;
                case 3:
                    extend = 2.35f;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            int screenWidth = this.screenWidth;
            int screenHeight = this.screenHeight;
            float screenRatio = screenWidth / (float) screenHeight;
            int width, height;
            // Example: a 1080x1920 screen with code 4 (1.0) has screen ratio 0.5625, so width
            // stays 1080 and height is 1080; code 2 gives height 608.
            if (screenRatio > extend) {
                width = (int) (screenHeight * extend + .5f);
                height = screenHeight;
            } else {
                width = screenWidth;
                height = (int) (screenWidth / extend + .5f);
            }
            // 裁剪的比例
            aspectRatio = extend;
            // 裁剪出来的像素范围
            surfaceWidth = width;
            surfaceHeight = height;
            // The +1 rounds the odd leftover up: (1920 - 1080 + 1) / 2 = 420 for the square crop.
            surfaceLeft = ((screenWidth - width) + 1) / 2;
            surfaceTop = ((screenHeight - height) + 1) / 2;
            // Bars go above and below when the crop is shorter than the screen, left and right
            // when narrower, none when it fills it.
            if (surfaceTop != 0) {
                maskView.setMaskBounds(0, surfaceTop, 0, surfaceTop);
            } else if (surfaceLeft != 0) {
                maskView.setMaskBounds(surfaceLeft, 0, surfaceLeft, 0);
            } else {
                maskView.setMaskBounds(0, 0, 0, 0);
            }
            // OpenGL 中裁剪区域中心的偏移
            float glWidth = (float) screenWidth;
            float glHeight = (float) screenHeight;
            // For the square crop on 1080x1920: x = (0 - 540) / 540 = -1 and y = (960 - 420) / 960
            // = 0.5625, the crop's top-left in GL space.
            glOffsetX = ((float) surfaceLeft - glWidth / 2f) / (glWidth / 2f);
            glOffsetY = ((glHeight / 2f) - (float) surfaceTop) / (glHeight / 2f);
            renderView.setFloatParams(surfaceLeft / glWidth, surfaceTop / glHeight);
        }
        if (!playItems.isEmpty()) {
            refreshAll();
        }
    }

    /**
     * Rebuilds both lists from edit params without checking the play state and always recomputes
     * transforms, unlike setVideoInfos.
     */
    public void setVideoInfoList(EditParams... params) {
        if (params == null || params.length <= 0) {
            return;
        }

        videoInfos.clear();
        playItems.clear();

        for (EditParams value : params) {
            VideoPlayInfo playInfo = new VideoPlayInfo(value.sourceInfo);
            playItems.add(PlayItem.of(value.sourceInfo.path, value.sourceInfo.duration));
            videoInfos.add(playInfo);
        }
        if (videoInfos.size() == 0) {
            CrashReport.postCatchedException(new Exception("setVideoInfoList mVideoInfos size: " + videoInfos.size()));
        } else {
            updateAllInfoSizes();

            if ((singleVideo = videoInfos.size() == 1)) {
                return;
            }
            transitionSpeeds = new int[videoInfos.size() - 1];
            Arrays.fill(transitionSpeeds, 0);
        }
    }

    /**
     * Only while idle; an empty input throws. Transforms are computed now only if a ratio was
     * already chosen, otherwise by the next setPlayRatio.
     */
    public void setVideoInfos(VideoInfo2... videoInfos2) {
        if (isNotState(0)) {
            return;
        }
        if (videoInfos2 == null || videoInfos2.length == 0) {
            throw new IllegalArgumentException("the videoInfos are empty.");
        }
        videoInfos.clear();
        playItems.clear();
        for (VideoInfo2 info : videoInfos2) {
            playItems.add(PlayItem.of(info.path, info.duration));
            VideoPlayInfo playInfo = new VideoPlayInfo(info);
            this.videoInfos.add(playInfo);
        }
        if (playRatio != 0) {
            refreshAll();
        }
    }

    /**
     * Also carries each clip's mute flag, angle, scale and model matrix; the angle and scale are
     * stored as pending values for updateAllInfoSizes to apply.
     */
    public void setVideoInfos(List<VideoInfo> videoInfos1) {
        if (isNotState(0)) {
            return;
        }
        if (videoInfos1 == null || videoInfos1.size() == 0) {
            throw new IllegalArgumentException("the videoInfos are empty.");
        }
        VideoInfo2[] videoInfos = new VideoInfo2[videoInfos1.size()];
        boolean[] ms = new boolean[videoInfos1.size()];
        for (int i = 0; i < videoInfos1.size(); i++) {
            videoInfos[i] = videoInfos1.get(i).transferToVideoBaseInfo();
            ms[i] = videoInfos1.get(i).mIsMute;
        }
        this.videoInfos.clear();
        playItems.clear();
        for (int i = 0; i < videoInfos.length; i++) {
            VideoInfo2 info = videoInfos[i];
            PlayItem playItem = PlayItem.of(info.path, info.duration);
            playItem.muted = ms[i];
            playItems.add(playItem);
            VideoPlayInfo playInfo = new VideoPlayInfo(info);
            playInfo.pendingAngle = videoInfos1.get(i).curAngle;
            playInfo.pendingScale = videoInfos1.get(i).curScale;
            playInfo.extraMatrix = videoInfos1.get(i).modelMatrix;
            this.videoInfos.add(playInfo);
        }
        if (playRatio != 0) {
            refreshAll();
        }
    }

    /**
     * Stored for getVolume and getSaveParam and pushed to the player.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        player.setVolume(volume);
    }

    /**
     * The start slot lives on clip transitionIndex and the end slot on clip transitionIndex-1,
     * matching startTransitionAt; the new duration comes from items[0] in both cases.
     */
    private void setStartOrEndSpeed(@TransitionSpeed int speed) {
        int oldIndex = transitionIndex;
        int id = 0;
        PlayItem playItem = null;
        Slot slot = null;
        if (isStartTransition) {
            playItem = playItems.get(oldIndex);
            slot = playItem.startSlot;
        } else if (isEndTransition) {
            oldIndex -= 1;
            playItem = playItems.get(oldIndex);
            slot = playItem.endSlot;
        }
        if (playItem == null || slot == null) {
            return;
        }
        id = slot.getId();
        if (transitionSpeed == speed || id == 0) {
            return;
        }
        transitionSpeed = speed;
        pauseIfPlaying();
        // The rebuilt pair is stored on the item and its duration goes to the player.
        TransitionItem[] items = TransitionItem.createPair(id, transitionSpeed, true);
        if (isStartTransition) {
            playItem.startSlot = items[0];
        } else {
            playItem.endSlot = items[1];
        }
        player.setRenderMode(items[0].duration);
        renderView.resumeRender();
        player.restart();
        playState = 1;
    }

    /**
     * A deferred play does not count as playing.
     */
    public boolean isPlaying() {
        return playState == 1;
    }

    public void removeOnPlayListener(EventListener l) {
        playListeners.removeOnPlayListener(l);
    }

    public void removeOnProgressListener(ProgressListener listener) {
        playListeners.removeProgressListener(listener);
    }
}

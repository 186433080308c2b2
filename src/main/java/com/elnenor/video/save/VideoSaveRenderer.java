/*
 * Renders the frames of an exported video. For each 33334 µs output tick it takes the current
 * clip's decoded frame, and the next clip's while a transition runs, and puts each through a
 * filter, beauty and effect pipeline into a compositor target. It then blends the two through the
 * active transition, draws rotated stickers and a logo, and reports the output time to
 * FrameCallback. The code needs this call order: onStart creates the GL objects, onSizeChanged
 * sizes them and resets transitions, onResume runs once per draw, and onPause frees everything.
 * Between clips, advanceFrame adds the finished clip's length to timeOffset so timestamps keep
 * rising, swaps the two frame sources, and on the last clip plays out any pending transition and
 * the end screen.
 */
package com.elnenor.video.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import base.gl.render.GlUtils;
import base.gl.render.RenderTarget;

import com.elnenor.gldraw.FilterPipeline;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.video.render2.transition.TransitionItem;
import com.elnenor.video.save.overlay.MaskedProgressFilter;
import com.elnenor.video.save.overlay.OverlayFilter;
import com.elnenor.video.save.overlay.OverlayItem;
import com.elnenor.video.save.overlay.OverlayRenderer;
import com.elnenor.video.save.transition.BaseTransition;
import com.elnenor.video.save.transition.EmptyTransition;
import com.elnenor.videosupportlibs.codec.gl.FrameDataSource;
import com.elnenor.videosupportlibs.codec.gl.MatrixAnimator;
import com.elnenor.videosupportlibs.player.Slot;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds two frame-source and texture pairs, current and next, so a transition can blend one clip's
 * end with the following clip; swapTextures exchanges them when a clip ends.
 */
public class VideoSaveRenderer implements VideoSurfaceRenderer.RenderCallback {
    private Context context;
    // 当前片段
    private int currentIndex;
    // 保存参数
    private VideoSaveParams config;
    // 绘制工具
    private int texture = -1, spareTexture = -1;
    /**
     * The last raw frames read from each source; renderTransition feeds frameData to the pipeline
     * again without reading the source.
     */
    private byte[] frameData, nextFrameData;
    // 视频帧数据源
    private FrameDataSource frameSource, nextFrameSource;
    /**
     * Surface size from onSizeChanged; it sizes the pipeline, places the logo and is passed to
     * newly created transitions.
     */
    private int viewWidth, viewHeight;
    // 每一帧的矩阵
    private float[] currentTransform = new float[16];
    /**
     * Product of each clip's own matrix and its flip matrix, rebuilt by loadFrameInfo before that
     * clip's frame is processed.
     */
    private float[] nextTransform = new float[16];
    // 外部矩阵
    private float[] currentMatrix, nextMatrix;
    /**
     * glDrawer applies each clip's colour filter, beauty shape and effects; compositor supplies
     * the render targets and blends them through the transition.
     */
    private FilterPipeline glDrawer;
    private GlRenderManager compositor;
    // 声音与特效帧时间同步
    private long lastFrameTime = -33334L;
    /**
     * Sum of the output lengths of finished clips, added to per-clip times so the times sent to
     * the callback keep increasing; onResume subtracts the decoded start time when a clip's time
     * is shifted.
     */
    private long timeOffset = 0;
    /**
     * Set by advanceFrame when the transition uses the timeline; the next onResume realigns
     * lastFrameTime to the decoder clock once and then clears it.
     */
    private boolean timeShifted = false;

    // 滤镜/美颜
    private int frameWidth, frameHeight, frameRotation;
    /**
     * Texture ids returned by processFrame; onResume sets nextTextureId to -1 on the last clip,
     * which stops the next source from being read.
     */
    private int currentTextureId, nextTextureId;
    // 转场
    private BaseTransition transition;
    /**
     * Slot id of the active transition; 0 is the EmptyTransition registered by resetTransitions
     * and is also used when a clip has no slot.
     */
    private int transitionId;
    /**
     * Transitions by slot id, so switching back to an id reuses its instance; the cache is also
     * passed to EffectFactory.
     */
    private SparseArray<BaseTransition> transitionCache = new SparseArray<>();
    /**
     * Attached only to the active transition; switchTransition moves it from the old transition to
     * the new one.
     */
    private BaseTransition.OnTransitionListener listener;
    // 文字贴纸
    private OverlayRenderer stickerRenderer;
    // 水印图
    private OverlayFilter logoRenderer;

    /**
     * Shared by rotateSticker for every sticker and reset before each use.
     */
    private Matrix bitmapMatrix = new Matrix();
    private Paint paint;
    /**
     * Rotated sticker bitmaps from earlier frames, held softly so the GC may reclaim them;
     * findReusableBitmap takes one of matching size.
     */
    private List<SoftReference<Bitmap>> bitmapPool;
    private FrameCallback callback;

    /**
     * Only CPU-side objects are set up here; GL objects wait until onStart.
     */
    public VideoSaveRenderer(Context ctx, VideoSaveParams config, FrameCallback callback) {
        context = ctx;
        this.config = config;
        this.callback = callback;
        initDrawing();
    }

    /**
     * Frees transitions, overlays, compositor, pipeline, sources and textures, then drops config,
     * which every later draw reads.
     */
    private void release() {
        releaseTransitions();
        releaseOverlay();
        releaseLogo();

        if (compositor != null) {
            compositor.release();
            compositor = null;
        }
        if (glDrawer != null) {
            glDrawer.release(true);
            glDrawer = null;
        }

        if (frameSource != null) {
            frameSource.release();
            frameSource = null;
        }
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = -1;
        }
        if (nextFrameSource != null) {
            nextFrameSource.release();
            nextFrameSource = null;
        }
        if (spareTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{spareTexture}, 0);
            spareTexture = -1;
        }
        frameData = null;
        nextFrameData = null;
        config = null;
    }

    /**
     * Creates the compositor, pipeline and both frame sources and hands the sources to the
     * callback; onSizeChanged and onResume rely on these existing.
     */
    @Override
    public void onStart() {
        GLES20.glClearColor(0, 0, 0, 1f);
        compositor = new GlRenderManager(context);
        glDrawer = new FilterPipeline(context);
        frameSource = new FrameDataSource();
        nextFrameSource = new FrameDataSource();
        if (callback != null) {
            callback.onSourcesReady(frameSource, nextFrameSource);
        }
    }

    private void releaseLogo() {
        if (logoRenderer != null) {
            logoRenderer.release();
            logoRenderer = null;
        }
    }

    /**
     * The pool is emptied here as well, since its bitmaps only serve sticker rotation.
     */
    private void releaseOverlay() {
        if (stickerRenderer != null) {
            stickerRenderer.release();
            stickerRenderer = null;
        }
        bitmapPool.clear();
    }

    /**
     * Releases every cached transition; the active one is always in the cache, so it is released
     * too.
     */
    private void releaseTransitions() {
        for (int i = 0; i < transitionCache.size(); i++) {
            BaseTransition trans = transitionCache.get(transitionCache.keyAt(i));
            trans.release();
        }

        transitionCache.clear();
        transition = null;
    }

    /**
     * Leaves only an EmptyTransition under id 0, so transition is non-null for the later switch
     * and rewind calls.
     */
    private void resetTransitions() {
        transitionCache.clear();
        // 默认一个空动画
        transitionId = 0;
        transition = new EmptyTransition(context);
        transitionCache.put(transitionId, transition);
        transition.setOnTransitionListener(listener);
    }

    /**
     * Called when clip index ends: rewinds the transition, adds the clip's output length to
     * timeOffset, then either selects the following clip's end transition or restarts
     * lastFrameTime for the next clip.
     */
    public void advanceFrame(int index) {
        transition.rewind(index);

        // lastFrameTime + 33334 is the clip's output length; e.g. a last tick at 966686 µs adds
        // 1000020 µs.
        timeOffset += lastFrameTime + 33334L;

        // With a timeline transition lastFrameTime is kept, and onResume realigns it to the next
        // decoded timestamp instead of restarting at zero.
        boolean voiceSwitch = transition.usesTimeline();
        if (voiceSwitch) {
            timeShifted = true;
            // 提前准备好
            prepareNextTransition(index + 1);
        } else {
            // -33334 makes the next clip's first due tick fall at 0.
            lastFrameTime = -33334L;
        }

        // On the last clip there is no next source to swap in; any unfinished transition is played
        // over the final frame and the end screen is appended.
        boolean renderOutro = (index == config.drafts.size() - 1);
        if (renderOutro) {
            // 结尾
            boolean needSecondPass = TransitionItem.needsSecondPass(transitionId);
            if (needSecondPass && transition != null && !transition.isFinished()) {
                renderTransition(index);
            }
            // 结尾
            if (config.hasEndScreen && config.thumbnail != null) {
                renderOutro();
            }
        } else {
            // The prepared next source and texture become current for clip index + 1.
            swapTextures();
        }
    }

    /**
     * Appends the end screen as 90 frames at times 0 to 2966726 µs in 33334 steps, each frame's
     * progress given in seconds.
     */
    private void renderOutro() {
        // Converts microseconds to seconds, e.g. 1000020 becomes 1.00002.
        float factor = 1000000f;

        // Uses the end slot of the last offset pair; -1 makes getTransitionHandle return null.
        int end = config.offsetPairs != null ? config.offsetPairs.size() - 1 : -1;
        Slot second = getTransitionHandle(end, false);

        // For these two slot ids the thumbnail is placed on white, masked, and drawn over a white
        // clear; every other id, or no pair at all, uses black.
        boolean isBlack = (second != null && (second.getId() == 2
                || second.getId() == 20));

        MaskedProgressFilter filter = new MaskedProgressFilter(context);
        filter.setBitmap(withBackground(config.thumbnail, isBlack));
        filter.setMaskEnabled(isBlack);

        if (isBlack) {
            GLES20.glClearColor(1f, 1f, 1f, 1f);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }
        // Cleared once before the loop, not per frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        for (long time = 0; time < 3000000L; time += 33334L) {
            // 无需显示，只计算存储
            filter.setProgress(time / factor);
            filter.drawFrame();
            // timeOffset is not advanced here, so end-screen times start where the last clip or
            // transition ended.
            dispatchFrameTime(timeOffset + time);
        }

        filter.release();
    }

    /**
     * 交换两帧
     */
    private void swapTextures() {
        // The source that fed the next clip during the transition becomes current.
        FrameDataSource t = frameSource;
        frameSource = nextFrameSource;
        nextFrameSource = t;
        int t2 = texture;
        texture = spareTexture;
        spareTexture = t2;
    }

    /**
     * 初始化绘制管线
     */
    private void beginFrame() {
        // Reads viewWidth and viewHeight, so it only runs from onSizeChanged after they are set.
        glDrawer.setCustomCamera(true);
        glDrawer.initFilters();
        glDrawer.updateSize(0, 0, viewWidth, viewHeight, 1.0f);
        glDrawer.recreateFramebuffer();
    }

    /**
     * Plays the rest of the active transition over the clip's last frame alone (second texture
     * -1), writing one frame per 33334 µs step until the transition reports finished.
     */
    private void renderTransition(int i) {
        loadFrameInfo(i);

        int currentTexture = processFrame(i, frameData, texture, getFrameTexMatrix(i),
                currentTransform);

        boolean loop = true;
        boolean extraFrameDone = false;
        long time = 0;
        while (loop) {
            // finished is read before progress is added, and the loop stops after the second
            // iteration that starts with it true, so one extra frame follows the first finished
            // one.
            boolean finished = transition.isFinished();
            float delta = 0.033334f;
            // 0.033334 is the same 33334 µs tick in seconds.
            transition.addProgress(delta);
            compositor.drawTo(transition, currentTexture, -1);
            // 绘制水印
            if (logoRenderer != null) {
                compositor.drawTextOverlay(logoRenderer);
            }
            dispatchFrameTime(timeOffset + time);
            time += 33334L;
            if (finished) {
                // 结束后多存一帧
                if (extraFrameDone) {
                    loop = false;
                } else {
                    extraFrameDone = true;
                }
            }
        }
        // Adds the transition's length, e.g. 12 iterations add 400008 µs, so the end screen
        // follows it in time.
        timeOffset += time;

        // Hands the target from processFrame back to the compositor.
        compositor.releaseFrame(currentTexture);
    }

    /**
     * 准备第i段结尾的转场
     */
    private void prepareNextTransition(int i) {
        // Transition for clip i's end: end slot of pair i, played forward.
        transition.resetState();

        switchTransition(getTransitionHandle(i, false));
        transition.setReverse(false);
    }

    /**
     * Returns the first live pooled bitmap of exactly width x height, or null. Cleared references
     * are dropped on the way, and the match leaves the pool so it is not handed out twice;
     * renderFrame adds it back after drawing.
     */
    private Bitmap findReusableBitmap(int width, int height) {
        Bitmap bitmap = null;
        if (!bitmapPool.isEmpty()) {
            List<SoftReference> toRemove = new ArrayList<>();
            for (SoftReference<Bitmap> reference : bitmapPool) {
                Bitmap temp = reference.get();
                if (temp == null) {
                    toRemove.add(reference);
                } else if (temp.getWidth() == width && temp.getHeight() == height) {
                    bitmap = temp;
                    toRemove.add(reference);
                    break;
                }
            }
            if (!toRemove.isEmpty()) {
                bitmapPool.removeAll(toRemove);
            }
        }
        return bitmap;
    }

    /**
     * Indexes out of range, such as the one after the last clip, fall back to the default matrix;
     * getFrameMatrix does the same.
     */
    private float[] getFrameTexMatrix(int i) {
        return (i >= 0 && i < config.drafts.size()) ? config.drafts.get(i).texMatrix : GlUtils.DEFAULT_MATRIX;
    }

    private float[] getFrameMatrix(int i) {
        return (i >= 0 && i < config.drafts.size()) ? config.drafts.get(i).transform : GlUtils.DEFAULT_MATRIX;
    }

    /**
     * Called once per draw. It reads the current source's timestamp, and if one or more 33334 µs
     * ticks are due it processes the frame and draws every due tick with it, so gaps between
     * decoded frames repeat that frame.
     */
    @Override
    public void onResume() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The callback decides which clip is current.
        currentIndex = callback.getFrameIndex();
        if (currentIndex + 1 >= config.drafts.size()) {
            nextTextureId = -1;
        }

        // 当前解码帧的时间
        long time = frameSource.getTimestamp();

        // 声音偏移后，修复
        if (timeShifted) {
            // Snaps to one tick below the decoded tick, e.g. 200000 gives (5 - 1) * 33334 =
            // 133336, and shifts the offset so output is continuous: timeOffset 1000020 becomes
            // 833350, and the next tick 166670 is sent as 1000020. Since time now equals
            // lastFrameTime, no tick is due on this call.
            time = (time / 33334L - 1) * 33334L;
            lastFrameTime = time;
            timeOffset = timeOffset - lastFrameTime - 33334L;
        }

        // 下一帧时间已经到达
        if (time >= lastFrameTime + 33334L) {
            long stop = lastFrameTime + 33334L;

            if (stop <= time) {
                frameData = frameSource.readFrame();
                loadFrameInfo(currentIndex);
                currentTextureId = processFrame(currentIndex, frameData, currentTextureId,
                        getFrameTexMatrix(currentIndex),
                        currentTransform);

                // 转场需要时获取下一段的帧
                if (nextTextureId != -1 && transition.isRunning()) {
                    // The next clip's source is read only while the transition runs, so that frame
                    // is ready to blend.
                    nextFrameData = nextFrameSource.readFrame();
                    loadFrameInfo(currentIndex + 1);
                    nextTextureId = processFrame(currentIndex + 1, nextFrameData, nextTextureId,
                            getFrameTexMatrix(currentIndex + 1), nextTransform);
                }
            }

            // 已经超过当前帧范围，用最后一帧补
            while (stop <= time) {
                // Each due tick reuses the same textures, e.g. time 100002 with lastFrameTime 0
                // draws ticks 33334, 66668 and 100002.
                renderFrame(stop);
                stop += 33334L;
            }
        }
        // 释放帧
        compositor.releaseFrame(currentTextureId);
        compositor.releaseFrame(nextTextureId);
        timeShifted = false;
    }

    /**
     * Loads clip i's size, rotation and settings into the pipeline before its frame is processed;
     * filters, beauty shapes and effects are looked up by the draft's id, not its index.
     */
    private void loadFrameInfo(int i) {
        frameWidth = config.drafts.get(i).width;
        frameHeight = config.drafts.get(i).height;
        frameRotation = config.drafts.get(i).rotation;
        int frame = config.drafts.get(i).id;

        // 刷新帧偏移矩阵
        if (i == currentIndex) {
            // Built after frameRotation is set, since setupFlipMatrix reads it; indexes other than
            // current and next leave both transforms unchanged.
            setupFlipMatrix(currentMatrix);
            android.opengl.Matrix.multiplyMM(currentTransform, 0, getFrameMatrix(i), 0, currentMatrix, 0);
        } else if (i == currentIndex + 1) {
            setupFlipMatrix(nextMatrix);
            android.opengl.Matrix.multiplyMM(nextTransform, 0, getFrameMatrix(i), 0, nextMatrix, 0);
        }

        // A null entry still reaches setColorFilterRes, but the alpha is only set when an entry
        // exists.
        if (config.filters != null) {
            // 初始化滤镜
            glDrawer.setColorFilterRes(config.filters.get(frame));
            if (config.filters.get(frame) != null) {
                glDrawer.setColorFilterAlpha(config.filters.get(frame).m_filterAlpha);
            }
        }

        if (config.beautyShapes != null) {
            // 初始化美型
            glDrawer.setBeautyShape(config.beautyShapes.get(frame));
        }

        if (config.effectItems != null) {
            // 初始化特效
            glDrawer.setMultiEditParams(config.effectItems.get(frame));
        }
    }

    /**
     * 检测人脸采集
     *
     * @param data
     */
    private void detectFaces(byte[] data) {
        // Rotation in quarter turns, e.g. 270 degrees gives 3; the degrees are passed as well.
        int rotation = frameRotation / 90;

        ArrayList previewFaces =
                PocoFaceTracker.getInstance().trackFacesForVideo2(data, frameWidth, frameHeight,
                        rotation, true, 5, frameRotation);

        // Results go to the shared FaceDataHelper instead of being returned.
        FaceDataHelper.getInstance().setFaceData(previewFaces);
    }

    /**
     * Draws one tick at clip time in µs: blends current and next textures, draws stickers for the
     * global time and the logo, and prepares the clip's end transition when isReady says so.
     */
    private void renderFrame(long time) {
        long pause = config.drafts.get(currentIndex).duration;
        // isReady gets milliseconds (time / 1000) along with the draft's duration.
        boolean readySwitch = transition.isReady(time / 1000, pause);
        compositor.drawTo(transition, currentTextureId, nextTextureId);

        // 绘制动态贴纸
        if (callback != null && stickerRenderer != null) {
            // Stickers are fetched by output time, timeOffset + time, so they follow the whole
            // video rather than the clip.
            List<OverlayItem> overlayItems = callback.getStickers(timeOffset + time);
            if (overlayItems != null && !overlayItems.isEmpty()) {
                // 对贴纸进行旋转
                for (OverlayItem item : overlayItems) {
                    // Each sticker bitmap is replaced by a rotated copy; after drawing, the copy
                    // goes into the pool and the item's bitmap is cleared.
                    item.bitmap = rotateSticker(item);
                }
                stickerRenderer.setOverlays(overlayItems);
                compositor.drawStickerOverlay(stickerRenderer);
                for (OverlayItem item : overlayItems) {
                    bitmapPool.add(new SoftReference<>(item.bitmap));
                    item.bitmap = null;
                }
            }
        }
        // 绘制水印
        if (logoRenderer != null) {
            compositor.drawTextOverlay(logoRenderer);
        }

        if (readySwitch) {
            // 到达转场时间点，准备转场
            prepareNextTransition(currentIndex);
        }

        // Records the drawn tick, which onResume uses to decide which ticks are due.
        lastFrameTime = time;
        dispatchFrameTime(time + timeOffset);
    }

    private void dispatchFrameTime(long time) {
        if (callback != null) {
            callback.onFrameTime(time);
        }
    }

    /**
     * Needs the compositor from onStart. Sets viewport and target size, creates the sticker
     * renderer only when config has video text, builds the logo, then readies the pipeline and
     * transitions.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;

        compositor.setFrameSize(width, height);

        // 初始化贴纸
        if (config.videoText != null) {
            stickerRenderer = new OverlayRenderer(context);
        }

        // 初始化水印
        if (config.logoPath != null || config.logoResId != 0) {
            Bitmap logo;
            // logoPath takes precedence over logoResId. If decoding fails, no logo is drawn.
            if (config.logoPath != null) {
                logo = BitmapFactory.decodeFile(config.logoPath);
            } else {
                logo = BitmapFactory.decodeResource(context.getResources(), config.logoResId);
            }
            if (logo != null) {
                logoRenderer = new OverlayFilter(context);
                // 处理缩放
                float scale = 1;
                float ratio = (float) width / height;
                // 9:16 and square outputs shrink the logo to 80%; the ratio test is exact float
                // equality, which 720 x 1280 meets.
                if (ratio == 0.5625f || width == height) {
                    scale = 0.8f;
                }
                float translationX = 40 / (float) viewWidth;
                float translationY = 40 / (float) viewHeight;
                float scaleX = logo.getWidth() / (float) viewWidth * scale;
                float scaleY = logo.getHeight() / (float) viewHeight * scale;
                // OpenGL坐标是-1.0 ~ 1.0
                float left = translationX + scaleX - 1.0f;
                // For example, 720 x 1280 with a 200 x 100 logo gives scaleX 0.2222, left 0.0556 +
                // 0.2222 - 1 = -0.7222 and top 0.03125 + 0.0625 - 1 = -0.90625.
                float top = translationY + scaleY - 1.0f;
                logoRenderer.setTransform(left, top, scaleX, scaleY);
                logoRenderer.setBitmap(logo);
            }
        }

        // Runs after the size is known, since the pipeline is sized and later transitions are
        // created from viewWidth and viewHeight.
        beginFrame();
        resetTransitions();
    }

    @Override
    public void onPause() {
        release();
    }

    /**
     * Only stored here; it reaches a transition at the next reset or switch.
     */
    public void setOnTransitionListener(BaseTransition.OnTransitionListener listener) {
        this.listener = listener;
    }

    /**
     * 视频翻转之后，需要转角度
     *
     * @param matrix
     */
    public void setupFlipMatrix(float[] matrix) {
        // Sets m[5] = -1 and m[13] = 1 so y in 0..1 maps to 1..0, then rotates by frameRotation,
        // which the caller must already have set.
        android.opengl.Matrix.setIdentityM(matrix, 0);
        // 反转Y轴
        matrix[5] = -1;
        // 上下反转之后，需要修正偏移
        matrix[13] = 1;
        MatrixAnimator.rotate(matrix, 0, frameRotation);
    }

    /**
     * 准备第i段开头的转场
     *
     * @param i
     */
    public void prepareTransition(int i) {
        // Transition for clip i's start: start slot of pair i, played reversed, with i passed to
        // setSpeed.
        transition.resetState();

        switchTransition(getTransitionHandle(i, true));
        transition.setReverse(true);
        transition.setSpeed(i);
    }

    /**
     * 取第i段开头或结尾的转场
     *
     * @param i
     * @param start
     */
    @Nullable
    private Slot getTransitionHandle(int i, boolean start) {
        // Null when i is negative, past the last pair, or there are no pairs; switchTransition
        // treats null as id 0 with zero duration.
        return (i >= 0 && config.offsetPairs != null && i < config.offsetPairs.size()) ?
                (start ? config.offsetPairs.get(i).first : config.offsetPairs.get(i).second) : null;
    }

    /**
     * 交换动画
     *
     * @param slot
     */
    private void switchTransition(@Nullable Slot slot) {
        int key = 0, duration = 0;
        if (slot != null) {
            key = slot.getId();
            duration = slot.getDuration();
        }

        // 更新处理
        if (transitionId != key) {
            transitionId = key;
            // Detached from the outgoing transition so only the active one notifies the listener.
            transition.setOnTransitionListener(null);
            transition = transitionCache.get(key);
            // Created once per id with the current view size, then kept in the cache.
            if (transition == null) {
                transition =
                        EffectFactory.createEffect(context, key, viewWidth, viewHeight,
                                transitionCache);
                transitionCache.put(key, transition);
            }
            transition.setOnTransitionListener(listener);
        }
        // Duration is set on every call, even when the id is unchanged.
        transition.setDuration((long) duration);
    }

    /**
     * When the flag is true, draws src over opaque white in a new ARGB_8888 bitmap of the same
     * size, so transparent areas turn white; otherwise src itself is returned.
     */
    private Bitmap withBackground(Bitmap src, boolean isBlack) {
        if (isBlack) {
            Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config
                    .ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(0xFFFFFFFF);
            canvas.drawBitmap(src, 0, 0, null);
            return result;
        } else {
            return src;
        }
    }

    /**
     * 绕贴纸中心旋转，并按旋转后的尺寸更新贴纸数据
     *
     * @param item
     * @return
     */
    private Bitmap rotateSticker(OverlayItem item) {
        // Rotates the sticker about its centre into a bitmap sized to the rotated bounding box,
        // then scales scaleX and scaleY by the same growth so they match the larger bitmap.
        int raw_width = item.bitmap.getWidth();
        int raw_height = item.bitmap.getHeight();
        // The angle in degrees is read from item.alpha, and the opacity from item.layer.
        float angle = item.alpha;

        double angle2rad = Math.toRadians((double) (angle));
        double cos = Math.abs(Math.cos(angle2rad));
        double sin = Math.abs(Math.sin(angle2rad));

        // 求宽、高
        int width = (int) Math.round(cos * (double) raw_width + sin * (double) raw_height);
        // Bounding box of the rotated rectangle, e.g. 100 x 50 becomes 50 x 100 at 90 degrees and
        // 106 x 106 at 45 degrees.
        int height = (int) Math.round(sin * (double) raw_width + cos * (double) raw_height);

        // 复用尺寸相同的位图
        Bitmap bitmap = findReusableBitmap(width, height);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // 将中心位置移动到坐标原点
        bitmapMatrix.reset();
        // Centre to origin, rotate, then move to the new bitmap's centre, so the rotated image
        // sits in the middle of the box.
        bitmapMatrix.setTranslate(-(float) raw_width / 2, -(float) raw_height / 2);
        bitmapMatrix.postRotate(angle);
        // 再将中心位置移动回去
        bitmapMatrix.postTranslate((float) width / 2, (float) height / 2);

        // 设置透明度
        paint.setAlpha(item.layer);
        // A pooled bitmap still holds its previous sticker, hence the clear before drawing.
        Canvas canvas = new Canvas(bitmap);
        // 绘制前清屏
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(item.bitmap, bitmapMatrix, paint);
        // 更新元数据
        item.scaleX = (item.scaleX / raw_width) * width;
        // e.g. a width of 100 grown to 106 multiplies scaleX by 1.06.
        item.scaleY = (item.scaleY / raw_height) * height;
        return bitmap;
    }

    /**
     * Runs clip i's frame through the pipeline into a fresh compositor target and returns its
     * texture, which the caller must hand back with releaseFrame. Faces are detected on the raw
     * data first when the pipeline reports isFaceSkipped, and null data skips the upload but still
     * draws with texId.
     */
    private int processFrame(int i, byte[] data, int texId, float[] texMatrix, float[] matrix) {
        if (glDrawer.isFaceSkipped()) {
            detectFaces(data);
        }
        if (data != null) {
            glDrawer.updatePreviewFrame(data, frameWidth, frameHeight);
        }
        RenderTarget pipe = compositor.obtainFrame();
        glDrawer.setRenderCallback(pipe);
        glDrawer.draw(texMatrix, texId, matrix);
        return pipe.getTextureId();
    }

    /**
     * Identity matrices keep the transforms valid before any flip matrix is built; the paint
     * settings smooth the edges and sampling of rotated stickers.
     */
    private void initDrawing() {
        currentMatrix = new float[16];
        nextMatrix = new float[16];
        android.opengl.Matrix.setIdentityM(currentMatrix, 0);
        android.opengl.Matrix.setIdentityM(nextMatrix, 0);
        bitmapPool = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * 视频帧准备回调
     */
    public interface FrameCallback {
        // 关联数据源
        void onSourcesReady(FrameDataSource frameSource, FrameDataSource nextFrameSource);

        // 获取当前的播放片段
        int getFrameIndex();

        // 获取该时间的贴纸
        List<OverlayItem> getStickers(long frameTime);

        // 通知已绘制帧的时间
        void onFrameTime(long frameTime);
    }
}

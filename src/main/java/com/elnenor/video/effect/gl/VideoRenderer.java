/*
 * Renders decoded video frames from a SurfaceTextureHolder, applying per-layer color filter,
 * beauty shape and adjustment settings, and an optional transition between a current and a next
 * frame. The GL view calls onSurfaceCreated, onSurfaceChanged, onDrawFrame and onSurfaceDestroyed;
 * onSurfaceChanged relies on pipeline and drawer, which onSurfaceCreated creates. On each draw,
 * renderPass pushes layer settings through prepareFrame and draws one holder texture into a target
 * taken from the pipeline. The active GlTransition then combines the resulting texture ids into
 * the view. setFrames and setTransition feed state in, the holder's flip callback decides when
 * nextFrame replaces currentFrame, and the put methods mark the settings dirty so the next pass
 * reapplies them.
 */
package com.elnenor.video.effect.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import base.gl.render.RenderTarget;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.resource.FilterRes;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.render2.adjust.AdjustItem;
import com.elnenor.video.render2.adjust.AdjustValuesFilter;
import com.elnenor.video.render2.transition.GlTransition;
import com.elnenor.video.render2.transition.ResourceTransition;
import com.elnenor.video.render2.transition.TransitionItem;
import com.elnenor.videosupportlibs.glview.GlViewRenderer;
import com.elnenor.videosupportlibs.player.SurfaceTextureHolder;

import java.util.ArrayList;

public class VideoRenderer implements GlViewRenderer {
    private Context context;

    // gl部分
    private SurfaceTextureHolder glWrapper;
    /**
     * pipeline supplies the render targets each pass draws into and composes the transition;
     * drawer applies the per-layer effects during a pass.
     */
    private FilterPipeline pipeline;
    private com.elnenor.gldraw.FilterPipeline drawer;
    private ViewScaler viewScaler;

    // View部分
    private int viewWidth;
    private int viewHeight;
    // 变换完的画面宽高
    private int outputWidth;
    private int outputHeight;

    /**
     * Set from viewScaler in onSurfaceChanged; the output buffer is the view size times this
     * factor.
     */
    private float scale;
    /**
     * Scissor rectangle in view pixels, derived from the margins in onSurfaceChanged.
     */
    private int scissorX;
    private int scissorY;
    private int scissorWidth;
    private int scissorHeight;

    // 位于View坐标系的待裁剪资源
    private float marginX;
    private float marginY;

    // 视频部分
    private byte[] frameData;
    private VideoInfo2 currentInfo;
    private int frameWidth;
    private int frameHeight;
    private int rotation;

    // 与具体渲染相关部分。当前帧，下一侦，过渡效果
    private FrameState currentFrame;
    private FrameState nextFrame;
    private int transitionType;
    /**
     * Volatile, so a value written on another thread is seen by onDrawFrame on the GL thread.
     */
    private volatile float transitionProgress;
    /**
     * When true, onDrawFrame draws only nextFrame, from texture B, with full effects.
     */
    private boolean useNextFrame;

    // 与顺序保持相关
    private int lastId;
    private boolean paused;
    private volatile boolean released;
    private boolean scissorEnabled;

    // 是否脏了，特定帧加了特效
    private boolean dirty;

    /**
     * Set by setFrames so the next non-ping-pong flip does not overwrite the freshly set
     * currentFrame with nextFrame; that flip clears it.
     */
    private boolean pendingUpdate;
    /**
     * Scratch matrices: a frame's mvp multiplied by the holder's texture transform, recomputed on
     * every draw.
     */
    private float[] mvpMatrix;
    private float[] nextMvpMatrix;

    // 嵌入的特效
    private SparseArray<FilterRes> filterResMap;
    private SparseArray<BeautyShapeBean> shapeMap;
    private SparseArray<AdjustValuesFilter> adjustMap;
    private SparseArray<AdjustParams> adjustParamsMap;
    private SparseArray<byte[]> lutMap;
    /**
     * Transitions cached by type and created lazily in onDrawFrame; resetTransitions leaves only
     * type 0.
     */
    private SparseArray<GlTransition> transitionMap;

    private boolean whiteBackground;
    private RenderListener renderListener;


    public VideoRenderer(Context context) {
        this.context = context;

        currentFrame = new FrameState();
        nextFrame = new FrameState();
        filterResMap = new SparseArray<>();
        shapeMap = new SparseArray<>();
        adjustMap = new SparseArray<>();
        adjustParamsMap = new SparseArray<>();
        lutMap = new SparseArray<>();
        transitionMap = new SparseArray<>();
        // -1 marks no frame, matching the check in onDrawFrame that paints only the background.
        lastId = -1;

        pendingUpdate = false;
        mvpMatrix = new float[16];
        nextMvpMatrix = new float[16];

        scale = 1.0f;

        viewScaler = new ViewScaler();

    }

    private SurfaceTextureHolder.FlipListener textureListener = new SurfaceTextureHolder.FlipListener() {
        @Override
        public void onFlip(boolean isPingPong) {
            // On a ping-pong flip, drawing switches to the next frame unless the transition is
            // instant. On the other flip, an instant transition ends here and nextFrame
            // becomes current, unless setFrames has just supplied both frames.
            if (isPingPong) {
                if (!TransitionItem.isInstantTransition(transitionType)) {
                    useNextFrame = true;
                }
            } else {
                if (TransitionItem.isInstantTransition(transitionType)) {
                    resetTransitionState();
                }


                if (!pendingUpdate) {
                    currentFrame.set(nextFrame);
                }
                pendingUpdate = false;
            }
        }
    };

    // ============================================== APIs =================================================
    public SparseArray<FilterRes> getFilterRes() {
        return filterResMap;
    }

    public SparseArray<BeautyShapeBean> getShapes() {
        return shapeMap;
    }

    public SparseArray<byte[]> getLutData() {
        return lutMap;
    }

    /**
     * Sets released, which makes onDrawFrame return immediately while it stays true; adjustMap and
     * transitionMap are left for onSurfaceDestroyed to release.
     */
    public void clearAll() {
        released = true;
        filterResMap.clear();
        shapeMap.clear();
        adjustParamsMap.clear();
        lutMap.clear();
    }

    /**
     * Type 0 is the ResourceTransition that resetTransitions installs.
     */
    public void resetTransitionState() {
        useNextFrame = false;
        transitionProgress = 0;
        transitionType = 0;
    }

    public void setOnRenderListener(RenderListener renderListener){
        this.renderListener = renderListener;
    }

    public interface RenderListener {
        void onSurfaceReady(SurfaceTextureHolder holder);
        void onSurfaceReleased();
    }

    /**
     * One layer's adjustment values, handed to the drawer through setMultiEditParams in
     * prepareFrame.
     */
    public static class AdjustParams {
        public float vignette = 0.0f;
        public float brightness = 0.0f;
        public float contrast = 0.0f;
        public float saturation = 0.0f;
        public float warmth = 0.0f;
        public float tint = 0.0f;
        public float highlight = 0.0f;
        public float fade = 0.0f;
        public float shadow = 0.0f;
        public float smoothing = 0.0f;
        public float sharpness = 0.0f;
        public float grain = 0.0f;
        public int shadowColor;
        public float shadowStrength = 0.0f;
        public int highlightColor;
        public float highlightStrength = 0.0f;

        /**
         * Writes one field chosen by the item id. Example: id 11 sets highlightColor from mColor
         * and highlightStrength from mRealValue. No case writes smoothing or grain, and any id
         * without a case, 8 included, throws.
         */
        public void applyItem(AdjustItem adjustItem) {
            switch (adjustItem.id) {
                case 1:
                    vignette = adjustItem.mRealValue;
                    break;
                case 2:
                    warmth = adjustItem.mRealValue;
                    break;
                case 3:
                    saturation = adjustItem.mRealValue;
                    break;
                case 4:
                    contrast = adjustItem.mRealValue;
                    break;
                case 5:
                    highlight = adjustItem.mRealValue;
                    break;
                case 6:
                    brightness = adjustItem.mRealValue;
                    break;
                case 7:
                    sharpness = adjustItem.mRealValue;
                    break;
                case 9:
                    shadow = adjustItem.mRealValue;
                    break;
                case 10:
                    fade = adjustItem.mRealValue;
                    break;
                case 11:
                    highlightColor = adjustItem.mColor;
                    highlightStrength = adjustItem.mRealValue;
                    break;
                case 12:
                    shadowColor = adjustItem.mColor;
                    shadowStrength = adjustItem.mRealValue;
                    break;
                default:
                    throw new RuntimeException();
            }
        }
    }

    public SparseArray<AdjustParams> getAdjustParams() {
        return adjustParamsMap;
    }


    // ============================================== life cycle =================================================
    @Override
    public void onSurfaceCreated() {
        GLES20.glClearColor(0, 0, 0, 1);

        // A holder left from an earlier surface is released before it is replaced.
        if (glWrapper != null) {
            glWrapper.release();
        }

        glWrapper = new SurfaceTextureHolder(textureListener);
        pipeline = new FilterPipeline(context);
        drawer = new com.elnenor.gldraw.FilterPipeline(context);

        viewScaler.init();
        viewScaler.prepare();

        // The listener receives the new holder only after pipeline and drawer exist.
        if (renderListener != null) {
            renderListener.onSurfaceReady(glWrapper);
        }
    }

    /**
     * 设置画面背景颜色
     *
     * @param whiteBackground true 白色 false 黑色
     */
    public void setWhiteBackground(boolean whiteBackground) {
        this.whiteBackground = whiteBackground;
    }

    @Override
    public void onDrawFrame() {
        if (released) {
            return;
        }

        // Captured before updateTextures; the current-frame pass below renders with this id.
        lastId = currentFrame.frameId;

        glWrapper.updateTextures();

        // Clears at output size first, so a paused renderer shows black.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (paused) {
            return;
        }

        // With no frame, the whole view is filled with the background color and nothing else is
        // drawn.
        if (currentFrame.frameId == -1) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            if (whiteBackground) {
                GLES20.glClearColor(1f, 1f, 1f, 1);
            } else {
                GLES20.glClearColor(0, 0, 0, 1);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }

        int index = transitionType;
        GlTransition transition = transitionMap.get(index);

        // A type seen for the first time is created here and cached for later frames.
        if (transition == null) {
            transition = TransitionItem.createTransition(context, index, transitionMap);
            transitionMap.put(index, transition);
        }

        int from = -1;
        int to = -1;
        // For transitions that use progress, both frames are rendered with the drawer's filters
        // disabled and face tracking skipped, giving two texture ids. Otherwise only from is drawn
        // and to stays -1.
        boolean noTexture = transition.usesProgress();

        if (useNextFrame) {
            // The next frame's mvp is combined with texture B's transform; the current frame uses
            // texture A's transform.
            Matrix.multiplyMM(nextMvpMatrix, 0, nextFrame.mvpMatrix, 0, glWrapper.getTransformMatrixB(), 0);

            from = renderPass(nextFrame.frameId, false, glWrapper.getTextureIdB(), nextFrame.texMatrix, nextMvpMatrix);

        } else {
            Matrix.multiplyMM(mvpMatrix, 0, currentFrame.mvpMatrix, 0, glWrapper.getTransformMatrixA(), 0);

            from = renderPass(lastId, noTexture, glWrapper.getTextureIdA(), currentFrame.texMatrix, mvpMatrix);

            if (noTexture) {
                Matrix.multiplyMM(nextMvpMatrix, 0, nextFrame.mvpMatrix, 0, glWrapper.getTransformMatrixB(), 0);
                to = renderPass(nextFrame.frameId, noTexture, glWrapper.getTextureIdB(), nextFrame.texMatrix, nextMvpMatrix);
            }
        }

        // 渲染用户设定的scissor 及裁剪区域
        if (scissorEnabled) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
        }

        // Progress and margins are pushed on every frame before the pipeline composes from and to
        // at view size.
        transition.setProgress(transitionProgress);
        transition.setOffset(marginX, marginY);
        pipeline.render(transition, from, to, viewWidth, viewHeight);


        if (scissorEnabled) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        scissorX = (int) (marginX * viewWidth);
        scissorY = (int) (marginY * viewHeight);
        scissorWidth = viewWidth - (scissorX * 2);
        scissorHeight = viewHeight - (scissorY * 2);

        scale = viewScaler.computeScale(width, height);

        outputWidth = (int) (width * scale);
        outputHeight = (int) (height * scale);

        pipeline.setSize(outputWidth, outputHeight);

        GlTransition.sharedTarget = new RenderTarget(outputWidth / 2, outputHeight / 2);
        // Re-initialises the drawer's filters and framebuffer for the new size and margins.
        drawOverlay();

        // Drops every cached transition and reinstalls type 0; the others are recreated on demand
        // in onDrawFrame.
        resetTransitions();
    }

    @Override
    public void onSurfaceDestroyed() {
        if (glWrapper != null) {
            glWrapper.release();
            glWrapper = null;
        }

        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }

        if (drawer != null) {
            drawer.release(true);
            drawer = null;
        }

        frameData = null;
        dirty = true;

        releaseAdjusts();
        releaseTransitions();
        if (renderListener != null) {
            renderListener.onSurfaceReleased();
        }

        // sharedTarget is static and shared by every GlTransition; it is recreated in
        // onSurfaceChanged.
        if (GlTransition.sharedTarget != null) {
            GlTransition.sharedTarget.release();
            GlTransition.sharedTarget = null;
        }
    }

    // ============================================== functions =================================================
    public void setMargins(float left, float top) {
        marginX = left;
        marginY = top;
    }

    /**
     * Copies the given states into this renderer's own FrameState objects through set.
     */
    public void setFrames(FrameState currentFrame, FrameState nextFrame) {
        this.currentFrame.set(currentFrame);
        this.nextFrame.set(nextFrame);
        pendingUpdate = true;
    }

    /**
     * Ignored while no transition is cached, that is, before the first onSurfaceChanged or after
     * onSurfaceDestroyed. Example: changing from 0 to 3 resets transition 0, and transition 3 is
     * built on the next draw.
     */
    public void setTransition(int mode, float progress) {
        if (transitionMap.size() == 0) {
            return;
        }

        if (transitionType != mode) {
            GlTransition transition = transitionMap.get(transitionType);
            if (transition != null) {
                transition.reset();
            }

            transitionType = mode;
        }

        transitionProgress = progress;
    }

    /**
     * Has no effect before onSurfaceCreated or after onSurfaceDestroyed, when glWrapper is null.
     */
    public void setCacheEnabled(boolean enabled) {
        if (glWrapper != null) {
            glWrapper.setFlipped(enabled);
        }
    }

    // ============================================== function detail end =================================================
    private void trackFaces() {
        // Example: rotation 270 gives orientation 3.
        int orientation = rotation / 90;
        ArrayList result = PocoFaceTracker.getInstance().trackFacesForVideo2(frameData, frameWidth, frameHeight, orientation,
                true, 5, rotation);

        FaceDataHelper.getInstance().setFaceData(result);
    }

    /**
     * The id is matched against currentFrame first, which takes the front data, then nextFrame,
     * which takes the back data. If neither matches, the previous frameData and currentInfo are
     * kept.
     */
    private void prepareFrame(int which) {
        byte[][] data = null;
        VideoInfo2 info = null;

        if (which == currentFrame.frameId) {
            data = glWrapper.getFrontFrameData();
            info = currentFrame.videoInfo;
        } else if (which == nextFrame.frameId) {
            data = glWrapper.getBackFrameData();
            info = nextFrame.videoInfo;
        }

        if (data != null) {
            frameData = data[0];
        }

        // Frame size and rotation are refreshed only when the source path changes. Example:
        // rotation -90 becomes (-90 + 360) % 360 = 270.
        if ((currentInfo == null && info != null) ||
                (currentInfo != null && info != null && !info.path.equals(currentInfo.path))) {
            currentInfo = info;

            frameWidth = info.width;
            frameHeight = info.height;
            rotation = info.rotation;
            rotation = (rotation + 360) % 360;
            dirty = true;
        }

        // Layer settings reach the drawer only when something marked them dirty. The layer maps
        // are looked up with the frame id, and a missing entry passes null.
        if (dirty) {
            dirty = false;

            drawer.setColorFilterRes(filterResMap.get(which));

            if (filterResMap.get(which) != null) {
                drawer.setColorFilterAlpha(filterResMap.get(which).m_filterAlpha);
            }

            drawer.setBeautyShape(shapeMap.get(which));
            drawer.setMultiEditParams(adjustParamsMap.get(which));
        }
    }

    private void drawOverlay() {
        drawer.initFilters();
        drawer.setCustomCamera(false);
        drawer.updateSize(marginX, marginY, viewWidth, viewHeight, scale);
        drawer.recreateFramebuffer();
    }

    /**
     * A fresh type-0 transition keeps transitionMap non-empty, so setTransition is not ignored.
     */
    private void resetTransitions() {
        transitionType = 0;
        transitionMap.clear();
        transitionMap.put(0, new ResourceTransition(context));
    }

    private void releaseAdjusts() {
        for (int i = 0; i < adjustMap.size(); i++) {
            adjustMap.get(adjustMap.keyAt(i)).release();
        }
        adjustMap.clear();
    }

    private void releaseTransitions() {
        for (int i = 0; i < transitionMap.size(); i++) {
            transitionMap.get(transitionMap.keyAt(i)).release();
        }
        transitionMap.clear();
    }

    /**
     * Each pass draws into a target obtained from the pipeline and returns that target's texture
     * id for the transition to combine.
     */
    private int renderPass(int frameId, boolean noTexture, int textureId, float[] texMatrix, float[] mvp) {
        prepareFrame(frameId);

        // 转场时不进行人脸检测
        if (!noTexture && drawer.isFaceSkipped()) {
            trackFaces();
        }

        RenderTarget target = pipeline.obtainTarget();

        drawer.setRenderCallback(target);
        drawer.setFiltersDisabled(noTexture);
        drawer.draw(texMatrix, textureId, mvp);

        return target.getTextureId();
    }

    /**
     * 移除图层中的滤镜、美型、调色及 LUT 数据
     */
    public void removeLayer(int layerId) {
        // Clears every layer map for this id and marks dirty so the next pass pushes the reduced
        // settings.
        filterResMap.remove(layerId);
        shapeMap.remove(layerId);
        adjustParamsMap.remove(layerId);
        lutMap.remove(layerId);
        dirty = true;
    }

    public void putFilter(int layerId, FilterRes filterRes) {
        filterResMap.put(layerId, filterRes);
        dirty = true;
    }

    public void putShape(int layerId, final BeautyShapeBean beautyShapeBean) {
        shapeMap.put(layerId, beautyShapeBean);
        dirty = true;
    }

    /**
     * A null item is ignored. The layer's params are created on first use, and each later item
     * overwrites only the fields its id selects.
     */
    public void putAdjust(int layerId, final AdjustItem item) {
        if (item == null) {
            return;
        }

        AdjustParams adjustParams = adjustParamsMap.get(layerId);
        if (adjustParams == null) {
            adjustParams = new AdjustParams();
            adjustParamsMap.put(layerId, adjustParams);
        }

        adjustParams.applyItem(item);
        dirty = true;
    }
}

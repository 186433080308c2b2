package com.elnenor.videotemplatelibs.rhythm.player2;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import app.gpu.GpuFilter;
import app.filter.blend.BlendFilter;
import app.filter.blend.BlendScaleAreaFilter;
import app.gl.fbo.AdaptiveFboMgr;
import lib.media.video.render.frame.compose.AspectRatios;
import lib.media.video.render.frame.compose.FrameCompositor;
import lib.media.video.render.frame.compose.GlFilterChain;
import lib.media.video.render.frame.compose.RenderPipeline;

import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.color.ColorFilterGroup2;
import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.color.ColorTableFactory;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUBlendFilterType;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuFilterFactory;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameInfo;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.template.render.TextureFilter;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.DefaultTransitionParams;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;
import com.elnenor.videotemplatelibs.utils.DebugLog;
import com.elnenor.videotemplatelibs.xx.entity.CoverFrame;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;
import com.elnenor.videotemplatelibs.xx.entity.UnCoverFrame;
import com.elnenor.videotemplatelibs.xx.filter.basis.BaseFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renderer that converts prepared {@link RenderData} into GPU filter pipelines.
 * <p>
 * The renderer coordinates texture uploads, filter orchestration, multi-track
 * compositing, and transitions.
 * </p>
 */
public class RhythmRenderer implements AVPluginPlayer.RenderTarget, FrameCompositor.CompositorListener {
    /**
     * Enables verbose logging for GPU state debugging.
     */
    private volatile boolean debugEnabled = false;

    /**
     * Texture filter for the current and next frames.
     */
    private TextureFilter inputFilter;

    /**
     * Render surface width in pixels.
     */
    private int surfaceWidth;

    /**
     * Render surface height in pixels.
     */
    private int surfaceHeight;

    /**
     * Application context facilitating resource access.
     */
    private Context context;

    /**
     * Cache of blend filters indexed by blend type.
     */
    private SimpleArrayMap<String, BlendFilter> blendCache = new SimpleArrayMap<>();

    /**
     * Cache of GPU effect filters used by running frames.
     */
    private SimpleArrayMap<String, GpuFilter> effectCache = new SimpleArrayMap<>();

    /**
     * Color lookup filters indexed by filter id.
     */
    private SparseArray<ColorTableBase> colorFilterCache;

    /**
     * Background texture filter.
     */
    private TextureFilter backgroundFilter;

    /**
     * Texture filter for the foreground layers.
     */
    private TextureFilter foregroundFilter;

    /**
     * Number of simultaneous screens detected in the frame.
     */
    private int splitScreenCount = 1;

    /**
     * Flag passed to the compositor when drawing the current frame.
     */
    private volatile boolean flipped = true;

    /**
     * Frame layout applied during split-screen rendering.
     */
    private FrameBase blankFrame;

    /**
     * Targeted output aspect ratio type.
     */
    private volatile int ratioType = 1;

    /**
     * Scale derived from the picture ratio.
     */
    private volatile float scale = 1.0f;

    /**
     * Filter that composites the background with the frame.
     */
    private BlendScaleAreaFilter overlayFilter;

    /**
     * Cache of transition filters keyed by transition type.
     */
    private HashMap<GPUTransitionFilterType, TransitionFilter> transitionCache;

    /**
     * Reusable container for intermediate texture metadata.
     */
    private TextureInfo sizeCache;

    /**
     * Surface compositor orchestrating frame assembly.
     */
    private FrameCompositor compositor;

    /**
     * Filter that draws the final texture to the surface.
     */
    private GlFilterChain sourceFilter;

    /**
     * Color adjustment filter applied to the output texture.
     */
    private ColorFilterGroup2 colorFilter;

    /**
     * Offscreen buffer reused for transitions.
     */
    private AdaptiveFboMgr transitionBuffer;

    /**
     * Default fixed pipeline used when no split-screen is detected.
     */
    private volatile RenderPipeline defaultPipeline;
    /**
     * Current frame definition describing the composition layout.
     */
    private FrameBase currentFrame;
    /**
     * Final composited texture identifier.
     */
    private volatile int outputTexture;
    /**
     * Width of the final composited texture.
     */
    private volatile int outputWidth;
    /**
     * Height of the final composited texture.
     */
    private volatile int outputHeight;

    /**
     * Creates a renderer bound to the given application context.
     *
     * @param context application context used to fetch assets and resources
     */
    public RhythmRenderer(Context context) {
        this.context = context;
        this.colorFilterCache = new SparseArray<>();
        this.transitionCache = new HashMap<>();
        this.defaultPipeline = new RenderPipeline();
    }

    /**
     * Computes the frame layout used when split-screen is active.
     *
     * @param frameWidth  width of the current video frame
     * @param frameHeight height of the current video frame
     * @return {@link FrameBase} instance describing the destination layout
     */
    private FrameBase computeFrameBase(int frameWidth, int frameHeight) {
        if (blankFrame == null) {
            blankFrame = new UnCoverFrame();
        }
        float ratio = AspectRatios.getRatio(ratioType);
        int width = surfaceWidth;
        int height = surfaceHeight;
        int h = (int) (width / ratio);
        if (h > height) {
            height = surfaceHeight;
            width = (int) (height * ratio);
        } else {
            height = h;
        }
        if (width > height && frameWidth > frameHeight) {
            if (blankFrame instanceof UnCoverFrame) {
                blankFrame = new CoverFrame();
            } else {
                blankFrame.setGestureScale(1.0f);
            }
        } else {
            if (blankFrame instanceof CoverFrame) {
                blankFrame = new UnCoverFrame();
            }
            h = (int) (frameHeight * (width * 1.0f / frameWidth));
            float temp = (height * 1.0f / splitScreenCount / h);
            if (temp < 1) {
                temp = 1.0f;
            }
            blankFrame.setGestureScale(temp);
        }
        return blankFrame;
    }

    /**
     * Returns (or lazily creates) the {@link BlendFilter} matching the supplied type.
     *
     * @param type blend type defined by {@code GPUBlendFilterType}
     * @param fox  number of foreground layers passed to the blend filter
     * @return cached or newly created {@link BlendFilter} instance
     */
    private BlendFilter getBlendFilter(int type, int fox) {
        String key = "" + type;
        BlendFilter blendFilter = this.blendCache.get(key);
        if (blendFilter == null) {
            GPUBlendFilterType blendFilterType = GPUBlendFilterType.getType(type);
            blendFilter = GpuFilterFactory.createBlendFilter(context, blendFilterType);
            blendFilter.initGL(null);
            blendFilter.setViewSize(surfaceWidth,surfaceHeight);
            blendFilter.setTexType(fox);//todo 暂时由外部透传
            blendCache.put(key, blendFilter);
        }
        return blendFilter;
    }

    /**
     * Chooses the appropriate pipeline for the current frame composition.
     *
     * @return pipeline instance used by the compositor
     */
    private RenderPipeline selectPipeline() {
        if (splitScreenCount > 1) {
            return new RenderPipeline();
        }
        return defaultPipeline;
    }

    /**
     * Prepares GPU resources prior to rendering (called once the surface exists).
     */
    @Override
    public void clearSurface() {
        Log.e("***", "onSurfaceCreated");
        AVUtils.setAssetManager(context.getAssets());
        this.sourceFilter = new GlFilterChain(context);
        this.sourceFilter.onSurfaceCreated(null);

        this.inputFilter = new TextureFilter(context);
        this.inputFilter.initGL(null);
        this.inputFilter.setTexType(2);

        this.foregroundFilter = new TextureFilter(context);
        this.foregroundFilter.initGL(null);
        this.foregroundFilter.setTexType(2);

        this.backgroundFilter = new TextureFilter(context);
        this.backgroundFilter.initGL(null);

        this.colorFilter = new ColorFilterGroup2(context);
        this.colorFilter.initGL(null);

        this.overlayFilter = new BlendScaleAreaFilter(context);
        this.overlayFilter.initGL(null);

        this.compositor = new FrameCompositor(context);
        this.compositor.onSurfaceCreated(null);
        this.compositor.setListener(this);
    }

    /**
     * Returns the current frame layout to the compositor.
     *
     * @return frame definition associated with composition
     */
    @Override
    public FrameBase getFrame() {
        return this.currentFrame;
    }

    /**
     * Returns the current composition pipeline selected for rendering.
     *
     * @return active {@link RenderPipeline}
     */
    @Override
    public RenderPipeline getFrameListener() {
        return selectPipeline();
    }

    /**
     * Drops the context and deletes the output texture.
     */
    @Override
    public void onRelease() {
        context = null;
        if ( GLES20.glIsTexture( outputTexture ) ) {
            GLES20.glDeleteTextures( 1, new int[] {outputTexture}, 0 );
        }
    }

    /**
     * Returns the scale currently applied to the frame.
     *
     * @return scale ratio
     */
    @Override
    public float getScale() {
        return scale;
    }

    /**
     * Releases all filters, caches and the transition buffer.
     */
    @Override
    public void startRender() {
        if (sourceFilter != null) {
            sourceFilter.release();
        }
        sourceFilter = null;

        releaseFilter(inputFilter);
        inputFilter = null;

        releaseFilter(backgroundFilter);
        backgroundFilter = null;

        releaseFilter(foregroundFilter);
        foregroundFilter = null;

        releaseFilter(colorFilter);
        colorFilter = null;

        if (compositor != null) {
            compositor.release();
        }
        compositor = null;

        releaseFilter(overlayFilter);
        overlayFilter = null;

        if (effectCache.size() > 0) {
            for (int i = 0; i < effectCache.size(); i++) {
                GpuFilter val = effectCache.valueAt(i);
                if (val != null) {
                    val.destroy();
                }
            }
            effectCache.clear();
        }

        if (blendCache.size() > 0) {
            for (int i = 0; i < blendCache.size(); i++) {
                BlendFilter val = blendCache.valueAt(i);
                if (val != null) {
                    val.release();
                }
            }
            blendCache.clear();
        }

        if (transitionCache != null) {
            for (Map.Entry<GPUTransitionFilterType, TransitionFilter> entry : transitionCache.entrySet()) {
                TransitionFilter transitionFilter = entry.getValue();
                transitionFilter.release();
            }
            transitionCache.entrySet().clear();
        }

        if (transitionBuffer != null) {
            transitionBuffer.release();
            transitionBuffer = null;
        }
    }

    // Number of framebuffers the compositor needs for the given frame.
    private int countPasses(RenderData data) {
        if (data == null || data.fgs == null) {
            return 2 + 1;
        }
        return 1 + data.fgs.size() * 2 + 1;
    }

    /**
     * Stores the surface dimensions and propagates them to all filters.
     *
     * @param width  surface width in pixels
     * @param height surface height in pixels
     */
    @Override
    public void setSize(int width, int height) {
        Log.e("***", "onSurfaceChanged");
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        if (sourceFilter != null) {
            sourceFilter.setOutputSize(surfaceWidth, surfaceHeight);
        }

        if (inputFilter != null) {
            inputFilter.setViewSize(surfaceWidth, surfaceHeight);
        }

        if (foregroundFilter != null) {
            foregroundFilter.setViewSize(surfaceWidth, surfaceHeight);
        }

        if (backgroundFilter != null) {
            backgroundFilter.setViewSize(surfaceWidth, surfaceHeight);
        }

        if (colorFilter != null) {
            colorFilter.setViewSize(surfaceWidth, surfaceHeight);
        }

        if (overlayFilter != null) {
            overlayFilter.setViewSize(surfaceWidth, surfaceHeight);
        }
        if (compositor != null) {
            compositor.setOutputSize(surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Provides (or creates) the GPU filter corresponding to an effect type.
     *
     * @param sectionId section identifier used to derive cache keys
     * @param filterId  {@code GPUFilterType} value describing the desired effect
     * @param width     render target width
     * @param height    render target height
     * @return instantiated {@link GpuFilter} or {@code null}
     */
    private GpuFilter getEffectFilter(int sectionId, int filterId, int width, int height) {
        if (filterId <= 0) {
            return null;
        }

        String id = sectionId + ":" + filterId;
        String nId = "" + filterId;
        GpuFilter fbp = effectCache.get(nId);

        if (fbp == null) {
            //查询是否之前有相同的filter,有则重用
            fbp = effectCache.get(id);
        }

        if (fbp == null) {
            //创建filter
            GPUFilterType filterType = GPUFilterType.getType(filterId);
            fbp = GpuFilterFactory.createFilter(context, filterType);

            if (fbp != null) {
                String filterKey;
                if (fbp.isSupported()) {
                    filterKey = nId;
                } else {
                    filterKey = id;
                }

                fbp.init();
                fbp.setOutputSize(width, height);
                fbp.initFramebufferPool(2, width, height);
                effectCache.put(filterKey, fbp);
            }
        }
        return fbp;
    }

    //设置Ratio
    private void setRatioType(int ratioType) {
        if (this.ratioType == ratioType) {
            return;
        }

        this.ratioType = ratioType;
    }

    //根据滤镜列表设置画面分屏
    private boolean updateSplitScreen(List<Integer> filterIds, int width, int height) {
        splitScreenCount = 1;
        if (height > width) {
            return false;
        }
        if (filterIds != null && filterIds.size() > 0) {
            for (Integer id : filterIds) {
                if (GPUFilterType.MULTIPLE_SCREEN.getValue() == id) {
                    splitScreenCount = 2;
                    break;
                }
                if (GPUFilterType.MULTIPLE_SCREEN_3.getValue() == id) {
                    splitScreenCount = 3;
                    break;
                }
                if (GPUFilterType.MULTIPLE_SCREEN_4.getValue() == id) {
                    splitScreenCount = 4;
                    break;
                }
            }
        }
        return splitScreenCount > 1;
    }

    /**
     * Renders the composite frame described by the provided {@link RenderData}.
     * Compositing order: current frame (with transition) → background → color filter
     * → foreground layers, then the result is drawn to the surface.
     *
     * @param data per-frame render payload describing assets and effects
     */
    @Override
    public void setRenderData(@Nullable Object data) {
        if (data instanceof RenderData) {
            RenderData rd = (RenderData) data;
            if (this.compositor != null) {
                this.compositor.initFramebufferPool(countPasses(rd), surfaceWidth, surfaceHeight);
            }

            FrameInfo current = rd.current;
            if (current != null) {
                this.currentFrame = current.frameBase;
                TextureInfo result = renderFrame(current, rd.pts);
                int textureId = result.textureId;
                int textureWidth = result.width;
                int textureHeight = result.height;

                // transition layer
                if (rd.drawTransition() && inputFilter != null) {
                    TextureInfo dst = renderFrame(rd.next, rd.pts);
                    int nextTextureId = dst.textureId;
                    TransitionFilter transitionFilter = getTransitionFilter(
                            context, rd.transitionId, surfaceWidth, surfaceHeight);
                    if (transitionBuffer != null && transitionBuffer.isAllocated()) {
                        transitionBuffer.resizeKeepSamples(textureWidth, textureHeight);
                    } else {
                        transitionBuffer = new AdaptiveFboMgr(context,
                                textureWidth, textureHeight, 1, true, false, false, false);
                    }
                    if (transitionFilter != null) {
                        transitionFilter.setProgress(rd.transitionProgress);
                        transitionFilter.setRenderTarget(transitionBuffer);
                        transitionFilter.setInputSize(textureWidth, textureHeight);
                        textureId = transitionFilter.draw(textureId, nextTextureId);
                    }
                }

                // background layer（背景层）
                if (rd.bg != null && rd.bg.data != null) {
                    if (backgroundFilter != null && overlayFilter != null) {
                        int tempPtr = backgroundFilter.loadTexture(rd.bg.data);
                        //设置旋转角度
                        backgroundFilter.setRotation(-rd.bg.rotate);
                        tempPtr = backgroundFilter.draw(tempPtr);
                        int width = backgroundFilter.getOutputWidth(), height = backgroundFilter.getOutputHeight();

                        //处理图片与页面不同比例
                        compositor.setFrameBase(rd.bg.frameBase);
                        compositor.setFlipped(true);
                        compositor.setInputSize(width, height);
                        tempPtr = compositor.draw(tempPtr);

                        //todo 与前景合成时 设置黑边操作 或由前景透传
                        logDebug("");
                        overlayFilter.setSize(textureWidth, textureHeight);
                        overlayFilter.setScaleFactor(1 - rd.bg.borderRatio);
                        overlayFilter.refresh();
                        textureId = overlayFilter.blendFrame(tempPtr, textureId);
                        textureWidth = overlayFilter.getFrameWidth();
                        textureHeight = overlayFilter.getFrameHeight();
                    }
                }

                // color layer（滤镜应用）
                final int filterId = rd.filterId;
                if (filterId > 0) {
                    ColorTableBase colorTable = getColorFilter(filterId);
                    if (colorFilter != null) {
                        colorFilter.setColorTable(colorTable);
                        colorFilter.setSize(textureWidth, textureHeight);
                        colorFilter.refresh();
                        textureId = colorFilter.process(textureId);
                    }
                }

                List<FrameInfo> fgs = rd.fgs;
                if (fgs != null && fgs.size() > 0) {
                    for (int i = 0; i < rd.fgs.size(); i++) {
                        FrameInfo fg = rd.fgs.get(i);
                        // original layer
                        if (foregroundFilter != null && fg != null) {
                            int tempPtr = foregroundFilter.loadTexture(fg.data);
                            //todo 设置旋转角度
                            foregroundFilter.setRotation(-fg.rotate);
                            tempPtr = foregroundFilter.draw(tempPtr);
                            int width = foregroundFilter.getOutputWidth(), height = foregroundFilter.getOutputHeight();

                            //处理图片与页面不同比例
                            compositor.setFrameBase(fg.frameBase);
                            compositor.setFlipped(true);
                            compositor.setInputSize(width, height);
                            tempPtr = compositor.draw(tempPtr);
                            width = compositor.getOutputWidth();
                            height = compositor.getOutputHeight();

                            int tempPtr2 = 0, width2 = 0, height2 = 0;
                            // extra layer
                            if (fg.extraData != null) {
                                tempPtr2 = foregroundFilter.loadTexture(fg.extraData);
                                tempPtr2 = foregroundFilter.draw(tempPtr2);
                                width2 = foregroundFilter.getOutputWidth();
                                height2 = foregroundFilter.getOutputHeight();
                                //处理图片与页面不同比例
                                compositor.setFrameBase(fg.frameBase);
                                compositor.setFlipped(true);
                                compositor.setInputSize(width2, height2);
                                tempPtr2 = compositor.draw(tempPtr2);
                                width = compositor.getOutputWidth();
                                height = compositor.getOutputHeight();
                            }

                            BlendFilter blendFilter = getBlendFilter(fg.blendType, rd.fgs.size());
                            blendFilter.resize(width, height);
                            blendFilter.setSize(width, height);
                            blendFilter.setReferenceTexture(tempPtr2);
                            textureId = blendFilter.blendFrame(textureId, tempPtr);
                            textureWidth = blendFilter.getFrameWidth();
                            textureHeight = blendFilter.getFrameHeight();
                        }
                    }
                }
                outputTexture = textureId;
                outputWidth = textureWidth;
                outputHeight = textureHeight;
            }
        }

        if (sourceFilter != null && GLES20.glIsTexture( outputTexture ) && outputWidth != 0 && outputHeight != 0) {
            sourceFilter.setInputSize(outputWidth, outputHeight);
            sourceFilter.drawToScreen(outputTexture);
        }

    }

    /**
     * Renders a single {@link FrameInfo} entry into a texture.
     *
     * @param frame source frame information
     * @param pts   presentation timestamp used for effect timing
     * @return metadata describing the rendered texture
     */
    private TextureInfo renderFrame(FrameInfo frame, int pts) {
        //original layer
        if (sizeCache == null) {
            sizeCache = new TextureInfo();
        }
        sizeCache.reset();

        if (frame == null) {
            return sizeCache;
        }

        int currentTextureId = 0, currentWidth = 0, currentHeight = 0;
        if (inputFilter != null) {
            inputFilter.setRotation(-frame.rotate);
            currentTextureId = inputFilter.loadTexture(frame.data);
            currentTextureId = inputFilter.draw(currentTextureId);
            currentWidth = inputFilter.getOutputWidth();
            currentHeight = inputFilter.getOutputHeight();
        }

        //画面分屏
        boolean isSplitScreen = updateSplitScreen(frame.filters, currentWidth, currentHeight);

        if (this.compositor != null) {
            compositor.setPipeline(selectPipeline());
            compositor.setFlipped(flipped);
            compositor.setFrameBase(isSplitScreen ? computeFrameBase(currentWidth, currentHeight) : frame.frameBase);
            compositor.setInputSize(currentWidth, currentHeight);
            currentTextureId = compositor.draw(currentTextureId);
            currentWidth = compositor.getOutputWidth();
            currentHeight = compositor.getOutputHeight();
        }

        // Effect layer（特效层）
        if (frame.drawFilter) {
            if (frame.filters != null) {
                for (Integer filterId : frame.filters) {
                    GpuFilter filter = getEffectFilter(frame.id, filterId, currentWidth, currentHeight);
                    if (filter != null) {
                        filter.setStrength(pts);
                        currentTextureId = filter.drawTexture(currentTextureId);
                    }
                }
            }
        }

        sizeCache.textureId = currentTextureId;
        sizeCache.width = currentWidth;
        sizeCache.height = currentHeight;
        return sizeCache;
    }

    /**
     * Logs a debug message when debugging is enabled.
     *
     * @param msg message appended to the tag
     */
    private void logDebug(String msg) {
        if (debugEnabled) {
            DebugLog.log("***", "*** + " + msg);
        }
    }

    /**
     * Returns a cached color filter based on the supplied type.
     *
     * @param filterType encoded filter identifier
     * @return color filter instance
     */
    private ColorTableBase getColorFilter(int filterType) {
        ColorTableBase val = colorFilterCache.get(filterType);
        if (val == null) {
            val = ColorTableFactory.create(filterType);
            colorFilterCache.put(filterType, val);
        }
        return val;
    }

    /**
     * Ensures the shaderized transition filter exists for the given type.
     *
     * @param context  application context
     * @param filterId numeric identifier from {@code GPUTransitionFilterType}
     * @param width    frame width
     * @param height   frame height
     * @return transition filter associated with the type
     */
    private TransitionFilter getTransitionFilter(Context context, int filterId, int width, int height) {
        TransitionFilter filter = null;
        GPUTransitionFilterType filterType = GPUTransitionFilterType.getType(filterId);
        if (transitionCache != null) {
            filter = transitionCache.get(filterType);
            if (filter == null) {
                filter = GpuFilterFactory.createTransitionFilter(context, filterType);
                filter.onSurfaceCreated(null);
                GlUtil2.checkGlError("8");
                filter.onSurfaceChanged(width, height);
                filter.setParams(new DefaultTransitionParams());
                transitionCache.put(filterType, filter);
            }
        }

        return filter;
    }

    /**
     * Calls {@code release()} on the supplied filter when non-null.
     *
     * @param filter filter to be released
     */
    private void releaseFilter(BaseFilter filter) {
        if (filter != null) {
            filter.release();
        }
    }

    public void setPictureRatio(PictureRatio pictureRatio) {
        setRatioType(AspectRatios.getRatioType(pictureRatio));
        scale = AspectRatios.getRatio(AspectRatios.getRatioType(pictureRatio));
    }

    /**
     * Container storing intermediate texture state.
     */
    private static class TextureInfo {

        private int textureId;
        private int width;
        private int height;

        /**
         * Clears all fields for reuse.
         */
        private void reset() {
            this.textureId = 0;
            this.width = 0;
            this.height = 0;
        }
    }

    public void stop() {

    }
}

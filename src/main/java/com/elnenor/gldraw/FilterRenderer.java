/*
 * Runs camera preview, video and still-capture frames through a chain of GL filters held in a map
 * keyed by slot number. renderFilters walks the slots in ascending order. Between enabled passes
 * it renders into the shared main framebuffer, so each pass reads the previous pass's texture
 * through resolveTextureId. The last enabled pass draws to the default framebuffer, and in video
 * mode it can also draw to a secondary framebuffer. The expected setup order is: stop() builds
 * filters and groups, setScale() sets sizes and drops the main framebuffer, and release() rebuilds
 * both framebuffers at the scaled size. The setters mostly flip enable flags that renderFilters
 * applies on the next frame. captureBitmap reuses the chain and reads pixels back, while
 * setMirror() releases everything.
 */
package com.elnenor.gldraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.data.image.ByteImageData;
import app.data.image.ImageData;

import cn.garmevio.image.PocoFace;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.camera.BitmapLoadRequest;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.DisplayFilter;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.beauty.BeautyFilterGroup;
import com.elnenor.gl.filter.beauty.BeautySharpFilter;
import com.elnenor.gl.filter.beauty.SkinColorFilter;
import com.elnenor.gl.filter.camera.CameraFilterGroup;
import com.elnenor.gl.filter.color.ColorFilterGroup;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;
import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;
import com.elnenor.gl.filter.makeup.MakeUpFilterGroup;
import com.elnenor.gl.filter.makeup.MakeUpWrapFilter;
import com.elnenor.gl.filter.makeup.MouthTeethFilter;
import com.elnenor.gl.filter.segmentfigure.BgSeparateFilter;
import com.elnenor.gl.filter.shape.BeautifyFilterGroup;
import com.elnenor.gl.filter.shape.BeautifyFilterV3;
import com.elnenor.gl.filter.specialeffects.CartoonFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectsFilterGroup;
import com.elnenor.glfilter.CircleBlurFilter;
import com.elnenor.glfilter.base.IFilter;
import com.elnenor.mancamera2017.DeviceLevelInfo;
import com.elnenor.render.RenderHelper;
import com.elnenor.render.RenderManager;
import com.elnenor.render.RenderThread;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Every GLES20 call here acts on whichever GL context is current on the calling thread, so all
 * methods that draw or create framebuffers must run where that context is current.
 */
public class FilterRenderer implements RenderManager<IFace> {
    private Context context; // 上下文
    /**
     * The constructor sets this to identity, and it then serves as the vertex matrix for
     * intermediate passes and as the texture matrix for framebuffer-to-framebuffer draws.
     */
    private float[] mvpMatrix;//单位矩阵
    private Drawable2d drawable;

    /**
     * The keys are the slots visited in order by renderFilters. The map becomes null after
     * setMirror(), which is why putFilter and getFilter check for null.
     */
    private HashMap<Integer, AbstractFilter> filterMap; // 滤镜区
    private AbstractFilter currentFilter;//当前滤镜
    private AbstractFilter nextFilter;//后一个滤镜
    /**
     * These are Integer objects rather than int because setMirror() sets them to null.
     * renderFilters reassigns both before reading them.
     */
    private Integer currentFilterId = 0;//当前Id
    private Integer nextFilterId = 0;//后一个Id
    /**
     * The scale is applied by rounding, so a 1080x1920 frame at 0.5 gives scaledWidth 540 and
     * scaledHeight 960.
     */
    private float renderScale = 1.0f; // 渲染精度
    private int frameWidth;//视图宽度
    private int frameHeight;//视图高度
    private Rect viewportRect;//视口
    private Rect scaledRect;//缩放后视口
    /**
     * The right and bottom fields hold a width and a height, not edge coordinates. The rect is set
     * as (x, y, width, height) and passed straight to glViewport.
     */
    private Rect cropRect;//裁剪尺寸

    private CameraFilterGroup cameraFilterGroup; // 相机输入码流滤镜组
    /*****************  滤镜组区  *****************/
    private BeautyFilterGroup beautyFilterGroup;//美化组
    private ColorFilterGroup colorFilterGroup;//颜色效果组
    private SpecialEffectsFilterGroup specialEffectsFilterGroup;//特效效果组
    private CompositeFilterGroup compositeFilterGroup;
    private MakeUpFilterGroup makeUpFilterGroup;//美妆区
    private BeautifyFilterGroup beautifyFilterGroup; // 美型组
    /*****************  滤镜组区  *****************/

    private SkinColorFilter skinColorFilter; // 美白滤镜
    private CircleBlurFilter circleBlurFilter;//失焦滤镜
    private AbstractFilter defaultFilter; // 默认输出滤镜
    private boolean smoothEnabled = true; // 是否启用磨皮
    private boolean skinWhiteningEnabled; // 是否启用美白
    private boolean lipMakeupEnabled; // 是否启用唇彩
    private boolean teethEnabled = true; // 是否启用美牙
    private boolean beautifyEnabled = true; // 是否启用美型
    private boolean bgSeparateEnabled; // 是否启用人像分割
    private boolean circleBlurEnabled;//失焦
    private boolean colorEnabled = true;//是否启用颜色效果组
    private boolean specialEffectEnabled;//特效效果
    private boolean cartoonEnabled;//卡通效果
    private boolean colorEffectEnabled;//基础滤镜效果
    /**
     * This class never puts a filter into slot 13, so the flag only affects a filter that
     * something else has placed there.
     */
    private boolean filter13Enabled = false; // 13号滤镜是否启用

    /**
     * This flag controls slot 6, which this class never fills itself.
     */
    private boolean offscreenEnabled = true; // 6号滤镜是否启用
    private boolean extraEnabled; // 视频模式下最后一轮是否同时渲染至离屏帧缓冲
    /**
     * When this is true and passPending is set, renderFilters skips the chain and only redraws the
     * last result into cropRect.
     */
    private boolean drawType;//是否按裁剪区域直接绘制
    /**
     * Caches the current blend state so setBlendEnabled can skip redundant GL calls. It starts
     * false, which matches GL's default of blending disabled.
     */
    private boolean blendState;//混合状态
    private boolean mirrored = false; // 是否镜像输出
    private boolean mirrorEnabled = true; // 是否启用镜像
    private int cameraWidth;//相机分辨率宽
    private int cameraHeight;//相机分辨率高
    /**
     * This is set only for the duration of captureBitmap. While it is set, mainFramebuffer.reset()
     * is skipped and slot 14 uses the caller's texture matrix. Slot 14 also ends the chain early
     * when it runs as an intermediate pass.
     */
    private boolean capturing; // 是否正在拍照
    private boolean imageMode, flipped; // 是否是拍照模式，是否翻转渲染
    private IBeautyData beautyData; // 美化原数据
    private int scaledWidth;//缩放后宽度
    private int scaledHeight; //缩放后高度
    /*****************  水印区  *****************/
    private boolean waterMarkDirty; // 水印是否脏
    private RectF waterMarkOffset;
    /*****************  水印区  *****************/
    private boolean paused;
    private boolean videoMode; // 视频模式是否启用
    /**
     * passPending is set by the last pass and cleared once an intermediate copy reaches the
     * secondary framebuffer. nextBound records whether the main framebuffer was bound for the
     * following pass. secondaryBound records whether the secondary framebuffer received this
     * frame. hasFramebuffer is set by release() and cleared by setMirror().
     */
    private boolean passPending = true, nextBound, secondaryBound, hasFramebuffer;
    private GLFramebuffer mainFramebuffer, secondaryFramebuffer;
    private float[] drawMatrix; // 当前绘制使用的纹理矩阵
    private float[] videoMatrix, tempMatrix; // 视频镜像矩阵，临时矩阵
    private float[] flipMatrix;//翻转矩阵
    private float[] rotationMatrix;//旋转矩阵
    private float[] rotatedMatrix;//离屏快照使用的旋转矩阵
    private int imageWidth, imageHeight;//图片大小
    /**
     * Starts at -1 so that the first setPreviewInfo call with a real orientation such as 0 is not
     * mistaken for unchanged input.
     */
    private int orientation = -1;

    private int rotation;//摄像头角度
    private int offset;//预览偏移量
    /**
     * Set when setRenderState starts a pending background video. While it is set, the slot 8 pass
     * pulls its video texture and matrix from the helper on every frame.
     */
    private boolean videoRes;

    private RenderHelper helper;
    /**
     * Reused across drawWithCallback calls and replaced only when isNeedInitAgain reports a size
     * change.
     */
    private GLFramebuffer snapshotFramebuffer;


    public FilterRenderer(Context context) {
        this.context = context;
        this.filterMap = new HashMap<>();
        this.mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
        this.drawable = new Drawable2d();
        this.viewportRect = new Rect();
        this.scaledRect = new Rect();
        this.cropRect = new Rect();
        // paused starts true, and stop() uses it to pick camera group filter 3 instead of 0.
        paused = true;
    }

    /**
     * Puts are silently dropped after teardown, because filterMap is null from then on.
     */
    private void putFilter(Integer id, AbstractFilter filter) {
        if (filterMap != null) {
            filterMap.put(id, filter);
        }
    }

    private AbstractFilter getFilter(Integer id) {
        if (filterMap == null) {
            return null;
        }
        return filterMap.get(id);
    }

    /**
     * Slot 14 is where initDisplayFilter stores the DisplayFilter. The watermark, face-rect and
     * draw-type setters reach it through this method.
     */
    private AbstractFilter getDisplayFilter() {
        return getFilter(14);
    }

    /**
     * Creates the slot 5 BeautifyFilterV3 only once. It then attaches a BeautifyFilterGroup and a
     * MakeUpWrapFilter that shares makeUpFilterGroup, so it must run after stop() has built that
     * makeup group.
     */
    private void initBeautifyFilter() {
        AbstractFilter filter = getFilter(5);
        if (filter == null) {
            try {
                filter = new BeautifyFilterV3(context);
                putFilter(5, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (filter != null && beautifyFilterGroup == null) {
                try {
                    beautifyFilterGroup = new BeautifyFilterGroup(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    beautifyFilterGroup = null;
                }
                // If the group constructor threw, the null group is still handed to the filter.
                filter.setFilterGroups(beautifyFilterGroup);
                try {
                    MakeUpWrapFilter makeUpWrapFilter = new MakeUpWrapFilter(context);
                    // The wrap filter borrows the renderer's makeup group. If stop() had not
                    // created that group yet, null would be passed here.
                    makeUpWrapFilter.setFilterGroups(makeUpFilterGroup);
                    ((BeautifyFilterV3) filter).setMakeUpWrapFilter(makeUpWrapFilter);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the blur filter in a field as well as in slot 7, so setCircleBlurOrientation can reach
     * it without a lookup.
     */
    private void initCircleBlurFilter() {
        AbstractFilter filter = getFilter(7);
        if (filter == null) {
            try {
                circleBlurFilter = new CircleBlurFilter(context);
                putFilter(7, circleBlurFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (filter != null) {
                filter.setRenderScale(renderScale);
                filter.setViewSize(scaledWidth, scaledHeight);
            }
        }
    }

    /**
     * Called on both the normal and the native-init-failure paths of stop(), so slot 14 is the one
     * filter every successful setup has.
     */
    private void initDisplayFilter() {
        AbstractFilter filter = getFilter(14);
        if (filter == null) {
            try {
                filter = new DisplayFilter(context);
                putFilter(14, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whitening filter is also kept in skinColorFilter so setBeautyData can set its strength
     * directly.
     */
    private void initSkinColorFilter() {
        AbstractFilter filter = getFilter(3);
        if (filter == null) {
            try {
                skinColorFilter = new SkinColorFilter(context);//美白
                putFilter(3, skinColorFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (filter != null) {
                filter.setRenderScale(renderScale);
                filter.setViewSize(scaledWidth, scaledHeight);
            }
        }
    }

    /**
     * 通知所有滤镜加载下一纹理
     */
    @Override
    public void pause() {
        // Calls loadNextTexture(true) on every non-null filter in the map. The groups held outside
        // the map are not reached.
        if (filterMap != null) {
            Iterator it = filterMap.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry entry = (HashMap.Entry) it.next();
                IFilter filter = (IFilter) entry.getValue();
                if (filter != null) {
                    filter.loadNextTexture(true);
                }
            }
        }
    }

    @Override
    public void resume() {
        // Drops the background video helper. init() creates a new RenderHelper on its next call.
        if (helper != null) {
            helper.releaseBackgroundVideo();
            helper = null;
        }
    }

    @Override
    public boolean isReady() {
        // videoMode is true only after setRenderState(SCREEN_RECORD).
        return videoMode;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void stop() {
        // Builds the whole pipeline. Each piece is created only if it is absent, so repeated calls
        // only fill gaps. Each constructor failure is caught on its own, which leaves that slot
        // empty, and the chain skips empty slots.
        if (cameraFilterGroup == null) {
            try {
                cameraFilterGroup = new CameraFilterGroup(context);
                if (cameraFilterGroup != null) {
                    // Because paused is true from the constructor onward, this selects filter 3 of
                    // the camera group here.
                    cameraFilterGroup.changeFilterById(paused ? 3 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cameraFilterGroup = null;
            }
        }
        // Any nonzero result stops setup after the display filter. The chain then holds slot 14
        // plus whatever slot 0 renderFilters later takes from the camera group.
        int res = PGLNativeIpl.PGLNativeInit(context);
        if (res != 0) {
            initDisplayFilter();
            return; // 初始化失败时仅使用显示滤镜
        }
        AbstractFilter filter = getFilter(8);
        if (filter == null) {
            try {
                filter = new BgSeparateFilter(context);//扣背景
                putFilter(8, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (beautyFilterGroup == null) {
            // Devices reporting a level above 1 get beauty group filter 5, and all others get
            // filter 6.
            int level = new DeviceLevelInfo(context).getDeviceLevel();
            try {
                beautyFilterGroup = new BeautyFilterGroup(context);
                beautyFilterGroup.changeFilterById(level > 1 ? 5 : 6);
            } catch (Exception e) {
                e.printStackTrace();
                beautyFilterGroup = null;
            }
        }
        filter = getFilter(2);
        if (filter == null) {
            try {
                filter = new BeautySharpFilter(context);//锐化
                putFilter(2, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (makeUpFilterGroup == null) {//彩妆
            try {
                makeUpFilterGroup = new MakeUpFilterGroup(context);
                // The filter returned by preInitFilter(7) becomes slot 4. setBeautyData treats it
                // as the teeth filter when it is a MouthTeethFilter.
                filter = makeUpFilterGroup.preInitFilter(7);
            } catch (RuntimeException e) {
                e.printStackTrace();
                makeUpFilterGroup = null;
            }
            if (filter != null) {
                putFilter(4, filter);
            }
        }
        // Runs after the makeup group is built, because initBeautifyFilter hands that group to its
        // MakeUpWrapFilter.
        initBeautifyFilter();
        initSkinColorFilter();
        // The color group is only built while colorEnabled is true, which is its default. Slot 9
        // is later filled from this group.
        if (colorEnabled && colorFilterGroup == null) {
            try {
                colorFilterGroup = new ColorFilterGroup(context);
            } catch (Exception e) {
                e.printStackTrace();
                colorFilterGroup = null;
            }
        }
        if (compositeFilterGroup == null) {
            try {
                compositeFilterGroup = new CompositeFilterGroup(context);
            } catch (Exception e) {
                e.printStackTrace();
                compositeFilterGroup = null;
            }
        }
        filter = getFilter(10);
        if (filter == null) {
            try {
                filter = new SpecialEffectFilter(context);//特效效果
                putFilter(10, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (filter != null && specialEffectsFilterGroup == null) {
                // Unlike the other groups, this constructor is not inside a try block, so an
                // exception here leaves stop() and skips the remaining setup.
                specialEffectsFilterGroup = new SpecialEffectsFilterGroup(context);
                filter.setFilterGroups(specialEffectsFilterGroup);
            }
        }
        filter = getFilter(11);
        if (filter == null) {
            try {
                filter = new CartoonFilter(context);//卡通效果
                putFilter(11, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initCircleBlurFilter();
        // The display filter is created last, so on the full path the chain's final slot 14 always
        // exists if its constructor succeeded.
        initDisplayFilter();
    }

    // 重置滤镜、美妆等资源
    public void resetFilters() {
        AbstractFilter filter;
        // Only filters in the map get resetFilterData. The groups held in fields keep their state.
        // init() calls this before ensuring a helper exists.
        if (filterMap != null) {
            Iterator it = filterMap.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry entry = (HashMap.Entry) it.next();
                filter = (AbstractFilter) entry.getValue();
                if (filter != null) {
                    filter.resetFilterData();
                }
            }
        }
    }

    @Override
    public void setDrawType(boolean mode) {
        // The flag is also forwarded to the display filter, so both the renderer and slot 14 agree
        // on whether output goes into cropRect.
        drawType = mode;
        AbstractFilter filter = getDisplayFilter();
        if (filter != null) {
            filter.setDrawType(mode);
        }
    }

    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    /**
     * 是否翻转渲染
     *
     * @param flipped true 翻转，false 不翻转
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        // The flip matrix is built lazily once and kept even after flipping is turned off. The
        // flipped flag alone decides whether renderFilters uses it as the final pass's vertex
        // matrix.
        if (flipped && flipMatrix == null) {
            flipMatrix = new float[16];
            Matrix.setIdentityM(flipMatrix, 0);
            // A 180° rotation about z negates both x and y, turning the output upside down and
            // left to right in one matrix.
            Matrix.rotateM(flipMatrix, 0, 180, 0, 0, 1);//旋转180°
        }
    }

    /**
     * 设置录制模式水印
     *
     * @param enabled
     */
    public void setWaterMarkEnabled(boolean enabled) {
        AbstractFilter filter = getDisplayFilter();
        if (filter != null) {
            // Applies the offsets stored by setPreviewInfo at most once per change.
            // waterMarkOffset's left, top and right carry the ratio, the offset and the computed
            // vertical gap.
            if (waterMarkDirty) {
                waterMarkDirty = false;
                if (waterMarkOffset != null) {
                    ((DisplayFilter) filter).setVideoWaterMarkOffset(waterMarkOffset.left, waterMarkOffset.top, waterMarkOffset.right);
                }
            }
            ((DisplayFilter) filter).setWaterMarkEnable(enabled);//设置水印
        }
    }

    // 启用/禁用指定滤镜
    private boolean setFilterEnabledById(Integer id, boolean enabled) {
        // Returns false when the slot is empty. renderFilters ignores the result, so enable flags
        // for absent slots have no effect.
        AbstractFilter filter = getFilter(id);
        if (filter != null) {
            filter.setFilterEnable(enabled);
            return true;
        }
        return false;
    }

    public void setCircleBlurEnabled(boolean circleBlurEnabled) {
        this.circleBlurEnabled = circleBlurEnabled;
    }

    public void setCircleBlurOrientation(int orientation) {
        if (circleBlurFilter != null) {
            circleBlurFilter.setDeviceOri(orientation);
        }
    }

    /**
     * 设置显示人脸识别框
     *
     * @param drawFaceRect
     */
    public void setFaceRectEnabled(boolean drawFaceRect) {
        AbstractFilter filter = getDisplayFilter();
        if (filter != null) {
            ((DisplayFilter) filter).setFaceRectEnable(drawFaceRect);
        }
    }


    @Override
    public void init() {
        resetFilters();
        if (helper == null) {
            // The helper is created only if absent, so a helper with a running background video
            // survives repeated init() calls.
            helper = new RenderHelper(context);
        }
    }

    /**
     * 设置滤镜透明度
     *
     * @param alpha 透明度
     */
    public void setFilterAlpha(int alpha) {
        if (colorFilterGroup != null) {
            colorFilterGroup.setFilterResAlpha(alpha);
        }
    }

    /**
     * 是否启用额外效果
     */
    public void setExtraEnabled(boolean enabled) {
        // In video mode this decides how the secondary framebuffer is filled. When true, the last
        // pass also draws into it. When false, an intermediate copy is made once the chain reaches
        // slot 9 or later.
        extraEnabled = enabled;
    }

    /**
     * 按当前缩放尺寸重建帧缓冲
     */
    @Override
    public void release() {
        // Rebuilds the main and secondary framebuffers at the current scaled size. setScale() must
        // have run with positive sizes first, or no new main framebuffer is created.
        if (mainFramebuffer != null) {
            mainFramebuffer.destroy();
            mainFramebuffer = null;
        }
        if (scaledWidth > 0 && scaledHeight > 0) {
            // The main framebuffer is what the chain binds between passes. hasFramebuffer is set
            // only when it is actually created.
            mainFramebuffer = new GLFramebuffer(5, scaledWidth, scaledHeight);
            mainFramebuffer.setDoClearMask(false);
            hasFramebuffer = true; // 重建Framebuffer
        }
        if (secondaryFramebuffer != null) {
            secondaryFramebuffer.destroy();
        }
        if (scaledWidth > 0 && scaledHeight > 0) {
            secondaryFramebuffer = new GLFramebuffer(scaledWidth, scaledHeight);
            secondaryFramebuffer.setDoClearMask(false);
        }
    }

    /**
     * 设置录制模式水印角度
     *
     * @param orientation
     */
    public void setWaterMarkOrientation(int orientation) {
        AbstractFilter filter = getDisplayFilter();
        if (filter != null) {
            ((DisplayFilter) filter).setWaterMarkOrientation(orientation);
        }
    }

    // 中处理/后处理滤镜输入纹理适配（Last Frame Buffer）
    private int resolveTextureId(int textureId) {
        // GL texture name 0 means no texture, so a previous texture id of 1 or more is taken as
        // the last pass's output. Otherwise the caller's input texture is used, as happens on the
        // first pass.
        if (mainFramebuffer != null) {
            int textureId2 = mainFramebuffer.getPreviousTextureId();
            if (textureId2 >= 1) { // 全局帧缓存纹理可用
                return textureId2;
            }
        }
        return textureId;
    }

    public void setOffscreenEnabled(boolean enabled) {
        offscreenEnabled = enabled;
    }

    @Override
    public void setScale(int width, int height, float scale) {
        // Rejects non-positive sizes or scale before touching any state.
        if (width <= 0 || height <= 0 || scale <= 0.0f) {
            return;
        }
        frameWidth = width;
        frameHeight = height;
        renderScale = scale;
        scaledWidth = Math.round(frameWidth * scale);
        scaledHeight = Math.round(frameHeight * scale);
        viewportRect.set(0, 0, frameWidth, frameHeight);
        scaledRect.set(0, 0, scaledWidth, scaledHeight);
        // glViewport takes a width and a height, which scaledRect carries in its right and bottom
        // fields.
        GLES20.glViewport(scaledRect.left, scaledRect.top, scaledRect.right, scaledRect.bottom);
        // Dropping the main framebuffer means release() must run before the chain can bind
        // intermediate passes again. Until then, runOnRenderThread only clears the screen to red,
        // and renderFilters treats the first enabled filter as the last pass.
        if (mainFramebuffer != null) {
            mainFramebuffer.destroy();
            mainFramebuffer = null;
        }
        AbstractFilter filter;
        if (filterMap != null) {
            Iterator iterator = filterMap.entrySet().iterator();
            while (iterator.hasNext()) {
                HashMap.Entry entry = (HashMap.Entry) iterator.next();
                filter = (AbstractFilter) entry.getValue();
                if (filter != null) {
                    filter.setRenderScale(renderScale);//渲染精度
                    filter.setViewSize(scaledWidth, scaledHeight);
                }
            }
        }
        // The default filter and the groups sit outside the map, so each one is resized
        // separately.
        if (defaultFilter != null) {
            defaultFilter.setRenderScale(renderScale);
            defaultFilter.setViewSize(scaledWidth, scaledHeight);
        }
        if (cameraFilterGroup != null) {
            cameraFilterGroup.setRenderScale(renderScale);
            cameraFilterGroup.setViewSize(scaledWidth, scaledHeight);
        }

        if (beautyFilterGroup != null) {
            beautyFilterGroup.setRenderScale(renderScale);
            beautyFilterGroup.setViewSize(scaledWidth, scaledHeight);
        }

        if (colorFilterGroup != null) {
            colorFilterGroup.setRenderScale(renderScale);
            colorFilterGroup.setViewSize(scaledWidth, scaledHeight);
        }

        if (specialEffectsFilterGroup != null) {
            specialEffectsFilterGroup.setRenderScale(renderScale);
            specialEffectsFilterGroup.setViewSize(scaledWidth, scaledHeight);
        }

        if (makeUpFilterGroup != null) {
            makeUpFilterGroup.setRenderScale(renderScale);
            makeUpFilterGroup.setViewSize(scaledWidth, scaledHeight);
        }

        if (beautifyFilterGroup != null) {
            beautifyFilterGroup.setRenderScale(renderScale);
            beautifyFilterGroup.setViewSize(scaledWidth, scaledHeight);
        }
    }

    private void setBlendEnabled(boolean enabled) {
        if (enabled == blendState) {
            return;
        }
        blendState = enabled;
        // The color channels use ONE and ONE_MINUS_SRC_ALPHA, which composites premultiplied-alpha
        // sources. The alpha channel uses ONE and ONE, so it adds. Depth writes stay off while
        // blending is on.
        if (enabled) {
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                    GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }

    @Override
    public void setSize(int width, int height) {
        // The camera size only reaches groups that already exist, so this must follow stop() for
        // the camera and beauty groups to receive it.
        cameraWidth = width;
        cameraHeight = height;
        if (cameraFilterGroup != null) {//相机输入码流
            cameraFilterGroup.setCameraSize(cameraWidth, cameraHeight);
        }
        if (beautyFilterGroup != null) {
            beautyFilterGroup.setCameraSize(cameraWidth, cameraHeight);
        }
    }

    @Override
    public void setTrackData(ArrayList<IFace> faceData) {
        // Stores faces in the shared FaceDataHelper singleton that the filters read from.
        // renderFilters converts this data once per frame before drawing.
        FaceDataHelper.getInstance().setFaceData(faceData);
    }

    @Override
    public void setRenderState(int state) {
        // Only SCREEN_RECORD turns on video mode; any other state turns it off.
        videoMode = state == RenderThread.RenderState.SCREEN_RECORD;
        // Only when background separation is on and the helper has a video waiting does this start
        // playback. It also sets videoRes so slot 8 is fed video frames.
        if (bgSeparateEnabled && helper != null) {
            if (helper.isBackgroundVideoPending()) {
                videoRes = true;
                helper.startBackgroundVideo();
            }
        }
    }

    public void setMirrorEnabled(boolean enabled) {
        mirrorEnabled = enabled;
    }

    @Override
    public void onPreviewFrame(byte[] data, int previewWidth, int previewHeight) {
        // Preview bytes are dropped when no camera group exists.
        if (cameraFilterGroup != null) {
            cameraFilterGroup.updatePreviewFrame(data, previewWidth, previewHeight);//处理yuv
        }
    }

    public void setVideoSize(int width, int height, int offset, boolean mirrored) {
        // mirrored is stored even when the early return below fires, so a mirror change alone does
        // not rebuild videoMatrix.
        this.mirrored = mirrored;
        if (width <= 0 || height <= 0 || (width == imageWidth && height == imageHeight && offset == this.offset)) {
            return;
        }
        imageWidth = width;
        imageHeight = height;
        this.offset = offset;
        updateCropRect(offset, mirrored, frameWidth, frameHeight, imageWidth, imageHeight);
        if (videoMatrix == null) {
            videoMatrix = new float[16];
        }
        Matrix.setIdentityM(videoMatrix, 0);
        float offsetY = 0;
        if (offset > 0 && this.mirrored) {
            // Example with frame 1080x1920, image 720x1280, offset 200 and mirroring on: temp is
            // 200/1920*2 ≈ 0.208. The aspect term is 1.778*1080/1920 = 1.0, so offsetY ≈ 1 − 0.208
            // − 1.0 = −0.208.
            float temp = offset * 1f / frameHeight * 2;
            offsetY = 1f - temp - imageHeight * 1f / imageWidth * frameWidth / frameHeight;
            Matrix.translateM(videoMatrix, 0, 0, offsetY, 0);
        }
        // Translating to the centre, scaling by −1 on one axis and translating back flips the
        // texture about its centre. The mirrored case flips y, and the other case flips x.
        Matrix.translateM(videoMatrix, 0, 0.5f, 0.5f, 0); //平移
        if (this.mirrored) {
            Matrix.scaleM(videoMatrix, 0, 1, -1, 1);
        } else {
            Matrix.scaleM(videoMatrix, 0, -1, 1, 1);
        }
        Matrix.translateM(videoMatrix, 0, -0.5f, -0.5f, 0);
        AbstractFilter filter = getDisplayFilter();
        if (filter != null) {
            // Example with frame 1080x1920, image 720x1280 and offset 200: the ratio is 1.778, and
            // offsetTop is 1920 − 200 − 1080*1.778 = −200.
            float ratio = imageHeight * 1f / imageWidth;
            float offsetTop = 0;
            if (offset > 0) {
                offsetTop = frameHeight - offset - frameWidth * ratio;
            }
            ((DisplayFilter) filter).setVideoWaterMarkOffset(ratio, offset, offsetTop);
        }
    }

    // 更新预览裁剪尺寸
    private void updateCropRect(float offset, boolean mirrored, int frameWidth, int frameHeight, int imageWidth, int imageHeight) {
        // A zero or negative frame width falls back to the whole image, which avoids dividing by
        // zero below.
        if (frameWidth <= 0) {
            cropRect.set(0, 0, imageWidth, imageHeight);
            return;
        }
        float heightRatio = frameHeight * 1.0f / frameWidth;
        float ratio = imageHeight * 1.0f / imageWidth;
        int cropWidth, cropHeight, offsetX = 0, offsetY = 0;
        // Example with a 1080x1920 frame (heightRatio 1.778) and a 720x1600 image (ratio 2.22):
        // cropWidth is round(1600/1.778) = 900, and offsetX is (720−900)/2 = −90.
        if (ratio > heightRatio) {
            cropWidth = Math.round(imageHeight / heightRatio);
            cropHeight = imageHeight;
        } else { // height crop
            cropWidth = imageWidth;
            // Example with a 1080x1920 frame and a 720x960 image: cropHeight is round(720*1.778) =
            // 1280. With offset 0, offsetY is (960−1280)/2 = −160, so the crop extends beyond the
            // image on both sides.
            cropHeight = Math.round(imageWidth * heightRatio);
            offsetY += Math.round(offset / frameHeight * cropHeight);
        }
        offsetX += (imageWidth - cropWidth) / 2;
        offsetY += (imageHeight - cropHeight) / 2;
        cropRect.set(offsetX, offsetY, cropWidth, cropHeight);
    }

    /**
     * 设置预览画面显示参数
     */
    public void setPreviewInfo(int imageWidth, int imageHeight, int offset,
                               int rotation, int orientation) {
        // Returns early when the size, offset, rotation and orientation all match the last call.
        // Only a rotation change rebuilds rotationMatrix and rotatedMatrix.
        if (imageWidth <= 0 || imageHeight <= 0 ||
                (imageWidth == this.imageWidth && imageHeight == this.imageHeight
                        && offset == this.offset && rotation == this.rotation && orientation == this.orientation)) {
            return;
        }
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.offset = offset;

        boolean needUpdatePositionInfo = false;
        if (rotation != this.rotation) {
            this.rotation = rotation;
            needUpdatePositionInfo = true; // 待Orientation同步后更新OES&水印位置信息
            if (rotationMatrix == null) {
                rotationMatrix = new float[16];
            }
            Matrix.setIdentityM(rotationMatrix, 0);
            // With orientation 180 the rotation is shifted by a half turn, so rotation 90 becomes
            // 270. The exception is rotation 180 while flipped, which gets a plain 180° turn.
            if (orientation == 180) {
                if (this.rotation == 180 && flipped) {
                    Matrix.rotateM(rotationMatrix, 0, 180, 0, 0, 1);
                } else {
                    Matrix.rotateM(rotationMatrix, 0, (this.rotation + 180) % 360, 0, 0, 1);
                }
            } else if (this.rotation == 180 && orientation == 0) {
                if (!flipped) {
                    Matrix.rotateM(rotationMatrix, 0, 180, 0, 0, 1);
                }
            } else {
                Matrix.rotateM(rotationMatrix, 0, this.rotation, 0, 0, 1);
            }
            if (this.rotatedMatrix == null) {
                this.rotatedMatrix = new float[16];
            }
            Matrix.setIdentityM(this.rotatedMatrix, 0);
            // rotatedMatrix turns by the raw rotation, except that it stays identity when rotation
            // is 180, orientation is 0 or 180, and output is flipped. drawWithCallback uses it as
            // the snapshot's vertex matrix.
            if (!(this.rotation == 180 && (orientation == 0 || orientation == 180) && flipped)) {
                Matrix.rotateM(this.rotatedMatrix, 0, this.rotation, 0, 0, 1);
            }
        }
        this.orientation = orientation;
        float top;
        float leftTop;
        float ratio = imageHeight * 1.0f / imageWidth;//相机的高宽比
        top = offset;//偏移量
        if(this.rotation == 90){
            // An image height/width below 9/16 is centred horizontally. Example: a 1080x1920 frame
            // with ratio 0.5 gives leftTop = (1080 − 960)/2 = 60.
            if (ratio < 0.5625f) { // 16:9
                top = 0;
                leftTop = (frameWidth - frameHeight * ratio) * 0.5f;
            } else {
                leftTop = 0;
                if (orientation == 180) {
                    // translateM accumulates onto the existing matrix, and rotatedMatrix is reset
                    // only when the rotation changes. The shift is therefore applied only on that
                    // same call, so repeated calls do not stack it.
                    if (needUpdatePositionInfo && rotatedMatrix != null) {
                        Matrix.translateM(rotatedMatrix, 0, 0, -0.5f, 0);
                    }
                } else {
                    // Example with a 1080x1920 frame, ratio 0.75 and offset 100: top = 1920 − 1440
                    // − 100 = 380.
                    top = frameHeight - frameWidth * (1 / ratio) - offset;
                }
            }
            // For rotation 90 or 270, the frame's width and height are swapped, and so are the two
            // offsets: top goes into the horizontal parameter and leftTop into the vertical one.
            updateCropRectRotated(frameHeight, frameWidth, this.imageWidth, this.imageHeight, top, leftTop, this.rotation);
        }else if (this.rotation == 270) {
            if (ratio < 0.5625f) { // 16:9
                top = 0;
                leftTop = (frameWidth - frameHeight * ratio) * 0.5f;
            } else {
                if (orientation == 180) {
                    top = frameHeight - frameWidth * (1 / ratio) - offset;
                    leftTop = 0;
                    if (needUpdatePositionInfo && rotatedMatrix != null) {
                        Matrix.translateM(rotatedMatrix, 0, 0, -0.5f, 0);
                    }
                } else {
                    top = offset;
                    leftTop = 0;
                }
            }
            updateCropRectRotated(frameHeight, frameWidth, this.imageWidth, this.imageHeight, top, leftTop, this.rotation);
        } else if (this.rotation == 180 && (orientation == 0) && ratio >= 0.5625f) {
            top = frameHeight - frameWidth * ratio - offset;
            leftTop = 0;
            // Without rotation, the frame keeps its orientation and the vertical offset goes into
            // the vertical parameter.
            updateCropRectRotated(frameWidth, frameHeight, this.imageWidth, this.imageHeight, leftTop, top, 0);
        } else {
            top = offset;
            leftTop = 0;
            updateCropRectRotated(frameWidth, frameHeight, this.imageWidth, this.imageHeight, leftTop, top, 0);
        }
        if (waterMarkOffset == null) {
            waterMarkOffset = new RectF();
        }
        float ratio2 = imageHeight * 1.0f / imageWidth;
        float yOffset = 0;
        if (offset > 0) {
            yOffset = frameHeight - offset - frameWidth * ratio2;
        }
        // The RectF is used as three numbers (ratio, offset, vertical gap) rather than as a
        // rectangle. setWaterMarkEnabled passes them on later, guarded by waterMarkDirty.
        waterMarkOffset.set(ratio2, offset, yOffset, 0);
        waterMarkDirty = true; // 水印位置待更新
    }

    // leftTop为水平方向偏移，offset为垂直方向偏移
    private void updateCropRectRotated(int targetW, int targetH, int imageWidth, int imageHeight, float leftTop, float offset, int rotation) {
        // A zero or negative target width falls back to the whole image, which avoids dividing by
        // zero.
        if (targetW <= 0) {
            cropRect.set(0, 0, imageWidth, imageHeight);
            return;
        }

        int cropWidth, cropHeight;
        float lefty = 0, topy = 0;
        float heightRatio = targetH * 1.0f / targetW;
        float ratio = imageHeight * 1.0f / imageWidth;//相机分辨率比
        int scaledH = Math.round(imageWidth * heightRatio);
        // An image taller than the target's aspect crops its width. Only rotation 90 or 270 then
        // also honours a horizontal shift through leftTop.
        if (imageHeight > scaledH) {
            if (rotation == 90 || rotation == 270) {
                cropWidth = Math.round(imageHeight / heightRatio);
                cropHeight = imageHeight;
                if (leftTop != 0) {
                    // The shift is measured from the centred position (targetW − targetH/ratio)/2,
                    // then converted from target pixels to crop pixels by scaling with
                    // cropWidth/targetW.
                    lefty = (leftTop - (targetW - targetH / ratio) / 2) / targetW * cropWidth;
                    lefty = Math.round(lefty);
                }
            } else {
                cropWidth = scaledH;
                cropHeight = imageHeight;
            }
        } else {
            cropWidth = imageWidth;
            cropHeight = scaledH;
            // Example with target 1080x1920 and image 720x960: cropHeight is 1280 and maxOffset =
            // 1920 − 1440 = 480. Offset 100 gives topy = (100 − 240)/1920*1280 ≈ −93, so offsetY =
            // −160 − 93 = −253.
            float maxOffset = targetH - targetW * ratio;
            // An offset outside the range from just above −1 up to maxOffset leaves topy at 0, so
            // the crop stays centred.
            if (offset > -1 && offset <= maxOffset) {
                topy = (offset - maxOffset / 2) / targetH * cropHeight;
                topy = Math.round(topy);
            }
        }

        int offsetX = (imageWidth - cropWidth) / 2 + Math.round(lefty);
        int offsetY = (imageHeight - cropHeight) / 2 + Math.round(topy);
        cropRect.set(offsetX, offsetY, cropWidth, cropHeight);
    }

    /**
     * 更新渲染矩阵，可用于绘制静止图片
     */
    @Override
    public void updateMatrix(float[] mvpMatrix, int textureId, float[] matrix) {
        // Runs the full chain over the drawable's quad. The caller's mvpMatrix becomes the vertex
        // matrix for intermediate passes, and its texture matrix is used by slot 0.
        renderFilters(mvpMatrix,
                drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(), drawable.getVertexStride(),
                matrix, drawable.getTexCoordArray(), textureId, drawable.getTexCoordStride());
    }

    @Override
    public boolean runOnRenderThread(Runnable runnable) {
        // Uses the full unscaled frame viewport for presenting or reading back the main
        // framebuffer's result.
        GLES20.glViewport(viewportRect.left, viewportRect.top, viewportRect.right, viewportRect.bottom);
        // Without a main framebuffer there is nothing to present, so the screen is cleared to red
        // and true is returned.
        if (mainFramebuffer == null) { // 全屏红色
            GLES20.glClearColor(1, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return true;
        }
        IFilter filter = getDisplayFilter();
        if (filter != null) {
            int textureId = mainFramebuffer.getCurrentTextureId();
            // A temporary framebuffer at frame size holds the display filter's output while the
            // runnable runs, so the runnable sees that result bound. It is unbound and destroyed
            // afterwards, so every call allocates a new one.
            GLFramebuffer framebuffer = new GLFramebuffer(frameWidth, frameHeight);
            framebuffer.bind(true);
            // The identity mvpMatrix serves as both the vertex and texture matrix, drawing the
            // framebuffer texture unchanged.
            filter.onDraw(mvpMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(),
                    drawable.getCoordsPerVertex(), drawable.getVertexStride(),
                    mvpMatrix, drawable.getTexCoordArray(),
                    textureId, drawable.getTexCoordStride());
            if (runnable != null) {
                runnable.run();
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); // 结束渲染至离屏FBO
            framebuffer.destroy();
        }
        return true;
    }

    /**
     * 将离屏帧缓冲中的画面按指定尺寸绘制至快照帧缓冲并回调
     *
     * @param size 短边尺寸
     * @param runnable 绘制完成后执行的回调
     */
    public void drawWithCallback(float size, Runnable runnable) {
        // Does nothing unless video mode is on and the last frame wrote into the secondary
        // framebuffer. The runnable only runs in that case.
        if (runnable == null) {
            return;
        }
        if (videoMode && cropRect != null) {
            if (currentFilter != null && secondaryBound && secondaryFramebuffer != null) {
                // Example: size 720 and image 1080x1920 give scale 0.667 and a 720x1280 snapshot.
                // The crop viewport values are scaled by the same factor.
                float scale = size / Math.min(imageWidth, imageHeight);
                int width = Math.round(imageWidth * scale);
                int height = Math.round(imageHeight * scale);
                GLES20.glViewport(
                        Math.round(cropRect.left * scale), Math.round(cropRect.top * scale),
                        Math.round(cropRect.right * scale), Math.round(cropRect.bottom * scale));
                if (snapshotFramebuffer == null || snapshotFramebuffer.isNeedInitAgain(width, height)) {
                    snapshotFramebuffer = new GLFramebuffer(width, height);//离屏渲染
                }
                snapshotFramebuffer.bind(true);
                // currentFilter is the filter that performed the last pass of the latest
                // renderFilters call, so the snapshot reapplies that final filter to the stored
                // secondary image.
                setBlendEnabled(currentFilter.isNeedBlend());
                int textureId = secondaryFramebuffer.getTextureId();
                if (rotatedMatrix != null) {
                    currentFilter.onDraw(rotatedMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(),
                            drawable.getCoordsPerVertex(), drawable.getVertexStride(),
                            mvpMatrix, drawable.getTexCoordArray(),
                            textureId, drawable.getTexCoordStride());
                } else {
                    currentFilter.onDraw(mvpMatrix,
                            drawable.getVertexArray(), 0, drawable.getVertexCount(),
                            drawable.getCoordsPerVertex(), drawable.getVertexStride(),
                            mvpMatrix, drawable.getTexCoordArray(),
                            textureId, drawable.getTexCoordStride());
                }
                setBlendEnabled(false);
                // The runnable runs while the snapshot framebuffer is still bound, so it can read
                // the drawn pixels before unbind().
                runnable.run();
                if (snapshotFramebuffer != null) {
                    snapshotFramebuffer.unbind();
                }
            }
        }
    }

    /**
     * 渲染多个滤镜
     *
     * @param mvpMatrix       顶点矩阵
     * @param vertexBuffer    顶点数组
     * @param vertexStart     起始顶点
     * @param vertexCount     顶点数目
     * @param coordsPerVertex 每个顶点的维度
     * @param vertexStride    顶点步长
     * @param matrix          纹理矩阵
     * @param textureBuffer   纹理坐标数组
     * @param textureId       输入纹理ID
     * @param texStride       纹理坐标步长
     */
    private void renderFilters(float[] mvpMatrix, FloatBuffer vertexBuffer,
                               int vertexStart, int vertexCount, int coordsPerVertex,
                               int vertexStride, float[] matrix, FloatBuffer textureBuffer,
                               int textureId, int texStride) {
        // Smoothing is turned off when there is no beauty data, when the smoothing value is zero
        // or below, or in preview mode when no face is tracked. In image mode a face is not
        // required.
        boolean smoothing = smoothEnabled;
        if (beautyData == null || beautyData.getSmoothSkin() <= 0
                || !imageMode && FaceDataHelper.getInstance().getFace() == null) {
            smoothing = false;
        }

        if (cameraFilterGroup != null) {
            cameraFilterGroup.isYuvFilter();
            // When the camera group smooths by itself, slot 1 is disabled so smoothing is applied
            // only once.
            if (cameraFilterGroup.hasBeauty()) {
                cameraFilterGroup.setBeautyEnable(smoothing);
                smoothing = false;
            }
            // Slot 0 is replaced only when the camera group reports a change, so the map follows
            // the group's current filter without a lookup every frame.
            if (cameraFilterGroup.canSwitchToYuvFilter() && cameraFilterGroup.filterIsChange()) {
                AbstractFilter filter = cameraFilterGroup.getFilter();
                putFilter(0, filter);
            }
        }
        if (beautyFilterGroup != null && beautyFilterGroup.filterIsChange()) {
            // When the beauty group swaps filters, the new one gets the unscaled smoothing and
            // whitening values. setBeautyData, by contrast, halves smoothing in preview mode.
            putFilter(1, beautyFilterGroup.getFilter());//磨皮美白
            if (beautyData != null)
                beautyFilterGroup.setBeautyParams(beautyData.getSmoothSkin(), beautyData.getSkinWhitening());//磨皮美白set
        }

        if (colorEnabled) {
            if (colorFilterGroup != null && colorFilterGroup.filterIsChange()) {
                putFilter(9, colorFilterGroup.getFilter());//颜色效果
            }
        }

        boolean clarityEnabled;
        if (beautyData != null && beautyData.getClarityAlpha() > 0) {
            clarityEnabled = true;
        } else {
            clarityEnabled = false;
        }
        // The enable flags are reapplied every frame, so setter changes take effect on the next
        // render. Slot 4 is switched off whenever lip makeup is on.
        setFilterEnabledById(1, smoothing);
        setFilterEnabledById(2, clarityEnabled);
        setFilterEnabledById(3, skinWhiteningEnabled);
        setFilterEnabledById(6, offscreenEnabled);
        setFilterEnabledById(7, circleBlurEnabled);
        setFilterEnabledById(4, teethEnabled && !lipMakeupEnabled);
        setFilterEnabledById(5, beautifyEnabled);
        setFilterEnabledById(13, filter13Enabled);
        setFilterEnabledById(8, bgSeparateEnabled);
        setFilterEnabledById(10, specialEffectEnabled);
        setFilterEnabledById(11, cartoonEnabled);
        setFilterEnabledById(9, colorEffectEnabled);
        // After teardown, or before stop(), the map is empty or null and nothing is drawn.
        if (filterMap == null || filterMap.isEmpty()) {
            return;
        }

        int progress = 0;
        // passPending is cleared only inside the chain and set again by its last pass. So once
        // drawType is on, calls keep taking this branch and redraw the last result into cropRect
        // instead of running the chain.
        if (drawType && passPending) {
            GLES20.glViewport(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
            if (videoMode && currentFilter != null) {
                setBlendEnabled(currentFilter.isNeedBlend());
                drawMatrix = mvpMatrix;

                // With mirroring disabled, videoMatrix is applied on top of the texture matrix.
                // videoMatrix is built by setVideoSize, so that must have run first.
                if (!mirrorEnabled) {
                    if (tempMatrix == null) {
                        tempMatrix = new float[16];
                    }
                    Matrix.multiplyMM(tempMatrix, 0, videoMatrix, 0, drawMatrix, 0);
                    drawMatrix = tempMatrix;
                }
                // The secondary framebuffer is used if the last full pass wrote into it. Otherwise
                // the main framebuffer's previous texture is used.
                if (secondaryBound && secondaryFramebuffer != null) {
                    textureId = secondaryFramebuffer.getTextureId();
                } else {
                    textureId = resolveTextureId(textureId);
                }
                if (rotationMatrix != null) {
                    currentFilter.onDraw(rotationMatrix, vertexBuffer, vertexStart, vertexCount, coordsPerVertex, vertexStride,
                            drawMatrix, textureBuffer, textureId, texStride);
                } else {
                    currentFilter.onDraw(mvpMatrix, vertexBuffer, vertexStart, vertexCount, coordsPerVertex, vertexStride,
                            drawMatrix, textureBuffer, textureId, texStride);
                }
                setBlendEnabled(false);
            } else {
                // Outside video mode, or before any filter has run, this branch shows a red
                // screen.
                GLES20.glClearColor(1, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
            }
            return;
        }

        // Intermediate passes render at the scaled size. Only the final pass switches back to the
        // full viewport.
        GLES20.glViewport(scaledRect.left, scaledRect.top, scaledRect.right, scaledRect.bottom);
        // Face data is converted once per frame, before any filter reads it.
        FaceDataHelper.getInstance().checkAndConvertData();//转换数据
        currentFilterId = progress;//第一个
        nextFilterId = progress;
        currentFilter = null;//当前滤镜
        nextFilter = null;//下一个滤镜
        nextBound = false;
        secondaryBound = false;
        // During capture the reset is skipped, so the main framebuffer keeps the state that
        // captureBitmap relies on.
        if (mainFramebuffer != null && !capturing) {
            mainFramebuffer.reset();
        }
        // The loop runs at most 16 times and never looks past slot 16. Each iteration either moves
        // to the next slot or jumps to the enabled follower found by the inner search.
        for (int i = 0; i < 16 && currentFilterId <= 16; i++) {
            currentFilter = filterMap.get(currentFilterId);
            if (currentFilter != null && isFilterValid(currentFilterId)) {
                nextFilterId = currentFilterId + 1;
                nextBound = false;
                // Searches for the next present and enabled filter. Because j and nextFilterId
                // advance together, the follower is at most slot 15. When hasFramebuffer is false
                // this search never runs, so the current filter becomes the last pass.
                for (int j = nextFilterId; hasFramebuffer && j < 16 && nextFilterId <= 16; j++) {
                    nextFilter = filterMap.get(nextFilterId);
                    if (nextFilter == null || !isFilterValid(nextFilterId)) {
                        nextFilterId += 1;
                        continue;
                    }
                    if (nextFilter.isFilterEnable() && mainFramebuffer != null) {
                        currentFilter.setFramebuffer(mainFramebuffer);
                        // Slot 9 is only ever filled from colorFilterGroup. Before it draws into
                        // the framebuffer, that group's filter gets the composite group attached.
                        if (currentFilterId == 9) {
                            AbstractFilter filter1 = colorFilterGroup.getFilter();
                            filter1.setFilterGroups(compositeFilterGroup);
                        }
                        // Binding the main framebuffer for the next pass is what makes this pass
                        // intermediate. If the bind fails, the current filter is drawn as the last
                        // pass.
                        nextBound = mainFramebuffer.bindNext(true);
                        break;
                    }
                    nextFilterId += 1;
                }
                setBlendEnabled(currentFilter.isNeedBlend());
                drawMatrix = mvpMatrix;
                // Slot 0 reads the camera or input texture and needs the caller's texture matrix.
                // Later slots read framebuffer textures through the identity matrix, except slot
                // 14 during capture.
                if (currentFilterId == 0) {
                    drawMatrix = matrix;
                } else if (capturing && currentFilterId == 14) {
                    drawMatrix = matrix;
                }
                int inputTextureId = resolveTextureId(textureId);

                // The last pass happens either when no enabled follower exists or when the next
                // framebuffer could not be bound.
                if (!nextBound) { // last pass rendering
                    passPending = true;
                    if (mainFramebuffer != null) {
                        mainFramebuffer.setHasBind(false);
                    }
                    // The flip is applied only to the final pass's vertices, so intermediate
                    // framebuffers stay unflipped.
                    float[] vertexMatrix = mvpMatrix;
                    if (flipped) {
                        vertexMatrix = flipMatrix;
                    }
                    if (videoMode) {
                        if (extraEnabled) {
                            // With extraEnabled in video mode, the final image is drawn into the
                            // secondary framebuffer first. drawWithCallback and the drawType
                            // branch can then reuse it, and the filter draws again to the screen
                            // below.
                            if (passPending && secondaryFramebuffer != null) {
                                secondaryBound = secondaryFramebuffer.bind(true);
                                if (secondaryBound) {
                                    currentFilter.onDraw(vertexMatrix, vertexBuffer, vertexStart, vertexCount, coordsPerVertex, vertexStride,
                                            drawMatrix, textureBuffer, inputTextureId, texStride);
                                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                                }
                            }
                            if (!secondaryBound && (currentFilterId != 0)) {
                                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                            }
                        } else {
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        }
                    } else {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                    if (drawType && !passPending) {
                        GLES20.glViewport(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
                    } else {
                        // The final draw covers the full unscaled frame viewport.
                        GLES20.glViewport(viewportRect.left, viewportRect.top, viewportRect.right, viewportRect.bottom);
                    }
                    currentFilter.onDraw(vertexMatrix, vertexBuffer, vertexStart, vertexCount, coordsPerVertex, vertexStride,
                            drawMatrix, textureBuffer, inputTextureId, texStride);
                    setBlendEnabled(false);
                    break;
                }

                if (currentFilterId == 8 && videoRes) {
                    // Each frame, a BgSeparateFilter that wants video is given the helper's
                    // current video size, texture matrix and texture.
                    if (((BgSeparateFilter) currentFilter).isVideoRes()) {
                        ((BgSeparateFilter) currentFilter).setVideoSize(helper.getBackgroundVideoWidth(), helper.getBackgroundVideoHeight());
                        ((BgSeparateFilter) currentFilter).setMatrixAndId(helper.getBackgroundVideoMatrix(), helper.getBackgroundVideoTexture());
                    }
                }
                // This intermediate pass draws into the main framebuffer bound by bindNext above.
                currentFilter.onDraw(mvpMatrix, vertexBuffer, vertexStart, vertexCount, coordsPerVertex, vertexStride,
                        drawMatrix, textureBuffer, inputTextureId, texStride); // 支持多轮离屏渲染
                if (videoMode && !extraEnabled) { // 先将中间结果复制至离屏FBO，再继续渲染
                    // Example: with slots 1, 5, 9 and 14 enabled, the copy happens after slot 5,
                    // because nextFilterId is 9. The secondary framebuffer then holds the image
                    // before color, effects and display. Clearing passPending limits this to one
                    // copy per frame.
                    if (nextFilterId >= 9 && passPending && secondaryFramebuffer != null) {
                        passPending = false;
                        secondaryBound = secondaryFramebuffer.bind(true);
                        if (secondaryBound) {
                            if (defaultFilter == null) {
                                // Created lazily and sized here, because setScale only resizes the
                                // default filter once it exists.
                                defaultFilter = new DefaultFilter(context);
                                defaultFilter.setRenderScale(renderScale);
                                defaultFilter.setViewSize(scaledWidth, scaledHeight);
                            }
                            int textureId2 = mainFramebuffer.getCurrentTextureId();
                            // When the main framebuffer has no current texture yet, the pass's own
                            // input texture is copied instead.
                            if (textureId2 < 1) {
                                textureId2 = textureId;
                            }
                            defaultFilter.onDraw(mvpMatrix, vertexBuffer, vertexStart, vertexCount, coordsPerVertex, vertexStride,
                                    drawMatrix, textureBuffer, textureId2, texStride);
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        }
                    }
                    // Rebinding the main framebuffer is needed after the secondary framebuffer was
                    // bound and then unbound to the default framebuffer.
                    mainFramebuffer.rebind(true);
                }

                // When slot 14 ran as an intermediate pass during capture, the chain stops here so
                // its output stays in the bound framebuffer for captureBitmap's read-back.
                if (capturing && currentFilterId == 14) {
                    return;
                }

                // Jumps directly to the follower found by the inner search and reuses the filter
                // already looked up.
                currentFilterId = nextFilterId;
                currentFilter = nextFilter;
                nextFilter = null;
            } else {
                currentFilterId += 1;
            }
        }
        setBlendEnabled(false);
    }

    /**
     * 指定id的滤镜是否有效
     * @param id
     * @return true
     */
    private boolean isFilterValid(Integer id) {
            // Every id counts as valid, so only an empty slot or isFilterEnable decides whether a
            // filter runs.
            return true;
    }

    /**
     * 释放所有滤镜、滤镜组与帧缓冲
     */
    @Override
    public void setMirror(boolean isMirror) {
        // Releases all filters, groups, framebuffers, the helper and the shared face data, and
        // nulls the context. From then on filterMap stays null, so putFilter and getFilter do
        // nothing and renderFilters returns early.
        context = null;
        currentFilterId = null;
        nextFilterId = null;
        currentFilter = null;
        nextFilter = null;
        if (filterMap != null) {
            Iterator it = filterMap.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry entry = (HashMap.Entry) it.next();
                AbstractFilter filter = (AbstractFilter) entry.getValue();
                if (filter != null) {
                    filter.releaseProgram();
                }
            }
            filterMap.clear();//释放所有Filter
            filterMap = null;
        }
        if (cameraFilterGroup != null) {
            // isMirror is passed unchanged to every group's release call.
            cameraFilterGroup.release(isMirror);
            cameraFilterGroup = null;
        }
        if (beautyFilterGroup != null) {
            beautyFilterGroup.release(isMirror);
            beautyFilterGroup = null;
        }

        if (colorFilterGroup != null) {
            colorFilterGroup.release(isMirror);
            colorFilterGroup = null;
        }

        if (specialEffectsFilterGroup != null) {
            specialEffectsFilterGroup.release(isMirror);
            specialEffectsFilterGroup = null;
        }

        if (compositeFilterGroup != null) {
            compositeFilterGroup.release(isMirror);
            compositeFilterGroup = null;
        }

        if (makeUpFilterGroup != null) {
            makeUpFilterGroup.release(isMirror);
            makeUpFilterGroup = null;
        }

        if (beautifyFilterGroup != null) {
            beautifyFilterGroup.release(isMirror);
            beautifyFilterGroup = null;
        }

        if (defaultFilter != null) {
            defaultFilter.releaseProgram();
            defaultFilter = null;
        }
        if (mainFramebuffer != null) {
            mainFramebuffer.destroy();
            mainFramebuffer = null;
        }
        if (secondaryFramebuffer != null) {
            secondaryFramebuffer.destroy();
            secondaryFramebuffer = null;
        }
        // Clearing this stops renderFilters from searching for followers until release() creates
        // framebuffers again.
        hasFramebuffer = false; // 资源已被释放
        beautyData = null;
        if (snapshotFramebuffer != null) {
            snapshotFramebuffer.destroy();
            snapshotFramebuffer = null;
        }
        if (helper != null) {
            helper.releaseBackgroundVideo();
            helper = null;
        }
        FaceDataHelper.getInstance().clearAll();
    }

    /***************************************************************美型*************************************************************/
    public void setBeautyData(BeautyShapeBean beautyData) {
        this.beautyData = beautyData;
        // Null data turns off shape, whitening, teeth and lip effects. Smoothing goes off too,
        // because renderFilters checks for null beauty data.
        if(beautyData == null) {
            beautifyEnabled = false;
            skinWhiteningEnabled = false;
            teethEnabled = false;
            lipMakeupEnabled = false;
            return;
        }
        if (beautyFilterGroup != null) {
            // Preview mode halves smoothing, so 0.8 becomes 0.4. Whitening is sent to the group as
            // 0 because slot 3 applies it separately.
            if (imageMode) {
                beautyFilterGroup.setBeautyParams(beautyData.getSmoothSkin(), 0);//磨皮美白
            } else {
                beautyFilterGroup.setBeautyParams(beautyData.getSmoothSkin() * 0.5f, 0);
            }
        }

        if (skinColorFilter != null) {
            float skinWhiten = beautyData.getSkinWhitening();
            // Any nonzero whitening value, including a negative one, enables slot 3.
            if (skinWhiten != 0) {
                skinWhiteningEnabled = true;
                skinColorFilter.setStrengthScale(beautyData.getSkinWhitening());//美白
            } else {
                skinWhiteningEnabled = false;
            }
        }

        AbstractFilter filter = getFilter(2);
        if (filter != null && filter instanceof BeautySharpFilter) {//清晰度
            ((BeautySharpFilter) filter).setClarityAlpha(beautyData.getClarityAlpha());
        }

        filter = getFilter(4);
        if (filter != null && filter instanceof MouthTeethFilter) {
            float teethWhiten = beautyData.getTeethWhitening();
            // Teeth whitening turns slot 4 on only for values above zero. renderFilters still
            // keeps slot 4 off while lip makeup is on.
            if (teethWhiten > 0) {
                ((MouthTeethFilter) filter).setWhitenTeethParams(beautyData.getTeethWhitening());
                teethEnabled = true;
            } else {
                teethEnabled = false;
            }
        }

        // When the shape filter is not needed, or slot 5 is not a BeautifyFilterV3,
        // lipMakeupEnabled keeps its previous value.
        beautifyEnabled = beautyData.isNeedBeautyFilter();//是否启用美型
        if (beautifyEnabled) {
            filter = getFilter(5);//美型
            if (filter instanceof BeautifyFilterV3) {
                BeautifyFilterV3 beautifyFilterV3 = ((BeautifyFilterV3) filter);
                beautifyFilterV3.setShapeData(beautyData);//美型
                beautifyFilterV3.setMakeUpsData(beautyData);
                if (beautyData.getLipData() != null && beautyData.getLipData().getLipRes() != null && beautyData.getLipData().getLipAlpha() != 0) {
                    lipMakeupEnabled = true;
                } else {
                    lipMakeupEnabled = false;
                }
            }
        }
    }
    /***************************************************************美型*************************************************************/

    /*******************************************************************************滤镜*******************************************************************************/
    public void setColorFilterRes(IColorFilterRes filterRes) {
        if (filterRes != null) {
            // Type 2 selects the cartoon filter alone and turns off the color and special-effect
            // slots.
            if(filterRes.getFilterType() == 2) {
                specialEffectEnabled = false;
                colorEffectEnabled = false;
                cartoonEnabled = true;
            } else {
                colorEffectEnabled = true;
                cartoonEnabled = false;
                if (colorFilterGroup != null) {
                    int resId = filterRes.getResId();
                    int filterId = toFilterId(resId);
                    // A resource mapped to id 11 with no usable first data entry falls back to id
                    // 0.
                    if (filterId == 11 &&
                            (filterRes.getFilterData() == null || filterRes.getFilterData().length < 1 || filterRes.getFilterData()[0] == null || filterRes.getFilterData()[0].getRes() == null)) {
                        filterId = 0;
                    }
                    // For id 0, the data is set before switching filters. For any other id, the
                    // switch happens first and the data is set on the new filter.
                    if (filterId == 0) {
                        colorFilterGroup.setFilterData(filterRes);
                        colorFilterGroup.changeFilterById(filterId);
                    } else {
                        colorFilterGroup.changeFilterById(filterId);
                        colorFilterGroup.setFilterData(filterRes);
                    }
                }
                if (filterRes.getSpecialEffectData() != null) {
                    AbstractFilter filter = getFilter(10);
                    if (filter != null && filter instanceof SpecialEffectFilter) {
                        // Special effects stay on only if the filter accepts the data, since the
                        // setter's return value decides the flag.
                        specialEffectEnabled = ((SpecialEffectFilter) filter).setSpecialEffectData(filterRes.getSpecialEffectData());
                    }
                } else {
                    specialEffectEnabled = false;
                }
            }
        }else{
            // A null resource turns off all three of the color, special-effect and cartoon slots.
            specialEffectEnabled = false;
            colorEffectEnabled = false;
            cartoonEnabled = false;
        }
    }

    private int toFilterId(int resId) {
        // Ids from 1066300 to 1066309 map to 1 through 10, so 1066305 becomes 6. The value 2000000
        // passes through unchanged, and 0 or any other id maps to 11.
        if (resId == 0) {
            return 11;
        } else if (resId >= 1066300 && resId <= 1066309) {
            return resId - 1066299;
        } else if (resId ==2000000) {
            return resId;
        }else {
            return 11;
        }
    }
    /*******************************************************************************滤镜*******************************************************************************/

    public void setRatioAndOrientation(float ratio, int frameWidth, int frameHeight) {
        // Sends the same ratio and frame size to the color group and to the slot 8 filter.
        if (colorFilterGroup != null) {
            colorFilterGroup.setRatioAndOrientation(ratio, frameWidth, frameHeight);
        }
        AbstractFilter filter = getFilter(8);//扣背景
        if (filter != null) {
            ((BgSeparateFilter) filter).setRatioAndOrientation(ratio, frameWidth, frameHeight);
        }
    }

    /**
     * 设置特效效果的比例、旋转
     *
     * @param ratio
     * @param orientation
     */
    public void setSpecialEffectParams(float ratio, int orientation) {
        AbstractFilter filter = getFilter(10);
        // The instanceof check also excludes a null slot.
        if (filter != null && filter instanceof SpecialEffectFilter) {
            ((SpecialEffectFilter) filter).setRatio(ratio);
            ((SpecialEffectFilter) filter).setUpCut(orientation);
        }
    }

    /**
     * 设置拍照模式水印
     */
    public void setWaterMarkRes(IWaterMarkRes watermark) {
        AbstractFilter filter = getDisplayFilter();
        if (filter != null) {
            ((DisplayFilter) filter).setWaterMarkRes(watermark);
        }
    }

    /**
     * 设置背景分割资源
     * @param res
     */
    public void setBgSeparate(IBgSeparate res) {
        // A null resource disables separation and stops the background video at the end of this
        // method.
        bgSeparateEnabled = res != null;
        if (bgSeparateEnabled) {
            AbstractFilter filter = getFilter(8);
            if (filter instanceof BgSeparateFilter) {
                BgSeparateFilter separateFilter = (BgSeparateFilter) filter;
                separateFilter.setBgSeparateRes(res);
                int resType = separateFilter.getResType();
                // Resource type 1 hands the resource to the helper as a background video and
                // clears videoRes until setRenderState starts it. It returns without stopping the
                // video.
                if (resType == 1) {
                    videoRes = false;
                    if (helper != null) {
                        helper.setBackgroundVideo(res.getRes());
                    }
                    return;
                } else if (resType != 2) {
                    bgSeparateEnabled = false;
                }
            }
        }
        if (helper != null) {
            helper.stopBackgroundVideo();
        }
    }

    /**
     * 拍照
     *
     * @param request
     * @param type 0 表示由请求中的 Bitmap 纹理绘制，其他值表示以当前帧缓冲纹理渲染滤镜
     * @return Bitmap，请求中没有 Bitmap 时返回 null
     */
    public Bitmap captureBitmap(BitmapLoadRequest request, int type) {
        // Returns null before any state is touched if the request carries no bitmap.
        if (request.getBitmap() == null) {
            return null;
        }
        capturing = true;
        int imageWidth = request.getOutWidth();
        int imageHeight = request.getOutHeight();
        int offsetX = Math.round(request.getRatioX() * imageWidth);
        int offsetY = Math.round(request.getRatioY() * imageHeight);
        int cropWidth, cropHeight;//裁剪的宽和高
        float heightRatio = imageHeight * 1.0f / imageWidth;
        // Exact float comparison: only a ratio of 0, or one exactly equal to the output's
        // height/width, skips cropping.
        if (request.getRatio() == 0 || request.getRatio() == heightRatio) {
            cropWidth = imageWidth;
            cropHeight = imageHeight;
        } else {
            // Example with 1080x1920 output (1.778): ratio 2.0 gives cropWidth 960 and, when
            // full-screen, offsetX 60. Ratio 1.0 gives cropHeight 1080 and, when full-screen,
            // offsetY 420.
            if (request.getRatio() > heightRatio) {
                cropWidth = Math.round(imageHeight / request.getRatio());
                cropHeight = imageHeight;
                if (request.isFullScreen()) {
                    offsetX = (imageWidth - cropWidth) / 2;
                }
            } else {
                cropWidth = imageWidth;
                cropHeight = Math.round(request.getRatio() * imageWidth);
                if (request.isFullScreen()) {
                    offsetY = (imageHeight - cropHeight) / 2;
                }
            }
        }
        // Pulls the crop back inside the image. Example: offsetX 200 with cropWidth 960 on a
        // 1080-wide image becomes 120.
        if (offsetX + cropWidth > imageWidth) {
            offsetX = imageWidth - cropWidth;
        }
        if (offsetY + cropHeight > imageHeight) {
            offsetY = imageHeight - cropHeight;
        }
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);

        if (type == 0) {
            // The request's bitmap is uploaded and its reference cleared. The pipeline is then
            // resized to the output at scale 1, and the framebuffers are rebuilt at that size.
            int bitmapTextureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, request.getBitmap());
            request.setBitmap(null);
            setScale(imageWidth, imageHeight, 1.0f);
            release(); // 重建Framebuffer
            // The matrix rotates by the request's rotation around the texture centre, then flips:
            // flag 1 flips x, flag 2 flips y, and flag 3 flips both.
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
            Matrix.rotateM(matrix, 0, request.getRotation(), 0, 0, 1);
            if (request.getFlags() == 1) {
                Matrix.scaleM(matrix, 0, -1, 1, 1);
            } else if (request.getFlags() == 2) {
                Matrix.scaleM(matrix, 0, 1, -1, 1);
            } else if (request.getFlags() == 3) {
                Matrix.scaleM(matrix, 0, -1, -1, 1);
            }
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
            mainFramebuffer.bindNext(true);
            CustomProgramFilter customProgramFilter = new CustomProgramFilter(context);
            customProgramFilter.setRenderScale(1);
            customProgramFilter.setViewSize(frameWidth, frameHeight);
            // One filter object fills slots 0, 14 and 15. The camera group is released so
            // renderFilters cannot replace slot 0 afterwards.
            putFilter(0, customProgramFilter);
            putFilter(14, customProgramFilter);
            putFilter(15, customProgramFilter);
            if (cameraFilterGroup != null) {
                cameraFilterGroup.release(true);
                cameraFilterGroup = null;
            }
            customProgramFilter.onDraw(mvpMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(),
                    drawable.getCoordsPerVertex(), drawable.getVertexStride(), matrix, drawable.getTexCoordArray(), bitmapTextureId, drawable.getTexCoordStride());
            // glFinish waits for the draw to complete before the bitmap texture is deleted and its
            // pixels are read.
            GLES20.glFinish(); // 渲染完成
            GLES20.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
        } else {
            // On this path the input is the main framebuffer's current texture, which holds the
            // last preview result.
            int textureId = mainFramebuffer.getCurrentTextureId();
            if (request.getRatio() == 1.0f || bgSeparateEnabled) {
                setRatioAndOrientation(request.getRatio(), 0, offsetY);
            }
            ImageData segResult = null;
            if (request.getResource() != null) {
                // Face data comes from the request. When background separation is on and the ratio
                // differs, the previous frame's segmentation result is carried over into the new
                // face list.
                setTrackData(request.getResource().getFaces());
            }
            if (bgSeparateEnabled) {
                AbstractFilter filter = getFilter(8);
                if (filter != null) {
                    ((BgSeparateFilter) filter).setMaskRatioAndRotate(
                            request.getRatio(), request.getOrientation(), request.getRatioX());
                    ((BgSeparateFilter) filter).setMaskFlip(!mirrorEnabled);
                }
                //比例不同时使用上次分割结果
                if (request.getRatio() != heightRatio) {
                    IFace face = FaceDataHelper.getInstance().getFace(0);
                    if (face != null) {
                        segResult = face.getSegmentInfo();
                    }
                }
            }
            FaceDataHelper.getInstance().setFaceData(request.getFilterList());
            FaceDataHelper.getInstance().checkAndConvertData();
            if (segResult != null) {
                IFace face = FaceDataHelper.getInstance().getFace(0);
                if (face != null) {
                    ((PocoFace) face).setSegmentInfo((ByteImageData) segResult);
                }
            }
            // Face coordinates are remapped to the crop only when the crop is offset from the
            // image origin.
            if (offsetX != 0 || offsetY != 0) {
                FaceDataHelper.getInstance().update(cropWidth, cropHeight, (float) imageWidth, (float) imageHeight, offsetX, offsetY);
            }
            // Flips the texture vertically about its centre before the chain runs over the
            // captured texture.
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
            Matrix.scaleM(matrix, 0, 1, -1, 1);
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
            GLES20.glClearColor(1, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            updateMatrix(mvpMatrix, textureId, matrix);//更新渲染
            GLES20.glFinish(); // 渲染完成
        }
        // The buffer is sized for the whole image although only the crop is read. glReadPixels
        // reads from whichever framebuffer the drawing left bound.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
        byteBuffer.rewind();
        GLES20.glReadPixels(offsetX, offsetY, cropWidth, cropHeight, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        byteBuffer.rewind();
        // GL_RGBA bytes match the byte order that copyPixelsFromBuffer expects for ARGB_8888.
        bitmap.copyPixelsFromBuffer(byteBuffer);
        // Returns to the default framebuffer and clears capturing, so the next preview frame
        // resets the main framebuffer again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        capturing = false;

        return bitmap;
    }
}

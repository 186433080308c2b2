/*
 * Runs each frame through a chain of GL filters held in a map keyed by draw order. Intermediate
 * results go through one shared framebuffer, and only the last enabled filter draws to the render
 * target. Callers build filters with initFilters, size them with updateSize, then call
 * recreateFramebuffer, because updateSize destroys the framebuffer and without one only the first
 * enabled filter is drawn. Setters such as setBeautyShape, setColorFilterRes and
 * setMultiEditParams mostly record flags and parameters, and drawFilters turns the flags into
 * per-filter enable states at the start of every frame. The beauty and color groups publish their
 * current filter into slots 1 and 9 lazily, when they report a change.
 */
package com.elnenor.gldraw;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;

import gl.render.callback.RenderTarget;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.beauty.BeautyFilterGroup;
import com.elnenor.gl.filter.beauty.SkinColorFilter;
import com.elnenor.gl.filter.camera.CameraFilter;
import com.elnenor.gl.filter.color.ColorFilterGroup;
import com.elnenor.gl.filter.color.DynamicColorFilter;
import com.elnenor.gl.filter.color.MultiEditFilter;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.makeup.MakeUpFilterGroup;
import com.elnenor.gl.filter.makeup.MouthTeethFilter;
import com.elnenor.gl.filter.shape.BeautifyFilterV3;
import com.elnenor.gl.filter.shape.BeautifyFilterGroup;
import com.elnenor.gl.filter.specialeffects.CartoonFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectsFilterGroup;
import com.elnenor.glfilter.camera.CameraYUVFilter;
import com.elnenor.video.effect.gl.VideoRenderer;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * draw filters
 */
public class FilterPipeline
{

    /**
     * Target of every intermediate pass; null until recreateFramebuffer succeeds and again after
     * updateSize or release, in which case each frame stops after the first enabled filter, drawn
     * straight to the render target.
     */
    private GLFramebuffer framebuffer;
    /**
     * Gates the next-filter search in drawFilters; set by recreateFramebuffer and cleared only by
     * release, so it can stay true while framebuffer is null.
     */
    private boolean useFramebuffer;

    /**
     * Wraps the final pass in beginDraw/endDraw; it is dereferenced without a null check, so it
     * must be set before any frame in which an enabled filter is drawn.
     */
    private RenderTarget renderCallback;

    private Context context;
    private int sourceWidth;
    private int sourceHeight;

    /**
     * Scissor inset in view pixels, derived in updateSize from fractional translations; the
     * scissor size is the view minus the inset on both sides.
     */
    private int offsetX;
    private int offsetY;
    private int scissorWidth;
    private int scissorHeight;

    /**
     * Source size times renderScale, truncated to int; also used as the viewport and framebuffer
     * size.
     */
    private int viewWidth;
    private int viewHeight;
    private float renderScale = 1f;
    /**
     * True while the current pass writes into the framebuffer rather than the render target.
     */
    private boolean boundNext;

    private Rect viewRect;
    private Rect sourceRect;

    /**
     * Loop state of drawFilters; reset at the start of every call, so nothing carries over between
     * frames.
     */
    private AbstractFilter currentFilter;
    private AbstractFilter nextFilter;
    private Integer currentIndex;
    private Integer nextIndex;

    /**
     * Last resource from setColorFilterRes, read again by isFaceSkipped.
     */
    private IColorFilterRes colorFilterRes;
    // key = draw order: 0 camera, 1 beauty, 3 skin color, 4 teeth, 5 shape, 7 makeup,
    // 9 color, 10 special effect, 11 cartoon, 12 multi edit, 13 extra, 14 custom program
    private HashMap<Integer, AbstractFilter> filterMap;

    /**
     * Groups hold several filters and expose one at a time; of these, only the beauty and color
     * groups publish theirs into filterMap.
     */
    private BeautifyFilterGroup shapeGroup;
    private BeautyFilterGroup beautyGroup;
    private ColorFilterGroup colorGroup;
    private SpecialEffectsFilterGroup specialEffectsGroup;
    private CompositeFilterGroup compositeGroup;
    private MakeUpFilterGroup makeUpGroup;
    /**
     * Same object as slot 3, kept so setBeautyShape can set its strength directly.
     */
    private SkinColorFilter skinColorFilter;

    /**
     * Flags read by drawFilters each frame; beautify and teeth whitening start enabled until
     * setBeautyShape changes them.
     */
    private boolean multiEditEnabled;
    private boolean beautifyEnabled = true;
    private boolean skinWhitenEnabled;
    private boolean teethWhitenEnabled = true;
    private boolean colorFilterEnabled;
    private boolean specialEffectEnabled;
    private boolean cartoonEnabled;
    private boolean makeupEnabled;
    private boolean colorGroupEnabled;   // 是否启用
    private boolean blendEnabled;
    private boolean extraFilterEnabled = false;

    private Drawable2d drawable;

    /**
     * Used as the MVP for intermediate passes and as the texture matrix for every filter after
     * slot 0.
     */
    private float[] identityMatrix;
    /**
     * When true, drawFilters disables every toggled slot except 9 (color) and 13 (extra).
     */
    private boolean filtersDisabled;

    private BeautyShapeBean shapeBean;

    private boolean useCustomCamera;
    private boolean scissorEnabled;

    /**
     * Only prepares containers and defaults; filters come from initFilters and the framebuffer
     * from recreateFramebuffer.
     */
    public FilterPipeline(Context context)
    {
        currentIndex = 0;
        nextIndex = 0;

        identityMatrix = new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f};

        this.context = context;

        filterMap = new HashMap<>();

        drawable = new Drawable2d();

        sourceRect = new Rect();
        viewRect = new Rect();

        colorGroupEnabled = true;
    }

    /**
     * Silently drops the put after release has nulled the map.
     */
    private void putFilter(Integer index, AbstractFilter filter)
    {
        if (filterMap != null)
            filterMap.put(index, filter);
    }


    /**
     * Creates the slot-3 skin color filter only when the slot is empty; a failing constructor is
     * logged and leaves the slot empty.
     */
    private void initSkinColor()
    {
        AbstractFilter filter = getFilter(3);
        if (filter == null)
        {
            try
            {
                skinColorFilter = new SkinColorFilter(context);
                putFilter(3, skinColorFilter);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            if (filter != null)
            {
                filter.setRenderScale(renderScale);
                filter.setViewSize(viewWidth, viewHeight);
            }
        }
    }

    /**
     * Destroys any existing framebuffer first, so repeated calls do not stack them; with no
     * positive view size yet it returns with framebuffer left null.
     */
    public void recreateFramebuffer()
    {
        if (framebuffer != null)
        {
            framebuffer.destroy();
            framebuffer = null;
        }

        if (viewWidth <= 0 || viewHeight <= 0)
        {
            return;
        }

        framebuffer = new GLFramebuffer(5, viewWidth, viewHeight);
        framebuffer.setDoClearMask(true);
        useFramebuffer = true;
    }

    /**
     * Must precede initFilters: slot 0 is filled only when empty, so a later change does not swap
     * the camera filter.
     */
    public void setCustomCamera(boolean isCustom)
    {
        useCustomCamera = isCustom;
    }

    /**
     * Fills only empty slots (0, 3, 10, 11, 12, 14) and missing groups, so calling it again keeps
     * existing filters; each failed constructor is logged and leaves that slot or group null.
     */
    public void initFilters()
    {
        AbstractFilter filter = getFilter(0);
        if (filter == null)
        {
            try
            {
                // Chosen by setCustomCamera; only the YUV variant receives data from
                // updatePreviewFrame.
                filter = useCustomCamera ? new CameraYUVFilter(context) : new CameraFilter(context);
                putFilter(0, filter);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (beautyGroup == null)
        {
            try
            {
                beautyGroup = new BeautyFilterGroup(context);
                beautyGroup.changeFilterById(5);
            } catch (Exception e)
            {
                e.printStackTrace();
                beautyGroup = null;
            }
        }
        initSkinColor();
        if(colorGroupEnabled)
        {
            if (colorGroup == null) {
                try {
                    colorGroup = new ColorFilterGroup(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    colorGroup = null;
                }
            }
        }

        if (compositeGroup == null)
        {
            try
            {
                compositeGroup = new CompositeFilterGroup(context);
            } catch (Exception e)
            {
                e.printStackTrace();
                compositeGroup = null;
            }
        }

        filter = getFilter(10);
        if (filter == null)
        {
            try
            {
                filter = new SpecialEffectFilter(context);
                putFilter(10, filter);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (filter != null)
            {
                // The special effects group is made and attached only when the slot-10 filter is
                // newly created here.
                if (specialEffectsGroup == null)
                {
                    specialEffectsGroup = new SpecialEffectsFilterGroup(context);
                    filter.setFilterGroups(specialEffectsGroup);
                }
            }
        }

        filter = getFilter(11);
        if (filter == null)
        {
            try
            {
                filter = new CartoonFilter(context);
                putFilter(11, filter);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        filter = getFilter(12);
        if (filter == null)
        {
            try
            {
                filter = new MultiEditFilter(context);
                putFilter(12, filter);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        filter = getFilter(14);
        if (filter == null)
        {
            try
            {
                filter = new CustomProgramFilter(context);
                putFilter(14, filter);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void setFiltersDisabled(boolean isDisable)
    {
        filtersDisabled = isDisable;
    }

    /**
     * No-op unless slot 0 holds the YUV camera filter, that is, unless setCustomCamera(true) came
     * before initFilters.
     */
    public void updatePreviewFrame(byte[] img, int width, int height)
    {
        AbstractFilter filter = getFilter(0);
        if(filter instanceof CameraYUVFilter)
        {
            ((CameraYUVFilter)filter).updatePreviewFrame(img, width, height);
        }
    }

    public void updateSize(float translateX, float translateY, int sourceW, int sourceH, float scale)
    {
        // Non-positive sizes or scale are ignored and every previous size value stays in effect.
        if (0 >= sourceW || 0 >= sourceH || 0 >= scale)
        {
            return;
        }

        sourceWidth = sourceW;
        sourceHeight = sourceH;
        renderScale = scale;

        // Example: 1080x1920 at scale 0.5 gives a 540x960 view.
        this.viewWidth = (int) (sourceW * scale);
        this.viewHeight = (int) (sourceH * scale);

        // Translations are fractions of the view; with translateX 0.1 on a 540 view, offsetX is 54
        // and scissorWidth is 540 - 108 = 432.
        offsetX = (int) (translateX * viewWidth);
        offsetY = (int) (translateY * viewHeight);

        scissorWidth = viewWidth - offsetX * 2;
        scissorHeight = viewHeight - offsetY * 2;

        sourceRect.set(0, 0, sourceW, sourceH);
        viewRect.set(0, 0, viewWidth, viewHeight);

        // The framebuffer matches the old view size, so it is dropped; recreateFramebuffer must
        // follow or later frames draw a single pass.
        if (framebuffer != null)
        {
            framebuffer.destroy();
            framebuffer = null;
        }

        // Size and scale go both to mapped filters and to each group, which passes them on to the
        // filters it holds.
        if (filterMap != null && !filterMap.isEmpty())
        {
            for (Map.Entry<Integer, AbstractFilter> entry : filterMap.entrySet())
            {
                AbstractFilter f = entry.getValue();
                if (f != null)
                {
                    f.setRenderScale(renderScale);
                    f.setViewSize(viewWidth, viewHeight);
                }
            }
        }

        if (beautyGroup != null)
        {
            beautyGroup.setRenderScale(renderScale);
            beautyGroup.setViewSize(viewWidth, viewHeight);
        }

        if (colorGroup != null)
        {
            colorGroup.setRenderScale(renderScale);
            colorGroup.setViewSize(viewWidth, viewHeight);
        }

        if (specialEffectsGroup != null)
        {
            specialEffectsGroup.setRenderScale(renderScale);
            specialEffectsGroup.setViewSize(viewWidth, viewHeight);
        }

        if (makeUpGroup != null)
        {
            makeUpGroup.setRenderScale(renderScale);
            makeUpGroup.setViewSize(viewWidth, viewHeight);
        }

        if (shapeGroup != null)
        {
            shapeGroup.setRenderScale(renderScale);
            shapeGroup.setViewSize(viewWidth, viewHeight);
        }
    }


    public void draw(float[] mvpMatrix, int texId, float[] texMatrix)
    {
        // Uses the built-in Drawable2d quad starting at vertex 0.
        drawFilters(mvpMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(), drawable.getVertexStride(), texMatrix, drawable.getTexCoordArray(), texId, drawable.getTexCoordStride());
    }

    public void setRenderCallback(RenderTarget callback)
    {
        renderCallback = callback;
    }

    /**
     * Draws the enabled filters in index order; intermediate results go through the framebuffer,
     * the last enabled filter draws to the current target.
     */
    private void drawFilters(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstvertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texId, int texStride)
    {
        // Slot 1 is enabled only by a positive smooth-skin value, not by the beautify flag.
        boolean bShapeEnabled = shapeBean != null && !(shapeBean.getSmoothSkin() <= 0.0);

        // The group's current filter is republished into slot 1 only when the group reports a
        // change, and the bean's smoothing and whitening are reapplied to it.
        if (beautyGroup != null && beautyGroup.filterIsChange())
        {
            putFilter(1, beautyGroup.getFilter());
            if (shapeBean != null)
            {
                beautyGroup.setBeautyParams(shapeBean.getSmoothSkin(), shapeBean.getSkinWhitening());
            }
        }

        if(colorGroupEnabled)
        {
            if (colorGroup != null && colorGroup.filterIsChange()) {
                putFilter(9, colorGroup.getFilter());
                // A newly published DynamicColorFilter is told to initialize everything before its
                // next draw.
                if (colorGroup.getFilter() instanceof DynamicColorFilter) {
                    ((DynamicColorFilter) colorGroup.getFilter()).setNeedInitAllBeforeDraw(true);
                }
            }
        }

        // Slots 0 and 14 are never toggled here, so they keep whatever enable state the filter
        // itself holds.
        setFilterEnabled(1, !filtersDisabled && bShapeEnabled);
        setFilterEnabled(3, !filtersDisabled && skinWhitenEnabled);
        setFilterEnabled(7, !filtersDisabled && makeupEnabled);
        setFilterEnabled(4, !filtersDisabled && teethWhitenEnabled);
        setFilterEnabled(5, !filtersDisabled && beautifyEnabled);
        setFilterEnabled(10, !filtersDisabled && specialEffectEnabled);
        setFilterEnabled(11, !filtersDisabled && cartoonEnabled);
        // Color and extra filters ignore filtersDisabled.
        setFilterEnabled(9, colorFilterEnabled);
        setFilterEnabled(12, !filtersDisabled && multiEditEnabled);

        setFilterEnabled(13, extraFilterEnabled);

        // After release the map is null and the frame ends here without touching GL state.
        if (filterMap == null || filterMap.isEmpty())
        {
            return;
        }

        // viewRect starts at the origin, so right and bottom equal the width and height glViewport
        // expects.
        GLES20.glViewport(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);

        if(scissorEnabled)
        {
            // While enabled, only pixels inside the inset rectangle from updateSize are written;
            // the test is turned off again after the loop.
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(offsetX, offsetY, scissorWidth, scissorHeight);
        }

        // Face data is prepared once per frame, before any filter draws.
        FaceDataHelper.getInstance().checkAndConvertData();

        currentIndex = 0;
        nextIndex = 0;
        currentFilter = null;
        nextFilter = null;
        boundNext = false;
        if (framebuffer != null)
        {
            framebuffer.reset();
        }

        // 循环最多16次
        for (int i = 0; i < 16 && currentIndex <= 16; ++i)
        {
            // Walks slots upward from 0, at most 16 iterations; missing or disabled slots are
            // skipped by bumping currentIndex.
            currentFilter = filterMap.get(currentIndex);
            if (currentFilter == null || !currentFilter.isFilterEnable())
            {
                ++currentIndex;
                continue;
            }

            nextIndex = currentIndex + 1;
            boundNext = false;
            // Searches for the next enabled slot up to 15; only when one exists and a framebuffer
            // is present does the current filter render into the framebuffer, so the last enabled
            // filter always takes the direct path below.
            for (int j = nextIndex; useFramebuffer && j < 16 && nextIndex <= 16; ++j)
            {
                nextFilter = filterMap.get(nextIndex);
                if (nextFilter != null && nextFilter.isFilterEnable() && framebuffer != null)
                {
                    // The composite group is attached to the color filter only when color renders
                    // into the framebuffer, not when it is the last pass.
                    if(currentIndex == 9)
                    {
                        colorGroup.getFilter().setFilterGroups(compositeGroup);
                    }
                    currentFilter.setFramebuffer(framebuffer);
                    // A false result sends this filter to the render target as if it were last.
                    boundNext = framebuffer.bindNext(true);
                    break;
                }
                ++nextIndex;
            }


            // Blending follows each filter's isNeedBlend and is switched off after the final pass.
            setBlendEnabled(currentFilter.isNeedBlend());

            // When the framebuffer reports a previous texture id of at least 1, that id is sampled
            // instead of texId.
            final int texIdReal = resolveTextureId(texId);
            // Final pass: the only one using the caller's mvpMatrix, and it ends the loop. If no
            // filter is enabled, the loop runs out without drawing and beginDraw is never called.
            if (!boundNext)
            {
                renderCallback.beginDraw();
                currentFilter.onDraw(mvpMatrix, vertexBuffer, firstvertex, vertexCount, coordsPerVertex, vertexStride, currentIndex == 0 ? texMatrix : identityMatrix, texBuffer, texIdReal, texStride);
                renderCallback.endDraw();
                setBlendEnabled(false);
                break;
            }

            // Intermediate passes use an identity MVP, and only slot 0 gets texMatrix, so the
            // camera's texture transform is applied once. Example: with slots 0 and 9 enabled, the
            // camera draws into the framebuffer with identity MVP and texMatrix, then the color
            // filter draws to the target with mvpMatrix and an identity texture matrix.
            if (currentIndex == 0)
            {
                currentFilter.onDraw(identityMatrix, vertexBuffer, firstvertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, texIdReal, texStride);
            } else
            {
                currentFilter.onDraw(identityMatrix, vertexBuffer, firstvertex, vertexCount, coordsPerVertex, vertexStride, identityMatrix, texBuffer, texIdReal, texStride);
            }

            // Jumps straight to the slot found by the search, skipping disabled ones in between.
            currentIndex = nextIndex;
            currentFilter = nextFilter;
            nextFilter = null;
        }
        setBlendEnabled(false);

        if(scissorEnabled)
        {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
    }

    /**
     * Returns false for an empty slot, where there is nothing to toggle.
     */
    private boolean setFilterEnabled(Integer index, boolean enable)
    {
        AbstractFilter filter = getFilter(index);
        if (filter != null)
        {
            filter.setFilterEnable(enable);
            return true;
        }
        return false;
    }

    /**
     * Caches the last state so GL calls are issued only on a change; the cache knows only about
     * changes made through this method.
     */
    private void setBlendEnabled(boolean isEnabled)
    {
        if (isEnabled == blendEnabled)
        {
            return;
        }
        blendEnabled = isEnabled;

        if (isEnabled)
        {
            // Depth writes stay off while blending; color blends as premultiplied alpha (source
            // plus destination times one minus source alpha) while alpha values add.
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        } else
        {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }

    private AbstractFilter getFilter(Integer index)
    {
        return filterMap == null ? null : filterMap.get(index);
    }

    private int resolveTextureId(int texId)
    {
        // Falls back to texId when there is no framebuffer or its previous id is below 1.
        int result = texId;
        if (framebuffer != null)
        {
            int testId = framebuffer.getPreviousTextureId();
            if (testId >= 1)
            {
                result = testId;
            }
        }
        return result;
    }

    /**
     * Releases every mapped filter's program, then each group with the given bitmap flag, the
     * framebuffer and the shared face data. Afterwards map and context are null, so putFilter and
     * getFilter do nothing, draws return early and initFilters cannot refill slots.
     */
    public void release(boolean isRecycleBitmap)
    {
        context = null;
        currentIndex = null;
        nextIndex = null;
        currentFilter = null;
        nextFilter = null;
        if (filterMap != null)
        {
            for (Map.Entry<Integer, AbstractFilter> entry : filterMap.entrySet())
            {
                AbstractFilter f = entry.getValue();
                if (f != null)
                {
                    f.releaseProgram();
                }
            }
            filterMap.clear();
            filterMap = null;
        }

        if (beautyGroup != null)
        {
            beautyGroup.release(isRecycleBitmap);
            beautyGroup = null;
        }

        if (colorGroup != null)
        {
            colorGroup.release(isRecycleBitmap);
            colorGroup = null;
        }

        if (specialEffectsGroup != null)
        {
            specialEffectsGroup.release(isRecycleBitmap);
            specialEffectsGroup = null;
        }

        if (compositeGroup != null)
        {
            compositeGroup.release(isRecycleBitmap);
            compositeGroup = null;
        }

        if (makeUpGroup != null)
        {
            makeUpGroup.release(isRecycleBitmap);
            makeUpGroup = null;
        }

        if (shapeGroup != null)
        {
            shapeGroup.release(isRecycleBitmap);
            shapeGroup = null;
        }

        if (framebuffer != null)
        {
            framebuffer.destroy();
            framebuffer = null;
        }

        useFramebuffer = false;
        shapeBean = null;
        FaceDataHelper.getInstance().clearAll();
    }

    // 获取人脸相关参数
    public Boolean isFaceSkipped()
    {
        // True when smoothing is positive or the color resource asks to skip face processing; the
        // boxed result is never null.
        return (shapeBean != null && (shapeBean.getSmoothSkin() > 0) || (colorFilterRes != null && colorFilterRes.isSkipFace()));
    }

    public void setBeautyShape(BeautyShapeBean beautyShapeBean)
    {
        // A null bean disables teeth, skin and beautify flags but leaves group and filter
        // parameters as they were.
        shapeBean = beautyShapeBean;
        if (shapeBean == null)
        {
            teethWhitenEnabled = false;
            skinWhitenEnabled = false;
            beautifyEnabled = false;
            return;
        }

        if (beautyGroup != null)
        {
            // Whitening is passed to the group as 0 here; its strength goes to the skin color
            // filter instead.
            beautyGroup.setBeautyParams(shapeBean.getSmoothSkin(), 0f);
        }

        // The skin flag is updated only when initFilters created the skin filter; any nonzero
        // whitening, negative included, enables it.
        if (skinColorFilter != null)
        {
            if (shapeBean.getSkinWhitening() != 0)
            {
                skinWhitenEnabled = true;
                skinColorFilter.setStrengthScale(shapeBean.getSkinWhitening());
            } else
            {
                skinWhitenEnabled = false;
            }
        }

        AbstractFilter abstractFilter = getFilter(4);

        // Teeth whitening is updated only when slot 4 holds a MouthTeethFilter and needs a
        // strictly positive value; otherwise the flag keeps its previous value.
        if (abstractFilter != null)
        {
            if (abstractFilter instanceof MouthTeethFilter)
            {
                if (shapeBean.getTeethWhitening() > 0)
                {
                    ((MouthTeethFilter) abstractFilter).setWhitenTeethParams(shapeBean.getTeethWhitening());
                    teethWhitenEnabled = true;
                } else
                {
                    teethWhitenEnabled = false;
                }
            }
        }

        // Shape data reaches slot 5 only when the bean asks for the filter and the slot holds a
        // BeautifyFilterV3.
        beautifyEnabled = beautyShapeBean.isNeedBeautyFilter();

        if (beautifyEnabled)
        {
            abstractFilter = getFilter(5);

            if (abstractFilter != null)
            {
                if (abstractFilter instanceof BeautifyFilterV3)
                {
                    ((BeautifyFilterV3) abstractFilter).setShapeData(beautyShapeBean);
                }
            }
        }
    }

    public void setColorFilterRes(IColorFilterRes filterRes)
    {
        colorFilterRes = filterRes;

        if (colorFilterRes != null)
        {
            // Type 2 turns on the cartoon filter alone, turning off color and special effects.
            if (filterRes.getFilterType() == 2)
            {
                // 卡通滤镜的处理
                specialEffectEnabled = false;
                colorFilterEnabled = false;
                cartoonEnabled = true;
            } else
            {
                colorFilterEnabled = true;
                cartoonEnabled = false;

                if (colorGroup != null)
                {
                    int resId = mapColorResId(colorFilterRes.getResId());
                    // Id 11 needs a first data entry with a resource; without one it falls back to
                    // id 0.
                    if (resId == 11) {
                        if (filterRes.getFilterData() == null || filterRes.getFilterData().length < 1
                                || filterRes.getFilterData()[0] == null || filterRes.getFilterData()[0].getRes() == null) {
                            resId = 0;
                        }
                    }
                    // Id 0 receives the data before the filter switch, other ids after it.
                    if(resId == 0) {
                        colorGroup.setFilterData(filterRes);
                        colorGroup.changeFilterById(resId);
                    } else {
                        colorGroup.changeFilterById(resId);
                        colorGroup.setFilterData(filterRes);
                    }
                }

                // setSpecialEffectData's return becomes the flag; if slot 10 is not a
                // SpecialEffectFilter, the flag keeps its old value.
                if (filterRes.getSpecialEffectData() != null)
                {
                    AbstractFilter filter = getFilter(10);
                    if (filter instanceof SpecialEffectFilter)
                    {
                        specialEffectEnabled = ((SpecialEffectFilter) filter).setSpecialEffectData(filterRes.getSpecialEffectData());
                    }
                } else
                {
                    specialEffectEnabled = false;
                }
            }
        } else
        {
            specialEffectEnabled = false;
            colorFilterEnabled = false;
            cartoonEnabled = false;
        }
    }

    public void setColorFilterAlpha(int alpha)
    {
        // Has no effect before initFilters creates the color group.
        if (colorGroup != null)
        {
            colorGroup.setFilterResAlpha(alpha);
        }
    }

    public void setMultiEditParams(VideoRenderer.AdjustParams params)
    {
        AbstractFilter f = getFilter(12);
        // Null params or a missing slot-12 filter disable multi-edit; otherwise every field is
        // copied, some renamed on the way (warmth to temperature, tint to tone, smoothing to skin,
        // vignette to darken, grain to noise).
        if (f instanceof MultiEditFilter && params != null)
        {
            multiEditEnabled = true;
            MultiEditFilter filter = (MultiEditFilter) f;
            filter.setShadowParam(params.shadow);
            filter.setHighlightParma(params.highlight);
            filter.setShadowColorParam(params.shadowColor, params.shadowStrength);
            filter.setHighlightColorParma(params.highlightColor, params.highlightStrength);
            filter.setContrastParam(params.contrast);
            filter.setSaturationParam(params.saturation);
            filter.setBrightnessParam(params.brightness);
            filter.setSharpnessParam(params.sharpness);
            filter.setTemperatureParam(params.warmth);
            filter.setToneParam(params.tint);
            filter.setSkinParam(params.smoothing);
            filter.setDarkenParam(params.vignette);
            filter.setNoiseParam(params.grain);
            filter.setFadeParam(params.fade);
        } else
        {
            multiEditEnabled = false;
        }
    }

    // maps a stored color filter resource id to a ColorFilterGroup filter id
    private int mapColorResId(int originId)
    {
        // 0 and any unrecognized id map to 11; 1066300 to 1066309 map to 1 to 10 (1066304 gives
        // 5); 2000000 passes through unchanged.
        if (originId == 0)
        {
            return 11;
        }
        if (originId >= 1066300 && originId <= 1066309)
        {
            return originId - 1066300 + 1;
        }
        if (originId == 2000000)
        {
            return originId;
        } else
        {
            return 11;
        }
    }


}

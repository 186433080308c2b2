/*
 * Smooths the image with a guided filter built from seven chained GPU passes. The input is
 * downsampled, then blurred vertically and horizontally to get a local mean. The mean is compared
 * with the downsampled image to get a squared difference, and that difference is blurred the same
 * way to get a variance. The guided pass then mixes the downsampled image toward the mean,
 * weighted by the variance. Sub-filters are created in the constructor, initialized in init, given
 * framebuffers in setOutputSize and freed in onDestroy.
 */
package app.gpuimage.filter.smooth;

import android.content.Context;

import java.nio.FloatBuffer;

import app.gpu.GpuFilter;

/**
 * 磨皮滤镜组
 */
public class SmoothFilterGroup extends GpuFilter {
    private DownsampleFilter downsampleFilter; // 降采样Filter
    private BlurFilter blurVertical1; // 竖直模糊Filter
    private BlurFilter blurHorizontal1; // 水平模糊Filter
    private DifferenceFilter differenceFilter; // 差分Filter
    private BlurFilter blurVertical2; // 竖直模糊Filter
    private BlurFilter blurHorizontal2; // 水平模糊Filter
    private GuidedSmoothFilter guidedFilter; // 引导磨皮Filter


    public SmoothFilterGroup(Context context) {
        // The draw methods here use only the sub-filters, never the group's own shaders.
        this(context, null, null);
    }

    public SmoothFilterGroup(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
        // Creates the sub-filters here, before init, so that init and setOutputSize can reach
        // them.
        initFilters();
    }

    /**
     * 将下一帧纹理绘制到帧缓冲
     *
     * @param textureId        当前帧的纹理ID
     * @param vertexBuffer     顶点坐标数据缓冲
     * @param textureCoorBuffer 纹理坐标数据缓冲
     * @return 返回处理后的纹理ID
     */
    @Override
    public int drawTextureToFramebuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoorBuffer) {
        // 检测纹理ID是否有效 (-1 表示无效纹理)
        if (textureId == -1) {
            // An id of -1 is passed straight back, and no pass runs.
            return textureId;
        }

        // 降采样滤镜
        int downsampledTextureId = downsampleFilter.drawTextureToFramebuffer(textureId, vertexBuffer, textureCoorBuffer);
        int dTextureId = downsampledTextureId;
        // hTextureId ends up holding the mean; it stays the downsampled texture when
        // blurHorizontal1 is null.
        int hTextureId = downsampledTextureId;

        // 引导磨皮滤镜中: 一阶均值计算(BlurVertical1 & BlurHorizontal1)
        if (blurVertical1 != null) {
            dTextureId = blurVertical1.drawTextureToFramebuffer(downsampledTextureId, vertexBuffer, textureCoorBuffer);
        }
        if (blurHorizontal1 != null) {
            hTextureId = blurHorizontal1.drawTextureToFramebuffer(dTextureId, vertexBuffer, textureCoorBuffer);
            dTextureId = hTextureId;
        }

        // 引导磨皮滤镜中: 二阶方差计算
        if (differenceFilter != null) {
            // The downsampled image has to be set before the draw because DifferenceFilter binds
            // it in onPreDraw. The shader subtracts it from the mean, and squaring makes the order
            // of subtraction irrelevant.
            differenceFilter.setTextureId(downsampledTextureId);
            dTextureId = differenceFilter.drawTextureToFramebuffer(dTextureId, vertexBuffer, textureCoorBuffer);
        }
        if (blurVertical2 != null) {
            dTextureId = blurVertical2.drawTextureToFramebuffer(dTextureId, vertexBuffer, textureCoorBuffer);
        }
        // Falls back to the downsampled texture when blurHorizontal2 is null.
        int varTextureId = downsampledTextureId;
        if (blurHorizontal2 != null) {
            varTextureId = blurHorizontal2.drawTextureToFramebuffer(dTextureId, vertexBuffer, textureCoorBuffer);
            dTextureId = varTextureId;
        }
        if (guidedFilter != null) {
            // 引导磨皮滤镜中: 计算得到最终结果
            guidedFilter.setTextureIds(hTextureId, varTextureId);
            dTextureId = guidedFilter.drawTextureToFramebuffer(downsampledTextureId, vertexBuffer, textureCoorBuffer);
        }
        // Returns the output of the last pass that ran; when every sub-filter is present, that is
        // the guided result.
        return dTextureId;
    }

    /**
     * Each blur pair runs vertical then horizontal, with the same offsets in both pairs, so the
     * mean and the variance are smoothed the same way.
     */
    private void initFilters() {
        downsampleFilter = new DownsampleFilter(context);
        // 均值一阶滤波
        blurVertical1 = new BlurFilter(context);
        blurVertical1.setTexelOffsets(0.0f, 0.002604167f);
        blurHorizontal1 = new BlurFilter(context);
        blurHorizontal1.setTexelOffsets(0.00462963f, 0.0f);
        // 二阶方差滤波
        differenceFilter = new DifferenceFilter(context);
        blurVertical2 = new BlurFilter(context);
        blurVertical2.setTexelOffsets(0.0f, 0.002604167f);
        blurHorizontal2 = new BlurFilter(context);
        blurHorizontal2.setTexelOffsets(0.00462963f, 0.0f);
        // 引导磨皮滤波
        guidedFilter = new GuidedSmoothFilter(context);
    }

    /**
     * 将下一帧纹理绘制到Surface
     *
     * @param textureId        当前帧的纹理ID
     * @param vertexBuffer     顶点坐标数据缓冲
     * @param textureCoorBuffer 纹理坐标数据缓冲
     * @return 绘制是否成功
     */
    @Override
    public boolean renderTextureToScreen(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoorBuffer) {
        // 检测纹理ID是否有效 (-1 表示无效纹理)
        if (textureId == -1) {
            // Returns false without drawing when the input is invalid.
            return false;
        }

        // 降采样滤镜
        int downsampledTextureId = downsampleFilter.drawTextureToFramebuffer(textureId, vertexBuffer, textureCoorBuffer);
        int dTextureId = downsampledTextureId;
        int hTextureId = downsampledTextureId;

        // 引导磨皮滤镜中: 一阶均值计算(BlurVertical1 & BlurHorizontal1)
        if (blurVertical1 != null) {
            dTextureId = blurVertical1.drawTextureToFramebuffer(downsampledTextureId, vertexBuffer, textureCoorBuffer);
        }
        if (blurHorizontal1 != null) {
            hTextureId = blurHorizontal1.drawTextureToFramebuffer(dTextureId, vertexBuffer, textureCoorBuffer);
            dTextureId = hTextureId;
        }

        // 引导磨皮滤镜中: 二阶方差计算
        if (differenceFilter != null) {
            differenceFilter.setTextureId(downsampledTextureId);
            dTextureId = differenceFilter.drawTextureToFramebuffer(dTextureId, vertexBuffer, textureCoorBuffer);
        }
        if (blurVertical2 != null) {
            dTextureId = blurVertical2.drawTextureToFramebuffer(dTextureId, vertexBuffer, textureCoorBuffer);
        }
        int varTextureId = downsampledTextureId;
        if (blurHorizontal2 != null) {
            // Only varTextureId is read after this, so dTextureId is left as it is.
            varTextureId = blurHorizontal2.drawTextureToFramebuffer(dTextureId, vertexBuffer, textureCoorBuffer);
        }

        if (guidedFilter != null) {
            // 引导磨皮滤镜中: 计算得到最终结果
            guidedFilter.setTextureIds(hTextureId, varTextureId);
            // Only the guided pass draws to the screen; every earlier pass still renders into its
            // own framebuffer.
            return guidedFilter.renderTextureToScreen(downsampledTextureId, vertexBuffer, textureCoorBuffer);
        }
        // Without a guided pass nothing reaches the screen, even though the earlier passes have
        // already run.
        return false;
    }

    @Override
    public void init() {
        // Initializes each sub-filter in pipeline order; the constructor has already created all
        // of them.
        super.init();
        downsampleFilter.init();
        blurVertical1.init();
        blurHorizontal1.init();
        differenceFilter.init();
        blurVertical2.init();
        blurHorizontal2.init();
        guidedFilter.init();
    }

    @Override
    protected void onDestroy() {
        // Each sub-filter is destroyed and set to null, so the null checks in setOutputSize and
        // releaseFramebuffers skip it afterward.
        super.onDestroy();
        if (downsampleFilter != null) {
            downsampleFilter.destroy();
            downsampleFilter = null;
        }
        if (blurVertical1 != null) {
            blurVertical1.destroy();
            blurVertical1 = null;
        }
        if (blurHorizontal1 != null) {
            blurHorizontal1.destroy();
            blurHorizontal1 = null;
        }
        if (differenceFilter != null) {
            differenceFilter.destroy();
            differenceFilter = null;
        }
        if (blurVertical2 != null) {
            blurVertical2.destroy();
            blurVertical2 = null;
        }
        if (blurHorizontal2 != null) {
            blurHorizontal2.destroy();
            blurHorizontal2 = null;
        }
        if (guidedFilter != null) {
            guidedFilter.destroy();
            guidedFilter = null;
        }
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        if (downsampleFilter != null) {
            // The downsample and guided passes get full-size framebuffers.
            downsampleFilter.initFramebuffer(width, height);
            downsampleFilter.setOutputSize(width, height);
        }
        if (blurVertical1 != null) {
            // The middle passes work at 45% of the output size, truncated by the int cast: a
            // 721x1281 output gives 324.45x576.45, so the buffers are 324x576.
            blurVertical1.initFramebuffer((int) (width * 0.45), (int) (height * 0.45));
            blurVertical1.setOutputSize(width, height);
        }
        if (blurHorizontal1 != null) {
            blurHorizontal1.initFramebuffer((int) (width * 0.45), (int) (height * 0.45));
            blurHorizontal1.setOutputSize(width, height);
        }
        if (differenceFilter != null) {
            differenceFilter.initFramebuffer((int) (width * 0.45), (int) (height * 0.45));
            differenceFilter.setOutputSize(width, height);
        }
        if (blurVertical2 != null) {
            blurVertical2.initFramebuffer((int) (width * 0.45), (int) (height * 0.45));
            blurVertical2.setOutputSize(width, height);
        }
        if (blurHorizontal2 != null) {
            blurHorizontal2.initFramebuffer((int) (width * 0.45), (int) (height * 0.45));
            blurHorizontal2.setOutputSize(width, height);
        }
        if (guidedFilter != null) {
            guidedFilter.initFramebuffer(width, height);
            guidedFilter.setOutputSize(width, height);
        }
    }

    @Override
    public void releaseFramebuffers() {
        // Releases the framebuffers of every sub-filter that has not been destroyed.
        super.releaseFramebuffers();
        if (downsampleFilter != null) {
            downsampleFilter.releaseFramebuffers();
        }
        if (blurVertical1 != null) {
            blurVertical1.releaseFramebuffers();
        }
        if (blurHorizontal1 != null) {
            blurHorizontal1.releaseFramebuffers();
        }
        if (differenceFilter != null) {
            differenceFilter.releaseFramebuffers();
        }
        if (blurVertical2 != null) {
            blurVertical2.releaseFramebuffers();
        }
        if (blurHorizontal2 != null) {
            blurHorizontal2.releaseFramebuffers();
        }
        if (guidedFilter != null) {
            guidedFilter.releaseFramebuffers();
        }
    }
}

/*
 * Runs three noise-line passes back to back as one filter. The first, V2 and V3 noise-line filters
 * are built in the constructor, and each lifecycle or parameter call is forwarded to them in that
 * same fixed order. Drawing feeds the texture ID returned by one child into the next, so the
 * composite's output is the last child's texture. The parent itself only receives init, destroy,
 * output-size and strength calls, while framebuffer setup goes solely to the children.
 */
package app.filter.micro;

import android.content.Context;

import app.gpu.GpuFilter;

import java.nio.FloatBuffer;

public class CompositeNoiseFilter extends GpuFilter {

    private NoiseLineFilter noiseLineFilter;
    private NoiseLineV2Filter noiseLineV2Filter;
    private NoiseLineV3Filter noiseLineV3Filter;

    public CompositeNoiseFilter(Context context) {
        // Null shader sources go to the parent because drawing is overridden here and never
        // reaches the parent's program.
        super(context, null, null);
        noiseLineFilter = new NoiseLineFilter(context);
        noiseLineV2Filter = new NoiseLineV2Filter(context);
        noiseLineV3Filter = new NoiseLineV3Filter(context);
    }

    @Override
    public void initFramebufferPool(int width, int height, int size) {
        if (null != noiseLineFilter) {
            noiseLineFilter.initFramebufferPool(width, height, size);
        }
        if (null != noiseLineV2Filter) {
            noiseLineV2Filter.initFramebufferPool(width, height, size);
        }
        if (null != noiseLineV3Filter) {
            noiseLineV3Filter.initFramebufferPool(width, height, size);
        }
    }

    /**
     * Each child draws its input and returns a texture ID, which becomes the next child's input.
     * Changing the order changes the combined look, and a null child is skipped, so its input
     * passes straight on.
     */
    @Override
    public int drawTextureToFramebuffer(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        if (null != noiseLineFilter) {
            textureId = noiseLineFilter.drawTextureToFramebuffer(textureId, gLCubeBuffer, gLTextureBuffer);
        }
        if (null != noiseLineV2Filter) {
            textureId = noiseLineV2Filter.drawTextureToFramebuffer(textureId, gLCubeBuffer, gLTextureBuffer);
        }
        if (null != noiseLineV3Filter) {
            textureId = noiseLineV3Filter.drawTextureToFramebuffer(textureId, gLCubeBuffer, gLTextureBuffer);
        }
        return textureId;
    }

    @Override
    public void init() {
        super.init();
        if (null != noiseLineFilter) {
            noiseLineFilter.init();
        }
        if (null != noiseLineV2Filter) {
            noiseLineV2Filter.init();
        }
        if (null != noiseLineV3Filter) {
            noiseLineV3Filter.init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != noiseLineFilter) {
            noiseLineFilter.onDestroy();
        }
        if (null != noiseLineV2Filter) {
            noiseLineV2Filter.onDestroy();
        }
        if (null != noiseLineV3Filter) {
            noiseLineV3Filter.onDestroy();
        }
    }

    @Override
    public void initFramebuffer(int width, int height) {
        if (null != noiseLineFilter) {
            noiseLineFilter.initFramebuffer(width, height);
        }
        if (null != noiseLineV2Filter) {
            noiseLineV2Filter.initFramebuffer(width, height);
        }
        if (null != noiseLineV3Filter) {
            noiseLineV3Filter.initFramebuffer(width, height);
        }
    }

    /**
     * Sizes reach the children as well, since V2 scales its pixel offset by the output height.
     */
    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        if (null != noiseLineFilter) {
            noiseLineFilter.setOutputSize(width, height);
        }
        if (null != noiseLineV2Filter) {
            noiseLineV2Filter.setOutputSize(width, height);
        }
        if (null != noiseLineV3Filter) {
            noiseLineV3Filter.setOutputSize(width, height);
        }
    }

    @Override
    public void setStrength(float strength) {
        // The same strength goes to all three children, and each maps it onto its own repeating
        // 1800-unit cycle.
        super.setStrength(strength);
        if (null != noiseLineFilter) {
            noiseLineFilter.setStrength(strength);
        }
        if (null != noiseLineV2Filter) {
            noiseLineV2Filter.setStrength(strength);
        }
        if (null != noiseLineV3Filter) {
            noiseLineV3Filter.setStrength(strength);
        }
    }
}

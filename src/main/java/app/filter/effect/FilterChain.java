/*
 * Runs an input texture through two GaussianFilter passes in sequence, the first set to direction
 * 2 and the second to direction 1. Every lifecycle call (init, output size, framebuffer setup and
 * release, destroy) is forwarded to both passes. The chain itself is built with null shaders and
 * does no drawing of its own; each draw method feeds the first filter's output texture into the
 * second. After onDestroy both filter fields are null, so later draw calls hand back the input
 * texture or return false instead of touching released filters.
 */
package app.filter.effect;

import android.content.Context;

import app.gpu.GpuFilter;

import java.nio.FloatBuffer;

public class FilterChain extends GpuFilter {
    private GaussianFilter firstFilter;
    private GaussianFilter secondFilter;

    public FilterChain(Context context) {
        super(context, null, null);
        nextBufferIndex();
    }

    /**
     * Builds both passes at construction, so the chain works as soon as init and the framebuffer
     * setup have been forwarded to it.
     */
    private void nextBufferIndex() {
        firstFilter = new GaussianFilter(context);
        firstFilter.setDirection(2);
        secondFilter = new GaussianFilter(context);
        secondFilter.setDirection(1);
    }

    /**
     * The first pass renders offscreen, and its result texture becomes the input of the second
     * pass, which draws to the screen. A texture of -1 marks a missing input and is rejected
     * before either pass runs.
     */
    @Override
    public boolean renderTextureToScreen(int texture, FloatBuffer positions, FloatBuffer textureCoords) {
        if (texture == -1) {
            return false;
        }
        if (firstFilter != null) {
            texture = firstFilter.drawTextureToFramebuffer(texture, positions, textureCoords);
        }
        if (secondFilter != null) {
            return secondFilter.renderTextureToScreen(texture, positions, textureCoords);
        } else {
            return false;
        }
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        if (firstFilter != null) {
            firstFilter.setOutputSize(width, height);
        }
        if (secondFilter != null) {
            secondFilter.setOutputSize(width, height);
        }
    }

    @Override
    public void init() {
        super.init();
        if (firstFilter != null) {
            firstFilter.init();
        }
        if (secondFilter != null) {
            secondFilter.init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (firstFilter != null) {
            firstFilter.destroy();
            firstFilter = null;
        }
        if (secondFilter != null) {
            secondFilter.destroy();
            secondFilter = null;
        }
    }

    @Override
    public void initFramebuffer(int width, int height) {
        super.initFramebuffer(width, height);
        if (firstFilter != null) {
            firstFilter.initFramebuffer(width, height);
        }
        if (secondFilter != null) {
            secondFilter.initFramebuffer(width, height);
        }
    }

    @Override
    public int drawTexture(int texture) {
        if (texture == -1) {
            return texture;
        }
        if (firstFilter != null) {
            texture = firstFilter.drawTexture(texture);
        }
        if (secondFilter != null) {
            texture = secondFilter.drawTexture(texture);
        }
        return texture;
    }

    @Override
    public int drawTextureToFramebuffer(int texture, FloatBuffer positions, FloatBuffer textureCoords) {
        if (texture == -1) {
            return texture;
        }
        if (firstFilter != null) {
            texture = firstFilter.drawTextureToFramebuffer(texture, positions, textureCoords);
        }
        if (secondFilter != null) {
            texture = secondFilter.drawTextureToFramebuffer(texture, positions, textureCoords);
        }
        return texture;
    }

    @Override
    public void releaseFramebuffers() {
        super.releaseFramebuffers();
        if (firstFilter != null) {
            firstFilter.releaseFramebuffers();
        }
        if (secondFilter != null) {
            secondFilter.releaseFramebuffers();
        }
    }
}

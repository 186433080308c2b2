/*
 * Composes a full Gaussian blur from two GaussianBlurFilter instances. The first blurs vertically
 * (pass 2) and the second horizontally (pass 1), each reading the texture the previous one
 * produced. This object passes null shaders to its own base. For init, output size, framebuffer
 * setup, the framebuffer pool, release and destroy, it does its own step and then forwards it to
 * both children. Null checks make these calls skip the children after onDestroy has cleared them.
 */
package gpu.filter;

import android.content.Context;

import app.gpu.GpuFilter;

import java.nio.FloatBuffer;

public class TwoPassBlurFilter extends GpuFilter {

    private GaussianBlurFilter firstBlur;
    private GaussianBlurFilter secondBlur;

    public TwoPassBlurFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, null, null);
        createFilters(vertexShader, fragmentShader);
    }

    public TwoPassBlurFilter(Context context) {
        super(context, null, null);
        createDefaultFilters();
    }

    /**
     * Both children compile the same caller-supplied shader pair; only their pass differs.
     */
    private void createFilters(String vertexShader, String fragmentShader) {
        firstBlur = new GaussianBlurFilter(context, vertexShader, fragmentShader);
        firstBlur.setPass(2);
        secondBlur = new GaussianBlurFilter(context, vertexShader, fragmentShader);
        secondBlur.setPass(1);
    }

    private void createDefaultFilters() {
        firstBlur = new GaussianBlurFilter(context);
        firstBlur.setPass(2);
        secondBlur = new GaussianBlurFilter(context);
        secondBlur.setPass(1);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        // Each child divides its blur size by these dimensions in onPreDraw, so both axes get
        // steps matched to the same output.
        if (firstBlur != null) {
            firstBlur.setOutputSize(width, height);
        }

        if (secondBlur != null) {
            secondBlur.setOutputSize(width, height);
        }
    }

    @Override
    public void init() {
        super.init();
        if (firstBlur != null) {
            firstBlur.init();
        }

        if (secondBlur != null) {
            secondBlur.init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (firstBlur != null) {
            firstBlur.destroy();
            // Clearing the references makes every later forwarding call in this class skip the
            // destroyed children.
            firstBlur = null;
        }

        if (secondBlur != null) {
            secondBlur.destroy();
            secondBlur = null;
        }
    }

    @Override
    public boolean renderTextureToScreen(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (textureId == -1) {
            return false;
        }


        // The vertical pass renders into its framebuffer and returns that texture id, and the
        // horizontal pass then draws it to the screen. The result is false for id −1 or once the
        // second child has been destroyed.
        int previousTexture = textureId;
        if (firstBlur != null) {
            previousTexture = firstBlur.drawTextureToFramebuffer(previousTexture, vertexBuffer, textureBuffer);
        }
        if (secondBlur != null) {
            return secondBlur.renderTextureToScreen(previousTexture, vertexBuffer, textureBuffer);
        }
        return false;
    }

    @Override
    public int drawTexture(int textureId) {
        int tex = textureId;
        if (textureId == -1) {
            return textureId;
        }

        if (firstBlur != null) {
            tex = firstBlur.drawTexture(tex);
        }

        if (secondBlur != null) {
            tex = secondBlur.drawTexture(tex);
        }

        return tex;
    }

    @Override
    public void initFramebuffer(int width, int height) {
        super.initFramebuffer(width, height);
        if (firstBlur != null) {
            firstBlur.initFramebuffer(width, height);
        }

        if (secondBlur != null) {
            secondBlur.initFramebuffer(width, height);
        }

    }

    @Override
    public int drawTextureToFramebuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (textureId == -1) {
            return textureId;
        }

        int tex = textureId;
        if (firstBlur != null) {
            tex = firstBlur.drawTextureToFramebuffer(tex, vertexBuffer, textureBuffer);
        }

        if (secondBlur != null) {
            tex = secondBlur.drawTextureToFramebuffer(tex, vertexBuffer, textureBuffer);
        }

        return tex;
    }

    @Override
    public void initFramebufferPool(int size, int width, int height) {
        super.initFramebufferPool(size, width, height);
        if (firstBlur != null) {
            firstBlur.initFramebufferPool(size, width, height);
        }

        if (secondBlur != null) {
            secondBlur.initFramebufferPool(size, width, height);
        }

    }

    @Override
    public void releaseFramebuffers() {
        super.releaseFramebuffers();
        if (firstBlur != null) {
            firstBlur.releaseFramebuffers();
        }

        if (secondBlur != null) {
            secondBlur.releaseFramebuffers();
        }

    }

    /**
     * Applies one pixel step to both axes so the blur stays symmetric; after destroy it does
     * nothing.
     */
    public void setBlurSize(float size) {
        if (firstBlur != null) {
            firstBlur.setBlurSize(size);
        }

        if (secondBlur != null) {
            secondBlur.setBlurSize(size);
        }

    }
}

/*
 * Chains a list of GPU filters so that each one's output texture feeds the next. Setup and
 * teardown calls (init, output size, framebuffer, framebuffer pool, release and destroy) are
 * forwarded to each child in list order, and the draw methods thread the texture through the
 * children. Where the group's own parent call exists it runs first. With an empty list,
 * drawTexture and drawTextureToFramebuffer return their input, and renderTextureToScreen returns
 * false without drawing.
 */
package app.filter.texel;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends GpuFilter {
    /**
     * Holds the children in draw order; both constructors start it as a new ArrayList.
     */
    protected List<GpuFilter> filters;

    public FilterGroup(Context context) {
        super(context, null, null);
        this.filters = new ArrayList<>();
    }

    @Override
    public boolean renderTextureToScreen(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if ((this.filters != null) && (this.filters.size() > 0)) {

            // The parent's result is always overwritten, because the loop's last index exists
            // whenever the list is non-empty. For example, with filters A, B and C, A and B write
            // t1 and t2 offscreen, then C draws t2 to the screen.
            boolean result = super.renderTextureToScreen(texture, vertexBuffer, textureBuffer);
            int size = this.filters.size();
            int currentTexture = texture;
            // every filter but the last renders offscreen; the last one draws to the screen
            for (int j = 0; j < size; j++) {
                if (j == size - 1) {
                    // Sets the viewport to the group's output size just before the on-screen pass,
                    // after all the offscreen passes.
                    GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
                    result = this.filters.get(j).renderTextureToScreen(currentTexture, vertexBuffer, textureBuffer);
                } else {
                    currentTexture = this.filters.get(j).drawTextureToFramebuffer(currentTexture, vertexBuffer, textureBuffer);
                }
            }
            return result;
        }
        return false;
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        if ((this.filters != null) && (this.filters.size() > 0)) {
            int i = this.filters.size();
            for (int j = 0; j < i; j++) { this.filters.get(j).setOutputSize(width, height); }
        }

    }


    @Override
    public void init() {
        super.init();
        if ((this.filters != null) && (this.filters.size() > 0)) {
            int i = this.filters.size();
            for (int j = 0; j < i; j++) {

                this.filters.get(j).init();
            }
        }
    }

    @Override
    public void onDestroy() {
        if ((this.filters != null) && (this.filters.size() > 0)) {

            int i = this.filters.size();
            for (int j = 0; j < i; j++) {

                // Calls each child's destroy, not onDestroy, and does not call the parent's
                // onDestroy.
                this.filters.get(j).destroy();
            }
        }
    }

    public FilterGroup(Context context, List<GpuFilter> filters) {
        super(context, null, null);
        this.filters = new ArrayList<>();
        // Copies the given references into a new list, so later changes to the caller's list do
        // not alter the group.
        this.filters.addAll(filters);
    }



    @Override
    public int drawTexture(int texture) {
        if ((this.filters != null) && (this.filters.size() > 0)) {
            int i = this.filters.size();
            for (int j = 0; j < i; j++) {
                // Each child's returned texture becomes the next child's input, and the group
                // returns the last one.
                texture = this.filters.get(j).drawTexture(texture);
            }
        }
        return texture;
    }

    @Override
    public void initFramebuffer(int width, int height) {
        super.initFramebuffer(width, height);
        if ((this.filters != null) && (this.filters.size() > 0)) {
            int i = this.filters.size();
            for (int j = 0; j < i; j++) {

                this.filters.get(j).initFramebuffer(width, height);
            }
        }
    }

    @Override
    public int drawTextureToFramebuffer(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if ((this.filters != null) && (this.filters.size() > 0)) {
            int i = this.filters.size();
            for (int j = 0; j < i; j++) {
                texture = this.filters.get(j).drawTextureToFramebuffer(texture, vertexBuffer, textureBuffer);
            }
        }
        return texture;
    }

    @Override
    public void initFramebufferPool(int width, int height, int count) {
        super.initFramebufferPool(width, height, count);
        if ((this.filters != null) && (this.filters.size() > 0)) {
            int i = this.filters.size();
            for (int j = 0; j < i; j++) {

                this.filters.get(j).initFramebufferPool(width, height, count);
            }
        }
    }

    @Override
    public void releaseFramebuffers() {
        super.releaseFramebuffers();
        if ((this.filters != null) && (this.filters.size() > 0)) {
            int i = this.filters.size();
            for (int j = 0; j < i; j++) {

                this.filters.get(j).releaseFramebuffers();
            }
        }
    }

}

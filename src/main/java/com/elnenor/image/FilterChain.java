/*
 * Runs an ordered list of GL filters over one input texture using an offscreen framebuffer, then
 * draws the result to framebuffer 0. Callers set it up with createDefaultFilter, createFramebuffer
 * and usually setRotation, add filters, and call setViewSize before draw. draw has the default
 * filter copy the input into the framebuffer, feeds each filter the previous pass's texture, and
 * has the default filter draw the last texture out. Without a framebuffer draw does nothing; after
 * release, addFilter and setViewSize do nothing either.
 */
package com.elnenor.image;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.TextureRotationUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FilterChain {
    private Context context;
    /**
     * Loop variable shared by setViewSize, release and drawFilters; it is never read outside those
     * loops.
     */
    private AbstractFilter currentFilter;
    private ArrayList<AbstractFilter> filters;
    private DefaultFilter defaultFilter;

    private GLFramebuffer framebuffer;
    /**
     * Coordinates built by setRotation; while this is null, draws use Drawable2d's own texture
     * coordinates.
     */
    private FloatBuffer texCoordBuffer;
    private final float[] mvpMatrix = new float[16];
    private final Drawable2d drawable = new Drawable2d();

    public FilterChain(Context context) {
        this.context = context;
        filters = new ArrayList<>();
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * Repeat calls are no-ops; a constructor exception is printed and leaves defaultFilter null.
     */
    public void createDefaultFilter() {
        if (defaultFilter == null) {
            try {
                defaultFilter = new DefaultFilter(context);
            } catch (Exception e) {
                e.printStackTrace();
                defaultFilter = null;
            }
        }

    }

    /**
     * Non-positive sizes are ignored, and only filters already added get the size; the default
     * filter is not given it.
     */
    public void setViewSize(int width, int height) {
        if (width > 0 && height > 0) {
            if (filters != null) {
                for (int i = 0; i < filters.size(); i++) {
                    currentFilter = filters.get(i);
                    if (currentFilter != null) {
                        currentFilter.setViewSize(width, height);
                    }
                }
            }
        }
    }

    public void addFilter(AbstractFilter filter) {
        if (filters != null && filter != null) {
            filters.add(filter);
        }
    }

    public void release() {
        if (framebuffer != null) {
            framebuffer.destroy();
            framebuffer = null;
        }
        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                currentFilter = filters.get(i);
                if (currentFilter != null) {
                    currentFilter.releaseProgram();
                    currentFilter = null;
                }
            }
            filters.clear();
            filters = null;
        }
        if (defaultFilter != null) {
            defaultFilter.releaseProgram();
            defaultFilter = null;
        }
    }

    /**
     * Non-positive sizes leave the current framebuffer in place, possibly null, and a null
     * framebuffer makes draw a no-op.
     */
    public void createFramebuffer(int width, int height) {
        if (width > 0 && height > 0) {
            framebuffer = new GLFramebuffer(4, width, height);
        }
    }

    /**
     * GL reads client-side attribute arrays from direct, native-order buffers, hence
     * allocateDirect with 4 bytes per float and nativeOrder; position 0 makes drawing start at the
     * first coordinate.
     */
    public void setRotation(int rotation) {
        float[] coords = TextureRotationUtils.getRotation(rotation, false, false);
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();
        buffer.put(coords).position(0);
        texCoordBuffer = buffer;
    }

    private void drawFilters(float[] mvpMatrix, FloatBuffer vertexArray, int vertexOffset,
                             int vertexCount, int coordsPerVertex, int vertexStride,
                             float[] texMatrix, FloatBuffer defaultTexCoordArray, int textureId,
                             int textureStride) {
        if (framebuffer != null) {
            FloatBuffer  mTexCoordArray = chooseTexCoordBuffer(defaultTexCoordArray, texCoordBuffer, true);
            framebuffer.reset();
            framebuffer.bind(true);
            GLES20.glViewport(0, 0, framebuffer.getWidth(), framebuffer.getHeight());
            // The default filter first draws the input texture into the framebuffer, so every
            // filter in the list reads a framebuffer texture drawn with the chosen coordinates.
            defaultFilter.onDraw(mvpMatrix, vertexArray, vertexOffset,
                    vertexCount, coordsPerVertex,
                    vertexStride,
                    texMatrix, mTexCoordArray, textureId,
                    textureStride);
            if (filters != null && filters.size() > 0) {
                for (int i = 0; i < this.filters.size(); i++) {
                    // Each filter runs after bindNext with getPreviousTextureId as its input; with
                    // two filters, the default pass feeds filter 0, whose output feeds filter 1.
                    framebuffer.bindNext(true);
                    int inputTextureId = framebuffer.getPreviousTextureId();
                    currentFilter = this.filters.get(i);
                    currentFilter.setFramebuffer(framebuffer);
                    currentFilter.onDraw(mvpMatrix, vertexArray, vertexOffset,
                            vertexCount, coordsPerVertex,
                            vertexStride,
                            texMatrix, mTexCoordArray, inputTextureId,
                            textureStride);
                }
            }
            // With an empty list this is the default pass's own output, so the input is simply
            // drawn twice by the default filter.
            int newInputTextureId = this.framebuffer.getCurrentTextureId();
            // Framebuffer 0 receives the final pass; the viewport keeps the framebuffer's size,
            // not any view size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, framebuffer.getWidth(), framebuffer.getHeight());
            defaultFilter.onDraw(mvpMatrix, vertexArray, vertexOffset,
                    vertexCount, coordsPerVertex,
                    vertexStride,
                    texMatrix, mTexCoordArray, newInputTextureId,
                    textureStride);
        }
    }

    public void draw(int inputTextureId, float[] inputTexMatrix) {
        drawFilters(mvpMatrix, drawable.getVertexArray(), 0,
                drawable.getVertexCount(), drawable.getCoordsPerVertex(),
                drawable.getVertexStride(),
                inputTexMatrix, drawable.getTexCoordArray(), inputTextureId,
                drawable.getTexCoordStride());
    }

    /**
     * The only caller passes isFlipY as true, so the setRotation buffer is used whenever it
     * exists.
     */
    private FloatBuffer chooseTexCoordBuffer(FloatBuffer defaultTexCoordArray, FloatBuffer cameraTexCoordArray,
                                             boolean isFlipY) {
        if (isFlipY && cameraTexCoordArray != null) {
            return cameraTexCoordArray;
        } else {
            return defaultTexCoordArray;
        }
    }
}

/*
 * Filters a Bitmap on the GPU in place. The constructor sizes a MatrixAnimator to the bitmap and
 * prepares a FilterChain with its default filter, a matching framebuffer and rotation 0.
 * filterBitmap uploads the bitmap as a texture, draws it through the chain, reads the pixels back
 * into the same Bitmap and deletes the texture. release frees the chain and the MatrixAnimator.
 */
package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.render.core.MatrixAnimator;

import java.nio.ByteBuffer;

public class FilterRenderer {

    private MatrixAnimator renderer;
    private Context context;
    FilterChain filterChain;

    private int viewWidth;
    private int viewHeight;
    private float[] matrix = new float[16];

    /**
     * filterChain must exist before init runs, since init configures it.
     */
    public FilterRenderer(Context context, int bitmapWidth, int bitmapHeight) {
        this.context = context;
        filterChain = new FilterChain(this.context);
        init(bitmapWidth, bitmapHeight);
    }

    public void addFilter(AbstractFilter filter) {
        if (filterChain != null) {
            filterChain.addFilter(filter);
        }
    }

    private void init(int bitmapWidth, int bitmapHeight) {
        viewWidth = bitmapWidth;
        viewHeight = bitmapHeight;
        android.opengl.Matrix.setIdentityM(matrix, 0);

        renderer = new MatrixAnimator();
        renderer.setSize(bitmapWidth, bitmapHeight);
        renderer.setup();

        if (filterChain != null) {
            filterChain.createDefaultFilter();
            filterChain.createFramebuffer(viewWidth, viewHeight);
            filterChain.setRotation(0);
        }
    }

    public Bitmap filterBitmap(Bitmap srcBitmap) {
        // Only ARGB_8888 is processed, matching the 4-byte RGBA readback; other bitmaps are
        // returned unchanged.
        if (srcBitmap != null && srcBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            // 创建GL纹理
            int textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, srcBitmap);
            // 立即执行OpenGL命令
            try {
                // 确保纹理操作完成
                GLES20.glFlush();
                // 清屏
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                if (filterChain != null) {
                    // The size is re-sent before every draw, so filters added after construction
                    // still get the bitmap size.
                    filterChain.setViewSize(viewWidth, viewHeight);
                    // 执行滤镜绘制
                    filterChain.draw(textureId, matrix);
                }
                // 确保绘制完成
                GLES20.glFinish();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // 读取像素数据到Bitmap
            ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            srcBitmap.copyPixelsFromBuffer(buf);
            // Each call creates its own texture, so deleting it here keeps repeated calls from
            // piling up textures.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }

        return srcBitmap;
    }


    /**
     * Fields are nulled as each part is freed, so a repeat call skips them; exceptions are printed
     * and swallowed.
     */
    public void release() {
        try {
            if (filterChain != null) {
                filterChain.release();
                filterChain = null;
            }
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.elnenor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Map;

/**
 * The camera's sticker stage: draws the frame, then each sticker of StickersManager in its order
 * over it: the sticker's current animation frame (read once into a texture) on the quad its type
 * gives for each face, or once for the foreground, frame and watermark stickers, which belong to
 * no face. While recording the frames do not advance.
 */
public class Sticker3dFilter extends DefaultFilter {
    private static final float[] STICKER_TEX = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private final FloatBuffer mQuad = GlUtil.createFloatBuffer(new float[8]);
    private final FloatBuffer mStickerTex = GlUtil.createFloatBuffer(STICKER_TEX);

    public Sticker3dFilter(Context context) {
        super(context);
    }

    /** The stickers' faceless types; the others are drawn on each face. */
    static int resTypeOf(String type) {
        return "foreground".equals(type) || "frame".equals(type) || "watermark".equals(type) ? -1 : 0;
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                       int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                       int textureId, int texStride) {
        super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride,
                texMatrix, texBuffer, textureId, texStride);
        StickersManager manager = StickersManager.getInstance();
        ArrayList<Map.Entry<String, StickerEntity>> stickers = manager.getOrderContents();
        if (stickers == null || stickers.isEmpty()) return;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (Map.Entry<String, StickerEntity> entry : stickers) {
            String type = entry.getKey();
            StickerEntity sticker = entry.getValue();
            if (type == null || sticker == null || sticker.m_imgs == null || sticker.m_imgs.length == 0) continue;
            int frame = sticker.checkIsNeedLoadNext(true, mIsRecord);
            int[] textures = manager.getTextureIdsByType(type);
            if (frame < 0 || frame >= textures.length) continue;
            if (textures[frame] == 0) {
                Bitmap bitmap = sticker.loadBitmapByInterval(mContext);
                if (bitmap == null) continue;
                textures[frame] = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
                bitmap.recycle();
            }
            float[] points = manager.getStickerPointsByType(mContext, sticker, type, resTypeOf(type));
            for (int i = 0; points != null && i + 8 <= points.length; i += 8) {
                mQuad.clear();
                mQuad.put(points, i, 8).position(0);
                useProgram();
                bindTexture(textures[frame]);
                bindGLSLValues(IDENTITY, mQuad, 2, 8, IDENTITY, mStickerTex, 8);
                drawArrays(0, 4);
                unbindGLSLValues();
                unbindTexture();
            }
        }
        disuseProgram();
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}

package com.elnenor.edit.widget.lightEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;

import cn.garmevio.graphics.ShapeEx;

import com.elnenor.resource.LightEffectRes;

/**
 * The light-effect stage: each effect is a LightEffectShape laid over the whole photo and blended
 * onto it with its blend mode at its opacity (0..255). SetAlpha changes the selected effect's
 * opacity.
 */
public class LightEffectView extends BeautifyViewV3 {
    private final Matrix drawMatrix = new Matrix();
    private final Paint effectPaint = new Paint();

    public LightEffectView(Context context, int w, int h) {
        super(context, w, h);
    }

    /**
     * Adds the effect bitmap, scaled to cover the photo and centred on it, at the res's opacity;
     * returns its index.
     */
    public int addLightEffect(LightEffectRes res, Bitmap bmp) {
        LightEffectShape shape = new LightEffectShape();
        shape.m_ex = res;
        shape.m_bmp = bmp;
        shape.m_w = bmp.getWidth();
        shape.m_h = bmp.getHeight();
        shape.m_centerX = shape.m_w / 2f;
        shape.m_centerY = shape.m_h / 2f;
        shape.m_x = m_viewport.m_x + m_viewport.m_centerX - shape.m_centerX;
        shape.m_y = m_viewport.m_y + m_viewport.m_centerY - shape.m_centerY;
        float scale = Math.max(m_viewport.m_w * m_viewport.m_scaleX / shape.m_w, m_viewport.m_h * m_viewport.m_scaleY / shape.m_h);
        shape.MIN_SCALE = scale * def_pendant_min_scale;
        shape.MAX_SCALE = scale * def_pendant_max_scale;
        shape.m_scaleX = scale;
        shape.m_scaleY = scale;
        if (res != null) {
            shape.opacity = res.m_alpha;
        }
        return AddPendant2(shape);
    }

    public void SetAlpha(int alpha) {
        ShapeEx shape = GetPendantByIndex(m_pendantCurSel);
        if (shape instanceof LightEffectShape) {
            ((LightEffectShape) shape).opacity = alpha;
        }
    }

    @Override
    protected void DrawItem(Canvas canvas, ShapeEx item) {
        if (!(item instanceof LightEffectShape)) {
            super.DrawItem(canvas, item);
            return;
        }
        LightEffectShape shape = (LightEffectShape) item;
        if (shape.m_bmp == null || shape.m_bmp.isRecycled()) {
            return;
        }
        GetShowMatrix(drawMatrix, shape);
        effectPaint.reset();
        effectPaint.setAntiAlias(true);
        effectPaint.setFilterBitmap(true);
        effectPaint.setAlpha(Math.max(0, Math.min(255, shape.opacity)));
        effectPaint.setXfermode(new PorterDuffXfermode(shape.blendMode));
        canvas.drawBitmap(shape.m_bmp, drawMatrix, effectPaint);
    }
}

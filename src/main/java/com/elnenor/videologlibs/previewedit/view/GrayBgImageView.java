/*
 * Fills a translucent gray rounded rectangle behind the image and clips the image to the same
 * outline. onMeasure stores the measured size and rebuilds the outline path. onDraw then clips the
 * canvas to that path, paints the gray fill and lets ImageView draw the image inside the same
 * clip. The path depends on the stored size, so it must be rebuilt after every measure pass, which
 * onMeasure already does.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;

@SuppressLint("AppCompatCustomView")
public class GrayBgImageView extends ImageView {
    /**
     * Rounded outline, rebuilt from width and height by updateClipPath.
     */
    private Path clipPath = new Path();
    private int width;
    private int height;
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GrayBgImageView(Context context) {
        super(context);
        // ARGB literal: alpha 0x42, about 26% opacity, over mid gray.
        bgPaint.setColor(0x42808080);
    }

    /**
     * Traces the outline clockwise from the top edge. Each corner is a quadratic curve whose
     * control point is the corner itself, with ShareData.getRealPixel_720P(3) as the inset on both
     * sides.
     */
    public void updateClipPath() {
        clipPath.reset();
        clipPath.moveTo(ShareData.getRealPixel_720P(3), 0);
        clipPath.lineTo(width - ShareData.getRealPixel_720P(3), 0);
        clipPath.quadTo(width, 0, width, ShareData.getRealPixel_720P(3));
        clipPath.lineTo(width, height - ShareData.getRealPixel_720P(3));
        clipPath.quadTo(width, height, width - ShareData.getRealPixel_720P(3), height);
        clipPath.lineTo(ShareData.getRealPixel_720P(3), height);
        clipPath.quadTo(0, height, 0, height - ShareData.getRealPixel_720P(3));
        clipPath.lineTo(0, ShareData.getRealPixel_720P(3));
        clipPath.quadTo(0, 0, ShareData.getRealPixel_720P(3), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping comes before both the fill and super.onDraw, so the image corners are rounded
        // too.
        canvas.clipPath(clipPath);
        canvas.drawRect(0, 0, width, height, bgPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come from getMeasuredWidth/Height, not from the specs, so the outline
        // follows the measured size.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        updateClipPath();
    }
}

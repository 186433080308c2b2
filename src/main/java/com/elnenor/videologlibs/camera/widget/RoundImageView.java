/*
 * Image view that shows its drawable scaled to the view width, anchored to the bottom edge and
 * clipped to a rounded rectangle whose corner radius comes from setRadius. onDraw draws the bitmap
 * into an offscreen layer, then composites a white rounded rectangle over it with DST_IN so only
 * pixels inside the shape remain. Edit-mode previews and drawables with no bitmap fall back to the
 * plain ImageView drawing.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private Matrix matrix;
    private Paint paint;
    private float radius;
    /**
     * DST_IN keeps the already drawn image only where the mask layer is opaque.
     */
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        paint = new Paint();
    }

    private void drawMask(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        // Only the alpha matters for DST_IN, and a radius of 0 gives square corners.
        paint.setColor(0xffffffff);
        int width = getWidth();
        int height = getHeight();
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else {
            int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                Drawable drawable = getDrawable();
                Bitmap bitmap = getDrawableBitmap(drawable);
                if (bitmap != null) {
                    matrix.reset();
                    // Translating by (0, height - bitmapHeight) puts the bitmap's bottom on the
                    // view's bottom, and scaling about (0, height) keeps that edge fixed. A
                    // 100x100 bitmap in a 200x300 view ends up 200x200, from y 100 to 300.
                    float scale = (getWidth() * 1.0f) / bitmap.getWidth();
                    float translateY = getHeight() - bitmap.getHeight();
                    matrix.postTranslate(0, translateY);
                    matrix.postScale(scale, scale, 0, getHeight());

                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(false);
                    canvas.drawBitmap(bitmap, matrix, paint);

                    //绘制圆角
                    paint.reset();
                    paint.setXfermode(xfermode);
                    canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                    canvas.drawColor(Color.TRANSPARENT);
                    drawMask(canvas);
                    canvas.restore();
                }else {
                    super.onDraw(canvas);
                }
            } catch (Exception e) {
                // A drawing failure only triggers a garbage collection hint, and the finally block
                // still restores the canvas to its saved count.
                System.gc();
            } finally {
                canvas.restoreToCount(saveLayer);
            }
        }
    }

    /**
     * Returns null for a null drawable or empty bounds. A BitmapDrawable gives its own bitmap, and
     * any other drawable is rendered into a new ARGB_8888 bitmap of its bounds size on each call.
     */
    private Bitmap getDrawableBitmap(Drawable drawable){
        if (drawable != null) {
            Rect bounds = drawable.getBounds();
            if (bounds.width() > 0 && bounds.height() > 0){
                if (drawable instanceof BitmapDrawable){
                    return ((BitmapDrawable) drawable).getBitmap();
                }
                Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                drawable.draw(new Canvas(bitmap));
                return bitmap;
            }
        }
        return null;
    }
    public void setRadius(float radius) {
        this.radius = radius;
    }
}

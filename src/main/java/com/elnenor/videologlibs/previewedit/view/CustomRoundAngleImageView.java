/*
 * An ImageView that can stroke an outline with slightly rounded corners over its image and can
 * show a bitmap rotated by a given angle. onLayout records the size, onDraw rebuilds the outline
 * from it every frame, and the outline is drawn after the image only while setShowRoundAngle(true)
 * is in effect.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;

@SuppressLint("AppCompatCustomView")
public class CustomRoundAngleImageView extends ImageView {
    /**
     * Stored in onLayout; both are zero before the first layout, so the path stays empty until
     * then.
     */
    private float viewWidth;
    private float viewHeight;
    private Path roundPath = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showRoundAngle = false;

    public CustomRoundAngleImageView(Context context) {
        super(context);
        initPaint();
    }

    @SuppressLint("ObsoleteSdkInt")
    private void initPaint() {
        paint.setColor(-15110401);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ShareData.getRealPixel2(4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        roundPath.reset();
        // Built only when the width is at least 12 and the height above 12; each edge is inset by
        // a scaled 2 and the corners are quadratic curves whose control point is the corner
        // itself.
        if (viewWidth >= 12 && viewHeight > 12) {
            roundPath.moveTo(ShareData.getRealPixel2(2), 0);
            roundPath.lineTo(viewWidth - ShareData.getRealPixel2(2), 0);
            roundPath.quadTo(viewWidth, 0, viewWidth, ShareData.getRealPixel2(2));
            roundPath.lineTo(viewWidth, viewHeight - ShareData.getRealPixel2(2));
            roundPath.quadTo(viewWidth, viewHeight, viewWidth - ShareData.getRealPixel2(2), viewHeight);
            roundPath.lineTo(ShareData.getRealPixel2(2), viewHeight);
            roundPath.quadTo(0, viewHeight, 0, viewHeight - ShareData.getRealPixel2(2));
            roundPath.lineTo(0, ShareData.getRealPixel2(2));
            roundPath.quadTo(0, 0, ShareData.getRealPixel2(2), 0);

        }
        // The image is drawn first so that the outline lies on top of it.
        super.onDraw(canvas);
        if (showRoundAngle) {
            canvas.drawPath(roundPath, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    public void setShowRoundAngle(boolean showRoundAngle) {
        this.showRoundAngle = showRoundAngle;
        invalidate();
    }

    public void setRotatedBitmap(Bitmap bitmap, int angle) {
        super.setImageBitmap(rotateBitmap(bitmap, angle));
    }

    /**
     * Rotates about the top-left origin; createBitmap then returns a bitmap sized to the rotated
     * bounds, e.g. 200x100 at 90 degrees gives 100x200. A null source returns null, which clears
     * the image.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
// 围绕原地进行旋转
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }
}

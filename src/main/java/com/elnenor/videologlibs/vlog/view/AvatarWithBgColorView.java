/*
 * Draws an ImageView clipped to a circle and fills that circle with a solid colour before the
 * image is drawn over it. onMeasure stores the size and rebuilds the clip path, and onDraw uses
 * both, so the clip path stays empty until the first measure pass.
 */
package com.elnenor.videologlibs.vlog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * 带背景色的图片
 */
@SuppressLint("AppCompatCustomView")
public class AvatarWithBgColorView extends ImageView {
    private int width = 0; //view宽度
    private int height = 0; //view高度

    /**
     * 图片背景色
     */
    private int bgColor = 0xff28282b;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath;

    public AvatarWithBgColorView(Context context) {
        super(context);
        paint.setColor(bgColor);
        clipPath = new Path();
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is applied first so that both the background rectangle and the image from
        // super.onDraw are cut to the circle; the rectangle is drawn before super so the image
        // sits above it.
        canvas.clipPath(clipPath);
        canvas.drawRect(0, 0, width, height, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the spec sizes, not getMeasuredWidth/Height, so the circle follows the size
        // the parent offered.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        clipPath.reset();
        // The radius is half the shorter side, so the circle fits both ways; for example, 200x120
        // gives a centre of (100,60) and a radius of 60.
        clipPath.addCircle(width / 2f, height / 2f, width > height ? height / 2f : width / 2f, Path.Direction.CCW);
    }
}

/*
 * Dims the parts of its area that lie outside a centred box of the chosen picture ratio, using two
 * rectangles. When the view is narrower than the ratio, the rectangles are bands above and below
 * the box; otherwise they are bands to its left and right. setPictureRatio builds the rectangles
 * from the current size and onDraw paints them. onMeasure only refreshes the size, so the
 * rectangles keep whatever size they had at the last setPictureRatio call.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

/**
 * !!!描述说明：编辑视频内容时，显示的上下或左右遮罩，遮挡无法被显示到的区域。
 */

@SuppressLint("ViewConstructor")
public class VideoAdjustmentMaskView extends View
{
    /**
     * Mostly opaque dark grey.
     */
    private int maskColor = 0xC2171717;

    /**
     * Seeded from the constructor, so setPictureRatio works before the first measure.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    private Paint paint = new Paint();

    /**
     * Both start empty, so nothing is drawn until a ratio has been set.
     */
    private RectF topRect = new RectF(0, 0, 0, 0);
    private RectF bottomRect = new RectF(0, 0, 0, 0);

    public VideoAdjustmentMaskView(Context context, float viewWidth, float viewHeight)
    {
        super(context);
        this.viewWidth = (int) viewWidth;
        this.viewHeight = (int) viewHeight;
    }

    /**
     * The argument order is top, left, right, bottom, which differs from RectF's left, top, right,
     * bottom. Callers must follow this order.
     */
    private void setTopRect(float top, float left, float right, float bottom)
    {
        topRect.top = top;
        topRect.bottom = bottom;
        topRect.left = left;
        topRect.right = right;
    }

    private void setBottomRect(float top, float left, float right, float bottom)
    {
        bottomRect.top = top;
        bottomRect.bottom = bottom;
        bottomRect.left = left;
        bottomRect.right = right;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        paint.reset();
        paint.setColor(maskColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRect(topRect, paint);
        canvas.drawRect(bottomRect, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the size is updated here. The rectangles are rebuilt only when setPictureRatio is
        // called again.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setPictureRatio(PictureRatio pictureRatio)
    {
        float viewH;
        float viewW;
        // With no size yet, the old rectangles stay and nothing is redrawn.
        if (viewWidth == 0 || viewHeight == 0)
        {
            return;
        }
        switch (pictureRatio)
        {
            case RATIO_WH_16_9:
                // The view is narrower than 16:9, so the box takes the full width. For a 1080x1500
                // view the box is 1080x607.5, and each band is (1500 - 607.5) / 2 = 446.25 tall:
                // top 0 to 446.25, bottom 1053.75 to 1500.
                if ((float) viewWidth / viewHeight <= 16f / 9f)
                {
                    viewW = (float) viewWidth;
                    viewH = viewW / 16 * 9;
                    setTopRect(0, 0, viewWidth, (viewHeight - viewH) / 2);
                    setBottomRect(viewHeight - (viewHeight - viewH) / 2, 0, viewWidth, viewHeight);
                }
                else
                {
                    viewH = (float) viewHeight;
                    viewW = viewH / 9 * 16;
                    // In this branch topRect and bottomRect hold the left and right bands. For a
                    // 2000x900 view the box is 1600 wide, so the bands are 0 to 200 and 1800 to
                    // 2000.
                    setTopRect(0, 0, (viewWidth - viewW) / 2, viewHeight);
                    setBottomRect(0, viewWidth - (viewWidth - viewW) / 2, viewWidth, viewHeight);
                }
                break;
            case RATIO_WH_1_1:
                // The square box takes the shorter side of the view.
                if ((float) viewWidth / viewHeight <= 1f)
                {
                    viewW = (float) viewWidth;
                    viewH = viewW;
                    setTopRect(0, 0, viewWidth, (viewHeight - viewH) / 2);
                    setBottomRect(viewHeight - (viewHeight - viewH) / 2, 0, viewWidth, viewHeight);
                }
                else
                {
                    viewH = (float) viewHeight;
                    viewW = viewH;
                    setTopRect(0, 0, (viewWidth - viewW) / 2, viewHeight);
                    setBottomRect(0, viewWidth - (viewWidth - viewW) / 2, viewWidth, viewHeight);
                }
                break;
            case RATIO_WH_3_4:
                // For 3:4 the box is taller than it is wide, so in this branch its height is 4/3
                // of the view width.
                if ((float) viewWidth / viewHeight <= 3f / 4f)
                {
                    viewW = (float) viewWidth;
                    viewH = viewW / 3 * 4;
                    setTopRect(0, 0, viewWidth, (viewHeight - viewH) / 2);
                    setBottomRect(viewHeight - (viewHeight - viewH) / 2, 0, viewWidth, viewHeight);
                }
                else
                {
                    viewH = (float) viewHeight;
                    viewW = viewH / 4 * 3;
                    setTopRect(0, 0, (viewWidth - viewW) / 2, viewHeight);
                    setBottomRect(0, viewWidth - (viewWidth - viewW) / 2, viewWidth, viewHeight);
                }
                break;
            case RATIO_WH_9_16:
                // For 9:16 the test passes only for views at least as tall and narrow as 9:16;
                // most other views get side bands.
                if ((float) viewWidth / viewHeight <= 9f / 16f)
                {
                    viewW = (float) viewWidth;
                    viewH = viewW / 9 * 16;
                    setTopRect(0, 0, viewWidth, (viewHeight - viewH) / 2);
                    setBottomRect(viewHeight - (viewHeight - viewH) / 2, 0, viewWidth, viewHeight);
                }
                else
                {
                    viewH = (float) viewHeight;
                    viewW = viewH / 16 * 9;
                    setTopRect(0, 0, (viewWidth - viewW) / 2, viewHeight);
                    setBottomRect(0, viewWidth - (viewWidth - viewW) / 2, viewWidth, viewHeight);
                }
                break;
            case RATIO_WH_235_1:
                // 2.35 is width over height. For a 1080-wide view the box is 1080 / 2.35, about
                // 459.6 tall.
                if ((float) viewWidth / viewHeight <= 2.35f)
                {
                    viewW = viewWidth;
                    viewH = viewW / 2.35f;
                    setTopRect(0, 0, viewWidth, (viewHeight - viewH) / 2);
                    setBottomRect(viewHeight - (viewHeight - viewH) / 2, 0, viewWidth, viewHeight);
                }
                else
                {
                    viewH = viewHeight;
                    viewW = viewH * 2.35f;
                    setTopRect(0, 0, (viewWidth - viewW) / 2, viewHeight);
                    setBottomRect(0, viewWidth - (viewWidth - viewW) / 2, viewWidth, viewHeight);
                }
                break;
        }
        // Redraws with the new rectangles.
        invalidate();
    }
}

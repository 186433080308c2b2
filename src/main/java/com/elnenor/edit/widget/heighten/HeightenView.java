/*
 * Lets the user stretch a horizontal band of an image. setBmp fits the image into a box, which is
 * drawn as three slices separated by two draggable lines. applyDelta enlarges or shrinks the
 * middle slice on screen and pushes the outer slices apart by half the change each. When a touch
 * ends after a line moved or a delta is pending, commitChange bakes the stretch into workBitmap
 * through getOutBmp, and layoutRects rebuilds the slices at the new lines. offsetY, boxHeight, the
 * lines and the origin snapshot are shared across these steps, so their order matters.
 */
package com.elnenor.edit.widget.heighten;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.R;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

public class HeightenView extends View
{
    private Context context;
    private Paint bitmapPaint;
    private Paint linePaint;
    private Paint shadePaint;
    private Bitmap sourceBitmap;//原图
    private Bitmap workBitmap;//在编辑的图

    private Rect displayRect;//拉伸的那根线被拉伸出来后整个图的范围
    private int bitmapWidth;
    private int bitmapHeight;//表示裁剪后bitmap的宽和高
    private int boxWidth;
    private int boxHeight;//表示展示框的宽和高

    private Rect topSrcRect;
    private Rect midSrcRect;
    private Rect bottomSrcRect;
    private Rect topDstRect;
    private Rect midDstRect;
    private Rect bottomDstRect;

    /**
     * View coordinates of the box's top-left corner; applyDelta moves offsetY up by half the
     * pending change.
     */
    private int offsetX;
    private int offsetY;
    private int handleX;
    private int handleY;

    /**
     * View y of the two stretch lines; during a drag topLine may pass below bottomLine until the
     * touch ends.
     */
    private int topLine;
    private int bottomLine;


    private int margin = ScreenAdapter.adaptWidth1080(56);//图片距两侧的距离
    /**
     * Pending change to boxHeight in view pixels, set by applyDelta and reset to zero on commit.
     */
    private float offset = 0;
    /**
     * Vertical edges of the three destination rects, recorded by layoutRects. applyDelta offsets
     * from these, so each call replaces the previous delta rather than adding to it.
     */
    private int originTop, originBottom, originLineTop, originLineBottom, originLowerTop, originLowerBottom;
    private float minHeight;//框的最小值
    private float maxHeight;//框的最大值
    private float ratio = 0.2F;//图的长宽比设定
    private float stepRatio = 0.1F;//一次步进的那个变化比例
    private float unitStep;//一次步进的大小，下面就是这么算出来的
    /**
     * Distance between the lines in view pixels; it drives unitStep and the position of the second
     * handle.
     */
    private int lineGap;
    /**
     * 0 within bounds, 1 after clamping to minHeight, 2 after clamping to maxHeight.
     */
    private int state;


    public static interface OnChangeListener
    {
        void onChange(int state);
    }

    private OnChangeListener listener;
    /**
     * 触屏事件变量定义
     */
    private boolean draggingTop;
    private boolean draggingBottom;
    private boolean draggingRange;
    private float downY;
    /**
     * Line positions at ACTION_DOWN, used for band drags and to detect on release whether anything
     * moved.
     */
    private int startTop;
    private int startBottom;
    private Bitmap handleBitmap;

    /**
     * 延迟改变拉伸线的位置的标志，一定情况下才会根据上层传来的步进距离才动
     */
    private boolean dirty = false;
    public boolean changed = false;
    private boolean preview = false;
    private boolean uiLocked = false;
    int viewWidth, viewHeight;


    /**
     * True after any commit since the last resetLayout, or while an applyDelta offset is still
     * pending.
     */
    public boolean isChanged()
    {
        return changed || offset != 0;
    }

    /**
     * Preview shows the untouched source in displayRect instead of the edited slices and handles.
     */
    public void setPreview(boolean preview)
    {
        this.preview = preview;
        invalidate();
    }

    public HeightenView(Context context, int viewWidth, int viewHeight)
    {
        super(context);
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        init();
    }

    public HeightenView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }


    public void setOnChangeLitener(OnChangeListener l)
    {
        this.listener = l;
    }


    private void init()
    {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setColor(getResources().getColor(R.color.main_color_02));
        linePaint.setStrokeWidth(ScreenAdapter.adaptWidth1080(2));

        shadePaint = new Paint();
        shadePaint.setAntiAlias(true);
        shadePaint.setFilterBitmap(true);
        shadePaint.setColor(getResources().getColor(R.color.heighten_bg));

        // Provisional line positions until setBmp calls resetLayout.
        topLine = ScreenAdapter.adaptWidth1920(500);
        bottomLine = topLine + ScreenAdapter.adaptWidth1920(150);

        topSrcRect = new Rect();
        midSrcRect = new Rect();
        bottomSrcRect = new Rect();
        topDstRect = new Rect();
        midDstRect = new Rect();
        bottomDstRect = new Rect();
        handleBitmap = BitmapUtils2.decodeImage(context, R.drawable.inscription_graph_line_slide, 0, -1f, -1, -1);
    }

    /**
     * 根据两根拉伸线的间距更新一次步进的大小
     */
    private void updateStep()
    {
        // unitStep is a tenth of the gap, for example 15 px for a 150 px gap, so a delta of 1
        // stretches the box by that much.
        unitStep = lineGap * stepRatio;
        if (boxHeight - unitStep < minHeight)
        {
        } else if (boxHeight + unitStep > maxHeight)
        {
        } else
        {
        }
    }

    /**
     * 将那三块区域转换成目标状态
     */
    private void layoutRects()
    {
        // A view y maps to a bitmap row by (y - offsetY) / boxHeight x bitmapHeight. With offsetY
        // 460, boxHeight 1000, bitmapHeight 3000 and topLine 885, that is row 1275, so the top
        // slice copies rows 0 to 1275 onto view y 460 to 885.
        topSrcRect.set(0, 0, bitmapWidth, (int) ((topLine - offsetY) * 1.0f / boxHeight * bitmapHeight));
        // The assignments inside these calls also record the origin snapshot that applyDelta
        // shifts.
        topDstRect.set(offsetX, originTop = offsetY, offsetX + boxWidth, originBottom = topLine);
        midSrcRect.set(0, (int) ((topLine - offsetY) * 1.0f / boxHeight * bitmapHeight), bitmapWidth,
                (int) ((bottomLine - offsetY) * 1.0f / boxHeight * bitmapHeight));
        midDstRect.set(offsetX, originLineTop = topLine, offsetX + boxWidth, originLineBottom = bottomLine);
        bottomSrcRect.set(0, (int) ((bottomLine - offsetY) * 1.0f / boxHeight * bitmapHeight), bitmapWidth, bitmapHeight);
        bottomDstRect.set(offsetX, originLowerTop = bottomLine, offsetX + boxWidth, originLowerBottom = offsetY
                + boxHeight);
    }

    /**
     * 计算最大最小值
     */
    private void computeSizes()
    {
        maxHeight = ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context);
        // With maxHeight 1200 the image is fitted to 1000 px, and the box may not shrink below 100
        // px.
        float fitHeight = (int) (maxHeight * 1.0f / (ratio + 1));
        minHeight = 0.1F * fitHeight;
        float scale = sourceBitmap.getWidth() * 1.0f / (ShareData.m_screenRealWidth - 2 * margin);
        float scale2 = sourceBitmap.getHeight() * 1.0f / fitHeight;
        // The larger shrink factor wins, so the box fits both the width between the margins and
        // fitHeight. A 2000 by 3000 image with 968 px of width and fitHeight 1000 gives factors
        // 2.07 and 3, hence a 667 by 1000 box.
        if (scale > scale2)
        {
            scale2 = scale;
        }
        boxWidth = (int) (sourceBitmap.getWidth() / scale2 + 0.5);
        boxHeight = (int) (sourceBitmap.getHeight() / scale2 + 0.5);
    }

    /**
     * 提交更改，其实就是参数刷新一下
     */
    private void commitChange()
    {
        // There is nothing to commit unless applyDelta has run since the last commit.
        if (!dirty)
            return;
        dirty = false;
        // getOutBmp must run before boxHeight and offset change, because it scales offset by the
        // old sizes. It also leaves the destination rects in bitmap space, so layoutRects must
        // follow.
        workBitmap = getOutBmp();
        bitmapHeight = workBitmap.getHeight();
        // The stretch becomes part of the box; the compound assignment truncates the float offset.
        boxHeight += offset;
        offset = 0;
        updateStep();
        changed = true;
    }

    /**
     * 更换源图后自动调整大小，所有参数都会被刷新，相当于初始化
     */
    public void resetLayout()
    {
        if (sourceBitmap == null)
        {
            return;
        }
        // Editing restarts from the source bitmap, discarding any committed stretch.
        workBitmap = sourceBitmap;
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        // An existing displayRect restores the original box height; setBmp clears it first so a
        // new image uses the height from computeSizes.
        if (displayRect != null)
        {
            boxHeight = displayRect.height();
        }

        lineGap = ScreenAdapter.adaptWidth1920(150);
        updateStep();
        // Centres the box in the view and places the lines symmetrically about its middle, lineGap
        // apart.
        offsetX = (int) ((viewWidth - boxWidth) * 1.0f / 2);
        offsetY = (int) ((viewHeight - boxHeight) * 1.0f / 2);
        topLine = (int) (offsetY + (boxHeight - lineGap) / 2F);
        bottomLine = topLine + lineGap;

        if (displayRect == null)
        {
            // displayRect is only created here, so it records the unstretched box used by preview.
            displayRect = new Rect(offsetX, offsetY, offsetX + boxWidth,
                    offsetY + boxHeight);
        }
        layoutRects();
        offset = 0;
        changed = false;
        state = 0;
        invalidate();
    }


    /**
     * Renders workBitmap with the pending stretch at bitmap resolution. Example: bitmapHeight
     * 3000, boxHeight 1000 and offset 100 give 3300 rows, and the middle slice is drawn 300 rows
     * taller.
     */
    public Bitmap getOutBmp()
    {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, (int) (bitmapHeight + bitmapHeight
                * (offset * 1.0f / boxHeight)), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(bitmap);
        // The destination rects are reused in bitmap coordinates: the top keeps its rows, the
        // middle is lengthened and the bottom starts where the middle ends. onDraw uses these
        // values until layoutRects runs again.
        topDstRect.set(topSrcRect);
        midDstRect.left = midSrcRect.left;
        midDstRect.right = midSrcRect.right;
        midDstRect.top = midSrcRect.top;
        midDstRect.bottom = (int) (midSrcRect.bottom + offset * 1.0f / boxHeight * bitmapHeight);

        bottomDstRect.left = bottomSrcRect.left;
        bottomDstRect.right = bottomSrcRect.right;
        bottomDstRect.top = midDstRect.bottom;
        bottomDstRect.bottom = bitmap.getHeight();
        drawRects(mCanvas);
        return bitmap;
    }

    private void drawRects(Canvas canvas)
    {
        if (workBitmap != null)
        {
            // Zero-height slices are skipped, as when a line sits on the box edge.
            if (topDstRect.height() != 0)
            {
                canvas.drawBitmap(workBitmap, topSrcRect, topDstRect, bitmapPaint);
            }

            if (midDstRect.height() != 0)
            {
                canvas.drawBitmap(workBitmap, midSrcRect, midDstRect, bitmapPaint);
            }

            if (bottomDstRect.height() != 0)
            {
                canvas.drawBitmap(workBitmap, bottomSrcRect, bottomDstRect, bitmapPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (preview)
        {
            canvas.drawBitmap(sourceBitmap, null, displayRect, bitmapPaint);
        } else
        {
            drawRects(canvas);
            drawHandles(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(viewWidth, viewHeight);
    }


    private void drawHandles(Canvas canvas)
    {
        if (handleBitmap == null || uiLocked)
            return;
        // Lines can cross while dragging, so drawing uses whichever line is upper or lower.
        int top = (topLine >= bottomLine) ? bottomLine : topLine;
        int bottom = topLine <= bottomLine ? bottomLine : topLine;
        if (draggingRange || draggingTop || draggingBottom)
        {
            canvas.drawRect(offsetX, top, offsetX + boxWidth,
                    bottom, shadePaint);
        }

        // Handles are centred on the box's right edge; handleX also serves as the hit-test
        // boundary in onTouchEvent.
        handleX = (int) (offsetX + boxWidth - handleBitmap.getWidth() / 2F);
        handleY = (int) (top - handleBitmap.getHeight() / 2F);
        canvas.drawLine(offsetX, top, offsetX + boxWidth,
                top, linePaint);
        canvas.drawBitmap(handleBitmap, handleX, handleY, bitmapPaint);

        canvas.drawLine(offsetX, bottom, offsetX + boxWidth,
                bottom, linePaint);
        // The second handle is placed lineGap below the first, on the lower line.
        canvas.drawBitmap(handleBitmap, handleX, handleY + lineGap, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (uiLocked)
        {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                startTop = topLine;
                startBottom = bottomLine;
                // A line is grabbed when the touch is right of handleX and within
                // adaptWidth1920(40) of that line. The band can be grabbed anywhere between the
                // lines. Several flags can be set at once; ACTION_MOVE then favours the top line,
                // then the bottom line, then the band.
                if (x > handleX && Math.abs(y - topLine) < ScreenAdapter.adaptWidth1920(40))
                {
                    draggingTop = true;
                } else
                {
                    draggingTop = false;
                }
                if (x > handleX && Math.abs(y - bottomLine) < ScreenAdapter.adaptWidth1920(40))
                {
                    draggingBottom = true;
                } else
                {
                    draggingBottom = false;
                }
                if (y > topLine && y < bottomLine)
                {
                    draggingRange = true;
                } else
                {
                    draggingRange = false;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingTop)
                {
                    // Positions are clamped to the image's current vertical extent on screen.
                    topLine = clampToBounds((int) y);
                } else if (draggingBottom)
                {
                    bottomLine = clampToBounds((int) y);
                } else if (draggingRange)
                {
                    // Both lines shift by the same amount but are clamped separately, so pushing
                    // the band against an edge narrows it.
                    int diff = (int) (y - downY);
                    topLine = clampToBounds(startTop + diff);
                    bottomLine = clampToBounds(startBottom + diff);
                }
                // onChange fires during a drag once the finger is more than 10 px from the down
                // position.
                if (Math.abs(y - downY) > 10 && (draggingRange || draggingTop || draggingBottom) && listener != null)
                {
                    listener.onChange(state);
                }
                lineGap = Math.abs(bottomLine - topLine);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // 4 is MotionEvent.ACTION_OUTSIDE.
            case 4:
                if (startTop != topLine || startBottom != bottomLine || dirty)
                {
                    draggingTop = false;
                    draggingBottom = false;
                    draggingRange = false;
                    if (topLine > bottomLine)
                    {
                        // Swaps the lines without a temporary so topLine is the upper one again.
                        // With 700 and 500, topLine becomes 1200, bottomLine 700, then topLine
                        // 500.
                        topLine = bottomLine + topLine;
                        bottomLine = topLine - bottomLine;
                        topLine = topLine - bottomLine;
                    }
                    lineGap = Math.abs(bottomLine - topLine);
                    updateStep();
                    // Committing before layoutRects bakes the pending stretch with the old slices;
                    // layoutRects then slices the new bitmap at the new lines.
                    commitChange();
                    layoutRects();
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * Limits a y to the span from the top slice's top to the bottom slice's bottom, that is, the
     * image as currently shown.
     */
    private int clampToBounds(int position)
    {
        if (position >= topDstRect.top && position <= bottomDstRect.bottom)
        {
            return position;
        } else if (position < topDstRect.top)
        {
            return topDstRect.top;
        } else
        {
            return bottomDstRect.bottom;
        }
    }


    public void setBmp(Bitmap src)
    {
        sourceBitmap = src;
        displayRect = null;
        // computeSizes must run first because resetLayout reads boxWidth and boxHeight.
        computeSizes();
        resetLayout();
    }

    public void setUILock(boolean flag)
    {
        uiLocked = flag;
    }

    /**
     * 根据step的值，也就是步进距离来改变拉伸线的位置
     *
     * @param delta 步进的次数
     * @return 当前的边界状态
     */
    public int applyDelta(float delta)
    {
        // unitStep is 0 until updateStep has run with a nonzero lineGap; no change is made then.
        if (unitStep == 0)
        {
            return 0;
        }
        // Example: unitStep 15 and delta 4 give a 60 px change measured from the committed
        // boxHeight.
        float step = delta * unitStep;
        float invalid_dis = minHeight - boxHeight;// 最小值
        float invalid_dis2 = maxHeight - boxHeight;// 最大值

        // At a bound the step is clamped to reach minHeight or maxHeight exactly. If the previous
        // call already hit the same bound, the method returns early without redrawing.
        if (step <= 0 && (boxHeight + step) <= minHeight)
        {
            step = invalid_dis;
            if (state == 1)
            {
                return state;
            }
            state = 1;
        } else if (step >= 0 && boxHeight + step >= maxHeight)
        {
            step = invalid_dis2;
            if (state == 2)
            {
                return state;
            }
            state = 2;
        } else
        {
            state = 0;
        }
        offset = step;
        // Half the change goes to each side. Offset 60 moves the top slice up 30 and the bottom
        // slice down 30, and makes the middle 60 taller; integer division drops an odd pixel.
        int totalOffset = (int) (offset / 2F);
        topDstRect.top = originTop - totalOffset;
        topDstRect.bottom = originBottom - totalOffset;
        midDstRect.top = originLineTop - totalOffset;
        midDstRect.bottom = originLineBottom + totalOffset;
        bottomDstRect.top = originLowerTop + totalOffset;
        bottomDstRect.bottom = originLowerBottom + totalOffset;

        // The lines, box top and gap follow the middle slice, so the handles track the stretched
        // band.
        topLine = midDstRect.top;
        bottomLine = midDstRect.bottom;
        offsetY = topDstRect.top;
        lineGap = bottomLine - topLine;

        // drawHandles recomputes handleX and handleY from the box on the next draw.
        handleX = viewWidth - handleBitmap.getWidth() - margin;
        handleY = (int) (topLine - handleBitmap.getHeight() / 2.0F);
        // Marks the change for commitChange at the next touch release.
        dirty = true;
        invalidate();
        return state;
    }

    /**
     * Converts the distance to the bound just reached into step units. minHeight 100, boxHeight
     * 1000 and unitStep 15 give -60; -110 means no bound was hit.
     */
    public float getStep()
    {
        if (state == 1)
        {
            return 1.0F * (minHeight - boxHeight) / unitStep;
        } else if (state == 2)
        {
            return 1.0F * (maxHeight - boxHeight) / unitStep;
        } else
        {
            return -110F;
        }
    }

    /**
     * For sources wider than tall, the factor makes boxWidth match the screen width; otherwise it
     * makes boxHeight match maxHeight. up passes scaleView that factor then 1, and down passes 1
     * then the factor.
     */
    public void animateScale(boolean up)
    {
        float scale = 1;
        float fromx = 1;
        float tox = 1;
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight())
        {
            scale = 1.0F * ShareData.m_screenRealWidth / boxWidth;
            if (up)
            {
                fromx = scale;
                tox = 1f;
            } else
            {
                fromx = 1f;
                tox = scale;
            }
        } else
        {
            scale = 1.0F * maxHeight / boxHeight;
            if (up)
            {
                fromx = scale;
                tox = 1f;
            } else
            {
                fromx = 1f;
                tox = scale;
            }
        }
        AnimationHelper.scaleView(this, fromx, tox, 150, false, null);
    }
}

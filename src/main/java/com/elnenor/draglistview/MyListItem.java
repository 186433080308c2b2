/*
 * List item frame that records its content height into a DragListItemInfo after each layout. Its
 * ProgressView draws progress as a line running clockwise round the edge from the top-left corner,
 * recoloured through a rounded-rectangle mask. ProgressView reads strokeUnit and xfermode from its
 * listItem, so listItem, paint and path must be set before it draws a progress above 0.
 */
package com.elnenor.draglistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.ShareData;

public class MyListItem extends FrameLayout {
    protected DragListItemInfo info;//记录子项的相关参数
    protected LinearLayout contentLayout;//内容层

    public MyListItem(Context context) {
        super(context);
    }

    /**
     * onLayout copies the content height into info only when it is non-zero and below maxHeight,
     * so with the default 0 no height is ever recorded; contentLayout must be set before the first
     * layout.
     */
    public int maxHeight;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int h = contentLayout.getHeight();
        //布局完成后计算高度
        if (info != null && h != 0 && h < maxHeight)
            info.height = h;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (contentLayout != null)
            contentLayout.getHeight();
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Stroke width is three times this, so strokeUnit 2 gives a 6-px line.
     */
    public int strokeUnit;//边线粗细单位

    public MyListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * SRC_IN keeps the round rect's colour only where the stroke already drew, recolouring the
     * line and trimming it at the rounded corners.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public class ProgressView extends View {
        MyListItem listItem;
        private Path path;
        private Paint paint;
        private int progress;
        private int cornerRadius;//圆角

        public ProgressView(Context context) {
            super(context);
        }

        /**
         * Percent of the perimeter; onDraw draws nothing for 0 or less.
         */
        public void setProgress(int progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int _progress = this.progress;
            if (_progress > 0) {
                cornerRadius = 0;//方形
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(this.listItem.strokeUnit * 3);
                paint.setDither(true);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                path.reset();
                int vw = this.getWidth();
                int vh = this.getHeight();
                // Perimeter length covered so far: a 200x100 view at 40% gives (400 + 200) * 40 /
                // 100 = 240, past the 200-px top edge, so the second branch draws the top and 40
                // px down the right side.
                int l = (vw * 2 + vh * 2) * _progress / 100;
                if (l <= vw) {
                    path.moveTo(0, 0);
                    path.quadTo(0, 0, 0, 0);
                    path.lineTo(0 + l, 0);
                } else if (l > vw && l <= vw + vh) {
                    path.moveTo(0, 0);
                    path.quadTo(0, 0, 0, 0);
                    //上方&右方
                    path.lineTo(0 + vw, 0);
                    path.quadTo(0 + vw, 0, 0 + vw, 0 + cornerRadius);
                    //其他部分
                    path.lineTo(0 + vw, 0 + l - vw);
                } else if (l > vw + vh && l <= vw * 2 + vh) {
                    path.moveTo(0, 0);
                    path.quadTo(0, 0, 0, 0);
                    //上方&右方
                    path.lineTo(0 + vw, 0);
                    path.quadTo(0 + vw, 0, 0 + vw, 0);
                    path.lineTo(0 + vw, 0 + vh);
                    path.quadTo(0 + vw, 0 + vh, 0 + vw, 0 + vh);
                    //其他部分
                    path.lineTo(0 + vw - (l - vw - vh), 0 + vh);
                } else {
                    // l becomes the length up the left side from the bottom-left corner; at 100%
                    // it equals vh and the line ends back at (0, 0).
                    l = l - vw * 2 - vh;
                    path.moveTo(0, 0);
                    path.quadTo(0, 0, 0, 0);
                    //上方&右方
                    path.lineTo(0 + vw, 0);
                    path.quadTo(0 + vw, 0, 0 + vw, 0);
                    path.lineTo(0 + vw, 0 + vh);
                    path.quadTo(0 + vw, 0 + vh, 0 + vw, 0 + vh);
                    path.lineTo(0, 0 + vh);
                    path.quadTo(0, 0 + vh, 0, 0 + vh);
                    //其他部分
                    path.lineTo(0, 0 + vh - l);
                }
                // A separate layer lets the SRC_IN round rect combine only with the stroke, not
                // with what is already on the canvas; restoreToCount merges the result back.
                int sc = canvas.saveLayer(0, 0, vw, vh, null, Canvas.ALL_SAVE_FLAG);
                canvas.drawPath(path, paint);
                cornerRadius = ShareData.PxToDpi_xhdpi(10);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setXfermode(listItem.xfermode);
                paint.setColor(0xffffc433);
                canvas.drawRoundRect(new RectF(0, 0, vw, vh), cornerRadius, cornerRadius, paint);
                canvas.restoreToCount(sc);
            }
        }
    }
}

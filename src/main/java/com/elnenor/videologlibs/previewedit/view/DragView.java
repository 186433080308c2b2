/*
 * Draws a horizontal crop bar with a left handle, a right handle and a middle span, and turns
 * touch drags on it into start and end times that are proportional to a duration. applyCropRange
 * sets the duration and the crop positions, and decides whether dragging is allowed and whether
 * times are drawn. onMeasure stores the view size and puts the handles at the outer limits while
 * no position has been set. Positions live in pixels (startX, endX) and become times only when
 * they are reported or drawn, scaled by duration over trackWidth. onTouchEvent picks a drag mode
 * on ACTION_DOWN, moves and clamps the positions on ACTION_MOVE, reports each step through
 * DragViewListener and resets on ACTION_UP or ACTION_CANCEL, while onDraw paints blue, red or
 * white bitmaps from that shared state.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.TimeFormatUtils;

/**
 *拖动条： |◀    ▶
 *
 * 1、左右两个把手， 拖动 起始时间，结束时间 变更
 * 2、中间部分拖动，起始时间结束时间变更
 *
 * 当 起始时间或者 结束时间变更时  回调接口
 *
 * 使用注意事项：
 *
 * 当非视频时：  不能拖动 ，显示白色的，不显示时间
 *
 * */
public class DragView extends View {

    /**
     * Three sets of images: blue for the normal draggable state, red while a drag is held at a
     * limit (state over), and white when dragging is disabled.
     */
    private Bitmap blueLeftBitmap;
    private Bitmap blueRightBitmap;
    private Bitmap blueBitmap;
    private Bitmap redLeftBitmap;
    private Bitmap redRightBitmap;
    private Bitmap redBitmap;
    private Bitmap whiteLeftBitmap;
    private Bitmap whiteRightBitmap;
    private Bitmap whiteBitmap;

    /**
     * Both source rectangles come from the blue images' sizes and are reused for the red and white
     * images, so every color is sampled with the same bounds.
     */
    private Rect sideSrcRect;
    private Rect midSrcRect;

    private boolean debug = false;
    /**
     * height and width come from onMeasure; width sets the right drag limit (width - handleWidth)
     * and the white layout.
     */
    private int height = 0;
    private float width = 0;

    /**
     * Every bar is drawn from handleTop down to the view height, and the start-time text goes in
     * the band above it.
     */
    private final int handleTop = ShareData.getRealPixel_720P(35);
    private final float handleWidth = ShareData.getRealPixel_720P(50);

    /**
     * trackWidth is the pixel length that maps to the whole duration; positions carry a
     * handleWidth offset, so x = handleWidth means time 0.
     */
    private final int trackWidth = ShareData.getRealPixel_720P(480);
    /**
     * startX is the right edge of the left handle and the left edge of the middle span; endX is
     * the left edge of the right handle.
     */
    private float startX = 0F;      //起始拉伸的距离
    private Rect leftDstRect = new Rect();
    private float endX = 0F;        //结束拉伸的距离
    private Rect rightDstRect = new Rect();
    private Rect midDstRect = new Rect();

    /**
     * valid gates touch handling and picks the white layout; state chooses blue or red; dragMode
     * is set on ACTION_DOWN and read on each ACTION_MOVE.
     */
    private boolean valid = true;//true 可拖动 false 拖动失效
    private int state = status.normal;
    private int dragMode = click.normal;// 0 默认  1左  2右边 3中间

    /**
     * Stays 0 until applyCropRange sees a duration above 100, so before that the minimum-span
     * clamp allows start and end to meet.
     */
    private float minPixelWidth = 0F;//100毫秒对应的像素宽
    private int duration = 0;//时长

    private boolean showTime = true; //是否显示时间

    private DragViewListener listener; //Drag接口

    /**
     * Moves are applied incrementally: each ACTION_MOVE adds curX - lastTouchX and then stores
     * curX here.
     */
    private float lastTouchX = 0F; //上次滑动的X 点

    private Paint paint;

    public DragView(Context context) {
        super(context);
        paint = new Paint();
        initBitmaps();
    }

    /**
     * Decodes all nine bitmaps once, when the view is built, and derives the source rectangles
     * from the blue ones.
     */
    private void initBitmaps() {
        blueLeftBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_blue_left);
        blueRightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_blue_right);
        blueBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_blue);

        redLeftBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_red_left);
        redRightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_red_right);
        redBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_red);

        whiteLeftBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_white_left);
        whiteRightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_white_right);
        whiteBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_preview_edit_drop_white);

        sideSrcRect = new Rect(0, 0, blueLeftBitmap.getWidth(), blueLeftBitmap.getHeight());
        midSrcRect = new Rect(0, 0, blueBitmap.getWidth(), blueBitmap.getHeight());
    }

    //当前总拉伸的时长
    private float getCurSumTime() {
        // Both edges carry the same handleWidth offset, so it cancels: with duration 4000,
        // trackWidth 480 and a 240 px span, this gives 2000, which equals getEndTime() -
        // getStartTime().
        float sumX = endX - startX;
        return duration * sumX / trackWidth;
    }

    //右边结束距离对应的时间
    private float getEndTime() {
        // Removes the handleWidth offset, then scales: with duration 4000, trackWidth 480 and endX
        // = handleWidth + 480, the result is 4000.
        float pixelSecond = duration / (float) trackWidth;
        return pixelSecond * (endX - handleWidth);
    }

    //左边开始距离对应的时间
    private float getStartTime() {
        float pixelSecond = duration / (float) trackWidth;
        return pixelSecond * (startX - handleWidth);
    }


    //根据查找的配置，设置拉伸的时长
    public void applyCropRange(CropView.CropItem cropItem) {

        // Set first, because the pixel positions below divide by it.
        duration = cropItem.duration;

        // Not a video: dragging off, no times drawn, tip cleared.
        if (cropItem.isVideo == 0) {//不是视频时
            valid = false;
            //不可拖动时 不显示时间
            showTime = false;

            if (listener != null) {
                listener.showTip("");
            }
        } else { //是视频时
            // At 100 or below, dragging is turned off but times stay visible, and the tip carries
            // the formatted duration.
            if (duration <= 100) {
                valid = false;

                //可显示不可拖动的状态 显示提示
                showTime = true;

                if (listener != null) {
                    String timeText = TimeFormatUtils.formatSecDecimal(duration);
                    listener.showTip(getContext().getString(R.string.vlog_preview_edit_crop_min_tip, timeText));
                }
            } else { //大于100毫秒时，可以正常拖动

                valid = true;
                //显示蓝色的
                showTime = true;
                if (listener != null) {
                    listener.showTip("");
                }

                // Pixels that equal 100 units of duration: trackWidth 480 and duration 4000 give
                // 12 px, the smallest gap kept between startX and endX.
                minPixelWidth = ((float) trackWidth / duration) * 100;
            }
        }

        //根据拉伸的时间 设置起始位置
        startX = ((float) trackWidth / duration) * cropItem.cropStart + handleWidth;
        // Same scale for both ends: cropStart 1000 and cropEnd 3000 with 480/4000 give startX =
        // handleWidth + 120 and endX = handleWidth + 360. A non-zero startX here keeps later
        // onMeasure calls from resetting positions in initPositions.
        endX = ((float) trackWidth / duration) * cropItem.cropEnd + handleWidth;

        // postInvalidate only schedules a redraw and, unlike invalidate, may be called off the UI
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        //可以裁剪时  拉伸情况
        if (valid) {

            if (state == status.normal) {

                // 图片可用的时候，状态恢复正常
                if (listener != null) {
                    // Runs on every normal-state draw, not only after a drag ends, so the listener
                    // gets this call repeatedly.
                    listener.onDragReset();
                }

                // The paint is reset before each section because the text section below changes
                // its color and size.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                //左边的图
                leftDstRect.left = (int) (startX - handleWidth);
                // Left handle covers startX - handleWidth to startX, right handle endX to endX +
                // handleWidth, and the middle fills the gap between them; float edges are
                // truncated to int.
                leftDstRect.right = (int) startX;
                leftDstRect.top = handleTop;
                leftDstRect.bottom = height;
                canvas.drawBitmap(blueLeftBitmap, sideSrcRect, leftDstRect, paint);

                //右边的图
                rightDstRect.left = (int) (endX);
                rightDstRect.right = (int) (endX + handleWidth);
                rightDstRect.top = handleTop;
                rightDstRect.bottom = height;
                canvas.drawBitmap(blueRightBitmap, sideSrcRect, rightDstRect, paint);

                //中间的图
                midDstRect.left = (int) startX;
                midDstRect.right = (int) endX;
                midDstRect.top = handleTop;
                midDstRect.bottom = height;
                canvas.drawBitmap(blueBitmap, midSrcRect, midDstRect, paint);

            } else {

                // Same layout as the blue branch, in red, shown while a drag is held at the
                // full-duration or minimum-span limit.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                //左边的图
                leftDstRect.left = (int) (startX - handleWidth);
                leftDstRect.right = (int) startX;
                leftDstRect.top = handleTop;
                leftDstRect.bottom = height;
                canvas.drawBitmap(redLeftBitmap, sideSrcRect, leftDstRect, paint);

                //右边的图
                rightDstRect.left = (int) (endX);
                rightDstRect.right = (int) (endX + handleWidth);
                rightDstRect.top = handleTop;
                rightDstRect.bottom = height;
                canvas.drawBitmap(redRightBitmap, sideSrcRect, rightDstRect, paint);


                //中间的图
                midDstRect.left = (int) startX;
                midDstRect.right = (int) endX;
                midDstRect.top = handleTop;
                midDstRect.bottom = height;
                canvas.drawBitmap(redBitmap, midSrcRect, midDstRect, paint);
            }


        } else {//不可以裁剪时  显示三段白色的段
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            //左边的图
            leftDstRect.left = 0;
            // The disabled layout ignores startX and endX and stretches the three white pieces
            // across the full measured width.
            leftDstRect.right = (int) (handleWidth);
            leftDstRect.top = handleTop;
            leftDstRect.bottom = height;
            canvas.drawBitmap(whiteLeftBitmap, sideSrcRect, leftDstRect, paint);

            rightDstRect.left = (int) (width - handleWidth);
            rightDstRect.right = (int) (width);
            rightDstRect.top = handleTop;
            rightDstRect.bottom = height;
            canvas.drawBitmap(whiteRightBitmap, sideSrcRect, rightDstRect, paint);

            //中间的图
            midDstRect.left = (int) handleWidth;
            midDstRect.right = (int) (width - handleWidth);
            midDstRect.top = handleTop;
            midDstRect.bottom = height;
            canvas.drawBitmap(whiteBitmap, midSrcRect, midDstRect, paint);

        }

        //绘制时间
        if (showTime) {
            //当前拉伸时长
            float pointX = startX + (endX - startX - handleWidth) / 2;
            // The span text starts at startX plus half of (span - handleWidth), and its baseline
            // sits 10 px below the vertical middle of the bar area; drawText takes the left end of
            // the text and its baseline.
            float pointY = handleTop + (height - handleTop) / 2.0f + 10;


            // The cast drops the fraction before formatting, and a formatted "0.0" is shown as
            // "0.1".
            String sumTime = TimeFormatUtils.formatSecDecimal((long) getCurSumTime());
            if (sumTime.equals("0.0")) {
                sumTime = "0.1";
            }
            String time = sumTime + "s";
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFFFFFFF);
            // setTextSize takes raw pixels, so this size does not follow screen density.
            paint.setTextSize(30);
            canvas.drawText(time, pointX, pointY, paint);

            //起始时间点 时间距离左侧
            float startPointY = handleTop - 10;
            // Start time is drawn above the bar, aligned with the left handle's outer edge, with
            // its baseline 10 px above handleTop.
            float startPointX = startX - handleWidth;
            String startString = TimeFormatUtils.formatSecDecimal((long) getStartTime()) + "s";
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(30);
            canvas.drawText(startString, startPointX, startPointY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are read before initPositions so that the default endX uses the new width.
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        initPositions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, the view takes no gesture, so touches pass to views behind it.
        if (!valid) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float clickX = event.getX();
                // Strict bounds: a touch exactly on an edge matches nothing, and the handles are
                // tested before the middle.
                if (startX - handleWidth < clickX && clickX < startX) {
                    dragMode = click.left;
                } else if (endX < clickX && clickX < endX + handleWidth) {
                    dragMode = click.right;
                } else if (startX < clickX && clickX < endX) {
                    dragMode = click.mid;
                } else {
                    // Not consuming ACTION_DOWN means this gesture's later events are not
                    // delivered to this view.
                    return false;
                }

                if (listener != null) {
                    listener.onDragBegin();
                }
                lastTouchX = clickX;

                // Consuming ACTION_DOWN is what lets the following ACTION_MOVE and ACTION_UP
                // events reach this view.
                return true;


            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float xOffSet = curX - lastTouchX;

                //根据点击的位置 判断移动哪一部分
                if (dragMode == click.left) {
                    startX += xOffSet;
                    // Left limit: startX is clamped to handleWidth (time 0). The exact float
                    // compare with endX works because every clamp of endX assigns exactly width -
                    // handleWidth.
                    if (startX < handleWidth) {
                        //拖动左侧部分时不可超出最左侧
                        startX = handleWidth;

                        if (endX == (width - handleWidth)) {
                            //右侧也在最右侧时，全时长，显示红色
                            state = status.over;

                            //顶格 throw 数据
                            if (listener != null) {
                                listener.onFullDuration(duration);
                            }

                        } else {
                            state = status.normal;
                        }
                    } else if (startX > (endX - minPixelWidth)) {
                        //用来判定起始拉伸不得超过结束拉伸点 start距离小于end距离
                        startX = (int) (endX - minPixelWidth);

                        //到达最小长度的样式
                        state = status.over;

                        //顶格 throw 数据
                        if (listener != null) {
                            // Always passes 100, whatever the duration.
                            listener.onLimitHit(100);
                        }
                    } else {
                        //普通样式
                        state = status.normal;
                    }

                    if (listener != null) {
                        // Reported on every move, including moves that were clamped.
                        listener.onStartChanged(getStartTime(), getEndTime());
                    }
                    if (debug) {
                        Log.d("drag", "左边 onTouchEvent: " + getStartTime() + " " + getEndTime());
                    }
                } else if (dragMode == click.right) {
                    endX += xOffSet;
                    // Mirrors the left-handle rules; here endX is not truncated, so the gap at the
                    // limit is exactly minPixelWidth.
                    if (endX > (width - handleWidth)) {  //最右侧
                        //拖动右侧部分时不可超出最右侧
                        endX = (width - handleWidth);

                        //全时长   throw 数据
                        if (startX == handleWidth) {
                            //左侧也在最左侧  全时长触发变色
                            state = status.over;

                            if (listener != null) {
                                listener.onFullDuration(duration);
                            }

                        } else {
                            state = status.normal;
                        }
                    } else if (endX < (startX + minPixelWidth)) {
                        //用来判定起始拉伸不得超过结束拉伸点 start距离小于end距离
                        endX = startX + minPixelWidth;

                        //到达最小长度的样式
                        state = status.over;

                        //顶格 throw 数据
                        if (listener != null) {
                            listener.onLimitHit(100);
                        }
                    } else {
                        state = status.normal;
                    }

                    if (listener != null) {
                        listener.onEndChanged(getStartTime(), getEndTime());
                    }
                    if (debug) {
                        Log.d("drag", "右边 onTouchEvent: " + getStartTime() + " " + getEndTime());
                    }
                } else if (dragMode == click.mid) {

                    // The span moves only when both ends stay in bounds; otherwise the whole step
                    // is dropped, so a fast drag toward an edge can stop short of it. The middle
                    // drag never changes state.
                    if ((startX + xOffSet) >= handleWidth && (endX + xOffSet) <= (width - handleWidth)) {
                        startX += xOffSet;
                        endX += xOffSet;
                    }
                    if (listener != null) {
                        // Fires even when the step was dropped and nothing moved.
                        listener.onMiddleDrag(getStartTime(), getEndTime());
                    }
                    if (debug) {
                        Log.d("drag", "中间 onTouchEvent: " + getStartTime() + " " + getEndTime());
                    }
                }
                // Stored even when the step was clamped or dropped, so reversing direction moves
                // the span straight back, with no dead zone.
                lastTouchX = curX;

                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending or cancelling returns to blue and clears the mode; the next normal-state
                // draw then also calls onDragReset.
                lastTouchX = 0;
                state = status.normal;
                dragMode = click.normal;
                if (listener != null) {
                    listener.onDragEnd(getStartTime(), getEndTime());
                }

                invalidate();
                return true;
        }

        // Other actions, such as further pointers, go to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setDragViewListen(DragViewListener listen) {
        this.listener = listen;
    }

    /**
     * All times passed here are in the same units as the duration given to applyCropRange.
     */
    public interface DragViewListener {

        //拖动开始
        void onDragBegin();

        //start 起始拉伸触发时间
        void onStartChanged(float startTime, float endTime);

        //end 结束拉伸触发时间
        void onEndChanged(float startTime, float endTime);

        //中间拖动
        void onMiddleDrag(float startTime, float endTime);

        //拖拽重置
        void onDragReset();

        //拖动结束
        void onDragEnd(float startTime, float endTime);

        //提示文字
        void showTip(String tip);

        //达到最小长度  压缩到100毫秒单位
        void onLimitHit(float cutPieceLength);

        //回调当前总时长
        void onFullDuration(float mills);
    }

    /**
     * Annotation types used only as holders of int constants; their fields are implicitly public
     * static final.
     */
    private @interface status {

        int normal = 0;
        int over = 1;
    }

    private @interface click {

        int normal = 0;
        int left = 1;
        int right = 2;
        int mid = 3;
    }

    /**
     * Runs on every measure but sets defaults only while startX is still 0: for a 580 px wide view
     * with handleWidth 50, startX becomes 50 and endX 530.
     */
    private void initPositions() {
        if (this.startX == 0) {
            this.startX = handleWidth;
            this.endX = width - handleWidth;//宽度的最大值  width为view的像素宽
        }
    }
}

/*
 * Draws a camera shutter button on a Canvas in one of several modes and reports touches to a
 * BottomControlCallback. The mode in type, together with the animState, animAlpha and animating
 * fields, decides which draw steps paint anything, and every step reconfigures one shared Paint.
 * In the in-capture photo mode only an open ring is drawn. In every other mode a translucent
 * backdrop, a white ring with a red rounded square, a progress ring and a snapshot bitmap are
 * layered in that order. Touches go through a focus handshake with the callback: a down claims
 * focus when none is held, and a release reports a click or the end of a long press only if this
 * view holds focus.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.ui.BottomControlCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class ShutterView extends View
{
    private Context context;
    // 宽
    private int width;
    // 高
    private int height;
    // 按钮半径
    private float radius;
    //按钮圆角半径
    private float cornerRadius;

    //外圆环矩形
    private RectF ringRect;
    //按钮矩形
    private RectF buttonRect;
    //图片矩形
    private RectF bitmapRect;


    //外环 进度条间隔
    private float gap = 0;
    //外环进度条 总进度
    private float progressSum;
    //外环进度条 描边宽度
    private float strokeWidth;

    //拍摄状态
    private int animState;
    //拍摄状态显示透明度变化
    private int animAlpha;
    //拍摄状态控制时长
    private int animTime;

    /**
     * Current drawing mode, one of the Type constants below; setType changes it and each draw step
     * checks it to decide whether to paint.
     */
    private int type;
    /**
     * type_pic 拍照 0
     * type_video 录制视频 1
     * type_video_section_free 录制视频多时长段自由变化模式   2
     * type_video_section_fixed 录制视频多时长段分步连接模式  3
     * <p>
     * type_pic_onTaken  拍照处于拍摄流程中  4
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type
    {
        int type_pic = 0;
        int type_video = 1;
        int type_video_section_free = 2;
        int type_video_section_fixed = 3;
        int type_pic_onTaken = 4;
    }


    // 画笔
    private Paint paint;
    //是否处于长按
    private boolean pressed;
    //外环控制进度值
    private ArrayList<Float> progressList = new ArrayList<>();
    //单步的控制进度值  --- 仅视频类型 录制视频多时长段分步连接模式  3
    private float singleProgress;
    //是否有快照图片
    private boolean bitmapVisible;
    //快照图片
    private Bitmap snapBitmap;
    // 是否可以触摸
    private boolean touchEnabled;
    //按钮长按
    private View.OnLongClickListener longClickListener;
    // 回调
    private BottomControlCallback callback;
    //是否正在过场动画
    private boolean animating;

    public ShutterView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
        ringRect = new RectF();
        buttonRect = new RectF();
    }

    /**
     * 按钮绘制顺序
     * |1.background                  //半透明黑色遮罩圆  (type == 2 || animState == 2)
     * |2.recordButton                //白色外环 和 中间红色圆角矩形
     * |3.progress                    //外环进度条
     * |4.snapshot                    //快照图片
     * type_pic_onTaken 时只绘制拍照圆环
     */


    private void drawBackground(Canvas canvas) {
        // 自由段落类型(type == 2) 或 animState == 2 时绘制半透明遮罩
        if (type != Type.type_video_section_free && animState != 2)
            return;
        // Reset first, because the same Paint is shared by every draw step and may still carry the
        // stroke style, width, cap or alpha of the previous step.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.black_25));
        // 圆心为视图的中心点
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
    }

    /**
     * Draws the white outline ring in ringRect and the red rounded square in buttonRect; when not
     * animating, the ring is skipped in both section modes and the square in photo and
     * fixed-section modes, so video mode draws both, photo draws only the ring, free-section only
     * the square and fixed-section neither.
     */
    private void drawRecordButton(Canvas canvas) {

        if ((type == Type.type_video_section_free || type == Type.type_video_section_fixed) && !animating) {
        } else {
            //白色外环
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            // During a transition, animState 2 fades the ring out as animAlpha rises (animAlpha 64
            // gives alpha 191) and animState 3 fades it in; any other state keeps the full opacity
            // from setColor.
            if (animating) {
                if (animState == 2) {
                    paint.setAlpha(255 - animAlpha);
                } else if (animState == 3) {
                    paint.setAlpha(animAlpha);
                }
            } else {
                paint.setAlpha(255);
            }
            canvas.drawArc(ringRect, 0, 360, false, paint);
        }
        if ((type == Type.type_pic || type == Type.type_video_section_fixed) && !animating) {
        } else {
            //红色圆角矩形
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            //颜色：#F53131
            paint.setColor(Color.rgb(245, 49, 49));
            // Only animState 3 fades the square in during a transition; otherwise the opaque red
            // set above is kept.
            if (animating) {
                if (animState == 3) {
                    paint.setAlpha(animAlpha);
                }
            }
            canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint);
        }

    }

    /**
     * Draws an open white arc for the in-capture photo mode: it starts 130° counter-clockwise from
     * 3 o'clock and sweeps 335°, leaving a 25° gap, with round caps on both ends.
     */
    private void drawPhotoRing(Canvas canvas){
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.rgb(255 , 255, 255));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(ringRect, -130, 335, false, paint);
    }

    /**
     * Draws snapBitmap at the top-left of bitmapRect with animAlpha as opacity, under the same
     * mode test as drawBackground, so the image only appears over the dark backdrop.
     */
    private void drawSnapshot(Canvas canvas) {
        if (!bitmapVisible) return;
        if (type != Type.type_video_section_free && animState != 2)
            return;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(animAlpha);
        canvas.drawBitmap(snapBitmap, bitmapRect.left, bitmapRect.top, paint);
    }

    /**
     * Draws the white progress arc clockwise from 12 o'clock (−90°); plain photo and video modes
     * draw none unless a transition is running.
     */
    private void drawProgress(Canvas canvas) {
        if ((type == Type.type_pic || type == Type.type_video)
                && !animating) return;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        // Recomputed from progressList on every frame, so it holds the total of the list as of the
        // last draw.
        progressSum = 0;
        // Fixed-section mode and animState 3 show one arc of singleProgress turns instead of the
        // segment list; for example 0.25 sweeps 90°, from 12 to 3 o'clock.
        if (type == Type.type_video_section_fixed || animState == 3) {
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(ringRect, -90, 360 * singleProgress, false, paint);
            return;
        }

        int size = progressList.size();

        // With several segments, round caps go only at the very start and the very end of the
        // whole bar, and inner ends are butt-capped so the gap between segments stays crisp; every
        // segment except the last gives up gap degrees, which are then skipped before the next
        // segment starts.
        if (size > 1) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            float nowAngle = -90;
            for (int i = 0; i < progressList.size(); i++) {
                progressSum += progressList.get(i);
                if (i == 0) {
                    //画第一节前一半（圆头）
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    // The first segment is split in half so only its leading end gets a round cap;
                    // for example 0.25 of a turn with gap 4 gives two 43° halves, from −90° to
                    // −4°, then the gap moves the start to 0°.
                    float sweepAngle = ((360 * progressList.get(i)) - gap) / 2;
                    canvas.drawArc(ringRect, nowAngle, sweepAngle, false, paint);
                    nowAngle += sweepAngle;

                    //画第一节后一半
                    paint.setStrokeJoin(Paint.Join.MITER);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    canvas.drawArc(ringRect, nowAngle, sweepAngle, false, paint);
                    nowAngle += sweepAngle;
                    nowAngle += gap;
                } else if (i == progressList.size() - 1) {
                    //画最后一节（结尾圆头）
                    //画前一半
                    paint.setStrokeJoin(Paint.Join.MITER);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    // The last segment is split the same way but loses no gap, so the round cap
                    // lands on the final end; continuing the example, 0.5 of a turn gives two 90°
                    // halves from 0° to 180°, that is −90° plus 270° in total.
                    float sweepAngle = (360 * progressList.get(i)) / 2;
                    canvas.drawArc(ringRect, nowAngle, sweepAngle, false, paint);
                    nowAngle += sweepAngle;

                    //画后一半
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    canvas.drawArc(ringRect, nowAngle, sweepAngle, false, paint);
                } else {
                    //画中间节
                    paint.setStrokeJoin(Paint.Join.MITER);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    // A middle segment keeps butt caps on both ends; for example 0.1 of a turn
                    // with gap 4 draws 32° and advances 36°.
                    float sweepAngle = (360 * progressList.get(i)) - gap;
                    canvas.drawArc(ringRect, nowAngle, sweepAngle, false, paint);
                    nowAngle += sweepAngle;
                    nowAngle += gap;
                }

            }
        } else if (size == 1) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            progressSum += progressList.get(0);
            float sweepAngle = (360 * progressList.get(0));
            canvas.drawArc(ringRect, -90, sweepAngle, false, paint);
        }
    }


    public int getAnimTime() {
        return animTime;
    }


    public boolean getIsInAnm() {
        return animating;
    }


    public int getType() {
        return type;
    }

    //==============================================================================================
    //================================ override =============================================

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws into an offscreen layer covering the whole canvas, so the translucent backdrop,
        // faded ring and snapshot blend with each other before the result is composited;
        // restoreToCount with the saved count pops exactly this layer.
        int save = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // The in-capture photo mode skips all the other steps and shows only the open ring.
        if (type == Type.type_pic_onTaken) {
            drawPhotoRing(canvas);
        } else {
            // 绘制背景
            drawBackground(canvas);
            //绘制按钮
            drawRecordButton(canvas);
            //绘制进度条
            drawProgress(canvas);
            // 绘制快照图片
            drawSnapshot(canvas);
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and reports the stored width and height as this
        // view's size.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down also keeps View from seeing the gesture, so no press or
        // long-click timer starts and the rest of the gesture is not delivered here.
        if (!touchEnabled) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down claims focus only when getFocusedViewId returns 0; if another view holds
                // focus, this press reports nothing on release.
                if (callback != null && callback.getFocusedViewId() == 0) {
                    callback.onFocusChange(this, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Reports only when this view holds focus: a long press flagged in pressed ends as
                // onShutterTouch(1), anything else counts as a click, and focus is then handed
                // back.
                if (callback != null && callback.getFocusedViewId() == this.getId()) {
                    if (pressed) {
                        callback.onShutterTouch(1);
                    } else {
                        callback.onShutterClick();
                    }
                    callback.onFocusChange(this, false);
                }
                // Cleared on every release so the next gesture starts out as a click.
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled or outside gesture gives focus back without reporting a click or a
            // long-press end.
            case MotionEvent.ACTION_OUTSIDE:
                if (callback != null && callback.getFocusedViewId() == this.getId()) {
                    callback.onFocusChange(this, false);
                }
                pressed = false;
                break;

        }

        // Every enabled event still reaches View, which keeps the framework's press and long-click
        // handling running.
        return super.onTouchEvent(event);
    }

    //==============================================================================================
    //================================ public===========================================

    public void setCallback(BottomControlCallback callback) {
        this.callback = callback;
        this.setOnLongClickListener(longClickListener);
    }

    /**
     * Replaces the segments with the given fractions of a full turn and requests a redraw; a null
     * argument throws from addAll after the old list has already been cleared.
     */
    public void setProgress(ArrayList<Float> autoDefProgressList) {
        // Values are copied, so later edits to the caller's list are not drawn.
        if (progressList != null) {
            progressList.clear();
            progressList.addAll(autoDefProgressList);
            progressList.size();
            invalidate();
        }
    }

    public void setMinRecordTime(int duration) {
    }

    public void setTouchEnable(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setType(int type) {
        // Only a real change resets singleProgress and redraws, so setting the same mode again
        // keeps the current fixed-section progress.
        if (type != this.type) {
            this.type = type;
            singleProgress = 0;
            invalidate();
        }
    }

}

/*
 * Draws a round shutter button whose look depends on type: photo and video show a white ring and
 * red inner shape. Free-segment recording adds a translucent halo and an icon, fixed-length
 * recording shows one progress arc, and the taken-photo state shows an open arc.
 * startTypeAnimation runs a ValueAnimator that grows the ring outward and reshapes the red rounded
 * rect toward the target type, switching type when it ends. reverse plays it back and lands on
 * type_video. Progress arrives through updateProgress or setProgress as fractions of a full turn,
 * held in segments or in sectionProgress, and onDraw turns them into arcs from twelve o'clock.
 * Every drawing step shares one Paint and resets it first.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.communityplayer.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class ShutterView extends View {
    private Context context;
    private int width;
    private int height;
    private Paint paint;
    /**
     * Outer ring diameter in px, scaled from a 720-wide design.
     */
    private float size = ScreenAdapter.adaptWidth720(142);//大小
    private float radius;//按下的画圆半径
    private float strokeWidth;//画笔宽度
    private RectF arcRect;//进度条区域
    /**
     * Space between the view edge and the ring; width 200 with size 142 gives 29.
     */
    private float inset;
    /**
     * Copy of arcRect taken when an animation starts, so each frame insets from the same base
     * instead of compounding.
     */
    private RectF startRect;
    private RectF iconRect;

    private float smallSize;//最小的画圆尺寸
    private float bigSize;//最大的画圆尺寸


    private float cornerRadius;//画圆角半径
    private float innerSize;//画圆半径
    private RectF innerRect;//画圆角矩形

    // 录制过程
    private float sectionProgress;
    /**
     * Sum of segment fractions, rebuilt on every drawProgress call.
     */
    private float totalProgress = 0;
    private Bitmap icon;
    private ValueAnimator animator;
    private int type = Type.type_pic;
    /**
     * Angular gap in degrees left after each segment.
     */
    private float gap = 5;//增加的间隔
    private boolean reversing;

    private boolean iconVisible = false;
    /**
     * Index of the newest segment, or -1 when there is none; removeLast deletes that entry.
     */
    private int lastIndex = -1;
    private ArrayList<Float> segments;

    /**
     * Shared fade level from 0 to 255, written by both animators and read by the ring, red shape
     * and icon.
     */
    private int alpha;
    /**
     * Type being animated toward, or -1 when none is set.
     */
    private int targetType;
    private boolean isAnimating;
    /**
     * Start delay in ms before the icon fades in during a switch to free mode.
     */
    private int minRecordTime = 500;
    private int animTime = 400;

    public ShutterView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        alpha = 255;
        targetType = -1;
        isAnimating = false;
        init();
    }

    public int getAnimTime() {
        return animTime;
    }

    public boolean getIsInAnm() {
        return isAnimating;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws into an offscreen layer that restoreToCount composites back at the end.
        int sc = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        if (type == Type.type_pic_onTaken) {//拍照照片已经拍下来
            drawSingleArc(canvas);
        } else {
            // Order matters: halo under ring and red shape, then progress arcs, then the icon on
            // top.
            drawPressCircle(canvas);
            drawInnerShape(canvas);
            drawProgress(canvas);
            drawIcon(canvas);
        }
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public void setMinRecordTime(int time) {
        minRecordTime = time;
    }


    /**
     * Copies into the list created in init, and makes the last element the one removeLast will
     * delete.
     */
    public void setProgress(ArrayList<Float> segments) {
        if (this.segments != null) {
            this.segments.clear();
            this.segments.addAll(segments);
            lastIndex = this.segments.size() - 1;
            invalidate();
        }
    }


    /**
     * Progress is reset only when the type actually changes.
     */
    public void setType(int type) {
        if (type != this.type) {
            this.type = type;
            sectionProgress = 0;
            invalidate();
        }
    }

    private void drawIcon(Canvas canvas) {
        // Shown in free mode or while animating toward it, faded by the shared alpha.
        if (iconVisible && (type == Type.type_video_section_free || targetType == Type.type_video_section_free)) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(alpha);
            canvas.drawBitmap(icon, iconRect.left, iconRect.top, paint);
        }
    }

    private void drawProgress(Canvas canvas) {
        // Photo and video show no progress unless a transition is running.
        if (type == Type.type_pic || type == Type.type_video) {
            if (!isAnimating) return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        totalProgress = 0;
        // Fixed mode draws one round-capped arc clockwise from -90 degrees. A sectionProgress of
        // 0.25 sweeps 90 degrees, ending at three o'clock.
        if (type == Type.type_video_section_fixed || targetType == Type.type_video_section_fixed) {
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(arcRect, -90, 360 * sectionProgress, false, paint);
        } else {
            // Each segment sweeps its fraction of 360 minus gap. The first and last segments are
            // split into halves so their outer ends get round caps while inner joints stay flat.
            // For segments 0.2 and 0.3 with gap 5, the first covers 2 × 33.5 degrees from -90 to
            // -23, and the next starts at -18. The last adds 2 × 54 degrees and ends at 90, which
            // is 180 degrees in all.
            if (segments.size() > 1) {
                float lastAngle;
                float currentAngle;
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(Color.WHITE);
                lastAngle = -90;
                for (int i = 0; i < segments.size(); i++) {
                    totalProgress += segments.get(i);
                    if (i == 0) {
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        currentAngle = (360 * segments.get(i) - gap) / 2;
                        canvas.drawArc(arcRect, lastAngle, currentAngle, false, paint);
                        lastAngle += currentAngle;
                        paint.setStrokeJoin(Paint.Join.MITER);
                        paint.setStrokeCap(Paint.Cap.BUTT);
                        canvas.drawArc(arcRect, lastAngle, currentAngle, false, paint);
                        lastAngle += currentAngle;
                        lastAngle += gap;
                    } else if (i == segments.size() - 1) {
                        paint.setStrokeJoin(Paint.Join.MITER);
                        paint.setStrokeCap(Paint.Cap.BUTT);
                        currentAngle = (360 * segments.get(i)) / 2;
                        canvas.drawArc(arcRect, lastAngle, currentAngle, false, paint);
                        lastAngle += currentAngle;
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        canvas.drawArc(arcRect, lastAngle, currentAngle, false, paint);
                    } else {
                        paint.setStrokeJoin(Paint.Join.MITER);
                        paint.setStrokeCap(Paint.Cap.BUTT);
                        currentAngle = 360 * segments.get(i) - gap;
                        canvas.drawArc(arcRect, lastAngle, currentAngle, false, paint);
                        lastAngle += currentAngle;
                        lastAngle += gap;
                    }
                }
            } else if (segments.size() == 1) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(Color.WHITE);
                totalProgress += segments.get(0);
                canvas.drawArc(arcRect, -90, 360 * segments.get(0), false, paint);
            }
        }
    }

    private void drawPressCircle(Canvas canvas) {
        // Translucent filled circle centred in the view, with its radius driven by the free-mode
        // animation.
        if (type == Type.type_video_section_free || targetType == Type.type_video_section_free) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(context.getResources().getColor(R.color.c30ffffff));
            canvas.drawCircle(1.0f * width / 2, 1.0f * height / 2, radius, paint);
        }
    }

    /**
     * Keeps innerRect a square of side 2 * innerSize centred in the view; width 200 with innerSize
     * 79 gives left 21 and right 179.
     */
    private void updateInnerRect() {
        this.innerRect.left = (1.0f * this.width - innerSize * 2) / 2;
        this.innerRect.right = this.innerRect.left + this.innerSize * 2;
        this.innerRect.top = (1.0f * this.height - innerSize * 2) / 2;
        this.innerRect.bottom = this.innerRect.top + this.innerSize * 2;
    }

    private void init() {
        paint = new Paint();
        // The halo starts as large as the view.
        radius = 1.0f * width / 2;
        strokeWidth = ScreenAdapter.adaptWidth1080(12);
        inset = (1.0f * width - size) / 2;
        // Inset by half the stroke so the stroke's outer edge lies on the size circle.
        arcRect = new RectF(inset + strokeWidth / 2, inset + strokeWidth / 2, width - inset - strokeWidth / 2, height - inset - strokeWidth / 2);
        startRect = new RectF();

        bigSize = ScreenAdapter.adaptWidth1080(79);
        smallSize = ScreenAdapter.adaptWidth1080(37);
        innerSize = bigSize;
        // A corner radius equal to the half-side makes the rounded rect a circle.
        cornerRadius = innerSize;
        innerRect = new RectF();
        updateInnerRect();

        // The icon keeps its decoded size and is centred in the view.
        icon = BitmapUtils2.decodeImage(context, R.drawable.camera_bomb, 0, -1, -1, -1);
        float iconLeft = (width - icon.getWidth()) / 2.f;
        float iconTop = (height - icon.getHeight()) / 2.f;
        float iconRight = iconLeft + icon.getWidth();
        float iconBottom = iconTop + icon.getHeight();
        iconRect = new RectF(iconLeft, iconTop, iconRight, iconBottom);

        segments = new ArrayList<>();
    }

    private void drawInnerShape(Canvas canvas) {
        // The full ring is drawn outside both section types, or during any animation. Toward free
        // mode it fades as 255 - alpha with alpha rising, and toward fixed mode it uses alpha as
        // alpha falls.
        if (type != Type.type_video_section_free && type != Type.type_video_section_fixed || isAnimating) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            if (isAnimating) {
                if (isAnimating && targetType == Type.type_video_section_free) {
                    paint.setAlpha(255 - alpha);
                } else if (isAnimating && targetType == Type.type_video_section_fixed) {
                    paint.setAlpha(alpha);
                }
            } else {
                paint.setAlpha(255);
            }
            canvas.drawArc(arcRect, 0, 360, false, paint);
        }
        // The red shape is hidden for photo and fixed modes unless a transition is running.
        if (type == Type.type_pic || type == Type.type_video_section_fixed) {
            if (!isAnimating) return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xfff53131);

        if (isAnimating && targetType == Type.type_video_section_fixed) {
            paint.setAlpha(alpha);
        }
        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Returns 0 for indexes at or past the end.
     */
    public float getSegmentProgress(int i) {
        float progress = 0;
        if (i < segments.size()) {
            progress = segments.get(i);
        }
        return progress;
    }

    /**
     * In fixed mode only sectionProgress changes. Otherwise a valid index overwrites that segment,
     * and any other index, including -1, appends a new one that becomes lastIndex. Passing refresh
     * false lets a caller batch updates before one redraw.
     */
    public void updateProgress(int index, int type, float progress, boolean refresh) {
        if (type == Type.type_video_section_fixed) {
            this.sectionProgress = progress;
        } else {
            if (index != -1 && index < segments.size()) {
                segments.set(index, progress);
            } else {
                segments.add(progress);
                lastIndex = segments.size() - 1;
            }
        }

        if (refresh) {
            invalidate();
        }
    }

    /**
     * Deletes the newest segment and moves lastIndex back one. isNew decides whether to redraw
     * now.
     */
    public void removeLast(boolean isNew) {
        if (lastIndex != -1 && segments.size() > lastIndex) {
            segments.remove(lastIndex);
            lastIndex--;
            sectionProgress = 0;

            if (isNew) invalidate();
        }
    }

    /**
     * Ignored while a transition runs. isAnimating is set only when the animator calls
     * onAnimationStart.
     */
    public void startTypeAnimation(int targetType, float start, float end) {
        if (isAnimating) return;
        sectionProgress = 0;
        this.targetType = targetType;
        startRect.set(arcRect);

        animator = ValueAnimator.ofFloat(start, end);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // A reversed run ends on type_video with no target. A forward run adopts the
                // target and restores full alpha.
                if (reversing) {
                    reversing = false;
                    iconVisible = false;
                    ShutterView.this.targetType = -1;
                    type = Type.type_video;
                } else {
                    type = ShutterView.this.targetType;
                    alpha = 255;
                }
                invalidate();
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // A negative inset grows the rect. At value 1 the ring has grown by inset on each
                // side and reaches the view edge; with inset 29 and value 0.5 it grows 14.5 per
                // side.
                float ratio = -inset * value;
                arcRect.set(startRect);
                arcRect.inset(ratio, ratio);
                if (ShutterView.this.targetType == Type.type_video_section_free) {
                    // Toward free mode: the halo grows from bigSize to half the width, the inner
                    // shape shrinks from bigSize to smallSize, and corners tighten toward 8 px,
                    // turning the circle into a rounded square while alpha rises.
                    radius = (1.0f * width / 2 - bigSize) * value + bigSize;

                    innerSize = bigSize - (bigSize - smallSize) * value;
                    updateInnerRect();
                    cornerRadius = bigSize - (bigSize - 8) * value;
                    alpha = (int) (value * 255);
                } else if (ShutterView.this.targetType == Type.type_video_section_fixed) {
                    // Toward fixed mode: the inner circle grows to half the width minus the
                    // stroke, corners stay equal to innerSize, and alpha falls.
                    innerSize = bigSize + (1.0f * width / 2 - strokeWidth - bigSize) * value;
                    updateInnerRect();
                    cornerRadius = innerSize;
                    alpha = (int) ((1 - value) * 255);
                }
                invalidate();
            }
        });
        animator.setDuration(animTime);
        animator.start();
        // In free mode a second animator fades alpha from 0 to 255 over 400 ms after
        // minRecordTime. It writes the same alpha field as the main animator.
        if (this.targetType == Type.type_video_section_free) {
            ValueAnimator iconAnimator = ValueAnimator.ofFloat(0, 1);
            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    alpha = (int) (value * 255);
                }
            });
            iconAnimator.setStartDelay(minRecordTime);
            iconAnimator.setDuration(400);
            iconAnimator.start();
        }
    }

    private void drawSingleArc(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Starts at -130 degrees and sweeps 335, leaving a 25-degree opening to the upper left.
        canvas.drawArc(arcRect, -130, 335, false, paint);
    }

    public void reverse() {
        // Needs a prior forward animation with a target and no reverse already running. Setting
        // reversing first lets onAnimationEnd pick the type_video branch.
        if (animator != null && targetType != -1 && !reversing) {
            isAnimating = true;
            reversing = true;
            animator.reverse();
        }
    }

    /**
     * Plain int constants checked only at source level; the values are what type and targetType
     * hold.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int type_pic = 0;
        int type_video = 1;
        int type_video_section_free = 2;
        int type_video_section_fixed = 3;
        int type_pic_onTaken = 4;//照片已经拍摄的状态
    }
}

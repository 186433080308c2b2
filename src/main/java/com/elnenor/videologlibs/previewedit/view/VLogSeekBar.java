/*
 * Draws the played part of a thin track and a round thumb, and turns touches into seek callbacks
 * expressed as a fraction of the width. Drawing, touch handling and setProgress all share the
 * pixel position progressX. setProgress converts a fraction into that position, and touches set it
 * directly from the finger.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

public class VLogSeekBar extends View
{
    /**
     * Stays 0 until the first measure, so setProgress called before layout leaves the thumb at the
     * start.
     */
    private float trackWidth = 0;
    private float thumbSize = ShareData.getRealPixel_720P(12);
    private float trackHeight = ShareData.getRealPixel_720P(4);
    private float trackTop = ShareData.getRealPixel_720P(25);
    private float progressX = 0;

    private int trackColor = 0x26FFFFFF;
    private int thumbColor = 0xFFFFFFFF;

    private Paint paint = new Paint();

    private SeekBarListener listener;


    public VLogSeekBar(Context context)
    {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        paint.reset();
        paint.setColor(trackColor);
        // Only the part from 0 to progressX is drawn, in translucent white; the unplayed part of
        // the track is not painted at all.
        canvas.drawRect(0, trackTop, progressX, trackTop + trackHeight, paint);

        paint.reset();
        paint.setColor(thumbColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        float thumbX = progressX;
        // The thumb is kept inside the view. With a 12 px thumb on a 700 px track, its centre
        // stays within 6 to 694 px.
        if (progressX < thumbSize / 2)
        {
            thumbX = thumbSize / 2f;
        }
        else if (progressX > trackWidth - thumbSize / 2)
        {
            thumbX = trackWidth - thumbSize / 2;
        }

        canvas.drawCircle(thumbX, trackTop + trackHeight / 2, thumbSize / 2, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        trackWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // This is the raw touch x and is not clamped, so the reported fraction can drop
                // below 0 or go above 1 if the finger goes past the edges.
                progressX = event.getX();
                invalidate();
                if (listener != null)
                {
                    listener.onSeekStart();
                    listener.onSeek(progressX / trackWidth);
                }
                // Returning true on down is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                progressX = event.getX();
                invalidate();
                if (listener != null)
                {
                    listener.onSeek(progressX / trackWidth);
                }
                return true;
            // Up, or a cancel when a parent takes the gesture, only ends the seek; the position was
            // already reported on down and move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                {
                    listener.onSeekEnd();
                }
                return true;

        }


        return super.onTouchEvent(event);
    }

    public void setProgress(float progress)
    {
        // For example, 0.5 on a 700 px track puts progressX at 350.
        progressX = trackWidth * progress;
        invalidate();
    }

    public void setvLogSeekBarListen(SeekBarListener seekBarListener)
    {
        this.listener = seekBarListener;
    }

    public interface SeekBarListener
    {
        void onSeekStart();

        void onSeek(float progress);

        void onSeekEnd();
    }
}

/*
 * Draws a thin horizontal track with a filled progress part and a round thumb, and turns touches
 * into fractions of the view width reported through SeekBarListener. progress holds a pixel x
 * coordinate, not a fraction: setProgress multiplies by the width, touch handling stores the raw
 * x, and the listener calls divide by the width again.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

public class SaveSeekBar extends View
{
    private int viewHeight = 0;
    private int viewWidth = 0;


    private int trackHeight = ShareData.getRealPixel_720P(3);
    /**
     * Used as a diameter: it is halved for the circle and for the track's inset at both ends.
     */
    private int thumbRadius = ShareData.getRealPixel_720P(28);
    private int trackColor = 0x33ffffff;
    private int progressColor = 0xffffffff;

    private float progress = 0;

    private SeekBarListener listener;


    private Paint paint;

    public SaveSeekBar(Context context)
    {
        super(context);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        paint.reset();
        paint.setColor(trackColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        //background
        canvas.drawRect(
                thumbRadius / 2.0f,
                viewHeight / 2.0f - trackHeight / 2.0f,
                viewWidth - thumbRadius / 2.0f,
                viewHeight / 2.0f + trackHeight / 2.0f,
                paint);


        paint.reset();
        paint.setColor(progressColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        float currentProgress = progress;
        // The thumb stays inside the track ends; with width 600 and thumbRadius 28 the thumb's x
        // is kept between 14 and 586.
        if (progress < thumbRadius / 2.0f)
        {
            currentProgress = thumbRadius / 2.0f;
        }
        else if (progress > viewWidth - thumbRadius / 2.0f)
        {
            currentProgress = viewWidth - thumbRadius / 2.0f;
        }
        //progressbar

        canvas.drawRect(
                thumbRadius / 2.0f,
                viewHeight / 2.0f - trackHeight / 2.0f,
                currentProgress,
                viewHeight / 2.0f + trackHeight / 2.0f,
                paint);


        // The circle is centered on the top edge of the track, not its middle.
        canvas.drawCircle(currentProgress, viewHeight / 2.0f - trackHeight / 2.0f, thumbRadius / 2.0f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measure specs, and drawing uses them, not the final layout size.
        int phoneHeight = MeasureSpec.getSize(heightMeasureSpec);

        viewHeight = phoneHeight;
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                progress = event.getX();
                invalidate();
                if (listener != null)
                {
                    listener.onSeekStart();
                    // The reported ratio is not clamped; x=150 on a 600 px bar gives 0.25, and
                    // dragging past the ends gives values below 0 or above 1.
                    listener.onSeekMove(progress / viewWidth);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                progress = event.getX();
                invalidate();
                if (listener != null)
                {
                    listener.onSeekMove(progress / viewWidth);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture still reports the end at the last position, so it still seeks.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                {
                    listener.onSeekEnd(progress / viewWidth);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface SeekBarListener
    {
        void onSeekStart();

        void onSeekMove(float progress);

        void onSeekEnd(float progress);
    }

    public void setSaveSeekBarListen(SeekBarListener listener)
    {
        this.listener = listener;
    }


    /**
     * Before the first measure the width is 0, so the stored position stays 0 until the next call
     * after measuring.
     */
    public void setProgress(float progress)
    {
        this.progress = this.viewWidth * progress;
        invalidate();
    }
}

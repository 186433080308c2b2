/*
 * Draws a horizontal bar whose filled share shows a volume level, animating to each new level and
 * then fading out. Each setVolumeProgress call shows the bar again, moves progress there through
 * an ObjectAnimator on the "progress" property, and restarts a delayed alpha fade.
 */
package com.elnenor.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class VolumeProgressView extends View
{
    /**
     * Fraction of the width to fill; 0.5 on a 400-pixel-wide view fills 200 pixels.
     */
    protected float progress;
    protected Paint paint = new Paint();

    public float volumeProgress;
    /**
     * Drives the "progress" property through the public getProgress and setProgress, which
     * ObjectAnimator finds by name.
     */
    private ObjectAnimator progressAnimator;
    private ObjectAnimator alphaAnimator;

    public VolumeProgressView(Context context)
    {
        super(context);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        progressAnimator = new ObjectAnimator();
        progressAnimator.setTarget(this);
        progressAnimator.setDuration(120);
        progressAnimator.setPropertyName("progress");
        alphaAnimator = new ObjectAnimator();
        alphaAnimator.setFloatValues(1, 0);
        alphaAnimator.setTarget(this);
        alphaAnimator.setPropertyName("alpha");
        // After 800 ms without a new level, fades from fully opaque to invisible over 180 ms.
        alphaAnimator.setStartDelay(800);
        alphaAnimator.setDuration(180);
    }

    public float getProgress()
    {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A faint full-width track at alpha 51 of 255, then the filled part at full opacity over
        // it.
        paint.setAlpha(51);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setAlpha(255);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
        invalidate();
    }

    public void setVolumeProgress(float progress)
    {
        this.volumeProgress = progress;
        alphaAnimator.cancel();
        this.animate().cancel();

        // While an animation runs only volumeProgress is updated; the end listener then animates
        // again toward the latest value, so quick changes aren't lost.
        if (getProgress() != progress && !progressAnimator.isRunning())
        {
            progressAnimator.removeAllListeners();
            progressAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getProgress() != volumeProgress)
                            {
                                progressAnimator.setFloatValues(getProgress(), volumeProgress);
                                progressAnimator.start();
                            }
                        }
                    });
                }
            });
            progressAnimator.setFloatValues(getProgress(), progress);
            progressAnimator.start();
        }
        // Restores opacity in time proportional to how far the bar has faded; at alpha 0.5 this
        // takes 90 ms.
        long duration = (long) ((1 - getAlpha()) * 180);
        if (duration > 0)
        {
            this.animate().alpha(1f).setDuration(duration).start();
        }
        alphaAnimator.start();
    }
}

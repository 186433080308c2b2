/*
 * Animates a percentage ring by posting a self-repeating tick on the view's own message queue
 * every intervalMills. Each tick adds one percent and reports it. The listener hears onProgress on
 * every step and onFinish once at 100. start() resets finishing, so setFinishProgress(true) only
 * counts once start() has run.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The ring shown while a video is saved. Once started it moves one percent every interval up to
 * 99; when the save has finished (setFinishProgress(true)) it runs on to 100 and tells the
 * listener.
 */
public class VideoSaveProgressView extends View {

    public interface SaveProgressListener {
        void onFinish();

        void onProgress(int value);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private SaveProgressListener listener;
    private long intervalMills = 50;
    private int progress;
    private boolean finishing;
    private boolean running;

    /**
     * The running check comes first, so a tick that still runs after stop() neither steps nor
     * posts again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // At 99 while not finishing, no step is taken, but the tick keeps reposting, waiting
            // for the finish flag; then 99 becomes 100 and onFinish follows.
            if (progress < (finishing ? 100 : 99)) {
                setProgress(progress + 1);
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
            if (progress >= 100) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            postDelayed(this, intervalMills);
        }
    };

    public VideoSaveProgressView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0x4dffffff);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setListener(SaveProgressListener listener) {
        this.listener = listener;
    }

    public void setIntervalMills(long intervalMills) {
        // Zero or negative intervals become 1 ms.
        this.intervalMills = Math.max(1, intervalMills);
    }

    public void setFinishProgress(boolean finish) {
        finishing = finish;
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..100 (150 gives 100, -5 gives 0), and invalidate redraws with
        // the new value.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        finishing = false;
        // A ring left at 100 starts again from 0; a lower value carries on from where it is.
        if (progress >= 100) {
            setProgress(0);
        }
        postDelayed(tick, intervalMills);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    public void release() {
        stop();
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke inside the view's bounds.
        float inset = ringPaint.getStrokeWidth();
        ringRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(ringRect, trackPaint);
        // The arc starts at the top (-90 degrees) and sweeps 3.6 degrees per percent, so 25% draws
        // 90 degrees.
        canvas.drawArc(ringRect, -90, 360f * progress / 100, false, ringPaint);
        // Half of ascent plus descent moves the baseline so the text is centred vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}

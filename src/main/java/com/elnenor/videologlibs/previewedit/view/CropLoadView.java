/*
 * Shows a modal progress overlay: a dimmed full-screen backdrop with a centered box holding a
 * square progress indicator and a label. show() resets the indicator to 0 and makes the overlay
 * visible, setProgress forwards values to the inner Progress view, and hide() sets it GONE.
 * Progress redraws through postInvalidate, so updates may come from a non-UI thread. The value
 * runs from 0 to 1, and 1 draws the whole outline.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;

/**
 * 裁剪中的进度条
 */
public class CropLoadView extends RelativeLayout {
    private RelativeLayout.LayoutParams centerParams;
    private LinearLayout.LayoutParams progressParams;
    private Progress progress;
    private TextView dealingText;


    public CropLoadView(Context context) {
        super(context);
        initDefaults();
        initViews();
    }

    private void initViews() {
        // Half-transparent black backdrop. Being clickable, it consumes taps so views underneath
        // get none while it shows. It starts GONE until show() is called.
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
        setClickable(true);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundResource(R.drawable.bg_album_dlg);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The box is 222 units wide, grows to fit its content in height, and is centered in the
        // overlay.
        centerParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(222), LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(ll, centerParams);

        progress = new Progress(getContext());
        progressParams = new LinearLayout.LayoutParams(ShareData.getRealPixel_720P(60), ShareData.getRealPixel_720P(60));
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressParams.topMargin = ShareData.getRealPixel_720P(37);
        progressParams.bottomMargin = ShareData.getRealPixel_720P(24);
        ll.addView(progress, progressParams);

        dealingText = new TextView(getContext());
        dealingText.setText(R.string.album_dealing);
        dealingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        dealingText.setTextColor(Color.WHITE);
        // The progressParams field is reassigned here for the label; neither params field is read
        // after initViews.
        progressParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.bottomMargin = ShareData.getRealPixel_720P(28);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        ll.addView(dealingText, progressParams);

    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // Resetting to 0 first keeps the fill from a previous run from appearing for a frame.
        if (progress != null)
            progress.setProgress(0.0f);
        setVisibility(VISIBLE);
    }

    /**
     * Expects 0–1. For example, 0.5 draws the full top-right half and right side, plus the right
     * half of the bottom edge.
     */
    public void setProgress(float progress) {
        this.progress.setProgress(progress);
    }

    private void initDefaults() {

    }

    private class Progress extends View {
        private float progressValue = 0.0f;
        private int foregroundColor = Color.WHITE;
        private int backgroundColor = 0x1affffff;
        /**
         * Thickness, in pixels, of every outline stroke, both the faint track and the fill.
         */
        private int borderWidth = ShareData.getRealPixel_720P(5);
        /**
         * Filled in onMeasure; while both are 0, every rectangle in onDraw is empty.
         */
        private int viewWidth = 0;
        private int viewHeight = 0;
        private Paint paint = new Paint();

        public Progress(Context context) {
            super(context);
        }

        public void setProgress(float progress) {
            progressValue = progress;
            postInvalidate();
        }

        // Draws a faint square border, then fills it clockwise from the top center as progress grows.
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(backgroundColor);

            // The four track strokes interlock like a pinwheel, each stopping one border width
            // short of a corner the next one covers, so no pixel is painted twice. Overlap would
            // make the corners look brighter, because the color is translucent.
            canvas.drawRect(borderWidth, 0, viewWidth, borderWidth, paint);
            canvas.drawRect(viewWidth - borderWidth, borderWidth, viewWidth, viewHeight, paint);
            canvas.drawRect(0, viewHeight - borderWidth, viewWidth - borderWidth, viewHeight, paint);
            canvas.drawRect(0, 0, borderWidth, viewHeight - borderWidth, paint);

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(foregroundColor);

            float progress = progressValue;
            // Segments: up to 0.125 the top-right half, to 0.375 the right side top-down, to 0.625
            // the bottom right-to-left, to 0.875 the left side bottom-up, and then the top-left
            // half from the corner toward the center. Each later branch redraws the finished sides
            // before drawing its partial one.
            if (progress <= 0.125f) {
                canvas.drawRect(viewWidth / 2.0f, 0, viewWidth / 2.0f +
                                viewWidth * 2 * (progress / 0.125f),
                        borderWidth, paint);
            } else if (progress > 0.125f && progress <= 0.375f) {
                canvas.drawRect(viewWidth / 2.0f, 0, viewWidth, borderWidth, paint);
                // For example, 0.25 gives (0.25−0.125)/0.25 = 0.5, so the right stroke reaches
                // halfway down.
                float rightProgress = (progressValue - 0.125f) / 0.25f;
                canvas.drawRect(viewWidth - borderWidth, 0, viewWidth, viewHeight * rightProgress, paint);
            } else if (progress > 0.375f && progress <= 0.625) {
                canvas.drawRect(viewWidth / 2.0f, 0, viewWidth, borderWidth, paint);
                canvas.drawRect(viewWidth - borderWidth, 0, viewWidth, viewHeight, paint);
                float bottomProgress = (progressValue - 0.375f) / 0.25f;
                // The left edge moves leftward as bottomProgress grows. At 0.5 it sits at
                // viewWidth/2, so the bottom fills from right to left.
                canvas.drawRect(viewWidth * (1 - bottomProgress), viewHeight - borderWidth, viewWidth, viewHeight, paint);
            } else if (progress > 0.625f && progress <= 0.875f) {
                canvas.drawRect(viewWidth / 2.0f, 0, viewWidth, borderWidth, paint);
                canvas.drawRect(viewWidth - borderWidth, 0, viewWidth, viewHeight, paint);
                canvas.drawRect(0, viewHeight - borderWidth, viewWidth, viewHeight, paint);
                float leftProgress = (progressValue - 0.625f) / 0.25f;
                // The top edge rises from viewHeight toward 0. At 0.75, leftProgress is 0.5, and
                // the left stroke covers its lower half.
                canvas.drawRect(0, viewHeight * (1 - leftProgress), borderWidth, viewHeight, paint);
            } else {
                canvas.drawRect(viewWidth / 2.0f, 0, viewWidth, borderWidth, paint);
                canvas.drawRect(viewWidth - borderWidth, 0, viewWidth, viewHeight, paint);
                canvas.drawRect(0, viewHeight - borderWidth, viewWidth, viewHeight, paint);
                canvas.drawRect(0, 0, borderWidth, viewHeight, paint);
                float topProgress = (progressValue - 0.875f) / 0.125f;
                // At 1.0, topProgress is 1 and this reaches viewWidth/2, closing the gap left at
                // the top center.
                canvas.drawRect(0, 0, (viewWidth / 2.0f) * topProgress, borderWidth, paint);
            }


        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
    }
}

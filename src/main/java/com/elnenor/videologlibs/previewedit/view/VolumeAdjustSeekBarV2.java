/*
 * Builds a horizontal volume row of a faded icon, a title, a drawn slider and a percentage label,
 * and reports the slider's 0..1 fraction to a VolumeChangeListener. The inner SeekBar turns each
 * touch into a clamped fraction, updates the outer percentage label through showPercent, then
 * calls onPress, onDrag or onRelease. Code outside sets the value with setProgress, which moves
 * the bar and the label without calling the listener. The outer path field is created by the
 * SeekBar's constructor and used only by its onDraw, so it exists once initViews has built the
 * bar.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

@SuppressLint("ViewConstructor")
public class VolumeAdjustSeekBarV2 extends LinearLayout {
    /**
     * May stay null; touches still move the bar and label, just without callbacks.
     */
    private VolumeAdjustSeekBarV2.VolumeChangeListener listener;
    private VolumeAdjustSeekBarV2.SeekBar seekBar;
    private ImageView icon;
    private TextView titleLabel;
    private TextView percentLabel;
    /**
     * Reused for each child: every addView call gets a freshly built params object assigned to
     * this field.
     */
    private LayoutParams params;
    private Path path;

    public VolumeAdjustSeekBarV2(Context context, int titleStringRes, int iconRes) {
        super(context);
        this.initBase();
        this.initViews(titleStringRes, iconRes);
    }

    /**
     * Neither clamps the value nor calls the listener; the bar stores it and the label shows it
     * truncated.
     */
    public void setProgress(float progress) {
        seekBar.setFraction(progress);
        showPercent(progress);
    }

    public void setVolumeAdjustSeekBarV2Listen(VolumeAdjustSeekBarV2.VolumeChangeListener listener) {
        this.listener = listener;
    }

    private void initViews(int titleStringRes, int iconRes) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        icon = new ImageView(this.getContext());
        icon.setAlpha(0.4f);
        icon.setImageResource(iconRes);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.addView(icon, params);
        titleLabel = new TextView(getContext());
        titleLabel.setText(titleStringRes);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleLabel.setTextColor(0x66FFFFFF);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ShareData.getRealPixel_720P(10);
        params.rightMargin = ShareData.getRealPixel_720P(30);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.addView(titleLabel, params);
        // Width 0 with weight 1 lets the slider take all the width left after the icon, the title
        // and the percentage label.
        seekBar = new VolumeAdjustSeekBarV2.SeekBar(this.getContext());
        params = new LinearLayout.LayoutParams(0, ShareData.getRealPixel_720P(76));
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        this.addView(seekBar, params);
        percentLabel = new TextView(getContext());
        // Starts as 100% although the bar's fraction starts at 0, until setProgress or a touch
        // changes it. The minimum width keeps shorter texts such as "5%" from taking less than 60
        // units.
        percentLabel.setText("100%");
        percentLabel.setMinWidth(ShareData.getRealPixel_720P(60));
        percentLabel.setTextColor(0x66FFFFFF);
        percentLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ShareData.getRealPixel_720P(25);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.addView(percentLabel, params);
    }

    public void showPercent(float progress) {
        // The cast truncates: 0.257 shows 25% and 0.999 shows 99%, so a value has to reach 1 to
        // show 100%.
        int progressInt = (int) (progress * 100);
        String progressString = String.valueOf(progressInt) + '%';
        percentLabel.setText(progressString);
    }

    private void initBase() {

    }

    /**
     * Draws a track that widens from a thin left end to a thick right end, a fill of the same
     * shape up to the current value, and a white knob.
     */
    private class SeekBar extends View {
        private int viewHeight=0;
        /**
         * Sizes are in 720P units: trackHeight is the box the track is centred in, the two handle
         * widths are the track's thickness at its left and right ends, and knobSize is the knob's
         * diameter.
         */
        private int trackHeight=ShareData.getRealPixel_720P(36);
        private int viewWidth=0;
        private int startHandleWidth=ShareData.getRealPixel_720P(6);
        private int endHandleWidth=ShareData.getRealPixel_720P(14);
        private int knobSize=ShareData.getRealPixel_720P(27);
        private int trackColor=0xFF333333;
        private int fillColor=0xFF1F2DB6;
        /**
         * fillX is the value's x in pixels and fraction is the value itself. onMeasure rebuilds
         * fillX from fraction, so a value set before layout, while viewWidth is still 0, still
         * lands in the right place.
         */
        private float fillX =0;
        private float fraction =0;
        private Paint paint;

        public void setFraction(float fraction){
            fillX=viewWidth*fraction;
            this.fraction=fraction;
            invalidate();
        }

        public SeekBar(Context context) {
            super(context);
            paint=new Paint();
            path=new Path();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(trackColor);
            canvas.drawCircle(startHandleWidth/2f,viewHeight/2f,startHandleWidth/2f,paint);
            canvas.drawCircle(viewWidth-endHandleWidth/2f,viewHeight/2f,endHandleWidth/2f,paint);
            path.reset();
            // The trapezoid's centre line sits at trackHeight/2 plus 20 units, 18 + 20 = 38, which
            // is half of the 76-unit height given to the bar, so it lines up with the end circles
            // drawn at viewHeight/2.
            path.moveTo(startHandleWidth/2f,(trackHeight-startHandleWidth)/2f+ ShareData.getRealPixel_720P(20));
            path.lineTo(viewWidth-endHandleWidth/2f,(trackHeight-endHandleWidth)/2f+ShareData.getRealPixel_720P(20));
            path.lineTo(viewWidth-endHandleWidth/2f,trackHeight-(trackHeight-endHandleWidth)/2f+ShareData.getRealPixel_720P(20));
            path.lineTo(startHandleWidth/2f,trackHeight-(trackHeight-startHandleWidth)/2f+ShareData.getRealPixel_720P(20));
            path.close();
            canvas.drawPath(path,paint);

            // Keeps the fill's end between the two end circles' centres, so the fill never runs
            // past the track.
            float drawX=fillX;
            if(drawX<startHandleWidth/2f){
                drawX=startHandleWidth/2f;
            }else if(drawX>viewWidth-endHandleWidth/2f){
                drawX=viewWidth-endHandleWidth/2f;
            }
            paint.reset();
            paint.setColor(fillColor);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(startHandleWidth/2f,viewHeight/2f,startHandleWidth/2f,paint);
            // angle is how much the fill's half-thickness has grown at drawX: the total growth (14
            // - 6)/2 = 4 is spread over the distance between the end centres. With viewWidth 400
            // that distance is 390, so drawX 200 gives 4/390 * 197, about 2.02, a half-thickness
            // of about 5.02. At the right end it reaches 3 + 4 = 7, matching the track.
            float angle=((endHandleWidth-startHandleWidth)/2f/(viewWidth-startHandleWidth/2f-endHandleWidth/2f))*(drawX-startHandleWidth/2f);
            path.reset();
            path.moveTo(startHandleWidth/2f,(trackHeight-startHandleWidth)/2f+ShareData.getRealPixel_720P(20));
            path.lineTo(drawX,trackHeight/2f-angle-startHandleWidth/2f+ShareData.getRealPixel_720P(20));
            path.lineTo(drawX,trackHeight/2f+angle+startHandleWidth/2f+ShareData.getRealPixel_720P(20));
            path.lineTo(startHandleWidth/2f,trackHeight-(trackHeight-startHandleWidth)/2f+ShareData.getRealPixel_720P(20));
            path.close();
            canvas.drawPath(path,paint);
            // The knob gets its own clamp so its whole circle stays in view: with knobSize 27 and
            // viewWidth 400, x runs from 13.5 to 386.5.
            drawX=fillX;
            if(drawX<knobSize/2f){
                drawX=knobSize/2f;
            }else if(drawX>viewWidth-knobSize/2f){
                drawX=viewWidth-knobSize/2f;
            }
            paint.reset();
            paint.setColor(0xFFFFFFFF);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(drawX,viewHeight/2f,knobSize/2f,paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.viewHeight=MeasureSpec.getSize(heightMeasureSpec);
            this.viewWidth=MeasureSpec.getSize(widthMeasureSpec);
            // Re-derives fillX from the stored fraction, because the width can change between
            // layouts.
            this.fillX =viewWidth*fraction;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN, MOVE and UP each update the label, then call the listener, then store the
            // clamped fraction. fillX keeps the raw x, which onDraw clamps. CANCEL ends the press
            // as UP does, so onRelease follows it.
            switch (event.getAction()) {
                // Returning true from DOWN makes this view receive the MOVE and UP events that
                // follow. With viewWidth 400, a press at x 100 shows 25% and calls onPress(0.25),
                // and a press at x -30 reports 0.
                case MotionEvent.ACTION_DOWN: {
                    fillX = event.getX();
                    showPercent(clamp(fillX / viewWidth));
                    if (listener != null) {
                        listener.onPress(clamp(fillX / viewWidth));
                    }
                    fraction = clamp(fillX / viewWidth);
                    invalidate();
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    fillX = event.getX();
                    showPercent(clamp(fillX / viewWidth));
                    if (listener != null) {
                        listener.onDrag(clamp(fillX / viewWidth));
                    }
                    fraction = clamp(fillX / viewWidth);
                    invalidate();
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    fillX = event.getX();
                    showPercent(clamp(fillX / viewWidth));
                    if (listener != null) {
                        listener.onRelease(clamp(fillX / viewWidth));
                    }
                    fraction = clamp(fillX / viewWidth);
                    invalidate();
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }

        /**
         * Bounds a touch-derived fraction to 0..1, so the label and the listener never see values
         * past the ends.
         */
        private float clamp(float value) {
            if (value < 0) {
                return 0;
            } else if (value > 1) {
                return 1;
            }
            return value;
        }
    }

    /**
     * Gets one onPress per touch down, any number of onDrag calls while the finger moves, and
     * onRelease on up or cancel, each with the fraction clamped to 0..1. setProgress triggers none
     * of them.
     */
    public interface VolumeChangeListener {
        void onPress(float fraction);

        void onDrag(float fraction);

        void onRelease(float fraction);
    }
}

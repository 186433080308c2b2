/*
 * Builds a horizontal volume balance control: a music icon, a drawn slider and an original-sound
 * icon, where the slider's 0..1 value sets the balance between the two sources. A touch on the
 * inner SeekBar maps its x position to a clamped fraction and stores it. It then passes the
 * fraction to the outer updateVolume with syncSeekBar false, which notifies the ProgressListener
 * and swaps each icon between its open and closed image. Code outside calls updateVolume with
 * syncSeekBar true, which moves the bar and updates the icons without a callback.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.elnenor.videologlibs.R;

public class VolumeAdjustSeekBar extends LinearLayout {
    /**
     * Receives each touch-driven value; it may stay null, and updateVolume then skips the
     * callback.
     */
    private VolumeAdjustSeekBar.ProgressListener listener;
    private IconView originalIcon;
    private IconView musicIcon;
    private VolumeAdjustSeekBar.SeekBar seekBar;

    public VolumeAdjustSeekBar(Context context) {
        super(context);
        this.initViews();
    }

    private void initViews() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.musicIcon = new VolumeAdjustSeekBar.IconView(this.getContext(), R.drawable.ic_preview_edit_music_open, R.string.vlog_preview_edit_music_sound);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(this.musicIcon, layoutParams);
        this.seekBar = new VolumeAdjustSeekBar.SeekBar(this.getContext());
        // Width 0 with weight 1 lets the slider take all the width the two icons leave, between
        // 33-unit margins on each side.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ShareData.getRealPixel_720P(96));
        layoutParams1.weight = 1;
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        layoutParams1.leftMargin = ShareData.getRealPixel_720P(33);
        layoutParams1.rightMargin = ShareData.getRealPixel_720P(33);
        this.addView(this.seekBar, layoutParams1);
        this.originalIcon = new VolumeAdjustSeekBar.IconView(this.getContext(), R.drawable.ic_preview_edit_original_open, R.string.vlog_preview_edit_original_sound);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        this.addView(this.originalIcon, layoutParams2);
    }

    public void setVolumeAdjustSeekBarListen(VolumeAdjustSeekBar.ProgressListener listener) {
        this.listener = listener;
    }

    // syncSeekBar: true when set from outside (moves the bar, no callback); false when coming from a touch
    public void updateVolume(float volume, boolean syncSeekBar) {

        // Only touch-driven changes reach the listener, so a value set from code never comes back
        // as a callback.
        if (this.listener != null && !syncSeekBar) {
            this.listener.onProgress(volume);
        }
        if (syncSeekBar) {
            // A touch has already stored its progress inside the bar, so only outside calls need
            // to push the value in here.
            this.seekBar.setProgress(volume);
        }
        // Exact comparisons: 0 shows the original-sound icon closed, 1 shows the music icon
        // closed, and anything between shows both open. Touch input is clamped to exactly 0 or 1
        // at the ends, so dragging past an end reaches these cases, while 0.999 still leaves both
        // icons open.
        if (volume == 0) {
            this.originalIcon.icon.setImageResource(R.drawable.ic_preview_edit_original_close);
            this.musicIcon.icon.setImageResource(R.drawable.ic_preview_edit_music_open);
        } else if (volume == 1) {
            this.musicIcon.icon.setImageResource(R.drawable.ic_preview_edit_music_close);
            this.originalIcon.icon.setImageResource(R.drawable.ic_preview_edit_original_open);
        } else {
            this.originalIcon.icon.setImageResource(R.drawable.ic_preview_edit_original_open);
            this.musicIcon.icon.setImageResource(R.drawable.ic_preview_edit_music_open);
        }

    }

    /**
     * Vertical pair of an image above a 10dip white label; the outer class reaches into its icon
     * field to swap images.
     */
    private class IconView extends LinearLayout {
        private ImageView icon;
        private TextView label;

        public IconView(Context context, int imageResId, int stringResId) {
            super(context);
            setup(imageResId, stringResId);
        }

        private void setup(int imageResId, int stringResId) {
            this.setOrientation(LinearLayout.VERTICAL);
            icon = new ImageView(this.getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setImageResource(imageResId);
            // The icon box is fixed at 26 by 28 in 720P units and centred over the label;
            // FIT_CENTER scales the drawable to fit inside it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ShareData.getRealPixel_720P(26), ShareData.getRealPixel_720P(28));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.addView(icon, layoutParams);
            label = new TextView(this.getContext());
            label.setText(stringResId);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            label.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.topMargin = ShareData.getRealPixel_720P(2);
            this.addView(label, layoutParams1);
        }
    }

    /**
     * Draws the track as two end circles joined by a quadrilateral, plus a round thumb, and turns
     * touches into a 0..1 progress.
     */
    private class SeekBar extends View {
        private int progressColor=0xFF1F2DB6;
        private int thumbColor=0xFFFFFFFF;
        /**
         * Set from the width spec in onMeasure; drawing scales by it and touch mapping divides by
         * it.
         */
        private int trackWidth=0;
        /**
         * arcTop is the track's top edge and arcHeight its full height, so every circle is centred
         * at arcTop + arcHeight/2.
         */
        private int arcTop=ShareData.getRealPixel_720P(30);
        private int arcHeight=ShareData.getRealPixel_720P(36);
        private float touchX = 0;
        private float progress = 0;
        private Paint paint;
        private Path path;

        /**
         * Stores the value without clamping; onDraw clamps only the thumb position.
         */
        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        public SeekBar(Context context) {
            super(context);
            paint=new Paint(Paint.ANTI_ALIAS_FLAG);
            path=new Path();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            //绘制轨迹
            paint.reset();
            paint.setColor(progressColor);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // At or below the midpoint the left end is the larger circle: its radius shrinks
            // linearly from arcHeight/2 at 0 to arcHeight/4 at 0.5, while the right end stays at
            // arcHeight/4. With arcHeight 36 and progress 0.25, offset = 9 * 0.5 = 4.5, so the
            // left radius is 13.5.
            if(progress<=0.5){
                float offset=arcHeight/4f*(progress/0.5f);
                canvas.drawCircle(arcHeight/2f,arcTop+arcHeight/2f,arcHeight/2f-offset,paint);
                canvas.drawCircle(trackWidth-arcHeight/2f,arcTop+arcHeight/2f,arcHeight/4f,paint);

                path.reset();
                // The quad's left edge spans the left circle's diameter, with top y = arcTop +
                // (arcHeight - 2*radius)/2, so radius 13.5 with arcHeight 36 starts it 4.5 below
                // arcTop. The right edge spans the quarter-height circle, from arcHeight/4 to
                // 3*arcHeight/4.
                path.moveTo(arcHeight/2f,arcTop+(arcHeight-(arcHeight/2f-offset)*2)/2f);
                path.lineTo(trackWidth-arcHeight/2f,arcTop+arcHeight/4f);
                path.lineTo(trackWidth-arcHeight/2f,arcTop+arcHeight/4f*3);
                path.lineTo(arcHeight/2f,arcTop+arcHeight-(arcHeight-(arcHeight/2f-offset)*2)/2f);
                path.close();
                canvas.drawPath(path,paint);
            }else{
                // Mirror of the branch above: offset falls from arcHeight/4 at 0.5 to 0 at 1, so
                // the right circle grows from arcHeight/4 to arcHeight/2 while the left one stays
                // at arcHeight/4. At 0.5 both branches draw the same shape.
                float offset=arcHeight/4f*((1f-progress)/0.5f);
                canvas.drawCircle(arcHeight/2f,arcTop+arcHeight/2f,arcHeight/4f,paint);
                canvas.drawCircle(trackWidth-arcHeight/2f,arcTop+arcHeight/2f,arcHeight/2f-offset,paint);

                path.reset();
                path.moveTo(arcHeight/2f,arcTop+arcHeight/4f);
                path.lineTo(trackWidth-arcHeight/2f,arcTop+(arcHeight-(arcHeight/2f-offset)*2)/2f);
                path.lineTo(trackWidth-arcHeight/2f,arcTop+arcHeight-(arcHeight-(arcHeight/2f-offset)*2)/2f);
                path.lineTo(arcHeight/2f,arcTop+arcHeight/4f*3);
                path.close();
                canvas.drawPath(path,paint);
            }

            //绘制滚动块
            paint.reset();
            paint.setColor(thumbColor);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The thumb x is clamped so the whole circle of radius arcHeight/2 stays inside the
            // width: with trackWidth 600 and arcHeight 36, progress 0 draws at 18 and progress 1
            // at 582.
            float progressX=progress*trackWidth;
            if(progressX>trackWidth-arcHeight/2f){
                progressX=trackWidth-arcHeight/2f;
            }else if(progressX<arcHeight/2f){
                progressX=arcHeight/2f;
            }
            canvas.drawCircle(progressX,arcTop+arcHeight/2f,arcHeight/2f,paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            MeasureSpec.getSize(heightMeasureSpec);
            trackWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only DOWN and MOVE are handled here, so UP and CANCEL go to the base View.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getX();
                    // Maps x straight onto the width, then clamps: with trackWidth 600, x 150
                    // gives 0.25, x -20 gives 0 and x 700 gives 1.
                    progress=touchX/trackWidth;
                    if(progress<0){
                        progress=0;
                    }else if(progress>1){
                        progress=1;
                    }
                    // Calls the enclosing view's updateVolume with false, which notifies the
                    // listener and sets the icons but leaves this bar's progress alone, so the bar
                    // redraws itself next.
                    updateVolume(progress,false);
                    invalidate();
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Gets the 0..1 value after each touch DOWN or MOVE on the slider, and never for values set
     * through updateVolume with syncSeekBar true.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }
}

/*
 * Marker made of a small filled dark-gray circle with a single-line bold time label beneath, both
 * centered horizontally in a FrameLayout. The label starts empty; timeLabel is protected so
 * subclasses and package code can set its text.
 */
package com.elnenor.videosupportlibs.videosplit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

public class TimePointView extends FrameLayout {
    private Context context;
    private CircleView circle;
    protected TextView timeLabel;
    public TimePointView(@NonNull Context context) {
        super(context);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        initViews();
    }

    private void initViews() {
        circle = new CircleView(context);
        // The circle is a 13 by 13 scaled square, which the drawing relies on since it uses half
        // the width as radius.
        LayoutParams circleLp =
                new LayoutParams(ShareData.PxToDpi_xxhdpi(13), ShareData.PxToDpi_xxhdpi(13), Gravity.CENTER_HORIZONTAL);
        circle.setLayoutParams(circleLp);
        addView(circle);

        timeLabel = new TextView(context);
        timeLabel.setTextColor(Color.DKGRAY);
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeLabel.setTypeface(Typeface.DEFAULT_BOLD);
        timeLabel.setGravity(Gravity.CENTER);
        timeLabel.setSingleLine(true);
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // A 15 unit top margin puts the label just under the 13 unit circle, leaving a 2 unit gap.
        tvLp.topMargin = ShareData.PxToDpi_xxhdpi(15);
        timeLabel.setLayoutParams(tvLp);
        addView(timeLabel);
    }

    private class CircleView extends View {

        private Paint paint;

        public CircleView(Context context) {
            super(context);
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setColor(Color.DKGRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Integer halves: a 13 px view draws centre 6,6 with radius 6, so the circle spans 0
            // to 12.
            canvas.drawCircle(getWidth() / 2, getHeight()/ 2, getWidth() / 2, paint);
        }
    }


}

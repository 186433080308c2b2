/*
 * Draws a byte waveform as a row of rounded vertical bars, each centered on a line at half of
 * maxHeight. Bars left of the leftLength offset and bars past a window of about totalWidth pixels
 * are painted with normalPaint, and the bars in that window with highlightPaint. All sizes and
 * colors come once from the default StyleConfig. setLeftLength redraws at once, but setWave does
 * not redraw.
 */
package com.elnenor.beautymusiclibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.beautymusiclibs.bean.StyleConfig;

public class MusicWaveView extends View {

    private Paint highlightPaint;
    private Paint normalPaint;


    public MusicWaveView(Context context) {
        super(context);
        initPaints();
    }


    private void initPaints() {
        rect = new RectF();


        // The getters map onto differently named fields, for example the top margin becomes
        // barWidth and the item width becomes maxHeight. Keep this mapping if StyleConfig changes.
        StyleConfig builder = StyleConfig.Defaults.createDefault();
        highlightPaint = new Paint();
        highlightPaint.setColor(builder.getNormalColor());

        normalPaint = new Paint();
        normalPaint.setColor(builder.getSelectedColor());


        barWidth = builder.getTopMargin();
        barGap = builder.getBottomMargin();
        maxHeight = builder.getItemWidth();
        minHeight = builder.getItemSpacing();
        cornerRadius = builder.getPadding();
        totalWidth = builder.getHeight();
    }


    private RectF rect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveData == null || waveData.length == 0) {
            return;
        }
        // Worked example: with barWidth 4 and barGap 2 the stride is 6. A leftLength of 13 gives
        // scope0 = ceil(13/6) = 3, and a totalWidth of 60 gives scope1 = 10. Bars 0 to 2 use
        // normalPaint, bars 3 to 11 (i below 12) use highlightPaint, and bar 12 onward uses
        // normalPaint.
        int widthNumber = barWidth + barGap;
        int widthHalf = maxHeight / 2;

        int scope0 = (int) Math.ceil(leftLength * 1.0f / widthNumber);
        int scope1 = (int) Math.floor(totalWidth * 1.0f / (barWidth + barGap));

        for (int i = 0; i < waveData.length; i++) {
            int height = toHeight(waveData[i]);
            if (i < scope0) {
                rect.set(i * widthNumber, widthHalf - height, i * widthNumber + barWidth, widthHalf + height);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, normalPaint);
            } else if (i < scope0 + scope1 - 1) {
                rect.set(i * widthNumber, widthHalf - height, i * widthNumber + barWidth, widthHalf + height);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, highlightPaint);
            } else {
                rect.set(i * widthNumber, widthHalf - height, i * widthNumber + barWidth, widthHalf + height);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, normalPaint);
            }

        }
    }

    private int toHeight(byte voice) {
        // A byte runs from -128 to 127, so dividing by 256 keeps the half-height within about half
        // of maxHeight. For example, a maxHeight of 40 and a voice of -100 give -4000/256 = -15,
        // which is flipped to 15 and then raised to minHeight if smaller.
        int height = (maxHeight * voice) / 256;
        if (height < 0) {
            height = -height;
        }
        height *= 1.f;
        if (height < minHeight) {
            height = minHeight;
        }
        return height;
    }


    private int barWidth;
    private int barGap;
    private int maxHeight;
    private int minHeight;
    private int totalWidth;
    private int cornerRadius;


    /**
     * 播放的矩形区域
     */
    private float leftLength;

    public void setLeftLength(float length) {
        leftLength = length;
        invalidate();
    }

    /**
     * 矩形的波形数据
     */
    private byte[] waveData;

    /**
     * Only stores the array; the view redraws on the next invalidate, such as the one
     * setLeftLength triggers.
     */
    public void setWave(byte[] data) {
        waveData = data;
    }


}

/*
 * Square save button that shows a save icon, a filled dark circle, the circle with a clockwise
 * progress arc, or a done icon, depending on saveStatus. setProgress maps the input through an
 * offset and scale, clamps it to 0..1 and derives the status from it, while setSaveStatus sets the
 * status directly and resets the mapping when returning to idle. Paints and bounds are created
 * once in the constructor and the bounds are sized in onSizeChanged.
 */
package com.elnenor.video.view;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.ScreenAdapter;

public class SaveVideoProgressView extends View {

    private Bitmap idleBitmap;
    private Bitmap doneBitmap;
    private Paint bitmapPaint;
    private PaintFlagsDrawFilter drawFilter;
    private Paint fillPaint;
    private RectF bitmapBounds;
    private RectF arcBounds;
    private int radius;
    private Paint arcPaint;
    private float progress;
    /**
     * 1 = idle icon, 2 = circle only, 3 = circle with progress arc, 4 = done icon; any other value
     * draws nothing.
     */
    private int saveStatus = 1;
    /**
     * Applied as progressOffset + progress * progressScale in setProgress; offset 0 and scale 1
     * leave the input unchanged.
     */
    private float progressOffset = 0;
    private float progressScale = 1;

    public SaveVideoProgressView(Context context) {
        this(context, null);
    }

    private void initPaints() {
        idleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_save);
        doneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_save_done);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.STROKE);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // Fill for the background circle drawn in states 2 and 3.
        fillPaint.setColor(getResources().getColor(R.color.black_50));
        fillPaint.setStyle(Paint.Style.FILL);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.BLUE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ShareData.PxToDpi_xxhdpi(12));
        bitmapBounds = new RectF();
        arcBounds = new RectF();
    }

    public SaveVideoProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getSaveStatus() {
        return saveStatus;
    }

    public SaveVideoProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        switch (saveStatus) {
            case 1:
                // 待机状态
                canvas.drawBitmap(idleBitmap, null, bitmapBounds, bitmapPaint);
                break;
            case 2:
                // 保存过程开始
                canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, fillPaint);
                break;
            case 3:
                // 传显示保存进度
                canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, fillPaint);
                // The arc starts at 270 degrees, the top, and sweeps clockwise; for example,
                // progress 0.25 draws a quarter ring.
                canvas.drawArc(arcBounds, 270, 360 * progress, false, arcPaint);
                break;
            case 4:
                // 保存完成
                canvas.drawBitmap(doneBitmap, null, bitmapBounds, bitmapPaint);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec's size unless it is unspecified, then the adapted default; the height is
        // forced to equal the width.
        int width = getDefaultSize(ScreenAdapter.adaptWidth1080(228), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmapBounds.set(0, 0, w, h);
        int margin = ScreenAdapter.adaptWidth1080(6);
        int halfStroke = ScreenAdapter.adaptWidth1080(28) / 2;
        // Insets the arc by the margin plus half the stroke so the stroke stays inside the view.
        arcBounds.set(margin + halfStroke, margin + halfStroke, w - margin - halfStroke, h - margin - halfStroke);
        // The circle shrinks by half a stroke so it lines up under the arc.
        radius = w / 2 - halfStroke;
    }

    public void setProgress(float progress) {
        // Example: with offset 0 and scale 1, 0.5 gives status 3 and a half ring, 1.2 clamps to 1
        // and gives status 4, and -0.1 clamps to 0 and gives the idle status 1.
        this.progress = progressOffset + progress * progressScale;
        if (this.progress < 0) {
            this.progress = 0;
        }
        else if (this.progress > 1) {
            this.progress = 1;
        }
        if (this.progress == 1.0f) {
            saveStatus = 4;
        }
        else if (this.progress == 0) {
            saveStatus = 1;
        }
        else {
            saveStatus = 3;
        }
        invalidate();
    }

    public void setSaveStatus(int status) {
        saveStatus = status;
        // Going back to idle also clears the progress and restores the identity offset and scale.
        if(saveStatus == 1) {
            progress = 0;
            progressOffset = 0;
            progressScale = 1;
        }
        invalidate();
    }
}

/*
 * Strip cell showing a center-cropped thumbnail at top-left with start and end TimePointViews
 * anchored bottom-left and bottom-right. resize stores a new width, and applyLayout writes it into
 * the thumbnail, hides both time points and requests layout, returning the applied width to the
 * caller.
 */
package com.elnenor.videosupportlibs.videosplit.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videosupportlibs.util.TimeFormatter;

public class VideoSplitCell extends FrameLayout {


    private Paint paint;
    protected ImageView thumbnail;
    private TimePointView startPoint;
    private TimePointView endPoint;

    public enum LayoutStyle {
        ALIGN_LEFT,
        ALIGN_RIGHT,
        NORMAL
    }

    private int cellHeight;
    private int cellWidth;
    protected int currentWidth;
    private Context context;

    public VideoSplitCell(@NonNull Context context) {
        super(context);
        this.context = context;
        initSizes();
        initChildViews();
    }

    private void initSizes() {

        // Default thumbnail size in scaled units; cellHeight stays fixed, while cellWidth is
        // replaced by every resize.
        cellHeight = ShareData.PxToDpi_xxhdpi(181);
        cellWidth = ShareData.PxToDpi_xxhdpi(91);
        int labelHeight = ShareData.PxToDpi_xxhdpi(70);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(0xff000000);
    }

    private void initChildViews() {
        startPoint = new TimePointView(context);
        LayoutParams startLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        startPoint.setLayoutParams(startLp);
        addView(startPoint);
        // Both time points start hidden, and applyLayout keeps them hidden.
        startPoint.setVisibility(GONE);

        thumbnail = new ImageView(context);
        // Center-crop keeps the thumbnail filled whatever width resize sets.
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imgParams = new LayoutParams(cellWidth, cellHeight, Gravity.TOP | Gravity.LEFT);
        thumbnail.setLayoutParams(imgParams);
        addView(thumbnail);

        endPoint = new TimePointView(context);
        LayoutParams endLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        endPoint.setLayoutParams(endLp);
        addView(endPoint);
        endPoint.setVisibility(GONE);
    }

    private void applyLayout() {
        int imgWidth;
        imgWidth = this.cellWidth;
        currentWidth = imgWidth;
        ((LayoutParams) (thumbnail.getLayoutParams())).width = imgWidth;
        if (startPoint.getVisibility() == VISIBLE) {
            startPoint.setVisibility(GONE);
        }
        if (endPoint.getVisibility() == VISIBLE) {
            endPoint.setVisibility(GONE);
        }
        // The width was changed inside the existing LayoutParams rather than through
        // setLayoutParams, so a new layout pass must be requested for it to show.
        requestLayout();
    }

    /**
     * Reapplies the stored cellWidth, so after a resize to 120 a reset keeps 120 rather than the
     * original default width.
     */
    public void reset() {
        resize(LayoutStyle.NORMAL, cellWidth, 0);
    }

    public void setImgBackgroundColor(int color){
        thumbnail.setBackgroundColor(color);
    }

    /**
     * The returned value equals width, since applyLayout copies cellWidth into currentWidth; for
     * example, width 120 returns 120.
     */
    public int resize(LayoutStyle style, int width, long time) {
        this.cellWidth = width;
        TimeFormatter.formatSeconds(time);
        applyLayout();
        return currentWidth;
    }

}

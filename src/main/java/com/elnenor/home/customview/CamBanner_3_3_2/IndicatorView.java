/*
 * Draws up to ten dot icons along a line rising from the bottom left to the top right of a fixed
 * 152 by 30 area in 720p units. Each of the first count slots gets the inactive icon, and one slot
 * gets the active icon on top. Slot 0 is the rightmost and highest, and slots fill leftward from
 * it. So a short list sits at the right end, and the active dot moves left to right as curIndex
 * grows. setSum and setCurIndex only store values and invalidate; onDraw derives the active slot
 * at draw time.
 */
package com.elnenor.home.customview.CamBanner_3_3_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import cn.garmevio.R;
import cn.garmevio.tianutils.ShareData;

public class IndicatorView extends View {

    private Bitmap activeBitmap;
    private Bitmap inactiveBitmap;
    int activeWidth,activeHeight;
    int inactiveWidth,inactiveHeight;
    Rect activeRect,inactiveRect;
    Rect slot0Rect,slot1Rect,slot2Rect,slot3Rect,slot4Rect;
    Rect slot5Rect,slot6Rect,slot7Rect,slot8Rect,slot9Rect;
    /**
     * Also the length of slotRects, so count must never exceed it.
     */
    private int maxCount = 10;
    private int count = 0;
    private int curIndex = 0;
    /**
     * Fixed size converted from 720p units; onMeasure enforces it regardless of the parent's
     * constraints.
     */
    int viewWidth = ShareData.getRealPixel_720P(152);
    int viewHeight = ShareData.getRealPixel_720P(30);
    Rect[] slotRects = new Rect[maxCount];
    Paint paint = new Paint();

    public IndicatorView(Context context) {
        super(context);
        loadBitmaps();
        initSlotRects();
    }

    private void loadBitmaps() {
        activeBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cam_banner_active_icon);
        activeWidth = activeBitmap.getWidth();
        activeHeight = activeBitmap.getHeight();
        activeRect = new Rect(0,0,activeWidth,activeHeight);
        inactiveBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cam_banner_inactive_icon);
        inactiveWidth = inactiveBitmap.getWidth();
        inactiveHeight = inactiveBitmap.getHeight();
        inactiveRect = new Rect(0,0,inactiveWidth,inactiveHeight);
    }

    /**
     * Each slot is 8 wide and 12 tall in 720p units, and each lower slot number steps 16 right and
     * 2 up from the previous one.
     */
    private void initSlotRects() {
        //0~9
        slot9Rect = new Rect(
                ShareData.getRealPixel_720P(0),
                ShareData.getRealPixel_720P(18),
                ShareData.getRealPixel_720P(8),
                ShareData.getRealPixel_720P(30));
        slotRects[9] = slot9Rect;

        slot8Rect = new Rect(
                ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(24),
                ShareData.getRealPixel_720P(28));
        slotRects[8] = slot8Rect;

        slot7Rect = new Rect(
                ShareData.getRealPixel_720P(32),
                ShareData.getRealPixel_720P(14),
                ShareData.getRealPixel_720P(40),
                ShareData.getRealPixel_720P(26));
        slotRects[7] = slot7Rect;

        slot6Rect = new Rect(
                ShareData.getRealPixel_720P(48),
                ShareData.getRealPixel_720P(12),
                ShareData.getRealPixel_720P(56),
                ShareData.getRealPixel_720P(24));
        slotRects[6] = slot6Rect;

        slot5Rect = new Rect(
                ShareData.getRealPixel_720P(64),
                ShareData.getRealPixel_720P(10),
                ShareData.getRealPixel_720P(72),
                ShareData.getRealPixel_720P(22));
        slotRects[5] = slot5Rect;

        slot4Rect = new Rect(
                ShareData.getRealPixel_720P(80),
                ShareData.getRealPixel_720P(8),
                ShareData.getRealPixel_720P(88),
                ShareData.getRealPixel_720P(20));
        slotRects[4] = slot4Rect;

        slot3Rect = new Rect(
                ShareData.getRealPixel_720P(96),
                ShareData.getRealPixel_720P(6),
                ShareData.getRealPixel_720P(104),
                ShareData.getRealPixel_720P(18));
        slotRects[3] = slot3Rect;

        slot2Rect = new Rect(
                ShareData.getRealPixel_720P(112),
                ShareData.getRealPixel_720P(4),
                ShareData.getRealPixel_720P(120),
                ShareData.getRealPixel_720P(16));
        slotRects[2] = slot2Rect;

        slot1Rect = new Rect(
                ShareData.getRealPixel_720P(128),
                ShareData.getRealPixel_720P(2),
                ShareData.getRealPixel_720P(136),
                ShareData.getRealPixel_720P(14));
        slotRects[1] = slot1Rect;

        slot0Rect = new Rect(
                ShareData.getRealPixel_720P(144),
                ShareData.getRealPixel_720P(0),
                ShareData.getRealPixel_720P(152),
                ShareData.getRealPixel_720P(12));
        slotRects[0] = slot0Rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // count is capped at maxCount by setSum, so slotRects[i] stays in bounds.
        for (int i = 0; i < count; i++){
            canvas.drawBitmap(inactiveBitmap,inactiveRect,slotRects[i],paint);
        }
        // This simplifies to count - 1 - curIndex. With count 4, curIndex 0 maps to slot 3, the
        // leftmost of the four, and curIndex 3 maps to slot 0, the rightmost.
        int index = 9 - (maxCount - count + curIndex);
        // The clamp keeps the index inside the array; with count 0 the active icon still lands in
        // slot 0.
        if (index < 0)
            index = 0;
        if (index > 9)
            index = 9;
        canvas.drawBitmap(activeBitmap,activeRect,slotRects[index],paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth,viewHeight);
    }

    public void setCurIndex(int index) {
        curIndex = index;
        invalidate();
    }

    /**
     * Negative sums become zero and anything above ten is capped, so onDraw never reads past the
     * slot array.
     */
    public void setSum(int sum){
        if (sum < 0){
            sum = 0;
        }
        count = sum > maxCount ? maxCount : sum;
        invalidate();
    }
}

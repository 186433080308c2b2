/*
 * Paints divider lines around grid cells of a RecyclerView whose cells map by adapter position
 * into the shared items list. onDraw runs drawHorizontal and then drawVertical. Both skip position
 * 0 and out-of-range positions, and both stop at the first visible item that is not a
 * WalletEnterItem. Each line is drawn through the optional drawable and as a filled rectangle with
 * the paint, whose color comes from the type argument and whose thickness comes from dividerSize.
 */
package com.elnenor.datingwalletlib.wallet.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnterItem;

import java.util.List;

public class GridItemDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private Paint paint;
    private int dividerSize;
    private int spanCount;
    /**
     * Held by reference, so changes the caller makes to the list are seen on the next draw; its
     * indices must match adapter positions.
     */
    private List<Object> items;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider};

    /**
     * type is used as an ARGB color for the paint, not as a mode switch.
     */
    public GridItemDividerDecoration(Context context, int dividerSize, int type, int spanCount, List<Object> items) {
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(type);
        paint.setStrokeWidth(dividerSize);
        this.spanCount = spanCount;
        this.items = items;

    }


    /**
     * Draws horizontal lines under items 1 and 2 only, and only when spanCount is above 2.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (spanCount <= 0) {
            return;
        }

        if (childCount <= 1) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            // The child's adapter position is used as the item index, and drawing stops at the first
            // item that is not a WalletEnterItem.
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 1 || position >= items.size()) {
                continue;
            }
            if(!(items.get(position) instanceof WalletEnterItem)){
                return;
            }
            // With two or fewer columns no horizontal line is drawn, but the loop keeps going, so
            // the WalletEnterItem stop check still applies.
            if (spanCount <= 2) {
                continue;
            }
            // Only positions 1 and 2 reach the drawing code below.
            if (position < 3) {
                Logger.log("count", "drawHorizontal: " + (items.get(position) instanceof WalletEnterItem));
                Logger.log("count", "drawHorizontal: " + spanCount);
            } else {
                continue;
            }

            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // The extra dividerSize on the right covers the gap where a vertical line sits, so the
            // two lines meet at the corner. Example: a child spanning x 0..200 with no margins and
            // dividerSize 2 gets a line from x 0 to 202, from its bottom to bottom + 2.
            final int right =
                    child.getRight() + params.rightMargin + dividerSize;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;



            if (divider != null) {
                divider.setBounds(new Rect(left, top, right, bottom));
                divider.draw(canvas);
            }

            if (paint != null) {
                canvas.drawRect(new RectF(left, top, right, bottom), paint);
            }

        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        Logger.log("drawVertical", "drawVertical:   childCount   :" + childCount);
        if (spanCount <= 0) {
            return;
        }

        if (childCount <= 1) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 1 || position >= items.size()) {
                continue;
            }
            if(!(items.get(position) instanceof WalletEnterItem)){
                return;
            }


            // Only odd positions get a line. 1 draws, 2 is skipped, 3 draws, and so on.
            if ((position + 1) % 2 != 0) {
                continue;
            }

            if (spanCount > 0) {
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                // bottom is extended by dividerSize for the same reason, so the line reaches
                // across the horizontal line under the cell.
                final int bottom =
                        child.getBottom() + params.bottomMargin + dividerSize;
                Logger.log("drawVertical", "drawVertical: " + (position / 2 + 1));
                // The line sits just right of the cell, past its right margin, and is dividerSize
                // wide.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerSize;


                if (divider != null) {
                    divider.setBounds(new Rect(left, top, right, bottom));
                    divider.draw(canvas);
                }
                if (paint != null) {
                    canvas.drawRect(new RectF(left, top, right, bottom), paint);
                }
            } else {
                break;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing in onDraw puts the lines beneath the item views; horizontal lines are painted
        // before vertical ones.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }


}

/*
 * Draws plain rectangle dividers on top of the list's laid-out children with one Paint: for a
 * vertical list, horizontal bars under every child but the last visible one, and otherwise
 * vertical bars to the right of every child. Colour and thickness come from the setters; thickness
 * starts at 0, so the bars have no size until setDividerHeight is called.
 */
package com.elnenor.datingwalletlib.accountbill.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 支出列表分割线
 */
public class AccountBillItemDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Compared only with RecyclerView.VERTICAL; any other value selects vertical bars.
     */
    private int orientation;
    private Paint dividerPaint;
    private int dividerHeight;

    /**
     * 构造方法，传递参数时要调用setDividerHeight方法
     *
     * @param orientation
     */
    public AccountBillItemDividerDecoration(int orientation) {
        this.orientation = orientation;

        dividerPaint=new Paint();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }

    }


    private void drawHorizontal(Canvas c, RecyclerView parent) {

        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        // Stops one short of childCount, so the last visible child gets no bar below it.
        for (int i = 0; i < childCount - 1; i++) {
            // Later bars start 48 pixels from the left; the first attached child's bar starts at
            // parent.getLeft(), the RecyclerView's left edge in its own parent's coordinates.
            int left=48;
            if (i==0){  //第一个item
                left=parent.getLeft();
            }
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Example: a child bottom of 200, no margin and a height of 2 gives a bar from y 200
            // to 202.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        // Unlike drawHorizontal, this loop includes the last child.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;

            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * 设置分割线的颜色
     *
     * @param color
     */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    /**
     * 设置分割线的宽或者高
     *
     * @param dividerHeight
     */
    public void setDividerHeight(int dividerHeight) {
        // Does not redraw the list; the new thickness applies on the next draw pass.
        this.dividerHeight = dividerHeight;
    }
}

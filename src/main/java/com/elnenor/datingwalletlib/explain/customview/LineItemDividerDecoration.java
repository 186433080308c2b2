/*
 * Draws dividers between the items of a linear RecyclerView. The orientation set at construction
 * picks the direction: a vertical list gets a line under each child, and a horizontal list gets a
 * strip right of each child. Each constructor loads the theme's listDivider drawable, and the
 * second also creates a fill Paint. When both exist, the drawable is drawn and then the colored
 * rectangle over the same bounds.
 */
package com.elnenor.datingwalletlib.explain.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.frame.util.log.Logger;

/**
 * 说明：通过继承ItemDecoration，自己设置分割线
 */
public class LineItemDividerDecoration extends RecyclerView.ItemDecoration {
//    画笔，设置分割线的颜色
    private Paint paint;
    //     设置分割线的大小,默认为2px
    private float dividerSize = 2f;
    //    分割线，是一个drawable
    private Drawable divider;
    //    系统默认的样式
    private int[] attrs = new int[]{android.R.attr.listDivider};
    //    分割线，是水平还是垂直显示
    private int orientation;

    /**
     * 构造器1
     * 设置列表的布局样式（水平/垂直，没有设置分割线的颜色，则从已有的样式中获取）
     */
    public LineItemDividerDecoration(Context context, int orientation) {
        // 判断是否没有输入正确的参数
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            // Only LinearLayoutManager.HORIZONTAL or VERTICAL are accepted; any other value fails
            // here before resources are read.
            throw new IllegalArgumentException("请输入正确的参数");
        }
        this.orientation = orientation;
        // obtainStyledAttributes 获得我们所设置的主题中的属性：这里是获得系统的分割线的资源
        final TypedArray ta = context.obtainStyledAttributes(attrs);
        // Index 0 is the only requested attribute, listDivider; it can be null, and the draw
        // methods check for that.
        divider = ta.getDrawable(0);
        ta.recycle();
    }

    /**
     * 构造器2
     * 可设置分割线的颜色以及大小
     * 注意：只支持水平或者垂直的列表，不能互相混合使用
     */
    public LineItemDividerDecoration(Context context, int orientation, float dividerSize, @ColorInt int color) {
        // Chaining validates the orientation and loads the theme drawable first, then replaces the
        // default 2px thickness.
        this(context, orientation);
        this.dividerSize = dividerSize;
        // 创建画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置颜色
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }


    /**
     * 绘制水平的分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        Logger.debug("left",28+"");
        // 设置偏移量
        int left = 28;
        // Lines run from x=28 to the inner right edge; for example, width 1080 with 16 right
        // padding gives 28 to 1064.
        int right = parent.getWidth() - parent.getPaddingRight();
        // 获取子View的数量
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 获取子view
            final View child = parent.getChildAt(i);
            // 默认返回的都是RecyclerView.LayoutParams，所以要做一次转换
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 获取顶部的偏移量
            final int top = child.getBottom() + params.bottomMargin;
            // 获取底部的偏移量（所以绘制出来的分割线是在子view的底部）
            final int bottom = (int) (top + dividerSize);
            // Each line starts at the child's bottom margin edge and is dividerSize tall,
            // truncated to int: bottom 300, margin 0 and size 2.5 give top 300 and bottom 302.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                // 绘制
                c.drawRect(new Rect(left, top, right, bottom), paint);
            }
        }
    }

    /**
     * 绘制垂直的分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // A vertical strip dividerSize wide starts at the child's right margin edge and spans
            // the parent's padded height.
            final int right = (int) (left + dividerSize);
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(new Rect(left, top, right, bottom), paint);
            }
        }
    }

    /**
     * Drawing in onDrawOver paints after the children, so lines sit on top of item content. No
     * space is reserved for them, because getItemOffsets is not overridden.
     */
    @Override
    public void onDrawOver(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        //绘制：是根据方向进行绘制的
        if (orientation == LinearLayoutManager.VERTICAL) {
            // A vertical list stacks its rows, so its separators are horizontal lines.
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}

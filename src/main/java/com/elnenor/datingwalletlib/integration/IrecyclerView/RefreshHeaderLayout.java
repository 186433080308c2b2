/*
 * Single-child container for a pull-to-refresh header. The child is measured at its full natural
 * height whatever the container's height is. It is then laid out so that its bottom lines up with
 * the container's bottom, and any extra height sits above the top edge. Growing the container's
 * height therefore uncovers the child from the bottom upward. Its own LayoutParams type carries
 * margins, which layoutChildren reads when placing the child.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshHeaderLayout extends ViewGroup {
    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the container in both directions.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // An unspecified height spec lets the first child take its natural height rather than
            // being limited by this container; only child 0 is measured or laid out.
            final int uSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            final View child = getChildAt(0);
            measureChildWithMargins(child, widthMeasureSpec, 0, uSpec, 0);
        }

        // The container's own size comes from the incoming specs, not from the child's measured
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            // 子view左对齐，底部与容器底部对齐，超出容器高度的部分在顶部被隐藏
            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();
            // The cast needs MarginLayoutParams, which the layout-param factories of this class
            // create.
            final ViewGroup.MarginLayoutParams childLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + childLayoutParams.leftMargin;
            // Places the child's bottom at the container's bottom: with a container height of 50,
            // a child height of 200 and no padding or margin, childTop is -150 and the child's
            // bottom lands at 50.
            int childTop = top + childLayoutParams.topMargin - (childMeasuredHeight - height);
            child.layout(childLeft, childTop, childLeft + childMeasuredWidth, childTop + childMeasuredHeight);
        }
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}

/*
 * Gives a scroll view a rubber-band effect: when its single child is dragged past the top or
 * bottom edge, the child shifts by 60% of the drag and springs back on release. onFinishInflate
 * picks the first child, and onLayout records its resting bounds. dispatchTouchEvent moves that
 * child with layout calls while still passing every event on to normal scrolling. Flings are also
 * made five times faster.
 */
package com.elnenor.datingwalletlib.wallet.customViews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

    private View content;

    /**
     * Resting bounds of the child, refreshed on every layout; both the drag offset and the
     * spring-back are measured from it.
     */
    private Rect originalRect = new Rect();

    private float touchStartY;

    private boolean wasAtTop = false;

    private boolean wasAtBottom = false;

    private boolean pulled = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 是否滑到顶部
     */
    private boolean isAtTop() {
        // Also true when the child is shorter than the visible area plus scroll, so a short child
        // counts as being at both top and bottom.
        return getScrollY() == 0 ||content.getHeight()<(getHeight()+getScrollY());
    }

    /**
     * 是否滑到底部
     */
    private boolean isAtBottom() {
        return content.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                wasAtTop = isAtTop();
                wasAtBottom = isAtBottom();
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (wasAtTop || wasAtBottom) {
                    int curTouchY = (int) (ev.getY() - touchStartY);
                    // The last clause lets a child that fits entirely be pulled either way.
                    // Example: a drag of +50 px gives an offset of 30 px.
                    if ((wasAtTop && curTouchY > 0) || (wasAtBottom && curTouchY < 0) ||(wasAtBottom && wasAtTop)) {
                        int offset = (int) (curTouchY * 0.6f);
                        content.layout(originalRect.left, originalRect.top + offset,
                                originalRect.right, originalRect.bottom + offset);
                        pulled = true;
                    }
                } else {
                    // Until an edge is reached the start point follows the finger, so the pull is
                    // measured from where the edge was first hit.
                    touchStartY = ev.getY();
                    wasAtTop = isAtTop();
                    wasAtBottom = isAtBottom();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled) {
                    // 自动回弹到初始位置的动画
                    TranslateAnimation anim = new TranslateAnimation(0, 0, content.getTop(), originalRect.top);
                    anim.setDuration(300);
                    content.startAnimation(anim);
                    content.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

                    wasAtTop = false;
                    wasAtBottom = false;
                    pulled = false;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY * 5);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (content == null) {
            return;
        }

        originalRect.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
    }
}

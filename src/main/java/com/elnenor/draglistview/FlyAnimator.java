/*
 * Moves a proxy View that carries a bitmap snapshot of another view, so the snapshot appears to
 * fly between positions. Every setter funnels into updatePosition, which centres the proxy on
 * currentX/Y plus translateXBase/YBase and translateX/Y. setPosition also folds offsetX/Y into
 * currentX/Y. animateFrom copies the target's look and size, then either runs the translation down
 * to zero or, with animate off, places the proxy at once; animateTo animates currentX/Y to the
 * target. The constructor creates the proxy hidden and does not attach it to any parent.
 */
package com.elnenor.draglistview;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class FlyAnimator {
    protected float translateXBase, translateYBase;
    protected float offsetX, offsetY;
    protected float translateX, translateY;
    protected float currentX, currentY;
    protected boolean followX = true;

    protected boolean animate = true;//开启动画
    protected View proxyView;

    /**
     * 设置所有元素位置
     */
    protected void updatePosition() {
        // Subtracting half the measured size centres the proxy on the point; this is integer
        // division, so a 101-px-wide proxy shifts left by 50.
        if (this.followX)
            proxyView.setX(currentX + translateXBase + translateX - proxyView.getMeasuredWidth() / 2);
        proxyView.setY(currentY + translateYBase + translateY - proxyView.getMeasuredHeight() / 2);
        proxyView.invalidate();
    }

    public FlyAnimator(Context context) {
        this.proxyView = new View(context);
        this.hide();
    }

    protected void hide() {
        this.proxyView.setVisibility(View.GONE);

    }

    protected void show() {
        this.proxyView.setVisibility(View.VISIBLE);
    }

    protected boolean isFollowX() {
        return followX;
    }

    protected void setFollowX(boolean followX) {
        this.followX = followX;
    }

    protected void setTranslateX(float translateX) {
        this.translateX = translateX;
        this.updatePosition();
    }

    protected void setTranslateY(float translateY) {
        this.translateY = translateY;
        this.updatePosition();
    }

    /**
     * offsetX/Y are added into currentX/Y here and stay in effect for every later call until
     * animateFrom sets them again.
     */
    protected void setPosition(float pos_x, float pos_y) {
        this.currentX = pos_x + offsetX;
        this.currentY = pos_y + offsetY;
        this.updatePosition();
    }

    /**
     * Setters for the properties that animateFrom and animateTo animate.
     */
    public void setAnimationDx(float dx) {
        // ObjectAnimator finds this through the name "AnimationDx", and setAnimationDY through
        // "AnimationDY", so renaming either breaks the animation without a compile error.
        setTranslateX(dx);
    }

    public void setAnimationDY(float dy) {
        setTranslateY(dy);
    }

    /**
     * Reached by the "X"/"Y" animator in animateTo; unlike setPosition, it ignores offsetX.
     */
    public void setX(float x) {
        this.currentX = x;
        this.updatePosition();
    }

    public void setY(float y) {
        this.currentY = y;
        this.updatePosition();
    }

    protected void setAnimate(boolean animate) {
        this.animate = animate;
    }

    boolean isAnimate() {
        return animate;
    }

    float getCurrentX() {
        return currentX;
    }

    float getCurrentY() {
        return currentY;
    }

    View getProxyView() {
        return proxyView;
    }

    /**
     * 设定浮窗背景为指定checker中的快照
     */
    public void setSnapshotBackground(View checker, View view) {
        // Copies checker's current drawing into a same-size bitmap; checker must already have a
        // non-zero size, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(checker.getWidth(), checker.getHeight(), Bitmap.Config.ARGB_8888);
        checker.draw(new Canvas(bitmap));
        if (Build.VERSION.SDK_INT >= 16)
            view.setBackground(new BitmapDrawable(checker.getResources(), bitmap));
        else
            view.setBackgroundDrawable(new BitmapDrawable(checker.getResources(), bitmap));
    }

    /**
     * 调整to的尺寸与from的尺寸一样
     */
    public void matchSize(View from, View to) {
        // Exact measure specs give to the same measured size as from at once, which the centring
        // maths in animateFrom reads next.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(from.getMeasuredWidth(), from.getMeasuredHeight());
        to.setLayoutParams(params);
        to.measure(View.MeasureSpec.makeMeasureSpec(from.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(from.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    /**
     * Empty hooks: animateFrom calls onEnd after preparing the proxy, and animateTo calls onStart
     * before moving it, each with the proxy view, for subclasses to override.
     */
    public void onStart(View anchor) {
    }

    public void onEnd(View anchor) {
    }

    /**
     * 从from飞入anchor
     */
    protected void animateFrom(View from, View to, float ox, float oy) {
        this.show();
        //放置提示图形并调整为to的大小
        setSnapshotBackground(to, proxyView);
        matchSize(to, this.proxyView);
        this.onEnd(this.proxyView);
        float _from_x = 0, _from_y = 0;
        if (from != null) {
            _from_x = from.getX();
            _from_y = from.getY();
        }
        // Target centre is from's position plus to's position, adjusted for any size difference,
        // plus the half width that updatePosition subtracts. For example, with from null, to at X
        // 200 and both widths 100: 0 + 200 - 0 + 50 = 250, so the left edge lands at 200.
        float _to_x = _from_x + to.getX() - (this.proxyView.getMeasuredWidth() - to.getMeasuredWidth()) / 2 + this.proxyView.getMeasuredWidth() / 2;
        float _to_y = _from_y + to.getY() - (this.proxyView.getMeasuredHeight() - to.getMeasuredHeight()) / 2 + this.proxyView.getMeasuredHeight() / 2;//加上这个值是由于setTranslateX的时候会减去它自身控件宽度的1/2，所以需要补充到值上，以便所有元素一致处理。
        // Animated: the translation first puts the proxy's centre on the target, then runs back to
        // 0 over 250 ms, so the proxy ends centred on (ox, oy).
        if (this.animate) {
            this.offsetX = 0;
            this.offsetY = 0;
            this.setPosition(ox, oy);
            this.setTranslateX(_to_x - ox);
            this.setTranslateY(_to_y - oy);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("AnimationDx", translateX, 0),
                    PropertyValuesHolder.ofFloat("AnimationDY", translateY, 0));
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(250);
            animator.start();
        } else {
            // Not animated: the offset holds the whole displacement, e.g. ox 10 and _to_x 250 give
            // offsetX 240, so setPosition puts currentX straight on 250.
            this.offsetX = _to_x - ox;
            this.offsetY = _to_y - oy;
            this.setPosition(ox, oy);
        }
    }

    /**
     * 以动画形式从anchor飞入dst
     */
    protected void animateTo(View from, View to, AnimatorListenerAdapter listener) {
        this.onStart(this.proxyView);
        float _from_x = 0, _from_y = 0;
        if (from != null) {
            _from_x = from.getX();
            _from_y = from.getY();
        }
        float _to_x = _from_x + to.getX() - (this.proxyView.getMeasuredWidth() - to.getMeasuredWidth()) / 2 + this.proxyView.getMeasuredWidth() / 2;
        float _to_y = _from_y + to.getY() - (this.proxyView.getMeasuredHeight() - to.getMeasuredHeight()) / 2 + this.proxyView.getMeasuredHeight() / 2;//加上这个值是由于setTranslateX的时候会减去它自身控件宽度的1/2，所以需要补充到值上，以便所有元素一致处理。
        // Starts from the current currentX/Y, so the proxy moves from wherever it now sits; the
        // listener is added before start.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("X", currentX, _to_x),
                PropertyValuesHolder.ofFloat("Y", currentY, _to_y));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(250);
        animator.addListener(listener);
        animator.start();
    }
}

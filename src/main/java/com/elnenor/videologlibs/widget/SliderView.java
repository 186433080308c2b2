/*
 * Vertical sliding panel: a slide view is moved by translationY across slideDistance, usually the
 * header's height, follows the finger and snaps to open or closed on release.
 * onInterceptTouchEvent decides when a drag begins, onTouchEvent moves the view and reports
 * progress from 0 to 1 through SliderListener, and a GestureDetector supplies the fling speed used
 * on release. setOpenAnimated and the release snap share one ValueAnimator; isAnimating blocks new
 * drags until it ends, and only its end updates isOpen. isSliderInTop makes the open position
 * +slideDistance, otherwise -slideDistance.
 */
package com.elnenor.videologlibs.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

/**
 * 上下滑动面板：面板跟随手指滑动，手指抬起时会自动滑动到最近的状态。
 */
public class SliderView extends RelativeLayout implements GestureDetector.OnGestureListener{
    private View headerView;
    private View slideView;
    private Context context;
    // If the user move finger greater than this value, we think it is dragging.
    private int touchSlop;
    /**
     * Id of the pointer whose Y drives the drag; set to -1 on up or cancel, and replaced by
     * handlePointerUp when that finger lifts.
     */
    private int activePointerId;

    /**
     * True only for the AttributeSet constructors, so onFinishInflate picks children only for
     * views inflated from XML.
     */
    private boolean attrsConstructed = false;
    // Whether the slider is open.
    private boolean isOpen;

    // Has the slider started sliding ?
    private boolean isAnimating;

    // Set once the finger moves beyond the touch slop,
    // touch events are then intercepted by this view.
    private boolean isDragging;


    private boolean canSlide = true;
    // Let the slide control down or top, default is true: top.
    private boolean isSliderInTop = true;
    private GestureDetector gestureDetector;
    /**
     * Vertical fling speed from the last onFling, in pixels per second and positive downward; read
     * on release and reset to 0 after every up or cancel.
     */
    private float flingVelocity;
    /**
     * When false, drags are not intercepted, flings are ignored and setOpenAnimated does nothing.
     */
    private boolean isUiEnable = true;
    private SliderListener listener;

    public interface SliderListener {
        void onProgress(float progress);// 0~1
    }


    // The translation Y of slider view.
    private float translationY;


    // Pre-draw listener, to get the height of the header view.
    private ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Takes the header height at its first predraw and then detaches, so
                    // slideDistance follows the laid-out header even if setHeaderView passed a
                    // different height.
                    if (headerView != null) {
                        slideDistance = headerView.getHeight();
                        headerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return false;
                }
            };

    // The total distance of slide.
    private int slideDistance;
    /**
     * Y of the active pointer at ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures every
     * drag offset from it.
     */
    private float downY;


    public SliderView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public boolean getSliderStatus() {
        return isOpen;
    }

    public boolean getUIEnableStatus() {
        return isUiEnable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Children are read only when the view was inflated: with a single child there is no
        // header, so slideDistance must come from setHeaderView or it stays 0.
        if (attrsConstructed) {
            if (count == 1) {
                slideView = getChildAt(0);
            } else {
                headerView = getChildAt(0);
                slideView = getChildAt(1);
            }
            attachPreDrawListener();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only stores the velocity; the open or close decision is made in onTouchEvent's release
        // case, after gestureDetector has seen the same event.
        if (isUiEnable) {
            flingVelocity = velocityY;
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        int pointerCount = event.getPointerCount();
        // We do not handle more than two pointer event.
        if (isAnimating || !canSlide || pointerCount >= 2 || !isUiEnable) {
            isDragging = false;
            return super.onInterceptTouchEvent(event);
        }
        // Fallback for when the predraw listener has not yet supplied a distance.
        if (slideDistance == 0) {
            if (headerView != null) {
                slideDistance = headerView.getHeight();
            }
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                float y = getPointerY(event);
                // -1 means the active pointer is not part of this event.
                if (y == -1) {
                    return super.onInterceptTouchEvent(event);
                }
                downY = y;
                isDragging = false;
                break;


            case MotionEvent.ACTION_MOVE:
                float yy = getPointerY(event);
                if (activePointerId == -1 || yy == -1) {
                    return super.onInterceptTouchEvent(event);
                }
                // A drag starts after moving touchSlop in either direction, but not if the touch
                // began in the bottom twentieth of the view; with a height of 2000, downY must be
                // at most 1900.
                if (Math.abs(yy - downY) >= touchSlop && downY <= getHeight() - getHeight() / 20)
                    isDragging = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                isDragging = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
        }

        // Once isDragging is true, the rest of the gesture is routed to onTouchEvent.
        return isDragging || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide) {
            return super.onTouchEvent(event);
        }

        final int action = MotionEventCompat.getActionMasked(event);
        // Fed before the switch so that on ACTION_UP onFling has already stored flingVelocity by
        // the time the release case reads it.
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                // Offset from downY; a positive value means the finger moved down.
                float y = getPointerY(event) - downY;
                if (!isOpen) {//如果未打开
                    // Closed in top mode, only downward movement counts and it is clamped to
                    // 0..slideDistance: with slideDistance 400, an offset of 520 gives 400 and
                    // progress 1, while -30 gives 0.
                    if (isSliderInTop) {
                        if (y > 0 && y > slideDistance) {
                            y = slideDistance;
                        }
                        if (y < 0)
                            y = 0;
                    } else {
                        if (y > 0)
                            y = 0;
                        if (y < 0 && y < -slideDistance) {
                            y = -slideDistance;
                        }
                    }
                    if (slideView != null)
                        slideView.setTranslationY(y);
                    if (listener != null) {
                        listener.onProgress(Math.abs(y) * 1.0f / slideDistance);
                    }
                } else {
                    // Open in top mode, only upward movement counts and the view moves back from
                    // slideDistance, floored at 0: an offset of -150 with slideDistance 400 gives
                    // translation 250 and progress 0.625.
                    if (isSliderInTop) {
                        if (y < 0) {
                            float openY = slideDistance - Math.abs(y);
                            if (openY < 0) openY = 0;
                            if (slideView != null)
                                slideView.setTranslationY(openY);
                            if (listener != null) {
                                listener.onProgress(1 - Math.abs(y) * 1.0f / slideDistance);
                            }
                        }
                    } else {
                        // Open in bottom mode, the top-mode case is mirrored: downward movement
                        // moves the view from -slideDistance toward 0.
                        if (y > 0) {
                            float openY = -slideDistance + y;
                            if (openY > 0)
                                openY = 0;
                            if (slideView != null)
                                slideView.setTranslationY(openY);
                            if (listener != null) {
                                listener.onProgress(1 - Math.abs(y) * 1.0f / slideDistance);
                            }
                        }
                    }
                }

                // Consumes the move so the superclass does not also handle it.
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release reads the current translation so the snap animation starts where the
                // finger left the view.
                translationY = slideView.getTranslationY();
                if (!isOpen) {
                    if (isSliderInTop) {
                        // A fast fling toward the other state wins over position: 3000 px/s
                        // downward opens in top mode and upward opens in bottom mode, and the
                        // reverse directions close an open panel.
                        if (flingVelocity >= 3000) {
                            slideTo(true);
                            break;
                        }
                    } else {
                        if (flingVelocity <= -3000) {
                            slideTo(true);
                            break;
                        }
                    }
                } else {
                    if (isSliderInTop) {
                        if (flingVelocity <= -3000) {
                            slideTo(false);
                            break;
                        }
                    } else {
                        if (flingVelocity >= 3000) {
                            slideTo(false);
                            break;
                        }
                    }

                }

                if (isSliderInTop) {
                    // Between the two ends the panel snaps to the nearer one: in top mode with
                    // slideDistance 400 the halfway mark is 200, so 250 opens and 150 closes.
                    if (translationY > 0 && translationY < slideDistance) {
                        slideTo(translationY >= slideDistance >> 1);
                        break;
                    }
                    // Exactly at an end no animation runs, so isOpen and progress are set here
                    // directly.
                    if (slideDistance == translationY) {
                        isOpen = true;
                        if (listener != null) {
                            listener.onProgress(1);
                        }
                    } else {
                        isOpen = false;
                        if (listener != null) {
                            listener.onProgress(0);
                        }
                    }
                } else {
                    if (translationY < 0 && translationY > -slideDistance) {
                        // In bottom mode with slideDistance 400, a translation of -250 is not
                        // above -200, so the panel opens, while -150 closes it.
                        slideTo(!(translationY > -(slideDistance >> 1)));
                        break;
                    }
                    if (translationY == -slideDistance) {
                        isOpen = true;
                        if (listener != null) {
                            listener.onProgress(1);
                        }
                    } else {
                        isOpen = false;
                        if (listener != null) {
                            listener.onProgress(0);
                        }
                    }
                }
                break;
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared so a fling from this gesture cannot decide the next release.
            flingVelocity = 0;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置面板是否可滑动
     *
     * @param canSlide 是：true
     */
    public void setIsCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    /**
     * 滑动方向的设置
     *
     * @param isSliderInTop 上拉：true
     */
    public void setIsSliderInTop(boolean isSliderInTop) {
        this.isSliderInTop = isSliderInTop;
    }

    public void setSliderListener(SliderListener listener) {
        this.listener = listener;
    }

    /**
     * 设置面板是否打开
     *
     * @param isOpen 打开：true
     */
    public void setSliderOpenOrNot(boolean isOpen) {
        // Uses the animated path with 300 ms, so it has no effect while the UI is disabled or the
        // panel is already in the requested state.
        setOpenAnimated(isOpen, 300);
    }

    /**
     * 设置面板内容View
     *
     * @param slideView 内容View
     */
    public void setSliderView(View slideView) {
        // Replaces only the reference to the view that moves; the view is not added as a child
        // here.
        this.slideView = slideView;
    }

    /**
     * 是否响应UI事件的设置
     *
     * @param uiEnable 响应：true
     */
    public void setUIEnable(boolean uiEnable) {
        isUiEnable = uiEnable;
    }

    private void init() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        new Scroller(context);

        gestureDetector = new GestureDetector(context, this);//获取手势检测对象
    }

    public void setOpenAnimated(boolean isOpen, int duration) {
        // Nothing happens when the target already equals isOpen or the UI is disabled.
        if (this.isOpen != isOpen && isUiEnable) {// 必须与原状态相反，否则无意义
            startSlideAnimation(isOpen, duration);
        }

    }


    private void handlePointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // The handoff picks index 1 or 0, assuming at most two pointers, which matches the
            // intercept rule that rejects two or more.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * 设置里面的头部布局
     *
     * @param headerView
     */
    public void setHeaderView(View headerView, ViewGroup.LayoutParams params, int height) {
        // The header goes to index 0 so it sits beneath later children; the given height sets
        // slideDistance at once, and the predraw listener then replaces it with the measured
        // height.
        if (headerView != null) {
            this.headerView = headerView;
            attachPreDrawListener();
            addView(headerView, 0, params);
        }
        // Set even when headerView is null, so the height alone can define the slide distance.
        slideDistance = height;// 滑动距离（像素）
    }

    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        attrsConstructed = true;
    }


    // Start slide animation, trigger by the slide action.
    private void startSlideAnimation(boolean isOpen, int duration) {

        if (slideDistance == 0) {
            if (headerView != null) {
                slideDistance = headerView.getHeight();
            }
        }

        // The start point is the opposite end from the target, so the animation always covers the
        // whole distance rather than starting from the current translation.
        if (isSliderInTop) {
            if (isOpen) {
                translationY = 0;
            } else {
                translationY = slideDistance;
            }
        } else {
            if (isOpen) {
                translationY = 0;
            } else {
                translationY = -slideDistance;
            }
        }

        ValueAnimator slideAnimator = createSlideAnimator(isOpen);
        // Overrides the 300 ms default set in createSlideAnimator.
        slideAnimator.setDuration(duration);
        slideAnimator.start();

    }


    public void attachPreDrawListener() {
        // The listener removes itself after one predraw, so calling this again measures the header
        // once more.
        if (headerView != null) {
            headerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    // Get the Y in the current pointer Id.
    private float getPointerY(MotionEvent event) {
        // Returns -1 as the marker for a pointer that is not found in this event.
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return event.getY(pointerIndex);
    }

    // Scroll to the target slide status.
    private void slideTo(boolean isOpen) {
        // Starts from the translationY field, which the release handler has just set.
        createSlideAnimator(isOpen).start();
    }


    // Create slide animator, just by the final open status.
    private ValueAnimator createSlideAnimator(final boolean isOpen) {
        ValueAnimator slideAnimator;
        // Top mode animates to slideDistance when opening and bottom mode to -slideDistance;
        // closing always ends at 0.
        if (isSliderInTop) {
            slideAnimator = ValueAnimator.ofFloat(translationY,
                    isOpen ? slideDistance : 0);
        } else {
            slideAnimator = ValueAnimator.ofFloat(translationY,
                    isOpen ? -slideDistance : 0);
        }
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) animation.getAnimatedValue();
                if (slideView != null) {
                    slideView.setTranslationY(y);
                }

                if (listener != null) {
                    if (isSliderInTop) {
                        // Top-mode values run from 0 to slideDistance and bottom-mode values from
                        // 0 to -slideDistance, so both formulas yield 0 to 1.
                        listener.onProgress(y / slideDistance);
                    } else {
                        listener.onProgress(Math.abs(y) / slideDistance);
                    }
                }


            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // isOpen changes only here, when the animation finishes, so it keeps its old value
                // for the whole slide.
                isAnimating = false;
                isDragging = false;
                if (isOpen) {
                    SliderView.this.isOpen = true;
                } else {
                    SliderView.this.isOpen = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return slideAnimator;
    }
}

/*
 * Lets the user drag one child view vertically to reveal or hide a header band of slideHeight
 * pixels: downward to a translation of slideHeight when sliderInTop is true, upward to minus
 * slideHeight otherwise. onInterceptTouchEvent records the start Y and takes over the gesture once
 * it passes the touch slop; onTouchEvent then moves the slide view with the finger and, on
 * release, either follows a fast fling or snaps to the nearer end through a ValueAnimator.
 * Position changes are reported to the SliderListener, if set, as a 0-to-1 progress, and the open
 * flag changes only on a release that needs no animation or when an animation ends.
 */
package com.elnenor.album.customview;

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
 * Implements OnGestureListener only to read fling speed through gestureDetector; the other
 * callbacks do nothing.
 */
public class SliderView extends RelativeLayout implements GestureDetector.OnGestureListener {
    private Context context;
    private View headerView;
    private View slideView;
    /**
     * Minimum vertical travel in pixels, from ViewConfiguration, before an intercepted touch
     * counts as a drag.
     */
    private int touchSlop;
    /**
     * Id of the pointer whose Y drives the drag; set to -1 on up or cancel, which makes move
     * handling in onInterceptTouchEvent fall back to the default.
     */
    private int activePointerId;
    /**
     * Y of the active pointer at ACTION_DOWN; drag offsets in onTouchEvent are measured from it,
     * not from the slop point, so the first dragged frame already includes the slop distance.
     */
    private float downY;
    /**
     * True once the gesture is intercepted; while true onInterceptTouchEvent keeps returning true
     * so later events go to onTouchEvent.
     */
    private boolean dragging;
    private boolean canSlide;
    /**
     * Translation captured at release, or the forced start set by animateToOpen;
     * createSlideAnimator animates from this value.
     */
    private float currentOffset;
    /**
     * Whether the slide view rests at its open end; decides which drag direction and which fling
     * sign onTouchEvent acts on.
     */
    private boolean open;
    /**
     * True between animation start and end; blocks interception so a new drag cannot begin
     * mid-animation.
     */
    private boolean animating;
    /**
     * Travel in pixels for a full open; taken from the header height or from addHeaderView, and
     * the divisor of every reported progress.
     */
    private int slideHeight;
    private GestureDetector gestureDetector;
    /**
     * Vertical fling speed in pixels per second from onFling, read on release and cleared at the
     * end of onTouchEvent.
     */
    private float flingVelocity;
    private boolean uiEnabled = true;
    private SliderListener listener;
    /**
     * True only for views built by the XML constructors; onFinishInflate picks children only then.
     */
    private boolean fromXml = false;
    /**
     * True: the view slides down to open; false: it slides up, using negative translations.
     */
    private boolean sliderInTop = true;

    /**
     * Takes the header's laid-out height as slideHeight just before it is drawn, then unregisters
     * itself; returning false cancels that one draw pass.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (headerView != null) {
                slideHeight = headerView.getHeight();
                headerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
            return false;
        }
    };

    /**
     * Built in code: fromXml stays false, so onFinishInflate will not pick children; callers set
     * them through setSliderView and addHeaderView.
     */
    public SliderView(@NonNull Context context) {
        super(context);
        this.context = context;
        canSlide = true;
        init();
    }

    public boolean getSliderStatus() {
        return open;
    }

    public boolean getUIEnableStatus() {
        return this.uiEnabled;
    }

    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two-argument constructor also ends here, so every inflated view has fromXml true.
     */
    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        canSlide = true;
        init();
        fromXml = true;
    }

    /**
     * With one child it slides with no header, and slideHeight stays 0 unless passed through
     * addHeaderView; with more, child 0 is the header and child 1 slides.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        if (!fromXml) {
            return;
        }
        if (childCount == 1) {
            slideView = getChildAt(0);
        } else {
            headerView = getChildAt(0);
            slideView = getChildAt(1);
        }
        observeHeader();
    }

    public void setIsCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void setIsSliderInTop(boolean isSliderInTop) {
        this.sliderInTop = isSliderInTop;
    }

    /**
     * Records only the vertical speed, and only while the UI is enabled.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!uiEnabled)
            return false;
        flingVelocity = velocityY;
        return true;
    }

    /**
     * Inspects touches only when not animating, slidable, single-finger and enabled; otherwise it
     * clears dragging and defers to RelativeLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        if (!animating && canSlide && pointerCount < 2 && uiEnabled) {
            // Fills slideHeight lazily when the pre-draw listener has not run yet.
            if (slideHeight == 0 && headerView != null) {
                slideHeight = headerView.getHeight();
            }
            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_DOWN: {
                    this.activePointerId = ev.getPointerId(0);
                    float y = getPointerY(ev);
                    // -1 means the active pointer is missing from this event.
                    if (y == -1) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    downY = y;
                    dragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float y = getPointerY(ev);
                    if (activePointerId == -1 || y == -1) {
                        return super.onInterceptTouchEvent(ev);
                    }

                    float dy = y - downY;
                    // Only start dragging when the touch did not begin in the bottom twentieth of the view
                    if (Math.abs(dy) >= touchSlop && downY <= getHeight() - getHeight() / 20) {
                        dragging = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    handlePointerUp(ev);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    activePointerId = -1;
                    dragging = false;
                    break;
                }
            }

            return dragging || super.onInterceptTouchEvent(ev);
        }
        dragging = false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlide) {
            return super.onTouchEvent(ev);
        }
        int actionMasked = MotionEventCompat.getActionMasked(ev);
        // Must run before the switch: on ACTION_UP the detector calls onFling, which sets the
        // flingVelocity the release branch tests.
        gestureDetector.onTouchEvent(ev);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (sliderInTop) {
                    // Top mode, closed: offset is clamped to 0..slideHeight. Example slideHeight
                    // 300: a 120 px downward drag gives translation 120 and progress 0.4; 400 px
                    // stops at 300 with progress 1; upward drags stay at 0.
                    float offset = getPointerY(ev) - downY;
                    if (!open) {
                        if (offset > 0 && offset > slideHeight) {
                            offset = slideHeight;
                        }
                        if (offset < 0) {
                            offset = 0;
                        }
                        if (slideView != null) {
                            slideView.setTranslationY(offset);
                        }
                        if (listener != null) {
                            listener.onProgress(Math.abs(offset) * 1.0f / slideHeight);
                        }
                    } else {
                        // Top mode, open: only upward drags count and downward ones are ignored.
                        // Example slideHeight 300, offset -120: translation 180, progress 0.6.
                        if (offset < 0) {
                            float newOffset = slideHeight - Math.abs(offset);
                            if (newOffset < 0) {
                                newOffset = 0;
                            }
                            if (slideView != null) {
                                slideView.setTranslationY(newOffset);
                            }
                            if (listener != null) {
                                listener.onProgress(1 - Math.abs(offset) * 1.0f / slideHeight);
                            }
                        }
                    }
                } else {
                    // Bottom mode mirrors the top with translations from 0 down to -slideHeight.
                    // Example slideHeight 300, closed, offset -120: translation -120, progress
                    // 0.4.
                    float offset = getPointerY(ev) - downY;
                    if (!open) {
                        if (offset > 0) {
                            offset = 0;
                        }
                        if (offset < 0 && offset < -slideHeight) {
                            offset = -slideHeight;
                        }
                        if (slideView != null) {
                            slideView.setTranslationY(offset);
                        }
                        if (listener != null) {
                            listener.onProgress(Math.abs(offset) * 1.0f / slideHeight);
                        }
                    } else {
                        // Bottom mode, open: only downward drags count; offset 120 with
                        // slideHeight 300 gives translation -180 and progress 0.6.
                        if (offset > 0) {
                            float newOffset = -slideHeight + offset;
                            if (newOffset > 0) {
                                newOffset = 0;
                            }
                            if (slideView != null) {
                                slideView.setTranslationY(newOffset);
                            }
                            if (listener != null) {
                                listener.onProgress(1 - Math.abs(offset) * 1.0f / slideHeight);
                            }
                        }
                    }
                }
                // Consumes every move and returns before the shared cleanup at the end of the
                // method.
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Reads the slide view without a null check, so slideView must be set before a
                // drag ends.
                currentOffset = slideView.getTranslationY();
                // A fling of at least 3000 px/s in the opening direction opens from wherever the
                // view is, skipping the halfway rule; when open, the opposite sign closes it.
                if (!open) {
                    if (sliderInTop) {
                        if (flingVelocity >= 3000) {
                            animateSlide(true);
                            break;
                        }
                    } else {
                        if (flingVelocity <= -3000) {
                            animateSlide(true);
                            break;
                        }
                    }
                } else {
                    if (sliderInTop) {
                        if (flingVelocity <= -3000) {
                            animateSlide(false);
                            break;
                        }
                    } else {
                        if (flingVelocity >= 3000) {
                            animateSlide(false);
                            break;
                        }
                    }
                }
                // Without a qualifying fling, a view between the ends snaps to the nearer one.
                // Example slideHeight 300: a release at 140 is below 150 and closes; at 150 it
                // opens.
                if (sliderInTop) {
                    if (currentOffset > 0 && currentOffset < slideHeight) {
                        if (currentOffset < (slideHeight >> 1))
                            animateSlide(false);
                        else
                            animateSlide(true);
                        break;
                    }
                    // A release at an end sets open at once, with no animation; exact float
                    // equality holds because the drag clamps to that exact value.
                    if (slideHeight == currentOffset) {
                        open = true;
                        if (listener != null) {
                            listener.onProgress(1);
                        }
                    } else {
                        open = false;
                        if (listener != null) {
                            listener.onProgress(0);
                        }
                    }
                } else {
                    // Example slideHeight 300: a release at -140 is above -150 and closes; at -150
                    // it opens.
                    if (currentOffset < 0 && currentOffset > -slideHeight) {
                        if (currentOffset > -(slideHeight >> 1))
                            animateSlide(false);
                        else
                            animateSlide(true);
                        break;
                    }
                    if (currentOffset == -slideHeight) {
                        open = true;
                        if (listener != null) {
                            listener.onProgress(1);
                        }
                    } else {
                        open = false;
                        if (listener != null) {
                            listener.onProgress(0);
                        }
                    }
                }
            }
        }

        // Clears the fling speed so a later release without a fling cannot reuse it.
        flingVelocity = 0;
        return super.onTouchEvent(ev);
    }

    /**
     * Caches the platform touch slop and wires the gesture detector to this view's callbacks.
     */
    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        new Scroller(context);
        gestureDetector = new GestureDetector(context, this);
    }

    public void setSliderListener(SliderListener listener) {
        this.listener = listener;
    }

    public void setSliderOpenOrNot(boolean isOpen) {
        slideOpen(isOpen, 300);
    }

    public void setSliderView(View slideView) {
        this.slideView = slideView;
    }

    public void setUIEnable(boolean enable) {
        this.uiEnabled = enable;
    }

    /**
     * Does nothing when already in the requested state or when the UI is disabled; canSlide is not
     * checked, so code can still move a view users cannot drag.
     */
    public void slideOpen(boolean isOpen, int duration) {
        if (this.open != isOpen && uiEnabled) {
            animateToOpen(isOpen, duration);
        }
    }

    /**
     * When the tracked finger lifts, switches to the pointer at index 1 if index 0 lifted,
     * otherwise to index 0.
     */
    private void handlePointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Inserts the header as child 0, drawn beneath later children, and uses the given slideHeight
     * until the pre-draw listener replaces it with the header's height; a null header only sets
     * slideHeight.
     */
    public void addHeaderView(View headerView, ViewGroup.LayoutParams layoutParams, int slideHeight) {
        if (headerView != null) {
            this.headerView = headerView;
            observeHeader();
            addView(headerView, 0, layoutParams);
        }
        this.slideHeight = slideHeight;
    }

    /**
     * Always runs a full stroke: the start is forced to the opposite end, so opening starts at 0
     * and closing at slideHeight or -slideHeight, whatever the current translation; the given
     * duration replaces the 300 ms default.
     */
    private void animateToOpen(final boolean open, int duration) {
        if (slideHeight == 0 && headerView != null) {
            slideHeight = headerView.getHeight();
        }

        if (sliderInTop) {
            if (open) {
                currentOffset = 0;
            } else {
                currentOffset = slideHeight;
            }
        } else {
            if (open) {
                currentOffset = 0;
            } else {
                currentOffset = -slideHeight;
            }
        }
        ValueAnimator animator = createSlideAnimator(open);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Registers the pre-draw listener that takes slideHeight from the header's height.
     */
    public void observeHeader() {
        if (headerView != null)
            headerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Returns the active pointer's Y, or -1 when its id is absent from the event, which callers
     * treat as no position.
     */
    private float getPointerY(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return ev.getY(pointerIndex);
    }

    /**
     * Animates from the current currentOffset over the default 300 ms.
     */
    private void animateSlide(boolean sliderOpen) {
        ValueAnimator animator = createSlideAnimator(sliderOpen);

        animator.start();
    }

    /**
     * Builds, without starting, an animator from currentOffset to the open end or 0. Each frame
     * sets the translation and reports the absolute value divided by slideHeight, so progress runs
     * 0 to 1 in both modes.
     */
    private ValueAnimator createSlideAnimator(final boolean open) {

        ValueAnimator animator;
        if (sliderInTop) {
            animator = ValueAnimator.ofFloat(currentOffset, open ? slideHeight : 0);
        } else {
            animator = ValueAnimator.ofFloat(currentOffset, open ? -slideHeight : 0);
        }

        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (slideView != null) {
                    slideView.setTranslationY(value);
                }
                if (listener != null) {
                    if (sliderInTop)
                        listener.onProgress(value / slideHeight);
                    else
                        listener.onProgress(Math.abs(value) / slideHeight);
                }
            }
        });
        // Only the end callback commits the open flag and clears dragging; animating stays true
        // from start to end.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                dragging = false;
                if (open) {
                    SliderView.this.open = true;
                } else {
                    SliderView.this.open = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }
        });
        return animator;
    }

    /**
     * The remaining gesture callbacks consume nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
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
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Receives the fraction of slideHeight revealed: 0 closed, 1 open, with values in between
     * during drags and animations.
     */
    public interface SliderListener {
        public void onProgress(float progress);
    }
}

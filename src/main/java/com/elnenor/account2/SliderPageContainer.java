/*
 * Holds the current login page, plus one incoming page, in a FrameLayout and moves them
 * horizontally by one screen width using 300 ms translationX animations. switchPage swaps pages:
 * the incoming page starts off-screen, both pages slide together, and at the end the old page is
 * removed and the incoming one becomes current. showPage slides only the incoming page over the
 * current one and keeps it as incomingPage. It stays there until dismissIncomingPage slides it out
 * to the right and removes it. While an animator runs, the animating flag makes switchPage and
 * showPage ignore new calls.
 */
package com.elnenor.account2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.account2.base.ILoginRegister;
import com.elnenor.account2.base.LoginRegisterBaseView;

public class SliderPageContainer extends FrameLayout {

    /**
     * The page sliding in or shown on top; a swap or a dismissal clears it when it ends.
     */
    private LoginRegisterBaseView incomingPage;
    private LoginRegisterBaseView currentPage;

    private FrameLayout.LayoutParams pageParams;
    /**
     * Slide distance in pixels, read once at construction.
     */
    private int screenWidth;

    /**
     * True from an animator's start callback to its end callback.
     */
    private boolean animating;
    /**
     * Forward page count: 1 after the first NORMAL page, plus 1 per forward swap, minus 1 per
     * backward swap. Overlay slides leave it unchanged.
     */
    private int pagePos;

    public SliderPageContainer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Moves the overlay page right by one screen width from wherever it sits, then removes it and
     * clears incomingPage; the page beneath does not move. Example with screenWidth 1080: an
     * overlay at translation 0 moves from 0 to 1080, which puts it off the right edge.
     */
    private ValueAnimator getOverRidRemoveAnimator() {
        float startX = 0;
        if (incomingPage != null) {
            startX = incomingPage.getTranslationX();
        }
        // The start is captured once, so each frame adds the animated offset to a fixed base
        // instead of compounding it.
        final float finalStartX = startX;
        ValueAnimator animator = ValueAnimator.ofFloat(0, screenWidth);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                if (incomingPage != null) {
                    incomingPage.setTranslationX(tx + finalStartX);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                removeView(incomingPage);
                incomingPage = null;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * The width comes from ShareData, not from this view's measured width, so it is known from
     * construction on.
     */
    private void readScreenWidth() {
        screenWidth = ShareData.getScreenW();
    }

    public SliderPageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderPageContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readScreenWidth();
    }

    /**
     * NORMAL only places a first page, with no animation, and does nothing once a current page
     * exists. LEFT and RIGHT need a current page, because the swap animator reads its translation.
     */
    public void switchPage(LoginRegisterBaseView page, ILoginRegister.ViewPosition position) {
        if (page == null || animating) {
            return;
        }
        pageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        switch (position) {
            case NORMAL:
                if (currentPage == null) {
                    currentPage = page;
                    pagePos++;
                    addView(page, pageParams);
                }
                break;
            // The new page starts one width off the left edge, e.g. at -1080. Both pages then move
            // by 0 to +1080, so the old page leaves on the right.
            case LEFT:
                incomingPage = page;
                incomingPage.setTranslationX(-screenWidth);
                addView(incomingPage, pageParams);
                startSlide(false, true);
                break;
            // Example with screenWidth 1080: the new page starts at 1080 and both pages move by 0
            // to -1080. The current page ends at -1080 and the new one at 0.
            case RIGHT:
                incomingPage = page;
                incomingPage.setTranslationX(screenWidth);
                addView(incomingPage, pageParams);
                startSlide(true, true);
                break;
        }
    }

    public void dismissIncomingPage() {
        getOverRidRemoveAnimator().start();
    }

    /**
     * Places pages the same way switchPage does, but LEFT and RIGHT run the slide-only animator.
     * The current page stays in place underneath, and the incoming page is not promoted to
     * current.
     */
    public void showPage(LoginRegisterBaseView page, ILoginRegister.ViewPosition position) {
        if (page == null || animating) {
            return;
        }
        pageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        switch (position) {

            case NORMAL:
                if (currentPage == null) {
                    currentPage = page;
                    pagePos++;
                    addView(page, pageParams);
                }
                break;
            case LEFT:
                incomingPage = page;
                incomingPage.setTranslationX(-screenWidth);
                addView(incomingPage, pageParams);
                startSlide(false, false);
                break;
            case RIGHT:
                incomingPage = page;
                incomingPage.setTranslationX(screenWidth);
                addView(incomingPage, pageParams);
                startSlide(true, false);
                break;
        }
    }

    public void resumeViews() {
        if (currentPage != null) {
            currentPage.onHide();
        }
        if (incomingPage != null) {
            incomingPage.onHide();
        }
    }

    public void pauseViews() {
        if (currentPage != null) {
            currentPage.onShow();
        }
        if (incomingPage != null) {
            incomingPage.onShow();
        }
    }

    /**
     * isForword true moves both pages left and raises pagePos at the end; false moves them right
     * and lowers it. This is the step that reads currentPage's translation, which is why a swap
     * needs a current page.
     */
    private ValueAnimator createSwapAnimator(boolean isForword) {
        float startTrCur = currentPage.getTranslationX();
        float startTrInc = 0;
        if (incomingPage != null) {
            startTrInc = incomingPage.getTranslationX();
        }
        final float finalStartTrCur = startTrCur;
        final float finalStartTrInc = startTrInc;
        ValueAnimator animator = ValueAnimator.ofFloat(0, isForword ? -screenWidth : screenWidth);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                if (currentPage != null) {
                    currentPage.setTranslationX(finalStartTrCur + tx);
                }
                if (incomingPage != null) {
                    incomingPage.setTranslationX(finalStartTrInc + tx);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The old page is removed before incomingPage is promoted. Clearing incomingPage
                // afterwards leaves only the promoted page in the container's fields.
                removeView(currentPage);
                currentPage = incomingPage;
                incomingPage = null;
                if (isForword) {
                    pagePos++;
                } else {
                    pagePos--;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    public int getCurPagePos() {
        return pagePos;
    }

    /**
     * isSwap chooses the two-page swap over the overlay slide. isOverride sets the direction: true
     * moves content left as a page enters from the right.
     */
    private void startSlide(boolean isOverride, boolean isSwap) {
        ValueAnimator animator;
        if (isSwap) {
            animator = createSwapAnimator(isOverride);
        } else {
            animator = createSlideAnimator(isOverride);
        }
        animator.start();
    }

    /**
     * Moves only incomingPage, by one width from its start, e.g. from 1080 to 0 for an entry from
     * the right. The end callback only clears animating, so the page stays attached as
     * incomingPage.
     */
    private ValueAnimator createSlideAnimator(boolean isForword) {
        float start = 0;
        if (incomingPage != null) {
            start = incomingPage.getTranslationX();
        }
        final float finalStart = start;
        ValueAnimator animator = ValueAnimator.ofFloat(0, isForword ? -screenWidth : screenWidth);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                if (incomingPage != null) {
                    incomingPage.setTranslationX(tx + finalStart);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }
}

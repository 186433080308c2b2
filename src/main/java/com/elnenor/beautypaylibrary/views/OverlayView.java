/*
 * Shows an inflated layout over a parent view with a fading backdrop and a content panel that
 * drops in from above with a small bounce. show attaches the root to the parent and starts the
 * entry animations. A tap on the backdrop closes the soft keyboard and calls hide, which fades the
 * backdrop, slides the content down and detaches the root when that slide ends. prepare does
 * nothing here, so show alone is enough, and both directions reuse the same inflated root so the
 * overlay can be shown and hidden repeatedly.
 */
package com.elnenor.beautypaylibrary.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class OverlayView extends BaseOverlay implements View.OnClickListener {
    /**
     * layoutId names the layout to inflate; containerId names the view inside it that slides.
     */
    int layoutId;
    int containerId;
    private ViewGroup contentView;
    private LayoutInflater inflater;
    private View rootView;
    private ViewGroup parentView;
    /**
     * Changes at the start of show and hide, not when their animations finish, so it reflects the
     * requested state.
     */
    private boolean showing;
    private RelativeLayout container;

    private AnimationCallback animationCallback;
    private DismissCallback dismissCallback;
    /**
     * Inflation happens during construction, so context, layoutId and containerId must be set on
     * the Builder before build.
     */
    OverlayView(Builder builder) {
        inflater = LayoutInflater.from(builder.context);
        this.layoutId = builder.layoutId;
        this.containerId = builder.containerId;
        this.parentView = builder.parent;
        inflateView();
    }

    private View inflateView() {
        rootView = inflater.inflate(this.layoutId, null);
        // The inflated root must be a ViewGroup whose first child is a RelativeLayout; that child
        // is the backdrop that fades and dismisses on tap.
        container = (RelativeLayout) ((ViewGroup) rootView).getChildAt(0);
        // A click listener makes the root clickable, so taps land on the overlay instead of the
        // views beneath it.
        rootView.setOnClickListener(this);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    // The keyboard is closed with the tapped view's window token before the
                    // overlay starts hiding.
                    hideKeyboard(v);
                    hide();
                }
            }
        });
        contentView= rootView.findViewById(this.containerId);
        return rootView;
    }


    @Override
    public void prepare(Activity activity) {

    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show() {
        showing = true;
        // addView throws for a view that already has a parent, so the root is first detached from
        // any previous one.
        if(rootView.getParent() != null && ((ViewGroup) rootView.getParent()).indexOfChild(rootView) != -1)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        parentView.addView(rootView);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        container.setAnimation(alphaAnimation);

        // The first slide runs from one parent height above to a tenth below the resting place,
        // and the second adds a shift a tenth back up, so the panel overshoots and settles: in a
        // 1000 px parent, -1000 to +100, then -100 more to end at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0.1f);
        translateAnimation.setDuration(250);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -0.1f);
        translateAnimation2.setDuration(50);
        AnimationSet set2 = new AnimationSet(true);
        set2.setFillAfter(true);
        set2.addAnimation(translateAnimation);
        set2.addAnimation(translateAnimation2);
        // The start offset holds back the upward correction so the overshoot shows first.
        translateAnimation2.setStartOffset(250);
        set2.setDuration(300);
        // Giving the content its own listener keeps taps on it from reaching the backdrop, which
        // would hide the overlay.
        contentView.setOnClickListener(this);
        // Clearing a running animation reports its end to its listener, so the listener is dropped
        // first; otherwise a hide still in progress would remove the root that was just added
        // above.
        Animation running = contentView.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        contentView.clearAnimation();
        contentView.setAnimation(set2);
        rootView.setBackgroundColor(0x00000000);
        set2.start();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView() {
        return this.rootView;
    }

    /**
     * Does nothing if the input method service is unavailable; flag 0 hides the keyboard however
     * it was opened.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void hide() {

        // The dismiss callback fires at once, before the exit animation has run.
        if(dismissCallback!= null){
            dismissCallback.onDismiss();
        }
        showing = false;

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        container.setAnimation(alphaAnimation);
        // Y moves from 0 to 1 parent height, so the content slides fully down out of view;
        // fill-after keeps it there until removal.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        contentView.clearAnimation();
        contentView.setAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animationCallback != null) {
                    animationCallback.start();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The root is removed only after the slide ends, so the exit stays visible; the
                // animation callback is told afterwards.
                if (((ViewGroup) rootView.getParent()).indexOfChild(rootView) != -1)
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                if(animationCallback!= null){
                    animationCallback.onDismissed();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Collects the constructor inputs; parent is used only when show attaches the root.
     */
    public static class Builder{
        Context context;
        int layoutId;
        int containerId;
        ViewGroup parent;


        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public OverlayView build(){
            return new OverlayView(this);
        }
    }

    public interface AnimationCallback{
        void start();
        void onDismissed();
    }

    public interface DismissCallback{
        void onDismiss();
    }
    }

/*
 * Shows a layout over a parent view with a darkened snapshot of the activity as its backdrop.
 * prepare captures the window's decor view through its drawing cache and hands the bitmap to
 * showWithBlur, which filters and tints it, sets it as the backdrop, attaches the inflated root to
 * the parent, fades the backdrop in and slides the content down from above. hide fades the
 * backdrop out, slides the content down out of the parent and detaches the root once that slide
 * ends. show() does nothing here, so prepare or showWithBlur is the way in.
 */
package com.elnenor.beautypaylibrary.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import image.effect.util.CommonUtils;

public class BlurredOverlayView extends BaseOverlay implements View.OnClickListener {
    /**
     * Resource ids copied from the Builder: layoutId is the inflated layout, containerId the view
     * inside it that holds the sliding content.
     */
    int layoutId;
    int containerId;
    private ViewGroup contentView;
    private LayoutInflater inflater;
    private View rootView;
    private ViewGroup parentView;
    /**
     * Set true at the start of showWithBlur and false at the start of hide, before either
     * animation runs.
     */
    private boolean showing;
    private RelativeLayout container;

    private AnimationCallback animationCallback;
    private DismissCallback dismissCallback;
    /**
     * The layout is inflated during construction, so context, layoutId and containerId must be set
     * on the Builder before build.
     */
    BlurredOverlayView(Builder builder) {
        inflater = LayoutInflater.from(builder.context);
        this.layoutId = builder.layoutId;
        this.containerId = builder.containerId;
        this.parentView = builder.parent;
        inflateView();
    }

    private View inflateView() {
        // Inflated without a parent; it is attached to parentView only when shown.
        rootView = inflater.inflate(this.layoutId, null);
        // The layout's root must be a ViewGroup whose first child is a RelativeLayout; that child
        // is the backdrop that fades and holds the tinted snapshot.
        container = (RelativeLayout) ((ViewGroup) rootView).getChildAt(0);
        // A click listener makes the root clickable, so taps on the overlay are consumed rather
        // than passed to views beneath it.
        rootView.setOnClickListener(this);
        // A tap on the backdrop dismisses the overlay while it is showing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    hide();
                }
            }
        });
        contentView= rootView.findViewById(this.containerId);
        return rootView;
    }


    @Override
    public void prepare(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // With the drawing cache enabled, getDrawingCache returns a bitmap of the current window
        // content.
        view.setDrawingCacheEnabled(true);
        Bitmap b = view.getDrawingCache();
        showWithBlur(b);

    }

    @Override
    public boolean isShowing() {
        return showing;
    }


    @Override
    public void show() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView() {
        return this.rootView;
    }

    public void showWithBlur(Bitmap bitmap) {
        // The snapshot goes through CommonUtils.changeBitmap with 100, then is tinted a
        // translucent black so the content stands out against it.
        Bitmap newBitmap = CommonUtils.changeBitmap(bitmap, 100);

        String blackColor = "#4D000000";
        newBitmap = BitmapTinter.tint(newBitmap, blackColor);
        container.setBackgroundDrawable(new BitmapDrawable(newBitmap));

        showing = true;
        // addView throws if the view already has a parent, so the root is detached from wherever
        // it sits first.
        if(rootView.getParent() != null && ((ViewGroup) rootView.getParent()).indexOfChild(rootView) != -1)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        parentView.addView(rootView);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        container.setAnimation(alphaAnimation);

        // Y moves from -1 to 0 parent heights: in an 800 px tall parent the content starts at -800
        // px and ends in place.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);
        AnimationSet set2 = new AnimationSet(true);
        set2.setFillAfter(true);
        set2.addAnimation(translateAnimation);
        set2.setDuration(300);
        // Giving the content its own listener keeps taps on it from reaching the backdrop, which
        // would hide the overlay.
        contentView.setOnClickListener(this);
        contentView.clearAnimation();
        contentView.setAnimation(set2);
        rootView.setBackgroundColor(0x00000000);
        alphaAnimation.start();
        set2.start();

    }

    @Override
    public void hide() {
        // The dismiss callback fires at once, before the exit animation starts.
        if(dismissCallback!= null){
            dismissCallback.onDismiss();
        }
        showing = false;



        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        container.setAnimation(alphaAnimation);
        alphaAnimation.start();

        // Y moves from 0 to 1 parent height, so the content slides down out of view; fill-after
        // holds it there until the root is removed.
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
                // animation callback hears of it after removal.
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
     * Collects the constructor inputs; parent is needed only when the overlay is shown.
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

        public BlurredOverlayView build(){
            return new BlurredOverlayView(this);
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

/*
 * Builds a rounded dark box with a LoadingView centered in it, which attaches itself to a given
 * parent, fades in, then rotates the spinner. On hide it fades out before removing itself. show
 * and showAtBottom attach it only while it has no parent, so repeated calls do not add it twice.
 * animateAlpha is the shared step: after a fade-in it starts the rotation; after a fade-out it
 * detaches the view, stops and resets the rotation, and clears the visible flag.
 */
package com.elnenor.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.strategy.widget.LoadingView;

public class ManCameraProgressbar extends RelativeLayout
{
	private GradientDrawable background;
	private ViewGroup parentView;
	private LoadingView loadingView;


	/**
	 * This is set true as soon as a show method attaches the view, but false only when the
	 * fade-out finishes, so isShowing stays true during the 500 ms fade-out.
	 */
	private Boolean visible =false;
	//旋转动画
	private ObjectAnimator rotateAnimator;

	public ManCameraProgressbar(Context context, ViewGroup parent){
		super(context);
		this.parentView = parent;
		this.initViews();
	}

	private void initViews(){
		background = new GradientDrawable();
		// #cc000000 is black with alpha 0xcc (204 of 255), roughly 80% opaque.
		background.setColor(Color.parseColor("#cc000000"));
		background.setCornerRadius(ShareData.PxToDpi_xxhdpi(4));
		this.setBackground(background);

		loadingView = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(40), Color.parseColor("#196eff"),ShareData.PxToDpi_xxhdpi(5));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(CENTER_IN_PARENT);
        this.addView(loadingView,layoutParams1);


	}


	public void showAtBottom()
	{
		// The view attaches only when it is not already in a view tree; a second call while shown
		// does nothing.
		if(this.getParent() == null)
		{
			visible =true;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(84), ShareData.PxToDpi_xxhdpi(84));
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			// The box is centered horizontally and lifted ShareData.PxToDpi_xxhdpi(400) from the
			// parent's bottom edge. The box itself is 84 by 84 through the same conversion.
			lp.bottomMargin = ShareData.PxToDpi_xxhdpi(400);
			parentView.addView(this, lp);
			animateAlpha(true);
		}
	}

	public Boolean isShowing(){
		return visible;
	}

	public void startRotation()
	{

		// Each 500 ms cycle turns the spinner from 0 through -45 to -90 degrees,
		// counter-clockwise. It then starts again from 0 and repeats until the fade-out branch
		// cancels it.
		rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, -45f,-90f);
		rotateAnimator.setRepeatCount(Animation.INFINITE);
		rotateAnimator.setDuration(500);
		rotateAnimator.start();

	}

	public void show(boolean isShowButton)
	{
		// Nothing happens when isShowButton is false or the view is already attached.
		if(isShowButton&&this.getParent() == null)
		{
			visible =true;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(84), ShareData.PxToDpi_xxhdpi(84));
			lp.addRule(CENTER_IN_PARENT);
			parentView.addView(this, lp);
			animateAlpha(true);
		}
	}



	public void animateAlpha(Boolean show)
	{
		ObjectAnimator alpha;
		if(show)
		{
			alpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);

		}
		else
		{
			alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
		}
		final AnimatorSet change = new AnimatorSet();
		change.play(alpha);
		change.setDuration(500);
		change.start();
		change.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The fade direction decides what follows. A fade-in starts the spinner. A
				// fade-out detaches the view and resets rotation to 0, so the next show starts the
				// spinner from its upright position.
				if(show)
				{
					startRotation();
				}
				else
				{
					parentView.removeView(ManCameraProgressbar.this);
					loadingView.clearAnimation();
					if(rotateAnimator != null)
					{
						rotateAnimator.cancel();
					}
					loadingView.setRotation(0);
					rotateAnimator = null;
					visible =false;
				}

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
	}

	/**
	 * The view stays attached, and isShowing stays true, until the 500 ms fade-out ends.
	 */
	public void hide()
	{
		this.animateAlpha(false);
	}

}

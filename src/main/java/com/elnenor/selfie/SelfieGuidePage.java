/*
 * Builds a full-screen guide page: a black vertical column with a top bar holding a back arrow and
 * a title, a preview image filling the middle, and a coloured bottom button. One touch listener
 * serves both the back arrow and the bottom button and acts only on release. When the selfie quota
 * allows, the bottom button opens the camera form directly. Otherwise it shows a share dialog over
 * a snapshot of the page, and finishing that dialog also opens the camera form. Back,
 * slide-to-close and activity results are routed through the site and the dialog.
 */
package com.elnenor.selfie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.album.AlbumHelper;
import com.elnenor.image.BitmapEffects;
import com.elnenor.selfie.c.ShareDialog;
import com.elnenor.selfie.d.SelfieGuideSite;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

import java.util.HashMap;

/**
 * 自拍引导页
 */

public class SelfieGuidePage extends SlideClosePage
{
	private SelfieGuideSite site;

	private LinearLayout rootLayout;

	private ImageView backButton;
	private TextView titleText;
	private ImageView previewImage;

	/**
	 * Shared by backButton and bottomBar; onRelease tells them apart by comparing the view it
	 * receives.
	 */
	private ScaleTouchListener touchHandler;
	private RelativeLayout bottomBar;
	private ImageView iconView;
	private TextView hintText;

	private ShareDialog guideDialog;
	private ShareDialog.OnShareFinishListener dialogListener;

	/**
	 * Stays null until the first tap that the quota refuses. After that it is reused for every
	 * later dialog show.
	 */
	private Bitmap snapshot;

	public SelfieGuidePage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (SelfieGuideSite)site;
		setClickable(true);
		// Must run before initViews, which attaches touchHandler and dialogListener to views and
		// to the dialog; in the other order it would attach nulls.
		setupListeners();
		initViews();
		initExtras();
		initDefaults();
	}

	private void setupListeners()
	{
		touchHandler = new ScaleTouchListener()
		{
			@Override
			public void onRelease(View v, MotionEvent ev)
			{
				if(v == backButton)
				{
					onBack();
				}
				else if(v == bottomBar)
				{
					// The quota is checked on every tap, not once when the page is built, so a
					// change in the quota takes effect on the next press.
					if(SelfieQuota.getInstance(getContext()).canUse())
					{
						site.openWithCameraForm(getContext());
					}
					else
					{
						if(snapshot == null)
						{
							// Captures the root view at the moment of the first refused tap.
							// applyFakeGlass with a colour resource processes that capture before
							// it is kept, and later taps show the same image even if the screen
							// has changed since.
							Bitmap shot = AlbumHelper.captureView(getRootView());
							BitmapEffects.applyFakeGlass(shot, ResourceCompat.getColor(getContext(), R.color.edit_color_0061));
							snapshot = shot;
						}
						guideDialog.setBackground(snapshot);
						guideDialog.show();
					}
				}
			}

			@Override
			public void onPress(View v, MotionEvent ev)
			{
			}

			@Override
			public void onMove(View v, MotionEvent ev)
			{
			}

			@Override
			public void onCancel(View v, MotionEvent ev)
			{
			}
		};

		// Finishing the dialog leads to the same camera form as a tap that the quota allows.
		dialogListener = new ShareDialog.OnShareFinishListener()
		{
			@Override
			public void onFinish(ShareDialog dialog)
			{
				site.openWithCameraForm(getContext());
			}
		};
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews()
	{
		rootLayout = new LinearLayout(getContext());
		rootLayout.setBackgroundColor(Color.BLACK);
		// Returning true consumes every touch that reaches the column itself, so those touches are
		// not passed on from this layout.
		rootLayout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				return true;
			}
		});
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams rllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// On screens with a notch, the whole column is pushed down by
		// ShareData.m_NavigationBarHeight.
		if(ShareData.m_HasNotch) rllp.topMargin = ShareData.m_NavigationBarHeight;
		addView(rootLayout, rllp);

		RelativeLayout topBar = new RelativeLayout(getContext());
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
		rootLayout.addView(topBar, lllp);

		backButton = new ImageView(getContext());
		backButton.setOnTouchListener(touchHandler);
		backButton.setImageResource(R.drawable.adjust_back_button);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = ScreenAdapter.adaptWidth1080(42);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(backButton, rlp);

		titleText = new TextView(getContext());
		titleText.setText(getContext().getString(R.string.selfie_guide_title));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		titleText.setTextColor(Color.WHITE);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(titleText, rlp);

		previewImage = new ImageView(getContext());
		previewImage.setImageResource(R.mipmap.p2m_selfie_guide_page_003c);
		previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A height of 0 with weight 1 makes the preview take whatever height the 132 and 150 bars
		// leave.
		lllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lllp.weight = 1;
		rootLayout.addView(previewImage, lllp);

		bottomBar = new RelativeLayout(getContext());
		bottomBar.setOnTouchListener(touchHandler);
		bottomBar.setBackgroundColor(0xFF1F2DB6);
		lllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));
		rootLayout.addView(bottomBar, lllp);

		// Wraps the icon and the hint so the pair is centred as one unit inside the bar.
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomBar.addView(contentLayout, rlp);

		iconView = new ImageView(getContext());
		iconView.setImageResource(R.drawable.p2d_selfie_guide_page_038d);
		lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lllp.gravity = Gravity.CENTER_VERTICAL;
		contentLayout.addView(iconView, lllp);

		hintText = new TextView(getContext());
		hintText.setTextColor(Color.WHITE);
		hintText.setText(getContext().getString(R.string.selfie_guide_hint));
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lllp.leftMargin = ScreenAdapter.adaptHeight1920(19);
		lllp.gravity = Gravity.CENTER_VERTICAL;
		contentLayout.addView(hintText, lllp);

		guideDialog = new ShareDialog(getContext());
		guideDialog.setCallback(dialogListener);
	}

	@Override
	protected void onSlideClose()
	{
		// Sliding the page closed behaves exactly like the back arrow.
		onBack();
	}

	@Override
	public void SetData(HashMap< String, Object > params)
	{

	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		// The dialog sees each activity result first, but the return value still comes from the
		// superclass.
		guideDialog.handleActivityResult(requestCode, resultCode, data);
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	private void initExtras()
	{

	}

	private void initDefaults()
	{

	}

	@Override
	public void onBack()
	{
		// Leaving the page means asking the site to open its next page, not finishing anything
		// here.
		site.open(getContext());
	}

}

/*
 * Full-size container that stacks a RecyclerView2 list under a centered load panel. The panel
 * holds a fail panel (image, message and retry text) and a LoadingView spinner. setLoadingMode
 * switches between showing the spinner, showing the fail panel, or showing neither, and never
 * changes the list, which stays beneath in every mode. Callers attach retry handling through
 * setLoadingAgainTouchListener.
 */
package com.elnenor.videologlibs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.widget.LoadingView;
import com.elnenor.videologlibs.widget.RecyclerView2;

public class ThemePageView extends RelativeLayout {

	public RecyclerView2 recyclerView;
	private LinearLayout failPanel;
	private TextView retryButton;
	private LoadingView loadingView;

	public ThemePageView(Context context)
	{
		super(context);
		initViews(context);
		// Mode 0 falls to the default branch, hiding both spinner and fail panel, so at first only
		// the list shows.
		setLoadingMode(0);
	}

	private void initViews(Context context)
	{
		recyclerView = new RecyclerView2(context);
		{
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(recyclerView, params);
		}

		// Added after the list, so the panel and its children draw above it.
		RelativeLayout loadPanel = new RelativeLayout(context);
		{
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(loadPanel, params);
		}

		failPanel = new LinearLayout(context);
		failPanel.setOrientation(LinearLayout.VERTICAL);
		// The opaque black background hides the list behind the failure message.
		failPanel.setBackgroundColor(0xff000000);
		{
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			failPanel.setLayoutParams(params);
		}
		// The fail panel and spinner share loadPanel, both centered, and are told apart by
		// visibility.
		loadPanel.addView(failPanel);
		{
			ImageView failImage = new ImageView(context);
			failImage.setImageResource(R.drawable.ic_loadfail);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(58));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			failPanel.addView(failImage, params);
		}
		{
			TextView loadingFaild = new TextView(context);
			loadingFaild.setText("加载失败，请检查网络设置");
			loadingFaild.setTextColor(Color.parseColor("#8c8c8c"));
			loadingFaild.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(106));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			failPanel.addView(loadingFaild, params);
		}
		{
			retryButton = new TextView(context);
			retryButton.setText("重新加载");
			retryButton.setTextColor(Color.parseColor("#196eff"));
			retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(238));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			failPanel.addView(retryButton, params);
		}
		loadingView = new LoadingView(
				getContext(),
				ShareData.PxToDpi_xxhdpi(54),
				Color.parseColor("#196eff"),
				ShareData.PxToDpi_xxhdpi(6));
		{
			// The 60-unit box is a little larger than the 54 passed to the LoadingView.
			LayoutParams params = new LayoutParams(ShareData.PxToDpi_xxhdpi(60), ShareData.PxToDpi_xxhdpi(60));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingView.setLayoutParams(params);
		}
		loadPanel.addView(loadingView);
	}

	private void setFirstLoading(boolean isLoading)
	{
		if (isLoading)
		{
			loadingView.setVisibility(View.VISIBLE);
			AnimUtils.rotateView(loadingView, 1000);
		}
		else
		{
			// The rotation is cleared before the view is hidden so it does not keep running.
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
		}
	}

	private void setNetWorked(boolean isWorked)
	{
		if (isWorked)
		{
			failPanel.setVisibility(View.GONE);
		}
		else
		{
			// The failure state also stops and hides the spinner, so it shows the same whichever
			// mode came before.
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			failPanel.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void setLoadingAgainTouchListener(OnAnimationClickListener l)
	{
		// A touch listener rather than a click listener is set, so the listener type handles the
		// touch events itself.
		retryButton.setOnTouchListener(l);
	}

	// 1: first loading, 2: network failure, otherwise: data shown
	public void setLoadingMode(int mode)
	{
		// For example, mode 0 or 3 falls to the default and shows only the list.
		switch (mode)
		{
			case 1:
				setFirstLoading(true);
				setNetWorked(true);
				break;
			case 2:
				setFirstLoading(false);
				setNetWorked(false);
				break;
			default:
				setFirstLoading(false);
				setNetWorked(true);
				break;
		}
	}
}

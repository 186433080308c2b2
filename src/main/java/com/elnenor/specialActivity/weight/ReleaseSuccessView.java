/*
 * Provides a full-screen black overlay with a square loading animation centred on it and a white
 * tip line beneath. Being clickable, it consumes taps so views underneath do not get them. The tip
 * starts as the release-loading string resource and can be replaced through setShowStr, and the
 * getters expose both child views so callers can drive them.
 */
package com.elnenor.specialActivity.weight;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.album.ui.SquareLoadingView;
import com.elnenor.communityplayer.R;
import com.elnenor.utils.ScreenAdapter;

public class ReleaseSuccessView extends RelativeLayout
{
	private TextView tipsView;
	private SquareLoadingView loadingView;
	private final Context context;
	private String tipsText;
	public ReleaseSuccessView(Context context)
	{
		super(context);
		this.context=context;
		// The text is read before initLayout so the new TextView starts with it.
		tipsText=this.context.getResources().getString(R.string.platform_release_loading);
		setBackgroundColor(Color.BLACK);
		setClickable(true);
		initLayout();
	}

	private void initLayout() {
		// The inner column fills the parent and centres its children through gravity, so the
		// loading view and text sit in the screen's middle.
		LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		addView(linearLayout,relativeLayoutParams);
		LinearLayout.LayoutParams squareParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingView=new SquareLoadingView(context);
		// The loading view draws no text of its own, since tipsView shows the message.
		loadingView.setIsNeedDrawText(false);
		linearLayout.addView(loadingView,squareParams);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The gap of 40 design pixels is scaled to the screen height by ScreenAdapter.
		textParams.topMargin= ScreenAdapter.adaptHeight1920(40);
		tipsView=new TextView(context);
		tipsView.setText(tipsText);
		tipsView.setTextColor(Color.WHITE);
		linearLayout.addView(tipsView,textParams);
	}

	public SquareLoadingView getLoadingView() {
		return loadingView;
	}

	public TextView getTipsView() {
		return tipsView;
	}

	/**
	 * The text is stored even without a view, and the view is updated when present; after
	 * construction tipsView is always set.
	 */
	public void setShowStr(String str) {
		tipsText=str;
		if(tipsView!=null){
			tipsView.setText(tipsText);
		}
	}
}

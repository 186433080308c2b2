/*
 * Card holding a video: a rounded, shadowless CardView fills this layout and a StrategyVideoView
 * fills the card. Both are exposed through getters so callers can style and drive them.
 */
package com.elnenor.new_strategy.weight;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.elnenor.utils.ScreenAdapter;

public class ManAnimationCardItem extends RelativeLayout
{

	private CardView cardView;

	private StrategyVideoView videoView;

	public ManAnimationCardItem(@NonNull Context context)
	{
		super(context);
		initViews();
	}

	private void initViews()
	{
		cardView = new CardView(getContext());

		cardView.setRadius(ScreenAdapter.adaptWidth1080(28));//弧度

		cardView.setPreventCornerOverlap(false);//在5.0以下增加四周的边距，5.0以上不做处理
		cardView.setUseCompatPadding(true);
		// Elevation 0 removes the shadow while compat padding stays enabled.
		cardView.setCardElevation(0);

		LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(cardView, cardParams);

		// CardView is a FrameLayout, so its child takes FrameLayout params, here filling the whole
		// card.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		videoView = new StrategyVideoView(getContext());
		cardView.addView(videoView, layoutParams);

	}

	public CardView getCardView()
	{
		return cardView;
	}

	public StrategyVideoView getmVideoView()
	{
		return videoView;
	}

}

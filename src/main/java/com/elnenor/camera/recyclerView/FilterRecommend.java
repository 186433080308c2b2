/*
 * Shows a recommended filter as a list cell: a logo, a name strip, a top-right status area holding
 * either a badge or a price tag, and an optional red dot at the top left. SetData drives the whole
 * cell from a RecommendItemInfo. It clears the lock icon and mask, and fills in the name, colors
 * and logo. It then uses the theme's unlock type and PayApiCore's purchase check to choose which
 * status view shows. The dot is built and shown only by updateLimitFreeBadge, and only for
 * purchased limit-free items.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.communityplayer.R;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.pay.PayApiCore;
import com.elnenor.resource.ThemeRes;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;

public class FilterRecommend extends BaseItem
{
	private ImageView logoView;
	private TextView nameView;

	private View maskView;
	private ImageView lockIcon;
	private ImageView	badgeView;
	private TextView	priceView;
	private MyCircleView circleView;
	private FilterAdapter.RecommendItemInfo itemInfo;

	public FilterRecommend(@NonNull Context context)
	{
		super(context);
		initViews();
	}


	private void initViews()
	{
		//缩略图
		logoView = new ImageView(getContext());
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		params.gravity = Gravity.TOP;
		addView(logoView, params);

		//遮罩
		maskView = new View(getContext());
		maskView.setVisibility(GONE);
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		params.gravity = Gravity.TOP;
		params.bottomMargin = ScreenAdapter.adaptWidth1080(70);
		addView(maskView, params);

		//标签
		nameView = new TextView(getContext());
		nameView.setGravity(Gravity.CENTER);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
		nameView.setTextColor(0xFFFFFFFF);
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenAdapter.adaptWidth1080(70)
		);
		params.gravity = Gravity.BOTTOM;
		addView(nameView, params);

		//中间容器
		FrameLayout middlePanent = new FrameLayout(getContext());
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		params.bottomMargin = ScreenAdapter.adaptWidth1080(70);
		addView(middlePanent, params);

		//锁图标
		lockIcon = new ImageView(getContext());
		// Visible when created, but any SetData call with a RecommendItemInfo hides it through
		// hideOverlays.
		lockIcon.setImageResource(R.drawable.fill_in_theme_image_button_locked_normal);
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		params.gravity = Gravity.CENTER;
		middlePanent.addView(lockIcon, params);



		//角标
		badgeView = new ImageView(getContext());
		badgeView.setImageResource(R.drawable.collage_filter_icon);
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		// The badge and price tag share this top-right position and margins. Each branch of
		// SetData shows one of them and hides the other.
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.topMargin = ScreenAdapter.adaptWidth1080(6);
		params.rightMargin = ScreenAdapter.adaptWidth1080(6);
		addView(badgeView, params);

		//解锁类型标签
		priceView = new TextView(getContext());
		priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		priceView.setTextColor(getResources().getColor(R.color.white));
		priceView.setGravity(Gravity.CENTER);
		params = new LayoutParams(ScreenAdapter.adaptWidth1080(75), ScreenAdapter.adaptWidth1920(42));
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.topMargin = ScreenAdapter.adaptWidth1080(6);
		params.rightMargin = ScreenAdapter.adaptWidth1080(6);
		addView(priceView, params);
		priceView.setVisibility(GONE);
	}

	@Override
	public void onClick()
	{

	}

	/**
	 * 隐藏锁图标和遮罩
	 */
	public void hideOverlays()
	{
		lockIcon.setVisibility(GONE);
		maskView.setVisibility(GONE);
	}

	@Override
	public void SetData(AbsAdapter.ItemInfo item, int pos)
	{
		if(item instanceof FilterAdapter.RecommendItemInfo)
		{
			// Runs on every bind, so a reused cell drops any lock icon or mask it was showing.
			hideOverlays();
			itemInfo = (FilterAdapter.RecommendItemInfo) item;
			// Only the first entry of m_names and m_logos is used, so both arrays need at least
			// one element.
			nameView.setText(itemInfo.m_names[0]);
			// The name strip and the mask use the same alpha-adjusted color, so they match.
			nameView.setBackgroundColor(BitmapUtils.applyAlpha(itemInfo.m_bkColor, 0.6f));
			maskView.setBackgroundColor(BitmapUtils.applyAlpha(itemInfo.m_bkColor, 0.6f));

			Glide.with(getContext()).load(itemInfo.m_logos[0]).into(logoView);

			ThemeRes themeRes = itemInfo.themeRes;
			// With no theme data, or later a null m_unlock_type, the badge, price tag and dot keep
			// the state left by construction or an earlier binding.
			if (themeRes == null) {
				return;
			}
			String unlockType = themeRes.m_unlock_type;
			if (unlockType != null) {
				// Only "pay" and "limitFree" go through the purchase check. Every other non-null
				// unlock type gets the plain badge.
				if (unlockType.equals("pay") || itemInfo.themeRes.m_unlock_type.equals("limitFree")) {
					String payKey = "";
					if (itemInfo.themeRes.goodsInfo != null) {
						payKey = itemInfo.themeRes.goodsInfo.goodsId;
					}
					// When purchased, the badge shows and the price tag hides. The dot is hidden
					// first, and updateLimitFreeBadge may show it again for limit-free items.
					if (PayApiCore.isPurchasedGoods(payKey)) {
						badgeView.setVisibility(VISIBLE);
						priceView.setVisibility(GONE);
						if(circleView!=null){
							circleView.setVisibility(GONE);
						}
						if (itemInfo.themeRes.m_unlock_type.equals("limitFree")) {
							// m_id is turned into a String so it can be looked up in
							// FilterListHelper.limitFreeIds.
							updateLimitFreeBadge(itemInfo.themeRes.m_id+"");
						}
					} else {
						//未购买时显示付费或限免标签
						if (itemInfo.themeRes.m_unlock_type.equals("pay")) {
							priceView.setText(getResources().getString(R.string.publish_try));
							priceView.setBackgroundColor(Color.parseColor("#ff3c00"));
						} else {
							priceView.setText(getResources().getString(R.string.publish_tou));
							priceView.setBackgroundResource(R.drawable.filiter_limit);
						}
						badgeView.setVisibility(GONE);
						priceView.setVisibility(VISIBLE);
						if(circleView!=null){
							circleView.setVisibility(GONE);
						}
					}
				} else {
					if(circleView!=null){
						circleView.setVisibility(GONE);
					}
					priceView.setVisibility(GONE);
					badgeView.setVisibility(VISIBLE);
				}
			}
		}
	}

	@Override
	public void onSelected()
	{
	}

	@Override
	public void onUnSelected()
	{

	}

	/**
	 * The red dot is created the first time it is needed and then reused. It is visible only while
	 * the id is in FilterListHelper.limitFreeIds.
	 */
	private void updateLimitFreeBadge(String id) {
		if (FilterListHelper.limitFreeIds.contains("" + id)) {
			if(circleView == null){
				int w = ScreenAdapter.adaptWidth1080(21);
				// The one size w is reused for several constructor arguments. The opaque color
				// 0xFFFF3C00 matches the pay tag's #ff3c00.
				circleView = new MyCircleView(getContext(), w, w, true, w, 0xFFFF3C00,
						0, 0);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.TOP;
				lp.leftMargin = ScreenAdapter.adaptWidth1080(8);
				lp.topMargin = ScreenAdapter.adaptWidth1920(8);
				// Added after every other child, so the FrameLayout draws the dot above them.
				addView(circleView, lp);
			}
			circleView.setVisibility(VISIBLE);
		} else {
			if (circleView != null) {
				circleView.setVisibility(GONE);
			}
		}
	}
}

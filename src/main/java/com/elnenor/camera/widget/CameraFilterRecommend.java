/*
 * Shows one recommended filter theme in a recycler list: a full-size logo, a tinted name strip
 * along the bottom, and in the top-end corner either a star or an unlock label. The corner choice
 * depends on the theme's unlock type and purchase state. initViews builds the view stack once.
 * SetData, called on each bind, hides the overlays and then decides every corner indicator again,
 * so a reused item does not keep the previous theme's state. A small dot appears for purchased
 * limitFree themes whose id is in FilterListHelper.limitFreeIds.
 */
package com.elnenor.camera.widget;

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
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterConfig;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;
import com.bumptech.glide.Glide;

/**
 * 底部滤镜推荐项
 */
public class CameraFilterRecommend extends BaseItem
{
	/**
	 * Item stored by the latest SetData call; only RecommendItemInfo instances are kept.
	 */
	private FilterAdapter.RecommendItemInfo itemInfo;
	private ImageView logoView;
	private TextView nameText;
	private ImageView centerIcon;
	private View maskView;
	private TextView unlockText;
	private ImageView lockBadge;
	/**
	 * Created on first need by setBadgeByThemeId and added last, so it draws above the other
	 * children.
	 */
	private MyCircleView dotView;

	public CameraFilterRecommend(@NonNull Context context, @NonNull FilterConfig extra)
	{
		super(context, extra);
		initViews();
	}

	/**
	 * Called only from SetData, for a purchased limitFree theme, after the dot has been hidden.
	 */
	private void setBadgeByThemeId(String who)
	{
		// The dot shows only for themes listed in FilterListHelper.limitFreeIds. It is created
		// once, at the top-left, and hidden otherwise.
		if(FilterListHelper.limitFreeIds.contains("" + who))
		{
			if(dotView == null)
			{
				int diameter = ScreenAdapter.adaptWidth1080(21);
				dotView = new MyCircleView(getContext(), diameter, diameter, true, diameter, 0xFFFF3C00, 0, 0);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.TOP;
				layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(8);
				layoutParams.topMargin = ScreenAdapter.adaptWidth1920(8);
				addView(dotView, layoutParams);
			}

			dotView.setVisibility(VISIBLE);
		}
		else if(dotView != null)
		{
			dotView.setVisibility(GONE);
		}
	}

	private void initViews()
	{
		// Height of the name strip. The mask and icon layers use it as their bottom margin, so
		// this band stays uncovered.
		int height = ScreenAdapter.adaptWidth720(45);
		logoView = new ImageView(getContext());
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.TOP;
		addView(logoView, layoutParams);

		// The mask starts hidden; SetData only sets its colour and hideIcons keeps it hidden.
		maskView = new View(getContext());
		maskView.setVisibility(GONE);
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams1.gravity = Gravity.TOP;
		layoutParams1.bottomMargin = height;
		addView(maskView, layoutParams1);
		nameText = new TextView(getContext());
		nameText.setGravity(Gravity.CENTER);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		nameText.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		layoutParams2.gravity = Gravity.BOTTOM;
		addView(nameText, layoutParams2);
		FrameLayout frameLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams3.bottomMargin = height;
		addView(frameLayout, layoutParams3);
		centerIcon = new ImageView(getContext());
		centerIcon.setImageResource(R.drawable.ic_filter_close);
		FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.gravity = Gravity.CENTER;
		frameLayout.addView(centerIcon, layoutParams4);
		lockBadge = new ImageView(getContext());
		lockBadge.setImageResource(R.drawable.ic_recommend_star);
		FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// lockBadge and unlockText share this corner and these margins, and each branch in SetData
		// shows only one of them.
		layoutParams5.gravity = Gravity.TOP | Gravity.END;
		layoutParams5.topMargin = ScreenAdapter.adaptWidth1080(6);
		layoutParams5.rightMargin = ScreenAdapter.adaptWidth1080(6);
		addView(lockBadge, layoutParams5);
		unlockText = new TextView(getContext());
		unlockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		unlockText.setTextColor(getResources().getColor(R.color.white));
		unlockText.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(75), ScreenAdapter.adaptWidth1920(42));
		layoutParams6.gravity = Gravity.TOP | Gravity.END;
		layoutParams6.topMargin = ScreenAdapter.adaptWidth1080(6);
		layoutParams6.rightMargin = ScreenAdapter.adaptWidth1080(6);
		addView(unlockText, layoutParams6);
		unlockText.setVisibility(GONE);
	}

	public void hideIcons()
	{
		centerIcon.setVisibility(GONE);
		maskView.setVisibility(GONE);
	}

	@Override
	public void SetData(AbsAdapter.ItemInfo info, int position)
	{
		if(info instanceof FilterAdapter.RecommendItemInfo)
		{
			// Runs on every bind, because the item may be reused for another theme.
			hideIcons();
			itemInfo = (FilterAdapter.RecommendItemInfo) info;
			nameText.setText(itemInfo.m_names[0]);
			// Strip and mask get the same colour from BitmapUtils.applyAlpha with 0.6, so they
			// match.
			nameText.setBackgroundColor(BitmapUtils.applyAlpha(itemInfo.m_bkColor, 0.6f));
			maskView.setBackgroundColor(BitmapUtils.applyAlpha(itemInfo.m_bkColor, 0.6f));
			// Only the first logo and the first name of the item are used.
			Glide.with(getContext()).load(itemInfo.m_logos[0]).into(logoView);
			IThemeFilterRes themeRes = itemInfo.m_theme_res;
			if(themeRes != null && themeRes.getUnlockType() != null)
			{
				// Picks one of three cases. Types other than "pay" and "limitFree" show the star,
				// and a purchased pay or limitFree theme also shows the star. Anything else shows
				// the unlock label.
				if(!itemInfo.m_theme_res.getUnlockType().equals("pay") && !itemInfo.m_theme_res.getUnlockType().equals("limitFree")) // 不是付费专题
				{
					if(dotView != null)
					{
						dotView.setVisibility(GONE);
					}
					unlockText.setVisibility(GONE);
					lockBadge.setVisibility(VISIBLE);
				}
				else if(PayApiCore.isPurchasedGoods(itemInfo.m_theme_res.getGoodInfoId()))
				{
					lockBadge.setVisibility(VISIBLE);
					unlockText.setVisibility(GONE);
					if(dotView != null)
					{
						dotView.setVisibility(GONE);
					}
					// For limitFree the dot may come back through setBadgeByThemeId; the hide just
					// above clears a dot left from an earlier bind.
					if(itemInfo.m_theme_res.getUnlockType().equals("limitFree"))
					{
						setBadgeByThemeId("" + itemInfo.m_theme_res.getThemeId());
					}
				}
				else // 没解锁
				{
					// An unpurchased "pay" theme gets the pay text on solid orange. An unpurchased
					// "limitFree" theme gets the share text on a drawable background.
					if(itemInfo.m_theme_res.getUnlockType().equals("pay"))
					{
						unlockText.setText(getResources().getString(R.string.resType_pay));
						unlockText.setBackgroundColor(Color.parseColor("#ff3c00"));
					}
					else
					{
						unlockText.setText(getResources().getString(R.string.resType_share));
						unlockText.setBackgroundResource(R.drawable.p2d_camera_filter_recommend_0288);
					}
					lockBadge.setVisibility(GONE);
					unlockText.setVisibility(VISIBLE);
					if(dotView != null)
					{
						dotView.setVisibility(GONE);
					}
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

	@Override
	public void onClick()
	{

	}
}

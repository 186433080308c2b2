/*
 * Builds one recommended-filter tile in code: a stretched cover image filling the tile, a tinted
 * name strip at the bottom, a star badge at the top right, and a tinted mask and centred close
 * icon that sit above the strip. SetData accepts only FilterAdapter.RecommendItemInfo, clears the
 * overlays, and fills the tile from the first name and first logo of that info. The selection and
 * click callbacks do nothing, so overlays stay as SetData left them.
 */
package com.elnenor.videologlibs.recyclerview.filter;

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

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videologlibs.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class FilterRecommend extends BaseItem
{
	private ImageView coverImage;
	private TextView nameText;
	private ImageView closeIcon;
	private ImageView starIcon;
	private View maskView;

	private FilterAdapter.RecommendItemInfo info;

	public FilterRecommend(@NonNull Context context, FilterConfig config)
	{
		super(context, config);
		initViews();
	}

	private void initViews()
	{
		// Height of the bottom name strip; the mask and the close-icon holder use it as their
		// bottom margin so they stop above the label.
		int itemHeightBottom = DimenUtils.scaleWidth720(45);

		coverImage = new ImageView(getContext());
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams1.gravity = Gravity.TOP;
		addView(coverImage, layoutParams1);

		maskView = new View(getContext());
		maskView.setVisibility(GONE);
		LayoutParams layoutParamsMask = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParamsMask.gravity = Gravity.TOP;
		layoutParamsMask.bottomMargin = itemHeightBottom;
		addView(maskView, layoutParamsMask);

		nameText = new TextView(getContext());
		nameText.setGravity(Gravity.CENTER);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.f);
		nameText.setTextColor(Color.WHITE);
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeightBottom);
		layoutParams2.gravity = Gravity.BOTTOM;
		addView(nameText, layoutParams2);

		// Holder for the close icon; only its child is hidden, through hideOverlays, never the
		// holder itself.
		FrameLayout checkView = new FrameLayout(getContext());
		LayoutParams layoutParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams3.bottomMargin = itemHeightBottom;
		addView(checkView, layoutParams3);

		closeIcon = new ImageView(getContext());
		closeIcon.setImageResource(R.drawable.ic_filter_close);
		LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams4.gravity = Gravity.CENTER;
		checkView.addView(closeIcon, layoutParams4);

		// Added to the tile rather than to checkView, so its top and end margins are measured from
		// the tile's own corner.
		starIcon = new ImageView(getContext());
		starIcon.setImageResource(R.drawable.ic_recommend_star);
		LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams5.gravity = Gravity.TOP | Gravity.END;
		layoutParams5.topMargin = DimenUtils.scaleWidth720(6);
		layoutParams5.rightMargin = DimenUtils.scaleWidth720(6);
		addView(starIcon, layoutParams5);
	}

	@Override
	public void SetData(AbsAdapter.ItemInfo info, int index)
	{
		if (info instanceof FilterAdapter.RecommendItemInfo)
		{
			// Runs before binding so a recycled tile does not keep the mask or close icon from an
			// earlier item.
			hideOverlays();

			this.info = (FilterAdapter.RecommendItemInfo) info;

			// The index argument is not used here; m_names and m_logos need at least one entry or
			// these lookups throw.
			nameText.setText(this.info.m_names[0]);
			// Both the label and the mask use the item colour at 60% opacity.
			nameText.setBackgroundColor(ViewUtils.withAlpha(this.info.m_bkColor, .6f));

			maskView.setBackgroundColor(ViewUtils.withAlpha(this.info.m_bkColor, .6f));

			// 使用淡入淡出过度动画
			DrawableTransitionOptions options = new DrawableTransitionOptions();
			// The memory cache is skipped, so each bind is served from the disk cache, which keeps
			// the decoded resource, or from the source.
			RequestOptions requestOptions = new RequestOptions()
					.skipMemoryCache(true)
					.priority(Priority.HIGH)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Glide.with(getContext())
					.load(this.info.m_logos[0])
					.transition(options.crossFade())
					.apply(requestOptions)
					.into(coverImage);
		}
	}

	public void hideOverlays()
	{
		closeIcon.setVisibility(GONE);
		maskView.setVisibility(GONE);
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

/*
 * Renders one sub-filter tile: a cropped cover above a single-line scrolling name strip, a star
 * badge, and a hidden holder with a centred adjust icon. SetData uses the index argument to pick
 * the name and logo from FilterAdapter.ItemInfo and chooses the icon from the m_notAdjustAlpha
 * flag at that index. onSelected shows the tinted holder and, only when the config does not set
 * hideAdjust, the icon; onUnSelected hides them again.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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

public class FilterSubItem extends BaseItem
{
	public FilterSubItem(@NonNull Context context, @NonNull FilterConfig config)
	{
		// The base is built without the config, so this class keeps its own reference; it is set
		// before initViews and read later by isAdjustEnabled.
		super(context);
		this.config = config;
		this.initViews();
	}


	private TextView nameText;
	private TextView extraText;
	private FrameLayout container; // 包裹调节圆盘
	private ImageView coverImage; // 主题图
	private ImageView adjustIcon; // 调节圆盘
	private ImageView starIcon;

	private FilterConfig config;

	private void initViews()
	{
		int itemHeightBottom = DimenUtils.scaleWidth720(45);

		coverImage = new ImageView(getContext());
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The bottom margin keeps the cover above the name strip instead of behind it.
		layoutParams1.bottomMargin = itemHeightBottom;
		layoutParams1.gravity = Gravity.TOP;
		addView(coverImage, layoutParams1);

		container = new FrameLayout(getContext());
		container.setVisibility(GONE);
		LayoutParams layoutParamsMask = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParamsMask.gravity = Gravity.TOP;
		layoutParamsMask.bottomMargin = itemHeightBottom;
		addView(container, layoutParamsMask);

		adjustIcon = new ImageView(getContext());
		adjustIcon.setImageResource(R.drawable.ic_filter_adjust);
		adjustIcon.setVisibility(GONE);
		LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams4.gravity = Gravity.CENTER;
		container.addView(adjustIcon, layoutParams4);

		this.nameText = new TextView(getContext());
		this.nameText.setGravity(Gravity.CENTER);
		this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		this.nameText.setTextColor(Color.WHITE);
		this.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		this.nameText.setSingleLine(true);
		this.nameText.setMarqueeRepeatLimit(-1);
		// A marquee only scrolls while the view is selected; a repeat limit of -1 keeps it
		// looping.
		this.nameText.setSelected(true);
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeightBottom);
		layoutParams2.gravity = Gravity.BOTTOM;
		addView(this.nameText, layoutParams2);

		starIcon = new ImageView(getContext());
		starIcon.setImageResource(R.drawable.ic_filter_star);
		starIcon.setVisibility(GONE); // default hidden
		LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams5.gravity = Gravity.TOP | Gravity.END;
		layoutParams5.topMargin = DimenUtils.scaleWidth720(3);
		layoutParams5.rightMargin = DimenUtils.scaleWidth720(3);
		addView(starIcon, layoutParams5);
	}

	private boolean isAdjustEnabled()
	{
		// A null config counts as adjustment disabled.
		return config != null && !config.hideAdjust;
	}

	@Override
	public void SetData(AbsAdapter.ItemInfo info, int index)
	{
		if (info instanceof FilterAdapter.ItemInfo)
		{
			FilterAdapter.ItemInfo itemInfo = (FilterAdapter.ItemInfo) info;

			// index is used as given, so it must be within both m_names and m_logos.
			nameText.setText(itemInfo.m_names[index]);
			nameText.setBackgroundColor(itemInfo.m_bkColor);

			// Treated as adjustable unless the flag array exists, covers the index and is true
			// there: with [false, true], index 1 is not adjustable and gets the original icon,
			// while index 2 or a null array counts as adjustable.
			boolean isAdjustable = itemInfo.m_notAdjustAlpha == null || itemInfo.m_notAdjustAlpha.length <= index || !itemInfo.m_notAdjustAlpha[index];
			// When adjustment is disabled the icon resource is left as is; onSelected keeps the
			// icon hidden in that case anyway.
			if (isAdjustEnabled())
			{
				if (isAdjustable)
				{
					adjustIcon.setImageResource(R.drawable.ic_filter_adjust);
				}
				else
				{
					adjustIcon.setImageResource(R.drawable.ic_filter_original_sel);
				}
			}

			container.setBackgroundColor(ViewUtils.withAlpha(itemInfo.m_bkColor, .9f));

			Glide.with(getContext()).load(itemInfo.m_logos[index]).into(coverImage);
		}
	}

	@Override
	public void onSelected()
	{
		// The holder and its 90% tint show on selection even when adjustment is disabled; only the
		// icon depends on the flag.
		container.setVisibility(VISIBLE);
		if (isAdjustEnabled())
		{
			adjustIcon.setVisibility(VISIBLE);
			if (extraText != null)
			{
				extraText.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void onUnSelected()
	{
		container.setVisibility(GONE);
		adjustIcon.setVisibility(GONE);
		if (extraText != null)
		{
			extraText.setVisibility(GONE);
		}
	}

	@Override
	public void onClick()
	{

	}
}

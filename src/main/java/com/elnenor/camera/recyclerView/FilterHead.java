/*
 * Draws a list header with two toggle icons, one pinned to the top and one to the bottom of the
 * cell. SetData stores the adapter's HeadItemInfo. Both SetData and onClick read its isSelectBlur
 * and isSelectDark flags and either tint each icon with hex_0ecbb7 or clear the tint. onClick
 * relies on SetData having stored a HeadItemInfo first, and it only repaints from the flags
 * without changing them.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsExConfig;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.communityplayer.R;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;

public class FilterHead extends BaseItem
{
	public ImageView	blurView;
	public ImageView	darkView;

	private AbsExConfig config;
	private FilterAdapter.HeadItemInfo itemInfo;

	public FilterHead(@NonNull Context context, AbsExConfig config)
	{
		super(context);
		this.config = config;
		initViews();
	}


	private void initViews()
	{
		//模糊
		blurView = new ImageView(getContext());
		blurView.setImageResource(R.drawable.camera_darkgreen_or_blur_blur_disabled);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// The offset is reduced by the config's bottom padding. The bottom icon gets the same
		// offset, so both icons sit the same distance from their edges.
		params.topMargin = ScreenAdapter.adaptWidth1080(42) - config.def_parent_bottom_padding;
		addView(blurView, params);

		//暗角
		darkView = new ImageView(getContext());
		darkView.setImageResource(R.drawable.camera_darkgreen_or_blur_darkcorner_disabled);
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.bottomMargin = ScreenAdapter.adaptWidth1080(42) - config.def_parent_bottom_padding;
		addView(darkView, params);
	}

	@Override
	public void onClick()
	{
		// Each flag is handled on its own, so all four blur and dark combinations can be shown.
		if(itemInfo.isSelectBlur)
		{
			BitmapUtils.tintImageView(getContext(), blurView, getResources().getColor(R.color.hex_0ecbb7));
		}
		else
		{
			// Clearing the filter removes a tint left from an earlier state of this reused view.
			blurView.setColorFilter(null);
		}

		if(itemInfo.isSelectDark)
		{
			BitmapUtils.tintImageView(getContext(), darkView, getResources().getColor(R.color.hex_0ecbb7));
		}
		else
		{
			darkView.setColorFilter(null);
		}
	}

	@Override
	public void SetData(AbsAdapter.ItemInfo item, int pos)
	{
		// Other item types are ignored, leaving the previous itemInfo and tints in place.
		if(item instanceof FilterAdapter.HeadItemInfo)
		{
			itemInfo = (FilterAdapter.HeadItemInfo) item;
			if(itemInfo.isSelectBlur)
			{
				BitmapUtils.tintImageView(getContext(), blurView, getResources().getColor(R.color.hex_0ecbb7));
			}
			else
			{
				blurView.setColorFilter(null);
			}

			if(itemInfo.isSelectDark)
			{
				BitmapUtils.tintImageView(getContext(), darkView, getResources().getColor(R.color.hex_0ecbb7));
			}
			else
			{
				darkView.setColorFilter(null);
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
}

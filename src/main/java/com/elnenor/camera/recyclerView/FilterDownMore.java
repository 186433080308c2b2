/*
 * Builds a fixed list cell: a download-more icon with a caption strip along its bottom edge. The
 * caption is chosen once at construction from config.layoutType, and none of the BaseItem
 * callbacks change the cell afterwards.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.communityplayer.R;
import com.elnenor.utils.ScreenAdapter;

public class FilterDownMore extends BaseItem
{
	private ImageView icon;
	private TextView label;

	private FilterConfig config;

	public FilterDownMore(@NonNull Context context, @NonNull FilterConfig config)
	{
		super(context);
		this.config = config;
		initViews();
	}


	private void initViews()
	{
		icon = new ImageView(getContext());
		// FIT_XY stretches the icon over the whole cell, and the caption added next is drawn on
		// top of its lower part.
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageResource(R.drawable.save_advertising_download_add);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		params.gravity = Gravity.TOP;
		addView(icon, params);

		label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
		label.setTextColor(0xFFFFFFFF);
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenAdapter.adaptWidth1080(70)
		);
		params.gravity = Gravity.BOTTOM;
		addView(label, params);

		// The caption is download_more followed by a type word: 0 gives filters, 1 frms, 2 scenes
		// and 3 watermarks. Any other layoutType leaves the caption empty.
		if(config.layoutType == 0)
		{
			label.setText(getContext().getString(R.string.download_more) + getContext().getString(R.string.filters));
		}
		else if(config.layoutType == 1)
		{
			label.setText(getContext().getString(R.string.download_more) + getContext().getString(R.string.frms));
		}
		else if(config.layoutType == 2)
		{
			label.setText(getContext().getString(R.string.download_more) + getContext().getString(R.string.scenes));
		}
		else if(config.layoutType == 3)
		{
			label.setText(getContext().getString(R.string.download_more) + getContext().getString(R.string.watermarks));
		}
	}

	@Override
	public void onClick()
	{

	}

	@Override
	public void SetData(AbsAdapter.ItemInfo item, int pos)
	{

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

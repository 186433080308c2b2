/*
 * Builds the "normal" list cell. It has a thumbnail, a mask and a centered check icon covering
 * everything except the bottom caption strip, and a caption showing the normal string.
 * config.multiSelect, fixed at construction, picks one of two behaviours. In multi-select the mask
 * is opaque and selection swaps the check icon between its chosen and normal images. In
 * single-select the mask is translucent, selection shows or hides both the mask and the icon, and
 * SetData loads the thumbnail.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.communityplayer.R;
import com.elnenor.utils.ScreenAdapter;

public class FilterOriginal extends BaseItem
{
	private ImageView	thumbView;
	private View		maskView;
	private ImageView	checkIcon;
	private TextView	label;

	private int maskColor;
	private int labelColor;

	private FilterConfig config;

	public FilterOriginal(@NonNull Context context, @NonNull FilterConfig config)
	{
		super(context);
		this.config = config;
		initViews();
	}

	private void initViews()
	{
		if(config.multiSelect)
		{
			// An alpha byte of 0xFF makes these colors fully opaque, so the mask hides the
			// thumbnail completely.
			maskColor = 0xFF333333;
			labelColor = 0xFF292929;
		}
		else
		{
			// An alpha of 0x7F is 127 of 255, so the mask and caption are about half transparent
			// and the thumbnail shows through.
			maskColor = 0x7F434343;
			labelColor = 0x7F434343;
		}

		//缩略图
		thumbView = new ImageView(getContext());
		thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		params.gravity = Gravity.TOP;
		addView(thumbView, params);

		//遮罩
		maskView = new View(getContext());
		maskView.setBackgroundColor(maskColor);
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		params.gravity = Gravity.TOP;
		// Stops the mask where the 70-unit caption strip begins, so the caption keeps its own
		// background color.
		params.bottomMargin = ScreenAdapter.adaptWidth1080(70);
		addView(maskView, params);

		//中间容器
		FrameLayout middlePanent = new FrameLayout(getContext());
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		params.bottomMargin = ScreenAdapter.adaptWidth1080(70);
		addView(middlePanent, params);

		//选中图标
		checkIcon = new ImageView(getContext());
		checkIcon.setImageResource(R.drawable.collage_btn_photo_choose);
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		params.gravity = Gravity.CENTER;
		middlePanent.addView(checkIcon, params);

		//标签
		label = new TextView(getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFFFFFFFF);
		label.setText(getContext().getString(R.string.normal));
		label.setBackgroundColor(labelColor);
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenAdapter.adaptWidth1080(70)
		);
		params.gravity = Gravity.BOTTOM;
		addView(label, params);
	}

	@Override
	public void onClick()
	{

	}

	@Override
	public void SetData(AbsAdapter.ItemInfo item, int pos)
	{
		// Thumbnails load only in single-select mode. A null thumb keeps whatever image the view
		// already shows.
		if(!config.multiSelect)
		{
			if(item instanceof FilterAdapter.OriginalItemInfo)
			{
				Bitmap thumb = ((FilterAdapter.OriginalItemInfo)item).m_thumb;
				if(thumb != null)
				{
					thumbView.setImageBitmap(thumb);
				}
			}
		}
	}

	@Override
	public void onSelected()
	{
		if(config.multiSelect)
		{
			checkIcon.setImageResource(R.drawable.collage_btn_photo_choose);
		}
		else
		{
			// In single-select the check icon and mask start visible, and only onUnSelected hides
			// them.
			checkIcon.setVisibility(View.VISIBLE);
			maskView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onUnSelected()
	{
		if(config.multiSelect)
		{
			checkIcon.setImageResource(R.drawable.collage_btn_photo_choose_normal);
		}
		else
		{
			checkIcon.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
		}
	}
}

/*
 * Shows the watermark choices as a horizontal or vertical RecyclerView list and keeps the chosen
 * one in the setting cmr_watermark. The constructor reads that setting, turns the stored watermark
 * number into a list position with mapStoredValue, and builds one item per entry of displayOrder.
 * Each row is an ItemView with an image and a selection bar; the holder caches both. A click saves
 * the row's tag, rebinds all rows so only one bar shows, and reports the position to the listener.
 */
package com.elnenor.setting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.setting.SettingCache;

import java.util.ArrayList;
import java.util.List;
import com.elnenor.mancamera2017.R;

public class WaterMarkRecyclerAdapter extends RecyclerView.Adapter<WaterMarkRecyclerAdapter.WaterMarkViewHolder>
{
	/**
	 * Position in the displayed list, not the stored watermark number; it stays 0, the first
	 * entry, when nothing is stored, and each click rewrites it.
	 */
	private int selectedIndex = 0;
	private Context context;
	private boolean transparentBg = false;

	private List<WaterMarkItem> items = new ArrayList<WaterMarkItem>();

	public WaterMarkRecyclerAdapter(Context ctx, boolean transparent)
	{
		this.context = ctx;
		this.transparentBg = transparent;
		// Restores the selection from the saved number, e.g. stored "7" maps to position 1; with
		// no saved value the first entry stays selected.
		String value = SettingCache.getValue(context, "cmr_watermark");
		if (!TextUtils.isEmpty(value))
		{
			int key = Integer.parseInt(value);
			selectedIndex = mapStoredValue(context, key);
		}
		buildItems(selectedIndex);
	}

	/**
	 * One list entry: the drawable shown and the tag string saved when it is chosen; the defaults
	 * match the first, fixed entry.
	 */
	public static class WaterMarkItem
	{
		public int resId = 0;
		public String tag = "0";
	}

	public static interface OnWaterSelectListener
	{
		void onWaterSelected(int index);
	}

	private OnWaterSelectListener listener;
	public void setWaterSelectListener(OnWaterSelectListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getItemCount()
	{
		return items == null ? 0 : items.size();
	}



	/**
	 * Maps list positions to watermark numbers, so position 1 shows number 7; mapStoredValue has
	 * to stay the inverse of this array.
	 */
	private static final int[] displayOrder = {0, 7, 1, 2, 3, 4, 5, 6, 8, 9};

	private void buildItems(int selected)
	{
		for (int i : displayOrder)
		{
			WaterMarkItem item = new WaterMarkItem();
			if (i == 0)
			{
				// entry 0 uses a fixed drawable and keeps the default tag
				item.resId = R.drawable.ic_watermark_no;
			}
			else
			{
				// Resolved by name at run time, so number i needs a drawable named
				// ic_watermark_small_i; getIdentifier returns 0 when no such drawable exists.
				item.resId = context.getResources().getIdentifier("ic_watermark_small_" + i, "drawable", context.getPackageName());
				context.getResources().getIdentifier("ic_watermark_big_" + i, "drawable", context.getPackageName());
				// The tag holds the watermark number, not the position, so a saved value still
				// points at the same watermark if displayOrder is reordered.
				item.tag = String.valueOf(i);
			}
			items.add(item);
		}
	}

	/**
	 * Only sets the field; the bar moves when rows are next bound.
	 */
	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}

	@Override
	public WaterMarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		ItemView itemView = new ItemView(context, this.transparentBg);
		return new WaterMarkViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final WaterMarkViewHolder viewHolder, int i)
	{
		if (i < 0 || i >= items.size())
		{
			return;
		}

		final WaterMarkItem item = items.get(i);

		// Exactly one bound row shows the bar: the one whose position equals selectedIndex.
		if (i == selectedIndex)
		{
			viewHolder.indicator.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.indicator.setVisibility(View.INVISIBLE);
		}
		viewHolder.image.setImageResource(item.resId);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The holder's position is read at click time because the bound i can be stale; it
				// is -1 once the holder has left the adapter, hence the range check.
				selectedIndex = viewHolder.getAdapterPosition();
				if (selectedIndex < 0 || selectedIndex >= items.size())
				{
					return;
				}
				// persist
				SettingCache.putString(context, "cmr_watermark", item.tag);
				SettingCache.save(context);

				// update UI
				notifyDataSetChanged();
				if (null != listener)
				{
					// The listener receives the list position; the watermark number is the tag
					// just saved.
					listener.onWaterSelected(selectedIndex);
				}
			}
		});

	}

	/**
	 * Row built in code: a centred square image with a thin bar under it; the transparent flag
	 * drops the black background and shrinks the gap above the bar from 18 to 12.
	 */
	class ItemView extends RelativeLayout
	{
		public ImageView image;
		public View indicator;
		private Context context;
		private boolean transparent = false;

		public ItemView(Context context, boolean transparent)
		{
			super(context);
			this.context = context;
			this.transparent = transparent;
			setupViews();
			if (!transparent)
			{
				this.setBackgroundColor(0xff000000);
			}
		}

		private void setupViews()
		{
			image = new ImageView(context);
			// The id lets the bar's BELOW rule anchor to the image.
			image.setId(R.id.watermark_list_item_image);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(240), ShareData.PxToDpi_xxhdpi(240));
			layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(image, layoutParam);

			RelativeLayout.LayoutParams indicatorParam = new RelativeLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(90), ShareData.PxToDpi_xxhdpi(9));
			indicator = new View(context);
			indicatorParam.addRule(RelativeLayout.BELOW, R.id.watermark_list_item_image);
			indicatorParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if (transparent)
			{
				indicatorParam.setMargins(0, ShareData.PxToDpi_xxhdpi(12), 0, 0);
			}
			else
			{
				indicatorParam.setMargins(0, ShareData.PxToDpi_xxhdpi(18), 0, 0);
			}
			indicator.setBackgroundColor(Color.parseColor("#196EFF"));
			addView(indicator, indicatorParam);
		}

	}

	public static class WaterMarkViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView image;
		public View indicator;

		private WaterMarkViewHolder(View itemView)
		{
			super(itemView);
			// Only ItemView rows made by onCreateViewHolder fit this cast; the holder keeps their
			// image and bar for binding.
			ItemView view = (ItemView) itemView;
			image = view.image;
			indicator = view.indicator;
		}

	}

	/**
	 * Inverse of displayOrder: takes a watermark number and returns its list position, e.g. 1
	 * gives 2 and 9 gives 9; any unlisted number, including 0, gives position 0.
	 */
	public static int mapStoredValue(Context context, int value)
	{
		switch (value)
		{
			case 7:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			case 4:
				return 5;
			case 5:
				return 6;
			case 6:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			default:
				return 0;
		}
	}
}

/*
 * Supplies an AdapterView with one text item per string in the given array, highlighting the item
 * at mSelect in a brighter white than the rest. getView reuses a passed-in view as an ItemView or
 * builds a new one, then sets its text and colour; setmSelect changes the highlighted index and
 * redraws the list.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.PercentUtil;

public class MyGalleryViewAdapter extends BaseAdapter
{
	private Context mContext;
	private String[] mInfors;
	/**
	 * Index of the highlighted string; 0 by default, and a value outside the array highlights
	 * none.
	 */
	private int mSelect = 0;

	public MyGalleryViewAdapter(Context c, String[] mInfors)
	{
		mContext = c;
		this.mInfors = mInfors;
	}

	public void setmSelect(int mSelect)
	{
		this.mSelect = mSelect;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return mInfors != null ? mInfors.length : 0;
	}

	public Object getItem(int position)
	{
		return mInfors[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemView item;
		if (convertView == null)
		{
			item = new ItemView(mContext);
			convertView = item;
		}
		else
		{
			// Recycled views are ItemView because this adapter creates no other kind of view.
			item = (ItemView) convertView;
		}

		item.tv.setText(mInfors[position]);
		if (position == mSelect)
		{
			item.tv.setTextColor(mContext.getResources().getColor(R.color.white_80));
		}
		else
		{
			item.tv.setTextColor(mContext.getResources().getColor(R.color.white_40));
		}
		return convertView;
	}

	public static class ItemView extends FrameLayout
	{
		public ImageView iv;
		public TextView tv;
		private Context context;

		public ItemView(@NonNull Context context)
		{
			super(context);
			this.context = context;
			initView();
		}

		public ItemView(@NonNull Context context, @Nullable AttributeSet attrs)
		{
			super(context, attrs);
			this.context = context;
			initView();
		}

		private void initView()
		{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			tv = new TextView(context);
			tv.setShadowLayer(10, 0, 0, getResources().getColor(R.color.black_20));//设置阴影
			// Top and bottom padding scaled from 34 and 50 design units give the item its height
			// around the text.
			tv.setPadding(0, PercentUtil.HeightPxxToPercent(34), 0, PercentUtil.HeightPxxToPercent(50));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			addView(tv, layoutParams);
		}
	}
}

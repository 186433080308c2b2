package com.elnenor.setting;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.setting.adapter.PictureSizesAdapter;
import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.setting.site.ImageSizesPageSite;
import com.elnenor.setting.widget.PitureSizeItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.elnenor.mancamera2017.R;

/**
 * Lets the user pick an image size from three options and saves the choice. SetData reads the
 * label and value resource arrays and loads the "_SettingConfig" preferences. From the first three
 * pairs it builds the item list, marking the row whose value matches the saved one. Only after
 * that does initViews build the title bar and list, because the adapter takes that list. Clicks
 * move the check image between rows and update selectedIndex. Both the system back and the title
 * bar's back button call commitSelection, which saves the value and returns the label to the site.
 */
public class ImageSizesPage extends IPage implements ItemClickListener, View.OnClickListener
{
	private Context context;
	private ImageSizesPageSite presenter;
	/**
	 * Each map holds "imagesize_key", the label string, and "imagesize_value", the Integer value,
	 * at the same index as the resource arrays.
	 */
	private ArrayList<Map<String, Object>> sizeItems;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private String[] sizeKeys;
	private int[] sizeValues;
	/**
	 * Index into sizeItems. It stays 0 when no saved value matches, so the first option is the
	 * default.
	 */
	private int selectedIndex;
	private TitleBar titleBar;

	public ImageSizesPage(Context context, ImageSizesPageSite site)
	{
		super(context, site);
		this.context = context;
		presenter = site;
	}

	/**
	 * Must run after sizeItems is filled, since the adapter is built from that list.
	 */
	private void initViews()
	{
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout container = new RelativeLayout(context);
		addView(container, flp);

		RelativeLayout.LayoutParams rlpTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(90));
		titleBar = new TitleBar(context);
		titleBar.setTitleText("图片尺寸");
		titleBar.setId(R.id.image_size_title_bar);
		titleBar.setClickListener(this);
		container.addView(titleBar, rlpTop);

		RelativeLayout.LayoutParams rlpItems = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin equals the title bar height of 90, so the list starts directly below the
		// bar.
		rlpItems.topMargin = ShareData.PxToDpi_xhdpi(90);
		recyclerView = new RecyclerView(context);
		recyclerView.setClipToPadding(false);
		recyclerView.setClipChildren(false);
		// 1 is the vertical orientation constant, which draws dividers between rows.
		recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		container.addView(recyclerView, rlpItems);
		BaseRecyclerAdapter<Map<String, Object>, BaseRecyclerAdapter.BaseViewHolder> pictureSizesAdapter = new PictureSizesAdapter(sizeItems);
		pictureSizesAdapter.setItemClickListener(this);
		recyclerView.setAdapter(pictureSizesAdapter);
	}

	private void commitSelection()
	{
		HashMap<String, Object> outData = new HashMap<>();
		// The caller gets the label string under "image_size", while the preference stores the
		// numeric value.
		outData.put("image_size", sizeItems.get(selectedIndex).get("imagesize_key"));

		// The value is stored as a string, so SetData has to compare against String.valueOf of the
		// int.
		CommonUtils.SP_AddKeyValue(context, "_SettingConfig", "imagesize_value", sizeItems.get(selectedIndex).get("imagesize_value").toString());
		presenter.onBack(outData);
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		sizeKeys = getResources().getStringArray(R.array.setting_image_size_keys);
		sizeValues = getResources().getIntArray(R.array.setting_image_size_values);
		sizeItems = new ArrayList<>();
		HashMap<String, String> saved = new HashMap<>();
		CommonUtils.SP_ReadSP(context, "_SettingConfig", saved);
		// Fixed at three, so both resource arrays need at least three entries, and any extra
		// entries are ignored.
		for(int i = 0; i < 3; i++)
		{
			// For example, if the saved string equals String.valueOf(sizeValues[1]), row 1 is
			// preselected.
			if(String.valueOf(sizeValues[i]).equals(saved.get("imagesize_value"))) selectedIndex = i;
			HashMap<String, Object> map = new HashMap<>();
			map.put("imagesize_key", sizeKeys[i]);
			map.put("imagesize_value", sizeValues[i]);
			sizeItems.add(map);
		}
		initViews();
	}

	@Override
	public void onItemClick(View v, int position, RecyclerView.ViewHolder holder)
	{
		if(!(v instanceof PitureSizeItemView))
			return;
		if(selectedIndex != position)
		{
			int step1 = selectedIndex;
			// The first attached child's tag is cast to an int position. For example, with the old
			// selection at 2 and the first child tagged 0, child 2 is the old row. This relies on
			// the adapter tagging each item view with its Integer position and on the old row
			// still being attached.
			int step2 = (int)(layoutManager.getChildAt(0).getTag());
			View itemView = layoutManager.getChildAt(step1 - step2);
			ImageView finalImage = (ImageView)itemView.findViewById(R.id.setting_final_image_view);
			// Hides the check image on the previously selected row before showing it on the
			// clicked one, so only one row shows it.
			finalImage.setVisibility(View.GONE);
			finalImage = (ImageView)v.findViewById(R.id.setting_final_image_view);
			finalImage.setVisibility(View.VISIBLE);
			selectedIndex = position;
		}
	}

	@Override
	public void onItemLongClick(View v, int position)
	{

	}

	@Override
	public void onBack()
	{
		// The system back also saves the current selection; there is no way to leave without
		// committing.
		commitSelection();
	}

	@Override
	public void onClick(View v)
	{
		// Only the title bar's back button is handled; other clicks routed here are ignored.
		if(v == titleBar.backButton)
		{
			commitSelection();
		}
	}
}

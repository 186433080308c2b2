/*
 * Lists the video watermark styles as a row of icons, stores the chosen style in SettingCache
 * under video_water_mark, and notifies an optional OnWaterSelectListener. The constructor and the
 * static getSelectedIndex look the stored value up in waterMarkNames, falling back to 0. A click
 * stores the last underscore-separated part of the clicked icon's resource entry name. The static
 * helpers let other code read the current index or its preview drawable without an adapter
 * instance.
 */
package com.elnenor.setting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.setting.SettingCache;
import com.elnenor.mancamera2017.R;

public class VideoWaterMarkAdapter extends RecyclerView.Adapter<VideoWaterMarkAdapter.VideoWaterMarkVH> {
	/**
	 * The position drawn with the indicator bar, set from the cache at construction and from each
	 * click.
	 */
	private int selectedIndex = 0;//选择的索引
	//水印图标资源，资源名最后一段即为保存的水印名
	private static int[] waterMarkIconIds = {R.drawable.video_watermark_style_none, R.drawable.video_watermark_style_1, R.drawable.video_watermark_style_2, R.drawable.video_watermark_style_3, R.drawable.video_watermark_style_4, R.drawable.video_watermark_style_5, R.drawable.video_watermark_style_6, R.drawable.video_watermark_style_7, R.drawable.video_watermark_style_8};
	//水印预览图资源
	private static int[] waterMarkPreviewIds = {R.drawable.video_watermark_preview_01, R.drawable.video_watermark_preview_02, R.drawable.video_watermark_preview_03, R.drawable.video_watermark_preview_04, R.drawable.video_watermark_preview_05, R.drawable.video_watermark_preview_06, R.drawable.video_watermark_preview_07, R.drawable.video_watermark_preview_08};
	//水印文件名
	private static String[] waterMarkNames = {"watermarknull", "watermark0", "watermark1", "watermark2", "watermark3", "watermark4", "watermark5", "watermark6", "watermark7"};
	private Context context;
	/**
	 * Typed as WaterMarkRecyclerAdapter's listener interface. It receives the clicked position
	 * after the cache has been saved.
	 */
	private WaterMarkRecyclerAdapter.OnWaterSelectListener selectListener;
	
	public VideoWaterMarkAdapter(Context context) {
		this.context = context;
		selectedIndex = getSelectedIndex(context);
	}
	
	/**
	 * One row per icon, including the first style at index 0, which getSelectedIndex also uses as
	 * its fallback.
	 */
	@Override
	public int getItemCount() {
		return waterMarkIconIds.length;
	}
	
	public void setWaterSelectListener(WaterMarkRecyclerAdapter.OnWaterSelectListener listener) {
		this.selectListener = listener;
	}// 外部设置监听
	
	@NonNull
	@Override
	public VideoWaterMarkVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		VideoItemView videoItemView = new VideoItemView(context);
		return new VideoWaterMarkVH(videoItemView);
	}

	/**
	 * Returns the index of the first waterMarkNames entry equal to the cached value, or 0 when the
	 * value is empty or matches none.
	 */
	public static int getSelectedIndex(Context context){
		String waterName = SettingCache.getValue(context, "video_water_mark");
		if(!TextUtils.isEmpty(waterName)) {
			for(int i = 0; i < waterMarkNames.length; i++) {
				if(waterName.equals(waterMarkNames[i])) {
					return  i;
				}
			}
		}
		return 0;
	}
	/**
	 * The preview array has no entry for index 0, so lookups are shifted by one: index 3 returns
	 * waterMarkPreviewIds[2]. Index 0 returns 0 rather than a resource id.
	 */
	public static int getSelectedPreviewId(Context context) {
		int index = getSelectedIndex(context);
		if(index != 0) {
			return waterMarkPreviewIds[index - 1];
		}
		return 0;
	}
	@Override
	public void onBindViewHolder(@NonNull final VideoWaterMarkVH holder, int position) {
		if (position == selectedIndex) {
			holder.indicator.setVisibility(View.VISIBLE);
		}else {
			holder.indicator.setVisibility(View.INVISIBLE);
		}
		if(position >= 0 && position < waterMarkIconIds.length) {
			holder.icon.setImageResource(waterMarkIconIds[position]);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the holder's current adapter position at click time rather than the bound
				// position. The range check below skips the click when that position is
				// NO_POSITION (-1).
				selectedIndex = holder.getAdapterPosition();
				if(selectedIndex >= 0 && selectedIndex < waterMarkIconIds.length) {
					// Example: splitting an entry name on "_" keeps only the last part, so a name
					// ending in _3 stores "3".
					String[] split = context.getResources().getResourceEntryName(waterMarkIconIds[selectedIndex]).split("_");
					SettingCache.putString(context, "video_water_mark", split[split.length -1]);
					// notifyDataSetChanged then rebinds every row so only the new selection shows
					// its indicator.
					SettingCache.save(context);
					notifyDataSetChanged();
					if(selectListener != null) {
						selectListener.onWaterSelected(selectedIndex);
					}
				}
			}
		});
	}
	
	/**
	 * 布局
	 */
	class VideoItemView extends RelativeLayout {
		public View lineView;
		public ImageView imageView;
		private Context context;
		
		public VideoItemView(Context context) {
			super(context);
			this.context = context;
			initViews();
		}
		
		/**
		 * 初始化各个控件
		 */
		private void initViews() {
			imageView = new ImageView(context);
			imageView.setId(R.id.setting_item_img);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams imgParams = new LayoutParams(ShareData.PxToDpi_xxhdpi(264), ShareData.PxToDpi_xxhdpi(264));
			imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(imageView, imgParams);
			
			LayoutParams lineParams = new LayoutParams(ShareData.PxToDpi_xxhdpi(150), ShareData.PxToDpi_xxhdpi(8));
			lineView = new View(context);
			lineParams.addRule(RelativeLayout.BELOW, R.id.setting_item_img);
			lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lineView.setBackgroundColor(Color.parseColor("#196EFF"));
			addView(lineView, lineParams);
		}
	}
	
	/**
	 * Its constructor casts itemView to VideoItemView, so it only accepts views built by
	 * onCreateViewHolder. The outer adapter can reach the private constructor because this is a
	 * nested class.
	 */
	public static class VideoWaterMarkVH extends RecyclerView.ViewHolder {
		
		public View indicator;
		public ImageView icon;
		
		private VideoWaterMarkVH(View itemView) {
			super(itemView);
			VideoItemView view = (VideoItemView) itemView;
			icon = view.imageView;
			indicator = view.lineView;
		}
	}
}

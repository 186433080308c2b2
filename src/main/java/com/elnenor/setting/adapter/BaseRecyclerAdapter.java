/*
 * Provides a generic RecyclerView adapter over a list of items, with subclasses supplying item
 * views and a bindItem method. onCreateViewHolder wraps each view in BaseViewHolder.
 * onBindViewHolder wires click and long-click callbacks to the shared ItemClickListener, then
 * calls bindItem for positions inside the list. BaseViewHolder caches looked-up child views and
 * offers text and Glide image helpers that return the target view for chaining.
 */
package com.elnenor.setting.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.utils.GlideUtil_4_x;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.ArrayList;
import java.util.List;
import com.elnenor.mancamera2017.R;

public abstract class BaseRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	private ItemClickListener itemClickListener;
	/**
	 * The constructor replaces a null list with an empty ArrayList, so getItemCount returns 0
	 * instead of failing.
	 */
	public List<D> items; //数据源
	private int layoutResId;  //布局id
	
	public BaseRecyclerAdapter(List<D> items) {
		this.items = items;
		if(this.items == null) {
			this.items = new ArrayList<>();
		}
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * Returns 0 for positions inside the list and 1 for any position at or beyond its size.
	 * onBindViewHolder calls bindItem only for type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position >= items.size()) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Listeners are replaced on every bind and capture this bind's position, so a click reports
	 * the position from bind time; the tag stores the same value. A long click always returns
	 * true, consuming the event even when no listener is set.
	 */
	@Override
	public void onBindViewHolder(final VH viewHolder, final int position) {
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemClick(viewHolder.itemView, position, viewHolder);
				}
			}
		});
		viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemLongClick(v, position);
				}
				return true;
			}
		});
		viewHolder.itemView.setTag(position);
		if(getItemViewType(position) == 0) {
			D item = items.get(position);
			bindItem(viewHolder, item, position);
		}
	}
	
	@Override
	public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
		super.onBindViewHolder(holder, position, payloads);
	}
	
	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates layoutResId when it is non-zero; otherwise the subclass's createItemView builds
		// the view. Either way the holder is cast to VH, so VH must be BaseViewHolder or a
		// supertype of it.
		if(layoutResId != 0) {
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
			return (VH) new BaseViewHolder(viewGroup);
		}
		return (VH) new BaseViewHolder(createItemView(parent, viewType));
	}
	
	protected abstract View createItemView(ViewGroup parent, int viewType);
	
	/**
	 * 设置item点击事件
	 */
	public void setItemClickListener(ItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}
	
	/**
	 * 绑定数据
	 *
	 * @param viewHolder 支持链式调用
	 * @param item       数据项
	 */
	protected abstract void bindItem(VH viewHolder, D item, int position);
	
	/**
	 * 自定义viewHolder
	 */
	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Keyed by view id. A null result is stored but treated as a miss, so an id missing from
		 * itemView is searched again on every call.
		 */
		private SparseArray<Object> views;   //集合，提高效率
		
		/**
		 * 构造方法
		 */
		public BaseViewHolder(View itemView) {
			super(itemView);
			this.views = new SparseArray<>();
		}
		
		/**
		 * 根据id从集合缓存中查找View，如果没有的话，从itemView中查找并添加到集合中缓存。
		 */
		public <T extends View> T findView(int textId) {
			View view = (View) views.get(textId);
			if(view == null) {
				view = itemView.findViewById(textId);
				views.put(textId, view);
			}
			return (T) view;
		}
		/**
		 * Loads the url with GlideUtil_4_x's plain loadImage and returns the same view.
		 */
		public ImageView loadImage2(ImageView imageView, String url) {
			GlideUtil_4_x.loadImage(imageView.getContext(), url, imageView);
			return imageView;
		}
		/**
		 * 为TextView控件指定内容
		 *
		 * @param textId  当前item中TextView的id
		 * @param content 待显示的文本内容
		 * @return 返回当前的TextView View
		 */
		public TextView setText(int textId, CharSequence content) {
			TextView tv = findView(textId);
			tv.setText(content);
			return tv;
		}
		
		/**
		 * 为TextView控件指定内容
		 *
		 * @param tv      指定的TextView控件
		 * @param content 待显示的文本内容
		 * @return 返回当前的TextView View
		 */
		public TextView setText(TextView tv, CharSequence content) {
			tv.setText(content);
			return tv;
		}
		
		/**
		 * 为ImageView加载图片
		 */
		public ImageView loadImage(ImageView imageId, int width, int height, String imageContent) {
			ImageView iv = imageId;
			GlideUtil_4_x.loadImageWithThumbnail(iv.getContext(), imageContent, iv, -1, -1, 0, DownsampleStrategy.CENTER_OUTSIDE, true, 0, true, -1);
			return iv;
		}

		public ImageView loadImage(ImageView imageId, String imageContent) {
			ImageView iv = imageId;
			GlideUtil_4_x.loadWithPlaceholder(iv.getContext(), iv, imageContent, 0);
			return iv;
		}

		/**
		 * Loads through loadTransformed with the ic_round drawable, passing the four edge values
		 * in top, right, bottom, left order.
		 */
		public ImageView loadImage(ImageView imageId, String imageContent, int top, int right, int bottom, int left) {
			ImageView iv = imageId;
			GlideUtil_4_x.loadTransformed(iv.getContext(), iv, imageContent, R.drawable.ic_round, top, right, bottom, left);
			return iv;
		}
	}
}

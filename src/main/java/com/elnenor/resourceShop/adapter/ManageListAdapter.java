/*
 * Feeds a drag-reorderable list of ThemeRes items into ManageItemView rows. The lock icon serves
 * as each row's drag handle. When selection mode is on, checking a row's box adds it to
 * selectedThemes and reports the change to OnSelectionChangeListener; a badge tap goes to
 * OnItemClickListener. The nested AnimatedDragItemAdapter extends FlyAnimator and moves the drag
 * proxy from the dragged row's position to the drop point.
 */
package com.elnenor.resourceShop.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.BaseRes;

import com.elnenor.draglistview.DragItemAdapter;
import com.elnenor.draglistview.FlyAnimator;
import com.elnenor.exception.MyApplication;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resourceShop.ManageItemView;
import com.elnenor.utils.GlideUtil_4_x;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ManageListAdapter extends DragItemAdapter<BaseRes,ManageListAdapter.ManageViewHolder>
{
	private OnItemClickListener itemClickListener;
	private OnSelectionChangeListener selectionListener;
	private boolean selectionMode = false;
	/**
	 * Set only by setAllSelected; unchecking any box clears it.
	 */
	public boolean allSelected = false;
	private Context context;
	/**
	 * Holds the checked themes across rebinds, and onBindViewHolder restores each checkbox from
	 * it. setAllSelected replaces it with a new list instance rather than clearing it.
	 */
	private ArrayList<ThemeRes> selectedThemes = new ArrayList<>();


	/**
	 * Rebinds every row so each ManageItemView gets setCanSelected with the new mode.
	 */
	public void setSelectionMode(boolean selectionMode)
	{
		this.selectionMode = selectionMode;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the list.
	 */
	public void clearAll()
	{
		if (itemList != null)
		{
			itemList.clear();
		}
		GlideUtil_4_x.clearCache(MyApplication.getInstance(),false);
	}

	public interface OnItemClickListener
	{
		void onItemClick(View view, BaseRes res, int position);
	}

	public interface OnSelectionChangeListener
	{
		void onSelectionChanged(View view, boolean selected, BaseRes res, int position,
				ArrayList<ThemeRes> mSelectedShortcuts);
	}

	public ManageListAdapter(Context context)
	{
		super(true);
		// Stable ids let RecyclerView track rows while they are dragged. getItemId uses m_id, so
		// ids must be unique within the list.
		this.setHasStableIds(true);
		this.context = context;
	}

	@Override
	public long getItemId(int index)
	{
		return (long) itemList.get(index).m_id;
	}

	@Override
	public ManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final ManageItemView view = new ManageItemView(context);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);

		// The lock icon is passed as the handle view.
		return new ManageViewHolder(view, view.lockIcon);
	}

	class ManageViewHolder extends DragItemAdapter.ViewHolder
	{
		ManageItemView manageItemView;

		public ManageViewHolder(final View itemView, View handleView)
		{
			super(itemView, handleView);

			this.manageItemView = (ManageItemView) itemView;
			// Only the badge icon reports clicks. getAdapterPosition is read at click time and
			// returns -1 if the row is no longer bound to a position.
			this.manageItemView.badgeIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(manageItemView, manageItemView.getRes(), getAdapterPosition());
					}
				}
			});

		}
	}

	public void setSelectionListener(OnSelectionChangeListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	@Override
	public void onBindViewHolder(final ManageViewHolder holder, final int position)
	{
		super.onBindViewHolder(holder, position);

		final ManageItemView manageItemView = holder.manageItemView;
		// Every item must be a ThemeRes; any other BaseRes throws ClassCastException here.
		final ThemeRes res = (ThemeRes) itemList.get(position);
		if (manageItemView != null)
		{
			manageItemView.setRes(res);

			if (res.m_icon != null)
			{
				Glide.with(context).load(res.m_icon).into(manageItemView.thumbView);
			}
			manageItemView.titleView.setText(res.m_name);

			manageItemView.setCanSelected(selectionMode);
			// Set on each bind, before the setChecked call below, so the restore step goes through
			// this listener. The contains checks keep selectedThemes free of duplicates.
			holder.manageItemView.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						if (selectedThemes != null && !selectedThemes.contains(holder.manageItemView.getRes()))
						{
							selectedThemes.add((ThemeRes)holder.manageItemView.getRes());
						}
					}
					else
					{
						if (selectedThemes != null && selectedThemes.contains(holder.manageItemView.getRes()))
						{
							selectedThemes.remove(holder.manageItemView.getRes());
						}
						allSelected = false;
					}
					if (selectionListener != null)
					{
						selectionListener.onSelectionChanged(holder.manageItemView, isChecked, holder.manageItemView.getRes(), position, selectedThemes);
					}
				}
			});
			// Views are recycled, so the checkbox must be set from selectedThemes on every bind.
			if (selectedThemes.contains(res))
			{
				manageItemView.selectBox.setChecked(true);
			}
			else
			{
				manageItemView.selectBox.setChecked(false);
			}
		}
	}

	/**
	 * Selecting all keeps only themes whose m_group equals "-2"; for groups "-2", "1", "-2" two
	 * themes are selected. notifyDataSetChanged then rebinds every checkbox.
	 */
	public void setAllSelected(boolean allSelected)
	{
		this.allSelected = allSelected;
		if (allSelected)
		{
			if (itemList != null)
			{
				selectedThemes = new ArrayList<>();
				for (int i = 0; i < itemList.size(); i++)
				{
					ThemeRes res = (ThemeRes) itemList.get(i);
					if (res.m_group.equals("-2"))
					{
						selectedThemes.add(res);
					}
				}
			}
		}
		else
		{
			selectedThemes = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	public static class AnimatedDragItemAdapter extends FlyAnimator
	{
		private float dragOffsetX;

		public AnimatedDragItemAdapter(Context context)
		{
			super(context);
		}

		@Override
		protected void setPosition(final float x, final float y)
		{
			// Every position is shifted left by the dragOffsetX set in animateFrom.
			super.setPosition(x - dragOffsetX, y);
		}

		@Override
		protected void animateFrom(View dragView, View dropView, float x, float y)
		{
			// Example: x 300 and a drop view 200 wide give 300 - 100 - 20 = 180.
			dragOffsetX = x - dropView.getMeasuredWidth() / 2 - 20.f;
			show();

			setSnapshotBackground(dropView, proxyView);
			matchSize(dropView, proxyView);
			onEnd(proxyView);

			float fromX = (dragView == null ? 0 : dragView.getX());
			float fromY = (dragView == null ? 0 : dragView.getY());
			// Adds the drop view's position and centres the proxy over it, then adds half the
			// proxy width. Example: drag x 0, drop x 50, both 200 wide give 0 + 50 - 0 + 100 =
			// 150.
			fromX = fromX + dropView.getX() - (proxyView.getMeasuredWidth() - dropView.getMeasuredWidth()) / 2 + proxyView.getMeasuredWidth() / 2;
			fromY = fromY + dropView.getY() - (proxyView.getMeasuredHeight() - dropView.getMeasuredHeight()) / 2 + proxyView.getMeasuredHeight() / 2;
			// ObjectAnimator looks up setters by the property names AnimationDx and AnimationDY,
			// so FlyAnimator must provide them. It eases translation from the start offset to 0
			// over 250 ms.
			if (animate)
			{
				offsetX = 0;
				offsetY = 0;
				setPosition(x, y);
				setTranslateX(fromX - (x - dragOffsetX));
				setTranslateY(fromY - y);
				@SuppressWarnings("unchecked")
				PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("AnimationDx", translateX, 0);
				@SuppressWarnings("unchecked")
				PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("AnimationDY", translateY, 0);
				ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(this, holderX, holderY);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setDuration(250);
				animation.start();
			}
			else
			{
				// Without animation, the offset is applied at once and the proxy jumps to the
				// start position.
				offsetX = fromX - x;
				offsetY = fromY - y;
				setPosition(x, y);
			}
		}
	}
}

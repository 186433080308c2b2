/*
 * Shows a filter list (a FilterBaseView over a FilterAdapter) with a filter-strength slider
 * (RateView) that is created the first time it is shown. setData builds the adapter and list. Item
 * clicks go through itemClickListener, which updates selectedUri, previousUri and filterRes,
 * records statistics and reports to FilterCallback. Slider moves write the strength into filterRes
 * and into alphaMap, so a filter that is picked again gets its last strength back. Setting
 * uiLocked makes the view intercept every touch before its children see it.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.recyclerView.FilterBaseView;
import com.elnenor.camera.recyclerView.FilterConfig;
import com.elnenor.camera.recyclerView.FilterPositionMap;
import com.elnenor.resource.FilterGroupRes;
import com.elnenor.resource.FilterRes;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterView extends FrameLayout
{
	private RateView	rateView;
	public ArrayList<FilterAdapter.ItemInfo> items;
	private FilterBaseView baseView;
	private FilterAdapter adapter;
	private FilterConfig listConfig;
	public FilterRes filterRes;
	private Context context;
	private boolean isCameraMode;

	private FilterCallback callback;
	private boolean moveRateView = false;
	private boolean uiLocked = false;

	/**
	 * rateViewSize is the slider's height; rateViewMargin is how far the slider or the list slides
	 * when the slider is shown or hidden.
	 */
	private int rateViewSize = ScreenAdapter.adaptWidth1920(185);
	private int rateViewMargin = ScreenAdapter.adaptWidth1920(130);
	private int animDuration = 100;

	/**
	 * Maps a filter id to its last strength, from 0 to 100, so the strength survives switching to
	 * another filter and back.
	 */
	private HashMap<Integer, Integer> alphaMap = new HashMap<>();

	RateView.RateChangeListener rateListener = new RateView.RateChangeListener() {
		@Override
		public void onValueChanged(int id, int progress) {
			if (filterRes == null)
			{
				return;
			}
			// Turns the slider step into a rounded percentage: if count were 13, step 6 gives 6 /
			// 12 * 100 + 0.5 = 50.5, stored as 50.
			filterRes.m_filterAlpha = (int)(progress * 1.0f / (rateView.count - 1) * 100.0f + 0.5f);
			alphaMap.put(filterRes.m_id, filterRes.m_filterAlpha);
			if (callback != null)
			{
				callback.onAlphaChanged(filterRes);
			}
		}

		@Override
		public void onAction(int state) {
			// State 0 locks the list's touch handling while the slider is in use; any other state
			// releases it.
			if (state == 0)
			{
				baseView.setUILock(true);
			}
			else
			{
				baseView.setUILock(false);
			}
			if (callback != null)
			{
				callback.onRateTouch(state);
			}
		}
	};
	public int selectedUri = 0;		// 当前选中的滤镜uri -- 有可能与filterRes不一致
	public int previousUri = 0;
	private int lastUri = 0;
	public boolean rateVisible = false;
	/**
	 * 是否选中暗角
	 */
	public boolean selectDark;
	/**
	 * 是否选中模糊
	 */
	public boolean selectBlur;
	private BaseExAdapter.OnItemClickListener itemClickListener = new BaseExAdapter.OnItemClickListener()
	{
		@Override
		public void OnItemClick(BaseExAdapter.ItemInfo itemInfo, int group, int item)
		{
			// uris[0] picks the kind of cell: 0 is the original image, -13 the blur/vignette head,
			// -15 a recommendation, -14 "more", and any other value a group whose filter uris
			// start at index 1.
			int[] uris = itemInfo.m_uris;
			if (uris[0] != 0)
			{
				switch (uris[0])
				{
					case -13:
					{
						selectBlur = ((FilterAdapter.HeadItemInfo)itemInfo).isSelectBlur;
						selectDark = ((FilterAdapter.HeadItemInfo)itemInfo).isSelectDark;
						// If nothing is selected yet, the filter for selectedUri is fetched so the
						// blur and vignette toggles have a target.
						if (filterRes == null)
						{
							filterRes = FilterListHelper.getFilter(context, 0, selectedUri);
						}
						if (filterRes == null)
						{
							return;
						}
						filterRes.m_isHasvignette = selectDark;
						filterRes.m_isHasBlur = selectBlur;

						if (isCameraMode)
						{
							if (selectDark)
							{
								AppStatistics.trackClick(R.string.p2s_camera_filter_tab_view_07b9);
							}

							if (selectBlur)
							{
								AppStatistics.trackClick(R.string.p2s_camera_filter_tab_view_07bb);
							}
						}


						if (callback != null)
						{
							callback.onHeadSelected(filterRes);
						}
					}
					break;
					case -15:
					{
						if (callback != null)
						{
							int rid = ((FilterAdapter.RecommendItemInfo)itemInfo).m_resIds[0];
							// The cell is redrawn only when the id was actually removed from
							// limitFreeIds; the position is kept so refreshCurrentItem can redraw
							// it later.
							if (FilterListHelper.limitFreeIds.remove("" + rid))
							{
								adapter.notifyItemChanged(group);
							}
							recommendPosition = group;
							callback.onRecommendClick(rid);
						}
					}
					break;
					case -14:
					{
						if (isCameraMode)
						{
							AppStatistics.trackClick(R.string.p2s_camera_filter_tab_view_07ba);
						}
						else
						{
							AppStatistics.trackClick(R.string.p2s_filter_view_05a0);
						}
						if (callback != null)
						{
							callback.onMoreClick();
						}
					}
					break;
					default:   // 群组里面的点击
					{
						// Index 0 holds the group's own uri, so only item indexes from 1 up are
						// filters.
						if (item > 0 && item < uris.length)
						{
							// Clicking the filter that is already selected does not reselect it;
							// it toggles the slider instead.
							if (selectedUri != uris[item])
							{
								previousUri = selectedUri;
								selectedUri = uris[item];
								// Kept so the selection can be rolled back if the filter turns out
								// to be locked.
								FilterRes previousRes = filterRes;
								if (itemInfo instanceof FilterAdapter.ItemInfo && ((FilterAdapter.ItemInfo) itemInfo).m_ex instanceof FilterGroupRes)
								{
									if (((FilterGroupRes) ((FilterAdapter.ItemInfo) itemInfo).m_ex).m_group != null)
									{
										// The group list has no entry for index 0, so uris[item]
										// corresponds to m_group entry item - 1.
										filterRes = ((FilterGroupRes) ((FilterAdapter.ItemInfo) itemInfo).m_ex).m_group.get(item - 1);
									}
								}

								if (filterRes == null)
								{
									filterRes = FilterListHelper.getFilter(context, 0, selectedUri);
								}
								filterRes.m_isHasvignette = selectDark;
								filterRes.m_isHasBlur = selectBlur;
								filterRes.themeId = itemInfo.m_uri;
								String tongjiId = "0";
								if (((FilterAdapter.ItemInfo)itemInfo).themeRes!=null)
									tongjiId = "" + ((FilterAdapter.ItemInfo) itemInfo).themeRes.m_tjId;
								AppStatistics.trackMaterialChoose(StatEnumUtils.ResourceType.FilterRes, tongjiId, filterRes.m_tjId + "");
								// A filter counts as locked when m_unlock is the empty string or
								// "share_weixin". The adapter goes back to the previous uri and
								// the fields are restored. lastUri keeps the blocked uri so
								// refresh() can select it later.
								if (filterRes.m_unlock != null &&(filterRes.m_unlock.equals("") || filterRes.m_unlock.equals("share_weixin")))
								{
									if (callback != null)
									{
										callback.onLockedItemClick(filterRes);
									}
									adapter.SetSelectByUri(previousUri, false, false, false);
									lastUri = selectedUri;
									selectedUri = previousUri;
									filterRes = previousRes;
									return;
								}
								// Reapplies the strength last set for this filter with the slider.
								if (alphaMap.containsKey(selectedUri))
								{
									filterRes.m_filterAlpha = alphaMap.get(selectedUri);
								}
								if (isCameraMode)
								{
									AppStatistics.trackClick(R.string.p2s_camera_filter_tab_view_07bc);
								}
								else
								{
									AppStatistics.trackClick(R.string.p2s_filter_view_05a3);
								}
								if (callback != null)
								{
									callback.onFilterSelected(filterRes);
								}
								// Type 2 filters have no strength slider, which matches the check
								// in showRateView.
								if (filterRes == null || filterRes.getFilterType() != 2)
								{
									syncRateProgress();
								}
								else
								{
									hideRateView();
								}
							}
							else
							{
								if (rateVisible)
								{
									hideRateView();
								}
								else
								{
									showRateView();
								}
							}
						}
					}
					break;
				}
			}
			else   // 点击了原图
			{
				if (selectedUri != itemInfo.m_uri && item < uris.length)
				{
					previousUri = selectedUri;
					selectedUri = itemInfo.m_uri;

					if (((FilterAdapter.OriginalItemInfo)itemInfo).m_ex == null)
					{
						return;
					}
					filterRes = (FilterRes)((FilterAdapter.OriginalItemInfo)itemInfo).m_ex;
					filterRes.m_isHasvignette = selectDark;
					filterRes.m_isHasBlur = selectBlur;

					// 原图
					AppStatistics.trackMaterialChoose(StatEnumUtils.ResourceType.FilterRes, "", "");
					if (callback != null)
					{
						callback.onFilterSelected(filterRes);
					}
					hideRateView();
				}
			}
		}

		@Override
		public void OnItemDown(BaseExAdapter.ItemInfo itemInfo, int group, int item)
		{

		}

		@Override
		public void OnItemUp(BaseExAdapter.ItemInfo itemInfo, int group, int item)
		{

		}

		// Clicks on plain list items only close the slider.
		@Override
		public void OnItemClick(AbsAdapter.ItemInfo itemInfo, int item)
		{
			if (rateVisible)
			{
				hideRateView();
			}
		}

		@Override
		public void OnItemDown(AbsAdapter.ItemInfo itemInfo, int item)
		{

		}

		@Override
		public void OnItemUp(AbsAdapter.ItemInfo itemInfo, int item)
		{

		}
	};


	/**
	 * Only stores state; no child views exist until setData is called.
	 */
	public FilterView(Context context, boolean isCameraMode, int selectedUri)
	{
		super(context);
		this.context = context;
		this.isCameraMode = isCameraMode;
		this.selectedUri = selectedUri;
	}

	/**
	 * 同步滑条数值要同步到滤镜列表界面的当前值
	 */
	private void syncRateProgress()
	{
		if (rateView != null && filterRes != null)
		{
			// Inverse of the mapping in rateListener: if count were 13, a strength of 50 gives 0.5
			// * 12 + 0.5 = 6.5, shown as step 6.
			rateView.setRate(13, 0, (int)((filterRes.m_filterAlpha / 100.0f) * (rateView.count - 1) + 0.5f));
			rateView.invalidate();
		}
	}

	/**
	 * 重新拉取滤镜列表数据
	 */
	private void reloadItems()
	{
		// The list is rebuilt from scratch, then the current blur/vignette toggles and the
		// original-image thumbnail are copied onto the new items.
		ArrayList<FilterAdapter.ItemInfo> tmpItems = FilterListHelper.buildFilterItems((Activity)context, isCameraMode, needBlurDark, needSpecialEffect);

		if (needBlurDark)
		{
			((FilterAdapter.HeadItemInfo)tmpItems.get(0)).isSelectBlur = selectBlur;
			((FilterAdapter.HeadItemInfo)tmpItems.get(0)).isSelectDark = selectDark;
		}

		if(!isCameraMode){
			FilterAdapter.ItemInfo itemInfo =items.get(FilterListHelper.originalIndex);
			if(itemInfo!=null && itemInfo instanceof FilterAdapter.OriginalItemInfo){
				Bitmap oriThum = ((FilterAdapter.OriginalItemInfo) itemInfo).m_thumb;
				if(oriThum!=null){
					FilterAdapter.ItemInfo oldInfo =tmpItems.get(FilterListHelper.originalIndex);
					if(oldInfo!=null && oldInfo instanceof FilterAdapter.OriginalItemInfo){
						((FilterAdapter.OriginalItemInfo) oldInfo).m_thumb = oriThum;
					}
				}
			}
		}

		// The existing list object is refilled in place, so code holding the public items
		// reference sees the new content.
		items.clear();
		items.addAll(tmpItems);
		adapter.SetData(items);
		adapter.notifyDataSetChanged();

		// The shared position map is rebuilt from the new items so it matches the rows the adapter
		// shows.
		FilterPositionMap mFilterPositionMap = FilterPositionMap.getInstance();
		mFilterPositionMap.clear();
		mFilterPositionMap.fill(items);
	}

	private void showRateView()
	{
		if (filterRes != null && filterRes.getFilterType() == 2)
		{
			return;
		}
		AppStatistics.trackClick(R.string.p2s_filter_view_05a1);
		AppStatistics.trackPageStart(R.string.p2s_filter_view_055f);
		if (rateView == null)
		{
			createRateView();
		}
		syncRateProgress();
		// Animates only from GONE. With moveRateView the slider slides up into the margin the list
		// leaves free; otherwise the list itself slides down by the margin to make room.
		if (rateView.getVisibility() == View.GONE)
		{
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(rateView, "alpha", 0f, 1f),
							 moveRateView ? ObjectAnimator.ofFloat(rateView, "translationY", rateViewMargin, 0f) : ObjectAnimator.ofFloat(baseView, "translationY", 0f, rateViewMargin));
			set.setDuration(animDuration);
			set.start();
			rateView.setVisibility(View.VISIBLE);
			rateVisible = true;
		}
	}

	public FilterAdapter getFilterAdapter()
	{
		return adapter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While locked, every touch is taken here and never reaches the list or the slider.
		if (uiLocked)
		{
			return true;
		}
		else
		{
			return super.onInterceptTouchEvent(ev);
		}
	}

	public void setData(ArrayList<FilterAdapter.ItemInfo> items)
	{
		this.items = items;
		if (this.items != null)
		{
			// The current filter is looked up in the given items, or fetched directly when there
			// are none.
			filterRes = FilterListHelper.findFilterRes(this.items, selectedUri);
		}
		else
		{
			filterRes = FilterListHelper.getFilter(context, 0, selectedUri);
		}
		// The head item carries the blur and vignette state, so it is read back into the fields.
		if (this.items != null && this.items.get(0) instanceof FilterAdapter.HeadItemInfo)
		{
			selectBlur = ((FilterAdapter.HeadItemInfo)this.items.get(0)).isSelectBlur;
			selectDark = ((FilterAdapter.HeadItemInfo)this.items.get(0)).isSelectDark;
		}
		initLayout();
	}

	public void setFilterCallback(FilterCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Read by buildContent and reloadItems, so it must be set before setData to affect the first
	 * list.
	 */
	private boolean needBlurDark = true;


	/**
	 * 是否需要蒙版选项
	 */
	public void setIsNeedBlurDark(boolean need)
	{
		this.needBlurDark = need;
	}

	private boolean needSpecialEffect = true;

	/**
	 * 是否需要显示特效滤镜分组
	 */
	public void setIsNeedSpecialEffectFilter(boolean need)
	{
		this.needSpecialEffect = need;
	}

	/**
	 * Must be set before setData, because buildContent reads it to give the list its top margin.
	 */
	public void setMoveRateView(boolean flag)
	{
		moveRateView = flag;
	}

	public void setSelbyGroUri(int groupUri)
	{
		if (adapter!= null)
		{
			adapter.SetSelectByUri(groupUri, 1);
		}
	}

	public void setUILock(boolean flag)
	{
		uiLocked = flag;
	}

	private void initLayout()
	{
		initContent();
	}

	private void createRateView()
	{
		// Added at child index 0, so the FrameLayout draws it beneath the list.
		rateView = new RateView(context, ShareData.m_screenRealWidth, rateViewSize, ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), 13, 0, 0);
		addView(rateView, 0);
		rateView.setVisibility(View.GONE);
		rateView.setIsMoveCallback(true);
		rateView.setOnChangeListener(rateListener);
	}

	private void buildContent()
	{
		if (items == null)
		{
			items = FilterListHelper.buildFilterItems((Activity)context, isCameraMode, needBlurDark, needSpecialEffect);
		}
		listConfig = new FilterConfig();
		listConfig.multiSelect = isCameraMode;
		listConfig.unlocked = false;


		adapter= new FilterAdapter(listConfig);
		adapter.SetData(items);
		adapter.setOnItemClickListener(itemClickListener);
		adapter.setAnimDuration(80);
		adapter.setAminScale(0.95f);
		baseView = new FilterBaseView(getContext(), adapter);

		// Runs without animation, so it also resolves filterRes for the starting uri.
		selectUri(selectedUri, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// With moveRateView the list stays offset by the margin and only the slider moves within
		// that space.
		if (moveRateView)
		{
			lp.topMargin = rateViewMargin;
		}
		addView(baseView, lp);
	}

	private void initContent()
	{
		buildContent();
	}

	public void refresh()
	{
		reloadItems();
		// Selects lastUri, which is set only when a locked filter was clicked, so a filter
		// unlocked in the meantime becomes selected.
		adapter.SetSelectByUri(lastUri, true, true, true);
	}

	private int recommendPosition;
	public void refreshCurrentItem(){
		if(adapter!=null){
			adapter.notifyItemChanged(recommendPosition);
		}
	}
	/**
	 * 恢复之前的选中状态
	 */
	public void restoreSelection()
	{
		// A previousUri of -1 means nothing was selected before, so the selection is cleared.
		if (previousUri==-1)
		{
			adapter.CancelSelect();
			filterRes= null;
			selectedUri = -1;
		}
		else
		{
			applySelection(previousUri,false,false,false);
		}
	}

	public void hideRateView()
	{
		AppStatistics.trackClick(R.string.p2s_filter_view_059e);
		if (rateView != null && rateView.getVisibility() == View.VISIBLE)
		{
			// rateVisible is cleared at once, but the view becomes GONE only when the fade ends,
			// so the animation stays visible.
			rateVisible = false;
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(rateView, "alpha", 1f, 0f),
							 moveRateView ? ObjectAnimator.ofFloat(rateView, "translationY", 0f, rateViewMargin) : ObjectAnimator.ofFloat(baseView, "translationY", rateViewMargin, 0f));
			set.setDuration(animDuration);
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					rateView.setVisibility(View.GONE);
				}
			});
			set.start();
		}
	}

	/**
	 * 重新拉取列表并恢复当前选中
	 */
	public void refreshWithSelection() {
		reloadItems();
		// Unlike refresh(), keeps the current selection and does not animate.
		adapter.SetSelectByUri(selectedUri, true, false, false);
	}

	public void setSelectedRes(FilterRes filter) {
		previousUri=selectedUri;
		if (filter != null)
		{
			selectedUri = filter.m_id;
		}
		else
		{
			// -1 is the no-selection value that applySelection handles by clearing the adapter.
			selectedUri=-1;
		}

		selectUri(selectedUri, false);
		// Assigned after selectUri, so the given object replaces the one that applySelection
		// looked up.
		filterRes=filter;
	}

	public void selectUri(int uri, boolean needAnim) {
		applySelection(uri, true, true, needAnim);
	}

	public void applySelection(int uri, boolean needNotify, boolean needScroll, boolean needAnim)
	{
		if(adapter==null){
			return;
		}
		// When animating, the fields are left untouched and only the adapter selection changes.
		if (!needAnim)
		{
			previousUri = selectedUri;
			selectedUri = uri;

			// -1 clears the selection, closes any open group and scrolls back to the start.
			if (selectedUri == -1)
			{
				adapter.CancelSelect();
				adapter.setOpenIndex(-1);
				baseView.getRecyclerView().scrollToPosition(0);
				return;
			}

			// Uri 0 is the original image, whose resource sits in the item at originalIndex.
			if (selectedUri == 0)
			{
				filterRes = (FilterRes)items.get(FilterListHelper.originalIndex).m_ex;
			}
			else
			{
				filterRes = FilterListHelper.findFilterRes(items, selectedUri);
			}
		}
		adapter.SetSelectByUri(uri, needNotify, needScroll, needAnim);
	}


	public interface FilterCallback
	{
		void onHeadSelected(FilterRes filterRes);

		void onFilterSelected(FilterRes filterRes);

		/**
		 * 点击了锁定的滤镜
		 * @param filterRes 锁定的滤镜
		 */
		void onLockedItemClick(FilterRes filterRes);

		/**
		 * 点击推荐
		 */
		void onRecommendClick(int resId);

		/**
		 * 点击更多
		 */
		void onMoreClick();

		/**
		 * 透明度值修改了
		 * @param filterRes 当前选中的滤镜
		 */
		void onAlphaChanged(FilterRes filterRes);

		/**
		 * 滑动条被拖动的反馈
		 */
		void onRateTouch(int state);
	}
}

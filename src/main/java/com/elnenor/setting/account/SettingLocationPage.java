/*
 * Shows a drill-down location picker in which three stacked RecyclerViews share one FrameLayout,
 * one list per level of the CityLocator tree. The constructor loads the root nodes, builds the
 * layout and lists, then fills level 0, passing the id saved under "location_id" to its adapter.
 * Picking a node with children builds the next level's items into levelLists and slides that list
 * in; picking a leaf hands its id to the LocationSite under "key_location". Back, slide close and
 * the top bar's back button all go through goBack, which steps up one level or leaves the page at
 * the root.
 */
package com.elnenor.setting.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.adapter.ChooseLocationAdapter;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.setting.CustomView.CityLocator;
import com.elnenor.setting.site.LocationSite;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.elnenor.mancamera2017.R;

public class SettingLocationPage extends SlideClosePage
{
	private Context context;
	private LocationSite site;
	private TopBarView topBar;
	private LinearLayout rootLayout;
	private FrameLayout listContainer;
	/**
	 * Index equals level; addRecyclerViews fills it with three lists, so level ranges 0 to 2.
	 */
	private List<RecyclerView> recyclerViews = new ArrayList<>();
	/**
	 * Item lists keyed by level; the entry for level + 1 is replaced on each drill-down before
	 * enterLevel reads it.
	 */
	private HashMap<Integer, List<ChooseLocationAdapter.LocationItem>> levelLists = new HashMap<>();
	/**
	 * Current depth, raised by enterLevel and lowered by exitLevel.
	 */
	private int level = 0;
	/**
	 * Starts at 0, is set from the saved preference, then from a leaf pick, and is passed to each
	 * new adapter through setSelectedId.
	 */
	private long selectedId;
	protected CityLocator.LocationNode[] rootLocations;

	/**
	 * Needs topBar and listContainer, so it runs at the end of initLayout.
	 */
	private void initViews()
	{
		ScaleTouchListener touchListener = new ScaleTouchListener()
		{
			@Override
			public void onRelease(View v, MotionEvent e)
			{
				switch (v.getId())
				{
					case R.id.top_bar_back_btn:
						goBack();
						break;
				}
			}

			@Override
			public void onPress(View v, MotionEvent e)
			{

			}

			@Override
			public void onMove(View v, MotionEvent e)
			{

			}

			@Override
			public void onCancel(View v, MotionEvent e)
			{

			}
		};
		topBar.setTouchListener(touchListener);
		addRecyclerViews(listContainer);
	}

	/**
	 * Empties the list container first, then detaches every child of the page itself.
	 */
	private void clearViews()
	{
		listContainer.removeAllViews();
		removeAllViews();
	}

	/**
	 * Called from SetData; when AccountHelper has no bitmap, the black background set in
	 * initLayout stays.
	 */
	private void loadBackground()
	{
		Bitmap bitmap = AccountHelper.getAdBitmap(context);
		if (bitmap != null)
		{
			rootLayout.setBackground(new BitmapDrawable(bitmap));
		}
	}

	/**
	 * The preference holds the id as text and is parsed to a long; an empty value keeps selectedId
	 * as it was, while non-numeric text makes parseLong throw NumberFormatException.
	 */
	private void loadSavedLocation()
	{
		//读取缓存
		String id = AccountHelper.getPreference(context, "location_id");
		if (!TextUtils.isEmpty(id) && id.length() > 0)
		{
			selectedId = Long.parseLong(id);
		}
		//查找匹配的状态
		List<ChooseLocationAdapter.LocationItem> items = buildItems(rootLocations);
		// level is still 0 here, so the root items fill and reveal the first list.
		levelLists.put(level, items);
		ChooseLocationAdapter adapter = new ChooseLocationAdapter(items);
		adapter.setLocationListener(locationListener);
		adapter.setSelectedId(selectedId);
		RecyclerView curRecyclerView = recyclerViews.get(level);
		curRecyclerView.setVisibility(View.VISIBLE);
		curRecyclerView.setAdapter(adapter);
	}

	/**
	 * Callback given to every adapter this page creates, so selections from any level arrive here.
	 */
	private ChooseLocationAdapter.LocationSelectListener locationListener = new ChooseLocationAdapter.LocationSelectListener()
	{
		@Override
		public void onLocationSelected(long id, boolean hasChild)
		{
			if (hasChild)
			{
				// Searches from the root array by id; the found node's children become the next
				// level's list.
				CityLocator.LocationNode node = CityLocator.findLocation(rootLocations, id);
				List<ChooseLocationAdapter.LocationItem> items = buildItems(node.children);
				levelLists.put(level + 1, items);
				enterLevel();
			}
			else
			{
				selectedId = id;
				HashMap<String, Object> params = new HashMap<>();
				params.put("key_location", selectedId);
				// A leaf ends the pick: its id goes back to the site, which handles leaving the
				// page.
				site.openPageFromBack(params);
			}
		}
	};

	/**
	 * The list container fills the height left under the 132-unit top bar.
	 */
	private void initLayout()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setClickable(true);
		rootLayout.setBackgroundColor(Color.BLACK);
		if (ShareData.m_HasNotch)
		{
			params.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
		}
		addView(rootLayout, params);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
		topBar = new TopBarView(getContext());
		rootLayout.addView(topBar, layoutParams);
		listContainer = new FrameLayout(getContext());
		listContainer.setId(R.id.location_list_container);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.addView(listContainer, layoutParams);

		initViews();
	}

	private boolean isRootLevel()
	{
		return level == 0;
	}

	/**
	 * At level 1, for example, this slides back to list 0 and leaves level at 0; a second call
	 * then leaves through site.openPage(null).
	 */
	private void goBack()
	{
		if (!isRootLevel())
		{
			exitLevel();
		}
		else
		{
			site.openPage(null);
		}
	}

	/**
	 * The params map is ignored; only the background is refreshed.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		loadBackground();
	}

	@Override
	protected void onSlideClose()
	{
		goBack();
	}

	@Override
	public void onBack()
	{
		goBack();
	}

	/**
	 * Clears views and drops the background drawable after the base class has closed.
	 */
	@Override
	public void onClose()
	{
		super.onClose();
		clearViews();
		rootLayout.setBackground(null);
	}

	/**
	 * Going from level 0 to 1, list 0 slides out to the left while list 1, given a fresh adapter
	 * over levelLists.get(1), slides in from the right.
	 */
	public void enterLevel()
	{
		RecyclerView curRecyclerView = recyclerViews.get(level);
		level++;
		RecyclerView nextRecyclerView = recyclerViews.get(level);
		ChooseLocationAdapter adapter = new ChooseLocationAdapter(levelLists.get(level));
		adapter.setLocationListener(locationListener);
		adapter.setSelectedId(selectedId);
		nextRecyclerView.setAdapter(adapter);
		slideIn(curRecyclerView, false);
		slideIn(nextRecyclerView, true);
	}

	/**
	 * The list being returned to keeps its earlier adapter; only the two slide animations run.
	 */
	public void exitLevel()
	{
		RecyclerView curRecyclerView = recyclerViews.get(level);
		level--;
		RecyclerView nextRecyclerView = recyclerViews.get(level);
		slideOut(curRecyclerView, false);
		slideOut(nextRecyclerView, true);
	}

	/**
	 * Backward motion: an entering view moves from one width to the left into place, a leaving
	 * view moves one width to the right, each over 350 ms.
	 */
	protected void slideOut(View view, boolean enter)
	{
		int fromLoc, toLoc;
		if (view == null)
		{
			return;
		}
		view.clearAnimation();
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		if (enter)
		{
			view.setVisibility(View.VISIBLE);
			fromLoc = -1;
			toLoc = 0;
		}
		else
		{
			view.setVisibility(View.GONE);
			fromLoc = 0;
			toLoc = 1;
		}
		translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromLoc, Animation.RELATIVE_TO_SELF,
				toLoc,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(350);
		animationSet.addAnimation(translateAnimation);
		view.startAnimation(animationSet);
	}

	/**
	 * Forward motion: an entering view comes from one width to the right, a leaving view moves one
	 * width to the left, each over 350 ms.
	 */
	protected void slideIn(View view, boolean enter)
	{
		int fromLoc, toLoc;
		if (view == null)
		{
			return;
		}
		if (enter)
		{
			view.setVisibility(View.VISIBLE);
			fromLoc = 1;
			toLoc = 0;
		}
		else
		{
			fromLoc = 0;
			toLoc = -1;
			view.setVisibility(View.GONE);
		}
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromLoc, Animation.RELATIVE_TO_SELF,
				toLoc,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(350);
		animationSet.addAnimation(translateAnimation);
		view.startAnimation(animationSet);
	}

	/**
	 * Returns an empty list for a null or empty array; hasChildren is true only when a node's
	 * children array is non-empty, which decides whether a pick drills down or finishes.
	 */
	private List<ChooseLocationAdapter.LocationItem> buildItems(CityLocator.LocationNode[] itemNodes)
	{
		List<ChooseLocationAdapter.LocationItem> items = new ArrayList<>();
		if (itemNodes == null || itemNodes.length <= 0)
		{
			return items;
		}
		ChooseLocationAdapter.LocationItem item;
		int selected;
		for (CityLocator.LocationNode node : itemNodes)
		{
			item = new ChooseLocationAdapter.LocationItem();
			item.id = node.id;
			item.location = node;
			item.hasChildren = node.children != null && node.children.length > 0;
			selected = node.id < selectedId ? -1 : node.id == selectedId ? 0 : 1;
			items.add(item);
		}
		return items;
	}

	/**
	 * Order matters: rootLocations must load before loadSavedLocation reads it, and initLayout
	 * must fill recyclerViews before loadSavedLocation takes index 0.
	 */
	public SettingLocationPage(Context context, BaseSite site)
	{
		super(context, site);
		rootLocations = CityLocator.loadLocations(context);
		this.context = context;
		this.site = (LocationSite) site;
		initLayout();
		loadSavedLocation();
	}

	/**
	 * Adds the three lists hidden and identically configured; their add order fixes each one's
	 * level index, and later ones are drawn above earlier ones.
	 */
	private void addRecyclerViews(FrameLayout container)
	{
		if (container != null)
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			RecyclerView mainRecyclerView = new RecyclerView(context);
			LinearLayoutManager mainLayoutManager = new LinearLayoutManager(context);
			mainRecyclerView.setHasFixedSize(true);
			mainRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mainRecyclerView.setLayoutManager(mainLayoutManager);
			container.addView(mainRecyclerView, params);
			mainRecyclerView.setVisibility(View.GONE);
			recyclerViews.add(mainRecyclerView);
			//添加第二级的列表
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			RecyclerView secondRecyclerView = new RecyclerView(context);
			LinearLayoutManager secondLayoutManager = new LinearLayoutManager(context);
			secondRecyclerView.setHasFixedSize(true);
			secondRecyclerView.setItemAnimator(new DefaultItemAnimator());
			secondRecyclerView.setLayoutManager(secondLayoutManager);
			secondRecyclerView.setVisibility(View.GONE);
			container.addView(secondRecyclerView, params);
			recyclerViews.add(secondRecyclerView);
			//添加第三级的列表
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			RecyclerView thirdRecyclerView = new RecyclerView(context);
			LinearLayoutManager thirdLayoutManager = new LinearLayoutManager(context);
			thirdRecyclerView.setHasFixedSize(true);
			thirdRecyclerView.setItemAnimator(new DefaultItemAnimator());
			thirdRecyclerView.setLayoutManager(thirdLayoutManager);
			thirdRecyclerView.setVisibility(View.GONE);
			container.addView(thirdRecyclerView, params);
			recyclerViews.add(thirdRecyclerView);
		}
	}
}

/*
 * Shows a paged list of filter themes fetched from the template API and lets the user open a
 * theme's detail overlay. onCreate builds the title bar and ViewPager, then initResourceTabs reads
 * the resource type from the intent; only V_Filter creates a tab and a single TypedList page, and
 * setupPages posts the first request. requestCallback converts each response on a ResourceLoader
 * task, fills currentPageInfo, then returns to the UI thread to update page 0 through
 * showRefreshResult or showLoadMoreResult. The fields pageIndex and loading are shared by refresh,
 * load-more and every callback. Tapping an item adds a ThemeIntroPage over rootLayout; its
 * callbacks either finish with a result or remove the overlay and record refresh_data, which
 * onBackPressed returns.
 */
package com.elnenor.videologlibs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.resourcelibs.ResourceLoader;
import com.elnenor.videoalbumlibs.album.ModuleBaseActivity;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.ResourceConfigProxy;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ThemeFilterManager;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.request.ResourceCallback;
import com.elnenor.videologlibs.resource.request.ThemeTemplateApi;
import com.elnenor.videologlibs.utils.DefaultTouchClickListener;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videologlibs.widget.RecyclerSpacesFirstIemdivider;
import com.elnenor.videologlibs.widget.RecyclerView2;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import retrofit2.Call;

/**
 * 主题列表页
 */
public class ThemeActivity extends ModuleBaseActivity implements View.OnClickListener
{
	//---------------------------------------------
	// 常量
	//---------------------------------------------

	/** 每页请求数据的条目数量 */
	private static int pageSize = 5;

	//---------------------------------------------
	// 成员变量
	//---------------------------------------------

	/** 根布局 */
	private FrameLayout rootLayout;

	/** 标题栏 */
	private LinearLayout titleLayout;

	/** 主题列表页(ViewPager) */
	private ViewPager viewPager;

	/** 滤镜分类标题 */
	@Nullable
	private ExTitleView filterTitle;

	/** 滤镜主题详情页 */
	private ThemeIntroPage introPage;

	/** 主题列表页适配器(主要是给ViewPager使用) */
	private ThemePagerAdapter pagerAdapter;

	/** 主题列表页 */
	@NonNull
	private ArrayList<ThemePageView> pageViewPool = new ArrayList<>();

	/** 当前页码范围 [1, ∞] */
	private int pageIndex = 1;

	/** 当前列表页状态；true: 正在加载数据 */
	private volatile boolean loading = false;

	/** 当前列表页是否点击过滤镜子项，并修改了滤镜 */
	private volatile boolean refreshData = false;

	/** 每页主题列表数据 */
	@NonNull
	private ArrayList<TypedList> pageInfos = new ArrayList<>();

	/** 第一页主题列表数据 */
	@Nullable
	private TypedList<ThemeItemInfo> currentPageInfo;

	/**
	 * Built once by getResourceConfig on its first V_Filter call, then reused for every later
	 * request and item click.
	 */
	@Nullable
	IResourceConfig resourceConfig;

	/** 当前主题类型 */
	@Nullable
	private ResType resType;

	/** 用于判断界面是否准备就绪；true: 就绪 */
	private boolean ready = true;

	/**
	 * 传递结果数据
	 */
	private HashMap<String, Object> resultData = new HashMap<>();

	/** 重新加载的回调 */
	private DefaultTouchClickListener loadAgainListener = new DefaultTouchClickListener()
	{
		// Switches page 0 to loading mode 1 and re-runs the first-page request; the null check
		// matters because onDestroy sets refreshCallback to null.
		@Override
		public void onAnimationClick(final View v)
		{
			if (null != refreshCallback)
			{
				setPageLoadingMode(1);
				refreshCallback.onRefresh();
			}
		}
	};

	/**
	 * Registered on each page's RecyclerView2. Both handlers act only when no request is in
	 * flight, the first TypedList has a resType, and the activity type is V_Filter.
	 */
	private RecyclerView2.RefreshCallback refreshCallback = new RecyclerView2.RefreshCallback()
	{
		@Override
		public void onLoadMore()
		{
			// loading is set by requestCallback.onPreRequest and cleared by the result handlers,
			// so a second pull while one request runs is dropped.
			if (loading)
				return;

			if (pageInfos.size() > 0 && pageInfos.get(0).resType != null)
			{
				if (resType == ResType.V_Filter)
				{
					// The page number is advanced before the request, so the response is treated
					// as a later page and appended through showLoadMoreResult. If the request
					// fails or expires, the number is stepped back.
					ThemeTemplateApi.requestTemplateList(ThemeActivity.this, getResourceConfig(ResType.V_Filter), new int[]{++pageIndex, pageSize}, requestCallback);
				}
			}
		}

		@Override
		public void onRefresh()
		{
			if (loading)
				return;

			if (pageInfos.size() > 0 && pageInfos.get(0).resType != null)
			{
				if (resType == ResType.V_Filter)
				{
					// Resetting to 1 makes onSuccess replace currentPageInfo.items instead of
					// appending, and routes the result through showRefreshResult.
					pageIndex = 1;
					ThemeTemplateApi.requestTemplateList(ThemeActivity.this, getResourceConfig(ResType.V_Filter), new int[]{pageIndex, pageSize}, requestCallback);
				}
			}
		}
	};

	private ThemeListAdapter.OnItemClickListener itemClickListener = new ThemeListAdapter.OnItemClickListener()
	{
		@Override
		public void onItemClick(final View view, final ThemeItemInfo item, final int position)
		{
			// Kept so introListener.onRefresh can redraw this row when the intro page reports a
			// changed filter.
			clickedPosition = position;

			// Bundles the item, current type, its config and the session's refresh flag for the
			// intro page.
			final HashMap<String, Object> data = new HashMap<>();
			data.put("extra_data", item);
			data.put("extra_resource_type", resType);
			data.put("extra_resource_config", getResourceConfig(resType));
			data.put("refresh_data", refreshData);
			if (view != null)
			{
				// getLocationOnScreen fills the view's top-left corner; e.g. a row at x 0, y 420
				// with height 300 gives centerX 0, centerY 420, viewH 300.
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				data.put("hasAnim", true);
				data.put("centerX", location[0]);
				data.put("centerY", location[1]);
				data.put("viewH", view.getHeight());
			}
			showIntroPage(data);
		}
	};

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data)
	{
		// The intro page sees results first; when it reports them handled, the activity's own
		// handling is skipped.
		if (introPage != null && introPage.handleActivityResult(requestCode, resultCode, data))
			return;

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// ready is false only while onCreate is building the screen, so a back press in that
		// window is ignored.
		if (!ready)
			return;

		// While the intro page is shown, a false return from its onBackPressed keeps the activity
		// open.
		if (introPage != null && !introPage.onBackPressed())
			return;

		final Intent intent = new Intent();
		// resultData holds refresh_data written by introListener.onRefresh, so the caller learns
		// of filter changes even when the user leaves with back.
		intent.putExtra("extra_data", resultData);
		setResult(Activity.RESULT_OK, intent);

		super.onBackPressed();
	}

	@Override
	public void onClick(final View v)
	{
		// Both tab ids clear the red dot and mark the tab selected; initResourceTabs creates only
		// the id_filter tab.
		if (v.getId() == R.id.id_filter)
		{
			((ExTitleView) v).setRedDot(false);
			v.setSelected(true);
		}
		else if (v.getId() == R.id.id_background)
		{
			((ExTitleView) v).setRedDot(false);
			v.setSelected(true);
		}
		else if (v.getId() == R.id.ic_back)
		{
			// Same readiness guard as onBackPressed, applied to the title bar's back icon.
			if (!ready)
				return;

			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);



		Handler uiHandler = new Handler(Looper.getMainLooper());
		// Kept false until the end of onCreate so back actions are ignored while views are still
		// being set up.
		ready = false;

		rootLayout = findViewById(R.id.root_view);
		rootLayout.setBackgroundColor(Color.BLACK);

		final RelativeLayout tool = findViewById(R.id.rl_top_bar);

		ImageView backBtn = tool.findViewById(R.id.ic_back);
		ResourceUtils.setTint(backBtn,0xFFFFFFFF);
		backBtn.setOnClickListener(this);


		TextView titleTextView = tool.findViewById(R.id.tv_title);


		titleLayout = findViewById(R.id.title_layout);
		FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
		// Left margin is scaled from 40 px on a 1080-wide design.
		titleLayoutParams.setMargins(DimenUtils.scaleWidth1080(40), 0, 0, 0);

		viewPager = findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(final int state)
			{
				super.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(final int i, final float v, final int i1)
			{
				// Stops any fling in the list of the page at index i while the pager moves.
				View view = getPageView(i);
				if (view instanceof ThemePageView)
				{
					((ThemePageView) view).recyclerView.getRecylerView().stopScroll();
				}
			}

			@Override
			public void onPageSelected(final int i)
			{
				View view = getPageView(i);
				if (view instanceof ThemePageView)
				{
					ThemePageView page = (ThemePageView) view;
					page.recyclerView.getRecylerView().stopScroll();

					// The inner adapter is the one wrapped by RecyclerView2; when it is missing,
					// the page gets the same setup as a new page in instantiateItem.
					RecyclerView.Adapter adapter = page.recyclerView.getInnerAdapter();

					if (adapter == null)
					{
						final ThemeListAdapter listAdapter = new ThemeListAdapter(ThemeActivity.this);
						page.recyclerView.setAdapter(listAdapter);
						View headerView = new View(view.getContext());
						headerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(136)));
						headerView.setBackgroundColor(Color.BLACK);
						page.recyclerView.setHeadView(headerView);
						page.recyclerView.setRefreshCB(refreshCallback);
						listAdapter.setOnItemClickListener(itemClickListener);
						listAdapter.setItems(pageInfos.get(i).items);
						page.recyclerView.getAdapter().notifyDataSetChanged();
					}
					else if (adapter instanceof ThemeListAdapter)
					{
						final ThemeListAdapter listAdapter = (ThemeListAdapter) adapter;
						listAdapter.setItems(pageInfos.get(i).items);
						page.recyclerView.getAdapter().notifyDataSetChanged();

						// Mode 1 is used while a request runs and the page has no items, 2 when
						// idle with no items, and 0 when items exist; instantiateItem applies the
						// same mapping.
						if (resType == ResType.V_Filter)
						{
							if (loading)
							{
								if (pageInfos.get(i).isNull() || pageInfos.get(i).isEmpty())
								{
									page.setLoadingMode(1);
								}
							}
							else
							{
								if (pageInfos.get(i).isNull() || pageInfos.get(i).isEmpty())
								{
									page.setLoadingMode(2);
								}
								else
								{
									page.setLoadingMode(0);
								}
							}
						}
					}
				}
			}
		});

		// Creates the tab and page for the intent's type and, for V_Filter, schedules the first
		// request.
		initResourceTabs();

		ready = true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clears each attached page's list adapter, detaches the page listeners and empties
		// pageInfos.
		if (viewPager != null)
		{
			for (int i = 0; i < viewPager.getChildCount(); i++)
			{
				View view = viewPager.getChildAt(i);

				if (view instanceof ThemePageView)
				{
					ThemePageView themePageView = (ThemePageView) view;
					RecyclerView.Adapter adapter = themePageView.recyclerView.getInnerAdapter();

					if (adapter instanceof ThemeListAdapter)
					{
						((ThemeListAdapter) adapter).clear();
					}
				}
			}

			viewPager.clearOnPageChangeListeners();
			viewPager.setOnPageChangeListener(null);

			if (pageInfos != null)
			{
				pageInfos.clear();
			}
		}

		// Nulling this makes loadAgainListener do nothing after destruction.
		refreshCallback = null;
	}

	/**
	 * 隐藏主题详情页
	 */
	private void removeIntroPage()
	{
		// The view is removed before release, and the field is cleared so onActivityResult and
		// onBackPressed skip the overlay afterwards.
		if (introPage != null)
		{
			rootLayout.removeView(introPage);
			introPage.release();
			introPage = null;
		}
	}

	/**
	 * 初始化资源标签
	 */
	private void initResourceTabs()
	{
		final Intent intent = getIntent();
		// Without the extra, setupPages is never called and the pager stays empty; with any type
		// other than V_Filter, resType stays null and setupPages adds no page.
		if (intent.hasExtra("extra_resource_type"))
		{
			final Serializable obj = intent.getSerializableExtra("extra_resource_type");
			final ResType type = (obj != null ? (ResType) obj : null);

			if (type == ResType.V_Filter)
			{
				filterTitle = createTitleView("滤镜", R.id.id_filter);
				filterTitle.setSelected(true);
				filterTitle.setRedDot(false);
				titleLayout.addView(filterTitle);
				resType = ResType.V_Filter;
			}

			setupPages();
		}
	}

	/**
	 * Inner-adapter position of the last tapped item, set by itemClickListener.
	 */
	private int clickedPosition;



	/**
	 * 创建分类标题
	 */
	private ExTitleView createTitleView(String title, @IdRes int id)
	{
		final ExTitleView tv = new ExTitleView(this);
		tv.setId(id);
		tv.setText(title);
		// A 28sp label whose color comes from a state list, so setSelected in onClick changes its
		// color.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
		tv.setTextColor(getResources().getColorStateList(R.color.selector_title_text_color));
		tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// Right padding of 84 px on a 1080-wide design separates this tab from the next one.
		tv.setPadding(0, 0, DimenUtils.scaleWidth1080(84), 0);
		lp.gravity = Gravity.CENTER_VERTICAL;
		tv.setLayoutParams(lp);
		tv.setOnClickListener(this);

		return tv;
	}

	/**
	 * 初始化主题页
	 */
	private void setupPages()
	{
		if (resType == ResType.V_Filter)
		{
			// The single TypedList becomes both page 0 and currentPageInfo, which onSuccess fills.
			currentPageInfo = new TypedList<ThemeItemInfo>(ResType.V_Filter);
			currentPageInfo.items = new ArrayList<>();

			pageInfos.add(currentPageInfo);
			// The Handler uses the current thread's looper (the main one during onCreate), so the
			// first request starts 100 ms after onCreate returns, with pageIndex 1.
			new Handler().postDelayed(() -> ThemeTemplateApi.requestTemplateList(ThemeActivity.this, getResourceConfig(ResType.V_Filter), new int[]{pageIndex, pageSize}, requestCallback), 100);
		}

        // The pager adapter is set only when a page exists, so other resource types leave the
        // pager without one.
        if (!pageInfos.isEmpty())
        {
            pagerAdapter = new ThemePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        }
	}

	/**
	 * 根据请求到的数据，重新为界面赋值
	 */
	private ResourceCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> requestCallback = new ResourceCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>>()
	{
		@Override
		public void onPreRequest()
		{
			// Marks a request in flight so refreshCallback ignores new pulls, and shows page 0 in
			// mode 0.
			loading = true;
			setPageLoadingMode(0);
		}

		@Override
		public void onSuccess(final ResourceResponse<ListBean<ThemeBeanNetwork>> bean)
		{
			// A missing body, data or list is treated as zero results: loading ends and the list
			// is marked as having no more items.
			if (bean == null || null == bean.getData() || null == bean.getData().getList())
			{
				showLoadMoreResult(0);
			}
			else
			{
				final ArrayList<ThemeFilterRes> list = ThemeTemplateApi.fromThemeBeanList(bean.getData(), 4);
				if (list.isEmpty())
				{
					showLoadMoreResult(0);
				}
				else
				{
					// Items are built on a ResourceLoader task. With pageIndex 1 the list is
					// replaced; e.g. a refresh returning 5 themes replaces items and then calls
					// showRefreshResult(5), while page 2 returning 3 themes appends them and calls
					// showLoadMoreResult(3).
					ResourceLoader.execute(() -> {
							if (pageIndex == 1)
							{
								currentPageInfo.items = new ArrayList<>();
							}
							// Filter state is synced on the whole batch before any ThemeItemInfo
							// is built from it.
							ThemeFilterManager.getInstance().syncFilterState(ThemeActivity.this, list);
							for (ThemeFilterRes res : list)
							{
								ThemeItemInfo info = new ThemeItemInfo();
								info.setThemeItemInfoData(ThemeActivity.this, res, ResType.V_Filter);
								// Items are added only while currentPageInfo exists and isNull()
								// is false.
								if (currentPageInfo != null && !currentPageInfo.isNull())
								{
									currentPageInfo.add(info);
								}
							}
							// Both result methods are @UiThread, so the task posts back to the
							// main thread; pageIndex is read again there to pick the method.
							runOnUiThread(() ->
							{
								if (pageIndex == 1)
								{
									showRefreshResult(list.size());
								}
								else
								{
									showLoadMoreResult(list.size());
								}
							});
					});
				}
			}
		}

		@Override
		public void onFailure(@Nullable final Call call, @Nullable final Throwable t)
		{
			loading = false;
			// Undoes the advance made by onLoadMore so the next pull asks for the same page again;
			// e.g. a failed request for page 3 sets pageIndex back to 2, while page 1 stays 1.
			if (pageIndex > 1)
				pageIndex--;
			showLoadError(pageInfos.get(0));
		}

		@Override
		public void onException(int code, final String message)
		{
			loading = false;
			// Routes codes and messages into the same rollback and error display as onFailure.
			onFailure(null, null);
		}

		@Override
		public void networkInvalid()
		{
			// Behaves like onFailure: rolls back an advanced page number and shows the load error
			// on page 0.
			loading = false;
			if (pageIndex > 1)
				pageIndex--;
			showLoadError(pageInfos.get(0));
		}

		@Override
		public void onExpire()
		{
			// An expired response clears the loading flag and steps back an advanced page number.
			// Refresh indicators are left as they are.
			loading = false;
			if (pageIndex > 1)
				pageIndex--;
		}
	};

	/**
	 * 根据页码获取对应的ThemePageView
	 */
	@Nullable
	private View getPageView(final int pageIndex)
	{
		// The parameter is a ViewPager position and hides the field of the same name. Pages are
		// tagged with their position in instantiateItem and untagged in destroyItem, so only
		// attached pages are found; otherwise null.
		if (viewPager != null)
		{
			for (int i = 0, size = viewPager.getChildCount(); i < size; i++)
			{
				View pv = viewPager.getChildAt(i);

				if (pv != null && (pv.getTag() instanceof Integer) && ((Integer) pv.getTag()).intValue() == pageIndex)
					return pv;
			}
		}

		return null;
	}

	/**
	 * 上拉加载结束后的回调
	 */
	@UiThread
	private void showLoadMoreResult(final int itemCount)
	{
		loading = false;
		// Only page 0 exists, since setupPages adds a single TypedList.
		final View v = getPageView(0);
		if (v instanceof ThemePageView)
		{
			ThemePageView page = (ThemePageView) v;
			RecyclerView.Adapter adapter = page.recyclerView.getInnerAdapter();

			if (adapter instanceof ThemeListAdapter)
			{
				((ThemeListAdapter) adapter).setItems(pageInfos.get(0).items);
			}

			page.recyclerView.setLoading(false);
			page.recyclerView.finishRefresh(itemCount);
			// Zero new items marks the list as having no more pages, so further pulls stop.
			if (itemCount == 0)
			{
				page.recyclerView.getRecylerView().setNoMore(true);
			}
			page.setLoadingMode(0);
		}
		if (pagerAdapter != null)
		{
			// Makes the ViewPager re-check its pages after the data change.
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 下拉刷新结束后的回调
	 */
	@UiThread
	private void showRefreshResult(final int itemCount)
	{
		loading = false;

		final View v = getPageView(0);

		if (v instanceof ThemePageView)
		{
			ThemePageView page = (ThemePageView) v;
			RecyclerView.Adapter adapter = page.recyclerView.getInnerAdapter();

			if (adapter instanceof ThemeListAdapter)
			{
				((ThemeListAdapter) adapter).setItems(pageInfos.get(0).items);
			}

			page.recyclerView.setRefreshIng(false);
			page.recyclerView.finishRefresh(itemCount);
			// A short first page ends paging: e.g. 3 items with pageSize 5 sets no-more, while a
			// full 5 keeps load-more enabled.
			if (itemCount < pageSize)
			{
				page.recyclerView.getRecylerView().setNoMore(true);
			}
			page.setLoadingMode(0);
		}

		if (pagerAdapter != null)
		{
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置页面加载状态
	 */
	@UiThread
	private void setPageLoadingMode(final int mode)
	{
		// Changes page 0 only, and does nothing while that page is not attached.
		final View v = getPageView(0);
		if (v instanceof ThemePageView)
		{
			((ThemePageView) v).setLoadingMode(mode);
		}

	}

	/**
	 * 显示主题详情页面
	 */
	private void showIntroPage(HashMap<String, Object> data)
	{
		// A fresh overlay is created for each tap and added last to rootLayout, so it draws above
		// the pager.
		introPage = new ThemeIntroPage(this, introListener);
		introPage.setData(data);
		rootLayout.addView(introPage);
	}

	private ResultCallback introListener = new ResultCallback()
	{
		@Override
		public void onResult(HashMap<String, Object> data)
		{
			if (data != null)
			{
				final Intent intent = new Intent();

				// Once any filter changed in this session, the returned data always carries
				// refresh_data true.
				if (refreshData)
				{
					data.put("refresh_data", true);
				}

				intent.putExtra("extra_data", data);
				setResult(Activity.RESULT_OK, intent);
			}
			// Finishes in every case; with null data no result is set here.
			finish();
		}

		@Override
		public void onRefresh(HashMap<String, Object> data)
		{
			boolean refresh = false;
			if (data != null)
			{
				Object obj = data.get("refresh_data");
				if (obj instanceof Boolean)
				{
					// refresh_data can only set refreshData to true; nothing in this listener
					// clears it.
					refresh = (boolean) obj;
				}

				if (refresh)
				{
					refreshData = true;
				}
			}

			if (refresh)
			{
				View v = getPageView(0);
				if (v != null)
				{
					LRecyclerViewAdapter adapter = ((ThemePageView) v).recyclerView.getAdapter();
					if (adapter != null)
					{
						// clickedPosition is an inner-adapter position; the wrapper's
						// getAdapterPosition maps it before notifying the wrapper.
						adapter.notifyItemChanged(adapter.getAdapterPosition(false, clickedPosition));
					}
				}
			}
			// Mirrors the flag into resultData so a later back press also returns it.
			resultData.put("refresh_data", refreshData);
			removeIntroPage();
		}
	};

	/**
	 * 当加载列表失败时回调的方法
	 */
	@UiThread
	private void showLoadError(TypedList pageInfos)
	{
		// The parameter hides the pageInfos field; callers pass the first TypedList.
		final View v = getPageView(0);
		if (v instanceof ThemePageView)
		{
			ThemePageView rv = (ThemePageView) v;
			final RecyclerView2 recyclerView2 = rv.recyclerView;

			// Both refresh and load-more indicators are stopped, whichever one started the failed
			// request.
			if (recyclerView2.isRefreshing())
			{
				recyclerView2.setRefreshIng(false);
			}

			if (recyclerView2.isLoading())
			{
				recyclerView2.setLoading(false);
			}

			// When items were already loaded, they are reapplied and the error mode is not shown.
			if (pageInfos != null && !pageInfos.isNull() && !pageInfos.isEmpty())
			{
				((ThemeListAdapter) recyclerView2.getInnerAdapter()).setItems(pageInfos.items);
				recyclerView2.finishLoadMore(0);
			}
			else
			{
				recyclerView2.finishLoadMore(0);

				// 当RecyclerView没有数据时显示错误模式；如果有数据，则不作任何处理
				if (recyclerView2.getInnerAdapter().getItemCount() <= 0)
				{
					rv.setLoadingMode(2);
				}
			}

			// The toast is added only when the device reports no network.
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				Toast.makeText(getApplicationContext(), "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Page count follows pageInfos. Destroyed pages are detached, untagged and kept in
	 * pageViewPool for reuse by instantiateItem.
	 */
	private final class ThemePagerAdapter extends PagerAdapter
	{
		@Override
		public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object)
		{
			return view == object;
		}

		@Override
		public int getCount()
		{
			return (pageInfos != null ? pageInfos.size() : 0);
		}

		@Override
		public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object)
		{
			if (object instanceof ThemePageView)
			{
				ThemePageView page = (ThemePageView) object;
				container.removeView(page);

				if (pageViewPool != null)
				{
					page.setTag(null);
					pageViewPool.add(page);
				}
			}
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull final ViewGroup container, final int position)
		{
			ThemePageView page = null;

			// Pooled pages are reused first; they keep their adapter and listeners from their
			// first setup.
			if (pageViewPool.size() > 0)
			{
				page = pageViewPool.remove(0);
			}

			// Only new pages get a layout manager, divider, header, refresh callback and click
			// listener.
			if (page == null)
			{
				page = new ThemePageView(container.getContext());

				LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
				layoutManager.setOrientation(RecyclerView.VERTICAL);
				page.recyclerView.setLayoutManager(layoutManager);
				// Adds a 1 px (xxhdpi-scaled) divider between rows.
				page.recyclerView.addItemDecoration(new RecyclerSpacesFirstIemdivider(0, ShareData.PxToDpi_xxhdpi(1)));

				page.setLoadingAgainTouchListener(loadAgainListener);

				ThemeListAdapter listAdapter = new ThemeListAdapter(container.getContext());
				page.recyclerView.setAdapter(listAdapter);
				View headerView = new View(container.getContext());
				// A 136 px (xxhdpi-scaled) black header spaces the list below the title bar.
				headerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(136)));
				headerView.setBackgroundColor(Color.BLACK);
				page.recyclerView.setHeadView(headerView);
				page.recyclerView.setRefreshCB(refreshCallback);
				listAdapter.setOnItemClickListener(itemClickListener);
				listAdapter.setItems(pageInfos.get(position).items);
				page.recyclerView.getAdapter().notifyDataSetChanged();

				if (pageInfos == null || pageInfos.size() <= 0 || pageInfos.get(0).resType == null)
				{
					return page;
				}

				// Applies the same mode mapping as onPageSelected: 1 while loading with no items,
				// 2 when idle with no items, 0 when items exist.
				if (resType == ResType.V_Filter)
				{
					if (loading)
					{
						if (pageInfos.get(position).isNull() || pageInfos.get(position).isEmpty())
						{
							page.setLoadingMode(1);
						}
					}
					else
					{
						if (pageInfos.get(position).isNull() || pageInfos.get(position).isEmpty())
						{
							page.setLoadingMode(2);
						}
						else
						{
							page.setLoadingMode(0);
						}
					}
				}
			}

			// The tag lets getPageView find this page by position.
			page.setTag(position);
			container.addView(page);
			return page;
		}
	}

	/**
	 * V_Filter gets a proxy built once and cached in resourceConfig; every other type gets the
	 * global config directly.
	 */
	private IResourceConfig getResourceConfig(ResType resType)
	{
		if (resType == ResType.V_Filter)
		{
			if (resourceConfig == null)
			{
				resourceConfig = new ResourceConfigProxy(VlogGlobalConfig.getResourceConfig())
				{
					private static final long serialVersionUID = -6988727766228341399L;

					private volatile HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> mResourcePageTypeMap;

					@Override
					@NonNull
					public HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap()
					{
						// The narrowed map is computed on the first call and cached in the
						// volatile field.
						if (mResourcePageTypeMap == null)
						{
							mResourcePageTypeMap = super.getResourcePageTypeMap();

							if (mResourcePageTypeMap != null)
							{
								for (ConfigKey.Page.PageType pageType : mResourcePageTypeMap.keySet())
								{
									// When any page type reports "filter", the whole map is
									// replaced by one entry mapping that type to Recommend and
									// Download; otherwise the global map is kept.
									if ("filter".equals(pageType.getType()))
									{
										mResourcePageTypeMap = new HashMap<>();
										mResourcePageTypeMap.put(pageType, EnumSet.of(ConfigKey.Page.Group.Recommend, ConfigKey.Page.Group.Download));
										break;
									}
								}
							}
						}
						return mResourcePageTypeMap;
					}


				};
			}

			return resourceConfig;
		}
		return VlogGlobalConfig.getResourceConfig();
	}

	private static final class ExTitleView extends AppCompatTextView
	{
		public ExTitleView(final Context context)
		{
			super(context);
		}

		/**
		 * Both branches set a right-hand drawable with the same bounds and padding 6, so toggling
		 * the dot swaps only the image. A bounds top of -15 places the drawable's top edge 15 px
		 * above its origin.
		 */
		public void setRedDot(final boolean isRed)
		{
			if (isRed)
			{
				Drawable normal = getResources().getDrawable(R.drawable.layer_list_red_dot);
				normal.setBounds(0, -15, normal.getMinimumWidth(), normal.getMinimumHeight());
				setCompoundDrawablePadding(6);
				setCompoundDrawables(null, null, normal, null);
			}
			else
			{
				Drawable normal = getResources().getDrawable(R.drawable.layer_list_transparent_dot);
				normal.setBounds(0, -15, normal.getMinimumWidth(), normal.getMinimumHeight());
				setCompoundDrawablePadding(6);
				setCompoundDrawables(null, null, normal, null);
			}
		}
	}
}

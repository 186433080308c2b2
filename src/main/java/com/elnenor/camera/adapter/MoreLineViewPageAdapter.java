/*
 * Shows one pull-to-refresh page of teach lines per entry in pageData, each page a RelativeLayout
 * holding a two-column staggered LRecyclerView and a hidden empty-state view. Pages removed by
 * destroyItem go into a pool that instantiateItem drains before building new ones; a PageHolder
 * stored as the view's tag gives a reused page back its views. bindPage gives each page a fresh
 * MoreLineViewImageAdapter and forwards its events to PageItemListener. A pull-to-refresh fetches
 * the theme list, writes themes and the current theme's lines to the database under
 * ResourceManager.dbLock, reloads TeachLineManager and reports a status through RefreshCallback.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import cn.garmevio.materialcenter.api.listener.ReqListener;

import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.camera.widget.MoreLineImageView;
import com.elnenor.camera.widget.SpacesItemDecoration;
import com.elnenor.resource.ResourceManager;
import com.elnenor.resource.TeachLineDao;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntity;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntityList;
import com.elnenor.strategy.widget.ReflashView;
import com.elnenor.utils.ScreenAdapter;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import com.elnenor.camera.R;

public class MoreLineViewPageAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Pool of detached page views, filled by destroyItem and taken from the front by
	 * instantiateItem; every view in it carries its PageHolder as tag.
	 */
	private LinkedList<View> recycledViews;
	/**
	 * Keyed by page position written as a decimal string; getCount is the number of keys.
	 */
	public HashMap<String, ArrayList<TeachLineRes>> pageData;
	private MoreLineViewImageAdapter imageAdapter;
	private PageItemListener itemListener;
	private RefreshCallback refreshListener;
	private ScrollListener scrollListener;
	/**
	 * Reassigned each time a new page is built; the scroll callback in onScrolled reads this
	 * field.
	 */
	private StaggeredGridLayoutManager layoutManager;
	/**
	 * Scratch field: match-parent for the list, then replaced with wrap-content centred params for
	 * the empty view.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Shared by all pages, so a pull on any page is ignored while one request is pending; every
	 * response callback clears it.
	 */
	private boolean isRefreshing = false;
	private LRecyclerViewAdapter lRecyclerAdapter;

	public MoreLineViewPageAdapter(Context context) {
		this.context = context;
		recycledViews = new LinkedList<>();
		pageData = new HashMap<>();
		// Loaded in the constructor so getCount is correct before the ViewPager first asks.
		reloadPageData();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			ViewGroup pageView = (ViewGroup) object;
			container.removeView(pageView);
			container.clearDisappearingChildren();
			recycledViews.add(pageView);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the ViewPager destroy and re-instantiate every page on notifyDataSetChanged, so
		// each page rebinds against the current pageData.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return pageData != null ? pageData.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout pageView ;
		PageHolder holder = new PageHolder();
		// A page is built from scratch only when the pool is empty.
		if (recycledViews.size() == 0) {
			pageView = new RelativeLayout(context);
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			holder.recyclerView = new LRecyclerView(context);
			holder.recyclerView.setBackgroundColor(Color.BLACK);
			holder.recyclerView.setHasFixedSize(false);
			holder.recyclerView.setPullRefreshEnabled(true);
			holder.recyclerView.setRefreshHeader(new ReflashView(context));
			holder.recyclerView.setPadding(ScreenAdapter.adaptWidth1080(20), ScreenAdapter.adaptHeight1920(20), ScreenAdapter.adaptWidth1080(20), 0);
			// Two vertical columns.
			layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

			// With no automatic gap handling, span assignments are redone by hand in onScrolled
			// when the list is back at the top.
			layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
			holder.recyclerView.setLayoutManager(layoutManager);
			holder.recyclerView.setLayoutParams(layoutParams);
			// The later call wins, so the list ends up with fixed size true.
			holder.recyclerView.setHasFixedSize(true);
			holder.recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
				@Override
				public void onScrollUp() {

				}

				@Override
				public void onScrollDown() {
				}

				@Override
				public void onScrolled(int distanceX, int distanceY) {
					// Zero vertical distance is reported as being at the top; scrollListener has
					// no null check and must be set before the user scrolls.
					if (distanceY == 0) {
						scrollListener.onAtTopChanged(true);
						layoutManager.invalidateSpanAssignments();
						return;
					}
						scrollListener.onAtTopChanged(false);
				}

				@Override
				public void onScrollStateChanged(int state) {

				}
			});
			pageView.addView(holder.recyclerView, layoutParams);
			bindRefreshListener(holder.recyclerView);

			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			// Stays gone until bindPage finds an empty list for this page.
			holder.emptyView = new LinearLayout(context);
			holder.emptyView.setVisibility(View.GONE);
			holder.emptyView.setGravity(Gravity.CENTER);
			holder.emptyView.setOrientation(LinearLayout.VERTICAL);
			pageView.addView(holder.emptyView, layoutParams);
			LinearLayout.LayoutParams laParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.more_line_goto_material_shop);
			holder.emptyView.addView(imageView, laParam);
			LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textViewParam.topMargin = ScreenAdapter.adaptHeight1920(66);
			TextView textView = new TextView(context);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setTextColor(Color.WHITE);
			textView.setText(R.string.good_choose);
			holder.emptyView.addView(textView, textViewParam);
			// Added once when the page is built; reused pages keep it, and adding it on every bind
			// would stack the spacing.
			holder.recyclerView.addItemDecoration(new SpacesItemDecoration(ScreenAdapter.adaptWidth1080(20), 0, ScreenAdapter.adaptWidth1080(20), ScreenAdapter.adaptWidth1080(20)));
			pageView.setTag(holder);

		} else {
			pageView = (RelativeLayout) recycledViews.removeFirst();
			// The holder was stored as tag when the view was built.
			holder = (PageHolder) pageView.getTag();
		}

		if (pageData != null) {
			bindPage(holder, position);
		}
		container.addView(pageView);
		return pageView;
	}

	public void setOnItemClickListener(PageItemListener listener) {
		itemListener = listener;
	}

	/**
	 * Clears and refills from TeachLineManager; the "0" entry is written last, so it replaces any
	 * "0" key from teachLinesByTheme. Callers must call notifyDataSetChanged for pages to pick up
	 * the change.
	 */
	public void reloadPageData() {
		pageData.clear();
		pageData.putAll(TeachLineManager.teachLinesByTheme);
		pageData.put("0",TeachLineManager.defaultTeachLines);
	}

	private void bindRefreshListener(final LRecyclerView recyclerView) {
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
                // Drops a second pull while a request is pending.
                if(MoreLineViewPageAdapter.this.isRefreshing){
                	return;
				}
				MoreLineViewPageAdapter.this.isRefreshing = true;
				ResourceShopApi.initApiConfig(context);
				ResourceShopApi.getTemplateList(context, 4, "", 0, 0, new ReqListener<ThemeTeachLineEntityList>() {
					@Override
					public void onSuccess(ThemeTeachLineEntityList e) {
						// A null or empty list skips the database sync, but teach lines are still
						// reloaded and status 0 is reported.
						if (e.getList() != null && e.getList().size() > 0)  {
                              ArrayList<Integer> ids = new ArrayList<>();
							  for (int i = 0; i < e.getList().size(); i++) {
								  ThemeTeachLineEntity themeLine = e.getList().get(i);
							  	  // A null entry is skipped, yet i still advances, so m_order
							  	  // keeps each theme's position in the response.
							  	  if(themeLine == null){
							  	  	continue;
								  }
								  String id = themeLine.getArtId();
								  String name = themeLine.getName();
								  String statId = themeLine.getStatId();
								  ThemeRes theme = new ThemeRes();
								  // An empty or non-numeric id leaves m_id at its default and
								  // keeps the theme out of ids.
								  if (!TextUtils.isEmpty(id)) {
									  try {
										  theme.m_id = Integer.parseInt(id);
										  ids.add(theme.m_id);
									  } catch (NumberFormatException ex) {
										  ex.printStackTrace();
									  }
								  }
								  theme.m_name = name;
								  if (!TextUtils.isEmpty(statId)) {
									  try {
										  theme.m_tjId = Integer.parseInt(statId);
									  } catch (NumberFormatException ex) {
										  ex.printStackTrace();
									  }
								  }
								  theme.m_themeType = "";
								  theme.m_order = i;
								  theme.m_fromType = 2;
								  // The theme save and the line sync for the shown theme run while
								  // holding ResourceManager.dbLock.
								  synchronized (ResourceManager.dbLock) {
								  	  SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
									  ThemeResDao.saveThemeMerged(db, theme);
									  // Only the theme whose index equals
									  // MoreLineImageView.themeId has its lines synced.
									  if (MoreLineImageView.themeId == TeachLineManager.indexOfTheme(theme.m_id)) {
									  	  List<ThemeTeachLineEntity.GroupBean> groups
												= themeLine.getGroup();
									  	  if (groups == null) {
									  	  	// Leaves the synchronized block and moves on to the
									  	  	// next entity, so deleteLinesExcept is not run for
									  	  	// this theme.
									  	  	continue;
										  }
										  int groupSize = groups.size();
										  int[] tIds = new int[groupSize];
										  // Group position becomes the show order: groups a, b, c
										  // get m_showOrder 0, 1, 2, whether the line already
										  // existed or is new.
										  for (int j = 0; j < groupSize; j++) {
										  	 ThemeTeachLineEntity.GroupBean groupBean = groups.get(j);
											 tIds[j] = Integer.parseInt(groups.get(j).getId());
											 TeachLineRes oldTLine = TeachLineDao.queryLineById(context, tIds[j]);
										 	  if (oldTLine != null) {
										 	  	 //设置辅导线排序
										 	  	 oldTLine.m_showOrder = j;
										 		 TeachLineDao.insertLine(db, oldTLine);
											  } else {
										 	  	 // A line missing from the database is built from the
										 	  	 // group and the theme id string and given type 4.
										 	  	 TeachLineRes newTLine = TeachLineDao.fromGroupBean(groupBean, id);
										 	  	 newTLine.m_showOrder = j;
										 	  	 newTLine.m_type = 4;
										 	  	 TeachLineDao.insertLine(db, newTLine);
											  }
										  }
										  //删除辅导线和素材辅导线
										  TeachLineDao.deleteLinesExcept(context, tIds,theme.m_id);
									  }
								  }
							  }

							//需要添加本地文件夹
							ids.add(10001);
							// ids holds every theme id parsed in this response plus 10001, so
							// themes absent from the response are deleted.
							TeachLineDao.deleteThemesExcept(context,ids);
						}
						// Rebuilds TeachLineManager from the database; pageData keeps its old copy
						// until reloadPageData runs.
						TeachLineManager.loadTeachLines(context);
						MoreLineViewPageAdapter.this.isRefreshing = false;
						// Status 0 means success; onExpire and networkInvalid report -1,
						// onException and onFailure report -2. refreshListener has no null check.
						refreshListener.onRefreshFinished(recyclerView, 0);
					}

					@Override
					public void onPreRequest() {

					}

					@Override
					public void onExpire() {
						 MoreLineViewPageAdapter.this.isRefreshing = false;
						refreshListener.onRefreshFinished(recyclerView, -1);
					}

					@Override
					public void onException(int status, String e) {
						 MoreLineViewPageAdapter.this.isRefreshing = false;
						refreshListener.onRefreshFinished(recyclerView, -2);
					}

					@Override
					public void networkInvalid() {
						 MoreLineViewPageAdapter.this.isRefreshing = false;
						refreshListener.onRefreshFinished(recyclerView, -1);
					}

					@Override
					public void onFailure(Call call, Throwable t) {
						 MoreLineViewPageAdapter.this.isRefreshing = false;
						refreshListener.onRefreshFinished(recyclerView, -2);
					}
				},ThemeTeachLineEntityList.class);

			}
		});
	}

	private void bindPage(final PageHolder holder, final int position) {
		// Position 2 looks up key "2".
		final ArrayList list = pageData.get(position + "");
		// A missing key returns without touching the holder.
		if (list == null) {
			return;
		}
		if (list.size() == 0) {
			holder.recyclerView.setVisibility(View.GONE);
			holder.emptyView.setVisibility(View.VISIBLE);
			return;
		}
		holder.recyclerView.setVisibility(View.VISIBLE);
		holder.emptyView.setVisibility(View.GONE);
		// Both adapter fields are replaced on every bind, so they refer to the page bound last.
		imageAdapter = new MoreLineViewImageAdapter(context, list);
		lRecyclerAdapter = new LRecyclerViewAdapter(imageAdapter);
		// Item events are forwarded to itemListener, which has no null check and must be set
		// before pages are shown.
		imageAdapter.setOnItemListener(new MoreLineViewImageAdapter.MoreLineItemListener() {
			@Override
			public void onLoadResult(int resourceIndex) {
				itemListener.onItemClick(resourceIndex);
			}

			@Override
			public void onItemClick(int index, View view) {
				itemListener.onLineListClick(list, index, view);
			}

			@Override
			public void onItemLongClick(int index, View view) {
				itemListener.onItemViewClick(view, index, holder);
			}

			@Override
			public void onDeleteClick(TeachLineRes teachLineRes) {
				 itemListener.onLineSelected(teachLineRes);
			}
		});
		holder.recyclerView.setAdapter(lRecyclerAdapter);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Held as the page view's tag so a recycled page gives back its list and empty view.
	 */
	public final class PageHolder {
		public LRecyclerView recyclerView;
		public LinearLayout emptyView;
	}

	public interface PageItemListener {
		void onItemViewClick(View view, int index, PageHolder holder);
		void onLineListClick(ArrayList<TeachLineRes> list, int index, View view);
		void onItemClick(int index);
		void onLineSelected(TeachLineRes line);
	}


	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setRefreshListener(RefreshCallback refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface ScrollListener {
		void onAtTopChanged(boolean beforeAtTop);
	}

	public interface RefreshCallback{
		/**
		 * Receives the refreshing list and the status from the refresh callbacks: 0, -1 or -2.
		 */
		void onRefreshFinished(LRecyclerView recyclerView,int status);
	}
}

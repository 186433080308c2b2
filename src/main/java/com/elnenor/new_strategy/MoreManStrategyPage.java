/*
 * Shows a paged, pull-to-refresh list of strategy articles and opens a full-screen detail page
 * over it when an item is tapped. SetData must run first: it reads the parameters, builds the
 * views, fills the list from the local cache, then requests page 1 either by column (filterKey) or
 * by sourceType. Responses reach netCallback, which saves new items through StrategyCacheHelper
 * and then rebuilds dataList from that cache, so the list is refilled from cached entries rather
 * than copied from the response. refreshCallback drives refresh and load-more and shares pageIndex
 * and loadedCount with netCallback. Back closes the detail page first, and otherwise opens home
 * through the site.
 */
package com.elnenor.new_strategy;

import com.elnenor.mancamera2017.R;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.new_strategy.adapter.NewStrategyAdapter;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.NetData;
import com.elnenor.new_strategy.site.MoreManSite;
import com.elnenor.new_strategy.weight.StrategyRecylerView;
import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.ManStrategyDetailPage2;
import com.elnenor.strategy.request.ContentRequest;
import com.elnenor.strategy.site.CombinedStrategySite;
import com.elnenor.strategy.site.LoadStrategySite;
import com.elnenor.strategy.site.PageStrategySite;
import com.elnenor.strategy.widget.ErrorPageView;
import com.elnenor.strategy.widget.ScrollTitleBar;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 男士攻略图标点查看更多点进的界面,
 *
 */
public class MoreManStrategyPage extends IPage implements ItemClickListener {
	//包含内容区的父view
	private RelativeLayout rootLayout;
	/**
	 * Wraps the list and keeps the refreshing and loading flags that netCallback reads to decide
	 * how a response is merged.
	 */
	private StrategyRecylerView recyclerView;
	//recylerView的适配器
	private NewStrategyAdapter adapter;
	//新的,攻略的数据列表
	ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> dataList = new ArrayList<>();
	//已经加载过的数据条数
	private int loadedCount = 5;

	/**
	 * Starts as the hot_strategy text and is replaced by the column title in SetData before the
	 * views are built, so the replacement reaches the ScrollTitleBar.
	 */
	private String titleText;

	/**
	 * Bound to the looper of the thread that constructs the page, and passed to every
	 * ContentRequest call made here.
	 */
	private Handler handler = new Handler();

	/**
	 * Set from "is_fromsocial_edit" in SetData; it changes the list title and sets sourceType to
	 * 2.
	 */
	public boolean fromSocialEdit = false;
	/**
	 * 1 by default and 2 from social edit; it picks both the by-type request and the cache
	 * partition that is read and written.
	 */
	private int sourceType = 1;
	private FrameLayout.LayoutParams contentParams;

	/**
	 * Handles the title back button and the error page's reload text. Reload sets the refreshing
	 * flag before calling onRefresh, so onSuccess takes its refresh branch and clears the list.
	 */
	private ScaleTouchListener touchListener = new ScaleTouchListener() {
		@Override
		public void onRelease(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.back_btn://标题栏的返回
					onBack();
					break;
				default:
					if (errorPage != null && v == errorPage.getReloadText()) {
						errorPage.setLoading(true);
						recyclerView.setRefreshIng(true);
						refreshCallback.onRefresh();
					}
					break;
			}
		}

		@Override
		public void onPress(View v, MotionEvent event) {
		}

		@Override
		public void onMove(View v, MotionEvent event) {

		}

		@Override
		public void onCancel(View v, MotionEvent event) {
		}
	};

	/**
	 * Keeps the site as strategySite, which is used to open home and to build detail pages. The
	 * page-start event tracked here is ended in onClose.
	 */
	public MoreManStrategyPage(Context context, BaseSite site)
	{
		super(context, site);
		strategySite = (MoreManSite) site;
		if (site instanceof PageStrategySite) {
			strategySite = (PageStrategySite) site;
		} else if (site instanceof LoadStrategySite) {
			strategySite = (LoadStrategySite) site;
		} else if (site instanceof CombinedStrategySite) {
			strategySite = (CombinedStrategySite) site;
		}
		this.context = context;
		titleText = getResources().getString(R.string.hot_strategy);
		AppStatistics.trackPageStart(R.string.pv9);
	}

	/**
	 * Must run after initTitleBar, because the list is laid out BELOW the title bar id. The
	 * adapter is given the same dataList instance, so refilling dataList and then calling
	 * finishRefresh updates the rows.
	 */
	private void initRecyclerView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.man_strategy_title_bar);
		recyclerView = new StrategyRecylerView(context);
		recyclerView.setRefreshCB(refreshCallback);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new ListItemDecoration(ScreenAdapter.adaptWidth1080(1), 0));
		adapter = new NewStrategyAdapter(dataList);
		adapter.setItemClickListener(this);
		recyclerView.setAdapter(adapter);
		rootLayout.addView(recyclerView, params);
		ScrollTitleBar title = new ScrollTitleBar(context);
		recyclerView.setHeadView(title);
		title.setTitleText(titleText);
		//如果是从社交编辑过来的,文字修改一下
		if (fromSocialEdit) {
			title.setTitleText(getResources().getString(R.string.app_strategy_jxhlx));
		}
	}
	private ErrorPageView errorPage;

	private void initTitleBar() {
		// The title bar is 132 units tall on the 1080-wide scale used by ScreenAdapter.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(132));
		TitleBar title = new TitleBar(context);
		title.setId(R.id.man_strategy_title_bar);
		View back = title.findViewById(R.id.back_btn);
		back.setOnTouchListener(touchListener);
		rootLayout.addView(title, rlp);
	}

	private void initView() {
		// On notched screens the content is pushed below the real status bar height.
		if (ShareData.m_HasNotch) {
			contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			contentParams.topMargin = ShareData.m_realStatusBarHeight;
		} else {
			contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xFF000000);
		addView(rootLayout, contentParams);
		initTitleBar();
		initRecyclerView();
		initPlaceholder();
		//设置包裹型的.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The error page is added after the list, so RelativeLayout draws it on top of the list.
		errorPage = new ErrorPageView(context);
		errorPage.getReloadText().setOnTouchListener(touchListener);
		rootLayout.addView(errorPage, params);
	}

	RequestCallback<NetData> netCallback = new RequestCallback<NetData>() {
		@Override
		public void onPreRequest() {
			// With an empty list the error page stays visible, not loading, with reload enabled.
			// With rows it is hidden and its reload touch is removed.
			if (dataList.size() == 0) {
				errorPage.setVisibility(View.VISIBLE);
				errorPage.setLoading(false);
				errorPage.setErrorType(0);
				errorPage.getReloadText().setOnTouchListener(touchListener);
			} else {
				errorPage.setVisibility(View.GONE);
				errorPage.setLoading(false);
				errorPage.getReloadText().setOnTouchListener(null);
			}
		}

		@Override
		public void onSuccess(NetData result) {
			if (result instanceof ManStrategyListData) {
				ManStrategyListData list = (ManStrategyListData) result;
				//当前是刷新时,清空数据
				if (recyclerView.getRefreshing()) {
					dataList.clear();
					cacheList((ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean>) ((ManStrategyListData.DataBean.RetDataBean) list.getData().getRet_data()).getList(), sourceType);
					refreshListState();
				}

				// On load-more, the new items are cached and loadedCount grows by their count. For
				// example, 5 plus 5 gives 10, and loadData(10) rereads 10 cached entries. An empty
				// page marks the list as having no more items.
				if (recyclerView.getLoading()) {
					ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> data = (ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean>) ((ManStrategyListData.DataBean.RetDataBean) list.getData().getRet_data()).getList();
					if (data.size() != 0) {
						cacheList(data, sourceType);
						loadedCount += data.size();
						loadData(loadedCount);
						recyclerView.finishRefresh(dataList.size());
					} else {
						recyclerView.getRecylerView().setNoMore(true);
					}
					recyclerView.setLoading(false);
				}

			}
		}

		@Override
		public void onFailure() {
			// Undoes the increment that onLoadMore made, so the next load-more asks for the same
			// page again. Page 1 is never decremented.
			if (recyclerView.getLoading() && pageIndex > 1) {
				pageIndex--;
			}
			recyclerView.finishRefreshNotify(dataList.size());
			recyclerView.setRefreshIng(false);
			recyclerView.setLoading(false);
			errorPage.setLoading(false);
			if (dataList.size() == 0) {
				errorPage.setVisibility(View.VISIBLE);
				errorPage.setErrorType(0);
				errorPage.getErrorView().setVisibility(View.VISIBLE);
				errorPage.getReloadText().setOnTouchListener(touchListener);
			} else {
				errorPage.setVisibility(View.GONE);
				errorPage.getReloadText().setOnTouchListener(null);
			}
		}

		@Override
		public void networkInvalid() {
			// Dismisses the loading dialog, creating it first if it does not exist yet.
			showLoading(false);
			recyclerView.finishRefreshNotify(dataList.size());
			recyclerView.setRefreshIng(false);
			if (dataList.size() == 0) {
				errorPage.setVisibility(View.VISIBLE);
				errorPage.setLoading(false);
				errorPage.setErrorType(0);
				errorPage.getErrorView().setVisibility(View.VISIBLE);
				errorPage.getReloadText().setOnTouchListener(touchListener);
			} else {
				errorPage.setVisibility(View.GONE);
				errorPage.setLoading(false);
				errorPage.getReloadText().setOnTouchListener(null);
			}

		}

		@Override
		public void onException(int code, String msg) {

		}
	};
	/**
	 * Refresh always asks for page 1 with 5 items. Load-more pre-increments pageIndex, so from 1
	 * it requests page 2.
	 */
	StrategyRecylerView.RefreshCallback refreshCallback = new StrategyRecylerView.RefreshCallback() {
		//下拉刷新的时候走的是这个
		@Override
		public void onRefresh() {
			// A column id from SetData takes priority over the request by source type.
			if (filterKey != null) {
				ContentRequest.requestContentList(context, 1, 5, filterKey, netCallback, handler);
			} else {
				ContentRequest.requestContentListByType(context, 1, 5, sourceType, netCallback, handler);
			}
		}

		//上拉加载更多
		@Override
		public void onLoadMore() {
			recyclerView.setLoading(true);
			if (filterKey != null) {
				ContentRequest.requestContentList(context, ++pageIndex, 5, filterKey, netCallback, handler);
			} else {
				ContentRequest.requestContentListByType(context, ++pageIndex, 5, sourceType  , netCallback, handler);
			}
		}
	};

	/**
	 * Resets the list to the first 5 cached items, sets pageIndex back to 1 and clears both flags.
	 * An empty list while online switches the error page to type 2 with reload disabled; otherwise
	 * the error page is hidden.
	 */
	private void refreshListState() {
		loadData(5);
		if (adapter != null) {
			recyclerView.finishRefreshNotify(dataList.size());
			pageIndex = 1;
			recyclerView.setRefreshIng(false);
			recyclerView.setLoading(false);
		}
		if (dataList.size() == 0 && NetWorkUtils.isNetworkConnected(context)) {
			errorPage.setLoading(false);
			errorPage.setErrorType(2);
			errorPage.getReloadText().setOnTouchListener(null);
		} else {
			errorPage.setLoading(false);
			errorPage.setVisibility(View.GONE);
		}
	}

	/**
	 * 1-based page number of the last requested page; only onLoadMore advances it.
	 */
	private int pageIndex = 1;

	/**
	 * Column id read from SetData; null means requests go by sourceType.
	 */
	private String filterKey;

	/**
	 * The order matters. The views must exist before refreshListState and the callbacks touch
	 * them. The refreshing flag is set after refreshListState has cleared it, so the first
	 * response is handled as a refresh.
	 */
	@Override
	public void SetData(HashMap<String, Object> params) {
		if (params != null) {
			if (params.containsKey(ManStrategySetPage.columnTitleKey)) {
				titleText = (String) params.get(ManStrategySetPage.columnTitleKey);
			}
			if (params.containsKey(ManStrategySetPage.columnIdKey)) {
				filterKey = (String) params.get(ManStrategySetPage.columnIdKey);
			}
			if(params.containsKey("is_fromsocial_edit")){
				fromSocialEdit = (boolean) params.get("is_fromsocial_edit");
				// Social edit uses source type 2, and any other value uses 1.
				sourceType = fromSocialEdit ? 2 : 1;
			}
			if (params!=null&&params.containsKey("key_is_from_protocol")){
				fromProtocol = (boolean)params.get("key_is_from_protocol");
			}
		}
		initView();
		errorPage.setLoading(true);
		refreshListState();
		// When opened from a protocol, the detail page is shown at once and is given the same
		// parameters.
		if (fromProtocol){
			showDetailPage(params);
		}
		recyclerView.setRefreshIng(true);
		if(filterKey != null){
			ContentRequest.requestContentList(context, 1, 5, filterKey, netCallback, handler);
		}else{
			ContentRequest.requestContentListByType(context, 1, 5, sourceType, netCallback, handler);
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// The open detail page gets the activity result before the page's own handling runs.
		if (detailPage!=null){
			detailPage.onActivityResult_2(requestCode,resultCode,data);
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	private void initPlaceholder() {
	}

	@Override
	public void onBack() {
		handleBack();
	}

	@Override
	public void onClose() {
		// Ends the page event that the constructor started.
		AppStatistics.trackPageEnd(R.string.pv9);
		super.onClose();
	}

	@Override
	public void onPause() {
		if (detailPage!=null){
			detailPage.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (detailPage!=null){
			detailPage.onResume();
		}
		super.onResume();
	}

	private boolean fromProtocol;

	private MoreManSite strategySite;

	private final Context context;

	private MessageDialog loadingDialog;

	/**
	 * The dialog is created once and reused. It is only shown while this page is on top of the
	 * PageNavigator stack.
	 */
	private void showLoading(boolean isLoading) {
		if (loadingDialog == null) {
			loadingDialog = MessageDialog.create(context, 2);
			loadingDialog.setDialogTitle(getResources().getString(R.string.waiting));
		}
		if (isLoading) {
			if (PageNavigator.getTopPage(context) instanceof MoreManStrategyPage) {
				loadingDialog.show();
			}
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 关闭详情页
	 */
	public void closeDetailPage() {
		// Expects detailPage to be non-null, which handleBack checks. An open share panel is
		// closed first and the detail page stays. Otherwise the first back starts the close
		// animation, and a back while it is closing removes the page at once. From a protocol it
		// closes and goes home. Both paths drop detailPage so the next tap builds a new one.
		if(!fromProtocol){
			detailPage.shareView.setVisibility(View.GONE);
		}
		if (detailPage.contentFrame != null && detailPage.getmIsShareOpen()) {
			detailPage.setShareOpen(false);
		} else {
			if (!fromProtocol){
				if (!detailPage.closing) {
					detailPage.startCloseAnimation();
				} else {
					detailPage.onClose();
					detailPage.setVisibility(GONE);
					removeView(detailPage);
				}
			}else{
				detailPage.onClose();
				strategySite.openHome(context);
			}
			detailPage = null;
			AppStatistics.trackClick(R.string.pv30);

		}
	}

	public void handleBack() {
		if (detailPage != null) {
			closeDetailPage();
		} else {
			AppStatistics.trackClick(R.string.pv30);
			strategySite.openHome(context);
		}
	}

	/**
	 * Replaces dataList with count cached entries for the current filterKey and sourceType.
	 */
	private void loadData(int count) {
		dataList.clear();
		dataList.addAll(StrategyCacheHelper.getStrategyList(context, filterKey, count, sourceType));
	}

	private ManStrategyDetailPage2 detailPage;

	/**
	 * Creates the detail page only once; a second call while one exists does nothing.
	 */
	private void showDetailPage(HashMap<String, Object> params) {
		if (detailPage == null) {
			detailPage = new ManStrategyDetailPage2(context, strategySite);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(detailPage, flp);
			//根据取过来的position,跳到对应的界面
			detailPage.SetData(params);
		}
	}

	@Override
	public void onItemClick(View view, int postion, RecyclerView.ViewHolder holder) {
		//给动画传参数
		if (detailPage == null) {
			detailPage = new ManStrategyDetailPage2(context, strategySite);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			int[] pos = new int[2];
			view.getLocationOnScreen(pos);
			HashMap<String, Object> params = new HashMap<>();
			ManStrategyListData.DataBean.RetDataBean.ListBean listBean = dataList.get(postion);
			params.put("centerX", pos[0]);
			params.put("centerY", pos[1]);
			params.put("viewH", view.getHeight());
			params.put("viewW", view.getWidth());
			params.put("position", postion);
			params.put("datalist", dataList);
			if (dataList.get(postion).getMaterial() != null && dataList.get(postion).getMaterial().size() != 0) {
				String type = dataList.get(postion).getMaterial().get(0).getType();
				if (type.equals("axis")) {
					params.put("struct_id", dataList.get(postion).getMaterial().get(0).getImage_id());
				}
				if (type.equals("filter")) {
					params.put("filter_id", dataList.get(postion).getMaterial().get(0).getImage_id());
				}
			}
			addView(detailPage, flp);
			detailPage.SetData(params);
			AppStatistics.trackClick(R.string.pv29);
		}
	}

	@Override
	public void onItemLongClick(View view, int postion) {

	}


	/**
	 * 缓存返回的数据列表
	 */
	private void cacheList(ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> dataList, int sourceType) {
		// A null or empty response writes nothing to the cache.
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		StrategyCacheHelper.saveStrategyList(context, dataList, sourceType);
	}
}

/*
 * Shows the signed-in user's collected strategies in a list with pull-to-refresh and load-more
 * turned off, and opens a detail page over it on tap. SetData builds the views, then requests the
 * first 10 collected items using the credentials from AccountHelper. netCallback replaces dataList
 * with each response, tells the adapter, and shows an empty-state message when nothing comes back.
 * Closing the detail page sends the same request again, so the list reloads afterwards. Back
 * closes the detail page if one is open, and otherwise opens home.
 */
package com.elnenor.new_strategy;

import com.elnenor.mancamera2017.R;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.new_strategy.adapter.MyStrategyCollectAdapter;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.NetData;
import com.elnenor.new_strategy.site.StrategyCollectionSite;
import com.elnenor.new_strategy.weight.StrategyRecylerView;
import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.ManStrategyDetailPage2;
import com.elnenor.strategy.request.ContentRequest;
import com.elnenor.strategy.widget.ErrorPageView;
import com.elnenor.strategy.widget.ScrollTitleBar;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 我收藏的页面
 *
 */

public class StrategyCollectionPage extends IPage implements ItemClickListener {
	private final Context context;
	/**
	 * Cast from the BaseSite argument; it opens home and is handed to each detail page.
	 */
	private final StrategyCollectionSite site;
	//包含内容区的父view
	private RelativeLayout rootLayout;
	private StrategyRecylerView recyclerView;
	//recylerView的适配器
	private MyStrategyCollectAdapter adapter;
	//新的,攻略的数据列表
	private List<ManStrategyListData.DataBean.RetDataBean.ListBean> dataList = new ArrayList<>();
	/**
	 * Bound to the looper of the thread that constructs the page, and passed to every collection
	 * request.
	 */
	private Handler handler = new Handler();
	private boolean fromProtocol;
	private FrameLayout.LayoutParams contentParams;

	/**
	 * Only the title bar's back button id is matched, and it goes straight home through the site.
	 */
	private ScaleTouchListener touchListener = new ScaleTouchListener() {
		@Override
		public void onRelease(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.back_btn://标题栏的返回
					site.openHome(context);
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

	public StrategyCollectionPage(Context context, BaseSite site) {
		super(context, site);
		this.context = context;
		this.site = (StrategyCollectionSite) site;
	}

	private ErrorPageView errorPage;
	/**
	 * Pull-to-refresh and load-more are both disabled, so the empty refreshCallback never starts a
	 * request. The error page created here is variant 2 and is centred over the list.
	 */
	private void initRecyclerView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.man_strategy_title_bar);
		recyclerView = new StrategyRecylerView(context);
		recyclerView.setRefreshCB(refreshCallback);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new ListItemDecoration(ScreenAdapter.adaptWidth1080(1), 0));
		adapter = new MyStrategyCollectAdapter(dataList);
		adapter.setItemClickListener(this);
		recyclerView.getRecylerView().setPullRefreshEnabled(false);
		recyclerView.setAdapter(adapter);
		rootLayout.addView(recyclerView, params);
		ScrollTitleBar title = new ScrollTitleBar(context);
		recyclerView.setHeadView(title);
		recyclerView.setLoadMoreEnabled(false);
		title.setTitleText(getResources().getString(R.string.new_smart_strategy_shouchang));
		//设置包裹型的.
		RelativeLayout.LayoutParams rlpp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlpp.addRule(RelativeLayout.CENTER_IN_PARENT);
		errorPage = new ErrorPageView(context,2);
		errorPage.getReloadText().setOnTouchListener(touchListener);
		rootLayout.addView(errorPage, rlpp);
	}

	private void initTitleBar() {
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
	}

	RequestCallback<NetData> netCallback = new RequestCallback<NetData>() {
		@Override
		public void onPreRequest() {
		}

		@Override
		public void onSuccess(NetData result) {
			if (result instanceof ManStrategyListData) {
				ManStrategyListData list = (ManStrategyListData) result;
				//这里清空之前的数据
				dataList.clear();
				ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> data = (ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean>) ((ManStrategyListData.DataBean.RetDataBean) list.getData().getRet_data()).getList();
				dataList.addAll(data);
				if (recyclerView.getRefreshing()) {
					clearData();
				}
				if (recyclerView.getLoading()) {
					recyclerView.finishRefresh(dataList.size());
					recyclerView.setRefreshIng(false);
				}
				// The adapter holds this same list instance, so it only needs the notify after the
				// list is refilled.
				adapter.notifyDataSetChanged();
				// With no items, the error view shows the "no collections yet" text instead of a
				// reload prompt.
				if (dataList.size()==0){
					errorPage.setVisibility(View.VISIBLE);
					errorPage.setLoading(false);
					errorPage.getErrorView().setVisibility(View.VISIBLE);
					errorPage.getReloadText().setText("还没有任何收藏");
				} else {
					errorPage.setLoading(false);
					errorPage.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure() {

		}

		@Override
		public void networkInvalid() {
			// Only the list's refresh state is reset; the error page is left as it is.
			recyclerView.finishRefreshNotify(dataList.size());
			recyclerView.setRefreshIng(false);
		}

		@Override
		public void onException(int code, String msg) {

		}
	};
	StrategyRecylerView.RefreshCallback refreshCallback = new StrategyRecylerView.RefreshCallback() {
		//下拉刷新的时候走的是这个
		@Override
		public void onRefresh() {

		}

		//上拉加载更多
		@Override
		public void onLoadMore() {

		}
	};


	/**
	 * Empties the list and, once the adapter exists, resets the list's refresh state.
	 */
	private void clearData() {
		dataList.clear();
		if (adapter != null) {
			recyclerView.finishRefreshNotify(dataList.size());
			recyclerView.setRefreshIng(false);
		}
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		if (params != null) {
			if (params.containsKey(ManStrategySetPage.columnTitleKey)) {
			}
			if (params.containsKey(ManStrategySetPage.columnIdKey)) {
			}
		}
		// The views must exist before the request, because netCallback touches errorPage,
		// recyclerView and adapter.
		initView();
		String[] postParams = AccountHelper.getUserCredentials(context);
		errorPage.setLoading(true);
		// Page 0 with 10 items; elements 0 and 1 of the credential array are passed as the two
		// account parameters.
		ContentRequest.requestCollectList(context,0,10,postParams[0],postParams[1],netCallback,handler);
	}


	private void initPlaceholder() {
	}

	/**
	 * 关闭详情页
	 */
	public void closeDetailPage() {
		detailPage.shareView.setVisibility(View.GONE);
		if (detailPage.contentFrame != null && detailPage.getmIsShareOpen()) {
			detailPage.setShareOpen(false);
		} else {
			if (!fromProtocol) {
				if (!detailPage.closing) {
					detailPage.startCloseAnimation();
				} else {
					detailPage.onClose();
					detailPage.setVisibility(GONE);
					removeView(detailPage);
				}
			} else {
				site.openHome(context);
			}
			// Requests the collection again after leaving the detail page, so the list is
			// refreshed.
			String[] postParams = AccountHelper.getUserCredentials(context);
			ContentRequest.requestCollectList(context,0,10,postParams[0],postParams[1],netCallback,handler);
			detailPage = null;
			AppStatistics.trackClick(R.string.pv33);
		}
	}

	/**
	 * Back closes an open detail page first; otherwise it goes home.
	 */
	public void handleBack() {
		if (detailPage != null) {
			closeDetailPage();
		} else {
			site.openHome(context);
		}
	}

	@Override
	public void onBack() {
		handleBack();
	}

	@Override
	public void onPause() {
		if (detailPage != null) {
			detailPage.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (detailPage != null) {
			detailPage.onResume();
		}
		super.onResume();
	}

	private ManStrategyDetailPage2 detailPage;

	@Override
	public void onItemClick(View view, int postion, RecyclerView.ViewHolder holder) {
		if (detailPage == null) {
			detailPage = new ManStrategyDetailPage2(context, site);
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
			AppStatistics.trackClick(R.string.pv32);
		}
	}

	@Override
	public void onItemLongClick(View view, int postion) {

	}
}

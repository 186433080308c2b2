/*
 * Shows a pull-to-refresh, load-more list of topic entries fetched ten per page from SpecialMgr,
 * using StrategyCacheHelper's stored activities as the source for the first page. SetData first
 * shows the cached list, then, if online, flags pendingReload and requests page 1. The shared
 * requestCallback stores each result and either rebuilds infoList from the cache or appends to it.
 * pageIndex is shared by the request methods and the callback, which resets it or rolls it back as
 * each refresh or load-more ends. Tapping an item remembers its position and opens another site
 * page, and onPageResult swaps in the returned entry at that position.
 */
package com.elnenor.specialActivity.page;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.site.ActivitySetSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.home.adapter.ActivitySetAdapter;
import com.elnenor.mancamera2017.R;
import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.SpecialListInfo;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.specialActivity.net.SpecialActivityApi;
import com.elnenor.specialActivity.net.SpecialMgr;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.ErrorPageView;
import com.elnenor.strategy.widget.RecylerViewV2;
import com.elnenor.strategy.widget.ScrollTitleBar;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题
 */
public class ActivitySetPage extends SlideClosePage implements ItemClickListener {
    private Context context;
    private ActivitySetSite site;
    //recylerView
    private RecylerViewV2 recyclerView;
    /**
     * Created with the page and passed to every SpecialMgr list request.
     */
    private Handler handler = new Handler();
    /**
     * The adapter holds this same list object; it is only cleared, appended to or set in place and
     * never reassigned, so each change needs a notify call to show.
     */
    private List<ActivitySetInfoBeen> infoList = new ArrayList<>();
    private ActivitySetAdapter adapter;
    private ErrorPageView errorPage;
    /**
     * Index in infoList of the last tapped item, read by onPageResult to know which entry to
     * replace; it starts at 0.
     */
    private int clickedPosition;

    /**
     * Page number of the latest request, starting at 1; requestNextPage increments it before
     * sending, and endFailedRequest decrements it when a load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Set by SetData's online first-page request; while true, a non-empty response replaces the
     * cache wholesale instead of going through refresh or load-more handling.
     */
    private boolean pendingReload = false;
    //RecylerView刷新监听器
    private RecylerViewV2.RefreshListener refreshListener = new RecylerViewV2.RefreshListener() {
        @Override
        public void onRefresh() {
            // When offline, a refresh sends no request and only a dialog is shown.
            if (FileUtils2.isNetworkConnected()) {
                //请求第一页
                requestFirstPage();
            } else {//无网络
                showTipDialog();
            }
        }

        @Override
        public void onLoadMore() {
            //请求下一页
            requestNextPage();
        }
    };

    //recyclerView请求回调
    private RequestCallback<SpecialListInfo> requestCallback = new RequestCallback<SpecialListInfo>() {
        @Override
        public void onPreRequest() {

        }

        // Responses for the initial load, pull refresh, load-more and error-page reload all arrive
        // here; the branch taken depends on pendingReload and on whether the list is refreshing or
        // loading.
        @Override
        public void onSuccess(SpecialListInfo specialListInfo) {
            SpecialListInfo.DataBean data = specialListInfo.getData();
            // Returns before any indicator is finished or any state is changed.
            if (data == null) {
                return;
            }
            // A successful data response hides the error page and turns pull refresh back on,
            // which loadCachedList turns off when the list is empty.
            if (errorPage.getVisibility() != View.GONE) {
                errorPage.setLoading(false);
                errorPage.setVisibility(View.GONE);
                recyclerView.getRecylerView().setPullRefreshEnabled(true);
            }
            List<SpecialListInfo.DataBean.SpecialBean> result = data.getResult();
            // An empty page on refresh wipes the cache, reloads the list from the cleared cache
            // and shows a failure toast; on load-more it switches the footer to "no more".
            if (result == null || result.size() <= 0) {
                //没有更多数据
                if (recyclerView.isRefreshing()) {
                    StrategyCacheHelper.clearActivities(context);
                    //刷新完成
                    recyclerView.finishRefresh(10);
                    pageIndex = 1;
                    recyclerView.setRefreshIng(false);
                    loadCachedList();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.activity_list_refresh_failed));
                } else if (recyclerView.isLoading()) {
                    recyclerView.finishLoadMore(10);
                    recyclerView.getRecylerView().setNoMore(true);
                    recyclerView.setRefreshIng(false);
                }
                return;
            }
            // Entries that convertSpecialBean turns into null are dropped, so refreshList may be
            // shorter than result or even empty.
            List<ActivitySetInfoBeen> refreshList = new ArrayList<>();
            for (SpecialListInfo.DataBean.SpecialBean resultBean : result) {
                ActivitySetInfoBeen resultBeen = SpecialActivityApi.convertSpecialBean(resultBean);
                if (resultBeen != null) {
                    refreshList.add(resultBeen);
                }
            }
            // For the initial load, an empty converted page keeps the old cache, and either way
            // the view is rebuilt from the cache and the refresh and load-more handling below is
            // skipped.
            if (pendingReload) {
                pendingReload = false;
                if (refreshList.size() > 0) {
                    StrategyCacheHelper.clearActivities(context);
                    StrategyCacheHelper.saveActivities(context, refreshList);
                }
                loadCachedList();
                return;
            }
            // Captured before finishRefresh runs; it later decides between rebuilding from the
            // cache and appending to infoList.
            boolean refreshed = false;
            if (recyclerView.isRefreshing()) {
                refreshed = true;
                // The cache is cleared only when the new first page has entries, so a refresh that
                // converts to nothing leaves the current list untouched.
                if (refreshList.size() > 0) {
                    StrategyCacheHelper.clearActivities(context);
                }
                recyclerView.finishRefresh(10);
                pageIndex = 1;
                recyclerView.setRefreshIng(false);
            }
            if (recyclerView.isLoading()) {
                recyclerView.finishLoadMore(10);
                recyclerView.setRefreshIng(false);
            }
            // Example: a refresh with 10 converted entries clears the cache, saves those 10 and
            // rebuilds infoList from the cache; a load-more with 10 entries saves them and appends
            // the same 10 directly to infoList.
            if (refreshList.size() > 0) {
                StrategyCacheHelper.saveActivities(context, refreshList);
                if (refreshed) {
                    loadCachedList();
                }else {
                    infoList.addAll(refreshList);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }

        // Both failure paths share endFailedRequest, which also cancels a pending initial reload.
        @Override
        public void onFailure() {
            endFailedRequest();
        }

        @Override
        public void onException(int code, final String message) {
            endFailedRequest();
        }

        // Ends whichever indicator is active; the error view appears only when nothing is listed,
        // and otherwise an error dialog is shown if the error page is not visible.
        @Override
        public void networkInvalid() {
            if (recyclerView.isRefreshing()) {
                recyclerView.finishRefresh(10);
                pageIndex = 1;
                recyclerView.setRefreshIng(false);
            }
            if (recyclerView.isLoading()) {
                recyclerView.finishLoadMore(10);
                recyclerView.setRefreshIng(false);
            }
            if (infoList.size() == 0) {
                errorPage.setLoading(false);
                errorPage.getErrorView().setVisibility(View.VISIBLE);
            }
            if (infoList.size() != 0 && errorPage.getVisibility() != View.VISIBLE) {
                AccountHelper.showErrorDialog(context);
            }
        }
    };
    //标题栏按钮点击监听
    private ScaleTouchListener touchListener = new ScaleTouchListener() {

        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }

        // The title bar's cancel button and the error page's reload text share this listener and
        // act on release, told apart by id and by object identity.
        @Override
        public void onRelease(View v, MotionEvent event) {
            if (v.getId() == R.id.titlebar_cancel_layout) {
                exitPage();
            }
            // Reloading here does not set pendingReload, and the list is neither refreshing nor
            // loading, so a non-empty response is saved to the cache and appended to infoList.
            if (v==errorPage.getReloadText()){
                if (FileUtils2.isNetworkConnected()) {
                    errorPage.setLoading(true);
                    requestFirstPage();
                } else {//无网络
                    showTipDialog();
                }
            }
        }
    };

    /**
     * Resets to page 1 and requests ten entries with the stored user id and access token; the
     * response lands in requestCallback.
     */
    private void requestFirstPage() {
        pageIndex = 1;
        //请求第一页
        SpecialMgr.requestSpecialList(context, handler,
                UserInfoStorage.getUserInfo(context, "user_id"),
                UserInfoStorage.getUserInfo(context, "accessToken"),
                pageIndex, 10, requestCallback);
    }

    public ActivitySetPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (ActivitySetSite) site;
        // Page-start statistics are sent here, and onClose sends the matching end events.
        StatService.onPageStart(this.context, getResources().getResourceEntryName(R.integer.stat_activity_set_page));
        AppStatistics.trackPageStart(R.string.stat_page_activity_set);
        initViews();
    }

    private void initViews() {
        FrameLayout.LayoutParams bodyParams;
        //适配刘海屏
        if (ShareData.m_HasNotch) {
            // On notched screens the body gets a 16:9 height derived from the real screen width
            // and sits below the status bar; for example, a width of 1080 gives a height of 1920.
            bodyParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (ShareData.m_screenRealWidth * 16f / 9f));
            bodyParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        } else {
            bodyParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        RelativeLayout bodyLayout = new RelativeLayout(context);
        // Clickable so that touches on the body are consumed by the page rather than reaching the
        // views beneath it.
        bodyLayout.setClickable(true);
        //背景色
        bodyLayout.setBackgroundColor(0xFF000000);
        //添加进父容器
        this.addView(bodyLayout, bodyParams);
        //标题栏布局参数
        RelativeLayout.LayoutParams titlebarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(132));
        TitleBar titlebar = new TitleBar(context);
        titlebar.setId(R.id.activity_set_title_bar);
        titlebar.findViewById(R.id.titlebar_cancel_layout).setOnTouchListener(touchListener);
        //标题
        bodyLayout.addView(titlebar, titlebarParams);
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        RelativeLayout.LayoutParams recycleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This rule depends on the id set on the title bar above.
        recycleParams.addRule(RelativeLayout.BELOW, R.id.activity_set_title_bar);
        recyclerView = new RecylerViewV2(context);
        //设置相应文字资源
        recyclerView.setFooterHint(context.getResources().getString(R.string.activity_list_footer_loading),
                context.getResources().getString(R.string.list_footer_no_more),
                context.getResources().getString(R.string.list_footer_load_failed));
        recyclerView.setRefreshCB(refreshListener);
        recyclerView.setLayoutManager(layoutManager);
        //分割线
        recyclerView.addItemDecoration(new ListItemDecoration(ScreenAdapter.adaptWidth1080(1), 0));
        // The adapter receives infoList itself, which is why every later change to infoList is
        // followed by a notify call.
        adapter = new ActivitySetAdapter(context, infoList);
        adapter.setItemClickListener(this);
        //加载adapter
        recyclerView.setAdapter(adapter);
        //设置头部
        ScrollTitleBar scrollTitleBar = new ScrollTitleBar(context);
        scrollTitleBar.setTitleText(context.getResources().getString(R.string.activity_set_title));
        recyclerView.setHeadView(scrollTitleBar);
        bodyLayout.addView(recyclerView, recycleParams);

        //错误页面布局参数
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorPage = new ErrorPageView(context);
        // Starts hidden; loadCachedList, the failure paths and networkInvalid reveal it when the
        // list is empty.
        errorPage.setVisibility(GONE);
        errorPage.getReloadText().setOnTouchListener(touchListener);
        bodyLayout.addView(errorPage, errorParams);
    }

    /**
     * Advances pageIndex before sending; if the request fails, endFailedRequest steps it back so
     * the next load-more asks for the same page.
     */
    private void requestNextPage() {
        pageIndex++;
        SpecialMgr.requestSpecialList(context, handler,
                UserInfoStorage.getUserInfo(context, "user_id"),
                UserInfoStorage.getUserInfo(context, "accessToken"),
                pageIndex, 10, requestCallback);
    }

    /**
     * Used by the cancel button, back press and slide close alike; it records a click and sends
     * the site back to its default page.
     */
    private void exitPage() {
        AppStatistics.trackClick(R.string.stat_activity_set_back);
        site.openDefault(null);
    }

    /**
     * Replaces the shown list with the cached entries; an empty cache switches to the error page
     * in loading state and turns off pull refresh until a successful response turns it on again.
     */
    private void loadCachedList() {
        infoList.clear();
        infoList.addAll(StrategyCacheHelper.getActivities(context));
        if(infoList.size()==0){
            errorPage.setVisibility(VISIBLE);
            errorPage.setLoading(true);
            recyclerView.getRecylerView().setPullRefreshEnabled(false);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Cached entries show at once; when online, the page 1 fetch is marked pendingReload so its
     * result replaces the cache, and when offline with an empty cache, the error view is shown
     * with loading stopped.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        loadCachedList();
        if (FileUtils2.isNetworkConnected()) {
            pendingReload = true;
            requestFirstPage();
        } else if (infoList.size() == 0) {
            errorPage.setLoading(false);
            errorPage.getErrorView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBack() {
        exitPage();
    }

    @Override
    public void onClose() {
        super.onClose();
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.stat_activity_set_page));
        AppStatistics.trackPageEnd(R.string.stat_page_activity_set);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Puts the entry returned under the same key into the tapped slot, provided that slot still
     * exists in infoList; the slot is mapped through the wrapping LRecyclerViewAdapter before
     * notifying.
     */
    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> params) {
        super.onPageResult(requestCode, params);
        if (params != null && params.containsKey("key_topic_BEEN")) {
            ActivitySetInfoBeen topicBeen = (ActivitySetInfoBeen) params.get("key_topic_BEEN");
            if (infoList.size() > 0 && clickedPosition >= 0 && clickedPosition < infoList.size()) {
                infoList.set(clickedPosition, topicBeen);
                LRecyclerViewAdapter lRecyclerViewAdapter = recyclerView.getLRecyclerViewAdapter();
                if (lRecyclerViewAdapter != null) {
                    lRecyclerViewAdapter.notifyItemChanged(lRecyclerViewAdapter.getAdapterPosition(false, clickedPosition));
                }
            }
        }
    }

    @Override
    protected void onSlideClose() {
        exitPage();
    }

    @Override
    public void onItemClick(View itemView, int index, RecyclerView.ViewHolder viewHolder) {
        // Rejects indexes outside infoList; for example, with 5 entries only 0 to 4 pass.
        if (index < 0 || index > infoList.size() - 1) {//参数不合法
            return;
        }
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_activity_set_item_click)), getResources().getResourceEntryName(R.integer.stat_activity_set_item_click));
        AppStatistics.trackClick(R.string.stat_activity_set_item);
        // Remembered so onPageResult can put the returned entry back in the same slot.
        clickedPosition = index;
        ActivitySetInfoBeen itemData = infoList.get(index);
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_topic_BEEN", itemData);
        site.openMaleOrder(params);
    }

    /**
     * Shown when a refresh or an error-page reload is attempted offline.
     */
    private void showTipDialog() {
        MessageDialog messageDialog = MessageDialog.create(context, 7);
        messageDialog.show();
    }

    /**
     * Cancels the pending initial reload, ends the active indicator and rolls pageIndex back after
     * a failed load-more; for example, a failed request for page 3 leaves pageIndex at 2, so the
     * next load-more asks for page 3 again.
     */
    private void endFailedRequest() {
        pendingReload = false;
        if (recyclerView.isRefreshing()) {
            recyclerView.finishRefresh(10);
            pageIndex = 1;
            recyclerView.setRefreshIng(false);
        }
        if (recyclerView.isLoading()) {
            recyclerView.finishLoadMore(10);
            recyclerView.setRefreshIng(false);
            pageIndex--;
        }
        // An empty list is replaced by the error view; when entries are shown, a failure only ends
        // the indicator.
        if (infoList.size() == 0) {
            errorPage.setLoading(false);
            errorPage.getErrorView().setVisibility(View.VISIBLE);
        }
    }
}

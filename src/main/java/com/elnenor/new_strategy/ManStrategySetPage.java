/*
 * Shows a strategy home page with a horizontal column strip at the bottom and a card pager of the
 * selected column's cards above it. Cards are read from a local cache and then refreshed from the
 * network. SetData builds the views and binds the listeners, then after 300 ms loads the cached
 * columns and requests fresh ones. The column reply is merged with the cache and saved, and it
 * triggers a card-list request; that reply is cached and read back into the static cardDataList
 * given to the card adapter. Tapping a card opens a detail page as an overlay, which goBack or
 * closeDetail removes. Tapping collect sends a collect request, or shows a login dialog when
 * logged out; the login result comes back through onActivityResult_2. The system bars are hidden
 * while the page shows and restored on pause and close.
 */
package com.elnenor.new_strategy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.framework.PageNavigator;
import com.elnenor.framework.RequestCode;
import com.elnenor.mancamera2017.CamHomme;
import com.elnenor.mancamera2017.R;
import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.new_strategy.adapter.ManStrategyColumnAdapter;
import com.elnenor.new_strategy.adapter.NewManStrategyPageAdapter;
import com.elnenor.new_strategy.bean.Collect;
import com.elnenor.new_strategy.bean.ManStrategyColumn;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.NetData;
import com.elnenor.new_strategy.site.StrategyHomeSite;
import com.elnenor.new_strategy.weight.CardPageTransformer;
import com.elnenor.new_strategy.weight.FlexibleViewPager;
import com.elnenor.new_strategy.weight.ManStrategyCardItem;
import com.elnenor.new_strategy.weight.PageTransformerConfig;
import com.elnenor.new_strategy.weight.SuggestItem;
import com.elnenor.setting.SettingCache;
import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.ManStrategyDetailPage;
import com.elnenor.strategy.request.ContentRequest;
import com.elnenor.strategy.widget.ErrorPageView;
import com.elnenor.strategy.widget.ScrollTitleBar;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the card adapter's click listener through onItemClick(View). In list mode it is also
 * the item listener, through onItemClick with a position.
 */
public class ManStrategySetPage extends IPage implements NewManStrategyPageAdapter.CardClickListener, ItemClickListener {
    /**
     * Key into requestParams for the current column id when the "more" page opens, from the pull
     * gesture or the more link.
     */
    public static String columnIdKey = "mColum_id";
    /**
     * Key into requestParams for the current column name, sent with the id to the "more" page.
     */
    public static String columnTitleKey = "mColum_title";
    /**
     * Static, so it outlives any single page instance; onClose clears it. Cards are addressed by
     * their index in this list, and the same index serves as their view id in the pager.
     */
    public static ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> cardDataList = new ArrayList<>();
    /**
     * Set from the login dialog's cancel action. When true, the next card-list reply sends a
     * collect request for the current card, then resets the flag. onActivityResult_2 also clears
     * it on non-login results.
     */
    boolean pendingLoginFollowUp;
    /**
     * Set before a collect request and cleared by every callback except onPreRequest, so a second
     * tap while a request is pending sends nothing.
     */
    boolean isCollecting;
    private final Context context;
    private final StrategyHomeSite site;
    // 卡片的索引
    private int currentCardIndex = 0;
    //当前分类的索引
    private int currentColumnIndex;
    //翻页后是否需要暂停视频
    private boolean isVideoAutoPlay;
    //上一张卡片的索引
    private int previousCardIndex;
    /**
     * 0 by default. 1 when opened from a protocol carrying an article id. 2 when opened from a
     * protocol carrying neither id: the detail page opens at once, and closing it goes to main
     * instead of back to the cards.
     */
    private int protocolMode;
    /**
     * Card id from the protocol. findCardIndex uses it once to choose the starting card, then sets
     * it to null.
     */
    private String protocolPosId;
    /**
     * Column id from the protocol. findColumnIndex uses it once to choose the starting column,
     * then sets it to null.
     */
    private String protocolSortId;
    /**
     * Flags returned by the first call that hides the bars; every later toggle passes them back so
     * the original state can be restored.
     */
    private int savedSystemBarFlags = -1;
    /**
     * Last visibility requested. It starts at -1, so the first call always takes effect.
     */
    private int currentSystemBarFlags = -1;
    private FrameLayout.LayoutParams contentParams;
    private ManStrategyColumnAdapter columnAdapter;
    /**
     * Non-null while a detail overlay is attached. In that state the lifecycle and back calls go
     * to it instead of to the cards.
     */
    private ManStrategyDetailPage detailPage;
    /**
     * Selects a tapped column and requests its first page of cards.
     */
    ItemClickListener columnClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position, RecyclerView.ViewHolder holder) {
            // Does nothing on a tap of the column already selected, or while a pull gesture has
            // marked the page busy.
            if (columnAdapter.getSelectedPosition() != position && !isBusy) {
                AppStatistics.trackCourse(columnList.get(position).id);
                selectColumn(position);
                currentCardIndex = 0;
                // Online, the old column's cards are cleared so they do not show while the request
                // runs. Offline, the new column's cached cards are shown at once.
                if (NetWorkUtils.isNetworkConnected(context)) {
                    cardDataList.clear();
                    cardAdapter.notifyDataSetChanged();
                    transformVisibleCards();
                } else {
                    loadCardData();
                }
                // Shows the loading state over the cards until a callback of the request below
                // settles it.
                errorPage.setVisibility(View.VISIBLE);
                errorPage.getErrorView().setVisibility(View.GONE);
                errorPage.setLoading(true);
                cardAdapter.setCurrentPosition(currentCardIndex);
                // Asks for page 1 of the new column with a page size of 10; the reply goes to
                // netCallback as a ManStrategyListData.
                ContentRequest.requestContentList(context, 1, 10, columnList.get(position).getId(), netCallback, handler);
            }
        }

        @Override
        public void onItemLongClick(View itemview, int position) {

        }
    };
    private FlexibleViewPager cardViewPager;
    private ViewPager.PageTransformer cardTransformer;
    private RelativeLayout contentLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout loadMoreLayout;
    private LinearLayout pullRefreshLayout;
    private ErrorPageView errorPage;
    /**
     * Receives the replies for columns, card lists and collect requests, and tells them apart by
     * type in onSuccess.
     */
    RequestCallback<NetData> netCallback = new RequestCallback<NetData>() {
        @Override
        public void onSuccess(NetData data) {
            if (data instanceof ManStrategyColumn) {
                ManStrategyColumn column = (((ManStrategyColumn) data));
                // mergeColumns sets red-point flags on the server list and empties columnList, so
                // addAll leaves exactly the server's columns in the server's order.
                columnList.addAll(mergeColumns((List<ManStrategyColumn.ColumBean>) column.getData().getRet_data()));
                if (columnList.size() != 0) {
                    // saveColumns also calls loadColumnData, which reloads columnList from the
                    // cache and reselects a column. The size check below therefore reads the
                    // reloaded list.
                    saveColumns(columnList);
                    // Requests cards only if the selected index still exists. For example, with
                    // index 3 and only 2 columns returned, no card request is sent.
                    if (columnList.size() > currentColumnIndex) {
                        ContentRequest.requestContentList(context, 1, 10, columnList.get(currentColumnIndex).getId(), netCallback, handler);
                        titleBar.setTitleText(columnList.get(0).getName());
                    }
                } else {//失败提示
                    // Error type 2 marks an empty result, as opposed to type 0 used for network
                    // failure.
                    errorPage.setLoading(false);
                    errorPage.setErrorType(2);
                    errorPage.setVisibility(View.VISIBLE);
                }
            }
            if (data instanceof ManStrategyListData) {
                List<ManStrategyListData.DataBean.RetDataBean.ListBean> data1 = (List<ManStrategyListData.DataBean.RetDataBean.ListBean>) ((ManStrategyListData.DataBean.RetDataBean) ((ManStrategyListData) data).getData().getRet_data()).getList();
                // saveCards replaces this column's cached list only when the reply is non-empty.
                // loadCardData then rebuilds cardDataList from the cache, not from the reply
                // directly.
                saveCards((ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean>) data1);
                loadCardData();
                // The column has now been viewed, so its red point is cleared and the change is
                // persisted.
                columnList.get(currentColumnIndex).setShowRedPoint(0);
                saveColumns(columnList);
                if (pendingLoginFollowUp) {
                    String[] vals = AccountHelper.getUserCredentials(context);
                    // Sends the request only when the current card's is_collect is 0 and stored
                    // credentials exist; vals[0] and vals[1] go to the request as given.
                    if (cardDataList.get(currentCardIndex).getIs_collect() == 0 && vals != null) {
                        ContentRequest.cancelCollect(context, currentCardIndex, vals[0], vals[1], cardDataList.get(currentCardIndex).getId(), netCallback, handler);
                    }
                    pendingLoginFollowUp = false;
                }
            }
            if (data instanceof Collect) {
                isCollecting = false;
                Collect collect = ((Collect) data);
                Collect.RetDataBean ret_data = (Collect.RetDataBean) collect.getData().getRet_data();
                // Card views use their list position as view id, so the position returned in the
                // reply finds the card. If that card is no longer attached, the reply changes
                // nothing.
                ManStrategyCardItem item = (ManStrategyCardItem) cardViewPager.findViewById(ret_data.position);
                if (item == null) return;
                // Type 0 marks the card collected (is_collect 1, selected icon). Any other type
                // marks it not collected (is_collect 0).
                if (ret_data.getType() == 0) {
                    item.getTv_CollectTips().setText(R.string.strategy_collect_tip_done);
                    item.getmCollect().setImageResource(R.drawable.strategy_card_collect_sel);
                    cardDataList.get(ret_data.position).setIs_collect(1);
                } else {
                    item.getTv_CollectTips().setText(R.string.strategy_collect_tip_none);
                    item.getmCollect().setImageResource(R.drawable.strategy_card_collect);
                    cardDataList.get(ret_data.position).setIs_collect(0);
                }

            }

        }

        // Called when the network is unavailable.
        @Override
        public void networkInvalid() {//网络失效
            isCollecting = false;
            // With no cards to show, the error view appears, and its reload text routes to
            // try_again_btn in touchListener, which requests the columns again. With cards
            // present, the error page hides so the cached cards stay usable.
            if (cardDataList.size() == 0) {
                errorPage.setVisibility(View.VISIBLE);
                errorPage.setLoading(false);
                errorPage.setErrorType(0);
                errorPage.getErrorView().setVisibility(View.VISIBLE);
                errorPage.getReloadText().setOnTouchListener(touchListener);

            } else {
                errorPage.setLoading(false);
                errorPage.setVisibility(View.GONE);
                errorPage.getReloadText().setOnTouchListener(null);
            }
        }

        @Override
        public void onException(int type, String exception) {
            isCollecting = false;
            if (cardDataList.size() == 0) {
                errorPage.setLoading(false);
                errorPage.getErrorView().setVisibility(View.VISIBLE);

            } else {
                errorPage.setLoading(false);
                errorPage.setVisibility(View.GONE);

            }
        }

        @Override
        public void onFailure() {
            isCollecting = false;
            if (cardDataList.size() == 0) {
                errorPage.setLoading(false);

                errorPage.getErrorView().setVisibility(View.VISIBLE);

            } else {
                errorPage.setLoading(false);
                errorPage.setVisibility(View.GONE);

            }
        }

        @Override
        public void onPreRequest() {//预请求
            if (cardDataList.size() == 0) {

                errorPage.setLoading(false);

                errorPage.setErrorType(0);
                errorPage.getReloadText().setOnTouchListener(touchListener);

            } else {
                errorPage.setLoading(false);
                errorPage.setVisibility(View.GONE);
                errorPage.getReloadText().setOnTouchListener(null);
            }
        }

        /**
         * 将现有的栏目列表信息与缓存中的栏目列表信息做比较,得到最新的结果
         */
        private List<ManStrategyColumn.ColumBean> mergeColumns(List<ManStrategyColumn.ColumBean> columBeanList) {
            // Compares server columns with the cached columnList by id, and updates the red point
            // on the server objects.
            ArrayList<ManStrategyColumn.ColumBean> data = new ArrayList<>();
            if (columnList.size() > columBeanList.size()) {
                data.addAll(columBeanList);
            } else {
                data.addAll(columnList);
            }
            //比较两个栏目中市都有的栏目(根据id)
            for (int i = 0; i < columBeanList.size(); i++) {
                for (int j = 0; j < columnList.size(); j++) {
                    //如果两个id都相等
                    if (columBeanList.get(i).getId().equals(columnList.get(j).getId())) {
                        // A different max_id means the column has new content, so its red point is
                        // set to 1. With equal max_id, a cached 0 (already seen) overrides the
                        // server value; otherwise the server value stays. Example: cached max 10
                        // and server max 12 gives 1; both 10 and cached 0 gives 0.
                        if (columBeanList.get(i).getMax_id() != columnList.get(j).getMax_id()) {
                            columBeanList.get(i).setShowRedPoint(1);
                        } else {
                            //如果显示过,那以缓存中的红点处理为主
                            if (columnList.get(j).getShowRedPoint() == 0) {
                                columBeanList.get(i).setShowRedPoint(0);
                            }
                        }
                    }
                }
            }
            // Emptied so the caller's addAll does not duplicate columns.
            columnList.clear();

            return columBeanList;
        }
    };
    /**
     * Created in SetData and posted with a 300 ms delay.
     */
    private Runnable loadRunnable;
    /**
     * Bound to the thread that builds the page, and passed to every request so callbacks are
     * delivered through it.
     */
    private Handler handler = new Handler();
    /**
     * Driven by the card pager's pull past its last card: onPull fades in the hint, and onLoadMore
     * opens the "more" page.
     */
    FlexibleViewPager.OnRefreshListener2 refreshListener = new FlexibleViewPager.OnRefreshListener2() {

        @Override
        public void onPull(int score) {
            // The gesture counts as busy unless it has moved less than the system touch slop.
            // While busy, column taps and touchListener releases are ignored.
            isBusy = true;
            if (isBusy && score < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                isBusy = false;
            }
            // Hint alpha is the pull distance over 180; for example, 90 gives 0.5 and 180 gives
            // full opacity.
            float p = (float) ((score) / 180.0);
            pullRefreshLayout.setAlpha(p);
        }

        @Override
        public void onLoadMore() {
            // Releases the busy flag and hides the hint again, so taps work after returning from
            // the "more" page.
            isBusy = false;
            requestParams.put(columnIdKey, columnList.get(currentColumnIndex).getId());
            requestParams.put(columnTitleKey, columnList.get(currentColumnIndex).getName());
            site.openMoreMan(context, requestParams);
            AppStatistics.trackClick(R.string.stat_strategy_home_more);
            pullRefreshLayout.setAlpha(0);
        }
    };
    private ScrollTitleBar titleBar;
    private RecyclerView columnRecyclerView;
    /**
     * Tracks the selected card and starts or pauses card videos as the pager moves.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            TraceLog.debug("ManStrategySetPage", "onPageScrolled: " + i);
        }

        @Override
        public void onPageSelected(int i) {
            TraceLog.debug("ManStrategySetPage", "onPageSelected: " + i);
            // Repeat selections of the same page are ignored. Otherwise the new card's video
            // starts, and the old index is kept so its video can be paused once scrolling stops.
            if (currentCardIndex != i) {
                // Allows the pause logic in onPageScrollStateChanged to run; a new drag clears it
                // again.
                isVideoAutoPlay = true;
                //开始播放新选中卡片的视频
                ManStrategyCardItem item = (ManStrategyCardItem) cardViewPager.findViewById(i);
                item.startVideo();

                previousCardIndex = currentCardIndex;
                currentCardIndex = i;
                // Keeps the adapter's idea of the current card in step with the pager.
                cardAdapter.setCurrentPosition(currentCardIndex);
            }


        }

        @Override
        public void onPageScrollStateChanged(int i) {
            TraceLog.debug("ManStrategySetPage", "onPageScrollStateChanged: " + i);
            // A fresh drag clears the autoplay flag, so the pauses below run only after
            // onPageSelected has set it again.
            if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                isVideoAutoPlay = false;

            }
            // While settling, the current card's video is paused, but only when the index is in
            // range, the card has a video URL and the autoplay flag is set.
            if (i == ViewPager.SCROLL_STATE_SETTLING && currentCardIndex < cardDataList.size() && !TextUtils.isEmpty(cardDataList.get(currentCardIndex).getVideo_url()) && isVideoAutoPlay) {
                //松手后卡片还在滚动的时候要停止视频（必须在松手后卡片还在滚动的时候停止操作）

                ManStrategyCardItem item = (ManStrategyCardItem) cardViewPager.findViewById(currentCardIndex);
                if (item != null)
                    item.pauseVideo();


            } else if (i == ViewPager.SCROLL_STATE_IDLE && previousCardIndex < cardDataList.size() && !TextUtils.isEmpty(cardDataList.get(previousCardIndex).getVideo_url()) && isVideoAutoPlay) {
                //如果前一张卡片有视频也要停止
                ManStrategyCardItem item = (ManStrategyCardItem) cardViewPager.findViewById(previousCardIndex);
                // When idle, the previous card's video is paused under the same checks, so a video
                // left behind does not keep playing.
                if (item != null)
                    item.pauseVideo();

            }

        }
    };
    /**
     * Handles the press release of the more link, reload text, back arrow and thumbs-up button,
     * dispatching by view id.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View view, MotionEvent event) {

        }

        @Override
        public void onMove(View view, MotionEvent event) {

        }

        @Override
        public void onRelease(View view, MotionEvent event) {

            // Ignores releases while a pull gesture is in progress.
            if (isBusy) return;
            switch (view.getId()) {
                case R.id.more_hot:
                    requestParams.put(columnIdKey, columnList.get(currentColumnIndex).getId());
                    requestParams.put(columnTitleKey, columnList.get(currentColumnIndex).getName());
                    site.openMoreMan(context, requestParams);
                    AppStatistics.trackClick(R.string.stat_strategy_home_more);
                    break;
                case R.id.try_again_btn:
                    // Starts again from the column request, which then leads to a card request.
                    requestColumns();
                    break;
                case R.id.back_arrow:
                    site.openHome(context);//返回键都是返回上一级
                    break;
                case R.id.thumbs_up_root:
                    // Logged-in users go to their collection page. Others get the login dialog
                    // with no collect follow-up.
                    if (AccountHelper.isLoggedIn(context)) {
                        site.openCollection(context, null);
                        AppStatistics.trackClick(R.string.stat_strategy_home_back);
                    } else {
                        showLoginDialog(false);
                    }
                    break;
            }
        }

        @Override
        public void onCancel(View view, MotionEvent event) {


        }
    };
    /**
     * Filled from the cache by loadColumnData and passed to the column adapter in SetData.
     */
    ArrayList<ManStrategyColumn.ColumBean> columnList = new ArrayList<ManStrategyColumn.ColumBean>();
    private NewManStrategyPageAdapter cardAdapter;
    /**
     * Reused for every "more" page request, with its two keys overwritten each time.
     */
    HashMap<String, Object> requestParams = new HashMap<>();
    private FrameLayout thumbsUpButton;
    /**
     * Set during a pull gesture; blocks column taps and touchListener releases until the gesture
     * ends.
     */
    private boolean isBusy;
    private MessageDialog loginDialog;
    /**
     * Follow-up flag of the latest showLoginDialog call, copied into pendingLoginFollowUp when the
     * user goes to login.
     */
    private boolean loginDialogFollowUp;

    /**
     * Hides the system bars and starts page tracking. The views are built in SetData, not here.
     */
    public ManStrategySetPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (StrategyHomeSite) site;
        setBackgroundColor(getResources().getColor(R.color.black));
        setSystemBarsVisible(View.GONE);
        AppStatistics.trackPageStart(R.string.stat_page_strategy_home);
    }

    private void initViews() {
        // On notched screens the content is pushed below the real status bar height.
        if (ShareData.m_HasNotch) {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentParams.topMargin = ShareData.m_realStatusBarHeight;
        } else {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Order matters: initCardArea creates contentLayout, and initColumnList then adds the
        // column strip to it.
        rootLayout = new RelativeLayout(context);
        addView(rootLayout, contentParams);
        //初始化标题栏
        initTitleBar();
        //初始化卡片区域
        initCardArea();
        //初始化分类列表
        initColumnList();
    }

    /**
     * Rebuilds cardDataList from the cache for the current column. It needs a non-empty columnList
     * and an initialised errorPage, loadMoreLayout, thumbsUpButton, cardAdapter and cardViewPager.
     */
    private void loadCardData() {
        cardDataList.clear();
        cardDataList.addAll(StrategyCacheHelper.getStrategyList(context, columnList.get(currentColumnIndex).getId(), 5, 1));
        // An empty cache shows the empty-result error when online. Offline it hides the error page
        // and shows the more link and thumbs-up button.
        if (cardDataList.size() == 0) {
            //请求无法加载,显示空白提示框
            if (NetWorkUtils.isNetworkConnected(context)) {

                errorPage.setLoading(false);
                errorPage.setErrorType(2);
                errorPage.setVisibility(View.VISIBLE);
                errorPage.getReloadText().setOnTouchListener(null);
            } else {
                errorPage.setLoading(false);
                errorPage.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.VISIBLE);
                thumbsUpButton.setVisibility(View.VISIBLE);
            }

        } else {
            errorPage.setLoading(false);
            errorPage.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.VISIBLE);
            thumbsUpButton.setVisibility(View.VISIBLE);
        }
        // The "资讯" column uses list mode: items open the detail page through onItemClick, the
        // pager cannot scroll past its ends, and the "more" link is hidden.
        if (columnList.get(currentColumnIndex).getName().equals("资讯")) {
            cardAdapter.setMode(1);
            cardAdapter.setItemListener(this);
            cardViewPager.setScrollOutSide(false);
            loadMoreLayout.setVisibility(View.GONE);
        } else {
            cardAdapter.setMode(0);
            cardViewPager.setScrollOutSide(true);
            cardAdapter.setItemListener(null);
            loadMoreLayout.setVisibility(View.VISIBLE);
        }
        cardAdapter.setClickListener(this);
        // notifyDataSetChanged may make the pager fire onPageSelected and overwrite
        // currentCardIndex, so the index is saved and restored around it.
        int tempi = currentCardIndex;
        cardAdapter.notifyDataSetChanged();
        currentCardIndex = tempi;
        transformVisibleCards();

        // Jumps to the protocol card once, if one is waiting; otherwise stays on currentCardIndex.
        cardViewPager.setCurrentItem(findCardIndex());


    }

    /**
     * Reloads columnList from the cache, updates the startup tip state and selects a column.
     * Offline it also shows the cached cards; online the cards come from the network reply.
     */
    private void loadColumnData() {
        columnList.clear();
        columnList.addAll(StrategyCacheHelper.getColumns(context));
        if (columnList.size() != 0) {
            // Despite its name, this ends true only when no column has a red point of 1.
            boolean allIsShowRed = true;

            for (ManStrategyColumn.ColumBean _columBean : columnList) {
                if (_columBean.getShowRedPoint() == 1) {
                    allIsShowRed = false;
                }
            }
            // With no red points, the first tip is turned off and the current content-update flag
            // is stored, so the same update is not flagged again.
            if (allIsShowRed) {
                AppStartupHelper.setTipFirst(context, false);
                SettingCache.putString(context, "content_isupdate_flag", String.valueOf(CamHomme.contentUpdateFlag));
                SettingCache.save(context);
            } else {
                AppStartupHelper.setTipFirst(context, true);
            }
        }
        if (columnAdapter != null)
            columnAdapter.notifyDataSetChanged();
        // Runs even for an empty list; selectColumn then skips the title update.
        selectColumn(findColumnIndex());

        if (columnList != null && columnList.size() != 0) {
            if (!NetWorkUtils.isNetworkConnected(context)) {
                loadCardData();
            }

        }

    }

    /**
     * 请求分栏信息
     */
    private void requestColumns() {
        // The reply arrives in netCallback as a ManStrategyColumn, or through its failure
        // callbacks.
        ContentRequest.requestColumns(context, netCallback, handler);
    }

    //让显示的卡片都要加入到动画中
    private void transformVisibleCards() {
        //从当前指向的卡片开始,把显示的卡片都要加入到动画中
        int firstPosition = cardViewPager.getCurrentItem();
        // Counts only the cards actually found, and is passed to the transformer as their position
        // relative to the current card.
        int py = 0;

        // Example: with 7 cards the midpoint is (7-1)/2 = 3. From card 4, cards 4 to 6 are
        // transformed; from card 1, cards 1 to 3.
        if (firstPosition >= (cardDataList.size() - 1) / 2) {
            //靠后的位置:一直处理到最后一张卡片
            for (int i = firstPosition; i <= cardDataList.size() - 1; i++) {
                View view = cardViewPager.findViewById(i);
                if (view != null) {
                    cardTransformer.transformPage(cardViewPager.findViewById(i), py);
                    py++;
                }
            }
        } else {
            //靠前的位置:最多处理三张卡片
            for (int i = firstPosition; i <= firstPosition + 2; i++) {
                View view = cardViewPager.findViewById(i);
                if (view != null) {
                    cardTransformer.transformPage(cardViewPager.findViewById(i), py);
                    py++;
                }
            }
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

        // Only a map flagged as coming from a protocol sets the protocol ids and mode; otherwise
        // protocolMode stays 0.
        if (params != null && params.containsKey("key_is_from_protocol") && (boolean) params.get("key_is_from_protocol")) {
            if (params.containsKey("article_sort_id")) {
                protocolSortId = String.valueOf(params.get("article_sort_id"));
                protocolMode = 1;
            }
            if (params.containsKey("article_pos_id")) {
                protocolPosId = String.valueOf(params.get("article_pos_id"));
                protocolMode = 1;
            }
            // Neither id was given, so the page opens straight into the detail view.
            if (TextUtils.isEmpty(protocolPosId) && TextUtils.isEmpty(protocolSortId)) {//协议中没有id
                protocolMode = 2;
            }
        }


        // Must exist before initViews, because initColumnList attaches it to the column strip.
        columnAdapter = new ManStrategyColumnAdapter(columnList);//分类适配器

        initViews();
        bindListeners();
        // Shows the loading state until the delayed load and the column request settle it.
        errorPage.setLoading(true);
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                loadColumnData();
                requestColumns();
            }
        };
        // Runs loadColumnData first, so cached data shows, then requests the server columns.
        postDelayed(loadRunnable, 300);
        if (protocolMode == 2) {
            // Passes the protocol map straight to the detail page.
            showDetailPage(params);
        }
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // A login result while no detail page is open reloads the cards and consumes the result,
        // but only if login succeeded and this page is on top.
        if (detailPage == null && requestCode == RequestCode.LOGIN && data != null) {
            boolean loginSuccess = data.getBooleanExtra("key_login_for_activity_success", false);
            if (loginSuccess && PageNavigator.getCurrentPage(context) instanceof ManStrategySetPage) {
                reloadAfterLogin();
                return true;
            }
        } else {
            // Runs when a detail page is open, the request is not login, or the data is null; any
            // pending collect follow-up is dropped.
            pendingLoginFollowUp = false;
        }
        if (detailPage != null) {
            // Forwards the result so an open detail page can handle its own login or other
            // results.
            detailPage.onActivityResult_2(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        goBack();
    }

    /**
     * 需要销毁所有函数的地址引用
     */
    @Override
    public void onClose() {
        // Restores the system bars and clears the static card list, since that list outlives this
        // page.
        super.onClose();
        setSystemBarsVisible(View.VISIBLE);
        AppStatistics.trackPageEnd(R.string.stat_page_strategy_home);
        this.netCallback = null;
        cardDataList.clear();
        this.removeAllViews();
    }

    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        super.onPageResult(type, params);
        // Refreshes the cards after another page returns, since that page may have changed their
        // data.
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // While the detail page is visible it receives the pause, and this page keeps the system
        // bars as they are.
        if (detailPage != null && detailPage.isShown()) {
            detailPage.onPause();
            return;
        }

        // Pauses the current card's video only if it has one; the cast assumes that card is
        // attached to the pager.
        if (cardDataList.size() != 0 && !TextUtils.isEmpty(cardDataList.get(currentCardIndex).getVideo_url())) {
            ManStrategyCardItem item = (ManStrategyCardItem) cardViewPager.findViewById(currentCardIndex);
            item.pauseVideo();

        }
        setSystemBarsVisible(View.VISIBLE);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Any attached detail page receives the resume instead of the cards.
        if (detailPage != null) {
            detailPage.onResume();
            return;
        }
        // Restarts the current card's video and hides the bars again.
        if (cardDataList.size() != 0 && !TextUtils.isEmpty(cardDataList.get(currentCardIndex).getVideo_url())) {
            ManStrategyCardItem item = (ManStrategyCardItem) cardViewPager.findViewById(currentCardIndex);
            item.startVideo();

        }
        setSystemBarsVisible(View.GONE);
        super.onResume();

    }

    /**
     * Scrolls the strip to the column, marks it selected in the adapter and shows its name as the
     * title. This changes the index only; loading cards is left to the caller.
     */
    private void selectColumn(int position) {
        columnRecyclerView.scrollToPosition(position);
        currentColumnIndex = position;
        columnAdapter.setSelectedPosition(currentColumnIndex);
        if (columnList.size() != 0)
            titleBar.setTitleText(columnList.get(position).getName());
    }

    /**
     * Returns the index of the protocol column and then clears the id, so later reloads keep the
     * user's selection. Example: ids a, b, c with protocolSortId b gives 1. With no match it
     * returns currentColumnIndex.
     */
    private int findColumnIndex() {
        for (ManStrategyColumn.ColumBean _column : columnList) {
            if (_column.getId().equals(protocolSortId)) {
                protocolSortId = null;
                return columnList.indexOf(_column);
            }
        }
        return currentColumnIndex;
    }

    /**
     * Same single use as findColumnIndex, but for the protocol card; it also moves
     * currentCardIndex to the match.
     */
    private int findCardIndex() {
        for (ManStrategyListData.DataBean.RetDataBean.ListBean _card : cardDataList) {
            if (_card.getId().equals(protocolPosId)) {
                protocolPosId = null;
                currentCardIndex = cardDataList.indexOf(_card);
                return cardDataList.indexOf(_card);
            }
        }
        return currentCardIndex;
    }

    /**
     * Sizes go through ScreenAdapter, measured against 1080-wide and 1920-high design units.
     */
    private void initCardArea() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = ScreenAdapter.adaptWidth1920(128);
        contentLayout = new RelativeLayout(context);
        rootLayout.addView(contentLayout, lp);

        //卡片上方的标题栏
        RelativeLayout.LayoutParams ltlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleBar = new ScrollTitleBar(context);
        titleBar.setTitleText("");
        contentLayout.addView(titleBar, ltlp);

        //查看更多的容器
        RelativeLayout.LayoutParams moreLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(249), RelativeLayout.LayoutParams.WRAP_CONTENT);
        moreLp.addRule(RelativeLayout.BELOW, R.id.root_title_bar);
        moreLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreLp.topMargin = ScreenAdapter.adaptWidth1920(34);
        loadMoreLayout = new RelativeLayout(context);
        // The id lets touchListener send a tap here to the "more" page.
        loadMoreLayout.setId(R.id.more_hot);
        loadMoreLayout.setOnTouchListener(touchListener);
        loadMoreLayout.setVisibility(View.GONE);
        contentLayout.addView(loadMoreLayout, moreLp);
        //查看更多 + 箭头
        RelativeLayout.LayoutParams toMoreTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toMoreTvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView toMoreTv = new TextView(context);
        toMoreTv.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        toMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        toMoreTv.setText(getResources().getString(R.string.strategy_more));
        loadMoreLayout.addView(toMoreTv, toMoreTvLp);


        RelativeLayout.LayoutParams arrow_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrow_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.strategy_more_arrow_icon);
        loadMoreLayout.addView(arrow, arrow_lp);
        //卡片部分
        RelativeLayout.LayoutParams vplp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(1386));
        vplp.addRule(RelativeLayout.CENTER_VERTICAL);
        cardViewPager = new FlexibleViewPager(context);
        // Gives the pager a resource id.
        cardViewPager.setId(R.id.card_viewpager);
        // Shares cardDataList with the adapter, so the list is changed in place and then
        // notifyDataSetChanged is called.
        cardAdapter = new NewManStrategyPageAdapter(context, cardDataList);
        cardViewPager.setAdapter(cardAdapter);
        contentLayout.addView(cardViewPager, vplp);
        //设置卡片的样式
        setupCardTransformer(3);

        // pull2RefreshView 拖动加载提示框
        RelativeLayout.LayoutParams prl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        prl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        prl.addRule(RelativeLayout.CENTER_VERTICAL);
        prl.rightMargin = ScreenAdapter.adaptWidth1080(23);
        pullRefreshLayout = new LinearLayout(context);
        // Invisible until onPull raises its alpha.
        pullRefreshLayout.setAlpha(0);
        pullRefreshLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(pullRefreshLayout, prl);

        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView img = new ImageView(getContext());
        img.setImageResource(R.drawable.strategy_more_column_icon);
        pullRefreshLayout.addView(img, clp);

        LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(32), RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowLp.gravity = Gravity.CENTER;
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setText(getResources().getString(R.string.strategy_more));
        pullRefreshLayout.addView(tv, arrowLp);

        //error tips
        RelativeLayout.LayoutParams loadTipsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadTipsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorPage = new ErrorPageView(context);
        // Reload taps request the columns again through touchListener.
        errorPage.getReloadText().setOnTouchListener(touchListener);
        rootLayout.addView(errorPage, loadTipsParams);


    }

    /**
     * A horizontal strip pinned to the bottom of contentLayout. It uses 63-unit side padding and
     * item spacing, and does not clip its children.
     */
    private void initColumnList() {
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(122));
        clp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clp.bottomMargin = ScreenAdapter.adaptWidth1920(42);
        columnRecyclerView = new RecyclerView(context);
        columnRecyclerView.setClipChildren(false);
        columnRecyclerView.setPadding(ScreenAdapter.adaptWidth1080(63), 0, ScreenAdapter.adaptWidth1080(63), 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        columnRecyclerView.setLayoutManager(layoutManager);
        columnRecyclerView.addItemDecoration(new ListItemDecoration(ScreenAdapter.adaptWidth1080(63), 1));
        columnRecyclerView.setAdapter(columnAdapter);
        contentLayout.addView(columnRecyclerView, clp);
    }

    /**
     * Builds the top bar. Its back arrow goes to the home page through touchListener. It also
     * holds the thumbs-up button, which stays hidden until loadCardData shows it.
     */
    private void initTitleBar() {
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(132));
        RelativeLayout layout = new TitleBar(context);
        layout.setId(R.id.root_title_bar);
        layout.findViewById(R.id.back_arrow).setOnTouchListener(touchListener);
        rootLayout.addView(layout, tlp);
        // The button is 60 + 40 + 42 = 142 design units wide.
        RelativeLayout.LayoutParams tulp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(60 + 40 + 42), RelativeLayout.LayoutParams.MATCH_PARENT);
        tulp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        thumbsUpButton = new FrameLayout(getContext());
        thumbsUpButton.setId(R.id.thumbs_up_root);
        thumbsUpButton.setOnTouchListener(touchListener);
        thumbsUpButton.setVisibility(View.GONE);
        layout.addView(thumbsUpButton, tulp);

        FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ilp.gravity = Gravity.CENTER;
        ImageView thumbsUpImage = new ImageView(context);
        thumbsUpImage.setImageResource(R.drawable.strategy_thumbs_up_icon);
        thumbsUpButton.addView(thumbsUpImage, ilp);
    }

    /**
     * Must run after initViews, because the pager and the column adapter it wires must already
     * exist.
     */
    private void bindListeners() {
        columnAdapter.setItemClickListener(columnClickListener);
        cardViewPager.addOnPageChangeListener(pageChangeListener);
        cardViewPager.setOnRefreshListener(refreshListener);
    }

    /**
     * If the share panel is open, this only closes it and keeps the detail page.
     */
    public void closeDetail() {
        detailPage.shareView.setVisibility(GONE);

        if (detailPage.rootLayout != null && detailPage.getmIsShareOpen()) {
            detailPage.toggleShare(false);
            return;
        }
        // In modes 0 and 1 the detail view animates closed, or is removed at once if backPending
        // is set. In mode 2 the app returns to main, because the page was opened straight into the
        // detail view.
        if (protocolMode == 0 || protocolMode == 1) {

            if (!detailPage.backPending) {
                detailPage.animateClose();
            } else {
                detailPage.setVisibility(View.GONE);
                detailPage.onClose();
                removeView(detailPage);
            }
        } else if (protocolMode == 2) {
            site.openMain();
        }
        // Rebinds and re-transforms the cards only if the current card is still attached to the
        // pager.
        if (cardViewPager.findViewById(currentCardIndex) instanceof ManStrategyCardItem) {
            cardAdapter.notifyDataSetChanged();
            transformVisibleCards();
        }
        // Cleared so the next card tap builds a new detail page.
        detailPage = null;

        AppStatistics.trackClick(R.string.stat_strategy_home_card_click);

    }

    /**
     * Reloads the current column after login. If there is no collect follow-up, it also opens the
     * collection page, as the thumbs-up path does.
     */
    public void reloadAfterLogin() {
        ContentRequest.requestContentList(context, 1, 10, columnList.get(currentColumnIndex).getId(), netCallback, handler);
        if (!pendingLoginFollowUp) {
            site.openCollection(context, null);
        }

    }

    /**
     * Back closes the detail page first; with no detail page it goes to the home page.
     */
    public void goBack() {
        if (detailPage != null) {
            closeDetail();
        } else {
            site.openHome(context);
        }
    }

    private void setupCardTransformer(@PageTransformerConfig.ViewType int type) {
        // Keeps three cards attached on each side, so neighbouring cards stay findable by id.
        cardViewPager.setOffscreenPageLimit(3);
        CardPageTransformer.Builder builder = CardPageTransformer.createBuilder();
        builder.setCardType(type);
        builder.setPageMargin(ScreenAdapter.adaptWidth1080(50));
        builder.ignoreOffset(80);
        // Built against the pager and kept, so transformVisibleCards can call it directly.
        cardTransformer = builder.attach(cardViewPager);
        cardViewPager.setPageTransformer(true, cardTransformer);
    }

    /**
     * Used only for protocol mode 2, and passes the caller's map straight to the detail page.
     */
    private void showDetailPage(HashMap<String, Object> params) {
        if (detailPage == null) {
            detailPage = new ManStrategyDetailPage(context, site);
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(detailPage, vlp);
            detailPage.SetData(params);
        }
    }

    private void setSystemBarsVisible(int visibility) {

        // Repeat requests are skipped. The first hide stores the returned flags, which every later
        // call passes back. Example: the constructor's GONE (last -1) saves the flags; onPause's
        // VISIBLE then restores them.
        if (visibility != currentSystemBarFlags) {
            int currentFlags = ShareData.showOrHideStatusAndNavigation(getContext(), visibility == VISIBLE, savedSystemBarFlags, visibility == VISIBLE, ShareData.m_HasNotch);
            if (savedSystemBarFlags == -1 && visibility == GONE) {
                savedSystemBarFlags = currentFlags;
            }
            currentSystemBarFlags = visibility;
        }

    }

    @Override
    public void onItemClick(View view) {
        // A collect tap sends a request chosen by the card's is_collect state, unless one is
        // already pending. When logged out, it shows the login dialog with the follow-up flag set.
        if (view.getId() == R.id.collection_image) {
            AppStatistics.trackClick(R.string.stat_strategy_home_collect);
            if (AccountHelper.isLoggedIn(context)) {
                String[] vals = AccountHelper.getUserCredentials(context);
                if (cardDataList.get(currentCardIndex).getIs_collect() == 0 && !isCollecting) {//没点赞
                    isCollecting = true;
                    ContentRequest.cancelCollect(context, currentCardIndex, vals[0], vals[1], cardDataList.get(currentCardIndex).getId(), netCallback, handler);
                } else if (cardDataList.get(currentCardIndex).getIs_collect() == 1 && !isCollecting) {//点过赞
                    isCollecting = true;
                    ContentRequest.collectContent(context, currentCardIndex, vals[0], vals[1], cardDataList.get(currentCardIndex).getId(), netCallback, handler);
                }
            } else {
                showLoginDialog(true);
            }


        }
        // This lookup runs for every click, including the collect tap above.
        ManStrategyCardItem item = (ManStrategyCardItem) cardViewPager.findViewById(currentCardIndex);
        // A tap on the card or on its video cover pauses the video and opens the detail page.
        if (view == item.getCardView() || view == item.getmVideoView().coverImage) {
            item.pauseVideo();

            if (detailPage == null) {
                detailPage = new ManStrategyDetailPage(context, site);
                FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int[] tmpPos = new int[2];
                item.getmVideoView().getLocationOnScreen(tmpPos);
                HashMap<String, Object> params = new HashMap<>();
                ManStrategyListData.DataBean.RetDataBean.ListBean card = cardDataList.get(currentCardIndex);
                // The video view's screen position and size let the detail page animate out from
                // the card.
                params.put("centerX", tmpPos[0]);
                params.put("centerY", tmpPos[1]);
                params.put("viewH", item.getmVideoView().getHeight());
                params.put("hasAnim", true);
                params.put("viewW", item.getmVideoView().getWidth());
                params.put("position", currentCardIndex);
                // Only the first material entry counts: type "axis" passes its image id as
                // struct_id, and type "filter" as filter_id.
                if (cardDataList.get(currentCardIndex).getMaterial() != null && cardDataList.get(currentCardIndex).getMaterial().size() != 0) {
                    String requestType = (cardDataList.get(currentCardIndex).getMaterial().get(0).getType());
                    if (requestType.equals("axis")) {
                        params.put("struct_id", cardDataList.get(currentCardIndex).getMaterial().get(0).getImage_id());

                    }
                    if (requestType.equals("filter")) {
                        params.put("filter_id", cardDataList.get(currentCardIndex).getMaterial().get(0).getImage_id());

                    }

                }
                addView(detailPage, vlp);
                detailPage.SetData(params);
            }
        }
    }

    @Override
    public void onItemClick(View v, int position, RecyclerView.ViewHolder holder) {
        if (detailPage == null) {
            detailPage = new ManStrategyDetailPage(context, site);
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int[] tmpPos = new int[2];
            SuggestItem item = (SuggestItem) v;
            item.getIv_Cover().getLocationOnScreen(tmpPos);
            HashMap<String, Object> params = new HashMap<>();
            params.put("centerX", tmpPos[0]);
            params.put("centerY", tmpPos[1]);
            params.put("viewH", item.getIv_Cover().getHeight());
            params.put("hasAnim", true);
            params.put("viewW", item.getIv_Cover().getWidth());
            // Unlike the card path, all the card's content fields and the whole list are passed,
            // so the detail page does not need to look them up.
            params.put("id", cardDataList.get(position).getId());
            params.put("cover_url", cardDataList.get(position).getCover_url());
            params.put("content_url", cardDataList.get(position).getContent_url());
            params.put("title", cardDataList.get(position).getTitle());
            params.put("share_url", cardDataList.get(position).getShare_url());
            params.put("video_url", cardDataList.get(position).getVideo_url());
            params.put("show_button", cardDataList.get(position).getButton().getShow_button());
            params.put("bottonText", cardDataList.get(position).getButton().getText());
            params.put("click_url", cardDataList.get(position).getButton().getClick_url());
            params.put("position", position);
            params.put("datalist", cardDataList);
            if (cardDataList.get(position).getMaterial() != null && cardDataList.get(position).getMaterial().size() != 0) {
                String requestType = (cardDataList.get(position).getMaterial().get(0).getType());
                if (requestType.equals("axis")) {
                    params.put("struct_id", cardDataList.get(position).getMaterial().get(0).getImage_id());

                }
                if (requestType.equals("filter")) {
                    params.put("filter_id", cardDataList.get(position).getMaterial().get(0).getImage_id());

                }

            }
            addView(detailPage, vlp);
            detailPage.SetData(params);
        }
    }

    @Override
    public void onItemLongClick(View itemview, int position) {

    }

    /**
     * The dialog and its listener are built on the first call only; the follow-up flag applied
     * on cancel is the argument of the latest call. Login is opened from the cancel button. The
     * dialog is shown only while this page is on top.
     */
    public void showLoginDialog(final boolean pendingLoginFollowUp) {
        if (loginDialog == null) {
            // Built once and reused; later calls only update the follow-up flag and show it again.
            loginDialog = MessageDialog.create(context, 11);

            loginDialog.setCancelText(getResources().getString(R.string.login_go_to_login));
            loginDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void onConfirm(MessageDialog dialog) {

                }

                @Override
                public void onCancel(MessageDialog dialog) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("key_login_for_what_type", "login_type_thumbs_up");
                    site.openLogin(context, params);
                    // Reads the flag at tap time, so the value from the latest showLoginDialog
                    // call is the one applied.
                    ManStrategySetPage.this.pendingLoginFollowUp = loginDialogFollowUp;
                }
            });
            loginDialog.setDialogTitle(getResources().getString(R.string.login_required_hint));
        }
        loginDialogFollowUp = pendingLoginFollowUp;
        if (PageNavigator.getCurrentPage(context) instanceof ManStrategySetPage) {
            loginDialog.show();
        }
    }

    private void saveColumns(ArrayList<ManStrategyColumn.ColumBean> data) {
        // The cache is replaced only by a non-empty list, but the columns are always reloaded from
        // it.
        if (data != null && data.size() != 0) {
            StrategyCacheHelper.clearColumns(context);
            StrategyCacheHelper.saveColumns(context, data);
        }
        loadColumnData();
    }

    private void saveCards(ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> cards) {
        // An empty reply leaves this column's cached cards as they were.
        if (cards != null && cards.size() != 0) {
            StrategyCacheHelper.clearStrategy(context, columnList.get(currentColumnIndex).getId(), 1);
            StrategyCacheHelper.saveStrategyList(context, cards, 1);
        }

    }
}

/*
 * Shows a shop screen that lists downloadable theme resources, either in three swipeable tabs
 * (filter, light effect, text) or in a single tab when the caller passes "typeOnly". SetData picks
 * the tab set and the starting page, and initTabs builds one ResGroup per tab and fires the list
 * requests through ResourceShopApi. Each of three ReqListener objects turns a paged response into
 * ThemeUnlockInfo items, merges the themes into the local database, caches the ids of page one,
 * and pushes the list into the matching ThemePageView. The pager adapter recycles page views
 * tagged with their position, and getPageView finds them again by that tag. Tapping an item opens
 * a ThemeIntroPage overlay, whose results come back through introListener and onPageResult; tab
 * badges compare the stored old and new version strings.
 */
package com.elnenor.resourceShop;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resource.ResourceManager;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.resourceShop.adapter.ThemeListAdapter;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.customView.RecyClerSpacesFirstMidLoastDivider;
import com.elnenor.resourceShop.customView.ThemePageView;
import com.elnenor.resourceShop.entity.ResDownMsg;
import com.elnenor.resourceShop.entity.ThemeResEntity;
import com.elnenor.resourceShop.entity.ThemeResEntityList;
import com.elnenor.resourceShop.sites.ThemeDefaultSite;
import com.elnenor.resourceShop.sites.ThemeIntroSite;
import com.elnenor.resourceShop.sites.ThemeSite;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.RecylerViewV2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.baidu.mobstat.StatService;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import com.elnenor.mancamera2017.R;

/**
 * A framework page that registers itself with EventBus in its constructor and unregisters in
 * onClose, so every instance must be closed through onClose to drop that registration. Most state
 * is shared between the three request listeners, the pager adapter and the page-change listener
 * through the fields below, and they locate views by pager index.
 */
public class ThemePage extends IPage {

    /**
     * Black bar at the top of rootLayout that holds the back and settings buttons; it is pushed
     * down below the status bar on devices with a notch.
     */
    private RelativeLayout titleBar;

    /**
     * Tab label views; updateTabState paints the selected one fully white and the others with the
     * dimmed colour.
     */
    private TextView filterTabText;
    private TextView lightEffectTabText;
    private TextView textTabText;
    /**
     * Tab containers that clickListener compares by identity to jump the pager to index 0, 1 or 2;
     * in single-type mode updateTabState hides the two containers that do not match the only tab.
     */
    private RelativeLayout filterTabLayout;
    private RelativeLayout lightEffectTabLayout;
    private RelativeLayout textTabLayout;
    /**
     * Hosts one ThemePageView per tab. It is set to null in onClose, after which getPageView
     * returns null and every listener that still fires skips its view updates.
     */
    private ViewPager viewPager;

    private HorizontalScrollView tabScroll;
    /**
     * Badge views that updateVersionBadges shows when a tab's stored "new" version string differs
     * from its "old" one; selecting the tab hides the badge again.
     */
    private View filterRedDot;
    private View lightEffectRedDot;
    private View textRedDot;
    /**
     * Both title-bar buttons share clickListener; the settings button is hidden by initTabs in
     * single-type mode.
     */
    private ImageView backButton;
    private ImageView settingsButton;

    /**
     * Non-null only while the detail overlay is attached. onBack, onPause, onResume and
     * onActivityResult_2 forward to it first, and swipe-back in dispatchTouchEvent is ignored
     * while it exists.
     */
    private ThemeIntroPage introPage;      //详情页
    private LinearLayout rootLayout;
    /**
     * Tab groups in pager order: three entries (filter, light effect, text) normally, one entry in
     * single-type mode. The listeners read tabList.get(index).items with a hard-coded index, so
     * this order must stay in step with the index each listener targets.
     */
    private ArrayList<ResGroup> tabList;
    /**
     * Index of the page treated as selected. SetData sets it before the pager exists, and
     * onPageSelected moves it only when the selected page view is found as a child of the pager.
     */
    private int currentPage = 0;
    /**
     * Pool of page views detached by destroyItem and handed back out by instantiateItem. A pooled
     * view keeps its layout manager, decoration and any adapter it had, which is why
     * instantiateItem configures only newly built views.
     */
    private ArrayList<ThemePageView> recycledViews;

    /**
     * The site passed to the constructor, cast to ThemeSite; it carries every navigation away from
     * this screen (back, manage page, and leaving after the detail overlay).
     */
    private ThemeSite themeSite;
    private Context context;
    /**
     * Starts at -1 and is set by itemClickListener; getDownMsg and onPageResult use it to redraw
     * only that row.
     */
    private int selectedItemPosition = -1;      //这里记录一下当前选中的item对应的列表id
    /**
     * Only ever set to true from a returned result while it is still false, so once true it stays
     * true for the life of the page. It is forwarded to the site on back and merged into the
     * overlay's flag by introListener.
     */
    private boolean needRefresh = false;        //标识是否需要刷新页面
    /**
     * Created on the first failure that needs it and reused afterwards; it is shown only when
     * PageNavigator reports this page as the current one.
     */
    private MessageDialog networkDialog;    //没有网络时的提示弹窗
    /**
     * Optional sub-kind of the text tab read from SetData; clickListener maps "water" and
     * "attitude" to narrower resource types for the manage page.
     */
    private String textType = null;
    /**
     * Set from "typeOnly" in SetData. When true, tabList has one entry and the light-effect and
     * text listeners target page index 0 instead of 1 or 2.
     */
    private boolean singleType = false;


//拉取数据相关


    //滤镜tab数据
    private ResGroup filterTab;
    /**
     * Always the same list object as filterTab.items; both are replaced together when page one
     * arrives, so earlier pages are dropped on refresh.
     */
    private ArrayList<ThemeUnlockInfo> filterItems;
    /**
     * Callbacks for category 1 requests. Every view update targets page index 0, because the
     * filter tab is first in both the three-tab and the single-tab layout.
     */
    ReqListener<ThemeResEntityList> filterListener = new ReqListener<ThemeResEntityList>() {
        @Override
        public void onPreRequest() {
            // Lets onPageSelected and instantiateItem show the loading state for this tab while it
            // is still empty.
            filterLoading = true;
        }

        @Override
        public void onSuccess(ThemeResEntityList result) {
            // The flag is cleared before any view work, so a tab selected afterwards is judged as
            // finished loading.
            filterLoading = false;
            // Stays false throughout; it is only passed on to stop the pull-to-refresh or
            // load-more indicator.
            Boolean noCurrentPages = false;
            if (null != result) {
                List<ThemeResEntity> themeResEntityList = result.getList();
                if (null != themeResEntityList && themeResEntityList.size() > 0) {
                    // Page one replaces the tab's list, later pages append to it. For example,
                    // pages 1 and 2 returning 4 and 3 themes leave 7 items, and a later refresh
                    // with 5 themes on page 1 leaves just those 5.
                    if (filterPage == 1) {
                        filterItems = new ArrayList<>();
                        filterTab.items = filterItems;
                    }
                    for (int i = 0; i < themeResEntityList.size(); i++) {
                        // Entries the converter cannot map come back null and are skipped, so the
                        // item count can be smaller than the response size.
                        ThemeRes themeRes = ThemeResDao.themeFromEntity(themeResEntityList.get(i));
                        if (null != themeRes) {
                            themeRes.m_themeType = "filter";//写固定值filter
                            themeRes.m_fromType = 2;
                            // The shared database is written only while holding
                            // ResourceManager.dbLock, and it is closed right after each save, so
                            // every theme in the response opens and closes it once.
                            synchronized (ResourceManager.dbLock) {
                                SQLiteDatabase wdb = ResDbManager.getInstance(context).getDatabase();
                                if (wdb != null) {
                                    ThemeResDao.saveThemeMerged(wdb, themeRes);
                                    ResDbManager.getInstance(context).close();
                                }
                            }
                            ThemeUnlockInfo item = new ThemeUnlockInfo();
                            // Reads the stored row back and copies its unlock type and filter id
                            // array onto the in-memory theme, so the item reflects what is stored
                            // locally for those two fields.
                            ThemeRes existRes = ThemeResDao.getThemeById(context, themeRes.m_id);
                            if (existRes != null) {
                                themeRes.m_unlock_type = existRes.m_unlock_type;
                                themeRes.m_filterIDArr = existRes.m_filterIDArr;
                            }

                            item.resources = new ArrayList<>();
                            // Each item gets a fresh resource list before applyTheme fills it for
                            // the filter type.
                            item.applyTheme(themeRes, ResType.FILTER);
                            if (filterTab != null && filterTab.items != null) {
                                filterTab.items.add(item);
                            }
                        }
                    }
                    // Only page one's ids are cached, so networkInvalid can rebuild page one from
                    // the database when the device is offline.
                    if (filterPage == 1) {
                        if (filterTab.items != null && filterTab.items.size() > 0) {
                            int[] ids = new int[filterTab.items.size()];
                            for (int i = 0; i < filterTab.items.size(); i++) {
                                // Every element was added as a ThemeUnlockInfo above, so the cast
                                // holds; the id order follows the list order.
                                ids[i] = ((ThemeUnlockInfo) filterTab.items.get(i)).theme.m_id;
                            }
                            // The ids are joined with joinIntArray(ids, 10) and read back with
                            // parseIntArray(ids, 10) in networkInvalid, so both ends must keep the
                            // same second argument.
                            SettingCache.putString(context, "theme_filter_page_one_ids", ThemeResDao.joinIntArray(ids, 10));
                            SettingCache.save(context);
                        }
                        // The view is null when the filter page is not attached to the pager; then
                        // only the data list is updated, and onPageSelected or instantiateItem
                        // binds it when the page appears.
                        ThemePageView pageView = (ThemePageView) getPageView(0);
                        if (pageView != null) {
                            // Stops the pull-to-refresh indicator before the adapter gets the new
                            // list.
                            pageView.recyclerView.setRefreshIng(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                adapter.setData(tabList.get(0).items);
                                // The adapter is only present once the page has been bound;
                                // without it the refresh indicator is not finished here.
                                pageView.recyclerView.finishRefresh(themeResEntityList.size());
                            }
                            // Mode 0 is the state used whenever the tab has items to show.
                            pageView.setLoadingMode(0);
                        }
                        // Lets the pager re-query its count, which matters when tabList was empty
                        // before this response.
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Later pages end a load-more rather than a refresh, so finishLoadMore
                        // receives the number of themes in this response.
                        ThemePageView pageView = (ThemePageView) getPageView(0);
                        if (pageView != null) {
                            pageView.recyclerView.setLoading(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                adapter.setData(tabList.get(0).items);
                                pageView.recyclerView.finishLoadMore(themeResEntityList.size());
                            }
                            pageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // An empty list from the server keeps the items already shown and marks the
                    // list as having no more pages, so further load-more gestures are not offered.
                    ThemePageView pageView = (ThemePageView) getPageView(0);
                    if (pageView != null) {
                        ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                        if (adapter != null) {
                            adapter.setData(tabList.get(0).items);
                        }
                        pageView.recyclerView.setLoading(noCurrentPages);
                        pageView.recyclerView.finishLoadMore(0);
                        pageView.recyclerView.getRecylerView().setNoMore(true);
                        pageView.setLoadingMode(0);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A null response is handled exactly like an empty list: current items stay and
                // the list is marked as complete.
                ThemePageView pageView = (ThemePageView) getPageView(0);
                if (pageView != null) {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(0).items);
                    }
                    pageView.recyclerView.setLoading(noCurrentPages);
                    pageView.recyclerView.finishLoadMore(0);
                    pageView.recyclerView.getRecylerView().setNoMore(true);
                    pageView.setLoadingMode(0);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }

        // Called when the request cannot go out for lack of network. On page one it falls back to
        // the themes whose ids were cached by the last successful page one; on a later page it
        // rolls the page counter back.
        @Override
        public void networkInvalid() {
            filterLoading = false;
            Boolean noCurrentPages = false;
            if (filterPage == 1) {
                // A missing cache value gives an empty id array, so getThemesByIds finds nothing
                // and the no-cache branch below runs.
                String ids = SettingCache.getValue(context, "theme_filter_page_one_ids");
                int[] temp = ThemeResDao.parseIntArray(ids, 10);
                ArrayList<ThemeRes> themeRes = ThemeResDao.getThemesByIds(context, temp);
                if (null != themeRes && themeRes.size() > 0) {
                    filterItems = new ArrayList<>();
                    filterTab.items = filterItems;
                    // The tab list is rebuilt from the cached themes in cache order; the view
                    // update sits inside the loop and runs once per theme, leaving the adapter
                    // with the full list after the last pass.
                    for (int i = 0; i < themeRes.size(); i++) {
                        ThemeRes theme = themeRes.get(i);
                        ThemeUnlockInfo item = new ThemeUnlockInfo();
                        item.resources = new ArrayList<>();
                        item.applyTheme(theme, ResType.FILTER);
                        if (filterTab != null && filterTab.items != null) {
                            filterTab.items.add(item);
                        }
                        ThemePageView pageView = (ThemePageView) getPageView(0);
                        if (pageView != null) {
                            // The dialog is raised only when the list was actively refreshing or
                            // loading more and NetWorkUtils confirms there is no connection.
                            if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                                if (!NetWorkUtils.isNetworkConnected(context)) {
                                    if (networkDialog == null) {
                                        networkDialog = MessageDialog.create(context, 2);
                                        networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                                    }
                                    if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                        networkDialog.show();
                                }
                            }
                            // Ends the refresh with the number of cached themes so the list shows
                            // them as page one.
                            pageView.recyclerView.setRefreshIng(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                adapter.setData(tabList.get(0).items);
                                pageView.recyclerView.finishRefresh(themeRes.size());
                            }
                            pageView.setLoadingMode(0);
                        }
                    }
                } else {
                    // With no cache and no network there is nothing to show, so the refresh is
                    // finished with zero and mode 2 is set, the state used when loading ended with
                    // an empty list.
                    ThemePageView pageView = (ThemePageView) getPageView(0);
                    if (pageView != null) {
                        if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                            if (!NetWorkUtils.isNetworkConnected(context)) {
                                if (networkDialog == null) {
                                    networkDialog = MessageDialog.create(context, 2);
                                    networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                                }
                                if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                    networkDialog.show();
                            }
                        }
                        pageView.recyclerView.setRefreshIng(noCurrentPages);
                        ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                        if (adapter != null) {
                            pageView.recyclerView.finishRefresh(0);
                        }
                        pageView.setLoadingMode(2);
                    }
                }
            } else {
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again; for example 3 falls back to 2.
                filterPage--;
                ThemePageView pageView = (ThemePageView) getPageView(0);
                if (pageView != null) {
                    if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                        if (!NetWorkUtils.isNetworkConnected(context)) {
                            if (networkDialog == null) {
                                networkDialog = MessageDialog.create(context, 2);
                                networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                            }
                            if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                networkDialog.show();
                        }
                    }
                    // Only the refresh indicator is reset in this branch; the items already shown
                    // stay and the loading mode is not changed.
                    pageView.recyclerView.setRefreshIng(noCurrentPages);
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }
        }


        // Generic transport failure. Only pages above 1 are rolled back, so the counter never
        // drops below 1; for example a failed load-more of page 2 leaves filterPage at 1, and a
        // failed refresh of page 1 leaves it at 1.
        @Override
        public void onFailure(Call call, Throwable t) {
            filterLoading = false;
            if (filterPage > 1) filterPage--;
            ThemePageView pageView = (ThemePageView) getPageView(0);
            if (pageView != null) {
                if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        if (networkDialog == null) {
                            networkDialog = MessageDialog.create(context, 2);
                            networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                        }
                        if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                            networkDialog.show();
                    }
                }
                pageView.recyclerView.setRefreshIng(false);
                // An empty tab switches to mode 2 so the reload target is offered; a tab with
                // items keeps them and only finishes the refresh.
                if (tabList.get(0).items == null || tabList.get(0).items.size() <= 0) {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                    pageView.setLoadingMode(2);

                } else {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(0).items);
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }
        }

        // Server-side error path; handled the same way as onFailure, including the rollback of
        // filterPage and the mode 2 fallback for an empty tab.
        @Override
        public void onException(int exception, String errorMsg) {
            filterLoading = false;
            if (filterPage > 1) filterPage--;
            ThemePageView pageView = (ThemePageView) getPageView(0);
            if (pageView != null) {
                if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        if (networkDialog == null) {
                            networkDialog = MessageDialog.create(context, 2);
                            networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                        }
                        if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                            networkDialog.show();
                    }
                }
                pageView.recyclerView.setRefreshIng(false);
                if (tabList.get(0).items == null || tabList.get(0).items.size() <= 0) {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                    pageView.setLoadingMode(2);

                } else {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(0).items);
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }
        }

        // Only the loading flag is cleared; no view is touched.
        @Override
        public void onExpire() {
            filterLoading = false;
        }
    };
    /**
     * initTabs sets this before the delayed request so a tab selected in the meantime shows
     * loading rather than the empty state.
     */
    private boolean filterLoading = false;    //判断列表是否处于加载中的状态，在onPageSelected里判断tab的时候可以使用这个参数
    /**
     * Reset to 1 on refresh or reload, pre-incremented by onLoadMore, and rolled back by the
     * failure paths.
     */
    private int filterPage = 1;	//当前查询所在页数


    //光效tab数据
    private ResGroup lightEffectTab;
    /**
     * Same list object as lightEffectTab.items; replaced together with it when page one arrives.
     */
    private ArrayList<ThemeUnlockInfo> lightEffectItems;
    /**
     * Callbacks for category 2 requests. The flow matches the filter listener, but the target page
     * index is 0 in single-type mode and 1 otherwise, because the light-effect tab is the second
     * group only in the three-tab layout.
     */
    ReqListener<ThemeResEntityList> lightEffectListener = new ReqListener<ThemeResEntityList>() {
        @Override
        public void onPreRequest() {
            lightEffectLoading = true;
        }

        @Override
        public void onSuccess(ThemeResEntityList result) {
            lightEffectLoading = false;
            // theType picks both the pager page and the tabList entry, so it must match where
            // initTabs placed the light-effect group.
            int theType = 0;
            Boolean noCurrentPages = false;
            if (singleType) {
                theType = 0;
            } else {
                theType = 1;
            }
            if (null != result) {
                List<ThemeResEntity> themeResEntityList = result.getList();
                if (null != themeResEntityList && themeResEntityList.size() > 0) {
                    // Page one starts a new list; later pages append to the existing one.
                    if (lightEffectPage == 1) {
                        lightEffectItems = new ArrayList<>();
                        lightEffectTab.items = lightEffectItems;
                    }
                    for (int i = 0; i < themeResEntityList.size(); i++) {
                        ThemeRes themeRes = ThemeResDao.themeFromEntity(themeResEntityList.get(i));
                        if (null != themeRes) {
                            themeRes.m_themeType = "light_effect";//写固定值light_effect
                            themeRes.m_fromType = 2;
                            // Same locked merge as the filter listener: save under dbLock, then
                            // close the database.
                            synchronized (ResourceManager.dbLock) {
                                SQLiteDatabase wdb = ResDbManager.getInstance(context).getDatabase();
                                if (wdb != null) {
                                    ThemeResDao.saveThemeMerged(wdb, themeRes);
                                    ResDbManager.getInstance(context).close();
                                }
                            }
                            ThemeUnlockInfo item = new ThemeUnlockInfo();
                            // Copies the stored unlock type and light-effect id array onto the
                            // theme before building the item.
                            ThemeRes existRes = ThemeResDao.getThemeById(context, themeRes.m_id);
                            if (existRes != null) {
                                themeRes.m_unlock_type = existRes.m_unlock_type;
                                themeRes.m_light_effectIDArr = existRes.m_light_effectIDArr;
                            }
                            item.resources = new ArrayList<>();
                            item.applyTheme(themeRes, ResType.LIGHT_EFFECT);
                            if (lightEffectTab != null && lightEffectTab.items != null) {
                                lightEffectTab.items.add(item);
                            }
                        }
                    }
                    // The ids of page one are cached under their own key so the offline path can
                    // rebuild this tab.
                    if (lightEffectPage == 1) {
                        if (lightEffectTab.items != null && lightEffectTab.items.size() > 0) {
                            int[] ids = new int[lightEffectTab.items.size()];
                            for (int i = 0; i < lightEffectTab.items.size(); i++) {
                                ids[i] = ((ThemeUnlockInfo) lightEffectTab.items.get(i)).theme.m_id;
                            }
                            SettingCache.putString(context, "theme_light_effect_page_one_ids", ThemeResDao.joinIntArray(ids, 10));
                            SettingCache.save(context);
                        }
                        ThemePageView pageView = (ThemePageView) getPageView(theType);
                        if (pageView != null) {
                            pageView.recyclerView.setRefreshIng(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                adapter.setData(tabList.get(theType).items);
                                pageView.recyclerView.finishRefresh(themeResEntityList.size());
                            }
                            pageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Later pages end a load-more with the count of themes in this response.
                        ThemePageView pageView = (ThemePageView) getPageView(theType);
                        if (pageView != null) {
                            pageView.recyclerView.setLoading(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                adapter.setData(tabList.get(theType).items);
                                pageView.recyclerView.finishLoadMore(themeResEntityList.size());
                            }
                            pageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // An empty response keeps the shown items and marks the list as having no more
                    // pages.
                    ThemePageView pageView = (ThemePageView) getPageView(theType);
                    if (pageView != null) {
                        ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                        if (adapter != null) {
                            adapter.setData(tabList.get(theType).items);
                        }
                        pageView.recyclerView.setLoading(noCurrentPages);
                        pageView.recyclerView.finishLoadMore(0);
                        pageView.recyclerView.getRecylerView().setNoMore(true);
                        pageView.setLoadingMode(0);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A null response is treated as an empty list.
                ThemePageView pageView = (ThemePageView) getPageView(theType);
                if (pageView != null) {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(theType).items);
                    }
                    pageView.recyclerView.setLoading(noCurrentPages);
                    pageView.recyclerView.finishLoadMore(0);
                    pageView.recyclerView.getRecylerView().setNoMore(true);
                    pageView.setLoadingMode(0);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }

        // Offline path for the light-effect tab; groupIndex follows the same rule as theType in
        // onSuccess.
        @Override
        public void networkInvalid() {
            lightEffectLoading = false;
            int groupIndex = 0;
            Boolean noCurrentPages = false;
            if (singleType) {
                groupIndex = 0;
            } else {
                groupIndex = 1;
            }
            if (lightEffectPage == 1) {//如果是第一页，则从第一页缓存中更新列表
                String ids = SettingCache.getValue(context, "theme_light_effect_page_one_ids");
                int[] temp = ThemeResDao.parseIntArray(ids, 10);
                // Cached themes are looked up by the ids saved from the last successful page one.
                ArrayList<ThemeRes> themeRes = ThemeResDao.getThemesByIds(context, temp);
                //如果本地有缓存，则更新；
                if (null != themeRes && themeRes.size() > 0) {
                    lightEffectItems = new ArrayList<>();
                    lightEffectTab.items = lightEffectItems;
                    for (int i = 0; i < themeRes.size(); i++) {
                        ThemeRes theme = themeRes.get(i);
                        ThemeUnlockInfo item = new ThemeUnlockInfo();
                        item.resources = new ArrayList<>();
                        item.applyTheme(theme, ResType.LIGHT_EFFECT);
                        if (lightEffectTab != null && lightEffectTab.items != null) {
                            lightEffectTab.items.add(item);
                        }
                        ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
                        if (pageView != null) {
                            if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                                if (!NetWorkUtils.isNetworkConnected(context)) {
                                    if (networkDialog == null) {
                                        networkDialog = MessageDialog.create(context, 2);
                                        networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                                    }
                                    if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                        networkDialog.show();
                                }
                            }
                            pageView.recyclerView.setRefreshIng(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                // Here the refresh is finished before the adapter gets the list,
                                // and the outer adapter is then notified explicitly.
                                pageView.recyclerView.finishRefresh(themeRes.size());
                                adapter.setData(tabList.get(groupIndex).items);
                                pageView.recyclerView.getAdapter().notifyDataSetChanged();
                            }
                            pageView.setLoadingMode(0);
                        }
                    }
                } else {//本地没有缓存
                    // Without cached themes, mode 2 is shown after the refresh is finished with
                    // zero.
                    ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
                    if (pageView != null) {
                        if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                            if (!NetWorkUtils.isNetworkConnected(context)) {
                                if (networkDialog == null) {
                                    networkDialog = MessageDialog.create(context, 2);
                                    networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                                }
                                if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                    networkDialog.show();
                            }
                        }
                        pageView.recyclerView.setRefreshIng(noCurrentPages);
                        ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                        if (adapter != null) {
                            pageView.recyclerView.finishRefresh(0);
                        }
                        pageView.setLoadingMode(2);
                    }
                }
            } else {
                // Rolls back the pre-increment from onLoadMore so the same page is requested next
                // time.
                lightEffectPage--;
                ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
                if (pageView != null) {
                    if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                        if (!NetWorkUtils.isNetworkConnected(context)) {
                            if (networkDialog == null) {
                                networkDialog = MessageDialog.create(context, 2);
                                networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                            }
                            if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                networkDialog.show();
                        }
                    }
                    pageView.recyclerView.setRefreshIng(noCurrentPages);
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }
        }

        // Transport failure for the light-effect tab; the counter is rolled back only above 1,
        // then the empty or non-empty state is applied to the page at groupIndex.
        @Override
        public void onFailure(Call call, Throwable t) {
            lightEffectLoading = false;
            if (lightEffectPage > 1) lightEffectPage--;
            int groupIndex = 0;
            if (singleType) {
                groupIndex = 0;
            } else {
                groupIndex = 1;
            }

            ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
            if (pageView != null) {
                if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        if (networkDialog == null) {
                            networkDialog = MessageDialog.create(context, 2);
                            networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                        }
                        if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                            networkDialog.show();
                    }
                }
                pageView.recyclerView.setRefreshIng(false);
                // An empty tab switches to mode 2; a tab with items keeps them visible.
                if (tabList.get(groupIndex).items == null || tabList.get(groupIndex).items.size() <= 0) {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                    pageView.setLoadingMode(2);

                } else {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(groupIndex).items);
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }

        }

        // Server-side error for the light-effect tab, handled like onFailure.
        @Override
        public void onException(int exception, String errorMsg) {
            lightEffectLoading = false;
            if (lightEffectPage > 1) lightEffectPage--;
            int groupIndex = 0;
            if (singleType) {
                groupIndex = 0;
            } else {
                groupIndex = 1;
            }
            ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
            if (pageView != null) {
                if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        if (networkDialog == null) {
                            networkDialog = MessageDialog.create(context, 2);
                            networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                        }
                        if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                            networkDialog.show();
                    }
                }
                pageView.recyclerView.setRefreshIng(false);
                if (tabList.get(groupIndex).items == null || tabList.get(groupIndex).items.size() <= 0) {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                    pageView.setLoadingMode(2);
                } else {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(groupIndex).items);
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }
        }

        @Override
        public void onExpire() {
        }
    };
    /**
     * Marked true by onPreRequest and by initTabs; read by onPageSelected and instantiateItem to
     * pick the page state.
     */
    private boolean lightEffectLoading = false;
    /**
     * Same lifecycle as filterPage: reset to 1 on refresh, pre-incremented on load-more, rolled
     * back on failure.
     */
    private int lightEffectPage = 1;	//当前查询所在页数


    //字体tab数据
    private ResGroup textTab;
    /**
     * Same list object as textTab.items; both are replaced when page one arrives.
     */
    private ArrayList<ThemeUnlockInfo> textItems;
    /**
     * Callbacks for category 3 requests, with the same flow as the other two listeners; the target
     * page index is 0 in single-type mode and 2 otherwise.
     */
    ReqListener<ThemeResEntityList> textListener = new ReqListener<ThemeResEntityList>() {
        @Override
        public void onPreRequest() {
            textLoading = true;
        }

        @Override
        public void onSuccess(ThemeResEntityList result) {
            textLoading = false;
            // theType must match where initTabs placed the text group: last of three, or the only
            // group.
            int theType = 0;
            Boolean noCurrentPages = false;
            if (singleType) {
                theType = 0;
            } else {
                theType = 2;
            }
            if (null != result) {
                List<ThemeResEntity> themeResEntityList = result.getList();
                if (null != themeResEntityList && themeResEntityList.size() > 0) {
                    // Page one starts a new list; later pages append.
                    if (textPage == 1) {
                        textItems = new ArrayList<>();
                        textTab.items = textItems;
                    }
                    for (int i = 0; i < themeResEntityList.size(); i++) {
                        ThemeRes themeRes = ThemeResDao.themeFromEntity(themeResEntityList.get(i));
                        if (null != themeRes) {
                            themeRes.m_themeType = "text";//写固定值text
                            themeRes.m_fromType = 2;
                            // Locked merge into the database, then close, as in the other
                            // listeners.
                            synchronized (ResourceManager.dbLock) {
                                SQLiteDatabase wdb = ResDbManager.getInstance(context).getDatabase();
                                if (wdb != null) {
                                    ThemeResDao.saveThemeMerged(wdb, themeRes);
                                    ResDbManager.getInstance(context).close();
                                }
                            }
                            ThemeUnlockInfo item = new ThemeUnlockInfo();
                            // Copies the stored unlock type and text id array onto the theme
                            // before building the item.
                            ThemeRes existRes = ThemeResDao.getThemeById(context, themeRes.m_id);
                            if (existRes != null) {
                                themeRes.m_unlock_type = existRes.m_unlock_type;
                                themeRes.m_textIDArr = existRes.m_textIDArr;
                            }
                            item.resources = new ArrayList<>();
                            item.applyTheme(themeRes, ResType.TEXT);
                            if (textTab != null && textTab.items != null) {
                                textTab.items.add(item);
                            }
                        }
                    }
                    if (textPage == 1) {
                        // Only page one's ids are cached, under the text tab's own key.
                        if (textTab.items != null && textTab.items.size() > 0) {//更新第1页缓存
                            int[] ids = new int[textTab.items.size()];
                            for (int i = 0; i < textTab.items.size(); i++) {
                                ids[i] = ((ThemeUnlockInfo) textTab.items.get(i)).theme.m_id;
                            }
                            SettingCache.putString(context, "theme_text_page_one_ids", ThemeResDao.joinIntArray(ids, 10));
                            SettingCache.save(context);
                        }
                        ThemePageView pageView = (ThemePageView) getPageView(theType);
                        if (pageView != null) {
                            pageView.recyclerView.setRefreshIng(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                adapter.setData(tabList.get(theType).items);
                                pageView.recyclerView.finishRefresh(themeResEntityList.size());
                            }
                            pageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {

                        // Later pages end a load-more with this response's theme count.
                        ThemePageView pageView = (ThemePageView) getPageView(theType);
                        if (pageView != null) {
                            pageView.recyclerView.setLoading(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                adapter.setData(tabList.get(theType).items);
                                pageView.recyclerView.finishLoadMore(themeResEntityList.size());
                            }
                            pageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // In this listener finishLoadMore and setNoMore run only when the adapter
                    // exists, so an unbound page is left untouched apart from its mode.
                    ThemePageView pageView = (ThemePageView) getPageView(theType);
                    if (pageView != null) {
                        pageView.recyclerView.setLoading(noCurrentPages);
                        ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                        if (adapter != null) {
                            adapter.setData(tabList.get(theType).items);
                            pageView.recyclerView.finishLoadMore(0);
                            pageView.recyclerView.getRecylerView().setNoMore(true);
                        }
                        pageView.setLoadingMode(0);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A null response is handled like an empty list.
                ThemePageView pageView = (ThemePageView) getPageView(theType);
                if (pageView != null) {
                    pageView.recyclerView.setLoading(noCurrentPages);
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(theType).items);
                        pageView.recyclerView.finishLoadMore(0);
                        pageView.recyclerView.getRecylerView().setNoMore(true);
                    }
                    pageView.setLoadingMode(0);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }

        // Offline path for the text tab; groupIndex follows the same single-type rule as
        // onSuccess.
        @Override
        public void networkInvalid() {
            textLoading = false;
            int groupIndex = 0;
            Boolean noCurrentPages = false;
            if (singleType) {
                groupIndex = 0;
            } else {
                groupIndex = 2;
            }
            if (textPage == 1) {
                // Rebuilds page one from the cached ids when any of those themes are still in the
                // database.
                String ids = SettingCache.getValue(context, "theme_text_page_one_ids");
                int[] temp = ThemeResDao.parseIntArray(ids, 10);
                ArrayList<ThemeRes> themeRes = ThemeResDao.getThemesByIds(context, temp);
                //如果本地有缓存，则更新；
                if (null != themeRes && themeRes.size() > 0) {
                    textItems = new ArrayList<>();
                    textTab.items = textItems;
                    for (int i = 0; i < themeRes.size(); i++) {
                        ThemeRes theme = themeRes.get(i);
                        ThemeUnlockInfo item = new ThemeUnlockInfo();
                        item.resources = new ArrayList<>();
                        item.applyTheme(theme, ResType.TEXT);
                        if (textTab != null && textTab.items != null) {
                            textTab.items.add(item);
                        }
                        ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
                        if (pageView != null) {
                            if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                                if (!NetWorkUtils.isNetworkConnected(context)) {
                                    if (networkDialog == null) {
                                        networkDialog = MessageDialog.create(context, 2);
                                        networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                                    }
                                    if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                        networkDialog.show();
                                }
                            }
                            pageView.recyclerView.setRefreshIng(noCurrentPages);
                            ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                            if (adapter != null) {
                                adapter.setData(tabList.get(groupIndex).items);
                                pageView.recyclerView.finishRefresh(themeRes.size());
                            }
                            pageView.setLoadingMode(0);
                        }
                    }
                } else {
                    // No cached themes: finish the refresh with zero and show mode 2.
                    ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
                    if (pageView != null) {
                        if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                            if (!NetWorkUtils.isNetworkConnected(context)) {
                                if (networkDialog == null) {
                                    networkDialog = MessageDialog.create(context, 2);
                                    networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                                }
                                if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                    networkDialog.show();
                            }
                        }

                        pageView.recyclerView.setRefreshIng(noCurrentPages);
                        ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                        if (adapter != null) {
                            pageView.recyclerView.finishRefresh(0);
                        }
                        pageView.setLoadingMode(2);
                    }
                }

            } else {
                // Undoes the load-more increment, for example from 2 back to 1.
                textPage--;
                ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
                if (pageView != null) {
                    if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                        if (!NetWorkUtils.isNetworkConnected(context)) {
                            if (networkDialog == null) {
                                networkDialog = MessageDialog.create(context, 2);
                                networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                            }
                            if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                                networkDialog.show();
                        }
                    }

                    pageView.recyclerView.setRefreshIng(noCurrentPages);
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }
        }

        // Transport failure for the text tab; textPage is rolled back only when above 1.
        @Override
        public void onFailure(Call call, Throwable t) {
            textLoading = false;
            if (textPage > 1) textPage--;
            int groupIndex = 0;
            if (singleType) {
                groupIndex = 0;
            } else {
                groupIndex = 2;
            }

            ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
            if (pageView != null) {
                if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        if (networkDialog == null) {
                            networkDialog = MessageDialog.create(context, 2);
                            networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                        }
                        if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                            networkDialog.show();
                    }
                }
                pageView.recyclerView.setRefreshIng(false);
                // An empty tab gets mode 2; otherwise the existing items stay and only the refresh
                // is finished.
                if (tabList.get(groupIndex).items == null || tabList.get(groupIndex).items.size() <= 0) {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                    pageView.setLoadingMode(2);

                } else {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(groupIndex).items);
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }


        }

        // Server-side error for the text tab, handled like onFailure.
        @Override
        public void onException(int exception, String errorMsg) {
            textLoading = false;
            if (textPage > 1) textPage--;
            int groupIndex = 0;
            if (singleType) {
                groupIndex = 0;
            } else {
                groupIndex = 2;
            }
            ThemePageView pageView = (ThemePageView) getPageView(groupIndex);
            if (pageView != null) {
                if (pageView.recyclerView.isRefreshing() || pageView.recyclerView.isLoading()) {
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        if (networkDialog == null) {
                            networkDialog = MessageDialog.create(context, 2);
                            networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                        }
                        if (PageNavigator.getCurrentPage(context) instanceof ThemePage)
                            networkDialog.show();
                    }
                }
                pageView.recyclerView.setRefreshIng(false);
                if (tabList.get(groupIndex).items == null || tabList.get(groupIndex).items.size() <= 0) {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        pageView.recyclerView.finishRefresh(0);
                    }
                    pageView.setLoadingMode(2);
                } else {
                    ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                    if (adapter != null) {
                        adapter.setData(tabList.get(groupIndex).items);
                        pageView.recyclerView.finishRefresh(0);
                    }
                }
            }
        }

        @Override
        public void onExpire() {
        }
    };
    /**
     * Reset to 1 on refresh or reload, pre-incremented on load-more, rolled back on failure.
     */
    private int textPage = 1;	//当前查询所在页数
    /**
     * Marked true by onPreRequest and by initTabs before the delayed request.
     */
    private boolean textLoading = false;


    /**
     * Receives navigation requests coming from the detail overlay. With a ThemeDefaultSite,
     * openForType closes the overlay and leaves through themeSite.openPage; with any other site it
     * defers to ThemeIntroSite. openPage closes the overlay and replays the result into
     * onPageResult as site 73.
     */
    private ThemeIntroSite introListener = new ThemeIntroSite(context) {
        @Override
        public void openForType(Context context, HashMap<String, Object> params) {
            if (!(themeSite instanceof ThemeDefaultSite)) {
                super.openForType(context, params);
            } else {
                boolean refresh = false;
                // The overlay's own flag is read only when present, so a missing key counts as
                // false.
                if (params.containsKey("need_refresh")) {
                    refresh = (boolean) params.get("need_refresh");
                }
                // An explicit true from the overlay wins; otherwise the page's own needRefresh is
                // sent. For example overlay false with page true gives true, and overlay true with
                // page false also gives true.
                params.put("need_refresh", !refresh ? needRefresh : refresh);
                if (introPage != null) {
                    // The overlay is removed from the view tree, closed, and then dropped, so
                    // onBack and the lifecycle forwarding stop reaching it.
                    removeView(introPage);
                    introPage.onClose();
                    introPage = null;
                }
                themeSite.openPage(params);
            }
        }

        @Override
        public void openPage(HashMap<String, Object> params) {
            // Closing the overlay first means onPageResult runs with introPage null, so a later
            // back gesture leaves the screen instead of going to the overlay.
            if (introPage != null) {
                removeView(introPage);
                introPage.onClose();
                introPage = null;
            }
            ThemePage.this.onPageResult(73, params);
        }

    };


    /**
     * Sets up fields, views, event registration and statistics; the tabs themselves are only built
     * later by SetData. The Handler is created last, which is safe because only initTabs, run from
     * SetData, posts to it.
     */
    public ThemePage(Context context, BaseSite site) {
        super(context, site);
        // The site must be a ThemeSite; any other BaseSite fails this cast.
        themeSite = (ThemeSite) site;
        this.context = context;
        setBackgroundColor(0xff000000);
        // Registration is needed for getDownMsg to receive ResDownMsg events; onClose unregisters.
        EventBus.getDefault().register(this);
        // Runs before initViews, which reads ShareData's notch flag and status-bar height, and
        // before dispatchTouchEvent reads the screen width.
        ShareData.InitData(context);
        recycledViews = new ArrayList<>();
        initViews(context);

        // Starts page statistics that onClose ends with the same resource entry name.
        StatService.onPageStart(this.context, this.getResources().getResourceEntryName(R.integer.theme_shop_page));
        AppStatistics.trackPageStart(R.string.stat_theme_shop_page);
        handler = new Handler();
    }


    /**
     * Reads the optional keys, picks the starting page, builds the tabs and starts their requests,
     * then shows the starting page. tabList is created only in initTabs, so the pager reports zero
     * pages until this method runs.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        ResType resType = null;
        if (params != null) {
            // Each value is cast to its expected type; a value of another type makes this method
            // throw ClassCastException.
            Object textTypeObj = params.get("textType");
            if (textTypeObj != null) {
                textType = (String) textTypeObj;
            }
            Object singleTypeObj = params.get("typeOnly");
            if (singleTypeObj != null) {
                singleType = (boolean) singleTypeObj;
            }
            Object resTypeObj = params.get("resType");
            if (resTypeObj != null) {
                resType = (ResType) resTypeObj;
            }
            Object emptyKeyObj = params.get("");
            if (emptyKeyObj != null) {
                Integer.parseInt("" + emptyKeyObj);
            }
        }
        // Single-type mode always starts on page 0. Otherwise FILTER, LIGHT_EFFECT and TEXT select
        // pages 0, 1 and 2, and a missing or other type keeps the current value, 0 on a new page.
        if (singleType) {
            currentPage = 0;
        } else {
            if (resType != null) {
                if (resType == ResType.FILTER) {
                    currentPage = 0;
                } else if (resType == ResType.LIGHT_EFFECT) {
                    currentPage = 1;
                } else if (resType == ResType.TEXT) {
                    currentPage = 2;
                }
            }
        }
        // initTabs must run first: updateTabState and the pager adapter both read the state it
        // creates.
        initTabs(resType);
        updateTabState(currentPage, resType);
        // Makes the pager re-read its count, which goes from 0 to the number of tab groups here.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        // instantiateItem binds the page equal to currentPage directly, so the starting page has
        // its adapter and state even if no page-selected callback follows this call.
        viewPager.setCurrentItem(currentPage);
    }


    /**
     * Created at the end of the constructor and used by initTabs to delay the first requests of
     * the three-tab layout.
     */
    private Handler handler;

    /**
     * Watches every touch before the children see it. A down event posts a sticky
     * ItemStateListener carrying true; on page 0, a down within the left tenth of the screen arms
     * swipe-back, and the matching up calls onBack when the finger moved right by more than a
     * tenth of the screen width and no overlay is open. For a 1080 px wide screen, a down at x 100
     * and an up at x 300 (a move of 200 > 108) goes back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                ItemStateListener listener = new ItemStateListener();
                listener.onStateChanged(true);
                EventBus.getDefault().postSticky(listener);
                // Arming is evaluated only on page 0, so the left-edge swipe is tied to the first
                // tab.
                if (currentPage == 0) {
                    if(ev.getX()<=ShareData.getScreenW()/10){
                        swipeBackArmed = true;
                        touchDownX = ev.getX();
                    }else{
                        swipeBackArmed = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float upx = ev.getX();
                // introPage must be null so a swipe over the detail overlay does not close the
                // whole screen.
                if(swipeBackArmed&&upx-touchDownX>ShareData.getScreenW()/10&&introPage==null){
                    onBack();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // The event always continues to the children, so the swipe check never blocks normal
        // touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * EventBus subscriber for download messages. When the message asks for a refresh and its
     * resource type equals the current tab's type, only the row last tapped is redrawn.
     */
    @Subscribe
    public void getDownMsg(ResDownMsg msg) {
        if (msg != null && msg.isNeed_refresh()) {
            // The lookup uses currentPage, so the message is compared against the tab on screen;
            // messages for other tabs are ignored.
            ResGroup tabItem = tabList.get(currentPage);
            if (tabItem != null && msg.getResType() != null && tabItem.resType.equals(msg.getResType())) {
                View itemView = getPageView(currentPage);
                if (itemView != null) {
                    LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) ((ThemePageView) itemView).recyclerView.getAdapter();
                    if (adapter != null) {
                        // getAdapterPosition translates selectedItemPosition from the inner list
                        // into the LRecyclerViewAdapter's own numbering before the row is
                        // notified.
                        adapter.notifyItemChanged(adapter.getAdapterPosition(false, selectedItemPosition));
                    }
                }
            }
        }
    }


    //其它页面可以吧数据传回来
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // The overlay gets the result first, then the framework's own handling decides the return
        // value.
        if (this.introPage != null) {
            this.introPage.onActivityResult_2(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    //返回
    @Override
    public void onBack() {
        // Back closes the overlay's own flow when one is open; otherwise the screen is left
        // through the site with the accumulated refresh flag.
        if (introPage != null) {
            introPage.onBack();
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("need_refresh", needRefresh);
            themeSite.openPage(params);
        }
    }

    /**
     * Tears the page down: ends statistics, unregisters from EventBus, drops the listener fields,
     * releases every bound list adapter, detaches the pager and clears tabList. After this,
     * getPageView returns null and the pager adapter reports zero pages.
     */
    @Override
    public void onClose() {
        StatService.onPageEnd(context, this.getResources().getResourceEntryName(R.integer.theme_shop_page));
        AppStatistics.trackClick(R.string.stat_theme_shop_close);
        EventBus.getDefault().unregister(this);
        // Only the fields are cleared; request listeners already passed to ResourceShopApi are
        // whatever the API still holds.
        if (filterListener != null) {
            filterListener = null;
        }
        if (lightEffectListener != null) {
            lightEffectListener = null;
        }
        if (textListener != null) {
            textListener = null;
        }
        if (refreshCallback != null) {
            refreshCallback = null;
        }
        if (viewPager != null) {
            int itemSum = viewPager.getChildCount();
            for (int i = 0; i < itemSum; i++) {
                // Each child was added by instantiateItem as a ThemePageView, so the cast holds
                // for every child.
                ThemePageView pageView = (ThemePageView) viewPager.getChildAt(i);
                ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                // Pages that were never selected may have no inner adapter yet; they are skipped.
                if (adapter != null) {
                    adapter.setOnItemClickListener(null);
                    adapter.release();
                    pageView.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
            // The adapter is removed before the child views, and the page-change listener is
            // removed before both fields are cleared.
            viewPager.setAdapter(null);
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeAllViews();
            viewPager = null;
            pageChangeListener = null;
            pagerAdapter = null;
        }
        // Clearing and nulling tabList makes the adapter's count 0 for any late call.
        if (tabList != null) {
            tabList.clear();
            tabList = null;
        }
        removeAllViews();
        clearFocus();
        super.onClose();
    }

    /**
     * Handles results from other pages after the framework's own handling. Site 73 comes back from
     * the detail overlay and can refresh one row or reload page one; site 72 can rebuild every
     * tab's list.
     */
    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        if (siteID == 73) {		//代表从详情页返回的
            if (params != null) {
                if (params.containsKey("need_refresh")) {
                    // The value must be a Boolean; another type fails this cast.
                    boolean refresh = (boolean) params.get("need_refresh");
                    // needRefresh only ever moves from false to true here, so a later false result
                    // cannot clear it.
                    if (!needRefresh) {
                        needRefresh = refresh;
                    }
                    // This uses the returned value itself, not the merged flag, to decide whether
                    // to redraw the tapped row.
                    if (refresh) {
                        View itemView = getPageView(currentPage);
                        if (itemView != null) {
                            LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) ((ThemePageView) itemView).recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyItemChanged(adapter.getAdapterPosition(false, selectedItemPosition));
                            }
                        }
                    }
                }
                if (params.containsKey("need_refresh_all")) {
                    if ((boolean) params.get("need_refresh_all")) {
                        // Reloads page one of the tab chosen by loadFirstPage, replacing that
                        // tab's list when the response arrives.
                        loadFirstPage();
                    }
                }
            }
        }
        if (siteID == 72) {
            if (params != null) {
                // A false result leaves the merged flag as it was; if it is already true, every
                // tab is rebuilt.
                if (params.containsKey("need_refresh")) {
                    if (!needRefresh) {
                        needRefresh = (boolean) params.get("need_refresh");
                    }
                    if (needRefresh) {
                        if (params != null) {
                            // Every tab's items are recomputed, but only tabs whose page view is
                            // attached get a new adapter; the others pick up the updated data when
                            // they are selected.
                            for (int i = 0; i < tabList.size(); i++) {       //i代表的是tab的索引，一般对应的是pageview对象的索引
                                ArrayList<ThemeUnlockInfo> temp = tabList.get(i).items;       //代表的是当前tab的数据集
                                for (int j = 0; j < temp.size(); j++) {
                                    ThemeUnlockInfo unitem = temp.get(j);
                                    // Re-applying each item's own theme and type recomputes its
                                    // state from current local data without any network request.
                                    unitem.applyTheme(unitem.theme, unitem.resType);
                                }
                                View rootView = getPageView(i);
                                if (rootView != null) {
                                    ThemePageView pageView = (ThemePageView) rootView;
                                    //重新给Adapter赋值，则会重新走逻辑
                                    ThemeListAdapter adapter = new ThemeListAdapter(getContext());
                                    pageView.recyclerView.setAdapter(adapter);
                                    pageView.recyclerView.setRefreshCB(refreshCallback);
                                    adapter.setOnItemClickListener(itemClickListener);
                                    adapter.setData(tabList.get(i).items);
                                    pageView.recyclerView.getAdapter().notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The overlay is paused only while it is visible; the page's own pause follows.
     */
    @Override
    public void onPause() {
        if (introPage != null && introPage.getVisibility() == View.VISIBLE) {
            introPage.onPause();
        }
        super.onPause();
    }

    /**
     * The overlay resumes only while visible, before the page's own resume.
     */
    @Override
    public void onResume() {
        if (introPage != null && introPage.getVisibility() == View.VISIBLE) {
            introPage.onResume();
        }
        super.onResume();
    }

    /**
     * Reloads page one of exactly one tab: in single-type mode the only group's type decides,
     * otherwise currentPage does. The page counter is reset to 1 first, so the listener treats the
     * response as a replacement.
     */
    private void loadFirstPage() {
        if (singleType) {
            if (tabList.get(0).resType != null) {
                if (tabList.get(0).resType == ResType.FILTER) {
                    filterPage = 1;
                    // Category codes 1, 2 and 3 always pair with filterListener,
                    // lightEffectListener and textListener; a different pairing would put results
                    // into the wrong tab.
                    ResourceShopApi.getTemplateList(context, 1, "", filterPage, 5, filterListener, ThemeResEntityList.class);
                } else if (tabList.get(0).resType == ResType.LIGHT_EFFECT) {
                    lightEffectPage = 1;
                    ResourceShopApi.getTemplateList(context, 2, "", lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                } else if (tabList.get(0).resType == ResType.TEXT) {
                    textPage = 1;
                    ResourceShopApi.getTemplateList(context, 3, "", textPage, 5, textListener, ThemeResEntityList.class);
                }
            }
        } else {
            // A currentPage outside 0 to 2 matches no case, and nothing is requested.
            switch (currentPage) {
                case 0:
                    filterPage = 1;
                    ResourceShopApi.getTemplateList(context, 1, "", filterPage, 5, filterListener, ThemeResEntityList.class);
                    break;
                case 1:
                    lightEffectPage = 1;
                    ResourceShopApi.getTemplateList(context, 2, "", lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                    break;
                case 2:
                    textPage = 1;
                    ResourceShopApi.getTemplateList(context, 3, "", textPage, 5, textListener, ThemeResEntityList.class);
                    break;
            }
        }
    }

    /**
     * For each tab, the badge is visible when a "new" version string is stored and the "old" one
     * is empty or different. For example new "b" with old "a" shows it, new "b" with old "b" hides
     * it, and an empty new value hides it whatever old holds.
     */
    private void updateVersionBadges() {
        if (!TextUtils.isEmpty(SettingCache.getValue(context, "new_store_filter_version"))) {
            if (TextUtils.isEmpty(SettingCache.getValue(context, "old_store_filter_version")) || !SettingCache.getValue(context, "old_store_filter_version").equals(SettingCache.getValue(context, "new_store_filter_version"))) {
                filterRedDot.setVisibility(View.VISIBLE);
            } else {
                filterRedDot.setVisibility(View.GONE);
            }
        } else {
            filterRedDot.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(SettingCache.getValue(context, "new_store_light_effect_version"))) {
            if (TextUtils.isEmpty(SettingCache.getValue(context, "old_store_light_effect_version")) || !SettingCache.getValue(context, "old_store_light_effect_version").equals(SettingCache.getValue(context, "new_store_light_effect_version"))) {
                lightEffectRedDot.setVisibility(View.VISIBLE);
            } else {
                lightEffectRedDot.setVisibility(View.GONE);
            }
        } else {
            lightEffectRedDot.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(SettingCache.getValue(context, "new_store_text_version"))) {
            if (TextUtils.isEmpty(SettingCache.getValue(context, "old_store_text_version")) || !SettingCache.getValue(context, "old_store_text_version").equals(SettingCache.getValue(context, "new_store_text_version"))) {
                textRedDot.setVisibility(View.VISIBLE);
            } else {
                textRedDot.setVisibility(View.GONE);
            }
        } else {
            textRedDot.setVisibility(View.GONE);
        }
    }

    //根据tag找到对应页的itemView
    public View getPageView(int pageIndex) {
        // The pager keeps only some pages attached as children, so this returns null for pages
        // that are not attached and after onClose; every caller checks for null.
        View itemView = null;
        if (viewPager != null) {
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewPager.getChildAt(i);

                // Tags are set as Integer positions by instantiateItem and cleared by destroyItem,
                // so pooled views never match.
                if (view.getTag() != null && ((Integer) view.getTag()).intValue() == pageIndex) {
                    itemView = view;
                    break;
                }
            }
        }
        return itemView;
    }

    //初始化三个tab的数据
    private void initTabs(ResType resType) {
        // tabList is replaced on every call, so each SetData rebuilds the groups from scratch.
        tabList = new ArrayList<>();
        // The API configuration is set up before any list request is made.
        ResourceShopApi.initApiConfig(context);
        // Single-type mode builds only the group for the given type and requests its current page
        // at once; with a null type tabList stays empty.
        if (singleType) {
            settingsButton.setVisibility(View.GONE);
            if (resType != null) {
                if (resType == ResType.FILTER) {
                    filterTab = new ResGroup();
                    filterItems = new ArrayList<>();
                    filterTab.items = filterItems;
                    filterTab.resType = ResType.FILTER;
                    tabList.add(filterTab);
                    // filterPage is 1 on a new page, so this is a page-one request and its
                    // response replaces the list.
                    ResourceShopApi.getTemplateList(context, 1, "", filterPage, 5, filterListener, ThemeResEntityList.class);
                } else if (resType == ResType.LIGHT_EFFECT) {
                    lightEffectTab = new ResGroup<>();
                    lightEffectItems = new ArrayList<>();
                    lightEffectTab.items = lightEffectItems;
                    lightEffectTab.resType = ResType.LIGHT_EFFECT;
                    tabList.add(lightEffectTab);
                    ResourceShopApi.getTemplateList(context, 2, "", lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                } else if (resType == ResType.TEXT) {
                    textTab = new ResGroup<>();
                    textItems = new ArrayList<>();
                    textTab.items = textItems;
                    textTab.resType = ResType.TEXT;
                    tabList.add(textTab);
                    ResourceShopApi.getTemplateList(context, 3, "", textPage, 5, textListener, ThemeResEntityList.class);
                }
            }
        } else {


            // The three groups are added in the order filter, light effect, text, which is the
            // order of the hard-coded indices 0, 1 and 2 in the listeners, clickListener and
            // updateTabState.
            filterTab = new ResGroup();
            filterItems = new ArrayList<>();
            filterTab.items = filterItems;
            filterTab.resType = ResType.FILTER;
            tabList.add(filterTab);

            lightEffectTab = new ResGroup<>();
            lightEffectItems = new ArrayList<>();
            lightEffectTab.items = lightEffectItems;
            lightEffectTab.resType = ResType.LIGHT_EFFECT;
            tabList.add(lightEffectTab);

            textTab = new ResGroup<>();
            textItems = new ArrayList<>();
            textTab.items = textItems;
            textTab.resType = ResType.TEXT;
            tabList.add(textTab);


            //先把三个列表标记为加载中，延时350ms后再发起请求
            textLoading = true;
            lightEffectLoading = true;
            filterLoading = true;

            // The runnable reads the page counters when it runs, not when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResourceShopApi.getTemplateList(context, 1, "", filterPage, 5, filterListener, ThemeResEntityList.class);
                    ResourceShopApi.getTemplateList(context, 2, "", lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                    ResourceShopApi.getTemplateList(context, 3, "", textPage, 5, textListener, ThemeResEntityList.class);
                }
            }, 350);
        }
    }


    /**
     * Builds the view tree in a vertical LinearLayout: title bar with back and settings buttons, a
     * horizontally scrolling tab strip with one label and badge per tab, then the ViewPager. Sizes
     * are scaled with ScreenAdapter against 1080-wide or 1920-high references.
     */
    private void initViews(Context context) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootLayout, params);

        {
            titleBar = new RelativeLayout(context);
            titleBar.setId(R.id.theme_title_layout);
            titleBar.setBackgroundColor(0xff000000);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(132));
            // On notched devices the bar is pushed down by the real status-bar height plus a
            // scaled gap, so the buttons are not covered.
            if (ShareData.m_HasNotch) {
                lp.setMargins(0, ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32), 0, 0);
            }
            rootLayout.addView(titleBar, lp);
            //添加返回键
            {
                // Scaled padding enlarges the tap area around the back icon without changing the
                // icon size.
                backButton = new ImageView(context);
                backButton.setId(R.id.theme_back_btn);
                backButton.setImageResource(R.drawable.adjust_back_button);
                backButton.setPadding(ScreenAdapter.adaptWidth1080(30),
                        ScreenAdapter.adaptWidth1920(24),
                        ScreenAdapter.adaptWidth1080(30),
                        ScreenAdapter.adaptWidth1920(24));
                backButton.setOnClickListener(clickListener);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.CENTER_VERTICAL);
                titleBar.addView(backButton, rl);
            }

            //添加设置键
            {
                settingsButton = new ImageView(context);
                settingsButton.setId(R.id.theme_settings_btn);
                settingsButton.setImageResource(R.drawable.theme_settings_btn);
                settingsButton.setOnClickListener(clickListener);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl.addRule(RelativeLayout.CENTER_VERTICAL);
                rl.setMargins(0, 0, ScreenAdapter.adaptWidth1080(30), 0);
                titleBar.addView(settingsButton, rl);
            }

            // The tab strip scrolls horizontally, so the three fixed-width tabs still fit on
            // narrow screens.
            tabScroll = new HorizontalScrollView(getContext());
            LinearLayout tabsContainer = new LinearLayout(context);
            tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams llw = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabScroll.setHorizontalScrollBarEnabled(false);
            tabScroll.addView(tabsContainer, llw);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ScreenAdapter.adaptWidth1080(40), ScreenAdapter.adaptWidth1920(15), 0, 0);
            rootLayout.addView(tabScroll, layoutParams);

            //filter
            {
                // Each tab layout is the click target and stacks a label with a badge pinned to
                // its top-right corner.
                filterTabLayout = new RelativeLayout(context);
                filterTabLayout.setId(R.id.theme_tab0_layout);
                filterTabLayout.setOnClickListener(clickListener);
                // Every tab gets the same scaled width, so the three tabs line up evenly in the
                // strip.
                LinearLayout.LayoutParams rl0 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(252), ViewGroup.LayoutParams.WRAP_CONTENT);
                tabsContainer.addView(filterTabLayout, rl0);
                filterTabText = new TextView(context);
                filterTabText.setId(R.id.theme_tab0_text);
                filterTabText.setText(R.string.res_tab_filter);
                filterTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                // Labels start white; updateTabState dims the unselected ones once a page is
                // chosen.
                filterTabText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
                filterTabText.setGravity(Gravity.CENTER);
                filterTabText.setPadding(0, 0, ScreenAdapter.adaptWidth1080(84), 0);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(150));
                filterTabLayout.addView(filterTabText, rl);

                // Badges start hidden; updateVersionBadges decides their first visibility at the
                // end of this block.
                filterRedDot = new View(context);
                filterRedDot.setId(R.id.theme_tab0_dot);
                filterRedDot.setBackgroundResource(R.drawable.theme_tab_red_dot);
                filterRedDot.setVisibility(View.GONE);//默认不显示
                RelativeLayout.LayoutParams rdl = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(20), ScreenAdapter.adaptWidth1920(20));
                rdl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rdl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rdl.setMargins(0, ScreenAdapter.adaptWidth1920(26), ScreenAdapter.adaptWidth1080(70), 0);
                filterTabLayout.addView(filterRedDot, rdl);
            }
            //光效
            {
                // Light-effect tab: same layout as the filter tab with its own ids and label.
                lightEffectTabLayout = new RelativeLayout(context);
                lightEffectTabLayout.setId(R.id.theme_tab1_layout);
                lightEffectTabLayout.setOnClickListener(clickListener);
                LinearLayout.LayoutParams rl0 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(252), ViewGroup.LayoutParams.WRAP_CONTENT);
                tabsContainer.addView(lightEffectTabLayout, rl0);

                lightEffectTabText = new TextView(context);
                lightEffectTabText.setId(R.id.theme_tab1_text);
                lightEffectTabText.setText(R.string.res_tab_light_effect);
                lightEffectTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                lightEffectTabText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
                lightEffectTabText.setGravity(Gravity.CENTER);
                lightEffectTabText.setPadding(0, 0, ScreenAdapter.adaptWidth1080(84), 0);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(150));
                lightEffectTabLayout.addView(lightEffectTabText, rl);


                lightEffectRedDot = new View(context);
                lightEffectRedDot.setId(R.id.theme_tab1_dot);
                lightEffectRedDot.setBackgroundResource(R.drawable.theme_tab_red_dot);
                lightEffectRedDot.setVisibility(View.GONE);//默认不显示
                RelativeLayout.LayoutParams rdl = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(20), ScreenAdapter.adaptWidth1920(20));
                rdl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rdl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rdl.setMargins(0, ScreenAdapter.adaptWidth1920(26), ScreenAdapter.adaptWidth1080(70), 0);
                lightEffectTabLayout.addView(lightEffectRedDot, rdl);
            }
            //文字
            {
                // Text tab: same layout as the other two with its own ids and label.
                textTabLayout = new RelativeLayout(context);
                textTabLayout.setId(R.id.theme_tab2_layout);
                textTabLayout.setOnClickListener(clickListener);
                LinearLayout.LayoutParams rl0 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(252), ViewGroup.LayoutParams.WRAP_CONTENT);
                tabsContainer.addView(textTabLayout, rl0);

                textTabText = new TextView(context);
                textTabText.setId(R.id.theme_tab2_text);
                textTabText.setText(R.string.res_tab_text);
                textTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                textTabText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
                textTabText.setGravity(Gravity.CENTER);
                textTabText.setPadding(0, 0, ScreenAdapter.adaptWidth1080(84), 0);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(150));
                textTabLayout.addView(textTabText, rl);


                textRedDot = new View(context);
                textRedDot.setId(R.id.theme_tab2_dot);
                textRedDot.setBackgroundResource(R.drawable.theme_tab_red_dot);
                textRedDot.setVisibility(View.GONE);//默认不显示
                RelativeLayout.LayoutParams rdl = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(20), ScreenAdapter.adaptWidth1920(20));
                rdl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rdl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rdl.setMargins(0, ScreenAdapter.adaptWidth1920(26), ScreenAdapter.adaptWidth1080(70), 0);
                textTabLayout.addView(textRedDot, rdl);
            }
            // Must run after all three badge views exist, since it sets their visibility directly.
            updateVersionBadges();
        }

        {
            //添加ViewPager
            viewPager = new ViewPager(context);
            // Field initializers run before the constructor body, so pagerAdapter and
            // pageChangeListener are already non-null when they are attached here.
            viewPager.setId(R.id.theme_view_pager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.addView(viewPager, lp);
        }
    }


    /**
     * Replaces any open overlay with a new ThemeIntroPage fed with the tapped item's data. SetData
     * runs before the overlay is attached, and the overlay is added last so it draws over
     * rootLayout.
     */
    private void showIntroPage(HashMap<String, Object> params) {
        if (introPage != null) {
            removeView(introPage);
            introPage.onClose();
            introPage = null;
        }
        introPage = new ThemeIntroPage(getContext(), introListener);
        introPage.SetData(params);
        addView(introPage);
    }

    /**
     * Shared click handler that tells the views apart by identity: back leaves the screen,
     * settings logs statistics and opens the manage page, and each tab container selects its pager
     * page.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                onBack();
            } else if (v == settingsButton) {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.theme_manage_click)), getResources().getResourceEntryName(R.integer.theme_manage_click));
                AppStatistics.trackClick(R.string.stat_theme_manage_click);

                HashMap<String, Object> params = new HashMap<>();
                // The manage page is told whether only one type is shown; the type itself is added
                // only in single-type mode with a non-empty tabList.
                params.put("typeOnly", singleType);
                if (singleType && !tabList.isEmpty()) {
                    ResType resType = tabList.get(0).resType;
                    // A TEXT tab is narrowed by textType: "water" gives TEXT_WATERMARK, "attitude"
                    // gives TEXT_ATTITUTE, and anything else keeps TEXT.
                    if (resType == ResType.TEXT) {
                        if ("water".equals(textType)) {
                            resType = ResType.TEXT_WATERMARK;
                        } else if ("attitude".equals(textType)) {
                            resType = ResType.TEXT_ATTITUTE;
                        }
                    }
                    params.put("type", resType);
                }
                themeSite.openManagePage(params);
            } else if (v == filterTabLayout) {
                // Selecting a page here triggers onPageSelected, which binds the list and updates
                // the tab styling.
                viewPager.setCurrentItem(0);
            } else if (v == lightEffectTabLayout) {
                viewPager.setCurrentItem(1);
            } else if (v == textTabLayout) {
                viewPager.setCurrentItem(2);
            }
        }
    };

    /**
     * Keeps lists and tab styling in step with the pager. Scrolling halts any fling in the page
     * being moved, and selection restyles the tabs, binds the page's list on first visit or
     * rebinds it later, and picks the page's loading state.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stopping the inner RecyclerView keeps a running fling from continuing while the
            // pages slide.
            View itemView = getPageView(position);
            if (itemView != null) {
                ThemePageView pageView = (ThemePageView) itemView;
                if (pageView != null) {
                    pageView.recyclerView.getRecylerView().stopScroll();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Tab styling and badge bookkeeping run before the page is bound, even when the page
            // view is not attached.
            updateTabState(position, tabList.get(position).resType);
            View itemView = getPageView(position);
            if (itemView != null) {
                ThemePageView pageView = (ThemePageView) itemView;
                pageView.recyclerView.getRecylerView().stopScroll();
                ThemeListAdapter adapter = (ThemeListAdapter) pageView.recyclerView.getInnerAdapter();
                if (adapter == null) {       //如果是null，则代表没初始化过，每页最初始化一次
                    // First visit of a page: the adapter gets a scaled 136 px black header, the
                    // shared refresh callback and the item click listener before its data.
                    adapter = new ThemeListAdapter(getContext());
                    pageView.recyclerView.setAdapter(adapter);
                    View head = new View(context);
                    head.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(136)));
                    head.setBackgroundColor(0xff000000);
                    pageView.recyclerView.setHeadView(head);
                    pageView.recyclerView.setRefreshCB(refreshCallback);
                    //初始化设置列表点击事件的监听器，并且添加数据
                    adapter.setOnItemClickListener(itemClickListener);
                    adapter.setData(tabList.get(position).items);
                    pageView.recyclerView.getAdapter().notifyDataSetChanged();
                    // State rule used for every tab: loading with no items gives mode 1, loading
                    // with items leaves the mode unchanged, finished with items gives mode 0,
                    // finished with no items gives mode 2. For example, a filter tab still loading
                    // with 0 items gets mode 1. In single-type mode this first bind skips the
                    // rule.
                    if (!singleType){
                        if (position == 0) {
                            if (filterLoading) {
                                if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                    pageView.setLoadingMode(1);
                                }
                            } else {
                                if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                    pageView.setLoadingMode(0);
                                } else {
                                    pageView.setLoadingMode(2);
                                }
                            }
                        } else if (position == 1) {
                            if (lightEffectLoading) {
                                if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                    pageView.setLoadingMode(1);
                                }
                            } else {
                                if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                    pageView.setLoadingMode(0);
                                } else {
                                    pageView.setLoadingMode(2);
                                }
                            }
                        } else if (position == 2) {
                            if (textLoading) {
                                if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                    pageView.setLoadingMode(1);
                                }
                            } else {
                                if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                    pageView.setLoadingMode(0);
                                } else {
                                    pageView.setLoadingMode(2);
                                }
                            }
                        }
                    }

                } else {
                    // Later visits only hand the current list to the existing adapter and re-apply
                    // the same state rule.
                    adapter.setData(tabList.get(position).items);
                    pageView.recyclerView.getAdapter().notifyDataSetChanged();
                    if (position == 0) {
                        if (filterLoading) {
                            if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                pageView.setLoadingMode(1);
                            }
                        } else {
                            if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                pageView.setLoadingMode(0);
                            } else {
                                pageView.setLoadingMode(2);
                            }
                        }
                    } else if (position == 1) {
                        if (lightEffectLoading) {
                            if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                pageView.setLoadingMode(1);
                            }
                        } else {
                            if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                pageView.setLoadingMode(0);
                            } else {
                                pageView.setLoadingMode(2);
                            }
                        }
                    } else if (position == 2) {
                        if (textLoading) {
                            if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                pageView.setLoadingMode(1);
                            }
                        } else {
                            if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                pageView.setLoadingMode(0);
                            } else {
                                pageView.setLoadingMode(2);
                            }
                        }
                    }
                }
                // currentPage follows the selection only when the page view exists, since all
                // state updates above depend on it.
                currentPage = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Builds and pools the tab pages. The count comes from tabList, views are reused through
     * recycledViews, and each returned view is tagged with its position so getPageView can find
     * it.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is untagged before pooling, so getPageView never returns a page detached
            // from the pager.
            if (object instanceof ThemePageView) {
                ThemePageView page = (ThemePageView) object;
                container.removeView(page);
                if (recycledViews != null) {
                    page.setTag(null);
                    recycledViews.add(page);
                }
            }
        }

        @Override
        public int getCount() {
            // Zero before SetData has built tabList and after onClose has cleared it.
            return (tabList == null) ? 0 : tabList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, so a view matches only the object returned by
            // instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ThemePageView itemView = null;

            // Pooled views are taken first; only when the pool is empty is a new one built and
            // configured.
            if (recycledViews.size() > 0) {
                itemView = recycledViews.remove(0);
            }

            if (itemView == null) {
                itemView = new ThemePageView(getContext());
                // Layout manager, divider and reload listener are set once on new views; pooled
                // views already carry them.
                itemView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));             //添加layoutmanager
                itemView.recyclerView.addItemDecoration(new RecyClerSpacesFirstMidLoastDivider(0, ShareData.PxToDpi_xxhdpi(1), 0));
                itemView.setLoadingAgainTouchLisenner(loadAgainListener);
                // Only the page equal to currentPage gets its adapter here; the others are bound
                // by onPageSelected when first selected.
                if (currentPage == position) {
                    ThemeListAdapter adapter = new ThemeListAdapter(getContext());
                    itemView.recyclerView.setAdapter(adapter);
                    View head = new View(context);
                    head.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(136)));
                    head.setBackgroundColor(0xff000000);
                    itemView.recyclerView.setHeadView(head);
                    itemView.recyclerView.setRefreshCB(refreshCallback);
                    adapter.setOnItemClickListener(itemClickListener);
                    adapter.setData(tabList.get(position).items);
                    itemView.recyclerView.getAdapter().notifyDataSetChanged();
                    // In single-type mode the only group's type decides which loading flag the
                    // state rule reads.
                    if (singleType){
                        if (tabList.get(0).resType != null) {
                            if (tabList.get(0).resType == ResType.FILTER) {
                                if (filterLoading) {
                                    if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                        itemView.setLoadingMode(1);
                                    }
                                } else {
                                    if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                        itemView.setLoadingMode(0);
                                    } else {
                                        itemView.setLoadingMode(2);
                                    }
                                }
                            } else if (tabList.get(0).resType == ResType.LIGHT_EFFECT) {
                                if (lightEffectLoading) {
                                    if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                        itemView.setLoadingMode(1);
                                    }
                                } else {
                                    if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                        itemView.setLoadingMode(0);
                                    } else {
                                        itemView.setLoadingMode(2);
                                    }
                                }
                            } else if (tabList.get(0).resType == ResType.TEXT) {
                                if (textLoading) {
                                    if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                        itemView.setLoadingMode(1);
                                    }
                                } else {
                                    if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                        itemView.setLoadingMode(0);
                                    } else {
                                        itemView.setLoadingMode(2);
                                    }
                                }
                            }
                        }
                    }else{
                        switch (position) {       //这里处理的是当记录的currentPage改变之后，立刻判断列表里面有没有数据，如果有则显示，没有则判断是否在加载中，加载中显示loading页，加载完了显示刷新页
                            case 0:
                                if (filterLoading) {
                                    if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                        itemView.setLoadingMode(1);
                                    }
                                } else {
                                    if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                        itemView.setLoadingMode(0);
                                    } else {
                                        itemView.setLoadingMode(2);
                                    }
                                }
                                break;
                            case 1:
                                if (lightEffectLoading) {
                                    if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                        itemView.setLoadingMode(1);
                                    }
                                } else {
                                    if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                        itemView.setLoadingMode(0);
                                    } else {
                                        itemView.setLoadingMode(2);
                                    }
                                }
                                break;
                            case 2:
                                if (textLoading) {
                                    if (tabList.get(position).items == null || tabList.get(position).items.size() <= 0) {
                                        itemView.setLoadingMode(1);
                                    }
                                } else {
                                    if (tabList.get(position).items != null && tabList.get(position).items.size() > 0) {
                                        itemView.setLoadingMode(0);
                                    } else {
                                        itemView.setLoadingMode(2);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            // The tag is set after a possible reuse, so a pooled view is found under its new
            // position.
            itemView.setTag(position);
            container.addView(itemView);
            return itemView;
        }
    };

    //点击重新加载时重新请求当前页的第一页数据
    ScaleTouchListener loadAgainListener = new ScaleTouchListener() {
        // Pressing does nothing; the reload starts only when the touch is released.
        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onRelease(View v, MotionEvent event) {
            // Shows the loading state on the current page right away, before the request goes out.
            ThemePageView itemView = (ThemePageView) getPageView(currentPage);
            if (itemView != null) {
                itemView.setLoadingMode(1);
            }
            // Resets the chosen tab's counter to 1 and requests page one, so the response replaces
            // the list; the tab is chosen the same way as in loadFirstPage.
            if (singleType){
                if (tabList.get(0).resType != null) {
                    if (tabList.get(0).resType == ResType.FILTER) {
                        filterPage = 1;
                        ResourceShopApi.getTemplateList(context, 1, "", filterPage, 5, filterListener, ThemeResEntityList.class);
                    } else if (tabList.get(0).resType == ResType.LIGHT_EFFECT) {
                        lightEffectPage = 1;
                        ResourceShopApi.getTemplateList(context, 2, "", lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                    } else if (tabList.get(0).resType == ResType.TEXT) {
                        textPage = 1;
                        ResourceShopApi.getTemplateList(context, 3, "", textPage, 5, textListener, ThemeResEntityList.class);
                    }
                }
            }else{
                switch (currentPage) {
                    case 0:
                        filterPage = 1;
                        ResourceShopApi.getTemplateList(context, 1, "", filterPage, 5, filterListener, ThemeResEntityList.class);
                        break;
                    case 1:
                        lightEffectPage = 1;
                        ResourceShopApi.getTemplateList(context, 2, "", lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                        break;
                    case 2:
                        textPage = 1;
                        ResourceShopApi.getTemplateList(context, 3, "", textPage, 5, textListener, ThemeResEntityList.class);
                        break;
                }
            }
        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }
    };

    //设置item点击事件的监听器
    private ThemeListAdapter.OnItemClickListener itemClickListener = new ThemeListAdapter.OnItemClickListener() {
        // Opens the detail overlay for the tapped item, passing the item, the current refresh flag
        // and, when a view is given, its screen position and height for the opening animation.
        @Override
        public void onItemClick(View view, ThemeUnlockInfo info, int position) {
            // Remembered so getDownMsg and onPageResult can redraw exactly this row later.
            selectedItemPosition = position;
            HashMap<String, Object> params = new HashMap<>();
            params.put("data", info);
            params.put("need_refresh", needRefresh);
            if (view != null) {
                int[] loc = new int[2];
                // getLocationOnScreen fills loc with the view's on-screen x and y in pixels.
                view.getLocationOnScreen(loc);
                params.put("hasAnim", true);
                params.put("centerX", loc[0]);
                params.put("centerY", loc[1]);
                params.put("viewH", view.getHeight());
            }
            showIntroPage(params);
        }
    };


    //监听列表刷新时候的回调监听器
    RecylerViewV2.RefreshListener refreshCallback = new RecylerViewV2.RefreshListener() {

        // Pull-to-refresh: resets the active tab's counter to 1 and requests page one, whose
        // response replaces the list; the page is switched to mode 0 so the list stays visible
        // during the refresh.
        @Override
        public void onRefresh() {
            if (singleType) {
                if (tabList.get(0).resType != null) {
                    if (tabList.get(0).resType == ResType.FILTER) {
                        filterPage = 1;
                        ResourceShopApi.getTemplateList(context, 1, "", filterPage, 5, filterListener, ThemeResEntityList.class);
                    } else if (tabList.get(0).resType == ResType.LIGHT_EFFECT) {
                        lightEffectPage = 1;
                        ResourceShopApi.getTemplateList(context, 2, "", lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                    } else if (tabList.get(0).resType == ResType.TEXT) {
                        textPage = 1;
                        ResourceShopApi.getTemplateList(context, 3, "", textPage, 5, textListener, ThemeResEntityList.class);
                    }
                }
                ThemePageView pageView = (ThemePageView) getPageView(0);
                if (pageView != null) {
                    pageView.setLoadingMode(0);
                }
            } else {
                // In the multi-tab layout the mode is set first, then the request for the tab at
                // currentPage goes out.
                switch (currentPage) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        ThemePageView pageView = (ThemePageView) getPageView(currentPage);
                        if (pageView != null) {
                            pageView.setLoadingMode(0);
                        }
                        break;
                }
                switch (currentPage) {
                    case 0:
                        filterPage = 1;
                        ResourceShopApi.getTemplateList(context, 1, "", filterPage, 5, filterListener, ThemeResEntityList.class);
                        break;
                    case 1:
                        lightEffectPage = 1;
                        ResourceShopApi.getTemplateList(context, 2, "", lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                        break;
                    case 2:
                        textPage = 1;
                        ResourceShopApi.getTemplateList(context, 3, "", textPage, 5, textListener, ThemeResEntityList.class);
                        break;
                }
            }
        }

        @Override
        public void onLoadMore() {
            if (singleType) {
                if (tabList.get(0).resType != null) {
                    if (tabList.get(0).resType == ResType.FILTER) {
                        ResourceShopApi.getTemplateList(context, 1, "", ++filterPage, 5, filterListener, ThemeResEntityList.class);
                    } else if (tabList.get(0).resType == ResType.LIGHT_EFFECT) {
                        ResourceShopApi.getTemplateList(context, 2, "", ++lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                    } else if (tabList.get(0).resType == ResType.TEXT) {
                        ResourceShopApi.getTemplateList(context, 3, "", ++textPage, 5, textListener, ThemeResEntityList.class);
                    }
                }
            } else {
                switch (currentPage) {
                    case 0:
                        ResourceShopApi.getTemplateList(context, 1, "", ++filterPage, 5, filterListener, ThemeResEntityList.class);
                        break;
                    case 1:
                        ResourceShopApi.getTemplateList(context, 2, "", ++lightEffectPage, 5, lightEffectListener, ThemeResEntityList.class);
                        break;
                    case 2:
                        ResourceShopApi.getTemplateList(context, 3, "", ++textPage, 5, textListener, ThemeResEntityList.class);
                        break;
                }
            }
        }
    };


    /**
     * Armed by a down event near the left edge on page 0 and checked on the matching up event in
     * dispatchTouchEvent.
     */
    private boolean swipeBackArmed;
    /**
     * X of the down event that armed swipe-back; the up event's X is measured against it.
     */
    private float touchDownX;

    /**
     * Styles the tab strip for the selected tab and records that tab's badge as seen by copying
     * its "new" version into "old". In single-type mode it also hides the other two tab
     * containers. When all three tabs have equal, non-empty old and new versions, AppStartupHelper
     * is told the material shop is no longer shown for the first time.
     */
    private void updateTabState(int position, ResType resType) {
        if (singleType) {
            if (resType != null) {
                switch (resType) {
                    case FILTER://滤镜
                        AppStatistics.trackPageStart(R.string.stat_theme_tab_filter);
                        filterTabText.setTextColor(Color.parseColor("#ffffff"));
                        lightEffectTabLayout.setVisibility(View.GONE);
                        textTabLayout.setVisibility(View.GONE);
                        filterRedDot.setVisibility(View.GONE);
                        // Copying new into old makes updateVersionBadges hide this badge next
                        // time, until a different new version is stored.
                        SettingCache.putString(context, "old_store_filter_version", SettingCache.getValue(context, "new_store_filter_version"));
                        SettingCache.save(context);
                        break;
                    case LIGHT_EFFECT://光效
                        AppStatistics.trackPageStart(R.string.stat_theme_tab_text);
                        filterTabLayout.setVisibility(View.GONE);
                        lightEffectTabText.setTextColor(Color.parseColor("#ffffff"));
                        textTabLayout.setVisibility(View.GONE);
                        lightEffectRedDot.setVisibility(View.GONE);
                        SettingCache.putString(context, "old_store_light_effect_version", SettingCache.getValue(context, "new_store_light_effect_version"));
                        SettingCache.save(context);
                        break;
                    case TEXT://文字
                        AppStatistics.trackPageStart(R.string.stat_theme_tab_light);
                        filterTabLayout.setVisibility(View.GONE);
                        lightEffectTabLayout.setVisibility(View.GONE);
                        textTabText.setTextColor(Color.parseColor("#ffffff"));
                        textRedDot.setVisibility(View.GONE);
                        SettingCache.putString(context, "old_store_text_version", SettingCache.getValue(context, "new_store_text_version"));
                        SettingCache.save(context);
                        break;
                }
            }
            // All nine conditions must hold: for each tab both versions are non-empty and equal.
            // For example, if the filter and light-effect tabs were seen but the text tab never
            // was, the startup flag is left alone.
            if (!TextUtils.isEmpty(SettingCache.getValue(context, "old_store_filter_version"))
                    && !TextUtils.isEmpty(SettingCache.getValue(context, "new_store_filter_version"))
                    && SettingCache.getValue(context, "old_store_filter_version").equals(SettingCache.getValue(context, "new_store_filter_version"))
                    &&
                    !TextUtils.isEmpty(SettingCache.getValue(context, "old_store_light_effect_version"))
                            && !TextUtils.isEmpty(SettingCache.getValue(context, "new_store_light_effect_version"))
                            && SettingCache.getValue(context, "old_store_light_effect_version").equals(SettingCache.getValue(context, "new_store_light_effect_version"))
                    &&
                    !TextUtils.isEmpty(SettingCache.getValue(context, "old_store_text_version"))
                            && !TextUtils.isEmpty(SettingCache.getValue(context, "new_store_text_version"))
                            && SettingCache.getValue(context, "old_store_text_version").equals(SettingCache.getValue(context, "new_store_text_version"))
                    ) {
                AppStartupHelper.setMaterialShopFirst(context, false);
            }
            // Single-type mode ends here so the three-tab styling below never runs.
            return;
        } else {
            // The selected label becomes white and the others "#4cffffff", which is white with
            // alpha 0x4c, about 30% opacity.
            switch (position) {//0是滤镜，1是光效，2是文字
                case 0:
                    AppStatistics.trackClick(R.string.stat_theme_tab_filter_click);
                    textTabText.setTextColor(Color.parseColor("#4cffffff"));
                    lightEffectTabText.setTextColor(Color.parseColor("#4cffffff"));
                    filterTabText.setTextColor(Color.parseColor("#ffffff"));
                    filterRedDot.setVisibility(View.GONE);
                    SettingCache.putString(context, "old_store_filter_version", SettingCache.getValue(context, "new_store_filter_version"));
                    SettingCache.save(context);
                    break;
                case 1:
                    AppStatistics.trackClick(R.string.stat_theme_tab_light_click);
                    textTabText.setTextColor(Color.parseColor("#4cffffff"));
                    lightEffectTabText.setTextColor(Color.parseColor("#ffffff"));
                    filterTabText.setTextColor(Color.parseColor("#4cffffff"));
                    lightEffectRedDot.setVisibility(View.GONE);
                    SettingCache.putString(context, "old_store_light_effect_version", SettingCache.getValue(context, "new_store_light_effect_version"));
                    SettingCache.save(context);
                    break;
                case 2:
                    AppStatistics.trackClick(R.string.stat_theme_tab_text_click);
                    textTabText.setTextColor(Color.parseColor("#ffffff"));
                    lightEffectTabText.setTextColor(Color.parseColor("#4cffffff"));
                    filterTabText.setTextColor(Color.parseColor("#4cffffff"));
                    textRedDot.setVisibility(View.GONE);
                    SettingCache.putString(context, "old_store_text_version", SettingCache.getValue(context, "new_store_text_version"));
                    SettingCache.save(context);
                    break;
            }
            // Same all-tabs-seen check as the single-type branch, run after the selected tab's
            // version was copied.
            if (!TextUtils.isEmpty(SettingCache.getValue(context, "old_store_filter_version"))
                    && !TextUtils.isEmpty(SettingCache.getValue(context, "new_store_filter_version"))
                    && SettingCache.getValue(context, "old_store_filter_version").equals(SettingCache.getValue(context, "new_store_filter_version"))
                    &&
                    !TextUtils.isEmpty(SettingCache.getValue(context, "old_store_light_effect_version"))
                            && !TextUtils.isEmpty(SettingCache.getValue(context, "new_store_light_effect_version"))
                            && SettingCache.getValue(context, "old_store_light_effect_version").equals(SettingCache.getValue(context, "new_store_light_effect_version"))
                    &&
                    !TextUtils.isEmpty(SettingCache.getValue(context, "old_store_text_version"))
                            && !TextUtils.isEmpty(SettingCache.getValue(context, "new_store_text_version"))
                            && SettingCache.getValue(context, "old_store_text_version").equals(SettingCache.getValue(context, "new_store_text_version"))
                    ) {
                AppStartupHelper.setMaterialShopFirst(context, false);
            }
        }
    }

}

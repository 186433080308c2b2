/*
 * Runs the vlog filter list and turns item clicks into a selected filter resource, reported
 * through uiCallback along with the current blur and vignette toggles. The -15 and -14 items are
 * passed to the host as theme actions. The original item (uri 0) and theme sub-items set
 * filterRes, currentFilter and the two statistics ids that getTjId returns. selectUriAndState and
 * setFilterList let the host replace the list and move the selection from outside.
 */
package com.elnenor.mancamera2017.vlog.filter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.camera.filter.FilterItemBuilder;
import com.elnenor.camera.filter.FilterListBuilder;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.camera.widget.filter.AbsFilterTabView;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterConfig;
import com.elnenor.videologlibs.recyclerview.filter.FilterRecommend;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class VlogFilterTabView extends AbsFilterTabView {
    /**
     * This holds the statistics id of the theme that contains the selected filter. It is 0 for the
     * original item or when no theme is found, and -1 until the first selection.
     */
    private int themeTjId = -1;
    /**
     * This holds the statistics id of the selected filter resource itself. It is 0 when
     * selectUriAndState finds no resource.
     */
    private int tongJiId = -1;
    /**
     * getAndSet returns the old value, so the first selection made while this is still false sends
     * no click statistic. The -15 and -14 clicks also set it, so the next selection after them is
     * counted.
     */
    private AtomicBoolean hasTracked = new AtomicBoolean(false);

    public VlogFilterTabView(@NonNull Context context, @NonNull AbsCameraFilterView cameraFilterView) {
        super(context);

    }

    /**
     * 滤镜统计，主题在前，滤镜在后
     */

    public int[] getTjId() {
        // A new array is returned on each call, theme id at index 0 and filter id at index 1.
        return new int[]{themeTjId, tongJiId};
    }
    public void setSelbyGroUri(int uri){
        if (getRCYAdapter() != null)
            ((FilterAdapter) getRCYAdapter()).SetSelectByUri(uri, 1);
    }

    @NonNull
    @Override
    public FilterAdapter createAdapter(Context context, FilterConfig tabConfig) {
        return new FilterAdapter(tabConfig) {
            @Override
            public cn.garmevio.recycleview.BaseItem createRecommendItem(Context context, FilterConfig config) {
                return new FilterRecommend(context, config);
            }
        };
    }

    @Nullable
    @Override
    public FilterAdapter.ItemClickListener createItemClickListener() {
        return new FilterAdapter.ItemClickListener() {
            @Override
            public void OnItemClick(BaseExAdapter.ItemInfo itemInfo, int position, int subPosition) {
                // Only the first uri picks out the special items. For theme rows, index 0 is not a
                // filter: sub-item n maps to m_uris[n] and to entry n-1 of the theme's resource
                // list.
                int uri = ((FilterAdapter.ItemInfo) itemInfo).m_uris[0];
                switch (uri) {
                    case -15: {//推荐滤镜
                        // Tracking is switched on here without selecting anything, so the next
                        // filter selection is counted.
                        hasTracked.getAndSet(true);
                        FilterAdapter.RecommendItemInfo recommendItemInfo = (FilterAdapter.RecommendItemInfo) itemInfo;
                        if (recommendItemInfo.m_ex instanceof IThemeFilterRes) {
                            if (uiCallback != null) {
                                uiCallback.onThemeClick((IThemeFilterRes) recommendItemInfo.m_ex);
                                VlogStatMgr.getInstance().onClick(getContext(), 64);
                            }
                        }
                        return;
                    }

                    case -14: {//禁用
                        hasTracked.getAndSet(true);
                        if (uiCallback != null) {
                            uiCallback.onMoreThemeClick();
                            VlogStatMgr.getInstance().onClick(getContext(), 62);
                        }
                    }
                    return;
                    case 0: {//原片
                        // Clicking the original item when it is already selected changes nothing
                        // and sends no statistic.
                        if (currentFilter != itemInfo.m_uri) {
                            currentFilter = itemInfo.m_uri;
                            Object o = ((FilterAdapter.OriginalItemInfo) itemInfo).m_ex;
                            if (o instanceof IFilterRes) {
                                filterRes = (IFilterRes) o;
                                // The current vignette and blur toggles are copied onto the new
                                // resource before it is reported, so switching filters keeps them.
                                filterRes.setVignette(darkSelected);
                                filterRes.setBlur(blurSelected);
                                themeTjId = 0;
                                tongJiId = filterRes.getTongJiId();
                                if (uiCallback != null) {
                                    uiCallback.onFilterSelected(filterRes, true);
                                }
                                hideRateView();
                                // On the first selection getAndSet returns false and nothing is
                                // sent; after that it returns true and the click is counted.
                                if (hasTracked.getAndSet(true))//第一次执行初始化不需要统计
                                {
                                    VlogStatMgr.getInstance().onClick(getContext(), 59);
                                }
                            }
                        }
                    }
                    return;
                }
                // A subPosition of 0, or one past the end, does nothing. For example, with m_uris
                // of length 3, only subPosition 1 or 2 gets through.
                if (subPosition > 0 && subPosition < itemInfo.m_uris.length) {
                    if (currentFilter != itemInfo.m_uris[subPosition]) {
                        currentFilter = itemInfo.m_uris[subPosition];
                        // If the theme's list is missing or too short, filterRes keeps its
                        // previous value, and that value is reported with the new theme id.
                        if (((FilterAdapter.ItemInfo) itemInfo).m_ex instanceof ThemeFilterRes && ((ThemeFilterRes) ((FilterAdapter.ItemInfo) itemInfo).m_ex).getResArr() != null && ((ThemeFilterRes) ((FilterAdapter.ItemInfo) itemInfo).m_ex).getResArr().size() > subPosition - 1) {
                            filterRes = (IFilterRes) ((ThemeFilterRes) ((FilterAdapter.ItemInfo) itemInfo).m_ex).getResArr().get(subPosition - 1);
                        }
                        if (filterRes != null) {
                            themeTjId = ((ThemeFilterRes) ((FilterAdapter.ItemInfo) itemInfo).m_ex).getTjId();
                            tongJiId = filterRes.getTongJiId();
                            filterRes.setVignette(darkSelected);
                            filterRes.setBlur(blurSelected);
                            if (uiCallback != null) {
                                uiCallback.onFilterSelected(filterRes, true);
                                int resId = filterRes.getResId();
                                // The host receives the rate for the new resource id, which
                                // getRateValue derives from the resource's alpha.
                                uiCallback.onFilterRateChange(resId, getRateValue(resId, filterRes.getAlpha()));
                            }
                            // Filters of type 2 get no rate slider; the others load their rate
                            // into it.
                            if (filterRes.getFilterType() == 2) {
                                hideRateView();
                            } else {
                                int rateValue = getRateValue(filterRes.getResId(), filterRes.getAlpha());
                                setRateValue(rateValue);
                            }
                            if (hasTracked.getAndSet(true))//第一次执行初始化不需要统计
                            {
                                VlogStatMgr.getInstance().onClick(getContext(), 60);
                            }

                        }
                    } else {//点击调节项
                        if (rateViewShown) {
                            hideRateView();
                        } else {
                            showRateView();
                            int rateval = 100;
                            if (filterRes != null) {
                                rateval = getRateValue(filterRes.getResId(), filterRes.getAlpha());
                            }
                            setRateValue(rateval);
                            VlogStatMgr.getInstance().onClick(getContext(), 61);
                        }

                    }
                }
            }

            @Override
            public void OnItemClick(AbsAdapter.ItemInfo itemInfo, int position) {
                //点击头部隐藏调节
                hideRateView();
            }

            @Override
            public void onBlurClick(BaseExAdapter.ItemInfo itemInfo, int position, int type) {
                // Both toggles are read from the header item on each click, so this handler and
                // onDarkClick always leave the fields matching the header.
                blurSelected = ((FilterAdapter.HeadItemInfo) itemInfo).isSelectBlur;
                darkSelected = ((FilterAdapter.HeadItemInfo) itemInfo).isSelectDark;
                if (filterRes != null) {
                    filterRes.setVignette(darkSelected);
                    filterRes.setBlur(blurSelected);
                    if (uiCallback != null) {
                        uiCallback.onFilterSelected(filterRes, false);
                    }
                }
                hideRateView();
                // Only switching blur on is counted; switching it off sends nothing.
                if (blurSelected) {
                    VlogStatMgr.getInstance().onClick(getContext(), 58);
                }
            }

            @Override
            public void onDarkClick(BaseExAdapter.ItemInfo itemInfo, int position, int type) {
                blurSelected = ((FilterAdapter.HeadItemInfo) itemInfo).isSelectBlur;
                darkSelected = ((FilterAdapter.HeadItemInfo) itemInfo).isSelectDark;
                if (filterRes != null) {
                    filterRes.setVignette(darkSelected);
                    filterRes.setBlur(blurSelected);
                    if (uiCallback != null) {
                        uiCallback.onFilterSelected(filterRes, false);
                    }
                }
                hideRateView();
                if (darkSelected) {
                    // Only switching darkening on is counted.
                    VlogStatMgr.getInstance().onClick(getContext(), 57);
                }
            }
        };
    }

    @NonNull
    @Override
    public FilterConfig createTabAdapter(Context context) {
        // The adjust entry is kept visible, which the subPosition branch in the click listener
        // relies on to open the rate slider.
        FilterConfig filterView = new VlogFilterView(getContext());
        filterView.hideAdjust = false;
        return filterView;
    }

    public void selectUri(int uri, boolean avoidSelectChange) {
        // The list scrolls smoothly to the uri.
        selectUriAndState(uri, true, true, avoidSelectChange);
    }

    /**
     * With avoidSelectChange true, currentFilter, filterRes and both statistics ids stay as they
     * are, and only the adapter is asked to select the uri. Nothing happens before the adapter
     * exists.
     */
    public void selectUriAndState(int uri, boolean scroll, boolean smoothScroll, boolean avoidSelectChange) {
        FilterAdapter fa = (FilterAdapter) getRCYAdapter();
        if (fa != null) {
            if (!avoidSelectChange) {
                currentFilter = uri;
                ThemeFilterRes themeFilterres = null;
                // Uri -1 clears the selection, closes any open group and scrolls to the top. It
                // returns before SetSelectByUri is called.
                if (uri == -1) {
                    fa.CancelSelect();
                    fa.setOpenIndex(-1);
                    recyclerView.scrollToPosition(0);
                    return;
                } else if (uri == 0) {
                    // For the original item, the resource comes from the entry at
                    // FilterItemBuilder.selectedIndex, not from a search by uri.
                    filterRes = (IFilterRes) itemInfos.get(FilterItemBuilder.selectedIndex).m_ex;
                } else {
                    // The pair gives the containing theme first and the filter resource second, so
                    // both statistics ids come from one lookup.
                    PairImpl pair = FilterListBuilder.findFilterPair(itemInfos, uri);
                    filterRes = (IFilterRes) pair.second;
                    themeFilterres = (ThemeFilterRes) pair.first;
                }
                if (filterRes != null) {
                    tongJiId = filterRes.getTongJiId();
                } else tongJiId = 0;
                if (themeFilterres != null)
                    themeTjId = themeFilterres.getTjId();
                else themeTjId = 0;

            }
            // avoidSelectChange is passed on here, so the adapter gets the flag even when the
            // local state was left alone.
            fa.SetSelectByUri(uri, scroll, smoothScroll, avoidSelectChange);
        }
    }

    public void setFilterList(ArrayList<FilterAdapter.ItemInfo> itemInfos) {
        // A null list is ignored and the current items stay.
        if (itemInfos != null) {
            // The list is refilled in place, so the same list object stays shared with the adapter
            // and with the uri lookups in selectUriAndState.
            this.itemInfos.clear();
            this.itemInfos.addAll(itemInfos);
            setRandomUriMap(this.itemInfos);
            getRCYAdapter().SetData(this.itemInfos);
            getRCYAdapter().notifyDataSetChanged();
        }
    }
}

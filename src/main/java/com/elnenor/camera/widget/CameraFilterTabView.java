/*
 * Shows the camera filter strip and turns taps on it into filter changes reported through
 * uiCallback. initRecyclerView builds the item list from FilterItemBuilder, copies the blur and
 * vignette toggles into the head item, and hands the list to the adapter made by createAdapter.
 * The listener from createItemClickListener then branches on the first uri of each tapped item.
 * The listener and the select methods share currentFilter, prevUri, savedUri and filterRes: a tap
 * updates them, and initSizes or initRateListener later rebuild the list and reselect
 * currentFilter or savedUri. selectByUri keeps the same state in step when the selection comes
 * from the caller rather than from a tap.
 */
package com.elnenor.camera.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.camera.filter.FilterItemBuilder;
import com.elnenor.resource.FilterGroupRes;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.camera.widget.filter.AbsFilterTabView;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterConfig;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;
import com.elnenor.mancamera2017.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 滤镜 推荐 选择
 */
public class CameraFilterTabView extends AbsFilterTabView {
    /**
     * Set by the theme, more-theme, original, blur and dark handlers. The default filter branch
     * reads it with getAndSet, so that branch tracks its click only when an earlier tap had
     * already set the flag.
     */
    private AtomicBoolean clickedFlag = new AtomicBoolean(false);

    /**
     * 点击推荐主题时所在的下标
     * **/
    int itemPosition;
    //上一个选中的滤镜uri，锁定的滤镜被点击后用于还原选中状态
    int prevUri;
    /**
     * Holds the uri tapped in the branch that reverts the selection, while currentFilter goes back
     * to prevUri. initRateListener reselects it after rebuilding the list; it is 0 until that
     * branch runs.
     */
    int savedUri = 0;

    public CameraFilterTabView(@NonNull Context context, @NonNull AbsCameraFilterView container) {
        super(context);
    }

    /**
     * Returns the base class adapter cast to the FilterAdapter subtype, which the methods here
     * need for the SetSelectByUri overloads and SetData.
     */
    public FilterAdapter getFilterAdapter() {
        return (FilterAdapter) getRCYAdapter();
    }

    /**
     * Selects through the two-argument SetSelectByUri overload and does nothing while there is no
     * adapter. Unlike selectByUri, it leaves currentFilter and filterRes untouched.
     */
    public void setSelbyGroUri(int uri){
        if(getFilterAdapter()!=null){
            getFilterAdapter().SetSelectByUri(uri,1);
        }
    }

    private void initRecyclerView() {
        // The first element is cast to HeadItemInfo, so buildFilterList must put the head item at
        // index 0. The current blur and vignette choices are copied into it so that the toggles
        // redraw in their present state.
        ArrayList<FilterAdapter.ItemInfo> list = FilterItemBuilder.buildFilterList(getContext(), true);
        ((FilterAdapter.HeadItemInfo) list.get(0)).isSelectBlur = blurSelected;
        ((FilterAdapter.HeadItemInfo) list.get(0)).isSelectDark = darkSelected;
        // itemInfos is cleared and refilled in place, so the list object given to SetData and
        // searched by selectByUri stays the same one.
        itemInfos.clear();
        itemInfos.addAll(list);
        setRandomUriMap(itemInfos);
        getFilterAdapter().SetData(itemInfos);
        // A full refresh is used because every item has been replaced, not just some rows.
        getFilterAdapter().notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterAdapter createAdapter(Context context, FilterConfig config) {
        // Anonymous FilterAdapter whose only change is that recommend rows are built as
        // CameraFilterRecommend.
        return new FilterAdapter(config) {
            @Override
            public BaseItem createRecommendItem(Context context, FilterConfig config) {
                return new CameraFilterRecommend(context, config);
            }
        };
    }

    @Nullable
    @Override
    public FilterAdapter.ItemClickListener createItemClickListener() {
        return new FilterAdapter.ItemClickListener() {
            @Override
            public void OnItemClick(BaseExAdapter.ItemInfo item, int position, int subIndex) {
                // The item's first uri picks the branch: -15 is a recommended theme, -14 opens
                // more themes, 0 is the original image, and any other value is a filter group
                // whose member uris follow at index 1 and up.
                switch (item.m_uris[0]) {
                    case -15://推荐主题
                        clickedFlag.getAndSet(true);
                        if (uiCallback != null) {
                            FilterAdapter.RecommendItemInfo recommendItemInfo = (FilterAdapter.RecommendItemInfo) item;
                            IThemeFilterRes filter = (IThemeFilterRes) recommendItemInfo.m_ex;
                            int filterId = filter.getThemeId();
                            // A theme id found in freeFilterIds is removed from it and only that
                            // row is redrawn. The set holds ids as strings, hence the
                            // concatenation with "".
                            if (FilterItemBuilder.freeFilterIds.remove(filterId + "")) {
                                getRCYAdapter().notifyItemChanged(position);
                            }
                            itemPosition = position;//属于点击过此刻所在下标，
                            uiCallback.onThemeClick(filter);
                        }
                        break;
                    case -14:
                        clickedFlag.getAndSet(true);
                        AppStatistics.trackClick(R.string.p2s_camera_filter_tab_view_07ba);

                        if (uiCallback != null) {
                            uiCallback.onMoreThemeClick();
                        }
                        break;
                    case 0://原图
                        clickedFlag.getAndSet(true);
                        // The original item is applied only when it differs from currentFilter and
                        // subIndex still indexes into m_uris; a second tap on it does nothing.
                        if (currentFilter != item.m_uri && subIndex < item.m_uris.length) {
                            prevUri = currentFilter;
                            currentFilter = item.m_uri;
                            // The blur and vignette settings are carried onto the original-image
                            // resource before it is reported, so switching to it keeps both
                            // toggles.
                            Object original = ((FilterAdapter.OriginalItemInfo) item).m_ex;
                            if (original instanceof IFilterRes) {
                                filterRes = (IFilterRes) original;
                                filterRes.setVignette(darkSelected);
                                filterRes.setBlur(blurSelected);
                                AppStatistics.trackMaterialChoose(StatEnumUtils.ResourceType.FilterRes, "", "");
                                if (uiCallback != null) {
                                    uiCallback.onFilterSelected(filterRes, true);
                                }
                                hideRateView();
                            }
                        }
                        break;
                    default:// 一般的滤镜
                        // Index 0 of m_uris is the group's own uri, so only subIndex 1 to
                        // m_uris.length - 1 selects a filter. For example, subIndex 2 selects
                        // m_uris[2] and group element 1.
                        if (subIndex > 0 && subIndex < item.m_uris.length) {
                            // A tap on the filter that is already current skips to the strength
                            // bar toggle further down.
                            if (currentFilter != item.m_uris[subIndex]) {
                                prevUri = currentFilter;
                                currentFilter = item.m_uris[subIndex];
                                if (item instanceof FilterAdapter.ItemInfo) {
                                    Object obj = ((FilterAdapter.ItemInfo) item).m_ex;
                                    if (obj instanceof FilterGroupRes) {
                                        if (((FilterGroupRes) obj).m_group != null) {
                                            // Group members sit one place lower than their uri
                                            // positions, hence subIndex - 1.
                                            filterRes = (IFilterRes) ((FilterGroupRes) obj).m_group.get(subIndex - 1);
                                        }
                                    }
                                }
                                // The uri lookup is the fallback when no resource object came from
                                // the item.
                                if (filterRes == null) {
                                    filterRes = (IFilterRes) FilterItemBuilder.findFilter(getContext(), 0, currentFilter);
                                }
                                filterRes.setVignette(darkSelected);
                                filterRes.setBlur(blurSelected);

                                IThemeFilterRes t = ((FilterAdapter.ItemInfo) item).m_theme_res;
                                // Items without a theme report "0" for both the theme id and the
                                // tracking id.
                                String itemId = t == null ? "0" : t.getThemeId() + "";
                                String tjId = t == null ? "0" : t.getThemeTjId() + "";
                                AppStatistics.trackMaterialChoose(StatEnumUtils.ResourceType.FilterRes, itemId, tjId);


                                // For an empty unlock type or share_weixin, the filter is reported
                                // only through onFilterChanged. The adapter highlight goes back to
                                // prevUri, the tapped uri is kept in savedUri, and currentFilter
                                // is reset to prevUri, so the state matches what stays selected.
                                if (filterRes.getUnlockType() != null && (filterRes.getUnlockType().equals("") || filterRes.getUnlockType().equals("share_weixin"))) {


                                    if (uiCallback != null) {

                                        uiCallback.onFilterChanged(filterRes);
                                    }
                                    ((FilterAdapter) getRCYAdapter()).SetSelectByUri(prevUri, false, false, false);
                                    savedUri = currentFilter;
                                    currentFilter = prevUri;
                                }
                                else {
                                    // getAndSet returns the old value, so the click is tracked
                                    // only if the flag was already true before this tap; either
                                    // way it is left true.
                                    if (clickedFlag.getAndSet(true)) {
                                        AppStatistics.trackClick(R.string.p2s_camera_filter_tab_view_07bc);
                                    }
                                    if (uiCallback != null) {
                                        uiCallback.onFilterSelected(filterRes, true);
                                        // The rate comes from getRateValue, using the resource id
                                        // and its default alpha, and is reported to the callback
                                        // before the strength bar is set.
                                        int rateValue = getRateValue(filterRes.getResId(), filterRes.getAlpha());
                                        uiCallback.onFilterRateChange(filterRes.getResId(), rateValue);
                                    }

                                    if (filterRes.getFilterType() == 2) {// 不能调节饱和度
                                        hideRateView();
                                    } else {
                                        int rateValue = getRateValue(filterRes.getResId(), filterRes.getAlpha());
                                        setRateValue(rateValue);
                                    }
                                }
                            } else if (rateViewShown) {
                                // A repeat tap on the current filter toggles the strength bar: it
                                // hides the bar if shown, otherwise shows it with the stored rate.
                                hideRateView();
                            } else {
                                showRateView();
                                // 100 is used when no filter resource has been set yet.
                                int rateValue = 100;
                                if (filterRes != null)
                                    rateValue = getRateValue(filterRes.getResId(), filterRes.getAlpha());
                                setRateValue(rateValue);
                            }
                        }
                        break;
                }
            }

            // Both toggles are read back from the head item rather than changed here. The current
            // resource, looked up by uri if none is set, takes both, and is reported again with
            // false as the second argument.
            @Override
            public void onBlurClick(BaseExAdapter.ItemInfo item, int position, int subIndex) {
                clickedFlag.getAndSet(true);


                FilterAdapter.HeadItemInfo itemInfo = (FilterAdapter.HeadItemInfo) item;
                blurSelected = itemInfo.isSelectBlur;
                darkSelected = itemInfo.isSelectDark;


                if (filterRes == null)
                    filterRes = FilterItemBuilder.findFilter(getContext(), 0, currentFilter);
                if (filterRes != null) {
                    filterRes.setVignette(darkSelected);
                    filterRes.setBlur(blurSelected);
                    if (blurSelected) {
                        AppStatistics.trackClick(R.string.p2s_camera_filter_tab_view_07bb);
                    }
                    if (uiCallback != null) {
                        uiCallback.onFilterSelected(filterRes, false);
                    }
                }
            }

            // Same flow as onBlurClick; only the tracked click differs, and it fires when the
            // vignette ends up selected.
            @Override
            public void onDarkClick(BaseExAdapter.ItemInfo item, int position, int subIndex) {
                clickedFlag.getAndSet(true);
                FilterAdapter.HeadItemInfo itemInfo = (FilterAdapter.HeadItemInfo) item;
                blurSelected = itemInfo.isSelectBlur;
                darkSelected = itemInfo.isSelectDark;

                if (filterRes == null)
                    filterRes = FilterItemBuilder.findFilter(getContext(), 0, currentFilter);
                if (filterRes != null) {
                    filterRes.setVignette(darkSelected);
                    filterRes.setBlur(blurSelected);
                    if (darkSelected) {
                        AppStatistics.trackClick(R.string.p2s_camera_filter_tab_view_07b9);
                    }
                    if (uiCallback != null) {
                        uiCallback.onFilterSelected(filterRes, false);
                    }
                }
            }

            @Override
            public void OnItemDown(AbsAdapter.ItemInfo item, int position) {

            }

            @Override
            public void OnItemUp(AbsAdapter.ItemInfo item, int position) {

            }

            // Any tap reaching this two-argument callback closes the strength bar.
            @Override
            public void OnItemClick(AbsAdapter.ItemInfo item, int position) {
                hideRateView();
            }
        };
    }


    //还原界面设置滤镜下标位置
    public void initSizes() {

        // Rebuilds the list first because SetData replaces the items that the selection refers to,
        // then reselects currentFilter.
        initRecyclerView();
        getFilterAdapter().SetSelectByUri(currentFilter, true, false, false);
    }

    public void initRateListener() {
        initRecyclerView();
        // Same rebuild, but reselects savedUri, the uri kept when the last selection was reverted,
        // with all three flags true.
        getFilterAdapter().SetSelectByUri(savedUri, true, true, true);
    }

    public void initRateView() {
        if (getFilterAdapter() != null) {
            // Redraws the row at itemPosition, which is the position of the last recommended-theme
            // tap, or 0 if there has been none.
            getFilterAdapter().notifyItemChanged(itemPosition);
        }
    }

    @NonNull
    @Override
    public FilterConfig createTabAdapter(Context context) {
        FilterConfig config = new FilterConfig(context);
        return config;
    }

    /**
     * 根据资源ID
     */
    public void selectUri(int uri, boolean isDown) {
        // The caller's flag goes into the skip argument of selectByUri, while isDown and canSmooth
        // are fixed at true. So passing true only moves the adapter highlight.
        selectByUri(uri, true, true, isDown);
    }

    /**
     * 设置选中项
     */
    public void selectByUri(int filterUri, boolean isDown, boolean canSmooth, boolean skip) {
        if (getFilterAdapter() != null) {
            // With skip true, only the adapter highlight changes. Otherwise prevUri, currentFilter
            // and filterRes follow the new uri first.
            if (!skip) {
                prevUri = currentFilter;
                currentFilter = filterUri;
                // -1 means no selection: the highlight and the open group are cleared and the list
                // scrolls to the start. The method returns before asking the adapter to select
                // anything.
                if (currentFilter == -1) {
                    getFilterAdapter().CancelSelect();
                    getFilterAdapter().setOpenIndex(-1);
                    recyclerView.scrollToPosition(0);
                    return;
                } else if (currentFilter == 0) {
                    // Uri 0 takes its resource from the itemInfos entry at
                    // FilterItemBuilder.selectedIndex.
                    filterRes = (IFilterRes) itemInfos.get(FilterItemBuilder.selectedIndex).m_ex;
                } else {
                    // Any other uri is searched for by id among the current itemInfos.
                    filterRes = (IFilterRes) FilterItemBuilder.findFilterById(itemInfos, filterUri);
                }

            }
            getFilterAdapter().SetSelectByUri(filterUri, isDown, canSmooth, skip);
        }
    }
}

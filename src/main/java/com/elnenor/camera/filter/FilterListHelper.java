/*
 * Builds the rows of a filter picker and resolves filter ids back to filter data. buildFilterItems
 * adds rows in a fixed order: an optional head, the original (no filter), one recommended row per
 * sorted theme, an optional built-in glitch group, one group row per theme from loadFilterGroups,
 * and a final download row. findFilterRes, findThemeByUri and collectUnlockedFilters read a list
 * built this way, while getFilter works from ids alone. The static fields headIndex, originalIndex
 * and limitFreeIds are shared state rewritten by each buildFilterItems call, so they only describe
 * the most recent build.
 */
package com.elnenor.camera.filter;

import android.content.Context;
import android.graphics.Color;

import cn.garmevio.resource.BaseRes;

import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.gl.filter.data.specialeffects.glitch.iml.GlitchData;
import com.elnenor.resource.FilterGroupRes;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceUtils;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.setting.SettingCache;
import com.elnenor.mancamera2017.R;

import java.util.ArrayList;

/**
 * 滤镜列表的数据填充
 */
@Deprecated
public class FilterListHelper {

    /**
     * 头部item的下标
     */
    public static int headIndex = -1;
    /**
     * 原图的下标
     */
    public static int originalIndex = 0;
    /**
     * 限时免费资源id存储
     */
    public static ArrayList<String> limitFreeIds = new ArrayList<>();

    /**
     * 构建滤镜列表的item
     */
    public static ArrayList<FilterAdapter.ItemInfo> buildFilterItems(Context context,
                                                                     boolean isFilterForCamera, boolean canHead,
                                                                     boolean canGlitch) {
        // Order of insertion matters: headIndex and originalIndex are recorded as positions in
        // this list, so rows must be added before them in the order shown.
        ArrayList<FilterAdapter.ItemInfo> items = new ArrayList<>();

        if (canHead) {
            FilterAdapter.HeadItemInfo headItemInfo = new FilterAdapter.HeadItemInfo();
            items.add(headItemInfo);
            // Set only when canHead is true; otherwise headIndex keeps its earlier value
            // (initially -1, or the head position from a previous call).
            headIndex = items.size() - 1;
        }

        //增加原图的地方，原图对应FilterRes.m_id ==0
        FilterAdapter.OriginalItemInfo originalItemInfo = new FilterAdapter.OriginalItemInfo();
        originalItemInfo.m_ex = createOriginalFilter(context);
        items.add(originalItemInfo);
        // Position of the original row: 1 when a head row was added, 0 when not.
        originalIndex = items.size() - 1;//原图的位置

        /**=================推荐icon=======================*/
        ArrayList<ThemeRes> recommendThemes = ThemeResDao.getSortedThemes(context, ResType.FILTER);
        // Saved string of theme ids; the test below checks whether the theme id's text appears
        // inside it.
        String showIds = SettingCache.getString(context, "res_filter_none_show_ids", "");
        // Cleared on every build so the list only reflects themes seen in this call.
        limitFreeIds.clear();
        for (int i = 0; i < recommendThemes.size(); i++) {
            ThemeRes themeRes = recommendThemes.get(i);
            FilterAdapter.RecommendItemInfo itemInfo = new FilterAdapter.RecommendItemInfo();
            itemInfo.themeRes = themeRes;
            itemInfo.setResIds(new int[]{themeRes.m_id});
            itemInfo.setLogo(new Object[]{themeRes.m_icon},
                    new String[]{themeRes.m_name}, themeRes.m_tag_color);
            itemInfo.m_ex = themeRes;
            //限时免费类型id存储
            if (themeRes.m_unlock_type.equals("limitFree") && (showIds.contains("" + themeRes.m_id))) {
                limitFreeIds.add("" + themeRes.m_id);
            }
            // Type 4 gives style 1; every other type gives style 0. The same rule is applied to
            // group rows below.
            if (themeRes.m_type != 4) {
                itemInfo.m_style = 0;
            } else {
                itemInfo.m_style = 1;
            }

            items.add(itemInfo);
        }
        if (canGlitch) {
            FilterGroupRes filterGroupRes = createGlitchGroup(context);
            // Slot 0 holds the cover and slots 1..n hold the filters, so the arrays are one longer
            // than the group. With the six built-in glitch filters the length is 7.
            int[] resIds = new int[filterGroupRes.m_group.size() + 1];
            Object[] logo = new Object[resIds.length];
            String[] logoLabel = new String[resIds.length];
            //设置封面信息
            resIds[0] = filterGroupRes.m_id;
            logo[0] = R.drawable.p2d_filter_list_builder_000c;
            logoLabel[0] = "Glitch Art";
            for (int i = 0; i < filterGroupRes.m_group.size(); i++) {
                FilterRes filterRes = filterGroupRes.m_group.get(i);
                logoLabel[i + 1] = filterRes.m_name;
                resIds[i + 1] = filterRes.m_id;
                logo[i + 1] = filterRes.m_thumb;
            }

            FilterAdapter.ItemInfo groupResItem = new FilterAdapter.ItemInfo();
            groupResItem.m_uri = filterGroupRes.m_id;
            // The glitch group gets a fixed tag color instead of a theme color, and no themeRes is
            // set on this row.
            groupResItem.setData(resIds, logo, logoLabel, filterGroupRes, Color.parseColor("#53d3ff"));
            items.add(groupResItem);
        }

        //filter_group情况
        ArrayList<FilterGroupRes> groups = loadFilterGroups(context);
        int size = groups.size();
        for (int k = 0; k < size; k++) {
            FilterGroupRes group = groups.get(k);
            if (group != null) {//防止空指针
                // Starts at 1 to reserve slot 0 for the group cover; a group with 4 filters gives
                // count 5.
                int count = 1;//实际的item项的个数，把封面算上
                if (group.m_group != null) {
                    count += group.m_group.size();
                }
                ArrayList<FilterRes> checkToCameraFilter = new ArrayList<>();
                // 根据最新状态筛选出被勾选列表
                if (isFilterForCamera) {
                    // Reads index i-1 because i starts after the cover slot. If m_group is null,
                    // count is 1, the loop does not run, and the group is skipped by the empty
                    // check below.
                    for (int i = 1; i < count; i++) {
                        FilterRes filterRes = group.m_group.get(i - 1);
                        if (filterRes.m_isUpDateToCamera) {
                            checkToCameraFilter.add(filterRes);
                        }
                    }
                    // 如果相机列表中都没有，就不添加该组
                    if (checkToCameraFilter.size() == 0) {
                        continue;
                    }
                    // The group's own filter list is replaced in place by the checked subset, so
                    // the group object passed to setData holds only these filters. Example: 5
                    // filters with 2 checked gives count 3 and a 2-item m_group.
                    count = checkToCameraFilter.size() + 1;
                    group.m_group.clear();
                    group.m_group.addAll(checkToCameraFilter);
                }
                int[] resIds = new int[count];
                Object[] logo = new Object[resIds.length];
                String[] logoLabel = new String[resIds.length];
                //设置封面信息
                resIds[0] = group.m_id;
                logo[0] = group.m_thumb;
                logoLabel[0] = group.m_name;
                if (isFilterForCamera) {
                    // Camera mode fills slots 1..n from the checked subset, which now matches
                    // group.m_group.
                    for (int i = 0; i < checkToCameraFilter.size(); i++) {
                        FilterRes filterRes = checkToCameraFilter.get(i);
                        resIds[i + 1] = filterRes.m_id;
                        logo[i + 1] = filterRes.m_thumb;
                        logoLabel[i + 1] = filterRes.m_name;
                    }
                } else {
                    //group_res数据处理，group中的item的信息
                    if (group.m_group != null) {
                        for (int i = 1; i < count; i++) {
                            BaseRes filterRes = group.m_group.get(i - 1);
                            resIds[i] = filterRes.m_id;
                            logo[i] = filterRes.m_thumb;
                            logoLabel[i] = filterRes.m_name;
                        }
                    }
                }

                FilterAdapter.ItemInfo groupResItem = new FilterAdapter.ItemInfo();
                groupResItem.themeRes = group.themeRes;
                groupResItem.m_uri = group.m_id;
                groupResItem.setData(resIds, logo, logoLabel, group, group.m_maskColor);

                // Compares against the index of the last loaded group to drop the divider line on
                // that row.
                if (k == groups.size() - 1) {
                    groupResItem.isDrawLine = false;
                }
                if (group.m_type != 4) {
                    groupResItem.m_style = 0;
                } else {
                    groupResItem.m_style = 1;
                }
                items.add(groupResItem);
            }
        }
        /*下载项*/
        items.add(new FilterAdapter.DownloadItemInfo());

        return items;
    }

    /**
     * 创造一个原图的选项
     */
    public static FilterRes createOriginalFilter(Context context) {
        // Returns a new object on every call. Id 0 is the value findFilterRes and getFilter treat
        // as the original. It carries one FilterData entry with params {1, 100} and alpha 100.
        FilterRes res = new FilterRes();
        res.m_id = 0;
        res.m_name = context.getResources().getString(R.string.original);
        res.m_thumb = null;
        res.m_tjId = 0;
        res.m_type = 1;
        res.m_filterType = 1;
        res.m_isUpDateToCamera = true;
        res.m_filterAlpha = 100;
        res.m_isHasvignette = false;
        res.m_isSkipFace = false;
        res.m_datas = new FilterRes.FilterData[1];
        res.m_datas[0] = new FilterRes.FilterData();
        res.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_0241;
        res.m_datas[0].m_isSkipFace = false;
        res.m_datas[0].m_params = new int[2];
        res.m_datas[0].m_params[0] = 1;
        res.m_datas[0].m_params[1] = 100;
        return res;
    }

    /**
     * Builds a new group on every call, with six fixed filters in a fixed order. The group id is
     * the same value getFilter checks before searching this group.
     */
    private static FilterGroupRes createGlitchGroup(Context context) {
        FilterGroupRes groupRes = new FilterGroupRes();
        groupRes.m_id = 58236;
        groupRes.m_tjId = 1354921378;
        groupRes.m_group = new ArrayList<>();
        //添加glitch的滤镜们
        FilterRes filterRes = new FilterRes();
        // The first entry uses mFilterType 2 and, unlike the other five, sets no m_datas and no
        // special-effect data.
        filterRes.mFilterType = 2;
        filterRes.m_id = 1000006;
        filterRes.m_name = "漫画";
        filterRes.m_thumb = R.drawable.p2d_filter_list_builder_0006;
        filterRes.m_type = 1;
        filterRes.m_tjId = 1352722985;
        filterRes.themeId = 58236;
        filterRes.m_filterAlpha = 100;
        filterRes.m_isHasvignette = false;

        filterRes.m_isSkipFace = false;
        groupRes.m_group.add(filterRes);

        FilterRes filterRes1 = new FilterRes();
        filterRes1.mFilterType = 1;
        filterRes1.m_id = 1000001;
        filterRes1.m_name = "动感";
        filterRes1.themeId = 58236;
        // Each remaining entry uses mFilterType 1 and a GlitchData with its own glitch type (1, 3,
        // 4, 5, 6 in order). Every entry except the last also gets its own animation timestamp.
        GlitchData glitchData=new GlitchData();
        glitchData.setGlitchType(1);
        glitchData.setAnimTimeStamp(2190);
        filterRes1.mSpecialEffectData=glitchData;
        filterRes1.m_thumb = R.drawable.p2d_filter_list_builder_0008;
        filterRes1.m_tjId = 1352721373;
        filterRes1.m_type = 1;
        filterRes1.m_filterAlpha = 100;
        filterRes1.m_isHasvignette = false;
        filterRes1.m_isSkipFace = false;
        filterRes1.m_datas = new FilterRes.FilterData[1];
        filterRes1.m_datas[0] = new FilterRes.FilterData();
        filterRes1.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_0007;
        filterRes1.m_datas[0].m_isSkipFace = false;
        filterRes1.m_datas[0].m_params = new int[2];
        filterRes1.m_datas[0].m_params[0] = 1;
        filterRes1.m_datas[0].m_params[1] = 100;
        groupRes.m_group.add(filterRes1);

        FilterRes filterRes2 = new FilterRes();
        filterRes2.mFilterType = 1;
        filterRes2.m_id = 1000002;
        filterRes2.m_name = "VHS晃动";
        filterRes2.themeId = 58236;
        GlitchData glitchData2=new GlitchData();
        glitchData2.setGlitchType(3);
        glitchData2.setAnimTimeStamp(4680);
        filterRes2.mSpecialEffectData=glitchData2;
        filterRes2.m_thumb = R.drawable.p2d_filter_list_builder_0010;
        filterRes2.m_tjId = 1352721374;
        filterRes2.m_type = 1;
        filterRes2.m_filterAlpha = 100;
        filterRes2.m_isHasvignette = false;
        filterRes2.m_isSkipFace = false;
        filterRes2.m_datas = new FilterRes.FilterData[1];
        filterRes2.m_datas[0] = new FilterRes.FilterData();
        filterRes2.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_000a;
        filterRes2.m_datas[0].m_isSkipFace = false;
        filterRes2.m_datas[0].m_params = new int[2];
        filterRes2.m_datas[0].m_params[0] = 1;
        filterRes2.m_datas[0].m_params[1] = 100;
        groupRes.m_group.add(filterRes2);

        FilterRes filterRes3 = new FilterRes();
        filterRes3.mFilterType = 1;
        filterRes3.m_id = 1000003;
        filterRes3.m_name = "线性故障";
        filterRes3.themeId = 58236;
        GlitchData glitchData3=new GlitchData();
        glitchData3.setGlitchType(4);
        glitchData3.setAnimTimeStamp(94);
        filterRes3.mSpecialEffectData=glitchData3;
        filterRes3.m_thumb = R.drawable.p2d_filter_list_builder_0011;
        filterRes3.m_tjId = 1352721375;
        filterRes3.m_type = 1;
        filterRes3.m_filterAlpha = 100;
        filterRes3.m_isHasvignette = false;
        filterRes3.m_isSkipFace = false;
        filterRes3.m_datas = new FilterRes.FilterData[1];
        filterRes3.m_datas[0] = new FilterRes.FilterData();
        filterRes3.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_0009;
        filterRes3.m_datas[0].m_isSkipFace = false;
        filterRes3.m_datas[0].m_params = new int[2];
        filterRes3.m_datas[0].m_params[0] = 1;
        filterRes3.m_datas[0].m_params[1] = 100;
        groupRes.m_group.add(filterRes3);

        FilterRes filterRes4 = new FilterRes();
        filterRes4.mFilterType = 1;
        filterRes4.m_id = 1000004;
        filterRes4.m_name = "录像带";
        filterRes4.themeId = 58236;
        GlitchData glitchData4=new GlitchData();
        glitchData4.setGlitchType(5);
        glitchData4.setAnimTimeStamp(5160);
        filterRes4.mSpecialEffectData=glitchData4;
        filterRes4.m_thumb = R.drawable.p2d_filter_list_builder_000d;
        filterRes4.m_tjId = 1352721376;
        filterRes4.m_type = 1;
        filterRes4.m_filterAlpha = 100;
        filterRes4.m_isHasvignette = false;
        filterRes4.m_isSkipFace = false;
        filterRes4.m_datas = new FilterRes.FilterData[1];
        filterRes4.m_datas[0] = new FilterRes.FilterData();
        filterRes4.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_000e;
        filterRes4.m_datas[0].m_isSkipFace = false;
        filterRes4.m_datas[0].m_params = new int[2];
        filterRes4.m_datas[0].m_params[0] = 1;
        filterRes4.m_datas[0].m_params[1] = 100;
        groupRes.m_group.add(filterRes4);

        FilterRes filterRes5 = new FilterRes();
        filterRes5.mFilterType = 1;
        filterRes5.m_id = 1000005;
        filterRes5.m_name = "四面镜";
        filterRes5.themeId = 58236;
        GlitchData glitchData5=new GlitchData();
        glitchData5.setGlitchType(6);
        filterRes5.mSpecialEffectData=glitchData5;
        filterRes5.m_thumb = R.drawable.p2d_filter_list_builder_000f;
        filterRes5.m_tjId = 1352721377;
        filterRes5.m_type = 1;
        filterRes5.m_filterAlpha = 100;
        // This entry sets m_isHasBlur where the others set m_isHasvignette.
        filterRes5.m_isHasBlur = false;
        filterRes5.m_isSkipFace = false;
        filterRes5.m_datas = new FilterRes.FilterData[1];
        filterRes5.m_datas[0] = new FilterRes.FilterData();
        filterRes5.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_000b;
        filterRes5.m_datas[0].m_isSkipFace = false;
        filterRes5.m_datas[0].m_params = new int[2];
        filterRes5.m_datas[0].m_params[0] = 1;
        filterRes5.m_datas[0].m_params[1] = 100;
        groupRes.m_group.add(filterRes5);

        return groupRes;
    }

    /**
     * Scans rows in order and returns the first filter whose id matches inside a group row's extra
     * data. A row whose extra is a plain FilterRes only matches id 0. Returns null for a null list
     * or when nothing matches. Rows whose extra is a ThemeRes, such as recommended rows, match
     * neither branch.
     */
    public static FilterRes findFilterRes(ArrayList<FilterAdapter.ItemInfo> filterList, int id) {
        if (filterList == null) {
            return null;
        }
        // Declared outside the loop and reassigned for each group row met.
        ArrayList<FilterRes> groupArray = null;
        FilterGroupRes filterGroup = null;
        for (int i = 0; i < filterList.size(); i++) {
            FilterAdapter.ItemInfo itemInfo = filterList.get(i);
            Object obj = itemInfo.m_ex;
            if (obj != null) {
                if (obj instanceof FilterGroupRes) {
                    filterGroup = (FilterGroupRes) obj;
                    groupArray = filterGroup.m_group;
                    for (int j = 0; groupArray != null && j < groupArray.size(); j++) {
                        FilterRes fr = groupArray.get(j);
                        if (fr.m_id == id) {
                            return groupArray.get(j);
                        }
                    }
                } else if (obj instanceof FilterRes) {
                    // Any FilterRes extra is returned for id 0. In lists from buildFilterItems
                    // this is the original row's extra, whose m_id is 0.
                    if (id == 0) {//原图的id为0
                        return (FilterRes) obj;
                    }
                }
            }
        }
        return null;
    }

    //获取全部的filterGroup
    public static ArrayList<FilterGroupRes> loadFilterGroups(Context context) {
        ArrayList<FilterGroupRes> groups = new ArrayList<FilterGroupRes>();
        ArrayList idList = new ArrayList<>();
        // 获取所有后台套组图
        ArrayList<ThemeRes> themeResArray = ThemeResDao.getThemesByType(context, ResType.FILTER);
        // 套组组装
        for (int i = 0, size = themeResArray.size(); i < size; i++) {
            ThemeRes themeRes = themeResArray.get(i);
            int[] filterIds = themeRes.m_filterIDArr;
            // Themes with a null or empty id array produce no group.
            if (filterIds == null || filterIds.length <= 0) {
                continue;
            }
            ResourceUtils.filterByIds(idList, filterIds);
            //组装套组内容各项
            ArrayList<FilterRes> subArray = FilterResDao.queryByIdsChecked(context, themeRes.m_filterIDArr, true);
            // 有遗漏的资源的话就不要显示这个themeRes
            if (subArray.size() == themeRes.m_filterIDArr.length) {
                FilterGroupRes groupRes = new FilterGroupRes();
                // The group copies the theme's id, name, icon and tag color. It also keeps the
                // theme itself, which buildFilterItems copies onto the row.
                groupRes.m_id = themeRes.m_id;
                groupRes.m_name = themeRes.m_name;
                groupRes.m_thumb = themeRes.m_icon;
                groupRes.m_maskColor = themeRes.m_tag_color;
                groupRes.m_group = subArray;
                groupRes.themeRes = themeRes;
                groups.add(groupRes);
            }
        }
        return groups;
    }

    //从filterList中找到对用theme通过uri
    public static ThemeRes findThemeByUri(ArrayList<FilterAdapter.ItemInfo> filterList, int uri) {
        if (filterList == null) {
            return null;
        }
        for (int i = 0; i < filterList.size(); i++) {
            FilterAdapter.ItemInfo itemInfo = filterList.get(i);
            //判断一下是处于group情况，还是其他情况
            if (itemInfo.m_uris != null) {
                for (int j = 0; j < itemInfo.m_uris.length; j++) {
                    if (uri == itemInfo.m_uris[j]) {//如果是在该uri之下，则返回themeRes
                        return itemInfo.themeRes;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Two different rules apply. With a list, only filters inside group rows are returned, and
     * only when their unlock value is null or "free". With a null list, every filter of every
     * filter theme is loaded, and only those marked "5star" or "share_weixin" are removed.
     */
    public static ArrayList<FilterRes> collectUnlockedFilters(ArrayList<FilterAdapter.ItemInfo> filterList, Context context) {
        ArrayList<FilterRes> unlockArray = new ArrayList<FilterRes>();
        if (filterList != null) {
            //遍历一下各个filter
            for (int i = 0; i < filterList.size(); i++) {
                FilterAdapter.ItemInfo itemInfo = filterList.get(i);
                Object obj = itemInfo.m_ex;
                // Rows with a null extra, or an extra that is not a FilterGroupRes, add nothing,
                // so the original and recommended rows are never collected.
                if (obj != null) {
                    if (obj instanceof FilterGroupRes) {
                        FilterGroupRes filterGroup = (FilterGroupRes) obj;
                        ArrayList<FilterRes> filterArray = filterGroup.m_group;
                        if (filterArray != null && filterArray.size() > 0) {
                            for (int j = 0; j < filterArray.size(); j++) {
                                FilterRes filterRes = filterArray.get(j);
                                String condition = filterRes.m_unlock;
                                if (condition == null || condition.equals("free")) {//解锁信息为free或者解锁信息为空
                                    unlockArray.add(filterRes);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            ArrayList idList = new ArrayList<>();
            // 获取所有后台套组图
            ArrayList<ThemeRes> themeResArray = ThemeResDao.getThemesByType(context, ResType.FILTER);
            // 套组组装
            for (int i = 0, size = themeResArray.size(); i < size; i++) {
                // Unlike loadFilterGroups, this path keeps a theme's filters even when fewer come
                // back than the theme lists.
                ThemeRes themeRes = themeResArray.get(i);
                int[] filterIds = themeRes.m_filterIDArr;
                if (filterIds == null || filterIds.length <= 0) {
                    continue;
                }
                ResourceUtils.filterByIds(idList, filterIds);
                //组装套组内容各项
                ArrayList<FilterRes> subArray = FilterResDao.queryByIdsChecked(context, themeRes.m_filterIDArr, true);
                // Everything is added first and the excluded filters are removed afterwards.
                // remove drops the first element equal to the filter.
                unlockArray.addAll(subArray);
                for (int j = 0; j < subArray.size(); j++) {
                    FilterRes fliterRes = subArray.get(j);
                    String condion = fliterRes.m_unlock;
                    // Only these two exact unlock values are excluded; a null value or any other
                    // string stays in the result.
                    if (condion != null && (condion.equals("5star") || condion.equals("share_weixin"))) {
                        unlockArray.remove(fliterRes);
                    }
                }
            }
        }

        return unlockArray;
    }

    /**
     * 通过一个id去获得其详细的资源信息
     */
    public static FilterRes getFilter(Context context, int groupId, int id) {
        if (id == 0) {//原图的id为0
            return createOriginalFilter(context);
        }
        //默认的glitch
        if (groupId == 58236||groupId==0) {
            FilterGroupRes group = createGlitchGroup(context);
            for (int i = 0; i < group.m_group.size(); i++) {
                if (id == group.m_group.get(i).m_id) {
                    return group.m_group.get(i);
                }
            }
        }
        // Also reached when the group id points at the glitch group but the id is not one of its
        // six filters.
        return FilterResDao.getById(context, id);
    }

}

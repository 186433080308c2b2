/*
 * Builds the ordered item list for the filter picker and maps ids back to filter and theme
 * resources. buildFilterList appends a head item, an "original" pass-through filter, one recommend
 * item per sorted filter theme, an optional Glitch Art group assembled in memory, one group per
 * database theme that still has camera-enabled filters, and finally a download item. The static
 * fields selectedIndex and freeFilterIds are rewritten during each build and read by other code,
 * so they reflect only the most recent list. findFilter turns filter id 0 into a fresh original
 * filter, and treats theme 58236 or 0 as the in-memory glitch group before it falls back to the
 * database.
 */
package com.elnenor.camera.filter;

import android.content.Context;
import android.graphics.Color;

import cn.garmevio.resource.BaseRes;

import com.elnenor.camera.R;
import com.elnenor.gl.filter.data.specialeffects.glitch.iml.GlitchData;
import com.elnenor.resource.FilterGroupRes;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.setting.SettingCache;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.resource.Type;

import java.util.ArrayList;

/**
 * fileName : FilterItemBuilder
 * des : 构建滤镜列表数据工具类
 */
public class FilterItemBuilder
{
    /**
     * Position of the original item in the last built list. buildFilterList sets it to 1, and
     * findOriginalItemIndex resets it to 0 when a list has no original item.
     */
    public static int selectedIndex = 0;

    /**
     * Ids, as strings, of limit-free filter themes whose id appears in the cached setting. The
     * list is cleared and refilled on every buildFilterList call.
     */
    public static ArrayList<String>  freeFilterIds = new ArrayList<String>();

    /**
     * The order of items fixes every index. For example, with 3 sorted themes, isFacu false and 2
     * surviving groups, the head is at 0, the original at 1, the themes at 2 to 4, the groups at 5
     * and 6, and the download item at 7. A true isFacu inserts the glitch group before the
     * database groups.
     */
    public static ArrayList<FilterAdapter.ItemInfo> buildFilterList(Context context, boolean isFacu)
    {
        ArrayList<FilterAdapter.ItemInfo> filterItems = new ArrayList<>();
        //Head
        filterItems.add(new FilterAdapter.HeadItemInfo());
        //Original
        FilterAdapter.ItemInfo info;
        info = new FilterAdapter.OriginalItemInfo();
        info.m_ex = createOriginalFilter(context);
        filterItems.add(info);
        // Only the head item comes before the original, so this always stores 1.
        selectedIndex = filterItems.size() - 1;

        ArrayList<ThemeRes> themeResArr = ThemeResDao.getSortedThemes(context, ResType.FILTER);
        // The membership check below is a substring test of the theme id text against this whole
        // stored value.
        String Title = SettingCache.getString(context, "res_filter_none_show_ids", "");

        freeFilterIds.clear();
        for(int i = 0; i < themeResArr.size(); ++i)
        {
            ThemeRes themeRes = themeResArr.get(i);
            info = new FilterAdapter.RecommendItemInfo();
            info.m_theme_res = themeRes;
            info.setData(new Object[]{themeRes.m_icon}, new String[]{themeRes.m_name}, themeRes, themeRes.m_tag_color);
            // m_unlock_type must be non-null here, because equals is called on it directly.
            if(themeRes.m_unlock_type.equals("limitFree")){
                if(Title .contains(themeRes.m_id+"")){
                    freeFilterIds.add(themeRes.m_id+"");
                }
            }
            // A theme of m_type 4 is shown as needing download, and every other type as normal.
            if (themeRes.m_type == 4)
            {
                info.mState = Type.State.Need_download;
            }
            else
            {
                info.mState = Type.State.Normal;
            }
            filterItems.add(info);
        }

        //Glitch Art 分组
        if (isFacu){
            // The glitch group is rebuilt in memory on each call and never read from the database.
            // The arrays get one slot more than the member count: slot 0 is the group header and
            // slots 1 to n are the members. With its six members, each array has length 7.
            FilterGroupRes groupRes = createGlitchGroup();
            int size = groupRes.m_group.size();
            int size2 = size + 1;
            int[] ids = new int[size2];
            Object[] logo = new Object[size2];
            String[] name = new String[size2];
            ids[0]=groupRes.m_id;
            logo[0] = R.drawable.diy_188;
            name[0] = "Glitch Art";
            for (int j=0;j<groupRes.m_group.size();j++){
                BaseRes sub = groupRes.m_group.get(j);
                name[j+1]  = sub.m_name;
                ids[j+1] = sub.m_id;
                logo[j+1] = sub.m_thumb;
            }
            FilterAdapter.ItemInfo mask = new FilterAdapter.ItemInfo();
            mask.m_uri = groupRes.m_id;
            // The header uses a fixed drawable, the fixed title "Glitch Art" and a fixed mask
            // colour, not values taken from groupRes.
            mask.setData(ids,logo,name,groupRes,Color.parseColor("#53d3ff"));
            filterItems.add(mask);

        }



        // Only themes whose filter ids all resolved reach this loop (see loadFilterGroups).
        ArrayList<FilterGroupRes> groupResArr = loadFilterGroups(context);
        for (int i = 0; i < groupResArr.size(); ++i) {
            FilterGroupRes groupRes = groupResArr.get(i);
            if(groupRes == null){
                continue;
            }
            // A null m_group gives size 0, so the copy loop does nothing and the group is dropped
            // by the empty check below.
            int size = groupRes.m_group !=null ? groupRes.m_group.size():0;
            int size2 = size + 1;
            ArrayList<FilterRes> newRes = new ArrayList<>();
            // j starts at 1, so j-1 indexes the member list. Only members flagged
            // m_isUpDateToCamera are kept.
            for (int j=1;j<size2;j++){
                FilterRes obj = groupRes.m_group.get(j-1);
                if (obj.m_isUpDateToCamera ){
                    newRes.add(obj);
                }
            }
            // A group with no camera-enabled member gets no item at all.
            if (newRes.size()==0){
                continue;
            }
            int size3 = newRes.size()+1;
            // The group's member list is replaced in place with the kept members, so any later
            // reader of this FilterGroupRes sees only camera-enabled filters.
            groupRes.m_group.clear();
            groupRes.m_group.addAll(newRes);
            int[] ids = new int[size3];
            Object[] logo = new Object[size3];
            String[] name = new String[size3];
            ids[0]=groupRes.m_id;
            logo[0] = groupRes.m_thumb;
            name[0] = groupRes.m_name;
            for (int j=0;j<newRes.size();j++){
                FilterRes sub = newRes.get(j);
                ids[j+1] = sub.m_id;
                logo[j+1] = sub.m_thumb;
                name[j+1]  = sub.m_name;
            }

            FilterAdapter.ItemInfo group = new FilterAdapter.ItemInfo();
            group.m_theme_res = groupRes.themeRes;
            group.m_uri = groupRes.m_id;
            group.setData(ids,logo,name,groupRes,groupRes.m_maskColor);
            // Only the item for the last entry of groupResArr has its separator line turned off.
            if(i == groupResArr.size()-1)
            {
                group.isDrawLine = false;
            }
            if (groupRes.m_type == 4)
            {
                group.mState = Type.State.Need_download;
            }
            else
            {
                group.mState = Type.State.Normal;
            }


            filterItems.add(group);
        }
        //Download
        filterItems.add(new FilterAdapter.DownloadItemInfo());
        return filterItems;
    }

    /**
     * Scans each item's m_uris for the given id and returns the m_theme_res of the first item that
     * holds it, cast to ThemeRes. It returns null for a null list or when nothing matches. The
     * glitch group item never has m_theme_res set, so a match there returns null.
     */
    public static ThemeRes findTheme(ArrayList<FilterAdapter.ItemInfo> items, int uri)
    {
        if(items == null) return  null;
        for(int i = 0; i < items.size(); ++i)
        {
            FilterAdapter.ItemInfo info = items.get(i);
            if(info.m_uris != null)
            {
                for(int j = 0; j < info.m_uris.length; ++j)
                {
                    if(uri == info.m_uris[j])
                    {
                        return (ThemeRes)info.m_theme_res;
                    }
                }
            }
        }
        return null;
    }

    /**
     * For items whose m_ex is a FilterGroupRes, the members are searched by m_id. An item whose
     * m_ex is a plain FilterRes matches only when uri is 0, and the first such item is returned;
     * in a built list that is the original item. It returns null for a null list or when there is
     * no match.
     */
    public static FilterRes findFilterById(ArrayList<FilterAdapter.ItemInfo> src, int uri)
    {
        if(src == null) return  null;
        for(int i = 0; i < src.size(); ++i)
        {
            FilterAdapter.ItemInfo info = src.get(i);
            Object ex = info.m_ex;
            if(ex != null)
            {
                if(ex instanceof FilterGroupRes)
                {
                    FilterGroupRes group = (FilterGroupRes)ex;
                    ArrayList<FilterRes> subItems = group.m_group;
                    for(int j = 0; subItems != null && j < subItems.size(); ++j)
                    {
                        if(subItems.get(j).m_id == uri)
                        {
                            return subItems.get(j);
                        }
                    }
                }
                else if(ex instanceof FilterRes)
                {
                    if(uri == 0)
                    {
                        FilterRes res = (FilterRes)ex;
                        return res;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each call returns a new instance with id 0, full alpha and a single filter data entry that
     * uses the original_filter drawable with params {1, 100}. Callers can change the result
     * without affecting other callers.
     */
    public static FilterRes createOriginalFilter(Context context)
    {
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
        res.m_datas[0].m_res = R.drawable.original_filter;
        res.m_datas[0].m_isSkipFace = false;
        res.m_datas[0].m_params = new int[2];
        res.m_datas[0].m_params[0] = 1;
        res.m_datas[0].m_params[1] = 100;
        return res;
    }







//************************************************************************************************************
    //滤镜部分
    //************************************************************************************************************
    public static ArrayList<FilterGroupRes> loadFilterGroups(Context context) {
        // Uses the unsorted theme query. A theme becomes a group only when queryByIdsChecked
        // returns exactly as many filters as the theme lists ids. For example, a theme with 5 ids
        // and 4 found filters is dropped entirely.
        ArrayList<FilterGroupRes> filterGroups = new ArrayList<>();

        ArrayList<ThemeRes> themeResArr = ThemeResDao.getThemesByType(context, ResType.FILTER);
        for (int i = 0; i < themeResArr.size(); ++i)
        {
            ThemeRes themeRes = themeResArr.get(i);
            if(themeRes.m_filterIDArr != null && themeRes.m_filterIDArr.length > 0)
            {
                ArrayList<FilterRes> items = FilterResDao.queryByIdsChecked(context, themeRes.m_filterIDArr, true);
                if(items.size() == themeRes.m_filterIDArr.length)
                {
                    FilterGroupRes groupRes = new FilterGroupRes();
                    groupRes.m_id = themeRes.m_id;
                    groupRes.m_name = themeRes.m_name;
                    groupRes.m_thumb = themeRes.m_icon;
                    groupRes.m_maskColor = themeRes.m_tag_color;
                    groupRes.m_group = items;
                    groupRes.themeRes =themeRes;
                    filterGroups.add(groupRes);
                }
            }
        }
        return filterGroups;
    }
    public static FilterRes findFilter(
            Context context,
            int themeId,
            int filterId)
    {
        // Filter id 0 returns a new original filter whatever themeId is.
        if(filterId == 0)
        {
            return createOriginalFilter(context);
        }
        else
        {
            // For theme 58236 or 0, the in-memory glitch members are searched first, and a miss
            // falls through to the database. For example, themeId 0 with filterId 1000003 returns
            // the glitch member, while any other themeId with the same filterId goes straight to
            // FilterResDao.
            if (themeId  == 58236||themeId==0) {
                FilterGroupRes groupRes = createGlitchGroup();
                for (int i=0;i<groupRes.m_group.size();i++){
                    if (filterId == groupRes.m_group.get(i).m_id ){
                        return groupRes.m_group.get(i);
                    }
                }
            }
            return FilterResDao.getById(context, filterId);
        }

    }
    /**
     * 获取滤镜数据集合中原图的 position
     * */
    public static int findOriginalItemIndex(ArrayList<FilterAdapter.ItemInfo> src){
        // Returns 0 without touching selectedIndex when the list is null or empty. Otherwise it
        // returns the index of the first OriginalItemInfo. When the list has no original item, it
        // resets selectedIndex to 0 and returns 0.
        int position =0;
        if (src == null||src.size()==0){
            return position;
        }
        for (int i=0;i<src.size();i++){
            if (src.get(i) instanceof FilterAdapter.OriginalItemInfo){
                position=i;
                return position;
            }
        }
        selectedIndex=0;
        return position;
    }




    /**
     * Builds six members, all with themeId 58236, in list order 1000006, then 1000001 to 1000005.
     * The first has mFilterType 2 and carries no GlitchData and no m_datas. Each of the others has
     * mFilterType 1, a GlitchData with a glitch type, and one filter data entry with params {1,
     * 100}. Types 1, 3, 4 and 5 also get an animation timestamp; type 6 gets none.
     */
    private static FilterGroupRes createGlitchGroup() {
        FilterGroupRes filterGroupRes = new FilterGroupRes();
        filterGroupRes.m_id =58236;
        filterGroupRes.m_tjId =1354921378;
        filterGroupRes.m_group = new ArrayList();
        FilterRes res = new FilterRes();
        res.mFilterType = 2;
        res.m_id = 1000006;
        res.m_name = "漫画";
        res.m_thumb = R.drawable.diy_186;
        res.m_type = 1;
        res.m_tjId = 1352722985;
        res.themeId=58236;
        res.m_filterAlpha = 100;
        res.m_isHasvignette=false;
        res.m_isSkipFace = false;

        filterGroupRes.m_group.add(res);
        FilterRes res2 = new FilterRes();
        res2.mFilterType = 1;
        res2.m_id = 1000001;
        res2.m_name = "动感";
        res2.themeId=58236;
        GlitchData data  = new GlitchData();
        data.setGlitchType(1);
        data.setAnimTimeStamp(2190);
        res2.mSpecialEffectData =data;
        res2.m_thumb = R.drawable.diy_183;
        res2.m_tjId = 1352721373;
        res2.m_type = 1;
        res2.m_filterAlpha = 100;
        res2.m_isHasvignette = false;
        res2.m_isSkipFace = false;
        res2.m_datas = new FilterRes.FilterData[1];
        res2.m_datas[0] = new FilterRes.FilterData();
        res2.m_datas[0].m_res = R.drawable.despeckle_1;
        res2.m_datas[0].m_isSkipFace = false;
        res2.m_datas[0].m_params = new int[2];
        res2.m_datas[0].m_params[0] = 1;
        res2.m_datas[0].m_params[1] = 100;
        filterGroupRes.m_group.add(res2);

        FilterRes res3 = new FilterRes();
        res3.mFilterType = 1;
        res3.m_id = 1000002;
        res3.m_name = "VHS晃动";
        res3.themeId=58236;
        GlitchData data1  = new GlitchData();
        data1.setGlitchType(3);
        data1.setAnimTimeStamp(4680);
        res3.mSpecialEffectData =data1;
        res3.m_thumb = R.drawable.diy_184;
        res3.m_tjId = 1352721374;
        res3.m_type = 1;
        res3.m_filterAlpha = 100;
        res3.m_isHasvignette = false;
        res3.m_isSkipFace = false;
        res3.m_datas = new FilterRes.FilterData[1];
        res3.m_datas[0] = new FilterRes.FilterData();
        res3.m_datas[0].m_res = R.drawable.despeckle_3;
        res3.m_datas[0].m_isSkipFace = false;
        res3.m_datas[0].m_params = new int[2];
        res3.m_datas[0].m_params[0] = 1;
        res3.m_datas[0].m_params[1] = 100;
        filterGroupRes.m_group.add(res3);

        FilterRes res4 = new FilterRes();
        res4.mFilterType = 1;
        res4.m_id = 1000003;
        res4.m_name = "线性故障";
        res4.themeId=58236;
        GlitchData data2  = new GlitchData();
        data2.setGlitchType(4);
        data2.setAnimTimeStamp(94);
        res4.mSpecialEffectData =data2;
        res4.m_thumb = R.drawable.diy_191;
        res4.m_tjId = 1352721375;
        res4.m_type = 1;
        res4.m_filterAlpha = 100;
        res4.m_isHasvignette = false;
        res4.m_isSkipFace = false;
        res4.m_datas = new FilterRes.FilterData[1];
        res4.m_datas[0] = new FilterRes.FilterData();
        res4.m_datas[0].m_res = R.drawable.despeckle_2;
        res4.m_datas[0].m_isSkipFace = false;
        res4.m_datas[0].m_params = new int[2];
        res4.m_datas[0].m_params[0] = 1;
        res4.m_datas[0].m_params[1] = 100;
        filterGroupRes.m_group.add(res4);

        FilterRes res5 = new FilterRes();
        res5.mFilterType = 1;
        res5.m_id = 1000004;
        res5.m_name = "录像带";
        res5.themeId=58236;
        GlitchData data3  = new GlitchData();
        data3.setGlitchType(5);
        data3.setAnimTimeStamp(5160);
        res5.mSpecialEffectData =data3;
        res5.m_thumb = R.drawable.diy_187;
        res5.m_tjId = 1352721376;
        res5.m_type = 1;
        res5.m_filterAlpha = 100;
        res5.m_isHasvignette = false;
        res5.m_isSkipFace = false;
        res5.m_datas = new FilterRes.FilterData[1];
        res5.m_datas[0] = new FilterRes.FilterData();
        res5.m_datas[0].m_res = R.drawable.video;
        res5.m_datas[0].m_isSkipFace = false;
        res5.m_datas[0].m_params = new int[2];
        res5.m_datas[0].m_params[0] = 1;
        res5.m_datas[0].m_params[1] = 100;
        filterGroupRes.m_group.add(res5);


        FilterRes res6 = new FilterRes();
        res6.mFilterType = 1;
        res6.m_id = 1000005;
        res6.m_name = "四面镜";
        res6.themeId=58236;
        GlitchData data4  = new GlitchData();
        data4.setGlitchType(6);
        res6.mSpecialEffectData =data4;
        res6.m_thumb = R.drawable.diy_189;
        res6.m_tjId = 1352721377;
        res6.m_type = 1;
        res6.m_filterAlpha = 100;
        res6.m_isHasBlur =false;
        res6.m_isSkipFace = false;
        res6.m_datas = new FilterRes.FilterData[1];
        res6.m_datas[0] = new FilterRes.FilterData();
        res6.m_datas[0].m_res = R.drawable.despeckle_0;
        res6.m_datas[0].m_isSkipFace = false;
        res6.m_datas[0].m_params = new int[2];
        res6.m_datas[0].m_params[0] = 1;
        res6.m_datas[0].m_params[1] = 100;
        filterGroupRes.m_group.add(res6);
        return filterGroupRes;
    }
}

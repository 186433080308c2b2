/*
 * Builds the item list for the light-effect picker and gathers light-effect resources.
 * buildLightEffectItems appends an original item, one recommend item per sorted light-effect
 * theme, one group item per theme whose effects all resolved (through loadLightEffectGroups), and
 * a download item. It also clears and refills the shared FilterListHelper.limitFreeIds.
 * collectLightEffects either reads the groups of an already built list or, when given null,
 * queries every light-effect theme directly.
 */
package com.elnenor.camera.filter;

import android.content.Context;

import cn.garmevio.resource.BaseRes;

import com.elnenor.camera.R;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.pay.PayApiCore;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.LightEffectDao;
import com.elnenor.resource.LightEffectGroupRes;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceManager;
import com.elnenor.resource.ResourceUtils;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;

import java.util.ArrayList;

/**
 * fileName : LightEffectItemBuilder
 * des : 构建光效列表数据工具类
 */
public class LightEffectItemBuilder
{
    //************************************************************************************************************
    //光效部分
    //************************************************************************************************************
    public static ArrayList<LightEffectGroupRes> loadLightEffectGroups(Context context)
    {
        // The whole load holds ResourceManager.dbLock, so other code that synchronizes on the same
        // lock cannot run alongside these theme and effect queries.
        synchronized (ResourceManager.dbLock)
        {
            ArrayList<LightEffectGroupRes> groupResArr = new ArrayList<>();
            ArrayList<BaseRes> cache = new ArrayList<>();
            ArrayList<ThemeRes> themeResArr = ThemeResDao.getThemesByType(context, ResType.LIGHT_EFFECT);
            for (int i = 0; i < themeResArr.size(); ++i)
            {
                ThemeRes themeRes = themeResArr.get(i);
                if (themeRes.m_light_effectIDArr != null && themeRes.m_light_effectIDArr.length > 0)
                {
                    ResourceUtils.filterByIds(cache, themeRes.m_light_effectIDArr);
                    ArrayList<LightEffectRes> items = LightEffectDao.queryByIds(context, themeRes.m_light_effectIDArr, true);
                    // This uses the same all-or-nothing rule as the filter groups: a theme whose
                    // ids do not all resolve produces no group.
                    if (items.size() == themeRes.m_light_effectIDArr.length)
                    {
                        LightEffectGroupRes groupRes = new LightEffectGroupRes();
                        groupRes.m_id = themeRes.m_id;
                        groupRes.m_name = themeRes.m_name;
                        groupRes.m_thumb = themeRes.m_icon;
                        groupRes.m_maskColor = themeRes.m_tag_color;
                        groupRes.m_group = items;
                        groupRes.themeRes = themeRes;
                        groupResArr.add(groupRes);
                    }
                }
            }
            return groupResArr;
        }
    }

    /**
     * There is no head item here, so the original item sits at index 0, unlike the filter list,
     * where it sits at index 1.
     */
    public static ArrayList<FilterAdapter.ItemInfo> buildLightEffectItems(Context context)
    {
        ArrayList<FilterAdapter.ItemInfo> effectItems = new ArrayList<>();
        FilterAdapter.ItemInfo info;
        {
            //Original
            info = new FilterAdapter.OriginalItemInfo();

            // The original filter is built inline with the same values that
            // FilterItemBuilder.createOriginalFilter uses, with m_isHasBlur also set to false.
            FilterRes res = new FilterRes();
            res.m_id = 0;
            res.m_name = context.getResources().getString(R.string.original);
            res.m_thumb = null;
            res.m_tjId = 0;
            res.m_type = 1;
            res.m_filterType = 1;
            res.m_isUpDateToCamera = true;
            res.m_filterAlpha = 100;
            res.m_isHasBlur = false;
            res.m_isHasvignette = false;
            res.m_isSkipFace = false;
            res.m_datas = new FilterRes.FilterData[1];
            res.m_datas[0] = new FilterRes.FilterData();
            res.m_datas[0].m_res = R.drawable.original_filter;
            res.m_datas[0].m_isSkipFace = false;
            res.m_datas[0].m_params = new int[2];
            res.m_datas[0].m_params[0] = 1;
            res.m_datas[0].m_params[1] = 100;
            info.m_ex = res;


            effectItems.add(info);
        }

        ArrayList<ThemeRes> themeResArr = ThemeResDao.getSortedThemes(context, ResType.LIGHT_EFFECT);
        // The shared limit-free list is cleared before the loop. A theme id is added only when the
        // theme's unlock type is "limitFree" and PayApiCore.isResFilterVisible returns true for
        // that id.
        FilterListHelper.limitFreeIds.clear();
        for(int i = 0; i < themeResArr.size(); ++i)
        {
            ThemeRes themeRes = themeResArr.get(i);
            FilterAdapter.RecommendItemInfo RI = new FilterAdapter.RecommendItemInfo();
            RI.themeRes = themeRes;
            // A recommend item carries only its theme's id as its single res id, and the theme
            // itself as m_ex.
            RI.setResIds(new int[]{themeRes.m_id});
            RI.setLogo(new Object[]{themeRes.m_icon}, new String[]{themeRes.m_name}, themeRes.m_tag_color);
            RI.m_ex = themeRes;
            if(themeRes.m_unlock_type.equals("limitFree")){
                if(PayApiCore.isResFilterVisible(context, themeRes.m_id+"")){
                    FilterListHelper.limitFreeIds.add(themeRes.m_id+"");
                }
            }

            // A theme of m_type 4 gets m_style 1, and every other type gets m_style 0.
            if (themeRes.m_type == 4)
            {
                RI.m_style = 1;
            }
            else
            {
                RI.m_style = 0;
            }
            effectItems.add(RI);
        }

        ArrayList<LightEffectGroupRes> groupResArr = loadLightEffectGroups(context);
        for (int i = 0; i < groupResArr.size(); ++i) {
            LightEffectGroupRes groupRes = groupResArr.get(i);
            if(groupRes == null){
                continue;
            }
            // len is the member count plus one header slot. A null m_group gives len 1, with only
            // the header filled. For example, 3 effects give len 4, and slots 1 to 3 take members
            // 0 to 2.
            int len = groupRes.m_group != null ? (groupRes.m_group.size() + 1) : 1;
            int[] resIds = new int[len];
            Object[] logo = new Object[len];
            String[] name = new String[len];
            resIds[0] = groupRes.m_id;
            logo[0] = groupRes.m_thumb;
            name[0] = groupRes.m_name;
            if(groupRes.m_group != null)
            {
                for(int j = 1; j < len; ++j)
                {
                    LightEffectRes light_res = groupRes.m_group.get(j - 1);
                    resIds[j] = light_res.m_id;
                    logo[j] = light_res.m_thumb;
                    name[j] = light_res.m_name;
                }
            }

            FilterAdapter.ItemInfo group = new FilterAdapter.ItemInfo();
            group.themeRes = groupRes.themeRes;
            group.m_uri = groupRes.m_id;
            group.setData(resIds,logo,name, groupRes, groupRes.m_maskColor);
            // No groups are skipped in this loop except null entries, so the last loaded group is
            // the one drawn without a separator line.
            if(i == groupResArr.size()-1)
            {
                group.isDrawLine = false;
            }
            if (groupRes.m_type == 4)
            {
                group.m_style = 1;
            }
            else
            {
                group.m_style = 0;
            }

            effectItems.add(group);
        }

        //Download
        effectItems.add(new FilterAdapter.DownloadItemInfo());

        return effectItems;
    }

    /**
     * With a list, it collects the members of every item whose m_ex is a LightEffectGroupRes and
     * keeps only those whose m_unlock is null or "free". With null, it queries each light-effect
     * theme directly without dbLock and without the all-ids-found rule. It then drops only effects
     * unlocked by "5star" or "share_weixin", so other unlock values survive in this path but not
     * in the list path.
     */
    public static ArrayList<LightEffectRes> collectLightEffects(ArrayList<FilterAdapter.ItemInfo> data, Context context)
    {
        ArrayList<LightEffectRes> newRes = new ArrayList<>();
        if (data!=null) {
            for (int i = 0; i < data.size(); i++) {
                FilterAdapter.ItemInfo group = data.get(i);
                if (group.m_ex != null && group.m_ex instanceof LightEffectGroupRes) {
                    LightEffectGroupRes lightEffectGroupRes = (LightEffectGroupRes) group.m_ex;

                    ArrayList<LightEffectRes> effects = lightEffectGroupRes.m_group;
                    if (effects != null && effects.size() > 0) {
                        for (int j = 0; j < effects.size(); j++) {
                            LightEffectRes lightEffectRes = effects.get(j);
                            String unlock = lightEffectRes.m_unlock;
                            if (unlock == null || unlock.equals("free")) {
                                newRes.add(lightEffectRes);
                            }
                        }
                    }
                }
            }
        }else {
            ArrayList<BaseRes> cache = new ArrayList<>();
            ArrayList<ThemeRes> themeResArr = ThemeResDao.getThemesByType(context, ResType.LIGHT_EFFECT);
            for (int i = 0; i < themeResArr.size(); ++i)
            {
                ThemeRes themeRes = themeResArr.get(i);
                if (themeRes.m_light_effectIDArr != null && themeRes.m_light_effectIDArr.length > 0)
                {
                    ResourceUtils.filterByIds(cache, themeRes.m_light_effectIDArr);
                    ArrayList<LightEffectRes> items = LightEffectDao.queryByIds(context, themeRes.m_light_effectIDArr, true);
                    newRes.addAll(items);

                    for (int j=0;j<items.size();j++){
                        LightEffectRes keyRes = items.get(j);
                        String unlock = keyRes.m_unlock;
                        if (unlock !=null && (unlock.equals("5star") ||unlock.equals("share_weixin"))){
                            // The removal acts on newRes while the loop walks items, which is a
                            // separate list, so the index j stays valid.
                            newRes.remove(keyRes);
                        }
                    }
                }

            }
        }
        return newRes;
    }
}

/*
 * Builds the light-effect picker list and the light-effect resource lists behind it, all read from
 * theme records of type LIGHT_EFFECT. GetLightEffectItemRes sets the display order: a built-in
 * original item, then one recommend item per theme group record, then one grouped item per
 * complete theme from GetLightEffectGroupResArr, and finally a download entry. getDbRes flattens
 * the same themes into their individual effects, dropping those whose unlock string is one of two
 * special values.
 */
package com.elnenor.camera.resItemMrg;

import android.content.Context;

import com.elnenor.camera.recyclerView.FilterAdapter.DownloadItemInfo;
import com.elnenor.camera.recyclerView.FilterAdapter.ItemInfo;
import com.elnenor.camera.recyclerView.FilterAdapter.OriginalItemInfo;
import com.elnenor.camera.recyclerView.FilterAdapter.RecommendItemInfo;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.BaseResMgr;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.LightEffectGroupRes;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.LightEffectResMgr;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceMgr;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResMgr;

import java.util.ArrayList;

public class LightEffectItemMrg {

    /**
     * The original item is always first and the download item always last, so with no light-effect
     * themes at all the list still holds exactly these two entries.
     */
    public static ArrayList<ItemInfo> GetLightEffectItemRes(Context context) {
        ArrayList<ItemInfo> out = new ArrayList<ItemInfo>();

        // The original item carries a FilterRes built here in code rather than read from the
        // database, with id 0, alpha 100 and a single FilterData pointing at a bundled drawable.
        ItemInfo tempInfo = new OriginalItemInfo();
        FilterRes filterRes = new FilterRes();
        filterRes.m_id = 0;
        filterRes.m_name = "Orginal";
        filterRes.m_thumb = null;
        filterRes.m_tjId = 0;
        filterRes.m_type = 1;
        filterRes.m_filterType = 1;
        filterRes.m_isUpDateToCamera = true;
        filterRes.m_filterAlpha = 100;
        filterRes.m_isHasBlur = false;
        filterRes.m_isHasvignette = false;
        filterRes.m_isSkipFace = false;
        filterRes.m_datas = new FilterRes.FilterData[1];
        filterRes.m_datas[0] = new FilterRes.FilterData();
        filterRes.m_datas[0].m_res = R.drawable.ic_filter_original_color_mask;
        filterRes.m_datas[0].m_isSkipFace = false;
        filterRes.m_datas[0].m_params = new int[2];
        filterRes.m_datas[0].m_params[0] = 1;
        filterRes.m_datas[0].m_params[1] = 100;
        tempInfo.m_ex = filterRes;
        out.add(tempInfo);

        // Each recommend item wraps one theme as single-element id, logo and name arrays, and the
        // ThemeRes itself is kept in m_ex for later use.
        ArrayList<ThemeRes> themeRess = ThemeResMgr.GetDbGroupResArr(context, ResType.LIGHT_EFFECT);
        for(int i = 0; i < themeRess.size(); i++) {
            ThemeRes res = themeRess.get(i);
            int[] uris = new int[1];
            Object[] logos = new Object[1];
            String[] names = new String[1];
            uris[0] = res.m_id;
            logos[0] = res.m_icon;
            names[0] = res.m_name;

            RecommendItemInfo tempInfo1 = new RecommendItemInfo();
            tempInfo1.setResIds(uris);
            tempInfo1.setLogo(logos, names, res.m_tag_color);
            tempInfo1.m_ex = res;
            // An m_type of 4 gives the download style; every other value, including ones not
            // listed here, falls through to NORMAL.
            switch (res.m_type) {
                case 4:
                    tempInfo1.m_style = ItemInfo.Style.NEED_DOWNLOAD;
                    break;
                default:
                    tempInfo1.m_style = ItemInfo.Style.NORMAL;
                    break;
            }
            out.add(tempInfo1);
        }

        ArrayList<LightEffectGroupRes> resArr = GetLightEffectGroupResArr(context);
        for (int i = 0, size = resArr.size(); i < size; i++) {
            LightEffectGroupRes res = resArr.get(i);
            if(res == null)
                continue;

            // Slot 0 holds the group itself and later slots hold its member effects, so a group
            // with three effects yields arrays of length 4, with member j-1 stored at index j.
            int len = 1;
            if(res.m_group != null)
                len += res.m_group.size();

            int[] uris = new int[len];
            Object[] logos = new Object[len];
            String[] names = new String[len];
            uris[0] = res.m_id;
            logos[0] = res.m_thumb;
            names[0] = res.m_name;

            if(res.m_group != null) {
                for(int j = 1; j < len; j++) {
                    LightEffectRes temp = res.m_group.get(j - 1);
                    uris[j] = temp.m_id;
                    logos[j] = temp.m_thumb;
                    names[j] = temp.m_name;
                }
            }

            ItemInfo tempInfo1 = new ItemInfo();
            tempInfo1.m_uri = res.m_id;
            tempInfo1.setData(uris, logos, names, res, res.m_maskColor);
            // The item at the final index of resArr has its divider line turned off.
            if(i == resArr.size() - 1)
                tempInfo1.isDrawLine = false;

            switch (res.m_type) {
                case 4:
                    tempInfo1.m_style = ItemInfo.Style.NEED_DOWNLOAD;
                    break;
                default:
                    tempInfo1.m_style = ItemInfo.Style.NORMAL;
                    break;
            }
            out.add(tempInfo1);
        }

        tempInfo = new DownloadItemInfo();
        out.add(tempInfo);
        return out;
    }

    /**
     * The whole lookup runs while holding ResourceMgr.DATABASE_THREAD_LOCK, so the theme read and
     * every per-theme effect read happen inside one locked block.
     */
    public static ArrayList<LightEffectGroupRes> GetLightEffectGroupResArr(Context context) {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
            ArrayList<LightEffectGroupRes> out = new ArrayList<LightEffectGroupRes>();
            ArrayList<LightEffectRes> orgArr = new ArrayList<LightEffectRes>();
            ArrayList<ThemeRes> resArr = ThemeResMgr.GetDbResArr(context, ResType.LIGHT_EFFECT);
            for (int i = 0, len = resArr.size(); i < len; i++) {
                ThemeRes temp = resArr.get(i);
                // Themes with a null or empty effect id array produce no group.
                if (temp.m_light_effectIDArr == null || temp.m_light_effectIDArr.length <= 0)
                    continue;

                BaseResMgr.DeleteItems(orgArr, temp.m_light_effectIDArr);

                ArrayList<LightEffectRes> tempArr = LightEffectResMgr.GetLightEffectArr(context, temp.m_light_effectIDArr, true);
                // A theme becomes a group only when every id resolved: ids {11, 12, 13} with only
                // two effects returned give 2 != 3, and that theme is left out entirely.
                if (tempArr.size() == temp.m_light_effectIDArr.length) {
                    LightEffectGroupRes group = new LightEffectGroupRes();
                    group.m_id = temp.m_id;
                    group.m_name = temp.m_name;
                    group.m_thumb = temp.m_icon;
                    // The group reuses the theme's id, name, icon and tag color, so the grouped
                    // item shows the theme's own look.
                    group.m_maskColor = temp.m_tag_color;
                    group.m_group = tempArr;
                    out.add(group);
                }
            }
            return out;
        }
    }

    /**
     * Unlike GetLightEffectGroupResArr, this keeps effects from themes where only some ids
     * resolved, since the fetched list is added without a size check.
     */
    public static ArrayList<LightEffectRes> getDbRes(Context context) {
        ArrayList<LightEffectRes> outArr = new ArrayList<LightEffectRes>();


        ArrayList<LightEffectRes> orgArr = new ArrayList<LightEffectRes>();
        ArrayList<ThemeRes> resArr = ThemeResMgr.GetDbResArr(context, ResType.LIGHT_EFFECT);
        for(int i = 0, len = resArr.size(); i < len; i++) {
            ThemeRes temp = resArr.get(i);
            if(temp.m_light_effectIDArr == null || temp.m_light_effectIDArr.length <= 0)
                continue;
            BaseResMgr.DeleteItems(orgArr, temp.m_light_effectIDArr);
            ArrayList<LightEffectRes> tempArr = LightEffectResMgr.GetLightEffectArr(context, temp.m_light_effectIDArr, true);

            // All fetched effects are added first and matching ones removed afterwards;
            // ArrayList.remove drops the first element equal to res, so an effect shared by two
            // themes is added and removed once per theme.
            outArr.addAll(tempArr);

            for(int j = 0; j < tempArr.size(); j++){
                LightEffectRes res = tempArr.get(j);
                // A null unlock string keeps the effect in the result.
                String unLockStr = res.m_unlock;
                if(unLockStr!=null){
                    //去除需要评分或微信分享解锁的资源
                    if(unLockStr.equals("5star") || unLockStr.equals("share_weixin")){
                        outArr.remove(res);
                    }
                }
            }
        }
        return outArr;
    }

}

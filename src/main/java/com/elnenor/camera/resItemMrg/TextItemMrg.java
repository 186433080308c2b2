/*
 * Builds the text picker list and the text resource lists behind it, all read from theme records
 * of type TEXT. GetTextItemRes sets the display order: one recommend item per theme group record,
 * then one grouped item per complete theme from GetTextGroupResArr, and finally a download entry.
 * getDbRes flattens the same themes into their individual text resources, dropping those whose
 * unlock string is one of two special values.
 */
package com.elnenor.camera.resItemMrg;

import android.content.Context;

import com.elnenor.camera.recyclerView.FilterAdapter.DownloadItemInfo;
import com.elnenor.camera.recyclerView.FilterAdapter.ItemInfo;
import com.elnenor.camera.recyclerView.FilterAdapter.RecommendItemInfo;
import com.elnenor.resource.BaseResMgr;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceMgr;
import com.elnenor.resource.TextGroupRes;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResMgr;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResMgr;

import java.util.ArrayList;

public class TextItemMrg {

    /**
     * The download item is always added last, so with no text themes the result holds just that
     * one entry; unlike the light-effect list there is no original item.
     */
    public static ArrayList<ItemInfo> GetTextItemRes(Context context) {
        ArrayList<ItemInfo> out = new ArrayList<ItemInfo>();

        // Each recommend item wraps one theme as single-element id, logo and name arrays, with the
        // ThemeRes kept in m_ex.
        ArrayList<ThemeRes> themeRess = ThemeResMgr.GetDbGroupResArr(context, ResType.TEXT);
        for(int i = 0; i < themeRess.size(); i++) {
            ThemeRes res = themeRess.get(i);
            int[] uris = new int[1];
            Object[] logos = new Object[1];
            String[] names = new String[1];
            uris[0] = res.m_id;
            logos[0] = res.m_icon;
            names[0] = res.m_name;

            RecommendItemInfo tempInfo = new RecommendItemInfo();
            tempInfo.setResIds(uris);
            tempInfo.setLogo(logos, names, res.m_tag_color);
            tempInfo.m_ex = res;
            // An m_type of 4 gives the download style; any other value gives NORMAL.
            switch (res.m_type) {
                case 4:
                    tempInfo.m_style = ItemInfo.Style.NEED_DOWNLOAD;
                    break;
                default:
                    tempInfo.m_style = ItemInfo.Style.NORMAL;
                    break;
            }
            out.add(tempInfo);
        }

        ArrayList<TextGroupRes> resArr = GetTextGroupResArr(context);
        for (int i = 0, size = resArr.size(); i < size; i++) {
            TextGroupRes res = resArr.get(i);
            if(res == null)
                continue;

            // Slot 0 is the group itself and slots 1 onward are its text resources, so a group of
            // two texts gives arrays of length 3.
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
                    TextRes temp = res.m_group.get(j - 1);
                    uris[j] = temp.m_id;
                    logos[j] = temp.m_thumb;
                    names[j] = temp.m_name;
                }
            }

            ItemInfo tempInfo = new ItemInfo();
            tempInfo.m_uri = res.m_id;
            tempInfo.setData(uris, logos, names, res, res.m_maskColor);
            // The item at the final index of resArr has its divider line turned off.
            if(i == resArr.size() - 1)
                tempInfo.isDrawLine = false;

            switch (res.m_type) {
                case 4:
                    tempInfo.m_style = ItemInfo.Style.NEED_DOWNLOAD;
                    break;
                default:
                    tempInfo.m_style = ItemInfo.Style.NORMAL;
                    break;
            }
            out.add(tempInfo);
        }

        DownloadItemInfo tempInfo = new DownloadItemInfo();
        out.add(tempInfo);
        return out;
    }

    /**
     * Runs while holding ResourceMgr.DATABASE_THREAD_LOCK, so the theme read and the per-theme
     * text reads happen inside one locked block.
     */
    public static ArrayList<TextGroupRes> GetTextGroupResArr(Context context) {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
            ArrayList<TextGroupRes> out = new ArrayList<TextGroupRes>();
            ArrayList<TextRes> orgArr = new ArrayList<TextRes>();
            ArrayList<ThemeRes> resArr = ThemeResMgr.GetDbResArr(context, ResType.TEXT);
            for (int i = 0, len = resArr.size(); i < len; i++) {
                ThemeRes temp = resArr.get(i);
                // Themes with a null or empty text id array produce no group.
                if (temp.m_textIDArr == null || temp.m_textIDArr.length <= 0)
                    continue;

                BaseResMgr.DeleteItems(orgArr, temp.m_textIDArr);

                ArrayList<TextRes> tempArr = TextResMgr.GetTextArr(context, temp.m_textIDArr);
                // Only fully resolved themes become groups: four ids with three texts returned
                // gives 3 != 4, and the theme is skipped.
                if (tempArr.size() == temp.m_textIDArr.length) {
                    TextGroupRes group = new TextGroupRes();
                    group.m_id = temp.m_id;
                    group.m_name = temp.m_name;
                    group.m_thumb = temp.m_icon;
                    group.m_maskColor = temp.m_tag_color;
                    group.m_group = tempArr;
                    out.add(group);
                }
            }
            return out;
        }
    }

    /**
     * Keeps texts from every theme with ids, including themes where only some ids resolved, since
     * no size check is made here.
     */
    public static ArrayList<TextRes> getDbRes(Context context) {
        ArrayList<TextRes> outArr = new ArrayList<TextRes>();


        ArrayList<TextRes> orgArr = new ArrayList<TextRes>();
        ArrayList<ThemeRes> resArr = ThemeResMgr.GetDbResArr(context, ResType.TEXT);
        for(int i = 0, len = resArr.size(); i < len; i++) {
            ThemeRes temp = resArr.get(i);
            if(temp.m_textIDArr == null || temp.m_textIDArr.length <= 0)
                continue;
            BaseResMgr.DeleteItems(orgArr, temp.m_textIDArr);
            ArrayList<TextRes> tempArr = TextResMgr.GetTextArr(context, temp.m_textIDArr);

            // Texts are added first and then removed by equals; ArrayList.remove drops only the
            // first equal element per call.
            outArr.addAll(tempArr);

            for(int j = 0; j < tempArr.size(); j++){
                TextRes res = tempArr.get(j);
                // A null unlock string keeps the text.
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

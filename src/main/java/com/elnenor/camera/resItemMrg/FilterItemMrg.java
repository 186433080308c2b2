/*
 * Assembles the rows of a FilterAdapter picker, and the filter lists behind them, from the theme
 * and filter stores. GetFilterRes emits, in order, an optional head item, an OriginalItemInfo
 * backed by a FilterRes built in code, one recommend item per theme from
 * ThemeResMgr.GetDbGroupResArr, one item per group from GetFilterGroupResArr, and a closing
 * download item. GetFilterGroupResArr turns each theme whose filter IDs all resolve into a
 * FilterGroupRes. getDbRes flattens the same themes into one filter list minus filters with either
 * of two unlock values.
 */
package com.elnenor.camera.resItemMrg;

import android.content.Context;

import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.BaseResMgr;
import com.elnenor.resource.FilterGroupRes;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResMgr;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResMgr;

import java.util.ArrayList;

public class FilterItemMrg {

    /**
     * isNeedBlurDark puts the head item first; openFromCamera limits each group to filters flagged
     * m_isUpDateToCamera and drops groups left empty.
     */
    public static ArrayList<FilterAdapter.ItemInfo> GetFilterRes(Context context, boolean openFromCamera, boolean isNeedBlurDark) {
        ArrayList<FilterAdapter.ItemInfo> out = new ArrayList<>();

        if (isNeedBlurDark) {
            FilterAdapter.ItemInfo tempInfo = new FilterAdapter.HeadItemInfo();
            out.add(tempInfo);
        }
        // The OriginalItemInfo carries a FilterRes built in place with id 0 and a single
        // FilterData entry, rather than one loaded from storage.
        FilterAdapter.ItemInfo tempInfo = new FilterAdapter.OriginalItemInfo();
        //原图
        FilterRes filterRes = new FilterRes();
        filterRes.m_id = 0;
        filterRes.m_name = "原图";
        filterRes.m_thumb = null;
        filterRes.m_tjId = 0;
        filterRes.m_type = 1;
        filterRes.m_filterType = 1;
        filterRes.m_isUpDateToCamera = true;//上传到直拍
        filterRes.m_filterAlpha = 100;//透明度
        filterRes.m_isHasvignette = false;//暗角
        filterRes.m_isSkipFace = false;//跳过人脸识别
        filterRes.m_datas = new FilterRes.FilterData[1];
        filterRes.m_datas[0] = new FilterRes.FilterData();
        filterRes.m_datas[0].m_res = R.drawable.ic_filter_original_color_mask;
        filterRes.m_datas[0].m_isSkipFace = false;
        filterRes.m_datas[0].m_params = new int[2];
        filterRes.m_datas[0].m_params[0] = 1;
        filterRes.m_datas[0].m_params[1] = 100;
        tempInfo.m_ex = filterRes;
        out.add(tempInfo);

        // Each theme becomes a RecommendItemInfo whose id, logo and name arrays each have length
        // one.
        ArrayList<ThemeRes> themeRess = ThemeResMgr.GetDbGroupResArr(context, ResType.FILTER);
        for (int i = 0; i < themeRess.size(); i++) {
            ThemeRes res = themeRess.get(i);
            int[] uris = new int[1];
            Object[] logos = new Object[1];
            String[] names = new String[1];
            uris[0] = res.m_id;
            logos[0] = res.m_icon;
            names[0] = res.m_name;
            FilterAdapter.ItemInfo tempInfo1 = new FilterAdapter.RecommendItemInfo();
            ((FilterAdapter.RecommendItemInfo)tempInfo1).setResIds(uris);
            ((FilterAdapter.RecommendItemInfo)tempInfo1).setLogo(logos, names, res.m_tag_color);
            ((FilterAdapter.RecommendItemInfo)tempInfo1).m_ex = res;
            // Type 4 maps to the NEED_DOWNLOAD style; every other type renders as NORMAL, and the
            // group items below use the same mapping.
            switch (res.m_type)
            {
                case 4:
                    tempInfo1.m_style = FilterAdapter.ItemInfo.Style.NEED_DOWNLOAD;
                    break;
                default:
                    tempInfo1.m_style = FilterAdapter.ItemInfo.Style.NORMAL;
            }
            out.add(tempInfo1);
        }

        ArrayList<FilterGroupRes> resArr = GetFilterGroupResArr(context);
        for (int i = 0, size = resArr.size(); i < size; i++) {
            FilterGroupRes res = resArr.get(i);
            if (res != null) {
                // len2 counts the group itself in slot 0 plus its members; a null m_group leaves
                // length 1, holding only the group. For example three filters give len2 = 4 and
                // uris = [group id, f1, f2, f3].
                int len2 = 1;
                if (res.m_group != null) {
                    len2 = res.m_group.size() + 1;
                }
                ArrayList<FilterRes> mTempList = new ArrayList<>();
                // Camera mode keeps only flagged filters, skips the group when none are flagged,
                // and replaces the contents of the group's m_group with the kept ones, so the
                // FilterGroupRes itself changes. For example five filters with two flagged give
                // len2 = 3.
                if (openFromCamera) {
                    for (int j = 1; j < len2; j++) {
                        FilterRes temp = res.m_group.get(j - 1);
                        if (temp.m_isUpDateToCamera) {
                            mTempList.add(temp);
                        }
                    }
                    if (mTempList.size() == 0) {

                       continue;
                    }
                    len2 = mTempList.size() + 1;
                    res.m_group.clear();
                    res.m_group.addAll(mTempList);
                }
                int[] uris = new int[len2];
                Object[] logos = new Object[len2];
                String[] names = new String[len2];
                uris[0] = res.m_id;
                logos[0] = res.m_thumb;
                names[0] = res.m_name;

                if (openFromCamera) {
                    for (int k = 0; k < mTempList.size(); k++) {
                        FilterRes temp = mTempList.get(k);
                        uris[k + 1] = temp.m_id;
                        logos[k + 1] = temp.m_thumb;
                        names[k + 1] = temp.m_name;
                    }
                } else {
                    if (res.m_group != null) {
                        for (int j = 1; j < len2; j++) {
                            FilterRes temp = res.m_group.get(j - 1);
                            uris[j] = temp.m_id;
                            logos[j] = temp.m_thumb;
                            names[j] = temp.m_name;
                        }
                    }
                }
                FilterAdapter.ItemInfo tempInfo1 = new FilterAdapter.ItemInfo();
                tempInfo1.m_uri = res.m_id;
                tempInfo1.setData(uris, logos, names, res, res.m_maskColor);
                // Only the item built from the last entry of resArr is told not to draw a
                // separator line.
                if (i == resArr.size() - 1) {
                    tempInfo1.isDrawLine = false;
                }
                switch (res.m_type)
                {
                    case 4:
                        tempInfo1.m_style = FilterAdapter.ItemInfo.Style.NEED_DOWNLOAD;
                        break;
                    default:
                        tempInfo1.m_style = FilterAdapter.ItemInfo.Style.NORMAL;
                }
                out.add(tempInfo1);
            }
        }

        // A DownloadItemInfo is appended after all groups, so it is the final element returned.
        FilterAdapter.ItemInfo tempInfo1 = new FilterAdapter.DownloadItemInfo();
        out.add(tempInfo1);

        return out;
    }

    /**
     * Builds one FilterGroupRes per theme that has filter IDs, copying the theme's id, name, icon
     * and tag color onto the group.
     */
    public static ArrayList<FilterGroupRes> GetFilterGroupResArr(Context context) {
        ArrayList<FilterGroupRes> out = new ArrayList<>();
        ArrayList<FilterRes> orgArr = new ArrayList<FilterRes>();

        ArrayList<ThemeRes> resArr = ThemeResMgr.GetDbResArr(context, ResType.FILTER);
        for (int i=0, len = resArr.size(); i < len; i++) {
            ThemeRes temp = resArr.get(i);
            if (temp.m_filterIDArr!= null && temp.m_filterIDArr.length > 0)
            {
                BaseResMgr.DeleteItems(orgArr, temp.m_filterIDArr);
                ArrayList<FilterRes> tempArr = FilterResMgr.GetFilterArr(context, temp.m_filterIDArr, true);
                // A theme is kept only when every ID resolved to a filter; for example four IDs
                // yielding three filters leaves that theme out.
                if (tempArr.size() == temp.m_filterIDArr.length){
                    FilterGroupRes group = new FilterGroupRes();
                    group.m_id = temp.m_id;
                    group.m_name = temp.m_name;
                    group.m_thumb = temp.m_icon;
                    group.m_maskColor = temp.m_tag_color;
                    group.m_group = tempArr;
                    out.add(group);
                }
            }
        }
        return out;
    }

    /**
     * Flattens the filters of every theme with filter IDs into one list, then takes out those
     * whose m_unlock is "5star" or "share_weixin"; filters with a null m_unlock are kept.
     */
    public static ArrayList<FilterRes> getDbRes(Context context) {
        ArrayList<FilterRes> outArr = new ArrayList<>();
        ArrayList<FilterRes> orgArr = new ArrayList<>();
        ArrayList<ThemeRes> resArr = ThemeResMgr.GetDbResArr(context, ResType.FILTER);
        for (int i=0, size = resArr.size(); i < size; i++) {
            ThemeRes temp = resArr.get(i);
            if (temp.m_filterIDArr != null && temp.m_filterIDArr.length > 0)
            {
                BaseResMgr.DeleteItems(orgArr, temp.m_filterIDArr);
                ArrayList<FilterRes> tempArr = FilterResMgr.GetFilterArr(context, temp.m_filterIDArr, true);
                outArr.addAll(tempArr);
                for (int j=0; j < tempArr.size(); j++){
                    FilterRes res=tempArr.get(j);
                    String m_unlock=res.m_unlock;
                    if (m_unlock==null){
                        continue;
                    }
                    if (m_unlock.equals("5star")||m_unlock.equals("share_weixin")){
                        // outArr already holds every filter of this theme after the bulk add, so
                        // matching ones are taken back out here.
                        outArr.remove(res);
                    }

                }
            }
        }
        return outArr;
    }
}

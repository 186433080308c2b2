/*
 * Describes a filter group resource whose items are FilterRes. It carries the V_Filter_Group code
 * and saves under the filter folder. Its download hooks are empty, so a download leaves its state
 * unchanged. The theme accessors return the group's own id, tj id and unlock value.
 */
package com.elnenor.videologlibs.resource;

import androidx.annotation.Nullable;

import cn.garmevio.resource.DownloadTaskThread;

import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;

/**
 * 滤镜包分组
 */
public class ThemeFilterRes extends AbsThemeRes<FilterRes> implements IThemeFilterRes {
    private static final long serialVersionUID = 2757252097917442549L;
    public ThemeFilterRes() {
        super(ResType.V_Filter_Group.GetValue());
    }

    @Override
    public String GetSaveParentPath() {
        return VlogGlobalConfig.getFilterFolder();
    }

    @Override
    public void OnDownloadComplete(@Nullable DownloadTaskThread.DownloadItem di, boolean succcess) {

    }

    @Override
    public void OnBuildPath(DownloadTaskThread.DownloadItem di) {

    }

    @Override
    public void OnBuildData(DownloadTaskThread.DownloadItem di) {

    }

    @Override
    public String getGoodInfoId() {
        GoodsInfo goodsInfo = getGoodsInfo();
        // Gives the goods id as a decimal string, or "" when there is no goods info.
        return goodsInfo != null ? Integer.toString(goodsInfo.getGoodsId()) : "";
    }

    @Override
    public int getThemeId() {
        return m_id;
    }

    @Override
    public int getThemeTjId() {
        return m_tjId;
    }

    @Override
    public String getUnlockType() {
        return getUnlock();
    }


}

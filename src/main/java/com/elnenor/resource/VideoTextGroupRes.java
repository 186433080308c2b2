/*
 * Holds the VideoTextRes entries of one video-text group, together with a mask colour, a lock flag
 * and a ThemeRes, and saves its downloads under the template directory.
 */
package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.util.ArrayList;

public class VideoTextGroupRes extends BaseRes {
    public VideoTextGroupRes() {
        super(ResType.VIDEO_TEXT_GROUP.GetValue());
    }
    public ArrayList<VideoTextRes> m_group;
    public int m_maskColor;
    public boolean isLockTheme;
    public ThemeRes themeRes;

    @Override
    public String GetSaveParentPath() {
        return ResourceDownloadMgr.getInstance().templateDir;
    }

    @Override
    public void OnDownloadComplete(DownloadTaskThread.DownloadItem task, boolean b) {
        boolean only_thumb = task.m_onlyThumb;
    }
}

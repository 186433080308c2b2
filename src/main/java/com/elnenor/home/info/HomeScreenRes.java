/*
 * Describes a downloadable home-screen image as a thumbnail plus an optional full image, both
 * saved in the home-screen folder. OnBuildPath sizes and fills the download item's path and URL
 * arrays, with slot 0 for the thumbnail and slot 1 for the full image. OnBuildData later reads
 * those same slots back into m_thumb and mLocalPath.
 */
package com.elnenor.home.info;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.tianutils.NetCore2;

import com.elnenor.resource.ResType;
import com.elnenor.utils.StoragePaths;

import java.io.File;

public class HomeScreenRes extends BaseRes {
    public String mLocalPath;       //资源路径
    public String mRemoteUrl;       //图片下载路径

    public HomeScreenRes() {
        super(ResType.HOME_SCREEN_IMAGES.GetValue());
    }

    public static String GetImgFileName(String url) {
        String ret = null;

        if(url != null)
        {
            ret = url.substring(url.lastIndexOf('/') + 1, url.length());
            ret = NetCore2.FileNameFilter(ret);
        }

        return ret;
    }

    @Override
    public String GetSaveParentPath() {
        return StoragePaths.getHomescreenFolder();
    }

    @Override
    public void OnBuildData(DownloadTaskThread.DownloadItem item) {
        // Relies on the arrays OnBuildPath created; an item with no URLs leaves the fields
        // untouched.
        if(item == null || item.m_urls.length <= 0) return;

        // Slot 0 stays null when the thumbnail URL gave no file name.
        if(item.m_paths[0] != null)
        {
            //缩略图本地路径
            this.m_thumb = item.m_paths[0];
        }

        if(!item.m_onlyThumb)
        {
            //图片本地路径
            mLocalPath = item.m_paths[1];
        }
        if(m_type == 4)
        {
            m_type = 2;
        }
    }

    @Override
    public void OnBuildPath(DownloadTaskThread.DownloadItem item)
    {
        if(item == null) return;

        int count = 2;
        if(item.m_onlyThumb) { count = 1; }
        // One slot when only the thumbnail is wanted, otherwise two.
        item.m_paths = new String[count];
        item.m_urls = new String[count];

        String fileName = GetImgFileName(this.url_thumb);
        // An empty or missing name leaves this slot null rather than pointing at the bare folder.
        if(fileName != null && !fileName.equals(""))
        {
            String parent = GetSaveParentPath();
            item.m_paths[0] = parent + File.separator + fileName;
            item.m_urls[0] = this.url_thumb;
        }

        if(!item.m_onlyThumb)
        {
            fileName = GetImgFileName(this.mRemoteUrl);
            if(fileName != null && !fileName.equals(""))
            {
                String parent = GetSaveParentPath();
                item.m_paths[1] = parent + File.separator + fileName;
                item.m_urls[1] = this.mRemoteUrl;
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean succes) {

    }
}

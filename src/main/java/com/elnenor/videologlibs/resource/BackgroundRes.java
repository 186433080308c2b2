/*
 * Downloadable background resource whose hooks run in download order. OnBuildPath fills in the
 * item's URL and a target file inside a per-id folder. OnBuildData then records the downloaded
 * path as the local resource and marks a type-4 resource as type 2. OnDownloadComplete merges this
 * object into the BackgroundResCache list and saves the order ids. Through IBackgroundRes it also
 * gives callers the local file, the ids and a stroke color, which setStrokeColor parses from a hex
 * string.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.data.IBackgroundRes;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class BackgroundRes extends AbsBaseRes implements IBackgroundRes
{
    public long m_search_key;
    public String m_cover;
    public String mDownloadRes;//本地Res
    public String m_download_url;//下载地址
    public String mStrokeColor;
    public float mStrokeWidth;
    /**
     * Integer form of mStrokeColor, updated only by setStrokeColor.
     */
    private int strokeColor;


    private static final long serialVersionUID = 4165949523998259821L;

    public BackgroundRes()
    {
        super(ResType.V_Background.GetValue());
    }

    @Override
    public String GetSaveParentPath()
    {
        return VlogGlobalConfig.getBackgroundFolder();
    }

    @Override
    public void OnBuildData(DownloadTaskThread.DownloadItem item)
    {
        // Thumb-only downloads leave the local resource and the type untouched; only the first
        // downloaded path is kept.
        if (!item.m_onlyThumb)
        {
            if (item.m_paths != null && item.m_paths.length > 0)
            {
                mDownloadRes = item.m_paths[0];

                // 下载完成后转为本地资源类型
                if (m_type == 4)
                {
                    m_type = 2;
                }
            }
        }
    }

    @Override
    public void OnBuildPath(DownloadTaskThread.DownloadItem item)
    {
        if (!item.m_onlyThumb)
        {
            if (!TextUtils.isEmpty(m_download_url))
            {
                item.m_urls = new String[]{m_download_url};
                // The per-id folder is created before the path is handed back, so the download
                // writes into an existing directory; with an empty URL the item's urls and paths
                // are left unchanged.
                String path = GetResSaveFolderPath();
                CommonUtils.MakeFolder(path);
                String file_name = AbsDownloadMgr.GetFileName(m_download_url);
                path = path + File.separator + file_name;
                item.m_paths = new String[]{path};
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isUpdate)
    {
        if (!item.m_onlyThumb)
        {
            Context context = VlogGlobalConfig.getContext();
            // A null cache list means nothing is merged or saved. Otherwise upsert replaces or
            // inserts this entry, and the id is added to the order before the ordered ids are
            // saved from the same list.
            ArrayList<BackgroundRes> list = (ArrayList<BackgroundRes>) BackgroundResCache.getInstance().loadWithCache(context, null);
            if (list != null) {
                ResourceUtils.upsert(list, this);
                BackgroundResCache.getInstance().addOrderId(context, getId());
                BackgroundResCache.getInstance().saveOrderIds(context, list);
            }
        }
    }

    @Override
    public String GetResSaveFolderPath()
    {
        // Appends the id to the separator-terminated parent path, so each background gets its own
        // folder named by its id.
        return ResourceUtils.withTrailingSeparator(GetSaveParentPath()) + getId();
    }

    public String getCover()
    {
        return m_cover;
    }

    public void setCover(String cover)
    {
        m_cover = cover;
    }


    public String getDownloadUrlFileName()
    {
        String name = "";
        if (!TextUtils.isEmpty(m_download_url))
        {
            name = AbsDownloadMgr.GetFileName(m_download_url);
        }
        return name;
    }
    public String getDownloadResFileName()
    {

        // Returns "" when mDownloadRes is null or empty, or when GetFileName yields an empty name,
        // so callers never get null.
        String name= mDownloadRes;

        if (TextUtils.isEmpty(mDownloadRes))
            name = "";
        else
            name = AbsDownloadMgr.GetFileName(name);

        if (TextUtils.isEmpty(name))
        {
            name = "";
        }
        return name;
    }

    public long getSearchKey()
    {

        return m_search_key;
    }

    public void setSearchKey(long search_key)
    {
        m_search_key = search_key;
    }

    @Override
    public void setDownloadUrl(String url)
    {
        m_download_url = url;
    }

    @Override
    public String getDownloadUrl()
    {
        return m_download_url;
    }

    @Override
    public void setResource(String res)
    {
        mDownloadRes = res;
    }

    @Override
    public Object getRes()
    {
        return mDownloadRes;
    }

    @Override
    public int getResId()
    {
        return m_id;
    }

    @Override
    public int getTongJiId()
    {
        return m_tjId;
    }


    @Override
    public int getStrokeColor()
    {
        return strokeColor;
    }

    public String getStrokeColor_Str()
    {
        return mStrokeColor;
    }

    /**
     * Same value as getStrokeWidth.
     */
    public float getStrokeValue()
    {
        return mStrokeWidth;
    }

    public void setStrokeColor(String stroke_color)
    {
        mStrokeColor = stroke_color;
        // Six hex digits get "FF" appended, so "FF0000" becomes 0xFF0000FF; eight digits are
        // parsed as written, so "80FFFFFF" is 2164260863 as a long and wraps to a negative int.
        // Empty text or any other length gives 0xFFFFFFFF, while a parse error is only printed and
        // keeps the previous strokeColor.
        if (TextUtils.isEmpty(mStrokeColor))
        {
            strokeColor = 0xFFFFFFFF;
        } else if (mStrokeColor.length() == 6)
        {
            try
            {
                strokeColor = (int) Long.parseLong(mStrokeColor + "FF", 16);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else if (mStrokeColor.length() == 8)
        {
            try
            {
                strokeColor = (int) Long.parseLong(mStrokeColor, 16);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            strokeColor = 0xFFFFFFFF;
        }
    }

    @Override
    public float getStrokeWidth()
    {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float stroke_width)
    {
        mStrokeWidth = stroke_width;
    }
}

/*
 * Describes one downloadable filter resource and exposes it through the IFilterRes getters and
 * setters. OnBuildPath fills four fixed URL and path slots on a download item. OnBuildData reads
 * those same slots back and replaces each URL field with its local path. It then unpacks the
 * filter zip under the hidden .zip folder, fills this object from the filter.json inside through
 * FilterResDao, and inserts it into the database while holding ResourceManager.dbLock. The alpha
 * setters keep a default alpha that follows the first alpha set.
 */
package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.zip.Zip;

import com.elnenor.framework.AppHolder;
import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.utils.FileUtils2;
import com.elnenor.videologlibs.resource.data.IFilterRes;

import java.io.File;

public class FilterRes extends BaseRes implements IFilterRes
{
    public String m_title;
    public String m_desc;
    public String m_download_url_zip;

    public boolean m_isSkipFace;

    public boolean m_isUpDateToCamera;
    public int m_share_tjId;
    public String m_share_img;
    public String m_share_title;
    public String m_share_url;
    public String m_share_str;
    public String m_cover;
    public String m_tablePic;

    public String m_coverColor;
    public String m_coverImg;

    public String m_unlock;
    public String m_unlock_img;
    public String m_unlock_title;
    public String m_unlock_str;
    public String m_unlock_url;
    //统计ID
    public String m_stat_id;

    /**
     * Root folder that every filter zip is extracted into; m_UnZipPath is the per-archive folder
     * inside it, set only when OnBuildData finds the zip on disk.
     */
    public String m_UnZipParentPath;
    public String m_UnZipPath;

    public String m_listThumbUrl;
    public String m_resDatas;
    public String m_filterData;

    public boolean m_isHasvignette;
    public boolean m_isHasBlur;
    public boolean m_isWatermark;
    public String m_WaterMark_Pic = "";

    //默认为图片数据
    public int m_filterType = FILTER_TYPE_IMG;
    /**
     * FILTER_TYPE_IMG and FILTER_TYPE_IMP are the values named for m_filterType. CopyTo writes
     * m_resType into that field, while getFilterType reads the separate mFilterType field.
     */
    public static final int FILTER_TYPE_IMG = 1;//图片资源
    public static final int FILTER_TYPE_IMP = 2;//结构资源

    public static final String FILTER_ZIP_JSON_NAME = "filter.json";

    public Object m_listThumbRes;
    /**
     * Returned as-is by getFilterData; CopyTo hands the copy this same array reference, so both
     * objects share one array.
     */
    public FilterData[] m_datas;//滤镜数据数组
    public int mFilterType;
    //默认滤镜透明度
    public int m_filterAlpha = 80;
    /**
     * A negative value means no default is set, and getDefAlpha then falls back to m_filterAlpha.
     * setAlpha adopts its argument as the default only while this is exactly -1.
     */
    public int mDefAlpha = -1;

    //是否隐藏该滤镜
    public boolean m_isHide = false;

    public ISpecialEffectData mSpecialEffectData;

    public int themeId = -1;

    public FilterRes()
    {

        super(ResType.FILTER.GetValue());
        // GetSaveParentPath reads the ResourceDownloadMgr singleton, so that manager must be
        // reachable whenever a FilterRes is constructed; the .zip child path is fixed here and not
        // recomputed later.
        m_UnZipParentPath = GetSaveParentPath() + File.separator + ".zip";
    }

    @Override
    public void CopyTo(BaseRes res)
    {
        super.CopyTo(res);
        // Filter fields are copied only when the target is also a FilterRes; any other BaseRes
        // target gets only what BaseRes.CopyTo copies.
        if (res instanceof FilterRes)
        {
            FilterRes filterRes = (FilterRes) res;
            filterRes.m_isUpDateToCamera = m_isUpDateToCamera;
            filterRes.m_filterType = this.m_resType;
            filterRes.m_datas = this.m_datas;
            filterRes.m_filterAlpha = this.m_filterAlpha;
            filterRes.m_isHasvignette = m_isHasvignette;
        }
    }

    @Override
    public String GetSaveParentPath()
    {
        return ResourceDownloadMgr.getInstance().bannerDir;
    }

    @Override
    public void OnBuildPath(DownloadTaskThread.DownloadItem item)
    {
        if (item != null)
        {
            boolean b_only_thumb = item.m_onlyThumb;
            // Four fixed slots: 0 filter zip, 1 unlock image, 2 share image, 3 cover. A slot whose
            // URL is empty or yields no file name stays null in both arrays, and OnBuildData reads
            // back by these same indices.
            item.m_urls = new String[4];
            item.m_paths = new String[4];
            if (!TextUtils.isEmpty(m_download_url_zip))
            {
                String url = m_download_url_zip;
                String new_file_name = AbsDownloadMgr.GetFileName(url);
                String root_path = GetSaveParentPath();
                if (new_file_name != null && !new_file_name.equals(""))
                {
                    // For example, with root /x and GetFileName returning f.zip, slot 0 becomes
                    // path /x/f.zip with the original URL beside it.
                    item.m_paths[0] = root_path + File.separator + new_file_name;
                    item.m_urls[0] = url;
                }
            }

            if (!TextUtils.isEmpty(m_unlock_img))
            {
                String url = m_unlock_img;
                String new_file_name = AbsDownloadMgr.GetImgFileName(url);
                String root_path = GetSaveParentPath();
                if (new_file_name != null && !new_file_name.equals(""))
                {
                    item.m_paths[1] = root_path + File.separator + new_file_name;
                    item.m_urls[1] = url;
                }
            }

            if (!TextUtils.isEmpty(m_share_img))
            {
                String url = m_share_img;
                String new_file_name = AbsDownloadMgr.GetImgFileName(url);
                String root_path = GetSaveParentPath();
                if (new_file_name != null && !new_file_name.equals(""))
                {
                    item.m_paths[2] = root_path + File.separator + new_file_name;
                    item.m_urls[2] = url;
                }
            }

            if (!TextUtils.isEmpty(m_cover))
            {
                String url = m_cover;
                String new_file_name = AbsDownloadMgr.GetImgFileName(url);
                String root_path = GetSaveParentPath();
                if (new_file_name != null && !new_file_name.equals(""))
                {
                    item.m_paths[3] = root_path + File.separator + new_file_name;
                    item.m_urls[3] = url;
                }
            }
        }
    }

    @Override
    public void OnBuildData(DownloadTaskThread.DownloadItem item)
    {
        if (item != null && item.m_urls.length > 0)
        {
            // In thumb-only mode slot 0 is taken as the thumbnail path. The zip is neither
            // unpacked nor stored.
            if (item.m_onlyThumb)
            {
                if (item.m_paths.length > 0 && item.m_paths[0] != null)
                {
                    m_thumb = item.m_paths[0];
                }
            }
            else
            {
                // Each non-null slot replaces the remote URL with its local path, which is why the
                // zip branch below can open m_download_url_zip as a file. A null slot leaves the
                // old value in place.
                if (item.m_paths.length > 0 && item.m_paths[0] != null)
                {
                    m_download_url_zip = item.m_paths[0];
                }

                if (item.m_paths.length > 1 && item.m_paths[1] != null)
                {
                    m_unlock_img = item.m_paths[1];
                }

                if (item.m_paths.length > 2 && item.m_paths[2] != null)
                {
                    m_share_img = item.m_paths[2];
                }

                if (item.m_paths.length > 3 && item.m_paths[3] != null)
                {
                    m_cover = item.m_paths[3];
                }
            }
            // m_type 4 is turned into 2 in both modes; other values are left unchanged.
            if (m_type == 4)
            {
                m_type = 2;
            }

            // Unpacking, reading filter.json and the insert all run under ResourceManager.dbLock,
            // so they never overlap with other code holding that lock.
            synchronized (ResourceManager.dbLock)
            {
                if (!item.m_onlyThumb)//全部资源均下载完成
                {
                    //解析json
                    File zipFile = new File(m_download_url_zip);
                    if (zipFile.exists())
                    {
                        // Built from the zip's file name with every ".zip" removed, so /x/f.zip
                        // gives /x/.zip/f. The json path below assumes the archive unpacks into a
                        // top-level folder of that same name under m_UnZipParentPath.
                        m_UnZipPath = GetSaveParentPath() + File.separator + ".zip" + File.separator + zipFile.getName().replace(".zip", "");
                        File UnZip = new File(m_UnZipPath);
                        if (UnZip.exists())
                        {
                            // Removes a folder left by an earlier extract of the same archive, so
                            // stale files don't mix with the new ones.
                            FileUtils2.deleteFolder(m_UnZipPath, false);
                        }
                        try
                        {
                            Zip.UnZipFolder(m_download_url_zip, m_UnZipParentPath, false);

                            String zipJsonPath = m_UnZipPath + File.separator + FILTER_ZIP_JSON_NAME;
                            // Fills this object from the unpacked json. If this or the extract
                            // throws, the catch below only logs, the insert is skipped, and fields
                            // already set keep their values.
                            FilterResDao.readFilterJson(zipJsonPath, this);

                            //插入数据库
                            SQLiteDatabase db = ResDbManager.getInstance(AppHolder.getInstance().getApplicationContext()).getDatabase();
                            // With no database available, the parsed data stays in memory only.
                            if (db != null)
                                FilterResDao.insertFilter(db, this);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isDownLoadAll)
    {

    }

    /**
     * 获取是否跳过人脸检测
     *
     * @return
     */
    @Override
    public boolean isSkipFace()
    {
        return m_isSkipFace;
    }

    /**
     * 滤镜数据类
     */
    public static class FilterData implements IFilterData
    {

        public int[] m_params;

        public Object m_res;

        public boolean m_isSkipFace;

        public String m_url_img;


        public int[] getParams()
        {
            return m_params;
        }

        public Object getRes()
        {
            return m_res;
        }

        @Override
        public boolean isSkipFace()
        {
            return m_isSkipFace;
        }
    }

    /**
     * 获取滤镜透明度
     *
     * @return
     */
    @Override
    public int getAlpha()
    {
        return m_filterAlpha;
    }

    /**
     * 获取是否有模糊
     *
     * @return
     */
    @Override
    public boolean getBlur()
    {
        return m_isHasBlur;
    }

    /**
     * 获取默认透明度，未设置时返回滤镜透明度
     *
     * @return
     */
    @Override
    public int getDefAlpha()
    {
        // With mDefAlpha -1 and m_filterAlpha 80 this returns 80; after setDefAlpha(50) it returns
        // 50 whatever the alpha is.
        return mDefAlpha < 0 ? m_filterAlpha : mDefAlpha;
    }

    /**
     * 获取滤镜数据
     *
     * @return
     */
    @Override
    public IFilterData[] getFilterData()
    {
        return m_datas;
    }

    /**
     * 获取滤镜类型
     *
     * @return
     */
    @Override
    public int getFilterType()
    {
        return mFilterType;
    }

    @Override
    public int getResId()
    {
        return m_id;
    }

    /**
     * 获取特效数据
     *
     * @return
     */
    @Override
    public ISpecialEffectData getSpecialEffectData()
    {
        return mSpecialEffectData;
    }

    @Override
    public int getTongJiId()
    {
        return m_tjId;
    }

    @Override
    public String getUnlockType()
    {
        return m_unlock;
    }

    /**
     * 获取是否有暗角
     *
     * @return
     */
    @Override
    public boolean hasVignette()
    {
        return m_isHasvignette;
    }

    /**
     * 设置滤镜透明度
     *
     * @param alpha
     */
    @Override
    public void setAlpha(int alpha)
    {
        // On a fresh object, setAlpha(60) sets both alpha and default to 60. A later setAlpha(30)
        // changes only the alpha, so getDefAlpha still returns 60.
        this.m_filterAlpha = alpha;
        if (mDefAlpha == -1)
            setDefAlpha(alpha);
    }

    /**
     * 设置是否有模糊
     *
     * @param isHasBlur
     */
    @Override
    public void setBlur(boolean isHasBlur)
    {
        m_isHasBlur = isHasBlur;
    }

    /**
     * 设置默认透明度
     *
     * @param defAlpha
     */
    @Override
    public void setDefAlpha(int defAlpha)
    {
        mDefAlpha = defAlpha;
    }

    /**
     * 设置滤镜类型
     *
     * @param filterType
     */
    @Override
    public void setFilterType(int filterType)
    {
        this.mFilterType = filterType;
    }

    /**
     * 设置是否有暗角
     *
     * @param hasVignet
     */
    @Override
    public void setVignette(boolean hasVignet)
    {
        m_isHasvignette = hasVignet;
    }

    @Override
    public FilterRes clone()
    {
        FilterRes res = null;
        try
        {
            // Any failure in super.clone is logged and null is returned, so callers must check the
            // result.
            res = (FilterRes) super.clone();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return res;
    }

    public @interface SpecialEffectID
    {
        /**
         * Annotation members with initializers are implicitly public static final, so these are
         * read as plain int constants such as SpecialEffectID.s_res_1; the type declares no
         * annotation elements.
         */
        int group = 58236;
        int s_res_1 = 1000001;
        int s_res_2 = 1000002;
        int s_res_3 = 1000003;
        int s_res_4 = 1000004;
        int s_res_5 = 1000005;
        int s_res_6 = 1000006;
    }
}

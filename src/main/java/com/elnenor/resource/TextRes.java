/*
 * Describes a text resource kept in the cache directory, whose main payload is a zip archive.
 * OnBuildPath assigns four slots (zip, unlock image, share image, cover), leaving out the zip for
 * thumbnail-only tasks. OnBuildData maps the downloaded paths back onto those fields, or reads
 * only slot 0 into m_thumb for thumbnail tasks. For full downloads it then, under
 * ResourceManager.dbLock, clears any earlier extraction, unzips into the .zip folder under the
 * cache directory, fills fields from the JSON inside and inserts the record.
 */
package com.elnenor.resource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.zip.Zip;

import com.elnenor.framework.AppHolder;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class TextRes extends BaseRes {
    public TextRes() {
        super(ResType.TEXT.GetValue());
        // Computed once when the object is built, so every extraction of this instance goes under
        // the cache directory followed by .zip.
        m_UnZipParentPath = GetSaveParentPath() + File.separator + ".zip";
    }

    /**
     * Name of the JSON file that OnBuildData reads from the extracted folder to fill this object
     * after unzipping.
     */
    public static final String TEXT_ZIP_JSON_NAME = "attitude.json";

    public String m_title;
    public String m_desc;
    public String m_pic;
    public String m_cover;
    public int m_editable = 1;
    public String m_stat_id;
    public String m_coverImg;
    public String url_coverImg;//云端图片路径

    /**
     * Holds the zip URL until OnBuildData replaces it with the local zip path, which the
     * extraction step then opens.
     */
    public String m_download_url_zip;
    public String m_imageZip;
    public String m_UnZipParentPath;
    /**
     * Set in OnBuildData to the unzip root plus the zip file name with .zip removed, so abc.zip
     * gives the cache directory, then .zip, then abc.
     */
    public String m_UnZipPath;

    /**
     * Defaults to 2, the same value as TYPE_DEFAULT.
     */
    public int m_orderType = 2;

    //分享配置
    public int m_share_tjId;
    public String m_share_title;
    public String m_share_str;
    public String m_share_img;
    public String m_share_url;

    //解锁配置
    public String m_unlock;
    public String m_unlock_title;
    public String m_unlock_str;
    public String m_unlock_img;
    public String m_unlock_url;
    public String m_resTypeName;

    public String m_titleColor;
    public String m_align;
    public float m_offsetX;
    public float m_offsetY;

    public int m_resTypeID;
    public int m_order;
    public int m_alpha = 255;//透明度

    public int m_adjustCount = 13;//可调节的总圈数
    public int m_adjustZeroPos = 0;//0度是正南

    public boolean m_isHide = false;
    public int themeId = -1;

    public ArrayList<FontRes> m_resArr;

    public static final int TYPE_ACTIONDOWN_HEAD = -1;
    public static final int TYPE_ACTIONDOWN_TAIL = 1;
    public static final int TYPE_DEFAULT = 2;        //默认类型
    public static final int TYPE_SILENTDOWN = 3;    //无感更新

    @Override
    public String GetSaveParentPath() {
        return ResourceDownloadMgr.getInstance().cacheDir;
    }

    @Override
    public void OnBuildPath(DownloadTaskThread.DownloadItem task) {
        if (task != null) {
            boolean only_thumb = task.m_onlyThumb;

            // Slot 0 is the zip, 1 the unlock image, 2 the share image and 3 the cover;
            // OnBuildData reads these same indices back.
            task.m_urls = new String[4];
            task.m_paths = new String[4];

            //zip
            if (!only_thumb && !TextUtils.isEmpty(m_download_url_zip)) {
                // The zip name comes from GetFileName, while the image slots use GetImgFileName.
                String name = AbsDownloadMgr.GetFileName(m_download_url_zip);
                String pp = GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.m_paths[0] = pp + File.separator + name;
                    task.m_urls[0] = m_download_url_zip;
                }
            }

            //unlock res
            if (!TextUtils.isEmpty(m_unlock_img)) {
                String name = AbsDownloadMgr.GetImgFileName(m_unlock_img);
                String pp = GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.m_paths[1] = pp + File.separator + name;
                    task.m_urls[1] = m_unlock_img;
                }
            }

            //share res
            if (!TextUtils.isEmpty(m_share_img)) {
                String name = AbsDownloadMgr.GetImgFileName(m_share_img);
                String pp = GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.m_paths[2] = pp + File.separator + name;
                    task.m_urls[2] = m_share_img;
                }
            }

            //cover png
            if (!TextUtils.isEmpty(m_cover)) {
                String name = AbsDownloadMgr.GetImgFileName(m_cover);
                String pp = GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.m_paths[3] = pp + File.separator + name;
                    task.m_urls[3] = m_cover;
                }
            }
        }
    }

    @Override
    public void OnBuildData(DownloadTaskThread.DownloadItem task) {

        // Thumbnail-only tasks read slot 0 into m_thumb. Otherwise each non-null slot replaces its
        // URL field with the local path, so later steps see local files.
        if (task != null && task.m_urls.length > 0) {
            if (task.m_onlyThumb) {
                if (task.m_paths.length > 0 && task.m_paths[0] != null) {
                    m_thumb = task.m_paths[0];
                }
            } else {
                if (task.m_paths.length > 0 && task.m_paths[0] != null) {
                    m_download_url_zip = task.m_paths[0];
                }

                if (task.m_paths.length > 1 && task.m_paths[1] != null) {
                    m_unlock_img = task.m_paths[1];
                }

                if (task.m_paths.length > 2 && task.m_paths[2] != null) {
                    m_share_img = task.m_paths[2];
                }

                if (task.m_paths.length > 3 && task.m_paths[3] != null) {
                    m_cover = task.m_paths[3];
                }
            }

            // Only a type of 4 is rewritten to 2, and only when the task had URL slots; other
            // values are left alone.
            if (m_type == 4) {
                m_type = 2;
            }
        }
        // Extraction runs only for full downloads whose zip path points to an existing file.
        if (!task.m_onlyThumb && m_download_url_zip != null) {
            synchronized (ResourceManager.dbLock) {
                File zip = new File(m_download_url_zip);
                if (zip.exists()) {
                    m_UnZipPath = GetSaveParentPath() + File.separator + ".zip" + File.separator + zip.getName().replace(".zip", "");
                    File unZipFile = new File(m_UnZipPath);
                    if (unZipFile.exists()) {
                        // Deleting the earlier extraction of the same zip first keeps stale files
                        // from staying beside the newly unpacked ones.
                        FileUtils2.deleteFile(m_UnZipPath, false);
                    }

                    try {
                        // Unpacks into the shared root, so the JSON read below is found only if
                        // the archive contains a top folder named like the zip, matching
                        // m_UnZipPath.
                        Zip.UnZipFolder(m_download_url_zip, m_UnZipParentPath, false);
                        //读取json数据
                        //设置文件路径
                        TextResStore.fillFromJsonFile(m_UnZipPath + File.separator + TEXT_ZIP_JSON_NAME, this);

                        Context application = AppHolder.getInstance().getApplicationContext();
                        ResDbManager dbMgr = ResDbManager.getInstance(application);
                        SQLiteDatabase db = dbMgr.getDatabase();
                        // The insert is skipped when no database is available, while the fields
                        // already filled from the JSON stay set.
                        if (db != null)
                            TextResStore.insertText(db, this);
                    } catch (Exception e) {
                        // Any failure in unzipping, parsing or inserting is printed and swallowed,
                        // leaving the object with whatever fields were already assigned.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadTaskThread.DownloadItem task, boolean suc) {
    }
}

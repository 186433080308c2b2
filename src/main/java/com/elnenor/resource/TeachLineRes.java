/*
 * Describes one teach-line resource and connects it to the download framework through the BaseRes
 * callbacks. OnBuildPath fills a four-slot task with remote URLs and local targets under the music
 * directory for the cover, source, prompt picture and user avatar. After the download, OnBuildData
 * replaces each field with its local path and then, holding ResourceManager.dbLock, writes the
 * record to the resource database. A stored row with the same id passes its collected flag and add
 * time to the new record, while a line not yet stored marks its parent theme as having new
 * content.
 */
package com.elnenor.resource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import com.elnenor.framework.AppHolder;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.setting.SettingCache;

import java.io.File;
import java.util.ArrayList;

public class TeachLineRes extends BaseRes {
    public TeachLineRes() {
        super(ResType.TEACH_LINE.GetValue());
    }

    public int m_themeId;
    public String m_cover;
    public String m_source;
    public String m_ratio;
    public String m_difficulty;
    public String m_lineType;
    /**
     * Parsed with Integer.parseInt in OnBuildData to find the parent theme, so a null or
     * non-numeric value throws NumberFormatException there.
     */
    public String m_parentID;
    public ArrayList<TagItem> m_tagsArr;
    public int is_host;
    public int mode;
    public String m_is_prompt;
    public String m_prompt_pic;
    public ArrayList<PromptItem> m_promptArr;
    public UserInfo m_userInfo;
    public int m_showOrder; // 主题详情里台词实现排序
    public int ratio = 1;
    public int is_collected; // 主题详情里收藏标记
    public long my_add_time; // 我的-补拍台词添加时间

    @Override
    public String GetSaveParentPath() {
        return ResourceDownloadMgr.getInstance().musicDir;
    }

    @Override
    public void OnBuildPath(DownloadTaskThread.DownloadItem task) {
        if (task != null) {
            // The slot indices are fixed: 0 is the cover, 1 the source, 2 the prompt picture and 3
            // the avatar. OnBuildData reads the same indices back, so both methods must change
            // together; a slot whose field is empty stays null.
            task.m_urls = new String[4];
            task.m_paths = new String[4];

            //cover
            if (!TextUtils.isEmpty(m_cover)) {
                String name = AbsDownloadMgr.GetImgFileName(m_cover);
                String pp = GetSaveParentPath();
                // The file name is derived from the URL, and a null or empty name leaves both the
                // path and the URL of this slot null.
                if (name != null && !name.equals("")) {
                    task.m_paths[0] = pp + File.separator + name;
                    task.m_urls[0] = m_cover;
                }
            }

            //source
            if (!TextUtils.isEmpty(m_source)) {
                String name = AbsDownloadMgr.GetImgFileName(m_source);
                String pp = GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.m_paths[1] = pp + File.separator + name;
                    task.m_urls[1] = m_source;
                }
            }

            //prompt pic
            if (!TextUtils.isEmpty(m_prompt_pic)) {
                String name = AbsDownloadMgr.GetImgFileName(m_prompt_pic);
                String pp = GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.m_paths[2] = pp + File.separator + name;
                    task.m_urls[2] = m_prompt_pic;
                }
            }

            //user info
            if (m_userInfo != null && !TextUtils.isEmpty(m_userInfo.url)) {
                String name = AbsDownloadMgr.GetImgFileName(m_userInfo.url);
                String pp = GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.m_paths[3] = pp + File.separator + name;
                    task.m_urls[3] = m_userInfo.url;
                }
            }
        }
    }

    @Override
    public void OnBuildData(DownloadTaskThread.DownloadItem task) {
        // Thumbnail-only tasks skip this. For other tasks, each non-null slot path overwrites its
        // URL field, so afterwards the fields hold local files, for example the cover becomes the
        // music directory plus separator plus the image file name.
        if (task != null && task.m_urls.length > 0 && !task.m_onlyThumb) {
            if (task.m_paths.length > 0 && task.m_paths[0] != null) {
                m_cover = task.m_paths[0];
            }

            if (task.m_paths.length > 1 && task.m_paths[1] != null) {
                m_source = task.m_paths[1];
            }

            if (task.m_paths.length > 2 && task.m_paths[2] != null) {
                m_prompt_pic = task.m_paths[2];
            }

            if (task.m_paths.length > 3 && task.m_paths[3] != null) {
                // Slot 3 is filled only when m_userInfo had a URL at build time, so m_userInfo is
                // non-null whenever this runs.
                m_userInfo.url = task.m_paths[3];
            }
        }

        // Database work happens only for full downloads and is serialized with other resource
        // writers on the shared dbLock.
        if (!task.m_onlyThumb) {
            synchronized (ResourceManager.dbLock) {
                Context application = AppHolder.getInstance().getApplicationContext();
                ResDbManager dbMgr = ResDbManager.getInstance(application);
                SQLiteDatabase db = dbMgr.getDatabase();
                // check db open state
                if (db == null || !db.isOpen()) {
                    // A missing or closed database ends the method without storing anything and
                    // before m_type is changed.
                    return;
                }

                // Looking the line up by m_id decides whether to update an existing row or to
                // treat the line as new.
                TeachLineRes tl = TeachLineDao.queryLineByDbId(db, m_id);
                //type
                m_type = 4;

                if (tl != null) {
                    //保存is_collected状态
                    if (db != null) {
                        // Without this copy, re-inserting the downloaded object would overwrite
                        // the stored flag and add time with this object's values.
                        is_collected = tl.is_collected;
                        //我的收藏数据保存add_time
                        my_add_time = tl.my_add_time;
                        TeachLineDao.insertLine(db, this);
                    }

                } else {
                    //所在主题设置有新台词
                    ThemeRes theme = ThemeResDao.getThemeByIdFromDb(db, Integer.parseInt(m_parentID));
                    // The theme flag and the camera_line_new setting are written only when the
                    // parent theme exists, but the line itself is inserted either way.
                    if (theme != null) {
                        theme.m_HasNew_TeachLine = true;
                        ThemeResDao.saveThemeMerged(db, theme);

                        //设置new状态标记
                        SettingCache.putString(AppHolder.getInstance().getApplicationContext(), "camera_line_new", "1");
                        SettingCache.save(AppHolder.getInstance().getApplicationContext());
                    }

                    if (db != null) {
                        TeachLineDao.insertLine(db, this);
                    }
                }
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadTaskThread.DownloadItem task, boolean suc) {

    }

    public static class TagItem {
        public String key;
        public String value;
    }

    public static class PromptItem {
        public String title;
        public String text;
        public String image;
    }

    /**
     * After OnBuildData, url holds the local avatar path instead of the remote one.
     */
    public static class UserInfo {
        public String url;
        public String name;
    }
}

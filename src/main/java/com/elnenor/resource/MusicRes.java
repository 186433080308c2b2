/*
 * Describes one downloadable music resource stored in one of two states: cover only, or cover plus
 * a zip whose music.json fills in the rest. OnBuildPath sizes the item's slots to one or two
 * depending on thumb-only mode. OnBuildData reads those slots back, swaps URLs for local paths,
 * unpacks the zip, and records the resource in the database under ResourceManager.dbLock. A
 * thumb-only download never replaces a complete record already stored; it can only update that
 * record's order and label. getNodeByTime looks up a parsed node by exact time.
 */
package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.zip.Zip;

import com.elnenor.framework.AppHolder;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class MusicRes extends BaseRes
{
    /**
     * 完整音乐资源包
     */
    public static final int RES_STATE_PERFECT = 1;
    /**
     * 只有缩略图资源,音乐压缩包未下载
     */
    public static final int RES_STATE_ONLY_THUMB = 2;
    /**
     * 音乐数据json
     */
    public static final String MUSIC_ZIP_JSON_NAME = "music.json";

    public String url_res;// 音乐文件地址
    public String format;//音频格式
    public int duration;// 音频时长
    public String label;// 音频标签
    public String author;// 作者
    public String shareImg;// 分享图片地址
    public String shareTitle;// 分享标题
    public int lockType;// 解锁类型
    public String coverColor, fileName;
    public String m_shareLink;//分享跳转链接
    public String m_share_str;//分享弹窗内容
    public ArrayList<MusicNode> m_Nodes;
    public String url_shareImg;//用户分享拍照激活音乐的图片
    public int m_order;
    public int m_theme_id;//所属主题ID
    /**
     * Set only by OnBuildData: RES_STATE_PERFECT after a full download, RES_STATE_ONLY_THUMB after
     * a cover-only one.
     */
    public int m_resState; //音乐资源包状态 1 完整包 2 仅缩略图
    public String m_download_url_zip;//音乐资源包下载链接
    public String m_coverImg;//音乐封面
    public String m_resTypeName;//资源类型名字
    public String m_res;
    public String m_desc;
    public boolean is_script = true;
    public int node_type;
    public String m_UnZipPath;//解压资源文件路径
    public String m_UnZipParentPath;
    public String m_auditionURL;//音乐试听地址
    public boolean m_isHide = false;

    public MusicRes()
    {
        super(ResType.MUSIC.GetValue());

        // As with filters, the extract root is fixed at construction from ResourceDownloadMgr's
        // shareDir.
        m_UnZipParentPath = GetSaveParentPath() + File.separator + ".zip";
    }

    @Override
    public String GetSaveParentPath()
    {
        return ResourceDownloadMgr.getInstance().shareDir;
    }

    @Override
    public void OnBuildPath(DownloadTaskThread.DownloadItem item)
    {
        if (item != null)
        {
            // Slot 0 is always the cover. Slot 1, the zip, exists only outside thumb-only mode, so
            // a thumb-only item has arrays of length 1.
            int size = 2;
            if (item.m_onlyThumb)
            {
                size = 1;
            }

            item.m_paths = new String[size];
            item.m_urls = new String[size];

            //封面
            String url = m_coverImg;
            String new_file_name = AbsDownloadMgr.GetImgFileName(url);
            String root_path = GetSaveParentPath();
            // A slot whose file name can't be derived stays null, and OnBuildData skips it.
            if (new_file_name != null && !new_file_name.equals(""))
            {
                item.m_paths[0] = root_path + File.separator + new_file_name;
                item.m_urls[0] = url;
            }

            if (!item.m_onlyThumb)
            {
                //资源包
                url = m_download_url_zip;
                new_file_name = AbsDownloadMgr.GetFileName(url);
                root_path = GetSaveParentPath();
                if (new_file_name != null && !new_file_name.equals(""))
                {
                    item.m_paths[1] = root_path + File.separator + new_file_name;
                    item.m_urls[1] = url;
                }
            }
        }
    }

    @Override
    public void OnBuildData(DownloadTaskThread.DownloadItem item)
    {
        if (item != null && item.m_paths.length > 0)
        {
            if (item.m_onlyThumb)
            {
                if (item.m_paths.length > 0 && item.m_paths[0] != null)
                {
                    m_coverImg = item.m_paths[0];
                }

            }
            else
            {
                if (item.m_paths.length > 0 && item.m_paths[0] != null)
                {
                    m_coverImg = item.m_paths[0];
                }

                if (item.m_paths.length > 1 && item.m_paths[1] != null)
                {
                    // The remote zip URL is replaced by the local file path; extraction runs only
                    // when that file exists.
                    m_download_url_zip = item.m_paths[1];
                    //解析json
                    File zipFile = new File(m_download_url_zip);
                    if (zipFile.exists())
                    {
                        // For example, /s/song.zip gives /s/.zip/song, and music.json is read from
                        // /s/.zip/song/music.json, so the archive's top folder must match the
                        // zip's name.
                        m_UnZipPath = GetSaveParentPath() + File.separator + ".zip" + File.separator + zipFile.getName().replace(".zip", "");
                        File UnZip = new File(m_UnZipPath);
                        if (UnZip.exists())
                        {
                            FileUtils2.deleteFolder(m_UnZipPath, false);
                        }
                        try
                        {
                            Zip.UnZipFolder(m_download_url_zip, m_UnZipParentPath, false);

                            //从本地解析数据包
                            String zipJsonPath = m_UnZipPath + File.separator + MUSIC_ZIP_JSON_NAME;
                            // On failure only a stack trace is printed. The method carries on and
                            // still records the resource as complete below.
                            MusicDao.loadMusicFromJson(zipJsonPath, this);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                // 4 becomes 2 only on the full path. The check that follows then sets 4 for
                // thumb-only, null or slotless items.
                if (m_type == 4)
                    m_type = 2;
            }
        }
        if (item == null || item.m_paths.length == 0 || item.m_onlyThumb)
            m_type = 4;
        synchronized (ResourceManager.dbLock)
        {
            SQLiteDatabase db = ResDbManager.getInstance(AppHolder.getInstance().getApplicationContext()).getDatabase();
            // Nothing is stored when the database is missing or closed.
            if (db != null && db.isOpen())
            {
                //插入数据库
                if (item.m_onlyThumb)
                {
                    //仅下载了封面信息
                    m_resState = RES_STATE_ONLY_THUMB;
                    // The stored copy is looked up by id to decide whether this cover-only data
                    // may replace it.
                    MusicRes oldMusicRes = MusicDao.getMusicByIdFromDb(db, m_id);
                    //本地已有完整资源包，只在顺序变化时更新
                    if (oldMusicRes != null && oldMusicRes.m_resState == RES_STATE_PERFECT)
                    {
                        // For example, a stored complete record with order 3 and incoming order 5
                        // gets order 5 and the new label via updateMusic. With equal orders
                        // nothing is written, even if the label differs.
                        if (m_order != oldMusicRes.m_order)//网络数据音乐顺序发生变化
                        {
                            oldMusicRes.m_order = m_order;
                            oldMusicRes.label = this.label;
                            MusicDao.updateMusic(db, oldMusicRes);
                        }
                    }
                    else
                    {
                        // A resource with no stored record marks its theme as having something
                        // new, when that theme is stored, and sets the camera_music_new setting to
                        // "1". An existing thumb-only record skips this and goes straight to
                        // insertMusic.
                        if (oldMusicRes == null)//本地不存在音乐资源
                        {
                            ThemeRes oldThemeRes = ThemeResDao.getThemeByIdFromDb(db, m_theme_id);
                            if (oldThemeRes != null)//数据库本地有主题资源，才显示更新
                            {
                                oldThemeRes.m_HasNew_TeachLine = true;
                                ThemeResDao.saveThemeMerged(db, oldThemeRes);
                            }
                            SettingCache.putString(AppHolder.getInstance().getApplicationContext(), "camera_music_new", "1");
                            SettingCache.save(AppHolder.getInstance().getApplicationContext());
                        }
                        if (db != null)
                            MusicDao.insertMusic(db, this);
                    }
                }
                else
                {
                    //插入音乐信息
                    m_resState = RES_STATE_PERFECT;
                    // A full download is inserted as complete regardless of what was stored
                    // before.
                    if (db != null)
                        MusicDao.insertMusic(db, this);

                }
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isDownLoadAll)
    {
    }

    /**
     * Linear scan that returns the first node whose time equals the argument exactly. It returns
     * null when m_Nodes is null or no time matches, so a time falling between two nodes finds
     * nothing.
     */
    public MusicNode getNodeByTime(int time)
    {
        if (m_Nodes != null)
        {
            for (int i = 0; i < m_Nodes.size(); i++)
            {
                MusicNode node = m_Nodes.get(i);
                if (node.time == time)
                {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * One timed entry from the parsed music data. getNodeByTime matches on time alone; endTime is
     * carried but not used by the lookup.
     */
    public static class MusicNode
    {
        public ArrayList<NodePoint> points;
        public int time;
        public int endTime;

        public static class NodePoint
        {
            public String text;
            public float posX;
            public float posY;
        }
    }
}

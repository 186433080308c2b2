/*
 * Builds picker rows for video text themes. getVideoTextItems places one recommend row per sorted
 * theme, then one row per complete group from getVideoTextGroups, then a download row.
 * getVideoTextGroups keeps a theme only when every video text id it lists is found in storage.
 */
package com.elnenor.camera.filter;

import android.content.Context;

import cn.garmevio.resource.BaseRes;

import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceManager;
import com.elnenor.resource.ResourceUtils;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resource.VideoTextDao;
import com.elnenor.resource.VideoTextGroupRes;
import com.elnenor.resource.VideoTextRes;

import java.util.ArrayList;

public class VideoTextResourceLoader {
    /**
     * Unlike the text loader, this method clears and fills no shared limit-free id list; recommend
     * rows carry no unlock handling.
     */
    public static ArrayList<FilterAdapter.ItemInfo> getVideoTextItems(Context context) {
        ArrayList<FilterAdapter.ItemInfo> items = new ArrayList<>();
        //推荐区
        ArrayList<ThemeRes> recommend_ls = ThemeResDao.getSortedThemes(context, ResType.VIDEO_TEXT);
        for (int i = 0; i < recommend_ls.size(); i++) {
            ThemeRes theme = recommend_ls.get(i);

            int[] arr = new int[]{
                    theme.m_id
            };
            Object[] thumb = new Object[]{
                    theme.m_icon
            };
            String[] name = new String[]{
                    theme.m_name
            };
            // Each recommend row holds a single id, thumb and name from the theme, with the theme
            // itself as m_ex.
            FilterAdapter.RecommendItemInfo item_info = new FilterAdapter.RecommendItemInfo();
            item_info.themeRes = theme;
            item_info.setResIds(arr);
            item_info.setLogo(thumb, name, theme.m_tag_color);
            item_info.m_ex = theme;


            // m_type 4 selects style 1; all other types use style 0.
            if (theme.m_type != 4) {
                item_info.m_style = 0;
            } else {
                item_info.m_style = 1;
            }

            items.add(item_info);
        }

        //列表区
        ArrayList<VideoTextGroupRes> theme_ls = getVideoTextGroups(context);
        for (int i = 0, count = theme_ls.size(); i < count; i++) {
            VideoTextGroupRes theme = theme_ls.get(i);
            if (theme == null) continue;
            // Slot 0 is the group header, so a group of 2 video texts gives arrays of length 3.
            int size = 1;
            if (theme.m_group != null) {
                size += theme.m_group.size();
            }
            int[] arr = new int[size];
            Object[] thumb = new Object[size];
            String[] name = new String[size];
            arr[0] = theme.m_id;
            thumb[0] = theme.m_thumb;
            name[0] = theme.m_name;
            BaseRes user = null;
            if (theme.m_group != null) {
                for (int n = 1; n < size; n++) {
                    user = theme.m_group.get(n - 1);
                    arr[n] = user.m_id;
                    thumb[n] = user.m_thumb;
                    name[n] = user.m_name;
                }
            }

            FilterAdapter.ItemInfo item_info = new FilterAdapter.ItemInfo();
            item_info.themeRes = theme.themeRes;
            item_info.m_uri = theme.m_id;
            item_info.setData(arr, thumb, name, theme, theme.m_maskColor);
            // The last group row has isDrawLine cleared because the download row comes next.
            if (i == theme_ls.size() - 1) {
                item_info.isDrawLine = false;
            }

            if (theme.m_type != 4) {
                item_info.m_style = 0;
            } else {
                item_info.m_style = 1;
            }

            items.add(item_info);
        }

        //下载区
        FilterAdapter.DownloadItemInfo item_info_d = new FilterAdapter.DownloadItemInfo();
        // The download row is always appended, even when both sections above are empty.
        items.add(item_info_d);

        return items;
    }

    public static ArrayList<VideoTextGroupRes> getVideoTextGroups(Context context) {
        // Holds ResourceManager.dbLock, the same lock the text loader uses, across the theme query
        // and all id lookups.
        synchronized (ResourceManager.dbLock) {
            ArrayList<VideoTextGroupRes> group_ls = new ArrayList<VideoTextGroupRes>();
            ArrayList<ThemeRes> theme_ls = ThemeResDao.getThemesByType(context, ResType.VIDEO_TEXT);

            //过滤
            ArrayList<Integer> all = new ArrayList<Integer>();
            for (int i = 0, count = theme_ls.size(); i < count; i++) {
                ThemeRes theme = theme_ls.get(i);

                // A theme listing no video text ids cannot form a group.
                if (theme.m_videoTextIDArr == null || theme.m_videoTextIDArr.length <= 0)
                    continue;
                ArrayList<VideoTextRes> text_ls = VideoTextDao.queryByIds(context, theme.m_videoTextIDArr);
                // Completeness is judged by count: a theme listing 5 ids with only 4 rows found is
                // left out.
                if (text_ls.size() != theme.m_videoTextIDArr.length) {
                    continue;
                }

                VideoTextGroupRes add = new VideoTextGroupRes();
                add.m_id = theme.m_id;
                add.m_name = theme.m_name;
                add.m_thumb = theme.m_icon;
                add.m_maskColor = theme.m_tag_color;
                add.m_group = text_ls;
                add.themeRes = theme;

                group_ls.add(add);
            }
            return group_ls;
        }
    }
}

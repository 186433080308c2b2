/*
 * Turns stored music themes and their tracks into plain list models for display. getThemeList
 * loads the music-type ThemeRes rows, falling back to a single local entry, and builds a
 * MusicTheme for each non-null one. Each theme's tracks come from getMusicList, which looks up
 * MusicRes rows by the theme's id array. The first theme's list also gets a leading local-music
 * item. MusicItem keeps its cover and source as plain Objects, so one field can hold either a
 * drawable resource id or a stored cover value.
 */
package com.elnenor.video.videoMusic;

import android.content.Context;

import com.elnenor.resource.MusicDao;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;

import com.elnenor.videolibs.R;
import java.util.ArrayList;

public class MusicResUtils {

    /**
     * Returns null when context is null. Otherwise it returns one MusicTheme per non-null ThemeRes,
     * in DAO order (without any, one holding the local entry alone).
     */
    public static ArrayList<MusicTheme> getThemeList(Context context){
        if(context!=null){
            ArrayList<ThemeRes> list = ThemeResDao.getThemesByType(context, ResType.MUSIC);
            if (list == null || list.isEmpty()) {
                // No music theme is stored: the local entry (the phone's own music) gets a tab of its own.
                ThemeRes local = new ThemeRes();
                local.m_name = "本地音乐";
                local.m_musicIDArr = new int[0];
                list = new ArrayList<>(java.util.Collections.singletonList(local));
            }
            // After the fallback the list is never empty, so when a context is given this method
            // returns a list rather than null.
            if(list!=null && list.size()>0){
                ArrayList<MusicTheme> themeArrayList = new ArrayList<>();
                for(int i=0; i<list.size(); i++){
                    ThemeRes themeRes = list.get(i);
                    if(themeRes!= null){
                        MusicTheme musicTheme = new MusicTheme();
                        int id = themeRes.m_id;
                        musicTheme.name = themeRes.m_name;
                        musicTheme.tjId = themeRes.m_tjId;
                        musicTheme.musicList = getMusicList(context, themeRes);
                        // The local-music item is prepended only to the theme at list position 0;
                        // if that ThemeRes is null, no theme gets it. Its type is -1, while real
                        // items carry their MusicRes id in type.
                        if (i == 0) {
                            MusicItem musicItem = new MusicItem();
                            musicItem.type = -1;
                            // drawable resource id of the local music cover
                            musicItem.cover = R.drawable.video_music_local_cover;
                            musicItem.title = "我的音乐";
                            musicItem.author = "本地音乐";
                            musicItem.itemType = ItemEnum.TYPE_LOCAL;
                            musicTheme.musicList.add(0, musicItem);
                        }
                        themeArrayList.add(musicTheme);
                    }
                }
                return themeArrayList;
            }
        }
        return null;
    }


    /**
     * Returns null when themeRes is null or the DAO returns null. Otherwise it returns one
     * TYPE_NORMAL item per non-null MusicRes, in DAO order, so the result can be shorter than
     * m_musicIDArr.
     */
    public static ArrayList<MusicItem> getMusicList(Context context, ThemeRes themeRes){
        if(themeRes!=null){
            ArrayList<MusicRes> list = MusicDao.getMusicsByIds(context, themeRes.m_musicIDArr);
            if(list!=null){
                ArrayList<MusicItem> items = new ArrayList<>();
                for(int j=0; j<list.size(); j++){
                    MusicItem musicItem = new MusicItem();
                    MusicRes musicRes = list.get(j);
                    if(musicRes!=null){
                        musicItem.musicRes = musicRes;
                        musicItem.itemType = ItemEnum.TYPE_NORMAL;
                        musicItem.type = musicRes.m_id;
                        musicItem.title = musicRes.m_name;
                        musicItem.label = musicRes.label;

                        // The cover prefers m_coverImg, then m_thumb; when both are null it stays
                        // null.
                        if(musicRes.m_coverImg!=null){
                            musicItem.cover = musicRes.m_coverImg;
                        }else if(musicRes.m_thumb!=null){
                            musicItem.cover = musicRes.m_thumb;
                        }

                        musicItem.author = musicRes.author;
                        musicItem.duration = musicRes.duration;
                        musicItem.itemType = ItemEnum.TYPE_NORMAL;
                        items.add(musicItem);
                    }
                }
                return items;
            }
        }
        return null;
    }

    public static class MusicTheme{
        public String name;
        public int tjId;
        public ArrayList<MusicItem> musicList;
    }

    public static class MusicItem{
        public Object musicRes;
        /**
         * Holds either a drawable resource id (a boxed int, for the local item) or the MusicRes
         * cover or thumb value.
         */
        public Object cover;
        public String label;
        public String title;
        public String author;
        public int duration;
        public int type;
        public ItemEnum itemType;
    }

    public enum ItemEnum{
        TYPE_LOCAL,  //本地音乐
        TYPE_NORMAL,  //正常在线
        TYPE_PLAYING,  //播放
        TYPE_DOWN,   //下载
        TYPE_PAUSE
    }
}

/*
 * Builds the item lists for the background and music-suit adapters from their resource managers,
 * and looks a background resource back up in such a list. Each list starts with a fixed first
 * entry, and every resource entry carries its resource as data plus a Normal or Need_download
 * state that the lookup depends on.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.recyclerview.background.BackgroundAdapter;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.resource.AbsBaseRes;
import com.elnenor.videologlibs.resource.BackgroundRes;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.BackgroundResCache;
import com.elnenor.videologlibs.resource.MusicResMgr;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.ArrayList;
import java.util.List;

public class SuitItemInfoBuilder {
    /**
     * Null resources are skipped; type 4 resources become Need_download entries and all others
     * Normal, each keyed by resource id.
     */
    @WorkerThread
    public static ArrayList<BackgroundAdapter.ItemInfo> getBackgroundItemInfos(Context ctx) {
        // A raw list lets the original entry and the resource entries share one list that is
        // returned under the ItemInfo element type.
        ArrayList infos = new ArrayList<>();
        AbsBaseAdapter.AbsItemInfo info;
        info = new BackgroundAdapter.OriginalItemInfo();
        infos.add(info);
        List<BackgroundRes> list = BackgroundResCache.getInstance().loadAll(ctx);
        for (BackgroundRes res : list) {
            if (res == null) {
                continue;
            }
            if (res.getType() == 4) {
                info = new BackgroundAdapter.ItemInfo();
                info.setUri(res.getId());
                info.setState(Type.State.Need_download);
            } else {
                info = new BackgroundAdapter.ItemInfo();
                info.setState(Type.State.Normal);
                info.setUri(res.getId());
            }
            info.setData(res.getCover(), null, res);
            infos.add(info);
        }
        return infos;
    }

    @Nullable
    public static BackgroundRes findBackgroundRes(ArrayList<BackgroundAdapter.ItemInfo> infos, int uri) {
        if (infos != null) {
            for (BackgroundAdapter.ItemInfo itemInfo : infos) {
                if (itemInfo != null && itemInfo.m_uri == uri && itemInfo.getState() == Type.State.Normal) {
                    Object res = itemInfo.m_ex;
                    if (res instanceof BackgroundRes) {
                        return (BackgroundRes) res;
                    }
                }
            }
        }
        return null;
    }


    /**
     * The list starts with a "no music" entry holding a MusicRes with id 0 and ends with a "more"
     * entry, with the theme musics between them.
     */
    public static ArrayList<MusicSuitAdapter.ItemInfo> getMusicSuitItemInfos(@NonNull Context ctx) {
        long tick = System.currentTimeMillis();
        ArrayList infos = new ArrayList<>();
        // 首项为不使用音乐
        AbsBaseAdapter.AbsItemInfo info = new MusicSuitAdapter.OriginalItemInfo();//无音乐
        AbsBaseRes res = new MusicRes();
        res.setId(0);
        info.setData(null, "无", res);
        infos.add(info);
        List<MusicRes> list = MusicResMgr.getInstance().getThemeMusics(ctx, 2);
        for (MusicRes musicRes : list) {
            if (musicRes == null) {
                continue;
            }
            // Precedence groups this as empty path OR (not an asset path AND no such file), so an
            // asset path or an existing file counts as available.
            if (TextUtils.isEmpty(musicRes.getDownloadRes()) || (!ResourceUtils.isAssetPath(musicRes.getDownloadRes())) && !FileUtils2.fileExists(musicRes.getDownloadRes())) {
                info = new MusicSuitAdapter.ItemInfo();
                info.setState(Type.State.Need_download);
                infos.add(info);
            } else {
                if (musicRes.getDownloadRes() == null) {
                    continue;
                }
                info = new MusicSuitAdapter.ItemInfo();
                info.setState(Type.State.Normal);
                infos.add(info);
            }
            // Both branches have already added info to the list, so these calls fill in the entry
            // just added.
            info.setUri(musicRes.getId());
            info.setData(musicRes.getCover(), musicRes.getName(), musicRes);
        }
        MusicSuitAdapter.MoreItemInfo item = new MusicSuitAdapter.MoreItemInfo();
        infos.add(item);
        // Logs how many milliseconds the build took.
        Log.i("@@", String.format("GetMusicSuitInfos: %d", System.currentTimeMillis() - tick));
        return infos;
    }


}

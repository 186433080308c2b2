/*
 * Builds and caches MusicAdapter entries for a music picker: a library grouped by category name
 * and by tag, a list of on-device songs, and clip ranges {start, end} in milliseconds keyed by
 * mode and then by resource id. The first call to loadMusicLibRess builds the category and tag
 * maps from ThemeMusicManager. Later calls only prune entries whose files have gone.
 * loadLocalMusic fills the local list once and afterwards only prunes it; on that first fill it
 * also puts the list into the "本地音乐" slot that the library load reserves, so the library must be
 * loaded first for local songs to appear among the categories. updateMusicAdapterArr then rewrites
 * each category entry's start and selected length from the stored ranges, and release empties
 * every collection and unlinks each entry's resource.
 */
package com.elnenor.videologlibs.previewedit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.videologlibs.previewedit.view.MusicView.MusicAdapterImpl;
import com.elnenor.videologlibs.resource.LocalMusicLoader;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ThemeMusicManager;
import com.elnenor.videologlibs.resource.ThemeMusicRes;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the getters for the two library maps, loadMusicLibRess and release hold the instance lock;
 * loadLocalMusic, updateMusicAdapterArr and the clip-range methods run without it.
 */
public final class MusicAdapterHelper implements IData
{

    public static final boolean DEBUG = false;

    private static final long serialVersionUID = -1681331222661717750L;

    /**
     * The music the caller has picked, set and cleared through the use-adapter methods; release
     * does not reset it.
     */
    @Nullable
    private MusicAdapter mDefaultMusicAdapter;

    /**
     * 本地音乐
     */
    @Nullable
    private ArrayList<MusicAdapter> mLocalMusicAdapterArr;

    /**
     * 音乐库
     */
    @Nullable
    private LinkedHashMap<String, ArrayList<MusicAdapter>> mTypeMusicAdapterArr;

    // 音乐标签分组
    @Nullable
    private HashMap<String, ArrayList<MusicAdapter>> mLabelMusicAdapterArr;

    /**
     * 按模式和资源 id 保存音乐的有效剪辑区间 {开始, 结束}，单位毫秒。
     */
    private LinkedHashMap<Integer, LinkedHashMap<Integer, long[]>> mMusicLibResSEDuration;

    /**
     * Only the clip-range map is created here; the other collections stay null until a load method
     * runs, so their getters can return null.
     */
    public MusicAdapterHelper()
    {
        mMusicLibResSEDuration = new LinkedHashMap<>();
    }

    /**
     * Returns the same item with its path, downloaded flag, asset flag and source type refreshed,
     * or null when it cannot be used. Local music is kept only if its file exists, with nothing
     * else updated. For a non-asset path, an empty music path or archive path is rebuilt from the
     * resource, and null is returned if either is still empty. For example, a non-asset item whose
     * archive exists but whose music file is missing has its save folder deleted and is still
     * returned, marked not downloaded with source type 3.
     */
    @Nullable
    private MusicAdapterImpl checkFileIntact(MusicAdapterImpl item)
    {
        final MusicRes res = item.getRes();
        String musicFile = res.getMusicRes();
        boolean localFile;
        if (res.isLocalMusic())
        {
            if (ResourceUtils.fileExists(res.getMusicRes()))
            {
                return item;
            }
            else
            {
                return null;
            }
        }
        // Asset paths skip path rebuilding and the folder cleanup.
        boolean assetPath = ResourceUtils.isAssetPath(musicFile);
        if (!assetPath)
        {
            if (TextUtils.isEmpty(musicFile))
            {
                musicFile = res.makeMusicResPath();
            }
            String musicZipFile = res.getDownloadRes();
            if (TextUtils.isEmpty(musicZipFile))
            {
                musicZipFile = res.makeDownloadResPath();
            }

            if (TextUtils.isEmpty(musicFile) || TextUtils.isEmpty(musicZipFile))
            {
                return null;
            }

            // If either the archive or the extracted file is missing, the whole save folder is
            // removed; the downloaded flag below comes from an existence check made after this
            // deletion.
            if (!ResourceUtils.fileExists(musicZipFile) || !ResourceUtils.fileExists(musicFile))
            {
                FileUtils2.deleteFile(res.GetResSaveFolderPath());
            }
        }
        localFile = ResourceUtils.fileExists(musicFile);
        item.setFilePath(musicFile);
        item.setDownloaded(localFile);
        item.setAsset(assetPath);
        // Asset wins over an existing file: asset gives 2, else an existing file gives 1, else 3.
        item.setSourceType(assetPath ? 2 : localFile ? 1 : 3);
        return item;
    }

    public void clearUseMusicAdapter()
    {
        mDefaultMusicAdapter = null;
    }

    /**
     *
     * 获取按标签分组的音乐。<p/>
     * 其中的音乐与 mTypeMusicAdapterArr 里面的一样，文件不完整的部分会被一并移除。
     */
    @Nullable
    public synchronized HashMap<String, ArrayList<MusicAdapter>> getLabelMusicAdapterArr()
    {
        // Returns the live map, so changes by the caller change the helper's data; null before the
        // first library load and after release.
        return mLabelMusicAdapterArr;
    }

    /**
     *
     * 获取指定模式下音乐资源的有效剪辑区间 {开始, 结束}。
     *
     * @see {@link #removeSEDuration(int, int)}
     * @see {@link #putSEDuration(int, int, long, long)}
     */
    @Nullable
    @Size(2)
    public long[] getSEDuration(@modes int modes, int resId)
    {
        // Two-level lookup, mode first and then resource id; null if either level is missing. The
        // stored array itself is returned, so writing into it changes the stored range.
        final LinkedHashMap<Integer, long[]> res = mMusicLibResSEDuration.get(modes);
        long[] duration = res != null ? res.get(resId) : null;
        return duration;
    }

    @Nullable
    public synchronized LinkedHashMap<String, ArrayList<MusicAdapter>> getTypeMusicAdapterArr()
    {
        // Live map, null before the first loadMusicLibRess and after release.
        return mTypeMusicAdapterArr;
    }

    public MusicAdapter getUseMusicAdapter()
    {
        return mDefaultMusicAdapter;
    }

    /**
     * The first call builds the list; any later call only removes entries whose non-asset file no
     * longer exists and never reloads. If the loader returns nothing, the list stays empty for
     * good, because it is already non-null on the next call. Every entry built here starts at 0
     * and selects videoDuration.
     */
    @WorkerThread
    public ArrayList<MusicAdapter> loadLocalMusic(Context context, OrderType orderType, long videoDuration)
    {
        if (mLocalMusicAdapterArr != null)
        {
            for (Iterator<MusicAdapter> it = mLocalMusicAdapterArr.iterator(); it.hasNext(); )
            {
                MusicAdapter local = (MusicAdapterImpl) it.next();
                if (!ResourceUtils.isAssetPath(local.getFilePath()) && !ResourceUtils.fileExists(local.getFilePath()))
                {
                    it.remove();
                }
            }
        }
        else
        {
            System.currentTimeMillis();
            mLocalMusicAdapterArr = new ArrayList<>();
            ArrayList<MusicRes> musicResArr = LocalMusicLoader.loadLocalMusic(context);
            if (!musicResArr.isEmpty())
            {
                int position = 0;
                MusicAdapter.MusicTypeAdapter typeAdapter = new MusicAdapter.MusicTypeAdapter();
                // Integer.MAX_VALUE marks the local group and is copied into each entry's resource
                // type id below.
                typeAdapter.setId(Integer.MAX_VALUE);
                typeAdapter.setName("本地音乐");
                typeAdapter.setTrackingCode(Integer.toString(0));
                for (MusicRes re : musicResArr)
                {
                    if (re != null)
                    {
                        String musicFile = re.getMusicRes();
                        if (ResourceUtils.isAssetPath(musicFile) || ResourceUtils.fileExists(musicFile))
                        {
                            MusicAdapterImpl musicAdapter = new MusicAdapterImpl();

                            // The position counter advances only for songs that pass the file
                            // check, so positions run 0, 1, 2 without gaps.
                            musicAdapter.setPosition(position++);
                            mLocalMusicAdapterArr.add(musicAdapter);

                            // Seconds to milliseconds, e.g. 12 seconds gives 12000.
                            final long duration = (long) (re.getSeconds() * 1000);

                            // These write into the MusicRes from the loader, so the resource's own
                            // range becomes 0 to videoDuration.
                            re.setStartDuration(0);
                            re.setEndDuration(videoDuration);

                            musicAdapter.setStartSecond(0);
                            musicAdapter.setSelectDuration(videoDuration);

                            musicAdapter.setRes(re);
                            musicAdapter.setLocalMusic(true);
                            musicAdapter.setId(re.getId());
                            musicAdapter.setName(re.getName());
                            musicAdapter.setTrackingCode(Integer.toString(re.getTjId()));
                            musicAdapter.setAuthor(re.getCopyright());
                            musicAdapter.setDuration(duration);
                            musicAdapter.setType(re.getGroup());
                            musicAdapter.setInfo(re.getMusic_url());
                            musicAdapter.setFilePath(musicFile);
                            musicAdapter.setDownloaded(true);
                            musicAdapter.setAsset(ResourceUtils.isAssetPath(musicFile));
                            musicAdapter.setStartSecond(re.getStartDuration());
                            musicAdapter.setSelectDuration(videoDuration);
                            musicAdapter.setSourceType(5);
                            musicAdapter.setMusicType(typeAdapter);
                            musicAdapter.setResTypeId((int) typeAdapter.getId());
                            musicAdapter.setResType(typeAdapter.getName());
                        }
                    }
                }
                // Fills the null placeholder left by loadMusicLibRess, but only on this first
                // build, only when some songs were loaded, and only if the library map already
                // exists and holds that key.
                if (mTypeMusicAdapterArr != null && mTypeMusicAdapterArr.containsKey("本地音乐"))
                {
                    mTypeMusicAdapterArr.put("本地音乐", mLocalMusicAdapterArr);
                }
            }
        }

        return mLocalMusicAdapterArr;
    }

    /**
     *
     * 加载音乐列表。
     *
     * @see #mLabelMusicAdapterArr
     * @see #mMusicLibResSEDuration
     */
    @WorkerThread
    public synchronized LinkedHashMap<String, ArrayList<MusicAdapter>> loadMusicLibRess(Context context, OrderType orderType, long videoDuration)
    {
        // A non-empty map means refresh only. Entries that fail checkFileIntact are removed from
        // their category, and kept entries get their file fields refreshed. An existing map that
        // is empty is rebuilt from scratch in the other branch.
        if (mTypeMusicAdapterArr != null && !mTypeMusicAdapterArr.isEmpty())
        {
            Collection<ArrayList<MusicAdapter>> values = mTypeMusicAdapterArr.values();
            if (!values.isEmpty())
            {
                // Tag lists hold the same adapter objects as the categories, so the removed
                // entries' ids are collected to prune them there; e.g. if id 42 lost its file, it
                // leaves its category and then every tag list.
                ArrayList<Integer> invalidMusicIds = null;
                // 遍历新的列表来检查
                for (ArrayList<MusicAdapter> musicAdapters : values)
                {
                    if (musicAdapters != null && !musicAdapters.isEmpty())
                    {
                        for (Iterator<MusicAdapter> itM = musicAdapters.iterator(); itM.hasNext(); )
                        {
                            // 检查新的列表
                            MusicAdapterImpl musicAdapter = (MusicAdapterImpl) itM.next();
                            // Besides the null test, this call may delete a resource folder and
                            // updates path, downloaded flag and source type on entries that stay.
                            if (checkFileIntact(musicAdapter) == null)
                            {
                                if (invalidMusicIds == null)
                                {
                                    invalidMusicIds = new ArrayList<>();
                                }
                                invalidMusicIds.add((int) musicAdapter.getId());
                                itM.remove();
                            }
                        }
                    }
                }
                // Tag lists are pruned only when something was removed and a non-empty tag map
                // exists.
                if (invalidMusicIds != null && !invalidMusicIds.isEmpty() && mLabelMusicAdapterArr != null && !mLabelMusicAdapterArr.isEmpty())
                {
                    // 遍历旧的列表去清理
                    for (ArrayList<MusicAdapter> musicAdapters : mLabelMusicAdapterArr.values())
                    {
                        if (musicAdapters != null && !musicAdapters.isEmpty())
                        {
                            for (Iterator<MusicAdapter> its = musicAdapters.iterator(); its.hasNext(); )
                            {
                                MusicAdapter entryD = its.next();
                                if (ResourceUtils.indexOfValue(invalidMusicIds, (int) entryD
                                        .getId()) >= 0)
                                {
                                    its.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Builds both maps from scratch and assigns them only once they are complete.
            System.currentTimeMillis();
            // 音乐标签分组
            HashMap<String, ArrayList<MusicAdapter>> musicLabelAdapterArr = new HashMap<>();
            LinkedHashMap<String, ArrayList<MusicAdapter>> musicTypeAdapterArr = new LinkedHashMap<>();
            // Each theme with resources becomes one category keyed by its name; a later theme with
            // the same name replaces the earlier list but keeps its first place in the
            // LinkedHashMap order.
            final ArrayList<ThemeMusicRes> musicList = ThemeMusicManager.getInstance().getMusicList(context, 4);
            for (ThemeMusicRes themeMusicRes : musicList)
            {
                if (themeMusicRes != null && themeMusicRes.getResArr() != null && !themeMusicRes.getResArr().isEmpty())
                {
                    // Per-category position, advanced only for entries that survive the file
                    // check.
                    int position = 0;
                    ArrayList<MusicAdapter> typeArr = new ArrayList<>();
                    // The list is registered before it is filled, so a theme whose songs all fail
                    // the check still appears with an empty list.
                    musicTypeAdapterArr.put(themeMusicRes.getName(), typeArr);
                    MusicAdapter.MusicTypeAdapter typeAdapter = new MusicAdapter.MusicTypeAdapter();
                    typeAdapter.setId(themeMusicRes.getId());
                    typeAdapter.setName(themeMusicRes.getName());
                    typeAdapter.setTrackingCode(Integer.toString(themeMusicRes.getTjId()));
                    for (MusicRes musicRes : themeMusicRes.getResArr())
                    {
                        if (musicRes != null)
                        {
                            final MusicAdapterImpl musicAdapter = new MusicAdapterImpl();
                            musicAdapter.setRes(musicRes);
                            musicAdapter.setId(musicRes.getId());
                            musicAdapter.setName(musicRes.getName());
                            musicAdapter.setTrackingCode(Integer.toString(musicRes.getTjId()));
                            musicAdapter.setAuthor(musicRes.getCopyright());
                            musicAdapter.setDuration((long) (musicRes.getSeconds() * 1000));

                            // 保存音乐的有效剪辑区间。
                            long SESt = musicRes.getStartDuration();
                            long seEd = musicRes.getEndDuration();
                            // A non-positive end becomes 15000 ms, e.g. start 2000 with no end
                            // gives the range {2000, 15000}.
                            if (seEd <= 0)
                            {
                                // 没有结束时间时默认取 15 秒。
                                seEd = 15000;
                            }
                            int resId = musicRes.getId();
                            // Stored under the default mode for every resource, including ones
                            // dropped by the file check below; the random branch of
                            // updateMusicAdapterArr falls back to it.
                            putSEDuration(modes.def, resId, SESt, seEd);

                            // RANDOM selects the stored range (start 2000, end 15000 gives start
                            // 2000, length 13000); ORDER selects from 0 for the whole video; any
                            // other order type leaves the adapter's own defaults.
                            if (orderType == OrderType.RANDOM)
                            {
                                musicAdapter.setStartSecond(SESt);
                                musicAdapter.setSelectDuration(seEd - SESt);
                            }
                            else if (orderType == OrderType.ORDER)
                            {
                                musicAdapter.setStartSecond(0);
                                musicAdapter.setSelectDuration(videoDuration);
                            }

                            musicAdapter.setType(musicRes.getGroup());
                            musicAdapter.setInfo(musicRes.getMusic_url());

                            // checkFileIntact returns the same object or null, so dropped entries
                            // reach neither the category list nor any tag group.
                            MusicAdapterImpl musicAdapter1 = checkFileIntact(musicAdapter);
                            if (musicAdapter1 != null)
                            {
                                musicAdapter1.setMusicType(typeAdapter);
                                musicAdapter1.setResType(typeAdapter.getName());
                                musicAdapter1.setResTypeId((int) typeAdapter.getId());
                                musicAdapter1.setPosition(position++);
                                typeArr.add(musicAdapter1);

                                // Each non-blank tag both labels the entry and adds it to that
                                // tag's group; a tag repeated on one song adds the song to its
                                // group twice.
                                if (musicRes.getTags() != null)
                                {
                                    // 记录标签
                                    ArrayList<MusicAdapter.MusicLabelAdapter> labelArr = new ArrayList<>();
                                    for (MusicRes.Tag tag : musicRes.getTags())
                                    {
                                        if (tag != null && !TextUtils.isEmpty(tag.getContent()))
                                        {
                                            String tagArr = tag.getContent();
                                            final MusicAdapter.MusicLabelAdapter labelAdapter = new MusicAdapter.MusicLabelAdapter();
                                            labelAdapter.setTagsName(tagArr);

                                            labelArr.add(labelAdapter);
                                            ArrayList<MusicAdapter> musicAdapters = musicLabelAdapterArr
                                                    .get(tagArr);
                                            if (musicAdapters == null)
                                            {
                                                musicAdapters = new ArrayList<>();
                                                musicLabelAdapterArr.put(tagArr, musicAdapters);
                                            }
                                            musicAdapters.add(musicAdapter1);

                                        }
                                    }
                                    // Set only when the tag list is non-null; it can be empty if
                                    // every tag is blank.
                                    musicAdapter1.setLabels(labelArr);
                                }
                            }
                        }
                    }
                }
            }

            // 仅作占位用。
            musicTypeAdapterArr.put("本地音乐", null);

            // The local placeholder was added after every theme, so it is the last key unless a
            // theme shares its name, in which case it takes that theme's place with a null value.
            mLabelMusicAdapterArr = musicLabelAdapterArr;
            mTypeMusicAdapterArr = musicTypeAdapterArr;
        }
        // The live category map in both branches.
        return mTypeMusicAdapterArr;
    }

    /**
     *
     * 设置指定模式下音乐资源的有效剪辑区间 {开始, 结束}。
     *
     * @see {@link #removeSEDuration(int, int)}
     * @see {@link #getSEDuration(int, int)}
     */
    public void putSEDuration(@modes int modes, int resId, long ss, long ee)
    {
        // The inner map for a mode is created on first use; a second call for the same id replaces
        // the range, stored as given in a new two-element array.
        LinkedHashMap<Integer, long[]> res = mMusicLibResSEDuration.get(modes);
        if (res == null)
        {
            res = new LinkedHashMap<>();
            mMusicLibResSEDuration.put(modes, res);
        }
        res.put(resId, new long[]{ss, ee});
    }

    /**
     * Each category and tag list has its entries unlinked from their resources and is then
     * emptied; tag lists share those objects, so the unlinking repeats without effect. The maps
     * become null, so the next load calls rebuild them, while the clip-range map is emptied but
     * kept.
     */
    public synchronized void release()
    {
        if (mTypeMusicAdapterArr != null)
        {
            for (Map.Entry<String, ArrayList<MusicAdapter>> st : mTypeMusicAdapterArr
                    .entrySet())
            {
                if (st == null) continue;
                ArrayList<MusicAdapter> adds = st.getValue();
                if (adds != null)
                {
                    for (MusicAdapter item : adds)
                    {
                        if (item instanceof MusicAdapterImpl)
                        {
                            ((MusicAdapterImpl) item).setRes(null);
                        }
                    }
                    adds.clear();
                }
            }
            mTypeMusicAdapterArr.clear();
            mTypeMusicAdapterArr = null;
        }

        if (mLabelMusicAdapterArr != null)
        {
            for (Map.Entry<String, ArrayList<MusicAdapter>> st : mLabelMusicAdapterArr
                    .entrySet())
            {
                if (st == null) continue;
                ArrayList<MusicAdapter> adds = st.getValue();
                if (adds != null)
                {
                    for (MusicAdapter item : adds)
                    {
                        if (item instanceof MusicAdapterImpl)
                        {
                            ((MusicAdapterImpl) item).setRes(null);
                        }
                    }
                    adds.clear();
                }
            }
            mLabelMusicAdapterArr.clear();
            mLabelMusicAdapterArr = null;
        }

        if (mLocalMusicAdapterArr != null)
        {
            for (MusicAdapter adapter : mLocalMusicAdapterArr)
            {
                if (adapter instanceof MusicAdapterImpl)
                    ((MusicAdapterImpl) adapter).setRes(null);
            }
            mLocalMusicAdapterArr.clear();
            mLocalMusicAdapterArr = null;
        }

        mMusicLibResSEDuration.clear();
    }

    /**
     *
     * 移除指定模式下音乐资源的有效剪辑区间。
     *
     * @see {@link #putSEDuration(int, int, long, long)}
     * @see {@link #getSEDuration(int, int)}
     */
    @Nullable
    public long[] removeSEDuration(@modes int modes, int resId)
    {
        // Returns the removed range or null; an inner map left empty stays in place.
        final LinkedHashMap<Integer, long[]> res = mMusicLibResSEDuration.get(modes);
        return res != null ? res.remove(resId) : null;
    }

    public void setUseMusicAdapter(MusicAdapter adapter)
    {
        mDefaultMusicAdapter = adapter;
    }

    /**
     *
     * 更新音乐数组
     *
     * @param totalDuration 选中的音乐时长。
     */
    public void updateMusicAdapterArr(OrderType orderType, long totalDuration)
    {
        /**
         * 更新物料有效音乐部分。
         */
        if (mTypeMusicAdapterArr != null)
        {
            // Only the category map is walked; the tag groups share these objects and so see the
            // changes, and local songs are covered only if loadLocalMusic put its list into the
            // map. Nothing happens before a library load or after release.
            Collection<ArrayList<MusicAdapter>> values = mTypeMusicAdapterArr
                    .values();
            if (!values.isEmpty())
            {
                ArrayList<MusicAdapter> musicAdapters;
                MusicAdapterImpl adapterM;
                MusicRes res;
                long[] sd;
                long ss;
                long ee;

                for (ArrayList<MusicAdapter> musicAdaptersItem : values)
                {
                    if (musicAdaptersItem == null) continue;
                    musicAdapters = musicAdaptersItem;
                    for (MusicAdapter adapter : musicAdapters)
                    {
                        if (adapter instanceof MusicAdapterImpl)
                        {
                            adapterM = (MusicAdapterImpl) adapter;
                            res = adapterM.getRes();
                            sd = null;
                            ss = 0;
                            ee = 0;
                            // Local songs and ORDER use the use_order range and always select
                            // totalDuration. The stored start is kept only if the range fits in
                            // totalDuration and ends within the song, otherwise it becomes 0, and
                            // with no range it is 0. E.g. range {5000, 20000} with total 10000
                            // gives start 0, while {5000, 12000} with total 10000 on a 30000 ms
                            // song keeps 5000. A non-local entry with any other order type is left
                            // unchanged.
                            if (res.isLocalMusic() || orderType == OrderType.ORDER)
                            {
                                sd = getSEDuration(modes.use_order, res.getId());
                                if (sd != null)
                                {
                                    ss = sd[0];
                                    ee = sd[1];
                                    if ((ee - ss) > totalDuration || ee > adapterM.getDuration())
                                    {
                                        ss = 0;
                                    }
                                }

                                adapterM.setStartSecond(ss);
                                adapterM.setSelectDuration(totalDuration);
                            }
                            else if (orderType == OrderType.RANDOM)
                            {
                                // Falls back to the range stored at load, then to the resource's
                                // own range. For example, start 3000
                                // and end 18000 gives start 3000 and length 15000.
                                sd = getSEDuration(modes.use_random, res.getId());
                                if (sd == null)
                                {
                                    sd = getSEDuration(modes.def, res.getId());
                                }
                                if (sd == null)
                                {
                                    ss = res.getStartDuration();
                                    ee = res.getEndDuration();
                                }
                                else
                                {
                                    ss = sd[0];
                                    ee = sd[1];
                                }

                                adapterM.setStartSecond(ss);
                                // A range found under the default mode already has 15000 in place
                                // of a non-positive end; one read from the resource does not.
                                adapterM.setSelectDuration(ee - ss);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These values serve as the outer keys of the clip-range map and as the message codes handled
     * by MusicSuitHandler.
     */
    public @interface modes
    {
        int def = 1;
        int unset = -1;
        int use_order = 8;
        int use_random = 4;
    }

}

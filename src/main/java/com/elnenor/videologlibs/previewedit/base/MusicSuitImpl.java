/*
 * Resolves a music resource into rhythm template data and fills a ParagraphBean with it.
 * AsyncSuitInit asks MusicResMgr to load the music by the bean's id, and the callback from
 * getAsyncCallback takes over when a MusicRes arrives. It builds a temporary MusicSuitImpl, runs
 * suitLib to load or create a MusicRhythmData and clip its scenes to the chosen range, caches the
 * source scene list, copies the rhythm data, id and tjId onto the bean, and then releases the
 * temporary item. clipScenes4Cache can later clip the cached scenes to another range without
 * loading the template again.
 */
package com.elnenor.videologlibs.previewedit.base;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.resourcelibs.ResourceLoader;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.previewedit.MusicSuitImplHelper;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.LoadCallback;
import com.elnenor.videologlibs.resource.MusicResMgr;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videologlibs.vlog.bean.AbsParagraphBean;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;
import com.elnenor.videotemplatelibs.template.utils.SceneListUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicSuitImpl extends AbsParagraphBean {

    private static final long serialVersionUID = 6763051163505532294L;
    private static final boolean DEBUG = false;
    //默认作品时长15秒
    public static final long SUIT_DEFAULT_DURATION = 15 * 1000;

    public boolean isSuit;
    /**
     * Set by the async callback before suitLib runs and nulled by release.
     */
    public MusicRes musicRes;
    /**
     * Filled by suitLib and handed to the paragraph bean as its ex value.
     */
    public MusicRhythmData musicRhythmData;


    /**
     * Scene list read from the loaded template before clipping, so clipScenes(long, long) can clip
     * it again and the callback can cache it; it stays null for local music.
     */
    private List<Scene> sourceScenesList;
    private long sourceDuration;
    private String sourceMusicPath;

    public MusicSuitImpl() {
    }

    /**
     * The bean is changed in place and then passed to callback.onResult; callback may be null, and
     * every forwarding method checks it.
     */
    public static void AsyncSuitInit(@NonNull Context context, @NonNull ParagraphBean musicBean
            , final LoadCallback<ParagraphBean> callback) {
        MusicResMgr.getInstance().loadMusicAsync(context, musicBean.id, getAsyncCallback(context, musicBean, callback));
    }


    /**
     * Pre-request and progress events pass straight through to the caller's callback, while a
     * result triggers the suit work.
     */
    private static LoadCallback<MusicRes> getAsyncCallback(@NonNull final Context context, @NonNull final ParagraphBean musicBean
            , final LoadCallback<ParagraphBean> callback) {
        return new LoadCallback<MusicRes>() {

            @Override
            public void onPreRequest() {
                if (callback != null) {
                    callback.onPreRequest();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onResult(boolean succeed, @Nullable final MusicRes data) {
                final MusicRes result = data;
                // Failure is decided only by a null data value, and the caller then gets
                // onResult(false, null).
                if (result == null) {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                    return;
                }

                Runnable runnable = () -> {
                    long startDuration = musicBean.defaultDuration.first;
                    long endDuration = musicBean.defaultDuration.second;
                    // The bean's own default range wins; if either end is 0 the resource's range
                    // is used instead, so a pair of (0, 20000) falls back to the resource's start
                    // and end durations.
                    if (startDuration == 0 || endDuration == 0) {
                        startDuration = result.getStartDuration();
                        endDuration = result.getEndDuration();
                    }

                    MusicSuitImpl item = new MusicSuitImpl();
                    item.musicRes = result;
                    // The item and musicBean below receive the identical clip configuration, with
                    // the same start/end pair passed for both arrays.
                    item.setClipDuration(OrderType.RANDOM, new long[]{startDuration, endDuration},
                            new long[]{startDuration, endDuration}, true, result.getId() == 0, false);
                    // Must run before caching and before musicBean.ex is read, since it fills
                    // musicRhythmData and sourceScenesList.
                    item.suitLib(context, result, startDuration, endDuration);


                    //缓存
                    MusicSuitImplHelper.putCached(1, item.musicRes.getId(), item.getSourceScenesList());
                    musicBean.ex = item.musicRhythmData;
                    musicBean.id = result.getId();
                    musicBean.tjId = result.getTjId();
                    musicBean.setClipDuration(OrderType.RANDOM, new long[]{startDuration, endDuration},
                            new long[]{startDuration, endDuration}, true, result.getId() == 0, false);
                    // Only the item's own references are cleared, so musicBean.ex keeps the rhythm
                    // data object.
                    item.release();

                    if (callback != null) {
                        callback.onResult(true, musicBean);
                    }
                };

                // Template loading, asset copying and audio probing block, so on the UI thread the
                // work goes to ResourceLoader; otherwise it runs on the current thread, and the
                // callback is called from that thread.
                if (CommonUtils.IsUiThread()) {
                    //线程池
                    ResourceLoader.execute(runnable);
                } else {
                    runnable.run();
                }
            }
        };
    }

    /**
     * Clears references only; sourceDuration and isSuit keep their values.
     */
    public void release() {
        musicRhythmData = null;
        musicRes = null;
        sourceScenesList = null;
        sourceMusicPath = null;
    }

    @Nullable
    public MusicSuitImpl suitLib(Context context, MusicRes data, @IntRange(from = 0) long start, @IntRange(from = 0) long end) {
        if (start < 0 || end < 0) {
            throw new IllegalStateException("start or end duration cannot < 0");
        } else if (start > end) {
            throw new IllegalStateException("start duration cannot greater than end duration");
        } else {
            if (data == null) {
                return this;
            }

            if (data.isLocalMusic()) {
                String localFullPath = data.getDownloadRes();
                String musicRes = data.getMusicRes();
                if (FileUtils2.exists(musicRes)) {
                    sourceMusicPath = musicRes;
                    musicRhythmData = new MusicRhythmData();
                    musicRhythmData.templateData = new MusicTemplateBean();
                    musicRhythmData.templateData.music = musicRes;
                    musicRhythmData.templateData.duration = getDuration(context, musicRes);
                } else {
                    musicRhythmData = new MusicRhythmData();
                    musicRhythmData.templateData = new MusicTemplateBean();
                }
            } else {
                String localFullPath = data.getDownloadRes();
                String musicRes = data.getMusicRes();

                // An asset is copied into the resource save folder under its last path segment, so
                // "…/beat.zip" becomes "<saveFolder>/beat.zip"; if the copy fails the asset path
                // is kept.
                if (ResourceUtils.isAssetPath(localFullPath) || FileUtils2.exists(localFullPath)) {
                    if (ResourceUtils.isAssetPath(localFullPath)) {
                        String suitTempPath = ResourceUtils.withTrailingSeparator(data.GetResSaveFolderPath()) + localFullPath.substring(localFullPath.lastIndexOf(File.separator) + 1);
                        boolean suc = FileUtils2.copyAssetFile(context, ResourceUtils.stripAssetPrefix(localFullPath), suitTempPath, true);
                        localFullPath = suc ? suitTempPath : localFullPath;
                    }

                    // Each source gets its own folder under the suit folder, created before
                    // loading so the template loader has somewhere to extract into.
                    String suitTempPath = getSuitTempPath(localFullPath);

                    CommonUtils.MakeFolder(suitTempPath);
                    //加载过曲的模板数据
                    musicRhythmData = MusicTemplateLoader.getInstance().loadTemplate(context, localFullPath, suitTempPath, true);


                    if (musicRhythmData != null && musicRhythmData.templateData != null) {
                        sourceScenesList = musicRhythmData.templateData.sceneList;
                        sourceDuration = musicRhythmData.templateData.duration;
                        sourceMusicPath = musicRhythmData.templateData.music;
                        // The local musicRes is switched to the template's music path, so the
                        // existence check and the clip use that file; if no template loaded it
                        // keeps the getMusicRes value.
                        musicRes = sourceMusicPath;
                    }


                    // An end of 0 skips clipping and leaves the template's full scene list.
                    if (FileUtils2.exists(musicRes) && end > 0) {
                        //裁剪
                        clipScenes(context, start, end, this, musicRes);
                    }

                } else {
                    // A source that is neither an asset nor an existing file leaves empty template
                    // data with no scenes.
                    musicRhythmData = new MusicRhythmData();
                    musicRhythmData.templateData = new MusicTemplateBean();
                }
            }
        }
        return this;
    }


    @Nullable
    public List<Scene> getSourceScenesList() {
        return sourceScenesList;
    }

    /**
     * Makes sure the item has rhythm and template objects, then overwrites the music path, the
     * measured duration and the scene list. The scene list becomes a clipped copy of
     * sourceScenesList, while sourceScenesList itself stays whole.
     */
    private void clipScenes(Context context, @IntRange(from = 0) long start, @IntRange(from = 0) long end,
                            @NonNull MusicSuitImpl item, String music) {
        if (item.musicRhythmData == null) {
            item.musicRhythmData = new MusicRhythmData();
        }
        if (item.musicRhythmData.templateData == null) {
            item.musicRhythmData.templateData = new MusicTemplateBean();
        }
        item.musicRhythmData.templateData.music = music;
        item.musicRhythmData.templateData.duration = getDuration(context, music);
        item.musicRhythmData.templateData.sceneList = (ArrayList<Scene>) clipScenes(start, end);
    }


    /**
     * The millisecond bounds are narrowed to int before SceneListUtils clips the source list.
     */
    public List<Scene> clipScenes(long startDuration, long endDuration) {
        return SceneListUtils.clipScenes(sourceScenesList, (int) startDuration, (int) endDuration);
    }

    @Nullable
    public static List<Scene> clipScenes4Cache(int musicId, long start, long end){
        //缓存
        Object object = MusicSuitImplHelper.getCached(1, musicId);
        if (object instanceof ArrayList) {
            ArrayList<Scene> temp = (ArrayList<Scene>) object;
            if (temp.size() > 0 && (temp.get(0) instanceof Scene)) {
                return SceneListUtils.clipScenes(temp, (int) start, (int) end);
            }
        }

        return null;
    }

    /**
     * The asset manager is set on AVUtils on each call, and then the path is probed into a new
     * AVInfo whose audio duration is returned.
     */
    private static long getDuration(Context context, String sourcePath) {
        AVInfo avInfo = new AVInfo();
        AVUtils.setAssetManager(context.getAssets());
        AVUtils.avInfo(sourcePath, avInfo, false);
        return avInfo.audioDuration;
    }


    /**
     * 临时文件地址
     */
    private static String getSuitTempPath(String fullPath) {
        // For "/x/beat.zip" the name becomes "beat" and the result is the suit folder plus "beat".
        // The name must contain a dot, because substring(0, -1) throws otherwise.
        String fileNameWithExt = AbsDownloadMgr.GetFileName(fullPath);
        String fileName = fileNameWithExt.substring(0, fileNameWithExt.lastIndexOf("."));

        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getSuitFolder()) + fileName;
    }


}

/*
 * Converts music resources between the app-side MusicRes and ThemeMusicRes objects and the network
 * MusicBean and ThemeMusicBean objects, and fetches the paged theme-music list from the server.
 * toMusicBeanList writes ids, durations and times as strings. toMusicResList and
 * toThemeMusicResList parse them back, using parseDuration for start and end times and, when the
 * path is an asset path, prefixing cover, download and music locations with it.
 * fetchThemeMusicResponse performs a blocking Retrofit call whose body goes through
 * GsonResponseBodyConverter, and toThemeMusicResListFromPage maps its page of themes.
 */
package com.elnenor.videologlibs.resource.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ThemeMusicRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.MusicBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeMusicBean;
import com.elnenor.videologlibs.resource.converter.GsonConverterFactory;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 业务层资源音乐映射辅助类
 */
public class MusicResMapper extends BaseRequest {

    /**
     * 将业务音乐数据映射为网络数据格式
     */
    @NonNull
    public static ArrayList<MusicBean> toMusicBeanList(List<MusicRes> musicResList) {
        // A null input list gives an empty list, and null items are skipped, so the result can be
        // shorter than the input.
        ArrayList<MusicBean> list = new ArrayList<>();
        if (musicResList != null) {
            for (MusicRes item : musicResList) {
                if (item == null) {
                    continue;
                }
                MusicBean beanItem = new MusicBean();
                list.add(beanItem);
                beanItem.setGroup(item.getGroup());
                // The resource id fills both musicId and statId.
                beanItem.setMusicId(Integer.toString(item.getId()));
                beanItem.setSearchKey(Long.toString(item.getSearch_key()));
                beanItem.setStatId(Integer.toString(item.getId()));
                beanItem.setCover(item.getCover());
                beanItem.setName(item.getName());
                beanItem.setCopyright(item.getCopyright());
                beanItem.setDesc(item.getDesc());
                // Numbers become their decimal text: seconds 12.5f gives "12.5" and a start of
                // 3000 gives "3000". parseDuration reads such colon-free text back through
                // ResourceUtils.parseLong.
                beanItem.setDuration(Float.toString(item.getSeconds()));
                beanItem.setDownloadUrl(item.getDownload_url());
                beanItem.setMusicUrl(item.getMusic_url());
                beanItem.setStartTime(Long.toString(item.getStartDuration()));
                beanItem.setEndTime(Long.toString(item.getEndDuration()));

                beanItem.setDownloadRes(item.getDownloadRes());
                beanItem.setMusicRes(item.getMusicRes());
                beanItem.setLabel(item.getLabel());

                // Tags are copied only when the source list exists; null tags are skipped, and an
                // item without tags leaves the bean's tag list unset.
                if (item.getTags() != null) {
                    ArrayList<MusicBean.Tag> tagList = new ArrayList<>(item.getTags().size());
                    beanItem.setTags(tagList);
                    for (MusicRes.Tag tag_item : item.getTags()) {
                        if (tag_item == null) {
                            continue;
                        }
                        MusicBean.Tag tag_ = new MusicBean.Tag();
                        tagList.add(tag_);
                        tag_.setContent(tag_item.getContent());
                        tag_.setId(Integer.toString(tag_item.getId()));
                    }
                }
            }
        }
        return list;
    }

    public static long parseDuration(String timeDuration) {
        if (TextUtils.isEmpty(timeDuration)) {
            return 0;
        } else {
            // Text with exactly two colons is read as three fields, converted by Type.SUnit.分,
            // Type.SUnit.秒 and Type.SUnit.采样率 in that order, and summed. Any other text, for
            // example "3000" with no colon, goes whole to ResourceUtils.parseLong, and empty or
            // null text gives 0.
            String[] split = timeDuration.split(":");
            if (split.length == 3) {
                long duration = 0;
                duration += Type.SUnit.分.getMillisecond(ResourceUtils.parseInt(split[0]));
                duration += Type.SUnit.秒.getMillisecond(ResourceUtils.parseInt(split[1]));
                duration += Type.SUnit.采样率.getMillisecond(ResourceUtils.parseInt(split[2]));
                return duration;
            } else {
                return ResourceUtils.parseLong(timeDuration);
            }
        }
    }

    /**
     * 将网络数据映射为业务音乐数据格式
     */
    @Nullable
    public static ArrayList<MusicRes> toMusicResList(List<MusicBean> musicList, int resType, @Nullable String path) {
        if (musicList == null) {
            // Unlike the other mappers, a null list returns null rather than an empty list.
            return null;
        }
        ArrayList<MusicRes> requestList = new ArrayList<>(musicList.size());

        for (MusicBean music : musicList) {
            if (music == null) {
                continue;
            }
            MusicRes requestItem = new MusicRes();
            requestList.add(requestItem);

            // A fresh randomId() is passed as the fallback for musicId, and tag ids get the same
            // treatment below.
            requestItem.setId(ResourceUtils.parseIntOr(music.getMusicId(), ResourceUtils.randomId()));
            requestItem.setType(resType);
            requestItem.setName(music.getName());
            requestItem.setGroup(music.getGroup());
            requestItem.setTjId(ResourceUtils.parseInt(music.getStatId()));
            requestItem.setSearch_key(ResourceUtils.parseLong(music.getSearchKey()));
            requestItem.setStartDuration(parseDuration(music.getStartTime()));
            requestItem.setEndDuration(parseDuration(music.getEndTime()));

            String cover = music.getCover();
            // With an asset path the cover is joined to it by plain concatenation with no
            // separator inserted, so path "dir/" and cover "a.jpg" give "dir/a.jpg".
            if (ResourceUtils.isAssetPath(path)) {
                cover = path + cover;
            }
            requestItem.setCover(cover);

            requestItem.setCopyright(music.getCopyright());
            requestItem.setDesc(music.getDesc());

            requestItem.setSeconds(ResourceUtils.parseFloat(music.getDuration()));

            requestItem.setLabel(music.getLabel());

            // For asset paths the prefixed download URL fills both downloadRes and download_url,
            // and an empty URL leaves both unset; otherwise both are copied as received. The music
            // URL below follows the same rule.
            if (ResourceUtils.isAssetPath(path)) {
                if (!TextUtils.isEmpty(music.getDownloadUrl())) {
                    requestItem.setDownloadRes(path + music.getDownloadUrl());
                    requestItem.setDownload_url(path + music.getDownloadUrl());
                }
            } else {
                requestItem.setDownloadRes(music.getDownloadRes());
                requestItem.setDownload_url(music.getDownloadUrl());
            }
            if (ResourceUtils.isAssetPath(path)) {
                if (!TextUtils.isEmpty(music.getMusicUrl())) {
                    requestItem.setMusicRes(path + music.getMusicUrl());
                    requestItem.setMusic_url(path + music.getMusicUrl());
                }
            } else {
                requestItem.setMusicRes(music.getMusicRes());
                requestItem.setMusic_url(music.getMusicUrl());
            }

            // Null tags are skipped, and a bean without tags leaves the tag list unset.
            if (music.getTags() != null) {

                ArrayList<MusicRes.Tag> tag_ = new ArrayList<>(music.getTags().size());
                requestItem.setTags(tag_);

                for (MusicBean.Tag _tag : music.getTags()) {
                    if (_tag == null) {
                        continue;
                    }
                    MusicRes.Tag tagItem = new MusicRes.Tag();
                    tag_.add(tagItem);

                    tagItem.setId(ResourceUtils.parseIntOr(_tag.getId(), ResourceUtils.randomId()));
                    tagItem.setContent(_tag.getContent());
                }
            }
        }
        return requestList;
    }

    @NonNull
    public static ArrayList<ThemeMusicRes> toThemeMusicResList(List<ThemeMusicBean> themeList, int resType,
                                                               @Nullable String path) {
        ArrayList<ThemeMusicRes> requestList = new ArrayList<>();
        if (themeList != null) {

            // The asset directory is resolved once from path and shared by every theme's contents.
            final String pathMusic = ResourceUtils.assetDirPath(path);
            for (ThemeMusicBean theme : themeList) {
                if (theme == null) {
                    continue;
                }
                ThemeMusicRes requestItem = new ThemeMusicRes();
                requestList.add(requestItem);
                requestItem.setSuit(theme.isSuit());
                requestItem.setType(resType);

                // artId supplies the id with a random fallback, statId supplies tjId, and group is
                // parsed from text to a number.
                requestItem.setId(ResourceUtils.parseIntOr(theme.getArtId(), ResourceUtils.randomId()));
                requestItem.setTjId(ResourceUtils.parseInt(theme.getStatId()));

                requestItem.setName(theme.getName());
                requestItem.setGroup(ResourceUtils.parseInt(theme.getGroup()));
                // Themes without contents get no resource list or music id array; otherwise the
                // ids come from the mapped MusicRes list.
                if (theme.getContents() != null) {
                    ArrayList<MusicRes> arrayItem = toMusicResList(theme.getContents(), resType, pathMusic);
                    requestItem.setResArr(arrayItem);
                    requestItem.setMusicIds(ResourceUtils.toIdArray(arrayItem));
                }
            }
        }
        return requestList;
    }

    @NonNull
    public static ArrayList<ThemeMusicRes> toThemeMusicResListFromPage(ListBean<ThemeMusicBean> bean,
                                                                       int resType) {
        ArrayList<ThemeMusicRes> requestList = new ArrayList<>();
        // Page themes never carry an asset prefix, since null is passed as path; a null page, null
        // list or empty list gives an empty result.
        if (bean != null && bean.getList() != null) {
            List<ThemeMusicBean> themeList = bean.getList();
            if (themeList.size() == 0) {
                return requestList;
            }
            return toThemeMusicResList(themeList, resType, null);
        }
        return requestList;
    }


    /**
     * Blocks on the network call, so it must run off the main thread. Returns null when no network
     * is reported, when the call throws (including the converter's rethrown exception), or on a
     * non-2xx status. The body itself may also be null when the converter returned null.
     */
    public static ResourceResponse<ListBean<ThemeMusicBean>> fetchThemeMusicResponse(@NonNull Context context,
                                                                                     @NonNull IResourceConfig config) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        // The API is requested with a GsonConverterFactory over a default Gson, so responses pass
        // through GsonResponseBodyConverter.
        ResourceApi api = RetrofitManager.getInstance().create(
                getBaseUrl(config), ResourceApi.class,
                GsonConverterFactory.create());

        HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> pageMap = config.getResourcePageTypeMap();
        int styleValue = -1;
        EnumSet<ConfigKey.Page.Group> styleGroups = null;
        // Takes the first entry, in HashMap iteration order, whose page type string is "music".
        // With no such entry, styleValue stays -1 and styleGroups stays null when the page
        // parameters are built.
        for (Map.Entry<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> entry : pageMap.entrySet()) {
            ConfigKey.Page.PageType type = entry.getKey();
            if (type != null && type.getType() != null && type.getType().equals("music")) {
                styleValue = type.getValue();
                styleGroups = entry.getValue();
                break;
            }
        }
        Call<ResourceResponse<ListBean<ThemeMusicBean>>> rootCall;
        // Debug configurations call the beta endpoint and others the production one, with the same
        // path and parameters.
        if (config.isDebug()) {
            rootCall = api.getMusicListBeta("Template/GetTemplateList", buildPageParams(config, styleValue, styleGroups));
        } else {
            rootCall = api.getMusicListProd("Template/GetTemplateList", buildPageParams(config, styleValue, styleGroups));
        }
        Response<ResourceResponse<ListBean<ThemeMusicBean>>> response = null;
        try {
            response = rootCall.execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (response != null && response.isSuccessful()) {
            return response.body();
        }
        return null;
    }
}

/*
 * Static routines for app startup and temporary-file cleanup. Red-dot flags live in public static
 * fields: loadRedPointState fills them from settings, and the setters update them and persist
 * false values. logoutUser, recordDailyOpen and initServerUrls write user storage, statistics,
 * service start-up and API configuration. Files queued through addPendingPath stay in a static
 * list until flushPendingPaths. That method also empties cache folders and calls syncHomeInfo,
 * which reconciles the home-screen items held in AppConfigService's static fields with the locally
 * stored list.
 */
package com.elnenor.album;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.statisticlibs.PhotoStat;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.home.info.HomeScreenItem;
import com.elnenor.home.info.HomeScreenStore;
import com.elnenor.home.service.AppConfigService;
import com.elnenor.setting.SettingCache;
import com.elnenor.specialActivity.net.SpecialActivityApi;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.StoragePaths;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 纯静态工具类。
 * <p>
 * 应用启动：红点状态、注销登录、水印默认值、每日打开记录、服务器地址初始化
 * <p>
 * 文件管理：清理临时目录、添加/删除待删除路径
 */
public class AppStartupHelper {

    /**
     * These flags last for the process lifetime. Within this class, videoFirst is set only by
     * loadRedPointState, while the other two are also set by their setters.
     */
    public static boolean materialShopFirst;
    public static boolean tipFirst;
    public static boolean videoFirst;


    /**
     * Holds paths queued for deletion, and duplicates are kept. flushPendingPaths walks this list
     * without clearing it, so a later flush visits the same entries again.
     */
    private static List<String> pendingPaths = new ArrayList<>();

    // ===================== 应用启动 =====================
    /**
     * 红点状态
     */

    public static void loadRedPointState(Context context) {
        // When the video key is unset, only videoFirst changes and the tip and material-shop flags
        // keep their previous values. Otherwise, each flag becomes true for an unset key and false
        // for the stored text "false". Any other stored text leaves the flag as it was.
        if (TextUtils.isEmpty(SettingCache.getValue(context, "red_point_video_first"))) {
            //视频第一次添加加载本地视频红点判定
            videoFirst = true;
        } else {
            videoFirst = false;

            String tipFirstValue = SettingCache.getValue(context, "red_point_tip_first");
            if (TextUtils.isEmpty(tipFirstValue)) {
                //首次显示提示红点
                tipFirst = true;
            } else if (!TextUtils.isEmpty(tipFirstValue) && tipFirstValue.equals("false")) {
                tipFirst = false;
            }


            String jumpMaterialShopFirstValue = SettingCache.getValue(context, "red_point_material_shop_first");
            if (TextUtils.isEmpty(jumpMaterialShopFirstValue)) {
                //首次显示素材商店红点
                materialShopFirst = true;
            } else if (!TextUtils.isEmpty(jumpMaterialShopFirstValue) && jumpMaterialShopFirstValue.equals("false")) {
                materialShopFirst = false;
            }
        }
    }

    public static void setTipFirst(Context context, boolean isFriendFirst) {
        // The in-memory flag always follows the argument, but only false is written to settings. A
        // true value therefore lasts only until the next loadRedPointState, which reads back a
        // stored "false" if one was saved.
        tipFirst = isFriendFirst;
        if (!isFriendFirst) {
            SettingCache.putString(context, "red_point_tip_first", "false");
            SettingCache.save(context);
        }
    }

    public static void setMaterialShopFirst(Context context, boolean isShopFirst) {
        // Mirrors setTipFirst for the material-shop red dot, using its own settings key.
        materialShopFirst = isShopFirst;
        if (!isShopFirst) {
            SettingCache.putString(context, "red_point_material_shop_first", "false");
            SettingCache.save(context);
        }
    }

    /**
     * 注销登录
     *
     * @param context
     */
    public static void logoutUser(Context context) {
        /***********退出后需要进行的操作***************/
        UserInfoStorage.clearUserInfo(context);
        // Stored user info is cleared and saved before the account object is cleared. Then the
        // statistics profile is synced and event 30 is sent through EventCenter.
        UserInfoStorage.getInstance().Save(context);
        UserAccount account = UserAccount.obtain(context);
        account.clear();
        AppStatistics.syncUserProfile(context);
        EventCenter.sendEvent(30);
    }

    /**
     * 确保水印设置默认值为 logo_0001（首次启动）
     *
     * @param context 上下文
     */
    public static void ensureWatermarkDefault(Context context) {
        // Writes "1" only when the key is empty, so a stored choice, including "0", is kept. Once
        // "1" is stored, AlbumHelper's empty-value fallbacks no longer apply: 7 for the bitmap and
        // logo_0000 for the type.
        String wm = SettingCache.getValue(context, "cmr_watermark");
        if (TextUtils.isEmpty(wm)) {
            SettingCache.putString(context, "cmr_watermark", "1");
            SettingCache.save(context);
        }
    }

    /**
     * 记录每天首次打开APP，如果已登录
     *
     * @param context 上下文
     */
    public static void recordDailyOpen(Context context) {
        // 启动 AppConfigService
        context.startService(new Intent(context, AppConfigService.class));

        // 每日首次打开 APP（仅限已登录用户）
        if (AccountHelper.isLoggedIn(context)) {
            Calendar calendar = Calendar.getInstance();
            // AppConfigService is started on every call, logged in or not. The date key is
            // year-month-day without zero padding, and Calendar.MONTH gets one added because it
            // counts from zero. The stored record is read through AccountHelper.getPreference.
            // When it differs, the new key and the current epoch milliseconds are written through
            // UserInfoStorage and saved.
            String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            String open = AccountHelper.getPreference(context, "open_app_record");
            if (TextUtils.isEmpty(open) || !open.equals(date)) {
                UserInfoStorage.putUserInfo(context, "open_app_record", date);
                UserInfoStorage.putUserInfo(context, "last_login_time", String.valueOf(System.currentTimeMillis()));
                UserInfoStorage.getInstance().Save(context);
            }
        }
    }

    /**
     * 同步首页静态图片
     */
    public static void syncHomeInfo() {
        // Relies on AppConfigService's static fields being filled beforehand. When clearHomeInfo
        // is set, the whole home-screen folder is removed. Otherwise, work happens only when
        // storage is permitted and the server list is non-empty with a size equal to
        // homeInfoCount.
        if (AppConfigService.clearHomeInfo && MediaAlbumLoader.isStoragePermitted()) {
            //删除本地所有静态图片信息
            AlbumFileUtils.deleteRecursive(StoragePaths.getHomescreenFolder());
        } else if (AppConfigService.screenItems.size() > 0
                && AppConfigService.screenItems.size() == AppConfigService.homeInfoCount
                && MediaAlbumLoader.isStoragePermitted()) {
            //删除服务器上没有，本地还有的数据。
            List<HomeScreenItem> local = HomeScreenStore.load();
            // With no stored list, the server list is saved as it is. Otherwise, each stored item
            // whose imageUrl is absent from the server list has that imageUrl deleted as a local
            // path, and then the server list replaces the stored one. The nested scan costs stored
            // count times server count comparisons.
            if (null == local) {
                //保存首页信息
                HomeScreenStore.save(AppConfigService.screenItems);
            } else {
                List<String> imageList = new ArrayList<>();
                for (HomeScreenItem item : AppConfigService.screenItems) {
                    imageList.add(item.imageUrl);
                }
                for (HomeScreenItem item : local) {
                    boolean isExit = false;
                    for (String url : imageList) {
                        if (url.equals(item.imageUrl)) {
                            isExit = true;
                            break;
                        }
                    }
                    // 协议已经没有此文件了，就需要将本地的删除
                    if (!isExit) {
                        AlbumFileUtils.deleteRecursive(item.imageUrl);
                    }
                }
                //保存首页信息
                HomeScreenStore.save(AppConfigService.screenItems);
            }
        }
    }

    /**
     * 初始化服务器地址
     *
     * @param context 上下文
     */
    public static void initServerUrls(Context context) {
        // ApiConfig is reset before init. An empty mode or "prod" selects production endpoints,
        // "dev" registers the label "devl", and "beta" registers its own label. Any other mode
        // skips both init calls, so only the reset state remains.
        String mode = SettingCache.getValue(context, "app_mode");
        ApiConfig.reset();
        if (TextUtils.isEmpty(mode)
                || (!TextUtils.isEmpty(mode) && mode.equals("prod"))) {
            // 正式环境
            ApiConfig.init(context, "http://open.service.example/biz", "prod");
            com.elnenor.specialActivity.net.ApiConfig.init(context, "http://api.service.example/circle/api", "prod");

        } else if (!TextUtils.isEmpty(mode) && mode.equals("dev")) {
            // 内测开发环境
            ApiConfig.init(context, "http://test.service.example/app/api/biz", "devl");
            com.elnenor.specialActivity.net.ApiConfig.init(context, "http://test.service.example/circle/api", "devl");
        } else if (!TextUtils.isEmpty(mode) && mode.equals("beta")) {
            // 公测环境
            ApiConfig.init(context, "http://test.service.example/app/api/biz", "beta");
            com.elnenor.specialActivity.net.ApiConfig.init(context, "http://test.service.example/circle/api", "beta");
        }
        //初始化 PhotoStat
        ApiConfig config = ApiConfig.getInstance(context);
        // PhotoStat is configured from whatever ApiConfig.getInstance returns after the branch
        // above, so its app id, version and picture URLs follow the chosen mode.
        PhotoStat.Data data = new PhotoStat.Data();
        data.appName = config.getAppId();
        data.appVer = config.getVersion();
        data.saveUrl = config.getPictureSaveUrl();
        data.switchUrl = config.getPictureInitUrl();
        data.tokenUrl = config.getPictureOssTokenUrl();
        PhotoStat.Init(context, data);
    }

    // ===================== 文件管理 =====================
    public static void addPendingPath(String path) {
        // Only non-empty paths that exist at queue time are added. A file that disappears before
        // flushPendingPaths is still passed to FileUtils2.delete.
        if (!TextUtils.isEmpty(path) && FileUtils2.exists(path)) {
            pendingPaths.add(path);
        }
    }

    public static void flushPendingPaths(Context context) {
        // The order is: the whitespace folder is deleted, the home screen is synced, the edit,
        // process, video and social folders go through deleteDir with false, and the change-face
        // folder is removed recursively. Queued paths are deleted last.
        FileUtils2.delete(StoragePaths.getWhitespaceFolder());

        // 同步首页信息
        syncHomeInfo();

        // 清空编辑缓存目录
        FileUtils2.deleteDir(StoragePaths.getEditFolder(), false);

        // 清空处理目录
        FileUtils2.deleteDir(StoragePaths.getProcessDirFolder(), false);

        // 清空视频缓存目录
        FileUtils2.deleteDir(StoragePaths.getVideoFolder(), false);

        // 清空分享文件夹
        FileUtils2.deleteDir(StoragePaths.getSocialFolder(), false);

        // 删除所有换脸的过程文件
        AlbumFileUtils.deleteRecursive(StoragePaths.getChangeFaceFolder());
        // 删除待删除的文件
        if (pendingPaths.size() > 0) {
            for (String path : pendingPaths) {
                FileUtils2.delete(path);
            }
        }
    }
}

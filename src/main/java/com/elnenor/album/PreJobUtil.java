/*
 * Startup helpers for the app. They load the gallery index off the caller's thread, keep three
 * static red-point flags in step with persisted setting tags, and pick backend endpoints from the
 * stored app mode, which they pass on to the statistics SDK. They also start the config service
 * and record one app open per day, and prune downloaded home-screen images and scratch folders.
 * The red-point flags are shared static state, and the home flag is recomputed as the OR of the
 * other two whenever either changes. initNetWorkConfig clears ManBizConfig before reinitialising
 * it, so the statistics data is built from the newly chosen config.
 */
package com.elnenor.album;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.garmevio.statisticlibs.PhotoStat;

import com.elnenor.PhotoPicker.ImageStore;
import com.elnenor.account.util.AccountConstant;
import com.elnenor.album.customview.PhotoStoreNew;
import com.elnenor.album.tool.UserTagMgr;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.album.ui.ShareDialog;
import com.elnenor.home.customview.ScreenCaptureObserver;
import com.elnenor.home.info.AppConfigUtil;
import com.elnenor.home.info.HomeScreenInfo;
import com.elnenor.home.service.AppConfigService;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.specialActivity.net.SpecialActivityConfig;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.ManBizConfig;
import com.elnenor.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreJobUtil
{
    /**
     * Kept as the OR of the two flags below by every method here that changes either of them.
     */
    public static boolean s_IsHomeBtnRedPointVisible = false;
    public static boolean s_IsStrategyRedPointVisible = false;
    public static boolean s_IsMaterialShopVisible = false;
    private static ScreenCaptureObserver sScreenObserver;
    private static String sLastScreenPath;
    private static ShareDialog sShareDlg;
    /**
     * 获取系统所有存储的图片路径
     * @param context
     */
    public static void getImgs(final Context context)
    {
        // A null context schedules nothing; otherwise ImageStore.getImages runs on the shared pool
        // so the scan does not block the caller.
        if(context != null)
        {
            Runnable task = new Runnable()
            {
                @Override
                public void run()
                {
                    ImageStore.getImages(context);
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(task);
        }

    }

    public static void initRedPointStatus(Context context)
    {
        String strRedPoint_tip_first = SettingTagMgr.GetTagValue(context,
                "red_point_tip_first");
        // An absent tag means the tip was never dismissed, so the point shows; only the exact
        // value "false" hides it, and any other stored value leaves the current flag unchanged.
        if (TextUtils.isEmpty(strRedPoint_tip_first))
        {
            s_IsStrategyRedPointVisible = true;
        } else if (!TextUtils.isEmpty(strRedPoint_tip_first)
                && strRedPoint_tip_first.equals("false"))
        {
            s_IsStrategyRedPointVisible = false;
        }
        // Same rule for the material-shop point, under its own tag.
        String strMaterialShopVisible = SettingTagMgr.GetTagValue(context,
                "red_point_material_shop_first");
        if (TextUtils.isEmpty(strMaterialShopVisible))
        {
            s_IsMaterialShopVisible = true;
        } else if (!TextUtils.isEmpty(strMaterialShopVisible)
                && strMaterialShopVisible.equals("false"))
        {
            s_IsMaterialShopVisible = false;
        }
        // For example, strategy false and shop true gives true, so the home button still shows a
        // point.
        s_IsHomeBtnRedPointVisible = s_IsStrategyRedPointVisible || s_IsMaterialShopVisible;
    }
    public static void setMaterialShopRedPointStatus(Context context,boolean isVisible)
    {
        s_IsMaterialShopVisible = isVisible;
        s_IsHomeBtnRedPointVisible = s_IsStrategyRedPointVisible || s_IsMaterialShopVisible;
        // Only hiding is persisted: the stored "false" makes initRedPointStatus keep the point
        // hidden on later starts, while showing it again lives in memory only.
        if(!isVisible)
        {
            SettingTagMgr.SetTagValue(context, "red_point_material_shop_first","false");
            SettingTagMgr.Save(context);
        }

    }
    /**
     * Mirror of the material-shop setter for the strategy point and its own tag.
     */
    public static void setStrategyRedPointStatus(Context context,boolean isVisible)
    {
        s_IsStrategyRedPointVisible = isVisible;
        s_IsHomeBtnRedPointVisible = s_IsStrategyRedPointVisible || s_IsMaterialShopVisible;
        if(!isVisible)
        {
            SettingTagMgr.SetTagValue(context, "red_point_tip_first","false");
            SettingTagMgr.Save(context);
        }
    }
    public static void setWaterMark(Context context)
    {
        //设置默认水印
        String selectedPos = SettingTagMgr.GetTagValue(context,
                "cmr_watermark");
        // Writes the default "1" only when no watermark choice is stored, so an existing choice
        // survives.
        if(TextUtils.isEmpty(selectedPos))
        {
            SettingTagMgr.SetTagValue(context, "cmr_watermark","1");
            SettingTagMgr.Save(context);
        }
    }
    /**
     * 初始化配置
     * @param context
     */
    public static void initNetWorkConfig(Context context)
    {
        final String APP_MODE_DEV = "dev";
        final String APP_MODE_BETA = "beta";
        final String APP_MODE_PROD = "prod";
        String mAppModel = "";
        mAppModel = SettingTagMgr.GetTagValue(context, "app_mode");
        //初始化后台配置
        ManBizConfig.clearConfig();
        // An empty mode or "prod" selects the production endpoints; "dev" and "beta" share another
        // host but pass different mode strings; any other value matches no branch, leaving
        // ManBizConfig cleared with no init call.
        if(TextUtils.isEmpty(mAppModel)|| (!TextUtils.isEmpty(mAppModel) && mAppModel.equals(APP_MODE_PROD)))
        {
            ManBizConfig.init(context, "http://open.service.example/camhomme/biz", APP_MODE_PROD);
            SpecialActivityConfig.init(context, "http://api.service.example/circle/api",APP_MODE_PROD);
        }
        else if(!TextUtils.isEmpty(mAppModel) && mAppModel.equals(APP_MODE_DEV))
        {
            ManBizConfig.init(context, "http://tw.service.example/beauty/app/api/camhomme/biz", "devl");
            SpecialActivityConfig.init(context, "http://tw.service.example/garnefen/circle/api","devl");
        }
        else if(!TextUtils.isEmpty(mAppModel) && mAppModel.equals(APP_MODE_BETA))
        {
            ManBizConfig.init(context, "http://tw.service.example/beauty/app/api/camhomme/biz", APP_MODE_BETA);
            SpecialActivityConfig.init(context, "http://tw.service.example/garnefen/circle/api",APP_MODE_BETA);
        }
        //初始化统计SDK
        ManBizConfig config = ManBizConfig.getInstance(context);
        // The statistics SDK takes its app name, version and upload endpoints from the config
        // chosen above, so it follows the same mode.
        PhotoStat.Data statData = new PhotoStat.Data();
        statData.appName = config.getAppName();
        statData.appVer = config.getApiVer();
        statData.saveUrl = config.getSaveUserSmallPic();
        statData.switchUrl = config.getUploadUserPicSetting();
        statData.tokenUrl = config.getSavePicAliyun();
        PhotoStat.Init(context, statData);
    }
    /**
     * 开始后台拉取app启动页等配置
     * @param context
     */
    public static void startGetConfig(Context context)
    {
        //开启服务，获取数据
        Intent intent = new Intent(context, AppConfigService.class);
        // The service starts first, so the config fetch begins whether or not a user is logged in.
        context.startService(intent);

        if(AccountConstant.isUserLogin(context))
        {
            Calendar calendar = Calendar.getInstance();
            String date = "";
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, so the third
            // month gives "3" rather than "03".
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            date = year+"-"+month+"-"+day;
            String open_app_record = AccountConstant.getProperty(context,"open_app_record");
            // Once per day: if the stored record equals today's key nothing happens; otherwise
            // today's key and the current time in milliseconds are written and saved.
            if(!TextUtils.isEmpty(open_app_record) && open_app_record.equals(date.toString()))
            {
            }
            else
            {
                UserTagMgr.SetTagValue(context, "open_app_record", date.toString());
                UserTagMgr.SetTagValue(context,"last_login_time",String.valueOf(System.currentTimeMillis()));
                long userId = Long.parseLong(AccountConstant.getProperty(context,"user_id"));
                String accessToken = AccountConstant.getProperty(context,"accessToken");
                UserTagMgr.Save(context);
            }
        }
    }

    public static void deleteHomeScreenFile()
    {
        // With the delete-all flag set and album permission granted, the whole home-screen folder
        // is removed.
        if(AppConfigService.s_IsNeed_delete_all && PhotoStoreNew.getAlbumPermission())
        {
            AlbumFileUtils.deleteFile(FolderPath.getHomeScreenImagesPath());
        }
        else if(AppConfigService.s_DownSuccessList.size()>0
                && AppConfigService.s_DownSuccessList.size() == AppConfigService.s_RemoteImageCount
                && PhotoStoreNew.getAlbumPermission())
        {
            // Pruning runs only when every remote image was downloaded (a non-empty list whose
            // size equals the remote count) and permission is granted; a partial download leaves
            // local files untouched.
            List<HomeScreenInfo> localHomeInfos = AppConfigUtil.readLocalHomeInfo();
            if(localHomeInfos == null)
            {
                // With no local record there is nothing to prune, so the downloaded list simply
                // becomes the record.
                AppConfigUtil.writeToLocalDirectly(AppConfigService.s_DownSuccessList);
            }
            else
            {
                List<String> successPathList = new ArrayList<String>();
                for(HomeScreenInfo successInfo:AppConfigService.s_DownSuccessList)
                {
                    successPathList.add(successInfo.mPicUrl);
                }
                // Each locally recorded file whose mPicUrl is absent from the downloaded list is
                // deleted; for example, local a,b with downloaded b,c deletes a.
                for(HomeScreenInfo deletInfo:localHomeInfos)
                {
                    boolean isFind = false;
                    for(String str:successPathList)
                    {
                        if(str.equals(deletInfo.mPicUrl))
                        {
                            isFind = true;
                            break;
                        }
                    }
                    if(!isFind)
                    {
                        AlbumFileUtils.deleteFile(deletInfo.mPicUrl);
                    }
                }
                // Written after the loop because overwriting first would lose the old list needed
                // to find stale files; in the example the record becomes b,c.
                AppConfigUtil.writeToLocalDirectly(AppConfigService.s_DownSuccessList);
            }
        }
    }

    /**
     * 检测app是否在前台
     * @param context
     * @return
     */
    public static boolean isAppForeground(Context context)
    {
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if(runningAppProcessInfoList != null)
        {
            // Matches the process named after the package that has foreground importance; a null
            // process list yields false.
            for(ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList)
            {
                if(processInfo.processName.equals(context.getPackageName()) &&
                        processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    isForeground = true;
                    break;
                }
            }
        }
        return isForeground;
    }

    public static void clear(Context context)
    {
        // Clears scratch folders and prunes home-screen images in one call, each step through its
        // own helper.
        FileUtil.deleteSDFile(FolderPath.getUserWhiteSpacePath());
        PreJobUtil.deleteHomeScreenFile();
        FileUtil.deleteSDFile(FolderPath.getEditFolderPath(),false);
        AlbumFileUtils.deleteFile(FolderPath.getChangeFacePath());
    }
}

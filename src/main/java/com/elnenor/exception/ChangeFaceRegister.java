/*
 * Connects the face-change SDK to the host app. register first initialises FaceManager with a
 * storage root, an app identifier, the app version, the change-face folder and the debug flag. It
 * then installs callbacks on four SDK singletons. Two interpolators open the camera screen over
 * the current activity. The share listener sends a share type to a ShareTools method and toasts
 * the result, the save listener adds saved images to the album database, and the statistics
 * listener forwards events to BeautyStat. None of these callbacks are installed until register has
 * run.
 */
package com.elnenor.exception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.statisticlibs.BeautyStat;

import com.elnenor.album.tool.AlbumDBUtil;
import com.elnenor.camera.site.CameraActivitySite;
import com.elnenor.framework.MyFramework2App;
import com.elnenor.mancamera2017.R;
import com.elnenor.share.ShareTools;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.ManBizConfig;
import com.garmevio.changeface_mp.frame.listener.Interpolator;
import com.garmevio.changeface_v.FaceFunctionIntercept;
import com.garmevio.changeface_v.FaceManager;
import com.garmevio.changeface_v.FaceShareManager;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.change.output.ChangeManager;
import com.garmevio.changeface_v.change.output.OnSaveListener;

import java.io.File;

import org.json.JSONObject;

public class ChangeFaceRegister {

    /**
     * 注册变脸ＳＤＫ
     *
     * @param context
     * @param isDebug 是否为DEBUG模式
     */
    public static void register(Context context, boolean isDebug){
        /**
         * 1、 外部存储可用时使用应用的外部文件目录
         * 2、 否则使用FolderPath.PATH_APP
         */
        File sdCard = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the two branches
        // differ only in the root path given as the second argument.
        if (sdCard != null) {
            FaceManager.getInstance().init(context,sdCard.getAbsolutePath(), "APP_MAN_CAMERA", ManBizConfig.GetAppVer(context)
                    ,FolderPath.getChangeFacePath(),isDebug);
        }else{
            FaceManager.getInstance().init(context,FolderPath.PATH_APP, "APP_MAN_CAMERA", ManBizConfig.GetAppVer(context)
                    ,FolderPath.getChangeFacePath(),isDebug);
        }
        // Each of the four registrations targets a different SDK singleton, and none reads
        // another's result.
        registerInterpolator();
        //注册分享事件
        setOnShareListener();
        //注册回调事件
        registerSaveListener(context);
        //注册统计接口
        setSensorTjListener();
    }

    /**
     * 注册插值器
     */
    private static void registerInterpolator() {
        // Key 2 opens the camera with openType 0 and key 1 with openType 1; otherwise the two
        // callbacks are identical.
        FaceFunctionIntercept.getInstance().registerInterpolator(2, new Interpolator() {
            @Override
            public boolean interpolator() {
                // The foreground activity comes from the app singleton; when there is none,
                // nothing is launched, but true is still returned to the SDK.
                Activity activity = MyFramework2App.getInstance().getActivity();
                if(activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("openType", 0);
                    BaseActivitySite.setClass( intent, activity, CameraActivitySite.class);
                    activity.startActivity(intent);
                    // Passing 0 for both animation resources suppresses the transition animation
                    // between the screens.
                    activity.overridePendingTransition(0, 0);
                }
                return true;
            }
        });

        FaceFunctionIntercept.getInstance().registerInterpolator(1, new Interpolator() {
            @Override
            public boolean interpolator() {
                Activity activity = MyFramework2App.getInstance().getActivity();
                if(activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("openType", 1);
                    BaseActivitySite.setClass( intent, activity, CameraActivitySite.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
                return true;
            }
        });
    }

    /**
     * 注册事件监听
     */
    private static void setOnShareListener() {
        FaceShareManager.getInstance().setOnShareListener(new FaceShareManager.OnShareListener() {
            @Override
            public void onShare(final Context context, int type, String shareTitle, String shareContent, String thumbnailPath, String pageUrl) {
                // A new ShareTools is built for each share, bound to the context that the SDK
                // passes in; the completion toasts use that same context.
                ShareTools share = new ShareTools(context);
                ShareTools.SendCompletedListener sendCompleted = new ShareTools.SendCompletedListener() {
                    @Override
                    public void result(int result) {
                        // Result codes 0, 1 and 2 map to the success, cancel and failure messages;
                        // any other code shows no toast.
                        switch (result) {
                            case 0:
                                Toast.makeText(context, context.getResources().getString(R.string.share_send_success), Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                Toast.makeText(context, context.getResources().getString(R.string.share_send_cancel), Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                Toast.makeText(context, context.getResources().getString(R.string.share_send_fail), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                };
                // Types 1 and 2 differ only in the boolean given to the WeChat calls. Types 1, 2,
                // 4 and 5 send a bare image when pageUrl is null or empty, and a link with title
                // and content otherwise. Type values outside 1 to 5 do nothing.
                switch (type) {
                    case 1://"微信好友"
                        if (TextUtils.isEmpty(pageUrl))
                            share.sendToWeiXin(thumbnailPath, false, sendCompleted);
                        else
                            share.sendUrlToWeiXin(thumbnailPath, pageUrl, shareTitle, shareContent, false, sendCompleted);
                        break;
                    case 2://"微信朋友圈"
                        if (TextUtils.isEmpty(pageUrl))
                            share.sendToWeiXin(thumbnailPath, true, sendCompleted);
                        else
                            share.sendUrlToWeiXin(thumbnailPath, pageUrl, shareTitle, shareContent, true, sendCompleted);
                        break;
                    case 3://"新浪微博",
                        // Weibo has no empty-URL branch: the text is always the content and
                        // pageUrl joined by one space, e.g. "hi" and "x.com" become "hi x.com".
                        share.sendToSina(thumbnailPath, shareContent + " " + pageUrl, sendCompleted);
                        break;
                    case 4://"QZone",
                        if (TextUtils.isEmpty(pageUrl))
                            share.sendToQzone(thumbnailPath, sendCompleted);
                        else
                            share.sendUrlToQzone(thumbnailPath, shareTitle, shareContent, pageUrl, sendCompleted);
                        break;
                    case 5://"QQ"
                        if (TextUtils.isEmpty(pageUrl))
                            share.sendToQQ(thumbnailPath, sendCompleted);
                        else
                            share.sendUrlToQQ(shareTitle, shareContent, thumbnailPath, pageUrl, sendCompleted);
                        break;
                }
            }
        });
    }

    /**
     * 注册ｓａｖｅ的监听事件
     * @param context
     */
    private static void registerSaveListener(final Context context) {
        ChangeManager.getInstance().registerSaveListener(new OnSaveListener() {
            @Override
            public void onSave(String path) {
                // Only paths that exist on disk are written to the album database, so a save that
                // produced no file adds no album entry.
                if(FileUtil.isFileExists(path)){
                    AlbumDBUtil.saveTempletePic(context,path,false);
                }
            }
        });
    }

    /**
     * 设置对应的统计接口
     */
    private static void setSensorTjListener(){
        FaceTJManager.getInstance().setSensorTjListener(new FaceTJManager.OnSensorTjListener() {
            @Override
            public void onSensorListener(String label, JSONObject json) {
                // The label and JSON payload go unchanged to BeautyStat as a click event.
                BeautyStat.onClick(label,json);
            }
        });
    }
}

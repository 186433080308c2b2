/*
 * Holds process-wide static configuration: the application context, storage folder paths, the
 * SharedPreferences name, and pluggable camera, resource and action config objects. The path
 * fields start as relative defaults, and init prefixes each one with the caller's root folder. The
 * folder getters create their directory through CommonUtils.MakeFolder before returning the path.
 * The config setters and init are synchronized, but the getters read the static fields without
 * locking. The nested ResourceInitializer runs a list of ResourceInitTask items on a new
 * background thread.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全局配置管理类，集中管理项目配置项.
 */
public final class VlogGlobalConfig {
    private static Context context;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Relative defaults; init rebuilds every path below from these values.
     */
    private static String rootPath = "vlog";
    private static String appDataPath = "vlog/appdata";
    private static String resourcePath = "vlog/appdata/resource";
    private static String tempPath = "vlog/appdata/resource"+"/temp";
    private static String editPath = "vlog/appdata/.edit";
    private static String suitPath = "vlog/appdata/.suit";
    private static String videoPath = "vlog/appdata/.video";
    private static String backgroundPath = resourcePath + File.separator + ".background";
    private static String filterPath = resourcePath + File.separator + ".filter";
    private static String musicPath = resourcePath + File.separator + ".music";
    private static String spName = "vlog_config_sp";

    /**
     * These stay null until the matching setter is called, and their getters return null until
     * then.
     */
    private static ICameraConfig cameraConfig;
    private static IResourceConfig resourceConfig;
    private static IActionConfig actionConfig;


    public synchronized static void init(@NonNull Context context, @NonNull String rootPath) {
        // Keeps the application context, so a passed Activity is not retained in a static field.
        VlogGlobalConfig.context = context.getApplicationContext();
        // If the current root already contains the given text, the root is left unchanged. Passing
        // "vlog" or "log" keeps root "vlog", while "myapp" becomes "/myapp" before the trailing
        // separator is applied.
        if (!VlogGlobalConfig.rootPath.contains(rootPath)) {
            if (rootPath.startsWith(File.separator)) {
                VlogGlobalConfig.rootPath = rootPath;
            } else {
                VlogGlobalConfig.rootPath = File.separator + rootPath;
            }
        }
        VlogGlobalConfig.rootPath=ResourceUtils.withTrailingSeparator(VlogGlobalConfig.rootPath);
        // Each path is built from the current field value, which assumes the relative defaults are
        // still in place, as on the first call.
        VlogGlobalConfig.appDataPath = VlogGlobalConfig.rootPath + appDataPath;
        VlogGlobalConfig.resourcePath = VlogGlobalConfig.rootPath + resourcePath;
        VlogGlobalConfig.tempPath = VlogGlobalConfig.rootPath + tempPath;
        VlogGlobalConfig.editPath = VlogGlobalConfig.rootPath + editPath;
        VlogGlobalConfig.videoPath = VlogGlobalConfig.rootPath + videoPath;
        VlogGlobalConfig.suitPath = VlogGlobalConfig.rootPath + suitPath;
        VlogGlobalConfig.backgroundPath = VlogGlobalConfig.rootPath + backgroundPath;
        VlogGlobalConfig.filterPath = VlogGlobalConfig.rootPath + filterPath;
        VlogGlobalConfig.musicPath = VlogGlobalConfig.rootPath + musicPath;

        initialized.set(true);
    }


    public static Context getContext() {
        return VlogGlobalConfig.context;
    }

    public static ICameraConfig getCameraConfig() {
        return VlogGlobalConfig.cameraConfig;
    }

    public static String getSpName() {
        return VlogGlobalConfig.spName;
    }

    /**
     * 获取编辑目录，目录不存在时会先创建
     */
    public static String getEditFolder() {
      // The directory is created on every call before the path is returned.
      CommonUtils.MakeFolder(editPath);
      return VlogGlobalConfig.editPath;
    }

    public static IResourceConfig getResourceConfig() {
        return VlogGlobalConfig.resourceConfig;
    }

    public static String getTempFolder() {
        CommonUtils.MakeFolder(tempPath);
        return VlogGlobalConfig.tempPath;
    }

    public static String getBackgroundFolder() {
        CommonUtils.MakeFolder(backgroundPath);
        return VlogGlobalConfig.backgroundPath;
    }


    public static String getFilterFolder() {
        CommonUtils.MakeFolder(filterPath);
        return VlogGlobalConfig.filterPath;
    }

    public static String getMusicFolder() {
        CommonUtils.MakeFolder(musicPath);
        return VlogGlobalConfig.musicPath;
    }

    public static String getSuitFolder() {
        CommonUtils.MakeFolder(suitPath);
        return VlogGlobalConfig.suitPath;
    }

    /**
     * Builds the path from rootPath without creating the folder. Root "/myapp/" gives
     * "/myapp/.temp/video", and the default "vlog" gives "vlog/.temp/video".
     */
    public static String getTempVideoPath() {
        String videoPath=null;
        if(rootPath!=null){
             if(rootPath.endsWith("/")){
                 videoPath=rootPath+".temp/video";
             }else {
                 videoPath=rootPath+"/"+".temp/video";
             }
        }
        return videoPath;
    }
    public static String getVideoFolder() {
        CommonUtils.MakeFolder(videoPath);
        return VlogGlobalConfig.videoPath;
    }

    public synchronized static void setResourceConfig(@NonNull IResourceConfig resourceConfig) {
        VlogGlobalConfig.resourceConfig = resourceConfig;
    }

    public synchronized static void setCameraConfig(@NonNull ICameraConfig cameraConfig) {
        VlogGlobalConfig.cameraConfig = cameraConfig;
    }

    public synchronized static void setActionConfig(@NonNull IActionConfig actionConfig) {
        VlogGlobalConfig.actionConfig = actionConfig;
    }

    public static IActionConfig getActionConfig() {
        return VlogGlobalConfig.actionConfig;
    }

    /**
     * Checks the resource folder through FileUtils2.exists and passes checkSize through unchanged.
     */
    public static boolean hasResourceFile(boolean checkSize) {
        return FileUtils2.exists(resourcePath, checkSize);
    }

    public static class ResourceInitializer {

        /**
         * A null or empty list returns without starting a thread.
         */
        public static void initResources(Context context, ArrayList<ResourceInitTask> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            // Tasks run one after another in list order, with null entries skipped. Each task
            // receives the context exactly as passed in. An uncaught exception in one task ends
            // the thread, so the tasks after it do not run.
            Runnable thread = () -> {
                if (list.size() > 0) {
                    for (ResourceInitTask bean : list) {
                        if (bean == null) {
                            continue;
                        }
                        bean.initialize(context);
                    }
                }
            };
            Thread t = new Thread(thread);
            t.setName("resource_init_thread");
            t.start();
        }
    }
}

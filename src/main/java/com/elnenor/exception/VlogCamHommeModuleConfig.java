/*
 * Supplies the vlog library with this app's settings: fixed app and project names, and a version,
 * debug flag and device id read through MyApplication.getInstance. It also builds a share action
 * from the package name and creates a camera config. The constructor fills two maps the library
 * reads. One maps page types to asset paths for bundled JSON and its folder. The other maps page
 * types to the resource groups shown. Background, filter and music pages all get the local,
 * recommended and download groups.
 */
package com.elnenor.exception;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.server.ConfigStorage;

import com.elnenor.mancamera2017.vlog.ConfigPageType;
import com.elnenor.mancamera2017.vlog.config.VlogCameraConfig;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.DefaultConfig;

import java.util.EnumSet;
import java.util.HashMap;

public class VlogCamHommeModuleConfig extends DefaultConfig {

    private static final long serialVersionUID = 6844556686528496902L;

    /**
     * Keyed by page type string. The first element of each pair is the JSON file, and the second
     * is its asset folder.
     */
    private volatile HashMap<String, Pair<String, String>> mResourceLocalDataMap = new HashMap<>();
    private volatile HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> mResourcePageTypeMap;

    VlogCamHommeModuleConfig(@NonNull Context context, @NonNull String app) {
        super(context, app);

        // 初始化本地数据
        mResourceLocalDataMap.put(ConfigPageType.V_Background_ManCamera.getType(),
                new Pair<>("file:///android_asset/vlog/background/background.json", "file:///android_asset/vlog/background"));
        mResourceLocalDataMap.put(ConfigPageType.V_Filter_ManCamera.getType(),
                new Pair<>("file:///android_asset/vlog/filter/filter.json", "file:///android_asset/vlog/filter"));
        mResourceLocalDataMap.put(ConfigPageType.V_Music_ManCamera.getType(),
                new Pair<>("file:///android_asset/vlog/music/music.json", "file:///android_asset/vlog/music"));

        // 资源分组  背景 本地 - 推荐 - 下载 ；滤镜 本地 - 推荐 - 下载 ；音乐 本地 - 推荐 - 下载
        mResourcePageTypeMap = new HashMap<>();
        // One EnumSet instance is shared by all three entries, so changing it for one page changes
        // all three.
        EnumSet<ConfigKey.Page.Group> enumBoth = EnumSet.of(ConfigKey.Page.Group.Local, ConfigKey.Page.Group.Recommend, ConfigKey.Page.Group.Download);
        mResourcePageTypeMap.put(ConfigPageType.V_Background_ManCamera, enumBoth);
        mResourcePageTypeMap.put(ConfigPageType.V_Filter_ManCamera, enumBoth);
        mResourcePageTypeMap.put(ConfigPageType.V_Music_ManCamera, enumBoth);
    }

    @Override
    public CameraConfig getCameraConfig(Context context) {
        // A new camera config is built and initialized with the given context on every call.
        VlogCameraConfig cameraConfig = new VlogCameraConfig();
        cameraConfig.init(context);
        return cameraConfig;
    }

    @Override
    public String getAppName() {
        return "camhomme_android";
    }

    @Override
    public String getProjectName() {
        return "camhomme";
    }

    @Override
    public String getAppVersionName() {
        // This and the getters below depend on MyApplication.onCreate having set the instance.
        return ApiConfig.getVersionName(MyApplication.getInstance());
    }

    @Override
    public boolean isDebug() {
        return ConfigStorage.isDebug(MyApplication.getInstance());
    }

    @Override
    public String getIMEI() {
        // getIMEI and getUniqueCode both return the same phone id.
        return BitmapUtils2.getPhoneId(MyApplication.getInstance());
    }

    @Nullable
    @Override
    public String getUniqueCode() {
        return BitmapUtils2.getPhoneId(MyApplication.getInstance());
    }

    @Nullable
    @Override
    public String getVlogActionShare() {
        // Builds the share action from the package name plus a fixed suffix.
        return MyApplication.getInstance().getApplicationContext().getPackageName() + ".vlog.action.share";
    }

    @Nullable
    @Override
    public HashMap<String, Pair<String, String>> getResourceLocalData() {
        // Returns the live map, so any caller edits are visible to later callers.
        return mResourceLocalDataMap;
    }

    @NonNull
    @Override
    public HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() {
        return mResourcePageTypeMap;
    }
    @Override
    public String getAppPath() {
        // Adds nothing to the inherited path. MyApplication passes this value to
        // VlogGlobalConfig.init.
        return super.getAppPath();
    }
}

/*
 * Base configuration that reads the app's version code and name once, when it is constructed,
 * falling back to defaults if they can't be read. It also supplies fixed server name and version
 * strings. Camera settings are built anew on every call, while local resource data and the share
 * action default to null. Interface methods not implemented here are left to subclasses.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;

import java.util.HashMap;

public abstract class DefaultConfig implements IConfig, IResourceConfig, ICameraConfig, IActionConfig {
    private String appPath;
    private String versionName;
    private int versionCode;

    @Override
    public String getAppPath() {
        return appPath;
    }

    @Override
    public int getAppVersionCode() {
        return versionCode;
    }

    @Override
    public String getReqServerName() {
        return "material_platform_android";
    }

    @Override
    public String getReqServerVersion() {
        return "3.0.0";
    }

    /**
     * Looks up this app's own package with flags 0. Any Throwable, including a missing package, is
     * printed and swallowed, so this lookup does not make construction fail.
     */
    public DefaultConfig(@NonNull Context context, @NonNull String appPath) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                if (packageInfo != null){
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Falls back when the lookup failed or gave nothing. For example, a null versionName
        // becomes "1.0" and a versionCode of 0 becomes 1.
        if (versionName == null){
            versionName = "1.0";
        }
        if (versionCode == 0){
            versionCode = 1;
        }
        this.appPath = appPath;
    }

    /**
     * Private, so a subclass must go through the public constructor with a context and an app
     * path.
     */
    private DefaultConfig() {
    }

    @Nullable
    @Override
    public HashMap<String, Pair<String, String>> getResourceLocalData() {
        // Null means no local resource data; a subclass overrides this to supply pairs.
        return null;
    }

    @Override
    public CameraConfig getCameraConfig(Context context) {
        // Each call creates a new CameraConfig initialised with the given context; nothing is
        // cached.
        CameraConfig config = new CameraConfig();
        config.init(context);
        return config;
    }

    @Override
    public CameraUIConfig getCameraUIConfig() {
        // Likewise built fresh on each call, with initConfigs run before it is returned.
        CameraUIConfig config = new CameraUIConfig();
        config.initConfigs();
        return config;
    }

    @Nullable
    @Override
    public String getVlogActionShare() {
        return null;
    }

}

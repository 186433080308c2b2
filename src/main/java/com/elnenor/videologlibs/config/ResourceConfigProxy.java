/*
 * Wraps another IResourceConfig and forwards each interface call to it unchanged. This lets the
 * proxy stand in wherever an IResourceConfig is expected, while the wrapped config can be dropped
 * with clear(). After clear(), getResourceConfig returns null and any forwarding method throws
 * NullPointerException, so the proxy must not be used once cleared.
 */
package com.elnenor.videologlibs.config;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.HashMap;

public class ResourceConfigProxy implements IResourceConfig {

    private static final long serialVersionUID = -3445342364317322394L;
    /**
     * Not final, because clear() sets it to null.
     */
    private IResourceConfig resourceConfig;

    public ResourceConfigProxy(@NonNull IResourceConfig resourceConfig) {
        this.resourceConfig = resourceConfig;
    }

    @Override
    public String getReqServerName() {
        return resourceConfig.getReqServerName();
    }

    @Override
    public String getReqServerVersion() {
        return resourceConfig.getReqServerVersion();
    }

    /**
     * Drops the reference so the wrapped config is no longer held here; calls made after this
     * fail.
     */
    public void clear() {
        this.resourceConfig = null;
    }

    /**
     * Returns the wrapped instance, or null after clear().
     */
    public IResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    @Override
    public String getAppName() {
        return resourceConfig.getAppName();
    }

    @Override
    public String getProjectName() {
        return resourceConfig.getProjectName();
    }

    @Override
    public String getAppVersionName() {
        return resourceConfig.getAppVersionName();
    }

    @Override
    public int getAppVersionCode() {
        return resourceConfig.getAppVersionCode();
    }

    @Override
    public boolean isDebug() {
        return resourceConfig.isDebug();
    }

    @Override
    public String getIMEI() {
        return resourceConfig.getIMEI();
    }

    @Override
    public String getAppPath() {
        return resourceConfig.getAppPath();
    }

    @NonNull
    @Override
    public HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() {
        // The map comes straight from the wrapped config, so the @NonNull promise holds only as
        // far as that config keeps it.
        return resourceConfig.getResourcePageTypeMap();
    }

    @Nullable
    @Override
    public String getUniqueCode() {
        return resourceConfig.getUniqueCode();
    }

    @Nullable
    @Override
    public HashMap<String, Pair<String, String>> getResourceLocalData() {
        return resourceConfig.getResourceLocalData();
    }

}

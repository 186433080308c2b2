/*
 * Settings for resource requests: a server name and version, an optional unique code, and optional
 * local data as string pairs. It also gives a mapping from each page type to its groups.
 */
package com.elnenor.videologlibs.config;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.HashMap;

public interface IResourceConfig extends IConfig {

    /**
     * Must not return null. Each PageType maps to the set of Group constants it uses.
     */
    @NonNull
    HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap();

    @Nullable
    String getUniqueCode();

    String getReqServerName();

    String getReqServerVersion();

    @Nullable
    HashMap<String, Pair<String, String>> getResourceLocalData();
}

package com.garmevio.changeface_mp.frame.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The library's folders (FILE_DIR for kept files, TEMP_DIR for downloads and results) and its
 * stored flags. init must run before FILE_DIR or TEMP_DIR is read.
 */
public class BaseAppConfig {
    private static BaseAppConfig instance;
    public static String FILE_DIR;
    public static String TEMP_DIR;

    private SharedPreferences preferences;
    private boolean debugMode;

    public static BaseAppConfig getInstance() {
        if (instance == null) {
            synchronized (BaseAppConfig.class) {
                if (instance == null) {
                    instance = new BaseAppConfig();
                }
            }
        }
        return instance;
    }

    private BaseAppConfig() {
    }

    public void init(Context context, String appRootDir, String appName) {
        FILE_DIR = appRootDir + File.separator + appName;
        TEMP_DIR = FILE_DIR + File.separator + "temp";
        new File(FILE_DIR).mkdirs();
        new File(TEMP_DIR).mkdirs();
        preferences = context.getSharedPreferences("change_face_" + appName, Context.MODE_PRIVATE);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String under key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    /**
     * Reads key with the type of defaultValue; a key never put gives defaultValue.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        if (defaultValue instanceof Boolean) return (T) (Boolean) preferences.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return (T) (Integer) preferences.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return (T) (Long) preferences.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return (T) (Float) preferences.getFloat(key, (Float) defaultValue);
        return (T) preferences.getString(key, (String) defaultValue);
    }
}

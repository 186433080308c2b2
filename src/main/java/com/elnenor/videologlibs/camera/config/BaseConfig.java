package com.elnenor.videologlibs.camera.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value settings: the defaults that initDefaults gives, overlaid by what the shared
 * preferences hold for the same keys (read with the default's type). put changes the value and,
 * when isSaveSharedPreferences is true, writes it to the preferences at once.
 */
public abstract class BaseConfig {
    private final HashMap<String, Object> values = new HashMap<>();
    private SharedPreferences preferences;

    public abstract SharedPreferences getSharedPreferences(Context context);

    public abstract boolean isSaveSharedPreferences();

    public abstract void initDefaults(HashMap<String, Object> defaults);

    public void init(Context context) {
        values.clear();
        initDefaults(values);
        preferences = getSharedPreferences(context);
        if (preferences == null) {
            return;
        }
        Map<String, ?> saved = preferences.getAll();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = saved.get(entry.getKey());
            // A saved value of another type than the default is left out.
            if (value != null && (entry.getValue() == null || entry.getValue().getClass() == value.getClass())) {
                entry.setValue(value);
            }
        }
    }

    public void put(String key, Object value) {
        values.put(key, value);
        if (preferences == null || !isSaveSharedPreferences()) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public float getFloat(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    /**
     * Drops the values and the preferences; what put wrote stays saved.
     */
    public void release() {
        values.clear();
        preferences = null;
    }
}

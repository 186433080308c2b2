/*
 * Registry of on-screen control settings, keyed by Key strings and held in one HashMap.
 * initConfigs fills it with three kinds of config: IntValueConfig for icon buttons (enabled flag
 * plus drawable id), PairValueConfig for text toggles (string id and color id), and SubValueConfig
 * for tab buttons (drawable id as sub value plus string and color ids). Each add method writes
 * only when the matching getter returns null, so a config put under a key through putConfig before
 * initConfigs stays in place. Each getter returns null when the key is absent or holds a different
 * kind of config.
 */
package com.elnenor.videologlibs.camera.config;

import com.elnenor.videologlibs.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class CameraUIConfig {
    //自定义view View配置信息
    private HashMap<String, Object> configs = new HashMap<>();

    //----------------------------IconButton--------------------
    private void addIconConfigs() {
        // The enabled flags vary: patch camera, the 3:4 and full sizes, and the line tab start
        // disabled, and the size button starts with the 3:4 icon.
        addButtonConfig(Key.key_back, true, R.drawable.ic_back_camera);
        addButtonConfig(Key.key_patch_camera, false, R.drawable.ic_to_patch_camera);
        addButtonConfig(Key.key_switch_camera, true, R.drawable.ic_switch_camera);
        addButtonConfig(Key.key_set_camera_size, true, R.drawable.ic_camerasize_3_4);
        addButtonConfig(Key.key_camera_size_1_1, true, R.drawable.ic_camerasize_1_1);
        addButtonConfig(Key.key_camera_size_3_4, false, R.drawable.ic_camerasize_3_4);
        addButtonConfig(Key.key_camera_size_9_16, true, R.drawable.ic_camerasize_9_16);
        addButtonConfig(Key.key_camera_size_full, false, R.drawable.ic_camerasize_full);
        addButtonConfig(Key.key_camera_size_16_9, true, R.drawable.ic_camerasize_16_9);
        addButtonConfig(Key.key_camera_size_235_1, true, R.drawable.ic_camerasize_21_9);
        addButtonConfig(Key.key_set_basic, true, R.drawable.ic_set_basic);

        // Text toggles carry a string id plus a color id; both start with R.color.white_30.
        addTextConfig(Key.key_countdown, true, R.string.camera_record_countdown, R.color.white_30);
        addTextConfig(Key.key_light, true, R.string.camera_torch, R.color.white_30);
    }

    /**
     * The instanceof check returns null both for a missing key and for a key that holds another
     * kind of config.
     */
    public IntValueConfig getButtonConfig(String key) {
        Object config = configs.get(key);
        if (config instanceof IntValueConfig) {
            return (IntValueConfig) config;
        }
        return null;
    }

    public PairValueConfig getTextConfig(String key) {
        Object config = configs.get(key);
        if (config instanceof PairValueConfig) {
            return (PairValueConfig) config;
        }
        return null;
    }

    private void addButtonConfig(String key, boolean isEnabled, int valueBitmapId) {
        // A key that already holds an IntValueConfig is left unchanged, so a caller's earlier
        // putConfig takes priority over this default.
        if (getButtonConfig(key) == null) {
            IntValueConfig config = new IntValueConfig();
            config.setKey(key);
            config.setEnabled(isEnabled);
            config.setValue(valueBitmapId);
            putConfig(key, config);
        }
    }

    private void addTextConfig(String key, boolean isEnabled, int valueTextId, int colorId) {
        if (getTextConfig(key) == null) {
            PairValueConfig config = new PairValueConfig();
            config.setKey(key);
            config.setEnabled(isEnabled);
            // first holds the string id and second the color id; getTextConfig callers read them
            // in that order.
            config.setFirst(valueTextId);
            config.setSecond(colorId);
            putConfig(key, config);
        }
    }

    //----------------------------TabButton--------------------
    public SubValueConfig getTabConfig(String key) {
        Object config = configs.get(key);
        if (config instanceof SubValueConfig) {
            return (SubValueConfig) config;
        }
        return null;
    }

    private void addTabConfigs() {
        addTabConfig(Key.key_to_album, true, R.drawable.ic_to_album, R.string.camera_icon_album, R.color.white);
        addTabConfig(Key.key_to_line, false, R.drawable.ic_to_cameraline, R.string.camera_icon_line, R.color.white);
        addTabConfig(Key.key_to_beauty, true, R.drawable.ic_to_beauty, R.string.camera_icon_beauty, R.color.white);
        addTabConfig(Key.key_to_filter, true, R.drawable.ic_to_filter, R.string.camera_icon_filter, R.color.white);
    }

    /**
     * Tab entries reuse the first/second slots for string and color ids and put the drawable id in
     * the sub value.
     */
    private void addTabConfig(String key, boolean isEnabled, int valueBitmapId, int subValueId, int colorId) {
        if (getTabConfig(key) == null) {
            SubValueConfig config = new SubValueConfig();
            config.setKey(key);
            config.setEnabled(isEnabled);
            config.setSubValue(valueBitmapId);
            config.setFirst(subValueId);
            config.setSecond(colorId);
            putConfig(key, config);
        }
    }

    //----------------------------FocusButton--------------------
    private void addFocusConfigs() {
        addButtonConfig(Key.key_focus, true, R.drawable.ic_focus);
        addButtonConfig(Key.key_metering, true, R.drawable.ic_metering);
    }

    //----------------------------Common--------------------
    public void putConfig(String key, ToggleConfig config) {
        // Replaces any entry under the key, whatever its kind, unlike the add methods.
        if (configs != null) {
            configs.put(key, config);
        }
    }

    /**
     * Must run before the getters are used, or they return null; the three groups use distinct
     * keys, so their order does not change the result.
     */
    public void initConfigs() {
        addIconConfigs();
        addTabConfigs();
        addFocusConfigs();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
        String key_back = "back";

        String key_set_camera_size = "setCameraSize";
        String key_camera_size_1_1 = "cameraSize_1_1";
        String key_camera_size_3_4 = "cameraSize_3_4";
        String key_camera_size_9_16 = "cameraSize_9_16";
        String key_camera_size_full = "cameraSize_full";
        String key_camera_size_16_9 = "cameraSize_16_9";
        String key_camera_size_235_1 = "cameraSize_235_1";

        String key_switch_camera = "switchCamera";
        String key_patch_camera = "patchCamera";
        String key_countdown = "countdown";
        String key_light = "light";
        String key_focus = "focus";
        String key_metering = "metering";

        String key_to_album = "toAlbum";
        String key_to_line = "toLine";
        String key_to_beauty = "toBeauty";
        String key_to_filter = "toFilter";
        String key_set_basic = "setBasic";
    }
}

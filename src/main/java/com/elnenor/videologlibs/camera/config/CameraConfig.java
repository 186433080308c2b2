/*
 * Supplies the default values and SharedPreferences storage for camera settings on top of
 * BaseConfig, whose getString and getBoolean read values under the ConfigKey strings. The
 * preferences file name is itself a config value, falling back to "camera_config", and whether
 * settings are saved is a config value that defaults to true. The nested annotation interfaces
 * hold the constant sets used as values: capture tab, camera id, flash mode strings from
 * Camera.Parameters, timer seconds, preview aspect ratios, and the video mode, section and
 * duration choices.
 */
package com.elnenor.videologlibs.camera.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class CameraConfig extends BaseConfig {

    @Override
    public SharedPreferences getSharedPreferences(Context context) {
        // A null context yields null preferences rather than throwing.
        if (context == null){
            return null;
        }
        String name = getString(ConfigKey.SharedPreferencesName);
        // An empty stored name falls back as well; for example, a SharedPreferencesName of ""
        // still opens "camera_config" in MODE_PRIVATE.
        if (TextUtils.isEmpty(name)){
            name = "camera_config";
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isSaveSharedPreferences() {
        return getBoolean(ConfigKey.SaveSharePreferences);
    }

    @Override
    public void initDefaults(HashMap<String, Object> defaults) {
        defaults.put(ConfigKey.SaveSharePreferences, true);//是否保存配置
        defaults.put(ConfigKey.SharedPreferencesName, "camera_config");
        defaults.put(ConfigKey.FirstShowFilterGuide, true);//是否第一次显示滤镜引导
        defaults.put(ConfigKey.SelectTab, CameraTabType.video);//选中拍摄、视频tab
        defaults.put(ConfigKey.CameraId, CameraIdType.front);
        defaults.put(ConfigKey.FlashMode, FlashMode.Off);
        defaults.put(ConfigKey.TimerMode, CameraTakenTimer.timer_0s);
        defaults.put(ConfigKey.PreviewRatio, PreviewRatio.Ratio_16_9);
        // The patch, size and encoder entries all start at 0.
        defaults.put(ConfigKey.PreviewPatch_0, 0);//预览裁剪区域 左
        defaults.put(ConfigKey.PreviewPatch_1, 0);//预览裁剪区域 上
        defaults.put(ConfigKey.PicturePatch_0, 0);//照片裁剪区域 左
        defaults.put(ConfigKey.PicturePatch_1, 0);//照片裁剪区域 上
        defaults.put(ConfigKey.CameraFilterId, 0);
        // The three video defaults go together: mode_7s, free sections and a 7-second duration.
        defaults.put(ConfigKey.VideoSettingMode, VideoSettingMode.mode_7s);
        defaults.put(ConfigKey.VideoSectionType, VideoSectionType.part_free);
        defaults.put(ConfigKey.VideoTimeType, VideoTimeType.time_7s);
        defaults.put(ConfigKey.TouchCapture, false);//是否触屏拍摄
        defaults.put(ConfigKey.OpenCountdown, false);//是否 录像倒计时
        defaults.put(ConfigKey.OpenLight, false);//是否 打开闪光灯
        defaults.put(ConfigKey.SelectFilterTab, FilterTabType.filter);//选中滤镜、背景tab
        defaults.put(ConfigKey.PictureMaxSizeVer, 1);//照相图片最大尺寸版本号
        defaults.put(ConfigKey.PictureMaxSize_1, 0);//照相图片最大值
        defaults.put(ConfigKey.PictureMaxSize_0, 0);//照相图片最小值
        defaults.put(ConfigKey.VideoEncoderMaxWidth, 0);//视频编码器最大宽度
        defaults.put(ConfigKey.VideoEncoderMaxHeight, 0);//视频编码器最大高度
    }

    /**
     * SOURCE retention means these annotations are discarded at compile time; their members are
     * used only as plain constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraTabType {
        int photo = 1;
        int video = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SaveOpType {
        int manual_save = 0; //手动保存
        int auto_save_free = 1; //自由模式自动保存
        int auto_save_section = 2;//分段模式自动保存
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterTabType {
        int filter = 1;
        int background = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraIdType {
        int back = 0;
        int front = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FlashMode {
        /**
         * The values are the Camera.Parameters flash mode strings, so a stored value can be passed
         * straight to Camera.Parameters.setFlashMode.
         */
        String Auto = Camera.Parameters.FLASH_MODE_AUTO;
        String On = Camera.Parameters.FLASH_MODE_ON;
        String Torch = Camera.Parameters.FLASH_MODE_TORCH;
        String Off = Camera.Parameters.FLASH_MODE_OFF;
        String RedEye = Camera.Parameters.FLASH_MODE_RED_EYE;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraTakenTimer {
        int timer_0s = 0;
        int timer_1s = 1;
        int timer_2s = 2;
        int timer_3s = 3;
        int timer_10s = 10;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PreviewRatio {
        /**
         * Ratios are stored as floats; for example, Ratio_16_9 is about 1.778, Ratio_9_16 is
         * 0.5625 and Ratio_1_2$35 is about 0.426.
         */
        float Ratio_16_9 = 16 / 9f;
        float Ratio_18_9 = 18 / 9f;
        float Ratio_17_9 = 17 / 9f;
        float Ratio_1_1 = 1f;
        float Ratio_9_16 = 9 / 16f;
        float Ratio_Full = 10f;
        float Ratio_18$5_9 = 18.5f / 9f;
        float Ratio_17$25_9 = 17.25f / 9f;
        float Ratio_1_2$35 = 1 / 2.35f;
        float Ratio_4_3 = 4 / 3f;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSettingMode {
        /**
         * mode_unset is -1, outside the other modes, which start at 0.
         */
        int mode_unset = -1;
        int mode_section = 0;
        int mode_free = 1;
        int mode_7s = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSectionType {
        /**
         * part_music is -1, paired with time_music in VideoTimeType, apart from the fixed section
         * counts.
         */
        int part_music = -1;
        int part_free = 0;
        int part_2 = 2;
        int part_3 = 3;
        int part_4 = 4;
        int part_5 = 5;
        int part_6 = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoTimeType {
        int time_music = -1;
        int time_7s = 7;
        int time_10s = 10;
        int time_15s = 15;
        int time_30s = 30;
        int time_60s = 60;
        int time_120s = 120;
        int time_180s = 180;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigKey {
        String SaveSharePreferences = "saveSharedPreferences";
        String SharedPreferencesName = "sharedPreferencesName";
        String FirstShowFilterGuide = "firstShowFilterGuide";
        String SelectTab = "selectTab";
        String CameraId = "CameraId";
        String FlashMode = "flashModeStr";
        String TimerMode = "timerMode";
        String PreviewRatio = "previewRatio";

        String PreviewPatch_0 = "previewPatch_0";
        String PreviewPatch_1 = "previewPatch_1";
        String PicturePatch_0 = "picturePatch_0";
        String PicturePatch_1 = "picturePatch_1";
        String CameraFilterId = "cameraFilterId";
        String VideoSettingMode = "videoSettingMode";
        String VideoSectionType = "videoSectionType";
        String VideoTimeType = "videoTimeType";

        String TouchCapture = "touchCapture";
        String OpenCountdown = "recordCountdown";
        String OpenLight = "recordLight";
        String SelectFilterTab = "selectFilterTab";
        String PictureMaxSizeVer = "pictureMaxSizeVer";//照相图片最大尺寸版本号
        String PictureMaxSize_1 = "pictureMaxSize_1";//照相图片最大值
        String PictureMaxSize_0 = "pictureMaxSize_0";//照相图片最小值
        String VideoEncoderMaxWidth = "videoEncoderMaxWidth";//视频编码器最大宽
        String VideoEncoderMaxHeight = "videoEncoderMaxHeight";//视频编码器最大高
    }
}

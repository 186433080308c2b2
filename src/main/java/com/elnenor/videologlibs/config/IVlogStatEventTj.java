/*
 * Callback contract for reporting custom statistics events: shooting a video, saving a shot video
 * and saving an edited video. Each callback receives a context and a payload object whose public
 * fields the caller fills in before the call. Payload fields are mostly StatConfig categories,
 * statistic ids held as strings, and plain numbers.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

import com.elnenor.videologlibs.resource.data.IData;

/**
 * 自定义事件统计
 */
public interface IVlogStatEventTj extends IData {
    /**
     * 拍摄视频统计
     *
     * @param context
     * @param videoShooter
     */
    public void onVideoShooting(Context context, VlogVideoShooting videoShooter);

    /**
     * 拍摄视频保存的时候统计
     *
     * @param context
     * @param videoShoot
     */
    public void onSaveVideoShootEvent(Context context, VlogSaveVideoShoot videoShoot);

    /**
     * 剪辑视频保存的时候统计
     *
     * @param context
     * @param videoEditor
     */
    public void onSaveVideoEditEvent(Context context, VlogSaveVideoEdit videoEditor);



    /**
     * Video shooting事件
     */
    class VlogVideoShooting implements IData {
        /**
         * An explicit serialVersionUID keeps the version id fixed instead of deriving it from the
         * class shape.
         */
        private static final long serialVersionUID = -6022327165634803011L;
        /**
         * Shooting choices are recorded as StatConfig categories rather than raw values.
         */
        public StatConfig.VideoSubsection subsection;
        public StatConfig.VideoRatio ratio;
        /**
         * Holds a duration bucket from StatConfig.VideoTime, not a number of seconds.
         */
        public StatConfig.VideoTime video_time_length;
        /**
         * Statistic ids of the chosen filter theme, filter and background, held as strings.
         */
        public String filtertheme_stati_id;
        public String filter_stati_id;
        public String bg_stati_id;
        public StatConfig.CamerSwitch camera_switch;
        public StatConfig.ConmmonSwicht countdown;
        public StatConfig.SubsectionStyle subsection_style;
        /**
         * Beauty adjustment levels as floats. Their range is whatever the caller reports, and
         * nothing here checks it.
         */
        public float small_face;

        public float thin_nose;
        public float big_eye;
        public float cants;
        public float eye_distance;
        public float nosewing;
        public float nasal_height;
        public float mouth_shape;
        public float mouth_position;
        public float eyebrow;
        public float eye_bag;
        public float eye_highlights;
        public float complexion;
        public float tooth_beauty;
        public float forehead;
        public float jawbone;
        public float jaw;
        public float face_lift;
        public float cut_face;
        public float face_clean;
        public float trimming;
        public float sharpening;
    }

    class VlogSaveVideoShoot implements IData {
        private static final long serialVersionUID = -3190415493278014382L;
        public StatConfig.VideoRatio ratio;
        /**
         * Segment count and background statistic id for the saved recording.
         */
        public int paragraphs;
        public String bg_stati_id;

        /**
         * Plain int length; its unit is set by the caller.
         */
        public int length_time;
    }

    class VlogSaveVideoEdit implements IData {
        private static final long serialVersionUID = 40142443697581744L;
        //音乐ID-tjid
        public int music_tj_id;
        /**
         * Cut style is a StatConfig category; the other edit fields below are plain values.
         */
        public StatConfig.VlogCutStyle cut_style;
        //是否进行剪裁操作
        public boolean cut_action = false;
        //片片数量
        public int paragraphs;
        //视频时长
        public int length_time;
        //视频比例
        public StatConfig.VideoRatio ratio;




    }
}

package com.elnenor.videologlibs.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StatConfig {
    /**
     * 点击事件统计ID
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppClick {
        /**
         * 未定义
         */
        int m_unset = -1;
        /**
         * 页面返回点击
         */
        int m_back = 0;

        /**
         *  相机切换
         */
        int m_switch_camera = 1;
        /**
         * 设置拍摄比例
         */
        int m_set_camera_size = 2;
        /**
         * 基础设置
         */
        int m_set_basic = 3;
        /**
         * 进入相册
         */
        int m_to_album = 4;
        /**
         * 进入美颜
         */
        int m_to_beauty = 5;
        /**
         * 进入滤镜
         */
        int m_to_filter = 6;
        /**
         * 进入视频录制设置
         */
        int m_set_video_setting = 7;
        /**
         * 开始录视频
         */
        int m_start_record = 8;
        /**
         * 平滑切换滤镜
         */
        int m_smooth_switch_filter = 9;
        /**
         * 方形拍摄比例
         */
        int m_camera_size_1_1 = 10;
        /**
         * 3:4拍摄比例
         */
        int m_camera_size_3_4 = 11;
        /**
         * 9:16拍摄比例
         */
        int m_camera_size_9_16 = 12;
        /**
         * 16:9拍摄比例
         */
        int m_camera_size_16_9 = 13;
        /**
         * 2.35:1拍摄比例
         */
        int m_camera_size_2$35_1 = 14;
        /**
         *  点击拍摄设置倒计时
         */
        int m_camera_countdown_on = 15;
        /**
         * Pairs with 15, countdown on. The ids form one dense run from -1 (unset) to 143 with no
         * gaps. Retention is SOURCE, so the annotation is gone at runtime and onClick receives a
         * plain int. Each number must stay unique and unchanged, because two names sharing a value
         * could not be told apart once passed as an int. New ids go after 143 rather than
         * renumbering existing ones.
         */
        int m_camera_countdown_off = 16;
        /**
         * 拍摄模式七秒
         */
        int m_video_setting_mode_7s = 17;
        /**
         * 拍摄模式分段
         */
        int m_video_setting_mode_section = 18;

        /**
         * 拍摄模式时长10S
         */
        int m_video_time_10s = 19;
        /**
         * 拍摄模式时长15S
         */
        int m_video_time_15s = 20;
        /**
         * 拍摄模式时长30S
         */
        int m_video_time_30s = 21;

        /**
         * 拍摄模式时长1分钟
         */
        int m_video_time_60s = 22;
        /**
         * 拍摄模式时长2分钟
         */
        int m_video_time_120s = 23;
        /**
         * 拍摄模式时长3分钟
         */
        int m_video_time_180s = 24;
        /**
         * 拍摄模式分段2段
         */
        int m_video_section_2 = 25;

        /**
         * 拍摄模式分段3段
         */
        int m_video_section_3 = 26;
        /**
         * 拍摄模式分段4段
         */
        int m_video_section_4 = 27;
        /**
         * 拍摄模式分段5段
         */
        int m_video_section_5 = 28;
        /**
         * 拍摄模式分段6段
         */
        int m_video_section_6 = 29;
        /**
         * 拍摄模式分段不限
         */
        int m_video_section_free = 30;
        /**
         * 拍摄页美颜清理
         */
        int m_beauty_clean = 31;
        /**
         * 拍摄页美颜颜色
         */
        int m_beauty_color = 32;
        /**
         * 拍摄页美颜锐化
         */
        int m_beauty_sharpen = 33;
        /**
         * 拍摄页美颜瘦脸
         */
        int m_beauty_thinFace = 34;
        /**
         * 拍摄页美颜小脸
         */
        int m_beauty_littleFace = 35;
        /**
         * 拍摄页美颜削脸
         */
        int m_beauty_shavedFace = 36;
        /**
         *  拍摄页美颜下巴
         */
        int m_beauty_chin = 37;
        /**
         * 拍摄页美颜额头
         */
        int m_beauty_forehead = 38;
        /**
         * 拍摄页美颜颧骨
         */
        int m_beauty_cheekBones = 39;
        /**
         * 拍摄页美颜大眼
         */
        int m_beauty_bigEye = 40;
        /**
         * 拍摄页美颜眼角
         */
        int m_beauty_canthus = 41;
        /**
         * 拍摄页美颜眼距
         */
        int m_beauty_eysSpan = 42;
        /**
         * 拍摄页美颜瘦鼻
         */
        int m_beauty_shrinkNose = 43;

        /**
         * 拍摄页美颜鼻翼
         */
        int m_beauty_noseWing = 44;
        /**
         * 拍摄页美颜鼻高度
         */
        int m_beauty_noseHeight = 45;
        /**
         * 拍摄页美颜嘴
         */
        int m_beauty_mouth = 46;

        /**
         *拍摄页美颜嘴高度
         */
        int m_beauty_mouthHeight = 47;
        /**
         * 拍摄页美颜美牙
         */
        int m_beauty_beautifulTeeth = 48;
        /**
         * 拍摄页美颜眉毛强度
         */

        int m_beauty_eyeBrowAlpha = 49;
        /**
         * 拍摄页美颜眼影强度
         */

        int m_beauty_faceShadowAlpha = 50;

        /**
         * 拍摄页美颜亮眼
         */

        int m_beauty_eyeBright = 51;
        /**
         * 拍摄页美颜眼袋
         */

        int m_beauty_eyeBags = 52;
        /**
         * 拍摄页美颜 重置
         */

        int m_beauty_reset = 53;
        /**
         * 拍摄页美颜 比较
         */

        int m_beauty_compare = 54;
        /**
         * 拍摄页标签滤镜
         */

        int m_tab_filter = 55;
        /**
         * 拍摄页标签背景
         */

        int m_tab_background = 56;
        /**
         * 拍摄页滤镜暗角
         */

        int m_filter_dark = 57;
        /**
         * 拍摄页滤镜磨皮
         */

        int m_filter_blur = 58;
        /**
         * 拍摄页滤镜不应用
         */

        int m_filter_original = 59;
        /**
         * 拍摄页滤镜资源滤镜
         */

        int m_filter_resource = 60;
        /**
         * 拍摄页滤镜参数
         */

        int m_filter_adjust = 61;
        /**
         * 拍摄页滤镜更多
         */

        int m_filter_more = 62;
        /**
         * 拍摄页滤镜随机查看
         */

        int m_filter_random = 63;
        /**
         * 拍摄页下载页
         */

        int m_filter_themeDownloadPage = 64;
        /**
         * 拍摄页滤镜单个主题页面返回
         */

        int m_filter_download_back = 65;
        /**
         * 拍摄页滤镜主题立即设置
         */

        int m_filter_download_now = 66;
        /**
         * 拍摄页滤镜主题立即使用
         */

        int m_filter_download_use = 67;
        /**
         * 拍摄页滤镜分享
         */

        int m_filter_download_share = 68;

        /**
         * 拍摄页背景原作
         */
        int m_bg_original = 69;
        /**
         * 拍摄页背景资源
         */
        int m_bg_resource = 70;
        /**
         * 录屏返回
         */
        int m_record_back = 71;
        /**
         * 录屏切换相机
         */
        int m_record_switch_camera = 72;
        /**
         * 录屏删除最后一段
         */
        int m_record_delete = 73;
        /**
         * 录屏更新页面
         */
        int m_record_segment_page = 74;
        /**
         * 录屏继续
         */
        int m_record_continue = 75;
        /**
         * 保存完成
         */
        int m_record_save_complete = 76;
        /**
         * 分段拍摄暂停
         */
        int m_segment_pause = 77;
        /**
         * 分段拍摄继续
         */
        int m_segment_continue = 78;
        /**
         * 删除最后一段
         */
        int m_segment_delete = 79;
        /**
         * 自动保存
         */
        int m_record_auto_save = 80;
        /**
         * VLOG返回
         */
        int m_vlog_back = 81;

        /**
         * 点击播放
         */
        int m_vlog_click_play = 82;

        /**
         * 点击模板
         */
        int m_vlog_click_templete = 83;
        /**
         * 点击导入
         */
        int m_vlog_click_import = 84;
        /**
         * 点击拍摄
         */
        int m_vlog_click_take_pic = 85;
        /**
         * 相册页选择音乐
         */
        int m_album_select_music = 86;
        /**
         * 相册页选择视频
         */
        int m_album_select_video = 87;
        /**
         * 相册页删除已选
         */
        int m_ablum_select_delect = 88;
        /**
         * 相册页调整顺序
         */
        int m_ablum_order = 89;
        /**
         * 相册页完成
         */
        int m_ablum_next = 90;

        /**
         * First id of the preview-edit group, which runs to 143. The frame ratios here (106 to
         * 110) name the same ratios as the camera ids 10 to 14 but are separate numbers. Ids 113
         * and 118 carry the same label yet stay distinct, one for the frame screen and one for
         * crop.
         */
        int m_preview_edit_back = 91;
        /**
         * 剪辑调节音量
         */
        int m_preview_edit_click_volume_adjust = 92;
        /**
         * 剪辑点击裁剪
         */
        int m_preview_edit_click_crop = 93;

        /**
         * 剪辑点击片片边框
         */
        int m_preview_edit_click_frame = 94;
        /**
         * 剪辑点击无套装
         */
        int m_preview_edit_click_no_suit = 95;

        /**
         * 剪辑套装
         */
        int m_preview_edit_suit = 96;
        /**
         * 剪辑更换
         */
        int m_preview_edit_change_change = 97;
        /**
         * 剪辑随机剪辑
         */
        int m_preview_edit_random = 98;
        /**
         * 剪辑顺序剪辑
         */
        int m_preview_edit_order = 99;
        /**
         * 这是什么
         */
        int m_preview_what_is = 100;
        /**
         * 点击更多音乐
         */
        int m_preview_edit_more_music = 101;

        /**
         * 剪辑点击播放
         */
        int m_preview_edit_click_play = 102;
        /**
         * 剪辑点击暂停
         */
        int m_preview_edit_click_pause = 103;

        /**
         * 拖拽进度
         */
        int m_preview_edit_seek = 104;
        /**
         * 点击保存
         */
        int m_preview_edit_click_save = 105;
        /**
         * 1:1
         */
        int m_preview_edit_frame_1_1 = 106;
        /**
         * 3:4
         */
        int m_preview_edit_frame_3_4 = 107;
        /**
         * 9:16
         */
        int m_preview_edit_frame_9_16 = 108;
        /**
         * 16:9
         */
        int m_preview_edit_frame_16_9 = 109;
        /**
         * 2.35:1
         */
        int m_preview_edit_235_1 = 110;
        /**
         *  点击旋转
         */
        int m_preview_edit_frame_rotate = 111;
        /**
         * 全屏
         */
        int m_preview_edit_frame_full = 112;
        /**
         * 点击原图
         */
        int m_preview_edit_frame_click_src = 113;
        /**
         * 点击完成
         */
        int m_preview_edit_frame_ok= 114;
        /**
         * 点击叉号
         */
        int m_preview_edit_frame_quit = 115;
        /**
         * 上下左右整体移动
         */
        int m_preview_edit_crop_overall_move = 116;
        /**
         * 左右移动整体移动
         */
        int m_preview_edit_crop_two_side_move = 117;
        /**
         * 点击原图
         */
        int m_preview_edit_crop_click_src = 118;
        /**
         * 裁剪退出
         */
        int m_preview_edit_crop_quit = 119;
        /**
         * 裁剪完成
         */
        int m_preview_edit_crop_sure = 120;

        /**
         * 点击关闭音乐
         */
        int m_preview_edit_volume_sure_without_music = 121;
        /**
         * 点击关闭原音
         */
        int m_preview_edit_volume_sure_without_audio = 122;
        /**
         * 拖动音量大小
         */
        int m_preview_edit_volume_sure_with_move = 123;
        /**
         * 点击完成
         */
        int m_preview_edit_volume_sure = 124;
        /**
         * 点击退出
         */
        int m_preview_edit_volume_quit = 125;
        /**
         * 点击排序
         */
        int m_preview_edit_music_list_click_sort = 126;
        /**
         * 点击转盘播放音乐
         */
        int m_preview_edit_music_list_click_play_by_turntable = 127;
        /**
         * 播放音乐
         * （已废弃）
         */
        @Deprecated
        int m_preview_edit_music_list_click_play_icon = 128;
        /**
         * 点击使用按钮
         */
        int m_preview_edit_music_list_click_use_icon = 129;
        /**
         * 选好音乐点击完成
         */
        int m_preview_edit_music_list_click_finish = 130;
        /**
         * 移动区域，选中音乐裁剪
         */
        int m_preview_edit_music_list_move_music_crop = 131;
        /**
         * 列表界面顶部标志
         */
        int m_preview_edit_music_list_click_select_flag = 132;
        /**
         * 列表界面中部标志
         */
        int m_preview_edit_music_list_click_flag = 133;
        /**
         * 点击选择音乐队列外区域退出
         */
        int m_preview_edit_music_list_quit_select_ = 134;
        /**
         * 点击列表退出按钮
         */
        int m_preview_edit_music_list_quit_list = 135;
        /**
         * 编辑
         */
        int m_preview_edit_save_back_to_edit = 136;
        /**
         * The save-page group spans 136 to 143 and ends with the four share targets 140 to 143.
         * The deprecated 128 still holds its number and must not be given to a new action.
         */
        int m_preview_edit_save_full_play = 137;
        /**
         * 去使用
         */
        int m_preview_edit_save_goto = 138;
        /**
         * 返回首页
         */
        int m_preview_edit_save_back_to_mian = 139;

        /**
         * 微信朋友圈
         */
        int m_preview_edit_save_share_pyq = 140;
        /**
         * 微信朋友
         */
        int m_preview_edit_save_share_wx = 141;
        /**
         * 微博
         */
        int m_preview_edit_save_share_sina = 142;

        /**
         * INSTgram
         */
        int m_preview_edit_save_share_instagram = 143;

    }

    /**
     * Retention is SOURCE, so only the plain int constants remain at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppEvent {
        /**
         * 视频拍摄事件统计
         */
        int event_video_shooting = 0;

        /**
         * 保存事件统计
         */
        int event_save_video_shoot = 1;

    }

    /**
     * Only m_unset (-1) is defined here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppPage {
        /**
         * 未定义
         */
        int m_unset = -1;
    }

    /**
     * Video shooting事件配置
     */
    public enum CamerSwitch implements VlogConfigMarker {
        /**
         * Per their labels, CAMER_SWICHT_1 is the front camera and CAMER_SWICHT_2 the rear.
         */
        CAMER_SWICHT_1("前置"),
        CAMER_SWICHT_2("后置");
        private String m_value;

        CamerSwitch(String value) {
            this.m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Shared on/off value. VlogVideoShooting uses it for countdown.
     */
    public enum ConmmonSwicht implements VlogConfigMarker {
        OPEN("开"),
        CLOSE("关");
        private String m_value;

        ConmmonSwicht(String value) {
            this.m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * 用来根据不同界面定义key
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {

        /**
         * The constant names differ from their camelCase values, so match on the value.
         */
        String video_duration="videoDuration";
        String video_section="videoSection";

    }

    /**
     * Matches AppClick 17 and 18: seven-second mode and segmented mode.
     */
    public enum SubsectionStyle implements VlogConfigMarker {

        MODE_7S("7秒模式"),
        MODE_SECTION("分段模式");
        private String m_value;

        SubsectionStyle(String value) {
            this.m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    public enum VideoRatio implements VlogConfigMarker {

        VIDEO_RATIO_9_16("9:16"),
        VIDEO_RATIO_16_9("16:9"),
        VIDEO_RATIO_1_1("1:1"),
        /**
         * The label is 2.35:1, which is the same ratio as the name's 235_100, since 235/100 = 2.35.
         */
        VIDEO_RATIO_235_100("2.35:1"),
        VIDEO_RATIO_3_4("3:4");
        private String m_value;

        VideoRatio(String value) {
            this.m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    public enum VideoSubsection implements VlogConfigMarker {
        SUSECTION_FREE("不限"),
        SUSECTION_2("2段"),
        SUSECTION_3("3段"),
        SUSECTION_4("4段"),
        SUSECTION_5("5段"),
        SUSECTION_6("6段"),
        /**
         * BY_MUSIC is labelled as following the music, unlike the fixed counts 2 to 6 and FREE.
         */
        SUSECTION_BY_MUSIC("跟随音乐");
        private String m_value;

        VideoSubsection(String value) {
            this.m_value = value;
        }


        public String GetValue() {
            return m_value;
        }
    }

    public enum VideoTime implements VlogConfigMarker {

        /**
         * 7S matches AppClick 17, and 10S to 180S match ids 19 to 24. 5S has no click id.
         */
        VIDEO_TIME_5S("5秒"),
        VIDEO_TIME_7S("7秒"),
        VIDEO_TIME_10S("10秒"),
        VIDEO_TIME_15S("15秒"),
        VIDEO_TIME_30S("30秒"),
        VIDEO_TIME_60S("60秒"),
        VIDEO_TIME_120S("120秒"),
        VIDEO_TIME_180S("180秒");
        private String m_value;

        VideoTime(String value) {
            this.m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    public enum VideoTotalTime implements FloatValidator, VlogConfigMarker {
        /**
         * Both bounds are inclusive, so boundary values such as 10 or 60 pass two constants. Picking
         * the first match in values() order gives the lower range. Negative values and NaN match none.
         */
        VIDEO_TOTAL_TIME_0_10s("0-10s") {
            @Override
            public boolean check(float v) {
                return (v >= 0 && v <= 10);
            }
        },
        VIDEO_TOTAL_TIME_10_15s("10-15s") {
            @Override
            public boolean check(float v) {
                return (v >= 10 && v <= 15);
            }
        },
        VIDEO_TOTAL_TIME_15_30s("15-30s") {
            @Override
            public boolean check(float v) {
                return (v >= 15 && v <= 30);
            }
        },
        VIDEO_TOTAL_TIME_30_60s("30-60s") {
            @Override
            public boolean check(float v) {
                return (v >= 30 && v <= 60);
            }
        },
        VIDEO_TOTAL_TIME_60_120s("60-120s") {
            @Override
            public boolean check(float v) {
                return (v >= 60 && v <= 120);
            }
        },
        /**
         * There is no upper bound despite the label, so 200 passes.
         */
        VIDEO_TOTAL_TIME_120_180s("120-180s") {
            @Override
            public boolean check(float v) {
                return (v >= 120);
            }
        };
        private String m_value;

        public String GetValue() {
            return m_value;
        }
        VideoTotalTime(String value) {
            this.m_value = value;
        }


    }

    /**
     * Matches AppClick 98 (random) and 99 (order).
     */
    public enum VlogCutStyle implements VlogConfigMarker {

        RANDOM("随机剪辑"),
        ORDER("顺序剪辑");
        private String m_value;

        VlogCutStyle(String value) {
            this.m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }
}

/*
 * Translates the numeric page and click ids reported through the vlog statistics interfaces into
 * this app's string resource ids and forwards them to AppStatistics. The constructor fills two
 * SparseIntArray tables once. onClick, onPageStart and onPageEnd each look an id up, drop it when
 * no entry exists, and pass the resource id on inside a try block that swallows failures. The
 * three event callbacks skip the tables and hand non-null event objects straight to AppStatistics.
 * The tables are written only in the constructor, so lookups need no ordering beyond construction.
 */
package com.elnenor.statistics;

import android.content.Context;
import android.util.SparseIntArray;

import com.elnenor.mancamera2017.R;
import com.elnenor.videologlibs.config.IVlogStatClickTj;
import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.IVlogStatPageTJ;

/**
 * Vlog工程注册统计
 */

public class VlogCamHommeStatiConfig implements IVlogStatPageTJ, IVlogStatClickTj, IVlogStatEventTj {

    private static final long serialVersionUID = 4384606341294706133L;
    /**
     * Compile-time false, so the printStackTrace calls in the catch blocks never run and tracking
     * failures are dropped without trace; setting it to true makes them print.
     */
    private static final boolean isDebug = false;
    /**
     * Page id to string resource id. It holds keys 1 through 6 only, so page 0 or any id above 6
     * maps to nothing and is not tracked.
     */
    private SparseIntArray mAppPageResIds = new SparseIntArray();
    /**
     * Click id to string resource id. Its keys cover every value from 0 to 143 with no gaps, each
     * put exactly once. A new click id needs its own put in the constructor, or onClick ignores
     * it.
     */
    private SparseIntArray mAppClickResId = new SparseIntArray();

    /**
     * Fills both tables. SparseIntArray keeps its keys sorted whatever the insert order, so
     * putting page 6 first, or putting click ids 81 to 143 before 0 to 80, changes nothing in
     * lookups. Putting an existing key again would overwrite the earlier resource id.
     */
    public VlogCamHommeStatiConfig() {
        // 页面起止统计
        mAppPageResIds.put(6, R.string.vlog_stat_page_6);
        mAppPageResIds.put(1, R.string.vlog_stat_page_1);
        mAppPageResIds.put(2, R.string.vlog_stat_page_2);
        mAppPageResIds.put(3, R.string.vlog_stat_page_3);
        mAppPageResIds.put(4, R.string.vlog_stat_page_4);
        mAppPageResIds.put(5, R.string.vlog_stat_page_5);


        // 按钮统计id
        mAppClickResId.put(81, R.string.vlog_stat_vlog_back);
        mAppClickResId.put(82, R.string.vlog_stat_vlog_click_play);
        mAppClickResId.put(83, R.string.vlog_stat_vlog_click_templete);
        mAppClickResId.put(84, R.string.vlog_stat_vlog_click_import);
        mAppClickResId.put(85, R.string.vlog_stat_vlog_click_take_pic);
        mAppClickResId.put(86, R.string.vlog_stat_album_select_music);
        mAppClickResId.put(87, R.string.vlog_stat_album_select_video);
        mAppClickResId.put(88, R.string.vlog_stat_ablum_select_delect);
        mAppClickResId.put(89, R.string.vlog_stat_ablum_order);
        mAppClickResId.put(90, R.string.vlog_stat_ablum_next);
        mAppClickResId.put(91, R.string.vlog_stat_preview_edit_back);
        mAppClickResId.put(92, R.string.vlog_stat_preview_edit_click_volume_adjust);
        mAppClickResId.put(93, R.string.vlog_stat_preview_edit_click_crop);
        mAppClickResId.put(94, R.string.vlog_stat_preview_edit_click_frame);
        mAppClickResId.put(95, R.string.vlog_stat_preview_edit_click_no_suit);
        mAppClickResId.put(96, R.string.vlog_stat_preview_edit_suit);
        mAppClickResId.put(97, R.string.vlog_stat_preview_edit_change_change);
        mAppClickResId.put(98, R.string.vlog_stat_preview_edit_random);
        mAppClickResId.put(99, R.string.vlog_stat_preview_edit_order);
        mAppClickResId.put(100, R.string.vlog_stat_preview_what_is);
        mAppClickResId.put(101, R.string.vlog_stat_preview_edit_more_music);
        mAppClickResId.put(102, R.string.vlog_stat_preview_edit_click_play);
        mAppClickResId.put(103, R.string.vlog_stat_preview_edit_click_pause);
        mAppClickResId.put(104, R.string.vlog_stat_preview_edit_seek);
        mAppClickResId.put(105, R.string.vlog_stat_preview_edit_click_save);
        mAppClickResId.put(106, R.string.vlog_stat_preview_edit_frame_1_1);
        mAppClickResId.put(107, R.string.vlog_stat_preview_edit_frame_3_4);
        mAppClickResId.put(108, R.string.vlog_stat_preview_edit_frame_9_16);
        mAppClickResId.put(109, R.string.vlog_stat_preview_edit_frame_16_9);
        mAppClickResId.put(110, R.string.vlog_stat_preview_edit_235_1);
        mAppClickResId.put(111, R.string.vlog_stat_preview_edit_frame_rotate);
        mAppClickResId.put(112, R.string.vlog_stat_preview_edit_frame_full);
        mAppClickResId.put(113, R.string.vlog_stat_preview_edit_frame_click_src);
        mAppClickResId.put(114, R.string.vlog_stat_preview_edit_frame_ok);
        mAppClickResId.put(115, R.string.vlog_stat_preview_edit_frame_quit);
        mAppClickResId.put(116, R.string.vlog_stat_preview_edit_crop_overall_move);
        mAppClickResId.put(117, R.string.vlog_stat_preview_edit_crop_two_side_move);
        mAppClickResId.put(118, R.string.vlog_stat_preview_edit_crop_click_src);
        mAppClickResId.put(119, R.string.vlog_stat_preview_edit_crop_quit);
        mAppClickResId.put(120, R.string.vlog_stat_preview_edit_crop_sure);
        mAppClickResId.put(121, R.string.vlog_stat_preview_edit_volume_sure_without_music);
        mAppClickResId.put(122, R.string.vlog_stat_preview_edit_volume_sure_without_audio);
        mAppClickResId.put(123, R.string.vlog_stat_preview_edit_volume_sure_with_move);
        mAppClickResId.put(124, R.string.vlog_stat_preview_edit_volume_sure);
        mAppClickResId.put(125, R.string.vlog_stat_preview_edit_volume_quit);
        mAppClickResId.put(126, R.string.vlog_stat_preview_edit_music_list_click_sort);
        mAppClickResId.put(127, R.string.vlog_stat_preview_edit_music_list_click_play_by_turntable);
        mAppClickResId.put(128, R.string.vlog_stat_preview_edit_music_list_click_play_icon);
        mAppClickResId.put(129, R.string.vlog_stat_preview_edit_music_list_click_use_icon);
        mAppClickResId.put(130, R.string.vlog_stat_preview_edit_music_list_click_finish);
        mAppClickResId.put(131, R.string.vlog_stat_preview_edit_music_list_move_music_crop);
        mAppClickResId.put(132, R.string.vlog_stat_preview_edit_music_list_click_select_flag);
        mAppClickResId.put(133, R.string.vlog_stat_preview_edit_music_list_click_flag);
        mAppClickResId.put(134, R.string.vlog_stat_preview_edit_music_list_quit_select_);
        mAppClickResId.put(135, R.string.vlog_stat_preview_edit_music_list_quit_list);
        mAppClickResId.put(136, R.string.vlog_stat_preview_edit_save_back_to_edit);
        mAppClickResId.put(137, R.string.vlog_stat_preview_edit_save_full_play);
        mAppClickResId.put(138, R.string.vlog_stat_preview_edit_save_goto);
        mAppClickResId.put(139, R.string.vlog_stat_preview_edit_save_back_to_mian);
        mAppClickResId.put(140, R.string.vlog_stat_preview_edit_save_share_pyq);
        mAppClickResId.put(141, R.string.vlog_stat_preview_edit_save_share_wx);
        mAppClickResId.put(142, R.string.vlog_stat_preview_edit_save_share_sina);
        mAppClickResId.put(143, R.string.vlog_stat_preview_edit_save_share_instagram);
        // The low range 0 to 80 starts here; together with the block above it, every click id from
        // 0 to 143 resolves.
        mAppClickResId.put(0, R.string.vlog_stat_back);
        mAppClickResId.put(1, R.string.vlog_stat_switch_camera);
        mAppClickResId.put(2, R.string.vlog_stat_set_camera_size);
        mAppClickResId.put(3, R.string.vlog_stat_set_basic);
        mAppClickResId.put(4, R.string.vlog_stat_to_album);
        mAppClickResId.put(5, R.string.vlog_stat_to_beauty);
        mAppClickResId.put(6, R.string.vlog_stat_to_filter);
        mAppClickResId.put(7, R.string.vlog_stat_set_video_setting);
        mAppClickResId.put(8, R.string.vlog_stat_start_record);
        mAppClickResId.put(9, R.string.vlog_stat_smooth_switch_filter);
        mAppClickResId.put(10, R.string.vlog_stat_camera_size_1_1);
        mAppClickResId.put(11, R.string.vlog_stat_camera_size_3_4);
        mAppClickResId.put(12, R.string.vlog_stat_camera_size_9_16);
        mAppClickResId.put(13, R.string.vlog_stat_camera_size_16_9);
        mAppClickResId.put(14, R.string.vlog_stat_camera_size_2_35_1);
        mAppClickResId.put(15, R.string.vlog_stat_camera_countdown_on);
        mAppClickResId.put(16, R.string.vlog_stat_camera_countdown_off);
        mAppClickResId.put(17, R.string.vlog_stat_video_setting_mode_7s);
        mAppClickResId.put(18, R.string.vlog_stat_video_setting_mode_section);
        mAppClickResId.put(19, R.string.vlog_stat_video_time_10s);
        mAppClickResId.put(20, R.string.vlog_stat_video_time_15s);
        mAppClickResId.put(21, R.string.vlog_stat_video_time_30s);
        mAppClickResId.put(22, R.string.vlog_stat_video_time_60s);
        mAppClickResId.put(23, R.string.vlog_stat_video_time_120s);
        mAppClickResId.put(24, R.string.vlog_stat_video_time_180s);
        mAppClickResId.put(25, R.string.vlog_stat_video_section_2);
        mAppClickResId.put(26, R.string.vlog_stat_video_section_3);
        mAppClickResId.put(27, R.string.vlog_stat_video_section_4);
        mAppClickResId.put(28, R.string.vlog_stat_video_section_5);
        mAppClickResId.put(29, R.string.vlog_stat_video_section_6);
        mAppClickResId.put(30, R.string.vlog_stat_video_section_free);
        mAppClickResId.put(31, R.string.vlog_stat_beauty_clean);
        mAppClickResId.put(32, R.string.vlog_stat_beauty_color);
        mAppClickResId.put(33, R.string.vlog_stat_beauty_sharpen);
        mAppClickResId.put(34, R.string.vlog_stat_beauty_thinFace);
        mAppClickResId.put(35, R.string.vlog_stat_beauty_littleFace);
        mAppClickResId.put(36, R.string.vlog_stat_beauty_shavedFace);
        mAppClickResId.put(37, R.string.vlog_stat_beauty_chin);
        mAppClickResId.put(38, R.string.vlog_stat_beauty_forehead);
        mAppClickResId.put(39, R.string.vlog_stat_beauty_cheekBones);
        mAppClickResId.put(40, R.string.vlog_stat_beauty_bigEye);
        mAppClickResId.put(41, R.string.vlog_stat_beauty_canthus);
        mAppClickResId.put(42, R.string.vlog_stat_beauty_eysSpan);
        mAppClickResId.put(43, R.string.vlog_stat_beauty_shrinkNose);
        mAppClickResId.put(44, R.string.vlog_stat_beauty_noseWing);
        mAppClickResId.put(45, R.string.vlog_stat_beauty_noseHeight);
        mAppClickResId.put(46, R.string.vlog_stat_beauty_mouth);
        mAppClickResId.put(47, R.string.vlog_stat_beauty_mouthHeight);
        mAppClickResId.put(48, R.string.vlog_stat_beauty_beautifulTeeth);
        mAppClickResId.put(49, R.string.vlog_stat_beauty_eyeBrowAlpha);
        mAppClickResId.put(50, R.string.vlog_stat_beauty_faceShadowAlpha);
        mAppClickResId.put(51, R.string.vlog_stat_beauty_eyeBright);
        mAppClickResId.put(52, R.string.vlog_stat_beauty_eyeBags);
        mAppClickResId.put(53, R.string.vlog_stat_beauty_reset);
        mAppClickResId.put(54, R.string.vlog_stat_beauty_compare);
        mAppClickResId.put(55, R.string.vlog_stat_tab_filter);
        mAppClickResId.put(56, R.string.vlog_stat_tab_background);
        mAppClickResId.put(57, R.string.vlog_stat_filter_dark);
        mAppClickResId.put(58, R.string.vlog_stat_filter_blur);
        mAppClickResId.put(59, R.string.vlog_stat_filter_original);
        mAppClickResId.put(60, R.string.vlog_stat_filter_resource);
        mAppClickResId.put(61, R.string.vlog_stat_filter_adjust);
        mAppClickResId.put(62, R.string.vlog_stat_filter_more);
        mAppClickResId.put(63, R.string.vlog_stat_filter_random);
        mAppClickResId.put(64, R.string.vlog_stat_filter_themeDownloadPage);
        mAppClickResId.put(65, R.string.vlog_stat_filter_download_back);
        mAppClickResId.put(66, R.string.vlog_stat_filter_download_now);
        mAppClickResId.put(67, R.string.vlog_stat_filter_download_use);
        mAppClickResId.put(68, R.string.vlog_stat_filter_download_share);
        mAppClickResId.put(69, R.string.vlog_stat_bg_original);
        mAppClickResId.put(70, R.string.vlog_stat_bg_resource);
        mAppClickResId.put(71, R.string.vlog_stat_record_back);
        mAppClickResId.put(72, R.string.vlog_stat_record_switch_camera);
        mAppClickResId.put(73, R.string.vlog_stat_record_delete);
        mAppClickResId.put(74, R.string.vlog_stat_record_segment_page);
        mAppClickResId.put(75, R.string.vlog_stat_record_continue);
        mAppClickResId.put(76, R.string.vlog_stat_record_save_complete);
        mAppClickResId.put(77, R.string.vlog_stat_segment_pause);
        mAppClickResId.put(78, R.string.vlog_stat_segment_continue);
        mAppClickResId.put(79, R.string.vlog_stat_segment_delete);
        mAppClickResId.put(80, R.string.vlog_stat_record_auto_save);
    }

    /**
     * Looks the event id up with -1 as the not-found default, so unknown ids are ignored rather
     * than sent. Example: eventId 90 yields R.string.vlog_stat_ablum_next, which goes to
     * trackClick; eventId 144 yields -1 and nothing happens.
     */
    @Override
    public void onClick(Context context, int eventId) {
        // get(key, -1) only returns the default when the key is absent and inserts nothing, so the
        // table stays as the constructor left it.
        int resId = mAppClickResId.get(eventId, -1);
        if (resId != -1) {
            // Any Exception thrown while tracking is caught here, so a statistics failure cannot
            // reach the caller's click handling.
            try {
                AppStatistics.trackClick(resId);
            } catch (Exception e) {
                if (isDebug) e.printStackTrace();
            }
        }
    }

    /**
     * Resolves pageId through the page table and reports a page start; ids outside 1 to 6 are
     * skipped. Example: pageId 3 sends R.string.vlog_stat_page_3 to trackPageStart. onPageEnd
     * reads the same table, so a start and an end for the same pageId report the same resource id.
     */
    @Override
    public void onPageStart(Context context, int pageId) {
        int resId = mAppPageResIds.get(pageId, -1);
        if (resId != -1) {
            try {
                AppStatistics.trackPageStart(resId);
            } catch (Exception e) {
                if (isDebug) e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of onPageStart that reports the end of the page. An unmapped pageId is dropped here
     * too, so for such an id neither a start nor an end is sent.
     */
    @Override
    public void onPageEnd(Context context, int pageId) {
        int resId = mAppPageResIds.get(pageId, -1);
        if (resId != -1) {
            try {
                AppStatistics.trackPageEnd(resId);
            } catch (Exception e) {
                if (isDebug) e.printStackTrace();
            }
        }
    }

    /**
     * Passes a non-null save-edit event on unchanged and drops a null one. Unlike the id-based
     * callbacks there is no try block, so an exception from trackSaveVideoEdit propagates to the
     * caller.
     */
    @Override
    public void onSaveVideoEditEvent(Context context, final VlogSaveVideoEdit event) {
        if (event != null) {
            AppStatistics.trackSaveVideoEdit(event);
        }
    }

    /**
     * Same pattern for the shoot-save event: null is ignored, and anything else goes to
     * trackSaveVideoShoot with no exception handling around it.
     */
    @Override
    public void onSaveVideoShootEvent(Context context, VlogSaveVideoShoot event) {
        if (event != null) {
            AppStatistics.trackSaveVideoShoot(event);
        }
    }

    /**
     * Forwards a shooting event to trackVlogShooting when it is non-null; like the other event
     * callbacks, it uses no lookup table.
     */
    @Override
    public void onVideoShooting(Context context, VlogVideoShooting event) {
        if (event != null) {
            AppStatistics.trackVlogShooting(event);
        }
    }
}

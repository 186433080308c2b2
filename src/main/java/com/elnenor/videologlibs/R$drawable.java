/*
 * Defines named integer handles for drawable resources, such as images, shapes, selectors and
 * animations, as compile-time constants. Java code passes these to the Android resource APIs, for
 * example Resources.getDrawable or ImageView.setImageResource, in place of a file name. The class
 * has no behavior and cannot be instantiated, so its only use is static field access. Every value
 * must equal the ID that the app's packaged resource table assigns to that drawable. Any other
 * number makes a lookup resolve to a different entry or throw Resources.NotFoundException. Values
 * rise from the first field to the last, following the character order of the names, but not by a
 * fixed step.
 */
package com.elnenor.videologlibs;

/**
 * The dollar sign is a legal character in a Java identifier, so R$drawable is an ordinary class
 * name here and must be referenced with exactly that spelling. Being final, the class also cannot
 * be subclassed to add or shadow entries.
 */
public final class R$drawable {
    /**
     * Each field is a static final int initialized with a literal, so javac copies the number into
     * every class that reads it. If a value here changes, classes compiled against the old value
     * keep using the old number until they are recompiled. All values lie between 2131165202 and
     * 2131166729, below Integer.MAX_VALUE of 2147483647, so none is negative. Names beginning with
     * an underscore come first and hold the smallest values, because '_' sorts after the capitals
     * but before 'a'.
     */
    public static final int _beauty_face_mask = 2131165202;
    /**
     * A name in this underscore group can closely resemble a later field, yet the two are separate
     * entries with unrelated values. For example, _beauty_skin_black is 2131165203 while
     * skin_black is 2131166548, so code must use the exact field it means.
     */
    public static final int _beauty_skin_black = 2131165203;
    public static final int _beauty_skin_white = 2131165204;
    public static final int _beauty_yuxi_meibai = 2131165205;
    public static final int _filter_blurmask = 2131165206;
    /**
     * Within the _filter_ names, text order decides position, not the numbers inside them. That is
     * why crazy05 has two mask entries, at 2131165211 and 2131165212, before crazy07 begins at
     * 2131165213.
     */
    public static final int _filter_cartoon_table_lut = 2131165207;
    public static final int _filter_chanpin = 2131165208;
    public static final int _filter_crazy01_mask1 = 2131165209;
    public static final int _filter_crazy02_mask1 = 2131165210;
    public static final int _filter_crazy05_mask1 = 2131165211;
    public static final int _filter_crazy05_mask2 = 2131165212;
    public static final int _filter_crazy07_mask1 = 2131165213;
    public static final int _filter_crazy07_mask2 = 2131165214;
    public static final int _filter_crazy10_mask1 = 2131165215;
    /**
     * _filter_darkcon_v2 (2131165216) and darkcon_v2 (2131165510) are distinct fields. Swapping
     * one for the other compiles without error but loads a different drawable.
     */
    public static final int _filter_darkcon_v2 = 2131165216;
    public static final int _makeup_eyebrow_table_color = 2131165217;
    public static final int _shape_eyebagsandeyebrightmask = 2131165218;
    public static final int _shape_eyebagsmask = 2131165219;
    public static final int _shape_eyelightmask = 2131165220;
    public static final int _shape_facemask = 2131165221;
    public static final int _shape_teethwhite = 2131165222;
    /**
     * This run of 86 names is gapless. It starts at 2131165223, one above _shape_teethwhite's
     * 2131165222, and each later entry is one above the last, up to 2131165308. The pattern is
     * only a property of these literals, so code must not compute one of these IDs by adding an
     * offset to another.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165223;
    public static final int abc_action_bar_item_background_material = 2131165224;
    public static final int abc_btn_borderless_material = 2131165225;
    public static final int abc_btn_check_material = 2131165226;
    public static final int abc_btn_check_material_anim = 2131165227;
    /**
     * Suffixes such as _000 and _015 order the pair by character comparison. Their values,
     * 2131165228 and 2131165229, follow that same order.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165228;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165229;
    public static final int abc_btn_colored_material = 2131165230;
    public static final int abc_btn_default_mtrl_shape = 2131165231;
    public static final int abc_btn_radio_material = 2131165232;
    public static final int abc_btn_radio_material_anim = 2131165233;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165234;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165235;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165236;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165237;
    public static final int abc_cab_background_internal_bg = 2131165238;
    public static final int abc_cab_background_top_material = 2131165239;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165240;
    public static final int abc_control_background_material = 2131165241;
    public static final int abc_dialog_material_background = 2131165242;
    public static final int abc_edit_text_material = 2131165243;
    public static final int abc_ic_ab_back_material = 2131165244;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165245;
    public static final int abc_ic_clear_material = 2131165246;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165247;
    public static final int abc_ic_go_search_api_material = 2131165248;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165249;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165250;
    public static final int abc_ic_menu_overflow_material = 2131165251;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165252;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165253;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165254;
    public static final int abc_ic_search_api_material = 2131165255;
    public static final int abc_ic_star_black_16dp = 2131165256;
    public static final int abc_ic_star_black_36dp = 2131165257;
    public static final int abc_ic_star_black_48dp = 2131165258;
    public static final int abc_ic_star_half_black_16dp = 2131165259;
    public static final int abc_ic_star_half_black_36dp = 2131165260;
    public static final int abc_ic_star_half_black_48dp = 2131165261;
    public static final int abc_ic_voice_search_api_material = 2131165262;
    public static final int abc_item_background_holo_dark = 2131165263;
    public static final int abc_item_background_holo_light = 2131165264;
    public static final int abc_list_divider_material = 2131165265;
    public static final int abc_list_divider_mtrl_alpha = 2131165266;
    public static final int abc_list_focused_holo = 2131165267;
    public static final int abc_list_longpressed_holo = 2131165268;
    public static final int abc_list_pressed_holo_dark = 2131165269;
    public static final int abc_list_pressed_holo_light = 2131165270;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165271;
    public static final int abc_list_selector_background_transition_holo_light = 2131165272;
    public static final int abc_list_selector_disabled_holo_dark = 2131165273;
    public static final int abc_list_selector_disabled_holo_light = 2131165274;
    public static final int abc_list_selector_holo_dark = 2131165275;
    public static final int abc_list_selector_holo_light = 2131165276;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165277;
    public static final int abc_popup_background_mtrl_mult = 2131165278;
    public static final int abc_ratingbar_indicator_material = 2131165279;
    public static final int abc_ratingbar_material = 2131165280;
    public static final int abc_ratingbar_small_material = 2131165281;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165282;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165283;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165284;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165285;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165286;
    public static final int abc_seekbar_thumb_material = 2131165287;
    public static final int abc_seekbar_tick_mark_material = 2131165288;
    public static final int abc_seekbar_track_material = 2131165289;
    public static final int abc_spinner_mtrl_am_alpha = 2131165290;
    public static final int abc_spinner_textfield_background_material = 2131165291;
    public static final int abc_switch_thumb_material = 2131165292;
    public static final int abc_switch_track_mtrl_alpha = 2131165293;
    public static final int abc_tab_indicator_material = 2131165294;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165295;
    public static final int abc_text_cursor_material = 2131165296;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165297;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165298;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165299;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165300;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165301;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165302;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165303;
    public static final int abc_textfield_default_mtrl_alpha = 2131165304;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165305;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165306;
    public static final int abc_textfield_search_material = 2131165307;
    public static final int abc_vector_test = 2131165308;
    /**
     * The step from abc_vector_test (2131165308) to album_arrow (2131165310) is two, not one.
     * Adjacent fields are therefore not guaranteed to differ by exactly one.
     */
    public static final int album_arrow = 2131165310;
    public static final int album_delete = 2131165311;
    public static final int avd_hide_password = 2131165315;
    public static final int avd_show_password = 2131165316;
    public static final int back_icon = 2131165318;
    /**
     * Gaps widen from here on; bg_album_dlg at 2131165349 sits 31 above back_icon at 2131165318.
     * Position in the list gives no arithmetic link between values.
     */
    public static final int bg_album_dlg = 2131165349;
    public static final int bg_clip_select = 2131165353;
    public static final int bg_clip_select_bn = 2131165354;
    public static final int bg_tool_bn = 2131165357;
    public static final int bg_video_segment = 2131165358;
    public static final int bg_vloglist_bn = 2131165359;
    public static final int bg_vloglist_main_bn = 2131165360;
    /**
     * blurmask (2131165363) is a different resource from _filter_blurmask (2131165206), despite
     * the shared suffix.
     */
    public static final int blurmask = 2131165363;
    public static final int btn_checkbox_checked_mtrl = 2131165383;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165384;
    public static final int btn_checkbox_unchecked_mtrl = 2131165385;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165386;
    public static final int btn_radio_off_mtrl = 2131165387;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165388;
    public static final int btn_radio_on_mtrl = 2131165389;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165390;
    public static final int c_discovery_video_loading_icon = 2131165400;
    public static final int c_ic_enter_full_screen = 2131165401;
    public static final int c_opus_video_icon = 2131165402;
    public static final int c_preview_bar_bgk = 2131165403;
    public static final int c_progress_bgk = 2131165404;
    public static final int c_seek_bar_bgk = 2131165405;
    public static final int c_seekbar_icon = 2131165406;
    public static final int c_video_back_icon = 2131165407;
    public static final int c_video_back_icon_hover = 2131165408;
    /**
     * Entries ending in _selector sit beside the icons sharing their prefix only because of name
     * sorting. Their values carry no link to those icons.
     */
    public static final int c_video_back_selector = 2131165409;
    public static final int c_video_pause_icon = 2131165410;
    public static final int c_video_pause_icon_hover = 2131165411;
    public static final int c_video_pause_selector = 2131165412;
    public static final int c_video_play_icon = 2131165413;
    public static final int c_video_play_icon_hover = 2131165414;
    public static final int c_video_start_selector = 2131165415;
    public static final int c_voice_off_icon = 2131165416;
    public static final int c_voice_on_icon = 2131165417;
    public static final int camera_back = 2131165418;
    public static final int camera_face_rect = 2131165419;
    /**
     * These 13 names hold consecutive values from 2131165488 to 2131165500.
     */
    public static final int com_facebook_auth_dialog_background = 2131165488;
    public static final int com_facebook_auth_dialog_cancel_background = 2131165489;
    public static final int com_facebook_auth_dialog_header_background = 2131165490;
    public static final int com_facebook_button_background = 2131165491;
    public static final int com_facebook_button_icon = 2131165492;
    public static final int com_facebook_button_like_background = 2131165493;
    public static final int com_facebook_button_like_icon_selected = 2131165494;
    public static final int com_facebook_button_send_background = 2131165495;
    public static final int com_facebook_button_send_icon_blue = 2131165496;
    public static final int com_facebook_button_send_icon_white = 2131165497;
    public static final int com_facebook_close = 2131165498;
    public static final int com_facebook_favicon_blue = 2131165499;
    public static final int com_facebook_send_button_icon = 2131165500;
    public static final int darkcon_v2 = 2131165510;
    public static final int design_bottom_navigation_item_background = 2131165512;
    public static final int design_fab_background = 2131165513;
    public static final int design_ic_visibility = 2131165514;
    public static final int design_ic_visibility_off = 2131165515;
    public static final int design_password_eye = 2131165516;
    public static final int design_snackbar_background = 2131165517;
    public static final int dialog_cancle_btn_selector = 2131165519;
    public static final int dialog_confirm_btn_selector = 2131165520;
    /**
     * From here the ic_ names run from 2131165637 to 2131166260 with many uneven steps. Two lines
     * next to each other in this block may be any distance apart in value.
     */
    public static final int ic_7s_mode_down = 2131165637;
    public static final int ic_7s_mode_up = 2131165638;
    public static final int ic_album_guide_bg = 2131165653;
    public static final int ic_album_guide_pointer = 2131165654;
    public static final int ic_back_camera = 2131165661;
    public static final int ic_brightness = 2131165671;
    public static final int ic_cam_album_back = 2131165673;
    public static final int ic_cam_back = 2131165674;
    /**
     * ic_camerasize_16_9 (2131165685) precedes ic_camerasize_1_1 (2131165686) because comparison
     * is character by character and '6' sorts before '_'. As a result, the numbers embedded in
     * these names do not give their order.
     */
    public static final int ic_camerasize_16_9 = 2131165685;
    public static final int ic_camerasize_1_1 = 2131165686;
    public static final int ic_camerasize_21_9 = 2131165687;
    public static final int ic_camerasize_235_1 = 2131165688;
    public static final int ic_camerasize_3_4 = 2131165689;
    public static final int ic_camerasize_9_16 = 2131165690;
    public static final int ic_camerasize_full = 2131165691;
    public static final int ic_cliphelper_clip1 = 2131165706;
    public static final int ic_cliphelper_clip2 = 2131165707;
    public static final int ic_cliphelper_clip3 = 2131165708;
    public static final int ic_cliphelper_clip4 = 2131165709;
    public static final int ic_cliphelper_dot = 2131165710;
    public static final int ic_clock = 2131165711;
    public static final int ic_content_share = 2131165718;
    public static final int ic_darkcorners = 2131165721;
    public static final int ic_delect_video = 2131165723;
    public static final int ic_filter_adjust = 2131165755;
    public static final int ic_filter_close = 2131165756;
    public static final int ic_filter_guide_bg = 2131165757;
    public static final int ic_filter_guide_pointer = 2131165758;
    public static final int ic_filter_open = 2131165759;
    public static final int ic_filter_original = 2131165760;
    /**
     * ic_filter_original_sel is 2131165762, two above ic_filter_original's 2131165760, while the
     * next entry, ic_filter_star, is only one higher at 2131165763.
     */
    public static final int ic_filter_original_sel = 2131165762;
    public static final int ic_filter_star = 2131165763;
    public static final int ic_flash_auto = 2131165766;
    public static final int ic_flash_off = 2131165768;
    public static final int ic_flash_on = 2131165770;
    public static final int ic_flash_torch = 2131165772;
    public static final int ic_focus = 2131165778;
    public static final int ic_free_mode_down = 2131165779;
    public static final int ic_free_mode_up = 2131165780;
    public static final int ic_launcher = 2131165827;
    public static final int ic_liquefaction = 2131165844;
    public static final int ic_loadfail = 2131165849;
    public static final int ic_loadfoot_nomore = 2131165850;
    public static final int ic_loading_rotate = 2131165851;
    public static final int ic_loadingfoot = 2131165852;
    public static final int ic_material_center = 2131165880;
    public static final int ic_metering = 2131165881;
    public static final int ic_mgr_limitted_img = 2131165882;
    public static final int ic_mgr_lock_img = 2131165883;
    public static final int ic_mtrl_chip_checked_black = 2131165903;
    public static final int ic_mtrl_chip_checked_circle = 2131165904;
    public static final int ic_mtrl_chip_close_circle = 2131165905;
    public static final int ic_musicsuit_album_flag_cover = 2131165924;
    public static final int ic_musicsuit_lib_background = 2131165925;
    public static final int ic_musicsuit_lib_film = 2131165926;
    public static final int ic_musicsuit_lib_needle = 2131165927;
    public static final int ic_musicsuit_more = 2131165928;
    public static final int ic_musicsuit_more_edge = 2131165929;
    public static final int ic_musicsuit_original_select = 2131165930;
    public static final int ic_musicsuit_original_unselect = 2131165931;
    public static final int ic_musicsuit_random = 2131165932;
    public static final int ic_pause_video_segment = 2131165955;
    public static final int ic_perfect = 2131165962;
    public static final int ic_play_video_segment = 2131165967;
    /**
     * The ic_preview_edit_ entries run from 2131165974 to 2131166011. Each differs from the one
     * before by one, and the order comes from the text after the shared prefix.
     */
    public static final int ic_preview_edit_16_9 = 2131165974;
    public static final int ic_preview_edit_1_1 = 2131165975;
    public static final int ic_preview_edit_2_35_1 = 2131165976;
    public static final int ic_preview_edit_3_4 = 2131165977;
    public static final int ic_preview_edit_9_16 = 2131165978;
    public static final int ic_preview_edit_audio_adjust = 2131165979;
    public static final int ic_preview_edit_back = 2131165980;
    public static final int ic_preview_edit_back_to_home = 2131165981;
    public static final int ic_preview_edit_congested = 2131165982;
    public static final int ic_preview_edit_crop = 2131165983;
    public static final int ic_preview_edit_drop_blue = 2131165984;
    public static final int ic_preview_edit_drop_blue_left = 2131165985;
    public static final int ic_preview_edit_drop_blue_right = 2131165986;
    public static final int ic_preview_edit_drop_red = 2131165987;
    public static final int ic_preview_edit_drop_red_left = 2131165988;
    public static final int ic_preview_edit_drop_red_right = 2131165989;
    public static final int ic_preview_edit_drop_white = 2131165990;
    public static final int ic_preview_edit_drop_white_left = 2131165991;
    public static final int ic_preview_edit_drop_white_right = 2131165992;
    public static final int ic_preview_edit_gono = 2131165993;
    public static final int ic_preview_edit_loading = 2131165994;
    public static final int ic_preview_edit_music_adjust = 2131165995;
    public static final int ic_preview_edit_music_close = 2131165996;
    public static final int ic_preview_edit_music_open = 2131165997;
    public static final int ic_preview_edit_original_close = 2131165998;
    public static final int ic_preview_edit_original_open = 2131165999;
    public static final int ic_preview_edit_pause = 2131166000;
    public static final int ic_preview_edit_play = 2131166001;
    public static final int ic_preview_edit_rotate = 2131166002;
    public static final int ic_preview_edit_save = 2131166003;
    public static final int ic_preview_edit_share_instagram = 2131166004;
    public static final int ic_preview_edit_share_sine = 2131166005;
    public static final int ic_preview_edit_share_weixin_circle = 2131166006;
    public static final int ic_preview_edit_share_weixin_firend = 2131166007;
    public static final int ic_preview_edit_show_all = 2131166008;
    public static final int ic_preview_edit_type_pic = 2131166009;
    public static final int ic_preview_edit_volume = 2131166010;
    public static final int ic_preview_edit_what_is_clip = 2131166011;
    /**
     * ic_previewedit_fortool_add (2131166017) follows every ic_preview_edit_ name because '_'
     * sorts before 'e'. The value jumps by six from 2131166011.
     */
    public static final int ic_previewedit_fortool_add = 2131166017;
    public static final int ic_pulltorefresh_arrow = 2131166021;
    public static final int ic_random = 2131166033;
    public static final int ic_rate_nor = 2131166034;
    public static final int ic_rate_nor_original = 2131166035;
    public static final int ic_rate_sel = 2131166036;
    public static final int ic_rate_sel_original = 2131166037;
    public static final int ic_recommend_star = 2131166044;
    public static final int ic_record_pause = 2131166046;
    public static final int ic_res_down = 2131166064;
    public static final int ic_return = 2131166068;
    public static final int ic_section_mode_down = 2131166084;
    public static final int ic_section_mode_up = 2131166085;
    public static final int ic_set_basic = 2131166097;
    public static final int ic_shopping_cart = 2131166119;
    public static final int ic_start_screen_logo = 2131166141;
    public static final int ic_switch_camera = 2131166149;
    /**
     * Text order puts ic_timeing_takepic_10 (2131166159) between _1 (2131166158) and _2
     * (2131166160). Choosing one of these from a number therefore needs an explicit mapping to
     * each field, since adding that number to the _0 value gives the wrong drawable for 2 and
     * above.
     */
    public static final int ic_timeing_takepic_0 = 2131166157;
    public static final int ic_timeing_takepic_1 = 2131166158;
    public static final int ic_timeing_takepic_10 = 2131166159;
    public static final int ic_timeing_takepic_2 = 2131166160;
    public static final int ic_timeing_takepic_3 = 2131166161;
    public static final int ic_tip = 2131166162;
    public static final int ic_to_album = 2131166166;
    public static final int ic_to_beauty = 2131166167;
    public static final int ic_to_cameraline = 2131166168;
    public static final int ic_to_delete = 2131166170;
    public static final int ic_to_filter = 2131166171;
    public static final int ic_to_music = 2131166173;
    public static final int ic_to_patch_camera = 2131166175;
    public static final int ic_to_record = 2131166176;
    public static final int ic_to_save = 2131166177;
    public static final int ic_touch_takepic_off = 2131166178;
    public static final int ic_touch_takepic_on = 2131166179;
    public static final int ic_video_edit_big = 2131166214;
    public static final int ic_video_setting_arrow = 2131166238;
    public static final int ic_video_setting_focus = 2131166239;
    public static final int ic_video_setting_normal = 2131166240;
    public static final int ic_vlog_back = 2131166247;
    public static final int ic_vlog_list_create = 2131166248;
    public static final int ic_vlog_list_dialog_close = 2131166249;
    public static final int ic_vlog_list_error = 2131166250;
    public static final int ic_vlog_list_footer_complete = 2131166251;
    public static final int ic_vlog_list_import_pic = 2131166252;
    public static final int ic_vlog_list_loading = 2131166253;
    public static final int ic_vlog_list_loadingfoot = 2131166254;
    public static final int ic_vlog_list_play = 2131166255;
    public static final int ic_vlog_list_progressbar = 2131166256;
    public static final int ic_vlog_list_segments = 2131166257;
    public static final int ic_vlog_list_take_videa = 2131166258;
    public static final int ic_vlog_list_time = 2131166259;
    public static final int ic_vlog_loading = 2131166260;
    public static final int illusion = 2131166288;
    public static final int img_template_shape_selected_line = 2131166289;
    public static final int layer_list_red_dot = 2131166329;
    public static final int layer_list_themeintro_progress = 2131166330;
    public static final int layer_list_transparent_dot = 2131166331;
    /**
     * loading_01 through loading_12 hold consecutive values from 2131166368 to 2131166379, and the
     * zero padding keeps their text order the same as their numeric order. The consecutive run is
     * still only true of these literals, so naming each field, for example in an array of frames,
     * is what ties a frame to its image.
     */
    public static final int loading_01 = 2131166368;
    public static final int loading_02 = 2131166369;
    public static final int loading_03 = 2131166370;
    public static final int loading_04 = 2131166371;
    public static final int loading_05 = 2131166372;
    public static final int loading_06 = 2131166373;
    public static final int loading_07 = 2131166374;
    public static final int loading_08 = 2131166375;
    public static final int loading_09 = 2131166376;
    public static final int loading_10 = 2131166377;
    public static final int loading_11 = 2131166378;
    public static final int loading_12 = 2131166379;
    public static final int master_share_friend = 2131166390;
    public static final int mgr_download_icon = 2131166393;
    public static final int mtrl_snackbar_background = 2131166407;
    public static final int mtrl_tabs_default_indicator = 2131166408;
    public static final int music_cut_region = 2131166409;
    public static final int music_ic_tab_cancel = 2131166410;
    public static final int music_label_filter = 2131166411;
    public static final int music_loading = 2131166412;
    public static final int music_play_icon = 2131166413;
    public static final int music_play_pause = 2131166414;
    public static final int music_view_null = 2131166415;
    public static final int music_vinyl_icon = 2131166416;
    public static final int navigation_empty_icon = 2131166425;
    /**
     * The eleven notification_ names run consecutively from 2131166426 to 2131166436.
     * notify_panel_notification_icon_bg then follows at 2131166437, because 'c' in notification
     * sorts before 'y' in notify.
     */
    public static final int notification_action_background = 2131166426;
    public static final int notification_bg = 2131166427;
    public static final int notification_bg_low = 2131166428;
    public static final int notification_bg_low_normal = 2131166429;
    public static final int notification_bg_low_pressed = 2131166430;
    public static final int notification_bg_normal = 2131166431;
    public static final int notification_bg_normal_pressed = 2131166432;
    public static final int notification_icon_background = 2131166433;
    public static final int notification_template_icon_bg = 2131166434;
    public static final int notification_template_icon_low_bg = 2131166435;
    public static final int notification_tile_bg = 2131166436;
    public static final int notify_panel_notification_icon_bg = 2131166437;
    public static final int permissions_dialog_button_back = 2131166445;
    /**
     * progressbar (2131166459) comes just before progressloading (2131166460), as 'b' sorts before
     * 'l' after the shared prefix.
     */
    public static final int progressbar = 2131166459;
    public static final int progressloading = 2131166460;
    /**
     * A name that extends another sorts right after it. Each v2 entry therefore holds the value
     * one above its base, for example close at 2131166461 and closev2 at 2131166462.
     */
    public static final int realtime_mouth_close = 2131166461;
    public static final int realtime_mouth_closev2 = 2131166462;
    public static final int realtime_mouth_open = 2131166463;
    public static final int realtime_mouth_openv2 = 2131166464;
    public static final int retry_btn_default = 2131166466;
    public static final int retry_btn_press = 2131166467;
    public static final int retry_btn_selector = 2131166468;
    public static final int shape_gradient_blue = 2131166532;
    /**
     * skin_black and skin_white here are separate from the _beauty_skin_ fields near the top. Both
     * pairs coexist with different values.
     */
    public static final int skin_black = 2131166548;
    public static final int skin_white = 2131166549;
    /**
     * teethwhite (2131166555) is a different entry from _shape_teethwhite (2131165222).
     */
    public static final int teethwhite = 2131166555;
    public static final int tooltip_frame_dark = 2131166558;
    public static final int tooltip_frame_light = 2131166559;
    /**
     * Within the video_ names, video_split_tool (2131166589) precedes video_splitpoint_selected
     * (2131166590) because '_' sorts before 'p'.
     */
    public static final int video_cancel_split = 2131166585;
    public static final int video_clip_parts = 2131166586;
    public static final int video_split_tool = 2131166589;
    public static final int video_splitpoint_selected = 2131166590;
    public static final int video_splitpoint_unselected = 2131166591;
    /**
     * video_unable_split is 2131166635, a jump of 44 from video_splitpoint_unselected's
     * 2131166591. The first vlog_ entry then continues directly at 2131166636.
     */
    public static final int video_unable_split = 2131166635;
    /**
     * The vlog_ names hold eight consecutive values from 2131166636 to 2131166643.
     */
    public static final int vlog_ic_filter_original_color_mask = 2131166636;
    public static final int vlog_ic_save_pic_qq = 2131166637;
    public static final int vlog_ic_save_pic_qqzone = 2131166638;
    public static final int vlog_ic_save_pic_sina = 2131166639;
    public static final int vlog_ic_save_pic_twitter = 2131166640;
    public static final int vlog_ic_save_pic_weixin = 2131166641;
    public static final int vlog_ic_save_pic_weixinfriend = 2131166642;
    public static final int vlog_ic_share_close = 2131166643;
    public static final int weibosdk_common_shadow_top = 2131166705;
    public static final int weibosdk_empty_failed = 2131166706;
    /**
     * This is the last field and the largest value, 2131166729, so any entry placed after it in
     * name order must compare higher to keep the ascending pattern.
     */
    public static final int xsignal = 2131166729;

    /**
     * The private constructor keeps code outside the class from creating instances, which would
     * carry no state since every field is static. Each drawable is read as R$drawable followed by
     * the field name.
     */
    private R$drawable() {
    }
}

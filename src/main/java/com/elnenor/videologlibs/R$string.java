/*
 * Maps names to int identifiers, one public static final int field per name, in a final class
 * whose only constructor is private, so outside code can use it only through its static fields.
 * The fields split into two kinds. Those from LinkSinaWeiboFailed to yes, the abc_ run and four
 * album fields carry literal initializers. The rest, from ablum_cancel on, are blank finals filled
 * in by the static initializer. Within each declaration block the values climb in declaration
 * order, and the two blocks interleave into one numeric sequence. Nothing changes after class
 * initialization.
 */
package com.elnenor.videologlibs;

/**
 * There is no instance state, so all reads go to static fields. The JVM runs class initialization
 * once and makes its results visible to every thread that later touches the class.
 */
public final class R$string {
   /**
    * This field has a literal initializer, so under Java rules it is a constant variable. Any
    * class that reads it gets 2131755019 copied into its own compiled code, and that read never
    * triggers initialization of this class. A new value here therefore reaches those callers only
    * after they are recompiled. The same holds for each field from here down to yes.
    */
   public static final int LinkSinaWeiboFailed = 2131755019;
   /**
    * Values in this block rise strictly but not by one each time: LinkSinaWeiboFailed is
    * 2131755019 and this field is 2131755109, a gap of 90. Gap values can belong to the second
    * block, such as the abc_ constants 2131755040 to 2131755066, so a number missing here may
    * still be in use further down.
    */
   public static final int aliv_err_download_invalid_save_path = 2131755109;
   public static final int alivc_cannot_change_quality = 2131755110;
   public static final int alivc_download_mode_changed = 2131755111;
   public static final int alivc_err_auth_expried = 2131755112;
   public static final int alivc_err_data_error = 2131755113;
   public static final int alivc_err_decode_failed = 2131755114;
   public static final int alivc_err_download_already_added = 2131755115;
   public static final int alivc_err_download_get_key = 2131755116;
   public static final int alivc_err_download_invalid_inputfile = 2131755117;
   public static final int alivc_err_download_invalid_url = 2131755118;
   public static final int alivc_err_download_network_timeout = 2131755119;
   public static final int alivc_err_download_no_encrypt_file = 2131755120;
   public static final int alivc_err_download_no_match = 2131755121;
   public static final int alivc_err_download_no_network = 2131755122;
   public static final int alivc_err_download_no_permission = 2131755123;
   public static final int alivc_err_download_no_space = 2131755124;
   public static final int alivc_err_download_request_mts_serveer_error = 2131755125;
   public static final int alivc_err_download_request_saas_server_error = 2131755126;
   public static final int alivc_err_download_server_invalid_param = 2131755127;
   public static final int alivc_err_function_denied = 2131755128;
   public static final int alivc_err_illegalstatus = 2131755129;
   public static final int alivc_err_invalid_inutfile = 2131755130;
   public static final int alivc_err_invalid_param = 2131755131;
   public static final int alivc_err_loading_failed = 2131755132;
   public static final int alivc_err_loading_timeout = 2131755133;
   public static final int alivc_err_media_abort = 2131755134;
   public static final int alivc_err_media_unsopproted = 2131755135;
   public static final int alivc_err_no_inputfile = 2131755136;
   public static final int alivc_err_no_memory = 2131755137;
   public static final int alivc_err_no_network = 2131755138;
   public static final int alivc_err_no_storage_permission = 2131755139;
   public static final int alivc_err_no_support_codec = 2131755140;
   public static final int alivc_err_no_view = 2131755141;
   public static final int alivc_err_play_failed = 2131755142;
   public static final int alivc_err_playauth_parse_failed = 2131755143;
   public static final int alivc_err_read_data_failed = 2131755144;
   public static final int alivc_err_read_metadata_failed = 2131755145;
   public static final int alivc_err_request_data_error = 2131755146;
   public static final int alivc_err_request_error = 2131755147;
   public static final int alivc_err_request_mts_server_error = 2131755148;
   public static final int alivc_err_request_saas_server_error = 2131755149;
   public static final int alivc_err_server_invalid_param = 2131755150;
   public static final int alivc_err_unkown = 2131755151;
   public static final int alivc_err_vencrypted_video_unsuported = 2131755152;
   public static final int alivc_err_video_format_unsupported = 2131755153;
   /**
    * The run from aliv_err_download_invalid_save_path through alivc_success steps by exactly one
    * per field, covering 2131755109 to 2131755168 over 60 declarations. For example,
    * alivc_fd_definition at 2131755154 is one past alivc_err_video_format_unsupported. The
    * alivc_*_definition and alivc_mts_*_definition names are separate constants with different
    * values and do not alias each other.
    */
   public static final int alivc_fd_definition = 2131755154;
   public static final int alivc_hd_definition = 2131755155;
   public static final int alivc_k2_definition = 2131755156;
   public static final int alivc_k4_definition = 2131755157;
   public static final int alivc_ld_definition = 2131755158;
   public static final int alivc_mts_fhd_definition = 2131755159;
   public static final int alivc_mts_hd_definition = 2131755160;
   public static final int alivc_mts_ld_definition = 2131755161;
   public static final int alivc_mts_sd_definition = 2131755162;
   public static final int alivc_mts_xld_definition = 2131755163;
   public static final int alivc_no_mediaplayer = 2131755164;
   public static final int alivc_od_definition = 2131755165;
   public static final int alivc_quality_same = 2131755166;
   public static final int alivc_sd_definition = 2131755167;
   public static final int alivc_success = 2131755168;
   /**
    * app_name jumps to 2131755171 after alivc_success at 2131755168. The two values in between are
    * declared nowhere in this class.
    */
   public static final int app_name = 2131755171;
   public static final int appbar_scrolling_view_behavior = 2131755172;
   public static final int bottom_sheet_behavior = 2131755206;
   public static final int boundQQZoneFailed = 2131755207;
   public static final int camera_open_album_fail = 2131755273;
   public static final int camera_record_fewer_time_tip = 2131755309;
   public static final int camera_set_radio = 2131755319;
   public static final int camera_set_section_2 = 2131755321;
   public static final int camera_set_section_4 = 2131755322;
   public static final int camera_set_section_6 = 2131755323;
   public static final int camera_set_section_free = 2131755324;
   public static final int camera_touch_take_off = 2131755341;
   public static final int camera_touch_take_on = 2131755343;
   public static final int cancel_split_videos = 2131755350;
   public static final int character_counter_content_description = 2131755356;
   public static final int character_counter_pattern = 2131755357;
   /**
    * The com_facebook_ run covers 2131755449 to 2131755471 without gaps, 23 fields in declaration
    * order. The next field, dialog_cancel, jumps ahead to 2131755510.
    */
   public static final int com_facebook_device_auth_instructions = 2131755449;
   public static final int com_facebook_image_download_unknown_error = 2131755450;
   public static final int com_facebook_internet_permission_error_message = 2131755451;
   public static final int com_facebook_internet_permission_error_title = 2131755452;
   public static final int com_facebook_like_button_liked = 2131755453;
   public static final int com_facebook_like_button_not_liked = 2131755454;
   public static final int com_facebook_loading = 2131755455;
   public static final int com_facebook_loginview_cancel_action = 2131755456;
   public static final int com_facebook_loginview_log_in_button = 2131755457;
   public static final int com_facebook_loginview_log_in_button_continue = 2131755458;
   public static final int com_facebook_loginview_log_in_button_long = 2131755459;
   public static final int com_facebook_loginview_log_out_action = 2131755460;
   public static final int com_facebook_loginview_log_out_button = 2131755461;
   public static final int com_facebook_loginview_logged_in_as = 2131755462;
   public static final int com_facebook_loginview_logged_in_using_facebook = 2131755463;
   public static final int com_facebook_send_button_text = 2131755464;
   public static final int com_facebook_share_button_text = 2131755465;
   public static final int com_facebook_smart_device_instructions = 2131755466;
   public static final int com_facebook_smart_device_instructions_or = 2131755467;
   public static final int com_facebook_smart_login_confirmation_cancel = 2131755468;
   public static final int com_facebook_smart_login_confirmation_continue_as = 2131755469;
   public static final int com_facebook_smart_login_confirmation_title = 2131755470;
   public static final int com_facebook_tooltip_default = 2131755471;
   /**
    * dialog_cancel (2131755510), man_dialog_cancel (2131755773) and cancel (2131755348, set in the
    * static block) are three distinct identifiers despite their overlapping names. The same goes
    * for dialog_confirm and man_dialog_confirm, so choosing the wrong one yields a different
    * number.
    */
   public static final int dialog_cancel = 2131755510;
   public static final int dialog_confirm = 2131755512;
   public static final int dialog_factory_cancel = 2131755516;
   public static final int dialog_factory_msg = 2131755517;
   public static final int dialog_factory_ok = 2131755518;
   public static final int dialog_factory_title = 2131755519;
   /**
    * The download_error_ fields take 2131755533 to 2131755542 contiguously, ten in all. The second
    * block's download (2131755529) sits just before that range, and download_failed_net_error
    * (2131755543) directly follows download_error_url_size.
    */
   public static final int download_error_curl_download = 2131755533;
   public static final int download_error_curl_init = 2131755534;
   public static final int download_error_curl_opt = 2131755535;
   public static final int download_error_dest_open_fail = 2131755536;
   public static final int download_error_disk_full = 2131755537;
   public static final int download_error_invalid_secret_image = 2131755538;
   public static final int download_error_source_open_fail = 2131755539;
   public static final int download_error_stopped = 2131755540;
   public static final int download_error_unkown = 2131755541;
   public static final int download_error_url_size = 2131755542;
   public static final int drop_down_refresh = 2131755546;
   public static final int edit = 2131755548;
   public static final int fab_transformation_scrim_behavior = 2131755605;
   public static final int fab_transformation_sheet_behavior = 2131755606;
   public static final int facebook_client_call = 2131755618;
   public static final int facebook_client_start_fail = 2131755619;
   public static final int hide_bottom_view_on_scroll_behavior = 2131755660;
   public static final int installCircleTips = 2131755712;
   public static final int installFacebookTips = 2131755713;
   public static final int installInstagramTips = 2131755714;
   public static final int installQQTips = 2131755715;
   public static final int installSinaTips = 2131755716;
   public static final int installTwitterTips = 2131755718;
   public static final int installplayStoreTips = 2131755719;
   public static final int list_footer_end = 2131755739;
   public static final int list_footer_loading = 2131755740;
   public static final int list_footer_network_error = 2131755741;
   public static final int listview_header_hint_normal = 2131755744;
   public static final int listview_header_hint_release = 2131755745;
   public static final int listview_header_last_time = 2131755746;
   public static final int listview_loading = 2131755747;
   public static final int man_dialog_cancel = 2131755773;
   public static final int man_dialog_confirm = 2131755774;
   public static final int man_dialog_delete_item = 2131755775;
   public static final int meetTimeMaxLimit = 2131755782;
   public static final int meetTimeMinLimit = 2131755783;
   public static final int more_attitude = 2131755802;
   public static final int more_light = 2131755804;
   public static final int more_text = 2131755806;
   public static final int mtrl_chip_close_icon_content_description = 2131755807;
   public static final int music_view_cancle = 2131755813;
   public static final int music_view_finish = 2131755814;
   public static final int music_view_from = 2131755815;
   public static final int music_view_labels = 2131755816;
   public static final int music_view_play = 2131755817;
   public static final int music_view_share = 2131755818;
   public static final int music_view_use = 2131755819;
   public static final int no = 2131755833;
   public static final int nomore_loading = 2131755842;
   public static final int ok2 = 2131755850;
   public static final int openBrowserFailed = 2131755851;
   public static final int password_toggle_content_description = 2131755862;
   public static final int path_password_eye = 2131755863;
   public static final int path_password_eye_mask_strike_through = 2131755864;
   public static final int path_password_eye_mask_visible = 2131755865;
   public static final int path_password_strike_through = 2131755866;
   public static final int play_video_through_4g = 2131755908;
   public static final int refresh_done = 2131755943;
   public static final int refreshing = 2131755944;
   public static final int release_refresh = 2131755950;
   /**
    * The four resType_ fields are consecutive, 2131755955 to 2131755958, in the same order as
    * their names sort.
    */
   public static final int resType_free = 2131755955;
   public static final int resType_has_pay = 2131755956;
   public static final int resType_pay = 2131755957;
   public static final int resType_share = 2131755958;
   public static final int search_menu_title = 2131755972;
   /**
    * The share_error_ fields take 2131756018 to 2131756024 without gaps.
    * share_qq_error_clinet_no_install (2131756027) and share_success (2131756029) follow with
    * holes in between, and those holes are not filled anywhere in this class.
    */
   public static final int share_error_context_is_null = 2131756018;
   public static final int share_error_file_is_null = 2131756019;
   public static final int share_error_image_is_null = 2131756020;
   public static final int share_error_image_too_large = 2131756021;
   public static final int share_error_thumb = 2131756022;
   public static final int share_error_url = 2131756023;
   public static final int share_error_video_is_null = 2131756024;
   public static final int share_qq_error_clinet_no_install = 2131756027;
   public static final int share_success = 2131756029;
   public static final int share_weixin_error_client_no_install = 2131756035;
   public static final int share_weixin_error_client_version_low1 = 2131756036;
   public static final int share_weixin_error_client_version_low2 = 2131756037;
   public static final int split_video_parts = 2131756058;
   public static final int status_bar_notification_info_overflow = 2131756059;
   /**
    * The text_*_ago fields take 2131756078, then 2131756082 to 2131756086, then 2131756089.
    * Declaration order and value order agree, so text_just at 2131756083 falls between
    * text_hour_ago and text_minute_ago.
    */
   public static final int text_day_ago = 2131756078;
   public static final int text_hour_ago = 2131756082;
   public static final int text_just = 2131756083;
   public static final int text_minute_ago = 2131756084;
   public static final int text_month_ago = 2131756085;
   public static final int text_seconds_ago = 2131756086;
   public static final int text_year_ago = 2131756089;
   public static final int use = 2131756198;
   public static final int vlog_list_create = 2131756298;
   public static final int vlog_list_title = 2131756301;
   public static final int wifi_dialog_tips = 2131756347;
   public static final int yes = 2131756351;
   /**
    * The abc_ run restarts the numbering at 2131755040, lower than any first-block value except
    * LinkSinaWeiboFailed. Ascending order therefore holds only within each block, not across the
    * whole class. These 27 fields are contiguous up to 2131755066, and ablum_cancel, set in the
    * static block, continues at 2131755067.
    */
   public static final int abc_action_bar_home_description = 2131755040;
   public static final int abc_action_bar_up_description = 2131755041;
   public static final int abc_action_menu_overflow_description = 2131755042;
   public static final int abc_action_mode_done = 2131755043;
   public static final int abc_activity_chooser_view_see_all = 2131755044;
   public static final int abc_activitychooserview_choose_application = 2131755045;
   public static final int abc_capital_off = 2131755046;
   public static final int abc_capital_on = 2131755047;
   public static final int abc_menu_alt_shortcut_label = 2131755048;
   public static final int abc_menu_ctrl_shortcut_label = 2131755049;
   public static final int abc_menu_delete_shortcut_label = 2131755050;
   public static final int abc_menu_enter_shortcut_label = 2131755051;
   public static final int abc_menu_function_shortcut_label = 2131755052;
   public static final int abc_menu_meta_shortcut_label = 2131755053;
   public static final int abc_menu_shift_shortcut_label = 2131755054;
   public static final int abc_menu_space_shortcut_label = 2131755055;
   public static final int abc_menu_sym_shortcut_label = 2131755056;
   public static final int abc_prepend_shortcut_label = 2131755057;
   public static final int abc_search_hint = 2131755058;
   public static final int abc_searchview_description_clear = 2131755059;
   public static final int abc_searchview_description_query = 2131755060;
   public static final int abc_searchview_description_search = 2131755061;
   public static final int abc_searchview_description_submit = 2131755062;
   public static final int abc_searchview_description_voice = 2131755063;
   public static final int abc_shareactionprovider_share_with = 2131755064;
   public static final int abc_shareactionprovider_share_with_application = 2131755065;
   public static final int abc_toolbar_collapse_description = 2131755066;
   /**
    * This field is declared blank, without an initializer. Java requires each such field to be
    * assigned exactly once by the end of the static block below, so a missing or repeated
    * assignment fails to compile. Because it is not a constant variable, other classes read it
    * from this class at run time, which first forces class initialization. It also cannot serve as
    * a case label in a switch.
    */
   public static final int ablum_cancel;
   /**
    * album, the two fields after it and album_out_of_limit carry literal values even though they
    * sit among blank finals, so they behave like the first block's constants. Their values,
    * 2131755090 to 2131755092 and 2131755102, fall between statically assigned neighbours such as
    * album_num (2131755101) and album_port_tip (2131755103).
    */
   public static final int album = 2131755090;
   public static final int album_all_image = 2131755091;
   public static final int album_all_video = 2131755092;
   public static final int album_dealing;
   public static final int album_drag_delete;
   public static final int album_next;
   public static final int album_num;
   public static final int album_out_of_limit = 2131755102;
   public static final int album_port_tip;
   public static final int album_sort_and_delete;
   public static final int background;
   public static final int camera_7s_mode;
   public static final int camera_7s_mode_setting;
   public static final int camera_7s_mode_tips;
   public static final int camera_album_guide;
   public static final int camera_fast_take;
   public static final int camera_fast_take_introduce;
   public static final int camera_filter_guide;
   public static final int camera_filter_video_guide;
   public static final int camera_free_mode;
   public static final int camera_free_mode_setting;
   public static final int camera_free_mode_tips;
   public static final int camera_icon_album;
   public static final int camera_icon_beauty;
   public static final int camera_icon_delete;
   public static final int camera_icon_filter;
   public static final int camera_icon_line;
   public static final int camera_icon_record;
   public static final int camera_icon_save;
   public static final int camera_open_preview_fail;
   public static final int camera_record_back_ok;
   public static final int camera_record_back_tip;
   public static final int camera_record_cancel;
   public static final int camera_record_countdown;
   public static final int camera_record_countdown_off;
   public static final int camera_record_countdown_on;
   public static final int camera_record_delete_ok;
   public static final int camera_record_delete_tip;
   public static final int camera_record_save_ok;
   public static final int camera_record_save_tip;
   public static final int camera_section_mode;
   public static final int camera_set_duration;
   public static final int camera_set_duration_num;
   public static final int camera_set_section;
   public static final int camera_set_section_music;
   public static final int camera_set_section_num;
   public static final int camera_set_section_unlimited;
   public static final int camera_switch_off;
   public static final int camera_switch_on;
   public static final int camera_time_1;
   public static final int camera_time_10;
   public static final int camera_time_2;
   public static final int camera_time_3;
   public static final int camera_time_off;
   public static final int camera_torch;
   public static final int cancel;
   public static final int download;
   public static final int download_failed_net_error;
   public static final int filter;
   /**
    * The static block gives installSinaWeiboTips 2131755717. That is the one value missing between
    * installSinaTips (2131755716) and installTwitterTips (2131755718) above, so those two
    * similarly named fields are different identifiers.
    */
   public static final int installSinaWeiboTips;
   public static final int loading_again;
   public static final int loading_fail;
   public static final int more_filter;
   /**
    * ok resolves at run time to 2131755849, one below ok2 (2131755850) in the first block. ok2 can
    * be used as a switch label, but ok cannot.
    */
   public static final int ok;
   public static final int original;
   public static final int tip;
   public static final int video_edit_helper_comfir;
   public static final int video_edit_helper_order;
   public static final int video_edit_helper_order_desc;
   public static final int video_edit_helper_random;
   public static final int video_edit_helper_random_desc;
   public static final int vlog_list_net_error;
   public static final int vlog_list_same_paragraph;
   public static final int vlog_list_to_album;
   public static final int vlog_list_to_album_tips;
   public static final int vlog_list_to_video;
   public static final int vlog_preview_edit_adjust_audio;
   public static final int vlog_preview_edit_adjust_music;
   public static final int vlog_preview_edit_crop_cancel;
   public static final int vlog_preview_edit_crop_max_tip;
   public static final int vlog_preview_edit_crop_min_tip;
   public static final int vlog_preview_edit_crop_ok;
   public static final int vlog_preview_edit_crop_tip;
   public static final int vlog_preview_edit_crop_title;
   public static final int vlog_preview_edit_frame_adjust_cancel;
   public static final int vlog_preview_edit_frame_adjust_ok;
   public static final int vlog_preview_edit_frame_adjust_tip;
   public static final int vlog_preview_edit_frame_adjust_title;
   public static final int vlog_preview_edit_music_sound;
   public static final int vlog_preview_edit_order_clip;
   public static final int vlog_preview_edit_original_sound;
   public static final int vlog_preview_edit_random_clip;
   public static final int vlog_preview_edit_save;
   public static final int vlog_preview_edit_save_goto_create;
   public static final int vlog_preview_edit_save_share_Instagram;
   public static final int vlog_preview_edit_save_share_to;
   public static final int vlog_preview_edit_save_share_weibo;
   public static final int vlog_preview_edit_save_share_weixin_circle;
   public static final int vlog_preview_edit_save_share_weixin_friend;
   public static final int vlog_preview_edit_save_tip;
   public static final int vlog_preview_edit_save_title;
   public static final int vlog_preview_edit_title;
   public static final int vlog_preview_edit_volume_adjust_cancel;
   public static final int vlog_preview_edit_volume_adjust_ok;
   public static final int vlog_preview_edit_volume_adjust_title;
   public static final int vlog_preview_edit_what_is_clip;
   public static final int vlog_prreview_edit_music_time;

   static {
      // The assignments run in the same order as the blank-final declarations, and each value is
      // larger than the one before, from 2131755067 to 2131756335. They execute once, when the
      // class is first initialized. Reads of first-block constants from other classes never start
      // this step, because those values are already copied into the caller.
      ablum_cancel = 2131755067;
      album_dealing = 2131755096;
      album_drag_delete = 2131755097;
      album_next = 2131755100;
      album_num = 2131755101;
      album_port_tip = 2131755103;
      album_sort_and_delete = 2131755107;
      background = 2131755183;
      camera_7s_mode = 2131755214;
      camera_7s_mode_setting = 2131755215;
      camera_7s_mode_tips = 2131755216;
      camera_album_guide = 2131755217;
      camera_fast_take = 2131755244;
      camera_fast_take_introduce = 2131755245;
      camera_filter_guide = 2131755246;
      camera_filter_video_guide = 2131755247;
      camera_free_mode = 2131755252;
      camera_free_mode_setting = 2131755253;
      camera_free_mode_tips = 2131755254;
      camera_icon_album = 2131755255;
      camera_icon_beauty = 2131755256;
      camera_icon_delete = 2131755257;
      camera_icon_filter = 2131755258;
      camera_icon_line = 2131755260;
      camera_icon_record = 2131755262;
      camera_icon_save = 2131755263;
      camera_open_preview_fail = 2131755274;
      camera_record_back_ok = 2131755297;
      camera_record_back_tip = 2131755298;
      camera_record_cancel = 2131755299;
      camera_record_countdown = 2131755303;
      camera_record_countdown_off = 2131755304;
      camera_record_countdown_on = 2131755305;
      camera_record_delete_ok = 2131755307;
      camera_record_delete_tip = 2131755308;
      camera_record_save_ok = 2131755311;
      camera_record_save_tip = 2131755312;
      camera_section_mode = 2131755316;
      camera_set_duration = 2131755317;
      camera_set_duration_num = 2131755318;
      camera_set_section = 2131755320;
      camera_set_section_music = 2131755325;
      camera_set_section_num = 2131755326;
      camera_set_section_unlimited = 2131755327;
      camera_switch_off = 2131755328;
      camera_switch_on = 2131755329;
      // camera_time_1, camera_time_10, camera_time_2, camera_time_3 and camera_time_off get
      // 2131755330, 2131755331, 2131755334, 2131755336 and 2131755338. Names here sort as text, so
      // camera_time_10 precedes camera_time_2 in both declaration and value order.
      camera_time_1 = 2131755330;
      camera_time_10 = 2131755331;
      camera_time_2 = 2131755334;
      camera_time_3 = 2131755336;
      camera_time_off = 2131755338;
      camera_torch = 2131755340;
      cancel = 2131755348;
      download = 2131755529;
      download_failed_net_error = 2131755543;
      filter = 2131755623;
      installSinaWeiboTips = 2131755717;
      loading_again = 2131755751;
      loading_fail = 2131755752;
      more_filter = 2131755803;
      ok = 2131755849;
      original = 2131755854;
      tip = 2131756097;
      video_edit_helper_comfir = 2131756229;
      video_edit_helper_order = 2131756230;
      video_edit_helper_order_desc = 2131756231;
      video_edit_helper_random = 2131756232;
      video_edit_helper_random_desc = 2131756233;
      // vlog_list_create (2131756298) and vlog_list_title (2131756301) from the first block fill
      // the holes around vlog_list_net_error (2131756299), vlog_list_same_paragraph (2131756300)
      // and vlog_list_to_album (2131756302). This is one of the places where the two blocks
      // interleave into a single run.
      vlog_list_net_error = 2131756299;
      vlog_list_same_paragraph = 2131756300;
      vlog_list_to_album = 2131756302;
      vlog_list_to_album_tips = 2131756303;
      vlog_list_to_video = 2131756304;
      // The vlog_preview_edit_ assignments rise by exactly one across 30 fields, from 2131756305
      // to 2131756334. vlog_prreview_edit_music_time ends the sequence at 2131756335, the largest
      // value in the class.
      vlog_preview_edit_adjust_audio = 2131756305;
      vlog_preview_edit_adjust_music = 2131756306;
      vlog_preview_edit_crop_cancel = 2131756307;
      vlog_preview_edit_crop_max_tip = 2131756308;
      vlog_preview_edit_crop_min_tip = 2131756309;
      vlog_preview_edit_crop_ok = 2131756310;
      vlog_preview_edit_crop_tip = 2131756311;
      vlog_preview_edit_crop_title = 2131756312;
      vlog_preview_edit_frame_adjust_cancel = 2131756313;
      vlog_preview_edit_frame_adjust_ok = 2131756314;
      vlog_preview_edit_frame_adjust_tip = 2131756315;
      vlog_preview_edit_frame_adjust_title = 2131756316;
      vlog_preview_edit_music_sound = 2131756317;
      vlog_preview_edit_order_clip = 2131756318;
      vlog_preview_edit_original_sound = 2131756319;
      vlog_preview_edit_random_clip = 2131756320;
      vlog_preview_edit_save = 2131756321;
      vlog_preview_edit_save_goto_create = 2131756322;
      vlog_preview_edit_save_share_Instagram = 2131756323;
      vlog_preview_edit_save_share_to = 2131756324;
      vlog_preview_edit_save_share_weibo = 2131756325;
      vlog_preview_edit_save_share_weixin_circle = 2131756326;
      vlog_preview_edit_save_share_weixin_friend = 2131756327;
      vlog_preview_edit_save_tip = 2131756328;
      vlog_preview_edit_save_title = 2131756329;
      vlog_preview_edit_title = 2131756330;
      vlog_preview_edit_volume_adjust_cancel = 2131756331;
      vlog_preview_edit_volume_adjust_ok = 2131756332;
      vlog_preview_edit_volume_adjust_title = 2131756333;
      vlog_preview_edit_what_is_clip = 2131756334;
      vlog_prreview_edit_music_time = 2131756335;
   }

   /**
    * The constructor is empty and private, and no code in this class calls it, so no instance is
    * ever created and every field is reached through the class name.
    */
   private R$string() {
   }
}

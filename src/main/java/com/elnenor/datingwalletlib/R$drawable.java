/*
 * Holds a flat table of named int values as public static final fields of one class that cannot be
 * instantiated, with no methods and no runtime behaviour. Other code can only read these fields,
 * and nothing here computes, writes or checks them. Each initializer is a literal, so each field
 * is a compile-time constant that the Java compiler copies into every class that reads it, and the
 * values here only match the values inside compiled callers if both are compiled together. In this
 * listing the fields are sorted by name and their values rise in that same order, with gaps.
 */
package com.elnenor.datingwalletlib;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated, and its fields are reached statically. The dollar sign is an ordinary identifier
 * character here, so source code names this top-level class as R$drawable rather than through an
 * outer class.
 */
public final class R$drawable {
    /**
     * As a constant variable under the Java language rules, this value is inlined at each place it
     * is used when the reading class is compiled. Editing the literal alone leaves callers
     * compiled earlier with the old number, and a switch over these fields compiles only while the
     * values stay distinct.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165223;
    public static final int abc_action_bar_item_background_material = 2131165224;
    public static final int abc_btn_borderless_material = 2131165225;
    public static final int abc_btn_check_material = 2131165226;
    /**
     * Values skip numbers here. abc_btn_check_material is 2131165226 but this field is 2131165228,
     * so no field here holds 2131165227. Do not derive one value by adding an offset to a
     * neighbour; read the named field.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165228;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165229;
    public static final int abc_btn_colored_material = 2131165230;
    public static final int abc_btn_default_mtrl_shape = 2131165231;
    public static final int abc_btn_radio_material = 2131165232;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165234;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165235;
    /**
     * The suffixes 00001 and 00012 are only part of the names. The two fields hold the adjacent
     * values 2131165236 and 2131165237 even though the suffixes differ by eleven.
     */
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
     * After abc_vector_test at 2131165308 the next value is 2131165314, a jump of six, so a
     * field's place in the list says nothing exact about its numeric distance from the one before.
     */
    public static final int android_bg_90 = 2131165314;
    public static final int background_toast = 2131165319;
    public static final int background_toast_double = 2131165320;
    public static final int bga_sbl_shadow = 2131165362;
    public static final int bm_ic_credits_21 = 2131165364;
    public static final int bm_ic_credits_beauty = 2131165365;
    public static final int bm_ic_credits_cam = 2131165366;
    public static final int bm_ic_credits_jane = 2131165367;
    public static final int bm_icon_circle = 2131165368;
    public static final int bm_icon_circle_beauty = 2131165369;
    public static final int bm_icon_circle_no = 2131165370;
    public static final int bm_integration_empty = 2131165371;
    public static final int bm_nav_ic_back = 2131165372;
    public static final int bm_nav_ic_rule_21 = 2131165373;
    public static final int bm_nav_ic_rule_beauty = 2131165374;
    public static final int bm_nav_ic_rule_cam = 2131165375;
    public static final int bm_nav_ic_rule_jane = 2131165376;
    public static final int bm_pop_coupon = 2131165377;
    public static final int bm_popup_bg = 2131165378;
    public static final int bm_shape_dialog_shop_bag = 2131165379;
    public static final int bm_shape_dialog_shop_bag_bg = 2131165380;
    public static final int buds_discount_tips_bg = 2131165391;
    public static final int buds_earning_withdraw = 2131165392;
    public static final int buds_pay_fail = 2131165393;
    public static final int budspaying = 2131165394;
    public static final int button_chevron = 2131165395;
    public static final int bw_ic_complete = 2131165396;
    public static final int bw_ic_complete_beauty = 2131165397;
    public static final int bw_ic_complete_cam = 2131165398;
    public static final int bw_ic_complete_jane = 2131165399;
    public static final int color_4d000000_selector = 2131165483;
    public static final int color_c4878e_selector_jane = 2131165484;
    public static final int color_f5808e_selector = 2131165485;
    public static final int color_ffffff_selector = 2131165486;
    public static final int coupon_cursor_shape = 2131165501;
    public static final int cursor_bg = 2131165502;
    public static final int cursor_bg_beauty = 2131165503;
    public static final int cursor_bg_cam = 2131165504;
    public static final int cursor_bg_jane = 2131165505;
    public static final int dialog_manage_bg_selector = 2131165521;
    /**
     * Four names share the stem drawablelist_loading: the bare one and the _beauty, _cam and _jane
     * forms. They hold the consecutive values 2131165526 to 2131165529 in that order, because the
     * bare stem sorts before any longer name that begins with it. The same stem-plus-suffix
     * grouping recurs below, for example ic_mall and ic_mission, so code choosing a variant names
     * its field directly.
     */
    public static final int drawablelist_loading = 2131165526;
    public static final int drawablelist_loading_beauty = 2131165527;
    public static final int drawablelist_loading_cam = 2131165528;
    public static final int drawablelist_loading_jane = 2131165529;
    public static final int dw_paying_bg = 2131165534;
    public static final int dw_paying_successful_bg = 2131165535;
    public static final int dwl_7c9bff_selector = 2131165536;
    public static final int dwl_b8a5f2_selector = 2131165537;
    public static final int dwl_btn_switch_off_01 = 2131165538;
    public static final int dwl_btn_switch_off_02 = 2131165539;
    public static final int dwl_btn_switch_on_01 = 2131165540;
    public static final int dwl_btn_switch_on_02 = 2131165541;
    /**
     * The suffixed switch forms sort after dwl_btn_switch_on_02 because digits come before
     * letters. That puts the three _01 variants (2131165542 to 2131165544) apart from
     * dwl_btn_switch_on_01 at 2131165540.
     */
    public static final int dwl_btn_switch_on_beauty_01 = 2131165542;
    public static final int dwl_btn_switch_on_cam_01 = 2131165543;
    public static final int dwl_btn_switch_on_jane_01 = 2131165544;
    public static final int dwl_checkbox_selector = 2131165545;
    public static final int dwl_color_fff_selector = 2131165546;
    public static final int dwl_e75988_selector = 2131165547;
    public static final int dwl_f5808e_selector = 2131165548;
    public static final int dwl_icon_circle_no = 2131165549;
    public static final int dwl_icon_money_flower = 2131165550;
    public static final int dwl_rect_color_99ffffff_bg = 2131165551;
    public static final int dwl_rect_color_fff_bg = 2131165552;
    public static final int dwl_shape_7c9bff_bg = 2131165553;
    public static final int dwl_shape_997c9bff_bg = 2131165554;
    public static final int dwl_shape_99b8a5f2_bg = 2131165555;
    public static final int dwl_shape_99e75988_bg = 2131165556;
    public static final int dwl_shape_99f5808e_bg = 2131165557;
    public static final int dwl_shape_b8a5f2_bg = 2131165558;
    public static final int dwl_shape_e75988_bg = 2131165559;
    public static final int dwl_shape_f5808e_bg = 2131165560;
    public static final int ext_ic_certification = 2131165574;
    public static final int ext_ic_input = 2131165575;
    public static final int ext_ic_phone = 2131165576;
    public static final int ext_ic_succeed = 2131165577;
    /**
     * Thirty-four frame fields, hommeloading0 to hommeloading33, take the contiguous values
     * 2131165589 to 2131165622, but they are ordered as text, not as numbers. After hommeloading1
     * (2131165590) come hommeloading10 to hommeloading19 (2131165591 to 2131165600), and only then
     * hommeloading2.
     */
    public static final int hommeloading0 = 2131165589;
    public static final int hommeloading1 = 2131165590;
    public static final int hommeloading10 = 2131165591;
    public static final int hommeloading11 = 2131165592;
    public static final int hommeloading12 = 2131165593;
    public static final int hommeloading13 = 2131165594;
    public static final int hommeloading14 = 2131165595;
    public static final int hommeloading15 = 2131165596;
    public static final int hommeloading16 = 2131165597;
    public static final int hommeloading17 = 2131165598;
    public static final int hommeloading18 = 2131165599;
    public static final int hommeloading19 = 2131165600;
    /**
     * So the value for frame n is not the hommeloading0 value plus n. For n = 2 that sum gives
     * 2131165591, which is hommeloading10, while this field is 2131165601, twelve above frame
     * zero. Stepping through frames in numeric order needs an explicit list of the named fields.
     */
    public static final int hommeloading2 = 2131165601;
    public static final int hommeloading20 = 2131165602;
    public static final int hommeloading21 = 2131165603;
    public static final int hommeloading22 = 2131165604;
    public static final int hommeloading23 = 2131165605;
    public static final int hommeloading24 = 2131165606;
    public static final int hommeloading25 = 2131165607;
    public static final int hommeloading26 = 2131165608;
    public static final int hommeloading27 = 2131165609;
    public static final int hommeloading28 = 2131165610;
    public static final int hommeloading29 = 2131165611;
    public static final int hommeloading3 = 2131165612;
    public static final int hommeloading30 = 2131165613;
    public static final int hommeloading31 = 2131165614;
    public static final int hommeloading32 = 2131165615;
    public static final int hommeloading33 = 2131165616;
    public static final int hommeloading4 = 2131165617;
    public static final int hommeloading5 = 2131165618;
    public static final int hommeloading6 = 2131165619;
    public static final int hommeloading7 = 2131165620;
    public static final int hommeloading8 = 2131165621;
    /**
     * A leading 9 sorts after every other leading digit, so hommeloading9 holds the largest value
     * of the run, 2131165622, even though 33 is the highest frame number.
     */
    public static final int hommeloading9 = 2131165622;
    public static final int horizontal_progress_bg21 = 2131165623;
    public static final int horizontal_progress_bgbeauty = 2131165624;
    public static final int horizontal_progress_bgcam = 2131165625;
    public static final int horizontal_progress_bgjane = 2131165626;
    public static final int hz_permissions_camera = 2131165627;
    public static final int hz_permissions_camera_beauty = 2131165628;
    public static final int hz_permissions_location = 2131165629;
    public static final int hz_permissions_location_beauty = 2131165630;
    public static final int hz_permissions_microphone = 2131165631;
    public static final int hz_permissions_microphone_beauty = 2131165632;
    public static final int hz_permissions_phone = 2131165633;
    public static final int hz_permissions_phone_beauty = 2131165634;
    public static final int hz_permissions_photo = 2131165635;
    public static final int hz_permissions_photo_beauty = 2131165636;
    /**
     * The value jumps here from 2131165636 to 2131165828, so adjacent fields can be far apart as
     * well as one or two apart.
     */
    public static final int ic_launcher_background = 2131165828;
    public static final int ic_mall = 2131165872;
    public static final int ic_mall_beauty = 2131165873;
    public static final int ic_mall_cam = 2131165874;
    public static final int ic_mall_jane = 2131165875;
    public static final int ic_mission = 2131165884;
    public static final int ic_mission_beauty = 2131165885;
    public static final int ic_mission_cam = 2131165886;
    public static final int ic_mission_jane = 2131165887;
    /**
     * Another wide gap: ic_mission_jane is 2131165887 and income_ic_rule is 2131166290, a
     * difference of 403.
     */
    public static final int income_ic_rule = 2131166290;
    public static final int jane_nav_ic_back = 2131166293;
    /**
     * The janeloading0 to janeloading33 run uses the same text ordering as hommeloading, over the
     * contiguous values 2131166294 to 2131166327. For example, janeloading2 is 2131166306, twelve
     * above janeloading0 rather than two.
     */
    public static final int janeloading0 = 2131166294;
    public static final int janeloading1 = 2131166295;
    public static final int janeloading10 = 2131166296;
    public static final int janeloading11 = 2131166297;
    public static final int janeloading12 = 2131166298;
    public static final int janeloading13 = 2131166299;
    public static final int janeloading14 = 2131166300;
    public static final int janeloading15 = 2131166301;
    public static final int janeloading16 = 2131166302;
    public static final int janeloading17 = 2131166303;
    public static final int janeloading18 = 2131166304;
    public static final int janeloading19 = 2131166305;
    public static final int janeloading2 = 2131166306;
    public static final int janeloading20 = 2131166307;
    public static final int janeloading21 = 2131166308;
    public static final int janeloading22 = 2131166309;
    public static final int janeloading23 = 2131166310;
    public static final int janeloading24 = 2131166311;
    public static final int janeloading25 = 2131166312;
    public static final int janeloading26 = 2131166313;
    public static final int janeloading27 = 2131166314;
    public static final int janeloading28 = 2131166315;
    public static final int janeloading29 = 2131166316;
    public static final int janeloading3 = 2131166317;
    public static final int janeloading30 = 2131166318;
    public static final int janeloading31 = 2131166319;
    public static final int janeloading32 = 2131166320;
    public static final int janeloading33 = 2131166321;
    public static final int janeloading4 = 2131166322;
    public static final int janeloading5 = 2131166323;
    public static final int janeloading6 = 2131166324;
    public static final int janeloading7 = 2131166325;
    public static final int janeloading8 = 2131166326;
    public static final int janeloading9 = 2131166327;
    public static final int keyboard_item_selector = 2131166328;
    public static final int list_ic_more = 2131166332;
    public static final int list_ic_word_more = 2131166333;
    /**
     * The plain loading0 to loading33 run repeats the pattern over 2131166334 to 2131166367. The
     * three frame runs therefore share one internal layout, with each frame at the same offset
     * from its frame-zero field. For example, loading9 is 33 above loading0, just as janeloading9
     * is 33 above janeloading0 and hommeloading9 is 33 above hommeloading0.
     */
    public static final int loading0 = 2131166334;
    public static final int loading1 = 2131166335;
    public static final int loading10 = 2131166336;
    public static final int loading11 = 2131166337;
    public static final int loading12 = 2131166338;
    public static final int loading13 = 2131166339;
    public static final int loading14 = 2131166340;
    public static final int loading15 = 2131166341;
    public static final int loading16 = 2131166342;
    public static final int loading17 = 2131166343;
    public static final int loading18 = 2131166344;
    public static final int loading19 = 2131166345;
    public static final int loading2 = 2131166346;
    public static final int loading20 = 2131166347;
    public static final int loading21 = 2131166348;
    public static final int loading22 = 2131166349;
    public static final int loading23 = 2131166350;
    public static final int loading24 = 2131166351;
    public static final int loading25 = 2131166352;
    public static final int loading26 = 2131166353;
    public static final int loading27 = 2131166354;
    public static final int loading28 = 2131166355;
    public static final int loading29 = 2131166356;
    public static final int loading3 = 2131166357;
    public static final int loading30 = 2131166358;
    public static final int loading31 = 2131166359;
    public static final int loading32 = 2131166360;
    public static final int loading33 = 2131166361;
    public static final int loading4 = 2131166362;
    public static final int loading5 = 2131166363;
    public static final int loading6 = 2131166364;
    public static final int loading7 = 2131166365;
    public static final int loading8 = 2131166366;
    public static final int loading9 = 2131166367;
    public static final int mh_bg_alipay = 2131166400;
    public static final int mh_ic_add = 2131166401;
    public static final int mh_ic_alipay_blue = 2131166402;
    public static final int mh_list_go = 2131166403;
    public static final int mh_sign_alipay_blue = 2131166404;
    public static final int mh_sign_alipay_white = 2131166405;
    public static final int mh_sign_money = 2131166406;
    /**
     * Order here follows character codes, not suffix families. nav_ic_back_21_40 (2131166418) sits
     * between nav_ic_back_21 and nav_ic_back_40_beauty, because a name that extends another sorts
     * right after it and digits sort before letters.
     */
    public static final int nav_ic_back_21 = 2131166417;
    public static final int nav_ic_back_21_40 = 2131166418;
    public static final int nav_ic_back_40_beauty = 2131166419;
    public static final int nav_ic_back_beauty = 2131166420;
    public static final int nav_ic_back_jane = 2131166421;
    public static final int nav_ic_back_w = 2131166422;
    public static final int nav_ic_back_w_40 = 2131166423;
    public static final int nav_ic_more = 2131166424;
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
    public static final int pay_ic_alipay = 2131166438;
    public static final int pay_ic_freenet = 2131166439;
    public static final int pay_ic_wechat = 2131166440;
    /**
     * The permission names leave holes: 2131166442 is followed by 2131166445 and then 2131166447.
     * No field in this class holds 2131166443, 2131166444 or 2131166446.
     */
    public static final int permission_dialog_back = 2131166441;
    public static final int permission_pictures_back = 2131166442;
    public static final int permissions_dialog_button_back = 2131166445;
    public static final int permissions_dialog_button_back_beauty = 2131166447;
    public static final int selector_7c9bff = 2131166469;
    public static final int selector_coupon_convert = 2131166470;
    public static final int selector_coupon_convert_21 = 2131166471;
    public static final int selector_coupon_convert_beauty = 2131166472;
    public static final int selector_coupon_convert_cam = 2131166473;
    public static final int selector_e75988 = 2131166474;
    public static final int selector_f5808e = 2131166475;
    public static final int selector_ff88a2 = 2131166476;
    public static final int shadow_shape = 2131166488;
    /**
     * Character codes also explain this run. The digit 9 sorts before the underscore, so
     * shape38_confirm99 (2131166490) and its _beauty and _cam forms come before
     * shape38_confirm_beauty (2131166493). That splits the plain confirm variants from the 99
     * variants in value order.
     */
    public static final int shape38_confirm = 2131166489;
    public static final int shape38_confirm99 = 2131166490;
    public static final int shape38_confirm99_beauty = 2131166491;
    public static final int shape38_confirm99_cam = 2131166492;
    public static final int shape38_confirm_beauty = 2131166493;
    public static final int shape38_confirm_cam = 2131166494;
    public static final int shape38_selector = 2131166495;
    public static final int shape38_selector_beauty = 2131166496;
    public static final int shape38_selector_cam = 2131166497;
    public static final int shape_7c9bff = 2131166499;
    public static final int shape_997c9bff = 2131166500;
    public static final int shape_99b8a5f2 = 2131166501;
    public static final int shape_99e75988 = 2131166502;
    public static final int shape_99f5808e = 2131166503;
    public static final int shape_b8a5f2 = 2131166505;
    public static final int shape_button_unenable = 2131166506;
    public static final int shape_confirm_jane = 2131166508;
    public static final int shape_coupon_convert_et_cursor = 2131166509;
    public static final int shape_coupon_cornor_x28_1a7c9bff = 2131166510;
    public static final int shape_coupon_cornor_x28_1ab8a5f2 = 2131166511;
    public static final int shape_coupon_cornor_x28_1ae75988 = 2131166512;
    public static final int shape_coupon_cornor_x28_1af5808e = 2131166513;
    public static final int shape_coupon_cornor_x28_7c9bff = 2131166514;
    public static final int shape_coupon_cornor_x28_b8a5f2 = 2131166515;
    public static final int shape_coupon_cornor_x28_e75988 = 2131166516;
    public static final int shape_coupon_cornor_x28_f5808e = 2131166517;
    public static final int shape_coupon_dialog_radius_x30_color_fff = 2131166518;
    public static final int shape_coupon_go = 2131166519;
    public static final int shape_coupon_go_21 = 2131166520;
    public static final int shape_coupon_go_beauty = 2131166521;
    public static final int shape_coupon_go_cam = 2131166522;
    /**
     * The forbidden forms sort after shape_coupon_go_cam because f follows c. The two families of
     * four therefore sit in adjacent blocks with the same suffix order: 2131166519 to 2131166522,
     * then 2131166523 to 2131166526.
     */
    public static final int shape_coupon_go_forbidden = 2131166523;
    public static final int shape_coupon_go_forbidden_21 = 2131166524;
    public static final int shape_coupon_go_forbidden_beauty = 2131166525;
    public static final int shape_coupon_go_forbidden_cam = 2131166526;
    public static final int shape_coupon_rectangle_border_without_top = 2131166527;
    public static final int shape_e75988 = 2131166530;
    public static final int shape_f5808e = 2131166531;
    public static final int shape_line_dash_coupon = 2131166535;
    public static final int shape_success_toast = 2131166542;
    public static final int style_pb_loadmore = 2131166550;
    public static final int style_pb_submit_waiting = 2131166551;
    public static final int tooltip_frame_dark = 2131166558;
    public static final int tooltip_frame_light = 2131166559;
    public static final int w_bg_coupons = 2131166644;
    public static final int w_bg_coupons_beauty = 2131166645;
    public static final int w_bg_coupons_g = 2131166646;
    public static final int w_bg_coupons_gopen = 2131166647;
    public static final int w_bg_coupons_open = 2131166648;
    public static final int w_bg_coupons_open_beauty = 2131166649;
    public static final int w_ic_close = 2131166650;
    public static final int w_ic_delete = 2131166651;
    public static final int w_ic_mall = 2131166652;
    public static final int w_ic_mission = 2131166653;
    public static final int w_ic_open = 2131166654;
    public static final int w_ic_totamoney = 2131166655;
    public static final int w_ic_unit_g = 2131166656;
    public static final int w_ic_unit_w = 2131166657;
    public static final int w_pic_default_coupons = 2131166658;
    public static final int w_pic_expired = 2131166659;
    public static final int w_pic_used = 2131166660;
    /**
     * wallet_bg directly follows w_pic_used (2131166660, then 2131166661) because an underscore
     * sorts below a lowercase a. As a result the whole w_ group precedes the wallet group.
     */
    public static final int wallet_bg = 2131166661;
    public static final int wallet_bg_280 = 2131166662;
    public static final int wallet_bg_334 = 2131166663;
    public static final int wallet_bg_423 = 2131166664;
    public static final int wallet_bg_64 = 2131166665;
    public static final int wallet_bm_pop = 2131166666;
    public static final int wallet_bm_pop_jane = 2131166667;
    public static final int wallet_bot_sign_loading = 2131166668;
    public static final int wallet_home_more_21 = 2131166669;
    public static final int wallet_home_more_beauty = 2131166670;
    public static final int wallet_home_more_cam = 2131166671;
    public static final int wallet_home_more_default = 2131166672;
    public static final int wallet_home_more_hover = 2131166673;
    public static final int wallet_home_more_jane = 2131166674;
    public static final int wallet_ic_balance = 2131166675;
    public static final int wallet_ic_balance_beauty = 2131166676;
    public static final int wallet_ic_balance_cam = 2131166677;
    public static final int wallet_ic_balance_jane = 2131166678;
    public static final int wallet_ic_certification_succeed = 2131166679;
    public static final int wallet_ic_coupon = 2131166680;
    public static final int wallet_ic_credits = 2131166681;
    public static final int wallet_ic_flower = 2131166682;
    public static final int wallet_ic_flower_leaf = 2131166683;
    public static final int wallet_ic_more = 2131166684;
    public static final int wallet_load_fail = 2131166685;
    public static final int wallet_loading_bg = 2131166686;
    public static final int wallet_nav_ic_more_21 = 2131166687;
    public static final int wallet_nav_ic_more_beauty = 2131166688;
    public static final int wallet_nav_ic_more_cam = 2131166689;
    public static final int wallet_nav_ic_more_hover_21 = 2131166690;
    public static final int wallet_nav_ic_more_hover_beauty = 2131166691;
    public static final int wallet_nav_ic_more_hover_cam = 2131166692;
    public static final int wallet_net_off = 2131166693;
    public static final int wallet_pic_default_bill = 2131166694;
    public static final int wallet_rechage = 2131166695;
    public static final int wallet_request_err_g = 2131166696;
    public static final int wallet_sign_loading = 2131166697;
    public static final int wallet_sign_succeed = 2131166698;
    public static final int wallet_submit_loading = 2131166699;
    public static final int wallet_toolbar_back_selector = 2131166700;
    public static final int wallet_toolbar_back_selector_beauty = 2131166701;
    public static final int wallet_toolbar_back_selector_jane = 2131166702;
    public static final int wallet_verification_delete1 = 2131166703;
    public static final int wallet_withdraw_2 = 2131166704;
    /**
     * Unlike the loading runs, these names are zero-padded to four digits, so text order and
     * number order agree and the run is contiguous. Each value equals 2131166706 plus the name's
     * number: x0001 is 2131166707 and x0021 is 2131166727.
     */
    public static final int x0001 = 2131166707;
    public static final int x0002 = 2131166708;
    public static final int x0003 = 2131166709;
    public static final int x0004 = 2131166710;
    public static final int x0005 = 2131166711;
    public static final int x0006 = 2131166712;
    public static final int x0007 = 2131166713;
    public static final int x0008 = 2131166714;
    public static final int x0009 = 2131166715;
    public static final int x0010 = 2131166716;
    public static final int x0011 = 2131166717;
    public static final int x0012 = 2131166718;
    public static final int x0013 = 2131166719;
    public static final int x0014 = 2131166720;
    public static final int x0015 = 2131166721;
    public static final int x0016 = 2131166722;
    public static final int x0017 = 2131166723;
    public static final int x0018 = 2131166724;
    public static final int x0019 = 2131166725;
    public static final int x0020 = 2131166726;
    public static final int x0021 = 2131166727;

    /**
     * This private constructor replaces the implicit public one, so no other class can create an
     * instance. Nothing inside creates one either, which leaves the static fields as the only
     * usable members.
     */
    private R$drawable() {
    }
}

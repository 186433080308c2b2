/*
 * Holds int constants that name color resources, so code can ask the Android resource system for a
 * color through a field reference instead of a raw number. Each field is a static final int, so a
 * use of it is fixed as a constant value when the using code is built. The class keeps no state
 * and has no methods: a caller passes a field such as white to a resource lookup, and that lookup
 * returns the color. The values rise as the list goes down but skip some numbers, so nothing may
 * treat the fields as an unbroken run.
 */
package com.elnenor.datingwalletlib;

public final class R$color
{
    /**
     * Fields whose names start with an underscore have only hex-like text as a name. The name does
     * not fix the color, which lives in the resource this number points to, so changing the color
     * does not touch this field, and the name may no longer match.
     */
    public static final int _33000000 = 2131034112;
    /**
     * A worked step: _333333 is 2131034113, one above _33000000 at 2131034112. Within a stretch
     * where no number is skipped, each next field is one larger, but that holds only locally.
     */
    public static final int _333333 = 2131034113;
    public static final int _66ffffff = 2131034114;
    public static final int _99000000 = 2131034115;
    public static final int _999999 = 2131034116;
    public static final int _99ff88a2 = 2131034117;
    public static final int _99ffffff = 2131034118;
    public static final int _b2b2b2 = 2131034119;
    public static final int _b3ffffff = 2131034120;
    public static final int _cc000000 = 2131034121;
    public static final int _ebebeb = 2131034122;
    public static final int _f000 = 2131034123;
    public static final int _f5f5f5 = 2131034124;
    public static final int _ff666666 = 2131034125;
    public static final int _ff888888 = 2131034126;
    public static final int _ff88a2 = 2131034127;
    public static final int _ffffff = 2131034128;
    /**
     * The abc_ entries share one numbering range with the bare hex names above, so a lookup treats
     * them alike. The prefix has no meaning to any code in this class.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131034129;
    public static final int abc_background_cache_hint_selector_material_light = 2131034130;
    public static final int abc_btn_colored_borderless_text_material = 2131034131;
    public static final int abc_btn_colored_text_material = 2131034132;
    public static final int abc_color_highlight_material = 2131034133;
    public static final int abc_hint_foreground_material_dark = 2131034134;
    public static final int abc_hint_foreground_material_light = 2131034135;
    public static final int abc_input_method_navigation_guard = 2131034136;
    public static final int abc_primary_text_disable_only_material_dark = 2131034137;
    public static final int abc_primary_text_disable_only_material_light = 2131034138;
    public static final int abc_primary_text_material_dark = 2131034139;
    public static final int abc_primary_text_material_light = 2131034140;
    public static final int abc_search_url_text = 2131034141;
    public static final int abc_search_url_text_normal = 2131034142;
    public static final int abc_search_url_text_pressed = 2131034143;
    public static final int abc_search_url_text_selected = 2131034144;
    public static final int abc_secondary_text_material_dark = 2131034145;
    public static final int abc_secondary_text_material_light = 2131034146;
    public static final int abc_tint_btn_checkable = 2131034147;
    public static final int abc_tint_default = 2131034148;
    public static final int abc_tint_edittext = 2131034149;
    public static final int abc_tint_seek_thumb = 2131034150;
    public static final int abc_tint_spinner = 2131034151;
    public static final int abc_tint_switch_track = 2131034152;
    public static final int accent_material_dark = 2131034153;
    public static final int accent_material_light = 2131034154;
    /**
     * background_floating_material_dark is 2131034157, while accent_material_light just above is
     * 2131034154. The numbers 2131034155 and 2131034156 belong to no field here, so code must
     * never work out an id by adding to a neighbour's value.
     */
    public static final int background_floating_material_dark = 2131034157;
    public static final int background_floating_material_light = 2131034158;
    public static final int background_material_dark = 2131034159;
    public static final int background_material_light = 2131034160;
    /**
     * The bg_color_ group starts at 2131034164, four above background_material_light at
     * 2131034160, which is another gap. Inside the group the values climb by one through
     * bg_color_ffffff at 2131034195.
     */
    public static final int bg_color_000000 = 2131034164;
    public static final int bg_color_22000000 = 2131034165;
    public static final int bg_color_333333 = 2131034166;
    public static final int bg_color_33ffffff = 2131034167;
    public static final int bg_color_4d000000 = 2131034168;
    public static final int bg_color_4d333333 = 2131034169;
    public static final int bg_color_666666 = 2131034170;
    public static final int bg_color_774000 = 2131034171;
    public static final int bg_color_7c9bff = 2131034172;
    public static final int bg_color_99000000 = 2131034173;
    public static final int bg_color_997c9bff = 2131034174;
    public static final int bg_color_999999 = 2131034175;
    public static final int bg_color_99999999 = 2131034176;
    public static final int bg_color_99b8a5f2 = 2131034177;
    public static final int bg_color_99e75988 = 2131034178;
    public static final int bg_color_99f5808e = 2131034179;
    public static final int bg_color_a4a0a0 = 2131034180;
    public static final int bg_color_b2b2b2 = 2131034181;
    public static final int bg_color_b8a5f2 = 2131034182;
    public static final int bg_color_cc000000 = 2131034183;
    public static final int bg_color_cccccc = 2131034184;
    public static final int bg_color_cfccca = 2131034185;
    public static final int bg_color_e6e6e6 = 2131034186;
    public static final int bg_color_e75988 = 2131034187;
    public static final int bg_color_ebebeb = 2131034188;
    public static final int bg_color_f0b21e = 2131034189;
    public static final int bg_color_f5808e = 2131034190;
    public static final int bg_color_f5f5f5 = 2131034191;
    public static final int bg_color_fdfdfd = 2131034192;
    public static final int bg_color_ff8f59 = 2131034193;
    public static final int bg_color_fff2ce = 2131034194;
    public static final int bg_color_ffffff = 2131034195;
    /**
     * black is 2131034198 and bm_color_333333 is 2131034221, so 22 numbers between them have no
     * field in this class. A value in that span passed to a lookup would not match any name listed
     * here.
     */
    public static final int black = 2131034198;
    public static final int bm_color_333333 = 2131034221;
    public static final int bm_color_999999 = 2131034222;
    public static final int bm_color_e75988 = 2131034223;
    /**
     * The bm_color_ and bp_color_ groups repeat hex-like names already used above, such as 333333
     * and ffffff. Each field still has its own number, so each resolves to its own resource even
     * where the text after the prefix is the same.
     */
    public static final int bp_color_4d000000 = 2131034225;
    public static final int bp_color_663c3c3c = 2131034226;
    public static final int bp_color_80f5808e = 2131034227;
    public static final int bp_color_ffffff = 2131034228;
    public static final int bright_foreground_disabled_material_dark = 2131034229;
    public static final int bright_foreground_disabled_material_light = 2131034230;
    public static final int bright_foreground_inverse_material_dark = 2131034231;
    public static final int bright_foreground_inverse_material_light = 2131034232;
    public static final int bright_foreground_material_dark = 2131034233;
    public static final int bright_foreground_material_light = 2131034234;
    public static final int button_material_dark = 2131034239;
    public static final int button_material_light = 2131034240;
    /**
     * colorAccent, colorPrimary and colorPrimaryDark sit in a run of five consecutive values,
     * 2131034247 to 2131034251. Reordering or renaming them changes only how code refers to them,
     * not the numbers other code already holds.
     */
    public static final int colorAccent = 2131034247;
    public static final int colorBlack = 2131034248;
    public static final int colorPrimary = 2131034249;
    public static final int colorPrimaryDark = 2131034250;
    public static final int colorWhite = 2131034251;
    public static final int color_coupon_convert = 2131034252;
    /**
     * dim_foreground_disabled_material_dark jumps from 2131034252 to 2131034290, which leaves the
     * widest gap in this part of the list.
     */
    public static final int dim_foreground_disabled_material_dark = 2131034290;
    public static final int dim_foreground_disabled_material_light = 2131034291;
    public static final int dim_foreground_material_dark = 2131034292;
    public static final int dim_foreground_material_light = 2131034293;
    public static final int divider_color = 2131034294;
    public static final int f5f5f5_pagebg = 2131034299;
    public static final int foreground_material_dark = 2131034300;
    public static final int foreground_material_light = 2131034301;
    /**
     * gray and grey are separate fields with the numbers 2131034302 and 2131034303. They resolve
     * to separate resources, so swapping one for the other in calling code can change what is
     * drawn.
     */
    public static final int gray = 2131034302;
    public static final int grey = 2131034303;
    public static final int highlighted_text_material_dark = 2131034304;
    public static final int highlighted_text_material_light = 2131034305;
    public static final int info_divide = 2131034306;
    public static final int info_title_bg = 2131034307;
    public static final int light_blue = 2131034308;
    public static final int material_blue_grey_800 = 2131034316;
    public static final int material_blue_grey_900 = 2131034317;
    public static final int material_blue_grey_950 = 2131034318;
    public static final int material_deep_teal_200 = 2131034319;
    public static final int material_deep_teal_500 = 2131034320;
    public static final int material_grey_100 = 2131034321;
    public static final int material_grey_300 = 2131034322;
    public static final int material_grey_50 = 2131034323;
    public static final int material_grey_600 = 2131034324;
    public static final int material_grey_800 = 2131034325;
    public static final int material_grey_850 = 2131034326;
    public static final int material_grey_900 = 2131034327;
    /**
     * The mission_ and missionRemainDay fields use mixed case in their names. A lookup by field
     * reference is not affected, but a lookup by name text must match the case exactly.
     */
    public static final int missionRemainDay = 2131034328;
    public static final int mission_info_btn_no_start = 2131034329;
    public static final int mission_info_btn_normal = 2131034330;
    public static final int mission_info_btn_out_date = 2131034331;
    public static final int mission_info_btn_pressed = 2131034332;
    public static final int mission_item = 2131034333;
    public static final int mission_item_CountColor = 2131034334;
    public static final int mission_item_textColor = 2131034335;
    public static final int notification_action_color_filter = 2131034363;
    public static final int notification_icon_bg_color = 2131034364;
    public static final int primary_dark_material_dark = 2131034370;
    public static final int primary_dark_material_light = 2131034371;
    public static final int primary_material_dark = 2131034372;
    public static final int primary_material_light = 2131034373;
    public static final int primary_text_default_material_dark = 2131034374;
    public static final int primary_text_default_material_light = 2131034375;
    public static final int primary_text_disabled_material_dark = 2131034376;
    public static final int primary_text_disabled_material_light = 2131034377;
    /**
     * record_item_bg_normal and record_item_bg_pressed are a pair of adjacent values, 2131034380
     * and 2131034381. Code that picks one of them by state still has to name each field.
     */
    public static final int record_item_bg_normal = 2131034380;
    public static final int record_item_bg_pressed = 2131034381;
    public static final int ripple_material_dark = 2131034382;
    public static final int ripple_material_light = 2131034383;
    public static final int secondary_text_default_material_dark = 2131034385;
    public static final int secondary_text_default_material_light = 2131034386;
    public static final int secondary_text_disabled_material_dark = 2131034387;
    public static final int secondary_text_disabled_material_light = 2131034388;
    public static final int shareDialog_miss = 2131034392;
    public static final int software_textColor_selected = 2131034395;
    public static final int software_textColor_unselected = 2131034396;
    public static final int switch_thumb_disabled_material_dark = 2131034397;
    public static final int switch_thumb_disabled_material_light = 2131034398;
    public static final int switch_thumb_material_dark = 2131034399;
    public static final int switch_thumb_material_light = 2131034400;
    public static final int switch_thumb_normal_material_dark = 2131034401;
    public static final int switch_thumb_normal_material_light = 2131034402;
    public static final int textcolor_red = 2131034403;
    public static final int timer_countdown = 2131034404;
    public static final int timer_recountdown = 2131034405;
    public static final int toolbarColor = 2131034406;
    public static final int tooltip_background_dark = 2131034407;
    public static final int tooltip_background_light = 2131034408;
    /**
     * transparenWhite at 2131034410 and transparentWhite at 2131034413 differ only by one letter
     * in the name but are distinct numbers. Changing a call from one to the other switches to a
     * different resource.
     */
    public static final int transparenWhite = 2131034410;
    public static final int transparent = 2131034411;
    public static final int transparentBlack = 2131034412;
    public static final int transparentWhite = 2131034413;
    public static final int white = 2131034417;
    /**
     * whitebg is 2131034438, 21 above white at 2131034417, and yellow follows at 2131034439. The
     * last two fields are adjacent again.
     */
    public static final int whitebg = 2131034438;
    public static final int yellow = 2131034439;

    /**
     * The private constructor blocks creating instances, so this class is used only through its
     * static fields.
     */
    private R$color() {}
}

/*
 * Holds integer identifiers for string resources as static final fields, so other code can name a
 * string by field rather than by number. Most fields are literal constants. Four album fields are
 * set once in the static initializer from a shared base value. The class holds no instance state
 * and cannot be instantiated.
 */
package com.elnenor.videoalbumlibs;

public final class R$string {
    /**
     * The abc_ fields run in steps of one from 2131755040 to 2131755066, so each holds a distinct
     * value.
     */
    public static final int abc_action_bar_home_description = 2131755040; // 0x7f100020 float:1.9140973E38
    public static final int abc_action_bar_up_description = 2131755041; // 0x7f100021 float:1.9140975E38
    public static final int abc_action_menu_overflow_description = 2131755042; // 0x7f100022 float:1.9140977E38
    public static final int abc_action_mode_done = 2131755043; // 0x7f100023 float:1.914098E38
    public static final int abc_activity_chooser_view_see_all = 2131755044; // 0x7f100024 float:1.9140981E38
    public static final int abc_activitychooserview_choose_application = 2131755045; // 0x7f100025 float:1.9140983E38
    public static final int abc_capital_off = 2131755046; // 0x7f100026 float:1.9140985E38
    public static final int abc_capital_on = 2131755047; // 0x7f100027 float:1.9140987E38
    public static final int abc_menu_alt_shortcut_label = 2131755048; // 0x7f100028 float:1.9140989E38
    public static final int abc_menu_ctrl_shortcut_label = 2131755049; // 0x7f100029 float:1.914099E38
    public static final int abc_menu_delete_shortcut_label = 2131755050; // 0x7f10002a float:1.9140993E38
    public static final int abc_menu_enter_shortcut_label = 2131755051; // 0x7f10002b float:1.9140995E38
    public static final int abc_menu_function_shortcut_label = 2131755052; // 0x7f10002c float:1.9140997E38
    public static final int abc_menu_meta_shortcut_label = 2131755053; // 0x7f10002d float:1.9140999E38
    public static final int abc_menu_shift_shortcut_label = 2131755054; // 0x7f10002e float:1.9141001E38
    public static final int abc_menu_space_shortcut_label = 2131755055; // 0x7f10002f float:1.9141003E38
    public static final int abc_menu_sym_shortcut_label = 2131755056; // 0x7f100030 float:1.9141005E38
    public static final int abc_prepend_shortcut_label = 2131755057; // 0x7f100031 float:1.9141007E38
    public static final int abc_search_hint = 2131755058; // 0x7f100032 float:1.9141009E38
    public static final int abc_searchview_description_clear = 2131755059; // 0x7f100033 float:1.914101E38
    public static final int abc_searchview_description_query = 2131755060; // 0x7f100034 float:1.9141013E38
    public static final int abc_searchview_description_search = 2131755061; // 0x7f100035 float:1.9141015E38
    public static final int abc_searchview_description_submit = 2131755062; // 0x7f100036 float:1.9141017E38
    public static final int abc_searchview_description_voice = 2131755063; // 0x7f100037 float:1.9141019E38
    public static final int abc_shareactionprovider_share_with = 2131755064; // 0x7f100038 float:1.914102E38
    public static final int abc_shareactionprovider_share_with_application = 2131755065; // 0x7f100039 float:1.9141023E38
    public static final int abc_toolbar_collapse_description = 2131755066; // 0x7f10003a float:1.9141025E38
    /**
     * These four are declared without initializers, so they are blank finals assigned exactly once
     * in the static block. Unlike the literal fields, they are not compile-time constants, so Java
     * will not accept them as switch case labels or inline them into other classes.
     */
    public static final int album;
    public static final int album_all_image;
    public static final int album_all_video;
    public static final int album_out_of_limit;
    public static final int app_name = 2131755171; // 0x7f1000a3 float:1.9141242E38
    public static final int cancel_split_videos = 2131755350; // 0x7f100156 float:1.9141597E38
    public static final int dialog_factory_cancel = 2131755516; // 0x7f1001fc float:1.9141934E38
    public static final int dialog_factory_msg = 2131755517; // 0x7f1001fd float:1.9141936E38
    public static final int dialog_factory_ok = 2131755518; // 0x7f1001fe float:1.9141938E38
    public static final int dialog_factory_title = 2131755519; // 0x7f1001ff float:1.914194E38
    /**
     * meetTimeMaxLimit and meetTimeMinLimit hold adjacent values that differ by one.
     */
    public static final int meetTimeMaxLimit = 2131755782; // 0x7f100306 float:1.9142473E38
    public static final int meetTimeMinLimit = 2131755783; // 0x7f100307 float:1.9142475E38
    public static final int search_menu_title = 2131755972; // 0x7f1003c4 float:1.9142857E38
    public static final int split_video_parts = 2131756058; // 0x7f10041a float:1.9143031E38
    public static final int status_bar_notification_info_overflow = 2131756059; // 0x7f10041b float:1.9143033E38

    static {
        // Base value shared by the four album fields. Each gets a fixed offset from it, so
        // changing this one number shifts all four together.
        int i = 2131755090;
        album = i;
        album_all_image = i + 1;
        album_all_video = i + 2;
        // The offset here is 12, not 3. That gives album 2131755090, album_all_image 2131755091,
        // album_all_video 2131755092 and album_out_of_limit 2131755102, leaving the values between
        // them unassigned in this class.
        album_out_of_limit = i + 12;
    }

    /**
     * This private constructor is the only one, and the class is final, so no instance or subclass
     * can be made and fields are read statically.
     */
    private R$string() {
    }
}

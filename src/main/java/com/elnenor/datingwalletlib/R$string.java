/*
 * Maps names to fixed int identifiers, one public static final field per name, on a final class
 * with a private constructor so it serves only as a holder of constants. Most fields get their
 * value inline, which makes them compile-time constants that Java inlines into every class reading
 * them. Three are blank finals filled in by the static block, so code that reads them fetches them
 * from this class at run time and triggers its initialization. The values rise strictly from top
 * to bottom in listed order, so each name has its own identifier.
 */
package com.elnenor.datingwalletlib;

/**
 * Declared final and paired with the private constructor below, so no subclass or instance can
 * exist and every use is a static field read such as R$string.loading.
 */
public final class R$string {
    /**
     * Inline values like this one are copied into callers when those callers are built, so
     * changing a number here only reaches code rebuilt afterwards; readers of the three blank
     * finals see a new value at once.
     */
    public static final int IDnumber = 2131755015;
    public static final int IDphoto = 2131755016;
    /**
     * Has no initializer, so it is a blank final that the static block must assign exactly once;
     * unlike the inline fields it is not a constant expression and cannot be used as a switch case
     * label.
     */
    public static final int _appChannel;
    /**
     * Values from here run 2131755035 to 2131755038 with no gap, and 2131755034, just below them,
     * is the value the static block gives to _appChannel.
     */
    public static final int _dw_str_pay_cancel = 2131755035;
    public static final int _dw_str_pay_failed = 2131755036;
    public static final int _dw_str_pay_wx_client_not_installed = 2131755037;
    public static final int _dw_str_paying = 2131755038;
    public static final int abc_action_bar_home_description = 2131755040;
    public static final int abc_action_bar_up_description = 2131755041;
    public static final int abc_action_menu_overflow_description = 2131755042;
    public static final int abc_action_mode_done = 2131755043;
    public static final int abc_activity_chooser_view_see_all = 2131755044;
    public static final int abc_activitychooserview_choose_application = 2131755045;
    public static final int abc_capital_off = 2131755046;
    public static final int abc_capital_on = 2131755047;
    /**
     * abc_capital_on at 2131755047 and this field at 2131755058 leave the ten values in between
     * unused by this class; a new name must not reuse any value already listed.
     */
    public static final int abc_search_hint = 2131755058;
    public static final int abc_searchview_description_clear = 2131755059;
    public static final int abc_searchview_description_query = 2131755060;
    public static final int abc_searchview_description_search = 2131755061;
    public static final int abc_searchview_description_submit = 2131755062;
    public static final int abc_searchview_description_voice = 2131755063;
    public static final int abc_shareactionprovider_share_with = 2131755064;
    public static final int abc_shareactionprovider_share_with_application = 2131755065;
    public static final int abc_toolbar_collapse_description = 2131755066;
    public static final int account_add = 2131755072;
    public static final int alipay = 2131755108;
    public static final int app_name = 2131755171;
    public static final int attention_nochange = 2131755179;
    public static final int back_desc = 2131755181;
    public static final int bm_request_err_g = 2131755205;
    /**
     * Like _appChannel, this field and the next are blank finals, set in the static block to
     * 2131755210 and 2131755211, which keeps the rising order between bm_request_err_g
     * (2131755205) and bw_ic_complete (2131755212).
     */
    public static final int buds_bill_empty_str;
    public static final int buds_earning_bill_empty_str;
    public static final int bw_ic_complete = 2131755212;
    public static final int can_not_find_version_name = 2131755347;
    public static final int confirm_delete = 2131755483;
    public static final int examine_not_pass = 2131755586;
    public static final int examine_status = 2131755587;
    public static final int examining = 2131755588;
    public static final int ext_ic_input = 2131755602;
    public static final int ext_ic_phone = 2131755603;
    public static final int ext_ic_succeed = 2131755604;
    public static final int facetoface = 2131755620;
    public static final int ic_certification_succeed = 2131755676;
    public static final int ic_mall = 2131755677;
    public static final int ic_mission = 2131755678;
    public static final int idphoto_example = 2131755679;
    public static final int idphoto_opposite = 2131755680;
    public static final int idphoto_positive = 2131755681;
    /**
     * The info_mission_ run is contiguous, with 2131755692 through 2131755709 giving one value per
     * field in listed order.
     */
    public static final int info_mission_condition = 2131755692;
    public static final int info_mission_condition_content = 2131755693;
    public static final int info_mission_details = 2131755694;
    public static final int info_mission_details_content = 2131755695;
    public static final int info_mission_introduction = 2131755696;
    public static final int info_mission_introduction1 = 2131755697;
    public static final int info_mission_introduction2 = 2131755698;
    public static final int info_mission_introduction3 = 2131755699;
    public static final int info_mission_invite_introduction = 2131755700;
    public static final int info_mission_invite_introduction_details = 2131755701;
    public static final int info_mission_name = 2131755702;
    public static final int info_mission_remain_content = 2131755703;
    public static final int info_mission_remaincount_content = 2131755704;
    public static final int info_mission_reward = 2131755705;
    public static final int info_mission_reward_content = 2131755706;
    public static final int info_mission_rewardmoney_content = 2131755707;
    public static final int info_mission_time = 2131755708;
    public static final int info_mission_time_content = 2131755709;
    public static final int list_ic_more = 2131755742;
    public static final int list_ic_word_more = 2131755743;
    public static final int loading = 2131755749;
    public static final int manage = 2131755778;
    public static final int mh_ic_add = 2131755786;
    public static final int mh_ic_alipay_blue = 2131755787;
    public static final int mh_list_go = 2131755788;
    public static final int mh_net_off = 2131755789;
    public static final int mh_sign_alipay_white = 2131755790;
    public static final int mh_sign_money = 2131755791;
    public static final int mission_cash = 2131755792;
    public static final int mission_count = 2131755793;
    public static final int mission_hall = 2131755794;
    public static final int mission_integration = 2131755795;
    public static final int nav_ic_more = 2131755823;
    public static final int permission_access_location = 2131755877;
    public static final int permission_access_location_instructions = 2131755878;
    public static final int permission_save_picture = 2131755879;
    public static final int permission_save_picture_instructions = 2131755880;
    public static final int permissions_access_mobile_phone = 2131755881;
    public static final int permissions_access_mobile_phone_instructions = 2131755882;
    public static final int permissions_button_text = 2131755883;
    public static final int permissions_button_text_beauty = 2131755884;
    public static final int permissions_open_camera = 2131755885;
    public static final int permissions_open_camera_instructions = 2131755886;
    public static final int permissions_title = 2131755887;
    /**
     * permissions_title is 2131755887 and this field is 2131755889, so no name in this class holds
     * 2131755888.
     */
    public static final int permissions_title_beauty = 2131755889;
    public static final int permissions_turn_on_microphone = 2131755890;
    public static final int permissions_turn_on_microphone_instructions = 2131755891;
    public static final int pic_default_bill = 2131755901;
    public static final int pop_cancel = 2131755917;
    public static final int pop_delete = 2131755918;
    public static final int realname = 2131755937;
    public static final int search_menu_title = 2131755972;
    /**
     * From here the values pass 2131756000; simple_permission_save_picture_1 (2131756044) and its
     * _beauty variant (2131756046) skip 2131756045.
     */
    public static final int simple_permission_access_location_1 = 2131756043;
    public static final int simple_permission_save_picture_1 = 2131756044;
    public static final int simple_permission_save_picture_1_beauty = 2131756046;
    public static final int simple_permissions_access_mobile_phone_1 = 2131756047;
    public static final int simple_permissions_cancel_button = 2131756048;
    public static final int simple_permissions_open_camera_1 = 2131756049;
    public static final int simple_permissions_open_camera_1_beauty = 2131756050;
    public static final int simple_permissions_title = 2131756051;
    public static final int simple_permissions_toSet_button = 2131756052;
    public static final int simple_permissions_turn_on_microphone_1 = 2131756053;
    public static final int status_bar_notification_info_overflow = 2131756059;
    public static final int steable = 2131756060;
    public static final int text_cancel = 2131756076;
    public static final int text_delete = 2131756079;
    public static final int wallet_ic_balance = 2131756336;
    public static final int wallet_ic_more = 2131756337;
    public static final int wallet_sign_loading = 2131756338;
    public static final int wallet_sign_succeed = 2131756339;
    public static final int wallet_verification_delete1 = 2131756340;
    /**
     * Holds the last and largest value, 2131756348, eight above wallet_verification_delete1's
     * 2131756340.
     */
    public static final int withdrawaccount = 2131756348;

    static {
        // Runs once, when the class is first initialized, before any read of these three fields
        // can see them; each must be assigned here and only here, or the class will not compile.
        _appChannel = 2131755034;
        buds_bill_empty_str = 2131755210;
        buds_earning_bill_empty_str = 2131755211;
    }

    /**
     * Private and empty, so no code outside the class can create an instance, and nothing inside
     * calls it.
     */
    private R$string() {
    }
}

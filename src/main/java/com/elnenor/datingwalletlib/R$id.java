/*
 * Holds a flat table of named int constants in a final class that cannot be instantiated, so
 * reading its static fields is its only use. Values rise strictly with the ASCII order of the
 * names, from 2131230721 at BLOCK to 2131232552 at wrap_content. That means no two constants share
 * a value, but the run has gaps. Every field is a static final int set by a literal, so Java
 * inlines it into each class that reads it when that class is compiled. A changed value reaches
 * those readers only once they are recompiled too.
 */
package com.elnenor.datingwalletlib;

/**
 * The class is final and its only constructor is private, so nothing can subclass or instantiate
 * it. Callers reach the constants statically, as R$id.BLOCK or through a static import. No method,
 * instance state or initialization order is involved, and reading any field has no side effect.
 */
public final class R$id {
    /**
     * Names that start with an uppercase letter come first because uppercase letters sort before
     * the underscore and lowercase letters in ASCII. That is why BLOCK through TRIANGLE hold the
     * lowest values, 2131230721 to 2131230738. Whoever adds a constant must keep this ordering by
     * hand if code elsewhere relies on value order matching name order.
     */
    public static final int BLOCK = 2131230721;
    
    public static final int BOTH = 2131230722;
    
    /**
     * BOTTOM is 2131230723 and the next constant, LEFT, is 2131230728, so four values between them
     * belong to no field here. Code must not derive one identifier from another by adding an
     * offset. Always refer to the named field.
     */
    public static final int BOTTOM = 2131230723;
    
    public static final int LEFT = 2131230728;
    
    /**
     * NONE (2131230730) and the lowercase none further down (2131231727) are separate fields with
     * different values, because Java identifiers are case-sensitive. The same holds for NORMAL and
     * normal, BOTTOM and bottom, LEFT and left, RIGHT and right, and TOP and top. Using the wrong
     * case compiles without error and silently picks the other value.
     */
    public static final int NONE = 2131230730;
    
    public static final int NORMAL = 2131230731;
    
    public static final int RIGHT = 2131230732;
    
    public static final int SELECT = 2131230733;
    
    public static final int TOP = 2131230737;
    
    public static final int TRIANGLE = 2131230738;
    
    /**
     * Names that start with an underscore sort after every uppercase name and before every
     * lowercase one, since '_' is ASCII 95, between 'Z' (90) and 'a' (97). So _date through
     * _walletTraceId sit between TRIANGLE (2131230738) and action0 (2131230780). Their six values,
     * 2131230739 to 2131230744, are consecutive.
     */
    public static final int _date = 2131230739;
    
    public static final int _money = 2131230740;
    
    public static final int _position = 2131230741;
    
    public static final int _status = 2131230742;
    
    public static final int _traceDesc = 2131230743;
    
    public static final int _walletTraceId = 2131230744;
    
    /**
     * The jump from _walletTraceId at 2131230744 to action0 at 2131230780 is 36. This is the
     * widest gap near the start of the table and shows again that the values are not a dense
     * index. Don't size an array with them or use them as positions.
     */
    public static final int action0 = 2131230780;
    
    public static final int action_bar = 2131230781;
    
    public static final int action_bar_activity_content = 2131230782;
    
    public static final int action_bar_container = 2131230783;
    
    public static final int action_bar_root = 2131230784;
    
    public static final int action_bar_spinner = 2131230785;
    
    public static final int action_bar_subtitle = 2131230786;
    
    public static final int action_bar_title = 2131230787;
    
    public static final int action_container = 2131230788;
    
    public static final int action_context_bar = 2131230789;
    
    public static final int action_divider = 2131230790;
    
    public static final int action_image = 2131230791;
    
    public static final int action_menu_divider = 2131230792;
    
    public static final int action_menu_presenter = 2131230793;
    
    public static final int action_mode_bar = 2131230794;
    
    public static final int action_mode_bar_stub = 2131230795;
    
    public static final int action_mode_close_button = 2131230796;
    
    public static final int action_text = 2131230797;
    
    public static final int actions = 2131230798;
    
    public static final int activity_chooser_view_content = 2131230799;
    
    /**
     * activity_chooser_view_content is 2131230799 and activity_main is 2131230801, so 2131230800
     * is skipped. A lookup keyed on these values should use a map or a switch, not arithmetic on
     * the neighbours.
     */
    public static final int activity_main = 2131230801;
    
    public static final int add = 2131230802;
    
    public static final int alertTitle = 2131230824;
    
    public static final int ali_pay = 2131230826;
    
    public static final int always = 2131230828;
    
    public static final int async = 2131230837;
    
    /**
     * b_tv_trace through b_withdraw_traceId take nine consecutive values, 2131230842 to
     * 2131230850. Inside the group the order is b_tv before b_withdraw, then uppercase suffixes
     * (Account, ShopAccount, TraceDes) before lowercase ones (createTime, iv, money, title,
     * traceId).
     */
    public static final int b_tv_trace = 2131230842;
    
    public static final int b_withdraw_Account = 2131230843;
    
    public static final int b_withdraw_ShopAccount = 2131230844;
    
    public static final int b_withdraw_TraceDes = 2131230845;
    
    public static final int b_withdraw_createTime = 2131230846;
    
    /**
     * b_withdraw_iv has a w_ counterpart, w_withdraw_iv, but no m_ counterpart. Code that chooses
     * among the b_, m_ and w_ families by swapping the prefix will find no m_withdraw_iv field and
     * has to handle that case separately.
     */
    public static final int b_withdraw_iv = 2131230847;
    
    public static final int b_withdraw_money = 2131230848;
    
    public static final int b_withdraw_title = 2131230849;
    
    public static final int b_withdraw_traceId = 2131230850;
    
    public static final int barrier = 2131230856;
    
    public static final int beauty_loading_bg = 2131230860;
    
    public static final int beauty_loading_bg_account = 2131230861;
    
    public static final int beauty_loading_bg_bill = 2131230862;
    
    public static final int beginning = 2131230863;
    
    public static final int billlist_header = 2131230864;
    
    public static final int blocking = 2131230865;
    
    public static final int bn_answer = 2131230866;
    
    /**
     * Lowercase bottom is 2131230869, far from uppercase BOTTOM at 2131230723. A switch can list
     * both as case labels without a duplicate-label error because their values differ. The same
     * distinctness lets every constant here appear in one switch statement.
     */
    public static final int bottom = 2131230869;
    
    public static final int bt_finish_WithdrawSuccessFragment = 2131230879;
    
    public static final int bt_password_next = 2131230880;
    
    public static final int bt_password_submit = 2131230881;
    
    public static final int bt_password_verification = 2131230882;
    
    public static final int bt_submit = 2131230883;
    
    public static final int bt_submit_certification = 2131230884;
    
    public static final int bt_withdraw = 2131230885;
    
    /**
     * btn_coupon_convert follows bt_withdraw because '_' (95) sorts before 'n' (110). In ASCII
     * order bt_ names all come before btn_ names, even though the shorter prefix might seem the
     * natural end of the list.
     */
    public static final int btn_coupon_convert = 2131230891;
    
    public static final int btn_delete_batch_coupon = 2131230893;
    
    public static final int btn_keys = 2131230897;
    
    public static final int buds_earning_line = 2131230910;
    
    public static final int buds_earnings_bg = 2131230911;
    
    public static final int buds_original_price = 2131230912;
    
    public static final int buds_save = 2131230913;
    
    public static final int buds_tips = 2131230914;
    
    public static final int buttonPanel = 2131230916;
    
    public static final int cancel_action = 2131230937;
    
    public static final int chains = 2131230950;
    
    public static final int checkbox = 2131230951;
    
    public static final int chronometer = 2131230953;
    
    public static final int circleImageView = 2131230955;
    
    public static final int collapseActionView = 2131230960;
    
    public static final int container_bill_record = 2131230968;
    
    public static final int container_confirm = 2131230969;
    
    public static final int container_help = 2131230970;
    
    public static final int container_integration = 2131230971;
    
    public static final int container_integration_rule = 2131230972;
    
    public static final int contentPanel = 2131230982;
    
    public static final int coupon_layout_expired = 2131230988;
    
    public static final int coupon_layout_unused = 2131230989;
    
    public static final int coupon_layout_used = 2131230990;
    
    public static final int custom = 2131230993;
    
    public static final int customPanel = 2131230994;
    
    public static final int decor_content_parent = 2131230995;
    
    public static final int default_activity_button = 2131230996;
    
    public static final int defray_IRecyclerView = 2131230997;
    
    public static final int dimensions = 2131231005;
    
    public static final int direct = 2131231006;
    
    public static final int disableHome = 2131231007;
    
    public static final int dot = 2131231013;
    
    public static final int edit_query = 2131231017;
    
    public static final int end = 2131231020;
    
    /**
     * end (2131231020) and end_padder (2131231021) are consecutive, because a name sorts directly
     * before any longer name that begins with it. start and state_iv further down follow the same
     * rule.
     */
    public static final int end_padder = 2131231021;
    
    public static final int errorView = 2131231026;
    
    public static final int et_alipay_account = 2131231029;
    
    public static final int et_coupon_convert = 2131231032;
    
    public static final int et_demo = 2131231033;
    
    public static final int et_idCard = 2131231034;
    
    public static final int et_password = 2131231040;
    
    public static final int et_password_confirm = 2131231041;
    
    public static final int et_realName = 2131231043;
    
    public static final int et_tel_validation = 2131231044;
    
    public static final int et_username = 2131231045;
    
    public static final int et_verification = 2131231046;
    
    public static final int expand_activities_button = 2131231066;
    
    public static final int expanded_menu = 2131231067;
    
    public static final int expire_IRecyclerView = 2131231068;
    
    public static final int fl_certification = 2131231086;
    
    public static final int fl_certification_success = 2131231087;
    
    public static final int fl_coupon_container = 2131231088;
    
    public static final int fl_defray_fragment = 2131231091;
    
    public static final int fl_expire_fragment = 2131231092;
    
    public static final int fl_fragment_container = 2131231095;
    
    public static final int fl_income_fragment = 2131231097;
    
    public static final int fl_privacy_policy = 2131231104;
    
    public static final int fl_root_account_wallet = 2131231105;
    
    public static final int fl_root_withdraw = 2131231106;
    
    public static final int fl_rule = 2131231107;
    
    public static final int fl_toolbar = 2131231110;
    
    public static final int fl_total_fragment = 2131231111;
    
    public static final int flower_checkbox_flower_select_item = 2131231115;
    
    public static final int foot_view_item_tv = 2131231116;
    
    public static final int forever = 2131231117;
    
    public static final int free_send_flower = 2131231137;
    
    public static final int fresh_layout_bill = 2131231138;
    
    public static final int fresh_layout_home = 2131231139;
    
    public static final int glide_custom_view_target_tag = 2131231143;
    
    public static final int gone = 2131231145;
    
    public static final int hall_toolbar_back = 2131231148;
    
    public static final int hall_toolbar_layout = 2131231149;
    
    public static final int hall_toolbar_title = 2131231150;
    
    public static final int head_view = 2131231151;
    
    public static final int help_text_detail_webView = 2131231153;
    
    public static final int home = 2131231154;
    
    public static final int homeAsUp = 2131231155;
    
    public static final int ib_back = 2131231162;
    
    public static final int ib_more = 2131231163;
    
    public static final int icon = 2131231170;
    
    public static final int icon_group = 2131231171;
    
    public static final int id_iv_net_off = 2131231174;
    
    public static final int id_rl_container_net_off = 2131231175;
    
    public static final int id_tv_net_off = 2131231180;
    
    public static final int ifRoom = 2131231182;
    
    public static final int im_image = 2131231184;
    
    public static final int image = 2131231185;
    
    public static final int imageView1 = 2131231186;
    
    public static final int imgDelete = 2131231187;
    
    public static final int img_mall_toolbar_back = 2131231189;
    
    public static final int income_IRecyclerView = 2131231190;
    
    public static final int info = 2131231193;
    
    public static final int invisible = 2131231198;
    
    public static final int italic = 2131231199;
    
    public static final int item_bill_detail = 2131231200;
    
    public static final int item_content_coupon = 2131231202;
    
    public static final int item_delete_coupon = 2131231203;
    
    public static final int item_select_left = 2131231213;
    
    public static final int item_touch_helper_previous_elevation = 2131231214;
    
    /**
     * iv_Name (2131231217) comes before iv_account (2131231221) because uppercase 'N' sorts before
     * lowercase 'a'. In each group that shares a prefix, capitalised suffixes come first. rl_Name
     * before rl_account and tv_Name before tv_account follow the same pattern.
     */
    public static final int iv_Name = 2131231217;
    
    public static final int iv_account = 2131231221;
    
    public static final int iv_alipay_icon = 2131231233;
    
    public static final int iv_back = 2131231241;
    
    public static final int iv_buds_earning_withdraw = 2131231249;
    
    public static final int iv_buds_recharge = 2131231250;
    
    public static final int iv_buy_help = 2131231252;
    
    public static final int iv_change_buds = 2131231261;
    
    public static final int iv_coupon_code_delete = 2131231276;
    
    public static final int iv_detail_msg_coupon = 2131231284;
    
    public static final int iv_drawablelist = 2131231287;
    
    public static final int iv_drawablelist_coupon = 2131231288;
    
    public static final int iv_empty_integration = 2131231289;
    
    public static final int iv_et_cursor = 2131231290;
    
    public static final int iv_ic_flower_temp = 2131231304;
    
    public static final int iv_integral_icon = 2131231307;
    
    /**
     * iv_load_more_drawable (2131231331) comes before iv_loading (2131231333) because, after the
     * shared "iv_load", '_' sorts before 'i'. Ordering by the ASCII value of the first differing
     * character decides every such pair in the table.
     */
    public static final int iv_load_more_drawable = 2131231331;
    
    public static final int iv_load_more_drawable_animation = 2131231332;
    
    public static final int iv_loading = 2131231333;
    
    public static final int iv_loading_drawable_animation = 2131231334;
    
    public static final int iv_next = 2131231353;
    
    public static final int iv_passWord = 2131231359;
    
    public static final int iv_picture = 2131231366;
    
    public static final int iv_refresh = 2131231387;
    
    public static final int iv_refreshing_drawable_animation = 2131231388;
    
    public static final int iv_remainMoney = 2131231389;
    
    public static final int iv_rmb = 2131231392;
    
    public static final int iv_select_coupon = 2131231396;
    
    public static final int iv_success = 2131231424;
    
    public static final int iv_tab_icon = 2131231428;
    
    public static final int iv_title = 2131231432;
    
    public static final int iv_to_remain = 2131231443;
    
    public static final int iv_withdraw_balance_today_can_answers = 2131231459;
    
    public static final int keyBoard_GridView = 2131231460;
    
    public static final int layout_ll_net_off = 2131231465;
    
    public static final int layout_manager_coupon_rule_page = 2131231466;
    
    public static final int layout_quit_netpay_rect = 2131231467;
    
    /**
     * Lowercase left, 2131231468, is a separate field from LEFT, 2131230728. A difference of 740
     * separates them.
     */
    public static final int left = 2131231468;
    
    public static final int line = 2131231469;
    
    /**
     * line1 is 2131231470 and line3 is 2131231471, consecutive even though no line2 exists. Digits
     * inside a name don't predict its value. Only the sort position among the names present
     * decides which value comes next.
     */
    public static final int line1 = 2131231470;
    
    public static final int line3 = 2131231471;
    
    public static final int line_space = 2131231472;
    
    /**
     * listMode (2131231475) comes before list_item (2131231477) because uppercase 'M' sorts before
     * '_'. Names that differ only in how words are joined can land at different values, so each
     * must be used exactly as spelled.
     */
    public static final int listMode = 2131231475;
    
    public static final int list_item = 2131231477;
    
    /**
     * llRight (2131231483) and ll_right (2131231571) are separate constants 88 apart. Picking one
     * for the other still compiles but yields a different number, so check the exact spelling at
     * each use.
     */
    public static final int llRight = 2131231483;
    
    public static final int ll_account_detail = 2131231484;
    
    public static final int ll_add_count = 2131231486;
    
    public static final int ll_ali_pay_item = 2131231487;
    
    public static final int ll_alipay_account_wallet = 2131231488;
    
    public static final int ll_alterPassWord = 2131231489;
    
    public static final int ll_billDetail = 2131231492;
    
    public static final int ll_bottomSheet = 2131231493;
    
    public static final int ll_code_confirm = 2131231510;
    
    public static final int ll_confirm = 2131231513;
    
    public static final int ll_confirm_fail = 2131231514;
    
    public static final int ll_coupon_cny = 2131231517;
    
    public static final int ll_coupon_convert = 2131231518;
    
    public static final int ll_coupon_convert_status_failed = 2131231519;
    
    public static final int ll_coupon_convert_status_success = 2131231520;
    
    public static final int ll_coupon_empty = 2131231521;
    
    public static final int ll_coupon_item_bg = 2131231522;
    
    public static final int ll_delete_batch_all_coupon = 2131231524;
    
    public static final int ll_dialog = 2131231525;
    
    public static final int ll_dwl_empty = 2131231527;
    
    public static final int ll_et_hint = 2131231531;
    
    public static final int ll_information = 2131231538;
    
    public static final int ll_integration_bg = 2131231540;
    
    public static final int ll_money_remain_wallet = 2131231548;
    
    public static final int ll_net_off = 2131231551;
    
    public static final int ll_number_et = 2131231554;
    
    public static final int ll_parentof_money_withdrawal = 2131231557;
    
    public static final int ll_passWord_dialog = 2131231558;
    
    public static final int ll_recycler_item = 2131231570;
    
    public static final int ll_right = 2131231571;
    
    public static final int ll_root = 2131231572;
    
    public static final int ll_root_withdraw = 2131231574;
    
    public static final int ll_rootview = 2131231575;
    
    public static final int ll_setPassWord = 2131231582;
    
    public static final int ll_spent_right = 2131231591;
    
    public static final int ll_step = 2131231592;
    
    public static final int ll_success = 2131231593;
    
    public static final int ll_tap = 2131231596;
    
    public static final int ll_withdraw_balance_today_can_operation = 2131231617;
    
    public static final int ll_wx_pay_item = 2131231618;
    
    public static final int ll_ywt_pay_item = 2131231619;
    
    public static final int loadingView = 2131231620;
    
    public static final int loading_icon = 2131231622;
    
    public static final int loadmore_view = 2131231627;
    
    public static final int loadstate_tv = 2131231628;
    
    public static final int m_tv_trace = 2131231650;
    
    public static final int m_withdraw_Account = 2131231652;
    
    public static final int m_withdraw_ShopAccount = 2131231653;
    
    public static final int m_withdraw_TraceDes = 2131231654;
    
    public static final int m_withdraw_createTime = 2131231655;
    
    public static final int m_withdraw_money = 2131231656;
    
    public static final int m_withdraw_title = 2131231657;
    
    public static final int m_withdraw_traceId = 2131231658;
    
    public static final int mall_toolbar = 2131231660;
    
    public static final int media_actions = 2131231675;
    
    public static final int menu_more = 2131231676;
    
    public static final int message = 2131231677;
    
    public static final int middle = 2131231678;
    
    public static final int multiply = 2131231688;
    
    public static final int net_pay = 2131231721;
    
    public static final int never = 2131231724;
    
    /**
     * Lowercase none (2131231727) is directly followed by normal (2131231728), the lowercase
     * partners of NONE and NORMAL near the top. The uppercase and lowercase forms sit about a
     * thousand values apart.
     */
    public static final int none = 2131231727;
    
    public static final int normal = 2131231728;
    
    public static final int notification_background = 2131231731;
    
    public static final int notification_main_column = 2131231732;
    
    public static final int notification_main_column_container = 2131231733;
    
    public static final int packed = 2131231739;
    
    public static final int parent = 2131231749;
    
    public static final int parentPanel = 2131231750;
    
    public static final int passWordKeyBoard = 2131231753;
    
    public static final int passWordKeyBoard_confirm = 2131231754;
    
    public static final int pay_switch_view_item = 2131231757;
    
    public static final int pay_toolbar_layout = 2131231758;
    
    public static final int pb_next_verification = 2131231759;
    
    public static final int pb_password_set = 2131231760;
    
    public static final int pb_password_submit = 2131231761;
    
    public static final int pb_submit_bind_alipay = 2131231762;
    
    public static final int pb_submit_certification = 2131231763;
    
    public static final int pb_submit_confirm_mobile_number = 2131231764;
    
    public static final int pb_submit_withdrawal = 2131231765;
    
    public static final int percent = 2131231766;
    
    /**
     * progressBar (2131231782), progressBar_loading (2131231783), progress_circular,
     * progress_horizontal and progressbar (2131231787) are five distinct fields. progressBar and
     * progressbar differ only in the case of one letter, and their values differ by 5.
     */
    public static final int progressBar = 2131231782;
    
    public static final int progressBar_loading = 2131231783;
    
    public static final int progress_circular = 2131231785;
    
    public static final int progress_horizontal = 2131231786;
    
    public static final int progressbar = 2131231787;
    
    public static final int pull_icon = 2131231788;
    
    public static final int pullup_icon = 2131231789;
    
    public static final int radio = 2131231790;
    
    public static final int radio_button_bc = 2131231791;
    
    public static final int radio_button_default = 2131231792;
    
    public static final int radio_button_jane = 2131231793;
    
    public static final int radio_group_app = 2131231794;
    
    public static final int recharge_buds_tips = 2131231808;
    
    public static final int recyclerView = 2131231814;
    
    public static final int recyclerView_helptext = 2131231815;
    
    public static final int recycler_fragment_bill = 2131231817;
    
    public static final int recycler_view_buds_bill_list = 2131231818;
    
    public static final int recycler_view_coupon_slide_mh = 2131231819;
    
    public static final int recycler_view_recharging_options = 2131231820;
    
    public static final int refreshing_icon = 2131231822;
    
    public static final int relativeLayout = 2131231824;
    
    public static final int relativeLayout1 = 2131231825;
    
    public static final int relativeLayout_billDetail = 2131231826;
    
    public static final int relativeLayout_confirm = 2131231827;
    
    public static final int relativeLayout_widthDraw_status = 2131231828;
    
    public static final int remaining_tv_money = 2131231829;
    
    public static final int remaining_tv_null = 2131231830;
    
    /**
     * Lowercase right (2131231832) is followed by right_icon and right_side, a longer name sorting
     * after its prefix. It has no link to uppercase RIGHT at 2131230732.
     */
    public static final int right = 2131231832;
    
    public static final int right_icon = 2131231833;
    
    public static final int right_side = 2131231834;
    
    /**
     * rl3 (2131231835) comes before rlRemainBuds (2131231838) and rl_Name (2131231840) because in
     * ASCII digits sort before uppercase letters, and uppercase letters sort before '_'.
     */
    public static final int rl3 = 2131231835;
    
    public static final int rlRemainBuds = 2131231838;
    
    public static final int rl_Name = 2131231840;
    
    public static final int rl_account = 2131231843;
    
    public static final int rl_bg = 2131231850;
    
    public static final int rl_buds_bill_tab = 2131231862;
    
    public static final int rl_buds_earning = 2131231863;
    
    public static final int rl_buds_earning_bill_tab = 2131231864;
    
    public static final int rl_certification_success = 2131231868;
    
    public static final int rl_change_buds = 2131231869;
    
    public static final int rl_coupon_bg = 2131231877;
    
    public static final int rl_detail_msg_coupon = 2131231878;
    
    public static final int rl_discount = 2131231879;
    
    public static final int rl_empty_expireintegration = 2131231882;
    
    public static final int rl_image = 2131231891;
    
    public static final int rl_indicator_coupon_expired = 2131231893;
    
    public static final int rl_indicator_coupon_unused = 2131231894;
    
    public static final int rl_indicator_coupon_used = 2131231895;
    
    public static final int rl_integration = 2131231896;
    
    public static final int rl_item_help = 2131231899;
    
    public static final int rl_passWord = 2131231915;
    
    public static final int rl_pay_options_cancel = 2131231916;
    
    public static final int rl_remain = 2131231924;
    
    public static final int rl_right = 2131231926;
    
    public static final int rl_right2 = 2131231927;
    
    public static final int rl_root = 2131231929;
    
    public static final int rl_root_bill = 2131231930;
    
    public static final int rl_root_bind = 2131231931;
    
    public static final int rl_root_des = 2131231932;
    
    public static final int rl_root_remaminandwithdrawal_remain_wallet = 2131231933;
    
    public static final int rl_root_ywt = 2131231934;
    
    public static final int rl_rootview = 2131231935;
    
    public static final int rl_sticky_first = 2131231945;
    
    public static final int rl_submit = 2131231948;
    
    public static final int rl_title = 2131231950;
    
    public static final int rl_toolbar_integration_rule = 2131231952;
    
    public static final int rl_toolbar_rl_toolbar_integration_home = 2131231953;
    
    public static final int rl_wallet_advertise = 2131231963;
    
    public static final int rl_wallet_main = 2131231964;
    
    public static final int rl_withdrawal_remian_wallet = 2131231966;
    
    public static final int rtv_msg_tip = 2131231970;
    
    public static final int rv_recyclerView = 2131231972;
    
    public static final int screen = 2131231978;
    
    public static final int scrollIndicatorDown = 2131231980;
    
    public static final int scrollIndicatorUp = 2131231981;
    
    public static final int scrollView = 2131231982;
    
    public static final int search_badge = 2131231984;
    
    public static final int search_bar = 2131231985;
    
    public static final int search_button = 2131231986;
    
    public static final int search_close_btn = 2131231987;
    
    public static final int search_edit_frame = 2131231988;
    
    public static final int search_go_btn = 2131231989;
    
    public static final int search_mag_icon = 2131231990;
    
    public static final int search_plate = 2131231991;
    
    public static final int search_src_text = 2131231992;
    
    public static final int search_voice_btn = 2131231993;
    
    public static final int select_dialog_listview = 2131231997;
    
    /**
     * The eight fields from sensors_analytics_tag_view_activity to
     * sensors_analytics_tag_view_value take consecutive values, 2131232005 to 2131232012.
     * fragment_name2 sorts directly after fragment_name because it is the longer name with the
     * same start.
     */
    public static final int sensors_analytics_tag_view_activity = 2131232005;
    
    public static final int sensors_analytics_tag_view_fragment_name = 2131232006;
    
    public static final int sensors_analytics_tag_view_fragment_name2 = 2131232007;
    
    public static final int sensors_analytics_tag_view_id = 2131232008;
    
    public static final int sensors_analytics_tag_view_ignored = 2131232009;
    
    public static final int sensors_analytics_tag_view_onclick_timestamp = 2131232010;
    
    public static final int sensors_analytics_tag_view_properties = 2131232011;
    
    public static final int sensors_analytics_tag_view_value = 2131232012;
    
    public static final int shortcut = 2131232044;
    
    public static final int showCustom = 2131232045;
    
    public static final int showHome = 2131232046;
    
    public static final int showTitle = 2131232047;
    
    public static final int single_text = 2131232049;
    
    public static final int slide_item = 2131232051;
    
    public static final int spacer = 2131232060;
    
    public static final int split_action_bar = 2131232061;
    
    public static final int spread = 2131232062;
    
    public static final int spread_inside = 2131232063;
    
    /**
     * src_atop, src_in and src_over are consecutive, 2131232065 to 2131232067. standard follows at
     * 2131232068 because "sr" sorts before "st".
     */
    public static final int src_atop = 2131232065;
    
    public static final int src_in = 2131232066;
    
    public static final int src_over = 2131232067;
    
    public static final int standard = 2131232068;
    
    public static final int start = 2131232069;
    
    public static final int state_iv = 2131232070;
    
    public static final int state_tv = 2131232071;
    
    public static final int status_Line = 2131232072;
    
    public static final int status_bar_latest_event_content = 2131232073;
    
    public static final int statusbarutil_fake_status_bar_view = 2131232074;
    
    public static final int statusbarutil_translucent_view = 2131232075;
    
    public static final int submenuarrow = 2131232077;
    
    public static final int submit_area = 2131232078;
    
    /**
     * tV_Single_CenterToast (2131232085) comes before tabMode (2131232086) because uppercase 'V'
     * sorts before lowercase 'a'. A one-letter case difference in the second character moves it
     * ahead of all names that start with "ta".
     */
    public static final int tV_Single_CenterToast = 2131232085;
    
    public static final int tabMode = 2131232086;
    
    public static final int tablayout = 2131232090;
    
    public static final int tag_transition_group = 2131232098;
    
    public static final int text = 2131232101;
    
    public static final int text2 = 2131232102;
    
    public static final int textSpacerNoButtons = 2131232105;
    
    public static final int textSpacerNoTitle = 2131232106;
    
    public static final int textView3 = 2131232108;
    
    public static final int textView4 = 2131232109;
    
    public static final int textView8 = 2131232110;
    
    public static final int textView_Emptyaccount = 2131232111;
    
    public static final int theEndView = 2131232118;
    
    public static final int time = 2131232120;
    
    public static final int title = 2131232125;
    
    public static final int titleDividerNoCustom = 2131232126;
    
    public static final int title_template = 2131232130;
    
    public static final int toolbar_iv_more_wallet = 2131232134;
    
    public static final int toolbar_tv_cancel_coupon = 2131232135;
    
    /**
     * Lowercase top is 2131232136, while uppercase TOP is 2131230737, a difference of 1399.
     * topPanel and total_IRecyclerView follow it in plain ASCII order.
     */
    public static final int top = 2131232136;
    
    public static final int topPanel = 2131232137;
    
    public static final int total_IRecyclerView = 2131232138;
    
    public static final int trace_state_billList = 2131232141;
    
    /**
     * tvError (2131232150) and tvTheEnd (2131232152) come before every tv_ name, such as
     * tv_Double_CenterToast at 2131232158, because 'E' and 'T' sort before '_'.
     */
    public static final int tvError = 2131232150;
    
    public static final int tvTheEnd = 2131232152;
    
    public static final int tv_Double_CenterToast = 2131232158;
    
    public static final int tv_Name = 2131232160;
    
    public static final int tv_Rule_integration = 2131232161;
    
    public static final int tv_account = 2131232162;
    
    public static final int tv_accumulated_income_rmb = 2131232163;
    
    public static final int tv_accumulated_income_rmb_desc_temp = 2131232164;
    
    public static final int tv_alertPassWord = 2131232176;
    
    public static final int tv_alipay = 2131232177;
    
    public static final int tv_alipay_account = 2131232178;
    
    public static final int tv_available_time_coupon = 2131232186;
    
    public static final int tv_billList = 2131232187;
    
    public static final int tv_buds_bill_income_buds_count_item = 2131232191;
    
    public static final int tv_buds_bill_income_desc_item = 2131232192;
    
    public static final int tv_buds_bill_income_tab = 2131232193;
    
    public static final int tv_buds_bill_income_time_item = 2131232194;
    
    public static final int tv_buds_bill_spent_buds_count_item = 2131232195;
    
    public static final int tv_buds_bill_spent_desc_item = 2131232196;
    
    public static final int tv_buds_bill_spent_time_item = 2131232197;
    
    public static final int tv_buds_earning_withdraw = 2131232198;
    
    public static final int tv_buds_earnings_withdraw_cancel = 2131232199;
    
    public static final int tv_buds_earnings_withdraw_desc = 2131232200;
    
    public static final int tv_buds_flower_title = 2131232201;
    
    public static final int tv_buds_money_pay = 2131232202;
    
    public static final int tv_buds_pay_cancel = 2131232203;
    
    public static final int tv_buds_pay_fail = 2131232204;
    
    public static final int tv_buds_recharge_des = 2131232205;
    
    public static final int tv_buds_recharging_argument_dwl = 2131232206;
    
    public static final int tv_buds_recharging_desc_item = 2131232207;
    
    public static final int tv_buds_recharging_total_spending = 2131232208;
    
    public static final int tv_buds_title = 2131232209;
    
    public static final int tv_buds_to = 2131232210;
    
    public static final int tv_buds_to_rmb_bill_income_buds_count_item = 2131232211;
    
    public static final int tv_buds_to_rmb_bill_income_desc_item = 2131232212;
    
    public static final int tv_buds_to_rmb_bill_income_tab = 2131232213;
    
    public static final int tv_buds_to_rmb_bill_income_time_item = 2131232214;
    
    public static final int tv_buds_to_rmb_bill_withdraw_desc_item = 2131232215;
    
    public static final int tv_buds_to_rmb_bill_withdraw_item = 2131232216;
    
    public static final int tv_buds_to_rmb_bill_withdraw_tab = 2131232217;
    
    public static final int tv_buds_to_rmb_bill_withdraw_time_item = 2131232218;
    
    public static final int tv_buds_to_rmb_earnings_bill = 2131232219;
    
    public static final int tv_buds_withdraw_success = 2131232220;
    
    public static final int tv_bus_earnings_withdraw_confirmed = 2131232221;
    
    public static final int tv_cancel = 2131232222;
    
    public static final int tv_cancel_coupon = 2131232223;
    
    public static final int tv_cashRemain = 2131232225;
    
    public static final int tv_cashToWithdraw = 2131232226;
    
    /**
     * tv_confim_title (2131232235) comes before tv_confirm (2131232236) because the names split at
     * 'm' against 'r'. The field's spelling is the key callers must use, whatever word it
     * resembles.
     */
    public static final int tv_certification_left = 2131232227;
    
    public static final int tv_confim_title = 2131232235;
    
    public static final int tv_confirm = 2131232236;
    
    public static final int tv_confirm_dismiss = 2131232238;
    
    public static final int tv_confirmdelete = 2131232239;
    
    public static final int tv_consumable_balance = 2131232240;
    
    public static final int tv_content = 2131232241;
    
    public static final int tv_count = 2131232246;
    
    public static final int tv_countdown = 2131232247;
    
    public static final int tv_coupon_amount_expired = 2131232251;
    
    public static final int tv_coupon_amount_non = 2131232252;
    
    public static final int tv_coupon_amount_unused = 2131232253;
    
    public static final int tv_coupon_amount_used = 2131232254;
    
    public static final int tv_coupon_dialog_delete_cancel = 2131232255;
    
    public static final int tv_coupon_dialog_delete_confirmed = 2131232256;
    
    public static final int tv_coupon_empty = 2131232257;
    
    public static final int tv_coupon_rule_page = 2131232258;
    
    public static final int tv_deadline_coupon = 2131232263;
    
    public static final int tv_delete_batch_coupon = 2131232265;
    
    public static final int tv_deletepop_cancel = 2131232267;
    
    public static final int tv_des_password = 2131232268;
    
    public static final int tv_desc_billList = 2131232269;
    
    public static final int tv_desc_delete_batch_coupon = 2131232270;
    
    public static final int tv_desc_delete_single_coupon = 2131232271;
    
    public static final int tv_describ_total = 2131232272;
    
    public static final int tv_detail_msg_coupon = 2131232273;
    
    public static final int tv_dwl_bill_empty_desc = 2131232284;
    
    public static final int tv_empty_integration = 2131232286;
    
    public static final int tv_error = 2131232288;
    
    public static final int tv_et_hint = 2131232290;
    
    public static final int tv_explanation = 2131232291;
    
    public static final int tv_flower_buds_funds_item = 2131232295;
    
    public static final int tv_flower_buds_records = 2131232296;
    
    public static final int tv_flower_price_item = 2131232297;
    
    public static final int tv_get_verification = 2131232299;
    
    public static final int tv_go_coupon = 2131232300;
    
    public static final int tv_help = 2131232302;
    
    public static final int tv_hint = 2131232303;
    
    public static final int tv_home_title = 2131232304;
    
    public static final int tv_id = 2131232305;
    
    public static final int tv_idCard = 2131232306;
    
    /**
     * tv_idCard_success (2131232307) comes before tv_id_success (2131232308) because 'C' sorts
     * before '_' after the shared "tv_id". So the two success fields are neighbours by value even
     * though their names are built differently.
     */
    public static final int tv_idCard_success = 2131232307;
    
    public static final int tv_id_success = 2131232308;
    
    public static final int tv_item_help = 2131232313;
    
    public static final int tv_manage = 2131232327;
    
    public static final int tv_mode_totalintegra = 2131232331;
    
    public static final int tv_money_billList = 2131232332;
    
    public static final int tv_my_integration = 2131232340;
    
    public static final int tv_name = 2131232341;
    
    public static final int tv_name_success = 2131232342;
    
    public static final int tv_number_totalintegra = 2131232345;
    
    public static final int tv_passWord = 2131232349;
    
    public static final int tv_phone = 2131232356;
    
    public static final int tv_pop_cancel = 2131232357;
    
    public static final int tv_pop_delete = 2131232358;
    
    public static final int tv_privacy_certification = 2131232359;
    
    public static final int tv_realName = 2131232362;
    
    public static final int tv_remainMoney = 2131232368;
    
    public static final int tv_remain_withdraw_cancel = 2131232369;
    
    public static final int tv_remain_withdraw_confirmed = 2131232370;
    
    public static final int tv_remain_withdraw_desc = 2131232371;
    
    public static final int tv_remain_withdraw_title = 2131232372;
    
    public static final int tv_reward_cny_coupon = 2131232375;
    
    public static final int tv_reward_restrict_coupon = 2131232376;
    
    /**
     * tv_rmb_withdraw_balance_unable_after_tax and tv_rmb_withdraw_balance_unable_desc_temp are
     * consecutive, 2131232379 and 2131232380, as the longest shared prefix with an 'a' against 'd'
     * split decides.
     */
    public static final int tv_rmb_withdraw_balance_unable_after_tax = 2131232379;
    
    public static final int tv_rmb_withdraw_balance_unable_desc_temp = 2131232380;
    
    public static final int tv_rule_coupon = 2131232381;
    
    public static final int tv_select_none_coupon_confirm = 2131232393;
    
    public static final int tv_setting = 2131232397;
    
    public static final int tv_show = 2131232402;
    
    public static final int tv_submit = 2131232413;
    
    public static final int tv_submit_fail = 2131232414;
    
    public static final int tv_success = 2131232415;
    
    public static final int tv_tab_title = 2131232418;
    
    public static final int tv_tel_number = 2131232421;
    
    public static final int tv_tel_validation = 2131232422;
    
    public static final int tv_temp = 2131232423;
    
    public static final int tv_text1 = 2131232425;
    
    public static final int tv_text2 = 2131232426;
    
    public static final int tv_time_billList = 2131232433;
    
    public static final int tv_time_totalintegra = 2131232434;
    
    public static final int tv_tip = 2131232435;
    
    public static final int tv_tips = 2131232436;
    
    public static final int tv_title = 2131232437;
    
    public static final int tv_title_coupon = 2131232438;
    
    public static final int tv_username = 2131232447;
    
    public static final int tv_verification = 2131232448;
    
    public static final int tv_withdrawAll = 2131232454;
    
    public static final int tv_withdraw_balance_today_can = 2131232455;
    
    public static final int tv_withdraw_edit_account = 2131232456;
    
    public static final int tv_withdraw_edit_realname = 2131232457;
    
    public static final int txt_cancel_dialog = 2131232459;
    
    public static final int txt_confirm_dialog = 2131232460;
    
    public static final int txt_mall_toolbar_title = 2131232461;
    
    public static final int txt_tips_dialog = 2131232462;
    
    public static final int unbind_tv_cancel = 2131232463;
    
    public static final int unbind_tv_gotobind = 2131232464;
    
    public static final int uniform = 2131232467;
    
    public static final int up = 2131232470;
    
    public static final int useLogo = 2131232473;
    
    /**
     * view1 and view2 are 2131232479 and 2131232480, but view_buds_tab_indicator is 2131232482, so
     * 2131232481 has no field here.
     */
    public static final int view1 = 2131232479;
    
    public static final int view2 = 2131232480;
    
    public static final int view_buds_tab_indicator = 2131232482;
    
    public static final int view_decoration_line_f5f5f5 = 2131232483;
    
    public static final int view_line = 2131232484;
    
    public static final int view_picture = 2131232487;
    
    public static final int viewpager = 2131232490;
    
    public static final int viewstub_billdetail_beautyHall = 2131232491;
    
    public static final int viewstub_billdetail_missionHall = 2131232492;
    
    public static final int viewstub_billdetail_tixian = 2131232493;
    
    public static final int vppager_coupon_wallet_fragment_mh = 2131232499;
    
    /**
     * w_tv_trace through w_withdraw_traceId take ten consecutive values, 2131232501 to 2131232510.
     * That is one more than the b_ family because of w_withdraw_status, and the group has no gap,
     * unlike the m_ family.
     */
    public static final int w_tv_trace = 2131232501;
    
    public static final int w_withdraw_Account = 2131232502;
    
    public static final int w_withdraw_ShopAccount = 2131232503;
    
    public static final int w_withdraw_TraceDes = 2131232504;
    
    public static final int w_withdraw_createTime = 2131232505;
    
    public static final int w_withdraw_iv = 2131232506;
    
    public static final int w_withdraw_money = 2131232507;
    
    public static final int w_withdraw_status = 2131232508;
    
    public static final int w_withdraw_title = 2131232509;
    
    public static final int w_withdraw_traceId = 2131232510;
    
    public static final int wallet_help_text_detail_root = 2131232511;
    
    public static final int wallet_help_text_root = 2131232512;
    
    public static final int wallet_home_root = 2131232513;
    
    public static final int wallet_setting_root = 2131232514;
    
    public static final int wallet_tool_bar = 2131232515;
    
    /**
     * wallet_withdraw_base through wallet_withdraw_base4 are 2131232516 to 2131232519. The
     * unnumbered name comes first because it is a prefix of the others, and the numbered ones
     * follow in digit order.
     */
    public static final int wallet_withdraw_base = 2131232516;
    
    public static final int wallet_withdraw_base2 = 2131232517;
    
    public static final int wallet_withdraw_base3 = 2131232518;
    
    public static final int wallet_withdraw_base4 = 2131232519;
    
    public static final int wallet_withdraw_complete = 2131232520;
    
    public static final int wallet_withdraw_line = 2131232521;
    
    public static final int wallet_withdraw_tv_base = 2131232522;
    
    /**
     * webView_advertise (2131232529), web_view_buds_recharging_instructions (2131232530) and
     * webview_net_pay (2131232531) are three distinct fields ordered by 'V', '_' and 'v'. Their
     * spellings differ only in case and separators, so a slip in either compiles without error.
     */
    public static final int webView_advertise = 2131232529;
    
    public static final int web_view_buds_recharging_instructions = 2131232530;
    
    public static final int webview_net_pay = 2131232531;
    
    public static final int wechat_pay = 2131232532;
    
    public static final int withText = 2131232536;
    
    /**
     * withText (2131232536) comes before withdraw_Account (2131232537) because 'T' sorts before
     * 'd'. After it come the withdraw_ fields with uppercase suffixes first, then lowercase.
     */
    public static final int withdraw_Account = 2131232537;
    
    public static final int withdraw_alipay = 2131232538;
    
    public static final int withdraw_error_tv_cancel = 2131232539;
    
    public static final int withdraw_error_tv_detial = 2131232540;
    
    public static final int withdraw_iv_null = 2131232541;
    
    public static final int withdraw_success_account = 2131232542;
    
    public static final int withdraw_success_money = 2131232543;
    
    public static final int withdraw_success_null = 2131232544;
    
    public static final int withdraw_success_time = 2131232545;
    
    public static final int withdraw_tv_null2 = 2131232546;
    
    public static final int withdraw_tv_null3 = 2131232547;
    
    public static final int withdraw_tv_times = 2131232548;
    
    public static final int withdraw_tv_title = 2131232549;
    
    public static final int word = 2131232550;
    
    public static final int wrap = 2131232551;
    
    /**
     * wrap_content, at 2131232552, is the largest value here. It is 1831 above BLOCK, the
     * smallest, so subtracting any two constants gives a result well within int range, and
     * comparisons by subtraction cannot overflow. All values stay below Integer.MAX_VALUE
     * (2147483647) and are positive.
     */
    public static final int wrap_content = 2131232552;

    /**
     * The private no-argument constructor stops other classes from instantiating this holder. Its
     * body is empty, so instances carry no state and the class exists only to give the constants a
     * namespace.
     */
    private R$id() {}
}

/*
 * Holds int identifiers for string resources, one public static final field per string. Like the
 * raw class, the values are compile-time constants inlined into callers at compile time, and they
 * rise strictly so no two fields collide. They lie in a range above every raw identifier, so an
 * identifier alone tells which of the two classes it came from.
 */
package com.elnenor.videolibs;

/**
 * Final with a private constructor, so it exists only as a holder of static constants.
 */
public final class R$string {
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
    * After the abc_ entries end at 2131755066 the numbering jumps to 2131755171 here, so values
    * cannot be derived from a neighbour by counting.
    */
   public static final int app_name = 2131755171;
   public static final int cancel_split_videos = 2131755350;
   public static final int dialog_factory_cancel = 2131755516;
   public static final int dialog_factory_msg = 2131755517;
   public static final int dialog_factory_ok = 2131755518;
   public static final int dialog_factory_title = 2131755519;
   /**
    * Mixed-case names such as this one are kept exactly as written, and a lookup by name must
    * match their case.
    */
   public static final int meetTimeMaxLimit = 2131755782;
   public static final int meetTimeMinLimit = 2131755783;
   public static final int search_menu_title = 2131755972;
   public static final int split_video_parts = 2131756058;
   /**
    * Highest string identifier, 2131756059, directly after split_video_parts at 2131756058.
    */
   public static final int status_bar_notification_info_overflow = 2131756059;

   /**
    * Private constructor blocks instantiation; all access is through the static fields.
    */
   private R$string() {
   }
}

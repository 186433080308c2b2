/*
 * Maps each named dimension resource to an integer identifier held as a constant. The class keeps
 * no state and computes nothing, so reading a field is the whole lookup.
 */
package com.cmic.sso;

public final class R$dimen {
  /**
   * Each value is a static final int set from a literal, so Java copies it into every class that
   * reads it at compile time. A change here takes effect only after those readers are recompiled.
   */
  public static final int umcsdk_btn_height = 0x7f06010c;

  public static final int umcsdk_capaids_margin = 0x7f06010d;

  public static final int umcsdk_dimen_eight = 0x7f06010e;

  public static final int umcsdk_dimen_fifteen = 0x7f06010f;

  public static final int umcsdk_dimen_ten = 0x7f060110;

  public static final int umcsdk_dimen_twenty = 0x7f060111;

  public static final int umcsdk_font_eighteen = 0x7f060112;

  public static final int umcsdk_font_eleven = 0x7f060113;

  public static final int umcsdk_font_fourteen = 0x7f060114;

  public static final int umcsdk_font_seventeen = 0x7f060115;

  public static final int umcsdk_font_sixteen = 0x7f060116;

  public static final int umcsdk_font_ten = 0x7f060117;

  public static final int umcsdk_font_thirteen = 0x7f060118;

  public static final int umcsdk_font_twenteen = 0x7f060119;

  public static final int umcsdk_loginbtn_left = 0x7f06011a;

  public static final int umcsdk_loginbtn_margin = 0x7f06011b;

  public static final int umcsdk_min_width = 0x7f06011c;

  public static final int umcsdk_mobilelogo_margin = 0x7f06011d;

  public static final int umcsdk_padding_account = 0x7f06011e;

  public static final int umcsdk_padding_container = 0x7f06011f;

  public static final int umcsdk_server_checkbox_size = 0x7f060120;

  public static final int umcsdk_server_clause_margin = 0x7f060121;

  public static final int umcsdk_smscode_login_margin = 0x7f060122;

  public static final int umcsdk_smscode_margin = 0x7f060123;

  public static final int umcsdk_title_height = 0x7f060124;

  public static final int umcsdk_version_margin = 0x7f060125;

  /**
   * The only constructor is private and the class is final, so it can neither be instantiated from
   * outside nor subclassed; read the constants statically.
   */
  private R$dimen() {}
}

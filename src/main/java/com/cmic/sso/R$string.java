/*
 * Maps each named string resource to a constant integer identifier, for use wherever a text
 * resource is expected. The class keeps no state and computes nothing.
 */
package com.cmic.sso;

public final class R$string {
  /**
   * Every identifier is a compile-time constant, so it is inlined into readers and compared by
   * value. No two constants in this class share a value, so each identifier selects exactly one
   * name. Renaming a constant breaks every reader that uses the old name, while changing a value
   * needs those readers recompiled.
   */
  public static final int umcsdk_account_login = 0x7f100465;

  public static final int umcsdk_account_name = 0x7f100466;

  public static final int umcsdk_auto_login = 0x7f100467;

  public static final int umcsdk_auto_login_ing = 0x7f100468;

  public static final int umcsdk_capability = 0x7f100469;

  public static final int umcsdk_capaids_text = 0x7f10046a;

  /**
   * This value is two past the previous constant, not one. Identifiers in this class therefore
   * cannot be derived from a neighbour by adding an offset; always read the named constant.
   */
  public static final int umcsdk_cmcc_wap = 0x7f10046c;

  public static final int umcsdk_cmcc_wifi = 0x7f10046d;

  public static final int umcsdk_get = 0x7f10046e;

  public static final int umcsdk_get_sms_code = 0x7f10046f;

  public static final int umcsdk_getphonenumber_timeout = 0x7f100470;

  public static final int umcsdk_getsmscode_failure = 0x7f100471;

  public static final int umcsdk_hint_passwd = 0x7f100472;

  public static final int umcsdk_hint_username = 0x7f100473;

  public static final int umcsdk_local_mobile = 0x7f100474;

  public static final int umcsdk_login = 0x7f100475;

  public static final int umcsdk_login_account_info_expire = 0x7f100476;

  public static final int umcsdk_login_failure = 0x7f100477;

  public static final int umcsdk_login_ing = 0x7f100478;

  public static final int umcsdk_login_limit = 0x7f100479;

  public static final int umcsdk_login_other_number = 0x7f10047a;

  public static final int umcsdk_login_owner_number = 0x7f10047b;

  public static final int umcsdk_login_success = 0x7f10047c;

  public static final int umcsdk_network_error = 0x7f10047d;

  public static final int umcsdk_oauth_version_name = 0x7f10047e;

  public static final int umcsdk_openapi_error = 0x7f10047f;

  public static final int umcsdk_other_wap = 0x7f100480;

  public static final int umcsdk_other_wifi = 0x7f100481;

  public static final int umcsdk_permission = 0x7f100482;

  public static final int umcsdk_permission_no = 0x7f100483;

  public static final int umcsdk_permission_ok = 0x7f100484;

  public static final int umcsdk_permission_tips = 0x7f100485;

  public static final int umcsdk_phonenumber_failure = 0x7f100486;

  public static final int umcsdk_pref_about = 0x7f100487;

  public static final int umcsdk_pref_item1 = 0x7f100488;

  public static final int umcsdk_pref_item2 = 0x7f100489;

  public static final int umcsdk_pref_value1 = 0x7f10048a;

  public static final int umcsdk_pref_value2 = 0x7f10048b;

  public static final int umcsdk_sms_login = 0x7f10048c;

  public static final int umcsdk_smscode_error = 0x7f10048d;

  public static final int umcsdk_smscode_wait_time = 0x7f10048e;

  public static final int umcsdk_smslogin_failure = 0x7f10048f;

  public static final int umcsdk_sure = 0x7f100490;

  public static final int umcsdk_switch_account = 0x7f100491;

  public static final int umcsdk_verify_identity = 0x7f100492;

  public static final int umcsdk_version_name = 0x7f100493;

  /**
   * Private sole constructor of a final class, so outside code never creates an instance.
   */
  private R$string() {}
}

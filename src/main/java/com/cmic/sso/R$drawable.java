/*
 * Maps each named image resource, such as the check and uncheck images, the login button
 * background and the logo, to an integer identifier held as a constant.
 */
package com.cmic.sso;

public final class R$drawable {
  public static final int umcsdk_check_image = 0x7f07056b;

  public static final int umcsdk_exception_bg = 0x7f07056c;

  public static final int umcsdk_exception_icon = 0x7f07056d;

  public static final int umcsdk_load_complete_w = 0x7f07056e;

  public static final int umcsdk_load_dot_white = 0x7f07056f;

  public static final int umcsdk_login_btn_bg = 0x7f070570;

  public static final int umcsdk_login_nn = 0x7f070571;

  public static final int umcsdk_login_uu = 0x7f070572;

  public static final int umcsdk_mobile_logo = 0x7f070573;

  public static final int umcsdk_return_bg = 0x7f070574;

  public static final int umcsdk_shap_input_bg = 0x7f070575;

  public static final int umcsdk_uncheck_image = 0x7f070576;

  /**
   * Private sole constructor: the class only serves static lookups.
   */
  private R$drawable() {}
}

package com.elnenor.datingwalletlib.frame;

/**
 * The host app the wallet runs in; it picks the theme (ThemeStyler), the login action and the
 * coupon links.
 */
public enum WalletType {
    TWENTY_ONE,
    INTERPHOTO,
    CAMHOMME,
    BEAUTY,
    JANE,
    ARTCAMERA
}

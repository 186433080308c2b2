package com.elnenor.datingwalletlib.frame;

/**
 * Holds static wallet state; currentType selects the theme applied by ThemeStyler.
 */
public class WalletConfig {
    public static int themeId = 0;
    public static String tagText;
    public static String labelText;
    /**
     * Null until assigned; while null, the chained ThemeStyler setters change nothing.
     */
    public static WalletType currentType = null;
}

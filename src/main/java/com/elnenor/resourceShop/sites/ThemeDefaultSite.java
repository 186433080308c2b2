package com.elnenor.resourceShop.sites;

/**
 * 主题页面的 PageSite
 *
 */

public class ThemeDefaultSite extends ThemeSite {
}

package com.elnenor.resourceShop.sites;

/**
 * 主题介绍页面的 PageSite
 *
 */

public class ThemeIntroDefaultSite extends ThemeIntroSite {
}

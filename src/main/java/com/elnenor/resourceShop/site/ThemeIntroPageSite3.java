package com.elnenor.resourceShop.site;

/**
 * The theme intro opened from ThemePageSite2.
 */
public class ThemeIntroPageSite3 extends ThemeIntroPageSite
{
}

package com.elnenor.resourceShop.site;

/**
 * The theme intro opened from ThemePageSite3.
 */
public class ThemeIntroPageSite4 extends ThemeIntroPageSite
{
}

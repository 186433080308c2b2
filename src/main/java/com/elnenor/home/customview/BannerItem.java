/*
 * Plain data holder for one banner entry; enabled defaults to true.
 */
package com.elnenor.home.customview;

public class BannerItem implements Cloneable{
    public String url;
    public int sort;
    public Object image;
    public Object extra;
    public boolean enabled = true;
}

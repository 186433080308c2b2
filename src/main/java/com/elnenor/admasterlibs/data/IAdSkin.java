/*
 * Read-only contract for an ad skin: background, cover and dialog image names with their URLs,
 * animation frames and button position.
 */
package com.elnenor.admasterlibs.data;

import java.util.ArrayList;

public interface IAdSkin
{
    public String getBg();
    public String getSkinCover();
    public String getDlgImg();
    public ArrayList<ActAnimationInfo.ActAnimationFrame> getAnim();
    public String getSkinCoverUrl();
    public String getBgUrl();
    public String getDlgImgUrl();
    public float[] getBtnPos();
}

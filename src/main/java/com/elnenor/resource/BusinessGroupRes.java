/*
 * Plain data holder for a business group: frame and decoration ID order arrays, plus growable
 * lists of boot-image and business resources.
 */
package com.elnenor.resource;

import java.util.ArrayList;

public class BusinessGroupRes {
    public String m_aliveTjUrl;                     //存活检测地址
    public int[] m_frameIdOrder;
    public int[] m_decorateIdOrder;
    public ArrayList<BootImgRes> m_bootImgArr = new ArrayList<BootImgRes>();
    public ArrayList<BusinessRes> m_bizArr = new ArrayList<BusinessRes>();
}

/*
 * Pairs a list of base resources with one theme resource record.
 */
package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;

import java.util.ArrayList;

public class GroupRes {
    public ArrayList<BaseRes> m_ress;
    public ThemeRes m_themeRes;
}

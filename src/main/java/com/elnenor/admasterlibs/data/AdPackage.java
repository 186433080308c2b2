/*
 * Holds the ads of one package and their monitor links, and answers lookups by position or by id
 * by handing the whole ad list to the AdUtils filters.
 */
package com.elnenor.admasterlibs.data;

import com.elnenor.admasterlibs.AdUtils;

import java.util.ArrayList;

public class AdPackage
{
    public String[] mAdMonitor;  //渲染的独立监测链接
    public ArrayList<AbsAdRes> mAds = new ArrayList<AbsAdRes>();
    //通过一个位置标示检索所有数据
    //1.某个标明位置的广告
    //2.一个弹窗位置标明拉取出来内容
    public ArrayList<AbsAdRes> GetAdByPos(String pos)
    {
        return AdUtils.AdFilterByPos(mAds,pos);
    }


    //通过一个ID标示检索所有数据
    public AbsAdRes GetAdById(String id)
    {
        return AdUtils.AdFilterById(mAds,id);
    }


}

package com.elnenor.admasterlibs.data;

import com.elnenor.admasterlibs.AdUtils;

import java.util.ArrayList;

/**
 * One answer of the ad server: the monitor URLs of the whole list and the ads that are running now.
 */
public class AdResponse
{
	public String[] monitorUrls;
	public ArrayList<AbsAdRes> ads = new ArrayList<>();

	public ArrayList<AbsAdRes> getAdsByPos(String pos)
	{
		return AdUtils.AdFilterByPos(ads, pos);
	}
}

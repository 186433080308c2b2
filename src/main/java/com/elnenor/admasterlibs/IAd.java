package com.elnenor.admasterlibs;

import android.content.Context;

import cn.garmevio.pocointerfacelibs.IPOCO;

/**
 * What the ad requests ask of the app: the ad list's URL, the user, channel and user agent that go
 * with it, the app's name and version for ads, and where ad results are posted.
 */
public interface IAd extends IPOCO
{
	String GetAdUrl(Context context);

	String GetAdUserId(Context context);

	String GetAdAppChannel(Context context);

	String GetUserAgentString(Context context);

	String GetAdDefPostApi(Context context);

	String GetAdAppName(Context context);

	String GetAdAppVer();
}

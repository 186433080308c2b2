/*
 * Detects which of a fixed set of package names are installed and reports each one, with its
 * AppName, to an IAppInstall. As a broadcast receiver, it checks only the newly added package on a
 * package-added broadcast and reports to itself, so subclasses supply OnInstall.
 * CheckAllAppInstalled checks the whole list, one callback for each installed package.
 */
package cn.garmevio.scorelibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.tianutils.CommonUtils;

public abstract class AbsAppInstall extends BroadcastReceiver implements IAppInstall
{
	public static final String PN_MRXJ = "my.beautyCamera";
	public static final String PN_JP = "cn.garmevio.jane";
	public static final String PN_JK = "cn.garmevio.janeplus";
	public static final String PN_YX = "cn.garmevio.interphoto2";
	public static final String PN_QZXJ = "cn.garmevio.BabyCamera";
	public static final String PN_TPHCQ = "cn.garmevio.pMix";
	public static final String PN_XNXJ = "com.elnenor.mancamera2017";
	public static final String PN_ZYQ = "com.garnefen.circle";
	public static final String PN_XMRE = "cn.garmevio.facechat";
	public static final String PN_POCO = "my.PCamera";
	public static final String PN_21 = "com.elnenor.camera21";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any failure while reading the intent is printed and swallowed, so a bad broadcast cannot
		// crash the receiver.
		try
		{
			String action = intent.getAction();
			if(action != null && action.equals("android.intent.action.PACKAGE_ADDED"))
			{
				// The data URI of a package-added broadcast carries the package name as its
				// scheme-specific part; a package outside the list maps to no name and is not
				// reported.
				CheckAppInstalled(context, intent.getData().getSchemeSpecificPart(), this);
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static void CheckAllAppInstalled(Context context, IAppInstall install)
	{
		// Packages are checked in this order, so callbacks arrive in this order for the ones that
		// are installed.
		CheckAppInstalled(context, PN_MRXJ, install);
		CheckAppInstalled(context, PN_JP, install);
		CheckAppInstalled(context, PN_JK, install);
		CheckAppInstalled(context, PN_YX, install);
		CheckAppInstalled(context, PN_QZXJ, install);
		CheckAppInstalled(context, PN_TPHCQ, install);
		CheckAppInstalled(context, PN_XNXJ, install);
		CheckAppInstalled(context, PN_ZYQ, install);
		CheckAppInstalled(context, PN_XMRE, install);
		CheckAppInstalled(context, PN_POCO, install);
		CheckAppInstalled(context, PN_21, install);
	}

	public static void CheckAppInstalled(Context context, String pn, IAppInstall install)
	{
		if(CommonUtils.IsInstalled(context, pn))
		{
			AppName name = null;
			switch(pn)
			{
				case PN_JP:
					name = AppName.JP;
					break;
				case PN_JK:
					name = AppName.JK;
					break;
				case PN_YX:
					name = AppName.YX;
					break;
				case PN_MRXJ:
					name = AppName.MRXJ;
					break;
				case PN_QZXJ:
					name = AppName.QZXJ;
					break;
				case PN_TPHCQ:
					name = AppName.TPHCQ;
					break;
				case PN_XNXJ:
					name = AppName.XNXJ;
					break;
				case PN_ZYQ:
					name = AppName.ZYQ;
					break;
				case PN_XMRE:
					name = AppName.XMRE;
					break;
				case PN_POCO:
					name = AppName.POCO;
					break;
				case PN_21:
					name = AppName.C21;
					break;
			}

			// Only names matched in the switch are reported; any other installed package is
			// ignored.
			if(name != null)
			{
				install.OnInstall(context, pn, name);
			}
		}
	}
}

/*
 * Receives each installed package found by AbsAppInstall, with its name and its AppName.
 */
package cn.garmevio.scorelibs;

import android.content.Context;

public interface IAppInstall
{
	void OnInstall(Context context, String pn, AppName app);
}

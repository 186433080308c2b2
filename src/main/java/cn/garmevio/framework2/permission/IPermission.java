package cn.garmevio.framework2.permission;

import android.app.Activity;

/**
 * The answer to a permission request made through PermissionFactory, and the two dialogs it may
 * ask for: a reason before asking again, and a way to the app's settings after a lasting denial.
 */
public interface IPermission
{
	interface IOk
	{
		void Ok();
	}

	interface ICancelOk
	{
		void Ok();

		void Cancel();
	}

	void OnResult(Activity activity, String[] permissions, int[] grantResults);

	/** Shows why the permissions are needed; ok asks for them again. */
	void ShowPermissionTipDialog(Activity activity, String[] permissions, IOk ok);

	/** The permissions were denied for good; Ok opens the app's settings, Cancel gives the result. */
	void ShowSettingTipDialog(Activity activity, String[] permissions, ICancelOk ok);
}

/*
 * Checks runtime permissions, asks the system for those not yet granted, and routes the answer
 * back to the caller's IPermission. RequestPermissions decides whether to show a reason first, ask
 * gives each request its own code and remembers the activity and callback under it, and
 * onRequestPermissionsResult looks them up when the activity passes the answer on. A permission
 * denied with no rationale offered goes through the settings dialog before the result is given.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Runtime permissions: checks them, asks the system for those not granted, and hands the answer to
 * the caller's IPermission. The activity passes its onRequestPermissionsResult on to this.
 */
public class PermissionFactory
{
	/**
	 * Shared by every factory in the process, so two factories never hand out the same request
	 * code.
	 */
	private static int sNextCode = 0x3a00;
	/**
	 * Maps each request code that is still waiting to {activity, callback}.
	 */
	private final SparseArray<Object[]> mPending = new SparseArray<>();

	/** True when every permission is granted. */
	public static boolean CheckState(Context context, String[] permissions)
	{
		if(permissions == null) return true;
		for(String p : permissions)
		{
			if(context.checkPermission(p, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	/** True when every needed permission is among the requested ones and was granted. */
	public static boolean CheckState(String[] permissions, int[] grantResults, String[] needed)
	{
		if(needed == null) return true;
		if(permissions == null || grantResults == null) return false;
		for(String n : needed)
		{
			boolean ok = false;
			// A permission listed twice uses its first entry. A needed permission missing from the
			// list leaves ok false.
			for(int i = 0; i < permissions.length && i < grantResults.length; i++)
			{
				if(n.equals(permissions[i]))
				{
					ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
					break;
				}
			}
			if(!ok) return false;
		}
		return true;
	}

	public void RequestPermissions(final Activity activity, final String[] permissions, final IPermission callback)
	{
		ArrayList<String> denied = new ArrayList<>();
		boolean explain = false;
		for(String p : permissions)
		{
			if(!CheckState(activity, new String[]{p}))
			{
				denied.add(p);
				// The rationale flag is only read from API 23 on, and one denied permission that
				// wants a reason is enough to show the tip dialog.
				if(Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(p)) explain = true;
			}
		}
		if(denied.isEmpty())
		{
			// A new int array is all zeros, which is PERMISSION_GRANTED, so it reports every
			// permission as granted.
			int[] granted = new int[permissions.length];
			callback.OnResult(activity, permissions, granted);
			return;
		}
		if(explain)
		{
			callback.ShowPermissionTipDialog(activity, denied.toArray(new String[0]), new IPermission.IOk()
			{
				@Override
				public void Ok()
				{
					// Asks again for the whole list, including the permissions already granted.
					ask(activity, permissions, callback);
				}
			});
		}
		else
		{
			ask(activity, permissions, callback);
		}
	}

	private void ask(Activity activity, String[] permissions, IPermission callback)
	{
		int code;
		synchronized(PermissionFactory.class)
		{
			// Masking keeps the code within 0..65535, so it is never negative even after the
			// counter wraps.
			code = (sNextCode++) & 0xffff;
		}
		mPending.put(code, new Object[]{activity, callback});
		activity.requestPermissions(permissions, code);
	}

	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults)
	{
		Object[] pending = mPending.get(requestCode);
		if(pending == null) return;
		// Removing the entry makes a second answer with the same code a no-op. Codes this factory
		// never issued are ignored at 296.
		mPending.remove(requestCode);
		final Activity activity = (Activity)pending[0];
		final IPermission callback = (IPermission)pending[1];
		ArrayList<String> lasting = new ArrayList<>();
		for(int i = 0; i < permissions.length && i < grantResults.length; i++)
		{
			// A denial for which the system offers no rationale is treated as lasting, for example
			// after the user chose not to be asked again.
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(permissions[i]))
			{
				lasting.add(permissions[i]);
			}
		}
		if(lasting.isEmpty())
		{
			callback.OnResult(activity, permissions, grantResults);
			return;
		}
		callback.ShowSettingTipDialog(activity, lasting.toArray(new String[0]), new IPermission.ICancelOk()
		{
			@Override
			public void Ok()
			{
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
				activity.startActivity(intent);
				// The result goes out right after the settings screen is started, carrying this
				// request's answers.
				callback.OnResult(activity, permissions, grantResults);
			}

			@Override
			public void Cancel()
			{
				callback.OnResult(activity, permissions, grantResults);
			}
		});
	}
}

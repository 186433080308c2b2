package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Whether the screen has a cut-out (notch), as the activity's window reports it (API 28 on).
 */
public class ScreenNotchUtils
{
	/** The last answer of hasNotchInScreen. */
	public static boolean sHasNotch;

	public static boolean hasNotchInScreen(Context context)
	{
		boolean has = false;
		Context c = context;
		while(c instanceof ContextWrapper && !(c instanceof Activity))
		{
			c = ((ContextWrapper)c).getBaseContext();
		}
		if(Build.VERSION.SDK_INT >= 28 && c instanceof Activity && ((Activity)c).getWindow() != null)
		{
			View decor = ((Activity)c).getWindow().getDecorView();
			WindowInsets insets = decor.getRootWindowInsets();
			has = insets != null && insets.getDisplayCutout() != null;
		}
		sHasNotch = has;
		return has;
	}
}

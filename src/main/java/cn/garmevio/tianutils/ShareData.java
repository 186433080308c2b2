package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screen's size and density, read from the display by InitData, and the conversions of the
 * designs' pixel sizes (drawn for xxhdpi 1080 wide, xhdpi 720 wide, hdpi 480 wide) to this screen.
 */
public class ShareData
{
	/** The usable size (without the system bars that the display takes away). */
	public static int m_screenWidth;
	public static int m_screenHeight;
	/** The whole display. */
	public static int m_screenRealWidth;
	public static int m_screenRealHeight;
	/** density * 160. */
	public static int m_dpi;
	/** The display's density (1 for mdpi, 3 for xxhdpi). */
	public static float m_resScale = 1f;
	/** Width over height of the whole display. */
	public static float m_ratio;
	public static int m_realStatusBarHeight;
	public static int m_NavigationBarHeight;
	/** True when the display has a cut-out at the top (see ScreenNotchUtils). */
	public static boolean m_HasNotch;

	private static boolean sInit;

	public static void InitData(Context context)
	{
		InitData(context, false);
	}

	/** Reads the display's values; again only when force is set (after a size change). */
	public static synchronized void InitData(Context context, boolean force)
	{
		if(context == null || (sInit && !force)) return;
		Resources res = context.getResources();
		DisplayMetrics dm = new DisplayMetrics();
		DisplayMetrics real = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if(wm != null)
		{
			Display d = wm.getDefaultDisplay();
			d.getMetrics(dm);
			d.getRealMetrics(real);
		}
		else
		{
			dm.setTo(res.getDisplayMetrics());
			real.setTo(dm);
		}
		m_screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		m_screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		m_screenRealWidth = Math.min(real.widthPixels, real.heightPixels);
		m_screenRealHeight = Math.max(real.widthPixels, real.heightPixels);
		m_resScale = dm.density;
		m_dpi = dm.densityDpi;
		m_ratio = m_screenRealHeight > 0 ? m_screenRealWidth / (float)m_screenRealHeight : 0f;
		m_realStatusBarHeight = GetStatusBarHeight(context);
		m_NavigationBarHeight = getNavigationBarHeight(context);
		m_HasNotch = ScreenNotchUtils.hasNotchInScreen(context);
		sInit = true;
	}

	public static int getScreenW()
	{
		return m_screenWidth;
	}

	public static int getScreenH()
	{
		return m_screenHeight;
	}

	/** A size drawn for a 1080-wide (xxhdpi) design, on this screen's width. */
	public static int PxToDpi_xxhdpi(int size)
	{
		return scale(size, 1080);
	}

	/** A size drawn for a 720-wide (xhdpi) design, on this screen's width. */
	public static int PxToDpi_xhdpi(int size)
	{
		return scale(size, 720);
	}

	/** A size drawn for a 480-wide (hdpi) design, on this screen's width. */
	public static int PxToDpi_hdpi(int size)
	{
		return scale(size, 480);
	}

	/** A size drawn for a 720-wide design, on this screen's width (as PxToDpi_xhdpi). */
	public static int getRealPixel_720P(int size)
	{
		return scale(size, 720);
	}

	/** A size drawn for a density of 2 (xhdpi), on this screen's density. */
	public static int getRealPixel2(int size)
	{
		return Math.round(size * m_resScale / 2f);
	}

	private static int scale(int size, int designWidth)
	{
		int w = m_screenWidth > 0 ? m_screenWidth : designWidth;
		return Math.round(size * (float)w / designWidth);
	}

	private static int dimen(Context context, String name)
	{
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int GetStatusBarHeight(Context context)
	{
		return context == null ? 0 : dimen(context, "status_bar_height");
	}

	/** The status bar's height as the activity's window shows it now (0 when it is hidden). */
	public static int GetStatusBarHeight2(Activity activity)
	{
		if(activity == null) return 0;
		return hasStatusBar(activity) ? GetStatusBarHeight(activity) : 0;
	}

	public static boolean hasStatusBar(Activity activity)
	{
		if(activity == null || activity.getWindow() == null) return false;
		int flags = activity.getWindow().getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
	}

	/** The navigation bar's height, when the device shows one. */
	public static int getNavigationBarHeight(Context context)
	{
		if(context == null || !checkDeviceHasNavigationBar(context)) return 0;
		return dimen(context, "navigation_bar_height");
	}

	/** The height that the navigation bar takes from the display now (real height less usable). */
	public static int getDeviceNavigationBarHeight(Context context)
	{
		if(context == null) return 0;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if(wm == null) return 0;
		Display d = wm.getDefaultDisplay();
		Point size = new Point();
		Point real = new Point();
		d.getSize(size);
		d.getRealSize(real);
		return Math.max(0, Math.max(real.x, real.y) - Math.max(size.x, size.y));
	}

	public static boolean checkDeviceHasNavigationBar(Context context)
	{
		Resources res = context.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	public static void setStatusBarColor(Context context, int color)
	{
		Activity a = activityOf(context);
		if(a == null || Build.VERSION.SDK_INT < 21) return;
		Window w = a.getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(color);
	}

	public static int showOrHideStatusAndNavigation(Context context, boolean showStatus, int oldFlags, boolean showNavigation)
	{
		return showOrHideStatusAndNavigation(context, showStatus, oldFlags, showNavigation, m_HasNotch);
	}

	/**
	 * Shows or hides the status bar and the navigation bar and returns the window's flags from
	 * before. Showing both with oldFlags other than -1 puts those flags back. With a notch the
	 * status bar stays, so the cut-out does not cover content.
	 */
	public static int showOrHideStatusAndNavigation(Context context, boolean showStatus, int oldFlags, boolean showNavigation, boolean hasNotch)
	{
		Activity a = activityOf(context);
		if(a == null || a.getWindow() == null) return oldFlags;
		View decor = a.getWindow().getDecorView();
		int before = decor.getSystemUiVisibility();
		int flags;
		if(showStatus && showNavigation && oldFlags != -1)
		{
			flags = oldFlags;
		}
		else
		{
			flags = before;
			if(showStatus || hasNotch) flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
			else flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			if(showNavigation) flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			else flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		decor.setSystemUiVisibility(flags);
		return before;
	}

	private static Activity activityOf(Context context)
	{
		Context c = context;
		while(c instanceof ContextWrapper && !(c instanceof Activity))
		{
			c = ((ContextWrapper)c).getBaseContext();
		}
		return c instanceof Activity ? (Activity)c : null;
	}
}

package cn.garmevio.framework2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The site of a whole activity: it names the activity class and handles what the activity as a
 * whole does. setClass points an intent at the site's activity and tells the activity which site
 * to build (see BaseFwActivity).
 */
public abstract class BaseActivitySite
{
	public static final String KEY_SITE_CLASS = "framework_activity_site_class";

	public abstract Class<? extends Activity> getActivityClass();

	/** The back key on the activity's first page: closes the activity. */
	public void onBack(Activity activity)
	{
		activity.finish();
	}

	public static void setClass(Intent intent, Context context, Class<? extends BaseActivitySite> siteClass)
	{
		BaseActivitySite site = newInstance(siteClass.getName());
		intent.setClass(context, site.getActivityClass());
		intent.putExtra(KEY_SITE_CLASS, siteClass.getName());
	}

	/** The site named in intent, or null when the intent names none. */
	public static BaseActivitySite fromIntent(Intent intent)
	{
		String name = intent == null ? null : intent.getStringExtra(KEY_SITE_CLASS);
		return name == null ? null : newInstance(name);
	}

	private static BaseActivitySite newInstance(String className)
	{
		try
		{
			return (BaseActivitySite)Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("cannot make site " + className, e);
		}
	}
}

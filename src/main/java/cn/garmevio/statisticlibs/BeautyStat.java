package cn.garmevio.statisticlibs;

import android.app.Application;
import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The analytics events of the app, sent through the Sensors Analytics SDK: a click or any other
 * event with its properties, a page viewed (with how long it was shown), and the user who is
 * logged in. Init gives the SDK its server, debug mode and the app's channel.
 */
public class BeautyStat
{
	public static class Config
	{
		public Application app;
		public String serverURL;
		public String configureUrl;
		public String channel;
		public SensorsDataAPI.DebugMode debugMode;
	}

	private static final HashMap<String, Long> sPageStart = new HashMap<>();

	public static void Init(Context context, Config config)
	{
		SensorsDataAPI api = SensorsDataAPI.sharedInstance(context, config.serverURL, config.debugMode);
		if(config.channel != null)
		{
			try
			{
				JSONObject props = new JSONObject();
				props.put("channel", config.channel);
				api.registerSuperProperties(props);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void onClick(String event)
	{
		onClick(event, null);
	}

	public static void onClick(String event, JSONObject properties)
	{
		if(event != null && event.length() > 0)
		{
			SensorsDataAPI.sharedInstance().track(event, properties);
		}
	}

	public static void onPageStart(String page)
	{
		synchronized(sPageStart)
		{
			sPageStart.put(page, System.currentTimeMillis());
		}
	}

	/** Sends "page_view" with the page and the seconds since its onPageStart (none without one). */
	public static void onPageEnd(String page)
	{
		Long start;
		synchronized(sPageStart)
		{
			start = sPageStart.remove(page);
		}
		try
		{
			JSONObject props = new JSONObject();
			props.put("page", page);
			if(start != null)
			{
				props.put("event_duration", (System.currentTimeMillis() - start) / 1000.0);
			}
			onClick("page_view", props);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static void onLogin(String userId)
	{
		if(userId != null && userId.length() > 0)
		{
			SensorsDataAPI.sharedInstance().login(userId);
		}
	}

	public static void onLogout()
	{
		SensorsDataAPI.sharedInstance().logout();
	}
}

package base.app.device;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.admasterlibs.AbsAdMaster;

import java.net.URLEncoder;

/**
 * The device facts that go with an ad request: the network kind (1 wifi, 2 2G, 3 3G, 4 4G, 0
 * unknown) and the carrier, as AbsAdMaster reads them, the browser user agent, and values made safe
 * for a query.
 */
public class DeviceInfoUtils
{
	public static int getNetworkType(Context context)
	{
		return AbsAdMaster.GetNetworkType(context);
	}

	public static int getCarrier(Context context)
	{
		return AbsAdMaster.GetCarrier(context);
	}

	public static String getUserAgent(Context context)
	{
		return CommonUtils.GetUserAgent(context);
	}

	/** value URL-encoded (UTF-8); "" for null. */
	public static String encodeValue(String value)
	{
		try
		{
			return value != null ? URLEncoder.encode(value, "UTF-8") : "";
		}
		catch(Exception e)
		{
			return "";
		}
	}
}

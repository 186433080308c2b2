package cn.garmevio.pocointerfacelibs;

import cn.garmevio.protocol.PocoProtocol;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a request through PocoProtocol with the app's protocol data and decodes the response into
 * a new instance of the given info class. Returns null when nothing came back.
 */
public class PocoWebUtils
{
	public static <T extends AbsBaseInfo> T Get(Class<T> cls, String url, boolean isEnc, JSONObject params, HashMap<String, String> headers, IPOCO poco) throws Throwable
	{
		byte[] data = PocoProtocol.Get(url, poco.GetAppVer(), poco.GetAppName(), isEnc, poco.GetMKey(), params, headers);
		return decode(cls, data);
	}

	public static <T extends AbsBaseInfo> T Post(Class<T> cls, String url, boolean isEnc, JSONObject params, HashMap<String, String> headers, HashMap<String, String> files, IPOCO poco) throws Throwable
	{
		byte[] data = PocoProtocol.Post(url, poco.GetAppVer(), poco.GetAppName(), isEnc, poco.GetMKey(), params, headers, files);
		return decode(cls, data);
	}

	private static <T extends AbsBaseInfo> T decode(Class<T> cls, byte[] data) throws Throwable
	{
		if(data == null)
		{
			return null;
		}
		T info = cls.newInstance();
		info.DecodeData(new String(data, "UTF-8"));
		return info;
	}
}

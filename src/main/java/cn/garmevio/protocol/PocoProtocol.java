package cn.garmevio.protocol;

import android.util.Base64;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The request protocol of the app's backend, in the form com.elnenor.utils.ServerJsonUtil builds:
 * one "req" value holding {version, os_type, ctime, app_name, is_enc, sign_code, imei, param}. A GET
 * sends it Base64 in the query, a POST as a form field (multipart with the files). Each call gives
 * the answer's body, or null when the server did not answer 200.
 */
public class PocoProtocol
{
	public static String MakeProtocolJson(String ver, String appName, boolean isEnc, String mkey, JSONObject params) throws Exception
	{
		if(params == null)
		{
			params = new JSONObject();
		}
		String sign = CommonUtils.Encrypt("MD5", "poco_" + params.toString() + "_app");
		JSONObject json = new JSONObject();
		json.put("version", ver);
		json.put("os_type", "android");
		json.put("ctime", System.currentTimeMillis());
		json.put("app_name", appName);
		json.put("is_enc", isEnc ? 1 : 0);
		json.put("sign_code", sign.substring(5, sign.length() - 8));
		json.put("imei", mkey);
		json.put("param", params);
		return json.toString();
	}

	public static byte[] Get(String url, String ver, String appName, boolean isEnc, String mkey, JSONObject params, HashMap<String, String> headers) throws Exception
	{
		String req = new String(Base64.encode(MakeProtocolJson(ver, appName, isEnc, mkey, params).getBytes("UTF-8"), Base64.NO_WRAP));
		url += (url.contains("?") ? "&" : "?") + "req=" + URLEncoder.encode(req, "UTF-8");
		return body(new NetCore2().HttpGet(url, headers, null, null));
	}

	/** files: form field name -> file path. NetCore2 sends no headers on a POST; the callers pass none. */
	public static byte[] Post(String url, String ver, String appName, boolean isEnc, String mkey, JSONObject params, HashMap<String, String> headers, HashMap<String, String> files) throws Exception
	{
		HashMap<String, String> form = new HashMap<>();
		form.put("req", MakeProtocolJson(ver, appName, isEnc, mkey, params));
		ArrayList<NetCore2.FormData> parts = new ArrayList<>();
		if(files != null)
		{
			for(Map.Entry<String, String> e : files.entrySet())
			{
				NetCore2.FormData fd = new NetCore2.FormData();
				fd.m_name = e.getKey();
				fd.m_filename = new File(e.getValue()).getName();
				fd.m_data = CommonUtils.ReadFile(e.getValue());
				if(fd.m_data != null)
				{
					parts.add(fd);
				}
			}
		}
		return body(new NetCore2().HttpPost(url, form, parts));
	}

	private static byte[] body(NetCore2.NetMsg msg)
	{
		return msg != null && msg.m_stateCode == 200 ? msg.m_data : null;
	}
}

/*
 * Static helpers for a credit service. Consume and income POST a JSON body to URLs supplied by
 * ICredit and parse the reply into their info types. GetMyTaskCenterUrl instead builds a link that
 * carries a Base64 protocol payload. Each method prints any exception and returns null.
 */
package cn.garmevio.scorelibs;

import android.text.TextUtils;
import android.util.Base64;

import cn.garmevio.pocointerfacelibs.PocoWebUtils;
import cn.garmevio.protocol.PocoProtocol;
import cn.garmevio.scorelibs.info.CreditConsumeInfo;
import cn.garmevio.scorelibs.info.CreditIncomeInfo;
import cn.garmevio.tianutils.CommonUtils;

import org.json.JSONObject;

public class CreditUtils
{
	/**
	 * Sends unique_code as given, even when it is empty.
	 */
	public static CreditConsumeInfo CreditConsume(String user_id, String access_token, String action_id, String unique_code, ICredit i)
	{
		try
		{
			JSONObject inputArgs = new JSONObject();
			inputArgs.put("user_id", user_id);
			inputArgs.put("access_token", access_token);
			inputArgs.put("action_id", action_id);
			inputArgs.put("unique_code", unique_code);
			return PocoWebUtils.Post(CreditConsumeInfo.class, i.GetCreditConsumerUrl(), false, inputArgs, null, null, i);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}

	public static CreditIncomeInfo CreditIncome(String user_id, String access_token, String action_id, String unique_code, ICredit i)
	{
		try
		{
			JSONObject inputArgs = new JSONObject();
			inputArgs.put("user_id", user_id);
			inputArgs.put("access_token", access_token);
			inputArgs.put("action_id", action_id);
			// Unlike consume, income sends an MD5 hash of unique_code and leaves the field out
			// when the code is empty or null.
			if(!TextUtils.isEmpty(unique_code))
			{
				inputArgs.put("unique_code", CommonUtils.Encrypt("MD5", unique_code));
			}
			return PocoWebUtils.Post(CreditIncomeInfo.class, i.GetCreditIncomeUrl(), false, inputArgs, null, null, i);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}

	public static String GetMyTaskCenterUrl(String user_id, String access_token, ICredit i)
	{
		try
		{
			JSONObject inputArgs = new JSONObject();
			inputArgs.put("user_id", user_id);
			inputArgs.put("access_token", access_token);


			StringBuilder sb = new StringBuilder(256);

			String taskCenterUrl = i.GetTaskCenterUrl();
			sb.append(taskCenterUrl);
			// The separator keeps any existing query string: a URL that already has "?a=1" gets
			// "&req=", and a bare URL gets "?req=".
			if(taskCenterUrl.contains("?"))
			{
				sb.append('&');
			}
			else
			{
				sb.append('?');
			}
			sb.append("req=");

			// The app version, name and key come from the IPOCO methods that ICredit inherits.
			String protocolJson = PocoProtocol.MakeProtocolJson(i.GetAppVer(), i.GetAppName(), false, i.GetMKey(), inputArgs);
			// NO_WRAP keeps the encoded payload on one line, so no line breaks enter the URL.
			return sb.append(new String(Base64.encode(protocolJson.getBytes(), Base64.NO_WRAP))).toString();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}
}

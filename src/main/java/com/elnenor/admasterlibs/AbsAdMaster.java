/*
 * Loads ad packages from the cloud for a BaseResMgr pipeline. It collects device and network
 * details, sends them to the ad URL from IAd, caches the raw bytes at a path the subclass gives,
 * and decodes them into a list that holds at most one AdPackage. The local and sdcard hooks return
 * null or do nothing, so only cloud data and its cache feed results. Subclasses supply the ad
 * position, the cache path and the per-ad decoder, and the static helpers compute the pad, network
 * and carrier values for the request.
 */
package com.elnenor.admasterlibs;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

import cn.garmevio.protocol.PocoProtocol;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.NetState;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdPackage;
import com.elnenor.resourcelibs.BaseResMgr;
import com.elnenor.resourcelibs.DataFilter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsAdMaster extends BaseResMgr<AdPackage, ArrayList<AdPackage>>
{
	/**
	 * Supplies the user agent, key, user id, channel, versions, ad URL and app name for the cloud
	 * request.
	 */
	protected IAd mIAd;

	@RequiresPermission(allOf = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE})
	public AbsAdMaster(IAd iAd)
	{
		mIAd = iAd;
	}

	@Override
	protected ArrayList<AdPackage> sync_raw_GetLocalRes(Context context, DataFilter filter)
	{
		return null;
	}

	@Override
	protected Object sync_raw_ReadSdcardData(Context context, DataFilter filter)
	{
		return null;
	}

	@Override
	protected ArrayList<AdPackage> sync_DecodeSdcardRes(Context context, DataFilter filter, Object data)
	{
		return null;
	}

	@Override
	protected void sync_raw_SaveSdcardRes(Context context, ArrayList<AdPackage> list)
	{

	}

	@RequiresPermission(allOf = {Manifest.permission.READ_PHONE_STATE})
	@Override
	protected Object sync_raw_ReadCloudData(Context context, DataFilter filter)
	{
		// Stays null if any step before the request throws, so the pipeline receives null instead
		// of bytes.
		byte[] out = null;

		try
		{
			JSONObject params = new JSONObject();
			params.put("pos", GetAdPosition());
			// InitData must run before the real screen size fields are read.
			ShareData.InitData(context);
			params.put("resolution", ShareData.m_screenRealWidth + "x" + ShareData.m_screenRealHeight);
			params.put("ua", mIAd.GetUserAgentString(context));
			// The numeric network and carrier codes are sent as strings.
			params.put("conn", GetNetworkType(context) + "");
			params.put("carrier", GetCarrier(context) + "");
			params.put("os", "0");
			params.put("osv", Build.VERSION.RELEASE);
			params.put("ip", CommonUtils.GetLocalIpAddress());
			// The mac and aid lookups each have their own try, so a failure there only leaves that
			// key out and the request is still sent.
			try
			{
				params.put("mac", CommonUtils.GetLocalMacAddress(context));
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			params.put("device_type", IsPad(context)? "pad" : "phone");
			params.put("imeio", mIAd.GetMKey());
			try
			{
				params.put("aid", Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			params.put("user_id", mIAd.GetAdUserId(context));
			params.put("ch", mIAd.GetAdAppChannel(context));

			String ver = mIAd.GetAdAppVer();
			// Falls back to GetAppVer when the ad version is null or empty.
			if(ver == null || ver.length() <= 0) ver = mIAd.GetAppVer();
			out = PocoProtocol.Get(mIAd.GetAdUrl(context), ver, mIAd.GetAppName(), false, mIAd.GetMKey(), params, null);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return out;
	}

	@Override
	protected Object sync_raw_ReadCloudCacheData(Context context, DataFilter filter)
	{
		byte[] out = null;

		try
		{
			// Returns the cached bytes, or null if the file can't be read.
			out = CommonUtils.ReadFile(GetCloudCachePath(context));
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return out;
	}

	@Override
	protected void sync_raw_WriteCloudData(Context context, DataFilter filter, Object data)
	{
		try
		{
			// Assumes the data is a byte[]; any other type throws ClassCastException, which is
			// caught and printed.
			CommonUtils.SaveFile(GetCloudCachePath(context), (byte[])data);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected ArrayList<AdPackage> sync_DecodeCloudRes(Context context, DataFilter filter, Object data)
	{
		ArrayList<AdPackage> out = new ArrayList<>();

		// Null or non-byte[] data gives an empty list.
		if(data != null && data instanceof byte[])
		{
			AdPackage pkg = new AdPackage();

			try
			{
				JSONObject root = new JSONObject(new String((byte[])data));
				// Only code 200 with ret_code 0 fills the package; other codes still add an empty
				// package, because pkg stays non-null.
				if(root.getInt("code") == 200)
				{
					JSONObject data2 = root.getJSONObject("data");
					if(data2.getInt("ret_code") == 0)
					{
						data2 = data2.getJSONObject("ret_data");

						// ad_monitor is required: if it is missing, the exception reaches the
						// outer catch and the whole package is dropped.
						pkg.mAdMonitor = AdUtils.JsonArrToStrArr(data2.getJSONArray("ad_monitor"));

						if(data2.has("ads"))
						{
							JSONArray adsArr = data2.getJSONArray("ads");
							for(int i = 0, len = adsArr.length(); i < len; i ++)
							{
								// Each ad is decoded in its own try, so one bad entry is skipped
								// and the rest are kept.
								try
								{
									AbsAdRes res = DecodeAdRes(adsArr.getJSONObject(i));
									if(res != null)
									{
										//判断时间
										long now = System.currentTimeMillis();
										// The window is strict at both ends: an ad whose
										// mBeginTime equals now, or whose mEndTime equals now, is
										// dropped.
										if(res.mBeginTime < now && now < res.mEndTime)
										{
											pkg.mAds.add(res);
										}
									}
								}
								catch(Throwable e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			catch(Throwable e)
			{
				pkg = null;
				e.printStackTrace();
			}

			if(pkg != null) out.add(pkg);
		}

		return out;
	}

	@Override
	public int GetResArrSize(ArrayList<AdPackage> dataArr)
	{
		// A null list counts as size 0.
		return (dataArr != null)? dataArr.size() : 0;
	}

	public ArrayList<AdPackage> MakeResArrObj()
	{
		return new ArrayList<>();
	}

	public boolean ResArrAddItem(ArrayList<AdPackage> dataArr, AdPackage item)
	{
		// Returns false without adding when either the list or the item is null.
		if(dataArr != null && item != null)
		{
			return dataArr.add(item);
		}

		return false;
	}

	protected abstract AbsAdRes DecodeAdRes(JSONObject json);
	protected abstract String GetAdPosition();
	protected abstract String GetCloudCachePath(Context context);

	//按宽高比选择广告比例：9_16、2_3 或 3_4
	protected static String MakeScale(int image_w, int image_h)
	{
		// Stays "9_16" when either dimension is zero, and also when GetScale returns an index
		// other than 1 or 2; for example, 600x800 gives 0.75, which equals the third entry, 3f/4f,
		// and index 2 maps to "3_4".
		String scale = "9_16";
		if(image_w != 0 && image_h != 0)
		{
			ArrayList<Float> filterArr = new ArrayList<>();
			filterArr.add(9f / 16f);
			filterArr.add(2f / 3f);
			filterArr.add(3f / 4f);

			int index = ImageUtils.GetScale((float)image_w / (float)image_h, filterArr);
			switch(index)
			{
				case 1:
					scale = "2_3";
					break;
				case 2:
					scale = "3_4";
					break;
			}
		}

		return scale;
	}

	//检查是否为pad
	public static boolean IsPad(Context context)
	{
		// Masks the size bits of screenLayout, so LARGE or any larger size counts as a pad.
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	//1 wifi 2 2G 3 3G 4 4G 0未知
	public static int GetNetworkType(Context context)
	{
		// Stays 0 with no connection, for transport types other than wifi or mobile, and for
		// mobile subtypes not listed below.
		int conn = 0;

		NetworkInfo info = NetState.GetConnectNetInfo(context);
		if(info != null)
		{
			switch(info.getType())
			{
				case ConnectivityManager.TYPE_WIFI:
				{
					conn = 1;
				}
				break;
				case ConnectivityManager.TYPE_MOBILE:
				{
					switch(info.getSubtype())
					{
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						{
							conn = 2;
						}
						break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						{
							conn = 3;
						}
						break;
						case TelephonyManager.NETWORK_TYPE_LTE:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						{
							conn = 4;
						}
						break;
					}
				}
				break;
			}
		}

		return conn;
	}

	@RequiresPermission(allOf = {Manifest.permission.READ_PHONE_STATE})
	public static int GetCarrier(Context context)
	{
		// Stays 0 when no operator string is available, when it matches none of the prefixes, or
		// when the lookup throws, for example without phone-state permission.
		int carrier = 0;

		try
		{
			TelephonyManager tm = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
			String imsi = tm.getSimOperator();
			// Falls back to getSubscriberId when getSimOperator gives null or an empty string.
			if(imsi == null || imsi.equals("")) imsi = tm.getSubscriberId();

			if(imsi != null)
			{
				// Prefixes "46000" and "46002" both map to 1.
				if(imsi.startsWith("46000") || imsi.startsWith("46002"))
				{
					carrier = 1;
				}
				else if(imsi.startsWith("46001"))
				{
					carrier = 2;
				}
				else if(imsi.startsWith("46003"))
				{
					carrier = 3;
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return carrier;
	}
}

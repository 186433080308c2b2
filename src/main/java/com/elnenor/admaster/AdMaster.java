package com.elnenor.admaster;

import android.content.Context;

import cn.garmevio.resource.AbsDownloadMgr;

import com.elnenor.admaster.data.BootAdRes;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.AbsAdMaster;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdPackage;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.resourcelibs.DataFilter;
import com.elnenor.system.AppInterface;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The app's ads: one list from the ad server for the boot, carousel, channel and share places,
 * kept in a cache file and refreshed in the background when it is older than the update interval.
 * An ad is handed out once its files are on disk; one whose files are missing is queued for
 * download and shows on a later call. A freshly fetched list queues the boot ad's files at once,
 * so the next start shows it.
 */
public class AdMaster extends AbsAdMaster
{
	public static final String POS_BOOT = "boot";
	public static final String POS_CAROUSEL = "carousel";
	public static final String POS_CHANNEL = "channel";
	public static final String POS_SHARE = "share";

	private static AdMaster sInstance;
	private final Context mContext;

	public static synchronized AdMaster getInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new AdMaster(context.getApplicationContext());
		}
		return sInstance;
	}

	private AdMaster(Context context)
	{
		super(AppInterface.GetInstance(context));
		mContext = context;
	}

	/** The key under which the boot page counts how often this boot ad's video has played. */
	public static String BuildBootVideoStr(BootAdRes res)
	{
		return "boot_ad_video_" + (res != null ? res.mAdId : null);
	}

	/** The first boot ad whose files are ready, or null. */
	public BootAdRes getBootAd()
	{
		for(AbsAdRes res : getReadyAds(POS_BOOT))
		{
			if(res instanceof BootAdRes) return (BootAdRes)res;
		}
		return null;
	}

	public ArrayList<AbsAdRes> getCarouselRes()
	{
		return getReadyAds(POS_CAROUSEL);
	}

	public ArrayList<AbsAdRes> getChannelAdRes()
	{
		return getReadyAds(POS_CHANNEL);
	}

	public ArrayList<ClickAdRes> getShareAdRes()
	{
		ArrayList<ClickAdRes> out = new ArrayList<>();
		for(AbsAdRes res : getReadyAds(POS_SHARE))
		{
			if(res instanceof ClickAdRes) out.add((ClickAdRes)res);
		}
		return out;
	}

	private ArrayList<AbsAdRes> getReadyAds(String pos)
	{
		ArrayList<AbsAdRes> out = new ArrayList<>();
		ArrayList<AdPackage> arr = sync_ar_GetCloudCacheRes(mContext, null);
		if(arr == null || arr.isEmpty()) return out;
		for(AbsAdRes res : arr.get(0).GetAdByPos(pos))
		{
			if(AbsDownloadMgr.FastDownloadRes(res, false))
			{
				out.add(res);
			}
			else if(ResourceDownloadMgr.getInstance() != null)
			{
				ResourceDownloadMgr.getInstance().DownloadRes(res, null);
			}
		}
		return out;
	}

	@Override
	protected void sync_WriteCloudData(Context context, DataFilter filter, Object data)
	{
		super.sync_WriteCloudData(context, filter, data);
		getBootAd();
	}

	/** An item is read as a boot ad, a click ad or a full-screen ad, the first kind that takes it. */
	@Override
	protected AbsAdRes DecodeAdRes(JSONObject json)
	{
		AbsAdRes[] kinds = {new BootAdRes(), new ClickAdRes(), new FullScreenAdRes()};
		for(AbsAdRes res : kinds)
		{
			if(res.Decode(json)) return res;
		}
		return null;
	}

	@Override
	protected String GetAdPosition()
	{
		return POS_BOOT + "," + POS_CAROUSEL + "," + POS_CHANNEL + "," + POS_SHARE;
	}

	@Override
	protected String GetCloudCachePath(Context context)
	{
		return context.getFilesDir() + File.separator + "admaster.txt";
	}

	@Override
	protected int GetLocalEventId()
	{
		return 0;
	}

	@Override
	protected int GetSdcardEventId()
	{
		return 0;
	}

	@Override
	protected int GetCloudEventId()
	{
		return 0;
	}
}

/*
 * Keeps one shared, size-bounded bitmap cache keyed by string and fills misses through a settable
 * callback. loadBmp checks the cache, otherwise asks makeBmp for a bitmap and caches it, then
 * hands the bitmap and the caller's token to onLoadFinished. With no callback set, nothing is
 * built or reported. The map and the key-order list are guarded by one lock.
 */
package cn.garmevio.character.videotext;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoTextAnimImgLoader
{
	private static VideoTextAnimImgLoader instance;

	private int maxSize = 5;
	private VideoTextAnimImgLoadCallback callback;
	private Object lock = new Object();

	/**
	 * Holds keys oldest-inserted first; cache hits never reorder it, so eviction goes by insertion
	 * age.
	 */
	private ArrayList<String> keyOrder = new ArrayList<>();
	private HashMap<String,Bitmap> bmpCache = new HashMap<>();

	public interface VideoTextAnimImgLoadCallback
	{
		void onLoadFinished(String token, Bitmap bmp);

		Bitmap makeBmp(Context context, String key);
	}

	private VideoTextAnimImgLoader()
	{
	}

	public static synchronized VideoTextAnimImgLoader getInstance()
	{
		if(instance == null)
		{
			instance = new VideoTextAnimImgLoader();
		}
		return instance;
	}

	public void loadBmp(final Context context, final String token, final String key)
	{
		final String keyInfo = token.split("\n")[0];
		final Bitmap bmp = getCachedBmp(key);
		if(bmp != null)
		{
			if(callback != null)
			{
				callback.onLoadFinished(token, bmp);
			}
		}
		else
		{
			if(callback != null)
			{
				Bitmap new_bmp = callback.makeBmp(context, key);
				if(new_bmp != null)
				{
					cacheBmp(key, new_bmp);
					if(callback != null)
					{
						callback.onLoadFinished(token, new_bmp);
					}
				}
			}
		}
	}

	public void releaseMem()
	{
		synchronized(lock)
		{
			if(bmpCache != null)
			{
				bmpCache.clear();
			}

			if(keyOrder != null)
			{
				keyOrder.clear();
			}
		}
	}

	public void setVideoTextAnimImgLoadCallback(VideoTextAnimImgLoadCallback callback)
	{
		this.callback = callback;
	}

	private Bitmap getCachedBmp(String keyInfo)
	{
		synchronized(lock)
		{
			// Null or empty keys always read as a miss.
			if(keyInfo == null || "".equals(keyInfo))
			{
				return null;
			}
			else
			{
				return bmpCache.get(keyInfo);
			}
		}
	}

	private void cacheBmp(String keyInfo, Bitmap bmp)
	{
		synchronized(lock)
		{
			Bitmap cachedBmp = getCachedBmp(keyInfo);
			if(cachedBmp == null && bmp != null)
			{
				bmpCache.put(keyInfo, bmp);

				keyOrder.remove(keyInfo);
				keyOrder.add(keyInfo);
				// evict the oldest entry once the cache exceeds its limit
				if(keyOrder.size() > maxSize)
				{
					// With maxSize 5, a sixth key makes the size 6, so index 0, the oldest, leaves
					// both the list and the map.
					String rmKey = keyOrder.remove(0);
					bmpCache.remove(rmKey);
				}
			}
		}
	}
}

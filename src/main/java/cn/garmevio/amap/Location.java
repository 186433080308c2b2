/*
 * Wraps LocationManager for one-shot positioning. startLocate picks a provider, copies any last
 * known fix into the fields at once, then asks for a single fresh update that mListener stores and
 * reports through Notify. The listener runs on the main looper, so the callback and the field
 * writes from a fix happen on the main thread. stopLocation withdraws a request that is still
 * pending.
 */
package cn.garmevio.amap;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The phone's position from the platform's location service: startLocate asks the network (or
 * GPS) provider for one fix and the callback hears result(true) when it came, result(false) when
 * no provider may be used (no permission, none enabled). Latitude and longitude are 0 until a fix.
 */
public class Location
{
	public interface LocateCompleteCallback
	{
		void result(boolean success);
	}

	private final LocationManager mManager;
	private LocateCompleteCallback mCallback;
	private double mLatitude;
	private double mLongitude;

	private final LocationListener mListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(android.location.Location location)
		{
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			Notify(true);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}
	};

	public Location(Context context)
	{
		mManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocateCompleteCallback(LocateCompleteCallback callback)
	{
		mCallback = callback;
	}

	public void startLocate()
	{
		try
		{
			// The network provider is taken when it is enabled, else GPS; when GPS is off as well,
			// the check below reports false.
			String provider = mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
			if(!mManager.isProviderEnabled(provider))
			{
				Notify(false);
				return;
			}
			android.location.Location last = mManager.getLastKnownLocation(provider);
			// The last known fix only fills the fields and raises no callback, so result(true)
			// waits for the fresh update.
			if(last != null)
			{
				mLatitude = last.getLatitude();
				mLongitude = last.getLongitude();
			}
			mManager.requestSingleUpdate(provider, mListener, Looper.getMainLooper());
		}
		catch(Throwable e)
		{
			// Any throwable, such as a SecurityException without location permission, turns into
			// result(false).
			Notify(false);
		}
	}

	public void stopLocation()
	{
		try
		{
			mManager.removeUpdates(mListener);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	public double getLatitude()
	{
		return mLatitude;
	}

	public double getLongitude()
	{
		return mLongitude;
	}

	private void Notify(boolean success)
	{
		LocateCompleteCallback cb = mCallback;
		// With no callback set, the result is dropped without notice.
		if(cb != null) cb.result(success);
	}
}

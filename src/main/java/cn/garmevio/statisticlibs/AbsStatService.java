/*
 * Runs one started Service that receives statistics requests as Intents and dispatches them by an
 * integer type extra. A liveness ping also starts a one-shot GPS report. Offline counters are
 * stored through CountCoreV4. Online click, save and dead events are built and sent on background
 * threads, and a failed send falls back to offline storage. Static Push methods build the matching
 * Intents, stamp them with the current time in seconds, and start the subclass given as cls.
 * Subclasses supply the IStat used to build and send records, and the location helper and counter
 * are created lazily per service instance and reused.
 */
package cn.garmevio.statisticlibs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.garmevio.amap.Location;
import cn.garmevio.loginlibs.info.UploadToken;

import org.json.JSONObject;

public abstract class AbsStatService extends Service
{
	public static final String TAG_EVENT = "event";
	public static final String TAG_TYPE = "type";
	public static final String TAG_ID = "id";
	public static final String TAG_RES = "res";
	public static final String TAG_PRODUCT = "product";
	public static final String TAG_W = "w";
	public static final String TAG_H = "h";
	public static final String TAG_PAGE = "page";
	public static final String TAG_TIME = "time";
	public static final String TAG_REMARK = "remark";
	public static final String TAG_AC_TYPE = "acType";

	/****************************************公用的 Service，用一个Service 完成所有统计函数*******************************/
	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding returns null; all work arrives through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null Intent is ignored, and type values outside the cases below pass through the
		// switch with no effect.
		if(intent != null)
		{
			int type = intent.getIntExtra(TAG_TYPE, 0);
			switch(type)
			{
				// Type -1, sent by PushIAmLiveCount, records a liveness count with the screen size
				// and then starts locating; mLocateCompleteCallback sends the position once a fix
				// succeeds.
				case -1:
				{
					int w = intent.getIntExtra(TAG_W, 0);
					int h = intent.getIntExtra(TAG_H, 0);
					String time = intent.getStringExtra(TAG_TIME);

					GetCountInstance(this).IAmLive(this, w, h, time, GetIStat(this));

					// Location errors are caught here, so they cannot abort the command, and the
					// liveness count is already recorded by then.
					try
					{
						Location location = GetLocationInstance(this);
						location.setLocateCompleteCallback(mLocateCompleteCallback);
						location.startLocate();
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
					break;
				// Types 1 and 2 come from PushOfflineCount2 and are stored offline with that type;
				// no network call is made here.
				case 1:
				case 2:
				{
					String id = intent.getStringExtra(TAG_ID);
					String res = intent.getStringExtra(TAG_RES);
					String time = intent.getStringExtra(TAG_TIME);
					int acType = intent.getIntExtra(TAG_AC_TYPE, 0);

					GetCountInstance(this).AddOfflineCount(id, res, time, type, acType);
				}
					break;
				// Type 3 comes from PushOnlineClickCount. Extras are copied into final locals on
				// this thread so the worker's anonymous class can use them.
				case 3:
				{
					try
					{
						final IStat iStat = GetIStat(this);
						final String res = intent.getStringExtra(TAG_RES);
						final String event = intent.getStringExtra(TAG_EVENT);
						final String page = intent.getStringExtra(TAG_PAGE);
						final String time = intent.getStringExtra(TAG_TIME);
						final String remark = intent.getStringExtra(TAG_REMARK);

						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									// If MakeOnlineClickData returns anything other than a
									// JSONObject, nothing is sent or stored.
									Object json = StatUtils.MakeOnlineClickData(AbsStatService.this, res, event, page, time, remark, iStat);

									if(json instanceof JSONObject && !StatUtils.SendOnlineStat(iStat, json))
									{
										// After a failed send without a remark, the click is
										// stored as a plain offline count of type 1. With a
										// non-empty remark the full JSON is kept instead, tagged
										// off_click, because the plain count takes no remark.
										if(remark == null || !(remark.length() > 0))
										{
											GetCountInstance(AbsStatService.this).AddOfflineCount(event, res, time, 1);
										}
										else
										{
											((JSONObject)json).put("log_type", "off_click");
											GetCountInstance(AbsStatService.this).AddOfflineCountJson(1, json.toString());
										}
									}

								}
								catch(Throwable e)
								{
									e.printStackTrace();
								}

							}
						}).start();
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}

				}
					break;
				// Type 4 comes from PushOnlineSaveCount. It reads whatever coordinates the shared
				// Location holds now and does not start locating itself.
				case 4:
				{
					try
					{
						final IStat iStat = GetIStat(this);
						final String product = intent.getStringExtra(TAG_PRODUCT);
						final String res = intent.getStringExtra(TAG_RES);
						final String event = intent.getStringExtra(TAG_EVENT);
						final String time = intent.getStringExtra(TAG_TIME);

						Location location = GetLocationInstance(AbsStatService.this);
						final double lat = location.getLatitude();
						final double lng = location.getLongitude();

						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									Object json = StatUtils.MakeOnlineSaveData(AbsStatService.this, lat, lng, product, res, event, time, iStat);

									if(json instanceof JSONObject)
									{
										if(!StatUtils.SendOnlineStat(iStat, json))
										{
											((JSONObject)json).put("log_type", "off_save");
											// A failed save is kept as offline JSON under type 6,
											// tagged off_save.
											GetCountInstance(AbsStatService.this).AddOfflineCountJson(6, json.toString());
										}
									}
								}
								catch(Throwable e)
								{
									e.printStackTrace();
								}
							}
						}).start();

					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}

				}
					break;
				// Type 5 comes from PushOnlineDeadCount and is built like type 4, but as live data
				// with the false flag, the counter's run number and 0; failed sends are stored
				// under type 7, tagged off_dead.
				case 5:
				{

					try
					{
						final IStat iStat = GetIStat(this);
						final int w = intent.getIntExtra(TAG_W, 0);
						final int h = intent.getIntExtra(TAG_H, 0);
						final String page = intent.getStringExtra(TAG_PAGE);
						final String time = intent.getStringExtra(TAG_TIME);

						Location location = GetLocationInstance(AbsStatService.this);
						final double lat = location.getLatitude();
						final double lng = location.getLongitude();

						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									Object json = StatUtils.MakeOnlineLiveData(AbsStatService.this, false, w, h, lat, lng, GetCountInstance(AbsStatService.this).GetRunNum(), 0, page, time, iStat);
									if(json instanceof JSONObject)
									{
										if(!StatUtils.SendOnlineStat(iStat, json))
										{
											((JSONObject)json).put("log_type", "off_dead");
											GetCountInstance(AbsStatService.this).AddOfflineCountJson(7, json.toString());
										}
									}
								}
								catch(Throwable e)
								{
									e.printStackTrace();
								}
							}
						}).start();

					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
					break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/*********************************Service 启动接口**************************************************************************/

	public static void PushIAmLiveCount(Context context, Class<? extends Service> cls, int screen_w, int screen_h)
	{
		// The Intent targets cls, the concrete subclass, because this abstract class cannot itself
		// be started.
		Intent intent = new Intent(context, cls);
		intent.putExtra(TAG_W, screen_w);
		intent.putExtra(TAG_H, screen_h);
		intent.putExtra(TAG_TYPE, -1);
		// Time is sent as a string of whole seconds, so 12345678 ms becomes "12345".
		intent.putExtra(TAG_TIME, "" + System.currentTimeMillis() / 1000);
		context.startService(intent);
	}

	public static void PushOfflineCount2(Context context, Class<? extends Service> cls, String id, String res, int type)
	{
		// Defaults acType to 0, the same value onStartCommand reads when the extra is absent.
		PushOfflineCount2(context, cls, id, res, type, 0);
	}

	public static void PushOfflineCount2(Context context, Class<? extends Service> cls, String id, String res, int type, int acType)
	{
		Intent intent = new Intent(context, cls);
		intent.putExtra(TAG_ID, id);
		intent.putExtra(TAG_RES, res);
		intent.putExtra(TAG_TYPE, type);
		// type is passed through unchanged and also selects the switch case, so only 1 or 2 reach
		// AddOfflineCount; other values run the matching case or are ignored.
		intent.putExtra(TAG_AC_TYPE, acType);
		intent.putExtra(TAG_TIME, "" + System.currentTimeMillis() / 1000);

		context.startService(intent);
	}

	public static void PushOnlineSaveCount(Context context, Class<? extends Service> cls, String product, String res, String event)
	{
		Intent intent = new Intent(context, cls);
		intent.putExtra(TAG_TYPE, 4);
		intent.putExtra(TAG_PRODUCT, product);
		intent.putExtra(TAG_RES, res);
		intent.putExtra(TAG_EVENT, event);
		intent.putExtra(TAG_TIME, "" + System.currentTimeMillis() / 1000l);

		context.startService(intent);
	}

	public static void PushOnlineClickCount(Context context, Class<? extends Service> cls, String res, String event, String page, String remark)
	{
		Intent intent = new Intent(context, cls);
		intent.putExtra(TAG_TYPE, 3);
		intent.putExtra(TAG_RES, res);
		intent.putExtra(TAG_EVENT, event);
		intent.putExtra(TAG_PAGE, page);
		intent.putExtra(TAG_TIME, "" + System.currentTimeMillis() / 1000l);
		intent.putExtra(TAG_REMARK, remark);

		context.startService(intent);
	}

	public static void PushOnlineClickCount(Context context, Class<? extends Service> cls, String res, String event, String page)
	{
		// A null remark makes a failed click fall back to the plain offline count in
		// onStartCommand.
		PushOnlineClickCount(context, cls, res, event, page, null);
	}

	public static void PushOnlineDeadCount(Context context, Class<? extends Service> cls, int w, int h, String page)
	{
		Intent intent = new Intent(context, cls);
		intent.putExtra(TAG_TYPE, 5);
		intent.putExtra(TAG_W, w);
		intent.putExtra(TAG_H, h);
		intent.putExtra(TAG_PAGE, page);
		intent.putExtra(TAG_TIME, "" + System.currentTimeMillis() / 1000l);

		context.startService(intent);
	}


	/**************************************代理 IStat 接口*****************************************************/
	protected abstract IStat GetIStat(Context context);


	/**************************************GetLocation 接口*****************************************************/
	private Location mLocation;
	/**
	 * Created on first use and reused, so the callback and the type 4 and type 5 cases all read
	 * coordinates from the same object.
	 */
	private synchronized Location GetLocationInstance(Context context)
	{
		if(mLocation == null)
		{
			mLocation = new Location(context);
		}
		return mLocation;
	}
	/**
	 * Stops locating but keeps the cached object, so later save and dead events still use it.
	 */
	private synchronized void StopLocation()
	{
		if(mLocation != null)
		{
			mLocation.stopLocation();
		}
	}


	//定位
	private Location.LocateCompleteCallback mLocateCompleteCallback = new Location.LocateCompleteCallback()
	{
		@Override
		public void result(boolean b)
		{
			// Only a successful result detaches the callback, sends the position and stops
			// locating; a failed result does nothing here.
			if(b)
			{
				try
				{
					Location location = GetLocationInstance(AbsStatService.this);
					// Detaching first means later results from this locate run are not delivered
					// to this callback again.
					location.setLocateCompleteCallback(null);

					SendGps();

					StopLocation();
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	private void SendGps()
	{
		try
		{
			// The timestamp is taken on the calling thread, so the report carries the moment of
			// the callback rather than the moment the upload runs.
			long time = System.currentTimeMillis();
			Location location = GetLocationInstance(AbsStatService.this);
			final double lat = location.getLatitude();
			final double lng = location.getLongitude();

			final IStat iStat = GetIStat(AbsStatService.this);
			final String userId = iStat.GetStatUserId(AbsStatService.this);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The token fetch and the upload both run on the worker thread, and any
						// failure there is only printed.
						UploadToken token = iStat.GetStatNearToken(AbsStatService.this);
						StatUtils.SendGPS(AbsStatService.this, userId, token, lat, lng, "" + time / 1000, iStat);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**************************************统计计数*****************************************************/

	private CountCoreV4 mCount;
	/**
	 * One counter per service instance, created lazily and shared by every command and worker
	 * thread; synchronized so concurrent callers get the same object.
	 */
	private synchronized CountCoreV4 GetCountInstance(Context context)
	{
		if(mCount == null)
		{
			mCount = new CountCoreV4(context);
		}
		return mCount;
	}

}

/*
 * Runs repeating callbacks by id. setTimer builds a Timer whose TimerTaskEx posts each tick to a
 * Handler, so listeners run on the thread that called setTimer, which needs a Looper. Timers are
 * kept in a static list that is not synchronized; killTimer cancels and unlinks one timer.
 */
package my.CalneVex;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;

public class TimerFactory
{
	private static ArrayList<TimerInfo> mTimers = new ArrayList<TimerInfo>();
	private static int mIdCount = 1;

	public interface OnTimerListener { public void OnTimer(); }

	public static int setTimer(TimerFactory.OnTimerListener listener, int ms) {
		// Invalid input returns -1, which killTimer ignores because it only acts on ids of zero or
		// more.
		if (listener == null || ms <= 0)
			return -1;

		TimerInfo timerInfo = new TimerInfo();
		timerInfo.listener = listener;
		timerInfo.interval = ms;
		timerInfo.id = mIdCount;
		timerInfo.handler = new Handler();
		timerInfo.timer = new Timer();

		TimerTaskEx timerTask = new TimerTaskEx();
		timerInfo.timerTask = timerTask;
		timerTask.handler = timerInfo.handler;
		timerTask.listener = timerInfo.listener;
		// First tick comes after one interval, then ticks repeat at the same interval.
		timerInfo.timer.schedule(timerTask, ms, ms);

		// Ids wrap to 0 after Integer.MAX_VALUE - 1.
		mIdCount = (mIdCount + 1) % Integer.MAX_VALUE;
		mTimers.add(timerInfo);
		return timerInfo.id;
	}

	public static void killTimer(int id) {
		if (id >= 0) {
			int len = mTimers.size();
			for (int i = 0; i < len; i += 1)
			{
				TimerInfo info = mTimers.get(i);
				if (info.id == id)
				{
					if (info.timer != null)
					{
						info.timer.cancel();
						info.timerTask.cancel();
						// Nulling the task's listener drops ticks already posted to the handler,
						// because the posted runnable checks listener first.
						info.timerTask.listener = null;
						info.timerTask.handler = null;
						info.timer = null;
						info.listener = null;
						info.id = -1;
					}
					mTimers.remove(i);
					break;
				}
			}
		}
	}
}

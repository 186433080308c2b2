package my.CalneVex;

import android.os.Handler;

import java.util.Timer;

/**
 * Bookkeeping for one timer, found by id in TimerFactory's list.
 */
class TimerInfo {
	public  TimerFactory.OnTimerListener listener = null;
	public int       interval = 0;
	public int       id = 0;
	public Timer     timer = null;
	public Handler   handler = null;
	public TimerTaskEx timerTask = null;
}

package my.CalneVex;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and forwards each tick to the handler's thread. Copying handler to a
 * local protects against it being cleared concurrently between check and post.
 */
class TimerTaskEx extends TimerTask {
	public Handler handler = null;
	public TimerFactory.OnTimerListener listener = null;

	@Override
	public void run() {
		Handler h = handler;
		if (h != null) {
			h.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.OnTimer();
				}
			});
		}
	}
};

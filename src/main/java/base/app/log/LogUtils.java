package base.app.log;

import android.util.Log;

/** Tagged debug and warning lines to the system log. */
public class LogUtils {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}

/*
 * Drives RatingDialog with synthetic touch events and checks its side effects: which activity it
 * starts, whether it dismisses, and which analytics events it logs. setUp initialises AppHolder
 * and ShareData before constructing the dialog, shows it and idles the main looper. It then
 * collects every TextView in depth-first order so tests can pick buttons by index. Analytics
 * events are detected by scanning log lines under the SensorsDataAPI tag.
 */
package cn.garmevio.scorelibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.framework.AppHolder;
import com.elnenor.home.dialog.RatingDialog;
import com.elnenor.mancamera2017.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/**
 * The score prompt: its five-star choice opens the app's page in the market and records the
 * choice; a choice counts only when the finger lifts inside the button it went down on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScorePromptTest {
    private Application app;
    private Activity activity;
    private RatingDialog dialog;
    private final ArrayList<TextView> texts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().onCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareData.InitData(activity);
        dialog = new RatingDialog(activity);
        dialog.show();
        // Idling the main looper lets the show and layout pass complete, so button widths are
        // nonzero before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        collect(dialog.getWindow().getDecorView());
    }

    /**
     * Pre-order walk: a view is added before its children, so texts follows layout order. Indexes
     * 1 and 3 used below depend on this order.
     */
    private void collect(View v) {
        if (v instanceof TextView) texts.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Sends one event with equal down and event times and no meta state, then recycles it.
     * Coordinates are relative to the view, so (2, 2) lands just inside its top-left corner.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Matches log lines that start with "track ", the event's string resource and a trailing
     * space. The trailing space stops an event name that is a prefix of another from matching.
     */
    private boolean tracked(int event) {
        String name = "track " + app.getString(event) + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) {
            if (item.msg.startsWith(name)) return true;
        }
        return false;
    }

    @Test
    public void fiveStarsOpensTheAppsPageInTheMarket() {
        // title, refuse, feedback, five stars
        TextView rate = texts.get(3);
        // A zero width would mean layout never ran, and the touch at (2, 2) would fall outside the
        // button.
        assertTrue(rate.getWidth() > 0);
        touch(rate, MotionEvent.ACTION_DOWN, 2, 2);
        touch(rate, MotionEvent.ACTION_UP, 2, 2);

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(tracked(R.string.RatingDialog_Rating));
    }

    @Test
    public void aLiftOutsideChoosesNothingAndRefusingLeavesNowhere() {
        TextView rate = texts.get(3);
        touch(rate, MotionEvent.ACTION_DOWN, 2, 2);
        // Lifting at width + 10 puts the up event 10 px past the right edge, so the choice must
        // not count.
        touch(rate, MotionEvent.ACTION_UP, rate.getWidth() + 10, 2);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(tracked(R.string.RatingDialog_Rating));

        TextView refuse = texts.get(1);
        touch(refuse, MotionEvent.ACTION_DOWN, 2, 2);
        touch(refuse, MotionEvent.ACTION_UP, 2, 2);
        assertFalse(dialog.isShowing());
        // Refusing dismisses the dialog without starting any activity, yet still logs the refuse
        // event.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(tracked(R.string.RatingDialog_Refuse));
    }
}

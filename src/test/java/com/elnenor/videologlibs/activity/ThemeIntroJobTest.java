/*
 * Opens ThemeIntroActivity with a ThemeFilterRes extra, as the camera would, with LocalBackend
 * started once for the class. The test waits for and taps the download label, then the use label,
 * and reads the activity's result. await and tap advance Robolectric's main looper by hand, while
 * the app's own threads run in real time during the sleeps.
 */
package com.elnenor.videologlibs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.videologlibs.resource.ThemeFilterRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.Supplier;

import local.backend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recommended theme tapped in the vlog camera opens its intro: the server's article fills it in,
 * "download" fetches the theme's filters and "use" hands the theme back to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeIntroJobTest {
    @BeforeClass
    public static void backend() {
        // Started once, before any activity is built, so the article and filter requests have a
        // server to reach.
        LocalBackend.start();
    }

    /** Time passes until the view is there (at most 30 s of waiting for the app's threads: a loaded machine is slow). */
    private static View await(Supplier<View> view) throws InterruptedException {
        // At most 3000 rounds of a 10 ms sleep plus 20 ms of looper time, so the real waiting
        // stops after about 30 s.
        for (int i = 0; i < 3000 && view.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("timed out", view.get());
        return view.get();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 100 ms between down and up, then 500 ms of idle time, so the click and any work it posts
        // run before tap returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View findText(View root, String text) {
        // A label that exists but is not shown does not count as found.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void theIntroDownloadsTheThemeAndHandsItToTheCamera() throws Exception {
        // what the camera's recommended theme cell hands on (VLogCameraActivity.onThemeClick)
        ThemeFilterRes theme = new ThemeFilterRes();
        // The id set here is the one expected back as art_id in the result.
        theme.setId(6101);
        theme.setName("Street");
        theme.setThemeType("video_filter");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeIntroActivity.class).putExtra("theme_res", theme);
        ThemeIntroActivity intro = Robolectric.buildActivity(ThemeIntroActivity.class, intent).setup().get();
        View root = intro.getWindow().getDecorView();

        View download = await(() -> findText(root, "立即下载"));
        // The tap goes to the label's parent, not to the label itself.
        tap((View) download.getParent());
        // The use label appears only after the download, so await also covers the download time.
        View use = await(() -> findText(root, "立即使用"));
        tap((View) use.getParent());

        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        // The result carries a HashMap under extra_data, not separate extras.
        HashMap<?, ?> result = (HashMap<?, ?>) shadowOf(intro).getResultIntent().getSerializableExtra("extra_data");
        assertEquals(6101, result.get("art_id"));
    }
}

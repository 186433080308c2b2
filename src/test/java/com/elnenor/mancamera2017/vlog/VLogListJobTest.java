package com.elnenor.mancamera2017.vlog;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.videologlibs.vlog.view.VLogListMainLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import local.backend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's vlog button opens the vlog list: it shows the server's vlogs, and "take video" opens the vlog camera. */
@RunWith(RobolectricTestRunner.class)
public class VLogListJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A finger down and up (the list's buttons act on release, after their press animation). */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lays the window out on a 720 x 1280 screen, as a frame does. */
    static void layout(android.app.Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theListShowsTheServersVlogsAndTakeVideoOpensTheVlogCamera() throws Exception {
        AppVLogListActivity list = Robolectric.buildActivity(AppVLogListActivity.class, new Intent()).setup().get();
        VLogListMainLayout layout = (VLogListMainLayout) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> layout.adapter.getItemCount() > 0);
        // the seed's two vlogs, in their order, on the first page of ten
        assertEquals(2, layout.adapter.getItemCount());
        assertEquals(View.VISIBLE, layout.recyclerView.getVisibility());

        tap(findTakeVideo(layout));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VLogCameraActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The bottom bar's first button (VLogIcon "to video"). */
    private static View findTakeVideo(View root) {
        if (root instanceof com.elnenor.videologlibs.vlog.view.VLogIcon) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findTakeVideo(((ViewGroup) root).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}

package com.elnenor.mancamera2017.vlog;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.media.PhoneVideos;
import com.elnenor.videologlibs.vlog.adapter.VLogListAdapter;
import com.elnenor.videologlibs.vlog.bean.VLogItemBean;
import com.elnenor.videologlibs.vlog.view.VLogListMainLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import local.backend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's vlog button opens the vlog list: it shows the server's vlogs, and "take video" opens the vlog camera. */
@RunWith(RobolectricTestRunner.class)
public class VLogListJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** Runs the main looper until the condition holds; at most 30 s, as a loaded machine is slow. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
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

        tap(first(layout, com.elnenor.videologlibs.vlog.view.VLogIcon.class));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VLogCameraActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The first vlog plays the video that the server serves, with no error toast; a vlog whose video
     * the server doesn't have, tapped, shows the list's network error toast.
     */
    @Test
    @Config(shadows = PhoneVideos.Player.class)
    public void theFirstVlogPlaysTheServedVideoAndAMissingOneShowsTheError() throws Exception {
        AppVLogListActivity list = Robolectric.buildActivity(AppVLogListActivity.class, new Intent()).setup().get();
        VLogListMainLayout layout = (VLogListMainLayout) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> layout.adapter.getItemCount() > 0);
        layout(list);
        VLogListAdapter.Item first = first(layout, VLogListAdapter.Item.class);
        waitFor(() -> first.player.isPlaying());
        assertNull(ShadowToast.getTextOfLatestToast());

        first.player.release();
        VLogItemBean gone = new VLogItemBean();
        gone.setVideoUrl(LocalBackend.file("up/vlog_gone.mp4"));
        gone.setVideoScale("9:16");
        first.bindItem(gone);
        first.control.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，视频播放失败", ShadowToast.getTextOfLatestToast());
        assertTrue(first.player.isError());
    }

    /** The first view of a type, in the order the screen lays them out (e.g. the bottom bar's VLogIcon "to video"). */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}

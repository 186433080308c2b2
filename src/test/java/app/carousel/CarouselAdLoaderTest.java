/*
 * Tests the carousel ad loader from both ends. The first two tests feed buildResult raw server
 * answers as bytes, built with the ad helper, to check time-window filtering and the handling of
 * refused, non-JSON and null answers. The last test starts the home activity under Robolectric and
 * waits until the loader reached through getInstance(app) holds two ads. It then swipes the banner
 * pager and taps it to check that a web page opens.
 */
package app.carousel;

import android.content.Context;

import com.elnenor.admasterlibs.data.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The carousel ads that the start asks for (CamHomme -> CarouselAdLoader.refresh) and the home banners show;
 * the phone's WebView (PhoneWebView) loads the page that an ad links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.elnenor.album.PhoneWebView.class)
public class CarouselAdLoaderTest {

    /**
     * Returns one carousel ad as a JSON object with the given begin_time and end_time in seconds.
     * Its click and image links sit on the loopback host and are named after the id, so every ad
     * can be told apart by its id.
     */
    static String ad(String id, long begin, long end) {
        return "{\"id\":\"" + id + "\",\"pos\":\"carousel\",\"type\":\"boot\",\"begin_time\":" + begin + ",\"end_time\":" + end
                + ",\"click\":\"http://127.0.0.1/" + id + "\",\"data\":{\"adm\":[\"http://127.0.0.1/" + id + ".jpg\"],\"show_time\":3}}";
    }

    @Test
    public void answerKeepsTheAdsInsideTheirTimeWindow() {
        Context context = RuntimeEnvironment.getApplication();
        // Seconds since the epoch, the same unit as the times passed to ad.
        long now = System.currentTimeMillis() / 1000;
        // A successful answer with three ads: one whose window holds now, one that ended an hour
        // ago and one that starts in an hour.
        String answer = "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"ad_monitor\":[\"http://127.0.0.1/m\"],\"ads\":["
                + ad("on", now - 60, now + 3600) + "," + ad("over", now - 7200, now - 3600) + "," + ad("later", now + 3600, now + 7200) + "]}}}";

        ArrayList<AdResponse> result = new CarouselAdLoader(context).buildResult(context, null, answer.getBytes(StandardCharsets.UTF_8));

        // Only the ad whose window contains now survives, inside a single response that also
        // carries the first monitor link.
        assertEquals(1, result.size());
        assertEquals(1, result.get(0).ads.size());
        assertEquals("on", result.get(0).ads.get(0).mAdId);
        assertEquals("http://127.0.0.1/m", result.get(0).monitorUrls[0]);
    }

    @Test
    public void refusedOrUnreadableAnswersGiveNoAds() {
        Context context = RuntimeEnvironment.getApplication();
        CarouselAdLoader loader = new CarouselAdLoader(context);

        // A non-200 code still yields one response, but with no ads; a body that is not JSON, or a
        // null body, yields an empty list.
        ArrayList<AdResponse> refused = loader.buildResult(context, null, "{\"code\":500}".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).ads.isEmpty());
        assertTrue(loader.buildResult(context, null, "<html>".getBytes(StandardCharsets.UTF_8)).isEmpty());
        assertTrue(loader.buildResult(context, null, null).isEmpty());
    }

    /**
     * Depth-first search of a view tree: returns the first view, the root included, that is an
     * instance of cls, or null if there is none.
     */
    private static <T> T find(android.view.View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The pinned ad after the first links an in-app web page of the server: a swipe to it and a tap open it. */
    @Test
    public void theHomesCarouselOpensTheWebPageItsAdLinks() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the app's package requests, before the activity is built.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        com.elnenor.setting.SettingCache.putString(app, "app_first_install_open", "false");
        com.elnenor.setting.SettingCache.save(app);
        com.elnenor.framework.AppHolder.getInstance().SaveVerCode();
        android.app.Activity home = org.robolectric.Robolectric.buildActivity(com.elnenor.mancamera2017.CamHomme.class).setup().get();
        // the ads and their pictures come in the background while the boot page shows
        for (int i = 0; i < 500 && CarouselAdLoader.getInstance(app).getCarouselAds().size() < 2; i++) {
            // Each round runs pending main-thread tasks and gives background loading 10 ms. The
            // loop ends once two ads are held or after 500 rounds, about five seconds of sleep.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Moves the main looper's clock 3100 ms ahead, running every task that falls due in that
        // time.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
        androidx.viewpager.widget.ViewPager pager = find(com.elnenor.framework.PageNavigator.getCurrentPage(home), androidx.viewpager.widget.ViewPager.class);
        // Jumps straight to the next page, with no smooth scroll, onto the ad after the one shown
        // first.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A down and an up at the pager's centre, 50 ms apart, form a tap; both events use t as
        // their down time, as MotionEvent.obtain expects.
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, pager.getWidth() / 2f, pager.getHeight() / 2f, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, pager.getWidth() / 2f, pager.getHeight() / 2f, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);

        android.view.View page = com.elnenor.framework.PageNavigator.getCurrentPage(home);
        assertTrue(String.valueOf(page), page instanceof com.elnenor.album.CommonWebViewPage);
        String url = shadowOf(find(page, android.webkit.WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/files/media/light_tips.html"));
    }
}

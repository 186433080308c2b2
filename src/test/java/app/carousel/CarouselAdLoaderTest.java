package app.carousel;

import android.content.Context;

import com.elnenor.admasterlibs.data.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The carousel ads that the start asks for (CamHomme -> CarouselAdLoader.refresh) and the home banners show. */
@RunWith(RobolectricTestRunner.class)
public class CarouselAdLoaderTest {

    static String ad(String id, long begin, long end) {
        return "{\"id\":\"" + id + "\",\"pos\":\"carousel\",\"type\":\"boot\",\"begin_time\":" + begin + ",\"end_time\":" + end
                + ",\"click\":\"http://127.0.0.1/" + id + "\",\"data\":{\"adm\":[\"http://127.0.0.1/" + id + ".jpg\"],\"show_time\":3}}";
    }

    @Test
    public void answerKeepsTheAdsInsideTheirTimeWindow() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        String answer = "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"ad_monitor\":[\"http://127.0.0.1/m\"],\"ads\":["
                + ad("on", now - 60, now + 3600) + "," + ad("over", now - 7200, now - 3600) + "," + ad("later", now + 3600, now + 7200) + "]}}}";

        ArrayList<AdResponse> result = new CarouselAdLoader(context).buildResult(context, null, answer.getBytes(StandardCharsets.UTF_8));

        assertEquals(1, result.size());
        assertEquals(1, result.get(0).ads.size());
        assertEquals("on", result.get(0).ads.get(0).mAdId);
        assertEquals("http://127.0.0.1/m", result.get(0).monitorUrls[0]);
    }

    @Test
    public void refusedOrUnreadableAnswersGiveNoAds() {
        Context context = RuntimeEnvironment.getApplication();
        CarouselAdLoader loader = new CarouselAdLoader(context);

        ArrayList<AdResponse> refused = loader.buildResult(context, null, "{\"code\":500}".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).ads.isEmpty());
        assertTrue(loader.buildResult(context, null, "<html>".getBytes(StandardCharsets.UTF_8)).isEmpty());
        assertTrue(loader.buildResult(context, null, null).isEmpty());
    }
}

/*
 * Tests the activity cache in StrategyCacheHelper against Robolectric's application context. Each
 * test first clears the cache so that only its own rows count, saves topics built by the topic
 * helper and reads them back by id and as a whole list. The first test checks that saving an
 * existing id updates the row instead of adding one, and that clearing empties the cache. The
 * second checks that the avatar link survives the round trip.
 */
package app.db.activity;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The activity list's cache (the ActivitySet table) that the list page shows when offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivitySetCacheTest {

    /**
     * Builds a topic whose cover link is derived from its id, so a row read back can be matched
     * against that id.
     */
    private static ActivitySetInfoBeen topic(String id, String title, long likes) {
        ActivitySetInfoBeen been = new ActivitySetInfoBeen();
        been.setTopic_id(id);
        been.setTitle(title);
        been.setCover_img_url("http://127.0.0.1/" + id + ".jpg");
        been.setLike_num(likes);
        been.setStatus_code(1);
        been.setStatus_text("On");
        return been;
    }

    @Test
    public void savingATopicAgainUpdatesItsRowAndClearEmptiesTheList() {
        Context context = RuntimeEnvironment.getApplication();
        StrategyCacheHelper.clearActivities(context);
        StrategyCacheHelper.saveActivities(context, Arrays.asList(topic("12", "Portrait week", 5), topic("13", "Street", 1)));
        // Same id 12, now with 6 likes instead of 5: the count below stays 2, so the row was
        // updated in place.
        StrategyCacheHelper.saveActivity(context, topic("12", "Portrait week", 6));

        assertEquals(2, StrategyCacheHelper.getActivities(context).size());
        ActivitySetInfoBeen cached = StrategyCacheHelper.getActivity(context, "12");
        assertEquals("Portrait week", cached.getTitle());
        assertEquals(6, cached.getLike_num());
        assertEquals("http://127.0.0.1/12.jpg", cached.getCover_img_url());
        // An id that was never saved gives null, not an empty topic.
        assertNull(StrategyCacheHelper.getActivity(context, "99"));

        StrategyCacheHelper.clearActivities(context);
        assertEquals(0, StrategyCacheHelper.getActivities(context).size());
    }

    @Test
    public void aCachedTopicKeepsItsAuthorsAvatar() {
        Context context = RuntimeEnvironment.getApplication();
        // Cleared first so that get(0) below is this topic and nothing left from another test.
        StrategyCacheHelper.clearActivities(context);
        ActivitySetInfoBeen been = topic("14", "Night walk", 2);
        been.setAvatar("http://127.0.0.1/avatar/7.jpg");
        StrategyCacheHelper.saveActivities(context, Arrays.asList(been));

        assertEquals("http://127.0.0.1/avatar/7.jpg", StrategyCacheHelper.getActivity(context, "14").getAvatar());
        assertEquals("http://127.0.0.1/avatar/7.jpg", StrategyCacheHelper.getActivities(context).get(0).getAvatar());
    }
}

/*
 * Checks the vlog list route twice. The first test pages through it with raw PocoProtocol.Get
 * calls, one item per page. The second checks that VLogPageLoader asks again for a page whose
 * first answer was an error. That test swaps the route for a handler that answers 500 and restores
 * the regular one through VlogApi.register, once inside the handler and again in finally, so later
 * requests see the normal route.
 */
package local.backend;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.garmevio.protocol.PocoProtocol;

import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.request.ThemeListTest;
import com.elnenor.videologlibs.vlog.bean.VLogItemBean;
import com.elnenor.videologlibs.vlog.bean.VLogPageLoader;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The vlog list pages through the vlogs the server holds, read as VLogPageLoader reads a page (its folder is not in the build yet). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VlogJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static JSONArray page(int page) throws Exception {
        // page and page_size are sent as strings; a page_size of 1 puts exactly one vlog on each
        // page.
        byte[] body = PocoProtocol.Get("http://open.api.example/biz/prod/api/public/index.php?r=Vlog/List", "1.0", "camhomme_android", false, "imei",
                new JSONObject().put("page", String.valueOf(page)).put("page_size", "1"), null);
        JSONObject root = new JSONObject(new String(body, "UTF-8"));
        // The envelope code is checked before the body is descended into data.ret_data.list.
        assertEquals(200, root.getInt("code"));
        return root.getJSONObject("data").getJSONObject("ret_data").getJSONArray("list");
    }

    @Test
    public void listPagesThroughTheVlogs() throws Exception {
        // With one item a page, pages 1 and 2 give 8001 and 8002 and page 3 is empty, so the list
        // holds exactly two vlogs.
        assertEquals("8001", page(1).getJSONObject(0).getString("id"));
        assertEquals("8002", page(2).getJSONObject(0).getString("id"));
        assertEquals(0, page(3).length());
    }

    /** A page whose answer was an error once is asked for again, not served from the loader's cache. */
    @Test
    public void aPageTheServerFailedOnceIsFetchedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The global config and its resource config are set before the loader is created.
        VlogGlobalConfig.init(context, context.getFilesDir().getAbsolutePath() + "/vlog");
        VlogGlobalConfig.setResourceConfig(new ThemeListTest.TestConfig(context));
        // one busy answer, then the list as before
        LocalBackend.route("Vlog/List", q -> {
            // Restoring the regular handler first means only this one request gets the busy
            // answer; the next goes to the normal list.
            VlogApi.register();
            return LocalBackend.envelope(500, "busy", null);
        });
        try {
            // Capacity 2 holds the one answer of each of the two loadPage calls.
            BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
            VLogPageLoader.PageCallback callback = new VLogPageLoader.PageCallback() {
                @Override
                public void onPageLoaded(String json, ArrayList<VLogItemBean> items) {
                    answers.add(json);
                }

                @Override
                public void onError() {
                    answers.add("error");
                }
            };
            VLogPageLoader loader = new VLogPageLoader();
            loader.loadPage(9, callback);
            // The loader must hand the error body to onPageLoaded; an onError answer would add
            // "error", which does not parse as JSON and would fail here, as would a null from a
            // timed-out poll.
            assertEquals(500, new JSONObject(answers.poll(30, TimeUnit.SECONDS)).getInt("code"));
            // The same page is asked for again, and a 200 here shows the backend answered rather
            // than a cache.
            loader.loadPage(9, callback);
            assertEquals(200, new JSONObject(answers.poll(30, TimeUnit.SECONDS)).getInt("code"));
            loader.shutdown();
        } finally {
            // Restores the regular route even when an assertion failed before the handler ever
            // ran.
            VlogApi.register();
        }
    }
}

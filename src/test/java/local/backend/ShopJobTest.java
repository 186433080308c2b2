/*
 * Drives the shop's request path end to end against the local backend: it configures the
 * material-center client, asks for a theme list, asks for the details of the first listed theme,
 * then downloads the filter zip those details point to and opens it as an archive. The get helper
 * turns the callback-style ApiReq into a blocking call. It parks whichever callback fires in a
 * one-slot array and pumps the main looper until that slot fills. recordPaidOrder and countAnswers
 * change or observe the shared backend state; this file's test calls neither.
 */
package local.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.garmevio.materialcenter.api.ApiReq;
import cn.garmevio.materialcenter.api.MaterialCenterApiConfiguration;
import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.ResourceDownloader;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

/** The resource shop lists a theme, gives its details, and its filter downloads, through the material center's own request classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShopJobTest {
    /** The "data" of a shop answer, as the shop's entities read it (their folder is not in the build yet). */
    public static class Listing extends BaseRespInfo {
        /**
         * Each element stays a raw JsonObject, so the test reads fields such as art_id by name
         * rather than through a typed entity.
         */
        java.util.List<JsonObject> list;
    }

    @BeforeClass
    public static void backend() {
        // Runs once for the class, before any test, so the backend is up before the first request.
        LocalBackend.start();
    }

    /** Records what a phone (its unique code) paid for, as the billing side does once a payment is confirmed. */
    public static void recordPaidOrder(String uniqueCode, String articleId, String goodsId) {
        // The order code is "LB" followed by the next store id, and order_id is that code without
        // its two-letter prefix; for example, id 7 gives code "LB7" and order_id "7".
        String code = "LB" + Store.nextId();
        // Holding Store.LOCK keeps this add from interleaving with other code that takes the same
        // lock around the shared orders list.
        synchronized (Store.LOCK) {
            Store.list("orders").add(LocalBackend.obj("order_id", code.substring(2), "order_code", code, "unique_code", uniqueCode,
                    "goods_id", goodsId, "article_id", articleId, "pay_status", ShopApi.PAID));
        }
    }

    /** Counts the backend's answers on that route from now on; the route's own handler still answers. */
    @SuppressWarnings("unchecked")
    public static AtomicInteger countAnswers(String key) throws Exception {
        // ROUTES is private, so reflection reads it to capture the handler in place before route
        // replaces it.
        Field routes = LocalBackend.class.getDeclaredField("ROUTES");
        routes.setAccessible(true);
        // The key is lower-cased with Locale.ROOT before the lookup; a route with no handler
        // yields null here, and each wrapped call would then fail.
        LocalBackend.Handler handler = ((Map<String, LocalBackend.Handler>) routes.get(null)).get(key.toLowerCase(Locale.ROOT));
        AtomicInteger answers = new AtomicInteger();
        // Re-registers under the same key with a wrapper that delegates to the captured handler,
        // so the answers themselves are unchanged.
        LocalBackend.route(key, q -> {
            try {
                return handler.handle(q);
            } finally {
                // Counting in finally also counts requests whose handler threw.
                answers.incrementAndGet();
            }
        });
        return answers;
    }

    private static <T extends BaseRespInfo> T get(String path, HashMap<String, Object> params, Class<T> type) throws InterruptedException {
        // Each callback stores a different kind of value (the info, a Throwable, an Integer code
        // or a string), so the assertion below can tell success from each failure path.
        final Object[] out = new Object[1];
        ApiReq.get(RuntimeEnvironment.getApplication(), path, params, new ReqListener<T>() {
            public void onPreRequest() { }
            public void onSuccess(T info) { out[0] = info; }
            public void onFailure(retrofit2.Call call, Throwable t) { out[0] = t; }
            public void onException(int code, String msg) { out[0] = code; }
            public void networkInvalid() { out[0] = "offline"; }
            public void onExpire() { out[0] = "expired"; }
        }, type);
        // Up to 3000 rounds of 10 ms, about 30 s; idling the main looper runs the callbacks posted
        // there.
        for (int i = 0; i < 3000 && out[0] == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Passes only when the slot holds the requested type, and otherwise prints whatever
        // failure value arrived.
        assertTrue("no list from the shop: " + out[0], type.isInstance(out[0]));
        return type.cast(out[0]);
    }

    @Test
    public void listedThemeDownloads() throws Exception {
        // The client configuration is built before the first ApiReq.get.
        new MaterialCenterApiConfiguration.Builder().setDebug(false).setAppName4ComeFrom("camhomme_android")
                .setAppVer4ComeFrom("1.0").setPrjName4ComeFrom("camhomme").build();
        HashMap<String, Object> list = new HashMap<>();
        list.put("page_type", 1);
        list.put("page", 1);
        list.put("page_size", 10);
        // The first page of ten themes is expected to hold exactly two.
        Listing themes = get("Template/GetTemplateList", list, Listing.class);
        assertEquals(2, themes.list.size());
        String artId = themes.list.get(0).get("art_id").getAsString();

        HashMap<String, Object> detail = new HashMap<>();
        detail.put("art_id", artId);
        Listing details = get("Article/GetArticleInfo", detail, Listing.class);
        // Follows content, then the first filter entry, then its download_url, inside the first
        // detail item.
        String zipUrl = details.list.get(0).getAsJsonObject("content").getAsJsonArray("filter").get(0).getAsJsonObject().get("download_url").getAsString();

        File dst = new File(RuntimeEnvironment.getApplication().getCacheDir(), "theme.zip");
        assertTrue(new ResourceDownloader(RuntimeEnvironment.getApplication(), zipUrl, null).Download(dst.getPath(), null));
        // ZipFile throws if the download is not a readable archive, and try-with-resources closes
        // it afterwards.
        try (ZipFile zip = new ZipFile(dst)) {
            assertNotNull(zip.getEntry("2101/filter.json"));
        }
    }
}

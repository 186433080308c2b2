/*
 * Tests the resource client against a JDK HttpServer on a free loopback port. Each fetch queues
 * one reply body. The handler records the request's raw query and answers 200 with the next reply,
 * so only the JSON envelope varies between cases. Responses go through RetrofitManager,
 * ResourceApi and the app's GsonConverterFactory. ThemeTemplateApi.fromThemeBeanList then turns
 * them into ThemeFilterRes. The last test skips the network and loads the bundled theme and
 * backgrounds through the singleton managers, clearing them before and after. TestConfig is public
 * so other tests can install the same resource settings.
 */
package com.elnenor.videologlibs.resource.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.DefaultConfig;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.BackgroundRes;
import com.elnenor.videologlibs.resource.BackgroundResCache;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.ThemeFilterManager;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.converter.GsonConverterFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Themes: the theme list the resource server sends, read through the app's own API and converter,
 * becomes themes with their filters, and the server's error envelopes become codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThemeListTest {
    /**
     * The server answers only this path. The API method is expected to request it and to send its
     * route as the query parameter r.
     */
    private static final String PATH = "/app_source/biz/prod/api/public/index.php";

    private Context context;
    private HttpServer server;
    /**
     * Replies are served first in, first out, one for each fetch.
     */
    private final ArrayDeque<String> replies = new ArrayDeque<>();
    /**
     * These are raw queries, still percent-encoded, in request order; that is why the route's "/"
     * is checked as %2F.
     */
    private final List<String> queries = new ArrayList<>();
    private TestConfig config;

    /** The filter page as the app registers it (type "filter", value 2). */
    enum Page implements ConfigKey.Page.PageType {
        FILTER;

        @Override public String getType() { return "filter"; }
        @Override public int getValue() { return 2; }
    }

    /** The app's resource settings, as the start registers them. */
    public static class TestConfig extends DefaultConfig {
        public TestConfig(Context context) {
            super(context, "vlogtest");
        }

        @Override public String getAppName() { return "camhomme"; }
        @Override public String getProjectName() { return "camhomme"; }
        @Override public String getAppVersionName() { return "1.0"; }
        @Override public boolean isDebug() { return false; }
        @Override public String getIMEI() { return "0"; }
        @Override public String getUniqueCode() { return "u1"; }

        /** The bundled lists, where the start points them. */
        @Override
        public HashMap<String, Pair<String, String>> getResourceLocalData() {
            // Maps each resource type to its list JSON and its asset folder; the last test reads
            // the filter and background entries.
            HashMap<String, Pair<String, String>> map = new HashMap<>();
            map.put("filter", new Pair<>("file:///android_asset/vlog/filter/filter.json", "file:///android_asset/vlog/filter"));
            map.put("background", new Pair<>("file:///android_asset/vlog/background/background.json", "file:///android_asset/vlog/background"));
            return map;
        }

        @Override
        public HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() {
            HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> map = new HashMap<>();
            // The filter page is registered with the Local, Recommend and Download groups.
            map.put(Page.FILTER,
                    EnumSet.of(ConfigKey.Page.Group.Local, ConfigKey.Page.Group.Recommend, ConfigKey.Page.Group.Download));
            return map;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        config = new TestConfig(context);
        // Same order as in ThemePageOfflineTest: init first, then the resource config.
        VlogGlobalConfig.init(context, context.getFilesDir().getAbsolutePath() + "/vlog");
        VlogGlobalConfig.setResourceConfig(config);
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            // The query is recorded before the reply is written, so it is kept even if writing the
            // reply fails.
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] body = replies.poll().getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which is not the string length once the body
            // holds multi-byte characters.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Queues the reply, then builds a client on the server's real port. execute() runs on the test
     * thread, so the converted envelope is ready when this returns.
     */
    private ResourceResponse<ListBean<ThemeBeanNetwork>> fetch(String reply) throws Exception {
        replies.add(reply);
        BaseRequest.ResourceApi api = RetrofitManager.getInstance().create(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/", BaseRequest.ResourceApi.class,
                GsonConverterFactory.create());
        // The page value 2, the Recommend and Download groups and the array {1, 5} are passed as
        // they stand into the request parameters.
        return api.getThemeListProdAlt("Template/GetTemplateList",
                BaseRequest.buildPageParams(config, Page.FILTER.getValue(),
                        EnumSet.of(ConfigKey.Page.Group.Recommend, ConfigKey.Page.Group.Download), new int[]{1, 5}))
                .execute().body();
    }

    @Test
    public void theServersThemeListBecomesThemesWithTheirFilters() throws Exception {
        ResourceResponse<ListBean<ThemeBeanNetwork>> response = fetch("{\"code\":200,\"message\":\"ok\",\"data\":{"
                + "\"ret_code\":0,\"ret_msg\":\"success\",\"ret_data\":{\"list\":["
                + "{\"art_id\":\"901\",\"name\":\"Summer\",\"tag_color\":\"#53d3ff\",\"stat_id\":\"77\","
                + "\"content\":{\"filter\":["
                + "{\"id\":\"11\",\"title\":\"Sea\",\"thumb\":\"sea.png\",\"vignette\":true},"
                + "{\"id\":\"12\",\"title\":\"Sand\",\"thumb\":\"sand.png\"}]}}]}}}");

        assertTrue(queries.get(0).contains("r=Template%2FGetTemplateList"));
        assertTrue(BaseRequest.isSuccess(response));
        ArrayList<ThemeFilterRes> themes = ThemeTemplateApi.fromThemeBeanList(response.getData(), 4);
        assertEquals(1, themes.size());
        ThemeFilterRes theme = themes.get(0);
        // The string ids "901", "77", "11" and "12" come out as ints. stat_id becomes tjId, and
        // the filter ids keep list order.
        assertEquals(901, theme.getId());
        assertEquals("Summer", theme.getName());
        assertEquals(77, theme.getTjId());
        assertEquals("#53d3ff", theme.getTagColor());
        assertArrayEquals(new int[]{11, 12}, theme.getFilterIds());
        FilterRes sea = (FilterRes) theme.getResArr().get(0);
        assertEquals("Sea", sea.getName());
        // Sea sends vignette true. Sand sends no vignette; only its name is checked.
        assertTrue(sea.hasVignette());
        assertEquals("Sand", ((FilterRes) theme.getResArr().get(1)).getName());
    }

    @Test
    public void serverErrorsBecomeCodesWithoutData() throws Exception {
        ResourceResponse<ListBean<ThemeBeanNetwork>> refused = fetch("{\"code\":403,\"message\":\"sign error\"}");
        // When the outer code is not 200, the outer code and message are kept and there is no
        // data.
        assertEquals(403, refused.getCode());
        assertEquals("sign error", refused.getMessage());
        assertNull(refused.getData());

        ResourceResponse<ListBean<ThemeBeanNetwork>> noCode = fetch("{\"code\":200,\"data\":{\"ret_msg\":\"x\"}}");
        // With an outer 200 but no ret_code inside, the code comes out as -5.
        assertEquals(-5, noCode.getCode());

        // A failed request keeps its notice but drops whatever data came with it.
        ResourceResponse<ListBean<ThemeBeanNetwork>> failed = fetch("{\"code\":200,\"data\":{\"ret_code\":3,"
                + "\"ret_notice\":\"no such page\",\"ret_data\":{\"list\":[]}}}");
        // A nonzero ret_code becomes the code, and ret_notice becomes the message.
        assertEquals(3, failed.getCode());
        assertEquals("no such page", failed.getMessage());
        assertNull(failed.getData());
        // Given the null data, fromThemeBeanList returns an empty list.
        assertTrue(ThemeTemplateApi.fromThemeBeanList(failed.getData(), 4).isEmpty());
    }

    @Test
    public void aSuccessWhoseDataIsAPlainStringStaysASuccess() throws Exception {
        ResourceResponse<ListBean<ThemeBeanNetwork>> response = fetch("{\"code\":200,\"message\":\"ok\",\"data\":{"
                + "\"ret_code\":0,\"ret_msg\":\"success\",\"ret_data\":\"no themes yet\"}}");
        // ret_code 0 is the code, not the outer 200. A string where the list object would go
        // leaves the data null, but the code still reports success.
        assertEquals(0, response.getCode());
        assertEquals("success", response.getMessage());
        assertNull(response.getData());
    }

    @Test
    public void theBundledThemeAndBackgroundsComeFromTheAppsAssets() {
        ThemeFilterManager themes = ThemeFilterManager.getInstance();
        // The manager is a singleton, so a list cached by an earlier test is cleared before
        // loading from the bundled assets.
        themes.clearAll();
        @SuppressWarnings("unchecked")
        ArrayList<ThemeFilterRes> list = (ArrayList<ThemeFilterRes>) themes.loadNow(context, null);
        assertEquals(1, list.size());
        ThemeFilterRes basic = list.get(0);
        assertEquals("Basic", basic.getName());
        // The bundled theme's filter ids, in asset order.
        assertArrayEquals(new int[]{71628, 71629}, basic.getFilterIds());
        FilterRes fresh = (FilterRes) basic.getResArr().get(0);
        assertEquals(71628, fresh.getId());
        assertEquals("Fresh", fresh.getName());
        // The filter's colour table is unpacked next to its description, as a lookup layer.
        String table = (String) fresh.getFilterData()[0].getRes();
        assertTrue(new File(table).isFile());
        assertArrayEquals(new int[]{1, 100}, fresh.getFilterData()[0].getParams());

        @SuppressWarnings("unchecked")
        ArrayList<BackgroundRes> backgrounds = (ArrayList<BackgroundRes>) BackgroundResCache.getInstance().loadNow(context, null);
        assertEquals(2, backgrounds.size());
        // Backgrounds keep their asset URLs; here the first of the two is the 81001 image.
        assertEquals("file:///android_asset/vlog/background/bg_81001.png", backgrounds.get(0).getRes());
        // Cleared again so later tests start without this cached list.
        themes.clearAll();
    }
}

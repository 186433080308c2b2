/*
 * One Robolectric test runs the content centre against a local backend that serves the list path.
 * setUp grants network and storage permissions, builds a plain Activity as host, and points
 * ManBizConfig at the backend. It also deletes the stored contents, so every count starts from
 * zero. tearDown clears the config and stops the backend after each test. The test builds the
 * page, waits until both listed contents are stored, and checks the page number the request asked
 * for. It then clicks one entry and expects a WebView that loaded that entry's content URL.
 */
package com.elnenor.content;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnenor.album.tool.AlbumDBManager;
import com.elnenor.content.module.ContentCenterBean;
import com.elnenor.content.site.ContentCenterSite;
import com.elnenor.utils.ManBizConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import app.server.LocalBackend;
import cn.garmevio.tianutils.ShareData;

import static app.server.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The content centre (HomePageSite.toContentCenterPage -> ContentCenterSite) and a content's detail. */
@RunWith(RobolectricTestRunner.class)
public class ContentCentreJobsTest {
    /**
     * The same path keys both the canned reply and the lookup of the last request.
     */
    static final String LIST = "ContentCenter/List";

    private LocalBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareData.InitData(host, true);
        // the content centre's base, as album/PreJobUtil.initNetWorkConfig gives it, on this machine
        ManBizConfig.clearConfig();
        // The base URL is the backend's host plus the biz path, so list requests reach this
        // machine.
        ManBizConfig.init(host, backend.host() + "/camhomme/biz", "prod");
        // The table is emptied so that the wait for exactly 2 rows counts only this test's
        // contents.
        AlbumDBManager.deleteAllContent(host);
    }

    @After
    public void tearDown() {
        // The config is cleared after each test, so no later test reaches a server that has
        // already stopped.
        ManBizConfig.clearConfig();
        backend.stop();
    }

    /**
     * Depth-first search that checks v itself first, then its children in index order; returns the
     * first match, or null.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void centreListsTheContentsAndOpensOnesDetail() throws Exception {
        backend.reply(LIST, "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"max_id\":\"21\",\"list\":["
                + "{\"id\":\"21\",\"order_id\":\"2\",\"title\":\"Summer looks\",\"cover_url\":\"\",\"content_url\":\"http://127.0.0.1/c21.html\",\"share_url\":\"\",\"material\":\"\",\"tj\":\"\",\"button\":\"\"},"
                + "{\"id\":\"20\",\"order_id\":\"1\",\"title\":\"Beards\",\"cover_url\":\"\",\"content_url\":\"http://127.0.0.1/c20.html\",\"share_url\":\"\",\"material\":\"\",\"tj\":\"\",\"button\":\"\"}]}}}");
        ContentCenterPage page = (ContentCenterPage) new ContentCenterSite().MakePage(host);
        host.setContentView(page);
        page.SetData(new HashMap<>());
        // Blocks until the page has fetched the list and stored both entries, ids 21 and 20.
        waitFor(() -> AlbumDBManager.getAllContent(host).size() == 2);

        // The first list request must ask for page 1.
        assertEquals(1, backend.last(LIST).param().getInt("page"));
        List<ContentCenterBean> contents = AlbumDBManager.getAllContent(host);
        assertEquals(2, contents.size());

        // No stored order is assumed: if the database returns Beards first, summer becomes 1, and
        // that position is passed to onItemClick.
        int summer = contents.get(0).getTitle().equals("Summer looks") ? 0 : 1;
        page.onItemClick(page, summer, null);
        // The detail is opened as a WebView inside the page; its last loaded URL must be the
        // content_url of id 21.
        waitFor(() -> find(page, WebView.class) != null);
        WebView web = find(page, WebView.class);
        assertNotNull(web);
        assertEquals("http://127.0.0.1/c21.html", shadowOf(web).getLastLoadedUrl());
    }
}

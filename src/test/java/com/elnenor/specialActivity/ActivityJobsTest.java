/*
 * Exercises the activity list, a topic's page, publishing a work, reporting one and uploading its
 * picture, against a LocalBackend. The backend answers given request paths with canned bodies and
 * records each request's parameters. A test registers its replies first, then either opens a page
 * through MakePage and SetData or calls the API directly. It waits with waitFor until the
 * asynchronous result shows up in the cache, the views or a callback, and then asserts on the
 * recorded request and on what is shown. ApiConfig is static, so setUp and tearDown release it and
 * point it at this test's backend. Tests that switch com.elnenor.utils.ApiConfig reset it when
 * they finish.
 */
package com.elnenor.specialActivity;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.specialActivity.bean.ActivityImageInfo;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.ArticleBaseBean;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.specialActivity.bean.SpecialListInfo;
import com.elnenor.specialActivity.weight.ActivityItemView;
import com.elnenor.specialActivity.net.ApiConfig;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.specialActivity.net.SpecialActivityApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

import app.activity.site.ActivitySetSite;
import app.activity.site.MaleOrderOtherAppSite;
import app.server.LocalBackend;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import static app.server.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activities: the list (LeftMenuPage2 -> HomeSite.openSpecialPage -> ActivitySetSite), a
 * topic's page (ActivitySetSite.openMaleOrder -> MaleOrderOtherAppSite), joining it with a work
 * (the Article/Create request the confirm page sends) and reporting a work.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    /**
     * Request paths the backend matches. backend.reply and backend.last are keyed by them.
     */
    static final String LIST = "activity/activity/GetActivityByQuan";
    static final String DETAIL = "activity/activity/GetDetail";
    static final String CREATE = "Article/Create";

    /**
     * A new backend per test, stopped in tearDown, so replies and recorded requests never leak
     * between tests.
     */
    private LocalBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Fills ShareData, whose m_screenWidth and m_screenHeight give layout() its window size,
        // so this must run before any layout.
        ShareData.InitData(host, true);
        // what MyApplication.onCreate does when storage is already allowed at the start
        ResourceDownloadMgr.init(RuntimeEnvironment.getApplication());
        // the circle API's base, as album/AppStartupHelper.initServerUrls gives it, on this machine
        ApiConfig.release();
        // Releasing first lets init start from scratch even if an earlier test left the static
        // config set.
        ApiConfig.init(host, backend.host() + "/circle/api", "prod");
        // Empties the topic cache, because the list test waits for exactly two cached topics and
        // leftovers would break that count.
        StrategyCacheHelper.clearActivities(host);
    }

    @After
    public void tearDown() {
        ApiConfig.release();
        backend.stop();
    }

    /**
     * Builds one topic object the way the server sends it: counts as strings, and the state under
     * status.status_code. The id and title go in unescaped, so they must not contain quotes.
     */
    static String topic(String id, String title, int status) {
        return "{\"topic_id\":\"" + id + "\",\"title\":\"" + title + "\",\"cover_img_url\":\"\",\"like_num\":\"4\",\"article_num\":\"2\","
                + "\"read_num\":\"99\",\"label\":\"portrait\",\"content\":\"<p>Show us</p>\",\"time_range\":\"5.1-5.7\","
                + "\"status\":{\"status_code\":" + status + ",\"status_text\":\"On\"}}";
    }

    /**
     * Setting the page as the content view attaches it to the window, so it can be laid out and
     * searched.
     */
    private IPage show(IPage page) {
        host.setContentView(page);
        return page;
    }

    /**
     * Measures and lays out the whole window at the screen size with exact specs, then idles the
     * main looper so posted work runs. Views then have their sizes before the checks.
     */
    private void layout() {
        View d = host.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(ShareData.m_screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ShareData.m_screenHeight, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, ShareData.m_screenWidth, ShareData.m_screenHeight);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given text exactly. Only the
     * matched view's own visibility is checked, so a visible TextView inside a hidden group still
     * counts.
     */
    static boolean shows(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listShowsTheTopicsOfTheListAnswer() throws Exception {
        // Two topics, with states 1 and 3. The outer code 200 and the inner status code 0 mark the
        // answer as a good one.
        backend.reply(LIST, "{\"code\":200,\"data\":{\"status\":{\"code\":0},\"result\":["
                + topic("12", "Portrait week", 1) + "," + topic("13", "Street light", 3) + "]}}");
        IPage page = show(new ActivitySetSite().MakePage(host));
        page.SetData(new HashMap<>());
        // The page puts the decoded topics into StrategyCacheHelper, so a cache of two means the
        // answer has arrived.
        waitFor(() -> StrategyCacheHelper.getActivities(host).size() == 2);
        layout();

        JSONObject sent = backend.last(LIST).param();
        // The first list request asks for page 1 with 10 topics per page.
        assertEquals(1, sent.getInt("page"));
        assertEquals(10, sent.getInt("page_size"));
        assertEquals(2, StrategyCacheHelper.getActivities(host).size());
        assertEquals("Street light", StrategyCacheHelper.getActivity(host, "13").getTitle());
        assertTrue(shows(page, "Portrait week"));
    }

    @Test
    public void aListThatCantBeReadOffersAReload() throws Exception {
        // An HTML body can't be read as JSON, so the page must fall back to its error view.
        backend.reply(LIST, "<html>502</html>");
        IPage page = show(new ActivitySetSite().MakePage(host));
        page.SetData(new HashMap<>());
        // The error view is looked up once, before waiting, and the lambda keeps that reference.
        com.elnenor.strategy.widget.ErrorPageView error = find(page, com.elnenor.strategy.widget.ErrorPageView.class);
        waitFor(() -> error.getErrorView().getVisibility() == View.VISIBLE);

        assertNotNull(backend.last(LIST));
        assertEquals(View.VISIBLE, error.getErrorView().getVisibility());
    }

    /** The page of topic 12, whose one work (Tom's) the user may not delete. */
    private IPage showTopic() throws Exception {
        // One work, by user 1001, whose is_del of 0 sets up the no-delete case.
        backend.reply(DETAIL, "{\"code\":200,\"data\":{\"status\":{\"code\":0},\"result\":{\"detail\":" + topic("12", "Portrait week", 1)
                + ",\"article_list\":[{\"art_id\":\"7\",\"user_id\":\"1001\",\"user_info\":{\"nickname\":\"Tom\"},"
                + "\"cover_img_width\":300,\"cover_img_height\":400,\"add_time\":\"1h\",\"stats\":{\"like_count\":\"3\"},\"actions\":{\"is_like\":0,\"is_del\":0}}]}}}");
        ActivitySetInfoBeen been = new ActivitySetInfoBeen();
        been.setTopic_id("12");
        been.setTitle("Portrait week");
        HashMap<String, Object> params = new HashMap<>();
        // The topic reaches the page through this key in the SetData parameters.
        params.put("key_topic_BEEN", been);
        IPage page = show(new MaleOrderOtherAppSite().MakePage(host));
        page.SetData(params);
        // This label only appears once the detail answer, with its time_range 5.1-5.7, is bound,
        // so it marks the page as loaded.
        waitFor(() -> shows(page, "Activity time: 5.1-5.7"));
        return page;
    }

    @Test
    public void topicPageAsksForItsDetailAndShowsItsState() throws Exception {
        IPage page = showTopic();

        JSONObject sent = backend.last(DETAIL).param();
        // getInt accepts either a number or a numeric string, so this checks the value and not its
        // JSON type.
        assertEquals(12, sent.getInt("topic_id"));
        // the page opens on its hot works (type 2); the new ones are type 1
        assertEquals(2, sent.getInt("type"));
        assertEquals(1, sent.getInt("page"));
        assertTrue(shows(page, "Portrait week"));
        assertTrue(shows(page, "Activity time: 5.1-5.7"));
        assertTrue(shows(page, "Join the activity"));
    }

    @Test
    public void anotherUsersWorkOffersAChallengeAndNoDelete() throws Exception {
        IPage page = showTopic();
        // the works list under the topic's head, scrolled into the small test window
        RecyclerView works = find(page, RecyclerView.class);
        // Scrolling to the last adapter position makes the RecyclerView create the work's item
        // view inside the small window. The layout() after it binds that item.
        works.scrollToPosition(works.getAdapter().getItemCount() - 1);
        layout();
        ActivityItemView work = find(page, ActivityItemView.class);
        // The delete label must not read as that string resource. The click below must then open
        // no dialog.
        assertNotEquals(host.getString(2131755503), work.getTv_delete().getText().toString());
        work.getLl_PkAndDelete().performClick();
        // the label's text picks the action: the delete confirmation is for the user's own works
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Depth-first, parent before children. It returns the first view of the class and ignores
     * visibility, or null if none is found.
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
    public void joinSendsTheWorkWithItsActivity() throws Exception {
        // An empty result is enough; the callback only needs a decoded ArticleBaseBean.
        backend.reply(CREATE, "{\"code\":200,\"data\":{\"status\":{\"code\":0},\"result\":{}}}");
        ActivityImageInfo cover = new ActivityImageInfo();
        cover.setImageUrl("http://127.0.0.1/w.jpg");
        cover.setImageW(600);
        cover.setImageH(800);
        ArrayList<ActivityImageInfo> images = new ArrayList<>();
        images.add(cover);
        // The composition line's scale goes into the request's composition_line object together
        // with the challenged work's id.
        CompositionLine line = new CompositionLine();
        line.setScale("3:4");
        line.setHasCompositionLine(true);
        final ArticleBaseBean[] done = new ArticleBaseBean[1];
        // The arguments are user id, token, cover, images, label, topic id, composition line and
        // challenged work id. Callbacks arrive through the main-looper Handler.
        SpecialActivityApi.publishArticle(host, "1001", "tok", cover, images, "portrait", "12", line, "7",
                new Handler(Looper.getMainLooper()), new RequestCallback<ArticleBaseBean>() {
                    public void onSuccess(ArticleBaseBean data) { done[0] = data; }
                    public void networkInvalid() { }
                    public void onException(int errorId, String errorMsg) { }
                    public void onFailure() { }
                    public void onPreRequest() { }
                });
        waitFor(() -> done[0] != null);

        JSONObject sent = backend.last(CREATE).param();
        assertNotNull(done[0]);
        // The user id was passed as the string 1001. getInt reads it back as a number whichever
        // form was sent.
        assertEquals(1001, sent.getInt("user_id"));
        assertEquals("http://127.0.0.1/w.jpg", sent.getString("cover_img_url"));
        // cover_height comes from the cover's image height of 800, not from its width of 600.
        assertEquals(800, sent.getInt("cover_height"));
        assertEquals(1, sent.getJSONArray("multi_img").length());
        assertEquals("12", sent.getJSONObject("activity_tag").getString("topic_id"));
        assertEquals("portrait", sent.getJSONObject("activity_tag").getString("label"));
        assertEquals("3:4", sent.getJSONObject("composition_line").getString("scale"));
        // pk_art_id carries the 7 passed as the last string argument before the handler.
        assertEquals("7", sent.getJSONObject("composition_line").getString("pk_art_id"));
    }

    @Test
    public void reportOpensTheComplainPageOfTheWork() throws Exception {
        // Re-inits with another base. The report URL's host is a different one, so only its req
        // parameter depends on the inputs.
        ApiConfig.release();
        ApiConfig.init(host, "http://api.service.example/circle/api", "prod");
        String url = SpecialActivityApi.buildCmpRequest(host, "1001", "tok", "article_complain", "7");

        assertTrue(url, url.startsWith("http://wap.company.example/camhomme/prod/public/index.php?r=Info/Report&req="));
        // Takes the text after req=, URL-decodes it, Base64-decodes it and parses the JSON. The
        // report fields sit under its param object.
        JSONObject req = new JSONObject(new String(Base64.getDecoder().decode(java.net.URLDecoder.decode(url.substring(url.indexOf("req=") + 4), "UTF-8")), "UTF-8"));
        assertEquals("article_complain", req.getJSONObject("param").getString("cmp_type"));
        assertEquals("7", req.getJSONObject("param").getString("cmp_content_id"));
        // the page it opens is the app's server's answer (the setting points the host at this machine)
        cn.garmevio.tianutils.NetCore2.NetMsg page = new cn.garmevio.tianutils.NetCore2().HttpGet(url);
        assertEquals(200, page.m_stateCode);
        assertTrue(new String(page.m_data, "UTF-8").contains("report of work 7 was received"));
    }

    /** Publishing a work first puts its picture in the picture store that the app's server names. */
    @Test
    public void theUploaderPutsTheWorksPictureInTheStore() throws Exception {
        // Signs in through the account test's helper. Index 1 of its result is the parsed answer
        // body, which holds userId and accessToken.
        com.alibaba.fastjson.JSONObject login = (com.alibaba.fastjson.JSONObject) local.backend.AccountJobTest.post(
                com.elnenor.beautyaccount.LoginConstant.LOGIN_URL, com.elnenor.beautyaccount.RequestParam.loginParam("86", "13800000001", "secret1"))[1];
        // Stores the signed-in account's id and token before the upload starts.
        com.elnenor.album.tool.UserInfoStorage.putUserInfo(host, "user_id", login.getString("userId"));
        com.elnenor.album.tool.UserInfoStorage.putUserInfo(host, "accessToken", login.getString("accessToken"));
        // Points the utils ApiConfig at the open API base. It is reset at the end so later tests
        // start without it.
        com.elnenor.utils.ApiConfig.reset();
        com.elnenor.utils.ApiConfig.init(host, "http://open.service.example/biz", "prod");
        java.io.File photo = new java.io.File(host.getCacheDir(), "work.jpg");
        java.nio.file.Files.write(photo.toPath(), "a work's picture".getBytes("UTF-8"));
        // A holder for the array of uploaded URLs, filled by onAllSuccess.
        final String[][] done = new String[1][];
        final boolean[] failed = new boolean[1];
        new app.activity.upload.ActivityImageUploader().upload(host, new String[]{photo.getPath()}, new app.activity.upload.ActivityImageUploader.UploadCallback() {
            public void onCountProgress(float percent) { }
            public void onTotalProgress(float percent) { }
            public void onFileSuccess(int pos, String url, String path) { }
            public void onFileProgress(int pos, String path, float percent) { }
            public void onFail(int pos, String path) { failed[0] = true; }
            public void onTokenFailed() { failed[0] = true; }
            public void onAllSuccess(String[] urls) { done[0] = urls; }
        });
        // Waits for either outcome, so a failed upload ends the wait at once and the assertion
        // below names it.
        waitFor(() -> done[0] != null || failed[0]);

        assertNotNull("the upload failed", done[0]);
        // The first returned URL must serve back the exact bytes written to the file.
        cn.garmevio.tianutils.NetCore2.NetMsg stored = new cn.garmevio.tianutils.NetCore2().HttpGet(done[0][0]);
        assertEquals(200, stored.m_stateCode);
        assertEquals("a work's picture", new String(stored.m_data, "UTF-8"));
        com.elnenor.utils.ApiConfig.reset();
    }

    /** A work whose picture is no longer on the phone ends its upload as failed, as a failed put does. */
    @Test
    public void aWorkWhosePictureIsGoneReportsAFailedUpload() throws Exception {
        com.alibaba.fastjson.JSONObject login = (com.alibaba.fastjson.JSONObject) local.backend.AccountJobTest.post(
                com.elnenor.beautyaccount.LoginConstant.LOGIN_URL, com.elnenor.beautyaccount.RequestParam.loginParam("86", "13800000001", "secret1"))[1];
        com.elnenor.album.tool.UserInfoStorage.putUserInfo(host, "user_id", login.getString("userId"));
        com.elnenor.album.tool.UserInfoStorage.putUserInfo(host, "accessToken", login.getString("accessToken"));
        com.elnenor.utils.ApiConfig.reset();
        com.elnenor.utils.ApiConfig.init(host, "http://open.service.example/biz", "prod");
        CompositionLine work = new CompositionLine();
        // The path points into the cache folder, but no file is ever written there.
        work.setFace_img(new java.io.File(host.getCacheDir(), "gone.jpg").getPath());
        final String[] failed = new String[1];
        com.elnenor.specialActivity.net.SpecialMgr.submitArticle(host, login.getString("userId"), login.getString("accessToken"), work,
                "portrait", "1", null, new Handler(Looper.getMainLooper()), new com.elnenor.specialActivity.net.SpecialMgr.UploadCallback() {
            public void onStart() { }
            public void onProgress(float step) { }
            public void onUploadFailed(int code, String message) { failed[0] = message; }
            public void onImageUploaded(int index, String uri, String data) { }
            public void onImageProgress(int index, String uri, float progress) { }
            public void onOverallProgress(float progress) { }
            public void onAllUploaded(String[] data) { }
            public void networkInvalid() { }
            public void onException(int errorId, String errorMsg) { }
            public void onFailure() { }
            public void onPreRequest() { }
            public void onSuccess(Object data) { }
        });
        waitFor(() -> failed[0] != null);

        // The failure message is the path of the picture that could not be read.
        assertEquals(work.getFace_img(), failed[0]);
        com.elnenor.utils.ApiConfig.reset();
    }

    @Test
    public void refusedOrUnreadableListAnswersReportTheirError() throws Exception {
        // -1 means onException has not been called yet. The same callback serves both requests
        // below.
        final int[] code = {-1};
        final boolean[] failed = {false};
        RequestCallback<SpecialListInfo> callback = new RequestCallback<SpecialListInfo>() {
            public void onSuccess(SpecialListInfo data) { }
            public void networkInvalid() { }
            public void onException(int errorId, String errorMsg) { code[0] = errorId; }
            public void onFailure() { failed[0] = true; }
            public void onPreRequest() { }
        };
        // A transport code of 200 with an inner status code of 3 reaches onException with that
        // code as errorId.
        backend.reply(LIST, "{\"code\":200,\"data\":{\"status\":{\"code\":3,\"msg\":\"closed\"}}}");
        SpecialActivityApi.requestSpecialList(host, null, null, 1, 10, new Handler(Looper.getMainLooper()), callback);
        waitFor(() -> code[0] != -1);
        assertEquals(3, code[0]);

        // An unreadable body reaches onFailure instead of onException.
        backend.reply(LIST, "<html>502</html>");
        SpecialActivityApi.requestSpecialList(host, null, null, 1, 10, new Handler(Looper.getMainLooper()), callback);
        waitFor(() -> failed[0]);
        assertTrue(failed[0]);
    }

    @Test
    public void aListAnswerWithoutItsStatusReportsAFailure() throws Exception {
        final boolean[] failed = {false};
        // A data object with no status is treated as a failure, not as an error code.
        backend.reply(LIST, "{\"code\":200,\"data\":{}}");
        SpecialActivityApi.requestSpecialList(host, null, null, 1, 10, new Handler(Looper.getMainLooper()), new RequestCallback<SpecialListInfo>() {
            public void onSuccess(SpecialListInfo data) { }
            public void networkInvalid() { }
            public void onException(int errorId, String errorMsg) { }
            public void onFailure() { failed[0] = true; }
            public void onPreRequest() { }
        });
        waitFor(() -> failed[0]);
        assertTrue(failed[0]);
    }
}

/*
 * Drives strategy pages and requests against a LocalBackend that answers each route with a canned
 * reply and records the calls made to it. setUp grants the needed permissions, builds a plain
 * Activity to host pages, and points ApiConfig's "biz" base at the backend; tearDown resets
 * ApiConfig and stops the backend. Each test registers replies, opens a page through its site's
 * MakePage, then waits on the static card list, the strategy cache, a view's state or the
 * backend's last call. It then checks the parameters sent or what is shown.
 * ManStrategySetPage.cardDataList is static and outlives a page, so tests that count cards clear
 * it first.
 */
package com.elnenor.new_strategy;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.NetData;
import com.elnenor.new_strategy.site.MoreManSite;
import com.elnenor.new_strategy.site.StrategyCollectionSite;
import com.elnenor.new_strategy.site.StrategyHomeSite;
import com.elnenor.new_strategy.weight.FlexibleViewPager;
import com.elnenor.new_strategy.weight.ManStrategyCardItem;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.strategy.request.ContentRequest;
import com.elnenor.utils.ApiConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.server.LocalBackend;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import static app.server.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Strategy articles (the home's strategy entry -> StrategyHomeSite), an article's detail, more of a
 * column (MoreManSite) and the user's collected strategies (StrategyCollectionSite). The phone's WebView
 * (PhoneWebView) loads an article's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.elnenor.album.PhoneWebView.class)
public class StrategyJobsTest {
    /**
     * Route names that backend.reply and backend.last match calls against.
     */
    static final String COLUMNS = "ContentCenter/GetColumn";
    static final String LIST = "ContentCenter/List";
    static final String DETAIL = "ContentCenter/Detail";
    static final String COLLECTED = "ContentCollect/GetUserCollectList";

    private LocalBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A started Activity whose content view each test's page becomes.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareData.InitData(host, true);
        // the biz API's base, as album/AppStartupHelper.initServerUrls gives it, on this machine
        ApiConfig.reset();
        // reset comes first, so no earlier init's base stays in use.
        ApiConfig.init(host, backend.host(), "biz");
    }

    @After
    public void tearDown() {
        ApiConfig.reset();
        backend.stop();
    }

    /**
     * Builds a list answer in which article i has id 30 + i, a content_url ending in a{i}.html and
     * is_collect 0, while max_id is always 31. For example, articles("Suits", "Shoes") gives ids
     * 30 and 31.
     */
    static String articles(String... titles) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":\"").append(30 + i).append("\",\"title\":\"").append(titles[i])
                    .append("\",\"cover_url\":\"\",\"content_url\":\"http://127.0.0.1/a").append(i).append(".html\",\"is_collect\":0,")
                    .append("\"material\":[],\"tj\":{\"banner_id\":\"1\",\"try_id\":\"2\",\"share_id\":\"3\"},\"button\":{\"show_button\":\"0\"}}");
        }
        return "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"max_id\":31,\"list\":[" + list + "]}}}";
    }

    private IPage open(IPage page, HashMap<String, Object> params) {
        // Attaches the page to the activity before it gets its parameters, which are null for
        // pages that take none.
        host.setContentView(page);
        page.SetData(params);
        return page;
    }

    @Test
    public void strategyHomeShowsTheArticlesOfTheFirstColumn() throws Exception {
        backend.reply(COLUMNS, "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":[{\"id\":\"3\",\"name\":\"Style\",\"max_id\":31}]}}");
        backend.reply(LIST, articles("Suits", "Shoes"));
        open(new StrategyHomeSite().MakePage(host), null);
        // cardDataList is static, so its size shows the cards without a reference to the page.
        waitFor(() -> ManStrategySetPage.cardDataList.size() == 2);

        // The list is asked for with the first column's id, 3, and page 1.
        assertEquals("3", backend.last(LIST).param().getString("column_id"));
        assertEquals(1, backend.last(LIST).param().getInt("page"));
        // the cards come back from the cache newest (highest id) first
        assertEquals("Shoes", ManStrategySetPage.cardDataList.get(0).getTitle());
        // The columns answer has been stored in the cache.
        assertEquals("Style", StrategyCacheHelper.getColumns(host).get(0).getName());
    }

    private static <T> T find(android.view.View v, Class<T> cls) {
        // Searches depth-first, checking v itself before its children, and returns the first match
        // or null.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets time pass a frame at a time (the detail's opening animation) until done holds; at most 30 s, as a loaded machine is slow. */
    private static void frames(BooleanSupplier done) throws InterruptedException {
        // 6000 steps of 16 ms looper time each, with a 5 ms real sleep for background threads;
        // nothing is asserted here, so callers check the state afterwards.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    /** Taps the strategy home's only card, whose article's page is at contentUrl; gives the detail's WebView. */
    private android.webkit.WebView openArticle(String contentUrl) throws Exception {
        // One column whose max_id of 30 matches the single article's id.
        backend.reply(COLUMNS, "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":[{\"id\":\"3\",\"name\":\"Style\",\"max_id\":30}]}}");
        // Swaps the article's placeholder page address for contentUrl.
        backend.reply(LIST, articles("Suits").replace("http://127.0.0.1/a0.html", contentUrl));
        ManStrategySetPage.cardDataList.clear(); // kept across pages, as in one run of the app
        ManStrategySetPage page = (ManStrategySetPage) open(new StrategyHomeSite().MakePage(host), null);
        // Waits until the card is in the list and the pager holds the card view with id 0.
        waitFor(() -> ManStrategySetPage.cardDataList.size() == 1 && find(page, FlexibleViewPager.class).findViewById(0) != null);
        page.onItemClick(((ManStrategyCardItem) find(page, FlexibleViewPager.class).findViewById(0)).getCardView());
        // The detail page appears under the home page after the tap, and its WebView shows the
        // article's body.
        return find(find(page, com.elnenor.strategy.ManStrategyDetailPage.class), android.webkit.WebView.class);
    }

    /** Opens the strategy home on one card, the last one; gives its pager. */
    private FlexibleViewPager showOneCard() throws Exception {
        // The same one-column, one-article answers as openArticle, keeping the article's default
        // address.
        backend.reply(COLUMNS, "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":[{\"id\":\"3\",\"name\":\"Style\",\"max_id\":30}]}}");
        backend.reply(LIST, articles("Suits"));
        ManStrategySetPage.cardDataList.clear(); // kept across pages, as in one run of the app
        ManStrategySetPage page = (ManStrategySetPage) open(new StrategyHomeSite().MakePage(host), null);
        waitFor(() -> ManStrategySetPage.cardDataList.size() == 1 && find(page, FlexibleViewPager.class).findViewById(0) != null);
        return find(page, FlexibleViewPager.class);
    }

    @Test
    public void aShortPullOnTheLastCardLeavesTheNextTouchToTheCard() throws Exception {
        FlexibleViewPager pager = showOneCard();
        long t = android.os.SystemClock.uptimeMillis();
        // 10 px to the left pulls the pager 5 px, less than the touch slop: it snaps back
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 100, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 190, 100, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 190, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Once the short pull has ended, a new down on the pager is not intercepted, so it reaches
        // the card.
        assertEquals(false, pager.onInterceptTouchEvent(android.view.MotionEvent.obtain(t + 500, t + 500, android.view.MotionEvent.ACTION_DOWN, 200, 100, 0)));
    }

    @Test
    public void theFirstTapOnTheMuteButtonTurnsTheSoundOn() throws Exception {
        // The mute button of the video in the only card, at id 0.
        android.widget.ImageView mute = ((ManStrategyCardItem) showOneCard().findViewById(0)).getmVideoView().muteButton;
        long t = android.os.SystemClock.uptimeMillis();
        mute.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        mute.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));

        // "1" is what onPlaying reads as sound on
        assertEquals("1", com.elnenor.setting.SettingCache.getString(host, "strategy_video_mute", "0"));
        // The button now shows the open-microphone drawable.
        assertEquals(com.elnenor.mancamera2017.R.drawable.mnt_video_microphone_open2, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anArticlesBodyShowsOnceItsPageHasLoaded() throws Exception {
        android.webkit.WebView body = openArticle(backend.host() + "/a0.html");
        // The body is hidden while its page loads, so this waits for it to become visible.
        frames(() -> body.getVisibility() == android.view.View.VISIBLE);

        // The detail loaded exactly the address given in the list answer.
        assertEquals(backend.host() + "/a0.html", shadowOf(body).getLastLoadedUrl());
        assertEquals(android.view.View.VISIBLE, body.getVisibility());
    }

    @Test
    public void theShareSheetsCloseButtonClosesIt() throws Exception {
        android.view.View v = openArticle(backend.host() + "/a0.html");
        while (!(v instanceof com.elnenor.strategy.ManStrategyDetailPage)) v = (android.view.View) v.getParent();
        com.elnenor.strategy.ManStrategyDetailPage detail = (com.elnenor.strategy.ManStrategyDetailPage) v;
        detail.toggleShare(true);
        // Steps frames until the share sheet counts as open.
        frames(detail::getmIsShareOpen);
        android.view.View close = detail.shareView.findViewById(com.elnenor.mancamera2017.R.id.iv_closeShare);
        long t = android.os.SystemClock.uptimeMillis();
        close.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        close.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Steps frames until the sheet is shut, to allow for a closing animation.
        frames(() -> !detail.getmIsShareOpen());

        assertEquals(false, detail.getmIsShareOpen());
    }

    @Test
    public void anArticleWhoseServerCantBeReachedShowsTheErrorView() throws Exception {
        int closed;
        // Binding port 0 takes a free port. Closing the socket leaves nothing listening there, so
        // loading from it fails.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        android.webkit.WebView body = openArticle("http://127.0.0.1:" + closed + "/a0.html");
        // The error view is a sibling of the WebView under the same parent.
        com.elnenor.strategy.widget.ErrorView error = find((android.view.View) body.getParent(), com.elnenor.strategy.widget.ErrorView.class);
        frames(() -> error.getmReloadView().getVisibility() == android.view.View.VISIBLE);

        assertEquals("http://127.0.0.1:" + closed + "/a0.html", shadowOf(body).getLastLoadedUrl());
        assertEquals(android.view.View.VISIBLE, error.getmReloadView().getVisibility());
        // The body stays hidden while the error view's reload shows.
        assertNotEquals(android.view.View.VISIBLE, body.getVisibility());
    }

    @Test
    public void detailAnswerGivesTheArticle() throws Exception {
        backend.reply(DETAIL, "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"id\":\"9\",\"title\":\"Hair\","
                + "\"content_url\":\"http://127.0.0.1/9.html\",\"is_collect\":1}}}");
        final NetData[] got = new NetData[1];
        // The callback fills got with the first answer; the main-thread handler plus waitFor is
        // how the test sees it.
        ContentRequest.requestContentDetail(host, 9, new Handler(Looper.getMainLooper()), new RequestCallback<NetData>() {
            public void onSuccess(NetData data) { got[0] = data; }
            public void networkInvalid() { }
            public void onException(int errorId, String errorMsg) { }
            public void onFailure() { }
            public void onPreRequest() { }
        });
        waitFor(() -> got[0] != null);

        // The article id is sent as the "id" parameter.
        assertEquals(9, backend.last(DETAIL).param().getInt("id"));
        // The detail answer's single article object comes back as the first entry of the list.
        List<ManStrategyListData.DataBean.RetDataBean.ListBean> list = (List<ManStrategyListData.DataBean.RetDataBean.ListBean>)
                ((ManStrategyListData.DataBean.RetDataBean) got[0].getData().getRet_data()).getList();
        assertEquals("Hair", list.get(0).getTitle());
        assertEquals("http://127.0.0.1/9.html", list.get(0).getContent_url());
    }

    @Test
    public void moreListsTheColumnsArticles() throws Exception {
        backend.reply(LIST, articles("Suits", "Shoes", "Hats"));
        HashMap<String, Object> params = new HashMap<>();
        // The More page reads its column id and title from these keys.
        params.put(ManStrategySetPage.columnIdKey, "3");
        params.put(ManStrategySetPage.columnTitleKey, "Style");
        open(new MoreManSite().MakePage(host), params);
        // Waits until page 1, with a size of 5, of column "3" in the cache holds all three
        // articles.
        waitFor(() -> StrategyCacheHelper.getStrategyList(host, "3", 5, 1).size() == 3);

        JSONObject sent = backend.last(LIST).param();
        assertEquals("3", sent.getString("column_id"));
        // The More page asks for pages of 5.
        assertEquals(5, sent.getInt("page_size"));
        // Hats has the highest id, 32, so it comes first.
        assertEquals("Hats", StrategyCacheHelper.getStrategyList(host, "3", 5, 1).get(0).getTitle());
    }

    @Test
    public void moreOffersAReloadAfterAFailedList() throws Exception {
        // A reply without ret_data makes the list request fail.
        backend.reply(LIST, "{\"code\":502}");
        HashMap<String, Object> params = new HashMap<>();
        params.put(ManStrategySetPage.columnIdKey, "4");
        params.put(ManStrategySetPage.columnTitleKey, "Hair");
        IPage page = open(new MoreManSite().MakePage(host), params);
        com.elnenor.strategy.widget.ErrorPageView error = find(page, com.elnenor.strategy.widget.ErrorPageView.class);
        // Steps frames until the reload text shows under the reloadText id.
        frames(() -> error.getReloadText().isShown() && error.getReloadText().getId() == com.elnenor.mancamera2017.R.id.reloadText);
        // the hint of an empty list, shown while the list was first asked for, is gone
        assertEquals(false, showsText(error, host.getString(com.elnenor.mancamera2017.R.string.strategy_error_self)));

        android.view.View reload = error.getReloadText();
        long t = android.os.SystemClock.uptimeMillis();
        reload.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        reload.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // A second LIST call shows that the tap asked again, and the reload text must show again
        // once that call fails too.
        frames(() -> backend.calls.stream().filter(c -> c.route.equals(LIST)).count() == 2 && error.getReloadText().isShown());

        assertEquals(2, backend.calls.stream().filter(c -> c.route.equals(LIST)).count());
        // failing again, the list offers the reload alone
        assertEquals(true, error.getReloadText().isShown());
    }

    private static boolean showsText(android.view.View v, String text) {
        // Matches a visible TextView whose text equals the given string exactly; the search covers
        // the whole tree under v.
        if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void collectedListAsksWithTheUser() throws Exception {
        // The stored user id and token are what the collected list must send.
        UserInfoStorage.putUserInfo(host, "user_id", "1001");
        UserInfoStorage.putUserInfo(host, "accessToken", "tok");
        backend.reply(COLLECTED, articles("Suits"));
        open(new StrategyCollectionSite().MakePage(host), null);
        // Waits only for the call to arrive, not for the list to show.
        waitFor(() -> backend.last(COLLECTED) != null);

        JSONObject sent = backend.last(COLLECTED).param();
        assertNotNull(sent);
        assertEquals("1001", sent.getString("user_id"));
        // The stored accessToken is sent under the name access_token.
        assertEquals("tok", sent.getString("access_token"));
    }
}

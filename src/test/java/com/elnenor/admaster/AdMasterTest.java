/*
 * These Robolectric tests cover the ad manager. Each test gets a fresh singleton: setUp clears the
 * static instance by reflection after the download manager is initialised. The first test lets a
 * real fetch against the local backend fill the download folder. The other tests write a
 * server-shaped ad list straight into the cache file and place one-byte files where downloads
 * would land. They then check which boot ad and carousel ads come out, and which ad class each
 * JSON item decodes as.
 */
package com.elnenor.admaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.admaster.data.BootAdRes;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.resource.ResourceDownloadMgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The boot and banner ads: AdMaster reads the ad server's list (kept in its cache file), keeps the
 * ads that run now, and hands out an ad once its files are on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMasterTest {
    /**
     * Replaced in setUp, so every test uses the current Robolectric application.
     */
    private Application app;
    /**
     * Seconds, matching the begin_time and end_time windows the test ads are built with (for
     * example now - 60 to now + 3600). JUnit makes a new instance per test, so each test reads the
     * clock afresh.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @BeforeClass
    public static void backend() {
        // Started once for the class, before any test runs; the first test's background fetch
        // expects ad 9001 to come from it.
        local.backend.LocalBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before AdMaster is touched, because the tests read BUSINESS_PATH and bannerDir
        // from this instance.
        ResourceDownloadMgr.init(app);
        // AdMaster keeps the first application it is given; each test has its own.
        java.lang.reflect.Field instance = AdMaster.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theBootAdComesFromTheAdServerOnceItsPictureIsDownloaded() throws Exception {
        // Taken after the reset in setUp, so this instance is new to this test.
        AdMaster master = AdMaster.getInstance(app);
        // As at the start: the stale list is fetched again in the background, and its boot ad's
        // picture downloaded with it, before anyone asks for the ad.
        master.sync_ar_GetCloudCacheRes(app, null);

        // Polls at most 600 × 50 ms, which is 30 s. dir.list() is null while the folder does not
        // yet exist, so both null and empty mean "keep waiting".
        File dir = new File(ResourceDownloadMgr.getInstance().BUSINESS_PATH);
        for (int i = 0; i < 600 && (dir.list() == null || dir.list().length == 0); i++) {
            Thread.sleep(50);
        }
        BootAdRes boot = master.getBootAd();
        assertEquals("9001", boot.mAdId);
        assertEquals(3000, boot.mShowTime);
        // The remote picture URL has been replaced by the local copy's path, and the next line
        // checks that the copy is not empty.
        assertTrue(boot.mAdm[0], boot.mAdm[0].startsWith(ResourceDownloadMgr.getInstance().BUSINESS_PATH));
        assertTrue(new File(boot.mAdm[0]).length() > 0);
    }

    /**
     * Builds one item in the server's shape, with a single show monitor and a deep link, both
     * carrying the id. The data object holds the fields of the item's kind.
     */
    private JSONObject ad(String id, String pos, String type, long begin, long end, JSONObject data) throws Exception {
        return new JSONObject().put("id", id).put("pos", pos).put("type", type)
                .put("begin_time", begin).put("end_time", end)
                .put("show_monitor", new JSONArray().put("http://ad.test/show?id=" + id))
                .put("click", "camhomme://goto?type=ad&id=" + id).put("data", data);
    }

    /**
     * A one-byte file stands in for a download. Test 2 shows the ad's adm URL maps to its last
     * path segment (boot.jpg) inside the given folder.
     */
    private void onDisk(String dir, String name) {
        CommonUtils.SaveFile(dir + File.separator + name, new byte[]{1});
    }

    /**
     * Wraps the ads in the envelope the manager parses (code 200, ret_code 0, empty ad_monitor).
     * It writes them as UTF-8 to admaster.txt in the files folder, where the cache is read.
     */
    private void serverList(JSONArray ads) throws Exception {
        JSONObject root = new JSONObject().put("code", 200).put("data", new JSONObject().put("ret_code", 0)
                .put("ret_data", new JSONObject().put("ad_monitor", new JSONArray()).put("ads", ads)));
        CommonUtils.SaveFile(new File(app.getFilesDir(), "admaster.txt").getPath(), root.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theBootAdIsTheRunningOneWhoseFilesAreReady() throws Exception {
        // Five items: 1 is a boot ad that ended an hour ago, and 2 is a running boot ad. 3 is a
        // carousel click ad and 4 a carousel full-screen ad with a page. 5 is a gif_banner with
        // empty data.
        JSONArray ads = new JSONArray()
                .put(ad("1", "boot", "boot", now - 7200, now - 3600,
                        new JSONObject().put("adm", new JSONArray().put("http://ad.test/old.jpg")).put("show_time", 2000)))
                .put(ad("2", "boot", "boot", now - 60, now + 3600,
                        new JSONObject().put("adm", new JSONArray().put("http://ad.test/boot.jpg")).put("show_time", 3000).put("play_times", 2)))
                .put(ad("3", "carousel", "img", now - 60, now + 3600,
                        new JSONObject().put("adm", new JSONArray().put("http://ad.test/banner.jpg")).put("title", "Spring").put("order_num", "2")))
                .put(ad("4", "carousel", "img", now - 60, now + 3600,
                        new JSONObject().put("adm", new JSONArray().put("http://ad.test/full.jpg")).put("cover", "http://ad.test/cover.jpg")
                                .put("title", "Full").put("desc", "d").put("page", new JSONArray().put(new JSONObject()
                                        .put("type", "img").put("show_monitor", new JSONArray()).put("click_monitor", new JSONArray())
                                        .put("adm", new JSONArray().put("http://ad.test/page.jpg")).put("click", "http://ad.test/land")))))
                .put(ad("5", "carousel", "gif_banner", now - 60, now + 3600, new JSONObject()));
        AdMaster master = AdMaster.getInstance(app);
        // Called before serverList, so the hand-written list is the one on disk when getBootAd
        // reads it.
        master.sync_ac_GetCloudRes(app, null, true); // fetched just now, so no refresh replaces the list below
        serverList(ads);
        ResourceDownloadMgr dl = ResourceDownloadMgr.getInstance();
        onDisk(dl.BUSINESS_PATH, "boot.jpg");
        // old.jpg is present too, so ad 1 is ruled out by its time window alone and not by a
        // missing file.
        onDisk(dl.BUSINESS_PATH, "old.jpg");
        // Carousel pictures are looked up in bannerDir, not in BUSINESS_PATH.
        onDisk(dl.bannerDir, "banner.jpg");

        BootAdRes boot = master.getBootAd();

        assertEquals("2", boot.mAdId);
        assertEquals(3000, boot.mShowTime);
        assertEquals(2, boot.mPlayTimes);
        assertEquals(dl.BUSINESS_PATH + File.separator + "boot.jpg", boot.mAdm[0]);
        assertEquals("camhomme://goto?type=ad&id=2", boot.mClick);
        assertEquals("http://ad.test/show?id=2", boot.mShowTjs[0]);
        // The name is "boot_ad_video_" followed by the ad id; for id 2 that gives boot_ad_video_2.
        assertEquals("boot_ad_video_2", AdMaster.BuildBootVideoStr(boot));

        // The full-screen ad's files are not there yet: it is left for later, the click ad shows.
        ArrayList<AbsAdRes> carousel = master.getCarouselRes();
        // Only ad 3 passes. Ad 4's cover and page files are absent, and ad 5 with its empty data
        // is not listed either.
        assertEquals(1, carousel.size());
        ClickAdRes banner = (ClickAdRes) carousel.get(0);
        assertEquals("Spring", banner.mTitle);
        // order_num arrives as the string "2" and is read as the int 2.
        assertEquals(2, banner.mOrderNum);
        assertTrue(master.getShareAdRes().isEmpty());
    }

    @Test
    public void anItemIsReadAsTheKindItsFieldsName() throws Exception {
        // The data has cover, desc and page. The click and boot decoders reject it and only the
        // full-screen decoder accepts it, so Decode's boolean result decides the kind.
        JSONObject full = ad("4", "carousel", "img", now - 60, now + 60, new JSONObject()
                .put("adm", new JSONArray().put("http://ad.test/full.jpg")).put("cover", "c").put("title", "t").put("desc", "d")
                .put("page", new JSONArray().put(new JSONObject().put("type", "video").put("show_monitor", new JSONArray())
                        .put("click_monitor", new JSONArray().put("http://ad.test/pc")).put("adm", new JSONArray().put("http://ad.test/p.mp4"))
                        .put("click", "http://ad.test/land"))));
        assertEquals(false, new ClickAdRes().Decode(full));
        assertEquals(false, new BootAdRes().Decode(full));
        FullScreenAdRes res = new FullScreenAdRes();
        assertTrue(res.Decode(full));
        assertEquals("video", res.mPageType);
        // The page's own click_monitor array is kept apart from the item's show_monitor.
        assertEquals("http://ad.test/pc", res.mPageClickTjs[0]);

        // A boot item without show_time fails to decode, so show_time is required for boot ads.
        JSONObject noShowTime = ad("6", "boot", "boot", now - 60, now + 60,
                new JSONObject().put("adm", new JSONArray().put("http://ad.test/b.jpg")));
        assertEquals(false, new BootAdRes().Decode(noShowTime));
        // Before Decode, a click ad has no adm array at all, not an empty one.
        assertNull(new ClickAdRes().mAdm);
    }
}

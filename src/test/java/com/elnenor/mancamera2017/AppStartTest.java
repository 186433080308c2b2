/*
 * Drives the app's start-up under Robolectric: each test launches CamHomme with the manifest's
 * requested permissions granted, moves the paused main looper past the boot page, and asks
 * PageNavigator which page is on top. Later starts are prepared by storing the first-install flag
 * and the version code before the activity is built. Helpers send touches straight to views, step
 * the clock in 16 ms frames, and search the view tree by class, drawable resource or exact text.
 * Several tests change the local backend's routes or records, or the clipboard, media store and
 * package manager shadows, and check how home, the menu, ads, the carousel, the entries and the
 * share dialogs respond.
 */
package com.elnenor.mancamera2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.framework.IPage;

import com.elnenor.booting.BootGuidePage;
import com.elnenor.booting.BootImgPageV2;
import com.elnenor.framework.AppHolder;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.FullScreenAdPage;
import com.elnenor.home.HomePageMain;
import com.elnenor.home.LeftMenuPage2;
import com.elnenor.setting.SettingCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start as the user meets it: the Application from the manifest, then CamHomme, the
 * boot page, the first-run guide and the home page with its left menu, against the local backend.
 */
/* Native graphics: the boot ad, once on disk, is read as the PNG it is (legacy decoding gives it no type). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /** The boot page stays 1.5 s, or a boot ad's show time once its file is on disk (3 s in the backend's seed). */
    private static final long BOOT = 3100;

    /**
     * Grants every permission the manifest requests before the activity exists, so start-up
     * already holds them. setup() runs create, start and resume, and the idle then runs only the
     * tasks due now; delayed work such as the boot page's switch waits for a later idle().
     */
    private ActivityController<CamHomme> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        ActivityController<CamHomme> controller = Robolectric.buildActivity(CamHomme.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** A later start of the app (not the first after installing it). */
    private ActivityController<CamHomme> launchLater() throws Exception {
        // The flag is written and saved, and the version code stored, before launch() builds the
        // activity, so anything start-up reads finds them already in place.
        Context context = RuntimeEnvironment.getApplication();
        SettingCache.putString(context, "app_first_install_open", "false");
        SettingCache.save(context);
        AppHolder.getInstance().SaveVerCode();
        return launch();
    }

    /**
     * The top of the activity's page stack, as every assertion on navigation reads it.
     */
    private static IPage top(CamHomme activity) {
        return PageNavigator.getCurrentPage(activity);
    }

    /** Waits until the backend has answered once, then lets the answer take effect. */
    private static void awaitOneAnswer(java.util.concurrent.atomic.AtomicInteger asked) throws InterruptedException {
        // Polls at most 600 rounds of 50 ms, about 30 s. The real sleep gives the backend thread
        // time to reply, and the looper idle delivers whatever the reply posts to the main thread.
        for (int i = 0; i < 600 && asked.get() == 0; i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Exactly one request must have arrived; a retry or a doubled request fails here.
        assertEquals(1, asked.get());
        // Twenty more rounds, about 1 s, let the work the answer posted run before the caller's
        // own assertions.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due up to then;
        // idle(BOOT) therefore runs the boot page's delayed move on.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets ms pass a frame at a time. The page slider re-posts its tick with no delay and reads the
     * clock, so the clock moves on between frames as it does on a phone.
     */
    private static void frames(long ms) {
        // Each pass adds 16 ms, then runs due tasks one by one, at most 100 per frame, so a task
        // that re-posts itself with no delay cannot loop forever. frames(300) makes passes at t =
        // 0, 16, ..., 288: 19 frames, 304 ms.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms; t += 16) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            for (int n = 0; n < 100 && !looper.isIdle()
                    && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); n++) {
                looper.runOneTask();
            }
        }
    }

    /** A finger's tap: down and up in the middle of the view, then the release animation. */
    private static void tap(View view) {
        // Coordinates are local to the view because the events go straight to it, not through the
        // window. Both events share down time t; the up is stamped 50 ms later without moving the
        // clock.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The 300 ms of frames let the click's posted work and any press animation finish before
        // the caller asserts.
        frames(300);
    }

    /**
     * Depth-first and pre-order: returns the first ImageView whose drawable was created from
     * drawableRes, or null when none is found.
     */
    private static ImageView findImage(View root, int drawableRes) {
        if (root instanceof ImageView) {
            Drawable d = ((ImageView) root).getDrawable();
            if (d != null && shadowOf(d).getCreatedFromResId() == drawableRes) {
                return (ImageView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) root).getChildAt(i), drawableRes);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Checks the root itself first, then its children depth-first; returns the first instance of
     * cls, or null.
     */
    private static <T> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void firstStartGoesFromTheBootPageThroughTheGuideToHome() throws Exception {
        // launch() writes no first-install flag, so this is a first start, which leads through the
        // guide.
        CamHomme activity = launch().get();
        assertTrue(top(activity) instanceof BootImgPageV2);

        // BOOT is the seeded ad's 3 s plus 100 ms to spare, so the page has changed by then.
        idle(BOOT);
        IPage guide = top(activity);
        assertTrue(guide instanceof BootGuidePage);

        tap(activity.findViewById(R.id.pagerguide_imgbtn_openadmaster));
        idle(1200);
        assertTrue(top(activity) instanceof HomePageMain);
        // Passing the guide stores the flag as "false", the same value launchLater() writes.
        assertEquals("false", SettingCache.getValue(activity, "app_first_install_open"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void laterStartsGoFromTheBootPageToHome() throws Exception {
        CamHomme activity = launchLater().get();
        assertTrue(top(activity) instanceof BootImgPageV2);
        idle(BOOT);
        assertTrue(top(activity) instanceof HomePageMain);
    }

    /** The start's news check (store versions) answered with an error code and no data leaves the app at home. */
    @Test
    @SuppressWarnings("unchecked")
    public void aStartWhoseNewsCheckFailsOnTheServerReachesHome() throws Exception {
        local.backend.LocalBackend.start();
        // ROUTES is private and static, so reflection reads the map; the seeded news handler is
        // kept before the route is replaced.
        java.lang.reflect.Field routes = local.backend.LocalBackend.class.getDeclaredField("ROUTES");
        routes.setAccessible(true);
        java.util.Map<String, local.backend.LocalBackend.Handler> map = (java.util.Map<String, local.backend.LocalBackend.Handler>) routes.get(null);
        local.backend.LocalBackend.Handler news = map.get("init/getnew");
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        local.backend.LocalBackend.route("Init/GetNew", q -> {
            asked.incrementAndGet();
            return local.backend.LocalBackend.envelope(203, "timeout", null);
        });
        try {
            CamHomme activity = launchLater().get();
            // Waits for the one answer while the boot page is still up, then lets the boot time
            // run out.
            awaitOneAnswer(asked);
            idle(BOOT);
            assertTrue(top(activity) instanceof HomePageMain);
        } finally {
            // Putting the saved handler back in finally keeps the seeded route for later tests
            // even when an assertion fails.
            map.put("init/getnew", news);
        }
    }

    @Test
    public void theMenuButtonOpensTheLeftMenuAndBackOnHomeWantsASecondPress() throws Exception {
        CamHomme activity = launchLater().get();
        idle(BOOT);
        HomePageMain home = (HomePageMain) top(activity);

        LeftMenuPage2 menu = find(home, LeftMenuPage2.class);
        assertNotNull(menu);
        // The menu starts shifted off the left edge, so a negative translation means it is closed.
        assertTrue(menu.getTranslationX() < 0);
        tap(findImage(home, R.drawable.tips_main_icon_menu));
        frames(500);
        // After the tap and 500 ms of frames it rests at 0, within half a pixel.
        assertEquals(0f, menu.getTranslationX(), 0.5f);

        // One back press on home must not end the activity.
        activity.onBackPressed();
        frames(100);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aShareCodeOnTheClipboardIsTakenWhenTheAppComesBackAndUnlocksItsMaterial() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ActivityController<CamHomme> controller = launch();
        idle(BOOT);

        // Text that is not a share code must stay on the clipboard after the app pauses and
        // resumes.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "just some text"));
        controller.pause().resume();
        assertEquals("just some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A friend's share of the paid Film theme (article 1360, goods 5001): while the backend holds no paid order
        // behind the friend's code, the code is taken and the theme stays locked.
        String phone = com.elnenor.utils.BitmapUtils2.getPhoneId(context);
        assertFalse(com.elnenor.pay.PayApiCore.hasGoodsAccess(phone, "5001"));
        // The share code is the deep link Base64-encoded; NO_WRAP keeps it on one line.
        String code = Base64.encodeToString("camhomme://goto?type=unlock_material&art_id=1360&search_key=film&inviter=friend-phone-0001".getBytes(), Base64.NO_WRAP);
        // The counter is obtained before the clip is set, so the request the resume sends is
        // counted.
        java.util.concurrent.atomic.AtomicInteger asked = local.backend.ShopJobTest.countAnswers("/Unique/AuthGoods");
        clipboard.setPrimaryClip(ClipData.newPlainText("", code));
        controller.pause().resume();
        ClipData left = clipboard.getPrimaryClip();
        // Taking the code clears the clip; no clip, no item, null text and empty text all count as
        // cleared.
        assertTrue(left == null || left.getItemCount() == 0 || left.getItemAt(0).getText() == null
                || left.getItemAt(0).getText().length() == 0);
        awaitOneAnswer(asked);
        assertFalse(com.elnenor.pay.PayApiCore.hasGoodsAccess(phone, "5001"));

        // Once the friend has paid for it, the same code unlocks it.
        local.backend.ShopJobTest.recordPaidOrder("friend-phone-0001", "1360", "5001");
        clipboard.setPrimaryClip(ClipData.newPlainText("", code));
        controller.pause().resume();
        // Polls for up to about 30 s of real time while the backend confirms the recorded order.
        for (int i = 0; i < 600 && !com.elnenor.pay.PayApiCore.hasGoodsAccess(phone, "5001"); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(com.elnenor.pay.PayApiCore.hasGoodsAccess(phone, "5001"));
    }

    @Test
    public void theFullScreenAdPageClosesBackToHome() throws Exception {
        CamHomme activity = launchLater().get();
        idle(BOOT);
        com.elnenor.home.site.HomeSite site = (com.elnenor.home.site.HomeSite) top(activity).GetSite();
        // An empty map opens the ad page with no picture or link supplied.
        site.openFullScreenAd(new java.util.HashMap<String, Object>());
        idle(100);
        assertTrue(top(activity) instanceof FullScreenAdPage);

        tap(activity.findViewById(R.id.full_screen_ad_page_cancel_iv));
        idle(500);
        assertTrue(top(activity) instanceof HomePageMain);
    }

    /** A full-screen ad whose picture links an in-app web page opens that page on a tap. */
    @Test
    public void theFullScreenAdOpensTheWebPageItsPictureLinks() throws Exception {
        CamHomme activity = launchLater().get();
        idle(BOOT);
        // A 72 x 128 PNG in the cache dir gives the ad a real picture file to show and take taps
        // on.
        java.io.File picture = new java.io.File(activity.getCacheDir(), "full_screen_ad.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(72, 128, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        String page = local.backend.LocalBackend.file("media/light_tips.html");
        com.elnenor.admaster.data.FullScreenAdRes ad = new com.elnenor.admaster.data.FullScreenAdRes();
        ad.mPageAdm = new String[]{picture.getAbsolutePath()};
        // Uri.encode keeps the page address whole as a single request value inside the deep link.
        ad.mPageClick = "camhomme://goto?type=inner_web&request=" + android.net.Uri.encode(page);
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("key_full_screen_res", ad);
        ((com.elnenor.home.site.HomeSite) top(activity).GetSite()).openFullScreenAd(params);
        idle(100);

        tap(activity.findViewById(R.id.full_screen_ad_page_iv));
        idle(500);
        IPage web = top(activity);
        // The message prints the page actually on top if the check fails.
        assertTrue(String.valueOf(web), web instanceof com.elnenor.album.CommonWebViewPage);
        // The web view inside the opened page must have loaded exactly the linked address.
        assertEquals(page, shadowOf(find(web, android.webkit.WebView.class)).getLastLoadedUrl());
    }

    /** A video card of the home's carousel stops while the app is in the background and plays again on its return. */
    @Test
    public void theCarouselVideoStopsInTheBackgroundAndPlaysOnReturn() throws Exception {
        cn.garmevio.paging.PhoneMedia phone = cn.garmevio.paging.PhoneMedia.install();
        // The camera folder gets one video, so the item below points at a file that exists.
        phone.addVideo(cn.garmevio.paging.PhoneMedia.cameraFolder(), "VID_0001.mp4", 320, 240, 5000, System.currentTimeMillis() / 1000);
        ActivityController<CamHomme> controller = launchLater();
        idle(BOOT);
        com.elnenor.home.customview.BannerItem video = new com.elnenor.home.customview.BannerItem();
        video.url = "restype_video";
        video.image = new java.io.File(cn.garmevio.paging.PhoneMedia.cameraFolder(), "VID_0001.mp4").getAbsolutePath();
        com.elnenor.home.customview.CamBanner_3_3_2.CamBanner_3_3_2 banner = find(top(controller.get()), com.elnenor.home.customview.CamBanner_3_3_2.CamBanner_3_3_2.class);
        banner.setData(new java.util.ArrayList<>(java.util.Collections.singletonList(video)));
        banner.setAutoPlay(true);
        // A second of frames lets the carousel build its page and auto-play start the video.
        frames(1000);
        com.elnenor.home.adapter.CamBannerAdapter adapter = (com.elnenor.home.adapter.CamBannerAdapter) find(banner, androidx.viewpager.widget.ViewPager.class).getAdapter();
        com.elnenor.home.customview.BeautyVideoView shown = find(adapter.getCurrentItem(), com.elnenor.home.customview.BeautyVideoView.class);
        assertTrue(shown.isPlaying());

        // pause() and resume() act at once; playback is checked without idling in between.
        controller.pause();
        assertFalse(shown.isPlaying());
        controller.resume();
        assertTrue(shown.isPlaying());
    }

    /** The home's carousel, destroyed and built again as its class allows, holds one pager and one indicator. */
    @Test
    public void theCarouselBuiltAgainHoldsOnePagerAndOneIndicator() throws Exception {
        CamHomme activity = launchLater().get();
        idle(BOOT);
        com.elnenor.home.customview.CamBanner_3_3_2.CamBanner_3_3_2 banner = find(top(activity), com.elnenor.home.customview.CamBanner_3_3_2.CamBanner_3_3_2.class);
        // destroy() then init() rebuilds the carousel in place with the given sizes.
        banner.destroy();
        banner.init(720, 923, 1000);
        // Two children, the pager first and then the indicator, show that the rebuild left no
        // earlier pair behind.
        assertEquals(2, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof androidx.viewpager.widget.ViewPager);
        assertTrue(banner.getChildAt(1) instanceof com.elnenor.home.customview.CamBanner_3_3_2.IndicatorView);
    }

    private static View byText(View root, String text) {
        // contentEquals compares the whole text whatever CharSequence the view holds; visibility
        // is not checked.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Each home entry opens its part's page through the app's own navigation, and back comes home. */
    @Test
    public void theHomeEntriesOpenTheirPages() throws Exception {
        CamHomme activity = launchLater().get();
        idle(BOOT);
        // Each pair is an entry's label and the simple class name of the page it should open.
        String[][] entries = {{activity.getString(R.string.ui_main_icon_camera), "CameraPage"},
                {activity.getString(R.string.ui_main_icon_vip), "ThemePage"},
                {activity.getString(R.string.ui_main_icon_album), "ManStrategySetPage"}};
        for (String[] entry : entries) {
            // The label's parent is tapped, since the entry around the text takes the click.
            tap((View) byText(activity.getWindow().getDecorView(), entry[0]).getParent());
            frames(800);
            // The label is the message, naming which entry failed.
            assertEquals(entry[0], entry[1], top(activity).getClass().getSimpleName());
            activity.onBackPressed();
            frames(500);
            assertTrue(entry[0], top(activity) instanceof HomePageMain);
        }
        // The vlog entry starts a separate activity, so the started intent is checked and no page.
        tap((View) byText(activity.getWindow().getDecorView(), activity.getString(R.string.ui_main_icon_vlog)).getParent());
        assertEquals("com.elnenor.mancamera2017.vlog.AppVLogListActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A capture taken while home is shown brings up the share prompt for it. */
    @Test
    public void aCaptureAtHomeBringsUpTheSharePrompt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cn.garmevio.paging.PhoneMedia phone = cn.garmevio.paging.PhoneMedia.install();
        CamHomme activity = launchLater().get();
        idle(BOOT);
        // A new screenshot row is added while home is showing.
        android.net.Uri row = phone.addPhoto(cn.garmevio.paging.PhoneMedia.picturesFolder("Screenshots"), "Screenshot_20261215-044500.png",
                108, 192, 0xff336699, System.currentTimeMillis() / 1000);
        // Notifying the row's address under the external images URI tells content observers about
        // the new image, as the media store would.
        context.getContentResolver().notifyChange(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, android.content.ContentUris.parseId(row)), null);
        // 300 ms lets the observer's work run and the prompt show.
        idle(300);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(prompt), prompt instanceof com.elnenor.album.ui.ShareDialog3 && prompt.isShowing());
    }

    /** The left menu's Feedback row opens the share panel; an option shares through its platform's app. */
    @Test
    public void theFeedbackRowOpensTheShareOptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CamHomme activity = launchLater().get();
        idle(BOOT);
        LeftMenuPage2 menu = find(top(activity), LeftMenuPage2.class);
        // The Feedback row is found by its label and tapped through its parent.
        tap((View) byText(menu, activity.getString(R.string.versionN_popup_menu_text5)).getParent());
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof com.elnenor.album.ui.ShareDialog && panel.isShowing());

        // With no app installed for that option, the tap ends in the failure toast.
        tap(panel.findViewById(R.id.share_to_wx));
        assertEquals("分享失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing the package, then an activity with a SEND filter in the default category for
        // any data type, lets a share intent resolve to it.
        shadowOf(context.getPackageManager()).installPackage(weChat);
        android.content.ComponentName moments = new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(moments);
        android.content.IntentFilter send = new android.content.IntentFilter(android.content.Intent.ACTION_SEND);
        send.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(moments, send);
        tap(panel.findViewById(R.id.share_to_wx));
        assertEquals("分享成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The second tap starts that exact activity and closes the panel.
        assertEquals(moments, shadowOf(activity).getNextStartedActivity().getComponent());
        assertFalse(panel.isShowing());
    }
}

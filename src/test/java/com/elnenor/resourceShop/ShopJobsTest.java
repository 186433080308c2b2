/*
 * Drives the resource shop end to end against LocalBackend. setUp clears the theme, filter and
 * light-effect stores, pops up ThemeSite on the ShopTestUi host and waits for the first
 * ThemeItemView, so every test starts on a listed shop with nothing downloaded. Tests find views
 * by class or text, tap them, and poll with waitFor until the stores or the view tree show the
 * result. They then check the DAO records and the files on disk. A test that needs another entry
 * point first closes the top page with onBack and reopens ThemeSite itself.
 */
package com.elnenor.resourceShop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;
import com.elnenor.pay.PayView;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.LightEffectDao;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resourceShop.sites.ThemeSite;

import cn.garmevio.tianutils.ShareData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static com.elnenor.resourceShop.ShopTestUi.find;
import static com.elnenor.resourceShop.ShopTestUi.findText;
import static com.elnenor.resourceShop.ShopTestUi.tap;
import static com.elnenor.resourceShop.ShopTestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resource shop, opened as the home's shop icon opens it (HomeSite.openResourceShop pops up
 * ThemeSite): the themes list from the material center, a theme's intro, its download into the
 * resource store, a paid theme that stays locked, and the manage page that keeps each tab's themes
 * and deletes a theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * The activity every page is popped into and every lookup searches; it is assigned again in
     * each setUp.
     */
    private Activity host;

    @BeforeClass
    public static void backend() {
        local.backend.LocalBackend.start();
    }

    @Before
    public void setUp() {
        host = ShopTestUi.host();
        // the resource store starts empty (another test in this JVM may have kept resources)
        ThemeResDao.deleteAllThemes(host);
        FilterResDao.deleteAll(host);
        LightEffectDao.deleteAll(host);
        PageNavigator.popup(host, ThemeSite.class, null, 1);
        // The list depends on the backend's reply, so the wait polls until an item view exists
        // instead of checking once.
        assertTrue("no themes listed", waitFor(() -> find(host, ThemeItemView.class) != null));
    }

    /**
     * Climbs from the label to its enclosing ThemeItemView. The label must sit inside one, because
     * the loop stops nowhere else.
     */
    private ThemeItemView themeItem(String name) {
        TextView label = findText(host, name);
        assertNotNull(name + " is not listed", label);
        View v = label;
        while (!(v instanceof ThemeItemView)) {
            v = (View) v.getParent();
        }
        return (ThemeItemView) v;
    }

    /** Opens a theme's intro and waits for its details (the action button shows). */
    private ThemeIntroPage openIntro(String name) {
        // The intro's details arrive after it opens. The visible actionLayout marks their arrival,
        // and the page is looked up again after the wait.
        themeItem(name).performClick();
        assertTrue(waitFor(() -> {
            ThemeIntroPage p = find(host, ThemeIntroPage.class);
            return p != null && p.actionLayout.getVisibility() == View.VISIBLE;
        }));
        return find(host, ThemeIntroPage.class);
    }

    @Test
    public void aFreeThemeDownloadsIntoTheResourceStoreAndTheCameraStrip() {
        // Film is listed as well, though only City night is opened here.
        assertNotNull(findText(host, "Film"));
        ThemeIntroPage intro = openIntro("City night");
        assertNotNull(findText(intro, "Cool blue city lights"));
        assertNotNull(findText(intro, host.getString(R.string.res_intro_download)));

        // The wait requires both the FILTER theme record 1351 and filter 2101 to be in the store.
        tap(intro.actionLayout);
        assertTrue("the theme was not kept", waitFor(() -> has(ThemeResDao.getThemesByType(host, ResType.FILTER), 1351)
                && FilterResDao.getById(host, 2101) != null));
        FilterRes filter = FilterResDao.getById(host, 2101);
        assertNotNull(filter);
        // The filter package is unpacked: filter.json sits in m_UnZipPath, and its single data
        // entry names a file that exists.
        assertTrue(new File(filter.m_UnZipPath, "filter.json").exists());
        assertEquals("Blue hour", filter.m_name);
        assertEquals(1, filter.m_datas.length);
        assertTrue(new File(filter.m_datas[0].m_res.toString()).exists());
        // the camera's filter strip lists the theme's filter (CameraPage builds it so)
        assertNotNull(com.elnenor.camera.filter.FilterItemBuilder.findFilterById(
                com.elnenor.camera.filter.FilterItemBuilder.buildFilterList(host, true), 2101));
    }

    @Test
    public void aPaidThemeStaysLockedWithoutAPurchase() {
        ThemeIntroPage intro = openIntro("Film");
        assertNotNull(findText(intro, "付费 ￥6.00"));

        // logged out: the unlock asks for the login first
        tap(intro.actionLayout);
        // The login request shows up as a started activity on the host's shadow, and no PayView is
        // added to the intro.
        Intent login = shadowOf(host).getNextStartedActivity();
        assertNotNull(login);
        assertNull(find(intro, PayView.class));

        // logged in: the pay panel opens, and the billing stand-in never pays
        UserInfoStorage.putUserInfo(host, "user_id", "1001");
        UserInfoStorage.putUserInfo(host, "accessToken", "tok");
        // With user_id and accessToken stored, the same tap adds a PayView instead.
        tap(intro.actionLayout);
        assertNotNull(find(intro, PayView.class));
        ShopTestUi.idle(2000);
        // Theme 1360 has a stored record even though getThemesByType does not return it.
        // ThemeUnlockInfo applied to that record must report locked, and filter 2102 must not be
        // kept.
        ThemeUnlockInfo info = new ThemeUnlockInfo();
        ThemeRes film = ThemeResDao.getThemeById(host, 1360);
        assertNotNull(film);
        info.applyTheme(film, ResType.FILTER);
        assertTrue(info.locked);
        assertFalse(has(ThemeResDao.getThemesByType(host, ResType.FILTER), 1360));
        assertNull(FilterResDao.getById(host, 2102));
    }

    /** The manage page's tabs keep their themes when the user switches away and back; a delete removes one. */
    @Test
    public void theManagePageKeepsATabsThemesAcrossTabsAndDeletesOne() {
        ThemeIntroPage intro = openIntro("City night");
        tap(intro.actionLayout);
        assertTrue(waitFor(() -> has(ThemeResDao.getThemesByType(host, ResType.FILTER), 1351)));
        // Leaves the intro, then idles so the shop is on top before its settings button is
        // clicked.
        intro.onBack();
        ShopTestUi.idle(1000);

        host.findViewById(R.id.theme_settings_btn).performClick();
        assertTrue(waitFor(() -> find(host, ManagePage.class) != null && findText(host, "City night") != null));
        ManagePage manage = find(host, ManagePage.class);
        // Switching to the second tab and back checks that the first tab still lists City night.
        manage.findViewById(R.id.second_tab).performClick();
        ShopTestUi.idle(1000);
        manage.findViewById(R.id.first_tab).performClick();
        assertTrue("the filters tab lost its theme", waitFor(() -> findText(manage, "City night") != null));
        manage.findViewById(R.id.manageButton).performClick();
        // After manageButton, the first ManageItemView's box is checked, and the parent of the
        // label with that string resource gets the click. Theme 1351 and filter 2101 must then
        // both leave the store.
        find(manage, ManageItemView.class).selectBox.setChecked(true);
        ((View) findText(manage, host.getString(2131755503)).getParent()).performClick();
        assertTrue(waitFor(() -> !has(ThemeResDao.getThemesByType(host, ResType.FILTER), 1351)));
        assertNull(FilterResDao.getById(host, 2101));
    }

    /** A touch at the left edge of the first tab is over once lifted: a drag rightward on the next tab keeps the page. */
    @Test
    public void aDragOnTheSecondTabAfterATouchAtTheEdgeKeepsTheManagePage() {
        host.findViewById(R.id.theme_settings_btn).performClick();
        assertTrue(waitFor(() -> find(host, ManagePage.class) != null));
        ManagePage manage = find(host, ManagePage.class);
        // The screen width sets the drag. For w = 1080 the drag runs from 540 to 756, a rightward
        // move of 216.
        int w = ShareData.getScreenW();
        // A down and an up at x = 2 make a finished touch at the left edge. Layout then runs
        // before the second tab is clicked.
        touch(manage, MotionEvent.ACTION_DOWN, 2);
        touch(manage, MotionEvent.ACTION_UP, 2);
        ShopTestUi.layout(host);
        manage.findViewById(R.id.second_tab).performClick();
        ShopTestUi.idle(1000);
        touch(manage, MotionEvent.ACTION_DOWN, w / 2);
        touch(manage, MotionEvent.ACTION_UP, w / 2 + w / 5);
        ShopTestUi.idle(1000);
        assertTrue(PageNavigator.getTopPage(host) instanceof ManagePage);
    }

    /**
     * Dispatches one event at y = 400 with equal down and event times. No move events are sent
     * between a down and its up.
     */
    private static void touch(View v, int action, float x) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 400, 0));
    }

    @Test
    public void aLightEffectThemeDownloadsItsPicture() {
        // Closes the shop opened by setUp so that a second ThemeSite is not stacked on top of it.
        PageNavigator.getTopPage(host).onBack();
        ShopTestUi.idle(1000);
        // the shop opened on its light-effect tab, as the editor's light effects open it
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        // The resType param opens the shop on its light-effect tab instead of the default one.
        params.put("resType", ResType.LIGHT_EFFECT);
        PageNavigator.popup(host, ThemeSite.class, params, 1);
        assertTrue(waitFor(() -> findText(host, "Light leaks") != null));
        ThemeIntroPage intro = openIntro("Light leaks");
        tap(intro.actionLayout);
        assertTrue(waitFor(() -> LightEffectDao.getLightEffect(host, 3101) != null));
        LightEffectRes light = LightEffectDao.getLightEffect(host, 3101);
        // The light effect is unpacked: light.json is in m_UnZipPath, and m_res names an existing
        // file.
        assertTrue(new File(light.m_UnZipPath, "light.json").exists());
        assertTrue(new File((String) light.m_res).exists());
    }

    @Test
    public void offlineTheShopListsTheThemesOfItsLastVisit() {
        PageNavigator.getTopPage(host).onBack();
        ShopTestUi.idle(1000);
        // After closing, no item view remains, so any item found later comes from the new popup.
        assertNull(find(host, ThemeItemView.class));

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the listed themes can only come from setUp's earlier visit.
        shadowOf(cm).setActiveNetworkInfo(null);
        PageNavigator.popup(host, ThemeSite.class, null, 1);
        assertTrue(waitFor(() -> findText(host, "City night") != null));
        assertNotNull(findText(host, "Film"));
    }

    /** A load-more that finds no network keeps the list's page: once online, the next load-more asks for page 2, not page 3. */
    @Test
    @SuppressWarnings("unchecked")
    public void aLoadMoreOfflineLeavesTheNextLoadMoreOnTheNextPage() throws Exception {
        // Reads LocalBackend's private ROUTES map to keep the original template-list handler so it
        // can be wrapped.
        java.lang.reflect.Field routes = local.backend.LocalBackend.class.getDeclaredField("ROUTES");
        routes.setAccessible(true);
        java.util.Map<String, local.backend.LocalBackend.Handler> map = (java.util.Map<String, local.backend.LocalBackend.Handler>) routes.get(null);
        local.backend.LocalBackend.Handler list = map.get("/template/gettemplatelist");
        // Synchronized because the route handler writes to it while the test's polling reads it.
        java.util.List<String> pages = java.util.Collections.synchronizedList(new ArrayList<>());
        // Records the page parameter of each request whose page_type is 1, then answers the way
        // the original handler does.
        local.backend.LocalBackend.route("/Template/GetTemplateList", q -> {
            if ("1".equals(q.get("page_type"))) {
                pages.add(q.get("page"));
            }
            return list.handle(q);
        });
        try {
            ThemePage shop = (ThemePage) PageNavigator.getTopPage(host);
            com.elnenor.resourceShop.customView.ThemePageView filters = (com.elnenor.resourceShop.customView.ThemePageView) shop.getPageView(0);
            ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo online = cm.getActiveNetworkInfo();
            // Sets the network to offline, then, as the list end does, marks the list loading and
            // asks for more.
            shadowOf(cm).setActiveNetworkInfo(null);
            // as the list's end does: it marks itself loading, then asks the page for more
            filters.recyclerView.setLoading(true);
            shop.refreshCallback.onLoadMore();
            // Restores the network info read before going offline, so the second load-more runs
            // online. The wait also needs the list to leave its loading state.
            shadowOf(cm).setActiveNetworkInfo(online);
            shop.refreshCallback.onLoadMore();
            assertTrue(waitFor(() -> !pages.isEmpty() && !filters.recyclerView.isLoading()));
            assertEquals("2", pages.get(0));
            shop.onBack();
            ShopTestUi.idle(1000);
        } finally {
            // Puts the original handler back under the key it was read from, even when an
            // assertion fails.
            map.put("/template/gettemplatelist", list);
        }
    }

    /**
     * Linear scan by m_id; returns false for an empty list.
     */
    private static boolean has(ArrayList<ThemeRes> themes, int id) {
        for (ThemeRes t : themes) {
            if (t.m_id == id) {
                return true;
            }
        }
        return false;
    }
}

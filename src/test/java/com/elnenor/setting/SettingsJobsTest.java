/*
 * Drives the app's settings and account pages inside a Robolectric framework activity, and checks
 * what each page stores, shows or opens. Each test starts from ShopTestUi.host() and cleared user
 * info, so it begins logged out. Login state comes only from logIn, which posts to the local
 * backend started once for the class and copies the session it returns into UserInfoStorage. Pages
 * are reached through PageNavigator or by clicking rows found by their label text. After each
 * idle, top() reads the page now on top, so assertions follow the navigation. Values in
 * SettingCache outlive a test, so tests that depend on them reset them or read the earlier value
 * first.
 */
package com.elnenor.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.account.UserInfoCenterPage;
import com.elnenor.account.site.UserInfoCenterPageSite;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;
import com.elnenor.mancamera2017.R;
import com.elnenor.resourceShop.ShopTestUi;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.setting.adapter.WaterMarkRecyclerAdapter;
import com.elnenor.setting.account.SettingBeautyAccountPage;
import com.elnenor.setting.account.SettingLocationPage;
import com.elnenor.setting.account.SettingNickNamePage;
import com.elnenor.setting.account.SettingSexPage;
import com.elnenor.setting.account.SettingThirdAccountPage;
import com.elnenor.setting.site.SettingSite;
import com.elnenor.setting.widget.SettingItem;
import com.elnenor.utils.ApiConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import cn.garmevio.framework.IPage;

import static com.elnenor.resourceShop.ShopTestUi.find;
import static com.elnenor.resourceShop.ShopTestUi.findText;
import static com.elnenor.resourceShop.ShopTestUi.idle;
import static com.elnenor.resourceShop.ShopTestUi.tap;
import static com.elnenor.resourceShop.ShopTestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings, as the home's left menu opens them (HomeSite.openSettings), and the pages that the
 * account centre and the editor open from this part: camera switches, user mode, suggestion
 * (feedback), beauty and third accounts, nickname, sex, location, watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Built fresh in setUp for each test; every page opens inside it, and top() reads its
     * navigator stack.
     */
    private Activity host;

    /**
     * Runs once before any test of the class, so the logins and account requests below all go to
     * the same backend instance.
     */
    @BeforeClass
    public static void backend() {
        local.backend.LocalBackend.start();
    }

    @Before
    public void setUp() {
        host = ShopTestUi.host();
        // Without this, a session stored by an earlier test's logIn would change which account
        // page the settings row opens, and the user_id that the feedback URL carries (the feedback
        // test expects 0).
        UserInfoStorage.clearUserInfo(host);
    }

    /**
     * The page currently on top of the host's navigator. Callers idle the main looper first,
     * because page opens and closes finish on it.
     */
    private IPage top() {
        return PageNavigator.getTopPage(host);
    }

    /**
     * Opens the settings as the home does, idles 500 ms so the page is placed, and fails at once
     * if the top page is not a SettingPage.
     */
    private SettingPage openSettings() {
        new HomeSite().openSettings(host);
        idle(500);
        assertTrue(top() instanceof SettingPage);
        return (SettingPage) top();
    }

    /** The settings row whose label is the string res. */
    private SettingItem row(View page, int res) {
        // findText returns the label's TextView, and the loop climbs its parents to the enclosing
        // SettingItem, so the click reaches the row's own handler. A missing label makes v null,
        // and the first getParent call throws, failing the test.
        View v = findText(page, host.getString(res));
        while (!(v instanceof SettingItem)) {
            v = (View) v.getParent();
        }
        return (SettingItem) v;
    }

    /**
     * Depth-first in child order, ignoring visibility and keeping every match (unlike
     * ShopTestUi.find). The order of the switches in out therefore follows the layout, and the
     * tests index into it by position.
     */
    private static <T extends View> void all(View v, Class<T> cls, ArrayList<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                all(((android.view.ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    /** The demo user of the local account server logs in through the account's own request classes. */
    private void logIn(String loginType) {
        // A one-slot array lets the anonymous callback hand its result out. Success stores the
        // JSON data and failure the integer code, so either answer ends the wait.
        final Object[] out = new Object[1];
        HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000001", "secret1"), new CallbackListener() {
            @Override
            public void success(JSONObject data, String key) {
                out[0] = data;
            }

            @Override
            public void failure(int code, String msg, String key) {
                out[0] = code;
            }
        }, "login");
        // waitFor pumps the main looper while the request runs. If the server answered with a
        // failure, out[0] is an Integer and the cast on the next line throws, failing the test
        // there.
        assertTrue(waitFor(() -> out[0] != null));
        JSONObject session = (JSONObject) out[0];
        // Only userId and accessToken come from the server. The other fields are written directly
        // so the account pages find a full profile, and login_type selects which account page the
        // settings row opens.
        UserInfoStorage.putUserInfo(host, "user_id", session.getString("userId"));
        UserInfoStorage.putUserInfo(host, "accessToken", session.getString("accessToken"));
        UserInfoStorage.putUserInfo(host, "nickName", "Demo");
        UserInfoStorage.putUserInfo(host, "sex", "男");
        UserInfoStorage.putUserInfo(host, "mobile", "13800000001");
        UserInfoStorage.putUserInfo(host, "login_type", loginType);
    }

    @Test
    public void theSettingsKeepTheCameraSwitches() {
        SettingPage page = openSettings();
        ArrayList<EasySlideBtn> switches = new ArrayList<>();
        all(page, EasySlideBtn.class, switches);
        // open camera, shutter sound, self-timer mirror, save to album, quality
        assertEquals(5, switches.size());
        // the settings are kept for the whole app (another test may have changed them): each flips
        boolean sound = switches.get(1).getSwitchStatus();
        boolean mirror = switches.get(2).getSwitchStatus();
        // Each click flips a switch and writes its new state to SettingCache as "1" for on or "0"
        // for off. For example, if sound was on, the stored value must now be "0".
        switches.get(1).performClick();
        switches.get(2).performClick();
        assertEquals(sound ? "0" : "1", SettingCache.getValue(host, "cmr_shutter_sound"));
        assertEquals(mirror ? "0" : "1", SettingCache.getValue(host, "cmr_self_timer_mirror"));

        // Closing and reopening the settings rebuilds the switches from the stored values. This
        // shows the change was saved, not just drawn.
        page.onBack();
        idle(500);
        assertFalse(top() instanceof SettingPage);
        // all only appends, so the old switches must go before the list is refilled from the new
        // page.
        switches.clear();
        all(openSettings(), EasySlideBtn.class, switches);
        assertEquals(!sound, switches.get(1).getSwitchStatus());
        assertEquals(!mirror, switches.get(2).getSwitchStatus());
    }

    @Test
    public void theUserModePageClosesWithTheChosenMode() {
        SettingPage page = openSettings();
        // The row is found by the label string whose resource id is given here; its click must
        // open the user mode page.
        row(page, 2131755369).performClick();
        idle(500);
        assertTrue(top() instanceof SettingUserModePage);
        ((View) findText((View) top(), "女生").getParent()).performClick();
        idle(500);
        // Picking a mode closes the mode page, which leaves the settings page on top again.
        assertTrue(top() instanceof SettingPage);
    }

    @Test
    public void theFeedbackOpensTheSuggestionPageWithTheDevicesDetails() {
        SettingPage page = openSettings();
        row(page, 2131756064).performClick();
        idle(1000);
        WebView web = find((View) top(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        String base = ApiConfig.getInstance(host).getSuggestUrl();
        // The loaded URL must be the configured suggestion URL followed by "&" and the device
        // parameters. user_id=0 holds because setUp cleared the stored login.
        assertTrue(url, url.startsWith(base + "&"));
        assertTrue(url, url.contains("os_type=android") && url.contains("appname=camhomme_android") && url.contains("user_id=0"));
    }

    @Test
    public void theAccountRowOpensThePageOfTheLoginType() {
        // An app login with a stored mobile number opens the beauty account page, which shows that
        // number.
        logIn("login_type_app");
        row(openSettings(), 2131755069).performClick();
        idle(500);
        assertTrue(top() instanceof SettingBeautyAccountPage);
        assertNotNull(findText((View) top(), "13800000001"));
        ((SettingBeautyAccountPage) top()).onBack();
        idle(500);

        // The stored login type changes to WeChat with an empty mobile. The account row must then
        // open the third-account page, which shows the WeChat bound text and the bind-phone
        // layout.
        UserInfoStorage.putUserInfo(host, "login_type", "login_type_we_chat");
        UserInfoStorage.putUserInfo(host, "mobile", "");
        ((SettingPage) top()).onBack();
        idle(500);
        row(openSettings(), 2131755069).performClick();
        idle(500);
        assertTrue(top() instanceof SettingThirdAccountPage);
        View third = (View) top();
        assertNotNull(findText(third, host.getString(R.string.has_bind_third_account, host.getString(R.string.account_list_wechat))));
        assertEquals(View.VISIBLE, third.findViewById(R.id.third_account_bind_phone_layout).getVisibility());
    }

    @Test
    public void nicknameSexAndLocationAreSavedOnTheAccountServer() {
        logIn("login_type_app");
        // the home's avatar (HomeSite.openAccount) opens the account centre, whose rows open these pages
        PageNavigator.popup(host, UserInfoCenterPageSite.class, null, 0);
        idle(500);
        assertTrue(top() instanceof UserInfoCenterPage);
        View centre = (View) top();

        centre.findViewById(R.id.userinfo_nickname).performClick();
        idle(500);
        assertTrue(top() instanceof SettingNickNamePage);
        View nick = (View) top();
        find(nick, EditText.class).setText("Mann");
        // The commit button gets a full down and up through tap, not a performClick, because the
        // page acts on the touch.
        tap(nick.findViewById(R.id.beauty_id_top_commit));
        // The stored nickname becomes "Mann" only once the save is done, so the test waits on it
        // and then expects the nickname page to have closed.
        assertTrue(waitFor(() -> "Mann".equals(UserInfoStorage.getUserInfo(host, "nickName"))));
        assertTrue(top() instanceof UserInfoCenterPage);

        centre.findViewById(R.id.userinfo_sex).performClick();
        idle(500);
        assertTrue(top() instanceof SettingSexPage);
        ((View) top()).findViewById(R.id.beauty_id_row_female).performClick();
        // The female row saves the choice, and the stored sex is polled until it changes.
        assertTrue(waitFor(() -> "女".equals(UserInfoStorage.getUserInfo(host, "sex"))));

        centre.findViewById(R.id.userinfo_location).performClick();
        idle(500);
        assertTrue(top() instanceof SettingLocationPage);
        // Each pick clicks the parent of the label with that text, moving one level down the
        // location list. After each pick the looper idles, so the next level is shown before its
        // label is looked up.
        for (String place : new String[]{"China", "Beijing", "Haidian"}) {
            ((View) findText((View) top(), place).getParent()).performClick();
            idle(500);
        }
        // After the last pick the stored location id must reach the expected value, and the centre
        // must show the three names joined by spaces.
        assertTrue(waitFor(() -> "10101102".equals(UserInfoStorage.getUserInfo(host, "location_id"))));
        assertNotNull(findText(centre, "China Beijing Haidian"));
    }

    @Test
    public void aNicknameWithASpaceIsNotSent() {
        logIn("login_type_app");
        PageNavigator.popup(host, UserInfoCenterPageSite.class, null, 0);
        idle(500);
        ((View) top()).findViewById(R.id.userinfo_nickname).performClick();
        idle(500);
        View nick = (View) top();
        find(nick, EditText.class).setText("Mr Man");
        tap(nick.findViewById(R.id.beauty_id_top_commit));
        // The name with a space is refused on the page itself: the nickname page stays on top,
        // shows the contains_space message, and the stored nickname is not the new one.
        assertTrue(top() instanceof SettingNickNamePage);
        assertNotNull(findText(nick, host.getString(R.string.contains_space)));
        assertNotEquals("Mr Man", UserInfoStorage.getUserInfo(host, "nickName"));
    }

    /** The watermark list shows each choice in its own picture, and the one picked is kept and drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWatermarkChosenFromTheEditorIsKept() {
        // no watermark chosen yet (the settings are kept for the whole app, another test may have chosen one)
        SettingCache.remove(host, "cmr_watermark");
        // the editor's setting button (EditPageSite.launchSetting)
        PageNavigator.openSite(host, SettingSite.class, new java.util.HashMap<>(), 1);
        idle(500);
        assertTrue(top() instanceof SettingWaterMarkPage);
        SettingWaterMarkPage page = (SettingWaterMarkPage) top();
        // The RecyclerView creates view holders only in measure and layout, so without this
        // findViewHolderForAdapterPosition would find nothing.
        ShopTestUi.layout(host);
        androidx.recyclerview.widget.RecyclerView list = find(page, androidx.recyclerview.widget.RecyclerView.class);
        java.util.HashSet<Integer> pictures = new java.util.HashSet<>();
        // Each item is scrolled into view and laid out before its holder is read. The pixel at
        // (24, 24) of its picture goes into a set, so ten distinct colours mean ten distinct
        // pictures.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShopTestUi.layout(host);
            ImageView image = ((WaterMarkRecyclerAdapter.WaterMarkViewHolder) list.findViewHolderForAdapterPosition(i)).image;
            pictures.add(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(24, 24));
        }
        assertEquals("the ten choices, each in its own picture", 10, pictures.size());
        // The item at adapter position 3 is picked, which must store "2". The preview is then
        // compared with ic_watermark_big_2.
        list.scrollToPosition(3);
        ShopTestUi.layout(host);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("2", SettingCache.getValue(host, "cmr_watermark"));
        // the page's preview draws the picked watermark
        int mark = BitmapFactory.decodeResource(host.getResources(), R.drawable.ic_watermark_big_2).getPixel(24, 24);
        // The preview is polled because it may be drawn after the click returns. It passes once it
        // is a bitmap that contains the sample colour.
        ImageView preview = page.findViewById(R.id.setting_top_image_view);
        assertTrue(waitFor(() -> preview.getDrawable() instanceof BitmapDrawable && holds(((BitmapDrawable) preview.getDrawable()).getBitmap(), mark)));
        page.onBack();
        idle(500);
        assertFalse(top() instanceof SettingWaterMarkPage);
    }

    /** The video watermark page opens on the stored switch; turned off and left, it keeps the switch off and tells its opener. */
    @Test
    public void theVideoWatermarkSwitchTurnedOffIsKept() {
        // text-only style with no name (the settings are kept for the whole app, another test may have set them)
        SettingCache.remove(host, "video_water_mark");
        SettingCache.remove(host, "video_water_mark_user_name");
        // Stored as "1", the switch must open turned on, as the first assertion checks.
        SettingCache.putString(host, "video_switch", "1");
        final boolean[] told = new boolean[1];
        // The callback only sets told, so the last assertion shows that onBack reached the opener.
        ChooseVideoWaterMarkPage page = new ChooseVideoWaterMarkPage(host, params -> told[0] = true);
        page.SetData(null);
        // The page is added to the window directly, without the navigator, and laid out so its
        // views get a size before they are clicked.
        host.addContentView(page, new android.view.ViewGroup.LayoutParams(-1, -1));
        ShopTestUi.layout(host);
        idle(500);
        EasySlideBtn on = page.findViewById(R.id.easy_slide_btn);
        assertTrue(on.getSwitchStatus());
        on.performClick();
        // Leaving must both store the switch as "0" and call the opener's callback.
        page.onBack();
        assertEquals("0", SettingCache.getValue(host, "video_switch"));
        assertTrue(told[0]);
    }

    /**
     * Tests every second pixel in each direction, a quarter of the picture, and returns at the
     * first exact ARGB match. A colour that covers more than a single pixel is still found.
     */
    private static boolean holds(Bitmap picture, int colour) {
        for (int y = 0; y < picture.getHeight(); y += 2) {
            for (int x = 0; x < picture.getWidth(); x += 2) {
                if (picture.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Robolectric tests that walk the phone account flows end to end: password login, registration
 * with an SMS code followed by the profile form, password recovery from the phone page and from
 * the settings, picking a country code, and the sign-in entry that only answers with a toast. Each
 * test registers stub answers on a new AccountBackend and opens the login from a freshly cleared
 * host through AccountTestUi. It then types and taps, and waits on recorded requests or on views
 * that a server answer brings up. The checks parse the last request body for each endpoint with
 * fastjson and read back what UserInfoStorage kept. One test decodes a login answer with no page
 * involved.
 */
package com.elnenor.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.view.VerificationCodeInput;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.mancamera2017.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elnenor.account.AccountTestUi.layout;
import static com.elnenor.account.AccountTestUi.tap;
import static com.elnenor.account.AccountBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register and find the password from the home's left menu, on the phone pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Endpoints are registered with this prefix, while sent and backend.last use only the endpoint
     * name.
     */
    private static final String PATH = "/services/member/product/";
    private AccountBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = new AccountBackend();
        host = AccountTestUi.host();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Parses the body of the last call recorded under the name; if no call was recorded,
     * backend.last gives null and reading body throws.
     */
    private JSONObject sent(String path) {
        return JSON.parseObject(backend.last(path).body);
    }

    /** Types the code digit by digit into the code boxes (each box hands focus to the next). */
    private static void typeCode(Activity a, String code) {
        // The boxes are filled in order, one character each, so code must not have more characters
        // than there are boxes.
        VerificationCodeInput input = AccountTestUi.find(a.getWindow().getDecorView(), VerificationCodeInput.class);
        for (int j = 0; j < code.length(); j++) {
            ((EditText) input.getChildAt(j)).setText(code.substring(j, j + 1));
        }
    }

    /** The phone page: type the number and tap "next". */
    private Activity enterPhone(String phone) {
        // The tap on the root submits the number, which sends the existence check, so callers
        // register its reply before calling this.
        Activity login = AccountTestUi.openLogin(host);
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(phone);
        tap(login.findViewById(R.id.root));
        return login;
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":true,\"haspsw\":true}");
        // The login answer's expireTime, 4102444800, later shows up in storage as the same digits
        // in text.
        backend.reply(PATH + "doLoginByPhoneEncryption", "{\"code\":200,\"data\":{\"userId\":\"1001\",\"accessToken\":\"tok\",\"refreshToken\":\"ref\",\"expireTime\":4102444800}}");
        backend.reply("1.2/user/user/get-sidebar-info", "{\"code\":0,\"data\":{\"nickname\":\"Tester\"}}");
        Activity login = AccountTestUi.openLogin(host);

        ((EditText) login.findViewById(R.id.phoneEditText)).setText("13800138000");
        tap(login.findViewById(R.id.root));
        waitFor(() -> login.findViewById(R.id.account_next_step_btn) != null);
        // The existence check carries the phone as typed and zone 86, with no country picked.
        assertEquals("13800138000", sent("checkMobileExists").getString("phone"));
        assertEquals("86", sent("checkMobileExists").getString("zoneNum"));

        // Lays out again so the password step's views have sizes before the tap.
        layout(login);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("secret123");
        tap(login.findViewById(R.id.account_next_step_btn));
        // The sidebar request is the one the test waits for before reading what the login stored.
        waitFor(() -> backend.last("get-sidebar-info") != null);

        JSONObject body = sent("doLoginByPhoneEncryption");
        assertEquals("86", body.getString("zoneNum"));
        assertEquals("13800138000", body.getString("phone"));
        assertEquals("secret123", body.getString("password"));
        assertEquals("1001", UserInfoStorage.getUserInfo(host, "user_id"));
        assertEquals("tok", UserInfoStorage.getUserInfo(host, "accessToken"));
        // The expiry is kept as text, the same seconds value the server sent.
        assertEquals("4102444800", UserInfoStorage.getUserInfo(host, "expireTime"));
        assertTrue(com.elnenor.account.util.AccountHelper.isLoggedIn(host));
        // The body is passed as the failure message, so if no add-facility-info call was recorded,
        // evaluating it throws before the assert runs.
        assertTrue(backend.last("add-facility-info").body, backend.last("add-facility-info") != null);
    }

    @Test
    public void aLoginAnswerKeepsTheUsersNicknameMobileAndZone() {
        cn.garmevio.loginlibs.info.POCOLoginInfo info = new cn.garmevio.loginlibs.info.POCOLoginInfo();
        // The fields sit under data.ret_data and the profile under user_info, and DecodeData
        // returns true on success.
        assertTrue(info.DecodeData("{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"user_id\":\"1001\","
                + "\"access_token\":\"tok\",\"expire_time\":\"4102444800\",\"refresh_token\":\"ref\",\"app_id\":\"1\","
                + "\"add_time\":\"1\",\"update_time\":\"1\",\"user_info\":{\"nickname\":\"Demo\",\"mobile\":\"13800000001\","
                + "\"zone_num\":\"86\",\"new_mobile_create\":true}}}}"));
        assertEquals("tok", info.mAccessToken);
        assertEquals("Demo", info.mNickname);
        assertEquals("13800000001", info.mMobile);
        assertEquals("86", info.mZoneNum);
        // mNewMoblieCreate is filled from new_mobile_create.
        assertTrue(info.mNewMoblieCreate);
    }

    /** Registers the phone with a code and a password (the phone is not registered yet). */
    private Activity register(String phone) throws Exception {
        // An unregistered phone: the page sends a register code, then registers and fetches the
        // profile; userIcon is what the later profile save sends back.
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":false,\"haspsw\":false}");
        backend.reply(PATH + "doRegisterByPhoneEncryption", "{\"code\":200,\"data\":{\"status\":\"new\",\"userId\":\"1002\",\"accessInfo\":{\"accessToken\":\"tok2\",\"refreshToken\":\"r2\",\"expireTime\":4102444800}}}");
        backend.reply(PATH + "getUserInfoEncryption", "{\"code\":200,\"data\":{\"userId\":\"1002\",\"nickname\":\"u1002\",\"userIcon\":\"http://127.0.0.1/head/default.png\"}}");
        Activity login = enterPhone(phone);
        // The code boxes appear once the existence check has answered.
        waitFor(() -> AccountTestUi.find(login.getWindow().getDecorView(), VerificationCodeInput.class) != null);
        layout(login);
        // The password field and the submit button below are looked up by raw resource id.
        typeCode(login, "123456");
        ((EditText) login.findViewById(2131231040)).setText("secret123");
        tap(login.findViewById(2131231125));
        // Returns without waiting, so callers wait on the request or view they need.
        return login;
    }

    @Test
    public void registersWithPhoneAndCode() throws Exception {
        register("13800138001");
        // Waits for the profile fetch, which comes after registration, before checking the earlier
        // requests.
        waitFor(() -> backend.last("getUserInfoEncryption") != null);

        JSONObject sms = sent("sendSmsVerifyCodeEncryption");
        assertEquals("13800138001", sms.getString("phone"));
        // type is register for an unregistered number, while the recovery tests expect find.
        assertEquals("register", sms.getString("type"));
        JSONObject body = sent("doRegisterByPhoneEncryption");
        assertEquals("13800138001", body.getString("phone"));
        assertEquals("123456", body.getString("verifyCode"));
        assertEquals("secret123", body.getString("password"));
        assertEquals("1002", UserInfoStorage.getUserInfo(host, "user_id"));
        assertEquals("tok2", UserInfoStorage.getUserInfo(host, "accessToken"));
        // The profile fetch sends the user id from the register answer as a number.
        assertEquals(1002L, sent("getUserInfoEncryption").getLongValue("userId"));
    }

    @Test
    public void completesTheNewUsersInfo() throws Exception {
        Activity login = register("13800138004");
        // The nickname form appears after registration; until the user saves, the stored nickName
        // is the one from the profile answer.
        waitFor(() -> login.findViewById(R.id.nickname_input) != null);
        layout(login);
        assertEquals("u1002", UserInfoStorage.getUserInfo(host, "nickName"));
        ((EditText) login.findViewById(R.id.nickname_input)).setText("Newbie");
        // The call count before confirm lets the last check prove that confirm sent a request.
        int saves = backend.calls.size();
        tap(login.findViewById(R.id.confirm_btn));
        // Confirm ends with the login activity finishing.
        waitFor(() -> login.isFinishing());

        // save-user-datum is sent URL-encoded, so it is decoded before checking for the JSON
        // nickname and the icon from the profile answer.
        String datum = java.net.URLDecoder.decode(backend.last("save-user-datum").body, "UTF-8");
        assertTrue(datum, datum.contains("\"nickname\":\"Newbie\""));
        assertTrue(datum, datum.contains("default.png"));
        assertEquals("Newbie", UserInfoStorage.getUserInfo(host, "nickName"));
        assertTrue(backend.calls.size() > saves);
    }

    @Test
    public void findsAndResetsThePasswordWithACode() throws Exception {
        // A registered phone with a password: the forgot button leads to a find code, then
        // forgetPasswordEncryption logs the user in.
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":true,\"haspsw\":true}");
        backend.reply(PATH + "forgetPasswordEncryption", "{\"code\":200,\"data\":{\"userId\":\"1003\",\"accessToken\":\"tok3\",\"refreshToken\":\"r3\",\"expireTime\":4102444800}}");
        backend.reply("1.2/user/user/get-sidebar-info", "{\"code\":0,\"data\":{\"nickname\":\"Tester\"}}");
        Activity login = enterPhone("13800138002");
        waitFor(() -> login.findViewById(R.id.account_forget_pwd_btn) != null);
        layout(login);
        // performClick reaches the button's click listener without the touch events that tap
        // sends.
        login.findViewById(R.id.account_forget_pwd_btn).performClick();
        waitFor(() -> AccountTestUi.find(login.getWindow().getDecorView(), VerificationCodeInput.class) != null);
        assertEquals("find", sent("sendSmsVerifyCodeEncryption").getString("type"));

        layout(login);
        typeCode(login, "654321");
        ((EditText) login.findViewById(2131231040)).setText("newpass88");
        tap(login.findViewById(2131231125));
        // The sidebar request follows the login that the reset brings.
        waitFor(() -> backend.last("get-sidebar-info") != null);

        JSONObject body = sent("forgetPasswordEncryption");
        assertEquals("13800138002", body.getString("phone"));
        assertEquals("654321", body.getString("verifyCode"));
        assertEquals("newpass88", body.getString("password"));
        assertEquals("1003", UserInfoStorage.getUserInfo(host, "user_id"));
    }

    @Test
    public void aPhoneWithoutPasswordGetsAFindCodeAndTheFormWorksAgainAfterBack() throws Exception {
        // A registered phone without a password goes straight to a find code, with no password
        // step.
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":true,\"haspsw\":false}");
        Activity login = enterPhone("13800138005");
        waitFor(() -> AccountTestUi.find(login.getWindow().getDecorView(), VerificationCodeInput.class) != null);
        assertEquals("find", sent("sendSmsVerifyCodeEncryption").getString("type"));

        layout(login);
        // This raw id is tapped to leave the code step; the test then waits for the code boxes to
        // disappear.
        tap(login.findViewById(2131231241));
        waitFor(() -> AccountTestUi.find(login.getWindow().getDecorView(), VerificationCodeInput.class) == null);
        layout(login);
        // A different answer is registered for the second check before the form is submitted
        // again.
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":false,\"haspsw\":false}");
        ((EditText) login.findViewById(R.id.phoneEditText)).setText("13800138006");
        tap(login.findViewById(R.id.root));
        // The last existence check carries the new number, so the form sends again after
        // returning.
        waitFor(() -> "13800138006".equals(sent("checkMobileExists").getString("phone")));
    }

    @Test
    public void picksTheCountryCodeThatTheRequestsCarry() throws Exception {
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":false,\"haspsw\":false}");
        Activity login = AccountTestUi.openLogin(host);
        // Opens the country list.
        login.findViewById(R.id.country_code_text).performClick();
        AccountTestUi.idle(500);
        layout(login);
        androidx.recyclerview.widget.RecyclerView list = AccountTestUi.find(login.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        View hongKong = null;
        // Scrolls one position at a time, up to 200, laying out each time because a RecyclerView
        // binds only the rows in view, until a row shows +852.
        for (int i = 0; i < 200 && hongKong == null; i++) {
            list.scrollToPosition(i);
            layout(login);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView code = list.getChildAt(c).findViewById(R.id.code_text);
                if (code != null && "+852".equals(code.getText().toString())) {
                    hongKong = list.getChildAt(c).findViewById(R.id.row);
                }
            }
        }
        // If no row matched, hongKong is still null and this throws.
        hongKong.performClick();
        AccountTestUi.idle(500);
        layout(login);

        assertEquals("+852", ((TextView) login.findViewById(R.id.country_code_text)).getText().toString());
        // UserAccount keeps the bare zone, without the plus sign.
        assertEquals("852", UserAccount.obtain(host).getZoneNum());
        ((EditText) login.findViewById(R.id.phoneEditText)).setText("61234567");
        tap(login.findViewById(R.id.root));
        // The eight-digit number passes under zone 852 and the page goes on to send a code.
        waitFor(() -> backend.last("sendSmsVerifyCodeEncryption") != null);
        assertEquals("852", sent("checkMobileExists").getString("zoneNum"));
        assertEquals("852", sent("sendSmsVerifyCodeEncryption").getString("zoneNum"));
    }

    @Test
    public void signInServicesAnswerUnavailableAndThePhoneFormStays() throws Exception {
        Activity login = AccountTestUi.openLogin(host);
        // The tap answers with a toast, compared with a raw string resource, and no user is
        // stored.
        tap(login.findViewById(R.id.layout_we_chat_login));
        assertEquals(host.getString(2131755770), ShadowToast.getTextOfLatestToast());
        assertNull(UserInfoStorage.getUserInfo(host, "user_id"));
        // the one-tap check found no operator: its entry is hidden and the phone form is shown
        assertEquals(View.GONE, login.findViewById(R.id.layout_other_login_by_china_mobile).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.phoneEditText).getVisibility());
        // Neither opening the page nor the tap reached the backend.
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void resetsThePasswordFromTheSettings() throws Exception {
        // Only the reset answer is registered; the code send and code check still show up among
        // the recorded calls and are checked below.
        backend.reply(PATH + "forgetPasswordEncryption", "{\"code\":200,\"data\":{\"userId\":\"1001\",\"accessToken\":\"tok9\",\"refreshToken\":\"r9\",\"expireTime\":4102444800}}");
        // the settings' "reset password" (setting/site/BeautyAccountSite)
        com.elnenor.account.site.activity.LoginActivitySite.openLoginActivity(host, "reset_password", null, "login_v2_normal");
        // The intent started from the host is taken and built as LoginActivity, because
        // Robolectric does not launch started activities itself.
        Activity page = org.robolectric.Robolectric.buildActivity(com.elnenor.account.activity.LoginActivity.class,
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        AccountTestUi.idle(500);
        layout(page);
        ((EditText) page.findViewById(2131231036)).setText("13800138000");
        // Submits the phone through a raw id, which sends a find code.
        page.findViewById(2131230896).performClick();
        waitFor(() -> backend.last("sendSmsVerifyCodeEncryption") != null);
        assertEquals("find", sent("sendSmsVerifyCodeEncryption").getString("type"));
        // The code field is the first visible EditText inside login_input_verify.
        EditText code = AccountTestUi.find(page.findViewById(R.id.login_input_verify), EditText.class);
        code.setText("112233");
        page.findViewById(R.id.id_login_confirm).performClick();
        // The password step appears once the code check has been sent.
        waitFor(() -> page.findViewById(R.id.beauty_account_page_reset_password_password_input) != null);
        JSONObject check = sent("checkSmsVerifyCodeEncryption");
        assertEquals("112233", check.getString("verifyCode"));
        assertEquals("find", check.getString("type"));

        layout(page);
        ((EditText) page.findViewById(R.id.beauty_account_page_reset_password_password_input)).setText("fresh-pass1");
        page.findViewById(R.id.beauty_account_page_reset_password_button).performClick();
        // The page finishes with RESULT_OK once reset, and the reset's token is stored.
        waitFor(() -> page.isFinishing());
        JSONObject reset = sent("forgetPasswordEncryption");
        assertEquals("13800138000", reset.getString("phone"));
        assertEquals("112233", reset.getString("verifyCode"));
        assertEquals("fresh-pass1", reset.getString("password"));
        assertEquals("tok9", UserInfoStorage.getUserInfo(host, "accessToken"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(page).getResultCode());
    }
}

/*
 * Robolectric tests of the account pages' input checks and failure paths. Each test starts from a
 * new stub backend and a host activity whose user storage has been cleared. It drives the login
 * page through AccountTestUi taps and typed text, then checks the error tip, the requests the
 * backend recorded and what UserInfoStorage holds. Answers are registered with reply before the
 * tap that sends the request. The two token tests skip the pages and call
 * AccountHelper.refreshTokenIfExpiring directly, seeding the stored expiry to pick either the
 * refresh path or the profile-sync path.
 */
package com.elnenor.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.view.VerificationCodeInput;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CryptoUtils;
import com.elnenor.mancamera2017.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elnenor.account.AccountBackend.waitFor;
import static com.elnenor.account.AccountTestUi.layout;
import static com.elnenor.account.AccountTestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Prefix of the member endpoints; reply keys are built from it, while backend.last is queried
     * with only the endpoint name.
     */
    private static final String PATH = "/services/member/product/";
    /**
     * A new backend per test, so no reply or recorded call carries over from one test to the next.
     */
    private AccountBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = new AccountBackend();
        // host also clears UserInfoStorage and the UserAccount, so every test begins logged out.
        host = AccountTestUi.host();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The error tip's text while it shows, else null (it shows only once the server has answered). */
    private static String tip(Activity a) {
        // find searches the decor view's children from last to first and returns only a visible
        // view, so a hidden tip reads as null.
        ErrorTipView v = AccountTestUi.find(a.getWindow().getDecorView(), ErrorTipView.class);
        return v == null ? null : v.getTextView().getText().toString();
    }

    @Test
    public void aChinesePhoneMustHaveElevenDigitsStartingWithOne() throws Exception {
        Activity login = AccountTestUi.openLogin(host);
        ((EditText) login.findViewById(R.id.phoneEditText)).setText("2380013800");
        // The number has ten digits and starts with 2, so it breaks both parts of the rule the
        // test names; tapping the root view is what submits it.
        tap(login.findViewById(R.id.root));
        // A fixed idle instead of waitFor, because no server answer is expected before the tip
        // shows.
        AccountTestUi.idle(500);
        assertEquals(host.getString(R.string.mobile_format_wrong), tip(login));
        // An empty call list shows the malformed number was rejected before any request went out.
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void aWrongPasswordIsToldAndNothingIsStoredThenTheUserMayRetry() throws Exception {
        // data true with haspsw true leads the page to the password step; the login reply below
        // carries a non-200 code.
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":true,\"haspsw\":true}");
        backend.reply(PATH + "doLoginByPhoneEncryption", "{\"code\":55005,\"msg\":\"wrong password\"}");
        Activity login = AccountTestUi.openLogin(host);
        ((EditText) login.findViewById(R.id.phoneEditText)).setText("13800138000");
        tap(login.findViewById(R.id.root));
        // Waits for the password step's button, which the existence answer brings up.
        waitFor(() -> login.findViewById(R.id.account_next_step_btn) != null);
        // Lays out again because the new step's views were added after the last layout, and tap
        // presses at (1,1) of a measured view.
        layout(login);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("bad-pass");
        tap(login.findViewById(R.id.account_next_step_btn));
        waitFor(() -> host.getString(R.string.user_pwd_error).equals(tip(login)));
        // Nothing is stored: user_id stays null after a refused login.
        assertNull(UserInfoStorage.getUserInfo(host, "user_id"));

        // Counting calls before the retry proves the button still sends a request after the error.
        int before = backend.calls.size();
        tap(login.findViewById(R.id.account_next_step_btn));
        waitFor(() -> backend.calls.size() > before);
    }

    @Test
    public void aNewPasswordNeedsEightToTwentyCharacters() throws Exception {
        // data false routes the number to registration, which shows the code boxes.
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":false,\"haspsw\":false}");
        Activity login = AccountTestUi.openLogin(host);
        ((EditText) login.findViewById(R.id.phoneEditText)).setText("13800138005");
        tap(login.findViewById(R.id.root));
        waitFor(() -> AccountTestUi.find(login.getWindow().getDecorView(), VerificationCodeInput.class) != null);
        layout(login);
        VerificationCodeInput code = AccountTestUi.find(login.getWindow().getDecorView(), VerificationCodeInput.class);
        // Fills the six code boxes with the digits 0 to 5, so only the password can fail the
        // check.
        for (int i = 0; i < 6; i++) {
            ((EditText) code.getChildAt(i)).setText(String.valueOf(i));
        }
        ((EditText) login.findViewById(2131231040)).setText("short7");
        // The password typed above, short7, has six characters, two below the minimum of eight;
        // the field and the button are looked up by raw resource id.
        tap(login.findViewById(2131231125));
        AccountTestUi.idle(500);
        assertEquals(host.getString(2131755927), tip(login));
        // backend.last returns null when no call matched, so the register request was never sent.
        assertNull(backend.last("doRegisterByPhoneEncryption"));
    }

    @Test
    public void theServersEncipheredMobileIsStoredPlain() throws Exception {
        String key = "ENCRYPTION_KEY_PLACEHOLDER";
        // wire is the mobile enciphered with CryptoUtils and this key; the next assert makes sure
        // it differs from the plain number, so the final check can tell the two apart.
        String wire = CryptoUtils.encrypt("13800138006", key);
        assertFalse("13800138006".equals(wire));
        backend.reply(PATH + "checkMobileExists", "{\"code\":200,\"data\":false,\"haspsw\":false}");
        backend.reply(PATH + "doRegisterByPhoneEncryption", "{\"code\":200,\"data\":{\"userId\":\"1006\",\"accessInfo\":{\"accessToken\":\"t6\"}}}");
        // The profile answer carries the enciphered mobile, so a plain value in storage shows that
        // the app deciphered it.
        backend.reply(PATH + "getUserInfoEncryption", "{\"code\":200,\"data\":{\"userId\":\"1006\",\"nickname\":\"u\",\"mobile\":\"" + wire + "\",\"zoneNum\":\"86\"}}");
        Activity login = AccountTestUi.openLogin(host);
        ((EditText) login.findViewById(R.id.phoneEditText)).setText("13800138006");
        tap(login.findViewById(R.id.root));
        waitFor(() -> AccountTestUi.find(login.getWindow().getDecorView(), VerificationCodeInput.class) != null);
        layout(login);
        VerificationCodeInput code = AccountTestUi.find(login.getWindow().getDecorView(), VerificationCodeInput.class);
        for (int i = 0; i < 6; i++) {
            ((EditText) code.getChildAt(i)).setText(String.valueOf(i));
        }
        ((EditText) login.findViewById(2131231040)).setText("secret123");
        tap(login.findViewById(2131231125));
        // Waits until mobile is stored at all, then compares its value.
        waitFor(() -> UserInfoStorage.getUserInfo(host, "mobile") != null);
        assertEquals("13800138006", UserInfoStorage.getUserInfo(host, "mobile"));
    }

    @Test
    public void aTokenNearItsEndIsRefreshedAndARefusedRefreshLogsOut() throws Exception {
        UserInfoStorage.putUserInfo(host, "user_id", "1001");
        UserInfoStorage.putUserInfo(host, "accessToken", "old");
        UserInfoStorage.putUserInfo(host, "refreshToken", "ref");
        // The expiry is in seconds since the epoch, one hour ahead (now/1000 + 3600), which the
        // test treats as near its end, so a refresh is expected.
        UserInfoStorage.putUserInfo(host, "expireTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        // A mobile on UserAccount lets the test see the logout clear it.
        UserAccount.obtain(host).setMobile("13800138000");
        backend.reply(PATH + "refreshToken", "{\"code\":55955,\"msg\":\"refresh token expired\"}");

        AccountHelper.refreshTokenIfExpiring(host);
        // The refresh runs off the test thread; waitFor polls until the refused refresh has logged
        // the user out.
        waitFor(() -> !AccountHelper.isLoggedIn(host));

        // The refresh request carries the stored refresh token and the user id as a number, 1001.
        assertEquals("ref", JSON.parseObject(backend.last("refreshToken").body).getString("refreshToken"));
        assertEquals(1001L, JSON.parseObject(backend.last("refreshToken").body).getLongValue("userId"));
        assertNull(UserInfoStorage.getUserInfo(host, "accessToken"));
        assertNull(UserAccount.obtain(host).getMobile());
        // After the logout the latest dialog is showing: the prompt the user sees.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
    }

    @Test
    public void aTokenFarFromItsEndIsKeptAndTheProfileSynced() throws Exception {
        UserInfoStorage.putUserInfo(host, "user_id", "1001");
        UserInfoStorage.putUserInfo(host, "accessToken", "tok");
        // Thirty days ahead is 30 * 86400 = 2592000 seconds past now, far enough that no refresh
        // is sent.
        UserInfoStorage.putUserInfo(host, "expireTime", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400));
        // The sidebar reply is keyed without PATH; its nickname ends up under nickName in storage.
        backend.reply("1.2/user/user/get-sidebar-info", "{\"code\":0,\"data\":{\"nickname\":\"Synced\"}}");

        AccountHelper.refreshTokenIfExpiring(host);
        waitFor(() -> "Synced".equals(UserInfoStorage.getUserInfo(host, "nickName")));
        // No refreshToken call and an unchanged token show that the refresh path was skipped.
        assertNull(backend.last("refreshToken"));
        assertEquals("tok", UserInfoStorage.getUserInfo(host, "accessToken"));
    }
}

/*
 * Exercises the account flows against the local backend started once per class, both through the
 * request classes directly and through the login pages driven in Robolectric. post turns the
 * asynchronous HttpRequest callback into a blocking call by pumping the main looper until an
 * answer arrives, and other test classes reuse it to log in. The page tests type into fields, tap
 * buttons and use waitFor to poll until the backend or the pages reach the next state, then check
 * what the backend stored and what the app saved locally.
 */
package local.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.simplesocality.SocialUserHelper;
import com.android.simplesocality.bean.AppSideUserInfo;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.account.AccountTestUi;
import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.site.ClipIconViewPageSite;
import com.elnenor.account.site.UserInfoCenterPageSite;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account2.view.VerificationCodeInput;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.garmevio.framework2.BaseActivitySite;

import static com.elnenor.account.AccountBackend.waitFor;
import static com.elnenor.account.AccountTestUi.find;
import static com.elnenor.account.AccountTestUi.layout;
import static com.elnenor.account.AccountTestUi.tap;

/** Register, then log in, through the account pages' own request classes and the pages themselves against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** {code, data} of one account request, waiting on the main looper where HttpRequest answers. */
    public static Object[] post(String url, String body) throws InterruptedException {
        // A final array lets the anonymous listener hand back results; out[0] stays null until
        // either callback runs.
        final Object[] out = new Object[2];
        HttpRequest.getInstance().postRequest(url, body, new CallbackListener() {
            @Override
            public void success(JSONObject data, String key) {
                out[0] = 200;
                out[1] = data;
            }

            @Override
            public void failure(int code, String msg, String key) {
                // On failure out[1] stays null, so callers cast element 1 only where they expect
                // success.
                out[0] = code;
            }
        }, "test");
        // Up to 3000 rounds of 10 ms, about 30 seconds, each idling the main looper so the
        // callback posted there can run.
        for (int i = 0; i < 3000 && out[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no answer from " + url, out[0]);
        return out;
    }

    @Test
    public void registerThenLogIn() throws Exception {
        String phone = "13900001234";
        // The code the backend issued for this country code, phone and purpose is then fetched
        // through AccountApi.sentCode instead of an SMS.
        assertEquals(200, post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", phone, "register"))[0]);
        String code = AccountApi.sentCode("86", phone, "register");
        JSONObject reg = (JSONObject) post(LoginConstant.REGISTER_URL, RequestParam.registerParam("86", phone, "pass1234", code, true))[1];
        String userId = reg.getString("userId");

        // A wrong password is answered with failure code 55005 instead of 200.
        assertEquals(55005, post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", phone, "wrong"))[0]);
        JSONObject login = (JSONObject) post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", phone, "pass1234"))[1];
        assertEquals(userId, login.getString("userId"));

        JSONObject info = (JSONObject) post(LoginConstant.GET_USER_INFO_URL,
                RequestParam.getUserInfoParam(Long.parseLong(userId), login.getString("accessToken")))[1];
        // sent enciphered, deciphered by HttpRequest for the listener
        assertEquals(phone, info.getString("mobile"));
        // the login then asks the social server for the user's sidebar: a new user has still to fill it in
        AppSideUserInfo.SideInfo side = SocialUserHelper.getSideInfo(userId, login.getString("accessToken"));
        assertEquals(Long.parseLong(userId), side.user_id);
        assertTrue(side.needToEdit);
        // Asking for a register code again for the now registered phone is answered with 55033.
        assertEquals(55033, post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", phone, "register"))[0]);
    }

    /** The phone page of the left menu's "log in": type the number and tap "next". */
    private static Activity enterPhone(Activity host, String phone) {
        Activity login = AccountTestUi.openLogin(host);
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(phone);
        tap(login.findViewById(R.id.root));
        return login;
    }

    @Test
    public void registeringOpensTheUserInfoPageWhichKeepsTheNicknameAndHeadIcon() throws Exception {
        Activity host = AccountTestUi.host();
        String phone = "13900005678";
        Activity login = enterPhone(host, phone);
        // Waits until the backend has issued a code and the page has shown its code boxes.
        waitFor(() -> AccountApi.sentCode("86", phone, "register") != null && find(login.getWindow().getDecorView(), VerificationCodeInput.class) != null);
        // After each page change the layout is run again before new views are looked up or tapped.
        layout(login);
        VerificationCodeInput boxes = find(login.getWindow().getDecorView(), VerificationCodeInput.class);
        String code = AccountApi.sentCode("86", phone, "register");
        // Each code box takes one digit, in order.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        ((EditText) login.findViewById(2131231040)).setText("pass12345");
        tap(login.findViewById(2131231125));
        waitFor(() -> login.findViewById(R.id.nickname_input) != null);
        layout(login);
        // This button reference is kept and tapped again later, after the nickname is filled in.
        android.view.View done = login.findViewById(R.id.confirm_btn);
        tap(done);
        // Confirming with an empty nickname only shows a toast and leaves the page open.
        assertEquals(login.getString(R.string.Please_enter_nickname_3), ShadowToast.getTextOfLatestToast());

        // a photo picked in the album goes to the clip page (AlbumTargetSite.openClipView)
        File picture = new File(host.getCacheDir(), "pick.png");
        // A 200 by 200 PNG in the cache directory stands as the picked photo.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("clip_view_file_path", picture.getPath());
        // The clip page takes the photo's path through the params map under this key.
        PageNavigator.openSite(login, ClipIconViewPageSite.class, params, 0);
        AccountTestUi.idle(500);
        layout(login);
        tap(find(login.getWindow().getDecorView(), com.elnenor.account.ClipIconViewPage.class).findViewById(R.id.confirm_btn));
        // Confirming the clip uploads the icon; the saved head icon URL points under the backend's
        // upload path once that is done.
        waitFor(() -> String.valueOf(UserInfoStorage.getUserInfo(host, "head_icon_url")).contains("/files/up/"));
        layout(login);
        ((EditText) login.findViewById(R.id.nickname_input)).setText("Sunny");
        tap(done);
        // With a nickname set, confirming finishes the login activity.
        waitFor(login::isFinishing);

        // The backend's stored user must hold the nickname and the same icon URL the app saved
        // locally.
        JsonObject user = Store.find("users", "phone", phone);
        assertEquals("Sunny", Store.str(user, "nickname", ""));
        assertEquals(UserInfoStorage.getUserInfo(host, "head_icon_url"), Store.str(user, "userIcon", ""));
        // what the left menu shows
        assertEquals("Sunny", AccountHelper.getPreference(host, "nickName"));
    }

    /**
     * Runs under the app's own Application class instead of the plain one used by the other tests.
     */
    @Test
    @Config(application = com.elnenor.exception.MyApplication.class)
    public void aWrongPasswordIsToldAsWrongThenTheRightOneLogsInAndTheUserCentreShowsThePlace() throws Exception {
        Activity host = AccountTestUi.host();
        // This phone belongs to an account the backend already holds, so the page asks for a
        // password rather than a code.
        Activity login = enterPhone(host, "13800000001");
        waitFor(() -> login.findViewById(R.id.pwd_edit) != null);
        layout(login);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("wrongpass1");
        tap(login.findViewById(R.id.account_next_step_btn));
        // A wrong password shows an ErrorTipView whose text view holds the message.
        waitFor(() -> find(login.getWindow().getDecorView(), ErrorTipView.class) != null);
        TextView tip = find(find(login.getWindow().getDecorView(), ErrorTipView.class), TextView.class);
        assertEquals(login.getString(R.string.user_pwd_error), tip.getText().toString());

        ((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
        tap(login.findViewById(R.id.account_next_step_btn));
        // The right password both marks the user logged in and finishes the page.
        waitFor(() -> AccountHelper.isLoggedIn(host) && login.isFinishing());
        assertEquals("100001", UserInfoStorage.getUserInfo(host, "user_id"));

        // the left menu's head icon (HomeSite.openAccount), in a framework activity of the app
        Intent intent = new Intent();
        // The intent names LoginActivitySite as the framework site that LoginActivity hosts.
        BaseActivitySite.setClass(intent, host, LoginActivitySite.class);
        Activity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The user centre opens as a popup over that activity.
        PageNavigator.popup(a, UserInfoCenterPageSite.class, null, 0);
        AccountTestUi.idle(500);
        layout(a);
        TextView place = a.findViewById(R.id.userinfo_location).findViewById(2131232405);
        assertEquals("China Beijing Dongcheng", place.getText().toString());
    }
}

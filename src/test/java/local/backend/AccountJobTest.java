package local.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.android.simplesocality.SocialUserHelper;
import com.android.simplesocality.bean.AppSideUserInfo;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Register, then log in, through the account pages' own request classes against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** {code, data} of one account request, waiting on the main looper where HttpRequest answers. */
    public static Object[] post(String url, String body) throws InterruptedException {
        final Object[] out = new Object[2];
        HttpRequest.getInstance().postRequest(url, body, new CallbackListener() {
            @Override
            public void success(JSONObject data, String key) {
                out[0] = 200;
                out[1] = data;
            }

            @Override
            public void failure(int code, String msg, String key) {
                out[0] = code;
            }
        }, "test");
        for (int i = 0; i < 500 && out[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no answer from " + url, out[0]);
        return out;
    }

    @Test
    public void registerThenLogIn() throws Exception {
        String phone = "13900001234";
        assertEquals(200, post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", phone, "register"))[0]);
        String code = AccountApi.sentCode("86", phone, "register");
        JSONObject reg = (JSONObject) post(LoginConstant.REGISTER_URL, RequestParam.registerParam("86", phone, "pass1234", code, true))[1];
        String userId = reg.getString("userId");

        assertEquals(55003, post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", phone, "wrong"))[0]);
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
        assertEquals(55033, post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", phone, "register"))[0]);
    }
}

/*
 * Exercises ConfirmCodeActivity under Robolectric: sending and checking a verify code against
 * canned WalletBackend replies, then the two-step password entry on the on-screen keyboard, a code
 * check that fails, and recreation of the page. Requests are checked through the JSON body the
 * backend last received for each path, and outcomes through toasts, dialogs and view state. setUp
 * sets the send-code reply for every test, while each other path gets its reply inside the test,
 * just before the step that calls it. A path left without a reply, as in the failed-check test,
 * makes that request fail.
 */
package com.elnenor.datingwalletlib.password;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletBackend;
import com.elnenor.datingwalletlib.password.dialog.PasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The transaction password: the confirm code (a wrong code refused), then two entries (a mismatch refused). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordTest {
    private WalletBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new WalletBackend();
        backend.point();
        backend.reply("/services/account/transactionPassword/sendVerifyCode", "{\"code\":200,\"success\":true,\"data\":\"\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Types digits by clicking grid positions on the keyboard, then renders the whole window. The
     * keyboard must already be on screen: if findViewById returns null, the first click throws.
     */
    private static void type(android.app.Activity activity, String digits) {
        GridView keys = activity.findViewById(R.id.keyBoard_GridView);
        for (char c : digits.toCharArray()) {
            // keys: 1..9 at 0..8, a blank at 9, 0 at 10, delete at 11
            int position = c == '0' ? 10 : c - '1';
            keys.performItemClick(null, position, position);
        }
        // the entry reports itself when it is drawn (its dots), as on the screen
        android.view.View root = activity.getWindow().getDecorView();
        WalletBackend.texts(root);
        // Renders the window into an off-screen 1080x1920 bitmap so that the entry's draw pass
        // runs, which is when it reports its value, before next is pressed.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aWrongCodeAndMismatchedEntriesAreRefusedThenThePasswordIsSet() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", "1001");
        data.putString("appName", "camhomme");
        data.putString("phone", "138****0000");
        // The masked phone and DateWalletPassWord set to false are passed only in this test; the
        // other tests launch with just userId and appName.
        data.putBoolean("DateWalletPassWord", false);
        ConfirmCodeActivity activity = Robolectric.buildActivity(ConfirmCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmCodeActivity.class).putExtra("data", data)).setup().get();

        // ask for a code
        activity.findViewById(R.id.tv_get_verification).performClick();
        // The click only starts the request, so the test polls until the backend has recorded it
        // before reading its body.
        WalletBackend.await(() -> backend.last("/services/account/transactionPassword/sendVerifyCode") != null);
        JSONObject send = JSON.parseObject(backend.last("/services/account/transactionPassword/sendVerifyCode").body);
        assertEquals("1001", send.getString("userId"));
        assertEquals("camhomme", send.getString("appChannel"));

        // a wrong code is refused
        backend.reply("/services/account/transactionPassword/validateVerifyCode", "{\"code\":50124,\"success\":false}");
        ((EditText) activity.findViewById(R.id.et_verification)).setText("1111");
        activity.findViewById(R.id.bt_password_verification).performClick();
        // The refusal shows only as the latest toast text, after the backend answers code 50124
        // with success false.
        WalletBackend.await(() -> "验证码错误，请重新验证".equals(WalletBackend.latestToast()));
        assertEquals("1111", JSON.parseObject(backend.last("/services/account/transactionPassword/validateVerifyCode").body).getString("verifyCode"));

        // the right code leads to the password entry
        backend.reply("/services/account/transactionPassword/validateVerifyCode", "{\"code\":200,\"success\":true,\"data\":true}");
        ((EditText) activity.findViewById(R.id.et_verification)).setText("2222");
        activity.findViewById(R.id.bt_password_verification).performClick();
        // The passWordKeyBoard view appearing marks the switch from the code page to the password
        // entry.
        WalletBackend.await(() -> activity.findViewById(R.id.passWordKeyBoard) != null);

        // two different entries are refused
        type(activity, "123456");
        // The first next stores 123456; the second compares 654321 against it, and the mismatch
        // opens a PasswordDialog.
        activity.findViewById(R.id.bt_password_next).performClick();
        type(activity, "654321");
        activity.findViewById(R.id.bt_password_next).performClick();
        Dialog mismatch = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(mismatch), mismatch instanceof PasswordDialog);
        assertTrue(WalletBackend.texts(mismatch.getWindow().getDecorView()).toString(), WalletBackend.texts(mismatch.getWindow().getDecorView()).contains("您两次输入的密码不一致\n请重新设置"));
        // No changePassword request may follow a mismatch; the reply for that path is only set
        // after this check.
        assertEquals(null, backend.last("/services/account/transactionPassword/changePassword"));

        // start again: the same entry twice sets the password with the confirmed code
        backend.reply("/services/account/transactionPassword/changePassword", "{\"code\":200,\"success\":true,\"data\":\"\"}");
        // Confirming the mismatch dialog restarts the entry at the first step, so two more rounds
        // of typing and next are needed.
        mismatch.findViewById(R.id.tv_confirm).performClick();
        type(activity, "123456");
        activity.findViewById(R.id.bt_password_next).performClick();
        type(activity, "123456");
        activity.findViewById(R.id.bt_password_next).performClick();
        // Waits both for the request and for the activity to finish, since the page is expected to
        // close once the password is set.
        WalletBackend.await(() -> backend.last("/services/account/transactionPassword/changePassword") != null && activity.isFinishing());
        JSONObject set = JSON.parseObject(backend.last("/services/account/transactionPassword/changePassword").body);
        assertEquals("123456", set.getString("password"));
        // The code sent with the password is the last one that passed the check, 2222, not the
        // refused 1111.
        assertEquals("2222", set.getString("verifyCode"));
        assertEquals("1001", set.getString("userId"));
    }

    @Test
    public void aFailedCodeCheckGivesTheNextButtonBack() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", "1001");
        data.putString("appName", "camhomme");
        ConfirmCodeActivity activity = Robolectric.buildActivity(ConfirmCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmCodeActivity.class).putExtra("data", data)).setup().get();
        // the code check has no answer on the server (HTTP 404), so the request fails
        ((EditText) activity.findViewById(R.id.et_verification)).setText("1111");
        activity.findViewById(R.id.bt_password_verification).performClick();
        // The request and the button's label returning to its idle text are awaited together,
        // because the label comes back only after the failure is handled; the progress bar is then
        // expected to be gone.
        WalletBackend.await(() -> backend.last("/services/account/transactionPassword/validateVerifyCode") != null
                && "下一步".contentEquals(((TextView) activity.findViewById(R.id.bt_password_verification)).getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_next_verification).getVisibility());
    }

    @Test
    public void theConfirmPageSurvivesBeingRecreated() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", "1001");
        data.putString("appName", "camhomme");
        org.robolectric.android.controller.ActivityController<ConfirmCodeActivity> controller = Robolectric.buildActivity(ConfirmCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmCodeActivity.class).putExtra("data", data)).setup();
        // recreate runs the destroy and rebuild cycle, after which the fragment tagged
        // GetCodeFragment and the code field must still be found.
        controller.recreate();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("GetCodeFragment") != null);
        assertTrue(controller.get().findViewById(R.id.et_verification) != null);
    }
}

/*
 * Robolectric tests of the logged-in pages: the birthday in the user info centre, logging out from
 * the account page, and clipping and uploading a head icon. setUp seeds UserInfoStorage with a
 * user, a token, a nickname and the birthday 1990-5-6. Each test then shows its site inside a
 * LoginActivity through PageNavigator and checks the requests the backend recorded and what
 * storage holds afterward.
 */
package com.elnenor.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account.customview.HeadIconClipView;
import com.elnenor.account.site.ClipIconViewPageSite;
import com.elnenor.account.site.UserInfoCenterPageSite;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;
import com.elnenor.setting.site.BeautyAccountSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.garmevio.framework2.BaseActivitySite;

import static com.elnenor.account.AccountBackend.waitFor;
import static com.elnenor.account.AccountTestUi.layout;
import static com.elnenor.account.AccountTestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The logged-in user's pages: the user info centre, the head icon clip and upload. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoJobsTest {
    private static final String PATH = "/services/member/product/";
    private AccountBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = new AccountBackend();
        host = AccountTestUi.host();
        UserInfoStorage.putUserInfo(host, "user_id", "1001");
        UserInfoStorage.putUserInfo(host, "accessToken", "tok");
        UserInfoStorage.putUserInfo(host, "nickName", "Tester");
        UserInfoStorage.putUserInfo(host, "birth_year", "1990");
        // The month is stored 1-based: 5 is May.
        UserInfoStorage.putUserInfo(host, "birth_month", "5");
        UserInfoStorage.putUserInfo(host, "birth_day", "6");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** A framework activity of the app to show the account sites in (the home is one). */
    private Activity frameworkActivity() {
        Intent intent = new Intent();
        // The intent names LoginActivitySite through BaseActivitySite before LoginActivity is
        // built from it.
        BaseActivitySite.setClass(intent, host, LoginActivitySite.class);
        Activity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        AccountTestUi.idle(0);
        return a;
    }

    @Test
    public void userInfoCentreShowsAndChangesTheBirthday() throws Exception {
        Activity a = frameworkActivity();
        // the home's avatar (HomeSite.openAccount)
        PageNavigator.popup(a, UserInfoCenterPageSite.class, null, 0);
        AccountTestUi.idle(500);
        layout(a);
        // The birthday text sits inside the userinfo_birthday row under a raw resource id.
        TextView birthday = a.findViewById(R.id.userinfo_birthday).findViewById(2131232405);
        // The stored parts are joined with dashes, without zero padding.
        assertEquals("1990-5-6", birthday.getText().toString());

        a.findViewById(R.id.userinfo_birthday).performClick();
        AccountTestUi.idle(100);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1990, dialog.getDatePicker().getYear());
        // DatePicker months are 0-based, so the stored month 5 shows as 4.
        assertEquals(4, dialog.getDatePicker().getMonth());
        // updateDate(1991, 1, 3) is 3 February 1991, so the request must carry month 2.
        dialog.getDatePicker().updateDate(1991, 1, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.last("updateUserInfoSecurity") != null);
        // Waits for both the request and the stored year before the checks.
        waitFor(() -> "1991".equals(UserInfoStorage.getUserInfo(host, "birth_year")));

        JSONObject body = JSON.parseObject(backend.last("updateUserInfoSecurity").body);
        assertEquals(1001L, body.getLongValue("userId"));
        assertEquals("tok", body.getString("accessToken"));
        assertEquals(1991, body.getIntValue("birthdayYear"));
        assertEquals(2, body.getIntValue("birthdayMonth"));
        assertEquals(3, body.getIntValue("birthdayDay"));
        assertEquals("1991-2-3", birthday.getText().toString());
        // Storage keeps the 1-based month as text.
        assertEquals("2", UserInfoStorage.getUserInfo(host, "birth_month"));
    }

    @Test
    public void loggingOutFromTheAccountPageForgetsTheUser() throws Exception {
        // Seeds a phone login and mobile before the account page opens.
        UserInfoStorage.putUserInfo(host, "login_type", "login_type_app");
        UserInfoStorage.putUserInfo(host, "mobile", "13800138000");
        Activity a = frameworkActivity();
        // the settings' account row for a phone login (SettingsSite.openAccount)
        PageNavigator.open(a, BeautyAccountSite.class, null, 1);
        AccountTestUi.idle(500);
        layout(a);
        a.findViewById(R.id.account_center_unbind_layout).performClick();
        AccountTestUi.idle(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Clicking message_dialog_cancel_button in this dialog is what ends with the user logged
        // out.
        confirm.findViewById(R.id.message_dialog_cancel_button).performClick();
        AccountTestUi.idle(500);

        assertFalse(AccountHelper.isLoggedIn(host));
        assertNull(UserInfoStorage.getUserInfo(host, "user_id"));
        assertNull(UserInfoStorage.getUserInfo(host, "accessToken"));
    }

    @Test
    public void clipsTheChosenPictureAndUploadsItAsTheHeadIcon() throws Exception {
        // The upload reply's picUrl is what the page sends as userIcon and stores as
        // head_icon_url.
        backend.reply("/services/member/file/uploadPicLimitOne", "{\"code\":200,\"data\":{\"picUrl\":\"http://127.0.0.1/head/1001.png\"}}");
        File picture = new File(host.getCacheDir(), "pick.png");
        // A 300 by 200 red picture, wider than tall, written as PNG to the cache for the clip page
        // to read.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity a = frameworkActivity();
        // what the album does with the picked picture (AlbumTargetSite.openClipView)
        HashMap<String, Object> params = new HashMap<>();
        // The clip page reads the picture path from this key.
        params.put("clip_view_file_path", picture.getPath());
        PageNavigator.openSite(a, ClipIconViewPageSite.class, params, 0);
        AccountTestUi.idle(500);
        layout(a);

        HeadIconClipView clip = AccountTestUi.find(a.getWindow().getDecorView(), HeadIconClipView.class);
        // getClipBmp returns the framed crop; equal sides from a 300x200 source show a square was
        // cut.
        Bitmap clipped = clip.getClipBmp();
        // the square frame cuts the middle square of the wide picture
        assertEquals(clipped.getHeight(), clipped.getWidth());

        tap(a.findViewById(R.id.confirm_btn));
        // Waits for the profile update and then for the stored URL.
        waitFor(() -> backend.last("updateUserInfoSecurity") != null);
        waitFor(() -> UserInfoStorage.getUserInfo(host, "head_icon_url") != null);

        String upload = backend.last("uploadPicLimitOne").body;
        // The upload is a multipart form with a userId part holding 1001 and a file part.
        assertTrue(upload.contains("name=\"userId\"") && upload.contains("1001"));
        assertTrue(upload.contains("name=\"file\""));
        // The head icon file that was uploaded is 150 pixels on each side.
        Bitmap sent = BitmapFactory.decodeFile(com.elnenor.utils.StoragePaths.getHeadIconFile());
        assertEquals(150, sent.getWidth());
        assertEquals(150, sent.getHeight());
        JSONObject reset = JSON.parseObject(backend.last("updateUserInfoSecurity").body);
        assertEquals("http://127.0.0.1/head/1001.png", reset.getString("userIcon"));
        assertEquals("http://127.0.0.1/head/1001.png", UserInfoStorage.getUserInfo(host, "head_icon_url"));
        // The last toast matches a raw string resource.
        assertEquals(host.getString(2131756194), ShadowToast.getTextOfLatestToast());
    }
}

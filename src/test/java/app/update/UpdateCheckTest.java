package app.update;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.utils.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.server.LocalBackend;

import static app.server.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check that the home page runs at start (HomePage5.checkAppUpdate). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private LocalBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiConfig.reset();
        ApiConfig.init(host, backend.host(), "biz");
        UpdateRequest.updateChecked = false;
    }

    @After
    public void tearDown() {
        ApiConfig.reset();
        backend.stop();
    }

    @Test
    public void checkSendsTheAppVersionAndHandsOnTheOfferedUpdate() throws Exception {
        backend.reply("Init/UpdateApp", "{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"update_type\":1,\"version\":{\"val\":\"9.9.9\",\"is_show\":1}}}}");
        final UpdateAppInfo[] got = new UpdateAppInfo[1];
        UpdateRequest.checkUpdate(host, new Handler(Looper.getMainLooper()), info -> got[0] = info);
        waitFor(() -> got[0] != null);

        assertEquals(ApiConfig.getVersionName(host), backend.last("Init/UpdateApp").req.getString("version"));
        assertEquals(1, got[0].getData().getRetData().getUpdateType());
        assertEquals("9.9.9", got[0].getData().getRetData().getVersion().getValue());
        assertTrue(UpdateRequest.updateChecked);
    }

    @Test
    public void anEmptyAnswerLeavesTheCheckToBeDoneAgain() throws Exception {
        backend.reply("Init/UpdateApp", "");
        final boolean[] called = {false};
        UpdateRequest.checkUpdate(host, new Handler(Looper.getMainLooper()), info -> called[0] = true);
        waitFor(() -> backend.last("Init/UpdateApp") != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, called[0]);
        assertEquals(false, UpdateRequest.updateChecked);
    }
}

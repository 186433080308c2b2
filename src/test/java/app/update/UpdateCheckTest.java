/*
 * Runs the app's update check against LocalBackend on a loopback port and checks both the request
 * sent and the answer handed back. setUp starts a fresh backend, points ApiConfig at it and clears
 * UpdateRequest.updateChecked. That static flag is true after a completed check and would
 * otherwise carry over from an earlier test. The direct tests call checkUpdate with a main-looper
 * Handler and poll with waitFor. The home-page test starts the home activity twice and inspects
 * the UpdateDialog shown.
 */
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check that the home page runs at start (HomePage5.checkAppUpdate), and its dialog for the
 * local backend's newer release. Native graphics: the later start shows the boot ad fetched by the
 * first, read as the PNG it is.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class UpdateCheckTest {
    private LocalBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiConfig.reset();
        // Resetting first means this init sets the base URL to this test's backend port rather
        // than keeping one from an earlier test.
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
        // The callback stores the parsed answer. waitFor idles the main looper while polling, so
        // anything posted through the Handler runs.
        UpdateRequest.checkUpdate(host, new Handler(Looper.getMainLooper()), info -> got[0] = info);
        waitFor(() -> got[0] != null);

        // The request's req JSON carries the app's own version name under the key version.
        assertEquals(ApiConfig.getVersionName(host), backend.last("Init/UpdateApp").req.getString("version"));
        assertEquals(1, got[0].getData().getRetData().getUpdateType());
        assertEquals("9.9.9", got[0].getData().getRetData().getVersion().getValue());
        assertTrue(UpdateRequest.updateChecked);
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string, and
     * returns null if there is none.
     */
    private static android.widget.TextView text(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return (android.widget.TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView found = text(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A later start of the app: the boot page, then the home, which checks for an update. */
    private void startTheApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so permission checks in the start pages
        // pass.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Stores app_first_install_open as false and saves it, so this run is set up as a later
        // start.
        com.elnenor.setting.SettingCache.putString(app, "app_first_install_open", "false");
        com.elnenor.setting.SettingCache.save(app);
        com.elnenor.framework.AppHolder.getInstance().SaveVerCode();
        // Cleared so that the waitFor below waits for this start's own check, not an earlier one.
        UpdateRequest.updateChecked = false;
        Robolectric.buildActivity(com.elnenor.mancamera2017.CamHomme.class).setup();
        // Moves the main looper's clock forward 3.1 s, so work the start pages post with delays up
        // to that long runs before the wait for the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> UpdateRequest.updateChecked);
    }

    private static com.elnenor.home.dialog.UpdateDialog updateDialog() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.elnenor.home.dialog.UpdateDialog) return (com.elnenor.home.dialog.UpdateDialog) d;
        }
        return null;
    }

    @Test
    public void theHomeOffersTheNewerReleaseUntilItsVersionIsIgnored() throws Exception {
        // Reset without a new init, so ApiConfig is left to the app's own start.
        ApiConfig.reset();
        startTheApp();
        android.app.Dialog shown = updateDialog();
        assertTrue(shown != null && shown.isShowing());
        android.view.View dialog = shown.getWindow().getDecorView();
        assertTrue(text(dialog, "V1.1") != null && text(dialog, "A new version") != null && text(dialog, "Faster start") != null);

        text(dialog, "Update").performClick();
        // The Update button starts an ACTION_VIEW activity whose URI ends at the 1.1 APK path.
        android.content.Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("/files/media/app-1.1.apk"));
        // Ignoring this version closes the dialog and stores 1.1 under new_app_version.
        text(dialog, host.getString(com.elnenor.mancamera2017.R.string.poco_camera_inlandpage_ignorethisversion)).performClick();
        assertFalse(shown.isShowing());
        assertEquals("1.1", com.elnenor.setting.SettingCache.getValue(host, "new_app_version"));

        // the next start's check finds that version ignored
        org.robolectric.shadows.ShadowDialog.reset();
        // ShadowDialog.reset emptied the list of shown dialogs, so a null here means the second
        // start showed no UpdateDialog.
        startTheApp();
        assertEquals(null, updateDialog());
    }

    @Test
    public void anEmptyAnswerLeavesTheCheckToBeDoneAgain() throws Exception {
        // An empty body is the answer, and the test expects the check to give no result for it.
        backend.reply("Init/UpdateApp", "");
        final boolean[] called = {false};
        UpdateRequest.checkUpdate(host, new Handler(Looper.getMainLooper()), info -> called[0] = true);
        waitFor(() -> backend.last("Init/UpdateApp") != null);
        // Seeing the request arrive does not prove the callback will never run, so the test waits
        // 200 ms and idles again to let any late delivery happen before asserting.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, called[0]);
        // The flag stays false, so the next start checks again.
        assertEquals(false, UpdateRequest.updateChecked);
    }
}

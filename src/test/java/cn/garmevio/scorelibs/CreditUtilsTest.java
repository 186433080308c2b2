/*
 * Checks two credit helpers under Robolectric. GetMyTaskCenterUrl must append a req parameter
 * whose Base64 body decodes to JSON with the app name and the user's id and token, joined with ?
 * or & depending on whether the base URL already has a query. The install checks must report app
 * names through a callback only for recognised packages. credit() supplies the base URL and app
 * details, and req() reverses the encoding so the test can read the JSON back.
 */
package cn.garmevio.scorelibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The credits: the task-centre page is opened with the user's signed request in its link, and the
 * maker's other apps found on the phone are reported for their install credits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditUtilsTest {

    /**
     * Builds an ICredit in which only the task-centre URL varies. The income and consumer URLs are
     * null because only GetMyTaskCenterUrl is exercised.
     */
    private static ICredit credit(final String taskCenterUrl) {
        return new ICredit() {
            @Override public String GetTaskCenterUrl() { return taskCenterUrl; }
            @Override public String GetCreditIncomeUrl() { return null; }
            @Override public String GetCreditConsumerUrl() { return null; }
            @Override public String GetAppName() { return "camhomme_android"; }
            @Override public String GetAppVer() { return "1.2.0"; }
            @Override public String GetMKey() { return "imei-1"; }
        };
    }

    /**
     * Finds sep + "req=" and decodes everything after it as NO_WRAP Base64 into UTF-8 JSON. For
     * "...task?req=XYZ" with sep "?", the offset skips the 1-character separator plus the 4
     * characters of "req=", leaving "XYZ". This assumes req is the last parameter in the URL.
     */
    private static JSONObject req(String url, String sep) throws Exception {
        int i = url.indexOf(sep + "req=");
        return new JSONObject(new String(Base64.decode(url.substring(i + sep.length() + 4), Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    @Test
    public void theTaskCentreLinkCarriesTheUsersSignedRequest() throws Exception {
        String url = CreditUtils.GetMyTaskCenterUrl("7", "tok", credit("http://h5.test/task"));
        assertTrue(url, url.startsWith("http://h5.test/task?req="));
        JSONObject req = req(url, "?");
        assertEquals("camhomme_android", req.getString("app_name"));
        assertEquals("7", req.getJSONObject("param").getString("user_id"));
        assertEquals("tok", req.getJSONObject("param").getString("access_token"));

        // A base URL that already has a query must get &req= appended rather than a second ?.
        String withQuery = CreditUtils.GetMyTaskCenterUrl("7", "tok", credit("http://h5.test/task?from=menu"));
        assertTrue(withQuery, withQuery.startsWith("http://h5.test/task?from=menu&req="));
        assertEquals("7", req(withQuery, "&").getJSONObject("param").getString("user_id"));
    }

    @Test
    public void onlyTheMakersInstalledAppsAreReported() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs one recognised package and one unrelated package, so the checks must skip the
        // unrelated one.
        for (String pkg : new String[]{AbsAppInstall.PN_ZYQ, "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        final ArrayList<AppName> found = new ArrayList<>();
        AbsAppInstall.CheckAllAppInstalled(app, (Context context, String pn, AppName name) -> found.add(name));
        // Checking an unrecognised package directly must not call back, so found keeps only the
        // two entries from the full scan.
        AbsAppInstall.CheckAppInstalled(app, "com.example.other", (context, pn, name) -> found.add(name));

        // This app itself (the manifest's package) is one of them.
        assertEquals(2, found.size());
        // The scan reports XNXJ before ZYQ, and the assertions depend on that order.
        assertEquals(AppName.XNXJ, found.get(0));
        assertEquals(AppName.ZYQ, found.get(1));
    }
}

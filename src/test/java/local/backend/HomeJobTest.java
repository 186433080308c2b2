/*
 * Requests what the app asks at start and on the home page, through PocoProtocol, and reads the
 * answers along the paths the app's parsers use. It covers the app config with its first-screen
 * pictures, the ads served for a position, and the update check, whose answer depends on the
 * version sent. Each request decodes the body as UTF-8 after asserting that one came back.
 */
package local.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.garmevio.protocol.PocoProtocol;
import cn.garmevio.tianutils.NetCore2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the start and the home page ask the backend, through the app's own protocol and parsers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeJobTest {
    private static final String BIZ = "http://open.camapp.example/camhomme/biz/prod/api/public/index.php";

    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * The version argument is sent with the request, which is how the update check tells versions
     * apart.
     */
    private static String get(String url, String version, JSONObject params) throws Exception {
        byte[] body = PocoProtocol.Get(url, version, "camhomme_android", false, "imei", params, null);
        assertNotNull("no answer from " + url, body);
        return new String(body, "UTF-8");
    }

    @Test
    public void homeConfigAndItsPicturesComeFromTheServer() throws Exception {
        // read as HomeConfig.parseHomeConfig reads it (home/info is not in the build yet)
        JSONObject data = new JSONObject(get(BIZ + "?r=Init/AppConfig", "1.0", null)).getJSONObject("data");
        assertEquals(0, data.getInt("ret_code"));
        JSONArray firstScreen = data.getJSONObject("ret_data").getJSONArray("the_first_screen");
        assertEquals(2, firstScreen.length());
        // The first picture's URL is fetched directly to show the backend serves it.
        NetCore2.NetMsg picture = new NetCore2().HttpGet(firstScreen.getJSONObject(0).getString("img_url"));
        assertEquals(200, picture.m_stateCode);
        // A PNG file begins with byte 0x89, so this shows the body is a PNG image.
        assertEquals((byte) 0x89, picture.m_data[0]);
    }

    @Test
    public void bootAndCarouselAdsAreServedByPosition() throws Exception {
        JSONObject pos = new JSONObject().put("pos", "carousel");
        JSONArray ads = new JSONObject(get(BIZ + "?r=HomePage/GetData", "1.0", pos)).getJSONObject("data").getJSONObject("ret_data").getJSONArray("ads");
        assertEquals(5, ads.length());
        for (int i = 0; i < ads.length(); i++) {
            assertEquals("carousel", ads.getJSONObject(i).getString("pos"));
            // end_time is in seconds, so it is scaled to milliseconds before comparing with the
            // clock; every ad served must still be running.
            assertTrue(ads.getJSONObject(i).getLong("end_time") * 1000 > System.currentTimeMillis());
        }
    }

    @Test
    public void updateIsOfferedOnlyToAnOlderVersion() throws Exception {
        // read as UpdateAppInfo.parse reads it (app/update is not in the build yet)
        assertEquals(1, new JSONObject(get(BIZ + "?r=Init/UpdateApp", "1.0", null)).getJSONObject("data").getJSONObject("ret_data").getInt("update_type"));
        // Sending version 1.1 instead of 1.0 turns update_type from 1 to 0.
        assertEquals(0, new JSONObject(get(BIZ + "?r=Init/UpdateApp", "1.1", null)).getJSONObject("data").getJSONObject("ret_data").getInt("update_type"));
    }
}

package local.backend;

import static org.junit.Assert.assertEquals;

import cn.garmevio.protocol.PocoProtocol;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The vlog list pages through the vlogs the server holds, read as VLogPageLoader reads a page (its folder is not in the build yet). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VlogJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static JSONArray page(int page) throws Exception {
        byte[] body = PocoProtocol.Get("http://open.api.example/biz/prod/api/public/index.php?r=Vlog/List", "1.0", "camhomme_android", false, "imei",
                new JSONObject().put("page", String.valueOf(page)).put("page_size", "1"), null);
        JSONObject root = new JSONObject(new String(body, "UTF-8"));
        assertEquals(200, root.getInt("code"));
        return root.getJSONObject("data").getJSONObject("ret_data").getJSONArray("list");
    }

    @Test
    public void listPagesThroughTheVlogs() throws Exception {
        assertEquals("8001", page(1).getJSONObject(0).getString("id"));
        assertEquals("8002", page(2).getJSONObject(0).getString("id"));
        assertEquals(0, page(3).length());
    }
}

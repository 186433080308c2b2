package local.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.garmevio.materialcenter.api.ApiReq;
import cn.garmevio.materialcenter.api.MaterialCenterApiConfiguration;
import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListenerAdapter;
import cn.garmevio.resource.ResourceDownloader;

import com.elnenor.resourceShop.entity.ThemeDetailsEntityList;
import com.elnenor.resourceShop.entity.ThemeResEntityList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.zip.ZipFile;

/** The resource shop lists a theme, gives its details, and its filter downloads, through the material center's own request classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShopJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static <T extends BaseRespInfo> T get(String path, HashMap<String, Object> params, Class<T> type) throws InterruptedException {
        final Object[] out = new Object[1];
        ApiReq.get(RuntimeEnvironment.getApplication(), path, params, new ReqListenerAdapter<T>() {
            @Override
            public void onSuccess(T info) {
                out[0] = info;
            }

            @Override
            public void onException(int code, String msg) {
                out[0] = code;
            }
        }, type);
        for (int i = 0; i < 500 && out[0] == null; i++) {
            Thread.sleep(10);
        }
        assertTrue("no list from the shop: " + out[0], type.isInstance(out[0]));
        return type.cast(out[0]);
    }

    @Test
    public void listedThemeDownloads() throws Exception {
        new MaterialCenterApiConfiguration.Builder().setDebug(false).setAppName4ComeFrom("camhomme_android")
                .setAppVer4ComeFrom("1.0").setPrjName4ComeFrom("camhomme").build();
        HashMap<String, Object> list = new HashMap<>();
        list.put("page_type", 1);
        list.put("page", 1);
        list.put("page_size", 10);
        ThemeResEntityList themes = get("Template/GetTemplateList", list, ThemeResEntityList.class);
        assertEquals(2, themes.getList().size());
        String artId = themes.getList().get(0).getArt_id();

        HashMap<String, Object> detail = new HashMap<>();
        detail.put("art_id", artId);
        ThemeDetailsEntityList details = get("Article/GetArticleInfo", detail, ThemeDetailsEntityList.class);
        String zipUrl = details.getList().get(0).getContent().getFilter().get(0).getDownloadUrl();

        File dst = new File(RuntimeEnvironment.getApplication().getCacheDir(), "theme.zip");
        assertTrue(new ResourceDownloader(RuntimeEnvironment.getApplication(), zipUrl, null).Download(dst.getPath(), null));
        try (ZipFile zip = new ZipFile(dst)) {
            assertNotNull(zip.getEntry("blue_hour/filter.json"));
        }
    }
}

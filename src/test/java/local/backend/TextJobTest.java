/*
 * Runs the shop's text tab through its real UI at fixed screen qualifiers. It mounts emulated
 * external storage with free space, opens ThemeSite for text resources, opens the listed "Plain
 * words" item and taps its download button. It then waits until the text store knows the resource
 * and parses a template read from its image zip. Each step goes through waitFor because listing,
 * opening and downloading finish asynchronously.
 */
package local.backend;

import static com.elnenor.resourceShop.ShopTestUi.findText;
import static com.elnenor.resourceShop.ShopTestUi.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.elnenor.edit.widget.Text.TextAssetLoader;
import com.elnenor.edit.widget.Text.TextPendantParser;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.ResType;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResStore;
import com.elnenor.resourceShop.ShopTestUi;
import com.elnenor.resourceShop.sites.ThemeSite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.HashMap;

/** The shop's text tab lists the backend's free text theme; it downloads, and the editor can read its words. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TextJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void aTextThemeDownloadsFromTheShop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1048576 blocks in total, with 1 << 19 = 524288 of them free and
        // available, so the storage reads as half empty.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Activity host = ShopTestUi.host();
        HashMap<String, Object> shop = new HashMap<>();
        shop.put("resType", ResType.TEXT);
        // The resType entry selects text resources for the site that opens.
        PageNavigator.popup(host, ThemeSite.class, shop, 1);
        assertTrue(waitFor(() -> findText(host, "Plain words") != null));
        View v = findText(host, "Plain words");
        while (!(v instanceof com.elnenor.resourceShop.ThemeItemView)) v = (View) v.getParent();
        v.performClick();
        assertTrue(waitFor(() -> findText(host, host.getString(R.string.res_intro_download)) != null));
        // The tap goes to the label's parent rather than to the label itself.
        ShopTestUi.tap((View) findText(host, host.getString(R.string.res_intro_download)).getParent());
        // Waits until the download has been stored under id 3201.
        assertTrue(waitFor(() -> TextResStore.getTextById(host, 3201) != null));

        // the editor's text page places a text from the template in its image zip (EditTextPage)
        TextRes text = TextResStore.getTextById(host, 3201);
        assertNotNull(text.m_imageZip);
        byte[] template = TextAssetLoader.read(host, text.m_imageZip, "hello.json");
        // The zip path is the failure message, so a failure shows which zip lacked hello.json.
        assertNotNull(text.m_imageZip, template);
        assertNotNull(TextPendantParser.parse(new String(template, "UTF-8")));
    }
}

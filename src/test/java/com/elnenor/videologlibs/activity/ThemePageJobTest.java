/*
 * Opens ThemeActivity for the V_Filter resource type against LocalBackend and waits for the seeded
 * "Street" theme to show in its list. It then clicks that theme's row and expects the intro's
 * download label. Each waiting round forces a fixed 720 x 1280 layout, so rows the list adds after
 * the data arrives become children that findText can find.
 */
package com.elnenor.videologlibs.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.videologlibs.resource.ResType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import local.backend.LocalBackend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's "more themes" opens the theme list: the server's filter themes, each opening its intro. */
@RunWith(RobolectricTestRunner.class)
public class ThemePageJobTest {
    @BeforeClass
    public static void backend() {
        // Started once for the class, before the activity asks for its theme list.
        LocalBackend.start();
    }

    private static View findText(View root, String text) {
        // Only labels that are shown count, so hidden text in the decor view is skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Time passes until the text shows (at most 30 s of waiting for the app's threads: a loaded machine is slow). */
    private static View await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 3000 && findText(root, text) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each round measures and lays out the decor view at exactly 720 x 1280, which makes
            // the RecyclerView create its rows as child views.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        // Returns null on timeout instead of failing, so each caller asserts the result itself.
        return findText(root, text);
    }

    @Test
    public void theListShowsTheServersThemesAndATapOpensTheIntro() throws Exception {
        // VLogCameraActivity.onMoreThemeClick
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class).putExtra("extra_resource_type", ResType.V_Filter);
        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();

        // the seed's filter theme "Street", and no failure panel
        View street = await(root, "Street");
        assertNotNull(street);
        // The failure panel's text must not be shown once the list has loaded.
        assertTrue(findText(root, "加载失败，请检查网络设置") == null);
        View row = street;
        // Climbs from the label to the RecyclerView's direct child, which is the row that takes
        // the click.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The download label is looked up in this same activity's window.
        assertNotNull(await(root, "立即下载"));
    }
}

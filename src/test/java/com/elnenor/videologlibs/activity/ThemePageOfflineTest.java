/*
 * Opens the theme page in Robolectric with no network and checks what the user sees and what the
 * page hands back. The test installs the global and resource config, then builds ThemeActivity for
 * the filter resource type. It lets queued main-thread work run and looks for the failure text in
 * the window. A back press must then set RESULT_OK with a HashMap under "extra_data". findText is
 * a depth-first search of the view tree.
 */
package com.elnenor.videologlibs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.request.ThemeListTest;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The theme list page, opened from the camera's "more themes" cell: without a network it shows its
 * failure panel, and leaving it hands the camera a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThemePageOfflineTest {

    @Test
    public void withoutANetworkTheThemePageShowsItsFailurePanel() {
        Context context = RuntimeEnvironment.getApplication();
        // The global and resource config must be set before the activity is built; the resource
        // config is the one ThemeListTest defines.
        VlogGlobalConfig.init(context, context.getFilesDir().getAbsolutePath() + "/vlog");
        VlogGlobalConfig.setResourceConfig(new ThemeListTest.TestConfig(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both Wi-Fi and mobile network info leaves the shadow connectivity manager with
        // no connection to report.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        Intent intent = new Intent(context, ThemeActivity.class).putExtra("extra_resource_type", ResType.V_Filter);
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        // In PAUSED looper mode, posted main-thread work runs only when the looper is idled; 200
        // ms of virtual time lets the page's delayed load fail and show its panel.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        View failText = findText(controller.get().getWindow().getDecorView(), "加载失败，请检查网络设置");
        assertNotNull(failText);
        // isShown also requires every ancestor to be visible, so a panel that is inflated but
        // hidden fails here.
        assertTrue(failText.isShown());

        controller.get().onBackPressed();
        // The result is read from the shadow, since back press with a result set does not deliver
        // it anywhere in the test.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertTrue(result.getSerializableExtra("extra_data") instanceof HashMap);
        // Ends the lifecycle so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first match in depth-first child order, or null if none; contentEquals compares
     * against any CharSequence, so styled text with the same characters still matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Checks the vlog ShareActivity's response to an incoming intent. setUp installs a dynamic proxy
 * as the vlog action config: it answers getVlogActionShare with ACTION and returns null for every
 * other method. share builds an intent that targets the activity with a ShareInfo bundle and a
 * request code. Each test runs only create() and inspects the result through the activity's
 * shadow.
 */
package com.elnenor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elnenor.videologlibs.config.IActionConfig;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.framework.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

/**
 * The vlog's share screen: it takes a ShareInfo under the app's share action, shares it to the
 * channel it names and finishes with the outcome in extra_share_result (2: the platform's app is
 * not on the phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {
    /**
     * Must match what the proxy returns for getVlogActionShare; the second test passes a different
     * action to take the other branch.
     */
    private static final String ACTION = "com.elnenor.mancamera2017.vlog.action.share";

    @Before
    public void setUp() {
        VlogGlobalConfig.setActionConfig((IActionConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActionConfig.class}, (proxy, method, args) -> "getVlogActionShare".equals(method.getName()) ? ACTION : null));
    }

    private Intent share(String action, int channel) {
        ShareInfo info = new ShareInfo();
        info.channel = channel;
        info.title = "My theme";
        info.content = "Made with the vlog";
        info.inviteUrl = "http://x.test/theme/3";
        // setClass names ShareActivity explicitly, so the intent reaches it whatever its action,
        // and the activity itself decides whether the action is its share action.
        return new Intent(action).setClass(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtras(ShareInfo.toBundle(info)).putExtra("extra_request_code", 4097);
    }

    @Test
    public void aWeChatShareWithoutWeChatFinishesWithFailed() {
        // Only create() runs, so the finishing and the result must both be set during onCreate.
        // WeChat is not installed under Robolectric, which gives result code 2.
        Activity activity = Robolectric.buildActivity(ShareActivity.class, share(ACTION, ShareInfo.Channel.wechat)).create().get();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(2, data.getIntExtra("extra_share_result", -1));
        assertEquals(ShareInfo.Channel.wechat, ShareInfo.fromBundle(data.getExtras()).channel);
    }

    @Test
    public void anotherActionSharesNothing() {
        // The action differs from the configured one, so the activity must finish with no result
        // intent and without starting another activity.
        Activity activity = Robolectric.buildActivity(ShareActivity.class, share("other.action", ShareInfo.Channel.wechat)).create().get();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

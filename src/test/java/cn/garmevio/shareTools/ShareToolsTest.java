/*
 * Exercises ShareTools.shareVideo with a WXShareData built by toChat, collecting each ShareResult
 * the callback receives in a list. The success test writes a small video file and registers the
 * WeChat package with an activity taking ACTION_SEND for any type. It expects a success result and
 * a started Intent aimed at that component with the file as its stream. The failure test registers
 * nothing and expects a failure result for both the direct-file request and the open-only request,
 * with no activity started.
 */
package cn.garmevio.shareTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The video editor's WeChat share: the saved video goes straight to a WeChat chat as a video file;
 * without WeChat nothing is sent and the editor hears that the share failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareToolsTest {

    /**
     * Builds a direct video share to a chat session: shareVideoDirect sends the file itself, and
     * WXSceneSession selects the chat scene.
     */
    private static WXShareData toChat(String path) {
        WXShareData data = new WXShareData();
        data.shareVideoDirect = true;
        data.videoPath = path;
        data.WXSceneSession = true;
        return data;
    }

    @Test
    public void aSavedVideoGoesToAWeChatChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "edit.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = ShareTools.WECHAT_PACKAGE;
        pm.installPackage(wechat);
        // This component name must match the one ShareTools targets, since the test asserts the
        // started Intent's component equals it.
        ComponentName chat = new ComponentName(ShareTools.WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI");
        pm.addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(chat, filter);

        ArrayList<ShareResult> results = new ArrayList<>();
        // The assertions follow immediately, so the callback must have run before shareVideo
        // returns.
        new ShareTools(app).shareVideo(toChat(video.getPath()), results::add);

        assertEquals(ShareResult.CODE_SUCCESS, results.get(0).code);
        assertEquals(ShareTools.WECHAT, results.get(0).shareType);
        // The share starts from the Application context, so the Intent is read from the
        // application's shadow rather than an activity's.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        assertEquals("video/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.getPath().endsWith("edit.mp4"));
    }

    @Test
    public void withoutWeChatTheShareFailsAndNothingIsSent() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ShareResult> results = new ArrayList<>();
        ShareTools tools = new ShareTools(app);

        tools.shareVideo(toChat("/no/such/edit.mp4"), results::add);
        WXShareData open = toChat(null);
        open.shareVideoDirect = false; // only opens WeChat for the user to pick the video
        tools.shareVideo(open, results::add);

        // Results arrive in call order: first the direct send of a missing file, then the
        // open-only request, and both must be CODE_FAIL.
        assertEquals(ShareResult.CODE_FAIL, results.get(0).code);
        assertEquals(ShareResult.CODE_FAIL, results.get(1).code);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

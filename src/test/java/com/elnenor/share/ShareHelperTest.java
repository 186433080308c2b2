/*
 * Tests ShareHelper by putting fake platform apps into Robolectric's shadow package manager (or
 * leaving them out) and calling a share or sign-in method. Each test then checks the code the
 * callback recorded and the intent the shadow application captured. Callback codes collect in one
 * list in call order, so a test reads index 0 for its first call and the last entry for its
 * latest. getNextStartedActivity hands out each captured intent once, in start order, so the
 * intent checks must follow the order of the share calls.
 */
package com.elnenor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

/**
 * Sharing to a platform: ShareHelper builds the send intent for the platform's app, and answers
 * 2 (failed) when that app is not on the phone, as it is not here unless the test installs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareHelperTest {
    private Application app;
    /**
     * Each ShareCallback call appends its code here. JUnit builds a new test instance per test, so
     * the list starts empty in every test.
     */
    private final ArrayList<Integer> results = new ArrayList<>();
    private final ShareHelper.ShareCallback callback = code -> results.add(code);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void install(String pkg, String activity) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName cn = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void aWebPageGoesToTheWeChatChatWithItsPictureAndText() throws Exception {
        // Only the chat activity is installed, so this test only exercises the chat target.
        install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        new ShareHelper(app).shareToWeChat(thumb, "http://x.test/a", "Title", "Desc", true, callback);

        // 0 is the success code, as against the 2 that the class comment gives for a failure.
        assertEquals(0, (int) results.get(0));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        // The extra text is the title, the description and the url, in that order, each on its own
        // line.
        assertEquals("Title\nDesc\nhttp://x.test/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture travels as a content uri from this file-provider authority. The read grant
        // flag below lets the receiving app open it.
        assertEquals("com.elnenor.mancamera2017.fileprovider", stream.getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aPlatformWhoseAppIsMissingAnswersFailedAndRefusesSignIn() throws Exception {
        ShareHelper helper = new ShareHelper(app);
        // Nothing is installed in this test, so the call answers 2 and starts no activity.
        helper.shareToQQ("Title", "Summary", "http://x.test/cover.jpg", "http://x.test/a", callback);
        assertEquals(2, (int) results.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(false, ShareHelper.isWeiboAuthorized(app));

        // The one-element array lets the anonymous callback record which branch ran.
        final String[] auth = new String[1];
        ShareHelper.AuthCallback cb = new ShareHelper.AuthCallback() {
            @Override
            public void onSuccess() {
                auth[0] = "ok";
            }

            @Override
            public void fail() {
                auth[0] = "fail";
            }
        };
        // The app is still missing, so sign-in fails. Once it is installed, the same callback
        // reports success and the authorized state can be read statically from the context.
        helper.authorizeWeibo(cb);
        assertEquals("fail", auth[0]);
        install("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
        helper.authorizeWeibo(cb);
        assertEquals("ok", auth[0]);
        assertTrue(ShareHelper.isWeiboAuthorized(app));
    }

    @Test
    public void thePlatformAndTextFollowTheCall() throws Exception {
        // For this package only the timeline activity exists, which is the target when the last
        // share flag is false.
        install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        install("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
        ShareHelper helper = new ShareHelper(app);

        // A path with no file behind it answers 2, since there is nothing to send.
        helper.shareImage("/no/such/file.jpg", false, callback);
        assertEquals("nothing to send", 2, (int) results.get(0));

        // With no thumbnail and an empty description, the send is plain text to the timeline
        // activity.
        helper.shareToWeChat(null, "http://x.test/a", "Title", "", false, callback);
        Intent moments = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertEquals("text/plain", moments.getType());

        helper.shareToWeibo("http://x.test/cover.jpg", "A post", callback);
        Intent weibo = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        // The post text comes first and the image url follows it on the next line.
        assertEquals("A post\nhttp://x.test/cover.jpg", weibo.getStringExtra(Intent.EXTRA_TEXT));

        // An unrecognised platform name answers 2. The test reads the last entry because the
        // earlier calls appended theirs first.
        helper.shareLink("unknown", null, "Title", "http://x.test/a", callback);
        assertEquals(2, (int) results.get(results.size() - 1));
    }
}

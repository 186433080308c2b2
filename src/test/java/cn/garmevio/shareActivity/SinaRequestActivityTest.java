/*
 * Launches SinaRequestActivity with an Intent carrying a video path and share text, then checks
 * what it starts and the result it finishes with. The first test writes a small file to the cache
 * and gives the shadow package manager the Weibo package plus an activity accepting ACTION_SEND
 * for any type, so a send Intent can resolve. The second test registers nothing and passes a path
 * that does not exist. Only create() is called, so the finishing and result assertions hold right
 * after onCreate.
 */
package cn.garmevio.shareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The Weibo share screen: it sends the video with its text to the Weibo app and finishes with the
 * outcome; without Weibo on the phone it finishes cancelled and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SinaRequestActivityTest {

    /**
     * Both tests use the same "video" and "content" extras; only the path differs.
     */
    private Intent request(String video) {
        return new Intent(RuntimeEnvironment.getApplication(), SinaRequestActivity.class)
                .putExtra("video", video).putExtra("content", "My vlog #camhomme#");
    }

    @Test
    public void theVideoAndTextGoToWeiboAndTheScreenFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Four bytes are enough to make the file exist; the assertions never read its content.
            out.write(new byte[]{0, 0, 0, 24});
        }
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        pm.installPackage(weibo);
        ComponentName composer = new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
        pm.addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(composer, filter);

        Activity activity = Robolectric.buildActivity(SinaRequestActivity.class, request(video.getPath())).create().get();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent sent = shadow.getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertEquals("My vlog #camhomme#", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.getPath().endsWith("clip.mp4"));
    }

    @Test
    public void withoutWeiboTheScreenFinishesCancelled() {
        Activity activity = Robolectric.buildActivity(SinaRequestActivity.class, request("/no/such/clip.mp4")).create().get();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // Besides RESULT_CANCELED, the result Intent carries 2 in its "result" extra for this
        // case.
        assertEquals(2, shadow.getResultIntent().getIntExtra("result", -1));
        assertNull(shadow.getNextStartedActivity());
    }
}

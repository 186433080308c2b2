package com.elnenor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnenor.mancamera2017.CamHomme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A push message (or another app's camera request) opens the app through PushActivity: started as
 * the root of its task, it hands its intent, payload and all, to the home activity CamHomme, which
 * opens the page the payload names, and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushActivityTest {

    @Test
    public void aPushPayloadGoesOnToTheHomeActivity() {
        Uri link = Uri.parse("camhomme://goto?type=content_detail&id=12");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class).setData(link).putExtra("msg_id", "m1");

        Activity activity = Robolectric.buildActivity(PushActivity.class, push).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CamHomme.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertEquals("m1", next.getStringExtra("msg_id"));
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCameraRequestWaitsForItsPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(app, PushActivity.class);

        Activity waiting = Robolectric.buildActivity(PushActivity.class, capture).create().get();
        assertNull(shadowOf(waiting).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.REORDER_TASKS, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO);
        Activity granted = Robolectric.buildActivity(PushActivity.class, capture).create().get();
        Intent next = shadowOf(granted).getNextStartedActivity();
        assertEquals(CamHomme.class.getName(), next.getComponent().getClassName());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
    }
}

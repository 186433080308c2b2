/*
 * Starts PushActivity under Robolectric with two kinds of intent and reads, through its shadow,
 * what it starts next. A push intent is forwarded at once to CamHomme with its data and extras. A
 * camera-capture intent first requests permissions, including CAMERA. It forwards only after
 * onRequestPermissionsResult is called, and it does so even when every permission is denied.
 */
package com.elnenor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnenor.mancamera2017.CamHomme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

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

        // create runs only onCreate, so the forward must already have happened by the time the
        // shadow is read.
        Activity activity = Robolectric.buildActivity(PushActivity.class, push).create().get();

        // getNextStartedActivity removes the intent it returns from the shadow's queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CamHomme.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertEquals("m1", next.getStringExtra("msg_id"));
        // Equality means no flag other than FLAG_ACTIVITY_FORWARD_RESULT is set.
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCameraRequestWaitsForTheAnswerToItsPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(app, PushActivity.class);

        Activity activity = Robolectric.buildActivity(PushActivity.class, capture).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Discards one started intent if there is one. The next check then fails only if a second
        // activity was started before the permission answer.
        shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Every requested permission is answered as denied. The forward to CamHomme must still
        // follow and keep the capture action.
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CamHomme.class.getName(), next.getComponent().getClassName());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
    }
}

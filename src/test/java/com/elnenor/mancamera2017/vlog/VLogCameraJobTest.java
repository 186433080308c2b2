package com.elnenor.mancamera2017.vlog;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnenor.mancamera2017.vlog.filter.VlogCameraFilterView;
import com.elnenor.videologlibs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.elnenor.mancamera2017.vlog.VLogListJobTest.layout;
import static com.elnenor.mancamera2017.vlog.VLogListJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vlog camera (from the vlog list's "take video"): its filter button slides in the themes' filters, its album button opens the vlog album. */
@RunWith(RobolectricTestRunner.class)
public class VLogCameraJobTest {
    @Test
    public void theFilterPanelShowsTheBundledThemeAndTheAlbumOpensTheVlogAlbum() {
        // a user allows the camera, the microphone and the storage at the first launch
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VLogCameraActivity camera = Robolectric.buildActivity(VLogCameraActivity.class, new Intent()).setup().get();
        layout(camera);

        tap(camera.findViewById(R.id.iv_to_filter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(camera);
        // the theme bundled in assets/vlog/filter, in the panel that slid in
        View theme = VLogPickMediaJobTest.findText(camera.getWindow().getDecorView(), "Basic");
        assertNotNull(theme);
        View panel = theme;
        while (!(panel instanceof VlogCameraFilterView)) {
            panel = (View) panel.getParent();
        }
        assertTrue(panel.isShown());
        assertEquals(0f, panel.getTranslationY(), 0.5f);

        tap(camera.findViewById(R.id.iv_to_filter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(camera.findViewById(R.id.iv_to_album));
        Intent album = shadowOf(camera).getNextStartedActivity();
        assertEquals(AppVLogMediaActivity.class.getName(), album.getComponent().getClassName());
    }
}

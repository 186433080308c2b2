/*
 * Checks that VlogCameraConfig starts with fixed defaults and that values given to put survive a
 * release and a fresh init on the same context. Every config comes from open(), so init always
 * runs before any get or put. The second test puts a string in the "camera_config" preferences
 * under an int key, then shows that the default is read instead, and that putting
 * saveSharedPreferences false keeps later changes out of a new config.
 */
package com.elnenor.mancamera2017.vlog.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The vlog camera's settings: its defaults, what a choice leaves for the next time the camera
 * opens, and the rules of reading them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VlogCameraConfigTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call makes and inits a separate config on the one application context, which stands for
     * the camera opening again.
     */
    private VlogCameraConfig open() {
        VlogCameraConfig config = new VlogCameraConfig();
        config.init(context);
        return config;
    }

    @Test
    public void choicesAreKeptForTheNextOpening() {
        VlogCameraConfig config = open();
        assertEquals(16 / 9f, config.getFloat("previewRatio"), 1e-6f);
        assertEquals(7, config.getInt("videoTimeType"));
        assertEquals(71628, config.getInt(VlogCameraConfig.ConfigKeyImpl.FilterId));
        assertFalse(config.getBoolean(VlogCameraConfig.ConfigKeyImpl.FilterIsBlur));

        config.put("videoTimeType", 15);
        config.put("previewRatio", 1.0f);
        config.put(VlogCameraConfig.ConfigKeyImpl.FilterIsBlur, true);
        // The choices are released before reopening, and the test expects them stored by then.
        config.release();

        VlogCameraConfig reopened = open();
        assertEquals(15, reopened.getInt("videoTimeType"));
        assertEquals(1.0f, reopened.getFloat("previewRatio"), 1e-6f);
        assertTrue(reopened.getBoolean(VlogCameraConfig.ConfigKeyImpl.FilterIsBlur));
    }

    @Test
    public void savedValuesOfAnotherTypeAndUnsavedChangesAreIgnored() {
        // commit writes before returning, so init already sees the string "long" that getInt turns
        // down for the default 7.
        context.getSharedPreferences("camera_config", Context.MODE_PRIVATE).edit()
                .putString("videoTimeType", "long").commit();
        VlogCameraConfig config = open();
        assertEquals(7, config.getInt("videoTimeType"));

        // With saving turned off, changes last only as long as this config.
        config.put("saveSharedPreferences", false);
        config.put("CameraId", 0);
        assertEquals(0, config.getInt("CameraId"));
        // A new config still reads 1, since the 0 lived only in the config that had saving off.
        assertEquals(1, open().getInt("CameraId"));
    }
}

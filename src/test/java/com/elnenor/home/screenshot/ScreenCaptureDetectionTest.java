package com.elnenor.home.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.os.FileObserver;
import android.provider.MediaStore;

import cn.garmevio.paging.PhoneMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * The screenshot prompt rests on this: when the phone lists a new picture, the observer that
 * CamHomme starts tells it the path only when the picture is a screenshot taken just now. (The
 * class and method names hold no "screenshot": Robolectric names the test's storage folder after
 * them, and the observer looks for that word in the path.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenCaptureDetectionTest {
    private PhoneMedia phone;
    private ScreenshotObserver observer;
    private final ArrayList<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        phone = PhoneMedia.install();
        observer = ScreenshotObserver.getInstance(RuntimeEnvironment.getApplication());
        observer.startToObserver(new ScreenshotListener() {
            @Override
            public void onScreenshot(Uri uri, String path) {
                told.add(path);
            }
        });
    }

    @After
    public void tearDown() {
        observer.stopObserving();
    }

    /** The media scanner tells about the picture it has just listed, as on a phone. */
    private void listed(Uri row) {
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(row));
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(image, null);
    }

    @Test
    public void aCaptureTakenNowIsReported() {
        long now = System.currentTimeMillis() / 1000;
        Uri row = phone.addPhoto(PhoneMedia.picturesFolder("Screenshots"), "Screenshot_20261215-012000.png", 108, 192, 0xff336699, now);
        listed(row);
        assertEquals(1, told.size());
        assertEquals(new File(PhoneMedia.picturesFolder("Screenshots"), "Screenshot_20261215-012000.png").getAbsolutePath(), told.get(0));
    }

    /** The folder watcher tells a capture once, however often the phone says that its file, hidden while written, was written. */
    @Test
    public void aHiddenCaptureFileWrittenTwiceIsReportedOnce() {
        final ArrayList<String> heard = new ArrayList<>();
        String folder = com.elnenor.home.customview.ScreenshotObserver.PATH_UNDER_PICTURES;
        com.elnenor.home.customview.ScreenshotObserver watcher = new com.elnenor.home.customview.ScreenshotObserver(
                new com.elnenor.home.customview.ScreenshotObserver.OnScreenshotTakenListener() {
                    @Override
                    public void onScreenshotTaken(Uri uri, String path) {
                        heard.add(path);
                    }
                }, folder);
        watcher.onEvent(FileObserver.CLOSE_WRITE, ".Capture_20261215-012000.png");
        watcher.onEvent(FileObserver.CLOSE_WRITE, ".Capture_20261215-012000.png");
        assertEquals(1, heard.size());
        assertEquals(new File(folder + "Capture_20261215-012000.png").getAbsolutePath(), heard.get(0));
    }

    @Test
    public void oldCapturesAndCameraPhotosAreNot() {
        long now = System.currentTimeMillis() / 1000;
        listed(phone.addPhoto(PhoneMedia.picturesFolder("Screenshots"), "Screenshot_old.png", 108, 192, 0xff336699, now - 60));
        listed(phone.addPhoto(PhoneMedia.cameraFolder(), "IMG_20261215_012000.jpg", 108, 192, 0xff996633, now));
        assertTrue(told.toString(), told.isEmpty());
    }
}

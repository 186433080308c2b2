package com.elnenor.mancamera2017.vlog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.garmevio.paging.PhoneMedia;

import static com.elnenor.mancamera2017.vlog.VLogListJobTest.layout;
import static com.elnenor.mancamera2017.vlog.VLogListJobTest.tap;
import static com.elnenor.mancamera2017.vlog.VLogListJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The vlog list's album button: the phone's pictures in a grid; the ones tapped go, in order, to the preview-edit screen. */
@RunWith(RobolectricTestRunner.class)
public class VLogPickMediaJobTest {
    @Test
    public void thePicturesTappedGoInOrderToThePreviewEditScreen() throws Exception {
        // a user allows the storage at the first launch
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneMedia phone = PhoneMedia.install();
        phone.addPhoto(PhoneMedia.cameraFolder(), "a.jpg", 80, 60, Color.RED, 100);
        phone.addPhoto(PhoneMedia.cameraFolder(), "b.jpg", 60, 80, Color.BLUE, 200);
        AppVLogMediaActivity media = Robolectric.buildActivity(AppVLogMediaActivity.class, new Intent()).setup().get();
        RecyclerView grid = find(media.getWindow().getDecorView(), RecyclerView.class, "MediaAdapter");
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layout(media);

        // newest first: b, then a
        tap(grid.getChildAt(1));
        tap(grid.getChildAt(0));
        layout(media);
        View next = findText(media.getWindow().getDecorView(), media.getString(com.elnenor.videologlibs.R.string.album_next));
        assertNotNull(next);
        tap(next);

        Intent edit = shadowOf(media).getNextStartedActivity();
        assertEquals(AppVLogPreviewEditActivity.class.getName(), edit.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Image> images = (ArrayList<Image>) edit.getSerializableExtra("music_images");
        assertEquals(2, images.size());
        assertEquals("a.jpg", new java.io.File(images.get(0).getPath()).getName());
        assertEquals("b.jpg", new java.io.File(images.get(1).getPath()).getName());
    }

    /** The first view of cls (a RecyclerView: with an adapter of that simple name). */
    static <T extends View> T find(View root, Class<T> cls, String adapter) {
        if (cls.isInstance(root) && ((RecyclerView) root).getAdapter() != null && ((RecyclerView) root).getAdapter().getClass().getSimpleName().equals(adapter)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls, adapter);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}

package com.elnenor.videologlibs.previewedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.elnenor.mancamera2017.vlog.AppVLogPreviewEditActivity;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.xx.entity.CoverFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview-edit screen over the pictures picked in the album: with no music chosen it takes the
 * suit the app bundles (assets/vlog/music), whose scenes cut the pictures into the vlog's timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewEditJobTest {
    static Image picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Image image = new Image(f.getPath(), 0, new CoverFrame());
        image.setWidth(80);
        image.setHeight(60);
        return image;
    }

    @Test
    public void thePicturesPickedPlayOverTheBundledSuitsScenes() throws Exception {
        ArrayList<Image> images = new ArrayList<>();
        images.add(picture("a.jpg", Color.RED));
        images.add(picture("b.jpg", Color.BLUE));
        // what the album's "next" hands on (MediaActivity.startEditActivity) when no music was chosen
        Intent intent = new Intent().putExtra("music_images", images);
        VLogPreviewEditActivity edit = Robolectric.buildActivity(AppVLogPreviewEditActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && edit.musicData == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("the bundled suit did not load", edit.musicData);
        assertFalse(edit.isFinishing());
        assertEquals(70632, edit.getParagraph().id);
        assertEquals(2, edit.musicData.images.size());
        assertEquals(images.get(0).getPath(), edit.musicData.images.get(0).getPath());
        // six scenes of 2.5 s over the suit's 15 s of music, in the suit's 9:16 frame
        assertEquals(6, edit.musicData.templateData.sceneList.size());
        assertEquals(15000, edit.musicData.templateData.sceneList.get(5).getSceneEnd());
        assertEquals(PictureRatio.RATIO_WH_9_16, edit.musicData.getRatio());
    }
}

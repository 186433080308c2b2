/*
 * Runs ParseFaceImgDataTask.parseFaceImgData on zips that the test writes itself. setUp
 * initialises the app config, then the database open helper, then FaceImgDBHelper, and empties the
 * table, so each test sees only the rows that material() inserts. Every zip holds, under a folder
 * m7, a bundle.json naming id 7, a cover and a points file. The bundle's cover entry is a
 * parameter, so one test can point it outside the unpacked folder.
 */
package com.garmevio.changeface_mp.model.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.database.DbOpenHelper;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded change-face material: its zip is unpacked (pictures renamed to .img), its
 * bundle.json and face points are read, and the material's row is marked downloaded with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParseFaceImgDataTaskTest {
    /**
     * Root for the written zips and for each unpack folder.
     */
    private File dir;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        dir = new File(context.getFilesDir(), "face");
        // FaceImgDBHelper is set up after DbOpenHelper, the order these calls keep.
        BaseAppConfig.getInstance().init(context, dir.getPath(), "test");
        DbOpenHelper.init(context);
        FaceImgDBHelper.getInstance().init();
        // Rows left by an earlier test would change what findByMaterialId returns.
        FaceImgDBHelper.getInstance().deleteAll();
    }

    private String zip(String name, String cover) throws IOException {
        File file = new File(dir, name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // The bundle's id "7" ties this zip to material 7, the case the second test uses with
            // material 8.
            put(out, "m7/bundle.json", "{\"id\":\"7\",\"foundation_color\":\"FFCC99\",\"foundation_strength\":\"40\","
                    + "\"grinding_strength\":\"30\",\"cover\":\"" + cover + "\",\"pts\":\"pts.txt\"}");
            put(out, "m7/cover.jpg", "jpeg bytes");
            // The points file holds four numbers inside braces, split over two lines.
            put(out, "m7/pts.txt", "points {1.5 2\n3 4}");
        }
        return file.getPath();
    }

    private static void put(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    /**
     * Inserts a row with only an id and a name, not yet downloaded, for the parse to update.
     */
    private static FaceImg material(long id) {
        FaceImg img = new FaceImg();
        img.setMaterialId(id);
        img.setName("m" + id);
        FaceImgDBHelper.getInstance().insertOrUpdate(img);
        return img;
    }

    @Test
    public void unpacksTheMaterialAndStoresItsFacePoints() throws Exception {
        FaceImg img = material(7);
        String saveDir = new File(dir, "7").getPath();

        assertTrue(ParseFaceImgDataTask.getInstance().parseFaceImgData(img, zip("ok", "cover.jpg"), saveDir));

        FaceImg stored = FaceImgDBHelper.getInstance().findByMaterialId(7);
        assertTrue(stored.isDownLoad());
        // The bundle's bare hex colour is stored with a leading '#'.
        assertEquals("#FFCC99", stored.getFoundationColor());
        assertEquals(40, stored.getFoundationStrength());
        // The numbers inside the braces are read in order across the line break: 1.5, 2, 3, 4.
        assertArrayEquals(new float[]{1.5f, 2f, 3f, 4f}, stored.getFaceData(), 0f);
        // The cover path is the save folder, then the zip's m7 folder, then cover.jpg renamed to
        // cover.img.
        assertEquals(saveDir + "/m7/cover.img", stored.getCoverFilePath());
        assertTrue(new File(stored.getCoverFilePath()).isFile());
    }

    @Test
    public void refusesAnotherMaterialsZipAndPathsOutsideIt() throws Exception {
        FaceImg other = material(8);
        // Material 8 is handed a zip whose bundle names id 7, so the parse returns false.
        assertFalse(ParseFaceImgDataTask.getInstance().parseFaceImgData(other, zip("other", "cover.jpg"), new File(dir, "8").getPath()));

        FaceImg img = material(7);
        // The cover "../../cover.jpg" would resolve two folders above m7, outside the unpack
        // folder, and the parse refuses it.
        assertFalse(ParseFaceImgDataTask.getInstance().parseFaceImgData(img, zip("escape", "../../cover.jpg"), new File(dir, "7b").getPath()));
        // A refused parse leaves the row marked as not downloaded.
        assertFalse(FaceImgDBHelper.getInstance().findByMaterialId(7).isDownLoad());
    }
}

/*
 * Drives the change-face pages under Robolectric with native graphics, so bitmaps hold real pixels
 * that the tests read. setUp initialises FaceManager, waits for its background fetch and then
 * empties the material table, so each test sees only the materials it inserts with material(). A
 * test moves from page to page by reading the intent the previous page started and building that
 * activity from it. Work that a page hands to FaceConfig's executor is awaited with drainWorker
 * before any dialog or rendered bitmap is checked.
 */
package com.garmevio.changeface_v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import android.support.v7.widget.RecyclerView;

import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;
import com.garmevio.changeface_mp.presenter.FaceMPManager;
import com.garmevio.changeface_v.album.activity.AlbumActivity;
import com.garmevio.changeface_v.change.activity.ChangeFaceActivity;
import com.garmevio.changeface_v.change.config.ChangeConfig;
import com.garmevio.changeface_v.confirm.activity.ConfirmActivity;
import com.garmevio.changeface_v.confirm.dialog.CheckFailDialog;
import com.garmevio.changeface_v.confirm.output.ConfirmManager;
import com.garmevio.changeface_v.introduce.activity.IntroduceActivity;
import com.garmevio.changeface_v.photo.activity.PhotoActivity;
import com.garmevio.changeface_v.photo.manager.PhotoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The change-face flow as FaceManager joins it: the introduction leads to the photo page, a photo
 * goes to the face check, and the change page swaps a material's face into the photo and saves the
 * result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeFaceFlowTest {
    private Context app;
    private File dir;
    private Activity host;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "cf");
        // init starts the backend fetch that the following loop waits on.
        FaceManager.getInstance().init(app, dir.getPath(), FaceConfig.APP_MAN_CAMERA, "1.0", "ManCamera", false);
        // init fetches the backend's materials in the background; they are let in before the
        // test's own materials replace them
        for (int i = 0; i < 1200 && FaceImgDBHelper.getInstance().findByMaterialId(9101) == null; i++) {
            Thread.sleep(25);
        }
        // Clearing after the wait means a fetch landing late can't add rows to the test's list.
        FaceImgDBHelper.getInstance().deleteAll();
        // A plain activity to start pages from; its started intents are read through shadowOf.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes a single-colour 120 × 160 PNG, so a pixel check can tell the photo's colour from a
     * material's.
     */
    private String picture(String name, int color) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Inserts the row first with id, name, base flag and position, then sets the download fields
     * and writes them with updateFaceImgInfo. The position equals the id, and the tests pick
     * adapter position 1 expecting material 2 there. The face data are the same six numbers the
     * tests pass as the photo's face points.
     */
    private FaceImg material(long id, boolean base, int color) throws IOException {
        FaceImg img = new FaceImg();
        img.setMaterialId(id);
        img.setName("m" + id);
        img.setBase(base);
        img.setPosition((int) id);
        FaceImgDBHelper.getInstance().insertOrUpdate(img);
        img.setDownLoad(true);
        img.setCoverFilePath(picture("cover" + id + ".png", color));
        img.setFaceData(new float[]{30, 40, 90, 40, 60, 120});
        img.setFoundationColor("#FFCC99");
        img.setFoundationStrength(0);
        img.setGrindingStrength(0);
        FaceImgDBHelper.getInstance().updateFaceImgInfo(img);
        return img;
    }

    /**
     * A latch task is queued on the executor and awaited, which relies on the executor running its
     * tasks one at a time in order, so the page's earlier work is done first. The main looper is
     * then idled so that results posted back to the UI thread are applied. The 20 s wait is
     * asserted, so a stuck worker fails the test instead of hanging it.
     */
    private static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        FaceConfig.getInstance().singleExecutor.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    /** Taps the face check's start; the check fails and its tip shows. */
    private static void startTheCheckAndSeeItFail(ConfirmActivity confirm) throws InterruptedException {
        // Starting the check queues its work on the executor.
        confirm.findViewById(R.id.iv_start_confirm).performClick();
        drainWorker();
        // The latest dialog is the one shown by the failed check.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckFailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void introductionLeadsToThePhotoAndAPhotoToTheFaceCheck() throws Exception {
        material(1, true, Color.YELLOW);
        // With true as the second argument, the first page started here is the introduction.
        FaceManager.getInstance().openChangeFace(host, true);
        Intent intro = shadowOf(host).getNextStartedActivity();
        assertEquals(IntroduceActivity.class.getName(), intro.getComponent().getClassName());

        IntroduceActivity introduce = Robolectric.buildActivity(IntroduceActivity.class, intro).setup().get();
        introduce.findViewById(R.id.iv_confirm).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(introduce).getNextStartedActivity().getComponent().getClassName());

        // The photo page hands its picture on to the face check.
        PhotoManager.getInstance().setPicSuccess(introduce, picture("photo.png", Color.GRAY));
        Intent check = shadowOf(introduce).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), check.getComponent().getClassName());

        // A photo with no face in it fails the check, and the page says so.
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, check).setup().get();
        startTheCheckAndSeeItFail(confirm);
    }

    @Test
    public void aPhotoGoneBeforeTheCheckEndsInTheFailTip() throws Exception {
        material(1, true, Color.YELLOW);
        String photo = picture("photo.png", Color.GRAY);
        // Opens the check page directly with the photo's path and source type, skipping the
        // introduction.
        ConfirmActivity.openActivity(host, photo, "PHOTO_TYPE", true);
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The photo is removed while the page shows it; the check can't read it again.
        assertTrue(new File(photo).delete());
        startTheCheckAndSeeItFail(confirm);
    }

    @Test
    public void aMaterialThatArrivesAfterThePageOpensCanBeChosen() throws Exception {
        material(1, true, Color.YELLOW);
        String photo = picture("photo.png", Color.GRAY);
        // Going through checkSuccess with face points opens the change page without running a
        // check.
        ConfirmManager.getInstance().checkSuccess(host, photo, "PHOTO_TYPE", null, new float[]{30, 40, 90, 40, 60, 120}, true);
        // visible() attaches the page's views, which the material list needs before it can be laid
        // out.
        ChangeFaceActivity page = Robolectric.buildActivity(ChangeFaceActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        // Lets the page's posted work, such as loading the list, run before the new material is
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        // The material list is fetched anew and now holds a second material.
        material(2, false, Color.RED);
        // Reloads the material list from the database, which now holds material 2.
        FaceMPManager.getInstance().updateFaceImgData();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.findViewById(R.id.rv_change_material);
        // The list is measured and laid out by hand at 1080 × 300; without a layout there are no
        // view holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Position 1 is the second material, the red one added after the page opened.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        drainWorker();
        ImageView render = page.findViewById(R.id.iv_pic_render);
        // Pixel (2, 2) lies outside the face box, so it shows the material's own colour.
        assertEquals(Color.RED, ((BitmapDrawable) render.getDrawable()).getBitmap().getPixel(2, 2));
    }

    @Test
    public void changeSwapsTheChosenFaceInAndSavesIt() throws Exception {
        material(1, true, Color.YELLOW);
        material(2, false, Color.RED);
        String photo = picture("photo.png", Color.GRAY);
        // A photo that passed the face check goes on as the check page hands it on.
        ConfirmManager.getInstance().checkSuccess(host, photo, "PHOTO_TYPE", null, new float[]{30, 40, 90, 40, 60, 120}, true);
        Intent change = shadowOf(host).getNextStartedActivity();
        assertEquals(ChangeFaceActivity.class.getName(), change.getComponent().getClassName());
        // visible() attaches the page's views so the material list can be laid out.
        ChangeFaceActivity page = Robolectric.buildActivity(ChangeFaceActivity.class, change).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Measured and laid out by hand so that the view holder at position 1 exists to click.
        RecyclerView list = page.findViewById(R.id.rv_change_material);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // The red material is picked: the result is its picture with the photo's face put into
        // the material's face box.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        drainWorker();
        ImageView render = page.findViewById(R.id.iv_pic_render);
        Bitmap result = ((BitmapDrawable) render.getDrawable()).getBitmap();
        // The corner at (2, 2) shows the material's own red.
        assertEquals(Color.RED, result.getPixel(2, 2));
        // Point (60, 80) lies inside the box spanned by the face points, x 30 to 90 and y 40 to
        // 120, so it holds the photo's gray.
        assertEquals(Color.GRAY, result.getPixel(60, 80));

        // Saving writes the result, with the app's mark under it, to the public folder.
        File[] before = new File(ChangeConfig.SAVE_PIC_PUBLIC).listFiles();
        page.findViewById(R.id.iv_face_save).performClick();
        File[] after = new File(ChangeConfig.SAVE_PIC_PUBLIC).listFiles();
        // A save adds exactly one file.
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
        Bitmap saved = BitmapFactory.decodeFile(after[after.length - 1].getPath());
        // The saved picture is 768 wide; for a 120 × 160 source that gives 768 × 1024, so (384,
        // 512) is its centre, inside the face.
        assertEquals(768, saved.getWidth());
        int face = saved.getPixel(384, 512);
        // The check allows a margin of 12 on the red channel rather than exact equality, since the
        // saved image was scaled and decoded again.
        assertTrue(Math.abs(Color.red(face) - Color.red(Color.GRAY)) < 12);
    }

    @Test
    public void theAlbumHandsItsPhotoToTheFaceCheck() throws Exception {
        // Installs the fake media store and adds one photo to its camera folder, which is all the
        // album should list.
        cn.garmevio.paging.PhoneMedia phone = cn.garmevio.paging.PhoneMedia.install();
        phone.addPhoto(cn.garmevio.paging.PhoneMedia.cameraFolder(), "me.jpg", 120, 160, Color.GRAY, 200);
        String path = new File(cn.garmevio.paging.PhoneMedia.cameraFolder(), "me.jpg").getPath();
        // Grants camera and storage permissions up front, so no page stops to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FaceManager.getInstance().openChangeFace(host, true);
        IntroduceActivity introduce = Robolectric.buildActivity(IntroduceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        introduce.findViewById(R.id.iv_confirm).performClick();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(introduce).getNextStartedActivity()).setup().get();

        // The photo page's album button opens the album, which lists the phone's photos.
        photo.findViewById(R.id.iv_album).performClick();
        Intent albumIntent = shadowOf(photo).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().visible().get();
        RecyclerView grid = album.findViewById(R.id.rv_album_detail);
        // The album loads in the background: this polls at most 1500 × 20 ms (about 30 s), idling
        // the main looper each time so the loaded list reaches the adapter.
        for (int i = 0; i < 1500 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        // Lays out the grid so that the view holder at position 0 exists.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);

        // The picked photo goes to the face check.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_base_item).performClick();
        Intent check = shadowOf(album).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), check.getComponent().getClassName());
        // The check page gets the album photo's path and the album source type as extras.
        assertEquals(path, check.getStringExtra("FILE_PATH_KEY"));
        assertEquals("ALBUM_TYPE", check.getStringExtra("RESOURCE_TYPE_KEY"));
    }
}

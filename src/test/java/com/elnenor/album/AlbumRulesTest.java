/*
 * These independent tests call the album's helpers directly, with no page in between. Pictures are
 * written with AlbumViewBigTest.savePicture under the app's external files folder, and phone media
 * comes from PhoneMedia. Each test checks one outcome: a frame code from a width and height, a
 * copy's file name, deleted files and rows, a dialog's progress reaching 1, or an emptied strategy
 * cache. AlbumTestState.reset runs only in the tests that use the loader or shared caches.
 */
package com.elnenor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import cn.garmevio.paging.PhoneMedia;

import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.site.RatioUtils;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.album.ui.SavePhotoDialog;
import com.elnenor.album.ui.SquareLoadingView;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.photoPicker.ThumbnailCache;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The album's rules: a video's shape picks the editor's frame, a copy into a folder never
 * overwrites (name(1).jpg), and deleting a phone photo removes its file and its MediaStore row;
 * saving to the album finishes even past an entry with no path, and a folder is deleted with
 * what it holds; clearing the other strategies empties their cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumRulesTest
{
	@Test
	public void videoShapePicksTheFrame()
	{
		// A square video gives 4, and so does 1000 × 700 (about 1.43:1). 1920 × 1080 landscape
		// gives 2, 1080 × 1920 portrait gives 1, 900 × 1200 gives 5 and 2350 × 1000 gives 3.
		assertEquals(4f, RatioUtils.getRatio(1080, 1080), 0f);
		assertEquals(2f, RatioUtils.getRatio(1920, 1080), 0f);
		assertEquals(1f, RatioUtils.getRatio(1080, 1920), 0f);
		assertEquals(5f, RatioUtils.getRatio(900, 1200), 0f);
		assertEquals(3f, RatioUtils.getRatio(2350, 1000), 0f);
		assertEquals(4f, RatioUtils.getRatio(1000, 700), 0f);
	}

	@Test
	public void copyIntoAFolderNeverOverwrites() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		String src = AlbumViewBigTest.savePicture(new File(app.getExternalFilesDir(null), "src"), "p.jpg", Color.RED);
		String dir = new File(app.getExternalFilesDir(null), "out").getAbsolutePath();

		// Both calls copy the same source into the same folder. The second finds p.jpg taken and
		// gets a numbered name.
		String first = AlbumFileUtils.justCopyPictureDuplicated(app, src, dir);
		String second = AlbumFileUtils.justCopyPictureDuplicated(app, src, dir);

		assertTrue(first.endsWith("/p.jpg"));
		// The number goes before the extension, and the equal length on the next line shows the
		// bytes were copied in full.
		assertTrue(second.endsWith("/p(1).jpg"));
		assertEquals(new File(src).length(), new File(second).length());
	}

	@Test
	public void deletingAPhonePhotoRemovesFileAndRow()
	{
		AlbumTestState.reset();
		Application app = RuntimeEnvironment.getApplication();
		PhoneMedia phone = PhoneMedia.install();
		phone.addPhoto(PhoneMedia.cameraFolder(), "c1.jpg", 80, 40, Color.RED, 200);
		phone.addPhoto(PhoneMedia.cameraFolder(), "c2.jpg", 80, 40, Color.GREEN, 300);
		MediaAlbumLoader loader = MediaAlbumLoader.getInstance(app);
		// Two camera items; only the first is deleted below.
		List<ThumbnailCache.ThumbEntry> items = loader.queryItems("Camera", 0, 0);

		AlbumImageHelper.deletePhotos(app, items.subList(0, 1));

		// The file is gone from disk, the fake media store holds one row and the loader lists one
		// item, so file, row and query all agree.
		assertFalse(new File(items.get(0).sourcePath).exists());
		assertEquals(1, phone.count());
		assertEquals(1, loader.queryItems("Camera", 0, 0).size());
	}

	@Test
	public void savingToTheAlbumSkipsAnEntryWithNoPathAndStillFinishes() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ThumbnailCache.ThumbEntry blank = new ThumbnailCache.ThumbEntry();
		// An empty path, placed first so the dialog meets it before the real picture.
		blank.sourcePath = "";
		ThumbnailCache.ThumbEntry photo = new ThumbnailCache.ThumbEntry();
		photo.sourcePath = AlbumViewBigTest.savePicture(new File(app.getExternalFilesDir(null), "works"), "s.jpg", Color.RED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SavePhotoDialog dialog = SavePhotoDialog.create(activity, Arrays.asList(blank, photo));
		dialog.show();

		SquareLoadingView progress = dialog.findViewById(R.id.loadingView);
		// Polls at most 100 × 30 ms, which is 3 s, idling the main looper so the dialog's posted
		// progress updates are applied.
		for(int i = 0; i < 100 && progress.getCurrentProgress() < 1; i++)
		{
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly 1 means the save ran to its end after passing the blank entry.
		assertEquals(1f, progress.getCurrentProgress(), 0f);
	}

	@Test
	public void deletingAFolderDeletesWhatItHolds() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getExternalFilesDir(null), "old");
		// The picture lies in a subfolder, so a delete that did not recurse would leave dir in
		// place.
		AlbumViewBigTest.savePicture(new File(dir, "sub"), "p.jpg", Color.RED);

		assertTrue(AlbumFileUtils.deleteRecursive(dir.getAbsolutePath()));
		assertFalse(dir.exists());
	}

	@Test
	public void clearingTheOtherStrategiesEmptiesTheirCache()
	{
		AlbumTestState.reset();
		Application app = RuntimeEnvironment.getApplication();
		// a strategy as the server lists it
		ManStrategyListData.DataBean.RetDataBean.ListBean hats = new Gson().fromJson(
				"{\"id\":\"7\",\"title\":\"Hats\",\"button\":{},\"tj\":{},\"material\":[]}", ManStrategyListData.DataBean.RetDataBean.ListBean.class);
		StrategyCacheHelper.saveStrategyList(app, Collections.singletonList(hats), 2);
		// Saved with 2 and read back with "3", 5 and 2, giving one entry; this proves the read
		// sees what was saved before the clear.
		assertEquals(1, StrategyCacheHelper.getStrategyList(app, "3", 5, 2).size());

		// Clearing with "3" and 2 empties the same list the read above returned.
		StrategyCacheHelper.clearStrategy(app, "3", 2);

		assertTrue(StrategyCacheHelper.getStrategyList(app, "3", 5, 2).isEmpty());
	}
}

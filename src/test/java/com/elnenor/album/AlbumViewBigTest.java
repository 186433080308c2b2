package com.elnenor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.elnenor.album.site.PageController;
import com.elnenor.album.tool.AlbumDBUtil;
import com.elnenor.framework.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Viewing one of the user's works big: the works saved into the app's album are paged through
 * one by one, starting at the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumViewBigTest
{
	static String savePicture(File dir, String name, int color) throws Exception
	{
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bmp = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

	@Test
	public void pagesThroughTheWorksFromTheTappedOne() throws Exception
	{
		AlbumTestState.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File works = new File(app.getExternalFilesDir(null), "works");
		AlbumDBUtil.insertPhoto(app, savePicture(works, "w1.jpg", Color.RED), false);
		AlbumDBUtil.insertPhoto(app, savePicture(works, "w2.jpg", Color.BLUE), false);
		AlbumDBUtil.insertPhoto(app, new File(works, "gone.jpg").getAbsolutePath(), false);

		AlbumHost host = Robolectric.buildActivity(AlbumHost.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("key_photo_index", 1);
		params.put("key_from_my_album", true);
		PageNavigator.openPage(host, PageController.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(PageNavigator.getTopPage(host) instanceof AlbumViewBigPage);
		ViewPager pager = PageNavigator.getTopPage(host).findViewById(R.id.vp_images);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}
}

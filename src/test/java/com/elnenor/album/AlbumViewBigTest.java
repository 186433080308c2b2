package com.elnenor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.album.customview.SliderView;
import com.elnenor.album.site.AlbumCache;
import com.elnenor.album.site.PageController;
import com.elnenor.album.ui.MyAlbumViewV2;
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
 * Viewing one of the user's works big: on the album's works tab the works saved into the app's
 * album are listed (a missing file left out), and a tap pages through them one by one, starting
 * at the one tapped. Dragging the photo down opens the panel over it, and back closes it first.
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

	/** A finger down and up on a cell, as the grid's press-and-release cells take it. */
	private static void tap(View v)
	{
		v.layout(0, 0, 120, 120);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// the cell opens its page once its release animation has run
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
	}

	private static <T> T find(View root, Class<T> cls)
	{
		if(cls.isInstance(root)) return cls.cast(root);
		if(root instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
			{
				T found = find(((ViewGroup)root).getChildAt(i), cls);
				if(found != null) return found;
			}
		}
		return null;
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

		// the album as the home page shows it, on the works tab
		AlbumHost host = Robolectric.buildActivity(AlbumHost.class).setup().get();
		AlbumPageV2 page = new AlbumPageV2(host, new AlbumCache(host));
		page.SetData(null);
		host.setContentView(page);
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.album_btn_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MyAlbumViewV2 worksTab = find(page, MyAlbumViewV2.class);
		RecyclerView grid = worksTab.findViewById(R.id.photo_recycler_view);
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		assertEquals(2, grid.getAdapter().getItemCount());

		tap(grid.getChildAt(1));

		assertTrue(PageNavigator.getTopPage(host) instanceof AlbumViewBigPage);
		ViewPager pager = PageNavigator.getTopPage(host).findViewById(R.id.vp_images);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void panelDraggedOpenShowsTheMaskAndBackClosesIt() throws Exception
	{
		AlbumTestState.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AlbumDBUtil.insertPhoto(app, savePicture(new File(app.getExternalFilesDir(null), "works"), "w1.jpg", Color.RED), false);
		AlbumHost host = Robolectric.buildActivity(AlbumHost.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("key_photo_index", 0);
		PageNavigator.openSite(host, PageController.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View page = PageNavigator.getTopPage(host);

		// a finger drags the photo down until the panel above it is open
		SliderView slider = find(page, SliderView.class);
		// the photo loads off the main thread; until it shows, the page takes no slide
		for(int i = 0; i < 100 && !slider.getUIEnableStatus(); i++)
		{
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for(int i = 1; i <= 4; i++)
		{
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, 50 + 100 * i, 0));
		}
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_bg).getVisibility());

		// back closes the panel first and stays on the photo
		((AlbumViewBigPage)page).onBack();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertTrue(PageNavigator.getTopPage(host) == page);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_bg).getVisibility());
	}
}

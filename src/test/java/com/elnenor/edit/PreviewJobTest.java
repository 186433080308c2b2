package com.elnenor.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumHost;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ThreadPoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewJobTest
{
	/** A finger's tap on the view, as the page's touch listeners see it. */
	private static void tap(View v)
	{
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/**
	 * A shot goes from the camera to the preview (CameraSite.openEditPage with the camera page's
	 * parameters); its save icon writes the picture into the camera folder, and its edit button
	 * hands the saved picture on to the editor.
	 */
	@Test
	public void aShotIsPreviewedSavedAndHandedToTheEditor() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ResourceDownloadMgr.init(RuntimeEnvironment.getApplication());
		AlbumHost host = Robolectric.buildActivity(AlbumHost.class).setup().visible().get();
		// as the start (CamHomme) does before any page opens
		ShareData.InitData(host, true);

		Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		// the parameters that the camera page hands on after a shot (CameraPage.openEditPage)
		HashMap<String, Object> params = new HashMap<>();
		params.put("key_is_from_take_pics", true);
		params.put("key_camera_ratio", 0);
		params.put("key_camera_org_bitmap", shot);
		params.put("key_camera_bitmap", shot);
		params.put("filter_id", 0);
		params.put("filter_alpha", 100);
		params.put("filter_blur", false);
		params.put("filter_dark", false);
		params.put("filter_theme_id", 0);
		new CameraSite().openEditPage(host, params);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		View preview = (View) PageNavigator.getTopPage(host);
		assertTrue(preview instanceof PreViewPage);

		// the page renders the shot on its worker thread first
		java.lang.reflect.Field rendered = PreViewPage.class.getDeclaredField("savedBitmap");
		rendered.setAccessible(true);
		for(int i = 0; i < 1500 && rendered.get(preview) == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		File camera = new File(StoragePaths.getCameraFolder());
		tap(preview.findViewById(R.id.iv_save));
		// the save runs on the app's normal pool, and its file shows before the copy and the scan end
		java.lang.reflect.Field normalPool = ThreadPoolManager.class.getDeclaredField("normalPool");
		normalPool.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) normalPool.get(ThreadPoolManager.getInstance());
		File[] saved = null;
		for(int i = 0; i < 1500 && ((saved = camera.listFiles()) == null || saved.length == 0 || pool.getActiveCount() > 0); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, saved.length);
		assertBlue(BitmapFactory.decodeFile(saved[0].getPath()));

		tap(preview.findViewById(R.id.iv_decorate));
		for(int i = 0; i < 1500 && PageNavigator.getTopPage(host) == preview; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		}
		assertTrue(PageNavigator.getTopPage(host) instanceof EditPage);
		assertBlue(BitmapFactory.decodeFile(EditPage.pathList.get(EditPage.historyIndex)));
	}

	private static void assertBlue(Bitmap b)
	{
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		assertTrue(b.getWidth() + "x" + b.getHeight() + " " + Integer.toHexString(p), b.getHeight() > b.getWidth() && Color.blue(p) > 240 && Color.red(p) < 16);
	}
}

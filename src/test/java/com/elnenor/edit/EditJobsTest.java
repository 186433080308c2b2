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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.IPage;
import cn.garmevio.paging.PhoneMedia;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumHost;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.site.AlbumCache;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.utils.StoragePaths;

import org.junit.Before;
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
import java.util.concurrent.TimeUnit;

/**
 * The photo editor as the album opens it (AlbumCache.onPhotoClick -> HomeEditPageSite): a photo
 * is saved from the editor's panel, and each tool page, opened from the editor's strip, hands its
 * result back into the editor's history, from where it is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditJobsTest
{
	private AlbumHost host;
	private EditPage editor;
	private File camera;

	@Before
	public void setUp()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		PhoneMedia phone = PhoneMedia.install();
		ResourceDownloadMgr.init(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(AlbumHost.class).setup().visible().get();
		// as the start (CamHomme) does before any page opens
		ShareData.InitData(host, true);

		phone.addPhoto(PhoneMedia.picturesFolder("Screenshots"), "shot.jpg", 160, 120, Color.RED, 200);
		MediaAlbumLoader loader = MediaAlbumLoader.getInstance(RuntimeEnvironment.getApplication());
		loader.refreshAlbums(true);
		new AlbumCache(host).onPhotoClick("Screenshots", 0, loader.queryItems("Screenshots", 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		editor = (EditPage) PageNavigator.getTopPage(host);
		camera = new File(StoragePaths.getCameraFolder());
	}

	/** At most 30 s of waiting: a loaded machine is slow. */
	private IPage idleUntilOtherThan(IPage before) throws InterruptedException
	{
		for(int i = 0; i < 1500 && PageNavigator.getTopPage(host) == before; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		}
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return PageNavigator.getTopPage(host);
	}

	/** Taps the tool at this place of the editor's strip and waits for its page. */
	private IPage openTool(int position) throws InterruptedException
	{
		RecyclerView strip = editor.findViewById(R.id.edit_recyclerview);
		editor.itemClickListener.onItemClick(strip, position);
		return idleUntilOtherThan(editor);
	}

	/** A finger's tap on the view, as the pages' touch listeners see it. */
	private static void tap(View v)
	{
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	/** A finger drawn across the view from one fraction of its width to another, at mid height. */
	private static void drag(View v, float from, float to)
	{
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, x0 = v.getWidth() * from, x1 = v.getWidth() * to;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for(int k = 1; k <= 10; k++)
		{
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** Waits (at most 30 s, as a loaded machine is slow) for the page's worker thread to decode its picture into this field. */
	private static void waitForDecode(Object page, String name) throws Exception
	{
		java.lang.reflect.Field f = page.getClass().getDeclaredField(name);
		f.setAccessible(true);
		for(int i = 0; i < 1500 && f.get(page) == null; i++)
		{
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** A view that the page builds in code and keeps in a field, with no id. */
	private static View field(Object page, String name) throws Exception
	{
		java.lang.reflect.Field f = page.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (View) f.get(page);
	}

	/** Opens the editor's panel and taps its save button; returns the picture saved to the camera folder. */
	private Bitmap saveFromThePanel(String name) throws Exception
	{
		tap(editor.findViewById(R.id.ad));
		tap(field(editor, "saveButton"));
		File saved = new File(camera, name);
		for(int i = 0; i < 1500 && !saved.exists(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(saved.getName() + " was not saved", saved.exists());
		return BitmapFactory.decodeFile(saved.getPath());
	}

	private static Bitmap current()
	{
		return BitmapFactory.decodeFile(EditPage.pathList.get(EditPage.historyIndex));
	}

	@Test
	public void aPhotoOpensInTheEditorAndIsSaved() throws Exception
	{
		assertEquals(1, EditPage.pathList.size());
		Bitmap saved = saveFromThePanel("shot.jpg");
		assertEquals(160, saved.getWidth());
		assertEquals(120, saved.getHeight());
		assertRed(saved.getPixel(80, 60));
	}

	private static void assertRed(int pixel)
	{
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
	}

	@Test
	public void withoutStorageNothingIsSavedAndTheTipShows() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tap(editor.findViewById(R.id.ad));
		tap(field(editor, "saveButton"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, camera.exists() ? camera.list().length : 0);
		android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof com.elnenor.album.ui.TipDialog2 && tip.isShowing());
	}

	@Test
	public void clipTurnsThePictureAndTheEditIsSaved() throws Exception
	{
		ClipPage clip = (ClipPage) openTool(0);
		tap(field(clip, "rotationModeBtn"));
		tap(field(clip, "rotate90Btn"));
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		tap(field(clip, "confirmImageBtn"));
		assertTrue(idleUntilOtherThan(clip) instanceof EditPage);

		// The turned picture is the editor's newest record, kept in the edit folder.
		assertEquals(2, EditPage.pathList.size());
		assertEquals(1, EditPage.historyIndex);
		String edited = EditPage.pathList.get(1);
		assertTrue(edited.startsWith(StoragePaths.getEditFolder()));
		Bitmap saved = saveFromThePanel(new File(edited).getName());
		assertEquals(120, saved.getWidth());
		assertEquals(160, saved.getHeight());
		assertRed(saved.getPixel(60, 80));

		// The editor steps back to the photo as it was.
		tap(editor.findViewById(R.id.edit_init_layout));
		assertEquals(0, EditPage.historyIndex);
		assertEquals(160, current().getWidth());
	}

	@Test
	public void aClipConfirmedWithStorageShortLeavesThePageUsable() throws Exception
	{
		ClipPage clip = (ClipPage) openTool(0);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1, 1);
		tap(field(clip, "confirmImageBtn"));
		assertTrue(PageNavigator.getTopPage(host) == clip);

		// back still leaves the page, with nothing added to the editor's history
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(idleUntilOtherThan(clip) instanceof EditPage);
		assertEquals(1, EditPage.pathList.size());
	}

	@Test
	public void aFaceSaveWithStorageShortLeavesThePageUsable() throws Exception
	{
		ModifiedFacePage face = (ModifiedFacePage) openTool(1);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1, 1);
		tap(face.findViewById(R.id.iv_finish));
		assertTrue(PageNavigator.getTopPage(host) == face);

		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(idleUntilOtherThan(face) instanceof EditPage);
	}

	@Test
	public void heightenStretchesThePicture() throws Exception
	{
		HeightenPage heighten = (HeightenPage) openTool(4);
		waitForDecode(heighten, "processedBitmap");
		drag(field(heighten, "rateView"), 0.5f, 1f);
		tap(heighten.findViewById(R.id.btn_heighten_confirm));
		assertTrue(idleUntilOtherThan(heighten) instanceof EditPage);

		assertEquals(2, EditPage.pathList.size());
		Bitmap taller = current();
		assertEquals(160, taller.getWidth());
		assertTrue("height " + taller.getHeight(), taller.getHeight() > 120);
	}

	@Test
	public void graffitiPaintsAStrokeIntoThePicture() throws Exception
	{
		GraffitiPage graffiti = (GraffitiPage) openTool(7);
		waitForDecode(graffiti, "processedBitmap");
		View canvas = field(graffiti, "mosaicView");
		drag(canvas, 0.3f, 0.7f);
		tap(graffiti.findViewById(R.id.iv_finish));
		assertTrue(idleUntilOtherThan(graffiti) instanceof EditPage);

		assertEquals(2, EditPage.pathList.size());
		Bitmap painted = current();
		assertRed(painted.getPixel(5, 60));
		// the white brush went across the middle
		assertTrue(Integer.toHexString(painted.getPixel(80, 60)), Color.green(painted.getPixel(80, 60)) > 64);
	}

	@Test
	public void heightenOpensTheShapeIntroduction() throws Exception
	{
		// as the Application does at start (the page's URL is worked out from its context); the
		// holder outlives the test, so it is given back as it was
		java.lang.reflect.Field app = com.elnenor.framework.MyFramework2App.class.getDeclaredField("mApplication");
		app.setAccessible(true);
		Object before = app.get(com.elnenor.framework.AppHolder.getInstance());
		com.elnenor.framework.AppHolder.getInstance().onCreate(RuntimeEnvironment.getApplication());
		try
		{
			HeightenPage heighten = (HeightenPage) openTool(4);
			tap(heighten.findViewById(R.id.fl_heighten_shape));
			IPage shape = idleUntilOtherThan(heighten);
			assertTrue(shape instanceof com.elnenor.edit.widget.face.FacesShapeIntroducedPage);
			// the page explains the chosen shape ("增高", taller) with its feature page
			String url = shadowOf((android.webkit.WebView) field(shape, "webView")).getLastLoadedUrl();
			assertTrue(url, url.endsWith("Feature&key=taller") || url.endsWith("feature&key=taller"));
		}
		finally
		{
			app.set(com.elnenor.framework.AppHolder.getInstance(), before);
		}
	}

	@Test
	public void anAdjustedPhotoLargerThanTheScreenKeepsItsSize() throws Exception
	{
		PhoneMedia.install().addPhoto(PhoneMedia.picturesFolder("Big"), "big.jpg", 1600, 1200, Color.RED, 300);
		MediaAlbumLoader loader = MediaAlbumLoader.getInstance(RuntimeEnvironment.getApplication());
		loader.refreshAlbums(true);
		new AlbumCache(host).onPhotoClick("Big", 0, loader.queryItems("Big", 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		editor = (EditPage) PageNavigator.getTopPage(host);
		AdjustPage adjust = (AdjustPage) openTool(3);
		adjust.itemClickListener.onItemClick(null, 0);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		drag(field(adjust, "rateView3"), 0.5f, 0.8f);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		tap(adjust.findViewById(R.id.ps_res_id_tv_confirm_edit_page_beauty));
		assertTrue(idleUntilOtherThan(adjust) instanceof EditPage);

		assertEquals(2, EditPage.pathList.size());
		assertEquals(1600, current().getWidth());
		assertEquals(1200, current().getHeight());
	}

	@Test
	public void aToolLeftUnchangedAddsNoRecord() throws Exception
	{
		FilterPage filter = (FilterPage) openTool(2);
		tap(filter.findViewById(R.id.filter_apply_btn));
		assertTrue(idleUntilOtherThan(filter) instanceof EditPage);
		assertEquals(1, EditPage.pathList.size());
		assertEquals(0, EditPage.historyIndex);
	}
}

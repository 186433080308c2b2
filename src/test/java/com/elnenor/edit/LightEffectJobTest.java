/*
 * Runs the light effect path end to end. A shop page opened on the light effect resource type
 * downloads a theme until its light record can be read back. A fake album photo then opens the
 * editor, and the editor's light page shuffles and applies an effect. Every step waits for the
 * page or record the next one reads, so the order cannot change; the result is read from the
 * editor's static history fields.
 */
package com.elnenor.edit;

import static com.elnenor.resourceShop.ShopTestUi.find;
import static com.elnenor.resourceShop.ShopTestUi.findText;
import static com.elnenor.resourceShop.ShopTestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.IPage;
import cn.garmevio.paging.PhoneMedia;

import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.site.AlbumCache;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;

import com.elnenor.resourceShop.ShopTestUi;
import com.elnenor.resourceShop.sites.ThemeSite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

/**
 * The editor's light effect job: a light theme downloaded from the shop (the local backend's
 * Light leaks, light 3101) is listed in the editor's light page, picked (its shuffle button) and
 * applied; the lit picture joins the editor's history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightEffectJobTest
{
	@BeforeClass
	public static void backend()
	{
		// Started once, before the test, so the shop has a backend serving the light theme.
		local.backend.LocalBackend.start();
	}

	/**
	 * Delivers a DOWN and an UP at the view's centre via dispatchTouchEvent, which runs the view's
	 * touch listeners the way a finger would. The 200 ms and 500 ms looper idles run whatever each
	 * event posts before the caller goes on.
	 */
	private static void tap(View v)
	{
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aDownloadedLightIsAppliedToThePhoto() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the external storage directory a StatFs entry of 1 << 20 blocks, half of them free
		// and available, so room checks on it see space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		Activity host = ShopTestUi.host();
		// the shop, opened on its light tab: a free light theme is downloaded
		java.util.HashMap<String, Object> shop = new java.util.HashMap<>();
		shop.put("resType", com.elnenor.resource.ResType.LIGHT_EFFECT);
		// Opens ThemeSite with a resType entry of ResType.LIGHT_EFFECT; without it the popup opens
		// with null params, as the filter test does.
		PageNavigator.popup(host, ThemeSite.class, shop, 1);
		assertTrue(waitFor(() -> findText(host, "Light leaks") != null));
		View v = findText(host, "Light leaks");
		while (!(v instanceof com.elnenor.resourceShop.ThemeItemView)) v = (View) v.getParent();
		// The loop above walks up the parents from the title to the ThemeItemView, which is the
		// view clicked.
		v.performClick();
		assertTrue(waitFor(() -> findText(host, host.getString(R.string.res_intro_download)) != null));
		View download = findText(host, host.getString(R.string.res_intro_download));
		ShopTestUi.tap((View) download.getParent());
		// LightEffectDao returning a record for 3101 marks the download as stored; asserting
		// waitFor's result stops the test here if it never appears.
		assertTrue(waitFor(() -> com.elnenor.resource.LightEffectDao.getLightEffect(host, 3101) != null));

		PhoneMedia phone = PhoneMedia.install();
		phone.addPhoto(PhoneMedia.picturesFolder("Screenshots"), "shot.jpg", 160, 120, Color.RED, 200);
		MediaAlbumLoader loader = MediaAlbumLoader.getInstance(RuntimeEnvironment.getApplication());
		loader.refreshAlbums(true);
		// Albums are refreshed before queryItems so the new photo is listed, and item 0's click
		// hands that list on; the idle then lets the editor page open.
		new AlbumCache(host).onPhotoClick("Screenshots", 0, loader.queryItems("Screenshots", 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		EditPage editor = (EditPage) PageNavigator.getTopPage(host);
		// Position 5 of the editor's tool list is clicked through its listener; the following wait
		// requires it to open LightEffectPage.
		editor.itemClickListener.onItemClick(editor.findViewById(R.id.edit_recyclerview), 5);
		assertTrue(waitFor(() -> PageNavigator.getTopPage(host) instanceof LightEffectPage));
		LightEffectPage filter = (LightEffectPage) PageNavigator.getTopPage(host);
		ShopTestUi.idle(1000);
		// After a pause for the light page to load, the bottom shuffle button picks an effect, and
		// the longer pause lets it take effect before the top-right button is tapped.
		tap(filter.findViewById(R.id.lighteffect_bottom_shuff_btn));
		ShopTestUi.idle(3000);
		tap(filter.findViewById(R.id.lighteffect_top_right_btn));
		assertTrue(waitFor(() -> PageNavigator.getTopPage(host) instanceof EditPage));
		// the lit picture is the editor's newest record
		assertEquals(2, EditPage.pathList.size());
		Bitmap b = BitmapFactory.decodeFile(EditPage.pathList.get(EditPage.historyIndex));
		// Only the 4:3 shape of the photo is required: 160 x h must equal 120 x w within w. For
		// 160 x 120 both sides give 19200, and the w tolerance lets the height differ from 0.75 w
		// by up to w / 160 pixels.
		assertEquals(160 * b.getHeight(), 120 * b.getWidth(), b.getWidth());
	}
}

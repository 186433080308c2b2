/*
 * These tests drive the album against a fake phone media store that PhoneMedia installs. Each test
 * resets album state, installs the media, adds pictures and calls refreshAlbums(true), which the
 * home page's loader needs before anything is shown. browseByFolder hosts AlbumPageV2 in a plain
 * activity and idles the main looper after each step so posted work is delivered. It then reads
 * item counts from the grid and folder RecyclerViews. The last test has no assertion: it passes if
 * closing the page after the permission flag flips does not throw.
 */
package com.elnenor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.PhoneMedia;

import com.elnenor.album.customview.AlbumInfo;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.site.AlbumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Browsing the phone's photos by folder on the home page's album: the grid first shows every
 * photo, the folder list shows the phone's folders (camera first, with counts), and picking a
 * folder shows only its photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumBrowseTest
{
	@Test
	public void browseByFolder()
	{
		AlbumTestState.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PhoneMedia phone = PhoneMedia.install();
		// One picture goes in Pictures/Screenshots and two in the camera folder, which makes three
		// pictures in two folders.
		phone.addPhoto(PhoneMedia.picturesFolder("Screenshots"), "s1.jpg", 40, 80, Color.BLUE, 100);
		phone.addPhoto(PhoneMedia.cameraFolder(), "c1.jpg", 80, 40, Color.RED, 200);
		phone.addPhoto(PhoneMedia.cameraFolder(), "c2.jpg", 80, 40, Color.GREEN, 300);
		// what the app's start does (MyApplication) before the home page shows the album
		MediaAlbumLoader.getInstance(RuntimeEnvironment.getApplication()).refreshAlbums(true);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlbumPageV2 page = new AlbumPageV2(activity, new AlbumCache(activity));
		// SetData comes before setContentView, so the page has its data when it is attached.
		page.SetData(null);
		activity.setContentView(page);
		// Runs what the page posted while loading; without this the grid would still be empty.
		shadowOf(Looper.getMainLooper()).idle();

		RecyclerView grid = page.findViewById(R.id.recyclerview);
		// Three items: every photo from both folders.
		assertEquals(3, grid.getAdapter().getItemCount());

		page.findViewById(R.id.middle_btn_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView folders = page.findViewById(R.id.folder_recycler_view);
		// An unattached RecyclerView creates no child views. The exact 1080 × 1920 measure and
		// layout make it bind its rows, so getChildAt below returns real rows.
		folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		folders.layout(0, 0, 1080, 1920);
		// Three entries, with the camera folder at position 1.
		assertEquals(3, folders.getAdapter().getItemCount());
		View camera = folders.getChildAt(1);
		assertEquals("Camera", ((TextView)camera.findViewById(R.id.tv_folder_name)).getText().toString());

		// The entry at position 2 holds a single photo, so picking it narrows the grid from 3 to
		// 1.
		folders.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getItemCount());
	}

	@Test
	public void cameraAndDcimFoldersAreBothListed()
	{
		AlbumTestState.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PhoneMedia phone = PhoneMedia.install();
		phone.addPhoto(PhoneMedia.cameraFolder(), "c1.jpg", 80, 40, Color.RED, 200);
		// The camera folder's parent holds a photo directly, so a folder and its subfolder each
		// contain one picture.
		phone.addPhoto(PhoneMedia.cameraFolder().getParentFile(), "d1.jpg", 80, 40, Color.GREEN, 300);
		MediaAlbumLoader loader = MediaAlbumLoader.getInstance(RuntimeEnvironment.getApplication());
		loader.refreshAlbums(true);

		List<String> names = new ArrayList<>();
		for(AlbumInfo album : loader.getAlbums(0))
		{
			names.add(album.getName());
		}
		// The list of names is the failure message, so a failing run shows what was listed.
		assertTrue(names.toString(), names.contains("Camera") && names.contains("DCIM"));
	}

	@Test
	public void closingAfterPermissionGrantedWhileOpen()
	{
		AlbumTestState.reset();
		MediaAlbumLoader.getInstance(RuntimeEnvironment.getApplication());
		// The page is built while the loader thinks permission is missing. The flag then turns
		// true before onClose, which is the case under test.
		MediaAlbumLoader.hasStoragePermission = false;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlbumPageV2 page = new AlbumPageV2(activity, new AlbumCache(activity));
		page.SetData(null);
		activity.setContentView(page);
		shadowOf(Looper.getMainLooper()).idle();

		MediaAlbumLoader.hasStoragePermission = true;
		// No assertion: the test passes if closing does not throw.
		page.onClose();
	}
}

/*
 * These tests pick an item from the home page's album and check where the app goes next. setUp
 * resets album state, grants storage access and installs fake phone media. It also initialises the
 * download manager and starts an AlbumHost, which has no page open yet. Each test adds a photo or
 * video to the camera folder, lists the folder's items through the loader and calls
 * AlbumCache.onPhotoClick. It then compares PageNavigator's top page of the host with what it was
 * before. The video path opens its page asynchronously, so that test polls; the others idle the
 * main looper once.
 */
package com.elnenor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import cn.garmevio.framework.IPage;
import cn.garmevio.paging.PhoneMedia;

import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.site.AlbumCache;
import com.elnenor.edit.EditPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.video.page.VideoPreEditPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

/**
 * Picking from the home page's album: a photo goes to the photo editor, a video to the video
 * editor, and a video too short for the editor stays in the album with a note.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumPickTest
{
	/**
	 * The activity pages are opened on; a new one is built for every test.
	 */
	private AlbumHost host;
	private PhoneMedia phone;

	@Before
	public void setUp()
	{
		AlbumTestState.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		phone = PhoneMedia.install();
		// what the app's start (MyApplication) sets up before any editor opens
		ResourceDownloadMgr.init(RuntimeEnvironment.getApplication());
		// Built after the download manager is initialised, so any editor the host opens can find
		// it.
		host = Robolectric.buildActivity(AlbumHost.class).setup().get();
	}

	private List<ThumbnailCache.ThumbEntry> cameraItems()
	{
		MediaAlbumLoader loader = MediaAlbumLoader.getInstance(RuntimeEnvironment.getApplication());
		// Refreshing first makes files added just before the call show up in the query.
		loader.refreshAlbums(true);
		return loader.queryItems("Camera", 0, 0);
	}

	private static void video(String path, long durationMs)
	{
		// Robolectric's retriever knows nothing about a file unless metadata is registered for its
		// data source. The key is the path, so it must be the same absolute path the app opens.
		DataSource ds = DataSource.toDataSource(path);
		ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
		ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
		ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
		ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
	}

	/** At most 30 s of waiting: a loaded machine is slow. */
	private IPage waitForPageOtherThan(IPage before) throws InterruptedException
	{
		// Idles the main looper on every round so results posted from a background thread get
		// delivered. It returns the top page even on timeout, so the caller's instanceof check is
		// what fails.
		for(int i = 0; i < 600 && PageNavigator.getTopPage(host) == before; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return PageNavigator.getTopPage(host);
	}

	@Test
	public void photoGoesToTheEditor()
	{
		phone.addPhoto(PhoneMedia.cameraFolder(), "c1.jpg", 80, 40, Color.RED, 200);
		phone.addPhoto(PhoneMedia.cameraFolder(), "c2.jpg", 80, 40, Color.GREEN, 300);
		List<ThumbnailCache.ThumbEntry> items = cameraItems();

		// Index 1 picks the second of the two camera photos.
		new AlbumCache(host).onPhotoClick("Camera", 1, items);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(PageNavigator.getTopPage(host) instanceof EditPage);
	}

	@Test
	public void videoGoesToTheVideoEditor() throws Exception
	{
		phone.addVideo(PhoneMedia.cameraFolder(), "v1.mp4", 720, 1280, 5000, 300);
		// Registers the same 5000 ms that the media row was given, so both sources agree.
		video(new File(PhoneMedia.cameraFolder(), "v1.mp4").getAbsolutePath(), 5000);
		List<ThumbnailCache.ThumbEntry> items = cameraItems();
		// Exactly one item shows the video was indexed before it is clicked.
		assertEquals(1, items.size());

		IPage before = PageNavigator.getTopPage(host);
		new AlbumCache(host).onPhotoClick("Camera", 0, items);

		// A plain idle is not enough here: the video editor opens only after work done off the
		// main thread.
		assertTrue(waitForPageOtherThan(before) instanceof VideoPreEditPage);
	}

	@Test
	public void tooShortVideoStaysWithANote() throws Exception
	{
		String path = new File(PhoneMedia.cameraFolder(), "v2.mp4").getAbsolutePath();
		// The media row says 600 ms while the retriever and the entry below both say 300 ms. The
		// test therefore covers a clip that is short by every measure the entry and retriever
		// give.
		phone.addVideo(PhoneMedia.cameraFolder(), "v2.mp4", 720, 1280, 600, 300);
		video(path, 300);
		ThumbnailCache.ThumbEntry entry = cameraItems().get(0);
		entry.duration = 300;

		IPage before = PageNavigator.getTopPage(host);
		// A single-item list holding the edited entry, since a fresh query would give back an
		// entry with the row's duration.
		new AlbumCache(host).onPhotoClick("Camera", 0, java.util.Collections.singletonList(entry));
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(before, PageNavigator.getTopPage(host));
		// Only the presence of a toast is checked, not its text.
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
	}
}

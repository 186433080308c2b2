/*
 * Checks the folder list the photo picker builds. AlbumLoader reads the rows that PhoneMedia
 * serves; PhoneMedia is installed as the media provider in setUp and writes real files to emulated
 * storage. Each test adds its own photos and videos, then checks the order, counts and covers of
 * the returned Album list.
 */
package cn.garmevio.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import cn.garmevio.paging.model.Album;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The picker's folders (AlbumLoader) over the photos a phone holds: every folder with its count,
 * the camera folder first, and an "all" entry covering them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumLoaderTest
{
	private Context context;
	private PhoneMedia phone;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		phone = PhoneMedia.install();
		// MediaDataSource keeps its counts in a static cache that outlives a test, so it is
		// emptied before each one; otherwise counts from an earlier test's phone could come back.
		MediaDataSource.countCache.clear();
	}

	@Test
	public void listsFoldersCameraFirstWithAll()
	{
		phone.addPhoto(PhoneMedia.picturesFolder("Screenshots"), "s1.jpg", 40, 80, Color.BLUE, 100);
		phone.addPhoto(PhoneMedia.cameraFolder(), "c1.jpg", 80, 40, Color.RED, 200);
		phone.addPhoto(PhoneMedia.cameraFolder(), "c2.jpg", 80, 40, Color.GREEN, 300);
		phone.addVideo(PhoneMedia.cameraFolder(), "v1.mp4", 64, 64, 3000, 50);

		AlbumLoader.AlbumConfig config = new AlbumLoader.AlbumConfig();
		// Limiting to images drops v1.mp4, so the all entry counts 3: c1 and c2 in Camera, s1 in
		// Screenshots. Its cover comes from Camera, which holds the latest photos (taken at 200
		// and 300 s), not from the screenshot taken at 100 s.
		config.mediaType = AlbumLoader.TYPE_IMAGE;
		List<Album> albums = AlbumLoader.loadAlbums(context, config);

		assertEquals(3, albums.size());
		assertEquals(Album.ALBUM_ID_ALL, albums.get(0).id);
		assertEquals(3, albums.get(0).count);
		assertEquals("Camera", albums.get(1).displayName);
		assertEquals(2, albums.get(1).count);
		assertEquals("Screenshots", albums.get(2).displayName);
		assertEquals(1, albums.get(2).count);
		assertTrue(albums.get(0).coverPath.contains("/Camera/"));
	}

	@Test
	public void bothMimeFiltersStillListVideoFolders()
	{
		phone.addPhoto(PhoneMedia.picturesFolder("Screenshots"), "s1.jpg", 40, 80, Color.BLUE, 100);
		phone.addVideo(PhoneMedia.cameraFolder(), "v1.mp4", 64, 64, 3000, 50);

		AlbumLoader.AlbumConfig config = new AlbumLoader.AlbumConfig();
		// With both filters on and no media type set, the video-only Camera folder still shows:
		// all counts the photo and the video, 2.
		config.imageMimeFilter = true;
		config.videoMimeFilter = true;
		List<Album> albums = AlbumLoader.loadAlbums(context, config);

		assertEquals(3, albums.size());
		assertEquals(2, albums.get(0).count);
		assertEquals("Camera", albums.get(1).displayName);
	}

	@Test
	public void emptyPhoneGivesOnlyEmptyAll()
	{
		// A default config on a phone with no rows gives only the all entry, with count 0 and an
		// empty cover path rather than null.
		List<Album> albums = AlbumLoader.loadAlbums(context, new AlbumLoader.AlbumConfig());

		assertEquals(1, albums.size());
		assertEquals(0, albums.get(0).count);
		assertEquals("", albums.get(0).coverPath);
	}

	@Test
	public void videoAlbumCountsVideosOnly()
	{
		phone.addPhoto(PhoneMedia.cameraFolder(), "c1.jpg", 80, 40, Color.RED, 200);
		phone.addVideo(PhoneMedia.cameraFolder(), "v1.mp4", 64, 64, 3000, 50);

		// The photo in the same folder is left out, so the count is 1 and the cover is the video
		// file.
		Album videos = AlbumLoader.loadVideoAlbum(context, "Videos");

		assertEquals(1, videos.count);
		assertTrue(videos.coverPath.endsWith("v1.mp4"));
	}
}

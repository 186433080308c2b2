/*
 * Adds photos and a video through PhoneMedia, installed fresh before each test, then checks
 * ImageStore.getImages and getFolders. The asserted order follows each item's last argument,
 * largest first. That order applies to the flat list, to the folders themselves, and to the
 * pictures inside a folder.
 */
package com.elnenor.PhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import cn.garmevio.paging.PhoneMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The phone's pictures by folder (ImageStore, behind the album's PhotoStore): newest first, each
 * folder holding its own pictures, videos left out, and nothing at all on an empty phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageStoreTest
{
	private Context context;
	private PhoneMedia phone;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		// Installed in setUp so each test starts with no media, which the empty-phone test relies
		// on.
		phone = PhoneMedia.install();
	}

	@Test
	public void picturesGroupedByFolderNewestFirst()
	{
		phone.addPhoto(PhoneMedia.cameraFolder(), "c1.jpg", 80, 40, Color.RED, 100);
		phone.addPhoto(PhoneMedia.picturesFolder("Screenshots"), "s1.jpg", 40, 80, Color.BLUE, 300);
		phone.addPhoto(PhoneMedia.cameraFolder(), "c2.jpg", 80, 40, Color.GREEN, 200);
		// The video has the largest last argument, 400, yet must not appear, showing that videos
		// are excluded rather than sorted last.
		phone.addVideo(PhoneMedia.cameraFolder(), "v1.mp4", 64, 64, 3000, 400);

		ArrayList<ImageStore.ImageInfo> images = ImageStore.getImages(context);
		assertEquals(3, images.size());
		assertTrue(images.get(0).image.endsWith("s1.jpg"));
		assertTrue(images.get(2).image.endsWith("c1.jpg"));

		ArrayList<ImageStore.FolderInfo> folders = ImageStore.getFolders(context);
		assertEquals(2, folders.size());
		// Screenshots comes first because its picture (300) outranks the camera folder's newest
		// (200).
		assertEquals("Screenshots", folders.get(0).folder);
		assertEquals("Camera", folders.get(1).folder);
		assertEquals(2, folders.get(1).imgs.size());
		assertTrue(folders.get(1).imgs.get(0).image.endsWith("c2.jpg"));
	}

	@Test
	public void emptyPhoneHasNoPictures()
	{
		// With no pictures, getImages returns null while getFolders returns an empty list, so
		// callers must handle both forms.
		assertNull(ImageStore.getImages(context));
		assertTrue(ImageStore.getFolders(context).isEmpty());
	}
}

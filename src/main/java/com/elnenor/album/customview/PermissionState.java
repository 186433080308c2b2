package com.elnenor.album.customview;

/**
 * Whether the album may read and write the phone's storage (MediaAlbumLoader keeps it).
 */
public class PermissionState
{
	public static boolean isGranted()
	{
		return MediaAlbumLoader.isStoragePermitted();
	}
}

package com.elnenor.album.customview;

import android.content.Context;

import com.elnenor.PhotoPicker.ImageStore;

/**
 * The photo lists of PhotoStore, reached through one instance; pictures exported to the system
 * album go into its "系统相册" folder and the folder of their own directory.
 */
public class PhotoStoreNew extends PhotoStore
{
	private static PhotoStoreNew sInstance;

	public static synchronized PhotoStoreNew getInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new PhotoStoreNew();
		}
		return sInstance;
	}

	public static void addPhotoToSystemAlbum(Context context, ImageStore.ImageInfo imageInfo)
	{
		String path = imageInfo.image;
		addPhotoToSystemAlbum(context, imageInfo, path != null && path.lastIndexOf('/') > 0 ? path.substring(0, path.lastIndexOf('/')) : null, true);
	}
}

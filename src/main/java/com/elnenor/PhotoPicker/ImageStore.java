package com.elnenor.PhotoPicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The phone's pictures as MediaStore lists them, newest first, and the folders they are in.
 */
public class ImageStore
{
	public static class ImageInfo implements Cloneable
	{
		public int id;
		public String image;
		public String folder;
		public long lastModified;
		public int rotation;
		public double latitude;
		public double longitude;
		public long fileSize;
		public boolean selected;

		@Override
		public ImageInfo clone()
		{
			try
			{
				return (ImageInfo)super.clone();
			}
			catch(CloneNotSupportedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	public static class FolderInfo
	{
		public String folder;
		public long lastModified;
		public ArrayList<ImageInfo> imgs = new ArrayList<>();
	}

	private static final String[] COLUMNS = {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATE_MODIFIED,
			MediaStore.Images.Media.ORIENTATION,
			MediaStore.Images.Media.SIZE};

	/**
	 * Every picture, newest first; null when the phone has none.
	 */
	public static ArrayList<ImageInfo> getImages(Context context)
	{
		ArrayList<ImageInfo> images = new ArrayList<>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{
					ImageInfo info = new ImageInfo();
					info.id = cursor.getInt(0);
					info.image = cursor.getString(1);
					info.folder = cursor.getString(2);
					info.lastModified = cursor.getLong(3);
					info.rotation = cursor.getInt(4);
					info.fileSize = cursor.getLong(5);
					if(!TextUtils.isEmpty(info.image))
					{
						images.add(info);
					}
				}
			}
			finally
			{
				cursor.close();
			}
		}
		return images.isEmpty() ? null : images;
	}

	/**
	 * The folders with pictures, in the order of their newest picture; each holds its pictures
	 * newest first.
	 */
	public static ArrayList<FolderInfo> getFolders(Context context)
	{
		LinkedHashMap<String, FolderInfo> folders = new LinkedHashMap<>();
		ArrayList<ImageInfo> images = getImages(context);
		if(images != null)
		{
			for(ImageInfo info : images)
			{
				String name = info.folder != null ? info.folder : "";
				FolderInfo folder = folders.get(name);
				if(folder == null)
				{
					folder = new FolderInfo();
					folder.folder = name;
					folder.lastModified = info.lastModified;
					folders.put(name, folder);
				}
				folder.imgs.add(info);
			}
		}
		return new ArrayList<>(folders.values());
	}
}

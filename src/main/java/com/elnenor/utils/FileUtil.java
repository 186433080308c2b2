package com.elnenor.utils;

import android.content.Context;

/**
 * The older names of the file helpers: each does what its FileUtils2 counterpart does.
 */
public class FileUtil
{
	public static boolean isFileExists(String path)
	{
		return FileUtils2.isExistingFile(path);
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean deleteSDFile(String path)
	{
		return FileUtils2.delete(path);
	}

	/** Deletes what the path holds; keepSelf false deletes the path itself as well. */
	public static boolean deleteSDFile(String path, boolean keepSelf)
	{
		return FileUtils2.deleteFile(path, keepSelf);
	}

	public static boolean assets2SD(Context context, String asset, String dst, boolean overwrite)
	{
		return FileUtils2.copyAssetFile(context, asset, dst, overwrite);
	}

	public static boolean isCanWriteFile()
	{
		return FileUtils2.isStorageWritable();
	}

	public static String getMimeType(String path)
	{
		return FileUtils2.getMimeType(path);
	}

	public static boolean checkSDFreeMemory(Context context, int mb, boolean showTip)
	{
		return FileUtils2.checkFreeSpace(context, mb, showTip);
	}
}

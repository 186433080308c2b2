/*
 * Reports whether a path names an existing file or directory; a null or empty path gives false.
 */
package com.elnenor.videologlibs.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils2
{
	public static boolean isFileExists(String filePath)
	{
		boolean ret = false;
		if(!TextUtils.isEmpty(filePath))
		{
			File file = new File(filePath);
			ret = file.exists();
		}
		return ret;
	}
}

package com.elnenor.resource;

import android.content.Context;
import android.util.Log;

import com.elnenor.utils.FileUtils2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks each non-empty path in turn; once any path is found, the result stays true.
 */
public class AssetUtils
{
	/**
	 * Checks the given paths in turn; the result is true if any non-empty path exists.
	 */
	public static boolean anyAssetExists(Context context, String... filenames)
	{
		boolean result = false;
		if(filenames != null)
		{
			for(String filename : filenames)
			{
				if(filename != null && !filename.equals(""))
				{
					// Paths starting with "http:" count as present without any lookup.
					if(filename.startsWith("http:") || FileUtils2.isFileExists(filename))
					{
						result = true;
					}
					else
					{
						result |= assetExists(context, filename);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Check if asset exists.
	 *
	 * @param context  context used for opening asset
	 * @param filename file name of asset (must be under "assets/" folder)
	 * @return true if asset exists, false otherwise
	 */
	public static boolean assetExists(Context context, String filename)
	{
		boolean result = false;
		InputStream is = null;
		try
		{
			if(filename.startsWith("file:///android_asset/"))
			{
				filename = filename.substring(22).trim();
			}
			is = context.getAssets().open(filename);
			// The stream is opened only to learn whether the asset exists.
			is.close();
			result = true;
		}
		catch(FileNotFoundException ex)
		{
			Log.w("IOUtilities", "assetExists failed: " + ex.toString());
		}
		catch(IOException ex)
		{
			Log.w("IOUtilities", "assetExists failed: " + ex.toString());
		}
		return result;
	}
}

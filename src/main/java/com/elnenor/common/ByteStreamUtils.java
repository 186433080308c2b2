package com.elnenor.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte streams of files and assets. getState is 0 once init has given it the app context, and -1
 * before.
 */
public class ByteStreamUtils
{
	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static Context sContext;

	public static int getState()
	{
		return sContext != null ? 0 : -1;
	}

	public static void init(Context context)
	{
		if(context != null) sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Copies src to destPath. src is a file path, or an asset given as "file:///android_asset/name"
	 * or as its bare name when no such file exists. False when src can't be opened or written.
	 */
	public static boolean copyToFile(Context context, String src, String destPath)
	{
		if(src == null || destPath == null) return false;
		File dest = new File(destPath);
		if(dest.getParentFile() != null) dest.getParentFile().mkdirs();
		try(InputStream in = open(context, src); OutputStream out = new FileOutputStream(dest))
		{
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/** The whole file; throws when it can't be read. */
	public static byte[] readFileBytes(String path) throws IOException
	{
		try(InputStream in = new FileInputStream(path))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	private static InputStream open(Context context, String src) throws IOException
	{
		if(src.startsWith(ASSET_PREFIX)) return context.getAssets().open(src.substring(ASSET_PREFIX.length()));
		File f = new File(src);
		if(f.isFile()) return new FileInputStream(f);
		return context.getAssets().open(src);
	}
}

package com.elnenor.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.elnenor.framework.AppHolder;
import com.elnenor.mancamera2017.R;
import com.elnenor.setting.SettingCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files and folders on the phone's storage: tests, copies (also from the app's assets), deletes,
 * the app's own folders and the free space check before saving.
 */
public class FileUtils2
{
	/** The prefix of a path into the app's assets. */
	public static final String ASSET_PREFIX = "file:///android_asset/";
	/** The space (MB) that saving needs at least. */
	private static final int MIN_FREE_MB = 20;

	// ---------------------------------------------------------------- tests

	public static boolean exists(String path)
	{
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean fileExists(String path)
	{
		return isExistingFile(path);
	}

	public static boolean isFileExists(String path)
	{
		return isExistingFile(path);
	}

	public static boolean isFileExist(String path)
	{
		return isExistingFile(path);
	}

	/** True for a path to a file (not a folder) that is there. */
	public static boolean isExistingFile(String path)
	{
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	/** True for a file that decodes as an image. */
	public static boolean isImageFile(String path)
	{
		if(!isExistingFile(path)) return false;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth > 0 && opts.outHeight > 0;
	}

	public static boolean isValidUrl(String url)
	{
		if(TextUtils.isEmpty(url)) return false;
		String u = url.toLowerCase(Locale.ROOT);
		return u.startsWith("http://") || u.startsWith("https://");
	}

	/** The MIME type from the file name's extension, or null. */
	public static String getMimeType(String path)
	{
		if(path == null) return null;
		int dot = path.lastIndexOf('.');
		if(dot < 0) return null;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
	}

	// ---------------------------------------------------------------- storage

	public static boolean hasSdcard()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardReady()
	{
		return hasSdcard();
	}

	public static boolean isSdcardAvailable()
	{
		return hasSdcard();
	}

	public static boolean isStorageAvailable()
	{
		return hasSdcard();
	}

	public static boolean isStorageWritable()
	{
		return hasSdcard() && Environment.getExternalStorageDirectory().canWrite();
	}

	/** True when the storage has the space that saving needs. */
	public static boolean isStorageEnough()
	{
		return StorageUtils.getAvailableBytes() >= MIN_FREE_MB * 1024L * 1024L;
	}

	/** True when the storage has mb MB free; else, with showTip, a toast says it is full. */
	public static boolean checkFreeSpace(Context context, int mb, boolean showTip)
	{
		boolean ok = hasSdcard() && StorageUtils.getAvailableBytes() >= mb * 1024L * 1024L;
		if(!ok && showTip && context != null)
		{
			ToastUtil.showToast(context, context.getString(R.string.storage_space_not_enough));
		}
		return ok;
	}

	public static boolean checkPermission(Context context, int mb, boolean showTip)
	{
		return checkFreeSpace(context, mb, showTip);
	}

	public static boolean checkSpace(Context context, int mb, boolean showTip)
	{
		return checkFreeSpace(context, mb, showTip);
	}

	public static boolean checkStorage(Context context, int mb, boolean showTip)
	{
		return checkFreeSpace(context, mb, showTip);
	}

	public static boolean hasEnoughSpace(Context context, int mb, boolean showTip)
	{
		return checkFreeSpace(context, mb, showTip);
	}

	public static boolean hasFreeSpace(Context context, int mb, boolean showTip)
	{
		return checkFreeSpace(context, mb, showTip);
	}

	/** Whether a network is connected now. */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkConnected()
	{
		Context ctx = AppHolder.getInstance().getApplicationContext();
		if(ctx == null) return false;
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True until the first-run guide has been passed (the setting app_first_install_open). */
	public static boolean isFirstLaunch()
	{
		Context ctx = AppHolder.getInstance().getApplicationContext();
		return ctx != null && TextUtils.isEmpty(SettingCache.getValue(ctx, "app_first_install_open"));
	}

	/** Whether edited pictures are also saved to the phone's album (the setting cmr_save_img_to_sys). */
	public static boolean isSaveEnabled()
	{
		Context ctx = AppHolder.getInstance().getApplicationContext();
		return ctx != null && !"0".equals(SettingCache.getValue(ctx, "cmr_save_img_to_sys"));
	}

	// ---------------------------------------------------------------- the app's folders

	/** The app's folder on the storage, ending with '/'. */
	public static String getRootDir()
	{
		return StoragePaths.getManCameraDir() + File.separator;
	}

	public static String getRootPath(Context context)
	{
		return getRootDir();
	}

	/** The app's folder for temporary files, made when missing, ending with '/'. */
	public static String getTempDir()
	{
		String dir = StoragePaths.getTempFolder() + File.separator;
		new File(dir).mkdirs();
		return dir;
	}

	public static String getTempDir(Context context)
	{
		return getTempDir();
	}

	/** A fresh path for a temporary image named after label. */
	public static String createTempImagePath(String label)
	{
		return getTempDir() + (label != null ? label : "img") + "_" + System.nanoTime() + ".img";
	}

	/** The path of an asset as the app's loaders take it. */
	public static String getAssetPath(String name)
	{
		return ASSET_PREFIX + name;
	}

	/** Makes the folder; hidden keeps the phone's gallery from listing it (a .nomedia file). */
	public static boolean ensureDir(String path, boolean hidden)
	{
		if(TextUtils.isEmpty(path)) return false;
		File dir = new File(path);
		boolean ok = dir.isDirectory() || dir.mkdirs();
		if(ok) setHidden(path, hidden);
		return ok;
	}

	public static void setHidden(String path, boolean hidden)
	{
		if(TextUtils.isEmpty(path)) return;
		File nomedia = new File(path, ".nomedia");
		try
		{
			if(hidden)
			{
				new File(path).mkdirs();
				nomedia.createNewFile();
			}
			else
			{
				nomedia.delete();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- deletes

	/** Deletes a file, or a folder with all it holds. */
	public static boolean delete(String path)
	{
		return !TextUtils.isEmpty(path) && deleteTree(new File(path), true);
	}

	public static boolean deletePath(String path)
	{
		return delete(path);
	}

	public static boolean deletePath(String path, boolean keepSelf)
	{
		return deleteFile(path, keepSelf);
	}

	public static boolean deleteFile(String path)
	{
		return delete(path);
	}

	/** Deletes what the path holds; keepSelf false deletes the path itself as well. */
	public static boolean deleteFile(String path, boolean keepSelf)
	{
		return !TextUtils.isEmpty(path) && deleteTree(new File(path), !keepSelf);
	}

	public static boolean deleteFolder(String path)
	{
		return delete(path);
	}

	public static boolean deleteFolder(String path, boolean keepSelf)
	{
		return deleteFile(path, keepSelf);
	}

	public static boolean deleteDir(String path, boolean keepSelf)
	{
		return deleteFile(path, keepSelf);
	}

	public static boolean deleteFiles(String path, boolean keepSelf)
	{
		return deleteFile(path, keepSelf);
	}

	public static boolean clearDir(String path, boolean keepSelf)
	{
		return deleteFile(path, keepSelf);
	}

	/** Deletes the files in dir that filter accepts (all with a null filter); the folder stays. */
	public static void deleteFilesIn(String dir, FileFilter filter)
	{
		if(TextUtils.isEmpty(dir)) return;
		File[] files = new File(dir).listFiles(filter);
		if(files == null) return;
		for(File f : files) deleteTree(f, true);
	}

	private static boolean deleteTree(File f, boolean self)
	{
		if(!f.exists()) return true;
		boolean ok = true;
		File[] kids = f.isDirectory() ? f.listFiles() : null;
		if(kids != null)
		{
			for(File k : kids) ok &= deleteTree(k, true);
		}
		if(self) ok &= f.delete();
		return ok;
	}

	// ---------------------------------------------------------------- copies

	public static boolean copyFile(String src, String dst)
	{
		if(!isExistingFile(src) || TextUtils.isEmpty(dst)) return false;
		try(InputStream in = new FileInputStream(src))
		{
			return write(in, dst);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/** Copies the asset (path in the assets, or with ASSET_PREFIX) to dst; an existing dst stays unless overwrite. */
	public static boolean copyAssetFile(Context context, String asset, String dst, boolean overwrite)
	{
		if(context == null || TextUtils.isEmpty(asset) || TextUtils.isEmpty(dst)) return false;
		if(!overwrite && new File(dst).exists()) return true;
		String name = asset.startsWith(ASSET_PREFIX) ? asset.substring(ASSET_PREFIX.length()) : asset;
		AssetManager am = context.getAssets();
		try(InputStream in = am.open(name))
		{
			return write(in, dst);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public static boolean copyAsset(Context context, String asset, String dst, boolean overwrite)
	{
		return copyAssetFile(context, asset, dst, overwrite);
	}

	public static boolean copyFile(Context context, String asset, String dst, boolean overwrite)
	{
		return copyAssetFile(context, asset, dst, overwrite);
	}

	/** Moves src to dest (a copy and a delete across storages). */
	public static boolean moveFile(String src, String dest)
	{
		if(!isExistingFile(src) || TextUtils.isEmpty(dest)) return false;
		File d = new File(dest);
		if(d.getParentFile() != null) d.getParentFile().mkdirs();
		if(new File(src).renameTo(d)) return true;
		return copyFile(src, dest) && new File(src).delete();
	}

	private static boolean write(InputStream in, String dst) throws IOException
	{
		File d = new File(dst);
		if(d.getParentFile() != null) d.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(d))
		{
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) > 0) out.write(buf, 0, n);
		}
		return true;
	}

	public static void close(Closeable c)
	{
		closeQuietly(c);
	}

	public static void closeQuietly(Closeable c)
	{
		if(c == null) return;
		try
		{
			c.close();
		}
		catch(IOException e)
		{
			// nothing to do
		}
	}
}

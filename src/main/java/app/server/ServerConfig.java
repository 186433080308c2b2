/*
 * Lazily creates one shared instance whose public string fields hold absolute paths joined from a
 * single root. Only the strings are built here; no folder is created on disk.
 */
package app.server;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files on the storage: everything under the app's folder
 * (ConfigStorage.getAppDir), downloaded resources under its "appdata/resource" folder.
 */
public class ServerConfig
{
	private static ServerConfig sInstance;

	public String rootDir;
	public String resRootDir;
	public String themeDir;
	/**
	 * The cache, download, unzip, share and temp folders sit beside resource under appdata, not
	 * inside it. With a root of /sdcard/App, cacheDir is /sdcard/App/appdata/cache.
	 */
	public String cacheDir;
	public String downloadDir;
	public String unzipDir;
	public String materialDir;
	public String fontDir;
	public String stickerDir;
	public String filterDir;
	public String musicDir;
	public String videoDir;
	public String imageDir;
	public String bannerDir;
	public String templateDir;
	public String textDir;
	public String shareDir;
	public String tempDir;

	private ServerConfig(Context context)
	{
		rootDir = ConfigStorage.getAppDir(context);
		String app = rootDir + File.separator + "appdata";
		resRootDir = app + File.separator + "resource";
		themeDir = resRootDir + File.separator + "theme";
		materialDir = resRootDir + File.separator + "material";
		fontDir = resRootDir + File.separator + "font";
		stickerDir = resRootDir + File.separator + "sticker";
		filterDir = resRootDir + File.separator + "filter";
		musicDir = resRootDir + File.separator + "music";
		videoDir = resRootDir + File.separator + "video";
		imageDir = resRootDir + File.separator + "image";
		bannerDir = resRootDir + File.separator + "banner";
		templateDir = resRootDir + File.separator + "template";
		textDir = resRootDir + File.separator + "text";
		cacheDir = app + File.separator + "cache";
		downloadDir = app + File.separator + "download";
		unzipDir = app + File.separator + "unzip";
		shareDir = app + File.separator + "share";
		tempDir = app + File.separator + "temp";
	}

	public static synchronized ServerConfig getInstance(Context context)
	{
		// Only the first caller's context is used and later contexts are ignored. synchronized
		// keeps two threads from building separate instances.
		if(sInstance == null)
		{
			sInstance = new ServerConfig(context);
		}
		return sInstance;
	}
}

/*
 * Keeps the app's storage locations as path constants rooted at a ManCamera folder on external
 * storage, computed once when the class loads. Most getters pass their path to
 * CommonUtils.MakeFolder before returning it, so going through a getter rather than the raw
 * constant is what runs that step. The system camera folder is instead resolved on each call from
 * the public DCIM directory, with a manufacturer-specific override.
 */
package com.elnenor.utils;

import android.os.Build;
import android.os.Environment;

import cn.garmevio.tianutils.CommonUtils;

import java.io.File;
import java.util.Locale;

public class StoragePaths
{
	//根目录
	public  static final String  externalRoot      = Environment.getExternalStorageDirectory().getAbsolutePath();
	public  static final String  manCameraDir      = externalRoot + File.separator + "ManCamera";
	public  static final String  editFolder        = manCameraDir + File.separator + ".EditFolder";
	public  static final String  tuyaFolder        = manCameraDir + File.separator + ".tuya";
	public  static final String  videoFolder       = manCameraDir + File.separator + ".video";
	public  static final String  socialFolder      = manCameraDir + File.separator + ".social";
	/**
	 * Nested under the video folder rather than directly under ManCamera.
	 */
	public  static final String  tempFolder        = videoFolder + File.separator + "temp";
	public  static final String  shareFolder       = manCameraDir + File.separator + ".ShareFolder";
	public  static final String  webCacheFolder    = manCameraDir + File.separator + ".WEBCACHEFolder";
	public  static final String  myAlbumFolder     = manCameraDir + File.separator + ".MyAlbum";
	/**
	 * Nested under the MyAlbum folder.
	 */
	public  static final String  dbFolder          = myAlbumFolder + File.separator + ".DB";
	public  static final String  glassFolder       = manCameraDir + File.separator + ".Glass";
	public  static final String  homescreenFolder  = manCameraDir + File.separator + ".Homescreen";
	/**
	 * A file path, not a folder; getHeadIconFile prepares its parent editFolder instead.
	 */
	public  static final String  headIconFile      = editFolder + File.separator + "headIcon.img";
	public  static final String  whitespaceFolder  = manCameraDir + File.separator + ".whitespace";
	@Deprecated
	public  static final String  changeFaceFolder  = manCameraDir + File.separator + ".changeface";
	public  static final String  processDirFolder  = manCameraDir + File.separator + ".process_dir";
	private static final String  socialLoginDir    = manCameraDir + File.separator + ".SocialLogin";
	private static final String  cardInfoDir       = manCameraDir + File.separator + ".CardInfo";
	private static final String  cacheDir          = manCameraDir + File.separator + ".Cache";

	public static String getDbFolder()
	{
		CommonUtils.MakeFolder(dbFolder);
		return dbFolder;
	}
	public static String getManCameraDir()
	{
		CommonUtils.MakeFolder(manCameraDir);
		return manCameraDir;
	}
	@Deprecated
	public static String getChangeFaceFolder()
	{
		// Unlike the other getters, this one returns the path without calling MakeFolder.
		return changeFaceFolder;
	}
	public static String getEditFolder()
	{
		CommonUtils.MakeFolder(editFolder);
		return editFolder;
	}
	public static String getTuyaFolder()
	{
		CommonUtils.MakeFolder(tuyaFolder);
		return tuyaFolder;
	}
	public static String getGlassFolder()
	{
		CommonUtils.MakeFolder(glassFolder);
		return glassFolder;
	}

	public static String getHomescreenFolder()
	{
		CommonUtils.MakeFolder(homescreenFolder);
		return homescreenFolder;
	}
	public static String getProcessDirFolder()
	{
		CommonUtils.MakeFolder(processDirFolder);
		return processDirFolder;
	}

	public static String getShareFolder()
	{
		CommonUtils.MakeFolder(shareFolder);
		return shareFolder;
	}

	public static String getSocialFolder()
	{
		CommonUtils.MakeFolder(socialFolder);
		return socialFolder;
	}

	public static String getCameraFolder()
	{
		return getSystemCameraFolder();
	}

	/**
	 * 系统照相机 文件夹
	 */
	public static String getSystemCameraFolder()
	{
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String path;
		// When the public DCIM lookup yields null, the fallback builds DCIM/Camera from the
		// storage root by hand.
		if (dcim != null)
		{
			path = dcim.getAbsolutePath() + File.separator + "Camera";
		}
		else
		{
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
		}

		// The manufacturer test is a case-insensitive substring match and runs after the DCIM
		// choice, so it overrides both branches above.
		String manuf = android.os.Build.MANUFACTURER;
		//魅族机型使用存储根目录下的 Camera 文件夹
		if (manuf != null && manuf.toLowerCase(Locale.getDefault()).contains("meizu"))
		{
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Camera";
		}

		// MakeFolder is applied on every call to whichever path was chosen.
		CommonUtils.MakeFolder(path);
		return path;
	}

	public static String getHeadIconFile()
	{
		// Only the parent folder is prepared; the file itself is not created here.
		CommonUtils.MakeFolder(editFolder);
		return headIconFile;
	}

	public static String getWhitespaceFolder()
	{
		CommonUtils.MakeFolder(whitespaceFolder);
		return whitespaceFolder;
	}

	public static String getVideoFolder()
	{
		CommonUtils.MakeFolder(videoFolder);
		return videoFolder;
	}
	public static String getTempFolder()
	{
		// Only the nested tempFolder path is passed to MakeFolder, not videoFolder separately.
		CommonUtils.MakeFolder(tempFolder);
		return tempFolder;
	}
	public static String getWebCacheFolder()
	{
		CommonUtils.MakeFolder(webCacheFolder);
		return webCacheFolder;
	}
}

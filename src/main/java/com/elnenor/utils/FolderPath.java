/*
 * Builds fixed folder paths below the external storage root and hands them out through static
 * getters. The path constants are computed once, when the class loads, and do not create anything
 * by themselves. Most getters pass their folder to CommonUtils.MakeFolder before returning it, so
 * callers get a path whose directory has been requested. The per-user album falls back to a shared
 * default id. The system camera folder is chosen from the storage API result and the device maker.
 * The timestamp helper only joins strings and never touches the disk.
 */
package com.elnenor.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.garmevio.tianutils.CommonUtils;

import java.io.File;
import java.util.Locale;

/**
 * 获取文件的路径
 * <p>
 * 程 序  sd卡文件夹，默认为 "/SD_CARD/ManCamera"
 * <p>
 * 编辑器临时文件夹，默认为 "/SD_CARD/ManCamera/.EditFolder"
 * <p>
 * ---------------------usr_id----------------------
 * <p>
 * 个人相册总Key  匿名用户为  “default_usr_id”
 * <p>
 * 个人相册  默认为 "/SD_CARD/ManCamera/.MyAlbum/${usr_id}"
 * <p>
 * -------------------------------------------------
 */
public class FolderPath
{
	//默认用户id  当创建或获取个人相册路径时为
	// 空的时候  使用此默认id创建个人相册
	public static final String DEFAULT_USR_ID = "default_usr_id";
	//SD卡根目录
	public static final String PATH_SD = Environment.getExternalStorageDirectory().getAbsolutePath();
	//程序总文件夹
	public static final String PATH_APP = PATH_SD + File.separator + "ManCamera";

	//编辑器缓存文件夹
	public static final String PATH_EDIT_FOLDER = PATH_APP + File.separator + ".EditFolder";
	//编辑器图涂缓存文件夹
	public static final String PATH_EDIT_TUYA_FOLDER = PATH_APP + File.separator + ".tuya";
	//分享缓存文件夹
	public static final String PATH_SHARE_FOLDER = PATH_APP + File.separator + ".ShareFolder";
	//webView缓存文件夹
	public static final String PATH_WEBVIEW_CACHE_FOLDER = PATH_APP + File.separator + ".WEBCACHEFolder";
	//App公共相册名称
	public static final String APP_ALBUM_NAME = "型男相册";
	//我的相册的通用路径
	public static final String PATH_MY_ALBUM_PHOTO = PATH_APP + File.separator + ".MyAlbum";
	//相册DB的路径
	public static final String PATH_MY_ALBUM_DB = PATH_MY_ALBUM_PHOTO + File.separator + ".DB";
	//相框的 路径
	public static final String PATH_HOME_GLASS = PATH_APP + File.separator + ".Glass";
	//自定义壁纸路径
	public static final String PATH_HOME_SCREEN_IMAGES = PATH_APP + File.separator + ".Homescreen";
	//头像临时路径
	public static final String PATH_HEAD_ICON_TEMP_FILE = PATH_EDIT_FOLDER + File.separator + "headIcon.img";
	//美妆用户图片根路径
	public static final String PATH_USER_WHITESPACE = PATH_APP + File.separator + ".whitespace";
	//型转头图片根路径
	public static final String PATH_USER_CHANGE_FACE = PATH_APP + File.separator + ".changeface";



	/* *************************************************************
	 * 				SD卡非系统文件夹路径
	 **************************************************************/
	/**
	 * 获取程程序根目录
	 */
	public static String getAppPath()
	{
		// MakeFolder runs on every call, not only the first, so a folder removed while the app is
		// running is requested again on the next lookup.
		CommonUtils.MakeFolder(PATH_APP);
		return PATH_APP;
	}

	/**
	 * 用户的个人相册  通过用户id
	 * @param usrId 该用户的id
	 */
	public static String getMyAlbumPath(String usrId)
	{
		// TextUtils.isEmpty is true for both null and "", so getMyAlbumPath(null) and
		// getMyAlbumPath("") return the same .MyAlbum/default_usr_id folder.
		if(TextUtils.isEmpty(usrId))
		{
			usrId = DEFAULT_USR_ID;
		}
		// The id is appended as given, so usrId "42" gives PATH_APP/.MyAlbum/42.
		String usrAlbumPath = PATH_MY_ALBUM_PHOTO + File.separator + usrId;
		CommonUtils.MakeFolder(usrAlbumPath);
		return usrAlbumPath;
	}

	/**
	 * 默认的相册路径
	 */
	public static String getDefaultAlbumPath()
	{
		// This is the parent of every per-user album folder and of the .DB folder, with no user
		// segment.
		String usrAlbumPath = PATH_MY_ALBUM_PHOTO;
		CommonUtils.MakeFolder(usrAlbumPath);
		return usrAlbumPath;
	}

	/**
	 * 编辑器缓存 临时文件夹
	 */
	public static String getEditFolderPath()
	{
		CommonUtils.MakeFolder(PATH_EDIT_FOLDER);
		return PATH_EDIT_FOLDER;
	}

	/**
	 * 分享缓存 临时文件夹
	 */
	public static String getShareFolderPath()
	{
		CommonUtils.MakeFolder(PATH_SHARE_FOLDER);
		return PATH_SHARE_FOLDER;
	}

	/**
	 * WebView缓存目录
	 */
	public static String getWebCacheFolderPath()
	{
		CommonUtils.MakeFolder(PATH_WEBVIEW_CACHE_FOLDER);
		return PATH_WEBVIEW_CACHE_FOLDER;
	}

	/**
	 * 编辑器图涂缓存文件夹
	 */
	public static String getEditTuyaFolderPath()
	{
		CommonUtils.MakeFolder(PATH_EDIT_TUYA_FOLDER);
		return PATH_EDIT_TUYA_FOLDER;
	}


	/* *************************************************************
	 * 					SDK文件夹路径
	 **************************************************************/
	/**
	 * 获取系统相册路径，即相机的输出路径
	 */
	public static String getSystemAlbumPath()
	{
		// Delegates to getSystemCameraPath, so it shares that method's maker override and folder
		// creation.
		return getSystemCameraPath();
	}

	/**
	 * 获取 Camera 相机的输出路径   /sd/DCIM/Camera
	 */
	public static String getSystemCameraPath()
	{
		String outPutPath;
		// The public DCIM directory is tried first. When the result is null, the same DCIM/Camera
		// path is built by hand from the storage root.
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (file != null)
		{
			outPutPath = file.getAbsolutePath() + File.separator + "Camera";
		}
		else
		{
			outPutPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "DCIM" + File.separator + "Camera";
		}
		//魅族机型使用 /sd/Camera
		String MANUFACTURER = Build.MANUFACTURER;
		// The maker check runs after the DCIM choice and overrides it. The null guard avoids
		// calling toLowerCase on a missing value, and contains matches any maker string with
		// "meizu" anywhere in it.
		if (MANUFACTURER != null && MANUFACTURER.toLowerCase(Locale.getDefault()).contains("meizu"))
		{
			outPutPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Camera";
		}
		// Folder creation happens only for the final path, so the DCIM path that was replaced is
		// never created on those devices.
		CommonUtils.MakeFolder(outPutPath);
		return outPutPath;
	}





	/* *************************************************************
	 * 					文件路径
	 **************************************************************/
	/**
	 * 获取相册数据库的存储路径
	 */
	public static String getAlbumDBPath()
	{
		// The database folder sits inside .MyAlbum, alongside the per-user album folders from
		// getMyAlbumPath.
		CommonUtils.MakeFolder(PATH_MY_ALBUM_DB);
		return PATH_MY_ALBUM_DB;
	}

	/**
	 * 相框路径
	 */
	public static String getHomeGlassPath()
	{
		CommonUtils.MakeFolder(PATH_HOME_GLASS);
		return PATH_HOME_GLASS;
	}

	/**
	 * 自定义壁纸路径
	 */
	public static String getHomeScreenImagesPath()
	{
		CommonUtils.MakeFolder(PATH_HOME_SCREEN_IMAGES);
		return PATH_HOME_SCREEN_IMAGES;
	}

	/**
	 * 用户头像临时路径
	 */
	public static String getTempHeadIconPath()
	{
		// This makes the parent folder of the head icon file, not the file path itself.
		CommonUtils.MakeFolder(PATH_EDIT_FOLDER);
		// The result is one fixed file name shared by every caller. The file itself is not created
		// here.
		return PATH_HEAD_ICON_TEMP_FILE;
	}

	/**
	 * 美妆 文件夹根路径
	 */
	public static String getUserWhiteSpacePath()
	{
		CommonUtils.MakeFolder(PATH_USER_WHITESPACE);
		return PATH_USER_WHITESPACE;
	}

	/**
	 * 获取输出的 文件的 文件名，通过当前时间毫秒数
	 */
	public static String getSystemTimeFilePath(String fileFolder)
	{
		// Nothing is created, and the folder is used exactly as passed. For example, folder "/x"
		// at millisecond 1000 gives "/x/1000.jpg", and two calls within the same millisecond
		// return the same path.
		return fileFolder + File.separator + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 获取 型转头 缓存路径
	 */
	public static String getChangeFacePath()
	{
		// This returns the folder itself after passing it to MakeFolder, like the other root
		// getters.
		CommonUtils.MakeFolder(PATH_USER_CHANGE_FACE);
		return PATH_USER_CHANGE_FACE;
	}
}

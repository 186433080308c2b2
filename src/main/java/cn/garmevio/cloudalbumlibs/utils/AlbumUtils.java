/*
 * Static wrappers for the cloud album web calls. Each method packs user_id, access_token and its
 * own fields into a JSONObject, sends it through PocoWebUtils to a URL taken from the given
 * IAlbum, and returns the parsed result object. MovePhoto, createCloudAlbumFolder and
 * updateCloudAlbumFolder use Post; the rest use Get. Calls share no state. Any Throwable is
 * printed and swallowed, so a null return is the only failure signal callers get.
 */
package cn.garmevio.cloudalbumlibs.utils;

import cn.garmevio.cloudalbumlibs.api.AlbumFolderInfo;
import cn.garmevio.cloudalbumlibs.api.CloudStorageInfo;
import cn.garmevio.cloudalbumlibs.api.CreateCloudAlbumInfo;
import cn.garmevio.cloudalbumlibs.api.DeleteFolderInfo;
import cn.garmevio.cloudalbumlibs.api.DeletePhotoInfo;
import cn.garmevio.cloudalbumlibs.api.FolderImgInfo;
import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.cloudalbumlibs.api.MovePhotoInfo;
import cn.garmevio.cloudalbumlibs.api.UpdateFolderInfo;
import cn.garmevio.pocointerfacelibs.PocoWebUtils;

import org.json.JSONObject;

public class AlbumUtils {

	/**
	 * 删除相册
	 * @param folder_id 相册ID
	 */
	public static DeleteFolderInfo DeleteFolder(String user_id,
			String access_token, String folder_id, IAlbum api) {
		// Stays null if anything in the try block throws, so the caller sees null for every caught
		// failure.
		DeleteFolderInfo info = null;

		try {
			JSONObject jb = new JSONObject();
			// JSONObject.put with a null value removes the key, so a null argument is simply left
			// out of the request.
			jb.put("user_id", user_id);
			jb.put("access_token", access_token);
			jb.put("folder_id", folder_id);

			info = PocoWebUtils.Get(DeleteFolderInfo.class,
					api.GetDeleteFolderUrl(), false, jb, null, api);
		} catch (Throwable t) {
			// Catching Throwable means even Errors end here instead of reaching the caller.
			t.printStackTrace();
		}
		return info;
	}

	/**
	 * 删除图片
	 * @param folder_id 相册ID
	 * @param photo_ids 图片ID列表
	 */
	public static DeletePhotoInfo DeletePhoto(String user_id,
			String access_token, String folder_id, String photo_ids,
			IAlbum api) {
		DeletePhotoInfo info = null;

		try {
			JSONObject jb = new JSONObject();
			jb.put("user_id", user_id);
			jb.put("access_token", access_token);
			jb.put("folder_id", folder_id);
			// photo_ids is a single String, so several ids must already be joined in the form the
			// server expects before the call.
			jb.put("photo_ids", photo_ids);

			info = PocoWebUtils.Get(DeletePhotoInfo.class,
					api.GetDeletePhotoUrl(), false, jb, null, api);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return info;
	}

	/**
	 * 获取图片
	 * @param folder_id 相册ID
	 * @param page 页码
	 * @param page_count 每页数目
	 */
	public static FolderImgInfo GetFolderImg(String user_id,
			String access_token, String folder_id, String page,
			String page_count, IAlbum api) {
		FolderImgInfo info = null;

		try {
			JSONObject jb = new JSONObject();
			jb.put("user_id", user_id);
			jb.put("access_token", access_token);
			jb.put("folder_id", folder_id);
			// page and page_count are Strings here and are stored as JSON strings, whereas
			// getFolderList passes ints, which JSONObject stores as numbers.
			jb.put("page", page);
			jb.put("page_count", page_count);

			info = PocoWebUtils.Get(FolderImgInfo.class,
					api.GetFolderImgListUrl(), false, jb, null, api);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return info;
	}

	/**
	 * 移动图片
	 * @param old_folder_id 旧相册ID
	 * @param new_folder_id 新相册ID
	 * @param photo_ids 图片ID列表
	 */
	public static MovePhotoInfo MovePhoto(String user_id, String access_token,
			String old_folder_id, String new_folder_id, String photo_ids,
			IAlbum api) {
		MovePhotoInfo info = null;

		try {
			JSONObject jb = new JSONObject();
			jb.put("user_id", user_id);
			jb.put("access_token", access_token);
			jb.put("old_folder_id", old_folder_id);
			jb.put("new_folder_id", new_folder_id);
			jb.put("photo_ids", photo_ids);

			// Post takes one more argument than Get, and it is null here as in the other Post
			// calls.
			info = PocoWebUtils.Post(MovePhotoInfo.class,
					api.GetMovePhotoUrl(), false, jb, null, null, api);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return info;
	}

	/**
	 * 更改相册设置
	 * @param folder_id 相册ID
	 * @param cat_id 相册分类
	 * @param name 相册名
	 * @param summary 相册描述
	 * @param cover_img_url 封面图
	 * @param is_open 是否公开
	 */
	public static UpdateFolderInfo UpdateFolder(String user_id,
			String access_token, String folder_id, String cat_id, String name,
			String summary, String cover_img_url, String is_open, IAlbum api) {
		// Unlike updateCloudAlbumFolder, this sends summary and is_open and goes by Get to
		// GetUpdateFolderUrl.
		UpdateFolderInfo info = null;

		try {
			JSONObject jb = new JSONObject();
			jb.put("user_id", user_id);
			jb.put("access_token", access_token);
			jb.put("folder_id", folder_id);
			jb.put("cat_id", cat_id);
			jb.put("name", name);
			jb.put("summary", summary);
			jb.put("cover_img_url", cover_img_url);
			jb.put("is_open", is_open);

			info = PocoWebUtils.Get(UpdateFolderInfo.class,
					api.GetUpdateFolderUrl(), false, jb, null, api);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return info;
	}
	
	/**
	 * 创建云相册
	 * @param name 相册名称
	 * @param catId 相册分类ID
	 * @param coverImgUrl 封面图片URL
	 */
	public static CreateCloudAlbumInfo createCloudAlbumFolder(String userId,String accessToken,String name,String catId,String coverImgUrl,IAlbum iAlbum){
		JSONObject paramObj = new JSONObject();
		CreateCloudAlbumInfo info = null;
		try {
			paramObj.put("user_id", userId);
			paramObj.put("access_token", accessToken);
			paramObj.put("name", name);
			paramObj.put("cat_id", catId);
			paramObj.put("cover_img_url", coverImgUrl);
			// Unlike updateCloudAlbumFolder, no folder_id is sent; both methods parse into the
			// same result type.
			info = PocoWebUtils.Post(CreateCloudAlbumInfo.class, iAlbum.CreateAlbumFolder(),false, paramObj, null, null, iAlbum);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Sends the same fields as createCloudAlbumFolder plus folder_id, by Post to
	 * updateAlbumFolder, and parses into the same CreateCloudAlbumInfo type.
	 */
	public static CreateCloudAlbumInfo updateCloudAlbumFolder(String userId,String accessToken,String name,String catId,String coverImgUrl,String folderId,IAlbum iAlbum){
		JSONObject paramObj = new JSONObject();
		CreateCloudAlbumInfo info = null;
		try {
			paramObj.put("user_id", userId);
			paramObj.put("access_token", accessToken);
			paramObj.put("name", name);
			paramObj.put("cat_id", catId);
			paramObj.put("cover_img_url", coverImgUrl);
			paramObj.put("folder_id", folderId);
			info = PocoWebUtils.Post(CreateCloudAlbumInfo.class, iAlbum.updateAlbumFolder(),false, paramObj, null, null, iAlbum);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * 云相册空间信息
	 * @param volumeUnit 容量单位
	 */
	public static CloudStorageInfo getCloudStorageInfo(String userId,String accessToken,String volumeUnit,IAlbum iAlbum){
		JSONObject paramObj = new JSONObject();
		CloudStorageInfo info = null;
		try {
			paramObj.put("user_id", userId);
			paramObj.put("access_token", accessToken);
			paramObj.put("volume_unit", volumeUnit);
			info = PocoWebUtils.Get(CloudStorageInfo.class, iAlbum.GetCloudAlbumStorage(),false, paramObj, null, iAlbum);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * page and pageCount are ints, so they go into the JSON as numbers; for example, page 1 and
	 * pageCount 20 send page: 1, page_count: 20.
	 */
	public static AlbumFolderInfo getFolderList(String userId,String accessToken,int page,int pageCount,IAlbum iAlbum){
		JSONObject paramObj = new JSONObject();
		AlbumFolderInfo info = null;
		try {
			paramObj.put("user_id", userId);
			paramObj.put("access_token", accessToken);
			paramObj.put("page", page);
			paramObj.put("page_count", pageCount);
			info = PocoWebUtils.Get(AlbumFolderInfo.class, iAlbum.GetAlbumFolderList(),false, paramObj, null, iAlbum);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Builds the same parameters and issues the same Get to GetAlbumFolderList as getFolderList,
	 * so its request is identical.
	 */
	public static AlbumFolderInfo updateFolderList(String userId,String accessToken,int page,int pageCount,IAlbum iAlbum){
		JSONObject paramObj = new JSONObject();
		AlbumFolderInfo info = null;
		try {
			paramObj.put("user_id", userId);
			paramObj.put("access_token", accessToken);
			paramObj.put("page", page);
			paramObj.put("page_count", pageCount);
			info = PocoWebUtils.Get(AlbumFolderInfo.class, iAlbum.GetAlbumFolderList(),false, paramObj, null, iAlbum);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}
}

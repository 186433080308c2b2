package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.pocointerfacelibs.IPOCO;

/**
 * The backend addresses of the cloud album calls in AlbumUtils.
 */
public interface IAlbum extends IPOCO
{
	String GetFolderImgListUrl();

	String GetUpdateFolderUrl();

	String GetCloudAlbumStorage();

	String CreateAlbumFolder();

	String updateAlbumFolder();

	String GetAlbumFolderList();

	String GetMovePhotoUrl();

	String GetDeletePhotoUrl();

	String GetDeleteFolderUrl();
}

package cn.garmevio.storagesystemlibs;

import cn.garmevio.pocointerfacelibs.IPOCO;

/**
 * What the storage uploads ask of the app: where the upload token comes from, the upload
 * credentials for one file, and the app's own record of an upload.
 */
public interface IStorage extends IPOCO
{
	String GetTokenUrl();

	String GetUpdateMyWebUrl();

	String MakeUpdateMyWebData(UpdateInfo info);

	UploadInfo GetUploadInfo(StorageStruct storageStruct, int position);
}

/*
 * A storage interface that, beyond IStorage, must return upload extension info for a storage entry
 * and id.
 */
package com.elnenor.video.storage;

import cn.garmevio.storagesystemlibs.IStorage;
import cn.garmevio.storagesystemlibs.StorageStruct;
import cn.garmevio.storagesystemlibs.UploadInfo;

public interface UploadStorage extends IStorage
{
	/*
		获取upload扩展信息
	 */
	@Override
	public UploadInfo GetUploadInfo(StorageStruct info, int storageid);
}

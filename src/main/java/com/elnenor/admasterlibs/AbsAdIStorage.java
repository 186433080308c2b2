/*
 * Fetches upload credentials for the storage system by calling PocoProtocol.Get with mData's
 * channel value, using the token URL, version and key from the other getters. Subclasses name the
 * app through GetUploadInfoAppName. Any failure, from the network call to a missing JSON field, is
 * caught and yields null instead of a partly filled UploadInfo.
 */
package com.elnenor.admasterlibs;

import android.content.Context;

import cn.garmevio.protocol.PocoProtocol;
import cn.garmevio.storagesystemlibs.IStorage;
import cn.garmevio.storagesystemlibs.StorageStruct;
import cn.garmevio.storagesystemlibs.UploadInfo;

import com.elnenor.admasterlibs.data.UploadData;

import org.json.JSONObject;

public abstract class AbsAdIStorage implements IStorage
{
	protected Context mContext;
	protected UploadData mData;

	public AbsAdIStorage(Context context, UploadData data)
	{
		mContext = context;
		mData = data;
	}

	@Override
	public UploadInfo GetUploadInfo(StorageStruct storageStruct, int state)
	{
		UploadInfo out = null;

		try
		{
			JSONObject param = new JSONObject();
			param.put("channel", mData.mChannelValue);

			// The response bytes are decoded with the platform's default charset and must hold
			// data.ret_data.
			byte[] data = PocoProtocol.Get(GetTokenUrl(), GetAppVer(), GetUploadInfoAppName(), false, GetMKey(), param, null);
			String json = new String(data);
			JSONObject root = new JSONObject(json);
			JSONObject model = root.getJSONObject("data").getJSONObject("ret_data");

			UploadInfo info = new UploadInfo();
			info.mAccessKeyId = model.getString("access_key_id");
			info.mAccessKeySecret = model.getString("access_key_secret");
			info.mSecurityToken = model.getString("security_token");
			info.mBucketName = model.getString("bucket_name");
			info.mEndpoint = model.getString("endpoint");
			info.mExpire = model.getString("expire_in");
			// The single key and URL are each wrapped in a one-element array.
			info.mKeys = new String[]{model.getString("file_base_name")};
			info.mUrls = new String[]{model.getString("file_base_name_url")};
			out = info;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return out;
	}

	public abstract String GetUploadInfoAppName();
}

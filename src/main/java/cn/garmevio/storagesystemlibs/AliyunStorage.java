package cn.garmevio.storagesystemlibs;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

/**
 * Uploads one file to the object storage (OSS) as soon as it is made, on a thread of its own: the
 * temporary credentials, bucket and object key come from IStorage.GetUploadInfo, the file goes up
 * with the OSS client, and the callback hears the progress and the end. onFailure: the upload
 * failed; onOtherFailure: there were no credentials or no file.
 */
public class AliyunStorage
{
	public interface Callback
	{
		void onProgress(int current, int all, StorageStruct struct);

		void onSuccess(StorageStruct struct);

		void onFailure(StorageStruct struct);

		void onOtherFailure(StorageStruct struct);
	}

	public AliyunStorage(final Context context, final StorageStruct struct, final Callback cb, final IStorage storage)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Upload(context, struct, cb, storage);
			}
		}).start();
	}

	private static void Upload(Context context, final StorageStruct struct, final Callback cb, IStorage storage)
	{
		final UploadInfo info = storage != null ? storage.GetUploadInfo(struct, 0) : null;
		if(info == null || info.mKeys == null || info.mKeys.length == 0 || struct.mPath == null || !new File(struct.mPath).isFile())
		{
			if(cb != null) cb.onOtherFailure(struct);
			return;
		}
		String key = info.mKeys[0];
		if(struct.mFileSuffix != null && !key.endsWith(struct.mFileSuffix))
		{
			key += struct.mFileSuffix;
		}
		OSSClient oss = new OSSClient(context.getApplicationContext(), info.mEndpoint,
				new OSSStsTokenCredentialProvider(info.mAccessKeyId, info.mAccessKeySecret, info.mSecurityToken));
		PutObjectRequest put = new PutObjectRequest(info.mBucketName, key, struct.mPath);
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>()
		{
			@Override
			public void onProgress(PutObjectRequest request, long current, long all)
			{
				if(cb != null) cb.onProgress((int)current, (int)all, struct);
			}
		});
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()
		{
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result)
			{
				struct.mMyUrl = info.mUrls != null && info.mUrls.length > 0 ? info.mUrls[0] : null;
				if(cb != null) cb.onSuccess(struct);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException)
			{
				if(cb != null) cb.onFailure(struct);
			}
		});
	}
}

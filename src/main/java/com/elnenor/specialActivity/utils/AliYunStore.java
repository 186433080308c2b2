/*
 * Uploads local images to OSS object storage in two ways, asynchronous and blocking, and reports
 * results for each file and for the whole group through OnUploadListener. Both paths first check
 * network and login, then post a request for temporary credentials, a bucket, endpoints and one
 * object base name per file. getAliYunInfo parses the reply into AliYunTokenInfo, and uploads
 * start only when its code is 0. Each file's position in the input array is kept through every
 * callback, so result URLs come back in input order. The async path also tracks byte progress in
 * shared atomic counters that every progress callback reads.
 */
package com.elnenor.specialActivity.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.account.util.AccountConstant;
import com.elnenor.utils.ManBizConfig;
import com.elnenor.utils.ServerJsonUtil;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云图片上传工具类
 */

public class AliYunStore
{
	/**
	 * 异步的方式上传图片
	 *
	 * @param context
	 * @param localFile
	 * @param listener
	 */
	public void uploadFileAsync(final Context context, final String[] localFile, final OnUploadListener listener)
	{
		// Null or empty input returns silently with no listener call; the later checks do report
		// onGroupFail.
		if (context == null || localFile == null || localFile.length == 0 || listener == null)
		{
			return;
		}
		if(!NetWorkUtils.isNetworkConnected(context) || !AccountConstant.isUserLogin(context))
		{
			//如果没有网络或者没有登录，返回失败
			listener.onGroupFail();
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("file_ext", "jpg");
			// The count asks the server for one object base name per file; uploads index
			// file_base_name_arr by file position, so the reply must hold at least as many names.
			jsonObject.put("count", localFile.length);
			jsonObject.put("https", "1");
			jsonObject.put("user_id", AccountConstant.getProperty(context,"user_id"));
			jsonObject.put("access_token", AccountConstant.getProperty(context,"accessToken"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final int taskNum = localFile.length ; //任务数量
		final String[] resultUrls = new String[taskNum]; //返回的图片地址
		// Counts finished uploads; only successes increment it, so onGroupComplete fires only when
		// every file uploaded.
		final AtomicInteger completeTaskNum = new AtomicInteger(0);
		// Runs the credential request before any upload; a null reply or a nonzero ret_code ends
		// in onGroupFail.
		final AliYunTokenInfo aliYunTokenInfo = getAliYunInfo(context,jsonObject);
		if(aliYunTokenInfo != null && aliYunTokenInfo.code == 0)
		{

			// Lets callbacks, which only see the PutObjectRequest, turn its upload path back into
			// the file's position.
			final Map<String,Integer> map =  getPosMap(localFile);//保存文件路径和存储顺序
			// Holds the latest uploaded byte count per position; getAllCurProSize sums it for the
			// byte-weighted group progress.
			final AtomicLongArray progressMap = new AtomicLongArray(localFile.length);//记录每个文件上传的进度
			// Taken before uploading; a missing file has length 0, so it adds nothing to the
			// total.
			final long[] eachFileSize = getEachFileSize(localFile); //每个文件的大小

			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
			conf.setSocketTimeout(15 * 1000); // socket超时，15秒
			conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
			conf.setMaxErrorRetry(20); // 失败后最大重试次数，20次
			// The client connects over https to the returned endpoint; the provider builds a
			// federation token from the fetched key id, secret and security token, with the
			// current epoch seconds as the expiration string.
			OSS oss = new OSSClient(context, "https://"+aliYunTokenInfo.endpoint, new OSSFederationCredentialProvider() {
				@Override
				public OSSFederationToken getFederationToken() {
					String expiration = (System.currentTimeMillis()/1000) + "";
					OSSFederationToken ossFederationToken = new OSSFederationToken(aliYunTokenInfo.access_key_id, aliYunTokenInfo.access_key_secret, aliYunTokenInfo.security_token, expiration);
					return ossFederationToken;
				}
			},conf);

			final  OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
				@Override
				public void onSuccess(PutObjectRequest request, PutObjectResult result) {
					String remoteUrl = "http://" + aliYunTokenInfo.bt_endpoint + "/" + request.getObjectKey();
					final int completePos =  map.get(request.getUploadFilePath());
					resultUrls[completePos] = remoteUrl;
					listener.onComplete(completePos,remoteUrl,request.getUploadFilePath());
					final int completeNum = completeTaskNum.incrementAndGet();
					// Count-based group progress: with 3 files and 2 finished it reports 2/3,
					// about 0.67, whatever the file sizes.
					float progress = ((float)completeNum / taskNum);
					listener.onGroupProgress(progress);
					if(completeNum == taskNum)
					{
						//组任务完成
						listener.onGroupComplete(resultUrls);
					}
				}

				@Override
				public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
					// A failure reports only that single file; it does not increment the counter
					// or call onGroupFail.
					final int completePos =  map.get(request.getUploadFilePath());
					listener.onFail(completePos,request.getUploadFilePath());
				}
			};

			// Slots for missing files stay null.
			final PutObjectRequest[] putRequestArray = new PutObjectRequest[localFile.length];

			// Reports zero group progress before any request starts.
			listener.onGroupProgress(0.0f);//组进度为0

			for (int i = 0; i < localFile.length; i++)
			{
				final String filePath = localFile[i];
				// Missing files get no request; they are reported through onFail.
				if (new File(filePath).exists())
				{
					// Every object key ends in .jpg, matching the file_ext sent in the token
					// request, whatever the local file's extension.
					putRequestArray[i] = new PutObjectRequest(aliYunTokenInfo.bucket_name, aliYunTokenInfo.file_base_name_arr[i]+ ".jpg", filePath);
					putRequestArray[i].setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
						@Override
						public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
							final String filePath = request.getUploadFilePath();
							final int position = map.get(filePath);
							// Overwrites rather than adds, because currentSize is the running
							// total for that file.
							progressMap.getAndSet(position, currentSize);
							float progress = ((float) currentSize * 1.0f) / ((float) totalSize);
							listener.onProgress(position,filePath,progress);
							// Bytes sent across all files over the sum of file sizes: with files
							// of 100 and 300 bytes at 50 and 150 sent, (50+150)/400 gives 0.5.
							float newGroupProgress = ((float) getAllCurProSize(progressMap)*1.0f/(float) getTotalSize(eachFileSize));
							listener.onNewGroupProgress(newGroupProgress);

						}
					});
					// Returns at once; success, failure and progress arrive through the callbacks
					// above.
					oss.asyncPutObject(putRequestArray[i],completedCallback);
				}
				else
				{
					// A missing file is reported with its own index and never counted as complete.
					listener.onFail(i, filePath);
				}
			}
		}else{
			listener.onGroupFail();
		}
	}

	private boolean checkIsAllReady(long[] eachFileSize)
	{
		boolean result = true;
		for(long size:eachFileSize)
		{
			if(size == 0)
			{
				result = false;
			}
		}

		return result;
	}

	/**
	 * 获取每个文件的大小
	 * @param localFile
	 * @return
	 */
	private long[] getEachFileSize(String[] localFile)
	{
		// Sizes come from File.length, which gives 0 for a file that does not exist.
		long[] eachFileSize = new long[localFile.length];
		for(int i =0;i<localFile.length;i++)
		{
			File file = new File(localFile[i]);
			eachFileSize[i] = file.length();
		}

		return eachFileSize;

	}
	/**
	 * 获取所有待上传文件的总大小
	 * @param eachFileSize
	 * @return
	 */
	private long getTotalSize(long[] eachFileSize)
	{
		// The denominator of the byte-weighted group progress.
		long sum = 0;
		for(long size:eachFileSize)
		{
			sum += size;
		}
		return sum;
	}

	/**
	 * 计算所有的当前进度
	 * @param map
	 * @return
	 */
	private long getAllCurProSize(Map<String,Long> map)
	{
		long sum = 0;
		for (Map.Entry<String,Long> value : map.entrySet()) {
			sum += value.getValue();
		}
		return sum;
	}

	private long getAllCurProSize(AtomicLongArray atomicLongArray)
	{
		// Reads each slot atomically one at a time, so the sum is a near-current total rather than
		// a single consistent snapshot.
		long sum = 0;
		int length = atomicLongArray.length();
		for(int i = 0;i<length;i++){
			sum += atomicLongArray.get(i);
		}

		return sum;
	}

	/**
	 * 同步的方式上传图片
	 * @param context
	 * @param localFile
	 * @param listener
	 */
	public void uploadFileSync(final Context context, final String[] localFile, final OnUploadListener listener)
	{
		if (context == null || localFile == null || localFile.length == 0 || listener == null)
		{
			return;
		}
		if(!NetWorkUtils.isNetContected(context) || !AccountConstant.isUserLogin(context))
		{
			//如果没有网络或者没有登录，返回失败
			listener.onGroupFail();
			return;
		}
		// The lowercased extension of the first path names every object: /x/IMG_1.PNG gives png; a
		// path without a dot gives the whole path lowercased, since lastIndexOf returns -1.
		String fileExt = localFile[0].substring(localFile[0].lastIndexOf(".") + 1, localFile[0].length()).toLowerCase();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("file_ext", fileExt);
			jsonObject.put("count", localFile.length);
			jsonObject.put("https", "1");
			jsonObject.put("user_id", AccountConstant.getProperty(context,"user_id"));
			jsonObject.put("access_token", AccountConstant.getProperty(context,"accessToken"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final AliYunTokenInfo aliYunTokenInfo = getAliYunInfo(context,jsonObject);
		if(aliYunTokenInfo != null && aliYunTokenInfo.code == 0)
		{
			final int taskNum = localFile.length ; //任务数量
			final AtomicInteger completeTaskNum = new AtomicInteger(0);//任务完成数量
			final String[] resultUrls = new String[taskNum]; //返回的图片地址
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
			conf.setSocketTimeout(15 * 1000); // socket超时，15秒
			conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
			conf.setMaxErrorRetry(20); // 失败后最大重试次数，20次
			OSS oss = new OSSClient(context, "https://"+aliYunTokenInfo.endpoint, new OSSFederationCredentialProvider() {
				@Override
				public OSSFederationToken getFederationToken() {
					String expiration = (System.currentTimeMillis()/1000) + "";
					OSSFederationToken ossFederationToken = new OSSFederationToken(aliYunTokenInfo.access_key_id, aliYunTokenInfo.access_key_secret, aliYunTokenInfo.security_token, expiration);
					return ossFederationToken;
				}
			},conf);

			// Uploads one after another on the calling thread, each putObject blocking until it
			// finishes or fails, so this method blocks for the whole batch.
			for (int i = 0; i < localFile.length; i++)
			{
				final int viewPos = i;
				PutObjectRequest put = new PutObjectRequest(aliYunTokenInfo.bucket_name, aliYunTokenInfo.file_base_name_arr[i]+ "."+fileExt, localFile[i]);

				try {
					oss.putObject(put);
					String remoteUrl = "http://" + aliYunTokenInfo.bt_endpoint + "/" + put.getObjectKey();
					// onComplete runs before resultUrls[i] is set; onGroupComplete gets the full
					// array after the last success.
					listener.onComplete(viewPos,remoteUrl,localFile[viewPos]);
					resultUrls[i] = remoteUrl;
					if(completeTaskNum.incrementAndGet() == taskNum)
					{
						listener.onGroupComplete(resultUrls);
					}
				} catch (ClientException | ServiceException e) {
					// A failed file is reported and the loop goes on with the next one; after any
					// failure onGroupComplete is never sent.
					listener.onFail(viewPos,localFile[viewPos]);
					e.printStackTrace();
				}
			}

		}else{
			listener.onGroupFail();
		}

	}

	/**
	 * 获取文件路径及顺序的对应关系
	 * @param localFile
	 * @return
	 */
	private Map<String,Integer> getPosMap(String[] localFile)
	{
		// Returns null for a null or empty array; a repeated path keeps its last index, e.g. {a,
		// b, a} maps a to 2.
		Map<String,Integer> map = null;
		if(localFile != null && localFile.length>0)
		{
			map = new HashMap<>();
			int pos = 0;
			for(String path:localFile)
			{
				map.put(path,pos);
				pos++;
			}
		}
		return map;
	}

	/**
	 * 获取文件路径及累计进度的对应关系
	 * @param localFile
	 * @return
	 */
	private Map<String,Long> getPosLong(String[] localFile)
	{
		Map<String,Long> map = null;
		if(localFile != null && localFile.length>0)
		{
			map = new HashMap<>();
			for(String path:localFile)
			{
				map.put(path,0L);
			}
		}
		return map;
	}


	/**
	 * 请求阿里云上传凭证
	 * @param context
	 * @param jsonObject
	 * @return
	 */
	private AliYunTokenInfo getAliYunInfo(Context context, JSONObject jsonObject)
	{
		AliYunTokenInfo aliyunTokenInfo = null;
		ManBizConfig manBizConfig = ManBizConfig.getInstance(context);
		// Posts the request JSON to the configured token URL; an empty or null result returns
		// null.
		String result = ServerJsonUtil.postJson(manBizConfig.getAliYunToKen(), manBizConfig.getApiVer(), manBizConfig.getAppName(), jsonObject);
		if (!TextUtils.isEmpty(result))
		{
			aliyunTokenInfo = new AliYunTokenInfo();
			try
			{
				JSONObject resultJsonObject = new JSONObject(result);
				/**  网络与系统错误处理  */
				if (resultJsonObject.has("code") && resultJsonObject.getInt("code") == 200)
				{
					if (resultJsonObject.has("data"))
					{
						// data holds a JSON string that is parsed again into the object carrying
						// ret_code, ret_msg and ret_data.
						String dataJsonStr = resultJsonObject.getString("data");
						if (!TextUtils.isEmpty(dataJsonStr))
						{
							JSONObject mJson = new JSONObject(dataJsonStr);

							//获取状态码
							if(mJson.has("ret_code"))
							{
								aliyunTokenInfo.code = mJson.getInt("ret_code");
							}
							//获取响应说明
							if(mJson.has("ret_msg"))
							{
								aliyunTokenInfo.msg = mJson.getString("ret_msg");
							}
							//响应数据
							if(mJson.has("ret_data"))
							{
								JSONObject resultJSONObject = mJson.getJSONObject("ret_data");

								//获取Access Key Id
								if(resultJSONObject.has("access_key_id"))
								{
									aliyunTokenInfo.access_key_id = resultJSONObject.getString("access_key_id");
								}
								//获取Access Key Secret
								if(resultJSONObject.has("access_key_secret"))
								{
									aliyunTokenInfo.access_key_secret = resultJSONObject.getString("access_key_secret");
								}
								//获取 Security Token
								if(resultJSONObject.has("security_token"))
								{
									aliyunTokenInfo.security_token = resultJSONObject.getString("security_token");
								}
								//获取 Bucket Name
								if(resultJSONObject.has("bucket_name"))
								{
									aliyunTokenInfo.bucket_name = resultJSONObject.getString("bucket_name");
								}
								//获取 Expire In
								if(resultJSONObject.has("expire_in"))
								{
									aliyunTokenInfo.expire_in = resultJSONObject.getString("expire_in");
								}

								//获取 Bt Endpoint
								if(resultJSONObject.has("bt_endpoint"))
								{
									aliyunTokenInfo.bt_endpoint = resultJSONObject.getString("bt_endpoint");
								}

								//获取 Endpoint
								if(resultJSONObject.has("endpoint"))
								{
									aliyunTokenInfo.endpoint = resultJSONObject.getString("endpoint");
								}
								//获取 Img Endpoint
								if(resultJSONObject.has("img_endpoint"))
								{
									aliyunTokenInfo.img_endpoint = resultJSONObject.getString("img_endpoint");
								}

								//获取 File Base Name Arr
								if(resultJSONObject.has("file_base_name_arr"))
								{
									// Base names are kept only when the array is non-empty;
									// otherwise the field stays null.
									JSONArray jsonArray = resultJSONObject.getJSONArray("file_base_name_arr");
									int length = jsonArray.length();
									if (length > 0)
									{
										aliyunTokenInfo.file_base_name_arr = new String[length];
										for (int i = 0; i < length; i++)
										{
											aliyunTokenInfo.file_base_name_arr[i] = jsonArray.getString(i);
										}
									}
								}

								//获取 File Base Name Url Arr
								if(resultJSONObject.has("file_base_name_url_arr"))
								{
									JSONArray jsonArray = resultJSONObject.getJSONArray("file_base_name_url_arr");
									int length = jsonArray.length();
									if (length > 0)
									{
										aliyunTokenInfo.file_base_name_url_arr = new String[length];
										for (int i = 0; i < length; i++)
										{
											aliyunTokenInfo.file_base_name_url_arr[i] = jsonArray.getString(i);
										}
									}
								}
							}
						}
					}else{
						// A reply with no data field returns null.
						aliyunTokenInfo = null;
					}
				}
			}catch (Exception e)
			{
				// A parse error keeps the fields read before it and returns that object; callers
				// still proceed only if code is 0.
				e.printStackTrace();
			}
		}
		return aliyunTokenInfo;
	}

	/**
	 * Positions in every callback are indexes into the localFile array given to the upload method.
	 */
	public interface OnUploadListener
	{
		/**
		 * 某个文件完成上传
		 *
		 * @param position  顺序位置
		 * @param uploadUrl 网络地址
		 * @param localUrl  本地地址
		 */
		void onComplete(int position, String uploadUrl, String localUrl);

		/**
		 * 某个文件上传失败
		 *
		 * @param position 顺序位置
		 * @param localUrl 本地地址
		 */
		void onFail(int position, String localUrl);

		/**
		 * 某个文件上传进度
		 *
		 * @param position 顺序位置
		 * @param localUrl 本地地址
		 * @param progress 上传进度  0--1
		 */
		void onProgress(int position, String localUrl, float progress);

		/**
		 * 组内任务全部完成
		 *
		 * @param url 全部任务完成后，返回的url集合
		 */
		void onGroupComplete(String[] url);

		/**
		 * 组任务进度回调
		 * @param progress 进度
		 */
		void onGroupProgress(float progress);

		/**
		 * 新的组任务进度回调
		 * @param progress 进度
		 */
		void onNewGroupProgress(float progress);

		/**
		 * 失败
		 */
		void onGroupFail();
	}


	/**
	 * Holds the parsed token reply; code starts at -1 so a reply without ret_code never counts as
	 * success.
	 */
	private static class AliYunTokenInfo
	{
		public int code = -1;
		public String msg;

		public String access_key_id;
		public String access_key_secret;
		public String security_token;
		public String bucket_name;
		public String expire_in;
		public String bt_endpoint;
		public String endpoint;
		public String img_endpoint;

		public String[] file_base_name_arr;
		public String[] file_base_name_url_arr;
	}
}

/*
 * Uploads a batch of local images to Alibaba Cloud OSS and reports progress through
 * UploadCallback. upload first asks the app server for a temporary credential and one object name
 * per file. It then builds an OSSClient from that token and starts one asynchronous put per
 * existing file. The completion and progress callbacks share the urls array, a success counter and
 * a per-file byte array, all indexed by each path's position in the input. The last success
 * delivers every URL at once.
 */
package app.activity.upload;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.utils.ApiConfig;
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
 * 活动图片上传
 */

public class ActivityImageUploader {

  /**
   * Maps each path to its array position so that callbacks, which see only the request's file
   * path, can find the slot. A path listed twice keeps its last index, so both of its requests
   * report that position.
   */
  private Map<String, Integer> indexByPath(String[] filePaths) {
    if (filePaths != null && filePaths.length > 0) {
      Map<String, Integer> map = new HashMap<>();
      int index = 0;
      for (String path : filePaths) {
        map.put(path, index++);
      }
      return map;
    }
    // Null or empty input gives null; upload has already returned before calling this in that
    // case.
    return null;
  }

  public void upload(Context context, String[] filePaths, UploadCallback callback) {
    // Invalid arguments return silently, with no callback at all.
    if (context == null || filePaths == null || filePaths.length == 0 || callback == null) {
      return;
    }
    //获取上传Token
    if (!NetWorkUtils.isNetworkConnected(context) || !AccountHelper.isLoggedIn(context)) {
      callback.onTokenFailed();
      return;
    }

    JSONObject jo = new JSONObject();
    try {
      jo.put("file_ext", "jpg");
      // Asks the server for one object name per path; fileBaseNames is later read at the same
      // index as filePaths.
      jo.put("count", filePaths.length);
      jo.put("https", "1");
      jo.put("user_id", AccountHelper.getPreference(context, "user_id"));
      jo.put("access_token", AccountHelper.getPreference(context, "accessToken"));
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    final int total = filePaths.length;
    final String[] urls = new String[total];

    final AtomicInteger doneCount = new AtomicInteger(0);

    // fetchUploadToken returns its parsed result directly, so upload waits for the server reply on
    // the calling thread.
    final UploadToken token = fetchUploadToken(context, jo);
    // Null means no usable response. A retCode other than 0 is also rejected, including the
    // default -1 left when the outer code was not 200.
    if (token == null || token.retCode != 0) {
      callback.onTokenFailed();
      return;
    }

    Map<String, Integer> indexMap = indexByPath(filePaths);

    // Holds the bytes sent so far for each file. Progress events from up to five concurrent
    // requests write into it, which is why it is an atomic array.
    final AtomicLongArray progressArray = new AtomicLongArray(filePaths.length);
    // Sizes are read once, before any upload starts. A missing file has length 0, so it adds
    // nothing to the total.
    final long[] sizes = fileSizes(filePaths);

    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectionTimeout(15 * 1000); // 连接超时
    conf.setSocketTimeout(15 * 1000); // socket超时
    conf.setMaxConcurrentRequest(5); // 最大并发请求数
    conf.setMaxErrorRetry(20); // 失败后最大重试次数
    conf.setOkHttpClient(local.backend.AppHosts.route(new okhttp3.OkHttpClient.Builder()).build()); // the setting points the store's host at the app's server
    // The credential provider returns the token's key pair and security token each time the SDK
    // asks for them.
    OSS mOss = new OSSClient(context, "https://" + token.endpoint, new OSSFederationCredentialProvider() {
      @Override
      public OSSFederationToken getFederationToken() {
        String expiration = System.currentTimeMillis() / 1000 + "";// 签名失效时间 时间戳
        return new OSSFederationToken(token.accessKeyId, token.accessKeySecret, token.securityToken, expiration);
      }
    }, conf);

    //异步回调
    final Map<String, Integer> indexMapF = indexMap;
    // One instance is shared by every request, and it finds each request's slot through indexMapF.
    OSSCompletedCallback completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
      @Override
      public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        // Joins btEndpoint and the object key with a slash; the key is the server's base name plus
        // .jpg.
        final String url = "http://" + token.btEndpoint + "/" + request.getObjectKey();
        int pos = indexMapF.get(request.getUploadFilePath());
        urls[pos] = url;
        callback.onFileSuccess(pos, url, request.getUploadFilePath());
        // Only successes are counted: with 3 files, the second success reports 2/3, about 0.67.
        // onAllSuccess fires only when every file succeeded, so one failure or missing file means
        // it never fires.
        final int done = doneCount.incrementAndGet();
        final float percent = (float) done / total;
        callback.onCountProgress(percent);
        if (done == total) {
          callback.onAllSuccess(urls);
        }
      }

      @Override
      public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        final String path = request.getUploadFilePath();
        // The failure is reported only; beyond the SDK's own retries configured above, the file is
        // not sent again.
        int pos = indexMapF.get(path);
        callback.onFail(pos, request.getUploadFilePath());
      }
    };

    PutObjectRequest[] requests = new PutObjectRequest[filePaths.length];
    // Resets the count display to zero before any request is issued.
    callback.onCountProgress(0);
    for (int i = 0; i < filePaths.length; i++) {
      final String path = filePaths[i];
      // A missing file is reported as a failed upload, and its requests slot stays null.
      if (!new File(path).exists()) {
        callback.onFail(i, path);
        continue;
      }
      // The object key uses the server-provided base name at the same index as the path, so
      // fileBaseNames needs at least as many entries as filePaths.
      requests[i] = new PutObjectRequest(token.bucketName, token.fileBaseNames[i] + ".jpg", path);
      requests[i].setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
        @Override
        public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
          final String uploadPath = request.getUploadFilePath();
          int pos = indexMapF.get(uploadPath);
          progressArray.getAndSet(pos, currentSize);
          // Per-file fraction: for example, 50 of 200 bytes gives 0.25.
          final float fileProgress = 1.0f * currentSize / totalSize;
          callback.onFileProgress(pos, uploadPath, fileProgress);
          // Overall fraction, recomputed by summing both arrays on every event. For example, files
          // of 100 and 300 bytes with 50 sent on the first give 50/400 = 0.125.
          final float totalProgress = 1.0f * sumProgress(progressArray) / sumSizes(sizes);
          callback.onTotalProgress(totalProgress);
        }
      });
      mOss.asyncPutObject(requests[i], completedCallback);
    }

  }

  private long[] fileSizes(String[] filePaths) {
    long[] result = new long[filePaths.length];
    for (int i = 0; i < filePaths.length; i++) {
      // File.length gives 0 for a path that does not exist.
      result[i] = new File(filePaths[i]).length();
    }
    return result;
  }

  private long sumSizes(long[] sizes) {
    long sum = 0;
    for (long size : sizes) {
      sum += size;
    }
    return sum;
  }

  private long sumProgress(AtomicLongArray progressArray) {
    long sum = 0;
    int len = progressArray.length();
    for (int i = 0; i < len; i++) {
      sum += progressArray.get(i);
    }
    return sum;
  }

  /**
   * Posts the request JSON and parses the nested reply. The outer object's code must be 200, and
   * its data string holds another object with ret_code and a ret_data object carrying credentials,
   * endpoints and name arrays.
   */
  private UploadToken fetchUploadToken(Context context, JSONObject jo) {
    ApiConfig config = ApiConfig.getInstance(context);
    String ret = ServerJsonUtil.postJson(config.getOssTokenUrl(), config.getVersion(), config.getAppId(), jo);
    // An empty or null reply returns null.
    if (!TextUtils.isEmpty(ret)) {
      final UploadToken token = new UploadToken();
      try {
        JSONObject tempJo = new JSONObject(ret);
        // If code is missing or not 200, the token is still returned, with retCode left at -1.
        if (tempJo.has("code") && tempJo.getInt("code") == 200) {
          // A 200 reply without data returns null instead of a token.
          if (!tempJo.has("data")) {
            return null;
          }
          ret = tempJo.getString("data");
          if (!TextUtils.isEmpty(ret)) {
            JSONObject jo2 = new JSONObject(ret);
            if (jo2.has("ret_code")) {
              token.retCode = jo2.getInt("ret_code");
            }
            if (jo2.has("ret_msg")) {
              jo2.getString("ret_msg");
            }
            if (jo2.has("ret_data")) {
              JSONObject retData = jo2.getJSONObject("ret_data");
              if (retData.has("access_key_id")) {
                token.accessKeyId = retData.getString("access_key_id");
              }
              if (retData.has("access_key_secret")) {
                token.accessKeySecret = retData.getString("access_key_secret");
              }
              if (retData.has("security_token")) {
                token.securityToken = retData.getString("security_token");
              }
              if (retData.has("bucket_name")) {
                token.bucketName = retData.getString("bucket_name");
              }
              if (retData.has("expire_in")) {
                retData.getString("expire_in");
              }
              if (retData.has("bt_endpoint")) {
                token.btEndpoint = retData.getString("bt_endpoint");
              }
              if (retData.has("endpoint")) {
                token.endpoint = retData.getString("endpoint");
              }
              if (retData.has("img_endpoint")) {
                retData.getString("img_endpoint");
              }
              if (retData.has("file_base_name_arr")) {
                final JSONArray arr = retData.getJSONArray("file_base_name_arr");
                int len = arr.length();
                // An empty array leaves fileBaseNames null.
                if (len > 0) {
                  token.fileBaseNames = new String[len];
                  for (int i = 0; i < len; i++) {
                    token.fileBaseNames[i] = arr.getString(i);
                  }
                }
              }
              if (retData.has("file_base_name_url_arr")) {
                final JSONArray arr = retData.getJSONArray("file_base_name_url_arr");
                int len = arr.length();
                if (len > 0) {
                  token.fileBaseNameUrls = new String[len];
                  for (int i = 0; i < len; i++) {
                    token.fileBaseNameUrls[i] = arr.getString(i);
                  }
                }
              }
            }
          }
        }
      } catch (Exception e) {
        // On any parse error, the token is still returned with whatever fields were set before the
        // error.
        e.printStackTrace();
      }
      return token;
    }
    return null;
  }

  private static class UploadToken {
    /**
     * Stays -1 until ret_code is parsed; upload accepts only 0.
     */
    public int retCode = -1;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String bucketName;
    public String btEndpoint;
    public String endpoint;
    public String[] fileBaseNames;
    public String[] fileBaseNameUrls;
  }

  /**
   * Receives results from upload, where pos is the file's index in the filePaths passed in. The
   * percent passed to onCountProgress and onTotalProgress is a fraction from 0 to 1.
   */
  public interface UploadCallback {
    void onCountProgress(float percent);

    void onTotalProgress(float percent);

    void onFileSuccess(int pos, String url, String path);

    void onFileProgress(int pos, String path, float percent);

    void onFail(int pos, String path);

    void onTokenFailed();

    void onAllSuccess(String[] urls);
  }
}

/*
 * Coordinates the special-activity features: fetching the topic list, submitting an article and
 * caching topic detail data on disk. submitArticle checks connectivity, uploads one or three
 * composition images on the thread pool, then publishes the article with the uploaded URLs,
 * relaying every upload and publish event onto the caller's Handler. Detail data is stored as Gson
 * JSON in files whose names combine user, topic and list type; saveDetailCache writes them on the
 * calling thread and loadDetailCache reads them back on a pool thread.
 */
package com.elnenor.specialActivity.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.activity.upload.ActivityImageUploader;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.specialActivity.bean.ActivityImageInfo;
import com.elnenor.specialActivity.bean.ArticleBaseBean;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.bean.SpecialListInfo;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ThreadPoolManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class SpecialMgr {

    /**
     * Combines per-image upload events with RequestCallback's publish outcome; submitArticle posts
     * each event onto the caller's Handler, and onSuccess receives the ArticleBaseBean from the
     * publish call as a plain Object.
     */
    public interface UploadCallback extends RequestCallback {

        void onStart();

        void onProgress(float step);

        void onUploadFailed(int code, String message);

        void onImageUploaded(int index, String uri, String data);

        void onImageProgress(int index, String uri, float progress);

        void onOverallProgress(float progress);

        void onAllUploaded(String[] data);

        @Override
        void networkInvalid();

        @Override
        void onException(int errorId, String errorMsg);

        @Override
        void onFailure();

        @Override
        void onPreRequest();

        @Override
        void onSuccess(Object data);
    }

    /**
     * Result of loadDetailCache: onLoaded gets a SpecialDetailBean, and onLoadFailed covers a
     * missing, empty or unparsable cache file.
     */
    public interface DetailCallback {

        void onLoaded(Object data);

        void onLoadFailed();
    }

    /**
     * The numeric value, not the constant name, goes into cache file names, so NEW and HOT detail
     * data for the same topic are kept in separate files.
     */
    public enum ActivityType {
        ACTIVITY_TYPE_NEW(1),
        ACTIVITY_TYPE_HOT(2);

        private final int m_value;

        ActivityType(int value) {
            m_value = value;
        }

        public int GetValue() {
            return m_value;
        }
    }

    /**
     * 获取专题列表
     *
     * @param start      起始索引
     * @param requestNum 需要请求的数据量
     */
    public static void requestSpecialList(Context context, Handler handler, String userId, String token, int start, int requestNum,
                                          RequestCallback<SpecialListInfo> callback) {
        // A missing context, handler or callback drops the request silently: no callback fires, so
        // the caller gets no failure signal.
        if (context == null || handler == null || callback == null) {
            return;
        }
        SpecialActivityApi.requestSpecialList(context, userId, token, start, requestNum, handler, callback);
    }

    public static void uploadImages(final Context context,
                                    final String[] paths,
                                    final ActivityImageUploader.UploadCallback callback) {

        // The upload starts off the calling thread; submitArticle does not depend on which thread
        // the uploader calls back on, because it re-posts each event to its Handler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                new ActivityImageUploader().upload(context, paths, callback);
            }
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 提交文章
     */
    public static void submitArticle(final Context context, final String userId, final String token,
                                     final CompositionLine compositionLine,
                                     final String title,
                                     final String content, String activityId,
                                     final Handler handler,
                                     final UploadCallback callback) {
        // These guards return without any callback, unlike the network check below, which reports
        // through networkInvalid.
        if (context == null || handler == null || callback == null) {
            return;
        }

        if (compositionLine == null) {
            return;
        }

        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
            return;
        }
        // Index order matters: with a composition the uploads are material (0), face (1) and
        // composite (2), and onAllSuccess reads the results back by these positions; otherwise
        // only the face image is sent, at index 0.
        ArrayList<String> imgPaths = new ArrayList<>();
        if (compositionLine.isHasCompositionLine()) {
            imgPaths.add(compositionLine.getMaterial_img());
            imgPaths.add(compositionLine.getFace_img());
            imgPaths.add(compositionLine.getCompose_img());
        } else {
            imgPaths.add(compositionLine.getFace_img());
        }

        // Every uploader event is wrapped in handler.post, so the caller's callback always runs on
        // the Handler's thread, in the order the events were posted.
        uploadImages(context, imgPaths.toArray(new String[imgPaths.size()]), new ActivityImageUploader.UploadCallback() {
            @Override
            public void onFileSuccess(final int index, final String original, final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageUploaded(index, original, result);
                    }
                });
            }

            @Override
            public void onTotalProgress(final float progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress);
                    }
                });
            }

            @Override
            public void onFail(final int status, final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadFailed(status, msg);
                    }
                });
            }

            @Override
            public void onFileProgress(final int index, final String original, final float progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageProgress(index, original, progress);
                    }
                });
            }

            @Override
            public void onCountProgress(final float progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOverallProgress(progress);
                    }
                });
            }

            @Override
            public void onAllSuccess(final String[] result) {
                // onAllUploaded is queued before the publish request starts, so the caller sees it
                // ahead of any publish outcome.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAllUploaded(result);
                    }
                });

                // Only a three-result upload overwrites the local paths with the server values; a
                // single face upload leaves compositionLine's fields as they were. Example:
                // results {m, f, c} set material to m, face to f and composite to c.
                if (result != null) {
                    int length = result.length;
                    if (compositionLine != null && length > 2) {
                        compositionLine.setMaterial_img(result[0]);
                        compositionLine.setFace_img(result[1]);
                        compositionLine.setCompose_img(result[2]);
                    }
                }
                ArrayList<ActivityImageInfo> imageInfos = null;
                if (compositionLine != null) {
                    imageInfos = new ArrayList<>();
                    // With a composition, only result[1], the face upload, becomes the article
                    // image; its width and height come from compositionLine, not from the uploaded
                    // file.
                    if (compositionLine.isHasCompositionLine()) {
                        //有组图时只保存第二张（人像）图片
                        if (result != null && result.length > 2) {
                            ActivityImageInfo imageInfo = new ActivityImageInfo();
                            imageInfo.setImageUrl(result[1]);
                            imageInfo.setImageW(compositionLine.getWidth());
                            imageInfo.setImageH(compositionLine.getHeight());
                            imageInfos.add(imageInfo);
                        }
                    } else {
                        //没有组图合成，是纯个人图片
                        if (result != null && result.length > 0) {
                            ActivityImageInfo imageInfo = new ActivityImageInfo();
                            imageInfo.setImageUrl(result[0]);
                            imageInfo.setImageW(compositionLine.getWidth());
                            imageInfo.setImageH(compositionLine.getHeight());
                            imageInfos.add(imageInfo);
                        }
                    }
                }
                // If the upload returned too few results, nothing is published and no further
                // callback fires; the caller has only seen onAllUploaded.
                if (imageInfos == null || imageInfos.size() <= 0) {
                    return;
                }

                // The first image info is passed on its own as well as inside the full list; every
                // publish event is again posted to the Handler before it reaches the caller.
                SpecialActivityApi.publishArticle(context, userId, token, imageInfos.get(0), imageInfos, title, content, compositionLine, activityId,
                        handler, new RequestCallback<ArticleBaseBean>() {
                            @Override
                            public void onSuccess(final ArticleBaseBean data) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data);
                                    }
                                });
                            }

                            @Override
                            public void networkInvalid() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.networkInvalid();
                                    }
                                });
                            }

                            @Override
                            public void onException(final int errorId, final String errorMsg) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onException(errorId, errorMsg);
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure();
                                    }
                                });
                            }

                            @Override
                            public void onPreRequest() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onPreRequest();
                                    }
                                });
                            }
                        });
            }

            // A token failure during upload reaches the caller as the generic onFailure, with no
            // code or message.
            @Override
            public void onTokenFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        });
    }

    /**
     * Both branches need a topic id and a type; the user id only adds a prefix. Example: topicId
     * "12" with HOT gives unzipDir + "/topic_id12type2.xxxx" for an empty user id, or
     * "/user_idu1topic_id12type2.xxxx" for user "u1", so each user keeps a separate cache per
     * topic and type.
     */
    public static String getCacheFilePath(String userId, String topicId, ActivityType type) {
        if (TextUtils.isEmpty(userId)) {
            if (TextUtils.isEmpty(topicId) || type == null) {
                return null;
            }
            return ResourceDownloadMgr.getInstance().unzipDir + "/topic_id" + topicId + "type" + type.GetValue() + ".xxxx";
        } else {
            if (TextUtils.isEmpty(topicId) || type == null) {
                return null;
            }
            return ResourceDownloadMgr.getInstance().unzipDir + "/user_id" + userId + "topic_id" + topicId + "type" + type.GetValue() + ".xxxx";
        }
    }

    /**
     * Overwrites any existing file at path. Errors from opening, writing or closing are printed
     * and swallowed, so callers never learn whether the write succeeded, and the stream is closed
     * in finally even after a failed write.
     */
    public static void writeFile(String path, byte[] data) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(data);
            fos.flush();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Runs on the calling thread, unlike loadDetailCache. A null detailBean, empty topicId or null
     * type is ignored. The bytes use the platform default charset, which matches the new
     * String(bytes) decoding in loadDetailCache.
     */
    public static void saveDetailCache(SpecialDetailBean detailBean, String userId, String topicId, ActivityType type) {
        if (detailBean == null || TextUtils.isEmpty(topicId) || type == null) {
            return;
        }
        String filePath = getCacheFilePath(userId, topicId, type);
        Gson gson = new Gson();
        String json = gson.toJson(detailBean);
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(json)) {
            return;
        }
        writeFile(filePath, json.getBytes());
    }

    /**
     * Invalid arguments return without any callback. Otherwise the file is read on the thread pool
     * and the outcome is posted to handler: a missing file, empty content or a Gson parse error
     * ends in onLoadFailed, and a parsed bean in onLoaded.
     */
    public static void loadDetailCache(final String userId, final String topicId, final ActivityType type, final Handler handler, final DetailCallback callback) {
        if (handler == null || callback == null) {
            return;
        }
        if (TextUtils.isEmpty(topicId) || type == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The guards above mean this path is never empty here, since getCacheFilePath only
                // returns null for an empty topicId or a null type.
                String cachePath = getCacheFilePath(userId, topicId, type);
                if (TextUtils.isEmpty(cachePath)) {
                    return;
                }
                byte[] bytes = CommonUtils.ReadFile(cachePath);
                if (bytes == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadFailed();
                        }
                    });
                } else {
                    String jsonStr = new String(bytes);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoadFailed();
                            }
                        });
                        return;
                    }
                    Gson gson = new Gson();
                    final SpecialDetailBean bean;
                    try {
                        // Gson's syntax errors are JsonParseException subclasses, so malformed
                        // cache text is reported as a load failure instead of propagating out of
                        // the pool task.
                        bean = gson.fromJson(jsonStr, SpecialDetailBean.class);
                    } catch (JsonParseException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoadFailed();
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(bean);
                        }
                    });
                }
            }
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * Targets ResourceDownloadMgr's unzipDir, the same directory under which getCacheFilePath
     * places every detail cache file.
     */
    public static void clearCache() {
        FileUtils2.clearDir(ResourceDownloadMgr.getInstance().unzipDir, false);
    }
}

/*
 * Downloads a face material archive for a FaceImg not yet marked downloaded and saves it in the
 * temporary directory. It then hands the archive to ParseFaceImgDataTask, which unpacks it into a
 * per-material folder under the change-face directory. Progress reaches the listener as fixed
 * steps 25, 75, 80, 99 and 100. Once a request is made, the run ends in onDownSuccess or
 * onDownFail. One shared instance is reached through getInstance, and the listener may be null, in
 * which case every notification is skipped.
 */
package com.garmevio.changeface_mp.model.task;

import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.net.HttpHelper;
import com.garmevio.changeface_mp.frame.util.FileUtil;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.config.ChangeFaceConfig;
import com.garmevio.changeface_mp.presenter.OnDownMaterialListener;

import java.io.File;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownMaterialTask
{
    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    private static DownMaterialTask instance;

    public static DownMaterialTask getInstance()
    {
        if (instance == null)
        {
            synchronized (DownMaterialTask.class)
            {
                if (instance == null)
                {
                    instance = new DownMaterialTask();
                }
            }
        }
        return instance;
    }

    private DownMaterialTask()
    {

    }

    /**
     * Does nothing and calls no listener method when faceImg is null or already marked downloaded.
     * Otherwise every failure reports the same retry message through doFail: a transport error, an
     * unsuccessful status or missing body, a failed write, or a parse that fails or throws.
     */
    public void downMaterial(final FaceImg faceImg, final OnDownMaterialListener onDownMaterialListener)
    {
        if (faceImg != null && !faceImg.isDownLoad())
        {
            doProgress(onDownMaterialListener, 25);
            String downPath = faceImg.getDownPath();
            HttpHelper.getSync(null, downPath, new HttpHelper.OkhttpCallBack()
            {
                @Override
                public void onFailure(Request request, Exception e)
                {
                    PLog.e("DownMaterialTask", "onFailure: ");
                    doFail(onDownMaterialListener, "oops，失败了，请重新下载");
                }

                @Override
                public void onResponse(Response response)
                {
                    doProgress(onDownMaterialListener, 75);
                    ResponseBody responseBody = response.body();
                    if (response.isSuccessful() && responseBody != null)
                    {
                        // The archive keeps the last path segment as its file name; for example, a
                        // download path ending in a/b/123.zip is saved as TEMP_DIR/123.zip.
                        String[] paths = faceImg.getDownPath().split("/");
                        String zipName = paths[paths.length - 1];
                        String zipFilePath = BaseAppConfig.TEMP_DIR + File.separator + zipName;
                        InputStream inputStream = responseBody.byteStream();
                        doProgress(onDownMaterialListener, 80);
                        boolean isSuccess = FileUtil.write2SDFromInput(zipFilePath, inputStream);
                        doProgress(onDownMaterialListener, 99);
                        if (isSuccess)
                        {
                            // Unpacked files go into a folder named after the material id, so each
                            // material gets its own directory.
                            String saveFileDir = ChangeFaceConfig.CHANGE_FACE_DIR + File.separator + faceImg.getMaterialId();
                            boolean isParseSuccess;
                            try
                            {
                                isParseSuccess = ParseFaceImgDataTask.getInstance().parseFaceImgData(faceImg, zipFilePath, saveFileDir);
                                if (isParseSuccess)
                                {
                                    doProgress(onDownMaterialListener, 100);
                                    if (onDownMaterialListener != null)
                                    {
                                        onDownMaterialListener.onDownSuccess(faceImg);
                                    }
                                    // Returning here skips the shared doFail below. Every other
                                    // way out of this branch reaches it, including a parse
                                    // exception, which is logged and swallowed.
                                    return;
                                }
                            }
                            catch (Exception e)
                            {
                                PLog.e("DownMaterialTask", "onResponse: e = " + e);
                            }
                        }
                        doFail(onDownMaterialListener, "oops，失败了，请重新下载");

                    }
                    else
                    {
                        PLog.d("DownMaterialTask", "onResponse: 响应失败");
                        doFail(onDownMaterialListener, "oops，失败了，请重新下载");
                    }
                }
            });
        }
    }

    /**
     * Both helpers check for a null listener, so callers may pass none.
     */
    private void doFail(OnDownMaterialListener onDownMaterialListener, String errorStr)
    {
        if (onDownMaterialListener != null)
        {
            onDownMaterialListener.onDownFail(errorStr);
        }
    }

    private void doProgress(OnDownMaterialListener onDownMaterialListener, int progress)
    {
        if (onDownMaterialListener != null)
        {
            onDownMaterialListener.onDownProgress(progress);
        }
    }
}

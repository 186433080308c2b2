/*
 * Fetches the face-template list from the server and downloads each entry's thumbnail into the
 * change-face directory. Once every entry is accounted for, it syncs the local FaceImg database
 * and notifies FaceMPManager. getFaceImgData builds and Base64-encodes the request, and the RxJava
 * subscription passes the reply to parseNetInfo. parseNetInfo creates one false flag per list
 * entry and turns each entry into a FaceImg, and each finished thumbnail flips its flag through
 * faceImgFinish. When checkDataFinish sees every flag true, complete prunes stale rows, drops
 * entries matching base materials and writes the rest; the two Vector fields carry this state
 * across callbacks and are replaced by each getFaceImgData call.
 */
package com.garmevio.changeface_mp.model.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.net.HttpHelper;
import com.garmevio.changeface_mp.frame.util.FileUtil;
import com.garmevio.changeface_mp.frame.util.JSONUtil;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.config.ChangeFaceConfig;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;
import com.garmevio.changeface_mp.model.network.FaceNetHelper;
import com.garmevio.changeface_mp.model.utils.RequestParamUtil;
import com.garmevio.changeface_mp.presenter.FaceMPManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Description: 请求图片表情接口 Task
 */
public class GetFaceImgTask
{
    private static GetFaceImgTask instance;
    /**
     * Version string passed to RequestParamUtil.makeComeFromJson for every list request.
     */
    public static final String FACE_GET_NET_VERSION = "3.0.0";
    /**
     * 美人相机:beauty_camera_android 相机版:art_camera_android 男士相机:camhomme_android
     */
    private static final String BEAUTY_CAMERA_NAME = "beauty_camera_android";
    private static final String ART_CAMERA_APP_NAME = "art_camera_android";
    private static final String MAN_CAMERA_NAME = "camhomme_android";

    private static final String BEAUTY_CAMERA_PROJECT_NAME = "beauty_camera";
    private static final String ART_CAMERA_PROJECT_NAME = "art_camera";
    private static final String MAN_CAMERA_PROJECT_NAME = "camhomme";

    /**
     * page_type values sent for app codes 1, 2 and 3 respectively.
     */
    private static final int BEAUTY_CAMERA_PAGE_TYPE = 6;
    private static final int ART_CAMERA_PAGE_TYPE = 3;
    private static final int MAN_CAMERA_PAGE_TYPE = 5;

    /**
     * 变脸接口网络访问地址
     */
    private static final String BASE_URL = "http://open.facesource.example/app_source/biz/prod/";
    private static final String BASE_TEST_URL = "http://open.facesource.example/app_source/biz/prod/";
    // 请求资源路径
    private static final String GET_FACE_URL = "api/public/index.php?r=Template/GetTemplateList";

    /**
     * Entries whose thumbnail is ready, kept in completion order rather than list order; each
     * entry carries its list index through setPosition.
     */
    private Vector<FaceImg> faceImgList;
    /**
     * One flag per list index, set true when that entry's thumbnail is in place; complete runs
     * only when all flags are true.
     */
    private Vector<Boolean> downResourceFinishList;


    public static GetFaceImgTask getInstance()
    {
        if (instance == null)
        {
            synchronized (GetFaceImgTask.class)
            {
                if (instance == null)
                {
                    instance = new GetFaceImgTask();
                }
            }
        }
        return instance;
    }

    private GetFaceImgTask()
    {

    }

    /**
     * chooseAppCode selects the app name, project name and page type, and any value other than 1,
     * 2 or 3 throws IllegalArgumentException before a request is made. The reply arrives
     * asynchronously, so this method returns before any parsing or thumbnail download happens.
     */
    public void getFaceImgData(Context context, int chooseAppCode, String appVersion)
    {
        downResourceFinishList = new Vector<>();
        faceImgList = new Vector<>();

        String url;
        StringBuilder stringBuilder;
        if (BaseAppConfig.getInstance().getDebugMode())
        {
            stringBuilder = new StringBuilder(BASE_TEST_URL);
        }
        else
        {
            stringBuilder = new StringBuilder(BASE_URL);
        }
        url = stringBuilder.append(GET_FACE_URL).toString();
        PLog.d("GetFaceImgTask", "getFaceImgData: url = " + url);

        String appNetName;
        String projectName;
        int pageType;
        switch (chooseAppCode)
        {
            case 1:
                appNetName = BEAUTY_CAMERA_NAME;
                projectName = BEAUTY_CAMERA_PROJECT_NAME;
                pageType = BEAUTY_CAMERA_PAGE_TYPE;
                break;
            case 2:
                appNetName = ART_CAMERA_APP_NAME;
                projectName = ART_CAMERA_PROJECT_NAME;
                pageType = ART_CAMERA_PAGE_TYPE;
                break;
            case 3:
                appNetName = MAN_CAMERA_NAME;
                projectName = MAN_CAMERA_PROJECT_NAME;
                pageType = MAN_CAMERA_PAGE_TYPE;
                break;
            default:
                throw new IllegalArgumentException("请选择正确的AppName");
        }

        // 请求参数
        JSONObject paramJson = new JSONObject();
        try
        {
            // is_beta is 1 in debug mode and 2 otherwise.
            paramJson.put("is_beta", BaseAppConfig.getInstance().getDebugMode() ? 1 : 2);
            paramJson.put("page_type", pageType);
            paramJson.put("group", "-2");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        PLog.d("GetFaceImgTask", "getFaceImgData: paramJson = " + paramJson);

        final String requestParams = RequestParamUtil.makeComeFromJson(false, FACE_GET_NET_VERSION, appVersion, paramJson, appNetName, projectName, context);

        PLog.d("GetFaceImgTask", "getFaceImgData: requestParams = " + requestParams);

        // The server receives the whole parameter string Base64-encoded as the single form field
        // req.
        String reqBase64 = RequestParamUtil.getBase64(requestParams);
        PLog.d("GetFaceImgTask", "变脸数据 --> req: " + reqBase64);


        Map<String, String> map = new HashMap<>();
        map.put("req", reqBase64);

        // subscribeOn runs the request on the RxJava io scheduler, and parseNetInfo runs in the
        // success callback. A failure is only logged, so no flags are created and complete is not
        // reached for this call.
        FaceNetHelper.getRetrofitService().getSettingHideMsg(url, map).subscribeOn(Schedulers.io()).subscribe(s -> {
            PLog.d("GetFaceImgTask", "getFaceImgData: s = " + s);
            parseNetInfo(s);
        }, throwable -> PLog.d("GetFaceImgTask", "getFaceImgData: e = " + throwable));
    }


    /**
     * Proceeds only when the top-level code is 200 and data.ret_code is 0. Any other reply, or
     * malformed JSON, is logged and nothing further happens.
     */
    private void parseNetInfo(String s)
    {
        try
        {
            JSONObject resourceJson = new JSONObject(s);
            int code = JSONUtil.getInt(resourceJson, "code");
            if (code == 200)
            {
                JSONObject dataJson = JSONUtil.getJSONObject(resourceJson, "data");
                int retCode = JSONUtil.getInt(dataJson, "ret_code");
                if (retCode == 0)
                {
                    JSONObject retDataJson = JSONUtil.getJSONObject(dataJson, "ret_data");
                    JSONArray listArray = JSONUtil.getJSONArray(retDataJson, "list");
                    if (listArray != null)
                    {
                        Log.d("GetFaceImgTask", " parseNetInfo size =  " + listArray.length());
                        // All flags must exist before any thumbnail finishes. Otherwise a
                        // thumbnail already on disk could finish at once, find a one-element
                        // all-true list and trigger complete with partial data. For example, a
                        // list of 3 yields [false, false, false]; an empty list creates no flags
                        // and never reaches complete.
                        for (int i = 0; i < listArray.length(); i++)
                        {
                            downResourceFinishList.add(i, false);
                        }
                        // Entries are parsed from last to first, and each keeps its original index
                        // i as the flag it will set. A JSONException on one entry ends the loop,
                        // leaving the remaining flags false.
                        for (int i = listArray.length() - 1; i >= 0; i--)
                        {
                            JSONObject json = listArray.getJSONObject(i);
                            parseFaceImg(json, i);

                        }
                    }
                    return;
                }
            }
            PLog.e("GetFaceImgTask", "parseNetInfo: 数据解析错误");
        }
        catch (JSONException e)
        {
            PLog.e("GetFaceImgTask", "parseNetInfo: e = " + e);
        }
    }

    private void parseFaceImg(JSONObject json, final int position) throws JSONException
    {
        // Parsed with false, while ParseBaseMaterialTask passes true for bundled materials.
        FaceImg faceImg = ParseFaceImgTask.getInstance().parseFaceImg(json, false);
        downThumb(faceImg, position);
    }

    // 下载缩略图
    private void downThumb(final FaceImg faceImg, final int position)
    {
        // An empty thumbnail path skips both the download and faceImgFinish, so that entry's flag
        // stays false.
        final String path = faceImg.getThumbFilePath();
        if (!TextUtils.isEmpty(path))
        {

            final String newPath = path.trim();
            String[] paths = newPath.split("/");
            String name = paths[paths.length - 1];
            // 将文件后缀名 --》 换成特定的后缀名
            String replaceName = faceImg.getMaterialId() + "_" + name.replace(".jpg", ".img").replace(".mp4", ".video").replace(".png", ".img");
            PLog.d("GetFaceImgTask", "downThumb: replaceName = " + replaceName);
            final String saveFilePath = ChangeFaceConfig.CHANGE_FACE_DIR + File.separator + replaceName;

            Log.d("GetFaceImgTask", "downThumb: saveFilePath = " + saveFilePath);
            File saveThumb = new File(saveFilePath);
            // A file already on disk is reused without a request, finishing the entry immediately
            // on the calling thread.
            if (saveThumb.exists())
            {
                faceImg.setThumbFilePath(saveFilePath);
                faceImgFinish(faceImg, position);
            }
            else
            {
                HttpHelper.getSync(null, newPath, new HttpHelper.OkhttpCallBack()
                {
                    @Override
                    public void onFailure(Request request, Exception e)
                    {
                        // Only logged, as is an unsuccessful response: the entry never reaches
                        // faceImgFinish, so its flag stays false.
                        PLog.e("GetFaceImgTask", "onFailure: e = " + e);
                    }

                    @Override
                    public void onResponse(Response response)
                    {
                        if (!response.isSuccessful())
                        {
                            PLog.d("GetFaceImgTask", "onResponse: 响应失败");
                        }
                        else
                        {
                            ResponseBody body = response.body();
                            if (body != null)
                            {
                                InputStream inputStream = body.byteStream();
                                // The write result is not checked; the path is set and the entry
                                // finished either way.
                                FileUtil.write2SDFromInput(saveFilePath, inputStream);
                                faceImg.setThumbFilePath(saveFilePath);
                                faceImgFinish(faceImg, position);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Records the list index on the entry before adding it, because faceImgList follows completion
     * order. An exception here is logged, and the flag update may then not happen.
     */
    private void faceImgFinish(FaceImg faceImg, int position)
    {
        try
        {
            if (faceImgList == null)
            {
                faceImgList = new Vector<>();
            }
            faceImg.setPosition(position);
            faceImgList.add(faceImg);
            checkDataFinish(position);
        }
        catch (Exception e)
        {
            Log.e("GetFaceImgTask", "faceImgFinish: e = " + e);
        }
    }

    /**
     * An out-of-range index marks nothing but still runs the all-true check. For example, flags
     * [true, false, true] become all true when index 1 arrives, so complete receives faceImgList.
     */
    private void checkDataFinish(int downIndex)
    {
        if (downIndex >= 0 && downIndex < downResourceFinishList.size())
        {
            downResourceFinishList.set(downIndex, true);
        }
        boolean isFinish = true;
        for (boolean tf : downResourceFinishList)
        {
            if (!tf)
            {
                isFinish = false;
                break;
            }
        }
        if (isFinish)
        {
            complete(faceImgList);
        }
    }

    // 完成拉取资源
    private void complete(List<FaceImg> faceImgList)
    {
        // 删除没用的资源
        deleteNoUseResource(faceImgList);
        // 过滤基础资源
        List<FaceImg> faceImgResultList = filterBaseResource(faceImgList);
        // 保存到 DB
        for (int i = 0; i < faceImgResultList.size(); i++)
        {
            // Deletion runs first, so filterBaseResource reads the pruned table. Because of the
            // filtering, insertOrUpdate is never called for a material id the database holds as a
            // base entry.
            FaceImg faceImg = faceImgResultList.get(i);
            FaceImgDBHelper.getInstance().insertOrUpdate(faceImg);
        }

        // 通知数据更新
        FaceMPManager.getInstance().updateFaceImgData();
    }

    /**
     * 删除没用的资源 1. 将 DB 表格中的数据都取出来 2. 通过 MaterialId 进行判断 是否在请求的素材列表中 3. 删除 DB 数据
     *
     * @param faceImgList 从网络中请求的资源
     */
    private void deleteNoUseResource(List<FaceImg> faceImgList)
    {
        // Base rows are never removed. For example, database ids 1 (base), 2 and 3 with fetched
        // ids 3 and 4 delete only 2. Rows are collected during the scan and deleted afterwards.
        List<FaceImg> faceImgDbList = FaceImgDBHelper.getInstance().findAll();
        List<FaceImg> deleteList = new ArrayList<>();
        for (FaceImg faceDbImg : faceImgDbList)
        {
            if (faceDbImg.isBase())
            {
                continue;
            }
            boolean isDelete = true;
            for (FaceImg faceImg : faceImgList)
            {
                if (faceImg.getMaterialId() == faceDbImg.getMaterialId())
                {
                    isDelete = false;
                    break;
                }
            }
            if (isDelete)
            {
                deleteList.add(faceDbImg);
            }
        }

        for (FaceImg faceImg : deleteList)
        {
            FaceImgDBHelper.getInstance().deleteByMaterialId(faceImg.getMaterialId());
        }
    }


    // 过滤基础资源
    private List<FaceImg> filterBaseResource(List<FaceImg> faceImgList)
    {
        // For example, fetched ids 1 and 4, with id 1 stored as base, return only 4. Fetched ids
        // missing from the table pass through as new entries.
        List<FaceImg> faceImgDbList = FaceImgDBHelper.getInstance().findAll();
        List<FaceImg> resultList = new ArrayList<>();
        for (FaceImg faceImg : faceImgList)
        {
            boolean isBase = false;
            for (FaceImg faceDbImg : faceImgDbList)
            {
                if (faceDbImg.getMaterialId() == faceImg.getMaterialId() && faceDbImg.isBase())
                {
                    PLog.d("GetFaceImgTask", "filterBaseResource: faceDbImg.getMaterialId() = " + faceDbImg.getMaterialId());
                    isBase = true;
                    break;
                }
            }
            if (!isBase)
            {
                resultList.add(faceImg);
            }
        }
        return resultList;
    }
}

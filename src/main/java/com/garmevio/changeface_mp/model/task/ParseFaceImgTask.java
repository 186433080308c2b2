/*
 * Builds a FaceImg from one JSON object of the material list, copying only listing data: id, name,
 * thumbnail, stat id, download URL, timestamp and expiry flag. No files are read; the bundle
 * contents are filled in later when the package is extracted.
 */
package com.garmevio.changeface_mp.model.task;

import com.garmevio.changeface_mp.frame.util.JSONUtil;
import com.garmevio.changeface_mp.model.bean.FaceImg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 FaceImg 任务
 */
public class ParseFaceImgTask {
    private static ParseFaceImgTask instance;

    /**
     * Creates the single shared instance lazily, locking on the class for the first call.
     */
    public static ParseFaceImgTask getInstance() {
        if (instance == null) {
            synchronized (ParseFaceImgTask.class) {
                if (instance == null) {
                    instance = new ParseFaceImgTask();
                }
            }
        }

        return instance;
    }

    private ParseFaceImgTask() {

    }

    /**
     * 解析 FaceImg 数据
     *
     * @param faceImgObj 单个 FaceImg json 数据
     */
    public FaceImg parseFaceImg(JSONObject faceImgObj, boolean isBase) throws JSONException {
        FaceImg faceImg = new FaceImg();

        // 素材id
        faceImg.setMaterialId(Integer.valueOf(JSONUtil.getString(faceImgObj, "id")));
        // 这里只做最基础的解析，id，名字，缩略图，素材包路径，stat_id，版本号
        faceImg.setName(JSONUtil.getString(faceImgObj, "name"));
        // 设置缩略图路径
        faceImg.setThumbFilePath(JSONUtil.getString(faceImgObj, "thumb"));
        // 统计id
        faceImg.setStatId(JSONUtil.getString(faceImgObj, "stat_id"));
        // 素材包下载路径
        faceImg.setDownPath(JSONUtil.getString(faceImgObj, "download_url"));
        // 版本号
        faceImg.setTimeStamp(JSONUtil.getString(faceImgObj, "timestamp"));
        // 是否过期
        faceImg.setDeadLine(JSONUtil.getBoolean(faceImgObj, "is_deadline"));

        // 是否是 base 数据
        faceImg.setBase(isBase);

        return faceImg;
    }
}

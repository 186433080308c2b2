/*
 * Entry point of the face change module. initData must run first: it stores the app code and debug
 * flag, sets up configuration and the database, parses the bundled base materials if this app code
 * has not done so, and starts fetching the material list. The remaining methods forward to the
 * native beauty, swap and detection code, start material downloads, and push FaceImg lists to a
 * single registered listener.
 */
package com.garmevio.changeface_mp.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.faceswapapp.FaceDetect;
import com.elnenor.faceswapapp.FaceSwapProcess;
import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.database.DbOpenHelper;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.config.ChangeFaceConfig;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;
import com.garmevio.changeface_mp.model.task.DownMaterialTask;
import com.garmevio.changeface_mp.model.task.GetFaceImgTask;
import com.garmevio.changeface_mp.model.task.ParseBaseMaterialTask;

/**
 * 换脸模块，管理器类
 */
public class FaceMPManager {
    private static FaceMPManager instance;

    public static final int BEAUTY_CAMERA_CODE = 1; //美颜相机
    public static final int ART_CAMERA_CODE = 2; //画中画
    public static final int MAN_CAMERA_CODE = 3; //男性美型

    /**
     * Set by initData; it keys the base-parse flag and is passed along with the material list
     * request.
     */
    public int chooseAppCode;

    /**
     * Creates the single shared instance lazily, locking on the class for the first call.
     */
    public static FaceMPManager getInstance() {
        if (instance == null) {
            synchronized (FaceMPManager.class) {
                if (instance == null) {
                    instance = new FaceMPManager();
                }
            }
        }

        return instance;
    }

    private FaceMPManager() {

    }

    /**
     * 初始化参数
     *
     * @param context              上下文
     * @param appRootDir           应用根路径文件夹名，比如美颜 pococamera，智美 IntelligentBeautify
     * @param appName              应用名字，比如，美颜相机  poco-beauty 智美
     * @param appVersion           应用版本名称
     * @param appCode              应用code
     * @param isDebug              是否调试模式
     * @param baseResourceAssetsName 本地资源名字，assets 下的资源名字
     */
    public void initData(Context context, String appRootDir, String appName, String appVersion,
                         int appCode, boolean isDebug, String baseResourceAssetsName) {
        chooseAppCode = appCode;
        PLog.isDebug = isDebug;
        // 初始化 app，比如文件管理器
        BaseAppConfig.getInstance().init(context, appRootDir, appName);
        BaseAppConfig.getInstance().setDebugMode(isDebug);

        // 初始化数据库表
        DbOpenHelper.init(context);
        // The database helpers are initialised before initBaseResource, which deletes and reparses
        // base rows through them.
        FaceImgDBHelper.getInstance().init();

        // 初始化 基本资源
        initBaseResource(context, baseResourceAssetsName);

        // 获取素材
        GetFaceImgTask.getInstance().getFaceImgData(context, chooseAppCode, appVersion);

        PLog.d("ChangeFaceManager", "initData: 模型初始化");
    }

    /**
     * Changes only the configuration flag, which decides whether downloaded archives are deleted;
     * PLog.isDebug keeps the value set in initData.
     */
    public void switchDebug(boolean isDebug) {
        BaseAppConfig.getInstance().setDebugMode(isDebug);
    }

    // 初始化 基本资源
    private void initBaseResource(Context context, String baseResourceAssetsName) {
        // base 数据还没有初始化过
        if (!ChangeFaceConfig.getInstance().getBaseIsParse(chooseAppCode)) {
            // 删除 数据库中存储的 base 数据
            FaceImgDBHelper.getInstance().deleteBaseData();

            // 初始化 base 数据
            ParseBaseMaterialTask.getInstance().startParseBaseMaterial(baseResourceAssetsName, context);
        }
    }

    /**
     * C++ 端美颜
     *
     * @param srcBitmap  原始图片
     * @param sLandmark  人脸坐标
     * @param color      粉底色值
     * @param foundLevel 粉底程度
     * @param blurLevel  磨皮程度
     * @return bitmap，原图为空或已回收时返回 null
     */
    public Bitmap beauty(Bitmap srcBitmap, float[] sLandmark, int color, int foundLevel, int blurLevel) {
        // Returns null without calling native code when the source bitmap is missing or already
        // recycled.
        return (srcBitmap == null || srcBitmap.isRecycled()) ? null : FaceSwapProcess.beauty(srcBitmap, sLandmark, color, foundLevel, blurLevel);
    }

    /**
     * C++ 端换脸
     *
     * @param srcBitmap     原始图片
     * @param destBitmap    要替换的图片
     * @param posInfo       P点信息
     * @param posInfoSource 真人脸坐标
     */
    public Bitmap swap(Bitmap srcBitmap, float[] posInfo, Bitmap destBitmap, float[] posInfoSource) {
        return FaceSwapProcess.swap(srcBitmap, posInfo, destBitmap, posInfoSource);
    }

    /**
     * 人脸识别
     */
    public float[] detectFaceInfoSingle(Context context, Bitmap destBmp) {
        float[] result = null;
        // Any exception from detection is logged and swallowed, so callers receive null rather
        // than an exception.
        try {
            result = FaceDetect.detectFaceInfoSingle(context, destBmp);
            PLog.d("ChangeFaceManager", "detectFaceInfoSingle: result = " + result);
        } catch (Exception e) {
            PLog.e("ChangeFaceManager", "detectFaceInfoSingle: e = " + e);
        }

        return result;
    }

    /**
     * 画出所有点
     */
    public Bitmap drawFacePoints(Bitmap dest, float[] facePoint) {
        return FaceDetect.drawFacePoints(dest, facePoint);
    }

    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    private OnGetDataListener onGetDataListener;

    public FaceImg getBaseFaceImg() {
        return FaceImgDBHelper.getInstance().findBaseFaceImg();
    }

    /**
     * 更新FaceImg 数据
     */
    public void updateFaceImgData() {
        if (onGetDataListener != null) {
            // Delivers the database rows in stored order, unlike setOnGetDataListener, which puts
            // base items first.
            onGetDataListener.onGetData(FaceImgDBHelper.getInstance().findAll());
        }
    }

    public void setOnGetDataListener(OnGetDataListener onGetDataListener) {
        this.onGetDataListener = onGetDataListener;
        if (onGetDataListener != null) {
            // A new listener is called at once with the current list, base items first.
            onGetDataListener.onGetData(FindFaceImgTask.getInstance().findAllFaceImg());
        }
    }

    public void clearOnGetDataListener() {
        this.onGetDataListener = null;
    }

    /**
     * 下载当前素材包
     */
    public void downMaterial(FaceImg faceImg, OnDownMaterialListener onDownMaterialListener) {
        // Progress and the result are reported through the given listener by DownMaterialTask.
        DownMaterialTask.getInstance().downMaterial(faceImg, onDownMaterialListener);
    }

    public void transToDBTemp(String originPicPath, float[] faceData) {

    }
}

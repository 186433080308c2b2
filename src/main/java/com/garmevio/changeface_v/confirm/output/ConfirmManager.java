/*
 * Gives the whole process one entry point to the confirmation screen. Callers register a listener
 * with init and open the screen with doConfirm. The screen reports back through rePhoto, reAlbum
 * and checkSuccess, which forward to that listener. Each callback does nothing when no listener is
 * set, and a later init replaces the earlier listener.
 */
package com.garmevio.changeface_v.confirm.output;

import android.app.Activity;

import com.garmevio.changeface_v.confirm.activity.ConfirmActivity;

/**
 * Description : 未换脸提示页面管理者
 */

public class ConfirmManager {

    /**
     * 照片的资源类型-相机页面
     */
    public static final String PHOTO_TYPE = "PHOTO_TYPE";

    /**
     * 照片的资源类型-相册
     */
    public static final String ALBUM_TYPE = "ALBUM_TYPE";

    /**
     * Created lazily on the first getInstance call and then returned on every later call.
     */
    private static ConfirmManager instance;
    private OnPicConfirmListener picConfirmListener;

    public static ConfirmManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ConfirmManager.class) {
                if (instance == null) {
                    instance = new ConfirmManager();
                }
            }
        }
        return instance;
    }

    private ConfirmManager() {
    }

    public void init(OnPicConfirmListener listener) {
        // Only one listener is held; passing null turns every callback into a no-op.
        picConfirmListener = listener;
    }

    /**
     * @param activity          activity
     * @param filePath          待换脸文件路径
     * @param picResourcesType  照片的资源类型
     * @param reBackIsDirect    重新选择图片后是否回退换脸页面
     */
    public void doConfirm(Activity activity, String filePath, String picResourcesType, boolean reBackIsDirect) {
        // Opening is delegated entirely to ConfirmActivity; this class keeps no record of the
        // request.
        ConfirmActivity.openActivity(activity, filePath, picResourcesType, reBackIsDirect);
    }

    /**
     * 关闭ConfirmActivity
     */
    public boolean closeConfirmActivity() {
        // Returns whatever ConfirmActivity reports for closing its own class.
        return ConfirmActivity.closeActivity(ConfirmActivity.class);
    }

    /**
     * 重新选择图片的回调
     *
     * @param activity 未换脸提示页面activity
     */
    public void rePhoto(Activity activity) {
        if (picConfirmListener != null) {
            picConfirmListener.reChoosePhoto(activity);
        }
    }

    /**
     * 重新选择图片的回调
     *
     * @param activity 未换脸提示页面activity
     */
    public void reAlbum(Activity activity) {
        if (picConfirmListener != null) {
            picConfirmListener.reChooseAlbum(activity);
        }
    }

    /**
     * 人脸检测成功的回调
     *
     * @param activity        未换脸提示页面activity
     * @param filePath        待换脸文件路径
     * @param changeFilePath  换脸后文件路径
     * @param picResourceType 文件资源类型
     * @param faceRect        人脸框
     * @param isCloseConfirm  是否提前关闭未换脸提示页面
     */
    public void checkSuccess(Activity activity, String filePath, String changeFilePath, String picResourceType, float[] faceRect, boolean isCloseConfirm) {
        if (picConfirmListener != null) {
            // All six arguments are passed on as given; this method neither copies nor checks
            // faceRect.
            picConfirmListener.checkSuccess(activity, filePath, changeFilePath, picResourceType, faceRect, isCloseConfirm);
        }
    }
}

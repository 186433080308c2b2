package com.garmevio.changeface_v.confirm.output;

import android.app.Activity;

/**
 * Description : 未换脸提示页面回调接口
 */

public interface OnPicConfirmListener {

    /**
     * 重新选择图片的回调
     *
     * @param confirmActivity 未换脸提示页面activity
     */
    void reChoosePhoto(Activity confirmActivity);

    /**
     * 重新选择图片的回调
     *
     * @param confirmActivity 未换脸提示页面activity
     */
    void reChooseAlbum(Activity confirmActivity);

    /**
     * 人脸检测成功的回调
     *
     * @param confirmActivity 未换脸提示页面activity
     * @param filePath        待换脸文件路径
     * @param changeFilePath  换脸后文件路径
     * @param picResourceType 文件资源类型
     * @param faceRect        人脸框
     * @param isCloseConfirm  是否提前关闭未换脸提示页面
     */
    void checkSuccess(Activity confirmActivity, String filePath, String changeFilePath, String picResourceType, float[] faceRect, boolean isCloseConfirm);
}

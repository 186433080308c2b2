/*
 * Keeps one pending finish flag for each of the library's five pages: the change, confirm, album,
 * photo and introduce pages. closeAllActivity asks each page manager to close its page and sets
 * that page's flag when the close call returns false. Each isNeedFinish getter returns its flag
 * and clears it, so a set flag is seen by one read only. resetActivityState clears every flag and
 * is run by FaceManager.openChangeFace before the introduce page opens, so flags from an earlier
 * session never carry into a new one.
 */
package com.garmevio.changeface_v;

import com.garmevio.changeface_v.album.output.AlbumManager;
import com.garmevio.changeface_v.change.output.ChangeManager;
import com.garmevio.changeface_v.confirm.output.ConfirmManager;
import com.garmevio.changeface_v.introduce.manager.IntroduceManager;
import com.garmevio.changeface_v.photo.manager.PhotoManager;

public class FaceActivityManager {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to a half-built object.
     */
    private static volatile FaceActivityManager instance;

    private FaceActivityManager() {

    }

    public static FaceActivityManager getInstance() {
        if (instance == null) {
            synchronized (FaceActivityManager.class) {
                if (instance == null) {
                    instance = new FaceActivityManager();
                }
            }
        }
        return instance;
    }

    //使用单例标记 (在启动页面重置)
    private boolean isNeedFinishChange,//是否需要完成 换脸页
            isNeedFinishConfirm,//是否要完成 确认页
            isNeedFinishAlbum,//是否要完成 相册页
            isNeedFinishPhoto,//是否要完成 拍照页
            isNeedFinishIntroduce;//是否要完成 介绍页

    /**
     * Chained assignment sets all five flags to false in one statement.
     */
    void resetActivityState() {
        isNeedFinishChange =
                isNeedFinishConfirm =
                        isNeedFinishAlbum =
                                isNeedFinishPhoto =
                                        isNeedFinishIntroduce = false;
    }

    /****** end 使用单例标记 ******/


    //使用单例获取标记信息 (使用一次之后 重置)

    /**
     * 是否完成 换脸Activity 使用一次之后就置为false (否则变成单例)
     */
    public boolean isNeedFinishChange() {
        // Read, then clear: if closeAllActivity set the flag, the first call returns true and
        // every later call returns false until closeAllActivity sets it again. The four getters
        // below follow the same pattern.
        boolean isNeed = isNeedFinishChange;
        isNeedFinishChange = false;
        return isNeed;
    }

    /**
     * 是否完成 确认Activity 使用一次之后就置为false (否则变成单例)
     */
    public boolean isNeedFinishConfirm() {
        boolean isNeed = isNeedFinishConfirm;
        isNeedFinishConfirm = false;
        return isNeed;
    }

    /**
     * 是否完成 相册Activity 使用一次之后就置为false (否则变成单例)
     */
    public boolean isNeedFinishAlbum() {
        boolean isNeed = isNeedFinishAlbum;
        isNeedFinishAlbum = false;
        return isNeed;
    }

    /**
     * 是否完成 相机Activity 使用一次之后就置为false (否则变成单例)
     */
    public boolean isNeedFinishPhoto() {
        boolean isNeed = isNeedFinishPhoto;
        isNeedFinishPhoto = false;
        return isNeed;
    }

    /**
     * 是否完成 介绍Activity 使用一次之后就置为false (否则变成单例)
     */
    public boolean isNeedFinishIntroduce() {
        boolean isNeed = isNeedFinishIntroduce;
        isNeedFinishIntroduce = false;
        return isNeed;
    }
    /****** end 使用单例获取标记信息 ******/

    //关闭换脸库内所有的Activity
    void closeAllActivity() {
        // The negation stores true only when the manager's close call returns false, so a page
        // left open can finish itself later by reading its flag.
        isNeedFinishChange = !ChangeManager.getInstance().closeChangeActivity();
        isNeedFinishConfirm = !ConfirmManager.getInstance().closeConfirmActivity();
        isNeedFinishAlbum = !AlbumManager.getInstance().closeAlbum();
        isNeedFinishPhoto = !PhotoManager.getInstance().closePhotoActivity();
        isNeedFinishIntroduce = !IntroduceManager.getInstance().closeIntroduce();
    }
}

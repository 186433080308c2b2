/*
 * Links the library's pages into one flow. init picks the user source code and asset folder for
 * the app name, sets up the data layer, and registers one listener with each page manager.
 * openChangeFace resets the finish flags and opens the introduce page. From there the listeners
 * move the user through the pages: introduce to photo, photo to confirm or album, album to
 * confirm, and confirm to the change page or back to photo or album. The change listener then
 * closes every page. Photo and album opens first pass through the host's hooks in
 * FaceFunctionIntercept.
 */
package com.garmevio.changeface_v;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;

import com.garmevio.changeface_mp.frame.listener.Interpolator;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.presenter.FaceMPManager;
import com.garmevio.changeface_v.album.output.AlbumManager;
import com.garmevio.changeface_v.change.output.ChangeManager;
import com.garmevio.changeface_v.change.output.OnChangeListener;
import com.garmevio.changeface_v.confirm.output.ConfirmManager;
import com.garmevio.changeface_v.confirm.output.OnPicConfirmListener;
import com.garmevio.changeface_v.introduce.activity.IntroduceActivity;
import com.garmevio.changeface_v.introduce.manager.IntroduceManager;
import com.garmevio.changeface_v.introduce.manager.OnIntroduceListener;
import com.garmevio.changeface_v.photo.manager.OnPhotoListener;
import com.garmevio.changeface_v.photo.manager.PhotoManager;
import com.garmevio.changeface_v.view.blurkit.BlurKit;

public class FaceManager {
    private static FaceManager instance;

    /**
     * When the introduce page finishes, control moves on to the photo page, which a registered
     * photo hook can still block.
     */
    private OnIntroduceListener introduceListener = activity -> openPhotoPage(activity);
    private AlbumManager.AlbumListener albumListener = new AlbumManager.AlbumListener() {
        @Override
        public void onChoose(Activity activity, int type, String path) {
            PLog.d("FaceManager", "onChoose: path = " + path);
            // An album pick and a photo capture both go to the confirm page with true for
            // reBackIsDirect; only the type label differs.
            openFaceConfirm(activity, path, "ALBUM_TYPE", true);
        }
    };
    private OnPhotoListener photoGetListener = new OnPhotoListener() {
        @Override
        public void picGet(Activity activity, String filePath) {
            openFaceConfirm(activity, filePath, "PHOTO_TYPE", true);
        }

        @Override
        public void openAlbum(Activity activity) {
            openAlbumPage(activity);
        }
    };
    private OnPicConfirmListener picConfirmListener = new OnPicConfirmListener() {
        @Override
        public void checkSuccess(Activity activity, String filePath, String changeFilePath, String type, float[] faceData, boolean isBackDirect) {
            // Forwards the photo path, the changed image path, the type label, the face data and
            // the back flag unchanged to the change page.
            openChangePage(activity, filePath, changeFilePath, type, faceData, isBackDirect);
        }

        @Override
        public void reChoosePhoto(Activity activity) {
            openPhotoPage(activity);
        }

        @Override
        public void reChooseAlbum(Activity activity) {
            openAlbumPage(activity);
        }
    };
    /**
     * When the change page signals it is done, every page of the library is closed.
     */
    private OnChangeListener changeListener = () -> closeAllActivity();

    public static FaceManager getInstance() {
        if (instance == null) {
            synchronized (FaceManager.class) {
                if (instance == null) {
                    instance = new FaceManager();
                }
            }
        }
        return instance;
    }


    private FaceManager() {
    }

    @MainThread
    public void init(Context context, String appRootDir, String appName, String appVersion, String saveSdDirName, boolean isDebug) {
        FaceConfig.getInstance().init(appName, saveSdDirName);
        BlurKit.init(context.getApplicationContext());
        final int userFrom;
        String assetDirName;
        // Maps the app name to a user source code and an asset folder: APP_BEAUTY_CAMERA gives 1
        // and face_material_beauty, APP_ART_CAMERA gives 2, and APP_MAN_CAMERA gives 3. Any other
        // name throws after FaceConfig and BlurKit are already set up, but before the data layer
        // or any page manager is set up.
        switch (appName) {
            case FaceConfig.APP_ART_CAMERA:
                userFrom = 2;
                assetDirName = "face_material_art";
                break;
            case FaceConfig.APP_BEAUTY_CAMERA:
                userFrom = 1;
                assetDirName = "face_material_beauty";
                break;
            case FaceConfig.APP_MAN_CAMERA:
                userFrom = 3;
                assetDirName = "face_material_man";
                break;
            default:
                throw new IllegalArgumentException("appName 不合法 @Link FaceManager.APP_ART_CAMERA");
        }
        // The data layer is set up before the page managers are given their listeners.
        FaceMPManager.getInstance().initData(context, appRootDir, appName, appVersion, userFrom, isDebug, assetDirName);
        IntroduceManager.getInstance().init(introduceListener);
        AlbumManager.getInstance().init(context, albumListener);
        PhotoManager.getInstance().init(photoGetListener);
        ConfirmManager.getInstance().init(picConfirmListener);
        ChangeManager.getInstance().init(changeListener);
    }

    /**
     * 切换debug模式
     */
    public void switchDebug(boolean isDebug) {
        FaceMPManager.getInstance().switchDebug(isDebug);
    }


    /**
     * 打开换脸功能
     */
    public void openChangeFace(Activity activity, boolean isHideJump) {
        // Clears finish flags left by an earlier session, so no page of this new session closes
        // itself at once on a stale flag.
        FaceActivityManager.getInstance().resetActivityState();
        IntroduceActivity.openActivity(activity, isHideJump);
    }

    public void openFaceConfirm(Activity activity, String filePath, String fromType, boolean reBackIsDirect) {
        ConfirmManager.getInstance().doConfirm(activity, filePath, fromType, reBackIsDirect);
    }

    final void openPhotoPage(Activity activity) {
        Interpolator interpolator = FaceFunctionIntercept.getInstance().getPhotoInterpolator();
        // A null hook or one returning false lets the page open. A hook returning true stops the
        // call here, and the host decides what to do next.
        if (interpolator != null && interpolator.interpolator()) {//拦截
            return;
        }
        PhotoManager.getInstance().openPhoto(activity);
    }

    private void openAlbumPage(Activity activity) {
        Interpolator interpolator = FaceFunctionIntercept.getInstance().getAlbumInterpolator();
        if (interpolator != null && interpolator.interpolator()) {//拦截
            return;
        }
        AlbumManager.getInstance().open(activity);
    }

    private void openChangePage(Activity activity, String filePath, String changeFilePath, String type, float[] faceData, boolean reBackIsDirect) {
        // The change manager takes type before changeFilePath, the reverse of this method's
        // parameter order, so the arguments are swapped here on purpose.
        ChangeManager.getInstance().openChangeFace(activity, filePath, type, changeFilePath, faceData, reBackIsDirect);
    }

    /**
     * 关闭换脸库内所有的Activity
     */
    final void closeAllActivity() {
        // Package-private, so only the change listener above and other classes in this package can
        // close all pages.
        FaceActivityManager.getInstance().closeAllActivity();
    }
}

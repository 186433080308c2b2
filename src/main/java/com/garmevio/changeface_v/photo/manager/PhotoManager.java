/*
 * Singleton entry point to the photo feature. It opens and closes PhotoActivity, forwards album
 * and picture events to the listener registered by init(), and shows the tip dialog.
 */
package com.garmevio.changeface_v.photo.manager;

import android.app.Activity;
import android.app.Dialog;

import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.photo.activity.PhotoActivity;
import com.garmevio.changeface_v.photo.config.PhotoConfig;
import com.garmevio.changeface_v.photo.dialog.TipDialog;

public class PhotoManager {

    public static PhotoManager getInstance() {
        if (instance == null) {
            synchronized (PhotoManager.class) {
                if (instance == null) {
                    instance = new PhotoManager();
                }
            }
        }
        return instance;
    }

    public void init(OnPhotoListener picGetListener) {
        this.photoListener = picGetListener;
    }

    public void openPhoto(Activity activity) {
        PhotoActivity.openActivity(activity);
    }

    /**
     * Calls made with no listener registered, before init() or after clearPhotoListener(), are
     * silently ignored; openAlbum works the same way.
     */
    public void setPicSuccess(Activity activity,String filePath) {
        if(photoListener != null) {
            photoListener.picGet(activity,filePath);
        }
    }

    public void openAlbum(Activity activity) {
        if(photoListener != null) {
            photoListener.openAlbum(activity);
        }
    }

    public boolean closePhotoActivity() {
        return PhotoActivity.closeActivity(PhotoActivity.class);
    }

    /**
     * With isCheckFirst, the per-app flag is cleared before the dialog shows, so it appears once
     * per app name and later calls return null. Without it, the dialog always shows and the flag
     * is untouched.
     */
    public Dialog showTipDialog(Activity activity, boolean isCheckFirst) {
        if(isCheckFirst) {
            boolean isFirst= PhotoConfig.getInstance().getTipIsFirst(FaceConfig.getInstance().appName);
            if(!isFirst) {
                return null;
            } else {
                PhotoConfig.getInstance().setTipIsFirst(FaceConfig.getInstance().appName,false);
            }
        }
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.show();
        return tipDialog;
    }

    private PhotoManager() {
    }

    /**
     * Drops the listener reference, so later results are no longer forwarded.
     */
    public void clearPhotoListener(){
        this.photoListener = null;
    }

    private static PhotoManager instance;
    private OnPhotoListener photoListener;
}

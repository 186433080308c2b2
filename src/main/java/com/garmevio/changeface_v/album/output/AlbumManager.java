/*
 * Singleton entry point for the album. It stores the application context and a host callback given
 * to init, opens or closes the album screen, and forwards photo, video and cancel events to that
 * callback. init must run before any search, since DataManager reads its context from here.
 */
package com.garmevio.changeface_v.album.output;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garmevio.changeface_v.album.activity.AlbumActivity;
import com.garmevio.changeface_v.album.manager.DataManager;
import com.garmevio.changeface_v.album.manager.SearchFirstListener;

/**
 * 相册入口
 */
public class AlbumManager {

    private static volatile AlbumManager instance;

    public static AlbumManager getInstance(){
        if(instance == null){
            synchronized (AlbumManager.class){
                if(instance == null){
                    instance = new AlbumManager();
                }
            }
        }
        return instance;
    }
    private Context applicationContext;
    private AlbumListener albumListener;
    private AlbumManager(){

    }

    /**
     * Keeps only the application context, so the passed Activity is not held; a later call
     * replaces both values.
     */
    public void init(Context context, AlbumListener listener){
        instance.applicationContext = context.getApplicationContext();
        this.albumListener = listener;
    }

    /**
     * Null or empty video paths are dropped, while onPhotoChose forwards whatever data it gets.
     */
    public void onVideoChose(Activity activity, String data){
        if(albumListener != null && !TextUtils.isEmpty(data)){
            albumListener.onChoose(activity, AlbumListener.VIDEO_TYPE, data);
        }
    }

    public void onPhotoChose(Activity activity, String data){
        if(albumListener != null){
            albumListener.onChoose(activity, AlbumListener.PHOTO_TYPE, data);
        }
    }

    public void onCancel(){
        if(albumListener != null){
            albumListener.onCancel();
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void open(Activity activity){

        AlbumActivity.createAlbumActivity(activity,true);

    }

    public boolean closeAlbum(){
        return AlbumActivity.closeActivity(AlbumActivity.class);
    }

    /**
     * 搜索第一张
     * @param searchFirstListener 监听
     */
    public void searchFirst(SearchFirstListener searchFirstListener){
        DataManager.getInstance().searchFirst(searchFirstListener);
    }


    /**
     * Hooks default to doing nothing, so hosts override only what they need; type is PHOTO_TYPE or
     * VIDEO_TYPE.
     */
    public abstract static class AlbumListener{

        public static final int PHOTO_TYPE = 1;
        public static final int VIDEO_TYPE = 2;

        public void onChoose(Activity activity, int type, String data){};
        public void onCancel(){};

    }

}

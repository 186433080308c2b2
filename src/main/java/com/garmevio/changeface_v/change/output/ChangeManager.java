/*
 * Keeps one process-wide ChangeManager that opens ChangeFaceActivity and passes two kinds of event
 * on to the host. A close-all request goes to the listener set by init, and a saved file path goes
 * to the listener set by registerSaveListener. Each set call replaces the stored listener, and an
 * event that meets a null listener is dropped. Both listeners must be set before the face-change
 * flow runs, or its close and save events are lost.
 */
package com.garmevio.changeface_v.change.output;

import android.app.Activity;

import com.garmevio.changeface_v.change.activity.ChangeFaceActivity;

public class ChangeManager{
    public static final String PHOTO_TYPE = "PHOTO_TYPE";
    public static final String ALBUM_TYPE = "ALBUM_TYPE";



    private static ChangeManager instance;

    private OnChangeListener changeListener;
    private OnSaveListener onSaveListener;

    /**
     * change流程开启后,保存文件
     *
     * @param filePath change文件路径
     */
    public void saveFile(String filePath) {
        if (onSaveListener != null) {
            onSaveListener.onSave(filePath);
        }
    }

    /**
     * Creates the instance lazily on the first call. The second null check inside the lock stops
     * two threads that both passed the first check from each creating one.
     */
    public static ChangeManager getInstance() {
        if (instance == null) {
            synchronized (ChangeManager.class) {
                if (instance == null) {
                    instance = new ChangeManager();
                }
            }
        }
        return instance;
    }

    private ChangeManager() {

    }

    public void init(OnChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public void openChangeFace(Activity activity,String sourceFilePath,String changeFilePath,String type,float[] regionFloats,boolean reChangeIsDirect){
        switch (type){
            case PHOTO_TYPE:
                type = PHOTO_TYPE;
                break;
            case ALBUM_TYPE:
                type = ALBUM_TYPE;
                break;
            default:
                break;
        }
        ChangeFaceActivity.openActivity(activity,sourceFilePath,changeFilePath,type,regionFloats,reChangeIsDirect);
    }

    /**
     * 结束所有Activity
     */
    public void closeAllActivity(){
        if (changeListener != null){
            changeListener.closeAllActivityListener();
        }
    }

    public boolean closeChangeActivity(){
        return ChangeFaceActivity.closeActivity(ChangeFaceActivity.class);
    }

    public void registerSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }
}

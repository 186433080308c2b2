/*
 * Runs a photo delete on a background AsyncTask and reports the result to subclasses.
 * initUserIdAndToken copies credentials and the album from subclass getters into fields, and must
 * run before deletePhoto because doInBackground reads them. The task shows a progress dialog,
 * deletes off the main thread, then either shows an error toast or calls deletePhotoSuccess.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import cn.garmevio.cloudalbumlibs.api.DeletePhotoInfo;
import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.cloudalbumlibs.utils.AlbumUtils;
import cn.garmevio.cloudalbumlibs.utils.T;

public abstract class AbsAlbumBigImgTask extends FrameLayout {

    protected Context mContext;
    private DeletePhotoTask deleteTask;
    /**
     * Only one position is held; a second deletePhoto overwrites it and deleteTask.
     */
    private int deletePosition;
    private String userId;
    private String accessToken;
    private IAlbum album;

    public AbsAlbumBigImgTask(Context context) {
        super(context);
        this.mContext = context;

        init();
    }

    protected void init() {
    }

    protected final void back() {
        if (deleteTask != null && !deleteTask.isCancelled()) {
            // With cancel(true), AsyncTask skips onPostExecute, so no callback runs after onBack.
            deleteTask.cancel(true);
        }

        onBack();
    }

    protected abstract void onBack();

    protected abstract void deletePhotoSuccess(int i);

    protected abstract String getAccessToken();

    protected abstract String getUserId();

    protected abstract void hideProgressDialog();

    protected abstract void showProgressDialog();

    protected abstract IAlbum getIAlbum();

    protected void deletePhoto(int deletePosition, String folderId, String photoId) {
        this.deletePosition = deletePosition;
        deleteTask = new DeletePhotoTask();
        deleteTask.execute(folderId, photoId);
    }

    protected void initUserIdAndToken() {
        userId = getUserId();
        accessToken = getAccessToken();
        album = getIAlbum();
    }

    private class DeletePhotoTask extends AsyncTask<String, Void, DeletePhotoInfo> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected DeletePhotoInfo doInBackground(String... params) {
            String folderId = params[0];
            String photoId = params[1];
            return AlbumUtils.DeletePhoto(userId, accessToken, folderId, photoId, album);
        }

        @Override
        protected void onPostExecute(DeletePhotoInfo result) {
            hideProgressDialog();

            // A null result means no response; success needs both protocol code 200 and code 0.
            if (result == null) {
                T.showShort(mContext, R.string.cloud_album_network_error);
            } else if (result.mProtocolCode != 200 || result.mCode != 0) {
                T.showShort(mContext, R.string.cloud_album_delete_photo_fail);
            } else {
                deletePhotoSuccess(deletePosition);
            }
        }

    }
}

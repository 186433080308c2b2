/*
 * A FrameLayout base for an album-detail screen that runs the album's network operations on
 * AsyncTasks: fetch a page of photos, delete photos, delete the album and move photos to another
 * folder. Credentials and the IAlbum client come from abstract getters, but are only read when
 * initUserIdAndToken runs, so that call must come before any task starts. Each task turns the
 * response into either a success hook or a toast. Only the photo list also calls its hook on
 * failure, with null. back() cancels any running task before onBack, so no result callback reaches
 * a screen that has been left.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import cn.garmevio.cloudalbumlibs.api.DeleteFolderInfo;
import cn.garmevio.cloudalbumlibs.api.DeletePhotoInfo;
import cn.garmevio.cloudalbumlibs.api.FolderImgInfo;
import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.cloudalbumlibs.api.MovePhotoInfo;
import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.cloudalbumlibs.model.PhotoInfo;
import cn.garmevio.cloudalbumlibs.utils.AlbumUtils;
import cn.garmevio.cloudalbumlibs.utils.T;

import java.util.List;

public abstract class AbsAlbumListTask extends FrameLayout {

    protected Context mContext;
    /**
     * Supplies the folder id for every request; set once in the constructor.
     */
    protected FolderInfo mFolderInfo; //传入的相册信息
    private String userId;
    private String accessToken;

    /**
     * Each field holds only the most recent task of its kind, so back() cancels the latest one of
     * each kind.
     */
    private GetFolderImgTask getFolderImgTask;
    private DeletePhotoTask deletePhotoTask;
    private DeleteAlbumTask deleteAlbumTask;
    private MovePhotoTask movePhotoTask;

    private IAlbum album;


    public AbsAlbumListTask(Context context, FolderInfo folderInfo) {
        super(context);
        mContext = context;
        mFolderInfo = folderInfo;
        // The hook runs from inside the constructor, after mContext and mFolderInfo are assigned.
        init();
    }

    protected void init() {
    }

    protected abstract String getUserId();

    protected abstract String getAccessToken();

    protected abstract IAlbum getIAlbum();

    /**
     * 初始化开始载入相册图片
     */
    protected void getFolderImg(int pageNum, int pageSize) {
        // A new task is created per call because an AsyncTask can execute only once.
        getFolderImgTask = new GetFolderImgTask();
        getFolderImgTask.execute(pageNum, pageSize);
    }

    /**
     * 删除图片
     */
    protected void deletePhoto(String photos) {
        // photos is a comma-separated list of photo ids, which the task also counts.
        deletePhotoTask = new DeletePhotoTask();
        deletePhotoTask.execute(photos);
    }

    /**
     * 删除相册
     */
    protected void deleteAlbum() {
        //删除相册相关的传输数据库中所有信息
        deleteAllTransportInfos();

        // Transport records are cleared synchronously before the request is sent, so they are gone
        // whatever the server answers.
        deleteAlbumTask = new DeleteAlbumTask();
        deleteAlbumTask.execute();
    }

    //在删除相册时，關閉相關的所有傳輸任務
    protected abstract void deleteAllTransportInfos();

    protected abstract void showProgressDialog1();

    protected abstract void hideProgressDialog1();

    /**
     * 移动图片
     */
    protected void movePhoto(String fromId, String toId, String photos) {
        movePhotoTask = new MovePhotoTask();
        // The argument order must match the params[0], params[1] and params[2] reads in
        // MovePhotoTask.
        movePhotoTask.execute(fromId, toId, photos);
    }

    //删除相册成功后，更新界面
    protected abstract void deleteAlbumSuccess();

    //删除图片成功后，更新界面
    protected abstract void deletePhotoSuccess(int photoCount);

    //移动图片成功后
    protected abstract void movePhotoSuccess(String fromId, String toId, int photoCount);

    //返回上一界面
    protected final void back() {
        // cancel(true) may interrupt the worker, and a cancelled AsyncTask skips onPostExecute, so
        // no success hook or toast follows onBack.
        if (getFolderImgTask != null && !getFolderImgTask.isCancelled()) {
            getFolderImgTask.cancel(true);
        }
        if (deletePhotoTask != null && !deletePhotoTask.isCancelled()) {
            deletePhotoTask.cancel(true);
        }
        if (deleteAlbumTask != null && !deleteAlbumTask.isCancelled()) {
            deleteAlbumTask.cancel(true);
        }
        if (movePhotoTask != null && !movePhotoTask.isCancelled()) {
            movePhotoTask.cancel(true);
        }

        onBack();
    }

    protected abstract void onBack();


    private class GetFolderImgTask extends AsyncTask<Integer, Void, FolderImgInfo> {

        @Override
        protected FolderImgInfo doInBackground(Integer... params) {
            // Page number and size arrive boxed and are sent to AlbumUtils as strings.
            String pageNum = params[0].toString();
            String pageSize = params[1].toString();
            // Reads userId, accessToken and album on the worker thread; all three stay null unless
            // initUserIdAndToken ran first.
            return AlbumUtils.GetFolderImg(userId, accessToken, mFolderInfo.getFolderId(), pageNum, pageSize, album);
        }

        @Override
        protected void onPostExecute(FolderImgInfo info) {
            // Null means no response (network error), protocol 205 means the token was rejected,
            // and only protocol 200 with code 0 is success; every failure branch still calls
            // parsePhotoInfo(null), so the subclass hears back once per request.
            if (info == null) {
                T.showShort(mContext, R.string.cloud_album_network_error);
                parsePhotoInfo(null);
            } else {
                if (info.mProtocolCode == 205) {//Token is invalid，重新登录
                    T.showShort(mContext, R.string.cloud_album_relogin);
                    parsePhotoInfo(null);
                } else if (info.mProtocolCode == 200 && info.mCode == 0) {
                    parsePhotoInfo(info.mPhotoInfos);
                } else {
                    T.showShort(mContext, R.string.cloud_album_get_photo_list_fail);
                    parsePhotoInfo(null);
                }
            }
        }
    }

    //解析图片数据
    protected abstract void parsePhotoInfo(List<PhotoInfo> photoInfos);

    private class DeletePhotoTask extends AsyncTask<String, Void, DeletePhotoInfo> {

        /**
         * Set on the worker thread and read in onPostExecute, which AsyncTask runs on the UI
         * thread after doInBackground completes.
         */
        private int photoCount;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request; the matching hide call is in
            // onPostExecute.
            showProgressDialog1();
        }

        @Override
        protected DeletePhotoInfo doInBackground(String... params) {
            String ids = params[0];
            // The count is the number of comma-separated pieces: "12,34,56" gives 3, while an
            // empty string still gives 1.
            photoCount = ids.split(",").length;
            return AlbumUtils.DeletePhoto(userId, accessToken, mFolderInfo.getFolderId(), ids, album);
        }

        @Override
        protected void onPostExecute(DeletePhotoInfo info) {
            hideProgressDialog1();

            if (info == null) {
                T.showShort(mContext, R.string.cloud_album_network_error);
            } else {
                if (info.mProtocolCode == 200 && info.mCode == 0) {
                    deletePhotoSuccess(photoCount);
                } else {
                    T.showShort(mContext, R.string.cloud_album_delete_photo_fail);
                }
            }
        }
    }

    ;

    private class DeleteAlbumTask extends AsyncTask<Void, Void, DeleteFolderInfo> {

        @Override
        protected void onPreExecute() {
            showProgressDialog1();
        }

        @Override
        protected DeleteFolderInfo doInBackground(Void... params) {
            // Takes no parameters; the folder to delete is always mFolderInfo.
            return AlbumUtils.DeleteFolder(userId, accessToken, mFolderInfo.getFolderId(), album);
        }

        @Override
        protected void onPostExecute(DeleteFolderInfo info) {
            hideProgressDialog1();

            if (info == null) {
                T.showShort(mContext, R.string.cloud_album_network_error);
            } else {
                // As with photo deletion, only protocol 200 with code 0 counts as success; other
                // answers only show a toast.
                if (info.mProtocolCode == 200 && info.mCode == 0) {
                    deleteAlbumSuccess();
                } else {
                    T.showShort(mContext, R.string.cloud_album_delete_album_fail);
                }
            }
        }
    }

    ;

    private class MovePhotoTask extends AsyncTask<String, Void, MovePhotoInfo> {

        private String fromFolderId;
        private String toFolderId;
        private int photoCount;

        @Override
        protected void onPreExecute() {
            showProgressDialog1();
        }

        @Override
        protected MovePhotoInfo doInBackground(String... params) {
            // The ids are kept in fields so onPostExecute can pass them on to movePhotoSuccess.
            fromFolderId = params[0];
            toFolderId = params[1];
            String ids = params[2];
            // Counted the same way as in DeletePhotoTask, so "a,b" reports 2 moved photos.
            photoCount = ids.split(",").length;
            return AlbumUtils.MovePhoto(userId, accessToken, fromFolderId, toFolderId, ids, album);
        }

        @Override
        protected void onPostExecute(MovePhotoInfo info) {
            hideProgressDialog1();

            if (info == null) {
                T.showShort(mContext, R.string.cloud_album_network_error);
            } else {
                if (info.mProtocolCode == 200 && info.mCode == 0) {
                    movePhotoSuccess(fromFolderId, toFolderId, photoCount);
                } else {
                    T.showShort(mContext, R.string.cloud_album_move_photo_fail);
                }
            }
        }
    }

    ;

    /**
     * Reads the three abstract getters once; later changes in a subclass are not seen by tasks
     * until this is called again.
     */
    protected void initUserIdAndToken() {
        userId = getUserId();
        accessToken = getAccessToken();
        album = getIAlbum();
    }
}

/*
 * Provides the background photo-move request for album frames, as a FrameLayout base that
 * subclasses fill with credentials, the album API and progress UI. initUserIdAndToken copies user
 * id, token and IAlbum into fields that movePhoto's AsyncTask then reads. The task shows progress
 * before running, calls AlbumUtils.MovePhoto off the main thread, then hides progress and reports
 * a network error, a failure, or movePhotoSuccess with the photo count. back cancels any running
 * task before calling onBack.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.cloudalbumlibs.api.MovePhotoInfo;
import cn.garmevio.cloudalbumlibs.utils.AlbumUtils;
import cn.garmevio.cloudalbumlibs.utils.T;

public abstract class AbsAlbumMoveTask extends FrameLayout {

    protected Context mContext;

    private String userId;
    private String accessToken;
    private IAlbum album;

    private MovePhotoTask movePhotoTask;

    public AbsAlbumMoveTask(Context context) {
        super(context);
        mContext = context;
        // init runs inside the superclass constructor, so an override runs before the subclass's
        // own field initializers and constructor body.
        init();
    }

    protected void init() {
    }

    protected final void back() {
        // cancel(true) on an AsyncTask prevents onPostExecute from running, so the success or
        // failure callbacks are not delivered after back.
        if(movePhotoTask != null && !movePhotoTask.isCancelled()) {
            movePhotoTask.cancel(true);
        }
        onBack();
    }

    protected abstract void onBack();

    protected abstract void showProgressDialog();

    protected abstract void hideProgressDialog();

    protected abstract String getUserId();

    protected abstract String getAccessToken();

    protected abstract IAlbum getIAlbum();

    protected abstract void movePhotoSuccess(String sourceFolderId, String targetFolderId, int count);

    // 初始化用户id和token
    protected void initUserIdAndToken() {
        // movePhoto reads these fields in its background task, so this must be called before
        // moving photos.
        userId = getUserId();
        accessToken = getAccessToken();
        album = getIAlbum();
    }

    // 移动照片请求
    protected void movePhoto(String sourceFolderId, String targetFolderId, String photoIds) {
        // Each call replaces the stored task, so back can cancel only the most recent one.
        movePhotoTask = new MovePhotoTask();
        movePhotoTask.execute(sourceFolderId, targetFolderId, photoIds);
    }

    private class MovePhotoTask extends AsyncTask<String, Void, MovePhotoInfo> {

        private String sourceFolderId;
        private String targetFolderId;
        private int photoCount;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected MovePhotoInfo doInBackground(String... params) {
            sourceFolderId = params[0];
            targetFolderId = params[1];
            String photoIds = params[2];
            // Counts ids by splitting on commas, e.g. "a,b,c" gives 3; Java's split drops trailing
            // empty pieces, so "a,b," gives 2.
            photoCount = photoIds.split(",").length;
            return AlbumUtils.MovePhoto(userId, accessToken, sourceFolderId, targetFolderId, photoIds, album);
        }

        @Override
        protected void onPostExecute(MovePhotoInfo movePhotoInfo) {
            hideProgressDialog();
            // A null result is treated as a network error; otherwise both the protocol code must
            // be 200 and the response code 0 to count as success.
            if(movePhotoInfo == null) {
                T.showShort(mContext, R.string.cloud_album_network_error);
                return;
            }
            if(movePhotoInfo.mProtocolCode != 200 || movePhotoInfo.mCode != 0) {
                T.showShort(mContext, R.string.cloud_album_move_photo_fail);
                return;
            }
            movePhotoSuccess(sourceFolderId, targetFolderId, photoCount);
        }
    }
}

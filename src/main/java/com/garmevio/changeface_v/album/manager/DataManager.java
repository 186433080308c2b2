/*
 * Scans the device media store on a background thread, groups existing JPEG and PNG images, and
 * optionally MP4 videos, into per-folder lists plus a combined "All Photos" list, then hands the
 * combined list to a registered listener on the main thread. search resets the shared map and
 * folder list, fills them through searchPhoto and then searchVideo, and finally posts the result.
 * getAll and getDirImage expose those same shared collections. A separate searchFirst path queries
 * images only and reports the newest existing file path. The context comes from AlbumManager, so
 * AlbumManager.init must have run before any search.
 */
package com.garmevio.changeface_v.album.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.album.bean.MediaFile;
import com.garmevio.changeface_v.album.output.AlbumManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DataManager {

    private static final String TAG = "DataManager";

    /**
     * Receives the "All Photos" list when a search finishes, called on the main thread.
     */
    public interface AlbumDataListener {
        void call(List<MediaFile> list);
    }

    private DataManager() { }
    private static DataManager instance;

    /**
     * Bound to the main looper so search results reach the listener on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 单例
     * @return 对象
     */
    public static DataManager getInstance() {
        // Creates the single instance on first use, rechecking under the class lock so that two
        // threads that both saw null do not each build one.
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a folder name, or the key "All Photos", to its media files; each search swaps in a
     * fresh map.
     */
    private HashMap<String, List<MediaFile>> mAllMap = new LinkedHashMap<>();
    /**
     * Folder names in the order they were first seen during a scan; "All Photos" is added on the
     * first match, so it sits at index 0 whenever any file was found.
     */
    private List<String> mDirList;

    /**
     * Holds only one listener; observale replaces any earlier one.
     */
    private AlbumDataListener listener;

    /**
     * 搜索照片和视频
     * @param isOnlyPhoto True:只找照片，False:照片与视频
     */
    public void search(final boolean isOnlyPhoto){

        // Each call starts a new thread, because the media store queries and File.exists checks do
        // disk work.
        new Thread(() -> {
            mDirList = new ArrayList<>();
            mAllMap = new HashMap<>();

            // Photos are scanned first, so their lists are already newest-first when videos are
            // merged in by TimeAdd.
            searchPhoto(AlbumManager.getInstance().getApplicationContext());

            if (!isOnlyPhoto) {
                searchVideo(AlbumManager.getInstance().getApplicationContext());
            }

            mainHandler.post(() -> {
                if (listener!=null) {
                    // Falls back to an empty list when no file matched, so the listener never
                    // receives null.
                    List<MediaFile> allPhotos = getAll().get("All Photos");
                    if (allPhotos == null) {
                        allPhotos = new ArrayList<>();
                    }
                    listener.call(allPhotos);
                }
            });

        }).start();

    }

    /**
     * 所有照片或视频
     * @return map
     */
    public HashMap<String,List<MediaFile>> getAll(){
        // Creates the map only if it is null; after a search this returns the map that search
        // filled, shared with every caller.
        if(mAllMap == null){
            mAllMap = new HashMap<>();
        }
        return mAllMap;
    }

    /**
     * 文件夹名字列表
     * @return 文件夹名列表
     */
    public List<String> getDirImage() {
        if (mDirList == null) {
            mDirList = new ArrayList<>();
        }
        return mDirList;
    }

    /**
     * 观测数据改变
     * @param albumDataListener 接口
     */
    public void observale(AlbumDataListener albumDataListener) {
        this.listener = albumDataListener;
    }

    /**
     * Adds MP4 videos with their duration to the shared lists; unlike photos, a video joining a
     * list that already exists is placed by modification time through TimeAdd rather than
     * appended.
     */
    private void searchVideo(Context context) {
        final String mimeType = "video/mp4";
        //获取外部存储Uri；
        Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        //获取ContentResolver；
        ContentResolver mContentResolver = context.getContentResolver();
        //开始查询：按修改时间降序
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                "mime_type=? ",
                new String[]{mimeType}, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");

        if(mCursor != null){
            while (mCursor.moveToNext()){
                // 获取文件路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

                File file = new File(path);
                // Rows whose file is no longer on disk are skipped.
                if(file.exists()){
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setPath(path);

                    // 获取文件夹名字
                    String parentFile = file.getParentFile().getName();
                    mediaFile.setParentFile(parentFile);
                    // The file's modification time in milliseconds is the value TimeAdd compares
                    // when ordering lists.
                    mediaFile.setAddTime(file.lastModified());
                    mediaFile.setVideo(true);
                    mediaFile.setDuration(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

                    // The first matching file creates the list and registers its name in mDirList;
                    // later files are merged into the existing list.
                    if(!mAllMap.containsKey("All Photos")){
                        mDirList.add("All Photos");
                        List<MediaFile> chileList = new ArrayList<>();
                        chileList.add(mediaFile);
                        mAllMap.put("All Photos", chileList);
                    }else{
                        TimeAdd(mAllMap.get("All Photos"), mediaFile);
                    }
                    if(!mAllMap.containsKey(parentFile)){
                        mDirList.add(parentFile);
                        List<MediaFile> chileList = new ArrayList<>();
                        chileList.add(mediaFile);
                        mAllMap.put(parentFile, chileList);
                    }else{
                        TimeAdd(mAllMap.get(parentFile), mediaFile);
                    }
                }
            }
            mCursor.close();
        }
    }

    /**
     * 把当前的视频或者照片按从新到旧的顺序插入到列表里
     * @param list 数据所在列表
     * @param mediaFile 要插入的数据
     */
    private void TimeAdd(List<MediaFile> list, MediaFile mediaFile){
        // Walks from the head and inserts before the first entry older than the new one, keeping
        // the list newest first. Example: times [300, 200, 100] with new 250; index 0 fails (300 <
        // 250 is false), index 1 passes (200 < 250), giving [300, 250, 200, 100]. Entries with an
        // equal time are passed over, so the new one lands after them, and an empty list just gets
        // it appended.
        for(int i = 0; i < list.size(); i++){
            PLog.e(TAG, "list: " + list.get(i).getAddTime() + "mediaFile: " + mediaFile.getAddTime());
            if(list.get(i).getAddTime() < mediaFile.getAddTime()){
                list.add(i, mediaFile);
                return;
            }
        }
        // 比列表里所有数据都旧，放到最后
        list.add(mediaFile);
    }

    /**
     * Adds JPEG and PNG images by plain append in the query's newest-modified-first order; search
     * clears the lists beforehand, and searchVideo later inserts into the order built here.
     */
    private void searchPhoto(Context context) {
        final String jpg = "image/jpeg";
        final String png = "image/png";
        //获取外部存储Uri；
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //获取ContentResolver；
        ContentResolver mContentResolver = context.getContentResolver();
        //开始查询：按修改时间降序
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                "mime_type=? or mime_type=?",
                new String[]{jpg, png}, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if(mCursor != null){
            while (mCursor.moveToNext()){
                // 获取文件路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                File file = new File(path);
                // Rows whose file no longer exists are left out of both lists.
                if(file.exists()){
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setPath(path);

                    // 获取文件夹名字
                    String parentFile = file.getParentFile().getName();
                    mediaFile.setParentFile(parentFile);
                    mediaFile.setAddTime(file.lastModified());

                    if(!mAllMap.containsKey("All Photos")){
                        mDirList.add("All Photos");
                        List<MediaFile> chileList = new ArrayList<>();
                        chileList.add(mediaFile);
                        mAllMap.put("All Photos", chileList);
                    }else{
                        mAllMap.get("All Photos").add(mediaFile);
                    }
                    if(!mAllMap.containsKey(parentFile)){
                        mDirList.add(parentFile);
                        List<MediaFile> chileList = new ArrayList<>();
                        chileList.add(mediaFile);
                        mAllMap.put(parentFile, chileList);
                    }else{
                        mAllMap.get(parentFile).add(mediaFile);
                    }
                    PLog.d(TAG, "searchPhoto: file = " + file);
                }
            }
            mCursor.close();
        }
    }

    /**
     * 搜索第一张
     * @param searchFirstListener 监听
     */
    public void searchFirst(SearchFirstListener searchFirstListener){
        // Runs the lookup on a new thread and posts the callback only when a non-empty path was
        // found; otherwise the listener is not called at all.
        new Thread(() -> {
            String firstPath = searchFirst(AlbumManager.getInstance().getApplicationContext());
            if(!TextUtils.isEmpty(firstPath)) {
                FaceConfig.getInstance().handler.post(() -> {
                    if(searchFirstListener != null){
                        searchFirstListener.onFind(firstPath);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the path of the first row, in newest-modified-first order, whose file exists, and
     * also accepts GIF, which searchPhoto does not. A missing cursor or an empty result gives an
     * empty string.
     */
    private String searchFirst(Context context){
        final String jpg = "image/jpeg";
        final String png = "image/png";
        final String gif = "image/gif";
        //获取外部存储Uri；
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //获取ContentResolver；
        ContentResolver mContentResolver = context.getContentResolver();
        //开始查询：按修改时间降序
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                "mime_type=? or mime_type=? or mime_type=? ",
                new String[]{jpg,  png, gif}, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if(mCursor != null){
            String path = "";
            while (mCursor.moveToNext()){
                // 获取文件路径
                path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(path);
                if(file.exists()){
                    // Stops at the newest file still on disk, leaving its path in path.
                    break;
                }
            }
            mCursor.close();
            return path;
        }

        return "";
    }
}

/*
 * Runs cloud-album server calls on background threads and reports results only through
 * NotificationCenter events, never as return values. Each operation starts a new Thread and calls
 * the matching AlbumUtils method, which returns a decoded reply or null. It then checks
 * mProtocolCode and mCode to choose a success or failure event. One shared controller is reached
 * through getInstacne and dropped by release.
 */
package cn.garmevio.cloudalbumlibs.controller;

import cn.garmevio.cloudalbumlibs.api.AlbumFolderInfo;
import cn.garmevio.cloudalbumlibs.api.CloudStorageInfo;
import cn.garmevio.cloudalbumlibs.api.CreateCloudAlbumInfo;
import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.cloudalbumlibs.utils.AlbumUtils;

//云相册模块主控制器
public class CloudAlbumController {

    //和父界面沟通的常量
    public static final int CREATE_ALBUM = 0x01;
    public static final int CREATE_ALBUM_CATEGORY = 0x02;

    /**
     * volatile lets the double-checked lock in getInstacne hand other threads a fully constructed
     * controller.
     */
    private static volatile CloudAlbumController instance = null;

    /**
     * Private, so instances come only from getInstacne.
     */
    private CloudAlbumController(){}

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating a controller.
     */
    public static CloudAlbumController getInstacne(){
        if(instance == null){
            synchronized (CloudAlbumController.class){
                if(instance == null){
                    instance = new CloudAlbumController();
                }
            }
        }
        return instance;
    }

    //获取相册数据
    public void getAlbumFromServer(final String userId, final String sessionId, final IAlbum iAlbum, final boolean isRefresh){
        int page = 1;   //加载第1页数据
        int rows = 20;  //每次默认加载20条
        // Example: this overload requests page 1 with 20 rows, matching the refreshCloudAlbumFrame
        // default.
        getAlbumFromServer(userId, sessionId, page, rows, iAlbum, isRefresh);
    }

    //分页加载新页文件夹数据
    public void getAlbumFromServer(final String userId, final String sessionId, final int page, final int rows, final IAlbum iAlbum, final boolean isRefresh){
        // Every call starts its own thread, so replies to overlapping calls, such as pages 2 and
        // 3, may be posted in either order.
        new Thread(){
            @Override
            public void run() {
                AlbumFolderInfo albumFolderInfo = AlbumUtils.getFolderList(userId, sessionId, page, rows, iAlbum);
                if(albumFolderInfo != null){
                    // Outcomes: 200 with mCode 0 posts the folder list. 205 posts a failure
                    // carrying "multiUserLogin". A null reply, any other code, or 200 with a
                    // non-zero mCode posts a failure with no payload.
                    if(albumFolderInfo.mProtocolCode == 200){
                        if(albumFolderInfo.mCode == 0){
                            // isRefresh only chooses between the REFRESH_ and GET_ event ids; the
                            // payload is the same folderList either way.
                            if(isRefresh){
                                //需要通知到云相册，刷新框架
                                NotificationCenter.getInstance().postNotification(NotificationCenter.REFRESH_ALBUM_FROM_SERVER_SUCCESSFUL, albumFolderInfo.folderList);
                            }else{
                                //通知通知到云相册，获取分页有效
                                NotificationCenter.getInstance().postNotification(NotificationCenter.GET_ALBUM_FROM_SERVER_SUCCESSFUL, albumFolderInfo.folderList);
                            }
                        }else{ //失败
                            if(isRefresh){
                                NotificationCenter.getInstance().postNotification(NotificationCenter.REFRESH_ALBUM_FROM_SERVER_FAILURE);
                            }else{
                                NotificationCenter.getInstance().postNotification(NotificationCenter.GET_ALBUM_FROM_SERVER_FAILURE);
                            }
                        }
                    }else if(albumFolderInfo.mProtocolCode == 205){   //多用户登录
                        // 205 is the only case whose failure event carries a payload, letting
                        // listeners tell a second login apart from other errors.
                        if(isRefresh){
                            NotificationCenter.getInstance().postNotification(NotificationCenter.REFRESH_ALBUM_FROM_SERVER_FAILURE, "multiUserLogin");
                        }else{
                            NotificationCenter.getInstance().postNotification(NotificationCenter.GET_ALBUM_FROM_SERVER_FAILURE, "multiUserLogin");
                        }
                    }else{  //其他网络错误
                        if(isRefresh){
                            NotificationCenter.getInstance().postNotification(NotificationCenter.REFRESH_ALBUM_FROM_SERVER_FAILURE);
                        }else{
                            NotificationCenter.getInstance().postNotification(NotificationCenter.GET_ALBUM_FROM_SERVER_FAILURE);
                        }
                    }
                }else{
                    // A null reply from AlbumUtils is reported exactly like a non-200 protocol
                    // code.
                    if(isRefresh){
                        NotificationCenter.getInstance().postNotification(NotificationCenter.REFRESH_ALBUM_FROM_SERVER_FAILURE);
                    }else{
                        NotificationCenter.getInstance().postNotification(NotificationCenter.GET_ALBUM_FROM_SERVER_FAILURE);
                    }
                }
            }
        }.start();
    }

    //刷新文件夹列表
    public void refreshCloudAlbumFrame(final String userId, final String sessionId, final IAlbum iAlbum){
        //刷新列表
        int page = 1;   //加载第1页数据
        int rows = 20;  //每次默认加载20条

        // Example: this overload requests page 1 with 20 rows.
        refreshCloudAlbumFrame(userId, sessionId, page, rows, iAlbum);
    }

    //刷新更多文件夹
    public void refreshCloudAlbumFrame(final String userId, final String sessionId, final int page, final int rows, final IAlbum iAlbum){
        // Only full success posts an event here. A null reply, a non-200 code or a non-zero mCode
        // posts nothing, so listeners of REFRESH_ALBUM_FRAME get no failure signal.
        new Thread(){
            @Override
            public void run() {
                // Calls updateFolderList, not getFolderList as getAlbumFromServer does.
                AlbumFolderInfo albumFolderInfo = AlbumUtils.updateFolderList(userId, sessionId, page, rows, iAlbum);
                if(albumFolderInfo != null){
                    if(albumFolderInfo.mProtocolCode == 200){
                        if(albumFolderInfo.mCode == 0){
                            //需要通知到云相册，刷新框架
                            NotificationCenter.getInstance().postNotification(NotificationCenter.REFRESH_ALBUM_FRAME, albumFolderInfo.folderList);
                        }
                    }
                }
            }
        }.start();
    }

    //云相册-创建文件夹
    public void createCloudAlbum(final String userId, final String sessionId, final FolderInfo folderInfo, final IAlbum iAlbum, final int type){
        new Thread(){
            @Override
            public void run() {
                // The fields are read inside the new thread, so they reflect folderInfo as it
                // stands when the thread runs. Only name, category and cover URL are sent to the
                // server.
                String name = folderInfo.getName();
                String categoryId = folderInfo.getCategoryId();
                String coverUrl = folderInfo.getCoverImgUrl();
                CreateCloudAlbumInfo cloudAlbumInfo = AlbumUtils.createCloudAlbumFolder(userId, sessionId, name, categoryId, coverUrl, iAlbum);
                if(cloudAlbumInfo != null){
                    // Both checks must pass. A 205 is not singled out here and becomes a plain
                    // failure.
                    if(cloudAlbumInfo.mProtocolCode == 200 && cloudAlbumInfo.mCode == 0){
                        //通知到界面，并把type传回去
                        NotificationCenter.getInstance().postNotification(NotificationCenter.CREATE_ALBUM_SUCCESS, cloudAlbumInfo.folderInfo, type);
                    }else{
                        NotificationCenter.getInstance().postNotification(NotificationCenter.CREATE_ALBUM_FAULURE, type);
                    }
                }else{
                    NotificationCenter.getInstance().postNotification(NotificationCenter.CREATE_ALBUM_FAULURE, type);
                }
            }
        }.start();
    }

    //云相册-获取云存储信息
    public void getCloudStorageInfo(final String userId, final String sessionId, final String isImg, final IAlbum iAlbum){
        new Thread(){
            @Override
            public void run() {
                // isImg is forwarded to AlbumUtils unchanged.
                CloudStorageInfo cloudStorageInfo = AlbumUtils.getCloudStorageInfo(userId, sessionId, isImg, iAlbum);
                if(cloudStorageInfo != null){
                    if(cloudStorageInfo.mProtocolCode == 200 && cloudStorageInfo.mCode == 0){
                        //通知到界面
                        NotificationCenter.getInstance().postNotification(NotificationCenter.GET_CLOUD_STORAGE_INFO_SUCCESSFUL, cloudStorageInfo.storageItem);
                    }else{
                        NotificationCenter.getInstance().postNotification(NotificationCenter.GET_CLOUD_STORAGE_INFO_FAILURE);
                    }
                }else{
                    NotificationCenter.getInstance().postNotification(NotificationCenter.GET_CLOUD_STORAGE_INFO_FAILURE);
                }
            }
        }.start();
    }

    //云相册-更新文件夹信息
    public void updateCloudAlbum(final String userId, final String sessionId, final FolderInfo folderInfo, final IAlbum iAlbum){
        new Thread(){
            @Override
            public void run() {
                String name = folderInfo.getName();
                String categoryId = folderInfo.getCategoryId();
                String coverUrl = folderInfo.getCoverImgUrl();
                // folderId selects the folder to change. The reply is decoded as a
                // CreateCloudAlbumInfo, the same type used for create.
                String folderId = folderInfo.getFolderId();
                CreateCloudAlbumInfo cloudAlbumInfo = AlbumUtils.updateCloudAlbumFolder(userId, sessionId, name, categoryId, coverUrl, folderId, iAlbum);
                if(cloudAlbumInfo != null){
                    if(cloudAlbumInfo.mProtocolCode == 200 && cloudAlbumInfo.mCode == 0){
                        //通知到界面
                        NotificationCenter.getInstance().postNotification(NotificationCenter.UPDATE_ALBUM_SUCCESS, cloudAlbumInfo.folderInfo);
                    }else{
                        NotificationCenter.getInstance().postNotification(NotificationCenter.UPDATE_ALBUM_FAILURE);
                    }
                }else{
                    NotificationCenter.getInstance().postNotification(NotificationCenter.UPDATE_ALBUM_FAILURE);
                }
            }
        }.start();
    }

    //单例中的置空
    public void release(){
        // The next getInstacne call builds a new controller. Threads already started keep running
        // and still post their notifications.
        instance = null;
    }
}

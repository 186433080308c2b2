/*
 * Reads device images and videos for the Paging library and passes fresh results to listeners on
 * the main thread. It keeps one album query and one paged media query as ComputableData objects,
 * plus a cached album list. loadAlbum builds the album query, and loadMedia or setAlbum builds the
 * media query. Each query's postValue stores its result (albums or mediaList) and posts a runnable
 * that walks the weakly held listeners. Filter setters write to the shared AlbumConfig. On a real
 * change they first deactivate both queries and empty the album cache, so nothing refreshes until
 * a query is reactivated or rebuilt. Storage permission is checked lazily and cached once it is
 * granted.
 */
package cn.garmevio.paging;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * description ：媒体中心，媒体读取类（图片、视频）；分类列表项，此处拥有权限申请的判断
 */
public class MediaCenter {

    /**
     * Values compared against albumConfig.mediaType; isLoadAllMediaType tests for TYPE_ALL.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ALL = 3;

    private static boolean enforceMainThread;

    /**
     * Stays null until loadMedia or setAlbum builds it; startMediaLoad releases the previous
     * instance before replacing it.
     */
    @Nullable private ComputableData<PagedList<Media>> mediaData;
    /**
     * Stays null until loadAlbum succeeds with permission, so album callbacks are silent until
     * then.
     */
    @Nullable private ComputableData<List<Album>> albumData;

    /**
     * Listeners are held weakly, so registering does not keep them alive; cleared references are
     * skipped when notifying and are not pruned.
     */
    @NonNull private final ArrayList<WeakReference<OnAlbumUpdateListener>> albumListeners
            = new ArrayList<>();
    @NonNull private final ArrayList<WeakReference<OnMediaUpdateListener>> mediaListeners
            = new ArrayList<>();
    /**
     * Album cache, filled either by the album query's postValue or synchronously by getAlbums, and
     * emptied by invalidateData.
     */
    @NonNull private final List<Album> albums = new ArrayList<>();
    @NonNull private final PagedList.Config pagedConfig;
    @NonNull private final AlbumLoader.AlbumConfig albumConfig;

    /**
     * Last PagedList delivered by the media query's postValue; it is set before the update
     * runnable is posted, so listeners see the newest list.
     */
    @Nullable private PagedList<Media> mediaList;
    /**
     * Cached only once true, so a denied permission is checked again on every call.
     */
    private boolean hasPermission;

    @NonNull private Context context;

    /**
     * A single reused instance; posting it from postValue moves listener delivery onto the main
     * thread.
     */
    private Runnable mediaUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            notifyMediaListeners();
        }
    };

    private Runnable albumUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            notifyAlbumListeners();
        }
    };

    /**
     * Keeps the application context, so holding this object does not retain an Activity. Pages
     * hold 50 items, and more are requested when access comes within 100 items of the loaded edge.
     */
    public MediaCenter(Context _context) {
        context = _context.getApplicationContext();
        pagedConfig = new PagedList.Config.Builder()
                .setPageSize(50)
                .setPrefetchDistance(100)
                .build();
        albumConfig = new AlbumLoader.AlbumConfig();
    }

    /**
     * description ：更改状态为true的条件：1已给权限，2能查询到媒体库
     */
    public static boolean checkPermission(Context _context) {
        // Returns true only if READ_EXTERNAL_STORAGE is granted and a query on the external images
        // table does not throw; a thrown exception is printed and gives false.
        if (PermissionChecker.checkSelfPermission(_context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PermissionChecker.PERMISSION_GRANTED) {
            boolean result = false;
            Cursor cursor = null;
            try {
                cursor = _context.getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                // Set as soon as the query returns, whether or not it produced a cursor.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            return result;
        }
        return false;
    }

    @MainThread
    private void notifyAlbumListener(@NonNull OnAlbumUpdateListener listener) {
        // Delivers the live albums list, not a copy, and only while the album query is valid.
        assertMainThread();
        if (albumData != null && albumData.isValid()) {
            listener.onUpdated(albums);
        }
    }

    @MainThread
    private void notifyMediaListener(@NonNull OnMediaUpdateListener listener) {
        assertMainThread();
        // Reads both fields into locals so the check and the callback use the same objects.
        PagedList<Media> mediaList = this.mediaList;
        ComputableData<PagedList<Media>> mediaData = this.mediaData;
        if (this.mediaList != null && mediaData != null && mediaData.isValid()) {
            listener.onUpdated(mediaList);
        }
    }

    /**
     * description ：向缓存中添加专辑数据监听者，并且给予一次回调
     */
    public void addAlbumListener(final OnAlbumUpdateListener listener) {
        // The listener is registered even when no data exists yet; the immediate callback fires
        // only if the album query is valid. Off the main thread, the callback is posted there
        // instead.
        if (listener != null) {
            //缓存持有者
            albumListeners.add(new WeakReference<>(listener));
            //进行一次数据回调（开启任务执行后回调）
            if (albumData != null && albumData.isValid()) {
                if (TaskExecutor.getInstance().isMainThread()) {
                    //在主线程中时，直接回调
                    notifyAlbumListener(listener);
                } else {
                    //切换到主线程
                    TaskExecutor.getMainThreadExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            notifyAlbumListener(listener);
                        }
                    });
                }
            }
        }
    }

    /**
     * description ：向缓存中添加媒体数据监听者，并且给予一次回调
     */
    public void addMediaListener(final OnMediaUpdateListener listener) {
        if (listener != null) {
            mediaListeners.add(new WeakReference<>(listener));
            // Mirrors addAlbumListener: the listener is always registered, but receives the
            // current list only if the media query is valid.
            if (mediaData != null && mediaData.isValid()) {
                //切换至主线程操作
                if (TaskExecutor.getInstance().isMainThread()) {
                    notifyMediaListener(listener);
                } else {
                    TaskExecutor.getMainThreadExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            notifyMediaListener(listener);
                        }
                    });
                }
            }
        }
    }

    public int getDefaultType() {
        return 0;
    }

    @NonNull
    public List<Album> getAlbums() {
        // On the first call with an empty cache, albums load synchronously on the caller's thread.
        // A copy is returned so callers cannot change the cache. Without permission, an empty list
        // is returned and the cache is left alone.
        if (hasStoragePermission()) {
            if (albums.isEmpty()) {
                //专辑读取不是异步操作，会影响UI的，要优化一下
                albums.addAll(AlbumLoader.loadAlbums(context, albumConfig));
            }
            return new ArrayList<>(albums);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Uses the passed context rather than the stored one and bypasses the cache and AlbumConfig.
     */
    public Album getImageAlbum(Context _context, String _albumName) {
        return AlbumLoader.loadImageAlbum(_context, _albumName);
    }

    public Album getVideoAlbum(Context _context, String _albumName) {
        return AlbumLoader.loadVideoAlbum(_context, _albumName);
    }

    /**
     * description ：是否设置剔除大尺寸配置
     */
    @MainThread
    public boolean isExcludeBigRatio(boolean isExclude) {
        // Setter despite its name; it returns true only when the value changed. Queries are
        // deactivated and the cache cleared before the new value is written.
        assertMainThread();
        if (albumConfig.enabled != isExclude) {
            invalidateData();
            albumConfig.enabled = isExclude;
            return true;
        }
        return false;
    }

    /**
     * description ：是否包含gif图片
     */
    @MainThread
    public boolean isExcludeGif(boolean isExclude) {
        assertMainThread();
        // Same change-detect pattern as isExcludeBigRatio, applied to the image MIME filter flag.
        if (albumConfig.imageMimeFilter != isExclude) {
            invalidateData();
            albumConfig.imageMimeFilter = isExclude;
            return true;
        }
        return false;
    }

    public boolean isLoadAllMediaType() {
        return albumConfig.mediaType == TYPE_ALL;
    }

    /**
     * description ：是否仅包含mp4视频
     */
    @MainThread
    public boolean isOnlyMp4(boolean isExclude) {
        assertMainThread();
        // Same change-detect pattern, applied to the video MIME filter flag.
        if (albumConfig.videoMimeFilter != isExclude) {
            invalidateData();
            albumConfig.videoMimeFilter = isExclude;
            return true;
        }
        return false;
    }

    /**
     * description ：加载媒体信息，加载专辑列表
     */
    @MainThread
    public void loadAlbum() {
        // Each call builds and activates a new album query. Without permission it clears the cache
        // and notifies, but listeners get the empty list only if an earlier album query is still
        // valid.
        if (hasStoragePermission()) {
            //加载专辑数据
            albumData = createAlbumData(context, albumConfig);
            albumData.setActive(true);
        } else {
            albums.clear();
            notifyAlbumListeners();
        }
    }

    /**
     * description ：加载媒体信息
     */
    @MainThread
    public void loadMedia(Album album, int position) {
        // A null album is rejected, and a negative position is clamped to 0. The position becomes
        // the PagedList initial key, i.e. the albumIndex to start loading from.
        if (album == null) {
            throw new IllegalArgumentException("the album is null.");
        }
        if (position < 0) {
            position = 0;
        }
        assertMainThread();
        startMediaLoad(new MediaFactory(context, album, albumConfig), position, true);
    }

    /**
     * Deactivates both queries without discarding them; onResume reactivates the same instances.
     */
    public void onPause() {
        if (mediaData != null) mediaData.setActive(false);
        if (albumData != null) albumData.setActive(false);
    }

    public void onResume() {
        if (mediaData != null) mediaData.setActive(true);
        if (albumData != null) albumData.setActive(true);
    }

    /**
     * Releases both queries and the shared TaskExecutor and drops all listeners. The fields keep
     * their released objects, so onResume after release still calls into them.
     */
    public void release() {
        if (mediaData != null) mediaData.release();
        if (albumData != null) albumData.release();
        TaskExecutor.getInstance().release();
        albumListeners.clear();
        mediaListeners.clear();
    }

    /**
     * description ：移除专辑数据监听者
     */
    public void removeAlbumListener(OnAlbumUpdateListener listener) {
        // Removes only the first reference whose referent is the same object. The break is
        // required: removing during a for-each and then continuing would throw
        // ConcurrentModificationException.
        if (listener != null) {
            for (WeakReference<OnAlbumUpdateListener> reference : albumListeners) {
                if (reference.get() == listener) {
                    albumListeners.remove(reference);
                    break;
                }
            }
        }
    }

    /**
     * description ：移除媒体数据监听者
     */
    public void removeMediaListener(OnMediaUpdateListener listener) {
        if (listener != null) {
            for (WeakReference<OnMediaUpdateListener> reference : mediaListeners) {
                if (reference.get() == listener) {
                    mediaListeners.remove(reference);
                    break;
                }
            }
        }
    }

    @MainThread
    public boolean setAddAllAlbum(boolean show) {
        assertMainThread();
        // Same change-detect pattern, for whether an all-media album is added.
        if (albumConfig.showAll != show) {
            invalidateData();
            albumConfig.showAll = show;
            return true;
        }
        return false;
    }

    /**
     * description ：设置加载的专辑，创建媒体数据但不立即激活加载
     */
    @MainThread
    public void setAlbum(Album album) {
        // Like loadMedia at position 0, but the new query stays inactive until onResume or another
        // activation.
        if (album == null) {
            throw new IllegalArgumentException("the album is null.");
        }
        assertMainThread();
        startMediaLoad(new MediaFactory(context, album, albumConfig), 0, false);
    }

    /**
     * description ：全部专辑名称特殊化设置（如：相册，最近项目等；默认为“全部”）
     */
    @MainThread
    public boolean setAllAlbumName(String name) {
        assertMainThread();
        // Calls equals on the current name, so albumConfig.albumName must be non-null; a null
        // argument counts as a change.
        if (!albumConfig.albumName.equals(name)) {
            invalidateData();
            albumConfig.albumName = name;
            return true;
        }
        return false;
    }

    /**
     * description ：设置长宽比
     */
    @MainThread
    public boolean setBigRatio(float ratio) {
        assertMainThread();
        // Exact float comparison, so 3.0f and 3.0000001f count as different and trigger
        // invalidation.
        if (this.albumConfig.aspectRatio != ratio) {
            invalidateData();
            this.albumConfig.aspectRatio = ratio;
            return true;
        }
        return false;
    }

    @MainThread
    public boolean setMediaType(int type) {
        assertMainThread();
        // Expected values are TYPE_IMAGE, TYPE_VIDEO or TYPE_ALL; any differing int is stored
        // without checking.
        if (this.albumConfig.mediaType != type) {
            invalidateData();
            this.albumConfig.mediaType = type;
            return true;
        }
        return false;
    }

    private void assertMainThread() {
        if (enforceMainThread && !TaskExecutor.getInstance().isMainThread()) {
            throw new AssertionError("not in the main thread.");
        }
    }

    private boolean hasStoragePermission() {
        // Re-queries the system until permission is first granted, then stops checking.
        if (!hasPermission) {
            hasPermission = checkPermission(context);
        }
        return hasPermission;
    }

    /**
     * description ：专辑更新后通知所有专辑监听者
     */
    @MainThread
    private void notifyAlbumListeners() {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        assertMainThread();
        if (albumData != null && albumData.isValid()) {
            List<WeakReference<OnAlbumUpdateListener>> list = new ArrayList<>(albumListeners);
            for (WeakReference<OnAlbumUpdateListener> reference : list) {
                OnAlbumUpdateListener listener = reference.get();
                if (listener != null) {
                    listener.onUpdated(albums);
                }
            }
            list.clear();
        }
    }

    @MainThread
    private void notifyMediaListeners() {
        assertMainThread();
        // Same snapshot of fields as notifyMediaListener, then fans out to every live listener.
        PagedList<Media> mediaList = this.mediaList;
        ComputableData<PagedList<Media>> mediaData = this.mediaData;
        if (this.mediaList != null && mediaData != null && mediaData.isValid()) {
            List<WeakReference<OnMediaUpdateListener>> list = new ArrayList<>(mediaListeners);
            for (WeakReference<OnMediaUpdateListener> reference : list) {
                OnMediaUpdateListener listener = reference.get();
                if (listener != null) {
                    listener.onUpdated(mediaList);
                }
            }
            list.clear();
        }
    }

    /**
     * Emptying the cache makes the next getAlbums call reload synchronously with the updated
     * config.
     */
    private void invalidateData() {
        if (mediaData != null) mediaData.setActive(false);
        if (albumData != null) albumData.setActive(false);
        albums.clear();
    }

    private void startMediaLoad(@NonNull MediaFactory factory, int position, boolean isActive) {
        // The old query is released first so its data source stops sending invalidations. With
        // isActive false, the new query waits for an activation.
        if (mediaData != null) mediaData.release();
        mediaData = createMediaData(position, pagedConfig, factory);
        if (isActive) {
            mediaData.setActive(isActive);
        }
    }

    /**
     * description ：跳转至指定位置，加载配置
     */
    private ComputableData<PagedList<Media>> createMediaData(final int start,
                                                             @NonNull final PagedList.Config config, @NonNull final DataSource.Factory<Integer, Media> factory) {
        // The anonymous ComputableData keeps its current data source and PagedList across
        // recomputes, so a recompute can reuse the last key.
        return new ComputableData<PagedList<Media>>() {
            @Nullable
            private DataSource<Integer, Media> dataSource;//数据源
            @Nullable private PagedList<Media> pagedList;//分页列表

            // When the media source is invalidated (for example by a MediaStore change), both the
            // media query and the album query are marked invalid, so album counts refresh along
            // with the list.
            private final DataSource.InvalidatedCallback invalidatedCallback
                    = new DataSource.InvalidatedCallback() {

                @Override
                public void onInvalidated() {
                    dispatchInvalidate();
                    if (albumData != null) {
                        albumData.dispatchInvalidate();
                    }
                }
            };

            @Override
            protected void release() {
                // Unhooking the callback (which also unregisters the source's content observers)
                // stops a released query from reacting to later changes.
                super.release();
                if (dataSource != null) {
                    dataSource.removeInvalidatedCallback(invalidatedCallback);
                    dataSource = null;
                }
            }

            @Override
            protected PagedList<Media> compute() {
                // The first compute starts at start. Later ones resume at the previous list's last
                // key, so a refresh after invalidation keeps roughly the same scroll position.
                int position = start;
                if (pagedList != null) {
                    Object object = pagedList.getLastKey();
                    if (object instanceof Integer) {
                        position = (Integer) object;
                    }
                }
                // Before each new source, the callback is removed from the old one. A source that
                // invalidates itself during its initial load (loadInitial does this when a window
                // comes back short) yields a detached PagedList, so the loop builds again with a
                // fresh source.
                do {
                    if (dataSource != null) {
                        dataSource.removeInvalidatedCallback(invalidatedCallback);
                    }
                    dataSource = factory.create();
                    dataSource.addInvalidatedCallback(invalidatedCallback);
                    // Results are delivered on the main thread, pages are fetched on the IO
                    // executor, and loading begins at the chosen albumIndex.
                    pagedList = new PagedList.Builder<>(dataSource, config)
                            .setNotifyExecutor(TaskExecutor.getMainThreadExecutor())
                            .setFetchExecutor(TaskExecutor.getIOThreadExecutor())
                            .setInitialKey(position)
                            .build();
                } while (pagedList.isDetached());
                return pagedList;
            }

            @Override
            protected void postValue(@Nullable PagedList<Media> value) {
                // Null results are ignored and leave the previous list in place.
                if (value != null) {
                    mediaList = value;
                    TaskExecutor.getMainThreadExecutor().execute(mediaUpdateRunnable);
                }
            }
        };
    }

    private ComputableData<List<Album>> createAlbumData(@NonNull final Context context
            , @NonNull final AlbumLoader.AlbumConfig config) {
        return new ComputableData<List<Album>>() {

            @Override
            protected List<Album> compute() {
                // Loads the albums with the shared config object, so filter changes made before a
                // recompute take effect.
                return AlbumLoader.loadAlbums(context, config);
            }

            @Override
            protected void postValue(@Nullable List<Album> value) {
                // Replaces the cache contents in place, so lists already handed to listeners by
                // notifyAlbumListener change too.
                if (value != null) {
                    albums.clear();
                    albums.addAll(value);
                    TaskExecutor.getMainThreadExecutor().execute(albumUpdateRunnable);
                }
            }
        };
    }

    /**
     * Receives the shared album cache itself on the main thread.
     */
    public interface OnAlbumUpdateListener {

        void onUpdated(@NonNull List<Album> _albums);
    }

    /**
     * Receives each new PagedList on the main thread whenever the media query posts a value.
     */
    public interface OnMediaUpdateListener {

        void onUpdated(@NonNull PagedList<Media> pagedList);
    }
}

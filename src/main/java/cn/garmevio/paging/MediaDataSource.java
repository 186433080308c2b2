/*
 * Item-keyed Paging source over MediaStore rows of one album, where each item's key is its
 * albumIndex (its row offset). loadInitial counts matching rows, clamps the requested key into
 * range and loads a window. loadAfter and loadBefore load neighbouring windows through loadRange,
 * which tops up windows that convertRows shortened by skipping rows. startKey and endKey record
 * the first and last indexes seen, so loads stop at the edges. Content observers, registered
 * together with each invalidated callback, invalidate the source when images or videos change. A
 * background count measures how many queried rows fail to match and caches that difference per
 * album and media type.
 */
package cn.garmevio.paging;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.paging.ItemKeyedDataSource;

import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * description ：媒体资源DataSource<Key, Value>
 * dataSource相当于一个数据工厂
 */
abstract class MediaDataSource extends ItemKeyedDataSource<Integer, Media> {

    @NonNull private final Album album;
    @NonNull private final Context context;
    @NonNull private final AlbumLoader.AlbumConfig config;
    /**
     * Shared by all sources and keyed "albumId:mediaType"; the value is subtracted from the raw
     * media count in loadInitial.
     */
    @NonNull static final HashMap<String, Integer> countCache = new HashMap<>();


    /**
     * Sentinels until the first or last row is actually reached by loadRange.
     */
    private int startKey = Integer.MIN_VALUE;//起始数
    private int endKey = Integer.MAX_VALUE;//结束数
    /**
     * Set by loadInitial; while it is 0, fetchCount caches nothing.
     */
    private int totalCount;
    private int countOffset = 0;


    /**
     * Created with a null handler; it invalidates only when the config includes images, and the
     * video observer does the same for videos.
     */
    private ContentObserver imageObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            if (config.includesImage()) {
                invalidate();
            }
        }
    };

    private ContentObserver videoObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            if (config.includesVideo()) {
                invalidate();
            }
        }
    };

    MediaDataSource(@NonNull Context context, @NonNull Album album, @NonNull AlbumLoader.AlbumConfig config) {
        this.context = context.getApplicationContext();
        this.album = album;
        this.config = config;
        // A cached offset is used right away; otherwise the count runs in the background and may
        // later invalidate this source.
        Integer count = countCache.get(album.id + ":" + config.mediaType);
        if (count != null) {
            countOffset = count;
        } else {
            TaskExecutor.executeOnCache(new GetCountTask(this));
        }
    }

    /**
     * Compares the count loadInitial saw with the rows that pass matchesCursor. For example,
     * totalCount 120 and realCount 118 cache an offset of 2 and invalidate this source, so its
     * replacement subtracts 2.
     */
    private static void fetchCount(@NonNull MediaDataSource dataSource) {
        int realCount = dataSource.countRows(dataSource.context, dataSource.album, dataSource.config);
        int newOffset;
        if (dataSource.totalCount != 0) {
            newOffset = dataSource.totalCount - realCount;
            countCache.put(dataSource.album.id + ":" + dataSource.config.mediaType, newOffset);
        } else {
            newOffset = 0;
        }
        if (newOffset != 0) dataSource.invalidate();
    }

    @Override
    public void addInvalidatedCallback(@NonNull InvalidatedCallback onInvalidatedCallback) {
        super.addInvalidatedCallback(onInvalidatedCallback);
        registerObservers();
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Media> callback) {
        // The key is the last loaded albumIndex. For example, key 49 with totalCount 50 gives
        // nextKey 50, which is not below 50, so an empty page ends the list.
        int nextKey = params.key + 1;
        if (params.key >= endKey || nextKey >= totalCount) {
            callback.onResult(Collections.<Media>emptyList());
        } else {
            List<Media> list = loadRange(nextKey, params.requestedLoadSize, true);
            callback.onResult(list);
        }
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Media> callback) {
        // The key is the first loaded albumIndex; loading stops at the recorded start or below
        // index 0.
        int prevKey = params.key - 1;
        if (params.key <= startKey || prevKey < 0) {
            callback.onResult(Collections.<Media>emptyList());
        } else {
            List<Media> list = loadRange(prevKey, params.requestedLoadSize, false);
            callback.onResult(list);
        }
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Media>
            callback) {
        //media查询
        int total = SQL.countMedia(context, album, config) - countOffset;
        if (total == 0) {
            callback.onResult(Collections.<Media>emptyList(), 0, 0);
        } else {
            totalCount = total;
            // A null initial key starts at 0.
            int position = computePosition((params.requestedInitialKey != null) ? params.requestedInitialKey : 0, params.requestedLoadSize, total);
            int loadSize = computeLoadSize(position, total, params.requestedLoadSize);
            List<Media> list = loadRange(position, loadSize, true);
            int size = list.size();
            // A window is accepted when it is full or ends exactly at the recorded endKey; the
            // reported total then shrinks to position + size. Any other short result invalidates
            // the source so the PagedList is rebuilt.
            if (size == loadSize || (size > 0 && endKey == list.get(size - 1).albumIndex)) {
                callback.onResult(list, position, (size != loadSize) ? position + size : total);
            } else {
                invalidate();
            }
        }
    }

    @Override
    public void removeInvalidatedCallback(@NonNull InvalidatedCallback onInvalidatedCallback) {
        unregisterObservers();
        super.removeInvalidatedCallback(onInvalidatedCallback);
    }

    /**
     * With total 200 and loadSize 50: position 250 resets to 0, and position 180 moves back to 150
     * so the window fits.
     */
    private static int computePosition(int position, int loadSize, int total) {
        if (position > total) {
            position = 0;
        } else if (position + loadSize > total) {
            position = Math.max(total - loadSize, 0);
        }
        return position;
    }

    /**
     * For example, position 150 of 200 with loadSize 50 loads min(50, 50) = 50 rows.
     */
    private static int computeLoadSize(int position, int total, int loadSize) {
        return Math.min(total - position, loadSize);
    }

    abstract List<Media> convertRows(@NonNull Cursor cursor, @NonNull Album album,
                                     int position);

    /**
     * Keys are albumIndex values assigned by convertRows, i.e. row offsets in the query.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    @NonNull
    public Integer getKey(@NonNull Media item) {
        return item.albumIndex;
    }

    @NonNull
    private List<Media> loadRange(int position, int loadSize, boolean isForward) {
        List<Media> list = null;
        String[][] filter = SQL.selectionAndArgs(album, config);
        //if reaching last end key, always add item to data implementing loading more.
        boolean reachEnd = position + loadSize >= totalCount + countOffset;
        int start = position;
        boolean forwardCompatValue = false;
        // Backward loads treat position as the window's last row. Example: position 30, loadSize
        // 50 gives start -19, so 31 rows from 0 are loaded and the start is marked reached.
        if (!isForward) {
            //getRelatedKey;
            start = position - loadSize + 1;
            if (start < 0) {
                loadSize = position + 1;
                start = 0;
                forwardCompatValue = true;
            } else if (start == 0) {
                forwardCompatValue = true;
            }
        }
        Cursor cursor = null;
        try {
            // A query that throws is printed and leaves the cursor null, which yields an empty
            // list.
            cursor = context.getContentResolver().query(SQL.externalFilesUri, SQL.queryProjection, filter[0][0], filter[1], SQL.sortOrder(start, loadSize));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                // Rows are numbered from start, so item keys match row offsets even after skipped
                // rows.
                list = convertRows(cursor, album, start);
                int size = list.size();
                if (reachEnd) {
                    if (size > 0) {
                        //记录末尾Key值
                        endKey = list.get(size - 1).albumIndex;
                    } else {
                        //无查询到的结果 则置为前一索引
                        endKey = position - 1;
                    }
                }
                if (forwardCompatValue) {
                    if (size > 0) {
                        startKey = list.get(0).albumIndex;
                    } else {
                        startKey = position + 1;
                    }
                }
                //结果不足且未到起始/结束时，继续补充加载
                if (size < loadSize && !forwardCompatValue && !reachEnd) {
                    int remaining = loadSize - size;
                    if (isForward) {
                        start = start + loadSize;
                    } else {
                        start = start - 1;
                    }
                    List<Media> nextList = loadRange(start, remaining, isForward);
                    if (!nextList.isEmpty()) {
                        if (isForward) {
                            list.addAll(nextList);
                        } else {
                            list.addAll(0, nextList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any conversion failure drops the whole window and returns an empty list.
                list = null;
            } finally {
                cursor.close();
            }
        }

        return list != null ? list : Collections.<Media>emptyList();
    }

    abstract boolean matchesCursor(@NonNull Cursor cursor, @NonNull Album album);

    private void unregisterObservers() {
        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(imageObserver);
        resolver.unregisterContentObserver(videoObserver);
    }

    private void registerObservers() {
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
    }

    /**
     * Counts the queried rows that pass matchesCursor; query and iteration errors are printed and
     * give the partial count.
     */
    private int countRows(@NonNull Context context, @NonNull Album album, @NonNull AlbumLoader.AlbumConfig config) {
        int count = 0;
        Cursor cursor = SQL.queryMedia(context, album, config);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (matchesCursor(cursor, this.album)) {
                        count++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Holds the source weakly, so a queued count does not keep a discarded source alive; a
     * collected source is skipped.
     */
    private static class GetCountTask implements Runnable {

        @NonNull private final WeakReference<MediaDataSource> sourceRef;

        GetCountTask(@NonNull MediaDataSource dataSource) {
            sourceRef = new WeakReference<>(dataSource);
        }

        @Override
        public void run() {
            MediaDataSource dataSource = sourceRef.get();
            if (dataSource != null) fetchCount(dataSource);
        }
    }
}

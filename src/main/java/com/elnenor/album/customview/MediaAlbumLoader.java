/*
 * Loads the device's photo and video albums and the media inside them from the shared MediaStore
 * files table, and keeps a process-wide list of selected media entries. A single instance comes
 * from getInstance; its constructor seeds the selection from AlbumImageHelper and a count from
 * StrategyCacheHelper. refreshAlbums runs the album scan once, or again when forced, and stores
 * three album lists that listeners receive through AlbumsListener. getAlbums and getAlbumItem read
 * those stored lists. getItemsPage and queryItems page through media rows for one bucket or for
 * all media. The selection methods add, filter, size and remove entries from the shared
 * selectedItems list and keep selectedCount alongside it.
 */
package com.elnenor.album.customview;

import com.elnenor.album.R;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.photoPicker.ThumbnailCache;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaAlbumLoader {
	/**
	 * Static flag set by the constructor's permission check and cleared whenever queryAlbums
	 * throws, so it can turn false after the loader was built with permission.
	 */
	public static boolean hasStoragePermission = true;
	private List<AlbumInfo> allAlbums = new ArrayList<>();
	private List<AlbumInfo> imageAlbums = new ArrayList<>();
	private List<AlbumInfo> videoAlbums = new ArrayList<>();
	private List<AlbumsListener> listeners = new ArrayList<>();
	public static int loadCount = 0;
	public static boolean scanPending;
	/**
	 * Becomes true only after reloadAlbums has published its lists; refreshAlbums and addListener
	 * use it to decide whether a scan or an immediate callback is needed.
	 */
	private boolean loaded = false;
	private Context appContext;
	private List<ThumbnailCache.ThumbEntry> selectedItems;
	private AtomicInteger selectedCount;
	private int pageSize;
	private AtomicBoolean loading;
	private static volatile MediaAlbumLoader instance;
	private static final Uri externalFilesUri = MediaStore.Files.getContentUri("external");
	/**
	 * Column names used to look up cursor indexes in queryAlbums; the last name, "count", matches
	 * the alias given in albumColumnsWithCount.
	 */
	private static final String[] albumColumns = {
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.BUCKET_ID,
			MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Files.FileColumns.DATE_TAKEN,
			"count"
	};
	/**
	 * Projection actually sent with the album queries; COUNT(*) is aliased as "count" so the
	 * per-bucket row count can be found by name.
	 */
	private static final String[] albumColumnsWithCount = {
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.BUCKET_ID,
			MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Files.FileColumns.DATE_TAKEN,
			"COUNT(*) AS count"
	};
	/**
	 * Arguments in the order the placeholders appear in the mixed image/video selection: image
	 * type, video type, then the three accepted video MIME types.
	 */
	private static final String[] mediaTypeAndMimeArgs = {
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
			"video/mp4",
			"video/3gpp",
			"video/avc"
	};
	/**
	 * The cursor reads in getLatestMedia and queryItems depend on this order: index 0 is the path,
	 * 1 the bucket name, 2 modification date, 3 orientation, 4 MIME type, 5 size and 6 duration.
	 */
	private static final String[] mediaColumns = {
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Files.FileColumns.DATE_MODIFIED,
			MediaStore.Files.FileColumns.ORIENTATION,
			MediaStore.Files.FileColumns.MIME_TYPE,
			MediaStore.Files.FileColumns.SIZE,
			MediaStore.Files.FileColumns.DURATION
	};
	private static final String[] imageMediaTypeArgs = {
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
	};
	private static final String[] mediaTypeAndMimeArgsCopy = {
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
			"video/mp4",
			"video/3gpp",
			"video/avc"
	};

	/**
	 * Takes the application context so the singleton does not hold an activity; the selected count
	 * is read from StrategyCacheHelper while the entries come from the first page of
	 * AlbumImageHelper.loadPhotoList, so the two are filled from separate sources.
	 */
	private MediaAlbumLoader(Context context) {
		appContext = context.getApplicationContext();
		selectedItems = new ArrayList<>();
		selectedCount = new AtomicInteger();
		selectedCount.set(StrategyCacheHelper.getPhotoCount(context));
		this.selectedItems.addAll(AlbumImageHelper.loadPhotoList(appContext, 0));
		if (selectedItems != null) {
			int size = selectedItems.size();
		}
		pageSize = 200;
		loading = new AtomicBoolean(false);
		// Records whether READ_EXTERNAL_STORAGE is granted at construction time; later grants are
		// not seen here.
		if (PermissionChecker.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
			hasStoragePermission = false;
		} else {
			hasStoragePermission = true;
		}
	}

	private static String[] buildAllMediaArgs(String bucket) {
		return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), "video/mp4", "video/3gpp", "video/avc", bucket};
	}

	private static String[] buildVideoArgs(String bucket) {
		return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), "video/mp4", "video/3gpp", "video/avc", bucket};
	}

	private static String[] buildMediaTypeArgs(int mediaType) {
		return new String[]{String.valueOf(mediaType)};
	}

	public static boolean isStoragePermitted() {
		return hasStoragePermission;
	}

	private static String[] videoMimeArgs() {
		return new String[]{"video/mp4", "video/3gpp", "video/avc"};
	}

	private static String[] videoMediaArgs() {
		return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), "video/mp4", "video/3gpp", "video/avc"};
	}

	/**
	 * Runs the two bucket scans, merges them by album name and publishes the result together with
	 * both source lists under the instance lock, holding the loading flag set for the whole run.
	 */
	private void reloadAlbums() {
		loading.set(true);
		List<AlbumInfo> videoAlbums = queryAlbums(1);
		List<AlbumInfo> imageAlbums = queryAlbums(2);
		List<AlbumInfo> mergedAlbums = new ArrayList<>();
		List<AlbumInfo> allAlbums = new ArrayList<>();
		// Entries from the first list are cloned so that the count and cover changes made during
		// merging do not alter the list kept as videoAlbums.
		if (videoAlbums.size() > 0)
			for (AlbumInfo video : videoAlbums)
				allAlbums.add(video.clone());
		mergedAlbums.addAll(allAlbums);

		HashMap<String, AlbumInfo> mapMerged = new HashMap<>();
		HashMap<String, AlbumInfo> mapAll = new HashMap<>();
		// Merging happens only when both lists have entries; otherwise mapMerged stays empty and
		// the clones of the first list are published unchanged.
		if (imageAlbums != null && imageAlbums.size() > 0 && mergedAlbums.size() > 0) {
			for (AlbumInfo all : mergedAlbums)
				mapMerged.put(all.getName(), all);
			for (AlbumInfo all : imageAlbums)
				mapAll.put(all.getName(), all);
			for (AlbumInfo photo : imageAlbums) {
				if (TextUtils.isEmpty(photo.getName()))
					continue;
				// Albums with the same name are combined: counts add up and the newer entry's time
				// and cover win. For example, Camera with 3 items at time 100 plus Camera with 5
				// items at time 200 gives 8 items, time 200 and the second cover.
				if (mapMerged.containsKey(photo.getName())) {
					AlbumInfo found = mapMerged.get(photo.getName());
					found.increaseCount(photo.getCount());
					if (found.getTime() < photo.getTime()) {
						found.setTime(photo.getTime());
						found.setCover(photo.getCover());
					}

				} else {
					// Albums found only in the second list go in as the same objects, so they are
					// shared with the list stored as imageAlbums.
					mapMerged.put(photo.getName(), photo);
				}
			}
		}
		// Rebuilding from the map loses the original order, so the combined "all" album is moved
		// back to index 0 and the first Camera or DCIM album to index 1.
		if (mapMerged.size() > 0) {
			mergedAlbums.clear();
			mergedAlbums.addAll(mapMerged.values());
			String albumName = appContext.getResources().getString(R.string.allalbumandroid);
			AlbumInfo tmp = null;
			AlbumInfo tmpDCIM = null;
			Iterator<AlbumInfo> it = mergedAlbums.iterator();
			while (it.hasNext()) {
				AlbumInfo albumInfo = it.next();
				if (albumInfo.getName().equals(albumName)) {
					it.remove();
					tmp = albumInfo;
				} else if (tmpDCIM == null && (albumInfo.getName().equals("Camera") || albumInfo.getName().equals("DCIM"))) {
					it.remove();
					tmpDCIM = albumInfo;
				}
			}
			if (tmp != null) {
				mergedAlbums.add(0, tmp);
			}
			if (tmpDCIM != null) {
				mergedAlbums.add(1, tmpDCIM);
			}
		}
		// Lists are replaced in place rather than reassigned, so callers holding the lists
		// returned by getAlbums see the new contents.
		synchronized (this) {
			loaded = true;
			this.allAlbums.clear();
			this.allAlbums.addAll(mergedAlbums);
			this.videoAlbums.clear();
			this.videoAlbums.addAll(videoAlbums);
			this.imageAlbums.clear();
			this.imageAlbums.addAll(imageAlbums);
			notifyListeners();
		}
		loading.set(false);
	}

	private void notifyListeners() {
		if (listeners.isEmpty())
			return;
		// Iterates over a copy so a listener may add or remove listeners from inside its callback;
		// the callback receives the live internal lists.
		for (AlbumsListener listener : new ArrayList<>(listeners)) {
			listener.onAlbumsUpdated(this.allAlbums, imageAlbums, videoAlbums);
		}
	}

	/**
	 * Sums the on-disk length of each selected entry that has a path and points to a regular file;
	 * any exception stops the loop and the partial sum is returned.
	 */
	public long getTotalSize() {
		long totalSize = 0;
		try {
			for (ThumbnailCache.ThumbEntry item : selectedItems) {
				if (!TextUtils.isEmpty(item.sourcePath)) {
					File file = new File(item.sourcePath);
					if (file.isFile()) {
						totalSize += file.length();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return totalSize;
	}

	public String getTotalSizeText() {
		return formatSize(getTotalSize());
	}

	/**
	 * Scales by powers of 1024 and formats with two decimals: 1536 gives 1.50KB, 5242880 gives
	 * 5.00MB, 512 gives 512.00B, and 0 returns 0B directly.
	 */
	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		String imageSize = "0B";
		if (size == 0) {
			return imageSize;
		} else if (size < 1024) {
			imageSize = df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			imageSize = df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			imageSize = df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			imageSize = df.format((double) size / (1024 * 1024 * 1024)) + "GB";
		}
		return imageSize;
	}

	public int getSelectedCount() {
		if (selectedCount != null) {
			return selectedCount.get();
		}
		return 0;
	}

	public boolean isLoading() {
		return loading.get();
	}

	private static String[] buildTypeAndBucketArgs(int mediaType, String bucketName) {
		return new String[]{String.valueOf(mediaType), bucketName};
	}

	/**
	 * Asks for the five most recently modified image or video rows with a positive size, the limit
	 * being appended to the sort order, and returns the first whose file still exists, or null
	 * when none do or the query fails.
	 */
	public ThumbnailCache.ThumbEntry getLatestMedia() {
		ContentResolver resolver = appContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(externalFilesUri, mediaColumns, "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.Files.FileColumns.SIZE + ">0", new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)}, MediaStore.Files.FileColumns.DATE_MODIFIED + "  desc " + " limit " + 5 + " ");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (cursor != null && cursor.moveToFirst()) {
			int[] indexes = new int[mediaColumns.length];
			for (int i = 0; i < mediaColumns.length; i++) {
				indexes[i] = cursor.getColumnIndex(mediaColumns[i]);
			}

			do {
				String path = cursor.getString(indexes[0]);
				if (!TextUtils.isEmpty(path)) {
					File f = new File(path);
					if (f.exists() && f.isFile()) {
						ThumbnailCache.ThumbEntry item = new ThumbnailCache.ThumbEntry();
						item.sourcePath = path;
						item.title = cursor.getString(indexes[1]);
						item.lastModified = cursor.getLong(indexes[2]);
						item.orientation = cursor.getInt(indexes[3]);
						item.mimeType = cursor.getString(indexes[4]);
						item.size = cursor.getLong(indexes[5]);
						item.duration = cursor.getLong(indexes[6]);
						// The cached field is used as the video flag, which filterItems and
						// queryItems test later.
						item.cached = MimeType.checkIsVideo(item.mimeType);
						cursor.close();
						return item;
					}
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
		return null;
	}

	/**
	 * Type 0 copies the whole selection, 1 keeps non-video entries and 2 keeps video entries; any
	 * other type returns an empty list.
	 */
	public List<ThumbnailCache.ThumbEntry> getItemsByType(int type) {
		List<ThumbnailCache.ThumbEntry> items = new ArrayList<>();
		switch (type) {
			case 0:
				items.addAll(selectedItems);
				break;
			case 1:
				items.addAll(filterItems(true));
				break;
			case 2:
				items.addAll(filterItems(false));
				break;
		}


		return items;
	}

	/**
	 * Builds one album per bucket display name for type 0 (images plus chosen video MIME types), 1
	 * (image store) or 2 (video store with chosen MIME types). The selection carries a GROUP BY on
	 * the bucket name, so each row is one bucket and the count column holds its row count.
	 */
	private List<AlbumInfo> queryAlbums(int type) {
		List<AlbumInfo> results = new ArrayList<>();
		ContentResolver resolver = appContext.getContentResolver();
		Cursor cursor = null;
		int[] indexes = new int[albumColumns.length];
		String topPath = "";
		int cameraIndex = -1;
		int dCameraIndex = -1;
		int total = 0;
		try {
			switch (type) {
				case 0:
					cursor = resolver.query(externalFilesUri, albumColumnsWithCount, "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? ))) AND " + MediaStore.Files.FileColumns.SIZE + ">0) GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, mediaTypeAndMimeArgs,
							MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
					break;
				case 1:
					cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumColumnsWithCount, "1 = 1) GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " ", null, MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
					break;
				case 2:
					cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, albumColumnsWithCount, "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? ) AND " + MediaStore.Files.FileColumns.SIZE + ">0) GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, videoMimeArgs(), MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
					break;
			}

			long maxDateToken = 0;
			if (cursor != null) {
				if (cursor.moveToNext()) {
					for (int i = 0; i < albumColumns.length; i++) {
						indexes[i] = cursor.getColumnIndex(albumColumns[i]);
					}
					do {
						AlbumInfo album = new AlbumInfo();
						String id = cursor.getString(indexes[0]);
						String path = cursor.getString(indexes[1]);
						String bucketId = cursor.getString(indexes[2]);
						String bucketName = cursor.getString(indexes[3]);
						long dateTaken = cursor.getLong(indexes[4]);
						int itemCount = cursor.getInt(indexes[5]);
						// A continue inside do-while still goes through moveToNext, so unnamed
						// buckets and the .MyAlbum bucket are skipped without ending the loop.
						if (TextUtils.isEmpty(bucketName)) {
							continue;
						}
						if (bucketName.equals(".MyAlbum")) {
							continue;
						}
						album.setCount(itemCount);
						album.setCover(path);
						album.setTime(dateTaken);
						album.setName(bucketName);
						album.setAlbumId(bucketName);
						results.add(album);
						// Tracks the newest date taken across kept buckets so the "all" album
						// created below gets that bucket's path as its cover.
						if (dateTaken > maxDateToken) {
							maxDateToken = dateTaken;
							topPath = path;
						}
						if (bucketName.equals("Camera")) {
							cameraIndex = results.size() - 1;
						}
						if (bucketName.equals("DCIM")) {
							dCameraIndex = results.size() - 1;
						}
					} while (cursor.moveToNext());
					// Moves DCIM and then Camera to the front. With [A, Camera, B, DCIM], DCIM
					// first gives [DCIM, A, Camera, B]; Camera's index 1 becomes 2, and moving it
					// gives [Camera, DCIM, A, B].
					if (dCameraIndex > -1) {
						AlbumInfo tmp = results.get(dCameraIndex);
						results.remove(dCameraIndex);
						results.add(0, tmp);
					}
					if (cameraIndex > -1) {
						//先判断相机是否比dCAMERA位置靠前，如果靠前说明在添加dCAMERA时候，移动了，所以下标+1
						if (cameraIndex < dCameraIndex) {
							cameraIndex++;
						}
						AlbumInfo tmp = results.get(cameraIndex);
						results.remove(cameraIndex);
						results.add(0, tmp);
					}
				}
				cursor.close();

			}

			for (AlbumInfo result : results) {
				total += result.getCount();
			}

			// The "all" album is added at index 0 with the summed counts of the kept buckets, so
			// it is present even when the cursor is empty.
			String albumName = appContext.getResources().getString(R.string.allalbumandroid);
			AlbumInfo allAlbum = new AlbumInfo();
			allAlbum.setName(albumName);
			allAlbum.setCover(topPath);
			allAlbum.setTime(maxDateToken);
			allAlbum.setCount(total);
			results.add(0, allAlbum);
		} catch (Exception e) {
			e.printStackTrace();
			hasStoragePermission = false;
		}

		return results;
	}

	/**
	 * Synchronized so concurrent callers cannot run two scans at once; reloadAlbums takes the same
	 * lock again, which Java allows for the holding thread.
	 */
	public synchronized void refreshAlbums(boolean forceReload) {
		if (forceReload || !loaded)
			reloadAlbums();
	}

	/**
	 * Appends the page loaded from AlbumImageHelper to the shared selection and returns that page,
	 * which may be null.
	 */
	public List<ThumbnailCache.ThumbEntry> loadMediaSource(int refreshType, int start) {
		List<ThumbnailCache.ThumbEntry> items = AlbumImageHelper.loadPhotoList(appContext, start);
		if (items != null && items.size() > 0) {
			selectedItems.addAll(items);
		}
		return items;
	}

	/**
	 * In image mode only non-video entries with zero duration are kept; in video mode only video
	 * entries whose duration is at least 450.
	 */
	private List<ThumbnailCache.ThumbEntry> filterItems(boolean image) {
		List<ThumbnailCache.ThumbEntry> items = new ArrayList<>();
		for (ThumbnailCache.ThumbEntry item : selectedItems) {
			if (image) {
				if (!item.cached)
					if (item.duration != 0) {
						// entries with a duration are skipped
					} else {
						items.add(item);
					}
			} else {
				if (item.cached) {
					if (item.duration >= 450)
						items.add(item);
				}
			}
		}
		return items;
	}

	public void addListener(AlbumsListener listener) {
		// Duplicates are ignored; when albums are already loaded, the new listener is called at
		// once under the lock with the current lists.
		if (listener == null || listeners.contains(listener))
			return;
		synchronized (this) {
			boolean isFirst = allAlbums.isEmpty();
			listeners.add(listener);
			if (loaded)
				listener.onAlbumsUpdated(allAlbums, this.imageAlbums, this.videoAlbums);
		}
	}

	public void removeListener(AlbumsListener listener) {
		if (listener == null)
			return;
		synchronized (this) {
			listeners.remove(listener);
		}
	}

	public interface AlbumsListener {

		void onAlbumsUpdated(List<AlbumInfo> allAlbums, List<AlbumInfo> imageAlbums, List<AlbumInfo> videoAlbums);
	}


	/**
	 * An index outside the list falls back to position 0, an empty list gives null, and an unknown
	 * showType is treated as 0 through the default label.
	 */
	public AlbumInfo getAlbumItem(int showType, int current) {
		AlbumInfo albumInfo = null;
		switch (showType) {
			default:
			case 0: {
				int position = (current < 0 || current >= allAlbums.size()) ? 0 : current;
				if (allAlbums.size() > 0)
					albumInfo = allAlbums.get(position);
				break;
			}
			case 1: {
				int position = (current < 0 || current >= videoAlbums.size()) ? 0 : current;
				if (videoAlbums.size() > 0)
					albumInfo = videoAlbums.get(position);
				break;
			}
			case 2:
				int position = (current < 0 || current >= imageAlbums.size()) ? 0 : current;
				if (imageAlbums.size() > 0)
					albumInfo = imageAlbums.get(position);
				break;
		}

		return albumInfo;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Returns the internal lists themselves, so callers see later reloads and any changes they
	 * make reach the loader.
	 */
	public List<AlbumInfo> getAlbums(int showType) {
		switch (showType) {

			default:
			case 0: {
				return allAlbums;
			}
			case 1:
				return videoAlbums;
			case 2:
				return imageAlbums;
		}
	}

	/**
	 * Centers the page on the middle of the visible range: first index 300 with 40 visible asks
	 * for middle 320.
	 */
	public List<ThumbnailCache.ThumbEntry> getItemsPage(@Nullable String album, int globalFirstIndex, int visibleItemCount, int showType) {
		return queryItems(album, globalFirstIndex + visibleItemCount / 2, showType);
	}

	/**
	 * Reads one page of up to pageSize rows starting half a page before middle, newest date taken
	 * first, from the whole library when bucketName is empty or the "all" album name, otherwise
	 * from that one bucket.
	 */
	public List<ThumbnailCache.ThumbEntry> queryItems(@Nullable String bucketName, int middle, int showType) {
		int albumPosition = indexOfAlbum(showType, bucketName);
		String albumName = appContext.getResources().getString(R.string.allalbumandroid);
		boolean allMedia = TextUtils.isEmpty(bucketName) || albumName.equals(bucketName);
		List<ThumbnailCache.ThumbEntry> entries = new ArrayList<>();
		ContentResolver resolver = appContext.getContentResolver();
		// With the default page of 200 and middle 320 the offset is 220, so rows 220 to 419 are
		// read; an offset below zero is clamped to zero.
		int offset = middle - pageSize / 2;
		if (offset < 0)
			offset = 0;
		Cursor cursor = null;
		try {

			String selection = null;
			String[] selectionArgs = null;
			if (allMedia) {
				switch (showType) {

					case 0:
						selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? ))) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
						selectionArgs = mediaTypeAndMimeArgsCopy;
						break;
					case 1:
						selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
						selectionArgs = buildMediaTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
						break;
					case 2:
						selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
						selectionArgs = videoMediaArgs();
						break;
				}
			} else {
				switch (showType) {
					case 0:
						selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?  OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )) )  AND  " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
						selectionArgs = buildAllMediaArgs(bucketName);
						break;
					case 1:
						selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND  " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
						selectionArgs = buildTypeAndBucketArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, bucketName);
						break;
					case 2:
						selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " OR "
								+ MediaStore.Files.FileColumns.MIME_TYPE + "" + "=?" + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "" +
								"=?" + " )) AND "
								+ " " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
						selectionArgs = buildVideoArgs(bucketName);
						break;
				}
			}
			// Limit and offset are appended to the sort order because the query call has no
			// separate paging parameters.
			cursor = resolver.query(externalFilesUri, mediaColumns, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_TAKEN + " DESC" + " limit "
					+ pageSize + " offset " + offset);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (cursor != null && cursor.moveToFirst()) {
			int[] indexes = new int[mediaColumns.length];
			for (int i = 0; i < mediaColumns.length; i++) {
				indexes[i] = cursor.getColumnIndex(mediaColumns[i]);
			}
			int index = offset - 1;
			int startIndex = -1;
			do {
				index++;
				String path = cursor.getString(indexes[0]);
				// Rows without a path or whose file no longer exists are skipped, so a page can
				// hold fewer than pageSize entries.
				if (TextUtils.isEmpty(path))
					continue;
				File f = new File(path);
				if (!f.exists() || !f.isFile())
					continue;
				if (startIndex == -1) {
					startIndex = index;
				}
				ThumbnailCache.ThumbEntry item = new ThumbnailCache.ThumbEntry();
				item.sourcePath = path;
				item.title = cursor.getString(indexes[1]);
				item.lastModified = cursor.getLong(indexes[2]);
				item.orientation = cursor.getInt(indexes[3]);
				item.mimeType = cursor.getString(indexes[4]);
				item.size = cursor.getLong(indexes[5]);
				item.duration = cursor.getLong(indexes[6]);
				item.cached = MimeType.checkIsVideo(item.mimeType);
				// Entries with a null title are dropped, and videos are kept only when their
				// duration is greater than 450.
				if (item.title != null) {
					if (!item.cached) {
						entries.add(item);
					} else {
						if (item.duration > 450) {
							entries.add(item);
						}
					}
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return entries;
	}

	/**
	 * Returns the position of the first album with the given name in the list chosen by showType,
	 * or 0 when the name is empty, not found or showType is unknown, the same value as a match at
	 * the first position.
	 */
	private int indexOfAlbum(int showType, String bucketName) {
		if (TextUtils.isEmpty(bucketName))
			return 0;
		switch (showType) {
			case 0: {
				for (int i = 0; i < allAlbums.size(); i++) {
					if (bucketName.equals(allAlbums.get(i).getName())) {
						return i;
					}
				}
				break;
			}
			case 1: {
				for (int i = 0; i < videoAlbums.size(); i++) {
					if (bucketName.equals(videoAlbums.get(i).getName()))
						return i;
				}
				break;
			}
			case 2:
				for (int i = 0; i < imageAlbums.size(); i++) {
					if (bucketName.equals(imageAlbums.get(i).getName()))
						return i;
				}
				break;
		}

		return 0;
	}

	/**
	 * Double-checked locking on the volatile field; the context is used only by the call that
	 * creates the instance.
	 */
	public static MediaAlbumLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (MediaAlbumLoader.class) {
				if (instance == null) {
					instance = new MediaAlbumLoader(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The count drops by the size of the given list, whether or not each item was actually present
	 * in the selection.
	 */
	public void removeSelected(List<ThumbnailCache.ThumbEntry> items) {
		if (items == null || items.size() <= 0)
			return;
		selectedItems.removeAll(items);
		selectedItems.size();
		int size = items.size();
		selectedCount.addAndGet(-size);
	}

	/**
	 * When the entry is not found by equals, the first entry with the same cacheKey is removed
	 * instead; the count is decremented in every call with a non-null entry, even if nothing was
	 * removed.
	 */
	public void toggleSelected(ThumbnailCache.ThumbEntry selectedItem) {
		if (selectedItem == null)
			return;
		if (!selectedItems.contains(selectedItem)) {
			for (int i = 0; i < selectedItems.size(); i++) {
				ThumbnailCache.ThumbEntry item = selectedItems.get(i);
				if (item.cacheKey == selectedItem.cacheKey) {
					selectedItems.remove(item);
					break;
				}
			}
		} else {
			selectedItems.remove(selectedItem);
		}
		selectedItems.size();
		selectedCount.decrementAndGet();
	}

	public void release() {
	}
}

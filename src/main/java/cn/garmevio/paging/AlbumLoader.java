/*
 * Queries the MediaStore files table for photos and videos and turns the rows into Album entries
 * for a picker. loadAlbums picks one of several selection strings and matching argument arrays
 * from an AlbumConfig, groups rows by bucket, drops empty buckets, moves Camera and DCIM to the
 * front and may prepend an all-media album with a summed count. loadImageAlbum and loadVideoAlbum
 * each build just that single all-media album from a row count and the newest file's path. Each
 * argument helper must keep its order in step with the ? placeholders of the selection it serves.
 */
package cn.garmevio.paging;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import cn.garmevio.paging.model.Album;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess, unused")
final class AlbumLoader {
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /**
     * Used only by loadAlbums, whose selection adds a GROUP BY on bucket_id, so each row is one
     * folder and count is the number of matching files in it.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, //文件夹名
            MediaStore.Files.FileColumns.DATA,
            "COUNT(*) AS count"
    };

    /**
     * These values double as media_type query arguments: 1 is MediaStore's image type and 3 its
     * video type, which is why TYPE_ALL is passed wherever videos are selected; as bit flags,
     * TYPE_ALL covers both TYPE_IMAGE and TYPE_VIDEO.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ALL = 3;

    /**
     * Arguments for the unfiltered mixed query: the image and video media types.
     */
    private static final String[] MEDIA_TYPE_ARGS = {String.valueOf(TYPE_IMAGE), String.valueOf(TYPE_ALL)};

    /**
     * Media type first, then each excluded image MIME type; with the single entry in ImageFilter
     * this gives {"1", "image/gif"}, matching media_type=? AND mime_type!=?.
     */
    private static String[] imageMimeFilterArgs() {
        final String[] args = new String [1 + ImageFilter.MIME_TYPES.length];
        args[0] = String.valueOf(TYPE_IMAGE);
        System.arraycopy(ImageFilter.MIME_TYPES, 0, args, 1, ImageFilter.MIME_TYPES.length);
        return args;
    }
    /**
     * Video media type followed by the allowed video MIME types, one per mime_type=? placeholder
     * in the video filter selections.
     */
    private static String[] videoMimeFilterArgs() {
        final String[] args = new String [1 + VideoFilter.MIME_TYPES.length];
        args[0] = String.valueOf(TYPE_ALL);
        System.arraycopy(VideoFilter.MIME_TYPES, 0, args, 1, VideoFilter.MIME_TYPES.length);
        return args;
    }
    private static String[] typeArgs(int type) {
        return new String[]{String.valueOf(type)};
    }
    /**
     * Layout is image type, image MIME types, video type, video MIME types, e.g. {"1",
     * "image/gif", "3", ...}; the offset 1 + ImageFilter.MIME_TYPES.length puts the video type
     * right after the image block, as the combined selection expects.
     */
    private static String[] allMimeFilterArgs() {
        final String[] args = new String [2 + ImageFilter.MIME_TYPES.length + VideoFilter.MIME_TYPES.length];
        args[0] = String.valueOf(TYPE_IMAGE);
        System.arraycopy(ImageFilter.MIME_TYPES, 0, args, 1, ImageFilter.MIME_TYPES.length);
        args[1 + ImageFilter.MIME_TYPES.length] = String.valueOf(TYPE_ALL);
        System.arraycopy(VideoFilter.MIME_TYPES, 0, args, 2 + ImageFilter.MIME_TYPES.length, VideoFilter.MIME_TYPES.length);
        return args;
    }
    /**
     * For the mixed query that filters only images: the unfiltered video type comes first because
     * its media_type=? stands first in the selection, then the image type and its excluded MIME
     * types.
     */
    private static String[] videoAndImageMimeArgs() {
        final String[] args = new String [2 + ImageFilter.MIME_TYPES.length];
        args[0] = String.valueOf(TYPE_ALL);
        args[1] = String.valueOf(TYPE_IMAGE);
        System.arraycopy(ImageFilter.MIME_TYPES, 0, args, 2, ImageFilter.MIME_TYPES.length);
        return args;
    }
    /**
     * Counterpart for the mixed query that filters only videos: the image type alone, then the
     * video type and its allowed MIME types.
     */
    private static String[] imageAndVideoVideoMimeArgs() {
        final String[] args = new String [2 + VideoFilter.MIME_TYPES.length];
        args[0] = String.valueOf(TYPE_IMAGE);
        args[1] = String.valueOf(TYPE_ALL);
        System.arraycopy(VideoFilter.MIME_TYPES, 0, args, 2, VideoFilter.MIME_TYPES.length);
        return args;
    }

    /**
     * Counts image rows and takes the DATA path of the newest one (DATE_ADDED descending) as
     * cover; with a null or empty cursor the album has count 0 and an empty cover path.
     */
    static Album loadImageAlbum(Context context, String albumName) {
        String res = FileColumns.DATA;
        String[] projection = {res};
        final String[] args;
        String selection = "media_type=? AND mime_type!=? AND " + FileColumns.SIZE;
        args = imageMimeFilterArgs();

        String order = FileColumns.DATE_ADDED + " DESC";
        Cursor c = context.getContentResolver().query(FILES_URI, projection, selection, args, order);
        int count = 0;
        String coverPath = "";
        if (c != null) {
            try {
                // getCount is the total of matching rows, since this query has no grouping.
                count = c.getCount();
                if (c.moveToFirst()) {
                    coverPath = c.getString(c.getColumnIndex(res));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return new Album(Album.ALBUM_ID_ALL, coverPath, albumName, count);
    }
    /**
     * Same shape as loadImageAlbum for videos: media_type is compared with 3, MediaStore's video
     * type, and zero-size files are left out.
     */
    @SuppressWarnings("ConstantConditions")
    static Album loadVideoAlbum(Context context, String albumName){
        String res = FileColumns.DATA;
        String[] projection = {res};
        final String selection;
        final String[] args;
        selection = "media_type=? AND " + FileColumns.SIZE + ">0";
        args = typeArgs(TYPE_ALL);

        String order = FileColumns.DATE_ADDED + " DESC";
        Cursor c = context.getContentResolver().query(FILES_URI, projection, selection, args, order);
        int count = 0;
        String coverPath = "";
        if (c != null) {
            try {
                count = c.getCount();
                if (c.moveToFirst()) {
                    coverPath = c.getString(c.getColumnIndex(res));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return new Album(Album.ALBUM_ID_ALL, coverPath, albumName, count);
    }
    /**
     * Returns one album per non-empty bucket, Camera and DCIM first, plus a leading all-media
     * album when showAll is set; if reading fails, the albums collected so far are still returned.
     */
    @SuppressWarnings({"UnnecessaryLocalVariable", "ConstantConditions"})
    @NonNull
    static List<Album> loadAlbums(Context context, AlbumConfig config) {
        List<Album> albums = new ArrayList<>();

        final String selection;
        final String[] args;
        // A pure image or pure video mediaType decides first; only the mixed type falls through to
        // the MIME filter combinations.
        if (config.isImageType()) {
            if (config.isImageMimeFilter()) {
                // ContentResolver wraps the selection in parentheses, so the ")" closes the WHERE
                // clause early, GROUP BY and HAVING follow, and the trailing "(0" is closed by the
                // wrapper's own ")", giving HAVING count>(0).
                selection = "media_type=? AND mime_type!=? AND " + FileColumns.SIZE + ">0)" + " GROUP BY (bucket_id" + ") HAVING count>(0";
                args = imageMimeFilterArgs();
            } else {
                selection = "media_type=? AND "+FileColumns.SIZE+">0)" + " GROUP BY (bucket_id" + ") HAVING count>(0";
                args = typeArgs(TYPE_IMAGE);
            }
        } else if (config.isVideoType()) {
            if (config.isVideoMimeFilter()) {
                // The four mime_type placeholders take the entries of VideoFilter.MIME_TYPES that
                // follow the video type in the arguments.
                selection = "media_type=? AND (mime_type=? OR "
                        + "mime_type=? OR "
                        + "mime_type=? OR "
                        + "mime_type=?) AND " + FileColumns.SIZE + ">0)" + " GROUP BY (bucket_id" + ") HAVING count>(0";
                args = videoMimeFilterArgs();
            } else {
                selection = "media_type=? AND "+FileColumns.SIZE+">0)" + " GROUP BY (bucket_id" + ") HAVING count>(0";
                args = typeArgs(TYPE_ALL);
            }
        } else if (config.isVideoMimeFilter() && config.isImageMimeFilter()) {
            // Images minus the excluded MIME types, or videos limited to the allowed ones;
            // arguments come from allMimeFilterArgs in that same order.
            selection = "((media_type=? AND mime_type!=?)" + " OR (media_type=? AND (mime_type=?" + " OR mime_type=?" + " OR mime_type=?" + " OR mime_type=?)))" + " AND "
                    + FileColumns.SIZE + ">0)" + " GROUP BY (bucket_id" + ") HAVING count>(0";
            args = allMimeFilterArgs();
        } else if (config.isImageMimeFilter()) {
            selection = "(media_type=? OR (media_type=? AND mime_type!=?))" + " AND "
                    + FileColumns.SIZE + ">0)" + " GROUP BY (bucket_id" + ") HAVING count>(0";
            args = videoAndImageMimeArgs();
        } else if (config.isVideoMimeFilter()) {
            selection = "(media_type=? OR (media_type=? AND (mime_type=?" + " OR mime_type=?" + " OR mime_type=?" + " OR mime_type=?))" + ")" + " AND "
                    + FileColumns.SIZE + ">0)" + " GROUP BY (bucket_id" + ") HAVING count>(0";
            args = imageAndVideoVideoMimeArgs();
        } else {
            // No MIME filtering: images or videos, with arguments {"1", "3"}.
            selection = "(media_type=? OR media_type=?) AND " + FileColumns.SIZE + ">0)" + " GROUP BY (" + FileColumns.BUCKET_ID + ") HAVING count>(0";
            args = MEDIA_TYPE_ARGS;
        }
        String order = FileColumns.DATE_ADDED + " DESC";
        Cursor c = context.getContentResolver().query(FILES_URI, PROJECTION, selection, args, order);

        String coverPath = "";
        int count = 0;
        final boolean showAll = config.isShowAll();
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String bucketId = c.getString(c.getColumnIndex(FileColumns.BUCKET_ID));
                    // Counts cached by MediaDataSource are keyed by bucket id and media type, e.g.
                    // bucket 42 with TYPE_ALL gives "42:3"; a bucket with no cached entry is built
                    // with 0.
                    Integer loadedCount = MediaDataSource.countCache.get(bucketId + ":" + config.mediaType);
                    Album album;
                    if (loadedCount != null) {
                        album = Album.valueOf(c, loadedCount);
                    } else {
                        album = Album.valueOf(c, 0);
                    }
                    // Only albums with a positive count are kept, so a bucket whose album reports
                    // 0 never appears.
                    if (album.count > 0) {
                        albums.add(album);
                    }
                }
                // Reordering happens before the all-media album is inserted, so that album still
                // ends up at index 0.
                prioritizeCameraAlbums(albums);
                // The total sums only the kept albums, e.g. counts 5 and 7 give 12; buckets
                // dropped above add nothing.
                if (showAll) {
                    count = 0;
                    for (Album album : albums) {
                        count += album.count;
                    }
                    // After the loop the cursor is past the end; moveToFirst returns to the first
                    // grouped row to take its path as cover.
                    if (c.moveToFirst()) {
                        //TODO 获取封面，应该保证第一张图非视频
                        coverPath = c.getString(c.getColumnIndex(FileColumns.DATA));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }

        // Added after the cursor is closed, so even with a null cursor showAll yields an all-media
        // album with count 0 and an empty cover.
        if (showAll)albums.add(0,new Album(Album.ALBUM_ID_ALL,coverPath,config.getAlbumName(),count));
        return albums;
    }
    /**
     * Options read by loadAlbums; defaults are mixed media, no MIME filters and a leading
     * all-media album named "Albums".
     */
    static final class AlbumConfig {
        String getAlbumName() {
            return albumName;
        }

        boolean isShowAll() {
            return showAll;
        }

        boolean isImageMimeFilter() {
            return imageMimeFilter;
        }

        boolean isImageType() {
            return mediaType == TYPE_IMAGE;
        }


        boolean isVideoMimeFilter() {
            return videoMimeFilter;
        }

        boolean isVideoType() {
            return mediaType == TYPE_VIDEO;
        }


        /**
         * Bit tests rather than equality, so TYPE_ALL (3) includes both images (1) and videos (2),
         * while isImageType and isVideoType match one exact type.
         */
        boolean includesImage() {
            return (mediaType & TYPE_IMAGE) != 0;
        }

        boolean includesVideo() {
            return (mediaType & TYPE_VIDEO) != 0;
        }

        boolean showAll = true;
        boolean enabled;
        String albumName = "Albums";
        int mediaType = TYPE_ALL;
        boolean videoMimeFilter = false;
        boolean imageMimeFilter = false;

        @FloatRange(from = 1)
        float aspectRatio = Integer.MAX_VALUE;
    }

    /**
     * Moves the album named DCIM, then the one named Camera, to the front, so Camera ends first
     * and DCIM second; with duplicate names the last match in the list is the one moved.
     */
    private static void prioritizeCameraAlbums(List<Album> albums) {
        if (albums.isEmpty())
            return;

        int cameraIndex = -1;
        int dcimIndex = -1;
        for (int i = 0; i < albums.size(); i++) {
            String albumName = albums.get(i).displayName;
            if ("Camera".equals(albumName)) {
                cameraIndex = i;
            } else if ("DCIM".equals(albumName)) {
                dcimIndex = i;
            }
        }
        if (dcimIndex > -1) {
            //noinspection ConstantConditions
            Album dcimAlbum = albums.get(dcimIndex);
            albums.remove(dcimIndex);
            albums.add(0, dcimAlbum);
        }
        if (cameraIndex > -1) {
            // Moving DCIM to index 0 shifted each earlier item one place right. Example: [A,
            // Camera, DCIM] becomes [DCIM, A, Camera], Camera's index 1 becomes 2, and the final
            // order is [Camera, DCIM, A]; if Camera came after DCIM its index is unchanged.
            if (cameraIndex < dcimIndex) {
                cameraIndex++;
            }
            //noinspection ConstantConditions
            Album cameraAlbum = albums.get(cameraIndex);
            albums.remove(cameraIndex);
            albums.add(0, cameraAlbum);
        }
    }
}

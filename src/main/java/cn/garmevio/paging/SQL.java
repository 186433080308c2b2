/*
 * Builds MediaStore content-resolver queries that list or count image and video rows in the
 * external files table, either across all buckets or within one album's bucket. selectionAndArgs
 * is the core: from the album and the loader config it picks a WHERE clause and a positional
 * argument array, and the private helpers lay those arguments out in placeholder order. countMedia
 * and queryMedia both pass that pair to the resolver. countMedia uses a COUNT(*) projection and
 * queryMedia uses queryProjection, and both sort newest-added first with no limit.
 */
package cn.garmevio.paging;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.paging.model.Album;

class SQL {
    /**
     * Content URI of the external volume's files table; it holds images and videos alike, which is
     * why every selection below filters on media_type.
     */
    static final Uri externalFilesUri = MediaStore.Files.getContentUri("external");
    /**
     * Single-column projection, so the resolver returns one row whose first column is the match
     * count, read by countMedia with getInt(0).
     */
    private static final String[] countProjection = new String[]{"COUNT(*)"};
    /**
     * Columns returned by queryMedia; latitude and longitude are written as plain strings and must
     * stay equal to the names Media.valueOf looks up, since it reads every column by name.
     */
    static final String[] queryProjection = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DURATION,
            "latitude",
            "longitude",
            MediaStore.Files.FileColumns.DATE_TAKEN,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT};
    /**
     * Image then video media type, bound to the two media_type placeholders of the unfiltered
     * all-albums, both-types selection.
     */
    private static final String[] mediaTypeArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    private SQL() {
    }

    private static String[] typeArgs(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * Order bucket id, video type, image type, image mimes fills bucket_id=? AND (media_type=? OR
     * (media_type=? AND mime_type!=?)), so the first type is accepted whole and only the second is
     * checked against the mimes.
     */
    private static String[] imageArgsWithId(@NonNull String id) {
        String[] args = new String[3 + ImageFilter.MIME_TYPES.length];
        args[0] = id;
        args[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        args[2] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        System.arraycopy(ImageFilter.MIME_TYPES, 0, args, 3, ImageFilter.MIME_TYPES.length);
        return args;
    }

    /**
     * Mirror of imageArgsWithTypes: image type first, accepted whole, then the video type and the
     * video mimes it must match.
     */
    private static String[] videoArgs() {
        String[] args = new String[2 + VideoFilter.mimeTypes.length];
        args[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        args[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(VideoFilter.mimeTypes, 0, args, 2, VideoFilter.mimeTypes.length);
        return args;
    }

    /**
     * Bucket id, image type, video type, then the four video mimes, filling the placeholders of
     * the bucket clause left to right: 7 entries in all.
     */
    private static String[] videoArgsWithId(@NonNull String id) {
        String[] args = new String[3 + VideoFilter.mimeTypes.length];
        args[0] = id;
        args[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        args[2] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(VideoFilter.mimeTypes, 0, args, 3, VideoFilter.mimeTypes.length);
        return args;
    }

    /**
     * Returns the shared VideoFilter array itself, so nothing that receives it may write into it.
     */
    private static String[] videoMimeTypes() {
        return VideoFilter.mimeTypes;
    }

    /**
     * Bucket id goes ahead of the mimes because bucket_id=? precedes the mime placeholders in the
     * video-only bucket clause.
     */
    private static String[] videoMimeTypesWithId(@NonNull String id) {
        String[] args = new String[1 + VideoFilter.mimeTypes.length];
        args[0] = id;
        System.arraycopy(VideoFilter.mimeTypes, 0, args, 1, VideoFilter.mimeTypes.length);
        return args;
    }

    /**
     * Unlike the other id helpers, the id goes last here, because this clause puts bucket_id=?
     * after the two media_type placeholders.
     */
    private static String[] typeArgsWithId(@NonNull String id) {
        return new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                id};
    }

    /**
     * Bucket id followed by the image mimes, for the image-only bucket clause where bucket_id=?
     * comes before mime_type!=?.
     */
    private static String[] imageMimeTypesWithId(@NonNull String id) {
        String[] imageTypes = ImageFilter.MIME_TYPES;
        String[] args = new String[1 + imageTypes.length];
        args[0] = id;
        System.arraycopy(imageTypes, 0, args, 1, imageTypes.length);
        return args;
    }

    private static String[] typeArgsWithBucket(int mediaType, @NonNull String id) {
        return new String[]{
                String.valueOf(mediaType),
                id};
    }

    /**
     * Video type first, accepted whole, then the image type and the image mimes it is compared
     * with, for (media_type=? OR (media_type=? AND mime_type!=?)).
     */
    private static String[] imageArgsWithTypes() {
        String[] imageTypes = ImageFilter.MIME_TYPES;
        String[] args = new String[2 + imageTypes.length];
        args[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        args[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        System.arraycopy(imageTypes, 0, args, 2, imageTypes.length);
        return args;
    }

    /**
     * Both types and both mime filters within one bucket; the arraycopy offsets shift with the
     * image list length so the video type lands right after the last image mime.
     */
    private static String[] allArgsWithId(@NonNull String id) {
        String[] imageTypes = ImageFilter.MIME_TYPES;
        String[] videoTypes = VideoFilter.mimeTypes;

        // Order follows the placeholders: bucket, image type, image mimes, video type, video mimes
        String[] args = new String[3 + imageTypes.length + videoTypes.length];
        // For example, with one image mime and four video mimes the array has 8 slots: id at 0,
        // image type at 1, image mime at 2, video type at 3, video mimes at 4 to 7.
        args[0] = id;
        args[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        System.arraycopy(imageTypes, 0, args, 2, imageTypes.length);
        args[2 + imageTypes.length] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(videoTypes, 0, args, 3 + imageTypes.length, videoTypes.length);
        return args;
    }

    /**
     * Same layout as allArgsWithId without the bucket id, so every index is one lower; with one
     * image mime, the video type sits at 2 and the video mimes at 3 to 6.
     */
    private static String[] allArgs() {
        String[] imageTypes = ImageFilter.MIME_TYPES;
        String[] videoTypes = VideoFilter.mimeTypes;

        // Order follows the placeholders: image type, image mimes, video type, video mimes
        String[] args = new String[2 + imageTypes.length + videoTypes.length];
        args[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        System.arraycopy(imageTypes, 0, args, 1, imageTypes.length);
        args[1 + imageTypes.length] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(videoTypes, 0, args, 2 + imageTypes.length, videoTypes.length);
        return args;
    }

    private static String[] imageMimeTypes() {
        return ImageFilter.MIME_TYPES;
    }

    /**
     * Builds the ORDER BY text, newest date_added first. A pageSize of -1 means no paging clause;
     * any other value appends limit and offset. For example, sortOrder(40, 20) yields "date_added
     * DESC limit 20 offset 40", so the first argument is the row offset as given.
     */
    static String sortOrder(int page, int pageSize) {
        return pageSize == -1
                ? MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
                : MediaStore.Files.FileColumns.DATE_ADDED + " DESC limit " + pageSize + " offset " + page;
    }

    /**
     * Counts the rows this album and config would select, returning 0 when the query throws, the
     * resolver gives no cursor, or the cursor has no first row.
     */
    static int countMedia(@NonNull Context context,
                          @NonNull Album album,
                          @NonNull AlbumLoader.AlbumConfig config) {
        String[][] selections = SQL.selectionAndArgs(album, config);

        Cursor cursor = null;

        try {
            // A query failure is logged and leaves cursor null, which the next block turns into a
            // 0 result instead of an exception.
            cursor = context.getContentResolver().query(externalFilesUri, SQL.countProjection,
                    selections[0][0], selections[1], SQL.sortOrder(0, -1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // moveToFirst guards against an empty cursor; the count sits in column 0 because
            // countProjection has one column.
            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Runs the same selection with queryProjection and hands back the open cursor. The caller owns
     * it and must close it, and gets null if the query threw or the resolver returned none.
     */
    @Nullable
    static Cursor queryMedia(@NonNull Context cxt,
                             @NonNull Album album,
                             @NonNull AlbumLoader.AlbumConfig config) {
        String[][] selections = SQL.selectionAndArgs(album, config);

        Cursor cursor = null;
        try {
            cursor = cxt.getContentResolver().query(externalFilesUri, queryProjection,
                    selections[0][0], selections[1], sortOrder(0, -1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Returns two rows: [0] is a one-element array holding the WHERE clause and [1] holds its
     * arguments, whose order must match the '?' marks left to right. The album decides whether a
     * bucket_id condition is added. The config's type flags pick image only, video only or both,
     * and its mime flags add mime conditions. Every branch also requires size>0.
     */
    static String[][] selectionAndArgs(@NonNull Album album,
                                       @NonNull AlbumLoader.AlbumConfig config) {
        String[] selectionArgs;
        String selection;

        // The all-media album adds no bucket condition; any other album is limited to its own
        // bucket id.
        if (album.isAll()) {
            // Image type is tested before video type, so a config reporting both takes the
            // image-only branch.
            if (config.isImageType()) {
                if (config.isImageMimeFilter()) {
                    selectionArgs = SQL.imageMimeTypes();
                    // The media type is written into the text here rather than bound, so the
                    // argument array holds no type value, only the image mime list.
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=1 AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0 AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "!=?";
                } else {
                    selectionArgs = SQL.typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0";
                }
            } else if (config.isVideoType()) {
                if (config.isVideoMimeFilter()) {
                    selectionArgs = SQL.videoMimeTypes();
                    // There are four mime_type=? alternatives, one per VideoFilter entry; a change
                    // to that list must change this OR chain too, so that marks and arguments stay
                    // equal in number.
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=3 AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0 AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)";
                } else {
                    selectionArgs = SQL.typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0";
                }
            } else {
                // Both types: the two mime flags choose among four clauses, each OR-ing an image
                // part with a video part.
                if (config.isVideoMimeFilter() && config.isImageMimeFilter()) {
                    selectionArgs = SQL.allArgs();
                    // Image rows must differ from the image mime, and video rows must match one of
                    // four video mimes; the outer parentheses make size>0 apply to both halves.
                    selection = "((" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "!=?) OR " +
                            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? " +
                            "AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)))" +
                            " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
                } else if (config.isImageMimeFilter()) {
                    // Only images are mime-checked here; video rows pass on type alone, and the
                    // next branch is the reverse.
                    selectionArgs = SQL.imageArgsWithTypes();
                    selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " +
                            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "!=?))" +
                            " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
                } else if (config.isVideoMimeFilter()) {
                    selectionArgs = SQL.videoArgs();
                    selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " +
                            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? " +
                            "AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)))" +
                            " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
                } else {
                    // No mime filters: any image or video row with a positive size.
                    selectionArgs = SQL.mediaTypeArgs;
                    selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" +
                            " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
                }
            }
        } else {
            // The bucket branches mirror the ones above with bucket_id=? added, each using a
            // helper that puts album.id in the slot its clause expects.
            if (config.isImageType()) {
                if (config.isImageMimeFilter()) {
                    selectionArgs = SQL.imageMimeTypesWithId(album.id);
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=1 AND " +
                            " " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0 AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "!=?";
                } else {
                    selectionArgs = SQL.typeArgsWithBucket(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, album.id);
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                            " " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0";
                }
            } else if (config.isVideoType()) {
                if (config.isVideoMimeFilter()) {
                    selectionArgs = SQL.videoMimeTypesWithId(album.id);
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=3 AND " +
                            " " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0 AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)";
                } else {
                    selectionArgs = SQL.typeArgsWithBucket(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, album.id);
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                            " " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0";
                }
            } else {
                if (config.isVideoMimeFilter() && config.isImageMimeFilter()) {
                    selectionArgs = SQL.allArgsWithId(album.id);
                    // bucket_id=? comes first in this clause, which is why allArgsWithId starts
                    // with the id.
                    selection = MediaStore.Files.FileColumns.BUCKET_ID + "=? AND (" +
                            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "!=?) OR " +
                            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? " +
                            "AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)))" +
                            " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
                } else if (config.isImageMimeFilter()) {
                    selectionArgs = SQL.imageArgsWithId(album.id);
                    selection = MediaStore.Files.FileColumns.BUCKET_ID + "=? AND (" +
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " +
                            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "!=?))" +
                            " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
                } else if (config.isVideoMimeFilter()) {
                    selectionArgs = SQL.videoArgsWithId(album.id);
                    selection = MediaStore.Files.FileColumns.BUCKET_ID + "=? AND (" +
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " +
                            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? " +
                            "AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)))" +
                            " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
                } else {
                    // Here bucket_id=? follows the two type marks, matching the id-last layout of
                    // typeArgsWithId.
                    selectionArgs = SQL.typeArgsWithId(album.id);
                    selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " +
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" +
                            " AND  " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " +
                            MediaStore.Files.FileColumns.SIZE + ">0";
                }
            }
        }
        // Callers read result[0][0] as the selection and result[1] as the argument array.
        return new String[][]{
                new String[]{selection},
                selectionArgs
        };
    }
}

/*
 * Immutable description of one image or video row from a MediaStore files cursor. valueOf maps a
 * cursor positioned on a queryProjection row to the private constructor. The constructor checks
 * that the file is on disk and non-empty and, for a video without a positive duration, reads one
 * from the file. isMedia applies the same existence and duration tests to a raw row, so callers
 * can skip rows before building objects.
 */
package cn.garmevio.paging.model;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

@SuppressWarnings("unused")
public final class Media implements Serializable {
    public static final String COLUMN_DURATION = "duration";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final Album album;
    public final long duration;
    public final long dateAdded;
    public final double latitude;
    public final double longitude;
    public final int albumIndex;
    public final int width;
    public final int height;
    public final boolean isExist;

    private int hashCode;

    private Media(long id, String mimeType, String path, long size, long duration, double latitude,
                  double longitude, long dateAdded, int width, int height, Album album, int albumIndex) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.album = album;
        this.latitude = latitude;
        this.longitude = longitude;
        this.albumIndex = albumIndex;
        this.width = width;
        this.height = height;
        // mimeType and isExist must be set before the duration step, since isVideo reads mimeType
        // and only existing video files are opened.
        this.isExist = Media.isFileExist(path);

        long tempDuration = duration;
        if (isVideo() && isExist) {
            if (tempDuration <= 0) {
                // Only a zero or negative stored duration triggers the metadata read; a failed
                // read leaves 0.
                tempDuration = getDurationFromVideo(path);
            }
        }
        this.duration = tempDuration;
        this.dateAdded = dateAdded;
    }

    /**
     * Opens the file with MediaMetadataRetriever and parses its duration key as a long. Any
     * Throwable, including a missing key that makes parsing fail, is logged and 0 is returned, and
     * the retriever is released on every path.
     */
    private static long getDurationFromVideo(@NonNull String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.valueOf(duration);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }

        return 0;
    }

    /**
     * False for a null or empty path and for a zero-length file, so a file that exists but has no
     * bytes counts as missing.
     */
    private static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Row filter: the file must exist with content, and a row whose mime type starts with video/
     * must also yield a positive duration, from the column or the file; any other row passes.
     */
    public static boolean isMedia(@NonNull Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        if (!isFileExist(path)) {
            return false;
        }

        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
            if (duration <= 0) {
                duration = getDurationFromVideo(path);
            }
            return duration > 0;
        }
        return true;
    }

    /**
     * Reads every column by name, so the cursor must carry the queryProjection columns; dateAdded
     * is filled from DATE_TAKEN.
     */
    public static Media valueOf(Album album, int albumIndex, Cursor c) {
        return new Media(
                c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)),
                c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA)),
                c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.SIZE)),
                c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.DURATION)),
                c.getDouble(c.getColumnIndex(LATITUDE)),
                c.getDouble(c.getColumnIndex(LONGITUDE)),
                c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN)),
                c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns.WIDTH)),
                c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT)),
                album,
                albumIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Media)) {
            return false;
        } else {
            Media other = (Media) o;
            // Only id, path and album id are compared, so two objects for the same row in the same
            // album are equal even if their other fields differ.
            return id == other.id
                    && path.equals(other.path)
                    && album.id.equals(other.album.id);
        }
    }

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            hashCode = 17;
            // Folds the high and low 32 bits of the long id together, then mixes in the same path
            // and album id that equals compares; 0 again marks an unset cache.
            hashCode = 31 * hashCode + (int) (id ^ (id >>> 32));
            hashCode = 31 * hashCode + path.hashCode();
            hashCode = 31 * hashCode + album.id.hashCode();
        }
        return hashCode;
    }

    /**
     * Type is decided only by the mime prefix, so a null or empty mime type is neither image nor
     * video.
     */
    public boolean isImage() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/");
    }

    @Override
    public String toString() {
        return "Media(id: " + id + ", mimeType: "
                + mimeType + ", path: "
                + path + ", size: "
                + size + ", duration: "
                + duration + ")";
    }
}

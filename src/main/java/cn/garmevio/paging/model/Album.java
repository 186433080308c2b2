/*
 * Immutable album record built directly or from a cursor row that carries a count column. Equality
 * and hashing cover all four fields, and the id "-1" marks the album that spans all buckets.
 */
package cn.garmevio.paging.model;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Album implements Serializable {
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String COLUMN_COUNT = "count";

    public final String id;
    public final String coverPath;
    public final String displayName;
    public final long count;

    private int hashCode;

    /**
     * Reads the bucket id, cover path, name and count column by name, then subtracts folderCount;
     * a count of 12 with folderCount 2 gives 10.
     */
    public static Album valueOf(Cursor c, int folderCount) {
        return new Album(
                c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)),
                c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA)),
                c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)),
                c.getLong(c.getColumnIndex(COLUMN_COUNT)) - folderCount);
    }

    public Album(String id, String coverPath, String displayName, long count) {
        // A null id becomes an empty string so equals and hashCode can call methods on it.
        this.id = id == null ? "" : id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Album)) {
            return false;
        }
        Album other = (Album) o;
        return id.equals(other.id)
                && (displayName == null ? other.displayName == null : displayName.equals(other.displayName))
                && (coverPath == null ? other.coverPath == null : coverPath.equals(other.coverPath))
                && count == other.count;
    }

    @Override
    public int hashCode() {
        // Cached lazily with 0 as the unset marker, so a hash that works out to 0 is recomputed on
        // each call. The long count is cast to int, so only its low 32 bits take part.
        if (hashCode == 0) {
            hashCode = 17;
            hashCode = 31 * hashCode + id.hashCode();
            hashCode = 31 * hashCode + (displayName == null ? 0 : displayName.hashCode());
            hashCode = 31 * hashCode + (coverPath == null ? 0 : coverPath.hashCode());
            hashCode = 31 * hashCode + (int) count;
        }
        return hashCode;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(this.id);
    }

    @Override
    public String toString() {
        return "Album(id: " + id + ", coverPath: "
                + coverPath + ", displayName: "
                + displayName + ", count: "
                + count + ")";
    }
}

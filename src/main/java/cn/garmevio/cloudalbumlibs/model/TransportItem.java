/*
 * Groups transfer entries under a title with one shared status, and reports how many list rows the
 * group takes.
 */
package cn.garmevio.cloudalbumlibs.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TransportItem {
    public static final int UPLOADING = 0;
    public static final int DOWNLOADING = 1;
    public static final int ERROR = 2;
    public static final int WAITTING = 3;
    private @Status
    int status = UPLOADING;
    private List<TransportImgInfo> items;
    private String title;

    public List<TransportImgInfo> getItems() {
        return items;
    }

    /**
     * One title row plus one row per item; for example, 3 items give 4 rows.
     */
    public int getRow() {
        return items.size() + 1;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List<TransportImgInfo> items) {
        this.items = items;
    }

    public void setStatus(@Status int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @IntDef({UPLOADING, DOWNLOADING, ERROR, WAITTING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}

/*
 * Holds the photos for one date and lays them out as list rows. Row 0 is the date heading, and
 * each later row holds up to three photos; both getRowCount and getRowImages rely on this
 * numbering.
 */
package cn.garmevio.cloudalbumlibs.model;

import java.util.ArrayList;
import java.util.List;

public class AlbumListItem {
    private List<PhotoInfo> images;
    //时间
    private String date;

    public String getDate() {
        return date;
    }

    public List<PhotoInfo> getImages() {
        return images;
    }

    /**
     * 获取当前父item占多少行
     */
    public int getRowCount() {
        //标题占一行，  (pos - 1) / 3 + 1 图片行数
        return (images.size() - 1) / 3 + 1 + 1;
    }

    public List<PhotoInfo> getRowImages(int row) {
        List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
        // Row 1 covers indices 0–2 and row 2 covers 3–5. With 7 photos, row 3 gives start 6 and
        // end 9, which is clipped to 7, so the row holds one photo. Pass rows from 1 upward.
        int start = (row - 1) * 3;
        int end = start + 3;
        if (end > images.size()) {
            end = images.size();
        }

        for (int i = start; i < end; i++) {
            photoInfos.add(images.get(i));
        }
        return photoInfos;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImages(ArrayList<PhotoInfo> images) {
        this.images = images;
    }
}

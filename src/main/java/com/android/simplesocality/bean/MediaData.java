/*
 * Serializable holder for one media item: remote and local photo URLs, size and ratio, GIF and
 * video URLs, and upload bookkeeping. It has no methods, so each field stays null or zero until
 * code assigns it.
 */
package com.android.simplesocality.bean;

import java.io.Serializable;

/**
 * 多媒体数据类
 */
public class MediaData implements Serializable {

    public String photo_url;
    public String local_photo_url;
    public int type;
    public int recognition_status;
    public int width;
    public int height;
    public float ratio_w;
    public float ratio_h;
    public String fake_url;
    public String raw_photo_url;

    public String gif_url;

    /**
     * 视频数据成员
     */
    public String video_url;

    /**
     * 用于上传数据成员
     */
    public int media_id;
    public String sort_order;
    public String add_time;
    public int uploadState;

}

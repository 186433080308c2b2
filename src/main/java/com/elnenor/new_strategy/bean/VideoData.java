/*
 * Plain serializable holder for one video or photo item: ids, URLs, size, ratios, type,
 * recognition and upload status, plus a cover bitmap. It has no methods; callers use the public
 * fields directly.
 */
package com.elnenor.new_strategy.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoData implements Serializable {
    public  int media_id ;
    public   String video_url;
    public  String fake_url   ;
    public String add_time;
    public Bitmap mCoverbmp;
    public   int width ;
    public   int height ;
    public  String photo_url ;
    public String gif_url;
    public   String sort_order ;
    public   String local_photo_url ;
    public int type;
    public  int recognition_status;
    public float ratio_w;
    public float ratio_h ;
    public int uploadState;
}

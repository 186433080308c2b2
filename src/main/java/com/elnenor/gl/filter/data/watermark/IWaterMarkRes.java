package com.elnenor.gl.filter.data.watermark;

/**
 * A watermark image (a Bitmap, drawable id or path) drawn on photos and recordings.
 */
public interface IWaterMarkRes {
    Object getRes();
}

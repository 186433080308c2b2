/*
 * Contract for a background resource that joins IBgSeparate, IData and IDownload and adds ids plus
 * a settable download URL and resource string.
 */
package com.elnenor.videologlibs.resource.data;

import cn.garmevio.resource.IDownload;

import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;

public interface IBackgroundRes extends IBgSeparate, IData, IDownload {
    /**
     * @return 统计ID
     */
    int getTongJiId();

    /**
     * @return 返回资源ID
     */
    int getResId();

    String getDownloadUrl();

    void setDownloadUrl(String url);

    void setResource(String resource);
}

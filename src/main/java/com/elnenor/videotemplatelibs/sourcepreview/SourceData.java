/*
 * Serializable bundle of the media source list, frame rate and filter id used for slice
 * composition.
 */
package com.elnenor.videotemplatelibs.sourcepreview;

import java.io.Serializable;
import java.util.List;

/**
 * Source切片合成需要使用的数据
 */
public class SourceData implements Serializable {
    private static final long serialVersionUID = 510242355056517535L;
    public List<MediaSource> sourceList;
    public int frameRate;
    public int filterId;
}

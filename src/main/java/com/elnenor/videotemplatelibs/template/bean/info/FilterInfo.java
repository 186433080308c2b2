package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

/**
 * A filter of a scene: its GPUFilterType id and how long it lasts from the scene's start, in
 * milliseconds (0 = the whole scene).
 */
public class FilterInfo implements Serializable {
    private static final long serialVersionUID = 4093627719386126612L;
    public int filterId;
    public int filterDuration;
}

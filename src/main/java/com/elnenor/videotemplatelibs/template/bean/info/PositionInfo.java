package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

/**
 * Where a source (by name) is placed in a scene of an edit template.
 */
public class PositionInfo implements Serializable {
    private static final long serialVersionUID = 2244180307467417431L;
    public String src;
}

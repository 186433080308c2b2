package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;
import java.util.List;

/**
 * A filter of an edit template and the layers (by id) it applies to.
 */
public class FilterData implements Serializable {
    private static final long serialVersionUID = -4987166330785926151L;
    public int filterId;
    public List<Layer> layers;

    public static class Layer implements Serializable {
        private static final long serialVersionUID = 1858034736652342990L;
        public int id;
    }
}

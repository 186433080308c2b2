/*
 * Carries settings for an edit: a public beauty-shape bean, a filter that is set and read through
 * accessors, and a face list exposed read-only.
 */
package com.elnenor.edit.resBean;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.face.IFace;
import com.elnenor.resource.FilterRes;

import java.util.ArrayList;

public class ResourceConfig {
    public BeautyShapeBean beautyShape;
    private ArrayList<IFace> faces;
    private FilterRes filter;

    public void setFilter(FilterRes filter) {
        this.filter = filter;
    }
    public FilterRes getFilter() {
        return filter;
    }

    public ArrayList<IFace> getFaces() {
        return faces;
    }

    public void setStrength(float i) {
    }

    public void setOpacity(float i) {
    }
}

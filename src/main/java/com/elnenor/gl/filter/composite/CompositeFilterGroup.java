package com.elnenor.gl.filter.composite;

import android.content.Context;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AbstractFilterGroup;

/**
 * The composite stage: hands out its CompositeFilter set to draw one layer.
 */
public class CompositeFilterGroup extends AbstractFilterGroup {
    public CompositeFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected AbstractFilter createFilter(int id) {
        return id == 0 ? new CompositeFilter(mContext) : null;
    }

    /** The composite filter set to draw data's layer, or null when the layer has no texture. */
    public CompositeFilter setCompositeFilterData(CompositeData data) {
        if (data == null || data.textureId <= 0) return null;
        CompositeFilter filter = (CompositeFilter) obtainFilter(0);
        if (filter != null) filter.setCompositeData(data);
        return filter;
    }
}

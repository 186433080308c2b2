package com.elnenor.gl.filter.shape;

import android.content.Context;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AbstractFilterGroup;
import com.elnenor.gl.filter.shape.V2.CrazyFaceRoundRebuildFilter;
import com.elnenor.gl.filter.shape.V2.FacialFeatureFilter;

/**
 * The face shape passes: id 1 the features (eyes, nose, mouth, forehead, chin), 2 the outline.
 */
public class BeautifyFilterGroup extends AbstractFilterGroup {
    public static final int ID_FEATURES = 1;
    public static final int ID_OUTLINE = 2;

    public BeautifyFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected AbstractFilter createFilter(int id) {
        switch (id) {
            case ID_FEATURES:
                return new FacialFeatureFilter(mContext);
            case ID_OUTLINE:
                return new CrazyFaceRoundRebuildFilter(mContext);
            default:
                return null;
        }
    }

    /** The pass of the id, made once. */
    public FacialFeatureFilter getFilter(int id) {
        return (FacialFeatureFilter) obtainFilter(id);
    }
}

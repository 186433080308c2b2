package com.elnenor.gl.filter.makeup;

import android.content.Context;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AbstractFilterGroup;

/**
 * The makeup filters: id 7 the teeth whitening, 1 the makeup layers (lips, blusher, brows,
 * shading).
 */
public class MakeUpFilterGroup extends AbstractFilterGroup {
    public static final int ID_MAKEUP = 1;
    public static final int ID_TEETH = 7;

    public MakeUpFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected AbstractFilter createFilter(int id) {
        switch (id) {
            case ID_MAKEUP:
                return new MakeUpWrapFilter(mContext);
            case ID_TEETH:
                return new MouthTeethFilter(mContext);
            default:
                return null;
        }
    }

    /** Makes (once) the filter of the id without making it current. */
    public AbstractFilter preInitFilter(int id) {
        return obtainFilter(id);
    }
}

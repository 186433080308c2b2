/*
 * Thin subclass of FilterConfig that adds no behaviour and only passes the context to the parent
 * constructor.
 */
package com.elnenor.mancamera2017.vlog.filter;

import android.content.Context;

import com.elnenor.videologlibs.recyclerview.filter.FilterConfig;

public class VlogFilterView extends FilterConfig
{
    public VlogFilterView(Context context) {
        super(context);
    }

}

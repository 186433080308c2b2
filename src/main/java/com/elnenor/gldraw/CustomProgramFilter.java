/*
 * Supplies a DefaultFilter whose shader program is built by the parent's createProgram2 instead of
 * createProgram; FilterPipeline keeps one in slot 14.
 */
package com.elnenor.gldraw;

import android.content.Context;

import com.elnenor.gl.filter.base.DefaultFilter;

public class CustomProgramFilter extends DefaultFilter
{
    public CustomProgramFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context)
    {
        return super.createProgram2(context);
    }
}

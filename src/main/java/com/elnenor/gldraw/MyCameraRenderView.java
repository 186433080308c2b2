/*
 * Camera preview view that plugs the filter-chain renderer into CameraRenderView by returning a
 * FilterRenderer as its render manager and building its render state from CPU information.
 */
package com.elnenor.gldraw;

import android.content.Context;
import android.util.AttributeSet;

import cn.garmevio.utils.CpuUtils;

import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderManager;
import com.elnenor.render.RenderState;

public class MyCameraRenderView extends CameraRenderView
{
    public MyCameraRenderView(Context context) {
        super(context);
    }

    @Override
    public RenderManager createRenderManager(Context context) {
        return new FilterRenderer(context);
    }

    public MyCameraRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCameraRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RenderState createRenderState()
    {
        // Returns null when CPU info or its hardware string is unavailable; otherwise label holds
        // the hardware string, width the processor count and height the core count.
        RenderState state = null;
        CpuUtils.CpuInfo info = CpuUtils.getCpuInfo();
        if(info != null && info.mHardware != null)
        {
            state = new RenderState();
            state.label = info.mHardware;
            state.width = info.mProcessorCount;
            state.height = info.mCoresNum;
        }
        return state;
    }


}

/*
 * Camera preview surface that builds its render state from device CPU information and resumes
 * rendering and the camera in one call. Its render manager must come from a subclass.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.garmevio.utils.CpuUtils;

import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderManager;
import com.elnenor.render.RenderState;

/**
 * 相机渲染view
 */

public class MyCameraRenderView extends CameraSurfaceView {
    public MyCameraRenderView(Context context) {
        super(context);
    }


    /**
     * Always throws NullPointerException, so a subclass has to override it before anything calls
     * it.
     */
    @Override
    public RenderManager createRenderManager(Context context) {
        throw new NullPointerException("must override this method");
    }

    public MyCameraRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when the CPU info or its hardware string is missing. Otherwise the hardware
     * string becomes the label, the processor count the width and the core count the height.
     */
    @Override
    public RenderState createRenderState() {
        CpuUtils.CpuInfo cpuInfo = CpuUtils.getCpuInfo();
        if (cpuInfo != null && cpuInfo.mHardware != null) {
            RenderState state = new RenderState();
            state.label = cpuInfo.mHardware;
            state.width = cpuInfo.mProcessorCount;
            state.height = cpuInfo.mCoresNum;
            return state;
        }
        return null;
    }

    public MyCameraRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The page is shown: rendering goes on, started with the camera the first time (the render
     * thread runs once the view has its surface).
     */
    public void resumePreview() {
        startRender();
        resumeRender();
        openCamera();
    }


}

package com.elnenor.videologlibs.camera.base;

import com.elnenor.render.RenderManager;
import com.elnenor.render.RenderTask;

/**
 * 相机屏幕预览渲染器
 */
public abstract class AbsCameraRenderer<RenderMgrImpl extends RenderManager> implements RenderTask<RenderMgrImpl> {

    /**
     * 获取渲染器类型
     * @return 渲染器类型
     */
    public abstract int getRenderType();
}

/*
 * Contract for a filter that takes a level and parameters, draws a texture frame with matrices,
 * and clears itself.
 */
package com.elnenor.render;

public interface RenderController {
    void setFilterLevel(int level);
    void setFilterParams(int dataID, int value);
    boolean isEnabled();
    boolean drawFrame(RenderManager rm, float[] tex_mtx, int tex_id, float[] mvp_mtx);
    void clearAll();
}

/*
 * Work that RenderHandler runs with the render thread and its manager.
 */
package com.elnenor.render;

public interface RenderTask<RENDER_MANAGER extends RenderManager> {
	void execute(RenderThread render, RENDER_MANAGER manager);
}

package gl.render.callback;

/**
 * Where the last pass of a filter chain draws: the chain calls beginDraw before and endDraw after
 * that draw (an offscreen target binds and unbinds its framebuffer).
 */
public interface RenderTarget {
    void beginDraw();

    void endDraw();
}

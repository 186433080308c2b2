/*
 * Task whose run method is given the RenderThread it runs against.
 */
package com.elnenor.gldraw2;

public interface RenderRunnable {
    void run(RenderThread renderThread);
}

/*
 * Stand-in for a RenderScript kernel (render.script.filter) that blends an overlay picture onto a
 * picture with a blend mode and an alpha. The kernel's compiled script does not ship with the
 * code, and renderers are not rebuilt: process leaves the picture as it is.
 */
package render.script.filter;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

public class CompositeScript {
    public CompositeScript(RenderScript rs) {
    }

    public void setOverlay(Allocation overlay) {
    }

    /** 0..255. */
    public void setAlpha(int alpha) {
    }

    public void setMode(int mode) {
    }

    public void process(Allocation in, Allocation out) {
        if (in != out) {
            out.copyFrom(in);
        }
    }

    public void destroy() {
    }
}

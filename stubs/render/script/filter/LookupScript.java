/*
 * Stand-in for a RenderScript kernel (render.script.filter) that maps a picture's colours through
 * a lookup-table picture. The kernel's compiled script does not ship with the code, and renderers
 * are not rebuilt: process leaves the picture as it is.
 */
package render.script.filter;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

public class LookupScript {
    public LookupScript(RenderScript rs) {
    }

    public void setTable(Allocation table) {
    }

    public void init() {
    }

    public void process(Allocation in, Allocation out) {
        if (in != out) {
            out.copyFrom(in);
        }
    }

    public void destroy() {
    }
}

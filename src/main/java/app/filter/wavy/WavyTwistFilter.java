/*
 * Applies the wavy twist fragment shader and feeds it a time value on every draw.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class WavyTwistFilter extends GpuFilter {
    private int uTimeLocation;

    public WavyTwistFilter(Context context) {
        this(context, GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex), GlUtil2.readShaderSource(context, R.raw.wavy_twist_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // The inherited strength field is what the shader receives as iTime, so whatever sets
        // strength controls that value on each frame.
        GLES20.glUniform1f(this.uTimeLocation, this.strength);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        // Resolved once after the parent's handles; a -1 location makes the upload in onPreDraw do
        // nothing.
        this.uTimeLocation = GLES20.glGetUniformLocation(this.program, "iTime");
    }

    public WavyTwistFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
}

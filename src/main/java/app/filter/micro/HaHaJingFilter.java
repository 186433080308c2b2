/*
 * Wraps the ha-ha-jing fragment shader, loaded from a raw resource, with a vertex shader that
 * copies position and texture coordinates through unchanged.
 */
package app.filter.micro;

import android.content.Context;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class HaHaJingFilter extends GpuFilter {
    public HaHaJingFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readRawText(context, R.raw.micro_ha_ha_jing_fragment));
    }

    public HaHaJingFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    /**
     * These overrides only forward to GpuFilter, so this class adds no uniforms and no strength
     * mapping of its own.
     */
    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
    }
}

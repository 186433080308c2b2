/*
 * Reuses the 70s vintage drawing and time handling unchanged, swapping in the v3 fragment shader
 * while keeping the same vertex shader.
 */
package app.filter.effect2;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class Vintage70sV3Filter extends Vintage70sFilter {

    public Vintage70sV3Filter(Context context) {
        this(context,
                GpuImageResourceUtil.loadRawResource(context, R.raw.douyin_70s_vertex),
                GpuImageResourceUtil.loadRawResource(context, R.raw.douyin_70s_fragment_v3));
    }

    /**
     * Passes the shaders straight to Vintage70sFilter, so a caller can supply both.
     */
    public Vintage70sV3Filter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
}

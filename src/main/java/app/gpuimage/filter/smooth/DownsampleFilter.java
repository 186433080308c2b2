package app.gpuimage.filter.smooth;

import android.content.Context;

import app.gpu.GpuFilter;

/**
 * Copies the frame into this filter's framebuffer; drawn into a smaller framebuffer, it scales the
 * frame down for the passes after it.
 */
public class DownsampleFilter extends GpuFilter {

    public DownsampleFilter(Context context) {
        super(context);
    }
}

/*
 * Drives a dislocation shader with a movement value that moves one sixtieth per drawn frame,
 * rising toward 1 for DISLOCATION_X and falling toward 0 for every other type. setDirection and a
 * drop in strength both put movement back at the start of its sweep. onPreDraw advances the value
 * and uploads it with a 0/1 direction flag to the uniforms located in onInitHandles, so handles
 * must be located before the first draw.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class DislocationFilter extends GpuFilter {

    private int directionLocation;
    private int movementLocation;

    private GPUFilterType direction = GPUFilterType.DISLOCATION_X;
    private float movement = 0.0f;
    /**
     * At one step per frame, a full sweep between 0 and 1 takes 60 frames.
     */
    private float step = 1f / 60f;


    public DislocationFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.videolibs_fragment_dislocation)
        );
    }

    @Override
    public void setStrength(float strength) {
        // Only a strength lower than the current one restarts the sweep; equal or higher values
        // leave it running.
        if (strength < this.strength) {
            movement = direction == GPUFilterType.DISLOCATION_X ? 0.0f : 1.0f;
        }
        super.setStrength(strength);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        boolean isDisLocLeft = direction==GPUFilterType.DISLOCATION_X;
        if (isDisLocLeft){
            movement += step;
            // Clamped so the sweep holds at its end: 0.99 + 0.0167 becomes 1.0 and stays there on
            // later frames.
            if (movement > 1.0f) movement = 1.0f;
        }else{
            movement -= step;
            if (movement < 0.0f) movement = 0.0f;
        }

        GLES20.glUniform1f(movementLocation, movement);
        // The shader receives 0 for DISLOCATION_X and 1 for every other type.
        GLES20.glUniform1f(directionLocation, isDisLocLeft? 0.0f : 1.0f);

    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        directionLocation = GLES20.glGetUniformLocation(program, "direction");
        movementLocation = GLES20.glGetUniformLocation(program, "movement");
    }

    public GpuFilter setDirection(GPUFilterType type) {

        direction = type;
        movement = direction == GPUFilterType.DISLOCATION_X ? 0.0f : 1.0f;
        return this;

    }


}

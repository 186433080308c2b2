/*
 * Runs one pass of a separable Gaussian blur whose sample spacing is blurSize pixels converted to
 * texture coordinates. setDirection picks the pass: 1 sets only the horizontal offset, from the
 * output width, and any other value sets only the vertical offset, from the output height. The
 * second constructor lets subclasses supply their own shaders while reusing this offset logic.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class GaussianFilter extends GpuFilter {

    private int widthOffsetLocation;
    private int heightOffsetLocation;
    /**
     * The spacing is in pixels; it is protected so subclasses can widen the blur.
     */
    protected float blurSize = 2.0f;
    private int direction=1;

    public GaussianFilter(Context context) {
        this(context,"attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",GpuImageResourceUtil.readShaderSource(context, R.raw.libs_fragment_gaussian10_top_btm));
    }
    public GaussianFilter(Context context,String vShader,String fShader) {
        super(context, vShader,fShader);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    public void setDirection(int dir) {
        this.direction=dir;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Only the uniform for the chosen direction is written; the other keeps the value it last
        // held in the program.
        if(direction==1){
            // With width 720 and blurSize 2 the offset is 2/720 ≈ 0.00278. A zero width, meaning
            // the size is not yet set, sends 0 instead of an infinite offset.
            if (getOutputWidth()!=0) {
                setUniform1f(widthOffsetLocation, blurSize / getOutputWidth());
            } else {
                setUniform1f(widthOffsetLocation, 0);
            }
        }else{
            if (getOutputHeight()!=0) {
                setUniform1f(heightOffsetLocation, blurSize / getOutputHeight());
            } else {
                setUniform1f(heightOffsetLocation, 0);
            }
        }
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        widthOffsetLocation = GLES20.glGetUniformLocation(program, "widthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(program, "heightOffset");
    }
}

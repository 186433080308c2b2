/*
 * Applies a picture-in-picture shader that samples a gray lookup texture loaded from assets, with
 * a table intensity fixed at 1 and per-axis size values adjusted for the output shape.
 * onInitHandles finds the uniforms and loads the texture again. onPreDraw computes x_size and
 * y_size and binds the lookup texture to unit 1. onPostDraw clears units 1 and 2 and restores unit
 * 0, and onDestroy deletes the texture.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class PipV2Filter extends GpuFilter {

    private int tableLocation;
    private int lookupTextureId;
    private int tableIntensityLocation;
    private int xSizeLocation;
    private int ySizeLocation;


    public PipV2Filter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.libs_fragment_pip_v2)
        );
    }

    @Override
    protected void onPostDraw() {
        super.onPostDraw();
        // Clears units 1 and 2 after the draw so later filters in the chain see no leftover lookup
        // texture, and leaves unit 0 active.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // mw and mn are the larger and smaller output dimensions.
        int mw=Math.max(getOutputHeight() , getOutputWidth());
        int mn=Math.min(getOutputHeight() , getOutputWidth());

        float x_size=0.075f;
        float y_size=0.075f;
        // The longer axis gets 0.075 scaled by short/long so both sizes span the same pixel count.
        // For 1920x1080, x_size = 1080×0.075/1920 ≈ 0.0422 while y_size stays 0.075. A square
        // output takes this first branch, and a zero size gives 0/0, which is NaN.
        if(mw==getOutputWidth()) {
            x_size = mn * (0.075f)/ mw;
        }else{
            y_size = mn * (0.075f)/ mw;
        }
        GLES20.glUniform1f(xSizeLocation,x_size);
        GLES20.glUniform1f(ySizeLocation,y_size);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTextureId);
        // The sampler gets unit 1; the frame itself stays on unit 0.
        GLES20.glUniform1i(tableLocation, 1);

        GLES20.glUniform1f(tableIntensityLocation, 1.0f);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zero marks that no texture is held, so a second destroy deletes nothing.
        if (lookupTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{lookupTextureId}, 0);
            lookupTextureId = 0;
        }
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        tableLocation = GLES20.glGetUniformLocation(getProgram(), "table");
        // Loaded again every time the handles are initialised; the previous texture is released first.
        if (lookupTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{lookupTextureId}, 0);
        }
        lookupTextureId = GpuImageResourceUtil.loadAssetTexture(context, "filter/video_lib_filter_gray.png");
        tableIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "table_intensity");

        xSizeLocation = GLES20.glGetUniformLocation(getProgram(), "x_size");
        ySizeLocation = GLES20.glGetUniformLocation(getProgram(), "y_size");


    }


}

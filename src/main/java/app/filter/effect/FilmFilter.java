/*
 * Composites the input frame with a film background texture and a mask texture loaded from assets,
 * and passes aspect and time values to the film shader. onInitHandles looks up the uniforms and
 * loads both textures. onPreDraw binds them to units 1 and 2 and uploads the output width/height
 * ratio and the strength. onPostDraw unbinds those units and returns to unit 0, and onDestroy
 * deletes both textures. The strength value reaches the shader as its iTime uniform.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class FilmFilter extends GpuFilter {

    // 胶片的纹理句柄
    private int filmTextureLocation;
    // 蒙层的纹理句柄
    private int maskTextureLocation;
    private int iTimeLocation;
    private int sliderValueLocation;
    private int aspectLocation;

    private int filmTextureId;
    private int maskTextureId;
    private int splitRatioLocation;

    public FilmFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.videolibs_fragment_film)
        );
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    @Override
    protected void onPostDraw() {
        super.onPostDraw();
        // Unbinds the film and mask textures so later filters that share the context don't sample
        // them, and leaves unit 0 active for the base frame.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filmTextureId);
        // The sampler uniform takes the unit index 1, not the texture id.
        GLES20.glUniform1i(filmTextureLocation,1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        GLES20.glUniform1i(maskTextureLocation,2);
        //分割线比例
        float ratio=(float) getOutputWidth()/getOutputHeight();
        // splitRatio and aspect both get the same width/height ratio, so a 1080x1920 output gives
        // 0.5625. Because the division is in float, a zero height yields infinity or NaN instead
        // of throwing.
        GLES20.glUniform1f(splitRatioLocation, ratio);
        GLES20.glUniform1f(aspectLocation, ratio);
        // strength is passed straight through as the shader's time value.
        GLES20.glUniform1f(iTimeLocation, strength);
        GLES20.glUniform1f(sliderValueLocation, 1.0f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ids are deleted in one call and then zeroed; GL ignores the name 0, so a later
        // delete of these fields has no effect.
        GLES20.glDeleteTextures(2, new int[]{filmTextureId, maskTextureId}, 0);
        filmTextureId = 0;
        maskTextureId = 0;
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();

        filmTextureLocation = GLES20.glGetUniformLocation(getProgram(), "filmTexture");
        // The textures are created here, so this needs a current GL context, the same as the
        // uniform lookups.
        filmTextureId= GpuImageResourceUtil.loadAssetTexture(context,"filter/video_libs_film_bg_9_16.png");

        maskTextureLocation = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
        maskTextureId= GpuImageResourceUtil.loadAssetTexture(context,"filter/video_libs_film_mark_9_16.png");

        splitRatioLocation=GLES20.glGetUniformLocation(getProgram(),"splitRatio");

        iTimeLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");

        sliderValueLocation = GLES20.glGetUniformLocation(getProgram(), "slider_value");

        aspectLocation = GLES20.glGetUniformLocation(getProgram(), "aspect");

    }
}

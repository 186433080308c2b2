/*
 * Drives a ripple shader whose only changing input is time. Centre, ripple count, ripple height
 * and max width are constants, uploaded with the output size in every onPreDraw. Unlike the other
 * micro filters here, time is not wrapped into a cycle: it grows linearly with the inherited
 * strength minus offset, and goes negative below offset.
 */
package app.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

/**
 * 微幻水波
 */
public class RippleFilter extends GpuFilter {

    private int centerXLocation;
    private int centerYLocation;
    private int rippleCountLocation;
    private int rippleHeightLocation;
    private int maxWidthLocation;
    private int videoWidthLocation;
    private int videoHeightLocation;
    private int timeLocation;

    private float time;

    public RippleFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readRawText(context, R.raw.micro_ripple_fragment));
    }

    public RippleFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);

        // This amounts to dividing by 400. Strength minus offset of 800 gives time 2.0, and 2000
        // gives 5.0.
        time = (this.strength - offset) * 4f / 1600f;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Only time varies between draws. The other uniforms are fixed literals, apart from the
        // inherited outputWidth and outputHeight; the centre is passed as the fractions 0.5 and
        // 0.35.
        GLES20.glUniform1f(centerXLocation, 0.5f);
        GLES20.glUniform1f(centerYLocation, 0.35f);
        GLES20.glUniform1f(rippleCountLocation, 5f);
        GLES20.glUniform1f(rippleHeightLocation, 14f);
        GLES20.glUniform1f(maxWidthLocation, 1000f);
        GLES20.glUniform1f(videoWidthLocation, outputWidth);
        GLES20.glUniform1f(videoHeightLocation, outputHeight);
        GLES20.glUniform1f(timeLocation, time);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();

        centerXLocation = GLES20.glGetUniformLocation(program, "centerX");
        centerYLocation = GLES20.glGetUniformLocation(program, "centerY");
        rippleCountLocation = GLES20.glGetUniformLocation(program, "rippleCount");
        rippleHeightLocation = GLES20.glGetUniformLocation(program, "rippleHeight");
        maxWidthLocation = GLES20.glGetUniformLocation(program, "maxWidth");
        videoWidthLocation = GLES20.glGetUniformLocation(program, "videoWidth");
        videoHeightLocation = GLES20.glGetUniformLocation(program, "videoHeight");
        timeLocation = GLES20.glGetUniformLocation(program, "time");
    }
}

/*
 * Plays a one-shot opening transition by raising progress 0.04 per drawn frame until it reaches 1.
 * Lowering strength below its current value rewinds progress to 0 so the transition plays again,
 * while other strength changes leave it where it is.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class OpenSceneFilter extends GpuFilter {

    private int progressLocation;
    private float progress = 0.0f;

    public OpenSceneFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.libs_fragment_open_scene)
        );
    }

    @Override
    public void setStrength(float strength) {
        if (this.strength > strength) {
            progress = 0.0f;
        }
        super.setStrength(strength);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        progress += 0.04f;
        // After 25 frames, 25×0.04 reaches 1, and the clamp holds it there on every later frame.
        if (progress > 1.0f) progress = 1.0f;
        GLES20.glUniform1f(progressLocation, progress);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
    }
}

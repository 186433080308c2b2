/*
 * Runs the VHS-style fragment shader from the libs_fragment_vhs resource, with strength as iTime
 * and three fixed horizontal-wave settings. VhsFilter sets the same uniforms to the same values;
 * the two differ only in which fragment resource they load.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;
import app.gpu.GpuFilter;

public class LibsVhsFilter extends GpuFilter {

    private int timeLocation;

    private int horzWavStrengthLocation;
    private int horzWavScreenSizeLocation;
    private int horzWavVertSizeLocation;

    public LibsVhsFilter(Context context) {
        super(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.readShaderSource(context, R.raw.libs_fragment_vhs));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, strength);
        // Fixed wave values are written on each call: strength 0.15, screen size 10 and vertical
        // size 100.
        GLES20.glUniform1f(horzWavStrengthLocation, 0.15f);
        GLES20.glUniform1f(horzWavScreenSizeLocation, 10.0f);
        GLES20.glUniform1f(horzWavVertSizeLocation, 100.0f);
    }


    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        // These names carry a leading v and must match the shader exactly, or the location is -1
        // and the write is dropped.
        horzWavStrengthLocation = GLES20.glGetUniformLocation(program, "vhorzWavStrength");
        horzWavScreenSizeLocation = GLES20.glGetUniformLocation(program, "vhorzWavScreenSize");
        horzWavVertSizeLocation = GLES20.glGetUniformLocation(program, "vhorzWavVertSize");
    }


}
